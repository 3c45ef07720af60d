package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handles the Wire Compliance Engine and system compliance messages
 * coming back from the chat server.
 *
 */
public class HandleCOMPLIANCE extends IRCAbstractHandler
{

    /**
     * Parameters are ignored; every COMPLIANCE message becomes one bare event after tracing.
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session, char[] message, String parameters[]){

        traceHandler.traceReceivedMessage(message);

        SMessagingEvent event = new SMessagingEvent(SMessagingEvent.SERVER_COMPLIANCE);

        session.serverMessagingEventCreated(event);
    }

}
