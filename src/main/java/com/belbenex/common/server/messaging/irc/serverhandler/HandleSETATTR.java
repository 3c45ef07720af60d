/*
 * Turns an attribute-setting command into a USER_ATTRIBUTE_CHANGE_REQUEST event for a cached user
 * endpoint. The second parameter is split into parallel attribute-name and value arrays. Each name
 * is mapped to a UserAttribute, and each value is converted for that attribute by
 * ServerMessagingUtils. Accepted pairs become the event's attribute changes and rejected ones are
 * only traced; the event is sent to the session even if none were accepted.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.ServerMessagingUtils;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAttributeValuePair;

import java.util.ArrayList;
import java.util.List;

public class HandleSETATTR extends IRCAbstractHandler
{

    public void handleCommandResponse( IRCAbstractHandlerListener session,
            char[] data, String[] params )
    {

        String nick = null;

        if ( params.length != 2 )
        {
            traceHandler.traceIncorrectNumOfParamsMessage( data );
            return;
        }

        nick = params[0].trim();

        UserEndpoint userEP = session.getCache().getUserEndpoint( nick );

        if ( userEP == null )
        {
            traceHandler.traceUnknownUserMessage( nick, data );
            return;
        }

        String payload = params[1];

        int length = payload.length();

        int parseCount = 0;

        // Both arrays are read with the same index, so the values helper must return at least as
        // many entries as the attributes helper.
        String[] attributes = getAttributesFromAttributeValuePairString( payload );
        String[] values = getValuesFromAttributeValuePairString( payload );

        int numFields = attributes.length;

        // Matches the parsed fields by position: slot i holds the attribute of field i when it is
        // accepted and stays null otherwise.
        UserAttribute[] attributesToModify = new UserAttribute[numFields];

        List changes = new ArrayList();

        for ( int i = 0; i < numFields; i++ )
        {
            UserAttribute attrib = ServerMessagingUtils
                    .getUserAttributeFromString( attributes[i] );
            // The value is converted before attrib is checked, so createAppropriateValueFromString
            // may receive a null attribute.
            Object attribVal = ServerMessagingUtils
                    .createAppropriateValueFromString( attrib, values[i] );

            UserAttributeValuePair change = new UserAttributeValuePair( attrib,
                    attribVal );

            // An unknown name is traced, and a known name whose value cannot be converted is
            // traced with name and value joined by a colon. Neither case adds a change.
            if ( attrib == null )
            {
                traceHandler.traceUnknownAttribute( attributes[i] );
            }
            else if ( attribVal == null )
            {
                traceHandler.traceUnknownAttributeValue( attributes[i] + ":" + values[i] );
            }
            else
            {
                changes.add( change );
                // For three fields where the second is unknown, changes ends with two pairs while
                // attributesToModify is {first, null, third}.
                attributesToModify[i] = attrib;
            }
        }

        SMessagingEvent newEvent = new SMessagingEvent(
                SMessagingEvent.USER_ATTRIBUTE_CHANGE_REQUEST );
        // The affected user is the endpoint's own user, in a one-element array.
        newEvent.setUsers( new User[]
            { userEP.getUser() } );

        newEvent.setAttributeChanges( (UserAttributeValuePair[]) changes
                .toArray( new UserAttributeValuePair[changes.size()] ) );

        newEvent.setContextUserEndpoint( userEP );
        newEvent.setUserAtts( attributesToModify );
        session.serverMessagingEventCreated( newEvent );

    }

}
