package com.belbenex.foundation;

/**
 * Operations on user accounts and attributes; every call takes the caller's RequestToken and may
 * throw any Exception.
 */
public interface UserService extends PLService
{
    public void registerUser(RequestToken token, String userName, String password, UserAttribute keys[], Object values[])
        throws Exception;

    public void changePassword(RequestToken token, User user, String oldPassword, String newPassword)
        throws Exception;

    public void changeUserName(RequestToken token, User user, String newUserName)
        throws Exception;

    /**
     * Results arrive through the listener rather than a return value; keys selects which
     * attributes are fetched.
     */
    public void getUsersByName(RequestToken token, String names[], UserAttribute keys[], UserServiceListener listener)
        throws Exception;

    public void getUsersByURI(RequestToken token, URI ids[], UserAttribute keys[], UserServiceListener listener)
        throws Exception;

    public void getUsersByID(RequestToken token, int ids[], UserAttribute keys[], UserServiceListener listener)
        throws Exception;

    public void requestUserInfo(RequestToken token, User users[], UserAttribute keys[], UserServiceListener listener)
        throws Exception;

    /**
     * Like the lookups above, results are delivered to the listener.
     */
    public void requestAllUsers(RequestToken token, UserAttribute keys[], UserServiceListener listener)
        throws Exception;

    /**
     * Applies one key and value to every user in the array.
     */
    public void setAttribute(RequestToken token, User users[], UserAttribute key, Object value)
        throws Exception;

    /**
     * keys and values are parallel arrays for a single user.
     */
    public void setAttributes(RequestToken token, User user, UserAttribute keys[], Object values[])
        throws Exception;

    /**
     * addAttribute and removeAttribute take a single value, adding or removing that one value for
     * each listed user.
     */
    public void addAttribute(RequestToken token, User users[], UserAttribute key, Object value)
        throws Exception;

    public void removeAttribute(RequestToken token, User users[], UserAttribute key, Object value)
        throws Exception;

    /**
     * Subscribes to presence information of the given users.
     * @param token RequestToken that identifies the owner.
     * @param owner The User who establishes the subscription.
     * @param users array of Users.
     * @throws Exception
     */
    public void subscribe(RequestToken token, User owner, User users[])
        throws Exception;

    /**
     * Unsubscribes from presence information of the given users.
     * @param token RequestToken that identifies the owner.
     * @param owner The User who establishes the subscription.
     * @param users array of Users.
     * @throws Exception
     */
    public void unsubscribe(RequestToken token, User owner, User users[])
        throws Exception;

    public void addUserServiceListener(RequestToken token, UserServiceListener listener)
        throws Exception;

    public void removeUserServiceListener(RequestToken token, UserServiceListener listener)
        throws Exception;
} // interface UserService
