package com.belbenex.common.util;

/**
 * Time helpers. Not to be confused with java.util.Date.
 */
public class Date {

    private Date() {
    }

    /**
     * Returns the current time in milliseconds since midnight, January 1, 1970 GMT, whatever the
     * local time zone.
     */
    public static long getCurrentTimeMillisGMT() {
        // currentTimeMillis does not depend on the time zone, so no offset is applied.
        return System.currentTimeMillis();
    }
}
