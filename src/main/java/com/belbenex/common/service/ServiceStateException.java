package com.belbenex.common.service;

import com.belbenex.foundation.PLException;

/**
 * Indicates that service attampted to peroform some operation in wrong state.
 * .e.g. when it was started.
 */
public class ServiceStateException extends PLException {
	/**
	 * The message is written as "service: msg", the same as ServiceRegistrationException.
	 */
	public ServiceStateException(String service, String msg) {
		super(service + ": " + msg);
	}
}
