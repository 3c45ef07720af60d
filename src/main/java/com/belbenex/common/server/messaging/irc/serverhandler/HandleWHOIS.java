/*
 * Turns a three-part WHOIS message into a USER_WHOIS event. params[0] is the querying nick,
 * params[1] a server name and params[2] the queried nick. Each is checked in that order, and the
 * first failure is traced and stops processing. The two users are passed through addToTypedArray,
 * querying user first, and set on the event, with the server name as event data.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.foundation.FoundationUtils;
import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;

public class HandleWHOIS extends IRCAbstractHandler {

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		int len=params.length;

		if (len != 3) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}

		if (!nickExists(session, params[0])) {
			traceHandler.traceUnknownUserMessage(params[0], data);
			return;
		}

		if(!serverNameMatches(session, params[1])){
			traceHandler.traceUnknownServerMessage(params[1], data);
			return;
		}        

		if (!nickExists(session, params[2])) {
			traceHandler.traceUnknownUserMessage(params[2], data);
			return;
		}

		User queryingUser = getUserForNickname(session, params[0]);
		User queriedUser = getUserForNickname(session, params[2]);
		// Starting from an empty User[], each addToTypedArray call receives the User[] Class
		// object so its result can be cast back to User[].
		User[] users = new User[0];

		users = (User[])FoundationUtils.addToTypedArray(	(userArrayClass==null ? (userArrayClass=classForName("[Lcom.belbenex.foundation.User;"))  : userArrayClass),queryingUser,users);
		users = (User[])FoundationUtils.addToTypedArray(	(userArrayClass==null ? (userArrayClass=classForName("[Lcom.belbenex.foundation.User;"))  : userArrayClass),queriedUser,users);

		SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.USER_WHOIS);

		// The gathered array is combined with whatever users the new event already reports.
		newEvent.setUsers((User[])FoundationUtils.addToTypedArray(	(userArrayClass==null ? (userArrayClass=classForName("[Lcom.belbenex.foundation.User;"))  : userArrayClass),users,newEvent.getUsers()));

		newEvent.setEventData(params[1]);
		session.serverMessagingEventCreated(newEvent);
	}
	
	/**
	 * Class object for User[], resolved by its JVM name on first use and reused afterwards.
	 */
	static Class userArrayClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}	
}
