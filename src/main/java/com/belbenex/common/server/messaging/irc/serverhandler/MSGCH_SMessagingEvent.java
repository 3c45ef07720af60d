/*
 * Presence-change variant that adds no state of its own and only extends its parent's string form.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEventType;
import com.belbenex.foundation.UserPresenceAttribute;

public class MSGCH_SMessagingEvent extends PRESCH_SMessagingEvent
{
    

    public MSGCH_SMessagingEvent(SMessagingEventType eventType,
                                 UserPresenceAttribute anUserPresence,
                                 String aUserPresenceMessage)
    {
        super(eventType,
              anUserPresence,
              aUserPresenceMessage);
        return;
    }

    /**
     * The parent's toString already prints presenceMessage, so the message appears twice in this
     * result, once before and once after the newline-separated presence details.
     */
    public String toString() 
    {
        return new String (super.toString()+
                           " New Presence Message:"+presenceMessage);
    }


} // MSGCH_SMessagingEvent
