/*
 * Base for exported server references. Construction parses the location URL into manager host,
 * port, server host, name and id, marks the server offline and installs an RMI security manager.
 * Name, location, ping and info requests are answered here, while start, shutdown and config
 * listing are left to subclasses. Equality uses the parsed location fields.
 */
package com.belbenex.common.remoteservice;

import java.net.URL;
import java.rmi.RMISecurityManager;
import java.rmi.server.UnicastRemoteObject;
import java.util.StringTokenizer;

@SuppressWarnings("serial")
public abstract class AbstractServerReferenceImpl
    extends UnicastRemoteObject
    implements ServerReference,
               RemoteServerControl,
               ServerInfo

{
    protected URL addr;
    protected String rsmHostMachine;
    protected String host;
    protected int port;
    protected String name;
    protected String id;
    protected boolean online;

    // common constructor
    protected AbstractServerReferenceImpl(URL location) throws Exception {
        setLocation(location);
        online = false;
        // Replaces the JVM-wide security manager each time an instance is built.
        System.setSecurityManager(new RMISecurityManager());
    }

    // ServerReference implementation
    public String getServerName() throws Exception { return this.name; }
    public URL getServerLocation() throws Exception { return this.addr; }
    /**
     * Returns true whenever it runs, so reaching it remotely is the whole check.
     */
    public boolean ping() throws Exception { return true; }

    // RemoteServerControl implementation
    public abstract boolean startServer() throws Exception;
    public abstract boolean shutdownServer() throws Exception;
    
    /**
     * Returns the config file names that the server was created from.
     */
    public abstract String[] getConfigs() throws Exception;
    public boolean isOnline() throws Exception { return online; }
    public ServerInfo getServerInfo() throws Exception {return this; }

    // ServerInfo implementation
    public String getData(String xmlCommand) throws Exception { return ""; }

    /**
     * Listener notifications are accepted and ignored.
     */
    public void listenerWasAdded(ServerReferenceListener l,
                                 boolean specific) throws Exception {}
    public void listenerWasRemoved(ServerReferenceListener l,
                                   boolean specific) throws Exception {}

    public void setUniqueId(String id) throws Exception {}

    public static String getRMIAddress(URL url) {
        return RegistryUtils.getRMIAddress(url);
    }

    public boolean equals(Object obj)
    {
        boolean eq = false;
        if(obj instanceof AbstractServerReferenceImpl)
        {
           AbstractServerReferenceImpl other = (AbstractServerReferenceImpl)obj;
            // Manager hosts compare case-insensitively. If this one is set but the other's is
            // null, they still count as matching, so name, host and port alone decide. Example:
            // Alpha and alpha with equal remaining fields are equal.
            if(this.rsmHostMachine == null) {
                eq = other.rsmHostMachine == null;
            }else if(other.rsmHostMachine != null) {
                eq = this.rsmHostMachine.equalsIgnoreCase(other.rsmHostMachine);
            }else {
                eq = true;
            }
            // if this equality is true, verify that others are
            if(eq) {
                // Case-sensitive; neither the id nor the full URL takes part.
                eq = this.name.equals(other.name)
                    && this.host.equals(other.host)
                    && this.port == other.port;
            }
            
        }

        return eq;
    }

    /**
     * With a path of /alpha/beta, host becomes alpha and name beta. The URL fragment becomes id,
     * or an empty string without one. A path with fewer than two segments makes nextToken throw
     * NoSuchElementException.
     */
    protected void setLocation(URL location) {
        String file = location.getFile();
        StringTokenizer t = new StringTokenizer(file, "/");

        addr = location;
        rsmHostMachine = addr.getHost();
        // Set to -1 when the URL names no port.
        port = addr.getPort();
        host = t.nextToken();
        name = t.nextToken();
        id   = addr.getRef();
        if(id == null) {
            id = "";
        }
    }
}
