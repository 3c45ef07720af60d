package com.belbenex.common.service;

/**
 * Indicates that a service that was attempted to be destroyed was not stopped first.
 */
public class ServiceNotStoppedException extends Exception {
	/**
	 * The service name is the whole message.
	 */
	public ServiceNotStoppedException(String service) {
		super(service);
	}
}
