/*
 * Unpooled SQL Server manager. Construction registers the SQL Server JDBC driver and stores the
 * manager id, and each getConnection opens a new DriverManager connection that returnConnection
 * later closes.
 */
package com.st.db.dataAccess;

import com.microsoft.sqlserver.jdbc.SQLServerDriver;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * MS © SQL server database, connects to a SQL server instance.
 */
public class DBManagerNoPoolSQLServer extends DBManagerNoPool {
	
	public DBManagerNoPoolSQLServer(String managerId) throws DAOException {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
			String Id = managerId;
			super.setManagerId(Id);
		}
		catch (SQLException e) {
			throw new DAOException(e);
		}
	}
	
	/**
	 * Because this is synchronized, concurrent callers on one manager open their connections one
	 * at a time.
	 */
	public synchronized DBConnection getConnection(String usr, String pwd, String url) throws DAOException {
		return super.getConnection(usr,pwd,url);
	}
	
	public static final void registerDriver() throws DAOException{
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		}
		catch (SQLException e) {
				throw new DAOException(e);
		}
	}

	public static final String getDriverName() {
		return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	}
}
