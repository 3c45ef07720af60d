/*
 * Checked exception whose message is just the given service name.
 */
package com.belbenex.common.service;

public class ServiceAlreadyRegisteredException extends Exception
{
	public ServiceAlreadyRegisteredException (String service)
	{
		super (service);
	}
}
