/*
 * Reads one page of functionality records, and the total number that match the same filter, for
 * the Msq configuration. Unlike the other variants, the page query runs as a callable statement
 * built from SQL_MSQ_PAGED_LIST. The filter and order text are passed to it as parameters instead
 * of being spliced into the SQL. The count query still appends the filter to its SQL text with a
 * leading AND. Rows become FunctionalityVo objects through the inherited
 * createFunctionalityWithFatherVo, and any SQLException is rethrown as DAOException.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;

import com.talvalor.vo.FunctionalityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class FunctionalityDAO_Msq extends FunctionalityDAO{

	/**
	 * Returns singleton instance
	 */
	public static FunctionalityDAO getInstance(){
		return INSTANCE;
	}
	private static final FunctionalityDAO_Msq INSTANCE=new FunctionalityDAO_Msq();

	private static String pagedListSql =resourceBundle.getString("SQL_MSQ_PAGED_LIST");
	private static String pagedListCountSql=resourceBundle.getString("SQL_MSQ_PAGED_LIST_COUNT");

	@Override
	public Collection<FunctionalityVo> getPagedList(DBConnection dbConn,Integer startingRowNumber,Integer endingRowNumber,FunctionalityFilterVo filterVo) throws DAOException{
		PreparedStatement stmt=null;
		ResultSet rs=null;
		Collection<FunctionalityVo> ret=new ArrayList<FunctionalityVo>();
		try {
			// Empty filter or order strings are turned into null so they are bound as SQL NULL
			// below, not as empty text.
			String filterSql=filterVo.getSQLFilter();
			if (filterSql.length()==0)
				filterSql=null;
			String orderSql=filterVo.getSQLOrder();
			if (orderSql.length()==0)
				orderSql=null;
			stmt=StatementFactory.getCallableStatement(getDBConnection(dbConn), pagedListSql,true);			

			stmt.setInt(1,filterVo.getLabelSetId());
			stmt.setInt(2,filterVo.getLangId());
			// The filter is passed on its own, without the AND prefix that the count query adds.
			if (filterSql==null||filterSql.length()==0)
				stmt.setNull(3,Types.VARCHAR);
			else
				stmt.setString(3,filterSql.toString());
			if (orderSql==null)
				stmt.setNull(4,Types.VARCHAR);
			else
				stmt.setString(4,orderSql);
			// Paging is passed as the 1-based starting row itself plus a page size, not as an
			// offset: rows 11 to 20 give 11 and 10.
			stmt.setInt(5,startingRowNumber);
			stmt.setInt(6,(endingRowNumber-startingRowNumber+1));
			
			rs=stmt.executeQuery();
			while (rs.next()){
				ret.add(createFunctionalityWithFatherVo(dbConn,rs));
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle,stmt.toString());
		}finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return ret;
	}
	@Override
	public Integer getPagedListCount(DBConnection dbConn,Integer startingRowNumber,Integer endingRowNumber,FunctionalityFilterVo filterVo) throws DAOException{
		PreparedStatement stmt=null;
		ResultSet rs=null;
		Integer count=0;
		try {
			// The count query ignores the row range and binds only the label set and the language.
			// If no row comes back, it returns 0.
			StringBuffer filterSql=new StringBuffer(filterVo.getSQLFilter());
			if (filterSql.length()>0)
				filterSql.insert(0," AND ");
			String sqlStr=pagedListCountSql+filterSql.toString();
			stmt=StatementFactory.getStatement(getDBConnection(dbConn),sqlStr,true);
			stmt.setInt(1,filterVo.getLabelSetId());
			stmt.setInt(2,filterVo.getLangId());
			rs=stmt.executeQuery();
			if (rs.next()){
				count=rs.getInt(1);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle,stmt.toString());
		}finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return count;
	}
}
