/*
 * Turns a contact list request into a CONTACT_LIST_REQUEST event bound to the requesting user's
 * endpoint. The first parameter is the nick and any further parameters are ignored. An empty
 * parameter list, or a nick unknown to the session cache, is traced and the message dropped.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handle contact list
 */
public class HandleCONTACTLIST extends IRCAbstractHandler
{
    /** parameters should contain nick */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        int len = parameters.length;

        if (len < 1) {
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        String nick = parameters[0];
        UserEndpoint userEP = session.getCache().getUserEndpoint(nick);

        // A null endpoint means the cache has no entry for the nick, so no event is created.
        if (userEP == null) {
            traceHandler.traceUnknownUserMessage(nick, message);
            return;
        }

        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.CONTACT_LIST_REQUEST);
        newEvent.setContextUserEndpoint(userEP);
        session.serverMessagingEventCreated(newEvent);
    }
}
