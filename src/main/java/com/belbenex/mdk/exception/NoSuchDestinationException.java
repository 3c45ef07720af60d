/*
 * Checked MDKException subtype whose constructors only forward an optional message.
 */
package com.belbenex.mdk.exception;

public class NoSuchDestinationException extends MDKException {
    public NoSuchDestinationException() {
        super();
    }

    public NoSuchDestinationException(String s) {
        super(s);
    }
}
