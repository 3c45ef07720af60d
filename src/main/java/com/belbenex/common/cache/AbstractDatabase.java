package com.belbenex.common.cache;

import com.belbenex.common.Constants;
import com.belbenex.common.database.ConnectionPool;
import com.belbenex.common.database.DatabaseProperties;
import com.belbenex.common.foundation.FoundationUtils;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.sql.GroupAttributeValuePair;
import com.belbenex.common.sql.MonitoredAction;
import com.belbenex.common.sql.SystemLog;
import com.belbenex.common.text.StringUtils;
import com.belbenex.common.util.Date;
import com.belbenex.foundation.AbstractAttribute;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MAGroup;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.SimpleGroup;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAccountStatusAttribute;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAttributeValuePair;
import com.belbenex.foundation.UserAuthTypeAttribute;
import com.belbenex.foundation.UserPasswordTypeAttribute;

import gnu.trove.TIntObjectHashMap;
import gnu.trove.TIntObjectIterator;

import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Database class for communicating with database Caching is done later
 */
abstract class AbstractDatabase {
    protected static final String ID = "$Id: AbstractDatabase.java,v 1.93.1.2, 2005-10-11 20:19:23Z, Sam Placeholder$";

    protected ConnectionPool pool;
    // BEGIN Enumeration maps
    private Map ATTRIBUTE_MAP;
    private Map COL_TYPE_MAP;
    private Map HOME_TABLE_MAP;

    private Map TIMEZONE_MAP;
    private Map TIMEZONE_ID_MAP;

    private Map STATUS_MAP;

    private Map PASSWTYPE_MAP;

    private Map AUTHTYPE_MAP;

    private Map SYSTEM_LOG_ENUMERATION_MAP;
    // END Enumeration maps

    private int MAX_RETRIES;

    // CLIENT SET CONFIGURATION
    private String dbHostName;
    private int dbHostPort;
    private String dbName;
    private String dbUserName;
    private String dbUserPassword;
    private int retryTimeout;
    private boolean initialized;
    // CLIENT SET CONFIGURATION

    // INTERNAL SETTINGS - MAY BE OVERRIDDEN BY database.optimization.properties
    private int fetchSize = DatabaseConstants.DEFAULT_FETCH_SIZE;
    private int maxFieldSize = DatabaseConstants.DEFAULT_MAX_FIELD_SIZE;
    private int minConnectionPoolSize = 1;
    private int maxConnectionPoolSize = 32;
    private int preparedStatementCacheSize = 32;
    // INTERNAL SETTINGS

    protected final Logger logger = LogFactory.getInstance("db", abstractDatabaseClass == null ? (abstractDatabaseClass = classForName("com.belbenex.common.cache.AbstractDatabase")) : abstractDatabaseClass);
    private Connection messageWriterConn;
    private CallableStatement newUserMessageStmt;
    private CallableStatement newGroupMessageStmt;
    private final Logger auditLogger = LogFactory.getInstance("audit", abstractDatabaseClass == null ? (abstractDatabaseClass = classForName("com.belbenex.common.cache.AbstractDatabase")) : abstractDatabaseClass);
    /**
     * Each instance holds one connection per thread, with a reference count. Every
     * borrowConnection() must be matched by exactly one returnConnection(), or the count never
     * falls to zero and the connection is never given back to the pool.
     */
    private final ThreadLocalConnection localConn = new ThreadLocalConnection(this);
    private static final UserAttribute[] STD_USER_ATTRS = (UserAttribute[]) UserAttribute.attributesList.toArray(new UserAttribute[UserAttribute.attributesList.size()]);
    private static final UserAttribute[] EXT_USER_ATTRS = Constants.EXT_USR_ATT_ARRAY;




    /**
     * This is the exclusive method used to obtain a Connection. The database attempts
     * to get the Connection associated with the current Thread. If no Connection has been assigned
     * yet for this thread, it goes to the Connection pool to obtain one. AbstractDatabase does not
     * close the Connection -- rather, it pairs borrowConnection() and returnConnection() calls. Unpaired
     * calls will cause leaks of the Connection object and no Connection objects will be able to be
     * released back to the pool. Repeated calls to borrowConnection() will continually return the
     * original Connection obtained at the first call for the current thread until all calls are
     * matched by returnConnection().
     * @throws SQLException
     * @return Connection borrowed from the wrapped data source
     */
    private Connection borrowConnection() throws SQLException {
        // Each call increases the thread's reference count, including when it returns a connection
        // the thread already holds. A null means no pooled connection could be obtained; here it
        // becomes an SQLException, so callers never receive null.
        Connection c = (Connection)localConn.get();
        if (c == null) throw new SQLException("Unable to obtain database connection");
        return c;
    }

    /**
     * Releases a borrowed Connection, so that it can be returned to the Connection pool when all
     * borrowConnection()/returnConnection() calls are matched.
     */
    private void returnConnection() {
        localConn.release();
    }

    /**
     * Return the current time in milliseconds, GMT.
     */
    private long getCurrentTimeMillisGMT() {
            return Date.getCurrentTimeMillisGMT();
    }

    /**
     * Initialize the connection pool.
     */
    protected void initConnection() throws DatabaseProperties.DatabaseDriverNotFoundException, SQLException {
        // Initialisation runs only while no pool is set. Calling it again after success leaves the
        // pool, the message writer and MAX_RETRIES unchanged.
        if (this.pool == null) {
            DatabaseProperties props = getDatabaseProperties();
            props.setMaxPoolSize(getMaxConnectionPoolSize());
            props.setPreparedStatementCacheSize(getPreparedStatementCacheSize());
            props.setMinPoolSize(getMinConnectionPoolSize());
            ConnectionPool.initialize(props);
            pool = ConnectionPool.getInstance();
            initMessageWriterObjects();
            int retryTimeout = props.getRetryTimeout();
            // This uses the retry timeout from the database properties, not the value stored by
            // setRetryTimeout. Each retry after the first waits 250 ms, so four retries cover
            // about one second. For example, a timeout of 5 gives 20 retries, and 19 waits of 250
            // ms is about 4.75 s.
            MAX_RETRIES = retryTimeout * 4;
            logger.info("MAX_RETRIES = " + MAX_RETRIES);
        }
    }

    /**
     * The message writer keeps its own pooled connection outside the per-thread mechanism.
     * newMessage therefore never borrows or returns a connection. This connection stays checked
     * out until it is replaced here.
     */
    private void initMessageWriterObjects() throws SQLException {
        // On re-initialisation the previous connection goes back to the pool before a new one is
        // taken. Only one message-writer connection is ever held at a time.
        if(messageWriterConn != null) pool.releasePooledConnection(messageWriterConn); // on re-initialization, release the previous connection
        messageWriterConn = pool.getPooledConnection();
        newUserMessageStmt = messageWriterConn.prepareCall("{ CALL PROC_NEW_USR_MSG ( ? , ? , ? , ? , ? , ? , ? , ?)}");
        newGroupMessageStmt = messageWriterConn.prepareCall("{ CALL PROC_NEW_GRP_MSG ( ? , ? , ? , ? , ? , ? , ?)}");
    }

    /**
     * Obtain a database connection that is in the pool. This is the
     * only method in AbstractDatabase that does not use its ThreadLocal
     * DataSource wrapper. Use it very carefully and most importantly,
     * release the Connection.
     * @return a Connection from the pool that must be released
     * @throws SQLException
     *
     */
    protected Connection getUnmanagedConnection() throws SQLException {
        // This bypasses reference counting. The caller must pass the connection to
        // releaseUnmanagedConnection.
        Connection c = pool.getPooledConnection();
        return c;
    }

    /**
     * Releases a Connection back to the pool
     */
    protected void releaseUnmanagedConnection(Connection c) {
        pool.releasePooledConnection(c);
    }

    /**
     * Perform query against database
     * @return all groups by ID with their permission lists
     */
    TIntObjectHashMap getAllGroups(GroupAttribute[] stdAttrs, GroupAttribute[] extendedAttrs) throws SQLException {

        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        // SORT ATTRIBUTES INTO ORDER WE WANT TO TREAT THEM, NEEDED FOR CORRECT PARSING OF ATT VALS
        Arrays.sort(stdAttrs);

        TIntObjectHashMap groupsByID = new TIntObjectHashMap();

        try {

            c = borrowConnection();

            // GENERATE QUERY
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("SELECT DISTINCT PLGRPID, PLGRPNAME");
            String selectClauseFromAttributes = getSelectClauseFromAttributes(stdAttrs);
            sbuf.append(selectClauseFromAttributes);
            String selectClauseFromExtendedAttributes = getSelectClauseFromAttributes(extendedAttrs);
            sbuf.append(selectClauseFromExtendedAttributes);
            sbuf.append(" FROM PLGROUP");
            sbuf.append(" ORDER BY PLGRPID");

            // PARSE RETURNED ATTRIBUTES
            logger.debug("  QUERY: getAllGroups: query = " + sbuf);
            stmt = c.prepareStatement(sbuf.toString());
            rs = stmt.executeQuery();
            while (rs.next()) {

                int ID = rs.getInt(1);
                String name = rs.getString(2);
                CachedGroup g = new CachedGroup(ID, name);

                g.setAuditorium(getBooleanFromString(rs, 3));
                g.setInvite(getBooleanFromString(rs,4));
                g.setDescription(getTrimmedString(rs,5));
                int statusId = rs.getInt(6);
                // Status ID 1 means enabled and any other value means disabled. This matches
                // getStatusIDForGroupStatus, which writes 1 or 3.
                g.setDisabled(1 != statusId);
                g.setExternal(getBooleanFromString(rs,7));
                g.setLogged(getBooleanFromString(rs,8));
                g.setModerated(getBooleanFromString(rs,9));
                g.setAllowNonMemberMessages(getBooleanFromString(rs,10));
                g.setParentGroupID(rs.getInt(11));
                g.setRestricted(getBooleanFromString(rs,12));
                g.setSecret(getBooleanFromString(rs,13));
                g.setSiop(getTrimmedString(rs,14));
                g.setSubject((getTrimmedString(rs,15)));

                // PARSE ALL EXTENDED ATTRIBUTES
                int colOffset = 16;
                if (extendedAttrs != null) {
                    // The select clause leaves out transient and multi-valued attributes but this
                    // loop does not. Every entry in extendedAttrs must therefore be a persisted,
                    // single-valued column, or each later index points at the wrong column. An
                    // attribute whose type is not Boolean, String, Integer or Long adds no value,
                    // but it still takes up its column position.
                    for (int i = 0; i < extendedAttrs.length; i++) {

                        GroupAttribute extendedAttr = extendedAttrs[i];
                        Class type = extendedAttr.getType();

                        if ((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass).equals(type)) {
                            Boolean value = new Boolean(getBooleanFromString(rs,i + colOffset));
                            g.addExtendedAttribute(extendedAttr, value);
                        } else if ((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).equals(type)) {
                            String value = getTrimmedString(rs,i + colOffset);
                            g.addExtendedAttribute(extendedAttr, value);
                        }  else if ((integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass).equals(type)) {
                            Integer value = new Integer(rs.getInt(i + colOffset));
                            g.addExtendedAttribute(extendedAttr, value);
                        } else if ((longClass == null ? (longClass = classForName("java.lang.Long")) : longClass).equals(type)) {
                            Long value = new Long(rs.getLong(i + colOffset));
                            g.addExtendedAttribute(extendedAttr, value);
                        }

                    }
                }

                // ADD GROUP TO GROUP LIST
                groupsByID.put(g.getID(), g);

            }

        } finally {
            // This returns the first borrow. The membership block below borrows again and is
            // released by its own finally, keeping each borrow/return pair balanced.
            closeDBConnections(rs, stmt);
        }

        logger.info("getAllGroups - retreiving group membership");

        // NOW DETERMINE GROUP MEMBERSHIP
        try {

            CachedGroup g = null;
            DynamicIntSet ids = null;
            c = borrowConnection();

            // GET GROUP MEMBERS
            stmt = c.prepareStatement("SELECT PLPUGGRPID, PLPUGUSERID FROM PLPERMUSERGROUP WHERE PLPUGMANAGER <> 'A' ORDER BY PLPUGGRPID");
            rs = stmt.executeQuery();
            while (rs.next()) {
                int groupid = rs.getInt(1);
                int userid = rs.getInt(2);
                // Rows are ordered by group ID, so a change of ID starts a new member set. Groups
                // with no rows here keep whatever member set CachedGroup starts with. Every group
                // ID in this table must exist in groupsByID.
                if (null == g || g.getID() != groupid) {
                    // NEW GROUP
                    g = (CachedGroup)groupsByID.get(groupid);
                    ids = new DynamicIntSet();
                    g.setMembers(ids);
                }
                ids.add(userid);
            }

            // GET GROUP ADMINISTRATORS ( START A NEW SET FOR THE FIRST GROUP )
            g = null;
            stmt = c.prepareStatement("SELECT PLPUGGRPID, PLPUGUSERID FROM PLPERMUSERGROUP WHERE PLPUGMANAGER <> 'N'  ORDER BY PLPUGGRPID");
            rs = stmt.executeQuery();
            while (rs.next()) {
                int groupid = rs.getInt(1);
                int userid = rs.getInt(2);
                if (null == g || g.getID() != groupid) {
                    // NEW GROUP
                    g = (CachedGroup)groupsByID.get(groupid);
                    ids = new DynamicIntSet();
                    g.setManagers(ids);
                }
                ids.add(userid);
            }

        } finally {
            closeDBConnections(rs, stmt);
        }

        logger.info("getAllGroups - retreiving group hierarchy");

        // NOW DETERMINE MANAGED GROUP HIERARCHY ( GROUP 1 IS THE ROOT, GROUP 2 IS "NO CATEGORY" )
        SimpleGroup ROOT_GROUP = new SimpleGroup((Group)groupsByID.get(1));
        SimpleGroup NO_CATEGORY_GROUP = new SimpleGroup((Group)groupsByID.get(2));
        TIntObjectIterator iter = groupsByID.iterator();
        while (iter.hasNext()) {

            iter.advance();
            int groupID = iter.key();
            CachedGroup group = (CachedGroup)iter.value();
            // Only direct children of the root get a children list, and each one costs a separate
            // query on the same thread's connection. Other groups get their parent as category, so
            // the parent ID must be a loaded group.
            if (1 == group.getParentGroupID()) {
                // CHILDREN OF THE ROOT GET THEIR OWN CHILDREN AND THE ROOT AS CATEGORY
                group.setChildren(getChildrenForGroupID(groupID));
                group.setCategory(ROOT_GROUP);
            } else if (2 == group.getParentGroupID()) {
                group.setCategory(NO_CATEGORY_GROUP);
            } else {
                // ALL OTHER GROUPS GET THEIR PARENT AS CATEGORY
                CachedGroup parent = (CachedGroup)groupsByID.get(group.getParentGroupID());
                group.setCategory(new SimpleGroup(parent.getName(), parent.getID()));
            }

        }

        return groupsByID;

    }

    /**
     * Convenience method for extracting a trimmed database String whose quotes will be stripped
     */
    private String getTrimmedString(ResultSet rs, int col) throws SQLException {
        String value = rs.getString(col);
        return StringUtils.trimAndRemoveQuotes(value);
    }
    /**
     * Convenience method for extracting a boolean value out of a database String
     */
    private boolean getBooleanFromString(ResultSet rs, int col) throws SQLException {
        return "Y".equalsIgnoreCase(rs.getString(col));
    }

    TIntObjectHashMap getAllUsers() throws SQLException {

        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        // SORT ATTRIBUTES INTO ORDER WE WANT TO TREAT THEM, NEEDED FOR CORRECT PARSING OF ATT VALS
        Arrays.sort(STD_USER_ATTRS);

        TIntObjectHashMap usersByID = new TIntObjectHashMap();

        // CONNECT TO DATABSE AND RUN MAIN QUERY
        try {

            c = borrowConnection();

            StringBuffer sbuf = new StringBuffer();

            // IDs
            sbuf.append("SELECT DISTINCT PLUSERID, PLUSERLOGIN ");

            // STANDARD ATTRIBUTES
            sbuf.append(getSelectClauseFromAttributes(STD_USER_ATTRS));

            // EXT ATTRIBUTES
            sbuf.append(getSelectClauseFromAttributes(EXT_USER_ATTRS));

            // TABLES & JOINS/AND ROWS
            sbuf.append(" FROM PLUSER, PLUSER01");
            sbuf.append(" WHERE PLUSERID = PLUSER01ID ");

            // RUN QUERY
            sbuf.append(" ORDER BY PLUSERID ");
            logger.debug(" QUERY: getAllUsers: query = " + sbuf);
            stmt = c.prepareStatement(sbuf.toString());
            stmt.setFetchSize(getFetchSize());
            rs = stmt.executeQuery();
            while (rs.next()) {
                CachedUser u = getMAUserFromResultSet(rs, EXT_USER_ATTRS);
                // ADD USER TO USER LIST
                usersByID.put(u.getID(), u);
            }

        } finally {
            closeDBConnections(rs, stmt);
        }

        // AT THIS POINT, CACHED USERS CONTAIN THEIR APPROVING USERID, BUT NOT THEIR APPROVING USER NAME, SO RESOLVE IT
        TIntObjectIterator iter = usersByID.iterator();
        while (iter.hasNext()) {
            iter.advance();
            CachedUser user = (CachedUser)iter.value();
            int approverID = user.getApprovingUserID();
            User approver = (User)usersByID.get(approverID);
            if (approver != null) {
                user.setApprovingUserName(approver.getUserName());
            }
        }

        logger.info("Loaded " + usersByID.size() + " users.");

        // RETURN LOADED USERS
        return usersByID;

    }


    /**
     * Retrieve MA representation of users given their IDs
     * @param userid - IDs of the users
     * @return CachedUser[] - the users
     * @throws SQLException
     * @throws PLException if no user is found
     */
    private CachedUser[] getMAUsersByID(Integer[] userid) throws SQLException, PLException {

        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        // SORT ATTRIBUTES INTO ORDER WE WANT TO TREAT THEM, NEEDED FOR CORRECT PARSING OF ATT VALS
        Arrays.sort(STD_USER_ATTRS);

        //CREATE AN ARRAYLIST WHICH WILL HOLD THE USERS PASSED AS A PARAMATER
        ArrayList userArrayList = new ArrayList();
        //CREATE A COMMA DELIMITED STRING OF USED TO LIMIT THE SELECT TO THE
        // USERS PASSED TO THE METHOD
        String useridRestriction = buildDelimitedString(userid, ",");

        // CONNECT TO DATABSE AND RUN MAIN QUERY
        try {

            c = borrowConnection();

            StringBuffer sbuf = new StringBuffer();
            // IDs
            sbuf.append("SELECT DISTINCT PLUSERID, PLUSERLOGIN ");
            // STANDARD ATTRIBUTES
            sbuf.append(getSelectClauseFromAttributes(STD_USER_ATTRS));
            // EXT ATTRIBUTES
            sbuf.append(getSelectClauseFromAttributes(EXT_USER_ATTRS));
            // TABLES & JOINS/AND ROWS
            sbuf.append(" FROM PLUSER, PLUSER01");
            sbuf.append(" WHERE PLUSERID = PLUSER01ID ");
            // The ID list is written straight into the SQL text. An empty array gives an empty IN
            // list.
            sbuf.append(" AND PLUSERID IN ( " + useridRestriction + " ) ");
            // RUN QUERY
            sbuf.append(" ORDER BY PLUSERID ");
            logger.debug("QUERY: " + sbuf);
            stmt = c.prepareStatement(sbuf.toString());
            stmt.setFetchSize(getFetchSize());
            rs = stmt.executeQuery();
            while (rs.next()) {
                // ADD USER TO USER ARRAYLIST
                userArrayList.add(getMAUserFromResultSet(rs, EXT_USER_ATTRS));
            }
            logger.debug("users found size = "+userArrayList.size());
            // Only a completely empty result is an error; if only some IDs are found, a shorter
            // array is returned.
            if (0 == userArrayList.size()){
                throw new PLException("User not found: userid = " + userid);
            }

        } finally {
            closeDBConnections(rs, stmt);
        }

        // CAST THIS ARRAYLIST TO A REGULAR ARRAY OF CACHED USERS AND
        // RETURN THE ARRAY
        return (CachedUser[])userArrayList.toArray(new CachedUser[userArrayList.size()]);
    }


    /**
     * Retrieve MA representation of a user given ID
     * @param userid - ID of user
     * @return User - the user
     * @throws SQLException
     * @throws PLException if the user is not found
     */
   private User getMAUserByID(int userid) throws SQLException, PLException {
        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        // SORT ATTRIBUTES INTO ORDER WE WANT TO TREAT THEM, NEEDED FOR CORRECT PARSING OF ATT VALS
        Arrays.sort(STD_USER_ATTRS);

        User u = null;
        // CONNECT TO DATABSE AND RUN MAIN QUERY
        try {

            c = borrowConnection();

            StringBuffer sbuf = new StringBuffer();

            // IDs
            sbuf.append("SELECT DISTINCT PLUSERID, PLUSERLOGIN ");

            // STANDARD ATTRIBUTES
            sbuf.append(getSelectClauseFromAttributes(STD_USER_ATTRS));

            // EXT ATTRIBUTES
            sbuf.append(getSelectClauseFromAttributes(EXT_USER_ATTRS));

            // TABLES & JOINS/AND ROWS
            sbuf.append(" FROM PLUSER, PLUSER01");
            sbuf.append(" WHERE PLUSERID = PLUSER01ID ");
            sbuf.append(" AND PLUSERID = " + userid);

            // RUN QUERY
            sbuf.append(" ORDER BY PLUSERID ");
            stmt = c.prepareStatement(sbuf.toString());
            stmt.setFetchSize(getFetchSize());
            rs = stmt.executeQuery();
            if (rs.next()) {
                u = getMAUserFromResultSet(rs, EXT_USER_ATTRS);
            } else {
                throw new PLException("User not found: userid = " + userid);
            }

        } finally {
            closeDBConnections(rs, stmt);
        }

        return u;

    }

    /**
     * Build the MA representation of a user from the current row of the result set
     * @param rs
     * @throws SQLException
     */
    private CachedUser getMAUserFromResultSet(ResultSet rs, UserAttribute[] extendedAttrs) throws SQLException {

        // Column order is fixed. PLUSERID is column 1 and PLUSERLOGIN is column 2, followed by 29
        // standard columns ending with the time zone in column 31. The sorted STD_USER_ATTRS must
        // yield the select columns in exactly the order of the setter calls below.
        int idx = 1;
        CachedUser u = new CachedUser(rs.getInt(idx++), rs.getString(idx++));

        u.setAccountStatus(getUserAccountStatusForStatusID(rs.getInt(idx++)));
        u.setAdmin(getBooleanFromString(rs, idx++));
        u.setApprovingUserID(rs.getInt(idx++));
        u.setAuthAttempts(rs.getInt(idx++));
        u.setAuthLogin(getTrimmedString(rs,idx++));
        u.setAuthPasswordExpiration(rs.getLong(idx++));
        u.setAuthPasswordHash(getTrimmedString(rs,idx++));
        u.setAuthPasswordType(getPasswordTypeForName(rs.getString(idx++)));
        u.setAuthTime(rs.getLong(idx++));
        u.setAuthType(getAuthTypeForName(rs.getString(idx++)));
        u.setAutomaton(getBooleanFromString(rs, idx++));
        u.setAwayPresenceMessage(getTrimmedString(rs, idx++));
        u.setBackgroundColor(rs.getInt(idx++));
        u.setCompany(getTrimmedString(rs, idx++));
        u.setCreationTime(rs.getLong(idx++));
        u.setDepartment(getTrimmedString(rs, idx++));
        u.setEmail(getTrimmedString(rs, idx++));
        u.setExternal(getBooleanFromString(rs, idx++));
        u.setFirstName(getTrimmedString(rs, idx++));
        u.setForegroundColor(rs.getInt(idx++));
        u.setInvisible(getBooleanFromString(rs, idx++));
        u.setLastName(getTrimmedString(rs, idx++));
        u.setLdapDN(rs.getString(idx++));
        u.setLocation(getTrimmedString(rs, idx++));
        u.setOfflinePresenceMessage(getTrimmedString(rs, idx++));
        u.setOnlinePresenceMessage(getTrimmedString(rs, idx++));
        u.setSupportAdmin(getBooleanFromString(rs, idx++));
        u.setTelephone(getTrimmedString(rs, idx++));
        u.setTimeZone(getTimeZoneForID(rs.getInt(idx++)));

        // PARSE ALL EXTENDED ATTRIBUTES
        int colOffset = idx++;
        if (extendedAttrs != null) {

            // As in getAllGroups, this loop does not skip transient or multi-valued attributes,
            // while getSelectClauseFromAttributes does. Each extended attribute must map to one
            // selected column for the offsets to line up.
            for (int i = 0; i < extendedAttrs.length; i++) {

                UserAttribute extendedAttr = extendedAttrs[i];
                Class type = extendedAttr.getType();

                if ((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass).equals(type)) {
                    Boolean value = new Boolean(getBooleanFromString(rs,i + colOffset));
                    u.addExtendedAttribute(extendedAttr, value);
                } else if ((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).equals(type)) {
                    String value = getTrimmedString(rs,i + colOffset);
                    u.addExtendedAttribute(extendedAttr, value);
                }  else if ((integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass).equals(type)) {
                    Integer value = new Integer(rs.getInt(i + colOffset));
                    u.addExtendedAttribute(extendedAttr, value);
                } else if ((longClass == null ? (longClass = classForName("java.lang.Long")) : longClass).equals(type)) {
                    Long value = new Long(rs.getLong(i + colOffset));
                    u.addExtendedAttribute(extendedAttr, value);
                }

            }

        }

        return u;
    }

    /**
     * Per-thread, reference counted holder of a pooled database Connection.
     */
    static class ThreadLocalConnection extends ThreadLocal {
        private final AbstractDatabase database;

        ThreadLocalConnection(AbstractDatabase database) {
            this.database = database;
        }
        class ManagedConnection {
            Connection conn;
            int refCount;
        }
        protected Object initialValue() {
            ManagedConnection mc = new ManagedConnection();
            try {
                mc.conn = database.getUnmanagedConnection();
                return mc;
            }catch (Exception e) {
                database.logger.error("Unable to obtain database connection: ");
                // The exception is a NullPointerException so that get() can catch it and return
                // null. borrowConnection() then turns that null into an SQLException.
                throw new NullPointerException(  
                    "Unable to obtain database connection: " + e.getMessage());
            }
        }
        public Object get() {
            ManagedConnection mc = (ManagedConnection) super.get();
            try {
                // A closed connection is replaced by a fresh one from the pool and its count
                // starts again at 1. Any references still held on the old one are dropped, and the
                // old connection is not released to the pool here.
                if (mc == null || mc.conn.isClosed()) {
                    mc = (ManagedConnection) initialValue();
                    mc.refCount++;
                    set(mc);
                    return mc.conn;
                }else {
                    mc.refCount++;
                    return mc.conn;
                }
            }catch (SQLException e) {
                database.logger.error("Database connection unusable: ", e);
                return null;
            }
            catch (NullPointerException e) {
                database.logger.error("Database connection unusable: ", e);
                return null;
            }
           
        }
        /**
         * Releasing on a thread with no holder does nothing. When the count reaches zero, the
         * thread slot is cleared before the connection is returned, so the next borrow on this
         * thread gets a new pooled connection.
         */
        void release() {
            ManagedConnection mc = (ManagedConnection)super.get();
            if (mc == null) return;
            mc.refCount--;
            if (mc.refCount == 0) {
                set(null);
                try { 
                	database.releaseUnmanagedConnection(mc.conn);
                } catch(Exception e) {
                    database.logger.error("Error releasing database connection", e);
                };
            }
        }
    }
    /**
     * Obtain a database connection according to params in
     * the DB abstraction and load the enumeration maps.
     * @throws DatabaseProperties.DatabaseDriverNotFoundException
     * @throws SQLException
     */
    final void initialize() throws SQLException, DatabaseProperties.DatabaseDriverNotFoundException {
        // The order matters. The optimisation file must be read before the pool is created so that
        // its sizes take effect, and the pool must exist before the mappings query the database.
        // initialized is set only after every step succeeds.
        initDatabaseOptimizationConfiguration();
        initConnection();
        initAttributeMapping();
        initMonitoredActionMapping();
        initTimeZoneMapping();
        initStatusMapping();
        initPasswordTypeMapping();
        initAuthTypeMapping();
        initialized = true;
    }

    /**
     * Set the amount of time in seconds for successive method invocations to get
     * a new database connection.
     * @param retryTimeout
     * @throws IllegalArgumentException - (retryTimeout < 0)
     */
    final void setRetryTimeout(int retryTimeout) {
        // Negative values are rejected; zero is allowed.
        if (retryTimeout < 0) throw new IllegalArgumentException();
        logger.info("setting retry timeout to " + retryTimeout);
        this.retryTimeout = retryTimeout;
    }

    /**
     * Get the timeout for connection retries
     */
    final int getRetryTimeout() { return retryTimeout; }

    /**
     * Allow the user (client) to set a database username
     * @param name
     * @throws IllegalArgumentException - (null == name)
     */
    final void setDBUserName(String name) {
        if (null == name) throw new IllegalArgumentException();
        this.dbUserName = name;
    }

    /**
     * Get the database Username stored in the database abstraction class
     * @return String username
     */
    final String getDBUserName() { return dbUserName; }

    /**
     * Allow the user to set a database password
     * @param pass
     * @throws IllegalArgumentException - (null == pass)
     */
    final void setDBUserPassword(String pass) {
        if (null == pass) throw new IllegalArgumentException();
        this.dbUserPassword = pass;
    }

    /**
     * Get the database username's set password
     * @return String password
     */
    final String getDBUserPassword() { return dbUserPassword; }

    /**
     * Set the name of the database host to connect to
     * @param host
     * @throws IllegalArgumentException - (null == host)
     */
    final void setDBHostName(String host) {
        if (null == host) throw new IllegalArgumentException();
        this.dbHostName = host;
    }

    /**
     * Get the Database Host set
     * @return String host
     */
    final String getDBHostName() { return dbHostName; }

    /**
     * Set the database host port
     * @param port
     */
    final void setDBHostPort(int port) {
        this.dbHostPort = port;
    }

    /**
     * Fetch the dbhostport field
     * @return int hostPort
     */
    final int getDBHostPort() { return dbHostPort; }

    /**
     * Set the name of the hosted database
     * @param name
     * @throws IllegalArgumentException - (null == name)
     */
    final void setDBName(String name) {
        if (null == name) throw new IllegalArgumentException();
        this.dbName = name;
    }

    /**
     * Fetch the name of the database stored in the abstraction
     * @return String dbName
     */
    final String getDBName() { return dbName; }

    /**
     * Set the minimum number of connections in the connection pool
     * @param min
     */
    private void setMinConnectionPoolSize(int min) { this.minConnectionPoolSize = min; }

    /**
     * Returns the minimum number of connections in the connection pool
     * @return int minConnectionPoolSize
     */
    final int getMinConnectionPoolSize() { return minConnectionPoolSize; }

    /**
     * Set the maximum number of connections in the connection pool
     * @param max
     */
    private void setMaxConnectionPoolSize(int max) { this.maxConnectionPoolSize = max; }

    /**
     * Returns the maximum number of connections in the connection pool
     * @return int maxConnectionPoolSize
     */
    final int getMaxConnectionPoolSize() { return maxConnectionPoolSize; }

    /**
     * Sets the maximum number of statements that can be cached.
     * @param size
     */
    private void setPreparedStatementCacheSize(int size) { this.preparedStatementCacheSize = size; }

    /**
     * Returns the cache sized defined for statements in this DB abstraction
     * @return int preparedStatementCacheSize
     */
    final int getPreparedStatementCacheSize() { return preparedStatementCacheSize; }

    /**
     * Perform query against database to pull int[] of IDs of groups
     * to which the user has been invited. Make sure these groups are not deleted.
     * @param uid - the user's ID
     * @return int[] groupIDs
     * @throws SQLException
     */
    int[] getGroupInvites(int uid) throws SQLException {

        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        c = borrowConnection();

        // DEFAULT GROUP SIZE
        int[] results = new int[128];

        // EXECUTE PREPARED STATEMENT
        try {
            logger.debug("  QUERY: getGroupInvites: uid = " + uid);
            // Status 3 is the disabled status written by getStatusIDForGroupStatus, so disabled
            // groups are excluded. Administrator-only rows ('A') are not treated as invitations.
            stmt = c.prepareStatement("SELECT PLPERMUSERGROUP.PLPUGGRPID FROM PLPERMUSERGROUP, PLGROUP WHERE PLPERMUSERGROUP.PLPUGGRPID = PLGROUP.PLGRPID AND PLGROUP.PLGRPSTATUS <> 3 AND PLGROUP.PLGRPINVITE = 'Y' AND PLPERMUSERGROUP.PLPUGMANAGER <> 'A' AND PLPERMUSERGROUP.PLPUGUSERID = ?");
            stmt.setInt(1, uid);
            stmt.setFetchSize(getFetchSize());
            rs = stmt.executeQuery();
            int i = 0;
            while (rs.next()) {
                // The array doubles when full: 128, then 256, then 512.
                if (i >= results.length) {
                    int[] tmp = new int[2*results.length];
                    System.arraycopy(results, 0, tmp, 0, results.length);
                    results = tmp;
                }
                results[i] = rs.getInt(1);
                i++;
            }

            // RESIZE IF THERE WERE FEWER RESULTS THAN ANTICIPATED
            if (results.length > i) {
                int[] tmp = new int[i];
                System.arraycopy(results, 0, tmp, 0, i);
                results = tmp;
            }

        // DONE CONSUMING BORROWED CONNECTION
        } finally {
            closeDBConnections(rs, stmt);
        }

        return results;
    }

    /**
     * Get all groups which a given user is allowed to edit
     * @param manager - the user
     * @return int[] groupIDs from the Database
     * @throws SQLException
     */
    int[] getGroupsUserCanManage(User manager) throws SQLException {

        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        // FIRST BORROW A CONNECTION
        try {

            c = borrowConnection();

            // GENERATE QUERY
            StringBuffer sbuf = new StringBuffer("SELECT PLGRPID");
            sbuf.append(" FROM PLPERMUSERGROUP,PLGROUP ");
            // i.e., USERS CAN'T MANAGE SYSTEM GROUPS
            sbuf.append("WHERE PLGRPPARENTID <> 1");
            sbuf.append(" AND PLPUGUSERID = ? AND PLPUGGRPID = PLGRPID AND PLPUGMANAGER <> 'N' ");
            sbuf.append(" ORDER BY PLGRPID");

            // EXEC
            logger.debug("  QUERY: getGroupsUserCanManage: query = " + sbuf);
            String stmtstring = sbuf.toString();

            // SET STMT
            stmt = c.prepareStatement(stmtstring);
            stmt.setMaxFieldSize(maxFieldSize);

            // INSERT PARAMs
            stmt.setInt(1, manager.getID());
            rs = stmt.executeQuery();

            DynamicIntSet groups = new DynamicIntSet();
            while (rs.next()) {
                groups.add(rs.getInt(1));
            }

            return groups.toArray();
        } finally {

            closeDBConnections(rs, stmt);

        }

    }

    /**
     * Load the most recent backchat of every logged group passed in
     * @param msg_per_channel the number of messages to load per group
     * @exception SQLException
     */
    public CacheEntry[] getAllBackchat(int msg_per_channel, CustodianData cache, MAGroup[] groups) throws SQLException {

       assertInitialized();

       ArrayList allEntries = new ArrayList();

       // Progress is logged every 100 groups; for example, with 250 groups it is logged at 100 and
       // 200.
       for (int i = 0; i < groups.length; ++i) {

           if ((i > 0) && (0 == (i % 100))) {
               logger.info(Thread.currentThread().getName() + " loaded backchat for " + i + " of " + groups.length + " groups");
           }

           MAGroup group = groups[i];

           if (group.isLogged()) {

               // PULL BACKCHAT DOWN
               MessageData[] messages;
               CacheEntry entry = null;

               // If loading fails, the entry is still added: it is null when the failure comes
               // before construction, and partly filled otherwise. Every message author must be
               // present in cache, or the lookup below fails for that group.
               try {

                   messages = getRecentMessages(group, msg_per_channel);

                   // then push in all messages to our cache
                   entry = new CacheEntry(msg_per_channel, group.getID(), group.getName());

                   // add messages to the log
                   for (int j = 0; j < messages.length; j++) {

                       MessageData data = messages[j];
                       User u = cache.getUserByID(data.userid);

                       entry.addMessage(data.msgid, data.ts, data.userid, u.getUserName(), data.alert, data.msg);

                   }

               } catch (Exception e) {
                   logger.error("Error in getAllBackchat loading channel " + group.getName(), e);
               }

               allEntries.add(entry);

           }

       }

       return (CacheEntry[])allEntries.toArray(new CacheEntry[allEntries.size()]);
    }

    public int[] getUsersByDN(String[] memberDNs) throws SQLException {
    	assertInitialized();
        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
    	// Both null input and an empty array return null rather than an empty array. The same
    	// applies when no DN matches.
    	if (memberDNs == null || memberDNs.length == 0) return null;

    	DynamicIntSet userids = new DynamicIntSet();    	
    	try {
    		c = borrowConnection();

    		stmt = c.prepareStatement("select PLUSERID from PLUSER WHERE PLUSERDN=?");
    		for (int i=0; i<memberDNs.length; i++) {
            	String dn = memberDNs[i];
    	    	stmt.setString(1,dn);
            	rs=stmt.executeQuery();
            	// Only the first matching user per DN is taken. DNs with no match are skipped
            	// without notice.
            	if (rs.next()) {
            		userids.add(rs.getInt(1));
            	} 
            	// The result set is closed after each DN. closeDBConnections then closes the last
            	// one a second time, and that failure is ignored.
            	rs.close();
    		}
    		
            // No matches return null, not an empty array.
            if (userids.size()  <= 0) {
                return null;
            }

            return userids.toArray();

    	} finally {
    		closeDBConnections(rs, stmt);
    	}    	
    }

    /**
     * Load the backchat in a number of threads
     * @param msg_per_channel
     * @param cache
     * @return
     * @throws SQLException
     * @throws InterruptedException
     */
    public CacheEntry[] getBackchatThreaded(int msg_per_channel, CustodianData cache) throws SQLException, InterruptedException {

        ArrayList allEntries = new ArrayList();
        MAGroup[] allGroups = cache.getAllManagedGroups();

        ArrayList threads = new ArrayList();
        int batchsize = 1000; // 1000 groups for each batch
        // This gives one batch per 1000 groups plus one more. For example, 2500 groups give
        // batches of 1000, 1000 and 500. With an exact multiple such as 2000, the last batch has 0
        // groups and its thread loads nothing.
        int count = (allGroups.length / batchsize) + 1;

        for (int batch = 0; batch < count; ++batch) {

            int startingIndex = batch * batchsize;

            // The shrink only happens on the final batch, because every earlier batch still has at
            // least batchsize groups left.
            if ((allGroups.length - startingIndex) < batchsize) {
                // last iteration, only handle the last part of our batch
                batchsize = (allGroups.length - startingIndex);
            }

            MAGroup[] groups = new MAGroup[batchsize];
            logger.info("Starting backchat load thread " + batch + " for groups " + startingIndex + " thru " + (startingIndex + batchsize - 1));
            System.arraycopy(allGroups, startingIndex, groups, 0, batchsize);

            BackChatLoader bcl = new BackChatLoader(this, msg_per_channel, cache, groups, ("BackChatLoader" + batch));
            bcl.start();
            threads.add(bcl);

        }

        logger.info("All backchat load threads started ");

        // Threads are joined in start order, so entries are gathered in group order. entries stays
        // null for a thread whose load threw, and that thread is logged as having loaded nothing.
        for (int i = 0; i < threads.size(); ++i) {

            BackChatLoader backChatLoader = (BackChatLoader)threads.get(i);
            backChatLoader.join();
            CacheEntry[] entries = backChatLoader.entries;

            if ((entries == null) || (entries.length == 0)) {
                logger.info("Load thread " + i + " completed, but did not load any backchat.");
            } else {
                logger.info("Load thread  " + i + " completed. Loaded " + entries.length + " channels");
                allEntries.addAll(Arrays.asList(entries));
            }

        }

        logger.info("Finished loading backchat ");
        return (CacheEntry[])allEntries.toArray(new CacheEntry[allEntries.size()]);

    }


    /**
     * Utility class to use for list of messages
     */
    public class MessageData {
        long ts;
        int msgid;
        int userid;
        boolean alert;
        String msg;
    }

    /**
     * Each loader thread borrows its own per-thread connection through getAllBackchat. The result
     * is read from entries only after join().
     */
    static class BackChatLoader extends Thread {

        private MAGroup[] groups;
        private int msgPerChannel;
        private CustodianData cache;
        private CacheEntry[] entries;
        private final AbstractDatabase database;


        public BackChatLoader(AbstractDatabase database,int msgPerChannel, CustodianData cache, MAGroup[] groups, String name) {
            this.database = database;
            this.groups = groups;
            this.msgPerChannel = msgPerChannel;
            this.cache = cache;
            this.setName(name);
        }

        public void run() {
            try {
                entries = database.getAllBackchat(msgPerChannel, cache, groups);
                if (database.logger.isDebugEnabled())
                database.logger.debug(getName()+" loaded "+entries.length);                
              } catch (Exception e) {
                database.logger.error("Error in threaded BackChatLoader", e);
              }
        }
    } // end inner class

    /**
     * Perform query against database to pull down the most recent messages of a group.
     * @param g the group
     * @param numMessages the maximum number of messages
     * @exception SQLException
     */
    public MessageData[] getRecentMessages(Group g, int numMessages) throws SQLException {

        assertInitialized();

        Connection c = null;
        Statement stmt = null;
        ResultSet rs = null;
        // A plain Statement is used because the table name depends on the group id

        try {

            if (logger.isDebugEnabled()){
                logger.debug("  QUERY: backchat, groupid = " + g.getID());
            }

            // CONNECT FOR DATABASE HANDLE
            c = borrowConnection();

            // QUERY FOR MESSAGE SET
            stmt = c.createStatement();
            // The row limit combined with newest-first ordering keeps the numMessages most recent
            // messages. The list is reversed afterwards, so callers receive them oldest first.
            stmt.setMaxRows(numMessages);

            // newest messages first, so the row limit keeps the most recent ones
            String query =
                "select plgrpmsgsrceid, plgrpmsgtype, plgrpmsgcreated, plgrpmsgcontent, plgrpmsgid "+
                "from plgrpmsg" + g.getID()+ " order by plgrpmsgid desc";

            stmt.executeQuery(query);

            rs = stmt.getResultSet();

            ArrayList backchat = new ArrayList();

            int i = 0;
            while(rs.next()){
              MessageData m = new MessageData();
              m.ts = rs.getLong(3);
              m.msgid = i++;
              m.userid = rs.getInt(1);
              m.alert = (1 == rs.getInt(2));
              m.msg = rs.getString(4);
              // The final message ID comes from column 5, which overrides the row counter assigned
              // above.
              m.msgid = rs.getInt(5);
              backchat.add(m);
            }
            Collections.reverse(backchat); // oldest first
            return (MessageData[])backchat.toArray(new MessageData[0]);

        } finally {

            // CLEANUP
            closeDBConnections(rs, stmt);

        }

    }

    /**
     * Creates a group in the database by calling the corresponding stored proc
     *
     * <pre>
     * in
     * Parameter Position		Datatype	Name/Description
     * 1					varchar		name		name of new group
     * 2					integer		creator		ID of user creating group
     * 3					long		created		time group created
     * 4					integer		parent		ID of parent group
     * 5					integer		domainID	domainID of group

     * out
     * 6					integer		newID		ID of new group
     * 7					varchar		code		error code
     * 8					varchar		msg			if there is an error, details
     * 9					integer		res			status code
     * 10					varchar		ex			text detailing exception if error occurred
     *
     * </pre>
     * @param name the new group name
     * @param creator the creator
     */
    MAGroup newGroup(User creator, String name) throws SQLException, PLException {

        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        CallableStatement stmt = null;

        try {

            // EXECUTE PREPARED STATEMENT
            logger.debug("  QUERY: newGroup: name = " + name);
            c = borrowConnection();
            stmt = c.prepareCall("{ CALL PROC_NEW_GRP ( ? , ? , ? , ? , ? , ? , ? , ? , ? , ?)}");
            stmt.setString(1, name);
            stmt.setInt(2, creator.getID());
            stmt.setLong(3, getCurrentTimeMillisGMT());
            // New groups always get parent group 2 (the "no category" group from getAllGroups) and
            // domain 1.
            stmt.setInt(4, 2);
            stmt.setInt(5, 1);
            stmt.registerOutParameter(6, Types.INTEGER);  // ID OF NEW GROUP
            stmt.registerOutParameter(7, Types.VARCHAR);  // ERROR CODE
            stmt.registerOutParameter(8, Types.VARCHAR);  // ERROR MSG
            stmt.registerOutParameter(9, Types.INTEGER);   // RESULT
            stmt.registerOutParameter(10, Types.VARCHAR); // EXCEPTION MSG
            stmt.executeUpdate();
            int id = stmt.getInt(6);
            int sc = stmt.getInt(9);
            String ex = stmt.getString(10);

            // wasNull() refers to the last value read, the exception text in parameter 10. Failure
            // is detected only by that text being non-null; the status code is only reported.
            if (!stmt.wasNull()) {
                throw new PLException("Group creation failed:" + name + " Detailed status code:" + sc + " " + ex);
            }

            return new CachedGroup(id,name);

        } finally {
            closeDBConnections(rs, stmt);
        }
    }

    /**
     * Change the name of an existing group
     * @param changer
     * @param groupid
     * @param newName
     * @throws SQLException
     * @throws PLException
     */
    void changeGroupName(User changer, int groupid, String newName) throws SQLException, PLException {

        assertInitialized();

        Connection c = null;
        CallableStatement stmt = null;

        try {

            // EXECUTE PREPARED STATEMENT
            logger.debug("  QUERY: changeGroupName groupid = " + groupid + " newName = " + newName);
            c = borrowConnection();
            stmt = c.prepareCall("{ CALL PROC_CHG_GRP_NAME ( ? , ? , ? , ? , ? , ?)}");
            stmt.setInt(1, groupid);
            stmt.setString(2, newName);
            stmt.setInt(3, changer.getID());
            stmt.setLong(4, getCurrentTimeMillisGMT());
            stmt.registerOutParameter(5,Types.INTEGER);
            stmt.registerOutParameter(6, Types.VARCHAR);
            stmt.executeUpdate();
            int sc = stmt.getInt(5);
            String ex = stmt.getString(6);

            // As in newGroup, failure means the exception text in parameter 6 was non-null.
            if (!stmt.wasNull())
                throw new PLException("Group name change failed: " + groupid + ", new name:" + newName + " Detailed status code:" + sc + " " + ex);

        } finally {
            closeDBConnections(null, stmt);
        }
    }

    /**
     * Updates a group in the database by calling the corresponding stored proc
     *
     * <pre>
     * in
     * Parameter Position		Datatype	Name/Description
     * 1					varchar		groupid		string-ized descriptor
     * 2					varchar		attname		column name of attribute
     * 3					varchar		attval		string representation of attribute
     * 4					integer		changerID	ID of change user
     * 5					long		changetime		millisecond representation of the time of change
     * 6					integer		action		monitored action ID

     * out
     * 7					integer		res			result code
     * 8					varchar		ex			text detailing exception if error occurred
     *
     * </pre>
     * @param group the full group obj
     */
    void setGroupAttribute(User setter, MAGroup group, GroupAttributeValuePair vp) throws SQLException, PLException {

        assertInitialized();

        Connection c = null;
        CallableStatement stmt = null;
        GroupAttribute att = vp.getAttribute();

        // validate changeability
        att.assertPersistToColumn();

        try {

            // EXECUTE PREPARED STATEMENT
            String attVal = getColumnValueForAttribute(vp.getAttribute(), vp.getValue());
            logger.debug("  QUERY: setGroupAttribute: group = " + group.getName() + " att = " + att.getName() + " val = " + attVal);

            c = borrowConnection();
            stmt = c.prepareCall("{ CALL PROC_SET_GRP_ATTR ( ? , ? , ? , ? , ? , ? , ? , ?)}");

            // The stored procedure takes the group ID as text.
            String groupid = "" + group.getID();
            stmt.setString(1, groupid);

            String label = getColumnNameForAttribute(vp.getAttribute());
            stmt.setString(2, label);

            stmt.setString(3, attVal);
            stmt.setInt(4, setter.getID());
            stmt.setLong(5, getCurrentTimeMillisGMT());

            // monitored attribute
            stmt.setInt(6, getMonitoredActionIDForAttribute(vp.getAttribute()));

            // result code
            stmt.registerOutParameter(7,Types.INTEGER);
            stmt.registerOutParameter(8, Types.VARCHAR);
            stmt.executeUpdate();
            String ex = stmt.getString(8);

            // exception
            if (!stmt.wasNull()) {
                logger.error("Bad call made: [" + stmt.toString() + "]");
                throw new PLException("Attribute set failed. Detailed ex:" + ex);
            }

        } finally {
            closeDBConnections(null, stmt);
        }

    }

    /**
     * Performs groups  permissions changes in the database by calling the corresponding stored proc
     *
     * @param groups the Group[] obj which is being affected
     * @param att the GroupAtribute being manipulated
     * @param userids a DynamicIntSet of user ids that will get added as permissions
     * @exception SQLException, PLException
     */
    void addGroupPermission(User adder, Group[] groups, GroupAttribute att, DynamicIntSet userids) throws SQLException, PLException {

        // Only the two permission attributes are accepted. Anything else is rejected before
        // initialisation is checked or a connection is borrowed.
        boolean isValidAttributeType = (GroupAttribute.PERMISSIONED_ADMIN_USERS.equals(att) || GroupAttribute.PERMISSIONED_USERS.equals(att));
        if (!isValidAttributeType) {
            throw new PLException("method does not operate on attribute: " + att);
        }
        assertInitialized();

        Connection c = null;
        CallableStatement stmt = null;

        try {

            // EXECUTE PREPARED STATEMENT
            logger.debug("  QUERY: addGroupPermission: groups = " + LogFactory.listGroups(groups) + " att = " + att.getName() + " userids = " + userids);

            c = borrowConnection();
            String grouplist = FoundationUtils.getCommaDelimitedIDsFromArray(groups);

            stmt = c.prepareCall("{ CALL PROC_ADD_PERM_USER_ATTR ( ? , ? , ? , ? , ? , ? , ?)}");
            stmt.setString(1, grouplist);
            // The user IDs are passed in DynamicIntSet's toString form.
            stmt.setString(2, userids.toString());
            stmt.setString(3, att.getName().toUpperCase());
            stmt.setInt(4, adder.getID());
            stmt.setLong(5, getCurrentTimeMillisGMT());

            // result code
            stmt.registerOutParameter(6,Types.INTEGER);
            stmt.registerOutParameter(7, Types.VARCHAR);
            stmt.executeUpdate();
            int succ = stmt.getInt(6);
            String ex = stmt.getString(7);

            // exception
            if (-1 == succ) {
                throw new PLException("Attribute removal failed. Detailed ex:" + ex);
            }

        } finally {
            closeDBConnections(null, stmt);
        }

    }

    /**
     * Performs groups  permissions changes in the database by calling the corresponding stored proc
     *
     * @param groups the Group[] obj which is being affected
     * @param att the GroupAtribute being manipulated
     * @param userids a DynamicIntSet of user ids that will get removed as permissions
     * @exception SQLException, PLException
     */
    void removeGroupPermission(User remover, Group[] groups, GroupAttribute att, DynamicIntSet userids) throws SQLException, PLException {

        boolean isValidAttributeType = (GroupAttribute.PERMISSIONED_ADMIN_USERS.equals(att) || GroupAttribute.PERMISSIONED_USERS.equals(att));
        if (!isValidAttributeType) {
            throw new PLException("method does not operate on attribute: " + att);
        }
        assertInitialized();

        Connection c = null;
        CallableStatement stmt = null;
        try {
            // EXECUTE PREPARED STATEMENT
            logger.debug("  QUERY: removeGroupPermission: groups = " + LogFactory.listGroups(groups) + " att = " + att.getName() + " userids = " + userids);
            c = borrowConnection();
            stmt = c.prepareCall("{ CALL PROC_REM_PERM_USER_ATTR ( ? , ? , ? , ?, ? , ? , ?)}");
            stmt.setString(1, FoundationUtils.getCommaDelimitedIDsFromArray(groups));
            stmt.setString(2, userids.toString());
            stmt.setString(3, att.getName().toUpperCase());
            stmt.setInt(4, remover.getID());
            stmt.setLong(5, getCurrentTimeMillisGMT());

            // result code
            stmt.registerOutParameter(6,Types.INTEGER);
            stmt.registerOutParameter(7, Types.VARCHAR);
            stmt.executeUpdate();
            int succ = stmt.getInt(6);
            String ex = stmt.getString(7);

            // exception
            if (-1 == succ) {
                throw new PLException("Attribute removal failed. Detailed ex:" + ex);
            }

        } finally {
            closeDBConnections(null, stmt);
        }

    }

    /**
     * Writes a message to the database, to a group or to a user. On a database error
     * the message writer is re-initialized and the write is retried up to MAX_RETRIES times.
     *
     * @param author
     * @param target
     * @param time the number of milliseconds since the epoch
     * @param content the message content
     * @param alert if the message is an alert, this is true
     * @param tries the number of attempts already made
     * @throws SQLException
     * @throws PLException
     */
    void newMessage(int msgid, User author, Destination target, long time, String content, boolean alert, int tries) throws SQLException, PLException {

        assertInitialized();

        CallableStatement stmt = null;

        try {
            
            // EXECUTE PREPARED STATEMENT
            int type;
            // Type 1 marks an alert. getRecentMessages reads type 1 back as alert and treats
            // anything else as a normal message.
            if (alert) {
                type = 1;
            } else {
                type = 0;
            }

            logger.debug("  QUERY: newMessage: author  = " + author.getUserName());

            // TARGET IS GROUP
            if (target instanceof Group) {

                // The statement is a long-lived field prepared on the message-writer connection.
                // It is not closed here, because closing it would break every later write.
                stmt = newGroupMessageStmt;

                // PARAM 1
                stmt.setInt(1, msgid);

                // PARAM 2
                stmt.setInt(2, author.getID());

                // PARAM 3
                stmt.setInt(3, target.getID());

                // PARAM 4
                stmt.setInt(4, type);

                // PARAM 5
                stmt.setString(5, StringUtils.getSingleQuoteEscapedString(content));

                // PARAM 6
                stmt.setLong(6, time);

                // PARAM 7
                stmt.registerOutParameter(7, Types.VARCHAR);

                stmt.executeUpdate();

                // TARGET IS USER
            } else {

                stmt = newUserMessageStmt;

                // PARAM 1
                stmt.setInt(1, author.getID());

                // PARAM 2
                stmt.setInt(2, target.getID());

                // PARAM 3
                stmt.setInt(3, type);

                // PARAM 4
                stmt.setString(4, StringUtils.getSingleQuoteEscapedString(content));

                // PARAM 5
                stmt.setLong(5, time);

                // PARAM 6
                stmt.registerOutParameter(6, Types.INTEGER);

                // PARAM 7
                stmt.registerOutParameter(7, Types.INTEGER);

                // PARAM 8
                stmt.registerOutParameter(8, Types.VARCHAR);

                stmt.executeUpdate();

            }

        } catch (SQLException e) {
            // tries is the number of attempts the caller has already made. Each retry re-prepares
            // the writer statements and recurses with tries + 1. The original SQLException is
            // thrown once tries reaches MAX_RETRIES.
            if (tries >= MAX_RETRIES) {
                // out of retries, rethrow
                logger.error("Error in newMessage - MESSAGE CAN NOT BE WRITTEN AFTER " + MAX_RETRIES + " RETRIES", e);
                throw e;
            }
            else {
                logger.error("Error in newMessage - " + (MAX_RETRIES - tries) + " MORE TRY AFTER THIS", e);
            }
            waitForDB(tries); // give database some time to recover
            // A failure to re-prepare is only logged. Throwing here would end the retry loop, and
            // the next recursive attempt gets another chance to re-initialise.
            try {
                initMessageWriterObjects();
            } catch (SQLException sqle)
            {
                // if it can't initialize - don't throw exception, you'll never be able to retry
                logger.error("Error initializing message writer",sqle);
            }
            tries++;
            newMessage(msgid, author, target, time, content, alert, tries);
        }

    }

    private void waitForDB(int tries) {
        // don't wait the first time - could be momentary glitch
        if (tries > 0) {
           // This waits on this object's monitor for 250 ms and ignores interruption. The first
           // retry (tries == 0) does not wait at all.
           synchronized(this) { try { wait(250); } catch (InterruptedException ie) {} }
        }
        else logger.info("First database retry does not wait");
    }

    /**
     * For this string query passed in, return the users that match this query.
     * The query is a regular SQL LIKE query - consult the SQL dialect in use for the details
     *
     * @param nameQuery
     * @exception SQLException
     */
    int[] getUsersLikeName(String nameQuery) throws SQLException {

        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            c = borrowConnection();

            // GENERATE QUERY
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("SELECT PLUSERID FROM PLUSER WHERE UPPER(PLUSERLOGIN) LIKE ");
            sbuf.append(" ? ");
            sbuf.append(" ORDER BY PLUSERLOGIN");

            // EXECUTE PREPARED STATEMENT
            stmt = c.prepareStatement(sbuf.toString());
            logger.debug("  QUERY: getUsersLikeName: query = " + sbuf);

            stmt.setString(1, nameQuery);
            stmt.setMaxFieldSize(maxFieldSize);
            rs = stmt.executeQuery();
            DynamicIntSet results = new DynamicIntSet();
            while (rs.next())  {
                results.add(rs.getInt(1));
            }
            return results.toArray();

        } finally {
            closeDBConnections(rs, stmt);
        }

    }

    /**
     * For this attribute value pair array passed in, return the users that match the clause
     *
     * @param pairs the pairs to filter by
     * @exception SQLException, PLException
     */
    DynamicIntSet getUsersByValues(UserAttributeValuePair[] pairs) throws SQLException, PLException {

        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {

            // A null pairs array is treated as an empty one. The query then contains only the join
            // conditions and returns every user.
            if (null == pairs) {
                pairs = new UserAttributeValuePair[0];
            }

            c = borrowConnection();

            // GENERATE QUERY
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("SELECT DISTINCT PLUSERID, PLUSERLOGIN, PLDOMAINNAME");
            sbuf.append(" FROM PLUSER, PLUSER01, PLDOMAIN");
            sbuf.append(" WHERE ");

            // ADD IN VALUES FOR THIS QUERY
            HashMap map = new HashMap();
            for (int i = 0; i < pairs.length; i++) {

                UserAttribute attr = pairs[i].getAttribute();

                // Transient and multi-valued attributes add no condition and are silently ignored.
                // Each condition that is added ends with " AND ", which the fixed join conditions
                // below complete.
                if (!(attr.isTransient() || attr.isMultiValued())) {

                    sbuf.append(pairs[i].getCaseValue(getColumnNameForAttribute(attr)));

                    if (attr.equals(UserAttribute.ACCOUNT_STATUS)) {
                        // DO STATUS COMP
                        sbuf.append(pairs[i].getCompareOperator());
                        UserAccountStatusAttribute status = (UserAccountStatusAttribute)pairs[i].getValue();
                        sbuf.append(getStatusIDForUserAccountStatus(status));
                    } else if (attr.getType().equals(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) || attr.getType().equals(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass)) {
                        // DO STRING COMP
                        sbuf.append(pairs[i].getCompareOperator());
                        // Only String and Boolean comparisons use placeholders. Their values are
                        // stored under the pair index and bound later. All other values are
                        // written straight into the SQL text.
                        sbuf.append("?");
                        map.put(new Integer(i), getColumnValueForAttribute(attr, pairs[i].getValue()));
                    } else {
                        // NORMAL COMP
                        sbuf.append(pairs[i].getCompareOperator());
                        sbuf.append(getColumnValueForAttribute(attr, pairs[i].getValue()));
                    }

                    sbuf.append(" AND ");

                }

            }
            sbuf.append("PLUSERDOMAINID = PLDOMAINID AND PLUSERID = PLUSER01ID ");
            sbuf.append(" ORDER BY PLUSERID");

            // EXECUTE PREPARED STATEMENT
            logger.debug("  QUERY: getUsersByValues: query = " + sbuf);
            stmt = c.prepareStatement(sbuf.toString());

            // BIND THE STRING VALUES TO THEIR PLACEHOLDERS, IN ORDER
            int paramIndex = 1;
            // Placeholders are bound in pair-index order, which is the order they were appended,
            // so parameter numbers line up. Values are upper-cased before binding; Boolean "Y" and
            // "N" are unchanged by this.
            for (int j = 0; j < pairs.length; j++) {
                if (map.containsKey(new Integer(j))) {
                    stmt.setString(paramIndex++, ((String)map.get(new Integer(j))).toUpperCase());                    
                }
            }

            stmt.setFetchSize(getFetchSize());
            rs = stmt.executeQuery();
            DynamicIntSet ids = new DynamicIntSet();
            while (rs.next()) {
                int id = rs.getInt(1);
                ids.add(id);
            }
            return ids;

        } finally {
            closeDBConnections(rs, stmt);
        }

    }

     /**
     *  Create a bunch of  new users using the
     *    PROC_NEW_USR_BULK stored procedure
     * 
     * @throws SQLException
     */
    CachedUser[] newUsers(User creator, String []usernamesArray, ArrayList attArrayList) throws SQLException, PLException {

        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        CallableStatement stmt = null;
        String newUserIDString = "";

        try {

            // Connect to the database
            c = borrowConnection();
            stmt = c.prepareCall("{ CALL PROC_NEW_USR_BULK ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

            // PARAM 1 - Username Array
            // usernamesArray comes in as string[] and need to go out as a
            // pipe delimited string
            String usernames = buildDelimitedString(usernamesArray, "|");
            // Every delimited list ends with the delimiter. For example, users a and b become
            // "a|b|", matching the lists from pullOutAttribute.
            usernames +="|";
			stmt.setString(1, usernames);

            // PARAM 2 - Firstname Delimited String
            // Pull attribute vaules out of the attribute maps that were passed
            // in and build a list (delimited string) of the attribute values
            // for passing to the new users procedure.
            String firstnames = pullOutAttribute(attArrayList, UserAttribute.FIRSTNAME);
			stmt.setString(2, firstnames);

            // PARAM 3 - Lastname Delimited String
            String lastname = pullOutAttribute(attArrayList, UserAttribute.LASTNAME);
			stmt.setString(3, lastname);

			// PARAM 4 - LDAPDN Delimited String
            String ldapDn = pullOutAttribute(attArrayList, UserAttribute.LDAP_DN);
			stmt.setString(4, ldapDn);

			// PARAM 5 - EMAil Delimited String
            String email = pullOutAttribute(attArrayList, UserAttribute.EMAIL);
			stmt.setString(5, email);

			// PARAM 6 - DEPARTMENT Delimited String
            String department = pullOutAttribute(attArrayList, UserAttribute.DEPARTMENT);
			stmt.setString(6, department);

			// PARAM 7 - Company Delimited String
            String company = pullOutAttribute(attArrayList, UserAttribute.COMPANY);
			stmt.setString(7, company);

			// PARAM 8 - Telephone Delimited String
            String telephone = pullOutAttribute(attArrayList, UserAttribute.TELEPHONE);
			stmt.setString(8, telephone);

			// PARAM 9 - Authlogin Delimited String
            String authLogin = pullOutAttribute(attArrayList, UserAttribute.AUTH_LOGIN);
			stmt.setString(9, authLogin);

			// PROCEDURE PARAM 10 - AuthType
            // USE THE FIRST MAP IN THE ATTARRAYLIST FOR THIS!
            Map userAttMap = (Map)attArrayList.get(0);
            if(userAttMap.containsKey(UserAttribute.AUTH_TYPE)){
                String authType = (((UserAuthTypeAttribute)userAttMap.get(UserAttribute.AUTH_TYPE)).getName());
    			stmt.setString(10, authType);
            }else{
                stmt.setNull(10, java.sql.Types.VARCHAR);
            }

            // PARAM 11 - Initial password hash
            if(userAttMap.containsKey(UserAttribute.AUTH_PASSWORD_HASH)){
                String authPassword = (String)userAttMap.get(UserAttribute.AUTH_PASSWORD_HASH);
                stmt.setString(11, authPassword);
            }else{
                stmt.setString(11, "");
            }

			// PARAM 12 - status of the users
            if(userAttMap.containsKey(UserAttribute.ACCOUNT_STATUS)){
                int accountStatus = getStatusIDForUserAccountStatus(
                    (UserAccountStatusAttribute)userAttMap.get(UserAttribute.ACCOUNT_STATUS));
                stmt.setInt(12, accountStatus);
             }else{
                stmt.setNull(12, java.sql.Types.INTEGER);
            }

            // Param 13 - Creator
            int creatorID = creator.getID();
            stmt.setInt(13, creatorID);

			// PARAM 14 - creation TIME
            long timestamp = getCurrentTimeMillisGMT();
            stmt.setLong(14, timestamp);

			// PARAM 15 - timezone
            if(userAttMap.containsKey(UserAttribute.TIME_ZONE)){
            stmt.setInt(15,
                        getIDForTimeZone((TimeZone)userAttMap.get(UserAttribute.TIME_ZONE)).intValue());
            }
            else{
                stmt.setInt(15,
                        getIDForTimeZone(TimeZone.getTimeZone("GMT")).intValue());
            }

			// PARAM 16 - Delimiter

			stmt.setString(16, "|");

			// OUT PROCEDURE
        	// PROCEDURE PARAM 17 - New User IDs
        	stmt.registerOutParameter(17, Types.VARCHAR);

        	// PROCEDURE PARAM 18 - EXCEPTION MSG
        	stmt.registerOutParameter(18, Types.VARCHAR);

            // EXECUTE THE PROCEDURE
            logger.debug("executeUpdate");
            stmt.executeUpdate();
            newUserIDString = stmt.getString(17);
			String ex = stmt.getString(18);

            // HANDLE EXCEPTIION
			if (!stmt.wasNull())
				throw new PLException("User creation failed.  Detailed ex:" + ex);

        } finally {
            closeDBConnections(rs, stmt);
        }

        // Parse the newUserIDString and make Integer array of user IDs
        // First split on the PIPE
        String[] newUserIDArray = newUserIDString.split("\\|");
        
        Integer []newUserIDs = new Integer[newUserIDArray.length];
        for(int i=0, l = newUserIDArray.length ; i < l ; i++){
            String newUserID = newUserIDArray[i];
            if(!newUserID.equals("")){
                newUserIDs[i] = new Integer(newUserID);
            }
        }

        // Get users back from Database
        CachedUser[]newUsers =  getMAUsersByID(newUserIDs);

        return newUsers;

    }

    // ----------------------------------------------------------------------------

    private String pullOutAttribute(ArrayList attArrayList, UserAttribute userAttribute){
        Map attMap = null;
        String []attributeArray = new String[attArrayList.size()];
        logger.debug("attArrayList.size = "+attArrayList.size()+
                ", userAttribute = "+ userAttribute.getName());

        for(int i=0, s = attArrayList.size(); i < s; i++){
            attMap = (Map)attArrayList.get(i);
            // A missing first or last name becomes a fixed placeholder. Any other missing
            // attribute becomes the text "null", because a null value is concatenated with "".
            if(userAttribute.equals(UserAttribute.FIRSTNAME)){
                if(attMap.containsKey(UserAttribute.FIRSTNAME)){
                    attributeArray[i] = StringUtils.getSingleQuoteEscapedString(
                        (String)attMap.get(UserAttribute.FIRSTNAME)  );
                }else{
                    attributeArray[i] = "UNSPECIFIED_FIRSTNAME";
                }
            }
            else if(userAttribute.equals(UserAttribute.LASTNAME)){
                if(attMap.containsKey(UserAttribute.LASTNAME)){
                    attributeArray[i] = StringUtils.getSingleQuoteEscapedString(
                        (String)attMap.get(UserAttribute.LASTNAME)    );
                }else{
                    attributeArray[i] = "UNSPECIFIED_LASTNAME";
                }
            }
            else {
                attributeArray[i] = attMap.get(userAttribute)+"";
            }
        }
        return buildDelimitedString(attributeArray, "|") + "|";
    }

    // ----------------------------------------------------------------------------

    private String buildDelimitedString(Object []objArray, String delimiter){
        String delimiterString = "";
        for(int i=0, l = objArray.length ; i < l ; i++){
            if(i!=0){
                delimiterString = delimiterString+delimiter;
            }
            delimiterString += objArray[i];
        }
        return delimiterString;
    }

  /**
   * Create a new user using the stored procedure
   *
   * @throws SQLException
   */
    User newUser(User creator, String username, Map vp) throws SQLException, PLException {

        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        CallableStatement stmt = null;
        int newUserID;

        try {

            // m is the caller's map, not a copy. Time zone, status, first name and last name are
            // removed from it as they are consumed.
            Map m = vp;

            // EXECUTE PREPARED STATEMENT
            logger.debug("  QUERY: newUser: username = " + username);
            c = borrowConnection();
            stmt = c.prepareCall("{ CALL PROC_NEW_USR ( ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ?)}");
            stmt.setString(1, username);
            stmt.setInt(2, creator.getID());
            stmt.setLong(3, getCurrentTimeMillisGMT());
            // SHOULD COME TO US MAPPED BY ID
            if (m.containsKey(UserAttribute.TIME_ZONE)) {
                stmt.setInt(4, getIDForTimeZone((TimeZone)m.get(UserAttribute.TIME_ZONE)).intValue());
                m.remove(UserAttribute.TIME_ZONE);
            } else {
                stmt.setInt(4, getIDForTimeZone(TimeZone.getTimeZone("GMT")).intValue());
            }
            // Parameter 5 is always bound as null.
            stmt.setNull(5, Types.INTEGER);
            if (m.containsKey(UserAttribute.ACCOUNT_STATUS)) {
                stmt.setInt(6, getStatusIDForUserAccountStatus((UserAccountStatusAttribute)m.get(UserAttribute.ACCOUNT_STATUS)));
                m.remove(UserAttribute.ACCOUNT_STATUS);
            } else {
                stmt.setNull(6, Types.INTEGER);
            }
            if (m.containsKey(UserAttribute.FIRSTNAME)) {
                stmt.setString(7, StringUtils.getSingleQuoteEscapedString((String)m.get(UserAttribute.FIRSTNAME)));
                m.remove(UserAttribute.FIRSTNAME);
            } else {
                stmt.setString(7, "UNSPECIFIED_FIRSTNAME");
            }
            if (m.containsKey(UserAttribute.LASTNAME)) {
                stmt.setString(8, StringUtils.getSingleQuoteEscapedString((String)m.get(UserAttribute.LASTNAME)));
                m.remove(UserAttribute.LASTNAME);
            } else {
                stmt.setString(8, "UNSPECIFIED_LASTNAME");
            }

            // PROC PARAMS
            // NEW USER ID -- OUT
        	stmt.registerOutParameter(9, Types.INTEGER);

        	// RESULT MSG
        	stmt.registerOutParameter(10, Types.VARCHAR);

        	// RESULT CODE
        	stmt.registerOutParameter(11, Types.VARCHAR);

            // result code
        	stmt.registerOutParameter(12, Types.INTEGER);

        	// detailed error msg
        	stmt.registerOutParameter(13,Types.VARCHAR);

            // EXECUTE THE PREPARED STATEMENT
        	stmt.executeUpdate();
            newUserID = stmt.getInt(9);
			int succ = stmt.getInt(12);
			String ex = stmt.getString(13);

            // HANDLE EXCEPTIION
			if (!stmt.wasNull())
				throw new PLException("User creation failed:" + succ + " Detailed ex:" + ex);

        } finally {
            closeDBConnections(rs, stmt);
        }
        // The new user is read back in a separate query, after this method's borrow has been
        // returned.
        return getMAUserByID(newUserID);
    }

    /**
     * Change the name of user to a new one
     * @param changer
     * @param u
     * @param newName
     * @throws SQLException
     * @throws PLException
     */
    void changeUserName(User changer, User u, String newName) throws SQLException, PLException {

        assertInitialized();

        Connection c = null;
        CallableStatement stmt = null;

        try {

            // EXECUTE PREPARED STATEMENT
            logger.debug("  QUERY: changeUserName: newName = " + newName + " oldName = " + u.getUserName());
            c = borrowConnection();
            stmt = c.prepareCall("{ CALL PROC_CHG_USR_NAME ( ? , ? , ? , ? , ? , ?)}");
            stmt.setInt(1, u.getID());
            stmt.setString(2, newName);
            stmt.setInt(3, changer.getID());
            stmt.setLong(4, getCurrentTimeMillisGMT());
            stmt.registerOutParameter(5,Types.INTEGER);
            stmt.registerOutParameter(6, Types.VARCHAR);

            stmt.executeUpdate();
            String ex = stmt.getString(6);

            if (!stmt.wasNull())
                throw new PLException("User name change failed: " + u + " :Detailed ex:" + ex);

        } finally {
            closeDBConnections(null, stmt);
        }

    }

    /**
     * Performs a user update in the database by calling the corresponding stored proc
     */
    void setUserAttribute(User setter, User user, UserAttributeValuePair vp) throws SQLException, PLException {

        assertInitialized();

        Connection c = null;
        CallableStatement stmt = null;

        // validate changeability
        vp.getAttribute().assertPersistToColumn();

        try {

            // EXECUTE PREPARED STATEMENT ( PASSWORD HASHES ARE NOT LOGGED )
            logger.debug("  QUERY: setUserAttribute: user = " + user.getID() + " att = " + vp.getAttribute() + " val = "
                    + (UserAttribute.AUTH_PASSWORD_HASH.equals(vp.getAttribute()) ? "****" : vp.getValue()));
            c = borrowConnection();
            stmt = c.prepareCall("{ CALL PROC_SET_USR_ATTR ( ? , ? , ? , ? , ? , ? , ? , ?)}");
            // The user ID is sent as text, the same as the group ID in setGroupAttribute.
            stmt.setString(1, new StringBuffer().append("").append(user.getID()).toString());
            stmt.setString(2, getColumnNameForAttribute(vp.getAttribute()));
            stmt.setString(3, getColumnValueForAttribute(vp.getAttribute(), vp.getValue()));
            stmt.setInt(4,setter.getID());
            stmt.setLong(5,getCurrentTimeMillisGMT());
            stmt.setInt(6, getMonitoredActionIDForAttribute(vp.getAttribute()));

            // result code
            stmt.registerOutParameter(7,Types.INTEGER);
            stmt.registerOutParameter(8, Types.VARCHAR);
            stmt.executeUpdate();
            String ex = stmt.getString(8);

            // exception
            if (!stmt.wasNull())
                throw new PLException("Attribute set failed. Detailed ex:" + ex);

        } finally {
            closeDBConnections(null, stmt);
        }

    }

    /**
     * Write a system log entry to the audit log
     * @param author
     * @param dest
     * @param user
     * @param time The time of the log event
     * @param a
     * @param content
     * @exception SQLException, PLException
     */
    void newSystemLog(User author, Group dest, User user, long time, MonitoredAction a, String content) throws SQLException, PLException {
        // This writes only to the audit logger; the database is not touched.
        auditLogger.info(new SystemLog(author, dest, user, time, a, content));
    }

    /**
     * Fetch the name of the Domain
     */
    URI getDomain() throws SQLException {
        assertInitialized();

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        String domain;

        try {

            logger.debug("  QUERY: getDomain");
            c = borrowConnection();
            stmt = c.prepareStatement("SELECT PLDOMAINNAME FROM PLDOMAIN where PLDOMAINID = 1");
            rs = stmt.executeQuery();
            rs.next();
            domain = rs.getString(1);

        } finally {
            closeDBConnections(rs, stmt);
        }

        return FoundationUtils.getURI("http://"+domain);
    }

    TimeZone[] getTimeZones() throws SQLException {
        assertInitialized();
        ArrayList l = new ArrayList();
        // The ID map holds only TimeZone values. The type check filters out anything else that
        // appears in it.
        Object[] oa = TIMEZONE_ID_MAP.values().toArray(new Object[0]);
        for (int i = 0; i < oa.length; i++)
            if (oa[i] instanceof TimeZone)
                l.add(oa[i]);
        return (TimeZone[])l.toArray(new TimeZone[0]);
    }

    /**
     * Mutator methods for statement settings
     */
    private void setMaxFieldSize(int sz) { this.maxFieldSize = sz; }
    private int getFetchSize() { return fetchSize; }
    private void setFetchSize(int sz) { this.fetchSize = sz; }

    /**
     * Returns a SQL-clause string of the various attributes passed as a param
     * @param atts
     * @returns String clause
     */
    private String getSelectClauseFromAttributes(AbstractAttribute[] atts) {

        // BUILD SELECT CLAUSE
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < atts.length; i++) {
            // SKIP TRANSIENT AND MULTI-VALUED ATTRIBUTES
            if (atts[i].isTransient() || atts[i].isMultiValued()) {
                continue;
            } else {
                // NORMAL BUILD
                sbuf.append(", ");
                sbuf.append(getColumnNameForAttribute(atts[i]));
            }
        }
        return sbuf.toString();

    }

    /**
     * Get the name of the column for the Attribute passed in
     */
    private String getColumnNameForAttribute(AbstractAttribute a) {
        // ATTRIBUTE_MAP maps in both directions, attribute to column and column to attribute. An
        // attribute with no row in PLATTRIBUTEMAP gives null.
        return (String)ATTRIBUTE_MAP.get(a);
    }

    /**
     * Method to assist in DB communication bulding parameters
     * @param att the attribute
     * @param v the value
     * @return v.toString() essentially
     * @throws PLException if the attribute passed in doesn't match up.
     */
    private String getColumnValueForAttribute(AbstractAttribute att, Object v) throws PLException {

        // Transient attributes are stored as an empty string.
        if (att.isTransient()) {

            return "";

        } else if (GroupAttribute.DISABLED_GROUP.equals(att)) {

            // Group is disabled
            return getStatusIDForGroupStatus((Boolean)v);

        } else if (GroupAttribute.CHILDREN.equals(att)) {

            return FoundationUtils.getCommaDelimitedIDsFromArray((User[])v);

        } else if (GroupAttribute.PARENT.equals(att)) {

            return Integer.toString(((Group)v).getID());
            // END GROUP ATTRIBUTES

        } else if (GroupAttribute.PERMISSIONED_ADMIN_USERS.equals(att)) {

        	return v.toString();

        } else if (GroupAttribute.PERMISSIONED_USERS.equals(att)) {

        	return v.toString();

        } else if (UserAttribute.ACCOUNT_STATUS.equals(att)) {

            return String.valueOf(getStatusIDForUserAccountStatus((UserAccountStatusAttribute)v));

        } else if (UserAttribute.AUTH_PASSWORD_TYPE.equals(att)) {

            return getNameForPasswordType((UserPasswordTypeAttribute)v);

        } else if (UserAttribute.AUTH_TYPE.equals(att)) {

            return getNameForAuthType((UserAuthTypeAttribute)v);

        } else if (UserAttribute.TIME_ZONE.equals(att)) {

            return String.valueOf(getIDForTimeZone((TimeZone)v));

        } else {

            if ((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass).equals(att.getType())) {
                // Non-Boolean values are parsed from their text, so "true" in any case becomes "Y"
                // and anything else becomes "N".
                v = v instanceof Boolean ? v : new Boolean(v.toString());
                return Boolean.TRUE.equals(v) ? "Y" : "N";
            } else if ((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).equals(att.getType())) {
                String retVal = (String)v;
                // A null String is stored as "" and other strings are trimmed.
                return null == retVal ? "" : retVal.trim();
            } else if ((integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass).equals(att.getType())) {
                return v.toString();
            } else if ((longClass == null ? (longClass = classForName("java.lang.Long")) : longClass).equals(att.getType())) {
                return v.toString();
            }

        }

            // Only types handled above can be persisted. Any other attribute type raises
            // ATTRIBUTE_NOT_MODIFIED.
            throw new PLException("Attribute not found." + att, PLService.ATTRIBUTE_NOT_MODIFIED);

    }


    /**
     * For this group, get its kids
     * @param id the group id
     * @throws SQLException
     */
    private SimpleGroup[] getChildrenForGroupID(int id) throws SQLException {

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {

            logger.debug("  QUERY: getChildrenForGroupID: id = " + id);
            ArrayList l = new ArrayList();
            // GET THE CHILDREN
            c = borrowConnection();
            stmt = c.prepareStatement("SELECT PLGRPID, PLGRPNAME, PLDOMAINNAME FROM PLGROUP, PLDOMAIN WHERE PLGRPDOMAINID = PLDOMAINID AND PLGRPPARENTID = ?");
            stmt.setInt(1, id);
            rs = stmt.executeQuery();
            while (rs.next()) {
                SimpleGroup g = new SimpleGroup(rs.getString(2), rs.getInt(1));
                l.add(g);
            }
            return (SimpleGroup[])l.toArray(new SimpleGroup[l.size()]);

            // CLEANUP
        } finally {

            closeDBConnections(rs, stmt);

        }

    }

/**
     * Fetch a list of the groups a user is an administrator of
     * This returns SimpleGroups, because it is invoked when the user is
     * starting up, and only needs the information to create the Permission tree
     * in the client. We do not need the full meta data associated with the
     * group.
     * @return SimpleGroup[] all groups obj which the user specified
     *         has administrative priviledges over
     */
    SimpleGroup[] getPermAdminGroupsForUser(int id) throws SQLException {

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {

            ArrayList permGroups = new ArrayList();

            logger.debug("  QUERY: getPermAdminGroupsForUserID: id = " + id);

            c = borrowConnection();
            // Groups directly under group 1 or group 3 are left out, as in getPermGroupsForUser.
            stmt = c.prepareStatement("SELECT PLPUGGRPID, PLGRPNAME FROM PLPERMUSERGROUP, PLGROUP WHERE PLPUGGRPID = PLGRPID AND PLPUGUSERID = ? AND PLPUGMANAGER <> 'N'  AND PLGRPPARENTID NOT IN (1,3)");
            stmt.setInt(1, id);
            rs = stmt.executeQuery();
            while (rs.next()) {
                SimpleGroup g = new SimpleGroup(rs.getString(2), rs.getInt(1));
                permGroups.add(g);
            }
            SimpleGroup[] results = (SimpleGroup[])permGroups.toArray(new SimpleGroup[permGroups.size()]);
            return results;

            // CLEANUP
        } finally {

            closeDBConnections(rs, stmt);

        }

    }

    /**
     * Get a list of the groups a user is a member of
     * This returns SimpleGroups, because it is invoked when the user is
     * starting up, and only needs the information to create the Permission tree
     * in the client. We do not need the full meta data associated with the
     * group.
     * @return SimpleGroup[] all groups obj which the user specified has participated in
     */
    SimpleGroup[] getPermGroupsForUser(int id) throws SQLException {

        Connection c = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {

            logger.debug("  QUERY: getPermGroupsForUserID: id = " + id);

            if (logger.isDebugEnabled()) logger.debug("getPermGroupsForUser: SELECT PLPUGGRPID, PLGRPNAME FROM PLPERMUSERGROUP, PLGROUP WHERE PLPUGGRPID = PLGRPID AND PLPUGUSERID = ? AND PLPUGMANAGER <> 'A' AND PLGRPPARENTID NOT IN (1,3)");

            ArrayList permGroups = new ArrayList();
            c = borrowConnection();
            stmt = c.prepareStatement("SELECT PLPUGGRPID, PLGRPNAME FROM PLPERMUSERGROUP, PLGROUP WHERE PLPUGGRPID = PLGRPID AND PLPUGUSERID = ? AND PLPUGMANAGER <> 'A' AND PLGRPPARENTID NOT IN (1,3)");
            stmt.setInt(1, id);
            rs = stmt.executeQuery();
            while (rs.next()) {
                SimpleGroup g = new SimpleGroup(rs.getString(2), rs.getInt(1));
                permGroups.add(g);
            }

            SimpleGroup[] results = (SimpleGroup[])permGroups.toArray(new SimpleGroup[permGroups.size()]);
            logger.debug("Perm groups for id  id = " + id + ": " + LogFactory.listGroups(results));
            return results;

            // CLEANUP
        } finally {

            closeDBConnections(rs, stmt);

        }

    }

    /**
     * Return the correct code for the group status
     * @param b denotes if the group is disabled
     */
    private String getStatusIDForGroupStatus(Boolean b) {
        // 3 is the disabled status and 1 is the enabled status, matching the checks in
        // getAllGroups and getGroupInvites.
        return (Boolean.TRUE.equals(b) ? "3" : "1");
    }
    /**
     * Obtain abstracted enumeration
     */
    private UserAccountStatusAttribute getUserAccountStatusForStatusID(int id) {
        // An ID with no status row returns null.
        return (UserAccountStatusAttribute)STATUS_MAP.get(new Integer(id));
    }

    /**
     * Return the correct code for the filtered account status
     */
    private int getStatusIDForUserAccountStatus(UserAccountStatusAttribute a) throws PLException {
        Object x = STATUS_MAP.get(a);
        // STATUS_MAP holds entries in both directions. An unmapped status gives a non-Integer
        // value, and that raises an exception.
        if (x instanceof Integer) return ((Integer)x).intValue();
        throw new PLException("Unkonwn account status attribute");
    }

    /**
     * Obtain abstracted enumeration
     */
    private UserPasswordTypeAttribute getPasswordTypeForName(String name) {
        // Keys are upper-case names, so lookups trim and upper-case first. A null column value
        // throws a NullPointerException here.
        return (UserPasswordTypeAttribute)PASSWTYPE_MAP.get(name.trim().toUpperCase());
    }

    /**
     * Return the correct code for the filtered password type
     */
    private String getNameForPasswordType(UserPasswordTypeAttribute passType) {
        return (String)PASSWTYPE_MAP.get(passType);
    }

    /**
     * Obtain abstracted enumeration
     */
    private UserAuthTypeAttribute getAuthTypeForName(String name) {
        return (UserAuthTypeAttribute)AUTHTYPE_MAP.get(name.trim().toUpperCase());
    }

    /**
     * Return the correct code for the filtered auth type
     */
    private String getNameForAuthType(UserAuthTypeAttribute authType) {
        return (String)AUTHTYPE_MAP.get(authType);
    }

    /**
     * Obtain the java.util.TimeZone for a database timezone id
     */
    private TimeZone getTimeZoneForID(int id) {
        TimeZone result = null;
        Integer key = new Integer(id);
        // An ID not in the lookup table returns null.
        result = (TimeZone)TIMEZONE_ID_MAP.get(key);
        return result;
    }

    /**
     * Return the correct id for the timezone
     *
     * Takes:
     * TimeZone
     * Returns:
     * Integer representing the timezone in the database
     */
    private Integer getIDForTimeZone(TimeZone tz) {
        String result = null;
        String internal_id = tz.getID();

        // Lookup is by TimeZone ID, which is set to the table description when the table is
        // loaded. An unknown ID returns null.
        Integer theid = (Integer)TIMEZONE_MAP.get(internal_id);
        return theid;
    }

    /**
     * Return the system log code corresponding to the abstracted
     * attribute passed in
     */
    private int getMonitoredActionIDForAttribute(AbstractAttribute a) {
        MonitoredAction action = (MonitoredAction)SYSTEM_LOG_ENUMERATION_MAP.get(a);
        // A missing mapping gives -1, which is what gets passed to the stored procedures.
        return action == null ? -1 : action.getID().intValue();
    }

    /**
     * Configures itself with values read out of the database.optimization.properties file
     * on the client CLASSPATH. Defaults (if not found) are CPMin=1, CPMax=32,
     * FetchMax = 32, FieldMax=256, PreparedStatementMax = 32
     */
    private void initDatabaseOptimizationConfiguration() {

        URL u = null;
        Properties p = null;

        String val = null;

        // The file is looked up through the system class loader only. If it is missing, the field
        // defaults stay in effect.
        if (null == (u = ClassLoader.getSystemClassLoader().getResource("database.optimization.properties"))) {
            logger.info("database.optimization.properties not found, using defaults.");
            return;
        }

        try {
            p = new Properties();
            // If loading fails, p is already an empty Properties object, so every lookup below
            // finds null and keeps its default.
            p.load(u.openStream());
            logger.info("Using database optimizing config file: " + u);
        } catch (Exception e) {
            logger.error("database.optimization.properties not loaded, using all defaults.");
        }

        // Each setting is parsed separately, so one invalid value keeps only its own default.
        try {
            if (null != (val = p.getProperty("database.connection.maxpoolsize"))) {
                this.setMaxConnectionPoolSize(Integer.parseInt(val));
            }
        } catch (Exception e) {
            logger.info("database.connection.maxpoolsize not valid, using default [32]");
        }

        try {
            if (null != (val = p.getProperty("database.connection.minpoolsize"))) {
                this.setMinConnectionPoolSize(Integer.parseInt(val));
            }
        } catch (Exception e) {
            logger.info("database.connection.minpoolsize not valid, using default [1]");
        }

        try {
            if (null != (val = p.getProperty("database.connection.maxfetchsize"))) {
                this.setFetchSize(Integer.parseInt(val));
            }
        } catch (Exception e) {
            logger.info("database.connection.maxfetchsize not valid, using default [32]");
        }

        try {
            if (null != (val = p.getProperty("database.connection.maxfieldsize"))) {
                this.setMaxFieldSize(Integer.parseInt(val));
            }
        } catch (Exception e) {
            logger.info("database.connection.maxfieldsize not valid, using default [256]");
        }

       try {
            if (null != (val = p.getProperty("database.preparedstatement.cachesize"))) {
                this.setPreparedStatementCacheSize(Integer.parseInt(val));
            }
        } catch (Exception e) {
            logger.info("database.preparedstatement.cachesize not valid, using default [32]");
        }

    }

    /**
     * Initialize the attribute mapping table
     */
    private void initAttributeMapping() throws SQLException {

        Connection c = null;
        ResultSet rs = null;
        Statement stmt = null;

        try {

            String col = null;
            HashMap map = new HashMap();
            HashMap attName2attCol = new HashMap();
            HashMap attName2ColType = new HashMap();
            HashMap att2TableName = new HashMap();

            // BUILD MAPPING BETWEEN ATTRIBUTE NAME ( UPPER CASE ) AND ATTRIBUTE OBJECT, INCLUDING EXTENDED ATTRIBUTES

         Iterator grpIter = GroupAttribute.attributesList.iterator();
          while(grpIter.hasNext()) {
              GroupAttribute att = (GroupAttribute)grpIter.next();
              if (!(att.isTransient() || att.isMultiValued()))
                  map.put(att.getName().toUpperCase(), att);
          }
        
          for (int grpIdx = 0; grpIdx < DatabaseConstants.EXT_GRP_ATT_ARRAY.length; grpIdx++) {
              if (!(DatabaseConstants.EXT_GRP_ATT_ARRAY[grpIdx].isTransient() || DatabaseConstants.EXT_GRP_ATT_ARRAY[grpIdx].isMultiValued()))
                  map.put(DatabaseConstants.EXT_GRP_ATT_ARRAY[grpIdx].getName().toUpperCase(), DatabaseConstants.EXT_GRP_ATT_ARRAY[grpIdx]);
          }

          Iterator msgIter = MessageAttribute.attributesList.iterator();
          while(msgIter.hasNext()) {
              MessageAttribute att = (MessageAttribute)msgIter.next();
              if (!(att.isTransient() || att.isMultiValued()))
                  map.put(att.getName().toUpperCase(), att);
          }
          for (int msgIdx = 0; msgIdx < DatabaseConstants.EXT_MSG_ATT_ARRAY.length; msgIdx++) {
              if (!(DatabaseConstants.EXT_MSG_ATT_ARRAY[msgIdx].isTransient() || DatabaseConstants.EXT_MSG_ATT_ARRAY[msgIdx].isMultiValued()))
                  map.put(DatabaseConstants.EXT_MSG_ATT_ARRAY[msgIdx].getName().toUpperCase(), DatabaseConstants.EXT_MSG_ATT_ARRAY[msgIdx]);
          }

          Iterator usrIter = UserAttribute.attributesList.iterator();
          while(usrIter.hasNext()) {
              UserAttribute att = (UserAttribute)usrIter.next();
              if (!(att.isTransient() || att.isMultiValued()))
                  map.put(att.getName().toUpperCase(), att);
          }
              
          for (int usrIdx = 0; usrIdx < DatabaseConstants.EXT_USR_ATT_ARRAY.length; usrIdx++) {
              if (!(DatabaseConstants.EXT_USR_ATT_ARRAY[usrIdx].isTransient() || DatabaseConstants.EXT_USR_ATT_ARRAY[usrIdx].isMultiValued()))
                  map.put(DatabaseConstants.EXT_USR_ATT_ARRAY[usrIdx].getName().toUpperCase(), DatabaseConstants.EXT_USR_ATT_ARRAY[usrIdx]);
          }

            // CONNECT TO DATABASE
            c = borrowConnection();
            stmt = c.createStatement();
            rs = stmt.executeQuery("SELECT DISTINCT PLATTDESC, PLATTCOLUMN, PLATTCOLTYPE, PLATTTABLE FROM PLATTRIBUTEMAP WHERE PLATTFILTER = 'M'");
            logger.info("  QUERY: initAttributeMapping: query = SELECT DISTINCT PLATTDESC, PLATTCOLUMN, PLATTCOLTYPE, PLATTTABLE FROM PLATTRIBUTEMAP WHERE PLATTFILTER = 'M'");
            while (rs.next()) {

                String name = rs.getString(1);
                col = rs.getString(2);
                String coltype = rs.getString(3);
                String tname = rs.getString(4);

                // ONLY MAP ATTRIBUTES KNOWN TO THE APPLICATION
                if (map.containsKey(name.toUpperCase())) {

                    // Column names are trimmed and stored in both directions;
                    // getColumnNameForAttribute uses the attribute-to-column direction.
                    attName2attCol.put(map.get(name.toUpperCase()), col.trim());
                    attName2attCol.put(col.trim(), map.get(name.toUpperCase()));
                    // The type and table maps are keyed by the raw name from the database, not by
                    // the attribute object.
                    attName2ColType.put(name, coltype);
                    att2TableName.put(name, tname);

                }

            }

            ATTRIBUTE_MAP = Collections.unmodifiableMap(attName2attCol);
            // An empty map raises an Error, not an Exception, so it is not caught by the
            // catch-Exception handlers in the callers and stops initialisation.
            if (ATTRIBUTE_MAP.isEmpty())
                throw new InstantiationError("Unable to initialize attribute map.");
            COL_TYPE_MAP = Collections.unmodifiableMap(attName2ColType);
            if (COL_TYPE_MAP.isEmpty())
                throw new InstantiationError("Unable to initialize attribute map.");
            HOME_TABLE_MAP = Collections.unmodifiableMap(att2TableName);
            if (HOME_TABLE_MAP.isEmpty())
                throw new InstantiationError("Unable to initialize attribute map.");

        } finally {
            // Any of these closes can fail with a null reference when an earlier step threw; such
            // failures are ignored so that the connection is always returned.
            try {rs.close();} catch (Exception e) {};
            try {stmt.close();} catch (Exception e) {};
            try {returnConnection();} catch (Exception e) {};
        }

    }

    /**
     * Initialize the monitored action enumeration mapping table
     */
    private void initMonitoredActionMapping() throws SQLException {

        Connection c = null;
        ResultSet rs = null;
        Statement stmt = null;

        try {
            HashMap map = new HashMap();
            // The map first holds action-to-ID entries. These let the check below confirm that
            // every database row has a matching action.
            for (int i = 0; i < MonitoredAction.MONITORED_ACTIONS.length; i++)
                map.put(MonitoredAction.MONITORED_ACTIONS[i], MonitoredAction.MONITORED_ACTIONS[i].getID());

            c = borrowConnection();
            stmt = c.createStatement();
            logger.info("  QUERY: initMonitoredActionMapping: query = SELECT PLSLENUMID, PLSLENUMDESC FROM PLSYSLOGENUM ORDER BY PLSLENUMID");
            rs = stmt.executeQuery("SELECT PLSLENUMID, PLSLENUMDESC FROM PLSYSLOGENUM ORDER BY PLSLENUMID");

            while (rs.next()) {

                Integer id = new Integer(rs.getInt(1));  // GET THE INT CODE
                String desc = rs.getString(2);  // GET THE STRING

                // ENTRY 36 IS ALLOWED TO BE UNMAPPED
                if (36 != rs.getInt(1) && !map.containsValue(id))
                    throw new InstantiationError("Unmappable entry in system log enumeration table:" + desc.toUpperCase());

            }

            // MAP ATTRIBUTES TO THEIR MONITORED ACTIONS
            map.put(UserAttribute.AUTH_LOGIN, MonitoredAction.USER_AUTH_LOGIN_CHANGED);
            map.put(UserAttribute.AUTH_DOMAIN, MonitoredAction.USER_AUTH_DOMAIN_CHANGED);
            map.put(UserAttribute.AUTH_ATTEMPT, MonitoredAction.USER_AUTH_ATTEMPT);
            map.put(UserAttribute.AUTH_PASSWORD_EXPIRATION, MonitoredAction.USER_AUTH_PASSWORD_EXPIRATION);
            map.put(UserAttribute.AUTH_PASSWORD_TYPE, MonitoredAction.USER_AUTH_PASSWORD_TYPE_CHANGED);
            map.put(UserAttribute.AUTH_PASSWORD_HASH, MonitoredAction.USER_AUTH_PASSWORD_HASH_CHANGED);
            map.put(UserAttribute.AUTH_TYPE, MonitoredAction.USER_AUTH_TYPE_CHANGED);
            map.put(UserAttribute.ADMINISTRATOR, MonitoredAction.USER_ADMINISTRATIVE_RIGHTS_CHANGED);
            map.put(UserAttribute.FIRSTNAME, MonitoredAction.USER_FIRST_NAME_CHANGED);
            map.put(UserAttribute.LASTNAME, MonitoredAction.USER_LAST_NAME_CHANGED);
            map.put(UserAttribute.DEPARTMENT, MonitoredAction.USER_DEPARTMENT_CHANGED);
            map.put(UserAttribute.EMAIL, MonitoredAction.USER_EMAIL_CHANGED);
            map.put(UserAttribute.LOCATION, MonitoredAction.USER_LOCATION_CHANGED);
            map.put(UserAttribute.TIME_ZONE, MonitoredAction.USER_TIME_ZONE_CHANGED);
            map.put(UserAttribute.COMPANY, MonitoredAction.USER_COMPANY_CHANGED);
            map.put(UserAttribute.TELEPHONE, MonitoredAction.USER_TELEPHONE_CHANGED);
            map.put(UserAttribute.INVISIBLE_USER, MonitoredAction.USER_INVISIBLE_CHANGED);
            map.put(UserAttribute.EXTERNAL_USER, MonitoredAction.USER_EXTERNAL_CHANGED);
            map.put(UserAttribute.ACCOUNT_STATUS, MonitoredAction.USER_ACTIVATED);
            // When the same key is put twice, the later call replaces the earlier one. For
            // example, AUDITORIUM_GROUP ends up mapped to GROUP_AUDITORIUM_UNATTRIBUTED.
            map.put(UserAttribute.AWAY_PRESENCE_MESSAGE,MonitoredAction.USER_ONLINE);
            map.put(UserAttribute.ONLINE_PRESENCE_MESSAGE,MonitoredAction.USER_OFFLINE);
            map.put(UserAttribute.OFFLINE_PRESENCE_MESSAGE,MonitoredAction.USER_AWAY);
            map.put(GroupAttribute.PARENT, MonitoredAction.GROUP_PARENT_CHANGED);
            map.put(GroupAttribute.SECRET_GROUP, MonitoredAction.GROUP_SECRET_ATTRIBUTED);
            map.put(GroupAttribute.DESCRIPTION, MonitoredAction.GROUP_DESCRIPTION_CHANGED);
            map.put(GroupAttribute.AUDITORIUM_GROUP, MonitoredAction.GROUP_AUDITORIUM);
            map.put(GroupAttribute.AUTO_INVITE_GROUP, MonitoredAction.GROUP_INVITE_ATTRIBUTED);
            map.put(GroupAttribute.LOG_MESSAGES, MonitoredAction.GROUP_LOGGED_ATTRIBUTED);
            map.put(GroupAttribute.MODERATED_GROUP, MonitoredAction.GROUP_MODERATED_ATTRIBUTED);
            map.put(GroupAttribute.NONMEMBER_MESSAGABLE_GROUP, MonitoredAction.GROUP_NON_MEMBER_MESSABLE_ATTRIBUTED);
            map.put(GroupAttribute.RESTRICT_GROUP, MonitoredAction.GROUP_RESTRICTED_ATTRIBUTED);
            map.put(GroupAttribute.AUDITORIUM_GROUP,MonitoredAction.GROUP_AUDITORIUM_UNATTRIBUTED);
            map.put(GroupAttribute.LOG_MESSAGES,MonitoredAction.GROUP_LOGGED_UNATTRIBUTED);
            map.put(GroupAttribute.MODERATED_GROUP, MonitoredAction.GROUP_MODERATED_UNATTRIBUTED);
            map.put(GroupAttribute.AUTO_INVITE_GROUP, MonitoredAction.GROUP_INVITE_UNATTRIBUTED);
            map.put(GroupAttribute.NONMEMBER_MESSAGABLE_GROUP, MonitoredAction.GROUP_NON_MEMBER_MESSABLE_UNATTRIBUTED);
            map.put(GroupAttribute.RESTRICT_GROUP, MonitoredAction.GROUP_RESTRICT_UNATTRIBUTED);
            map.put(GroupAttribute.SECRET_GROUP, MonitoredAction.GROUP_SECRET_UNATTRIBUTED);
            map.put(GroupAttribute.DISABLED_GROUP, MonitoredAction.GROUP_DISABLED);
            map.put(GroupAttribute.SUBJECT, MonitoredAction.GROUP_SUBJECT_CHANGED);
            map.put(GroupAttribute.SIOP, MonitoredAction.GROUP_SIOP_CHANGED);
            map.put(GroupAttribute.PERMISSIONED_ADMIN_USERS, MonitoredAction.GROUP_ADMIN_GRANTED);
            map.put(GroupAttribute.PERMISSIONED_ADMIN_USERS, MonitoredAction.GROUP_ADMIN_REVOKED);
            map.put(GroupAttribute.PERMISSIONED_USERS, MonitoredAction.GROUP_PERMISSIONS_GRANTED);
            map.put(GroupAttribute.PERMISSIONED_USERS, MonitoredAction.GROUP_PERMISSIONS_REVOKED);

            SYSTEM_LOG_ENUMERATION_MAP = Collections.unmodifiableMap(map);
            if (SYSTEM_LOG_ENUMERATION_MAP.isEmpty())
                throw new InstantiationError("Unable to initialize system log enumeration map.");

        } finally {
            try {rs.close();} catch (Exception e) {};
            try {stmt.close();} catch (Exception e) {};
            try {returnConnection();} catch (Exception e) {};

        }

    }

    /**
     * Initialize timezone mapping
     */
    private void initTimeZoneMapping() throws SQLException {

        Connection c = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            String description = null;
            String gmtOffset = null;
            java.util.TimeZone tz = null;

            // Every Java time zone ID is collected so that a row description can be checked
            // against the known IDs.
            Map javaTimezones = new HashMap(853);
            String javaZones[] = TimeZone.getAvailableIDs();
            for (int i = 0; i < javaZones.length; i++)
                javaTimezones.put(javaZones[i], "");

            Map map = new HashMap(853);
            Map tz_id_map = new HashMap(853);
            c = borrowConnection();
            stmt = c.createStatement();
            logger.info("  QUERY: initTimeZoneMapping: query = SELECT PLTIMEZONEID, PLTIMEZONEDESC, PLTIMEZONEOFFSET FROM PLTIMEZONELKP");
            rs = stmt.executeQuery("SELECT PLTIMEZONEID, PLTIMEZONEDESC, PLTIMEZONEOFFSET FROM PLTIMEZONELKP");
            while (rs.next()) {
                Integer tzid = new Integer(rs.getInt(1));
                description = rs.getString(2);
                gmtOffset = rs.getString(3);
                // A description that is a known Java ID is used directly; otherwise the offset
                // column is resolved. Either way the zone is renamed to the description, so
                // getIDForTimeZone finds it by that name.
                if (javaTimezones.containsKey(description)) {
                    tz = TimeZone.getTimeZone(description);
                    tz.setID(description);
                }
                else {
                    tz = TimeZone.getTimeZone(gmtOffset);
                    tz.setID(description);
                }
                // TIMEZONE_MAP holds both ID-to-name and name-to-ID entries.
                map.put(tzid, tz.getID());
                map.put(tz.getID(), tzid);
                tz_id_map.put(tzid, tz);
            }

            TIMEZONE_MAP = Collections.unmodifiableMap(map);
            TIMEZONE_ID_MAP = Collections.unmodifiableMap(tz_id_map);
            if (TIMEZONE_MAP.isEmpty())
                throw new InstantiationError("Unable to initialize timezone map.");

        // CLEANUP
        } finally {

            closeDBConnections(null, stmt);

        }

    }

    /**
     * Initialize status map
     */
    private void initStatusMapping() throws SQLException {

        Connection c = null;
        ResultSet rs = null;
        Statement stmt = null;
        try {

            String col = null;

            // BUILD MAPPING BETWEEN ATTRIBUTE AS STRING AND OBJECT, STORE IN HASH
            HashMap map = new HashMap(11);
            HashMap id2stat = new HashMap(11);

            // forward
            Iterator iter = UserAccountStatusAttribute.attributesList.iterator();
               while (iter.hasNext()) {
                   UserAccountStatusAttribute att = (UserAccountStatusAttribute)iter.next();
                   map.put(att.getName().toUpperCase(), att);
               }
            c = borrowConnection();
            stmt = c.createStatement();
            logger.info("  QUERY: initStatusMapping: query = SELECT PLUSERSTATUSID, PLUSERSTATUSDESC FROM PLUSERSTATUSLKP");
            rs = stmt.executeQuery("SELECT PLUSERSTATUSID, PLUSERSTATUSDESC FROM PLUSERSTATUSLKP");

            // update hash
            while (rs.next()) {
                Integer id = new Integer(rs.getInt(1));
                col = rs.getString(2);
                // This builds both directions. A description with no matching status maps to null
                // and also adds a null key.
                id2stat.put(id, map.get(col.trim().toUpperCase()));
                id2stat.put(map.get(col.trim().toUpperCase()),id);
            }

            STATUS_MAP = Collections.unmodifiableMap(id2stat);
            if (STATUS_MAP.isEmpty())
                throw new InstantiationError("Unable to initialize status map.");

        } finally {
            closeDBConnections(rs, stmt);
        }

    }

    /**
     * Close the result set and statement and return the borrowed connection
     * @param rs
     * @param stmt
     */
    private void closeDBConnections(ResultSet rs, Statement stmt) {

        // CLOSE RESULTSET
        if (rs != null)
            try { rs.close(); } catch (Exception ignore) {};
        // CLOSE STATEMENT
        if (stmt != null)
            try { stmt.close(); } catch (Exception ignore) {};
        // CLOSE CONN
        try { returnConnection(); } catch (Exception ignore) {};

    }

    /**
     * Initialize password type map
     */
     private void initPasswordTypeMapping() {
         // forward and reverse
         HashMap map = new HashMap(11);
         Iterator iter = UserPasswordTypeAttribute.attributesList.iterator();
            while (iter.hasNext()) {
                UserPasswordTypeAttribute att = (UserPasswordTypeAttribute)iter.next();
                // correct index is upper case
                map.put(att.getName().toUpperCase(), att);
                // Both name-to-type and type-to-name entries are stored; names are upper-cased to
                // match getPasswordTypeForName.
                map.put(att, att.getName().toUpperCase());
            }
         PASSWTYPE_MAP = Collections.unmodifiableMap(map);
     }

    private void initAuthTypeMapping() {
          // forward and reverse
          HashMap map = new HashMap(11);
          Iterator iter = UserAuthTypeAttribute.attributesList.iterator();
             while (iter.hasNext()) {
                   UserAuthTypeAttribute att = (UserAuthTypeAttribute)iter.next();
                   // correct index is upper case
                 map.put(att.getName().toUpperCase(), att);
                 // Same two-way layout as the password type map; names are upper-cased to match
                 // getAuthTypeForName.
                 map.put(att, att.getName().toUpperCase());
             }
          AUTHTYPE_MAP = Collections.unmodifiableMap(map);
      }

    /**
     * Throws IllegalStateException if initialize() has not completed
     */
    private void assertInitialized() {
        if (!initialized)
            throw new IllegalStateException("Database abstraction not initialized.");
    }

    /**
         * Returns the Class object representing the class of the supplied name in 
         * the default class loading context.
         *
         * @param      className     the fully qualified name of the desired class.
         * @return     the {@link java.lang.Class} object for the class with the specified name.
         * @exception  NoClassDefFoundError  if the class cannot be located.
         */
        static Class classForName(String className) throws NoClassDefFoundError {
    	    // A missing class is rethrown as an Error, as required by the lazily cached Class
    	    // fields.
    	    try {
    			return Class.forName(className);
    		} catch (ClassNotFoundException e) {
    			throw new NoClassDefFoundError(e.getMessage());
    		}
        }

   private static Class abstractDatabaseClass = null;
   private static Class booleanClass = null;
   private static Class stringClass = null;
   private static Class integerClass = null;
   private static Class longClass = null;
   
   
   // Supplies the database connection settings; implemented by the subclass
   protected abstract DatabaseProperties getDatabaseProperties() throws DatabaseProperties.DatabaseDriverNotFoundException;

}
