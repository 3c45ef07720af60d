/*
 * Builds SQL Server connection settings by packing the base class's host, port, database name,
 * credentials and retry timeout into one DatabaseProperties object.
 */
package com.belbenex.common.cache;

import com.belbenex.common.database.DatabaseProperties;

public final class SQLServerDatabase extends AbstractDatabase {

	private static final String JDBC_DRIVER_SQLSERVER = "com.microsoft.jdbc.sqlserver.SQLServerDriver";


	protected DatabaseProperties getDatabaseProperties() throws DatabaseProperties.DatabaseDriverNotFoundException {

		// The port is passed as text, alongside the fixed "mssql" type tag and the JDBC driver
		// class name.
		DatabaseProperties props =
			new DatabaseProperties(
				getDBHostName(),
				Integer.toString(getDBHostPort()),
				getDBName(),
				getDBUserName(),
				getDBUserPassword(),
				"mssql",
				JDBC_DRIVER_SQLSERVER,
				getRetryTimeout());
		return props;
	}

}
