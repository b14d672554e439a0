/*
 * Does the PostgreSQL form of the calendar paging work. It reads the SQL_PGR fragments from the
 * same CalendarDAO bundle and joins in the filter and order from CalendarFilterVo. The shared
 * instance comes from getInstance. getPagedListCount reports how many rows the filter matches, and
 * getPagedList returns one window of those rows. Both use the same filter splicing, so the window
 * and the count agree. Failures surface as DAOException with the statement text, and the statement
 * is closed in finally.
 */
package com.talvalor.dao;

import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.filter.CalendarFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CalendarDAO_Pgr extends CalendarDAO {

	private static CalendarDAO_Pgr pgrInstance = new CalendarDAO_Pgr();

	private static I18N			pgrMessages = new I18N("com.talvalor.dao.CalendarDAO");

	/**
	 * These are loaded once when the class initializes. Each prefix must accept a trailing " AND
	 * <filter>".
	 */
	private static String		pgrPagedListCountSql	= pgrMessages.getString("SQL_PGR_PAGED_LIST_COUNT");
	private static String		pgrPagedListSqlHead    	= pgrMessages.getString("SQL_PGR_PAGED_LIST1");
	private static String		pgrPagedListSqlTail    	= pgrMessages.getString("SQL_PGR_PAGED_LIST2");

	public static CalendarDAO getInstance() {
		return pgrInstance;
	}

	@Override
	public Integer getPagedListCount(DBConnection dbConnection, Integer firstRow, Integer lastRow, CalendarFilterVo filterVo) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
	        // FilterVO
	        StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());

	        // The leading " AND " is added only when the filter is non-empty. A null filterVo or
	        // filter string fails here.
	        if (sbFilter.length()>0) {
	        	sbFilter.insert(0, " AND ");
	        }

			String sql = "" + pgrPagedListCountSql + sbFilter.toString();

			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);

			rs = stmt.executeQuery();
			// No result row means a count of 0.
			if (rs.next()) {
				return Integer.valueOf(rs.getInt(1));
			}
			else {
				return Integer.valueOf(0);
			}

		}
		catch(SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try { stmt.close(); }
			catch(SQLException e) { throw new DAOException(e); }
		}
	}

	@Override
	public Collection<CalendarVo> getPagedList(DBConnection dbConnection, Integer firstRow, Integer lastRow, CalendarFilterVo filterVo) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<CalendarVo> c = new ArrayList<CalendarVo>();
		try {
	        // FilterVO
	        StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());

	        if (sbFilter.length()>0) {
	        	sbFilter.insert(0, " AND ");
	        }

	        //	OrderByVO
	        String sorter = filterVo.getSQLOrder();

	        if (sorter.length()>0) {
	        	sorter = " ORDER BY " + sorter;
	        }

			// The ORDER BY goes before the tail. The combined text must hold two placeholders, the
			// row count first and the offset second.
			String sql = "" + pgrPagedListSqlHead + sbFilter.toString() + " " + sorter + " " + pgrPagedListSqlTail;

			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
			// Both bounds are inclusive and 1-based. For rows 1 to 25 this binds 25 rows and an
			// offset of 0.
			stmt.setInt(1, lastRow.intValue() - firstRow.intValue() + 1);  
			stmt.setInt(2, firstRow.intValue() - 1);  
			
			rs = stmt.executeQuery();
			// Rows are mapped with the inherited createCalendarVo in result order. An empty result
			// returns an empty list.
			while (rs.next())
				c.add(createCalendarVo(dbConnection, rs));
		}
		catch(SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try { stmt.close(); }
			catch(SQLException e) { throw new DAOException(e); }
		}
		return c;
	}
}
