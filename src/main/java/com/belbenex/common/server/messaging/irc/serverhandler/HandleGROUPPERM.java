package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleGROUPPERM extends IRCAbstractHandler{

    /**
     * Receive a GROUPPERMS message. There are three possible
     * parameters:
     *    <per>   is the permissions string representing the user's view
     *            of the channel - ie what permissions s/he has for the
     *            channel;
     *    <controls> is the permissions string failing which the operation
     *            has not been allowed; and
     *    <typeString>  is a comma separated list of attributes of the
     *            channel.
     * Handling is left to the base class.
     */
    public void handleCommandResponse(IRCAbstractHandlerListener listener, char[] message, String[] parameters){

        // Only delegates to the base class; the parameter layout is described above, but nothing
        // here reads it.
        super.handleCommandResponse(listener,message,parameters);

    }

}
