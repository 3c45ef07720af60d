package com.belbenex.common.server.messaging;

/**
 * Elements of this class specify events generated within the messaging
 * layer.
 * <P>
 * Events are classified via the <A HREF="#getEventType()">getEventType</A>
 * operator, which returns a SMessagingEventType value.
 */
public class ServerEvent
{
    /**
     * Version tag string; nothing in this class reads it.
     */
    private static final String ID 
        = "$Id: ServerEvent.java,v 1.0, 2004-08-27 23:34:55Z, $";
    
    protected SMessagingEventType type;
    /**
     * Stays null until setEventData is called, because the constructor sets only the type.
     */
    private String eventData;

    /**
     * Constructs an initialized ServerEvent.
     * @param type The type of event.
     */
    public ServerEvent(SMessagingEventType type)
    {
        this.type = type;
    }
    /**
     * Returns the event type of this event.
     */
    public SMessagingEventType getEventType()
    {
        return type;
    }

    /**
     * The data of the event, which depends on the type.
     */
    public String getEventData()
    { return eventData; }
    
    /**
     * The data of the event, which depends on the type.
     * @see #getEventData
     */
    public void setEventData(String data)
    { eventData = data; }
}
