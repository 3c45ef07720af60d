/*
 * Keeps an in-memory copy of the users and groups loaded from the foundation database, plus
 * runtime session state: which nicks belong to which users, which endpoints have joined which
 * channels, and recent back-chat per channel. Most user and group changes are written to the
 * database first and only then copied onto the cached objects and lookup maps, so a thrown
 * SQLException or PLException leaves the cache as it was. A few busy user attributes are instead
 * written later through a background queue. Groups are indexed by ID and by lower-cased name,
 * users by ID, upper-cased name and exact login, and subscriptions by channel ID and by nick.
 * Password hashing and checking serve user creation and password change, and registered listeners
 * hear about renames, disablements and attribute changes.
 */
package com.belbenex.common.cache;

import com.belbenex.common.Constants;
import com.belbenex.common.concurrency.ActiveObject;
import com.belbenex.common.database.DatabaseProperties;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.model.NickCollisionException;
import com.belbenex.common.sql.GroupAttributeValuePair;
import com.belbenex.common.sql.MonitoredAction;
import com.belbenex.common.text.StringUtils;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.SimpleGroup;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAccountStatusAttribute;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAttributeValuePair;
import com.belbenex.foundation.UserAuthTypeAttribute;
import com.belbenex.foundation.UserPasswordTypeAttribute;
import com.belbenex.foundation.UserPresenceAttribute;

import gnu.trove.THashMap;
import gnu.trove.TIntObjectHashMap;
import gnu.trove.TIntObjectIterator;
import gnu.trove.TObjectProcedure;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import java.util.Base64;

/**
 * This class contains the methods to access the data about users and groups in the database.
 * It also stores runtime data about user sessions, such as nicks and group subscriptions.
 */
public class CustodianData implements ReadOnlyCache {

    /**
     * Source of the persisted data; each persisting method calls it before touching any cache map,
     * so a database failure stops the change before the cache sees it.
     */
    private AbstractDatabase foundationDatabase;

    /**
     * Keys are group names lower-cased, so lookups for "Sales" and "SALES" both find the group
     * stored under "sales"; adhoc groups share this map, which is how newGroup notices a name
     * already taken by one.
     */
    private THashMap groupsByName;
    /**
     * Keys are group IDs; database groups keep their own IDs while adhoc groups get negative ones
     * from nextAdhocID.
     */
    private TIntObjectHashMap groupsByID;

    /**
     * Maps a channel (group) ID to a synchronized Set of the UserEndpoints joined to it; sets are
     * created on demand by fetchSubscribedUsersForGroup and are only dropped for emptied adhoc
     * groups or by clearSubscriptions.
     */
    private TIntObjectHashMap subscribedUserEndpointSetsByChannelID =
            new TIntObjectHashMap();
    /**
     * Same shape as the member map but holds only endpoints that joined as managers, admins or
     * system users; subscribeUserToGroup adds an endpoint here only after adding it to the member
     * set.
     */
    private TIntObjectHashMap subscribedManagerEndpointSetsByChannelID =
            new TIntObjectHashMap();

    /**
     * Keys are upper-cased at insertion, so every put and remove must upper-case the name too or
     * the entry can no longer be reached.
     */
    private THashMap usersByName; //user lookups are NOT case sensitive
    /**
     * Keys are the exact auth login strings with no case folding, unlike usersByName.
     */
    private THashMap usersByLogin;
    /**
     * Primary user index; the name and login maps are built from its values and every ID-based
     * lookup reads it.
     */
    private TIntObjectHashMap usersByID;
    /**
     * Maps a user ID to a LinkedList of that user's nicks, most recently activated first;
     * setActiveNick keeps the order and getActiveEndpoint reads the head.
     */
    private TIntObjectHashMap userNickListsByID = new TIntObjectHashMap();
    /**
     * Maps each registered nick to its UserEndpoint; its size is what getCurrentOnlineUserCount
     * reports.
     */
    private THashMap userEndpointsByNick = new THashMap();
    /**
     * Maps a nick to a synchronized Set of the MAGroups it has joined, so removeUserEndpoint can
     * leave every channel without scanning all groups.
     */
    private THashMap subscribedGroupSetsByNick = new THashMap();
    /**
     * Recent messages per channel; sized in the constructor from the group count and kept in step
     * with group and user renames.
     */
    private RecentBackChatCache bcc;
    private URI domain;
    /**
     * Held for bulk removals from the subscription and nick maps, so clearing or dropping entries
     * happens as one step for other holders of this lock.
     */
    private Object subsLock = new Object();
    /**
     * Post-decremented for each adhoc group: the first gets -1, the next -2, and so on.
     */
    private int nextAdhocID = -1; //adhoc group id must be negative to prevent collision
    /**
     * Listeners are called in registration order, synchronously, on whichever thread made the
     * change.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * MIME Base64 codecs for stored password hashes; a 40-byte salted hash encodes to 56
     * characters, under the 76-character MIME line length, so no line break is inserted.
     */
    private Base64.Encoder encoder;
    private Base64.Decoder decoder;
    private String CHAR_ENCODING = "UTF-8";

    private Logger logger = LogFactory.getInstance("cache", CustodianData.class);
    /**
     * Supplies the 20 random salt bytes for each SSHA1 hash.
     */
    private SecureRandom sprng;

    /**
     * Performs the deferred database writes chosen in persistUserAttribute, away from the caller's
     * own call path.
     */
    private UserAttributeWriterQueue writerQueue;

    /**
     * Builds the cache in a fixed order: groups, then users, then the back-chat cache sized from
     * the group count, then the domain, the codecs and the salt generator, and finally starts the
     * writer queue. Each SQLException is wrapped in a CacheInitializationException that names the
     * stage that failed.
     */
    public CustodianData(DatabaseProperties config, int cacheEntrySize)
            throws CacheInitializationException {
        foundationDatabase = DatabaseFactory.getFoundationDatabaseForConfiguration(config);
        try {
            initGroups();
        } catch (SQLException e) {
            throw new CacheInitializationException("Unable to load groups", e);
        }
        try {
            initUsers();
        } catch (SQLException e) {
            throw new CacheInitializationException("Unable to load users", e);
        }
        // Leaves about 30% headroom over the group count: 100 groups gives 100 * 1.3 = 130
        // entries, and the cast truncates any fraction, so 7 groups gives 9.1 and then 9.
        int numberOfEntries = (int) (groupsByName.size() * 1.3);
        bcc = new RecentBackChatCache(this, cacheEntrySize, numberOfEntries, .75f);
        // Runs after both initGroups and initUsers, since the back-chat cache was handed this
        // instance and the group and user maps are only now filled.
        bcc.bulkLoad();
        try {
            domain = foundationDatabase.getDomain();
        } catch (SQLException e) {
            throw new CacheInitializationException("Error initializing custodian data", e);
        }
        encoder = Base64.getMimeEncoder();
        decoder = Base64.getMimeDecoder();
        sprng = new SecureRandom();

        writerQueue = new UserAttributeWriterQueue(this);
        // Started last, so deferred writes can only be queued once everything else in construction
        // has succeeded.
        writerQueue.start();

    }

    /**
     * Rebuilds the name and login indexes from the ID map returned by the database; each value
     * must be a CachedUser or the cast fails. Runs synchronized on this instance.
     */
    private synchronized void initUsers() throws SQLException {
        usersByID = foundationDatabase.getAllUsers();
        usersByName = new THashMap();
        usersByLogin = new THashMap();
        TIntObjectIterator iter = usersByID.iterator();
        while (iter.hasNext()) {
            iter.advance();
            CachedUser cachedUser = (CachedUser) iter.value();
            //make case insensitive
            usersByName.put(cachedUser.getUserName().toUpperCase(), cachedUser);
            usersByLogin.put(cachedUser.getAuthLogin(), cachedUser);
        }
    }

    /**
     * Loads every group with the standard and extended attribute lists, then derives the name
     * index from the ID map. If two names differ only in case, the one iterated later replaces the
     * earlier in groupsByName, while both stay in groupsByID.
     */
    private synchronized void initGroups() throws SQLException {
        GroupAttribute[] stdAttrs = (GroupAttribute[])
                GroupAttribute.attributesList.toArray(
                        new GroupAttribute[GroupAttribute.attributesList.size()]);
        groupsByID = foundationDatabase.getAllGroups(stdAttrs, Constants.EXT_GRP_ATT_ARRAY);
        groupsByName = new THashMap();
        TIntObjectIterator iter = groupsByID.iterator();
        while (iter.hasNext()) {
            iter.advance();
            CachedGroup cachedGroup = (CachedGroup) iter.value();
            String key = cachedGroup.getName().toLowerCase();
            groupsByName.put(key, cachedGroup);
        }
    }

    public MAGroup getGroupByID(int id) {
        // Returns null for an unknown ID, since the Trove map yields null for a missing key.
        return (MAGroup) groupsByID.get(id);
    }

    /**
     * Keeps positions aligned with the input, so an unknown ID leaves a null at its index instead
     * of being dropped, unlike getUsersByID, which filters unknown IDs out.
     */
    private MAGroup[] getGroupsByID(int[] ids) {
        MAGroup[] groups = new MAGroup[ids.length];
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            groups[i] = getGroupByID(id);
        }
        return groups;
    }

    /**
     * Counts distinct users joined to a channel, skipping IDs below 16. Example: endpoints for
     * user 20 (two nicks), user 21 and user 3 give IDs 20, 20, 21 after 3 is skipped; the map
     * keeps 20 and 21, so the result is 2. A channel with no set gives 0.
     */
    public int getOnlineUserCount(int groupID) {
		Set onlineEndpoints = (Set) subscribedUserEndpointSetsByChannelID.get(groupID);
        if (onlineEndpoints == null) {
            return 0;
        }
        Iterator epIter = onlineEndpoints.iterator();
        // Keyed by user ID, so several endpoints of one user collapse into one entry.
        TIntObjectHashMap onlineUsers = new TIntObjectHashMap(onlineEndpoints.size());
        while (epIter.hasNext()) {
			UserEndpoint ep = (UserEndpoint) epIter.next();
			//users with ids below 16 are not counted
			if (ep.getUser().getID() < 16) {
				continue;
			}
			onlineUsers.put(ep.getUser().getID(), ep.getUser());
		}
        return onlineUsers.size();
	}
    //group lookups are case insensitive
    public MAGroup getGroupByName(String name) {
        // A null name yields null rather than an exception; other names are lower-cased to match
        // the keys written by initGroups, newGroup, changeGroupName and newAdhocGroup.
        if (name == null) {
            return null;
        }
        String normalizedName = name.toLowerCase();
        return (MAGroup) groupsByName.get(normalizedName);
    }

    /**
     * Maps search results onto the cached instances by ID, so callers get the same objects that
     * later cache updates modify; an ID missing from the cache gives a null entry.
     */
    public MAGroup[] getCachedGroups(Group[] results) {
        DynamicIntSet ids = new DynamicIntSet();
        ids.addAll(results);
        return getGroupsByID(ids.toArray());
    }

    /**
     * @return all active groups.
     */
    public MAGroup[] getAllActiveGroups() {
        MAGroup[] groups = null;
        // Locking the groupsByName map itself matches newGroup, changeGroupName and newAdhocGroup,
        // which change the map under the same monitor, so the scan never sees a half-applied
        // insert or rename.
        synchronized (groupsByName) {
            ArrayList activeGroups = new ArrayList();
            Iterator iter = groupsByName.values().iterator();
            while (iter.hasNext()) {
                MAGroup group = (MAGroup) iter.next();
                if (group.isActiveGroup()) {
                    activeGroups.add(group);
                }
            }
            int size = activeGroups.size();
            groups = (MAGroup[]) activeGroups.toArray(new MAGroup[size]);
        }
        return groups;
    }

    /**
     * @return all groups that are neither categories, system groups nor adhoc groups.
     */
    public MAGroup[] getAllManagedGroups() {
        // Adhoc groups are excluded here as well as categories and system groups, so only groups
        // that exist in the database are returned.
        MAGroup[] allGroups = null;
        synchronized (groupsByName) {
            ArrayList list = new ArrayList();
            Iterator iter = groupsByName.values().iterator();
            while (iter.hasNext()) {
                MAGroup group = (MAGroup) iter.next();
                if (!group.isCategory() && !group.isSystemGroup() && !group.isAdhoc()) {
                    list.add(group);
                }
            }
            int size = list.size();
            allGroups = (MAGroup[]) list.toArray(new MAGroup[size]);
        }
        return allGroups;
    }

    /**
     * @return all categories that are neither deleted nor system groups.
     */
    public Group[] getAllCategories() {
        // Only categories pass, and deleted or system categories are dropped.
        MAGroup[] categories = null;
        synchronized (groupsByName) {
            ArrayList list = new ArrayList();
            Iterator iter = groupsByName.values().iterator();
            while (iter.hasNext()) {
                MAGroup group = (MAGroup) iter.next();
                if (group.isCategory() && !group.isDeletedCategory() &&
                        !group.isSystemGroup()) {
                    list.add(group);
                }
            }
            int size = list.size();
            categories = (MAGroup[]) list.toArray(new MAGroup[size]);
        }
        return categories;
    }

    /**
     * Admins get every managed group from the cache with no database call; other users get the IDs
     * the database says they manage, mapped to cached groups with null for any ID not cached.
     */
    public MAGroup[] getGroupsUserCanManage(User manager) throws SQLException {
        if (manager.isAdmin()) {
            return getAllManagedGroups();
        } else {
            int[] ids = foundationDatabase.getGroupsUserCanManage(manager);
            return getGroupsByID(ids);
        }
    }

    /**
     * Tests each group in a fixed order, and the first rule that applies decides: categories are
     * never returned; external users never see internal groups, even as admins; secret groups need
     * admin, member or manager standing; active groups are shown to everyone; anything left is
     * shown only to admins. Example: an internal admin looking at a disabled, non-secret group
     * reaches the last rule and sees it, while an external admin is stopped at the external check.
     */
    public Group[] getGroupsUserCanSee(User authUser) {
        MAGroup[] groups = null;
        boolean externalUser = authUser.isExternal();
        boolean adminUser = authUser.isAdmin();
        if (logger.isDebugEnabled()) {
            logger.debug("getGroupsUserCanSee fetching groups for user " + authUser);
        }
        synchronized (groupsByName) {
            if (logger.isDebugEnabled()) {
                logger.debug("getGroupsUserCanSee parsing groups by name, size=" +
                        groupsByName.size());
            }
            ArrayList visibleGroups = new ArrayList();
            Iterator iter = groupsByName.values().iterator();
            while (iter.hasNext()) {
                MAGroup group = (MAGroup) iter.next();
                if (group.isCategory()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getGroupsUserCanSee skipping category " +
                                group.getName());
                    }
                    continue;
                } //external users cannot see internal groups
                if (externalUser && !group.isExternal()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getGroupsUserCanSee skipping external group " +
                                group.getName());
                    }
                    continue;
                } //secret groups are visible only to admins, members and managers
                if (group.isSecret()) {
                    // Membership and management are read from the cached group, so they reflect
                    // the cache-side updates made by the permission methods below.
                    boolean secretSociety = adminUser || group.isMember(authUser) ||
                            group.isManager(authUser);
                    if (secretSociety) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("getGroupsUserCanSee found secret group " +
                                    group.getName());
                        }
                        visibleGroups.add(group);
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("getGroupsUserCanSee skipping secret group " +
                                    group.getName());
                        }
                    }
                    continue;
                } //active groups that are not secret are visible to everyone
                if (group.isActiveGroup()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getGroupsUserCanSee found " + group.getName());
                    }
                    visibleGroups.add(group);
                    continue;
                }
                //disabled groups are only visible to admins
                if (adminUser) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getGroupsUserCanSee found disabled group - " +
                                "visible only to admins: " + group.getName());
                    }
                    visibleGroups.add(group);
                    continue;
                }

                if (logger.isDebugEnabled()) {
                    logger.debug("getGroupsUserCanSee skipping " +
                            group.getName() +
                            " disabled=" + group.isDisabled() +
                            " category=" + group.isCategory());
                }
            }

            int size = visibleGroups.size();
            groups = (MAGroup[]) visibleGroups.toArray(new MAGroup[size]);
        }
        return groups;
    }

    /**
     * Creates the group in the database and then registers it. If an adhoc group already uses the
     * name, ignoring case, that adhoc object is kept: its subscribers move to the new ID, its
     * negative ID key is removed and it takes the database ID, so code already holding the adhoc
     * object now holds the managed group.
     */
    public MAGroup newGroup(User authUser, String name)
            throws SQLException, PLException {
        MAGroup g = foundationDatabase.newGroup(authUser, name);
        synchronized (groupsByName) {
            String normalizedName = g.getName().toLowerCase();
            if (groupsByName.containsKey(normalizedName)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Converting adhoc to managed..." + name);
                }
                CachedGroup oldGroup = (CachedGroup) groupsByName.get(normalizedName);
                // Runs before the ID change: endpoints leave the old negative ID and join under
                // the new database ID, the ID oldGroup receives just below, so the ID-keyed
                // subscription sets stay attached to it.
                transferAdhocMembersToNewGroup(g, oldGroup);
                groupsByID.remove(oldGroup.getID());
                oldGroup.setID(g.getID());
                g = oldGroup;
            } else {
                groupsByName.put(normalizedName, g);
            }
            // Both branches end here, so the returned object is always indexed under the database
            // ID.
            groupsByID.put(g.getID(), g);
        }
        return g;
    }

    /**
     * Renames in the database first, then re-keys groupsByName, renames the back-chat entry,
     * renames the group in its parent's child list and gives each child a fresh category reference
     * with the new name. The group and its parent must both be cached.
     */
    public MAGroup changeGroupName(User authorizedUser, int groupid, String newName)
            throws SQLException, PLException {
        CachedGroup g = (CachedGroup) getGroupByID(groupid);
        logger.debug("renaming group id [" + groupid + "] from [" + g.getName() +
                "] to [" + newName + "]");
        // Captured before setName so the old lower-cased key can be removed afterwards.
        String oldName = g.getName();
        foundationDatabase.changeGroupName(authorizedUser, groupid, newName);
        synchronized (groupsByName) {
            g.setName(newName);
            groupsByName.remove(oldName.toLowerCase());
            groupsByName.put(newName.toLowerCase(), g);
        }
        bcc.updateCachedGroupname(groupid, newName);
        //update parent groups children list.
        CachedGroup parent = (CachedGroup) getGroupByID(g.getParentGroupID());
        SimpleGroup[] siblings = parent.getChildren();
        for (int i = 0; i < siblings.length; i++) {
            SimpleGroup sibling = siblings[i];
            // The sibling entry is found with SimpleGroup.equals against the cached group.
            if (sibling.equals(g)) {
                sibling.setName(newName);
            }
        }
        //update children to point to new group
        SimpleGroup[] children = g.getChildren();
        if (children != null && children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                CachedGroup child = (CachedGroup) getGroupByID(children[i].getID());
                // Each child gets a new SimpleGroup snapshot of this group, because the snapshot
                // it held still carries the old name.
                child.setCategory(new SimpleGroup(g));
            }
        }
        return g;
    }

  /**
   * Persists the PARENT attribute, then moves the child in the cache from its previous parent's
   * child list to the new parent's and points the child at the new parent.
   */
  public void setGroupParent(User authUser, Group parent, Group child)
            throws SQLException, PLException {
        CachedGroup p = (CachedGroup) getGroupByID(parent.getID());
        CachedGroup c = (CachedGroup) getGroupByID(child.getID());
        GroupAttributeValuePair vp = new GroupAttributeValuePair(
                GroupAttribute.PARENT, parent);
        foundationDatabase.setGroupAttribute(authUser, c, vp);

        // Must be read before setParentGroupID below, while c still holds the old parent ID.
        CachedGroup previousParent = (CachedGroup) getGroupByID(c.getParentGroupID());
        SimpleGroup[] previousSiblings = previousParent.getChildren();
        //rebuild the previous parent's children without the moved child
        HashSet remainingKids = new HashSet();
        // Going through a HashSet removes the child by SimpleGroup equality and hash code; the
        // remaining children come back in HashSet order, not their earlier order.
        remainingKids.addAll(Arrays.asList(previousSiblings));
        //now we can remove the child from then sibling list
        remainingKids.remove(new SimpleGroup(c));
        previousParent.setChildren(
                (SimpleGroup[]) remainingKids.toArray(new SimpleGroup[remainingKids.size()]));
        p.addChild(child);
        c.setCategory(new SimpleGroup(p));
        c.setParentGroupID(p.getID());
    }

    /**
     * Writes the attribute to the database, then mirrors it onto the cached group through the
     * setter chosen by the attribute; attributes with no dedicated setter are kept as extended
     * attributes. The value must already have the type its branch casts to, and that cast runs
     * only after the database write.
     */
    public void setGroupAttribute(User authorizedUser, MAGroup g,
            GroupAttribute att, Object value)
            throws SQLException, PLException {

        if (att.getType().equals(String.class)) {
            // String values are single-quote escaped for storage; the unescaping below makes the
            // cached copy match what a later reload would read back.
            String s = StringUtils.getSingleQuoteEscapedString((String) value);
            GroupAttributeValuePair pair =
                new GroupAttributeValuePair(att,s);
            foundationDatabase.setGroupAttribute(authorizedUser, g, pair);
            //we want cached value to be the same as what is in the database!!!
            value = StringUtils.trimAndRemoveQuotes(s);
        } else {
            GroupAttributeValuePair pair =
                new GroupAttributeValuePair(att,value);
            foundationDatabase.setGroupAttribute(authorizedUser, g, pair);
        }

        //now we know that the items has been persisted to the database
        CachedGroup group = (CachedGroup) getGroupByID(g.getID());
        if (att.equals(GroupAttribute.AUDITORIUM_GROUP)) {
            group.setAuditorium((Boolean) value);
        }
        else if (att.equals(GroupAttribute.AUTO_INVITE_GROUP)) {
            group.setInvite((Boolean) value);
        }
        else if (att.equals(GroupAttribute.CHILDREN)) {
            group.setChildren((SimpleGroup[])value);
        }
        else if (att.equals(GroupAttribute.DESCRIPTION)) {
            group.setDescription((String) value);
        }
        else if (att.equals(GroupAttribute.DISABLED_GROUP)) {
            group.setDisabled((Boolean) value);
        }
        else if (att.equals(GroupAttribute.EXTERNAL_GROUP)) {
            group.setExternal((Boolean) value);
        }
        else if (att.equals(GroupAttribute.LOG_MESSAGES)) {
            group.setLogged((Boolean) value);
        }
        else if (att.equals(GroupAttribute.MODERATED_GROUP)) {
            group.setModerated((Boolean) value);
        }
        else if (att.equals(GroupAttribute.NONMEMBER_MESSAGABLE_GROUP)) {
            group.setAllowNonMemberMessages((Boolean) value);
        }
        else if (att.equals(GroupAttribute.PARENT)) {
            SimpleGroup category = (SimpleGroup) value;
            group.setCategory(category);
            group.setParentGroupID(category.getID());
        }
        else if (att.equals(GroupAttribute.PERMISSIONED_ADMIN_USERS)) {
            // Replaces the whole cached manager set; the add and remove permission methods below
            // change it one batch at a time instead.
            group.setManagers((DynamicIntSet) value);
        }
        else if (att.equals(GroupAttribute.PERMISSIONED_USERS)) {
            group.setMembers((DynamicIntSet) value);
        }
        //        restricted groups only admit members, admins and system users
        else if (att.equals(GroupAttribute.RESTRICT_GROUP)) {
            group.setRestricted((Boolean) value);
        }
        else if (att.equals(GroupAttribute.SECRET_GROUP)) {
            group.setSecret((Boolean) value);
        }
        else if (att.equals(GroupAttribute.SIOP)) {
            group.setSiop((String) value);
        }
        else if (att.equals(GroupAttribute.SUBJECT)) {
            group.setSubject((String) value);
        } else {
            group.addExtendedAttribute(att, value);
        }
    }

    /**
     * Adds member permission in one database call for all groups, then applies the same additions
     * to each cached group; every group ID must be cached.
     */
    public void addGroupPermission(User authorizedUser,Group[] groups,
            DynamicIntSet additions)
            throws SQLException, PLException {
        foundationDatabase.addGroupPermission(authorizedUser, groups,
                GroupAttribute.PERMISSIONED_USERS, additions);
        for (int i = 0; i < groups.length; i++) {
            CachedGroup group = (CachedGroup) getGroupByID(groups[i].getID());
            group.addPermissionedUsers(additions);
        }
    }

    /**
     * Mirror of addGroupPermission: the database removal for all groups comes first, then each
     * cached group drops the same IDs.
     */
    public void removeGroupPermission(User authorizedUser,Group[] groups,
            DynamicIntSet removals)
            throws SQLException, PLException {
        foundationDatabase.removeGroupPermission(authorizedUser, groups,
                GroupAttribute.PERMISSIONED_USERS, removals);
        for (int i = 0; i < groups.length; i++) {
            CachedGroup group = (CachedGroup) getGroupByID(groups[i].getID());
            group.removePermissionedUsers(removals);
        }
    }

    /**
     * Same flow as addGroupPermission but for the manager permission, which feeds isManager and so
     * the manager subscription set.
     */
    public void addGroupAdminPermission(User authorizedUser,Group[] groups,
            DynamicIntSet additions)
            throws SQLException, PLException {
        foundationDatabase.addGroupPermission(authorizedUser, groups,
                GroupAttribute.PERMISSIONED_ADMIN_USERS, additions);
        for (int i = 0; i < groups.length; i++) {
            CachedGroup group = (CachedGroup) getGroupByID(groups[i].getID());
            group.addPermissionedAdminUsers(additions);
        }
    }

    /**
     * Removes manager permission in the database, then from each cached group; endpoints already
     * in a manager set stay there until they leave.
     */
    public void removeGroupAdminPermission(User authorizedUser,Group[] groups,
            DynamicIntSet removals)
            throws SQLException, PLException {
        foundationDatabase.removeGroupPermission(authorizedUser, groups,
                GroupAttribute.PERMISSIONED_ADMIN_USERS, removals);
        for (int i = 0; i < groups.length; i++) {
            CachedGroup group = (CachedGroup) getGroupByID(groups[i].getID());
            group.removePermissionedAdminUsers(removals);
        }
    }

    /**
     * Exact-case lookup; an unknown login returns null.
     */
    public User getUserByLogin(String login) {
        return (User) usersByLogin.get(login);
    }

    //user lookups are NOT case sensitive
    public User getUserByName(String name) {
        // The name must not be null, because it is upper-cased before the lookup.
        return (User) usersByName.get(name.toUpperCase());
    }

    /**
     * Unmatched names are skipped, and when none match the result is null rather than an empty
     * array.
     */
    public User[] getUsersByName(String[] names) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            User u = getUserByName(name);
            if (u != null) {
                list.add(u);
            }
        }
        if (list.size() == 0) {
            return null;
        }
        return (User[]) list.toArray(new User[list.size()]);
    }

    /**
     * The prefix test runs on the stored user name with its own case, so it is case-sensitive,
     * unlike getUserByName. Example: users "Ann" and "anna" with start "An" return only Ann. No
     * match returns null.
     */
    public User[] getUsersByNameStartString(String start) {
        int size = usersByName.size();
        User[] users = (User[]) usersByName.values().toArray(new User[size]);
        ArrayList list = new ArrayList();
        for (int i = 0; i < size; i++) {
            if (users[i].getUserName().startsWith(start)) {
                list.add(users[i]);
            }
        }
        if (list.size() == 0) {
            return null;
        }
        return (User[])list.toArray(new User[list.size()]);
    }

    /**
     * Returns null for an ID that is not cached.
     */
    public User getUserByID(int id) {
        User ret = null;
        if (usersByID.containsKey(id)) {
            ret = (User) usersByID.get(id);
        }
        return ret;
    }

    /**
     * Unknown IDs are skipped, so the result can be shorter than the input; a null input gives
     * null and an empty input an empty array.
     */
    public User[] getUsersByID(int[] ids) {
        if (ids == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            User u = getUserByID(id);
            if (null != u) {
                list.add(u);
            }
        }
        return (User[]) list.toArray(new User[list.size()]);
    }

    /**
     * The database resolves the pairs to a set of IDs, which are then mapped to the cached users.
     */
    public User[] getUsersByValues(UserAttributeValuePair[] pairs,
                                   UserAttribute[] atts)
            throws SQLException, PLException {
        DynamicIntSet ids = foundationDatabase.getUsersByValues(pairs);
        return getUsersByID(ids.toArray());
    }

    /**
     * The database does the matching; its IDs are mapped back to cached users, skipping any not
     * cached.
     */
    public User[] getUsersLikeName(String query) throws SQLException {
        int[] ids = foundationDatabase.getUsersLikeName(query);
        return getUsersByID(ids);
    }

    /**
     * Re-resolves the callers' User objects to the cached instances by ID.
     */
    public User[] getCachedUsers(User[] users) {
        DynamicIntSet ids = new DynamicIntSet();
        ids.addAll(users);
        return getUsersByID(ids.toArray());
    }
    public User[] getAllUsers() {
        User[] users = null;
        // Takes a snapshot under the usersByName lock, the same lock createUser, createUsers and
        // changeUserName hold while changing the user maps.
        synchronized (usersByName) {
            int size = usersByName.size();
            users = (User[]) usersByName.values().toArray(new User[size]);
        }
        return users;
    }
    public User[] getPendingUsers() throws SQLException, PLException {
        // Finds users whose account status is PENDING by querying the database, not by scanning
        // the cache.
        UserAttributeValuePair vp = new UserAttributeValuePair(
                UserAttribute.ACCOUNT_STATUS, UserAccountStatusAttribute.PENDING);
        UserAttribute status = UserAttribute.ACCOUNT_STATUS;
        return getUsersByValues(
                new UserAttributeValuePair[] { vp},
                new UserAttribute[] { status});
    }

    /**
     * @return the cached admin user.
     */
    public User getAdminUser() {
        // Looks up the fixed ID 16; returns null if that user is not cached.
        return getUserByID(16);
    }

    /**
     * @return the cached proto user, whose password type is used for new passwords.
     */
    public User getProtoUser() {
        // Looks up the fixed ID 17; createUser, createUsers and updatePassword hash new passwords
        // with its password type, so it must be cached, and a null type there falls back to SSHA1
        // in hash.
        return getUserByID(17);
    }


    /**
     * Checks the string first as an exact login, then as a case-insensitive user name; true if
     * either finds a user.
     */
    public boolean isUsernameDefined(String username) {
        User u = null;
        u = getUserByLogin(username);
        if (u != null) {
            return true;
        } else {
            //fall back to the user name
            u = getUserByName(username);
            if (u != null) {
                return true;
            } else
                return false;
        }
    }
    /**
     * Escapes String values, persists them (possibly later), strips the escaping for the cache,
     * updates the cached user through the setter for that attribute, then notifies listeners. A
     * persistence exception stops the method before the cache changes, and the value's runtime
     * type must match the cast in its branch.
     */
    public void setUserAttribute(User authorizedUser, User u,
                                                  UserAttribute att, Object value)
            throws SQLException, PLException {
        //first set attribute in database, any thrown exception is fatal.
        //the value is escaped before it is persisted, but the cache
        //must store it un-escaped, which is done after persisting
        if (value instanceof String) {
            value = StringUtils.getSingleQuoteEscapedString((String) value);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("setUserAttribute  att = " + att + " value = " +
                    (UserAttribute.AUTH_PASSWORD_HASH.equals(att) ? "***" : value));
        }
        persistUserAttribute(authorizedUser, att, value, u);
        //the cache keeps the un-escaped value
        if (value instanceof String) {
            value = StringUtils.trimAndRemoveQuotes((String) value);
        }
        //now update the object in the cache
        CachedUser cachedUser = (CachedUser) getUserByID(u.getID());

        if (att.equals(UserAttribute.ACCOUNT_STATUS)) {
            UserAccountStatusAttribute accountStatus = (UserAccountStatusAttribute) value;
            cachedUser.setAccountStatus(accountStatus);
            // A change to DISABLED sends the disabled notification in addition to the
            // attribute-changed one sent at the end.
            if (UserAccountStatusAttribute.DISABLED.equals(accountStatus)) {
                notifyListenersUserDisabled(cachedUser);
            }
        } else if (att.equals(UserAttribute.ADMINISTRATOR)) {
            cachedUser.setAdmin(((Boolean) value).booleanValue());
        } else if (att.equals(UserAttribute.SUPPORT_ADMIN)) {
            cachedUser.setSupportAdmin(((Boolean) value).booleanValue());
        } else if (att.equals(UserAttribute.APPROVING_USER)) {
            int id = ((Integer) value).intValue();
            cachedUser.setApprovingUserID(id);
            // The approver ID must belong to a cached user, since its name is read straight away.
            cachedUser.setApprovingUserName(getUserByID(id).getUserName());
        } else if (att.equals(UserAttribute.AUTH_ATTEMPT)) {
            cachedUser.setAuthAttempts(((Integer) value).intValue());
        } else if (att.equals(UserAttribute.AUTH_DOMAIN)) {
            cachedUser.setAuthDomain((String) value);
        } else if (att.equals(UserAttribute.AUTH_LOGIN)) {
            // The login index is re-keyed before the user object changes: the old key is removed
            // and the new value added, so a lookup by the old login returns null afterwards.
            String oldLogin = cachedUser.getAuthLogin();
            //readjust the cache
            usersByLogin.remove(oldLogin);
            usersByLogin.put(value, cachedUser);
            cachedUser.setAuthLogin((String) value);
        } else if (att.equals(UserAttribute.AUTH_PASSWORD_EXPIRATION)) {
            cachedUser.setAuthPasswordExpiration(((Long) value).longValue());
        } else if (att.equals(UserAttribute.AUTH_PASSWORD_HASH)) {
            cachedUser.setAuthPasswordHash((String) value);
        } else if (att.equals(UserAttribute.AUTH_PASSWORD_TYPE)) {
            cachedUser.setAuthPasswordType((UserPasswordTypeAttribute) value);
        } else if (att.equals(UserAttribute.AUTH_TIME)) {
            cachedUser.setAuthTime(((Long) value).longValue());
        } else if (att.equals(UserAttribute.AUTH_TYPE)) {
            cachedUser.setAuthType((UserAuthTypeAttribute) value);
        } else if (att.equals(UserAttribute.AUTOMATON)) {
            cachedUser.setAutomaton(((Boolean) value).booleanValue());
        } else if (att.equals(UserAttribute.AWAY_PRESENCE_MESSAGE)) {
            cachedUser.setAwayPresenceMessage((String) value);
        } else if (att.equals(UserAttribute.BACKGROUND_COLOR)) {
            cachedUser.setBackgroundColor(((Integer) value).intValue());
        } else if (att.equals(UserAttribute.COMPANY)) {
            cachedUser.setCompany((String)value);
        } else if (att.equals(UserAttribute.CREATION_TIME)) {
            cachedUser.setCreationTime(((Long)value).longValue());
        } else if (att.equals(UserAttribute.CURRENT_PRESENCE_MESSAGE)) {
            cachedUser.setCurrentPresenceMessage((String)value);
        } else if (att.equals(UserAttribute.CURRENT_PRESENCE_STATE)) {
            cachedUser.setCurrentPresenceState((UserPresenceAttribute)value);
        } else if (att.equals(UserAttribute.DEPARTMENT)) {
            cachedUser.setDepartment((String) value);
        } else if (att.equals(UserAttribute.EMAIL)) {
            cachedUser.setEmail((String) value);
        } else if (att.equals(UserAttribute.EXTERNAL_USER)) {
            cachedUser.setExternal(((Boolean)value).booleanValue());
        } else if (att.equals(UserAttribute.FIRSTNAME)) {
            cachedUser.setFirstName((String) value);
        } else if (att.equals(UserAttribute.FOREGROUND_COLOR)) {
            cachedUser.setForegroundColor(((Integer) value).intValue());
        } else if (att.equals(UserAttribute.INVISIBLE_USER)) {
            cachedUser.setInvisible(((Boolean) value).booleanValue());
        } else if (att.equals(UserAttribute.LASTNAME)) {
            cachedUser.setLastName((String) value);
        } else if (att.equals(UserAttribute.LDAP_DN)) {
            cachedUser.setLdapDN((String) value);
        } else if (att.equals(UserAttribute.LOCATION)) {
            cachedUser.setLocation((String) value);
        } else if (att.equals(UserAttribute.OFFLINE_PRESENCE_MESSAGE)) {
            cachedUser.setOfflinePresenceMessage((String) value);
        } else if (att.equals(UserAttribute.ONLINE_PRESENCE_MESSAGE)) {
            cachedUser.setOnlinePresenceMessage((String)value);
        } else if (att.equals(UserAttribute.PRESENCE_SUBSCRIBERS)) {
            cachedUser.setPresenceSubscribers((DynamicIntSet)value);
        } else if (att.equals(UserAttribute.SERVER_HOSTNAME)) {
            cachedUser.setServerHostname((String)value);
        } else if (att.equals(UserAttribute.TELEPHONE)) {
            cachedUser.setTelephone((String) value);
        } else if (att.equals(UserAttribute.TIME_ZONE)) {
            cachedUser.setTimeZone((TimeZone) value);
        } else {
            cachedUser.addExtendedAttribute(att,value);
        }
        // Sent for every attribute, extended ones included, after the cached user has been
        // updated.
        notifyListenersUserAttributeChanged(cachedUser, att);
    }

    /**
     * Non-persistent attributes are skipped, so they live only in the cache. Auth attempts, auth
     * time and the three presence messages go to the writer queue; everything else is written at
     * once and its exceptions reach the caller.
     */
    private void persistUserAttribute(final User authorizedUser, UserAttribute att,
                                      Object value, final User userToEdit)
            throws SQLException, PLException {
        if (!att.isPersistent()){
            return;
        }
        // For these five attributes a failed write is only logged, so the cache can then hold a
        // value the database does not.
        boolean updateLater =
                UserAttribute.AUTH_ATTEMPT.equals(att)
                || UserAttribute.AUTH_TIME.equals(att)
                || UserAttribute.ONLINE_PRESENCE_MESSAGE.equals(att)
                || UserAttribute.OFFLINE_PRESENCE_MESSAGE.equals(att)
                || UserAttribute.AWAY_PRESENCE_MESSAGE.equals(att);
        // Built before queueing and declared final so the queued Runnable captures exactly this
        // pair.
        final UserAttributeValuePair pair = new UserAttributeValuePair(att, value);
        if (updateLater) {
            writerQueue.enqueueObject(new Runnable() {
                public void run() {
                    try {
                        foundationDatabase.setUserAttribute(authorizedUser,
                                userToEdit, pair);
                    } catch (Exception e) {
                        //nothing else to do, error on top of error
                        logger.error("Error in persistUserAttribute(threadpool): ", e);
                    }

                }
            });
        } else {
            foundationDatabase.setUserAttribute(authorizedUser, userToEdit, pair);
        }
    }


    /**
     * Entries that are null, or whose attribute or value is null, are skipped; the rest are
     * applied in array order, so an exception stops the loop with the earlier entries already
     * applied.
     */
    public void setUserAttributes(User authorizedUser, User user,
            UserAttributeValuePair[] attVals)
            throws SQLException, PLException {
        for (int i = 0; i < attVals.length; i++) {
            UserAttributeValuePair attVal = attVals[i];
            if (attVal != null) {
                UserAttribute att = attVal.getAttribute();
                Object val = attVal.getValue();
                if (att != null && val != null) {
                    setUserAttribute(authorizedUser, user, att, val);
                }
            }
        }
    }

    /**
     * Parallel arrays: values[i] belongs to atts[i], values must be at least as long as atts, and
     * nothing is filtered for null here.
     */
    public void setUserAttributes(User authorizedUser, User user,
            UserAttribute[] atts, Object[] values)
            throws SQLException, PLException {
        for (int i = 0; i < atts.length; i++) {
            UserAttribute att = atts[i];
            Object value = values[i];
            setUserAttribute(authorizedUser, user, att, value);
        }
    }

    /**
     * Every attribute map must hold AUTH_LOGIN; username[i] only appears in the error message, so
     * the name array is read in step with the list.
     */
    private void verifyAuthLogin(String[] username, ArrayList attArrayList)
            throws PLException {
        int s = attArrayList.size();
        for (int i = 0; i < s; i++) {
            String authLogin = (String)((Map) attArrayList.get(i)).get(UserAttribute.AUTH_LOGIN);
            if (authLogin == null) {
                throw new PLException(
                        "Missing AUTH_LOGIN attribute, cannot create user " +
                        username[i], PLService.INVALID_USER_ATTRIBUTE_VALUE);
            }
        }
   }
    /**
     * Checks every map before any work, so one missing login rejects the whole batch. The single
     * clear password applies to every new user, and the maps passed in are modified.
     */
    public User[] createUsers(User creator, String[] username,
            String clearpassArray, ArrayList attArrayList)
            throws PLException, SQLException {
        verifyAuthLogin(username, attArrayList);
        if (null != clearpassArray) {
            UserPasswordTypeAttribute type = getProtoUser().getAuthPasswordType();
            for (int i = 0; i < attArrayList.size(); i++) {
                Map attrVals = (Map) attArrayList.get(i);
                // hash runs once per user, so under SSHA1 each user gets a fresh salt and a
                // different stored value for the same password.
                attrVals.put(UserAttribute.AUTH_PASSWORD_HASH,
                        encode(hash(clearpassArray, type)));
                attrVals.put(UserAttribute.AUTH_PASSWORD_TYPE, type);
            }
        }
        // Created in the database in one call; the cache is only updated after it returns.
        CachedUser[] maUsers =
                foundationDatabase.newUsers(creator,  username, attArrayList);
        int length = maUsers.length;
        for (int index = 0; index < length; index++) {
            CachedUser user = maUsers[index];
            // Fills in the approver's name when the approver is cached; otherwise the name is left
            // as the database returned it.
            User approver = getUserByID(user.getApprovingUserID());
            if (approver != null) {
                user.setApprovingUserName(approver.getUserName());
            }
        }
        synchronized (usersByName) {
            int l = maUsers.length;
            for (int i = 0; i < l; i++) {
                User maUser = maUsers[i];
                usersByID.put(maUser.getID(), maUser);
                //cache usernames case insensitively
                usersByName.put(maUser.getUserName().toUpperCase(),
                        maUser);
                usersByLogin.put(maUser.getAuthLogin(),
                        maUser);
            }
        }
        return maUsers;
    }

    /**
     * Requires AUTH_LOGIN, replaces a supplied clear password with its hash and type, inserts the
     * user, indexes it, then reapplies every attribute in the map through setUserAttributes so the
     * cached object and the listeners see each value. The map passed in is modified.
     */
    public User createUser(User creator, String username, String clearpass,
                           Map attrVals)
            throws PLException, SQLException {
        String authLogin = (String) attrVals.get(UserAttribute.AUTH_LOGIN);
        if (authLogin == null) {
            throw new PLException(
                    "Missing AUTH_LOGIN attribute, cannot create user " + username,
                    PLService.INVALID_USER_ATTRIBUTE_VALUE);
        }
        if (null != clearpass) {
            UserPasswordTypeAttribute type = getProtoUser().getAuthPasswordType();
            byte[] hash = hash(clearpass, type);
            String storable = encode(hash);
            attrVals.put(UserAttribute.AUTH_PASSWORD_HASH, storable);
            attrVals.put(UserAttribute.AUTH_PASSWORD_TYPE, type);
        }
        User maUser = foundationDatabase.newUser(creator, username, attrVals);
        synchronized (usersByName) {
            usersByID.put(maUser.getID(), maUser);

            //cache usernames case insensitively
            usersByName.put(maUser.getUserName().toUpperCase(),
                    maUser);
            usersByLogin.put(authLogin, maUser);
            // Every entry, including the hash and login just stored, goes through setUserAttribute
            // again, which writes persistent ones to the database a second time and fires one
            // listener event each.
            if (attrVals.size() > 0) {
                Iterator iter = attrVals.keySet().iterator();
                UserAttributeValuePair[] attVals =
                        new UserAttributeValuePair[attrVals.size()];
                UserAttribute attr;
                int j = 0;
                while (iter.hasNext()) {
                    attr = (UserAttribute) iter.next();
                    attVals[j++] = new UserAttributeValuePair(attr,attrVals.get(attr));
                }
                setUserAttributes(creator, maUser, attVals);
            }
        }
        return maUser;
    }

    /**
     * Refuses NT-authenticated users, checks oldpass when one is given, then stores a hash of
     * newpass made with the proto user's type, that type, and a new expiration. A null oldpass
     * skips the check. Returns newpass unchanged.
     */
    public String updatePassword(User authority, User user, String oldpass, String newpass)
            throws PLException, IOException, SQLException {
        User cachedUser = getUserByID(user.getID());
        UserAuthTypeAttribute authType = cachedUser.getAuthType();
        // The user's stored type decides how the old password is checked, while the new hash
        // always uses the proto type, so a user's password type can change here.
        UserPasswordTypeAttribute passwordType = cachedUser.getAuthPasswordType();
        UserPasswordTypeAttribute protoPassType = getProtoUser().getAuthPasswordType();
        if (passwordType == null) {
            passwordType = getProtoUser().getAuthPasswordType();
        }
        if (UserAuthTypeAttribute.AUTH_NT.equals(authType)) {
            throw new PLException("Cannot change password for a user using NT based " +
                    "authentication.", PLService.FORBIDDEN);
        }
        String passwordHash = cachedUser.getAuthPasswordHash();
        // verifyOldPassword throws its own PLException for a wrong or unchanged password.
        if (oldpass != null &&
                !verifyOldPassword(oldpass, passwordHash, newpass, passwordType)) {
            throw new PLException("Old password failed verification",
                    PLService.INVALID_USER_ATTRIBUTE_VALUE);
        }
        byte[] newpasshash = hash(newpass, protoPassType);
        String storable = encode(newpasshash);
        setUserAttribute(authority, cachedUser,
                UserAttribute.AUTH_PASSWORD_HASH, storable);
        setUserAttribute(authority, cachedUser,
                UserAttribute.AUTH_PASSWORD_TYPE, protoPassType);
        //set password expiration to 90 days from now
        long millis_til_expire;
        // Automaton accounts get 0; others get now plus 7,776,000,000 ms, which is 90 * 24 * 3,600
        // * 1,000.
        if (cachedUser.isAutomaton()) {
            millis_til_expire = 0;
        } else {
            //setup 90 days of (millis) for password expire + now(in millis).
            millis_til_expire = 7776000000L;
            long gmt_millis_now = System.currentTimeMillis();
            millis_til_expire += gmt_millis_now;
        }
        setUserAttribute(authority, cachedUser, UserAttribute.AUTH_PASSWORD_EXPIRATION,
                new Long(millis_til_expire));
        return newpass;
    }

    /**
     * Renames in the database, then under the usersByName lock updates back-chat, the user object
     * and the name index, and finally tells listeners the old name.
     */
    public void changeUserName(User authority, User u, String newName)
            throws SQLException, PLException {
        String oldName = u.getUserName();
        CachedUser cachedUser = (CachedUser) getUserByID(u.getID());
        foundationDatabase.changeUserName(authority, u, newName);
        synchronized (usersByName) {
            // Must run before setUserName, since it reads the old name from the cached user.
            bcc.updateCachedUsername(cachedUser.getUserName(), newName);
            cachedUser.setUserName(newName);
            usersByName.remove(oldName.toUpperCase());
            //cache usernames case insensitively
            usersByName.put(newName.toUpperCase(), cachedUser);
        }
        notifyListenersUserNameChanged(cachedUser, oldName);
    }

    /**
     * Joins an endpoint to a group when the group's rules allow, and also to the manager set when
     * the user may manage it. A restricted group admits members, admins and system users; an
     * unrestricted one admits internal users, and external users only if the group is external.
     * Example: an external user and an unrestricted internal group is refused, and nothing is
     * added.
     */
    public void subscribeUserToGroup(UserEndpoint ue, MAGroup g) {
		User u = getUserByID(ue.getUser().getID());
		assertUserIsCached(u);
		assertGroupIsCached(g);
		// The stored endpoint is a new one bound to the cached user and keeps the caller's
		// endpoint ID, which also serves as the nick key.
		UserEndpoint endpoint = new UserEndpoint(u, ue.getEndpointID());
        String nick = endpoint.getEndpointID();
		// These fetches create empty sets on demand, before the permission check runs.
		Set subscribedManagers = fetchSubscribedManagersForGroup(g);
		Set subscribedUsers = fetchSubscribedUsersForGroup(g);
		Set groups = fetchSubscribedGroupsForNick(nick);
        boolean restrictedJoinAllowed = g.isRestricted() &&
                (g.isMember(u) || u.isAdmin() || u.isSystemUser());
		boolean unrestrictedJoinAllowed = !g.isRestricted() &&
                (!u.isExternal() || g.isExternal());
        if (restrictedJoinAllowed || unrestrictedJoinAllowed) {
            logger.debug("member joining " + g.getName() + " - " + u.getUserName());
            synchronized (subscribedUsers) {
                subscribedUsers.add(endpoint);
			}
			groups.add(g);
            // Only reached for an allowed join, so every manager endpoint is also in the member
            // set.
            if (g.isManager(u) || u.isAdmin() || u.isSystemUser()) {
                logger.debug("manager joining " + g.getName() + " - " + u.getUserName());
                synchronized (subscribedManagers) {
                    subscribedManagers.add(endpoint);
				}

			}
		}
	}

    /**
     * Each endpoint is judged separately; a refused one does not stop the rest.
     */
    public void subscribeUsersToGroup(UserEndpoint[] endpoints, MAGroup g) {
        UserEndpoint endpoint;
		for (int i = 0; i < endpoints.length; i++) {
			endpoint = endpoints[i];
			subscribeUserToGroup(endpoint, g);
		}
	}

    /**
     * Leaves a group: null arguments and endpoints not in the member set are logged and ignored.
     * Otherwise removes the endpoint from the member and manager sets, drops an emptied adhoc
     * group's sets, removes the group from the nick's set, and writes a system log entry whose
     * failure is only logged.
     */
    public void unsubscribeUserFromGroup(UserEndpoint ue, MAGroup g) {
        if (ue==null || g==null) {
            logger.warn("unsubscribeUserFromGroup called with null argument. "  +
                " UserEndpoint: " +ue+
                    " Group: " + g);
            return;
        }
        if (g==null) {
            logger.warn("unsubscribeUserFromGroup called for unknown group: " +
                    g.getURI().toExternalForm() + " Ignoring request.");
            return;
        }
        if (!isUserEndpointSubscribed(ue, g)) {
            logger.warn("unsubscribeUserFromGroup called for " +
                    ue.getEndpointID().toString() +
                    " but user is not joined to group " +
                    g.getURI().toExternalForm() + " Ignoring request.");
            return;
        }
        int groupID = g.getID();
        String nick = ue.getEndpointID();
        // Plain gets rather than fetches, so this path never creates sets.
        Set subscribers = ((Set)
                subscribedUserEndpointSetsByChannelID.get(groupID)),
				managers = ((Set)
                subscribedManagerEndpointSetsByChannelID.get(groupID));

        if (subscribers != null) {
            subscribers.remove(ue);
        }
		if (managers != null) {
			managers.remove(ue);
		}
        // Only adhoc groups lose their map entries when empty; a managed group keeps its empty
        // set.
        if (g.isAdhoc() && subscribers != null) {
            if (subscribers.size()==0) {
                //after update, the group is empty, so remove it
                synchronized (subsLock) {
                    subscribedUserEndpointSetsByChannelID.remove(groupID);
                    subscribedManagerEndpointSetsByChannelID.remove(groupID);
                }
            }
		}
        // Present because subscribeUserToGroup created it when this endpoint joined.
        Set groups = (Set) subscribedGroupSetsByNick.get(nick);
        groups.remove(g);
        try {
            User u = ue.getUser();
            newSystemLog(u, g, u, System.currentTimeMillis(), MonitoredAction.USER_UNSUBCRIBED,
                    "UNSUBSCRIBED");
        } catch (Exception e) {
            logger.error("Error in creating system log for unsubscribe ", e);
        }
    }

    /**
     * Returns a snapshot; later joins or leaves do not change the array. Asking about a group with
     * no set leaves an empty set in the map.
     */
    public UserEndpoint[] getSubscribedManagerEndpoints(Group g) {
		Set set = fetchSubscribedManagersForGroup(g);//creates an empty set if none exists
		UserEndpoint[] endpoints;
        synchronized(set) {
			endpoints = (UserEndpoint[])
                    set.toArray(
							new UserEndpoint[set.size()]);
		}
		return endpoints;
	}

    public UserEndpoint[] getSubscribedUserEndpoints(Group g) {
		Set set = fetchSubscribedUsersForGroup(g);//creates an empty set if none exists
		UserEndpoint[] endpoints;
        synchronized (set) {
			endpoints = (UserEndpoint[])
                    set.toArray(
							new UserEndpoint[set.size()]);
		}
		return endpoints;
	}

    /**
     * An unknown nick gets an empty set created and kept, and an empty array returned.
     */
    public MAGroup[] getSubscribedGroups(String nick) {
		Set groups = fetchSubscribedGroupsForNick(nick);
        return (MAGroup[])groups.toArray(new MAGroup[groups.size()]);
    }

    /**
     * True if any endpoint of the user is joined; the set's lock is held for the whole iteration,
     * as Collections.synchronizedSet requires.
     */
    public boolean isUserSubscribed(User u, Group g) {
		Set subscribedUserEndpoints = fetchSubscribedUsersForGroup(g);
        synchronized (subscribedUserEndpoints) {
			for (Iterator iter = subscribedUserEndpoints.iterator(); iter.hasNext();) {
				UserEndpoint userEndpoint = (UserEndpoint) iter.next();
                if (userEndpoint.getUser().equals(u)) {
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Membership relies on UserEndpoint equality with the endpoint stored at join time.
     */
    public boolean isUserEndpointSubscribed(UserEndpoint endpoint, Group g) {
		Set subscribedUserEndpoints = fetchSubscribedUsersForGroup(g);
		return subscribedUserEndpoints.contains(endpoint);
	}

    public boolean isUserEndpointSubscribedManager(UserEndpoint endpoint, Group g) {
		Set subscribedManagerEndpoints = fetchSubscribedManagersForGroup(g);
		return subscribedManagerEndpoints.contains(endpoint);
	}

    /**
     * Takes the snapshot first because unsubscribeUserFromGroup changes the set being read. Each
     * endpoint leaves the old group and rejoins under the new one, subject to its join rules, so
     * an endpoint the new group refuses ends up in neither.
     */
    public void transferAdhocMembersToNewGroup(MAGroup newGroup, MAGroup oldGroup) {
        UserEndpoint[] userEndpoint = getSubscribedUserEndpoints(oldGroup);
	    logger.info("transferAdhocMembersToNewGroup:  userEndpoints = " +
                 userEndpoint.length);
        for (int i = 0, l = userEndpoint.length; i < l; i++) {
			UserEndpoint ue = userEndpoint[i];
			unsubscribeUserFromGroup(ue, oldGroup);
			subscribeUserToGroup(ue, newGroup);
		}

	}

    /**
     * Drops all subscription and nick state in one locked step; the user and group caches stay.
     */
    public void clearSubscriptions() {
        synchronized (subsLock) {
			subscribedUserEndpointSetsByChannelID.clear();
			subscribedManagerEndpointSetsByChannelID.clear();
			subscribedGroupSetsByNick.clear();
            userEndpointsByNick.clear();
            userNickListsByID.clear();
		}
	}

    /**
     * Registers a nick for a user, throwing NickCollisionException only when another user holds
     * it; the same user reusing a nick gets a replacement endpoint. The nick then becomes the
     * user's active one.
     */
    public UserEndpoint addNickForUserid(int id, String nick)
            throws NickCollisionException {
        UserEndpoint collision = (UserEndpoint) userEndpointsByNick.get(nick);
        if (collision != null) {
            int collisionID = collision.getUser().getID();
            if (id != collisionID) {
                throw new NickCollisionException(collision.getUser().getID(),
                        id, nick);
            }
        }
        UserEndpoint endpoint = new UserEndpoint(getUserByID(id), nick);
        userEndpointsByNick.put(nick, endpoint);
        logger.debug("addNickForUserid:  nick = " + nick);
        try {
            setActiveNick(id, nick);
        } catch (PLException e) {
            //this code shuld be unreachable
            logger.error("Error in addNickForUserid", e);
        }
        return endpoint;
    }

    /**
     * Moves the nick to the head of the user's list, adding it if absent. Example: list [b, a]
     * with setActiveNick(id, "a") becomes [a, b]. Throws if the nick was never registered.
     */
    public void setActiveNick(int id, String nick) throws PLException {
        UserEndpoint valid = (UserEndpoint)userEndpointsByNick.get(nick);
        if (valid == null) {
            throw new PLException("Unknown NICK: '" + nick + "' for id = " + id);
        }
        LinkedList list =  (LinkedList) userNickListsByID.get(id);
        if (list == null) {
            list = new LinkedList();
            userNickListsByID.put(id, list);
        }
        synchronized (list) {
            // Removing first keeps each nick in the list once.
            if (list.contains(nick)) {
                list.remove(nick);
            }
            list.addFirst(nick);
        }
    }

    public UserEndpoint getUserEndpoint(String nick) {
        return (UserEndpoint) userEndpointsByNick.get(nick);
    }

    /**
     * Counts nicks, not users: one user with two nicks counts 2, unlike getOnlineUserCount.
     */
    public int getCurrentOnlineUserCount() {
        return userEndpointsByNick.size();
    }

    /**
     * Builds a new endpoint from the most recent nick; null when the user has no list or an
     * emptied one, which removeUserEndpoint can leave behind.
     */
    public UserEndpoint getActiveEndpoint(int userid) {
        LinkedList list = (LinkedList) userNickListsByID.get(userid);
        if (list == null || list.size() == 0) {
            return null;
        } else {
            String nick = (String) list.getFirst();
            User u = (User)usersByID.get(userid);
            return new UserEndpoint(u, nick);
        }
    }

    public boolean isNickInUse(String nick) {
        return userEndpointsByNick.contains(nick);
    }

    /**
     * Snapshot of the registered nicks at the time of the call.
     */
    public String[] getAllNicks() {
        Set allNicks = userEndpointsByNick.keySet();
        return (String[])allNicks.toArray(new String[allNicks.size()]);
    }

    /**
     * Endpoints come in most-recent-first order; null, not an empty array, if the user never had a
     * nick.
     */
    public UserEndpoint[] getUserEndpoints(int userid) {
        LinkedList nickList = (LinkedList) userNickListsByID.get(userid);
        if (nickList == null) {
            return null;
        }
        String[] nicks = (String[]) nickList.toArray(new String[nickList.size()]);
        UserEndpoint[] endpoints = new UserEndpoint[nicks.length];
        for (int i = 0; i < nicks.length; i++) {
            String nick = nicks[i];
            endpoints[i] = (UserEndpoint) userEndpointsByNick.get(nick);
        }
        return endpoints;

    }

    /**
     * The nicks are copied first because removeUserEndpoint removes each one from this list.
     */
    public void removeAllUserEndpoints(User u) {
        logger.info("removeAllUserEndpoints for " + u.getUserName());

        List nickList = (List) userNickListsByID.get(u.getID());
        if (nickList != null) {
            String[] nicks =
                    (String[]) nickList.toArray(new String[nickList.size()]);
            for (int i = 0; i < nicks.length; i++) {
                String nick = nicks[i];
                UserEndpoint ep = (UserEndpoint) userEndpointsByNick.get(nick);
                removeUserEndpoint(ep);
            }
        }
    }

    /**
     * Unsubscribes the nick from each joined group, then under subsLock drops its group set, its
     * endpoint and its place in the user's nick list; the user's list stays even when emptied.
     */
    public void removeUserEndpoint(UserEndpoint userEP) {
        logger.info("removeUserEndpoint " + userEP.getEndpointID());
        String nick = userEP.getEndpointID();
        Set subscriptions = (Set) subscribedGroupSetsByNick.get(nick);
        if (subscriptions != null) {
            //iterate over a copy, unsubscribing removes groups from this set
            Iterator iterator = new ArrayList(subscriptions).iterator();
            while (iterator.hasNext()) {
                MAGroup subscribedGroup = (MAGroup) iterator.next();
                unsubscribeUserFromGroup(userEP, subscribedGroup);
            }
        }
        synchronized (subsLock) {
            if (subscriptions != null) {
                subscribedGroupSetsByNick.remove(nick);
            }
            UserEndpoint ep = (UserEndpoint)userEndpointsByNick.remove(nick);
            if (ep != null) {
                int userid = ep.getUser().getID();
                LinkedList list =  (LinkedList) userNickListsByID.get(userid);
                if (list != null) {
                    list.remove(nick);
                }
            }
        }
    }
    public URI getDomain() {
        return domain;
    }

    /**
     * Writes the message to the database only; cacheMessage updates back-chat separately.
     */
    public void newMessage(int msgid,
                           User source,
                           Destination target,
                           long timeStamp,
                           String content, boolean alert)
            throws SQLException, PLException {
        foundationDatabase.newMessage(msgid, source, target, timeStamp, content,
                alert,  0);
    }

    //put message into cache
    public Message cacheMessage(Message m) throws SQLException, PLException {
        // Returns whatever the back-chat cache returns for the stored message.
        return bcc.put(m);
    }

    /**
     * Serves from the cached entry when the request fits the per-channel capacity; otherwise loads
     * the messages from the database into a temporary entry, fills in cached messages it lacks,
     * and renders that. Example: with 50 per channel, 20 messages come from the cache and 80 from
     * the database.
     */
    public String getContextualBackchat(Group g, int numMessages) throws SQLException {
        CacheEntry cachedBackchat = bcc.get(g);
        if (numMessages <= bcc.getMessagesPerChannel()) {
            return cachedBackchat.toString(numMessages);
        } else {
            logger.debug("BackChat request exceeds cache for #" + g.getName());
            AbstractDatabase.MessageData[] data
                    = foundationDatabase.getRecentMessages(g, numMessages);
            CacheEntry temp = new CacheEntry(numMessages, g.getID(),g.getName() );
            AbstractDatabase.MessageData m;
            User u;
            for (int i = 0; i < data.length; i++) {
                m = data[i];
                // Each message's author ID must be cached, since its name is read.
                u = getUserByID(m.userid);
                temp.addMessage(m.msgid, m.ts, m.userid, u.getUserName(), m.alert, m.msg);
       	    }

            temp.getMissingMessages(cachedBackchat);
            return temp.toString(numMessages);
        }
    }
    //This does not update the cache.
    public AbstractDatabase.MessageData[] getRecentMessages(Group g, int numberOfMessages) 
            throws SQLException {
        return foundationDatabase.getRecentMessages(g, numberOfMessages);
    }
    public CacheEntry[] getAllBackchat(int msg_per_channel)
            throws SQLException,InterruptedException {
        // Loads back-chat for every channel through the database, handing this cache over so it
        // can resolve users and groups.
        return foundationDatabase.getBackchatThreaded(msg_per_channel, this);
    }

    public TimeZone[] requestAllTimeZones() throws SQLException {
	   return foundationDatabase.getTimeZones();
    }
    //user should be valid
    public MAGroup[] getPermGroupsForUser(int userid) throws SQLException {
        // Database IDs are mapped to cached groups, with null for any group not cached.
        SimpleGroup[] results =
                foundationDatabase.getPermGroupsForUser(userid);
        return getCachedGroups(results);
    }

    //user should be valid
    public Group[] getPermAdminGroupsForUser(int userid) throws SQLException {
        // Same mapping as getPermGroupsForUser, for the groups the user manages.
        Group[] results =
                foundationDatabase.getPermAdminGroupsForUser(userid);
        return getCachedGroups(results);
    }

    /**
     * Creates a group in memory only, with a negative ID and the adhoc category, registers it in
     * both maps and, given an endpoint, grants that user member and manager permission in the
     * cache and joins it. Nothing reaches the database, and an existing group with the same name,
     * ignoring case, is replaced in groupsByName.
     */
    public MAGroup newAdhocGroup(String name, UserEndpoint uep) {
        if (logger.isDebugEnabled()) {
            logger.debug("newAdhocGroup  name = " + name);
        }
		CachedGroup group = new CachedGroup(nextAdhocID--, name);
		//group 2 is the category that holds adhoc groups
		group.setCategory(new SimpleGroup(getGroupByID(2)));
        synchronized (groupsByName) {
			groupsByName.put(group.getName().toLowerCase(), group);
			groupsByID.put(group.getID(), group);
		}
        if (uep != null) {
			// Granted before the join so subscribeUserToGroup sees the creator as member and
			// manager and also adds it to the manager set.
			DynamicIntSet adminPerms = new DynamicIntSet();
			DynamicIntSet memberPems = new DynamicIntSet();
			adminPerms.add(uep.getUser().getID());
			memberPems.add(uep.getUser().getID());
			group.addPermissionedAdminUsers(adminPerms);
			group.addPermissionedUsers(memberPems);
			subscribeUserToGroup(uep, group);
		}
        return group;
    }
    public void newSystemLog(User author,
                             Group dest,
                             User user,
                             long time,
                             MonitoredAction action,
                             String content)
            throws SQLException, PLException {
        // Passed straight to the database; nothing is cached.
        foundationDatabase.newSystemLog(author, dest, user, time, action, content);
    }

    public MAGroup[] getGroupInvites(int userid) throws SQLException {
        int[] groupids = foundationDatabase.getGroupInvites(userid);
        return getGroupsByID(groupids);
    }

    /**
     * Sums the sizes of every channel's member set, so one endpoint in three groups counts 3.
     */
    public int getGroupSubscriptionCount() {
        // A one-element array gives the anonymous procedure a counter it can change, since it can
        // only capture final locals.
        final int[] counts = new int[1];
/*
        * Expects to receive every value in the collection, one at a time
        * until execute() returns false, or until all values have been
        * passed.
*/
        subscribedUserEndpointSetsByChannelID.forEachValue(
                new TObjectProcedure() {
            public boolean execute(Object set) {
                if (set instanceof Set) {
                    counts[0] += ((Set)set).size();
                }
                // Returning true keeps the iteration going over every set.
                return true;
            }
        });
        return counts[0];
    }

    public User[] getUsersByDN(String[] memberDNs) throws SQLException {
        int[] userids = foundationDatabase.getUsersByDN(memberDNs);
        // A null from the database is passed on as null; otherwise unknown IDs are skipped.
        if (userids == null) {
            return null;
        }
        return getUsersByID(userids);
    }

    /**
     * Callbacks fired after a change has been persisted and applied to the cached user.
     */
    public interface CustodianDataListener {
        public void handleUserNameChanged(User user, String oldName);
        public void handleUserDisabled(User user);
        public void handleUserAttributeChanged(User user, UserAttribute att);
    }

    public void addListener(CustodianDataListener listener) {
        // No duplicate check: registering one listener twice means two calls per event.
        listeners.add(listener);
    }

    public void removeListener(CustodianDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called after the name index has changed; the old name is passed because the user object
     * already holds the new one.
     */
    private void notifyListenersUserNameChanged(CachedUser cachedUser,
                                                String oldName) {
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            CustodianDataListener custodianDataListener =
                    (CustodianDataListener) iter.next();
            custodianDataListener.handleUserNameChanged(cachedUser, oldName);
        }
    }

    private void notifyListenersUserDisabled(CachedUser cachedUser) {
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            CustodianDataListener custodianDataListener =
                    (CustodianDataListener) iter.next();
            custodianDataListener.handleUserDisabled(cachedUser);
        }
    }

    private void notifyListenersUserAttributeChanged(CachedUser cachedUser,
            UserAttribute att) {
       for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            CustodianDataListener custodianDataListener =
                    (CustodianDataListener) iter.next();
            custodianDataListener.handleUserAttributeChanged(cachedUser, att);
        }
    }

    /**
     * BASE 64 ENCODE or DECODE password data.
     * @param clear - the clear buffer to encode
     * @return the encoded string
     */
    private String encode(byte[] clear) throws PLException {
        // A null hash is refused; otherwise MIME Base64, so a 16-byte MD5 hash becomes 24
        // characters and a 40-byte SSHA1 value 56.
        if (clear == null) {
            throw new PLException("Invalid hash for user",
                    PLService.INVALID_USER_ATTRIBUTE_VALUE);
        }
        return encoder.encodeToString(clear);
    }

    /**
     * BASE 64 ENCODE or DECODE password data.
     * @param val - the encoded val
     * @return the clear decoded buffer
     */
    private byte[] decode(String val) throws IOException {
        // A null stored value is refused before decoding; the MIME decoder skips characters
        // outside the Base64 alphabet, such as line breaks.
        if (val == null) {
            throw new PLException("Invalid password from database",
                    PLService.INVALID_USER_ATTRIBUTE_VALUE);
        }
        return decoder.decode(val);
    }

    /**
     * Hash using the requested method
     *
     * @param val - clear text password
     * @param type - MD5, SHA, SSHA1
     * @return the hash value
     */
    private byte[] hash(String val, UserPasswordTypeAttribute type) throws PLException {
        // A null type falls back to SSHA1, and types are matched by name rather than by object.
        if (type == null) type = UserPasswordTypeAttribute.SSHA1;
        try {
            MessageDigest md = null;
            if (type.getName().equals(UserPasswordTypeAttribute.MD5.getName())) {
                // MD5 is unsalted and gives a 16-byte digest.
                md = MessageDigest.getInstance("MD5");
                return md.digest(val.getBytes(CHAR_ENCODING));
            } else if (type.getName().equals(UserPasswordTypeAttribute.SHA.getName())) {
                // SHA is unsalted SHA-1 and gives 20 bytes.
                md = MessageDigest.getInstance("SHA-1");
                return md.digest(val.getBytes(CHAR_ENCODING));
            } else if (type.getName().equals(UserPasswordTypeAttribute.SSHA1.getName())) {
                // SSHA1 hashes 20 random salt bytes followed by the password, hashes that digest
                // once more, and returns the salt followed by the second digest: 20 + 20 = 40
                // bytes, the length verifyOldPassword requires.
                byte[] iv = (new byte[20]);
                sprng.nextBytes(iv);
                md = MessageDigest.getInstance("SHA-1");
                md.update(iv);
                md.update(val.getBytes(CHAR_ENCODING));
                byte[] r1 = md.digest();
                md.reset();
                byte[] r2 = md.digest(r1);
                byte[] output = new byte[iv.length + r2.length];
                System.arraycopy(iv, 0, output, 0, iv.length);
                System.arraycopy(r2, 0, output, iv.length, r2.length);
                return output;
            } else {
                throw new PLException("Invalid password type: " + type.toString(),
                        PLService.INVALID_USER_ATTRIBUTE);
            }

        } catch (NoSuchAlgorithmException e) {
            throw new PLException("Invalid password type: " + type.toString(),
                        PLService.INVALID_USER_ATTRIBUTE);
        } catch (UnsupportedEncodingException e) {
            throw new PLException("Invalid password encoder CHAR_ENCODING: " + CHAR_ENCODING,
                        PLService.INVALID_USER_ATTRIBUTE);
        }
    }

    /**
     * Recomputes the stored hash for oldpass with the given type; for SSHA1 the salt is the first
     * 20 bytes of the stored value. Returns true only when the hashes match and newpass differs
     * from oldpass; each failure throws a PLException.
     */
    private boolean verifyOldPassword(String oldpass, String authpasshash, String newpass,
            UserPasswordTypeAttribute type) throws PLException {
        try {
            MessageDigest md = null;
            byte[] newhash = null;
            byte[] oldhash = decode(authpasshash);
            if (type.getName().equals(UserPasswordTypeAttribute.MD5.getName())) {
                md = MessageDigest.getInstance("MD5");
                newhash = md.digest(oldpass.getBytes(CHAR_ENCODING));
            } else if (type.getName().equals(UserPasswordTypeAttribute.SHA.getName())) {
                md = MessageDigest.getInstance("SHA-1");
                newhash = md.digest(oldpass.getBytes(CHAR_ENCODING));
            } else if (type.getName().equals(UserPasswordTypeAttribute.SSHA1.getName())) {
                // Anything other than 40 bytes cannot be a 20-byte salt followed by a 20-byte
                // SHA-1 digest.
                if (oldhash.length != 40) {
                    throw new PLException("Invalid hash data for type: " + type.toString(),
                        PLService.INVALID_USER_ATTRIBUTE);
                }
                byte[] iv = new byte[20];
                System.arraycopy(oldhash, 0, iv, 0, iv.length);
                md = MessageDigest.getInstance("SHA-1");
                md.update(iv);
                md.update(oldpass.getBytes(CHAR_ENCODING));
                byte[] r1 = md.digest();
                md.reset();
                byte[] r2 = md.digest(r1);
                newhash = new byte[iv.length + r2.length];
                System.arraycopy(iv, 0, newhash, 0, iv.length);
                System.arraycopy(r2, 0, newhash, iv.length, r2.length);
            } else {
                //pitch  an exception
                throw new PLException("Invalid password type: " + type.toString(),
                        PLService.INVALID_USER_ATTRIBUTE);
            }
            // Compares the full arrays, so for SSHA1 the salt bytes are compared as well.
            if (!Arrays.equals(oldhash, newhash)) {
                throw new PLException("Old password incorrect",
                        PLService.INVALID_USER_ATTRIBUTE_VALUE);
            }
            // Exact string comparison of the clear texts, so a change of case alone counts as a
            // new password.
            if (oldpass.equals(newpass)) {
                throw new PLException("New password cannot be the same as your old password",
                        PLService.INVALID_USER_ATTRIBUTE_VALUE);
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new PLException("Invalid password type: " + type.toString(),
                        PLService.INVALID_USER_ATTRIBUTE);
        } catch (UnsupportedEncodingException e) {
            throw new PLException("Invalid password encoder CHAR_ENCODING: " + CHAR_ENCODING,
                        PLService.INVALID_USER_ATTRIBUTE);
        } catch (IOException e) {
            throw new PLException("Password hash failed to decode",
                        PLService.INVALID_USER_ATTRIBUTE);
        }
    }

	/**
	 * The subscription code stores cached instances; a user that is not one is refused with
	 * IllegalArgumentException.
	 */
	private void assertUserIsCached(User u) throws IllegalArgumentException {
		if (u instanceof CachedUser) {
			return;
		}
        throw new IllegalArgumentException(
				"Expected cached user, found " + u.getClass().getName());
	}

	/**
	 * Refuses a group that is not a CachedGroup, the class the group maps hold.
	 */
	private void assertGroupIsCached(MAGroup group) throws IllegalArgumentException {
		if (group instanceof CachedGroup) {
			return;
		}
        throw new IllegalArgumentException(
				"Expected cached group, found " + group.getClass().getName());

	}
    /**
     * Synchronized on this, so two threads asking for the same nick get the same set; the set is a
     * synchronized wrapper, so later single adds and removes lock it.
     */
    private synchronized Set fetchSubscribedGroupsForNick(String nick) {
        Set subscribedGroups = (Set)subscribedGroupSetsByNick.get(nick);
		if (subscribedGroups == null) {
            subscribedGroups = Collections.synchronizedSet(new HashSet());
            subscribedGroupSetsByNick.put(nick, subscribedGroups);
		}
		return subscribedGroups;
	}

    /**
     * Same create-on-demand pattern, keyed by group ID, for the manager sets.
     */
    private synchronized Set fetchSubscribedManagersForGroup(Group g) {
        Set subscribedManagers = (Set)subscribedManagerEndpointSetsByChannelID.get(g.getID());
		if (subscribedManagers == null) {
            subscribedManagers = Collections.synchronizedSet(new HashSet());
            subscribedManagerEndpointSetsByChannelID.put(g.getID(), subscribedManagers);
		}
		return subscribedManagers;
	}

    /**
     * Same create-on-demand pattern for the member sets; several read-only methods call it and so
     * create empty sets as a side effect.
     */
    private synchronized Set fetchSubscribedUsersForGroup(Group g) {
        Set subscribedUsers = (Set) subscribedUserEndpointSetsByChannelID.get(g.getID());
        if (subscribedUsers == null) {
            subscribedUsers = Collections.synchronizedSet(new HashSet());
            subscribedUserEndpointSetsByChannelID.put(g.getID(), subscribedUsers);
        }
        return subscribedUsers;
    }

    public MAGroup getCachedGroup(Group group) {
        // Re-resolves a group to the cached instance by ID; null if not cached.
        return getGroupByID(group.getID());
    }

    public User getCachedUser(User user) {
        // Re-resolves a user to the cached instance by ID; null if not cached.
        return getUserByID(user.getID());
    }

    public User getUserByNickName(String nick) {
        // Returns null for a nick that is not registered.
        UserEndpoint endpoint = (UserEndpoint)userEndpointsByNick.get(nick);
        if (endpoint != null) {
            return endpoint.getUser();
        } else {
            return null;
        }
    }
    /**
     * ActiveObject subclass whose queued items are the Runnables built in persistUserAttribute,
     * each doing one deferred database write.
     */
    static class UserAttributeWriterQueue extends ActiveObject {
        String name;
        private final CustodianData custodianData;
        {
            // Set by the instance initializer and returned by getName.
            name = "UserAttributeWriterQueue";
        }

        public UserAttributeWriterQueue(CustodianData custodianData) {
            this.custodianData = custodianData;
        }

        public String getName() {
            return name;
        }

        /**
         * Every queued item must be a Runnable; those from persistUserAttribute catch and log
         * their own exceptions.
         */
        protected void handleQueuedObject(Object o) {
            Runnable r = (Runnable) o;
            r.run();
        }

    }
}
