/*
 * Stand-in for the user records of the product's user server (absent): one user of
 * stubs/users.properties, with the members the web tier calls.
 */
package com.belbenex.stubs.web;

import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAccountStatusAttribute;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAuthTypeAttribute;
import com.belbenex.foundation.UserPasswordTypeAttribute;
import com.belbenex.foundation.UserPresenceAttribute;

import java.util.TimeZone;

public class StandInUser implements User {

    private final int id;
    private final String login;
    private final String firstName;
    private final String lastName;
    private final boolean admin;
    private final String domain;

    public StandInUser(int id, String login, String firstName, String lastName, boolean admin, String domain) {
        this.id = id;
        this.login = login;
        this.firstName = firstName;
        this.lastName = lastName;
        this.admin = admin;
        this.domain = domain;
    }

    public int getID() { return id; }
    public String getUserName() { return login; }
    public String getAuthLogin() { return login; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public boolean isAdmin() { return admin; }
    /** users.properties marks admins only, so no user is a support admin. */
    public boolean isSupportAdmin() { return false; }
    public String getAuthDomain() { return domain; }

    /** The user's address in the user server: http://<domain>/user/<id>. */
    public URI getURI() {
        return new URI() {
            public String getScheme() { return "http"; }
            public String getHost() { return domain; }
            public int getPort() { return -1; }
            public String getPath() { return "/user/" + id; }
            public String toExternalForm() { return getScheme() + "://" + getHost() + getPath(); }
            public String toString() { return toExternalForm(); }
        };
    }

    public boolean equals(Object o) { return o instanceof User && ((User) o).getID() == id; }
    public int hashCode() { return id; }
    public String toString() { return login + " (" + id + ")"; }

    // Members no caller of the web tier uses.
    public UserPresenceAttribute getCurrentPresenceState() { throw unused(); }
    public String getCurrentPresenceMessage() { throw unused(); }
    public DynamicIntSet getPresenceSubscribers() { throw unused(); }
    public String getServerHostname() { throw unused(); }
    public String getClientHostname() { throw unused(); }
    public Object getExtendedAttributeValue(UserAttribute userAttribute) { throw unused(); }
    public boolean hasExtendedAttribute(UserAttribute userAttribute) { throw unused(); }
    public Object addExtendedAttribute(UserAttribute userAttribute, Object value) { throw unused(); }
    public Object getAttributeValue(UserAttribute userAttribute) { throw unused(); }
    public boolean hasAttribute(UserAttribute userAttribute) { throw unused(); }
    public int getAuthAttempts() { throw unused(); }
    public long getAuthPasswordExpiration() { throw unused(); }
    public UserPasswordTypeAttribute getAuthPasswordType() { throw unused(); }
    public String getAuthPasswordHash() { throw unused(); }
    public UserAuthTypeAttribute getAuthType() { throw unused(); }
    public long getAuthTime() { throw unused(); }
    public boolean isAutomaton() { throw unused(); }
    public long getCreationTime() { throw unused(); }
    public UserAccountStatusAttribute getAccountStatus() { throw unused(); }
    public boolean isActive() { throw unused(); }
    public boolean isPending() { throw unused(); }
    public boolean isDisabled() { throw unused(); }
    public boolean isDenied() { throw unused(); }
    public String getApprovingUserName() { throw unused(); }
    public int getApprovingUserID() { throw unused(); }
    public boolean isInvisible() { throw unused(); }
    public boolean isExternal() { throw unused(); }
    public int getForegroundColor() { throw unused(); }
    public int getBackgroundColor() { throw unused(); }
    public String getDepartment() { throw unused(); }
    public String getEmail() { throw unused(); }
    public String getLocation() { throw unused(); }
    public String getCompany() { throw unused(); }
    public String getTelephone() { throw unused(); }
    public String getOnlinePresenceMessage() { throw unused(); }
    public String getOfflinePresenceMessage() { throw unused(); }
    public String getAwayPresenceMessage() { throw unused(); }
    public TimeZone getTimeZone() { throw unused(); }
    public boolean isSystemProtoUser() { throw unused(); }
    public boolean isSystemAdminUser() { throw unused(); }
    public boolean isSystemUser() { throw unused(); }
    public String getLdapDn() { throw unused(); }
    public UserAttribute[] getAllAttributes() { throw unused(); }

    static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("not in the stand-in");
    }
}
