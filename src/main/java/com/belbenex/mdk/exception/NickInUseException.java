/*
 * Checked exception whose message is the nickname, returned by getNick; the private no-argument
 * constructor forces callers to supply one.
 */
package com.belbenex.mdk.exception;

public class NickInUseException extends MDKException {
    private NickInUseException() {
        super();
    }

    public NickInUseException(String nick) {
        super(nick);
    }

    public String getNick() {
        return this.getMessage();
    }
}
