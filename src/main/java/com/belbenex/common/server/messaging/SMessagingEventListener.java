package com.belbenex.common.server.messaging;

/**
 *
 * Our own listeners are different from those
 * in the Java bean model because they must process
 * events in order.
 */
public interface SMessagingEventListener {
	/**
	 * This is called on a single listener thread, one event at a time and in arrival order. It
	 * should return promptly, since it delays every later event and every other listener.
	 */
	public void processEvent(ServerEvent event);
}
