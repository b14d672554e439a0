/*
 * DBManagerPool subclass for DB2 that registers the IBM driver with DriverManager and records its
 * store name as the manager id.
 */
package com.st.db.dataAccess;

import com.talvalor.Configuration;

import java.sql.DriverManager;
import java.sql.SQLException;

import com.ibm.db2.jcc.DB2Driver;

public class BIDBManagerDB2 extends DBManagerPool {
    public BIDBManagerDB2(String storeName) throws DAOException {
        super();
        try {
            // A new driver instance is registered on every construction.
            DriverManager.registerDriver(new DB2Driver());
            this.setManagerId(storeName);
        } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

    public static final void registerDriver() throws DAOException {
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

    public static final String getDriverName() {
    	// DB_DBforI switches the reported driver class name to the AS400 JDBC driver.
    	if (Configuration.DB_DBforI){
    		return "com.ibm.as400.access.AS400JDBCDriver";
    	}else{
        	return "com.ibm.db2.jcc.DB2Driver";
    	}
    }

    @Override
    public String getDBType() {
        return getDriverName();
    }

}
