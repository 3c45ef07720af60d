/*
 * Turns a SIOP reply into a CHANNEL_SIOP_VERSION event for a known group. The trimmed version text
 * is stored as event data and the group as the event's single group.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;

public class HandleSIOP extends IRCAbstractHandler
{

    public void handleCommandResponse( IRCAbstractHandlerListener session,
            char[] data, String[] params )
    {
        int numArgs = params.length;

        // One or two parameters are accepted: the group name and an optional version.
        if ( numArgs < 1 || numArgs > 2 )
        {
            traceHandler.traceIncorrectNumOfParamsMessage( data );
            return;
        }

        MAGroup group = getGroup( session, params[0] );

        if ( group == null )
        {
            // An unknown group is traced and the reply is dropped.
            traceHandler.traceUnknownChannelMessage( params[0], data );
            return;
        }

        String version = "";
        // A missing or null version leaves the event data as the initial empty string.
        if ( numArgs == 2 && params[1] != null )
        {
            version = params[1].trim();
        }

        SMessagingEvent newEvent = new SMessagingEvent(
                SMessagingEvent.CHANNEL_SIOP_VERSION );
        newEvent.setEventData( version );
        newEvent.setGroups( new Group[]
            { group, } );
        session.serverMessagingEventCreated( newEvent );

    }

}
