/*
 * Client-side RMI proxy for a preferences service listener, in which processEvent forwards the
 * event through the RemoteRef given to the constructor. The reflective Method is resolved once, in
 * the static initializer. A missing interface, event class or method therefore prevents the class
 * from loading.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.PreferencesServiceEvent;
import com.belbenex.foundation.PreferencesServiceListener;

import java.lang.reflect.Method;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Stand-in replacement for the RMICompiler generated stub.
 */
public final class RemotePreferencesServiceListener_Stub extends RemoteStub
	implements PreferencesServiceListener
{

	// constructors
	public RemotePreferencesServiceListener_Stub(RemoteRef ref)
	{
		super(ref);
	}

	private static final long serialVersionUID = 2L;

	private static Method processEventMethod;

	static Class preferencesServiceListenerClass;
	static Class preferencesServiceEventClass;

	static
	{
		try
		{
			// Each Class field is filled through findClass only while it is still null; if
			// processEvent cannot be found, NoSuchMethodError aborts initialization.
			processEventMethod = (preferencesServiceListenerClass != null ? preferencesServiceListenerClass
				: (preferencesServiceListenerClass = findClass("com.belbenex.foundation.PreferencesServiceListener")))
				.getMethod(
					"processEvent",
					new Class[] { preferencesServiceEventClass != null ? preferencesServiceEventClass
						: (preferencesServiceEventClass = findClass("com.belbenex.foundation.PreferencesServiceEvent")) });
		} catch (java.lang.NoSuchMethodException e)
		{
			throw new java.lang.NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, keeping the static
	 * initializer free of that checked exception.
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
	public void processEvent(PreferencesServiceEvent event) throws Exception
	{
		// Wraps the event in a one-element argument array; exceptions from invoke propagate to the
		// caller.
		ref.invoke(
			this,
			processEventMethod,
			new Object[] { event },
			-13_32_70_45_88_63_09_7_00_1L);
	}
}
