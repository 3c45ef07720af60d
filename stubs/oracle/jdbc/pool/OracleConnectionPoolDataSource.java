/*
 * Stand-in for the Oracle driver's pooled data source. The served Oracle driver (ojdbc8) seals
 * this package and has no OracleConnectionCacheImpl, so this class and OracleConnectionCacheImpl
 * replace the package's two classes that OracleConnectionPool calls, handing connections on to
 * the served driver through DriverManager.
 */
package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleConnectionPoolDataSource {

    private String url;
    private String user;
    private String password;

    public OracleConnectionPoolDataSource() throws SQLException {
    }

    /**
     * Sets the global DriverManager writer, unlike Oracle's per-source log writer.
     */
    public void setLogWriter(PrintWriter out) {
        DriverManager.setLogWriter(out);
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }
}
