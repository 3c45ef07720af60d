package com.belbenex.stubs.backend;

import com.belbenex.common.server.UserServerAdmin;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.PresenceState;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousUserService;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAccountStatusAttribute;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAttributeValuePair;
import com.belbenex.foundation.UserAuthTypeAttribute;
import com.belbenex.foundation.UserServiceListener;
import com.belbenex.foundation.config.ADConfiguration;

import java.rmi.RemoteException;

/**
 * Stand-in for the product's user server (SynchronousUserService over RMI): looks users up in the
 * stand-in's user data by id and by name.
 */
public class UserService extends StandInService implements UserServerAdmin {

	private static final long serialVersionUID = 1L;

	public UserService(int rsmPort, Directory directory) throws Exception {
		super("SynchronousUserService", rsmPort, directory);
	}

	public User getUserByID(RequestToken token, int id) throws Exception {
		directory.check(token);
		Directory.Entry e = directory.byId(id);
		return e == null ? null : e.toUser();
	}

	public User[] getUsersByID(RequestToken token, int[] ids) throws Exception {
		User[] users = new User[ids.length];
		for (int i = 0; i < ids.length; i++) {
			users[i] = getUserByID(token, ids[i]);
		}
		return users;
	}

	public User getUserByName(RequestToken token, String name) throws Exception {
		directory.check(token);
		Directory.Entry e = directory.byName(name);
		return e == null ? null : e.toUser();
	}

	public User[] getUsersByName(RequestToken token, String[] names) throws Exception {
		User[] users = new User[names.length];
		for (int i = 0; i < names.length; i++) {
			users[i] = getUserByName(token, names[i]);
		}
		return users;
	}

	public User getUserByLogin(RequestToken token, String login) throws Exception {
		return getUserByName(token, login);
	}

	public User registerUser(RequestToken p0, String p1, String p2, UserAttribute[] p3, Object[] p4, boolean p5, String[] p6, String p7) throws Exception {
		throw refused("registerUser");
	}

	public SynchronousUserService.UserRegistrationResult bulkRegistration(RequestToken p0, SynchronousUserService.UserRegistrationData[] p1) throws Exception {
		throw refused("bulkRegistration");
	}

	public User changePassword(RequestToken p0, User p1, String p2, String p3) throws Exception {
		throw refused("changePassword");
	}

	public User changePassword(RequestToken p0, String p1, String p2, String p3) throws Exception {
		throw refused("changePassword");
	}

	public User[] changeAccountStatus(RequestToken p0, User[] p1, UserAccountStatusAttribute p2, String p3) throws Exception {
		throw refused("changeAccountStatus");
	}

	public boolean changeUserName(RequestToken p0, User p1, String p2) throws Exception {
		throw refused("changeUserName");
	}

	public void createDefaultPrefsFile(RequestToken p0, User p1, Group[] p2) throws Exception {
		throw refused("createDefaultPrefsFile");
	}

	public PresenceState[] cacheNewState(RequestToken p0, PresenceState[] p1) throws Exception {
		throw refused("cacheNewState");
	}

	public PresenceState[] cacheNewStateMessage(RequestToken p0, PresenceState[] p1) throws Exception {
		throw refused("cacheNewStateMessage");
	}

	public boolean isUsernameDefined(RequestToken p0, String p1) throws Exception {
		throw refused("isUsernameDefined");
	}

	public User[] getUsersByNameStartString(RequestToken p0, String p1) throws Exception {
		throw refused("getUsersByNameStartString");
	}

	public User[] getUsersByValues(RequestToken p0, Object[] p1, UserAttribute[] p2, UserAttributeValuePair.CompareType p3) throws Exception {
		throw refused("getUsersByValues");
	}

	public User[] requestUserInfo(RequestToken p0, User[] p1, UserAttribute[] p2) throws Exception {
		throw refused("requestUserInfo");
	}

	public User[] requestAllUsers(RequestToken p0, UserAttribute[] p1) throws Exception {
		throw refused("requestAllUsers");
	}

	public User[] requestAllUsers(RequestToken p0, UserAttribute[] p1, UserAttributeValuePair[] p2) throws Exception {
		throw refused("requestAllUsers");
	}

	public Group[] getPermGroupsForUser(RequestToken p0, int p1) throws RemoteException {
		throw refused("getPermGroupsForUser");
	}

	public Group[] getPermAdminGroupsForUser(RequestToken p0, int p1) throws RemoteException {
		throw refused("getPermAdminGroupsForUser");
	}

	public boolean isConfiguredForActiveDirectory(RequestToken p0) throws RemoteException {
		throw refused("isConfiguredForActiveDirectory");
	}

	public boolean isConfiguredForActiveDirectoryAttributes(RequestToken p0) throws RemoteException {
		throw refused("isConfiguredForActiveDirectoryAttributes");
	}

	public ADConfiguration getADConfiguration(RequestToken p0) throws Exception {
		throw refused("getADConfiguration");
	}

	public User[] setAttribute(RequestToken p0, User[] p1, UserAttribute p2, Object p3) throws Exception {
		throw refused("setAttribute");
	}

	public User setAttributes(RequestToken p0, User p1, UserAttribute[] p2, Object[] p3) throws Exception {
		throw refused("setAttributes");
	}

	public User setAttribute(RequestToken p0, User p1, UserAttribute p2, Object p3) throws Exception {
		throw refused("setAttribute");
	}

	public PresenceState[] subscribe(RequestToken p0, int p1, int[] p2) throws Exception {
		throw refused("subscribe");
	}

	public void unsubscribe(RequestToken p0, User p1, User[] p2) throws Exception {
		throw refused("unsubscribe");
	}

	public void addUserServiceListener(RequestToken p0, UserServiceListener p1) throws Exception {
		throw refused("addUserServiceListener");
	}

	public void removeUserServiceListener(RequestToken p0, UserServiceListener p1) throws Exception {
		throw refused("removeUserServiceListener");
	}

	public User[] getUsersLikeName(RequestToken p0, String p1) throws Exception {
		throw refused("getUsersLikeName");
	}

	public User[] getPendingUsers(RequestToken p0) throws Exception {
		throw refused("getPendingUsers");
	}

	public User[] getUsersByLogin(RequestToken p0, String[] p1) throws Exception {
		throw refused("getUsersByLogin");
	}

	public void synchronizeUser(RequestToken p0, User p1) throws Exception {
		throw refused("synchronizeUser");
	}

	public void updateAuthLogin(RequestToken p0, int p1, String p2, UserAuthTypeAttribute p3) throws Exception {
		throw refused("updateAuthLogin");
	}

	public User[] getUsersByDN(RequestToken p0, String[] p1) throws Exception {
		throw refused("getUsersByDN");
	}

}
