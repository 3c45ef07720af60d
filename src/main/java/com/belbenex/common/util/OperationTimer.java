package com.belbenex.common.util;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

public class OperationTimer {
    private String name;
    private int milestone;
    private long tstamp, // Holds millisec time stamp at call to begin
    count; // Tells how many times begin/end was called
    private long max = 0, // Tells max time up to now
    min = Long.MAX_VALUE; // Tells min time so far
    private double avg = 0.0; // Running average of the durations

    /**
     * When count reaches this value, the next end() resets all statistics instead of recording a
     * duration.
     */
    private final static long OVERFLOW = Long.MAX_VALUE - 1;
    /**
     * The class literal is resolved by name and cached in ownClass. A lookup failure becomes
     * NoClassDefFoundError.
     */
    private static Logger logger = LogFactory.getInstance("timer", OperationTimer.ownClass==null ? OperationTimer.ownClass = classForName("com.belbenex.common.util.OperationTimer") : OperationTimer.ownClass);
    static Class ownClass;

    /**
     * Make sure the setMilestone is set on constructed object.
     * This constructor uses a milestone of 1000
     * @param name The name you want to identify the object with
    **/
    public OperationTimer(String name) {
	this(name, 1000);
    }

    /**
     * Make sure the setMilestone is set on constructed object
     * @param name The name you want to identify the object with
     * @param milestone Tells after how many calls to end to output a line
    **/
    public OperationTimer(String name, int milestone) {
	this.name = name;
	this.milestone = milestone;
	if (logger.isDebugEnabled())
	    logger.debug("STARTING TIMER  name = " + name);
    }

    /**
     * It is ok to call begin without calling end afterwards, we just
     * do not collect anything
    **/
    public void begin() {
	tstamp = System.currentTimeMillis();
    }

    /**
     * It is OK to call end without calling begin first, we just do
     * not collect anything
    **/
    public void end() {
	// A zero timestamp means no begin() is pending. Every end() clears it, so repeated end() calls
	// are ignored.
	if (tstamp == 0)
	    return;
	if (count == OperationTimer.OVERFLOW) {
	    /*
	     * Avoid number rollover by resetting ;-)
	     */
	    count = 0;
	    avg = 0.0;
	    tstamp = 0;
	    return;
	}
	long endTime = System.currentTimeMillis();
	long duration = endTime - tstamp;

	tstamp = 0; // Reset to indicate no more start point

	if (duration > max) {
	    logger.info("TIMER - NEW MAX: " + duration + "\t " + name);
	    max = duration;
	}
	// Zero-millisecond durations never lower min, so min stays at Long.MAX_VALUE until a positive
	// duration is seen.
	if (duration < min && duration > 0)
	    min = duration;

	count++;
	// Incremental update of the mean
	double variance = duration - avg;
	// This is a running mean: avg += (d - avg) / n. For example, durations 10 and 20 give 10 and
	// then 15.
	avg += variance / count;

	// A milestone of zero would make the modulo throw ArithmeticException.
	if (count > 0 && count % milestone == 0)
	    logger.info(toString());
    }

    public long getCount() {
	return count;
    }

    public long getMax() {
	return max;
    }

    public long getMin() {
	return min;
    }

    /**
     * Millisecond time accuracy is probably too low to calculate mean time, but results
     * can be interesting.
    **/
    public long getAvg() {
	// Multiplying by 1000 and then dividing by 1000 is the same as truncating toward zero. For
	// example, 15.7 becomes 15.
	long trunc = (long) (avg * 1000.0);
	return trunc / 1000;
    }

    /**
     * Gives back the contained data as a String object.
    **/
    public String toString() {
	return "TIMER  count = " + count + "\t avg = " + getAvg() + "\t max = " + max
	       + "\t min = " + min + "\t : " + name;
    }

    public void setMilestone(int interval) {
	milestone = interval;
    }

    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
