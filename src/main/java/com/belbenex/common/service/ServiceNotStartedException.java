package com.belbenex.common.service;

/**
 * Indicates that an operation in service could not be performed beacuse
 * that service was not started yet and was expected to be in the started
 * state. 
 */
public class ServiceNotStartedException extends Exception {
	/**
	 * The service name is the whole message, with nothing else added.
	 */
	public ServiceNotStartedException(String service) {
		super(service);
	}
}
