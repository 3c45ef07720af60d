/*
 * Common checked base for the configuration exceptions, itself extending MDKException without
 * adding state.
 */
package com.belbenex.mdk.exception;

public class MDKConfigException extends MDKException {
    public MDKConfigException() {
        super();
    }

    public MDKConfigException(String s) {
        super(s);
    }
}
