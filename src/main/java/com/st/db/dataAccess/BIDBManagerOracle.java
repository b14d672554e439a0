/*
 * DBManagerPool subclass for Oracle: building one registers an Oracle driver with DriverManager
 * and stores the name as manager id; the static registerDriver registers one without building a
 * manager.
 */
package com.st.db.dataAccess;

import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleDriver;

public class BIDBManagerOracle extends DBManagerPool{

	public BIDBManagerOracle(String storeName) throws DAOException {
		super();
		try{
			DriverManager.registerDriver ( new OracleDriver() );
			 this.setManagerId(storeName);
		}catch(SQLException ex){
			throw new DAOException(ex);
		}
	}
	
	public static final void registerDriver() throws DAOException{
		try{
			DriverManager.registerDriver ( new OracleDriver() );
		}catch(SQLException ex){
			throw new DAOException(ex);
		}
	}
	
	/**
	 * Also serves BIDBManagerDBCP as the Oracle driver class.
	 */
	public static final String getDriverName(){
		return "oracle.jdbc.driver.OracleDriver";
	}

	public String getDBType() {
		return getDriverName();
	}

}
