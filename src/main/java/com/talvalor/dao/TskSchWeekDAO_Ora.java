package com.talvalor.dao;

import com.talvalor.vo.TskSchWeekVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * A <code>TskSchWeekDAO</code> to Oracle
 * 
 */
public class TskSchWeekDAO_Ora extends TskSchWeekDAO {

	private static TskSchWeekDAO_Ora oraInstance = new TskSchWeekDAO_Ora();	

	/**
	 * Static fields are initialized in textual order, so this bundle must stay declared above the
	 * SQL constants that read from it, or it would still be null when they load.
	 */
	private static I18N oraMessages = new I18N("com.talvalor.dao.TskSchWeekDAO");

	// SQL queries
	protected static final String SQL_GET_ALL_FROM_BACK_DATE =
			oraMessages.getString("SQL_GET_ALL_FROM_BACK_DATE_ORA");
	
	/**
	 * The base query must end inside a WHERE clause with exactly two placeholders, bound to first
	 * and last, because the date filters are appended as "and" conditions numbered from 3.
	 */
	protected static final String SQL_GET_ALL_TSK_SCH_WEEKS =
			oraMessages.getString("SQL_GET_ALL_TSK_SCH_WEEKS_ORA");
	
	/**
	 * The count query must label its result column CANT, which getCantToDelete reads by name.
	 */
	protected static final String SQL_GET_CANT_TO_DELETE = oraMessages.getString("SQL_GET_CANT_TO_DELETE_ORA");
	
	
	
	/**
	 * Get the singleton (stateless) instance of this DAO
	 * 
	 * @return the only instance of this DAO
	 */
	public static TskSchWeekDAO getInstance() {
		// The instance is created eagerly during class initialization and shared by every caller.
		return oraInstance;
	}

	/**
	 * Gets the total number of <code>TskSchWeek</code> records created before a delimited back date.
	 * 
	 * @param dbCon the connection to the DB to use for this method (this cannot be null).
	 * @param backDate the limit date to retrieve the records.
	 * @throws DAOException
	 * @see com.talvalor.dao.TskSchWeekDAO#getCantToDelete(com.st.db.dataAccess.DBConnection, java.util.Date)
	 */
	@Override
	public Integer getCantToDelete(DBConnection dbCon, Date backDate) throws DAOException {
		Connection connection = getDBConnection(dbCon);
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		// This remains 0 when the query returns no row, and only the first row is read.
		Integer cant = 0;
		// get the total from the database and store it into a variable
		try {
			prepStmt = StatementFactory.getStatement(connection, SQL_GET_CANT_TO_DELETE, true);
			// backDate must not be null, or getTime throws NullPointerException.
			prepStmt.setTimestamp(1, new Timestamp(backDate.getTime()));
			rs = prepStmt.executeQuery();
			if (rs.next()) {
				cant = rs.getInt("CANT");
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(prepStmt));
		} finally {
			try {
				// Only the statement is closed, and the connection is left open. A DAOException
				// thrown by this close replaces any exception already leaving the try block.
				if (prepStmt != null) prepStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return cant;
	}
	
	/**
	 * Gets all the <code>TskSchWeek</code> created before a delimited back date.
	 * 
	 * @param dbCon the connection to the DB to use for this method (this cannot be null).
	 * @param backDate the limit date to retrieve the records.
	 * @return all the <code>TskSchWeek</code> created before a delimited back date in a <code>Collection</code> (this can be empty but never null).
	 * @throws DAOException
	 * @see com.talvalor.dao.TskSchWeekDAO#getAllTskSchWeeksFromBackDate(com.st.db.dataAccess.DBConnection, java.util.Date)
	 */
	@Override
	public Collection<TskSchWeekVo> getAllTskSchWeeksFromBackDate(DBConnection dbCon, Date backDate) throws DAOException {
		Connection connection = getDBConnection(dbCon);
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		Collection<TskSchWeekVo> schWeeks = new ArrayList<TskSchWeekVo>();
		TskSchWeekVo tskSchWeek = null;
		try {
			prepStmt = StatementFactory.getStatement(connection, SQL_GET_ALL_FROM_BACK_DATE, true);
			prepStmt.setTimestamp(1, new Timestamp(backDate.getTime()));
			rs = prepStmt.executeQuery();
			while (rs.next()) {
				tskSchWeek = createTskSchWeekVo(null, rs);
				schWeeks.add(tskSchWeek);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(prepStmt));
		} finally {
			try {
				if (prepStmt != null) prepStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return schWeeks;
	}
	
	/**
	 * Gets the n first <code>TskSchWeek</code> records created before a delimited back date.
	 * 
	 * @param dbCon the connection to the DB to use for this method (this cannot be null).
	 * @param backDate the limit date to retrieve the records.
	 * @param n the max quantity constraint.
	 * @return at most n <code>TskSchWeek</code> created before a delimited back date in a <code>Collection</code> (this can be empty but never null).
	 * @throws DAOException
	 * @see com.talvalor.dao.TskSchWeekDAO#getNTskSchWeeksFromBackDate(com.st.db.dataAccess.DBConnection, java.util.Date, java.lang.Integer)
	 */
	@Override
	public Collection<TskSchWeekVo> getNTskSchWeeksFromBackDate(DBConnection dbCon, Date backDate, Integer n) throws DAOException {
		Connection connection = getDBConnection(dbCon);
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		Collection<TskSchWeekVo> schWeeks = new ArrayList<TskSchWeekVo>();
		TskSchWeekVo tskSchWeek = null;
		int cant = 0;
		try {
			prepStmt = StatementFactory.getStatement(connection, SQL_GET_ALL_FROM_BACK_DATE, true);
			prepStmt.setTimestamp(1, new Timestamp(backDate.getTime()));
			rs = prepStmt.executeQuery();
			// n must not be null, since the comparison unboxes it, and n of 0 or less gives an
			// empty collection. The query still selects all matching rows, and reading simply
			// stops after n.
			while (rs.next() && cant < n) {
				tskSchWeek = createTskSchWeekVo(null, rs);
				schWeeks.add(tskSchWeek);
				cant++;
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(prepStmt));
		} finally {
			try {
				if (prepStmt != null) prepStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return schWeeks;
	}	

	/**
	 * Gets all the <code>TskSchWeek</code>
	 * limited by <code>first</code> and <code>last</code> numbers
	 * 
	 * @param dbCon the connection to the DB to use for this method (this cannot be null).
	 * @param first a counter with first element number.
	 * @param last a counter with last element number.
	 * @param start the starting <code>java.util.Date</code> for the upcoming <code>TskSchWeek</code>.
	 * @param end the last <code>java.util.Date</code> for the upcoming <code>TskSchWeek</code>.
	 * @return all the <code>TskSchWeek</code>
	 * limited by <code>first</code> and <code>last</code> numbers in a <code>Collection</code> (this can be empty but never null).
	 * @throws DAOException
	 * @see com.talvalor.dao.TskSchWeekDAO#getAllTskSchWeeks(com.st.db.dataAccess.DBConnection, java.lang.Integer, java.lang.Integer, java.util.Date, java.util.Date)
	 */
	@Override
	public Collection<TskSchWeekVo> getAllTskSchWeeks(DBConnection dbCon, Integer first, Integer last, Date start, Date end) throws DAOException {
		// This delegates to the Connection overload, so both entry points share one SQL builder.
		return getAllTskSchWeeks(getDBConnection(dbCon), first, last, start, end);	
	}
	
	/**
	 * Gets all the <code>TskSchWeek</code>
	 * limited by <code>first</code> and <code>last</code> numbers
	 * 
	 * @param c the dbconnection.
	 * @param first a counter with first element number.
	 * @param last a counter with last element number.
	 * @param start the starting <code>java.util.Date</code> for the upcoming <code>TskSchWeek</code>.
	 * @param end the last <code>java.util.Date</code> for the upcoming <code>TskSchWeek</code>.
	 * @return all the <code>TskSchWeek</code>
	 * limited by <code>first</code> and <code>last</code> numbers in a <code>Collection</code> (this can be empty but never null).
	 * @throws DAOException
	 * @see com.talvalor.dao.TskSchWeekDAO#getAllTskSchWeeks(java.sql.Connection, java.lang.Integer, java.lang.Integer, java.util.Date, java.util.Date)
	 */
	@Override
	public Collection<TskSchWeekVo> getAllTskSchWeeks(Connection c, Integer first, Integer last, Date start, Date end) throws DAOException {
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		Collection<TskSchWeekVo> tskSchWeeks = new ArrayList<TskSchWeekVo>();
		TskSchWeekVo tskSchWeek = null;
		String sql = SQL_GET_ALL_TSK_SCH_WEEKS;
		try {
			// Start is inclusive and end exclusive. The text column is parsed as day/month/year.
			// With end only, ?3 is end. With both dates, ?3 is start and ?4 is end.
			if (start != null) {
				sql += " and TO_DATE(tsk_sch_week_dte, 'dd/mm/yyyy') >= ?";
			}
			if (end != null) {
				sql += " and TO_DATE(tsk_sch_week_dte, 'dd/mm/yyyy') < ?";
			}
			prepStmt = StatementFactory.getStatement(c, sql, true);
			// first and last must not be null, because setInt unboxes them.
			prepStmt.setInt(1, first);
			prepStmt.setInt(2, last);
			if (start != null) {
				Timestamp startTmp = new Timestamp(start.getTime());
				// This drops the fraction of a second, e.g. 10:15:30.250 becomes 10:15:30.000, but
				// the time of day is kept. TO_DATE yields midnight of the stored day, so a start
				// later than midnight excludes that day's rows.
				startTmp.setNanos(0);
				prepStmt.setTimestamp(3, startTmp);
			}
			if (end != null) {
				Timestamp endTmp = new Timestamp(end.getTime());
				// This is the same truncation. With the exclusive bound, an end at 00:00 of a day
				// excludes that day, while any later time on it includes it.
				endTmp.setNanos(0);
				// the end date takes the third placeholder when no start date was added
				prepStmt.setTimestamp(start != null ? 4 : 3, endTmp);
			}
			rs = prepStmt.executeQuery();
			// One value object is built per row, in the order the query returns.
			while (rs.next()) {
				tskSchWeek = createTskSchWeekVo(null, rs);
				tskSchWeeks.add(tskSchWeek);									}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(prepStmt));
		} finally {
			try {
				if (prepStmt != null) prepStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return tskSchWeeks;
	}	

}
