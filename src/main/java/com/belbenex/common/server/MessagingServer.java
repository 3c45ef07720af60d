package com.belbenex.common.server;

import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.User;

import java.rmi.Remote;

/**
 * Each operation is performed on behalf of the caller identified by the RequestToken.
 */
public interface MessagingServer extends MessagingServerAdmin {
    /**
     * Log in user.
     *
     * @param requestToken the requestToken
     * @param signal       false if normal login
     */
    public PLService.StatusCode loginUser(RequestToken requestToken, boolean signal) throws Exception;

    /**
     * Log out user
     *
     * @param requestToken the requestToken
     */
    public void logoutUser(RequestToken requestToken) throws Exception;

    /**
     * Subscribe this client to the given destination.
     *
     * @param requestToken the requestToken
     * @param destination  the destination to subscribe to
     * @param listener     the listener
     */
    public void subscribe(RequestToken requestToken, Destination destination,
                          SubscriptionListener listener) throws Exception;

    /**
     * Unsubscribe this client to the given destination.
     *
     * @param requestToken the requestToken
     * @param destination  the destination to unsubscribe
     */
    public void unsubscribe(RequestToken requestToken, Destination destination) throws Exception;

    /**
     * Takes an array, so several invites can be cleared in one call.
     */
    public void clearGroupInvites(RequestToken requestToken, final Group[] groups) throws Exception;

    public Group[] listGroupInvites(RequestToken requestToken) throws Exception;

    public Group[] listLocalGroupSubscriptions(RequestToken requestToken) throws Exception;

    public Group[] listLocalGroupAdminSubscriptions(RequestToken requestToken) throws Exception;

    public User[] listLocalUserSubscriptions(RequestToken requestToken) throws Exception;

    /**
     * Send an array of messages to the server.
     *
     * @param requestToken the requestToken
     * @param messages     the messages
     */
    public Message[] sendMessages(RequestToken requestToken, Message[] messages) throws Exception;

    /**
     * Send one message to several destinations
     *
     * @param requestToken the requestToken
     * @param sender       the user who sends the message
     * @param destinations the destinations to send to
     * @param data         the message
     * @return array of messages
     */
    public Message[] sendMessage(
        RequestToken requestToken,
        User sender,
        Destination[] destinations,
        String data
    ) throws Exception;

    /**
     * The given message serves as the reference point for paging.
     */
    public Message[] requestMessagesBeforeMessage(
        RequestToken requestToken,
        Message time,
        int limit
    ) throws Exception;

    public Message[] requestMessagesAfterMessage(
        RequestToken requestToken,
        Message time,
        int limit
    ) throws Exception;

    /**
     * Queries across several destinations at once, capped by limit.
     */
    public Message[] requestMessagesAfterDate(
        RequestToken requestToken,
        Destination[] destinations,
        final long start,
        final int limit
    ) throws Exception;

    public Message[] requestMessagesBeforeDate(
        RequestToken requestToken,
        Destination[] destinations,
        final long start,
        final int limit
    ) throws Exception;

    public int requestMessageCount(final RequestToken requestToken, final Destination destination) throws Exception;


    /**
     * Creates an array of Message objects without sending them.
     */
    public Message[] createMessages(RequestToken caller, User sender, Destination[] destinations, String data) throws Exception;

    /**
     * Creates an array of alert Message objects.
     */
    public Message[] createAlertMessages(RequestToken caller, User sender, Destination[] destinations, String data) throws Exception;

    /**
     * Sets the given attribute on the given messages and returns the array of messages.
     *
     * @param caller     the caller changing the attributes
     * @param messages   array of message objects to set the attributes
     * @param attribName message attribute name
     * @param val        new value to be set for the messages
     */
    public Message[] setAttribute(RequestToken caller, Message[] messages, MessageAttribute attribName, Object val) throws Exception;

    /**
     * Extends Remote, so subscribe replies can be delivered back to the client over RMI.
     */
    public interface SubscriptionListener extends Remote {
        /**
         * Called when a subscribe reply is received.
         *
         * @param u the user
         * @param d the destination
         * @param s Success or Failure?
         */
        public void subscribeReplyRecieved(User u, Destination d, PLService.StatusCode s) throws Exception;
    }


}
