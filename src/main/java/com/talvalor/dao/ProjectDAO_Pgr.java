/*
 * Builds and runs the paged project count and page queries from SQL under the SQL_PGR_ keys of the
 * com.talvalor.dao.ProjectDAO bundle. The ProjectFilterVo filter text is added with a leading AND.
 * The page query also gets the optional sort order and then a tail whose two placeholders take the
 * row count and the skip count. Results are mapped with the inherited createProjectVo. getInstance
 * always returns the single instance made at class load.
 */
package com.talvalor.dao;

import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.filter.ProjectFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProjectDAO_Pgr extends ProjectDAO {
	 
	private static final 	ProjectDAO_Pgr	instance = new ProjectDAO_Pgr();
	
	private static 			I18N			messages = new I18N("com.talvalor.dao.ProjectDAO"); 
	
	private static String sqlPagedListCount = messages.getString("SQL_PGR_PAGED_LIST_COUNT");		
	private static String sqlPagedList1 = messages.getString("SQL_PGR_PAGED_LIST1"); 
	private static String sqlPagedList2 = messages.getString("SQL_PGR_PAGED_LIST2");
	
	
	private ProjectDAO_Pgr() {
		super();
	}
	
	public static ProjectDAO getInstance(){
		return instance;
	}
	
	public Integer getPagedListCount(DBConnection dbconn,Integer startPage, Integer endPage, ProjectFilterVo filterVo) throws DAOException {

		// Returned unchanged as 0 when no count row comes back.
		Integer rt = 0;

		StringBuffer sb = null;
		String sql = null;
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			sb = new StringBuffer(filterVo.getSQLFilter());
			// Filter conditions are chained with AND onto the base query, which must be able to
			// take them; an empty filter adds nothing.
			if (sb.length() > 0) sb.insert(0, " AND ");
				
			sql = sqlPagedListCount + sb.toString();
			pstmt = StatementFactory.getStatement(getDBConnection(dbconn), sql, true);
			
			  rs = pstmt.executeQuery();
			  if ( rs.next() ) {
			    rt = rs.getInt(1); 
			  }		  
		} catch (SQLException sqle) {
			// Carries the statement text, or the text null if the statement was not yet created.
			throw new DAOException(sqle,String.valueOf(pstmt));
		} finally {
			try {
				if (pstmt != null) pstmt.close();   
			} catch (SQLException sqle) {
					throw new DAOException(sqle);
			}
		}

		return rt;

	}
	
	public Collection<ProjectVo> getPagedList(DBConnection dbconn, Integer startPage, Integer endPage, ProjectFilterVo filterVo) throws DAOException {

		Collection<ProjectVo>colrt = new ArrayList<ProjectVo>();

		StringBuffer sb = null;
		String sqlOrder = null;
		String sql = null;
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			
			sb = new StringBuffer(filterVo.getSQLFilter());
			if (sb.length() > 0) sb.insert(0, " AND ");
		
			sqlOrder = filterVo.getSQLOrder();
			// ORDER BY is written only when the filter supplies a sort order.
			if ( sqlOrder.length() > 0 ) 
					sqlOrder = " ORDER BY " + sqlOrder;
			 
			 sql = 	sqlPagedList1 + sb.toString() + " " + sqlOrder + " " + sqlPagedList2;						
				
			pstmt = StatementFactory.getStatement(getDBConnection(dbconn), sql, true);
			
			// The page size goes to the first placeholder and the offset to the second. With
			// startPage 51 and endPage 60, 10 rows are bound and 50 are skipped.
			pstmt.setInt(1, endPage - startPage + 1); 
			pstmt.setInt(2, startPage - 1); 
		 
					
			 rs = pstmt.executeQuery();
			  
			  while ( rs.next() ) {
			    ProjectVo projectVo = createProjectVo(dbconn, rs);
			    colrt.add(projectVo);
			  }		  
		} catch (SQLException sqle) {
			throw new DAOException(sqle,String.valueOf(pstmt));
		} finally {
			try {
				if (pstmt != null) pstmt.close();   
			} catch (SQLException sqle) {
					throw new DAOException(sqle);
			}
		}

		return colrt;

	}		
	
			
}
