/*
 * A lookup contract for cached groups and users, found by id, name, login, nickname or URI. It
 * also resolves user endpoints and maps caller-supplied Group or User objects to their cached
 * counterparts.
 */
package com.belbenex.common.cache;

import com.belbenex.foundation.MAGroup;

import java.sql.SQLException;

public interface ReadOnlyCache {

	public MAGroup getGroupByID(int id);

	public MAGroup getGroupByName(String name);

	com.belbenex.foundation.MAGroup[] getCachedGroups(com.belbenex.foundation.Group[] grp);

	com.belbenex.foundation.User getUserByLogin(String login);

	com.belbenex.foundation.User getUserByName(String name);

	com.belbenex.foundation.User[] getUsersByName(String[] names);

	com.belbenex.foundation.User getUserByID(int id);

	com.belbenex.foundation.User[] getUsersByID(int[] ids);

	/**
	 * This is the only method that declares checked exceptions, SQLException and PLException,
	 * which callers must handle.
	 */
	com.belbenex.foundation.User[] getUsersByValues(com.belbenex.foundation.UserAttributeValuePair[] avp, com.belbenex.foundation.UserAttribute[] attributes) throws SQLException, com.belbenex.foundation.PLException;

	com.belbenex.foundation.User[] getCachedUsers(com.belbenex.foundation.User[] usr);

	com.belbenex.foundation.User getProtoUser();

	com.belbenex.common.server.messaging.UserEndpoint getUserEndpoint(String userURI);

	/**
	 * Takes a numeric id and returns an array, while getUserEndpoint resolves a single endpoint
	 * from a URI string.
	 */
	com.belbenex.common.server.messaging.UserEndpoint[] getUserEndpoints(int id);

	public com.belbenex.foundation.MAGroup getCachedGroup(com.belbenex.foundation.Group input);

	com.belbenex.foundation.User getCachedUser(com.belbenex.foundation.User input);

	public com.belbenex.foundation.User getUserByNickName(String userURI);

}
