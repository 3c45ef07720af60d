/*
 * Declares the server side of the messaging layer: connecting and disconnecting, taking a logger,
 * custodian or compliance role, looking up registered users and group members, sending replies and
 * change notices to endpoints and groups, and registering listeners. killUser, inviteUser,
 * kickUser and setUserGroupAdminPrivileges return an SMessagingEvent, while the plain send and
 * notify methods return nothing.
 */
package com.belbenex.common.server.messaging;

import com.belbenex.common.security.permissioning.PermissionLease;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.PresenceState;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;

public interface ServerMessaging
{
    public void connect();

    public void disconnect();

    public boolean isConnected();

    public void becomeLoggerServer();
    public void becomeCustodianServer(int serverGID);
    /**
     * IllegalStateException is unchecked, so this throws clause tells callers to expect it but
     * does not force them to catch it.
     */
    public void becomeComplianceServer()
        throws IllegalStateException;
        
    public User[] getRegisteredUserList();
    public User getUserByID(int userID);
        
    public void registerGroup(MAGroup group);
    public UserEndpoint[] getGroupUserList(Group group);

    //--- Send methods (server):
    
    public void sendJoinReply( 
        UserEndpoint    endpoint,
        Group           group, 
        boolean         databaseChanged     );

    public void sendWhoregReply(); 
    
    /**
     * coreData is a UserAttribute array; Schema defines CORE_DATA, AUTH_INFO and EMPTY of this
     * type.
     */
    public void sendWhologinReply( 
        UserEndpoint endpoint, 
        User user,
        String protocol, 
        UserAttribute[] coreData );

    public void sendGroupAttributeChange(
        Group               group,
        GroupAttribute[]    attrs,
        boolean             remoteSaveToDB);

    public void setSIOP(
        Group   group, 
        String  newSIOP );
    
    public SMessagingEvent setUserGroupAdminPrivileges(
        UserEndpoint    endpoint,
        Group           group, 
        boolean         isAdmin     );

    public void sendGroupTopic( 
        Group       group,
        String      topic       );

    public void sendNewGroupName( Group group);

    public SMessagingEvent killUser(
        UserEndpoint    endpoint,
        String          reason      );

    /**
     * Two overloads: one takes the invitee's numeric ID, the other the User object.
     */
    public SMessagingEvent inviteUser(Group group, int userID);
            
    public SMessagingEvent inviteUser(
        Group       group, 
        User        user        );

    /**
     * Both the kicked user and the acting admin are given as numeric IDs, alongside a reason
     * string.
     */
    public SMessagingEvent kickUser(
        Group group, 
        int userID, 
        String reason,
        int adminUserID                  );

    public void notifyActiveEndpointChanged(
        User user, 
        UserEndpoint newEndpoint);

    public void notifyPresenceChanged( PresenceState state);
    
    public void notifyPresenceMessageChanged( PresenceState state);

    public void sendUserSubscribeReply(
        int             observerUserID,
        PresenceState[] pStates             );

    /** Send User Permission Reply Message
     */
    public void sendUserPermReply(
        UserEndpoint    endpoint,
        PermissionLease lease            );

    /** Send Server Statistics Request
     * @param reqType type of the request
     */
    public void sendStatRequest(String reqType);

    
    /**
     * Each user-change notice here carries an int operationID alongside the User.
     */
    public void notifyUserCreation( 
        User        user,
        int         operationID     );

    public void notifyUserDeletion(
        User        user,
        int         operationID     );

    public void notifyUserRenamed(
        User    user, 
        String  newAlias,
        int     operationID     );

    public void notifyUserModified(
        User                user, 
        UserAttribute[]     attr,
        int                 operationID     );

    //--- Listener methods:

    public void addSMessagingEventListener(SMessagingEventListener listener);
    public void removeSMessagingEventListener(SMessagingEventListener listener);
    /**
     * Takes the same listener type as addSMessagingEventListener but has no matching remove
     * method.
     */
    public void setGroupServerEventHandler( SMessagingEventListener listener);
}
