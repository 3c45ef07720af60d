/*
 * Checks a three-part STATS message and raises a ServerStats event. The first and third parameters
 * name servers that must differ and must both match servers the session knows. The middle
 * parameter becomes the event data.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleSTATS extends IRCAbstractHandler {

	public HandleSTATS() {}

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		int len=params.length;
		if (len != 3) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}

		// The same name at both ends is traced as a duplicate and dropped before either server
		// lookup.
		if (params[0].equals(params[2])) {
			traceHandler.traceDuplicateServerMessage(params[0], data);
			return;
		}
		if(!serverNameMatches(session, params[0])){
			traceHandler.traceUnknownServerMessage(params[0], data);
			return;
		}

		if(!serverNameMatches(session, params[2])){
			traceHandler.traceUnknownServerMessage(params[2], data);
			return;
		}
		ServerStats_SMessagingEvent newEvent = new ServerStats_SMessagingEvent(params[0],params[2]);
		newEvent.setEventData(params[1]);
		session.serverMessagingEventCreated(newEvent);
	}
}
