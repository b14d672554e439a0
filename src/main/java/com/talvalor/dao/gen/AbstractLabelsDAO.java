/*
 * Keeps label rows in a database table in step with LabelsVo objects, choosing insert, update,
 * physical delete or logical delete from the value's sync type. synchronizeDB is the entry point:
 * it dispatches to one private writer per operation and then clears the sync type. Each writer
 * binds the value's fields to a prepared statement whose SQL text is read from a resource bundle,
 * runs it and then calls insertLog to write an audit row tagged "I", "U" or "D". Reads go through
 * getLabelsVo, which builds a value with createLabelsVo; saveLabel and its compare-and-update
 * sibling read the stored row first and write only when it differs.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.LabelsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class AbstractLabelsDAO extends ConnectionDAO {

	/**
	 * The SQL texts below are read once, when the class is initialized, and are shared by every
	 * instance and subclass.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.LabelsDAO");
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * This reads the same SQL_UPDATE key as SQL_UPDATE, so a logical delete runs the update
	 * statement with status 1 bound in place of 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	// sync types: 1 insert, 2 save, 3 update, 4 update if changed, 5 delete, 6 logical delete, 0 none
	public void synchronizeDB(DBConnection con, LabelsVo vo, String user) throws DAOException {
		// Types 1 to 4 are chosen in this chain and types 5 and 6 in the next; any other value,
		// such as 0, writes nothing.
		if (vo.getEntitySyncType() == 1) {
			insertLabel(con, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			saveLabel(con, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			updateLabel(con, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			updateLabelIfChanged(con, vo, user);
		}

		if (vo.getEntitySyncType() == 5) {
			deleteLabel(con, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			deleteLabelLogically(con, vo, user);
		}

		// The reset is reached only when the chosen writer returns normally; if it throws a
		// DAOException the value keeps its sync type.
		vo.setEntitySyncType(0);
	}

	private void insertLabel(DBConnection con, LabelsVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			// Parameters 1 to 10 follow the order set id, id, name, tool tip, access key,
			// description, user, status, date, language id.
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
			if (vo.getLblSetId() != null) {
				ps.setInt(1, vo.getLblSetId().intValue());
			} else {
				// A null Integer is bound as SQL NULL because intValue() on null would throw.
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			ps.setString(2, vo.getLblId());
			ps.setString(3, vo.getLblName());
			ps.setString(4, vo.getLblToolTip());
			ps.setString(5, vo.getLblAccessKey());
			ps.setString(6, vo.getLblDesc());
			// The audit fields are written onto the value before binding, so after the call the
			// caller's value holds the user, status 0 and timestamp that were stored.
			vo.setRegUser(user);
			ps.setString(7, vo.getRegUser());
			vo.setRegStatus(Integer.valueOf(0));
			ps.setInt(8, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(9, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getLangId() != null) {
				ps.setInt(10, vo.getLangId().intValue());
			} else {
				ps.setNull(10, java.sql.Types.INTEGER);
			}

			ps.execute();
			// The audit row is written only after the insert has executed, so a failed insert
			// leaves no log entry.
			insertLog(con, vo, user, "I");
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

	private void saveLabel(DBConnection con, LabelsVo vo, String user) throws DAOException {
		// The stored row is looked up by the three key parts set id, id and language id.
		LabelsVo oldLabel = getLabelsVo(con, vo.getLblSetId(), vo.getLblId(), vo.getLangId());
		if (oldLabel == null) {
			insertLabel(con, vo, user);
		} else if ((!oldLabel.isSame(vo)) || (oldLabel.getRegStatus().intValue() == 1)) {
			updateLabel(con, vo, user);
		}
	}

	protected void insertLog(DBConnection con, LabelsVo vo, String user, String oper) throws DAOException {
		// When Parameters.mustLog() is false every writer still runs its own statement but no
		// audit row is created.
		if (!Parameters.mustLog()) {
			return;
		}
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true);
			if (vo.getLblSetId() != null) {
				ps.setInt(1, vo.getLblSetId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			ps.setString(2, vo.getLblId());
			ps.setString(3, vo.getLblName());
			ps.setString(4, vo.getLblToolTip());
			ps.setString(5, vo.getLblAccessKey());
			ps.setString(6, vo.getLblDesc());
			// The user argument is logged rather than the value's regUser, which matters for
			// logical deletes, where the value is not updated.
			ps.setString(7, user);
			if (vo.getRegStatus() != null) {
				ps.setInt(8, vo.getRegStatus().intValue());
			} else {
				// A null status is logged as 0, not as NULL.
				ps.setInt(8, 0);
			}
			// The log gets its own current time, which can differ by a few milliseconds from the
			// regDate just stored on the value.
			ps.setTimestamp(9, new java.sql.Timestamp(new Date().getTime()));
			if (vo.getLangId() != null) {
				ps.setInt(10, vo.getLangId().intValue());
			} else {
				ps.setNull(10, java.sql.Types.INTEGER);
			}
			ps.setString(11, oper);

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

	private void updateLabel(DBConnection con, LabelsVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			// The changed columns fill parameters 1 to 7 and the key columns come last, 8 to 10,
			// in the order set id, id, language id.
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
			ps.setString(1, vo.getLblName());
			ps.setString(2, vo.getLblToolTip());
			ps.setString(3, vo.getLblAccessKey());
			ps.setString(4, vo.getLblDesc());
			vo.setRegUser(user);
			ps.setString(5, vo.getRegUser());
			vo.setRegStatus(Integer.valueOf(0));
			ps.setInt(6, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(7, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getLblSetId() != null) {
				ps.setInt(8, vo.getLblSetId().intValue());
			} else {
				ps.setNull(8, java.sql.Types.INTEGER);
			}
			ps.setString(9, vo.getLblId());
			if (vo.getLangId() != null) {
				ps.setInt(10, vo.getLangId().intValue());
			} else {
				ps.setNull(10, java.sql.Types.INTEGER);
			}

			ps.execute();
			insertLog(con, vo, user, "U");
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

	private void updateLabelIfChanged(DBConnection con, LabelsVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The statement is a query that takes every compared field as a parameter; the code
			// treats a returned row as meaning the stored data already matches.
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);

			if (vo.getLblSetId() != null) {
				ps.setInt(1, vo.getLblSetId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}

			ps.setString(2, vo.getLblId());
			ps.setString(3, vo.getLblName());
			ps.setString(4, vo.getLblToolTip());
			ps.setString(5, vo.getLblAccessKey());
			ps.setString(6, vo.getLblDesc());

			if (vo.getRegStatus() != null) {
				ps.setInt(7, vo.getRegStatus().intValue());
			} else {
				ps.setNull(7, java.sql.Types.INTEGER);
			}

			if (vo.getLangId() != null) {
				ps.setInt(8, vo.getLangId().intValue());
			} else {
				ps.setNull(8, java.sql.Types.INTEGER);
			}

			rs = ps.executeQuery();
			if (!rs.next()) {
				// Only when no matching row comes back is the full update run, which also resets
				// status to 0 and stamps user and date; otherwise nothing is written or logged.
				updateLabel(con, vo, user);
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
	 * The row is removed by its three key parts; the log row that follows records the value's
	 * fields as they were passed in.
	 */
	private void deleteLabel(DBConnection con, LabelsVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
			if (vo.getLblSetId() != null) {
				ps.setInt(1, vo.getLblSetId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}

			ps.setString(2, vo.getLblId());
			if (vo.getLangId() != null) {
				ps.setInt(3, vo.getLangId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}

			ps.execute();
			insertLog(con, vo, user, "D");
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

	private void deleteLabelLogically(DBConnection con, LabelsVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);

			// Status 1 is bound as the new status, with the user and current time, while the value
			// object itself is left unchanged.
			ps.setString(1, vo.getLblName());
			ps.setString(2, vo.getLblToolTip());
			ps.setString(3, vo.getLblAccessKey());
			ps.setString(4, vo.getLblDesc());
			ps.setString(5, user);
			ps.setInt(6, 1);
			ps.setTimestamp(7, new java.sql.Timestamp(new Date().getTime()));
			if (vo.getLblSetId() != null) {
				ps.setInt(8, vo.getLblSetId().intValue());
			} else {
				ps.setNull(8, java.sql.Types.INTEGER);
			}
			ps.setString(9, vo.getLblId());
			if (vo.getLangId() != null) {
				ps.setInt(10, vo.getLangId().intValue());
			} else {
				ps.setNull(10, java.sql.Types.INTEGER);
			}

			ps.execute();
			// Both delete paths log with the same "D" code, so the status column of the log row,
			// taken from the value, is what tells them apart.
			insertLog(con, vo, user, "D");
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
	 * Returns null when no row matches; if several rows match, only the first is turned into a
	 * value.
	 */
	public LabelsVo getLabelsVo(DBConnection con, Integer lblSetId, String lblId, Integer langId) throws DAOException {
		LabelsVo vo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
			if (lblSetId != null) {
				ps.setInt(1, lblSetId.intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			ps.setString(2, lblId);
			if (langId != null) {
				ps.setInt(3, langId.intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}

			rs = ps.executeQuery();
			if (rs.next()) {
				vo = createLabelsVo(con, rs);
			}

			return vo;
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

	protected LabelsVo createLabelsVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
		LabelsVo vo = new LabelsVo();
		// getString is checked first because getInt returns 0 for SQL NULL; this way a NULL column
		// leaves the field null instead of setting 0.
		if (rs.getString("LBL_SET_ID") != null) {
			vo.setLblSetId(Integer.valueOf(rs.getInt("LBL_SET_ID")));
		}
		vo.setLblId(rs.getString("LBL_ID"));
		vo.setLblName(rs.getString("LBL_NAME"));
		vo.setLblToolTip(rs.getString("LBL_TOOL_TIP"));
		vo.setLblAccessKey(rs.getString("LBL_ACCESS_KEY"));
		vo.setLblDesc(rs.getString("LBL_DESC"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(Integer.valueOf(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("LANG_ID") != null) {
			vo.setLangId(Integer.valueOf(rs.getInt("LANG_ID")));
		}
		return vo;
	}

	/**
	 * Same column mapping as the method above, but it fills a value the caller supplies instead of
	 * creating one; fields whose column is NULL keep whatever the value already held.
	 */
	protected void createLabelsVo(ResultSet rs, LabelsVo vo) throws DAOException, SQLException {
		if (rs.getString("LBL_SET_ID") != null) {
			vo.setLblSetId(Integer.valueOf(rs.getInt("LBL_SET_ID")));
		}
		vo.setLblId(rs.getString("LBL_ID"));
		vo.setLblName(rs.getString("LBL_NAME"));
		vo.setLblToolTip(rs.getString("LBL_TOOL_TIP"));
		vo.setLblAccessKey(rs.getString("LBL_ACCESS_KEY"));
		vo.setLblDesc(rs.getString("LBL_DESC"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(Integer.valueOf(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		// As with set id and status, a NULL language id leaves the existing field untouched rather
		// than setting 0.
		if (rs.getString("LANG_ID") != null) {
			vo.setLangId(Integer.valueOf(rs.getInt("LANG_ID")));
		}
	}
}
