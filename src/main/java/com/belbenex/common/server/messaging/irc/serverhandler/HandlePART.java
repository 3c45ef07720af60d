/*
 * Emits one USER_PART event for a cached nick in params[0], with every channel in params[1..]
 * resolved to a group. An unknown nick or any unknown channel is traced and ends handling with no
 * event.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.MAGroup;

public class HandlePART extends IRCAbstractHandler {


	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params) {

		int len = params.length;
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
		
		// One slot per channel; for example, params of length 3 give two groups, filled from
		// params[1] and params[2].
		MAGroup[] groups =
			new MAGroup[len - 1];

		for (int i = 1; i < len; i++) {
			if (! channelExists(session, params[i])){
				traceHandler.traceUnknownChannelMessage(params[i], data);
				// This returns even when earlier channels resolved, so a part is never emitted for
				// only some of the channels.
				return;
			}
			else {
				groups[i -1] = getGroup(session, params[i]);
			}
		}

		SMessagingEvent newEvent =
			new SMessagingEvent(SMessagingEvent.USER_PART);
		newEvent.setContextUserEndpoint(userEP);
		newEvent.setGroups(groups);
		session.serverMessagingEventCreated(newEvent);
	}

}
