/*
 * Oracle form of the backchat data access. It builds calls to two stored functions that return
 * message rows through a cursor at out parameter 1, and turns each row into a BackChatMessage.
 * execute runs the statement and reads that cursor. readRowQueryResultSet then hands each message,
 * with its group and the newest message id, to the inherited addMessageToResults together with the
 * list and map passed in.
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

import oracle.jdbc.driver.OracleTypes;

public class OracleBackchatDAO extends BackchatDAO
{
    private static Logger logger = LogFactory.getInstance("db", OracleBackchatDAO.class);

    /**
     * The rows are taken from the cursor in out parameter 1, not from the value that executeQuery
     * returns.
     */
    protected ResultSet execute(CallableStatement stmt) throws SQLException {
		 stmt.executeQuery();
		 return (ResultSet) stmt.getObject(1);
    }

    protected CallableStatement getContextualBackchatStatement(Connection conn,
                                                               MultipleChannelBackchatRequest request) throws SQLException
    {
        // Groups and counts are passed as matching comma-separated strings; a request without
        // groups passes empty strings.
        CallableStatement stmt = conn.prepareCall("{ CALL ? := PROC_CONTEXTUAL_BACKCHAT ( ?, ?, ? )}");

        stmt.registerOutParameter(1, OracleTypes.CURSOR);
        stmt.setString(2, request.getUserName());
        stmt.setString(3, request.getGroupList());
        stmt.setString(4, request.getCountList());

        return stmt;
    }

    /**
     * Binds the twelve filters in declaration order to slots 2 to 13, after the cursor in slot 1.
     * Dates go as longs and every flag goes as a string, so how they are encoded is agreed between
     * the caller and the procedure.
     */
    protected CallableStatement getQueryBackchatStatement(Connection conn,
                                                          String groups,
                                                          int messageID,
                                                          long fromDate,
                                                          long toDate,
                                                          String searches,
                                                          String users,
                                                          String delim,
                                                          String anyOrAll,
                                                          String caseSensitive,
                                                          String upOrDown,
                                                          String ascOrDesc,
                                                          int messageCount) throws SQLException
    {
 
        CallableStatement stmt = conn.prepareCall("{ CALL ? := PROC_REQ_MESSAGE ( ?,?,?, ?,?,?, ?,?,?, ?,?,? )}");

        stmt.registerOutParameter(1, OracleTypes.CURSOR);
        stmt.setString(2,  groups);
        stmt.setInt(3, messageID);
        stmt.setLong(4, fromDate);
        stmt.setLong(5, toDate);
        stmt.setString(6, searches);
        stmt.setString(7, users);
        stmt.setString(8, delim);
        stmt.setString(9, anyOrAll);
        stmt.setString(10, caseSensitive);
        stmt.setString(11, upOrDown);
        stmt.setString(12, ascOrDesc);
        stmt.setInt(13, messageCount);

        return stmt;
    }

    /**
     * Reads one row in the fixed column order group id, group name, message id, user id, user
     * name, alert, time, text and newest id. The alert counts as set only when it is exactly 1, so
     * a value of 2 gives false. The method returns whatever addMessageToResults returns.
     */
    protected BackChatResultSet readRowQueryResultSet(ResultSet rs,
                                                      BackChatResultSet currentResultSet,
                                                      ArrayList backChatMessages,
                                                      TIntObjectHashMap backChatResultSets) throws SQLException
    {
        int _groupid = rs.getInt(1);
        String _groupname = rs.getString(2);
        int _messageid = rs.getInt(3);
        int _userid = rs.getInt(4);
        String _username = rs.getString(5);
        int _alert = rs.getInt(6);
       
        long _messageTime = rs.getLong(7);
        String _message = rs.getString(8);
        int _newestMsgId = rs.getInt(9);
	
        BackChatMessage bcm = new BackChatMessage(_messageTime, _messageid, _userid, _username, _alert == 1, _message);
        return addMessageToResults(currentResultSet, _groupid, _groupname, backChatMessages, backChatResultSets, bcm, _newestMsgId);
    }
}
