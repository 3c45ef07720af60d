package com.belbenex.common.remoteservice;

import java.rmi.Remote;

/**
 * A callable server interface to control server startup and shutdown
 */
public interface RemoteServerControl
        extends Remote {

    /**
     * Call to start a server
     * @return whether server was successfully started
     * @throws Exception if an error occurs communicating with the server
     */
    public boolean startServer() throws Exception;

    /**
     * Call to stop a server
     * @return whether server was successfully stopped
     * @throws Exception if an error occurs communicating with the server
     */
    public boolean shutdownServer() throws Exception;
}
