/*
 * Supplies the SQL Server hooks for BackchatDAO: one stored-procedure call for a backchat query
 * and a decoder for each result row. execute runs the prepared call as a query, and
 * readRowQueryResultSet turns each row into a BackChatMessage. It then hands the message, with its
 * group ID, group name and newest-message ID, to addMessageToResults, which returns the result set
 * to continue with.
 */
package com.belbenex.common.database;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.BackChatMessage;
import com.belbenex.foundation.BackChatResultSet;

import gnu.trove.TIntObjectHashMap;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SQLServerBackchatDAO extends BackchatDAO {
	/**
	 * A per-instance logger; the Class object it uses is cached in the static field declared at
	 * the end of the class.
	 */
	private Logger logger = LogFactory.getInstance("db", (sqlServerBackchatDAOClass != null ? sqlServerBackchatDAOClass
			: (sqlServerBackchatDAOClass = classForName("com.belbenex.common.database.SQLServerBackchatDAO"))));

	@Override
	protected ResultSet execute(CallableStatement stmt) throws SQLException {
		return stmt.executeQuery();
	}

	@Override
	protected CallableStatement getQueryBackchatStatement(Connection conn, String groups, int messageID, long fromDate, long toDate, String searches,
			String users, String delim, String anyOrAll, String caseSensitive, String upOrDown, String ascOrDesc, int messageCount) throws SQLException {

		// Binds twelve parameters in the same order as the method arguments, from the group list
		// at index 1 to the message count at index 12.
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_REQ_MESSAGE ( ?,?,?, ?,?,?, ?,?,?, ?,?,? )}");

		stmt.setString(1, groups);
		stmt.setInt(2, messageID);
		stmt.setLong(3, fromDate);
		stmt.setLong(4, toDate);
		stmt.setString(5, searches);
		stmt.setString(6, users);
		stmt.setString(7, delim);
		stmt.setString(8, anyOrAll);
		stmt.setString(9, caseSensitive);
		stmt.setString(10, upOrDown);
		stmt.setString(11, ascOrDesc);
		stmt.setInt(12, messageCount);
		
		return stmt;
	}

	@Override
protected BackChatResultSet readRowQueryResultSet(ResultSet rs, BackChatResultSet currentResultSet,
			ArrayList backChatMessages, TIntObjectHashMap backChatResultSets) throws SQLException {
		// Columns are read by position: message id, user id, group id, alert flag, time, group
		// name, user name, text.
		int _messageid = rs.getInt(1);
		int _userid = rs.getInt(2);
		int _groupid = rs.getInt(3);
		int _alert = rs.getInt(4);
		long _messageTime = rs.getLong(5);
		String _groupname = rs.getString(6);
		String _username = rs.getString(7);
		String _message = rs.getString(8);
		int _newestMsgId;
		// Column 9 is optional; if reading it fails, for example because the result has only eight
		// columns, the newest ID becomes Integer.MAX_VALUE.
		try {
			_newestMsgId = rs.getInt(9);
		} catch (SQLException sqle) {
			_newestMsgId = Integer.MAX_VALUE;
		}

		// The alert flag is true only when column 4 equals 1; 0, 2 or any other value gives false.
		BackChatMessage bcm = new BackChatMessage(_messageTime, _messageid, _userid, _username, _alert == 1, _message);
		return addMessageToResults(currentResultSet, _groupid, _groupname, backChatMessages, backChatResultSets, bcm,
				_newestMsgId);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class sqlServerBackchatDAOClass;
}
