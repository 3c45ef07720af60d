/*
 * Keeps groups in memory, indexed by id in a TreeMap (so getAllGroups lists them in id order) and
 * by lowercased name (so names clash regardless of case), handing out ids from 100 upward and
 * notifying an optional listener of each creation; setListener also replays the groups already
 * held. The interface methods that do work first check the request token through directory.check,
 * and createGroup takes the creator's uid from its result. setAttributes lets only admins or the
 * group's managers change a group, and type-checks every value before storing any. groupToJoin
 * returns the named group or creates an adhoc one. mayJoin refuses disabled groups and admits to a
 * restricted group only its members. The remaining interface methods throw what refused returns.
 */
package com.belbenex.stubs.backend;

import com.belbenex.common.server.GroupServer;
import com.belbenex.foundation.ChannelDirectoryInfo;
import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.GroupServiceListener;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.Statistic;
import com.belbenex.foundation.StatisticHandler;
import com.belbenex.foundation.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the product's group server (SynchronousGroupService over RMI): groups kept in
 * memory. Creating a group makes its creator member and manager; only managers (or admins) may
 * change its attributes; a restricted group may be joined by its members only. The messaging hub
 * creates an adhoc group for a join to a name no group has, as the product's group server does.
 */
public class GroupService extends StandInService implements GroupServer {

	private static final long serialVersionUID = 1L;

	private final Map byId = new TreeMap();
	private final Map byName = new HashMap();
	/** Group ids below 100 are the product's system groups and categories. */
	private int nextId = 100;

	/** Told of each group: the group server's cache holds every group (BackEnd joins the two). */
	public interface Listener {
		void groupCreated(StandInGroup g);
	}

	private transient Listener listener;

	public GroupService(int rsmPort, Directory directory) throws Exception {
		super("SynchronousGroupService", rsmPort, directory);
	}

	/** Sets the listener and tells it of the groups already made. */
	public synchronized void setListener(Listener listener) {
		this.listener = listener;
		for (Iterator it = byId.values().iterator(); it.hasNext();) {
			listener.groupCreated((StandInGroup) it.next());
		}
	}

	/** The group of that name, or null. */
	public synchronized StandInGroup byName(String name) {
		return (StandInGroup) byName.get(name.toLowerCase());
	}

	public synchronized StandInGroup byId(int id) {
		return (StandInGroup) byId.get(new Integer(id));
	}

	private synchronized StandInGroup create(String name, int creator, boolean adhoc) throws PLException {
		if (name == null || name.length() == 0 || name.indexOf(' ') >= 0 || name.indexOf(',') >= 0
				|| name.indexOf(':') >= 0 || name.startsWith("#") || name.startsWith("$")) {
			throw new PLException("invalid group name: " + name, PLService.INVALID_GROUP_NAME);
		}
		if (byName(name) != null) {
			throw new PLException("group name already in use: " + name, PLService.GROUP_NAME_ALREADY_IN_USE);
		}
		StandInGroup g = new StandInGroup(nextId++, name, creator, adhoc);
		byId.put(new Integer(g.getID()), g);
		byName.put(name.toLowerCase(), g);
		StringBuffer all = new StringBuffer();
		for (Iterator it = byId.values().iterator(); it.hasNext();) {
			all.append(all.length() == 0 ? "" : ", ").append(((Group) it.next()).getName());
		}
		System.out.println("[groups] " + (adhoc ? "adhoc group " : "group ") + name + " ($" + g.getID()
				+ ") created by uid " + creator + "; groups now: " + all);
		if (listener != null) {
			listener.groupCreated(g);
		}
		return g;
	}

	/** The group a join names: the known one, or a new adhoc group of that name. */
	public synchronized StandInGroup groupToJoin(String name, int uid) throws PLException {
		StandInGroup g = byName(name);
		return g != null ? g : create(name, uid, true);
	}

	/** Whether the user may join the group: a restricted group admits its members only. */
	public boolean mayJoin(int uid, StandInGroup g) {
		synchronized (this) {
			return !g.isDisabled() && (!g.isRestricted() || g.isMember(directory.byId(uid).toUser()));
		}
	}

	public MAGroup getGroupByName(RequestToken token, String name) throws Exception {
		directory.check(token);
		return byName(name);
	}

	public MAGroup[] getGroupsByName(RequestToken token, String[] names) throws Exception {
		directory.check(token);
		MAGroup[] groups = new MAGroup[names.length];
		for (int i = 0; i < names.length; i++) {
			groups[i] = byName(names[i]);
		}
		return groups;
	}

	public MAGroup getGroupByID(RequestToken token, int id) throws Exception {
		directory.check(token);
		return byId(id);
	}

	public MAGroup[] getGroupsByID(RequestToken token, int[] ids) throws Exception {
		directory.check(token);
		MAGroup[] groups = new MAGroup[ids.length];
		for (int i = 0; i < ids.length; i++) {
			groups[i] = byId(ids[i]);
		}
		return groups;
	}

	public MAGroup createGroup(RequestToken token, String name) throws Exception {
		return create(name, directory.check(token).uid, false);
	}

	public synchronized MAGroup[] getAllGroups(RequestToken token) throws Exception {
		directory.check(token);
		return (MAGroup[]) byId.values().toArray(new MAGroup[byId.size()]);
	}

	public Group[] requestAllGroups(RequestToken token, GroupAttribute[] returnAttributes) throws Exception {
		return getAllGroups(token);
	}

	public void setAttribute(RequestToken token, Group[] groups, GroupAttribute attribute, Object value) throws Exception {
		for (int i = 0; i < groups.length; i++) {
			setAttributes(token, groups[i], new GroupAttribute[] {attribute}, new Object[] {value});
		}
	}

	public synchronized void setAttributes(RequestToken token, Group group, GroupAttribute[] attributes, Object[] values) throws Exception {
		Directory.Entry caller = directory.check(token);
		StandInGroup g = group == null ? null : byId(group.getID());
		if (g == null) {
			throw new PLException("no such group", PLService.GROUP_NOT_FOUND);
		}
		if (!caller.admin && !g.isManager(caller.toUser())) {
			throw new PLException(caller.name + " does not manage " + g.getName(), PLService.FORBIDDEN);
		}
		if (attributes.length != values.length) {
			throw new PLException("attributes and values differ in number", PLService.BAD_REQUEST);
		}
		for (int i = 0; i < attributes.length; i++) {
			if (values[i] != null && !attributes[i].isValueTypeSafe(values[i])) {
				throw new PLException(attributes[i].getName() + " takes a " + attributes[i].getType().getName(),
						PLService.INVALID_GROUP_ATTRIBUTE_VALUE);
			}
		}
		for (int i = 0; i < attributes.length; i++) {
			g.addAttribute(attributes[i], values[i]);
		}
	}

	public boolean userMayJoin(RequestToken token, User user, Group group) throws Exception {
		directory.check(token);
		StandInGroup g = byId(group.getID());
		return g != null && mayJoin(user.getID(), g);
	}

	public EthicalWallConflict[] getConflicts(String[] p0, Group p1) throws Exception {
		throw refused("getConflicts");
	}

	public ChannelDirectoryInfo[] getChannelDirectoryInfo(RequestToken p0, int[] p1) throws Exception {
		throw refused("getChannelDirectoryInfo");
	}

	public MAGroup[] getGroupsUserCanManage(RequestToken p0, User p1) throws Exception {
		throw refused("getGroupsUserCanManage");
	}

	public Group createGroup(RequestToken p0, String p1, boolean p2) throws Exception {
		throw refused("createGroup");
	}

	public Group changeName(RequestToken p0, Group p1, String p2) throws Exception {
		throw refused("changeName");
	}

	public Group addSubGroup(RequestToken p0, Group p1, Group p2) throws Exception {
		throw refused("addSubGroup");
	}

	public void removeSubGroup(RequestToken p0, Group p1, Group p2) throws Exception {
		throw refused("removeSubGroup");
	}

	public void addPermissionedUsers(RequestToken p0, Group[] p1, GroupAttribute p2, int[] p3) throws Exception {
		throw refused("addPermissionedUsers");
	}

	public void removePermissionedUsers(RequestToken p0, Group[] p1, GroupAttribute p2, int[] p3) throws Exception {
		throw refused("removePermissionedUsers");
	}

	public Group[] requestAllCategories(RequestToken p0) throws Exception {
		throw refused("requestAllCategories");
	}

	public void addGroupServiceListener(RequestToken p0, GroupServiceListener p1) throws Exception {
		throw refused("addGroupServiceListener");
	}

	public void removeGroupServiceListener(RequestToken p0, GroupServiceListener p1) throws Exception {
		throw refused("removeGroupServiceListener");
	}

	public boolean userMayView(RequestToken p0, User p1, Group p2) throws Exception {
		throw refused("userMayView");
	}

	public boolean userMayManage(RequestToken p0, User p1, Group p2) throws Exception {
		throw refused("userMayManage");
	}

	public boolean isLcsEnabled() throws Exception {
		throw refused("isLcsEnabled");
	}

	public boolean isEWallsOptimistic() throws Exception {
		throw refused("isEWallsOptimistic");
	}

	public int getBulkThresholdTime() throws Exception {
		throw refused("getBulkThresholdTime");
	}

	public int getBulkGroupSize() throws Exception {
		throw refused("getBulkGroupSize");
	}

	public boolean isAllowedUnrestricted(RequestToken p0, User p1) throws Exception {
		throw refused("isAllowedUnrestricted");
	}

	public Statistic getLoginCount(RequestToken p0) throws Exception {
		throw refused("getLoginCount");
	}

	public Statistic getPrivateChatCount(RequestToken p0) throws Exception {
		throw refused("getPrivateChatCount");
	}

	public Statistic getStatistic(RequestToken p0, Statistic.Type p1, Object p2) throws Exception {
		throw refused("getStatistic");
	}

	public List getStatistics(RequestToken p0, Statistic.Type[] p1, Object[] p2) throws Exception {
		throw refused("getStatistics");
	}

	public void addStatisticHandler(RequestToken p0, Statistic.Type p1, StatisticHandler p2) throws Exception {
		throw refused("addStatisticHandler");
	}

	public String getContextualBackchat(RequestToken p0, int p1, int p2) throws Exception {
		throw refused("getContextualBackchat");
	}

}
