/*
 * Checked connection exception that also records a try count, which defaults to 1 when a
 * constructor is given no count.
 */
package com.belbenex.mdk.exception;

/**
 * Thrown when authentication fails; carries the number of tries.
 */
public class AuthenticationException extends MDKConnectionException {
    private int tries;

    public AuthenticationException() {
        this(1);
    }

    public AuthenticationException(String message) {
        this(message, 1);
    }

    public AuthenticationException(int tries) {
        super();
        this.tries = tries;
    }

    public AuthenticationException(String message, int tries) {
        super(message);
        this.tries = tries;
    }
    
    /**
     * This constructor keeps the cause but sets no count, so getTries returns 0.
     */
    public AuthenticationException(String message, Exception e) {
        super(message, e);
    }

    public int getTries() {
        return tries;
    }
}
