package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.ServerMessagingUtils;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.UserPresenceAttribute;

/**
 * This IRC message indicates that the user's presence state and presence message have changed.
 * It is passed on as a request to change the user's presence message.
 * <pre>
 * Command: MSGCH
 * Parameters: &lt;nickname&gt; &lt;user presence state&gt; &lt;user presence message&gt;
 * </pre>
 * @see IRCAbstractHandler
 */
public class HandleMSGCH extends IRCAbstractHandler {

	/**
	 * Requires at least three parameters; anything past the third is ignored. The nickname must
	 * already be in the session cache and the state must map to a presence attribute, otherwise
	 * the message is only traced and no event is created.
	 */
	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params) {

		int len = params.length;
		if (len < 3){
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}

		String nick = params[0];
		
		UserEndpoint userEP =
			session.getCache().getUserEndpoint(nick);
		if (userEP == null) {
			traceHandler.traceUnknownUserMessage(params[0], data);
			return;
		}

		String state = params[1];
		UserPresenceAttribute att =
			ServerMessagingUtils.getUserPresenceAttributeFromString(state);
		if (att == null) {
			traceHandler.traceUnknownStateMessage(params[1], data);
			return;
		}
		String message = params[2];
		
		MSGCH_SMessagingEvent newEvent =
			new MSGCH_SMessagingEvent(
					SMessagingEvent.USER_PRESENCE_MESSAGE_CHANGED_REQUEST,
					att, message);
		// The event is tied to the cached endpoint of the nick, so listeners act on that user
		// rather than on the session.
		newEvent.setContextUserEndpoint(userEP);
		session.serverMessagingEventCreated(newEvent);
	}

}
