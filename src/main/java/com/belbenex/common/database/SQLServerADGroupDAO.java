/*
 * Supplies the SQL Server hooks for ADGroupDAO. Each get...Statement method prepares a call with
 * its parameters bound but does not run it. execute runs a prepared statement as a query, and each
 * read... method copies one row of the current result into an ADGroup or collection that the
 * caller passes in. The group-listing statement is a plain SELECT; every other statement calls a
 * stored procedure through the JDBC call escape syntax. Result columns are read by position, so
 * the column order of each procedure is part of the contract.
 */
package com.belbenex.common.database;

import com.belbenex.common.ldap.ADGroup;

import gnu.trove.TIntArrayList;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLServerADGroupDAO extends ADGroupDAO {
	@Override
	protected ResultSet execute(CallableStatement stmt) throws SQLException {
		// executeQuery requires the call to produce a result set; JDBC throws SQLException
		// otherwise.
		return stmt.executeQuery();
	}
	
	@Override
	protected CallableStatement getProvisionedGroupsStatement(Connection conn) throws SQLException {
		// Column 1 is the group DN and column 2 is the group name, which is the order
		// readProvisionedGroupRow relies on.
		CallableStatement stmt = conn.prepareCall("SELECT PLSGrpDN,PLSGrpName FROM PLSecGrp");
		
		return stmt;
	}

	@Override
	protected void readProvisionedGroupRow(ResultSet rs, HashMap results) throws SQLException {
		// The DN is the key and the name is the value, so a repeated DN overwrites the earlier
		// name.
		results.put(rs.getString(1), rs.getString(2));
	}

	@Override
	protected CallableStatement getAddAdGroupStatement(Connection conn, String grpName, String grpCatalog,
			String grpTZId, String grpEmail, String grpDN) throws SQLException {
		// Six placeholders: five input strings plus an INTEGER output at index 6 that carries the
		// new group's ID.
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_ADD_ADGROUP ( ?, ?, ?, ?, ?,?)}");

		stmt.setString(1, grpName);
		stmt.setString(2, grpCatalog);
		stmt.setString(3, grpTZId);
		stmt.setString(4, grpEmail);
		stmt.setString(5, grpDN);
		stmt.registerOutParameter(6, java.sql.Types.INTEGER);
		
		return stmt;
	}

	@Override
	protected int readAdGrpId(CallableStatement stmt) throws SQLException {
		// The output parameter holds a value only after the add-group statement has been executed.
		return stmt.getInt(6);
	}

	@Override
	protected CallableStatement getAddMemberToGroupStatement(Connection conn, int grpId, int memberID)
			throws SQLException {

		CallableStatement stmt = conn.prepareCall("{ CALL PROC_ADD_MEMBER ( ?, ?)}");

		stmt.setInt(1, grpId);
		stmt.setInt(2, memberID);
		
		return stmt;
	}

	@Override
	protected CallableStatement getAddChannelToGroupStatement(Connection conn, int grpId, String channel, boolean AutoJoin)
			throws SQLException {

		CallableStatement stmt = conn.prepareCall("{ CALL PROC_ADD_CHANNEL ( ?, ?, ?)}");

		stmt.setInt(1, grpId);
		stmt.setString(2, channel);
		// The auto-join flag is passed as a JDBC boolean in the third position.
		stmt.setBoolean(3, AutoJoin);
		
		return stmt;
	}

	@Override
	protected CallableStatement getDeleteGroupStatement(Connection conn, int grpId) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_DEL_GROUP ( ?)}");

		stmt.setInt(1, grpId);
		
		return stmt;
	}

	@Override
	protected CallableStatement getGetGroupStatement(Connection conn, String grpDN) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_GET_GROUP ( ?)}");

		stmt.setString(1, grpDN);
		
		return stmt;
	}

	@Override
	protected ADGroup readGetGroupRow(ResultSet rs, ADGroup grp) throws SQLException {
		// Expects the column order id, name, catalog, timezone, email, DN; the ADGroup passed in
		// is filled in place and returned.
		grp.id = rs.getInt(1);
		grp.name = rs.getString(2);
		grp.catalog = rs.getString(3);
		grp.timezone = rs.getString(4);
		grp.email = rs.getString(5);
		grp.groupDN = rs.getString(6);
		return grp;
	}

	@Override
	protected CallableStatement getGetChannelsStatement(Connection conn, int ADGrpId) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_GET_GROUP_CHANNELS ( ?)}");

		stmt.setInt(1, ADGrpId);
		
		return stmt;
	}

	@Override
	protected void readChannelIdRow(ResultSet rs, TIntArrayList ial) throws SQLException {
		// Takes the int in column 1 and appends it; duplicates are kept.
		ial.add(rs.getInt(1));
	}

	@Override
	protected CallableStatement getRemoveChannelFromGroupStatement(Connection conn, int ADGrpId, int maGrpID)
			throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_DEL_GROUP_CHANNEL ( ?,?)}");

		// The group ID is bound first and the second ID second, in the same order as the method's
		// arguments.
		stmt.setInt(1, ADGrpId);
		stmt.setInt(2, maGrpID);
		
		return stmt;
	}

	@Override
	protected CallableStatement getRemoveMemberFromGroupStatement(Connection conn, int ADGrpId, int userId)
			throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_DEL_GROUP_MEMBER ( ?,?)}");

		stmt.setInt(1, ADGrpId);
		stmt.setInt(2, userId);
		
		return stmt;
	}

	@Override
	protected CallableStatement getUpdateTimeZoneStatement(Connection conn, int ADGrpId, String timezone)
			throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_UPD_TIMEZONE ( ?,?)}");

		stmt.setInt(1, ADGrpId);
		stmt.setString(2, timezone);
		
		return stmt;
	}

	@Override
	protected CallableStatement getUpdateEmailStatement(Connection conn, int ADGrpId, String email)
			throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_UPD_EMAIL ( ?,?)}");

		stmt.setInt(1, ADGrpId);
		stmt.setString(2, email);
		
		return stmt;
	}

	@Override
	protected CallableStatement getGetMembersStatement(Connection conn, String groupDN) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_GET_ADGRP_MEMBERS ( ?)}");

		stmt.setString(1, groupDN);
		
		return stmt;
	}

	@Override
	protected void readMemberRow(ResultSet rs, TIntArrayList members) throws SQLException {
		// Each row contributes the int in column 1 to the members list; duplicate IDs are kept.
		members.add(rs.getInt(1));
	}

	@Override
	protected CallableStatement getGetADGroupsStatement(Connection conn, int maGroupID) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_GET_ADGRP_CHANNELS ( ?)}");

		stmt.setInt(1, maGroupID);
		
		return stmt;
	}

	@Override
	protected void readADGroupsRow(ResultSet rs, ArrayList channels) throws SQLException {
		// Only column 1 is read, as a String, and appended.
		channels.add(rs.getString(1));
	}

	@Override
	protected CallableStatement getADGroupsStatement(Connection conn, int maUserID) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_GET_ADGRPS ( ?)}");

		stmt.setInt(1, maUserID);
		
		return stmt;
	}

	@Override
	protected void readADGroupRow(ResultSet rs, ArrayList tmp) throws SQLException {
		// Builds a fresh ADGroup for each row, using the same column layout as readGetGroupRow, so
		// several groups can collect in one list.
		ADGroup grp = new ADGroup();
		grp.id = rs.getInt(1);
		grp.name = rs.getString(2);
		grp.catalog = rs.getString(3);
		grp.timezone = rs.getString(4);
		grp.email = rs.getString(5);
		grp.groupDN = rs.getString(6);

		tmp.add(grp);
	}

	@Override
	protected CallableStatement getUpdateAutoJoinStatement(Connection conn, int adGroupID, int maChannelID,
			boolean AutoJoin) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_UPD_CHANNELS ( ?, ?, ? )}");

		// The channel ID is bound first and the group ID second, the reverse of the argument
		// order; swapping them would send each ID to the other procedure parameter.
		stmt.setInt(1, maChannelID);
		stmt.setInt(2, adGroupID);
		stmt.setBoolean(3, AutoJoin);
		
		return stmt;
	}

	@Override
	protected CallableStatement getGetAutoJoinsStatement(Connection conn, int adGroupID) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_GET_AUTOJOINS ( ?)}");
				
		stmt.setInt(1, adGroupID);
		
		return stmt;
	}

	@Override
	protected void readAutoJoinRow(ResultSet rs, TIntArrayList ial) throws SQLException {
		// Appends the int in column 1 of each auto-join row, with no de-duplication.
		ial.add(rs.getInt(1));
	}
}
