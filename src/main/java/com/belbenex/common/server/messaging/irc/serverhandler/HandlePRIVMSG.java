/*
 * Delivers a PRIVMSG line as MESSAGE_RECEIVED events. The author comes from the cache and the
 * receiver list is split on commas and spaces. Each receiver gets its own message, with the same
 * timestamp and the text plus "\r\n", and with the alert marker removed. User receivers go through
 * processUserMessage and group receivers through processGroupMessage. Both split text longer than
 * MAX_MESSAGE_LENGTH into chunks and emit them in order.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.foundation.MessageImpl;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.foundation.Const;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.common.text.CharTokenizer;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.User;

/**
 * The IRC PRIVMSG message sends a chat message from one user to other users or channels.
 * Messages longer than {@link #MAX_MESSAGE_LENGTH} characters are passed on in chunks.
 * <pre>
 *       Command: PRIVMSG
 *    Parameters: &lt;nickname&gt; &lt;receiver&gt;{,&lt;receiver&gt;} &lt;text to be sent&gt;
 * </pre>
 * @see IRCAbstractHandler
 */
public class HandlePRIVMSG extends IRCAbstractHandler {

	protected static final Logger logger = LogFactory.getInstance("irc", HandlePRIVMSG.class);

	/**
	 * The chunk size counts the appended "\r\n", since that is added before any length check.
	 */
	static final int MAX_MESSAGE_LENGTH = 3740;

	/**
	 * Recursion peels off one chunk per call. For example, 8000 characters give chunks of 3740,
	 * 3740 and 520, emitted in that order. Each chunk keeps the original target, source and
	 * timestamp, and gets id 0.
	 */
	protected void processUserMessage(
		IRCAbstractHandlerListener session,
		UserEndpoint author,
		User user,
		Message msg) {

		String chat = msg.getContent();

		if (chat.length() > MAX_MESSAGE_LENGTH) {
			String part1 = chat.substring(0, MAX_MESSAGE_LENGTH);
			String part2 = chat.substring(MAX_MESSAGE_LENGTH);

			MessageImpl msgPart1 =
				new MessageImpl(
					0,
					msg.getTarget(),
					msg.getSource(),
					msg.getTimeStamp(),
					part1);
			// Of the original message's attributes, only ALERT_MESSAGE is carried over to the
			// chunks.
			if (msg.hasAttribute(MessageAttribute.ALERT_MESSAGE))
				msgPart1.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);

			MessageImpl msgPart2 =
				new MessageImpl(
					0,
					msg.getTarget(),
					msg.getSource(),
					msg.getTimeStamp(),
					part2);
			if (msg.hasAttribute(MessageAttribute.ALERT_MESSAGE))
				msgPart2.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);

			logger.warn("Long message from " + author + " to user " + msgPart1.getTarget().getID() + " - writing one chunk...");
			processUserMessageChunk(author,user,msgPart1,session);
			logger.warn("Recursing on " + part2.length() + " characters of long message from " + author + " to user " + msgPart2.getTarget().getID());
			processUserMessage(session, author, user, msgPart2); // recurse
		}
		else {
			logger.debug("Sending unchunked user message");
			processUserMessageChunk(author,user,msg,session);
		}

	}

	private void processUserMessageChunk(
		UserEndpoint author,
		User to,
		Message content,
		IRCAbstractHandlerListener session){

		SMessagingEvent newMessageEvent =	new SMessagingEvent(SMessagingEvent.MESSAGE_RECEIVED);
		newMessageEvent.setContextUserEndpoint(author);
		// For a private message the users array holds the author first and then the recipient.
		newMessageEvent.setUsers(new User[] { author.getUser(), to });
		newMessageEvent.setMessage(content);
		session.serverMessagingEventCreated(newMessageEvent);
	}

	/**
	 * This works the same way as processUserMessage, but each chunk is addressed to a group rather
	 * than a user.
	 */
	protected void processGroupMessage(
		IRCAbstractHandlerListener session,
		UserEndpoint author,
		Group channel,
		Message msg) {

		String chat = msg.getContent();

		if (chat.length() > MAX_MESSAGE_LENGTH) {
			String part1 = chat.substring(0, MAX_MESSAGE_LENGTH);
			String part2 = chat.substring(MAX_MESSAGE_LENGTH);

			MessageImpl msgPart1 =
				new MessageImpl(
					0,
					msg.getTarget(),
					msg.getSource(),
					msg.getTimeStamp(),
					part1);
			if (msg.hasAttribute(MessageAttribute.ALERT_MESSAGE))
				msgPart1.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);

			MessageImpl msgPart2 =
				new MessageImpl(
					0,
					msg.getTarget(),
					msg.getSource(),
					msg.getTimeStamp(),
					part2);
			if (msg.hasAttribute(MessageAttribute.ALERT_MESSAGE))
				msgPart2.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);

			logger.warn("Long message from " + author + " on channel " + msgPart1.getTarget().getID() + " - writing one chunk...");
			processGroupMessageChunk(author,channel,msgPart1,session);
			logger.warn("Recursing on " + part2.length() + " characters of long message from " + author + " on channel " + msgPart2.getTarget().getID());
			processGroupMessage(session, author, channel, msgPart2);
		}
		else {
			logger.debug("Sending unchunked group message");
			processGroupMessageChunk(author,channel,msg,session);
		}

	}

	private void processGroupMessageChunk(
		UserEndpoint author,
		Group to,
		Message content,
		IRCAbstractHandlerListener session){
		
		SMessagingEvent newMessageEvent =
			new SMessagingEvent(SMessagingEvent.MESSAGE_RECEIVED);
		newMessageEvent.setContextUserEndpoint(author);
		// Only the author goes in users here; the channel is carried in groups.
		newMessageEvent.setUsers(new User[] { author.getUser()});
		newMessageEvent.setGroups(new Group[] { to });
		newMessageEvent.setMessage(content);
		session.serverMessagingEventCreated(newMessageEvent);

	}

	/* Each receiver is one of: %<user id>, #<channel name>, $<group id>,
	 * or otherwise a user nickname.
	 */
	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params) {

		// Requires nick, receivers and text. A message from an author missing from the cache is
		// dropped.
		int len = params.length;
		if (len < 3){
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}

		boolean isAlert = false;
		
		String nick = params[0];
		UserEndpoint author = session.getCache().getUserEndpoint(nick);
		if (author == null) {
			return;
		}
		MessageImpl message = null;
		User user = null;
		MAGroup group = null;
		// One time value is shared by the messages for every receiver on this line.
		long time = System.currentTimeMillis();
		CharTokenizer chans = new CharTokenizer(params[1].toCharArray(),", ");
		
		if (params[2] == null) {
			// A null text is replaced in the params array itself, so the indexOf below gets a
			// non-null string.
			params[2] = "";
		}
		StringBuffer msgContent = new StringBuffer(params[2]);
		// CRLF goes on the end, so positions found in params[2] still match the same characters in
		// the buffer.
		msgContent.append("\r\n");
		
		// the alert marker is stripped from the content and turned into an attribute
		int alertCharIdx = params[2].indexOf(Const.ALERT_CHAR);
		
		// Only the first alert marker is removed, and that single removal is enough to mark every
		// receiver's message as an alert.
		if (alertCharIdx > -1){
			isAlert = true;
			msgContent.deleteCharAt(alertCharIdx);
		}
		
		while (chans.hasMoreTokens()){
			String token = String.valueOf(chans.getNextToken());
			
			if (token.startsWith("%")) {	// user private chat by id
				// The id after '%' goes through Integer.parseInt, which throws
				// NumberFormatException on non-numeric text and stops the remaining receivers.
				user = session.getCache().getUserByID(Integer.parseInt(token.substring(1)));

				message = new MessageImpl(0, user, author.getUser(), time, msgContent.toString());
				if (isAlert) message.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);
				
				processUserMessage(session, author, user, message);
			}
			else if (token.startsWith("#")) {	// named channel chat
				group = session.getCache().getGroupByName(token.substring(1));
				
				message = new MessageImpl(0, group, author.getUser(), time, msgContent.toString());
				if (isAlert) message.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);
				
				processGroupMessage(session, author, group, message);
			}
			else if (token.startsWith("$")) {	// group chat by id
				group = session.getCache().getGroupByID(Integer.parseInt(token.substring(1)));
				
				message = new MessageImpl(0, group, author.getUser(), time, msgContent.toString());
				if (isAlert) message.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);
				
				processGroupMessage(session, author, group, message);
			}
			else {	// user private chat by nick
				user = session.getCache().getUserByNickName(token);

				message = new MessageImpl(0, user, author.getUser(), time, msgContent.toString());
				if (isAlert) message.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);
				
				processUserMessage(session, author, user, message);
			}
		}
	}

}
