package com.belbenex.common.server.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbenex.common.server.messaging.irc.serverhandler.PING_SMessagingEvent;

import org.junit.Test;

public class SMessagingEventTypeTest {

    /** MessageHandler.serverMessagingEventCreated picks its branch by equals on the event's type. */
    @Test
    public void typeEqualsOnlyItself() {
        // The host name has no part in the type.
        SMessagingEventType type = new PING_SMessagingEvent(SMessagingEvent.SERVER_PING_RECEIVED, "irc.example.org")
            .getEventType();
        assertTrue(SMessagingEvent.SERVER_PING_RECEIVED.equals(type));
        assertFalse(SMessagingEvent.SERVER_PASS_RECEIVED.equals(type));
        // a type is not matched by its name alone
        assertFalse(new SMessagingEventType("SERVER_PING_RECEIVED").equals(type));
        // toString gives the name, even though equality does not go by it.
        assertEquals("SERVER_PING_RECEIVED", type.toString());
    }
}
