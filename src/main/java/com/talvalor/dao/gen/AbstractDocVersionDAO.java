/*
 * Writes document version rows into a target database according to a sync type carried on each
 * value object, and reads them back by a three-part key of environment id, document id and
 * document date. synchronizeDB is the single public write entry: it picks insert,
 * insert-or-update, update, compare-then-update, physical delete or logical delete, then resets
 * the object's sync type to 0. Each write runs on the connection obtained from the given
 * DBConnection and, when logging is enabled, then adds a log row tagged I, U or D on that same
 * connection. All SQL text comes from a resource bundle read once at class initialisation, and
 * each method closes its own statement in a finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DocVersionVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractDocVersionDAO extends ConnectionDAO {

	/**
	 * Bundle holding the SQL text; every statement below is looked up from it once when the class
	 * is initialised, so the SQL itself is changed in the bundle.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.DocVersionDAO");
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n
			.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * Loaded from the SQL_UPDATE key, so it holds the same text as SQL_UPDATE.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n
			.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = i18n
			.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = i18n
			.getString("SQL_CREATE_LOG");

	public void synchronizeDB(DBConnection dbConn, DocVersionVo voToSync,
			String targetEnvId) throws DAOException {
		if (voToSync.getEntitySyncType() == 1) {
			insert(dbConn, voToSync, targetEnvId);
		} else if (voToSync.getEntitySyncType() == 2) {
			insertOrUpdate(dbConn, voToSync, targetEnvId);
		} else if (voToSync.getEntitySyncType() == 3) {
			update(dbConn, voToSync, targetEnvId);
		} else if (voToSync.getEntitySyncType() == 4) {
			updateIfDifferent(dbConn, voToSync, targetEnvId);
		}
		if (voToSync.getEntitySyncType() == 5) {
			deleteRow(dbConn, voToSync, targetEnvId);
		} else if (voToSync.getEntitySyncType() == 6) {
			deleteLogical(dbConn, voToSync, targetEnvId);
		}
		voToSync.setEntitySyncType(0);
	}

	/**
	 * Binds the six columns in this order: the three key values, then login, path and database
	 * document id. Null Integer values and a null date are bound as SQL NULL, while login and path
	 * are passed as they are. The log row is written only after execute returns, so a failed
	 * insert leaves no log entry.
	 */
	private void insert(DBConnection dbConn, DocVersionVo voToCreate,
			String targetEnvId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_CREATE, true);
			if (voToCreate.getEnvId() != null) {
				stmt.setInt(1, voToCreate.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (voToCreate.getDocId() != null) {
				stmt.setInt(2, voToCreate.getDocId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (voToCreate.getDocDate() != null) {
				// Building a Timestamp from getTime keeps the time of day down to the millisecond,
				// not just the calendar date.
				stmt.setTimestamp(3, new Timestamp(voToCreate
						.getDocDate().getTime()));
			} else {
				stmt.setNull(3, Types.DATE);
			}
			stmt.setString(4, voToCreate.getUsrLogin());
			stmt.setString(5, voToCreate.getDocPath());
			if (voToCreate.getDbDocId() != null) {
				stmt.setInt(6, voToCreate.getDbDocId().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}

			stmt.execute();
			writeLog(dbConn, voToCreate, targetEnvId, "I");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			// A failure while closing is rethrown as DAOException; thrown from finally, it
			// replaces any exception already leaving the try block.
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Does nothing when Parameters.mustLog() is false. Otherwise binds the same six values in the
	 * same order as insert, plus the operation code at position 7, so the log row mirrors the
	 * values just written. Delete operations also pass the whole object, so their log row carries
	 * the login, path and database document id held on it.
	 */
	private void writeLog(DBConnection dbConn, DocVersionVo voToCreate,
			String targetEnvId, String operation) throws DAOException {
		if (!Parameters.mustLog()) {
			return;
		}
		PreparedStatement stmt = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_CREATE_LOG, true);
			if (voToCreate.getEnvId() != null) {
				stmt.setInt(1, voToCreate.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (voToCreate.getDocId() != null) {
				stmt.setInt(2, voToCreate.getDocId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (voToCreate.getDocDate() != null) {
				stmt.setTimestamp(3, new Timestamp(voToCreate
						.getDocDate().getTime()));
			} else {
				stmt.setNull(3, Types.DATE);
			}
			stmt.setString(4, voToCreate.getUsrLogin());
			stmt.setString(5, voToCreate.getDocPath());
			if (voToCreate.getDbDocId() != null) {
				stmt.setInt(6, voToCreate.getDbDocId().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			stmt.setString(7, operation);
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks up the row by its key first: no row means insert, and a row that isSame reports as
	 * equal is left alone, so nothing is written and no log row appears. Only a differing row goes
	 * to update, which logs U.
	 */
	private void insertOrUpdate(DBConnection dbConn, DocVersionVo voToSync,
			String targetEnvId) throws DAOException {
		DocVersionVo docVersionVoInDb = getDocVersionVo(dbConn, voToSync
				.getEnvId(), voToSync.getDocId(), voToSync.getDocDate());
		if (docVersionVoInDb == null) {
			insert(dbConn, voToSync, targetEnvId);
		} else {
			if (!docVersionVoInDb.isSame(voToSync)) {
				update(dbConn, voToSync, targetEnvId);
			}
		}
	}

	/**
	 * Parameter order differs from insert: the three changeable values take positions 1 to 3 and
	 * the key takes 4 to 6, matching the order of placeholders in SQL_UPDATE.
	 */
	private void update(DBConnection dbConn, DocVersionVo voToUpdate,
			String targetEnvId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_UPDATE, true);
			// Login is bound as is, while a null path is bound explicitly as a VARCHAR NULL.
			stmt.setString(1, voToUpdate.getUsrLogin());
			if (voToUpdate.getDocPath() != null) {
				stmt.setString(2, voToUpdate.getDocPath());
			} else {
				stmt.setNull(2, Types.VARCHAR);
			}
			if (voToUpdate.getDbDocId() != null) {
				stmt.setInt(3, voToUpdate.getDbDocId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (voToUpdate.getEnvId() != null) {
				stmt.setInt(4, voToUpdate.getEnvId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (voToUpdate.getDocId() != null) {
				stmt.setInt(5, voToUpdate.getDocId().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (voToUpdate.getDocDate() != null) {
				stmt.setTimestamp(6, new Timestamp(voToUpdate
						.getDocDate().getTime()));
			} else {
				stmt.setNull(6, Types.DATE);
			}

			stmt.execute();
			writeLog(dbConn, voToUpdate, targetEnvId, "U");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs SQL_UPDATE_CMP with all six values bound in insert order. If the query returns any row,
	 * nothing is written and nothing is logged; only an empty result calls update, which then
	 * writes and logs U.
	 */
	private void updateIfDifferent(DBConnection dbConn, DocVersionVo voToUpdate,
			String targetEnvId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_UPDATE_CMP, true);
			if (voToUpdate.getEnvId() != null) {
				stmt.setInt(1, voToUpdate.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (voToUpdate.getDocId() != null) {
				stmt.setInt(2, voToUpdate.getDocId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (voToUpdate.getDocDate() != null) {
				stmt.setTimestamp(3, new Timestamp(voToUpdate
						.getDocDate().getTime()));
			} else {
				stmt.setNull(3, Types.DATE);
			}
			stmt.setString(4, voToUpdate.getUsrLogin());
			stmt.setString(5, voToUpdate.getDocPath());
			if (voToUpdate.getDbDocId() != null) {
				stmt.setInt(6, voToUpdate.getDbDocId().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			rs = stmt.executeQuery();
			if (!rs.next()) {
				update(dbConn, voToUpdate, targetEnvId);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds only the three key values; the log row written afterwards is tagged D and still
	 * carries the object's login, path and database document id.
	 */
	private void deleteRow(DBConnection dbConn, DocVersionVo voToDelete,
			String targetEnvId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_DELETE, true);
			if (voToDelete.getEnvId() != null) {
				stmt.setInt(1, voToDelete.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (voToDelete.getDocId() != null) {
				stmt.setInt(2, voToDelete.getDocId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (voToDelete.getDocDate() != null) {
				stmt.setTimestamp(3, new Timestamp(voToDelete
						.getDocDate().getTime()));
			} else {
				stmt.setNull(3, Types.DATE);
			}
			stmt.execute();
			writeLog(dbConn, voToDelete, targetEnvId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs SQL_DELETE_LOGICAL and logs D, the same code a physical delete writes, so the log row
	 * alone does not tell the two kinds of delete apart.
	 */
	private void deleteLogical(DBConnection dbConn, DocVersionVo voToDelete,
			String targetEnvId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory
					.getStatement(conn, SQL_DELETE_LOGICAL, true);
			// The login, path and database document id are bound ahead of the three key values, in
			// the same layout as SQL_UPDATE.
			stmt.setString(1, voToDelete.getUsrLogin());
			stmt.setString(2, voToDelete.getDocPath());
			if (voToDelete.getDbDocId() != null) {
				stmt.setInt(3, voToDelete.getDbDocId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (voToDelete.getEnvId() != null) {
				stmt.setInt(4, voToDelete.getEnvId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (voToDelete.getDocId() != null) {
				stmt.setInt(5, voToDelete.getDocId().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (voToDelete.getDocDate() != null) {
				stmt.setTimestamp(6, new Timestamp(voToDelete
						.getDocDate().getTime()));
			} else {
				stmt.setNull(6, Types.DATE);
			}
			stmt.execute();
			writeLog(dbConn, voToDelete, targetEnvId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns null when no row matches the key, which is how insertOrUpdate decides to insert; if
	 * several rows come back, only the first is read. A null key part is bound as SQL NULL.
	 */
	public DocVersionVo getDocVersionVo(DBConnection dbConn, Integer envId,
			Integer docId, Date docDate) throws DAOException {
		DocVersionVo docVersionVo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_FINDBYPRIMARYKEY,
					true);
			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (docId != null) {
				stmt.setInt(2, docId.intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (docDate != null) {
				stmt.setTimestamp(3, new Timestamp(docDate.getTime()));
			} else {
				stmt.setNull(3, Types.DATE);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				docVersionVo = createDocVersionVo(dbConn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return docVersionVo;
	}

	/**
	 * Each nullable integer column is first read with getString because getInt returns 0 for SQL
	 * NULL; the check keeps a NULL DB_DOC_ID as a null Integer instead of 0. DOC_DATE, login and
	 * path are copied straight through and stay null when their column is NULL.
	 */
	protected DocVersionVo createDocVersionVo(DBConnection dbConn, ResultSet rs)
			throws DAOException, SQLException {
		DocVersionVo docVersionVo = new DocVersionVo();
		if (rs.getString("ENV_ID") != null) {
			docVersionVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("DOC_ID") != null) {
			docVersionVo.setDocId(new Integer(rs.getInt("DOC_ID")));
		}
		docVersionVo.setDocDate(rs.getTimestamp("DOC_DATE"));
		docVersionVo.setUsrLogin(rs.getString("USR_LOGIN"));
		docVersionVo.setDocPath(rs.getString("DOC_PATH"));
		if (rs.getString("DB_DOC_ID") != null) {
			docVersionVo.setDbDocId(new Integer(rs.getInt("DB_DOC_ID")));
		}
		return docVersionVo;
	}

	/**
	 * Same column mapping as the factory above, but fills the caller's object; fields whose
	 * integer column is NULL are left untouched rather than cleared, so values already set on the
	 * object survive.
	 */
	protected void createDocVersionVo(ResultSet rs, DocVersionVo docVersionVoToCreate)
			throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			docVersionVoToCreate.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("DOC_ID") != null) {
			docVersionVoToCreate.setDocId(new Integer(rs.getInt("DOC_ID")));
		}
		docVersionVoToCreate.setDocDate(rs.getTimestamp("DOC_DATE"));
		docVersionVoToCreate.setUsrLogin(rs.getString("USR_LOGIN"));
		docVersionVoToCreate.setDocPath(rs.getString("DOC_PATH"));
		if (rs.getString("DB_DOC_ID") != null) {
			docVersionVoToCreate
					.setDbDocId(new Integer(rs.getInt("DB_DOC_ID")));
		}
	}

}
