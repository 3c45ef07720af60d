/*
 * Looks up users and groups in the pluser and plgroup tables through plain JDBC, borrowing
 * connections from the shared ConnectionPool singleton. Each query method borrows a connection,
 * prepares a parameterized statement, reads the result, and hands every resource to
 * releaseConnections in a finally block, so the connection returns to the pool even when an
 * exception escapes. The string-based canUserJoinGroup resolves a group name or numeric ID, then
 * defers to the stored-procedure check in the int overload, or to isUserExternal for unknown
 * groups. ConnectionPool must be initialized before any method here runs.
 */
package com.belbenex.common.database;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.DynamicIntSet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SQL-independent DAO for User objects
 *
 */
public class BaseUserDAO implements UserDAO {

    private static final String ID = "$Id: BaseUserDAO.java,v 1.13.1.0, 2007-06-28 17:42:32Z, Sam Doe$";

    /**
     * Debug output of the group-join checks and the criteria query text, plus errors from
     * getGroupsByCriteria, go through this logger under the "db" category.
     */
    private Logger logger = LogFactory.getInstance("db", BaseUserDAO.class);

    /**
     * Resolves a login to its numeric ID. A missing row raises UnknownUserException, and a row
     * whose status is anything other than 1 raises InactiveUserException, so only status 1 counts
     * as active. If several rows share the login, only the first one returned is examined.
     */
    public int getActiveUserID(String username)
            throws InactiveUserException,
            UnknownUserException,
            SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = ConnectionPool.getInstance().getPooledConnection();
            // Columns are read by position below, so the select order (ID first, status second)
            // must stay as written.
            statement = connection.prepareStatement("select pluserid, pluserstatus from pluser where pluserlogin=?");
            statement.setString(1, username);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new UnknownUserException(username);
            } else {
                int id = rs.getInt(1);
                int status = rs.getInt(2);
                if (status != 1) {
                    throw new InactiveUserException(username);
                } else {
                    return id;
                }
            }
        } finally {
            // Runs on both the return path and the exception paths, so the pooled connection is
            // handed back even when one of the user exceptions is thrown.
            releaseConnections(rs, statement, connection);
        }
    }

    /**
     * Gets the active user name for a given ID.
     *
     * @param uid ID of the user whose name should be returned
     * @return Name of the requested user
     * @throws InactiveUserException
     * @throws UnknownUserException
     * @throws SQLException
     */
    public String getActiveUserName(int uid)
            throws InactiveUserException,
            UnknownUserException,
            SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = ConnectionPool.getInstance().getPooledConnection();
            statement = connection.prepareStatement("select pluserlogin, pluserstatus from pluser where pluserid=?");
            statement.setInt(1, uid);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new UnknownUserException(uid);
            } else {
                // Columns are read by name here, so reordering the select list is harmless. The
                // login is read before the status check so that InactiveUserException can carry
                // the name rather than the ID.
                String userName = rs.getString("pluserlogin");
                int status = rs.getInt("pluserstatus");
                if (status != 1) {
                    throw new InactiveUserException(userName);
                } else {
                    return userName;
                }
            }
        } finally {
            releaseConnections(rs, statement, connection);
        }
    }

    /**
     * Accepts a group either as a numeric ID or as a name. Any descriptor Integer.parseInt
     * accepts, e.g. "42" or "-7", goes straight to the stored-procedure check. Anything else, e.g.
     * "Sales", is looked up by name: a restricted group is also checked through the procedure, an
     * unrestricted one is open to everyone, and a name matching no group falls back to the
     * external-user rule.
     */
    public boolean canUserJoinGroup(String userName, String groupDescriptor) throws SQLException, UnknownUserException, InactiveUserException {
        boolean canJoin = false;
        // Check groupDescriptor for id vs groupname
        boolean isGroupId = false;
        try {
            // Parsed only to test the format; the value is parsed again below when the test
            // succeeds.
            Integer.parseInt(groupDescriptor);
            isGroupId = true;
        } catch (NumberFormatException nfe) {
            // Ignore this exception. We wanted to use it to know if groupDescriptor was an id or char.
        }

        if (isGroupId) {
            canJoin = canUserJoinGroup(userName, Integer.parseInt(groupDescriptor));
        } else {
            // The descriptor is not an ID, check to see whether DB contains the passed name
            Connection connection = null;
            CallableStatement statement = null;
            ResultSet rs = null;
            try {
                // get the group id and restricted status of the group passed in
                connection = ConnectionPool.getInstance().getPooledConnection();
                final String GET_GRP = "select plgrpid, plgrprestricted from plgroup where upper(plgrpname)=?";
                statement = connection.prepareCall(GET_GRP);
                // Both sides are uppercased, so the match ignores case: "sales" finds a group
                // stored as "Sales".
                statement.setString(1, groupDescriptor.toUpperCase());
                rs = statement.executeQuery();
                //if the group exists, do the permission check
                if (rs.next()) {
                    // Only 'Y' in any case marks the group as restricted; any other value leaves
                    // it open to every caller.
                    if (rs.getString("plgrprestricted").equalsIgnoreCase("Y")) {
                        canJoin = canUserJoinGroup(userName, rs.getInt("plgrpid"));
                    } else {
                        canJoin = true;
                    }
                } else {
                    // unknown group: only internal users may join
                    canJoin = !isUserExternal(userName);
                }
            } finally {
                releaseConnections(rs, statement, connection);
            }
        }
        logger.debug("canUserJoinGroup(String "+userName+", String"+groupDescriptor+") = " + canJoin);
        return canJoin;
    }

    /**
     * Reports whether the user's pluserexternal flag is 'Y' in any case; any other value counts as
     * internal. The returned value always comes from the row, because an unknown login or a status
     * other than 1 throws instead of returning.
     */
    public boolean isUserExternal(String userName)
            throws InactiveUserException,
            UnknownUserException,
            SQLException {
        Connection connection = null;
        CallableStatement statement = null;
        ResultSet rs = null;
        boolean isExternal = true;
        try {
            connection = ConnectionPool.getInstance().getPooledConnection();
            statement = connection.prepareCall("select pluserexternal, pluserstatus from pluser where pluserlogin = ?");
            statement.setString(1, userName);
            rs = statement.executeQuery();
            if (rs.next()) {
                String external = rs.getString("pluserexternal");
                int active = rs.getInt("pluserstatus");
                if (active != 1) {
                    throw new InactiveUserException(userName + " status = " + active);
                } else {
                    // Calling equalsIgnoreCase on the literal lets a null column compare as false,
                    // meaning internal, without throwing.
                    isExternal = "Y".equalsIgnoreCase(external);
                }
            } else {
                throw new UnknownUserException(userName);
            }
        } finally {
            releaseConnections(rs, statement, connection);
        }
        return isExternal;
    }

    /**
     * Same rule as the login overload, keyed by ID. The login is also selected only so the
     * InactiveUserException message can name the user, as the login followed by " status = " and
     * the status value.
     */
    public boolean isUserExternal(int userID)
            throws InactiveUserException,
            UnknownUserException,
            SQLException {
        Connection connection = null;
        CallableStatement statement = null;
        ResultSet rs = null;
        boolean isExternal = true;
        try {
            connection = ConnectionPool.getInstance().getPooledConnection();
            statement = connection.prepareCall("select pluserexternal, pluserstatus, pluserlogin from pluser where pluserid = ?");
            statement.setInt(1, userID);
            rs = statement.executeQuery();
            if (rs.next()) {
                String external = rs.getString("pluserexternal");
                int active = rs.getInt("pluserstatus");
                if (active != 1) {
                    throw new InactiveUserException(rs.getString("pluserlogin") + " status = " + active);
                } else {
                    isExternal = "Y".equalsIgnoreCase(external);
                }
            } else {
                throw new UnknownUserException(userID);
            }
        } finally {
            releaseConnections(rs, statement, connection);
        }
        return isExternal;
    }

    /**
     * Removes the DNs in the unfilteredDNs set that are unknown to the database
     *
     * @param unfilteredDNs Set of Strings that should be filtered
     * @return Set of Strings that represent the Set unfilteredDNs with the unknown DNs removed
     * @throws SQLException
     */
    public Set filterUnknownDNs(Set unfilteredDNs) throws SQLException {
        // Returns the subset of the given DNs that appear in pluser.pluserdn, built from the
        // values the database returns. A null or empty input returns an empty set without touching
        // the pool, which also keeps an empty "in ()" list from ever being generated.
        Set filteredDNs = new HashSet();
        if (unfilteredDNs == null || unfilteredDNs.size() == 0)
            return filteredDNs;

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        ArrayList inClause = new ArrayList();

        try {
            connection = ConnectionPool.getInstance().getPooledConnection();

            StringBuffer statementString = new StringBuffer().append("select pluserdn from pluser where pluserdn in (");

            int index = 0;

            // One placeholder is appended per DN, with commas between and the closing parenthesis
            // after the last: three DNs yield "in (?,?,?)". The DNs go into inClause in the same
            // iteration order so the binding loop below fills the placeholders to match. Every
            // element must be a String or the cast throws.
            for (Iterator iterator = unfilteredDNs.iterator(); iterator.hasNext();) {
                String dn = (String) iterator.next();
                inClause.add(index, dn);
                index++;
                statementString.append("?");
                if (iterator.hasNext()) {
                    statementString.append(",");
                } else {
                    statementString.append(")");
                }
            }

            statement = connection.prepareStatement(statementString.toString());

            for (int i = 0; i < inClause.size(); ++i) {
                // JDBC parameters are 1-based, hence i + 1.
                statement.setString(i + 1, (String) inClause.get(i));
            }

            rs = statement.executeQuery();
            while (rs.next()) {
                // The HashSet keeps each returned DN once, even if several user rows share the
                // same DN.
                filteredDNs.add(rs.getString(1));
            }

        } finally {
            releaseConnections(rs, statement, connection);
        }
        return filteredDNs;
    }

    /**
     * Collects users whose DN is null or the empty string and whose ID is above 15, keyed by
     * login. If two rows share a login, the row read later replaces the earlier one in the map.
     */
    public Map getAllUsersWithoutDN() throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        Map results = new HashMap();
        try {
            connection = ConnectionPool.getInstance().getPooledConnection();
            statement = connection.prepareStatement(
                    "select PLUSERID, " +
                            "PLUSERLOGIN, " +
                            "PLUSERFNAME, " +
                            "PLUSERLNAME, " +
                            "PLUSEREMAIL " +
                            "from PLUSER " +
                            "WHERE (PLUSERDN IS NULL OR pluserdn='') and PLUSERID > 15");
            rs = statement.executeQuery();

            UserValueObject u;

            while (rs.next()) {
                u = buildUser(rs);
                results.put(u.getAuthLogin(), u);
            }

        } finally {
            releaseConnections(rs, statement, connection);
        }
        return results;
    }

    /**
     * Writes the DN for the user's ID, then mirrors it onto the value object. The object changes
     * only after executeUpdate returns, so a failed update leaves it untouched. The update count
     * is not checked, so an ID with no row still gets the DN set on the object.
     */
    public void updateDN(UserValueObject user, String dn) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = ConnectionPool.getInstance().getPooledConnection();
            statement = connection.prepareStatement(
                    "UPDATE PLUSER SET PLUSERDN = ? " +
                            "WHERE PLUSERID=?");
            statement.setString(1, dn);
            statement.setInt(2, user.getID());
            statement.executeUpdate();
            user.setLdapDN(dn);
        } finally {
            // Null is passed for the result set because none is opened; releaseConnections skips
            // null arguments.
            releaseConnections(null, statement, connection);
        }
    }

    /**
     * Reads by column name, so the caller's select must include PLUSERID, PLUSERLOGIN,
     * PLUSERFNAME, PLUSERLNAME and PLUSEREMAIL.
     */
    private UserValueObject buildUser(ResultSet rs) throws SQLException {
        UserValueObject u = new UserValueObject(rs.getInt("PLUSERID"));
        u.setAuthLogin(rs.getString("PLUSERLOGIN"));
        u.setFirstname(rs.getString("PLUSERFNAME"));
        u.setLastname(rs.getString("PLUSERLNAME"));
        u.setEmail(rs.getString("PLUSEREMAIL"));
        return u;
    }

    /**
     * Manual driver that configures the database, obtains this DAO through the factory and prints
     * group IDs for every combination of searchDesc and onlyExternal, first with criterion "test"
     * and then with none, always with secret false.
     */
    public static void main(String[] args) throws DatabaseProperties.DatabaseDriverNotFoundException, SQLException {
        DAOFactory.configureDatabase(new DatabaseProperties("192.168.2.1", "1433", "malign", "malign", "PASSWORD", "mssql"));
        BaseUserDAO dao = (BaseUserDAO) DAOFactory.getInstance().getUserDAO();
        DynamicIntSet ids = null;
        ids = dao.getGroupsByCriteria("test", false, false, false);
        System.out.println("ids = " + ids);
        ids = dao.getGroupsByCriteria("test", false, true, false);
        System.out.println("ids = " + ids);
        ids = dao.getGroupsByCriteria("test", true, false, false);
        System.out.println("ids = " + ids);
        ids = dao.getGroupsByCriteria("test", true, true, false);
        System.out.println("ids = " + ids);
        ids = dao.getGroupsByCriteria(null, false, false, false);
        System.out.println("ids = " + ids);
        ids = dao.getGroupsByCriteria(null, false, true, false);
        System.out.println("ids = " + ids);
        ids = dao.getGroupsByCriteria(null, true, false, false);
        System.out.println("ids = " + ids);
        ids = dao.getGroupsByCriteria(null, true, true, false);
        System.out.println("ids = " + ids);


    }

    /**
     * Retrieves the Groups that meet specific criteria
     *
     * @param crit String that identifies the criteria for the
     *             group retrieval query
     * @param searchDesc (boolean)
     * @param onlyExternal (boolean)
     * @param secret Whether to search the secret groups instead of the non-secret ones
     * @return DynamicIntSet An ordered set of int values representing Group id's
     */
    public DynamicIntSet getGroupsByCriteria(String crit, boolean searchDesc, boolean onlyExternal, boolean secret) {

        // A null or all-whitespace criterion skips the LIKE filter entirely, so every group
        // passing the fixed filters is returned.
        boolean hasCrit = (crit != null && crit.trim().length() > 0);

        DynamicIntSet ids = new DynamicIntSet();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        StringBuffer query = new StringBuffer();
        // The secret flag and the fixed filters are written into the SQL as literals; only the
        // search pattern is bound as a parameter.
        String getSecret = secret ? "'Y'" : "'N'";
        query.append("SELECT plgrpID FROM plGROUP WHERE plgrpID > 15 AND plgrpSECRET = ").append(getSecret);
        query.append(" AND plgrpPARENTID <> ").append(1);
        query.append(" AND plgrpSTATUS = 1 ");
        if (hasCrit) {
            // The parentheses keep the OR clauses from escaping the ANDed filters around them.
            query.append(" AND ( plgrpNAME LIKE ? ");
            if (searchDesc) {
                query.append(" OR plgrpDESC LIKE ? ");
                query.append(" OR plgrpTOPIC LIKE ? ");
            }
            query.append(" ) ");
        }
        if (onlyExternal) {
            query.append(" AND plgrpEXTERNAL = 'Y'");
        }
        query.append(" ORDER BY plgrpNAME");

        try {
            logger.debug("  QUERY: getGroupsByCriteria: query = " + query);
            conn = ConnectionPool.getInstance().getPooledConnection();
            stmt = conn.prepareStatement(query.toString());
            if (hasCrit) {
                // one LIKE parameter per searched column
                String pattern = "%" + crit + "%";
                // Must equal the number of LIKE placeholders appended above: 3 when searchDesc
                // adds the description and topic clauses, otherwise 1. For crit "test" the pattern
                // is "%test%", a substring match. crit is not trimmed here, so surrounding spaces
                // become part of the pattern, and any % or _ inside it act as LIKE wildcards.
                int paramCount = searchDesc ? 3 : 1;
                for (int i = 1; i <= paramCount; i++) {
                    stmt.setString(i, pattern);
                }
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                ids.add(rs.getInt(1));
            }
        } catch (Exception e) {
            logger.error("Error getting groups by criteria: ", e);
        } finally {
            releaseConnections(rs, stmt, conn);
        }

        return ids;
    }

    /**
     * Closes the result set, then the statement, then returns the connection to the pool, skipping
     * any null argument so callers can pass whatever they managed to open. Close failures are
     * swallowed so the connection is still released. CallableStatement extends PreparedStatement,
     * so callable statements pass through here too.
     */
    private void releaseConnections(ResultSet rs, PreparedStatement statement, Connection connection) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                // ignore
            }
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // ignore
            }
        }
        if (connection != null) {
            ConnectionPool.getInstance().releasePooledConnection(connection);
        }
    }

    /**
     * Asks the PROC_PERM_CHECK stored procedure whether the user may join the group, passing login
     * and group ID and reading only the fourth output. Permission is granted only when that output
     * equals "Y" ignoring case; null or any other value denies. The return inside try still passes
     * through finally, which releases the statement and connection.
     */
    protected boolean canUserJoinGroup(String userName, int groupID) throws SQLException {

        Connection conn = null;
        CallableStatement stmt = null;

        boolean canJoin = false;
        try {
            conn = ConnectionPool.getInstance().getPooledConnection();

            stmt = conn.prepareCall("{ CALL PROC_PERM_CHECK ( ?, ?, ?, ?, ? )}");
            stmt.setString(1, userName);
            stmt.setInt(2, groupID);

            // All three outputs are registered before execute, including the unused ones, to match
            // the five placeholders in the call.
            stmt.registerOutParameter(3, Types.INTEGER);  // not used
            stmt.registerOutParameter(4, Types.VARCHAR);  // permitted
            stmt.registerOutParameter(5, Types.VARCHAR);  // not used

            stmt.execute();

            final String permittedString = stmt.getString(4);

            if ("Y".equalsIgnoreCase(permittedString)) {
                canJoin = true;
            }

            logger.debug("canUserJoinGroup(String "+userName+", int"+groupID+") = " + canJoin);

            return canJoin;

        } finally {
            releaseConnections(null, stmt, conn);
        }
    }

}
