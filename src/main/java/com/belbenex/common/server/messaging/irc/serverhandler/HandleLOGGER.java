/*
 * Forwards a server LOGGER line to the session as a SERVER_LOGGER event that carries the line's
 * first parameter.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleLOGGER extends IRCAbstractHandler {

    public void handleCommandResponse(
                                      IRCAbstractHandlerListener session,
                                      char[] data,
                                      String params[]) {
        // Only params[0] is used; any further parameters are ignored.
        SMessagingEvent event = new LOGGER_SMessagingEvent(SMessagingEvent.SERVER_LOGGER, params[0]);
        session.serverMessagingEventCreated(event);
    }
}


// Eof ---
