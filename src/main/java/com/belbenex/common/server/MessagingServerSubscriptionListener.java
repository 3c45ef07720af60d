/*
 * An exported RMI object that collects subscription replies in a shared list, adding the
 * destination on an OK status and null otherwise. Each addition wakes one thread waiting on that
 * list.
 */
package com.belbenex.common.server;

import com.belbenex.foundation.Destination;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.User;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.LinkedList;

public class MessagingServerSubscriptionListener extends UnicastRemoteObject
        implements MessagingServer.SubscriptionListener {

    /**
     * The list is filled under its own lock, followed by a notify, so a reader should synchronize
     * on it and wait there.
     */
    final transient LinkedList result = new LinkedList();

    public MessagingServerSubscriptionListener() throws RemoteException {
    }

    public void subscribeReplyRecieved(User u, Destination d, PLService.StatusCode s) throws Exception {
        // a failed subscription is queued as null
        final Destination r = PLService.OK.equals(s) ? d : null;
        synchronized (result) {
            result.add(r);
            result.notify();
        }
    }

    public LinkedList getResult() {
        return result;
    }

}
