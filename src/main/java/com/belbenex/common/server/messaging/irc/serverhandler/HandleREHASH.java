package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * REHASH is an IRC message with no parameters; receiving it creates a server rehash event.
 * <pre>
 *    Command: REHASH
 * Parameters: none
 * </pre>
 * 
 * @see IRCAbstractHandler
 */
public class HandleREHASH extends IRCAbstractHandler {

	/**
	 * Any parameter at all makes the message invalid and suppresses the rehash event.
	 */
	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data, 
		String[] params){
	
		int len = params.length;
		if (len > 0){
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}
		
		SMessagingEvent newEvent =
			new SMessagingEvent(SMessagingEvent.SERVER_REHASH);
		// The rehash event carries no user endpoint.
		session.serverMessagingEventCreated(newEvent);		
	}

}
