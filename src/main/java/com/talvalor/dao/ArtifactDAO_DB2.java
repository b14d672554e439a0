/*
 * DB2 variant of the artifact DAO, with one shared instance returned by getInstance, that builds
 * its paging queries by appending the filter's SQL text to query texts from the ArtifactDAO
 * bundle. getPagedListCount adds the filter to a count query and reads the first column of its
 * first row. getPagedList places the filter and ordering between two query fragments and binds a
 * row count and an offset. Both read the filter through getSQLFilter, so a count and a page built
 * from the same filter object cover the same rows.
 */
package com.talvalor.dao;

import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.filter.ArtifactFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;


public class ArtifactDAO_DB2 extends ArtifactDAO {
	 /**
	  * Created eagerly when the class loads; getInstance always returns this object.
	  */
	 private static final ArtifactDAO_DB2 sharedInstance = new ArtifactDAO_DB2();
	
	 private static I18N messages9 = new I18N("com.talvalor.dao.ArtifactDAO");
	 /**
	  * Loaded once from the base class's bundle when this class loads.
	  */
	 private static String pagedListCountSql =  messages9.getString("SQL_PGR_PAGED_LIST_COUNT");
	 private static String pagedListSql1 =  messages9.getString("SQL_PGR_PAGED_LIST1");
	 private static String pagedListSql2 =  messages9.getString("SQL_PGR_PAGED_LIST2");
	 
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
	         	
	         	// A non-empty filter is joined with " AND ", so the count query text must already
	         	// contain a WHERE clause; an empty filter leaves the query unchanged.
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
	         } finally {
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
	     StringBuffer sql = new StringBuffer();
	 	 Collection<ArtifactVo>	artifacts  =  new ArrayList<ArtifactVo>();
	 	 PreparedStatement stmt = null;

	 	 try	{
	 	     sql.insert(0, pagedListSql1);
	 	 	 Connection dbConn = getDBConnection(connection);
	         StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
	         	
	         if (sqlFilter.length() > 0)
	         	sqlFilter.insert( 0, " AND ");
	         	
	         String orderString =  filter.getSQLOrder();
	         // The order text gets the ORDER BY prefix only when non-empty; an empty string adds
	         // nothing to the query.
	         if(orderString.length() > 0)
	         	orderString = " ORDER BY " + orderString;
	             
	         // The filter and ordering go between the two fragments, ahead of whatever
	         // pagedListSql2 adds.
	         sql.append (sqlFilter.toString() + " " + orderString + " " + pagedListSql2 );
	         	
	 	     stmt = StatementFactory.getStatement(dbConn, sql.toString(), true);
	           
	         // row count, then zero-based offset
	         stmt.setInt(1, (pageSize.intValue() - startRow.intValue())+1);
	         // pageSize acts as the last row number and startRow is one-based: startRow 11 with
	         // pageSize 20 gives a count of 20 - 11 + 1 = 10 and an offset of 10, which selects
	         // rows 11 through 20.
	         stmt.setInt(2, startRow.intValue() - 1);                          

	         rs = stmt.executeQuery();	 	        
	 	     	       

	         while (rs.next()) {	        	
	        	 // Each row is turned into a value object by the inherited createArtifactVo; with
	        	 // no rows the list is returned empty.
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
