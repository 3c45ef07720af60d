/*
 * Configuration exception deriving from MDKConfigException, with message-only constructors and no
 * extra state.
 */
package com.belbenex.mdk.exception;

public class InvalidWebServerException extends MDKConfigException {
    public InvalidWebServerException() {
        super();
    }

    public InvalidWebServerException(String s) {
        super(s);
    }
}
