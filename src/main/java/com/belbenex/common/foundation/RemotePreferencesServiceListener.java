/*
 * Forwards preferences service events to the delegate given to setDelegate and drops them while
 * none is set. PLException from the delegate reaches the caller, and the delegate is transient.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PreferencesServiceEvent;
import com.belbenex.foundation.PreferencesServiceListener;

public class RemotePreferencesServiceListener implements
      PreferencesServiceListener {
   protected transient PreferencesServiceListenerDelegate delegate;

   public void processEvent(PreferencesServiceEvent event) throws PLException {
      if (delegate != null) {
         delegate.processEvent(event);
      }
   }

   public void setDelegate(PreferencesServiceListenerDelegate delegate) {
      this.delegate = delegate;
   }
}
