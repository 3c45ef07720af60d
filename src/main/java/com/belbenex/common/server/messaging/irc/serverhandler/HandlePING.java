/*
 * Passes the first PING parameter on as a ping event, or traces the line when there is no usable
 * first parameter.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/** IRC PING; the first parameter is passed on with the ping event.
 *
 * @see IRCAbstractHandler
 */
public class HandlePING extends IRCAbstractHandler {

	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params){
		
		// Parameters after the first are not read, and a null first parameter is treated like a
		// missing one.
		if ((params.length > 0) && (params[0] != null)){
			PING_SMessagingEvent event = new PING_SMessagingEvent(SMessagingEvent.SERVER_PING_RECEIVED,
																params[0]);
			session.serverMessagingEventCreated(event);
		}
		else {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
		}
	}

}
