/*
 * Connects server-side messaging operations to an IRC-style server-to-server link. Most public
 * operations look up users, endpoints and groups in the shared CustodianData cache, build one
 * protocol line, and write it through a ConnectionManager. The constructor starts a
 * MessageHandler, and the inner ConnectionPolicyOwner queues raw incoming data onto it. On every
 * new connection the handshake flag is cleared and PASS, LMT, SERVER and SVINFO are sent.
 * completeServerHandshake then pushes the user registry, logs in the group-service user, replays
 * nicks, group joins, topics and roles, and only then lets isConnected report true. Many
 * operations report problems as SMessagingEvent error codes instead of throwing.
 */
package com.belbenex.common.server.messaging;

import com.belbenex.common.cache.CustodianData;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.net.ConnectionManager;
import com.belbenex.common.security.permissioning.PermissionLease;
import com.belbenex.common.server.messaging.irc.foundation.Const;
import com.belbenex.common.server.messaging.irc.model.NickCollisionException;
import com.belbenex.common.server.messaging.irc.serverhandler.HandleMODE;
import com.belbenex.common.util.UrlEncodeDecode;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.PresenceState;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One instance owns one backbone connection and one message-handler thread. Its state is shared
 * between caller threads and the connection callbacks in ConnectionPolicyOwner.
 */
public class ServerMessagingImpl implements ServerMessaging {

    // ---------------------------------------------------------------
    // Private Class Attributes
    // ---------------------------------------------------------------

    private static final SMessagingEventListener[] EMPTY_LISTENER_ARRAY = new SMessagingEventListener[0];
    /**
     * Appended directly after the numeric reply code in sendVersionReply.
     */
    private static final String VERSION_STRING = "MindAlign 5.0";
    /**
     * Character budget for one RPLWHOREG line. It counts the header plus the accumulated records,
     * and sendWhoregReply splits the registry across several lines to stay near it.
     */
    private static final int MAX_MSG_LEN = 2000;
    /**
     * Ordered attribute columns. sendWhoregReply names them in its header and reports a column
     * count of length + 1, which is 6. notifyUserCreation writes them as name/value pairs, and
     * isType1Attribute uses this list to filter MODIFY notifications, so changing the order or
     * contents changes all three wire formats.
     */
    private static final UserAttribute[] TYPE1_ATTS =
        new UserAttribute[] {
            UserAttribute.FIRSTNAME,
            UserAttribute.LASTNAME,
            UserAttribute.EXTERNAL_USER,
            UserAttribute.FOREGROUND_COLOR,
            UserAttribute.BACKGROUND_COLOR };

    // ---------------------------------------------------------------
    // Private Class Instance Attributes
    // ---------------------------------------------------------------

    private boolean thisServerIsCustodian = false;
    /**
     * Cleared by every connection callback and set true only as the last step of
     * completeServerHandshake. isConnected depends on it, so code guarded by isConnected stays
     * quiet for the whole handshake.
     */
    private boolean serverHandshakeComplete = false;
    /**
     * Set to this server's name during completeServerHandshake, and also settable through the
     * package-level setter.
     */
    private String custodianServerName;
    /**
     * Stays null until completeServerHandshake logs in the group-service user. The presence
     * methods dereference it when no subscriber nick is found, so they need the handshake to have
     * run.
     */
    private UserEndpoint custodianUserEndpoint;
    /**
     * Empty until the handshake, so any TOPIC or INVITE sent earlier carries no source prefix.
     * Afterwards it has the form ":<custodian endpoint id> ".
     */
    private String custodianUserPrefix = "";
    /**
     * Sent in the RPLWHOREG header. startServerHandshake seeds it with the current time in
     * seconds, and each user create, delete, modify or rename notification overwrites it with the
     * lmt value it was given.
     */
    private int lmtValue = 0;
    private ServerMessagingConfig config;
    private MessageHandler messageHandler;
    private ConnectionManager connection;
    private Logger logger;
    private String serverPrefix;
    /**
     * Synchronized so that add, remove and the array snapshot can run from different threads.
     * Duplicates are allowed because it is backed by an ArrayList.
     */
    private List listeners = Collections.synchronizedList(new ArrayList());
    private CustodianData cache;
    private SMessagingEventListener groupServerEventHandler;
    /**
     * The user ID that completeServerHandshake looks up and logs in as the custodian endpoint.
     * That endpoint is the source of TOPIC and INVITE lines and a member of every active group.
     */
    protected static final int GROUP_SERVICE_USERID = 2;

    /**
     * Constructor.
     *
     * @throws ServerMessagingConfigException If the <tt>config</tt> object
     * fails validation.
     */
    public ServerMessagingImpl(ServerMessagingConfig config, CustodianData cache) throws ServerMessagingConfigException {
        // The Class object passed to the logger factory is resolved once through classLiteral and
        // cached in the static field at the end of the class.
        logger = LogFactory.getInstance("irc", serverMessagingImplClass == null ? (serverMessagingImplClass = classLiteral("com.belbenex.common.server.messaging.ServerMessagingImpl")) : serverMessagingImplClass);
        this.cache = cache;
        // Validation runs before any field that depends on config is set. If it throws, no handler
        // thread is started.
        config.validateInitParams();
        this.config = config;
        // Every server-originated line starts with this prefix. For example, server name "hub1"
        // gives ":hub1 ".
        serverPrefix = ":" + config.serverName() + " ";
        messageHandler = new MessageHandler(this,cache);
        // The handler thread runs from construction onward, before connect. Incoming lines and
        // fired events are processed on it and not on the caller's thread.
        messageHandler.start();
    }

    // ---------------------------------------------------------------
    // METHODS FOR ServerMessagingImpl implementation
    // ---------------------------------------------------------------

    /**
     * Open a connection to the messaging backbone. If the connect attempt
     * fails then the behavior depends on the configuration.
     *
     * @see ServerMessagingConfig#reconnectDelay()
     */
    public synchronized void connect() {
        logger.info("connect to messaging backbone...");

        // The manager is built once and reused across connect calls, until disconnect sets it back
        // to null.
        if (connection == null) {
            connection = new ConnectionManager(new ConnectionPolicyOwner(), config.getLocalHost());
        }

        // Starting is skipped when the socket is already up, so calling connect twice does not
        // open a second link.
        if (!connection.isConnected()) {
            connection.start();
        }

        logger.info("connected to backbone ");
    }

    /**
     * Close the open connection to the messaging backbone.
     */
    public synchronized void disconnect() {
        // Stops the manager if there is one. The reference is then dropped, so the next connect
        // builds a fresh manager with a new policy owner.
        if (connection != null) {
            connection.stop();
        }

        // With connection null, the wait loop in sendToIRCNetwork ends instead of polling forever
        // for a link that will never come back.
        connection = null;
        // CONNECTION_CLOSED is fired even when no connection existed, so listeners always see a
        // close after disconnect.
        messageHandler.fireEventToListeners(new SMessagingEvent(SMessagingEvent.CONNECTION_CLOSED));
    }

    /**
     * Check if this server is currently connected to the messaging backbone.
     *
     * @return True if there is an open connection and the server handshake
     * is complete, false otherwise.
     */
    public boolean isConnected() {
        // Both conditions are required. An open socket whose handshake is still running counts as
        // not connected.
        return connection == null ? false : connection.isConnected() && serverHandshakeComplete;
    }

    /**
     * Reassign logger role for this server process.
     */
    public void becomeLoggerServer() {
        // Only the socket state is checked, not the handshake flag. This lets
        // completeServerHandshake announce the roles before it marks the handshake complete.
        if (connection != null && connection.isConnected()) {
            sendToIRCNetwork(serverPrefix + "LOGGER");
        }
    }

    /**
     * Reassign custodian role for this server process.
     */
    public void becomeCustodianServer(int custodianUID) {
        if (connection != null && connection.isConnected()) {
            sendToIRCNetwork(serverPrefix + "CUSTODIAN");
        }
    }

    /**
     * The line ends with a trailing space after COMPLIANCE, unlike the LOGGER and CUSTODIAN
     * announcements.
     */
    public void becomeComplianceServer() throws IllegalStateException {
        if (connection != null && connection.isConnected()) {
            sendToIRCNetwork(serverPrefix + "COMPLIANCE ");
        }
    }

    /**
     * Retrieve an array of all of the users that are currently registered in the
     * system.
     *
     * @return An array of registered <tt>User</tt> objects.
     */
    public User[] getRegisteredUserList() {
        // Returns every user the cache holds. sendWhoregReply filters out inactive users itself.
        return cache.getAllUsers();
    }

    /** Retrieve a user by ID
     */
    public User getUserByID(int id) {
        return cache.getUserByID(id);
    }

    /**
     * Add the given group to the system.
     */
    public void registerGroup(MAGroup newGroup) {
        // Registration only updates the cache and the network after this server has taken the
        // custodian role in completeServerHandshake. Otherwise it is logged and ignored.
        logger.debug("registerGroup called");

        if (!thisServerIsCustodian) {
            logger.error("Register Group FAILED - startup sequence not complete.");
            return;
        }

        // Negative IDs mark ad hoc groups (see isAdhocGroup). Those are never registered here.
        if (newGroup.getID() < 0) {
            logger.error("Error registerGroup called with group with negative id " + newGroup);
            return;
        }
        // The custodian endpoint is subscribed first, so it is a member of the group when the
        // SJOIN member list is built.
        cache.subscribeUserToGroup(custodianUserEndpoint, newGroup);

        // The SJOIN goes out only once the handshake is complete. Before that the registration
        // exists only in the cache.
        if (isConnected()) {
            sendSJOINCommand(newGroup, HandleMODE.formatIRCModeString(newGroup));
        }
    }

    public UserEndpoint[] getGroupUserList(Group group) {
        return cache.getSubscribedUserEndpoints(group);
    }

    /**
     * Replies to a join request with T or F. The group is addressed as "#name" when ad hoc and as
     * "$id" otherwise. Example: ":hub1 RPLJOIN T 17 $42".
     */
    public void sendJoinReply(UserEndpoint userEP, Group group, boolean isGranted) {
        MAGroup cachedGroup = cache.getGroupByID(group.getID());
        StringBuffer buf = new StringBuffer();
        String grantStr = isGranted ? "T" : "F";
        // Re-fetches the endpoint by ID to get the cached instance. A null result means the
        // session has gone, and no reply is sent.
        userEP = cache.getUserEndpoint(userEP.getEndpointID());

        if (userEP == null) {
            return; //endpoint no longer exists
        }

        // A group the cache does not know is created as an ad hoc group for this endpoint. Its
        // reply therefore uses the "#name" form.
        if (cachedGroup == null) {
            cachedGroup = cache.newAdhocGroup(group.getName(), userEP);
        }

        buf.append(serverPrefix);
        buf.append("RPLJOIN ").append(grantStr).append(" ");
        buf.append(userEP.getEndpointID()).append(" ");

        if (cachedGroup.isAdhoc()) {
            buf.append("#").append(cachedGroup.getName());
        } else {
            buf.append("$").append(cachedGroup.getID());
        }

        sendToIRCNetwork(buf.toString());
    }

    /**
     * Streams the registry of active users as one or more RPLWHOREG lines, each with the same
     * header, followed by a single RPLWHOREGEND line.
     */
    public void sendWhoregReply() {
        StringBuffer header = new StringBuffer();
        StringBuffer recordList = new StringBuffer();
        header.append(serverPrefix);
        header.append("RPLWHOREG ");
        // The header carries the current lmtValue and the column count. With five type-1
        // attributes the count is 6.
        header.append(lmtValue).append(" ");
        header.append((TYPE1_ATTS.length + 1)).append(" :");
        header.append("ID");

        for (int i = 0; i < TYPE1_ATTS.length; i++) {
            header.append("\t").append(TYPE1_ATTS[i].getName());
            logger.debug("TYPE1 ATTRIBUTE: " + TYPE1_ATTS[i].getName());
        }

        User[] users = getRegisteredUserList();
        int headerLen = header.length();

        for (int u = 0; u < users.length; u++) {
            // Inactive users are left out of every batch.
            if (!users[u].isActive()) {
                continue;
            }

            StringBuffer newRecord = new StringBuffer();
            // The user name is URL-encoded so that tabs or spaces in it cannot break the
            // tab-separated record.
            String encodedUserName = getURLEncodedString(users[u].getUserName());
            newRecord.append(encodedUserName);
            newRecord.append("\t").append("%").append(users[u].getID());
            newRecord.append("\t").append(users[u].getFirstName());
            newRecord.append("\t").append(users[u].getLastName());
            newRecord.append("\t").append(users[u].isExternal());
            newRecord.append("\t").append(users[u].getForegroundColor());
            newRecord.append("\t").append(users[u].getBackgroundColor());

            // The size check leaves out the one-character separator. Example: header 60, pending
            // 1900 and a new record of 50 make 2010, which is over 2000, so the pending records
            // are sent and the new record starts a fresh batch. A single record longer than the
            // budget is still sent on its own.
            if ((MAX_MSG_LEN) < (headerLen + recordList.length() + newRecord.length())) {
                // recordList is full
                sendToIRCNetwork(header.toString() + recordList.toString());
                recordList = new StringBuffer();
                // Each batch, including the first, begins with a tab after the header's ":ID..."
                // columns. Records are joined by tabs.
                recordList.append("\t");
            } else {
                recordList.append("\t");
            }

            recordList.append(newRecord.toString());
        }

        // The last batch is always sent, even when no active user was found. In that case only the
        // header goes out.
        sendToIRCNetwork(header.toString() + recordList.toString());
        // Ends the sequence once all batches have been written.
        sendToIRCNetwork(serverPrefix + "RPLWHOREGEND ");
    }

    /**
     * Answers a WHOLOGIN query with the asker's endpoint ID, the queried user's "%id", the request
     * ID and tab-separated name/value pairs for the requested attributes.
     */
    public void sendWhologinReply(UserEndpoint asker, User queriedUser, String rid, UserAttribute[] atts) {
        StringBuffer buff = new StringBuffer();
        buff.append(serverPrefix);
        buff.append("RPLWHOLOGIN ");
        buff.append(asker.getEndpointID()).append(" ");
        buff.append("%").append(queriedUser.getID()).append(" ");
        buff.append(rid).append(" :");

        for (int i = 0; i < atts.length; i++) {
            String attNameStr = ServerMessagingUtils.formatUserAttributeNameAsString(atts[i]);

            // Special Case -- we don't return sip://
            if (attNameStr.equals(UserAttribute.SIP_URI.getName())) {
                continue;
            }

            String attValStr = ServerMessagingUtils.formatUserAttributeAsString(queriedUser, atts[i]);
            buff.append(attNameStr).append("\t").append(attValStr);

            // The separator depends on the attribute's position in atts, not on whether a later
            // pair is actually written.
            if (i < atts.length - 1) {
                buff.append("\t");
            }
        }

        sendToIRCNetwork(buff.toString());
    }

    /** Sets a text label to associate with a group.
     */
    public void sendGroupTopic(Group group, String groupTopic) {
        // The group is resolved through the cache. The TOPIC line uses the cached group's ID.
        MAGroup cachedGroup = cache.getCachedGroup(group);
        // Ad hoc groups never get a TOPIC line.
        if (isAdhocGroup(cachedGroup)) return;
        SMessagingEvent event = new SMessagingEvent(SMessagingEvent.CHANNEL_TOPIC_CHANGED);
        event.setGroups(new Group[] {cachedGroup});

        StringBuffer buf = new StringBuffer();
        // Topics are sent with the custodian endpoint as their source, not the server.
        buf.append(custodianUserPrefix);
        buf.append("TOPIC ");
        buf.append("$").append(cachedGroup.getID());
        buf.append(" :").append(groupTopic);
        sendToIRCNetwork(buf.toString());
    }

    /**
     * Set a new human readable name for a group.
     */
    public void sendNewGroupName(Group g) {
        // Produces ":<server> CHANNAME $<id> :#<name>". The group is taken as given, without a
        // cache lookup.
        StringBuffer buff = new StringBuffer();
        buff.append(serverPrefix);
        buff.append("CHANNAME ");
        buff.append("$").append(g.getID()).append(" :").append("#").append(g.getName());
        sendToIRCNetwork(buff.toString());
    }

    /**
     * Send an invite message to every endpoint of the given user that is
     * not yet on the group.
     *
     * @param group The group to which the invitation is sent.
     * @param userid The id of the user who is to receive the invitation.
     */
    public SMessagingEvent inviteUser(Group group, int userid) {
        // Checks run in this order: user registered, user online, group known. The first failing
        // check decides the error event. On success, an INVITE goes to each of the user's
        // endpoints.
        MAGroup cachedGroup = cache.getCachedGroup(group);
        User ircUser = cache.getUserByID(userid);
        // Endpoints are looked up only for a known user, so eps is null exactly when ircUser is
        // null.
        UserEndpoint[] eps = ircUser == null ? null : cache.getUserEndpoints(ircUser.getID());

        SMessagingEvent event;
        if (ircUser == null) {
            event = new SMessagingEvent(SMessagingEvent.ERR_USER_NOT_REGISTERED);
        } else if ((eps == null) || (eps.length < 1)) {
            event = new SMessagingEvent(SMessagingEvent.ERR_USER_OFFLINE);
            event.setUsers(new User[] {ircUser});
        } else if (cachedGroup == null) {
            event = new SMessagingEvent(SMessagingEvent.ERR_NO_SUCH_GROUP);
            event.setUsers(new User[] {ircUser});
        } else {
            event = new SMessagingEvent(SMessagingEvent.USER_INVITED);
            event.setUsers(new User[] {ircUser});

            for (int i = 0; i < eps.length; i++) {
                // Endpoints already on the group are skipped. USER_INVITED is still returned when
                // every endpoint was skipped and no line was sent.
                if (cache.isUserEndpointSubscribed(eps[i], cachedGroup)) {
                    continue;
                }

                StringBuffer buf = new StringBuffer();
                // Invitations carry the custodian endpoint as their source, so before the
                // handshake they have no prefix.
                buf.append(custodianUserPrefix);
                buf.append("INVITE ");
                buf.append(eps[i].getEndpointID()).append(" ");

                if (isAdhocGroup(cachedGroup)) {
                    buf.append("#").append(cachedGroup.getName());
                } else {
                    buf.append("$").append(cachedGroup.getID());
                }

                sendToIRCNetwork(buf.toString());
            }
        }

        // The event carries the caller's group object on every path, not the cached one.
        event.setGroups(new Group[] {group});
        return event;
    }

    public SMessagingEvent inviteUser(Group group, User user) {
        // Only the user's ID is used. The cache supplies the rest, so an unregistered user gives
        // ERR_USER_NOT_REGISTERED.
        return inviteUser(group, user.getID());
    }

    /**
     * The primary kick user mehtod, which kicks a specific user off of a group.
     *
     * @param group The group off of which the user should be kicked.
     * @param userid The id of the user who is to be kicked off of <tt>group</tt>
     * @param msg An optional message displayed to the kicked user. Pass in <tt>null</tt>
     * if no message is to be displayed.
     * @param kickerUserID The id of the user doing the kick.
     */
    public SMessagingEvent kickUser(Group group, int userid, String msg, int kickerUserID) {
        // The kicker is optional. Kicked user and group must both be cached, and the user must be
        // subscribed, before anything is sent.
        MAGroup cachedGroup = cache.getCachedGroup(group);
        User cachedUser = cache.getUserByID(userid);
        User cachedKicker = cache.getUserByID(kickerUserID);

        SMessagingEvent event;

        if (cachedUser == null) {
            event = new SMessagingEvent(SMessagingEvent.ERR_USER_NOT_REGISTERED);
            event.setGroups(new Group[] {group});
            return event;
        }

        if (cachedGroup == null) {
            event = new SMessagingEvent(SMessagingEvent.ERR_NO_SUCH_GROUP);
            event.setUsers(new User[] {cachedUser});
            event.setGroups(new Group[] {group});
            return event;
        }

        // Membership is checked per user. The KICK lines are then sent to every endpoint of that
        // user, not only to subscribed ones.
        if (!cache.isUserSubscribed(cachedUser, cachedGroup)) {
            SMessagingEvent ret = new SMessagingEvent(SMessagingEvent.ERR_USER_NOT_ON_GROUP);
            ret.setUsers(new User[] {cachedUser});
            ret.setGroups(new Group[] {cachedGroup});
            return ret;
        }

        logger.info("kickUser  cachedUser = " + cachedUser.getUserName() + " from group = " + group.getName());

        event = new SMessagingEvent(SMessagingEvent.USER_KICKED);
        event.setUsers(new User[] {cachedUser});

        // A null endpoint array sends nothing but still returns USER_KICKED.
        UserEndpoint[] endpoints = cache.getUserEndpoints(cachedUser.getID());

        if (endpoints != null) {
            for (int i = 0; i < endpoints.length; i++) {
                StringBuffer buf = new StringBuffer();

                // Note: we use the nick and not the uid here.
                if (cachedKicker != null) {
                    // A known kicker becomes the line's source, written as their URL-encoded user
                    // name. An unknown kicker falls back to the server prefix.
                    buf.append(':').append(getURLEncodedString(cachedKicker.getUserName())).append(" ");
                } else {
                    buf.append(serverPrefix);
                }

                buf.append("KICK ");

                if (isAdhocGroup(cachedGroup)) {
                    buf.append("#").append(cachedGroup.getName());
                } else {
                    buf.append("$").append(cachedGroup.getID());
                }

                buf.append(" ").append(endpoints[i].getEndpointID());

                if (msg != null) {
                    buf.append(" :").append(msg);
                }

                sendToIRCNetwork(buf.toString());
                // Each endpoint is removed from the cache right after its KICK line, so the cache
                // follows what has been announced to the network.
                cache.unsubscribeUserFromGroup(endpoints[i], cachedGroup);
            }
        }

        // Success uses the cached group, while the early error returns use the caller's group.
        event.setGroups(new Group[] {cachedGroup});
        return event;
    }

    // ---------------------------------------------------------------
    // Custodian User Login Methods
    // ---------------------------------------------------------------

    private SMessagingEvent loginCustodianUser(User user) {
        // Logs the given user in by creating a new endpoint with a nick that does not collide in
        // the cache. It returns USER_LOGIN_SUCCESSFUL with that endpoint as the context, or a
        // failure event.
        String userName = getURLEncodedString(user.getUserName());
        String nick = userName;
        int nickSuffix = 2;
        User ircUser = cache.getUserByID(user.getID());

        if (ircUser == null) {
            return new SMessagingEvent(SMessagingEvent.ERR_USER_NOT_REGISTERED);
        }

        UserEndpoint newEndpoint = null;

        // The first try uses the encoded user name. Each collision appends an increasing number:
        // "bob", then "bob2", "bob3", and so on.
        while (newEndpoint == null) {
            try {
                newEndpoint = cache.addNickForUserid(ircUser.getID(), nick);
            } catch (NickCollisionException e) {
                nick = userName + (nickSuffix++);
                newEndpoint = null;
            }

            // avoid infinite loop
            if (nickSuffix == 100) {
                logger.error("Unable to find unique nick for user " + ircUser.getURI() + " after 100 trys with nick: " + nick);
                SMessagingEvent event = new SMessagingEvent(SMessagingEvent.USER_LOGIN_FAILED);
                event.setUsers(new User[] {user});
                return event;
            }
        }

        // While completeServerHandshake is running, isConnected is still false, so no NICK is sent
        // here. The new endpoint can only be announced by the handshake's nick replay.
        if (this.isConnected()) {
            sendNICKCommand(ircUser, nick, false); //introduce nick to network
        }
        SMessagingEvent event = new SMessagingEvent(SMessagingEvent.USER_LOGIN_SUCCESSFUL);
        event.setContextUserEndpoint(newEndpoint);
        return event;
    }

    /**
     * Sends the NICK command to constitute an endpoint.
     *
     * Specifically fields:
     *
     *   1. nick
     *   2. hopcount
     *   3. timestamp
     *   4. username modes
     *   5. user id - UID
     *   6. hostname
     *   7. servername or authlevel
     *   8. O
     *   9. A/I and full name
     */
    private void sendNICKCommand(User user, String nick, boolean isActive) {
        // Example output: "NICK bob 1 <millis> +isw %7 <host address> hub1 O I :Bob Jones". A
        // non-admin user gets a bare "+" for modes.
        StringBuffer buffy = new StringBuffer();
        String modes = user.isAdmin() ? "isw" : "";
        String activeString = isActive ? "A " : "I ";

        buffy.append("NICK ").append(nick).append(" ");
        buffy.append(config.hopCountToRemoteServer());
        buffy.append(" ");
        buffy.append(System.currentTimeMillis()).append(" ");
        buffy.append("+").append(modes).append(" ");
        buffy.append("%").append(user.getID()).append(" ");
        // The address comes from getLocalHostName, which falls back to a loopback literal when
        // lookup fails.
        buffy.append(getLocalHostName()).append(" ");
        buffy.append(config.serverName()).append(" "); //server (for remote nick) or authlevel (for local nick)
        buffy.append("O ");
        buffy.append(activeString);
        buffy.append(':');
        buffy.append(user.getAttributeValue(UserAttribute.FIRSTNAME));
        buffy.append(" ");
        buffy.append(user.getAttributeValue(UserAttribute.LASTNAME));
        sendToIRCNetwork(buffy.toString());
    }

    /** Kills a user session on the specified host.
     *
     *  @param reason explains or associates the kill (like "deleted" or "duplicate session" for user seesion)
     */
    public SMessagingEvent killUser(UserEndpoint userEP, String reason) {
        // Sends a KILL with the reason after ":" and no cache lookup. It then hands the
        // USER_KILLED event to the message handler and also returns it to the caller.
        StringBuffer buf = new StringBuffer();
        buf.append(serverPrefix);
        buf.append("KILL ");
        buf.append(userEP.getEndpointID()).append(" :");
        buf.append(reason);

        sendToIRCNetwork(buf.toString());
        SMessagingEvent result = new SMessagingEvent(SMessagingEvent.USER_KILLED);
        result.setContextUserEndpoint(userEP);
        messageHandler.serverMessagingEventCreated(result);
        return result;
    }

    /** Modifies a group's attributes.
     */
    public void sendGroupAttributeChange(Group group, GroupAttribute[] attribs, boolean isSet) {
        // The cache is used only to confirm that the group is managed and to read its secret flag.
        // The group's name and ID in the line come from the caller's object.
        MAGroup cachedGroup = cache.getGroupByID(group.getID());

        if (cachedGroup == null) {
            logger.debug("modifyGroupAttribute called for an unmanaged group: " + group.getURI());
            return;
        }

        StringBuffer buff = new StringBuffer();
        String grantOrDeny = isSet ? "+" : "-";
        buff.append("MODE ").append(" ");

        if (isAdhocGroup(group)) {
            buff.append("#").append(group.getName());
        } else {
            buff.append("$").append(group.getID());
        }

        buff.append(" ").append(grantOrDeny);
        int count = 0;

        for (int i = 0; i < attribs.length; i++) {
            // Each attribute is mapped to a mode string through Const.GROUP_ATTRIBS_TO_MODES.
            // Attributes without a mapping are silently skipped.
            Object obj = Const.GROUP_ATTRIBS_TO_MODES.get(attribs[i]);

            if (obj != null) {
                // unsetting external on a secret group sends 'x' in place of 's'
                if (!isSet && GroupAttribute.EXTERNAL_GROUP.equals(attribs[i]) && Boolean.TRUE.equals(cachedGroup.getAttributeValue(GroupAttribute.SECRET_GROUP))) {
                    obj = ((String) obj).replace('s', 'x');
                }

                buff.append(obj);
                count++;
            }
        }

        // Nothing is sent when none of the attributes had a mapping, so an empty MODE line never
        // goes out.
        if (count > 0) {
            sendToIRCNetwork(buff.toString());
        }
    }

    /**
     * Produces ":<server> SIOP  ONE $<id> :<siopName>". The group is addressed only by ID, even
     * when it is ad hoc.
     */
    public void setSIOP(Group g, String siopName) {
        StringBuffer buff = new StringBuffer();
        buff.append(serverPrefix);
        buff.append("SIOP ").append(" ");
        buff.append("ONE ").append("$").append(g.getID()).append(" :").append(siopName);
        sendToIRCNetwork(buff.toString());
    }

    /**
     * Set group administration privileges for a given user on a given group
     */
    public SMessagingEvent setUserGroupAdminPrivileges(UserEndpoint uep, Group group, boolean isAdmin) {
        // The checks follow inviteUser's order (registered, online, group known) and then add
        // membership. Every return sets both groups and users on the event.
        MAGroup cachedGroup = cache.getCachedGroup(group);
        User cachedUser = cache.getCachedUser(uep.getUser());
        UserEndpoint[] eps = cachedUser == null ? null : cache.getUserEndpoints(cachedUser.getID());

        SMessagingEvent event;
        if (cachedUser == null) {
            event = new SMessagingEvent(SMessagingEvent.ERR_USER_NOT_REGISTERED);
            event.setGroups(new Group[] {group});
            event.setUsers(new User[] {cachedUser});
            return event;
        } else if ((eps == null) || (eps.length < 1)) {
            event = new SMessagingEvent(SMessagingEvent.ERR_USER_OFFLINE);
            event.setGroups(new Group[] {group});
            event.setUsers(new User[] {cachedUser});
            return event;
        } else if (cachedGroup == null) {
            event = new SMessagingEvent(SMessagingEvent.ERR_NO_SUCH_GROUP);
            event.setGroups(new Group[] {group});
            event.setUsers(new User[] {cachedUser});
            return event;
        } else if (!cache.isUserSubscribed(cachedUser, cachedGroup)) {
            event = new SMessagingEvent(SMessagingEvent.ERR_USER_NOT_ON_GROUP);
            event.setGroups(new Group[] {cachedGroup});
            event.setUsers(new User[] {cachedUser});
            return event;
        } else {
            event = new SMessagingEvent(SMessagingEvent.USER_ATTRIBUTE_CHANGE);
            // The +o or -o targets only the given endpoint, although the membership check was made
            // per user.
            String adOrRemove = isAdmin ? "+o " : "-o ";
            StringBuffer buf = new StringBuffer();
            buf.append(serverPrefix);
            buf.append("MODE ");

            if (isAdhocGroup(cachedGroup)) {
                buf.append("#").append(cachedGroup.getName());
            } else {
                buf.append("$").append(cachedGroup.getID());
            }

            buf.append(" ").append(adOrRemove);
            buf.append(uep.getEndpointID());
            sendToIRCNetwork(buf.toString());
            event.setGroups(new Group[] {group});
            event.setUsers(new User[] {cachedUser});
            event.setContextUserEndpoint(uep);
            return event;
        }
    }

    /**
     * Tells the network which endpoint of the user is now active, followed by the user's other
     * endpoints, tab-separated. With no other endpoints, the line ends with a trailing space after
     * the active ID.
     */
    public void notifyActiveEndpointChanged(User changer, UserEndpoint active) {
        boolean first = true;
        UserEndpoint[] endpoints = cache.getUserEndpoints(changer.getID());

        StringBuffer buff = new StringBuffer();
        buff.append(serverPrefix);
        buff.append("RPLACTIVE ");
        buff.append("%").append(changer.getID());
        buff.append(" ");
        buff.append(active.getEndpointID()).append(" ");

        if (endpoints != null) {
            for (int x = 0; x < endpoints.length; x++) {
                // The active endpoint is compared with equals, so it is listed only in the active
                // position.
                if (endpoints[x].equals(active)) {
                    continue; // ignore current active
                }

                if (!first) {
                    buff.append("\t");
                }

                first = false;
                buff.append(endpoints[x].getEndpointID());
            }
        }

        sendToIRCNetwork(buff.toString());
    }

    // ---------------------------------------------------------------
    // Presence Methods
    // ---------------------------------------------------------------

    public void notifyPresenceChanged(PresenceState ps) {
        // A null state object, user ID 0 or a missing state ends the call with only a debug log.
        if ((ps == null) || (ps.getUserId() == 0) || (ps.getPresenceState() == null)) {
            logger.debug("Insufficient data provided to change presence");
            return;
        }

        if (ps.getPresenceMessage() == null) {
            logger.debug("No presence message.  Setting to name of state:");
            // A missing message is filled with the state's name. This changes the PresenceState
            // object the caller passed in.
            ps.setPresenceMessage(ps.getPresenceState().getName());
        }

        logger.debug("PRESCH for = " + ps.getUserId());
        DynamicIntSet subscribers = ps.getSubscribers();

        String subscriberNicks = null;

        // With no subscriber nicks, the custodian endpoint becomes the recipient so the field is
        // never empty. This needs custodianUserEndpoint to have been set by the handshake.
        if ((subscribers == null) || (subscribers.size() == 0)) {
            subscriberNicks = custodianUserEndpoint.getEndpointID().toString();
        } else {
            subscriberNicks = getNicksForUserIDs(subscribers.toArray());

            if ((subscriberNicks == null) || (subscriberNicks.length() == 0)) {
                subscriberNicks = custodianUserEndpoint.getEndpointID().toString();
            }
        }

        // The user's own endpoints are added so that all their sessions see the change. Example:
        // subscriber nicks "12\t13" and user nicks "20" give "12\t13\t20".
        String userNicks = formatAsTabSeperatedNicks(ps.getUserId());

        if ((userNicks != null) && (userNicks.length() != 0)) {
            subscriberNicks = subscriberNicks + "\t" + userNicks;
        }

        logger.debug("Sending PRESCH to = " + subscriberNicks);

        StringBuffer buff = new StringBuffer();
        buff.append(serverPrefix);
        buff.append("RPLPRESCH ");
        buff.append("%").append(ps.getUserId());
        buff.append(" ");
        buff.append(subscriberNicks);
        buff.append(" ").append(ps.getPresenceState().getName());
        buff.append(" :").append(ps.getPresenceMessage());
        sendToIRCNetwork(buff.toString());
    }

    /**
     * Expands user IDs into the tab-separated endpoint IDs of every online endpoint. It returns
     * null for empty input and "" when none of the users has an endpoint.
     */
    private String getNicksForUserIDs(int[] toBeNotified) {
        if ((toBeNotified == null) || (toBeNotified.length == 0)) {
            return null;
        }

        // This method changes the toBeNotified ids to their
        // respective set of nicks.

        StringBuffer buff = new StringBuffer();

        for (int uIdx = 0; uIdx < toBeNotified.length; uIdx++) {
            UserEndpoint[] endpoints = cache.getUserEndpoints(toBeNotified[uIdx]);

            if (endpoints != null) {
                for (int epIdx = 0; epIdx < endpoints.length; epIdx++) {
                    buff.append(endpoints[epIdx].getEndpointID()).append("\t");
                }
            }
        }

        if (buff.length() > 0) {
            int lastCharIdx = buff.length() - 1;

            // Only the single trailing tab added by the loop is removed.
            if (buff.charAt(lastCharIdx) == '\t') {
                buff.deleteCharAt(lastCharIdx);
            }
        }

        return buff.toString();
    }

    /**
     * Sends one RPLSUBSCRIBE line per target, each carrying the target's "%id", all of the
     * watcher's endpoint IDs, the state name and the message. Every reply is flagged T.
     */
    public void sendUserSubscribeReply(int watcherId, PresenceState[] targets) {
        StringBuffer buff = new StringBuffer();
        buff.append(serverPrefix);
        buff.append("RPLSUBSCRIBE ");
        buff.append("T").append(" ");

        String watcherNicks = formatAsTabSeperatedNicks(watcherId);

        // A watcher with no endpoints (null or "") gets no lines at all, whatever the targets are.
        if ((watcherNicks != null) && (watcherNicks.length() > 0)) {
            for (int x = 0; x < targets.length; x++) {
                StringBuffer body = new StringBuffer();
                body.append("%").append(targets[x].getUserId());
                body.append(" ").append(watcherNicks);
                body.append(" ").append(targets[x].getPresenceState().getName());
                body.append(" :").append(targets[x].getPresenceMessage());
                sendToIRCNetwork(buff.toString() + body.toString());
            }
        }
    }

    // ---------------------------------------------------------------
    // User Permissions Methods
    // ---------------------------------------------------------------

    public void sendUserPermReply(UserEndpoint asker, PermissionLease lease) {
        // Reports a permission lease to the asking endpoint: target "%id", permission value, lease
        // start and lease end, in that order, separated by spaces.
        StringBuffer buf = new StringBuffer();
        buf.append(serverPrefix);
        buf.append("RPLUSERPERM ");
        buf.append(asker.getEndpointID()).append(" ");
        buf.append(" ");
        buf.append("%");
        buf.append(lease.getTargetUser().getID());
        buf.append(" ");
        buf.append(lease.getPerms());
        buf.append(" ");
        buf.append(lease.getLeaseStart());
        buf.append(" ");
        buf.append(lease.getLeaseEnd());
        sendToIRCNetwork(buf.toString());
    }

    // ---------------------------------------------------------------
    // Statistics Method
    // ---------------------------------------------------------------

    public void sendStatRequest(String option) {
        // Unlike most lines here, STATS is sent without the server prefix.
        sendToIRCNetwork("STATS " + option);
    }

    // ---------------------------------------------------------------
    // Other Presence Methods
    // ---------------------------------------------------------------

    public void notifyPresenceMessageChanged(PresenceState ps) {
        // Builds the recipient list the same way as notifyPresenceChanged but sends RPLMSGCH. The
        // state and message are used as given, without the null checks or default message.
        logger.debug("ServerMessagingImpl.notifyPresenceMessageChanged");

        DynamicIntSet subscribers = ps.getSubscribers();

        String subscriberNicks = null;

        if ((subscribers == null) || (subscribers.size() == 0)) {
            subscriberNicks = custodianUserEndpoint.getEndpointID().toString();
        } else {
            subscriberNicks = getNicksForUserIDs(ps.getSubscribers().toArray());

            if ((subscriberNicks == null) || (subscriberNicks.length() == 0)) {
                subscriberNicks = custodianUserEndpoint.getEndpointID().toString();
            }
        }

        logger.debug("sending pres msg chg for " + ps.getUserId() + " to nicks = " + subscriberNicks);

        // Don't forget, you need to include the watchers of the given
        // user's presence message *and* the user who set that given
        // presence message. This is because there may be multiple sessions
        // for a given user connected. It is necessary to send out this
        // notification for each of these sessions...
        String userNicks = formatAsTabSeperatedNicks(ps.getUserId());

        if ((userNicks != null) && (userNicks.length() != 0)) {
            subscriberNicks = subscriberNicks + "\t" + userNicks;
        }

        StringBuffer buff = new StringBuffer();
        buff.append(serverPrefix);
        buff.append("RPLMSGCH ");
        buff.append("%").append(ps.getUserId());
        buff.append(" ");
        buff.append(subscriberNicks);
        buff.append(" ").append(ps.getPresenceState().getName());
        buff.append(" :").append(ps.getPresenceMessage());
        sendToIRCNetwork(buff.toString());
    }

    // ---------------------------------------------------------------
    // Data Notification Methods
    // ---------------------------------------------------------------

    public void notifyUserCreation(User user, int lmt) {
        // Example: ":hub1 CREATE 500 bob :ID\t%7\t<name>\t<value>..." with one name/value pair for
        // each type-1 attribute. Null values are written as empty strings.
        StringBuffer buff = new StringBuffer();
        buff.append(serverPrefix).append("CREATE ");
        buff.append(lmt).append(" ");
        buff.append(getURLEncodedString(user.getUserName())).append(" :");
        buff.append("ID").append("\t");
        buff.append("%").append(user.getID());

        for (int i = 0; i < TYPE1_ATTS.length; i++) {
            Object objVal = user.getAttributeValue(TYPE1_ATTS[i]);
            String strVal = objVal == null ? "" : objVal.toString();
            buff.append("\t").append(TYPE1_ATTS[i].getName());
            buff.append("\t").append(strVal);
        }

        // Storing lmt means later RPLWHOREG headers carry this value.
        lmtValue = lmt;
        sendToIRCNetwork(buff.toString());
    }

    /**
     * Every endpoint of the user is killed with reason "deleted" before the DELETE line. Each kill
     * also fires USER_KILLED through the message handler.
     */
    public void notifyUserDeletion(User deleted, int lmt) {
        logger.info("handleUserDeleted: " + deleted.getUserName());

        UserEndpoint[] endpoints = cache.getUserEndpoints(deleted.getID());

        for (int i = 0; (endpoints != null) && (i < endpoints.length); i++) {
            killUser(endpoints[i], "deleted");
        }

        StringBuffer buff = new StringBuffer();
        lmtValue = lmt;
        buff.append(serverPrefix).append("DELETE ");
        buff.append(lmtValue).append(" ").append(getURLEncodedString(deleted.getUserName()));
        sendToIRCNetwork(buff.toString());
    }

    /**
     * Only type-1 attributes are included, and count tracks how many matched. When none matched,
     * no MODIFY line is sent, but lmtValue has still been updated.
     */
    public void notifyUserModified(User user, UserAttribute[] atts, int lmt) {
        StringBuffer buff = new StringBuffer();
        int count = 0;
        lmtValue = lmt;

        buff.append(serverPrefix).append("MODIFY ");
        buff.append(lmtValue).append(" ");
        buff.append("%").append(user.getID()).append(" :");

        for (int i = 0; i < atts.length; i++) {
            if (isType1Attribute(atts[i])) {
                count++;
                String attNameStr = ServerMessagingUtils.formatUserAttributeNameAsString(atts[i]);

                // Special Case -- we don't return sip://
                if (attNameStr.equals(UserAttribute.SIP_URI.getName())) {
                    continue;
                }

                String attValStr = ServerMessagingUtils.formatUserAttributeAsString(user, atts[i]);
                buff.append(atts[i].getName()).append("\t").append(attValStr);

                if (i < (atts.length - 1)) {
                    buff.append("\t");
                }
            }
        }
        if (count > 0) {
            sendToIRCNetwork(buff.toString());
        }
    }

    /**
     * Renames go out as a MODIFY with a USERNAME column holding the encoded new name. oldname does
     * not appear in the line.
     */
    public void notifyUserRenamed(User user, String oldname, int lmt) {
        StringBuffer buff = new StringBuffer();
        lmtValue = lmt;

        buff.append(serverPrefix).append("MODIFY ");
        buff.append(lmtValue).append(" ");
        buff.append("%").append(user.getID()).append(" :");
        buff.append("USERNAME").append("\t");
        buff.append(getURLEncodedString(user.getUserName()));

        sendToIRCNetwork(buff.toString());
    }

    /** Send a message back to a user indicating a permissions error on a target message.
     */
    void sendErrPerm2(Message privMsg, UserEndpoint authorEP) {
        // ERRPERM with code 2 names the message target's "%id" and is addressed to the author's
        // endpoint.
        StringBuffer buf = new StringBuffer();
        buf.append(serverPrefix);
        buf.append("ERRPERM ");
        buf.append(authorEP.getEndpointID()).append(" ");
        buf.append(2).append(" :");
        buf.append("%").append(privMsg.getTarget().getID());

        sendToIRCNetwork(buf.toString());
    }

    // ---------------------------------------------------------------
    // Server state information.
    // ---------------------------------------------------------------

    String getCustodianServerName() {
        return custodianServerName;
    }

    void setCustodianServerName(String name) {
        this.custodianServerName = name;
    }

    // ---------------------------------------------------------------
    // Server Message Methods
    // ---------------------------------------------------------------

    /**
     * Indicate the version of the server software being used.
     */
    public void sendVersionReply(String target) {
        // The caller-supplied target becomes the line's source, and the numeric 351 precedes the
        // version text.
        StringBuffer buf = new StringBuffer();
        buf.append(':').append(target).append(" ");
        buf.append(351).append(VERSION_STRING);
        sendToIRCNetwork(buf.toString());
    }

    // ---------------------------------------------------------------
    // Event/Connection Handling Methods
    // ---------------------------------------------------------------

    /**
     * Add a listener for messaging events.
     * @param l A <tt>MessagingEventListener</tt> that wishes to be notified of
     * messaging events.
     */
    public void addSMessagingEventListener(SMessagingEventListener l) {
        // The same listener can be added more than once. remove drops only the first matching
        // entry.
        this.listeners.add(l);
    }

    /**
     * Remove a listener for messaging events.
     * @param l A <tt>MessagingEventListener</tt> that wants to be removed.
     */
    public void removeSMessagingEventListener(SMessagingEventListener l) {
        this.listeners.remove(l);
    }

    ServerMessagingConfig getServerMessagingConfig() {
        return config;
    }

    SMessagingEventListener[] getSMessagingEventListeners() {
        // Returns a snapshot array, so callers can loop over it while listeners are being added or
        // removed.
        return (SMessagingEventListener[]) listeners.toArray(EMPTY_LISTENER_ARRAY);
    }

    SMessagingEventListener getGroupServerEventHandler() {
        return groupServerEventHandler;
    }

    /**
     * Stored here and handed out by getGroupServerEventHandler; the handler itself is not invoked
     * by any code in this class.
     */
    public void setGroupServerEventHandler(SMessagingEventListener handler) {
        groupServerEventHandler = handler;
    }

    // ---------------------------------------------------------------
    // Private Methods
    // ---------------------------------------------------------------

    void sendPong(String remoteServerName) {
        // Answers a ping as ":<server> PONG <server> :<remoteServerName>".
        StringBuffer buf = new StringBuffer();
        buf.append(serverPrefix);
        buf.append("PONG ");
        buf.append(config.serverName()).append(" :");
        buf.append(remoteServerName);
        sendToIRCNetwork(buf.toString());
    }

    /**
     * Send a messaging msg to irc network. If not connected, this method
     * blocks until the server becomes connected.
     */
    private void sendToIRCNetwork(String msg) {
        // Polls once a second while a manager exists but its socket is down. wait releases this
        // object's monitor, so connect, disconnect and the callbacks can run meanwhile. The loop
        // ends once the socket is up or disconnect has cleared connection, and interrupts are
        // ignored.
        while ((connection != null) && !connection.isConnected()) {
            synchronized(this) {
                try {
                    wait(1000L);
                } catch(InterruptedException e) {
                }

                logger.debug("[IRC] *** not connected. waiting to send: " + msg);
            }
        }

        // Only the socket is checked, not the handshake flag. This lets the handshake lines
        // themselves be sent.
        connection.writeln(msg);
    }

    private void sendSJOINCommand(MAGroup group, String groupModes) {
        UserEndpoint[] members = cache.getSubscribedUserEndpoints(group);
        boolean foundAtLeastOneLocalUser = false;
        StringBuffer buf = new StringBuffer();

        if (!isAdhocGroup(group)) {
            buf.append(serverPrefix).append("SJOIN ");
            buf.append(0).append(" ");
            buf.append("$");
            buf.append(group.getID());
            buf.append(" ");
            buf.append("#").append(group.getName()).append(" ");
            buf.append(groupModes).append(" :");

            for (int i = 0; i < members.length; i++) {
                String nick = members[i].getEndpointID().toString();
                // Only endpoints whose nick the cache reports as in use are listed.
                if (cache.isNickInUse(nick)) {
                    if (cache.isUserEndpointSubscribedManager(members[i], group)) {
                        buf.append("@");
                    }

                    buf.append(nick).append(" ");
                    foundAtLeastOneLocalUser = true;
                }
            }

            // With no listed member, no SJOIN is sent. Otherwise the trailing space after the last
            // nick is removed first.
            if (foundAtLeastOneLocalUser) {
                buf.deleteCharAt(buf.length() - 1); //remove trailing white space
                sendToIRCNetwork(buf.toString());
            }
        }
    }

    /* Get the local host address to broadcast about the nick on this server.
     */
    private String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            logger.debug("UnknownHostException while looking up localhost name", e);
            return "127.0.0.1";
        }
    }

    private void pingServer() {
        // Called on socket timeout, so an idle link sends traffic instead of sitting silent.
        sendToIRCNetwork("PING :" + config.serverName());
    }

    /**
     * Sends the opening lines of the handshake in a fixed order: PASS, LMT, SERVER, then SVINFO.
     * The rest of the exchange happens in completeServerHandshake.
     */
    private void startServerHandshake() {
        sendToIRCNetwork("PASS " + config.remoteServerPassword() + " :TS");
        // Milliseconds are cut down to whole seconds. For example, 1234567890123 ms becomes
        // 1234567890.
        lmtValue = (int) (new Date().getTime() / 1000);

        if (logger.isDebugEnabled()) {
            logger.debug("startServerHandshake sending LMT: " + lmtValue);
        }

        sendToIRCNetwork("LMT " + lmtValue);
        sendToIRCNetwork("SERVER " + config.serverName() + " " + config.hopCountToRemoteServer() + " :" + config.serverDescription());
        sendToIRCNetwork("SVINFO 3 3 0 :" + System.currentTimeMillis());
    }

    /**
     * Send a series of messaging commands in order to "push"
     * our data over to the remote server.
     */
    protected void completeServerHandshake() {
        // The order matters. The registry goes first, then the custodian login, which sets the
        // prefix and the custodian flag. Then come group memberships, nicks, SJOINs and topics,
        // and finally the roles. The completion flag is set last, so isConnected stays false
        // throughout.
        logger.info("<BEGIN completeServerHandshake>");

        logger.info("completeServerHandshake: Sending RPLWHOREG");
        sendWhoregReply();

        // Log in the group service user.
        logger.info("completeServerHandshake: groupserver logs in");

        User custodianUser = cache.getUserByID(GROUP_SERVICE_USERID);
        // The login must succeed, because the returned endpoint's ID builds the custodian prefix
        // used by TOPIC and INVITE.
        SMessagingEvent event = loginCustodianUser(custodianUser);
        custodianUserEndpoint = event.getContextUserEndpoint();
        custodianServerName = config.serverName();
        custodianUserPrefix = ":" + custodianUserEndpoint.getEndpointID().toString() + " ";
        // From here on, registerGroup no longer rejects calls.
        thisServerIsCustodian = true;

        MAGroup[] activeGroups = cache.getAllActiveGroups();
        for(int groupIdx = 0; groupIdx < activeGroups.length; groupIdx++) {
            MAGroup activeGroup = activeGroups[groupIdx];
            // Subscribing the custodian to every active group makes its nick part of each group's
            // SJOIN member list.
            cache.subscribeUserToGroup(custodianUserEndpoint, activeGroup);
        }

        String[] allNicks = cache.getAllNicks();
        if (allNicks.length > 0) {
            logger.info("completeServerHandshake: Sending NICK's for online users");
        }
        for (int i = 0; i < allNicks.length; i++) {
            String nick = allNicks[i];
            UserEndpoint endpoint = cache.getUserEndpoint(nick);
            if (endpoint == null) {
                continue;
            }

            // The A/I flag is decided per user. All nicks of a user with any active endpoint are
            // announced as active.
            boolean isActive = cache.getActiveEndpoint(endpoint.getUser().getID()) != null;
            sendNICKCommand(endpoint.getUser(), nick, isActive);
        }

        MAGroup[] groupList = cache.getAllActiveGroups();

        if (groupList.length > 0) {
            logger.info("completeServerHandshake: Sending SJOINS and TOPICS for " + groupList.length + " groups");
        }

        for (int i = 0; i < groupList.length; i++) {
            MAGroup g = groupList[i];
            sendSJOINCommand(groupList[i], HandleMODE.formatIRCModeString(groupList[i]));
            // Topics follow each SJOIN. sendGroupTopic itself skips ad hoc groups.
            sendGroupTopic(g, g.getTopic());
        }

        // We took over servicing duties. We need to announce them.
        logger.info("completeServerHandshake: Sending CUSTODIAN, LOGGER, and COMPLIANCE");
        // All three roles are claimed together once the state has been replayed.
        becomeCustodianServer(custodianUserEndpoint.getUser().getID());
        becomeLoggerServer();
        becomeComplianceServer();
        logger.info("<END completeServerHandshake>");
        serverHandshakeComplete = true;
    }

    public boolean isAdhocGroup(Group group) {
        // The sign of the ID is the only test. Zero and positive IDs are managed groups, written
        // as "$id".
        return (group.getID() < 0);
    }

    // ---------------------------------------------------------------
    // Other Utility Methods
    // ---------------------------------------------------------------

    private boolean isType1Attribute(UserAttribute attribute) {
        // A linear scan using equals over the five type-1 attributes.
        for (int x = 0; x < TYPE1_ATTS.length; x++) {
            if (TYPE1_ATTS[x].equals(attribute)) {
                return true;
            }
        }

        return false;
    }

    /*
     * Returns the nicks of all endpoints of the given user, tab separated,
     * or null if the user has no endpoints.
     */
    private String formatAsTabSeperatedNicks(int userId) {
        // Returns null only when the cache gives no array, and "" for an empty array. Callers
        // check for both.
        StringBuffer buff = new StringBuffer();
        UserEndpoint[] endpoints = cache.getUserEndpoints(userId);

        if (endpoints == null) {
            return null;
        }

        for (int epIdx = 0; epIdx < endpoints.length; epIdx++) {
            buff.append(endpoints[epIdx].getEndpointID()).append("\t");
        }

        if (buff.length() > 0) {
            int lastCharIdx = buff.length() - 1;

            if (buff.charAt(lastCharIdx) == '\t') {
                buff.deleteCharAt(lastCharIdx);
            }
        }

        return buff.toString();
    }

    private String getURLEncodedString(String stringToEncode) {
        // Used for every user name put on the wire, so names never contain raw separators.
        return UrlEncodeDecode.encode(stringToEncode);
    }

    // ---------------------------------------------------------------
    // Inner Classes
    // ---------------------------------------------------------------

    private class ConnectionPolicyOwner implements ConnectionManager.PolicyOwner {

        public InetAddress getHost() {
            return config.remoteServerHost();
        }

        public int getPort() {
            return config.remoteServerPort();
        }

        public String getConnectionName() {
            return getHost() + ":" + getPort() + ":Connection";
        }

        /**
         * Any delay of 0 or more enables reconnecting. A negative value such as -1 turns it off.
         */
        public boolean shouldReconnect() {
            return config.reconnectDelay() > -1;
        }

        public int getReconnectDelay() {
            return config.reconnectDelay();
        }

        public int getSocketTimeOut() {
            return config.socketTimeout();
        }

        public void handleIncomingData(char[] inputChars) {
            // Raw chars become a String and are queued, so parsing happens on the handler thread
            // rather than the I/O thread.
            messageHandler.enqueueObject(new String(inputChars));
        }

        public void connectionEstablished() {
            // Clearing the flag first keeps isConnected false until the new handshake finishes.
            serverHandshakeComplete = false;
            messageHandler.fireEventToListeners(new SMessagingEvent(SMessagingEvent.CONNECTION_ESTABLISHED));
            // The handshake starts right after listeners hear CONNECTION_ESTABLISHED.
            startServerHandshake();
        }

        public void connectionFailed() {
            serverHandshakeComplete = false;
            messageHandler.fireEventToListeners(new SMessagingEvent(SMessagingEvent.CONNECTION_DROPPED));
        }

        public void connectionClosed() {
            serverHandshakeComplete = false;
            messageHandler.fireEventToListeners(new SMessagingEvent(SMessagingEvent.CONNECTION_CLOSED));
        }

        public void connectionTimedOut() {
            pingServer();
        }
    }
    /**
     * Caches the Class looked up by classLiteral, so the constructor resolves it by name only
     * once.
     */
    static Class serverMessagingImplClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that carries the same
     * message.
     */
    static Class classLiteral(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
