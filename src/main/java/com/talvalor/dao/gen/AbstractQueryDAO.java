/*
 * Persists query definitions held in QueryVo objects. synchronizeDB reads the entity's sync type,
 * routes it to an insert, upsert, update, compare-then-update, physical delete or status-only
 * delete, and then clears the type. Each statement's text comes from a resource bundle and is held
 * in static constants. Each write binds the same data columns from the entity, keyed by the
 * environment id and query id. Insert, update and both deletes then append a copy of the entity to
 * a log table through insertLog. Reads go through getQueryVo and the two createQueryVo mappers,
 * which turn a result row into an entity.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.QueryVo;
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
import java.util.Date;

/** 
 * A database access object class for query definitions.<br>
 * The sql sentences it runs are read from the 'com.talvalor.dao.gen.QueryDAO' resource bundle.
 */
public abstract class AbstractQueryDAO extends ConnectionDAO {

	/**
	 * Each SQL constant below is read from this bundle once, when the class is initialised.
	 */
	private final static I18N messages = new I18N("com.talvalor.dao.gen.QueryDAO");

	protected final static String SQL_CREATE = 
		messages.getString("SQL_CREATE");

	protected final static String SQL_FINDBYPRIMARYKEY =
		messages.getString("SQL_FINDBYPRIMARYKEY");

	protected final static String SQL_UPDATE = 
		messages.getString("SQL_UPDATE");

	/**
	 * Read under the key SQL_REMOVE, not SQL_DELETE.
	 */
	protected final static String SQL_DELETE = 
		messages.getString("SQL_REMOVE");

	/**
	 * Holds the same SQL_UPDATE text; markDeleted binds it like updateQuery but with 1 where
	 * updateQuery binds the registration status, so a logical delete is an update of the whole
	 * row.
	 */
	protected final static String SQL_DELETE_LOGICAL = 
		messages.getString("SQL_UPDATE");

	/**
	 * Used by updateIfChanged as a query. It takes the key, all data columns and the status as 23
	 * parameters, and its result only decides whether the update runs.
	 */
	protected final static String SQL_UPDATE_CMP =
		messages.getString("SQL_UPDATE_CMP");

	/**
	 * Takes the same 25 parameters in the same order as SQL_CREATE, plus the operation code as
	 * parameter 26.
	 */
	protected final static String SQL_CREATE_LOG =
		messages.getString("SQL_CREATE_LOG");


	/**
	 * Default constructor.
	 */
	public AbstractQueryDAO(){
	}

	/**
	 * Syncronizes this entity states to database.
	 */
	public void synchronizeDB(DBConnection cn, QueryVo entity, String user) throws DAOException {
		// Types 1 to 4 pick a write and 5 or 6 a delete. The type is a single value, so at most
		// one branch runs, and any other value, such as 0, runs nothing.
		if (entity.getEntitySyncType() == 1) insertQuery(cn, entity, user);
		else if (entity.getEntitySyncType() == 2) upsertQuery(cn, entity, user);
		else if (entity.getEntitySyncType() == 3) updateQuery(cn, entity, user);
		else if (entity.getEntitySyncType() == 4) updateIfChanged(cn, entity, user);
		if (entity.getEntitySyncType() == 5) deleteQuery(cn, entity, user);
		else if (entity.getEntitySyncType() == 6) markDeleted(cn, entity, user);
		// Reached only when the chosen operation returns normally; if it throws, the entity keeps
		// its sync type, so a repeat call retries the same operation.
		entity.setEntitySyncType(0);
	}

	/**
	 * Insert operation
	 */
	private void insertQuery(DBConnection cn, QueryVo entity, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_CREATE, true);

			// Internal primary key
			if (entity.getEnvId() != null) stmt.setInt(1, entity.getEnvId().intValue());
			else stmt.setNull(1, Types.INTEGER);

			// AutoGen PrimaryKey			
			entity.setQryId(ObjectIDGenerator.getObjectId("QueryVo"));
			// The generated id replaces any qryId the caller had set and is stored on the entity,
			// so the log row and the caller both see the new key.
			if (entity.getQryId() != null) stmt.setInt(2, entity.getQryId().intValue());
			else stmt.setNull(2, Types.INTEGER);

			// Parameters 3 to 22 are the data columns in a fixed order shared with insertLog and
			// updateIfChanged; SQL_CREATE must list its placeholders in this order.
			stmt.setString(3, entity.getQryName());
			stmt.setString(4, entity.getQryTitle());
			stmt.setString(5, entity.getQryDesc());
			stmt.setString(6, entity.getQryViewName());
			stmt.setString(7, entity.getQrySqlSentence());
			stmt.setString(8, entity.getQrySqlSort());
			stmt.setString(9, entity.getQryType());
			stmt.setString(10, entity.getQrySqlSentence2());
			stmt.setString(11, entity.getQryColIdModValue());
			stmt.setString(12, entity.getQryColIdModText());
			stmt.setString(13, entity.getQryFlags());
			stmt.setString(14, entity.getQryButtons());
			stmt.setString(15, entity.getQryActions());
			if (entity.getDbConId() != null) stmt.setInt(16, entity.getDbConId().intValue());
			else stmt.setNull(16, Types.INTEGER);
			if (entity.getFncId() != null) stmt.setInt(17, entity.getFncId().intValue());
			else stmt.setNull(17, Types.INTEGER);
			if (entity.getPrjId() != null) stmt.setInt(18, entity.getPrjId().intValue());
			else stmt.setNull(18, Types.INTEGER);
			stmt.setString(19, entity.getQryFreeSql());
			stmt.setString(20, entity.getQryFreeSql2());
			stmt.setString(21, entity.getImgPath());
			if (entity.getPnlId() != null) stmt.setInt(22, entity.getPnlId().intValue());
			else stmt.setNull(22, Types.INTEGER);

			// The audit fields are set on the entity before binding, so after a successful call
			// the caller's object holds this user, status 0 and the exact time written.
			entity.setRegUser(user);
			stmt.setString(23, entity.getRegUser());
			entity.setRegStatus(new Integer(0));
			stmt.setInt(24, entity.getRegStatus().intValue());
			entity.setRegDate(new Date());
			stmt.setTimestamp(25, new Timestamp(entity.getRegDate().getTime()));

			stmt.execute();

			// Runs after the insert statement has executed, so the log row carries the generated
			// id; a logging failure still surfaces as a DAOException from this method.
			insertLog(cn, entity, user, "I");

		} catch (SQLException e) {
			// Wraps the failure with the statement's text when one was created, otherwise the raw
			// SQL, so the message shows which statement failed.
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE);
		} finally {
			try {
				// Closing in finally releases the statement on both paths; an SQLException from
				// close becomes a DAOException that takes the place of any exception already
				// leaving the try block.
				if (stmt != null) stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Upsert operation
	 * 
	 * Si no existe lo inserta; si existe y cambió o está marcado como borrado, lo actualiza
	 */
	private void upsertQuery(DBConnection cn, QueryVo entity, String user) throws DAOException {
		// Looks up the stored row by the entity's key; null means no row exists.
		QueryVo queryDB = getQueryVo(cn, entity.getEnvId(), entity.getQryId());
		if (queryDB == null) {
			// insertQuery generates a fresh qryId, so the new row takes that id rather than the
			// one looked up: finding nothing for env 3, query 10 inserts under whatever id the
			// generator returns.
			insertQuery(cn, entity, user);
		} else if (!queryDB.isSame(entity) || queryDB.getRegStatus().intValue() == 1) {
			// Updates when isSame reports a difference or the stored status is 1, the value
			// markDeleted writes; a matching row with another status leads to no write and no log
			// entry.
			updateQuery(cn, entity, user);
		}
	}

	/**
	 * Without internal AutoGen PrimaryKey
	 */
	protected void insertLog(DBConnection cn, QueryVo entity, String user, String opType) throws DAOException {

		// Skips logging entirely when Parameters.mustLog() is false, so callers need no check of
		// their own.
		if (!Parameters.mustLog()) return;

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_CREATE_LOG, true);

			// Unlike insertQuery, the entity's current qryId is bound as is and no new id is
			// generated.
			if (entity.getEnvId() != null) stmt.setInt(1, entity.getEnvId().intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (entity.getQryId() != null) stmt.setInt(2, entity.getQryId().intValue());
			else stmt.setNull(2, Types.INTEGER);

			stmt.setString(3, entity.getQryName());
			stmt.setString(4, entity.getQryTitle());
			stmt.setString(5, entity.getQryDesc());
			stmt.setString(6, entity.getQryViewName());
			stmt.setString(7, entity.getQrySqlSentence());
			stmt.setString(8, entity.getQrySqlSort());
			stmt.setString(9, entity.getQryType());
			stmt.setString(10, entity.getQrySqlSentence2());
			stmt.setString(11, entity.getQryColIdModValue());
			stmt.setString(12, entity.getQryColIdModText());
			stmt.setString(13, entity.getQryFlags());
			stmt.setString(14, entity.getQryButtons());
			stmt.setString(15, entity.getQryActions());
			if (entity.getDbConId() != null) stmt.setInt(16, entity.getDbConId().intValue());
			else stmt.setNull(16, Types.INTEGER);
			if (entity.getFncId() != null) stmt.setInt(17, entity.getFncId().intValue());
			else stmt.setNull(17, Types.INTEGER);
			if (entity.getPrjId() != null) stmt.setInt(18, entity.getPrjId().intValue());
			else stmt.setNull(18, Types.INTEGER);
			stmt.setString(19, entity.getQryFreeSql());
			stmt.setString(20, entity.getQryFreeSql2());
			stmt.setString(21, entity.getImgPath());
			if (entity.getPnlId() != null) stmt.setInt(22, entity.getPnlId().intValue());
			else stmt.setNull(22, Types.INTEGER);

			// The user argument is bound rather than the entity's regUser, which matters after
			// markDeleted and deleteQuery, where the entity's audit fields are not refreshed.
			stmt.setString(23, user);
			// A null status is logged as 0 instead of SQL NULL.
			if (entity.getRegStatus() != null) stmt.setInt(24, entity.getRegStatus().intValue());
			else stmt.setInt(24, 0);
			// The log time is the moment of logging, not the entity's regDate.
			stmt.setTimestamp(25, new Timestamp(new Date().getTime()));
			stmt.setString(26, opType);

			stmt.execute();

		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE_LOG);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Update operation
	 */
	private void updateQuery(DBConnection cn, QueryVo entity, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_UPDATE, true);

			// Values to set come first (parameters 1 to 23) and the key last (24 and 25), the
			// reverse of the insert order, so SQL_UPDATE must place its key placeholders at the
			// end.
			stmt.setString(1, entity.getQryName());
			stmt.setString(2, entity.getQryTitle());
			stmt.setString(3, entity.getQryDesc());
			stmt.setString(4, entity.getQryViewName());
			stmt.setString(5, entity.getQrySqlSentence());
			stmt.setString(6, entity.getQrySqlSort());
			stmt.setString(7, entity.getQryType());
			stmt.setString(8, entity.getQrySqlSentence2());
			stmt.setString(9, entity.getQryColIdModValue());
			stmt.setString(10, entity.getQryColIdModText());
			stmt.setString(11, entity.getQryFlags());
			stmt.setString(12, entity.getQryButtons());
			stmt.setString(13, entity.getQryActions());
			if (entity.getDbConId() != null) stmt.setInt(14, entity.getDbConId().intValue());
			else stmt.setNull(14, Types.INTEGER);
			if (entity.getFncId() != null) stmt.setInt(15, entity.getFncId().intValue());
			else stmt.setNull(15, Types.INTEGER);
			if (entity.getPrjId() != null) stmt.setInt(16, entity.getPrjId().intValue());
			else stmt.setNull(16, Types.INTEGER);
			stmt.setString(17, entity.getQryFreeSql());
			stmt.setString(18, entity.getQryFreeSql2());
			stmt.setString(19, entity.getImgPath());
			if (entity.getPnlId() != null) stmt.setInt(20, entity.getPnlId().intValue());
			else stmt.setNull(20, Types.INTEGER);

			// As in insertQuery, the entity's audit fields are overwritten before binding. Binding
			// status 0 here replaces a status of 1 left by markDeleted, which is how upsertQuery
			// brings a marked row back.
			entity.setRegUser(user);
			stmt.setString(21, entity.getRegUser());
			entity.setRegStatus(new Integer(0));
			stmt.setInt(22, entity.getRegStatus().intValue());
			entity.setRegDate(new Date());
			stmt.setTimestamp(23, new Timestamp(entity.getRegDate().getTime()));

			if (entity.getEnvId() != null) stmt.setInt(24, entity.getEnvId().intValue());
			else stmt.setNull(24, Types.INTEGER);
			if (entity.getQryId() != null) stmt.setInt(25, entity.getQryId().intValue());
			else stmt.setNull(25, Types.INTEGER);
			stmt.execute();

			// Logged as U with the refreshed audit fields.
			insertLog(cn, entity, user, "U");

		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Sentencia UPDATE_CMP.
	 * Ejecuta el UPDATE solo si ningún registro coincide con los datos actuales.
	 */
	private void updateIfChanged(DBConnection cn, QueryVo entity, String user) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Run as a query, not an update; the rows it returns are only tested for existence.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_UPDATE_CMP, true);

			if (entity.getEnvId() != null) stmt.setInt(1, entity.getEnvId().intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (entity.getQryId() != null) stmt.setInt(2, entity.getQryId().intValue());
			else stmt.setNull(2, Types.INTEGER);

			stmt.setString(3, entity.getQryName());
			stmt.setString(4, entity.getQryTitle());
			stmt.setString(5, entity.getQryDesc());
			stmt.setString(6, entity.getQryViewName());
			stmt.setString(7, entity.getQrySqlSentence());
			stmt.setString(8, entity.getQrySqlSort());
			stmt.setString(9, entity.getQryType());
			stmt.setString(10, entity.getQrySqlSentence2());
			stmt.setString(11, entity.getQryColIdModValue());
			stmt.setString(12, entity.getQryColIdModText());
			stmt.setString(13, entity.getQryFlags());
			stmt.setString(14, entity.getQryButtons());
			stmt.setString(15, entity.getQryActions());
			if (entity.getDbConId() != null) stmt.setInt(16, entity.getDbConId().intValue());
			else stmt.setNull(16, Types.INTEGER);
			if (entity.getFncId() != null) stmt.setInt(17, entity.getFncId().intValue());
			else stmt.setNull(17, Types.INTEGER);
			if (entity.getPrjId() != null) stmt.setInt(18, entity.getPrjId().intValue());
			else stmt.setNull(18, Types.INTEGER);
			stmt.setString(19, entity.getQryFreeSql());
			stmt.setString(20, entity.getQryFreeSql2());
			stmt.setString(21, entity.getImgPath());
			if (entity.getPnlId() != null) stmt.setInt(22, entity.getPnlId().intValue());
			else stmt.setNull(22, Types.INTEGER);
			// The status is bound too, so the comparison can include it; a null status is sent as
			// SQL NULL.
			if (entity.getRegStatus() != null) stmt.setInt(23, entity.getRegStatus().intValue());
			else stmt.setNull(23, Types.INTEGER);

			rs = stmt.executeQuery();
			// An empty result triggers updateQuery, which opens its own statement on the same
			// connection while this one is still open; any row at all skips both the update and
			// the log.
			if (!rs.next()) {
				updateQuery(cn, entity, user);
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Delete operation
	 */
	private void deleteQuery(DBConnection cn, QueryVo entity, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_DELETE, true);

			if (entity.getEnvId() != null) stmt.setInt(1, entity.getEnvId().intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (entity.getQryId() != null) stmt.setInt(2, entity.getQryId().intValue());
			else stmt.setNull(2, Types.INTEGER);
			stmt.execute();

			// The log copy comes from the in-memory entity, not the deleted row, so it records
			// whatever values the caller held.
			insertLog(cn, entity, user, "D");

		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Marca como borrado
	 */
	private void markDeleted(DBConnection cn, QueryVo entity, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_DELETE_LOGICAL, true);

			stmt.setString(1, entity.getQryName());
			stmt.setString(2, entity.getQryTitle());
			stmt.setString(3, entity.getQryDesc());
			stmt.setString(4, entity.getQryViewName());
			stmt.setString(5, entity.getQrySqlSentence());
			stmt.setString(6, entity.getQrySqlSort());
			stmt.setString(7, entity.getQryType());
			stmt.setString(8, entity.getQrySqlSentence2());
			stmt.setString(9, entity.getQryColIdModValue());
			stmt.setString(10, entity.getQryColIdModText());
			stmt.setString(11, entity.getQryFlags());
			stmt.setString(12, entity.getQryButtons());
			stmt.setString(13, entity.getQryActions());
			if (entity.getDbConId() != null) stmt.setInt(14, entity.getDbConId().intValue());
			else stmt.setNull(14, Types.INTEGER);
			if (entity.getFncId() != null) stmt.setInt(15, entity.getFncId().intValue());
			else stmt.setNull(15, Types.INTEGER);
			if (entity.getPrjId() != null) stmt.setInt(16, entity.getPrjId().intValue());
			else stmt.setNull(16, Types.INTEGER);
			stmt.setString(17, entity.getQryFreeSql());
			stmt.setString(18, entity.getQryFreeSql2());
			stmt.setString(19, entity.getImgPath());
			if (entity.getPnlId() != null) stmt.setInt(20, entity.getPnlId().intValue());
			else stmt.setNull(20, Types.INTEGER);

			// The passed user and status 1 are bound in place of the entity's audit fields, and
			// the entity itself is left unchanged, so insertLog then records the entity's earlier
			// status.
			stmt.setString(21, user);
			stmt.setInt(22, 1);
			stmt.setTimestamp(23, new Timestamp(new Date().getTime()));

			if (entity.getEnvId() != null) stmt.setInt(24, entity.getEnvId().intValue());
			else stmt.setNull(24, Types.INTEGER);
			if (entity.getQryId() != null) stmt.setInt(25, entity.getQryId().intValue());
			else stmt.setNull(25, Types.INTEGER);

			stmt.execute();

			// Logged with the same D code as a physical delete, so the log alone does not tell the
			// two apart.
			insertLog(cn, entity, user, "D");

		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Returns the entity for one key, or null when no row matches; a null id is bound as SQL NULL.
	 */
	public QueryVo getQueryVo(DBConnection cn, Integer envId, Integer qryId) throws DAOException {
		QueryVo entity = null;

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) stmt.setInt(1, envId.intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (qryId != null) stmt.setInt(2, qryId.intValue());
			else stmt.setNull(2, Types.INTEGER);
			rs = stmt.executeQuery();

			// Only the first row is mapped; further rows for the same key are ignored.
			if (rs.next()) entity = createQueryVo(cn, rs);

		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
		return entity;
	}

	/**
	 * Builds a new entity from the current row; cn is not used. Integer columns are tested with
	 * getString first because getInt returns 0 for SQL NULL: a NULL DB_CON_ID leaves dbConId null,
	 * while a stored 0 becomes 0.
	 */
	protected QueryVo createQueryVo(DBConnection cn, ResultSet rs) throws DAOException, SQLException {
		QueryVo entity = new QueryVo();
		if (rs.getString("ENV_ID") != null) entity.setEnvId(new Integer(rs.getInt("ENV_ID")));
		// The id is read from QRY_ID_AUTO and stored as qryId.
		if (rs.getString("QRY_ID_AUTO") != null) entity.setQryId(new Integer(rs.getInt("QRY_ID_AUTO")));
		entity.setQryName(rs.getString("QRY_NAME"));
		entity.setQryTitle(rs.getString("QRY_TITLE"));
		entity.setQryDesc(rs.getString("QRY_DESC"));
		entity.setQryViewName(rs.getString("QRY_VIEW_NAME"));
		entity.setQrySqlSentence(rs.getString("QRY_SQL_SENTENCE"));
		entity.setQrySqlSort(rs.getString("QRY_SQL_SORT"));
		entity.setQryType(rs.getString("QRY_TYPE"));
		entity.setQrySqlSentence2(rs.getString("QRY_SQL_SENTENCE2"));
		entity.setQryColIdModValue(rs.getString("QRY_COL_ID_MOD_VALUE"));
		entity.setQryColIdModText(rs.getString("QRY_COL_ID_MOD_TEXT"));
		entity.setQryFlags(rs.getString("QRY_FLAGS"));
		entity.setQryButtons(rs.getString("QRY_BUTTONS"));
		entity.setQryActions(rs.getString("QRY_ACTIONS"));
		if (rs.getString("DB_CON_ID") != null) entity.setDbConId(new Integer(rs.getInt("DB_CON_ID")));
		if (rs.getString("FNC_ID") != null) entity.setFncId(new Integer(rs.getInt("FNC_ID")));
		if (rs.getString("PRJ_ID") != null) entity.setPrjId(new Integer(rs.getInt("PRJ_ID")));
		entity.setQryFreeSql(rs.getString("QRY_FREE_SQL"));
		entity.setQryFreeSql2(rs.getString("QRY_FREE_SQL2"));
		entity.setImgPath(rs.getString("IMG_PATH"));
		if (rs.getString("PNL_ID") != null) entity.setPnlId(new Integer(rs.getInt("PNL_ID")));
		entity.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) entity.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		// getTimestamp returns null for a NULL REG_DATE, so regDate may be null.
		entity.setRegDate(rs.getTimestamp("REG_DATE"));

		return entity;
	}

	/**
	 * Fills an existing entity instead of creating one. String and date fields are always
	 * overwritten, even with null, but a NULL integer column leaves that field's previous value in
	 * place.
	 */
	protected void createQueryVo(ResultSet rs, QueryVo entity) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) entity.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("QRY_ID_AUTO") != null) entity.setQryId(new Integer(rs.getInt("QRY_ID_AUTO")));
		entity.setQryName(rs.getString("QRY_NAME"));
		entity.setQryTitle(rs.getString("QRY_TITLE"));
		entity.setQryDesc(rs.getString("QRY_DESC"));
		entity.setQryViewName(rs.getString("QRY_VIEW_NAME"));
		entity.setQrySqlSentence(rs.getString("QRY_SQL_SENTENCE"));
		entity.setQrySqlSort(rs.getString("QRY_SQL_SORT"));
		entity.setQryType(rs.getString("QRY_TYPE"));
		entity.setQrySqlSentence2(rs.getString("QRY_SQL_SENTENCE2"));
		entity.setQryColIdModValue(rs.getString("QRY_COL_ID_MOD_VALUE"));
		entity.setQryColIdModText(rs.getString("QRY_COL_ID_MOD_TEXT"));
		entity.setQryFlags(rs.getString("QRY_FLAGS"));
		entity.setQryButtons(rs.getString("QRY_BUTTONS"));
		entity.setQryActions(rs.getString("QRY_ACTIONS"));
		if (rs.getString("DB_CON_ID") != null) entity.setDbConId(new Integer(rs.getInt("DB_CON_ID")));
		if (rs.getString("FNC_ID") != null) entity.setFncId(new Integer(rs.getInt("FNC_ID")));
		if (rs.getString("PRJ_ID") != null) entity.setPrjId(new Integer(rs.getInt("PRJ_ID")));
		entity.setQryFreeSql(rs.getString("QRY_FREE_SQL"));
		entity.setQryFreeSql2(rs.getString("QRY_FREE_SQL2"));
		entity.setImgPath(rs.getString("IMG_PATH"));
		if (rs.getString("PNL_ID") != null) entity.setPnlId(new Integer(rs.getInt("PNL_ID")));
		entity.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) entity.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		entity.setRegDate(rs.getTimestamp("REG_DATE"));

	}

}
