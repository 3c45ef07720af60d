/*
 * Server event of fixed type SERVER_STATS with two forms. The request form holds the requesting
 * and requested server names; the reply form holds an array of statistics strings. Each
 * constructor leaves the other form's fields null.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.ServerEvent;

public class ServerStats_SMessagingEvent extends ServerEvent
{
    private String requestingServerName;
    private String requestedServerName;
    private String[] stats;

    public ServerStats_SMessagingEvent(String name1, 
				       String name2)
    {
        super(SMessagingEvent.SERVER_STATS);
	requestingServerName = name1;
	requestedServerName = name2;
    } // ServerStats_SMessagingEvent

    public ServerStats_SMessagingEvent(String[] stats) {
        super(SMessagingEvent.SERVER_STATS);
        // The array is kept by reference, not copied, so later changes made by the caller show
        // through getStats.
        this.stats = stats;
    }

    public String toString()
    {

	// stats are not printed, so a reply-form event shows both names as null.
	return new String ("requestingServerName: "+requestingServerName+
			   " requestedServerName: "+requestedServerName);
			   
    } // toString

    public void setRequestingServer(String srvr)
    {
	requestingServerName = srvr;
    }

    public void setRequestedServer(String srvr)
    {
	requestedServerName = srvr;
    }

    public String[] getStats() {
        return stats;
    }


} // ServerStats_SMessagingEvent
