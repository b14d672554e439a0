/*
 * Serves paged listings of natural-language records from an eagerly created singleton, building
 * the page query from the SQL_PGR_MYSQL key pair that NatLanguageDAO_Pgr also uses. The filter
 * fragment and an optional ORDER BY are spliced into that text, and the row window is bound as a
 * limit and an offset. SQL failures are wrapped in DAOException with the statement text.
 */
package com.talvalor.dao;

import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.filter.NaturalLanguageFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class NatLanguageDAO_MySql extends NatLanguageDAO {
    private static NatLanguageDAO_MySql instance = new NatLanguageDAO_MySql();
    private static I18N i18n = new I18N(NatLanguageDAO.class.getName());
    private static String pagedListCountSql 	= i18n.getString("SQL_GRAL_PAGED_LIST_COUNT");
    private static String pagedListSqlHead 		= i18n.getString("SQL_PGR_MYSQL_PAGED_LIST1");
    private static String pagedListSqlTail 		= i18n.getString("SQL_PGR_MYSQL_PAGED_LIST2");

	public static NatLanguageDAO getInstance() {
		return instance;
	}

	
	/**
	 * Counts the filtered rows; if there is no result row, the count stays 0.
	 */
	@Override
	public Integer getPagedListCount(DBConnection con, Integer rowFrom,	Integer rowTo, NaturalLanguageFilterVo filter) throws DAOException {
		PreparedStatement 	stmt = null;
		ResultSet 			rset = null;
		int ret=0;

		try {
			StringBuffer filterSQL = new StringBuffer( filter.getSQLFilter() );

			// The AND prefix lets a non-empty filter extend the count query's own condition.
			if ( filterSQL.length() > 0 ) {
				filterSQL.insert(0, " AND ");				
			}

			String sql		= pagedListCountSql + filterSQL.toString();
			stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
			rset = stmt.executeQuery();

			if (rset.next()) {
				ret = rset.getInt(1);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}			

		return ret;
	}

	@Override
	public Collection<NatLanguageVo> getPagedList(DBConnection con, Integer rowFrom, Integer rowTo, NaturalLanguageFilterVo filter) throws DAOException {
		PreparedStatement 	stmt = null;
		ResultSet 			rset = null;
		Collection<NatLanguageVo>	coll = new ArrayList<NatLanguageVo>();

		try {
			StringBuffer filterSQL = new StringBuffer( filter.getSQLFilter() );

			if ( filterSQL.length() > 0 ) {
				filterSQL.insert(0, " AND ");				
			}
			
			String orderSQLStr = filter.getSQLOrder(); 
			if ( orderSQLStr.length() > 0) {
				orderSQLStr = " ORDER BY " + orderSQLStr;
			}
			
			// The alias join a.lang_id = l.lang_id_auto is added on every call, after the filter
			// and before any ORDER BY.
			String sql = pagedListSqlHead + filterSQL.toString() + " AND a.lang_id = l.lang_id_auto " + orderSQLStr + " " + pagedListSqlTail;

			stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
			// rowFrom 1 and rowTo 25 bind a limit of 25 and an offset of 0; rowFrom 26 and rowTo
			// 50 give 25 and 25.
			stmt.setInt( 1, (rowTo.intValue() - rowFrom.intValue() + 1) );	// limit
			stmt.setInt( 2, (rowFrom.intValue() - 1) );						// offset 
			rset = stmt.executeQuery();

			NatLanguageVo vo = null;;
			while (rset.next()) {
				vo = createNatLanguageVo(con, rset);
				vo.setLangTitle( rset.getString("LANG_TITLE") );
				coll.add(vo);
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			// Under JDBC, closing the statement also closes its result set, so rset gets no
			// separate close.
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}	
		return coll;
	}

	

}
