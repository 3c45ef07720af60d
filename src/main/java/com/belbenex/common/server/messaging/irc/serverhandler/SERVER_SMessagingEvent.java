/*
 * Event describing a server by name, hop count, token and free-text info. All four values are
 * stored as given in public fields, under an event type the caller chooses.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventType;

public class SERVER_SMessagingEvent extends SMessagingEvent
{

    public String serverName;
    /**
     * The hop count is stored without a range check, so zero or negative values pass through
     * unchanged.
     */
    public int hopCount;
    public String serverToken;
    public String serverInfo;

    public SERVER_SMessagingEvent(SMessagingEventType theEventType, 
                                String aServerName,
                                int   aHopCount, 
                                String aServerToken,
                                String aServerInfo)
    {
        super(theEventType);

        this.serverName = aServerName;
        this.hopCount = aHopCount;
        this.serverToken = aServerToken;
        this.serverInfo = aServerInfo;

    } // SERVER_SMessagingEvent

    public String toString()
    {
        // The event type is not part of this string. For name a, hop count 2, token t and info i,
        // the output is " ServerName:a Hop count:2 ServerToken:t ServerInfo:i", with a leading
        // space.
        return new String(" ServerName:"+serverName+
                          " Hop count:"+Integer.toString(hopCount)+
                          " ServerToken:"+serverToken+
                          " ServerInfo:"+serverInfo);
    } // toString

} // SERVER_SMessagingEvent
