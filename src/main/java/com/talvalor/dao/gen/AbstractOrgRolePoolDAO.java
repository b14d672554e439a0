/*
 * Maps one org-role-pool link, keyed by an env id, org role id and pool id, between an
 * OrgRolePoolVo and the database through JDBC prepared statements, with the SQL text read by key
 * from a message set. synchronizeDB reads the VO's sync type, runs at most one write path, then
 * clears the type. Each write path stamps a registration status, user and time, then calls
 * insertLog, which records the key, status, user, time and an operation code when
 * Parameters.mustLog() allows it. Status 1 marks a logically deleted row and status 0 a live one,
 * and the upsert and update paths use this to bring deleted rows back.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.OrgRolePoolVo;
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

public abstract class AbstractOrgRolePoolDAO extends ConnectionDAO {

	/**
	 * Every SQL string below is read from this message set by key, once, when the class is loaded.
	 */
	private static I18N orgRolePoolMessages = new I18N("com.talvalor.dao.gen.OrgRolePoolDAO");

	// SQL statements for operations
	protected static final String SQL_CREATE = orgRolePoolMessages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = orgRolePoolMessages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = orgRolePoolMessages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = orgRolePoolMessages.getString("SQL_REMOVE");
	/**
	 * Logical delete reuses the update text: logicalDeleteOrgRolePool binds status 1, user and
	 * time where updateOrgRolePool binds status 0, user and time.
	 */
	protected static final String SQL_DELETE_LOGICAL = orgRolePoolMessages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = orgRolePoolMessages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = orgRolePoolMessages.getString("SQL_CREATE_LOG");

	// Synchronize Methods
	// ***************************************************************

	public void synchronizeDB(DBConnection connection, OrgRolePoolVo orgRolePool, String userId) throws DAOException {

		// 1 inserts, 2 inserts or updates depending on the stored row, 3 updates, 4 updates only
		// when key and status differ, 5 deletes the row, and 6 marks it deleted. Any other value
		// writes nothing.
		if (orgRolePool.getEntitySyncType() == 1)
			insertOrgRolePool(connection, orgRolePool, userId);
		else if (orgRolePool.getEntitySyncType() == 2)
			upsertOrgRolePool(connection, orgRolePool, userId);
		else if (orgRolePool.getEntitySyncType() == 3)
			updateOrgRolePool(connection, orgRolePool, userId);
		else if (orgRolePool.getEntitySyncType() == 4)
			updateIfChangedOrgRolePool(connection, orgRolePool, userId);
		// Values 1–4 and 5–6 cannot both match, so at most one action runs per call.
		if (orgRolePool.getEntitySyncType() == 5)
			deleteOrgRolePool(connection, orgRolePool, userId);
		else if (orgRolePool.getEntitySyncType() == 6)
			logicalDeleteOrgRolePool(connection, orgRolePool, userId);
		// Clearing the type keeps a repeated call on the same VO from writing again.
		orgRolePool.setEntitySyncType(0);
	}

	// INSERT - PRIVATE
	// ***************************************************************
	private void insertOrgRolePool(DBConnection connection, OrgRolePoolVo orgRolePool, String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
			if (orgRolePool.getEnvId() != null) {
				stmt.setInt(1, orgRolePool.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (orgRolePool.getOrgRoleId() != null) {
				stmt.setInt(2, orgRolePool.getOrgRoleId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (orgRolePool.getPoolId() != null) {
				stmt.setInt(3, orgRolePool.getPoolId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			// Status 0, the calling user and the current time are set on the VO before they are
			// bound, so after the call the VO matches the stored row.
			orgRolePool.setRegStatus(new Integer(0));
			stmt.setInt(4, orgRolePool.getRegStatus().intValue());
			orgRolePool.setRegUser(userId);
			stmt.setString(5, orgRolePool.getRegUser());
			orgRolePool.setRegDate(new Date());
			stmt.setTimestamp(6, new Timestamp(orgRolePool.getRegDate().getTime()));
			stmt.execute();
			// The log row is written only after the insert executes, and a failure while logging
			// reaches the caller as a DAOException.
			insertLog(connection, orgRolePool, userId, "I");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void upsertOrgRolePool(DBConnection connection, OrgRolePoolVo orgRolePool, String userId) throws DAOException {

		// With no stored row for the three-part key, the link is inserted. With a stored row, it
		// is updated when its fields differ from the VO or when it is logically deleted. For
		// example, a stored row with status 1 and otherwise equal values is updated, which sets
		// its status back to 0.
		OrgRolePoolVo orgRolePool1 = getOrgRolePoolVo(connection, orgRolePool.getEnvId(), orgRolePool.getOrgRoleId(), orgRolePool.getPoolId());
		if (orgRolePool1 == null) {
			insertOrgRolePool(connection, orgRolePool, userId);
		} else {
			if (!orgRolePool1.isSame(orgRolePool) || orgRolePool1.getRegStatus().intValue() == 1) {
				updateOrgRolePool(connection, orgRolePool, userId);
			}
		}
	}

	// LOG - PROTECTED
	// ***************************************************************
	protected void insertLog(DBConnection connection, OrgRolePoolVo orgRolePool, String userId, String operation) throws DAOException {

		// When logging is off, every write path still runs but no log row is written.
		if (!Parameters.mustLog()) {
			return;
		}

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);

			if (orgRolePool.getEnvId() != null) {
				stmt.setInt(1, orgRolePool.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}

			if (orgRolePool.getOrgRoleId() != null) {
				stmt.setInt(2, orgRolePool.getOrgRoleId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}

			if (orgRolePool.getPoolId() != null) {
				stmt.setInt(3, orgRolePool.getPoolId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}

			if (orgRolePool.getRegStatus() != null) {
				stmt.setInt(4, orgRolePool.getRegStatus().intValue());
			} else {
				// A null status is logged as 0 rather than as SQL NULL.
				stmt.setInt(4, 0);
			}

			stmt.setString(5, userId);

			// The log time comes from its own clock read, so it can differ slightly from the
			// regDate stamped on the VO.
			stmt.setTimestamp(6, new Timestamp((new Date()).getTime()));

			// The operation code is "I" for insert, "U" for update and "D" for both kinds of
			// delete.
			stmt.setString(7, operation);
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	// UPDATE - PRIVATE
	// ***************************************************************
	private void updateOrgRolePool(DBConnection connection, OrgRolePoolVo orgRolePool, String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);
			// Setting status 0 also clears a logical delete, and the VO is updated in place with
			// status, user and time.
			orgRolePool.setRegStatus(new Integer(0));
			stmt.setInt(1, orgRolePool.getRegStatus().intValue());
			orgRolePool.setRegUser(userId);
			stmt.setString(2, orgRolePool.getRegUser());
			orgRolePool.setRegDate(new Date());
			stmt.setTimestamp(3, new Timestamp(orgRolePool.getRegDate().getTime()));
			// The three key values come last, at positions 4 to 6, after the values being written.
			// The same order is used by the logical delete.
			if (orgRolePool.getEnvId() != null) {
				stmt.setInt(4, orgRolePool.getEnvId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (orgRolePool.getOrgRoleId() != null) {
				stmt.setInt(5, orgRolePool.getOrgRoleId().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (orgRolePool.getPoolId() != null) {
				stmt.setInt(6, orgRolePool.getPoolId().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			stmt.execute();
			// The update is logged with code "U" only after the statement executes.
			insertLog(connection, orgRolePool, userId, "U");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void updateIfChangedOrgRolePool(DBConnection connection, OrgRolePoolVo orgRolePool, String userId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			// Only the three key columns and the status are compared, so a change limited to user
			// or date never triggers an update.
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
			if (orgRolePool.getEnvId() != null) {
				stmt.setInt(1, orgRolePool.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (orgRolePool.getOrgRoleId() != null) {
				stmt.setInt(2, orgRolePool.getOrgRoleId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (orgRolePool.getPoolId() != null) {
				stmt.setInt(3, orgRolePool.getPoolId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}

			if (orgRolePool.getRegStatus() != null) {
				stmt.setInt(4, orgRolePool.getRegStatus().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}

			rset = stmt.executeQuery();
			// No match means the stored status differs from the VO's, or no such row exists. For
			// example, a VO with status 1 against a stored status of 0 finds no match and is
			// updated, and the update stores status 0.
			if (!rset.next()) {
				updateOrgRolePool(connection, orgRolePool, userId);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	// DELETE - PRIVATE
	// ***************************************************************
	private void deleteOrgRolePool(DBConnection connection, OrgRolePoolVo orgRolePool, String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// Removes the row by its three-part key, with null key parts bound as SQL NULL.
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
			if (orgRolePool.getEnvId() != null) {
				stmt.setInt(1, orgRolePool.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (orgRolePool.getOrgRoleId() != null) {
				stmt.setInt(2, orgRolePool.getOrgRoleId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (orgRolePool.getPoolId() != null) {
				stmt.setInt(3, orgRolePool.getPoolId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			stmt.execute();
			// Both delete paths log with code "D".
			insertLog(connection, orgRolePool, userId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void logicalDeleteOrgRolePool(DBConnection connection, OrgRolePoolVo orgRolePool, String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);

			// Status 1 marks the row as logically deleted, stamped with the calling user and the
			// current time.
			stmt.setInt(1, 1);
			stmt.setString(2, userId);
			stmt.setTimestamp(3, new Timestamp((new Date()).getTime()));

			if (orgRolePool.getEnvId() != null) {
				stmt.setInt(4, orgRolePool.getEnvId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (orgRolePool.getOrgRoleId() != null) {
				stmt.setInt(5, orgRolePool.getOrgRoleId().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}

			if (orgRolePool.getPoolId() != null) {
				stmt.setInt(6, orgRolePool.getPoolId().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}

			stmt.execute();
			// The VO itself is not changed here, so the log records the VO's own status, or 0 when
			// it is null, rather than the 1 just written.
			insertLog(connection, orgRolePool, userId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	// Query Methods
	// ***************************************************************
	public OrgRolePoolVo getOrgRolePoolVo(DBConnection connection, Integer envId, Integer orgRoleId, Integer poolId) throws DAOException {
		OrgRolePoolVo orgRolePoolVo = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			// Looks up the link by its three-part key, and only the first returned row is read.
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (orgRoleId != null) {
				stmt.setInt(2, orgRoleId.intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (poolId != null) {
				stmt.setInt(3, poolId.intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			rset = stmt.executeQuery();
			if (rset.next()) {
				orgRolePoolVo = createOrgRolePoolVo(connection, rset);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		// Null means no row matched, which upsertOrgRolePool treats as the signal to insert.
		return orgRolePoolVo;
	}

	// VO Assemble Method
	// ***************************************************************
	protected OrgRolePoolVo createOrgRolePoolVo(DBConnection connection, ResultSet rset) throws DAOException, SQLException {
		OrgRolePoolVo orgRolePool = new OrgRolePoolVo();

		// Assign fields from the result set
		if (rset.getString("ENV_ID") != null) {
			// getInt returns 0 for an SQL NULL, so each getString test leaves the field null
			// instead of 0.
			orgRolePool.setEnvId(new Integer(rset.getInt("ENV_ID")));
		}
		if (rset.getString("ORG_ROLE_ID") != null) {
			orgRolePool.setOrgRoleId(new Integer(rset.getInt("ORG_ROLE_ID")));
		}
		if (rset.getString("POOL_ID") != null) {
			orgRolePool.setPoolId(new Integer(rset.getInt("POOL_ID")));
		}
		if (rset.getString("REG_STATUS") != null) {
			orgRolePool.setRegStatus(new Integer(rset.getInt("REG_STATUS")));
		}
		orgRolePool.setRegUser(rset.getString("REG_USER"));
		// An SQL NULL in REG_DATE gives a null regDate.
		orgRolePool.setRegDate(rset.getTimestamp("REG_DATE"));

		return orgRolePool;
	}

	/**
	 * Fills a VO the caller passes in, and for each integer column that is NULL it keeps that VO's
	 * current value.
	 */
	protected void createOrgRolePoolVo(ResultSet rset, OrgRolePoolVo orgRolePool) throws DAOException, SQLException {

		// Assign fields from the result set
		if (rset.getString("ENV_ID") != null) {
			orgRolePool.setEnvId(new Integer(rset.getInt("ENV_ID")));
		}
		if (rset.getString("ORG_ROLE_ID") != null) {
			orgRolePool.setOrgRoleId(new Integer(rset.getInt("ORG_ROLE_ID")));
		}
		if (rset.getString("POOL_ID") != null) {
			orgRolePool.setPoolId(new Integer(rset.getInt("POOL_ID")));
		}
		if (rset.getString("REG_STATUS") != null) {
			orgRolePool.setRegStatus(new Integer(rset.getInt("REG_STATUS")));
		}
		orgRolePool.setRegUser(rset.getString("REG_USER"));
		orgRolePool.setRegDate(rset.getTimestamp("REG_DATE"));
	}

}
