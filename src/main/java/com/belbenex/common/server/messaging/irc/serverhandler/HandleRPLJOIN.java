/*
 * Turns a join reply into a JOIN_GROUP_GRANTED or JOIN_GROUP_DENIED event for a cached user
 * endpoint. The parameters are the verdict, the nickname and a group list. The list is split with
 * getGroupNames, and each name is resolved through getGroup, falling back to newAdhoc for names
 * the session does not know. The groups are attached to the event and the event is passed to the
 * session.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;

import java.util.ArrayList;

public class HandleRPLJOIN extends IRCAbstractHandler
{

    public void handleCommandResponse( IRCAbstractHandlerListener session,
            char[] data, String[] params )
    {
        // At least three parameters are needed, with a non-null nickname; parameters beyond the
        // third are ignored.
        if ( params.length < 3 || params[1] == null )
        {
            traceHandler.traceIncorrectNumOfParamsMessage( data );
            return;
        }

        String nick = params[1];
        String canJoin = params[0];
        String groups = params[2];

        UserEndpoint userEP = session.getCache().getUserEndpoint( nick );
        if ( userEP == null )
        {
            traceHandler.traceUnknownUserMessage( nick, data );
            return;
        }

        SMessagingEvent newEvent = null;

        // Only the exact string T grants the join. Any other verdict, including a lowercase t,
        // produces a denial event that carries the same groups.
        if ( canJoin.equals( "T" ) )
        {
            newEvent = new SMessagingEvent( SMessagingEvent.JOIN_GROUP_GRANTED );
        }
        else
        {
            newEvent = new SMessagingEvent( SMessagingEvent.JOIN_GROUP_DENIED );
        }
        newEvent.setContextUserEndpoint( userEP );

        String[] requestedGroups = getGroupNames( groups );

        int groupCount = requestedGroups.length;

        ArrayList groupList = new ArrayList( groupCount );

        for ( int x = 0; x < groupCount; x++ )
        {
            Group joinedGroup = getGroup( session, requestedGroups[x] );

            if ( joinedGroup != null )
            {
                groupList.add( joinedGroup );
            }
            else
            {
                // unknown group: create an ad hoc one, name without its first character
                joinedGroup = newAdhoc( session, requestedGroups[x]
                        .substring( 1 ) );
                // Every requested name adds one entry, known or ad hoc. The event therefore lists
                // as many groups as getGroupNames returned.
                groupList.add( joinedGroup );
            }
        }

        // The cast holds because the typed EmptyGroupArray fixes the array type that toArray
        // returns.
        newEvent.setGroups( (Group[]) groupList.toArray( EmptyGroupArray ) );

        session.serverMessagingEventCreated( newEvent );
    }

}
