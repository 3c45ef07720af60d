/*
 * Checked exception for a disabled user that always carries PLService's invalid-credentials code;
 * the form with no arguments uses the message "disabled user".
 */
package com.belbenex.common.database;

import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;

public class InactiveUserException extends PLException {

	private static final String ID = "$Id: InactiveUserException.java,v 1.0, 2004-06-14 18:32:51Z, $";
	
	public InactiveUserException() {
		super("disabled user", PLService.INVALID_USER_CREDENTIALS);
	}

	public InactiveUserException(String msg) {
		super(msg, PLService.INVALID_USER_CREDENTIALS);
	}

	public InactiveUserException(String msg, Throwable t) {
		super(msg, t, PLService.INVALID_USER_CREDENTIALS);
	}

}
