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
 * A <code>TskSchWeekDAO</code> to MySQL
 * 
 */
public class TskSchWeekDAO_MySql extends TskSchWeekDAO {

	private static TskSchWeekDAO_MySql mySqlInstance = new TskSchWeekDAO_MySql();	

	/**
	 * Static fields are initialized in textual order, so this bundle must stay declared above the
	 * SQL constants that read from it. If it were moved below them, it would still be null while
	 * they load.
	 */
	private static I18N mySqlMessages = new I18N("com.talvalor.dao.TskSchWeekDAO");

	// SQL queries
	protected static final String SQL_GET_ALL_FROM_BACK_DATE =
			mySqlMessages.getString("SQL_GET_ALL_FROM_BACK_DATE_MYSQL");
	
	/**
	 * The base query must end inside a WHERE clause with exactly two placeholders, bound to first
	 * and last, because the optional date filters are appended as "and" conditions numbered from
	 * 3.
	 */
	protected static final String SQL_GET_ALL_TSK_SCH_WEEKS =
			mySqlMessages.getString("SQL_GET_ALL_TSK_SCH_WEEKS_MYSQL");
	
	/**
	 * The count query must label its result column CANT, because getCantToDelete reads it by that
	 * name.
	 */
	protected static final String SQL_GET_CANT_TO_DELETE = mySqlMessages.getString("SQL_GET_CANT_TO_DELETE_MYSQL");
	
	
	/**
	 * Get the singleton (stateless) instance of this DAO
	 * 
	 * @return the only instance of this DAO
	 */
	public static TskSchWeekDAO getInstance() {
		// The instance is created eagerly when the class is initialized and is shared by every
		// caller.
		return mySqlInstance;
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
		// This stays 0 when the query returns no row, and only the first row is ever read.
		Integer cant = 0;
		// get the total from the database and store it into a variable
		try {
			prepStmt = StatementFactory.getStatement(connection, SQL_GET_CANT_TO_DELETE, true);
			// backDate must not be null, or getTime throws NullPointerException. The Timestamp
			// keeps its milliseconds.
			prepStmt.setTimestamp(1, new Timestamp(backDate.getTime()));
			rs = prepStmt.executeQuery();
			if (rs.next()) {
				cant = rs.getInt("CANT");
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(prepStmt));
		} finally {
			try {
				// Only the statement is closed here, and the connection obtained above stays open.
				// A DAOException from this close replaces any exception already leaving the try
				// block.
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
			// n must not be null, because the comparison unboxes it, and an n of 0 or less returns
			// an empty collection. The limit applies only while reading, so the query still
			// selects every matching row and rows past n are left unread.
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
		// This delegates to the Connection overload, so both entry points build the same SQL.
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
			// The range is half-open: start is inclusive and end is exclusive. The stored
			// tsk_sch_week_dte text is parsed as day/month/year before comparing. With start only,
			// ?3 is start. With both dates, ?3 is start and ?4 is end.
			if (start != null) {
				sql += " and STR_TO_DATE(tsk_sch_week_dte, '%d/%m/%Y') >= ?";
			}
			if (end != null) {
				sql += " and STR_TO_DATE(tsk_sch_week_dte, '%d/%m/%Y') < ?";
			}
			prepStmt = StatementFactory.getStatement(c, sql, true);
			// first and last must not be null, because setInt unboxes them.
			prepStmt.setInt(1, first);
			prepStmt.setInt(2, last);
			if (start != null) {
				prepStmt.setDate(3, new java.sql.Date(start.getTime()));
			}
			if (end != null) {
				// the end date takes the third placeholder when no start date was added
				prepStmt.setDate(start != null ? 4 : 3, new java.sql.Date(end.getTime()));
			}
			rs = prepStmt.executeQuery();
			// One value object is built per row, kept in the order the query returns.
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
