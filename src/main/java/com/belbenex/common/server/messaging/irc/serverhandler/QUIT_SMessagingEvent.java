/*
 * Event carrying a server name under an event type the caller chooses.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventType;

public class QUIT_SMessagingEvent extends SMessagingEvent
{
    public String serverName;

    public QUIT_SMessagingEvent(SMessagingEventType theEventType, 
                                String aServerName)
    {
        super(theEventType);

        this.serverName = aServerName;

    } // QUIT_SMessagingEvent

    /**
     * Unlike the other server events, this string form shows only the name and omits the event
     * type.
     */
    public String toString()
    {
        return new String(" ServerName:"+serverName);
    } // toString

} // QUIT_SMessagingEvent
