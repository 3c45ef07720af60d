/*
 * Callback contract that receives presence service events and server online and offline notices.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.PresenceServiceEvent;

public interface PresenceServiceListenerDelegate {
   public void processEvent(PresenceServiceEvent event);

   public void serverOnline();

   public void serverOffline();
}
