/*
 * Checked MDKException subtype with default and message constructors but no cause constructor.
 */
package com.belbenex.mdk.exception;

public class MDKCompatibilityException extends MDKException {
    public MDKCompatibilityException() {
        super();
    }

    public MDKCompatibilityException(String s) {
        super(s);
    }
}
