/*
 * Maps ReportVo objects to MySQL rows over JDBC, with every SQL text read from a resource bundle
 * when the class loads. synchronizeDB is the write entry point. It reads the object's sync type,
 * dispatches to a private insert, save, update, compare-then-update, physical-delete or
 * logical-delete routine, and then resets the type to 0. On the read side, the key, id and name
 * lookups and the paged list build result objects through the inherited createReportVo, while the
 * count returns a plain number. Each method that runs SQL takes its statement from
 * StatementFactory, using the connection resolved by ReportDAO.getDBConnection, and closes it in a
 * finally block.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * MySQL JDBC implementation of the abstract ReportDAO.
 * SQL statements are read from the "com.talvalor.dao.ReportDAO" resource bundle.
 */
public class ReportDAO_MySql extends ReportDAO  {
  /**
   * Single shared instance handed out by getInstance, created eagerly when the class loads.
   */
  private static ReportDAO_MySql instance = new ReportDAO_MySql();
  /**
   * Declared before the SQL constants that read it, because static fields initialise in textual
   * order; a later declaration would leave it null when they run.
   */
  private static I18N resources = new I18N("com.talvalor.dao.ReportDAO");
  /**
   * The four paging fragments stay null until the static block below fills them; the list and
   * count queries wrap the caller's filter between a prefix and a suffix.
   */
  private static String pagedListCountSqlPrefix = null;
  private static String pagedListCountSqlSuffix = null;
  private static String pagedListSqlPrefix = null;
  private static String pagedListSqlSuffix = null;
  protected static final String SQL_CREATE = resources.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY = resources
      .getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE = resources.getString("SQL_UPDATE");
  protected static final String SQL_DELETE = resources.getString("SQL_REMOVE");
  protected static final String SQL_DELETE_LOGICAL = resources.getString("SQL_UPDATE");
  /**
   * Comparison query used by updateReportIfChanged, bound with envId, fncId, repId and every data
   * column; a returned row is taken to mean nothing has changed.
   */
  protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");
  protected static final String SQL_CREATE_LOG = resources.getString("SQL_CREATE_LOG");

  static {
    pagedListCountSqlPrefix = resources.getString("SQL_MYSQL_PAGED_LIST_COUNT1");
    pagedListCountSqlSuffix = resources.getString("SQL_MYSQL_PAGED_LIST_COUNT2");
    pagedListSqlPrefix = resources.getString("SQL_MYSQL_PAGED_LIST1");
    pagedListSqlSuffix = resources.getString("SQL_MYSQL_PAGED_LIST2");
  }

  public static ReportDAO getInstance() {
    return instance;
  }

  /**
   * Counts the ReportVo rows that meet the filter.
   * 
   * @param startRow inclusive start row number
   * @param endRow inclusive end row number
   * @param filter supplies the SQL WHERE clause
   * 
   * @return the number of rows matching the filter
   */
  @Override
  public Integer getPagedListCount(DBConnection dbConnection, Integer startRow, Integer endRow,
      ReportFilterVo filter) throws DAOException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    int count = 0;

    try {
      // startRow and endRow play no part here, so the count covers every row the filter admits. A
      // non-empty filter such as "X = 1" becomes " WHERE X = 1" between prefix and suffix, and an
      // empty filter counts everything the prefix selects.
      StringBuffer whereClause = new StringBuffer(filter.getSQLFilter());
      if (whereClause.length() > 0)
        whereClause.insert(0, " WHERE ");

      String sql = pagedListCountSqlPrefix + whereClause.toString() + " " + pagedListCountSqlSuffix;
      ps = StatementFactory.getStatement(com.talvalor.dao.ReportDAO.getDBConnection(dbConnection), sql,
          true);
      rs = ps.executeQuery();
      // No row leaves the count at 0.
      if (rs.next())
        count = rs.getInt(1);
    } catch (SQLException e) {
      // The statement text travels with the exception so the failing query can be seen.
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }

    return count;
  }

  /**
   * Find the next rows of ReportVo DTO's that meet the filter
   * and order parameters.
   * 
   * @param startRow inclusive start row number
   * @param endRow inclusive end row number
   * @param filter supplies the SQL WHERE and ORDER BY clauses
   * 
   * @return an iterable collection of ReportVo DTO's
   */
  @Override
  public Collection<ReportVo> getPagedList(DBConnection dbConnection, Integer startRow,
      Integer endRow, ReportFilterVo filter) throws DAOException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Collection<ReportVo> pagedList = new ArrayList<ReportVo>();

    try {
      // The filter is joined with AND here, so it adds to a condition already present in the list
      // prefix rather than opening a WHERE clause as the count query does.
      StringBuffer whereClause = new StringBuffer(filter.getSQLFilter());
      if (whereClause.length() > 0)
        whereClause.insert(0, " AND ");

      // An empty order string adds no ORDER BY, so the row order is whatever the prefix and suffix
      // produce.
      String orderBySql = filter.getSQLOrder();
      if (orderBySql.length() > 0)
        orderBySql = " ORDER BY " + orderBySql;

      String sql = pagedListSqlPrefix + whereClause.toString() + " " + orderBySql + " "
          + pagedListSqlSuffix;

      ps = StatementFactory.getStatement(com.talvalor.dao.ReportDAO.getDBConnection(dbConnection), sql,
          true); 
      // LIMIT row count, then OFFSET
      ps.setInt( 1, endRow.intValue() - startRow.intValue() + 1 );
      // Rows are numbered from 1 and both bounds are inclusive. For example, startRow 11 and
      // endRow 20 bind a row count of 10 and an offset of 10, which selects rows 11 to 20.
      ps.setInt( 2, startRow.intValue() - 1 );

      rs = ps.executeQuery();
      // Each row becomes a ReportVo through the inherited builder with the MySQL connection type;
      // no rows gives an empty list, never null.
      while (rs.next())
        pagedList.add(super.createReportVo(dbConnection, rs, ReportVo.DB_CON_TYPE_MYSQL));
    } catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }

    return pagedList;
  }

  /**
   * synchronizes the ReportVo DTO's data with the database 
   * using the EntitySyncType property.
   * 
   * The sysUser argument is registered for record modifications.
   */
  @Override
  public void synchronizeDB(DBConnection dbConnection, ReportVo vo, String sysUser)
      throws DAOException {
	  
	// Types 1 to 4 form one chain and 5 and 6 a second, and each value matches at most one branch;
	// any other value writes nothing. 1 inserts, 2 inserts or updates as needed, 3 updates
	// unconditionally, 4 updates only if the stored row differs, 5 removes the row and 6 marks it
	// deleted.
	if (vo.getEntitySyncType() ==1)
      insertReport(dbConnection, vo, sysUser);
	else if (vo.getEntitySyncType() ==2)
      saveReport(dbConnection, vo, sysUser);
	else if (vo.getEntitySyncType() ==3)
      updateReport(dbConnection, vo, sysUser);
	else if (vo.getEntitySyncType() ==4)
      updateReportIfChanged(dbConnection, vo, sysUser);
    
    if (vo.getEntitySyncType() ==5)
      deleteReport(dbConnection, vo, sysUser);
    else if (vo.getEntitySyncType() ==6)
      logicalDeleteReport(dbConnection, vo, sysUser);

    // Resetting to 0 makes a repeated call do nothing until the caller sets a new type. If a write
    // throws, this line is skipped and the type is kept.
    vo.setEntitySyncType(0);
  }

  /**
   * Performs a JDBC database INSERT using data in the
   * Data Transfer Object ReportVo.
   */
  private void insertReport(DBConnection dbConnection, ReportVo vo, String sysUser)
      throws DAOException {
    PreparedStatement ps = null;
    

    try {
      ps = StatementFactory.getStatement(com.talvalor.dao.ReportDAO.getDBConnection(dbConnection),
          SQL_CREATE, true);

      //assign a new repId from the generator

      vo.setRepId(ObjectIDGenerator.getObjectId("ReportVo"));

      // The generated id has just replaced any repId the caller set, so an insert always takes a
      // fresh id, even when reached from saveReport with a key that was not found.
      if (vo.getRepId() != null)
        ps.setInt(1, vo.getRepId());
      else
        ps.setNull(1, Types.INTEGER);

      if (vo.getEnvId() != null)
        ps.setInt(2, vo.getEnvId());
      else
        ps.setNull(2, Types.INTEGER);

      if (vo.getFncId() != null)
        ps.setInt(3, vo.getFncId());
      else
        ps.setNull(3, Types.INTEGER);

      ps.setString(4, vo.getRepName());
      ps.setString(5, vo.getRepTitle());

      if (vo.getRepDesc() != null)
        ps.setString(6, vo.getRepDesc());
      else
        ps.setNull(6, Types.CHAR);

      ps.setBytes(7, vo.getRepData());
      ps.setString(8, vo.getFileName());

      if (vo.getDbConId() != null)
        ps.setInt(9, vo.getDbConId());
      else
        ps.setNull(9, Types.INTEGER);

      if (vo.getQueryName() != null)
        ps.setString(10, vo.getQueryName());
      else
        ps.setNull(10, Types.CHAR);

      // Registration user, status 0 and the current time are written back into the object as well
      // as bound, so after the call the caller holds the stored values.
      vo.setRegUser(sysUser);
      ps.setString(11, vo.getRegUser());

      vo.setRegStatus(0);
      ps.setInt(12, vo.getRegStatus());

      vo.setRegDate(new Date());
      ps.setTimestamp(13, new Timestamp(vo.getRegDate().getTime()));

      if (vo.getRepExecutable() != null)
        ps.setString(14, vo.getRepExecutable());
      else
        ps.setNull(14, Types.VARCHAR);

      ps.setString(15, vo.getRepImgPath());

      //this is the actual work

      ps.executeUpdate();

    } catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }

  }

  /**
   * Sends a SQL INSERT or UPDATE statement to the database
   * using data in the Data Transfer Object, ReportVo.
   * 
   */
  private void saveReport(DBConnection dbConnection, ReportVo vo, String sysUser)
    throws DAOException {
    ReportVo tmpVo = this.getReportVo(dbConnection, vo.getRepId(), vo.getEnvId());
    boolean found = (tmpVo == null) ? false : true;

    // A missing row leads to an insert. An existing row is rewritten only if isSame reports a
    // difference or the object carries regStatus 1, which updateReport turns back to 0.
    if (!found)
      insertReport(dbConnection, vo, sysUser);
    else if (!tmpVo.isSame(vo) || Integer.valueOf(1).equals(vo.getRegStatus()))
      updateReport(dbConnection, vo, sysUser);
  }

  /**
   * Performs a JDBC database UPDATE using data in the
   * Data Transfer Object ReportVo.
   */
  private void updateReport(DBConnection dbConnection, ReportVo vo, String sysUser)
      throws DAOException {
    PreparedStatement ps = null;

    try {
      ps = StatementFactory.getStatement(com.talvalor.dao.ReportDAO.getDBConnection(dbConnection),
          SQL_UPDATE, true);

      //put data from the DTO into the SQL statement

      ps.setBytes(1, vo.getRepData());
      ps.setString(2, vo.getRepName());
      ps.setString(3, vo.getRepTitle());
      // Description and file name bind as plain strings here, whereas the insert sets a typed CHAR
      // NULL for a missing description.
      ps.setString(4, vo.getRepDesc());
      ps.setString(5, vo.getFileName());

      vo.setRegUser(sysUser);

      if (vo.getDbConId() != null)
      	ps.setInt(6, vo.getDbConId());
      else
       	ps.setNull(6, Types.INTEGER);


      if (vo.getQueryName() != null)
      	ps.setString(7, vo.getQueryName());
      else
      	ps.setNull(7, Types.CHAR);

      ps.setString(8, vo.getRegUser());

      // Every update, a restore included, writes regStatus 0; logicalDeleteReport binds the same
      // statement with 1 instead.
      vo.setRegStatus(0);
      ps.setInt(9, vo.getRegStatus());

      vo.setRegDate(new Date());
      ps.setTimestamp(10, new Timestamp(vo.getRegDate().getTime()));

      if (vo.getFncId() != null)
        ps.setInt(11, vo.getFncId());
      else
        ps.setNull(11, Types.INTEGER);

      if (vo.getRepExecutable() != null)
        ps.setString(12, vo.getRepExecutable());
      else
        ps.setNull(12, Types.VARCHAR);

      ps.setString(13, vo.getRepImgPath());

      // The key comes last, envId at 14 and repId at 15, matching how logicalDeleteReport binds
      // the same SQL.
      if (vo.getEnvId() != null)
        ps.setInt(14, vo.getEnvId());
      else
        ps.setNull(14, Types.INTEGER);

      if (vo.getRepId() != null)
        ps.setInt(15, vo.getRepId());
      else
        ps.setNull(15, Types.INTEGER);

      //this is the actual work
      ps.execute();
    } catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }
  }

  /**
   * Updates the row associated with the ReportVo only if the comparison
   * query finds no row with identical column values.
   */
  private void updateReportIfChanged(DBConnection dbConnection, ReportVo vo, String sysUser)
      throws DAOException {
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      ps = StatementFactory.getStatement(com.talvalor.dao.ReportDAO.getDBConnection(dbConnection),
          SQL_UPDATE_CMP, true);
      // Binding order here puts envId, fncId and repId first and the data columns after, unlike
      // SQL_UPDATE, which puts the key last.
      if (vo.getEnvId() != null)
        ps.setInt(1, vo.getEnvId());
      else
        ps.setNull(1, Types.INTEGER);

      if (vo.getFncId() != null)
        ps.setInt(2, vo.getFncId());
      else
        ps.setNull(2, Types.INTEGER);

      if (vo.getRepId() != null)
        ps.setInt(3, vo.getRepId());
      else
        ps.setNull(3, Types.INTEGER);

      ps.setString(4, vo.getRepName());
      ps.setString(5, vo.getRepTitle());
      ps.setString(6, vo.getRepDesc());
      ps.setBytes(7, vo.getRepData());
      ps.setString(8, vo.getFileName());
      if (vo.getDbConId() != null)
        ps.setInt(9, vo.getDbConId());
      else
        ps.setNull(9, Types.INTEGER);

      if (vo.getQueryName() != null)
        ps.setString(10, vo.getQueryName());
      else
        ps.setNull(10, Types.CHAR);

      if (vo.getRegStatus() != null)
        ps.setInt(11, vo.getRegStatus());
      else
        ps.setNull(11, Types.INTEGER);

      if (vo.getRepExecutable() != null)
        ps.setString(12, vo.getRepExecutable());
      else
        ps.setNull(12, Types.VARCHAR);

      ps.setString(13, vo.getRepImgPath());

      //perform the work and get the result

      rs = ps.executeQuery();
      // A returned row means the stored record already matches, so nothing is written. Otherwise
      // updateReport runs on the same connection while this statement is still open, and it
      // rewrites regStatus to 0 and refreshes the registration date.
      if (!rs.next()) {//update the entry
        updateReport(dbConnection, vo, sysUser);
      }

    } catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }
  }//updateReportIfChanged

  /*
  Performs a physical delete of the record associated with the DTO.
  */
  private void deleteReport(DBConnection dbConnection, ReportVo vo, String sysUser)
      throws DAOException {
    PreparedStatement ps = null;

    try {
      ps = StatementFactory.getStatement(com.talvalor.dao.ReportDAO.getDBConnection(dbConnection),
          SQL_DELETE, true);

      // Binds envId then repId; sysUser is not used because the row is removed outright.
      if (vo.getEnvId() != null)
        ps.setInt(1, vo.getEnvId());
      else
        ps.setNull(1, Types.INTEGER);
      
      if (vo.getRepId() != null)
        ps.setInt(2, vo.getRepId());
      else
        ps.setNull(2, Types.INTEGER);

      //this is the actual work
      ps.execute();
    } catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }
  }

  /*
  Performs logical delete of the record associated with the DTO.

  */
  private void logicalDeleteReport(DBConnection dbConnection, ReportVo vo, String sysUser)
      throws DAOException {
    PreparedStatement ps = null;

    try {
      ps = StatementFactory.getStatement(com.talvalor.dao.ReportDAO.getDBConnection(dbConnection),
          SQL_UPDATE, true);

      //put data from the DTO into the SQL statement

      ps.setBytes(1, vo.getRepData());
      ps.setString(2, vo.getRepName());
      ps.setString(3, vo.getRepTitle());
      ps.setString(4, vo.getRepDesc());
      ps.setString(5, vo.getFileName());

      if (vo.getDbConId() != null)
        ps.setInt(6, vo.getDbConId());
      else
        ps.setNull(6, Types.INTEGER);


      if (vo.getQueryName() != null)
        ps.setString(7, vo.getQueryName());
      else
        ps.setNull(7, Types.CHAR);

      vo.setRegUser(sysUser);
      ps.setString(8, vo.getRegUser());

      // Status 1 marks the row as deleted. saveReport treats an object carrying 1 as needing an
      // update, which binds 0 again.
      vo.setRegStatus(1);
      ps.setInt(9, vo.getRegStatus());

      vo.setRegDate(new Date());
      ps.setTimestamp(10, new Timestamp(vo.getRegDate().getTime()));

      if (vo.getFncId() != null)
        ps.setInt(11, vo.getFncId());
      else
        ps.setNull(11, Types.INTEGER);

      if (vo.getRepExecutable() != null)
        ps.setString(12, vo.getRepExecutable());
      else
        ps.setNull(12, Types.VARCHAR);

      ps.setString(13, vo.getRepImgPath());


      // Parameters can be set in any order before execution; repId still goes to 15 and envId to
      // 14, as in updateReport.
      if (vo.getRepId() != null)
        ps.setInt(15, vo.getRepId());
      else
        ps.setNull(15, Types.INTEGER);

	  if (vo.getEnvId() != null)
		 ps.setInt(14, vo.getEnvId());
	  else
 		ps.setNull(14, Types.INTEGER);

      //this is the actual work
      ps.execute();
    } catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }
  }

  /**
   * Finds data for a ReportVo using the primary key columns
   * and returns a Data Transfer Object of type ReportVo
   * 
   * @param repId the report id
   * @param envId the environment id
   * @return a ReportVo DTO that holds the data or null if
   * 	<br>no data was found to return
   * @throws DAOException
   */
  @Override
  public ReportVo getReportVo(DBConnection dbConnection,Integer repId, Integer envId)
      throws DAOException {
    ReportVo vo = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      ps = StatementFactory.getStatement(com.talvalor.dao.ReportDAO.getDBConnection(dbConnection),
          SQL_FINDBYPRIMARYKEY, true);

      // envId binds first and repId second, the reverse of the argument order.
      if (envId != null)
        ps.setInt(1, envId);
      else
        ps.setNull(1, Types.INTEGER);

      if (repId != null)
        ps.setInt(2, repId);
      else
        ps.setNull(2, Types.INTEGER);

      rs = ps.executeQuery();
      // Only the first row is read, and no row returns null.
      if (rs.next()) {
        vo = super.createReportVo(dbConnection, rs, ReportVo.DB_CON_TYPE_MYSQL);
      }
    } catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }
    return vo;
  }
  
  @Override
  public ReportVo getReportByRepId(DBConnection dbConnection, Integer repId) throws DAOException {
    ReportVo vo = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    
    try{
    	ps = StatementFactory.getStatement(com.talvalor.dao.ReportDAO.getDBConnection(dbConnection), SQL_REPORT_BY_REP_ID, true);
    	// A null repId fails unboxing here with NullPointerException before the query runs, unlike
    	// getReportVo, which binds a typed NULL.
    	ps.setInt(1, repId);
    	rs = ps.executeQuery();
    	   	
    	if (rs.next()) { 
    		vo = super.createReportVo(dbConnection, rs, ReportVo.DB_CON_TYPE_MYSQL); 		
		}
    }catch(SQLException e){
    	throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }
     
    return vo;  
  }
    
  @Override
  public ReportVo getReportByRepName(DBConnection dbConnection, Integer envId, String repName) throws DAOException {  
    ReportVo vo = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    
    try{
    	ps = StatementFactory.getStatement(com.talvalor.dao.ReportDAO.getDBConnection(dbConnection), SQL_REPORT_BY_REP_NAME, true);
    	// envId is unboxed the same way, so it must not be null; a null repName is passed to
    	// setString as it is.
    	ps.setInt(1, envId);
    	ps.setString(2, repName);
    	rs = ps.executeQuery();
    	   	
    	// If several rows match, only the first is returned.
    	if (rs.next()) { 
    		vo = super.createReportVo(dbConnection, rs, ReportVo.DB_CON_TYPE_MYSQL); 		
		}
    }catch(SQLException e){
    	throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException se) {
        throw new DAOException(se);
      }
    }
     
    return vo;  
  }

 
}
