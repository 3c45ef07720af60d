/*
 * Turns a server custodian message into a CUSTODIAN_SMessagingEvent of type SERVER_CUSTODIAN. The
 * event carries the first parameter as the custodian server's name and ignores any extra
 * parameters. An empty parameter list is traced and dropped.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handles the Server Custodian messages
 * coming back from the chat server.
 *
 */
public class HandleCUSTODIAN extends IRCAbstractHandler
{

    public void handleCommandResponse(IRCAbstractHandlerListener session, char[] message, String parameters[]){

        if(parameters.length < 1){
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        // This event's constructor takes the type as an argument, so SERVER_CUSTODIAN is supplied
        // here.
        CUSTODIAN_SMessagingEvent event =
                new CUSTODIAN_SMessagingEvent(SMessagingEvent.SERVER_CUSTODIAN, parameters[0]);
        session.serverMessagingEventCreated(event);
    }

}
