/*
 * Turns an unsubscribe reply into a CONTACT_REMOVED event. The first parameter is the user name,
 * resolved with getUser and wrapped in a new UserEndpoint as context. The second is a
 * tab-separated nickname list whose tabs become commas for getNicks. The resolved nicknames become
 * the event's users, and the event is sent to the session.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;

import java.util.ArrayList;

public class HandleRPLUNSUBSCRIBE extends IRCAbstractHandler
{

    public void handleCommandResponse( IRCAbstractHandlerListener session,
            char[] data, String[] params )
    {
        // Exactly two parameters are required; any other count is traced and the reply is dropped.
        if ( params.length != 2 )
        {
            traceHandler.traceIncorrectNumOfParamsMessage( data);
            return;
        }

        User user = null;

        String stringNickList = params[1];
        String usernameString = params[0].trim();

        user = getUser( session, usernameString );

        if ( user == null )
        {
            traceHandler.traceUnknownUserMessage( usernameString, data );
            return;
        }

        SMessagingEvent newEvent = new SMessagingEvent(
                SMessagingEvent.CONTACT_REMOVED );
        newEvent.setContextUserEndpoint( new UserEndpoint( user, null ) );

        String interestedNickList = stringNickList;
        // The null check comes after the event is built, so on a null list that event is discarded
        // and nothing reaches the session.
        if ( interestedNickList == null )
        {
            traceHandler.traceIgnoredMessage( data);
            return;
        }

        String[] interestedNicks = getNicks( interestedNickList.replace(
                '\t', ',' ) );

        int nickCount = interestedNicks.length;

        ArrayList nickUsers = new ArrayList( nickCount );

        for ( int x = 0; x < nickCount; x++ )
        {
            // Nicknames without a matching user are left out.
            User intUser = getUserForNickname( session, interestedNicks[x] );
            if ( intUser != null )
            {
                nickUsers.add( intUser );
            }
        }

        newEvent.setUsers( (User[]) nickUsers.toArray( EmptyUserArray ) );

        session.serverMessagingEventCreated( newEvent );


    }
}
