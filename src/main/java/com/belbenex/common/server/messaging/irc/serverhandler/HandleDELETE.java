/*
 * Turns a DELETE message into a USER_DELETED event holding the user named by the second parameter.
 * There is no count check, so callers must supply at least two parameters; the first is never
 * read. A name that getUser cannot resolve is traced and the message dropped.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;

/**
 * Handle user being deleted
 */
public class HandleDELETE extends IRCAbstractHandler
{
    /**
     * Handle DELETE(a non standard command)
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        // the user name is the second parameter
        String userName = parameters[1];
        User user = getUser(session, userName);

        if (user == null) {
            traceHandler.traceUnknownUserMessage(userName, message);
            return;
        }

        // The resolved user is the event's only content; the name string is not kept as event
        // data.
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.USER_DELETED);
        newEvent.setUsers(new User[] { user });
        session.serverMessagingEventCreated(newEvent);
    }
}
