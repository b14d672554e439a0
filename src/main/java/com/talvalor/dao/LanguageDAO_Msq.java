/*
 * Supplies SQL Server paging for language lists. The count query is built by appending the filter
 * text to bundle SQL. The page query is a callable statement that takes the filter, the order, the
 * start position and the page size as parameters, so they are not spliced into its text. The eager
 * singleton is what LanguageDAO.getInstance returns when the configured database is SQLSERVER.
 */
package com.talvalor.dao;

import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.filter.LanguageFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/* SQL Server LanguageDAO implementation. */
 
public class LanguageDAO_Msq extends LanguageDAO {

	private final static LanguageDAO_Msq instance = new LanguageDAO_Msq();
	private static I18N messages77 = new I18N("com.talvalor.dao.LanguageDAO");
	private static String sqlPagedListCount = messages77.getString("SQL_MSQ_PAGED_LIST_COUNT"); 
	private static String sqlPagedList = messages77.getString("SQL_MSQ_PAGED_LIST"); 

    private LanguageDAO_Msq() {
	}

    public static LanguageDAO getInstance() {
        return instance;
    }

	@Override
	public Integer getPagedListCount(DBConnection dbConnection, Integer startPosition, 
			Integer endPosition, LanguageFilterVo languageFilterVo) throws DAOException {  
		PreparedStatement psql = null;
		int count = 0;
		try {
			StringBuffer sqlFilter = new StringBuffer(languageFilterVo.getSQLFilter());
			// The " AND " prefix is added only for a non-empty filter, so an empty one leaves the
			// base count text unchanged.
			if (sqlFilter.length() > 0) sqlFilter.insert(0, " AND ");
			String sql = null;
			sql = sqlPagedListCount + sqlFilter.toString();

			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sql, true);

			ResultSet rs = psql.executeQuery();
			if(rs.next()) {
				count = rs.getInt(1);
			}	
		} catch(SQLException sqlex) {
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}		
		}
		return count;
	}

	@Override
	public Collection <LanguageVo> getPagedList(DBConnection dbConnection, Integer startPosition, 
			Integer endPosition, LanguageFilterVo languageFilterVo) throws DAOException {  
		PreparedStatement psql = null;
		Collection<LanguageVo> languageCollection = null;

		try {
			String sqlFilter = languageFilterVo.getSQLFilter();
			String sqlOrder = languageFilterVo.getSQLOrder();
			// An empty order is turned into null so it is sent as SQL NULL below, matching how an
			// empty filter is sent.
			if (sqlOrder.length() == 0) sqlOrder = null;
			String sql = sqlPagedList;
			
			psql = StatementFactory.getCallableStatement(
					getDBConnection(dbConnection), sql, true);
			// Null and empty filters are both sent as a VARCHAR NULL rather than an empty string.
			if (sqlFilter == null || sqlFilter.length() == 0) {
				psql.setNull(1, java.sql.Types.VARCHAR);
			} else {
				psql.setString(1, sqlFilter.toString());
			}
			if (sqlOrder == null) {
				psql.setNull(2, java.sql.Types.VARCHAR);
			} else {
				psql.setString(2, sqlOrder);
			}
			// Unlike the DB2 and MySQL versions, the start position is passed unchanged rather
			// than as an offset: start 11 and end 20 bind 11 and a page size of 10.
			psql.setInt(3, startPosition);
			psql.setInt(4, endPosition.intValue() - startPosition.intValue() + 1);
			ResultSet rs = psql.executeQuery();
			
			languageCollection = new ArrayList<LanguageVo>();
			while(rs.next()) {
				languageCollection.add(createLanguageVo(dbConnection, rs));
			}	
			
		} catch(SQLException sqlex) {
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}		
		}
		return languageCollection;
	}
}
