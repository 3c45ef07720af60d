/*
 * Turns a NoSuchNick (401) reply into a USER_401 event for the session. It needs exactly one
 * parameter, the nick, and resolves it through the session cache to a user endpoint before
 * creating the event. A wrong count or an unknown nick is traced and the message is dropped.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handle NoSuchNick(401) - pass on to session, who's listening
 */
public class Handle401 extends IRCAbstractHandler
{
    /**
     * Handle NoSuchNick(401) - enqueue event
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        int len = parameters.length;

        //need 1 params.
        if (len != 1) {
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        // A null result means the cache holds no endpoint for this nick, so no event can be tied
        // to a user.
        UserEndpoint userEP = session.getCache().getUserEndpoint(parameters[0]);

        if (userEP == null) {
            traceHandler.traceUnknownUserMessage(parameters[0], message);
            return;
        }

        // The event's only content is the endpoint; the nick itself is not stored as event data.
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.USER_401);
        newEvent.setContextUserEndpoint(userEP);
        session.serverMessagingEventCreated(newEvent);
    }
}
