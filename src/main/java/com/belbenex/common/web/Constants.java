/*
 * Holds the string constants the web layer uses, mainly as names for request attributes, and
 * extends the common constants class so one import reaches both sets. Actions store and read
 * objects under these keys. For example, destination lookups publish the found groups and users
 * under GROUPS_KEY, GROUP_KEY, USERS_KEY and USER_KEY, and the upload action reads the signed-in
 * user from AUTH_USER_KEY. A key's value is only an attribute name, so what matters is that it
 * stays distinct from every other key used in the same scope; changing a value must be done in one
 * place, since writers and readers share the constant.
 */
package com.belbenex.common.web;

/**
 * This class has some static constants that are used by the web classes.
 *
 */
public class Constants extends com.belbenex.common.Constants{

    private static final String ID = "$Id: Constants.java,v 1.10, 2005-07-12 18:16:13Z, $";

    /**
     * Attribute name under which the authenticated User is expected in the request; the upload
     * action casts whatever is stored here to User.
     */
    public static final String AUTH_USER_KEY = "authenticated com.belbenex.foundation.User object";
    public static final String REQUEST_TOKEN_KEY = "com.belbenex.foundation.RequestToken";
    public static final String MISC_OBJECT_KEY = "some miscellaneous objects live here";
    public static final String ALL_USERS_KEY = "all com.belbenex.foundation.User objects";
    public static final String USER_KEY = "a single com.belbenex.foundation.User object";
    /**
     * Set by destination lookups to the full array of found users; a single match is also stored
     * under USER_KEY.
     */
    public static final String USERS_KEY = "com.belbenex.foundation.User objects";
    public static final String ALL_GROUPS_KEY = "all com.belbenex.foundation.Group objects";
    public static final String GROUP_KEY = "a single com.belbenex.foundation.Group object";
    /**
     * Set by destination lookups to the full array of found groups; a single match is also stored
     * under GROUP_KEY.
     */
    public static final String GROUPS_KEY = "com.belbenex.foundation.Group objects";
    public static final String ALL_MESSAGES_KEY = "all com.belbenex.foundation.Message[] objects";
    public static final String MESSAGE_KEY = "a single com.belbenex.foundation.Message object";
    public static final String MESSAGES_KEY = "com.belbenex.foundation.Message objects";
    public static final String BACKCHAT_RESULTS = "backchat results";    
    public static final String INVITES_KEY = "com.belbenex.foundation.Group invite objects";
    public static final String TIME_ZONE_KEY = "java.util.TimeZone";
    public static final String DEFAULT_AUTH_TYPE = "com.belbenex.foundation.UserAuthTypeAttribute";
    public static final String SAVED_REQUEST = "com.belbenex.common.web.util.SavedRequest";
    public static final String PATTERN_MATCHER = "org.apache.oro.text.perl.Perl5Util";
    public static final String EMPTY_OPTION = "empty";
    public static final String CHOOSE_OPTION = "choose";
    public static final String EXTERNAL_INTERNET_USER = "external_internet_user";
    public static final String EXTERNAL_INTERNET_URL = "external_internet_url";
    public static final String LOGIN_COOKIE = "DMA_LAST_LOGIN";
    public static final String DMA_TOKEN = "DMA_TOKEN";
    
	public static final String LCS_KEY = "LCS_KEY";
	public static final String USERGROUPS_KEY = "USERGROUPS_KEY";	

}
