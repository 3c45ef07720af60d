/*
 * Turns a SERVER command into a SERVER_COMMAND_RECEIVED event. The event carries the server name,
 * hop count, token and info taken from up to three parameters. It is sent to the session even when
 * the parameters were unusable.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleSERVER extends IRCAbstractHandler
{
    
	/** 
	 * Builds an event with the vector of params we get from IRC
	 */
    public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params)
    {
        // Extract all params that can be nicely handled
        String serverName = null;
        int hopCount = 0;
        String serverToken = null;
        String serverInfo = null;
        // Cases fall through: three parameters set info, hop count and name; two set hop count and
        // name; one sets only the name. For s1, 2, info all three fields are filled.
        switch(params.length)
        {
            // An empty parameter list is traced, yet the event is still built with a null name and
            // hop count 0. More than three parameters likewise leave every field at its default.
            case 0:
                traceHandler.traceIncorrectNumOfParamsMessage(data);
                break;
            case 3:
                serverInfo = params[2];
            case 2:
                // A hop count that is not a decimal integer throws NumberFormatException out of
                // the handler, so no event is sent.
                hopCount = Integer.parseInt(params[1]);
            case 1:
                serverName = params[0];
                break;
            default:
                break;
        }

        // serverToken is never assigned above, so it reaches the event as null.
        SMessagingEvent anEvent = new SERVER_SMessagingEvent(SMessagingEvent.SERVER_COMMAND_RECEIVED, 
                                                              serverName,
                                                              hopCount,
                                                              serverToken,
                                                              serverInfo);

        session.serverMessagingEventCreated(anEvent);
    }
}
