package com.belbenex.foundation;

import java.util.TimeZone;

/**
 * A user as seen by the services. Many getters may return values from a cached subset rather than
 * stored data.
 */
public interface User extends Destination  {
	
	/**
	 *
	 * In many cases this object is not the one that will be stored in a database
	 * but will be cached object of subset of the contents.
	 *
	 *      
	 * @return current state of the user or null if not available
	 * 
	 */
	public UserPresenceAttribute	getCurrentPresenceState();
	
	/**
	 *
	 * In many cases this object is not the one that will be stored in a database
	 * but will be cached object of subset of the contents.
	 *
	 *      
	 * @return current presence message of the user or null if not available
	 * 
	 */
	public String					getCurrentPresenceMessage();
    
	/**
	 *
	 * @return the set of user IDs that are currently subscribed to presence state
	 * 
	 */
    public DynamicIntSet			getPresenceSubscribers();
    
    /**
     * Domain that authenticated the user.
     */
    public String					getAuthDomain();

    // may be null if user is external to this context or not known
    public String					getServerHostname();
    /**
     * Host of the client the user connects from.
     */
    public String					getClientHostname();
        
    public String					getUserName(); // this one is used to login. Not nesc. email

    /**
     *  Get the value for specified attribute. Note that almost all of the attributes 
     *  do not have to have their respective values assigned in the attributes list 
     *  (thus possibly save memory, but costing performance)
     *  @return value of object specified by the key or null if key not found
     */
    public Object                   getExtendedAttributeValue(UserAttribute userAttribute);

    /** Check if attribute is listed in the user attributes
     */
    public boolean                  hasExtendedAttribute(UserAttribute userAttribute);

    /**
     *  Add specific extended attribute and its value to the user's list of DB attributes and 
     *  set its value in a single operation (user will need write access to the attributes list).
     *  Can set a null value
     *  @return old value (if one existed)
     */
    public Object                   addExtendedAttribute(UserAttribute userAttribute, Object value);	

    /**
     *  Get the value for specified attribute of the user. All the attributes must
     *  be defined in the user table.
     *  @param userAttribute
     *  @return value of object specified by the key or null if key not found
     */
    public Object                   getAttributeValue(UserAttribute userAttribute);

    /**
     *  Check if attribute is listed in the user profile reserved attribytes and set its value
     */
    public boolean                  hasAttribute(UserAttribute userAttribute);

    // Used to authenticate the user
	public String					getAuthLogin();

    /* 
	 * in case of securID this is just a flag (AttemptNumberCLASSIC != AttemptNumberACE),
	 * not the same as invalid logon attempts.
	 * 
	 * */
	public int                      getAuthAttempts();
 
    /** 
     *  @return authenticated password expiration time
     */
	public long 					getAuthPasswordExpiration(); 

	/**
	 * Together with getAuthPasswordHash, this describes how the stored password is kept.
	 */
	public UserPasswordTypeAttribute			getAuthPasswordType();

	public String					getAuthPasswordHash();

	public UserAuthTypeAttribute				getAuthType(); //UNIX, NT, ACE

	/**
	 * Compare with getAuthPasswordExpiration, which also returns a long time.
	 */
	public long						getAuthTime();
    
    // whether user is an autonomous process rather than a real person
    public boolean					isAutomaton();
	
    // whether the user has administrative rights to change user profiles and such
    public boolean					isAdmin();
	
    // user creation time
    public long						getCreationTime();
    
    // whether user has an active account - set by admin
    public UserAccountStatusAttribute     getAccountStatus();
    /**
     * Shortcuts for the account status: each one tests a single UserAccountStatusAttribute value.
     */
    public boolean                  isActive();
    public boolean                  isPending();
    public boolean                  isDisabled();
    public boolean                  isDenied();
    
    // name of user who approved this user 
    public String                   getApprovingUserName();
    
	// ID of user who approved this user: -1 unknown, 0 default/root, else admin specific
    public int                      getApprovingUserID();
    
    
	/**
	 * Whether the user is hidden from others' view.
	 */
	public boolean                  isInvisible();
    
	/**
	 * Compare with getServerHostname, which may be null for users outside this context.
	 */
	public boolean                  isExternal();
	
    // first part of name
    public String					getFirstName();
    
    /**
     * Last part of the name, the counterpart of getFirstName.
     */
    public String					getLastName();

    /**
     * Colors are returned as plain ints.
     */
    public int						getForegroundColor();
    
    public int						getBackgroundColor();
    
    public String					getDepartment();
    
    public String					getEmail();

    public String			        getLocation();

    public String			        getCompany();
    
    public String					getTelephone();
    
    /**
     * Presence messages, one each for the online, offline and away states.
     */
    public String					getOnlinePresenceMessage();
    public String					getOfflinePresenceMessage();
    public String					getAwayPresenceMessage();
    
    public TimeZone					getTimeZone();
    
    /**
     * System-user flags; isSystemUser is the general case.
     */
    public boolean                  isSystemProtoUser();
    
    public boolean                  isSystemAdminUser();
    
    public boolean                  isSystemUser();    
   
    /**
     * Distinguished name, the key accepted by getUsersByDN.
     */
    public String                   getLdapDn();
    
    public boolean                  isSupportAdmin();

    /**
     * All attributes known for this user.
     */
    public UserAttribute[] getAllAttributes();
}
