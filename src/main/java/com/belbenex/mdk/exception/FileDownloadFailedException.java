/*
 * Checked MDKException subtype that carries only an optional message, nothing more.
 */
package com.belbenex.mdk.exception;

public class FileDownloadFailedException extends MDKException {
    public FileDownloadFailedException() {
        super();
    }

    public FileDownloadFailedException(String s) {
        super(s);
    }
}
