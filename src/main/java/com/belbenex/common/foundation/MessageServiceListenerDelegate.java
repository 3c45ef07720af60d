/*
 * Callback contract that receives message service events and server online and offline notices.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.MessageServiceEvent;

public interface MessageServiceListenerDelegate {
   public void processEvent(MessageServiceEvent event);

   public void serverOnline();

   public void serverOffline();
}
