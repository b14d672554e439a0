package com.st.db.dataAccess;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.postgresql.Driver;

/**
 * This is the Postgre implementation of the DBManager class.  It defines the methods to support
 * connection pooling of java.sql.Connection objects.
 */
public class DBManagerPostgre extends DBManagerPool {

	public DBManagerPostgre(String managerId) throws DAOException {
			try {
				DriverManager.registerDriver(new Driver());
	            String Id = managerId;
	            super.setManagerId(Id);
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	public static final void registerDriver() throws DAOException {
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
	
	//Get the DBManager type (i.e. MySQL, Postgre)
	public String getDBType(){
	    return getDriverName();
	}
}
