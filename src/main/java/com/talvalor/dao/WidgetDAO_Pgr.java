/*
 * Runs paged widget queries using SQL text fetched once from the com.talvalor.dao.WidgetDAO bundle
 * under its SQL_PGR keys, and gives callers one shared instance through getInstance.
 * getPagedListCount reports how many rows match a filter. getPagedList then uses that filter plus
 * the filter's ordering to return the rows from position mid to sid. Failures surface as
 * DAOException, and statements are closed in finally.
 */
package com.talvalor.dao;

import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.filter.WidgetFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class WidgetDAO_Pgr extends WidgetDAO {

	/**
	 * Eager single instance; the constructor is private.
	 */
	private static final WidgetDAO pgrInstance = new WidgetDAO_Pgr() ;
	private static I18N i18n =  new I18N ("com.talvalor.dao.WidgetDAO");
	private static String pagedListCountSql = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
	private static String pagedListSql = i18n.getString("SQL_PGR_PAGED_LIST1");
	private static String pagedListLimitSql = i18n.getString("SQL_PGR_PAGED_LIST2");

	private WidgetDAO_Pgr () {}

	public static WidgetDAO getInstance() { return pgrInstance; }

	/* (non-Javadoc)
	 * @see com.talvalor.dao.WidgetDAO#getPagedListCount(com.st.db.dataAccess.DBConnection, java.lang.Integer, java.lang.Integer, com.talvalor.vo.filter.WidgetFilterVo)
	 */
	public Integer getPagedListCount(DBConnection con, Integer mid, Integer sid,
			WidgetFilterVo filter) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		int countWid = 0;
		try {
			// The filter text is a bare condition, so WHERE is prefixed only when there is one;
			// the count does not use mid or sid.
			StringBuffer sqlfilter = new StringBuffer(filter.getSQLFilter());
			if( sqlfilter.length()>0 ) {
				sqlfilter.insert(0, " WHERE ");
			}

			String sqlCount = pagedListCountSql+sqlfilter.toString();

			st = StatementFactory.getStatement(getDBConnection(con), sqlCount, true);

			rs = st.executeQuery();
			// No result row leaves the count at 0.
			if(rs.next()) {
				countWid = rs.getInt(1);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(st));
		} finally {
			try {
				if (st != null) st.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}

		return countWid;
	}


	public Collection<WidgetVo> getPagedList(DBConnection con, Integer mid, Integer sid,
			WidgetFilterVo filter) throws DAOException {

		PreparedStatement st = null;
		ResultSet rs = null;
		WidgetVo row = null;
		Collection<WidgetVo> counters = new ArrayList<WidgetVo>();

		try {
			StringBuffer sqlfilter = new StringBuffer(filter.getSQLFilter());
			if( sqlfilter.length()>0 ) {
				sqlfilter.insert(0, " WHERE ");
			}

			String order = filter.getSQLOrder();
			if ( order.length() > 0 )
				order = " ORDER BY "+order;

			// Assembled in order head, optional WHERE, optional ORDER BY, tail; the tail from
			// SQL_PGR_PAGED_LIST2 must take the two ints bound below.
			String sql = pagedListSql +sqlfilter.toString() +" "+ order + " " + pagedListLimitSql;

			st = StatementFactory.getStatement(getDBConnection(con), sql, true);

			// Treats mid and sid as inclusive 1-based positions. For example, mid=21 and sid=30
			// bind a size of 10 and a skip of 20.
			st.setInt(1, (sid.intValue()-mid.intValue()+1) );
			st.setInt(2, mid.intValue()-1);

			rs = st.executeQuery();
			while(rs.next()) {
				row = createWidgetVo(con, rs);
				counters.add(row);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(st));
		} finally {
			try {
				// Closing in finally covers every path; a failure here replaces any exception
				// already propagating.
				if (st != null) st.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		// The list is empty rather than null when no row matches.
		return counters;
	}

}
