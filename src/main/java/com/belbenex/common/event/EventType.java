package com.belbenex.common.event;

import java.io.Serializable;

/**
 * Base of the typesafe event type constants, e.g. SMessagingEventType. Each instance takes the
 * next value of a static counter as its id, and equality and hashing use only that id, so a
 * type equals only itself even when another type has the same name.
 */
public class EventType implements Serializable {

    private static int nextId = 0;

    /**
     * Ids follow the order instances are constructed in this JVM; a deserialized copy keeps the id
     * it was written with.
     */
    private final int id = nextId++;

    protected final String name;

    protected EventType(final String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    public final int hashCode() {
        return id;
    }

    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof EventType)) {
            return false;
        }

        // hashCode is final and returns the id, so this compares ids.
        return this.hashCode() == obj.hashCode();
    }
}
