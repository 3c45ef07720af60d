package com.belbenex.mdk.exception;

/**
 * Thrown when access to a remote server fails.
 */
public class RemoteServerAccessException extends MDKException {
    public RemoteServerAccessException() {
        super();
    }

    public RemoteServerAccessException(String s) {
        super(s);
    }
}
