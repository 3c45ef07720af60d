package com.belbenex.foundation.util;

/**
 * Thrown when a key cannot be used or a text cannot be decoded by FilePasswordEncryption.
 */
public class CipherException extends Exception
{
    public CipherException (String s) { super(s); }
    /**
     * Keeps the underlying Base64, I/O or cipher failure as cause.
     */
    public CipherException (String s, Throwable cause) { super(s, cause); }
}
