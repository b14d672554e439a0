/*
 * Keeps rows keyed by the pair envId and rolId in step with a RoleVo. synchronizeDB reads the vo's
 * entity sync type, runs one of insert, merge, update, compare-then-update, physical delete or
 * logical delete, and then resets the type to 0. All SQL text is read once from the
 * com.talvalor.dao.gen.RoleDAO message bundle into static fields, and every method binds its
 * placeholders by position, so the bind order must match that text. insertRole and updateRole
 * stamp the vo with the acting user, status 0 and the current time, and each write is followed by
 * an audit row through insertLog when Parameters.mustLog() allows it. getRoleVo and the two
 * createRoleVo overloads turn result rows back into vos, and mergeRole uses getRoleVo to choose
 * between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.RoleVo;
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
 * Abstract data access object for Role
 * 
 */
public abstract class AbstractRoleDAO extends ConnectionDAO {

	/**
	 * RoleMessage variable
	 */
	private static I18N roleMessages = new I18N("com.talvalor.dao.gen.RoleDAO");

	/** SQL for create */
	protected static final String SQL_CREATE = roleMessages
			.getString("SQL_CREATE");

	/** SQL for findByPrimaryKey */
	protected static final String SQL_FINDBYPRIMARYKEY = roleMessages
			.getString("SQL_FINDBYPRIMARYKEY");

	/** SQL for update */
	protected static final String SQL_UPDATE = roleMessages.getString("SQL_UPDATE");

	/** SQL for remove */
	protected static final String SQL_DELETE = roleMessages.getString("SQL_REMOVE");

	/** SQL for remove Logical (reuses the update statement) */
	protected static final String SQL_DELETE_LOGICAL = roleMessages.getString("SQL_UPDATE");

	/** SQL to check whether an identical register exists */
	protected static final String SQL_UPDATE_CMP = roleMessages.getString("SQL_UPDATE_CMP");

	/** SQL for create log */
	protected static final String SQL_CREATE_LOG = roleMessages.getString("SQL_CREATE_LOG");

	/**
	 * Method 'synchronizeDB'
	 * 
	 *            
	 * @param con
	 * @param roleVo
	 * @param userId
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection con, RoleVo roleVo, String userId)
			throws DAOException {

		// Types 1 to 4 and types 5 to 6 sit in two separate chains, but none of the called methods
		// changes the sync type, so at most one action runs per call; 0 or any other value does
		// nothing.
		if (roleVo.getEntitySyncType() == 1) {
			// create
			insertRole(con, roleVo, userId);
		} else if (roleVo.getEntitySyncType() == 2) {
			// merge
			mergeRole(con, roleVo, userId);
		} else if (roleVo.getEntitySyncType() == 3) {
			// update all
			updateRole(con, roleVo, userId);
		} else if (roleVo.getEntitySyncType() == 4) {
			// update controlled by CMP field
			updateRoleIfNotExists(con, roleVo, userId);
		}
		if (roleVo.getEntitySyncType() == 5) {
			// delete
			deleteRole(con, roleVo, userId);
		} else if (roleVo.getEntitySyncType() == 6) {
			// delete logical
			deleteRoleLogical(con, roleVo, userId);
		}

		// Reached only when the chosen action returned without throwing, so a vo whose write
		// failed keeps its type and can be retried, while a repeat call after success does
		// nothing.
		roleVo.setEntitySyncType(0);
	}

	/**
	 * Method 'insertRole'
	 * 
	 *            
	 * @param con
	 * @param roleVo
	 * @param userId
	 * @throws DAOException
	 */
	private void insertRole(DBConnection con, RoleVo roleVo, String userId)
			throws DAOException {

		PreparedStatement ps = null;

		try {
			// Placeholders are bound in this order: envId, rolId, name, description, user, status,
			// date, prjId, which must match the column order of SQL_CREATE.
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_CREATE, true);

			int index = 1;
			if (roleVo.getEnvId() != null) {
				ps.setInt(index++, roleVo.getEnvId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			// The id from ObjectIDGenerator replaces any rolId the caller set, so the stored row
			// and the vo both carry the new id, and a later getRoleVo must use it.
			roleVo.setRolId(ObjectIDGenerator.getObjectId("RoleVo"));
			if (roleVo.getRolId() != null) {
				ps.setInt(index++, roleVo.getRolId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			ps.setString(index++, roleVo.getRolName());
			ps.setString(index++, roleVo.getRolDesc());
			// User, status 0 and the current time are written onto the vo before binding, so after
			// the call the vo mirrors the inserted row.
			roleVo.setRegUser(userId);
			ps.setString(index++, roleVo.getRegUser());
			roleVo.setRegStatus(new Integer(0));
			ps.setInt(index++, roleVo.getRegStatus().intValue());
			roleVo.setRegDate(new Date());
			ps.setTimestamp(index++,
					new Timestamp(roleVo.getRegDate().getTime()));
			if (roleVo.getPrjId() != null) {
				ps.setInt(index++, roleVo.getPrjId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			ps.execute();

			// executing insert of log
			insertLog(con, roleVo, userId, "I");

		} catch (SQLException sqlex) {
			// ps is still null when StatementFactory failed, so there is no statement text to
			// attach to the DAOException.
			if (ps == null) {
				throw new DAOException(sqlex);
			}
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}

	}

	/**
	 * method 'mergeRole'
	 * 
	 * @param con
	 * @param roleVo
	 * @param userId
	 * @throws DAOException
	 */
	private void mergeRole(DBConnection con, RoleVo roleVo, String userId)
			throws DAOException {

		// Looks the row up by the vo's envId and rolId; when no row is found, insertRole assigns a
		// fresh rolId rather than reusing the one searched for.
		RoleVo roleFoundVo = getRoleVo(con, roleVo.getEnvId(), roleVo
				.getRolId());
		if (roleFoundVo == null) {
			insertRole(con, roleVo, userId);
		} else {
			// Status 1 is what deleteRoleLogical writes, so an unchanged but logically deleted row
			// is still updated, and updateRole's status 0 revives it; an identical live row is
			// left alone and no log row is written.
			if ((!roleFoundVo.isSame(roleVo))
					|| (roleFoundVo.getRegStatus().intValue() == 1)) {
				updateRole(con, roleVo, userId);
			}
		}
	}

	/**
	 * method 'insertLog'
	 * 
	 * @param con
	 * @param roleVo
	 * @param userId
	 * @param action
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection con, RoleVo roleVo, String userId,
			String action) throws DAOException {

		// With logging switched off the caller's write still stands; only the audit row is
		// skipped.
		if (!Parameters.mustLog()) {
			return;
		}

		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_CREATE_LOG, true);

			// Bind order is envId, rolId, name, description, userId, status, time, prjId and
			// action code, matching SQL_CREATE_LOG.
			int index = 1;
			if (roleVo.getEnvId() != null) {
				ps.setInt(index, roleVo.getEnvId().intValue());
			} else {
				ps.setNull(index, java.sql.Types.INTEGER);
			}
			index++;

			if (roleVo.getRolId() != null) {
				ps.setInt(index, roleVo.getRolId().intValue());
			} else {
				ps.setNull(index, java.sql.Types.INTEGER);
			}
			index++;

			ps.setString(index++, roleVo.getRolName());
			ps.setString(index++, roleVo.getRolDesc());
			// The userId argument is logged directly rather than the vo's regUser, which matters
			// for the delete paths, where the vo is not stamped.
			ps.setString(index++, userId);

			if (roleVo.getRegStatus() != null) {
				ps.setInt(index, roleVo.getRegStatus().intValue());
			} else {
				// A null status is logged as 0 rather than as SQL NULL.
				ps.setInt(index, 0);
			}
			index++;

			// A fresh timestamp is taken after the write, so it can differ slightly from the
			// regDate stored on the row.
			ps.setTimestamp(index++, new Timestamp((new Date()).getTime()));

			if (roleVo.getPrjId() != null) {
				ps.setInt(index, roleVo.getPrjId().intValue());
			} else {
				ps.setNull(index, java.sql.Types.INTEGER);
			}
			index++;

			ps.setString(index++, action);

			ps.execute();

		} catch (SQLException sqlex) {
			if (ps == null) {
				throw new DAOException(sqlex);
			}
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {

				if (ps != null) {
					ps.close();
				}

			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
	}

	/**
	 * Method 'updateRole'
	 * 
	 *            
	 * @param con
	 * @param roleVo
	 * @param userId
	 * @throws DAOException
	 */
	private void updateRole(DBConnection con, RoleVo roleVo, String userId)
			throws DAOException {

		PreparedStatement ps = null;

		try {
			// Bind order is prjId, name, description, user, status, date, then envId and rolId
			// last, so in SQL_UPDATE the key pair follows the written values.
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_UPDATE, true);

			int index = 1;
			if (roleVo.getPrjId() != null) {
				ps.setInt(index++, roleVo.getPrjId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			ps.setString(index++, roleVo.getRolName());
			ps.setString(index++, roleVo.getRolDesc());
			roleVo.setRegUser(userId);
			ps.setString(index++, roleVo.getRegUser());
			// Status is forced to 0 on every update, which clears a logical delete.
			roleVo.setRegStatus(new Integer(0));
			ps.setInt(index++, roleVo.getRegStatus().intValue());
			roleVo.setRegDate(new Date());
			ps.setTimestamp(index++,
					new Timestamp(roleVo.getRegDate().getTime()));
			if (roleVo.getEnvId() != null) {
				ps.setInt(index++, roleVo.getEnvId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			if (roleVo.getRolId() != null) {
				ps.setInt(index++, roleVo.getRolId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			ps.execute();

			// executing insert of log
			insertLog(con, roleVo, userId, "U");

		} catch (SQLException sqlex) {
			if (ps == null) {
				throw new DAOException(sqlex);
			}
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}

	}

	/**
	 * Method 'updateRoleIfNotExists'
	 * 
	 *            
	 * @param con
	 * @param roleVo
	 * @param userId
	 * @throws DAOException
	 */
	private void updateRoleIfNotExists(DBConnection con, RoleVo roleVo,
			String userId) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// Every data column except user and date is bound, so SQL_UPDATE_CMP looks for a row
			// that matches name, description, status and prjId as well as the key.
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_UPDATE_CMP, true);

			int index = 1;
			if (roleVo.getEnvId() != null) {
				ps.setInt(index++, roleVo.getEnvId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			if (roleVo.getRolId() != null) {
				ps.setInt(index++, roleVo.getRolId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			ps.setString(index++, roleVo.getRolName());
			ps.setString(index++, roleVo.getRolDesc());
			if (roleVo.getRegStatus() != null) {
				ps.setInt(index++, roleVo.getRegStatus().intValue());
			} else {
				// Unlike insertLog, a null status is bound here as SQL NULL rather than as 0.
				ps.setNull(index++, Types.INTEGER);
			}
			if (roleVo.getPrjId() != null) {
				ps.setInt(index++, roleVo.getPrjId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			rs = ps.executeQuery();

			// Register already exists therefore it is not necessary to update
			if (rs.next()) {
				return;
			}

			// Update register
			updateRole(con, roleVo, userId);

		} catch (SQLException sqlex) {
			if (ps == null) {
				throw new DAOException(sqlex);
			}
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {

				// Under JDBC rules, closing the statement also closes its open ResultSet, so rs is
				// released here too.
				if (ps != null) {
					ps.close();
				}

			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
	}

	/**
	 * Method 'deleteRole'
	 * 
	 *            
	 * @param con
	 * @param roleVo
	 * @param userId
	 * @throws DAOException
	 */
	private void deleteRole(DBConnection con, RoleVo roleVo, String userId)
			throws DAOException {

		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_DELETE, true);

			int index = 1;
			// The key pair envId and rolId is the only input; the log written afterwards uses the
			// vo's other fields as they stand.
			if (roleVo.getEnvId() != null) {
				ps.setInt(index++, roleVo.getEnvId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			if (roleVo.getRolId() != null) {
				ps.setInt(index++, roleVo.getRolId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			ps.execute();

			// executing insert of log
			insertLog(con, roleVo, userId, "D");

		} catch (SQLException sqlex) {
			if (ps == null) {
				throw new DAOException(sqlex);
			}
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}

	}

	/**
	 * Method 'deleteRoleLogical'
	 * 
	 *            
	 * @param con
	 * @param roleVo
	 * @param userId
	 * @throws DAOException
	 */
	private void deleteRoleLogical(DBConnection con, RoleVo roleVo,
			String userId) throws DAOException {

		PreparedStatement ps = null;

		try {
			// Reuses SQL_UPDATE with updateRole's bind order, but binds status 1 and a fresh time
			// without copying user, status or date onto roleVo, so the vo still holds its earlier
			// values when insertLog reads it.
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_DELETE_LOGICAL, true);

			int index = 1;

			if (roleVo.getPrjId() != null) {
				ps.setInt(index++, roleVo.getPrjId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			ps.setString(index++, roleVo.getRolName());
			ps.setString(index++, roleVo.getRolDesc());
			ps.setString(index++, userId);
			// The value 1 marks the row as logically deleted; mergeRole treats that status as
			// needing an update.
			ps.setInt(index++, 1);
			ps.setTimestamp(index++, new Timestamp((new Date()).getTime()));
			if (roleVo.getEnvId() != null) {
				ps.setInt(index++, roleVo.getEnvId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}
			if (roleVo.getRolId() != null) {
				ps.setInt(index++, roleVo.getRolId().intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			ps.execute();

			// executing insert of log
			insertLog(con, roleVo, userId, "D");

		} catch (SQLException sqlex) {
			if (ps == null) {
				throw new DAOException(sqlex);
			}
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}

	}

	/**
	 * Method 'getRoleVo'
	 * 
	 * @param con
	 * @param envId
	 * @param rolId
	 * @return RoleVo
	 * @throws DAOException
	 */
	public RoleVo getRoleVo(DBConnection con, Integer envId, Integer rolId)
			throws DAOException {

		RoleVo roleVo = null;

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_FINDBYPRIMARYKEY, true);

			int index = 1;
			if (envId != null) {
				ps.setInt(index++, envId.intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			if (rolId != null) {
				ps.setInt(index++, rolId.intValue());
			} else {
				ps.setNull(index++, Types.INTEGER);
			}

			rs = ps.executeQuery();

			// Only the first matching row is read; when there is none the result stays null, which
			// mergeRole takes as a cue to insert.
			if (rs.next()) {
				roleVo = createRoleVo(con, rs);
			}

			return roleVo;

		} catch (SQLException sqlex) {
			if (ps == null) {
				throw new DAOException(sqlex);
			}
			throw new DAOException(sqlex, ps.toString());
		} finally {
			try {

				if (ps != null) {
					ps.close();
				}

			} catch (SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
	}

	/**
	 * createRoleVo
	 * @param con
	 * @param rs
	 * @return RoleVo
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected RoleVo createRoleVo(DBConnection con, ResultSet rs)
			throws DAOException, SQLException {
		RoleVo roleVo = new RoleVo();

		// getString is checked first because getInt returns 0 for SQL NULL; a NULL ENV_ID
		// therefore stays null on the vo instead of becoming 0.
		if (rs.getString("ENV_ID") != null) {
			roleVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		// The key column ROL_ID_AUTO maps to rolId.
		if (rs.getString("ROL_ID_AUTO") != null) {
			roleVo.setRolId(new Integer(rs.getInt("ROL_ID_AUTO")));
		}

		roleVo.setRolName(rs.getString("ROL_NAME"));

		roleVo.setRolDesc(rs.getString("ROL_DESC"));

		roleVo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null) {
			roleVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}

		// getTimestamp returns null for a NULL column, so regDate needs no check.
		roleVo.setRegDate(rs.getTimestamp("REG_DATE"));

		if (rs.getString("PRJ_ID") != null) {
			roleVo.setPrjId(new Integer(rs.getInt("PRJ_ID")));
		}

		return roleVo;
	}

	/**
	 * createRoleVo
	 * @param rs
	 * @param roleVo
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createRoleVo(ResultSet rs, RoleVo roleVo)
			throws DAOException, SQLException {
		// Fills a vo supplied by the caller: when an integer column is NULL its setter is skipped
		// and the vo keeps its earlier value, while the string and date fields are always
		// overwritten, with null if the column is NULL.
		if (rs.getString("ENV_ID") != null) {
			roleVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		if (rs.getString("ROL_ID_AUTO") != null) {
			roleVo.setRolId(new Integer(rs.getInt("ROL_ID_AUTO")));
		}

		roleVo.setRolName(rs.getString("ROL_NAME"));

		roleVo.setRolDesc(rs.getString("ROL_DESC"));

		roleVo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null) {
			roleVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}

		roleVo.setRegDate(rs.getTimestamp("REG_DATE"));

		if (rs.getString("PRJ_ID") != null) {
			roleVo.setPrjId(new Integer(rs.getInt("PRJ_ID")));
		}

	}

}
