/*
 * Traces every COMPSTATUS message on arrival. If at least one parameter is present, the first is
 * wrapped in a COMPSTATUS_SMessagingEvent for the listener.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleCOMPSTATUS extends IRCAbstractHandler{

    public void handleCommandResponse(IRCAbstractHandlerListener listener,
            char[] message, String parameters[])
    {
        traceHandler.traceReceivedMessage(message);

        if(parameters.length < 1)
        {
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        // The event reads this text with Boolean.valueOf, so only "true" in any letter case gives
        // true. Anything else, including "1", reads as false.
        COMPSTATUS_SMessagingEvent event = new COMPSTATUS_SMessagingEvent(
                parameters[0]);
        listener.serverMessagingEventCreated(event);
    }

}
