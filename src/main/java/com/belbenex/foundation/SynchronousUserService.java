package com.belbenex.foundation;

import com.belbenex.foundation.config.ADConfiguration;

import java.io.Serializable;
import java.rmi.RemoteException;

public interface SynchronousUserService extends PLService {

	// invoke register user permutation, optionally bypass setting for auto approval 
	// and optionally assign a list of user attributes to be set for a new user during the registration
	public User registerUser(			RequestToken token, 
								 	   	String suggestedUserName, 
									   	String suggestedPassword,
									   	UserAttribute ua[],
									   	Object values[],
									   	boolean bypassAutoApprovalSetting,
									   	String[] bypassAutojoinGroups,
                                        String customEmail)
		throws Exception;


	/**
	 * Carries one user's arguments for bulkRegistration, mirroring the parameters of registerUser
	 * plus an identity. The arrays are stored as given, so a caller that later changes them
	 * changes this record too.
	 */
	public static class UserRegistrationData implements Serializable  
	{
		public String suggestedUserName; 
		public String suggestedPassword;
		public UserAttribute ua[];
		public Object values[];
		public boolean bypassAutoApprovalSetting;
		public String[] bypassAutojoinGroups;
		public String customEmail;
		public String identity;
		
		/**
		 * ua and values are passed on untouched; nothing here checks that they line up by index or
		 * that either is non-null.
		 */
		public UserRegistrationData(String suggestedUserName, 
				String suggestedPassword,
				UserAttribute ua[],
				Object values[],
				boolean bypassAutoApprovalSetting,
				String[] bypassAutojoinGroups,
				String customEmail,
				String identity)
		{
			this.suggestedUserName = suggestedUserName;			
			this.suggestedPassword = suggestedPassword;
			this.ua = ua;
			this.values = values;
			this.bypassAutoApprovalSetting = bypassAutoApprovalSetting;
			this.bypassAutojoinGroups = bypassAutojoinGroups;
			this.customEmail = customEmail;
			this.identity = identity;
		}
	}
	
	/**
	 * Per-index outcome of a bulk registration. Slot i of users and errors belongs to slot i of
	 * the input data array.
	 */
	public static class UserRegistrationResult implements Serializable 
	{
		private User users[];
		private Exception errors[];
		private boolean success;
		private int errorcount;
		
		/**
		 * Both arrays are sized by count, so every index passed to the setters and getters must
		 * lie in 0..count-1. Any other index throws ArrayIndexOutOfBoundsException.
		 */
		public UserRegistrationResult(int count) {
			users = new User[count];
			errors = new Exception[count];
		}
		public void setResult(int idx, User u) {
			users[idx] = u;
		}
		/**
		 * errorcount goes up on every call, even for an index that already holds an error. Calling
		 * this twice for index 3 counts two errors against one slot.
		 */
		public void setError(int idx, Exception e) {
			errors[idx] = e;
			errorcount++;
		}
		public User getUser(int i) {
			return users[i];
		}
		public Exception getError(int i) {
			return errors[i];
		}
		/**
		 * This is the capacity given to the constructor, not the number of users actually set.
		 * Unset slots stay null.
		 */
		public int getCount() {
			return users.length;
		}
		public int getErrorCount() {
			return errorcount;
		}
		/**
		 * Starts false and changes only through setSuccess. Recording results or errors never sets
		 * it, so the producer must set it explicitly.
		 */
		public boolean isSuccessful() {
			return success;
		}
		public void setSuccess(boolean b) {
			this.success = b;
		}
	}	
	
	/**
	 * The returned result is indexed like data, so data[i] maps to getUser(i) and getError(i).
	 */
	public UserRegistrationResult bulkRegistration(
			RequestToken token, 
			UserRegistrationData[] data) throws Exception;
	
	// change password. Oldpass can be null or empty string in which case
	// it is interpreted as admin password change. This variant returns the user after the update
	public User changePassword(RequestToken token, 
                                          User forUser,
                                          String password,
                                          String newpassword) throws Exception;

	// like previous method, but the user is given by name
	public User changePassword(RequestToken token, 
                                          String userName,
                                          String password,
                                          String newpassword) throws Exception;
	
	// change the account status for one or more users and send an email with specified reason
	// this method returns updated users objects and requires that the user has admin rights
	// if email is not used for user information (custom authentication manager), the reason is ignored
	public User[] changeAccountStatus(   RequestToken token, 
		                                 User users[],
		                                 UserAccountStatusAttribute status,
		                                 String emailReason) throws Exception;
	
	
	// change user name for the user in arguments, usually you would want to pass the caller user object
	// for which a request was made to take action on, but the changed user name will be the one in 
	// the authentication token object, which is the one immediately used for all other service calls
	public boolean changeUserName(  RequestToken token, 
                                           User forUser,
                                           String newName) throws Exception;
	
	
	/**
	 * Takes the groups the user was autojoined to alongside the user.
	 */
	public void createDefaultPrefsFile(RequestToken token,
									   User forUser,
									   Group autojoined[])
		throws Exception;
	
	
	// batch cache state update method
	public PresenceState[] cacheNewState(  RequestToken token, 
                                                  PresenceState state[]) throws Exception;
	
	// batch method to update state of a user, works for any calling user
	public PresenceState[] cacheNewStateMessage(  RequestToken token, 
                                                         PresenceState state[]) throws Exception;
	
	// checks if the user name is taken by any domain, returns true if name is defined by any domain
	public boolean isUsernameDefined(RequestToken token, String username) throws Exception;
	
    // does not update the cached state for the user
    public User[] getUsersByID( RequestToken  token, 
                                       int           id[]) throws Exception;
    
    /**
     * Single-ID form of getUsersByID.
     */
    public User  getUserByID( RequestToken  token, 
                                     int           id) throws Exception;
                                             
	// returns server-local User objects for requested users, other information may not be valid.
	// If this service is provided by the local domain manager, it can also resolve through group membership
	// its contents may not be the same as that served by a _client_ domain manager
    public User[] getUsersByName( RequestToken    token, 
                                         String          name[]) throws Exception;

    /**
     * Single-name form of getUsersByName.
     */
    public User  getUserByName( RequestToken   token, 
                                       String           name) throws Exception;
                                       
	// returns cached copies of User object for requested users, if user records are maintained
	// by this domain (otherwise will return copy previously cached from a push message or by copy caching)
    public User[] getUsersByNameStartString( RequestToken   token, 
                                                    String         name) throws Exception;
                                  
	/**
	 * Each element of values is paired with the attribute at the same index of attributes, and
	 * compareType decides how they match.
	 */
	public User[] getUsersByValues( RequestToken              token, 
			                        Object                    values[],
			                        UserAttribute             attributes[],
			                        UserAttributeValuePair.CompareType  compareType)
		throws Exception;
	

    /**
     * Returns the given users filled in for the listed attributes.
     */
    public User[] requestUserInfo( RequestToken   token, 
                                          User              user[], 
                                          UserAttribute     attr[]) throws Exception;

    public User[] requestAllUsers( RequestToken   token, 
                                          UserAttribute     attr[]) throws Exception;
    
    /**
     * searchAttr narrows which users are returned.
     */
    public User[] requestAllUsers( RequestToken   token, 
                                          UserAttribute     attr[],
                                          UserAttributeValuePair searchAttr[]) throws Exception;
    
    /**
     * Returns all groups that the user is a member of. May return null if failed.
     */
    public Group[] getPermGroupsForUser(RequestToken token, int id)
		throws RemoteException;
    
    /**
     * Returns all groups that the user is an admin of. May return null if failed.
     */
    public Group[] getPermAdminGroupsForUser(RequestToken token, int id)
		throws RemoteException;
    
    
    /**
     * Works with isConfiguredForActiveDirectoryAttributes and getADConfiguration, which give finer
     * detail.
     */
    public boolean isConfiguredForActiveDirectory(RequestToken token) throws RemoteException;

    /**
     * Is the user service configured to maintain Active Directory specific atributes:
     * ACSName and MAILNickename currently
     */
    public boolean isConfiguredForActiveDirectoryAttributes(RequestToken token) throws RemoteException;

    public ADConfiguration getADConfiguration(RequestToken token) throws Exception;
    
    /**
     *  attempt to set the attribute value for multiple users, returns the array of users objects that have been modified
     * 
     *  @param user - optional if invoked on an in-domain user object, this will let the user change their profile
     *  @return modified users if able to do so
     */
    public User[] setAttribute(RequestToken token, User[] user, UserAttribute attr, Object value) throws Exception;
    
    /**
     *  attempt to set the attribute values for the user, returns the user object that has been modified
     * 
     *  @param user - optional if invoked on an in-domain user object, this will let the user change their profile
     *  @return modified users if able to do so
     */
    public User setAttributes(RequestToken token, User user, UserAttribute[] attrs, Object[] values) throws Exception;

    /**
     *  attempt to set the attribute value for user, returns the user object that has been modified
     * 
     *  @param user - optional if invoked on an in-domain user object, this will let the user change their profile
     *  @return modified users if able to do so
     */
    public User setAttribute(RequestToken token, User user, UserAttribute attr, Object value) throws Exception;
    
    
    /**
     * Returns presence states for the IDs subscribed to.
     */
    public PresenceState[] subscribe( RequestToken              token, 
                                             int                       subscriberID, 
                                             int                       subscribeToIDs[]) throws Exception;
                                             
    public void unsubscribe( RequestToken              token, 
                             User                      subscriber, 
                             User                      unsubscribeFrom[]) throws Exception;

	/**
	 * Listener registration goes through the token like every other call here, so it is subject to
	 * the same request context.
	 */
	public void addUserServiceListener(RequestToken token, UserServiceListener l) throws Exception;
	public void removeUserServiceListener(RequestToken token, UserServiceListener l) throws Exception;

    
    public User[] getUsersLikeName(  RequestToken    token, 
        String          name) throws Exception;
    
    // return users that are currently pending registration or moderation approval
    // you need users with "admin" rights to successfully execute this method
    public User[] getPendingUsers( RequestToken    token) throws Exception;

    // Look up a user by login name
    public User getUserByLogin( RequestToken   token, 
                                String         loginName) throws Exception;

    // returns server-local User objects for requested users, other information may not be valid.
    // If this service is provided by the local domain manager, it can also resolve through group membership
    // its contents may not be the same as that served by a _client_ domain manager
    public User[] getUsersByLogin( RequestToken    token, 
                                   String          loginNames[]) throws Exception;

    /**
     * Takes a User object rather than an ID.
     */
    public void synchronizeUser(RequestToken token, User u) throws Exception;

    // use with care
    public void updateAuthLogin(RequestToken token, 
                                int userID,
                                String authLogin,
                                UserAuthTypeAttribute authType) throws Exception;

	/**
	 * Batch lookup by directory distinguished name, the same kind of value User.getLdapDn returns.
	 */
	public User[] getUsersByDN(RequestToken token, String[] dns)
	    throws Exception;
}
