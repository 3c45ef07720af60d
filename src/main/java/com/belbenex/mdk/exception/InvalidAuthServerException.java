/*
 * Configuration error type under MDKConfigException, carrying only an optional message.
 */
package com.belbenex.mdk.exception;

public class InvalidAuthServerException extends MDKConfigException {
    public InvalidAuthServerException() {
        super();
    }

    public InvalidAuthServerException(String s) {
        super(s);
    }
}
