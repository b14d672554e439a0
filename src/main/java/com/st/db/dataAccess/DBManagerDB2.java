package com.st.db.dataAccess;

import com.talvalor.Configuration;

import java.sql.DriverManager;

/**
 * Registers the DB2 driver when constructed. Pooling itself is inherited from DBManagerPool.
 */
public class DBManagerDB2 extends DBManagerPool {
	
	public DBManagerDB2(String managerId) throws DAOException {
		super();
		try {
			// Registration happens on every construction. registerDriver() below does the same
			// without an instance.
			DriverManager.registerDriver( new com.ibm.db2.jcc.DB2Driver() ); 
			super.setManagerId(managerId);
		} catch (java.sql.SQLException e) {
			throw new DAOException(e);
		}
	}

	/** Gets a DBConnection given a user an password, the first time
	 * 	this creates the pool of connections,
	 * 	next you will get pooled connections from that pool.
	 * @param usr
	 * @param pwd
	 * @throws DAOException
	 * @return The user with pwd DBConnection
	 */
	public synchronized DBConnection getConnection(String usr, String pwd, String url)
			throws DAOException {
		// synchronized, so callers of this manager get connections one at a time.
		return super.getConnection(usr, pwd, url);
	}
	
	public static final void registerDriver() throws DAOException {
		try {
			DriverManager.registerDriver( new com.ibm.db2.jcc.DB2Driver() );
		} catch (java.sql.SQLException e) {
			throw new DAOException(e);
		} 
	}
	
	public static final String getDriverName(){
		// With DB_DBforI set, the name returned is the AS400 driver, although the driver
		// registered is always DB2Driver.
		if( Configuration.DB_DBforI )
			return "com.ibm.as400.access.AS400JDBCDriver";
		return "com.ibm.db2.jcc.DB2Driver";
	}
	
	public String getDBType() {
		return getDriverName();
	}
}
