/*
 * Keeps one category link row, keyed by environment id, business-entity instance id and category
 * id, in step with the database, with SQL text loaded by key from a message bundle. synchronizeDB
 * reads the value object's sync code and sends it to a create, save, update, compare-then-update,
 * physical delete or logical delete routine. Each write stamps the user, status and time, then
 * calls insertLog to record an audit row with a mode letter. All statements come from
 * StatementFactory on the caller's DBConnection, and each routine closes its statement in a
 * finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstCategoryVo;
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
 * <P>
 * ConnectionDAO implementation class for Dao:BusEntInstCategory
 * <P>
 */
public abstract class AbstractBusEntInstCategoryDAO extends ConnectionDAO {
	/**
	 * Static fields are initialised in textual order, so this bundle must stay declared above the
	 * SQL constants that read from it, or they would be looked up on a null reference.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.BusEntInstCategoryDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

	/**
	 * The physical delete statement is stored under the bundle key SQL_REMOVE.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

	/**
	 * Logical delete reuses the update statement, so deleteLogical binds its parameters in the
	 * same order as updateRecord: user, status, date, then the three key columns.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	// Sync types: 1 insert, 2 save, 3 update, 4 update if changed, 5 delete, 6 logical delete, 0 none
	public void synchronizeDB(DBConnection dbconnection, BusEntInstCategoryVo vo, String regUser) throws DAOException {
		// The code is read again for each branch, but it holds one value, so at most one routine
		// runs. A code outside 1 to 6 runs nothing and is only reset to 0.
		if (vo.getEntitySyncType() == 1) {
			createRecord(dbconnection, vo, regUser);
		} else if (vo.getEntitySyncType() == 2) {
			saveRecord(dbconnection, vo, regUser);
		} else if (vo.getEntitySyncType() == 3) {
			updateRecord(dbconnection, vo, regUser);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(dbconnection, vo, regUser);
		}

		// Codes 5 and 6 are checked in a separate chain, but they still cannot combine with codes
		// 1 to 4 because the value is single.
		if (vo.getEntitySyncType() == 5) {
			deleteRecord(dbconnection, vo, regUser);
		} else if (vo.getEntitySyncType() == 6) {
			deleteLogical(dbconnection, vo, regUser);
		}

		// The reset to 0 is reached only when the chosen routine returns normally. After a
		// DAOException the object keeps its code, and a later call would try the same action
		// again.
		vo.setEntitySyncType(0);
	}

	private void createRecord(DBConnection dbconnection, BusEntInstCategoryVo vo, String regUser) throws DAOException {
		PreparedStatement preparedSt = null;
		try {
			preparedSt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbconnection), SQL_CREATE, true);
			if (vo.getEnvId() != null)
				preparedSt.setInt(1, vo.getEnvId().intValue());
			else
				preparedSt.setNull(1, Types.INTEGER);
			if (vo.getBusEntInstId() != null)
				preparedSt.setInt(2, vo.getBusEntInstId().intValue());
			else
				preparedSt.setNull(2, Types.INTEGER);
			if (vo.getCatId() != null)
				preparedSt.setInt(3, vo.getCatId().intValue());
			else
				preparedSt.setNull(3, Types.INTEGER);
			// The object is stamped with the user, status 0 and the current time before these are
			// bound, so after the call it matches the inserted row.
			vo.setRegUser(regUser);
			preparedSt.setString(4, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			preparedSt.setInt(5, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			preparedSt.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));
			preparedSt.execute();
			// Audit mode "I" is written only after the insert executes without an SQLException.
			insertLog(dbconnection, vo, regUser, "I");
		} catch (SQLException q) {
			throw new DAOException(q, preparedSt.toString());
		} finally {
			try {
				preparedSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void saveRecord(DBConnection dbconnection, BusEntInstCategoryVo vo, String regUser) throws DAOException {
		// Looks up the existing row by the object's three keys to choose between insert and
		// update.
		BusEntInstCategoryVo currentVo = getBusEntInstCategoryVo(dbconnection, vo.getEnvId(), vo.getBusEntInstId(), vo
				.getCatId());
		if (currentVo == null)
			createRecord(dbconnection, vo, regUser);
		else {
			// An existing row is rewritten when isSame reports a difference, or when its status is
			// 1, which deleteLogical writes. For example, an identical row with status 1 is still
			// updated, and updateRecord sets its status back to 0.
			if ((!currentVo.isSame(vo))
					|| (currentVo.getRegStatus().intValue() == 1))
				updateRecord(dbconnection, vo, regUser);
		}
	}

	protected void insertLog(DBConnection dbconnection, BusEntInstCategoryVo vo, String regUser, String mode)
			throws DAOException {
		// When Parameters.mustLog() is false, no audit row is written and no statement is
		// prepared.
		if (!Parameters.mustLog())
			return;
		PreparedStatement preparedSt = null;
		try {
			preparedSt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbconnection), SQL_CREATE_LOG,
					true);
			if (vo.getEnvId() != null)
				preparedSt.setInt(1, vo.getEnvId().intValue());
			else
				preparedSt.setNull(1, Types.INTEGER);
			if (vo.getBusEntInstId() != null)
				preparedSt.setInt(2, vo.getBusEntInstId().intValue());
			else
				preparedSt.setNull(2, Types.INTEGER);
			if (vo.getCatId() != null)
				preparedSt.setInt(3, vo.getCatId().intValue());
			else
				preparedSt.setNull(3, Types.INTEGER);
			// The user bound here is the argument, not the object's field; the callers shown have
			// already copied it into the object.
			preparedSt.setString(4, regUser);
			// A null status is logged as 0 rather than as SQL NULL.
			if (vo.getRegStatus() != null)
				preparedSt.setInt(5, vo.getRegStatus().intValue());
			else
				preparedSt.setInt(5, 0);
			// The audit time is taken fresh here, so it can differ slightly from the regDate
			// stamped on the object.
			preparedSt.setTimestamp(6, new Timestamp(new Date().getTime()));
			preparedSt.setString(7, mode);
			preparedSt.execute();
		} catch (SQLException q) {
			throw new DAOException(q, preparedSt.toString());
		} finally {
			try {
				preparedSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void updateRecord(DBConnection dbconnection, BusEntInstCategoryVo vo, String regUser) throws DAOException {
		PreparedStatement preparedSt = null;
		try {
			preparedSt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbconnection), SQL_UPDATE, true);
			// The SET values user, status 0 and now are bound first as parameters 1 to 3, and the
			// key values follow as 4 to 6 for the row match.
			vo.setRegUser(regUser);
			preparedSt.setString(1, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			preparedSt.setInt(2, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			preparedSt.setTimestamp(3, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null)
				preparedSt.setInt(4, vo.getEnvId().intValue());
			else
				preparedSt.setNull(4, Types.INTEGER);
			if (vo.getBusEntInstId() != null)
				preparedSt.setInt(5, vo.getBusEntInstId().intValue());
			else
				preparedSt.setNull(5, Types.INTEGER);
			if (vo.getCatId() != null)
				preparedSt.setInt(6, vo.getCatId().intValue());
			else
				preparedSt.setNull(6, Types.INTEGER);
			preparedSt.execute();
			insertLog(dbconnection, vo, regUser, "U");
		} catch (SQLException q) {
			throw new DAOException(q, preparedSt.toString());
		} finally {
			try {
				preparedSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs the comparison query with the three keys and the object's status. An update is issued
	 * only when that query returns no row.
	 */
	private void updateIfChanged(DBConnection dbconnection, BusEntInstCategoryVo vo, String regUser)
			throws DAOException {
		PreparedStatement preparedSt = null;
		ResultSet resultSet = null;

		try {
			preparedSt = StatementFactory
					.getStatement(ConnectionDAO.getDBConnection(dbconnection), SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null)
				preparedSt.setInt(1, vo.getEnvId().intValue());
			else
				preparedSt.setNull(1, Types.INTEGER);
			if (vo.getBusEntInstId() != null)
				preparedSt.setInt(2, vo.getBusEntInstId().intValue());
			else
				preparedSt.setNull(2, Types.INTEGER);
			if (vo.getCatId() != null)
				preparedSt.setInt(3, vo.getCatId().intValue());
			else
				preparedSt.setNull(3, Types.INTEGER);
			if (vo.getRegStatus() != null)
				preparedSt.setInt(4, vo.getRegStatus().intValue());
			else
				preparedSt.setNull(4, Types.INTEGER);

			// Only whether a first row exists matters; its columns are never read.
			resultSet = preparedSt.executeQuery();
			if (!resultSet.next()) {
				updateRecord(dbconnection, vo, regUser);
			}
		} catch (SQLException q) {
			throw new DAOException(q, preparedSt.toString());
		} finally {
			try {
				preparedSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Removes the row matched by the three keys, binding SQL NULL for any null key.
	 */
	private void deleteRecord(DBConnection dbconnection, BusEntInstCategoryVo vo, String regUser) throws DAOException {
		PreparedStatement preparedSt = null;
		try {
			preparedSt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbconnection), SQL_DELETE, true);

			if (vo.getEnvId() != null)
				preparedSt.setInt(1, vo.getEnvId().intValue());
			else
				preparedSt.setNull(1, Types.INTEGER);
			if (vo.getBusEntInstId() != null)
				preparedSt.setInt(2, vo.getBusEntInstId().intValue());
			else
				preparedSt.setNull(2, Types.INTEGER);
			if (vo.getCatId() != null)
				preparedSt.setInt(3, vo.getCatId().intValue());
			else
				preparedSt.setNull(3, Types.INTEGER);
            preparedSt.execute();
			// The delete is logged with the object's current field values, since the row itself is
			// gone.
			insertLog(dbconnection, vo, regUser, "D");
		} catch (SQLException q) {
			throw new DAOException(q, preparedSt.toString());
		} finally {
			try {
				preparedSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void deleteLogical(DBConnection dbconnection, BusEntInstCategoryVo vo, String regUser) throws DAOException {
		PreparedStatement preparedSt = null;
		try {
			preparedSt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbconnection),
					SQL_DELETE_LOGICAL, true);

			preparedSt.setString(1, regUser);
			// Status 1 marks the row as logically deleted; saveRecord treats this status as a
			// reason to rewrite the row.
			preparedSt.setInt(2, 1);
			preparedSt.setTimestamp(3, new Timestamp(new Date().getTime()));
			if (vo.getEnvId() != null)
				preparedSt.setInt(4, vo.getEnvId().intValue());
			else
				preparedSt.setNull(4, Types.INTEGER);
			if (vo.getBusEntInstId() != null)
				preparedSt.setInt(5, vo.getBusEntInstId().intValue());
			else
				preparedSt.setNull(5, Types.INTEGER);
			if (vo.getCatId() != null)
				preparedSt.setInt(6, vo.getCatId().intValue());
			else
				preparedSt.setNull(6, Types.INTEGER);
            preparedSt.execute();
			// Mode "D" is the same letter a physical delete logs. The object's own status is not
			// set to 1, so the audit row records the status it held before this call.
			insertLog(dbconnection, vo, regUser, "D"); 
		} catch (SQLException q) {
			throw new DAOException(q, preparedSt.toString());
		} finally {
			try {
				preparedSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns null when no row matches. If several rows match, only the first is mapped.
	 */
	public BusEntInstCategoryVo getBusEntInstCategoryVo(DBConnection dbconnection, Integer envId, Integer busEntInstId,
			Integer catId) throws DAOException {
		BusEntInstCategoryVo vo = null;

		PreparedStatement preparedSt = null;
		ResultSet resultSet = null;
		try {
			preparedSt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbconnection),
					SQL_FINDBYPRIMARYKEY, true);

			// A null key is bound as SQL NULL instead of being skipped, so parameter positions 1
			// to 3 always line up.
			if (envId != null)
				preparedSt.setInt(1, envId.intValue());
			else
				preparedSt.setNull(1, Types.INTEGER);
			if (busEntInstId != null)
				preparedSt.setInt(2, busEntInstId.intValue());
			else
				preparedSt.setNull(2, Types.INTEGER);
			if (catId != null)
				preparedSt.setInt(3, catId.intValue());
			else
				preparedSt.setNull(3, Types.INTEGER);
			resultSet = preparedSt.executeQuery();
			if (resultSet.next()) {
				vo = createBusEntInstCategoryVo(dbconnection, resultSet);
			}
		} catch (SQLException q) {
			throw new DAOException(q, preparedSt.toString());
		} finally {
			try {
				preparedSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	protected BusEntInstCategoryVo createBusEntInstCategoryVo(DBConnection dbconnection, ResultSet resultSet)
			throws DAOException, SQLException {
		BusEntInstCategoryVo vo;
		vo = new BusEntInstCategoryVo();
		// getInt returns 0 for an SQL NULL, so getString is checked first. A NULL column then
		// leaves the field null instead of setting it to 0.
		if (resultSet.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		if (resultSet.getString("BUS_ENT_INST_ID") != null)
			vo.setBusEntInstId(new Integer(resultSet.getInt("BUS_ENT_INST_ID")));
		if (resultSet.getString("CAT_ID") != null)
			vo.setCatId(new Integer(resultSet.getInt("CAT_ID")));
		vo.setRegUser(resultSet.getString("REG_USER"));
		if (resultSet.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
		return vo;
	}

	/**
	 * Fills a caller-supplied object instead of creating one. An integer column that is NULL
	 * leaves that field's earlier value unchanged, while REG_USER and REG_DATE are always
	 * overwritten, with null if the column is NULL.
	 */
	protected void createBusEntInstCategoryVo(ResultSet resultSet, BusEntInstCategoryVo vo) throws DAOException,
			SQLException {
		if (resultSet.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		if (resultSet.getString("BUS_ENT_INST_ID") != null)
			vo.setBusEntInstId(new Integer(resultSet.getInt("BUS_ENT_INST_ID")));
		if (resultSet.getString("CAT_ID") != null)
			vo.setCatId(new Integer(resultSet.getInt("CAT_ID")));
		vo.setRegUser(resultSet.getString("REG_USER"));
		if (resultSet.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	}

}
