package com.belbenex.common.application;

/**
 * Thread group for the MindAlign server.
 */
public class ApplicationThreadGroup extends ThreadGroup 
{
	
	/**
	 * Constructor .
	 * 
	 * @param name
	 */
	public ApplicationThreadGroup(String name) {
		// The group's parent is the current thread's group.
		super(name);
	}

	/**
	 * All uncaught system exceptions will land here and are ignored.
	 * 
	 * @param thread
	 * @param exception
	 */
	public void uncaughtException(Thread thread, Throwable exception) 
	{
	}
}
