/*
 * Applies a pending change carried by an EnableObjectVo to its database table, and reads rows back
 * into value objects. synchronizeDB is the entry point: it reads the object's sync type, sends it
 * to one insert, sync, update, delete or logical-delete routine, then clears the type. Each write
 * binds its values into a statement whose SQL text comes from the resource bundle. After a
 * successful write it may add a row to a log table, tagged "I", "U" or "D". The caller supplies
 * the DBConnection and holds it for every statement of one call.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnableObjectVo;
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

public abstract class AbstractEnableObjectDAO extends ConnectionDAO {

	/**
	 * SQL text is looked up by key in this bundle when the class loads, so every constant below is
	 * fixed for the life of the class.
	 */
	private static I18N resources = new I18N("com.talvalor.dao.gen.EnableObjectDAO");

	protected static final String SQL_CREATE = resources.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = resources.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = resources.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = resources.getString("SQL_REMOVE");
	/**
	 * The logical delete reads the same key as SQL_UPDATE, so it runs the update statement.
	 * deleteRowLogically binds parameters in the same order as updateRow, but with status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = resources.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = resources.getString("SQL_CREATE_LOG");

	/**
	 * Types 1 to 4 form one chain and types 5 and 6 another; each value matches one branch at
	 * most, so at most one routine runs. Any other value, 0 included, writes nothing. In every
	 * case the type is reset to 0 afterward, so a second call with the same object does nothing.
	 */
	public void synchronizeDB(DBConnection con, EnableObjectVo enableObjectVo, String usrUsuarioId) throws DAOException {

		// inserta
		if (enableObjectVo.getEntitySyncType() == 1) {
			insertRow(con, enableObjectVo, usrUsuarioId);
		} else
			// Sincroniza
			if (enableObjectVo.getEntitySyncType() == 2) {
				syncRow(con, enableObjectVo, usrUsuarioId);
			} else
				// actualiza
				if (enableObjectVo.getEntitySyncType() == 3) {
					updateRow(con, enableObjectVo, usrUsuarioId);
				} else
					// actualiza si es diferente
					if (enableObjectVo.getEntitySyncType() == 4) {
						updateIfDifferent(con, enableObjectVo, usrUsuarioId);
					}

		// elimina
		if (enableObjectVo.getEntitySyncType() == 5) {
			deleteRow(con, enableObjectVo, usrUsuarioId);
		} else
			// elimina logicamente
			if (enableObjectVo.getEntitySyncType() == 6) {
				deleteRowLogically(con, enableObjectVo, usrUsuarioId);
			}
		enableObjectVo.setEntitySyncType(0);
	}

	/**
	 * Writes a new row whose first three parameters are environment id, type id and element
	 * identifier. It stamps the object itself with the user, status 0 and the current time, so
	 * after the call the caller's object holds the values that were stored.
	 */
	private void insertRow(DBConnection con, EnableObjectVo enableObjectVo, String usrUsuarioId) throws DAOException {
		PreparedStatement _preparedStatement = null; // prepared statement
		// para insert

		try {
			_preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);

			// A null Integer is bound as SQL NULL instead of being unboxed, which would throw a
			// NullPointerException.
			if (enableObjectVo.getEnvId() != null) {
				_preparedStatement.setInt(1, enableObjectVo.getEnvId().intValue());
			} else {
				_preparedStatement.setNull(1, Types.INTEGER);
			}
			if (enableObjectVo.getMesModActTypeId() != null) {
				_preparedStatement.setInt(2, enableObjectVo.getMesModActTypeId().intValue());
			} else {
				_preparedStatement.setNull(2, Types.INTEGER);
			}
			_preparedStatement.setString(3, enableObjectVo.getEnaObjElementIde());

			_preparedStatement.setString(4, enableObjectVo.getEnaObjSecurityFlag());

			enableObjectVo.setRegUser(usrUsuarioId);
			_preparedStatement.setString(5, enableObjectVo.getRegUser());

			enableObjectVo.setRegStatus(new Integer(0));
			_preparedStatement.setInt(6, enableObjectVo.getRegStatus());

			enableObjectVo.setRegDate(new Date());
			_preparedStatement.setTimestamp(7, new Timestamp(enableObjectVo.getRegDate().getTime()));
			_preparedStatement.execute();

			// inserta en la tabla de log
			insertLog(con, enableObjectVo, usrUsuarioId, "I");
		} catch (SQLException e) {
			throw new DAOException(e, _preparedStatement.toString());
		} finally {
			try {
				_preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks up the row by its three key values and picks insert or update. For example, a stored
	 * row with status 1 counts as removed, so it is updated even when isSame reports it equal.
	 * updateRow then sets the status back to 0, which brings the row back. If the row exists,
	 * matches and has status 0, nothing is written and nothing is logged.
	 */
	private void syncRow(DBConnection con, EnableObjectVo enableObjectVo, String usrUsuarioId) throws DAOException {

		EnableObjectVo enableObjectFound = null;
		enableObjectFound = getEnableObjectVo(con, enableObjectVo.getEnvId(), enableObjectVo.getMesModActTypeId(), enableObjectVo.getEnaObjElementIde());
		// si es null se crea
		if (enableObjectFound == null) {
			insertRow(con, enableObjectVo, usrUsuarioId);
		} else {
			// si es diferente o esta eliminado se actualiza
			if (!enableObjectFound.isSame(enableObjectVo) || enableObjectFound.getRegStatus().intValue() == 1) {
				updateRow(con, enableObjectVo, usrUsuarioId);
			}
		}
	}

	/**
	 * Does nothing unless Parameters.mustLog() is true. The operation code in parameter 8 records
	 * what kind of write was done.
	 */
	protected void insertLog(DBConnection con, EnableObjectVo enableObjectVo, String usrUsuarioId, String operation) throws DAOException {

		if (!Parameters.mustLog()) {
			return;
		}

		PreparedStatement _preparedStatement = null; // prepared statement
		// para insert

		try {
			_preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG, true);

			if (enableObjectVo.getEnvId() != null) {
				_preparedStatement.setInt(1, enableObjectVo.getEnvId().intValue());
			} else {
				_preparedStatement.setNull(1, Types.INTEGER);
			}
			if (enableObjectVo.getMesModActTypeId() != null) {
				_preparedStatement.setInt(2, enableObjectVo.getMesModActTypeId().intValue());
			} else {
				_preparedStatement.setNull(2, Types.INTEGER);
			}
			_preparedStatement.setString(3, enableObjectVo.getEnaObjElementIde());

			_preparedStatement.setString(4, enableObjectVo.getEnaObjSecurityFlag());

			_preparedStatement.setString(5, usrUsuarioId);

			// A null status is logged as 0, not as SQL NULL.
			if (enableObjectVo.getRegStatus() != null) {
				_preparedStatement.setInt(6, enableObjectVo.getRegStatus().intValue());
			} else {
				_preparedStatement.setInt(6, 0);
			}

			// The log gets its own current time, which can differ slightly from the regDate
			// stamped on the object by the write.
			_preparedStatement.setTimestamp(7, new Timestamp(new Date().getTime()));
			_preparedStatement.setString(8, operation);

			_preparedStatement.execute();
		} catch (SQLException e) {
			throw new DAOException(e, _preparedStatement.toString());
		} finally {
			try {
				_preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Parameters 1 to 4 are the new values: security flag, user, status 0 and the current time.
	 * Parameters 5 to 7 are the three key values, which select the row. Like insertRow, it writes
	 * the user, status and date back into the object.
	 */
	private void updateRow(DBConnection con, EnableObjectVo enableObjectVo, String usrUsuarioId) throws DAOException {
		PreparedStatement _preparedStatement = null; // prepared statement
		// para update

		try {
			_preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);

			_preparedStatement.setString(1, enableObjectVo.getEnaObjSecurityFlag());

			enableObjectVo.setRegUser(usrUsuarioId);
			_preparedStatement.setString(2, enableObjectVo.getRegUser());

			enableObjectVo.setRegStatus(new Integer(0));
			_preparedStatement.setInt(3, enableObjectVo.getRegStatus());

			enableObjectVo.setRegDate(new Date());
			_preparedStatement.setTimestamp(4, new Timestamp(enableObjectVo.getRegDate().getTime()));
			if (enableObjectVo.getEnvId() != null) {
				_preparedStatement.setInt(5, enableObjectVo.getEnvId().intValue());
			} else {
				_preparedStatement.setNull(5, Types.INTEGER);
			}
			if (enableObjectVo.getMesModActTypeId() != null) {
				_preparedStatement.setInt(6, enableObjectVo.getMesModActTypeId().intValue());
			} else {
				_preparedStatement.setNull(6, Types.INTEGER);
			}
			_preparedStatement.setString(7, enableObjectVo.getEnaObjElementIde());
			_preparedStatement.execute();

			// inserta en la tabla de log
			insertLog(con, enableObjectVo, usrUsuarioId, "U");
		} catch (SQLException e) {
			throw new DAOException(e, _preparedStatement.toString());
		} finally {
			try {
				_preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs a comparison query with all five values. If any row comes back, the stored data already
	 * matches and nothing happens. If no row comes back, the data differs, and updateRow is
	 * called.
	 */
	private void updateIfDifferent(DBConnection con, EnableObjectVo enableObjectVo, String usrUsuarioId) throws DAOException {
		PreparedStatement _preparedStatement = null; // prepared statement
		ResultSet rs = null;

		try {
			_preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);

			if (enableObjectVo.getEnvId() != null) {
				_preparedStatement.setInt(1, enableObjectVo.getEnvId().intValue());
			} else {
				_preparedStatement.setNull(1, Types.INTEGER);
			}
			if (enableObjectVo.getMesModActTypeId() != null) {
				_preparedStatement.setInt(2, enableObjectVo.getMesModActTypeId().intValue());
			} else {
				_preparedStatement.setNull(2, Types.INTEGER);
			}
			_preparedStatement.setString(3, enableObjectVo.getEnaObjElementIde());

			_preparedStatement.setString(4, enableObjectVo.getEnaObjSecurityFlag());

			// A null status is bound as SQL NULL here, unlike insertLog, which turns a null status
			// into 0.
			if (enableObjectVo.getRegStatus() != null) {
				_preparedStatement.setInt(5, enableObjectVo.getRegStatus().intValue());
			} else {
				_preparedStatement.setNull(5, Types.INTEGER);
			}

			rs = _preparedStatement.executeQuery();
			// sino son iguales se actualiza
			if (!rs.next()) {
				updateRow(con, enableObjectVo, usrUsuarioId);
			}
		} catch (SQLException e) {
			throw new DAOException(e, _preparedStatement.toString());
		} finally {
			try {
				_preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Removes the row for the three key values. The log entry is taken from the object passed in,
	 * since the row itself is gone.
	 */
	private void deleteRow(DBConnection con, EnableObjectVo enableObjectVo, String usrUsuarioId) throws DAOException {
		PreparedStatement _preparedStatement = null; // prepared statement
		// para delete

		try {
			_preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);

			if (enableObjectVo.getEnvId() != null) {
				_preparedStatement.setInt(1, enableObjectVo.getEnvId().intValue());
			} else {
				_preparedStatement.setNull(1, Types.INTEGER);
			}
			if (enableObjectVo.getMesModActTypeId() != null) {
				_preparedStatement.setInt(2, enableObjectVo.getMesModActTypeId().intValue());
			} else {
				_preparedStatement.setNull(2, Types.INTEGER);
			}
			_preparedStatement.setString(3, enableObjectVo.getEnaObjElementIde());
			_preparedStatement.execute();

			// inserta en la tabla de log
			insertLog(con, enableObjectVo, usrUsuarioId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, _preparedStatement.toString());
		} finally {
			try {
				_preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Keeps the row but marks it with status 1 and the current user and time. syncRow treats that
	 * status as removed.
	 */
	private void deleteRowLogically(DBConnection con, EnableObjectVo enableObjectVo, String usrUsuarioId) throws DAOException {
		PreparedStatement _preparedStatement = null; // prepared statement
		// para delete logico

		try {
			_preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
			_preparedStatement.setString(1, enableObjectVo.getEnaObjSecurityFlag());
			_preparedStatement.setString(2, usrUsuarioId);
			// Status 1 is bound directly and not stored in the object, so the caller's object
			// keeps its previous status after the call.
			_preparedStatement.setInt(3, 1);
			_preparedStatement.setTimestamp(4, new Timestamp(new Date().getTime()));
			if (enableObjectVo.getEnvId() != null) {
				_preparedStatement.setInt(5, enableObjectVo.getEnvId().intValue());
			} else {
				_preparedStatement.setNull(5, Types.INTEGER);
			}
			if (enableObjectVo.getMesModActTypeId() != null) {
				_preparedStatement.setInt(6, enableObjectVo.getMesModActTypeId().intValue());
			} else {
				_preparedStatement.setNull(6, Types.INTEGER);
			}
			_preparedStatement.setString(7, enableObjectVo.getEnaObjElementIde());
			_preparedStatement.execute();

			// inserta en la tabla de log
			insertLog(con, enableObjectVo, usrUsuarioId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, _preparedStatement.toString());
		} finally {
			try {
				_preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns null when no row matches the three key values; when more than one matches, only the
	 * first row read is used. A null Integer key is bound as SQL NULL.
	 */
	public EnableObjectVo getEnableObjectVo(DBConnection con, Integer envId, Integer mesModActTypeId, String enaObjElementIde) throws DAOException {
		PreparedStatement _preparedStatement = null; // prepared statement
		ResultSet _resultSet = null; // result set
		EnableObjectVo enableObjectVo = null;

		try {
			_preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);

			if (envId != null) {
				_preparedStatement.setInt(1, envId.intValue());
			} else {
				_preparedStatement.setNull(1, Types.INTEGER);
			}
			if (mesModActTypeId != null) {
				_preparedStatement.setInt(2, mesModActTypeId.intValue());
			} else {
				_preparedStatement.setNull(2, Types.INTEGER);
			}
			_preparedStatement.setString(3, enaObjElementIde);

			_resultSet = _preparedStatement.executeQuery();

			if (_resultSet.next()) {
				enableObjectVo = createEnableObjectVo(con, _resultSet);
			}
			return enableObjectVo;
		} catch (SQLException ex) {
			throw new DAOException(ex, _preparedStatement.toString());
		} finally {
			try {
				_preparedStatement.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}

	/**
	 * Builds a new object from the current row of the result set, without moving the cursor.
	 */
	protected EnableObjectVo createEnableObjectVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
		EnableObjectVo enableObjectVo = new EnableObjectVo();
		// getInt returns 0 for SQL NULL, so the column is first read as a string to tell NULL
		// apart from a real 0. A NULL column leaves the field unset rather than setting it to 0.
		if (rs.getString("ENV_ID") != null) {
			enableObjectVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MES_MOD_ACT_TYPE_ID") != null) {
			enableObjectVo.setMesModActTypeId(new Integer(rs.getInt("MES_MOD_ACT_TYPE_ID")));
		}
		enableObjectVo.setEnaObjElementIde(rs.getString("ENA_OBJ_ELEMENT_IDE"));
		enableObjectVo.setEnaObjSecurityFlag(rs.getString("ENA_OBJ_SECURITY_FLAG"));
		enableObjectVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			enableObjectVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		enableObjectVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return enableObjectVo;
	}

	/**
	 * Does the same mapping as the overload above, but fills an object the caller provides. Fields
	 * whose column is NULL keep whatever value the object already had.
	 */
	protected void createEnableObjectVo(ResultSet rs, EnableObjectVo enableObjectVo) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			enableObjectVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MES_MOD_ACT_TYPE_ID") != null) {
			enableObjectVo.setMesModActTypeId(new Integer(rs.getInt("MES_MOD_ACT_TYPE_ID")));
		}
		enableObjectVo.setEnaObjElementIde(rs.getString("ENA_OBJ_ELEMENT_IDE"));
		enableObjectVo.setEnaObjSecurityFlag(rs.getString("ENA_OBJ_SECURITY_FLAG"));
		enableObjectVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			enableObjectVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		enableObjectVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
