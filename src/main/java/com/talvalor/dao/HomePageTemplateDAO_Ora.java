/*
 * Supplies the Oracle versions of the paged count and paged list. The filter's SQL text gets a
 * leading WHERE only when it is non-empty. It is appended to the count query, or placed with any
 * ORDER BY between the two halves of the list query, all loaded from the shared bundle under
 * Oracle keys. The list binds two integers derived from its page arguments and maps each row to a
 * value object. Here getInstance is declared to return this subclass type, and the arguments keep
 * the base order of pagesize, then pageno.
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
import java.util.ArrayList;
import java.util.Collection;

public class HomePageTemplateDAO_Ora extends HomePageTemplateDAO{
    
	private static final HomePageTemplateDAO_Ora instance = new HomePageTemplateDAO_Ora();
	private static I18N i18n77 = new I18N("com.talvalor.dao.HomePageTemplateDAO");
	private static String sqlPagedListCount = i18n77.getString("SQL_ORA_PAGED_LIST_COUNT");
	private static String sqlPagedList1 = i18n77.getString("SQL_ORA_PAGED_LIST1");
	/**
	 * These are loaded once at class initialisation; the WHERE and ORDER BY text is placed between
	 * the two list halves.
	 */
	private static String sqlPagedList2 = i18n77.getString("SQL_ORA_PAGED_LIST2");

	private HomePageTemplateDAO_Ora() {
	}

	public static HomePageTemplateDAO_Ora getInstance() {
		return instance;
	}

	@Override
	public Integer getPagedListCount(DBConnection connection, Integer pagesize, Integer pageno, HomePageTemplateFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		int count = 0;
		try {
			final StringBuffer quotedFilter = new StringBuffer(filter.getSQLFilter());
			// An empty filter counts every row; if the query returns no row the method returns 0.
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
	public Collection<HomePageTemplateVo> getPagedList(DBConnection connection, Integer pagesize, Integer pageno, HomePageTemplateFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		Collection<HomePageTemplateVo> templates = new ArrayList<HomePageTemplateVo>();
		try {
			final StringBuffer quotedFilter = new StringBuffer(filter.getSQLFilter());
			if (quotedFilter.length() > 0) quotedFilter.insert(0, " WHERE ");
			String sqlOrder = filter.getSQLOrder();			
			// Ordering is added only when the filter supplies it; an empty order leaves just the
			// joining spaces.
			if (sqlOrder.length() > 0) sqlOrder = " ORDER BY " + sqlOrder;
			String sql = sqlPagedList1 + quotedFilter.toString() + " " + sqlOrder + " " + sqlPagedList2; 
			final Connection conn = HomePageTemplateDAO.getDBConnection(connection);
			stmt = StatementFactory.getStatement(conn, sql, true);
			// Here the first placeholder gets pageno - pagesize + 1 and the second pagesize - 1;
			// for example, pagesize 21 and pageno 30 give 10 and 20.
			stmt.setInt(1, pageno.intValue() - pagesize.intValue() + 1);
			stmt.setInt(2, pagesize.intValue() - 1);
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
