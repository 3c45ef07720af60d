/*
 * Turns a contact-list reply into a CONTACT_LIST event. The first parameter names an endpoint that
 * is looked up in the session cache. The second is a tab-separated list of contacts. Each listed
 * name is resolved with getUser, and names that do not resolve are dropped. The resulting User
 * array is set as the event's users, and the event is handed to the session.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;

import java.util.ArrayList;

public class HandleRPLCONTACTLIST extends IRCAbstractHandler
{

    public void handleCommandResponse( IRCAbstractHandlerListener session,
            char[] data, String[] params )
    {
        // Exactly two parameters are required: the owner nickname and the contact list. Any other
        // count is traced and the reply is dropped.
        if ( params.length != 2 )
        {
            traceHandler.traceIncorrectNumOfParamsMessage( data );
            return;
        }

        UserEndpoint userEP = null;

        String stringUserList = params[1];

        String nickString = params[0].trim();
        userEP = session.getCache().getUserEndpoint( nickString );

        if ( userEP == null )
        {
            traceHandler.traceUnknownUserMessage( nickString, data );
            return;
        }

        SMessagingEvent newEvent = new SMessagingEvent(
                SMessagingEvent.CONTACT_LIST );
        newEvent.setContextUserEndpoint( userEP );

        String interestedUserList = stringUserList;

        if ( interestedUserList == null )
        {
            traceHandler.traceIgnoredMessage( data );
            return;
        }

        // tab separated list, turned into the comma separated form
        String[] interestedUsers = getNicks( interestedUserList.replace(
                '\t', ',' ) );

        int userCount = interestedUsers.length;

        ArrayList users = new ArrayList( userCount );

        for ( int x = 0; x < userCount; x++ )
        {
            // Names that getUser cannot resolve are skipped. A list of five names with one unknown
            // yields a four-element array.
            User intUser = getUser( session, interestedUsers[x] );
            if ( intUser != null )
            {
                users.add( intUser );
            }
        }

        // Passing the typed EmptyUserArray to toArray gives a User[] for the cast; the raw list
        // alone would return Object[].
        newEvent.setUsers( (User[]) users.toArray( EmptyUserArray ) );

        session.serverMessagingEventCreated( newEvent );

    }

}
