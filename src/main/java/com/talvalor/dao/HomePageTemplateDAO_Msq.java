/*
 * Supplies the SQL Server versions of the paged count and paged list. The count puts WHERE in
 * front of the filter's SQL text when it is non-empty and appends it to a query from the shared
 * bundle. The list instead prepares a callable statement from the bundle text and passes four
 * parameters: the raw filter text, the raw order text and two page integers. The database side
 * applies them to the query. One eager instance is shared through getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.filter.HomePageTemplateFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class HomePageTemplateDAO_Msq extends HomePageTemplateDAO{
    
	private static final HomePageTemplateDAO_Msq instance = new HomePageTemplateDAO_Msq();
	private static I18N i18n75 = new I18N("com.talvalor.dao.HomePageTemplateDAO");
	private static String sqlPagedListCount = i18n75.getString("SQL_MSQ_PAGED_LIST_COUNT");
	/**
	 * The list query is kept in one piece because the filter and order are passed as parameters
	 * rather than placed in the SQL text.
	 */
	private static String sqlPagedList = i18n75.getString("SQL_MSQ_PAGED_LIST");

	private HomePageTemplateDAO_Msq() {
	}

	public static HomePageTemplateDAO getInstance() {
		return instance;
	}

	@Override
	public Integer getPagedListCount(DBConnection connection, Integer pageno, Integer pagesize, HomePageTemplateFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		int count = 0;
		try {
			final StringBuffer quotedFilter = new StringBuffer(filter.getSQLFilter());
			// No WHERE is added for an empty filter, so every row is counted then; a result with
			// no row yields 0.
			if (quotedFilter.length() > 0) quotedFilter.insert(0, " WHERE ");
			final String sql = sqlPagedListCount + quotedFilter.toString(); 
			final Connection conn = HomePageTemplateDAO.getDBConnection(connection);
			stmt = StatementFactory.getStatement(conn, sql, true);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) count = rs.getInt(1);
			return Integer.valueOf(count);
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
	}

	@Override
	public Collection<HomePageTemplateVo> getPagedList(DBConnection connection, Integer pageno, Integer pagesize, HomePageTemplateFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		Collection<HomePageTemplateVo> templates = new ArrayList<HomePageTemplateVo>();
		try {
			final String filterString = filter.getSQLFilter();
			String orderString = filter.getSQLOrder();
			// An empty order becomes null so the second parameter is sent as a VARCHAR NULL, just
			// as an empty or null filter is for the first; the database side therefore never
			// receives empty strings for these.
			if (orderString.length() == 0) orderString = null;
			final Connection conn = HomePageTemplateDAO.getDBConnection(connection);
			stmt = StatementFactory.getCallableStatement(conn, sqlPagedList, true);
			if (filterString == null || filterString.length() == 0) stmt.setNull(1, Types.VARCHAR); 
			else stmt.setString(1, filterString.toString());
			if (orderString == null) stmt.setNull(2, Types.VARCHAR); 
			else stmt.setString(2, orderString.toString());
			// The third parameter is pageno unchanged and the fourth is pagesize - pageno + 1; for
			// example, pageno 11 and pagesize 20 send 11 and 10.
			stmt.setInt(3, pageno);
			stmt.setInt(4, pagesize.intValue() - pageno.intValue() + 1);
			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
				templates.add(createHomePageTemplateVo(connection, rs));				
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
		return (ArrayList<HomePageTemplateVo>) templates;
	}

}
