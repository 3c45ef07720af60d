/*
 * Turns a three-part TOPIC message (nick, channel, topic text) into a CHANNEL_TOPIC_CHANGED event.
 * The nick must map to a known endpoint and the channel must exist. The event then carries that
 * endpoint, the single matching group and the new topic as event data.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;

public class HandleTOPIC extends IRCAbstractHandler {

	public HandleTOPIC() {}

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		int len=params.length;
		// The user check runs first, so a message with both an unknown user and an unknown channel
		// is traced only as an unknown user.
		if (len==3) {
			UserEndpoint userEP = session.getCache().getUserEndpoint(params[0]);
			if (userEP==null){
				traceHandler.traceUnknownUserMessage(params[0], data);
			} else if (!channelExists(session, params[1])) {
				traceHandler.traceUnknownChannelMessage(params[1], data);
			} else {
				MAGroup group = getGroup(session, params[1]);
				SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.CHANNEL_TOPIC_CHANGED);
				newEvent.setContextUserEndpoint(userEP);
				newEvent.setGroups(new Group[]{group});
				newEvent.setEventData(params[2]);
				session.serverMessagingEventCreated(newEvent);
			}
		} else {
			traceHandler.traceIncorrectNumOfParamsMessage(data);
		}
	}
}
