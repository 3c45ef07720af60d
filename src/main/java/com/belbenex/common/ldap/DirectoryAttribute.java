/*
 * Pairs an LDAP attribute name with an optional UserAttribute and exposes the standard attributes
 * as shared constants. A null UserAttribute means there is no matching user field, as with
 * USERPRINCIPAL. The protected constructors limit new instances to subclasses and this package.
 */
package com.belbenex.common.ldap;

import com.belbenex.foundation.UserAttribute;

/** Standard directory attributes, mapped to user attributes where applicable.
 */
public class DirectoryAttribute {

	private static final String ID = "$Id: DirectoryAttribute.java,v 1.4, 2005-01-08 00:09:02Z, jdoe$";


	public static final DirectoryAttribute GIVENNAME = new DirectoryAttribute("givenName", UserAttribute.FIRSTNAME );
	public static final DirectoryAttribute SURNAME = new DirectoryAttribute("sn", UserAttribute.LASTNAME);
	public static final DirectoryAttribute USERPRINCIPAL = new DirectoryAttribute("userPrincipalName");
	public static final DirectoryAttribute MAIL = new DirectoryAttribute("mail", UserAttribute.EMAIL);
	public static final DirectoryAttribute COMPANY = new DirectoryAttribute("company", UserAttribute.COMPANY);
	public static final DirectoryAttribute TELEPHONENUMBER = new DirectoryAttribute("telephoneNumber", UserAttribute.TELEPHONE );
	public static final DirectoryAttribute DEPARTMENT = new DirectoryAttribute("department", UserAttribute.DEPARTMENT );

	/**
	 * These two tie the directory's DN and account name to the user's LDAP_DN and AUTH_LOGIN
	 * fields.
	 */
	public static final DirectoryAttribute DISTINGUISHEDNAME = new DirectoryAttribute("distinguishedName", UserAttribute.LDAP_DN );
	public static final DirectoryAttribute SAMACCOUNTNAME = new DirectoryAttribute("sAMAccountName", UserAttribute.AUTH_LOGIN );

	private UserAttribute userAttribute;
	private String name;

	protected DirectoryAttribute( String name, UserAttribute attr ) {
		this.name = name;
		userAttribute = attr;
	}
	protected DirectoryAttribute( String name ) {
		this( name, null );
	}

	public String getName() {
		return name;
	}

	public UserAttribute getUserAttribute() {
		return userAttribute;
	}

	/**
	 * An unmapped attribute prints just its name, such as "userPrincipalName". A mapped one
	 * appends the UserAttribute's text in parentheses, as in "sn(" + LASTNAME + ")".
	 */
	public String toString() {
		return name + ((userAttribute!= null) ? ( "("+userAttribute+")" ): "");
	}
}
