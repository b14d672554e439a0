package com.st.db.dataAccess;

import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleDriver;

/**
 * This is the Oracle NoPool implementation of the DBManager class.  It defines the methods to support
 * no connection pooling of java.sql.Connection objects.
 */
public class DBManagerNoPoolOracle extends DBManagerNoPool {
	
		/**
         * @param managerId
         * @throws DAOException
         */
        public DBManagerNoPoolOracle(String managerId) throws DAOException {
			// Registers the driver before storing the id. If registration fails, no id is set and
			// the SQLException comes back wrapped in a DAOException.
			try {
				DriverManager.registerDriver(new OracleDriver());
	            String Id = managerId;
	            super.setManagerId(Id);
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	
		/**
         * @throws DAOException
         */
        public static final void registerDriver() throws DAOException{
		// Registers the driver without creating a manager instance.
		try {
			DriverManager.registerDriver(new OracleDriver());
		}
		catch (SQLException e) {
				throw new DAOException(e);
		}
	}

	/**
     * @return Oracle driver
     */
    public static final String getDriverName() {
		return "oracle.jdbc.driver.OracleDriver";
	}
}
