/*
 * Raises a SERVER_TRACE event for a TRACE message whose single parameter names a server the
 * session recognises, storing that name as the event data. A wrong parameter count or an unknown
 * server is traced and produces no event.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleTRACE extends IRCAbstractHandler {

	public HandleTRACE() {}

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		if (params.length != 1) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}
		if(!serverNameMatches(session, params[0])){
			traceHandler.traceUnknownServerMessage(params[0], data);
			return;
		}
		SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.SERVER_TRACE);
		newEvent.setEventData(params[0]);
		session.serverMessagingEventCreated(newEvent);
	}
}
