/*
 * Builds a SQL Server JDBC data source from DatabaseProperties and hands out connections from it;
 * configure must run before getPooledConnection. Each getPooledConnection call opens a new
 * PooledConnection and attaches a listener that closes that physical connection as soon as its
 * logical handle is closed or reports an error. As a result, no physical connection is reused
 * between calls.
 */
package com.belbenex.common.database;

import com.microsoft.jdbcx.sqlserver.SQLServerDataSource;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class SQLServerConnectionPool extends ConnectionPool {
	static Class sqlServerConnectionPoolClass;

	protected static final Logger logger = LogFactory.getInstance("db",
			(sqlServerConnectionPoolClass != null ? sqlServerConnectionPoolClass
			: (sqlServerConnectionPoolClass = classForName("com.belbenex.common.database.SQLServerConnectionPool"))));

	/**
	 * Set only by configure and cleared by close.
	 */
	private ConnectionPoolDataSource dataSource;

	/**
	 * Constructor
	 */
	protected SQLServerConnectionPool() {}

	/**
	 * @see com.belbenex.common.database.ConnectionPool#configure(com.belbenex.common.database.DatabaseProperties)
	 */
	protected void configure(DatabaseProperties props) {
		logger.debug(props.toString());

		SQLServerDataSource mds = new SQLServerDataSource();
		mds.setProgramName("MindAlign");
		mds.setDescription("MA SQLServerDataSource");

		mds.setServerName(props.getHost());
		// The port is stored as a string in the properties, so a value such as "1433" becomes
		// 1433; non-numeric text throws NumberFormatException.
		mds.setPortNumber(Integer.parseInt(props.getPort()));
		mds.setDatabaseName(props.getDatabaseName());

		mds.setUser(props.getUserName());
		mds.setPassword(props.getPassword());

		// Select method set to cursor, should use resultset cursors.
		mds.setSelectMethod("cursor");

		dataSource = mds;
	}

	/**
	 * @see com.belbenex.common.database.ConnectionPool#getPooledConnection()
	 */
	public Connection getPooledConnection() throws SQLException {
		final PooledConnection pooled = dataSource.getPooledConnection();
		// When the caller closes the returned handle, the driver fires connectionClosed, which
		// closes the physical connection behind it.
		pooled.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				closePhysical(pooled);
			}

			public void connectionErrorOccurred(ConnectionEvent event) {
				closePhysical(pooled);
			}
		});
		// The logical connection is what callers use; closing it triggers the listener above.
		return pooled.getConnection();
	}

	/**
	 * Closes the physical connection behind a logical handle.
	 */
	private void closePhysical(PooledConnection pooled) {
		try {
			// Failures while closing are logged at debug level only and do not reach the driver's
			// event thread.
			pooled.close();
		} catch (SQLException e) {
			logger.debug("Problem closing pooled connection", e);
		}
	}

	/**
	 * @see com.belbenex.common.database.ConnectionPool#releasePooledConnection(java.sql.Connection)
	 */
	public void releasePooledConnection(Connection c) {
		try {
			// There is no null check here, so a null argument raises a NullPointerException, which
			// the catch logs as an error.
			c.close();
		} catch (Exception e) {
			logger.error("Previously unhandled exception:", e);
		}
	}

	/**
	 * @see com.belbenex.common.database.ConnectionPool#close()
	 */
	public void close() {
		try {
			// Only drops the data-source reference; connections already handed out stay open until
			// their handles are closed.
			dataSource = null;
		} catch (Exception e) {
			logger.debug("Problem closing SQLServerConnectionPool", e);
		}
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() {
		// Runs close when the object is finalized.
		logger.debug("Destroying connection");
		close();
	}

	/**
	 * Returns a new Class for the given string
	 */
	static Class classForName(String className) {
		// Same pattern as in the other pool classes: a missing class becomes an unchecked
		// NoClassDefFoundError, usable in the static logger initializer.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
