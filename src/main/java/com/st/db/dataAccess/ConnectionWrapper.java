/*
 * Wraps a JDBC Connection and forwards nearly every call to it, adding three things. While the
 * unCommiteable flag is set, commit(), rollback(), setAutoCommit() and close() do nothing, and
 * closeReal() closes regardless of the flag. At construction it asks the database for its session
 * or process id, which then prefixes toString() and so every connection log line. When the debug
 * log level is on, the one-argument prepareStatement and prepareCall build their statements
 * through StatementFactory instead of the driver.
 */
package com.st.db.dataAccess;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.microsoft.sqlserver.jdbc.SQLServerConnection;
import com.st.util.log.Log;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import oracle.jdbc.OracleConnection;

public class ConnectionWrapper implements Connection{
	/**
	 * The delegate every Connection method forwards to; it may itself be a ConnectionWrapper,
	 * which getConName() follows.
	 */
	private Connection realConnection=null;
	/**
	 * When true, commit(), rollback(), setAutoCommit() and close() become silent no-ops;
	 * rollback(Savepoint) and both closeReal() variants still reach the delegate.
	 */
	private boolean unCommiteable=false;
	private String poolName;
	/**
	 * Milliseconds at construction; close logs report the lifetime as now minus this value.
	 */
	private long creationTime;
	/**
	 * Database-side session id, null until fetched or when fetching failed; toString() uses it as
	 * a prefix.
	 */
	private String processId=null;
	private boolean commitRollbackRequired=false;
		

	/**
	 * For a nested wrapper it recurses, so the name comes from the toString() of the innermost
	 * non-wrapper connection.
	 */
	public String getConName() {
		if(realConnection instanceof SQLServerConnection)
			return ((SQLServerConnection)realConnection).toString();
		else if(realConnection instanceof OracleConnection)
			return ((OracleConnection)realConnection).toString();
		else if(realConnection  instanceof ConnectionWrapper)
			return((ConnectionWrapper)realConnection).getConName();
		return realConnection.toString();
		
	}
	
	public ConnectionWrapper(Connection con, String poolName) throws SQLException {
		this.realConnection=con;
		this.creationTime=System.currentTimeMillis();
		this.poolName = poolName;

		// The BI pool returns here, so its wrappers have no process id and log no "Retrieve from
		// pool" line.
		if (DBAdmin.BI_MANAGER_ID.equals(poolName)) return;
		try {
			if (!Configuration.SERVER_MODE) {
				// The pool's type is matched by case-insensitive substring. getDBManager may
				// create and register a manager if none exists yet, and it is called again for
				// each of the three checks. Any exception, including the DAOException thrown once
				// DBAdmin is inactive, lands in the catch below and does not stop construction.
				if (DBAdmin.getDBManager(poolName).getDBType().toLowerCase().indexOf("sqlserver") > -1) {
					Statement stm = realConnection.createStatement();
					// SQL Server reports the current session id through @@SPID.
					ResultSet rs =stm.executeQuery("select @@SPID");
					if (rs.next())
						processId = rs.getString(1);
					rs.close();
					stm.close();
				}
				if (DBAdmin.getDBManager(poolName).getDBType().toLowerCase().indexOf("oracle") > -1) {
					Statement stm = realConnection.createStatement();
					// Oracle gives the session's audit id through SYS_CONTEXT on DUAL.
					ResultSet rs =stm.executeQuery("SELECT SYS_CONTEXT ('USERENV' ,'SESSIONID') FROM DUAL");
					if (rs.next())
						processId = rs.getString(1);
					rs.close();
					stm.close();
				}
				if (DBAdmin.getDBManager(poolName).getDBType().toLowerCase().indexOf("postgres") > -1) {
					Statement stm = realConnection.createStatement();
					// PostgreSQL gives the pid of the server process that serves this connection.
					ResultSet rs =stm.executeQuery("SELECT pg_backend_pid()");
					if (rs.next())
						processId = rs.getString(1);
					rs.close();
					stm.close();
				}
			}
		}
		catch (Exception e) {
			// processId stays null here, so toString() falls back to the plain object text.
			Log.warning("COULD NOT RETRIEVE DATABASE PROCESS ID");
		}

		Log.debug("[CONNECTION] ["+this.toString()+"] ["+poolName+"] Retrieve from pool");
	}


	/**
	 * With processId "57" this yields "57 - com.st.db.dataAccess.ConnectionWrapper@1b6d3586",
	 * where the second part is Object.toString() (class name and hash).
	 */
	public String toString() {
		if (processId!=null)
			return processId+" - "+super.toString();
		else
			return super.toString();
	}

	

	public Connection getReal() {
		return realConnection;
	}

	public Statement createStatement() throws SQLException {
		return realConnection.createStatement();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// Debug is on when DEBUG_LOG_LEVEL is unset or equals "DEBUG" in any case; "INFO", for
		// example, goes straight to the driver. The level is read on every call, so changing it
		// affects later statements without new connections.
		boolean debug = (Parameters.DEBUG_LOG_LEVEL==null||Parameters.DEBUG_LOG_LEVEL.equalsIgnoreCase("DEBUG"))?true:false;
		if (debug)
			return StatementFactory.getStatement(realConnection, sql, true);
		else
			return realConnection.prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		// Uses the same level test as prepareStatement(String); the overloads with extra arguments
		// always go straight to the driver.
		boolean debug = (Parameters.DEBUG_LOG_LEVEL==null||Parameters.DEBUG_LOG_LEVEL.equalsIgnoreCase("DEBUG"))?true:false;
		if (debug)
			return StatementFactory.getCallableStatement(realConnection, sql, true);
		else
			return realConnection.prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException {
		return realConnection.nativeSQL(sql);
	}

	/**
	 * While unCommiteable is set the mode change is dropped without error, so the delegate keeps
	 * its current autocommit setting.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		if(!isUnCommiteable())
			realConnection.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		return realConnection.getAutoCommit();
	}

	/**
	 * Returns normally without committing while unCommiteable is set; callers get no signal that
	 * nothing happened.
	 */
	public void commit() throws SQLException {
		if(!isUnCommiteable())
			realConnection.commit();
	}

	public void rollback() throws SQLException {
		if(!isUnCommiteable())
			realConnection.rollback();
	}

	/**
	 * While unCommiteable is set the delegate stays open and nothing is logged; closeReal() is the
	 * way to close it anyway.
	 */
	public void close() throws SQLException {
		if(!isUnCommiteable()){
			realConnection.close();
			Log.debug("[CONNECTION] ["+this.toString()+"] ["+poolName+"] Closed (Time: "+(System.currentTimeMillis()-creationTime)+")");
		}
	}
	
	/**
	 * Ignores unCommiteable, and the isClosed() check keeps it from closing or logging twice.
	 */
	public void closeReal() throws SQLException {
		if(!realConnection.isClosed()){
			realConnection.close();
			Log.debug("[CONNECTION] ["+this.toString()+"] ["+poolName+"] Closed (Time: "+(System.currentTimeMillis()-creationTime)+")");
		}
	}
	/**
	 * Same as closeReal(), but the log tag carries abstractClassName instead of the pool name.
	 */
	public void closeReal(String abstractClassName) throws SQLException {
		if(!realConnection.isClosed()){
			realConnection.close();
			Log.debug("[CONNECTION] ["+this.toString()+"] [ApiaAbstractClass-"+abstractClassName+"] Closed (Time: "+(System.currentTimeMillis()-creationTime)+")");
		}
	}

	public boolean isClosed() throws SQLException {
		return realConnection.isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return realConnection.getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		realConnection.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		return realConnection.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		realConnection.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		return realConnection.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		realConnection.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return realConnection.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return realConnection.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		realConnection.clearWarnings();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return realConnection.createStatement(resultSetType,resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return realConnection.prepareStatement(sql,resultSetType,resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return realConnection.prepareCall(sql,resultSetType,resultSetConcurrency);
	}

	public void setHoldability(int holdability) throws SQLException {
		realConnection.setHoldability(holdability);
	}

	public int getHoldability() throws SQLException {
		return realConnection.getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException {
		return realConnection.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return realConnection.setSavepoint(name);
	}

	/**
	 * Unlike rollback(), this is not blocked by unCommiteable.
	 */
	public void rollback(Savepoint savepoint) throws SQLException {
		realConnection.rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		realConnection.releaseSavepoint(savepoint);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return realConnection.createStatement(resultSetType,resultSetConcurrency,resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return realConnection.prepareStatement(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return realConnection.prepareCall(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return realConnection.prepareStatement(sql,autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return realConnection.prepareStatement(sql,columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return realConnection.prepareStatement(sql,columnNames);
	}

	public boolean isUnCommiteable() {
		return unCommiteable;
	}

	/**
	 * DBC3P0Connection clears this before its own commit, rollback and return to the pool, so
	 * those reach the database.
	 */
	public void setUnCommiteable(boolean unCommiteable) {
		this.unCommiteable = unCommiteable;

	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return realConnection.createArrayOf(typeName, elements);
	}

	public Blob createBlob() throws SQLException {
		return realConnection.createBlob();
	}

	public Clob createClob() throws SQLException {
		return realConnection.createClob();
	}

	public Struct createStruct(String typeName, Object[] attributes)throws SQLException {
		return realConnection.createStruct(typeName, attributes);
	}

	public Properties getClientInfo() throws SQLException {
		return realConnection.getClientInfo();
	}

	public String getClientInfo(String name) throws SQLException {
		return realConnection.getClientInfo(name);
	}

	public boolean isValid(int timeout) throws SQLException {
		return realConnection.isValid(timeout);
	}

	public NClob createNClob() throws SQLException {
		return realConnection.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return realConnection.createSQLXML();
	}

	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		realConnection.setClientInfo(properties);
	}

	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		realConnection.setClientInfo(name, value);
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		realConnection.setTypeMap(map);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return realConnection.isWrapperFor(iface);
	}

	/**
	 * Both this and isWrapperFor answer for the delegate, so asking for ConnectionWrapper itself
	 * does not return this object.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return realConnection.unwrap(iface);
	}

	public boolean isCommitRollbackRequired() {
		return commitRollbackRequired;
	}

	public void setCommitRollbackRequired(boolean commitBeforeClose) {
		this.commitRollbackRequired = commitBeforeClose;
	}

	@Override
	public void abort(Executor arg0) throws SQLException {
		realConnection.abort(arg0);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return realConnection.getNetworkTimeout();
	}

	@Override
	public String getSchema() throws SQLException {
		return realConnection.getSchema();
	}

	@Override
	public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException {
		realConnection.setNetworkTimeout(arg0,arg1);
	}

	@Override
	public void setSchema(String arg0) throws SQLException {
		realConnection.setSchema(arg0);
	}
	
/**
 * Looks the manager up on every call, which can create one. On any failure it prints to standard
 * output and returns an empty string instead of throwing.
 */
public String getDBType() {
		
		try {
			return DBAdmin.getDBManager(poolName).getDBType();
		} catch (Exception e) {
			System.out.println("ConnectionWrapper - getDBType() - Could not retrieve database type.");
			return "";
		}
	}

@Override
public Map<String, Class<?>> getTypeMap() throws SQLException {
	return realConnection.getTypeMap();
}
	
}
