/*
 * Holds the process-wide DAO factory that getInstance hands out once configureDatabase has run.
 * Configuration first initializes the ConnectionPool, then picks an Oracle or SQL Server factory
 * from the type string; user and stat DAOs are shared implementations.
 */
package com.belbenex.common.database;

import java.sql.SQLException;

public abstract class DAOFactory {

  static class DatabaseConfigurationException extends RuntimeException {
    public DatabaseConfigurationException() { super(); }
    public DatabaseConfigurationException(String s) { super(s); }
  }


  public static final int DATA_SOURCE_ORACLE = 1;
  public static final int DATA_SOURCE_SQLSERVER = 2;

  private static DAOFactory instance;

  public abstract BackchatDAO getBackchatDAO();
  public abstract ADGroupDAO getADGroupDAO();

  public UserDAO getUserDAO() {
    return new BaseUserDAO();
  }

  public StatDAO getStatDAO() {
    return new BaseStatDAO();
  }


  public static final DAOFactory getInstance() {
    if (instance == null) {
      throw new DatabaseConfigurationException("Database not configured");
    }
    return instance;
  }

  public static void configureDatabase(DatabaseProperties props) throws SQLException {
      String databaseType = props.getType();
      ConnectionPool.initialize(props);
      // The type is matched ignoring case. Any other type leaves the previous instance in place,
      // and getInstance throws until one is set.
      if ("oracle".equalsIgnoreCase(databaseType)) {
          instance = new OracleDAOFactory();
      } else if ("mssql".equalsIgnoreCase(databaseType)) {
          instance = new SQLServerDAOFactory();
      }
  }

}
