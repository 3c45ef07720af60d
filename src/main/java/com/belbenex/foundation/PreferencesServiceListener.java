/*
 * Remote callback through which the preferences service delivers each event.
 */
package com.belbenex.foundation;

import java.rmi.Remote;

public interface PreferencesServiceListener extends Remote {
    void processEvent(PreferencesServiceEvent event) throws Exception;
}
