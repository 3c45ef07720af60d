/*
 * Serializable base for domain objects: an int id plus redeclared hashCode, equals and toString.
 */
package com.belbenex.foundation;

import java.io.Serializable;

public interface PLObject extends Serializable
{
	//###################################### METHODS ######################################

	int getID();

	int hashCode();

	boolean equals(Object o);

	String toString();

}
