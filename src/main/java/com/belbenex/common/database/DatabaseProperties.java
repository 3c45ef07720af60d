/*
 * Holds the connection settings for one database and works out, from a type of "oracle" or "mssql"
 * (case ignored), the connection pool class, the JDBC URL prefix and, unless it is given, the
 * driver class. Each public constructor picks these for the type and then calls configure.
 * configure stores the connection values, resets pool sizing and the statement cache size to their
 * defaults, and loads the driver and pool classes by name, so a class that cannot be loaded fails
 * construction. After that, getters expose the values and setters change single fields without
 * recomputing the others.
 */
package com.belbenex.common.database;

public class DatabaseProperties {
    /**
     * The exhausted-pool policies are stored as the strings "0", "1" and "2", built from byte
     * values; configure selects the grow policy.
     */
    public static final String WHEN_EXHAUSTED_FAIL = Byte.toString((byte) 0);
    public static final String WHEN_EXHAUSTED_BLOCK = Byte.toString((byte) 1);
    public static final String WHEN_EXHAUSTED_GROW = Byte.toString((byte) 2);
    public static final int DEFAULT_PREPARED_STATEMENT_CACHE_SIZE = 32;
    public static final int DEFAULT_MAX_POOL_SIZE = 32;
    public static final int DEFAULT_MIN_POOL_SIZE = 1;

    /**
     * These hold Class objects that setDriver and setPool load by name, or that setDriver(Class)
     * and setPoolClass assign directly.
     */
    protected Class driver;
    protected Class pool;

    protected String host;
    protected String port;
    protected String databaseName;
    protected String userName;
    protected String password;
    protected String type;
    /**
     * The URL prefix is chosen from the type in the constructors; setType does not change it.
     */
    protected String protocol;
    protected String exhaustedPoolPolicy;

    protected int minPoolSize;
    protected int maxPoolSize;
	protected int preparedStatementCacheSize;
	/**
	 * This stays 0 unless the constructor that takes a retry timeout, or setDatabaseRetryTimeout,
	 * sets it.
	 */
	protected int retryTimeout;

    /**
     * Leaves every field null or zero and loads no class, so whoever uses it must fill the fields
     * through the setters.
     */
    protected DatabaseProperties() {

	}



	/**
	 * Chooses the pool class, driver class and protocol from type, comparing without regard to
	 * case; for example "MSSQL" selects the SQL Server pool and driver. Any other type, including
	 * null, throws before configure runs, so no connection value is stored.
	 */
	public DatabaseProperties(String host, String port, String databaseName, String userName, String password, String type) throws DatabaseDriverNotFoundException {
        // Work out which driver to use.
        String driverName = null, poolClassName;
        if ("oracle".equalsIgnoreCase(type)) {
            poolClassName = "com.belbenex.common.database.OracleConnectionPool";
            driverName = "oracle.jdbc.driver.OracleDriver";
            protocol = "jdbc:oracle:thin:@";
        } else if ("mssql".equalsIgnoreCase(type)) {
            poolClassName = "com.belbenex.common.database.SQLServerConnectionPool";
            driverName = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
            protocol = "jdbc:microsoft:sqlserver:";
        } else {
            throw new DatabaseDriverNotFoundException(this, "Unknown type: " + type + " (supported types are 'oracle' and 'mssql' only)");
        }
        configure(host, port, databaseName, userName, password, type, driverName, poolClassName);
    }

    /**
     * Uses the same type mapping as the first constructor, but the caller supplies the driver
     * class name, so only the pool class and protocol come from type.
     */
    public DatabaseProperties(String host, String port, String databaseName, String userName, String password, String type, String driverName) throws DatabaseDriverNotFoundException {
        // Work out which pool class to use.
        String poolClassName;
        if ("oracle".equalsIgnoreCase(type)) {
            poolClassName = "com.belbenex.common.database.OracleConnectionPool";
            protocol = "jdbc:oracle:thin:@";
        } else if ("mssql".equalsIgnoreCase(type)) {
            poolClassName = "com.belbenex.common.database.SQLServerConnectionPool";
			protocol = "jdbc:microsoft:sqlserver:";
        } else {
            throw new DatabaseDriverNotFoundException(this, "Unknown type: " + type + " (supported types are 'oracle', 'mssql', and 'sybase' only)");
        }
        configure(host, port, databaseName, userName, password, type, driverName, poolClassName);
    }

    /**
     * Adds a retry timeout to the previous constructor; it is stored before configure, and
     * configure does not reset it.
     */
    public DatabaseProperties(String host, String port, String databaseName, String userName, String password, String type, String driverName, int retryTimeout) throws DatabaseDriverNotFoundException {
        // Work out which pool class to use.
        String poolClassName;
        if ("oracle".equalsIgnoreCase(type)) {
            poolClassName = "com.belbenex.common.database.OracleConnectionPool";
            protocol = "jdbc:oracle:thin:@";
        } else if ("mssql".equalsIgnoreCase(type)) {
            poolClassName = "com.belbenex.common.database.SQLServerConnectionPool";
			protocol = "jdbc:microsoft:sqlserver:";
        } else {
            throw new DatabaseDriverNotFoundException(this, "Unknown type: " + type + " (supported types are 'oracle', 'mssql', and 'sybase' only)");
        }
        this.retryTimeout = retryTimeout;
        configure(host, port, databaseName, userName, password, type, driverName, poolClassName);
    }





    /**
     * This is the shared last step of the public constructors. Any policy, pool size or cache size
     * set earlier is overwritten here with the defaults.
     */
    protected void configure(String host, String port, String databaseName, String userName, String password, String type, String driverName, String poolClassName) throws DatabaseDriverNotFoundException {
        // Save connection parameters.
        this.host = host;
        this.port = port;
        this.databaseName = databaseName;
        this.userName = userName;
        this.password = password;

        // Set defaults.
        exhaustedPoolPolicy = WHEN_EXHAUSTED_GROW;
        minPoolSize = DEFAULT_MIN_POOL_SIZE;
        maxPoolSize = DEFAULT_MAX_POOL_SIZE;
        preparedStatementCacheSize = DEFAULT_PREPARED_STATEMENT_CACHE_SIZE;

        // Save type of DB.
        this.type = type;

        // Attempt to load the driver classes.
        setDriver(driverName);
        setPool(poolClassName);
    }


	/**
	 * Loads the class with Class.forName, which also runs its static initializer. A missing class
	 * becomes DatabaseDriverNotFoundException, with the class name as the message.
	 */
	public void setPool(String poolClassName) throws DatabaseDriverNotFoundException {
		try {
		    pool = Class.forName(poolClassName);
		} catch (ClassNotFoundException e) {
		    throw new DatabaseDriverNotFoundException(this, poolClassName);
		}
	}


	/**
	 * Loads the JDBC driver class the same way setPool loads the pool class.
	 */
	public void setDriver(String driverName) throws DatabaseDriverNotFoundException {
		try {
		    driver = Class.forName(driverName);

		} catch (ClassNotFoundException e) {
		    throw new DatabaseDriverNotFoundException(this, driverName);
		}
	}

	public String getType() {
        return type;
    }

    public Class getDriver() {
        return driver;
    }

    public Class getPool() {
        return pool;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getExhaustedPoolPolicy() {
        return exhaustedPoolPolicy;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getMinPoolSize() {
        return minPoolSize;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public int getRetryTimeout() {
    	return retryTimeout;
    }



    public void setMinPoolSize(int minPoolSize) {
        this.minPoolSize = minPoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    /**
     * Accepts any string; nothing checks it against the WHEN_EXHAUSTED constants.
     */
    public void setExhaustedPoolPolicy(String exhaustedPoolPolicy) {
        this.exhaustedPoolPolicy = exhaustedPoolPolicy;
    }


    public void setProtocol(String protocol) {
        this.protocol = protocol;
	}


	public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
	}


	public void setDriver(Class driver) {
        this.driver = driver;
	}


	public void setHost(String host) {
        this.host = host;
	}


	public void setPassword(String password) {
        this.password = password;
	}


	/**
	 * Assigns the pool class directly, bypassing the lookup by name in setPool.
	 */
	public void setPoolClass(Class poolClass) {
        this.pool = poolClass;
	}


	public void setPort(String port) {
        this.port = port;
	}


	/**
	 * Changes only the stored type; the pool class, driver and protocol stay as they were.
	 */
	public void setType(String type) {
        this.type = type;
	}


	public void setUserName(String userName) {
        this.userName = userName;
	}


	/**
	 * This checked exception is raised for an unknown type or a class that cannot be loaded. It
	 * keeps the properties object that raised it, which may be only partly filled.
	 */
	public static class DatabaseDriverNotFoundException extends Exception {
        private final DatabaseProperties properties;

        public DatabaseDriverNotFoundException(DatabaseProperties properties, String message) {
            super(message);
            this.properties = properties;
        }
    }

	/**
	 * Builds one line containing every field. Class values print through Class.toString, and unset
	 * fields print as null.
	 */
	public String toString() {
    	return "DatabaseProperties{" +
    			"host='" + host + "'" +
    			", port='" + port + "'" +
    			", databaseName='" + databaseName + "'" +
    			", userName='" + userName + "'" +
    			", password='" + password + "'" +
    			", minPoolSize=" + minPoolSize +
    			", maxPoolSize=" + maxPoolSize +
    			", preparedStatementCacheSize=" + preparedStatementCacheSize +
    			", driver=" + driver +
    			", protocol='" + protocol + "'" +
    			", exhaustedPoolPolicy='" + exhaustedPoolPolicy + "'" +
    			", poolClass='" +  pool + "'" +
				", retryTimeout='" + retryTimeout + "'" +

    			"}";
    }

	public int getPreparedStatementCacheSize() {
		return preparedStatementCacheSize;
	}

	public void setPreparedStatementCacheSize(int cacheSize) {
		preparedStatementCacheSize = cacheSize;
		
	}

	/**
	 * Sets the same field as the retryTimeout constructor argument; getRetryTimeout reads it back.
	 */
	public void setDatabaseRetryTimeout(int timeout) {
		retryTimeout = timeout;
	}

}
