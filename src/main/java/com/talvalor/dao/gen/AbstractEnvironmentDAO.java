package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvironmentVo;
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
 * Base DAO for ENVIRONMENT rows. All SQL texts are read from the EnvironmentDAO message bundle
 * when the class loads, and each write also goes through insertLog.
 */
public abstract class AbstractEnvironmentDAO extends ConnectionDAO {

	private static I18N messages = new I18N("com.talvalor.dao.gen.EnvironmentDAO");

	// SQL_CREATE
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	// SQL_FINDBYPRIMARYKEY
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	// SQL_UPDATE
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	// SQL_REMOVE
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	// Logical Delete sentence
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	// SQL_UPDATE_CMP
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

	// Log creation sql
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Based on a value of getEntitySyncType() executes corresponding operation
	 * (insert, update, delete)
	 *
	 * @param dbConn
	 *            - Connection to data base
	 * @param environmentVo
	 *            - Value object (VO) representation
	 * @param user
	 *            - User that is executing this operation. Used to register
	 *            change on database.
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection dbConn, EnvironmentVo environmentVo, String user) throws DAOException {

		// Sync type codes: 1 insert, 2 compare with the stored row, 3 unconditional update, 4
		// update only when the comparison query finds no matching row, 5 physical delete, 6
		// logical delete with status 1.
		if (environmentVo.getEntitySyncType() == 1) {
			// If is a new registry create it
			this.insertEnvironment(dbConn, environmentVo, user);
		} else if (environmentVo.getEntitySyncType() == 2) {
			// If needs synchronization
			this.synchronizeEnvironment(dbConn, environmentVo, user);
		} else if (environmentVo.getEntitySyncType() == 3) {
			// If is a forced update
			this.updateEnvironment(dbConn, environmentVo, user);
		} else if (environmentVo.getEntitySyncType() == 4) {
			// If must be updated only if some change
			this.updateEnvironmentIfChanged(dbConn, environmentVo, user);
		}

		// Any value other than 1 to 6, including 0, reaches the reset below without touching the
		// database.
		if (environmentVo.getEntitySyncType() == 5) {
			// If needs to be deleted on database
			this.deleteEnvironment(dbConn, environmentVo, user);
		} else if (environmentVo.getEntitySyncType() == 6) {
			// If needs to be marked as deleted
			this.markEnvironmentDeleted(dbConn, environmentVo, user);
		}

		// After synchronization set to none
		environmentVo.setEntitySyncType(0);
	}

	/**
	 * Executes INSERT into ENVIRONMENT
	 * 
	 * @param dbConn
	 *            - Connection to data base
	 * @param environmentVo
	 *            - Value object (VO) representation
	 * @param user
	 *            - User that is executing this operation. Used to register
	 *            change on database.
	 * @throws DAOException
	 */
	private void insertEnvironment(DBConnection dbConn, EnvironmentVo environmentVo, String user) throws DAOException {
		// Each operation opens and closes its own statement on the connection supplied by the
		// caller.
		PreparedStatement sentence = null;
		try {
			sentence = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_CREATE, true);

			// --- Generate primary key
			environmentVo.setEnvId(ObjectIDGenerator.getObjectId("EnvironmentVo"));

			if (environmentVo.getEnvId() != null) {
				sentence.setInt(1, environmentVo.getEnvId());
			} else {
				sentence.setNull(1, Types.INTEGER);
			}
			sentence.setString(2, environmentVo.getEnvName());
			sentence.setString(3, environmentVo.getEnvTitle());
			sentence.setString(4, environmentVo.getEnvDesc());
			if (environmentVo.getEnvUsesEntities() != null) {
				sentence.setInt(5, environmentVo.getEnvUsesEntities());
			} else {
				sentence.setNull(5, Types.INTEGER);
			}
			if (environmentVo.getLblSetId() != null) {
				sentence.setInt(6, environmentVo.getLblSetId());
			} else {
				sentence.setNull(6, Types.INTEGER);
			}
			if (environmentVo.getLangId() != null) {
				sentence.setInt(7, environmentVo.getLangId());
			} else {
				sentence.setNull(7, Types.INTEGER);
			}
			sentence.setString(8, environmentVo.getEnvFlags());

			// Initialize reg user with actual user.
			environmentVo.setRegUser(user);
			sentence.setString(9, environmentVo.getRegUser());
			// Register status is initialized to 0
			environmentVo.setRegStatus(new Integer(0));
			sentence.setInt(10, environmentVo.getRegStatus());

			// Register date is initialized with current date
			environmentVo.setRegDate(new java.util.Date());
			// RegUser, RegStatus and RegDate are written back to the VO before binding, so after
			// the call the caller's object holds the same audit values as the inserted row.
			sentence.setTimestamp(11, new Timestamp(environmentVo.getRegDate().getTime()));

			// --- Execute
			sentence.execute();

			// Register to log table
			this.insertLog(dbConn, environmentVo, user, "I");
		} catch (SQLException e) {
			// Failures from insertLog also end up here or propagate, after the main statement has
			// already executed.
			throw new DAOException(e, sentence.toString());
		} finally {
			try {
				sentence.close();
			} catch (SQLException e) {
				// An exception thrown while closing replaces any exception already leaving the try
				// block.
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Based on Environment data compares with the one on database and
	 * synchronize executing:
	 * <br>
	 * If databse register does not exists, a new one is inserted. If it differs
	 * or is marked with status 1 it is updated, otherwise nothing is done.
	 * 
	 * @param dbConn
	 *            - Connection to data base
	 * @param environmentVo
	 *            - Value object (VO) representation
	 * @param user
	 *            - User that is executing this operation. Used to register
	 *            change on database.
	 * @throws DAOException
	 */
	private void synchronizeEnvironment(DBConnection dbConn, EnvironmentVo environmentVo, String user) throws DAOException {
		EnvironmentVo environmentVoAux = this.getEnvironmentVo(dbConn, environmentVo.getEnvId());

		// Compares against the stored row read by primary key; a missing row falls back to a full
		// insert with a newly generated id.
		if (environmentVoAux == null) {
			// If does not exists, create it
			this.insertEnvironment(dbConn, environmentVo, user);
		} else {
			// Verify if its the same then nothing is done
			boolean sameVo = environmentVoAux.isSame(environmentVo);
			// Status 1 is the value markEnvironmentDeleted writes, so a logically deleted row is
			// rewritten even when every field matches. updateEnvironment then resets its status to
			// 0.
			if (!sameVo || environmentVoAux.getRegStatus().intValue() == 1) {
				// Different or marked with status 1, then update
				this.updateEnvironment(dbConn, environmentVo, user);
			}
		}
	}

	/**
	 * Log insertion into environment_log
	 * 
	 * @param dbConn
	 *            - Connection to data base
	 * @param environmentVo
	 *            - Value object (VO) representation
	 * @param user
	 *            - User that is executing this operation.
	 * @param oper
	 *            - Operation: Insert: 'I' Update: 'U' Delete: 'D' Other:'O'
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection dbConn, EnvironmentVo environmentVo, String user, String oper) throws DAOException {
		// Parameters.mustLog() switches logging off for every operation; when it is false no log
		// row is written.
		if (!Parameters.mustLog()) {
			return;
		}

		PreparedStatement sentence = null;
		try {
			sentence = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_CREATE_LOG, true);

			if (environmentVo.getEnvId() != null) {
				sentence.setInt(1, environmentVo.getEnvId());
			} else {
				sentence.setNull(1, Types.INTEGER);
			}
			sentence.setString(2, environmentVo.getEnvName());
			sentence.setString(3, environmentVo.getEnvTitle());
			sentence.setString(4, environmentVo.getEnvDesc());
			if (environmentVo.getEnvUsesEntities() != null) {
				sentence.setInt(5, environmentVo.getEnvUsesEntities());
			} else {
				sentence.setNull(5, Types.INTEGER);
			}
			if (environmentVo.getLblSetId() != null) {
				sentence.setInt(6, environmentVo.getLblSetId());
			} else {
				sentence.setNull(6, Types.INTEGER);
			}
			if (environmentVo.getLangId() != null) {
				sentence.setInt(7, environmentVo.getLangId());
			} else {
				sentence.setNull(7, Types.INTEGER);
			}
			sentence.setString(8, environmentVo.getEnvFlags());
			// The log stores the acting user and the current time passed in here, not the VO's
			// RegUser and RegDate. A null status is logged as 0 rather than NULL.
			sentence.setString(9, user);
			if (environmentVo.getRegStatus() != null) {
				sentence.setInt(10, environmentVo.getRegStatus());
			} else {
				sentence.setInt(10, 0);
			}
			sentence.setTimestamp(11, new Timestamp(new java.util.Date().getTime()));
			sentence.setString(12, oper);

			// --- Execute
			sentence.execute();
		} catch (SQLException e) {
			throw new DAOException(e, sentence.toString());
		} finally {
			try {
				sentence.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Executes UPDATE over ENVIRONMENT
	 * 
	 * @param dbConn
	 *            - Connection to data base
	 * @param environmentVo
	 *            - Value object (VO) representation
	 * @param user
	 *            - User that is executing this operation. Used to register
	 *            change on database.
	 * @throws DAOException
	 */
	private void updateEnvironment(DBConnection dbConn, EnvironmentVo environmentVo, String user) throws DAOException {
		PreparedStatement sentence = null;
		try {
			// Unlike SQL_CREATE, the id is not the first parameter here; the data columns start at
			// position 1.
			sentence = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_UPDATE, true);
			sentence.setString(1, environmentVo.getEnvName());
			sentence.setString(2, environmentVo.getEnvTitle());
			sentence.setString(3, environmentVo.getEnvDesc());
			if (environmentVo.getEnvUsesEntities() != null) {
				sentence.setInt(4, environmentVo.getEnvUsesEntities());
			} else {
				sentence.setNull(4, Types.INTEGER);
			}
			if (environmentVo.getLblSetId() != null) {
				sentence.setInt(5, environmentVo.getLblSetId());
			} else {
				sentence.setNull(5, Types.INTEGER);
			}
			if (environmentVo.getLangId() != null) {
				sentence.setInt(6, environmentVo.getLangId());
			} else {
				sentence.setNull(6, Types.INTEGER);
			}
			sentence.setString(7, environmentVo.getEnvFlags());

			// Initialize reg user with actual user.
			environmentVo.setRegUser(user);
			sentence.setString(8, environmentVo.getRegUser());
			// Register status is reset to 0 on update
			environmentVo.setRegStatus(new Integer(0));
			sentence.setInt(9, environmentVo.getRegStatus());

			// Register date is updated with current date.
			environmentVo.setRegDate(new java.util.Date());
			sentence.setTimestamp(10, new Timestamp(environmentVo.getRegDate().getTime()));
			// Parameter 11 is the id; the ten before it are the columns written, in SQL_UPDATE's
			// order. The id itself is never changed by an update.
			if (environmentVo.getEnvId() != null) {
				sentence.setInt(11, environmentVo.getEnvId());
			} else {
				sentence.setNull(11, Types.INTEGER);
			}

			// --- Execute
			sentence.execute();

			// Register to log table
			this.insertLog(dbConn, environmentVo, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e, sentence.toString());
		} finally {
			try {
				sentence.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Executes UPDATE over ENVIRONMENT ONLY IF some field differs on database
	 * register
	 * 
	 * @param dbConn
	 *            - Connection to data base
	 * @param environmentVo
	 *            - Value object (VO) representation
	 * @param user
	 *            - User that is executing this operation. Used to register
	 *            change on database.
	 * @throws DAOException
	 */
	private void updateEnvironmentIfChanged(DBConnection dbConn, EnvironmentVo environmentVo, String user) throws DAOException {
		PreparedStatement sentence = null;
		ResultSet resultSet = null;

		try {
			sentence = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_UPDATE_CMP, true);
			if (environmentVo.getEnvId() != null) {
				sentence.setInt(1, environmentVo.getEnvId());
			} else {
				sentence.setNull(1, Types.INTEGER);
			}
			sentence.setString(2, environmentVo.getEnvName());
			sentence.setString(3, environmentVo.getEnvTitle());
			sentence.setString(4, environmentVo.getEnvDesc());
			if (environmentVo.getEnvUsesEntities() != null) {
				sentence.setInt(5, environmentVo.getEnvUsesEntities());
			} else {
				sentence.setNull(5, Types.INTEGER);
			}
			if (environmentVo.getLblSetId() != null) {
				sentence.setInt(6, environmentVo.getLblSetId());
			} else {
				sentence.setNull(6, Types.INTEGER);
			}
			if (environmentVo.getLangId() != null) {
				sentence.setInt(7, environmentVo.getLangId());
			} else {
				sentence.setNull(7, Types.INTEGER);
			}
			sentence.setString(8, environmentVo.getEnvFlags());
			if (environmentVo.getRegStatus() != null) {
				sentence.setInt(9, environmentVo.getRegStatus());
			} else {
				sentence.setNull(9, Types.INTEGER);
			}

			// --- Execute
			resultSet = sentence.executeQuery();

			// If not exists a record then perform an update
			if (!resultSet.next()) {
				this.updateEnvironment(dbConn, environmentVo, user);
			}

		} catch (SQLException e) {
			throw new DAOException(e, sentence.toString());
		} finally {
			try {
				sentence.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Executes DELETE over ENVIRONMENT
	 * 
	 * @param dbConn
	 *            - Connection to data base
	 * @param environmentVo
	 *            - Value object (VO) representation
	 * @param user
	 *            - User that is executing this operation. Used to register
	 *            change on database.
	 * @throws DAOException
	 */
	private void deleteEnvironment(DBConnection dbConn, EnvironmentVo environmentVo, String user) throws DAOException {
		PreparedStatement sentence = null;
		try {
			sentence = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_DELETE, true);
			if (environmentVo.getEnvId() != null) {
				sentence.setInt(1, environmentVo.getEnvId());
			} else {
				sentence.setNull(1, Types.INTEGER);
			}

			// --- Execute
			sentence.execute();

			// Register to log table
			this.insertLog(dbConn, environmentVo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, sentence.toString());
		} finally {
			try {
				sentence.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Executes UPDATE over ENVIRONMENT
	 * 
	 * @param dbConn
	 *            - Connection to data base
	 * @param environmentVo
	 *            - Value object (VO) representation
	 * @param user
	 *            - User that is executing this operation. Used to register
	 *            change on database.
	 * @throws DAOException
	 */
	private void markEnvironmentDeleted(DBConnection dbConn, EnvironmentVo environmentVo, String user) throws DAOException {
		PreparedStatement sentence = null;
		try {
			// This text comes from the same message key as SQL_UPDATE, so the parameter layout
			// matches updateEnvironment, with the status fixed at 1.
			sentence = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_DELETE_LOGICAL, true);
			sentence.setString(1, environmentVo.getEnvName());
			sentence.setString(2, environmentVo.getEnvTitle());
			sentence.setString(3, environmentVo.getEnvDesc());
			if (environmentVo.getEnvUsesEntities() != null) {
				sentence.setInt(4, environmentVo.getEnvUsesEntities());
			} else {
				sentence.setNull(4, Types.INTEGER);
			}
			if (environmentVo.getLblSetId() != null) {
				sentence.setInt(5, environmentVo.getLblSetId());
			} else {
				sentence.setNull(5, Types.INTEGER);
			}
			if (environmentVo.getLangId() != null) {
				sentence.setInt(6, environmentVo.getLangId());
			} else {
				sentence.setNull(6, Types.INTEGER);
			}
			sentence.setString(7, environmentVo.getEnvFlags());

			// The VO is not modified here, so afterwards it keeps its previous RegUser, RegStatus
			// and RegDate. The log row written next records that previous status rather than 1,
			// with the same "D" as a physical delete.
			sentence.setString(8, user);
			// Register is marked with status 1
			sentence.setInt(9, 1);

			// Register date is set to current date.
			sentence.setTimestamp(10, new Timestamp(new java.util.Date().getTime()));
			if (environmentVo.getEnvId() != null) {
				sentence.setInt(11, environmentVo.getEnvId());
			} else {
				sentence.setNull(11, Types.INTEGER);
			}

			// --- Execute
			sentence.execute();

			// Register to log table
			this.insertLog(dbConn, environmentVo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, sentence.toString());
		} finally {
			try {
				sentence.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Get the value object without its related objects.
	 * 
	 * @param dbConn
	 *            - Connection to data base
	 * @param environmentId
	 *            - VO identifier
	 * @return the value object representation from data base
	 * @throws DAOException
	 */
	public EnvironmentVo getEnvironmentVo(DBConnection dbConn, Integer environmentId) throws DAOException {
		EnvironmentVo environmentVo = null;

		PreparedStatement sentence = null;
		ResultSet resultSet = null;

		try {
			sentence = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);
			if (environmentId != null) {
				sentence.setInt(1, environmentId);
			} else {
				sentence.setNull(1, Types.INTEGER);
			}
			resultSet = sentence.executeQuery();

			// Only the first row is used. No row yields null, which synchronizeEnvironment treats
			// as a new record to insert.
			if (resultSet.next()) {
				environmentVo = this.createEnvironmentVo(dbConn, resultSet);
			}
		} catch (SQLException e) {
			throw new DAOException(e, sentence.toString());
		} finally {
			try {
				sentence.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return environmentVo;
	}

	/**
	 * Builds a value object from the current row of the result set.
	 * 
	 * @param dbConn
	 *            - Connection to data base where the register will be search
	 * @param resultSet
	 *            - Represents a query result from database
	 * @return Value object (VO) representation of the VO register of database
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected EnvironmentVo createEnvironmentVo(DBConnection dbConn, ResultSet resultSet) throws DAOException, SQLException {
		EnvironmentVo environmentVo = new EnvironmentVo();

		// getString is used only to test for SQL NULL, because getInt returns 0 for a NULL column.
		// A NULL column leaves the VO field unset.
		if (resultSet.getString("ENV_ID_AUTO") != null) {
			environmentVo.setEnvId(new Integer(resultSet.getInt("ENV_ID_AUTO")));
		}
		environmentVo.setEnvName(resultSet.getString("ENV_NAME"));
		environmentVo.setEnvTitle(resultSet.getString("ENV_TITLE"));
		environmentVo.setEnvDesc(resultSet.getString("ENV_DESC"));
		if (resultSet.getString("ENV_USES_ENTITIES") != null) {
			environmentVo.setEnvUsesEntities(new Integer(resultSet.getInt("ENV_USES_ENTITIES")));
		}
		if (resultSet.getString("LBL_SET_ID") != null) {
			environmentVo.setLblSetId(new Integer(resultSet.getInt("LBL_SET_ID")));
		}
		if (resultSet.getString("LANG_ID") != null) {
			environmentVo.setLangId(new Integer(resultSet.getInt("LANG_ID")));
		}
		environmentVo.setEnvFlags(resultSet.getString("ENV_FLAGS"));
		environmentVo.setRegUser(resultSet.getString("REG_USER"));
		if (resultSet.getString("REG_STATUS") != null) {
			environmentVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		}
		environmentVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

		return environmentVo;
	}

	/**
	 * Fills the given value object from the current row of the result set.
	 * 
	 * @param resultSet
	 *            - Represents a query result from database
	 * @param environmentVo
	 *            - Value object (VO) to fill
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createEnvironmentVo(ResultSet resultSet, EnvironmentVo environmentVo) throws DAOException, SQLException {
		// Fills an existing VO instead of creating one. A NULL column leaves that field's current
		// value untouched rather than clearing it, so a reused VO can keep values from an earlier
		// row.
		if (resultSet.getString("ENV_ID_AUTO") != null) {
			environmentVo.setEnvId(new Integer(resultSet.getInt("ENV_ID_AUTO")));
		}
		environmentVo.setEnvName(resultSet.getString("ENV_NAME"));
		environmentVo.setEnvTitle(resultSet.getString("ENV_TITLE"));
		environmentVo.setEnvDesc(resultSet.getString("ENV_DESC"));
		if (resultSet.getString("ENV_USES_ENTITIES") != null) {
			environmentVo.setEnvUsesEntities(new Integer(resultSet.getInt("ENV_USES_ENTITIES")));
		}
		if (resultSet.getString("LBL_SET_ID") != null) {
			environmentVo.setLblSetId(new Integer(resultSet.getInt("LBL_SET_ID")));
		}
		if (resultSet.getString("LANG_ID") != null) {
			environmentVo.setLangId(new Integer(resultSet.getInt("LANG_ID")));
		}
		environmentVo.setEnvFlags(resultSet.getString("ENV_FLAGS"));
		environmentVo.setRegUser(resultSet.getString("REG_USER"));
		if (resultSet.getString("REG_STATUS") != null) {
			environmentVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		}
		environmentVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	}

}
