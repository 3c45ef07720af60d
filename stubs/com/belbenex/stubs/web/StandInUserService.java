/*
 * Stand-in for the product's user server (absent): looks up the users of stubs/users.properties
 * for callers holding a token it handed out.
 */
package com.belbenex.stubs.web;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PresenceState;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousUserService;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAccountStatusAttribute;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAttributeValuePair;
import com.belbenex.foundation.UserAuthTypeAttribute;
import com.belbenex.foundation.UserServiceListener;
import com.belbenex.foundation.config.ADConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StandInUserService extends StandInService implements SynchronousUserService {

    public User getUserByID(RequestToken token, int id) throws Exception {
        directory.userFor(token);
        User user = directory.userById(id);
        if (null == user) {
            throw new PLException("No user " + id, PLService.USER_NOT_FOUND);
        }
        return user;
    }

    /** Unknown ids are left out. */
    public User[] getUsersByID(RequestToken token, int[] id) throws Exception {
        directory.userFor(token);
        List found = new ArrayList();
        for (int i = 0; i < id.length; i++) {
            if (null != directory.userById(id[i])) found.add(directory.userById(id[i]));
        }
        return (User[]) found.toArray(new User[0]);
    }

    /** Unknown names are left out. */
    public User[] getUsersByName(RequestToken token, String[] name) throws Exception {
        directory.userFor(token);
        List found = new ArrayList();
        for (int i = 0; i < name.length; i++) {
            if (null != directory.userByLogin(name[i])) found.add(directory.userByLogin(name[i]));
        }
        return (User[]) found.toArray(new User[0]);
    }

    public User[] getUsersByNameStartString(RequestToken token, String name) throws Exception {
        directory.userFor(token);
        List found = new ArrayList();
        for (Iterator i = directory.users().iterator(); i.hasNext();) {
            User user = (User) i.next();
            if (user.getUserName().startsWith(name)) found.add(user);
        }
        return (User[]) found.toArray(new User[0]);
    }

    public User registerUser(RequestToken token, String suggestedUserName, String suggestedPassword, UserAttribute[] ua, Object[] values, boolean bypassAutoApprovalSetting, String[] bypassAutojoinGroups, String customEmail) { throw unused(); }
    public UserRegistrationResult bulkRegistration(RequestToken token, UserRegistrationData[] data) { throw unused(); }
    public User changePassword(RequestToken token, User forUser, String password, String newpassword) { throw unused(); }
    public User changePassword(RequestToken token, String userName, String password, String newpassword) { throw unused(); }
    public User[] changeAccountStatus(RequestToken token, User[] users, UserAccountStatusAttribute status, String emailReason) { throw unused(); }
    public boolean changeUserName(RequestToken token, User forUser, String newName) { throw unused(); }
    public void createDefaultPrefsFile(RequestToken token, User forUser, Group[] autojoined) { throw unused(); }
    public PresenceState[] cacheNewState(RequestToken token, PresenceState[] state) { throw unused(); }
    public PresenceState[] cacheNewStateMessage(RequestToken token, PresenceState[] state) { throw unused(); }
    public boolean isUsernameDefined(RequestToken token, String username) { throw unused(); }
    public User getUserByName(RequestToken token, String name) { throw unused(); }
    public User[] getUsersByValues(RequestToken token, Object[] values, UserAttribute[] attributes, UserAttributeValuePair.CompareType compareType) { throw unused(); }
    public User[] requestUserInfo(RequestToken token, User[] user, UserAttribute[] attr) { throw unused(); }
    public User[] requestAllUsers(RequestToken token, UserAttribute[] attr) { throw unused(); }
    public User[] requestAllUsers(RequestToken token, UserAttribute[] attr, UserAttributeValuePair[] searchAttr) { throw unused(); }
    public Group[] getPermGroupsForUser(RequestToken token, int id) { throw unused(); }
    public Group[] getPermAdminGroupsForUser(RequestToken token, int id) { throw unused(); }
    public boolean isConfiguredForActiveDirectory(RequestToken token) { throw unused(); }
    public boolean isConfiguredForActiveDirectoryAttributes(RequestToken token) { throw unused(); }
    public ADConfiguration getADConfiguration(RequestToken token) { throw unused(); }
    public User[] setAttribute(RequestToken token, User[] user, UserAttribute attr, Object value) { throw unused(); }
    public User setAttributes(RequestToken token, User user, UserAttribute[] attrs, Object[] values) { throw unused(); }
    public User setAttribute(RequestToken token, User user, UserAttribute attr, Object value) { throw unused(); }
    public PresenceState[] subscribe(RequestToken token, int subscriberID, int[] subscribeToIDs) { throw unused(); }
    public void unsubscribe(RequestToken token, User subscriber, User[] unsubscribeFrom) { throw unused(); }
    public void addUserServiceListener(RequestToken token, UserServiceListener l) { throw unused(); }
    public void removeUserServiceListener(RequestToken token, UserServiceListener l) { throw unused(); }
    public User[] getUsersLikeName(RequestToken token, String name) { throw unused(); }
    public User[] getPendingUsers(RequestToken token) { throw unused(); }
    public User getUserByLogin(RequestToken token, String loginName) { throw unused(); }
    public User[] getUsersByLogin(RequestToken token, String[] loginNames) { throw unused(); }
    public void synchronizeUser(RequestToken token, User u) { throw unused(); }
    public void updateAuthLogin(RequestToken token, int userID, String authLogin, UserAuthTypeAttribute authType) { throw unused(); }
    public User[] getUsersByDN(RequestToken token, String[] dns) { throw unused(); }
    public URI getDomain(RequestToken token) { throw unused(); }
}
