/*
 * Checked configuration error extending MDKConfigException, holding no state beyond the inherited
 * message.
 */
package com.belbenex.mdk.exception;

public class InvalidMessagingServerException extends MDKConfigException {
    public InvalidMessagingServerException() {
        super();
    }

    public InvalidMessagingServerException(String s) {
        super(s);
    }
}
