/*
 * Turns a FailedToForceUserNick (443) reply into a USER_443 event. It validates and builds the
 * event exactly as Handle441 does, differing only in the event type. Two nicks and a channel must
 * all be known, and the first failed check traces the message and drops it.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.User;

/**
 * Handle FailedToForceUserNick(443) -
 */
public class Handle443 extends IRCAbstractHandler
{
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        // need 4 params
        if (parameters.length != 4) {
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        // check both nicks exist
        if (!nickExists(session, parameters[0])) {
            traceHandler.traceUnknownUserMessage(parameters[0], message);
            return;
        }

        if (!nickExists(session, parameters[1])) {
            traceHandler.traceUnknownUserMessage(parameters[1], message);
            return;
        }

        // channel exists
        if (!channelExists(session, parameters[2])) {
            traceHandler.traceUnknownChannelMessage(parameters[2], message);
            return;
        }

        // Each name has passed its existence check above, so these lookups resolve. Parameter
        // order is first nick, second nick, channel, then text.
        MAGroup channel = getGroup(session, parameters[2]);
        User invitingUser = getUserForNickname(session, parameters[0]);
        User invitedUser = getUserForNickname(session, parameters[1]);
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.USER_443);
        // Index 0 holds the first nick's user and index 1 the second's. Nothing else in the event
        // distinguishes them, so swapping the order changes the meaning.
        newEvent.setUsers(new User[] {
                invitingUser, invitedUser
            });
        newEvent.setGroups(new Group[] { channel });
        // The trailing fourth parameter becomes the event data as-is.
        newEvent.setEventData(parameters[3]);
        session.serverMessagingEventCreated(newEvent);
    }
}
