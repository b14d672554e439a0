/*
 * Persists MesModActionVo rows using SQL texts read from a message bundle, choosing the action
 * from the value object's sync type. synchronizeDB is the entry point: it runs an insert, upsert,
 * update, compare-then-update, physical delete or status-1 marking, then resets the sync type to 0
 * so a repeated call does nothing. Every write that runs also calls insertLog, which copies the
 * row into a log table with an operation code when Parameters.mustLog() allows it.
 * getMesModActionVo reads a row by id, and the createMesModActionVo overloads map result columns,
 * treating SQL NULL as an unset field. Statements come from StatementFactory on the connection
 * that ConnectionDAO.getDBConnection resolves, and SQLException is wrapped in DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MesModActionVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Every method shown has a body; subclasses can reuse the protected SQL constants, insertLog and
 * both createMesModActionVo mappers.
 */
public abstract class AbstractMesModActionDAO extends ConnectionDAO {

	/**
	 * The SQL texts are read once when the class loads, and every statement binds its placeholders
	 * by position, so the bind order in each method must match the text stored under its key.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.MesModActionDAO");
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	/**
	 * Reads key SQL_REMOVE and takes one parameter, the id.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Reads the same SQL_UPDATE key as SQL_UPDATE, so markMesModActionDeleted binds the same eight
	 * slots in the same order as updateMesModAction.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	/**
	 * Query used by updateIfChanged, with six parameters: the five data columns plus the status.
	 */
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	/**
	 * Log insert with nine parameters, the last one being the operation code.
	 */
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Types 1 to 4 and types 5 to 6 sit in two separate chains, but each value matches at most one
	 * branch, so exactly one action runs for types 1 to 6 and none for any other value. Example:
	 * type 2 with no stored row runs insertMesModAction, which assigns a new id and logs I.
	 */
	public void synchronizeDB(
			DBConnection connection, 
			MesModActionVo mesModActionVo, 
			String UPDUSER) throws DAOException {

		if (mesModActionVo.getEntitySyncType() == 1) {
			insertMesModAction(connection, mesModActionVo, UPDUSER);
		} else if (mesModActionVo.getEntitySyncType() == 2) {
			upsertMesModAction(connection, mesModActionVo, UPDUSER);
		} else if (mesModActionVo.getEntitySyncType() == 3) {
			updateMesModAction(connection, mesModActionVo, UPDUSER);
		} else if (mesModActionVo.getEntitySyncType() == 4) {
			updateIfChanged(connection, mesModActionVo, UPDUSER);
		}

		if (mesModActionVo.getEntitySyncType() == 5) {
			deleteMesModAction(connection, mesModActionVo, UPDUSER);
		} else if (mesModActionVo.getEntitySyncType() == 6) {
			markMesModActionDeleted(connection, mesModActionVo, UPDUSER);
		}

		// An exception from any action skips this reset, leaving the sync type unchanged on the
		// object.
		mesModActionVo.setEntitySyncType(0);
	}

	private void insertMesModAction(
			DBConnection connection, 
			MesModActionVo mesModActionVo, 
			String UPDUSER) throws DAOException {

		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);

			if (mesModActionVo.getEnvId() != null) {
				statement.setInt(1, mesModActionVo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			// The id is always generated here, overwriting any id already on the value object, and
			// it is stored on the object before binding so that insertLog logs the same key.
			mesModActionVo.setMesModActionId(ObjectIDGenerator.getObjectId(MesModActionVo.class.getSimpleName()));

			if (mesModActionVo.getMesModActionId() != null) {
				statement.setInt(2, mesModActionVo.getMesModActionId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModId() != null) {
				statement.setInt(3, mesModActionVo.getMesModId().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModActTypeId() != null) {
				statement.setInt(4, mesModActionVo.getMesModActTypeId().intValue());
			} else {
				statement.setNull(4, java.sql.Types.INTEGER);
			}

			statement.setString(5, mesModActionVo.getMesModActionElementIde());

			// Audit fields are written back onto the value object as well as bound, so after the
			// insert it carries the user, status 0 and the timestamp saved to the row.
			mesModActionVo.setRegUser(UPDUSER);
			statement.setString(6, mesModActionVo.getRegUser());
			mesModActionVo.setRegStatus(new Integer(0));
			statement.setInt(7, mesModActionVo.getRegStatus().intValue());
			mesModActionVo.setRegDate(new java.util.Date());
			statement.setTimestamp(8, new java.sql.Timestamp(mesModActionVo.getRegDate().getTime()));

			statement.execute();

			// Logging runs after execute on the same connection; if it fails, DAOException is
			// raised even though the insert statement has already executed.
			insertLog(connection, mesModActionVo, UPDUSER, "I");
		} catch (SQLException e) {
			// Uses statement.toString() when a statement exists; otherwise preparation itself
			// failed, so the raw SQL text is reported.
			throw new DAOException(e, statement != null ? statement.toString() : SQL_CREATE);
		} finally {
			try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks the row up by the value object's id; with a null id, getMesModActionVo binds NULL and
	 * finds nothing, so a new row is inserted. An existing row is rewritten when isSame reports a
	 * difference or when its status is 1, as set by markMesModActionDeleted, so re-syncing a
	 * marked row restores status 0. An identical active row causes no write and no log entry.
	 */
	private void upsertMesModAction(
			DBConnection connection, 
			MesModActionVo mesModActionVo, 
			String UPDUSER) throws DAOException {

		MesModActionVo existingMesModAction = getMesModActionVo(connection, mesModActionVo.getMesModActionId());

		if (existingMesModAction == null) {
			insertMesModAction(connection, mesModActionVo, UPDUSER);
		} else {
			if (!existingMesModAction.isSame(mesModActionVo) 
					|| existingMesModAction.getRegStatus().intValue() == 1) {
				updateMesModAction(connection, mesModActionVo, UPDUSER);
			}
		}
	}

	protected void insertLog(
			DBConnection connection, 
			MesModActionVo mesModActionVo, 
			String updUser, 
			String operation) throws DAOException {

		if (!Parameters.mustLog())
			return;

		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);

			if (mesModActionVo.getEnvId() != null) {
				statement.setInt(1, mesModActionVo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModActionId() != null) {
				statement.setInt(2, mesModActionVo.getMesModActionId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModId() != null) {
				statement.setInt(3, mesModActionVo.getMesModId().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModActTypeId() != null) {
				statement.setInt(4, mesModActionVo.getMesModActTypeId().intValue());
			} else {
				statement.setNull(4, java.sql.Types.INTEGER);
			}

			statement.setString(5, mesModActionVo.getMesModActionElementIde());
			statement.setString(6, updUser);

			// A null status is logged as 0 rather than NULL, unlike the id columns.
			if (mesModActionVo.getRegStatus() != null) {
				statement.setInt(7, mesModActionVo.getRegStatus().intValue());
			} else {
				statement.setInt(7, 0);
			}

			// The log time is taken now, not from the value object's regDate, so for
			// markMesModActionDeleted, which leaves regDate untouched, the two can differ.
			statement.setTimestamp(8, new java.sql.Timestamp(new java.util.Date().getTime()));
			statement.setString(9, operation);
			statement.execute();
		} catch (SQLException e) {
			throw new DAOException(e, statement != null ? statement.toString() : SQL_CREATE_LOG);
		} finally {
			try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds the data columns first and the id last, in slot 8; a null id is bound as NULL, and a U
	 * log entry is still written after execute.
	 */
	private void updateMesModAction(
			DBConnection connection, 
			MesModActionVo mesModActionVo, 
			String UPDUSER) throws DAOException {

		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);

			if (mesModActionVo.getEnvId() != null) {
				statement.setInt(1, mesModActionVo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModId() != null) {
				statement.setInt(2, mesModActionVo.getMesModId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModActTypeId() != null) {
				statement.setInt(3, mesModActionVo.getMesModActTypeId().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}

			statement.setString(4, mesModActionVo.getMesModActionElementIde());
			// As in the insert, the user, status 0 and the current date are stored on the object;
			// writing status 0 is what clears an earlier status-1 mark.
			mesModActionVo.setRegUser(UPDUSER);
			statement.setString(5, mesModActionVo.getRegUser());
			mesModActionVo.setRegStatus(new Integer(0));
			statement.setInt(6, mesModActionVo.getRegStatus().intValue());
			mesModActionVo.setRegDate(new java.util.Date());
			statement.setTimestamp(7, new java.sql.Timestamp(mesModActionVo.getRegDate().getTime()));

			if (mesModActionVo.getMesModActionId() != null) {
				statement.setInt(8, mesModActionVo.getMesModActionId().intValue());
			} else {
				statement.setNull(8, java.sql.Types.INTEGER);
			}

			statement.execute();

			insertLog(connection, mesModActionVo, UPDUSER, "U");
		} catch (SQLException e) {
			throw new DAOException(e, statement != null ? statement.toString() : SQL_UPDATE);
		} finally {
			try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Decides with one query instead of loading the row and comparing it in Java as
	 * upsertMesModAction does; unlike the upsert, a missing row here also leads to an update
	 * rather than an insert.
	 */
	private void updateIfChanged(
			DBConnection connection, 
			MesModActionVo mesModActionVo, 
			String UPDUSER) throws DAOException {

		PreparedStatement statement = null;
		ResultSet resultSet = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);

			if (mesModActionVo.getEnvId() != null) {
				statement.setInt(1, mesModActionVo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModActionId() != null) {
				statement.setInt(2, mesModActionVo.getMesModActionId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModId() != null) {
				statement.setInt(3, mesModActionVo.getMesModId().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModActTypeId() != null) {
				statement.setInt(4, mesModActionVo.getMesModActTypeId().intValue());
			} else {
				statement.setNull(4, java.sql.Types.INTEGER);
			}

			statement.setString(5, mesModActionVo.getMesModActionElementIde());

			// Unlike insertLog, a null status is bound as NULL here rather than 0.
			if (mesModActionVo.getRegStatus() != null) {
				statement.setInt(6, mesModActionVo.getRegStatus().intValue());
			} else {
				statement.setNull(6, java.sql.Types.INTEGER);
			}

			resultSet = statement.executeQuery();

			// no identical row found, so the stored one differs and must be updated
			if (!resultSet.next()) {
				updateMesModAction(connection, mesModActionVo, UPDUSER);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement != null ? statement.toString() : SQL_UPDATE_CMP);
		} finally {
			try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Removes the row by id alone; the D log entry still carries the object's full data, so the
	 * removed values stay recorded when logging is on.
	 */
	private void deleteMesModAction(
			DBConnection connection, 
			MesModActionVo mesModActionVo, 
			String UPDUSER) throws DAOException {

		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);

			if (mesModActionVo.getMesModActionId() != null) {
				statement.setInt(1, mesModActionVo.getMesModActionId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			statement.execute();

			insertLog(connection, mesModActionVo, UPDUSER, "D");
		} catch (SQLException e) {
			throw new DAOException(e, statement != null ? statement.toString() : SQL_DELETE);
		} finally {
			try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Rewrites the row with status 1, the given user and the current time, and leaves the value
	 * object's fields as they are.
	 */
	private void markMesModActionDeleted(
			DBConnection connection, 
			MesModActionVo mesModActionVo, 
			String UPDUSER) throws DAOException {

		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);

			if (mesModActionVo.getEnvId() != null) {
				statement.setInt(1, mesModActionVo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModId() != null) {
				statement.setInt(2, mesModActionVo.getMesModId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			if (mesModActionVo.getMesModActTypeId() != null) {
				statement.setInt(3, mesModActionVo.getMesModActTypeId().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}

			statement.setString(4, mesModActionVo.getMesModActionElementIde());
			statement.setString(5, UPDUSER);
			// Status 1 is the value that upsertMesModAction treats as needing a rewrite.
			statement.setInt(6, 1);
			statement.setTimestamp(7, new java.sql.Timestamp(new java.util.Date().getTime()));

			if (mesModActionVo.getMesModActionId() != null) {
				statement.setInt(8, mesModActionVo.getMesModActionId().intValue());
			} else {
				statement.setNull(8, java.sql.Types.INTEGER);
			}

			statement.execute();

			insertLog(connection, mesModActionVo, UPDUSER, "D");
		} catch (SQLException e) {
			throw new DAOException(e, statement != null ? statement.toString() : SQL_DELETE_LOGICAL);
		} finally {
			try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns null when no row has the id; if several rows match, only the first is mapped.
	 */
	public MesModActionVo getMesModActionVo(
			DBConnection connection, 
			Integer mesModActionId) throws DAOException {

		MesModActionVo mesModActionVo = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		try {
			statement = StatementFactory.getStatement(
					ConnectionDAO.getDBConnection(connection), 
					SQL_FINDBYPRIMARYKEY, 
					true);

			if (mesModActionId != null) {
				statement.setInt(1, mesModActionId.intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			resultSet = statement.executeQuery();

			if (resultSet.next()) {
				mesModActionVo = createMesModActionVo(connection, resultSet);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement != null ? statement.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return mesModActionVo;
	}

	/**
	 * Each numeric column is checked with getString first because JDBC getInt returns 0 for SQL
	 * NULL, so a NULL column stays a null field instead of becoming 0. The connection argument is
	 * not used by the mapping itself.
	 */
	protected MesModActionVo createMesModActionVo(
			DBConnection connection, 
			ResultSet resultSet) throws DAOException, SQLException {

		MesModActionVo mesModActionVo = new MesModActionVo();

		if (resultSet.getString("ENV_ID") != null) {
			mesModActionVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		}

		if (resultSet.getString("MES_MOD_ACTION_ID_AUTO") != null) {
			mesModActionVo.setMesModActionId(new Integer(resultSet.getInt("MES_MOD_ACTION_ID_AUTO")));
		}

		if (resultSet.getString("MES_MOD_ID") != null) {
			mesModActionVo.setMesModId(new Integer(resultSet.getInt("MES_MOD_ID")));
		}

		if (resultSet.getString("MES_MOD_ACT_TYPE_ID") != null) {
			mesModActionVo.setMesModActTypeId(new Integer(resultSet.getInt("MES_MOD_ACT_TYPE_ID")));
		}

		mesModActionVo.setMesModActionElementIde(resultSet.getString("MES_MOD_ACTION_ELEMENT_IDE"));
		mesModActionVo.setRegUser(resultSet.getString("REG_USER"));

		if (resultSet.getString("REG_STATUS") != null) {
			mesModActionVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		}

		mesModActionVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

		return mesModActionVo;
	}

	/**
	 * Same mapping into a caller-supplied object; any field whose column is NULL keeps the value
	 * the object already had instead of being cleared.
	 */
	protected void createMesModActionVo(
			ResultSet resultSet, 
			MesModActionVo mesModActionVo) throws DAOException, SQLException {

		if (resultSet.getString("ENV_ID") != null) {
			mesModActionVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		}

		if (resultSet.getString("MES_MOD_ACTION_ID_AUTO") != null) {
			mesModActionVo.setMesModActionId(new Integer(resultSet.getInt("MES_MOD_ACTION_ID_AUTO")));
		}

		if (resultSet.getString("MES_MOD_ID") != null) {
			mesModActionVo.setMesModId(new Integer(resultSet.getInt("MES_MOD_ID")));
		}

		if (resultSet.getString("MES_MOD_ACT_TYPE_ID") != null) {
			mesModActionVo.setMesModActTypeId(new Integer(resultSet.getInt("MES_MOD_ACT_TYPE_ID")));
		}

		mesModActionVo.setMesModActionElementIde(resultSet.getString("MES_MOD_ACTION_ELEMENT_IDE"));
		mesModActionVo.setRegUser(resultSet.getString("REG_USER"));

		if (resultSet.getString("REG_STATUS") != null) {
			mesModActionVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		}

		mesModActionVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	}
}
