/*
 * Raises a SERVER_WALLOPS event with no data, but only when the message has no parameters; any
 * parameter at all is traced as a wrong count.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleWALLOPS extends IRCAbstractHandler {
	
	public HandleWALLOPS() {}

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		int len = params.length;
		if (len > 0) {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}
		
		SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.SERVER_WALLOPS);
		session.serverMessagingEventCreated(newEvent);
	}
}
