/*
 * DBManagerPool subclass that registers the Postgres JDBC driver on each construction and keeps
 * the store name as its id.
 */
package com.st.db.dataAccess;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.postgresql.Driver;

public class BIDBManagerPostgres extends DBManagerPool{

	public BIDBManagerPostgres(String storeName) throws DAOException{
		super();
		try{
			DriverManager.registerDriver ( new Driver() );
			this.setManagerId(storeName);
		}catch(SQLException ex){
			throw new DAOException(ex);
		}
	}
	
	/**
	 * Registers the driver without creating a manager; failures surface as DAOException.
	 */
	public static final void registerDriver() throws DAOException{
		try{
			DriverManager.registerDriver ( new Driver() );
		}catch(SQLException ex){
			throw new DAOException(ex);
		}
	}
	
	public static final String getDriverName(){
		return "org.postgresql.Driver";
	}

	public String getDBType() {
		return getDriverName();
	}

}
