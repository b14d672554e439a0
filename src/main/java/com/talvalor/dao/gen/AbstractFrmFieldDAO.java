/*
 * Writes form-field rows held in FrmFieldVo objects to the database, choosing the operation from
 * the object's sync type, and reads them back by their three-part key of env, form and field id.
 * synchronizeDB is the entry point: it sends each call to at most one private write method, then
 * resets the sync type to 0. Each write binds the value object's fields to a prepared statement
 * whose SQL text is loaded from an I18N bundle, and then executes it. Inserts, updates and deletes
 * then call insertLog with an operation code, so a history row is written when logging is enabled.
 * getFrmFieldVo and the createFrmFieldVo overloads map result-set columns back onto value objects,
 * skipping NULL integer columns.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.FrmFieldVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractFrmFieldDAO extends ConnectionDAO {
	/**
	 * Bundle from which every SQL constant below is read once, when the class is initialised.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.FrmFieldDAO");

	protected static final String SQL_CREATE = i18n
			.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = i18n
			.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = i18n
			.getString("SQL_UPDATE");

	/**
	 * Deletion SQL is read from the key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = i18n
			.getString("SQL_REMOVE");

	/**
	 * Reads the same key as SQL_UPDATE, so markRowDeleted runs the update statement with the same
	 * eleven parameter positions. It differs only in binding status 1 along with the caller's user
	 * and the current time.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n
			.getString("SQL_UPDATE");

	/**
	 * Run as a query by updateIfChanged with nine parameters; whether it returns a row decides if
	 * an update follows.
	 */
	protected static final String SQL_UPDATE_CMP = i18n
			.getString("SQL_UPDATE_CMP");

	/**
	 * Used by insertLog; it takes the eleven row values plus the operation code at position 12.
	 */
	protected static final String SQL_CREATE_LOG = i18n
			.getString("SQL_CREATE_LOG");

	/**
	 * Types 1 to 4 select insert, save, update or update-if-changed, and 5 or 6 select physical or
	 * logical delete; any other value writes nothing. The reset to 0 is reached only when the
	 * chosen write succeeds, so a DAOException leaves the sync type set and a retry repeats the
	 * same operation. Example: type 2 for a key with no stored row runs saveRow, which inserts and
	 * logs 'I', and the type then becomes 0.
	 */
	public void synchronizeDB(DBConnection con, FrmFieldVo vo,
			String userId) throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			insertRow(con, vo, userId);
		} else if (vo.getEntitySyncType() == 2) {
			saveRow(con, vo, userId);
		} else if (vo.getEntitySyncType() == 3) {
			updateRow(con, vo, userId);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(con, vo, userId);
		}

		if (vo.getEntitySyncType() == 5) {
			deleteRow(con, vo, userId);
		} else if (vo.getEntitySyncType() == 6) {
			markRowDeleted(con, vo, userId);
		}

		vo.setEntitySyncType(0);
	}

	/**
	 * Positions 1 to 11 must match the placeholder order in SQL_CREATE; each integer is bound with
	 * setNull(INTEGER) when vo holds null.
	 */
	private void insertRow(DBConnection con, FrmFieldVo vo,
			String userId) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_CREATE, true);

			if (vo.getEnvId() != null)
				ps.setInt(1, vo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if (vo.getFrmId() != null)
				ps.setInt(2, vo.getFrmId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			if (vo.getFldTypId() != null)
				ps.setInt(3, vo.getFldTypId().intValue());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			// Audit fields are written into vo before binding, so after the call the caller's
			// object holds the user, status 0 and time that were stored.
			vo.setRegUser(userId);
			ps.setString(4, vo.getRegUser());
			vo.setRegStatus(0);
			ps.setInt(5, vo.getRegStatus().intValue());

			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate()
					.getTime()));

			if (vo.getFrmFldId() != null)
				ps.setInt(7, vo.getFrmFldId().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			if (vo.getAttId() != null)
				ps.setInt(8, vo.getAttId().intValue());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			if (vo.getFrmFldPosX() != null)
				ps.setInt(9, vo.getFrmFldPosX().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			if (vo.getFrmFldPosY() != null)
				ps.setInt(10, vo.getFrmFldPosY().intValue());
			else
				ps.setNull(10, java.sql.Types.INTEGER);
			if (vo.getFrmFldIdFather() != null)
				ps.setInt(11, vo.getFrmFldIdFather().intValue());
			else
				ps.setNull(11, java.sql.Types.INTEGER);

			ps.execute();
			// Logged only after execute succeeds; a failed insert throws before any log row is
			// written.
			insertLog(con, vo, userId, "I");

		} catch (SQLException sqle) {
			// The statement's string form is passed so the DAOException carries it for diagnosis.
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				// The finally block closes the statement on both success and failure; a failure to
				// close is also wrapped in DAOException.
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks up the stored row by env, form and field id and decides from it. No row means insert,
	 * and a differing row or one with status 1 means update. An identical live row means nothing
	 * is written or logged.
	 */
	private void saveRow(DBConnection con, FrmFieldVo vo,
			String userId) throws DAOException {

		FrmFieldVo vo1 = getFrmFieldVo(con, vo.getEnvId(), vo.getFrmId(),
				vo.getFrmFldId());
		if (vo1 == null) {
			insertRow(con, vo, userId);
		} else {
			// status 1 marks a logically deleted row
			if (!vo1.isSame(vo)
					|| vo1.getRegStatus()
							.intValue() == 1) {
				// updateRow binds status 0, so this also revives a logically deleted row.
				updateRow(con, vo, userId);
			}
		}

	}

	/**
	 * Returns at once when Parameters.mustLog() is false. The callers shown here pass oType 'I',
	 * 'U' or 'D'.
	 */
	protected void insertLog(DBConnection con, FrmFieldVo vo,
			String userId, String oType) throws DAOException {
		if (!Parameters.mustLog()) {
			return;
		}
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_CREATE_LOG, true);

			if (vo.getEnvId() != null)
				ps.setInt(1, vo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if (vo.getFrmId() != null)
				ps.setInt(2, vo.getFrmId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			if (vo.getFldTypId() != null)
				ps.setInt(3, vo.getFldTypId().intValue());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			// The log uses userId and the current time directly rather than vo's audit fields, so
			// it records both even for markRowDeleted, which leaves those fields of vo unchanged.
			ps.setString(4, userId);
			// A null status is logged as 0 rather than SQL NULL.
			if (vo.getRegStatus() != null)
				ps.setInt(5, vo.getRegStatus().intValue());
			else
				ps.setInt(5, 0);
			ps.setTimestamp(6, new java.sql.Timestamp(
					new java.util.Date().getTime()));

			if (vo.getFrmFldId() != null)
				ps.setInt(7, vo.getFrmFldId().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			if (vo.getAttId() != null)
				ps.setInt(8, vo.getAttId().intValue());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			if (vo.getFrmFldPosX() != null)
				ps.setInt(9, vo.getFrmFldPosX().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			if (vo.getFrmFldPosY() != null)
				ps.setInt(10, vo.getFrmFldPosY().intValue());
			else
				ps.setNull(10, java.sql.Types.INTEGER);
			if (vo.getFrmFldIdFather() != null)
				ps.setInt(11, vo.getFrmFldIdFather().intValue());
			else
				ps.setNull(11, java.sql.Types.INTEGER);
			ps.setString(12, oType);
			ps.execute();

		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Non-key columns come first, and env, form and field id are bound last at positions 9 to 11,
	 * in the order SQL_UPDATE expects. Setting status 0 makes every update also undo a logical
	 * delete.
	 */
	private void updateRow(DBConnection con, FrmFieldVo vo,
			String userId) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_UPDATE, true);

			if (vo.getFrmFldIdFather() != null)
				ps.setInt(1, vo.getFrmFldIdFather().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if (vo.getFldTypId() != null)
				ps.setInt(2, vo.getFldTypId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			// As in insertRow, vo is updated in place with the user, status 0 and time that are
			// written.
			vo.setRegUser(userId);
			ps.setString(3, vo.getRegUser());
			vo.setRegStatus(0);
			ps.setInt(4, vo.getRegStatus().intValue());

			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(5, new java.sql.Timestamp(vo.getRegDate()
					.getTime()));

			if (vo.getAttId() != null)
				ps.setInt(6, vo.getAttId().intValue());
			else
				ps.setNull(6, java.sql.Types.INTEGER);
			if (vo.getFrmFldPosX() != null)
				ps.setInt(7, vo.getFrmFldPosX().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			if (vo.getFrmFldPosY() != null)
				ps.setInt(8, vo.getFrmFldPosY().intValue());
			else
				ps.setNull(8, java.sql.Types.INTEGER);

			if (vo.getEnvId() != null)
				ps.setInt(9, vo.getEnvId().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			if (vo.getFrmId() != null)
				ps.setInt(10, vo.getFrmId().intValue());
			else
				ps.setNull(10, java.sql.Types.INTEGER);

			if (vo.getFrmFldId() != null)
				ps.setInt(11, vo.getFrmFldId().intValue());
			else
				ps.setNull(11, java.sql.Types.INTEGER);

			ps.execute();
			insertLog(con, vo, userId, "U");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Checks before writing: all nine values, including vo's current status, are bound to
	 * SQL_UPDATE_CMP and run as a query.
	 */
	private void updateIfChanged(DBConnection con, FrmFieldVo vo,
			String userId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null)
				ps.setInt(1, vo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if (vo.getFrmId() != null)
				ps.setInt(2, vo.getFrmId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			if (vo.getFldTypId() != null)
				ps.setInt(3, vo.getFldTypId().intValue());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			if (vo.getRegStatus() != null)
				ps.setInt(4, vo.getRegStatus().intValue());
			else
				ps.setNull(4, java.sql.Types.INTEGER);

			if (vo.getFrmFldId() != null)
				ps.setInt(5, vo.getFrmFldId().intValue());
			else
				ps.setNull(5, java.sql.Types.INTEGER);
			if (vo.getAttId() != null)
				ps.setInt(6, vo.getAttId().intValue());
			else
				ps.setNull(6, java.sql.Types.INTEGER);
			if (vo.getFrmFldPosX() != null)
				ps.setInt(7, vo.getFrmFldPosX().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			if (vo.getFrmFldPosY() != null)
				ps.setInt(8, vo.getFrmFldPosY().intValue());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			if (vo.getFrmFldIdFather() != null)
				ps.setInt(9, vo.getFrmFldIdFather().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);

			rs = ps.executeQuery();
			// No returned row leads to updateRow, which writes the row and logs 'U'. Any returned
			// row leaves the table untouched and writes no log entry.
			if (!rs.next()) {
				updateRow(con, vo, userId);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Removes the row by its three-part key. The log still receives every field from vo, so the
	 * log row reflects the caller's object rather than the stored row.
	 */
	private void deleteRow(DBConnection con, FrmFieldVo vo,
			String userId) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_DELETE, true);

			if (vo.getEnvId() != null)
				ps.setInt(1, vo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);

			if (vo.getFrmId() != null)
				ps.setInt(2, vo.getFrmId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);

			if (vo.getFrmFldId() != null)
				ps.setInt(3, vo.getFrmFldId().intValue());
			else
				ps.setNull(3, java.sql.Types.INTEGER);

			ps.execute();
			insertLog(con, vo, userId, "D");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Rewrites the row in place with status 1, the caller's user and the current time; unlike
	 * updateRow, it leaves vo's audit fields unchanged.
	 */
	private void markRowDeleted(DBConnection con, FrmFieldVo vo,
			String userId) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_DELETE_LOGICAL, true);

			if (vo.getFrmFldIdFather() != null)
				ps.setInt(1, vo.getFrmFldIdFather().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if (vo.getFldTypId() != null)
				ps.setInt(2, vo.getFldTypId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			ps.setString(3, userId);
			// Status 1 is the value saveRow treats as deleted, which lets a later save bring the
			// row back.
			ps.setInt(4, 1);

			ps.setTimestamp(5, new java.sql.Timestamp(
					new java.util.Date().getTime()));

			if (vo.getAttId() != null)
				ps.setInt(6, vo.getAttId().intValue());
			else
				ps.setNull(6, java.sql.Types.INTEGER);
			if (vo.getFrmFldPosX() != null)
				ps.setInt(7, vo.getFrmFldPosX().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			if (vo.getFrmFldPosY() != null)
				ps.setInt(8, vo.getFrmFldPosY().intValue());
			else
				ps.setNull(8, java.sql.Types.INTEGER);

			if (vo.getEnvId() != null)
				ps.setInt(9, vo.getEnvId().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			if (vo.getFrmId() != null)
				ps.setInt(10, vo.getFrmId().intValue());
			else
				ps.setNull(10, java.sql.Types.INTEGER);

			if (vo.getFrmFldId() != null)
				ps.setInt(11, vo.getFrmFldId().intValue());
			else
				ps.setNull(11, java.sql.Types.INTEGER);

			ps.execute();
			// Logged with the same code 'D' as a physical delete, so the operation code alone does
			// not tell the two apart.
			insertLog(con, vo, userId, "D");
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Returns null when no row matches and maps only the first row otherwise; null key parts are
	 * bound as SQL NULL.
	 */
	public FrmFieldVo getFrmFieldVo(DBConnection con, Integer envId,
			Integer frmId, Integer frmFldId) throws DAOException {
		FrmFieldVo vo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con),
					SQL_FINDBYPRIMARYKEY, true);

			if (envId != null)
				ps.setInt(1, envId.intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if (frmId != null)
				ps.setInt(2, frmId.intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);

			if (frmFldId != null)
				ps.setInt(3, frmFldId.intValue());
			else
				ps.setNull(3, java.sql.Types.INTEGER);

			rs = ps.executeQuery();
			if (rs.next()) {
				vo = createFrmFieldVo(con, rs);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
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
	 * Each integer column is checked with getString first because getInt returns 0 for SQL NULL,
	 * so a NULL column stays a null field instead of becoming 0. Example: a NULL FRM_FLD_ID_FATHER
	 * leaves frmFldIdFather null, while a stored 0 becomes Integer 0.
	 */
	protected FrmFieldVo createFrmFieldVo(DBConnection con,
			ResultSet rs) throws DAOException,
			SQLException {
		FrmFieldVo vo = new FrmFieldVo();
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("FRM_ID") != null) {
			vo.setFrmId(new Integer(rs.getInt("FRM_ID")));
		}
		if (rs.getString("FLD_TYP_ID") != null) {
			vo.setFldTypId(new Integer(rs.getInt("FLD_TYP_ID")));
		}
		// REG_USER and REG_DATE are set unconditionally, so NULL columns give null fields.
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("FRM_FLD_ID") != null) {
			vo.setFrmFldId(new Integer(rs.getInt("FRM_FLD_ID")));
		}
		if (rs.getString("ATT_ID") != null) {
			vo.setAttId(new Integer(rs.getInt("ATT_ID")));
		}
		if (rs.getString("FRM_FLD_POS_X") != null) {
			vo.setFrmFldPosX(new Integer(rs.getInt("FRM_FLD_POS_X")));
		}
		if (rs.getString("FRM_FLD_POS_Y") != null) {
			vo.setFrmFldPosY(new Integer(rs.getInt("FRM_FLD_POS_Y")));
		}
		if (rs.getString("FRM_FLD_ID_FATHER") != null) {
			vo.setFrmFldIdFather(
					new Integer(rs.getInt("FRM_FLD_ID_FATHER")));
		}

		return vo;
	}

	/**
	 * Fills an existing vo rather than creating one. Setters are skipped for NULL integer columns,
	 * so those fields keep whatever vo held before, while REG_USER and REG_DATE are always
	 * overwritten.
	 */
	protected void createFrmFieldVo(ResultSet rs,
			FrmFieldVo vo) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("FRM_ID") != null) {
			vo.setFrmId(new Integer(rs.getInt("FRM_ID")));
		}
		if (rs.getString("FLD_TYP_ID") != null) {
			vo.setFldTypId(new Integer(rs.getInt("FLD_TYP_ID")));
		}
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("FRM_FLD_ID") != null) {
			vo.setFrmFldId(new Integer(rs.getInt("FRM_FLD_ID")));
		}
		if (rs.getString("ATT_ID") != null) {
			vo.setAttId(new Integer(rs.getInt("ATT_ID")));
		}
		if (rs.getString("FRM_FLD_POS_X") != null) {
			vo.setFrmFldPosX(new Integer(rs.getInt("FRM_FLD_POS_X")));
		}
		if (rs.getString("FRM_FLD_POS_Y") != null) {
			vo.setFrmFldPosY(new Integer(rs.getInt("FRM_FLD_POS_Y")));
		}
		if (rs.getString("FRM_FLD_ID_FATHER") != null) {
			vo.setFrmFldIdFather(
					new Integer(rs.getInt("FRM_FLD_ID_FATHER")));
		}

	}
}
