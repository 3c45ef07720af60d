/*
 * Events from the messaging query server, each reporting one of the two shared type constants
 * together with an untyped data payload.
 */
package com.belbenex.common.server;

import com.belbenex.foundation.PLObject;

public interface MessagingQueryServerEvent extends PLObject {
    public static final MessagingQueryServerEventType RESPONSE =
            new MessagingQueryServerEventType("RESPONSE");
    public static final MessagingQueryServerEventType REQUEST_COMPLETED =
            new MessagingQueryServerEventType("REQUEST_COMPLETED");

    public MessagingQueryServerEventType getEventType();

    public Object getEventData();
}
