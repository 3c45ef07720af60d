/*
 * Client-side proxy for the remote listener interface. Each of its three methods wraps its one
 * argument in an array and passes it through the inherited remote reference, naming the call by a
 * cached Method and a fixed long operation number. The static block resolves those Method objects
 * once, when the class is first initialized, and caches the looked-up Class objects in static
 * fields.
 */
package com.belbenex.common.remoteservice;

import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ServerAccessPointImpl_Stub extends RemoteStub implements
        RemoteServerManagerListener {
    /**
     * Stubs travel between machines in serialized form, so both ends must agree on this value.
     */
    private static final long serialVersionUID = 2;
    private static Method $method_providerOffline_0;
    private static Method $method_providerOnline_1;
    private static Method $method_updateAvailable_2;
    /**
     * Filled lazily by the static block; a non-null value is reused rather than loaded again.
     */
    static Class remoteServerManagerListenerClass;
    static Class urlClass;
    static Class serverReferenceListenerClass;
    static Class serverReferenceClass;

    static {
        try {
            $method_providerOffline_0 = (remoteServerManagerListenerClass != null ? remoteServerManagerListenerClass
                    : (remoteServerManagerListenerClass = __loadClass("com.belbenex.common.remoteservice.RemoteServerManagerListener")))
                    .getMethod(
                            "providerOffline",
                            new Class[] { urlClass != null ? urlClass
                                    : (urlClass = __loadClass("java.net.URL")) });
            $method_providerOnline_1 = (remoteServerManagerListenerClass != null ? remoteServerManagerListenerClass
                    : (remoteServerManagerListenerClass = __loadClass("com.belbenex.common.remoteservice.RemoteServerManagerListener")))
                    .getMethod(
                            "providerOnline",
                            new Class[] { urlClass != null ? urlClass
                                    : (urlClass = __loadClass("java.net.URL")) });
            // Unlike the other two, this method is resolved on ServerReferenceListener, which
            // declares updateAvailable.
            $method_updateAvailable_2 = (serverReferenceListenerClass != null ? serverReferenceListenerClass
                    : (serverReferenceListenerClass = __loadClass("com.belbenex.common.remoteservice.ServerReferenceListener")))
                    .getMethod(
                            "updateAvailable",
                            new Class[] { serverReferenceClass != null ? serverReferenceClass
                                    : (serverReferenceClass = __loadClass("com.belbenex.common.remoteservice.ServerReference")) });
        } catch (NoSuchMethodException e) {
            // Throwing here makes class initialization fail, so no instance of this class can be
            // created or used.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public ServerAccessPointImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the loader can be called inside
     * the static initializer's expressions.
     */
    static Class __loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // methods from remote interfaces
    // implementation of providerOffline(URL)
    public void providerOffline(URL $param_URL_1) throws Exception {
        // invoke sends the call and blocks until the reply arrives; a remote failure or an
        // exception thrown by the far object reaches the caller through the declared throws
        // Exception.
        ref.invoke(this, $method_providerOffline_0,
                new Object[] { $param_URL_1 },
                -1492272942891308270l);
    }

    // implementation of providerOnline(URL)
    public void providerOnline(URL $param_URL_1) throws Exception {
        ref.invoke(this, $method_providerOnline_1,
                new Object[] { $param_URL_1 },
                -6493234197439964044l);
    }

    // implementation of updateAvailable(ServerReference)
    public void updateAvailable(ServerReference $param_ServerReference_1)
            throws Exception {
        ref.invoke(this, $method_updateAvailable_2,
                new Object[] { $param_ServerReference_1 },
                5393420390435571031l);
    }
}
