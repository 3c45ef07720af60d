/*
 * Emits a USER_QUIT event for the endpoint cached under the nick in params[0], tracing the line
 * instead when parameters are too few or the nick is unknown.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleQUIT extends IRCAbstractHandler {


	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params) {

		int len = params.length;
		// At least two parameters are required, though the event carries only the endpoint;
		// params[1] and later are never read.
		if (len < 2){
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}

		UserEndpoint userEP =
			session.getCache().getUserEndpoint(params[0]);
		if (userEP == null) {
			traceHandler.traceUnknownUserMessage(params[0], data);
			return;
		}

		SMessagingEvent newEvent =
			new SMessagingEvent(SMessagingEvent.USER_QUIT);
		newEvent.setContextUserEndpoint(userEP);
		session.serverMessagingEventCreated(newEvent);

	}

}
