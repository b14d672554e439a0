/*
 * Picks the SQL dialect helper singleton matching a database name: "ORACLE", "POSTGRES",
 * "SQLSERVER", "MYSQL" or "DB2", compared exactly. The no-argument form uses
 * Configuration.DB_IMPLEMENTATION.
 */
package com.talvalor.util;

import com.talvalor.Configuration;
import com.st.util.sql.SQLDB2Util;
import com.st.util.sql.SQLMsSqlUtil;
import com.st.util.sql.SQLMySqlUtil;
import com.st.util.sql.SQLOracleUtil;
import com.st.util.sql.SQLPostgreUtil;

public class SQLUtil {
	
	public static com.st.util.sql.SQLUtil getInstance() {
		return getInstance(Configuration.DB_IMPLEMENTATION);
	}

	public static com.st.util.sql.SQLUtil getInstance(String databaseImplementation) {
		if("ORACLE".equals(databaseImplementation)) {
			return SQLOracleUtil.getInstance();
		} else if("POSTGRES".equals(databaseImplementation)) {
			return SQLPostgreUtil.getInstance();
		} else if("SQLSERVER".equals(databaseImplementation)) {
			return SQLMsSqlUtil.getInstance();
		} else if("MYSQL".equals(databaseImplementation)) {
			return SQLMySqlUtil.getInstance();
		} else if("DB2".equals(databaseImplementation)) {
			return SQLDB2Util.getInstance();
		}
		return getInstance();
	}
}
