/*
 * Forwards messaging query server events to the delegate given to setDelegate and drops them while
 * none is set. PLException from the delegate passes to the caller, and the delegate is transient.
 */
package com.belbenex.common.foundation;

import com.belbenex.common.server.MessagingQueryServerDelegate;
import com.belbenex.common.server.MessagingQueryServerEvent;
import com.belbenex.common.server.MessagingQueryServerListener;
import com.belbenex.foundation.PLException;

public class RemoteMessagingQueryServerListener implements
      MessagingQueryServerListener {
   protected transient MessagingQueryServerDelegate delegate;

   public void processEvent(MessagingQueryServerEvent event) throws PLException {
      if (delegate != null) {
         delegate.processEvent(event);
      }
   }

   public void setDelegate(MessagingQueryServerDelegate delegate) {
      this.delegate = delegate;
   }
}
