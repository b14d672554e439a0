/*
 * Pooled SQL Server manager. Construction registers the SQL Server JDBC driver and sets the
 * manager id. Pooling, checkout and return all come from DBManagerPool.
 */
package com.st.db.dataAccess;

import com.microsoft.sqlserver.jdbc.SQLServerDriver;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * MS © SQL server database, connects to a SQL server instance.
 */
public class DBManagerSQLServer extends DBManagerPool {
	
	public DBManagerSQLServer(String managerId) throws DAOException {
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
	 * Holds this manager's lock for the whole superclass call. That covers the first-call creation
	 * of the minimum pool and the retry loop, which sleeps 100 ms between tries and throws
	 * DAOException after more than 2000 ms.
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
	
	//Get the DBManager type (i.e. MySQL, Postgre)
	public String getDBType(){
	    return getDriverName();
	}
}
