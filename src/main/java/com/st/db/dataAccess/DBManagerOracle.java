package com.st.db.dataAccess;

import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleDriver;

/**
 * This is the Oracle implementation of the DBManager class.  It defines the methods to support
 * connection pooling of java.sql.Connection objects.
 */
public class DBManagerOracle extends DBManagerPool {

	
		/**
         * @param managerId
         * @throws DAOException
         */
        public DBManagerOracle(String managerId) throws DAOException {
			// Registers the driver before storing the id. If registration fails, the id stays
			// unset and the SQLException is rethrown wrapped in a DAOException.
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
		// Registers the driver without creating a manager.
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
	
	//Get the DBManager type (i.e. MySQL, Postgre)
	public String getDBType(){
	    // Pooled managers report the driver class name as their type, where the no-pool base
	    // reports "NOPOOL".
	    return getDriverName();
	}
}
