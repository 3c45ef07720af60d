/*
 * Checked MDKException subtype whose constructors forward an optional message and nothing else.
 */
package com.belbenex.mdk.exception;

public class InvalidUserAttributesException extends MDKException {
    public InvalidUserAttributesException() {
        super();
    }

    public InvalidUserAttributesException(String s) {
        super(s);
    }
}
