/*
 * Remote callback through which presence events reach the client.
 */
package com.belbenex.foundation;

import java.rmi.Remote;

public interface PresenceServiceListener extends Remote {
    void processEvent(PresenceServiceEvent event) throws Exception;
}
