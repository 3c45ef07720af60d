package com.belbenex.foundation;

/**
 * Blocking presence calls, in which requestPresenceInfo returns the results instead of using a
 * listener.
 */
public interface SynchronousPresenceService extends PLService {
    void changeState(RequestToken token, User[] userId, UserPresenceAttribute newState) throws Exception;

    /* 
     * Change both the state of the User's presence AND the state message.
     */
    void changeStateMessage(RequestToken token, User[] userId, UserPresenceAttribute newState, String message) throws Exception;

    // Add the specified users to a user's interest list and subscribe to their updates.
    void subscribe(RequestToken token, User user, User[] target) throws Exception;
    /**
     * Reverses subscribe for the listed targets.
     */
    void unsubscribe(RequestToken token, User user, User[] target) throws Exception;

    /**
     * Returns User objects for the given targets.
     */
    User[] requestPresenceInfo(RequestToken token, User[] targets) throws Exception;
}
