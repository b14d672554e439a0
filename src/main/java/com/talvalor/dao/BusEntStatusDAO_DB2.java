/*
 * Implements the status DAO for DB2 and is handed out as one eagerly created shared instance. The
 * paged count and the paged list build their SQL by joining bundle fragments with the filter's
 * clause text, which gets a leading AND when present. The list also places the filter's order text
 * between its two fragments. Page bounds become bind values for a row count and a row offset,
 * while the entity-instance query binds two ids.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusEntStatusVo;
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

public class BusEntStatusDAO_DB2 extends BusEntStatusDAO{
/**
 * Created during class initialisation, so every getInstance call returns this same object.
 */
private static final BusEntStatusDAO_DB2 instance = new BusEntStatusDAO_DB2();
  private static I18N resources2 = new I18N("com.talvalor.dao.BusEntStatusDAO");
  private static String pagedListCountSql = resources2.getString("SQL_DB2_PAGED_LIST_COUNT");
  private static String pagedListSql = resources2.getString("SQL_DB2_PAGED_LIST1");
  private static String pagedListSuffixSql = resources2.getString("SQL_DB2_PAGED_LIST2");
  private static String entityInstanceStatusSql = resources2.getString("SQL_PGR_ALL_ENTITY_INSTANCE_STATUS");

	public static BusEntStatusDAO getInstance()
	{
		return instance;
	}
  
  @Override
  public Integer getPagedListCount(DBConnection conn, 
    Integer entityId, Integer ownerId, 
    BusEntStatusFilterVo filter) throws DAOException 
  {
      PreparedStatement statement = null;
      ResultSet res = null;
      // Stays 0 when the count query returns no row.
      Integer ret = new Integer(0);
      try
      {
        // The filter text is appended to the count query as SQL, so the statement runs with no
        // bind parameters set. A non-empty clause gets a leading AND so that it joins onto the
        // base query's condition.
        StringBuffer filterStr = new StringBuffer(filter.getSQLFilter());
        if (filterStr.length() > 0)
        {
          filterStr.insert(0, " AND ");
        }
        String sql = pagedListCountSql + filterStr.toString();
        statement = StatementFactory.getStatement(getDBConnection(conn), sql, true);
        res = statement.executeQuery();
        if (res.next())
        {
          ret = res.getInt(1);
        }
      }
      catch(SQLException e)
      {
        // String.valueOf keeps message building working when the failure happens before the
        // statement exists.
        throw new DAOException(e,String.valueOf(statement));
      }
      finally
      {
        try { if (statement != null) statement.close(); } catch (SQLException e) { throw new DAOException(e); }
      }
      return ret;
  }
  
  /**
  * <h4>Paged select on bus_ent_sta table</h4>
  * <p>Select a range of records from the bus_ent_sta table, where the result index falls between firstRow and lastRow.
  * @param conn      a valid database connection
  * @param firstRow  select records from and including the firstRow'th record.
  * @param lastRow   select recordsup to and including the lastRow'th record.		
  * 
  */
  @Override
    public Collection<com.talvalor.vo.BusEntStatusVo> getPagedList(DBConnection conn, 
    Integer firstRow, Integer lastRow, 
    BusEntStatusFilterVo filter) throws DAOException 
  {
      PreparedStatement statement = null;
      ResultSet res = null;
      Collection<com.talvalor.vo.BusEntStatusVo> col = new ArrayList<com.talvalor.vo.BusEntStatusVo>();
      try
      {
        StringBuffer filterStr = new StringBuffer(filter.getSQLFilter());
        if (filterStr.length() > 0)
        {
          filterStr.insert(0, " AND ");
        }
        // An empty order string adds no ORDER BY clause, and only spaces remain between the
        // fragments.
        String sqlOrder = filter.getSQLOrder();
         if (sqlOrder.length()>0)
        {
          sqlOrder = " ORDER BY " + sqlOrder;
        }
          String sql = pagedListSql 
            + filterStr.toString() + " " 
            + sqlOrder + " " 
            + pagedListSuffixSql;
          statement = StatementFactory.getStatement(getDBConnection(conn), sql, true);
          // firstRow and lastRow are 1-based and inclusive. The first parameter is the page size
          // and the second is the number of rows before firstRow, so rows 11 to 20 bind 10 and 10,
          // and row 1 alone binds 1 and 0.
          statement.setInt(1,lastRow.intValue()-firstRow.intValue()+1);
          statement.setInt(2,firstRow.intValue()-1);
          res = statement.executeQuery();            
          while (res.next())
          {
            col.add(createBusEntStatusVo(conn, res));
          }

        return col;
      }
      catch(SQLException e)
      {
        throw new DAOException(e,String.valueOf(statement));
      }
      finally
      {
        try { if (statement != null) statement.close(); } catch (SQLException e) { throw new DAOException(e); }
      }
  }
 
  /**
   * Binds the first id argument to parameter 1 and the second to parameter 2. Returns an empty
   * list, never null, when nothing matches.
   */
  @Override
  public Collection<BusEntStatusVo> getGetEntityInstanceStatus(DBConnection conn, Integer entityId, Integer projectId) throws DAOException
  {
    PreparedStatement statement = null;
    ResultSet res = null;
    Collection<BusEntStatusVo> col = new ArrayList<BusEntStatusVo>();
    try
    {
      statement = StatementFactory.getStatement(getDBConnection(conn), entityInstanceStatusSql, true);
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
      throw new DAOException(e,String.valueOf(statement));
    }
    finally
    {
      try { if (statement != null) statement.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
  }
}
