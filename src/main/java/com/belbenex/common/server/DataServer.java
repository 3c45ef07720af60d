/*
 * Declares the data server's operations for creating, looking up, renaming and changing attributes
 * of groups, users, messages and system-log entries, plus message queries by destination, date or
 * anchor message. Lookups pair their key (a name, URI, ID or attribute values) with an array of
 * desired attributes. Every method declares Exception, so a caller has to handle a failure from
 * any call. Listeners registered through addDataServerListener are typed as DataServerListener,
 * which receives DataServerEvent objects, and both registration calls take a RequestToken.
 */
package com.belbenex.common.server;

import com.belbenex.common.sql.GroupAttributeValuePair;
import com.belbenex.common.sql.MessageAttributeValuePair;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAttributeValuePair;

public interface DataServer extends DataServerAdmin {

    /**
     * The create methods take the acting user first, followed by the new object's details.
     */
    public Group newGroup(
        final User user,
        final String name,
        final GroupAttributeValuePair[] attributes
    ) throws Exception;

    public Message newMessage(
        final User creator,
        final Destination destination,
        final long creationDate,
        final String data, final MessageAttributeValuePair[] attributes) throws Exception;

    /**
     * Unlike newMessage, this takes a separate source user besides the acting user, and a result
     * string in place of data and attributes.
     */
    public Message newSysLog(
        final User user,
        final Destination destination,
        final User source,
        final long creationDate,
        final String res) throws Exception;

    public User newUser(
        final User user,
        final String name,
        final UserAttributeValuePair[] attributes
    ) throws Exception;

    /**
     * The single-object group lookups differ only in their key: a name, a URI or an int ID.
     */
    public Group getGroupByName(
        final String name,
        final GroupAttribute[] desiredAttributes
    ) throws Exception;

    public Group getGroupByURI(
        final URI uri,
        final GroupAttribute[] desiredAttributes
    ) throws Exception;

    public Group getGroupByID(
        final int groupID,
        final GroupAttribute[] desiredAttributes
    ) throws Exception;

    /**
     * Returns an array, since several groups can match the given attribute-value pairs.
     */
    public Group[] getGroupsByValues(
        GroupAttributeValuePair[] values,
        GroupAttribute[] desiredAttributes
    ) throws Exception;

    public Message getMessageByURI(
        final URI uri,
        final MessageAttribute[] desiredAttributes
    ) throws Exception;

    /**
     * Unlike the user and group ID lookups, a message ID is paired with a destination.
     */
    public Message getMessageByID(
        final int messageID,
        Destination destination,
        final MessageAttribute[] desiredAttributes
    ) throws Exception;

    public Message[] getMessagesByValues(
        MessageAttributeValuePair[] values,
        MessageAttribute[] desiredAttributes
    ) throws Exception;

    public User getUserByName(
        final String name,
        final UserAttribute[] desiredAttributes
    ) throws Exception;

    public User getUserByURI(
        final URI uri,
        final UserAttribute[] desiredAttributes
    ) throws Exception;

    public User getUserByID(
        final int userID,
        final UserAttribute[] desiredAttributes
    ) throws Exception;

    public User[] getUsersByValues(
        final UserAttributeValuePair[] values,
        final UserAttribute[] desiredAttributes
    ) throws Exception;

    /**
     * The system-log lookups take only an int ID and no desired-attribute array.
     */
    public Message getSysLogByUserID(final int userID) throws Exception;

    public Message getSysLogByGroupID(final int groupID) throws Exception;

    /**
     * The set methods take a calling user as well as the target, while the add and remove methods
     * below take only the target and the pair.
     */
    public Group setGroupAttribute(User caller, final Group group,
                                   final GroupAttributeValuePair val) throws Exception;

    public User setUserAttribute(final User caller, final User user, final UserAttributeValuePair val)
            throws Exception;

    public Group addGroupAttribute(final Group group,
                                   final GroupAttributeValuePair val) throws Exception;

    public User addUserAttribute(final User user, final UserAttributeValuePair val)
            throws Exception;

    public Group removeGroupAttribute(final Group group,
                                      final GroupAttributeValuePair val) throws Exception;

    public User removeUserAttribute(final User user, final UserAttributeValuePair val)
            throws Exception;

    /**
     * Both rename methods take the calling user, the target and the new name, and return the
     * updated object.
     */
    public User changeUserName(User caller, final User user, final String newName)
            throws Exception;

    public Group changeGroupName(User caller, final Group group, final String newName) throws Exception;

    /**
     * The date range is given as two long values for a single destination.
     */
    public Message[] requestMessagesWithinDateRange(
        final Destination destination,
        final long startDate,
        final long endDate
    ) throws Exception;

    /**
     * The before and after date variants take a single destination, a long start point and an int
     * limit.
     */
    public Message[] requestMessagesBeforeDate(
        final Destination destination,
        final long start,
        final int limit) throws Exception;

    public Message[] requestMessagesAfterDate(
        final Destination destination,
        final long start,
        final int limit) throws Exception;

    /**
     * The message parameter named time is the anchor point, so no destination or date is passed.
     */
    public Message[] requestMessagesBeforeMessage(final Message time, final int limit) throws Exception;

    public Message[] requestMessagesAfterMessage(final Message time, final int limit) throws Exception;

    /**
     * Counts messages for a single destination and returns an int.
     */
    public int requestMessageCount(final Destination destination) throws Exception;

    /**
     * Returns the server's domain.
     *
     * @return the server's domain
     */
    public URI getDomain() throws Exception;

    /**
     * Adds a listener for ServerEvents.
     *
     * @param requestToken the requestToken
     * @param l            the listener that is added
     */
    public void addDataServerListener(RequestToken requestToken, final DataServerListener l)
        throws Exception;

    /**
     * Removes a listener for ServerEvents.
     *
     * @param requestToken the requestToken
     * @param l            the listener that is removed
     */
    public void removeDataServerListener(RequestToken requestToken, final DataServerListener l)
        throws Exception;
}
