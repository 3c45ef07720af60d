/*
 * Presence-change variant with no fields or behaviour of its own. It passes the type, presence and
 * message straight to its parent. Its toString is the inherited one, so only its class tells it
 * apart from a plain presence-change event.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEventType;
import com.belbenex.foundation.UserPresenceAttribute;

public class RPLSUBSCRIBE_SMessagingEvent extends PRESCH_SMessagingEvent
{

    public RPLSUBSCRIBE_SMessagingEvent(SMessagingEventType eventType,
                                        UserPresenceAttribute
                                        anUserPresence,
                                        String aUserPresenceMessage)
    {
        super(eventType,
              anUserPresence,
              aUserPresenceMessage);
        return;
    }

} // RPLSUBSCRIBE_SMessagingEvent
