/*
 * Turns a presence-change reply into a USER_PRESENCE_CHANGED event. The first parameter names the
 * user whose presence changed, and the third is the new state, stored as event data. The second is
 * a tab-separated nickname list resolved with getUserForNickname. The changed user and the
 * resolved users are both merged into the event's users through FoundationUtils.addToTypedArray
 * before the event goes to the session.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.foundation.FoundationUtils;
import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;

import java.util.ArrayList;

public class HandleRPLPRESCH extends IRCAbstractHandler
{

    /**
     * Cached Class object for User[]. It is loaded on first use by classForName and reused by both
     * merge calls.
     */
    static Class userArrayClass;

    public void handleCommandResponse( IRCAbstractHandlerListener session,
            char[] data, String[] params )
    {
        if ( params.length < 3 )
        {
            traceHandler.traceIncorrectNumOfParamsMessage( data );
            return;
        }
        String userName = params[0];
        String state = params[2];

        User user = getUser( session, userName );

        if ( user == null )
        {
            traceHandler.traceUnknownUserMessage( userName, data );
            return;
        }

        SMessagingEvent newEvent = new SMessagingEvent(
                SMessagingEvent.USER_PRESENCE_CHANGED );

        // The first merge passes the User[] class, the changed user and the event's current users,
        // and stores the result as the event's users.
        newEvent.setUsers( (User[]) FoundationUtils.addToTypedArray(
                userArrayClass == null ? userArrayClass = classForName( "[Lcom.belbenex.foundation.User;" ) : userArrayClass,
                user, newEvent.getUsers() ) );

        newEvent.setEventData( state );

        String interestedNickList = params[1];

        String[] interestedNicks = getNicks( interestedNickList.replace(
                '\t', ',' ) );

        int nickCount = interestedNicks.length;

        ArrayList nickUsers = new ArrayList( nickCount );

        for ( int x = 0; x < nickCount; x++ )
        {
            // Nicknames with no matching user are skipped rather than traced.
            User intUser = getUserForNickname( session, interestedNicks[x] );
            if ( intUser != null )
            {
                nickUsers.add( intUser );
            }
        }

        // The second merge adds the interested users, as an Object[] from the raw list, on top of
        // the users set by the first merge.
        newEvent.setUsers( (User[]) FoundationUtils.addToTypedArray(
                userArrayClass == null ? userArrayClass = classForName( "[Lcom.belbenex.foundation.User;" ) : userArrayClass,
                nickUsers.toArray(), newEvent.getUsers() ) );

        session.serverMessagingEventCreated( newEvent );

    }

    /**
     * Loads a class by name and rethrows ClassNotFoundException as the unchecked
     * NoClassDefFoundError. This lets the inline lazy initializers above use it without a try
     * block.
     */
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
