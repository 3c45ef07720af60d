/*
 * Turns a FailedToDisinviteUserNick (441) reply into a USER_441 event carrying two users, one
 * channel and a trailing text. Checks run in a fixed order: parameter count, first nick, second
 * nick, then channel. The first failure traces the message and drops it, so the lookups below run
 * only once every name is known.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.User;

/**
 * Handle FailedToDisinviteUserNick(441) -
 */
public class Handle441 extends IRCAbstractHandler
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

        // The checks above make these lookups proceed. The parameters are read as inviting nick,
        // invited nick, channel, then free text.
        MAGroup channel = getGroup(session, parameters[2]);
        User invitingUser = getUserForNickname(session, parameters[0]);
        User invitedUser = getUserForNickname(session, parameters[1]);
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.USER_441);
        // The users are stored in parameter order, index 0 inviting and index 1 invited; position
        // is the only thing telling them apart in the event.
        newEvent.setUsers(new User[] {
                invitingUser, invitedUser
            });
        newEvent.setGroups(new Group[] { channel });
        // The fourth parameter is passed through unchanged as event data.
        newEvent.setEventData(parameters[3]);
        session.serverMessagingEventCreated(newEvent);
    }
}
