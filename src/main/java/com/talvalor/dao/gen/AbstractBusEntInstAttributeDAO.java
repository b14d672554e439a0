/*
 * Keeps one attribute-value row in step with the database, driven by a sync code that the caller
 * sets on the value object. synchronizeDB routes codes 1 to 6 to insert, upsert, update,
 * compare-then-update, physical delete or logical delete. The writing methods prepare one of the
 * SQL texts read from a message bundle, bind parameters by position from the vo, execute, and then
 * ask insertLog to write an audit row tagged with an operation letter. Rows are addressed by four
 * keys: environment id, entity instance id, attribute id and attribute row id. The protected
 * overloads that take a PreparedStatement only bind values, so preparing, executing and closing
 * stay with their caller.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Subclasses inherit the sync dispatcher, the single-row lookup and the row-to-vo mappers. Every
 * database call goes through getDBConnection(dbConnection) from ConnectionDAO.
 */
public abstract class AbstractBusEntInstAttributeDAO
		extends
			com.st.db.dataAccess.ConnectionDAO {

	/**
	 * All SQL text is loaded from this bundle rather than written in code, so the parameter
	 * positions bound below must match the placeholder order in the bundle entries exactly.
	 */
	private static I18N messages = new I18N(
			"com.talvalor.dao.gen.BusEntInstAttributeDAO");

	/**
	 * Insert text that createRecord fills with 42 parameters: the keys and values in the order
	 * env, instance, row id, attribute id, followed by the 30 translation strings and the user,
	 * status and date columns.
	 */
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

	/**
	 * Lookup text taking four key parameters in the order env, instance, attribute id, row id.
	 * This order differs from the insert order, where the row id comes before the attribute id.
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = messages
			.getString("SQL_FINDBYPRIMARYKEY");

	/**
	 * Update text that takes 38 SET values followed by the four keys in the order env, instance,
	 * attribute id, row id, 42 placeholders in all.
	 */
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

	/**
	 * The field name says delete, but its text comes from the bundle key SQL_REMOVE. It binds the
	 * same four keys, in the same order as the lookup.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

	/**
	 * Reads the same bundle key as SQL_UPDATE, so it runs the same statement text. deleteLogically
	 * differs only in the values it binds, using status 1 and a user and date that are not copied
	 * into the vo.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages
			.getString("SQL_UPDATE");

	/**
	 * Run as a query with 40 parameters. Any row it returns means a stored row already holds
	 * exactly these values, so updateIfChanged can skip the write.
	 */
	protected static final String SQL_UPDATE_CMP = messages
			.getString("SQL_UPDATE_CMP");

	/**
	 * Audit insert with 43 parameters. The first 39 follow the insert order, then come the acting
	 * user, the status, the current time and a one-letter operation code.
	 */
	protected static final String SQL_CREATE_LOG = messages
			.getString("SQL_CREATE_LOG");

	public AbstractBusEntInstAttributeDAO() {
	}

	/**
	 * Dispatches on the vo's sync code: 1 insert, 2 upsert, 3 update, 4 update only when changed,
	 * 5 physical delete, 6 logical delete. Any other code, including 0, writes nothing but still
	 * reaches the reset.
	 */
	public void synchronizeDB(DBConnection dbConnection, BusEntInstAttributeVo vo, String user)
			throws DAOException{
		if (vo.getEntitySyncType() == 1) {
			createRecord(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			upsertRecord(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			updateRecord(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(dbConnection, vo, user);
		}
		// The delete codes are tested in a separate if chain. Each branch matches a single code,
		// so at most one operation runs per call.
		if (vo.getEntitySyncType() == 5) {
			deleteRecord(dbConnection, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			deleteLogically(dbConnection, vo, user);
		}
		// Resetting to 0 makes a second call with the same vo a no-op. If any operation throws,
		// the DAOException propagates before this line, so the vo keeps its code and the caller
		// can retry.
		vo.setEntitySyncType(0);
	}

	/**
	 * Inserts a new row from the vo and writes an "I" log entry. As side effects it overwrites the
	 * vo's row id, registration user, status and date, so afterwards the caller holds exactly what
	 * was stored.
	 */
	private void createRecord(DBConnection dbConnection, BusEntInstAttributeVo vo, String user)
			throws DAOException {

		// Starts as null so that the finally block can refer to it; the statement is assigned
		// inside the try.
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection),
					SQL_CREATE, true);

			// Each nullable Integer is bound with setNull of the matching SQL type when absent,
			// because intValue() on null would throw a NullPointerException.
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntInstId() != null) {
				stmt.setInt(2, vo.getBusEntInstId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			// Any row id the caller supplied is replaced by a freshly generated one before
			// binding. An upsert that finds no row therefore stores the record under a new row id,
			// not the one it looked up.
			vo.setAttRowId(ObjectIDGenerator
					.getObjectId("BusEntInstAttributeVo"));

			// Takes the null branch only if the generator itself returns null; otherwise position
			// 3 carries the new id.
			if (vo.getAttRowId() != null) {
				stmt.setInt(3, vo.getAttRowId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(4, vo.getAttId().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			if (vo.getAttIndexId() != null) {
				stmt.setInt(5, vo.getAttIndexId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			if (vo.getEntInstAttNumValue() != null) {
				stmt.setDouble(6, vo.getEntInstAttNumValue().doubleValue());
			} else {
				stmt.setNull(6, java.sql.Types.DOUBLE);
			}

			// String columns pass the vo's value straight through, with no null check before the
			// call.
			stmt.setString(7, vo.getEntInstAttStrValue());

			if (vo.getEntInstAttDteValue() != null) {
				// The vo's java.util.Date is converted through its millisecond value, because
				// setTimestamp takes a java.sql.Timestamp.
				stmt.setTimestamp(8,
						new Timestamp(vo.getEntInstAttDteValue().getTime()));
			} else {
				stmt.setNull(8, java.sql.Types.DATE);
			}

			if (vo.getEntInstAttDocId() != null) {
				stmt.setInt(9, vo.getEntInstAttDocId().intValue());
			} else {
				stmt.setNull(9, java.sql.Types.INTEGER);
			}

			stmt.setString(10, vo.getEntInstAttTran1());

			stmt.setString(11, vo.getEntInstAttTran2());

			stmt.setString(12, vo.getEntInstAttTran3());

			stmt.setString(13, vo.getEntInstAttTran4());

			stmt.setString(14, vo.getEntInstAttTran5());

			stmt.setString(15, vo.getEntInstAttTran6());

			stmt.setString(16, vo.getEntInstAttTran7());

			stmt.setString(17, vo.getEntInstAttTran8());

			stmt.setString(18, vo.getEntInstAttTran9());

			stmt.setString(19, vo.getEntInstAttTran10());

			stmt.setString(20, vo.getEntInstAttTran11());

			stmt.setString(21, vo.getEntInstAttTran12());

			stmt.setString(22, vo.getEntInstAttTran13());

			stmt.setString(23, vo.getEntInstAttTran14());

			stmt.setString(24, vo.getEntInstAttTran15());

			stmt.setString(25, vo.getEntInstAttTran16());

			stmt.setString(26, vo.getEntInstAttTran17());

			stmt.setString(27, vo.getEntInstAttTran18());

			stmt.setString(28, vo.getEntInstAttTran19());

			stmt.setString(29, vo.getEntInstAttTran20());

			stmt.setString(30, vo.getEntInstAttTran21());

			stmt.setString(31, vo.getEntInstAttTran22());

			stmt.setString(32, vo.getEntInstAttTran23());

			stmt.setString(33, vo.getEntInstAttTran24());

			stmt.setString(34, vo.getEntInstAttTran25());

			stmt.setString(35, vo.getEntInstAttTran26());

			stmt.setString(36, vo.getEntInstAttTran27());

			stmt.setString(37, vo.getEntInstAttTran28());

			stmt.setString(38, vo.getEntInstAttTran29());

			stmt.setString(39, vo.getEntInstAttTran30());

			// The audit fields are written into the vo first and then read back for binding, so
			// the stored values and the vo cannot differ.
			vo.setRegUser(user);
			stmt.setString(40, vo.getRegUser());

			// Status 0 marks an active row; upsertRecord treats status 1 as logically deleted.
			vo.setRegStatus(new Integer(0));
			stmt.setInt(41, vo.getRegStatus().intValue());

			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(42,
					new Timestamp(vo.getRegDate().getTime()));

			stmt.execute();

			// Logging happens only after execute returns. A failed insert throws before this line
			// and leaves no audit entry.
			insertLog(dbConnection, vo, user, "I");

		} catch (SQLException sqle) {
			// Wraps the SQLException together with the statement's text so the failing SQL and its
			// bound values can be traced.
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
	 * Looks up the stored row by the vo's four keys and then either inserts or updates. An
	 * identical active row is left alone, and no log entry is written for it.
	 */
	private void upsertRecord(DBConnection dbConnection, BusEntInstAttributeVo vo, String user)
			throws DAOException {

		// The lookup uses the vo's current row id. A vo whose row id is null binds NULL at that
		// position.
		BusEntInstAttributeVo aux = getBusEntInstAttributeVo(dbConnection,vo.getEnvId(),vo.getBusEntInstId(),vo.getAttId(),vo.getAttRowId());
		if (aux == null) {
			// No stored row was found, so createRecord runs. It generates a new row id, so the
			// vo's key changes after this call.
			createRecord(dbConnection, vo, user);
		} else {
			// status 1 marks a logically deleted row
			if (!aux.isSame(vo) || aux.getRegStatus().intValue()==1) {
				// Example: the stored row has the same values as the vo but status 1. isSame is
				// true, yet the status check forces this update, which sets status back to 0 and
				// so revives the row.
				updateRecord(dbConnection, vo, user);
			}
		}
	}

	/**
	 * Writes one audit row describing the vo after an operation. The letter is "I" for insert, "U"
	 * for update and "D" for both kinds of delete. It returns without touching the database when
	 * Parameters.mustLog() is false.
	 */
	protected void insertLog(DBConnection dbConnection, BusEntInstAttributeVo vo, String user,
			String operation) throws DAOException {

		if (!Parameters.mustLog()) {
			return;
		}

		PreparedStatement stmt = null;
		try {
			// Prepares its own statement on the same connection the caller used, so the audit
			// insert is issued on that connection right after the data change.
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection),
					SQL_CREATE_LOG, true);

			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntInstId() != null) {
				stmt.setInt(2, vo.getBusEntInstId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getAttRowId() != null) {
				stmt.setInt(3, vo.getAttRowId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(4, vo.getAttId().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			if (vo.getAttIndexId() != null) {
				stmt.setInt(5, vo.getAttIndexId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			if (vo.getEntInstAttNumValue() != null) {
				stmt.setDouble(6, vo.getEntInstAttNumValue().doubleValue());
			} else {
				stmt.setNull(6, java.sql.Types.DOUBLE);
			}

			stmt.setString(7, vo.getEntInstAttStrValue());

			if (vo.getEntInstAttDteValue() != null) {
				stmt.setTimestamp(8,
						new Timestamp(vo.getEntInstAttDteValue().getTime()));
			} else {
				stmt.setNull(8, java.sql.Types.DATE);
			}

			if (vo.getEntInstAttDocId() != null) {
				stmt.setInt(9, vo.getEntInstAttDocId().intValue());
			} else {
				stmt.setNull(9, java.sql.Types.INTEGER);
			}

			stmt.setString(10, vo.getEntInstAttTran1());

			stmt.setString(11, vo.getEntInstAttTran2());

			stmt.setString(12, vo.getEntInstAttTran3());

			stmt.setString(13, vo.getEntInstAttTran4());

			stmt.setString(14, vo.getEntInstAttTran5());

			stmt.setString(15, vo.getEntInstAttTran6());

			stmt.setString(16, vo.getEntInstAttTran7());

			stmt.setString(17, vo.getEntInstAttTran8());

			stmt.setString(18, vo.getEntInstAttTran9());

			stmt.setString(19, vo.getEntInstAttTran10());

			stmt.setString(20, vo.getEntInstAttTran11());

			stmt.setString(21, vo.getEntInstAttTran12());

			stmt.setString(22, vo.getEntInstAttTran13());

			stmt.setString(23, vo.getEntInstAttTran14());

			stmt.setString(24, vo.getEntInstAttTran15());

			stmt.setString(25, vo.getEntInstAttTran16());

			stmt.setString(26, vo.getEntInstAttTran17());

			stmt.setString(27, vo.getEntInstAttTran18());

			stmt.setString(28, vo.getEntInstAttTran19());

			stmt.setString(29, vo.getEntInstAttTran20());

			stmt.setString(30, vo.getEntInstAttTran21());

			stmt.setString(31, vo.getEntInstAttTran22());

			stmt.setString(32, vo.getEntInstAttTran23());

			stmt.setString(33, vo.getEntInstAttTran24());

			stmt.setString(34, vo.getEntInstAttTran25());

			stmt.setString(35, vo.getEntInstAttTran26());

			stmt.setString(36, vo.getEntInstAttTran27());

			stmt.setString(37, vo.getEntInstAttTran28());

			stmt.setString(38, vo.getEntInstAttTran29());

			stmt.setString(39, vo.getEntInstAttTran30());

			// Binds the user argument rather than vo.getRegUser(). After deleteLogically this
			// matters, because that method does not write the user into the vo.
			stmt.setString(40, user);

			// Logs the status held in the vo, falling back to 0 when it is null. deleteLogically
			// binds 1 to the row but leaves the vo's status as it was, so its log row carries the
			// earlier value.
			if (vo.getRegStatus() != null) {
				stmt.setInt(41, vo.getRegStatus().intValue());
			} else {
				stmt.setInt(41, 0);
			}

			// The log time is taken separately from the vo's registration date, so it can be later
			// by the milliseconds the data statement took.
			stmt.setTimestamp(42,
					new Timestamp(new java.util.Date().getTime()));

			// Position 43 is the last parameter and exists only in the log statement.
			stmt.setString(43, operation);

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
	 * Overwrites every non-key column of the row matched by the four keys, sets status 0 and
	 * stamps the user and the time into both the row and the vo, then writes a "U" log entry.
	 */
	private void updateRecord(DBConnection dbConnection, BusEntInstAttributeVo vo, String user)
			throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection),
					SQL_UPDATE, true);

			// The SET values start here at position 1: index, number, string, date and document,
			// then translations 1 to 30 at positions 6 to 35.
			if (vo.getAttIndexId() != null) {
				stmt.setInt(1, vo.getAttIndexId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getEntInstAttNumValue() != null) {
				stmt.setDouble(2, vo.getEntInstAttNumValue().doubleValue());
			} else {
				stmt.setNull(2, java.sql.Types.DOUBLE);
			}

			stmt.setString(3, vo.getEntInstAttStrValue());

			if (vo.getEntInstAttDteValue() != null) {
				stmt.setTimestamp(4,
						new Timestamp(vo.getEntInstAttDteValue().getTime()));
			} else {
				stmt.setNull(4, java.sql.Types.DATE);
			}

			if (vo.getEntInstAttDocId() != null) {
				stmt.setInt(5, vo.getEntInstAttDocId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			stmt.setString(6, vo.getEntInstAttTran1());

			stmt.setString(7, vo.getEntInstAttTran2());

			stmt.setString(8, vo.getEntInstAttTran3());

			stmt.setString(9, vo.getEntInstAttTran4());

			stmt.setString(10, vo.getEntInstAttTran5());

			stmt.setString(11, vo.getEntInstAttTran6());

			stmt.setString(12, vo.getEntInstAttTran7());

			stmt.setString(13, vo.getEntInstAttTran8());

			stmt.setString(14, vo.getEntInstAttTran9());

			stmt.setString(15, vo.getEntInstAttTran10());

			stmt.setString(16, vo.getEntInstAttTran11());

			stmt.setString(17, vo.getEntInstAttTran12());

			stmt.setString(18, vo.getEntInstAttTran13());

			stmt.setString(19, vo.getEntInstAttTran14());

			stmt.setString(20, vo.getEntInstAttTran15());

			stmt.setString(21, vo.getEntInstAttTran16());

			stmt.setString(22, vo.getEntInstAttTran17());

			stmt.setString(23, vo.getEntInstAttTran18());

			stmt.setString(24, vo.getEntInstAttTran19());

			stmt.setString(25, vo.getEntInstAttTran20());

			stmt.setString(26, vo.getEntInstAttTran21());

			stmt.setString(27, vo.getEntInstAttTran22());

			stmt.setString(28, vo.getEntInstAttTran23());

			stmt.setString(29, vo.getEntInstAttTran24());

			stmt.setString(30, vo.getEntInstAttTran25());

			stmt.setString(31, vo.getEntInstAttTran26());

			stmt.setString(32, vo.getEntInstAttTran27());

			stmt.setString(33, vo.getEntInstAttTran28());

			stmt.setString(34, vo.getEntInstAttTran29());

			stmt.setString(35, vo.getEntInstAttTran30());

			vo.setRegUser(user);
			stmt.setString(36, vo.getRegUser());

			vo.setRegStatus(new Integer(0));
			stmt.setInt(37, vo.getRegStatus().intValue());

			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(38,
					new Timestamp(vo.getRegDate().getTime()));

			// The keys come last, at positions 39 to 42, in the order env, instance, attribute id,
			// row id. This order differs from the insert order, where the row id precedes the
			// attribute id.
			if (vo.getEnvId() != null) {
				stmt.setInt(39, vo.getEnvId().intValue());
			} else {
				stmt.setNull(39, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntInstId() != null) {
				stmt.setInt(40, vo.getBusEntInstId().intValue());
			} else {
				stmt.setNull(40, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(41, vo.getAttId().intValue());
			} else {
				stmt.setNull(41, java.sql.Types.INTEGER);
			}

			if (vo.getAttRowId() != null) {
				stmt.setInt(42, vo.getAttRowId().intValue());
			} else {
				stmt.setNull(42, java.sql.Types.INTEGER);
			}

			// The affected-row count is not read, so the "U" log entry below is written whether or
			// not a row matched the keys.
			stmt.execute();

			insertLog(dbConnection, vo, user, "U");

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
	 * Runs a comparison query built from every column value and falls back to updateRecord only
	 * when no stored row matches. Nothing is written and nothing is logged for an unchanged row.
	 */
	private void updateIfChanged(DBConnection dbConnection, BusEntInstAttributeVo vo, String user)
			throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection),
					SQL_UPDATE_CMP, true);

			// Parameters 1 to 39 follow the insert order, with keys and values together, because
			// the comparison matches on all of them.
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntInstId() != null) {
				stmt.setInt(2, vo.getBusEntInstId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getAttRowId() != null) {
				stmt.setInt(3, vo.getAttRowId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(4, vo.getAttId().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			if (vo.getAttIndexId() != null) {
				stmt.setInt(5, vo.getAttIndexId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			if (vo.getEntInstAttNumValue() != null) {
				stmt.setDouble(6, vo.getEntInstAttNumValue().doubleValue());
			} else {
				stmt.setNull(6, java.sql.Types.DOUBLE);
			}

			stmt.setString(7, vo.getEntInstAttStrValue());

			if (vo.getEntInstAttDteValue() != null) {
				stmt.setTimestamp(8,
						new Timestamp(vo.getEntInstAttDteValue().getTime()));
			} else {
				stmt.setNull(8, java.sql.Types.DATE);
			}

			if (vo.getEntInstAttDocId() != null) {
				stmt.setInt(9, vo.getEntInstAttDocId().intValue());
			} else {
				stmt.setNull(9, java.sql.Types.INTEGER);
			}

			stmt.setString(10, vo.getEntInstAttTran1());

			stmt.setString(11, vo.getEntInstAttTran2());

			stmt.setString(12, vo.getEntInstAttTran3());

			stmt.setString(13, vo.getEntInstAttTran4());

			stmt.setString(14, vo.getEntInstAttTran5());

			stmt.setString(15, vo.getEntInstAttTran6());

			stmt.setString(16, vo.getEntInstAttTran7());

			stmt.setString(17, vo.getEntInstAttTran8());

			stmt.setString(18, vo.getEntInstAttTran9());

			stmt.setString(19, vo.getEntInstAttTran10());

			stmt.setString(20, vo.getEntInstAttTran11());

			stmt.setString(21, vo.getEntInstAttTran12());

			stmt.setString(22, vo.getEntInstAttTran13());

			stmt.setString(23, vo.getEntInstAttTran14());

			stmt.setString(24, vo.getEntInstAttTran15());

			stmt.setString(25, vo.getEntInstAttTran16());

			stmt.setString(26, vo.getEntInstAttTran17());

			stmt.setString(27, vo.getEntInstAttTran18());

			stmt.setString(28, vo.getEntInstAttTran19());

			stmt.setString(29, vo.getEntInstAttTran20());

			stmt.setString(30, vo.getEntInstAttTran21());

			stmt.setString(31, vo.getEntInstAttTran22());

			stmt.setString(32, vo.getEntInstAttTran23());

			stmt.setString(33, vo.getEntInstAttTran24());

			stmt.setString(34, vo.getEntInstAttTran25());

			stmt.setString(35, vo.getEntInstAttTran26());

			stmt.setString(36, vo.getEntInstAttTran27());

			stmt.setString(37, vo.getEntInstAttTran28());

			stmt.setString(38, vo.getEntInstAttTran29());

			stmt.setString(39, vo.getEntInstAttTran30());

			// Unlike insertLog, a null status is bound as SQL NULL here rather than as 0.
			if (vo.getRegStatus() != null) {
				stmt.setInt(40, vo.getRegStatus().intValue());
			} else {
				stmt.setNull(40, java.sql.Types.INTEGER);
			}

			// a matching row means nothing changed
			rs = stmt.executeQuery();
			// An empty result means at least one compared value differs, or no row exists under
			// these keys. In either case updateRecord runs and logs "U".
			if (!rs.next()) {
				updateRecord(dbConnection, vo, user);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				// Closing the statement also closes the result set opened on it, as JDBC requires
				// of Statement.close.
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

	}

	/**
	 * Physically removes the row matched by the four keys and logs "D" with the vo's values as
	 * they stood before the call.
	 */
	private void deleteRecord(DBConnection dbConnection, BusEntInstAttributeVo vo, String user)
			throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection),
					SQL_DELETE, true);

			// Binds the keys in the lookup order: env, instance, attribute id, row id.
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntInstId() != null) {
				stmt.setInt(2, vo.getBusEntInstId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(3, vo.getAttId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (vo.getAttRowId() != null) {
				stmt.setInt(4, vo.getAttRowId().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			stmt.execute();

			insertLog(dbConnection, vo, user, "D");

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
	 * Runs the update text with status 1, which marks the row as logically deleted while keeping
	 * it in the table, and then logs "D". The user and time are bound directly and are not copied
	 * into the vo.
	 */
	private void deleteLogically(DBConnection dbConnection, BusEntInstAttributeVo vo,
			String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection),
					SQL_DELETE_LOGICAL, true);

			// The value columns are rewritten from the vo in the same positions updateRecord uses,
			// so the vo's current values go into the deleted row as well.
			if (vo.getAttIndexId() != null) {
				stmt.setInt(1, vo.getAttIndexId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getEntInstAttNumValue() != null) {
				stmt.setDouble(2, vo.getEntInstAttNumValue().doubleValue());
			} else {
				stmt.setNull(2, java.sql.Types.DOUBLE);
			}

			stmt.setString(3, vo.getEntInstAttStrValue());

			if (vo.getEntInstAttDteValue() != null) {
				stmt.setTimestamp(4,
						new Timestamp(vo.getEntInstAttDteValue().getTime()));
			} else {
				stmt.setNull(4, java.sql.Types.DATE);
			}

			if (vo.getEntInstAttDocId() != null) {
				stmt.setInt(5, vo.getEntInstAttDocId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			stmt.setString(6, vo.getEntInstAttTran1());

			stmt.setString(7, vo.getEntInstAttTran2());

			stmt.setString(8, vo.getEntInstAttTran3());

			stmt.setString(9, vo.getEntInstAttTran4());

			stmt.setString(10, vo.getEntInstAttTran5());

			stmt.setString(11, vo.getEntInstAttTran6());

			stmt.setString(12, vo.getEntInstAttTran7());

			stmt.setString(13, vo.getEntInstAttTran8());

			stmt.setString(14, vo.getEntInstAttTran9());

			stmt.setString(15, vo.getEntInstAttTran10());

			stmt.setString(16, vo.getEntInstAttTran11());

			stmt.setString(17, vo.getEntInstAttTran12());

			stmt.setString(18, vo.getEntInstAttTran13());

			stmt.setString(19, vo.getEntInstAttTran14());

			stmt.setString(20, vo.getEntInstAttTran15());

			stmt.setString(21, vo.getEntInstAttTran16());

			stmt.setString(22, vo.getEntInstAttTran17());

			stmt.setString(23, vo.getEntInstAttTran18());

			stmt.setString(24, vo.getEntInstAttTran19());

			stmt.setString(25, vo.getEntInstAttTran20());

			stmt.setString(26, vo.getEntInstAttTran21());

			stmt.setString(27, vo.getEntInstAttTran22());

			stmt.setString(28, vo.getEntInstAttTran23());

			stmt.setString(29, vo.getEntInstAttTran24());

			stmt.setString(30, vo.getEntInstAttTran25());

			stmt.setString(31, vo.getEntInstAttTran26());

			stmt.setString(32, vo.getEntInstAttTran27());

			stmt.setString(33, vo.getEntInstAttTran28());

			stmt.setString(34, vo.getEntInstAttTran29());

			stmt.setString(35, vo.getEntInstAttTran30());

			stmt.setString(36, user);

			// Status 1 is the value upsertRecord checks to decide that a stored row must be
			// revived.
			stmt.setInt(37, 1);

			stmt.setTimestamp(38,
					new Timestamp(new java.util.Date().getTime()));

			if (vo.getEnvId() != null) {
				stmt.setInt(39, vo.getEnvId().intValue());
			} else {
				stmt.setNull(39, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntInstId() != null) {
				stmt.setInt(40, vo.getBusEntInstId().intValue());
			} else {
				stmt.setNull(40, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(41, vo.getAttId().intValue());
			} else {
				stmt.setNull(41, java.sql.Types.INTEGER);
			}

			if (vo.getAttRowId() != null) {
				stmt.setInt(42, vo.getAttRowId().intValue());
			} else {
				stmt.setNull(42, java.sql.Types.INTEGER);
			}

			stmt.execute();

			insertLog(dbConnection, vo, user, "D");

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
	 * Returns the row matching all four keys, mapped to a new vo, or null when there is none. If
	 * several rows match, only the first is read.
	 */
	public BusEntInstAttributeVo getBusEntInstAttributeVo(
			DBConnection dbConnection, Integer envId, Integer busEntInstId,
			Integer attId, Integer attRowId) throws DAOException{
		BusEntInstAttributeVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection),
					SQL_FINDBYPRIMARYKEY, true);

			// A null key is bound as SQL NULL. Under ordinary equality comparison in the bundle
			// text, such a key would match no row, and null would be returned.
			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (busEntInstId != null) {
				stmt.setInt(2, busEntInstId.intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (attId != null) {
				stmt.setInt(3, attId.intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (attRowId != null) {
				stmt.setInt(4, attRowId.intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			rs = stmt.executeQuery();
			if (rs.next()) {
				// The result set is read only while the statement is still open; the mapping
				// copies every column into the vo before the finally block closes it.
				vo = createBusEntInstAttributeVo(dbConnection,rs);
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

	/**
	 * Maps the current result-set row into a fresh vo. Each nullable numeric column is tested with
	 * getString first, because getInt and getDouble return 0 for SQL NULL and would otherwise turn
	 * a missing value into 0.
	 */
	protected BusEntInstAttributeVo createBusEntInstAttributeVo(DBConnection dbConnection,
			ResultSet rs) throws DAOException, SQLException {
		BusEntInstAttributeVo vo = new BusEntInstAttributeVo();

		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		if (rs.getString("BUS_ENT_INST_ID") != null) {
			vo.setBusEntInstId(new Integer(rs.getInt("BUS_ENT_INST_ID")));
		}

		// The row id is read from the column ATT_ROW_ID_AUTO. That name differs from the column
		// name pattern used for the other keys.
		if (rs.getString("ATT_ROW_ID_AUTO") != null) {
			vo.setAttRowId(new Integer(rs.getInt("ATT_ROW_ID_AUTO")));
		}

		if (rs.getString("ATT_ID") != null) {
			vo.setAttId(new Integer(rs.getInt("ATT_ID")));
		}

		if (rs.getString("ATT_INDEX_ID") != null) {
			vo.setAttIndexId(new Integer(rs.getInt("ATT_INDEX_ID")));
		}

		if (rs.getString("ENT_INST_ATT_NUM_VALUE") != null) {
			vo.setEntInstAttNumValue(new Double(
					rs.getDouble("ENT_INST_ATT_NUM_VALUE")));
		}

		vo.setEntInstAttStrValue(rs.getString("ENT_INST_ATT_STR_VALUE"));

		// getTimestamp returns null for SQL NULL, so no check is needed here. The Timestamp is
		// stored as the vo's Date.
		vo.setEntInstAttDteValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"));

		if (rs.getString("ENT_INST_ATT_DOC_ID") != null) {
			vo.setEntInstAttDocId(new Integer(rs.getInt("ENT_INST_ATT_DOC_ID")));
		}

		vo.setEntInstAttTran1(rs.getString("ENT_INST_ATT_TRAN_1"));
		vo.setEntInstAttTran2(rs.getString("ENT_INST_ATT_TRAN_2"));
		vo.setEntInstAttTran3(rs.getString("ENT_INST_ATT_TRAN_3"));
		vo.setEntInstAttTran4(rs.getString("ENT_INST_ATT_TRAN_4"));
		vo.setEntInstAttTran5(rs.getString("ENT_INST_ATT_TRAN_5"));
		vo.setEntInstAttTran6(rs.getString("ENT_INST_ATT_TRAN_6"));
		vo.setEntInstAttTran7(rs.getString("ENT_INST_ATT_TRAN_7"));
		vo.setEntInstAttTran8(rs.getString("ENT_INST_ATT_TRAN_8"));
		vo.setEntInstAttTran9(rs.getString("ENT_INST_ATT_TRAN_9"));
		vo.setEntInstAttTran10(rs.getString("ENT_INST_ATT_TRAN_10"));
		vo.setEntInstAttTran11(rs.getString("ENT_INST_ATT_TRAN_11"));
		vo.setEntInstAttTran12(rs.getString("ENT_INST_ATT_TRAN_12"));
		vo.setEntInstAttTran13(rs.getString("ENT_INST_ATT_TRAN_13"));
		vo.setEntInstAttTran14(rs.getString("ENT_INST_ATT_TRAN_14"));
		vo.setEntInstAttTran15(rs.getString("ENT_INST_ATT_TRAN_15"));
		vo.setEntInstAttTran16(rs.getString("ENT_INST_ATT_TRAN_16"));
		vo.setEntInstAttTran17(rs.getString("ENT_INST_ATT_TRAN_17"));
		vo.setEntInstAttTran18(rs.getString("ENT_INST_ATT_TRAN_18"));
		vo.setEntInstAttTran19(rs.getString("ENT_INST_ATT_TRAN_19"));
		vo.setEntInstAttTran20(rs.getString("ENT_INST_ATT_TRAN_20"));
		vo.setEntInstAttTran21(rs.getString("ENT_INST_ATT_TRAN_21"));
		vo.setEntInstAttTran22(rs.getString("ENT_INST_ATT_TRAN_22"));
		vo.setEntInstAttTran23(rs.getString("ENT_INST_ATT_TRAN_23"));
		vo.setEntInstAttTran24(rs.getString("ENT_INST_ATT_TRAN_24"));
		vo.setEntInstAttTran25(rs.getString("ENT_INST_ATT_TRAN_25"));
		vo.setEntInstAttTran26(rs.getString("ENT_INST_ATT_TRAN_26"));
		vo.setEntInstAttTran27(rs.getString("ENT_INST_ATT_TRAN_27"));
		vo.setEntInstAttTran28(rs.getString("ENT_INST_ATT_TRAN_28"));
		vo.setEntInstAttTran29(rs.getString("ENT_INST_ATT_TRAN_29"));
		vo.setEntInstAttTran30(rs.getString("ENT_INST_ATT_TRAN_30"));
		vo.setRegUser(rs.getString("REG_USER"));

		// Example: a NULL REG_STATUS leaves the vo's status null. Code such as upsertRecord's
		// intValue() call then cannot be used on that vo without a null check.
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}

		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;
	}

	/**
	 * Fills an existing vo from the current row instead of creating one. When a nullable numeric
	 * column is NULL, the vo keeps its previous value, while string and timestamp fields are
	 * overwritten with null.
	 */
	protected void createBusEntInstAttributeVo(ResultSet rs, BusEntInstAttributeVo vo)
			throws DAOException, SQLException {

		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		if (rs.getString("BUS_ENT_INST_ID") != null) {
			vo.setBusEntInstId(new Integer(rs.getInt("BUS_ENT_INST_ID")));
		}

		if (rs.getString("ATT_ROW_ID_AUTO") != null) {
			vo.setAttRowId(new Integer(rs.getInt("ATT_ROW_ID_AUTO")));
		}

		if (rs.getString("ATT_ID") != null) {
			vo.setAttId(new Integer(rs.getInt("ATT_ID")));
		}

		if (rs.getString("ATT_INDEX_ID") != null) {
			vo.setAttIndexId(new Integer(rs.getInt("ATT_INDEX_ID")));
		}

		if (rs.getString("ENT_INST_ATT_NUM_VALUE") != null) {
			vo.setEntInstAttNumValue(new Double(
					rs.getDouble("ENT_INST_ATT_NUM_VALUE")));
		}

		vo.setEntInstAttStrValue(rs.getString("ENT_INST_ATT_STR_VALUE"));

		vo.setEntInstAttDteValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"));

		if (rs.getString("ENT_INST_ATT_DOC_ID") != null) {
			vo.setEntInstAttDocId(new Integer(rs.getInt("ENT_INST_ATT_DOC_ID")));
		}

		vo.setEntInstAttTran1(rs.getString("ENT_INST_ATT_TRAN_1"));
		vo.setEntInstAttTran2(rs.getString("ENT_INST_ATT_TRAN_2"));
		vo.setEntInstAttTran3(rs.getString("ENT_INST_ATT_TRAN_3"));
		vo.setEntInstAttTran4(rs.getString("ENT_INST_ATT_TRAN_4"));
		vo.setEntInstAttTran5(rs.getString("ENT_INST_ATT_TRAN_5"));
		vo.setEntInstAttTran6(rs.getString("ENT_INST_ATT_TRAN_6"));
		vo.setEntInstAttTran7(rs.getString("ENT_INST_ATT_TRAN_7"));
		vo.setEntInstAttTran8(rs.getString("ENT_INST_ATT_TRAN_8"));
		vo.setEntInstAttTran9(rs.getString("ENT_INST_ATT_TRAN_9"));
		vo.setEntInstAttTran10(rs.getString("ENT_INST_ATT_TRAN_10"));
		vo.setEntInstAttTran11(rs.getString("ENT_INST_ATT_TRAN_11"));
		vo.setEntInstAttTran12(rs.getString("ENT_INST_ATT_TRAN_12"));
		vo.setEntInstAttTran13(rs.getString("ENT_INST_ATT_TRAN_13"));
		vo.setEntInstAttTran14(rs.getString("ENT_INST_ATT_TRAN_14"));
		vo.setEntInstAttTran15(rs.getString("ENT_INST_ATT_TRAN_15"));
		vo.setEntInstAttTran16(rs.getString("ENT_INST_ATT_TRAN_16"));
		vo.setEntInstAttTran17(rs.getString("ENT_INST_ATT_TRAN_17"));
		vo.setEntInstAttTran18(rs.getString("ENT_INST_ATT_TRAN_18"));
		vo.setEntInstAttTran19(rs.getString("ENT_INST_ATT_TRAN_19"));
		vo.setEntInstAttTran20(rs.getString("ENT_INST_ATT_TRAN_20"));
		vo.setEntInstAttTran21(rs.getString("ENT_INST_ATT_TRAN_21"));
		vo.setEntInstAttTran22(rs.getString("ENT_INST_ATT_TRAN_22"));
		vo.setEntInstAttTran23(rs.getString("ENT_INST_ATT_TRAN_23"));
		vo.setEntInstAttTran24(rs.getString("ENT_INST_ATT_TRAN_24"));
		vo.setEntInstAttTran25(rs.getString("ENT_INST_ATT_TRAN_25"));
		vo.setEntInstAttTran26(rs.getString("ENT_INST_ATT_TRAN_26"));
		vo.setEntInstAttTran27(rs.getString("ENT_INST_ATT_TRAN_27"));
		vo.setEntInstAttTran28(rs.getString("ENT_INST_ATT_TRAN_28"));
		vo.setEntInstAttTran29(rs.getString("ENT_INST_ATT_TRAN_29"));
		vo.setEntInstAttTran30(rs.getString("ENT_INST_ATT_TRAN_30"));
		vo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}

		vo.setRegDate(rs.getTimestamp("REG_DATE"));

	}

	/**
	 * Binds the same 43 audit parameters as the other insertLog onto a statement the caller
	 * prepared. It neither checks Parameters.mustLog() nor executes or closes the statement.
	 */
	protected void insertLog(PreparedStatement stmt, BusEntInstAttributeVo vo, String user,
			String operation) throws DAOException {
		try {
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntInstId() != null) {
				stmt.setInt(2, vo.getBusEntInstId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getAttRowId() != null) {
				stmt.setInt(3, vo.getAttRowId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(4, vo.getAttId().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			if (vo.getAttIndexId() != null) {
				stmt.setInt(5, vo.getAttIndexId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			if (vo.getEntInstAttNumValue() != null) {
				stmt.setDouble(6, vo.getEntInstAttNumValue().doubleValue());
			} else {
				stmt.setNull(6, java.sql.Types.DOUBLE);
			}

			stmt.setString(7, vo.getEntInstAttStrValue());

			if (vo.getEntInstAttDteValue() != null) {
				stmt.setTimestamp(8,
						new Timestamp(vo.getEntInstAttDteValue().getTime()));
			} else {
				stmt.setNull(8, java.sql.Types.DATE);
			}

			if (vo.getEntInstAttDocId() != null) {
				stmt.setInt(9, vo.getEntInstAttDocId().intValue());
			} else {
				stmt.setNull(9, java.sql.Types.INTEGER);
			}

			stmt.setString(10, vo.getEntInstAttTran1());

			stmt.setString(11, vo.getEntInstAttTran2());

			stmt.setString(12, vo.getEntInstAttTran3());

			stmt.setString(13, vo.getEntInstAttTran4());

			stmt.setString(14, vo.getEntInstAttTran5());

			stmt.setString(15, vo.getEntInstAttTran6());

			stmt.setString(16, vo.getEntInstAttTran7());

			stmt.setString(17, vo.getEntInstAttTran8());

			stmt.setString(18, vo.getEntInstAttTran9());

			stmt.setString(19, vo.getEntInstAttTran10());

			stmt.setString(20, vo.getEntInstAttTran11());

			stmt.setString(21, vo.getEntInstAttTran12());

			stmt.setString(22, vo.getEntInstAttTran13());

			stmt.setString(23, vo.getEntInstAttTran14());

			stmt.setString(24, vo.getEntInstAttTran15());

			stmt.setString(25, vo.getEntInstAttTran16());

			stmt.setString(26, vo.getEntInstAttTran17());

			stmt.setString(27, vo.getEntInstAttTran18());

			stmt.setString(28, vo.getEntInstAttTran19());

			stmt.setString(29, vo.getEntInstAttTran20());

			stmt.setString(30, vo.getEntInstAttTran21());

			stmt.setString(31, vo.getEntInstAttTran22());

			stmt.setString(32, vo.getEntInstAttTran23());

			stmt.setString(33, vo.getEntInstAttTran24());

			stmt.setString(34, vo.getEntInstAttTran25());

			stmt.setString(35, vo.getEntInstAttTran26());

			stmt.setString(36, vo.getEntInstAttTran27());

			stmt.setString(37, vo.getEntInstAttTran28());

			stmt.setString(38, vo.getEntInstAttTran29());

			stmt.setString(39, vo.getEntInstAttTran30());

			stmt.setString(40, user);

			if (vo.getRegStatus() != null) {
				stmt.setInt(41, vo.getRegStatus().intValue());
			} else {
				stmt.setInt(41, 0);
			}

			stmt.setTimestamp(42,
					new Timestamp(new java.util.Date().getTime()));

			stmt.setString(43, operation);

		} catch (SQLException sqle) {
			// Only binding errors can occur here; execution and its errors belong to the caller.
			throw new DAOException(sqle, stmt.toString());
		}

	}

	/**
	 * Binds the four delete keys, in the order env, instance, attribute id, row id, onto a
	 * caller-owned statement. The user argument is not bound.
	 */
	protected void delete(PreparedStatement stmt, BusEntInstAttributeVo vo, String user)
			throws DAOException {

		try {
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntInstId() != null) {
				stmt.setInt(2, vo.getBusEntInstId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(3, vo.getAttId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (vo.getAttRowId() != null) {
				stmt.setInt(4, vo.getAttRowId().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		}

	}

	/**
	 * Binds 22 parameters onto a caller-owned statement: index, number, string, date and document,
	 * then translations 1 to 10 only, then user, status 0 and the current time, then the four
	 * keys. The caller's SQL needs exactly this layout; the 42-placeholder SQL_UPDATE text does
	 * not fit it.
	 */
	protected void update(PreparedStatement stmt, BusEntInstAttributeVo vo, String user)
			throws DAOException {

		try {
			if (vo.getAttIndexId() != null) {
				stmt.setInt(1, vo.getAttIndexId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getEntInstAttNumValue() != null) {
				stmt.setDouble(2, vo.getEntInstAttNumValue().doubleValue());
			} else {
				stmt.setNull(2, java.sql.Types.DOUBLE);
			}

			stmt.setString(3, vo.getEntInstAttStrValue());

			if (vo.getEntInstAttDteValue() != null) {
				stmt.setTimestamp(4,
						new Timestamp(vo.getEntInstAttDteValue().getTime()));
			} else {
				stmt.setNull(4, java.sql.Types.DATE);
			}

			if (vo.getEntInstAttDocId() != null) {
				stmt.setInt(5, vo.getEntInstAttDocId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			stmt.setString(6, vo.getEntInstAttTran1());

			stmt.setString(7, vo.getEntInstAttTran2());

			stmt.setString(8, vo.getEntInstAttTran3());

			stmt.setString(9, vo.getEntInstAttTran4());

			stmt.setString(10, vo.getEntInstAttTran5());

			stmt.setString(11, vo.getEntInstAttTran6());

			stmt.setString(12, vo.getEntInstAttTran7());

			stmt.setString(13, vo.getEntInstAttTran8());

			stmt.setString(14, vo.getEntInstAttTran9());

			stmt.setString(15, vo.getEntInstAttTran10());

			// As in updateRecord, the user, status 0 and date are written into the vo, so the vo
			// changes even though this method does not execute the statement.
			vo.setRegUser(user);
			stmt.setString(16, vo.getRegUser());

			vo.setRegStatus(new Integer(0));
			stmt.setInt(17, vo.getRegStatus().intValue());

			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(18,
					new Timestamp(vo.getRegDate().getTime()));

			// The keys occupy positions 19 to 22 here, not 39 to 42 as in updateRecord, because
			// only ten translation columns come before them.
			if (vo.getEnvId() != null) {
				stmt.setInt(19, vo.getEnvId().intValue());
			} else {
				stmt.setNull(19, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntInstId() != null) {
				stmt.setInt(20, vo.getBusEntInstId().intValue());
			} else {
				stmt.setNull(20, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(21, vo.getAttId().intValue());
			} else {
				stmt.setNull(21, java.sql.Types.INTEGER);
			}

			if (vo.getAttRowId() != null) {
				stmt.setInt(22, vo.getAttRowId().intValue());
			} else {
				stmt.setNull(22, java.sql.Types.INTEGER);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		}

	}

}
