/*
 * Declares the messaging query server's read operations. These fetch messages by ID, by date
 * range, before or after a date or anchor message, and by count; they also fill in details for
 * messages already held, and return back-chat as text or as paged search results. Every call takes
 * a RequestToken first. The date and message variants accept desired attribute names as strings
 * and a withReplies flag, and the date variants take several destinations. Query listeners are
 * added and removed through methods that also take the token.
 */
package com.belbenex.common.server;

import com.belbenex.foundation.BackChatResultSet;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.RequestToken;

import java.util.Date;

public interface MessagingQueryServer extends MessagingQueryServerAdmin
{
	public Message[] getMessagesByID(RequestToken requestToken, Destination destination, int[] ids, MessageAttribute[] desirableAttr) throws Exception;

	/**
	 * These date-based queries take long values, while getBackChatMessages takes java.util.Date
	 * bounds.
	 */
	public Message[] requestMessagesWithinDateRange(RequestToken requestToken, Destination[] destinations, long startDate, long endDate, String[] desirableAttr,
			boolean withReplies) throws Exception;

	public Message[] requestMessagesBeforeDate(RequestToken requestToken, Destination[] destinations, long start, int limit, String[] desirableAttr,
			boolean withReplies) throws Exception;

	/**
	 * Overloaded: this form takes arrays of groups and message IDs, and the next form takes a
	 * single group and a single ID.
	 */
	public String getContextualBackChat(RequestToken requestToken, Group[] groups, int[] messageIds) throws Exception;

	public String getContextualBackChat(RequestToken requestToken, Group group, int messageId) throws Exception;

    /**
     * Combines filters (channel names, author, search string and date range) with paging by
     * pageSize and pageNo, plus flags for including groups, group admins, descending date order
     * and message IDs.
     */
    public BackChatResultSet getBackChatMessages(RequestToken requestToken, String[] channelNames, String authorName, String searchString, Date startDate, Date endDate, int pageSize, int pageNo, boolean includeGroups,
                                                 boolean includeGroupAdmins, boolean isDateDesc, boolean includeMessageIds) throws Exception;

	public Message[] requestMessagesAfterDate(RequestToken requestToken, Destination[] destinations, long start, int limit, String[] desirableAttr,
			boolean withReplies) throws Exception;

	/**
	 * Anchored on a message rather than on destinations, so no destination array is passed.
	 */
	public Message[] requestMessagesBeforeMessage(RequestToken requestToken, Message time, int limit, String[] desirableAttr,
			boolean withReplies) throws Exception;

	public Message[] requestMessagesAfterMessage(RequestToken requestToken, Message time, int limit, String[] desirableAttr,
			boolean withReplies) throws Exception;

	public int requestMessageCount(RequestToken requestToken, Destination destination) throws Exception;

	/**
	 * Takes messages the caller already holds, with a desired-attribute array, and returns Message
	 * objects.
	 */
	public Message[] requestMessageInfo(RequestToken requestToken, Message[] messages, MessageAttribute[] desirableAttr) throws Exception;

	/**
	 * Adds a listener for ServerEvents.
	 *
	 * @param requestToken the requestToken
	 * @param listener     the listener that is added
	 */
	public void addMessagingQueryServerListener(RequestToken requestToken, MessagingQueryServerListener listener) throws Exception;

	/**
	 * Removes a listener for ServerEvents.
	 *
	 * @param requestToken the requestToken
	 * @param listener     the listener that is removed
	 */
	public void removeMessagingQueryServerListener(RequestToken requestToken, MessagingQueryServerListener listener) throws Exception;
}
