/*
 * Forwards each data server event to the delegate given to setDelegate and drops events silently
 * while none is set. The delegate is transient, so it is left out if the listener is serialized.
 */
package com.belbenex.common.foundation;

import com.belbenex.common.server.DataServerDelegate;
import com.belbenex.common.server.DataServerEvent;
import com.belbenex.common.server.DataServerListener;
import com.belbenex.foundation.PLException;

public class RemoteDataServerListener implements DataServerListener {
   protected transient DataServerDelegate delegate;

   public void processEvent(DataServerEvent event) throws PLException {
      if (delegate != null) {
         delegate.processEvent(event);
      }
   }

   public void setDelegate(DataServerDelegate delegate) {
      this.delegate = delegate;
   }
}
