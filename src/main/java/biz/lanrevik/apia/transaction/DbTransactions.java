/*
 * Thin facade over two connection layers. The instance methods work on DBConnection through
 * DBManagerUtil, while the static *Simple methods and openSimpleConnection work on plain JDBC
 * Connections through DbConnectionManager. Where a method catches a library exception, it rethrows
 * it as ApiaException, so callers deal with one type. A connection should be committed or rolled
 * back and closed through the same layer that opened it.
 */
package biz.lanrevik.apia.transaction;

import biz.lanrevik.apia.exception.ApiaException;
import biz.lanrevik.sdk.db.DbConnectionManager;
import biz.lanrevik.sdk.db.DbConnectionManagerException;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.sql.Connection;

public final class DbTransactions {
	
	private static DbTransactions instance=null;
	
    private DbTransactions(){
    }
    
    /**
     * Created on the first call; the object has no fields, so all callers share one stateless
     * instance.
     */
    public static DbTransactions getInstance(){
    	if (instance==null){
    		instance = new DbTransactions();
    	}
    	return instance;
    }
	
	
	public DBConnection openApiaConnection() throws ApiaException {
		try {
			return DBManagerUtil.getApiaConnection();
		} catch (DogmaException e) {
			throw new ApiaException(e);
		}
	}

	/**
	 * Gets its connection through the same DBManagerUtil call as openApiaConnection.
	 */
	public DBConnection openApiaConnectionFor(UserData data) throws ApiaException {
		try {
			return DBManagerUtil.getApiaConnection();
		} catch (DogmaException e) {
			throw new ApiaException(e);
		}
	}

	public void commit(DBConnection connection) throws ApiaException {
		try {
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			throw new ApiaException(e);
		}
	}

	public static void commitSimple(Connection connection) throws ApiaException{
		try {
			DbConnectionManager.doCommitSimple(connection);
		} catch (DbConnectionManagerException e) {
			throw new ApiaException(e);
		}
	}

	
	public void rollback(DBConnection connection) throws ApiaException {
		try {
			DBManagerUtil.rollback(connection);
		} catch (DogmaException e) {
			throw new ApiaException(e);
		}
	}

	public static void rollbackSimple(Connection connection) throws ApiaException {
		try {
			DbConnectionManager.doRollbackSimple(connection);
		} catch (DbConnectionManagerException e) {
			throw new ApiaException(e);
		}
	}

	/**
	 * close and closeAll catch nothing, so anything thrown comes straight from
	 * DBManagerUtil.close.
	 */
	public void close(DBConnection connection) throws ApiaException {
		DBManagerUtil.close(connection);
	}
	
	/**
	 * The whole varargs array goes to DBManagerUtil.close in a single call.
	 */
	public void closeAll(DBConnection... connections) throws ApiaException {
		DBManagerUtil.close(connections);
	}

	public static void closeAllSimple(Connection... connections) throws ApiaException {
		try {
			DbConnectionManager.doCloseSimple(connections);
		} catch (DbConnectionManagerException e) {
			throw new ApiaException(e);
		}
	}
	
	
	/**
	 * @throws ApiaException
	 */
	public static Connection openSimpleConnection(String driver,String url, String login,String pass) throws ApiaException {
		// Opens a standalone JDBC connection from a driver class name, URL and credentials. The
		// caller owns it and ends it with commitSimple or rollbackSimple, then closeAllSimple.
		try {
			return DbConnectionManager.getSimpleConnection(driver,url, login, pass);
		} catch (DbConnectionManagerException e) {
			throw new ApiaException(e);
		}
	}
	
}
