/*
 * Checked MDKException subtype, outside the configuration branch, carrying only an optional
 * message.
 */
package com.belbenex.mdk.exception;

public class MessagingServerAccessException extends MDKException {
    public MessagingServerAccessException() {
        super();
    }

    public MessagingServerAccessException(String s) {
        super(s);
    }
}
