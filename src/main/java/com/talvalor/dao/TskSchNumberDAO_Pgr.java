/*
 * Runs read-only lookups over task scheduler number records, each filtered by a cutoff timestamp
 * and backed by SQL text loaded from a resource bundle. The class keeps one static instance that
 * getInstance hands out. Each query method follows the same steps. It takes the JDBC connection
 * from the DBConnection, binds the cutoff as parameter one and walks the result set. It closes the
 * statement in a finally block and wraps any SQLException in DAOException. Row mapping goes
 * through the inherited createTskSchNumberVo.
 */
package com.talvalor.dao;

import com.talvalor.vo.TskSchNumberVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * PostGres implementation of TskSchNumberDAO
 */
public class TskSchNumberDAO_Pgr extends TskSchNumberDAO{

	/**
	 * Built once when the class loads; getInstance returns this same object on every call.
	 */
	private static TskSchNumberDAO_Pgr instance=new TskSchNumberDAO_Pgr();
	private static I18N bundle=new I18N("com.talvalor.dao.TskSchNumberDAO");
	
	public static TskSchNumberDAO getInstance(){
		return instance;
	}

   /**
    * Both query texts are read from the bundle under keys ending in _PGR, so the SQL is changed in
    * the bundle, not in this class.
    */
   protected static final String SQL_GET_ALL_PROCESSED_FROM_BACK_DATE=bundle.getString("SQL_GET_ALL_PROCESSED_FROM_BACK_DATE_PGR");
   protected static final String SQL_GET_CANT_TO_DELETE=bundle.getString("SQL_GET_CANT_TO_DELETE_PGR"); 
 
  	/**
  	* Get the number of task scheduler entries to delete from back date
  	*/
  	public java.lang.Integer getCantToDelete(com.st.db.dataAccess.DBConnection dbCon,java.util.Date oldestAllowed) throws com.st.db.dataAccess.DAOException{

   	java.sql.PreparedStatement statement=null;
   	ResultSet rs=null;
    Connection conn=getDBConnection(dbCon);
    Integer cant;
   
   	// Starts at zero so the method returns 0 when the query yields no row.
   	cant = new Integer(0);      
   	  try{
			statement = StatementFactory.getStatement(conn,SQL_GET_CANT_TO_DELETE,true);   
			/*Load the query params*/
			statement.setTimestamp (      1, new Timestamp(oldestAllowed.getTime())     );
		    rs      = statement.executeQuery();  
		    // Only the first row is read, and the count comes from the column labelled CANT.
		    if (rs.next()) {
		    	cant = new Integer(rs.getInt("CANT"));      
			}     
		} catch (SQLException eSQL)    {
			// The statement text is attached to the DAOException as context for the failing query.
			throw new DAOException(eSQL, statement.toString());
		} finally {
			try {
				// Runs whether or not the query threw, so the statement is closed on both paths.
				statement.close();
			} catch (SQLException eSQL2) {
			throw new DAOException(eSQL2);
			}
		}
       
		return cant;
  	}

   	/**
  	* Get all task scheduler with processed or error state from back date
  	* @exception DAOException
  	*/
  	public java.util.Collection<TskSchNumberVo> getAllTskSchNumberFromBackDate(com.st.db.dataAccess.DBConnection dbCon,java.util.Date oldestAllowed) throws com.st.db.dataAccess.DAOException{

   	java.sql.PreparedStatement statement=null;
   	ResultSet rs=null;
    Connection conn=getDBConnection(dbCon);
    Collection col;
   
   	// Starts empty, so a query with no matching rows returns an empty list rather than null.
   	col = new ArrayList();      
   	  try{
			statement = StatementFactory.getStatement(conn,SQL_GET_ALL_PROCESSED_FROM_BACK_DATE,true);   
			/*Load the query params*/
			statement.setTimestamp (      1, new Timestamp(oldestAllowed.getTime())     );
		    rs      = statement.executeQuery();  
		    while (rs.next()) {
		    	// Every matching row is mapped, so the list size equals the number of rows the
		    	// query returns.
		    	col.add(createTskSchNumberVo(null,rs));      
			}     
		} catch (SQLException eSQL)    {
			throw new DAOException(eSQL, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException eSQL2) {
			throw new DAOException(eSQL2);
			}
		}
       
		return col;
  	}

  	/**
  	 * Reuses the same query as getAllTskSchNumberFromBackDate; the row cap is applied in Java
  	 * while reading, not in the SQL.
  	 */
  	public java.util.Collection<TskSchNumberVo> getNTskSchNumberFromBackDate(com.st.db.dataAccess.DBConnection dbCon,java.util.Date oldestAllowed,java.lang.Integer cant) throws com.st.db.dataAccess.DAOException{

   	java.sql.PreparedStatement statement=null;
   	java.sql.ResultSet rs=null;
    java.sql.Connection conn=getDBConnection(dbCon);
    
	java.util.Collection col;
	int i;
   	
   	col = new ArrayList();      
   	  try{
			statement = StatementFactory.getStatement(conn,SQL_GET_ALL_PROCESSED_FROM_BACK_DATE,true);   
			/*Load the query params*/
			statement.setTimestamp (      1, new java.sql.Timestamp(oldestAllowed.getTime())     );
		    rs      = statement.executeQuery();

			i=0;
		    // rs.next() runs before the counter test, so with cant 3 and ten rows the loop keeps
		    // rows one to three and stops on the fourth check. A cant of zero or less yields an
		    // empty list, and a null cant throws NullPointerException.
		    while (rs.next() && i<cant.intValue()) {
		    	col.add(createTskSchNumberVo(null,rs));      
				i++;
			}     
		} catch (SQLException eSQL)    {
			throw new DAOException(eSQL, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException eSQL2) {
			throw new DAOException(eSQL2);
			}
		}
       
		return col;
  	}


}
