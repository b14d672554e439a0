/*
 * Provides database access for business entity statuses through an abstract base class that picks
 * a database-specific subclass from the configured implementation name. Shared queries read their
 * SQL text once from a resource bundle and open a prepared statement on the connection. Each query
 * binds integer and string parameters by position and turns each result row into a value object
 * through the creation helpers of the generated parent. Paged listing and entity-instance status
 * queries are left abstract so that each subclass can supply its own SQL. Audit logging reaches
 * the parent only while the shared logActivity flag is set.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.custom.ProTskBusEntStatusVo;
import com.talvalor.vo.filter.BusEntStatusFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class BusEntStatusDAO extends com.talvalor.dao.gen.AbstractBusEntStatusDAO
{
  //Insert log audit transactions
  static public boolean defaultLog = true;
  /**
   * Evaluated once at class load, with defaultLog passed as the fallback, so assigning defaultLog
   * later does not change this flag. The field is public and not final, so it can still be
   * switched directly at runtime.
   */
  static public boolean logActivity = Configuration.logDAOActivity("BusEntStatusDAO", defaultLog);

  /**
   * Every SQL string below is looked up once, when the class loads, from the same bundle that the
   * subclasses read. Changing a query means editing the bundle entry under its key.
   */
  private static I18N resources = new I18N("com.talvalor.dao.BusEntStatusDAO");
  private static String allStatusSql      = resources.getString("SQL_ALL_STATUS");
  private static String existStatusSql      = resources.getString("SQL_EXIST_STATUS");
  private static String statusHasInstancesSql      = resources.getString("SQL_STATUS_HAS_INSTANCES");
  private static String statusForEntitySql      = resources.getString("SQL_STATUS_FOR_ENTITY");
  private static String finderSql      = resources.getString("SQL_FINDER");
  private static String allEntityStatusSql = resources.getString("SQL_ALL_ENTITY_STATUS");
  private static String allProTskStatusSql = resources.getString("SQL_ALL_PRO_TSK_STATUS");
  private static String projDependenciesSql = resources.getString("SQL_GET_PROJ_DEPS");


	/**
	 * Compares the configured name exactly and with case, then returns that subclass's eagerly
	 * created shared instance. Any other value, including null, yields null.
	 */
	public static BusEntStatusDAO getInstance()
	{
    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
    {
      return BusEntStatusDAO_Ora.getInstance();
    }

    if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
    {
      return BusEntStatusDAO_Pgr.getInstance();
    }

    if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
    {
      return BusEntStatusDAO_Msq.getInstance();
    }
    if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
    {
      return BusEntStatusDAO_MySql.getInstance();
    }

    if("DB2".equals(Configuration.DB_IMPLEMENTATION)){
    	return BusEntStatusDAO_DB2.getInstance();
    }
    return null;
	}

  public abstract	Integer  getPagedListCount(DBConnection conn, Integer entityId, Integer ownerId, BusEntStatusFilterVo	filter) throws DAOException;
  public abstract Collection<com.talvalor.vo.BusEntStatusVo> getPagedList(DBConnection conn, Integer firstRow, Integer lastRow, BusEntStatusFilterVo	filter) throws DAOException;
  public abstract Collection<BusEntStatusVo> getGetEntityInstanceStatus(DBConnection conn, Integer projectId, Integer ownerId) throws DAOException;


  public boolean existStatusName(DBConnection conn, Integer projectId, String name,Integer currentStaId) throws DAOException
  {
    PreparedStatement statement = null;
    try
    {
      statement = StatementFactory.getStatement(getDBConnection(conn), existStatusSql, true);
      statement.setInt(1, projectId);
      // The name is upper-cased before binding, so a null name throws NullPointerException before
      // the query runs.
      statement.setString(2, name.toUpperCase());
      // A null current status id is bound as 0 rather than as SQL NULL, so the third parameter
      // always carries a number.
      if (currentStaId!=null) 
        statement.setInt(3, currentStaId);
      else
        statement.setInt(3, 0);
      ResultSet res = statement.executeQuery();
      // The body returns on the first row, so this acts as a single check of whether any row
      // exists. The result set is not read further.
      while (res.next())
      {
        return true;
      }
      return false;
    }
    catch(SQLException e)
    {
      throw new DAOException(e,statement.toString());
    }
    finally
    {
      try { statement.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
  }

  /**
   * Uses the same one-row existence pattern as existStatusName, with the project and status ids as
   * its two parameters. Both ids are unboxed, so a null id throws NullPointerException.
   */
  public boolean statusHasInstances(DBConnection conn, Integer projectId,
                                      Integer id) throws DAOException 
  {
    PreparedStatement statement = null;
    try
    {
      statement = StatementFactory.getStatement(getDBConnection(conn), statusHasInstancesSql, true);
      statement.setInt(1, projectId);
      statement.setInt(2, id);
      ResultSet res = statement.executeQuery();
      while (res.next())
      {
        return true;
      }
      return false;
    }
    catch(SQLException e)
    {
      throw new DAOException(e,statement.toString());
    }
    finally
    {
      try { statement.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
  }



  /**
   * <h4>Return's a projects dependencies for a given status</h4>
   * <p>
   */
  public Collection<BusEntStatusVo> getProjDependencies(DBConnection conn, Integer id, Integer countOnly) throws DAOException
  {
    PreparedStatement statement = null;
    ResultSet res = null;
    Collection<BusEntStatusVo> col= new ArrayList<BusEntStatusVo>(); ;
    try
    {
      statement = StatementFactory.getStatement(getDBConnection(conn), projDependenciesSql, true);
      statement.setInt(1, id);
      // countOnly is unboxed for binding, so it must not be null.
      statement.setInt(2, countOnly);
      res = statement.executeQuery();
      // Starting at -1 with a post-increment caps the result at MAX_DEPENDENCIES_SHOWN + 1 rows.
      // With a maximum of 3, the checks see -1, 0, 1 and 2 and add four rows, and then 3 fails the
      // test. res.next() runs first, so the cursor has already moved onto the row that ends the
      // loop.
      int i = -1;
      while(res.next()&&(i++ < Parameters.MAX_DEPENDENCIES_SHOWN))
      {
        col.add(createBusEntStatusVo(conn, res));
      }
      return col;
    }
    catch(SQLException e)
    {
      throw new DAOException(e,statement.toString());
    }
    finally
    {
      try { statement.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
  }

  public Collection<BusEntStatusVo> getAllStatus(DBConnection conn, Integer projectId)  throws DAOException
  {
    PreparedStatement statement = null;
    ResultSet res = null;
    Collection<BusEntStatusVo> col= new ArrayList<BusEntStatusVo>(); ;
    try
    {
      statement = StatementFactory.getStatement(getDBConnection(conn), allStatusSql, true);
      statement.setInt(1, projectId);
      res = statement.executeQuery();
      while (res.next())
      {
        col.add(createBusEntStatusVo(conn, res));
      }
      return col;
    }
    catch(SQLException e)
    {
      throw new DAOException(e,statement.toString());
    }
    finally
    {
      try { statement.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
  }

  /**
   * The collection is created only when the first row arrives. This method therefore returns null,
   * not an empty list, when no status matches, and callers must check for null.
   */
  public Collection<BusEntStatusVo>  getStatusForEntity(DBConnection conn, Integer id, Integer busEntTypId)  throws DAOException
  {
    PreparedStatement statement = null;
    ResultSet res = null;
    Collection<BusEntStatusVo> col= null; ;
    try
    {
      statement = StatementFactory.getStatement(getDBConnection(conn), statusForEntitySql, true);
      statement.setInt(1, id);
      statement.setInt(2, busEntTypId);
      res = statement.executeQuery();
      while (res.next())
      {
        if (col==null) col = new ArrayList<BusEntStatusVo>();
        col.add(createBusEntStatusVo(conn, res));
      }
      return col;
    }
    catch(SQLException e)
    {
      throw new DAOException(e,statement.toString());
    }
    finally
    {
      try { statement.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
  }

  /**
   * Builds the finder SQL at call time. The base query binds only the project id, and an optional
   * name condition is appended as SQL text.
   */
  public Collection<BusEntStatusVo>  getFinderStatus(DBConnection conn, int projectId, String text, Integer resultLimit, boolean startsWith)  throws DAOException
  {
    PreparedStatement statement = null;
    ResultSet res = null;
    Collection<BusEntStatusVo> col= new ArrayList<BusEntStatusVo>(); ;
    try
    {
      StringBuffer conditions = new StringBuffer();

      // Null or empty text adds no condition, so every row that the base query returns for the
      // project is kept.
      if (text!=null && text.length()>0)
      {
        conditions.append(" and ent_sta_name ");
        // Depending on startsWith, the upper-cased text goes through SQLUtil to form either a
        // starts-with or an exact-equality comparison on ent_sta_name.
        conditions.append(startsWith?
          SQLUtil.getInstance().addLike(text.toUpperCase()):
          SQLUtil.getInstance().addStrEquals(text.toUpperCase()));
      }
      String sql = finderSql + conditions.toString();

      statement = StatementFactory.getStatement(getDBConnection(conn), sql, true);
      statement.setInt(1, projectId);
      res = statement.executeQuery();

      int i = 0;
      while (res.next())
      {
        col.add(createBusEntStatusVo(conn, res));
        // The counter is incremented after a row is added, so up to resultLimit + 1 rows come
        // back. With a limit of 2, the third row raises i to 3, which exceeds 2, and the loop
        // breaks after that row is already in the list. A null limit returns all rows.
        if (resultLimit!=null && ((++i)>resultLimit.intValue()))
          break;
      }
      return col;
    }
    catch(SQLException e)
    {
      throw new DAOException(e,statement.toString());
    }
    finally
    {
      try { statement.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
  }


  public Collection<BusEntStatusVo> getEntityStatus(DBConnection conn, Integer entityId, Integer projectId) throws DAOException
  {
    PreparedStatement statement = null;
    ResultSet res = null;
    Collection<BusEntStatusVo> col = new ArrayList<BusEntStatusVo>();
    try
    {
      statement = StatementFactory.getStatement(getDBConnection(conn), allEntityStatusSql, true);
      statement.setInt(1, entityId);
      statement.setInt(2, projectId);
      res = statement.executeQuery();
      while (res.next())
      {
        col.add(createBusEntStatusVo(conn, res));
      }
      return col;
    }
    catch(SQLException e)
    {
      throw new DAOException(e,statement.toString());
    }
    finally
    {
      try { statement.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
  }


  /**
   * Binds four ids in the order project, snstId, entity and event, and maps rows with the
   * task-specific factory. The query must therefore supply the extra event and condition columns.
   */
  public Collection<ProTskBusEntStatusVo> getProTskStatus(DBConnection conn, Integer projectId, Integer snstId, Integer entityId, Integer eventId) throws DAOException
  {
    PreparedStatement statement = null;
    ResultSet res = null;
    Collection<ProTskBusEntStatusVo> col = new ArrayList<ProTskBusEntStatusVo>();
    try
    {
      statement = StatementFactory.getStatement(getDBConnection(conn), allProTskStatusSql, true);
      statement.setInt(1, projectId);
      statement.setInt(2, snstId);
      statement.setInt(3, entityId);
      statement.setInt(4, eventId);
      res = statement.executeQuery();
      while (res.next())
      {
        col.add(createProTskBusEntStatusVo(conn, res));
      }
      return col;
    }
    catch(SQLException e)
    {
      throw new DAOException(e,statement.toString());
    }
    finally
    {
      try { statement.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
  }


  /**
   * Fills the common status fields into the new object through the parent's two-argument
   * createBusEntStatusVo, then reads the event name and the evaluation condition by column name.
   * If either column is missing, getString throws SQLException, which callers wrap in
   * DAOException.
   */
  protected ProTskBusEntStatusVo createProTskBusEntStatusVo(DBConnection conn, ResultSet res) throws DAOException, SQLException
  {
    ProTskBusEntStatusVo ret = new ProTskBusEntStatusVo();
    createBusEntStatusVo(res,ret);
    ret.setEvtName(res.getString("evt_name"));
    ret.setProTskBusEntStaCond(res.getString("pro_ele_bus_ent_sta_eval_cond"));
    return ret;
  }

  /**
   * Writes the audit record only while logActivity is true; otherwise the call does nothing.
   */
  @Override
  protected void insertLog(DBConnection conn, BusEntStatusVo origRec, String age, String dateBy) throws DAOException
  {
    if (logActivity)
    {
      super.insertLog( conn,  origRec,  age,  dateBy) ;
    }
  }


 }
