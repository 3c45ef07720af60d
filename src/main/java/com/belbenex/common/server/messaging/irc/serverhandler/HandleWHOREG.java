/*
 * Turns a WHOREG response into a USER_LIST messaging event. The first parameter names a user
 * endpoint, which is looked up in the session cache. If it is found, the event takes that endpoint
 * as its context and is handed to the session listener.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleWHOREG extends IRCAbstractHandler
{

    public void handleCommandResponse(IRCAbstractHandlerListener session,
                                      char commandResponse[], 
                                      String params[])
    {
        int len = params.length;
        
        // Only the first parameter is read, so any extra parameters are ignored.
        if (len < 1)
        {
            traceHandler.traceIncorrectNumOfParamsMessage(commandResponse);
            return;
        }
	UserEndpoint userEP = 
	    session.getCache().getUserEndpoint(params[0]);

        // A name missing from the cache is traced as an unknown user, and no event is raised.
        if (userEP == null)
        {
            traceHandler.traceUnknownUserMessage(params[0], 
                                                 commandResponse);
            return;
        } 
        
        SMessagingEvent newEvent = 
            new SMessagingEvent(SMessagingEvent.USER_LIST);

        // now set the context
        newEvent.setContextUserEndpoint(userEP);
        // now send
        session.serverMessagingEventCreated(newEvent);
    } // handleCommandResponse

} // HandleWHOREG
