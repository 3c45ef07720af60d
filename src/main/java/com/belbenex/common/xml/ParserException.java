/*
 * Checked exception carrying only a message; parse I/O and SAX errors are rethrown as this.
 */
package com.belbenex.common.xml;

public class ParserException extends Exception {
    public ParserException(String msg) {
        super(msg);
    }
}
