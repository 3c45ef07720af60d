/*
 * Gives each instance a unique int id from a static counter, and both equality and hashing rely
 * only on that id, with the name used only by toString.
 */
package com.belbenex.common.server;

import java.io.Serializable;

public class DataServerEventType implements Serializable {

    private static int nextId = 0;

    /**
     * Set as each instance is constructed, so ids follow the order in which instances are created.
     */
    private final int id = nextId++;

    protected final String name;

    protected DataServerEventType(final String name) {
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

        if (!(obj instanceof DataServerEventType)) {
            return false;
        }

        // Equal hash codes mean equal ids, because hashCode is final and returns the id.
        return this.hashCode() == obj.hashCode();
    }
}
