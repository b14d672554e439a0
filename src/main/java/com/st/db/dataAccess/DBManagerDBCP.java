package com.st.db.dataAccess;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Pool manager over a commons-dbcp BasicDataSource. The first getConnection creates the pool, and
 * all later callers share it. DBConnViewer reads cpds directly.
 */
public class DBManagerDBCP implements DBManager {
	
	String managerId = "";
	String driver = "";
	String addUrl = "";
	
	protected int maxWaitTimeMilisec = Configuration.DB_MAX_WAIT_TIME_MILISEC;
	protected int maxIdleConnections = Configuration.DB_MAX_IDLE_CONNECTIONS;
	protected int minNumberOfConnections = Configuration.DB_MIN_CONNECTIONS;
	protected int maxNumberOfConnections = Configuration.DB_MAX_CONNECTIONS;
	protected int textPerEviction = Configuration.DB_TEST_PER_EVICTION;
	
	volatile BasicDataSource cpds;

	/** Shutdown destroying all connections
	 * @throws DAOException
	 */
	public synchronized void shutdown() throws DAOException {
		try {
			// cpds is null until the first getConnection. The resulting exception is caught and
			// logged by destroy.
			this.cpds.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		
	}
	
	public void destroy(){
		try{
			shutdown();
		} catch (Exception e){
			Log.error(StringUtil.toString(e));
		}
	}
		
	public DBManagerDBCP(String dbType, String managerId) throws DAOException {
		super();
		this.managerId = managerId;
		// Only the driver class name is stored. BasicDataSource loads that class when the pool is
		// first used, so a missing driver shows up at getConnection.
		if ("ORACLE".equalsIgnoreCase(dbType)){
			this.driver = DBManagerOracle.getDriverName();
			Log.debug("ORACLE DB MANAGER");
		}
		else if ("POSTGRES".equalsIgnoreCase(dbType)){
			this.driver = DBManagerPostgre.getDriverName();
			Log.debug("POSTGRE DB MANAGER");
		}
		else if ("SQLSERVER".equalsIgnoreCase(dbType)){
			this.driver = DBManagerSQLServer.getDriverName();
			Log.debug("SQL SERVER DB MANAGER");
		}
		else if ("MYSQL".equalsIgnoreCase(dbType)){
			this.driver = DBManagerMySQL.getDriverName();
			Log.debug("MYSQL DB MANAGER");
		}
		else if ("DB2".equalsIgnoreCase(dbType)){
			this.driver = DBManagerDB2.getDriverName();
			Log.debug("DB2 DB MANAGER");
		}
		else{
			Log.error("Invalid Database Manager: " + dbType);
			throw new DAOException("Invalid Database Manager: " + dbType);
		}
	}

	/** Gets a DBConnection given a user an password, the first time
	 * 	this creates a new DBCP data source,
	 * 	next you will get pooled connections from that source.
	 * @param usr
	 * @param pwd
	 * @throws DAOException
	 * @return The user with pwd DBConnection
	 */
	public DBConnection getConnection(String usr, String pwd, String url)
			throws DAOException {
		
	    try {
			// The first call fixes credentials, URL and sizes. Later calls reuse this pool
			// whatever they pass.
			synchronized (this) {
			if (this.cpds == null){
				BasicDataSource ds = new BasicDataSource();
				
				ds.setDriverClassName( this.driver );
				ds.setUsername(usr);
		        ds.setPassword(pwd);
		        ds.setUrl(url + this.addUrl);
		        // This property depends on Configuration.DB_IMPLEMENTATION, not on the dbType this
		        // manager was built with.
		        if( "DB2".equals(Configuration.DB_IMPLEMENTATION) ){
			        ds.addConnectionProperty("allowNextOnExhaustedResultSet", "1"); // when a statement produce more than one ResultSet but you just fetch one
		        }
		        
				ds.setMaxActive(this.maxNumberOfConnections);
				ds.setMaxIdle(this.maxIdleConnections);
				ds.setMinIdle(this.minNumberOfConnections);
				// Initial size equals min idle. With 5, five connections open on the first
				// getConnection.
				ds.setInitialSize(this.minNumberOfConnections);
				ds.setMaxWait( this.maxWaitTimeMilisec );
				
				// Every TIME_BETWEEN_EVICTION_RUNS ms, the evictor checks up to textPerEviction
				// idle connections. It closes those idle longer than DB_CONN_RENEW_TIME.
				ds.setTimeBetweenEvictionRunsMillis(Configuration.TIME_BETWEEN_EVICTION_RUNS);
				ds.setMinEvictableIdleTimeMillis(Configuration.DB_CONN_RENEW_TIME);
				ds.setNumTestsPerEvictionRun(this.textPerEviction);
				// Connections come out in manual commit mode, matching what DBConnection sets.
				ds.setDefaultAutoCommit(false);
		        this.cpds = ds;
			}
			}
			return new DBC3P0Connection(this.cpds.getConnection(), this.managerId, url, usr, pwd);
		} catch (SQLException e) {
			e.printStackTrace();
			// Logged with the manager id before rethrowing, so the failing pool can be identified.
			Log.error(this.managerId + " -- " + e.getMessage());
			throw new DAOException(e);
		}
	}
	
	public DBConnection getConnection(String usr, String pwd, String url, int minConnections, int maxConnections)
		throws DAOException {
	
		try {
			synchronized (this) {
			if (this.cpds == null){
				BasicDataSource ds = new BasicDataSource();
				
				ds.setDriverClassName( this.driver );
				ds.setUsername(usr);
		        ds.setPassword(pwd);
		        ds.setUrl(url + this.addUrl);
		        if( "DB2".equals(Configuration.DB_IMPLEMENTATION) ){
			        ds.addConnectionProperty("allowNextOnExhaustedResultSet", "1"); // when a statement produce more than one ResultSet but you just fetch one
		        }
		        
				ds.setMaxActive(maxConnections);
				ds.setMaxIdle(this.maxIdleConnections);
				ds.setMinIdle(minConnections);
				ds.setInitialSize(minConnections);
				ds.setMaxWait(this.maxWaitTimeMilisec);
				
				ds.setTimeBetweenEvictionRunsMillis(Configuration.TIME_BETWEEN_EVICTION_RUNS);
				ds.setMinEvictableIdleTimeMillis(Configuration.DB_CONN_RENEW_TIME);
				// Here tests per eviction run come from minConnections, not textPerEviction.
				ds.setNumTestsPerEvictionRun(minConnections);
				ds.setDefaultAutoCommit(false);
		        this.cpds = ds;
			}
			}
			return new DBC3P0Connection(this.cpds.getConnection(), managerId, url, usr, pwd);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.error(this.managerId + " -- " + e.getMessage());
			throw new DAOException(e);
		}
	}

	public DBConnection getConnection(String usr, String pwd, String url, int minConnections, int maxConnections, int maxIdle, int maxWait)
	throws DAOException {
	
		try {
			synchronized (this) {
			if (this.cpds == null){
				BasicDataSource ds = new BasicDataSource();
				
				ds.setDriverClassName( this.driver );
				ds.setUsername(usr);
		        ds.setPassword(pwd);
		        ds.setUrl(url + this.addUrl);
		        if( "DB2".equals(Configuration.DB_IMPLEMENTATION) ){
			        ds.addConnectionProperty("allowNextOnExhaustedResultSet", "1"); // when a statement produce more than one ResultSet but you just fetch one
		        }
		        
				ds.setMaxActive(maxConnections);
				ds.setMaxIdle(maxIdle);
				ds.setMinIdle(minConnections);
				ds.setInitialSize(minConnections);
				// maxWait is in milliseconds; -1 makes a borrower wait indefinitely for a free
				// connection.
				ds.setMaxWait(maxWait);
				
				ds.setTimeBetweenEvictionRunsMillis(Configuration.TIME_BETWEEN_EVICTION_RUNS);
				ds.setMinEvictableIdleTimeMillis(Configuration.DB_CONN_RENEW_TIME);
				ds.setNumTestsPerEvictionRun(minConnections);
				ds.setDefaultAutoCommit(false);
		        this.cpds = ds;
			}
			}
			return new DBC3P0Connection(this.cpds.getConnection(), managerId, url, usr, pwd);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.error(this.managerId + " -- " + e.getMessage());
			throw new DAOException(e);
		}
	}
	
	/** Returns a DBConnection to the pool
	 * @param conn the DBConnection to return
	 * @throws DAOException
	 */
	public void returnConnection(DBConnection conn) throws DAOException {
		try {
			((ConnectionWrapper)conn.getDBConnection()).closeReal();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	public void returnConnection(DBConnection conn, String poolName) throws DAOException {
		try {
			// A null poolName uses the plain closeReal.
			if (poolName == null)
				((ConnectionWrapper)conn.getDBConnection()).closeReal();
			else
				((ConnectionWrapper)conn.getDBConnection()).closeReal(poolName);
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
		// Not tracked, so this always returns 0. DBConnViewer reads live counts from cpds.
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
		return this.managerId;
	}

	/**
	 * @param managerId the managerId to set
	 */
	void setManagerId(String managerId) {
		this.managerId = managerId;
	}
	
	public String getDBType() {
		// Returns the driver class name, not the dbType.
		return this.driver;
	}

}
