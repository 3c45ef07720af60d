package com.belbenex.mdk;

import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserPresenceAttribute;
import com.belbenex.mdk.exception.AuthenticationException;
import com.belbenex.mdk.exception.FileAlreadyExistsException;
import com.belbenex.mdk.exception.FileDownloadFailedException;
import com.belbenex.mdk.exception.FileUploadFailedException;
import com.belbenex.mdk.exception.GroupAlreadyExistsException;
import com.belbenex.mdk.exception.InvalidGroupAttributesException;
import com.belbenex.mdk.exception.InvalidRangeException;
import com.belbenex.mdk.exception.InvalidUserAttributesException;
import com.belbenex.mdk.exception.MDKCompatibilityException;
import com.belbenex.mdk.exception.MDKConfigException;
import com.belbenex.mdk.exception.MDKConnectionException;
import com.belbenex.mdk.exception.MDKException;
import com.belbenex.mdk.exception.MessagingServerAccessException;
import com.belbenex.mdk.exception.NoSuchDestinationException;
import com.belbenex.mdk.exception.OperationNotPermittedException;
import com.belbenex.mdk.exception.RemoteServerAccessException;
import com.belbenex.mdk.exception.UserAlreadyExistsException;

import java.io.FileNotFoundException;

/**
 * The <code>MDK</code> interface encapsulates all services provided by the
 * Chat Server.
 * 
 * <p>
 * <h2> Blocking Synchronous API calls </h2>
 * 
 * MDK provides blocking synchronous API calls. E.g. createGroup and sendMessage.
 * This means that the control does not return to the caller of these
 * methods until the request is complete. If the caller has another activity
 * to perform which cannot wait until this call completes, the calls should
 * be made from a new thread.
 * 
 * <p>
 * <h2> onDisconnect and onReconnect </h2>
 * <a name="#onDisconnect_onReconnect">
 * The network connection can experience failures on several occasions. If a 
 * failure occurs while the MDK is connected to the server and no operation is 
 * in progress, then the MDK immediately signals the user application by calling
 * onDisconnect. Please note that onDisconnect callback can be called multiple 
 * times during a failure. In cases such as if the user application retries
 * connect, if the connection attempt fails, user application will again get
 * onDisconnected.
 * 
 * <p> If an operation is in progress, the operation either returns with an 
 * exception, or if there is an async callback which is expected in response to 
 * the request, the exception is notified to the user application in the 
 * callback. In this case, the user application has to retry connection, and 
 * upon receiving onReconnect, perform the operation again. The MDK will not 
 * attempt to retry the operation itself, as there are side effects. As an 
 * example, an MDK could have sent a group message to the server, not receiving 
 * a reply for some reason. Re-attempting send may result in the message being 
 * sent twice. Even if one would manage to detect this condition, the semantics 
 * of what should be done in that case need to be defined. As an example, it 
 * should not be expected that the MDK would remove the duplicate message.<p>
 * 
 * If no operation is in progress, upon receiving onDisconnect, 
 * the user application retries connect, till it receives onReconnect.<p>
 */
public interface MDK {
	/**
	 * Sets the configuration used by the MDK. During connect()
	 * MDKConfigException will be raised if mandatory configuration
	 * parameters are not specified.
	 */
    public void configure(MDKConfig config) throws MDKConfigException;

    
    /** 
     * Get the configuration specified
     * 
     * @return the MDK configuration
     */
    public MDKConfig getConfig();
	/**
	 * Connect to the server using the configuration specified
	 * 
	 * @throws MDKConfigException
	 * @throws AuthenticationException
	 * @throws RemoteServerAccessException
	 * @throws MessagingServerAccessException
	 */
	public void connect()
	throws MessagingServerAccessException, RemoteServerAccessException, 
	AuthenticationException, MDKConfigException;
	
	/**
     * At the end of the session, disconnect from the chat server
     *
     * @throws MDKException 
     */
    public void disconnect()
    throws MDKException;

    /**
     * Return the user object corresponding to the user who made the login.
     * 
     * @return the currently logged in user 
     */
    public User getMDKUser();

    /**
     * Creates user on the server.
     *
     * @param user_name name of the user
     * @param passwd password of the user
     * @param attrNames user attribute names
     * @param attrValues values corresponding to the specified names
     * @param password_change_required whether the user has to change the password
     * @throws UserAlreadyExistsException
     * @throws InvalidUserAttributesException 
     * @throws OperationNotPermittedException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attributes
     * @throws MDKConnectionException
     */
    public User createUser(String user_name, String passwd, UserAttribute[] attrNames, Object[] attrValues, boolean password_change_required)
    throws UserAlreadyExistsException, InvalidUserAttributesException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Users from local cache given user names, if not then go to server.
     * 
     * @return array of User objects
     * @throws OperationNotPermittedException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attributes
     * @throws MDKConnectionException
     */
    public User[] lookupUsers(String[] user_names, UserAttribute[] attrName)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Lookup users whose <code>attr</code> is equal to <code>attrVal</code>.
     *
     * @param attr user attribute name to be matched
     * @param attrVal corresponding user attribute value to be matched
     * @throws OperationNotPermittedException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     * @throws MDKConnectionException
     */
    public User[] lookupUsers(UserAttribute attr, Object attrVal)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;


    /**
     * Looks up users by name.
     *
     * @param user_names names of the users 
     */
    public User[] lookupUsers(String[] user_names)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;
   
    
    /**
     * Looks up a user by name.
     *
     * @param user_name name of the user 
     */
    public User lookupUser(String user_name)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;


    /**
     * Looks up a user by name.
     *
     * @param user_name name of the user, attribute name
     */
    public User lookupUser(String user_name, UserAttribute[] attrName)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Looks up a user by id.
     *
     * @param user_id id of the user 
     */
    public User lookupUser(int user_id)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;
    
    /**
     * Looks up a user by id.
     *
     * @param user_id id of the user, attribute name 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public User lookupUser(int user_id, UserAttribute[] attrName)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Update the attributes of the user.
     *
     * @param user user object of the user.
     * @param attrName user attribute names
     * @param attrVal values corresponding to the specified names
     * @throws NoSuchDestinationException 
     * @throws InvalidUserAttributesException 
     * @throws OperationNotPermittedException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attributes
     * @throws MDKConnectionException
     */
    public void updateUser(User user, UserAttribute[] attrName, Object[] attrVal)
    throws NoSuchDestinationException, InvalidUserAttributesException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;
    
    
    /**
     * Update an attribute of the given users.
     *
     * @param users users
     * @param attrName user attribute name
     * @param attrVal value of the user attribute
     * @throws NoSuchDestinationException 
     * @throws InvalidUserAttributesException 
     * @throws OperationNotPermittedException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     * @throws MDKConnectionException
     */
    public void updateUsers(User[] users, UserAttribute attrName, Object attrVal)
    throws NoSuchDestinationException, InvalidUserAttributesException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Changes the password of the logged in user.
     * 
     * @param old_passwd
     * @param new_passwd
     */
    public void changePassword(String old_passwd, String new_passwd)
    throws MDKException;

    /**
     * Sets the password of the given user.
     *
     * @param user - user
     * @param newPassword - new password
     * @throws MDKException
     */
    public void setPassword(User user, String newPassword)
    throws MDKException;

    /**
     * Changes the user name of the given user.
     *
     * @param user user
     * @param newName new name
     * @throws IllegalArgumentException
     * @throws OperationNotPermittedException
     * @throws MDKException
     */
    public void setUserName(User user, String newName) 
    throws IllegalArgumentException, OperationNotPermittedException, MDKException;
	
    /**
     * Resets the password of the given user.
     * 
     * @param user user 
     * @throws MDKException
     */
    public void resetPassword(User user)
    throws MDKException;
    
    /**
     * Removes users from the member list of a MAGroup
     *
     * @param maGroup
     * @param users
     * @throws OperationNotPermittedException 
     * @throws MDKException 
     */
    public void removeMembersFromGroup(MAGroup maGroup, int[] users)
    throws OperationNotPermittedException, MDKException;

    /**
     * Removes users from the list of Group Managers of a MAGroup
     *
     * @param maGroup
     * @param users
     * @throws MDKException
     * @throws OperationNotPermittedException
     */
    public void removeManagersFromGroup(MAGroup maGroup, int[] users)
    throws OperationNotPermittedException, MDKException;
    
    /**
     * Creates a new MAGroup
     *
     * @param group_name
     * @param attrName group attribute names
     * @param attrVal values corresponding to the specified names.
     * @throws OperationNotPermittedException 
     * @throws GroupAlreadyExistsException 
     * @throws InvalidGroupAttributesException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public MAGroup createMAGroup(
            String group_name, GroupAttribute[] attrName, Object[] attrVal)
    throws OperationNotPermittedException, InvalidGroupAttributesException, GroupAlreadyExistsException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Creates a new Group.
     *
     * @param group_name
     * @param attrName group attribute names
     * @param attrVal values corresponding to the specified names.
     * @throws OperationNotPermittedException 
     * @throws GroupAlreadyExistsException 
     * @throws InvalidGroupAttributesException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public Group createGroup(
            String group_name, GroupAttribute[] attrName, Object[] attrVal)
    throws OperationNotPermittedException, InvalidGroupAttributesException, GroupAlreadyExistsException, MDKConnectionException, MDKCompatibilityException;

    /**
     * This API provides interface for generating the list of Authorized Group
     * given names of the Authorized Group. Returns either MAGroup[] or null
     *
     * @param group_names Authorized Group name
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public MAGroup[] getGroups(String[] group_names)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * This API provides interface for generating the list of Groups
     * given names of the Groups. Returns either Group[] or null
     *
     * @param group_names Group names
     * @param attrListList group attributes to look up
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public Group[] lookupGroups(String[] group_names, GroupAttribute [] attrListList)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;
    
    /**
     * This API provides interface for generating the Authorized Group
     * given name of the Authorized Group. Returns either MAGroup or null
     *
     * @param group_name Authorized Group name
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public MAGroup getGroup(String group_name)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * This API provides interface for generating the Group
     * given name of the Group. Returns either Group or null
     *
     * @param group_name Group name
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public Group lookupGroup(String group_name, GroupAttribute [] attrListList)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    
    /**
     * This API provides interface for generating the Authorized Group
     * given group id of the Authorized Group. Returns either MAGroup or null
     *
     * @param group_id group id of the Authorized Group 
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public MAGroup getGroup(int group_id)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * This API provides interface for generating the Group
     * given group id of the Group. Returns either Group or null
     *
     * @param group_id group id of the Group id
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public Group lookupGroup(int group_id, GroupAttribute [] attrListList)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * This API provides interface to retrieve all groups
     *
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */	
    public Group[] getAllGroups()
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * This API provides interface to modify the information of Group.
     * This API can affect both the Group and the Authorized Group. If the said
     * Group is created as an Authorized Group user should have requisite
     * authority
     * 
     * @param group Group to be modified
     * @param attrNames group attribute names
     * @param attrVal values corresponding to the specified names
     * @throws NoSuchDestinationException 
     * @throws InvalidGroupAttributesException 
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public void updateGroup(Group group, GroupAttribute[] attrNames, Object[] attrVal)
    throws NoSuchDestinationException, InvalidGroupAttributesException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * This API provides interface to modify the information of Group.
     * This API can affect both the Group and the Authorized Group. If the said
     * Group is created as an Authorized Group user should have requisite
     * authority
     * 
     * @param groups array of Group to be modified 
     * @param groupAttrName group attribute name
     * @param groupAttrVal group attribute value
     * @throws NoSuchDestinationException 
     * @throws InvalidGroupAttributesException 
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public void updateGroups(Group[] groups, GroupAttribute groupAttrName, Object groupAttrVal)
    throws NoSuchDestinationException, InvalidGroupAttributesException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * This API is used to add users to the member list of an existing Group.
     * 
     * @param group Group to be added to
     * @param users user id array of users to be added
     * @throws OperationNotPermittedException 
     * @throws MDKException 
     */
    public void addMembersToGroup(Group group, int[] users)
    throws OperationNotPermittedException, MDKException;

    /**
     * This API is used to add users to the group manager list of an existing
     * Group.
     * 
     * @param group Group to be added to
     * @param users user id array of users to be added
     * @throws OperationNotPermittedException 
     * @throws MDKException 
     */
    public void addManagersToGroup(Group group, int[] users)
    throws OperationNotPermittedException, MDKException;

	/**
	 * This API requires appropriate authority. This API is used
	 * to set the category of a Group to another Group.
	 * 
	 * @param group 
	 * Group whose category is to be modified.
	 * @param category 
	 * Group category to which the specified Group needs to be associated.
	 * @throws OperationNotPermittedException When user is not authorized to perform this action.
	 * @throws MDKException
	 */
	public void setCategory(Group group, Group category)
			throws OperationNotPermittedException, MDKException;
	
	
	/**
	 * This API requires appropriate authority. This API is used to
	 * clear the category of the Group.
	 * 
	 * @param groupName 
	 * Group whose category needs to be cleared.
	 * @throws OperationNotPermittedException When user is not authorized to perform this action.
	 * @throws MDKException
	 */
	public void clearCategory(Group groupName)
			throws OperationNotPermittedException, MDKException;

    /**
     * joins group
     *
     * @param group_name name of Group to join
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     */
    public void joinGroup(String group_name)
    throws OperationNotPermittedException, MDKConnectionException;

    /**
     * leave group
     *
     * @param group_name name of Group to leave
     * @throws MDKConnectionException 
     */
    public void leaveGroup(String group_name)
    throws MDKConnectionException;

    /**
     * Send message to members of the specified entity.
     *
     * @param dest entity Destination 
     * @param msg message
     * @param alert set to true to alert users
     * @throws MDKConnectionException 
     * @throws OperationNotPermittedException 
     */
    public void sendMessage(Destination dest, String msg, boolean alert)
    throws OperationNotPermittedException, MDKConnectionException;

    /**
     * Sends user presence update message.
     * 
     * @param presence presence object
     * @throws MDKConnectionException 
     * @throws OperationNotPermittedException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public void updatePresenceState(UserPresenceAttribute presence)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Sends text update message for user presence.
     * 
     * @param presence presence object
     * @param msg presence message
     * @throws MDKConnectionException 
     * @throws OperationNotPermittedException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public void updatePresenceMessage(UserPresenceAttribute presence, String msg)
    throws OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Subscribes to events on the given user.
     * 
     * @param user user to subscribe for.
     * @throws MDKConnectionException 
     * @throws NoSuchDestinationException 
     * @throws OperationNotPermittedException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
   
    public void subscribe(User user)
    throws NoSuchDestinationException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

   /**
     * Gets <code>count</code> messages before <code>end_time</code> 
     * in descending order.
     * 
     * @param dest entity Destination list
     * @param end_time end time of the messages
     * @param count number of messages to fetch
     * @return array of Message objects
     * @throws MDKConnectionException 
     */
    public Message[] getMessagesBefore(Group dest[], long end_time, int count , String attrListList[], boolean forward_lookup)
    throws MDKConnectionException;
    
    /**
     * Gets <code>count</code> messages before <code>end_time</code> 
     * in descending order.
     * 
     * @param dest entity Destination list
     * @param end_time end time of the messages
     * @param count number of messages to fetch
     * @return array of Message objects
     * @throws NoSuchDestinationException 
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     */
    public Message[] lookupMessagesBefore(Destination dest[], long end_time, int count , String attrListList[], boolean forward_lookup)
    throws NoSuchDestinationException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;


    /**
     * Gets <code>count</code> messages after <code>start_time</code> 
     * in ascending order.
     * 
     * @param dest entity Destination list
     * @param start_time start time of the messages
     * @param count number of messages to fetch
     * @return array of Message objects
     * @throws MDKConnectionException 
     */
    public Message[] getMessagesAfter(Group dest[], long start_time, int count, String attrListList[], boolean forward_lookup)
    throws MDKConnectionException;

    /**
     * Gets <code>count</code> messages after <code>start_time</code> 
     * in ascending order.
     * 
     * @param dest entity Destination list
     * @param start_time start time of the messages
     * @param count number of messages to fetch
     * @return array of Message objects
     * @throws MDKConnectionException 
     * @throws OperationNotPermittedException 
     * @throws NoSuchDestinationException 
     * @throws InvalidRangeException 
     */
    public Message[] lookupMessagesAfter(Destination dest[], long start_time, int count, String attrListList[], boolean forward_lookup)
    throws NoSuchDestinationException, InvalidRangeException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;


    /**
     * Gets messages between <code>start_time</code> & <code>end_time</code>. 
     * 
     * @param dest entity Destination list
     * @param start_time start time of the messages
     * @param end_time end time of the messages
     * @return array of Message objects
     * @throws MDKConnectionException 
     */
    public Message[] getMessagesBetween(Group dest [], long start_time, long end_time, String attrListList[], boolean forward_lookup)
    throws MDKConnectionException;


    /**
     * Gets messages between start_time & end_time. 
     * 
     * @param dest entity Destination list
     * @param start_time start time of the messages
     * @param end_time end time of the messages
     * @return array of Message objects
     * @throws MDKConnectionException 
     * @throws OperationNotPermittedException 
     * @throws NoSuchDestinationException 
     * @throws InvalidRangeException 
     */
    public Message[] lookupMessagesBetween(Destination dest [], long start_time, long end_time, String attrListList[], boolean forward_lookup)
    throws InvalidRangeException, NoSuchDestinationException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Gets <code>count</code> messages before the specified message.
     * 
     * @param msg message
     * @param count number of messages to fetch
     * @return array of Message objects
     * @throws MDKConnectionException
     */
    public Message[] getMessagesBefore(Message msg, int count, String attrListList[], boolean forward_lookup)
    throws MDKConnectionException;
    /**
     * Gets <code>count</code> messages before the specified message.
     * 
     * @param msg message
     * @param count number of messages to fetch
     * @return array of Message objects
     * @throws NoSuchDestinationException 
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public Message[] lookupMessageBefore(Message msg, int count, String attrListList[], boolean forward_lookup)
    throws NoSuchDestinationException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;


    /**
     * Gets <code>count</code> messages after the specified message.
     * 
     * @param msg message
     * @param count number of messages to fetch
     * @return array of Message objects
     * @throws MDKConnectionException 
     */
    public Message[] getMessagesAfter(Message msg, int count, String attrListList[], boolean forward_lookup)
    throws MDKConnectionException;

    /**
     * Gets <code>count</code> messages after the specified message.
     * 
     * @param msg message
     * @param count number of messages to fetch
     * @return array of Message objects
     * @throws MDKConnectionException 
     * @throws OperationNotPermittedException 
     * @throws NoSuchDestinationException 
     * @throws InvalidRangeException 
     * @throws MDKCompatibilityException thrown if MDK is not upgraded to
     * 			 support the created attribute
     */
    public Message[] lookupMessagesAfter(Message msg, int count, String attrListList[], boolean forward_lookup)
    throws InvalidRangeException, NoSuchDestinationException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;


    /**
     * Adds MDKListener for listening various MDK events.
     * 
     * @param listener callback listener
     */
    public void addMDKListener(MDKListener listener);
    
    /**
     * Removes MDKListener.
     * 
     * @param listener callback listener
     */
    public void removeMDKListener(MDKListener listener);

    /**
     * <p>
     * Post the specified files to the given entity.
     * </p>
     *
     * @param prefix
     * prefix which contains the first level directory. Receiver can use these
     * directories to store files. If prefix is specified, this will be added
     * to receiver's prefix in the physical directory on receiver's local 
     * computer.
     * @param filePostVec files to post, each with its post text
     * @param dest entity Destination to post the file to
     * @param alert flag to generate alert
     * @throws FileNotFoundException
     * @throws FileUploadFailedException
     * @throws NoSuchDestinationException 
     * @throws OperationNotPermittedException 
     * @throws MDKConnectionException 
     * @return ID of the posted files and their post text keyed to the file
     * spec used internally for getting the files to client.
     */
    public String[] postFiles(String prefix, FilePost[] filePostVec, Destination dest, boolean alert)
    throws FileNotFoundException, FileUploadFailedException, NoSuchDestinationException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;
    
    /**
     * Same operation as the array form, with the prefix, posts, destination and alert flag taken
     * from one FilePostMessage. It declares the same exceptions.
     */
    public String[] postFiles(FilePostMessage filePostMsg)
    throws FileNotFoundException, FileUploadFailedException, NoSuchDestinationException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Declares FileAlreadyExistsException, so callers must be ready for the target name to be
     * already taken.
     */
    public void downloadFile(String id, String file_name)
    throws FileAlreadyExistsException, FileDownloadFailedException, OperationNotPermittedException, MDKConnectionException, MDKCompatibilityException;

    /**
     * Overloads clear cached data for one user, for one group, or for everything.
     */
    public void clearCache(User user);
    
    public void clearCache(Group group);
    
    public void clearCache();
    
    /**
     * Callback listener for handling incoming MDK events.
     * 
     */


    public interface MDKListener {
       /**
        * Callback for incoming group message.
        * 
        * @param from author of the message
        * @param to Group the message was sent to
        * @param msg message
        */
        
        public void onGroupMessage(User from, Group to, Message msg);       
            
        /**
         * Callback for incoming private message.
         * 
         * @param from author of the message
         * @param msg message
         */   
       public void onPrivateMessage(User from, Message msg);
 
       /**
        * Callback for file post message.
        * 
        * @param msg
        */
     	public void onFilePostMessage(FilePostMessage msg);
     	
       /**
        * Callback for user presence update.
        * 
        * @param user user who generated the update
        * @param presence presence object
        * @param msg presence message
        */
       public void onPresence(User user, UserPresenceAttribute presence, String msg);
       
       /**
        * Callback for joining users to group.
        * 
        * @param user joined user
        * @param group Group to which the user joined
        */
       public void onUserJoin(User user, Group group);
       
       /**
        * Callback when user gets kicked out of joined Group
        * 
        * @param user the user who is kicked
        * @param group Group from which the user is removed
        */
       public void onUserKicked(User user, Group group);
       
       /**
        * Callback for when user leaves the joined Group
        * @param user the user who left
        * @param group Group from which the user left
        */
       public void onUserLeft(User user, Group group);
       
       /**
        * Callback for asynchronous errors.
        * @param code error code
        * @param msg details of the error
        */       
       public void onError(int code, String msg);
       
       /**
        * Callback for properties changes of a Group.
        * 
        * @param group Group
        * @param property property which has changed
        * @param value new value of the changed property
        */
       public void onGroupChanged(Group group, GroupAttribute property, boolean value);
       
       /**
        * Callback for topic changed of a Group.
        * 
        * @param group Group
        * @param topic New group topic
        */
       public void onTopicChanged(Group group, String topic);
       
       /**
        * Callback for inviting a user to a Group.
        * 
        * @param group Group which the user was invited
        */
       public void onInvite(Group group);

       /**
        * Callback for change username of a user.
        * 
        * @param user
        * @param oldName Old username of the user
        * @param newName New Username of the user
        */
       public void onUserNameChanged(User user, String oldName, String newName);
       
       /**
        * Callback for adding a Group Manager to a Group.
        * 
        * @param group Group
        * @param user the new Group Manager
        */
       public void onGroupAdminAdded(Group group, User user);
       
       /**
        * Callback for removing a Group Manager from a Group.
        * 
        * @param group Group
        * @param user the removed Group Manager
        */
       public void onGroupAdminRemoved(Group group, User user);
       
       /**
        * Callback for creating a user.
        * 
        * @param user
        */
       public void onUserCreated(User user);
       
       /**
        * Callback for deleting a user.
        * 
        * @param user
        */
       public void onUserDeleted(User user);
       
       /**
        * Callback for disconnect from server. 
        * 
        */
       public void onDisconnect();
       
       /**
        * Callback for reconnect to server. 
        * 
        */
       public void onReconnect();
    }
}
