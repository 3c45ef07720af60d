/*
 * Sets up and hands out database connections through the Oracle JDBC connection cache, built from
 * DatabaseProperties. configure must run first: it always creates the data source and then tries
 * to wrap it in a size-limited cache. If building the cache fails, connectionCache is left null,
 * and getPooledConnection then opens plain unpooled connections straight from the data source.
 * close shuts down only the cache.
 */
package com.belbenex.common.database;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.pool.OracleConnectionCacheImpl;
import oracle.jdbc.pool.OracleConnectionPoolDataSource;

public class OracleConnectionPool extends ConnectionPool {
    /**
     * Cached Class object for this type, filled the first time the logger initializer below reads
     * it as null.
     */
    static Class oracleConnectionPoolClass;

    /**
     * The ternary fills the static Class field on first use, so classForName runs at most once
     * here.
     */
    protected static final Logger logger = LogFactory.getInstance("db", (oracleConnectionPoolClass != null ? oracleConnectionPoolClass
            : (oracleConnectionPoolClass = classForName("com.belbenex.common.database.OracleConnectionPool"))));

    private OracleConnectionPoolDataSource connectionDataSource;

    /**
     * Null until configure runs, and reset to null when cache setup fails; getPooledConnection and
     * close treat null as running without a pool.
     */
    private OracleConnectionCacheImpl connectionCache;

    protected void configure(DatabaseProperties props) {
        // The URL is the protocol followed directly by host, port and database name, joined by
        // colons. For example, protocol "jdbc:oracle:thin:@", host "dbhost", port "1521" and name
        // "ORCL" give "jdbc:oracle:thin:@dbhost:1521:ORCL".
        String dbURL = props.getProtocol() + props.getHost() + ":"
                + props.getPort() + ":" + props.getDatabaseName();

		logger.debug("Using Oracle DB URL: " + dbURL);

        try {
            connectionDataSource = new OracleConnectionPoolDataSource();
        } catch (SQLException e) {
            logger.error("Failed to create OracleConnectionPoolDataSource");
        }
        // The data source's log output goes to standard error.
        connectionDataSource.setLogWriter(new PrintWriter(System.err));
        connectionDataSource.setURL(dbURL);
        connectionDataSource.setUser(props.getUserName());
        connectionDataSource.setPassword(props.getPassword());

        try {
            // The cache must be assigned before setCacheScheme below, because that method calls
            // through the connectionCache field.
            connectionCache = new OracleConnectionCacheImpl(connectionDataSource);
            connectionCache.setMinLimit(props.getMinPoolSize());
            connectionCache.setMaxLimit(props.getMaxPoolSize());
            connectionCache.setStmtCacheSize(props.getPreparedStatementCacheSize());
            setCacheScheme(props.getExhaustedPoolPolicy());

            String poolInfo = new StringBuffer()
                    .append("Max Limit=").append(connectionCache.getMaxLimit())
                    .append("; Min Limit=").append(connectionCache.getMinLimit())
                    .append("; Stmt Cache Size=").append(connectionCache.getStmtCacheSize())
                    .toString();
            // Reads the limits back from the cache, so the log shows the values the cache actually
            // holds.
            logger.info("Pool initialized --- " + poolInfo);
            logger.info(poolInfo);
        } catch (SQLException e) {
            logger.error("Failed to create connection pool.  Attempting to run without connection pooling.");
            // A SQLException from any of the cache setters above also lands here, so a cache with
            // partial settings is discarded too.
            connectionCache = null;
        }

    }

    /**
     * Calls equals on the constant, so a null policy is safe and, like any unrecognised value,
     * falls through to the dynamic scheme.
     */
    private void setCacheScheme(String policy) throws SQLException {
        if (DatabaseProperties.WHEN_EXHAUSTED_FAIL.equals(policy)) {
            connectionCache.setCacheScheme(OracleConnectionCacheImpl.FIXED_RETURN_NULL_SCHEME);
        } else if (DatabaseProperties.WHEN_EXHAUSTED_BLOCK.equals(policy)) {
            connectionCache.setCacheScheme(OracleConnectionCacheImpl.FIXED_WAIT_SCHEME);
        } else if (DatabaseProperties.WHEN_EXHAUSTED_GROW.equals(policy)) {
            connectionCache.setCacheScheme(OracleConnectionCacheImpl.DYNAMIC_SCHEME);
        } else { // default is dynamic
            connectionCache.setCacheScheme(OracleConnectionCacheImpl.DYNAMIC_SCHEME);
        }
    }

    /**
     * Uses the cache when one exists; otherwise each call opens a fresh connection from the data
     * source.
     */
    public Connection getPooledConnection() throws SQLException {
        if (connectionCache != null) {
            return connectionCache.getConnection();
        }
        return connectionDataSource.getConnection();
    }

    /**
     * A null argument is ignored, and any exception from close is logged and swallowed, so the
     * caller never sees it.
     */
    public void releasePooledConnection(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e) {
                logger.error("Previously unhandled exception:", e);
            }
        }
    }

    public void close() {
        if (connectionCache != null) {
            try {
                connectionCache.close();
            } catch (SQLException e) {
                logger.warn("Error while closing pool: " + e.getMessage());
            }
        }
    }

    /**
     * Returns a new Class for the given string
     */
    static Class classForName(String className) {
        // Rethrows a missing class as NoClassDefFoundError, an unchecked Error, so the static
        // logger initializer can call this without a try block.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
