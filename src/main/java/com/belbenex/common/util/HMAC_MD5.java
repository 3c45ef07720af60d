/*
 * Computes an HMAC over a data array with the MD5 digest and checks that computation against fixed
 * vectors. digestHmac pads the key to one 64-byte block, XORs it with the inner and outer pad
 * bytes, hashes the inner pad plus the data, then hashes the outer pad plus that inner result.
 * __checkTestVectors runs three fixed key/data pairs through digestHmac and compares lowercase hex
 * strings built by __encode and __convertDigit.
 */
package com.belbenex.common.util;

import java.security.MessageDigest;
import java.util.Arrays;

public final class HMAC_MD5 {

    private static final byte IPAD_VAL = 0x36;
    private static final byte OPAD_VAL = 0x5c;
    /**
     * The MD5 block size in bytes; both pad arrays are this long.
     */
    private static final int MAX_KEYLEN = 64;

    /**
    * Makes a HMAC_MD5 digest of a data array using a key array (fig 1
    * rfc2104)
    *
    * @param data is the input data for which a digest is needed
    * @param key is the key for the digest
    * @return is the generated digest array (16 bytes in length)
    */
    public static byte[] digestHmac(byte[] data, byte[] key) {
        MessageDigest md = null;
        byte[] upkey = null;
        byte[] k_ipad = new byte[MAX_KEYLEN];
        byte[] k_opad = new byte[MAX_KEYLEN];

        try {
            md = MessageDigest.getInstance("MD5");

            // keys longer than the block size are hashed first
            if (MAX_KEYLEN < key.length) {
                upkey = md.digest(key);
                md.reset();
            } else {
                upkey = key;
            }
            Arrays.fill(k_ipad, (byte) 0);
            Arrays.fill(k_opad, (byte) 0);
            // upkey is at most 64 bytes here, so the copies fit; bytes past its end stay zero. A
            // 4-byte key fills indexes 0 to 3 and leaves 60 zero bytes.
            System.arraycopy(upkey, 0, k_ipad, 0, upkey.length);
            System.arraycopy(upkey, 0, k_opad, 0, upkey.length);

            // All 64 bytes are XORed, so zero padding bytes become 0x36 in k_ipad and 0x5c in
            // k_opad.
            for (int i = 0; i < MAX_KEYLEN; i++) {
                k_ipad[i] ^= IPAD_VAL;
                k_opad[i] ^= OPAD_VAL;
            }

            // MD5 ( K XOR opad, MD5 ( (K XOR ipad) text) )

            md.update(k_ipad);
            md.update(data);
            // digest() yields the 16-byte inner hash, which becomes the outer hash's input after
            // the reset.
            byte[] i_dgst = md.digest();
            md.reset();
            md.update(k_opad);
            md.update(i_dgst);
            return md.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false at the first mismatching digest or on any exception, and true only when all
     * three match.
     */
    public static boolean __checkTestVectors() {
        String result1 = new String("9294727a3638bb1c13f48ef8158bfc9d");
        String result2 = new String("750c783e6ab0b503eaa86e310a5db738");
        String result3 = new String("56be34521d144c88dbb8c733f0e8b3f6");
        try {
            // test case 1
            byte[] key1 = new byte[16];
            String data1 = new String("Hi There");
            Arrays.fill(key1, (byte) 0x0b);
            // ISO-8859-1 turns each character of these strings into exactly one byte.
            byte[] digest1 = digestHmac(data1.getBytes("ISO-8859-1"), key1);
            String s_digest1 = __encode(digest1);
            if (!result1.equals(s_digest1)) {
                return false;
            }

            // test case 2
            String key2 = new String("Jefe");
            String data2 = new String("what do ya want for nothing?");
            byte[] digest2 = digestHmac(data2.getBytes("ISO-8859-1"),
                                        key2.getBytes("ISO-8859-1"));
            String s_digest2 = __encode(digest2);
            if (!result2.equals(s_digest2)) {
                return false;
            }

            // test case 3
            byte[] key3 = new byte[16];
            byte[] data3 = new byte[50];
            Arrays.fill(key3, (byte) 0xaa);
            Arrays.fill(data3, (byte) 0xdd);
            byte[] digest3 = digestHmac(data3, key3);
            String s_digest3 = __encode(digest3);
            if (result3.equals(s_digest3)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String __encode(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // A negative byte sign-extends when shifted, but __convertDigit masks to four bits:
            // 0xab gives -6, then 10, then 'a'; the low nibble gives 'b'.
            sb.append(__convertDigit(bytes[i] >> 4));
            sb.append(__convertDigit(bytes[i] & 0x0f));
        }
        return sb.toString();
    }

    private static char __convertDigit(int value) {
        value &= 0x0f;
        // Values 10 to 15 become 'a' to 'f', and 0 to 9 become '0' to '9'.
        if (value >= 10) {
            return ((char) (value - 10 + 'a'));
        } else {
            return ((char) (value + '0'));
        }
    }
}
