/*
 * Forwards file transfer events to the delegate given to setDelegate and drops them while none is
 * set. The listener is Serializable, but its delegate is transient, so a deserialized copy drops
 * events until setDelegate runs again.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.FileTransferServiceEvent;
import com.belbenex.foundation.FileTransferServiceListener;
import com.belbenex.foundation.PLException;

import java.io.Serializable;

public class RemoteFileTransferServiceListener implements
      FileTransferServiceListener, Serializable {
   protected transient FileTransferServiceListenerDelegate delegate;

   public void processEvent(FileTransferServiceEvent event) throws PLException {
      if (delegate != null) {
         delegate.processEvent(event);
      }
   }

   public void setDelegate(FileTransferServiceListenerDelegate delegate) {
      this.delegate = delegate;
   }
}
