/*
 * Client-side RMI proxy for a remote user server: each public method forwards its call through the
 * inherited RemoteRef and returns whatever the server sends back. A static initializer runs once
 * per class load and resolves one reflective Method per remote operation from the interface that
 * declares it, caching the Class objects it loads in static fields as it goes. At call time a
 * method boxes any primitive arguments, packs all arguments into an Object array and calls
 * ref.invoke with its cached Method and a fixed 64-bit method hash. The reply arrives as an Object
 * and is cast or unboxed to the declared return type.
 */
package com.belbenex.user_server.remote;

/**
 * Final class whose only per-instance state is the RemoteRef held by RemoteStub; everything else
 * is the static Method table and the hash constants in each method body. Because RemoteStub is
 * Serializable, an instance can be passed between JVMs and used on the receiving side as a local
 * proxy for the remote server. The four implemented interfaces decide which methods a caller can
 * reach through a reference typed as any one of them.
 */
public final class SynchronousUserServiceImpl_Stub
    extends java.rmi.server.RemoteStub
    implements com.belbenex.common.server.UserServer, com.belbenex.common.remoteservice.ServerReference, com.belbenex.common.remoteservice.RemoteServerControl, java.rmi.Remote
{
    /**
     * Stubs are serialized when handed between JVMs, so this explicit value pins the stream
     * identity of the class. Both ends must load a class with the same value, or deserialization
     * fails with an InvalidClassException instead of quietly accepting a mismatched layout.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Each $method_ field holds the reflective Method for one remote operation, and the numeric
     * suffix is unique across the fields, so overloads get separate slots. All are assigned once
     * in the static initializer and only read afterwards. Class initialization finishes before any
     * constructor or instance method of this class can run, so every invocation sees them fully
     * set.
     */
    private static java.lang.reflect.Method $method_addUserServiceListener_0;
    private static java.lang.reflect.Method $method_bulkRegistration_1;
    private static java.lang.reflect.Method $method_cacheNewState_2;
    private static java.lang.reflect.Method $method_cacheNewStateMessage_3;
    private static java.lang.reflect.Method $method_changeAccountStatus_4;
    private static java.lang.reflect.Method $method_changePassword_5;
    /**
     * Second changePassword overload. It takes the user as a String where the first overload takes
     * a User object, so it is resolved with a different parameter list and sent with a different
     * hash, and the server can tell the two calls apart.
     */
    private static java.lang.reflect.Method $method_changePassword_6;
    private static java.lang.reflect.Method $method_changeUserName_7;
    private static java.lang.reflect.Method $method_createDefaultPrefsFile_8;
    private static java.lang.reflect.Method $method_getADConfiguration_9;
    private static java.lang.reflect.Method $method_getConfigs_10;
    private static java.lang.reflect.Method $method_getData_11;
    private static java.lang.reflect.Method $method_getDomain_12;
    private static java.lang.reflect.Method $method_getPendingUsers_13;
    private static java.lang.reflect.Method $method_getPermAdminGroupsForUser_14;
    private static java.lang.reflect.Method $method_getPermGroupsForUser_15;
    private static java.lang.reflect.Method $method_getServerInfo_16;
    private static java.lang.reflect.Method $method_getServerLocation_17;
    private static java.lang.reflect.Method $method_getServerName_18;
    private static java.lang.reflect.Method $method_getUserByID_19;
    private static java.lang.reflect.Method $method_getUserByLogin_20;
    private static java.lang.reflect.Method $method_getUserByName_21;
    private static java.lang.reflect.Method $method_getUsersByDN_22;
    private static java.lang.reflect.Method $method_getUsersByID_23;
    private static java.lang.reflect.Method $method_getUsersByLogin_24;
    private static java.lang.reflect.Method $method_getUsersByName_25;
    private static java.lang.reflect.Method $method_getUsersByNameStartString_26;
    private static java.lang.reflect.Method $method_getUsersByValues_27;
    private static java.lang.reflect.Method $method_getUsersLikeName_28;
    private static java.lang.reflect.Method $method_isConfiguredForActiveDirectory_29;
    private static java.lang.reflect.Method $method_isConfiguredForActiveDirectoryAttributes_30;
    private static java.lang.reflect.Method $method_isOnline_31;
    private static java.lang.reflect.Method $method_isUsernameDefined_32;
    private static java.lang.reflect.Method $method_listenerWasAdded_33;
    private static java.lang.reflect.Method $method_listenerWasRemoved_34;
    private static java.lang.reflect.Method $method_ping_35;
    private static java.lang.reflect.Method $method_registerUser_36;
    private static java.lang.reflect.Method $method_removeUserServiceListener_37;
    private static java.lang.reflect.Method $method_requestAllTimeZones_38;
    private static java.lang.reflect.Method $method_requestAllUsers_39;
    /**
     * Overload of requestAllUsers that adds a UserAttributeValuePair[] parameter after the
     * UserAttribute[] one; it keeps its own Method and hash, separate from the two-argument form
     * held in the field above.
     */
    private static java.lang.reflect.Method $method_requestAllUsers_40;
    private static java.lang.reflect.Method $method_requestUserInfo_41;
    private static java.lang.reflect.Method $method_setAttribute_42;
    /**
     * Overload of setAttribute that takes a User[] instead of a single User and returns User[].
     * Only the parameter list resolved at the matching getMethod call tells it apart from the
     * single-user form above.
     */
    private static java.lang.reflect.Method $method_setAttribute_43;
    private static java.lang.reflect.Method $method_setAttributes_44;
    private static java.lang.reflect.Method $method_setUniqueId_45;
    private static java.lang.reflect.Method $method_shutdownServer_46;
    private static java.lang.reflect.Method $method_startServer_47;
    private static java.lang.reflect.Method $method_subscribe_48;
    private static java.lang.reflect.Method $method_synchronizeUser_49;
    private static java.lang.reflect.Method $method_unsubscribe_50;
    private static java.lang.reflect.Method $method_updateAuthLogin_51;
    
    // lazily resolved classes used to look up the remote methods
    static java.lang.Class $class$com$belbenex$foundation$SynchronousUserService;
    /**
     * Each $class$ field starts out null and is filled the first time an expression in the static
     * initializer needs it, so later lookups reuse the same Class instead of calling Class.forName
     * again. RequestToken, for example, is loaded once even though it appears in most of the
     * parameter lists below.
     */
    static java.lang.Class $class$com$belbenex$foundation$RequestToken;
    static java.lang.Class $class$com$belbenex$foundation$UserServiceListener;
    /**
     * Fields whose names end in $Array cache array classes. These are resolved with Class.forName
     * on the JVM's name for the array class, since a plain source-style class name cannot name an
     * array type.
     */
    static java.lang.Class $class$com$belbenex$foundation$SynchronousUserService$UserRegistrationData$Array;
    static java.lang.Class $class$com$belbenex$foundation$PresenceState$Array;
    static java.lang.Class $class$com$belbenex$foundation$User$Array;
    static java.lang.Class $class$com$belbenex$foundation$UserAccountStatusAttribute;
    static java.lang.Class $class$java$lang$String;
    static java.lang.Class $class$com$belbenex$foundation$User;
    static java.lang.Class $class$com$belbenex$foundation$Group$Array;
    static java.lang.Class $class$com$belbenex$common$remoteservice$ServerReference;
    static java.lang.Class $class$com$belbenex$foundation$PLService;
    static java.lang.Class $class$java$lang$String$Array;
    /**
     * Class for int[], loaded by its JVM array name. A single int parameter needs no cache field
     * like this because Integer.TYPE already supplies the primitive class.
     */
    static java.lang.Class $class$int$Array;
    static java.lang.Class $class$java$lang$Object$Array;
    static java.lang.Class $class$com$belbenex$foundation$UserAttribute$Array;
    /**
     * CompareType is a nested type, so it is loaded by its binary name with a dollar sign between
     * outer and inner class. Class.forName does not accept the dotted source form for nested
     * classes.
     */
    static java.lang.Class $class$com$belbenex$foundation$UserAttributeValuePair$CompareType;
    static java.lang.Class $class$com$belbenex$common$remoteservice$ServerReferenceListener;
    static java.lang.Class $class$com$belbenex$common$server$UserServer;
    static java.lang.Class $class$com$belbenex$foundation$UserAttributeValuePair$Array;
    static java.lang.Class $class$com$belbenex$foundation$UserAttribute;
    static java.lang.Class $class$java$lang$Object;
    static java.lang.Class $class$com$belbenex$common$remoteservice$RemoteServerControl;
    static java.lang.Class $class$com$belbenex$foundation$UserAuthTypeAttribute;
    
    static {
        // One try block covers every lookup, so if any single signature cannot be found the whole
        // initializer aborts. No later field is assigned in that case, and the class never
        // finishes initializing.
        try {
            // Pattern repeated in every assignment below: a conditional expression returns the
            // cached Class if its field is non-null, otherwise it loads the class through $class$
            // and stores it in that field within the same expression. getMethod then finds the
            // public method by name and exact parameter types, so each Class array has to list the
            // parameter types in the order they are declared, with the RequestToken first where
            // one is taken.
            $method_addUserServiceListener_0 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("addUserServiceListener", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$UserServiceListener != null ? $class$com$belbenex$foundation$UserServiceListener : ($class$com$belbenex$foundation$UserServiceListener = $class$("com.belbenex.foundation.UserServiceListener"))});
            // The second parameter is an array of a nested type, so its name combines both
            // conventions: the leading bracket and L mark an object array, the trailing semicolon
            // closes the element name, and the dollar sign separates outer and inner class.
            $method_bulkRegistration_1 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("bulkRegistration", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$SynchronousUserService$UserRegistrationData$Array != null ? $class$com$belbenex$foundation$SynchronousUserService$UserRegistrationData$Array : ($class$com$belbenex$foundation$SynchronousUserService$UserRegistrationData$Array = $class$("[Lcom.belbenex.foundation.SynchronousUserService$UserRegistrationData;"))});
            $method_cacheNewState_2 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("cacheNewState", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$PresenceState$Array != null ? $class$com$belbenex$foundation$PresenceState$Array : ($class$com$belbenex$foundation$PresenceState$Array = $class$("[Lcom.belbenex.foundation.PresenceState;"))});
            $method_cacheNewStateMessage_3 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("cacheNewStateMessage", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$PresenceState$Array != null ? $class$com$belbenex$foundation$PresenceState$Array : ($class$com$belbenex$foundation$PresenceState$Array = $class$("[Lcom.belbenex.foundation.PresenceState;"))});
            // changeAccountStatus takes four parameters: token, a User array, a
            // UserAccountStatusAttribute and a String. The array class for User is cached here and
            // reused by requestUserInfo, setAttribute and unsubscribe further down.
            $method_changeAccountStatus_4 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("changeAccountStatus", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$User$Array != null ? $class$com$belbenex$foundation$User$Array : ($class$com$belbenex$foundation$User$Array = $class$("[Lcom.belbenex.foundation.User;")), $class$com$belbenex$foundation$UserAccountStatusAttribute != null ? $class$com$belbenex$foundation$UserAccountStatusAttribute : ($class$com$belbenex$foundation$UserAccountStatusAttribute = $class$("com.belbenex.foundation.UserAccountStatusAttribute")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            $method_changePassword_5 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("changePassword", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$User != null ? $class$com$belbenex$foundation$User : ($class$com$belbenex$foundation$User = $class$("com.belbenex.foundation.User")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            $method_changePassword_6 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("changePassword", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            $method_changeUserName_7 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("changeUserName", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$User != null ? $class$com$belbenex$foundation$User : ($class$com$belbenex$foundation$User = $class$("com.belbenex.foundation.User")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            $method_createDefaultPrefsFile_8 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("createDefaultPrefsFile", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$User != null ? $class$com$belbenex$foundation$User : ($class$com$belbenex$foundation$User = $class$("com.belbenex.foundation.User")), $class$com$belbenex$foundation$Group$Array != null ? $class$com$belbenex$foundation$Group$Array : ($class$com$belbenex$foundation$Group$Array = $class$("[Lcom.belbenex.foundation.Group;"))});
            $method_getADConfiguration_9 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getADConfiguration", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken"))});
            // The server-management calls, starting with getConfigs, are looked up on
            // ServerReference rather than SynchronousUserService. An empty Class array matches
            // only a method that takes no parameters.
            $method_getConfigs_10 = ($class$com$belbenex$common$remoteservice$ServerReference != null ? $class$com$belbenex$common$remoteservice$ServerReference : ($class$com$belbenex$common$remoteservice$ServerReference = $class$("com.belbenex.common.remoteservice.ServerReference"))).getMethod("getConfigs", new java.lang.Class[] {});
            $method_getData_11 = ($class$com$belbenex$common$remoteservice$ServerReference != null ? $class$com$belbenex$common$remoteservice$ServerReference : ($class$com$belbenex$common$remoteservice$ServerReference = $class$("com.belbenex.common.remoteservice.ServerReference"))).getMethod("getData", new java.lang.Class[] {$class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            // getDomain is the only operation resolved from PLService. Its Method object therefore
            // belongs to that interface, and the hash sent with it at call time is what selects
            // the operation on the server.
            $method_getDomain_12 = ($class$com$belbenex$foundation$PLService != null ? $class$com$belbenex$foundation$PLService : ($class$com$belbenex$foundation$PLService = $class$("com.belbenex.foundation.PLService"))).getMethod("getDomain", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken"))});
            $method_getPendingUsers_13 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getPendingUsers", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken"))});
            // Integer.TYPE is the Class object for primitive int, which getMethod needs to match
            // an int parameter. Integer.class would name a different signature and throw
            // NoSuchMethodException here.
            $method_getPermAdminGroupsForUser_14 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getPermAdminGroupsForUser", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), Integer.TYPE});
            $method_getPermGroupsForUser_15 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getPermGroupsForUser", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), Integer.TYPE});
            $method_getServerInfo_16 = ($class$com$belbenex$common$remoteservice$ServerReference != null ? $class$com$belbenex$common$remoteservice$ServerReference : ($class$com$belbenex$common$remoteservice$ServerReference = $class$("com.belbenex.common.remoteservice.ServerReference"))).getMethod("getServerInfo", new java.lang.Class[] {});
            $method_getServerLocation_17 = ($class$com$belbenex$common$remoteservice$ServerReference != null ? $class$com$belbenex$common$remoteservice$ServerReference : ($class$com$belbenex$common$remoteservice$ServerReference = $class$("com.belbenex.common.remoteservice.ServerReference"))).getMethod("getServerLocation", new java.lang.Class[] {});
            $method_getServerName_18 = ($class$com$belbenex$common$remoteservice$ServerReference != null ? $class$com$belbenex$common$remoteservice$ServerReference : ($class$com$belbenex$common$remoteservice$ServerReference = $class$("com.belbenex.common.remoteservice.ServerReference"))).getMethod("getServerName", new java.lang.Class[] {});
            $method_getUserByID_19 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getUserByID", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), Integer.TYPE});
            $method_getUserByLogin_20 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getUserByLogin", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            $method_getUserByName_21 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getUserByName", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            $method_getUsersByDN_22 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getUsersByDN", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$String$Array != null ? $class$java$lang$String$Array : ($class$java$lang$String$Array = $class$("[Ljava.lang.String;"))});
            $method_getUsersByID_23 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getUsersByID", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$int$Array != null ? $class$int$Array : ($class$int$Array = $class$("[I"))});
            $method_getUsersByLogin_24 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getUsersByLogin", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$String$Array != null ? $class$java$lang$String$Array : ($class$java$lang$String$Array = $class$("[Ljava.lang.String;"))});
            $method_getUsersByName_25 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getUsersByName", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$String$Array != null ? $class$java$lang$String$Array : ($class$java$lang$String$Array = $class$("[Ljava.lang.String;"))});
            $method_getUsersByNameStartString_26 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getUsersByNameStartString", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            // getUsersByValues takes the values as Object[] before the UserAttribute[], then a
            // CompareType. The Object array built at call time must keep the same order, because
            // the server matches arguments by position.
            $method_getUsersByValues_27 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getUsersByValues", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$Object$Array != null ? $class$java$lang$Object$Array : ($class$java$lang$Object$Array = $class$("[Ljava.lang.Object;")), $class$com$belbenex$foundation$UserAttribute$Array != null ? $class$com$belbenex$foundation$UserAttribute$Array : ($class$com$belbenex$foundation$UserAttribute$Array = $class$("[Lcom.belbenex.foundation.UserAttribute;")), $class$com$belbenex$foundation$UserAttributeValuePair$CompareType != null ? $class$com$belbenex$foundation$UserAttributeValuePair$CompareType : ($class$com$belbenex$foundation$UserAttributeValuePair$CompareType = $class$("com.belbenex.foundation.UserAttributeValuePair$CompareType"))});
            $method_getUsersLikeName_28 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("getUsersLikeName", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            $method_isConfiguredForActiveDirectory_29 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("isConfiguredForActiveDirectory", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken"))});
            $method_isConfiguredForActiveDirectoryAttributes_30 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("isConfiguredForActiveDirectoryAttributes", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken"))});
            $method_isOnline_31 = ($class$com$belbenex$common$remoteservice$ServerReference != null ? $class$com$belbenex$common$remoteservice$ServerReference : ($class$com$belbenex$common$remoteservice$ServerReference = $class$("com.belbenex.common.remoteservice.ServerReference"))).getMethod("isOnline", new java.lang.Class[] {});
            $method_isUsernameDefined_32 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("isUsernameDefined", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            // Boolean.TYPE matches the primitive boolean second parameter of listenerWasAdded and
            // listenerWasRemoved. At call time the boolean travels boxed as a Boolean.
            $method_listenerWasAdded_33 = ($class$com$belbenex$common$remoteservice$ServerReference != null ? $class$com$belbenex$common$remoteservice$ServerReference : ($class$com$belbenex$common$remoteservice$ServerReference = $class$("com.belbenex.common.remoteservice.ServerReference"))).getMethod("listenerWasAdded", new java.lang.Class[] {$class$com$belbenex$common$remoteservice$ServerReferenceListener != null ? $class$com$belbenex$common$remoteservice$ServerReferenceListener : ($class$com$belbenex$common$remoteservice$ServerReferenceListener = $class$("com.belbenex.common.remoteservice.ServerReferenceListener")), Boolean.TYPE});
            $method_listenerWasRemoved_34 = ($class$com$belbenex$common$remoteservice$ServerReference != null ? $class$com$belbenex$common$remoteservice$ServerReference : ($class$com$belbenex$common$remoteservice$ServerReference = $class$("com.belbenex.common.remoteservice.ServerReference"))).getMethod("listenerWasRemoved", new java.lang.Class[] {$class$com$belbenex$common$remoteservice$ServerReferenceListener != null ? $class$com$belbenex$common$remoteservice$ServerReferenceListener : ($class$com$belbenex$common$remoteservice$ServerReferenceListener = $class$("com.belbenex.common.remoteservice.ServerReferenceListener")), Boolean.TYPE});
            $method_ping_35 = ($class$com$belbenex$common$remoteservice$ServerReference != null ? $class$com$belbenex$common$remoteservice$ServerReference : ($class$com$belbenex$common$remoteservice$ServerReference = $class$("com.belbenex.common.remoteservice.ServerReference"))).getMethod("ping", new java.lang.Class[] {});
            // registerUser has eight parameters, the longest list here, mixing strings, two
            // parallel arrays, a primitive boolean and a String array. The order resolved here
            // must match the Object array built in registerUser below element for element.
            $method_registerUser_36 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("registerUser", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String")), $class$com$belbenex$foundation$UserAttribute$Array != null ? $class$com$belbenex$foundation$UserAttribute$Array : ($class$com$belbenex$foundation$UserAttribute$Array = $class$("[Lcom.belbenex.foundation.UserAttribute;")), $class$java$lang$Object$Array != null ? $class$java$lang$Object$Array : ($class$java$lang$Object$Array = $class$("[Ljava.lang.Object;")), Boolean.TYPE, $class$java$lang$String$Array != null ? $class$java$lang$String$Array : ($class$java$lang$String$Array = $class$("[Ljava.lang.String;")), $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            $method_removeUserServiceListener_37 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("removeUserServiceListener", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$UserServiceListener != null ? $class$com$belbenex$foundation$UserServiceListener : ($class$com$belbenex$foundation$UserServiceListener = $class$("com.belbenex.foundation.UserServiceListener"))});
            // requestAllTimeZones is resolved from UserServer itself and is one of the few
            // operations that takes no RequestToken.
            $method_requestAllTimeZones_38 = ($class$com$belbenex$common$server$UserServer != null ? $class$com$belbenex$common$server$UserServer : ($class$com$belbenex$common$server$UserServer = $class$("com.belbenex.common.server.UserServer"))).getMethod("requestAllTimeZones", new java.lang.Class[] {});
            $method_requestAllUsers_39 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("requestAllUsers", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$UserAttribute$Array != null ? $class$com$belbenex$foundation$UserAttribute$Array : ($class$com$belbenex$foundation$UserAttribute$Array = $class$("[Lcom.belbenex.foundation.UserAttribute;"))});
            // Resolves the three-argument requestAllUsers. Resolving it by exact parameter types
            // keeps it from being confused with the two-argument overload on the line above.
            $method_requestAllUsers_40 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("requestAllUsers", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$UserAttribute$Array != null ? $class$com$belbenex$foundation$UserAttribute$Array : ($class$com$belbenex$foundation$UserAttribute$Array = $class$("[Lcom.belbenex.foundation.UserAttribute;")), $class$com$belbenex$foundation$UserAttributeValuePair$Array != null ? $class$com$belbenex$foundation$UserAttributeValuePair$Array : ($class$com$belbenex$foundation$UserAttributeValuePair$Array = $class$("[Lcom.belbenex.foundation.UserAttributeValuePair;"))});
            $method_requestUserInfo_41 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("requestUserInfo", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$User$Array != null ? $class$com$belbenex$foundation$User$Array : ($class$com$belbenex$foundation$User$Array = $class$("[Lcom.belbenex.foundation.User;")), $class$com$belbenex$foundation$UserAttribute$Array != null ? $class$com$belbenex$foundation$UserAttribute$Array : ($class$com$belbenex$foundation$UserAttribute$Array = $class$("[Lcom.belbenex.foundation.UserAttribute;"))});
            $method_setAttribute_42 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("setAttribute", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$User != null ? $class$com$belbenex$foundation$User : ($class$com$belbenex$foundation$User = $class$("com.belbenex.foundation.User")), $class$com$belbenex$foundation$UserAttribute != null ? $class$com$belbenex$foundation$UserAttribute : ($class$com$belbenex$foundation$UserAttribute = $class$("com.belbenex.foundation.UserAttribute")), $class$java$lang$Object != null ? $class$java$lang$Object : ($class$java$lang$Object = $class$("java.lang.Object"))});
            $method_setAttribute_43 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("setAttribute", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$User$Array != null ? $class$com$belbenex$foundation$User$Array : ($class$com$belbenex$foundation$User$Array = $class$("[Lcom.belbenex.foundation.User;")), $class$com$belbenex$foundation$UserAttribute != null ? $class$com$belbenex$foundation$UserAttribute : ($class$com$belbenex$foundation$UserAttribute = $class$("com.belbenex.foundation.UserAttribute")), $class$java$lang$Object != null ? $class$java$lang$Object : ($class$java$lang$Object = $class$("java.lang.Object"))});
            $method_setAttributes_44 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("setAttributes", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$User != null ? $class$com$belbenex$foundation$User : ($class$com$belbenex$foundation$User = $class$("com.belbenex.foundation.User")), $class$com$belbenex$foundation$UserAttribute$Array != null ? $class$com$belbenex$foundation$UserAttribute$Array : ($class$com$belbenex$foundation$UserAttribute$Array = $class$("[Lcom.belbenex.foundation.UserAttribute;")), $class$java$lang$Object$Array != null ? $class$java$lang$Object$Array : ($class$java$lang$Object$Array = $class$("[Ljava.lang.Object;"))});
            $method_setUniqueId_45 = ($class$com$belbenex$common$remoteservice$ServerReference != null ? $class$com$belbenex$common$remoteservice$ServerReference : ($class$com$belbenex$common$remoteservice$ServerReference = $class$("com.belbenex.common.remoteservice.ServerReference"))).getMethod("setUniqueId", new java.lang.Class[] {$class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String"))});
            // shutdownServer and startServer both come from RemoteServerControl and take no
            // arguments. Both return a boolean that is unboxed at call time.
            $method_shutdownServer_46 = ($class$com$belbenex$common$remoteservice$RemoteServerControl != null ? $class$com$belbenex$common$remoteservice$RemoteServerControl : ($class$com$belbenex$common$remoteservice$RemoteServerControl = $class$("com.belbenex.common.remoteservice.RemoteServerControl"))).getMethod("shutdownServer", new java.lang.Class[] {});
            $method_startServer_47 = ($class$com$belbenex$common$remoteservice$RemoteServerControl != null ? $class$com$belbenex$common$remoteservice$RemoteServerControl : ($class$com$belbenex$common$remoteservice$RemoteServerControl = $class$("com.belbenex.common.remoteservice.RemoteServerControl"))).getMethod("startServer", new java.lang.Class[] {});
            // subscribe mixes a primitive int with an int[]: the int is matched through
            // Integer.TYPE and the array through the cached int[] class.
            $method_subscribe_48 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("subscribe", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), Integer.TYPE, $class$int$Array != null ? $class$int$Array : ($class$int$Array = $class$("[I"))});
            $method_synchronizeUser_49 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("synchronizeUser", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$User != null ? $class$com$belbenex$foundation$User : ($class$com$belbenex$foundation$User = $class$("com.belbenex.foundation.User"))});
            $method_unsubscribe_50 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("unsubscribe", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), $class$com$belbenex$foundation$User != null ? $class$com$belbenex$foundation$User : ($class$com$belbenex$foundation$User = $class$("com.belbenex.foundation.User")), $class$com$belbenex$foundation$User$Array != null ? $class$com$belbenex$foundation$User$Array : ($class$com$belbenex$foundation$User$Array = $class$("[Lcom.belbenex.foundation.User;"))});
            // Last lookup. updateAuthLogin takes the token, a primitive int, a String and a
            // UserAuthTypeAttribute, and it has no result.
            $method_updateAuthLogin_51 = ($class$com$belbenex$foundation$SynchronousUserService != null ? $class$com$belbenex$foundation$SynchronousUserService : ($class$com$belbenex$foundation$SynchronousUserService = $class$("com.belbenex.foundation.SynchronousUserService"))).getMethod("updateAuthLogin", new java.lang.Class[] {$class$com$belbenex$foundation$RequestToken != null ? $class$com$belbenex$foundation$RequestToken : ($class$com$belbenex$foundation$RequestToken = $class$("com.belbenex.foundation.RequestToken")), Integer.TYPE, $class$java$lang$String != null ? $class$java$lang$String : ($class$java$lang$String = $class$("java.lang.String")), $class$com$belbenex$foundation$UserAuthTypeAttribute != null ? $class$com$belbenex$foundation$UserAuthTypeAttribute : ($class$com$belbenex$foundation$UserAuthTypeAttribute = $class$("com.belbenex.foundation.UserAuthTypeAttribute"))});
        } catch (java.lang.NoSuchMethodException e) {
            // A missing method becomes a NoSuchMethodError. Since that is already an Error, class
            // initialization fails with it directly, the class is marked unusable, and later
            // attempts in the same class loader to use it raise NoClassDefFoundError.
            throw new java.lang.NoSuchMethodError(
                "stub class initialization failed");
        }
    }
    
    // constructors
    public SynchronousUserServiceImpl_Stub(java.rmi.server.RemoteRef ref) {
        // RemoteStub keeps the given RemoteRef in its protected ref field, which every method
        // below calls. The reference carries the endpoint and identity of the remote object, so a
        // stub built with a null ref would fail on its first invocation.
        super(ref);
    }
    
    // methods from remote interfaces
    // implementation of addUserServiceListener(RequestToken, UserServiceListener)
    public void addUserServiceListener(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.UserServiceListener $param_UserServiceListener_2)
        throws java.lang.Exception
    {
        // Arguments to invoke: this stub as the Remote target, the cached Method, the arguments in
        // parameter order, and the hash that identifies the operation on the server. For a void
        // method the returned Object is discarded, and because the method declares throws
        // Exception, anything the server or the transport raises reaches the caller unchanged.
        ref.invoke(this, $method_addUserServiceListener_0, new java.lang.Object[] {$param_RequestToken_1, $param_UserServiceListener_2}, 2256733312642974213L);
    }
    
    // implementation of bulkRegistration(RequestToken, UserRegistrationData[])
    public com.belbenex.foundation.SynchronousUserService.UserRegistrationResult bulkRegistration(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.SynchronousUserService.UserRegistrationData[] $param_arrayOf_UserRegistrationData_2)
        throws java.lang.Exception
    {
        // invoke returns the unmarshalled reply as an Object. The cast to UserRegistrationResult
        // is checked on the client, so a reply of any other type surfaces here as
        // ClassCastException rather than inside the caller.
        Object $result = ref.invoke(this, $method_bulkRegistration_1, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_UserRegistrationData_2}, -9153753915291131530L);
        return (com.belbenex.foundation.SynchronousUserService.UserRegistrationResult) $result;
    }
    
    // implementation of cacheNewState(RequestToken, PresenceState[])
    public com.belbenex.foundation.PresenceState[] cacheNewState(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.PresenceState[] $param_arrayOf_PresenceState_2)
        throws java.lang.Exception
    {
        // The PresenceState[] argument is serialized, so the server works on a copy; any change it
        // makes reaches the caller only through the returned array, cast back to PresenceState[].
        Object $result = ref.invoke(this, $method_cacheNewState_2, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_PresenceState_2}, 1157934727243739712L);
        return (com.belbenex.foundation.PresenceState[]) $result;
    }
    
    // implementation of cacheNewStateMessage(RequestToken, PresenceState[])
    public com.belbenex.foundation.PresenceState[] cacheNewStateMessage(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.PresenceState[] $param_arrayOf_PresenceState_2)
        throws java.lang.Exception
    {
        // Same parameter and return types as cacheNewState, but a different Method and hash, so
        // the server runs a different operation even though the payload is the same shape.
        Object $result = ref.invoke(this, $method_cacheNewStateMessage_3, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_PresenceState_2}, 8865337918873738392L);
        return (com.belbenex.foundation.PresenceState[]) $result;
    }
    
    // implementation of changeAccountStatus(RequestToken, User[], UserAccountStatusAttribute, String)
    public com.belbenex.foundation.User[] changeAccountStatus(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.User[] $param_arrayOf_User_2, com.belbenex.foundation.UserAccountStatusAttribute $param_UserAccountStatusAttribute_3, java.lang.String $param_String_4)
        throws java.lang.Exception
    {
        // The four arguments go over in declared order: token, users, status attribute, string.
        // The User[] that comes back is whatever the server returns and is not the array passed
        // in.
        Object $result = ref.invoke(this, $method_changeAccountStatus_4, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_User_2, $param_UserAccountStatusAttribute_3, $param_String_4}, -8012981221145524350L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of changePassword(RequestToken, User, String, String)
    public com.belbenex.foundation.User changePassword(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.User $param_User_2, java.lang.String $param_String_3, java.lang.String $param_String_4)
        throws java.lang.Exception
    {
        // This overload sends a User as the second argument. Its hash differs from the String
        // overload below, which is how the server knows which changePassword to run.
        Object $result = ref.invoke(this, $method_changePassword_5, new java.lang.Object[] {$param_RequestToken_1, $param_User_2, $param_String_3, $param_String_4}, -792075075908041187L);
        return (com.belbenex.foundation.User) $result;
    }
    
    // implementation of changePassword(RequestToken, String, String, String)
    public com.belbenex.foundation.User changePassword(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.String $param_String_2, java.lang.String $param_String_3, java.lang.String $param_String_4)
        throws java.lang.Exception
    {
        // Same return type and argument count as the overload above, but all three trailing
        // arguments are Strings; only the cached Method and hash select this one.
        Object $result = ref.invoke(this, $method_changePassword_6, new java.lang.Object[] {$param_RequestToken_1, $param_String_2, $param_String_3, $param_String_4}, -7470486528626800209L);
        return (com.belbenex.foundation.User) $result;
    }
    
    // implementation of changeUserName(RequestToken, User, String)
    public boolean changeUserName(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.User $param_User_2, java.lang.String $param_String_3)
        throws java.lang.Exception
    {
        // A boolean result travels boxed as a Boolean inside the reply.
        Object $result = ref.invoke(this, $method_changeUserName_7, new java.lang.Object[] {$param_RequestToken_1, $param_User_2, $param_String_3}, 4995738491722818736L);
        // Unboxing assumes the reply is a non-null Boolean: a null would throw
        // NullPointerException here and any other type would throw ClassCastException.
        return ((java.lang.Boolean) $result).booleanValue();
    }
    
    /**
     * Loads a class by name through Class.forName, which uses this class's own loader and
     * initializes the loaded class. A ClassNotFoundException comes back as NoClassDefFoundError
     * with the same message. Being an unchecked Error, it can be raised from inside the static
     * initializer's field expressions, where a checked exception could not be thrown.
     */
    static java.lang.Class $class$(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // Only the message is carried over to the new error; the original
            // ClassNotFoundException is not attached as its cause.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
    
    // implementation of createDefaultPrefsFile(RequestToken, User, Group[])
    public void createDefaultPrefsFile(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.User $param_User_2, com.belbenex.foundation.Group[] $param_arrayOf_Group_3)
        throws java.lang.Exception
    {
        // createDefaultPrefsFile returns nothing, so a normal return only shows that the server
        // finished the call without an exception.
        ref.invoke(this, $method_createDefaultPrefsFile_8, new java.lang.Object[] {$param_RequestToken_1, $param_User_2, $param_arrayOf_Group_3}, -7466421462726689794L);
    }
    
    // implementation of getADConfiguration(RequestToken)
    public com.belbenex.foundation.config.ADConfiguration getADConfiguration(com.belbenex.foundation.RequestToken $param_RequestToken_1)
        throws java.lang.Exception
    {
        // A single-argument call still passes its token inside a one-element Object array; the
        // reply is cast to ADConfiguration.
        Object $result = ref.invoke(this, $method_getADConfiguration_9, new java.lang.Object[] {$param_RequestToken_1}, 6037113575266614254L);
        return (com.belbenex.foundation.config.ADConfiguration) $result;
    }
    
    // implementation of getConfigs()
    public java.lang.String[] getConfigs()
        throws java.lang.Exception
    {
        // Methods with no arguments pass null in place of the argument array, so nothing is
        // marshalled besides the method identity and hash.
        Object $result = ref.invoke(this, $method_getConfigs_10, null, -2923657117290233134L);
        return (java.lang.String[]) $result;
    }
    
    // implementation of getData(String)
    public java.lang.String getData(java.lang.String $param_String_1)
        throws java.lang.Exception
    {
        // getData sends a single String and expects a String back; a null reply passes through the
        // cast and reaches the caller as null.
        Object $result = ref.invoke(this, $method_getData_11, new java.lang.Object[] {$param_String_1}, -6379829477555263880L);
        return (java.lang.String) $result;
    }
    
    // implementation of getDomain(RequestToken)
    public com.belbenex.foundation.URI getDomain(com.belbenex.foundation.RequestToken $param_RequestToken_1)
        throws java.lang.Exception
    {
        // The return type is the project's own com.belbenex.foundation.URI, not java.net.URI.
        Object $result = ref.invoke(this, $method_getDomain_12, new java.lang.Object[] {$param_RequestToken_1}, -6058161744663988269L);
        return (com.belbenex.foundation.URI) $result;
    }
    
    // implementation of getPendingUsers(RequestToken)
    public com.belbenex.foundation.User[] getPendingUsers(com.belbenex.foundation.RequestToken $param_RequestToken_1)
        throws java.lang.Exception
    {
        // The reply is cast to User[]; an empty array and a null reply both pass the cast, so
        // callers must handle both.
        Object $result = ref.invoke(this, $method_getPendingUsers_13, new java.lang.Object[] {$param_RequestToken_1}, 8311430741746822815L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of getPermAdminGroupsForUser(RequestToken, int)
    public com.belbenex.foundation.Group[] getPermAdminGroupsForUser(com.belbenex.foundation.RequestToken $param_RequestToken_1, int $param_int_2)
        throws java.rmi.RemoteException
    {
        // This method declares only RemoteException, while ref.invoke can throw any Exception. The
        // catches sort what comes back: RuntimeExceptions and RemoteExceptions are rethrown
        // unchanged, and any other checked exception is wrapped in UnexpectedException.
        // UnexpectedException is itself a RemoteException, so the declared signature still holds.
        try {
            // The int parameter is boxed into an Integer because the argument array holds only
            // objects; the server unboxes it before the call.
            Object $result = ref.invoke(this, $method_getPermAdminGroupsForUser_14, new java.lang.Object[] {$param_RequestToken_1, new java.lang.Integer($param_int_2)}, -2514683755910979025L);
            return (com.belbenex.foundation.Group[]) $result;
        } catch (java.lang.RuntimeException e) {
            // Catching RuntimeException first keeps unchecked failures, such as a
            // ClassCastException from the cast above, from falling into the final catch and being
            // wrapped.
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            // The wrapped exception stays reachable as the cause of the UnexpectedException, so
            // callers can still see what the server actually threw.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getPermGroupsForUser(RequestToken, int)
    public com.belbenex.foundation.Group[] getPermGroupsForUser(com.belbenex.foundation.RequestToken $param_RequestToken_1, int $param_int_2)
        throws java.rmi.RemoteException
    {
        try {
            // Same exception narrowing as getPermAdminGroupsForUser; only the Method and the hash
            // differ, so the server runs the plain group query instead of the admin one.
            Object $result = ref.invoke(this, $method_getPermGroupsForUser_15, new java.lang.Object[] {$param_RequestToken_1, new java.lang.Integer($param_int_2)}, -2223422684810321019L);
            return (com.belbenex.foundation.Group[]) $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getServerInfo()
    public com.belbenex.common.remoteservice.ServerInfo getServerInfo()
        throws java.lang.Exception
    {
        // getServerInfo takes no arguments and no token; the reply is cast to ServerInfo.
        Object $result = ref.invoke(this, $method_getServerInfo_16, null, 1956221194280617205L);
        return (com.belbenex.common.remoteservice.ServerInfo) $result;
    }
    
    // implementation of getServerLocation()
    public java.net.URL getServerLocation()
        throws java.lang.Exception
    {
        // The server's location comes back as a java.net.URL, which is serializable and arrives in
        // the caller's JVM as a copy.
        Object $result = ref.invoke(this, $method_getServerLocation_17, null, 4581320653393564654L);
        return (java.net.URL) $result;
    }
    
    // implementation of getServerName()
    public java.lang.String getServerName()
        throws java.lang.Exception
    {
        // Another no-argument ServerReference call; the reply is cast to String without any
        // further checks.
        Object $result = ref.invoke(this, $method_getServerName_18, null, -8860807504110107708L);
        return (java.lang.String) $result;
    }
    
    // implementation of getUserByID(RequestToken, int)
    public com.belbenex.foundation.User getUserByID(com.belbenex.foundation.RequestToken $param_RequestToken_1, int $param_int_2)
        throws java.lang.Exception
    {
        // The user ID is boxed to Integer for transport, and the reply is cast to a single User.
        Object $result = ref.invoke(this, $method_getUserByID_19, new java.lang.Object[] {$param_RequestToken_1, new java.lang.Integer($param_int_2)}, -4819472450603434049L);
        return (com.belbenex.foundation.User) $result;
    }
    
    // implementation of getUserByLogin(RequestToken, String)
    public com.belbenex.foundation.User getUserByLogin(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.String $param_String_2)
        throws java.lang.Exception
    {
        // The login String is the second element after the token; the reply is a single User,
        // which may be null if the server returns none.
        Object $result = ref.invoke(this, $method_getUserByLogin_20, new java.lang.Object[] {$param_RequestToken_1, $param_String_2}, 7647881496240900929L);
        return (com.belbenex.foundation.User) $result;
    }
    
    // implementation of getUserByName(RequestToken, String)
    public com.belbenex.foundation.User getUserByName(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.String $param_String_2)
        throws java.lang.Exception
    {
        // Same shape as getUserByLogin but with a different Method and hash, so the String is
        // looked up as a name rather than a login.
        Object $result = ref.invoke(this, $method_getUserByName_21, new java.lang.Object[] {$param_RequestToken_1, $param_String_2}, -1055220112667733520L);
        return (com.belbenex.foundation.User) $result;
    }
    
    // implementation of getUsersByDN(RequestToken, String[])
    public com.belbenex.foundation.User[] getUsersByDN(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.String[] $param_arrayOf_String_2)
        throws java.lang.Exception
    {
        // The whole String[] of DNs is sent in one call, and one User[] comes back instead of one
        // round trip per entry.
        Object $result = ref.invoke(this, $method_getUsersByDN_22, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_String_2}, -137556632051479844L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of getUsersByID(RequestToken, int[])
    public com.belbenex.foundation.User[] getUsersByID(com.belbenex.foundation.RequestToken $param_RequestToken_1, int[] $param_arrayOf_int_2)
        throws java.lang.Exception
    {
        // The int[] goes over as a single object in the argument array; only lone int parameters
        // need boxing.
        Object $result = ref.invoke(this, $method_getUsersByID_23, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_int_2}, -1483425315951401789L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of getUsersByLogin(RequestToken, String[])
    public com.belbenex.foundation.User[] getUsersByLogin(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.String[] $param_arrayOf_String_2)
        throws java.lang.Exception
    {
        // Batch counterpart of getUserByLogin: String[] in, User[] out, in a single call.
        Object $result = ref.invoke(this, $method_getUsersByLogin_24, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_String_2}, 8945673841728060516L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of getUsersByName(RequestToken, String[])
    public com.belbenex.foundation.User[] getUsersByName(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.String[] $param_arrayOf_String_2)
        throws java.lang.Exception
    {
        // Batch counterpart of getUserByName, sent with its own hash.
        Object $result = ref.invoke(this, $method_getUsersByName_25, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_String_2}, 2724970350169692021L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of getUsersByNameStartString(RequestToken, String)
    public com.belbenex.foundation.User[] getUsersByNameStartString(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.String $param_String_2)
        throws java.lang.Exception
    {
        // A single String argument, yet the reply is a User[], cast on arrival.
        Object $result = ref.invoke(this, $method_getUsersByNameStartString_26, new java.lang.Object[] {$param_RequestToken_1, $param_String_2}, 99250010412689941L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of getUsersByValues(RequestToken, Object[], UserAttribute[], CompareType)
    public com.belbenex.foundation.User[] getUsersByValues(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.Object[] $param_arrayOf_Object_2, com.belbenex.foundation.UserAttribute[] $param_arrayOf_UserAttribute_3, com.belbenex.foundation.UserAttributeValuePair.CompareType $param_CompareType_4)
        throws java.lang.Exception
    {
        // Values, attributes and CompareType keep the order resolved in the static initializer;
        // swapping the two arrays would not fail to compile but would send them in the wrong
        // positions.
        Object $result = ref.invoke(this, $method_getUsersByValues_27, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_Object_2, $param_arrayOf_UserAttribute_3, $param_CompareType_4}, -6678679199436601183L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of getUsersLikeName(RequestToken, String)
    public com.belbenex.foundation.User[] getUsersLikeName(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.String $param_String_2)
        throws java.lang.Exception
    {
        // Same argument types as getUsersByNameStartString; only the Method and the hash decide
        // which query the server runs.
        Object $result = ref.invoke(this, $method_getUsersLikeName_28, new java.lang.Object[] {$param_RequestToken_1, $param_String_2}, 5420333336264683655L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of isConfiguredForActiveDirectory(RequestToken)
    public boolean isConfiguredForActiveDirectory(com.belbenex.foundation.RequestToken $param_RequestToken_1)
        throws java.rmi.RemoteException
    {
        try {
            // Same narrowing as the group queries: this method also declares only RemoteException,
            // so any other checked exception is wrapped below.
            Object $result = ref.invoke(this, $method_isConfiguredForActiveDirectory_29, new java.lang.Object[] {$param_RequestToken_1}, -8930035756132603344L);
            // Unboxing happens inside the try, so a null or non-Boolean reply raises a
            // RuntimeException, which the first catch rethrows unchanged.
            return ((java.lang.Boolean) $result).booleanValue();
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of isConfiguredForActiveDirectoryAttributes(RequestToken)
    public boolean isConfiguredForActiveDirectoryAttributes(com.belbenex.foundation.RequestToken $param_RequestToken_1)
        throws java.rmi.RemoteException
    {
        // Same pattern as isConfiguredForActiveDirectory, with its own Method and hash.
        try {
            Object $result = ref.invoke(this, $method_isConfiguredForActiveDirectoryAttributes_30, new java.lang.Object[] {$param_RequestToken_1}, -4541771543191070552L);
            return ((java.lang.Boolean) $result).booleanValue();
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of isOnline()
    public boolean isOnline()
        throws java.lang.Exception
    {
        // isOnline is itself a remote call, so an unreachable server shows up as an exception from
        // invoke, not as a false result.
        Object $result = ref.invoke(this, $method_isOnline_31, null, 5707437830134521699L);
        return ((java.lang.Boolean) $result).booleanValue();
    }
    
    // implementation of isUsernameDefined(RequestToken, String)
    public boolean isUsernameDefined(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.String $param_String_2)
        throws java.lang.Exception
    {
        // The candidate username is sent with the token, and the Boolean reply is unboxed with the
        // same null rule as the other boolean calls.
        Object $result = ref.invoke(this, $method_isUsernameDefined_32, new java.lang.Object[] {$param_RequestToken_1, $param_String_2}, 662383615593869343L);
        return ((java.lang.Boolean) $result).booleanValue();
    }
    
    // implementation of listenerWasAdded(ServerReferenceListener, boolean)
    public void listenerWasAdded(com.belbenex.common.remoteservice.ServerReferenceListener $param_ServerReferenceListener_1, boolean $param_boolean_2)
        throws java.lang.Exception
    {
        // The listener is marshalled like any other argument: an exported remote object travels as
        // its stub, and anything else must be Serializable and arrives as a copy. The boolean is
        // boxed before sending.
        ref.invoke(this, $method_listenerWasAdded_33, new java.lang.Object[] {$param_ServerReferenceListener_1, new java.lang.Boolean($param_boolean_2)}, -7828170435902722472L);
    }
    
    // implementation of listenerWasRemoved(ServerReferenceListener, boolean)
    public void listenerWasRemoved(com.belbenex.common.remoteservice.ServerReferenceListener $param_ServerReferenceListener_1, boolean $param_boolean_2)
        throws java.lang.Exception
    {
        // Mirrors listenerWasAdded with its own Method and hash; the result is discarded.
        ref.invoke(this, $method_listenerWasRemoved_34, new java.lang.Object[] {$param_ServerReferenceListener_1, new java.lang.Boolean($param_boolean_2)}, 6034899429404372457L);
    }
    
    // implementation of ping()
    public boolean ping()
        throws java.lang.Exception
    {
        // ping returns the server's boolean; a failure to reach the server comes out as an
        // exception from invoke, not as false.
        Object $result = ref.invoke(this, $method_ping_35, null, 587447140426392889L);
        return ((java.lang.Boolean) $result).booleanValue();
    }
    
    // implementation of registerUser(RequestToken, String, String, UserAttribute[], Object[], boolean, String[], String)
    public com.belbenex.foundation.User registerUser(com.belbenex.foundation.RequestToken $param_RequestToken_1, java.lang.String $param_String_2, java.lang.String $param_String_3, com.belbenex.foundation.UserAttribute[] $param_arrayOf_UserAttribute_4, java.lang.Object[] $param_arrayOf_Object_5, boolean $param_boolean_6, java.lang.String[] $param_arrayOf_String_7, java.lang.String $param_String_8)
        throws java.lang.Exception
    {
        // Eight arguments in resolved order, with the sixth, a primitive boolean, boxed to
        // Boolean. The UserAttribute[] and Object[] are sent as given; nothing here checks that
        // their lengths match.
        Object $result = ref.invoke(this, $method_registerUser_36, new java.lang.Object[] {$param_RequestToken_1, $param_String_2, $param_String_3, $param_arrayOf_UserAttribute_4, $param_arrayOf_Object_5, new java.lang.Boolean($param_boolean_6), $param_arrayOf_String_7, $param_String_8}, -8028116416758694504L);
        return (com.belbenex.foundation.User) $result;
    }
    
    // implementation of removeUserServiceListener(RequestToken, UserServiceListener)
    public void removeUserServiceListener(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.UserServiceListener $param_UserServiceListener_2)
        throws java.lang.Exception
    {
        // Counterpart of addUserServiceListener; the listener is marshalled the same way, so the
        // server receives a stub or a copy, not the caller's own object.
        ref.invoke(this, $method_removeUserServiceListener_37, new java.lang.Object[] {$param_RequestToken_1, $param_UserServiceListener_2}, 3619920197581235692L);
    }
    
    // implementation of requestAllTimeZones()
    public java.util.TimeZone[] requestAllTimeZones()
        throws java.lang.Exception
    {
        // java.util.TimeZone is Serializable, so the server's array arrives as copies that the
        // caller can use locally.
        Object $result = ref.invoke(this, $method_requestAllTimeZones_38, null, -6671546732246644282L);
        return (java.util.TimeZone[]) $result;
    }
    
    // implementation of requestAllUsers(RequestToken, UserAttribute[])
    public com.belbenex.foundation.User[] requestAllUsers(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.UserAttribute[] $param_arrayOf_UserAttribute_2)
        throws java.lang.Exception
    {
        // Two-argument requestAllUsers; its hash differs from the three-argument overload below.
        Object $result = ref.invoke(this, $method_requestAllUsers_39, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_UserAttribute_2}, -425583605333804124L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of requestAllUsers(RequestToken, UserAttribute[], UserAttributeValuePair[])
    public com.belbenex.foundation.User[] requestAllUsers(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.UserAttribute[] $param_arrayOf_UserAttribute_2, com.belbenex.foundation.UserAttributeValuePair[] $param_arrayOf_UserAttributeValuePair_3)
        throws java.lang.Exception
    {
        // Adds the UserAttributeValuePair[] as a third argument; the reply is cast to User[] as in
        // the two-argument form.
        Object $result = ref.invoke(this, $method_requestAllUsers_40, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_UserAttribute_2, $param_arrayOf_UserAttributeValuePair_3}, -8672294311280085474L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of requestUserInfo(RequestToken, User[], UserAttribute[])
    public com.belbenex.foundation.User[] requestUserInfo(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.User[] $param_arrayOf_User_2, com.belbenex.foundation.UserAttribute[] $param_arrayOf_UserAttribute_3)
        throws java.lang.Exception
    {
        // Sends the users and the attributes to fetch, and receives a new User[] instead of the
        // passed array filled in place.
        Object $result = ref.invoke(this, $method_requestUserInfo_41, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_User_2, $param_arrayOf_UserAttribute_3}, -1409087165080530133L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of setAttribute(RequestToken, User, UserAttribute, Object)
    public com.belbenex.foundation.User setAttribute(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.User $param_User_2, com.belbenex.foundation.UserAttribute $param_UserAttribute_3, java.lang.Object $param_Object_4)
        throws java.lang.Exception
    {
        // Single-user setAttribute; the updated User arrives as a fresh copy, while the argument
        // passed in keeps its old state on the client.
        Object $result = ref.invoke(this, $method_setAttribute_42, new java.lang.Object[] {$param_RequestToken_1, $param_User_2, $param_UserAttribute_3, $param_Object_4}, 6116796418408783749L);
        return (com.belbenex.foundation.User) $result;
    }
    
    // implementation of setAttribute(RequestToken, User[], UserAttribute, Object)
    public com.belbenex.foundation.User[] setAttribute(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.User[] $param_arrayOf_User_2, com.belbenex.foundation.UserAttribute $param_UserAttribute_3, java.lang.Object $param_Object_4)
        throws java.lang.Exception
    {
        // The array form sends every User at once and casts the reply to User[]; the single-user
        // overload above is a separate remote operation.
        Object $result = ref.invoke(this, $method_setAttribute_43, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_User_2, $param_UserAttribute_3, $param_Object_4}, 4636915041582841777L);
        return (com.belbenex.foundation.User[]) $result;
    }
    
    // implementation of setAttributes(RequestToken, User, UserAttribute[], Object[])
    public com.belbenex.foundation.User setAttributes(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.User $param_User_2, com.belbenex.foundation.UserAttribute[] $param_arrayOf_UserAttribute_3, java.lang.Object[] $param_arrayOf_Object_4)
        throws java.lang.Exception
    {
        // The UserAttribute[] and Object[] are parallel by position and sent together in one call;
        // the reply is a single User.
        Object $result = ref.invoke(this, $method_setAttributes_44, new java.lang.Object[] {$param_RequestToken_1, $param_User_2, $param_arrayOf_UserAttribute_3, $param_arrayOf_Object_4}, -2540213966037203821L);
        return (com.belbenex.foundation.User) $result;
    }
    
    // implementation of setUniqueId(String)
    public void setUniqueId(java.lang.String $param_String_1)
        throws java.lang.Exception
    {
        // setUniqueId returns nothing; a normal return only shows that the remote call completed
        // without an exception.
        ref.invoke(this, $method_setUniqueId_45, new java.lang.Object[] {$param_String_1}, 3550897417932972438L);
    }
    
    // implementation of shutdownServer()
    public boolean shutdownServer()
        throws java.lang.Exception
    {
        // shutdownServer returns a Boolean that is unboxed here; a null reply would throw
        // NullPointerException.
        Object $result = ref.invoke(this, $method_shutdownServer_46, null, -4174229934696990780L);
        return ((java.lang.Boolean) $result).booleanValue();
    }
    
    // implementation of startServer()
    public boolean startServer()
        throws java.lang.Exception
    {
        // startServer has the same shape as shutdownServer, with its own Method and hash.
        Object $result = ref.invoke(this, $method_startServer_47, null, 5905213081393327959L);
        return ((java.lang.Boolean) $result).booleanValue();
    }
    
    // implementation of subscribe(RequestToken, int, int[])
    public com.belbenex.foundation.PresenceState[] subscribe(com.belbenex.foundation.RequestToken $param_RequestToken_1, int $param_int_2, int[] $param_arrayOf_int_3)
        throws java.lang.Exception
    {
        // The single int is boxed while the int[] goes over as is; the reply is cast to
        // PresenceState[].
        Object $result = ref.invoke(this, $method_subscribe_48, new java.lang.Object[] {$param_RequestToken_1, new java.lang.Integer($param_int_2), $param_arrayOf_int_3}, 8177535282806049658L);
        return (com.belbenex.foundation.PresenceState[]) $result;
    }
    
    // implementation of synchronizeUser(RequestToken, User)
    public void synchronizeUser(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.User $param_User_2)
        throws java.lang.Exception
    {
        // synchronizeUser has no result; the User is sent as a serialized copy, so the server's
        // changes do not reach the caller's object.
        ref.invoke(this, $method_synchronizeUser_49, new java.lang.Object[] {$param_RequestToken_1, $param_User_2}, 1373974529632523128L);
    }
    
    // implementation of unsubscribe(RequestToken, User, User[])
    public void unsubscribe(com.belbenex.foundation.RequestToken $param_RequestToken_1, com.belbenex.foundation.User $param_User_2, com.belbenex.foundation.User[] $param_arrayOf_User_3)
        throws java.lang.Exception
    {
        // Three arguments: token, one User and a User array, in resolved order; nothing is
        // returned.
        ref.invoke(this, $method_unsubscribe_50, new java.lang.Object[] {$param_RequestToken_1, $param_User_2, $param_arrayOf_User_3}, 4442645454010997210L);
    }
    
    // implementation of updateAuthLogin(RequestToken, int, String, UserAuthTypeAttribute)
    public void updateAuthLogin(com.belbenex.foundation.RequestToken $param_RequestToken_1, int $param_int_2, java.lang.String $param_String_3, com.belbenex.foundation.UserAuthTypeAttribute $param_UserAuthTypeAttribute_4)
        throws java.lang.Exception
    {
        // Last remote operation: the int is boxed, the String and UserAuthTypeAttribute go over as
        // given, and nothing is returned.
        ref.invoke(this, $method_updateAuthLogin_51, new java.lang.Object[] {$param_RequestToken_1, new java.lang.Integer($param_int_2), $param_String_3, $param_UserAuthTypeAttribute_4}, -1352456323967533463L);
    }
}
