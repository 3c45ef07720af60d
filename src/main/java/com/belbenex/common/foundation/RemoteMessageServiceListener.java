/*
 * Forwards message service events to the delegate given to setDelegate and drops them while none
 * is set. Any exception the delegate throws passes to the caller, and the delegate is transient.
 */
package com.belbenex.common.foundation;

import com.belbenex.common.remoteservice.ServerReference;
import com.belbenex.foundation.MessageServiceEvent;
import com.belbenex.foundation.MessageServiceListener;

public class RemoteMessageServiceListener implements MessageServiceListener {
   protected transient MessageServiceListenerDelegate delegate;

   public void processEvent(MessageServiceEvent event) throws Exception {
      if (delegate != null) {
         delegate.processEvent(event);
      }
   }

   public void setDelegate(MessageServiceListenerDelegate delegate) {
      this.delegate = delegate;
   }

   public void updateAvailable(ServerReference ref) throws Exception {

   }
}
