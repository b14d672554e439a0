/*
 * Keeps rows of remote application records in step with RemoteApplicationVo objects, using SQL
 * text loaded from a resource bundle. A caller sets a sync type on the value object and calls
 * synchronizeDB. It routes to insert, upsert, update, update-if-changed, physical delete or
 * logical delete, then resets the sync type to 0. Inserts and updates stamp the object with the
 * user, status 0 and the current date before binding. Every write then calls insertLog, which may
 * add an audit row tagged I, U or D. All statements run on the caller's DBConnection, and SQL
 * errors surface as DAOException carrying the statement text.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.RemoteApplicationVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * This class manages insert, delete and updates a RemoteApplicationVo entity in the database.
 * @see com.talvalor.vo.RemoteApplicationVo
 */
public abstract class AbstractRemoteApplicationDAO extends	ConnectionDAO {

	/**
	 * Static fields initialize in textual order, so the bundle must stay above the constants that
	 * read from it; placed below them it would still be null when they load.
	 */
	private static I18N bundle = new I18N("com.talvalor.dao.gen.RemoteApplicationDAO");

	protected final static String SQL_CREATE = bundle.getString("SQL_CREATE");
	protected final static String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
	protected final static String SQL_UPDATE = bundle.getString("SQL_UPDATE");
	/**
	 * Reads the bundle key SQL_REMOVE, so the constant name and the key differ.
	 */
	protected final static String SQL_DELETE = bundle.getString("SQL_REMOVE");
	/**
	 * Holds the same statement text as SQL_UPDATE, so deleteLogically binds the same ten
	 * parameters in the same order as updateRemoteApplication.
	 */
	protected final static String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
	/**
	 * Used by updateIfChanged as a query that returns a row only when a stored row matches the
	 * object's current values.
	 */
	protected final static String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
	protected final static String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

/********************* SynchronizeDB ***************************/
	
	/**
	* This method chooses the correct method(insert, update, upsert, delete)
	* @param connection DB connection
	* @param remoteApplicationVo Vo to manage
	* @param aUser    User 
	* @throws DAOException if a DAO error occurs 
	*/
	
	public void synchronizeDB(DBConnection connection, RemoteApplicationVo remoteApplicationVo, String aUser)throws DAOException {
		// Codes 1 to 4 pick insert, upsert, update and update-if-changed.
		if(remoteApplicationVo.getEntitySyncType()==1)
			insertRemoteApplication(connection, remoteApplicationVo, aUser);
		else if(remoteApplicationVo.getEntitySyncType()==2)
			upsertRemoteApplication(connection, remoteApplicationVo,aUser);
		else if(remoteApplicationVo.getEntitySyncType()==3)
			updateRemoteApplication(connection, remoteApplicationVo,aUser);
		else if(remoteApplicationVo.getEntitySyncType()==4)
			updateIfChanged(connection, remoteApplicationVo,aUser);

		// A second chain handles codes 5 (physical delete) and 6 (logical delete). Both chains
		// test the same value, so at most one action runs, and any other code, such as 0, makes no
		// database call.
		if(remoteApplicationVo.getEntitySyncType()==5)
			deleteRemoteApplication(connection, remoteApplicationVo,aUser);
		else if(remoteApplicationVo.getEntitySyncType()==6)
			deleteLogically(connection, remoteApplicationVo,aUser);
		// Resetting to 0 makes a repeated call do nothing until a new sync type is set. If the
		// chosen action throws, this line is skipped and the sync type stays, so a retry repeats
		// the same action.
		remoteApplicationVo.setEntitySyncType(0);
	}
	
/********************* Insert methods ***************************/
	
/**
 * This method makes an insert into the database.
 * @param connection DB connection
 * @param remoteApplicationVo Vo manage
 * @param aUser User
 * @throws DAOException if a DAO error occurs 
 */
	
	private void insertRemoteApplication(DBConnection connection, RemoteApplicationVo remoteApplicationVo, String aUser) throws DAOException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);
			
			// Any id the caller set is overwritten with a fresh one from ObjectIDGenerator for the
			// key "RemoteApplicationVo", and the object keeps it, so callers can read the new id
			// afterwards.
			remoteApplicationVo.setRemAppId(ObjectIDGenerator.getObjectId("RemoteApplicationVo"));
			// If the generator yields null, the id column is bound as SQL NULL instead of
			// throwing.
			if(remoteApplicationVo.getRemAppId() != null){
				preparedStatement.setInt(1, remoteApplicationVo.getRemAppId().intValue());
			} else {
				preparedStatement.setNull(1, Types.INTEGER);
			}
			preparedStatement.setString(2, remoteApplicationVo.getRemAppNameCode());
			preparedStatement.setString(3, remoteApplicationVo.getRemAppIpHost());
			if(remoteApplicationVo.getRemAppPortHost() != null){
				preparedStatement.setInt(4, remoteApplicationVo.getRemAppPortHost().intValue());
			} else {
				preparedStatement.setNull(4, Types.INTEGER);
			}
			if(remoteApplicationVo.getRemAppIsApia() != null){
				preparedStatement.setInt(5, remoteApplicationVo.getRemAppIsApia().intValue());
			} else {
				preparedStatement.setNull(5, Types.INTEGER);
			}
			preparedStatement.setString(6, remoteApplicationVo.getRemAppCtxHost());
			preparedStatement.setString(7, remoteApplicationVo.getRemAppCertificate());
			// User, status 0 and date are written into the object itself before binding, so after
			// the call the object mirrors the row just stored.
			remoteApplicationVo.setRegUser(aUser);
			preparedStatement.setString(8, remoteApplicationVo.getRegUser());
			remoteApplicationVo.setRegStatus(new Integer(0));
			preparedStatement.setInt(9, remoteApplicationVo.getRegStatus().intValue());
			remoteApplicationVo.setRegDate(new Date());
			// A Timestamp built from the milliseconds keeps the time of day, which a java.sql.Date
			// would drop.
			preparedStatement.setTimestamp(10, new java.sql.Timestamp(remoteApplicationVo.getRegDate().getTime()));
			
			preparedStatement.execute();
			
			// Logging runs after execute, on the same connection, so the audit row carries the
			// generated id and the stamped values. A logging failure still throws, even though the
			// insert has already executed.
			insertLog(connection, remoteApplicationVo, aUser, "I");
			
		} catch (SQLException e) {
			// The exception carries the bound statement's text when the statement was created,
			// otherwise the raw SQL.
			throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : SQL_CREATE);
		} finally {
			// A failure while closing throws its own DAOException, which replaces any exception
			// already leaving the try block.
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

/**
 * This methos makes an update(if necessary) or an insert.
 * @param connection DB connection
 * @param remoteApplicationVo Vo to manage
 * @param aUser User
 * @throws DAOException if a DAO error occurs 
 */
	
	private void upsertRemoteApplication(DBConnection connection, RemoteApplicationVo remoteApplicationVo,String aUser) throws DAOException {
		// With a null id the lookup binds SQL NULL.
		RemoteApplicationVo actualRemoteApplicationVo = getRemoteApplicationVo(connection,remoteApplicationVo.getRemAppId());
		// No stored row means an insert, which replaces the id with a generated one; an object
		// with id 42 that is not found is stored under a new id, not 42. Otherwise an update runs
		// when isSame reports a difference or the stored row has status 1, the value
		// deleteLogically writes. Because an update writes status 0, re-syncing a logically
		// deleted entry restores it. An identical active row causes no write and no log.
		if(actualRemoteApplicationVo==null){
			insertRemoteApplication(connection, remoteApplicationVo,aUser);
		}
		else if( !actualRemoteApplicationVo.isSame(remoteApplicationVo) || actualRemoteApplicationVo.getRegStatus().intValue()==1)
			updateRemoteApplication(connection, remoteApplicationVo,aUser);
	}

	/**
	 * Writes one audit row with the object's values, the acting user, a timestamp and an operation
	 * code.
	 */
	protected void insertLog(DBConnection connection, RemoteApplicationVo remoteApplicationVo, String aUser, String remAppOperation) throws DAOException {
		// Logging is switched globally by Parameters.mustLog; when off, the method returns without
		// touching the database.
		if (!Parameters.mustLog()) {
			return;
		}
		
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);
			
			if(remoteApplicationVo.getRemAppId() != null){
				preparedStatement.setInt(1, remoteApplicationVo.getRemAppId().intValue());
			} else {
				preparedStatement.setNull(1, Types.INTEGER);
			}
			preparedStatement.setString(2, remoteApplicationVo.getRemAppNameCode());
			preparedStatement.setString(3, remoteApplicationVo.getRemAppIpHost());
			if(remoteApplicationVo.getRemAppPortHost() != null){
				preparedStatement.setInt(4, remoteApplicationVo.getRemAppPortHost().intValue());
			} else {
				preparedStatement.setNull(4, Types.INTEGER);
			}
			if(remoteApplicationVo.getRemAppIsApia() != null){
				preparedStatement.setInt(5, remoteApplicationVo.getRemAppIsApia().intValue());
			} else {
				preparedStatement.setNull(5, Types.INTEGER);
			}
			preparedStatement.setString(6, remoteApplicationVo.getRemAppCtxHost());
			preparedStatement.setString(7, remoteApplicationVo.getRemAppCertificate());
			// The user comes from the parameter, not from the object's regUser.
			preparedStatement.setString(8, aUser);
			// A null status is logged as 0 rather than SQL NULL.
			if(remoteApplicationVo.getRegStatus() != null){
				preparedStatement.setInt(9, remoteApplicationVo.getRegStatus().intValue());
			} else {
				preparedStatement.setInt(9, 0);
			}
			// The log time is read from the clock here, apart from the object's regDate, so the
			// two can differ by the time the main statement took.
			preparedStatement.setTimestamp(10, new java.sql.Timestamp(new java.util.Date().getTime()));
			// Callers pass "I" for insert, "U" for update and "D" for both kinds of delete.
			preparedStatement.setString(11, remAppOperation);
			
			preparedStatement.execute();
			
		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : SQL_CREATE_LOG);
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	
/********************* Update methods ***************************/
	
/**
 * This method updates an object in the database.
 * @param connection DB connection
 * @param remoteApplicationVo Vo manage
 * @param aUser User 
 * @throws DAOException if a DAO error occurs 
 */
	
	private void updateRemoteApplication(DBConnection connection, RemoteApplicationVo remoteApplicationVo, String aUser) throws DAOException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);
			
			// The nine column values bind at positions 1 to 9, and the id binds last at position
			// 10.
			preparedStatement.setString(1, remoteApplicationVo.getRemAppNameCode());
			preparedStatement.setString(2, remoteApplicationVo.getRemAppIpHost());
			if(remoteApplicationVo.getRemAppPortHost() != null){
				preparedStatement.setInt(3, remoteApplicationVo.getRemAppPortHost().intValue());
			} else {
				preparedStatement.setNull(3, Types.INTEGER);
			}
			if(remoteApplicationVo.getRemAppIsApia() != null){
				preparedStatement.setInt(4, remoteApplicationVo.getRemAppIsApia().intValue());
			} else {
				preparedStatement.setNull(4, Types.INTEGER);
			}
			preparedStatement.setString(5, remoteApplicationVo.getRemAppCtxHost());
			preparedStatement.setString(6, remoteApplicationVo.getRemAppCertificate());
			// Every update overwrites user, status and date on the object and in the row. Setting
			// status 0 also clears a logical delete.
			remoteApplicationVo.setRegUser(aUser);
			preparedStatement.setString(7, remoteApplicationVo.getRegUser());
			remoteApplicationVo.setRegStatus(new Integer(0));
			preparedStatement.setInt(8, remoteApplicationVo.getRegStatus().intValue());
			remoteApplicationVo.setRegDate(new Date());
			preparedStatement.setTimestamp(9, new java.sql.Timestamp(remoteApplicationVo.getRegDate().getTime()));
			if(remoteApplicationVo.getRemAppId() != null){
				preparedStatement.setInt(10, remoteApplicationVo.getRemAppId().intValue());
			} else {
				preparedStatement.setNull(10, Types.INTEGER);
			}
			
			preparedStatement.execute();
			
			// Logged as "U"; updateIfChanged and upsertRemoteApplication reach the log through
			// this call.
			insertLog(connection, remoteApplicationVo, aUser, "U");
			
		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : SQL_UPDATE);
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
/**
 * This method updates only if entity has been changed
 * @param connection DB connection
 * @param remoteApplicationVo Vo to manage
 * @param aUser User
 * @throws DAOException if a DAO error occurs 
 */
	
	private void updateIfChanged(DBConnection connection, RemoteApplicationVo remoteApplicationVo,String aUser) throws DAOException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);
			
			// The comparison query binds the id, the six value fields and the status, in the same
			// order as the insert minus user and date.
			if(remoteApplicationVo.getRemAppId() != null){
				preparedStatement.setInt(1, remoteApplicationVo.getRemAppId().intValue());
			} else {
				preparedStatement.setNull(1, Types.INTEGER);
			}
			preparedStatement.setString(2, remoteApplicationVo.getRemAppNameCode());
			preparedStatement.setString(3, remoteApplicationVo.getRemAppIpHost());
			if(remoteApplicationVo.getRemAppPortHost() != null){
				preparedStatement.setInt(4, remoteApplicationVo.getRemAppPortHost().intValue());
			} else {
				preparedStatement.setNull(4, Types.INTEGER);
			}
			if(remoteApplicationVo.getRemAppIsApia() != null){
				preparedStatement.setInt(5, remoteApplicationVo.getRemAppIsApia().intValue());
			} else {
				preparedStatement.setNull(5, Types.INTEGER);
			}
			preparedStatement.setString(6, remoteApplicationVo.getRemAppCtxHost());
			preparedStatement.setString(7, remoteApplicationVo.getRemAppCertificate());
			// A null status is bound as SQL NULL here, whereas insertLog writes 0 for the same
			// case.
			if(remoteApplicationVo.getRegStatus() != null){
				preparedStatement.setInt(8, remoteApplicationVo.getRegStatus().intValue());
			} else {
				preparedStatement.setNull(8, Types.INTEGER);
			}
			
			resultSet = preparedStatement.executeQuery();
			
			// A returned row means the stored row already matches, so nothing is written or
			// logged. Otherwise a full update runs. For example, stored port 8080 against 8081 in
			// the object yields no row, and the update follows.
			if(resultSet.next())
				//No se hace nada
				;
			else
				updateRemoteApplication(connection, remoteApplicationVo, aUser);
		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : SQL_UPDATE_CMP);
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

/********************* Delete methods ***************************/
	
/**
 * This method deletes an object from database.
 * @param connection DB Connection
 * @param remoteApplicationVo Vo to manage
 * @param aUser User
 * @throws DAOException if a DAO error occurs 
 */
	
	private void deleteRemoteApplication(DBConnection connection, RemoteApplicationVo remoteApplicationVo, String aUser) throws DAOException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);
			
			// The row is removed by id alone; the other fields of the object are not bound.
			if(remoteApplicationVo.getRemAppId() != null){
				preparedStatement.setInt(1, remoteApplicationVo.getRemAppId().intValue());
			} else {
				preparedStatement.setNull(1, Types.INTEGER);
			}
			
			preparedStatement.execute();
			
			// The audit row is built from the object still in memory, so it keeps the removed
			// entry's values as the object held them.
			insertLog(connection, remoteApplicationVo, aUser, "D");
			
		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : SQL_DELETE);
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
/**
 * This method only updates RegStatus to 1 (deleted)
 * @param connection DB Connection
 * @param remoteApplicationVo Vo manage
 * @param aUser User
 * @throws DAOException if a DAO error occurs 
 */
	
	private void deleteLogically(DBConnection connection, RemoteApplicationVo remoteApplicationVo,String aUser) throws DAOException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			
			// Binds the same layout as updateRemoteApplication, but the object itself is left
			// unchanged.
			preparedStatement.setString(1, remoteApplicationVo.getRemAppNameCode());
			preparedStatement.setString(2, remoteApplicationVo.getRemAppIpHost());
			if(remoteApplicationVo.getRemAppPortHost() != null){
				preparedStatement.setInt(3, remoteApplicationVo.getRemAppPortHost().intValue());
			} else {
				preparedStatement.setNull(3, Types.INTEGER);
			}
			if(remoteApplicationVo.getRemAppIsApia() != null){
				preparedStatement.setInt(4, remoteApplicationVo.getRemAppIsApia().intValue());
			} else {
				preparedStatement.setNull(4, Types.INTEGER);
			}
			preparedStatement.setString(5, remoteApplicationVo.getRemAppCtxHost());
			preparedStatement.setString(6, remoteApplicationVo.getRemAppCertificate());
			// The user is bound from the parameter; the object's regUser is not updated.
			preparedStatement.setString(7, aUser);
			// Status 1 marks the row deleted; upsertRemoteApplication treats a stored 1 as needing
			// an update.
			preparedStatement.setInt(8, 1);
			preparedStatement.setTimestamp(9, new java.sql.Timestamp(new java.util.Date().getTime()));
			if(remoteApplicationVo.getRemAppId() != null){
				preparedStatement.setInt(10, remoteApplicationVo.getRemAppId().intValue());
			} else {
				preparedStatement.setNull(10, Types.INTEGER);
			}
			
			preparedStatement.execute();
			
			// The audit row takes its status from the object, which this method does not set to 1,
			// so it logs whatever status the object already held.
			insertLog(connection, remoteApplicationVo, aUser, "D");
			
		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : SQL_DELETE_LOGICAL);
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

/********************* Find methods ***************************/
	
	public RemoteApplicationVo getRemoteApplicationVo(DBConnection connection, Integer aRemAppIdAuto) throws DAOException {
		// Stays null when no row matches, which is how upsertRemoteApplication detects a missing
		// entry.
		RemoteApplicationVo vo = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
			if(aRemAppIdAuto != null){
				preparedStatement.setInt(1, aRemAppIdAuto.intValue());
			} else {
				preparedStatement.setNull(1, Types.INTEGER);
			}
			resultSet = preparedStatement.executeQuery();
			
			// Only the first row is read; any further rows are ignored.
			if (resultSet.next()) {
				vo = createRemoteApplicationVo(connection, resultSet);
			}
		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

/*********************  Utilities methods   ***************************/

	/**
	* This method cretaes a RemoteApplicationVo object
	* @param connection DB connectioN
	* @param resultSet Resultset que se recibe desde la DB
	* @throws DAOException if a DAO error occurs 
	* @return RemoteApplicationVo object
	*/
	protected RemoteApplicationVo createRemoteApplicationVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
		// Builds a new object from the current row; the connection argument is not read here.
		RemoteApplicationVo vo = new RemoteApplicationVo();
		// getInt returns 0 for SQL NULL, so getString is checked first. A NULL port therefore
		// stays null in the object instead of becoming 0.
		if(resultSet.getString("REM_APP_ID_AUTO")!=null)
			vo.setRemAppId(new Integer(resultSet.getInt("REM_APP_ID_AUTO")));
		vo.setRemAppNameCode(resultSet.getString("REM_APP_NAME_CODE"));
		vo.setRemAppIpHost(resultSet.getString("REM_APP_IP_HOST"));
		if(resultSet.getString("REM_APP_PORT_HOST")!=null)
			vo.setRemAppPortHost(new Integer(resultSet.getInt("REM_APP_PORT_HOST")));
		if(resultSet.getString("REM_APP_IS_APIA")!=null)
			vo.setRemAppIsApia(new Integer(resultSet.getInt("REM_APP_IS_APIA")));
		vo.setRemAppCtxHost(resultSet.getString("REM_APP_CTX_HOST"));
		vo.setRemAppCertificate(resultSet.getString("REM_APP_CERTIFICATE"));
		vo.setRegUser(resultSet.getString("REG_USER"));
		if(resultSet.getString("REG_STATUS")!=null)
			vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		// getTimestamp already returns null for SQL NULL, so no check is needed.
		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
		return vo;
	}
	
	/**
	* This method creates a RemoteApplicationVo object
	* @param resultSet Resultset que se recibe desde la base de datos
	* @param aRemoteApplicationVo RemoteApplication object
	* @throws DAOException if a DAO error occurs 
	*/
	protected void createRemoteApplicationVo(ResultSet resultSet,RemoteApplicationVo aRemoteApplicationVo) throws DAOException, SQLException {
		// Fills an existing object from the current row. When an integer column is NULL its setter
		// is skipped and the old value stays. String and date fields are always overwritten,
		// possibly with null.
		if(resultSet.getString("REM_APP_ID_AUTO")!=null)
			aRemoteApplicationVo.setRemAppId(new Integer(resultSet.getInt("REM_APP_ID_AUTO")));
		aRemoteApplicationVo.setRemAppNameCode(resultSet.getString("REM_APP_NAME_CODE"));
		aRemoteApplicationVo.setRemAppIpHost(resultSet.getString("REM_APP_IP_HOST"));
		if(resultSet.getString("REM_APP_PORT_HOST")!=null)
			aRemoteApplicationVo.setRemAppPortHost(new Integer(resultSet.getInt("REM_APP_PORT_HOST")));
		if(resultSet.getString("REM_APP_IS_APIA")!=null)
			aRemoteApplicationVo.setRemAppIsApia(new Integer(resultSet.getInt("REM_APP_IS_APIA")));
		aRemoteApplicationVo.setRemAppCtxHost(resultSet.getString("REM_APP_CTX_HOST"));
		aRemoteApplicationVo.setRemAppCertificate(resultSet.getString("REM_APP_CERTIFICATE"));
		aRemoteApplicationVo.setRegUser(resultSet.getString("REG_USER"));
		if(resultSet.getString("REG_STATUS")!=null)
			aRemoteApplicationVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		aRemoteApplicationVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	}
}
