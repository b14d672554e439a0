/*
 * Supplies MySQL paging for language lists, following the same steps as the DB2 version with
 * MySQL-specific bundle keys. The filter and order text are spliced into the SQL, and the page is
 * selected through two bound integers. The eager singleton is returned by getInstance, which
 * LanguageDAO.getInstance calls when the configured database is MYSQL.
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

/* MySQL LanguageDAO implementation. */
 
public class LanguageDAO_MySql extends LanguageDAO {

	private final static LanguageDAO_MySql instance = new LanguageDAO_MySql();
	private static I18N messages78 = new I18N("com.talvalor.dao.LanguageDAO");
	private static String sqlPagedListCount = messages78.getString("SQL_MYSQL_PAGED_LIST_COUNT"); 
	private static String sqlPagedList1 = messages78.getString("SQL_MYSQL_PAGED_LIST1"); 
	private static String sqlPagedList2 = messages78.getString("SQL_MYSQL_PAGED_LIST2");

    private LanguageDAO_MySql() {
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
			// Only a non-empty filter is prefixed with " AND "; an empty one leaves the count
			// query as loaded from the bundle.
			if (sqlFilter.length() > 0) sqlFilter.insert(0, " AND ");
			String sql = null;
			sql = sqlPagedListCount + sqlFilter.toString();

			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sql, true);

			ResultSet rs = psql.executeQuery();
			if(rs.next()) {
				// With no result row the method returns 0.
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
			StringBuffer sqlFilter = new StringBuffer(languageFilterVo.getSQLFilter());
			// The page query applies the same filter prefix as the count query, so both receive
			// identical filter text for one filter object.
			if (sqlFilter.length() > 0) sqlFilter.insert(0, " AND ");
			String sqlOrder = languageFilterVo.getSQLOrder();
			// ORDER BY is added only when the filter supplies an order; the single spaces around
			// sqlOrder keep the pieces apart even when it is empty.
			if (sqlOrder.length() > 0) sqlOrder = " ORDER BY " + sqlOrder; 
			String sql = null;
			sql = sqlPagedList1 + sqlFilter.toString() +
								" " + sqlOrder + 
								" " + sqlPagedList2;
			
			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sql, true);

			// Binds the page size, then the zero-based offset: start 21 and end 30 give 10 and 20,
			// selecting the 21st to 30th rows of the result.
			psql.setInt(1,endPosition.intValue() - startPosition.intValue() + 1);
			psql.setInt(2, startPosition.intValue() - 1);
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
