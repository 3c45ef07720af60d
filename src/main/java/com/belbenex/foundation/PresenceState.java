/*
 * Serializable holder for one user's presence that pairs a user id with a state attribute, a
 * free-text message and, optionally, a set of subscriber ids. The setters let it be filled in
 * after the no-argument constructor.
 */
package com.belbenex.foundation;

import java.io.Serializable;

/* presence state request / response */
public class PresenceState implements Serializable {
    /**
     * Defaults to 0 when built with the no-argument constructor.
     */
    int userId;
    UserPresenceAttribute presenceState;
    String presenceMessage;
    /**
     * The no-argument and three-argument constructors leave this null, so getSubscribers returns
     * null until setSubscribers or the four-argument constructor supplies a set.
     */
    DynamicIntSet subscribers;

    public PresenceState() {
    }

    public PresenceState(int userId, UserPresenceAttribute presenceState, String presenceMessage) {
        this.userId = userId;
        this.presenceState = presenceState;
        this.presenceMessage = presenceMessage;
    }

    public PresenceState(int userId, UserPresenceAttribute presenceState, String presenceMessage, DynamicIntSet subscribers) {
        this.userId = userId;
        this.presenceState = presenceState;
        this.presenceMessage = presenceMessage;
        this.subscribers = subscribers;
    }

    public String getPresenceMessage() {
        return presenceMessage;
    }

    public UserPresenceAttribute getPresenceState() {
        return presenceState;
    }

    public int getUserId() {
        return userId;
    }

    public DynamicIntSet getSubscribers() {
        return subscribers;
    }

    public void setPresenceMessage(String presenceMessage) {
        this.presenceMessage = presenceMessage;
    }

    public void setPresenceState(UserPresenceAttribute presenceState) {
        this.presenceState = presenceState;
    }

    public void setSubscribers(DynamicIntSet subscribers) {
        this.subscribers = subscribers;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
