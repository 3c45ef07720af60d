package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.ServerMessagingUtils;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Turns a WHOLOGIN line into a USER_INFO_REQUESTED event that names the registered user, the asker
 * as context, the filter text and the attributes wanted.
 */
public class HandleWHOLOGIN extends IRCAbstractHandler {

    // params: asker, registered user, filter request, tab-separated attribute names
    public void handleCommandResponse(IRCAbstractHandlerListener session, 
                                      char commandResponse[] , 
                                      String params[])
    {
        int len = params.length;
    
        // All four params are read below, so fewer than four is traced and dropped; extra params
        // are ignored.
        if (len < 4)
        {
            traceHandler.traceIncorrectNumOfParamsMessage(commandResponse);
            return;
        }

        // now get the actual attributes
        UserEndpoint asker = session.getCache().getUserEndpoint(params[0]);
        // The asker comes from the endpoint cache while the registered user is looked up through
        // getUser, so either can be missing on its own.
        User reg = getUser(session, params[1]);

        // the filter request
        String requestString = params[2];

        // now null check the results
        if (asker == null) 
        {
                traceHandler.traceUnknownUserMessage(params[0], 
                                                     commandResponse);
            return;
        } 

        // Both lookups run before either is checked, but the asker is reported first when both are
        // missing.
        if (reg == null)
        {
            traceHandler.traceUnknownUserMessage(params[1], 
                                                 commandResponse);
            
            return;
        } // if null

        // handle the user attribute names
        UserAttribute[] atts = parseAttNames(params[3]);

        // now create a message
        SMessagingEvent newEvent = 
            new SMessagingEvent(SMessagingEvent.USER_INFO_REQUESTED);

        // set the user being targetted to the actual user
        newEvent.setUsers(new User[] { reg });

        newEvent.setContextUserEndpoint(asker);

        // set actual filter request to the event
        newEvent.setEventData(requestString);

        // set the atts
        newEvent.setUserAtts(atts);

        // now transfer the data
        session.serverMessagingEventCreated(newEvent);

    } // handleCommandResponse

    /**
     * Splits on tabs and upper-cases each name before lookup, so matching ignores case; unknown
     * names are dropped, and an empty list gives an empty array, never null.
     */
    private UserAttribute[] parseAttNames(String namelist)
    {
        ArrayList names = new ArrayList();
        UserAttribute att = null;
        String attname;
        StringTokenizer tok = new StringTokenizer(namelist,"\t");
        while(tok.hasMoreTokens())
        {
            attname = tok.nextToken().toUpperCase();

            // now lookup to see if the attribute exists
            att = ServerMessagingUtils.getUserAttributeFromString(attname);

            // add it if it exists
            if (att != null)
                names.add(att);
        } // while more tokens

        // The typed array argument makes toArray return UserAttribute[] rather than Object[], so
        // the cast holds.
        return (UserAttribute[]) names.toArray(new UserAttribute[0]);
        
    } // parseAttNames

} // HandleWHOLOGIN
