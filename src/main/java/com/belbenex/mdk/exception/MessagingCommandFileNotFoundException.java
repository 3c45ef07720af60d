/*
 * MDKConfigException subtype with only default and message constructors, adding no fields or
 * methods.
 */
package com.belbenex.mdk.exception;

public class MessagingCommandFileNotFoundException extends MDKConfigException {
    public MessagingCommandFileNotFoundException() {
        super();
    }

    public MessagingCommandFileNotFoundException(String s) {
        super(s);
    }
}
