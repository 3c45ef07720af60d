package com.belbenex.common.util;

import java.util.StringTokenizer;

/**
 *  Utility class to encode and decode a byte array into a string
 *  of hex encoded character bytes seperated by colons.<br>
 *  e.g. "12:34:56:78:9a:bc"<br>
 *  The intended use of this is for sending byte arrays around in
 *  text form.
 *
 */
public final class HexEncoder {

    private HexEncoder() {
        super();
    }

    /**
     *  decodes a given string of hex values separated by a colon and returns
     *  the byte array for the string
     *
     *  @param hex the string of hex values separated by a colon e.g. "12:34:56"
     *             must be in the correct format.
     *  @return the byte array representation of the hex string, or null if
     *          the string is null or malformed
     */
    public static byte[] hexToBytes(String hex) {

        byte[] bytes = null;
        if (null == hex) {
            return null;
        }

        // Expected byte count for "xx:xx:..." text. The 8-character string "12:34:56" gives
        // (8+1)/3 = 3. An empty string gives 0 bytes.
        bytes = new byte[(hex.length() + 1) / 3];

        try {
            StringTokenizer st = new StringTokenizer(hex, ":");
            // A token count that disagrees with the length-derived count rejects the input, for
            // example single-digit tokens or empty fields.
            if (st.countTokens() != bytes.length) {
                return null;
            }

            String tmp;
            int itmp;
            int i = 0;
            while (st.hasMoreTokens()) {
                tmp = st.nextToken();
                // A non-hex token throws NumberFormatException, which is caught below and yields
                // null. A signed value such as "-1" is rejected by the range check.
                itmp = Integer.parseInt(tmp, 16);
                if (itmp < 0 || itmp > 0xff) {
                    return null;
                }
                bytes[i] = (byte) itmp;
                i++;
            }
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     *  converts a given byte array into a string of hex values seperated by a colon
     *
     *  @param data the byte array
     *  @return the string of hex values seperated by a colon e.g. "12:34:56",
     *          or null if data is null
     */
    public static String bytesToHex(byte[] data) {
        if (null == data) {
            return null;
        }
        String tmp;
        StringBuffer sb = new StringBuffer(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            // Values under 0x10 get a leading zero so every byte is exactly two characters. That
            // keeps the output matching the length rule in hexToBytes.
            if ((0xff & data[i]) < 0x10) { 			// pad single hex digits with initial 0
                tmp = new StringBuffer().append("0")
                      .append(Integer.toHexString(0xff & data[i])).toString();
            } else {
                tmp = Integer.toHexString(0xff & data[i]);
            }

            sb.append(tmp);
            if (data.length - 1 > i) { 					// seperator except for last digit
                sb.append(":");
            }
        }
        return sb.toString();
    }
}
