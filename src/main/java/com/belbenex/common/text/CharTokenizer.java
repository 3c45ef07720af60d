package com.belbenex.common.text;

/**
 * Splits a char array into tokens on any character of a set of delimiters, as
 * java.util.StringTokenizer does for a String. The delimiters may be changed between two tokens,
 * so that one line can be read with different delimiters for its different parts (see
 * IRCCommand.getParams).
 * <p>
 * Without returnDelims, delimiters before a token are skipped and the one delimiter that ends a
 * token is used up with it, e.g. ":nick!user" read with ":!" and then with "@" gives "nick" and
 * then "user". With returnDelims, each delimiter comes back as a token of its own.
 */
public class CharTokenizer {

    private final char[] chars;

    private String delimiters;

    private final boolean returnDelims;

    /**
     * Index of the next unread character, from 0 to chars.length.
     */
    private int position = 0;

    public CharTokenizer(char[] chars, String delimiters) {
        this(chars, delimiters, false);
    }

    public CharTokenizer(char[] chars, String delimiters, boolean returnDelims) {
        this.chars = chars;
        this.delimiters = delimiters;
        this.returnDelims = returnDelims;
    }

    /**
     * Starts reading again from the first character. The delimiters are kept.
     */
    public void reset() {
        position = 0;
    }

    /**
     * The new delimiters apply from the next token on.
     */
    public void setDelimiters(String delimiters) {
        this.delimiters = delimiters;
    }

    private boolean isDelimiter(char c) {
        // Read on every call, so setDelimiters takes effect at once.
        return delimiters.indexOf(c) != -1;
    }

    private int skipDelimiters(int pos) {
        if (!returnDelims) {
            // With returnDelims nothing is skipped, so each delimiter stays for getNextToken.
            while ((pos < chars.length) && isDelimiter(chars[pos]))
                pos++;
        }
        return pos;
    }

    public boolean hasMoreTokens() {
        return skipDelimiters(position) < chars.length;
    }

    /**
     * Returns null when no token is left.
     */
    public char[] getNextToken() {
        int start = skipDelimiters(position);
        if (start >= chars.length) {
            // Moving past the skipped delimiters leaves nothing for
            // getRemainingStringSkipDelimiterOnce.
            position = start;
            return null;
        }
        int end = start;
        if (isDelimiter(chars[start])) {
            // only with returnDelims: the delimiter is the token
            end++;
            position = end;
        } else {
            while ((end < chars.length) && !isDelimiter(chars[end]))
                end++;
            position = end;
            // Without returnDelims the delimiter ending a token is used up, e.g. "a,,b" with ","
            // gives "a" and then "b", the second comma being skipped before "b". With returnDelims
            // it stays and comes back as the next token.
            if (!returnDelims && (position < chars.length))
                position++; // the delimiter that ends the token
        }
        char[] token = new char[end - start];
        System.arraycopy(chars, start, token, 0, token.length);
        return token;
    }

    public void skipNextToken() {
        getNextToken();
    }

    /**
     * Returns the rest of the line, after one delimiter if the rest starts with one; e.g. the
     * trailing parameter "hello: world" of "PRIVMSG #chan :hello: world" once "#chan" is read with
     * ": ". Nothing is left to read afterwards.
     */
    public char[] getRemainingStringSkipDelimiterOnce() {
        int start = position;
        // Only one delimiter is skipped, e.g. a rest of "::x" gives ":x".
        if ((start < chars.length) && isDelimiter(chars[start]))
            start++;
        position = chars.length;
        char[] rest = new char[Math.max(chars.length - start, 0)];
        System.arraycopy(chars, start, rest, 0, rest.length);
        return rest;
    }
}
