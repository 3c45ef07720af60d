/*
 * Messaging event that carries a server name under an event type the caller chooses.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventType;

public class LOGGER_SMessagingEvent extends SMessagingEvent
{

    /**
     * This field is public and is set by the constructor.
     */
    public String serverName;

    public LOGGER_SMessagingEvent(SMessagingEventType theEventType,
                                  String aServerName)
    {
        super(theEventType);

        this.serverName = aServerName;

    } // LOGGER_SMessagingEvent

    /**
     * The string form reports only the server name and leaves out the event type.
     */
    public String toString()
    {
        return new String("LOGGER_SMessagingEvent - ServerName:"+
                          serverName);
    } // toString

} // LOGGER_SMessagingEvent
