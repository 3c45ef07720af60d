/*
 * Declares statistics lookups that each take an untyped criteria object and return an int; how
 * criteria is read is left to implementations.
 */
package com.belbenex.common.database;

public interface StatDAO {
	
	public static final String ID = "$Id: StatDAO.java,v 1.1, 2004-08-27 23:35:42Z, $";
		
	public int getActiveUsers(Object criteria);
	public int getActiveChannels(Object criteria);
	public int getActiveBots(Object criteria);
	public int getActiveExternalUsers(Object criteria);
	public int getActiveExternalChannels(Object criteria);
	public int getAveragePerms(Object criteria);
}
