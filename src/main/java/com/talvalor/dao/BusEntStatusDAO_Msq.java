/*
 * Implements the status DAO for SQL Server and is handed out as one eagerly created shared
 * instance. The paged count appends the filter's clause text to a bundle query. The paged list
 * instead calls a stored procedure through a callable statement, passing the filter text, the
 * order text and the page bounds as parameters. Empty filter or order text is sent as SQL NULL
 * rather than as an empty string. The entity-instance query binds two ids and maps rows like the
 * other lists.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <h2>Bus_ent_sta data access object</h2>
 * 
 */
public class BusEntStatusDAO_Msq extends BusEntStatusDAO
{
  /**
   * Created during class initialisation, so every getInstance call returns this same object.
   */
  private static final BusEntStatusDAO_Msq instance = new BusEntStatusDAO_Msq();
  private static I18N resources3 = new I18N("com.talvalor.dao.BusEntStatusDAO");
  private static String pagedListCountSql = resources3.getString("SQL_MSQ_PAGED_LIST_COUNT");
  private static String pagedListProcedureSql = resources3.getString("SQL_MSQ_PAGED_LIST");  
  private static String entityInstanceStatusSql = resources3.getString("SQL_MSQ_ALL_ENTITY_INSTANCE_STATUS");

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
      // Remains 0 if the count query yields no row.
      Integer ret = new Integer(0);
      try
      {
        // A non-empty filter gets a leading AND and is appended to the count SQL as text, so no
        // parameters are bound.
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
    public Collection<BusEntStatusVo> getPagedList(DBConnection conn, 
    Integer firstRow, Integer lastRow, 
    BusEntStatusFilterVo filter) throws DAOException 
  {
      PreparedStatement statement = null;
      ResultSet res = null;
      Collection<com.talvalor.vo.BusEntStatusVo> col = new ArrayList();
      try
      {
        // Empty filter and order strings become null here, so that the bindings below send SQL
        // NULL for them.
        String filterStr = filter.getSQLFilter();
        if (filterStr.length() == 0)
        {
          filterStr = null;
        }
        String sqlOrder = filter.getSQLOrder();
        if (sqlOrder.length()==0)
        {
          sqlOrder = null;
        }
        // The procedure call is prepared as a callable statement but is bound and executed through
        // the PreparedStatement interface.
        statement = StatementFactory.getCallableStatement(getDBConnection(conn),pagedListProcedureSql, true);
         if(filterStr==null||filterStr.length()==0){
             statement.setNull(1,Types.VARCHAR);
         }else{
            statement.setString(1,filterStr.toString());
        }
        if(sqlOrder==null){
          statement.setNull(2, Types.VARCHAR);
        }else{
          // The order text goes to the procedure without an ORDER BY prefix, unlike the DB2
          // version, which builds that clause itself.
          statement.setString(2, sqlOrder);
        }
        // The procedure receives firstRow unchanged as a 1-based start, followed by the size of
        // the inclusive range. Rows 11 to 20 bind 11 and 10, and the single row 5 to 5 binds 5 and
        // 1.
        statement.setInt(3, firstRow.intValue());
        statement.setInt(4,lastRow.intValue()-firstRow.intValue()+1);
        res = statement.executeQuery();            
        while (res.next())
        {
          col.add(createBusEntStatusVo(conn, res));
        }

        return col;
      }
      catch(SQLException e)
      {
        // String.valueOf keeps message building working even if the failure happened before the
        // statement was created.
        throw new DAOException(e,String.valueOf(statement));
      }
      finally
      {
        try { if (statement != null) statement.close(); } catch (SQLException e) { throw new DAOException(e); }
      }
  }
 
  /**
   * Same shape as the DB2 version, but the SQL comes from the SQL Server bundle key. Returns an
   * empty list when no row matches.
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
