/*
 * Static helpers around the Java RMI registry: they check whether a registry answers on a host and
 * port, bind a remote object, unbind names, look names up, check for the remote server manager and
 * build "//host:port/name" addresses. When nothing answers on the port, register starts a registry
 * inside this JVM unless an external one is required. Two static fields are shared by every
 * method: the optional logger, which all logging checks for null, and requireExternalRegistry,
 * which must be set before register to change its fallback. Shorter overloads fill in port 1099 or
 * "localhost" and call the full-argument versions.
 */
package com.belbenex.common.remoteservice;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.net.InetAddress;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * never instantiated.
 */
public abstract class RegistryUtils {

    /**
     * When true, register will not create its own registry and returns false if none answers on
     * the port.
     */
    private static boolean requireExternalRegistry = false;

    static {
        // Runs before the logger field's declaration in source order, but that field has no
        // initializer, so the logger set here stays set and error reporting is on by default.
        setReportErrors(true);
    }

    /*
     * State to control the logging of errors.
     */
    private static Logger logger;

    /**
     * Enabling creates the "rmi" logger only if none exists. Disabling drops it, which silences
     * every logging call in the class because each one checks for null.
     */
    public static void setReportErrors(boolean shouldReportErrors) {
        if(shouldReportErrors) {
            if(logger == null)
                logger = LogFactory.getInstance("rmi", RegistryUtils.class);
        } else {
            if(logger != null)
                logger = null;
        }
    }

    public static void setRequireExternalRegistry(boolean reqExternal) {
        requireExternalRegistry = reqExternal;
    }

    /**
     * Indicates whether the RMI Registry on the given host is up
     */
    public static boolean registryIsUp(String host) {
        return registryIsUp(host, Registry.REGISTRY_PORT);
    }

    /**
     * Indicates whether the RMI Registry on this machine is up
     */
    public static boolean registryIsUp(int port) {
        return registryIsUp("localhost", port);
    }

    /**
     * Indicates whether the RMI Registry on the given host and port is up
     */
    public static boolean registryIsUp(String host, int port) {
        boolean isUp = false;
        String id = "rmi://" + host + ":" + port + "/bullshit";
        try {
            Naming.lookup(id);
            isUp = true;
        } catch(NotBoundException nbe) {
            isUp = true;
        } catch(Exception e) {
            isUp = false;
        }
        return isUp;
    }

    /**
     * Binds the remote object under the given name in the RMI name registry
     */
    public static boolean register(String name, Remote remoteObject) {
        return register(Registry.REGISTRY_PORT, name, remoteObject);
    }

    /**
     * Binds the remote object under the given name in the RMI name registry,
     * creating a local registry if none is running and none is required externally
     */
    public static boolean register(int registryPort, String name, Remote remoteObject) {
        // Ends true only if both steps succeed: first obtaining a registry that answers, then
        // rebinding the object into it.
        boolean regOk = false;
        String serviceName = "whatever";
        try {
            // Getting the registry reference makes no call to the port, so the lookup below is
            // what tests whether a registry is running.
            Registry reg = LocateRegistry.getRegistry(registryPort);
            try {
                // Either a successful lookup or a NotBoundException shows that a registry
                // answered.
                reg.lookup(serviceName);
                regOk = true;
            } catch(NotBoundException nbe) {
                if(logger != null)
                    logger.debug("No need to create RMI Registry... one is already running.");
                regOk = true;
            } catch(RemoteException re) {
                // A RemoteException here means nothing answered on the port. The code then creates
                // a registry in this JVM on that port, and the new reference replaces the unusable
                // one.
                if(!requireExternalRegistry) {
                    try {
                        if(logger != null)
                            logger.debug("Creating RMI Registry...");
                        reg = LocateRegistry.createRegistry(registryPort);
                        if(logger != null)
                            logger.debug("RMI Registry created.");
                        regOk = true;
                    } catch(RemoteException re2) {
                        if(logger != null)
                            logger.error("Unable to start up an RMI registry on port " + registryPort + ".", re2);
                    }
                } else {
                    if(logger != null)
                        logger.info("An externally running RMI registry is required, but is not running.");
                }
            }
            // rebind replaces any object already bound under the name instead of failing on a
            // duplicate. A failure here sets the result back to false.
            if(regOk) {
                try {
                    if(logger != null)
                        logger.debug("Rebinding " + name + " to RMI Registry...");
                    reg.rebind(name, remoteObject);
                    if(logger != null)
                        logger.debug("Rebind of " + name + " to RMI Registry complete.");

                } catch(RemoteException re) {
                    if(logger != null) logger.info("Unable to bind the name '" + name + "' into the RMI registry on port " + registryPort + ".", re);
                    regOk = false;
                }
            }
        } catch(RemoteException re) {
            // Only a failure from getRegistry reaches this handler, because the inner handlers
            // catch failures from lookup, createRegistry and rebind.
            if(logger != null) logger.info("Problem accessing RMI registry.", re);
        }
        return regOk;
    }

    /**
     * Unbinds the given name from the RMI name registry
     */
    public static void unregister(String name) {
        unregister(Registry.REGISTRY_PORT, name);

    }

    /**
     * Unbinds the given name from the RMI name registry
     */
    public static void unregister(int registryPort, String name) {
        unregister("localhost", registryPort, name);
    }

    /**
     * Unbinds the given name from the RMI name registry
     */
    public static void unregister(String registryHost, int registryPort,
                                  String name) {
        Registry reg = null;
        try {
            reg = LocateRegistry.getRegistry(registryHost, registryPort);
        } catch(RemoteException re) {
            if(logger != null)
                logger.info("Problem trying to access RMI registry.", re);
        }
        // When no registry reference could be obtained, nothing is attempted. An already-unbound
        // name and remote failures are both absorbed, so the caller gets no result either way.
        if(reg != null) {
            try {
                reg.unbind(name);
            } catch(NotBoundException nbe) {
                // ignored... intended effect already achieved.
            } catch(RemoteException re) {
            }
        }
    }


    /**
     * Indicates whether the given name is bound in the RMI name registry
     */
    public static boolean isRegistered(String name) {
        return isRegistered(Registry.REGISTRY_PORT, name);
    }

    /**
     * Indicates whether the given name is bound in the RMI name registry
     */
    public static boolean isRegistered(int registryPort, String name) {
        return isRegistered("localhost", registryPort, name);
    }

    /**
     * Indicates whether the given name is bound in the RMI name registry
     */
    public static boolean isRegistered(String registryHost, int registryPort,
                                       String name) {
        // Stays false when the registry is unreachable, the name is not bound or the lookup fails
        // remotely.
        boolean bound = false;
        Registry reg = null;
        try {
            reg = LocateRegistry.getRegistry(registryHost, registryPort);
        } catch(RemoteException re) {
            if(logger != null)
                logger.info("Problem trying to access RMI registry.", re);
        }
        if(reg != null) {
            try {
                reg.lookup(name);
                bound = true;
            } catch(NotBoundException nbe) {
            } catch(RemoteException re) {

            }
        }
        return bound;
    }


    public static boolean rsmIsRegistered(String host, int port) {
        URL RSM_URL = null;
        try {
            // An unknown host fails here, and the method returns false. The URL is only used in
            // the warning message. The actual check looks up "RemoteServerManager" on the registry
            // at host:port.
            InetAddress addr = InetAddress.getByName(host);
            String hostname = addr.getCanonicalHostName();
            RSM_URL = new URL("http",hostname,port,"/"+hostname+"/"+"/RemoteServerManager");
            Registry reg = LocateRegistry.getRegistry(host, port);
            Remote rsm = reg.lookup("RemoteServerManager");
            if(rsm==null){
                return false;
            }
            return true;
        } catch(Exception e) {
            if(logger != null)
                logger.warn("Error locating RSM: " + RSM_URL, e);
            return false;
        }
    }

    public static String getRMIAddress(URL serverId) {
        String host = serverId.getHost();
        int port = serverId.getPort();
        String file = serverId.getFile();
        String name = file.substring(file.lastIndexOf("/")+1);
        return getRMIAddress(host,RegistryUtils.convertToObject(port),name);
    }


    public static String getRMIAddress(String host, int port, String name) {
        return getRMIAddress(host, convertToObject(port), name);
    }

    public static String getRMIAddress(String host, String name) {
        // The cast selects the private Integer overload, which leaves a null port out of the
        // address.
        return getRMIAddress(host, (Integer)null, name);
    }

    public static String getRMIAddress(String host, int port) {
        return getRMIAddress(host, convertToObject(port), (String)null);
    }

    private static String getRMIAddress(String host, Integer port, String name) {
        // A null or empty host becomes localhost. For example, (null, null, "Svc") gives
        // //localhost/Svc and ("h", 1099, null) gives //h:1099.
        if(host == null || host.length() == 0)
            host = "localhost";
        StringBuffer buffer = new StringBuffer();
        buffer.append("//");
        buffer.append(host);
        if(port != null) {
            buffer.append(":");
            buffer.append(port.intValue());
        }
        if(name != null) {
            buffer.append("/");
            buffer.append(name);
        }
        return buffer.toString();
    }

    /**
     * A negative port, including -1, maps to null so the address omits it. Ports of 0 and above
     * are kept.
     */
    private static Integer convertToObject(int port) {
        Integer obj = null;
        if(port >= 0)
            obj = new Integer(port);
        return obj;
    }


}
