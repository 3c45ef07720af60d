/*
 * A client-side RMI proxy for SubscriptionListener. It resolves the remote method once, during
 * class initialization, and forwards each subscribeReplyRecieved call through its RemoteRef,
 * passing the three arguments and a fixed method hash.
 */
package com.belbenex.common.server;

import com.belbenex.foundation.Destination;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.User;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * @see com.belbenex.common.server.MessagingServer.SubscriptionListener
 */
final public class MessagingServerSubscriptionListener_Stub extends RemoteStub implements MessagingServer.SubscriptionListener, Remote {
	private static final long serialVersionUID = 2L;

	private static Method $method_subscribeReplyRecieved_0;

	/**
	 * These Class values are cached lookups, and each is filled the first time the conditional
	 * expressions in the static block reach it.
	 */
	static Class subscriptionListenerClass;
	static Class userClass;
	static Class destinationClass;
	static Class statusCodeClass;

	static {
		try {
			// If the interface has no method with exactly these parameter types, class
			// initialization fails with NoSuchMethodError, so a change to the signature also needs
			// a change to this lookup.
			$method_subscribeReplyRecieved_0 = (subscriptionListenerClass != null ? subscriptionListenerClass : (subscriptionListenerClass = classForName("com.belbenex.common.server.MessagingServer$SubscriptionListener"))).getMethod("subscribeReplyRecieved", new java.lang.Class[] { (userClass != null ? userClass : (userClass = classForName("com.belbenex.foundation.User"))), (destinationClass != null ? destinationClass : (destinationClass = classForName("com.belbenex.foundation.Destination"))), (statusCodeClass != null ? statusCodeClass : (statusCodeClass = classForName("com.belbenex.foundation.PLService$StatusCode"))) });
		} catch (java.lang.NoSuchMethodException e) {
			throw new java.lang.NoSuchMethodError("stub class initialization failed");
		}
	}

	// constructors
	public MessagingServerSubscriptionListener_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, which is an Error, so the static block does
	 * not have to catch ClassNotFoundException.
	 */
	static Class classForName(String string) {
		try {
			return java.lang.Class.forName(string);
		}
		catch (ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}

	// methods from remote interfaces

	// implementation of subscribeReplyRecieved(User, Destination, StatusCode)
	public void subscribeReplyRecieved(User u, Destination d, PLService.StatusCode s) throws java.lang.Exception {
		// The long argument is the method hash that identifies this operation to the remote side,
		// and it has to stay consistent with the method signature resolved above.
		ref.invoke(this, $method_subscribeReplyRecieved_0, new java.lang.Object[] {u, d, s}, -5688937977269949593L);
	}
}
