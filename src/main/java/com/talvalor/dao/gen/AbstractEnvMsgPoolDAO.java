/*
 * Persists pool-membership rows, keyed by environment id, message id and pool id, through SQL text
 * read from a resource bundle when the class loads. Callers go through synchronizeDB, which picks
 * one private write path from the value object's sync type and then resets that type to 0. Each
 * write path binds the three keys (SQL NULL when absent), runs its statement on the session's
 * connection, closes it in a finally block and, except the completion check, appends an audit row
 * through insertLog. Reads go through getEnvMsgPoolVo, and the createEnvMsgPoolVo overloads map a
 * result row onto a value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvMsgPoolVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * This is the abstract base Data Access Object class.
 */
public abstract class AbstractEnvMsgPoolDAO extends ConnectionDAO {
	/**
	 * Resource bundle that supplies every SQL string below, so the statement text and its
	 * placeholder order live outside this class.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.EnvMsgPoolDAO");
	// Static strings for SQL statements that do not need to be constructed
	// dynamically.
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	/**
	 * The constant name and the bundle key differ here: the text comes from the SQL_REMOVE entry.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Reads the same bundle entry as SQL_UPDATE, so a logical delete runs the update statement
	 * with status 1 bound where updateRecord binds 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	// Log Statements
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Synchronization method for EnvMsgPoolDAO.
	 */
	public void synchronizeDB(DBConnection session, EnvMsgPoolVo valueObject, String userName) throws DAOException {
		// Sync types 1 to 4 pick insert, save, update or completion check; 5 and 6 are tested in a
		// second chain, but only one branch can match because the value is a single number.
		if (valueObject.getEntitySyncType() == 1) {
			insertRecord(session, valueObject, userName);
		} else if (valueObject.getEntitySyncType() == 2) {
			saveRecord(session, valueObject, userName);
		} else if (valueObject.getEntitySyncType() == 3) {
			updateRecord(session, valueObject, userName);
		} else if (valueObject.getEntitySyncType() == 4) {
			updateCompletedRecord(session, valueObject, userName);
		}
		if (valueObject.getEntitySyncType() == 5) {
			deleteRecord(session, valueObject, userName);
		} else if (valueObject.getEntitySyncType() == 6) {
			deleteRecordLogically(session, valueObject, userName);
		}
		// Any other value, such as 0 or 7, runs no SQL; the object is still reset to 0, so calling
		// again does nothing until a new type is set.
		valueObject.setEntitySyncType(0);
	}

	/**
	 * Inserts a EnvMsgPoolVo record.
	 */
	private void insertRecord(DBConnection session, EnvMsgPoolVo valueObject, String userName) throws DAOException {
		PreparedStatement insertStmt = null;
		try {
			insertStmt = StatementFactory.getStatement(getDBConnection(session), SQL_CREATE, true);
			if (valueObject.getEnvId() != null)
				insertStmt.setInt(1, valueObject.getEnvId());
			else
				insertStmt.setNull(1, Types.INTEGER);
			if (valueObject.getEnvMsgId() != null)
				insertStmt.setInt(2, valueObject.getEnvMsgId());
			else
				insertStmt.setNull(2, Types.INTEGER);
			if (valueObject.getPoolId() != null)
				insertStmt.setInt(3, valueObject.getPoolId());
			else
				insertStmt.setNull(3, Types.INTEGER);
			// The audit fields are written back onto the caller's object before binding, so after
			// the call it carries the user, status 0 and the insert time.
			valueObject.setRegUser(userName);
			insertStmt.setString(4, valueObject.getRegUser());
			valueObject.setRegStatus(0);
			insertStmt.setInt(5, valueObject.getRegStatus());
			valueObject.setRegDate(new java.util.Date());
			insertStmt.setTimestamp(6, new Timestamp(valueObject.getRegDate().getTime()));
			insertStmt.execute();
			insertLog(session, valueObject, userName, "I");
		} catch (SQLException e) {
			throw new DAOException(e, insertStmt.toString());
		} finally {
			try {
				insertStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}//end insertRecord(DBConnection session, EnvMsgPoolVo valueObject, String userName)

	/**
	 * Either inserts or updates a EnvMsgPoolVo record (depending on if a key
	 * already existed).
	 */
	private void saveRecord(DBConnection session, EnvMsgPoolVo valueObject, String userName) throws DAOException {
		//Check for existence of key.
		EnvMsgPoolVo temp = getEnvMsgPoolVo(session, valueObject.getEnvId(), valueObject.getEnvMsgId(), valueObject.getPoolId());
		// Exactly one existing row with the same three keys decides the path: none found means a
		// plain insert.
		if (temp == null)
			insertRecord(session, valueObject, userName);
		else {
			//Only update if the record was logically deleted.
			if (temp.getRegStatus().intValue() == 1)
				updateRecord(session, valueObject, userName);
		}
	}//end saveRecord(DBConnection session, EnvMsgPoolVo valueObject, String userName)

	/**
	 * Inserts a log entry for a EnvMsgPoolVo record.
	 */
	protected void insertLog(DBConnection session, EnvMsgPoolVo valueObject, String userName, String event)
			throws DAOException {
		// With logging turned off, no statement is prepared and the write paths behave as if the
		// log step were absent.
		if (!Parameters.mustLog()) {
			return;
		}
		PreparedStatement insertStmt = null;
		try {
			insertStmt = StatementFactory.getStatement(getDBConnection(session), SQL_CREATE_LOG, true);
			if (valueObject.getEnvId() != null)
				insertStmt.setInt(1, valueObject.getEnvId());
			else
				insertStmt.setNull(1, Types.INTEGER);
			if (valueObject.getEnvMsgId() != null)
				insertStmt.setInt(2, valueObject.getEnvMsgId());
			else
				insertStmt.setNull(2, Types.INTEGER);
			if (valueObject.getPoolId() != null)
				insertStmt.setInt(3, valueObject.getPoolId());
			else
				insertStmt.setNull(3, Types.INTEGER);
			// The user comes from the parameter, not the object, so deleteRecordLogically, which
			// does not stamp the object, still logs the right user.
			insertStmt.setString(4, userName);
			// A null status is logged as 0; the object's status is not changed here.
			if (valueObject.getRegStatus() != null)
				insertStmt.setInt(5, valueObject.getRegStatus());
			else
				insertStmt.setInt(5, 0);
			// A fresh timestamp is taken here, so the log time can differ slightly from the
			// REG_DATE written by the caller's statement.
			insertStmt.setTimestamp(6, new Timestamp(new java.util.Date().getTime()));
			insertStmt.setString(7, event);
			insertStmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, insertStmt.toString());
		} finally {
			try {
				insertStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}//end insertLog(DBConnection session, EnvMsgPoolVo valueObject, String userName, String event)

	/**
	 * Updates a EnvMsgPoolVo record.
	 */
	private void updateRecord(DBConnection session, EnvMsgPoolVo valueObject, String userName) throws DAOException {
		PreparedStatement updateStmt = null;
		try {
			// Parameters 1 to 3 set user, status and date, and 4 to 6 carry the keys, so the key
			// conditions follow the assignments in the SQL text.
			updateStmt = StatementFactory.getStatement(getDBConnection(session), SQL_UPDATE, true);
			valueObject.setRegUser(userName);
			updateStmt.setString(1, valueObject.getRegUser());
			// Status is forced to 0, which is how saveRecord revives a row whose status was 1.
			valueObject.setRegStatus(0);
			updateStmt.setInt(2, valueObject.getRegStatus());
			valueObject.setRegDate(new java.util.Date());
			updateStmt.setTimestamp(3, new Timestamp(valueObject.getRegDate().getTime()));
			if (valueObject.getEnvId() != null)
				updateStmt.setInt(4, valueObject.getEnvId());
			else
				updateStmt.setNull(4, Types.INTEGER);
			if (valueObject.getEnvMsgId() != null)
				updateStmt.setInt(5, valueObject.getEnvMsgId());
			else
				updateStmt.setNull(5, Types.INTEGER);
			if (valueObject.getPoolId() != null)
				updateStmt.setInt(6, valueObject.getPoolId());
			else
				updateStmt.setNull(6, Types.INTEGER);
			updateStmt.execute();
			insertLog(session, valueObject, userName, "U");
		} catch (SQLException e) {
			throw new DAOException(e, updateStmt.toString());
		} finally {
			try {
				updateStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}//end updateRecord(DBConnection session, EnvMsgPoolVo valueObject, String userName)

	/**
	 * Update complete a EnvMsgPoolVo record.
	 */
	private void updateCompletedRecord(DBConnection session, EnvMsgPoolVo valueObject, String userName)
			throws DAOException {
		// The cursor from executeQuery is read once to see whether any row matches; only the
		// statement is closed in the finally block.
		PreparedStatement updateCmpStmt = null;
		ResultSet cursor = null;
		try {
			updateCmpStmt = StatementFactory.getStatement(getDBConnection(session), SQL_UPDATE_CMP, true);
			if (valueObject.getEnvId() != null)
				updateCmpStmt.setInt(1, valueObject.getEnvId());
			else
				updateCmpStmt.setNull(1, Types.INTEGER);
			if (valueObject.getEnvMsgId() != null)
				updateCmpStmt.setInt(2, valueObject.getEnvMsgId());
			else
				updateCmpStmt.setNull(2, Types.INTEGER);
			if (valueObject.getPoolId() != null)
				updateCmpStmt.setInt(3, valueObject.getPoolId());
			else
				updateCmpStmt.setNull(3, Types.INTEGER);
			// Unlike the other key-based statements, this query also binds the object's own status
			// as a fourth parameter.
			if (valueObject.getRegStatus() != null)
				updateCmpStmt.setInt(4, valueObject.getRegStatus());
			else
				updateCmpStmt.setNull(4, Types.INTEGER);
			cursor = updateCmpStmt.executeQuery();
			// When no row matches, updateRecord still sets status 0, so whatever status the caller
			// put in the object is not the one written; for example a status of 2 that is not
			// found ends as a row with status 0.
			if (!cursor.next()) //there is no such state in the pool, must update
				updateRecord(session, valueObject, userName);
		} catch (SQLException e) {
			throw new DAOException(e, updateCmpStmt.toString());
		} finally {
			try {
				updateCmpStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}//end updateCompletedRecord(DBConnection session, EnvMsgPoolVo valueObject, String userName)

	/**
	 * Deletes a EnvMsgPoolVo object from the database.
	 */
	private void deleteRecord(DBConnection session, EnvMsgPoolVo valueObject, String userName) throws DAOException {
		PreparedStatement deleteStmt = null;
		try {
			// Removes the row outright by its three keys.
			deleteStmt = StatementFactory.getStatement(getDBConnection(session), SQL_DELETE, true);
			if (valueObject.getEnvId() != null)
				deleteStmt.setInt(1, valueObject.getEnvId());
			else
				deleteStmt.setNull(1, Types.INTEGER);
			if (valueObject.getEnvMsgId() != null)
				deleteStmt.setInt(2, valueObject.getEnvMsgId());
			else
				deleteStmt.setNull(2, Types.INTEGER);
			if (valueObject.getPoolId() != null)
				deleteStmt.setInt(3, valueObject.getPoolId());
			else
				deleteStmt.setNull(3, Types.INTEGER);
			deleteStmt.execute();
			// Logged with code D, the same code used for a logical delete; the logged status is
			// whatever the object holds.
			insertLog(session, valueObject, userName, "D");
		} catch (SQLException e) {
			throw new DAOException(e, deleteStmt.toString());
		} finally {
			try {
				deleteStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}//end deleteRecord(DBConnection session, EnvMsgPoolVo valueObject, String userName)

	/**
	 * Logically deletes a EnvMsgPoolVo object from the database.
	 */
	private void deleteRecordLogically(DBConnection session, EnvMsgPoolVo valueObject, String userName)
			throws DAOException {
		PreparedStatement deleteStmt = null;
		try {
			deleteStmt = StatementFactory.getStatement(getDBConnection(session), SQL_DELETE_LOGICAL, true);
			// Binds user, status 1 and the current time in the slots updateRecord uses, then the
			// keys in slots 4 to 6.
			deleteStmt.setString(1, userName);
			deleteStmt.setInt(2, 1);
			deleteStmt.setTimestamp(3, new Timestamp(new java.util.Date().getTime()));
			if (valueObject.getEnvId() != null)
				deleteStmt.setInt(4, valueObject.getEnvId());
			else
				deleteStmt.setNull(4, Types.INTEGER);
			if (valueObject.getEnvMsgId() != null)
				deleteStmt.setInt(5, valueObject.getEnvMsgId());
			else
				deleteStmt.setNull(5, Types.INTEGER);
			if (valueObject.getPoolId() != null)
				deleteStmt.setInt(6, valueObject.getPoolId());
			else
				deleteStmt.setNull(6, Types.INTEGER);
			deleteStmt.execute();
			// The object itself is not updated, so its status stays as before and that older
			// status is what insertLog records.
			insertLog(session, valueObject, userName, "D");
		} catch (SQLException e) {
			throw new DAOException(e, deleteStmt.toString());
		} finally {
			try {
				deleteStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}//end deleteRecordLogically(DBConnection session, EnvMsgPoolVo valueObject, String userName)

	/**
	 * Returns a matching EnvMsgPoolVo object, or null.
	 */
	public EnvMsgPoolVo getEnvMsgPoolVo(DBConnection session, Integer envId, Integer envMsgId, Integer poolId)
			throws DAOException {
		EnvMsgPoolVo searchObject = null;
		PreparedStatement selectStmt = null;
		ResultSet cursor = null;
		try {
			// A null key is bound as SQL NULL rather than skipped, so the query always has three
			// values.
			selectStmt = StatementFactory.getStatement(getDBConnection(session), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null)
				selectStmt.setInt(1, envId);
			else
				selectStmt.setNull(1, Types.INTEGER);
			if (envMsgId != null)
				selectStmt.setInt(2, envMsgId);
			else
				selectStmt.setNull(2, Types.INTEGER);
			if (poolId != null)
				selectStmt.setInt(3, poolId);
			else
				selectStmt.setNull(3, Types.INTEGER);
			cursor = selectStmt.executeQuery();
			// Only the first row is mapped; if the keys match no row the method returns null.
			if (cursor.next())
				searchObject = createEnvMsgPoolVo(session, cursor);
		} catch (SQLException e) {
			throw new DAOException(e, selectStmt.toString());
		} finally {
			try {
				selectStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return searchObject;
	}//end getEnvMsgPoolVo(DBConnection session, Integer envId, Integer envMsgId, Integer poolId)

	/**
	 * Constructs a EnvMsgPoolVo object.
	 */
	protected EnvMsgPoolVo createEnvMsgPoolVo(DBConnection session, ResultSet cursor) throws DAOException,
			SQLException {
		EnvMsgPoolVo currentObject = new EnvMsgPoolVo();
		// getInt returns 0 for an SQL NULL, so each numeric column is first read as a string; a
		// NULL column leaves the matching field unset instead of setting 0.
		if (cursor.getString("ENV_ID") != null)
			currentObject.setEnvId(cursor.getInt("ENV_ID"));
		if (cursor.getString("ENV_MSG_ID") != null)
			currentObject.setEnvMsgId(cursor.getInt("ENV_MSG_ID"));
		if (cursor.getString("POOL_ID") != null)
			currentObject.setPoolId(cursor.getInt("POOL_ID"));
		// REG_USER and REG_DATE are copied as is, so SQL NULL becomes null in the object.
		currentObject.setRegUser(cursor.getString("REG_USER"));
		if (cursor.getString("REG_STATUS") != null)
			currentObject.setRegStatus(cursor.getInt("REG_STATUS"));
		currentObject.setRegDate(cursor.getTimestamp("REG_DATE"));
		return currentObject;
	}//end createEnvMsgPoolVo(DBConnection session, ResultSet cursor)

	/**
	 * Fills an existing EnvMsgPoolVo object.
	 */
	protected void createEnvMsgPoolVo(ResultSet cursor, EnvMsgPoolVo valueObject) throws DAOException, SQLException {
		// A NULL numeric column keeps whatever value the object already had, while REG_USER and
		// REG_DATE below are always overwritten, possibly with null.
		if (cursor.getString("ENV_ID") != null)
			valueObject.setEnvId(cursor.getInt("ENV_ID"));
		if (cursor.getString("ENV_MSG_ID") != null)
			valueObject.setEnvMsgId(cursor.getInt("ENV_MSG_ID"));
		if (cursor.getString("POOL_ID") != null)
			valueObject.setPoolId(cursor.getInt("POOL_ID"));
		valueObject.setRegUser(cursor.getString("REG_USER"));
		if (cursor.getString("REG_STATUS") != null)
			valueObject.setRegStatus(cursor.getInt("REG_STATUS"));
		valueObject.setRegDate(cursor.getTimestamp("REG_DATE"));
	}//end createEnvMsgPoolVo(ResultSet cursor, EnvMsgPoolVo valueObject)

}//end AbstractEnvMsgPoolDAO
