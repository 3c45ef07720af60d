/*
 * Defines presence events: each pairs one of six event types with an untyped data object. The
 * types compare by a per-instance id, as the preferences event types do.
 */
package com.belbenex.foundation;

import java.io.Serializable;

public interface PresenceServiceEvent extends PLObject {
    class PresenceEventType implements Serializable {
        private static int nextId = 0;
        /**
         * Ids come from a shared static counter, so two types are equal only when their ids match,
         * as with the same instance or a deserialized copy of it.
         */
        private final int id = nextId++;
        protected final String name;

        protected PresenceEventType(String name) {
            this.name = name;
        }

        public final String toString() {
            return name;
        }

        public final int hashCode() {
            return id;
        }

        public final boolean equals(Object o) {
            if(this==o)
                return true;
            if(!(o instanceof PresenceEventType))
                return false;
            return (this.hashCode() == o.hashCode());
        }
        static final long serialVersionUID = 1000L;
    }

    /**
     * The name given here, STATE_CHANGED, differs from the field name, as it does for
     * MESSAGE_CHANGE, so toString returns the name and not the field name.
     */
    PresenceEventType STATE_CHANGE = new PresenceEventType("STATE_CHANGED");
    PresenceEventType MESSAGE_CHANGE = new PresenceEventType("MESSAGE_CHANGED");
    PresenceEventType INFORMATION = new PresenceEventType("INFORMATION");
    PresenceEventType INTEREST_ADDED = new PresenceEventType("INTEREST_ADDED");
    PresenceEventType INTEREST_REMOVED = new PresenceEventType("INTEREST_REMOVED");
    PresenceEventType RESPONSE = new PresenceEventType("RESPONSE");

    PresenceEventType getEventType();

    Object getEventData();
}
