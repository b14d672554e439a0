/*
 * Serves paged listings and row counts of ClaTreeVo records for the Pgr variant of ClaTreeDAO via
 * one shared instance. Its SQL comes from the com.talvalor.dao.ClaTreeDAO bundle under SQL_PGR
 * keys. The count query gets the filter's text after an AND. The listing is pieced together as
 * first fragment, filter, optional ORDER BY and second fragment, with two integers from page and
 * qty bound as parameters. Each row yields a ClaTreeVo from the inherited createClaTreeVo,
 * completed with father and project names.
 */
package com.talvalor.dao;

import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.filter.ClaTreeFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ClaTreeDAO_Pgr extends ClaTreeDAO {
	/**
	 * The private empty constructor leaves this instance as the only one, and its creation before
	 * the SQL fields needs nothing from them.
	 */
	private static final ClaTreeDAO_Pgr instance = new ClaTreeDAO_Pgr();
	private static I18N i18n = new I18N ("com.talvalor.dao.ClaTreeDAO");
	private static String pagedListCountSql = i18n.getString ("SQL_PGR_PAGED_LIST_COUNT");
	private static String pagedListSql1 = i18n.getString ("SQL_PGR_PAGED_LIST1");
	private static String pagedListSql2 = i18n.getString ("SQL_PGR_PAGED_LIST2");

	private ClaTreeDAO_Pgr () {
	}

	public static ClaTreeDAO getInstance () {
		return instance;
	}

	@Override
	public Integer getPagedListCount (DBConnection conn, Integer page, Integer qty, ClaTreeFilterVo filter) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer filterAux = new StringBuffer (filter.getSQLFilter ());
			// A filter is attached with a leading AND, so the loaded count SQL must already end in
			// a condition for the joined text to parse; page and qty are not used.
			if (filterAux.length () > 0) filterAux.insert (0, " AND ");
			String sql = pagedListCountSql + filterAux.toString ();
			pstmt = StatementFactory.getStatement (getDBConnection (conn), sql, true);
			rs = pstmt.executeQuery ();
			int result = 0;
			if (rs.next ()) result = rs.getInt (1);
			return result;
		} catch (SQLException e) {
			// SQL errors are rethrown as DAOException together with the statement text, or "null"
			// when there is no statement.
			throw new DAOException (e, "" + pstmt);
		} finally {
			try {
				pstmt.close ();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}
	}
	
  @Override
  public Collection<ClaTreeVo> getPagedList (DBConnection conn, Integer page, Integer qty, ClaTreeFilterVo filter) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<ClaTreeVo> result = new ArrayList<ClaTreeVo> ();
		try {
			StringBuffer filterAux = new StringBuffer (filter.getSQLFilter ());
			if (filterAux.length () > 0) filterAux.insert (0, " AND ");
			
			String order;
			order = filter.getSQLOrder ();
			// An order such as "code DESC" turns into " ORDER BY code DESC", and an empty order
			// adds no clause.
			if (order.length () > 0) order = " ORDER BY " + order;
		String sql = pagedListSql1 + filterAux.toString () + " " + order + " " + pagedListSql2;
		pstmt = StatementFactory.getStatement (getDBConnection (conn), sql, true);
		// Given page 21 and qty 30, parameter 1 is 10, the inclusive count from page to qty, and
		// parameter 2 is 20, the positions before page.
		pstmt.setInt (1, qty - page + 1);
		pstmt.setInt (2, page - 1);
		rs = pstmt.executeQuery ();
			
		while (rs.next ()) {																													 
			ClaTreeVo aux = createClaTreeVo (conn, rs);
			aux.setFatherName (rs.getString ("cla_tre_name_father"));
			aux.setPrjName (rs.getString ("prj_name"));	
				
			result.add (aux);																														 
		}
		} catch (SQLException e) {
			throw new DAOException (e, "" + pstmt);
		} finally {
			try {
				pstmt.close ();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}
		return result;
	}	
}
