/*
 * Signals an unknown user, and every constructor tags it with PLService.INVALID_USER. The int
 * constructors turn the user ID into the message text, so 42 becomes "42".
 */
package com.belbenex.common.database;

import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;

public class UnknownUserException extends PLException{

	private static final String ID = "$Id: UnknownUserException.java,v 1.0, 2004-07-08 21:46:11Z, $";

	public UnknownUserException() {
		super("", PLService.INVALID_USER);
	}

	public UnknownUserException(String msg) {
		super(msg, PLService.INVALID_USER);
	}

	public UnknownUserException(int userID) {
		this(""+userID);
	}
	public UnknownUserException(String msg, Throwable t) {
		super(msg, t, PLService.INVALID_USER);
	}
	public UnknownUserException(int userID, Throwable t) {
		this(""+userID,t);
	}

}
