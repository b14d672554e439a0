/*
 * Keeps rows of a table keyed by environment, monitored business and project ids in step with
 * MonBusProjectVo objects, reading the SQL text from a message bundle. synchronizeDB is the entry
 * point: it reads the VO's sync type, sends it to the matching insert, update, conditional update,
 * physical delete or logical delete, then resets the type to 0. Each write stamps the VO with the
 * operator, status 0 and the current time before binding, and then calls insertLog, which adds an
 * audit row only when Parameters.mustLog() is true. getMonBusProjectVo and the two
 * createMonBusProjectVo overloads read a row back into a VO.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonBusProjectVo;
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

public abstract class AbstractMonBusProjectDAO extends ConnectionDAO {
	/**
	 * Resource bundle that supplies every SQL string below by key, so the statement text and its
	 * placeholder order are defined outside this class.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.MonBusProjectDAO");

	// SQL statement definitions
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	/**
	 * Read from the key SQL_REMOVE rather than SQL_DELETE.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Same text as SQL_UPDATE, so deleteRecordLogically binds its seven parameters in the same
	 * order as updateRecord.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	/**
	 * Insert into the audit table: the three key ids, flags, operator, status, time and a
	 * one-letter operation code.
	 */
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");


	/**
	 * Sync type 1 inserts, 2 inserts or updates, 3 updates, 4 updates only when the stored row
	 * differs, 5 deletes the row and 6 marks it deleted. Any other value writes nothing, but the
	 * type is still reset to 0.
	 */
	public void synchronizeDB(DBConnection conn, MonBusProjectVo vo, String operator) throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			createRecord(conn, vo, operator);
		} else if (vo.getEntitySyncType() == 2) {
			createOrUpdateRecord(conn, vo, operator);
		} else if (vo.getEntitySyncType() == 3) {
			updateRecord(conn, vo, operator);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(conn, vo, operator);
		}

		if (vo.getEntitySyncType() == 5) {
			deleteRecord(conn, vo, operator);
		} else if (vo.getEntitySyncType() == 6) {
			deleteRecordLogically(conn, vo, operator);
		}
		// Resetting to 0 means a second call with the same VO does nothing until the caller sets a
		// new type.
		vo.setEntitySyncType(0);
	}

	/**
	 * Binds the key ids 1 to 3, with SQL NULL for a null id, then flags, user, status and date in
	 * slots 4 to 7.
	 */
	private void createRecord(DBConnection conn, MonBusProjectVo vo, String operator) throws DAOException {
		PreparedStatement createStatement = null;
		try {
			createStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);

			if (vo.getEnvId() != null) {
				createStatement.setInt(1, vo.getEnvId().intValue());
			} else {
				createStatement.setNull(1, Types.INTEGER);
			}
			if (vo.getMonBusId() != null) {
				createStatement.setInt(2, vo.getMonBusId().intValue());
			} else {
				createStatement.setNull(2, Types.INTEGER);
			}
			if (vo.getPrjId() != null) {
				createStatement.setInt(3, vo.getPrjId().intValue());
			} else {
				createStatement.setNull(3, Types.INTEGER);
			}
			createStatement.setString(4, vo.getMonBusPrjFlags());
			// The VO is changed in place, so after the call it holds the user, status 0 and time
			// that were written.
			vo.setRegUser(operator);
			createStatement.setString(5, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			createStatement.setInt(6, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			createStatement.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));

			createStatement.execute();
			// Runs on the same connection after the insert succeeds, so a failed insert writes no
			// audit row.
			insertLog(conn, vo, operator, "I");
		} catch (SQLException se) {
			throw new DAOException(se, createStatement.toString());
		} finally {
			try {
				createStatement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		} // end try

	}

	/**
	 * Looks the row up by its key first. A missing row is inserted. An existing row is rewritten
	 * only when it differs from the VO or is stored with status 1.
	 */
	private void createOrUpdateRecord(DBConnection conn, MonBusProjectVo vo, String operator) throws DAOException {
		MonBusProjectVo foundVo = getMonBusProjectVo(conn, vo.getEnvId(), vo.getMonBusId(), vo.getPrjId());

		if (foundVo == null) {
			createRecord(conn, vo, operator);
		} else if (!foundVo.isSame(vo) || foundVo.getRegStatus().intValue() == 1) {
			updateRecord(conn, vo, operator);
		}
	}

	/**
	 * Operation is "I", "U" or "D", as passed by the insert, update and delete methods.
	 */
	protected void insertLog(DBConnection conn, MonBusProjectVo vo, String operator, String operation)
			throws DAOException {
		// When logging is off, nothing is prepared and no statement is run.
		if (!Parameters.mustLog()) {
			return;
		}
		
		PreparedStatement createLogStatement = null;
		try {
			createLogStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG,
					true);

			if (vo.getEnvId() != null) {
				createLogStatement.setInt(1, vo.getEnvId().intValue());
			} else {
				createLogStatement.setNull(1, Types.INTEGER);
			}
			if (vo.getMonBusId() != null) {
				createLogStatement.setInt(2, vo.getMonBusId().intValue());
			} else {
				createLogStatement.setNull(2, Types.INTEGER);
			}
			if (vo.getPrjId() != null) {
				createLogStatement.setInt(3, vo.getPrjId().intValue());
			} else {
				createLogStatement.setNull(3, Types.INTEGER);
			}
			createLogStatement.setString(4, vo.getMonBusPrjFlags());
			createLogStatement.setString(5, operator);
			// A VO with no status is logged as 0 rather than SQL NULL.
			if (vo.getRegStatus() != null) {
				createLogStatement.setInt(6, vo.getRegStatus().intValue());
			} else {
				createLogStatement.setInt(6, 0);
			}
			// The log time is taken fresh here, so it can differ slightly from the regDate just
			// stored on the VO.
			createLogStatement.setTimestamp(7, new Timestamp((new Date()).getTime()));
			createLogStatement.setString(8, operation);

			createLogStatement.execute();
		} catch (SQLException se) {
			throw new DAOException(se, createLogStatement.toString());
		} finally {
			try {
				createLogStatement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		} // end try

	}

	/**
	 * Unlike createRecord, the data columns come first (slots 1 to 4) and the key ids last (5 to
	 * 7), matching the WHERE clause of SQL_UPDATE.
	 */
	private void updateRecord(DBConnection conn, MonBusProjectVo vo, String operator) throws DAOException {
		PreparedStatement pStmt = null;
		try {
			pStmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);
			pStmt.setString(1, vo.getMonBusPrjFlags());
			vo.setRegUser(operator);
			pStmt.setString(2, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			pStmt.setInt(3, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			pStmt.setTimestamp(4, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
				pStmt.setInt(5, vo.getEnvId().intValue());
			} else {
				pStmt.setNull(5, Types.INTEGER);
			}
			if (vo.getMonBusId() != null) {
				pStmt.setInt(6, vo.getMonBusId().intValue());
			} else {
				pStmt.setNull(6, Types.INTEGER);
			}
			if (vo.getPrjId() != null) {
				pStmt.setInt(7, vo.getPrjId().intValue());
			} else {
				pStmt.setNull(7, Types.INTEGER);
			}

			pStmt.execute();

			insertLog(conn, vo, operator, "U");
		} catch (SQLException se) {
			throw new DAOException(se, pStmt.toString());
		} finally {
			try {
				pStmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		} // end try
	}

	/**
	 * Runs SQL_UPDATE_CMP with the key, flags and status. The row is rewritten only when that
	 * query returns no row, so a returned row is taken to mean the stored values already match.
	 */
	private void updateIfChanged(DBConnection conn, MonBusProjectVo vo, String operator) throws DAOException {
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (vo.getEnvId() != null) {
				pStmt.setInt(1, vo.getEnvId().intValue());
			} else {
				pStmt.setNull(1, Types.INTEGER);
			}
			if (vo.getMonBusId() != null) {
				pStmt.setInt(2, vo.getMonBusId().intValue());
			} else {
				pStmt.setNull(2, Types.INTEGER);
			}
			if (vo.getPrjId() != null) {
				pStmt.setInt(3, vo.getPrjId().intValue());
			} else {
				pStmt.setNull(3, Types.INTEGER);
			}
			pStmt.setString(4, vo.getMonBusPrjFlags());
			// A null status is bound as SQL NULL here, while insertLog sends 0 for the same case.
			if (vo.getRegStatus() != null) {
				pStmt.setInt(5, vo.getRegStatus().intValue());
			} else {
				pStmt.setNull(5, Types.INTEGER);
			}
			rs = pStmt.executeQuery();
			// Only the first call to next() is checked; the result set is not read any further.
			if (!rs.next()) {
				updateRecord(conn, vo, operator);
			}

		} catch (SQLException se) {
			throw new DAOException(se, pStmt.toString());
		} finally {
			try {
				pStmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		} // end try
	}

	/**
	 * Removes the row outright by its three key ids and then logs it with code "D".
	 */
	private void deleteRecord(DBConnection conn, MonBusProjectVo vo, String operator) throws DAOException {
		PreparedStatement dlt = null;
		try {
			dlt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				dlt.setInt(1, vo.getEnvId().intValue());
			} else {
				dlt.setNull(1, Types.INTEGER);
			}
			if (vo.getMonBusId() != null) {
				dlt.setInt(2, vo.getMonBusId().intValue());
			} else {
				dlt.setNull(2, Types.INTEGER);
			}
			if (vo.getPrjId() != null) {
				dlt.setInt(3, vo.getPrjId().intValue());
			} else {
				dlt.setNull(3, Types.INTEGER);
			}
			dlt.execute();
			// The VO keeps its old user, status and date; only the log row records the operator.
			insertLog(conn, vo, operator, "D");
		} catch (SQLException se) {
			throw new DAOException(se, dlt.toString());
		} finally {
			try {
				dlt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		} // end try
	}

	/**
	 * Keeps the row but writes status 1 with the operator and the current time, logged as "D" like
	 * a physical delete.
	 */
	private void deleteRecordLogically(DBConnection conn, MonBusProjectVo vo, String operator) throws DAOException {
		PreparedStatement dlt = null;
		try {
			dlt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);

			dlt.setString(1, vo.getMonBusPrjFlags());
			dlt.setString(2, operator);
			// Status 1 marks the row as deleted. createOrUpdateRecord reads this value and turns
			// the row back to 0.
			dlt.setInt(3, 1);
			dlt.setTimestamp(4, new Timestamp((new Date()).getTime()));
			if (vo.getEnvId() != null) {
				dlt.setInt(5, vo.getEnvId().intValue());
			} else {
				dlt.setNull(5, Types.INTEGER);
			}
			if (vo.getMonBusId() != null) {
				dlt.setInt(6, vo.getMonBusId().intValue());
			} else {
				dlt.setNull(6, Types.INTEGER);
			}
			if (vo.getPrjId() != null) {
				dlt.setInt(7, vo.getPrjId().intValue());
			} else {
				dlt.setNull(7, Types.INTEGER);
			}
			dlt.execute();
			// The VO is not updated here, so insertLog records the VO's own status and not the 1
			// just written.
			insertLog(conn, vo, operator, "D");
		} catch (SQLException se) {
			throw new DAOException(se, dlt.toString());
		} finally {
			try {
				dlt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		} // end try
	}

	/**
	 * Returns null when no row matches. A null id is bound as SQL NULL, so how it matches depends
	 * on the SQL text.
	 */
	public MonBusProjectVo getMonBusProjectVo(DBConnection conn, Integer envId, Integer monBusId, Integer prjId)
			throws DAOException {
		MonBusProjectVo monBusPrjVo = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

			if (envId != null) {
				pStmt.setInt(1, envId.intValue());
			} else {
				pStmt.setNull(1, Types.INTEGER);
			}
			if (monBusId != null) {
				pStmt.setInt(2, monBusId.intValue());
			} else {
				pStmt.setNull(2, Types.INTEGER);
			}
			if (prjId != null) {
				pStmt.setInt(3, prjId.intValue());
			} else {
				pStmt.setNull(3, Types.INTEGER);
			}
			rs = pStmt.executeQuery();
			// Only the first matching row is mapped.
			if (rs.next()) {
				monBusPrjVo = createMonBusProjectVo(conn, rs);
			}
		} catch (SQLException se) {
			throw new DAOException(se, pStmt.toString());
		} finally {
			try {
				pStmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		} // end try
		return monBusPrjVo;
	}

	/**
	 * Builds a new VO from the current row of the result set; the caller positions the cursor
	 * first.
	 */
	protected MonBusProjectVo createMonBusProjectVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		MonBusProjectVo monBusPrjVo = new MonBusProjectVo();

		// getInt returns 0 for SQL NULL, so the string test tells a stored NULL (id left null)
		// apart from a real 0 (id set to 0).
		if (rs.getString("ENV_ID") != null) {
			monBusPrjVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MON_BUS_ID") != null) {
			monBusPrjVo.setMonBusId(new Integer(rs.getInt("MON_BUS_ID")));
		}
		if (rs.getString("PRJ_ID") != null) {
			monBusPrjVo.setPrjId(new Integer(rs.getInt("PRJ_ID")));
		}
		monBusPrjVo.setMonBusPrjFlags(rs.getString("MON_BUS_PRJ_FLAGS"));
		monBusPrjVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			monBusPrjVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		monBusPrjVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return monBusPrjVo;
	}

	/**
	 * Same mapping as the overload above, but fills a VO the caller passes in. Fields whose column
	 * is NULL are skipped, so the values they already held stay in place.
	 */
	protected void createMonBusProjectVo(ResultSet rs, MonBusProjectVo monBusPrjVo) throws DAOException, SQLException {

		if (rs.getString("ENV_ID") != null) {
			monBusPrjVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MON_BUS_ID") != null) {
			monBusPrjVo.setMonBusId(new Integer(rs.getInt("MON_BUS_ID")));
		}
		if (rs.getString("PRJ_ID") != null) {
			monBusPrjVo.setPrjId(new Integer(rs.getInt("PRJ_ID")));
		}
		monBusPrjVo.setMonBusPrjFlags(rs.getString("MON_BUS_PRJ_FLAGS"));
		monBusPrjVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			monBusPrjVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		monBusPrjVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

	
}
