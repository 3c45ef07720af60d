/*
 * Event holding the server name attached to a ping, under an event type the caller chooses.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventType;

public class PING_SMessagingEvent extends SMessagingEvent
{
    public String serverName = null;

    public PING_SMessagingEvent(SMessagingEventType theEventType,
                        String theServerName)
    {
        super(theEventType);
        this.serverName = theServerName;
        
    } // PING_SMessagingEvent

    /**
     * Output has the form EventType:<type> Server Name:<name>, so a null name prints as the text
     * null.
     */
    public String toString()
    {
        return new String ("EventType:"+
                        super.getEventType().toString()+
                        " Server Name:"+serverName);
    } // toString

} // PING_SMessagingEvent
