/*
 * Event pairing a user identifier with an error message under an event type the caller chooses.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventType;

public class USER_ERROR_SMessagingEvent extends SMessagingEvent
{

	public String errorMessage = null;
	/**
	 * The identifier is stored, but toString does not print it; only the type and the error
	 * message appear there.
	 */
	public String userIdentifier = null;
	
	/**
	 * The user id argument comes before the message, the reverse of the order in which the fields
	 * are declared.
	 */
	public USER_ERROR_SMessagingEvent(SMessagingEventType theEventType,
	                                String useridString,
				                    String anErrorMsg)
	{
		super(theEventType);
		this.errorMessage = anErrorMsg;
		this.userIdentifier = useridString;
	} // USER_ERROR_SMessagingEvent
		
	public String toString()
	{
		return new String ("EventType:"+
							super.getEventType().toString()+
							" User Error:"+errorMessage);
	} // toString
		
} // USER_ERROR_SMessagingEvent
