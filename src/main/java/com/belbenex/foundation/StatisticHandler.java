package com.belbenex.foundation;

import java.io.Serializable;

/**
 * Implement this Interface to create a customized Statistic. Register your
 * implementation of this interface with the
 * {@link SynchronousGroupService#addStatisticHandler} method, and use {@link
 * SynchronousGroupService#getStatistic} or {@link
 * SynchronousGroupService#getStatistics} to retrieve the custom statistic.
 * See {@link #calculate} for more information.
 * 
 */
public interface StatisticHandler extends Serializable {

    /**
     * Use this interface to provide a calculation, looking up any sort of
     * cumulative or relative information to calculate the statistic. The <tt>param</tt>
     * object should be equivalent to, or subclass, the class declared as the
     * <tt>paramType</tt> in the Type with which this StatisticHandler has been
     * registered.<br>
     * <p>
     * This method may be called for a change in the value of a statistic, or to
     * retrieve the value of a custom statistic. In some cases, <tt>param</tt>
     * may be null.
     * <p>
     * In general, the <tt>param</tt> object should not be modified, but if it
     * is, care must be taken that this is done in a synchronized manner.<br>
     * 
     * @param type
     *            The statistic type being calculated.
     * @param param
     *            The object for which this statistic is retrieved, or for
     *            which a change is being reported.
     * @return the calculated value
     */
    public Object calculate(Statistic.Type type, Object param);

}
