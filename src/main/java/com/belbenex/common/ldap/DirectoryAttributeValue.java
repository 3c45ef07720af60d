/*
 * Holds an attribute with an LDAP filter built once at construction and a value filled in later
 * through setValue.
 */
package com.belbenex.common.ldap;

public class DirectoryAttributeValue {

	private static final String ID = "$Id: DirectoryAttributeValue.java,v 1.2, 2004-08-23 15:23:10Z, $";

	private String filter;
	private Object value;
	private DirectoryAttribute attribute;

	/**
	 * Defaults to a presence filter, so MAIL gives "(mail=*)".
	 */
	public DirectoryAttributeValue(DirectoryAttribute attr) {
		this( attr, "*");
	}

	public DirectoryAttributeValue(DirectoryAttribute attr, String filterPattern ) {
		this.filter = "(" +attr.getName() + "=" + filterPattern + ")";
		this.attribute = attr;
	}

	public String getFilter() {
		return filter;
	}
	public Object getValue() {
		return value;
	}
	public DirectoryAttribute getAttribute() {
		return attribute;
	}
	protected void setValue( Object value) {
		this.value = value;
	}

	/**
	 * Before a value is set, only the filter follows the attribute. Afterwards the value is shown
	 * with the filter in parentheses.
	 */
	public String toString() {
		if ( value == null )
			return attribute.toString() +" " + filter;
		else
			return attribute.toString() + " = " + value+"("+filter+")";
	}
}
