/*
 * Remote callback, so it can be handed to a remote service; every event arrives through
 * processEvent.
 */
package com.belbenex.foundation;

import java.rmi.Remote;

public interface MessageServiceListener extends Remote
{
	//#########################################################################
	// only event delivered
	//#########################################################################

	void processEvent(MessageServiceEvent event) throws Exception;

}
