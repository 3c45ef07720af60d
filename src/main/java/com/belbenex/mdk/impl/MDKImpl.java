/*
 * Implements the MDK client interface as one object that owns the configuration, a connector
 * supplying remote user, group and presence services plus a messaging link, an event handler, a
 * listener chain and a cache of users and groups. configure must precede connect, which
 * authenticates to obtain the token and acting user passed to later remote calls. Most remote
 * calls share a pattern: a dropped connection leads to reconnect and a repeat, an expired token to
 * reauthenticate and a repeat, and other failures map to MDK exceptions by status code. Message
 * history and file transfer use HTTP to the configured web host with a token cookie, while a
 * background thread renews the token.
 */
package com.belbenex.mdk.impl;

import com.belbenex.common.foundation.FoundationUtils;
import com.belbenex.common.foundation.MessageImpl;
import com.belbenex.common.text.StringUtils;
import com.belbenex.foundation.AuthenticationResponse;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SimpleGroup;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAccountStatusAttribute;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserPresenceAttribute;
import com.belbenex.mdk.FilePost;
import com.belbenex.mdk.FilePostMessage;
import com.belbenex.mdk.MDK;
import com.belbenex.mdk.MDKConfig;
import com.belbenex.mdk.exception.AuthenticationException;
import com.belbenex.mdk.exception.FileAlreadyExistsException;
import com.belbenex.mdk.exception.FileDownloadFailedException;
import com.belbenex.mdk.exception.FileUploadFailedException;
import com.belbenex.mdk.exception.GroupAlreadyExistsException;
import com.belbenex.mdk.exception.InvalidGroupAttributesException;
import com.belbenex.mdk.exception.InvalidUserAttributesException;
import com.belbenex.mdk.exception.MDKCompatibilityException;
import com.belbenex.mdk.exception.MDKConfigException;
import com.belbenex.mdk.exception.MDKConnectionException;
import com.belbenex.mdk.exception.MDKException;
import com.belbenex.mdk.exception.MDKUnknownException;
import com.belbenex.mdk.exception.MessagingServerAccessException;
import com.belbenex.mdk.exception.NickInUseException;
import com.belbenex.mdk.exception.NoSuchDestinationException;
import com.belbenex.mdk.exception.OperationNotPermittedException;
import com.belbenex.mdk.exception.UserAlreadyExistsException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartSource;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;

/**
 * Default implementation of {@link MDK}.
 */
public class MDKImpl implements MDK
{
    public static final String ID = "$Id: MDKImpl.java,v 1.48.1.0.1.0.1.1, 2007-08-29 17:41:22Z, Sample Author$";
	
    /**
     * The logger is obtained for the MDK interface class rather than this class, so its output
     * appears under that category.
     */
    private Logger logger = MDKConfig.getLogger(MDK.class);

    /**
     * Created anew on every connect; supplies the remote user, group and presence services and the
     * messaging link, and performs reconnects and authentication. It stays null until connect
     * runs, which is why connected() checks it.
     */
    private MDKConnector connector;
    /**
     * Receives messaging events from the connector and forwards them to the listener chain; it is
     * handed the current chain at connect and again whenever a listener is added or removed.
     */
    private MDKHandler handler;
    private MDKConfig config;
    /**
     * Head of the listener chain built by MDKEventMulticaster; null when nothing is registered, in
     * which case joinGroup skips its notifications.
     */
    private MDKListener listener;
    /**
     * Built in configure, so every cached lookup requires configure to have run first; entries
     * expire after the configured cache_timeout_seconds.
     */
    private MDKCache cache;
    
    /**
     * The account this object acts as; set by authenticate from the cache or the user service, and
     * replaced when setUserName renames that same account. The admin checks in updateUser,
     * updateUsers and setUserName read its ADMINISTRATOR attribute.
     */
    private User mdkuser;
    /**
     * Token passed to each remote call and encoded into the HTTP cookies; replaced by every
     * authenticate and by setMDKToken.
     */
    private RequestToken mdktoken;

    /**
     * Started only by a successful connect and interrupted by disconnect, which ends its loop.
     */
    private TokenReauthThread reauthThread;

    /**
     * Maximum characters per outgoing line; splitMessageIntoLines cuts longer lines into pieces of
     * this size.
     */
    private static int MAX_INPUT_MESSAGE_LENGTH = 1250;
    
    public MDKImpl() {
    }

    /**
     * The config is stored before it is validated, so a failing validateConfig still leaves it
     * assigned but no cache built. The cache timeout property must be an Integer number of
     * seconds; it is converted to milliseconds, so 300 becomes 300000.
     */
    public void configure(MDKConfig config) throws MDKConfigException {
        this.config = config;
        this.config.validateConfig();
        cache = new MDKCache(logger, ((Integer) this.config.getConfigProperty("cache_timeout_seconds")).intValue() * 1000);
    }

    public MDKConfig getConfig() {
        return config;
    }

    /**
     * Builds the connector and handler, obtains remote objects and authenticates, then opens the
     * messaging connection. The connection is attempted even when authentication failed, as long
     * as a user was obtained. The
     * authentication error is rethrown only after connecting, so a nick clash takes priority and
     * is reported as a configuration error. The reauth thread starts only after both steps
     * succeed.
     */
    public void connect()
            throws MessagingServerAccessException, AuthenticationException, MDKConfigException {
        AuthenticationException authException = null;

        logger.info("Initiating MDK connection...");

        // configure is a precondition; without it there is no cache and no connection settings.
        if (config == null)
            throw new MDKConfigException("Configure the mdk first.");

        // Wiring order: the handler needs the connector at construction, the connector then needs
        // the handler, and the current listener chain is passed in so listeners added before
        // connect receive events.
        connector = new MDKConnector(this);
        handler = new MDKHandler(this, connector);
        handler.setListener(listener);
        connector.setHandler(handler);
        connector.configure(config);
        
        // Obtain Remote Objects
        try {
            // Remote objects must be obtained before authenticate, which uses the connector's user
            // service to load the acting user. Any failure in either step, not only an
            // authentication failure, is recorded as an AuthenticationException.
            connector.obtainRemoteObjects();
            authenticate();
        }
        catch (Exception e) {
            logger.error("Unable to authenticate", e);
            authException = new AuthenticationException(e.getMessage(), e);
        }
        
        try {
            // Only NickInUseException is converted here; any other exception from this call
            // propagates unchanged and the recorded authentication error is then never thrown.
            connector.connect();
        }
        catch (NickInUseException e) {
            logger.error("Attemped to connect MDK with a user that is already connected " +
					 "to the system: " + e.getNick() + ".  For more " +
					 "information, use INFO level debugging.");
            logger.info("When connecting to IRC, the default behavior is to use the MDK " +
			                  "username as the nickname.  Therefore multiple bots cannot " +
			                  "connect using the same MDK configuration.  To automatically increment " +
			                  "the nickname, set the 'should_increment_nick' property to true.  Doing " +
							  "so will make all bots look the same and" +
							  "introduce ambiguity as to which bot is on which channel.");
            throw new MDKConfigException("nickname already in use, not configured to " +
					 "increment: "+e.getNick());
        }
        
        if(authException!=null)
            throw authException;

        // A null token_timeout makes the thread fall back to a six-hour lifetime; the value must
        // be a String such as "6H" or "30m".
        String timeout = (String) (config.getConfigProperty("token_timeout"));
        reauthThread = new TokenReauthThread(this, timeout);
        reauthThread.start();

        logger.info("MDK connection successful");
    }

    /**
     * Sends a raw QUIT line through the same connector path as send(String) before closing the
     * link, then stops the reauth thread. Any failure, including calling this before connect,
     * surfaces as MDKException carrying only the original message.
     */
    public void disconnect() throws MDKException {
        try {
            logger.info("Disconnecting MDK...");
            connector.send("QUIT:");
            connector.disconnect();
            logger.info("MDK disconnected.");
            reauthThread.interrupt();
        } catch (Exception e) {
            throw new MDKException(e.getMessage());
        }
    }

    public User getMDKUser() {
        return mdkuser;
    }

    public RequestToken getMDKToken() {
        return mdktoken;
    }

    protected void setMDKUser(User user) {
        mdkuser = user;
    }

    public void activate() throws MDKException {
    }

    /**
     * Registers the user with the current token; both attribute arrays are required, while login
     * and password go to the service unchecked. When sendEmail is false a fixed notice text is
     * passed as the custom email argument; when true that argument is null. A RemoteException
     * whose detail is neither a PLException nor an InvalidClassException becomes
     * MDKUnknownException.
     */
    public User createUser(String login, String password, UserAttribute[] ua, Object[] values,
                           boolean sendEmail)
            throws UserAlreadyExistsException, InvalidUserAttributesException,
                   OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException,
                   AuthenticationException {

        assertNotNull(ua, "Creation requires non null user attributes");
        assertNotNull(values, "Creation requires non null user attributes");
        User user = null;
        try {
        	String customEmail = null;
        	if (sendEmail == false) {
        		customEmail = "----- please ignore this message -----";
        	}
            user = connector.getUserService().
                    registerUser(mdktoken, login, password, ua, values, false, null, customEmail);
        } catch (ConnectException e) {
            if (reconnect())
                return createUser(login, password, ua, values, sendEmail);
            else
                throw new MDKConnectionException(e);
        } catch (RemoteException e) {
            // Exceptions thrown from inside these catch blocks, including those from the recursive
            // retry, are not caught by the final catch (Exception) clause below, so callers
            // receive the specific exception types.
            if (isInvalidTokenException(e)) {
                reauthenticate();
                user = createUser(login, password, ua, values, sendEmail);
            } else {
                Throwable realex = e.detail;
                if (realex instanceof PLException) {
                    PLException plex = (PLException) realex;
                    PLService.StatusCode errstatus = plex.getStatusCode();

                    if (errstatus.equals(PLService.USER_ACCOUNT_EXISTS)) {
                        throw new UserAlreadyExistsException(
                                "User with login " + login + " already exists.");
                    } else if (errstatus.equals(PLService.INVALID_USER_ATTRIBUTE_VALUE)) {
                        throw new InvalidUserAttributesException(
                                "User data provided for registration invalid.");
                    } else if (errstatus.equals(PLService.FORBIDDEN)) {
                        throw new OperationNotPermittedException(
                                "You do not have permission to perform this operation. "+realex.getMessage());
                    } else
                        throw new MDKUnknownException(e.getMessage());
                } else if (realex instanceof InvalidClassException) {
                    throw new MDKCompatibilityException(realex.getLocalizedMessage());
                } else
                    throw new MDKUnknownException(e.getMessage());
            }
        } catch (Exception ee) {
            throw new MDKUnknownException(ee.getMessage());
        }
        return user;
    }

    /**
     * Group creation is delegated entirely to createMAGroup, so the returned Group is an MAGroup
     * read back from the service.
     */
    public Group createGroup(String name, GroupAttribute[] atts, Object[] values)
            throws GroupAlreadyExistsException, InvalidGroupAttributesException,
                   OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException,
                   AuthenticationException {
        return createMAGroup(name, atts, values);
    }

    public void clearCache(User u) {
        cache.clearCache(u);
    }

    public void clearCache(Group g) {
        cache.clearCache(g);
    }

    public void clearCache() {
        cache.clearCache();
    }

    /**
     * Serves from the cache only when every name is cached; a single miss discards the partial
     * result and fetches all names in one remote call. For names {"a","b"} with only "a" cached,
     * both are requested and both are re-cached. A null names array throws NullPointerException
     * immediately.
     */
    public MAGroup[] getGroups(String[] names)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException {
        MAGroup[] groups = new MAGroup[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            MAGroup g = cache.getGroup(name);
            if (g == null) {
                // Setting the array to null marks a cache miss for the check below.
                groups = null;
                break;
            }
            groups[i] = g;
        }

        if (groups != null)
            return groups;

        // All fetched groups are cached. Any non-connection failure other than an expired token is
        // reported as MDKConnectionException, including server-side permission errors.
        try {
            groups = connector.getGroupService().
                    getGroupsByName(mdktoken, names);
            for (int i = 0; i < groups.length; i++) {
                MAGroup group = groups[i];
                cache.put(group);
            }
            return groups;
        } catch (ConnectException e) {
            if (reconnect())
                return getGroups(names);
            else
                throw new MDKConnectionException(e);
        } catch (Exception e) {
            // The invalid-token check only recognises a RemoteException; other exception types
            // reaching this clause, such as runtime errors, are reported as
            // MDKConnectionException.
            if (isInvalidTokenException(e)) {
                reauthenticate();
                return getGroups(names);
            } else
                throw new MDKConnectionException(e);
        }
    }

    /**
     * The attribute list is ignored; lookup is by name through the cache-first getGroup.
     */
    public Group lookupGroup(String name, GroupAttribute[] atts)
            throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException {
        return (getGroup(name));
    }

    /**
     * Cache first by ID; on a miss the group is fetched and cached, with the same reconnect and
     * reauthenticate retries as getGroups.
     */
    public MAGroup getGroup(int id)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException {
    	MAGroup g = cache.getGroup(id);
        if (g != null)
            return g;

        try {
            g = connector.getGroupService().getGroupByID(mdktoken, id);
            cache.put(g);
            return g;
        } catch (ConnectException e) {
            if (reconnect())
                return getGroup(id);
            else
                throw new MDKConnectionException(e);
        } catch (Exception e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                return getGroup(id);
            } else
                throw new MDKConnectionException(e);
        }
    }

    /**
     * Attributes are ignored, as in the name-based lookupGroup.
     */
    public Group lookupGroup(int id, GroupAttribute[] atts)
            throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException {
        return (getGroup(id));
    }

    /**
     * Same all-or-nothing cache check and remote fetch as getGroups; the attribute list is not
     * sent to the service.
     */
    public Group[] lookupGroups(String[] names, GroupAttribute[] atts)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException {
        MAGroup[] groups = new MAGroup[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            MAGroup g = cache.getGroup(name);
            if (g == null) {
                groups = null;
                break;
            }
            groups[i] = g;
        }

        if (groups != null)
            return groups;

        try {
            groups = connector.getGroupService().
                    getGroupsByName(mdktoken, names);
            for (int i = 0; i < groups.length; i++) {
                MAGroup group = groups[i];
                cache.put(group);
            }
            return groups;
        } catch (ConnectException e) {
            if (reconnect())
                return lookupGroups(names, atts);
            else
                throw new MDKConnectionException(e);
        } catch (Exception e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                return lookupGroups(names, atts);
            } else
                throw new MDKConnectionException(e);
        }
    }

    /**
     * Cache first by name; a miss is fetched with getGroupByName and cached, retrying as
     * getGroup(int) does.
     */
    public MAGroup getGroup(String name)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException {

        MAGroup g = cache.getGroup(name);
        if (g != null)
            return g;

        try {
            g = connector.getGroupService().getGroupByName(mdktoken, name);
            cache.put(g);
            return g;
        } catch (ConnectException e) {
            if (reconnect())
                return getGroup(name);
            else
                throw new MDKConnectionException(e);
        } catch (Exception e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                return getGroup(name);
            } else
                throw new MDKConnectionException(e);
        }
    }

    /**
     * Every retry path in this class relies on this boolean to choose between repeating a call and
     * throwing MDKConnectionException; callers can also invoke it directly.
     */
    public boolean reconnect() {
        return connector.doReconnect();
    }

    /**
     * Always goes to the service, never to the cache, asking for no extra attributes; the result
     * is cast to MAGroup[] and every group is cached for later lookups.
     */
    public Group[] getAllGroups() throws OperationNotPermittedException,
                                         MDKConnectionException, MDKCompatibilityException {

        MAGroup[] groups = null;
        try {
            groups = (MAGroup[]) connector.getGroupService().
                    requestAllGroups(mdktoken, new GroupAttribute[0]);
            for (int i = 0; i < groups.length; i++) {
                MAGroup group = groups[i];
                cache.put(group);
            }
            return groups;
        } catch (ConnectException e) {
            if (reconnect())
                return getAllGroups();
            else
                throw new MDKConnectionException(e);
        } catch (Exception e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                return getAllGroups();
            } else
                throw new MDKConnectionException(e);
        }
    }

    /**
     * Evicts the group before the remote call, so even when the update fails the next read goes to
     * the service. atts and values are passed as parallel arrays without a length check here.
     */
    public void updateGroup(Group group, GroupAttribute[] atts, Object[] values)
            throws NoSuchDestinationException, InvalidGroupAttributesException,
                   OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException {

        assertNotNull(group, "Group provided was null");
        assertNotNull(atts, "Attributes provided are null");
        assertNotNull(values, "Attributes provided are null");
        
        cache.clearCache(group);
        
        try {
            connector.getGroupService().setAttributes(mdktoken, group, atts, values);
        } catch (ConnectException e) {
            // After a successful reconnect the update is repeated recursively; the recursive call
            // clears the cache again before retrying.
            if (!reconnect())
                throw new MDKConnectionException(e);
            else
                updateGroup(group, atts, values);
        } catch (Exception e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                updateGroup(group, atts, values);
            } else
                throw new MDKConnectionException(e);
        }
    }

    /**
     * Makes g a subgroup of cat and evicts both from the cache. UNAUTHORIZED is reported as
     * OperationNotPermittedException. An expired token is renewed and the call retried, and any
     * other PLException status is wrapped as MDKException.
     */
    public void setCategory(Group g, Group cat) 
            throws OperationNotPermittedException, MDKException {
        
        // Both groups are evicted because the relation being changed involves each of them.
        cache.clearCache(g);
        cache.clearCache(cat);
        try {
            // addSubGroup takes the parent first, so cat becomes the parent of g.
            connector.getGroupService().addSubGroup(mdktoken, cat, g);
        } catch (ConnectException e) {
            if (!reconnect()) {
                throw new MDKConnectionException(e);
            } else {
                setCategory(g, cat);
            }
        } catch (Exception e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                setCategory(g, cat);
                return;
            }
            // RemoteException.getCause returns its detail, so this reaches the PLException sent by
            // the service; anything else is wrapped unchanged in MDKException.
            if(!(e.getCause() instanceof PLException))
                throw new MDKException(e);
            PLException plException = (PLException)e.getCause();
            if(PLService.UNAUTHORIZED.equals(plException.getStatusCode())) {
                throw new OperationNotPermittedException();
            }
            throw new MDKException(e);
        }
    }
    
    public void clearCategory(Group g) 
            throws OperationNotPermittedException, MDKException {
        // Looks up the group with ID 2, cache first, and makes g its subgroup through setCategory,
        // with that method's eviction and error handling.
        MAGroup nocat = getGroup(2);
        setCategory(g, nocat);
    }

    /**
     * Grants the PERMISSIONED_USERS permission on g to the given user IDs.
     */
    public void addMembersToGroup(Group g, int[] userids)
            throws OperationNotPermittedException, MDKException {
        GroupAttribute permtype = GroupAttribute.PERMISSIONED_USERS;
        _addUsersToGroup(g, permtype, userids);
    }

    /**
     * Adds users with the given permission type, either members or managers, to one group. Errors
     * are handled as in setCategory: non-UNAUTHORIZED PLException statuses are wrapped as MDKException.
     */
    private void _addUsersToGroup(Group g, GroupAttribute permtype, int[] userids)
            throws MDKException {
        // Only g is evicted; the users' cached entries are left as they are.
        cache.clearCache(g);
        try {
            connector.getGroupService().
                    addPermissionedUsers(mdktoken, new Group[] {g}, permtype, userids);
        } catch(ConnectException e) {
            if(!reconnect())
                throw new MDKConnectionException(e);
            else
                _addUsersToGroup(g, permtype, userids);
        } catch(Exception e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                _addUsersToGroup(g, permtype, userids);
                return;
            }
            if(!(e.getCause() instanceof PLException))
                throw new MDKException(e);
            PLException plException = (PLException)e.getCause();
            if(PLService.UNAUTHORIZED.equals(plException.getStatusCode())) {
                throw new OperationNotPermittedException();
            }
            throw new MDKException(e);
        }
    }

    /**
     * Same as addMembersToGroup but grants PERMISSIONED_ADMIN_USERS.
     */
    public void addManagersToGroup(Group g, int[] userids)
            throws OperationNotPermittedException, MDKException {
        GroupAttribute permtype = GroupAttribute.PERMISSIONED_ADMIN_USERS;
        _addUsersToGroup(g, permtype, userids);
    }

    /**
     * Requires a live connection. After joining, if a listener is registered, the group is looked
     * up and onUserJoin fires once for each non-system user the connector reports for the group. A
     * failed lookup is logged and the events still fire with a null group.
     */
    public void joinGroup(String groupName)
            throws OperationNotPermittedException, MDKConnectionException {
        assertConnected();
        assertNotNull(groupName);

        // The returned list may be null or empty, in which case no join events are raised.
        ArrayList joinedUsers = connector.join(groupName);
        if (listener != null) {
            Group g = null;
            try {
                // The attribute argument is null, which lookupGroup ignores.
                g = lookupGroup(groupName, null);
            } catch (OperationNotPermittedException e) {
                logger.error("Error looking up group info after join for group " + groupName, e);
            } catch (MDKConnectionException e) {
                logger.error("Error looking up group info after join for group " + groupName, e);
            } catch (MDKCompatibilityException e) {
                logger.error("Error looking up group info after join for group " + groupName, e);
            }
            if (joinedUsers != null && joinedUsers.size() > 0) {
                for (int i = 0; i < joinedUsers.size(); i++) {
                    User u = (User) joinedUsers.get(i);
                    // System users are skipped, so listeners hear only about ordinary members.
                    if (!u.isSystemUser()) {
                        listener.onUserJoin(u, g);
                    }
                }
            }
        }
    }

    /**
     * Requires a live connection; no listener event or cache change happens here.
     */
    public void leaveGroup(String groupName)
            throws MDKConnectionException {
        assertConnected();
        assertNotNull(groupName);
        connector.leave(groupName);
    }

    /**
     * Only Group and User destinations are handled; any other Destination is accepted and nothing
     * is sent. The alert flag is passed to the connector for every line sent.
     */
    public void sendMessage(Destination d, String msg, boolean alert) 
            throws OperationNotPermittedException, MDKConnectionException {
        assertConnected();
        assertNotNull(d, "Destination is null");
        assertNotNull(msg, "Message is null");
        if(d == null || msg == null)
            throw new NullPointerException("Destination and String msg must not be null.");
        
        if (d instanceof Group) {
            sendGroupMessage((Group) d, msg, alert);
        } else if(d instanceof User) {
            sendPrivateMessage((User) d, msg, alert);
        }
    }

	/**
	 * Splits on "\n" and drops lines that are empty or only whitespace, then cuts each remaining
	 * line into pieces of at most 1250 characters. A 3000-character line yields 1250, 1250 and
	 * 500; "a\n\nb" yields "a" and "b". A carriage return before "\n" stays at the end of its
	 * line.
	 */
	private String[] splitMessageIntoLines(String message) {
		String[] lines = message.split("\n");
		ArrayList arrayList = new ArrayList();
	
		for (int i = 0, l = lines.length; i < l; i++) {
			String line = lines[i];

			if (line == null || line.trim().equals("")) continue;
			
			while (line.length() > MAX_INPUT_MESSAGE_LENGTH) {
				String subline = line.substring(0, MAX_INPUT_MESSAGE_LENGTH);
				arrayList.add(subline);
				line = line.substring(MAX_INPUT_MESSAGE_LENGTH);
			}
			
			if (line.length() > 0) {
				arrayList.add(line);
			}
			
		}
		String[] strings = (String[]) arrayList.toArray(new String[0]);
		return strings;
		
	}
    
    /**
     * Each piece goes out as its own private message in order, so a long message reaches the
     * recipient as several lines; an empty or all-whitespace message sends nothing.
     */
    protected void sendPrivateMessage(User user, String msg, boolean alert) {
    	String[] lines = splitMessageIntoLines(msg);
    	for (int i = 0, l = lines.length; i < l; i++) {
    		connector.sendPrivateMsg(user, lines[i], alert);
    	}
    }

    /**
     * Sends raw protocol text straight through the connector with no splitting, length limit or
     * connection check.
     */
    public void send(String text)
    {
        connector.send(text);
    }

    /**
     * Same splitting and per-line sending as sendPrivateMessage, addressed to the group.
     */
    protected void sendGroupMessage(Group g, String msg, boolean alert) {
    	String[] lines = splitMessageIntoLines(msg);
    	for (int i = 0, l = lines.length; i < l; i++) {
    		connector.sendGroupMsg(g, lines[i], alert);
    	}
        
    }

    /**
     * The attribute list is ignored; this delegates to the name lookup, which returns null unless
     * exactly one user matches.
     */
    public User lookupUser(String name, UserAttribute[] atts)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException, AuthenticationException {
        return lookupUser(name);
    }

    /**
     * Cache first by ID. A remote result is used only when exactly one user comes back;
     * USER_NOT_FOUND yields null rather than an exception, and FORBIDDEN becomes
     * OperationNotPermittedException. The result, null included, is passed to cache.put before
     * returning.
     */
    public User lookupUser(int id)
            throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException {
        User user = cache.getUser(id);
        if(user != null)
            return user;
        
        
        try {
            User[] users = connector.getUserService().getUsersByID(mdktoken, new int[] {id});
            if(users != null && users.length == 1) {
                user = users[0];
            }
        } catch (ConnectException e) {
            if (reconnect())
                return lookupUser(id);
            else
                throw new MDKConnectionException(e);
        } catch (RemoteException e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                user = (lookupUser(id));
            } else {
                Throwable realex = e.detail;
                if (realex instanceof PLException) {
                    PLException plex = (PLException) realex;
                    PLService.StatusCode errstatus = plex.getStatusCode();

                    if (!errstatus.equals(PLService.USER_NOT_FOUND)) {
                        if(errstatus.equals(PLService.FORBIDDEN))
                            throw new OperationNotPermittedException();
                        throw new MDKUnknownException(
                                "Unknown error occurred looking up users: "+realex.getMessage());
                    }
                    user = null;
                } else if (realex instanceof InvalidClassException) {
                    throw new MDKCompatibilityException(realex.getLocalizedMessage());
                }
            }
        }
        catch (Exception ee) {
            throw new MDKUnknownException(
                    "Unknown error occurred looking up users: "+ee.getMessage());
        }
        cache.put(user);

        return (user);
    }

    public User lookupUser(int id, UserAttribute[] atts)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException, AuthenticationException {
        return (lookupUser(id));
    }

    /**
     * Searches by a single attribute value; both arguments must be non-null. USER_NOT_FOUND yields
     * an empty array rather than an exception, and every returned user is cached.
     */
    public User[] lookupUsers(UserAttribute att, Object value)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException {

        assertNotNull(att, "Attribute provided is null");
        assertNotNull(value, "Attribute value provided is null");
        User[] users = null;
        try {
            users = connector.getUserService().
                    getUsersByValues(mdktoken, new Object[] {value},
                                     new UserAttribute[] {att}, null);
        }
        catch (ConnectException e) {
            if (reconnect())
                return lookupUsers(att, value);
            else 
                throw new MDKConnectionException(e);
        }
        catch (RemoteException e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                users =  lookupUsers(att, value);
            } else {
                Throwable realex = e.detail;
                if (realex instanceof PLException) {
                    PLException plex = (PLException) realex;
                    PLService.StatusCode errstatus = plex.getStatusCode();

                    if (!errstatus.equals(PLService.USER_NOT_FOUND)) {
                        if (errstatus.equals(PLService.FORBIDDEN))
                            throw new OperationNotPermittedException();
                        throw new MDKUnknownException(
                        "Unknown error occurred looking up users: " + realex.getMessage());
                    }
                    users = new User[0];
                } else if (realex instanceof InvalidClassException) {
                    throw new MDKCompatibilityException(realex.getLocalizedMessage());
                }
            }
        }
        catch (Exception ee) {
            throw new MDKUnknownException(
            "Unknown error occurred looking up users: " + ee.getMessage());
        }
        if(users != null )
            for (int i = 0; i < users.length; i++) {
                User user = users[i];
                cache.put(user);
            }
        return  users;
    }

    public User[] lookupUsers(String[] names, UserAttribute[] atts)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException, AuthenticationException {
        return lookupUsers(names);
    }

    /**
     * An empty names array returns an empty result without any remote call. Otherwise the cache is
     * used only when every name hits; one miss sends all names to getUsersByName, with
     * USER_NOT_FOUND giving an empty array.
     */
    public User[] lookupUsers(String[] names)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException {
        assertNotNull(names, "Names provided are null");
        if(names.length == 0) 
            return new User[0];
        User[] users = new User[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            User u = cache.getUser(name);
            if (u == null) {
                users = null;
                break;
            }
            users[i] = u;
        }

        if (users != null)
            return users;

        
        try {
            users = connector.getUserService().
                    getUsersByName(mdktoken, names);
        }
        catch (ConnectException e) {
            if (reconnect())
                return lookupUsers(names);
            else 
                throw new MDKConnectionException(e);
        }
        catch (RemoteException e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                users = lookupUsers(names);
            } else {
                Throwable realex = e.detail;
                if (realex instanceof PLException) {
                    PLException plex = (PLException) realex;
                    PLService.StatusCode errstatus = plex.getStatusCode();

                    if (!errstatus.equals(PLService.USER_NOT_FOUND)) {
                        if (errstatus.equals(PLService.FORBIDDEN))
                            throw new OperationNotPermittedException();
                        throw new MDKUnknownException(
                        "Unknown error occurred looking up users: " + realex.getMessage());
                    }
                    users = new User[0];
                } else if (realex instanceof InvalidClassException) {
                    throw new MDKCompatibilityException(realex.getLocalizedMessage());
                }
            }
        }
        catch (Exception ee) {
            throw new MDKUnknownException(
            "Unknown error occurred looking up users: " + ee.getMessage());
        }
        
        // Fetched users are cached individually, so later lookups through the cache can hit.
        if(users != null )
            for (int i = 0; i < users.length; i++) {
                User user = users[i];
                cache.put(user);
            }
        
        return users;
    }

    /**
     * Goes through lookupUsers with one name, so it uses the cache, and returns null when the
     * service reports no match or returns other than exactly one user.
     */
    public User lookupUser(String name)
            throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException {
        User[] result = lookupUsers(new String[] {name});
    	if (result != null && result.length == 1) {
    		return result[0];
    	} else {
    		return null;
    	}
    }

    /**
     * Sets one attribute to the same value on every group, evicting each from the cache first.
     * There is no separate reconnect branch here; a ConnectException, being a RemoteException,
     * goes through the status-code mapping below.
     */
    public void updateGroups(Group[] groups, GroupAttribute att, Object value)
            throws NoSuchDestinationException, InvalidGroupAttributesException,
                   OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException, AuthenticationException {

        assertNotNull(groups, "Groups provided are null");
        assertNotNull(att,"Attribute is null");
        assertNotNull(value, "Value is null");
        try {
        	for (int i = 0; i < groups.length; i++) {
        		Group group = groups[i];
        		cache.clearCache(group);
        	}
            connector.getGroupService().setAttribute(mdktoken, groups, att, value);
        } catch (RemoteException e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                updateGroups(groups, att, value);
            } else {
	            Throwable realex = e.detail;
	            if (!(realex instanceof PLException) && !(realex instanceof InvalidClassException))
	                throw new MDKUnknownException(
	                "Unknown error occurred looking up group: " + e.getMessage());
	            if (realex instanceof PLException) {
	                PLException plex = (PLException) realex;
	                PLService.StatusCode errstatus = plex.getStatusCode();
	                String errmsg = realex.getMessage();

	                if (errstatus.equals(PLService.FORBIDDEN))
	                    throw new OperationNotPermittedException();
	                else if (errstatus.equals(PLService.GROUP_NOT_FOUND))
	                    throw new NoSuchDestinationException(errmsg);
	                else if (errstatus.equals(PLService.INVALID_GROUP_ATTRIBUTE))
	                    throw new InvalidGroupAttributesException(errmsg);
	                else if (errstatus.equals(PLService.INVALID_GROUP_ATTRIBUTE_VALUE))
	                    throw new InvalidGroupAttributesException(errmsg);
	                else
	                    throw new MDKUnknownException(
	                    "Unknown error occurred looking up group: " + realex.getMessage());
	            } else if (realex instanceof InvalidClassException) {
	                throw new MDKCompatibilityException(realex.getLocalizedMessage());
	            }
            }
        } catch (Exception ee) {
            throw new MDKUnknownException(
            "Unknown error occurred looking up group: " + ee.getMessage());
        }
    }

    /**
     * Only an acting user whose ADMINISTRATOR attribute is present and Boolean true may update;
     * otherwise OperationNotPermittedException names which check failed. atts and values are
     * parallel arrays, and values must be at least as long as atts.
     */
    public void updateUser(User user, UserAttribute[] atts, Object[] values)
            throws NoSuchDestinationException, InvalidUserAttributesException,
                   OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException, AuthenticationException {

        assertNotNull(user, "User is null");
        assertNotNull(atts, "Attributes are null");
        assertNotNull(values, "Values are null");
        boolean hasAdminAtt = false;
        boolean isAdmin = false;
        // The admin check reads mdkuser, so connect must have completed authentication first; with
        // mdkuser null this throws NullPointerException.
        hasAdminAtt = mdkuser.hasAttribute(UserAttribute.ADMINISTRATOR);
        
        if(hasAdminAtt){
            // The attribute value must be a Boolean, or the cast throws ClassCastException.
            isAdmin = ((Boolean)mdkuser.getAttributeValue(UserAttribute. ADMINISTRATOR)).booleanValue();

            if(isAdmin){
            try {
	            
                cache.clearCache(user);
                ArrayList attsWithOutAS = new ArrayList(atts.length);
                
                ArrayList valsWithOutAS = new ArrayList(atts.length);

                // ACCOUNT_STATUS entries are applied immediately, one changeAccountStatus call
                // each with a null reason; all other pairs are collected and sent in one
                // setAttributes call. For atts {ACCOUNT_STATUS, X} and values {s, v}, s goes to
                // changeAccountStatus and {X}/{v} to setAttributes; with only ACCOUNT_STATUS,
                // setAttributes is skipped.
                for(int i=0 ;i< atts.length ;i++){
                    if(atts[i].equals(UserAttribute.ACCOUNT_STATUS)){
                        connector.getUserService().changeAccountStatus(mdktoken, new User[]{user},
                                (UserAccountStatusAttribute) values[i], null /*reason*/);
                    }else{
                        attsWithOutAS.add(atts[i]);
                        valsWithOutAS.add(values[i]);
                    }
                }
                if(!attsWithOutAS.isEmpty())
                    connector.getUserService().
                        setAttributes(mdktoken, user, (UserAttribute[])attsWithOutAS.toArray(new UserAttribute[0]),
                        		valsWithOutAS.toArray(new Object[0]));

            } catch (RemoteException e) {
                // A token retry reruns the whole update, including the admin check, eviction and
                // any account-status changes already applied.
                if (isInvalidTokenException(e)) {
                    reauthenticate();
                    updateUser(user, atts, values);
                } else {
	                Throwable realex = e.detail;
	                if (!(realex instanceof PLException) && !(realex instanceof InvalidClassException))
	                    throw new MDKUnknownException(
	                    "Unknown error occurred looking up group: " + e.getMessage());
	                if (realex instanceof PLException) {
	                    PLException plex = (PLException) realex;
	                    PLService.StatusCode errstatus = plex.getStatusCode();
	                    String errmsg = realex.getMessage();
	
	                    if (errstatus.equals(PLService.FORBIDDEN))
	                        throw new OperationNotPermittedException();
	                    else if (errstatus.equals(PLService.USER_NOT_FOUND))
	                        throw new NoSuchDestinationException(errmsg);
	                    else if (errstatus.equals(PLService.INVALID_USER_ATTRIBUTE))
	                        throw new InvalidUserAttributesException(errmsg);
	                    else if (errstatus.equals(PLService.INVALID_USER_ATTRIBUTE_VALUE))
	                        throw new InvalidUserAttributesException(errmsg);
	                    else
	                        throw new MDKUnknownException(
	                        "Unknown error occurred looking up group: " + realex.getMessage());
	                } else if (realex instanceof InvalidClassException) {
	                    throw new MDKCompatibilityException(realex.getLocalizedMessage());
	                }
	            }
            } catch (Exception ee) {
                throw new MDKUnknownException(
                "Unknown error occurred looking up group: " + ee.getMessage());
            }
        }else
            throw new OperationNotPermittedException("User " + mdkuser.getUserName()+ " does not have correct Privilege");
        }else
            throw new OperationNotPermittedException("User "+ mdkuser.getUserName() +" does not have Attribute set");

    }

    /**
     * Same admin gate as updateUser. Each user is evicted, then either the account status or the
     * single attribute is set for all of them in one remote call; users, att and value are used
     * without null checks.
     */
    public void updateUsers(User[] users, UserAttribute att, Object value)
            throws NoSuchDestinationException, InvalidUserAttributesException,
                   OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException, AuthenticationException {

        boolean hasAdminAtt = false;
        boolean isAdmin = false;
        hasAdminAtt = mdkuser.hasAttribute(UserAttribute.ADMINISTRATOR);
        
        if(hasAdminAtt){
            isAdmin = ((Boolean)mdkuser.getAttributeValue(UserAttribute. ADMINISTRATOR)).booleanValue();

            if(isAdmin){
            try {
                for (int i = 0; i < users.length; i++) {
                    User user = users[i];
                    cache.clearCache(user);
                }
                // For ACCOUNT_STATUS the value must be a UserAccountStatusAttribute, or the cast
                // throws ClassCastException.
                if(att.equals(UserAttribute.ACCOUNT_STATUS))
                    connector.getUserService().changeAccountStatus(mdktoken, users,
                            (UserAccountStatusAttribute) value, null /*reason*/ );
                else
                    connector.getUserService().setAttribute(mdktoken, users, att, value);

            } catch (RemoteException e) {
                if (isInvalidTokenException(e)) {
                    reauthenticate();
                    updateUsers(users, att, value);
                } else {
	                Throwable realex = e.detail;
	                if (!(realex instanceof PLException) && !(realex instanceof InvalidClassException))
	                    throw new MDKUnknownException(
	                    "Unknown error occurred looking up group: " + e.getMessage());
	                if (realex instanceof PLException) {
	                    PLException plex = (PLException) realex;
	                    PLService.StatusCode errstatus = plex.getStatusCode();
	                    String errmsg = realex.getMessage();
	
	                    if (errstatus.equals(PLService.FORBIDDEN))
	                        throw new OperationNotPermittedException();
	                    else if (errstatus.equals(PLService.USER_NOT_FOUND))
	                        throw new NoSuchDestinationException(errmsg);
	                    else if (errstatus.equals(PLService.INVALID_USER_ATTRIBUTE))
	                        throw new InvalidUserAttributesException(errmsg);
	                    else if (errstatus.equals(PLService.INVALID_USER_ATTRIBUTE_VALUE))
	                        throw new InvalidUserAttributesException(errmsg);
	                    else
	                        throw new MDKUnknownException(
	                        "Unknown error occurred looking up group: " + realex.getMessage());
	                } else if (realex instanceof InvalidClassException) {
	                    throw new MDKCompatibilityException(realex.getLocalizedMessage());
	                }
	            }
            } catch (Exception ee) {
                throw new MDKUnknownException(
                "Unknown error occurred looking up group: " + ee.getMessage());
            }
        }else
            throw new OperationNotPermittedException("User " + mdkuser.getUserName()+ " does not have correct Privilege");
        }else
            throw new OperationNotPermittedException("User "+ mdkuser.getUserName() +" does not have Attribute set");
    	
    }

    /**
     * Changes the acting user's own password, which requires the old one. An expired token
     * triggers one reauthentication and a single inline retry; a failure of that retry, or any
     * other error, is wrapped in MDKException.
     */
    public void changePassword(String oldPass, String newPass) throws MDKException {
        try {
			connector.getUserService().
			 	changePassword(getMDKToken(), getMDKUser(), oldPass, newPass);
		} catch (RemoteException re) {
            // ConnectException is a RemoteException, so a dropped connection arrives here, is not
            // an invalid token, and is wrapped with its detail as MDKException; the same holds in
            // the methods below that use this pattern.
            if (!isInvalidTokenException(re))
            	throw new MDKException(re.detail);
            reauthenticate();
			try {
				connector.getUserService().
				 	changePassword(getMDKToken(), getMDKUser(), oldPass, newPass);
			} catch (Exception e) {
				throw new MDKException(e);
			}
		} catch (Exception e) {
			throw new MDKException(e);
		}
    }

    /**
     * Sets a new password for the given user without the old one, passing null as the old
     * password; retry and wrapping behave as in changePassword.
     */
    public void setPassword(User u, String newPass) throws MDKException {
        try {
			connector.getUserService().
			 	changePassword(getMDKToken(), u, null, newPass);
		} catch (RemoteException re) {
            if (!isInvalidTokenException(re))
            	throw new MDKException(re.detail);
            reauthenticate();
			try {
				connector.getUserService().
				 	changePassword(getMDKToken(), u, null, newPass);
			} catch (Exception e) {
				throw new MDKException(e);
			}
		} catch (Exception e) {
			throw new MDKException(e);
		}
    }
    
    /**
     * Same admin gate as updateUser; the new name must be non-null and non-empty, and the user is
     * evicted before the rename.
     */
    public void setUserName(User u, String newName)
            throws IllegalArgumentException, OperationNotPermittedException, MDKException {
        boolean hasAdminAtt = false;
        boolean isAdmin = false;
        hasAdminAtt = mdkuser.hasAttribute(UserAttribute.ADMINISTRATOR);
        
        if(hasAdminAtt){
            isAdmin = ((Boolean)mdkuser.getAttributeValue(UserAttribute. ADMINISTRATOR)).booleanValue();

            if(isAdmin){
            	if (null == newName)
            	    throw new IllegalArgumentException("Illegal user Name.  User name cannont be null");
            	else if (newName.length() == 0)
            	    throw new IllegalArgumentException("Illegal user Name.  User name cannont be empty");
            	
		        try {
		            cache.clearCache(u);
		            connector.getUserService().changeUserName(getMDKToken(), u, newName);

		            // Renaming the acting account runs authenticate again for a fresh token and
		            // user, then looks the user up under the new name and stores it as mdkuser; if
		            // that lookup finds nobody, MDKException is thrown.
		            if (u.equals(mdkuser)) {
			        	// It's ourself, we need to re authenticate
			        	authenticate();
			        	User newu = lookupUser(newName);
			        	if (null == newu)
			        		throw new MDKException("Not able to fetch user with user name " + newName);
			        	mdkuser = newu;
			        }
				} catch (RemoteException re) {
		            if (!isInvalidTokenException(re))
		            	throw new MDKException(re.detail);
		            reauthenticate();
					try {
						connector.getUserService().changeUserName(getMDKToken(), u, newName);
					} catch (Exception e) {
						throw new MDKException(e);
					}
				} catch (Exception e) {
					throw new MDKException(e);
				}
            } else
                throw new OperationNotPermittedException("User " + mdkuser.getUserName()+ " does not have correct Privilege");
        } else
            throw new OperationNotPermittedException("User "+ mdkuser.getUserName() +" does not have Attribute set");
    }
    
    /**
     * Passes null for both passwords, leaving the outcome to the user service; retry and wrapping
     * as in changePassword.
     */
    public void resetPassword(User u) throws MDKException {
        try {
			connector.getUserService().
			 	changePassword(getMDKToken(), u, null, null);
		} catch (RemoteException re) {
            if (!isInvalidTokenException(re))
            	throw new MDKException(re.detail);
            reauthenticate();
			try {
				connector.getUserService().
				 	changePassword(getMDKToken(), u, null, null);
			} catch (Exception e) {
				throw new MDKException(e);
			}
		} catch (Exception e) {
			throw new MDKException(e);
		}
    }

    /**
     * Removes the PERMISSIONED_USERS permission for the given IDs after evicting the group. An
     * expired token leads to one inline retry; every other failure becomes MDKException.
     */
    public void removeMembersFromGroup(MAGroup g, int[] ids) 
            throws OperationNotPermittedException, MDKException {
    	cache.clearCache(g);
        try {
			connector.getGroupService().
			 	removePermissionedUsers(getMDKToken(), new Group[] {g}, GroupAttribute.PERMISSIONED_USERS, ids);
		} catch (RemoteException re) {
            if (!isInvalidTokenException(re))
            	throw new MDKException(re.detail);
            reauthenticate();
			try {
				connector.getGroupService().
				 	removePermissionedUsers(getMDKToken(), new Group[] {g}, GroupAttribute.PERMISSIONED_USERS, ids);
			} catch (Exception e) {
				throw new MDKException(e);
			}
		} catch (Exception e) {
			throw new MDKException(e);
		}
    }

    /**
     * Same as removeMembersFromGroup with PERMISSIONED_ADMIN_USERS.
     */
    public void removeManagersFromGroup(MAGroup g, int[] ids) 
            throws OperationNotPermittedException, MDKException {
    	cache.clearCache(g);
        try {
			connector.getGroupService().
			 	removePermissionedUsers(getMDKToken(), new Group[] {g}, GroupAttribute.PERMISSIONED_ADMIN_USERS, ids);
		} catch (RemoteException re) {
            if (!isInvalidTokenException(re))
            	throw new MDKException(re.detail);
            reauthenticate();
			try {
				connector.getGroupService().
				 	removePermissionedUsers(getMDKToken(), new Group[] {g}, GroupAttribute.PERMISSIONED_ADMIN_USERS, ids);
			} catch (Exception e) {
				throw new MDKException(e);
			}
		} catch (Exception e) {
			throw new MDKException(e);
		}
    }

    /**
     * Creates the group by name, then sets attributes only when both arrays are non-null,
     * non-empty and equal in length; otherwise the group is created with its name alone and the
     * attributes are not applied. The group is then read back by ID so the returned object carries
     * the attributes the service holds.
     */
    public MAGroup createMAGroup(String name, GroupAttribute[] atts, Object[] values)
            throws OperationNotPermittedException, InvalidGroupAttributesException,
                   GroupAlreadyExistsException, MDKConnectionException, MDKCompatibilityException {
        MAGroup group = null;
        try {
            group = connector.getGroupService().createGroup(mdktoken, name);
            if (atts != null && values != null && atts.length > 0 && values.length > 0
                    && atts.length == values.length) {
                connector.getGroupService().
                        setAttributes(mdktoken, group, atts, values);

            }
            // Re-obtain a group with extra attributes
            return connector.getGroupService().
                    getGroupByID(mdktoken, group.getID());
        } catch (RemoteException e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                group = (createMAGroup(name, atts, values));
                try {
                    if (atts != null && values != null && atts.length > 0 && values.length > 0
                            && atts.length == values.length) {
                        connector.getGroupService().
                                setAttributes(mdktoken, group, atts, values);
    
                    }
                    // Re-obtain a group with extra attributes
                    return connector.getGroupService().
                            getGroupByID(mdktoken, group.getID());
                } catch (Exception e1) {
                    throw new MDKUnknownException(
                    "Unknown error occurred creating group: " + e1.getMessage());
                }
            } else {
	            Throwable realex = e.detail;
	            // Only PLException details are mapped; here an InvalidClassException detail
	            // becomes MDKUnknownException rather than MDKCompatibilityException.
	            if (!(realex instanceof PLException))
	                throw new MDKUnknownException(
	                "Unknown error occurred creating group: " + e.getMessage());
	            if (realex instanceof PLException) {
	                PLException plex = (PLException) realex;
	                PLService.StatusCode errstatus = plex.getStatusCode();
	                if (errstatus.equals(PLService.GROUP_NAME_ALREADY_IN_USE)) {
	                    throw new GroupAlreadyExistsException(
	                            "Group with name " + name + " already exists.");
	                } else if (errstatus.equals(PLService.INVALID_GROUP_ATTRIBUTE_VALUE)) {
	                    throw new InvalidGroupAttributesException(
	                            realex.getMessage());
	                }
	
	                throw new MDKUnknownException(
	                "Unknown error occurred creating group: " + realex.getMessage());
	            }
            }
        } catch(Exception ee) {
            throw new MDKUnknownException(
            "Unknown error occurred creating group: " + ee.getMessage());
        }
        // Every failure path above throws, so this line is only kept for the compiler.
        return null;
    }

    /**
     * Changes presence for the acting user only. FORBIDDEN becomes OperationNotPermittedException,
     * an InvalidClassException detail becomes MDKCompatibilityException, and everything else
     * MDKUnknownException; there is no separate reconnect branch.
     */
    public void updatePresenceState(UserPresenceAttribute state)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException, AuthenticationException {
        assertNotNull(state);
        try {
            connector.getPresenceService().changeState(mdktoken, new User[] {mdkuser}, state);
        } catch (RemoteException e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                updatePresenceState(state);
            } else {
	            Throwable realex = e.detail;
	            if (!(realex instanceof PLException) && !(realex instanceof InvalidClassException))
	                throw new MDKUnknownException(
	                "Unknown error occurred looking up group: " + e.getMessage());
	            if (realex instanceof PLException) {
	                PLException plex = (PLException) realex;
	                PLService.StatusCode errstatus = plex.getStatusCode();
	
	                if (errstatus.equals(PLService.FORBIDDEN)) {
	                    throw new OperationNotPermittedException();
	                }
	
	                throw new MDKUnknownException(
	                "Unknown error occurred looking up group: " + realex.getMessage());
	            } else if (realex instanceof InvalidClassException) {
	                throw new MDKCompatibilityException(realex.getLocalizedMessage());
	            }
            }
        } catch (Exception ee) {
            throw new MDKUnknownException(
            "Unknown error occurred looking up group: " + ee.getMessage());
        }
    }

    /**
     * Like updatePresenceState but also sets the status text; both arguments must be non-null.
     */
    public void updatePresenceMessage(UserPresenceAttribute state, String msg)
            throws OperationNotPermittedException, MDKConnectionException,
                   MDKCompatibilityException, AuthenticationException {
        assertNotNull(state, "state is null");
        assertNotNull(msg, "msg is null");
        try {
            connector.getPresenceService().changeStateMessage(mdktoken, new User[] {mdkuser}, state, msg);
        } catch (RemoteException e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                updatePresenceMessage(state, msg);
            } else {
	            Throwable realex = e.detail;
	            if (!(realex instanceof PLException) && !(realex instanceof InvalidClassException))
	                throw new MDKUnknownException(
	                "Unknown error occurred looking up group: " + e.getMessage());
	            if (realex instanceof PLException) {
	                PLException plex = (PLException) realex;
	                PLService.StatusCode errstatus = plex.getStatusCode();
	
	                if (errstatus.equals(PLService.FORBIDDEN)) {
	                    throw new OperationNotPermittedException();
	                }
	
	                throw new MDKUnknownException(
	                "Unknown error occurred looking up group: " + realex.getMessage());
	            } else if (realex instanceof InvalidClassException) {
	                throw new MDKCompatibilityException(realex.getLocalizedMessage());
	            }
            }
        } catch (Exception ee) {
            throw new MDKUnknownException(
            "Unknown error occurred looking up group: " + ee.getMessage());
        }
    }

    /**
     * Subscribes the acting user to the given user through the connector, which receives the token
     * and mdkuser. USER_NOT_FOUND becomes NoSuchDestinationException.
     */
    public void subscribe(User user)
            throws NoSuchDestinationException, OperationNotPermittedException,
                   MDKConnectionException, MDKCompatibilityException, AuthenticationException {
        assertNotNull(user);
        try {
            connector.subscribe(mdktoken, mdkuser, new User[] {user});
        } catch (RemoteException e) {
            if (isInvalidTokenException(e)) {
                reauthenticate();
                subscribe(user);
            } else {
	            Throwable realex = e.detail;
	            if (!(realex instanceof PLException) && !(realex instanceof InvalidClassException))
	                throw new MDKUnknownException(
	                "Unknown error occurred looking up group: " + e.getMessage());
	            if (realex instanceof PLException) {
	                PLException plex = (PLException) realex;
	                PLService.StatusCode errstatus = plex.getStatusCode();
	                String errmsg = realex.getMessage();
	
	                if (errstatus.equals(PLService.FORBIDDEN))
	                    throw new OperationNotPermittedException();
	                else if (errstatus.equals(PLService.USER_NOT_FOUND))
	                    throw new NoSuchDestinationException(errmsg);
	                else
	                    throw new MDKUnknownException(
	                    "Unknown error occurred looking up group: " + realex.getMessage());
	            } else if (realex instanceof InvalidClassException) {
	                throw new MDKCompatibilityException(realex.getLocalizedMessage());
	            }
            }
        } catch (Exception ee) {
            throw new MDKUnknownException(
            "Unknown error occurred looking up group: " + ee.getMessage());
        }

    }

    /**
     * Builds a backchat query anchored at a time: type "before", the given time as startDate, and
     * recent set to "on". The requested count is clamped later to between 10 and 500.
     */
    public Message[]
            getMessagesBefore(Group[] groups, long from, int numMessages, String[] matchKeywords, boolean isCaseSensitive)
            throws MDKConnectionException {
        // The selected groups become a single channels string built by FoundationUtils.
        String channels = FoundationUtils.getGroupsString(groups,false);
        String type = "before";
        // A null result disables search, findOption and caseSensitive together; keywords are
        // matched with findOption "any", and caseSensitive is sent only when keywords exist and
        // the flag is true.
        String search = FoundationUtils.getStringFromArray(matchKeywords);
        String findOption = null;
        if (search != null)
        	findOption = "any";
        String caseSensitive = null;
        if (search != null && isCaseSensitive)
        	caseSensitive = "on";
        String users = null;
        String messageID = null;
        String messages = String.valueOf(numMessages);
        String recent = "on";
		// The zeros for onDate and endDate keep those parameters out of the query, so only
		// startDate bounds the search.
		Message[] results = getBackchat(channels, type, search, findOption, caseSensitive, users, 0, from, 0, messageID, messages, recent);
        return results;
    }

    /**
     * The destinations array must be a Group[] at runtime, since it is cast as a whole.
     */
    public Message[] lookupMessagesBefore(Destination[] destinations, long from, int numMessages, String[] matchKeywords, boolean isCaseSensitive)
            throws NoSuchDestinationException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException {

        return getMessagesBefore((Group[]) destinations, from, numMessages, matchKeywords, isCaseSensitive);
    }

    /**
     * Same query as the time-based getMessagesBefore, with type "after".
     */
    public Message[] getMessagesAfter(Group[] groups, long from, int numMessages, String[] matchKeywords, boolean isCaseSensitive)
            throws MDKConnectionException {
        String channels = FoundationUtils.getGroupsString(groups,false);
        String type = "after";
        String search = FoundationUtils.getStringFromArray(matchKeywords);
        String findOption = null;
        if (search != null)
        	findOption = "any";
        String caseSensitive = null;
        if (search != null && isCaseSensitive)
        	caseSensitive = "on";
        String users = null;
        String messageID = null;
        String messages = String.valueOf(numMessages);
        String recent = "on";
        Message[] results = getBackchat(channels, type, search, findOption, caseSensitive, users, 0, from, 0, messageID, messages, recent);
        return results;
    }

    public Message[] lookupMessagesAfter(Destination[] destinations, long from, int numMessages, String[] matchKeywords, boolean isCaseSensitive)
            throws NoSuchDestinationException,
                   OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException {
        return getMessagesAfter((Group[]) destinations, from, numMessages, matchKeywords, isCaseSensitive);
    }

    /**
     * Range query between two times; no message count or recent flag is sent, so the count clamp
     * does not apply. A from or to of 0 or less leaves that bound out of the query.
     */
    public Message[] getMessagesBetween(Group[] groups, long from, long to, String[] matchKeywords, boolean isCaseSensitive)
            throws MDKConnectionException {
        String channels = FoundationUtils.getGroupsString(groups,false);
        String type = "range";
        String search = FoundationUtils.getStringFromArray(matchKeywords);
        String findOption = null;
        if (search != null)
        	findOption = "any";
        String caseSensitive = null;
        if (search != null && isCaseSensitive)
        	caseSensitive = "on";
        String users = null;
        String messageID = null;
        String messages = null;
        String recent = null;
        Message[] results = new Message[0];
		results = getBackchat(channels, type, search, findOption, caseSensitive, users, 0, from, to, messageID, messages, recent);
        return results;
    }

    public Message[] lookupMessagesBetween(Destination[] destinations, long from, long to, String[] matchKeywords, boolean isCaseSensitive)
            throws NoSuchDestinationException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException {

        return getMessagesBetween((Group[]) destinations, from, to, matchKeywords, isCaseSensitive);
    }

    /**
     * Anchors on a message instead of a time: the channel is the name of the message's target,
     * which must be a Group, and the message ID is sent while all dates are 0 and so omitted.
     */
    public Message[] getMessagesBefore(Message m, int numMessages, String[] matchKeywords, boolean isCaseSensitive) 
            throws MDKConnectionException {
        assertNotNull(m, "msg is null");
        String channels = ((Group) m.getTarget()).getName();
        String type = "before";
        String search = FoundationUtils.getStringFromArray(matchKeywords);
        String findOption = null;
        if (search != null)
        	findOption = "any";
        String caseSensitive = null;
        if (search != null && isCaseSensitive)
        	caseSensitive = "on";
        String users = null;
        String messageID = String.valueOf(m.getID());
        String messages = String.valueOf(numMessages);
        String recent = null;
        Message[] results = new Message[0];
		results = getBackchat(channels, type, search, findOption, caseSensitive, users, 0, 0, 0, messageID, messages, recent);
        return results;
    }

    public Message[] lookupMessageBefore(Message m, int numMessages, String[] matchKeywords, boolean isCaseSensitive) 
            throws NoSuchDestinationException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException {

        return (getMessagesBefore(m, numMessages, matchKeywords, isCaseSensitive));
    }

    /**
     * Mirror of the message-anchored getMessagesBefore, with type "after".
     */
    public Message[] getMessagesAfter(Message m, int numMessages, String[] matchKeywords, boolean isCaseSensitive) 
            throws MDKConnectionException {
        assertNotNull(m, "msg is null");
        String channels = ((Group) m.getTarget()).getName();
        String type = "after";
        String search = FoundationUtils.getStringFromArray(matchKeywords);
        String findOption = null;
        if (search != null)
        	findOption = "any";
        String caseSensitive = null;
        if (search != null && isCaseSensitive)
        	caseSensitive = "on";
        String users = null;
        String messageID = String.valueOf(m.getID());
        String messages = String.valueOf(numMessages);
        String recent = null;
        Message[] results = new Message[0];
		results = getBackchat(channels, type, search, findOption, caseSensitive, users, 0, 0, 0, messageID, messages, recent);
        return results;
    }

    public Message[] lookupMessagesAfter(Message m, int numMessages, String[] matchKeywords, boolean isCaseSensitive) 
            throws MDKConnectionException {
        return (getMessagesAfter(m, numMessages, matchKeywords, isCaseSensitive)); 
    }

    // startDate and endDate correspond to the "from" and "to"
    // params in the MDK.
    private Message[] getBackchat(String channels, String type, String search, String findOption,
            String caseSensitive, String users, long onDate, long startDate, long endDate,
            String messageID, String messages, String recent)
            throws MDKConnectionException {

        HttpClient client = new HttpClient();
        addTokenCookie(client);

        Integer webserverPort = (Integer) config.getConfigProperty("webport");
        String posturl = "http://" + (String) config.getConfigProperty("webhost")
                + ((webserverPort == null) ? "" : (":" + webserverPort.toString()))
                + "/do/backchat/display";

        GetMethod get = new GetMethod(posturl);
        NameValuePair[] pairs =
                constructQueryParams(type, onDate, startDate, endDate, channels, messages, search,
                                     findOption, caseSensitive, users, messageID, recent);
        get.setQueryString(pairs);

        int result = 0;
        try {
            result = client.executeMethod(get);
            if(result != 200)
                throw new MDKConnectionException("Backchat request returned error: " + result);
            // The body is decoded with the platform default charset, since none is given to
            // InputStreamReader.
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(get.getResponseBodyAsStream()));
            String line = null;
            ArrayList results = new ArrayList();
            // Response format: a header line of whitespace-separated group name, group ID and
            // message count, followed by that many tab-separated message lines; blank lines are
            // skipped. The header "lobby 42 2" gives group lobby with ID 42 and reads the next two
            // lines as its messages.
            while((line = reader.readLine()) != null) {
                logger.debug("LINE: " + line);
                if(line.trim().length() == 0)
                    continue;
                StringTokenizer parse = new StringTokenizer(line);
                String name = parse.nextToken();
                // An HTML page instead of data is treated as a failed request; the test matches
                // only when "<html>" is the first token of a non-blank line.
                if("<html>".equals(name))
                    throw new MDKConnectionException("Error retrieving backchat");
                logger.debug(">>> Backchat for " + name);
                // Malformed numbers throw NumberFormatException and missing fields
                // NoSuchElementException; neither is caught here, though the finally block still
                // releases the connection.
                int groupid = Integer.parseInt(parse.nextToken());
                int count = Integer.parseInt(parse.nextToken());
                Group g = new SimpleGroup(name, groupid);
                for(int i = 0; i < count; i++) {
                    MessageImpl m = readMessageFromBackchatResults(reader, g);
                    // A response that ends early stops this block with an error log and keeps the
                    // messages read so far.
                    if(m == null) {
                        logger.error("getBackchat: expected " + count + " messages, found only " + i);
                        break;
                    } else {
                        logger.debug(m.getID() + "\t" + m.getContent());
                        results.add(m);
                    }
                }
            }
            return (Message[]) results.toArray(new Message[results.size()]);
        } catch(IOException e) {
            throw new MDKConnectionException("Backchat request failed", e);
        } finally {
            // Runs on every path, including the throws above, so the connection is released after
            // each request.
            get.releaseConnection();
        }
    }

    /**
     * Replaces the client's whole state with one DMA_TOKEN cookie for the web host and path "/";
     * the token bytes become a String in the platform default charset.
     */
    private void addTokenCookie(HttpClient client) {
        String tokenstr = new String(getMDKToken().getEncodedData());
        String webhost = (String) config.getConfigProperty("webhost");
        Cookie cookie = new Cookie(webhost, "DMA_TOKEN", tokenstr);
        cookie.setPath("/");
        // build the state table
        HttpState state = new HttpState();
        state.addCookie(cookie);
        client.setState(state);
    }

    /**
     * Reads one message line with tab-separated fields: ID, alert flag, time, user name, user ID,
     * content. Content may contain spaces, but with further tabs only the text up to the next tab
     * is kept. Returns null at end of stream. For "17\t1\t1000\tuser1\t5\thi there" the message
     * has ID 17, time 1000, sender 5 named user1, content "hi there" and the alert attribute.
     */
    private MessageImpl readMessageFromBackchatResults(BufferedReader reader, Group g)
            throws IOException {
        String line = reader.readLine();
        if(line == null)
            return null;
        StringTokenizer parse = new StringTokenizer(line, "\t");
        int msgID = Integer.parseInt(parse.nextToken());
        int alertFlag = Integer.parseInt(parse.nextToken());
        long msgTime = Long.parseLong(parse.nextToken());
        String username = parse.nextToken();
        int userid = Integer.parseInt(parse.nextToken());
        String msgContent = parse.nextToken();

        MDKUser u = new MDKUser(userid, username);
        MessageImpl m = new MessageImpl(msgID, g, u, msgTime, msgContent);
        if(alertFlag == 1)
            m.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);
        return m;
    }

    /**
     * Always sends view=mdk and the type; the other parameters are added only when they carry a
     * value. Dates are included only when positive and are formatted with the default locale's
     * date-time format.
     */
    private NameValuePair[] constructQueryParams(String type, long onDate, long startDate,
            long endDate, String channels, String messages, String search, String findOption,
            String caseSensitive, String users, String messageID, String recent) {
        DateFormat formatter = DateFormat.getDateTimeInstance();

        ArrayList queryParams = new ArrayList();
        NameValuePair pair = null;
        pair = new NameValuePair("view", "mdk");
        queryParams.add(pair);

        pair = new NameValuePair("type", type);
        queryParams.add(pair);

        if(startDate > 0) {
            pair = new NameValuePair("startDate", formatter.format(new Date(startDate)));
            queryParams.add(pair);
        }

        if(endDate > 0) {
            pair = new NameValuePair("endDate", formatter.format(new Date(endDate)));
            queryParams.add(pair);
        }

        if(onDate > 0) {
            pair = new NameValuePair("onDate", formatter.format(new Date(onDate)));
            queryParams.add(pair);
        }

        if(StringUtils.hasValue(messages)) {
            // messages must be a decimal integer; 3 is raised to 10, 1000 is lowered to 500, and
            // 50 is sent unchanged.
            int count = Integer.parseInt(messages);
            // enforce some sane boundaries for max messages
            if(count < 10)
                count = 10;
            if(count > 500)
                count = 500;
            pair = new NameValuePair("messages", String.valueOf(count));
            queryParams.add(pair);
        }

        if(StringUtils.hasValue(channels)) {
            pair = new NameValuePair("channels", channels);
            queryParams.add(pair);
        }

        if(StringUtils.hasValue(search)) {
            pair = new NameValuePair("search", search);
            queryParams.add(pair);
        }

        if(StringUtils.hasValue(findOption)) {
            pair = new NameValuePair("findOption", findOption);
            queryParams.add(pair);
        }

        if(StringUtils.hasValue(caseSensitive)) {
            pair = new NameValuePair("caseSensitive", caseSensitive);
            queryParams.add(pair);
        }

        if(StringUtils.hasValue(users)) {
            pair = new NameValuePair("users", users);
            queryParams.add(pair);
        }

        if(StringUtils.hasValue(messageID)) {
            pair = new NameValuePair("messageID", messageID);
            queryParams.add(pair);
        }

        if(StringUtils.hasValue(recent)) {
            pair = new NameValuePair("recent", recent);
            queryParams.add(pair);
        }

        NameValuePair[] pairs =
                (NameValuePair[]) queryParams.toArray(new NameValuePair[queryParams.size()]);
        return pairs;
    }

    /**
     * Unpacks the message object into prefix, file posts, destination and alert flag and
     * delegates.
     */
    public String[] postFiles(FilePostMessage msg) 
            throws FileNotFoundException, FileUploadFailedException, NoSuchDestinationException, 
                   OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException {
        return postFiles(msg.getPrefix(), msg.getFilePosts(), msg.getDestination(), msg.isAlert());
    }
    
    /**
     * Uploads every file first, then sends one message made of the prefix followed by each post's
     * text, a space and its download URL; the returned array holds the URLs in post order. If a
     * later upload fails, earlier files stay uploaded and no message is sent. The prefix must be
     * non-null, because StringBuffer rejects a null String.
     */
    public String[] postFiles(String prefix, FilePost[] posts, Destination d, boolean alert)
            throws MDKConnectionException, FileNotFoundException, FileUploadFailedException {
        assertConnected();
        assertNotNull(posts, "posts are null");
        assertNotNull(d, "destination is null");

        HttpClient client = new HttpClient();
        addTokenCookie(client);

        StringBuffer msg = new StringBuffer(prefix).append(" ");
        ArrayList specs = new ArrayList();

        for(int i = 0; i < posts.length; i++) {
            File file = posts[i].getFile();
            byte[] data = readFile(file);

            URL url = upload(mdktoken, mdkuser, d, file.getName(), data, client);
            // URL.toString returns toExternalForm, so the returned spec matches the text placed in
            // the message.
            specs.add(url.toExternalForm());
            msg.append(posts[i].getPostText()).append(" ").append(url.toString());
        }
        // Any destination that is not a Group is cast to User.
        if(d instanceof Group)
            sendGroupMessage((Group) d, msg.toString(), alert);
        else {
            sendPrivateMessage((User)d, msg.toString(), alert);
        }

        return (String[]) specs.toArray(new String[specs.size()]);
    }

    /**
     * Reads the whole file into an array sized to its length; files longer than Integer.MAX_VALUE
     * bytes are rejected. Reading proceeds in chunks of at most 1024 bytes while the stream
     * reports available bytes, and a missing file throws FileNotFoundException from the
     * FileInputStream constructor.
     */
    private byte[] readFile(File file)
            throws FileNotFoundException, FileUploadFailedException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        int offset = 0;
        if(file.length() > Integer.MAX_VALUE)
            throw new FileUploadFailedException(
                    "File too large.  Max file size = " + Integer.MAX_VALUE + " bytes.");
        byte[] data = new byte[(int) file.length()];

        try {
            while(in.available() > 0) {
                int chunkSize = Math.min(in.available(), 1024);
                int bytesRead = in.read(data, offset, chunkSize);
                offset += bytesRead;
            }
        } catch(IOException e) {
            // The underlying IOException is not attached, so only this fixed message reaches the
            // caller.
            throw new FileUploadFailedException("Unable to read file");
        } finally {
            try {
                in.close();
            } catch(IOException e) {
                throw new FileUploadFailedException("Error closing file");
            }
        }
        return data;

    }

    /**
     * Posts the bytes as a multipart form with a file part named "prefs" and a target part: a user
     * target sends userID, a group with a negative ID sends channelName, otherwise channelID.
     * Success requires HTTP 200, an MAStatusCode header equal to "0", and DownloadURL and
     * PostedName headers; the result is DownloadURL + "?fileURL=" + PostedName, appended as
     * received. Every IOException, including a malformed URL, becomes FileUploadFailedException.
     */
    private URL upload(RequestToken token, User reqUser, Destination d, String fileName,
            byte[] incomingByteArray, HttpClient client)                          
            throws FileUploadFailedException {
        logger.debug("posting file for: " + reqUser);
        // Starting from an empty state drops the cookie addTokenCookie set on this client; only
        // the DMA_Token cookie added below is sent.
        client.setState(new HttpState());
        String hostname = (String) config.getConfigProperty("webhost");
        Integer port = (Integer) config.getConfigProperty("webport");
        // Unlike getBackchat, the port is always written into the URL.
        PostMethod post =
                new PostMethod("http://" + hostname + ":" + port +
                               "/website/upload");

        PartSource p = new ByteArrayPartSource(fileName, incomingByteArray);
        Cookie cookie =
                new Cookie(hostname, "DMA_Token", new String(token.getEncodedData()));
        cookie.setPath("/");
        client.getState().addCookie(cookie);
        Part[] parts = new Part[2];
        parts[0] = new FilePart("prefs", p);
        if(d instanceof User)
            parts[1] = new StringPart("userID", ""+d.getID());
        else {
            if(d.getID() < 0)
                parts[1] = new StringPart("channelName", ((Group) d).getName());
            else
                parts[1] = new StringPart("channelID", ""+d.getID());
        }
        post.setRequestEntity
                (new MultipartRequestEntity(parts, post.getParams()));

        try {
            logger.debug("calling servlet on host [" + hostname + "]");
            int i = client.executeMethod(post);
            logger.debug("servlet response code: " + i);
            // Non-200 replies and header problems are raised as IOException so the single catch
            // below reports every failure the same way.
            if(i != 200)
                throw new IOException("Received error code from servlet: " + i);
            // The servlet reports its own status in this header, separately from the HTTP code.
            Header status = post.getResponseHeader("MAStatusCode");
            if(status == null) {
                Header[] headers = post.getResponseHeaders();
                if(headers == null) {
                    throw new IOException("no headers found");
                } else
                    throw new IOException("MAStatusCode not found in: " +
                            Arrays.asList(headers).toString());
            }
            logger.debug("found MAStatusCode header: " + status.toExternalForm());
            if(!"0".equalsIgnoreCase(status.getValue()))
                throw new IOException("MAStatusCode = " + status.getValue());
            Header downloadURL = post.getResponseHeader("DownloadURL");
            Header fileUrl = post.getResponseHeader("PostedName");
            if(downloadURL == null)
                throw new IOException("DownloadURL not found");
            if(fileUrl == null)
                throw new IOException("PostedName not found");
                              
            return new URL(downloadURL.getValue() + "?fileURL=" +
                    fileUrl.getValue());
        } catch(IOException e) {
            logger.error("Error in upload", e);
            throw new FileUploadFailedException(e.getMessage());
        }
    }

    /**
     * Refuses to write over an existing path, then fetches filespec with the token cookie and
     * copies the body to saveAsPath in 512-byte chunks. Any exception raised in the body becomes
     * FileDownloadFailedException whose message is the full stack trace text.
     */
    public void downloadFile(String filespec, String saveAsPath) 
            throws FileAlreadyExistsException,
                   FileDownloadFailedException, OperationNotPermittedException,
                   MDKConnectionException, MDKCompatibilityException {
        assertNotNull(filespec, "File spec is null");
        assertNotNull(saveAsPath, "saveAsPath is null");
        
        try {
            
            File file = new File(saveAsPath);
            if(file.exists())
                throw new FileAlreadyExistsException("Cannot override file " + saveAsPath);
            String webhost = (String)config.getConfigProperty("webhost");
            // filespec must be a full URL, such as one returned by postFiles; the cookie is scoped
            // to the configured web host.
            GetMethod get = new GetMethod(filespec);
            HttpClient client = new HttpClient();
            HttpState state = new HttpState();
            String tokenstr = new String(getMDKToken().getEncodedData());
            Cookie tokenCookie = new Cookie(webhost, "DMA_TOKEN", tokenstr);
            tokenCookie.setPath("/");
            state.addCookie(tokenCookie);
            client.setState(state);
            
            client.executeMethod(get);
            
            InputStream in = get.getResponseBodyAsStream();
            // The output file is created only after the request has been executed.
            FileOutputStream out = new FileOutputStream(saveAsPath);
            byte[] buffer = new byte[512];
            int len;
            while((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
            try {
                in.close();
                out.close();
            } finally {
                get.releaseConnection();
            }
        } catch (Exception ex) {
            StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));
            throw new FileDownloadFailedException(out.getBuffer().toString());
        }
        
    }

    /**
     * Listeners form a chain through MDKEventMulticaster; once connected, the handler gets the
     * updated chain immediately, and before that connect passes it on.
     */
    public void addMDKListener(MDKListener l) {
        listener = MDKEventMulticaster.add(l, listener);
        if(handler != null)
            handler.setListener(listener);
    }

    /**
     * Takes the listener out of the chain and gives the updated chain to the handler if one exists.
     */
    public void removeMDKListener(MDKListener l) {
        listener = MDKEventMulticaster.remove(listener, l);
        if(handler != null)
            handler.setListener(listener);
    }
    
    /**
     * Checks membership in the current chain; false when no listener is registered.
     */
    public boolean hasListener(MDKListener l) {
        return MDKEventMulticaster.containsListener(listener, l);
    }

    /**
     * Only a RemoteException whose detail is a PLException with INVALID_REQUEST_TOKEN counts;
     * every other exception returns false.
     */
    private boolean isInvalidTokenException(Exception e) {
        if(e instanceof RemoteException) {
            Throwable t = ((RemoteException) e).detail;
            if(t instanceof PLException) {
                PLException pe = (PLException) t;
                PLService.StatusCode statusCode = pe.getStatusCode();
                return PLService.INVALID_REQUEST_TOKEN.equals(statusCode);
            }
        }
        return false;
    }
    
    /**
     * Used by every token-expiry retry and by the reauth thread. Authentication failures,
     * AuthenticationException and MDKConnectionException, which the catch shows are MDKException
     * subtypes, close the connector and become OperationNotPermittedException carrying the root
     * stack trace.
     */
    private void reauthenticate() throws OperationNotPermittedException {
        logger.debug("Reauthenticating to the MDK");
        try {
            authenticate();
        } catch (MDKException e) {
            connector.disconnect();
            StringWriter buf = new StringWriter(256);
            e.printStackTrace(new PrintWriter(buf));
            throw new OperationNotPermittedException("Token expired.  Could not "+
    		"reauthenticate.  Root exception:\n"+buf.toString());
        }
    }
    
    /**
     * The token is stored before the user lookup, so a failed lookup still leaves the new token in
     * place. mdkuser comes from the cache by the returned user ID, otherwise from the user
     * service, and is then cached; when the connector has no user service, mdkuser keeps its
     * previous value.
     */
    private void authenticate() throws AuthenticationException, MDKConnectionException {
        AuthenticationResponse authResp = connector.authenticate();
        this.mdktoken = authResp.getToken();
        try {
            if (connector.getUserService() != null) {
            	mdkuser = cache.getUser(authResp.getUserid());
            	if (mdkuser == null)
            	{
            		mdkuser = connector.getUserService().
                    		getUserByID(mdktoken, authResp.getUserid());
            		cache.put(mdkuser);
            	}
            }
        } catch (Exception e) {
            throw new MDKConnectionException("Error looking up MDK user in user service", e);
        }
    }

    /**
     * False before the first connect because connector is still null.
     */
    private boolean connected() {
        return connector != null && connector.isConnected();
    }

    private void assertConnected() throws MDKConnectionException {
        if (!connected()) {
            throw new MDKConnectionException("Valid mdk connection required.");
        }
    }

    private void assertNotNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Null arguments raise an unchecked NullPointerException carrying the given message, not an
     * MDK exception.
     */
    private void assertNotNull(Object obj, String s) {
        if (obj == null) {
            throw new NullPointerException(s);
        }
    }

    /**
     * Replaces the token used by later calls without touching mdkuser or the cache.
     */
    public void setMDKToken(RequestToken token)
    {
        mdktoken = token;
        
    }
    
    /**
     * Renews the token periodically until interrupted. The sleep is 90% of the configured
     * lifetime, so renewal comes before that time has passed; with the default "6H" the thread
     * sleeps 19,440,000 ms, which is 5.4 hours.
     */
    private static class TokenReauthThread extends Thread {
	    
        long sleeptime;
        private final MDKImpl mdk;
	
        public TokenReauthThread(MDKImpl mdk, String timeout) {
            // The thread name shows the timeout string, for example "TokenReauth: 6H".
            super("TokenReauth: " + ((timeout == null) ? "6H" : timeout));
            this.mdk = mdk;
            sleeptime = Math.round(parseTimeout((timeout == null) ? "6H" : timeout) * 0.9);
        }
	
        /**
         * Holds the config object's monitor while reauthenticating, so code synchronizing on that
         * config waits for renewal. An interrupt, sent by disconnect, ends the loop; a failed
         * renewal is printed and the thread sleeps and tries again.
         */
        public void run() {
            while (true) {
                try {
                    sleep(sleeptime);
                    synchronized (mdk.config) {
                    	mdk.reauthenticate();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                } catch (OperationNotPermittedException e) {
                    e.printStackTrace();
                }
            }
        }
	
        /**
         * The last character picks the unit: H or h for hours, M or m for minutes; with any other
         * last character the whole string is parsed as a number of hours. "6H" gives 21,600,000
         * ms, "30m" gives 1,800,000 ms and "2" gives 7,200,000 ms. A non-numeric remainder throws
         * NumberFormatException out of the constructor.
         */
        private long parseTimeout(String timeout) {
            if (timeout == null) {
                timeout = (String) (mdk.config.getConfigProperty("token_timeout"));
            }
            char unit = timeout.charAt(timeout.length() - 1);
            int u = "HhMm".indexOf(unit);
            // Starts at one minute in milliseconds and is raised to one hour when the unit index
            // is below 2, which covers H, h and a missing unit.
            int multiplier = 60 * 1000;
            if (u < 2) {
                multiplier *= 60;
            }
            if (u > -1) {
                timeout = timeout.substring(0, timeout.length() - 1);
            }
            int time = Integer.parseInt(timeout);
            time *= multiplier;
            return time;
        }
    }

}
