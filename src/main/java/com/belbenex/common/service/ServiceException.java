/*
 * Checked exception that joins service and text, so "db" and "down" give "db: down".
 */
package com.belbenex.common.service;

public class ServiceException extends Exception
{
	public ServiceException(String service, String msg)
	{
		super(service + ": " + msg);
	}
}
