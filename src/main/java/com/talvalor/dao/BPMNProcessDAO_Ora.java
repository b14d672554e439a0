/*
 * Lists, counts and looks up process rows in Oracle, and writes a process definition's XPDL and
 * map text through temporary CLOBs, as the Oracle variant of BPMNProcessDAO. Its statement text is
 * read once from the shared bundle under SQL_ORA_ keys, and the list and count queries get the
 * caller's filter and order clause spliced in. The read methods follow one pattern: get a
 * connection through getDBConnection, bind, execute, map rows with createProcessVo, close the
 * statement in finally, and wrap any SQLException in DAOException. updateXPDLComplete has
 * createClob build one temporary CLOB per text on the connection that runs the update. It frees
 * both CLOBs after the update finishes or fails.
 */
package com.talvalor.dao;

import com.talvalor.DogmaException;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

import oracle.sql.CLOB;

public class BPMNProcessDAO_Ora extends BPMNProcessDAO{

	/**
	 * This is the same bundle the other variants use; the SQL_ORA_ prefix picks the Oracle
	 * statements.
	 */
	private static I18N i18n18 = new I18N("com.talvalor.dao.BPMNProcessDAO");
	
	private static String pagedListCountSql     = i18n18.getString("SQL_ORA_PAGED_LIST_COUNT");
	/**
	 * The first part of the paged query comes before the filter and order clause, and the second
	 * part follows them.
	 */
	private static String pagedListPart1        = i18n18.getString("SQL_ORA_PAGED_LIST1");
	private static String pagedListPart2        = i18n18.getString("SQL_ORA_PAGED_LIST2");
	private static String proForValidationSql   = i18n18.getString("SQL_ORA_PRO_FOR_VALIDATION");
	private static String allProcWithInstEntitySql = i18n18.getString("SQL_ORA_GET_ALL_PROC_WITH_INST_ENTITY");
	
	    	
	/**
	 * The instance is built eagerly, and the private constructor blocks any other instance.
	 * Callers reach it through getInstance as the base type.
	 */
	private static final BPMNProcessDAO_Ora INSTANCE =new BPMNProcessDAO_Ora();

	public static BPMNProcessDAO getInstance()
	  { 
	    return INSTANCE;
	  }
	private BPMNProcessDAO_Ora()
	  {
	  }
	/**
	 * Load of a collection of processDefinition Objects for a specific bus_ent_id and for a specific 
	 * userDefinition
	 * @param conn
	 * @param proId
	 * @param userId
	 */
	public Collection<ProcessVo> getGetAllProcWithInstForEntity(DBConnection conn, Integer proId,Integer userId)
	  	throws DAOException
	  {
	    java.sql.PreparedStatement stmnt = null;
	    java.sql.ResultSet resultSet = null;
	    Collection<ProcessVo> processVoColl = new ArrayList<ProcessVo>();
	    try 
	    {
	    	// The two placeholders take proId and then userId. A null for either fails on unboxing
	    	// inside setInt.
	    	stmnt = StatementFactory.getStatement(this.getDBConnection(conn),allProcWithInstEntitySql, true);
	    	stmnt.setInt(1, proId);
	    	stmnt.setInt(2, userId);
	    	resultSet = stmnt.executeQuery();
	    	// Rows are mapped one by one by the inherited createProcessVo. No rows gives an empty
	    	// collection.
	    	while (resultSet.next())
	    		processVoColl.add(this.createProcessVo(resultSet));
	    }
	    catch (java.sql.SQLException sqle)
	    	{throw new DAOException(sqle, stmnt.toString());}
	    finally
	    {
	      try
	      {
	        // Closing the statement releases its result set too, as JDBC specifies.
	        stmnt.close();
	      }
	      catch (java.sql.SQLException sqle)
	      {
	        throw new DAOException(sqle);
	      }
	    }

	    return processVoColl;
	  }
	/**
	 * return the total number of items matching the filter
	 */
	public Integer getPagedListCount(DBConnection conn, Integer proDefId, Integer userId, ProcessFilterVo filterVo) throws DAOException {		
		java.sql.PreparedStatement stmnt = null;
		java.sql.ResultSet resultSet = null;
		Integer count = 0;
		try  {
		    // The filter goes in after " AND " only when it is non-empty, so an empty filter
		    // counts every row the base query allows.
		    StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
		    if (filter.length() > 0)
		    	filter.insert(0, " AND ");
		    String filteredSql = pagedListCountSql + filter.toString();
		    stmnt = StatementFactory.getStatement(this.getDBConnection(conn),filteredSql, true);
		    resultSet = stmnt.executeQuery();
		    // The count stays 0 when the query gives no row.
		    if (resultSet.next())
		          count = resultSet.getInt(1);
		} catch (java.sql.SQLException sqle) {
		throw new DAOException(sqle, stmnt.toString());
			} finally {try {
			        stmnt.close();} 
		    catch (java.sql.SQLException sqle){
		        throw new DAOException(sqle);
		    }}
		return count;	
    }
	
	/**
	* return the pagedList 
	*/
	public Collection<ProcessVo> getPagedList(DBConnection conn, Integer pageIndex, Integer endIndex, ProcessFilterVo process)
		throws DAOException
		{
		java.sql.PreparedStatement stmnt = null;
		java.sql.ResultSet resultSet = null;
		Collection<ProcessVo> processVoColl = new ArrayList<ProcessVo>();
		try {
				StringBuffer filter = new StringBuffer(process.getSQLFilter());
		      if (filter.length() > 0)
		        filter.insert(0, " AND ");
		      String sql_order = process.getSQLOrder();
		      if (sql_order.length() > 0)
		        sql_order = " ORDER BY " + sql_order;
			  // The order clause is placed after the filter and before the second part, so it
			  // applies to the filtered rows. Empty pieces leave only extra spaces.
			  String filteredSql = pagedListPart1 + filter.toString() + " " + sql_order + " " + pagedListPart2;
			  stmnt = StatementFactory.getStatement(this.getDBConnection(conn),filteredSql, true);	
			  // The first value is the size of the inclusive range and the second is the 1-based
			  // pageIndex converted to zero-based. For example, pageIndex 1 and endIndex 25 bind
			  // 25 and 0.
			  stmnt.setInt(1,endIndex - pageIndex + 1);
			  stmnt.setInt(2,pageIndex - 1);      
			  resultSet = stmnt.executeQuery();      
		      while (resultSet.next())
		    	  processVoColl.add(this.createProcessVo(resultSet));
		    } 
		  catch (java.sql.SQLException sqle) {throw new DAOException(sqle, stmnt.toString());} 
		  finally {
		      try {stmnt.close();
		      } catch (java.sql.SQLException sqle) {throw new DAOException(sqle);}
		    }
		    return processVoColl;
		}
	/**
	 * Validation of the process definition online
	 * @param conn
	 * @param proId
	 * @param userId
	 * @return processVo
	 * @throws DAOException
	 */
	public ProcessVo ProForValidation(DBConnection conn, Integer proId,	Integer userId) throws DAOException {
		java.sql.PreparedStatement stmnt = null;
		java.sql.ResultSet resultSet = null;
		ProcessVo processVoColl = null;
		try {	   
			stmnt = StatementFactory.getStatement(this.getDBConnection(conn),proForValidationSql, true);
			stmnt.setInt(1, proId);
			stmnt.setInt(2, userId);
			resultSet = stmnt.executeQuery();
			// Only the first row is mapped, and the result stays null when nothing matches.
			if (resultSet.next())
			{
				processVoColl = this.createProcessVo(resultSet);
				// The entity link is added only when BUS_ENT_ID is not NULL. Its text is parsed
				// with Integer.valueOf, so it must hold a whole number.
				if(resultSet.getString("BUS_ENT_ID")!=null)
				{
					BusEntProcessVo entityVo = new BusEntProcessVo();
					entityVo.setBusEntId(Integer.valueOf(resultSet.getString("BUS_ENT_ID")));
					processVoColl.setEntityProcessVo(entityVo);
				}
			}
		}

	    catch (java.sql.SQLException sqle)
	    	{throw new DAOException(sqle, stmnt.toString());}
	    finally
	    {
		      try
		      {
		        stmnt.close();        
		      }
	    catch (java.sql.SQLException sqle) 
	    {throw new DAOException(sqle);}

	    }
	    return processVoColl;
  }
	public void updateXPDLComplete(DBConnection conn, String xpdl, String map, ProDefinitionVo proDefVo) throws DAOException, DogmaException{
		java.sql.PreparedStatement stmnt = null;
		Connection oraConn=null;
		CLOB xpdlClob = null;
		CLOB mapClob = null;
		    try {
		    	// The update and both temporary LOBs use this one connection, because Oracle
		    	// temporary LOBs belong to the session that created them.
		    	oraConn=this.getDBConnection(conn);
		    	stmnt = StatementFactory.getStatement(oraConn,SQL_UPDATE_PROC_MAP, true);
		    	// Each CLOB is stored in its variable as soon as createClob returns, so the
		    	// finally block can free whichever ones exist if a later step fails. A failure
		    	// inside createClob frees its own LOB.
		    	xpdlClob = createClob(xpdl,oraConn);
		    	stmnt.setClob(1,xpdlClob);
		    	mapClob = createClob(map,oraConn);
		    	stmnt.setClob(2,mapClob);
		      stmnt.setInt(3, proDefVo.getProId());
		      stmnt.setInt(4, proDefVo.getProVerId());
		      stmnt.setInt(5, proDefVo.getEnvId());
		      stmnt.execute();
		    } catch (java.sql.SQLException sqle) {
		    	throw new DAOException(sqle, stmnt.toString());
		    } catch(DogmaException e){
		    	// A DogmaException from createClob is wrapped in a new DogmaException instead of
		    	// being passed on unchanged.
		    	throw new DogmaException(e);
			}

		    finally {
		      try {
		        // The temporary LOBs are freed before the statement is closed. The null checks
		        // cover a failure that happened before either LOB was made.
		        if (xpdlClob != null) xpdlClob.freeTemporary();
		        if (mapClob != null) mapClob.freeTemporary();
		        stmnt.close();
		      } catch (java.sql.SQLException sqle) {
		        throw new DAOException(sqle);
		      }
		    }
		
	}
	
	/**
	 * Creates a temporary Oracle CLOB holding the given text
	 */
private CLOB createClob(String clobData,Connection oraConn)throws DAOException, DogmaException{

	    
	    // Builds a temporary CLOB on oraConn and fills it with clobData. The caller owns the
	    // returned LOB and must release it with freeTemporary.
	    CLOB clob = null;
	    Writer wr = null;
	    
	    try {
	    	
	        // The inner finally closes the call statement once the LOB handle is obtained. It
	        // ignores close errors so they cannot hide the outcome of the call.
	        CallableStatement cstmt = null;
	       
	        try {
	          // DBMS_LOB.CREATETEMPORARY makes the temporary LOB, and TRUE is its cache argument.
	          // The LOB comes back through the OUT parameter registered as Types.CLOB.
	          cstmt = oraConn.prepareCall("{ call DBMS_LOB.CREATETEMPORARY(?, TRUE)}");
	          cstmt.registerOutParameter(1, Types.CLOB);
	          cstmt.execute();
	          // The cast to oracle.sql.CLOB is needed for the open, getCharacterOutputStream and
	          // freeTemporary calls that follow.
	          clob = (CLOB) cstmt.getObject(1);
	        } finally
	            { if (cstmt != null) { try { cstmt.close(); } catch (Throwable ignore) {} } }

	        // The writer is flushed and closed before clob.close, so all of clobData is in the LOB
	        // when it is closed.
	        clob.open(1);
	        wr = clob.getCharacterOutputStream();
	        wr.write(clobData);
	        wr.flush();
	        wr.close();
	        clob.close();
	        // After close the CLOB is still a live temporary LOB, ready to be bound with setClob.
	        return clob;
	    }
	    
	    catch (SQLException e) {
	        // On a database error, any LOB already created is freed and the error is rethrown as
	        // DAOException. If freeing fails, that DAOException is thrown instead of the original
	        // one.
	        if (clob != null) 
	        	{
	        		try {
	        			clob.freeTemporary();
	        			} 
	        		catch (SQLException sqle) {throw new DAOException(sqle);}
	        	}
	        e.printStackTrace();
	        throw new DAOException(e);
	    }catch (Exception e) {
	        // Any other failure, such as an IOException from the writer, frees the LOB the same
	        // way but is rethrown as DogmaException.
	        if (clob != null)
	        {
        		try {
        			clob.freeTemporary();
        			} 
        		catch (SQLException sqle) {throw new DAOException(sqle);}
	        	}
	        e.printStackTrace();
	        throw new DogmaException(e);
	    }
	    
	}
	
}
