package com.belbenex.common.server;

import com.belbenex.foundation.PLObject;

/**
 * <p>Events coming from the DataServer with some information on the executed operation.</p>
 */
public interface DataServerEvent extends PLObject {

    /**
     * Compare event types with equals, which checks the per-instance id rather than the name.
     */
    public static final DataServerEventType RESPONSE = new DataServerEventType("RESPONSE");

    public static final DataServerEventType REQUEST_COMPLETED = new DataServerEventType("REQUEST_COMPLETED");

    public DataServerEventType getEventType();

    public Object getEventData();

}
