/*
 * Orders Users by getUserName with String.compareTo, so the order is case-sensitive, and a
 * non-User argument throws ClassCastException.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.User;

import java.util.Comparator;

public class UserNameComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		String n1 = ((User)o1).getUserName();
		String n2 = ((User)o2).getUserName();
		return n1.compareTo(n2);
	}
}
