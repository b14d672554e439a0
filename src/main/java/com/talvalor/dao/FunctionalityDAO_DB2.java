/*
 * Reads one page of functionality records from a DB2 database, and the total number of records
 * that match the same filter. Both SQL statements are built from templates held in the inherited
 * resourceBundle. The filter text from the FunctionalityFilterVo is appended after the template's
 * fixed conditions with a leading AND, and the page query also places the filter's ordering before
 * the paging suffix. Each result row becomes a FunctionalityVo through the inherited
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
import java.util.ArrayList;
import java.util.Collection;

/**
 * Class implementing functionality DAO for DB2 databases
 *
 */
public class FunctionalityDAO_DB2 extends FunctionalityDAO {

	/**
	 * Returns singleton instance
	 */
	public static FunctionalityDAO getInstance(){
		return INSTANCE;
	}
	private final static FunctionalityDAO_DB2 INSTANCE=new FunctionalityDAO_DB2();

	/**
	 * The page query is split into a prefix and a suffix so the filter and the ORDER BY clause can
	 * be placed between them.
	 */
	private static String pagedListPrefix=resourceBundle.getString("SQL_DB2_PAGED_LIST1");
	private static String pagedListSuffix=resourceBundle.getString("SQL_DB2_PAGED_LIST2");
	private static String pagedListCountSql=resourceBundle.getString("SQL_DB2_PAGED_LIST_COUNT");

	@Override
	public Collection<FunctionalityVo> getPagedList(DBConnection dbConn,Integer startingRowNumber,Integer endingRowNumber,FunctionalityFilterVo filterVo) throws DAOException{
		PreparedStatement stmt=null;
		ResultSet rs=null;
		Collection<FunctionalityVo> ret=new ArrayList<FunctionalityVo>();
		try {
			StringBuffer filterSql=new StringBuffer(filterVo.getSQLFilter());
			if (filterSql.length()>0)
				filterSql.insert(0," AND ");
			String orderSql=filterVo.getSQLOrder();
			if (orderSql.length()>0)
				orderSql=" ORDER BY "+orderSql;
			// The filter is either empty or starts with AND, and ORDER BY is added only when an
			// order is set. The single space stops the suffix from running into the last token.
			String sqlStr=pagedListPrefix+filterSql.toString()+orderSql+" "+pagedListSuffix;
			stmt=StatementFactory.getStatement(getDBConnection(dbConn),sqlStr,true);
			// Converts 1-based inclusive row numbers into a page size and a zero-based offset:
			// rows 11 to 20 give a size of 10 and an offset of 10. The page values take parameters
			// 1 and 2 here, before the label set and the language.
			stmt.setInt(1,(endingRowNumber-startingRowNumber+1));
			stmt.setInt(2,(startingRowNumber-1));
			stmt.setInt(3,filterVo.getLabelSetId());
			stmt.setInt(4,filterVo.getLangId());
			rs=stmt.executeQuery();
			while (rs.next()){
				FunctionalityVo funcVo=null;
				funcVo=createFunctionalityWithFatherVo(dbConn,rs);
				ret.add(funcVo);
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
			StringBuffer filterSql=new StringBuffer(filterVo.getSQLFilter());
			if (filterSql.length()>0)
				filterSql.insert(0," AND ");
			// The count query ignores the row range and the ordering. It binds only the label set
			// and the language, so it counts every row that matches the filter.
			String sqlStr=pagedListCountSql+filterSql.toString();
			stmt=StatementFactory.getStatement(getDBConnection(dbConn),sqlStr,true);
			stmt.setInt(1,filterVo.getLabelSetId());
			stmt.setInt(2,filterVo.getLangId());
			rs=stmt.executeQuery();
			// If the query returns no row, the count stays 0.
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
