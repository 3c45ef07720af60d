/*
 * Event recording a user's presence state and its message under an event type the caller chooses.
 * The MSGCH and RPLSUBSCRIBE events extend it.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;
import com.belbenex.common.server.messaging.SMessagingEventType;
import com.belbenex.foundation.UserPresenceAttribute;

public class PRESCH_SMessagingEvent extends SMessagingEvent
{

    /**
     * Both fields are public, and subclasses read them directly, as MSGCH does in its string form.
     */
    public UserPresenceAttribute  presence;
    public String  presenceMessage;

    public PRESCH_SMessagingEvent(SMessagingEventType eventType,
                                  UserPresenceAttribute
                                  anUserPresence,
                                  String aUserPresenceMessage)
    {
        super(eventType);
        
        this.presence = anUserPresence;
        this.presenceMessage = aUserPresenceMessage;

        return;
    }

    public String toString(){
        
        // presence.getName() is called without a null check, so a null presence given to the
        // constructor makes toString throw a NullPointerException.
        return new String(super.toString()+
                          "\nCurrent Presence:"+presence.getName()+
                          " Presence Message:"+presenceMessage);
    }


} // PRESCH_SMessagingEvent
