/*
 * Checked MDKException subtype with default and message constructors only.
 */
package com.belbenex.mdk.exception;

public class UserAlreadyExistsException extends MDKException {
	public UserAlreadyExistsException() {
		super();
	}

	public UserAlreadyExistsException(String s) {
		super(s);
	}
}
