package com.belbenex.common.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Utility class that provides methods for getting the time in ISO8601 standard format.
 *
 * This is the same basic format that SIP uses, so this can be used directly for SIP headers.
 */
public class ISO8601TimeFormatter {

    /**
     * SimpleDateFormat is not thread-safe, so these shared static instances are only used while
     * holding the class lock.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
    private static final SimpleDateFormat gmtOffsetFormatter = new SimpleDateFormat("HHmm");

    private ISO8601TimeFormatter() {
    }

    /**
     * Returns the current time in basic ISO8601 format i.e. YYYYMMDDTHHMMSS
     */
    public static synchronized String getTime() {
        java.util.Date date = new java.util.Date();
        return dateFormatter.format(date);
    }

    /**
     * Returns the time in basic ISO8601 format i.e. YYYYMMDDTHHMMSS
     *
     * @param milliseconds is the time to format in milliseconds since 1970
     */
    public static synchronized String getTime(long milliseconds) {
        java.util.Date date = new java.util.Date(milliseconds);
        return dateFormatter.format(date);
    }

    /**
     * Returns the current time in basic ISO8601 format plus GMT time zone offset
     * i.e. date portion: YYYYMMDDTHHMMSS
     * i.e. tz portion:
     * [+-]HHMM
     *        - means follows GMT
     *        + means precedes GMT
     *        R means (for example) not one hour different from GMT, but one
     *                CET or CEST (foreign computers should convert)
     * @param tz The time zone offset, GMT+ means east of GMT (we are +)
     */
    public static synchronized String getGMTTimeWithTimeZoneOffset(TimeZone tz) {
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        StringBuffer sDate = new StringBuffer();
        SimpleDateFormat zoneFormatter = (SimpleDateFormat) dateFormatter.clone();
        zoneFormatter.setTimeZone(tz);
        sDate.append(zoneFormatter.format(date));
        // The offset in effect at this instant is used, so daylight saving is reflected in the suffix.
        int offset = tz.getOffset(date.getTime());
        if (offset == 0) {
            sDate.append("Z");
            return sDate.toString();
        } else if (offset > 0) {
            sDate.append("+");
        } else {
            sDate.append("-");
        }
        // For example, an offset of 19800000 ms gives 5 hours and 30 minutes, printed as "+0530"
        // after the sign.
        int hoursOffset = offset / (60 * 60 * 1000);
        int minsOffset = (offset % (60 * 60 * 1000)) / (60 * 1000);
        // A Date is reused here only as a carrier for the HHmm formatter. The absolute values are
        // used because the sign was already appended.
        date.setHours(Math.abs(hoursOffset));
        date.setMinutes(Math.abs(minsOffset));
        sDate.append(gmtOffsetFormatter.format(date));
        return sDate.toString();
    }

    /**
     * Returns the given date in basic ISO8601 format plus GMT time zone offset
     * i.e. date portion: YYYYMMDDTHHMMSS
     * i.e. tz portion:
     * [+-]HHMM
     *        - means follows GMT
     *        + means precedes GMT
     *        R means (for example) not one hour different from GMT, but one
     *                CET or CEST (foreign computers should convert)
     * @param d The Date that will be converted to a string
     */
    public static synchronized String getGMTTimeWithTimeZoneOffset(java.util.Date d) {
        StringBuffer sDate = new StringBuffer();
        sDate.append(dateFormatter.format(d));
        // getTimezoneOffset is in minutes and is positive west of GMT, so it is negated: a zone at
        // GMT+1 gives 60 and is written with "+".
        int offset = -d.getTimezoneOffset();
        if (offset == 0) {
            sDate.append("Z");
            return sDate.toString();
        } else if (offset > 0) {
            sDate.append("+");
        } else {
            sDate.append("-");
        }
        // getTimezoneOffset() is given in minutes
        int hoursOffset = offset / 60;
        // For example, -330 minutes gives -5 hours and -30 minutes, which the absolute values turn
        // into "0530".
        int minsOffset = offset % 60;
        java.util.Date date = new java.util.Date();
        date.setHours(Math.abs(hoursOffset));
        date.setMinutes(Math.abs(minsOffset));
        sDate.append(gmtOffsetFormatter.format(date));
        return sDate.toString();
    }
}
