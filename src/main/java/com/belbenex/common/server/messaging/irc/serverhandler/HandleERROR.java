/*
 * Wraps the single parameter of an ERROR message in a SERVER_ERROR event as its event data and
 * passes it to the session. Any other number of parameters is traced and the message is dropped.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handle ERROR
 */
public class HandleERROR extends IRCAbstractHandler
{
    /**
     * Handle ERROR - post to queue
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        //need one
        if (parameters.length != 1) {
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.SERVER_ERROR);
        // The error text goes into the event as received, with no trimming or parsing.
        newEvent.setEventData(parameters[0]);
        session.serverMessagingEventCreated(newEvent);
    }
}
