/*
 * Subtype of MDKConfigException, so code catching configuration errors also catches it.
 */
package com.belbenex.mdk.exception;

public class InvalidLoginServerException extends MDKConfigException {
    public InvalidLoginServerException() {
        super();
    }

    public InvalidLoginServerException(String s) {
        super(s);
    }
}
