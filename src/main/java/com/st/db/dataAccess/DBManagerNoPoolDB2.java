package com.st.db.dataAccess;

import com.ibm.db2.jcc.DB2Driver;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This is the DB2 NoPool implementation of the DBManager class.  It defines the methods to support
 * no connection pooling of java.sql.Connection objects.
 */
public class DBManagerNoPoolDB2 extends DBManagerNoPool {
	
	/**
	 * Registers the driver on every construction. A registration failure leaves the manager id
	 * unset and surfaces as a DAOException.
	 */
	public DBManagerNoPoolDB2(String managerId) throws DAOException {
			try {
				DriverManager.registerDriver(new DB2Driver());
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
			DriverManager.registerDriver(new DB2Driver());
		}
		catch (SQLException e) {
				throw new DAOException(e);
		}
	}

	public static final String getDriverName() {
		return "com.ibm.db2.jcc.DB2Driver";
	}
}
