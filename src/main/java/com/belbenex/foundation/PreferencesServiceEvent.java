/*
 * Defines the events a preferences listener receives. Each carries one of five fixed event types,
 * a data object, and transfer timing and size figures.
 */
package com.belbenex.foundation;

import java.io.Serializable;

public interface PreferencesServiceEvent extends PLObject {
    class PreferencesEventType implements Serializable {
        private static int nextId = 0;
        /**
         * Each instance takes the next counter value when it is constructed, so ids follow
         * creation order. A deserialized instance keeps the id it was sent with.
         */
        private final int id = nextId++;
        protected final String name;

        protected PreferencesEventType(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }

        public final int hashCode() {
            return id;
        }

        public final boolean equals(Object o) {
            if(this==o)
                return true;
            if(!(o instanceof PreferencesEventType))
                return false;
            // Equality rests on the id alone, so two types with the same name that were created
            // separately are not equal.
            return (this.hashCode() == o.hashCode());
        }
        static final long serialVersionUID = 1000L;
    }

    public static final PreferencesEventType TRANSFER_SEND = new PreferencesEventType("TRANSFER_SEND");
    public static final PreferencesEventType TRANSFER_RECEIVE = new PreferencesEventType("TRANSFER_RECEIVE");
    public static final PreferencesEventType STATUS_COMPLETE = new PreferencesEventType("STATUS_COMPLETE");
    public static final PreferencesEventType STATUS_PROGRESS = new PreferencesEventType("STATUS_PROGRESS");
    public static final PreferencesEventType STATUS_FAILED = new PreferencesEventType("STATUS_FAILED");

    PreferencesEventType getEventType();

    Object getPreferencesData();

    /*
     * Methods relevant only for TRANSFER_* events.
     */
    long getElapsedTime();
    long getTotalSize();
    long getTransferedSize();
    float getCompletionPercentage();
}
