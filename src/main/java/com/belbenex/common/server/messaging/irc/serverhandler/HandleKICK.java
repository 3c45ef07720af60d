/*
 * Turns a server KICK line into a USER_KICKED event. Before building it, the code checks the
 * parameter count, that both nicks have endpoints and that the channel exists.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.User;

public class HandleKICK extends IRCAbstractHandler {
    public void handleCommandResponse(
                                      IRCAbstractHandlerListener session,
                                      char[] data,
                                      String params[]) {
        // :<sender> KICK <channel> <kicked> <(text)>  
        int len = params.length;
        // Four parameters are expected: sender, channel, kicked nick and text. The text is not
        // carried into the event.
        if (len != 4) {
            traceHandler.traceIncorrectNumOfParamsMessage(data);
            return;
        }
        UserEndpoint userEP = session.getCache().getUserEndpoint(params[0]);
        UserEndpoint kickedUserEP = session.getCache().getUserEndpoint(params[2]);
        // Both endpoints are looked up first, then the sender is checked before the kicked user,
        // so a line with two unknown nicks traces only the sender.
        if (userEP == null) {
            traceHandler.traceUnknownUserMessage(params[0], data);
            return;
        }
        if (kickedUserEP == null) {
            traceHandler.traceUnknownUserMessage(params[2], data);
            return;
        }
        if (!channelExists(session, params[1])) {
            traceHandler.traceUnknownChannelMessage(params[1], data);
            return;
        }
        
        MAGroup group = getGroup(session, params[1]);
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.USER_KICKED);
        // The kicked user is the context endpoint and the kicking sender is the event's user, the
        // reverse of the roles in INVITE.
        newEvent.setContextUserEndpoint(kickedUserEP);
        newEvent.setUsers( new User[] {userEP.getUser()} );
        newEvent.setGroups( new Group[] { group } );
        session.serverMessagingEventCreated(newEvent);
    }
}


// Eof ---
