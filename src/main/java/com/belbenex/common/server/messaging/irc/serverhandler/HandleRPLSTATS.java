/*
 * Wraps the whole raw parameter array of a stats reply in a ServerStats_SMessagingEvent and hands
 * it straight to the session. The parameter count is not checked and no user is resolved.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleRPLSTATS extends IRCAbstractHandler
{
    private static final String ID = "$Id: HandleRPLSTATS.java,v 1.0, 2004-08-27 23:34:55Z, $";
    
    public HandleRPLSTATS()
    {
    }
    
	/** 
	 * Builds an event with the vector of params we get from IRC
	 */
    public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String[] params)
    {
       ServerStats_SMessagingEvent newEvent = new ServerStats_SMessagingEvent(params);
       session.serverMessagingEventCreated(newEvent);       
    }
}
