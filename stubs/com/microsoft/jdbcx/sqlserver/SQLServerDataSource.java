/*
 * Stand-in for the SQL Server 2000 driver's pooled data source, which no registry serves.
 * It hands the real work on to Microsoft's served driver (com.microsoft.sqlserver:mssql-jdbc);
 * only the members that SQLServerConnectionPool calls are added.
 */
package com.microsoft.jdbcx.sqlserver;

import com.microsoft.sqlserver.jdbc.SQLServerConnectionPoolDataSource;

public class SQLServerDataSource extends SQLServerConnectionPoolDataSource {

    /** The old driver's program name is the current driver's application name. */
    public void setProgramName(String programName) {
        setApplicationName(programName);
    }
}
