/*
 * Client-side RMI proxy for a messaging query server listener, in which processEvent forwards the
 * event through the RemoteRef given to the constructor. The reflective Method is resolved once,
 * during class initialization. A missing interface, event class or method therefore stops the
 * class from loading rather than failing on a call.
 */
package com.belbenex.common.foundation;

import com.belbenex.common.server.MessagingQueryServerEvent;
import com.belbenex.common.server.MessagingQueryServerListener;

import java.lang.reflect.Method;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Stand-in replacement for the RMICompiler generated stub.
 */
public final class RemoteMessagingQueryServerListener_Stub extends RemoteStub
	implements MessagingQueryServerListener
{

	// constructors
	public RemoteMessagingQueryServerListener_Stub(RemoteRef ref)
	{
		super(ref);
	}

	private static final long serialVersionUID = 2L;

	private static Method processEventMethod;

	static Class messagingQueryServerListenerClass;
	static Class messagingQueryServerEventClass;

	static
	{
		try
		{
			// Each Class field is filled through findClass only while it is still null; a missing
			// processEvent method surfaces as NoSuchMethodError during initialization.
			processEventMethod = (messagingQueryServerListenerClass != null ? messagingQueryServerListenerClass
				: (messagingQueryServerListenerClass = findClass("com.belbenex.common.server.MessagingQueryServerListener")))
				.getMethod(
					"processEvent",
					new Class[] { messagingQueryServerEventClass != null ? messagingQueryServerEventClass
						: (messagingQueryServerEventClass = findClass("com.belbenex.common.server.MessagingQueryServerEvent")) });
		} catch (java.lang.NoSuchMethodException e)
		{
			throw new java.lang.NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError so the static initializer
	 * need not declare it.
	 */
	static Class findClass(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// implementation of interface methods
	public void processEvent(MessagingQueryServerEvent event) throws Exception
	{
		// Passes the event as the only element of the argument array; exceptions from invoke reach
		// the caller unchanged.
		ref.invoke(
			this,
			processEventMethod,
			new Object[] { event },
			5_52_48_29_14_61_60_32_01_57L);
	}
}
