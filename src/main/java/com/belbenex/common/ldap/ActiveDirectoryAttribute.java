/*
 * Extends DirectoryAttribute with Active Directory attribute names. Its two constants carry no
 * user attribute, so getUserAttribute returns null for them.
 */
package com.belbenex.common.ldap;

import com.belbenex.foundation.UserAttribute;

/** Active Directory specific attributes
 */
public class ActiveDirectoryAttribute extends DirectoryAttribute{

	private static final String ID = "$Id: ActiveDirectoryAttribute.java,v 1.2, 2005-08-09 21:37:21Z, $";

	public static DirectoryAttribute USERENABLED = new DirectoryAttribute( "msrtcsip-userenabled" );
	public static DirectoryAttribute SIP_URI = new DirectoryAttribute( "msRTCSIP-PrimaryUserAddress" );

	/**
	 * Both constructors only pass through to the protected DirectoryAttribute constructors.
	 */
	public ActiveDirectoryAttribute( String name ) {
		super(name);
	}

	public ActiveDirectoryAttribute( String name, UserAttribute attr) {
		super( name, attr);
	}

}
