/*
 * Turns a server INVITE line into one USER_INVITED event. It checks the parameter count, resolves
 * the inviter and invitee nicks and the channel name through the session cache, and hands the
 * event to the session. Every check runs before the event is built, so an invite that fails any of
 * them yields no event.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.User;

public class HandleINVITE extends IRCAbstractHandler {
    public void handleCommandResponse(
                                      IRCAbstractHandlerListener session,
                                      char[] data,
                                      String params[]) {
        // :<sender> INVITE <invitee> <channel>  
        int len = params.length;
        // Exactly three parameters are expected: sender, invitee and channel. Any other count is
        // traced and dropped.
        if (len != 3) {
            traceHandler.traceIncorrectNumOfParamsMessage(data);
            return;
        }
        // Only the invitee endpoint is checked for null here; the inviter endpoint is passed on
        // as found.
        UserEndpoint userEP = session.getCache().getUserEndpoint(params[0]);
        UserEndpoint invitedUserEP = session.getCache().getUserEndpoint(params[1]);
        // An unknown invitee ends the call silently, with no trace.
        if (invitedUserEP == null) {
            return;
        }
        if (!channelExists(session, params[2])) {
            traceHandler.traceUnknownChannelMessage(params[2], data);
            return;
        }
        
        MAGroup group = getGroup(session, params[2]);
        // The inviter becomes the context endpoint, the invitee is the event's single user and the
        // channel its single group.
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.USER_INVITED);
        newEvent.setContextUserEndpoint(userEP);
        newEvent.setUsers( new User[] {invitedUserEP.getUser() } );
        newEvent.setGroups( new Group[] { group } );
        session.serverMessagingEventCreated(newEvent);
    }
}


// Eof ---
