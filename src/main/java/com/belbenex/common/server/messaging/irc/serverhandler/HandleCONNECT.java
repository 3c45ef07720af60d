package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handles the CONNECT command
 */
public class HandleCONNECT extends IRCAbstractHandler
{
    /**
     * Handle the CONNECT message event creation
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        // The event is built before the count is checked, so it may be sent with only some fields
        // set.
        ServerConnect_SMessagingEvent newEvent = new ServerConnect_SMessagingEvent();

        switch (parameters.length) {
        case 0:
            traceHandler.traceIncorrectNumOfParamsMessage(message);

            return;

        case 1:
            newEvent.setTargetServer(parameters[0]);

            break;

        // With two parameters the first is the target server and the second is the port.
        case 2:
            newEvent.setTargetServer(parameters[0]);
            setPort(newEvent, parameters[1], message);

            break;

        case 3:
            newEvent.setTargetServer(parameters[0]);
            setPort(newEvent, parameters[1], message);
            newEvent.setRemoteServer(parameters[2]);

            break;

        // Four or more parameters are traced, and an event with no fields set is still sent.
        default:
            // traced, but the event is still passed on
            traceHandler.traceIncorrectNumOfParamsMessage(message);

            break;
        }

        session.serverMessagingEventCreated(newEvent);
    }

    /**
     * Try to convert parameter to a port and set it on the event
     */
    private void setPort(
        ServerConnect_SMessagingEvent event, String portString, char[] data)
    {
        // A non-numeric port is traced and left unset, and the event is still sent without it.
        try {
            int port = Integer.parseInt(portString);
            event.setPort(port);
        } catch (NumberFormatException nfe) {
            traceHandler.traceNANMessage(data);
        }
    }
}
