/*
 * Looks up a single application parameter by name, either as a full value object or as just its
 * value text, using one SQL text loaded from a message bundle. Both lookups take the same steps:
 * get the JDBC connection from the wrapper, prepare the statement, bind the name as the only
 * parameter, read at most the first row, and close the statement in a finally block. Each returns
 * null when no row matches.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractApplicationParameterDAO;
import com.talvalor.vo.ApplicationParameterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;


public class ApplicationParameterDAO extends AbstractApplicationParameterDAO	{
	 
	 
	 /**
	  * Bundle keyed by this class's fully qualified name; the query text below is read from it
	  * once, when the class loads.
	  */
	 private static I18N messages8 = new I18N("com.talvalor.dao.ApplicationParameterDAO");
	 private static String valueSql =  messages8.getString("SQL_GET_APPLICATION_PARAMETER_VALUE");
	  
	 
	  /**
	   * Creates a fresh instance on each call rather than sharing one.
	   */
	  public static ApplicationParameterDAO getInstance()	{
	      return   new  ApplicationParameterDAO(); 

	  }
	
	 
	    public ApplicationParameterVo  getValueParameterObject(DBConnection connection, String  appParamName)  throws DAOException	{
	        ApplicationParameterVo valueVo=null;
	        ResultSet    rs = null;
	        String       sql = valueSql;
	        PreparedStatement stmt = null;	        
	        boolean logActivity = true;
	        
	        try	{
	            Connection dbConn = getDBConnection(connection);   
	              
	            stmt = StatementFactory.getStatement(dbConn, sql, logActivity);
	            
	            // A null name is bound as SQL NULL of type VARCHAR rather than passed to
	            // setString.
	            if (appParamName != null)
	                stmt.setString(1,appParamName);
	            else
	                stmt.setNull(1,Types.VARCHAR);
	                
	            rs = stmt.executeQuery();	            	            
	            // Only the first row is used; further matching rows are ignored, and the result
	            // stays null when none match.
	            if (rs.next()	)
	            	valueVo= createApplicationParameterVo(connection, rs);
	            
	        } catch(SQLException e)	{
	            // Wraps the driver error together with the statement text so the failing query can
	            // be identified.
	            throw new DAOException(e, stmt.toString());
	        }	finally	{
	            try	{
	            	stmt.close();
	            } catch(SQLException e)	{
	                throw new DAOException(e);
	            }
	        }
	        
	        return  valueVo;
	    }
	    
	    
		    public String  getValueParameter(DBConnection connection, String  appParamName)  throws DAOException	{
		        String rParam=null;
		        ResultSet    rs = null;
		        String       sql = valueSql;
		        PreparedStatement stmt = null;	        
		        boolean logActivity = true;
		        
		        try	{
		            Connection dbConn = getDBConnection(connection);   
		              
		            stmt = StatementFactory.getStatement(dbConn, sql, logActivity);
		            
		            if (appParamName != null)
		                stmt.setString(1,appParamName);
		            else
		                stmt.setNull(1,Types.VARCHAR);
		                
		            rs = stmt.executeQuery();	            	            
		            // Reads only the app_param_value column, so this method and the one above can
		            // share the same query text.
		            if (rs.next()	)
		            	rParam= rs.getString("app_param_value");
		            
		        } catch(SQLException e)	{
		            throw new DAOException(e, stmt.toString());
		        }	finally	{
		            try	{
		            	stmt.close();
		            } catch(SQLException e)	{
		                throw new DAOException(e);
		            }
		        }
		        
		        return  rParam;
		    }

	
	
}
