/*
 * Turns an ACTIVE command into an ACTIVE_NICK_REQUESTED event tied to the sender's user endpoint.
 * Only the first parameter is used and any others are ignored. The message is traced and dropped
 * when no parameter arrived, when that parameter is null, or when the cache has no endpoint for
 * the nick.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handle ACTIVE - pass on to session, who's listening
 */
public class HandleACTIVE extends IRCAbstractHandler
{
    /**
     * Handle ACTIVE - enqueue event
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        int len = parameters.length;

        // need at least 1 param
        if (len <= 0) {
            // An array length is never negative, so this only catches an empty parameter array.
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        String nick = parameters[0];

        // A null nick is reported through traceError with the raw message text, separately from
        // the unknown-user case below, and never reaches the cache lookup.
        if (nick == null) {
            traceHandler.traceError(
                "HandleACTIVE:  Nick is null - " + new String(message));

            return;
        }

        UserEndpoint userEP = session.getCache().getUserEndpoint(nick);

        if (userEP == null) {
            traceHandler.traceUnknownUserMessage(nick, message);
            return;
        }

        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.ACTIVE_NICK_REQUESTED);
        newEvent.setContextUserEndpoint(userEP);
        session.serverMessagingEventCreated(newEvent);
    }
}
