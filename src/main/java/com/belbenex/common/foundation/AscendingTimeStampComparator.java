package com.belbenex.common.foundation;

import com.belbenex.foundation.Message;

import java.util.Comparator;

/**
 * Compare the timeStamp of two objects in a ascending order
 * Objects to compare are of type Message
 */
public class AscendingTimeStampComparator implements Comparator {

	/**
	 * Compares 2 object according to their creation timestamp
	 * Objects are supposed of type Message
	 * @param o1 the first message
	 * @param o2 the second message
	 * @return comparison value (< 0 : o2 is later, 0 : o1 and o2 are equals, > 0 : o2 is older)
	 */
	public int compare(Object o1, Object o2) {

		// Boxed into Long to get a comparison that cannot overflow, unlike subtracting two long
		// values; non-Message arguments throw ClassCastException.
		Long d1 = new Long(((Message) o1).getTimeStamp()); 
		Long d2 = new Long(((Message) o2).getTimeStamp());

		return d1.compareTo(d2);
	}
}
