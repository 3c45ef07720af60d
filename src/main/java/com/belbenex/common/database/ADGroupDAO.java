/*
 * Database access for directory-backed user groups: creating and deleting groups, managing their
 * members, channels, auto-join flags, e-mail and time zone, and looking groups up by name, DN,
 * user or channel. Most public methods validate their arguments, take a connection from the shared
 * ConnectionPool, get a CallableStatement from an abstract builder, and run it. For queries, each
 * result row is handed to an abstract reader that appends into a collection. Subclasses supply the
 * statement text and the column mapping, while this class owns validation, cursor iteration and
 * cleanup. Every method that takes a connection hands it back through release in a finally block,
 * on success or failure.
 */
package com.belbenex.common.database;

import com.belbenex.common.ArgumentException;
import com.belbenex.common.ldap.ADGroup;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import gnu.trove.TIntArrayList;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

public abstract class ADGroupDAO {
	// The class object is resolved lazily and cached in adGroupDAOClass.
	protected static Logger logger = LogFactory.getInstance("db", ADGroupDAO.adGroupDAOClass == null ? (ADGroupDAO.adGroupDAOClass = classForName("com.belbenex.common.database.ADGroupDAO")) : ADGroupDAO.adGroupDAOClass);
	/**
	 * Has no initializer, so the class stored here while logger is being initialized is not
	 * overwritten. Static initializers run in textual order, and an explicit "= null" here would
	 * run after logger's and clear the cached value.
	 */
	static Class adGroupDAOClass;
	
    /**
     * Runs a query statement and returns its cursor. The query methods use this hook, except
     * listProvisionedUsergroups and getUsergroupByName, which call executeQuery themselves. Update
     * methods call stmt.execute() directly and never use it.
     */
    protected abstract ResultSet execute(CallableStatement stmt) throws SQLException;
    
    protected abstract CallableStatement getProvisionedGroupsStatement(Connection conn) throws SQLException;
    /**
     * Called once for each row after rs.next() has returned true. The base class advances the
     * cursor, so the reader should only read the current row and put its entry into the map.
     */
    protected abstract void readProvisionedGroupRow(ResultSet rs, HashMap ret) throws SQLException;
    
    protected abstract CallableStatement getAddAdGroupStatement(Connection conn, String name, String catalog, String timezone, String email, String dn) throws SQLException;
    /**
     * Reads the new group's id from the statement that createUsergroup has already executed, so it
     * must only be called after execute.
     */
    protected abstract int readAdGrpId(CallableStatement stmt) throws SQLException;

    protected abstract CallableStatement getAddMemberToGroupStatement(Connection conn, int usergroupID, int userID) throws SQLException;

    protected abstract CallableStatement getAddChannelToGroupStatement(Connection conn, int usergroupID, String channelName, boolean autojoin) throws SQLException;

    protected abstract CallableStatement getDeleteGroupStatement(Connection conn, int usergroupID) throws SQLException;

    protected abstract CallableStatement getGetGroupStatement(Connection conn, String dn) throws SQLException;
    /**
     * Fills the given group from the current row. The row may come from the builder's procedure or
     * from the fixed SELECT in getUsergroupByName, so both must supply columns this reader
     * understands.
     */
    protected abstract ADGroup readGetGroupRow(ResultSet rs, ADGroup ret) throws SQLException;

    protected abstract CallableStatement getGetChannelsStatement(Connection conn, int usergroupID) throws SQLException;
    /**
     * Like the other list readers, it appends one value per row to ret. Row order is kept in the
     * array the caller receives.
     */
    protected abstract void readChannelIdRow(ResultSet rs, TIntArrayList ret) throws SQLException ;

    protected abstract CallableStatement getRemoveChannelFromGroupStatement(Connection conn, int usergroupID, int channelID) throws SQLException;
    
    protected abstract CallableStatement getRemoveMemberFromGroupStatement(Connection conn, int usergroupID, int userID) throws SQLException;

    protected abstract CallableStatement getUpdateTimeZoneStatement(Connection conn, int usergroupID, String timezone) throws SQLException;

    protected abstract CallableStatement getUpdateEmailStatement(Connection conn, int usergroupID, String email) throws SQLException;

    protected abstract CallableStatement getGetMembersStatement(Connection conn, String usergroupDN) throws SQLException;
    protected abstract void readMemberRow(ResultSet rs, TIntArrayList ret) throws SQLException;

    protected abstract CallableStatement getGetADGroupsStatement(Connection conn, int channelID) throws SQLException;
    /**
     * Takes the same list type as readADGroupRow. getUsergroupsForChannel builds its statement
     * with getGetADGroupsStatement but reads rows with readADGroupRow.
     */
    protected abstract void readADGroupsRow(ResultSet rs, ArrayList ret) throws SQLException;
    
    protected abstract CallableStatement getADGroupsStatement(Connection conn, int userID) throws SQLException;
    protected abstract void readADGroupRow(ResultSet rs, ArrayList ret) throws SQLException;
    
    protected abstract CallableStatement getUpdateAutoJoinStatement(Connection conn, int usergroupID, int channelID, boolean autojoinOnOff) throws SQLException;

    protected abstract CallableStatement getGetAutoJoinsStatement(Connection conn, int usergroupID) throws SQLException;
    protected abstract void readAutoJoinRow(ResultSet rs, final TIntArrayList ret) throws SQLException ;

  
    /**
     * Returns the ids that readAutoJoinRow collects from each row, in cursor order, as a plain int
     * array; no rows gives an empty array. Valid ids run from 1 to Integer.MAX_VALUE - 1, so 0, -3
     * and Integer.MAX_VALUE are all rejected before a connection is taken.
     */
    public int[] getAutojoins(final int usergroupID) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("ENTER Get autojoin channels of an ADGroup");

        if (usergroupID <= 0 || usergroupID >= Integer.MAX_VALUE) {
            throw new ArgumentException("usergroupID", usergroupID + " - Not a valid usergroup ID");
        }

        final TIntArrayList ret = new TIntArrayList();
        try {
            conn = ConnectionPool.getInstance().getPooledConnection();
            stmt = getGetAutoJoinsStatement(conn, usergroupID);
            rs = execute(stmt);
            while (rs.next()) {
                readAutoJoinRow(rs, ret);
            } 
        } finally {
            // Runs even if the builder or the query throws, so the pooled connection goes back to
            // the pool before the SQLException reaches the caller.
            release(rs, stmt, conn);
        }

        logger.debug("EXIT Get autojoin channels of an ADGroup");
        return ret.toNativeArray();
    }

    
    /**
     * Sets the auto-join flag for one group and channel pair. Both ids are checked before any
     * database work, and the usergroup check comes first, so a call with both ids invalid reports
     * usergroupID.
     */
    public void updateAutojoin(final int usergroupID, final int channelID, final boolean autojoinOnOff) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("ENTER update auto join flag");

        if (usergroupID <= 0 || usergroupID >= Integer.MAX_VALUE) {
            throw new ArgumentException("usergroupID", usergroupID + " - Not a valid usergroup");
        }
        if (channelID <= 0  || channelID >= Integer.MAX_VALUE ) {
            throw new ArgumentException("channelID", channelID + " - Not a valid MA channel ID");
        }

        try {
            conn = ConnectionPool.getInstance().getPooledConnection();

            stmt = getUpdateAutoJoinStatement(conn, usergroupID, channelID, autojoinOnOff);
            stmt.execute();
        } finally {
            // rs is always null here, because an update produces no cursor. release tolerates
            // that.
            release(rs, stmt, conn);
        }

        logger.debug("EXIT update auto join flag");
    }

    /**
     * Collects one ADGroup per row produced by readADGroupRow. The zero-length array passed to
     * toArray fixes the runtime type: toArray allocates a new ADGroup[] of the list's size, so
     * three rows give an ADGroup[3], and no rows returns the empty array itself.
     */
    public ADGroup[] getUsergroupsByUserID(final int userID) throws SQLException, ArgumentException  {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("ENTER Query Groups containing a given user");
        if (userID <= 0 || userID >= Integer.MAX_VALUE) {
            throw new ArgumentException("userID", userID + " - Not a valid MA User ID");
        }

        final ADGroup[] ret = new ADGroup[0];
        final ArrayList tmp = new ArrayList();
        try {
            conn = ConnectionPool.getInstance().getPooledConnection();

            stmt = getADGroupsStatement(conn, userID);
            rs = execute(stmt);
            while (rs.next()) {
                readADGroupRow(rs, tmp);
            }
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("EXIT Query Groups containing a given user");
        return (ADGroup[])tmp.toArray(ret);
    }

    /**
     * Returns a map filled by readProvisionedGroupRow, one call per row. The keys and values are
     * chosen by the subclass, and a reader that reuses a key overwrites the earlier entry. No rows
     * gives an empty map, never null.
     */
    public HashMap listProvisionedUsergroups() throws SQLException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("ENTER Query for Provisioned Groups");

        final HashMap ret = new HashMap();
        try {
            conn = ConnectionPool.getInstance().getPooledConnection();
            stmt = getProvisionedGroupsStatement(conn);
            // Calls executeQuery on the statement directly instead of the execute hook, so any
            // subclass behaviour in execute does not apply to this query.
            rs = stmt.executeQuery();

            while (rs.next()) {
                readProvisionedGroupRow(rs, ret);
            }
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("EXIT Query for Provisioned Groups");
        return ret;
    }



    /**
     * A null or empty DN is rejected before a connection is taken. The message uses string
     * concatenation, so a null DN appears as "null - Not a valid usergroupDN". The ids are
     * returned in the order readMemberRow appends them.
     */
    public int[] getMemberListForUsergroup(String usergroupDN) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("ENTER Get member list for usergroup");

        if (usergroupDN == null ||  usergroupDN.length() <= 0) {
            throw new ArgumentException("usergroupDN", usergroupDN + " - Not a valid usergroupDN");
        }

        final TIntArrayList ret = new TIntArrayList();
        try {
            conn = ConnectionPool.getInstance().getPooledConnection();
            stmt = getGetMembersStatement(conn, usergroupDN);
            rs = execute(stmt);

            while (rs.next()) {
                readMemberRow(rs, ret);
            }
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("EXIT Get member list for usergroup");
        return ret.toNativeArray();
    }

    /**
     * Checks membership by fetching the whole member list and scanning it linearly. For members
     * {4, 9, 12} and uid 9, the loop matches at the second element and stops with true. For uid 5
     * it runs to the end and returns false. An invalid DN surfaces as the ArgumentException thrown
     * by getMemberListForUsergroup.
     */
    public boolean isUserMemberOfUsergroup(final String usergroupDN, int uid) throws SQLException, ArgumentException {

        boolean ismem = false;

        final int[] memIDs = getMemberListForUsergroup(usergroupDN);
        // The null check on memIDs only guards the loop; an empty array skips it and leaves ismem
        // false.
        for (int i = 0; memIDs != null && i < memIDs.length; ++i) {
            if (uid == memIDs[i]) {
                ismem = true;
                break;
            }
        }
        return ismem;
    }


    /**
     * Returns the groups linked to one channel. The log text says "channel list for usergroup",
     * but the lookup goes from channel to groups.
     */
    public ADGroup[] getUsergroupsForChannel(int channelID) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("ENTER Get channel list for usergroup");

        if (channelID <= 0 || channelID >= Integer.MAX_VALUE) {
            throw new ArgumentException("channelID", channelID + " - Not a valid channelID");
        }

	
        final ArrayList temp = new ArrayList();

        try {
            conn = ConnectionPool.getInstance().getPooledConnection();
            stmt = getGetADGroupsStatement(conn, channelID);
            rs = execute(stmt);

            while (rs.next()) {
                readADGroupRow(rs, temp);
            }

        } finally {
            release(rs, stmt, conn);
        }

        // Sized from the list after the cursor is fully read, so toArray fills this array in place
        // and no second allocation happens.
        final ADGroup[] ret = new ADGroup[temp.size()];

        temp.toArray(ret);

        logger.debug("EXIT Get channel list for usergroup");
        return ret;
    }

    /**
     * Creates the group, then adds each member, then links each channel with auto-join set to
     * true. All of this runs on one pooled connection. The group id read after the insert is
     * passed to every later statement. Name, DN, catalog and a time zone with a non-empty ID are
     * required and are checked in that order. A null or empty e-mail is stored as an empty string.
     * A null memberIDs or channels array skips that step.
     */
    public int createUsergroup(String name, String dn, String catalog, final TimeZone tz, String email, final String[] channels, final int[] memberIDs) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("ENTER Add usergroup");

        if (name == null ||  name.length() <= 0) {
            throw new ArgumentException("name", name + " - Not a valid name");
        }

        if (dn == null ||  dn.length() <= 0) {
            throw new ArgumentException("dn", dn + " - Not a valid dn");
        }

        if (catalog == null || catalog.length() <= 0) {
            throw new ArgumentException("catalog", catalog + " - Not a valid catalog");
        }

        if (tz == null || tz.getID().length() <= 0) {
            throw new ArgumentException("tz", tz + " - Not a valid TimeZone");
        }

        if (email == null || email.length() <= 0) {
            email = "";
        }

        // Stays -1 only until readAdGrpId succeeds. Every failure before that point throws, so a
        // caller never receives -1 from a normal return.
        int id = -1;
        try {

            conn = ConnectionPool.getInstance().getPooledConnection();
            // The time zone is passed as its ID string, for example "Europe/Paris" from
            // TimeZone.getTimeZone, not as an offset. Note that the argument order differs from
            // this method's own: catalog comes before the zone and DN comes last.
            stmt = getAddAdGroupStatement(conn, name, catalog, tz.getID(), email, dn);
            stmt.execute();

            id = readAdGrpId(stmt);

            if ( memberIDs != null ) {
                for (int i = 0; i < memberIDs.length; ++i) {
                	try
                	{
                		// stmt is reassigned on each pass. Each call builds a fresh statement that
                		// adds one member to the new group.
                		stmt = getAddMemberToGroupStatement(conn, id, memberIDs[i]);
                		stmt.execute();
                	}
                	catch (SQLException e)
                	{
                		// Logs the member and group ids, then rethrows. The first failing member
                		// ends the method, so later members and every channel are never added.
                		logger.error( "Problem adding member id " + memberIDs[i] + " to user group " + id );
                		throw e;
                	}
                }
            }
            if ( channels != null ) {
                for (int i = 0; i < channels.length; ++i) {
                    // Channels are added with auto-join true here, while addUsergroupToChannel
                    // adds them with false.
                    stmt = getAddChannelToGroupStatement(conn, id, channels[i], true);
                    stmt.execute();
                }
            }
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("EXIT Add usergroup");
        return id;
    }

    /**
     * Looks a group up by exact name with inline SQL that joins the time-zone lookup table,
     * instead of using a subclass builder. If there is no row it logs and returns null. Any
     * exception is logged rather than thrown, and the method then returns the ADGroup created at
     * the start, filled only if readGetGroupRow had already run.
     */
    public ADGroup getUsergroupByName(String name) throws SQLException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final ADGroup ret = new ADGroup();

        try {
        	logger.debug("Enter Query for getUsergroupByName: "+name);
            conn = ConnectionPool.getInstance().getPooledConnection();
            
            // The name is bound as parameter 1, so it is sent as a value and never spliced into
            // the SQL text.
            stmt = conn.prepareStatement("SELECT plsgrpid,plsgrpname,PLTIMEZONEDESC,plsgrpcatalog,plsgrpemail,plsgrpdn "+
            			"from PLTIMEZONELKP, PLSECGRP WHERE PLTIMEZONEID=PLSGRPTIMEZONE AND PLSGRPNAME = ?");
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            if(!rs.next())
            {
            	logger.error("Usergroup not found: " + name);
            	return null;
            }
                
            readGetGroupRow(rs, ret);
           
        } 
         
        catch(Exception e)
        {
        	logger.error("Error getting user group by name " + name, e);
        }
        finally {
            release(rs, stmt, conn);
        }

        logger.debug("EXIT Query for getUsergroupByName");
        return ret;
    }

    /**
     * Returns null when the DN has no row, and otherwise an ADGroup filled from the first row
     * only; later rows are ignored. A null or empty DN throws ArgumentException without touching
     * the pool.
     */
    public ADGroup getUserGroup(String dn) throws SQLException, ArgumentException {
        logger.debug("ENTER getUserGroup");
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        if (dn != null && dn.length() > 0 ) {

            try {
                conn = ConnectionPool.getInstance().getPooledConnection();

                stmt = getGetGroupStatement(conn, dn);
                rs = execute(stmt);

                boolean found = rs.next();
                if (!found) {
                    return null;
                }

                final ADGroup ret = new ADGroup();  
                readGetGroupRow(rs, ret);
                
                return ret;
            } finally {
                // Sits in finally, so the exit is logged and the connection released on all three
                // paths: found, not found, and exception.
                logger.debug("EXIT Query for get Group");
                
                release(rs, stmt, conn);
            }
        } else {
            throw new ArgumentException("dn", dn + " - Not a valid DN");
        }
    }

    /**
     * Unlike createUsergroup's other arguments, the e-mail is normalised before the id check, and
     * a null e-mail is stored as an empty string rather than rejected.
     */
    public void updateEmail(int usergroupID, String email) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("ENTER update usergroup email");

        if (email == null || email.length() <= 0) {
            email = "";
        }

        if (usergroupID <= 0 || usergroupID >= Integer.MAX_VALUE) {
            throw new ArgumentException("usergroupID", usergroupID + " - Not a valid ID");
        }

        try {
            conn = ConnectionPool.getInstance().getPooledConnection();

            stmt = getUpdateEmailStatement(conn, usergroupID, email);
            stmt.execute();
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("ENTER update usergroup email");
    }

    /**
     * The timezone is a string passed straight to the builder; only null and empty values are
     * rejected here. It is checked before usergroupID, so a call with both invalid reports
     * timezone.
     */
    public void updateTimezone(int usergroupID, String timezone) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("Starting update usergroup Timezone");

        if (timezone == null || timezone.length() <= 0) {
            throw new ArgumentException("timezone", timezone + " - Not a valid time zone");
        }

        if (usergroupID <=0 || usergroupID >= Integer.MAX_VALUE) {
            throw new ArgumentException("usergroupID", usergroupID + " - Not a valid ID");
        }

        try {
            conn = ConnectionPool.getInstance().getPooledConnection();

            stmt = getUpdateTimeZoneStatement(conn, usergroupID, timezone);
            stmt.execute();
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("Finishing update usergroup Timezone");
    }


    /**
     * Returns channel ids in the order readChannelIdRow appends them. The list is created before
     * validation, but an invalid id still throws before any connection is taken.
     */
    public int[] getChannelsForUsergroup(final int usergroupID)  throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("Starting get channel id of usergroup");

        final TIntArrayList ret = new TIntArrayList();

        if (usergroupID <=0 || usergroupID >= Integer.MAX_VALUE) {
            throw new ArgumentException("usergroupID", usergroupID + " - Not a valid ID");
        }

        try {
            conn = ConnectionPool.getInstance().getPooledConnection();
            stmt = getGetChannelsStatement(conn, usergroupID);
            rs = execute(stmt);

            while (rs.next()) {
                readChannelIdRow(rs, ret);
            }

        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("Finishing get channel id of usergroup");
        return ret.toNativeArray();
    }


    /**
     * Links a channel by name with auto-join off. Only argument errors reach the caller. Any
     * exception from the pool or the statement is caught after the connection is taken, and the
     * method returns normally.
     */
    public void addUsergroupToChannel(int usergroupID, String channelName) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("Starting Add channel to usergroup");

        if (usergroupID <= 0 || usergroupID >= Integer.MAX_VALUE) {
            throw new ArgumentException("usergroupID", usergroupID + " - Not a valid ID");
        }
        if (channelName == null || channelName.length() <= 0) {
            throw new ArgumentException("channelName", channelName + " - Not a valid channel name");
        }

        try {
            conn = ConnectionPool.getInstance().getPooledConnection();

            stmt = getAddChannelToGroupStatement(conn, usergroupID, channelName, false);
            stmt.execute();
        } 
        catch (Exception e) {
        	// Failures are logged only, not passed to the caller
        	logger.error("An exception occured while adding usergroup " + usergroupID + " to channel " + channelName + ": ", e );
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("Finishing Add channel to usergroup");
        return;
    }

    /**
     * Unlinks a channel by id, unlike addUsergroupToChannel, which takes a channel name. Database
     * errors propagate to the caller.
     */
    public void removeUsergroupFromChannel(final int usergroupID, final int channelID) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("ENTER Remove channel from usergroup");

        if (usergroupID <= 0 || usergroupID >= Integer.MAX_VALUE) {
            throw new ArgumentException("usergroupID", usergroupID + " - Not a valid ID");
        }
        if (channelID <= 0 || channelID >= Integer.MAX_VALUE) {
            throw new ArgumentException("channelID", channelID + " - Not a valid ID");
        }

        try {
            conn = ConnectionPool.getInstance().getPooledConnection();

            stmt = getRemoveChannelFromGroupStatement(conn, usergroupID, channelID);
            stmt.execute();
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("EXIT Remove channel from usergroup");
    }

    /**
     * Adds one member outside group creation. Unlike the loop in createUsergroup, a failure here
     * is not logged before it propagates.
     */
    public void addMemberToUsergroup(int usergroupID, int userID) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("Starting Add member to usergroup");

        if (usergroupID <= 0 || usergroupID >= Integer.MAX_VALUE) {
            throw new ArgumentException("usergroupID", usergroupID + " - Not a valid ID");
        }
        if (userID <= 0 || userID >= Integer.MAX_VALUE) {
            throw new ArgumentException("userID", userID + " - Not a valid ID");
        }

        try {
            conn = ConnectionPool.getInstance().getPooledConnection();

            stmt = getAddMemberToGroupStatement(conn, usergroupID, userID);
            stmt.execute();
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("Finishing Add member to usergroup");
    }

    /**
     * Both ids are validated before a connection is taken, so invalid ids never cost a pool
     * checkout.
     */
    public void removeMemberFromUsergroup(int usergroupID, int userID) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("Starting Remove member from usergroup");

        if (usergroupID <= 0 || usergroupID >= Integer.MAX_VALUE) {
            throw new ArgumentException("usergroupID", usergroupID + " - Not a valid ID");
        }
        if (userID <= 0 || userID >= Integer.MAX_VALUE) {
            throw new ArgumentException("userID", userID + " - Not a valid ID");
        }

        
        try {
            conn = ConnectionPool.getInstance().getPooledConnection();

            stmt = getRemoveMemberFromGroupStatement(conn, usergroupID, userID);
            stmt.execute();
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("Finishing Remove member from usergroup");
    }


    /**
     * Deletes by id through the builder's statement. Whether related member and channel rows are
     * also removed depends on that statement, not on this method.
     */
    public void deleteUsergroup(int usergroupID) throws SQLException, ArgumentException {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        logger.debug("Starting Query for Delete Group");

        if (usergroupID <= 0 || usergroupID >= Integer.MAX_VALUE) {
            throw new ArgumentException("usergroupID", usergroupID + " - Not a valid ID");
        }

        try {
            conn = ConnectionPool.getInstance().getPooledConnection();
            stmt = getDeleteGroupStatement(conn, usergroupID);
            stmt.execute();
        } finally {
            release(rs, stmt, conn);
        }

        logger.debug("Finishing Query for Delete Group");
    }

    
    /**
     * Closes the cursor and the statement, then returns the connection to the pool. Each close is
     * wrapped on its own, so a failing or null result set still lets the statement close, and the
     * connection is always handed back. Update methods pass rs as null; the resulting
     * NullPointerException is caught by the Exception handler.
     */
    private void release(ResultSet rs, Statement stmt, Connection conn) {
        try {
            rs.close();
        } catch (Exception resultSetEx) {}
        try {
            stmt.close();
        } catch (Exception statementEx) {}
        ConnectionPool.getInstance().releasePooledConnection(conn);
    }
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError. This lets the static
	 * logger initializer call it without a try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
