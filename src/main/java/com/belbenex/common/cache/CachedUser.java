package com.belbenex.common.cache;

import com.belbenex.common.Constants;
import com.belbenex.common.util.UrlEncodeDecode;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAccountStatusAttribute;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAuthTypeAttribute;
import com.belbenex.foundation.UserPasswordTypeAttribute;
import com.belbenex.foundation.UserPresenceAttribute;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Cached user record whose identity is the numeric userID alone. The public accessors read fields,
 * and the package-private setters let the cache fill and update them in place.
 */
final class CachedUser
        implements User {
    private static final String ID = "$Id: CachedUser.java,v 1.10.1.1, 2005-11-15 20:12:02Z, $";

    private static final long serialVersionUID = 7L;

    private static final Collection ALL_EXTENDED_ATTRIBUTES;

    private static final UserAttribute[] ALL_ATTRIBUTES;

    static {
        final Set tmp = new HashSet();
        tmp.addAll(Arrays.asList(Constants.EXT_USR_ATT_ARRAY));
        ALL_EXTENDED_ATTRIBUTES = Collections.unmodifiableSet(new HashSet(tmp));
        tmp.addAll(UserAttribute.attributesList);
        // The array is built from a set, so an attribute listed both as extended and standard
        // appears once. Its order follows the HashSet, so it is not fixed. The same array instance
        // is handed to every caller of getAllAttributes.
        ALL_ATTRIBUTES = (UserAttribute[]) tmp.toArray(new UserAttribute[tmp.size()]);
    }

    private int userID;

    private String userName;

    private URI userURI;

    private UserPresenceAttribute currentPresenceState;

    private String currentPresenceMessage;

    private DynamicIntSet presenceSubscribers;

    private String authDomain;

    private String serverHostname;

    private String clientHostname;

    private String authLogin;

    private int authAttempts;

    private long authPasswordExpiration;

    private UserPasswordTypeAttribute authPasswordType;

    private String authPasswordHash;

    private UserAuthTypeAttribute authType;

    private long authTime;

    private boolean automaton;

    private boolean admin;

    private boolean supportAdmin;

    private long creationTime;

    private UserAccountStatusAttribute accountStatus;

    private int approvingUserID;

    private String approvingUserName;

    private boolean invisible;

    private boolean external;

    private String firstName;

    private String lastName;

    private int foregroundColor;

    private int backgroundColor;

    private String department;

    private String email;

    private String location;

    private String company;

    private String telephone;

    private String onlinePresenceMessage;

    private String awayPresenceMessage;

    private String offlinePresenceMessage;

    private TimeZone timeZone;

    private String ldapDN;

    private HashMap extendedAttributes;

    public CachedUser() {
    }

    /**
     * Names are stored URL-decoded, and setUserName decodes the same way, so getUserName never
     * returns the encoded form.
     */
    CachedUser(final int id, final String name) {
        userID = id;
        userName = UrlEncodeDecode.decode(name);
    }

    /**
     * Return true if the extended attribute is set for this user.
     * 
     * @param attribute A non-null UserAttribute.
     * 
     * @return boolean True if the extended attribute is set for this user.
     * 
     * @exception NullPointerException Thrown if the attribute parameter is not meant to be null.
     */
    public boolean hasExtendedAttribute(final UserAttribute attribute) {
        // Standard attributes count as set without looking at any stored value.
        if (UserAttribute.attributesList.contains(attribute)) {
            return true;
        } else if (ALL_EXTENDED_ATTRIBUTES != null && ALL_EXTENDED_ATTRIBUTES.contains(attribute)) {
            return true;
        }
        return false;
    }

    /**
     * Get the value of a user's extended attribute.
     * 
     * @param attribute A non-null UserAttribute.
     * 
     * @return Object The attribute value.
     * 
     * @exception NullPointerException Thrown if the attribute parameter is not meant to be null.
     * @exception UnsupportedOperationException Thrown the underlying user implementation does not support extended attributes.
     */
    public Object getExtendedAttributeValue(final UserAttribute attribute) {
        // The lookup returns null when nothing has been added to this user yet, because the map
        // is created only by addExtendedAttribute.
        if (ALL_EXTENDED_ATTRIBUTES != null && ALL_EXTENDED_ATTRIBUTES.contains(attribute)) {
            // This returns null when the map holds no entry for the attribute.
            return extendedAttributes == null ? null : extendedAttributes.get(attribute);
        } else {
            throw new UnsupportedOperationException("Please use the appropriate accessors to fetch user attribute [" + attribute + "].");
        }
    }

    /**
     * Add an extended attribute to the user.
     * 
     * @param attribute A non-null UserAttribute.
     * @param value The attribute value.
     * 
     * @return Object Returns the previous value.
     * 
     * @exception NullPointerException Thrown if the attribute parameter is not meant to be null.
     * @exception UnsupportedOperationException Thrown the underlying user implementation does not support extended attributes.
     */
    public synchronized Object addExtendedAttribute(final UserAttribute attribute, final Object value) {
        if (ALL_EXTENDED_ATTRIBUTES != null && ALL_EXTENDED_ATTRIBUTES.contains(attribute)) {
            if (extendedAttributes == null) {
                // The map is created lazily, so users without extended attributes carry no map.
                extendedAttributes = new HashMap();
            }
            // A duplicate key replaces the stored value, and the previous value, or null, is
            // returned.
            return extendedAttributes.put(attribute, value);
        } else {
            throw new UnsupportedOperationException("Please use the appropriate mutators to change user attributes");
        }
    }

    /**
     * Return the value for this user attribute. If null, then the attribute isn't set.
     * 
     * @param attr The user attribute to return.
     * 
     * @return The user attribute value. Null if not set.
     * 
     * @exception NullPointerException If attr is null.
     * @exception UnsupportedOperationException If attribute not supported for user.
     */
    public Object getAttributeValue(final UserAttribute attr) {
        // Primitive-valued attributes are returned boxed, so a caller always receives an Object.
        // An attribute that matches none of these branches falls through to the extended lookup,
        // which may throw UnsupportedOperationException.
        if (UserAttribute.ACCOUNT_STATUS.equals(attr)) {
            return getAccountStatus();
        }
        if (UserAttribute.ADMINISTRATOR.equals(attr)) {
            return new Boolean(isAdmin());
        }
        if (UserAttribute.APPROVING_USER.equals(attr)) {
            return new Integer(getApprovingUserID());
        }
        if (UserAttribute.AUTH_ATTEMPT.equals(attr)) {
            return new Integer(getAuthAttempts());
        }
        if (UserAttribute.AUTH_DOMAIN.equals(attr)) {
            return getAuthDomain();
        }
        if (UserAttribute.AUTH_LOGIN.equals(attr)) {
            return getAuthLogin();
        }
        if (UserAttribute.AUTH_PASSWORD_EXPIRATION.equals(attr)) {
            return new Long(getAuthPasswordExpiration());
        }
        if (UserAttribute.AUTH_PASSWORD_HASH.equals(attr)) {
            return getAuthPasswordHash();
        }
        if (UserAttribute.AUTH_PASSWORD_TYPE.equals(attr)) {
            return getAuthPasswordType();
        }
        if (UserAttribute.AUTH_TIME.equals(attr)) {
            return new Long(getAuthTime());
        }
        if (UserAttribute.AUTH_TYPE.equals(attr)) {
            return getAuthType();
        }
        if (UserAttribute.AUTOMATON.equals(attr)) {
            return new Boolean(isAutomaton());
        }
        if (UserAttribute.AWAY_PRESENCE_MESSAGE.equals(attr)) {
            return getAwayPresenceMessage();
        }
        if (UserAttribute.BACKGROUND_COLOR.equals(attr)) {
            return new Integer(getBackgroundColor());
        }
        if (UserAttribute.CLIENT_HOSTNAME.equals(attr)) {
            return getClientHostname();
        }
        if (UserAttribute.COMPANY.equals(attr)) {
            return getCompany();
        }
        if (UserAttribute.CREATION_TIME.equals(attr)) {
            return new Long(getCreationTime());
        }
        if (UserAttribute.CURRENT_PRESENCE_MESSAGE.equals(attr)) {
            return getCurrentPresenceMessage();
        }
        if (UserAttribute.CURRENT_PRESENCE_STATE.equals(attr)) {
            return getCurrentPresenceState();
        }
        if (UserAttribute.DEPARTMENT.equals(attr)) {
            return getDepartment();
        }
        if (UserAttribute.EMAIL.equals(attr)) {
            return getEmail();
        }
        if (UserAttribute.EXTERNAL_USER.equals(attr)) {
            return new Boolean(isExternal());
        }
        if (UserAttribute.FIRSTNAME.equals(attr)) {
            return getFirstName();
        }
        if (UserAttribute.FOREGROUND_COLOR.equals(attr)) {
            return new Integer(getForegroundColor());
        }
        if (UserAttribute.INVISIBLE_USER.equals(attr)) {
            return new Boolean(isInvisible());
        }
        if (UserAttribute.LASTNAME.equals(attr)) {
            return getLastName();
        }
        if (UserAttribute.LOCATION.equals(attr)) {
            return getLocation();
        }
        if (UserAttribute.OFFLINE_PRESENCE_MESSAGE.equals(attr)) {
            return getOfflinePresenceMessage();
        }
        if (UserAttribute.ONLINE_PRESENCE_MESSAGE.equals(attr)) {
            return getOnlinePresenceMessage();
        }
        if (UserAttribute.PRESENCE_SUBSCRIBERS.equals(attr)) {
            return getPresenceSubscribers();
        }
        if (UserAttribute.SERVER_HOSTNAME.equals(attr)) {
            return getServerHostname();
        }
        if (UserAttribute.SUPPORT_ADMIN.equals(attr)) {
            return new Boolean(isSupportAdmin());
        }
        if (UserAttribute.TELEPHONE.equals(attr)) {
            return getTelephone();
        }
        if (UserAttribute.TIME_ZONE.equals(attr)) {
            return getTimeZone();
        }
        if (UserAttribute.LDAP_DN.equals(attr)) {
            return getLdapDn();
        }
        if (UserAttribute.SIP_URI.equals(attr)) {
            // This attribute has no backing field, and the empty string is always returned for it.
            return "";
        }
        return getExtendedAttributeValue(attr);
    }

    /**
     * Is attribute supported or not for this user.
     * 
     * @param attr The user attribute to test.
     * 
     * @return true if attribute is supported by this user.
     * 
     * @exception NullPointerException If attr is null.
     */
    public boolean hasAttribute(final UserAttribute attr) {
        // Any attribute outside the extended set, including an unknown one, is reported as
        // supported.
        if (ALL_EXTENDED_ATTRIBUTES.contains(attr)) {
            return hasExtendedAttribute(attr);
        } else {
            return true;
        }
    }

    /**
     * Get array of available attributes on the user. Useful to enumerate all the attributes
     * available on the user. Note that some of the attribute values can be null.
     * 
     * @return An array of UserAttribute's.
     */
    public UserAttribute[] getAllAttributes() {
        return ALL_ATTRIBUTES;
    }

    /**
     * Return <code>UserPresenceAttribute</code> describing this user's current presence state.
     * 
     * @return <code>UserPresenceAttribute</code> describing this user's current presence state
     */
    public UserPresenceAttribute getCurrentPresenceState() {
        // An unset state is taken as offline. The message is reset with it, so the state and the
        // message are seeded as a pair.
        if (currentPresenceState == null) {
            currentPresenceState = UserPresenceAttribute.OFFLINE;
            // This stays null if no offline message is set, so the next call to
            // getCurrentPresenceMessage runs the same defaulting again.
            currentPresenceMessage = getOfflinePresenceMessage();
        }
        return currentPresenceState;
    }

    void setCurrentPresenceState(final UserPresenceAttribute currentPresenceState1) {
        this.currentPresenceState = currentPresenceState1;
    }

    /**
     * Return <code>String</code> containing user's current presence message
     * 
     * @return <code>String</code> containing user's current presence message
     */
    public String getCurrentPresenceMessage() {
        // The message is defaulted from the offline message, and the state is forced to offline in
        // the same step. A state set on its own without a message is therefore overwritten here.
        if (currentPresenceMessage == null) {
            currentPresenceState = UserPresenceAttribute.OFFLINE;
            currentPresenceMessage = getOfflinePresenceMessage();
        }
        return currentPresenceMessage;
    }

    void setCurrentPresenceMessage(final String currentPresenceMessage1) {
        this.currentPresenceMessage = currentPresenceMessage1;
    }

    /**
     * Return <code>DynamicIntSet</code> of userIDs who have chosen to subscribe to this user's presence state
     * 
     * @return <code>DynamicIntSet</code> of userIDs who have chosen to subscribe to this user's presence
     *         state
     */
    public DynamicIntSet getPresenceSubscribers() {
        return presenceSubscribers;
    }

    /**
     * The set is stored by reference, and getPresenceSubscribers returns that same object.
     */
    void setPresenceSubscribers(final DynamicIntSet presenceSubscribersTemp) {
        this.presenceSubscribers = presenceSubscribersTemp;
    }

    /**
     * Return <code>String</code> containing name of authentication domain connected to when currently
     * authenticated
     * 
     * @return <code>String</code> containing name of authentication domain connected to when currently
     *         authenticated
     */
    public String getAuthDomain() {
        return authDomain;
    }

    void setAuthDomain(final String authDomain1) {
        this.authDomain = authDomain1;
    }

    /**
     * Return <code>String</code> containing hostname of server currently connected to
     * 
     * @return <code>String</code> containing hostname of server currently connected to
     */
    public String getServerHostname() {
        return serverHostname;
    }

    void setServerHostname(final String serverHostname1) {
        this.serverHostname = serverHostname1;
    }

    /**
     * Return <code>String</code> containing hostname of last client this user was connected to
     * 
     * @return <code>String</code> containing hostname of last client this user was connected to
     */
    public String getClientHostname() {
        return clientHostname;
    }

    /**
     * Return <code>String</code> containing this user's username
     * 
     * @return <code>String</code> containing this user's username
     */
    public String getUserName() {
        return userName;
    }

    void setClientHostname(final String clientHostname1) {
        this.clientHostname = clientHostname1;
    }

    /**
     * Return <code>String</code> containing the most-recent auth login
     * 
     * @return <code>String</code> containing the most-recent auth login
     */
    public String getAuthLogin() {
        return authLogin;
    }

    void setAuthLogin(final String authLogin1) {
        this.authLogin = authLogin1;
    }

    /**
     * Return <code>int</code> for most recent auth attempts of this user.
     * 
     * @return <code>int</code> for most recent auth attempts of this user
     */
    public int getAuthAttempts() {
        return authAttempts;
    }

    void setAuthAttempts(final int authAttempts1) {
        this.authAttempts = authAttempts1;
    }

    /**
     * Return the time of password expiration for date/time fields
     * 
     * @return <code>long</code> for time of password expiration for date/time fields
     */
    public long getAuthPasswordExpiration() {
        return authPasswordExpiration;
    }

    void setAuthPasswordExpiration(final long authPasswordExpiration1) {
        this.authPasswordExpiration = authPasswordExpiration1;
    }

    /**
     * Return <code>UserPasswordTypeAttribute</code> representing the most recently specified password
     * 
     * @return <code>UserPasswordTypeAttribute</code> representing the most recently specified password
     */
    public UserPasswordTypeAttribute getAuthPasswordType() {
        return authPasswordType;
    }

    void setAuthPasswordType(final UserPasswordTypeAttribute authPasswordType1) {
        this.authPasswordType = authPasswordType1;
    }

    /**
     * Return <code>String</code> representing hash of the most recently specified local password
     * 
     * @return <code>String</code> representing hash of the most recently specified local password
     */
    public String getAuthPasswordHash() {
        return authPasswordHash;
    }

    void setAuthPasswordHash(final String authPasswordHash1) {
        this.authPasswordHash = authPasswordHash1;
    }

    /**
     * Return <code>UserAuthTypeAttribute</code> representing most recently used authentication method
     * 
     * @return <code>UserAuthTypeAttribute</code> representing most recently used authentication method
     */
    public UserAuthTypeAttribute getAuthType() {
        return authType;
    }

    void setAuthType(final UserAuthTypeAttribute authType1) {
        this.authType = authType1;
    }

    /**
     * Return <code>long</code> for time of most recent authentication
     * 
     * @return <code>long</code> for time of most recent authentication
     */
    public long getAuthTime() {
        return authTime;
    }

    void setAuthTime(final long authTime1) {
        this.authTime = authTime1;
    }

    /**
     * Return <boolean> true if user is automaton
     * 
     * @return <boolean> true if user is automaton
     */
    public boolean isAutomaton() {
        return automaton;
    }

    void setAutomaton(final boolean automaton1) {
        this.automaton = automaton1;
    }

    /**
     * Return <boolean> true if user is an administrator
     * 
     * @return <boolean> true if user is an administrator
     */
    public boolean isAdmin() {
        return admin;
    }

    void setAdmin(final boolean admin1) {
        this.admin = admin1;
    }

    /**
     * Return <code>long</code> for time of this user's creation in a date/time field
     * 
     * @return <code>long</code> for time of this user's creation in a date/time field
     */
    public long getCreationTime() {
        return creationTime;
    }

    void setCreationTime(final long creationTime1) {
        this.creationTime = creationTime1;
    }

    /**
     * Return <code>UserAccountStatusAttribute</code> representing status of this user's account
     * 
     * @return <code>UserAccountStatusAttribute</code> representing status of this user's account
     */
    public UserAccountStatusAttribute getAccountStatus() {
        return accountStatus;
    }

    /**
     * Each status test compares against a single constant, so a null status makes all four return
     * false.
     */
    public boolean isActive() {
        return UserAccountStatusAttribute.ACTIVE.equals(accountStatus);
    }

    public boolean isPending() {
        return UserAccountStatusAttribute.PENDING.equals(accountStatus);
    }

    public boolean isDisabled() {
        return UserAccountStatusAttribute.DISABLED.equals(accountStatus);
    }

    public boolean isDenied() {
        return UserAccountStatusAttribute.DENIED.equals(accountStatus);
    }

    void setAccountStatus(final UserAccountStatusAttribute accountStatus1) {
        this.accountStatus = accountStatus1;
    }

    /**
     * get the display name of the user that approved this user
     */
    public String getApprovingUserName() {
        return approvingUserName;
    }

    void setApprovingUserName(final String approvingUserName1) {
        this.approvingUserName = approvingUserName1;
    }

    /**
     * set the userID of the user that approved this user
     */
    void setApprovingUserID(final int id) {
        approvingUserID = id;
    }

    public int getApprovingUserID() {
        return approvingUserID;
    }

    /**
     * is this user invisible
     */
    public boolean isInvisible() {
        return invisible;
    }

    void setInvisible(final boolean invisible1) {
        this.invisible = invisible1;
    }

    /**
     * is this user an external user
     */
    public boolean isExternal() {
        return external;
    }

    void setExternal(final boolean external1) {
        this.external = external1;
    }

    /**
     * Return <code>String</code> containing this user's first name
     * 
     * @return <code>String</code> containing this user's first name
     */
    public String getFirstName() {
        return firstName;
    }

    void setFirstName(final String firstName1) {
        this.firstName = firstName1;
    }

    /**
     * Return <code>String</code> containing this user's last name
     * 
     * @return <code>String</code> containing this user's last name
     */
    public String getLastName() {
        return lastName;
    }

    void setLastName(final String lastName1) {
        this.lastName = lastName1;
    }

    /**
     * Return <code>int</code> representing user's foreground (text) color preference
     * 
     * @return <code>int</code> representing user's foreground (text) color preference
     */
    public int getForegroundColor() {
        return foregroundColor;
    }

    void setForegroundColor(final int foregroundColor1) {
        this.foregroundColor = foregroundColor1;
    }

    /**
     * Return <code>int</code> representing user's background color preference
     * 
     * @return <code>int</code> representing user's background color preference
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    void setBackgroundColor(final int backgroundColor1) {
        this.backgroundColor = backgroundColor1;
    }

    /**
     * Return <code>String</code> containing name of user's department
     * 
     * @return <code>String</code> containing name of user's department
     */
    public String getDepartment() {
        return department;
    }

    void setDepartment(final String department1) {
        this.department = department1;
    }

    /**
     * Return <code>String</code> containing user's current email address
     * 
     * @return <code>String</code> containing user's current email address
     */
    public String getEmail() {
        return email;
    }

    void setEmail(final String email1) {
        this.email = email1;
    }

    /**
     * Return <code>String</code> containing user's location
     * 
     * @return <code>String</code> containing user's location
     */
    public String getLocation() {
        return location;
    }

    void setLocation(final String location1) {
        this.location = location1;
    }

    /**
     * Return <code>String</code> containing user's company
     * 
     * @return <code>String</code> containing user's company
     */
    public String getCompany() {
        return company;
    }

    void setCompany(final String company1) {
        this.company = company1;
    }

    /**
     * Return <code>String</code> containing user's telephone number
     * 
     * @return <code>String</code> containing user's telephone number
     */
    public String getTelephone() {
        return telephone;
    }

    void setTelephone(final String telephone1) {
        this.telephone = telephone1;
    }

    /**
     * Return <code>String</code> containing user's online presence message
     * 
     * @return <code>String</code> containing user's online presence message
     */
    public String getOnlinePresenceMessage() {
        return onlinePresenceMessage;
    }

    void setOnlinePresenceMessage(final String onlinePresenceMessage1) {
        this.onlinePresenceMessage = onlinePresenceMessage1;
    }

    /**
     * Return <code>String</code> containing user's away presence message
     * 
     * @return <code>String</code> containing user's away presence message
     */
    public String getAwayPresenceMessage() {
        return awayPresenceMessage;
    }

    void setAwayPresenceMessage(final String awayPresenceMessage1) {
        this.awayPresenceMessage = awayPresenceMessage1;
    }

    /**
     * Return <code>String</code> containing user's offline presence message
     * 
     * @return <code>String</code> containing user's offline presence message
     */
    public String getOfflinePresenceMessage() {
        return offlinePresenceMessage;
    }

    void setOfflinePresenceMessage(final String offlinePresenceMessage1) {
        this.offlinePresenceMessage = offlinePresenceMessage1;
    }

    /**
     * Return <code>java.util.TimeZone</code> object representing the user's time zone preference.
     * 
     * @return <code>java.util.TimeZone</code> object representing the user's time zone preference
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Returns true if this user is the SysProtoUser (userID 17).
     */
    public boolean isSystemProtoUser() {
        // These checks rest only on fixed userID values. For example, userID 16 is the system
        // admin user, userID 17 is the proto user, and userIDs 0 through 15 and all negative IDs
        // count as system users.
        return userID == 17;
    }

    /**
     * Returns true if this user is the SysAdminUser (userID 16).
     */
    public boolean isSystemAdminUser() {
        return userID == 16;
    }

    /**
     * Is this an internal system user (eg. bot), i.e. a user whose userID is 15 or less.
     */
    public boolean isSystemUser() {
        return userID <= 15;
    }

    /**
     * Get the user's ldapDN.
     * 
     * @return String
     */
    public String getLdapDn() {
        return ldapDN;
    }

    public void setLdapDN(final String dn) {
        this.ldapDN = dn;
    }

    void setTimeZone(final TimeZone timeZone1) {
        this.timeZone = timeZone1;
    }

    /**
     * Get the URI for this resource.
     * 
     * @return com.belbenex.foundation.URI
     */
    public URI getURI() {
        if (userURI == null) {
            // The URI is created on first use and then reused. It reads userID live from this
            // object, so it stays in step with the ID.
            userURI = new UserURI();
        }
        return userURI;
    }

    /**
     * <code>int</code> userID of this user.
     */
    public int getID() {
        return userID;
    }

    void setUserName(final String newName) {
        userName = UrlEncodeDecode.decode(newName);
    }

    /**
     * <code>CachedUser</code>s are equivalent if their <code>userID</code> values are equal.
     */
    public boolean equals(final Object o) {
        // Equality uses userID only, so two copies of the same user with different cached fields
        // compare equal. This matches hashCode.
        if (this == o) {
            return true;
        }

        if (!(o instanceof CachedUser)) {
            return false;
        }

        final CachedUser cachedUser = (CachedUser) o;

        if (userID != cachedUser.userID) {
            return false;
        }

        return true;
    }

    public String toString() {
        return super.toString() + " " + getUserName() + "/" + getID();
    }

    /**
     * <code>CachedUser</code>'s <code>hashCode()</code> is same as <code>userID</code> value.
     */
    public int hashCode() {
        // The hash is the userID itself, which is consistent with equals.
        return userID;
    }

    /**
     * This is an inner class, not a static one, so each URI is bound to its CachedUser and reads
     * that user's userID. Serializing it also carries the enclosing user.
     */
    class UserURI
            implements URI {
        static final long serialVersionUID = 2000L;

        private static final String SCHEME = "http";

        private static final String HOST = "localhost";

        /**
         * A port of -1 means no port, and buildUriString never appends one.
         */
        private static final int PORT = -1;

        private static final String PATH_PRE = "/user/";

        /**
         * A hash value of 0 means not yet computed, so a string whose hash is really 0 is
         * recomputed on every call.
         */
        private int hash;

        private String externalForm;

        protected UserURI() {
            // nothing to do
        }

        public int getUserID() {
            return userID;
        }

        public String getScheme() {
            return SCHEME;
        }

        public String getHost() {
            return HOST;
        }

        public int getPort() {
            return PORT;
        }

        public String getPath() {
            return PATH_PRE + userID;
        }

        public String toExternalForm() {
            if (externalForm == null) {
                externalForm = buildUriString();
            }
            return externalForm;
        }

        public String toString() {
            return toExternalForm();
        }

        public final int hashCode() {
            if (hash == 0) {
                // This is the hash of the same string that toExternalForm yields, so a UserURI
                // hashes like its external form.
                hash = buildUriString().hashCode();
            }
            return hash;
        }

        public final boolean equals(final Object o) {
            // Two UserURIs are compared by userID without building any strings.
            if (o instanceof UserURI) {
                return userID == ((UserURI) o).getUserID();
            }

            if (!(o instanceof URI)) {
                return false;
            }
            // Any other URI implementation is equal when its external form matches this one's
            // string exactly.
            final String ostr = ((URI) o).toExternalForm();

            final String thisExternalForm = toExternalForm();
            return thisExternalForm.equals(ostr);
        }

        private String buildUriString() {
            final StringBuffer buf = new StringBuffer();
            buf.append(SCHEME);
            buf.append("://");
            // No port is written here. getHost and getPath are called rather than the constants,
            // so the text always matches the accessors.
            buf.append(getHost());
            buf.append(getPath());
            return buf.toString();
        }

    }

    public boolean isSupportAdmin() {
        return supportAdmin;
    }

    public void setSupportAdmin(final boolean supportAdmin) {
        this.supportAdmin = supportAdmin;
    }

}
