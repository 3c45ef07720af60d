package com.belbenex.common.database;

/**
 * Concrete DAOFactory for the Oracle database
 * 
 * @see com.belbenex.common.database.DAOFactory 
 */
public class OracleDAOFactory extends DAOFactory {
	/**
	 * Constructor
	 */
	protected OracleDAOFactory() {}
	
	/**
	 * Returns new OracleBackchatDAO object
	 * 
	 * @see com.belbenex.common.database.DAOFactory#getBackchatDAO()
	 */
	public BackchatDAO getBackchatDAO() {
		// Each call builds a new DAO; instances are not shared.
		return new OracleBackchatDAO();
	}

	/**
	 * Returns new OracleADGroupDAO object
	 * 
	 * @see com.belbenex.common.database.DAOFactory#getADGroupDAO()
	 */
	public ADGroupDAO getADGroupDAO() {
		// Each call builds a new DAO; instances are not shared.
		return new OracleADGroupDAO();
	}
	
}
