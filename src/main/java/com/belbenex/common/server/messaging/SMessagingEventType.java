/*
 * Event type values that ServerEvent reports; only this package can construct them.
 */
package com.belbenex.common.server.messaging;

import com.belbenex.common.event.EventType;

/**
 * @see ServerEvent
 */
public class SMessagingEventType
    extends EventType
{
    SMessagingEventType(String type)
    {
        super(type);
    }
}
