/*
 * Builds and runs the paged calendar list and its total row count for an Oracle database. The base
 * SQL text comes from the CalendarDAO message bundle, and the filter and sort order come from
 * CalendarFilterVo. Callers use the one shared instance returned by getInstance. The count method
 * and the list method splice in the same filter, so the count covers the same rows the pages are
 * cut from. Each call opens one statement, turns SQLException into DAOException carrying the
 * statement text, and closes the statement in finally.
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

public class CalendarDAO_Ora extends CalendarDAO {

	private static CalendarDAO_Ora	oracleInstance            = new CalendarDAO_Ora();

	private static I18N			messages = new I18N("com.talvalor.dao.CalendarDAO");

	/**
	 * All three SQL fragments are read once at class load. The count text and the list head must
	 * each end where an appended " AND <filter>" is valid SQL.
	 */
	private static String		pagedListCountSql		= messages.getString("SQL_ORA_PAGED_LIST_COUNT");
	private static String		pagedListSqlHead    	= messages.getString("SQL_ORA_PAGED_LIST1");
	private static String		pagedListSqlTail   	    = messages.getString("SQL_ORA_PAGED_LIST2");

	private CalendarDAO_Ora() {
	}

	public static CalendarDAO getInstance() {
		return oracleInstance ;
	}

    @Override
    public Integer getPagedListCount(DBConnection dbConnection, Integer firstRow, Integer lastRow, CalendarFilterVo filterVo) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
	        // FilterVO
	        StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());

	        // An empty filter leaves the base query unfiltered. filterVo and its filter string
	        // must be non-null.
	        if (sbFilter.length()>0) {
	        	sbFilter.insert(0, " AND ");
	        }

			String sql = "" + pagedListCountSql + sbFilter.toString();

			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
			rs = stmt.executeQuery();
			// A count query that returns no row reports 0 instead of null.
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

			// The sort clause sits between the filtered head and the tail. The two placeholders
			// bound next must appear in this combined text, row count first and offset second.
			String sql = "" + pagedListSqlHead + sbFilter.toString() + " " + sorter + " " + pagedListSqlTail;

			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
			// firstRow and lastRow are inclusive 1-based positions. For rows 11 to 20 this binds
			// 20 - 11 + 1 = 10 as the count and 11 - 1 = 10 as the offset.
			stmt.setInt(1, lastRow.intValue() - firstRow.intValue() + 1);
			stmt.setInt(2, firstRow.intValue() - 1);

			rs = stmt.executeQuery();
			// Each row is mapped by the inherited createCalendarVo in result order. No rows yields
			// an empty list.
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
