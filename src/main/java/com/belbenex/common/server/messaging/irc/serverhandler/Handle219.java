package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handle 219 - the message is only traced
 */
public class Handle219 extends IRCAbstractHandler
{
    private static final String ID =
        "$Id: Handle219.java,v 1.1, 2004-08-30 17:25:54Z, $";

    /**
     * Every 219 reply is traced as ignored, whatever its parameters, and no event reaches the
     * session.
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        // no need to enqueue, just trace
        traceHandler.traceIgnoredMessage(message);
    }
}
