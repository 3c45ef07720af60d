/*
 * Turns an INITCLIENT message into a CLIENT_VERSION event carrying the client's version text and
 * the user's endpoint. It needs at least two parameters, nick then version, and ignores any beyond
 * those. It traces and drops the message when too few arrive or the nick is unknown to the session
 * cache.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handle INITCLIENT -
 */
public class HandleINITCLIENT extends IRCAbstractHandler
{
    /** parameters should contain nick and version */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        int len = parameters.length;

        if (len < 2) {
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        UserEndpoint userEP = session.getCache().getUserEndpoint(parameters[0]);

        if (userEP == null) {
            traceHandler.traceUnknownUserMessage(parameters[0], message);
            return;
        }

        // The version is passed on as raw text and never parsed, so any format is accepted.
        String version = parameters[1];

        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.CLIENT_VERSION);
        newEvent.setEventData(version);
        newEvent.setContextUserEndpoint(userEP);
        session.serverMessagingEventCreated(newEvent);
    }
}
