/*
 * Keeps rows of one table in step with DshPnlPoolsVo objects, each row identified by five integer
 * keys (EnvId, DshId, PnlId, DshPnlId, PoolId), using SQL text read from a message bundle.
 * synchronizeDB is the entry point: it reads the object's sync type and routes it to insert,
 * update, conditional update, physical delete or logical delete. Every write path stamps user,
 * status and time, then calls insertLog to append an audit row tagged with an action code.
 * getDshPnlPoolsVo and the two createDshPnlPoolsVo methods read a row back into an object. Each
 * statement is closed in a finally block, and SQLExceptions are rethrown as DAOException carrying
 * the statement text.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DshPnlPoolsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public abstract class AbstractDshPnlPoolsDAO extends ConnectionDAO {

	/**
	 * Every SQL string below is looked up once in this bundle when the class loads, so a missing
	 * key shows up then and not at the first call.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.DshPnlPoolsDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Uses the same key as SQL_UPDATE, so deleteLogical runs the update statement with status 1
	 * bound where update binds 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Dispatches on the object's sync type: 1 insert, 2 insertOrUpdate, 3 update, 4
	 * updateIfChanged, 5 remove, 6 deleteLogical. A type holds one value, so at most one action
	 * runs. Any other value, 0 included, writes nothing and only resets the type.
	 */
	public void synchronizeDB(DBConnection connection, DshPnlPoolsVo vo, String user) throws DAOException {
		if (vo.getEntitySyncType() == 1)
			insert(connection, vo, user);
		else if (vo.getEntitySyncType() == 2)
			insertOrUpdate(connection, vo, user);
		else if (vo.getEntitySyncType() == 3)
			update(connection, vo, user);
		else if (vo.getEntitySyncType() == 4)
			updateIfChanged(connection, vo, user);

		if (vo.getEntitySyncType() == 5)
			remove(connection, vo, user);
		else if (vo.getEntitySyncType() == 6)
			deleteLogical(connection, vo, user);

		// Resetting to 0 means a second call with the same object does nothing unless the caller
		// sets a new type.
		vo.setEntitySyncType(0);
	}

	/**
	 * Binds the five keys, then user, status and time, so SQL_CREATE's placeholders must follow
	 * that order. A null key is bound as SQL NULL and not skipped, so the index still advances by
	 * one for each column.
	 */
	private void insert(DBConnection connection, DshPnlPoolsVo vo, String user) throws DAOException {
		PreparedStatement o_sql = null;

		int index = 1;

		try {

			o_sql = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

			if (vo.getEnvId() != null)
				o_sql.setInt(index++, vo.getEnvId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshId() != null)
				o_sql.setInt(index++, vo.getDshId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPnlId() != null)
				o_sql.setInt(index++, vo.getPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshPnlId() != null)
				o_sql.setInt(index++, vo.getDshPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPoolId() != null)
				o_sql.setInt(index++, vo.getPoolId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);

			// The object is changed in place: after the insert it holds the acting user, status 0
			// and the time written, matching the stored row.
			vo.setRegUser(user);
			o_sql.setString(index++, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			o_sql.setInt(index++, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			o_sql.setTimestamp(index++, new Timestamp(vo.getRegDate().getTime()));

			o_sql.execute();

			// Logged only after execute returns, so a failed insert leaves no "I" audit row.
			insertLog(connection, vo, user, "I");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, o_sql.toString());
		} finally {
			try {
				o_sql.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Reads the stored row by the object's five keys. No row leads to an insert. A row leads to an
	 * update only if isSame reports a difference or the stored status is 1; for example, a stored
	 * row with status 1 and equal fields is still updated, which sets its status back to 0. An
	 * equal row with status 0 is left untouched.
	 */
	private void insertOrUpdate(DBConnection connection, DshPnlPoolsVo vo, String user) throws DAOException {
		DshPnlPoolsVo o_tempVo = getDshPnlPoolsVo(connection, vo.getEnvId(), vo.getDshId(), vo.getPnlId(), vo.getDshPnlId(), vo.getPoolId());

		if (o_tempVo == null) {
			insert(connection, vo, user);
		} else if (!o_tempVo.isSame(vo) || o_tempVo.getRegStatus().intValue() == 1) {
			update(connection, vo, user);
		}
	}

	/**
	 * Writes one audit row: the five keys, the user passed in, the object's status (0 when null),
	 * the current time and the action code. Callers pass "I", "U" or "D". Nothing is written when
	 * Parameters.mustLog() is false.
	 */
	protected void insertLog(DBConnection connection, DshPnlPoolsVo vo, String p_user, String p_action) throws DAOException {
		if (!Parameters.mustLog())
			return;

		PreparedStatement o_sql = null;

		int index = 1;

		try {

			o_sql = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);

			if (vo.getEnvId() != null)
				o_sql.setInt(index++, vo.getEnvId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshId() != null)
				o_sql.setInt(index++, vo.getDshId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPnlId() != null)
				o_sql.setInt(index++, vo.getPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshPnlId() != null)
				o_sql.setInt(index++, vo.getDshPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPoolId() != null)
				o_sql.setInt(index++, vo.getPoolId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			o_sql.setString(index++, p_user);
			if (vo.getRegStatus() != null)
				o_sql.setInt(index++, vo.getRegStatus().intValue());
			else
				o_sql.setInt(index++, 0);
			// The log time is taken fresh here, so it can differ slightly from the RegDate stamped
			// on the object.
			o_sql.setTimestamp(index++, new Timestamp(new java.util.Date().getTime()));
			o_sql.setString(index++, p_action);

			o_sql.execute();

		} catch (SQLException sqle) {
			throw new DAOException(sqle, o_sql.toString());
		} finally {
			try {
				o_sql.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds user, status and time first and the five keys after, so SQL_UPDATE must list the
	 * values it sets before the key placeholders.
	 */
	private void update(DBConnection connection, DshPnlPoolsVo vo, String user) throws DAOException {
		PreparedStatement o_sql = null;

		int index = 1;

		try {

			o_sql = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

			vo.setRegUser(user);
			o_sql.setString(index++, vo.getRegUser());
			// Status is always forced to 0, so an update also reactivates a row that deleteLogical
			// had marked with 1.
			vo.setRegStatus(new Integer(0));
			o_sql.setInt(index++, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			o_sql.setTimestamp(index++, new Timestamp(vo.getRegDate().getTime()));

			if (vo.getEnvId() != null)
				o_sql.setInt(index++, vo.getEnvId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshId() != null)
				o_sql.setInt(index++, vo.getDshId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPnlId() != null)
				o_sql.setInt(index++, vo.getPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshPnlId() != null)
				o_sql.setInt(index++, vo.getDshPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPoolId() != null)
				o_sql.setInt(index++, vo.getPoolId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);

			o_sql.execute();

			insertLog(connection, vo, user, "U");

		} catch (SQLException sqle) {
			throw new DAOException(sqle, o_sql.toString());
		} finally {
			try {
				o_sql.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs SQL_UPDATE_CMP with the five keys plus the object's status. A returned row is taken to
	 * mean nothing needs writing. With no row the full update runs; for example, a stored status
	 * of 1 against an object status of 0 finds no match and so triggers update.
	 */
	private void updateIfChanged(DBConnection connection, DshPnlPoolsVo vo, String user) throws DAOException {
		PreparedStatement o_sql = null;
		ResultSet o_rs = null;

		int index = 1;

		try {

			o_sql = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null)
				o_sql.setInt(index++, vo.getEnvId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshId() != null)
				o_sql.setInt(index++, vo.getDshId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPnlId() != null)
				o_sql.setInt(index++, vo.getPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshPnlId() != null)
				o_sql.setInt(index++, vo.getDshPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPoolId() != null)
				o_sql.setInt(index++, vo.getPoolId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			// A null status is bound as SQL NULL here, whereas insertLog substitutes 0.
			if (vo.getRegStatus() != null)
				o_sql.setInt(index++, vo.getRegStatus().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);

			o_rs = o_sql.executeQuery();
			// Only whether a first row exists is used; its column values are never read.
			if (!o_rs.next())
				update(connection, vo, user);

		} catch (SQLException sqle) {
			throw new DAOException(sqle, o_sql.toString());
		} finally {
			try {
				o_sql.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Physically deletes the row matching the five keys and logs it with action "D", using the
	 * values still held in the object.
	 */
	private void remove(DBConnection connection, DshPnlPoolsVo vo, String user) throws DAOException {
		PreparedStatement o_sql = null;

		int index = 1;

		try {
			o_sql = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);

			if (vo.getEnvId() != null)
				o_sql.setInt(index++, vo.getEnvId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshId() != null)
				o_sql.setInt(index++, vo.getDshId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPnlId() != null)
				o_sql.setInt(index++, vo.getPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshPnlId() != null)
				o_sql.setInt(index++, vo.getDshPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPoolId() != null)
				o_sql.setInt(index++, vo.getPoolId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);

			o_sql.execute();

			insertLog(connection, vo, user, "D");

		} catch (SQLException sqle) {
			throw new DAOException(sqle, o_sql.toString());
		} finally {
			try {
				o_sql.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Marks the row instead of deleting it: binds the user, status 1 and the current time, then
	 * the five keys. Like remove, it logs "D".
	 */
	private void deleteLogical(DBConnection connection, DshPnlPoolsVo vo, String user) throws DAOException {
		PreparedStatement o_sql = null;

		int index = 1;

		try {
			o_sql = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);

			o_sql.setString(index++, user);
			// Status 1 is the value insertOrUpdate treats as needing a rewrite even when the
			// fields are equal.
			o_sql.setInt(index++, 1);
			o_sql.setTimestamp(index++, new Timestamp(new java.util.Date().getTime()));

			if (vo.getEnvId() != null)
				o_sql.setInt(index++, vo.getEnvId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshId() != null)
				o_sql.setInt(index++, vo.getDshId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPnlId() != null)
				o_sql.setInt(index++, vo.getPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getDshPnlId() != null)
				o_sql.setInt(index++, vo.getDshPnlId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);
			if (vo.getPoolId() != null)
				o_sql.setInt(index++, vo.getPoolId().intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);

			o_sql.execute();

			// The log records the object's own status, not the 1 just written, since the object is
			// not updated here.
			insertLog(connection, vo, user, "D");

		} catch (SQLException sqle) {
			throw new DAOException(sqle, o_sql.toString());
		} finally {
			try {
				o_sql.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns the row matching all five keys, or null if there is none. Null arguments are bound
	 * as SQL NULL. Only the first row of the result is turned into an object.
	 */
	public DshPnlPoolsVo getDshPnlPoolsVo(DBConnection connection, Integer envId, Integer dshId, Integer pnlId, Integer dshPnlId, Integer poolId) throws DAOException {
		PreparedStatement o_sql = null;
		ResultSet o_rs = null;
		DshPnlPoolsVo vo = null;

		int index = 1;

		try {

			o_sql = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null)
				o_sql.setInt(index++, envId.intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);

			if (dshId != null)
				o_sql.setInt(index++, dshId.intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);

			if (pnlId != null)
				o_sql.setInt(index++, pnlId.intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);

			if (dshPnlId != null)
				o_sql.setInt(index++, dshPnlId.intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);

			if (poolId != null)
				o_sql.setInt(index++, poolId.intValue());
			else
				o_sql.setNull(index++, java.sql.Types.INTEGER);

			o_rs = o_sql.executeQuery();
			if (o_rs.next()) {
				vo = createDshPnlPoolsVo(connection, o_rs);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, o_sql.toString());
		} finally {
			try {
				o_sql.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Builds a new object from the current row of o_rs; the cursor must already be positioned on a
	 * row.
	 */
	protected DshPnlPoolsVo createDshPnlPoolsVo(DBConnection connection, ResultSet o_rs) throws DAOException, SQLException {
		DshPnlPoolsVo vo = new DshPnlPoolsVo();

		// getString is checked first because getInt returns 0 for SQL NULL; this leaves the field
		// null instead of 0.
		if (o_rs.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(o_rs.getInt("ENV_ID")));
		if (o_rs.getString("DSH_ID") != null)
			vo.setDshId(new Integer(o_rs.getInt("DSH_ID")));
		if (o_rs.getString("PNL_ID") != null)
			vo.setPnlId(new Integer(o_rs.getInt("PNL_ID")));
		if (o_rs.getString("DSH_PNL_ID") != null)
			vo.setDshPnlId(new Integer(o_rs.getInt("DSH_PNL_ID")));
		if (o_rs.getString("POOL_ID") != null)
			vo.setPoolId(new Integer(o_rs.getInt("POOL_ID")));

		vo.setRegUser(o_rs.getString("REG_USER"));
		if (o_rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(o_rs.getInt("REG_STATUS")));
		// RegDate receives the Timestamp as returned, so a NULL column sets it to null.
		vo.setRegDate(o_rs.getTimestamp("REG_DATE"));

		return vo;
	}

	/**
	 * Fills an existing object instead of creating one. Key and status fields whose columns are
	 * NULL keep whatever the object already held, while RegUser and RegDate are always
	 * overwritten, with null when the column is NULL.
	 */
	protected void createDshPnlPoolsVo(ResultSet o_rs, DshPnlPoolsVo vo) throws DAOException, SQLException {
		if (o_rs.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(o_rs.getInt("ENV_ID")));
		if (o_rs.getString("DSH_ID") != null)
			vo.setDshId(new Integer(o_rs.getInt("DSH_ID")));
		if (o_rs.getString("PNL_ID") != null)
			vo.setPnlId(new Integer(o_rs.getInt("PNL_ID")));
		if (o_rs.getString("DSH_PNL_ID") != null)
			vo.setDshPnlId(new Integer(o_rs.getInt("DSH_PNL_ID")));
		if (o_rs.getString("POOL_ID") != null)
			vo.setPoolId(new Integer(o_rs.getInt("POOL_ID")));

		vo.setRegUser(o_rs.getString("REG_USER"));
		if (o_rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(o_rs.getInt("REG_STATUS")));
		vo.setRegDate(o_rs.getTimestamp("REG_DATE"));

	}

}
