/*
 * Persists process-instance value objects through one dispatcher, synchronizeDB. It reads the
 * object's sync type and sends it to insert, insert-or-update, unconditional update,
 * compare-then-update, physical delete or logical delete. Each write path binds the object's
 * fields by position to a prepared statement and executes it. It then calls insertLog, which adds
 * an audit row tagged I, U or D when logging is on. Inserts and updates first stamp the object
 * with the acting user, registration status 0 and the current time, so callers see the stored
 * values afterwards. Reads go through getProInstanceVo, which maps a result row back into an
 * object with createProInstanceVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProInstanceVo;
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
 * Base DAO for process-instance rows keyed by environment id and instance id. All SQL text comes
 * from the "com.talvalor.dao.gen.ProInstanceDAO" resource bundle. Each method binds parameters by
 * position, so the setter order here must match the placeholder order in that text.
 */
public abstract class AbstractProInstanceDAO extends ConnectionDAO {

	/**
	 * Bundle that supplies every SQL text below. The constants are final strings read from it
	 * once, when the class is initialised, so a running class does not see later changes to the
	 * text.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.ProInstanceDAO");	

	/**
	 * Insert text with 36 positional placeholders. insert binds them in this order: env id, the
	 * new instance id, the name parts, the other fields, the registration fields at 30 to 32, the
	 * warn and overdue dates at 33 and 34, then proToCancel and calId.
	 */
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

	/**
	 * Key lookup that takes env id at 1 and instance id at 2.
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

	/**
	 * Update text with 36 placeholders: 34 column values, then env id at 35 and instance id at 36,
	 * as bound by updateProInstance.
	 */
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

	/**
	 * Physical delete, loaded from the SQL_REMOVE key; it takes env id and instance id.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

	/**
	 * Loaded from the same SQL_UPDATE key as SQL_UPDATE, so a logical delete runs the ordinary
	 * update text with registration status bound as 1. updateProInstance and deleteLogically must
	 * therefore keep the same placeholder layout.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	
	/**
	 * Comparison query that takes all 34 values with the key first. updateWhenDiffers takes any
	 * returned row as proof that the stored record already matches the object.
	 */
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

	/**
	 * Audit insert with 37 placeholders: the insert layout with the action code added at 35, which
	 * pushes proToCancel and calId to 36 and 37.
	 */
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/**
	 * Applies the change that the object's sync type asks for, then resets the type to 0, so a
	 * second call with the same object does nothing. Types 1 to 4 write: insert, insert-or-update,
	 * update, and update only when different. Type 5 deletes the row and type 6 marks it deleted.
	 * Any other value skips every branch but is still reset. Example: type 4 with an unchanged
	 * object runs only the comparison query and leaves the type at 0.
	 */
	public void synchronizeDB(DBConnection connection, ProInstanceVo vo, String user) throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			insert(connection, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			insertOrUpdate(connection, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			updateProInstance(connection, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			updateWhenDiffers(connection, vo, user);
		}
		
		// Second chain, separate from the writes above. None of the methods shown here changes the
		// sync type, so at most one branch across both chains runs.
		if (vo.getEntitySyncType() == 5) {
			deleteProInstance(connection, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			deleteLogically(connection, vo, user);
		}
		// Reached only when the called method returns normally; a DAOException leaves the sync
		// type unchanged on the object.
		vo.setEntitySyncType(0);
	}

	/**
	 * Inserts a new row under a freshly generated instance id and logs it with action I. The
	 * object is changed in place: its instance id is replaced, and its registration user, status 0
	 * and current date are set, so afterwards it mirrors the stored row. Null wrapper values are
	 * bound with setNull, so the column gets SQL NULL rather than 0.
	 */
	protected void insert(DBConnection connection, ProInstanceVo vo, String user) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);
			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId());
			} else {
				statement.setNull(1, Types.INTEGER);
			}
			// Any id already on the object is overwritten with the value from ObjectIDGenerator
			// before binding, so the caller's id is not the one stored.
			vo.setProInstId(ObjectIDGenerator.getObjectId("ProInstanceVo"));
			if (vo.getProInstId() != null) {
				statement.setInt(2, vo.getProInstId());
			} else {
				statement.setNull(2, Types.INTEGER);
			}
			statement.setString(3, vo.getProInstNamePre());
			if (vo.getProInstNameNum() != null) {
				statement.setInt(4, vo.getProInstNameNum());
			} else {
				statement.setNull(4, Types.INTEGER);
			}
			statement.setString(5, vo.getProInstNamePos());
			if (vo.getBusEntInstId() != null) {
				statement.setInt(6, vo.getBusEntInstId());
			} else {
				statement.setNull(6, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				statement.setInt(7, vo.getProId());
			} else {
				statement.setNull(7, Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				statement.setInt(8, vo.getProVerId());
			} else {
				statement.setNull(8, Types.INTEGER);
			}
			if (vo.getProInstIdFather() != null) {
				statement.setInt(9, vo.getProInstIdFather());
			} else {
				statement.setNull(9, Types.INTEGER);
			}
			if (vo.getProInstEleIdFather() != null) {
				statement.setInt(10, vo.getProInstEleIdFather());
			} else {
				statement.setNull(10, Types.INTEGER);
			}
			statement.setString(11, vo.getProInstCreateUser());
			if (vo.getProInstCreateDate() != null) {
				// Dates are converted to Timestamp from their millisecond value, which keeps the
				// time of day that a java.sql.Date would drop.
				statement.setTimestamp(12, new Timestamp(vo.getProInstCreateDate().getTime()));
			} else {
				statement.setNull(12, Types.TIMESTAMP);
			}
			if (vo.getProInstEndDate() != null) {
				statement.setTimestamp(13, new Timestamp(vo.getProInstEndDate().getTime()));
			} else {
				statement.setNull(13, Types.TIMESTAMP);
			}
			statement.setString(14, vo.getProInstStatus());
			if (vo.getProInstAlertWarn() != null) {
				statement.setInt(15, vo.getProInstAlertWarn());
			} else {
				statement.setNull(15, Types.INTEGER);
			}
			if (vo.getProInstAlertOver() != null) {
				statement.setInt(16, vo.getProInstAlertOver());
			} else {
				statement.setNull(16, Types.INTEGER);
			}
			statement.setString(17, vo.getAttValue1());
			statement.setString(18, vo.getAttValue2());
			statement.setString(19, vo.getAttValue3());
			statement.setString(20, vo.getAttValue4());
			statement.setString(21, vo.getAttValue5());
			// Numeric attributes are bound with setDouble here, so a value such as 2.5 keeps its
			// fraction in the main table.
			if (vo.getAttValueNum1() != null) {
				statement.setDouble(22, vo.getAttValueNum1());
			} else {
				statement.setNull(22, Types.INTEGER);
			}
			if (vo.getAttValueNum2() != null) {
				statement.setDouble(23, vo.getAttValueNum2());
			} else {
				statement.setNull(23, Types.INTEGER);
			}
			if (vo.getAttValueNum3() != null) {
				statement.setDouble(24, vo.getAttValueNum3());
			} else {
				statement.setNull(24, Types.INTEGER);
			}
			if (vo.getAttValueDte1() != null) {
				statement.setTimestamp(25, new Timestamp(vo.getAttValueDte1().getTime()));
			} else {
				statement.setNull(25, Types.TIMESTAMP);
			}
			if (vo.getAttValueDte2() != null) {
				statement.setTimestamp(26, new Timestamp(vo.getAttValueDte2().getTime()));
			} else {
				statement.setNull(26, Types.TIMESTAMP);
			}
			if (vo.getAttValueDte3() != null) {
				statement.setTimestamp(27, new Timestamp(vo.getAttValueDte3().getTime()));
			} else {
				statement.setNull(27, Types.TIMESTAMP);
			}
			statement.setString(28, vo.getAttValueCmb());
			if (vo.getProPriority() != null) {
				statement.setInt(29, vo.getProPriority());
			} else {
				statement.setNull(29, Types.INTEGER);
			}
			// The registration fields are set on the object first and then bound from it. The
			// caller sees the user, status 0 and timestamp that went into the row, and insertLog
			// reads status 0 from the object.
			vo.setRegUser(user);
			statement.setString(30, vo.getRegUser());
			vo.setRegStatus(0);
			statement.setInt(31, vo.getRegStatus());
			vo.setRegDate(new Date());
			statement.setTimestamp(32, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getProInstWarnDate() != null) {
				statement.setTimestamp(33, new Timestamp(vo.getProInstWarnDate().getTime()));
			} else {
				statement.setNull(33, Types.TIMESTAMP);
			}
			if (vo.getProInstOverdueDate() != null) {
				statement.setTimestamp(34, new Timestamp(vo.getProInstOverdueDate().getTime()));
			} else {
				statement.setNull(34, Types.TIMESTAMP);
			}
			if (vo.getProToCancel() != null) {
				statement.setInt(35, vo.getProToCancel());
			} else {
				statement.setNull(35, Types.INTEGER);
			}
			if (vo.getCalId() != null) {
				statement.setInt(36, vo.getCalId());
			} else {
				statement.setNull(36, Types.INTEGER);
			}
			// The log is written only after the row insert has executed. If the log insert throws,
			// the DAOException still reaches the caller even though the row insert has already run
			// on this connection.
			statement.execute();
			insertLog(connection, vo, user, "I");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks up the stored row by env id and instance id. If none exists, it inserts. If one
	 * exists, it updates only when isSame reports a difference or the stored row has registration
	 * status 1, the value deleteLogically writes. Example: a stored row with status 1 and
	 * identical fields is still updated, which sets its status back to 0.
	 */
	private void insertOrUpdate(DBConnection connection, ProInstanceVo vo, String user) throws DAOException {
		ProInstanceVo proInstanceVo = getProInstanceVo(connection, vo.getEnvId(), vo.getProInstId());
		if (proInstanceVo == null) {
			// insert generates a new instance id, so a missing row is created under that new id
			// rather than the one just looked up.
			insert(connection, vo, user);
		} else {
			// The status is read from the stored row, not the incoming object, so this check sees
			// the database state.
			if(!proInstanceVo.isSame(vo) || proInstanceVo.getRegStatus().intValue() == 1) {
				updateProInstance(connection, vo, user);
			}
		}
	}

	/**
	 * Adds an audit copy of the object with an action code (I, U or D), but only when
	 * Parameters.mustLog() is true; otherwise it returns before preparing any statement. The user
	 * comes from the argument and the timestamp from a new Date, not from the object. Registration
	 * status is taken from the object and falls back to 0 when null.
	 */
	protected void insertLog(DBConnection connection, ProInstanceVo vo, String user, String action) throws DAOException {
		if (!Parameters.mustLog()) {
			return;
		}
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId());
			} else {
				statement.setNull(1, Types.INTEGER);
			}
			if (vo.getProInstId() != null) {
				statement.setInt(2, vo.getProInstId());
			} else {
				statement.setNull(2, Types.INTEGER);
			}
			statement.setString(3, vo.getProInstNamePre());
			if (vo.getProInstNameNum() != null) {
				statement.setInt(4, vo.getProInstNameNum());
			} else {
				statement.setNull(4, Types.INTEGER);
			}
			statement.setString(5, vo.getProInstNamePos());
			if (vo.getBusEntInstId() != null) {
				statement.setInt(6, vo.getBusEntInstId());
			} else {
				statement.setNull(6, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				statement.setInt(7, vo.getProId());
			} else {
				statement.setNull(7, Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				statement.setInt(8, vo.getProVerId());
			} else {
				statement.setNull(8, Types.INTEGER);
			}
			if (vo.getProInstIdFather() != null) {
				statement.setInt(9, vo.getProInstIdFather());
			} else {
				statement.setNull(9, Types.INTEGER);
			}
			if (vo.getProInstEleIdFather() != null) {
				statement.setInt(10, vo.getProInstEleIdFather());
			} else {
				statement.setNull(10, Types.INTEGER);
			}
			statement.setString(11, vo.getProInstCreateUser());
			if (vo.getProInstCreateDate() != null) {
				statement.setTimestamp(12, new Timestamp(vo.getProInstCreateDate().getTime()));
			} else {
				statement.setNull(12, Types.TIMESTAMP);
			}
			if (vo.getProInstEndDate() != null) {
				statement.setTimestamp(13, new Timestamp(vo.getProInstEndDate().getTime()));
			} else {
				statement.setNull(13, Types.TIMESTAMP);
			}
			statement.setString(14, vo.getProInstStatus());
			if (vo.getProInstAlertWarn() != null) {
				statement.setInt(15, vo.getProInstAlertWarn());
			} else {
				statement.setNull(15, Types.INTEGER);
			}
			if (vo.getProInstAlertOver() != null) {
				statement.setInt(16, vo.getProInstAlertOver());
			} else {
				statement.setNull(16, Types.INTEGER);
			}
			statement.setString(17, vo.getAttValue1());
			statement.setString(18, vo.getAttValue2());
			statement.setString(19, vo.getAttValue3());
			statement.setString(20, vo.getAttValue4());
			statement.setString(21, vo.getAttValue5());
			if (vo.getAttValueNum1() != null) {
				statement.setInt(22, vo.getAttValueNum1().intValue());
			} else {
				statement.setNull(22, Types.INTEGER);
			}
			if (vo.getAttValueNum2() != null) {
				statement.setInt(23, vo.getAttValueNum2().intValue());
			} else {
				statement.setNull(23, Types.INTEGER);
			}
			if (vo.getAttValueNum3() != null) {
				statement.setInt(24, vo.getAttValueNum3().intValue());
			} else {
				statement.setNull(24, Types.INTEGER);
			}
			if (vo.getAttValueDte1() != null) {
				statement.setTimestamp(25, new Timestamp(vo.getAttValueDte1().getTime()));
			} else {
				statement.setNull(25, Types.TIMESTAMP);
			}
			if (vo.getAttValueDte2() != null) {
				statement.setTimestamp(26, new Timestamp(vo.getAttValueDte2().getTime()));
			} else {
				statement.setNull(26, Types.TIMESTAMP);
			}
			if (vo.getAttValueDte3() != null) {
				statement.setTimestamp(27, new Timestamp(vo.getAttValueDte3().getTime()));
			} else {
				statement.setNull(27, Types.TIMESTAMP);
			}
			statement.setString(28, vo.getAttValueCmb());
			if (vo.getProPriority() != null) {
				statement.setInt(29, vo.getProPriority());
			} else {
				statement.setNull(29, Types.INTEGER);
			}
			// The acting user argument is bound here even on a delete, so the log records who made
			// this change.
			statement.setString(30, user);
			// After a logical delete the object still holds its earlier status, because
			// deleteLogically does not set it to 1 on the object.
			if (vo.getRegStatus() != null) {
				statement.setInt(31, vo.getRegStatus());
			} else {
				statement.setInt(31, 0);
			}
			statement.setTimestamp(32, new Timestamp(new Date().getTime()));
			if (vo.getProInstWarnDate() != null) {
				statement.setTimestamp(33, new Timestamp(vo.getProInstWarnDate().getTime()));
			} else {
				statement.setNull(33, Types.TIMESTAMP);
			}
			if (vo.getProInstOverdueDate() != null) {
				statement.setTimestamp(34, new Timestamp(vo.getProInstOverdueDate().getTime()));
			} else {
				statement.setNull(34, Types.TIMESTAMP);
			}
			// The action code sits between the overdue date and proToCancel, and the audit text
			// must keep that slot.
			statement.setString(35, action);
			if (vo.getProToCancel() != null) {
				statement.setInt(36, vo.getProToCancel());
			} else {
				statement.setNull(36, Types.INTEGER);
			}
			if (vo.getCalId() != null) {
				statement.setInt(37, vo.getCalId());
			} else {
				statement.setNull(37, Types.INTEGER);
			}
			statement.execute();
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Rewrites every non-key column of the row identified by env id and instance id, then logs it
	 * with action U. As in insert, the registration user, status 0 and current date are stored on
	 * the object before binding, so an update also clears a logical delete. The placeholder order
	 * differs from insert: the warn and overdue dates come first, and the key is bound last, at 35
	 * and 36.
	 */
	private void updateProInstance(DBConnection connection, ProInstanceVo vo, String user) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);
			// The warn and overdue dates occupy slots 1 and 2 here, whereas insert binds them at
			// 33 and 34.
			if (vo.getProInstWarnDate() != null) {
				statement.setTimestamp(1, new Timestamp(vo.getProInstWarnDate().getTime()));
			} else {
				statement.setNull(1, Types.TIMESTAMP);
			}
			if (vo.getProInstOverdueDate() != null) {
				statement.setTimestamp(2, new Timestamp(vo.getProInstOverdueDate().getTime()));
			} else {
				statement.setNull(2, Types.TIMESTAMP);
			}
			statement.setString(3, vo.getProInstNamePre());
			if (vo.getProInstNameNum() != null) {
				statement.setInt(4, vo.getProInstNameNum());
			} else {
				statement.setNull(4, Types.INTEGER);
			}
			statement.setString(5, vo.getProInstNamePos());
			if (vo.getBusEntInstId() != null) {
				statement.setInt(6, vo.getBusEntInstId());
			} else {
				statement.setNull(6, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				statement.setInt(7, vo.getProId());
			} else {
				statement.setNull(7, Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				statement.setInt(8, vo.getProVerId());
			} else {
				statement.setNull(8, Types.INTEGER);
			}
			if (vo.getProInstIdFather() != null) {
				statement.setInt(9, vo.getProInstIdFather());
			} else {
				statement.setNull(9, Types.INTEGER);
			}
			if (vo.getProInstEleIdFather() != null) {
				statement.setInt(10, vo.getProInstEleIdFather());
			} else {
				statement.setNull(10, Types.INTEGER);
			}
			statement.setString(11, vo.getProInstCreateUser());
			if (vo.getProInstCreateDate() != null) {
				statement.setTimestamp(12, new Timestamp(vo.getProInstCreateDate().getTime()));
			} else {
				statement.setNull(12, Types.TIMESTAMP);
			}
			if (vo.getProInstEndDate() != null) {
				statement.setTimestamp(13, new Timestamp(vo.getProInstEndDate().getTime()));
			} else {
				statement.setNull(13, Types.TIMESTAMP);
			}
			statement.setString(14, vo.getProInstStatus());
			if (vo.getProInstAlertWarn() != null) {
				statement.setInt(15, vo.getProInstAlertWarn());
			} else {
				statement.setNull(15, Types.INTEGER);
			}
			if (vo.getProInstAlertOver() != null) {
				statement.setInt(16, vo.getProInstAlertOver());
			} else {
				statement.setNull(16, Types.INTEGER);
			}
			statement.setString(17, vo.getAttValue1());
			statement.setString(18, vo.getAttValue2());
			statement.setString(19, vo.getAttValue3());
			statement.setString(20, vo.getAttValue4());
			statement.setString(21, vo.getAttValue5());
			if (vo.getAttValueNum1() != null) {
				statement.setDouble(22, vo.getAttValueNum1());
			} else {
				statement.setNull(22, Types.INTEGER);
			}
			if (vo.getAttValueNum2() != null) {
				statement.setDouble(23, vo.getAttValueNum2());
			} else {
				statement.setNull(23, Types.INTEGER);
			}
			if (vo.getAttValueNum3() != null) {
				statement.setDouble(24, vo.getAttValueNum3());
			} else {
				statement.setNull(24, Types.INTEGER);
			}
			if (vo.getAttValueDte1() != null) {
				statement.setTimestamp(25, new Timestamp(vo.getAttValueDte1().getTime()));
			} else {
				statement.setNull(25, Types.TIMESTAMP);
			}
			if (vo.getAttValueDte2() != null) {
				statement.setTimestamp(26, new Timestamp(vo.getAttValueDte2().getTime()));
			} else {
				statement.setNull(26, Types.TIMESTAMP);
			}
			if (vo.getAttValueDte3() != null) {
				statement.setTimestamp(27, new Timestamp(vo.getAttValueDte3().getTime()));
			} else {
				statement.setNull(27, Types.TIMESTAMP);
			}
			statement.setString(28, vo.getAttValueCmb());
			if (vo.getProPriority() != null) {
				statement.setInt(29, vo.getProPriority());
			} else {
				statement.setNull(29, Types.INTEGER);
			}
			// The object is changed before the statement runs, so if execution fails the object
			// still carries the new user, status and date.
			vo.setRegUser(user);
			statement.setString(30, vo.getRegUser());
			vo.setRegStatus(0);
			statement.setInt(31, vo.getRegStatus());
			vo.setRegDate(new Date());
			statement.setTimestamp(32, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getProToCancel() != null) {
				statement.setInt(33, vo.getProToCancel());
			} else {
				statement.setNull(33, Types.INTEGER);
			}
			if (vo.getCalId() != null) {
				statement.setInt(34, vo.getCalId());
			} else {
				statement.setNull(34, Types.INTEGER);
			}
			// The key comes last so that it follows the 34 column values in the update text.
			if (vo.getEnvId() != null) {
				statement.setInt(35, vo.getEnvId());
			} else {
				statement.setNull(35, Types.INTEGER);
			}
			if (vo.getProInstId() != null) {
				statement.setInt(36, vo.getProInstId());
			} else {
				statement.setNull(36, Types.INTEGER);
			}
			statement.execute();
			// The log reads the object after the stamping above, so the U entry records status 0.
			insertLog(connection, vo, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs the comparison query with every field of the object and calls updateProInstance only
	 * when the query returns no row, so an unchanged record is neither rewritten nor logged.
	 * Unlike the update path, registration status is bound here from the object at 30, and the
	 * registration user and date are not bound at all. Example: if only attValue1 differs from the
	 * stored row, no row matches, the update runs and a U log entry is written.
	 */
	private void updateWhenDiffers(DBConnection connection, ProInstanceVo vo, String user) throws DAOException {		
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);
			
			// In this query the key comes first, unlike the update text, where it is bound last.
			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId());
			} else {
				statement.setNull(1, Types.INTEGER);
			}
			if (vo.getProInstId() != null) {
				statement.setInt(2, vo.getProInstId());
			} else {
				statement.setNull(2, Types.INTEGER);
			}
			statement.setString(3, vo.getProInstNamePre());
			if (vo.getProInstNameNum() != null) {
				statement.setInt(4, vo.getProInstNameNum());
			} else {
				statement.setNull(4, Types.INTEGER);
			}
			statement.setString(5, vo.getProInstNamePos());
			if (vo.getBusEntInstId() != null) {
				statement.setInt(6, vo.getBusEntInstId());
			} else {
				statement.setNull(6, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				statement.setInt(7, vo.getProId());
			} else {
				statement.setNull(7, Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				statement.setInt(8, vo.getProVerId());
			} else {
				statement.setNull(8, Types.INTEGER);
			}
			if (vo.getProInstIdFather() != null) {
				statement.setInt(9, vo.getProInstIdFather());
			} else {
				statement.setNull(9, Types.INTEGER);
			}
			if (vo.getProInstEleIdFather() != null) {
				statement.setInt(10, vo.getProInstEleIdFather());
			} else {
				statement.setNull(10, Types.INTEGER);
			}
			statement.setString(11, vo.getProInstCreateUser());
			if (vo.getProInstCreateDate() != null) {
				statement.setTimestamp(12, new Timestamp(vo.getProInstCreateDate().getTime()));
			} else {
				statement.setNull(12, Types.TIMESTAMP);
			}
			if (vo.getProInstEndDate() != null) {
				statement.setTimestamp(13, new Timestamp(vo.getProInstEndDate().getTime()));
			} else {
				statement.setNull(13, Types.TIMESTAMP);
			}
			statement.setString(14, vo.getProInstStatus());
			if (vo.getProInstAlertWarn() != null) {
				statement.setInt(15, vo.getProInstAlertWarn());
			} else {
				statement.setNull(15, Types.INTEGER);
			}
			if (vo.getProInstAlertOver() != null) {
				statement.setInt(16, vo.getProInstAlertOver());
			} else {
				statement.setNull(16, Types.INTEGER);
			}
			statement.setString(17, vo.getAttValue1());
			statement.setString(18, vo.getAttValue2());
			statement.setString(19, vo.getAttValue3());
			statement.setString(20, vo.getAttValue4());
			statement.setString(21, vo.getAttValue5());
			if (vo.getAttValueNum1() != null) {
				statement.setDouble(22, vo.getAttValueNum1());
			} else {
				statement.setNull(22, Types.INTEGER);
			}
			if (vo.getAttValueNum2() != null) {
				statement.setDouble(23, vo.getAttValueNum2());
			} else {
				statement.setNull(23, Types.INTEGER);
			}
			if (vo.getAttValueNum3() != null) {
				statement.setDouble(24, vo.getAttValueNum3());
			} else {
				statement.setNull(24, Types.INTEGER);
			}
			if (vo.getAttValueDte1() != null) {
				statement.setTimestamp(25, new Timestamp(vo.getAttValueDte1().getTime()));
			} else {
				statement.setNull(25, Types.TIMESTAMP);
			}
			if (vo.getAttValueDte2() != null) {
				statement.setTimestamp(26, new Timestamp(vo.getAttValueDte2().getTime()));
			} else {
				statement.setNull(26, Types.TIMESTAMP);
			}
			if (vo.getAttValueDte3() != null) {
				statement.setTimestamp(27, new Timestamp(vo.getAttValueDte3().getTime()));
			} else {
				statement.setNull(27, Types.TIMESTAMP);
			}
			statement.setString(28, vo.getAttValueCmb());
			if (vo.getProPriority() != null) {
				statement.setInt(29, vo.getProPriority());
			} else {
				statement.setNull(29, Types.INTEGER);
			}
			// Registration status is compared as the object holds it; a null status is bound as
			// NULL.
			if (vo.getRegStatus() != null) {
				statement.setInt(30, vo.getRegStatus());
			} else {
				statement.setNull(30, Types.INTEGER);
			}
			if (vo.getProInstWarnDate() != null) {
				statement.setTimestamp(31, new Timestamp(vo.getProInstWarnDate().getTime()));
			} else {
				statement.setNull(31, Types.TIMESTAMP);
			}
			if (vo.getProInstOverdueDate() != null) {
				statement.setTimestamp(32, new Timestamp(vo.getProInstOverdueDate().getTime()));
			} else {
				statement.setNull(32, Types.TIMESTAMP);
			}
			if (vo.getProToCancel() != null) {
				statement.setInt(33, vo.getProToCancel());
			} else {
				statement.setNull(33, Types.INTEGER);
			}
			if (vo.getCalId() != null) {
				statement.setInt(34, vo.getCalId());
			} else {
				statement.setNull(34, Types.INTEGER);
			}
			
			resultSet = statement.executeQuery();

			// a matching row means the stored record is unchanged
			if (!resultSet.next()) {
				// The update runs while this query's statement is still open; the nested call
				// prepares and closes its own statement.
				updateProInstance(connection, vo, user);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Removes the row by env id and instance id, then logs action D. Nothing on the object is
	 * changed here, so the log copies the field values exactly as they were passed in.
	 */
	private void deleteProInstance(DBConnection connection, ProInstanceVo vo, String user) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);
			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId());
			} else {
				statement.setNull(1, Types.INTEGER);
			}
			if (vo.getProInstId() != null) {
				statement.setInt(2, vo.getProInstId());
			} else {
				statement.setNull(2, Types.INTEGER);
			}
			statement.execute();
			insertLog(connection, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Marks the row deleted by running the ordinary update text with registration status 1, the
	 * acting user and the current time, then logs action D. Unlike updateProInstance, it leaves
	 * the object's registration fields untouched, so the log entry carries the object's previous
	 * status rather than 1. insertOrUpdate updates a row marked this way again even when nothing
	 * else differs.
	 */
	private void deleteLogically(DBConnection connection, ProInstanceVo vo, String user) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			if (vo.getProInstWarnDate() != null) {
				statement.setTimestamp(1, new Timestamp(vo.getProInstWarnDate().getTime()));
			} else {
				statement.setNull(1, Types.TIMESTAMP);
			}
			if (vo.getProInstOverdueDate() != null) {
				statement.setTimestamp(2, new Timestamp(vo.getProInstOverdueDate().getTime()));
			} else {
				statement.setNull(2, Types.TIMESTAMP);
			}
			statement.setString(3, vo.getProInstNamePre());
			if (vo.getProInstNameNum() != null) {
				statement.setInt(4, vo.getProInstNameNum());
			} else {
				statement.setNull(4, Types.INTEGER);
			}
			statement.setString(5, vo.getProInstNamePos());
			if (vo.getBusEntInstId() != null) {
				statement.setInt(6, vo.getBusEntInstId());
			} else {
				statement.setNull(6, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				statement.setInt(7, vo.getProId());
			} else {
				statement.setNull(7, Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				statement.setInt(8, vo.getProVerId());
			} else {
				statement.setNull(8, Types.INTEGER);
			}
			if (vo.getProInstIdFather() != null) {
				statement.setInt(9, vo.getProInstIdFather());
			} else {
				statement.setNull(9, Types.INTEGER);
			}
			if (vo.getProInstEleIdFather() != null) {
				statement.setInt(10, vo.getProInstEleIdFather());
			} else {
				statement.setNull(10, Types.INTEGER);
			}
			statement.setString(11, vo.getProInstCreateUser());
			if (vo.getProInstCreateDate() != null) {
				statement.setTimestamp(12, new Timestamp(vo.getProInstCreateDate().getTime()));
			} else {
				statement.setNull(12, Types.TIMESTAMP);
			}
			if (vo.getProInstEndDate() != null) {
				statement.setTimestamp(13, new Timestamp(vo.getProInstEndDate().getTime()));
			} else {
				statement.setNull(13, Types.TIMESTAMP);
			}
			statement.setString(14, vo.getProInstStatus());
			if (vo.getProInstAlertWarn() != null) {
				statement.setInt(15, vo.getProInstAlertWarn());
			} else {
				statement.setNull(15, Types.INTEGER);
			}
			if (vo.getProInstAlertOver() != null) {
				statement.setInt(16, vo.getProInstAlertOver());
			} else {
				statement.setNull(16, Types.INTEGER);
			}
			statement.setString(17, vo.getAttValue1());
			statement.setString(18, vo.getAttValue2());
			statement.setString(19, vo.getAttValue3());
			statement.setString(20, vo.getAttValue4());
			statement.setString(21, vo.getAttValue5());
			if (vo.getAttValueNum1() != null) {
				statement.setDouble(22, vo.getAttValueNum1());
			} else {
				statement.setNull(22, Types.INTEGER);
			}
			if (vo.getAttValueNum2() != null) {
				statement.setDouble(23, vo.getAttValueNum2());
			} else {
				statement.setNull(23, Types.INTEGER);
			}
			if (vo.getAttValueNum3() != null) {
				statement.setDouble(24, vo.getAttValueNum3());
			} else {
				statement.setNull(24, Types.INTEGER);
			}
			if (vo.getAttValueDte1() != null) {
				statement.setTimestamp(25, new Timestamp(vo.getAttValueDte1().getTime()));
			} else {
				statement.setNull(25, Types.TIMESTAMP);
			}
			if (vo.getAttValueDte2() != null) {
				statement.setTimestamp(26, new Timestamp(vo.getAttValueDte2().getTime()));
			} else {
				statement.setNull(26, Types.TIMESTAMP);
			}
			if (vo.getAttValueDte3() != null) {
				statement.setTimestamp(27, new Timestamp(vo.getAttValueDte3().getTime()));
			} else {
				statement.setNull(27, Types.TIMESTAMP);
			}
			statement.setString(28, vo.getAttValueCmb());
			if (vo.getProPriority() != null) {
				statement.setInt(29, vo.getProPriority());
			} else {
				statement.setNull(29, Types.INTEGER);
			}
			// The user and timestamp are bound directly instead of being stored on the object
			// first, which is why the object keeps its old registration values.
			statement.setString(30, user);
			// Status 1 marks the logical delete; insertOrUpdate checks the stored row for exactly
			// this value.
			statement.setInt(31, 1);
			statement.setTimestamp(32, new Timestamp(new Date().getTime()));
			if (vo.getProToCancel() != null) {
				statement.setInt(33, vo.getProToCancel());
			} else {
				statement.setNull(33, Types.INTEGER);
			}
			if (vo.getCalId() != null) {
				statement.setInt(34, vo.getCalId());
			} else {
				statement.setNull(34, Types.INTEGER);
			}
			if (vo.getEnvId() != null) {
				statement.setInt(35, vo.getEnvId());
			} else {
				statement.setNull(35, Types.INTEGER);
			}
			if (vo.getProInstId() != null) {
				statement.setInt(36, vo.getProInstId());
			} else {
				statement.setNull(36, Types.INTEGER);
			}
			statement.execute();
			insertLog(connection, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}	

	/**
	 * Returns the row for the given env id and instance id mapped to a new object, or null when
	 * the query yields no row. If more than one row comes back, only the first is read.
	 */
	public ProInstanceVo getProInstanceVo(DBConnection connection, Integer envId, Integer proInstId) throws DAOException {
		ProInstanceVo vo = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) {
				statement.setInt(1, envId);
			} else {
				statement.setNull(1, Types.INTEGER);
			}
			if (proInstId != null) {
				statement.setInt(2, proInstId);
			} else {
				statement.setNull(2, Types.INTEGER);
			}
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				vo = createProInstanceVo(connection, resultSet);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}		
		// Returned after the statement is closed; null means not found, not an error.
		return vo;
	}

	/**
	 * Builds a new object from the current row without moving the cursor. Integer and double
	 * columns are first tested with getString, because getInt and getDouble return 0 for SQL NULL;
	 * the test keeps NULL as a null field instead of 0. Strings and timestamps are assigned
	 * directly, so NULL becomes null.
	 */
	protected ProInstanceVo createProInstanceVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
		ProInstanceVo vo = new ProInstanceVo();
		if (resultSet.getString("ENV_ID")!=null) {
			vo.setEnvId(Integer.valueOf(resultSet.getInt("ENV_ID")));
		}
		if (resultSet.getString("PRO_INST_ID_AUTO")!=null) {
			// The instance id is read from the PRO_INST_ID_AUTO column, so any query passed in
			// must select a column of that name.
			vo.setProInstId(Integer.valueOf(resultSet.getInt("PRO_INST_ID_AUTO")));
		}
		vo.setProInstNamePre(resultSet.getString("PRO_INST_NAME_PRE"));
		if (resultSet.getString("PRO_INST_NAME_NUM")!=null) {
			vo.setProInstNameNum(Integer.valueOf(resultSet.getInt("PRO_INST_NAME_NUM")));
		}
		vo.setProInstNamePos(resultSet.getString("PRO_INST_NAME_POS"));
		if (resultSet.getString("BUS_ENT_INST_ID")!=null) {
			vo.setBusEntInstId(Integer.valueOf(resultSet.getInt("BUS_ENT_INST_ID")));
		}
		if (resultSet.getString("PRO_ID")!=null) {
			vo.setProId(Integer.valueOf(resultSet.getInt("PRO_ID")));
		}
		if (resultSet.getString("PRO_VER_ID")!=null) {
			vo.setProVerId(Integer.valueOf(resultSet.getInt("PRO_VER_ID")));
		}
		if (resultSet.getString("PRO_INST_ID_FATHER")!=null) {
			vo.setProInstIdFather(Integer.valueOf(resultSet.getInt("PRO_INST_ID_FATHER")));
		}
		if (resultSet.getString("PRO_INST_ELE_ID_FATHER")!=null) {
			vo.setProInstEleIdFather(Integer.valueOf(resultSet.getInt("PRO_INST_ELE_ID_FATHER")));
		}
		vo.setProInstCreateUser(resultSet.getString("PRO_INST_CREATE_USER"));
		vo.setProInstCreateDate(resultSet.getTimestamp("PRO_INST_CREATE_DATE"));
		vo.setProInstEndDate(resultSet.getTimestamp("PRO_INST_END_DATE"));
		vo.setProInstStatus(resultSet.getString("PRO_INST_STATUS"));
		if (resultSet.getString("PRO_INST_ALERT_WARN")!=null) {
			vo.setProInstAlertWarn(Integer.valueOf(resultSet.getInt("PRO_INST_ALERT_WARN")));
		}
		if (resultSet.getString("PRO_INST_ALERT_OVER")!=null) {
			vo.setProInstAlertOver(Integer.valueOf(resultSet.getInt("PRO_INST_ALERT_OVER")));
		}
		vo.setAttValue1(resultSet.getString("ATT_VALUE_1"));
		vo.setAttValue2(resultSet.getString("ATT_VALUE_2"));
		vo.setAttValue3(resultSet.getString("ATT_VALUE_3"));
		vo.setAttValue4(resultSet.getString("ATT_VALUE_4"));
		vo.setAttValue5(resultSet.getString("ATT_VALUE_5"));
		if (resultSet.getString("ATT_VALUE_NUM_1")!=null) {
			vo.setAttValueNum1(Double.valueOf(resultSet.getDouble("ATT_VALUE_NUM_1")));
		}
		if (resultSet.getString("ATT_VALUE_NUM_2")!=null) {
			vo.setAttValueNum2(Double.valueOf(resultSet.getDouble("ATT_VALUE_NUM_2")));
		}
		if (resultSet.getString("ATT_VALUE_NUM_3")!=null) {
			vo.setAttValueNum3(Double.valueOf(resultSet.getDouble("ATT_VALUE_NUM_3")));
		}
		vo.setAttValueDte1(resultSet.getTimestamp("ATT_VALUE_DTE_1"));
		vo.setAttValueDte2(resultSet.getTimestamp("ATT_VALUE_DTE_2"));
		vo.setAttValueDte3(resultSet.getTimestamp("ATT_VALUE_DTE_3"));
		vo.setAttValueCmb(resultSet.getString("ATT_VALUE_CMB"));
		if (resultSet.getString("PRO_PRIORITY")!=null) {
			vo.setProPriority(Integer.valueOf(resultSet.getInt("PRO_PRIORITY")));
		}
		vo.setRegUser(resultSet.getString("REG_USER"));
		if (resultSet.getString("REG_STATUS")!=null) {
			vo.setRegStatus(Integer.valueOf(resultSet.getInt("REG_STATUS")));
		}
		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
		vo.setProInstWarnDate(resultSet.getTimestamp("PRO_INST_WARN_DATE"));
		vo.setProInstOverdueDate(resultSet.getTimestamp("PRO_INST_OVERDUE_DATE"));
		if (resultSet.getString("PRO_TO_CANCEL")!=null) {
			vo.setProToCancel(Integer.valueOf(resultSet.getInt("PRO_TO_CANCEL")));
		}
		if (resultSet.getString("CAL_ID")!=null) {
			vo.setCalId(Integer.valueOf(resultSet.getInt("CAL_ID")));
		}
		return vo;
	}

	/**
	 * Fills an object the caller supplies from the current row. Numeric fields whose column is
	 * NULL are skipped and keep whatever value the object already had. String and timestamp fields
	 * are always overwritten, with null for NULL. Example: an object holding calId 7, read against
	 * a row whose CAL_ID is NULL, still has calId 7 afterwards.
	 */
	protected void createProInstanceVo(ResultSet resultSet, ProInstanceVo vo) throws DAOException, SQLException {
		if (resultSet.getString("ENV_ID")!=null) {
			vo.setEnvId(Integer.valueOf(resultSet.getInt("ENV_ID")));
		}
		if (resultSet.getString("PRO_INST_ID_AUTO")!=null) {
			vo.setProInstId(Integer.valueOf(resultSet.getInt("PRO_INST_ID_AUTO")));
		}
		vo.setProInstNamePre(resultSet.getString("PRO_INST_NAME_PRE"));
		if (resultSet.getString("PRO_INST_NAME_NUM")!=null) {
			vo.setProInstNameNum(Integer.valueOf(resultSet.getInt("PRO_INST_NAME_NUM")));
		}
		vo.setProInstNamePos(resultSet.getString("PRO_INST_NAME_POS"));
		if (resultSet.getString("BUS_ENT_INST_ID")!=null) {
			vo.setBusEntInstId(Integer.valueOf(resultSet.getInt("BUS_ENT_INST_ID")));
		}
		if (resultSet.getString("PRO_ID")!=null) {
			vo.setProId(Integer.valueOf(resultSet.getInt("PRO_ID")));
		}
		if (resultSet.getString("PRO_VER_ID")!=null) {
			vo.setProVerId(Integer.valueOf(resultSet.getInt("PRO_VER_ID")));
		}
		if (resultSet.getString("PRO_INST_ID_FATHER")!=null) {
			vo.setProInstIdFather(Integer.valueOf(resultSet.getInt("PRO_INST_ID_FATHER")));
		}
		if (resultSet.getString("PRO_INST_ELE_ID_FATHER")!=null) {
			vo.setProInstEleIdFather(Integer.valueOf(resultSet.getInt("PRO_INST_ELE_ID_FATHER")));
		}
		vo.setProInstCreateUser(resultSet.getString("PRO_INST_CREATE_USER"));
		vo.setProInstCreateDate(resultSet.getTimestamp("PRO_INST_CREATE_DATE"));
		vo.setProInstEndDate(resultSet.getTimestamp("PRO_INST_END_DATE"));
		vo.setProInstStatus(resultSet.getString("PRO_INST_STATUS"));
		if (resultSet.getString("PRO_INST_ALERT_WARN")!=null) {
			vo.setProInstAlertWarn(Integer.valueOf(resultSet.getInt("PRO_INST_ALERT_WARN")));
		}
		if (resultSet.getString("PRO_INST_ALERT_OVER")!=null) {
			vo.setProInstAlertOver(Integer.valueOf(resultSet.getInt("PRO_INST_ALERT_OVER")));
		}
		vo.setAttValue1(resultSet.getString("ATT_VALUE_1"));
		vo.setAttValue2(resultSet.getString("ATT_VALUE_2"));
		vo.setAttValue3(resultSet.getString("ATT_VALUE_3"));
		vo.setAttValue4(resultSet.getString("ATT_VALUE_4"));
		vo.setAttValue5(resultSet.getString("ATT_VALUE_5"));
		if (resultSet.getString("ATT_VALUE_NUM_1")!=null) {
			vo.setAttValueNum1(Double.valueOf(resultSet.getDouble("ATT_VALUE_NUM_1")));
		}
		if (resultSet.getString("ATT_VALUE_NUM_2")!=null) {
			vo.setAttValueNum2(Double.valueOf(resultSet.getDouble("ATT_VALUE_NUM_2")));
		}
		if (resultSet.getString("ATT_VALUE_NUM_3")!=null) {
			vo.setAttValueNum3(Double.valueOf(resultSet.getDouble("ATT_VALUE_NUM_3")));
		}
		vo.setAttValueDte1(resultSet.getTimestamp("ATT_VALUE_DTE_1"));
		vo.setAttValueDte2(resultSet.getTimestamp("ATT_VALUE_DTE_2"));
		vo.setAttValueDte3(resultSet.getTimestamp("ATT_VALUE_DTE_3"));
		vo.setAttValueCmb(resultSet.getString("ATT_VALUE_CMB"));
		if (resultSet.getString("PRO_PRIORITY")!=null) {
			vo.setProPriority(Integer.valueOf(resultSet.getInt("PRO_PRIORITY")));
		}
		vo.setRegUser(resultSet.getString("REG_USER"));
		if (resultSet.getString("REG_STATUS")!=null) {
			vo.setRegStatus(Integer.valueOf(resultSet.getInt("REG_STATUS")));
		}
		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
		vo.setProInstWarnDate(resultSet.getTimestamp("PRO_INST_WARN_DATE"));
		vo.setProInstOverdueDate(resultSet.getTimestamp("PRO_INST_OVERDUE_DATE"));
		if (resultSet.getString("PRO_TO_CANCEL")!=null) {
			vo.setProToCancel(Integer.valueOf(resultSet.getInt("PRO_TO_CANCEL")));
		}
		if (resultSet.getString("CAL_ID")!=null) {
			vo.setCalId(Integer.valueOf(resultSet.getInt("CAL_ID")));
		}
	}
}
