/*
 * Reads and writes rows of the REPORT table on Oracle, with every SQL text taken from the I18N
 * resource bundle rather than written in the code. Callers reach it through the shared instance
 * from getInstance. synchronizeDB routes a ReportVo to insert, update, delete or mark-registered
 * according to its sync type. The insert and update paths first store an empty BLOB, then reselect
 * the row FOR UPDATE and stream the report bytes into it. Each method takes a statement from
 * StatementFactory on the connection from getDBConnection, closes it in finally, and wraps
 * SQLException and IOException in DAOException.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import oracle.sql.BLOB;

/**
* <p>
* Table Name: REPORT
</p>
*/
public class ReportDAO_Ora extends ReportDAO
{

  /**
   * Eagerly created single instance; getInstance hands out this object, so every caller shares it
   * and its static SQL strings.
   */
  private static ReportDAO_Ora instance = new ReportDAO_Ora();

  /**
   * Bundle from which every SQL constant below is read by key when the class loads.
   */
  private static I18N resources = new I18N( "com.talvalor.dao.ReportDAO" );

  /**
   * public static method for gaining access to the <code>ReportDAO</code>. 
   * The ReportDAO is obtained through a call to this method.
   * <p>
   * @return the ReportDAO
   */    
  public static ReportDAO getInstance()
  {
    return instance;
  }
    
  /**
   * These statements are fixed at class load; their placeholder order must match the parameter
   * indexes bound in the methods below.
   */
  protected static final String SQL_CREATE =  resources.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY =  resources.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE =  resources.getString("SQL_UPDATE");
  protected static final String SQL_DELETE =  resources.getString("SQL_REMOVE"); 
  protected static final String SQL_DELETE_LOGICAL =  resources.getString("SQL_UPDATE");
  
  /**
   * Comparison query used by updateReportIfChanged; it is run as a query, not as an update.
   */
  protected static final String SQL_UPDATE_CMP =  resources.getString("SQL_UPDATE_CMP");
  protected static final String SQL_CREATE_LOG =  resources.getString("SQL_CREATE_LOG");
  
  /**
   * The count and list queries are each built as head + filter/order + tail, so these four pieces
   * must fit together with the text inserted between them.
   */
  private static String sqlPagedListCountHead = resources.getString("SQL_ORA_PAGED_LIST_COUNT1");
  private static String sqlPagedListCountTail = resources.getString("SQL_ORA_PAGED_LIST_COUNT2");
  private static String sqlPagedListHead = resources.getString("SQL_ORA_PAGED_LIST1");
  private static String sqlPagedListTail = resources.getString("SQL_ORA_PAGED_LIST2");
    

  /**
   * Returns the number of rows that match the filter, read from the first column of the first
   * result row, or 0 when the query returns no row.
   */
  @Override
  public Integer getPagedListCount(DBConnection con, Integer startRowIndex, Integer stopRowIndex,
    ReportFilterVo filterVo)
  throws DAOException
  {
    PreparedStatement preparedStmt = null;
    ResultSet resultSet = null;
    int rsCount = 0;

    try {
      StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());
      // An empty filter adds nothing, so the count covers the whole table; a non-empty one becomes
      // its own WHERE clause.
      if (sbFilter.length() > 0) sbFilter.insert(0, " WHERE ");
      String sqlStr = sqlPagedListCountHead + sbFilter.toString() + sqlPagedListCountTail;

      preparedStmt = StatementFactory.getStatement(getDBConnection(con), sqlStr, true);
      resultSet = preparedStmt.executeQuery();
      if (resultSet.next()) {
        rsCount = resultSet.getInt(1);
      }
      return rsCount;

    } catch (SQLException sqle) {
			throw new DAOException(sqle,preparedStmt.toString());    
	}
	finally{
    try { 
    	preparedStmt.close();
	}
    catch (SQLException e) {
  throw new DAOException(e);
	}      
	}
	}


  /**
   * Returns one page of reports as ReportVo objects, in the order given by the filter, or an empty
   * collection when no row falls in the page.
   */
  @Override
  public Collection<ReportVo> getPagedList(DBConnection con, Integer startRowIndex, Integer stopRowIndex,
    ReportFilterVo filterVo)
  throws DAOException
  {
    PreparedStatement preparedStmt = null;
    ResultSet resultSet = null;
    Collection<ReportVo> collVO = new ArrayList<ReportVo>();

    try { 
      StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());
      // Here the filter is joined with AND, not WHERE, so it extends the conditions the list head
      // already carries.
      if (sbFilter.length() > 0) sbFilter.insert(0, " AND ");           
      String sqlOrder = filterVo.getSQLOrder();
      // With no order text, the ORDER BY clause is left out entirely.
      if (sqlOrder.length() > 0) sqlOrder = " ORDER BY " + sqlOrder;
          
      String sqlStr = sqlPagedListHead + sbFilter.toString() + " " + sqlOrder + " " + sqlPagedListTail;

      preparedStmt = StatementFactory.getStatement(getDBConnection(con), sqlStr, true);
      // Parameter 1 is the page size and parameter 2 the number of rows skipped; with
      // startRowIndex 11 and stopRowIndex 20 this binds 20 - 10 = 10 rows and offset 10, so both
      // indexes are 1-based and inclusive.
      preparedStmt.setInt(1, stopRowIndex.intValue() - (startRowIndex.intValue() - 1));
      preparedStmt.setInt(2, startRowIndex.intValue() - 1);
      resultSet = preparedStmt.executeQuery();
      while (resultSet.next()) {
        collVO.add(super.createReportVo(con,resultSet, ReportVo.DB_CON_TYPE_ORACLE));
      }
      return collVO;
	}


    catch (SQLException sqle) {
			throw new DAOException(sqle,preparedStmt.toString());    
	}
	finally{
    try { 
    	preparedStmt.close();
	}
    catch (SQLException e) {
  throw new DAOException(e);
	}      
	}
	}

	  
	/**
	 * Runs the action that matches the sync type: 1 insert, 2 sync, 3 update, 4 update-if-changed,
	 * 5 delete, 6 mark as registered; any other value runs nothing. The type is then reset to 0 so
	 * the same object is not processed again, but if the action throws, the reset is skipped and
	 * the type stays set.
	 */
	@Override
	public void synchronizeDB(DBConnection mcon, ReportVo cmpVo, String regUser) 
	throws DAOException
	{
	  //insert
	  if (cmpVo.getEntitySyncType() == 1) insertReport(mcon, cmpVo, regUser);
	  //sync
	  else if (cmpVo.getEntitySyncType() == 2) syncReport(mcon, cmpVo, regUser);
	  //update
	  else if (cmpVo.getEntitySyncType() == 3) updateReport(mcon, cmpVo, regUser);
	  //update if changed
	  else if (cmpVo.getEntitySyncType() == 4) updateReportIfChanged(mcon, cmpVo, regUser);

	  //delete
	  if (cmpVo.getEntitySyncType() == 5) deleteReport(mcon, cmpVo, regUser);
	  //flag als registriert
	  else if (cmpVo.getEntitySyncType() == 6) updateReportAsRegistered(mcon, cmpVo, regUser);

	  //syncsign zurücksetzen
	  cmpVo.setEntitySyncType(0);
    }

	  
	/**
	 * Inserts a new row under a freshly generated id and then writes the report bytes into its
	 * BLOB. regUser, regStatus 0 and the current date are stored both in the row and on cmpVo, so
	 * the caller sees them afterward.
	 */
	private void insertReport(DBConnection mcon, ReportVo cmpVo, String regUser)
	  throws DAOException    
	{
		PreparedStatement preparedStmt = null;
		BLOB tmpblob = null;

		try { 
		  Connection dbConnection = getDBConnection(mcon);
		  preparedStmt = StatementFactory.getStatement(dbConnection, SQL_CREATE, true);

	        //neue objectid besorgen
	        cmpVo.setRepId(ObjectIDGenerator.getObjectId("ReportVo"));
	        // The id was just replaced from ObjectIDGenerator, so this checks the generated value,
	        // not one passed in by the caller.
	        if (cmpVo.getRepId() != null) preparedStmt.setInt(1, cmpVo.getRepId().intValue());
	        else preparedStmt.setNull(1, java.sql.Types.INTEGER);

	        if (cmpVo.getEnvId() != null) preparedStmt.setInt(2, cmpVo.getEnvId().intValue());
	        else preparedStmt.setNull(2, java.sql.Types.INTEGER);

	        if (cmpVo.getFncId() != null) preparedStmt.setInt(3, cmpVo.getFncId().intValue());
	        else preparedStmt.setNull(3, java.sql.Types.INTEGER);
	      
		    preparedStmt.setString(4, cmpVo.getRepName());
		    preparedStmt.setString(5, cmpVo.getRepTitle());
		    if (cmpVo.getRepDesc() != null) preparedStmt.setString(6, cmpVo.getRepDesc());
		    else preparedStmt.setNull(6, java.sql.Types.CHAR);

		    //noch leeres blob
		    tmpblob = BLOB.empty_lob();
		    // Oracle needs an empty LOB locator in the new row before bytes can be streamed into
		    // it; the real data is written after the insert.
		    preparedStmt.setBlob(7, tmpblob);
		    
		    preparedStmt.setString(8, cmpVo.getFileName());
      
		    if (cmpVo.getDbConId() != null) preparedStmt.setInt(9, cmpVo.getDbConId().intValue());
		    else preparedStmt.setNull(9, java.sql.Types.INTEGER);

		    if (cmpVo.getQueryName() != null) preparedStmt.setString(10, cmpVo.getQueryName());
		    else preparedStmt.setNull(10, java.sql.Types.CHAR);
		    
		    //reguser anpassen
		    cmpVo.setRegUser(regUser);
		    
		    // Parameters 11 to 13 come from values set on cmpVo just above, so the stored row and
		    // the object hold the same user, status and timestamp.
		    preparedStmt.setString(11, cmpVo.getRegUser());
		    cmpVo.setRegStatus(0);
		    preparedStmt.setInt(12, cmpVo.getRegStatus());
		    cmpVo.setRegDate(new Date());
		    preparedStmt.setTimestamp(13, new Timestamp(cmpVo.getRegDate().getTime()));

		    if (cmpVo.getRepExecutable() != null) preparedStmt.setString(14, cmpVo.getRepExecutable());
		    else preparedStmt.setNull(14, java.sql.Types.VARCHAR);

		    preparedStmt.setString(15, cmpVo.getRepImgPath());
		  
		  preparedStmt.executeUpdate();
		  // The insert statement is closed here because the variable is about to be reused for the
		  // locking select; the finally block then closes that second statement.
		  preparedStmt.close();
		  
		  //und das blob fuellen
		  preparedStmt = StatementFactory.getStatement(dbConnection, "SELECT * FROM REPORT " +
		                                              "WHERE ENV_ID=? AND FNC_ID=? AND REP_ID_AUTO = ? " + 
		                                              "FOR UPDATE", true);
		  // envId, fncId and repId are unboxed without null checks, so envId and fncId must be set
		  // for an insert to reach the BLOB step.
		  preparedStmt.setInt(1, cmpVo.getEnvId().intValue());
		  preparedStmt.setInt(2, cmpVo.getFncId().intValue());
		  preparedStmt.setInt(3, cmpVo.getRepId().intValue());
		  ResultSet resSet = preparedStmt.executeQuery();
		  // Exactly one row is expected; the FOR UPDATE select locks it so the BLOB locator it
		  // returns can be written.
		  resSet.next();
		  OutputStream os = ((BLOB)resSet.getBlob("REP_DATA")).getBinaryOutputStream(); 
		  // repData is written without a null check, so an insert needs report bytes, unlike
		  // updateReport, which skips this step when they are absent.
		  os.write(cmpVo.getRepData()); 
		  os.flush();
		}
		catch (SQLException sqle) {
			throw new DAOException(sqle,preparedStmt.toString());
		}
	    catch (IOException e) {
	  		throw new DAOException(e);
		}
	    finally{
		    try { 
		    	preparedStmt.close();
			}
		    catch (SQLException e) {
		  throw new DAOException(e);
			}      
			}
		}

	/**
	 * Looks up the stored row and inserts cmpVo when none is found; otherwise it updates only
	 * under the condition below.
	 */
	private void syncReport(DBConnection mcon, ReportVo cmpVo, String regUser)
	throws DAOException    
	{
	  // The lookup passes repId as the second argument and envId as the third, and getReportVo
	  // binds the third argument to its first placeholder.
	  ReportVo localVo = getReportVo(mcon, cmpVo.getRepId(), cmpVo.getEnvId());
	  //insert
	  if (localVo == null) {
	    insertReport(mcon, cmpVo, regUser);
	  }
	  else {
	    //only update if not equal or marked as registered (unregistered cases already filtered out)
	    if (!localVo.isSame(cmpVo) || Integer.valueOf(1).equals(cmpVo.getRegStatus())) updateReport(mcon, cmpVo, regUser);
	  }
	}	

	  
	/**
	 * Overwrites an existing row with the values of cmpVo, keyed by envId and repId at parameters
	 * 14 and 15, and sets regUser, regStatus 0 and the current date on both the row and cmpVo.
	 */
	private void updateReport(DBConnection mcon, final ReportVo cmpVo, String regUser)
	  throws DAOException    
	{
		PreparedStatement preparedStmt = null;

		try { 
		  Connection dbConnection = getDBConnection(mcon);
		  preparedStmt = StatementFactory.getStatement(dbConnection, SQL_UPDATE, true);

		  //noch leere daten
		  preparedStmt.setBlob(1, BLOB.empty_lob());
		  
		  
		  preparedStmt.setString(2, cmpVo.getRepName());
		  preparedStmt.setString(3, cmpVo.getRepTitle());
		  // Unlike the insert, description, file name and image path are bound with setString even
		  // when null.
		  preparedStmt.setString(4, cmpVo.getRepDesc());
		  preparedStmt.setString(5, cmpVo.getFileName());
      
		  if (cmpVo.getDbConId() != null) preparedStmt.setInt(6, cmpVo.getDbConId().intValue());
		  else preparedStmt.setNull(6, java.sql.Types.INTEGER);

		  if (cmpVo.getQueryName() != null) preparedStmt.setString(7, cmpVo.getQueryName());
		  else preparedStmt.setNull(7, java.sql.Types.CHAR);

		  //reguser anpassen
		  cmpVo.setRegUser(regUser);
		  
		  preparedStmt.setString(8, cmpVo.getRegUser());
		  cmpVo.setRegStatus(0);
		  preparedStmt.setInt(9, cmpVo.getRegStatus());
		  cmpVo.setRegDate(new Date());
		  preparedStmt.setTimestamp(10, new Timestamp(cmpVo.getRegDate().getTime()));
		  
		  if (cmpVo.getFncId() != null) preparedStmt.setInt(11, cmpVo.getFncId().intValue());
      	  else preparedStmt.setNull(11, java.sql.Types.INTEGER);

		  if (cmpVo.getRepExecutable() != null) preparedStmt.setString(12, cmpVo.getRepExecutable());
		  else preparedStmt.setNull(12, java.sql.Types.VARCHAR);

		  preparedStmt.setString(13, cmpVo.getRepImgPath());
		  
		  if (cmpVo.getEnvId() != null) preparedStmt.setInt(14, cmpVo.getEnvId().intValue());
		  else preparedStmt.setNull(14, java.sql.Types.INTEGER);

		  //Primary Key
		  if (cmpVo.getRepId() != null) preparedStmt.setInt(15, cmpVo.getRepId().intValue());
		  else preparedStmt.setNull(15, java.sql.Types.INTEGER);

		  // The update always stores an empty BLOB, so when repData is null the row ends up with
		  // empty report data, not its old data.
		  preparedStmt.executeUpdate();
		  preparedStmt.close();
		  
		  //und das blob nur, falls es daten gibt
		  if (cmpVo.getRepData() != null) {
			  preparedStmt = StatementFactory.getStatement(dbConnection, "SELECT * FROM REPORT " +
			                                              "WHERE ENV_ID=? AND FNC_ID=? AND REP_ID_AUTO = ? " + 
			                                              "FOR UPDATE", true);
			  // This BLOB step uses the same three-key select as insertReport, so envId, fncId and
			  // repId must all be non-null when repData is set.
			  preparedStmt.setInt(1, cmpVo.getEnvId().intValue());
			  preparedStmt.setInt(2, cmpVo.getFncId().intValue());
			  preparedStmt.setInt(3, cmpVo.getRepId().intValue());
	 		  
			  ResultSet resSet = preparedStmt.executeQuery();
  		  
			  resSet.next();
			  //oracle-cast noetig
			  OutputStream os = ((BLOB)resSet.getBlob("REP_DATA")).getBinaryOutputStream(); 
			  os.write(cmpVo.getRepData()); 
			  os.flush();
		  }
		  
		}
		catch (SQLException sqle) {
			throw new DAOException(sqle,preparedStmt.toString());
		}
	    catch (IOException e) {
    		throw new DAOException(e);
		}
	    finally{
		    try { 
		    	preparedStmt.close();
			}
		    catch (SQLException e) {
		  throw new DAOException(e);
			}      
			}
		}

 
	/**
	 * Runs SQL_UPDATE_CMP with every field of cmpVo bound, including repData as raw bytes. When it
	 * returns no row, a full updateReport follows; when it returns a row, nothing is written.
	 */
	private void updateReportIfChanged(DBConnection mcon, ReportVo cmpVo, String regUser)
	  throws DAOException
	{
		PreparedStatement preparedStmt = null;
		ResultSet resultSet = null;

		try { 
		  preparedStmt = StatementFactory.getStatement(getDBConnection(mcon), SQL_UPDATE_CMP, true);

		  if (cmpVo.getEnvId() != null) preparedStmt.setInt(1, cmpVo.getEnvId().intValue());
		  else preparedStmt.setNull(1, java.sql.Types.INTEGER);

		  if (cmpVo.getFncId() != null) preparedStmt.setInt(2, cmpVo.getFncId().intValue());
		  else preparedStmt.setNull(2, java.sql.Types.INTEGER);

		  if (cmpVo.getRepId() != null) preparedStmt.setInt(3, cmpVo.getRepId().intValue());
		  else preparedStmt.setNull(3, java.sql.Types.INTEGER);

		  preparedStmt.setString(4, cmpVo.getRepName());
		  preparedStmt.setString(5, cmpVo.getRepTitle());
		  preparedStmt.setString(6, cmpVo.getRepDesc());
		  preparedStmt.setBytes(7, cmpVo.getRepData());
		  preparedStmt.setString(8, cmpVo.getFileName());
      
		  if (cmpVo.getDbConId() != null) preparedStmt.setInt(9, cmpVo.getDbConId().intValue());
		  else preparedStmt.setNull(9, java.sql.Types.INTEGER);

		  if (cmpVo.getQueryName() != null) preparedStmt.setString(10, cmpVo.getQueryName());
		  else preparedStmt.setNull(10, java.sql.Types.CHAR);

		  // regStatus is bound as given here, while the update paths overwrite it before binding.
		  if (cmpVo.getRegStatus() != null) preparedStmt.setInt(11, cmpVo.getRegStatus().intValue());
		  else preparedStmt.setNull(11, java.sql.Types.INTEGER);

		  if (cmpVo.getRepExecutable() != null) preparedStmt.setString(12, cmpVo.getRepExecutable());
		  else preparedStmt.setNull(12, java.sql.Types.VARCHAR);

		  preparedStmt.setString(13, cmpVo.getRepImgPath());
		  
		  resultSet = preparedStmt.executeQuery();

		  //not found, da neuer eintrag
		  if (!resultSet.next()) {
		    // The full update also rewrites the BLOB and resets the registration fields, as
		    // described on updateReport.
		    updateReport(mcon, cmpVo, regUser);
		  }

		  //hier war nichts, einfach ignorieren, da keine aenderung
		  
		}
		catch (SQLException sqle) {
			throw new DAOException(sqle,preparedStmt.toString());
		}
	    finally{
		    try { 
		    	preparedStmt.close();
			}
		    catch (SQLException e) {
		  throw new DAOException(e);
			}      
			}
		}
	 

	  /**
	   * Removes the row matching envId and repId; regUser is not used in the statement.
	   */
	  private void deleteReport(DBConnection mcon, ReportVo cmpVo, String regUser) 
	  throws DAOException
	{
	  PreparedStatement preparedStmt = null;
	  
	  try { 
	    preparedStmt = StatementFactory.getStatement(getDBConnection(mcon), SQL_DELETE, true);

	    if (cmpVo.getEnvId() != null) preparedStmt.setInt(1, cmpVo.getEnvId().intValue());
	    else preparedStmt.setNull(1, java.sql.Types.INTEGER);

	    if (cmpVo.getRepId() != null) preparedStmt.setInt(2, cmpVo.getRepId().intValue());
	    else preparedStmt.setNull(2, java.sql.Types.INTEGER);
	    
	  // The row count is not checked, so deleting a row that does not exist completes without
	  // error.
	  preparedStmt.execute();
	  }
	  
	  catch (SQLException sqle) {
		throw new DAOException(sqle,preparedStmt.toString());
	    }
	  finally{
		  try { 
		  	preparedStmt.close();
			}
		  catch (SQLException e) {
		throw new DAOException(e);
			}      
			}
	}
	  

	/**
	 * Uses the same SQL_UPDATE layout as updateReport, but binds repData directly as bytes and
	 * sets regStatus to 1, so no separate BLOB step follows.
	 */
	private void updateReportAsRegistered(DBConnection mcon, ReportVo cmpVo, String regUser)
	  throws DAOException    
	{
		PreparedStatement preparedStmt = null;

		try { 
		  preparedStmt = StatementFactory.getStatement(getDBConnection(mcon), SQL_UPDATE, true);

		  preparedStmt.setBytes(1, cmpVo.getRepData());
		  
		  
		  preparedStmt.setString(2, cmpVo.getRepName());
		  preparedStmt.setString(3, cmpVo.getRepTitle());
		  preparedStmt.setString(4, cmpVo.getRepDesc());
		  preparedStmt.setString(5, cmpVo.getFileName());
      
		  if (cmpVo.getDbConId() != null) preparedStmt.setInt(6, cmpVo.getDbConId().intValue());
		  else preparedStmt.setNull(6, java.sql.Types.INTEGER);

		  if (cmpVo.getQueryName() != null) preparedStmt.setString(7, cmpVo.getQueryName());
		  else preparedStmt.setNull(7, java.sql.Types.CHAR);

		  //reguser anpassen
		  cmpVo.setRegUser(regUser);
		  
		  preparedStmt.setString(8, cmpVo.getRegUser());
		  cmpVo.setRegStatus(1);
		  preparedStmt.setInt(9, cmpVo.getRegStatus());
		  cmpVo.setRegDate(new Date());
		  preparedStmt.setTimestamp(10, new Timestamp(cmpVo.getRegDate().getTime()));
		  
		  if (cmpVo.getFncId() != null) preparedStmt.setInt(11, cmpVo.getFncId().intValue());
      	  else preparedStmt.setNull(11, java.sql.Types.INTEGER);

		  if (cmpVo.getRepExecutable() != null) preparedStmt.setString(12, cmpVo.getRepExecutable());
		  else preparedStmt.setNull(12, java.sql.Types.VARCHAR);

		  preparedStmt.setString(13, cmpVo.getRepImgPath());
		  
   		  // Parameters 15 and 14 are bound out of order here; each index keeps the same meaning as
   		  // in updateReport, repId at 15 and envId at 14.
   		  if (cmpVo.getRepId() != null) preparedStmt.setInt(15, cmpVo.getRepId().intValue());
		  else preparedStmt.setNull(15, java.sql.Types.INTEGER);

   		  if (cmpVo.getEnvId() != null) preparedStmt.setInt(14, cmpVo.getEnvId().intValue());
		  else preparedStmt.setNull(14, java.sql.Types.INTEGER);
		  
		  preparedStmt.execute();

		}
		catch (SQLException sqle) {
			throw new DAOException(sqle,preparedStmt.toString());
		}
	    finally{
		    try { 
		    	preparedStmt.close();
			}
		    catch (SQLException e) {
		  throw new DAOException(e);
			}      
			}
		}

	  
	
  /**
   * The method searches for VO by its PK and returns the data object corresponding to the row found.
   * @return the <code>ReportVo</code> object, or <code>null</code> if 
   * no <code>ReportVo</code> row corresponding to the key is found
   */
	@Override
	public ReportVo getReportVo(DBConnection mcon,Integer pkEnvId,Integer pkFncId)
	throws DAOException
 	{
    // Returns null when no row matches; the first matching row is turned into a ReportVo by the
    // superclass.
    ReportVo vo = null;
		PreparedStatement preparedStmt = null;
	ResultSet resultSet = null;

	try { 			
        		preparedStmt = StatementFactory.getStatement(getDBConnection(mcon), SQL_FINDBYPRIMARYKEY, true);
			
			// The third argument goes to placeholder 1 and the second to placeholder 2, so
			// argument order and SQL placeholder order differ.
			if (pkFncId != null) preparedStmt.setInt(1, pkFncId.intValue());
			else preparedStmt.setNull(1, java.sql.Types.INTEGER);

			if (pkEnvId != null) preparedStmt.setInt(2, pkEnvId.intValue());
			else preparedStmt.setNull(2, java.sql.Types.INTEGER);
							
		
			resultSet = preparedStmt.executeQuery();            

			
			if(resultSet.next()) {
				vo = super.createReportVo(mcon,resultSet, ReportVo.DB_CON_TYPE_ORACLE);
			}
				return vo;
		}
				catch (SQLException sqle) {
			throw new DAOException(sqle,preparedStmt.toString());
		}
		finally{
            try { 
            	preparedStmt.close();
            	}
            catch (SQLException e) {
            	throw new DAOException(e);
    			}          	  
}

	}


	/**
	 * Looks up a report by its id alone and returns null when no row matches; pkReportId is
	 * unboxed, so it must not be null.
	 */
	@Override
	public ReportVo getReportByRepId(DBConnection mcon,Integer pkReportId)
	throws DAOException
	{
		 PreparedStatement preparedStmt = null;
		 ReportVo vo = null;
		 
		  ResultSet resultSet = null;

		  try {
			  preparedStmt = StatementFactory.getStatement(getDBConnection(mcon),SQL_REPORT_BY_REP_ID,true);

			// 1 FIELD (INT)
			preparedStmt.setInt(1,pkReportId.intValue());

			// EXECUTE-Statement
			  resultSet = preparedStmt.executeQuery();
            
		    if(resultSet.next()) {
			  // Only the first row is used; any further matches are ignored.
			  vo = super.createReportVo(mcon,resultSet, ReportVo.DB_CON_TYPE_ORACLE);
			}
       
		    return vo;
		  }
		  catch (SQLException sqle) {
			  throw new DAOException(sqle,preparedStmt.toString());
		  }
		  finally{
	            try { 
	            	preparedStmt.close();
	            	}
	            catch (SQLException e) {
	            	throw new DAOException(e);
	    			}          	  
			      }
	}
	
	/**
	 * Looks up a report by function id and name and returns the first matching row, or null when
	 * none matches; pkFncId must not be null, while repName is bound with setString as given.
	 */
	@Override
	public ReportVo getReportByRepName(DBConnection mcon,Integer pkFncId,String repName)
	throws DAOException
	{
		 PreparedStatement preparedStmt = null;
		 ReportVo vo = null;
		 
		  ResultSet resultSet = null;

		  try {
			  preparedStmt = StatementFactory.getStatement(getDBConnection(mcon),SQL_REPORT_BY_REP_NAME,true);

			// 1 FIELD (INT)
			preparedStmt.setInt(1,pkFncId.intValue());

			// 2 FIELD (STRING)
			preparedStmt.setString(2,repName);

			// EXECUTE-Statement
			  resultSet = preparedStmt.executeQuery();
            
		    if(resultSet.next()) {
			  vo = super.createReportVo(mcon,resultSet, ReportVo.DB_CON_TYPE_ORACLE);
			}
       
		    return vo;
		  }
		  catch (SQLException sqle) {
			  throw new DAOException(sqle,preparedStmt.toString());
		  }
		  finally{
	            try { 
	            	// The statement is closed here, and a failure to close replaces any earlier
	            	// exception with a new DAOException.
	            	preparedStmt.close();
	            	}
	            catch (SQLException e) {
	            	throw new DAOException(e);
	    			}          	  
			      }
	}
}
