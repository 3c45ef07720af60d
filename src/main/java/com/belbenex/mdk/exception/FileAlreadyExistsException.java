/*
 * Checked MDKException subtype with an optional message and no state of its own.
 */
package com.belbenex.mdk.exception;

public class FileAlreadyExistsException extends MDKException {
    public FileAlreadyExistsException() {
        super();
    }

    public FileAlreadyExistsException(String s) {
        super(s);
    }
}
