package com.belbenex.common.remoteservice;

import java.net.URL;
import java.rmi.Remote;

/**
 * Represents a server's information for remote clients
 *
 */
public interface ServerReference extends Remote {

    public String getServerName() throws Exception;

    public URL getServerLocation() throws Exception;

    public boolean ping() throws Exception;

    public boolean isOnline() throws Exception;

    public ServerInfo getServerInfo() throws Exception;

    public String getData(String key) throws Exception;

    /**
     *
     * @param l
     *            the listener that was added
     * @param specific
     *            set this to true to register only
     * @throws Exception
     */
    public void listenerWasAdded(ServerReferenceListener l, boolean specific)
            throws Exception;

    /**
     *
     * @param l
     *            the listener that was removed
     * @param specific
     *            set this to true to unregister
     * @throws Exception
     */
    public void listenerWasRemoved(ServerReferenceListener l, boolean specific)
            throws Exception;

    /**
     *
     * Used to set an identifier, appended to the server location, to uniquely
     * identify this reference.
     *
     * @param id
     *            a unique id
     * @throws Exception
     */
    public void setUniqueId(String id) throws Exception;

    /**
     * 
     * Get the list of configs as server info
     * 
     * @return the configuration names
     * @throws Exception
     */
    public String[] getConfigs() throws Exception;
}
