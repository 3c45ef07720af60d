package com.belbenex.common.remoteservice;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.RequestToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Encapsulates remote references to services. This should be subclassed on the
 * server to provide details about that server, and to communicate with the
 * Remote Server Manager.
 * 
 */
public abstract class ServerReferenceImpl extends AbstractServerReferenceImpl
        implements

        Runnable {

    /**
     * The amount of time between pings of the RSM. Should be configurable.
     */
    private static final long RSM_PING_THREAD_PAUSE_TIME = 10000L;

    /**
     * The logger for this class.
     */
    protected Logger logger;

    /**
     * The RMI address of the Remote Server Manager. Used in registration.
     */
    protected URL rsmAddr;

    protected String rsmHost;

    protected int rsmPort;

    protected String rsmName;

    /**
     * Used by the implementation to refer to the remote manager.
     */
    protected RemoteServerManager remoteManager;

    /*
     * Lazy instantiated lists of listeners. These are a little bit tricky:
     * we're holding on to them because we need to re-register all the
     * listeners should the RSM ever go down and come back up.
     */

    protected List genericListeners;

    protected List specificListeners;

    /**
     * The thread that makes continuous calls to the RSM to see if it's up
     * still.
     */
    protected Thread rsmPingThread;

    /**
     * Kept as a boolean informing the thread whether we need to ping. Must be
     * true when registered with the RSM, and false when not registered.
     */
    protected boolean shouldPingRSM;

    /**
     * Sets up the RSM address (defaulting the port to 1099) and starts the
     * daemon thread that pings the RSM.
     */
    protected ServerReferenceImpl(final URL location, final URL rsmLocation)
            throws Exception {

        super(location);

        // The superclass constructor has already run before this check.
        if (rsmLocation == null) {
            throw new IllegalArgumentException(
                    "The rsmLocation URL argument cannot be null!");
        }

        logger = LogFactory.getInstance("rmi", this.getClass());
        rsmAddr = rsmLocation;
        rsmHost = rsmAddr.getHost();
        rsmPort = rsmAddr.getPort();
        rsmName = rsmAddr.getFile();

        if (rsmPort <= 0) {
            // A URL with no port reports -1, so the address is rebuilt with 1099. That way the
            // registry check and the unbind use the same port.
            rsmPort = Registry.REGISTRY_PORT;
            try {
                rsmAddr = new URL(rsmAddr.getProtocol(), rsmHost, rsmPort,
                        rsmAddr.getFile());
            } catch (final MalformedURLException mue) {
                logger.debug("Problem creating a URL.", mue);
            }
        }

        // The thread starts while the constructor is still running, so subclass fields may not be
        // set yet. run() waits because shouldPingRSM starts false.
        rsmPingThread = new Thread(this, "RSM Ping Thread");
        // As a daemon thread it never keeps the JVM alive. The loop has no exit of its own.
        rsmPingThread.setDaemon(true);
        rsmPingThread.start();
    }

    /**
     * @param l
     *            the listener to respond to changes in the main server and this
     *            service. Alternatively, specific/one instance.
     */
    public synchronized void listenerWasAdded(final ServerReferenceListener l,
            final boolean specific) throws Exception {
        /*
         * Keep the listener locally so it can be re-registered with the RSM
         * later.
         */

        if (specific) {
            boolean wasAdded = false;
            // The list is created lazily; null means no listeners. Duplicates are ignored, as
            // judged by equals.
            if (specificListeners == null) {
                specificListeners = new ArrayList();
                specificListeners.add(l);
                wasAdded = true;
            } else {
                if (!specificListeners.contains(l)) {
                    specificListeners.add(l);
                    wasAdded = true;
                }
            }

            if (wasAdded) {
                logger.debug("Added a specific listener: " + l);
            }

        } else {
            boolean wasAdded = false;
            if (genericListeners == null) {
                genericListeners = new ArrayList();
                genericListeners.add(l);
                wasAdded = true;
            } else {
                if (!genericListeners.contains(l)) {
                    genericListeners.add(l);
                    wasAdded = true;
                }
            }
            if (wasAdded) {
                logger.debug("Added a generic listener: " + l);
            }
        }

    }

    /**
     * @param l
     *            the listener to remove, either from the specific or from the
     *            generic listeners.
     */
    public synchronized void listenerWasRemoved(final ServerReferenceListener l,
            final boolean specific) throws Exception {
        /*
         * Drop the listener from the local list; an emptied list is released.
         */

        if (specific) {
            boolean wasRemoved = false;
            if (specificListeners != null) {
                wasRemoved = specificListeners.remove(l);
                // An emptied list goes back to null, so the rest of the code only checks for null.
                if (specificListeners.isEmpty()) {
                    specificListeners = null;
                }
            }
            if (wasRemoved) {
                logger.debug("Removed a specific listener: " + l);
            }
        } else {
            boolean wasRemoved = false;
            if (genericListeners != null) {
                wasRemoved = genericListeners.remove(l);
                if (genericListeners.isEmpty()) {
                    genericListeners = null;
                }
                if (wasRemoved) {
                    logger.debug("Removed a generic listener: " + l);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.belbenex.common.remoteservice.ServerReference#setUniqueId(java.lang
     * .String)
     */
    public void setUniqueId(String id) throws Exception {
        if (id == null) {
            id = "";// we're forced to have an id
        }
        this.id = id;
        final String spec = addr.getProtocol() + "://" + rsmHostMachine + "/"
                + addr.getFile() + "#" + id;
        try {
            addr = new URL(spec);
        } catch (final MalformedURLException mue) {
            // this will pretty much never happen
        }
    }

    /**
     * Make the first registration with the remote service.
     */
    public boolean startServer() throws Exception {
        return registerReference();
    }

    /**
     * Attempts to perfectly shut down the server. The server is assumed up at
     * the start of this call always.
     */
    public boolean shutdownServer() throws Exception {
        /*
         * This makes sure that no one calls back, even if withdraw cannot
         * complete for some reason.
         */
        online = false;
        shouldPingRSM = false;
        boolean success = withdrawReference();
        // The object is unexported whether or not the withdrawal succeeded.
        unexportObject(this, true);
        return success;
    }

    /**
     * The ping thread code.
     */
    public void run() {
        // Only the thread created in the constructor may run the loop; any other thread calling
        // run() returns at once.
        if (rsmPingThread != Thread.currentThread()) {
            return;
        }

        /*
         * Loop forever. One such thread exists for each server.
         */
        for (;;) {

            /*
             * If we need to be pinging, then do it.
             */
            if (!shouldPingRSM) {
                // shouldPingRSM is not volatile, so a change made by another thread may be seen
                // late. The 10-second sleep bounds how often the flag is checked.
                pause();
                continue;
            }
            while (shouldPingRSM) {
                final boolean rsmIsUp = rsmIsOnline();

                /*
                 * This is similar to the ping test, but we're making a check
                 * instead for whether we have an entry in the manager.
                 * Basically, the manager could have been reset and came back
                 * up, but this call is a way of getting around the registry.
                 */
                try {
                    // A ping alone is not enough, because a restarted RSM answers but has lost our
                    // registration, so it is re-registered.
                    if (rsmIsUp && remoteManager.isRegistered(this)) {
                        /*
                         * The RSM is up and will accept any calls about
                         * whether we are registered.
                         */
                        pause();
                        continue;
                    }

                    /*
                     * Reconnect: needed since the RSM must have gone down.
                     */
                    reconnectRSM();
                } catch (final Exception e) {
                    /*
                     * Exactly the same as if the RSM had died, and we need to
                     * get back in touch with it.
                     */
                    logger.warn("RSM call caused exception, reregistering with RSM.");
                    logger.info("Detail:", e);
                    // reconnectRSM blocks inside getReferenceToRSM until an RSM is found.
                    reconnectRSM();
                }
            }
        }
    }

    private void reconnectRSM() {
        logger.info("Lost connection with the RSM.");
        clearRSM();
        registerReference();
    }

    /**
     * In addition to the superclass check, requires the same RSM name, host
     * and port.
     */
    public boolean equals(final Object obj) {
        boolean eq = super.equals(obj);

        if (eq && obj instanceof ServerReferenceImpl) {
            final ServerReferenceImpl other = (ServerReferenceImpl) obj;
            // Throws NullPointerException if rsmName or rsmHost is null on this object.
            eq = rsmName.equals(other.rsmName) && rsmHost.equals(other.rsmHost)
                    && rsmPort == other.rsmPort;
        }
        return eq;
    }

    /**
     * Pause the ping thread for some interval.
     */
    protected void pause() {
        try {
            // An interrupt only shortens this one pause; the interrupt status is cleared and the
            // loop goes on.
            Thread.sleep(RSM_PING_THREAD_PAUSE_TIME);
        } catch (final InterruptedException ie) {
            // pause interrupted, just exit
        }
    }

    protected boolean rsmIsOnline() {
        boolean online = false;
        if (remoteManager != null) {
            try {
                online = remoteManager.ping();
            } catch (final Exception e) {
                // this is normal: one of the probable paths
            }
        }
        return online;
    }

    /**
     * Drop our references to the RSM. If the registry is up, also unbind the
     * RSM address from it. This is cheap if the RSM is not available and
     * reconnection is required.
     * 
     */
    protected void clearRSM() {
        remoteManager = null;
        // Checked first so that unbinding does not have to wait for an RMI connection timeout when
        // the registry host is down.
        if (RegistryUtils.registryIsUp(rsmHost, rsmPort)) {
            try {
                Naming.unbind(getRMIAddress(rsmAddr));
            } catch (final MalformedURLException mue) {
                logger.debug("Problem creating a URL.", mue);
            } catch (final NotBoundException nbe) {
                // this is fine: nothing was bound under that name.
            } catch (final RemoteException re) {
                logger.debug(
                        "Problem trying to unbind an object in the RMI registry.",
                        re);
            }
        } else {
            logger.info("RSM is unavailable while trying to unbind our reference.  This is acceptable if we can rebind.");
        }
    }

    /**
     * Lookup until you get to the RSM.
     */
    protected void getReferenceToRSM() {
        final String urlString = getRMIAddress(rsmAddr);
        boolean firstTry = true;
        logger.info("Trying to connect to RemoteServerManager at " + urlString);
        remoteManager = null;
        // This loop never gives up; it retries every 10 seconds until a live RSM answers, so the
        // caller blocks for as long as that takes.
        while (remoteManager == null) {
            /*
             * Sit here and retry until we locate the RSM.
             */
            if (firstTry) {
                firstTry = false;
            } else {
                /*
                 * Do not pause on first iteration; start right off the bat
                 * trying to locate.
                 */
                pause();
            }
            try {
                final Remote object = Naming.lookup(urlString);
                // Anything bound under the name that is not a RemoteServerManager is ignored, and
                // the lookup is tried again.
                if (object instanceof RemoteServerManager) {
                    remoteManager = (RemoteServerManager) object;
                    try {
                        remoteManager.ping();
                        logger.info("Connected to the RSM at " + urlString);
                    } catch (final Exception e) {
                        logger.error("Ping to RSM failed; trying again. ", e);
                        /*
                         * Back ourselves up to the beginning and just try again
                         * to ping.
                         */
                        clearRSM();
                    }
                }
            } catch (final NotBoundException nbe) {
                logger.error("RSM not bound.", nbe);
            } catch (final Exception e) {
                logger.error("Exception attempting to look up RSM: ", e);
                /*
                 * Nothing to do: this represents a lookup exception
                 */
            }
        }
    }

    /**
     * Called immediately prior to our registration with the RSM.
     */
    protected void preRegistration() {

    }

    /**
     * Called after a successful registration for this instance.
     */
    protected void postRegistration() {

    }

    /**
     * Utility method that provides the logic for registering with the remote
     * service.
     * 
     * @return true if the RSM accepted the registration
     */
    protected boolean registerReference() {
        boolean registrationSuccessful = false;
        logger.info(">> registerReference with RSM");

        if (remoteManager == null) {
            getReferenceToRSM();
        }
        if (remoteManager != null) {
            try {
                preRegistration();
                logger.debug("Calling the RSM for " + getServerName());
                // Passes the exported object itself; the RSM receives a stub and can call back.
                registrationSuccessful = remoteManager
                        .registerReference(ServerReferenceImpl.this);
                logger.debug("Returned from RSM for " + getServerName());
                if (registrationSuccessful) {
                    postRegistration();
                    // Listeners are re-registered on every successful registration, including a
                    // reconnect after the RSM restarted.
                    registerKnownListeners();
                    /*
                     * Set up an initial state with the remote manager.
                     */
                    online = true;
                    // Set last, so the ping thread starts checking only once the registration is
                    // complete.
                    shouldPingRSM = true;
                } else {
                    logger.error("Unable to register this server with the RSM:"
                            + this.getClass().getName());
                }
            } catch (final Exception e) {
                logger.error(
                        "Problem trying to register this server instance with the RSM.",
                        e);
            }
        } else {
            logger.error("registerReference: Not connected to RSM");
        }
        logger.info("<< registerReference with RSM ");
        return registrationSuccessful;
    }

    /**
     * Utility method for removing the reference from the remote service, and
     * putting it into withdraw mode.
     * 
     * @return true if the withdrawal call succeeded
     */
    protected boolean withdrawReference() {
        boolean withdrawSuccessful = false;
        if (remoteManager != null) {
            try {
                remoteManager.withdrawReference(ServerReferenceImpl.this);
                withdrawSuccessful = true;
                /*
                 * We don't need to bother pinging the RSM if we're not
                 * advertised by it any longer.
                 */
                shouldPingRSM = false;
            } catch (final Exception e) {
                logger.debug(
                        "Problem trying to unregister this server instance with the RSM.",
                        e);
            }
        }
        return withdrawSuccessful;
    }

    /**
     * Called to reinitialize the state of the RSM. This does NOT include
     * ReferenceListeners: those cannot be registered or unregistered unless we
     * are IN PLACE. ReferenceListeners will show up, as well as go away,
     * whenever they see fit to do so. This method only registers
     * RemoteServerManagerListeners with the reinitialized RSM.
     */
    protected synchronized void registerKnownListeners() {
        /*
         * Must be synchronized, otherwise someone could be adding a listener
         * at the same time we're trying to reregister with the RSM.
         */

        if (genericListeners != null) {
            final Iterator iter = genericListeners.iterator();
            while (iter.hasNext()) {
                // Each stored ServerReferenceListener is cast to RemoteServerManagerListener. A
                // listener that implements only ServerReferenceListener throws ClassCastException
                // here, and that exception is not caught.
                final RemoteServerManagerListener l = (RemoteServerManagerListener) iter
                        .next();
                try {
                    // Generic listeners follow the server by name, so they hear from every
                    // instance. Specific listeners are tied to this instance.
                    remoteManager.registerConsumer(name, l);
                } catch (final Exception e) {
                    logger.debug(
                            "Problem trying to register a known listener with the RSM.",
                            e);
                }
            }
        }
        if (specificListeners != null) {
            final Iterator iter = specificListeners.iterator();
            while (iter.hasNext()) {
                final RemoteServerManagerListener l = (RemoteServerManagerListener) iter
                        .next();
                try {
                    remoteManager.registerConsumer(this, l);
                } catch (final Exception e) {
                    logger.debug(
                            "Problem trying to register a known listener with the RSM.",
                            e);
                }
            }
        }
    }

    /**
     * Helper to log messages.
     * 
     * @param passedLogger
     * @param token
     * @param prefixText
     * @param extraText
     */
    protected void logRemoteCaller(final Logger passedLogger,
            final RequestToken token,
            final String prefixText, final String extraText) {
        passedLogger.info(prefixText
                + " ("
                + (token == null ? "NULL TOKEN" : token.getPrincipal()) + "): "
                + extraText);
    }
}
