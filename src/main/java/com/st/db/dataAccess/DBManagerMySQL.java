/*
 * Pooled manager built on DBManagerPool. The constructor registers a SQLServerDriver instance with
 * DriverManager and stores the manager id. Checkout and return come from the superclass pool, and
 * getDBType reports the driver name string.
 */
package com.st.db.dataAccess;

import com.microsoft.sqlserver.jdbc.SQLServerDriver;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * MySQL database manager, used to access to a MySQL database instance.
 */
public class DBManagerMySQL extends DBManagerPool {
	public DBManagerMySQL(String managerId) throws DAOException {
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
	 * Being synchronized, the whole superclass call runs under this manager's lock, including the
	 * first-call pool build and the 100 ms polling loop that gives up after about two seconds.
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
		return "com.mysql.jdbc.Driver";
	}
	public String getDBType(){
		return getDriverName();
	}
}
