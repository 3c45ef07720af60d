/*
 * Declares the remote contract of a service directory that maps interface class names to
 * providers, each provider carried as a ServerReference and identified by a URL. Consumers, given
 * as RemoteServerManagerListener objects, are registered and withdrawn either under an interface
 * class name or under a particular reference. The interface also fixes shared strings:
 * configuration property keys, names of synchronous services, and the default name and port of the
 * manager itself. DEFAULT_RSM_NAME is also the name RegistryUtils.rsmIsRegistered looks up, and
 * DEFAULT_RSM_PORT is the standard RMI registry port. Every method declares Exception, so callers
 * must handle failures.
 */
package com.belbenex.common.remoteservice;

import java.net.URL;

/**
 * Interface for a way to discover remote servers
 *
 */
public interface RemoteServerManager extends ServerReference {

    /**
     * Each constant's value is the same as its own name, so these are property keys rather than
     * the port, host or name themselves.
     */
    public static final String REMOTE_SERVER_MANAGER_PORT = "REMOTE_SERVER_MANAGER_PORT";
    public static final String REMOTE_SERVER_MANAGER_HOST = "REMOTE_SERVER_MANAGER_HOST";
    public static final String REMOTE_SERVER_MANAGER_NAME_PROPERTY = "REMOTE_SERVER_MANAGER_NAME_PROPERTY";

    /**
     * Fixed service names, kept here so that code referring to these services uses the same
     * strings.
     */
    public static final String SYNCHRONOUS_USER_SERVICE_NAME = "SynchronousUserService";
    public static final String SYNCHRONOUS_GROUP_SERVICE_NAME = "SynchronousGroupService";
    public static final String SYNCHRONOUS_PRESENCE_SERVICE_NAME = "SynchronousPresenceService";
    public static final String SYNCHRONOUS_AUTHENTICATION_SERVICE_NAME = "SynchronousAuthService";
    public static final String SYNCHRONOUS_FILETRANSFER_SERVICE_NAME = "SynchronousFileService";
    public static final String SYNCHRONOUS_PREFERENCES_SERVICE_NAME = "SynchronousPreferenceService";
    public static final String SYNCHRONOUS_MESSAGE_SERVICE_NAME = "SynchronousMessageService";
    public static final String SYNCHRONOUS_MESSAGE_QUERY_SERVICE_NAME = "SynchronousMessageQueryService";
    public static final String SYNCHRONOUS_RO_MESSAGE_QUERY_SERVICE_NAME = "SynchronousReadOnlyMessageQueryService";

    /**
     * Default name for remote server manager
     */
    public static final String DEFAULT_RSM_NAME = "RemoteServerManager";

    /**
     * Default port for remote server manager
     */
    public static final int DEFAULT_RSM_PORT = 1099;

    /**
     * Registers a listener that will be notified of changes for all object with
     * the same interface
     */
    public void registerConsumer(String interfaceClassName, RemoteServerManagerListener consumer)
            throws Exception;

    /**
     * Same operation as the class-name overload, keyed by a ServerReference instead.
     */
    public void registerConsumer(ServerReference reference, RemoteServerManagerListener consumer)
            throws Exception;

    /**
     * Withdraws a listener that will be notified of changes for all object with
     * the same interface
     */
    public void withdrawConsumer(String interfaceClassName, RemoteServerManagerListener consumer)
            throws Exception;

    public void withdrawConsumer(ServerReference reference, RemoteServerManagerListener consumer)
            throws Exception;

    /**
     * Returns a single reference for an interface class name; getProviders returns an array.
     */
    public ServerReference getProvider(String interfaceClassName) throws Exception;

    /**
     * Also takes a provider's URL identifier.
     */
    public ServerReference getProvider(String interfaceClassName, URL providerID)
            throws Exception;

    public ServerReference[] getProviders(String interfaceClassName) throws Exception;

    /**
     * Returns strings, while getProviders returns references.
     */
    public String[] listProviders()
            throws Exception;

    /**
     * Adding a reference, withdrawing it and checking it each report their outcome as a boolean.
     */
    public boolean registerReference(ServerReference reference)
            throws Exception;

    public boolean withdrawReference(ServerReference reference)
            throws Exception;

    public boolean isRegistered(ServerReference reference)
            throws Exception;

    /**
     * Providers are identified by URL; the overload below takes a class name.
     */
    public URL[] getProviderIDs()
            throws Exception;

    public URL[] getProviderIDs(String className)
            throws Exception;

    /**
     * Takes a provider's URL identifier and returns strings.
     */
    public String[] getProviderConfigs(URL providerID)
            throws Exception;

    /**
     * Lists consumers under the same two keys that registerConsumer and withdrawConsumer use: an
     * interface class name or a reference.
     */
    public RemoteServerManagerListener[] listConsumers(String interfaceClassName)
            throws Exception;

    public RemoteServerManagerListener[] listConsumers(ServerReference reference)
            throws Exception;


}
