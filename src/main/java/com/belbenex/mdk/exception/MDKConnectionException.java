/*
 * Checked MDKException subtype that also exposes the cause-taking constructors of MDKException, so
 * a lower-level failure can be wrapped; AuthenticationException extends it.
 */
package com.belbenex.mdk.exception;

public class MDKConnectionException extends MDKException {
    public MDKConnectionException() {
        super();
    }

    public MDKConnectionException(String message) {
        super(message);
    }

    public MDKConnectionException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public MDKConnectionException(Throwable t) {
        super(t);
    }
}
