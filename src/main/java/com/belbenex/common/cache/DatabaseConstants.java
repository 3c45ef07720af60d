/*
 * Holds the SQL text, stored-procedure call templates, numeric defaults and configuration key
 * names for the cache's database layer. Most group, user and message queries are split into a
 * SELECT prefix, a FROM clause, a WHERE prefix and an ORDER BY suffix, joined by the caller around
 * a value list it appends itself. The warning suppression covers the many literals that repeat the
 * same join text. The class is package-private, so only code in this package reads these constants
 * directly.
 */
package com.belbenex.common.cache;

import com.belbenex.common.Constants;

@SuppressWarnings({"squid:S1192"})
class DatabaseConstants extends Constants {
	// Only mapping rows whose PLATTFILTER is 'M' are read, and DISTINCT collapses identical
	// description, column, type and table combinations.
	public static final String ATTR_MAP_QUERY = "SELECT DISTINCT PLATTDESC, PLATTCOLUMN, PLATTCOLTYPE, PLATTTABLE"
			+ " FROM PLATTRIBUTEMAP" + " WHERE PLATTFILTER = 'M'";

	public static final String STATUS_QUERY = "SELECT PLUSERSTATUSID, PLUSERSTATUSDESC FROM PLUSERSTATUSLKP";

	public static final String TIMEZONES_QUERY = "SELECT PLTIMEZONEID, PLTIMEZONEDESC, PLTIMEZONEOFFSET" + " FROM PLTIMEZONELKP";

	public static final String SYSTEM_LOG_ENUMERATION_QUERY = "SELECT PLSLENUMID, PLSLENUMDESC FROM PLSYSLOGENUM ORDER BY PLSLENUMID";

	// Example assembly: this prefix + GRP_FROM_CLAUSE + GRP_BYID_WHERE_CLAUSE_PREFIX + " (5, 7)" +
	// GRP_ORDER_BY_SUFFIX yields "SELECT DISTINCT PLGRPID, PLGRPNAME, PLDOMAINNAME FROM PLGROUP,
	// PLDOMAIN WHERE PLGRPDOMAINID = PLDOMAINID AND PLGRPID IN (5, 7) ORDER BY PLGRPID".
	public static final String GRP_SELECT_CLAUSE_PREFIX = "SELECT DISTINCT PLGRPID, PLGRPNAME, PLDOMAINNAME";

	public static final String GRP_FROM_CLAUSE = " FROM PLGROUP, PLDOMAIN";

	// The stored name is upper-cased before comparison, so list values must already be upper case
	// to match. The prefix ends at IN with no space, so the appended list must begin with a space
	// or parenthesis.
	public static final String GRP_BYNAME_WHERE_CLAUSE_PREFIX = " WHERE PLGRPDOMAINID = PLDOMAINID AND UPPER(PLGRPNAME) IN";

	public static final String GRP_BYID_WHERE_CLAUSE_PREFIX = " WHERE PLGRPDOMAINID = PLDOMAINID AND PLGRPID IN";

	public static final String GRP_BYURI_WHERE_CLAUSE_PREFIX1 = " WHERE PLGRPDOMAINID = PLDOMAINID AND PLGRPID IN";

	// Follows the id list appended after GRP_BYURI_WHERE_CLAUSE_PREFIX1 and precedes a domain-name
	// list. Unlike the IN prefixes, it already ends in a space.
	public static final String GRP_BYURI_WHERE_CLAUSE_PREFIX2 = " AND UPPER(PLDOMAINNAME) IN ";

	public static final String GRP_ORDER_BY_SUFFIX = " ORDER BY PLGRPID";

	// The single parameter is the user id. Groups with status 3, groups whose invite flag is not
	// 'Y', and membership rows with manager flag 'A' are all excluded.
	public static final String GRP_GET_INVITATIONS_FOR_USER = "SELECT PLPERMUSERGROUP.PLPUGGRPID FROM PLPERMUSERGROUP, PLGROUP WHERE PLPERMUSERGROUP.PLPUGGRPID = PLGROUP.PLGRPID AND PLGROUP.PLGRPSTATUS <> 3 AND PLGROUP.PLGRPINVITE = 'Y' AND PLPERMUSERGROUP.PLPUGMANAGER <> 'A' AND PLPERMUSERGROUP.PLPUGUSERID = ?";

	public static final String USR_SELECT_CLAUSE_PREFIX = "SELECT DISTINCT PLUSERID, PLUSERLOGIN, PLDOMAINNAME";

	// Inner joins mean a user with no PLUSER01 row or no matching domain is absent from every
	// result built on this clause.
	public static final String USR_FROM_CLAUSE = " FROM PLUSER, PLUSER01, PLDOMAIN";

	public static final String USR_BYNAME_WHERE_CLAUSE_PREFIX = " WHERE PLUSERDOMAINID = PLDOMAINID AND PLUSERID = PLUSER01ID AND UPPER(PLUSERLOGIN) IN";

	// The appended text must be a quoted pattern such as " 'AB%'" and must be upper case, because
	// the login is upper-cased before matching.
	public static final String USR_LIKENAME_WHERE_CLAUSE_PREFIX = " WHERE PLUSERDOMAINID = PLDOMAINID AND PLUSERID = PLUSER01ID AND UPPER(PLUSERLOGIN) LIKE";

	public static final String USR_BYID_WHERE_CLAUSE_PREFIX = " WHERE PLUSERDOMAINID = PLDOMAINID AND PLUSERID = PLUSER01ID AND PLUSERID IN";

	public static final String USR_BYURI_WHERE_CLAUSE_PREFIX1 = " WHERE PLUSERDOMAINID = PLDOMAINID AND PLUSERID = PLUSER01ID AND PLUSERID IN";

	public static final String USR_BYURI_WHERE_CLAUSE_PREFIX2 = " AND UPPER(PLDOMAINNAME) IN ";

	public static final String USR_ORDER_BY_SUFFIX = " ORDER BY PLUSERID";

	public static final String USR_ORDER_BY_LOGIN = " ORDER BY PLUSERLOGIN";

	// This fragment has no WHERE keyword and no leading space, so the text before it must end in
	// WHERE or AND plus a space. Its trailing space lets further conditions follow.
	public static final String USR_BYVALUES_WHERE_CLAUSE_SUFFIX = "PLUSERDOMAINID = PLDOMAINID AND PLUSERID = PLUSER01ID ";

	public static final String MSG_SELECT_CLAUSE_PREFIX = "SELECT PLGRPMSGID, PLGRPMSGSEQ, PLGRPMSGSRCEID, PLGRPMSGDESTID, PLGRPMSGTYPE, PLGRPMSGCREATED, PLGRPMSGCONTENT";

	public static final String MSG_FROM_CLAUSE_PREFIX = " FROM PLGRPMSG";

	public static final String MSG_BYID_WHERE_CLAUSE_PREFIX = " WHERE PLGRPMSGID IN";

	// Ordering by id and then sequence returns all rows of one message together, in PLGRPMSGSEQ
	// order.
	public static final String MSG_ORDER_BY_SUFFIX = " ORDER BY PLGRPMSGID, PLGRPMSGSEQ";

	// The default domain is the row whose id is 1.
	public static final String DEFAULT_DOMAIN_QUERY = "SELECT PLDOMAINNAME FROM PLDOMAIN where PLDOMAINID = 1";

	public static final String DOMAINS_QUERY = "SELECT PLDOMAINNAME FROM PLDOMAIN";

	// The first parameter is the new parent id; the id list is appended after IN.
	public static final String PARENT_UPDATE = "UPDATE PLGROUP SET PLGRPPARENTID  = ? " + "WHERE PLGRPDOMAINID = PLDOMAINID AND PLGRPID IN";

	public static final String CHILDREN_QUERY = "SELECT PLGRPID, PLGRPNAME, PLDOMAINNAME FROM "
			+ "PLGROUP, PLDOMAIN WHERE PLGRPDOMAINID = PLDOMAINID AND PLGRPPARENTID = ?";

	// Rows with manager flag 'A' are left out here, while PERM_ADMIN_USERS_QUERY leaves out 'N'. A
	// row with any other flag therefore appears in both results.
	public static final String PERM_USERS_QUERY = "SELECT PLPUGUSERID FROM PLPERMUSERGROUP WHERE "
			+ "PLPUGGRPID = ? AND PLPUGMANAGER <> 'A'";

	public static final String PERM_ADMIN_USERS_QUERY = "SELECT PLPUGUSERID FROM PLPERMUSERGROUP WHERE "
			+ "PLPUGGRPID = ? AND PLPUGMANAGER <> 'N'";

	// Ordering by group id keeps every member row of one group contiguous, so a reader can group
	// rows in a single pass.
	public static final String ALL_PERM_USERS_QUERY = "SELECT PLPUGGRPID, PLPUGUSERID FROM PLPERMUSERGROUP WHERE PLPUGMANAGER <> 'A' "
			+ "ORDER BY PLPUGGRPID";

	public static final String ALL_PERM_ADMIN_USERS_QUERY = "SELECT PLPUGGRPID, PLPUGUSERID FROM PLPERMUSERGROUP WHERE PLPUGMANAGER <> 'N' "
			+ " ORDER BY PLPUGGRPID";

	// Groups whose parent id is 1 or 3 are never returned, whatever the user's membership.
	public static final String PERM_GROUPS_QUERY = "SELECT PLPUGGRPID, PLGRPNAME FROM "
			+ "PLPERMUSERGROUP, PLGROUP WHERE PLPUGGRPID = PLGRPID AND PLPUGUSERID = ? AND PLPUGMANAGER <> 'A' AND "
			+ "PLGRPPARENTID NOT IN (1,3)";

	public static final String PERM_ADMIN_GROUPS_QUERY = "SELECT PLPUGGRPID, PLGRPNAME FROM "
			+ "PLPERMUSERGROUP, PLGROUP WHERE PLPUGGRPID = PLGRPID AND PLPUGUSERID = ? AND PLPUGMANAGER <> 'N' "
			+ " AND PLGRPPARENTID NOT IN (1,3)";

	// These use JDBC escape call syntax, with placeholders bound by position. The count must equal
	// the procedure's parameter count: ten here, thirteen for PROC_NEW_USR and eighteen for the
	// bulk form.
	public static final String PROC_NEW_GRP = "{ CALL PROC_NEW_GRP ( ? , ? , ? , ? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_NEW_USR = "{ CALL PROC_NEW_USR ( ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_NEW_USR_BULK = "{ CALL PROC_NEW_USR_BULK ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";

	public static final String PROC_NEW_GRP_MSG = "{ CALL PROC_NEW_GRP_MSG ( ? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_NEW_USR_MSG = "{ CALL PROC_NEW_USR_MSG ( ? , ? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_NEW_SYS_LOG = "{ CALL PROC_NEW_USR_SYS_LOG ( ? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_NEW_GRP_SYS_LOG = "{ CALL PROC_NEW_GRP_SYS_LOG ( ? , ? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_CHG_GRP_NAME = "{ CALL PROC_CHG_GRP_NAME ( ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_CHG_USR_NAME = "{ CALL PROC_CHG_USR_NAME ( ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_SET_GRP_ATTR = "{ CALL PROC_SET_GRP_ATTR ( ? , ? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_SET_USR_ATTR = "{ CALL PROC_SET_USR_ATTR ( ? , ? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_ADD_PERM_USER_ATTR = "{ CALL PROC_ADD_PERM_USER_ATTR ( ? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_REM_PERM_USER_ATTR = "{ CALL PROC_REM_PERM_USER_ATTR ( ? , ? , ? , ?, ? , ? , ?)}";

	// These request templates have no return placeholder; OracleDatabase defines same-named
	// variants that bind a result first.
	public static final String PROC_REQ_MSG_B_MSG = "{ CALL PROC_REQ_MSG_B_MSG ( ?, ?, ? )}";

	public static final String PROC_REQ_MSG_A_MSG = "{ CALL PROC_REQ_MSG_A_MSG ( ?, ?, ? )}";

	public static final String BACKCHAT_SEARCH_STRING_DELIM = "|";

	public static final String PROC_REQ_MESSAGE = "{ CALL PROC_REQ_MESSAGE ( ? , ? , ? , ? , ? ,? , ? , ? , ? , ? , ? , ?)}";

	public static final String PROC_REQ_MSG_B_DATE = "{ CALL PROC_REQ_MSG_B_DATE ( ?, ?, ? )}";

	public static final String PROC_REQ_MSG_A_DATE = "{ CALL PROC_REQ_MSG_A_DATE ( ?, ?, ? )}";

	public static final String PROC_REQ_MSG_N_DATE_RNG = "{ CALL PROC_REQ_MSG_N_DATE_RNG ( ?, ?, ? )}";

	public static final String PROC_REQ_GRP_LOG_B_DT = "{ CALL PROC_REQ_GRP_LOG_B_DT ( ?, ?, ? )}";

	public static final String PROC_REQ_GRP_LOG_A_DT = "{ CALL PROC_REQ_GRP_LOG_A_DT ( ?, ?, ? )}";

	public static final String PROC_REQ_GRP_LOG_N_DT_RNG = "{ CALL PROC_REQ_GRP_LOG_N_DT_RNG ( ?, ?, ? )}";

	public static final String PROC_REQ_SYS_LOG_B_DT = "{ CALL PROC_REQ_SYS_LOG_B_DT ( ?, ? )}";

	public static final String PROC_REQ_SYS_LOG_A_DT = "{ CALL PROC_REQ_SYS_LOG_A_DT ( ?, ? )}";

	public static final String PROC_REQ_SYS_LOG_N_DT = "{ CALL PROC_REQ_SYS_LOG_N_DT ( ?, ? )}";

	// This joins only PLUSER and PLDOMAIN, unlike USR_FROM_CLAUSE, so a user lacking a PLUSER01
	// row is still found.
	public static final String SINGLE_GRP_QUERY = "SELECT PLGRPID, PLGRPNAME, PLDOMAINNAME FROM "
			+ "PLGROUP, PLDOMAIN WHERE PLGRPDOMAINID = PLDOMAINID AND PLGRPID = ?";

	public static final String SINGLE_USR_QUERY = "SELECT PLUSERID, PLUSERLOGIN, PLDOMAINNAME FROM "
			+ "PLUSER, PLDOMAIN WHERE PLUSERDOMAINID = PLDOMAINID AND PLUSERID = ?";

	public static final String SIMPLE_GRP_QUERY_BY_ID = "SELECT PLGRPID, PLGRPNAME FROM "
			+ "PLGROUP WHERE PLGRPID = ?";

	public static final String SIMPLE_USR_QUERY_BY_ID = "SELECT PLUSERID, PLUSERLOGIN FROM "
			+ "PLUSER WHERE PLUSERID = ?";

	// The parameter is compared with the upper-cased column, so the caller must upper-case it for
	// a case-insensitive match.
	public static final String SIMPLE_GRP_QUERY_BY_NAME = "SELECT PLGRPID, PLGRPNAME FROM "
			+ "PLGROUP WHERE UPPER(PLGRPNAME) = ?";

	public static final String SIMPLE_USR_QUERY_BY_NAME = "SELECT PLUSERID, PLUSERLOGIN FROM "
			+ "PLUSER WHERE UPPER(PLUSERLOGIN) = ?";

	// An update is built as prefix + assignments + WHERE suffix + id, for example "UPDATE PLGROUP
	// SET <assignments> WHERE PLGRPID = 42". The suffix ends in "= ", so the id is appended
	// directly.
	public static final String GRP_MULTI_UPDATE_PREFIX = "UPDATE PLGROUP SET ";

	public static final String GRP_MULTI_UPDATE_WHERE_SUFFIX = " WHERE PLGRPID = ";

	public static final String USR_MULTI_UPDATE_PREFIX = "UPDATE PLUSER SET ";

	public static final String USR_MULTI_UPDATE_WHERE_SUFFIX = " WHERE PLUSERID = ";

	public static final String GRP_COUNT = "SELECT COUNT(*) FROM PLGROUP";

	public static final String USR_COUNT = "SELECT COUNT(*) FROM PLUSER";

	// No WHERE clause is included; a filter may be appended to count a subset of messages.
	public static final String MSG_COUNT_PREFIX = "SELECT COUNT(*) FROM PLGRPMSG";

	public static final String COL_TYPE_VARCHAR = "VARCHAR";

	public static final String COL_TYPE_NUMBER = "NUMBER";

	public static final String COL_TYPE_CHAR = "CHAR";

	// This value is a marker, not a column type; only equality with this constant matters.
	public static final String COL_TYPE_UNKNOWN = "just a flag, doesn't matter";

	public static final String DEFAULT_FIRSTNAME = "UNSPECIFIED_FIRSTNAME";

	public static final String DEFAULT_LASTNAME = "UNSPECIFIED_LASTNAME";

	// The fetch, field-size and cache-size defaults pair by name with the keys below. The
	// prepared-statement and pool-size keys have no default defined here.
	public static final int DEFAULT_FETCH_SIZE = 32;

	public static final int DEFAULT_MAX_FIELD_SIZE = 256;

	public static final int DEFAULT_QUERY_TIMEOUT = 120;

	public static final int DEFAULT_MAX_GROUP_CACHE_SIZE = 512;

	public static final int DEFAULT_MAX_USER_CACHE_SIZE = 512;

	public static final String FETCH_SIZE_KEY = "database.connection.maxfetchsize";

	public static final String MAX_FIELD_SIZE_KEY = "database.connection.maxfieldsize";

	public static final String PREPARED_STATEMENT_CACHE_SIZE_KEY = "database.preparedstatement.cachesize";

	public static final String QUERY_TIMEOUT_KEY = "database.connection.querytimeout";

	public static final String MAX_POOL_SIZE_KEY = "database.connection.maxpoolsize";

	public static final String MIN_POOL_SIZE_KEY = "database.connection.minpoolsize";

	public static final String MAX_GRP_CACHE_SIZE_KEY = "database.grp.cachesize";

	public static final String MAX_USR_CACHE_SIZE_KEY = "database.usr.cachesize";

	// Name of the properties resource that holds the database.* keys above.
	public static final String OPTIMIZING_CONF_FILE = "database.optimization.properties";

}
