/*
 * Turns a server JOIN line into one USER_JOINED_REQUESTED event for the joining nick.
 * handleCommandResponse checks the parameters and that the nick is known. joinGroups then splits
 * the channel list with getGroupNames and resolves each name to a group, creating an ad hoc group
 * for names the session does not know. All groups go out together in a single event.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.UserEndpoint;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;
import com.belbenex.foundation.Group;

import java.util.HashSet;

public class HandleJOIN extends IRCAbstractHandler {
    public void handleCommandResponse(
                                      IRCAbstractHandlerListener session,
                                      char[] data,
                                      String params[]) {
        // :<sender> JOIN <channel>  
        int len = params.length;
        // Only the sender and the channel list are read, so extra parameters are tolerated.
        if (len < 2) {
            traceHandler.traceIncorrectNumOfParamsMessage(data);
            return;
        }
        if (!nickExists(session, params[0])) {
            traceHandler.traceUnknownUserMessage(params[0], data);
            return;
        }
        joinGroups(session, params[0], params[1]);
    }
    
    
    private void joinGroups(
                            IRCAbstractHandlerListener session,
                            String nick,
                            String groupStrings) {
        String groupNames[] = getGroupNames(groupStrings);
        int numGroups = groupNames.length;
        UserEndpoint userEP = session.getCache().getUserEndpoint(nick);
        
        SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.USER_JOINED_REQUESTED);
        // The set removes duplicate groups, so a channel named twice appears once in the event.
        // Its initial capacity is twice the name count.
        HashSet groupSet = new HashSet(numGroups * 2);
        newEvent.setContextUserEndpoint(userEP);
        for (int i = 0; i < numGroups; i++) {
            Group group = getGroup(session, groupNames[i]);
            if (group == null) {
                // The first character of the name is dropped before the ad hoc group is created
                // under the remaining text.
                group = newAdhoc(session,  groupNames[i].substring(1)  ) ;
            }
            groupSet.add(group);
        }
        Group groups[] = newEvent.getGroups();
        // toArray fills the event's current array if it is large enough and otherwise allocates a
        // new Group array. The result then replaces the event's groups.
        groups = (Group[])groupSet.toArray(groups);
        newEvent.setGroups(groups);
        session.serverMessagingEventCreated(newEvent);
    }
}


// Eof ---
