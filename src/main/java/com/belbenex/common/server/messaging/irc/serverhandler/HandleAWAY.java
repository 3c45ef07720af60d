/*
 * Turns an AwayWarning (306) reply into an AWAY_WARNING event bound to a user endpoint. The first
 * parameter is the nick, resolved through the session cache, and an optional second becomes the
 * event data. Counts outside one to two, or an unknown nick, are traced and the message is
 * dropped.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handle AwayWarning(306) - pass on to session, who's listening
 */
public class HandleAWAY extends IRCAbstractHandler
{
    /**
     * Handle AwayWarning(306) - enqueue event
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        int len = parameters.length;

        //one or two params.
        if ((len < 1) || (len > 2)) {
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        UserEndpoint userEP = session.getCache().getUserEndpoint(parameters[0]);

        if (userEP == null) {
            traceHandler.traceUnknownUserMessage(parameters[0], message);
            return;
        }

        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.AWAY_WARNING);
        newEvent.setContextUserEndpoint(userEP);

        // With one parameter no event data is set here. For example, ["bob"] yields an event with
        // no text, while ["bob", "gone"] carries "gone".
        if (len == 2) {
            newEvent.setEventData(parameters[1]);
        }

        //enqueue to session
        session.serverMessagingEventCreated(newEvent);
    }
}
