package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * This IRC message conveys the IRC &quot;server&quot; password and a
 * &quot;TS&quot; marker. Only when the marker is present is a pass event
 * created, carrying the password and the current UTC time.
 * <p>From RFC 2813:
 * <pre>
 * Command: PASS
 * Parameters: &lt;password&gt; &lt;version&gt; &lt;flags&gt; [&lt;options&gt;]
 * </pre>
 * @see IRCAbstractHandler
 */
public class HandlePASS extends IRCAbstractHandler {

	
	/**
	 * An event is created only for exactly two parameters whose second is "TS". One parameter is
	 * traced; zero or three or more are dropped silently with no trace.
	 */
	public void handleCommandResponse(
		IRCAbstractHandlerListener session,
		char[] data,
		String[] params){

		// Check if TS provided
		// <password> TS
		String password = null;
		boolean hasTSVal = false;
		long utcTime = 0;
		
		switch (params.length){
		case	2:
					// check timestamp
					hasTSVal = "TS".equals(params[1]);
					// The time is taken on receipt, not from the message, and is parsed as a
					// decimal long.
					utcTime = Long.parseLong(getCurrentUTCTimeString());
					password = params[0];
					break;
		case 	1:
					traceHandler.traceIncorrectNumOfParamsMessage(data);
					break;
		}
		
		// Only send the message if there is a timestamp provided, otherwise ignore
		if (hasTSVal){
			// hasTSVal is always true at this point.
			PASS_SMessagingEvent event = new PASS_SMessagingEvent(SMessagingEvent.SERVER_PASS_RECEIVED,
																  password,
																  hasTSVal,
																  utcTime );
			session.serverMessagingEventCreated(event);
		}
	}
	

}
