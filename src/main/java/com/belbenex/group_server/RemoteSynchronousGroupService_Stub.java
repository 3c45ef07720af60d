/*
 * Client-side RMI proxy for a remote group server. Each interface method packs its arguments into
 * an Object array. It passes that array, a cached reflective Method and a fixed long operation
 * number to the inherited RemoteRef. The RemoteRef carries the call to the remote object and
 * blocks until a result or exception comes back. The static initializer must resolve every Method
 * before any call can run; it looks each one up on SynchronousGroupService, ServerReference,
 * PLService or RemoteServerControl, and caches the Class objects it needs in static fields through
 * loadClass. Results arrive as Object and are cast, primitive results are unboxed from their
 * wrappers, and exceptions reach the caller unchanged.
 */
package com.belbenex.group_server;

import com.belbenex.common.remoteservice.RemoteServerControl;
import com.belbenex.common.remoteservice.ServerInfo;
import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.common.remoteservice.ServerReferenceListener;
import com.belbenex.common.server.GroupServer;
import com.belbenex.foundation.ChannelDirectoryInfo;
import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.GroupServiceListener;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.Statistic;
import com.belbenex.foundation.StatisticHandler;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements the caller-facing interfaces so an instance can be handed out wherever a GroupServer,
 * ServerReference or RemoteServerControl is expected. No method keeps local state: every body
 * forwards through ref, so two stubs built on the same RemoteRef act on the same remote object.
 */
public final class RemoteSynchronousGroupService_Stub
    extends RemoteStub
    implements GroupServer, ServerReference, RemoteServerControl, Remote {

    /**
     * Stubs are serialized when passed between JVMs, for example through a registry lookup, so
     * this value must match the stub class on the receiving side or deserialization fails with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Method handles for each remote operation, assigned once in the static initializer and read
     * only by the matching forwarding method. The numeric suffix keeps the names unique, which
     * matters where two methods share a name, as the createGroup overloads do.
     */
    private static java.lang.reflect.Method $method_addGroupServiceListener_0;
    private static java.lang.reflect.Method $method_addPermissionedUsers_1;
    private static java.lang.reflect.Method $method_addStatisticHandler_2;
    private static java.lang.reflect.Method $method_addSubGroup_3;
    private static java.lang.reflect.Method $method_changeName_4;
    /**
     * Handle for the two-argument createGroup, kept apart from the boolean-taking overload below
     * so that each call goes out with its own Method and operation number even though both have
     * the same name.
     */
    private static java.lang.reflect.Method $method_createGroup_5;
    private static java.lang.reflect.Method $method_createGroup_6;
    private static java.lang.reflect.Method $method_getAllGroups_7;
    private static java.lang.reflect.Method $method_getBulkGroupSize_8;
    private static java.lang.reflect.Method $method_getBulkThresholdTime_9;
    private static java.lang.reflect.Method $method_getChannelDirectoryInfo_10;
    /**
     * Resolved on ServerReference rather than the group service interface, like the other
     * server-level operations such as getData, getServerInfo, isOnline, ping and setUniqueId.
     */
    private static java.lang.reflect.Method $method_getConfigs_11;
    private static java.lang.reflect.Method $method_getConflicts_12;
    private static java.lang.reflect.Method $method_getContextualBackchat_13;
    private static java.lang.reflect.Method $method_getData_14;
    /**
     * Resolved on PLService in the initializer, the only handle looked up there.
     */
    private static java.lang.reflect.Method $method_getDomain_15;
    private static java.lang.reflect.Method $method_getGroupByID_16;
    private static java.lang.reflect.Method $method_getGroupByName_17;
    private static java.lang.reflect.Method $method_getGroupsByID_18;
    private static java.lang.reflect.Method $method_getGroupsByName_19;
    private static java.lang.reflect.Method $method_getGroupsUserCanManage_20;
    private static java.lang.reflect.Method $method_getLoginCount_21;
    private static java.lang.reflect.Method $method_getPrivateChatCount_22;
    private static java.lang.reflect.Method $method_getServerInfo_23;
    private static java.lang.reflect.Method $method_getServerLocation_24;
    private static java.lang.reflect.Method $method_getServerName_25;
    private static java.lang.reflect.Method $method_getStatistic_26;
    private static java.lang.reflect.Method $method_getStatistics_27;
    private static java.lang.reflect.Method $method_isAllowedUnrestricted_28;
    private static java.lang.reflect.Method $method_isEWallsOptimistic_29;
    private static java.lang.reflect.Method $method_isLcsEnabled_30;
    private static java.lang.reflect.Method $method_isOnline_31;
    private static java.lang.reflect.Method $method_listenerWasAdded_32;
    private static java.lang.reflect.Method $method_listenerWasRemoved_33;
    private static java.lang.reflect.Method $method_ping_34;
    private static java.lang.reflect.Method $method_removeGroupServiceListener_35;
    private static java.lang.reflect.Method $method_removePermissionedUsers_36;
    private static java.lang.reflect.Method $method_removeSubGroup_37;
    private static java.lang.reflect.Method $method_requestAllCategories_38;
    private static java.lang.reflect.Method $method_requestAllGroups_39;
    private static java.lang.reflect.Method $method_setAttribute_40;
    private static java.lang.reflect.Method $method_setAttributes_41;
    private static java.lang.reflect.Method $method_setUniqueId_42;
    /**
     * Resolved on RemoteServerControl together with the startServer handle below, the two
     * operations that interface contributes.
     */
    private static java.lang.reflect.Method
        $method_shutdownServer_43;
    private static java.lang.reflect.Method
        $method_startServer_44;
    private static java.lang.reflect.Method $method_userMayJoin_45;
    private static java.lang.reflect.Method $method_userMayManage_46;
    private static java.lang.reflect.Method $method_userMayView_47;

    /**
     * Class objects cached lazily: each stays null until the first initializer expression that
     * needs it calls loadClass, and later expressions reuse the stored value. They are assigned
     * inside conditional expressions, so they cannot be final.
     */
    static java.lang.Class class$com$belbenex$foundation$SynchronousGroupService;
    
    static java.lang.Class class$com$belbenex$foundation$RequestToken;
    
    static java.lang.Class class$com$belbenex$foundation$GroupServiceListener;
    
    /**
     * Holds the class for Group[], loaded by the binary name with a leading [L and a trailing
     * semicolon, the form Class.forName expects for arrays of objects.
     */
    static java.lang.Class class$com$belbenex$foundation$GroupArray;
    
    static java.lang.Class class$com$belbenex$foundation$GroupAttribute;
    
    /**
     * Holds the primitive int[] class, loaded by the descriptor [I; despite the package in its
     * name it has nothing to do with the foundation package.
     */
    static java.lang.Class class$com$belbenex$foundation$IntArray;
    
    /**
     * Statistic.Type is a nested type, so its binary name for Class.forName joins the outer and
     * inner names with $ rather than a dot.
     */
    static java.lang.Class class$com$belbenex$foundation$Statistic$Type;
    
    static java.lang.Class class$com$belbenex$foundation$StatisticHandler;
    
    static java.lang.Class class$com$belbenex$foundation$Group;
    
    static java.lang.Class class$java$lang$String;
    
    static java.lang.Class class$com$belbenex$common$remoteservice$ServerReference;
    
    /**
     * Holds String[], loaded as [Ljava.lang.String; and used by getConflicts and getGroupsByName.
     */
    static java.lang.Class class$com$belbenex$foundation$StringArray;
    
    static java.lang.Class class$com$belbenex$foundation$PLService;
    
    static java.lang.Class class$com$belbenex$foundation$User;
    
    static java.lang.Class class$java$lang$Object;
    
    /**
     * Holds Statistic.Type[], whose array name combines the [L...; array form with the $ of the
     * nested type.
     */
    static java.lang.Class class$com$belbenex$foundation$StatisticTypeArray;
    
    /**
     * Holds Object[], used for the value arrays of getStatistics and setAttributes.
     */
    static java.lang.Class class$java$lang$ObjectArray;
    
    static java.lang.Class class$com$belbenex$common$remoteservice$ServerReferenceListener;
    
    /**
     * Holds GroupAttribute[], used by requestAllGroups and setAttributes.
     */
    static java.lang.Class class$com$belbenex$foundation$GroupAttributeArray;
    
    static java.lang.Class class$com$belbenex$common$remoteservice$RemoteServerControl;

    static {
	// All lookups sit in one try block, so a single missing or changed signature aborts the whole
	// initializer. The Error thrown then leaves the class in a failed state, and any later attempt
	// to use it in the same class loader fails with NoClassDefFoundError, so no stub of this type
	// can be created at all.
	try {
	    // Each expression checks the cached interface Class, loads it only while still null, then
	    // asks getMethod for the public method with exactly the listed parameter types, here
	    // addGroupServiceListener(RequestToken, GroupServiceListener). Below, some lines test for
	    // null and others for non-null first; the two spellings pick the same value.
	    $method_addGroupServiceListener_0 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("addGroupServiceListener", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$GroupServiceListener != null ? class$com$belbenex$foundation$GroupServiceListener : (class$com$belbenex$foundation$GroupServiceListener = loadClass("com.belbenex.foundation.GroupServiceListener")))});
	    // Parameter order in the Class array must match the declaration: (RequestToken, Group[],
	    // GroupAttribute, int[]). Swapping two entries, or giving Group where Group[] is declared,
	    // makes getMethod throw NoSuchMethodException.
	    $method_addPermissionedUsers_1 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("addPermissionedUsers", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$GroupArray != null ? class$com$belbenex$foundation$GroupArray : (class$com$belbenex$foundation$GroupArray = loadClass("[Lcom.belbenex.foundation.Group;"))),
		(class$com$belbenex$foundation$GroupAttribute != null ? class$com$belbenex$foundation$GroupAttribute : (class$com$belbenex$foundation$GroupAttribute = loadClass("com.belbenex.foundation.GroupAttribute"))),
		(class$com$belbenex$foundation$IntArray != null ? class$com$belbenex$foundation$IntArray : (class$com$belbenex$foundation$IntArray = loadClass("[I")))});
	    $method_addStatisticHandler_2 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("addStatisticHandler", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$Statistic$Type != null ? class$com$belbenex$foundation$Statistic$Type : (class$com$belbenex$foundation$Statistic$Type = loadClass("com.belbenex.foundation.Statistic$Type"))),
		(class$com$belbenex$foundation$StatisticHandler != null ? class$com$belbenex$foundation$StatisticHandler : (class$com$belbenex$foundation$StatisticHandler = loadClass("com.belbenex.foundation.StatisticHandler")))});
	    // Group is listed twice because addSubGroup takes two Group parameters after the token;
	    // the second occurrence simply reads the field the first one filled.
	    $method_addSubGroup_3 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("addSubGroup", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$Group != null ? class$com$belbenex$foundation$Group : (class$com$belbenex$foundation$Group = loadClass("com.belbenex.foundation.Group"))),
		(class$com$belbenex$foundation$Group != null ? class$com$belbenex$foundation$Group : (class$com$belbenex$foundation$Group = loadClass("com.belbenex.foundation.Group")))});
	    $method_changeName_4 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("changeName", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$Group != null ? class$com$belbenex$foundation$Group : (class$com$belbenex$foundation$Group = loadClass("com.belbenex.foundation.Group"))),
		(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
	    $method_createGroup_5 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("createGroup", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
	    // The boolean parameter is named with Boolean.TYPE, not the Boolean wrapper class, because
	    // getMethod treats primitive and wrapper types as different and the wrong one would fail
	    // the lookup.
	    $method_createGroup_6 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("createGroup", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))),
		java.lang.Boolean.TYPE});
	    $method_getAllGroups_7 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getAllGroups", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken")))});
	    // An empty Class array selects the no-argument form of getBulkGroupSize.
	    $method_getBulkGroupSize_8 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getBulkGroupSize", new java.lang.Class[] {
		});
	    $method_getBulkThresholdTime_9 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getBulkThresholdTime", new java.lang.Class[] {
		});
	    $method_getChannelDirectoryInfo_10 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getChannelDirectoryInfo", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$IntArray != null ? class$com$belbenex$foundation$IntArray : (class$com$belbenex$foundation$IntArray = loadClass("[I")))});
	    $method_getConfigs_11 = (class$com$belbenex$common$remoteservice$ServerReference == null ? (class$com$belbenex$common$remoteservice$ServerReference = loadClass("com.belbenex.common.remoteservice.ServerReference")) : class$com$belbenex$common$remoteservice$ServerReference).getMethod("getConfigs", new java.lang.Class[] {
		});
	    // Unlike most group operations, getConflicts takes no RequestToken; its signature is
	    // (String[], Group).
	    $method_getConflicts_12 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getConflicts", new java.lang.Class[] {
		(class$com$belbenex$foundation$StringArray != null ? class$com$belbenex$foundation$StringArray : (class$com$belbenex$foundation$StringArray = loadClass("[Ljava.lang.String;"))),
		(class$com$belbenex$foundation$Group != null ? class$com$belbenex$foundation$Group : (class$com$belbenex$foundation$Group = loadClass("com.belbenex.foundation.Group")))});
	    // Both int parameters are given as Integer.TYPE for the same reason the boolean above uses
	    // Boolean.TYPE.
	    $method_getContextualBackchat_13 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getContextualBackchat", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		java.lang.Integer.TYPE,
		java.lang.Integer.TYPE});
	    $method_getData_14 = (class$com$belbenex$common$remoteservice$ServerReference == null ? (class$com$belbenex$common$remoteservice$ServerReference = loadClass("com.belbenex.common.remoteservice.ServerReference")) : class$com$belbenex$common$remoteservice$ServerReference).getMethod("getData", new java.lang.Class[] {
		(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
	    $method_getDomain_15 = (class$com$belbenex$foundation$PLService == null ? (class$com$belbenex$foundation$PLService = loadClass("com.belbenex.foundation.PLService")) : class$com$belbenex$foundation$PLService).getMethod("getDomain", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken")))});
	    $method_getGroupByID_16 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getGroupByID", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		java.lang.Integer.TYPE});
	    $method_getGroupByName_17 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getGroupByName", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
	    $method_getGroupsByID_18 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getGroupsByID", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$IntArray != null ? class$com$belbenex$foundation$IntArray : (class$com$belbenex$foundation$IntArray = loadClass("[I")))});
	    $method_getGroupsByName_19 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getGroupsByName", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$StringArray != null ? class$com$belbenex$foundation$StringArray : (class$com$belbenex$foundation$StringArray = loadClass("[Ljava.lang.String;")))});
	    $method_getGroupsUserCanManage_20 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getGroupsUserCanManage", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$User != null ? class$com$belbenex$foundation$User : (class$com$belbenex$foundation$User = loadClass("com.belbenex.foundation.User")))});
	    $method_getLoginCount_21 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getLoginCount", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken")))});
	    $method_getPrivateChatCount_22 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getPrivateChatCount", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken")))});
	    $method_getServerInfo_23 = (class$com$belbenex$common$remoteservice$ServerReference == null ? (class$com$belbenex$common$remoteservice$ServerReference = loadClass("com.belbenex.common.remoteservice.ServerReference")) : class$com$belbenex$common$remoteservice$ServerReference).getMethod("getServerInfo", new java.lang.Class[] {
		});
	    $method_getServerLocation_24 = (class$com$belbenex$common$remoteservice$ServerReference == null ? (class$com$belbenex$common$remoteservice$ServerReference = loadClass("com.belbenex.common.remoteservice.ServerReference")) : class$com$belbenex$common$remoteservice$ServerReference).getMethod("getServerLocation", new java.lang.Class[] {
		});
	    $method_getServerName_25 = (class$com$belbenex$common$remoteservice$ServerReference == null ? (class$com$belbenex$common$remoteservice$ServerReference = loadClass("com.belbenex.common.remoteservice.ServerReference")) : class$com$belbenex$common$remoteservice$ServerReference).getMethod("getServerName", new java.lang.Class[] {
		});
	    $method_getStatistic_26 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getStatistic", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$Statistic$Type != null ? class$com$belbenex$foundation$Statistic$Type : (class$com$belbenex$foundation$Statistic$Type = loadClass("com.belbenex.foundation.Statistic$Type"))),
		(class$java$lang$Object != null ? class$java$lang$Object : (class$java$lang$Object = loadClass("java.lang.Object")))});
	    // Both array parameters use the cached array classes, so the lookup matches
	    // getStatistics(RequestToken, Statistic.Type[], Object[]) and not a variant taking single
	    // values.
	    $method_getStatistics_27 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("getStatistics", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$StatisticTypeArray != null ? class$com$belbenex$foundation$StatisticTypeArray : (class$com$belbenex$foundation$StatisticTypeArray = loadClass("[Lcom.belbenex.foundation.Statistic$Type;"))),
		(class$java$lang$ObjectArray != null ? class$java$lang$ObjectArray : (class$java$lang$ObjectArray = loadClass("[Ljava.lang.Object;")))});
	    $method_isAllowedUnrestricted_28 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("isAllowedUnrestricted", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$User != null ? class$com$belbenex$foundation$User : (class$com$belbenex$foundation$User = loadClass("com.belbenex.foundation.User")))});
	    $method_isEWallsOptimistic_29 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("isEWallsOptimistic", new java.lang.Class[] {
		});
	    $method_isLcsEnabled_30 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("isLcsEnabled", new java.lang.Class[] {
		});
	    $method_isOnline_31 = (class$com$belbenex$common$remoteservice$ServerReference == null ? (class$com$belbenex$common$remoteservice$ServerReference = loadClass("com.belbenex.common.remoteservice.ServerReference")) : class$com$belbenex$common$remoteservice$ServerReference).getMethod("isOnline", new java.lang.Class[] {
		});
	    // listenerWasAdded and listenerWasRemoved share the parameter list
	    // (ServerReferenceListener, boolean); only the name passed to getMethod tells them apart.
	    $method_listenerWasAdded_32 = (class$com$belbenex$common$remoteservice$ServerReference == null ? (class$com$belbenex$common$remoteservice$ServerReference = loadClass("com.belbenex.common.remoteservice.ServerReference")) : class$com$belbenex$common$remoteservice$ServerReference).getMethod("listenerWasAdded", new java.lang.Class[] {
		(class$com$belbenex$common$remoteservice$ServerReferenceListener != null ? class$com$belbenex$common$remoteservice$ServerReferenceListener : (class$com$belbenex$common$remoteservice$ServerReferenceListener = loadClass("com.belbenex.common.remoteservice.ServerReferenceListener"))),
		java.lang.Boolean.TYPE});
	    $method_listenerWasRemoved_33 = (class$com$belbenex$common$remoteservice$ServerReference == null ? (class$com$belbenex$common$remoteservice$ServerReference = loadClass("com.belbenex.common.remoteservice.ServerReference")) : class$com$belbenex$common$remoteservice$ServerReference).getMethod("listenerWasRemoved", new java.lang.Class[] {
		(class$com$belbenex$common$remoteservice$ServerReferenceListener != null ? class$com$belbenex$common$remoteservice$ServerReferenceListener : (class$com$belbenex$common$remoteservice$ServerReferenceListener = loadClass("com.belbenex.common.remoteservice.ServerReferenceListener"))),
		java.lang.Boolean.TYPE});
	    $method_ping_34 = (class$com$belbenex$common$remoteservice$ServerReference == null ? (class$com$belbenex$common$remoteservice$ServerReference = loadClass("com.belbenex.common.remoteservice.ServerReference")) : class$com$belbenex$common$remoteservice$ServerReference).getMethod("ping", new java.lang.Class[] {
		});
	    $method_removeGroupServiceListener_35 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("removeGroupServiceListener", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$GroupServiceListener != null ? class$com$belbenex$foundation$GroupServiceListener : (class$com$belbenex$foundation$GroupServiceListener = loadClass("com.belbenex.foundation.GroupServiceListener")))});
	    $method_removePermissionedUsers_36 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("removePermissionedUsers", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$GroupArray != null ? class$com$belbenex$foundation$GroupArray : (class$com$belbenex$foundation$GroupArray = loadClass("[Lcom.belbenex.foundation.Group;"))),
		(class$com$belbenex$foundation$GroupAttribute != null ? class$com$belbenex$foundation$GroupAttribute : (class$com$belbenex$foundation$GroupAttribute = loadClass("com.belbenex.foundation.GroupAttribute"))),
		(class$com$belbenex$foundation$IntArray != null ? class$com$belbenex$foundation$IntArray : (class$com$belbenex$foundation$IntArray = loadClass("[I")))});
	    $method_removeSubGroup_37 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("removeSubGroup", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$Group != null ? class$com$belbenex$foundation$Group : (class$com$belbenex$foundation$Group = loadClass("com.belbenex.foundation.Group"))),
		(class$com$belbenex$foundation$Group != null ? class$com$belbenex$foundation$Group : (class$com$belbenex$foundation$Group = loadClass("com.belbenex.foundation.Group")))});
	    $method_requestAllCategories_38 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("requestAllCategories", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken")))});
	    $method_requestAllGroups_39 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("requestAllGroups", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$GroupAttributeArray != null ? class$com$belbenex$foundation$GroupAttributeArray : (class$com$belbenex$foundation$GroupAttributeArray = loadClass("[Lcom.belbenex.foundation.GroupAttribute;")))});
	    // setAttribute takes an array of groups with a single attribute and value, while
	    // setAttributes below takes a single group with arrays of attributes and values.
	    $method_setAttribute_40 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("setAttribute", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$GroupArray != null ? class$com$belbenex$foundation$GroupArray : (class$com$belbenex$foundation$GroupArray = loadClass("[Lcom.belbenex.foundation.Group;"))),
		(class$com$belbenex$foundation$GroupAttribute != null ? class$com$belbenex$foundation$GroupAttribute : (class$com$belbenex$foundation$GroupAttribute = loadClass("com.belbenex.foundation.GroupAttribute"))),
		(class$java$lang$Object != null ? class$java$lang$Object : (class$java$lang$Object = loadClass("java.lang.Object")))});
	    $method_setAttributes_41 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("setAttributes", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$Group != null ? class$com$belbenex$foundation$Group : (class$com$belbenex$foundation$Group = loadClass("com.belbenex.foundation.Group"))),
		(class$com$belbenex$foundation$GroupAttributeArray != null ? class$com$belbenex$foundation$GroupAttributeArray : (class$com$belbenex$foundation$GroupAttributeArray = loadClass("[Lcom.belbenex.foundation.GroupAttribute;"))),
		(class$java$lang$ObjectArray != null ? class$java$lang$ObjectArray : (class$java$lang$ObjectArray = loadClass("[Ljava.lang.Object;")))});
	    $method_setUniqueId_42 = (class$com$belbenex$common$remoteservice$ServerReference == null ? (class$com$belbenex$common$remoteservice$ServerReference = loadClass("com.belbenex.common.remoteservice.ServerReference")) : class$com$belbenex$common$remoteservice$ServerReference).getMethod("setUniqueId", new java.lang.Class[] {
		(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
	    // An empty parameter list for both server control operations; they are resolved on
	    // RemoteServerControl.
	    $method_shutdownServer_43 = (class$com$belbenex$common$remoteservice$RemoteServerControl == null ? (class$com$belbenex$common$remoteservice$RemoteServerControl = loadClass("com.belbenex.common.remoteservice.RemoteServerControl")) : class$com$belbenex$common$remoteservice$RemoteServerControl).getMethod("shutdownServer", new java.lang.Class[] {
		});
	    $method_startServer_44 = (class$com$belbenex$common$remoteservice$RemoteServerControl == null ? (class$com$belbenex$common$remoteservice$RemoteServerControl = loadClass("com.belbenex.common.remoteservice.RemoteServerControl")) : class$com$belbenex$common$remoteservice$RemoteServerControl).getMethod("startServer", new java.lang.Class[] {
		});
	    $method_userMayJoin_45 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("userMayJoin", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$User != null ? class$com$belbenex$foundation$User : (class$com$belbenex$foundation$User = loadClass("com.belbenex.foundation.User"))),
		(class$com$belbenex$foundation$Group != null ? class$com$belbenex$foundation$Group : (class$com$belbenex$foundation$Group = loadClass("com.belbenex.foundation.Group")))});
	    $method_userMayManage_46 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("userMayManage", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$User != null ? class$com$belbenex$foundation$User : (class$com$belbenex$foundation$User = loadClass("com.belbenex.foundation.User"))),
		(class$com$belbenex$foundation$Group != null ? class$com$belbenex$foundation$Group : (class$com$belbenex$foundation$Group = loadClass("com.belbenex.foundation.Group")))});
	    $method_userMayView_47 = (class$com$belbenex$foundation$SynchronousGroupService == null ? (class$com$belbenex$foundation$SynchronousGroupService = loadClass("com.belbenex.foundation.SynchronousGroupService")) : class$com$belbenex$foundation$SynchronousGroupService).getMethod("userMayView", new java.lang.Class[] {
		(class$com$belbenex$foundation$RequestToken != null ? class$com$belbenex$foundation$RequestToken : (class$com$belbenex$foundation$RequestToken = loadClass("com.belbenex.foundation.RequestToken"))),
		(class$com$belbenex$foundation$User != null ? class$com$belbenex$foundation$User : (class$com$belbenex$foundation$User = loadClass("com.belbenex.foundation.User"))),
		(class$com$belbenex$foundation$Group != null ? class$com$belbenex$foundation$Group : (class$com$belbenex$foundation$Group = loadClass("com.belbenex.foundation.Group")))});
	} catch (java.lang.NoSuchMethodException e) {
	    // A static initializer cannot throw a checked exception, so the failed lookup is turned
	    // into an Error, which the JVM passes on from class initialization as it is.
	    throw new java.lang.NoSuchMethodError(
						 "stub class initialization failed");
	}
    }
    
    /**
     * The only constructor. RemoteStub stores the given RemoteRef in the inherited ref field,
     * which every method below uses as its one channel to the remote object; the field is read on
     * each call and is never replaced here.
     */
    public RemoteSynchronousGroupService_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Sends the token and listener to the remote object. As with any RMI argument, the listener
     * must be serializable or an exported remote object for marshalling to succeed, and a
     * marshalling failure arrives as a RemoteException from invoke.
     */
    public void addGroupServiceListener(RequestToken $param_RequestToken_1, GroupServiceListener $param_GroupServiceListener_2)
	throws Exception
    {
	try {
	    
	    // The long is the operation number that RemoteRef.invoke takes alongside the Method. The
	    // receiving side uses it to choose the method to run, so the pair must name the same
	    // remote method; copying a line without changing both would call the wrong operation.
	    ref.invoke(this, $method_addGroupServiceListener_0, new java.lang.Object[] {$param_RequestToken_1, $param_GroupServiceListener_2}, 8047925346894301196L);
	} catch (RuntimeException e) {
	    // Runtime exceptions, remote exceptions and any other exception are each rethrown as they
	    // are, so the caller sees exactly what invoke threw; every method below follows the same
	    // pattern, and the throws Exception clause lets checked exceptions from the server pass
	    // through.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The Group array and int array each travel as a single argument and are serialized with the
     * call, so changes the caller makes to its arrays afterwards do not reach the remote side.
     */
    public void addPermissionedUsers(RequestToken $param_RequestToken_1, Group $param_arrayOf_Group_2[], GroupAttribute $param_GroupAttribute_3, int $param_arrayOf_int_4[])
	throws Exception
    {
	try {
	    
	    ref.invoke(this, $method_addPermissionedUsers_1, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_Group_2, $param_GroupAttribute_3, $param_arrayOf_int_4}, 205093229136693942L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The Statistic.Type and the handler go out as plain arguments. Like the listener in
     * addGroupServiceListener, the handler must be serializable or an exported remote object for
     * the call to marshal.
     */
    public void addStatisticHandler(RequestToken $param_RequestToken_1, Statistic.Type $param_Type_2, StatisticHandler $param_StatisticHandler_3)
	throws Exception
    {
	try {
	    
	    ref.invoke(this, $method_addStatisticHandler_2, new java.lang.Object[] {$param_RequestToken_1, $param_Type_2, $param_StatisticHandler_3}, 1137249745203331807L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Returns the Group the remote method returns. The cast passes a null result through unchanged
     * and throws ClassCastException if the remote side returns an object of another type.
     */
    public Group addSubGroup(RequestToken $param_RequestToken_1, Group $param_Group_2, Group $param_Group_3)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_addSubGroup_3, new java.lang.Object[] {$param_RequestToken_1, $param_Group_2, $param_Group_3}, 6991091463440465651L);
	    return ((Group)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Sends the token, the Group and the new name string, and returns the Group that comes back
     * from the call; the returned object is the one to use, since nothing here writes into the
     * Group that was passed in.
     */
    public Group changeName(RequestToken $param_RequestToken_1, Group $param_Group_2, java.lang.String $param_String_3)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_changeName_4, new java.lang.Object[] {$param_RequestToken_1, $param_Group_2, $param_String_3}, 5209252443668982361L);
	    return ((Group)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Helper for the static initializer: resolves a class by binary name with Class.forName, which
     * uses this class's own loader and also initializes the class. It turns ClassNotFoundException
     * into NoClassDefFoundError, carrying over only the message, so it can be called from an
     * initializer without a checked-exception clause.
     */
    static java.lang.Class loadClass(java.lang.String className) {
	try {
	    return java.lang.Class.forName(className);
	} catch (java.lang.ClassNotFoundException e) {
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }

    /**
     * The two-argument overload; its result is cast to MAGroup, while the boolean-taking overload
     * below returns a Group.
     */
    public MAGroup createGroup(RequestToken $param_RequestToken_1, java.lang.String $param_String_2)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_createGroup_5, new java.lang.Object[] {$param_RequestToken_1, $param_String_2}, -7411423900375682503L);
	    return ((MAGroup)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The three-argument overload, dispatched with its own Method handle and operation number so
     * the receiving side runs createGroup(RequestToken, String, boolean) and not the two-argument
     * form.
     */
    public Group createGroup(RequestToken $param_RequestToken_1, java.lang.String $param_String_2, boolean $param_boolean_3)
		throws Exception
    {
	try {
	    
	    // The primitive boolean is boxed with Boolean.valueOf so it fits in the Object array;
	    // invoke marshals it according to the Method's declared boolean parameter.
	    Object $result = ref.invoke(this, $method_createGroup_6, new java.lang.Object[] {$param_RequestToken_1, $param_String_2, java.lang.Boolean.valueOf($param_boolean_3)}, -4661610977249013423L);
	    return ((Group)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The result must be an array whose runtime type is MAGroup[] or an array of a subtype; an
     * Object[] or Group[] holding MAGroup elements would still fail this cast with
     * ClassCastException.
     */
    public MAGroup[] getAllGroups(RequestToken $param_RequestToken_1)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getAllGroups_7, new java.lang.Object[] {$param_RequestToken_1}, -104593551244178027L);
	    return ((MAGroup[])$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * No parameters, so null is passed as the argument array; with zero declared parameters invoke
     * has nothing to marshal.
     */
    public int getBulkGroupSize()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getBulkGroupSize_8, null, 2603111549984652408L);
	    // The remote int comes back boxed. A null result would throw NullPointerException at
	    // intValue, and a non-Integer result would throw ClassCastException, before any value
	    // reaches the caller.
	    return ((java.lang.Integer)$result).intValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Built like getBulkGroupSize: no arguments, and an Integer result unboxed to int, with the
     * same NullPointerException or ClassCastException if the result has another form.
     */
    public int getBulkThresholdTime()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getBulkThresholdTime_9, null, 6680366830170179638L);
	    return ((java.lang.Integer)$result).intValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Sends the token and the int array as two arguments and casts the reply to
     * ChannelDirectoryInfo[]; an empty array is sent as it is and not checked here.
     */
    public ChannelDirectoryInfo[] getChannelDirectoryInfo(RequestToken $param_RequestToken_1, int $param_arrayOf_int_2[])
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getChannelDirectoryInfo_10, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_int_2}, -5507460493244275416L);
	    return ((ChannelDirectoryInfo[])$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Asks the remote ServerReference side for its configuration strings with no arguments; a null
     * reply is returned as null.
     */
    public java.lang.String[] getConfigs()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getConfigs_11, null, -2923657117290233134L);
	    return ((java.lang.String[])$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The only group operation here sent without a RequestToken: just the String array and the
     * Group go out, and the reply is cast to EthicalWallConflict[].
     */
    public EthicalWallConflict[] getConflicts(java.lang.String $param_arrayOf_String_1[], Group $param_Group_2)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getConflicts_12, new java.lang.Object[] {$param_arrayOf_String_1, $param_Group_2}, 7530659264671626537L);
	    return ((EthicalWallConflict[])$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Each int is wrapped in a new Integer so it fits in the argument array; the two values keep
     * their order, and the reply is cast to String.
     */
    public java.lang.String getContextualBackchat(RequestToken $param_RequestToken_1, int $param_int_2, int $param_int_3)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getContextualBackchat_13, new java.lang.Object[] {$param_RequestToken_1, new java.lang.Integer($param_int_2), new java.lang.Integer($param_int_3)}, 748978613891385688L);
	    return ((java.lang.String)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Forwards a single String argument to the ServerReference side and returns the reply cast to
     * String.
     */
    public java.lang.String getData(java.lang.String $param_String_1)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getData_14, new java.lang.Object[] {$param_String_1}, -6379829477555263880L);
	    return ((java.lang.String)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The return type is the foundation URI imported above, not java.net.URI, so the remote side
     * must return that class for the cast to pass.
     */
    public URI getDomain(RequestToken $param_RequestToken_1)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getDomain_15, new java.lang.Object[] {$param_RequestToken_1}, -6058161744663988269L);
	    return ((URI)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The int ID is boxed into a new Integer before the call, and the reply is cast to MAGroup, so
     * a null reply reaches the caller as null.
     */
    public MAGroup getGroupByID(RequestToken $param_RequestToken_1, int $param_int_2)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getGroupByID_16, new java.lang.Object[] {$param_RequestToken_1, new java.lang.Integer($param_int_2)}, 3251376644940400867L);
	    return ((MAGroup)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Sends the token and name and casts the reply to MAGroup; the name is passed as given, null
     * included.
     */
    public MAGroup getGroupByName(RequestToken $param_RequestToken_1, java.lang.String $param_String_2)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getGroupByName_17, new java.lang.Object[] {$param_RequestToken_1, $param_String_2}, -9201018042200390522L);
	    return ((MAGroup)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Array counterpart of getGroupByID: the whole int array goes out as one argument and the
     * reply must have the runtime type MAGroup[].
     */
    public MAGroup[] getGroupsByID(RequestToken $param_RequestToken_1, int $param_arrayOf_int_2[])
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getGroupsByID_18, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_int_2}, -8172204530670572788L);
	    return ((MAGroup[])$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Array counterpart of getGroupByName: the String array travels as one argument and the reply
     * is cast to MAGroup[].
     */
    public MAGroup[] getGroupsByName(RequestToken $param_RequestToken_1, java.lang.String $param_arrayOf_String_2[])
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getGroupsByName_19, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_String_2}, -1825305518867835402L);
	    return ((MAGroup[])$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Sends the token and the User, which must be serializable or remote to marshal, and casts the
     * reply to MAGroup[].
     */
    public MAGroup[] getGroupsUserCanManage(RequestToken $param_RequestToken_1, User $param_User_2)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getGroupsUserCanManage_20, new java.lang.Object[] {$param_RequestToken_1, $param_User_2}, 8571369758270038898L);
	    return ((MAGroup[])$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Sends only the token and casts the reply to Statistic; getPrivateChatCount below has the
     * same shape with its own Method and operation number.
     */
    public Statistic getLoginCount(RequestToken $param_RequestToken_1)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getLoginCount_21, new java.lang.Object[] {$param_RequestToken_1}, -8820837809682587008L);
	    return ((Statistic)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Same shape as getLoginCount; only the Method handle and operation number differ, which is
     * what selects a different remote operation.
     */
    public Statistic getPrivateChatCount(RequestToken $param_RequestToken_1)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getPrivateChatCount_22, new java.lang.Object[] {$param_RequestToken_1}, 194319039831216331L);
	    return ((Statistic)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * A no-argument ServerReference call whose reply is cast to ServerInfo.
     */
    public ServerInfo getServerInfo()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getServerInfo_23, null, 1956221194280617205L);
	    return ((ServerInfo)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Returns java.net.URL, written out in full in the signature because it is not imported; the
     * URL arrives as a serialized copy.
     */
    public java.net.URL getServerLocation()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getServerLocation_24, null, 4581320653393564654L);
	    return ((java.net.URL)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * A no-argument call that returns the remote side's reply cast to String.
     */
    public java.lang.String getServerName()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getServerName_25, null, -8860807504110107708L);
	    return ((java.lang.String)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The third argument is typed Object, so whatever the caller passes must be serializable or a
     * remote object, or the call fails while marshalling.
     */
    public Statistic getStatistic(RequestToken $param_RequestToken_1, Statistic.Type $param_Type_2, java.lang.Object $param_Object_3)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getStatistic_26, new java.lang.Object[] {$param_RequestToken_1, $param_Type_2, $param_Object_3}, -7471967583159878326L);
	    return ((Statistic)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The reply is cast to the raw List type, so its elements are not checked here; a wrong
     * element type surfaces only when the caller reads and casts an element.
     */
    public java.util.List getStatistics(RequestToken $param_RequestToken_1, Statistic.Type $param_arrayOf_Type_2[], java.lang.Object $param_arrayOf_Object_3[])
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_getStatistics_27, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_Type_2, $param_arrayOf_Object_3}, 2389197242772941781L);
	    return ((java.util.List)$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Sends the token and User and unboxes a Boolean reply; a null reply throws
     * NullPointerException instead of returning false.
     */
    public boolean isAllowedUnrestricted(RequestToken $param_RequestToken_1, User $param_User_2)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_isAllowedUnrestricted_28, new java.lang.Object[] {$param_RequestToken_1, $param_User_2}, 1143449062381476398L);
	    return ((java.lang.Boolean)$result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * A no-argument call resolved on SynchronousGroupService, with the reply unboxed from Boolean.
     */
    public boolean isEWallsOptimistic()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_isEWallsOptimistic_29, null, 9203097159297779519L);
	    return ((java.lang.Boolean)$result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Built like isEWallsOptimistic: no arguments and a Boolean reply unboxed to boolean.
     */
    public boolean isLcsEnabled()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_isLcsEnabled_30, null, 4210536848919162591L);
	    return ((java.lang.Boolean)$result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * An unreachable remote object does not produce false here: invoke throws, usually a
     * RemoteException such as ConnectException, so callers must treat an exception as well as
     * false as not online.
     */
    public boolean isOnline()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_isOnline_31, null, 5707437830134521699L);
	    return ((java.lang.Boolean)$result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The boolean is boxed with Boolean.valueOf so it can sit in the argument array; the method
     * returns nothing, so success means only that invoke completed without an exception.
     */
    public void listenerWasAdded(ServerReferenceListener $param_ServerReferenceListener_1, boolean $param_boolean_2)
	throws Exception
    {
	try {
	    
	    ref.invoke(this, $method_listenerWasAdded_32, new java.lang.Object[] {$param_ServerReferenceListener_1, java.lang.Boolean.valueOf($param_boolean_2)}, -7828170435902722472L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Mirror of listenerWasAdded with its own Method handle and operation number; the argument
     * shape is the same.
     */
    public void listenerWasRemoved(ServerReferenceListener $param_ServerReferenceListener_1, boolean $param_boolean_2)
	throws Exception
    {
	try {
	    
	    ref.invoke(this, $method_listenerWasRemoved_33, new java.lang.Object[] {$param_ServerReferenceListener_1, java.lang.Boolean.valueOf($param_boolean_2)}, 6034899429404372457L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * As with isOnline, a failed round trip shows up as an exception from invoke, not as a false
     * result.
     */
    public boolean ping()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_ping_34, null, 587447140426392889L);
	    return ((java.lang.Boolean)$result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Takes the same argument shape as addGroupServiceListener and is dispatched with its own
     * Method and operation number.
     */
    public void removeGroupServiceListener(RequestToken $param_RequestToken_1, GroupServiceListener $param_GroupServiceListener_2)
	throws Exception
    {
	try {
	    
	    ref.invoke(this, $method_removeGroupServiceListener_35, new java.lang.Object[] {$param_RequestToken_1, $param_GroupServiceListener_2}, -7108272475993808448L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Same argument shape as addPermissionedUsers, (RequestToken, Group[], GroupAttribute, int[]),
     * sent as four separate entries of the argument array.
     */
    public void removePermissionedUsers(RequestToken $param_RequestToken_1, Group $param_arrayOf_Group_2[], GroupAttribute $param_GroupAttribute_3, int $param_arrayOf_int_4[])
	throws Exception
    {
	try {
	    
	    ref.invoke(this, $method_removePermissionedUsers_36, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_Group_2, $param_GroupAttribute_3, $param_arrayOf_int_4}, 1433193764940626386L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Takes the same arguments as addSubGroup but returns nothing, so nothing from the remote side
     * is read back on success.
     */
    public void removeSubGroup(RequestToken $param_RequestToken_1, Group $param_Group_2, Group $param_Group_3)
	throws Exception
    {
	try {
	    
	    ref.invoke(this, $method_removeSubGroup_37, new java.lang.Object[] {$param_RequestToken_1, $param_Group_2, $param_Group_3}, 4021027305830835201L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Sends only the token and casts the reply to Group[]; a null reply is returned as null.
     */
    public Group[] requestAllCategories(RequestToken $param_RequestToken_1)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_requestAllCategories_38, new java.lang.Object[] {$param_RequestToken_1}, -5031764044039452791L);
	    return ((Group[])$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * The GroupAttribute array travels as one argument beside the token, and the reply must have
     * the runtime type Group[].
     */
    public Group[] requestAllGroups(RequestToken $param_RequestToken_1, GroupAttribute $param_arrayOf_GroupAttribute_2[])
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_requestAllGroups_39, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_GroupAttribute_2}, 6251608955313962105L);
	    return ((Group[])$result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Applies one attribute and one value to an array of groups; the value is typed Object, so it
     * must be serializable or remote to marshal.
     */
    public void setAttribute(RequestToken $param_RequestToken_1, Group $param_arrayOf_Group_2[], GroupAttribute $param_GroupAttribute_3, java.lang.Object $param_Object_4)
	throws Exception
    {
	try {
	    
	    ref.invoke(this, $method_setAttribute_40, new java.lang.Object[] {$param_RequestToken_1, $param_arrayOf_Group_2, $param_GroupAttribute_3, $param_Object_4}, 5189828292440017666L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Sends one Group with an array of attributes and an array of values, the reverse shape of
     * setAttribute; the two arrays are sent as given without any length check here.
     */
    public void setAttributes(RequestToken $param_RequestToken_1, Group $param_Group_2, GroupAttribute $param_arrayOf_GroupAttribute_3[], java.lang.Object $param_arrayOf_Object_4[])
	throws Exception
    {
	try {
	    
	    ref.invoke(this, $method_setAttributes_41, new java.lang.Object[] {$param_RequestToken_1, $param_Group_2, $param_arrayOf_GroupAttribute_3, $param_arrayOf_Object_4}, 9070204446301644626L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Forwards a single String to the ServerReference side and returns once invoke completes.
     */
    public void setUniqueId(java.lang.String $param_String_1)
	throws Exception
    {
	try {
	    
	    ref.invoke(this, $method_setUniqueId_42, new java.lang.Object[] {$param_String_1}, 3550897417932972438L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * A no-argument RemoteServerControl call whose Boolean reply is unboxed; a null reply throws
     * NullPointerException.
     */
    public boolean shutdownServer()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_shutdownServer_43, null, -4174229934696990780L);
	    return ((java.lang.Boolean)$result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Counterpart of shutdownServer with the same no-argument shape and the same Boolean unboxing.
     */
    public boolean startServer()
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_startServer_44, null, 5905213081393327959L);
	    return ((java.lang.Boolean)$result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Sends token, user and group in that order and unboxes the Boolean reply; userMayManage and
     * userMayView below share this exact argument shape.
     */
    public boolean userMayJoin(RequestToken $param_RequestToken_1, User $param_User_2, Group $param_Group_3)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_userMayJoin_45, new java.lang.Object[] {$param_RequestToken_1, $param_User_2, $param_Group_3}, 7921667477047588612L);
	    return ((java.lang.Boolean)$result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Differs from userMayJoin only in its Method handle and operation number, which select the
     * remote check that runs.
     */
    public boolean userMayManage(RequestToken $param_RequestToken_1, User $param_User_2, Group $param_Group_3)
	throws Exception
    {
	try {
	    
	    Object $result = ref.invoke(this, $method_userMayManage_46, new java.lang.Object[] {$param_RequestToken_1, $param_User_2, $param_Group_3}, -4948401778805467782L);
	    return ((java.lang.Boolean)$result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
    
    /**
     * Last of the three permission queries; like the others, a remote failure surfaces as an
     * exception and never as false.
     */
    public boolean userMayView(RequestToken $param_RequestToken_1, User $param_User_2, Group $param_Group_3)
	throws Exception {
	try {
	    
	    // The argument array and operation number are split over several lines, but the call is
	    // the same four-argument invoke used throughout the class.
	    Object $result = ref.invoke(this, $method_userMayView_47,
		new java.lang.Object[] {$param_RequestToken_1, $param_User_2, $param_Group_3},
	    6492151035607961122L);
	    return ((java.lang.Boolean)$result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw e;
	}
    }
}
