/*
 * DBManagerPool subclass for SQL Server: each instance registers a new SQLServerDriver with
 * DriverManager, then records the store name as its manager id.
 */
package com.st.db.dataAccess;

import com.microsoft.sqlserver.jdbc.SQLServerDriver;

import java.sql.DriverManager;
import java.sql.SQLException;

public class BIDBManagerSQLServer extends DBManagerPool{

	public BIDBManagerSQLServer(String storeName) throws DAOException{
		super();
		try{
			DriverManager.registerDriver ( new SQLServerDriver() );
			this.setManagerId(storeName);
		}catch(SQLException ex){
			throw new DAOException(ex);
		}
	}
	
	public static final void registerDriver() throws DAOException{
		try{
			DriverManager.registerDriver ( new SQLServerDriver() );
		}catch(SQLException ex){
			throw new DAOException(ex);
		}
	}
	
	public static final String getDriverName(){
		return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	}

	/**
	 * Reports the fixed SQL Server driver class name as this manager's type.
	 */
	public String getDBType() {
		return getDriverName();
	}

}
