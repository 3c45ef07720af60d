/*
 * Turns a server KILL line into a USER_KILLED event naming the killed and killing users, with the
 * optional comment as event data.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;

public class HandleKILL extends IRCAbstractHandler {
    public void handleCommandResponse(
                                      IRCAbstractHandlerListener session,
                                      char[] data,
                                      String params[]) {
        // :<sender> KILL <killee> <#comment> 
        int len = params.length;
        // Two or three parameters are accepted: sender, killed nick and an optional comment.
        if ((len < 2) || (len > 3)) {
            traceHandler.traceIncorrectNumOfParamsMessage(data);
            return;
        }
        UserEndpoint killingUser = session.getCache().getUserEndpoint(params[0]);
        UserEndpoint killedUser = session.getCache().getUserEndpoint(params[1]);
        if (killingUser == null) {
            traceHandler.traceUnknownUserMessage(params[0], data);
            return;
        }
        if (killedUser == null) {
            traceHandler.traceUnknownUserMessage(params[1], data);
            return;
        }
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.USER_KILLED);
        // The killed user is the context endpoint and the killer goes in the users array.
        newEvent.setContextUserEndpoint(killedUser);
        newEvent.setUsers( new User[] { killingUser.getUser() } );
        // Event data stays unset when no comment was sent.
        if (params.length > 2) {
            newEvent.setEventData(params[2]);
        }
        session.serverMessagingEventCreated(newEvent);
        
    }
}


// Eof ---
