/*
 * Handler whose response method accepts the session, raw data and parameters and leaves them
 * untouched, creating no event and tracing nothing.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleRPLWHOREGEND extends IRCAbstractHandler
{

    public void handleCommandResponse( IRCAbstractHandlerListener session,
            char[] data, String[] params )
    {
    }

}
