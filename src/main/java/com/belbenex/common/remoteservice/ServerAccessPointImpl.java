package com.belbenex.common.remoteservice;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.net.URL;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Internals for a server for the server access point. Handles remote lookup of
 * partner servers, and handles informing consuming servers
 * 
 */
public class ServerAccessPointImpl implements ServerAccessPoint,
        RemoteServerManagerListener {

    protected URL rsmURL;

    protected RemoteServerManager rsm;

    protected String rsmName;

    protected String rsmHost;

    protected int rsmPort;

    /*
     * Holds references to listeners keyed by name: UserDataServerListener -
     * follows "FOUNDATIONUserDataServer"
     */
    private Map nameListenerMap = Collections
            .synchronizedMap(new HashMap());

    /*
     * Holds references to listeners keyed by URL: ServerReferenceListener -
     * follows the instance URL of a server
     */
    private Map urlListenerMap = Collections
            .synchronizedMap(new HashMap());

    /**
     * The RSM URL is required. Its host is the machine running the remote
     * server manager. The registry port is optional, and defaults to 1099.
     * The name is taken from the URL's file part without the leading slash.
     * 
     * @param remoteServerManagerAddress
     *            the address of the remote server manager
     */
    public ServerAccessPointImpl(URL remoteServerManagerAddress) {
        super();
        rsmURL = remoteServerManagerAddress;
        rsmName = rsmURL.getFile().substring(1);
        rsmHost = rsmURL.getHost();
        rsmPort = rsmURL.getPort();
        // URL.getPort() returns -1 when no port is given, so any non-positive value falls back to
        // the standard RMI registry port.
        rsmPort = rsmPort > 0 ? rsmPort : RemoteServerManager.DEFAULT_RSM_PORT;
    }

    /**
     * Set up the local references to the remote server manager. If this call
     * fails, the caller should not call start(). Lookup failures are only
     * logged.
     */
    public void init() throws ServerAccessPointInitializationException {
        String lookupString = ServerReferenceImpl.getRMIAddress(rsmURL);
        try {
            // A registry that is unreachable, or a name bound to some other type, leaves rsm null.
            // init() then returns normally and never throws its declared exception.
            Remote remote = Naming.lookup(lookupString);
            if (remote instanceof RemoteServerManager) {
                rsm = (RemoteServerManager) remote;
            }
        } catch (Exception e) {
            logger.warn("Problem trying to access the RMI registry.", e);
        }
    }

    /**
     * Make this server available to the client. Export failures are only
     * logged.
     */
    public void start() {
        // Without an RSM there is nothing to receive callbacks, so the object is not exported.
        if (rsm != null) {
            try {
                UnicastRemoteObject.exportObject(this);
            } catch (Exception e) {
                logger.warn("Could not export client remote object.", e);
            }
        }
    }

    /**
     * Make sure we can no longer service requests.
     */
    public void stop() {
        if (rsm != null) {
            try {
                // Forced unexport drops calls still in progress. The messages say "export", but
                // this is the unexport path.
                UnicastRemoteObject.unexportObject(this, true);
            } catch (NoSuchObjectException nsoe) {
                logger.warn("Can't export server access point object.", nsoe);
            } catch (Exception e) {
                logger.warn("Can't export server access point object.", e);
            }
        }
    }

    /**
     * Gets a reference to a server from the RSM.
     * 
     * @param listener
     *            listens for events on the data server; currently not
     *            registered
     * @param serverName
     *            the name of the remote server we want a reference to
     * @return the server reference, or null if it could not be found
     * @throws NoSuchServerForServerAccessPointException
     *             declared for callers; not thrown by this implementation
     */
    public ServerReference getServerByName(ServerAccessPointListener listener,
            String serverName) throws NoSuchServerForServerAccessPointException {
        /*
         * For the future: right now, there is no generic listener
         * functionality. We only need specific listeners. A generic would
         * trigger an update call whenever any name or url was updated.
         */
        ServerReference returnReference = null;
        // This can block for about 20 seconds when the provider is missing, and it returns null in
        // that case.
        returnReference = lookupServerReference(serverName);

        /*
         * It's possible that this reference is no good...
         */
        return returnReference;
    }

    /*
     * Remote methods...
     */
    public void updateAvailable(ServerReference server) throws Exception {
        /*
         * This event tells us that a server has registered or updated itself.
         * in the RSM.
         */
        logger.info("Server has been updated: "
                + server.getServerLocation());
        /*
         * This is using specific registration so I'll never get one of these
         * events. OK to leave this unimplemented.
         */
    }

    public void providerOffline(URL serverReferenceID) throws Exception {
        /*
         * One of our providers has gone away. We need to let any consumers of
         * this provider know about it.
         */
        String providerName = getNameFromURL(serverReferenceID);
        // The listener maps are never filled in this class, so this list is always empty and the
        // method returns early.
        List listeners = collectListenersOfProvider(providerName,
                serverReferenceID);

        if (listeners == null || listeners.isEmpty()) {
            // no consumers so we bail
            return;
        }
        // otherwise loop through our consumers and inform them
        Iterator iter = listeners.iterator();

        while (iter.hasNext()) {
            Object listener = iter.next();
            if (listener instanceof ServerAccessPointListener) {
                try {
                    ((ServerAccessPointListener) listener)
                            .providerOffline(providerName);
                } catch (Exception e) {
                    // assume this listener is dead and remove it
                    iter.remove();
                }
            }
        }

    }

    public void providerOnline(URL serverReferenceID) throws Exception {
        /*
         * One of our providers has come back online. We need to let any
         * consumers of this provider know about it.
         */
        String providerName = getNameFromURL(serverReferenceID);
        List listeners = collectListenersOfProvider(providerName,
                serverReferenceID);
        // The lookup runs before the empty-listener check, so a provider coming back online always
        // costs an RSM round trip and may wait up to 20 seconds.
        ServerReference ref = lookupServerReference(providerName);

        if (listeners == null || listeners.isEmpty()) {
            // no consumers so we bail
            return;
        }
        // otherwise loop through our consumers and inform them
        Iterator iter = listeners.iterator();

        while (iter.hasNext()) {
            Object listener = iter.next();
            if (listener instanceof ServerAccessPointListener) {
                ((ServerAccessPointListener) listener).providerOnline(
                        providerName, ref);
            }
        }

    }

    /**
     * Retrieve a reference to the server using the RSM.
     * 
     * @param serverName
     * @return the remote server reference
     */
    private ServerReference lookupServerReference(String serverName) {
        ServerReference returnReference = null;

        try {
            // toStub throws NoSuchObjectException when this object is not exported. Re-exporting
            // before registerConsumer lets the RSM call back into this object.
            UnicastRemoteObject.toStub(this);
        } catch (NoSuchObjectException e) {
            // we're getting unexported for some reason
            try {
                UnicastRemoteObject.exportObject(this);
            } catch (RemoteException re) {
                logger.warn("Problem exporting ServerAccessPointImpl", re);
            }
        }
        try {
            // If init() failed, rsm is null and the NullPointerException is caught below, so the
            // result is null.
            rsm.registerConsumer(serverName, this);
            returnReference = rsm.getProvider(serverName);

            // 20 retries one second apart, plus the first attempt: at most 21 calls and about 20
            // seconds of sleep.
            int tries = 20;
            while (tries > 0 && returnReference == null) {
                logger.info("lookupServerReference: unable to find "
                        + serverName + " - try again in 1 second");
                // An interrupt ends the retries through the catch below and is only logged.
                Thread.sleep(1000);

                returnReference = rsm.getProvider(serverName);
                tries--;
            }

        } catch (Exception e) {
            logger.warn("Problem trying to get a server from the RSM.", e);
        }
        return returnReference;
    }

    /**
     * Called to return the list of recipients for an event.
     * 
     * @param nameKey
     *            the name of the server
     * @param urlKey
     *            the url of one of the server's instances
     * @return a list of listeners
     */
    private List collectListenersOfProvider(String nameKey, URL urlKey) {
        Collection c1 = (Collection) nameListenerMap.get(nameKey);
        Collection c2 = (Collection) urlListenerMap.get(urlKey);
        // The set removes a listener registered under both the name and the URL, so it is notified
        // only once.
        Set set = new HashSet();
        List list = new ArrayList();

        if (c1 != null) {
            set.addAll(c1);
        }

        if (c2 != null) {
            set.addAll(c2);
        }
        list.addAll(set);

        return list;
    }

    /*
     * Convert from the URL to a name. Short of it: for this implementation all
     * of our names and URLs are named the same.
     */
    private String getNameFromURL(URL url) {
        String name = url.getFile();
        if (name != null) {
            // Keeps the text after the last slash: "/a/b/Server" gives "Server". The URL reference
            // part after "#" is not part of getFile().
            name = name.substring(name.lastIndexOf("/") + 1);
        }
        return name;
    }

    /**
     * For unit tests. A little bit risky. Use with care!
     * 
     * @return the remote server manager, or null if not connected
     */
    public RemoteServerManager getRSM() {
        return rsm;
    }

    static Class __loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The logger is transient, so after deserialization it would be null. It is created in field
     * order, after the maps.
     */
    private transient Logger logger = LogFactory.getInstance("rmi",
            serverAccessPointImplClass == null ? (serverAccessPointImplClass = __loadClass("com.belbenex.common.remoteservice.ServerAccessPointImpl"))
                    : serverAccessPointImplClass);

    static Class serverAccessPointImplClass;
}
