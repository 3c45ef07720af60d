/*
 * Plain checked MDKException subtype whose constructors just forward an optional message.
 */
package com.belbenex.mdk.exception;

public class FileUploadFailedException extends MDKException {
    public FileUploadFailedException() {
        super();
    }

    public FileUploadFailedException(String s) {
        super(s);
    }
}
