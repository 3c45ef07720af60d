package com.belbenex.common.remoteservice;

/**
 * This interface allows connection to remote application servers.
 * It defines methods to start and stop the access point.
 * 
 */
public interface ServerAccessPoint {
	
    /**
     * Initialise the client.
     * @throws ServerAccessPointInitializationException
     * The access point could not be initialised.
     */
    void init() throws ServerAccessPointInitializationException;
    
    /**
     * This method starts the actual process of trying to connect to the
     * server, if the implementation needs to do so.
     */
    void start();
    
    /**
     * Stops the access point that start began.
     */
    void stop();
    
    /**
     * Looks up a server by name and passes the listener along for that server. Throws an exception
     * when the access point knows no server with that name.
     */
    ServerReference getServerByName(ServerAccessPointListener listener, String name) 
    		throws NoSuchServerForServerAccessPointException;
    
    /**
     * Gives access to the RemoteServerManager that this access point uses.
     */
    RemoteServerManager getRSM();
}
