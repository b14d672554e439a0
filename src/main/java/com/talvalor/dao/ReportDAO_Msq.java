/*
 * Reads and writes report records on SQL Server through statements whose SQL text comes from a
 * message bundle and is loaded once into static fields. Callers get the shared instance from
 * getInstance and pass a DBConnection, which each method resolves through
 * ReportDAO.getDBConnection. synchronizeDB is the write entry point: the report's sync type picks
 * insert, insert-or-update, update, compare-then-update, delete or pending update. The private
 * writers stamp user, status and date onto the report as they bind it. Reads map rows to ReportVo
 * through the inherited createReportVo with the SQL Server connection type, and JDBC errors are
 * rethrown as DAOException.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * This class implements the DAO Manager for ReportVo on a Microsoft Sql Server DB.
 */
public class ReportDAO_Msq extends com.talvalor.dao.ReportDAO {

	/**
	 * Created eagerly when the class loads; getInstance hands out this one object, so callers
	 * share it and its static SQL strings.
	 */
	private static ReportDAO_Msq instance = new ReportDAO_Msq();
	/**
	 * Bundle holding the SQL text; every constant below reads from it once, during class
	 * initialization.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.ReportDAO");
	
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY =  messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");	
  	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
  	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");  
  	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
  	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	/**
	 * The count query is built as head + optional WHERE clause + tail, so the head must end where
	 * a WHERE clause can follow.
	 */
	private static String pagedListCountHead = messages.getString("SQL_MSQ_PAGED_LIST_COUNT1");
	private static String pagedListCountTail = messages.getString("SQL_MSQ_PAGED_LIST_COUNT2");
	/**
	 * Callable statement text taking four parameters: filter, order, first row and row count.
	 */
	private static String pagedListSql = messages.getString("SQL_MSQ_PAGED_LIST");
	
	public static ReportDAO getInstance()
	{
			return instance;
	}
	
	
	/**
	 * Returns the number of rows matching the filter, for paging; the count depends only on the
	 * filter, not on startIndex or range, and is 0 when the query returns no row.
	 */
	public Integer getPagedListCount(DBConnection conn, Integer startIndex, Integer range, ReportFilterVo vo) throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
		Integer result = null;
		int lastRow = 0;
		
		try
		{

		    try
		    {
		    		//Building the query from the filter
     	        StringBuffer where = new StringBuffer (vo.getSQLFilter());
     	        
     	        // An empty filter leaves the count unfiltered; otherwise the keyword is prefixed,
     	        // e.g. "a = 1" becomes " WHERE a = 1".
     	        if (where.length() > 0)
     	        	where.insert(0, " WHERE ");
     	        
     	        String sql = pagedListCountHead + where.toString() + pagedListCountTail;

     	        stmt = StatementFactory.getStatement(ReportDAO.getDBConnection(conn), sql, true);
		    		
		        rs = stmt.executeQuery();
		        if ( rs.next() )
		           	lastRow = rs.getInt(1);
		           	
		        result = lastRow;
		      
		        
		    } // Call the JDBC
		    catch (java.sql.SQLException e)
		    {
		        // Wraps the JDBC error together with the statement text so the failing SQL travels
		        // with the DAOException.
		        throw new DAOException(e, stmt.toString());
		    }
		}
		finally
		{
		    try
		    {
		        // Runs whether the query succeeded or threw; closing the statement also closes its
		        // result set.
		        stmt.close();
		    }
		    catch (java.sql.SQLException e)
		        {
		        throw new DAOException(e);
		    }
		}
		
		return result;  // Return the row count
	}		
	
	
	/**
	 * Returns one page of reports for the filter and order, covering rows startIndex through range
	 * inclusive, as computed by the stored procedure.
	 */
	public Collection<ReportVo> getPagedList(DBConnection conn, Integer startIndex, Integer range, ReportFilterVo vo) throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
		Collection<ReportVo> result = new ArrayList<ReportVo>();
		
		try
		{

			String where = vo.getSQLFilter();
			String orderBy = vo.getSQLOrder();
		    
		    // An empty order string becomes null so that the procedure receives SQL NULL rather
		    // than an empty string.
		    if (orderBy.length() == 0)
		    	orderBy = null;
		    
		    try
		    {

		    		stmt = StatementFactory.getCallableStatement(ReportDAO.getDBConnection(conn), pagedListSql, true);
		    		
		    		// A missing or empty filter is sent as SQL NULL, the same way as an empty
		    		// order.
		    		if (where == null || where.length() == 0)
		    			stmt.setNull(1, java.sql.Types.VARCHAR);
		    		else
		    			stmt.setString(1, where.toString());
		    		
		    		if (orderBy == null)
		    			stmt.setNull(2, java.sql.Types.VARCHAR);
		    		else
		    			stmt.setString(2, orderBy);
		    		
		    		stmt.setInt(3, startIndex.intValue()); 
		    		// The fourth parameter is a row count, with range treated as the inclusive
		    		// last row: startIndex 11 and range 20 give 20 - 11 + 1 = 10 rows.
		    		stmt.setInt(4, range.intValue() - startIndex.intValue() + 1);
		    		
		        rs = stmt.executeQuery();
		        while ( rs.next() )
		        {
		        	// Each row becomes a ReportVo through the inherited mapper, in the order the
		        	// procedure returns them.
		        	result.add(super.createReportVo(conn, rs, ReportVo.DB_CON_TYPE_SQLSERVER));
		        }
		    } // Call the JDBC
		    catch (java.sql.SQLException e)
		    {
		        throw new DAOException(e, stmt.toString());
		    }
		}
		finally
		{
		    try
		    {
		        stmt.close();
		    }
		    catch (java.sql.SQLException e)
		        {
		        throw new DAOException(e);
		    }
		}
		
		return result;  // Return the list of vo's
	}
	
	/**
	 * Call create, reload or update on the specific DataSource
	 * based on the Entity Sync Type
	 * 
	 * @param conn DBConnection for the DAO
	 * @param vo report to update
	 * @param regUser that performed the Sync process
	 * 
	 * @throws DAOException
	 */	
	public void synchronizeDB(DBConnection conn, ReportVo vo, String regUser) throws DAOException	
	{
		// Types 1 to 4 and 5 to 6 sit in two separate if-chains, but every branch tests the same
		// value, so at most one writer runs per call.
		if (vo.getEntitySyncType() == 1)
			insertReport(conn, vo, regUser);
			
		else if (vo.getEntitySyncType() == 2)
			insertOrUpdateReport(conn, vo, regUser);
		
		else if  (vo.getEntitySyncType() == 3)
			updateReport(conn, vo, regUser);
			
		else if (vo.getEntitySyncType() == 4)
			updateReportIfDifferent(conn, vo, regUser);
		
		// A type outside 1 to 6, such as the default 0, matches no branch and writes nothing. If a
		// writer throws, the reset to 0 below is skipped and the report keeps its sync type.
		if (vo.getEntitySyncType() == 5)
			deleteReport(conn, vo, regUser);
		
		else if  (vo.getEntitySyncType() == 6)
			updateReportPending(conn, vo, regUser);
		
		//Finally reset SyncType to the default
		vo.setEntitySyncType(0);
	}
	
	/**
	 * Inserts the report under a newly generated id
	 */
	private void insertReport(DBConnection conn, ReportVo vo, String regUser) throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		try
		{
	
			try
			{
				stmt = StatementFactory.getStatement(ReportDAO.getDBConnection(conn), SQL_CREATE, true);
				// The id comes from the generator and is stored on the report before binding, so
				// the caller sees the new key afterwards; any repId the report already carried is
				// replaced.
				vo.setRepId(ObjectIDGenerator.getObjectId("ReportVo"));

				if (vo.getRepId() != null)
					stmt.setInt(1, vo.getRepId().intValue());
				else
					stmt.setNull(1, java.sql.Types.INTEGER);
				if (vo.getEnvId() != null)
					stmt.setInt(2, vo.getEnvId().intValue());
				else
					stmt.setNull(2, java.sql.Types.INTEGER);
				if (vo.getFncId() != null)
					stmt.setInt(3, vo.getFncId().intValue());
				else
					stmt.setNull(3, java.sql.Types.INTEGER);
				stmt.setString(4, vo.getRepName());
				stmt.setString(5, vo.getRepTitle());
				// Optional description and query name are bound as CHAR NULL when absent, while
				// name, title, file name and image path are bound without a null check.
				if (vo.getRepDesc() != null)
					stmt.setString(6, vo.getRepDesc());
				else
					stmt.setNull(6, java.sql.Types.CHAR);
				stmt.setBytes(7, vo.getRepData());
				stmt.setString(8, vo.getFileName());
				if (vo.getDbConId() != null)
					stmt.setInt(9, vo.getDbConId().intValue());		
				else
					stmt.setNull(9, java.sql.Types.INTEGER);
				if (vo.getQueryName() != null)
					stmt.setString(10, vo.getQueryName());
				else
					stmt.setNull(10, java.sql.Types.CHAR);
				// Registration fields are set on the report first and then read back for binding,
				// so after the call the report holds the stored user, status 0 and timestamp.
				vo.setRegUser(regUser);
				stmt.setString(11, vo.getRegUser());
				vo.setRegStatus(0);
				stmt.setInt(12, vo.getRegStatus().intValue());
				vo.setRegDate(new Date());
				stmt.setTimestamp(13, new Timestamp(vo.getRegDate().getTime()));
				if (vo.getRepExecutable() != null)
					stmt.setString(14, vo.getRepExecutable());
				else
					stmt.setNull(14, java.sql.Types.VARCHAR);
				stmt.setString(15, vo.getRepImgPath());
				stmt.executeUpdate();
				
			} 
			catch (java.sql.SQLException e)
			{
				throw new DAOException(e, stmt.toString());
			}
		}
		finally
		{
		    try
		    {
		        stmt.close();
		    }
		    catch (java.sql.SQLException e)
		    {
		        throw new DAOException(e);
		    }
		}
	}
	
	
	/**
	 * Looks up the stored row by repId and envId. If there is none, it inserts, which assigns a
	 * fresh repId. A stored row that differs, or a report with regStatus 1, is rewritten. An
	 * identical report that is not pending is left untouched.
	 */
	private void insertOrUpdateReport(DBConnection conn, ReportVo vo, String regUser) throws DAOException
	{
		ReportVo oldVo = this.getReportVo(conn, vo.getRepId(), vo.getEnvId());
		
		if (oldVo == null)
			this.insertReport(conn, vo, regUser);
		else if (!oldVo.isSame(vo) || Integer.valueOf(1).equals(vo.getRegStatus()))
			this.updateReport(conn, vo, regUser);
	}
	
	/**
	 * Updates the stored report and marks it with registration status 0.
	 * 
	 * @param conn
	 * @param vo
	 * @param regUser
	 * @throws DAOException
	 */
	private void updateReport(DBConnection conn, ReportVo vo, String regUser) throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		try
		{

			try
			{
				
				// The 13 data values are bound first and the keys last, envId at 14 and repId at
				// 15; this order must match SQL_UPDATE in the bundle, which updateReportPending
				// binds the same way.
				stmt = StatementFactory.getStatement(ReportDAO.getDBConnection(conn), SQL_UPDATE, true);
				
				stmt.setBytes(1, vo.getRepData());
				stmt.setString(2, vo.getRepName());
				stmt.setString(3, vo.getRepTitle());
				stmt.setString(4, vo.getRepDesc());
				stmt.setString(5, vo.getFileName());
				if (vo.getDbConId() != null)
					stmt.setInt(6, vo.getDbConId());
				else
					stmt.setNull(6, java.sql.Types.INTEGER);
				if (vo.getQueryName() != null)
					stmt.setString(7, vo.getQueryName());
				else
					stmt.setNull(7, java.sql.Types.CHAR);
				vo.setRegUser(regUser);
				stmt.setString(8, vo.getRegUser());
				// Writing status 0 here clears a pending status set by updateReportPending.
				vo.setRegStatus(0);
				stmt.setInt(9, vo.getRegStatus().intValue());
				vo.setRegDate(new Date());
				stmt.setTimestamp(10, new Timestamp((vo.getRegDate()).getTime()));
				if (vo.getFncId() != null)
					stmt.setInt(11, vo.getFncId().intValue());
				else
					stmt.setNull(11, java.sql.Types.INTEGER);
				if (vo.getRepExecutable() != null)
					stmt.setString(12, vo.getRepExecutable());
				else
					stmt.setNull(12, java.sql.Types.VARCHAR);
				stmt.setString(13, vo.getRepImgPath());
				if (vo.getEnvId() != null)
					stmt.setInt(14, vo.getEnvId());
				else
					stmt.setNull(14, java.sql.Types.INTEGER);
				if (vo.getRepId() != null)
					stmt.setInt(15, vo.getRepId());
				else
					stmt.setNull(15, java.sql.Types.INTEGER);
				
				// No update count is read, so the call completes even if no row matched the keys.
				stmt.execute();

			} 
			catch (java.sql.SQLException e)
			{
				throw new DAOException(e, stmt.toString());
			}
		}
		finally
		{
		    try
		    {
		        stmt.close();
		    }
		    catch (java.sql.SQLException e)
		    {
		        throw new DAOException(e);
		    }
		}
	}	
	
	
	/**
	 * Asks the database whether a row with exactly these values exists and calls updateReport only
	 * when none does. regStatus is compared as the report holds it, while updateReport then writes
	 * 0.
	 */
	private void updateReportIfDifferent(DBConnection conn, ReportVo vo, String regUser) throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
		try
		{

			try
			{
				// The 13 values follow the order SQL_UPDATE_CMP expects, with the keys first and
				// data after, unlike SQL_UPDATE.
				stmt = StatementFactory.getStatement(ReportDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);
				if (vo.getEnvId() != null)
					stmt.setInt(1, vo.getEnvId().intValue());
				else
					stmt.setNull(1, java.sql.Types.INTEGER);
				if (vo.getFncId() != null)
					stmt.setInt(2, vo.getFncId().intValue());
				else
					stmt.setNull(2, java.sql.Types.INTEGER);
				if (vo.getRepId() != null)
					stmt.setInt(3, vo.getRepId().intValue());
				else
					stmt.setNull(3, java.sql.Types.INTEGER);
				stmt.setString(4, vo.getRepName());
				stmt.setString(5, vo.getRepTitle());
				stmt.setString(6, vo.getRepDesc());
				stmt.setBytes(7, vo.getRepData());
				stmt.setString(8, vo.getFileName());
				if (vo.getDbConId() != null)
					stmt.setInt(9, vo.getDbConId().intValue());		
				else
					stmt.setNull(9, java.sql.Types.INTEGER);
				if (vo.getQueryName() != null)
					stmt.setString(10, vo.getQueryName());
				else
					stmt.setNull(10, java.sql.Types.CHAR);
				if (vo.getRegStatus() != null)
					stmt.setInt(11, vo.getRegStatus().intValue());
				else
					stmt.setNull(11, java.sql.Types.INTEGER);
				if (vo.getRepExecutable() != null)
					stmt.setString(12, vo.getRepExecutable());
				else
					stmt.setNull(12, java.sql.Types.VARCHAR);
				stmt.setString(13, vo.getRepImgPath());
				
				rs = stmt.executeQuery();

				// Any returned row means the stored report already matches; the return still
				// passes through finally, which closes the comparison statement.
				if (rs.next())
					//Report unchanged, nothing to update
					return;
				
				// updateReport opens its own statement while this comparison statement is still
				// open; the inner one is closed in its own finally before this one.
				this.updateReport(conn, vo, regUser);
					
			}					
			catch (java.sql.SQLException e)
			{
				throw new DAOException(e, stmt.toString());
			}
		}
		finally
		{
			try
			{
			    stmt.close();
			}
			catch (java.sql.SQLException e)
			    {
			    throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Removes the row keyed by envId and repId, bound in that order, with null keys sent as SQL
	 * NULL.
	 */
	private void deleteReport(DBConnection conn, ReportVo vo, String regUser) throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		try
		{
	
			try
			{
				stmt = StatementFactory.getStatement(ReportDAO.getDBConnection(conn), SQL_DELETE, true);
				if (vo.getEnvId() != null)
					stmt.setInt(1, vo.getEnvId().intValue());
				else
					stmt.setNull(1, java.sql.Types.INTEGER);
				if (vo.getRepId() != null)
					stmt.setInt(2, vo.getRepId().intValue());
				else
					stmt.setNull(2, java.sql.Types.INTEGER);
				stmt.execute();
			} 
			catch (java.sql.SQLException e)
			{
				throw new DAOException(e, stmt.toString());
			}
		}
		finally
		{
		    try
		    {
		        stmt.close();
		    }
		    catch (java.sql.SQLException e)
		    {
		        throw new DAOException(e);
		    }
		}
	}	
	
	
	/**
	 * Uses the same statement and bindings as updateReport, except that it writes status 1 and so
	 * marks the report pending; insertOrUpdateReport rewrites any report with status 1 on its next
	 * sync.
	 */
	private void updateReportPending(DBConnection conn, ReportVo vo, String regUser) throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		try
		{

			try
			{
				stmt = StatementFactory.getStatement(ReportDAO.getDBConnection(conn), SQL_UPDATE, true);
				
				stmt.setBytes(1, vo.getRepData());
				stmt.setString(2, vo.getRepName());
				stmt.setString(3, vo.getRepTitle());
				stmt.setString(4, vo.getRepDesc());
				stmt.setString(5, vo.getFileName());
				if (vo.getDbConId() != null)
					stmt.setInt(6, vo.getDbConId());
				else
					stmt.setNull(6, java.sql.Types.INTEGER);
				if (vo.getQueryName() != null)
					stmt.setString(7, vo.getQueryName());
				else
					stmt.setNull(7, java.sql.Types.CHAR);
				vo.setRegUser(regUser);
				stmt.setString(8, vo.getRegUser());
				// Status 1 is the only difference from updateReport; the user and date are stamped
				// onto the report the same way.
				vo.setRegStatus(1);
				stmt.setInt(9, vo.getRegStatus().intValue());
				vo.setRegDate(new Date());
				stmt.setTimestamp(10, new Timestamp((vo.getRegDate()).getTime()));
				if (vo.getFncId() != null)
					stmt.setInt(11, vo.getFncId().intValue());
				else
					stmt.setNull(11, java.sql.Types.INTEGER);
				if (vo.getRepExecutable() != null)
					stmt.setString(12, vo.getRepExecutable());
				else
					stmt.setNull(12, java.sql.Types.VARCHAR);
				stmt.setString(13, vo.getRepImgPath());
				if (vo.getEnvId() != null)
					stmt.setInt(14, vo.getEnvId());
				else
					stmt.setNull(14, java.sql.Types.INTEGER);
				if (vo.getRepId() != null)
					stmt.setInt(15, vo.getRepId());
				else
					stmt.setNull(15, java.sql.Types.INTEGER);

				stmt.execute();

			} 
			catch (java.sql.SQLException e)
			{
				throw new DAOException(e, stmt.toString());
			}
		}
		finally
		{
		    try
		    {
		        stmt.close();
		    }
		    catch (java.sql.SQLException e)
		    {
		        throw new DAOException(e);
		    }
		}
	}	
	
	/**
	 * Returns the report stored under envId and repId, or null when no row matches. envId is bound
	 * before repId, the reverse of the parameter order.
	 */
	public ReportVo getReportVo(DBConnection conn, Integer repId, Integer envId) throws DAOException
	{
		ReportVo vo = null;
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
		
		try
		{

			try
			{

				stmt = StatementFactory.getStatement(ReportDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
				if (envId != null)
			           stmt.setInt(1, envId.intValue());
			    else
			        stmt.setNull(1, java.sql.Types.INTEGER);
			    if (repId != null)
			           stmt.setInt(2, repId.intValue());
			    else
			        stmt.setNull(2, java.sql.Types.INTEGER);
			    
				rs = stmt.executeQuery();
				// Only the first row is mapped; any further rows are ignored.
				if (rs.next())
					vo = super.createReportVo(conn, rs, ReportVo.DB_CON_TYPE_SQLSERVER);

			} 
			catch ( java.sql.SQLException e )
			{
			    throw new DAOException (e, stmt.toString());
			}
	    }
		finally
		{
		    try
		    {
		        stmt.close();
		    }
		    catch (java.sql.SQLException e)
		        {
		        throw new DAOException(e);
		    }
		}
		return vo;
	}	
	
	

	/**
	 * Interface Method: Get the Report stored at DataBase level.
	 * 
	 * @param conn
	 * @param repId
	 * @throws DAOException
	 * 
	 */	
	public ReportVo getReportByRepId(DBConnection conn, Integer repId) throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
		ReportVo vo = null;
		try
		{		
		
			try
			{
				// Only the first matching row is mapped, and null is returned when the query finds
				// none.
				stmt = StatementFactory.getStatement(ReportDAO.getDBConnection(conn), SQL_REPORT_BY_REP_ID, true);
				// repId is unboxed for binding, so a null repId throws NullPointerException here
				// instead of being sent as SQL NULL.
				stmt.setInt(1, repId);
				rs = stmt.executeQuery();					
				if (rs.next())
					vo = super.createReportVo(conn, rs, ReportVo.DB_CON_TYPE_SQLSERVER);
					
			}
			catch ( java.sql.SQLException e )
			    {
			    throw new DAOException (e, stmt.toString());
			}
		}
		finally
		{
		    try
			    {
			    	stmt.close();
			}
			catch (java.sql.SQLException e)
			    {
			    throw new DAOException(e);
			}
		}
		
		return vo;
	}	

	
	/**
	 * Interface Method: Get the Report stored at DataBase level.
	 * 
	 * @param conn
	 * @param envId
	 * @param repName
	 * @throws DAOException
	 * 
	 */
	public ReportVo getReportByRepName (DBConnection conn, Integer envId, String repName) throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
		ReportVo vo = null;
		try
		{		
		
			try
			{
				stmt = StatementFactory.getStatement(ReportDAO.getDBConnection(conn), SQL_REPORT_BY_REP_NAME, true);
				// envId is unboxed with no null check, so a null envId throws
				// NullPointerException; repName is bound as given.
				stmt.setInt(1, envId);
				stmt.setString(2, repName);
				rs = stmt.executeQuery();					
				// As with the other lookups, only the first row becomes a report and null means no
				// match.
				if (rs.next())
					vo = super.createReportVo(conn, rs, ReportVo.DB_CON_TYPE_SQLSERVER);
					
			}
			catch ( java.sql.SQLException e )
			    {
			    throw new DAOException (e, stmt.toString());
			}
		}
		finally
			{
			    try
				    {
				    	stmt.close();
				}
				catch (java.sql.SQLException e)
				    {
				    throw new DAOException(e);
				}
		}
		
		return vo;
	}		
	
}
