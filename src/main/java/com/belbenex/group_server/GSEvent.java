package com.belbenex.group_server;

import com.belbenex.foundation.GroupServiceEvent;

/**
 * Class GSEvent is a GroupServiceEvent carrying an id, an event type and event data.
 */
final class GSEvent implements GroupServiceEvent {

    /**
     * Only the id takes part in equals, so two events with different type or data but the same id
     * compare equal.
     */
    protected int id;
    protected GroupServiceEvent.GroupEventType type;
    protected Object data;

    /**
     * Class Constructor
     */
    public GSEvent() {
    }

    /**
     * Returns the Type of Event the GroupServiceEvent refers to.
     *
     * @return   GroupServiceEvent.GroupEventType
     */
    public GroupServiceEvent.GroupEventType getEventType() {
        return type;
    }

    /**
     * Returns the Data used to create the GroupServiceEvent.
     *
     * @return   Object
     */
    public Object getEventData() {
        return data;
    }

    /**
     * Returns the ID of the GroupServiceEvent.
     *
     * @return   int
     */
    public int getID() {
        return id;
    }

    /**
     * Returns true if the Object is a GSEvent and they have the same internal id
     *
     * @param oref  Object
     * @return      boolean
     */
    public boolean equals(Object oref) {
        // hashCode is not overridden, so equal events can land in different hash buckets; lookups
        // in a HashMap or HashSet by an equal but distinct event may miss.
        return oref instanceof GSEvent ? (id == ((GSEvent)oref).id) : false;
    }

    /**
     * Returns GSEvent as a String.
     *
     * @return   String
     */
    public String toString() {
        // No separator precedes the type label, so id 7 renders as
        // "ID=7GroupServiceEvent.GroupEventType=..." with the digits running into the label.
        return new StringBuffer().append("ID=").append(id).
        append("GroupServiceEvent.GroupEventType=").append(type).append(" Data=").
        append(data).toString();
    }

}
