/*
 * Registration failure whose message joins service and reason, so "db" and "bad" give "db: bad".
 */
package com.belbenex.common.service;

public class ServiceRegistrationException extends Exception {
	public ServiceRegistrationException(String service, String msg) {
		super(service + ": " + msg);
	}
}
