/*
 * Event holding the server name attached to a pong, under an event type the caller chooses.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventType;

public class PONG_SMessagingEvent extends SMessagingEvent
{
    public String serverName = null;

    public PONG_SMessagingEvent(SMessagingEventType theEventType,
                                String theServerName)
    {
        super(theEventType);
        this.serverName = theServerName;

    } // PONG_SMessagingEvent

    /**
     * Output has the form EventType:<type> Server Name:<name>, the same layout as the ping event.
     */
    public String toString()
    {
        return new String ("EventType:"+
                           super.getEventType().toString()+
                           " Server Name:"+serverName);
    } // toString

} // PONG_SMessagingEvent
