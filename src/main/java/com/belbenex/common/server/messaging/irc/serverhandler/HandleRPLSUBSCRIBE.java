/*
 * Turns a subscription reply into an event carrying the subscriber's new presence. Five parameters
 * arrive: a permanence flag, the user name, a tab-separated nickname list, a presence state name
 * and a state message. The state name is mapped to a UserPresenceAttribute, and the flag picks
 * CONTACT_ADDED or USER_SUBSCRIPTION_GRANTED. The nicknames that resolve to users become the
 * event's users before it is sent to the session.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.ServerMessagingUtils;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserPresenceAttribute;

import java.util.ArrayList;

public class HandleRPLSUBSCRIBE extends IRCAbstractHandler
{

    public void handleCommandResponse( IRCAbstractHandlerListener session,
            char[] data, String[] params )
    {
        // Exactly five parameters are required. The flag, user name and state name are trimmed,
        // while the nickname list and the state message keep their spacing.
        if ( params.length != 5 )
        {
            traceHandler.traceIncorrectNumOfParamsMessage( data );
            return;
        }

        String isPermanent = params[0].trim();
        String userName = params[1].trim();
        String stringNickList = params[2];
        String stateName = params[3].trim();
        String stateMsg = params[4];

        User user = null;

        user = getUser( session, userName );
        if ( user == null )
        {
            traceHandler.traceUnknownUserMessage( userName, data );
            return;
        }

        // An unrecognised state name ends handling with a trace, so no event is sent for that
        // reply.
        UserPresenceAttribute att = ServerMessagingUtils.getUserPresenceAttributeFromString( stateName );

        if ( att == null )
        {
            traceHandler.traceUnknownStateMessage( params[1], data );
            return;
        }

        // 'P' marks a permanent subscription, i.e. an added contact
        boolean isPerm = 'P' == isPermanent.charAt( 0 );

        // A flag starting with P, such as PERM, gives CONTACT_ADDED, and any other first character
        // gives USER_SUBSCRIPTION_GRANTED. Both events carry the same presence attribute and
        // message.
        RPLSUBSCRIBE_SMessagingEvent newEvent;
        if ( isPerm )
            newEvent = new RPLSUBSCRIBE_SMessagingEvent(
                    SMessagingEvent.CONTACT_ADDED, att, stateMsg );
        else
            newEvent = new RPLSUBSCRIBE_SMessagingEvent(
                    SMessagingEvent.USER_SUBSCRIPTION_GRANTED, att, stateMsg );

        // The context endpoint wraps the resolved user with a null second argument instead of
        // being looked up in the session cache.
        newEvent.setContextUserEndpoint( new UserEndpoint( user, null ) );

        String interestedNickList = stringNickList;

        String[] interestedNicks = getNicks( interestedNickList.replace(
                '\t', ',' ) );

        int nickCount = interestedNicks.length;

        ArrayList nickUsers = new ArrayList( nickCount );

        for ( int x = 0; x < nickCount; x++ )
        {
            // Unknown nicknames are silently dropped from the event's users.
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
