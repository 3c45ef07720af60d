package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;

/**
 * Compliance status event; the parameter is parsed as a boolean.
 */
public class COMPSTATUS_SMessagingEvent extends SMessagingEvent
{
    private String param;

    public COMPSTATUS_SMessagingEvent(String param)
    {
        super(SMessagingEvent.COMPLIANCE_STATUS);
        this.param = param;
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case; null, empty or any other text
     * yields false, so a malformed status reads as false.
     */
    public boolean status(){
        return Boolean.valueOf(param).booleanValue();
    }
}
