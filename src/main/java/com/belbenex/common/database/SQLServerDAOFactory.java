package com.belbenex.common.database;

/**
 * Concrete DAOFactory for the SQL Server database
 * 
 * @see com.belbenex.common.database.DAOFactory 
 */
public class SQLServerDAOFactory extends DAOFactory {
	/**
	 * Constructor
	 */
	protected SQLServerDAOFactory() {}

	/**
	 * Returns new SQLServerBackchatDAO object
	 */
	public BackchatDAO getBackchatDAO() {
		// Each call builds a new DAO; instances are not shared.
		return new SQLServerBackchatDAO();
	}

	/**
	 * Returns new SQLServerADGroupDAO object
	 */
	public ADGroupDAO getADGroupDAO() {
		// Each call builds a new DAO; instances are not shared.
		return new SQLServerADGroupDAO();
	}
}
