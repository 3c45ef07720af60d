/*
 * Turns a channel rename into a CHANNEL_NAME_CHANGE event. The event holds the resolved old
 * channel as its group and the new name as event data. Exactly two parameters are required, old
 * name then new name, and both are trimmed before use. An old name that resolves to no channel is
 * traced and the message dropped.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.MAGroup;

/**
 * Handle CHANNAME (channel name change) - pass on to session, who's listening
 */
public class HandleCHANNAME extends IRCAbstractHandler
{
    /**
     * Handle CHANNAME - enqueue event
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
        //cant handle :, so 2 params
        if (parameters.length != 2) {
            traceHandler.traceIncorrectNumOfParamsMessage(message);
            return;
        }

        //trim it for validation
        String groupString = parameters[0].trim();
        String newGroupString = parameters[1].trim();

        // The lookup uses the trimmed old name, so " #a " and "#a" find the same group. The new
        // name is not checked against existing channels.
        MAGroup group = getGroup(session, groupString);

        if (group == null) {
            traceHandler.traceUnknownChannelMessage(groupString, message);
            return;
        }

        // The new name is stored as plain text; only the old channel travels as a resolved group.
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.CHANNEL_NAME_CHANGE);
        newEvent.setEventData(newGroupString);
        newEvent.setGroups(new Group[] { group });
        session.serverMessagingEventCreated(newEvent);
    }
}
