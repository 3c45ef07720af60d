/*
 * Converts an SQUIT message into a SERVER_QUIT event carrying the first parameter, which is passed
 * both to the event constructor and as its event data. Any further parameters are ignored, and an
 * empty parameter list is only traced.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleSQUIT extends IRCAbstractHandler {

	public HandleSQUIT() {}

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		if (params.length < 1) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		} else {
			SMessagingEvent newEvent = new QUIT_SMessagingEvent(SMessagingEvent.SERVER_QUIT,params[0]);
			newEvent.setEventData(params[0]);
			session.serverMessagingEventCreated(newEvent);
		}
	}
}
