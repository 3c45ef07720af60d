/*
 * Checks a peer's SVINFO time-sync parameters and, when its TS range covers version 3, reports a
 * successful server login. Exactly three numeric parameters are expected: current TS version,
 * minimum TS version and the peer's UTC time.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleSVINFO extends IRCAbstractHandler {

	public HandleSVINFO() {}

	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params) {
		int theirTSCurrent = 0;
		int theirTSMin = 0;
		long theirTSUTCTime = 0;
		SMessagingEvent anEvent;

		switch (params.length) {
			case 0:
			case 1:
			case 2:
				traceHandler.traceIncorrectNumOfParamsMessage(data);
				// Fewer than three parameters are traced; more than three fall to the default
				// branch and are ignored without a trace.
				break;

			case 3:
				try {
					theirTSCurrent = Integer.parseInt(params[0]);
					theirTSMin = Integer.parseInt(params[1]);
					theirTSUTCTime = Long.parseLong(params[2]);

					if (processTimeSync(theirTSCurrent, theirTSMin, theirTSUTCTime, data)) {
						anEvent = new SVINFO_SMessagingEvent(SMessagingEvent.SERVER_LOGIN_SUCCESSFUL,theirTSCurrent, theirTSMin, theirTSUTCTime);
						session.serverMessagingEventCreated(anEvent);
					}
				} catch (NumberFormatException nfe) {
					// Any field that fails to parse aborts the whole message, and no login event
					// is raised.
					traceHandler.traceNANMessage(data);
				}
				break;

			default:
				break;
		}
	}


	/**
	 * For example, min 1 and current 3 pass, while min 4 or current 2 fail and are traced as
	 * ignored. The UTC time is not checked here.
	 */
	private boolean processTimeSync(int theirTSCurrent, int theirTSMin, long theirTSUTCTime, char[] data) {
		boolean returnValue = true;

		// the peer's supported TS range must include version 3
		if (3 < theirTSMin || 3 > theirTSCurrent) {
			traceHandler.traceIgnoredMessage(data);
			returnValue = false;
		}

		return returnValue;
	}
}
