package com.st.db.dataAccess;

import com.talvalor.Configuration;
import com.mchange.v2.c3p0.DataSources;
import com.mchange.v2.c3p0.PoolConfig;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Pool manager over c3p0. The data source is built by the first getConnection and shared by every
 * later call.
 */
public class DBManagerC3P0 implements DBManager {
	
	/**
	 * addUrl is appended to every URL passed in. It is empty by default.
	 */
	String managerId = "";
	String addUrl = "";
	String driver = "";
	
	protected int minNumberOfConnections = Configuration.DB_MIN_CONNECTIONS;

	protected int maxNumberOfConnections = Configuration.DB_MAX_CONNECTIONS;
	
	DataSource cpds;

	/** Shutdown destroying all connections
	 * @throws DAOException
	 */
	public synchronized void shutdown() throws DAOException {
		try {
			// Closes every connection held by the c3p0 pool.
			DataSources.destroy(this.cpds);			
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		
	}
	
	public void destroy(){
		try {
			shutdown();
		}catch(Exception e){
			Log.error(StringUtil.toString(e));
		}
	}
		
	public DBManagerC3P0(String dbType, String managerId) throws DAOException {
		super();
		this.managerId = managerId;
		// Each type registers its driver with DriverManager. "MYSQL" is rejected here, unlike in
		// DBManagerDBCP.
		if ("ORACLE".equalsIgnoreCase(dbType)) {
			DBManagerOracle.registerDriver();
			driver = DBManagerOracle.getDriverName();
			Log.debug("ORACLE DB MANAGER");
		}
		else if ("POSTGRES".equalsIgnoreCase(dbType)){
			DBManagerPostgre.registerDriver();
			driver = DBManagerPostgre.getDriverName();
			Log.debug("POSTGRE DB MANAGER");
		}
		else if ("SQLSERVER".equalsIgnoreCase(dbType)){
			DBManagerSQLServer.registerDriver();
			driver = DBManagerSQLServer.getDriverName();
			Log.debug("SQL SERVER DB MANAGER");
		}
		else if ("DB2".equalsIgnoreCase(dbType)){
			DBManagerDB2.registerDriver();
			driver = DBManagerDB2.getDriverName();
			Log.debug("DB2 SERVER DB MANAGER");
		}else {
			Log.error("Invalid Database Manager: " + dbType);
			throw new DAOException("Invalid Database Manager: " + dbType);
		}
	}

	/** Gets a DBConnection given a user an password, the first time
	 * 	this creates a new c3p0 data source,
	 * 	next you will get pooled connections from that source.
	 * @param usr
	 * @param pwd
	 * @throws DAOException
	 * @return The user with pwd DBConnection
	 */
	public DBConnection getConnection(String usr, String pwd, String url)
			throws DAOException {
		
	    try {
			// Only the first call's usr, pwd and url build the pool. Later calls get connections
			// from it whatever they pass.
			synchronized (this) {
			if (this.cpds == null){
				DataSource unpooled =
				  DataSources.unpooledDataSource(url + this.addUrl, usr, pwd);
				PoolConfig poolConfig = new PoolConfig();
				poolConfig.setMinPoolSize( this.minNumberOfConnections );
				poolConfig.setInitialPoolSize( this.minNumberOfConnections );
				poolConfig.setMaxPoolSize( this.maxNumberOfConnections );
				// The pool grows two connections at a time. With zero retry attempts, c3p0 keeps
				// trying to acquire indefinitely.
				poolConfig.setAcquireIncrement(2);
				poolConfig.setAcquireRetryAttempts(0);
				poolConfig.setAcquireRetryDelay(0);
				this.cpds = 
				  DataSources.pooledDataSource(unpooled, poolConfig);
			}
			}
			return new DBC3P0Connection(this.cpds.getConnection(), managerId, url, usr, pwd);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}
	
	public DBConnection getConnection(String usr, String pwd, String url, int minConnections, int maxConnections)
		throws DAOException {
	
		try {
			synchronized (this) {
			if (this.cpds == null){
				DataSource unpooled =
				  DataSources.unpooledDataSource(url + this.addUrl, usr, pwd);
				PoolConfig poolConfig = new PoolConfig();
				poolConfig.setMinPoolSize( minConnections );
				poolConfig.setInitialPoolSize( minConnections );
				poolConfig.setMaxPoolSize( maxConnections );
				poolConfig.setAcquireIncrement(2);
				poolConfig.setAcquireRetryAttempts(0);
				poolConfig.setAcquireRetryDelay(0);
				this.cpds = 
				  DataSources.pooledDataSource(unpooled, poolConfig);
			}
			}
			return new DBC3P0Connection(this.cpds.getConnection(), managerId, url, usr, pwd);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	public DBConnection getConnection(String usr, String pwd, String urlP, int minConnections, int maxConnections, int maxIdle, int maxWait)
		throws DAOException {
		// maxIdle and maxWait are ignored by this manager.
		return getConnection(usr, pwd, urlP, minConnections, maxConnections);
	}

	/** Returns a DBConnection to the pool
	 * @param conn the DBConnection to return
	 * @throws DAOException
	 */
	public void returnConnection(DBConnection conn) throws DAOException {
		// The held connection must be a ConnectionWrapper; the DBConnection constructor always
		// makes it one.
		try {
			((ConnectionWrapper)conn.getDBConnection()).closeReal();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}
	
	public void returnConnection(DBConnection conn, String poolName) throws DAOException {
		// poolName is ignored here.
		try {
			((ConnectionWrapper)conn.getDBConnection()).closeReal();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/** Clears the Data Source pool of connections that have been open for a long period of time
	 */
	public synchronized void clearTimedOut() {
		
	}

	/** Renews the Data Source pool connections to guarantee working connections.
	 */
	public synchronized void renewConnections() {
		
	}
	
	/** Gets the number of available DBConnections in the pool 
	 * @return The number of available DBConnections in the pool
	 */
	public synchronized int getAvailableConnectionsCount() {
		// Not tracked by this manager, so this always returns 0.
		return 0;
	}
	
	/** Gets the number of open DBConnections in the pool
	 * @return The number of open DBConnections in the pool
	 */
	public synchronized int getOpenConnectionsCount() {
		return 0;
		
	}

	/**
	 * @return the managerId
	 */
	String getManagerId() {
		return managerId;
	}

	/**
	 * @param managerId the managerId to set
	 */
	void setManagerId(String managerId) {
		this.managerId = managerId;
	}
	
	public String getDBType() {
		// Returns the driver class name, not the dbType given to the constructor.
		return this.driver;
	}

}
