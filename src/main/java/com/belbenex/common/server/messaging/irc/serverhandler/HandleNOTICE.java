package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * The IRC NOTICE message is used to send informative text messages.
 * <pre>
 *       Command: NOTICE
 *    Parameters: &lt;msgtarget&gt; &lt;text to be sent&gt;
 * </pre>
 * @see IRCAbstractHandler
 */

public class HandleNOTICE extends IRCAbstractHandler {

	/* With two parameters the first is the target and the second the text;
	with three parameters the second and third are used.
	*/
	public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params){
		String from;
		String textOfMessage;
		
		// With three parameters params[1] is taken as the sender and params[0] is skipped; with
		// two, params[0] is used. Any other count is only traced.
		if (params.length == 3)
		{
			from = params[1];
			textOfMessage = params[2];
		}
		else if (params.length == 2)
		{
			from = params[0];
			textOfMessage = params[1];
		}
		else
		{
			traceHandler.traceIncorrectNumOfParamsMessage(data);
			return;
		}
		
		// The text is attached as event data, not as a Message.
		NOTICE_SMessagingEvent newEvent = new NOTICE_SMessagingEvent(from);
		newEvent.setEventData(textOfMessage);
		session.serverMessagingEventCreated(newEvent);
		return;
	}

}
