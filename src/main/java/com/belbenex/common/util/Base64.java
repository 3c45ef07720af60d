package com.belbenex.common.util;

/**
 * Base64 (RFC 2045 alphabet, with padding, no line breaks) of byte arrays.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    /**
     * Returns null if data is not valid Base64.
     */
    public static byte[] decode(byte[] data) {
        try {
            // White space, line breaks or characters outside the alphabet also give null.
            return java.util.Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
