/*
 * Serves paged listings and row counts of ClaTreeVo records for the Msq variant of ClaTreeDAO,
 * reached through one shared instance. Both SQL texts come from the com.talvalor.dao.ClaTreeDAO
 * resource bundle. The count query has the filter's SQL text appended after an AND. The listing
 * runs as a callable statement that takes the filter, sort order, start and span as four
 * parameters. Each fetched row becomes a ClaTreeVo through the inherited createClaTreeVo and then
 * gets its father name and project name columns.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class ClaTreeDAO_Msq extends ClaTreeDAO {
	/**
	 * Created before the bundle and SQL fields below are set, which works only because the empty
	 * constructor reads none of them.
	 */
	private static final ClaTreeDAO_Msq instance = new ClaTreeDAO_Msq();
	private static I18N i18n = new I18N ("com.talvalor.dao.ClaTreeDAO");
	private static String pagedListCountSql = i18n.getString ("SQL_MSQ_PAGED_LIST_COUNT");
	private static String pagedListSql = i18n.getString ("SQL_MSQ_PAGED_LIST");
	
	private ClaTreeDAO_Msq () {
	}

	public static ClaTreeDAO getInstance () {
		return instance;
	}

	@Override
	public Integer getPagedListCount (DBConnection conn, Integer page, Integer qty, ClaTreeFilterVo filter) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer strAux = new StringBuffer (filter.getSQLFilter ());
      // A non-empty filter is joined to the count query's existing conditions with AND, and an
      // empty one leaves the query as loaded; page and qty do not reach the count at all.
      if (strAux.length () > 0) strAux.insert (0, " AND ");
      String sql = pagedListCountSql + strAux.toString ();
      pstmt = StatementFactory.getStatement (getDBConnection (conn), sql, true);
			rs = pstmt.executeQuery ();
			int result = 0;
			if (rs.next ()) result = rs.getInt (1);
			return result;
		} catch (SQLException e) {
			// The statement's text form goes into the DAOException, and it reads "null" if the
			// failure came before the statement was built.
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
			String strAux = filter.getSQLFilter ();
      // Empty filter and order strings are turned into null so that they are bound as SQL NULL
      // rather than as empty text.
      if (strAux.length () == 0) strAux = null;
      
      String order;
      order = filter.getSQLOrder ();
      if (order.length () == 0) order = null;
      
			pstmt = StatementFactory.getCallableStatement (getDBConnection (conn), pagedListSql, true);
			if (strAux == null || strAux.length () == 0) pstmt.setNull (1, Types.VARCHAR);
      else pstmt.setString (1, strAux.toString ());
      
      if (order == null) pstmt.setNull (2, Types.VARCHAR);
      else pstmt.setString (2, order);
			
			pstmt.setInt (3, page);
			// Parameter 4 gets the number of positions from page through qty inclusive, so page 11
			// and qty 20 bind 11 to parameter 3 and 10 to parameter 4.
			pstmt.setInt (4, qty - page + 1);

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
