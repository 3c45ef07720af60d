/*
 * Sorts User objects by joining each one's last-name and first-name attribute values with a comma
 * and comparing the joined strings case-sensitively, so "Ng,A" precedes "Ng,B". Both arguments
 * must be Users or the casts throw ClassCastException.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;

import java.util.Comparator;

public class LastNameComparator implements Comparator
{
	/*
	 * Compares last names first then first names second
	 */
	public int compare(Object o1, Object o2)
	{
		User u1 = (User)o1;
		User u2 = (User)o2;
		
		String n1 = (new StringBuffer())
		.append(u1.getAttributeValue(UserAttribute.LASTNAME)).append(",")
		.append(u1.getAttributeValue(UserAttribute.FIRSTNAME)).toString();

		String n2 = (new StringBuffer())
		.append(u2.getAttributeValue(UserAttribute.LASTNAME)).append(",")
		.append(u2.getAttributeValue(UserAttribute.FIRSTNAME)).toString();
		
		return n1.compareTo(n2);
	}
	
	

}
