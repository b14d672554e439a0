package com.st.db.dataAccess;

/**
 * Interface to the Datasource pool, interface implementation must include
 * pooling mechanism. 
 */
public interface DBManager{
	
	/**
	 * Gets a DBConnection given a user an password.
	 * @param user
	 * @param password
	 * @throws DAOException if the connection cannot be made
	 * @return A connection using default values pooling parameters.
	 */
	public DBConnection getConnection(String user, String password, String urlP) throws DAOException;
	/**
	 * In DBManagerC3P0 and DBManagerDBCP, the pool sizes only take effect on the call that creates
	 * the pool. Later calls reuse that pool.
	 */
	public DBConnection getConnection(String user, String password, String urlP, int minConnectionsP, int maxConnectionsP) throws DAOException;
	public DBConnection getConnection(String user, String password, String urlP, int minConnectionsP, int maxConnectionsP, int maxIdle, int maxWait) throws DAOException;

	/**
	 * Returns a DBConnection to the pool.
	 * @param conn The DBConnection to return
	 * @throws DAOException 
	 */
	public void returnConnection(DBConnection conn) throws DAOException;
	/**
	 * DBManagerDBCP passes a non-null poolName on to closeReal. DBManagerC3P0 ignores it.
	 */
	public void returnConnection(DBConnection conn, String poolName) throws DAOException;
	
	/**
	 * Clears the Data Source pool of connections that have been open for a long period of time
	 */
	public void clearTimedOut();
	
	/**
	 * Renews the Data Source pool connections to guarantee working connections.
	 */
	public void renewConnections();
	
	/**
	 * DBManagerC3P0 and DBManagerDBCP return the JDBC driver class name here.
	 */
	public String getDBType();
	public void destroy();

}
