package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventType;

/**
 * This message announces the server that has custodianship for the
 * server that this client is connected to.
 * Parameters: <custodian  / Server Name>
 */
public class CUSTODIAN_SMessagingEvent extends SMessagingEvent
{
    public String serverName;

    /**
     * The event type is passed in rather than fixed here, so the same class can carry any type
     * whose only payload is a server name.
     */
    public CUSTODIAN_SMessagingEvent(SMessagingEventType type, String serverName)
    {
        super(type);
        this.serverName = serverName;
    }

    /**
     * Reports only the server name; the event type is not included.
     */
    public String toString()
    {
        return (new String("CUSTODIAN_SMessagingEvent" + " - ServerName:" + serverName));
    }
}
