package com.st.db.dataAccess;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.postgresql.Driver;

/**
 * This is the Postgre NoPool implementation of the DBManager class.  It defines the methods to support
 * no connection pooling of java.sql.Connection objects.
 */
public class DBManagerNoPoolPostgre extends DBManagerNoPool {

	/**
	 * Registers the driver before storing the id. If registration fails, the id stays unset and a
	 * DAOException is thrown.
	 */
	public DBManagerNoPoolPostgre(String managerId) throws DAOException {
			try {
				DriverManager.registerDriver(new Driver());
	            String Id = managerId;
	            super.setManagerId(Id);
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	/**
	 * Registers the driver without building a manager.
	 */
	public static final void registerDriver() throws DAOException{
		try {
			DriverManager.registerDriver(new Driver());
		}
		catch (SQLException e) {
				throw new DAOException(e);
		}
	}

	public static final String getDriverName() {
		return "org.postgresql.Driver";
	}
}
