/*
 * Maps a RemoteChannelVo to its database row and keeps the two in step, driven by the sync code
 * the VO carries. synchronizeDB reads that code and sends the VO to one of six write paths:
 * insert, save, update, compare-then-update, physical delete or logical delete. Afterwards it
 * resets the code to 0. Each write binds VO fields to an SQL text loaded from a resource bundle,
 * executes it on the connection from ConnectionDAO.getDBConnection, then calls insertLog with an
 * operation letter. Reads go through getRemoteChannelVo and the two createRemoteChannelVo
 * overloads, which turn a result-set row back into VO fields.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.RemoteChannelVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Abstract base that subclasses extend; they can reach the SQL constants, insertLog and both
 * row-mapping overloads, while the individual write paths stay private and are reached only
 * through synchronizeDB.
 */
public abstract class AbstractRemoteChannelDAO extends ConnectionDAO {
	/**
	 * Bundle that every SQL constant below is read from by key, once, when the class is
	 * initialised.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.RemoteChannelDAO");

	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

	/**
	 * Reads the same key as SQL_UPDATE, so the logical delete shares the update statement and its
	 * nine-parameter layout, differing only in the values bound.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/** 
	 * Synchronizes the status of remoteChannel DB according to its entitySyncType property
	 *
	 * @throws		DAOException
	 */
	public void synchronizeDB(DBConnection pDBConnection, RemoteChannelVo pRemoteChannelVo, String pUsername) throws DAOException {
		// Codes handled: 1 insert, 2 save, 3 update, 4 update only if the stored row differs, 5
		// physical delete, 6 logical delete.
		switch (pRemoteChannelVo.getEntitySyncType()) {
			case 1 :
				insertRemoteChannel(pDBConnection, pRemoteChannelVo, pUsername);
				break;
			case 5 :
				deleteRemoteChannel(pDBConnection, pRemoteChannelVo, pUsername);
				break;
			case 3 :
				updateRemoteChannel(pDBConnection, pRemoteChannelVo, pUsername);
				break;

			case 4 :
				updateIfNeeded(pDBConnection, pRemoteChannelVo, pUsername);
				break;

			case 2 :
				saveRemoteChannel(pDBConnection, pRemoteChannelVo, pUsername);
				break;

			case 6 :
				deleteRemoteChannelLogically(pDBConnection, pRemoteChannelVo, pUsername);
				break;

			// Any other code, including 0, writes nothing.
			default :
				break;
		}
		// Runs after every branch, including the default, so a second call with the same VO does
		// nothing. If a branch throws DAOException, this line is skipped and the VO keeps its
		// code.
		pRemoteChannelVo.setEntitySyncType(0);
	}

	/**
	 * Inserts a RemoteChannelVo into the DB
	 *
	 * @param		pRemoteChannelVo   A RemoteChannelVo to be inserted
	 * @throws		DAOException
	 */
	private void insertRemoteChannel(
		DBConnection pDBConnection,
		RemoteChannelVo pRemoteChannelVo,
		String pUsername)
		throws DAOException {
		// Left null until getStatement returns, and then closed in the finally block.
		PreparedStatement lPreparedStatement = null;
		try {
			lPreparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pDBConnection), SQL_CREATE, true);

			// Each nullable Integer is bound as SQL NULL when absent, because calling intValue on
			// it would throw.
			if (pRemoteChannelVo.getEnvId() != null) {
				lPreparedStatement.setInt(1, pRemoteChannelVo.getEnvId().intValue());
			} else {
				lPreparedStatement.setNull(1, java.sql.Types.INTEGER);
			}

			/**
			 *  ObjectIDGenerator generates a new remChaIdAuto
			 */
			pRemoteChannelVo.setRemChaId(ObjectIDGenerator.getObjectId("RemoteChannelVo"));
			// The VO's id is always replaced by a newly generated one before binding, so any id
			// the caller set is discarded on insert.
			if (pRemoteChannelVo.getRemChaId() != null) {
				lPreparedStatement.setInt(2, pRemoteChannelVo.getRemChaId().intValue());
			} else {
				lPreparedStatement.setNull(2, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getRemAppId() != null) {
				lPreparedStatement.setInt(3, pRemoteChannelVo.getRemAppId().intValue());
			} else {
				lPreparedStatement.setNull(3, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getTraChaId() != null) {
				lPreparedStatement.setInt(4, pRemoteChannelVo.getTraChaId().intValue());
			} else {
				lPreparedStatement.setNull(4, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getRemChaPort() != null) {
				lPreparedStatement.setInt(5, pRemoteChannelVo.getRemChaPort().intValue());
			} else {
				lPreparedStatement.setNull(5, java.sql.Types.INTEGER);
			}

			// String fields are bound directly; a null environment becomes SQL NULL.
			lPreparedStatement.setString(6, pRemoteChannelVo.getRemChaEnvironment());
			// Writes the audit values back into the VO as well as binding them, so after the call
			// the caller's object holds user pUsername, status 0 and the current time.
			pRemoteChannelVo.setRegUser(pUsername);
			lPreparedStatement.setString(7, pRemoteChannelVo.getRegUser());
			pRemoteChannelVo.setRegStatus(new Integer(0));
			lPreparedStatement.setInt(8, pRemoteChannelVo.getRegStatus().intValue());
			pRemoteChannelVo.setRegDate(new java.util.Date());
			lPreparedStatement.setTimestamp(9, new java.sql.Timestamp(pRemoteChannelVo.getRegDate().getTime()));

			lPreparedStatement.execute();
			// Logged only after the insert has executed, so a failed insert leaves no "I" log row.
			insertLog(pDBConnection, pRemoteChannelVo, pUsername, "I");

		} catch (SQLException lSQLException) {
			// Wraps the SQL error together with the statement's text, so the failing SQL is
			// visible in the DAOException.
			throw new DAOException(lSQLException, lPreparedStatement.toString());
		} finally {
			// Closing happens on both success and failure; an error from close is itself raised as
			// a DAOException.
			try {
				lPreparedStatement.close();
			} catch (SQLException lSQLException) {
				throw new DAOException(lSQLException);
			}
		}
	}

	/**
	 * Inserts a RemoteChannelVo into the DB, or updates it if it differs or is logically deleted
	 *
	 * @param		pRemoteChannelVo   A RemoteChannelVo to be saved
	 * @throws		DAOException
	 */
	private void saveRemoteChannel(DBConnection pDBConnection, RemoteChannelVo pRemoteChannelVo, String pUsername) throws DAOException {
		// Looks up the stored row by the VO's id; a null id is bound as SQL NULL and finds
		// nothing.
		RemoteChannelVo lRemoteChannelVo = getRemoteChannelVo(pDBConnection, pRemoteChannelVo.getRemChaId());
		if (lRemoteChannelVo == null) {
			// No stored row, so the VO is inserted, which also assigns it a newly generated id.
			insertRemoteChannel(pDBConnection, pRemoteChannelVo, pUsername);
		} else if (!lRemoteChannelVo.isSame(pRemoteChannelVo) || lRemoteChannelVo.getRegStatus().intValue() == 1) {
			updateRemoteChannel(pDBConnection, pRemoteChannelVo, pUsername);
		}
	}

	/**
	 * Inserts a LOG on DB for RemoteChannelVo
	 *
	 * @param		pRemoteChannelVo   A RemoteChannelVo to be logged
	 * @param		pUsername  username
	 * @param		pOperation  Operação Realizada
	 * 
	 * @throws		DAOException
	 */
	protected void insertLog(DBConnection pDBConnection, RemoteChannelVo pRemoteChannelVo, String pUsername, String pOperation)
		throws DAOException {
		// With logging switched off by Parameters, the method returns before any statement is
		// prepared, and every write path skips its log row.
		if (!Parameters.mustLog()) {
			return;
		}

		PreparedStatement lPreparedStatement = null;
		try {
			lPreparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pDBConnection), SQL_CREATE_LOG, true);

			if (pRemoteChannelVo.getEnvId() != null) {
				lPreparedStatement.setInt(1, pRemoteChannelVo.getEnvId().intValue());
			} else {
				lPreparedStatement.setNull(1, java.sql.Types.INTEGER);
			}
			if (pRemoteChannelVo.getRemChaId() != null) {
				lPreparedStatement.setInt(2, pRemoteChannelVo.getRemChaId().intValue());
			} else {
				lPreparedStatement.setNull(2, java.sql.Types.INTEGER);
			}
			if (pRemoteChannelVo.getRemAppId() != null) {
				lPreparedStatement.setInt(3, pRemoteChannelVo.getRemAppId().intValue());
			} else {
				lPreparedStatement.setNull(3, java.sql.Types.INTEGER);
			}
			if (pRemoteChannelVo.getTraChaId() != null) {
				lPreparedStatement.setInt(4, pRemoteChannelVo.getTraChaId().intValue());
			} else {
				lPreparedStatement.setNull(4, java.sql.Types.INTEGER);
			}
			if (pRemoteChannelVo.getRemChaPort() != null) {
				lPreparedStatement.setInt(5, pRemoteChannelVo.getRemChaPort().intValue());
			} else {
				lPreparedStatement.setNull(5, java.sql.Types.INTEGER);
			}
			lPreparedStatement.setString(6, pRemoteChannelVo.getRemChaEnvironment());
			// The log records pUsername directly rather than the VO's regUser, so the logical
			// delete, which never sets regUser, still logs the acting user.
			lPreparedStatement.setString(7, pUsername);

			// A missing status is logged as 0 instead of NULL.
			if (pRemoteChannelVo.getRegStatus() != null) {
				lPreparedStatement.setInt(8, pRemoteChannelVo.getRegStatus().intValue());
			} else {
				lPreparedStatement.setInt(8, 0);
			}

			// The log time is taken now and is separate from the VO's regDate.
			lPreparedStatement.setTimestamp(9, new java.sql.Timestamp(new java.util.Date().getTime()));
			// The operation letters used in this class are "I" for insert, "U" for update and "D"
			// for both kinds of delete.
			lPreparedStatement.setString(10, pOperation);
			lPreparedStatement.execute();
		} catch (SQLException lSQLException) {
			throw new DAOException(lSQLException, lPreparedStatement.toString());
		} finally {
			try {
				lPreparedStatement.close();
			} catch (SQLException lSQLException) {
				throw new DAOException(lSQLException);
			}
		}
	}

	private void updateRemoteChannel(DBConnection pDBConnection, RemoteChannelVo pRemoteChannelVo, String pUsername)
		throws DAOException {
		PreparedStatement lPreparedStatement = null;
		try {
			lPreparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pDBConnection), SQL_UPDATE, true);

			// Layout: status, date, then the five integer fields and environment, then user, with
			// the id bound last in slot 9.
			pRemoteChannelVo.setRegStatus(new Integer(0));
			lPreparedStatement.setInt(1, pRemoteChannelVo.getRegStatus().intValue());
			pRemoteChannelVo.setRegDate(new java.util.Date());
			lPreparedStatement.setTimestamp(2, new java.sql.Timestamp(pRemoteChannelVo.getRegDate().getTime()));

			if (pRemoteChannelVo.getEnvId() != null) {
				lPreparedStatement.setInt(3, pRemoteChannelVo.getEnvId().intValue());
			} else {
				lPreparedStatement.setNull(3, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getRemAppId() != null) {
				lPreparedStatement.setInt(4, pRemoteChannelVo.getRemAppId().intValue());
			} else {
				lPreparedStatement.setNull(4, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getTraChaId() != null) {
				lPreparedStatement.setInt(5, pRemoteChannelVo.getTraChaId().intValue());
			} else {
				lPreparedStatement.setNull(5, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getRemChaPort() != null) {
				lPreparedStatement.setInt(6, pRemoteChannelVo.getRemChaPort().intValue());
			} else {
				lPreparedStatement.setNull(6, java.sql.Types.INTEGER);
			}

			lPreparedStatement.setString(7, pRemoteChannelVo.getRemChaEnvironment());
			pRemoteChannelVo.setRegUser(pUsername);
			lPreparedStatement.setString(8, pRemoteChannelVo.getRegUser());
			// The id goes in the last slot; a null id is bound as NULL.
			if (pRemoteChannelVo.getRemChaId() != null) {
				lPreparedStatement.setInt(9, pRemoteChannelVo.getRemChaId().intValue());
			} else {
				lPreparedStatement.setNull(9, java.sql.Types.INTEGER);
			}

			lPreparedStatement.execute();
			// Uses the VO after the status, date and user have been set above, so the log row
			// carries status 0.
			insertLog(pDBConnection, pRemoteChannelVo, pUsername, "U");

		} catch (SQLException lSQLException) {
			throw new DAOException(lSQLException, lPreparedStatement.toString());
		} finally {
			try {
				lPreparedStatement.close();
			} catch (SQLException lSQLException) {
				throw new DAOException(lSQLException);
			}
		}
	}

	/**
	 * Verifica base cliente e conforme necessidade atualiza registro de acordo com a necessidade
	 *
	 * @param		pRemoteChannelVo   a RemoteChannelVo
	 * @param		pUsername   
	 * @throws		DAOException
	 */
	private void updateIfNeeded(DBConnection pDBConnection, RemoteChannelVo pRemoteChannelVo, String pUsername)
		throws DAOException {
		PreparedStatement lPreparedStatement = null;
		ResultSet lResultSet = null;
		try {
			// Binds all seven compared values, status included, to the compare query.
			lPreparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pDBConnection), SQL_UPDATE_CMP, true);

			if (pRemoteChannelVo.getEnvId() != null) {
				lPreparedStatement.setInt(1, pRemoteChannelVo.getEnvId().intValue());
			} else {
				lPreparedStatement.setNull(1, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getRemChaId() != null) {
				lPreparedStatement.setInt(2, pRemoteChannelVo.getRemChaId().intValue());
			} else {
				lPreparedStatement.setNull(2, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getRemAppId() != null) {
				lPreparedStatement.setInt(3, pRemoteChannelVo.getRemAppId().intValue());
			} else {
				lPreparedStatement.setNull(3, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getTraChaId() != null) {
				lPreparedStatement.setInt(4, pRemoteChannelVo.getTraChaId().intValue());
			} else {
				lPreparedStatement.setNull(4, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getRemChaPort() != null) {
				lPreparedStatement.setInt(5, pRemoteChannelVo.getRemChaPort().intValue());
			} else {
				lPreparedStatement.setNull(5, java.sql.Types.INTEGER);
			}

			lPreparedStatement.setString(6, pRemoteChannelVo.getRemChaEnvironment());
			// Unlike insertLog, a null status is bound here as SQL NULL rather than 0.
			if (pRemoteChannelVo.getRegStatus() != null) {
				lPreparedStatement.setInt(7, pRemoteChannelVo.getRegStatus().intValue());
			} else {
				lPreparedStatement.setNull(7, java.sql.Types.INTEGER);
			}

			// The result set is used only to test whether any row came back; no columns are read
			// from it.
			lResultSet = lPreparedStatement.executeQuery();

			// If no row matches all seven values, the stored row is out of date, so a full update
			// is run, and that also writes a "U" log row. If a row matches, nothing is written and
			// nothing is logged.
			if (!lResultSet.next()) {
				updateRemoteChannel(pDBConnection, pRemoteChannelVo, pUsername);
			}
		} catch (SQLException lSQLException) {
			throw new DAOException(lSQLException, lPreparedStatement.toString());
		} finally {
			try {
				lPreparedStatement.close();
			} catch (SQLException lSQLException) {
				throw new DAOException(lSQLException);
			}
		}
	}

	/**
	 * Deletes a RemoteChannelVo from the DB
	 *
	 * @param		pRemoteChannelVo   A RemoteChannelVo to be deleted
	 * @throws		DAOException
	 */
	private void deleteRemoteChannel(DBConnection pDBConnection, RemoteChannelVo pRemoteChannelVo, String pUsername)
		throws DAOException {
		PreparedStatement lPreparedStatement = null;
		try {
			// Only the id is bound; the other fields matter only for the log row written
			// afterwards.
			lPreparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pDBConnection), SQL_DELETE, true);
			if (pRemoteChannelVo.getRemChaId() != null) {
				lPreparedStatement.setInt(1, pRemoteChannelVo.getRemChaId().intValue());
			} else {
				lPreparedStatement.setNull(1, java.sql.Types.INTEGER);
			}
			lPreparedStatement.execute();
			// Logged after the delete, using the values the VO still holds in memory.
			insertLog(pDBConnection, pRemoteChannelVo, pUsername, "D");

		} catch (SQLException lSQLException) {
			throw new DAOException(lSQLException, lPreparedStatement.toString());
		} finally {
			try {
				lPreparedStatement.close();
			} catch (SQLException lSQLException) {
				throw new DAOException(lSQLException);
			}
		}
	}

	/**
	 * Logical DeleteS a RemoteChannelVo from the DB
	 *
	 * @param		pRemoteChannelVo   A RemoteChannelVo to be deleted
	 * @throws		DAOException
	 */
	private void deleteRemoteChannelLogically(DBConnection pDBConnection, RemoteChannelVo pRemoteChannelVo, String pUsername)
		throws DAOException {
		PreparedStatement lPreparedStatement = null;
		try {
			lPreparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pDBConnection), SQL_DELETE_LOGICAL, true);

			// Status 1 marks the row as logically deleted; saveRemoteChannel treats this value as
			// a reason to update.
			lPreparedStatement.setInt(1, 1);
			// Timestamp is the current time and is not copied into the VO.
			lPreparedStatement.setTimestamp(2, new java.sql.Timestamp(new java.util.Date().getTime()));

			if (pRemoteChannelVo.getEnvId() != null) {
				lPreparedStatement.setInt(3, pRemoteChannelVo.getEnvId().intValue());
			} else {
				lPreparedStatement.setNull(3, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getRemAppId() != null) {
				lPreparedStatement.setInt(4, pRemoteChannelVo.getRemAppId().intValue());
			} else {
				lPreparedStatement.setNull(4, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getTraChaId() != null) {
				lPreparedStatement.setInt(5, pRemoteChannelVo.getTraChaId().intValue());
			} else {
				lPreparedStatement.setNull(5, java.sql.Types.INTEGER);
			}

			if (pRemoteChannelVo.getRemChaPort() != null) {
				lPreparedStatement.setInt(6, pRemoteChannelVo.getRemChaPort().intValue());
			} else {
				lPreparedStatement.setNull(6, java.sql.Types.INTEGER);
			}

			lPreparedStatement.setString(7, pRemoteChannelVo.getRemChaEnvironment());
			// pUsername is bound directly and the VO's regUser is not changed, so the VO's status,
			// date and user stay as they were.
			lPreparedStatement.setString(8, pUsername);
			if (pRemoteChannelVo.getRemChaId() != null) {
				lPreparedStatement.setInt(9, pRemoteChannelVo.getRemChaId().intValue());
			} else {
				lPreparedStatement.setNull(9, java.sql.Types.INTEGER);
			}

			lPreparedStatement.execute();
			// Logged with the same letter as a physical delete, so the log alone does not tell the
			// two apart; the logged status is whatever the VO held, not 1.
			insertLog(pDBConnection, pRemoteChannelVo, pUsername, "D");

		} catch (SQLException lSQLException) {
			throw new DAOException(lSQLException, lPreparedStatement.toString());
		} finally {
			try {
				lPreparedStatement.close();
			} catch (SQLException lSQLException) {
				throw new DAOException(lSQLException);
			}
		}
	}

	/**
	 * Obtains a specific RemoteChannelVo
	 *
	 * @param		pRemChaId   A RemoteChannelVo Identification
	 * @throws		DAOException
	 */
	public RemoteChannelVo getRemoteChannelVo(DBConnection pDBConnection, Integer pRemChaId) throws DAOException {
		// Stays null unless a row is found.
		RemoteChannelVo lRemoteChannelVo = null;
		PreparedStatement lPreparedStatement = null;
		ResultSet lResultSet = null;
		try {
			lPreparedStatement =
				StatementFactory.getStatement(ConnectionDAO.getDBConnection(pDBConnection), SQL_FINDBYPRIMARYKEY, true);

			// A null id is bound as SQL NULL.
			if (pRemChaId != null) {
				lPreparedStatement.setInt(1, pRemChaId.intValue());
			} else {
				lPreparedStatement.setNull(1, java.sql.Types.INTEGER);
			}

			lResultSet = lPreparedStatement.executeQuery();

			// Only the first row is mapped; any further rows are ignored.
			if (lResultSet.next()) {
				lRemoteChannelVo = createRemoteChannelVo(pDBConnection, lResultSet);
			}

		} catch (SQLException lSQLException) {
			throw new DAOException(lSQLException, lPreparedStatement.toString());
		} finally {
			try {
				lPreparedStatement.close();
			} catch (SQLException lSQLException) {
				throw new DAOException(lSQLException);
			}
		}

		// Returns null when no row matched, which saveRemoteChannel relies on to choose insert.
		return lRemoteChannelVo;
	}

	/**
	 * Builds a fresh VO from the current row of pResultSet; the caller must already have moved the
	 * cursor with next().
	 */
	protected RemoteChannelVo createRemoteChannelVo(DBConnection pDBConnection, ResultSet pResultSet)
		throws DAOException, SQLException {
		RemoteChannelVo lRemoteChannelVo = new RemoteChannelVo();

		// getInt returns 0 for SQL NULL, so each integer column is first read as a string to tell
		// NULL apart from a stored 0; a NULL column leaves the field null.
		if (pResultSet.getString("ENV_ID") != null) {
			lRemoteChannelVo.setEnvId(new Integer(pResultSet.getInt("ENV_ID")));
		}
		if (pResultSet.getString("REM_CHA_ID_AUTO") != null) {
			// The stored column REM_CHA_ID_AUTO supplies the VO's remChaId.
			lRemoteChannelVo.setRemChaId(new Integer(pResultSet.getInt("REM_CHA_ID_AUTO")));
		}
		if (pResultSet.getString("REM_APP_ID") != null) {
			lRemoteChannelVo.setRemAppId(new Integer(pResultSet.getInt("REM_APP_ID")));
		}
		if (pResultSet.getString("TRA_CHA_ID") != null) {
			lRemoteChannelVo.setTraChaId(new Integer(pResultSet.getInt("TRA_CHA_ID")));
		}
		if (pResultSet.getString("REM_CHA_PORT") != null) {
			lRemoteChannelVo.setRemChaPort(new Integer(pResultSet.getInt("REM_CHA_PORT")));
		}
		// String and timestamp columns are copied as returned, so SQL NULL becomes null.
		lRemoteChannelVo.setRemChaEnvironment(pResultSet.getString("REM_CHA_ENVIRONMENT"));
		lRemoteChannelVo.setRegUser(pResultSet.getString("REG_USER"));
		if (pResultSet.getString("REG_STATUS") != null) {
			lRemoteChannelVo.setRegStatus(new Integer(pResultSet.getInt("REG_STATUS")));
		}
		lRemoteChannelVo.setRegDate(pResultSet.getTimestamp("REG_DATE"));

		return lRemoteChannelVo;
	}

	/**
	 * Fills the given RemoteChannelVo from the current row of the result set.
	 */
	protected void createRemoteChannelVo(ResultSet pResultSet, RemoteChannelVo pRemoteChannelVo)
		throws DAOException, SQLException {

		// Unlike the overload above, this one writes into an existing VO, so an integer column
		// that is NULL leaves that field's earlier value in place. The string, user and date
		// fields, however, are always overwritten, even with null.
		if (pResultSet.getString("ENV_ID") != null) {
			pRemoteChannelVo.setEnvId(new Integer(pResultSet.getInt("ENV_ID")));
		}
		if (pResultSet.getString("REM_CHA_ID_AUTO") != null) {
			pRemoteChannelVo.setRemChaId(new Integer(pResultSet.getInt("REM_CHA_ID_AUTO")));
		}
		if (pResultSet.getString("REM_APP_ID") != null) {
			pRemoteChannelVo.setRemAppId(new Integer(pResultSet.getInt("REM_APP_ID")));
		}
		if (pResultSet.getString("TRA_CHA_ID") != null) {
			pRemoteChannelVo.setTraChaId(new Integer(pResultSet.getInt("TRA_CHA_ID")));
		}
		if (pResultSet.getString("REM_CHA_PORT") != null) {
			pRemoteChannelVo.setRemChaPort(new Integer(pResultSet.getInt("REM_CHA_PORT")));
		}
		pRemoteChannelVo.setRemChaEnvironment(pResultSet.getString("REM_CHA_ENVIRONMENT"));
		pRemoteChannelVo.setRegUser(pResultSet.getString("REG_USER"));
		if (pResultSet.getString("REG_STATUS") != null) {
			pRemoteChannelVo.setRegStatus(new Integer(pResultSet.getInt("REG_STATUS")));
		}
		pRemoteChannelVo.setRegDate(pResultSet.getTimestamp("REG_DATE"));

	}
}
