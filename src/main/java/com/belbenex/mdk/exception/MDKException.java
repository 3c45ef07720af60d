/*
 * Root checked exception of this package, extending Exception with the standard message and cause
 * constructors; every checked exception here derives from it directly or indirectly.
 */
package com.belbenex.mdk.exception;

public class MDKException extends Exception {
    public MDKException() {
    }

    public MDKException(String msg) {
        super(msg);
    }

    public MDKException(String message, Throwable throwable) {
        super(message, throwable);
    }

	public MDKException(Throwable throwable) {
        super(throwable);
    }
}
