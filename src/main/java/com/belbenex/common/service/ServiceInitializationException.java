/*
 * Checked exception whose message is either the service and text joined by ": " or the text alone.
 */
package com.belbenex.common.service;

public class ServiceInitializationException extends Exception
{
	public ServiceInitializationException(String service, String msg)
	{
		super(service + ": " + msg);
	}

	public ServiceInitializationException(String msg)
	{
		super(msg);
	}
}
