/*
 * Keeps a statistics row in step with an in-memory value object: each row has an env id, an
 * instance id, a display count and a statistics type, and the env id, instance id and statistics
 * type together pick out one row. SQL text is loaded once from a resource bundle into static
 * constants. The public synchronizeDB reads the object's sync type and sends it to one private
 * write method. Each write method binds the object's four Integer fields in its own placeholder
 * order. Reads go through getBusEntInstStatisticsVo, which builds objects with
 * createBusEntInstStatisticsVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.BusEntInstStatisticsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractBusEntInstStatisticsDAO extends ConnectionDAO {

	/**
	 * Loaded when the class is initialised, so every SQL constant below is read once from this
	 * bundle and shared by all instances and subclasses.
	 */
	private static I18N sqlBundle = new I18N(
			"com.talvalor.dao.gen.BusEntInstStatisticsDAO");

	protected static final String SQL_CREATE = sqlBundle.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = sqlBundle.getString("SQL_UPDATE");

	protected static final String SQL_DELETE = sqlBundle.getString("SQL_REMOVE");

	/**
	 * Reads the same bundle key as SQL_UPDATE, so deleteLogical runs the same statement text that
	 * update runs, with the same four bindings in the same order.
	 */
	protected static final String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = sqlBundle.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = sqlBundle.getString("SQL_CREATE_LOG");

	public AbstractBusEntInstStatisticsDAO() {
	}

	// Sync types: 1 insert, 2 insert or update, 3 update, 4 update if changed, 5 delete, 6 logical delete.
	public void synchronizeDB(DBConnection conn, BusEntInstStatisticsVo vo, String syncUser) throws DAOException {
		// Each branch tests the sync type against a literal. Types 1 to 4 form one chain and types
		// 5 and 6 a second. A value matches at most one branch, so at most one write runs per
		// call.
		if (vo.getEntitySyncType() == 1)
			insert(conn, vo, syncUser);
		else if (vo.getEntitySyncType() == 2)
			insertOrUpdate(conn, vo, syncUser);
		else if (vo.getEntitySyncType() == 3)
			update(conn, vo, syncUser);
		else if (vo.getEntitySyncType() == 4)
			updateIfMismatch(conn, vo, syncUser);
		if (vo.getEntitySyncType() == 5)
			delete(conn, vo, syncUser);
		else if (vo.getEntitySyncType() == 6)
			deleteLogical(conn, vo, syncUser);
		// Reset after every call, including unknown values, so a second synchronizeDB on the same
		// object does nothing. For example, type 7 runs no SQL and still ends at 0.
		vo.setEntitySyncType(0);
	}

	private void insert(DBConnection conn, BusEntInstStatisticsVo vo, String syncUser) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);
			// A null field is bound as SQL NULL with type code 4, the JDBC code for INTEGER.
			// Parameter order here is env id, instance id, display count, statistics type, and it
			// must match the placeholders in the bundle's SQL_CREATE text.
			if (vo.getEnvId() != null)
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, 4);
			if (vo.getBusEntInstId() != null)
				stmt.setInt(2, vo.getBusEntInstId().intValue());
			else
				stmt.setNull(2, 4);
			if (vo.getBusEntInstDispCount() != null)
				stmt.setInt(3, vo.getBusEntInstDispCount().intValue());
			else
				stmt.setNull(3, 4);
			if (vo.getBusEntInstStaType() != null)
				stmt.setInt(4, vo.getBusEntInstStaType().intValue());
			else
				stmt.setNull(4, 4);
			stmt.execute();
		} catch (SQLException sqle) {
			// Wraps the JDBC error with the statement's string form so the failing SQL travels
			// with the exception.
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				// Closes in the finally block so the statement is released on success and on error
				// alike. A close failure is also rethrown as DAOException.
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	private void insertOrUpdate(DBConnection conn, BusEntInstStatisticsVo vo, String syncUser) throws DAOException {
		// Looks up the current row by the same three key fields that delete binds. No row leads to
		// insert. A row that differs by isSame leads to update. An equal row leads to no write at
		// all.
		BusEntInstStatisticsVo dbvo = getBusEntInstStatisticsVo(conn, vo
				.getEnvId(), vo.getBusEntInstId(), vo.getBusEntInstStaType());
		if (dbvo == null)
			insert(conn, vo, syncUser);
		else if (!dbvo.isSame(vo))
			update(conn, vo, syncUser);
	}

	private void update(DBConnection conn, BusEntInstStatisticsVo vo, String syncUser) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);
			// Display count is bound first and the three key fields after it, so SQL_UPDATE must
			// list its placeholders in that order.
			if (vo.getBusEntInstDispCount() != null)
				stmt.setInt(1, vo.getBusEntInstDispCount().intValue());
			else
				stmt.setNull(1, 4);
			if (vo.getEnvId() != null)
				stmt.setInt(2, vo.getEnvId().intValue());
			else
				stmt.setNull(2, 4);
			if (vo.getBusEntInstId() != null)
				stmt.setInt(3, vo.getBusEntInstId().intValue());
			else
				stmt.setNull(3, 4);
			if (vo.getBusEntInstStaType() != null)
				stmt.setInt(4, vo.getBusEntInstStaType().intValue());
			else
				stmt.setNull(4, 4);
			stmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	private void updateIfMismatch(DBConnection conn, BusEntInstStatisticsVo vo, String syncUser) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// Queries with all four values. Any returned row means the stored row already holds
			// these values, so nothing is written. An empty result leads to a full update through
			// update().
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (vo.getEnvId() != null)
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, 4);
			if (vo.getBusEntInstId() != null)
				stmt.setInt(2, vo.getBusEntInstId().intValue());
			else
				stmt.setNull(2, 4);
			if (vo.getBusEntInstDispCount() != null)
				stmt.setInt(3, vo.getBusEntInstDispCount().intValue());
			else
				stmt.setNull(3, 4);
			if (vo.getBusEntInstStaType() != null)
				stmt.setInt(4, vo.getBusEntInstStaType().intValue());
			else
				stmt.setNull(4, 4);
			ResultSet rs = stmt.executeQuery();
			// Only the presence of a first row matters here; its columns are never read.
			if (!rs.next())
				update(conn, vo, syncUser);
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	private void delete(DBConnection conn, BusEntInstStatisticsVo vo, String syncUser) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// Binds only the three key fields, in the same order getBusEntInstStatisticsVo uses,
			// and leaves the display count unused.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);
			if (vo.getEnvId() != null)
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, 4);
			if (vo.getBusEntInstId() != null)
				stmt.setInt(2, vo.getBusEntInstId().intValue());
			else
				stmt.setNull(2, 4);
			if (vo.getBusEntInstStaType() != null)
				stmt.setInt(3, vo.getBusEntInstStaType().intValue());
			else
				stmt.setNull(3, 4);
			stmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	private void deleteLogical(DBConnection conn, BusEntInstStatisticsVo vo, String syncUser)
			throws DAOException{
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL,true);
			if (vo.getBusEntInstDispCount() != null)
				stmt.setInt(1, vo.getBusEntInstDispCount().intValue());
			else
				stmt.setNull(1, 4);
			if (vo.getEnvId() != null)
				stmt.setInt(2, vo.getEnvId().intValue());
			else
				stmt.setNull(2, 4);
			if (vo.getBusEntInstId() != null)
				stmt.setInt(3, vo.getBusEntInstId().intValue());
			else
				stmt.setNull(3, 4);
			if (vo.getBusEntInstStaType() != null)
				stmt.setInt(4, vo.getBusEntInstStaType().intValue());
			else
				stmt.setNull(4, 4);
			stmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Returns an object built from the first matching row, or null when the query returns no rows.
	 */
	public BusEntInstStatisticsVo getBusEntInstStatisticsVo(DBConnection conn, Integer envId, Integer busEntInstId,
			Integer busEntInstStaType) throws DAOException {
		BusEntInstStatisticsVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null)
				stmt.setInt(1, envId.intValue());
			else
				stmt.setNull(1, 4);
			if (busEntInstId != null)
				stmt.setInt(2, busEntInstId.intValue());
			else
				stmt.setNull(2, 4);
			if (busEntInstStaType != null)
				stmt.setInt(3, busEntInstStaType.intValue());
			else
				stmt.setNull(3, 4);
			rs = stmt.executeQuery();
			if (rs.next()) {
				vo = createBusEntInstStatisticsVo(conn, rs);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return vo;
	}

	protected BusEntInstStatisticsVo createBusEntInstStatisticsVo(DBConnection conn, ResultSet rs) throws DAOException,
			SQLException {
		BusEntInstStatisticsVo vo = new BusEntInstStatisticsVo();
		// The getString null check comes before getInt because getInt returns 0 for SQL NULL. This
		// way a NULL column leaves the field null instead of setting it to 0.
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("BUS_ENT_INST_ID") != null)
			vo.setBusEntInstId(new Integer(rs.getInt("BUS_ENT_INST_ID")));
		if (rs.getString("BUS_ENT_INST_DISP_COUNT") != null)
			vo.setBusEntInstDispCount(new Integer(rs.getInt("BUS_ENT_INST_DISP_COUNT")));
		if (rs.getString("BUS_ENT_INST_STA_TYPE") != null)
			vo.setBusEntInstStaType(new Integer(rs.getInt("BUS_ENT_INST_STA_TYPE")));
		return vo;
	}

	/**
	 * Fills an existing object instead of making a new one. A NULL column leaves that field with
	 * whatever value the object already held.
	 */
	protected void createBusEntInstStatisticsVo(ResultSet rs, BusEntInstStatisticsVo vo) throws DAOException,
			SQLException {
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("BUS_ENT_INST_ID") != null)
			vo.setBusEntInstId(new Integer(rs.getInt("BUS_ENT_INST_ID")));
		if (rs.getString("BUS_ENT_INST_DISP_COUNT") != null)
			vo.setBusEntInstDispCount(new Integer(rs.getInt("BUS_ENT_INST_DISP_COUNT")));
		if (rs.getString("BUS_ENT_INST_STA_TYPE") != null)
			vo.setBusEntInstStaType(new Integer(rs.getInt("BUS_ENT_INST_STA_TYPE")));
	}
}
