/*
 * Event of fixed type SERVER_VERSION that names the server asking for a version and the server
 * being asked. Both names can be replaced later through the setters or the public fields.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;

public class ServerVersion_SMessagingEvent extends SMessagingEvent
{
    public String requestingServerName;
    public String requestedServerName;

    /**
     * name1 is the requesting server and name2 the requested one, in that order.
     */
    public ServerVersion_SMessagingEvent(String name1, String name2)
    {
        super(SMessagingEvent.SERVER_VERSION);
	requestingServerName = name1;
	requestedServerName = name2;
    } 

    public String toString()
    {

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


   public static void main(String[] args) 
    {  
    } // main
} // ServerVersion_SMessagingEvent
