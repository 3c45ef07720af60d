/*
 * Wraps the single parameter of an ADMIN message in an ADMIN event as its event data and hands it
 * to the session. Any count other than exactly one is traced and the message dropped.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handle ADMIN
 */
public class HandleADMIN extends IRCAbstractHandler
{
    /**
     * Handle ADMIN - post to queue
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        //need one
        if (parameters.length != 1) {
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.ADMIN);
        // The text is passed through as received, with no trimming or parsing.
        newEvent.setEventData(parameters[0]);
        session.serverMessagingEventCreated(newEvent);
    }
}
