package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * PONG is the response to a previously sent PING, received from a peer IRC server.
 * At most one parameter, the daemon name, is accepted.
 * <p>From RFC 2813:
 * <pre>
 *    Command: PONG
 * Parameters: &lt;server&gt; [&lt;server2&gt;]
 * </pre>
 * 
 * @see IRCAbstractHandler
 */
public class HandlePONG extends IRCAbstractHandler {

	/**
	 * Zero or one parameter is accepted; with zero the event carries a null daemon name.
	 */
	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params){
		
		int len = params.length;
		
		// A second server parameter is rejected outright rather than ignored.
		if (len > 1){
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}
		
		String daemonName = null;
		
		if (len > 0){
			daemonName = params[0];
		}
		
		PONG_SMessagingEvent event = new PONG_SMessagingEvent(SMessagingEvent.SERVER_PONG_RECEIVED,
															  daemonName);
		session.serverMessagingEventCreated(event);
		
	}

}
