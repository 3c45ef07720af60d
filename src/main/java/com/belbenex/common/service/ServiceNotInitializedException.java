package com.belbenex.common.service;

/**
 * Indicates that service was attampted to be started but 
 * was not initialized yet. 
 */
public class ServiceNotInitializedException extends Exception {
	/**
	 * The service name is the whole message.
	 */
	public ServiceNotInitializedException(String service) {
		super(service);
	}
}
