package com.belbenex.common.text;

/**
 * String helpers for log columns and for values stored in the database.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * Pads s with spaces on the right, or cuts it, to exactly size characters, e.g. ("INFO", 5)
     * gives "INFO " and ("DEBUGGING", 5) gives "DEBUG".
     */
    public static String constantSize(String s, int size) {
        // A size of 0 gives ""; a negative size makes substring throw
        // StringIndexOutOfBoundsException.
        if (s.length() >= size)
            return s.substring(0, size);
        StringBuffer sb = new StringBuffer(size);
        sb.append(s);
        while (sb.length() < size)
            sb.append(' ');
        return sb.toString();
    }

    /**
     * Escapes each single quote by doubling it, e.g. O'Brien becomes O''Brien. A null stays null.
     */
    public static String getSingleQuoteEscapedString(String s) {
        if (s == null)
            return null;
        // Four chars of headroom for doubled quotes; the buffer grows past that if needed.
        StringBuffer sb = new StringBuffer(s.length() + 4);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Undoes getSingleQuoteEscapedString on a trimmed copy of s: each doubled single quote becomes
     * one again, e.g. " O''Brien " becomes O'Brien. A null stays null.
     */
    public static String trimAndRemoveQuotes(String s) {
        if (s == null)
            return null;
        s = s.trim();
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(c);
            // A lone quote is kept as is, e.g. ''' becomes ''.
            if ((c == '\'') && (i + 1 < s.length()) && (s.charAt(i + 1) == '\''))
                i++;
        }
        return sb.toString();
    }

    /**
     * True if s is not null and holds more than white space.
     */
    public static boolean hasValue(String s) {
        // trim only removes characters up to U+0020, so other Unicode spaces count as a value.
        return (s != null) && (s.trim().length() > 0);
    }
}
