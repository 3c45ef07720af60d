/*
 * Declares a named destination whose GroupAttribute values can be tested, read and listed.
 */
package com.belbenex.foundation;

public interface Group extends Destination {

    public String getName();

    public boolean hasAttribute(GroupAttribute attribute);

    public Object getAttributeValue(GroupAttribute attribute);

    public GroupAttribute[] getAllAttributes();
}
