/*
 * Reads process instance attribute rows over JDBC and shapes them for callers: current values,
 * values as of a date, values rebuilt from the log tables, element values, single attributes, and
 * rows to load into the data warehouse. The query methods share one pattern: get a prepared
 * statement from StatementFactory for SQL text held in static fields, bind identifiers by
 * position, walk the ResultSet into value objects, wrap SQLException in DAOException or
 * DogmaException, and close the statement in finally. The map-returning methods group rows into
 * one FrmFldValueVo per ATT_ID and place each value at slot ATT_INDEX_ID minus one. The warehouse
 * methods first build their SQL from two base queries and the eligible column attribute ids, then
 * bind parameters to match the shape they built. getInstance selects the database-specific
 * subclass.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.automatic.export.dao.DwProcessDAO;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.dao.gen.AbstractProInstAttributeDAO;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.ProInstAttributeDataDicDepVo;
import com.talvalor.vo.custom.ProInstAttributeDataForBIVo;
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
import java.util.HashMap;
import java.util.Iterator;

/**
 * Database-independent part of the process instance attribute DAO. getInstance picks the subclass
 * for the configured database, and all SQL text comes from the com.talvalor.dao.ProInstAttributeDAO
 * resource bundle, read once when the class loads.
 */
public abstract class ProInstAttributeDAO extends AbstractProInstAttributeDAO
{

  /**
   * The way to create En Activity log.
   */
  public static boolean defaultLog = Boolean.TRUE;

  /**
   * The way to create En Activity log.
   */
  public static boolean logActivity = Configuration.logDAOActivity("ProInstAttributeDAO", defaultLog);

  /**
   * Resource file.
   */
  private static I18N i18nBundle = new I18N("com.talvalor.dao.ProInstAttributeDAO");

  /**
   * Query that returns a set with every attribute that has a dependency field
   * and are in the process instance.
   */
  private static String sqlAttrDependencies =
      i18nBundle.getString("SQL_GET_ATTR_DEPENDENCIES");

  /**
   * Query that returns a set with every attribute value.
   */
  private static String sqlAttrValues =
      i18nBundle.getString("SQL_GET_ATTR_VALUES");

  /**
   * Query that returns a set with every attribute value.
   */
  private static String sqlAttrValuesByDate =
          i18nBundle.getString("SQL_GET_ATTR_VALUES_DATE");

  /**
   * Query that returns a set with every attribute element value.
   */
  private static String sqlElementAttrValues =
          i18nBundle.getString("SQL_GET_ELE_ATTR_VALUES");

  /**
   * Query that returns a set with every attribute values in process instance from logPro tables.
   */
  private static String sqlAttrLogValues =
      i18nBundle.getString("SQL_GET_ATTR_LOG_VALUES");

  /**
   * Query that returns a set with only the first value of an attribute.
   */
  private static String sqlAttrFirstValue =
      i18nBundle.getString("SQL_GET_ATTR_FIRST_VALUE");

  /**
   * Query that returns a set with every attribute from a process instance by its environment identifier.
   */
  private static String sqlProInstAttsByEnv =
      i18nBundle.getString("SQL_PRO_INST_ATTS_BY_ENV");
  
  /**
   * Query that returns a set with attribute values.
   */
  private static String sqlAttrValuesById =
    i18nBundle.getString("SQL_GET_ATTR_VALUES_BY_ID");
  
  
  /**
   * Query that deletes an environment Process instance attribute logs by its process instance identifier.
   */
  private static String sqlDelProInstAttsLog =
	  i18nBundle.getString("SQL_DEL_PRO_INST_ATTS_LOG");

  /**
   * Query that gets a Process instance attribute without its row identifier.
   */
  private static String sqlAttributeWithoutRowId = 
      i18nBundle.getString("SQL_GET_ATTRIBUTE_WITHOUT_ROWID");
  
  /**
   * Returns the query to get the num_value of a field.
   */
  private static String sqlNumValue = 
      i18nBundle.getString("SQL_GET_NUM_VALUE");

  /**
   * Returns the query to get all data exported to data warehouse.
   */
  private static String sqlValsForLoadProcCbeDataFirstTime1 =
    i18nBundle.getString("SQL_GET_VALS_FOR_LOAD_PROC_CBE_DATA_BY_FRST_TIME_1");

  /**
   * Returns the query to get all data exported to data warehouse.
   */
  private static String sqlValsForLoadProcCbeDataFirstTime2 =
    i18nBundle.getString("SQL_GET_VALS_FOR_LOAD_PROC_CBE_DATA_BY_FRST_TIME_2");
  
  /**
   * Returns the query to get all data exported to data warehouse.
   */
  private static String sqlValsForLoadProcCbeData1 =
    i18nBundle.getString("SQL_GET_VALS_FOR_LOAD_PROC_CBE_DATA_1");

  /**
   * Returns the query to get all data exported to data warehouse.
   */
  private static String sqlValsForLoadProcCbeData2 =
    i18nBundle.getString("SQL_GET_VALS_FOR_LOAD_PROC_CBE_DATA_2");
  
  /**
   * Returns the implementation for the configured database.
   * @return
   */
  public static ProInstAttributeDAO getInstance()
  {
    // Compares the configured database name against five fixed names and returns that subclass's
    // instance. Any other value, including null, falls through to the final return null, so an
    // unsupported database gives callers null rather than an exception.
    if ( "ORACLE".equals(Configuration.DB_IMPLEMENTATION) )
      return ProInstAttributeDAO_Ora.getInstance();
    if ( "POSTGRES".equals(Configuration.DB_IMPLEMENTATION) )
      return ProInstAttributeDAO_Pgr.getInstance();
    if ( "SQLSERVER".equals(Configuration.DB_IMPLEMENTATION) )
      return ProInstAttributeDAO_Msq.getInstance();
  	if ( "MYSQL".equals(Configuration.DB_IMPLEMENTATION) )
      return ProInstAttributeDAO_MySql.getInstance();
	if ( "DB2".equals(Configuration.DB_IMPLEMENTATION) )
      return ProInstAttributeDAO_DB2.getInstance();
  	return null;
  }

  /**
   * Returns the attribute values to load into the data warehouse. Without a
   * process instance identifier every exported process instance is read.
   * @param   connection
   * @return
   */
  public Collection<ProInstAttributeDataForBIVo> getValForLoadProcCbeData(Object connection, DBConnection dbConn, Integer dwProcessId, Integer proInstId, Integer busEntInstId, Integer envId, Collection<ProcessDwColumnVo> columnsVo) throws DogmaException
  {
    // Dispatches on the runtime type of connection. A DBConnection is first unwrapped to its JDBC
    // Connection, while a plain Connection is used as it is. In both branches a null proInstId
    // selects the variant that reads every instance listed for dwProcessId, and a given proInstId
    // reads only that instance.
    if ( connection instanceof DBConnection )
    {
      Connection conn = getDBConnection((DBConnection) connection);
      // With no proInstId, busEntInstId is not used; the instance and business entity ids come
      // from the DwProcessDAO lookup instead.
      if (proInstId != null)
        return getValForLoadProcCbeData(conn, dwProcessId, proInstId, busEntInstId, envId, columnsVo);
      else
        return getValForLoadProcCbeDataByFirstTime(conn, dbConn, dwProcessId, envId, columnsVo);
    }
    else if ( connection instanceof Connection )
    {
      if (proInstId != null)
        return getValForLoadProcCbeData((Connection) connection, dwProcessId, proInstId, busEntInstId, envId, columnsVo);
      else
        return getValForLoadProcCbeDataByFirstTime((Connection) connection, dbConn, dwProcessId, envId, columnsVo);
    }
    // Reached only when connection is neither a DBConnection nor a Connection, which includes null
    // because instanceof is false for null.
    return null; 
  }
  
  /**
   * Returns the attribute values of every process instance exported to the data warehouse.
   * @param   connection
   * @return
   */
  public Collection<ProInstAttributeDataForBIVo> getValForLoadProcCbeDataByFirstTime(Connection connection, DBConnection dbConn, Integer dwProcessId, Integer envId, Collection<ProcessDwColumnVo> columnsVo) throws DogmaException
  {
   
    PreparedStatement ps = null;
    ResultSet rs = null;
    Collection<ProInstAttributeDataForBIVo> data = new ArrayList<ProInstAttributeDataForBIVo>();
    try
    {
      // The instances to export are looked up through dbConn, which is passed separately from the
      // connection used for the attribute queries. Each DwProcessVo supplies the process instance
      // and business entity instance ids bound further down.
      Collection<DwProcessVo> proDwVos= DwProcessDAO.getInstance().getDwProcessVo(dbConn, envId, dwProcessId);
      String sql = "", sqlLoadCbeData1 = "", sqlLoadCbeData2 = "";
      // A null or empty list skips the loop, and the method returns the empty collection created
      // above.
      if (proDwVos != null && proDwVos.size() > 0)
      {
        Iterator<DwProcessVo> iter = proDwVos.iterator();
        while (iter.hasNext())
        {
          DwProcessVo proDwVo = iter.next();
          
          // Both base queries are reset at the start of every pass because the branches below
          // append " and att_id in (" to them. Without the reset, a second instance would get the
          // clause twice.
          sqlLoadCbeData1 = sqlValsForLoadProcCbeDataFirstTime1;
          sqlLoadCbeData2 = sqlValsForLoadProcCbeDataFirstTime2;

          // sqlAtt1 collects ids for the second base query and sqlAtt2 collects ids for the first.
          // An empty string also serves as the sign that the in-clause has not been opened yet.
          String sqlAtt1 = "", sqlAtt2 = "";
          Iterator<ProcessDwColumnVo> iterProcessDwColumnVo = columnsVo.iterator();
          while(iterProcessDwColumnVo.hasNext())
          {
            ProcessDwColumnVo processDwColumnVo = iterProcessDwColumnVo.next();
            // Only columns with an attribute id above 1000 and an entity sync type other than 5
            // count. A null attFrom, or attFrom 2 or 3, sends the id to the first base query.
            // attFrom 1 sends it to the second, and any other attFrom value drops the column.
            // Example: columns (1001, attFrom 1), (1002, attFrom null) and (1003, attFrom 2) give
            // sqlAtt1 "1001" and sqlAtt2 "1002, 1003".
            if (processDwColumnVo.getAttId() != null && processDwColumnVo.getAttId() > 1000)
            {
              if (processDwColumnVo.getEntitySyncType() != 5)
              {
                if (processDwColumnVo.getAttFrom() != null && processDwColumnVo.getAttFrom() != 3 && processDwColumnVo.getAttFrom() != 2)
                {
                  if (processDwColumnVo.getAttFrom() == 1)
                  {
                    // The first id opens the in-clause on its base query. Later ids are appended
                    // after a comma unless the text collected so far already contains them, which
                    // keeps repeats out of the list.
                    if ("".equals(sqlAtt1))
                    {
                      sqlLoadCbeData2 = sqlLoadCbeData2 + " and att_id in (";
                      sqlAtt1 = processDwColumnVo.getAttId().toString();
                    }
                    else if (!sqlAtt1.contains(processDwColumnVo.getAttId().toString()))
                      sqlAtt1 = sqlAtt1 + ", " + processDwColumnVo.getAttId().toString();
                  }
                }
                else
                {
                  if ("".equals(sqlAtt2))
                  {
                    sqlLoadCbeData1 = sqlLoadCbeData1 + " and att_id in (";
                    sqlAtt2 = processDwColumnVo.getAttId().toString();
                  }
                  else if (!sqlAtt2.contains(processDwColumnVo.getAttId().toString()))
                    sqlAtt2 = sqlAtt2 + ", " + processDwColumnVo.getAttId().toString();
                }                
              }
            }
          }
          
          // Picks one of four shapes. Two non-empty lists give both queries joined by union all.
          // One list gives only its query, and no list means nothing to export. With the example
          // above the text becomes base1 + " and att_id in (1002, 1003) union all " + base2 + "
          // and att_id in (1001) order by pro_inst_id". columnsVo is the same on every pass, so
          // the null return can only happen on the first pass, before any statement exists.
          if (!"".equals(sqlAtt2) && !"".equals(sqlAtt1))
            sql = sqlLoadCbeData1 + sqlAtt2 + ") union all " + sqlLoadCbeData2 + sqlAtt1 + ") order by pro_inst_id";
          else if (!"".equals(sqlAtt2))
            sql = sqlLoadCbeData1 + sqlAtt2 + ") order by pro_inst_id";
          else if (!"".equals(sqlAtt1))
            sql = sqlLoadCbeData2 + sqlAtt1 + ") order by pro_inst_id";
          else
            return null;
          
          // The previous instance's statement is closed before a new one replaces it, because
          // finally only closes the last statement.
          if ( ps != null )
            ps.close();
          ps = StatementFactory.getStatement(connection, sql, true);
          
          // Binding must follow the shape chosen above. The first base query takes envId then the
          // instance id. The second takes the instance id, envId and the business entity instance
          // id. The union takes the first query's two parameters followed by the second's three,
          // five in all.
          if (!"".equals(sqlAtt2) && !"".equals(sqlAtt1))
          {
            ps.setInt(1, envId);
            ps.setInt(2, proDwVo.getProInstId());
            ps.setInt(3, proDwVo.getProInstId());
            ps.setInt(4, envId);
            ps.setInt(5, proDwVo.getBusEntInstId());
          }
          else if (!"".equals(sqlAtt2))
          {
            ps.setInt(1, envId);
            ps.setInt(2, proDwVo.getProInstId());
          }
          else if (!"".equals(sqlAtt1))
          {
            ps.setInt(1, proDwVo.getProInstId());
            ps.setInt(2, envId);
            ps.setInt(3, proDwVo.getBusEntInstId());
          }
          
          rs = ps.executeQuery();
          // Rows from every instance go into the same list, so the result holds the rows of all
          // instances in the order DwProcessDAO listed them.
          while( rs.next() )
          {
            ProInstAttributeDataForBIVo vo = createProInstAttributeDataForBIVo(null, rs);
            data.add(vo);
          }
          
        }
      }
      
    }
    catch ( DAOException daoe )
    {
      // DAOException raised inside the block, from the lookup or from statement creation, is
      // rewrapped so that callers only see DogmaException.
      throw new DogmaException( daoe );
    }
    catch ( SQLException sqle )
    {
      throw new DogmaException( sqle, ps.toString());
    }
    finally
    {
      try
      {
        // Closing the statement also closes its open result set, as JDBC defines, so rs needs no
        // close of its own.
        if ( ps != null )
          ps.close();
      }
      catch( SQLException sqle )
      {
        throw new DogmaException( sqle );
      }
    }
    return data;
  }

  /**
   * Uses the same column filtering, SQL building and binding as the first-time variant, but for
   * one given instance. proInstId and busEntInstId come from the arguments rather than from a
   * DwProcessVo, so only one statement is prepared.
   */
  public Collection<ProInstAttributeDataForBIVo> getValForLoadProcCbeData(Connection connection, Integer dwProcessId, Integer proInstId, Integer busEntInstId, Integer envId, Collection<ProcessDwColumnVo> columnsVo) throws DogmaException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Collection<ProInstAttributeDataForBIVo> data = new ArrayList<ProInstAttributeDataForBIVo>();
    try
    {
      String sql = "", sqlLoadCbeData1 = "", sqlLoadCbeData2 = "";

      // Concatenation creates new strings, so appending the in-clauses to these locals leaves the
      // static base queries unchanged between calls.
      sqlLoadCbeData1 = sqlValsForLoadProcCbeData1;
      sqlLoadCbeData2 = sqlValsForLoadProcCbeData2;
      
      String sqlAtt1 = "", sqlAtt2 = "";
      Iterator<ProcessDwColumnVo> iterProcessDwColumnVo = columnsVo.iterator();
      while(iterProcessDwColumnVo.hasNext())
      {
        ProcessDwColumnVo processDwColumnVo = iterProcessDwColumnVo.next();
        // Same eligibility rules as the first-time variant: ids above 1000, sync type other than
        // 5, attFrom 1 to the second query, and null, 2 or 3 to the first.
        if (processDwColumnVo.getAttId() != null && processDwColumnVo.getAttId() > 1000)
        {
          if (processDwColumnVo.getEntitySyncType() != 5)
          {
            if (processDwColumnVo.getAttFrom() != null && processDwColumnVo.getAttFrom() != 3 && processDwColumnVo.getAttFrom() != 2)
            {
              if (processDwColumnVo.getAttFrom() == 1)
              {
                if ("".equals(sqlAtt1))
                {
                  sqlLoadCbeData2 = sqlLoadCbeData2 + " and att_id in (";
                  sqlAtt1 = processDwColumnVo.getAttId().toString();
                }
                else if (!sqlAtt1.contains(processDwColumnVo.getAttId().toString()))
                  sqlAtt1 = sqlAtt1 + ", " + processDwColumnVo.getAttId().toString();
              }
            }
            else
            {
              if ("".equals(sqlAtt2))
              {
                sqlLoadCbeData1 = sqlLoadCbeData1 + " and att_id in (";
                sqlAtt2 = processDwColumnVo.getAttId().toString();
              }
              else if (!sqlAtt2.contains(processDwColumnVo.getAttId().toString()))
                sqlAtt2 = sqlAtt2 + ", " + processDwColumnVo.getAttId().toString();
            }
          }
        }
      }

      // Returns null when no column qualified, before any statement is prepared. Callers must tell
      // this apart from an empty collection, which means the query ran and matched nothing.
      if (!"".equals(sqlAtt2) && !"".equals(sqlAtt1))
        sql = sqlLoadCbeData1 + sqlAtt2 + ") union all " + sqlLoadCbeData2 + sqlAtt1 + ") order by pro_inst_id";
      else if (!"".equals(sqlAtt2))
        sql = sqlLoadCbeData1 + sqlAtt2 + ") order by pro_inst_id";
      else if (!"".equals(sqlAtt1))
        sql = sqlLoadCbeData2 + sqlAtt1 + ") order by pro_inst_id";
      else
        return null;

      ps = StatementFactory.getStatement(connection, sql, true);

      // envId, proInstId and, whenever the second query is part of the SQL, busEntInstId must be
      // non-null, because setInt unboxes them.
      if (!"".equals(sqlAtt2) && !"".equals(sqlAtt1))
      {
        ps.setInt(1, envId);
        ps.setInt(2, proInstId);
        ps.setInt(3, proInstId);
        ps.setInt(4, envId);
        ps.setInt(5, busEntInstId);
      }
      else if (!"".equals(sqlAtt2))
      {
        ps.setInt(1, envId);
        ps.setInt(2, proInstId);
      }
      else if (!"".equals(sqlAtt1))
      {
        ps.setInt(1, proInstId);
        ps.setInt(2, envId);
        ps.setInt(3, busEntInstId);
      }

      rs = ps.executeQuery();
      while( rs.next() )
      {
        // The connection argument is null here, which createProInstAttributeDataForBIVo accepts
        // because it reads only from the row.
        ProInstAttributeDataForBIVo vo = createProInstAttributeDataForBIVo(null, rs);
        data.add(vo);
      }
    }
    catch ( DAOException daoe )
    {
      throw new DogmaException( daoe );
    }
    catch ( SQLException sqle )
    {
      throw new DogmaException( sqle, ps.toString());
    }
    finally
    {
      try
      {
        if ( ps != null )
          ps.close();
      }
      catch( SQLException sqle )
      {
        throw new DogmaException( sqle );
      }
    }
    return data;
  }
  /**
   * Returns a collection with all attributes of a process instance that have a
   * dependency field.
   * @param   connection
   * @param   envId
   * @param   proInstId
   * @return
   * @exception DAOException
   */
  public Collection<ProInstAttributeVo> getAttrDependencies( DBConnection connection, Integer envId, Integer proInstId ) throws DAOException
  { PreparedStatement ps = null;
    ResultSet rs = null;
    Collection<ProInstAttributeVo> data = new ArrayList<ProInstAttributeVo>();
    try
    {
      // Binds envId and then proInstId to the dependency query and maps each row through
      // ProInstAttributeDataDicDepVo, which needs the DBConnection as well as the row.
      ps = StatementFactory.getStatement( getDBConnection(connection), sqlAttrDependencies, true );
      ps.setInt(1, envId);
      ps.setInt(2, proInstId);
      rs = ps.executeQuery();
      // i starts at -1 and is compared before it is incremented, so a row is added while the value
      // before the increment is below MAX_DEPENDENCIES_SHOWN. Example: with a limit of 2 the
      // checks see -1, 0, 1 and 2, so three rows are added and the fourth row ends the loop.
      int i = -1;
      while( rs.next() ) {
        if (i++ < Parameters.MAX_DEPENDENCIES_SHOWN)
          data.add( ProInstAttributeDataDicDepVo( connection, rs ) );
        else
          break;
      }
    }
    catch ( SQLException sqle )
    {
      throw new DAOException( sqle, ps.toString() );
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException sqle )
      {
        throw new DAOException( sqle );
      }
    }
    // data was created as an ArrayList, so this cast always succeeds.
    return (ArrayList<ProInstAttributeVo>) data;

  }

  /**
   *
   * @param   connection
   * @param   rs
   * @return
   * @exception DAOException
   * @exception SQLException
   */
  protected ProInstAttributeDataDicDepVo ProInstAttributeDataDicDepVo( DBConnection connection, ResultSet rs ) throws DAOException, SQLException
  {
    // Builds the base vo from the row first and copies its fields onto the dependency vo. The
    // dependency vo then gets the instance name parts and the process name, read from the same
    // row.
    ProInstAttributeVo super_vo = createProInstAttributeVo(connection, rs) ;
    ProInstAttributeDataDicDepVo vo = new ProInstAttributeDataDicDepVo();
    vo.setEnvId( super_vo.getEnvId() );
    vo.setProInstId( super_vo.getProInstId() );
    vo.setAttId( super_vo.getAttId() );
    vo.setProInstAttNumValue( super_vo.getProInstAttNumValue() );
    vo.setProInstAttStrValue( super_vo.getProInstAttStrValue() );
    vo.setProInstAttDteValue( super_vo.getProInstAttDteValue() );
    vo.setProInstAttDocId( super_vo.getProInstAttDocId() );
    vo.setRegUser( super_vo.getRegUser() );
    vo.setRegStatus( super_vo.getRegStatus() );
    vo.setRegDate( super_vo.getRegDate() );
    vo.setAttIndexId( super_vo.getAttIndexId() );
    vo.setProInstNamePre( rs.getString("PRO_INST_NAME_PRE") );
    // PRO_INST_NAME_NUM is read as text and parsed only when present, so a SQL NULL leaves the
    // number unset instead of turning it into 0.
    if (rs.getString("PRO_INST_NAME_NUM") != null)
     vo.setProInstNameNum( Integer.valueOf( rs.getString("PRO_INST_NAME_NUM") ) );
    vo.setProInstNamePos( rs.getString("PRO_INST_NAME_POS") );
    vo.setProName( rs.getString("pro_name") );
    return vo;
  }

  /**
   * Returns an HashMap with all attributes of a process instance.
   * Fills in the attribute data.
   * @param connection
   * @param envId
   * @return
   * @throws DAOException
   */
  public HashMap<Integer, FrmFldValueVo> getAttributesLogValues(DBConnection connection, Integer envId,
                                                          Integer proInstId, Date dateTransfer)
      throws DAOException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    
    // data maps ATT_ID to the field being rebuilt. listOfIndexToDelete holds, for each attribute,
    // the index ids that a delete row reached before any value filled them, so that later rows for
    // those slots are ignored.
    HashMap<Integer, FrmFldValueVo> data = new HashMap<Integer, FrmFldValueVo>();
    HashMap<Integer, Collection<Integer> > listOfIndexToDelete = new HashMap<Integer, Collection<Integer> >();
    try {
      ps = StatementFactory.getStatement(getDBConnection(connection), sqlAttrLogValues, true);
      ps.setInt(1, envId);
      ps.setInt(2, proInstId);
      // dateTransfer is bound as the third parameter, as a timestamp, and must not be null.
      ps.setTimestamp(3, new java.sql.Timestamp(dateTransfer.getTime()));

      rs = ps.executeQuery();
      FrmFldValueVo fld = null;
      Integer attId, indexId;
      String attType;
      while (rs.next()) {
        // get the attId and the indexId of the field
        attId = Integer.valueOf(rs.getString("ATT_ID"));
        // ATT_INDEX_ID is 1-based in the rows while value slots are 0-based, hence the indexId - 1
        // below; index 1 fills slot 0.
        indexId = Integer.parseInt(rs.getString("ATT_INDEX_ID"));
        // A delete row ('D') marks its index only when no value sits in that slot yet, either
        // because the attribute has no entry or because its slot is empty. If a value is already
        // set, the delete is ignored.
        if ("D".equals(rs.getString("OP_ID"))) {
          if (data.get(attId) == null) {
            if (listOfIndexToDelete.get(attId) == null)
              listOfIndexToDelete.put(attId, new ArrayList<Integer>());
            listOfIndexToDelete.get(attId).add(indexId);
          } else if (data.get(attId).getValue(indexId - 1) == null) {
            if (listOfIndexToDelete.get(attId) == null)
              listOfIndexToDelete.put(attId, new ArrayList<Integer>());
            listOfIndexToDelete.get(attId).add(indexId);
          }
          // Skips the entry creation and metadata below, so a delete row never creates a field or
          // sets its labels.
          continue;
        }

        //Create an instance of empty FrmFldValueVo
        if (data.get(attId) == null) {
          // The entry is created even when the index turns out to be marked deleted, so the
          // attribute still appears with its labels but with no value at that slot.
          data.put(attId, new FrmFldValueVo());
        }

        // Set the attLabel and the attType
        fld = data.get(attId);
        attType = rs.getString("ATT_TYPE");

        // Every value check also requires the slot to still be empty, so the first row that fills
        // a slot wins. Within that row the order is string, number, date, then document id.
        // Example: for attribute 1001, index 2, rows arriving as D then "x" leave slot 1 empty,
        // because index 2 was marked first. Rows arriving as "x" then D keep "x".
        if (listOfIndexToDelete.get(attId) == null || !listOfIndexToDelete.get(attId).contains(indexId)) {
          if (rs.getString("PRO_INST_ATT_STR_VALUE") != null && fld.getValue(indexId - 1) == null) {
            fld.addValue(rs.getString("PRO_INST_ATT_STR_VALUE"), indexId - 1);
          }
          if (rs.getString("PRO_INST_ATT_NUM_VALUE") != null && fld.getValue(indexId - 1) == null) {
            fld.addValue(Double.valueOf(rs.getString("PRO_INST_ATT_NUM_VALUE")), indexId - 1);
          }
          if (rs.getTimestamp("PRO_INST_ATT_DTE_VALUE") != null && fld.getValue(indexId - 1) == null) {
            fld.addValue(rs.getTimestamp("PRO_INST_ATT_DTE_VALUE"), indexId - 1);
          }
          if (rs.getString("PRO_INST_ATT_DOC_ID") != null && fld.getValue(indexId - 1) == null) {
            fld.addValue(rs.getString("PRO_INST_ATT_DOC_ID"), indexId - 1);
            // The document flag is set only when the document id actually filled the slot.
            fld.setDocument(true);
          }
        }
        // Label, name, mask and type are overwritten on every non-delete row, so the metadata of
        // the last such row is kept.
        fld.setAttLabel(rs.getString("ATT_LABEL"));
        fld.setAttName(rs.getString("ATT_NAME"));
        fld.setAttMask(rs.getString("ATT_MASK"));
        fld.setAttType(attType);
      }
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, ps.toString());
    }
    finally {
      try {
        ps.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    return data;
  }

  /**
   * Returns an HashMap with all attributes of a process instance.
   * Fills in the attribute data.
   * @param   connection
   * @param   envId
   * @return
   * @exception DAOException
   */
  public HashMap<Integer, FrmFldValueVo> getAttributesValues( DBConnection connection, Integer envId, Integer proInstId ) throws DAOException
  { PreparedStatement ps = null;
    ResultSet rs = null;
    HashMap<Integer, FrmFldValueVo> data = new HashMap<Integer, FrmFldValueVo>();
    try
    {
      // Binds envId and proInstId and builds one FrmFldValueVo per attribute, with one slot per
      // index row.
      ps = StatementFactory.getStatement( getDBConnection(connection), sqlAttrValues, true );
      ps.setInt(1, envId);
      ps.setInt(2, proInstId);
      rs = ps.executeQuery();
      FrmFldValueVo fld = null;
      String attType;
      while( rs.next() ) {
        //Create an instance of empty FrmFldValueVo
        if ( data.get( new Integer( rs.getString("ATT_ID") ) ) == null ) {
          FrmFldValueVo _fld = new FrmFldValueVo();
          _fld.setAttId( new Integer( rs.getString("ATT_ID") ) );
          data.put( new Integer( rs.getString("ATT_ID") ), _fld );
        }

        // Set the attLabel and the attType
        fld = data.get( new Integer( rs.getString("ATT_ID") ) );
        attType = rs.getString("ATT_TYPE");

        // The else-if chain takes at most one value per row, in the order string, number, date,
        // document id. A row with none of them adds no value but still records its row id and
        // metadata. Each value is stored twice, as the current value and again as the database
        // value that was read.
        if (rs.getString("PRO_INST_ATT_STR_VALUE") != null) {
          fld.addValue( rs.getString("PRO_INST_ATT_STR_VALUE"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
          fld.addDbValue( rs.getString("PRO_INST_ATT_STR_VALUE"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
        }
        else if (rs.getString("PRO_INST_ATT_NUM_VALUE") != null) {
          fld.addValue( Double.valueOf(rs.getString("PRO_INST_ATT_NUM_VALUE")), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
          fld.addDbValue( Double.valueOf(rs.getString("PRO_INST_ATT_NUM_VALUE")), Integer.parseInt( rs.getString("ATT_INDEX_ID") ) - 1);
        }
        else if (rs.getTimestamp("PRO_INST_ATT_DTE_VALUE") != null) {
          fld.addValue( rs.getTimestamp("PRO_INST_ATT_DTE_VALUE"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
          fld.addDbValue( rs.getTimestamp("PRO_INST_ATT_DTE_VALUE"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
        }
        else if (rs.getString("PRO_INST_ATT_DOC_ID") != null) {
          fld.setDocument(true);
          fld.addValue( rs.getString("PRO_INST_ATT_DOC_ID"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
          fld.addDbValue( rs.getString("PRO_INST_ATT_DOC_ID"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
        }
        // set the row_id in FldValueVo
        fld.addRowId( rs.getInt("ATT_ROW_ID_AUTO"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
        
        // Metadata is rewritten for every row, so the values from the attribute's last row remain.
        fld.setAttLabel(   rs.getString("ATT_LABEL"));
        fld.setAttName(    rs.getString("ATT_NAME"));
        fld.setAttMask(    rs.getString("ATT_MASK"));
        fld.setAttType(    attType);
      }
    }
    catch ( SQLException sqle )
    {
      throw new DAOException( sqle, ps.toString() );
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException sqle )
      {
        throw new DAOException( sqle );
      }
    }
    return data;

  }
  
  /**
   * Deletes the selected pro instance attribute logs from the database.
   * @param connection The connection to the database.
   * @param envId The environment identifier of the proces instance.
   * @param proInstId The process instance identifier.
   * @throws DAOException Application exception.
   */
  public void deleteProInstanceAttributeLog( DBConnection connection, Integer envId, Integer proInstId ) throws DAOException {

    PreparedStatement ps = null;
    
    try {
  	    
      // Removes the log rows matched by envId and proInstId in one statement. No commit is issued
      // in this method.
      ps = StatementFactory.getStatement( getDBConnection(connection), sqlDelProInstAttsLog, true );
      ps.setInt(1, envId);
      ps.setInt(2, proInstId);
	  ps.execute( );
    }
	catch ( SQLException sqle ) {
	  throw new DAOException( sqle, ps.toString() );
	}
	finally {
	  try {
	    ps.close();
	  }
	  catch( SQLException sqle ) {
	    throw new DAOException( sqle );
	  }
	}
  }
  
  /**
   * Returns an HashMap with all attributes of a process instance at a certain date.
   * Fills in the attribute data.
   * @param connection
   * @param envId
   * @param proInstId
   * @param date
   * @return
   * @exception DAOException
   */
  public HashMap<Integer, FrmFldValueVo> getAttributeValuesByDate( DBConnection connection, Integer envId, Integer proInstId, Date date ) throws DAOException
  { PreparedStatement ps = null;
    ResultSet rs = null;
    HashMap<Integer, FrmFldValueVo> data = new HashMap<Integer, FrmFldValueVo>();
    try
    {
      // Binds envId, proInstId and the cut-off date as a timestamp, so date must not be null.
      ps = StatementFactory.getStatement( getDBConnection(connection), sqlAttrValuesByDate, true );
      ps.setInt(1, envId);
      ps.setInt(2, proInstId);
      ps.setTimestamp(3, new java.sql.Timestamp( date.getTime() ));
      rs = ps.executeQuery();
      FrmFldValueVo fld = null;
      String attType;
      // index and logIndex hold the attribute id and index id of the last row that was used.
      // Starting both at -3 lets the first row pass the check below.
      Integer index = new Integer(-3);
      Integer logIndex = new Integer(-3);
      while( rs.next() ) {
        //Create an instance of empty FrmFldValueVo
        if ( data.get( new Integer( rs.getString("ATT_ID") ) ) == null ) {
          FrmFldValueVo _fld = new FrmFldValueVo();
          _fld.setAttId( new Integer( rs.getString("ATT_ID") ) );
          data.put( new Integer( rs.getString("ATT_ID") ), _fld );
        }
        // Set the attLabel and the attType
        fld = data.get( new Integer( rs.getString("ATT_ID") ) );

        // only the first row of each attribute index is used
        if (!index.equals(fld.getAttId()) || logIndex != rs.getInt("ATT_INDEX_ID")) {
          // A row reaches this block only when its attribute or its index differs from the last
          // row used, so only the first row of each run of the same attribute and index counts.
          // This depends on the query returning rows for one attribute and index next to each
          // other; a matching row that is not adjacent would write the slot again.
          attType = rs.getString("ATT_TYPE");

          // For a delete row ('D') null is written into the slot in place of the value, so an
          // attribute deleted as of the date shows as empty at that index. The value columns only
          // decide which branch runs.
          if (rs.getString("PRO_INST_ATT_STR_VALUE") != null) {
            if ( !"D".equals( rs.getString("OP_ID") ))
            fld.addValue( rs.getString("PRO_INST_ATT_STR_VALUE"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
            else
            fld.addValue( null, Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
          }
          else if (rs.getString("PRO_INST_ATT_NUM_VALUE") != null) {
            if ( !"D".equals( rs.getString("OP_ID") ))
            fld.addValue( Double.valueOf(rs.getString("PRO_INST_ATT_NUM_VALUE")), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
            else
            fld.addValue( null, Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
          }
          else if (rs.getTimestamp("PRO_INST_ATT_DTE_VALUE") != null) {
            if ( !"D".equals( rs.getString("OP_ID") ))
            fld.addValue( rs.getTimestamp("PRO_INST_ATT_DTE_VALUE"), Integer.parseInt( rs.getString("ATT_INDEX_ID")) -1);
            else
            fld.addValue( null, Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
          }
          else if (rs.getString("PRO_INST_ATT_DOC_ID") != null) {
            if ( !"D".equals( rs.getString("OP_ID") ))
            fld.addValue( rs.getString("PRO_INST_ATT_DOC_ID"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
            else
            fld.addValue( null, Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
            // The document flag is set even when the row was a delete and the slot received null.
            fld.setDocument(true);
          }
          fld.setAttLabel(   rs.getString("ATT_LABEL"));
          fld.setAttName(    rs.getString("ATT_NAME"));
          fld.setAttMask(    rs.getString("ATT_MASK"));
          fld.setAttType(    attType);
          // Recording this row's attribute and index is what makes later rows for the same pair
          // skip the block. Example: rows (1001, 1, 'a'), (1001, 1, 'b'), (1001, 2, 'c') keep 'a'
          // at slot 0 and 'c' at slot 1.
          index = fld.getAttId();
          logIndex = Integer.valueOf(rs.getString("ATT_INDEX_ID"));
        }
      }
    }
    catch ( SQLException sqle )
    {
      throw new DAOException( sqle, ps.toString() );
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException sqle )
      {
        throw new DAOException( sqle );
      }
    }
    return data;

  }
  
  /**
   * Returns an HashMap with all attribute values of an element connected with
   * a process instance.
   * Fills in the attribute data.
   */
  public HashMap<Integer, FrmFldValueVo> getElementAttributeValues( DBConnection connection, Integer envId, Integer proInstId, Integer elemId, Integer elemInstId, Integer elemTypeId ) throws DAOException
  { 
  	PreparedStatement ps = null;
    ResultSet rs = null;
    HashMap<Integer, FrmFldValueVo> data = new HashMap<Integer, FrmFldValueVo>();
    try
    {
      ps = StatementFactory.getStatement( getDBConnection(connection), sqlElementAttrValues, true );
      
      // i is pre-incremented, so placeholders are numbered from 1. The eight parameters are envId,
      // proInstId, the element id, the element instance id, the element type id, and then envId
      // three more times, in the order the query text expects.
      int i = 0;
      ps.setInt(++i, envId);
      ps.setInt(++i, proInstId);
      ps.setInt(++i, elemId);
      ps.setInt(++i, elemInstId);
      ps.setInt(++i, elemTypeId);
      ps.setInt(++i, envId);
      ps.setInt(++i, envId);
      ps.setInt(++i, envId);
      
      rs = ps.executeQuery();
      FrmFldValueVo fld = null;
      String attType;
      while( rs.next() ) {
        //Create an instance of empty FrmFldValueVo
        if ( data.get( new Integer( rs.getString("ATT_ID") ) ) == null ) {
          FrmFldValueVo _fld = new FrmFldValueVo();
          _fld.setAttId( new Integer( rs.getString("ATT_ID") ) );
          data.put( new Integer( rs.getString("ATT_ID") ), _fld );
        }

        // Set the attLabel and the attType
        fld = data.get( new Integer ( rs.getString("ATT_ID") ));
        attType = rs.getString("ATT_TYPE");

        // Uses the same one-value-per-row priority as getAttributesValues but keeps no database
        // value and no row id.
        if (rs.getString("PRO_INST_ATT_STR_VALUE") != null) {
          fld.addValue( rs.getString("PRO_INST_ATT_STR_VALUE"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
        }
        else if (rs.getString("PRO_INST_ATT_NUM_VALUE") != null) {
          fld.addValue( Double.valueOf(rs.getString("PRO_INST_ATT_NUM_VALUE")), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
        }
        else if (rs.getTimestamp("PRO_INST_ATT_DTE_VALUE") != null) {
          fld.addValue( rs.getTimestamp("PRO_INST_ATT_DTE_VALUE"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
        }
        else if (rs.getString("PRO_INST_ATT_DOC_ID") != null) {
          fld.addValue( rs.getString("PRO_INST_ATT_DOC_ID"), Integer.parseInt( rs.getString("ATT_INDEX_ID") )-1);
          fld.setDocument(true);
        }
        fld.setAttLabel(   rs.getString("ATT_LABEL"));
        fld.setAttName(    rs.getString("ATT_NAME"));
        fld.setAttMask(    rs.getString("ATT_MASK"));
        fld.setAttType(    attType);
        
      }
    }
    catch ( SQLException sqle )
    {
      throw new DAOException( sqle, ps.toString() );
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException sqle )
      {
        throw new DAOException( sqle );
      }
    }
    return data;

  }

  /**
   * Returns a collection with all attributes of a process instance.
   * Doesn't fill in the attribute data.
   * @param   connection
   * @param   envId
   * @return
   * @exception DAOException
   */
  public Collection<ProInstAttributeVo> getAttributesCollecton( DBConnection connection, Integer envId, Integer proInstId ) throws DAOException
  { PreparedStatement ps = null;
    ResultSet rs = null;
    Collection<ProInstAttributeVo> data = new ArrayList<ProInstAttributeVo>();
    try
    {
      // Reuses the attribute values query but maps every row to its own ProInstAttributeVo, so an
      // attribute with several index rows appears several times.
      ps = StatementFactory.getStatement( getDBConnection(connection), sqlAttrValues, true );
      ps.setInt(1, envId);
      ps.setInt(2, proInstId);
      rs = ps.executeQuery();
      while( rs.next() ) {
        data.add( createProInstAttributeVo(connection, rs) );
      }
    }
    catch ( SQLException sqle )
    {
      throw new DAOException( sqle, ps.toString() );
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException sqle )
      {
        throw new DAOException( sqle );
      }
    }
    // The list was created as an ArrayList, so the cast always succeeds.
    return (ArrayList<ProInstAttributeVo>) data;

  }

  /**
   * Returns a FrmFldValueVo with the values of an specific attribute of a process instance.
   * Fills in the attribute data.
   * @param   connection
   * @param   envId
   * @param   proInstId
   * @param   attName
   * @return
   * @exception DAOException
   */
  public FrmFldValueVo getAttrValueByName( DBConnection connection, Integer envId, Integer proInstId, String attName ) throws DAOException
  { PreparedStatement ps = null;
    ResultSet rs = null;
    FrmFldValueVo data = null;
    try
    {
      // The attribute name is bound as the third parameter, after envId and proInstId. Only the
      // first returned row is read.
      ps = StatementFactory.getStatement( getDBConnection(connection), sqlAttrFirstValue, true );
      ps.setInt(1, envId);
      ps.setInt(2, proInstId);
      ps.setString(3, attName);
      rs = ps.executeQuery();
      if( rs.next() ) {
        String attType;
        data = new FrmFldValueVo();

        // Set the attLabel and the attType
        attType = rs.getString("ATT_TYPE");

        // Unlike the map methods, these checks are independent, so a row carrying both a string
        // and a number adds both values in turn. The document id column is not read. The date test
        // reads the column as text but stores it as a timestamp.
        if (rs.getString("PRO_INST_ATT_STR_VALUE") != null) {
          data.addValue( rs.getString("PRO_INST_ATT_STR_VALUE"));
        }
        if (rs.getString("PRO_INST_ATT_NUM_VALUE") != null) {
          data.addValue( Double.valueOf( rs.getString("PRO_INST_ATT_NUM_VALUE") ) );
        }
        if (rs.getString("PRO_INST_ATT_DTE_VALUE") != null) {
          data.addValue( rs.getTimestamp("PRO_INST_ATT_DTE_VALUE") );
        }

        data.setAttLabel(   rs.getString("ATT_LABEL"));
        data.setAttName(    rs.getString("ATT_NAME"));
        data.setAttMask(    rs.getString("ATT_MASK"));
        data.setAttType(    attType);
      }
    }
    catch ( SQLException sqle )
    {
      throw new DAOException( sqle, ps.toString() );
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException sqle )
      {
        throw new DAOException( sqle );
      }
    }
    // null when no row matched.
    return data;

  }
  
  /**
   * Returns a FrmFldValueVo with the values of an specific attribute of a process instance.
   * Fills in the attribute data.
   * @param   connection
   * @param   envId
   * @param   proInstId
   * @param   attId
   * @return
   * @exception DAOException
   */
  public FrmFldValueVo getAttrValueById( DBConnection connection, Integer envId, Integer proInstId, Integer attId ) throws DAOException
  { PreparedStatement ps = null;
    ResultSet rs = null;
    FrmFldValueVo data = null;
    try
    {
      ps = StatementFactory.getStatement( getDBConnection(connection), sqlAttrValuesById, true );
      ps.setInt(1, envId);
      ps.setInt(2, proInstId);
      ps.setInt(3, attId);
      rs = ps.executeQuery();
      // Metadata comes from the first row only. That row and every later one append their values
      // in row order, so an attribute with several indexes returns its values in the order the
      // query gives.
      if( rs.next() ) {
        String attType;
        data = new FrmFldValueVo();

        attType = rs.getString("ATT_TYPE");

        // Set the attLabel and the attType
        data.setAttLabel( rs.getString("ATT_LABEL") );
        data.setAttName(  rs.getString("ATT_NAME")  );
        data.setAttMask(  rs.getString("ATT_MASK")  );
        data.setAttType(  attType );
        
        if (rs.getString("PRO_INST_ATT_STR_VALUE") != null) {
          data.addValue( rs.getString("PRO_INST_ATT_STR_VALUE"));
        }
        if (rs.getString("PRO_INST_ATT_NUM_VALUE") != null) {
          data.addValue( Double.valueOf( rs.getString("PRO_INST_ATT_NUM_VALUE") ) );
        }
        if (rs.getString("PRO_INST_ATT_DTE_VALUE") != null) {
          data.addValue( rs.getTimestamp("PRO_INST_ATT_DTE_VALUE") );
        }
        while (rs.next())
        {
          if (rs.getString("PRO_INST_ATT_STR_VALUE") != null) {
            data.addValue( rs.getString("PRO_INST_ATT_STR_VALUE"));
          }
          if (rs.getString("PRO_INST_ATT_NUM_VALUE") != null) {
            data.addValue( Double.valueOf( rs.getString("PRO_INST_ATT_NUM_VALUE") ) );
          }
          if (rs.getString("PRO_INST_ATT_DTE_VALUE") != null) {
            data.addValue( rs.getTimestamp("PRO_INST_ATT_DTE_VALUE") );
          }
        }
      }
    }
    catch ( SQLException sqle )
    {
      throw new DAOException( sqle, ps.toString() );
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException sqle )
      {
        throw new DAOException( sqle );
      }
    }
    // null when no row matched; otherwise the field holds the values of every row.
    return data;

  }

  @Override
  protected void insertLog(DBConnection connection, ProInstAttributeVo vo, String op_id, String attsToAudit) throws DAOException
  {
    // An audit row is written only when logActivity is true. The field is initialized at class
    // load from Configuration.logDAOActivity, with defaultLog passed in.
    if (logActivity)
      super.insertLog(connection, vo, op_id, attsToAudit);
  }

  /**
   * Creates a proInst attribute vo from the current row.
   * @param   connection
   * @param   rs
   * @return
   * @exception DAOException
   */
  public ProInstAttributeVo createVo( DBConnection connection, ResultSet rs )
      throws DAOException {
    try {
      // Gives callers the inherited row mapper while turning its SQLException into DAOException.
      return createProInstAttributeVo(connection, rs);
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle);
    }
  }

  /**
   * Returns a collection with all process instance attributes of an environment.
   * @param connection
   * @param envId
   * @return Collection<ProInstAttributeVo>
   * @throws DAOException
   */
  public Collection<ProInstAttributeVo> getProInstAttributesByEnv( DBConnection connection, Integer envId ) throws DAOException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Collection<ProInstAttributeVo> data = new ArrayList<ProInstAttributeVo>();
    try {
      // Returns every attribute row of the environment, one vo per row, with no filtering by
      // process instance.
      ps = StatementFactory.getStatement( getDBConnection(connection), sqlProInstAttsByEnv, true );
      ps.setInt(1, envId);
      rs = ps.executeQuery();
      while( rs.next() ) {
    	  data.add( createProInstAttributeVo(connection, rs) );
      }
    }
    catch ( SQLException sqle ) {
      throw new DAOException( sqle, ps.toString() );
    }
    finally {
      try {
        ps.close();
      }
      catch( SQLException sqle ) {
        throw new DAOException( sqle );
      }
    }
    // The list was created as an ArrayList, so the cast always succeeds.
    return (ArrayList<ProInstAttributeVo>) data;
  }
  
  /**
   * Gets a Process Instance Attribute vo.
   * @param connection The DB connection.
   * @param envId The Environment identifier.
   * @param proInstId The Process Instance identifier.
   * @param attId The attribute identifier.
   * @return The ProInstAttributeVo.
   */
  public ProInstAttributeVo getProInstAttributeVo(DBConnection connection,
      Integer envId, Integer proInstId, Integer attId) throws DAOException {
    ProInstAttributeVo retorno = null;
    
    PreparedStatement ps = null;
    
    ResultSet rs = null;
    
    try {
      ps = StatementFactory.getStatement(getDBConnection(connection),
          sqlAttributeWithoutRowId, true);
      
      // Null identifiers are bound as SQL NULL instead of failing on unboxing. Whether a NULL
      // parameter matches any row depends on the query text.
      if (envId != null) {
        ps.setInt(1, envId);
      } else {
        ps.setNull(1, java.sql.Types.INTEGER);
      }
      if (proInstId != null) {
        ps.setInt(2, proInstId);
      } else {
        ps.setNull(2, java.sql.Types.INTEGER);
      }
      if (attId != null) {
        ps.setInt(3, attId);
      } else {
        ps.setNull(3, java.sql.Types.INTEGER);
      }
      
      rs = ps.executeQuery();
      
      // Only the first matching row is mapped, and null is returned when there is none.
      if (rs.next()) {
        retorno = createProInstAttributeVo(connection, rs);
      }
    } catch (SQLException sqle) {
      throw new DAOException(sqle, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    
    return retorno;
  }
  
  /**
   * Gets the pro_inst_att_num_value of an attribute.
   * @param connection The DB connection.
   * @param envId The Enviromnet Identifier.
   * @param proInstId the Pro Inst Identifier.
   * @param attId The attribute identifier.
   * @param attIndexId The attribute index id.
   * @return The pro_inst_att_num_value, null otherwise.
   */
  public Integer getProInstAttributeNumValue(DBConnection connection,
      Integer envId, Integer proInstId, Integer attId, Integer attIndexId)
      throws DAOException {
    Integer retorno = null;
    
    PreparedStatement ps = null;
    
    ResultSet rs = null;
    
    try {
      // If any of the four identifiers is null, the query is skipped and null is returned. ps then
      // stays null, which is why finally checks it before closing.
      if (envId != null && proInstId != null && attId != null &&
          attIndexId != null) {
        ps = StatementFactory.getStatement(getDBConnection(connection),
            sqlNumValue, true);
        ps.setInt(1, envId);
        ps.setInt(2, proInstId);
        ps.setInt(3, attId);
        ps.setInt(4, attIndexId);
        
        rs = ps.executeQuery();
        
        // Testing the value as text separates SQL NULL from zero, because JDBC getInt returns 0
        // for NULL. A NULL value or no row leaves the result null.
        if (rs.next() && rs.getString("pro_inst_att_num_value") != null) {
          retorno = rs.getInt("pro_inst_att_num_value");
        }
      }
    } catch (SQLException sqle) {
      throw new DAOException(sqle, ps.toString());
    } finally {
      try {
        if (ps != null) {
          ps.close();
        }
      } catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    return retorno;
  }


  /**
   * Creates a data warehouse attribute vo from the current row.
   * @param connection
   * @param rs
   * @return
   * @throws DAOException
   * @throws SQLException
   */
  public ProInstAttributeDataForBIVo createProInstAttributeDataForBIVo(DBConnection connection, ResultSet rs)
  throws DAOException, SQLException
  {
    ProInstAttributeDataForBIVo vo = new ProInstAttributeDataForBIVo();
    // Each column is read as text first to detect SQL NULL, because getInt and getDouble would
    // return 0 for it. A NULL column leaves the matching vo field unset, so a null field means no
    // value rather than zero.
    if (rs.getString( "ENV_ID" ) != null)
      vo.setEnvId( rs.getInt( "ENV_ID" ));
    if (rs.getString( "PRO_INST_ID" ) != null)
      vo.setProInstId( rs.getInt( "PRO_INST_ID" ));
    if (rs.getString( "ATT_ID" ) != null)
      vo.setAttId( rs.getInt( "ATT_ID" ));
    if (rs.getString( "NUM_VALUE" ) != null)
      vo.setNumValue( rs.getDouble( "NUM_VALUE" ));
    if (rs.getString( "STR_VALUE" ) != null)
      vo.setStrValue( rs.getString( "STR_VALUE" ));
    if (rs.getString( "DTE_VALUE" ) != null)
      vo.setDteValue( rs.getTimestamp( "DTE_VALUE" ));
    return vo;
  }

}
