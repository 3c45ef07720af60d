/*
 * Turns an unprefixed NICK line into events for a user resolved from the login or UID field: a
 * login event first, then an active-nick event when the indicator is set. A line starting with ':'
 * is only traced, and a login or UID that resolves to no user is traced and produces a kill
 * request instead.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;

public class HandleNICK extends IRCAbstractHandler {

	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params) {
		
		/* Only the addition of a nick is handled; a prefixed message
		   (a nick change) is ignored.
		*/		
		
		if (data != null){
			// The first character of the raw line tells a prefixed line from an unprefixed one.
			if (data[0] == ':'){	// we ignore any nick changes
				traceHandler.traceIgnoredMessage("Ignoring unsupported nick-change request.", data);
			}
			else {
				this.addNewNick(session, data, params);
			}
		}
	}
	
	public void addNewNick(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params){
		
		// the active indicator is read from params[8]
		if (params == null  ||  params.length < 9){
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}

		String nick = params[0];
		// The login or UID field at index 4 is resolved to a User through the inherited getUser
		// helper.
		String loginOrUID = params[4];
		String activeIndicator = params[8];
		
		// Find relevant User
		User user = getUser(session, loginOrUID);
		if (user == null){
			traceHandler.traceUnknownUserMessage(nick, data);
			// The kill event carries the nick and a warning naming the unresolved login or UID,
			// and no login event follows.
			killUser(session, nick, "** WARNING: Unknown Login or UID: " + loginOrUID);
			return;
		}
		
		// The same endpoint, pairing the resolved user with the nick, is attached to both events
		// below.
		UserEndpoint endpoint = new UserEndpoint(user, nick);

		SMessagingEvent event = new SMessagingEvent(SMessagingEvent.USER_LOGIN_SUCCESSFUL);
		event.setContextUserEndpoint(endpoint);
		session.serverMessagingEventCreated(event);
		
		// "A ".trim() is "A", so only an exact "A" at params[8] adds the active-nick event;
		// calling equals on the literal also makes a null indicator count as inactive.
		if ("A ".trim().equals(activeIndicator)){
			event = new SMessagingEvent(SMessagingEvent.ACTIVE_NICK);
			event.setContextUserEndpoint(endpoint);
			session.serverMessagingEventCreated(event);
		}
	}
	
	private void killUser(
		IRCAbstractHandlerListener session,
		String nick,
		String msg){
	
		USER_ERROR_SMessagingEvent event =
			new USER_ERROR_SMessagingEvent(SMessagingEvent.USER_NEEDS_KILLING, nick, msg);
		session.serverMessagingEventCreated(event);
		
	}
}
