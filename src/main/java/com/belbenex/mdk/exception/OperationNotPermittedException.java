/*
 * Checked exception whose no-argument form fills in the message "Action Forbidden." instead of
 * leaving it null.
 */
package com.belbenex.mdk.exception;

public class OperationNotPermittedException extends MDKException {
    public OperationNotPermittedException() {
        this("Action Forbidden.");
    }

    public OperationNotPermittedException(String message) {
        super(message);
    }
}
