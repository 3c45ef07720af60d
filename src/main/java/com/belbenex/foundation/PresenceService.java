/*
 * Asynchronous presence operations. State changes apply to arrays of users, and presence
 * information or interest lists come back through the listener passed with each request rather
 * than as return values.
 */
package com.belbenex.foundation;

public interface PresenceService extends PLService {
    void changeState(RequestToken token, User[] userId, UserPresenceAttribute newState) throws Exception;
    void changeStateMessage(RequestToken token, User[] userId, UserPresenceAttribute newState, String message) throws Exception;

    void requestPresenceInfo(RequestToken token, User[] targets, PresenceServiceListener listener) throws Exception;
    void requestPresenceInterestList(RequestToken token, User[] subscribers, PresenceServiceListener listener) throws Exception;

    /**
     * Acts for one subscriber against many targets at once.
     */
    void subscribe(RequestToken token, User subscriber, User[] targets) throws Exception;
    void unsubscribe(RequestToken token, User subscriber, User[] targets) throws Exception;

    void addPresenceServiceListener(RequestToken token, PresenceServiceListener listener) throws Exception;
    void removePresenceServiceListener(RequestToken token, PresenceServiceListener listener) throws Exception;
}
