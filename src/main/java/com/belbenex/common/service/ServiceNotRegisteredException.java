/*
 * Signals that a lookup by service or interface name matched no registered service.
 */
package com.belbenex.common.service;

import com.belbenex.foundation.PLException;

public class ServiceNotRegisteredException extends PLException {
	public ServiceNotRegisteredException(String service) {
		super(service);
	}
}
