/*
 * Reads and writes one table row per ProEleEvtBusClassVo through JDBC prepared statements whose
 * SQL text is loaded from a message bundle when the class is initialised. The public synchronizeDB
 * picks an action from the object's sync type (insert, insert-or-update, update,
 * compare-then-update, physical delete or logical delete) and then clears that type to 0. A row is
 * addressed by six ids: environment, process, version, element, event and business class. Nullable
 * Integer fields are bound as SQL NULL when absent. Each write that runs a statement then passes
 * through insertLog, which records an I, U or D entry with the acting user when
 * Parameters.mustLog() allows it. getProEleEvtBusClassVo and the two createProEleEvtBusClassVo
 * methods turn a key lookup or a result-set row back into a value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * AbstractProEleEvtBusClassDAO - Provide JDBC based Data Access to ProEleEvtBusClassVo
 */
public abstract class AbstractProEleEvtBusClassDAO extends ConnectionDAO {
	/**
	 * Bundle from which every SQL constant below is read by key, once, when the class is
	 * initialised.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.ProEleEvtBusClassDAO");

	/**
	 * Statement texts shared with subclasses; the parameter positions in each text must match the
	 * binding order in the method that executes it.
	 */
	protected static final String SQL_CREATE;
	protected static final String SQL_FINDBYPRIMARYKEY;
	protected static final String SQL_UPDATE;
	protected static final String SQL_DELETE;
	protected static final String SQL_DELETE_LOGICAL;
	protected static final String SQL_UPDATE_CMP;
	protected static final String SQL_CREATE_LOG;

	static {
		SQL_CREATE = messages.getString("SQL_CREATE");
		SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
		SQL_UPDATE = messages.getString("SQL_UPDATE");
		// The physical-delete text is stored under the key SQL_REMOVE, not SQL_DELETE.
		SQL_DELETE = messages.getString("SQL_REMOVE");
		// Logical delete reuses the SQL_UPDATE text, so deleteLogically binds the same
		// thirteen-parameter layout as updateRow, with status 1 in place of 0.
		SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
		SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
		SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	}

	public AbstractProEleEvtBusClassDAO() {
		super();
	}

	/**
	 * Dispatches on the sync type: 1 insert, 2 insert-or-update via saveRow, 3 update, 4 update
	 * only when the stored row differs, 5 physical delete, 6 logical delete. Any other value,
	 * including 0, runs no SQL. The user is passed on to the chosen method, which stamps it into
	 * the row or the log.
	 */
	public void synchronizeDB(DBConnection con, ProEleEvtBusClassVo vo,
			String user) throws DAOException {
		// The two if-chains are separate, but a given type matches at most one branch across both,
		// so at most one action runs per call.
		if (vo.getEntitySyncType() == 1) {
			insertRow(con, vo,user);
		} else if (vo.getEntitySyncType() == 2) {
			saveRow(con, vo,user);
		} else if (vo.getEntitySyncType() == 3) {
			updateRow(con, vo,user);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(con, vo,user);
		}

		if (vo.getEntitySyncType() == 5) {
			deleteRow(con, vo,user);
		} else if (vo.getEntitySyncType() == 6) {
			deleteLogically(con, vo,user);
		}

		// The reset comes after the action, so calling again with the same object does nothing. If
		// the action throws DAOException, this line is not reached and the type is kept.
		vo.setEntitySyncType(0);
	}

	private void insertRow(DBConnection con, ProEleEvtBusClassVo vo,String user)
			throws DAOException {
		PreparedStatement st = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con),
					SQL_CREATE, true);

			// Each nullable Integer is bound as SQL NULL when absent, because calling intValue()
			// on a null would throw NullPointerException.
			if (vo.getEnvId() != null) {
				st.setInt(1, vo.getEnvId().intValue());
			} else {
				st.setNull(1, Types.INTEGER);
			}

			if (vo.getProId() != null) {
				st.setInt(2, vo.getProId().intValue());
			} else {
				st.setNull(2, Types.INTEGER);
			}

			if (vo.getEvtId() != null) {
				st.setInt(3, vo.getEvtId().intValue());
			} else {
				st.setNull(3, Types.INTEGER);
			}

			if (vo.getBusClaId() != null) {
				st.setInt(4, vo.getBusClaId().intValue());
			} else {
				st.setNull(4, Types.INTEGER);
			}

			if (vo.getProEleEvtBusClaExeOrder() != null) {
				st.setInt(5, vo.getProEleEvtBusClaExeOrder().intValue());
			} else {
				st.setNull(5, Types.INTEGER);
			}
			
			// The audit fields are written into the value object before binding. Afterwards the
			// caller's object carries the same user, status 0 and timestamp that were stored.
			vo.setRegUser(user);
			st.setString(6, vo.getRegUser());
			vo.setRegStatus(0);
			st.setInt(7, vo.getRegStatus());
			// The date goes through getTime() into a java.sql.Timestamp, so the time of day and
			// the milliseconds are kept.
			vo.setRegDate(new Date());
			st.setTimestamp(8, new java.sql.Timestamp(vo.getRegDate().getTime()));
			
			if (vo.getProVerId() != null) {
				st.setInt(9, vo.getProVerId().intValue());
			} else {
				st.setNull(9, Types.INTEGER);
			}

			if (vo.getProEleId() != null) {
				st.setInt(10, vo.getProEleId().intValue());
			} else {
				st.setNull(10, Types.INTEGER);
			}

			if (vo.getBusClaParBndId() != null) {
				st.setInt(11, vo.getBusClaParBndId().intValue());
			} else {
				st.setNull(11, Types.INTEGER);
			}

			// setString accepts null, so the two condition strings need no null branch.
			st.setString(12, vo.getProEleEvtBusClaSkipCondition());

			st.setString(13, vo.getProEleEvtBusClaSkipConditionSql());

			st.execute();
			
			// The log entry is written on the same connection after the insert has executed. A
			// logging failure raises DAOException from this method even though the insert
			// statement has already run.
			insertLog(con,vo,user,"I");
		} catch (SQLException e) {
			// String.valueOf yields the text "null" if getStatement failed before st was assigned,
			// so building the exception message cannot throw NullPointerException.
			throw new DAOException(e, String.valueOf(st));
		} finally {
			// Closing is attempted on every path. A close failure is wrapped in a DAOException
			// without the statement text.
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Upsert for sync type 2: it loads the stored row by its six key ids and inserts when none
	 * exists. If a row exists, it updates only when isSame reports a difference or the stored
	 * status is 1, the value deleteLogically writes. So a logically deleted row is restored with
	 * status 0 even when its data is unchanged. Otherwise nothing is written and nothing is
	 * logged.
	 */
	private void saveRow(DBConnection con, ProEleEvtBusClassVo vo,String user) throws DAOException {
		ProEleEvtBusClassVo _vo = getProEleEvtBusClassVo(con, vo.getEnvId(),vo.getProId(),vo.getProVerId(),vo.getProEleId(),vo.getEvtId(),vo.getBusClaId());
		
		if (_vo == null) {
			insertRow(con, vo,user);
		} else if (_vo.isSame(vo) == false 
				|| _vo.getRegStatus()==1 ) {
			updateRow(con, vo,user);
		}
	}
	
	/**
	 * Appends an audit row through SQL_CREATE_LOG with 14 parameters: the row's fields, the acting
	 * user, its status, the current time, and the operation code I, U or D at position 12. It is
	 * protected, so subclasses can call it too.
	 */
	protected void insertLog(DBConnection con, ProEleEvtBusClassVo row,String user, String operation) throws DAOException {
		// When logging is switched off, no statement is prepared or executed.
		if ( Parameters.mustLog() == false) {
			return;
		}

		PreparedStatement st = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con),
					SQL_CREATE_LOG, true);

			if (row.getEnvId() != null) {
				st.setInt(1, row.getEnvId().intValue());
			} else {
				st.setNull(1, Types.INTEGER);
			}

			if (row.getProId() != null) {
				st.setInt(2, row.getProId().intValue());
			} else {
				st.setNull(2, Types.INTEGER);
			}

			if (row.getEvtId() != null) {
				st.setInt(3, row.getEvtId().intValue());
			} else {
				st.setNull(3, Types.INTEGER);
			}

			if (row.getBusClaId() != null) {
				st.setInt(4, row.getBusClaId().intValue());
			} else {
				st.setNull(4, Types.INTEGER);
			}

			if (row.getProEleEvtBusClaExeOrder() != null) {
				st.setInt(5, row.getProEleEvtBusClaExeOrder().intValue());
			} else {
				st.setNull(5, Types.INTEGER);
			}

			st.setString(6, user);
			// A null status is logged as 0 rather than SQL NULL. After insertRow or updateRow the
			// status is already 0. After deleteLogically it is whatever the value object held,
			// since that method leaves the field alone.
			if( row.getRegStatus() != null ) {
				st.setInt(7, row.getRegStatus());
			} else {
				st.setInt(7, 0);
			}
			// The log time is taken here, separately from the row's REG_DATE, so the two values
			// can differ slightly.
			st.setTimestamp(8, new java.sql.Timestamp((new java.util.Date()).getTime()));

			if (row.getProVerId() != null) {
				st.setInt(9, row.getProVerId().intValue());
			} else {
				st.setNull(9, Types.INTEGER);
			}

			if (row.getProEleId() != null) {
				st.setInt(10, row.getProEleId().intValue());
			} else {
				st.setNull(10, Types.INTEGER);
			}

			if (row.getBusClaParBndId() != null) {
				st.setInt(11, row.getBusClaParBndId().intValue());
			} else {
				st.setNull(11, Types.INTEGER);
			}

			st.setString(12, operation);

			st.setString(13, row.getProEleEvtBusClaSkipCondition());

			st.setString(14, row.getProEleEvtBusClaSkipConditionSql());

			st.execute();
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds SQL_UPDATE. Positions 1 to 7 are the values to set: BusClaParBndId, execution order,
	 * user, status, date, skip condition and its SQL form. Positions 8 to 13 are the key ids in
	 * the order env, process, version, element, event, business class. That key order differs from
	 * the insert layout, where event and business class come before version and element.
	 */
	private void updateRow(DBConnection con, ProEleEvtBusClassVo row,String user) throws DAOException {
		PreparedStatement st = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con),
					SQL_UPDATE, true);


			if (row.getBusClaParBndId() != null) {
				st.setInt(1, row.getBusClaParBndId().intValue());
			} else {
				st.setNull(1, Types.INTEGER);
			}

			if (row.getProEleEvtBusClaExeOrder() != null) {
				st.setInt(2, row.getProEleEvtBusClaExeOrder().intValue());
			} else {
				st.setNull(2, Types.INTEGER);
			}

			// Status is forced to 0 on every update; this is how saveRow brings back a row whose
			// stored status was 1.
			row.setRegUser(user);
			st.setString(3, row.getRegUser());
			
			row.setRegStatus(0);
			st.setInt(4, row.getRegStatus());
			
			row.setRegDate(new Date());
			st.setTimestamp(5, new java.sql.Timestamp(row.getRegDate().getTime()));

			st.setString(6, row.getProEleEvtBusClaSkipCondition());

			st.setString(7, row.getProEleEvtBusClaSkipConditionSql());

			if (row.getEnvId() != null) {
				st.setInt(8, row.getEnvId().intValue());
			} else {
				st.setNull(8, Types.INTEGER);
			}

			if (row.getProId() != null) {
				st.setInt(9, row.getProId().intValue());
			} else {
				st.setNull(9, Types.INTEGER);
			}

			if (row.getProVerId() != null) {
				st.setInt(10, row.getProVerId().intValue());
			} else {
				st.setNull(10, Types.INTEGER);
			}

			if (row.getProEleId() != null) {
				st.setInt(11, row.getProEleId().intValue());
			} else {
				st.setNull(11, Types.INTEGER);
			}

			if (row.getEvtId() != null) {
				st.setInt(12, row.getEvtId().intValue());
			} else {
				st.setNull(12, Types.INTEGER);
			}

			if (row.getBusClaId() != null) {
				st.setInt(13, row.getBusClaId().intValue());
			} else {
				st.setNull(13, Types.INTEGER);
			}

			st.execute();
			
			// The affected-row count is not read, so the U entry is logged whether or not the
			// update matched a row.
			insertLog(con,row,user,"U");
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Sync type 4: runs SQL_UPDATE_CMP as a query over all eleven data and key values of the
	 * object, including its status. Any returned row counts as proof that the stored row is
	 * already identical. Only an empty result leads to updateRow, which also writes the log. An
	 * identical row causes no write and no log entry.
	 */
	private void updateIfChanged(DBConnection con, ProEleEvtBusClassVo vo,String user)
			throws DAOException {
		PreparedStatement st = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con),
					SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null) {
				st.setInt(1, vo.getEnvId().intValue());
			} else {
				st.setNull(1, Types.INTEGER);
			}

			if (vo.getProId() != null) {
				st.setInt(2, vo.getProId().intValue());
			} else {
				st.setNull(2, Types.INTEGER);
			}

			if (vo.getEvtId() != null) {
				st.setInt(3, vo.getEvtId().intValue());
			} else {
				st.setNull(3, Types.INTEGER);
			}

			if (vo.getBusClaId() != null) {
				st.setInt(4, vo.getBusClaId().intValue());
			} else {
				st.setNull(4, Types.INTEGER);
			}

			if (vo.getProEleEvtBusClaExeOrder() != null) {
				st.setInt(5, vo.getProEleEvtBusClaExeOrder().intValue());
			} else {
				st.setNull(5, Types.INTEGER);
			}

			// Unlike insertRow and updateRow, this compares the status as the object currently
			// holds it, without forcing it to 0.
			if (vo.getRegStatus() != null) {
				st.setInt(6, vo.getRegStatus().intValue());
			} else {
				st.setNull(6, Types.INTEGER);
			}

			if (vo.getProVerId() != null) {
				st.setInt(7, vo.getProVerId().intValue());
			} else {
				st.setNull(7, Types.INTEGER);
			}

			if (vo.getProEleId() != null) {
				st.setInt(8, vo.getProEleId().intValue());
			} else {
				st.setNull(8, Types.INTEGER);
			}

			if (vo.getBusClaParBndId() != null) {
				st.setInt(9, vo.getBusClaParBndId().intValue());
			} else {
				st.setNull(9, Types.INTEGER);
			}

			st.setString(10, vo.getProEleEvtBusClaSkipCondition());

			st.setString(11, vo.getProEleEvtBusClaSkipConditionSql());

			ResultSet rs = st.executeQuery();

			// no identical row found: the stored row differs and must be updated
			if (!rs.next()) {				
				updateRow(con, vo,user);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Physical delete: binds the six key ids in the same order as the key part of SQL_UPDATE, then
	 * logs D with the object's field values as they were passed in.
	 */
	private void deleteRow(DBConnection con, ProEleEvtBusClassVo row,String user)
			throws DAOException {
		PreparedStatement st = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con),
					SQL_DELETE, true);

			if (row.getEnvId() != null) {
				st.setInt(1, row.getEnvId().intValue());
			} else {
				st.setNull(1, Types.INTEGER);
			}

			if (row.getProId() != null) {
				st.setInt(2, row.getProId().intValue());
			} else {
				st.setNull(2, Types.INTEGER);
			}

			if (row.getProVerId() != null) {
				st.setInt(3, row.getProVerId().intValue());
			} else {
				st.setNull(3, Types.INTEGER);
			}

			if (row.getProEleId() != null) {
				st.setInt(4, row.getProEleId().intValue());
			} else {
				st.setNull(4, Types.INTEGER);
			}

			if (row.getEvtId() != null) {
				st.setInt(5, row.getEvtId().intValue());
			} else {
				st.setNull(5, Types.INTEGER);
			}

			if (row.getBusClaId() != null) {
				st.setInt(6, row.getBusClaId().intValue());
			} else {
				st.setNull(6, Types.INTEGER);
			}

			st.execute();
			
			insertLog(con,row,user,"D");
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Logical delete: runs the update text with the acting user, status 1 and the current time,
	 * while the other set columns take the object's values. Unlike updateRow, it leaves the value
	 * object's own user, status and date fields unchanged.
	 */
	private void deleteLogically(DBConnection con, ProEleEvtBusClassVo row,String user) throws DAOException {
		PreparedStatement st = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con),
					SQL_DELETE_LOGICAL, true);

			if (row.getBusClaParBndId() != null) {
				st.setInt(1, row.getBusClaParBndId().intValue());
			} else {
				st.setNull(1, Types.INTEGER);
			}

			if (row.getProEleEvtBusClaExeOrder() != null) {
				st.setInt(2, row.getProEleEvtBusClaExeOrder().intValue());
			} else {
				st.setNull(2, Types.INTEGER);
			}
			
			st.setString(3, user);
			
			// Status 1 marks the row as logically deleted. saveRow treats a stored status of 1 as
			// a reason to update, and that update resets it to 0.
			st.setInt(4, 1);
			
			st.setTimestamp(5, new java.sql.Timestamp(new java.util.Date().getTime()));
			
			if (row.getEnvId() != null) {
				st.setInt(8, row.getEnvId().intValue());
			} else {
				st.setNull(8, Types.INTEGER);
			}

			if (row.getProId() != null) {
				st.setInt(9, row.getProId().intValue());
			} else {
				st.setNull(9, Types.INTEGER);
			}

			if (row.getProVerId() != null) {
				st.setInt(10, row.getProVerId().intValue());
			} else {
				st.setNull(10, Types.INTEGER);
			}

			if (row.getProEleId() != null) {
				st.setInt(11, row.getProEleId().intValue());
			} else {
				st.setNull(11, Types.INTEGER);
			}

			if (row.getEvtId() != null) {
				st.setInt(12, row.getEvtId().intValue());
			} else {
				st.setNull(12, Types.INTEGER);
			}

			if (row.getBusClaId() != null) {
				st.setInt(13, row.getBusClaId().intValue());
			} else {
				st.setNull(13, Types.INTEGER);
			}

			// Positions 6 and 7 are bound after the keys. JDBC accepts parameters in any order, so
			// only the position numbers have to match the text.
			st.setString(6, row.getProEleEvtBusClaSkipCondition());

			st.setString(7, row.getProEleEvtBusClaSkipConditionSql());

			st.execute();
			
			// Logged with the same D code as a physical delete, so the log entry alone does not
			// tell the two kinds of delete apart.
			insertLog(con,row,user,"D");
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks up a row by its six key ids, bound in the order env, process, version, element, event,
	 * business class. It returns null when nothing matches. If several rows match, only the first
	 * one returned is used.
	 */
	public ProEleEvtBusClassVo getProEleEvtBusClassVo(DBConnection con,Integer enviromentId, Integer processId, Integer versionId,
			Integer elementId, Integer eventId, Integer businessClassId) throws DAOException {
		ProEleEvtBusClassVo row = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = StatementFactory.getStatement(getDBConnection(con),
					SQL_FINDBYPRIMARYKEY, true);

			if (enviromentId != null) {
				st.setInt(1, enviromentId.intValue());
			} else {
				st.setNull(1, Types.INTEGER);
			}

			if (processId != null) {
				st.setInt(2, processId.intValue());
			} else {
				st.setNull(2, Types.INTEGER);
			}

			if (versionId != null) {
				st.setInt(3, versionId.intValue());
			} else {
				st.setNull(3, Types.INTEGER);
			}

			if (elementId != null) {
				st.setInt(4, elementId.intValue());
			} else {
				st.setNull(4, Types.INTEGER);
			}

			if (eventId != null) {
				st.setInt(5, eventId.intValue());
			} else {
				st.setNull(5, Types.INTEGER);
			}

			if (businessClassId != null) {
				st.setInt(6, businessClassId.intValue());
			} else {
				st.setNull(6, Types.INTEGER);
			}

			rs = st.executeQuery();

			if (rs.next()) {
				row = createProEleEvtBusClassVo(con, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(st));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return row;
	}

	/**
	 * Builds a new value object from the current result-set row. Each numeric column is first read
	 * with getString to detect SQL NULL, because getInt returns 0 for NULL. A NULL column
	 * therefore leaves the field unset rather than 0.
	 */
	protected ProEleEvtBusClassVo createProEleEvtBusClassVo(DBConnection con,
			ResultSet rs) throws DAOException, SQLException {
		ProEleEvtBusClassVo row = new ProEleEvtBusClassVo();

		if (rs.getString("ENV_ID") != null) {
			row.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		if (rs.getString("PRO_ID") != null) {
			row.setProId(new Integer(rs.getInt("PRO_ID")));
		}

		if (rs.getString("EVT_ID") != null) {
			row.setEvtId(new Integer(rs.getInt("EVT_ID")));
		}

		if (rs.getString("BUS_CLA_ID") != null) {
			row.setBusClaId(new Integer(rs.getInt("BUS_CLA_ID")));
		}

		if (rs.getString("PRO_ELE_EVT_BUS_CLA_EXE_ORDER") != null) {
			row.setProEleEvtBusClaExeOrder(new Integer(rs
					.getInt("PRO_ELE_EVT_BUS_CLA_EXE_ORDER")));
		}

		// String and timestamp getters already return null for SQL NULL, so these columns are
		// copied directly.
		row.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null) {
			row.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}

		row.setRegDate(rs.getTimestamp("REG_DATE"));

		if (rs.getString("PRO_VER_ID") != null) {
			row.setProVerId(new Integer(rs.getInt("PRO_VER_ID")));
		}

		if (rs.getString("PRO_ELE_ID") != null) {
			row.setProEleId(new Integer(rs.getInt("PRO_ELE_ID")));
		}

		if (rs.getString("BUS_CLA_PAR_BND_ID") != null) {
			row.setBusClaParBndId(new Integer(rs.getInt("BUS_CLA_PAR_BND_ID")));
		}

		// The skip-condition columns use the shortened names PRO_ELE_EVT_BC_SKIP_COND and
		// PRO_ELE_EVT_BC_SKIP_COND_SQL.
		row.setProEleEvtBusClaSkipCondition(rs
				.getString("PRO_ELE_EVT_BC_SKIP_COND"));

		row.setProEleEvtBusClaSkipConditionSql(rs
				.getString("PRO_ELE_EVT_BC_SKIP_COND_SQL"));

		return row;
	}

	/**
	 * Uses the same column mapping as the method above but fills an object the caller supplies.
	 * Integer fields are set only when their column is not NULL, so a NULL column leaves whatever
	 * value the object already held, possibly from an earlier row. The user, date and condition
	 * fields are always overwritten.
	 */
	protected void createProEleEvtBusClassVo(ResultSet rs, ProEleEvtBusClassVo row) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			row.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		if (rs.getString("PRO_ID") != null) {
			row.setProId(new Integer(rs.getInt("PRO_ID")));
		}

		if (rs.getString("EVT_ID") != null) {
			row.setEvtId(new Integer(rs.getInt("EVT_ID")));
		}

		if (rs.getString("BUS_CLA_ID") != null) {
			row.setBusClaId(new Integer(rs.getInt("BUS_CLA_ID")));
		}

		if (rs.getString("PRO_ELE_EVT_BUS_CLA_EXE_ORDER") != null) {
			row.setProEleEvtBusClaExeOrder(new Integer(rs
					.getInt("PRO_ELE_EVT_BUS_CLA_EXE_ORDER")));
		}

		row.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null) {
			row.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}

		row.setRegDate(rs.getTimestamp("REG_DATE"));

		if (rs.getString("PRO_VER_ID") != null) {
			row.setProVerId(new Integer(rs.getInt("PRO_VER_ID")));
		}

		if (rs.getString("PRO_ELE_ID") != null) {
			row.setProEleId(new Integer(rs.getInt("PRO_ELE_ID")));
		}

		if (rs.getString("BUS_CLA_PAR_BND_ID") != null) {
			row.setBusClaParBndId(new Integer(rs.getInt("BUS_CLA_PAR_BND_ID")));
		}

		row.setProEleEvtBusClaSkipCondition(rs
				.getString("PRO_ELE_EVT_BC_SKIP_COND"));

		row.setProEleEvtBusClaSkipConditionSql(rs
				.getString("PRO_ELE_EVT_BC_SKIP_COND_SQL"));
		
	}

}
