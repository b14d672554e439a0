/*
 * Serves paged listings of natural-language records from an eagerly created singleton, and gets
 * each page from a callable statement rather than from spliced SQL. The count query still appends
 * the filter text after an AND, while the page call passes the filter and order as parameters.
 * Failures become DAOException values, and the statement is closed in finally.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class NatLanguageDAO_Msq extends NatLanguageDAO {
    private static NatLanguageDAO_Msq instance  = new NatLanguageDAO_Msq();    
    private static I18N i18n = new I18N(NatLanguageDAO.class.getName());
    private static String pagedListCountSql	 	= i18n.getString("SQL_GRAL_PAGED_LIST_COUNT");
    /**
     * Call text whose four parameters are, in order, filter, order, start row and row count.
     */
    private static String pagedListCallableSql 	= i18n.getString("SQL_MSQ_PAGED_LIST");
	private NatLanguageDAO_Msq(){
	}	
	
	public static NatLanguageDAO getInstance(){
		return instance;
	}

	@Override
	public Integer getPagedListCount(DBConnection con, Integer rowFrom,	Integer rowTo, NaturalLanguageFilterVo filter) throws DAOException {
		PreparedStatement 	stmt = null;
		ResultSet 			rset = null;
		int ret=0;

		try {
			StringBuffer filterSQL = new StringBuffer( filter.getSQLFilter() );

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
			String filterSQL = filter.getSQLFilter();
			String orderSQL = filter.getSQLOrder(); 
			
			// An empty order string becomes null so that parameter 2 is sent as SQL NULL.
			if ( orderSQL.length() == 0) {
				orderSQL = null;
			}
			
			stmt = StatementFactory.getCallableStatement(getDBConnection(con), pagedListCallableSql, true);
			
			// The filter is passed without the AND prefix that the count query uses; a null or
			// empty filter is sent as VARCHAR NULL.
			if (filterSQL != null && filterSQL.length() != 0)
				stmt.setString( 1, filterSQL.toString()); 
			else
				stmt.setNull ( 1, Types.VARCHAR );
			
			if (orderSQL == null)
				stmt.setNull ( 2, Types.VARCHAR );
			else
				stmt.setString ( 2, orderSQL );
			// Here the start row is passed unchanged, not minus one: rowFrom 11 and rowTo 20 bind
			// 11 and 10.
			stmt.setInt( 3, (rowFrom.intValue() ));						// offset 
			stmt.setInt( 4, (rowTo.intValue() - rowFrom.intValue() + 1)  );	// max rows
			rset = stmt.executeQuery();

			NatLanguageVo vo = null;;
			// Each row becomes one value object with its LANG_TITLE set, so an empty page returns
			// an empty collection.
			while (rset.next()) {
				vo = createNatLanguageVo(con, rset);
				vo.setLangTitle( rset.getString("LANG_TITLE") );
				coll.add(vo);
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
		return coll;
	}



}
