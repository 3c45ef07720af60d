/*
 * Oracle form of the data access for directory (AD) groups. Each method either builds a
 * CallableStatement for one stored procedure or function with its parameters bound, or copies the
 * columns of one result row into the caller's collection or object. Query functions return their
 * rows through a cursor registered as out parameter 1, which execute reads back after running the
 * statement; adding a group returns the new id through out parameter 6. None of these methods
 * closes the statements or result sets it creates.
 */
package com.belbenex.common.database;

import com.belbenex.common.ldap.ADGroup;

import gnu.trove.TIntArrayList;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.jdbc.driver.OracleTypes;

public class OracleADGroupDAO extends ADGroupDAO {

	/**
	 * Works only for statements with a cursor registered at index 1, as in the "? := PROC_..."
	 * calls here; the cursor comes back as a ResultSet.
	 */
	protected ResultSet execute(CallableStatement stmt) throws SQLException {
		ResultSet ret = null;
		stmt.execute();
		ret = (ResultSet)stmt.getObject(1);
		return ret;
	}
	
	protected CallableStatement getProvisionedGroupsStatement(
			Connection conn) throws SQLException {
		// This is a plain query with no out parameter; its columns are the group DN, then the
		// group name.
		CallableStatement stmt = conn.prepareCall("SELECT PLSGrpDN,PLSGrpName FROM PLSecGrp");
		return stmt;
	}
	
	protected void readProvisionedGroupRow(ResultSet rs,
			HashMap results) throws SQLException {
		
		// Maps the group DN in column 1 to the group name in column 2; a repeated DN replaces the
		// earlier name.
		results.put(rs.getString(1), rs.getString(2));
	}
	/**
	 * Binds five inputs in the order name, catalog, time zone id, email and DN, and registers slot
	 * 6 for the new group id that readAdGrpId reads.
	 */
	protected CallableStatement getAddAdGroupStatement(Connection conn, String grpName,String grpCatalog,String grpTZId,String grpEmail  ,String grpDN)
            throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_ADD_ADGROUP ( ?, ?, ?, ?, ?,?)}");
		stmt.setString(1,grpName);
		stmt.setString(2, grpCatalog);
		stmt.setString(3,grpTZId);
		stmt.setString(4,grpEmail);
		stmt.setString(5,grpDN);
		stmt.registerOutParameter(6,Types.INTEGER);
		return stmt;
	}

	/**
	 * Gives a valid value only after the add-group statement has been executed.
	 */
	protected int readAdGrpId(CallableStatement stmt) throws SQLException {
        return stmt.getInt(6);
     
	}
 
	protected CallableStatement getAddMemberToGroupStatement(Connection conn, int grpId, int memberID) throws SQLException {
        CallableStatement stmt = conn.prepareCall("{ CALL PROC_ADD_MEMBER ( ?, ?)}");
        stmt.setInt(1,grpId);
        stmt.setInt(2, memberID); 
        return stmt;
	} 
	
	protected CallableStatement getAddChannelToGroupStatement(Connection conn, int grpId, String channel, boolean AutoJoin)throws SQLException {
        CallableStatement stmt = conn.prepareCall("{ CALL PROC_ADD_CHANNEL ( ?, ?, ?)}");
        stmt.setInt(1,grpId);
        stmt.setString(2, channel);
        stmt.setBoolean(3,AutoJoin);
        return stmt;
	}

	protected CallableStatement getDeleteGroupStatement(Connection conn, int grpId) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_DEL_GROUP ( ?)}");
        stmt.setInt(1,grpId);
        return stmt;
	}  
  
	protected CallableStatement getGetGroupStatement(Connection conn,String grpDN) throws SQLException {
		// Uses function-call syntax: the function's cursor fills out parameter 1, so the DN binds
		// to index 2.
		CallableStatement stmt = conn.prepareCall("{ CALL ? := PROC_GET_GROUP(?) }");
		stmt.registerOutParameter(1, OracleTypes.CURSOR);
		stmt.setString(2,grpDN);
		return stmt;
	}

	/**
	 * Columns come in the order id, name, catalog, time zone, email and DN, the same as in
	 * readADGroupRow, and the grp passed in is filled and returned. The console lines only trace
	 * entry, exit and whether rs is null.
	 */
	protected ADGroup readGetGroupRow(ResultSet rs, ADGroup grp) throws SQLException {
		System.out.println("ENTER readGetGroupRow");
		if(null != rs) {
			System.out.println("resultset is not null");
		} else {
			System.out.println("resultset is null");
		}
		grp.id = rs.getInt(1);
		grp.name = rs.getString(2);
		grp.catalog = rs.getString(3);	
		grp.timezone = rs.getString(4);
		grp.email = rs.getString(5);
		grp.groupDN = rs.getString(6);
		System.out.println("EXIT readGetGroupRow");
		return grp;
	}

	protected CallableStatement getGetChannelsStatement(Connection conn, int ADGrpId) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL ? := PROC_GET_GROUP_CHANNELS ( ?)}");
		stmt.registerOutParameter(1, OracleTypes.CURSOR);
		stmt.setInt(2, ADGrpId);
		return stmt;
	}

	/**
	 * Appends the integer in column 1 of the current row.
	 */
	protected void readChannelIdRow(ResultSet rs, TIntArrayList ial) throws SQLException {
		ial.add(rs.getInt(1));
	}
	/**
	 * Removes a channel from the group
	 * @param maGrpID the id of the MA group
	 */
	protected CallableStatement getRemoveChannelFromGroupStatement(Connection conn,
			int ADGrpId, int maGrpID) throws SQLException {
		// Binds the AD group id first and the MA group id second.
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_DEL_GROUP_CHANNEL ( ?,?)}");
		stmt.setInt(1,ADGrpId);
		stmt.setInt(2,maGrpID);
		return stmt;
	}

	protected CallableStatement getRemoveMemberFromGroupStatement(
			Connection conn, int ADGrpId, int userId) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_DEL_GROUP_MEMBER ( ?,?)}");
		stmt.setInt(1,ADGrpId);
		stmt.setInt(2,userId);
		return stmt;
	}

	protected CallableStatement getUpdateTimeZoneStatement(Connection conn,
			int ADGrpId, String timezone) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_UPD_TIMEZONE ( ?,?)}");
		stmt.setInt(1,ADGrpId);
		stmt.setString(2,timezone);
		return stmt;
	}

	protected CallableStatement getUpdateEmailStatement(Connection conn,
			int ADGrpId, String email) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_UPD_EMAIL ( ?,?)}");
		stmt.setInt(1,ADGrpId);
		stmt.setString(2,email);
		return stmt;
	}

	protected CallableStatement getGetMembersStatement(Connection conn,
			String groupDN) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL ? := PROC_GET_ADGRP_MEMBERS ( ?)}");
		stmt.registerOutParameter(1, OracleTypes.CURSOR);
		stmt.setString(2,groupDN);
		return stmt;
	}

	protected void readMemberRow(ResultSet rs, TIntArrayList members) throws SQLException {
		members.add(rs.getInt(1));
	}
	
	protected CallableStatement getGetADGroupsStatement(Connection conn,
			int maGroupID) throws SQLException {
		CallableStatement stmt= conn.prepareCall("{ CALL ? := PROC_GET_ADGRP_CHANNELS ( ?)}");
		stmt.registerOutParameter(1, OracleTypes.CURSOR);
		stmt.setInt(2,maGroupID);
		return stmt;
	}
	
	protected void readADGroupsRow(ResultSet rs, ArrayList channels) throws SQLException {
		channels.add(rs.getString(1));
	}

	protected CallableStatement getADGroupsStatement(Connection conn,
			int maUserID) throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL ? := PROC_GET_ADGRPS ( ?)}");
		stmt.registerOutParameter(1, OracleTypes.CURSOR);
		stmt.setInt(2, maUserID);
		return stmt;
	}
	
	/**
	 * Builds a new ADGroup for each row, using the same column order as readGetGroupRow, and
	 * appends it.
	 */
	protected void readADGroupRow(ResultSet rs,
			ArrayList tmp) throws SQLException {
		ADGroup grp = new ADGroup();
		grp.id = rs.getInt(1); 
		grp.name = rs.getString(2); 
		grp.catalog = rs.getString(3);
		grp.timezone = rs.getString(4);
		grp.email = rs.getString(5);
        grp.groupDN = rs.getString(6);
		tmp.add(grp);
		
	}

	protected CallableStatement getUpdateAutoJoinStatement(
			Connection conn,
			int adGroupID,
			int maChannelID,
			boolean AutoJoin) throws SQLException {
		
		// The procedure takes the channel id first and the group id second, the reverse of this
		// method's parameter order.
		CallableStatement stmt = conn.prepareCall("{ CALL PROC_UPD_CHANNELS ( ?, ?, ? )}");
		stmt.setInt(1, maChannelID);
		stmt.setInt(2, adGroupID);
		stmt.setBoolean(3, AutoJoin);
		return stmt;
	}

	protected CallableStatement getGetAutoJoinsStatement(
			Connection conn,
			int adGroupID)  throws SQLException {
		CallableStatement stmt = conn.prepareCall("{ CALL ? := PROC_GET_AUTOJOINS ( ?)}");
		stmt.registerOutParameter(1, OracleTypes.CURSOR);
		stmt.setInt(2, adGroupID);
		return stmt;
	}

	protected void readAutoJoinRow(ResultSet rs, TIntArrayList ial) throws SQLException {
		ial.add(rs.getInt(1));
		
	}

}
