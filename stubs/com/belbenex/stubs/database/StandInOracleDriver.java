/*
 * Stand-in for the product's Oracle database (absent): a JDBC driver for the
 * jdbc:oracle:thin:@<host>:<port>:<sid> URLs that OracleConnectionPool builds, opening an in-memory
 * H2 database named after the SID in H2's Oracle mode (H2 must be on the class path: the Jetty run
 * and the tests add it). Registered by StandInDatabaseListener, ahead of the Oracle driver.
 */
package com.belbenex.stubs.database;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class StandInOracleDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:thin:@";

    public boolean acceptsURL(String url) {
        return null != url && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // A URL such as jdbc:oracle:thin:@h:1521:ORCL opens the H2 database ORCL. Host and port
        // are ignored, unlike in Oracle's driver.
        String sid = url.substring(url.lastIndexOf(':') + 1);
        return DriverManager.getConnection("jdbc:h2:mem:" + sid + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
