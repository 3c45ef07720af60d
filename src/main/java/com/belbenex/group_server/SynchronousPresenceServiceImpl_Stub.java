/*
 * Client-side proxy that forwards presence, server-reference and server-control calls to a remote
 * object through the RemoteRef held by RemoteStub. When the class loads, the static block looks up
 * one reflective Method per remote operation from the interface that declares it, and stores it in
 * a static field that every stub instance shares. Each public method puts its arguments into an
 * Object array (null when there are none) and calls ref.invoke with the matching Method and a
 * fixed long for that operation. It then casts the returned Object to the declared type and
 * unboxes it for boolean results. Lookup failures surface as Errors during class initialization,
 * and remote failures propagate through the declared throws Exception.
 */
package com.belbenex.group_server;

import com.belbenex.common.remoteservice.RemoteServerControl;
import com.belbenex.common.remoteservice.ServerInfo;
import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.common.remoteservice.ServerReferenceListener;
import com.belbenex.common.server.PresenceServer;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserPresenceAttribute;

import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI client stub for the synchronous presence server.
 */
public final class SynchronousPresenceServiceImpl_Stub
    extends RemoteStub
    implements PresenceServer, ServerReference, RemoteServerControl, Remote
{
    /**
     * Stubs are serialized when handed between JVMs, so both ends must load this class with the
     * same value or deserialization of the stub fails.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Resolved once by the static block and passed by the method of the same name below; if any
     * lookup fails the class never initializes, so these are never null while a stub method runs.
     */
    private static Method $method_changeState_0;
    private static Method $method_changeStateMessage_1;
    private static Method $method_getConfigs_2;
    private static Method $method_getData_3;
    private static Method $method_getDomain_4;
    private static Method $method_getServerInfo_5;
    private static Method $method_getServerLocation_6;
    private static Method $method_getServerName_7;
    private static Method $method_isOnline_8;
    private static Method $method_listenerWasAdded_9;
    private static Method $method_listenerWasRemoved_10;
    private static Method $method_ping_11;
    private static Method $method_requestPresenceInfo_12;
    private static Method $method_setUniqueId_13;
    private static Method $method_shutdownServer_14;
    private static Method $method_startServer_15;
    private static Method $method_subscribe_16;
    private static Method $method_unsubscribe_17;
    
    /**
     * Each Class field stays null until its first use in the static block, where class$ fills it
     * so later lookups reuse the same Class instead of loading it again.
     */
    static Class class$com$belbenex$foundation$SynchronousPresenceService;
    
    static Class class$com$belbenex$foundation$RequestToken;
    
    /**
     * Holds the array class User[], loaded by its binary name "[Lcom.belbenex.foundation.User;"
     * because Class.forName needs that form for arrays.
     */
    static Class class$com$belbenex$foundation$User$array;
    
    /**
     * Used only as the third parameter type of changeState and changeStateMessage.
     */
    static Class class$com$belbenex$foundation$UserPresenceAttribute;
    
    static Class class$java$lang$String;
    
    static Class class$com$belbenex$common$remoteservice$ServerReference;
    
    static Class class$com$belbenex$common$remoteservice$ServerReferenceListener;
    
    /**
     * Only getDomain is looked up on this interface.
     */
    static Class class$com$belbenex$foundation$PLService;
    
    /**
     * Supplies the startServer and shutdownServer lookups.
     */
    static Class class$com$belbenex$common$remoteservice$RemoteServerControl;
    
    /**
     * The single-user parameter type, used as the second argument of subscribe and unsubscribe
     * alongside a User[].
     */
    static Class class$com$belbenex$foundation$User;
    
    static {
        // getMethod matches parameter types exactly, so each Class array must list the declared
        // types in declared order; adding a parameter to an interface method without updating its
        // array here makes class initialization fail.
        try {
            // Resolves changeState(RequestToken, User[], UserPresenceAttribute) on
            // SynchronousPresenceService; the same three types reappear with a String for
            // changeStateMessage below.
            $method_changeState_0 = (class$com$belbenex$foundation$SynchronousPresenceService != null ? class$com$belbenex$foundation$SynchronousPresenceService : (class$com$belbenex$foundation$SynchronousPresenceService = class$("com.belbenex.foundation.SynchronousPresenceService"))).
                getMethod("changeState", new java.lang.Class[] {(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = class$("com.belbenex.foundation.RequestToken"))), (class$com$belbenex$foundation$User$array != null ? class$com$belbenex$foundation$User$array : (class$com$belbenex$foundation$User$array = class$("[Lcom.belbenex.foundation.User;"))), (class$com$belbenex$foundation$UserPresenceAttribute != null ? class$com$belbenex$foundation$UserPresenceAttribute : (class$com$belbenex$foundation$UserPresenceAttribute = class$("com.belbenex.foundation.UserPresenceAttribute")))});
            $method_changeStateMessage_1 = (class$com$belbenex$foundation$SynchronousPresenceService != null ? class$com$belbenex$foundation$SynchronousPresenceService : (class$com$belbenex$foundation$SynchronousPresenceService = class$("com.belbenex.foundation.SynchronousPresenceService"))).
                getMethod("changeStateMessage", new java.lang.Class[] {(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = class$("com.belbenex.foundation.RequestToken"))), (class$com$belbenex$foundation$User$array != null ? class$com$belbenex$foundation$User$array : (class$com$belbenex$foundation$User$array = class$("[Lcom.belbenex.foundation.User;"))), (class$com$belbenex$foundation$UserPresenceAttribute != null ? class$com$belbenex$foundation$UserPresenceAttribute : (class$com$belbenex$foundation$UserPresenceAttribute = class$("com.belbenex.foundation.UserPresenceAttribute"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))});
            // An empty Class array selects the no-argument overload of getConfigs.
            $method_getConfigs_2 = (class$com$belbenex$common$remoteservice$ServerReference != null ? class$com$belbenex$common$remoteservice$ServerReference : (class$com$belbenex$common$remoteservice$ServerReference = class$("com.belbenex.common.remoteservice.ServerReference"))).
                getMethod("getConfigs", new java.lang.Class[] {});
            $method_getData_3 = (class$com$belbenex$common$remoteservice$ServerReference != null ? class$com$belbenex$common$remoteservice$ServerReference : (class$com$belbenex$common$remoteservice$ServerReference = class$("com.belbenex.common.remoteservice.ServerReference"))).
                getMethod("getData", new java.lang.Class[] {(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))});
            // getDomain comes from PLService rather than SynchronousPresenceService, so the Method
            // is taken from the interface that declares it.
            $method_getDomain_4 = (class$com$belbenex$foundation$PLService != null ? class$com$belbenex$foundation$PLService : (class$com$belbenex$foundation$PLService = class$("com.belbenex.foundation.PLService"))).
                getMethod("getDomain", new java.lang.Class[] {(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = class$("com.belbenex.foundation.RequestToken")))});
            $method_getServerInfo_5 = (class$com$belbenex$common$remoteservice$ServerReference != null ? class$com$belbenex$common$remoteservice$ServerReference : (class$com$belbenex$common$remoteservice$ServerReference = class$("com.belbenex.common.remoteservice.ServerReference"))).
                getMethod("getServerInfo", new java.lang.Class[] {});
            $method_getServerLocation_6 = (class$com$belbenex$common$remoteservice$ServerReference != null ? class$com$belbenex$common$remoteservice$ServerReference : (class$com$belbenex$common$remoteservice$ServerReference = class$("com.belbenex.common.remoteservice.ServerReference"))).
                getMethod("getServerLocation", new java.lang.Class[] {});
            $method_getServerName_7 = (class$com$belbenex$common$remoteservice$ServerReference != null ? class$com$belbenex$common$remoteservice$ServerReference : (class$com$belbenex$common$remoteservice$ServerReference = class$("com.belbenex.common.remoteservice.ServerReference"))).
                getMethod("getServerName", new java.lang.Class[] {});
            $method_isOnline_8 = (class$com$belbenex$common$remoteservice$ServerReference != null ? class$com$belbenex$common$remoteservice$ServerReference : (class$com$belbenex$common$remoteservice$ServerReference = class$("com.belbenex.common.remoteservice.ServerReference"))).
                getMethod("isOnline", new java.lang.Class[] {});
            // Boolean.TYPE is the Class of the primitive boolean, matching the declared boolean
            // parameter; Boolean.class would not match and getMethod would throw.
            $method_listenerWasAdded_9 = (class$com$belbenex$common$remoteservice$ServerReference != null ? class$com$belbenex$common$remoteservice$ServerReference : (class$com$belbenex$common$remoteservice$ServerReference = class$("com.belbenex.common.remoteservice.ServerReference"))).
                getMethod("listenerWasAdded", new java.lang.Class[] {(class$com$belbenex$common$remoteservice$ServerReferenceListener != null ? class$com$belbenex$common$remoteservice$ServerReferenceListener : (class$com$belbenex$common$remoteservice$ServerReferenceListener = class$("com.belbenex.common.remoteservice.ServerReferenceListener"))), Boolean.TYPE});
            $method_listenerWasRemoved_10 = (class$com$belbenex$common$remoteservice$ServerReference != null ? class$com$belbenex$common$remoteservice$ServerReference : (class$com$belbenex$common$remoteservice$ServerReference = class$("com.belbenex.common.remoteservice.ServerReference"))).
                getMethod("listenerWasRemoved", new java.lang.Class[] {(class$com$belbenex$common$remoteservice$ServerReferenceListener != null ? class$com$belbenex$common$remoteservice$ServerReferenceListener : (class$com$belbenex$common$remoteservice$ServerReferenceListener = class$("com.belbenex.common.remoteservice.ServerReferenceListener"))), Boolean.TYPE});
            $method_ping_11 = (class$com$belbenex$common$remoteservice$ServerReference != null ? class$com$belbenex$common$remoteservice$ServerReference : (class$com$belbenex$common$remoteservice$ServerReference = class$("com.belbenex.common.remoteservice.ServerReference"))).
                getMethod("ping", new java.lang.Class[] {});
            // requestPresenceInfo takes (RequestToken, User[]) with no single User, unlike
            // subscribe and unsubscribe.
            $method_requestPresenceInfo_12 = (class$com$belbenex$foundation$SynchronousPresenceService != null ? class$com$belbenex$foundation$SynchronousPresenceService : (class$com$belbenex$foundation$SynchronousPresenceService = class$("com.belbenex.foundation.SynchronousPresenceService"))).
                getMethod("requestPresenceInfo", new java.lang.Class[] {(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = class$("com.belbenex.foundation.RequestToken"))), (class$com$belbenex$foundation$User$array != null ? class$com$belbenex$foundation$User$array : (class$com$belbenex$foundation$User$array = class$("[Lcom.belbenex.foundation.User;")))});
            $method_setUniqueId_13 = (class$com$belbenex$common$remoteservice$ServerReference != null ? class$com$belbenex$common$remoteservice$ServerReference : (class$com$belbenex$common$remoteservice$ServerReference = class$("com.belbenex.common.remoteservice.ServerReference"))).
                getMethod("setUniqueId", new java.lang.Class[] {(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))});
            $method_shutdownServer_14 = (class$com$belbenex$common$remoteservice$RemoteServerControl != null ? class$com$belbenex$common$remoteservice$RemoteServerControl : (class$com$belbenex$common$remoteservice$RemoteServerControl = class$("com.belbenex.common.remoteservice.RemoteServerControl"))).
                getMethod("shutdownServer", new java.lang.Class[] {});
            $method_startServer_15 = (class$com$belbenex$common$remoteservice$RemoteServerControl != null ? class$com$belbenex$common$remoteservice$RemoteServerControl : (class$com$belbenex$common$remoteservice$RemoteServerControl = class$("com.belbenex.common.remoteservice.RemoteServerControl"))).
                getMethod("startServer", new java.lang.Class[] {});
            // subscribe and unsubscribe share the parameter list (RequestToken, User, User[]), so
            // only the method name differs between these two lookups.
            $method_subscribe_16 = (class$com$belbenex$foundation$SynchronousPresenceService != null ? class$com$belbenex$foundation$SynchronousPresenceService : (class$com$belbenex$foundation$SynchronousPresenceService = class$("com.belbenex.foundation.SynchronousPresenceService"))).
                getMethod("subscribe", new java.lang.Class[] {(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = class$("com.belbenex.foundation.RequestToken"))), (class$com$belbenex$foundation$User != null ? class$com$belbenex$foundation$User : (class$com$belbenex$foundation$User = class$("com.belbenex.foundation.User"))), (class$com$belbenex$foundation$User$array != null ? class$com$belbenex$foundation$User$array : (class$com$belbenex$foundation$User$array = class$("[Lcom.belbenex.foundation.User;")))});
            $method_unsubscribe_17 = (class$com$belbenex$foundation$SynchronousPresenceService != null ? class$com$belbenex$foundation$SynchronousPresenceService : (class$com$belbenex$foundation$SynchronousPresenceService = class$("com.belbenex.foundation.SynchronousPresenceService"))).
                getMethod("unsubscribe", new java.lang.Class[] {(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = class$("com.belbenex.foundation.RequestToken"))), (class$com$belbenex$foundation$User != null ? class$com$belbenex$foundation$User : (class$com$belbenex$foundation$User = class$("com.belbenex.foundation.User"))), (class$com$belbenex$foundation$User$array != null ? class$com$belbenex$foundation$User$array : (class$com$belbenex$foundation$User$array = class$("[Lcom.belbenex.foundation.User;")))});
        }
        catch (NoSuchMethodException e) {
            // Turning the checked exception into an Error makes static initialization fail, so the
            // class cannot be used with an unresolved Method field.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /**
     * The RemoteRef given here is kept by RemoteStub as ref, and every method below routes its
     * call through it.
     */
    public SynchronousPresenceServiceImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    public void changeState(RequestToken rt, User[] us, UserPresenceAttribute upa) throws Exception {
        // Arguments travel in declared order; the long must match what the server expects for
        // changeState, and because the method is void the result of invoke is discarded.
        ref.invoke(this, $method_changeState_0, new java.lang.Object[] {rt, us, upa}, -3414283379830222015L);
    }
    
    public void changeStateMessage(RequestToken rt, User[] us, UserPresenceAttribute upa, String string) throws Exception {
        // The String is appended after the three changeState arguments, matching the four-type
        // array used in its lookup.
        ref.invoke(this, $method_changeStateMessage_1, new java.lang.Object[] {rt, us, upa, string}, 8411283151794295136L);
    }
    
    // Loads a class by name, turning a missing class into an error.
    static Class class$(String className) {
        // NoClassDefFoundError is unchecked, which lets the inline lookups in the static block
        // call this without their own handlers while still keeping the original message.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    public String[] getConfigs() throws Exception {
        // No-argument methods pass null instead of an empty array; the Object returned by invoke
        // is cast to String[], so any other type from the server raises ClassCastException here.
        Object object = ref.invoke(this, $method_getConfigs_2, null, -2923657117290233134L);
        return (String[])object;
    }
    
    public String getData(String string) throws Exception {
        // The single String argument is wrapped in a one-element array.
        Object object = ref.invoke(this, $method_getData_3, new java.lang.Object[] {string}, -6379829477555263880L);
        return (String)object;
    }
    
    public URI getDomain(RequestToken rt) throws Exception {
        // The returned Object is cast to the package's own URI type, not java.net.URI.
        Object object = ref.invoke(this, $method_getDomain_4, new java.lang.Object[] {rt}, -6058161744663988269L);
        return (URI)object;
    }
    
    public ServerInfo getServerInfo() throws Exception {
        // The result is cast to ServerInfo; its contents depend entirely on what the remote side
        // returns.
        Object object = ref.invoke(this, $method_getServerInfo_5, null, 1956221194280617205L);
        return (ServerInfo)object;
    }
    
    public URL getServerLocation() throws Exception {
        // The result is cast to java.net.URL.
        Object object = ref.invoke(this, $method_getServerLocation_6, null, 4581320653393564654L);
        return (URL)object;
    }
    
    public String getServerName() throws Exception {
        // The result is cast to String in the same way as getData.
        Object object = ref.invoke(this, $method_getServerName_7, null, -8860807504110107708L);
        return (String)object;
    }
    
    public boolean isOnline() throws Exception {
        Object object = ref.invoke(this, $method_isOnline_8, null, 5707437830134521699L);
        // A boolean result comes back from invoke as a Boolean and is unboxed here.
        return ((Boolean)object).booleanValue();
    }
    
    public void listenerWasAdded(ServerReferenceListener serverReferenceListener, boolean bool) throws Exception {
        // The primitive flag is boxed because an Object array cannot hold primitives; the listener
        // object is passed as given.
        ref.invoke(this, $method_listenerWasAdded_9, new java.lang.Object[] {serverReferenceListener, new Boolean(bool)}, -7828170435902722472L);
    }
    
    public void listenerWasRemoved(ServerReferenceListener serverReferenceListener, boolean bool) throws Exception {
        // This mirrors listenerWasAdded with its own Method and long, so the two calls are told
        // apart on the server only by those values.
        ref.invoke(this, $method_listenerWasRemoved_10, new java.lang.Object[] {serverReferenceListener, new Boolean(bool)}, 6034899429404372457L);
    }
    
    public boolean ping() throws Exception {
        Object object = ref.invoke(this, $method_ping_11, null, 587447140426392889L);
        // The boxed result is unboxed as in isOnline.
        return ((Boolean)object).booleanValue();
    }
    
    public User[] requestPresenceInfo(RequestToken rt, User[] us) throws Exception {
        // The User[] is sent as one array argument rather than spread out, and the reply is cast
        // back to User[].
        Object object = ref.
            invoke(this, $method_requestPresenceInfo_12, new java.lang.Object[] {rt, us}, -6045597943970907960L);
        return (User[])object;
    }
    
    public void setUniqueId(String string) throws Exception {
        // Void result, so nothing is read back from invoke.
        ref.invoke(this, $method_setUniqueId_13, new java.lang.Object[] {string}, 3550897417932972438L);
    }
    
    public boolean shutdownServer() throws Exception {
        // shutdownServer is resolved on RemoteServerControl; its boolean reply is unboxed from the
        // Boolean invoke returns.
        Object object = ref.invoke(this, $method_shutdownServer_14, null, -4174229934696990780L);
        return ((Boolean)object).booleanValue();
    }
    
    public boolean startServer() throws Exception {
        // startServer follows the same boxed-boolean path as shutdownServer.
        Object object = ref.invoke(this, $method_startServer_15, null, 5905213081393327959L);
        return ((Boolean)object).booleanValue();
    }
    
    public void subscribe(RequestToken rt, User user, User[] us) throws Exception {
        // The single user and the user array are sent as two separate elements, in that order.
        ref.invoke(this, $method_subscribe_16, new java.lang.Object[] {rt, user, us}, 8665738860925788545L);
    }
    
    public void unsubscribe(RequestToken rt, User user, User[] us) throws Exception {
        // Same argument layout as subscribe; only the Method and the long select the operation.
        ref.invoke(this, $method_unsubscribe_17, new java.lang.Object[] {rt, user, us}, 4442645454010997210L);
    }
}
