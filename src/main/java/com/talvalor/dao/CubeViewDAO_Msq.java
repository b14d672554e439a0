/*
 * Provides the paged listing of cube view rows for its dialect: a row count for a filter, and one
 * page of rows for a filter, an order and an inclusive index range. The statement texts are read
 * from a shared resource bundle under keys specific to this dialect. The count query appends the
 * filter's SQL as an extra condition. The page query instead passes the filter, order, start index
 * and page size as parameters of a callable statement, and each returned row becomes a CubeViewVo
 * through the inherited createCubeViewVo.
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

public class CubeViewDAO_Msq extends CubeViewDAO {	
    /**
     * Created eagerly and returned by getInstance. Both methods keep all their working data in
     * local variables, so callers can share this one object.
     */
    private static CubeViewDAO_Msq instance = new CubeViewDAO_Msq();


	// ***********************************************************
	// SQL
	// ***********************************************************

	private static I18N i18n = new I18N("com.talvalor.dao.CubeViewDAO");
	/**
	 * Read once when the class is initialised, so a running class never sees later changes to
	 * these resource entries.
	 */
	private static String pagedListCountSql = i18n.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String pagedListSql = i18n.getString("SQL_MSQ_PAGED_LIST");	
	

    // ***********************************************************
	// CONSTRUTORES E CRIAÇÃO
	// ***********************************************************

    public static CubeViewDAO getInstance(){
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
        	
			// The filter text gets a leading AND so it becomes one more condition on the stored
			// count statement. An empty filter leaves the statement as stored.
			StringBuffer sqlFilter = new StringBuffer(cubefilter.getSQLFilter());
			if(sqlFilter.length()>0){
				sqlFilter.insert(0," AND ");
			}
		
			String sql = pagedListCountSql + sqlFilter.toString();
			
			ps = StatementFactory.getStatement(getDBConnection(connection), sql, true);
			
			rs = ps.executeQuery();
			

			// If the query returns no row, the count stays 0.
			if (rs.next()) cubecount = rs.getInt(1);
			
			return cubecount;
            
        }catch(SQLException ex) {
        	// The statement's string form is attached to the exception as context for the failure.
        	throw new DAOException(ex,ps.toString());
        }finally{
            try {
            	// This runs on both success and failure. If closing fails, the DAOException raised
            	// here replaces the count being returned.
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
		
        PreparedStatement cs = null;
		ResultSet rs = null;
        
        Collection<CubeViewVo> cubeCol = new ArrayList<CubeViewVo>();
        
        try{
        	
        	String filter = cubefilter.getSQLFilter();
        	// Empty filter and order strings are turned into null so that the parameters below are
        	// sent as SQL NULL, not as empty text.
        	if (filter.length() == 0) filter = null;
        	String order = cubefilter.getSQLOrder();
        	if (order.length() == 0) order = null;
        	
        	// Filter and order are not spliced into the SQL text here. They travel as the first
        	// two parameters of a callable statement.
        	cs = StatementFactory.getCallableStatement(getDBConnection(connection), pagedListSql, true);
        	if(filter==null || filter.length()==0) {
        		cs.setNull(1,java.sql.Types.VARCHAR);
			} else {
        		cs.setString(1,filter.toString());
			}
        	
        	if(order==null) {
        		cs.setNull(2,java.sql.Types.VARCHAR);
			} else {
        		cs.setString(2,order);
			}
        	
        	// Parameter 3 gets the start index unchanged. Parameter 4 gets the size of the
        	// inclusive range, so start 11 and end 20 give 20 - 11 + 1 = 10.
        	cs.setInt(3,startIndex);
        	cs.setInt(4,endIndex-startIndex+1);

        	rs = cs.executeQuery();
        	
        	while (rs.next()) {
        		// Rows are added in the order the statement returns them.
        		cubeCol.add(createCubeViewVo(connection, rs));
        	}
        	
        	return cubeCol;
            
        }catch(SQLException ex) {
        	throw new DAOException(ex,cs.toString());
        }finally{
            try {
				cs.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
        }
    }


}
