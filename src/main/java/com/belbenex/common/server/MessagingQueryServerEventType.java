package com.belbenex.common.server;

import java.io.Serializable;

/**
 * Gives each instance a unique int id from its own static counter, and equality and hashing rely
 * only on that id, with the name used only by toString.
 */
public class MessagingQueryServerEventType implements Serializable {
    private static int nextId = 0;
    /**
     * The counter is separate from DataServerEventType's, so ids repeat across the two classes,
     * but equals rejects the other class through its instanceof check.
     */
    private final int id = nextId++;
    protected final String name;

    protected MessagingQueryServerEventType(String name) {this.name = name;}

    public String toString() {
        return name;
    }

    public final int hashCode() {
        return id;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof MessagingQueryServerEventType)) {
            return false;
        }

        // Equal hash codes mean equal ids, because hashCode is final and returns the id.
        return this.hashCode() == obj.hashCode();
    }
}
