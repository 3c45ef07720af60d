/*
 * Callback contract that receives user service events and server online and offline notices.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.UserServiceEvent;

public interface UserServiceListenerDelegate {
   public void processEvent(UserServiceEvent event);

   public void serverOnline();

   public void serverOffline();
}
