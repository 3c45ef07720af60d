/*
 * Raises a SERVER_TIME event for a TIME message with exactly one parameter naming a server the
 * session recognises, and stores that name as the event data. Any other parameter count or an
 * unknown server is traced and produces no event.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleTIME extends IRCAbstractHandler {

	public HandleTIME() {}

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		int len = params.length;
		if (len != 1) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}
		if(!serverNameMatches(session, params[0])){
			traceHandler.traceUnknownServerMessage(params[0], data);
			return;
		}

		SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.SERVER_TIME);
		newEvent.setEventData(params[0]);
		session.serverMessagingEventCreated(newEvent);
	}
}
