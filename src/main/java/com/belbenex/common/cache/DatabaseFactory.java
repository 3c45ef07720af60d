/*
 * Builds a ready-to-use AbstractDatabase from a DatabaseProperties. It picks the Oracle or SQL
 * Server subclass from the driver name, copies the connection settings onto it, and calls
 * initialize last. Every failure, including an unknown port format, surfaces as an
 * InstantiationError carrying the stack trace text.
 */
package com.belbenex.common.cache;

import com.belbenex.common.database.DatabaseProperties;
import com.belbenex.common.foundation.FoundationUtils;

@SuppressWarnings({"squid:S1192", "squid:UnusedPrivateMethod"})
public final class DatabaseFactory  {
	
	private static final String ID = "$Id: DatabaseFactory.java,v 1.9, 2005-08-01 20:32:39Z, Jane Doe$";

	public static final String JDBC_DRIVER_ORACLE    = "oracle.jdbc.driver.OracleDriver";

	public static final String JDBC_DRIVER_DB2       =  "COM.ibm.db2.jdbc.net.DB2Driver";

	public static final String JDBC_DRIVER_SQLSERVER = "com.microsoft.jdbc.sqlserver.SQLServerDriver";

	// Selection order is: the short names "oracle" and "mssql" (case-insensitive), then the two
	// full driver class names, then any name containing lowercase "oracle", and otherwise SQL
	// Server. For example, "my.oracle.Driver" gives Oracle, while the DB2 driver name gives SQL
	// Server.
	static final AbstractDatabase getFoundationDatabaseForConfiguration(DatabaseProperties props){
		AbstractDatabase foundationDatabase = null;
		try {
			String name = props.getDriver().getName();
			AbstractDatabase foundationDatabase_ = null;
			try {
				if("oracle"
					.equalsIgnoreCase(name)){
					foundationDatabase_ = new OracleDatabase();
				}
				else if("mssql"
						.equalsIgnoreCase(name)){
					foundationDatabase_ = new SQLServerDatabase();
				}
				else {
					if(JDBC_DRIVER_ORACLE.equalsIgnoreCase(name)) {
						foundationDatabase_= new OracleDatabase();
					} else {
						if(JDBC_DRIVER_SQLSERVER.equalsIgnoreCase(name)) {
							foundationDatabase_= new SQLServerDatabase();
						}  else {
							// any other driver name mentioning oracle, otherwise fall back to SQL Server
							if(name.indexOf("oracle") >= 0) {
								foundationDatabase_= new OracleDatabase();
							} else {
								foundationDatabase_= new SQLServerDatabase();
							}
						}
					}
				}
			} catch (Exception ex) {
				// A null driver name passes the equalsIgnoreCase checks but fails at indexOf, and
				// ends here as an InstantiationError.
				throw new InstantiationError(FoundationUtils.getStackTraceAsString(ex));
			}
			AbstractDatabase result = foundationDatabase_;
			foundationDatabase = result;
			foundationDatabase.setDBUserName(props.getUserName());
			foundationDatabase.setDBUserPassword(props.getPassword());
			foundationDatabase.setDBHostName(props.getHost());
			// The port arrives as a string; a non-numeric value throws NumberFormatException,
			// which the outer catch converts.
			foundationDatabase.setDBHostPort(Integer.parseInt(props.getPort()));
			foundationDatabase.setDBName(props.getDatabaseName());
			foundationDatabase.setRetryTimeout(props.getRetryTimeout());		
			// initialize runs only after every setting is applied, so it sees the full
			// configuration.
			foundationDatabase.initialize();
		}
		catch(Exception ex) {
			throw new InstantiationError(FoundationUtils.getStackTraceAsString(ex));
		}
		return foundationDatabase;
	}
}
