/*
 * Exposes a business class's connection to static callers through its getApiaConn.
 */
package com.talvalor.busClass;

import com.st.db.dataAccess.DBConnection;

public class ConnectionUtil {

	public static DBConnection getApiaConnection(ApiaAbstractClass cls) throws BusClassException {
		return cls.getApiaConn();
	}

}
