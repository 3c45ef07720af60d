/*
 * Reports counts of active users, channels, bots, external users and external channels, plus an
 * average number of permissions per user, each from one aggregate SQL query. Every public method
 * hands its query to getCountQuery, which takes a pooled connection, reads the first column of the
 * first row and releases the connection in a finally block. The public methods catch SQLException,
 * log it and return 0, so a database failure gives the same result as an empty count. The Object
 * argument is not read by any method shown.
 */
package com.belbenex.common.database;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Default StatDAO implementation that computes each statistic with a plain SQL count query.
 */


public class BaseStatDAO implements StatDAO {
    private static final String ID = "$Id: BaseStatDAO.java,v 1.1, 2004-08-27 23:35:35Z, $";

    /**
     * The logger is created while the instance is being built; baseStatDAOClass caches the class
     * the first time it is loaded by name.
     */
    private Logger logger = LogFactory.getInstance("db",baseStatDAOClass == null ? (baseStatDAOClass = classForName("com.belbenex.common.database.BaseStatDAO")) : baseStatDAOClass);
    static Class baseStatDAOClass;


    public int getActiveUsers(Object obj) {
        try {
            return getCountQuery("select count(*) from pluser where pluserid > 17 and pluserstatus  = 1");
        } catch (SQLException e) {
            logger.warn("error getting active user count, reporting 0", e);
        }
            return 0;
    }


    public int getActiveChannels(Object obj) {
        try {
            return getCountQuery("select count(*) from plgroup where plgrpid > 15 and plgrpparentid > 1 and plgrpstatus = 1");
        } catch (SQLException e) {
            logger.error("error getting active channel count, reporting 0", e);
        }
            return 0;
    }

    public int getActiveBots(Object obj) {
        try {
            return getCountQuery("select count(*) from pluser where pluserid > 17 and pluserautomaton = 'Y' and pluserstatus = 1");
        } catch (SQLException e) {
            logger.error("error getting active bots count, reporting 0", e);
        }
        return 0;
    }

    public int getActiveExternalUsers(Object obj) {
        try {
            return getCountQuery("select count(*) from pluser where pluserid > 17 and pluserexternal = 'Y' and pluserstatus = 1");
        } catch (SQLException e) {
            logger.error("error getting active external user count, reporting 0", e);
        }
            return 0;
    }

    public int getActiveExternalChannels(Object obj) {
        try {
            return getCountQuery("select count(*) from plgroup where plgrpid > 15 and plgrpexternal = 'Y' and plgrpparentid > 1 and plgrpstatus = 1");
        } catch (SQLException e) {
            logger.error("error getting active external channel count, reporting 0", e);
        }
            return 0;
    }

    public int getAveragePerms(Object obj) {
        try {
            // Counts all permission grants for active users and divides by the number of distinct
            // users, rounding down: 10 grants over 4 users gives 2.
            return getCountQuery("select floor(count(plpuggrpid) / count(distinct plpuguserid)) from plpermusergroup,pluser where plpuguserid > 17 and plpuguserid = pluserid and pluserstatus = 1");
        } catch (SQLException e) {
            logger.error("error getting active external channel count, reporting 0", e);
        }
            return 0;
    }

    protected int getCountQuery(String query) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try{
            connection = ConnectionPool.getInstance().getPooledConnection();
            statement = connection.prepareStatement(query);
            rs = statement.executeQuery();
            // Only the first row is read; a query that returns no rows gives 0.
            if (rs.next()) {
                int count = rs.getInt(1);
                return count;
            }
        }finally{
            // Runs whether the query returns a value or throws, so the pooled connection is always
            // handed back.
            releaseConnections(rs, statement, connection);
        }
            return 0;
    }


    /**
     * Each close is tried separately and its SQLException is dropped, so a failure to close the
     * result set still lets the statement close and the connection go back to the pool.
     */
    private void releaseConnections(
        ResultSet rs,
        PreparedStatement statement,
        Connection connection){
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
            }
        }

        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
            }
        }

        if (connection != null) {
            ConnectionPool.getInstance().releasePooledConnection(connection);
        }
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}// BaseStatDAO
