/*
 * Carries the data of one server messaging event: a context user endpoint, a message, affected
 * users and groups, attribute lists and attribute changes, beside the type and event data
 * inherited from ServerEvent. Setters store references and getters return them, except that the
 * user and group getters substitute shared empty arrays for null. toString renders a tab-indented,
 * multi-line dump of the event. The class also defines the SMessagingEventType constants, which
 * MessageHandler matches with equals(); a few labels differ from their field names, such as
 * USER_ENDPOINT_CHANGE, which is labelled USER_ENDPOINT_ARRIVING.
 */
package com.belbenex.common.server.messaging;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAttributeValuePair;

/**
 * This object is used for all of the ServerEvent types declared below.
 * @see com.belbenex.common.server.messaging.SMessagingEventType
 */
public class SMessagingEvent extends ServerEvent {

    /**
     * A zero-length array has no slots to change, so one instance of each can be returned for
     * every event whose users or groups were never set.
     */
    private static final Group[] EMPTY_GROUP_ARRAY = new Group[0];
    private static final User[] EMPTY_USER_ARRAY = new User[0];
    
    /**
     * MessageHandler passes this endpoint as the author of a received message, and it is the one
     * told when a private message is refused.
     */
    private UserEndpoint contextUserEndpoint;
    private Message message;
    private Group[] groups;
    private User[] users;
    private UserAttribute[] userAtts;
    private GroupAttribute[] groupAtts;
    /**
     * Set through setAttributeChanges but read through getChanges; the two names differ.
     */
    private UserAttributeValuePair[] changes;

    /**
     * The attribute getters return null when nothing was set, unlike getUsers and getGroups.
     */
    public GroupAttribute[] getGroupAtts() {return groupAtts;}
    public void setAttributeChanges(UserAttributeValuePair[] o) {changes = o;}
    public UserAttributeValuePair[] getChanges() {return changes;}
    public void setGroupAtts(GroupAttribute[] o) {groupAtts = o;}

    public UserAttribute[] getUserAtts() {return userAtts;}
    public void setUserAtts(UserAttribute[] o) {userAtts = o;}


    /**
     * Only the type is set here; every other field starts null until its setter is called.
     */
    public SMessagingEvent(SMessagingEventType eventType) {
        super(eventType);
    }

    /**
     * Appends ID, user name and the external form of the URI in the indentation used under the
     * Users Affected heading, and returns the same buffer so the call can be chained; the user's
     * URI must be non-null.
     */
    private StringBuffer appendUserString(StringBuffer string, User aUser) {
        String id = Integer.toString(aUser.getID());
        String userName = aUser.getUserName();
        String uri = aUser.getURI().toExternalForm();
        string.append("ID:" + id + "\n\t\t\t\t" +
                "UserName:" + userName + "\n\t\t\t\t" +
                "URI:" + uri + "\n");
        return string;
    }
    /**
     * Everything is built in one StringBuffer: a header with the type and event data, the context
     * user, then users, groups and the message, each under its own heading. An event with no
     * users, groups or message still prints all three headings with nothing after them.
     */
    public String toString() {
        StringBuffer string = new StringBuffer();
        // The context user is rendered into a separate buffer so it can sit inside this
        // concatenation; it is empty when no endpoint is set, and an endpoint whose getUser() is
        // null throws NullPointerException.
        string.append(
                "\nEvent Text:\n" +
                "\t\tEvent Type:\t" + type.toString() + "\n" +
                "\t\tEvent Data:\t" + "\n" +
                "\t\t\tEvent Data String:\t" + getEventData() + "\n" +
                "\t\t\tEvent Context User:\t" + (getContextUserEndpoint() == null ? "" :
                        appendUserString(new StringBuffer(), getContextUserEndpoint().getUser()).toString()) + "\n" +
                "\t\t\tUsers Affected:\n\t\t\t\t");
        // getUsers never returns null, so with no users set this loop runs zero times and needs no
        // null check.
        User[] users = getUsers();
        int numUsers = users.length;
        for (int i = 0; i < numUsers; i++) {
            User aUser = users[i];
            appendUserString(string, aUser);
        }
        string.append("\t\t\tGroups Affected:\n\t\t\t\t");
        Group[] groups = getGroups();
        int numGroups = groups.length;
        // Groups use the same three-line layout as users, written inline, and the group name is
        // printed after the UserName: label.
        for (int i = 0; i < numGroups; i++) {
            Group aGroup = groups[i];
            String id = Integer.toString(aGroup.getID());
            String groupName = aGroup.getName();
            String uri = aGroup.getURI().toExternalForm();
            string.append("ID:" + id + "\n\t\t\t\t" +
                    "UserName:" + groupName + "\n\t\t\t\t" +
                    "URI:" + uri + "\n");
        }
        string.append("\t\t\tMessage Affected:\n\t\t\t\t");
        Message m = getMessage();
        // A null message leaves the Message Affected heading empty; a non-null one must have a
        // URI, a source user and a target, since each is dereferenced without a check.
        if (m != null) {
            String mID = Integer.toString(m.getID());
            String mURI = m.getURI().toExternalForm();
            String source = m.getSource().getUserName();
            String target = m.getTarget().getURI().toExternalForm();
            // The timestamp is printed as the raw long in decimal, with no date formatting.
            String timestamp = Long.toString(m.getTimeStamp());
            String mMess = m.getContent();
            string.append("ID:" + mID + "\n\t\t\t\t" +
                    "URI:" + mURI + "\n\t\t\t\t" +
                    "Source:" + source + "\n\t\t\t\t" +
                    "Target:" + target + "\n\t\t\t\t" +
                    "TimeStamp:" + timestamp + "\n\t\t\t\t" +
                    "Message:" + mMess + "\n");
        }
        // The trailing blank line separates consecutive dumps in the output.
        string.append("\n");
        return string.toString();
    }

    /**
     * Never returns null: an unset or null-set groups field yields the shared empty array.
     */
    public Group[] getGroups() {
        if (groups == null)
            return EMPTY_GROUP_ARRAY;
        else
            return groups;
    }

    /**
     * The caller's array is stored as given, so later changes to it show through; passing null
     * restores the empty-array result of getGroups.
     */
    public void setGroups(Group[] groupArray) {
        groups = groupArray;
    }

    /**
     * Never returns null: an unset or null-set users field yields the shared empty array.
     */
    public User[] getUsers() {
        if (null == users)
            return EMPTY_USER_ARRAY;
        else
            return users;
    }

    /**
     * Stores the caller's array without copying; null is allowed and reads back as an empty array.
     */
    public void setUsers(User[] userArray) {
        users = userArray;
    }

    /**
     * May return null; toString and the MessageHandler private-message check both read this value.
     */
    public Message getMessage() {
        return message;
    }

    public void setMessage(Message msg) {
        message = msg;
    }

    public UserEndpoint getContextUserEndpoint() {
        return contextUserEndpoint;
    }

    public void setContextUserEndpoint(UserEndpoint contextUserEndpointValue) {
        contextUserEndpoint = contextUserEndpointValue;
    }

    // Connection State Plugin
    public static final SMessagingEventType CLIENT_VERSION =
        new SMessagingEventType("CLIENT_VERSION");

    // Connection Manager/Admin Plugin
    public static final SMessagingEventType CONNECTION_ESTABLISHED =
        new SMessagingEventType("CONNECTION_ESTABLISHED");

    /**
     * Each constant below is a distinct instance built once when the class loads, and every label
     * passed in this class is different from every other.
     */
    public static final SMessagingEventType CONNECTION_CLOSED =
        new SMessagingEventType("CONNECTION_CLOSED");

    public static final SMessagingEventType CONNECTION_DROPPED =
        new SMessagingEventType("CONNECTION_DROPPED");

    // Compliance Plugin
    public static final SMessagingEventType COMPLIANCE_STATUS =
        new SMessagingEventType("COMPLIANCE_STATUS");

    // Server Login Manager Plugin
    public static final SMessagingEventType SERVER_LOGIN_SUCCESSFUL =
        new SMessagingEventType("SERVER_LOGIN_SUCCESSFUL");

    public static final SMessagingEventType SERVER_COMMAND_RECEIVED =
        new SMessagingEventType("SERVER_COMMAND_RECEIVED");

    /**
     * MessageHandler casts events of this type to PASS_SMessagingEvent, so they must be built as
     * that subclass; this is the one type handled before authentication, and it never reaches
     * listeners.
     */
    public static final SMessagingEventType SERVER_PASS_RECEIVED =
        new SMessagingEventType("SERVER_PASS_RECEIVED");

    /**
     * Events of this type must be PING_SMessagingEvent instances; MessageHandler answers with a
     * pong and stops there, so no listener receives them.
     */
    public static final SMessagingEventType SERVER_PING_RECEIVED =
        new SMessagingEventType("SERVER_PING_RECEIVED");

    public static final SMessagingEventType SERVER_PONG_RECEIVED =
        new SMessagingEventType("SERVER_PONG_RECEIVED");

    public static final SMessagingEventType SERVER_CONNECT =
        new SMessagingEventType("SERVER_CONNECT");

    public static final SMessagingEventType SERVER_JOIN =
        new SMessagingEventType("SERVER_JOIN");

    /**
     * Must be a QUIT_SMessagingEvent; MessageHandler clears the custodian server name when the
     * quitting server is the custodian, then forwards the event.
     */
    public static final SMessagingEventType SERVER_QUIT =
        new SMessagingEventType("SERVER_QUIT");

    public static final SMessagingEventType SERVER_REHASH =
        new SMessagingEventType("SERVER_REHASH");

    public static final SMessagingEventType SERVER_STATS =
        new SMessagingEventType("SERVER_STATS");

    public static final SMessagingEventType SERVER_TIME =
        new SMessagingEventType("SERVER_TIME");

    public static final SMessagingEventType SERVER_TRACE =
        new SMessagingEventType("SERVER_TRACE");

    /**
     * Must be a ServerVersion_SMessagingEvent; MessageHandler replies only when the requested name
     * is this server's, yet forwards the event either way.
     */
    public static final SMessagingEventType SERVER_VERSION =
        new SMessagingEventType("SERVER_VERSION");

    public static final SMessagingEventType SERVER_WALLOPS =
        new SMessagingEventType("SERVER_WALLOPS");

    /**
     * Must be a CUSTODIAN_SMessagingEvent; its server name becomes the custodian server name
     * before the event is forwarded.
     */
    public static final SMessagingEventType SERVER_CUSTODIAN =
        new SMessagingEventType("SERVER_CUSTODIAN");

    public static final SMessagingEventType SERVER_LOGGER =
        new SMessagingEventType("SERVER_LOGGER");

    public static final SMessagingEventType SERVER_COMPLIANCE =
        new SMessagingEventType("SERVER_COMPLIANCE");

    public static final SMessagingEventType SYSTEM_STATS_ONLINE_SERVERS_USERS =
        new SMessagingEventType("SYSTEM_STATS_ONLINE_SERVERS_USERS");

    public static final SMessagingEventType SERVER_AUTH_FAILED =
        new SMessagingEventType("SERVER_AUTH_FAILED");

    // User Login Manager Plugin
    public static final SMessagingEventType USER_ENDPOINT_CHANGE =
        new SMessagingEventType("USER_ENDPOINT_ARRIVING");

    public static final SMessagingEventType USER_LOGIN_SUCCESSFUL =
        new SMessagingEventType("USER_LOGIN_SUCCESSFUL");

    public static final SMessagingEventType USER_LOGIN_FAILED =
        new SMessagingEventType("USER_LOGIN_FAILED");

    public static final SMessagingEventType USERPERM =
        new SMessagingEventType("USERPERM");

    public static final SMessagingEventType USER_ENDPOINT_COLLISION =
        new SMessagingEventType("USER_ENDPOINT_COLLISION");

    public static final SMessagingEventType BANNED_FROM_SERVER =
        new SMessagingEventType("BANNED_FROM_SERVER");

    // Server Info Plugin
    public static final SMessagingEventType SERVER_ERROR =
        new SMessagingEventType("SERVER_ERROR");

    public static final SMessagingEventType SERVER_INFO =
        new SMessagingEventType("SERVER_INFO");

    public static final SMessagingEventType CHANNEL_INFO =
        new SMessagingEventType("CHANNEL_INFO");

    public static final SMessagingEventType USER_INFO =
        new SMessagingEventType("USER_INFO");

    /**
     * Labelled USER_INFO_REQUEST, without the trailing D of the field name.
     */
    public static final SMessagingEventType USER_INFO_REQUESTED =
        new SMessagingEventType("USER_INFO_REQUEST");

    public static final SMessagingEventType CHANNEL_LIST =
        new SMessagingEventType("CHANNEL_LIST");

    public static final SMessagingEventType CHANNEL_SIOP_VERSION =
        new SMessagingEventType("CHANNEL_SIOP_VERSION");

    public static final SMessagingEventType USER_LIST =
        new SMessagingEventType("USER_LIST");

    public static final SMessagingEventType USER_JOINED_REQUESTED =
        new SMessagingEventType("USER_JOINED_REQUESTED");

    // Group Manager Plugin
    public static final SMessagingEventType JOIN_GROUP_GRANTED     =
        new SMessagingEventType("JOIN_G_GRANTED");

    /**
     * Like JOIN_GROUP_GRANTED above, this uses a shortened label, JOIN_G_DENIED, rather than its
     * field name.
     */
    public static final SMessagingEventType JOIN_GROUP_DENIED        =
        new SMessagingEventType("JOIN_G_DENIED");

    public static final SMessagingEventType USER_JOINED            =
        new SMessagingEventType("USER_JOINED");

    public static final SMessagingEventType USER_PART              =
        new SMessagingEventType("USER_PART");

    public static final SMessagingEventType USER_KICKED            =
        new SMessagingEventType("USER_KICKED");

    public static final SMessagingEventType USER_INVITED           =
        new SMessagingEventType("USER_INVITED");

    // Presence Plugin
    public static final SMessagingEventType USER_SUBSCRIPTION_REQUESTED =
        new SMessagingEventType("USER_SUBSCRIPTION_REQUESTED");

    public static final SMessagingEventType NEW_USER_SUBSCRIPTION_REQUESTED =
        new SMessagingEventType("NEW_USER_SUBSCRIPTION_REQUESTED");

    public static final SMessagingEventType USER_SUBSCRIPTION_GRANTED =
        new SMessagingEventType("USER_SUBSCRIPTION_GRANTED");

    public static final SMessagingEventType USER_PRESENCE_CHANGED =
        new SMessagingEventType("USER_PRESENCE_CHANGED");

    public static final SMessagingEventType USER_PRESENCE_CHANGED_REQUEST =
        new SMessagingEventType("USER_PRESENCE_CHANGED_REQUEST");

    public static final SMessagingEventType USER_PRESENCE_MESSAGE_CHANGED =
        new SMessagingEventType("USER_PRESENCE_MESSAGE_CHANGED");

    public static final SMessagingEventType USER_PRESENCE_MESSAGE_CHANGED_REQUEST =
        new SMessagingEventType("USER_PRESENCE_MESSAGE_CHANGED_REQUEST");

    // User Manager Plugin
    public static final SMessagingEventType USER_401 =
        new SMessagingEventType("USER_401");

    public static final SMessagingEventType USER_441 =
        new SMessagingEventType("USER_441");

    public static final SMessagingEventType USER_443 =
        new SMessagingEventType("USER_443");

    public static final SMessagingEventType USER_KILLED =
        new SMessagingEventType("USER_KILLED");

    public static final SMessagingEventType USER_QUIT
        = new SMessagingEventType("USER_QUIT");

    public static final SMessagingEventType USER_NEEDS_KILLING =
        new SMessagingEventType("USER_NEEDS_KILLING");

    public static final SMessagingEventType USER_CREATED =
        new SMessagingEventType("USER_CREATED");

    public static final SMessagingEventType USER_DELETED =
        new SMessagingEventType("USER_DELETED");

    public static final SMessagingEventType USER_WHOIS =
        new SMessagingEventType("USER_WHOIS");

    public static final SMessagingEventType USER_WHOWAS =
        new SMessagingEventType("USER_WHOWAS");

    public static final SMessagingEventType USER_RENAMED =
        new SMessagingEventType("USER_RENAMED");

    public static final SMessagingEventType AWAY_WARNING =
        new SMessagingEventType("AWAY_WARNING");

    public static final SMessagingEventType ACTIVE_NICK =
        new SMessagingEventType("ACTIVE_NICK");

    public static final SMessagingEventType ACTIVE_NICK_REQUESTED =
        new SMessagingEventType("ACTIVE_NICK_REQUESTED");

    public static final SMessagingEventType ADMIN =
        new SMessagingEventType("ADMIN");

    public static final SMessagingEventType INACTIVE_NICK =
        new SMessagingEventType("INACTIVE_NICK");

    // User List Plugin
    public static final SMessagingEventType CONTACT_LIST =
        new SMessagingEventType("CONTACT_LIST");

    public static final SMessagingEventType CONTACT_LIST_REQUEST =
        new SMessagingEventType("CONTACT_LIST_REQUEST");

    public static final SMessagingEventType CONTACT_ADD_REQUEST =
        new SMessagingEventType("CONTACT_ADD_REQUEST");

    public static final SMessagingEventType CONTACT_ADDED =
        new SMessagingEventType("CONTACT_ADDED");

    public static final SMessagingEventType CONTACT_REMOVED =
        new SMessagingEventType("CONTACT_REMOVED");

    public static final SMessagingEventType CONTACT_REMOVE_REQUEST =
        new SMessagingEventType("CONTACT_REMOVE_REQUEST");

    // Attribute Manager Plugin
    public static final SMessagingEventType CHANNEL_TOPIC_CHANGED =
        new SMessagingEventType("CHANNEL_TOPIC_CHANGED");

    public static final SMessagingEventType CHANNEL_ATTRIBUTE_CHANGE =
        new SMessagingEventType("CHANNEL_ATTRIBUTE_CHANGE");

    public static final SMessagingEventType CHANNEL_NAME_CHANGE =
        new SMessagingEventType("CHANNEL_NAME_CHANGE");

    public static final SMessagingEventType USER_ATTRIBUTE_CHANGE =
        new SMessagingEventType("USER_ATTRIBUTE_CHANGE");

    public static final SMessagingEventType USER_ATTRIBUTE_CHANGE_REQUEST =
        new SMessagingEventType("USER_ATTRIBUTE_CHANGE_REQUEST");

    public static final SMessagingEventType MESSAGE_ATTRIBUTE_CHANGE =
        new SMessagingEventType("MESSAGE_ATTRIBUTE_CHANGE");

    // Message Traffic Manager Plugin
    public static final SMessagingEventType MESSAGE_SENT =
        new SMessagingEventType("MESSAGE_SENT");

    /**
     * MessageHandler reads getMessage and getContextUserEndpoint from this type and forwards it
     * only when the private-message check passes; while private messages are disallowed, a null
     * message throws NullPointerException in that check.
     */
    public static final SMessagingEventType MESSAGE_RECEIVED =
        new SMessagingEventType("MESSAGE_RECEIVED");

    public static final SMessagingEventType MESSAGE_UNDELIVERABLE =
        new SMessagingEventType("MESSAGE_UNDELIVERABLE");

    public static final SMessagingEventType NOTICE_SENT =
        new SMessagingEventType("NOTICE_SENT");

    // Chat Server Presence Plugin
    public static final SMessagingEventType ALL_USERS_LOGGED_IN =
        new SMessagingEventType("ALL_USERS_LOGGED_IN");

    // Error Notifications

    // Error... The user is not registered with the server.
    public static final SMessagingEventType ERR_USER_NOT_REGISTERED =
        new SMessagingEventType("ERR_USER_NOT_REGISTERED");

    // Error... The endpoint ID for the user endpoint was not found.
    public static final SMessagingEventType ERR_ENDPOINT_NOT_FOUND =
        new SMessagingEventType("ERR_ENDPOINT_NOT_FOUND");

    // Error... No corresponding group could be found.
    public static final SMessagingEventType ERR_NO_SUCH_GROUP =
        new SMessagingEventType("ERR_NO_SUCH_GROUP");

    // Error...  The target(user)'s endpoint is currently offline.
    // More details can be put under the SMessagingEvent.getEventData().
    public static final SMessagingEventType ERR_USER_OFFLINE  =
        new SMessagingEventType("ERR_USER_OFFLINE");

    // Error... This source user endpoint is not receiving messages for the target.(user)
    public static final SMessagingEventType ERR_USER_NOT_ON_GROUP =
        new SMessagingEventType("ERR_USER_NOT_ON_GROUP");

    // Error... This user has joined the maximum amount of groups.
    public static final SMessagingEventType ERR_MAX_GROUP_LIMIT =
        new SMessagingEventType("ERR_MAX_GROUP_LIMIT");

    // Error... This user has already joined this group for this particular connection.
    public static final SMessagingEventType ERR_USER_ALREADY_JOINED =
        new SMessagingEventType("ERR_USER_ALREADY_JOINED");

    // Error... This user is not allowed to make ad hoc groups.
    public static final SMessagingEventType ERR_ADHOC_CREATION_DENIED =
        new SMessagingEventType("ERR_ADHOC_CREATION_DENIED");

    // Error... Users are not permitted to send private messages.
    public static final SMessagingEventType ERR_PRIVATE_NOT_PERMITTED =
        new SMessagingEventType("ERR_PRIVATE_NOT_PERMITTED");
}
