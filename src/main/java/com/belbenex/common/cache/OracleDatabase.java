/*
 * An Oracle variant of AbstractDatabase that calls the message and log request procedures as
 * functions, with the first placeholder receiving the return value. It can also report its own
 * connection settings back as a DatabaseProperties.
 */
package com.belbenex.common.cache;

import com.belbenex.common.database.DatabaseProperties;

@SuppressWarnings({"squid:S1192"})
public final class OracleDatabase extends AbstractDatabase {
	
	/**
	 * Oracle call syntax for the stored procedures, with the result bound to the first parameter.
	 */
	public static final String PROC_REQ_MESSAGE = "{ CALL ? := PROC_REQ_MESSAGE ( ? , ? , ? , ? , ? ,? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_REQ_MSG_B_MSG = "{ CALL ? := PROC_REQ_MSG_B_MSG ( ?, ?, ? )}";

	public static final String PROC_REQ_MSG_A_MSG = "{ CALL ? := PROC_REQ_MSG_A_MSG ( ?, ?, ? )}";

	public static final String PROC_REQ_MSG_B_DATE = "{ CALL ? := PROC_REQ_MSG_B_DATE ( ?, ?, ? )}";

	public static final String PROC_REQ_MSG_A_DATE = "{ CALL ? := PROC_REQ_MSG_A_DATE ( ?, ?, ? )}";

	public static final String PROC_REQ_MSG_N_DATE_RNG = "{ CALL ? := PROC_REQ_MSG_N_DATE_RNG ( ?, ?, ? )}";

	public static final String PROC_REQ_GRP_LOG_B_DT = "{ CALL ? := PROC_REQ_GRP_LOG_B_DT ( ?, ?, ? )}";

	public static final String PROC_REQ_GRP_LOG_A_DT = "{ CALL ? := PROC_REQ_GRP_LOG_A_DT ( ?, ?, ? )}";

	public static final String PROC_REQ_GRP_LOG_N_DT_RNG = "{ CALL ? := PROC_REQ_GRP_LOG_N_DT_RNG ( ?, ?, ? )}";

	public static final String PROC_REQ_SYS_LOG_B_DT = "{ CALL ? := PROC_REQ_SYS_LOG_B_DT ( ?, ? )}";

	public static final String PROC_REQ_SYS_LOG_A_DT = "{ CALL ? := PROC_REQ_SYS_LOG_A_DT ( ?, ? )}";

	// Each template has one more placeholder than its DatabaseConstants counterpart. For example,
	// PROC_REQ_SYS_LOG_N_DT binds three positions here instead of two, and parameter indexes shift
	// by one.
	public static final String PROC_REQ_SYS_LOG_N_DT = "{ CALL ? := PROC_REQ_SYS_LOG_N_DT ( ?, ? )}";

	private final static String JDBC_DRIVER_ORACLE = "oracle.jdbc.driver.OracleDriver";

	// The port is converted back to a string. The fixed "oracle" short name means that passing the
	// result to DatabaseFactory selects OracleDatabase again.
	protected DatabaseProperties getDatabaseProperties() throws DatabaseProperties.DatabaseDriverNotFoundException {
		DatabaseProperties props = new DatabaseProperties(getDBHostName(),
			Integer.toString(getDBHostPort()),
			getDBName(),
			getDBUserName(),
			getDBUserPassword(),
			"oracle",
			JDBC_DRIVER_ORACLE);
		return props;
	}
}
