package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.ServerMessagingUtils;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserPresenceAttribute;

/**
 * This IRC message originates from the user and indicates that the user's presence and status message have changed.
 * It is passed on as a request to change the user's presence.
 * <pre>
 * Command: PRESCH
 * Parameters: &lt;nickname&gt; &lt;user presence&gt; [&lt;user presence message&gt;]
 * </pre>
 * 
 * @see IRCAbstractHandler
 */
public class HandlePRESCH extends IRCAbstractHandler {

	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params) {
		
		// Only the nick and state are required; the presence message is optional.
		int len = params.length;
		if (len < 2){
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

		// Without a ':' after the first character only the presence state is given.
		String message;
		// Scans the raw line from index 1 so that a leading prefix ':' does not count; only a
		// later ':' marks trailing message text.
		boolean setStateOnly
			= String.copyValueOf(data).indexOf(':', 1) == -1;
		if (setStateOnly){
			message = null;
		}
		else {
			// A presence message equal to the user's current one for this state is not passed on again.
			String message2 = null;
			User client = userEP.getUser();
			// Only AWAY, ONLINE and OFFLINE have a stored message; for any other state message2
			// stays null and the new message always passes.
			if (att == UserPresenceAttribute.AWAY){
				message2 = client.getAwayPresenceMessage();
			}
			else if (att == UserPresenceAttribute.ONLINE){
				message2 = client.getOnlinePresenceMessage();
			}
			else if (att == UserPresenceAttribute.OFFLINE){
				message2 = client.getOfflinePresenceMessage();
			}
			// params[2] is read when the raw line has a second ':' and the parser produced a third
			// parameter.
			if (len > 2 && params[2] != null){
				if (params[2].equals(message2)){
					message = null;
				}
				else {
					message = params[2];
				}
			}
			else {
				message = null;
			}
		}
		
		// A null message means the state is changed while the stored presence message is left as
		// it is.
		PRESCH_SMessagingEvent newEvent =
			new PRESCH_SMessagingEvent(
					SMessagingEvent.USER_PRESENCE_CHANGED_REQUEST,
					att, message);
		newEvent.setContextUserEndpoint(userEP);
		session.serverMessagingEventCreated(newEvent);
	}
}
