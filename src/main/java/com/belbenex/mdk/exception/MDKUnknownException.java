/*
 * Unchecked exception extending RuntimeException, so callers need not declare or catch it.
 */
package com.belbenex.mdk.exception;

public class MDKUnknownException extends RuntimeException {
    public MDKUnknownException() {
        super();
    }

    public MDKUnknownException(String s) {
        super(s);
    }
}
