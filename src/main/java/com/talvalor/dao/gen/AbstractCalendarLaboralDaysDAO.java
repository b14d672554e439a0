/*
 * Reads and writes rows keyed by a calendar id and a day, each holding a start time, an end time,
 * an hour amount and registration user, status and date. SQL text comes from a resource bundle and
 * is loaded once into static constants. synchronizeDB reads the value object's sync type, runs the
 * matching create, update or delete helper, then resets the type to 0. Each write helper calls
 * insertLog after its statement, which adds an audit row only when Parameters.mustLog() is true.
 * Reads go through getCalendarLaboralDaysVo, which maps a row with createCalendarLaboralDaysVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CalendarLaboralDaysVo;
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
 * Abstract base: subclasses inherit the protected SQL constants, insertLog and the two row-mapping
 * helpers.
 */
public abstract class AbstractCalendarLaboralDaysDAO extends  ConnectionDAO {


    /**
     * All SQL constants below are read from this bundle when the class is initialised, so the
     * bundle must define every key used.
     */
    private static I18N resources = new  I18N("com.talvalor.dao.gen.CalendarLaboralDaysDAO");

    protected static final String SQL_CREATE = resources.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = resources.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = resources.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = resources.getString("SQL_REMOVE");
    /**
     * Logical delete reuses the SQL_UPDATE text, so deleteRecordLogically must bind the same eight
     * parameters in the same order as updateRecord, with status 1 instead of 0.
     */
    protected static final String SQL_DELETE_LOGICAL = resources.getString("SQL_UPDATE");
	/**
	 * Bound with the key, the three data columns and the status; updateRecordIfChanged treats any
	 * returned row as meaning nothing changed.
	 */
	protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");

	/**
	 * Log insert takes nine parameters: the five key and data fields, user, status, timestamp and
	 * a one-letter action code.
	 */
	protected static final String SQL_CREATE_LOG = resources.getString("SQL_CREATE_LOG");

	
	// Sync types: 1 create, 2 save or update, 3 update, 4 update if changed, 5 delete, 6 logical delete, 0 none
	public void synchronizeDB(DBConnection dbConnection , CalendarLaboralDaysVo vo , String user) throws DAOException {
		// The sync type is a single value, so at most one branch of the two chains runs; for
		// example type 4 goes only to updateRecordIfChanged, and any type outside 1 to 6 writes
		// nothing.
		if (vo.getEntitySyncType() == 1) createRecord(dbConnection , vo , user);
		else if (vo.getEntitySyncType() == 2) saveOrUpdateRecord(dbConnection , vo , user);
		else if (vo.getEntitySyncType() == 3) updateRecord(dbConnection , vo , user);
		else if (vo.getEntitySyncType() == 4) updateRecordIfChanged(dbConnection , vo , user);

		if (vo.getEntitySyncType() == 5) deleteRecord(dbConnection , vo , user);
		else if (vo.getEntitySyncType() == 6) deleteRecordLogically(dbConnection , vo , user);

		// Reset to 0 so a second call with the same object does nothing; it is skipped if a helper
		// throws, leaving the pending type in place.
		vo.setEntitySyncType(0);
	}

	/**
	 * Binds the eight insert parameters in order: calendar id, day, start, end, hours, user,
	 * status, date; null numeric fields go in as SQL NULL.
	 */
	private void createRecord(DBConnection dbConnection , CalendarLaboralDaysVo vo , String user) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection) , SQL_CREATE , true);
			if (vo.getCalendarId() != null) {
				statement.setInt(1, vo.getCalendarId().intValue());
			} else {
				statement.setNull(1,Types.INTEGER);
			}
			if (vo.getDay() != null) {
				statement.setInt(2, vo.getDay().intValue());
			} else {
				statement.setNull(2,Types.INTEGER);
			}
			if (vo.getTimeIni() != null) {
				statement.setInt(3, vo.getTimeIni().intValue());
			} else {
				statement.setNull(3,Types.INTEGER);
			}
			if (vo.getTimeFin() != null) {
				statement.setInt(4, vo.getTimeFin().intValue());
			} else {
				statement.setNull(4,Types.INTEGER);
			}
			if (vo.getCantHours() != null) {
				statement.setDouble(5, vo.getCantHours().doubleValue());
			} else {
				statement.setNull(5,Types.INTEGER);
			}
			// The user, status 0 and current date are written into the object as well, so after
			// the insert the caller's object matches the stored audit columns.
			vo.setRegUser(user);
			statement.setString(6,vo.getRegUser());

			vo.setRegStatus(0);
			statement.setInt(7, vo.getRegStatus());
			vo.setRegDate(new Date());
			statement.setTimestamp(8,new Timestamp(vo.getRegDate().getTime()));
			statement.execute();
			// Logged only after the insert ran, using the same connection, with action code I.
			insertLog(dbConnection , vo , user , "I");
		} catch (SQLException err) {
			throw new DAOException(err, statement.toString());
		} finally {
			try {
				// Closing in finally releases the statement on both success and failure.
				statement.close();
			} catch (SQLException err) {
				throw new DAOException(err);
			}
		}
	}

	/**
	 * Fetches the stored row by key: none means insert; a row that differs, or one with status 1,
	 * is updated, which also resets its status to 0; an identical row with another status causes
	 * no write and no log.
	 */
	private void saveOrUpdateRecord(DBConnection dbConnection , CalendarLaboralDaysVo vo , String user) throws DAOException {
		CalendarLaboralDaysVo dbVo = getCalendarLaboralDaysVo(dbConnection , vo.getCalendarId(), vo.getDay());
		if (dbVo == null) createRecord(dbConnection , vo , user);
		else if (! dbVo.isSame(vo) || dbVo.getRegStatus().intValue() == 1) updateRecord(dbConnection , vo , user);
	}

	/**
	 * Returns at once when logging is off, so callers never need to check the setting themselves.
	 */
	protected void insertLog(DBConnection dbConnection , CalendarLaboralDaysVo vo , String user, String accion) throws DAOException {
		if (! Parameters.mustLog()) return;
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection) , SQL_CREATE_LOG , true);
			if (vo.getCalendarId() != null) {
				statement.setInt(1, vo.getCalendarId().intValue());
			} else {
				statement.setNull(1,Types.INTEGER);
			}
			if (vo.getDay() != null) {
				statement.setInt(2, vo.getDay().intValue());
			} else {
				statement.setNull(2,Types.INTEGER);
			}
			if (vo.getTimeIni() != null) {
				statement.setInt(3, vo.getTimeIni().intValue());
			} else {
				statement.setNull(3,Types.INTEGER);
			}
			if (vo.getTimeFin() != null) {
				statement.setInt(4, vo.getTimeFin().intValue());
			} else {
				statement.setNull(4,Types.INTEGER);
			}
			if (vo.getCantHours() != null) {
				statement.setDouble(5, vo.getCantHours().doubleValue());
			} else {
				statement.setNull(5,Types.INTEGER);
			}
			// Uses the passed user and a fresh timestamp rather than the object's fields, so the
			// logged time can differ slightly from the object's registration date.
			statement.setString(6,user);

			// A null status is logged as 0.
			if (vo.getRegStatus() != null) statement.setInt(7, vo.getRegStatus());
			else statement.setInt(7, 0);
			statement.setTimestamp(8,new Timestamp(new Date().getTime()));
			statement.setString(9, accion);
			statement.execute();
		} catch (SQLException err) {
			throw new DAOException(err, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException err) {
				throw new DAOException(err);
			}
		}
	}

	/**
	 * Data and audit values take placeholders 1 to 6 and the key takes 7 and 8, so this order must
	 * follow the placeholder order in SQL_UPDATE.
	 */
	private void updateRecord(DBConnection dbConnection , CalendarLaboralDaysVo vo , String user) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection) , SQL_UPDATE , true);
			if (vo.getTimeIni() != null) {
				statement.setInt(1, vo.getTimeIni().intValue());
			} else {
				statement.setNull(1,Types.INTEGER);
			}
			if (vo.getTimeFin() != null) {
				statement.setInt(2, vo.getTimeFin().intValue());
			} else {
				statement.setNull(2,Types.INTEGER);
			}
			if (vo.getCantHours() != null) {
				statement.setDouble(3, vo.getCantHours().doubleValue());
			} else {
				statement.setNull(3,Types.INTEGER);
			}
			vo.setRegUser(user);
			statement.setString(4,vo.getRegUser());

			// Setting status 0 here means any update also reactivates a row marked with status 1.
			vo.setRegStatus(0);
			statement.setInt(5, vo.getRegStatus());
			vo.setRegDate(new Date());
			statement.setTimestamp(6,new Timestamp(vo.getRegDate().getTime()));
			if (vo.getCalendarId() != null) {
				statement.setInt(7, vo.getCalendarId().intValue());
			} else {
				statement.setNull(7,Types.INTEGER);
			}
			if (vo.getDay() != null) {
				statement.setInt(8, vo.getDay().intValue());
			} else {
				statement.setNull(8,Types.INTEGER);
			}
			statement.execute();
			// Logged with action code U after the update ran.
			insertLog(dbConnection , vo , user , "U");
		} catch (SQLException err) {
			throw new DAOException(err, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException err) {
				throw new DAOException(err);
			}
		}
	}

	/**
	 * Runs the comparison query and calls updateRecord only when it returns no row; it never
	 * inserts, unlike saveOrUpdateRecord.
	 */
	private void updateRecordIfChanged(DBConnection dbConnection , CalendarLaboralDaysVo vo , String user) throws DAOException {
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection) , SQL_UPDATE_CMP , true);
			if (vo.getCalendarId() != null) {
				statement.setInt(1, vo.getCalendarId().intValue());
			} else {
				statement.setNull(1,Types.INTEGER);
			}
			if (vo.getDay() != null) {
				statement.setInt(2, vo.getDay().intValue());
			} else {
				statement.setNull(2,Types.INTEGER);
			}
			if (vo.getTimeIni() != null) {
				statement.setInt(3, vo.getTimeIni().intValue());
			} else {
				statement.setNull(3,Types.INTEGER);
			}
			if (vo.getTimeFin() != null) {
				statement.setInt(4, vo.getTimeFin().intValue());
			} else {
				statement.setNull(4,Types.INTEGER);
			}
			if (vo.getCantHours() != null) {
				statement.setDouble(5, vo.getCantHours().doubleValue());
			} else {
				statement.setNull(5,Types.INTEGER);
			}
			// The object's own status takes part in the comparison, so a stored status of 1
			// against an object status of 0 counts as a change and triggers the update.
			if (vo.getRegStatus() != null) {
				statement.setInt(6, vo.getRegStatus());
			} else {
				statement.setNull(6,Types.INTEGER);
			}
			result = statement.executeQuery();
			if (! result.next()) updateRecord(dbConnection , vo , user);
		} catch (SQLException err) {
			throw new DAOException(err, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException err) {
				throw new DAOException(err);
			}
		}
	}

	/**
	 * Physical delete by the two key columns, followed by a log row with action code D.
	 */
	private void deleteRecord(DBConnection dbConnection , CalendarLaboralDaysVo vo , String user) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection) , SQL_DELETE , true);
			if (vo.getCalendarId() != null) {
				statement.setInt(1, vo.getCalendarId().intValue());
			} else {
				statement.setNull(1,Types.INTEGER);
			}
			if (vo.getDay() != null) {
				statement.setInt(2, vo.getDay().intValue());
			} else {
				statement.setNull(2,Types.INTEGER);
			}
			statement.execute();
			// The log row takes the data fields from the object as the caller supplied it, not
			// from the deleted row.
			insertLog(dbConnection , vo , user , "D");
		} catch (SQLException err) {
			throw new DAOException(err, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException err) {
				throw new DAOException(err);
			}
		}
	}

	/**
	 * Marks the row deleted by writing status 1 and the current time through the update statement;
	 * unlike updateRecord it does not copy user, status or date into the object.
	 */
	private void deleteRecordLogically(DBConnection dbConnection , CalendarLaboralDaysVo vo , String user) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection) , SQL_DELETE_LOGICAL , true);
			if (vo.getTimeIni() != null) {
				statement.setInt(1, vo.getTimeIni().intValue());
			} else {
				statement.setNull(1,Types.INTEGER);
			}
			if (vo.getTimeFin() != null) {
				statement.setInt(2, vo.getTimeFin().intValue());
			} else {
				statement.setNull(2,Types.INTEGER);
			}
			if (vo.getCantHours() != null) {
				statement.setDouble(3, vo.getCantHours().doubleValue());
			} else {
				statement.setNull(3,Types.INTEGER);
			}
			statement.setString(4,user);

			// Status 1 is the logical-deletion mark that saveOrUpdateRecord checks for.
			statement.setInt(5, 1);
			statement.setTimestamp(6,new Timestamp(new Date().getTime()));
			if (vo.getCalendarId() != null) {
				statement.setInt(7, vo.getCalendarId().intValue());
			} else {
				statement.setNull(7,Types.INTEGER);
			}
			if (vo.getDay() != null) {
				statement.setInt(8, vo.getDay().intValue());
			} else {
				statement.setNull(8,Types.INTEGER);
			}
			statement.execute();
			// insertLog reads the status from the object, which this method left unchanged, so the
			// log row shows the object's prior status (0 if null) rather than 1.
			insertLog(dbConnection , vo , user , "D");
		} catch (SQLException err) {
			throw new DAOException(err, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException err) {
				throw new DAOException(err);
			}
		}
	}

	/**
	 * Returns null when no row matches the key; if several match, only the first is mapped.
	 */
	public CalendarLaboralDaysVo getCalendarLaboralDaysVo(DBConnection dbConnection, Integer calendarId, Integer day) throws DAOException {
		CalendarLaboralDaysVo vo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection) , SQL_FINDBYPRIMARYKEY , true);
			if (calendarId != null) {
				statement.setInt(1, calendarId.intValue());
			} else {
				statement.setNull(1,Types.INTEGER);
			}
			if (day != null) {
				statement.setInt(2, day.intValue());
			} else {
				statement.setNull(2,Types.INTEGER);
			}
			result = statement.executeQuery();
			if (result.next()) { 
				vo = createCalendarLaboralDaysVo(dbConnection, result);
			}
		} catch (SQLException err) {
			throw new DAOException(err, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException err) {
				throw new DAOException(err);
			}
		}
		return vo;
	}


	/**
	 * Each numeric column is checked with getString first because getInt and getDouble return 0
	 * for SQL NULL; for example a NULL TIME_FIN leaves timeFin null instead of 0.
	 */
	protected CalendarLaboralDaysVo createCalendarLaboralDaysVo(DBConnection dbConnection, ResultSet result) throws DAOException,SQLException {
		CalendarLaboralDaysVo vo = new CalendarLaboralDaysVo();
		if (result.getString("CALENDAR_ID") != null){
			vo.setCalendarId(result.getInt("CALENDAR_ID"));
		}
		if (result.getString("DAY") != null){
			vo.setDay(result.getInt("DAY"));
		}
		if (result.getString("TIME_INI") != null){
			vo.setTimeIni(result.getInt("TIME_INI"));
		}
		if (result.getString("TIME_FIN") != null){
			vo.setTimeFin(result.getInt("TIME_FIN"));
		}
		if (result.getString("CANT_HOURS") != null){
			vo.setCantHours(result.getDouble("CANT_HOURS"));
		}
		// getString and getTimestamp already return null for SQL NULL, so these two columns need
		// no check.
		vo.setRegUser(result.getString("REG_USER"));
		if (result.getString("REG_STATUS") != null){
			vo.setRegStatus(result.getInt("REG_STATUS"));
		}
		vo.setRegDate(result.getTimestamp("REG_DATE"));
		return vo;
	}

	/**
	 * Fills an existing object instead of creating one; a NULL column leaves that field's prior
	 * value in place rather than clearing it.
	 */
	protected void createCalendarLaboralDaysVo(ResultSet result, CalendarLaboralDaysVo vo) throws DAOException,SQLException {
		if (result.getString("CALENDAR_ID") != null){
			vo.setCalendarId(result.getInt("CALENDAR_ID"));
		}
		if (result.getString("DAY") != null){
			vo.setDay(result.getInt("DAY"));
		}
		if (result.getString("TIME_INI") != null){
			vo.setTimeIni(result.getInt("TIME_INI"));
		}
		if (result.getString("TIME_FIN") != null){
			vo.setTimeFin(result.getInt("TIME_FIN"));
		}
		if (result.getString("CANT_HOURS") != null){
			vo.setCantHours(result.getDouble("CANT_HOURS"));
		}
		vo.setRegUser(result.getString("REG_USER"));
		if (result.getString("REG_STATUS") != null){
			vo.setRegStatus(result.getInt("REG_STATUS"));
		}
		vo.setRegDate(result.getTimestamp("REG_DATE"));
	}

}
