/*
 * Checked MDKException subtype with no fields, built with a message or without one.
 */
package com.belbenex.mdk.exception;

public class InvalidGroupAttributesException extends MDKException {
    public InvalidGroupAttributesException() {
        super();
    }

    public InvalidGroupAttributesException(String s) {
        super(s);
    }
}
