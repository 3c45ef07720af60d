/*
 * Accepts server LMT lines but currently produces no event and no trace for them.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleLMT extends IRCAbstractHandler {
    
    /**
     * The body is empty, so both the raw line and the parameters are ignored.
     */
    public void handleCommandResponse(
                                      IRCAbstractHandlerListener session,
                                      char[] data,
                                      String params[]) {
        // TODO
        //    message SERVER_LMT    
        // :<sender> LMT 
    }
}


// Eof ---
