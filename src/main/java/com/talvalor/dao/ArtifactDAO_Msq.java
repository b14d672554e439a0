/*
 * SQL Server variant of the artifact DAO, with a single shared instance. The count is a plain
 * query with the filter appended after " AND ". The page itself comes from a stored procedure,
 * called through a CallableStatement, which receives the filter and order texts plus the first row
 * and a row count. Unlike the count, the page call passes the filter and order without any AND or
 * ORDER BY prefix, so the procedure receives them as raw text.
 */
package com.talvalor.dao;

import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.filter.ArtifactFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;


public class ArtifactDAO_Msq extends ArtifactDAO {
	private static final ArtifactDAO_Msq sharedInstance = new ArtifactDAO_Msq();
	
	 private static I18N messages10 = new I18N("com.talvalor.dao.ArtifactDAO");
	 private static String pagedListCountSql =  messages10.getString("SQL_MSQ_PAGED_LIST_COUNT");
	 /**
	  * Loaded once from the base class's bundle; this text is prepared as a CallableStatement
	  * rather than a plain query.
	  */
	 private static String pagedListSql =  messages10.getString("SQL_MSQ_PAGED_LIST");
	    

	/**
	 * Private constructor, so getInstance is the only way to obtain an instance of this class.
	 */
	private ArtifactDAO_Msq() {
		super();
	}
	  public static ArtifactDAO getInstance()	{
	      return sharedInstance;
	  }
	
	    @Override
	    public Integer   getPagedListCount(DBConnection connection, Integer pageIndex, Integer pageSize, ArtifactFilterVo filter)  throws DAOException  {
	         ResultSet    rs = null;
	         StringBuffer sql          =  new StringBuffer();
	         sql.insert(0, pagedListCountSql);
	         PreparedStatement stmt = null;
	         int granTotal=0;
	 	     Integer integerTotal=granTotal;
	 	     
	         try	{
	         	Connection dbConn = getDBConnection(connection);
	         	StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
	         	
	         	// A non-empty filter is joined with " AND ", so the count query must already have
	         	// a WHERE clause; an empty filter leaves it unchanged.
	         	if (sqlFilter.length() > 0)
	         		sqlFilter.insert( 0, " AND ");

	         	sql.append (sqlFilter.toString());

	         	stmt = StatementFactory.getStatement(dbConn, sql.toString(), true);
	             rs = stmt.executeQuery();
	 	        
		        // With no row the total stays 0, so the method never returns null.
		        if (rs.next()) {
		        	granTotal= rs.getInt(1);	        	
		        }
		        
		        integerTotal=granTotal;
	             	         			
	         } catch(SQLException e)	{
	             throw new DAOException(e, stmt.toString());
	         } finally	{
	             try	{
	             	stmt.close();
	             } catch(SQLException e)	{
	                 throw new DAOException(e);
	             }

	         }

	         return integerTotal;
	     }
	  @Override
	  public Collection<ArtifactVo> getPagedList( DBConnection connection, Integer startRow , Integer pageSize, ArtifactFilterVo filter)  throws DAOException  {
	         ResultSet    rs = null;
	 	     Collection<ArtifactVo>	artifacts  =  new ArrayList<ArtifactVo>();
	 	     CallableStatement stmt = null;
	 	     
 	         try	{
 	        	 Connection dbConn = getDBConnection(connection);
	             StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
	         	      
	             // An empty filter becomes null so that it is bound below as SQL NULL rather than
	             // as an empty string.
	             if (sqlFilter.length()==0)
	                 sqlFilter = null  ;  
	             
             	 String orderString =  filter.getSQLOrder();
	             
	             // getSQLOrder must not return null, since its length is read; an empty order
	             // likewise becomes SQL NULL.
	             if(orderString.length()==0)
	                 orderString = null;

	             // paging is done by a stored procedure: filter, order, first row, row count
	             stmt = StatementFactory. getCallableStatement(dbConn, pagedListSql, true);	
	             	             
	             if (sqlFilter!=null && sqlFilter.length()!=0)
	             	stmt.setString(1, sqlFilter.toString());
	             else
	             	stmt.setNull(1,Types.VARCHAR);
	                 
	             if (orderString==null)
	                 stmt.setNull(2, Types.VARCHAR);
	             else
	             	stmt.setString(2, orderString);
	             	
	             // startRow is passed one-based as it is, unlike the MySQL and DB2 variants, which
	             // bind a zero-based offset.
	             stmt.setInt(3, startRow);	        
	             // pageSize acts as the last row number: startRow 1 with pageSize 25 gives 25 - 1
	             // + 1 = 25 rows, and startRow 26 with pageSize 50 also gives 25.
	             stmt.setInt(4,(pageSize.intValue() - startRow.intValue())+1);	                            

	             rs = stmt.executeQuery();	 	        
	 	     	       

	             while (rs.next()) {	        	
	            	 // Each row of the procedure's result set becomes a value object through the
	            	 // inherited createArtifactVo; with no rows the list is returned empty.
	            	 artifacts.add(createArtifactVo(connection,rs));	                	 
	             }	             

	         } catch(SQLException e)	{
	             throw new DAOException(e, stmt.toString());
	         } finally	{
	             try	{
	             	stmt.close();
	             } catch(SQLException e)	{
	                 throw new DAOException(e);
	             }
	         }

	         return   artifacts;
		        
		    }	

}
