/*
 * Configuration exception extending MDKConfigException, holding nothing beyond its optional
 * message.
 */
package com.belbenex.mdk.exception;

public class RMIPolicyNotFoundException extends MDKConfigException {
    public RMIPolicyNotFoundException() {
        super();
    }

    public RMIPolicyNotFoundException(String s) {
        super(s);
    }
}
