package com.belbenex.common.foundation;

import com.belbenex.foundation.GroupServiceEvent;

/**
 * The GroupServiceListenerDelegate receives group service events and server
 * status changes on behalf of a GroupServiceListener.
 */
public interface GroupServiceListenerDelegate
{
	/**
	 * Called when a group service event is recieved by the listener that implements this interface
	 * @param e the incoming group service event
	 */
	void processEvent(GroupServiceEvent e);
	
	/**
	 * Used to indicate to the interested party that the server has gone online.
	 */
	void serverOnline();
	/**
	 * Used to indicate to the interested party that the server has gone offline.
	 */
	void serverOffline();
}
