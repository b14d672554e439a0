/*
 * Stores and reads CanvasEditPoolVo rows, keyed by three integer ids (env, can, pool), and can
 * also write an audit log row for each change. A caller sets a sync type on the value object and
 * calls synchronizeDB, which runs one private insert, update, compare or delete routine and then
 * resets the type to 0. Each write stamps a user, a status (0 on insert and update, 1 on logical
 * delete) and the current time, then passes an operation letter to insertLog. Statements come from
 * StatementFactory on the connection resolved through ConnectionDAO.getDBConnection, and
 * SQLExceptions are rethrown as DAOException carrying the statement text.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CanvasEditPoolVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * SQL texts are read once, at class load, from the "com.talvalor.dao.gen.CanvasEditPoolDAO" message
 * bundle, and every statement below binds its parameters by position in that text.
 */
public abstract class AbstractCanvasEditPoolDAO extends ConnectionDAO {

	/**
	 * Resource bundle read once per class load; all SQL texts below are taken from it.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.CanvasEditPoolDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	
	/**
	 * The delete statement is read from the bundle key "SQL_REMOVE", not "SQL_DELETE".
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Logical delete reuses the update statement text, so it binds the same six positions as
	 * update but with status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	// Sync types: 1 insert, 2 upsert, 3 update, 4 update unless current, 5 delete, 6 logical delete, 0 no change
	public void synchronizeDB(DBConnection dbConn, CanvasEditPoolVo vo, String regUser) throws DAOException {
		// Types 1 to 4 and 5 to 6 are in separate chains, but the values do not overlap, so at
		// most one routine runs; any other value runs nothing and still falls through to the
		// reset.
		if (vo.getEntitySyncType() == 1)
			this.insert(dbConn, vo, regUser);
		else if (vo.getEntitySyncType() == 2)
			this.upsert(dbConn, vo, regUser);
		else if (vo.getEntitySyncType() == 3)
			this.update(dbConn, vo, regUser);
		else if (vo.getEntitySyncType() == 4)
			this.updateUnlessCurrent(dbConn, vo, regUser);

		if (vo.getEntitySyncType() == 5)
			this.delete(dbConn, vo, regUser);
		else if (vo.getEntitySyncType() == 6)
			this.deleteLogical(dbConn, vo, regUser);
		
		// Resetting to 0 marks the object as stored, so a second call with the same object does
		// nothing.
		vo.setEntitySyncType(0);
	}
	
	/**
	 * Writes a new row and copies the audit user, status 0 and the insert time back into vo, so vo
	 * matches the stored row afterwards.
	 */
	private void insert(DBConnection dbConn, CanvasEditPoolVo vo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_CREATE, true);


			// A null key id is bound as SQL NULL, not as 0.
			if (vo.getEnvId() != null) {
				ps.setInt(1, vo.getEnvId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getCanId() != null) {
				ps.setInt(2, vo.getCanId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getPoolId() != null) {
				ps.setInt(3, vo.getPoolId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}

			vo.setRegUser(regUser);
			ps.setString(4, vo.getRegUser()); 

			vo.setRegStatus(0);
			ps.setInt(5, vo.getRegStatus()); 

			vo.setRegDate(new Date());
			ps.setTimestamp(6, new Timestamp(vo.getRegDate().getTime())); 


			ps.execute();
			
			// The log row is written only after the insert ran without error, on the same
			// connection.
			this.insertLog(dbConn, vo, regUser, "I");
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks the row up by its three ids: with no row it inserts; with a row it updates only when
	 * the stored row differs from vo or has status 1. Example: a stored row with status 1 and the
	 * same data is still updated, and update writes status 0 back.
	 */
	private void upsert(DBConnection dbConn, CanvasEditPoolVo vo, String regUser) throws DAOException {
		CanvasEditPoolVo canvasEditPoolVo = getCanvasEditPoolVo(dbConn, vo.getEnvId(), vo.getCanId(), vo.getPoolId());
		if (canvasEditPoolVo == null)
			this.insert(dbConn, vo, regUser);
		else {
			if (!canvasEditPoolVo.isSame(vo) || canvasEditPoolVo.getRegStatus() == 1)
				this.update(dbConn, vo, regUser);
		}
	}
	
	protected void insertLog(DBConnection dbConn, CanvasEditPoolVo vo, String regUser, String operation) throws DAOException {
		// When logging is switched off the method returns before a statement is prepared.
		if (!Parameters.mustLog())
			return;

		PreparedStatement ps = null;
		
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_CREATE_LOG, true);


			if (vo.getEnvId() != null) {
				ps.setInt(1, vo.getEnvId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getCanId() != null) {
				ps.setInt(2, vo.getCanId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getPoolId() != null) {
				ps.setInt(3, vo.getPoolId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}
			
			ps.setString(4, regUser); 
			
			// A null status is logged as 0 here, while updateUnlessCurrent binds a null status as
			// SQL NULL.
			if (vo.getRegStatus() != null) {
				ps.setInt(5, vo.getRegStatus().intValue());
			} else {
				ps.setInt(5, 0);
			}
			
			// The log time is taken fresh here, not copied from vo's registration date, so it can
			// differ slightly from it.
			ps.setTimestamp(6, new Timestamp((new java.util.Date()).getTime())); 
			ps.setString(7, operation);

			ps.execute();
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Rewrites the audit columns of the row found by the three ids and copies the new user, status
	 * 0 and time into vo.
	 */
	private void update(DBConnection dbConn, CanvasEditPoolVo vo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_UPDATE, true);

			// The audit values fill positions 1 to 3 and the key ids fill 4 to 6; this order must
			// follow the placeholders in the SQL_UPDATE text.
			vo.setRegUser(regUser);
			ps.setString(1, vo.getRegUser()); 

			vo.setRegStatus(0);
			ps.setInt(2, vo.getRegStatus()); 

			vo.setRegDate(new Date());
			ps.setTimestamp(3, new Timestamp(vo.getRegDate().getTime())); 


			if (vo.getEnvId() != null) {
				ps.setInt(4, vo.getEnvId().intValue());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}

			if (vo.getCanId() != null) {
				ps.setInt(5, vo.getCanId().intValue());
			} else {
				ps.setNull(5, java.sql.Types.INTEGER);
			}

			if (vo.getPoolId() != null) {
				ps.setInt(6, vo.getPoolId().intValue());
			} else {
				ps.setNull(6, java.sql.Types.INTEGER);
			}

			ps.execute();
			
			this.insertLog(dbConn, vo, regUser, "U");
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs the compare query with the three ids and vo's status; it updates only when the query
	 * returns no row, and it reads at most the first row.
	 */
	private void updateUnlessCurrent(DBConnection dbConn, CanvasEditPoolVo vo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null) {
				ps.setInt(1, vo.getEnvId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getCanId() != null) {
				ps.setInt(2, vo.getCanId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getPoolId() != null) {
				ps.setInt(3, vo.getPoolId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}

			if (vo.getRegStatus() != null) {
				ps.setInt(4, vo.getRegStatus().intValue());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}

			rs = ps.executeQuery();
			// An update done here also writes its own "U" log row.
			if (!rs.next()) this.update(dbConn, vo, regUser);
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Removes the row by its three ids; vo is left unchanged, so the log row carries vo's own
	 * status.
	 */
	private void delete(DBConnection dbConn, CanvasEditPoolVo vo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				ps.setInt(1, vo.getEnvId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getCanId() != null) {
				ps.setInt(2, vo.getCanId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getPoolId() != null) {
				ps.setInt(3, vo.getPoolId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}

			ps.execute();

			this.insertLog(dbConn, vo, regUser, "D");
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Unlike update, this leaves vo's user, status and date as they were; only the database row
	 * gets status 1.
	 */
	private void deleteLogical(DBConnection dbConn, CanvasEditPoolVo vo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_DELETE_LOGICAL, true);

			ps.setString(1, regUser); 

			ps.setInt(2, 1); 

			ps.setTimestamp(3, new Timestamp((new java.util.Date()).getTime())); 


			if (vo.getEnvId() != null) {
				ps.setInt(4, vo.getEnvId().intValue());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}

			if (vo.getCanId() != null) {
				ps.setInt(5, vo.getCanId().intValue());
			} else {
				ps.setNull(5, java.sql.Types.INTEGER);
			}

			if (vo.getPoolId() != null) {
				ps.setInt(6, vo.getPoolId().intValue());
			} else {
				ps.setNull(6, java.sql.Types.INTEGER);
			}

			ps.execute();

			// Logical and physical deletes both log "D", so the log does not tell them apart.
			this.insertLog(dbConn, vo, regUser, "D");
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Returns null when no row matches; if several rows match, only the first is turned into a
	 * value object.
	 */
	public CanvasEditPoolVo getCanvasEditPoolVo(DBConnection dbConn, Integer envId, Integer canId, Integer poolId)
			throws DAOException {
		CanvasEditPoolVo vo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);

			if (envId != null) {
				ps.setInt(1, envId.intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}

			if (canId != null) {
				ps.setInt(2, canId.intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			if (poolId != null) {
				ps.setInt(3, poolId.intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}

			rs = ps.executeQuery();
			if (rs.next())
				vo = createCanvasEditPoolVo(dbConn, rs);
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Builds a new value object from the current row of rs; the caller must have moved rs onto a
	 * row first.
	 */
	protected CanvasEditPoolVo createCanvasEditPoolVo(DBConnection dbConn, ResultSet rs) throws DAOException, SQLException {
		CanvasEditPoolVo vo = new CanvasEditPoolVo();

		// getInt gives 0 for SQL NULL, so the column is first read as a string to keep NULL as a
		// null Integer.
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));

		if (rs.getString("CAN_ID") != null)
			vo.setCanId(new Integer(rs.getInt("CAN_ID")));

		if (rs.getString("POOL_ID") != null)
			vo.setPoolId(new Integer(rs.getInt("POOL_ID")));

		vo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;
	}

	/**
	 * Fills an existing value object: an id or status column holding NULL leaves vo's current
	 * value in place, while the user and date are always overwritten, with null if the column is
	 * NULL.
	 */
	protected void createCanvasEditPoolVo(ResultSet rs, CanvasEditPoolVo vo) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));

		if (rs.getString("CAN_ID") != null)
			vo.setCanId(new Integer(rs.getInt("CAN_ID")));

		if (rs.getString("POOL_ID") != null)
			vo.setPoolId(new Integer(rs.getInt("POOL_ID")));

		vo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

		vo.setRegDate(rs.getTimestamp("REG_DATE"));

	}
}
