package com.belbenex.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Utility class to perform URL encoding and decoding strings
 */
public class UrlEncodeDecode {

    /**
     * Decodes the given string, which contains URL encoded characters
     * @param target is a url encoded string
     */
    public static String decode(String target) {
        if (target == null) {
            return null;
        }
        String decodedValue = "";
        try {
            // Both methods use the UTF-8 charset, so non-ASCII characters round-trip. On
            // failure the empty string is returned, not null.
            decodedValue = URLDecoder.decode(target, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return decodedValue;
    }

    /**
     * Encodes the given string, turning non-alphanumeric characters into URL characters.
     *
     * @param target is the string to be encoded.
     */
    public static String encode(String target) {
        if (target == null) {
            return null;
        }
        String encodedValue = "";
        try {
            // Spaces become "+" and most other non-alphanumerics become %XX escapes.
            encodedValue = URLEncoder.encode(target, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return encodedValue;
    }


    public static void main(String[] args) {


        String username = "test.user@mail.example";
        System.out.println("username =>" + username + "<");

        String encoded = UrlEncodeDecode.encode(username);
        String decoded = UrlEncodeDecode.decode(encoded);
        System.out.println("encode =>" + encoded + "<");
        System.out.println("decode =>" + decoded + "<");
        // The second decode shows that decoding already-decoded text can change it again if it
        // contains "%" or "+".
        System.out.println("decode decode =>" + UrlEncodeDecode.decode(decoded) + "<");



    }

}
