package com.belbenex.common.foundation;

import com.belbenex.foundation.FileTransferServiceEvent;

/**
 * The listener that is called once the a surrogate's services become available or
 * unavailable.
 *
 */
public interface FileTransferServiceListenerDelegate {

   /**
    * Let the automaton know that the surrogate has gone online.
    */
	public void serverOnline();

   /**
    * Let the automaton know that the surrogate has gone offline.
    */
	public void serverOffline();
	
   /**
    * Let the listener know that an event has occurred.
    */
	public void processEvent(FileTransferServiceEvent event);	
		
}
