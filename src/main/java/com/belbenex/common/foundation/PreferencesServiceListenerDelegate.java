/*
 * Callback contract that receives preferences service events and server online and offline
 * notices.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.PreferencesServiceEvent;

public interface PreferencesServiceListenerDelegate {
   public void processEvent(PreferencesServiceEvent event);

   public void serverOnline();

   public void serverOffline();
}
