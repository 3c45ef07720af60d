/*
 * Checked MDKException subtype adding nothing beyond an optional message.
 */
package com.belbenex.mdk.exception;

public class InvalidRangeException extends MDKException {
    public InvalidRangeException() {
        super();
    }

    public InvalidRangeException(String s) {
        super(s);
    }
}
