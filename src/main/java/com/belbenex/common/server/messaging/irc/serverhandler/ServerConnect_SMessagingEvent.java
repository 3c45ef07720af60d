/*
 * Event of fixed type SERVER_CONNECT. Its target server, remote server and port are filled in
 * through setters after construction, not by the constructor.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;

public class ServerConnect_SMessagingEvent extends SMessagingEvent
{
    public String targetServer = null; // my target server
    public String remoteServer; 
    /**
     * -1 stands for a port not yet set. setPort stores any int without checking its range.
     */
    public int port = -1; 

    public ServerConnect_SMessagingEvent()
    {
        super(SERVER_CONNECT);
	remoteServer= null;
    } 

    public String toString()
    {

	// Unset fields print as null and -1.
	return new String ("targetServer: "+targetServer+
			   " port: "+port+
			   " remoteServer: "+remoteServer);
			   
    } // toString

    public void setTargetServer(String srvr)
    {
	targetServer = srvr;
    }

    public void setRemoteServer(String srvr)
    {
	remoteServer = srvr;
    } // remoteServer

    public void setPort(int portNumber)
    {
	port = portNumber;
    }

   public static void main(String[] args) 
    {  
    } // main
} // ServerConnect_SMessagingEvent
