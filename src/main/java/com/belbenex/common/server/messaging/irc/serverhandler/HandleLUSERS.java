/*
 * Turns a server LUSERS line into a SYSTEM_STATS_ONLINE_SERVERS_USERS event for the requesting
 * nick. It only needs the first parameter to resolve to a known endpoint.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleLUSERS extends IRCAbstractHandler {

    public void handleCommandResponse(
                                      IRCAbstractHandlerListener session,
                                      char[] data,
                                      String params[]) {
        // :<sender> LUSERS <(user id)> 
        if (params.length < 1) {
            // An empty parameter array is traced and dropped; extra parameters are ignored.
            traceHandler.traceIncorrectNumOfParamsMessage(data);
            return;
        }
        UserEndpoint userEP = session.getCache().getUserEndpoint(params[0]);
        if (userEP == null) {
            traceHandler.traceUnknownUserMessage(params[0], data);
            return;
        }
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.SYSTEM_STATS_ONLINE_SERVERS_USERS);
        // The event carries no users or groups, only the requester as context endpoint.
        newEvent.setContextUserEndpoint(userEP);
        session.serverMessagingEventCreated(newEvent);
    }
}


// Eof ---
