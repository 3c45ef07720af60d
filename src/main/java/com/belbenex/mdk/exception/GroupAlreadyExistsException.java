/*
 * Checked MDKException subtype whose two constructors delegate directly to the superclass ones.
 */
package com.belbenex.mdk.exception;

public class GroupAlreadyExistsException extends MDKException {
    public GroupAlreadyExistsException() {
        super();
    }

    public GroupAlreadyExistsException(String s) {
        super(s);
    }
}
