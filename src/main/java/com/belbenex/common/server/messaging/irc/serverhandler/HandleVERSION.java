/*
 * Raises a ServerVersion event for a VERSION message with exactly two parameters, both of which
 * must name servers the session recognises. Unlike STATS, the two names may be equal. A failed
 * check is traced with the offending name.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleVERSION extends IRCAbstractHandler {
	public HandleVERSION() {}

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		int len = params.length;
		if (len != 2) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}
		if(!serverNameMatches(session, params[0])){
			traceHandler.traceUnknownServerMessage(params[0], data);
			return;
		}
		if(!serverNameMatches(session, params[1])){
			traceHandler.traceUnknownServerMessage(params[1], data);
			return;
		}
		ServerVersion_SMessagingEvent newEvent = new ServerVersion_SMessagingEvent(params[0],params[1]);
		session.serverMessagingEventCreated(newEvent);
	}
}
