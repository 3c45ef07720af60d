/*
 * Every RPLACTIVE line is traced as unexpected. No event is created and the parameters are not
 * read.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleRPLACTIVE extends IRCAbstractHandler {

	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params) {
		
		// Tracing is the whole effect of this handler on the session.
		traceHandler.traceUnexpectedMessage("Ignoring RPLACTIVE - group server should not receive these messages.",
											data);
	}

}
