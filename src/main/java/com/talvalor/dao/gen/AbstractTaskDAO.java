/*
 * Stores and reads task rows with SQL text loaded from a resource bundle, choosing the write from
 * a sync-type code carried by the TaskVo. synchronizeDB is the entry point: it routes to insert,
 * merge, update, compare-then-update, physical delete or logical delete, and each of these writes,
 * once executed, is followed by an audit row through insertLog when logging is switched on.
 * getTaskVo reads one row by environment id and task id, and the two createTaskVo methods map
 * result-set columns into a TaskVo. Every method that prepares a statement gets it from
 * StatementFactory on the connection returned by getDBConnection and closes it in a finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TaskVo;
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

public abstract class AbstractTaskDAO extends ConnectionDAO {
	/**
	 * The SQL texts below are looked up by key once, when the class loads, so a change to the
	 * bundle needs a restart to take effect.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.TaskDAO");
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	/**
	 * The constant name and the bundle key differ here: SQL_DELETE is filled from the key
	 * SQL_REMOVE.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * This loads the same SQL_UPDATE text as the update path, so a logical delete is that update
	 * with the status parameter bound to 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/*********************************************************************************************************************
	 * SYNC SERVICES
	 *********************************************************************************************************************/

	public void synchronizeDB(DBConnection con, TaskVo xVo, String regUser) throws DAOException {
		// Codes 1 to 4 pick insert, merge, update or update-if-changed; codes 5 and 6 pick
		// physical or logical delete. A code outside 1 to 6 writes nothing, yet the code is still
		// reset below.
		if (xVo.getEntitySyncType() == 1) {
			insertTask(con, xVo, regUser);
		} else if (xVo.getEntitySyncType() == 2) {
			mergeTask(con, xVo, regUser);
		} else if (xVo.getEntitySyncType() == 3) {
			updateTask(con, xVo, regUser);
		} else if (xVo.getEntitySyncType() == 4) {
			updateTaskIfChanged(con, xVo, regUser);
		}
		if (xVo.getEntitySyncType() == 5) {
			deleteTask(con, xVo, regUser);
		} else if (xVo.getEntitySyncType() == 6) {
			deleteTaskLogically(con, xVo, regUser);
		}
		// Resetting to 0 means a second call with the same VO does nothing, because 0 matches no
		// branch.
		xVo.setEntitySyncType(0);
	}

	private void insertTask(DBConnection con, TaskVo xVo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
			if (xVo.getEnvId() != null) {
				// Nullable Integer fields go through setNull when absent, since calling intValue
				// on null would throw a NullPointerException.
				ps.setInt(1, xVo.getEnvId().intValue());
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			// Any task id the caller set is replaced by a newly generated one. It is stored on the
			// VO so the log row and the caller both see the id that was written.
			xVo.setTskId(ObjectIDGenerator.getObjectId("TaskVo"));
			if (xVo.getTskId() != null) {
				ps.setInt(2, xVo.getTskId().intValue());
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.setString(3, xVo.getTskName());
			ps.setString(4, xVo.getTskDesc());
			ps.setString(5, xVo.getImgPath());
			if (xVo.getTskMaxDuration() != null) {
				ps.setInt(6, xVo.getTskMaxDuration().intValue());
			} else {
				ps.setNull(6, Types.INTEGER);
			}
			if (xVo.getTskAlertDuration() != null) {
				ps.setInt(7, xVo.getTskAlertDuration().intValue());
			} else {
				ps.setNull(7, Types.INTEGER);
			}
			ps.setString(8, xVo.getTskAlertType());
			ps.setString(9, xVo.getTskFlags());
			ps.setString(10, xVo.getTskExeTemplate());
			ps.setString(11, xVo.getTskTitle());
			if (xVo.getTskGruReasign() != null) {
				ps.setInt(12, xVo.getTskGruReasign().intValue());
			} else {
				ps.setNull(12, Types.INTEGER);
			}
			if (xVo.getPrjId() != null) {
				ps.setInt(13, xVo.getPrjId().intValue());
			} else {
				ps.setNull(13, Types.INTEGER);
			}
			// The audit values are written back into the VO before binding, so after the call the
			// caller's object carries the user, status 0 and time that went to the database.
			xVo.setRegUser(regUser);
			ps.setString(14, xVo.getRegUser());
			xVo.setRegStatus(0);
			ps.setInt(15, xVo.getRegStatus().intValue());
			xVo.setRegDate(new Date());
			ps.setTimestamp(16, new Timestamp(xVo.getRegDate().getTime()));
			ps.setString(17, xVo.getTskUniqueId());
			ps.execute();
			// The log runs only after the insert has executed without error, and it uses the same
			// connection.
			insertLog(con, xVo, regUser, "I");
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	private void mergeTask(DBConnection con, TaskVo xVo, String regUser) throws DAOException {
		// The existing row is looked up with the VO's own ids, before insertTask can replace
		// tskId.
		TaskVo t = getTaskVo(con, xVo.getEnvId(), xVo.getTskId());
		if (t == null) {
			// A VO whose id finds no row is inserted under a newly generated id. For example, a VO
			// carrying tskId 7 with no stored row is inserted under a fresh id, and its tskId is
			// overwritten with that id.
			insertTask(con, xVo, regUser);
		} else {
			// The row is rewritten if any compared field differs or if the stored status is 1,
			// which deleteTaskLogically writes. updateTask then resets the status to 0. An
			// identical active row is left alone and no log row is written.
			if (t.isSame(xVo) == false || t.getRegStatus().intValue() == 1) {
				updateTask(con, xVo, regUser);
			}
		}
	}

	protected void insertLog(DBConnection con, TaskVo xVo, String regUser, String actLog) throws DAOException {
		// When logging is off the method returns before preparing any statement.
		if (!Parameters.mustLog()) {
			return;
		}
		PreparedStatement ps = null;
		try {
			// Parameters 1 to 17 follow the same layout as the insert statement, and parameter 18
			// adds the action code: "I", "U" or "D" from the callers in this class.
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true);
			if (xVo.getEnvId() != null) {
				ps.setInt(1, xVo.getEnvId().intValue());
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			if (xVo.getTskId() != null) {
				ps.setInt(2, xVo.getTskId().intValue());
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.setString(3, xVo.getTskName());
			ps.setString(4, xVo.getTskDesc());
			ps.setString(5, xVo.getImgPath());
			if (xVo.getTskMaxDuration() != null) {
				ps.setInt(6, xVo.getTskMaxDuration().intValue());
			} else {
				ps.setNull(6, Types.INTEGER);
			}
			if (xVo.getTskAlertDuration() != null) {
				ps.setInt(7, xVo.getTskAlertDuration().intValue());
			} else {
				ps.setNull(7, Types.INTEGER);
			}
			ps.setString(8, xVo.getTskAlertType());
			ps.setString(9, xVo.getTskFlags());
			ps.setString(10, xVo.getTskExeTemplate());
			ps.setString(11, xVo.getTskTitle());
			if (xVo.getTskGruReasign() != null) {
				ps.setInt(12, xVo.getTskGruReasign().intValue());
			} else {
				ps.setNull(12, Types.INTEGER);
			}
			if (xVo.getPrjId() != null) {
				ps.setInt(13, xVo.getPrjId().intValue());
			} else {
				ps.setNull(13, Types.INTEGER);
			}
			// The user comes from the argument and the time is the current clock, not the VO's
			// regUser or regDate. For deletes the VO's audit fields have not been refreshed.
			ps.setString(14, regUser);
			if (xVo.getRegStatus() != null) {
				ps.setInt(15, xVo.getRegStatus().intValue());
			} else {
				// A missing status is logged as 0 rather than NULL.
				ps.setInt(15, 0);
			}
			ps.setTimestamp(16, new Timestamp((new Date()).getTime()));
			ps.setString(17, xVo.getTskUniqueId());
			ps.setString(18, actLog);
			ps.execute();
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	private void updateTask(DBConnection con, TaskVo xVo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
			// The order here differs from insert: the unique id comes first, the changed columns
			// follow in 2 to 15, and the key columns envId and tskId are bound last at 16 and 17.
			ps.setString(1, xVo.getTskUniqueId());
			ps.setString(2, xVo.getTskName());
			ps.setString(3, xVo.getTskDesc());
			ps.setString(4, xVo.getImgPath());
			if (xVo.getTskMaxDuration() != null) {
				ps.setInt(5, xVo.getTskMaxDuration().intValue());
			} else {
				ps.setNull(5, Types.INTEGER);
			}
			if (xVo.getTskAlertDuration() != null) {
				ps.setInt(6, xVo.getTskAlertDuration().intValue());
			} else {
				ps.setNull(6, Types.INTEGER);
			}
			ps.setString(7, xVo.getTskAlertType());
			ps.setString(8, xVo.getTskFlags());
			ps.setString(9, xVo.getTskExeTemplate());
			ps.setString(10, xVo.getTskTitle());
			if (xVo.getTskGruReasign() != null) {
				ps.setInt(11, xVo.getTskGruReasign().intValue());
			} else {
				ps.setNull(11, Types.INTEGER);
			}
			if (xVo.getPrjId() != null) {
				ps.setInt(12, xVo.getPrjId().intValue());
			} else {
				ps.setNull(12, Types.INTEGER);
			}
			// As in insertTask, the audit values are stored on the VO so it matches the updated
			// row.
			xVo.setRegUser(regUser);
			ps.setString(13, xVo.getRegUser());
			xVo.setRegStatus(0);
			ps.setInt(14, xVo.getRegStatus().intValue());
			xVo.setRegDate(new Date());
			ps.setTimestamp(15, new Timestamp(xVo.getRegDate().getTime()));
			if (xVo.getEnvId() != null) {
				ps.setInt(16, xVo.getEnvId().intValue());
			} else {
				ps.setNull(16, Types.INTEGER);
			}
			if (xVo.getTskId() != null) {
				ps.setInt(17, xVo.getTskId().intValue());
			} else {
				ps.setNull(17, Types.INTEGER);
			}
			ps.execute();
			insertLog(con, xVo, regUser, "U");
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	private void updateTaskIfChanged(DBConnection con, TaskVo xVo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// SQL_UPDATE_CMP is run as a query and binds every column, status included, in the
			// insert layout.
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
			if (xVo.getEnvId() != null) {
				ps.setInt(1, xVo.getEnvId().intValue());
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			if (xVo.getTskId() != null) {
				ps.setInt(2, xVo.getTskId().intValue());
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.setString(3, xVo.getTskName());
			ps.setString(4, xVo.getTskDesc());
			ps.setString(5, xVo.getImgPath());
			if (xVo.getTskMaxDuration() != null) {
				ps.setInt(6, xVo.getTskMaxDuration().intValue());
			} else {
				ps.setNull(6, Types.INTEGER);
			}
			if (xVo.getTskAlertDuration() != null) {
				ps.setInt(7, xVo.getTskAlertDuration().intValue());
			} else {
				ps.setNull(7, Types.INTEGER);
			}
			ps.setString(8, xVo.getTskAlertType());
			ps.setString(9, xVo.getTskFlags());
			ps.setString(10, xVo.getTskExeTemplate());
			ps.setString(11, xVo.getTskTitle());
			if (xVo.getTskGruReasign() != null) {
				ps.setInt(12, xVo.getTskGruReasign().intValue());
			} else {
				ps.setNull(12, Types.INTEGER);
			}
			if (xVo.getPrjId() != null) {
				ps.setInt(13, xVo.getPrjId().intValue());
			} else {
				ps.setNull(13, Types.INTEGER);
			}
			if (xVo.getRegStatus() != null) {
				ps.setInt(14, xVo.getRegStatus().intValue());
			} else {
				ps.setNull(14, Types.INTEGER);
			}
			ps.setString(15, xVo.getTskUniqueId());
			rs = ps.executeQuery();
			// Any row returned means a stored row already holds these values, so nothing is
			// written. An empty result leads to a full update. For example, a VO that differs from
			// the stored row only in tskName matches no row, so updateTask runs and writes a "U"
			// log row.
			if (rs.next() == false) {
				// updateTask prepares its own statement, so it runs while this query's statement
				// is still open.
				updateTask(con, xVo, regUser);
			}
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	private void deleteTask(DBConnection con, TaskVo xVo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			// This removes the row by envId and tskId, the only two parameters bound here.
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
			if (xVo.getEnvId() != null) {
				ps.setInt(1, xVo.getEnvId().intValue());
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			if (xVo.getTskId() != null) {
				ps.setInt(2, xVo.getTskId().intValue());
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			ps.execute();
			// The log row is built from the VO's values, not from the row that was removed.
			insertLog(con, xVo, regUser, "D");
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	private void deleteTaskLogically(DBConnection con, TaskVo xVo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
			// The parameters use the same layout as updateTask, because SQL_DELETE_LOGICAL holds
			// the same text.
			ps.setString(1, xVo.getTskUniqueId());
			ps.setString(2, xVo.getTskName());
			ps.setString(3, xVo.getTskDesc());
			ps.setString(4, xVo.getImgPath());
			if (xVo.getTskMaxDuration() != null) {
				ps.setInt(5, xVo.getTskMaxDuration().intValue());
			} else {
				ps.setNull(5, Types.INTEGER);
			}
			if (xVo.getTskAlertDuration() != null) {
				ps.setInt(6, xVo.getTskAlertDuration().intValue());
			} else {
				ps.setNull(6, Types.INTEGER);
			}
			ps.setString(7, xVo.getTskAlertType());
			ps.setString(8, xVo.getTskFlags());
			ps.setString(9, xVo.getTskExeTemplate());
			ps.setString(10, xVo.getTskTitle());
			if (xVo.getTskGruReasign() != null) {
				ps.setInt(11, xVo.getTskGruReasign().intValue());
			} else {
				ps.setNull(11, Types.INTEGER);
			}
			if (xVo.getPrjId() != null) {
				ps.setInt(12, xVo.getPrjId().intValue());
			} else {
				ps.setNull(12, Types.INTEGER);
			}
			ps.setString(13, regUser);
			// Status 1 marks the row as logically deleted. The VO itself is not updated, so its
			// regStatus, regUser and regDate keep their earlier values.
			ps.setInt(14, 1);
			ps.setTimestamp(15, new Timestamp((new Date()).getTime()));
			if (xVo.getEnvId() != null) {
				ps.setInt(16, xVo.getEnvId().intValue());
			} else {
				ps.setNull(16, Types.INTEGER);
			}
			if (xVo.getTskId() != null) {
				ps.setInt(17, xVo.getTskId().intValue());
			} else {
				ps.setNull(17, Types.INTEGER);
			}
			ps.execute();
			// Logical and physical deletes write the same "D" action code, so the log does not
			// tell them apart.
			insertLog(con, xVo, regUser, "D");
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
	/*********************************************************************************************************************
	 * BUSSINES SERVICES
	 *********************************************************************************************************************/

	/**
	 * Query for entity find by primaryKey
	 */
	public TaskVo getTaskVo(DBConnection con, Integer envId, Integer tskId) throws DAOException {
		TaskVo result = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
			// Null ids are bound as SQL NULL rather than raising an error.
			if (envId != null) {
				ps.setInt(1, envId.intValue());
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			if (tskId != null) {
				ps.setInt(2, tskId.intValue());
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			rs = ps.executeQuery();
			// Only the first row is read, and null is returned when the query finds nothing.
			// mergeTask relies on that null to choose an insert.
			if (rs.next()) {
				result = createTaskVo(con, rs);
			}
			return result;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/*********************************************************************************************************************
	 * SUPPORT METHODS
	 *********************************************************************************************************************/

	/**
	 * Creates a new populated TaskVo object
	 */
	protected TaskVo createTaskVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
		TaskVo result = new TaskVo();
		// Each nullable integer column is first read as a string because getInt returns 0 for SQL
		// NULL. The check keeps such fields null instead of turning them into 0.
		if (rs.getString("ENV_ID") != null) {
			result.setEnvId(rs.getInt("ENV_ID"));
		}
		if (rs.getString("TSK_ID_AUTO") != null) {
			// The TSK_ID_AUTO column fills tskId, the same field that is bound as the key when
			// writing.
			result.setTskId(rs.getInt("TSK_ID_AUTO"));
		}
		result.setTskName(rs.getString("TSK_NAME"));
		result.setTskDesc(rs.getString("TSK_DESC"));
		result.setImgPath(rs.getString("IMG_PATH"));
		if (rs.getString("TSK_MAX_DURATION") != null) {
			result.setTskMaxDuration(rs.getInt("TSK_MAX_DURATION"));
		}
		if (rs.getString("TSK_ALERT_DURATION") != null) {
			result.setTskAlertDuration(rs.getInt("TSK_ALERT_DURATION"));
		}
		result.setTskAlertType(rs.getString("TSK_ALERT_TYPE"));
		result.setTskFlags(rs.getString("TSK_FLAGS"));
		result.setTskExeTemplate(rs.getString("TSK_EXE_TEMPLATE"));
		result.setTskTitle(rs.getString("TSK_TITLE"));
		if (rs.getString("TSK_GRU_REASIGN") != null) {
			result.setTskGruReasign(rs.getInt("TSK_GRU_REASIGN"));
		}
		if (rs.getString("PRJ_ID") != null) {
			result.setPrjId(rs.getInt("PRJ_ID"));
		}
		result.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			result.setRegStatus(rs.getInt("REG_STATUS"));
		}
		// REG_DATE is read as a timestamp, keeping the time of day that the write paths store.
		result.setRegDate(rs.getTimestamp("REG_DATE"));
		result.setTskUniqueId(rs.getString("TSK_UNIQUE_ID"));
		return result;
	}

	/**
	 * This fills an existing VO rather than creating one. For the nullable integer columns a SQL
	 * NULL leaves the field's earlier value in place, while string columns and the date are always
	 * overwritten, with null when the column is NULL.
	 */
	protected void createTaskVo(ResultSet rs, TaskVo taskVo) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			taskVo.setEnvId(rs.getInt("ENV_ID"));
		}
		if (rs.getString("TSK_ID_AUTO") != null) {
			taskVo.setTskId(rs.getInt("TSK_ID_AUTO"));
		}
		taskVo.setTskName(rs.getString("TSK_NAME"));
		taskVo.setTskDesc(rs.getString("TSK_DESC"));
		taskVo.setImgPath(rs.getString("IMG_PATH"));
		if (rs.getString("TSK_MAX_DURATION") != null) {
			taskVo.setTskMaxDuration(rs.getInt("TSK_MAX_DURATION"));
		}
		if (rs.getString("TSK_ALERT_DURATION") != null) {
			taskVo.setTskAlertDuration(rs.getInt("TSK_ALERT_DURATION"));
		}
		taskVo.setTskAlertType(rs.getString("TSK_ALERT_TYPE"));
		taskVo.setTskFlags(rs.getString("TSK_FLAGS"));
		taskVo.setTskExeTemplate(rs.getString("TSK_EXE_TEMPLATE"));
		taskVo.setTskTitle(rs.getString("TSK_TITLE"));
		if (rs.getString("TSK_GRU_REASIGN") != null) {
			taskVo.setTskGruReasign(rs.getInt("TSK_GRU_REASIGN"));
		}
		if (rs.getString("PRJ_ID") != null) {
			taskVo.setPrjId(rs.getInt("PRJ_ID"));
		}
		taskVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			taskVo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		taskVo.setRegDate(rs.getTimestamp("REG_DATE"));
		taskVo.setTskUniqueId(rs.getString("TSK_UNIQUE_ID"));
	}
}
