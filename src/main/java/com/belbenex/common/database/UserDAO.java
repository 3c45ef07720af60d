package com.belbenex.common.database;

import com.belbenex.foundation.DynamicIntSet;

import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

/**
 * The interface for the Data Access Object used to access information
 * about users stored in the mindalign database.  This interface
 * should be implemented by instances which handle user related
 * tables in a particular database type
 */

public interface UserDAO {
	
	// get user id - returns user id for a given login name
	public int getActiveUserID(String userName) throws InactiveUserException, UnknownUserException, SQLException;
	// get user name - gets user name for a given id or exception
	//				   if method fails
	public String getActiveUserName(int userID) throws InactiveUserException, UnknownUserException, SQLException;

	// Checks if given user can join specified group
	public boolean canUserJoinGroup(String userName, String groupName) throws SQLException, UnknownUserException, InactiveUserException;

	/**
	 * Overloads look up the user by login name or by numeric ID and throw the same exceptions.
	 */
	public boolean isUserExternal( String userName )
		throws InactiveUserException, UnknownUserException, SQLException;
	public boolean isUserExternal( int userId )
		throws InactiveUserException, UnknownUserException, SQLException;

	/**
	 * Finds out what Logins and DNs are missing from the list of Users in the database
	 * @param login_dn_hashmap
	 * @return The subset of dns that do not appear in the MindAlign USers table.
	 * @throws SQLException if database unavailable
	 */
	public Set filterUnknownDNs(Set login_dn_hashmap) throws SQLException;

	/**
	 * Get a Map of UserId to Login of all users that do not have DNs
	 * @return  A Map of UserId to Login of all users that do not have DNs
	 * @throws SQLException if database unavailable
	 */
	public Map getAllUsersWithoutDN() throws SQLException;

	/**
	 *  updates a user's Distinguished Name in the database
	 * @param user
	 * @param dn
	 * @throws SQLException 
	 */
	public void updateDN(UserValueObject user, String dn) throws SQLException;
	
	/**
	 * The three flags narrow which groups match the search text; unlike the other methods, no
	 * SQLException is declared.
	 */
	public abstract DynamicIntSet getGroupsByCriteria(String searchText, boolean showOCGroups, boolean showBots, boolean showEmailOnly);

}
