package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleERRPERM extends IRCAbstractHandler{

    /**
     * Receive a PERMITERROR message. This message type is returned
     * by the IRC server in response to a mod operation. Handling is
     * left to the base class.
     */
    public void handleCommandResponse(IRCAbstractHandlerListener listener, char[] message, String[] parameters){

        // Only delegates to the base class; the override adds no behaviour of its own.
        super.handleCommandResponse(listener,message,parameters);

    }

}
