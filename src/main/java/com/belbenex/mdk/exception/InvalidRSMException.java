/*
 * MDKConfigException subtype that adds no fields or behavior of its own.
 */
package com.belbenex.mdk.exception;

public class InvalidRSMException extends MDKConfigException {
    public InvalidRSMException() {
        super();
    }

    public InvalidRSMException(String s) {
        super(s);
    }
}
