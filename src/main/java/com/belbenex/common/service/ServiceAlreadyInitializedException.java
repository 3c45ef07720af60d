/*
 * Checked exception that carries only the service name as its message.
 */
package com.belbenex.common.service;

public class ServiceAlreadyInitializedException extends Exception
{
	public ServiceAlreadyInitializedException(String service)
	{
		super(service);
	}
}
