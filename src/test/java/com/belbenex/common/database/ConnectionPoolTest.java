package com.belbenex.common.database;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import org.junit.Test;

/** Configuring the database through DAOFactory when the pool cannot be configured. */
public class ConnectionPoolTest {

    @Test
    public void aPoolThatFailsToConfigureIsReportedAndNotInstalled() throws Exception {
        // the SQL Server pool reads the port as a number
        DatabaseProperties props = new DatabaseProperties("localhost", "x1433", "db", "user", "pw", "mssql", "org.h2.Driver");
        try {
            DAOFactory.configureDatabase(props);
            fail("a pool that could not be configured was taken");
        } catch (SQLException expected) {
        }
        assertNull(ConnectionPool.getInstance());
    }
}
