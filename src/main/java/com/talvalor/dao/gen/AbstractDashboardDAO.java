package com.talvalor.dao.gen;

import com.talvalor.vo.DashboardVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Definition of framework methods to manipulate a DASHBOARD table.
 */
public abstract class AbstractDashboardDAO extends ConnectionDAO {

	/**
	 * All SQL text comes from this message bundle. Parameter positions bound below must match the
	 * order of the placeholders in those statements.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.DashboardDAO");

	protected static final String SQL_CREATE =
		messages.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY =
		messages.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE =
		messages.getString("SQL_UPDATE");

	protected static final String SQL_DELETE =
		messages.getString("SQL_REMOVE");

	/**
	 * The logical delete reuses the SQL_UPDATE statement, so markDashboardDeleted must bind the
	 * same twelve parameters in the same order as updateDashboard. Any change to SQL_UPDATE
	 * changes logical deletion too.
	 */
	protected static final String SQL_DELETE_LOGICAL =
		messages.getString("SQL_UPDATE");
		
	protected static final String SQL_UPDATE_CMP =
		messages.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG =
		messages.getString("SQL_CREATE_LOG");
												
	/**
	 * Synchronize database based on object's status.
	 * <p>
	 * Sync types: 1 insert, 2 save, 3 update, 4 conditional update,
	 * 5 physical delete, 6 logical delete. Afterwards the type is reset to 0.
	 *
	 * @param connection A Connection or a transaction to be used in all operations
	 * @param vo DashboardVo to synchronize
	 * @param userId user registering the change
	 */
	public void synchronizeDB(DBConnection connection, DashboardVo vo, String userId) throws DAOException {

		if (vo.getEntitySyncType() == 1) {
			insertDashboard(connection, vo, userId);
		} else 	if (vo.getEntitySyncType() == 2) {
			saveDashboard(connection, vo, userId);
		} else 	if (vo.getEntitySyncType() == 3) {
			updateDashboard(connection, vo, userId);
		} else 	if (vo.getEntitySyncType() == 4) {
			updateDashboardIfChanged(connection, vo, userId);
		}

		// Deletes form a separate chain, but the sync type is one value, so at most one operation
		// runs per call.
		if (vo.getEntitySyncType() == 5) {
			deleteDashboard(connection, vo, userId);
		} else 	if (vo.getEntitySyncType() == 6) {
			markDashboardDeleted(connection, vo, userId);
		} 

		// The type is reset after every call, including unknown values, so calling again with the
		// same object does nothing.
		vo.setEntitySyncType(0);
		
	}

	/**
	 * Persist DashboardVo to DASHBOARD table.
	 * <p>
	 * Will insert a new DashboardVo.
	 *
	 * @param connection A Connection or a transaction to be used in all operations
	 * @param vo DashboardVo to insert
	 * @param userId user registering the change
	 */
	private void insertDashboard(DBConnection connection, DashboardVo vo, String userId) throws DAOException {

		PreparedStatement sqlStmt = null;

		try {

			sqlStmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

			if (vo.getEnvId() != null) {
				sqlStmt.setInt(1, vo.getEnvId().intValue());
			} else {
				sqlStmt.setNull(1, java.sql.Types.INTEGER);
			}
			// A new id is always assigned here, replacing any id the caller set. The object keeps
			// this id after the insert.
			vo.setDashboardId(ObjectIDGenerator.getObjectId("DashboardVo"));
			if (vo.getDashboardId() != null) {
				sqlStmt.setInt(2, vo.getDashboardId().intValue());
			} else {
				sqlStmt.setNull(2, java.sql.Types.INTEGER);
			}
			sqlStmt.setString(3, vo.getDashboardName());
			sqlStmt.setString(4, vo.getDashboardTitle());
			sqlStmt.setString(5, vo.getDashboardDesc());
			if (vo.getFncId() != null) {
				sqlStmt.setInt(6, vo.getFncId().intValue());
			} else {
				sqlStmt.setNull(6, java.sql.Types.INTEGER);
			}
			sqlStmt.setString(7, vo.getDshFlags());
			if (vo.getTemplateId() != null) {
				sqlStmt.setInt(8, vo.getTemplateId().intValue());
			} else {
				sqlStmt.setNull(8, java.sql.Types.INTEGER);
			}
			sqlStmt.setString(9, vo.getImgPath());
			vo.setRegUser(userId);
			sqlStmt.setString(10, vo.getRegUser());
			// Status 0 marks an active row. markDashboardDeleted writes 1 instead.
			vo.setRegStatus(new Integer(0));
			sqlStmt.setInt(11, vo.getRegStatus().intValue());

			// The same Date is stored in the object and bound as the timestamp, so both hold the
			// same instant down to the millisecond.
			vo.setRegDate(new Date());
			sqlStmt.setTimestamp(12, new java.sql.Timestamp(vo.getRegDate().getTime()));

			sqlStmt.execute();

			// Generate log
			insertLog(connection, vo, userId, "I");

		} catch (SQLException e) {
			// The exception carries the statement text to show which bound values failed.
			throw new DAOException(e, String.valueOf(sqlStmt));
		} finally {
			// A failure while closing the statement is also wrapped as a DAOException. If it
			// happens after a catch, it replaces the exception thrown there.
			try {
				if (sqlStmt != null) sqlStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Persist DashboardVo to DASHBOARD table.
	 * <p>
	 * Will run update if found, insert otherwise.
	 *
	 * @param connection A Connection or a transaction to be used in all operations
	 * @param vo DashboardVo to save
	 * @param userId user registering the change
	 */
	private void saveDashboard(DBConnection connection, DashboardVo vo, String userId)
		 throws DAOException {

		DashboardVo vaux =
			this.getDashboardVo(connection, vo.getEnvId(), vo.getDashboardId());

		if (vaux == null) {
			this.insertDashboard(connection, vo, userId);
		} else {
			// A row with status 1 is rewritten even when unchanged. updateDashboard always writes
			// status 0, which brings a logically deleted row back.
			if (!vaux.isSame(vo) || vaux.getRegStatus().intValue() == 1) { // do update when changed or deleted
				this.updateDashboard(connection, vo, userId);
			}
		}
	}

	/**
	* Creates a log in LOG table to insert.
	* This implementation does nothing.
	*/
	protected void insertLog(DBConnection connection, DashboardVo vo, String userId, String operation) throws DAOException {
	}


	/**
	 * Persist DashboardVo to DASHBOARD table.
	 * <p>
	 * Will update an existing DashboardVo.
	 *
	 * @param connection A Connection or a transaction to be used in all operations
	 * @param vo DashboardVo to update
	 * @param userId user registering the change
	 */
	private void updateDashboard(DBConnection connection, DashboardVo vo, String userId) throws DAOException {

		PreparedStatement sqlStmt = null;

		try {

			sqlStmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

			sqlStmt.setString(1, vo.getDashboardName());
			sqlStmt.setString(2, vo.getDashboardTitle());
			sqlStmt.setString(3, vo.getDashboardDesc());
			if (vo.getFncId() != null) {
				sqlStmt.setInt(4, vo.getFncId().intValue());
			} else {
				sqlStmt.setNull(4, java.sql.Types.INTEGER);
			}
			sqlStmt.setString(5, vo.getDshFlags());
			if (vo.getTemplateId() != null) {
				sqlStmt.setInt(6, vo.getTemplateId().intValue());
			} else {
				sqlStmt.setNull(6, java.sql.Types.INTEGER);
			}
			sqlStmt.setString(7, vo.getImgPath());
			vo.setRegUser(userId);
			sqlStmt.setString(8, vo.getRegUser());
			// The object's registration fields are overwritten so that it matches the row as
			// written: the current user, status 0 and the current time.
			vo.setRegStatus(new Integer(0));
			sqlStmt.setInt(9, vo.getRegStatus().intValue());

			vo.setRegDate(new Date());
			sqlStmt.setTimestamp(10, new java.sql.Timestamp(vo.getRegDate().getTime()));

			// The key parameters come last, after the ten SET values, so positions 11 and 12
			// identify the row.
			if (vo.getEnvId() != null) {
				sqlStmt.setInt(11, vo.getEnvId().intValue());
			} else {
				sqlStmt.setNull(11, java.sql.Types.INTEGER);
			}

			if (vo.getDashboardId() != null) {
				sqlStmt.setInt(12, vo.getDashboardId().intValue());
			} else {
				sqlStmt.setNull(12, java.sql.Types.INTEGER);
			}

			sqlStmt.execute();

			// Generate log
			insertLog(connection, vo, userId, "U");

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(sqlStmt));
		} finally {
			try {
				if (sqlStmt != null) sqlStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Conditional update of a DashboardVo.
	 * <p>
	 * Will update an existing DashboardVo only when no row with the same values is found.
	 *
	 * @param connection A Connection or a transaction to be used in all operations
	 * @param vo DashboardVo to update
	 * @param userId user registering the change
	 */
	private void updateDashboardIfChanged(DBConnection connection, DashboardVo vo, String userId) throws DAOException {

		PreparedStatement sqlStmt = null;
		ResultSet rs = null;
		try {

			sqlStmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null) {
				sqlStmt.setInt(1, vo.getEnvId().intValue());
			} else {
				sqlStmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getDashboardId() != null) {
				sqlStmt.setInt(2, vo.getDashboardId().intValue());
			} else {
				sqlStmt.setNull(2, java.sql.Types.INTEGER);
			}
			sqlStmt.setString(3, vo.getDashboardName());
			sqlStmt.setString(4, vo.getDashboardTitle());
			sqlStmt.setString(5, vo.getDashboardDesc());
			if (vo.getFncId() != null) {
				sqlStmt.setInt(6, vo.getFncId().intValue());
			} else {
				sqlStmt.setNull(6, java.sql.Types.INTEGER);
			}
			sqlStmt.setString(7, vo.getDshFlags());
			if (vo.getTemplateId() != null) {
				sqlStmt.setInt(8, vo.getTemplateId().intValue());
			} else {
				sqlStmt.setNull(8, java.sql.Types.INTEGER);
			}
			sqlStmt.setString(9, vo.getImgPath());
			if (vo.getRegStatus() != null) {
				sqlStmt.setInt(10, vo.getRegStatus().intValue());
			} else {
				sqlStmt.setNull(10, java.sql.Types.INTEGER);
			}
			rs = sqlStmt.executeQuery();
			// A returned row means a row with identical values, including REG_STATUS, already
			// exists, so nothing is written. REG_USER and REG_DATE are not bound, so a different
			// user alone never triggers an update.
			if (!rs.next()) {

				this.updateDashboard(connection, vo, userId);

			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(sqlStmt));
		} finally {
			try {
				if (sqlStmt != null) sqlStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Delete an existing DashboardVo.
	 * <p>
	 * Deletes an entity physically based on its primary key(s).
	 *
	 * @param connection A Connection or a transaction to be used in all operations
	 * @param vo DashboardVo to delete
	 * @param userId user registering the change
	 */
	private void deleteDashboard(DBConnection connection, DashboardVo vo, String userId) throws DAOException {

		PreparedStatement sqlStmt = null;

		try {

			sqlStmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				sqlStmt.setInt(1, vo.getEnvId().intValue());
			} else {
				sqlStmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getDashboardId() != null) {
				sqlStmt.setInt(2, vo.getDashboardId().intValue());
			} else {
				sqlStmt.setNull(2, java.sql.Types.INTEGER);
			}

			sqlStmt.execute();

			// Generate log
			insertLog(connection, vo, userId, "D");

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(sqlStmt));
		} finally {
			try {
				if (sqlStmt != null) sqlStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Logically Delete an existing DashboardVo.
	 * <p>
	 * Logically deletes an entity based on its primary key(s) by setting its status to 1.
	 *
	 * @param connection A Connection or a transaction to be used in all operations
	 * @param vo DashboardVo to mark as deleted
	 * @param userId user registering the change
	 */
	private void markDashboardDeleted(DBConnection connection, DashboardVo vo, String userId)
		 throws DAOException {

		PreparedStatement sqlStmt = null;

		try {

			sqlStmt =
				StatementFactory.getStatement(
					getDBConnection(connection),
					SQL_DELETE_LOGICAL,
					true);

			sqlStmt.setString(1, vo.getDashboardName());
			sqlStmt.setString(2, vo.getDashboardTitle());
			sqlStmt.setString(3, vo.getDashboardDesc());
			if (vo.getFncId() != null) {
				sqlStmt.setInt(4, vo.getFncId().intValue());
			} else {
				sqlStmt.setNull(4, java.sql.Types.INTEGER);
			}
			sqlStmt.setString(5, vo.getDshFlags());
			if (vo.getTemplateId() != null) {
				sqlStmt.setInt(6, vo.getTemplateId().intValue());
			} else {
				sqlStmt.setNull(6, java.sql.Types.INTEGER);
			}
			sqlStmt.setString(7, vo.getImgPath());
			// Only the statement gets the user, status 1 and current time. The object's own
			// registration fields are left unchanged.
			sqlStmt.setString(8, userId);
			sqlStmt.setInt(9, 1);
			sqlStmt.setTimestamp(10, new java.sql.Timestamp(new Date().getTime()));

			if (vo.getEnvId() != null) {
				sqlStmt.setInt(11, vo.getEnvId().intValue());
			} else {
				sqlStmt.setNull(11, java.sql.Types.INTEGER);
			}

			if (vo.getDashboardId() != null) {
				sqlStmt.setInt(12, vo.getDashboardId().intValue());
			} else {
				sqlStmt.setNull(12, java.sql.Types.INTEGER);
			}

			sqlStmt.execute();

			// Generate log
			insertLog(connection, vo, userId, "D");

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(sqlStmt));
		} finally {
			try {
				if (sqlStmt != null) sqlStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Retrieves a DashboardVo based on its primary key(s).
	 *
	 * @param connection A Connection or a transaction to be used in all operations
	 * @param envId environment id
	 * @param dashboardId dashboard id
	 */
	public DashboardVo getDashboardVo(DBConnection connection, Integer envId, Integer dashboardId)
		 throws DAOException {
		DashboardVo dashboardvo = null;
		PreparedStatement sqlStmt = null;
		ResultSet rs = null;
		try {
			sqlStmt =
				StatementFactory.getStatement(
					getDBConnection(connection),
					SQL_FINDBYPRIMARYKEY,
					true);

			if (envId != null) {
				sqlStmt.setInt(1, envId.intValue());
			} else {
				sqlStmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (dashboardId != null) {
				sqlStmt.setInt(2, dashboardId.intValue());
			} else {
				sqlStmt.setNull(2, java.sql.Types.INTEGER);
			}

			rs = sqlStmt.executeQuery();
			// Only the first row is read. The method returns null when no row matches the key.
			if (rs.next()) {
				dashboardvo = createDashboardVo(connection, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(sqlStmt));
		} finally {
			try {
				if (sqlStmt != null) sqlStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return dashboardvo;

	}

	/**
	 * Create a DashboardVo object.
	 *
	 * @param connection A Connection or a transaction to be used in all operations
	 * @param rs ResultSet positioned on the row to read
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected DashboardVo createDashboardVo(DBConnection connection, ResultSet rs)
		 throws DAOException, SQLException {

		DashboardVo dashboardvo = new DashboardVo();

		// getInt returns 0 for a SQL NULL, so the column is first read as a string. This keeps a
		// NULL column as a null field instead of 0.
		if (rs.getString("ENV_ID") != null) {
			dashboardvo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("DASHBOARD_ID_AUTO") != null) {
			dashboardvo.setDashboardId(new Integer(rs.getInt("DASHBOARD_ID_AUTO")));
		}
		dashboardvo.setDashboardName(rs.getString("DASHBOARD_NAME"));
		dashboardvo.setDashboardTitle(rs.getString("DASHBOARD_TITLE"));
		dashboardvo.setDashboardDesc(rs.getString("DASHBOARD_DESC"));
		if (rs.getString("FNC_ID") != null) {
			dashboardvo.setFncId(new Integer(rs.getInt("FNC_ID")));
		}
		dashboardvo.setDshFlags(rs.getString("DSH_FLAGS"));
		if (rs.getString("TEMPLATE_ID") != null) {
			dashboardvo.setTemplateId(new Integer(rs.getInt("TEMPLATE_ID")));
		}
		dashboardvo.setImgPath(rs.getString("IMG_PATH"));
		dashboardvo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			dashboardvo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		dashboardvo.setRegDate(rs.getTimestamp("REG_DATE"));
		return dashboardvo;

	}

	/**
	 * Populate vo with a ResultSet values.
	 *
	 * @param rs ResultSet positioned on the row to read
	 * @param dashboardvo DashboardVo to populate
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createDashboardVo(ResultSet rs, DashboardVo dashboardvo)
		 throws DAOException, SQLException {
		// This overload fills an existing object. When an Integer column is NULL, its field keeps
		// its previous value, but String and date fields are always overwritten, even with null.
		if (rs.getString("ENV_ID") != null) {
			dashboardvo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("DASHBOARD_ID_AUTO") != null) {
			dashboardvo.setDashboardId(new Integer(rs.getInt("DASHBOARD_ID_AUTO")));
		}
		dashboardvo.setDashboardName(rs.getString("DASHBOARD_NAME"));
		dashboardvo.setDashboardTitle(rs.getString("DASHBOARD_TITLE"));
		dashboardvo.setDashboardDesc(rs.getString("DASHBOARD_DESC"));
		if (rs.getString("FNC_ID") != null) {
			dashboardvo.setFncId(new Integer(rs.getInt("FNC_ID")));
		}
		dashboardvo.setDshFlags(rs.getString("DSH_FLAGS"));
		if (rs.getString("TEMPLATE_ID") != null) {
			dashboardvo.setTemplateId(new Integer(rs.getInt("TEMPLATE_ID")));
		}
		dashboardvo.setImgPath(rs.getString("IMG_PATH"));
		dashboardvo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			dashboardvo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		dashboardvo.setRegDate(rs.getTimestamp("REG_DATE"));

	}

}
