/*
 * Provides the paged listing of cube view rows for its dialect: a row count for a filter, and one
 * page of rows for a filter, an order and an inclusive index range. The statement texts are read
 * from a shared resource bundle under keys specific to this dialect. The filter text is added as
 * an AND condition, and the order becomes an ORDER BY clause between the two stored parts of the
 * page statement. The page size and the number of skipped rows are then bound as integer
 * parameters, and each row is mapped to a CubeViewVo by the inherited createCubeViewVo.
 */
package com.talvalor.dao;

import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.filter.CubeViewFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CubeViewDAO_Ora extends CubeViewDAO {

	/**
	 * The single instance returned by getInstance. With the private constructor, this class
	 * creates no other instance.
	 */
	private static CubeViewDAO_Ora instance = new CubeViewDAO_Ora();


	// ***********************************************************
	// SQL
	// ***********************************************************

	private static I18N i18n = new I18N("com.talvalor.dao.CubeViewDAO");
	/**
	 * Fixed when the class is initialised. The page statement is stored as two parts so the filter
	 * and order can be inserted between them.
	 */
	private static String pagedListCountSql = i18n.getString("SQL_ORA_PAGED_LIST_COUNT");
	private static String pagedListSql1 = i18n.getString("SQL_ORA_PAGED_LIST1");
	private static String pagedListSql2 = i18n.getString("SQL_ORA_PAGED_LIST2");	
	
	// ***********************************************************
	// Construtores E Criacao
	// ***********************************************************

	private CubeViewDAO_Ora() {
	}

	public static CubeViewDAO getInstance() {
		return instance;
	}


    // ***********************************************************
    // METODOS SELECT PAGINADOS COM filtro e order e indices
    // ***********************************************************

	public Integer getPagedListCount(
			DBConnection connection,
			Integer startIndex,
			Integer endIndex,
			CubeViewFilterVo cubefilter
	)throws DAOException 
	{
        PreparedStatement ps = null;
		ResultSet rs = null;
        
        int cubecount = 0;
        
        try{
        	
			// A leading AND joins a non-empty filter to the stored count statement as an extra
			// condition. An empty filter leaves the statement unchanged.
			StringBuffer sqlFilter = new StringBuffer(cubefilter.getSQLFilter());
			if(sqlFilter.length()>0){
				sqlFilter.insert(0," AND ");
			}
		
			String sql = pagedListCountSql + sqlFilter.toString();
			
			ps = StatementFactory.getStatement(getDBConnection(connection), sql, true);
			
			rs = ps.executeQuery();
			

			// With no result row, 0 is returned.
			if (rs.next()) cubecount = rs.getInt(1);
			
			return cubecount;
            
        }catch(SQLException ex) {
        	throw new DAOException(ex,ps.toString());
        }finally{
            try {
            	// This close happens on both the success and failure paths. An error here is
            	// thrown as a DAOException in place of the count.
            	ps.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
        }
	}
	

    // ***********************************************************
    // METODOS SELECT PAGINADOS COM filtro e order e indices
    // ***********************************************************
	public Collection<CubeViewVo> getPagedList(
			DBConnection connection,
			Integer startIndex,
			Integer endIndex,
			CubeViewFilterVo cubefilter
	)
    throws DAOException {
		
        PreparedStatement ps = null;
		ResultSet rs = null;
        
        Collection<CubeViewVo> cubeCol = new ArrayList<CubeViewVo>();
        
        try{
			StringBuffer sqlFilter = new StringBuffer(cubefilter.getSQLFilter());
			if(sqlFilter.length()>0){
				sqlFilter.insert(0," AND ");
			}

			String sqlOrder = cubefilter.getSQLOrder();
			// The ORDER BY keyword is added only when an order is given. Otherwise only the spaces
			// around the empty order remain.
			if(sqlOrder.length()>0) sqlOrder = " ORDER BY " + sqlOrder;
			
			// The statement is assembled in this sequence: first part, filter, order, second part,
			// with a space between each piece.
			String sql = pagedListSql1 + sqlFilter.toString() + " " +sqlOrder+" "+ pagedListSql2;
			
			ps = StatementFactory.getStatement(getDBConnection(connection), sql, true);
			
			// Parameter 1 receives the number of rows in the inclusive range. Parameter 2 receives
			// startIndex - 1, the rows before the first one. Start 1 and end 25 give 25 and 0.
			ps.setInt(1,endIndex-startIndex+1);
			ps.setInt(2,startIndex-1);

			rs = ps.executeQuery();
        	
        	while (rs.next()) {
        		cubeCol.add(createCubeViewVo(connection, rs));
        	}
        	
        }catch(SQLException ex) {
        	throw new DAOException(ex,ps.toString());
        }finally{
            try {
				ps.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
        }
        
    	// Returned once the statement has been closed in the finally block.
    	return cubeCol;
    }

}
