/*
 * Event of fixed type NOTICE_SENT that names the entity receiving a notice.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.SMessagingEvent;

public class NOTICE_SMessagingEvent extends SMessagingEvent
{

    public String entity;

    public NOTICE_SMessagingEvent(String aUserName)
    {
        super(SMessagingEvent.NOTICE_SENT);
        entity = aUserName;
    } // NOTICE_SMessagingEvent


    /**
     * The notice text is read from the inherited event data, which the constructor leaves unset.
     */
    public String toString()
    {
        return new String(" Event:"+getEventType().toString()+
                          " Entity being notified:"+entity+
                          " Notice:"+getEventData());
    } // toString

} // NOTICE_SMessagingEvent
