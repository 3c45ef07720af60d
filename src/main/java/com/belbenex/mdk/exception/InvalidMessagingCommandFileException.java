/*
 * Configuration exception under MDKConfigException whose two constructors only forward an optional
 * message.
 */
package com.belbenex.mdk.exception;

public class InvalidMessagingCommandFileException extends MDKConfigException {
    public InvalidMessagingCommandFileException() {
        super();
    }

    public InvalidMessagingCommandFileException(String s) {
        super(s);
    }
}
