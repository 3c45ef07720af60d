/*
 * Applies a server MODIFY line to one user. The payload is split into attribute and value lists. A
 * USERNAME entry sends its own USER_RENAMED event at once, and the remaining entries are converted
 * through ServerMessagingUtils and collected into one USER_ATTRIBUTE_CHANGE event sent last.
 * Rename events therefore reach the session before the attribute change event.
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
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

// HandleMODIFY modifies attributes of a user, and renames a user. 
// HandleMODIFY format: MODIFY <sender> <uid> <pairs>
// The pairs are attribute/value pairs; an attribute named USERNAME
//   renames the user to the given value.
public class HandleMODIFY extends IRCAbstractHandler {
    private static Logger          logger;
    
    /**
     * Each construction reassigns the shared static logger, whose name is the literal text
     * "HandleMODIFY.class".
     */
    public HandleMODIFY() { logger = Logger.getLogger("HandleMODIFY.class"); }

    public void handleCommandResponse(IRCAbstractHandlerListener session, char[] data, String params[]) {
        // The raw line and each parameter are logged at info level before any validation.
        logger.info("MODIFY handler executing with data "+ (new String(data)) );
        if( params != null ) {
        	logger.info("params are: ");
        	for(int i=0; i<params.length; i++) {
        		logger.info(params[i]);
        	}
        }
        char delimiter = '\t';
        StringTokenizer fieldTokens = null;
        String username = null;
        // length is 3 params : sender, user, payload
        if (params.length < 3 || params.length > 3) {
            // Exactly three parameters are required.
            traceHandler.traceIncorrectNumOfParamsMessage(data);
            return;
        }
        // The user ID is trimmed before getUser resolves it; an unknown user is traced and nothing
        // is sent.
        username = params[1].trim();
        User user = getUser(session, username);
        if (user == null) {
            traceHandler.traceUnknownUserMessage(username, data);
            return;
        }
        String payload = params[2];
        int payloadLen = payload.length();
        int parseCount = 0;
        // Attributes and values are parsed separately from the same payload and matched by index;
        // the loop runs over the attribute count.
        String attributes[] = getAttributesFromAttributeValuePairString(payload);
        String values[] = getValuesFromAttributeValuePairString(payload);
        int numFields = attributes.length;
        // built list of attribute/value pairs
        List changes = new ArrayList();
        for (int i = 0; i < numFields; i++) {
        	// USERNAME is matched case-insensitively and never goes into the attribute change
        	// list.
        	if(attributes[i].equalsIgnoreCase("USERNAME")) { // rename user
        		SMessagingEvent nameChange = new SMessagingEvent(SMessagingEvent.USER_RENAMED);
                // The rename event's context is the sender's endpoint. Its user is found by the
                // numeric ID in params[1] after the first character, so "u7" gives ID 7.
                UserEndpoint userEndpoint = session.getCache().getUserEndpoint( params[0]);
                logger.debug("Obtaining changed user with uid "+params[1]);
                int uid = Integer.parseInt( params[1].substring(1) );
                User changeduser = session.getCache().getUserByID(uid);
                if( changeduser == null ) { logger.debug("changed user is null!"); }
                nameChange.setUsers( new User[]{ changeduser });
                nameChange.setContextUserEndpoint(userEndpoint);
                // The new name travels as event data.
                nameChange.setEventData(values[i]);
                session.serverMessagingEventCreated( nameChange );
        	} else {
                // A pair is kept only when the attribute name is known and its value converts.
                // Unknown names and unconvertible values each get their own trace.
                UserAttribute attrib = ServerMessagingUtils.getUserAttributeFromString(attributes[i]);
                Object attribVal = ServerMessagingUtils.createAppropriateValueFromString(attrib, values[i]);
                UserAttributeValuePair change = new UserAttributeValuePair(attrib, attribVal);
                if (attrib == null) {
                    traceHandler.traceUnknownAttribute(attributes[i]);
                } else if (attribVal == null) {
                    traceHandler.traceUnknownAttributeValue(attributes[i] + ":" + values[i]);
                } else {
                    changes.add(change);
                }
        	}
        }
        // No attribute event is sent when the payload held only renames or rejected entries.
        if (changes.size() > 0) {
            SMessagingEvent newEvent = new SMessagingEvent(SMessagingEvent.USER_ATTRIBUTE_CHANGE);
            newEvent.setUsers(new User[] { user });
            newEvent.setAttributeChanges((UserAttributeValuePair[]) changes.toArray(new UserAttributeValuePair[changes.size()]));
            session.serverMessagingEventCreated(newEvent);
        }
        return;
    }
}

// Eof ---
