package com.belbenex.common.database;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

public abstract class ConnectionPool {

    protected static final Logger logger = LogFactory.getInstance("db", ConnectionPool.class);

    /**
     * Set by initialize and cleared again when configuration fails, so getInstance
     * returns null until initialize has run.
     */
    protected static ConnectionPool instance;

    public static ConnectionPool getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        if (instance == null) {
            return false;
        } else {
            return true;
        }
    }

    protected abstract void configure(DatabaseProperties props);

    public abstract Connection getPooledConnection() throws SQLException;

    public abstract void releasePooledConnection(Connection c);

    public abstract void close();

    /**
     * Initializes a new ConnectionPool from the DatabaseProperties instance.  <code>props</code> contains the pool
     * class to use.
     *
     * @param props Database configuration
     * @return An initialized ConnectionPool.
     * @throws java.sql.SQLException
     */
    public static synchronized ConnectionPool initialize(DatabaseProperties props) throws SQLException {
        if (instance == null) {
            try {
                // The instance is assigned before configure runs; if configure fails, it is
                // cleared again and the failure is thrown as an SQLException.
                instance = (ConnectionPool) props.getPool().newInstance();

                // getDeclaredMethod only finds configure when the pool class declares it itself;
                // an inherited one raises NoSuchMethodException.
                Method configurePoolMethod = instance.getClass().getDeclaredMethod("configure", new Class[]{ DatabaseProperties.class });
                configurePoolMethod.invoke(instance, new Object[]{props});

                // When we're in configure(), we start building a JDBC connection pool.
                // Let's try to grab a connection here so that we can be sure the
                // database (and pool) is up and running.
                Connection c = instance.getPooledConnection();
                instance.releasePooledConnection(c);

            } catch (NoSuchMethodException e) {
                logger.fatal("unable to construct [" + props.getPool() + "]: must implement " + ConnectionPool.class, e);
            } catch (IllegalAccessException e) {
                logger.fatal("unable to construct [" + props.getPool() + "]: must implement " + ConnectionPool.class, e);
            } catch (InvocationTargetException e) {
                // SQL failures from configure are rethrown unwrapped so callers see the
                // SQLException; other failures are logged and thrown wrapped in one.
                if (e.getTargetException() instanceof SQLException) {
                    instance = null;
                    throw (SQLException) e.getTargetException();
                } else {
                    logger.fatal("error configuring database connection pool: ", e.getTargetException());
                    instance = null;
                    throw new SQLException("error configuring database connection pool", e.getTargetException());
                }
            } catch (InstantiationException e) {
                logger.fatal("unable to construct [" + props.getPool() + "]: must implement " + ConnectionPool.class, e);
            } catch (SQLException e) {
                instance = null;
                throw e;
            }

        } else {
            logger.info("ConnectionPool already initialized.");
        }
        return instance;
    }

}
