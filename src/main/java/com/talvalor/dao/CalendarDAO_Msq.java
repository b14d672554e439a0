/*
 * Implements paging for SQL Server. The count query is built by concatenating the bundle SQL with
 * an " AND "-prefixed filter. The page itself is fetched through a callable statement, which
 * receives the filter and order as string parameters instead of having them joined into the SQL
 * text. As in the other database classes, a single instance is created at class load and returned
 * by getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.filter.CalendarFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CalendarDAO_Msq extends CalendarDAO
{
  private static CalendarDAO_Msq instance=new CalendarDAO_Msq();
  private static I18N messages=new I18N("com.talvalor.dao.CalendarDAO");

  private static String pagedListCountSql=messages.getString("SQL_MSQ_PAGED_LIST_COUNT");
  private static String pagedListSql     =messages.getString("SQL_MSQ_PAGED_LIST");

  public static CalendarDAO getInstance()
  {
    return (CalendarDAO)instance;
  }

  @Override
  public Integer getPagedListCount(DBConnection dbConn, Integer idMin, Integer idMax, CalendarFilterVo filterVo) throws DAOException
  {
    PreparedStatement st = null;
    ResultSet rs = null;
    int count=0;
    try
    {
      StringBuffer sqlFilter=new StringBuffer(filterVo.getSQLFilter());
      // An empty filter adds nothing; otherwise it becomes an extra AND condition on the count
      // SQL. idMin and idMax are not used here.
      if (sqlFilter.length()>0) sqlFilter.insert(0," AND ");
      String sqlStr=pagedListCountSql+sqlFilter.toString();
      st=StatementFactory.getStatement(getDBConnection(dbConn),sqlStr,true);
      rs=st.executeQuery();
      if (rs.next())  count=rs.getInt(1);
      return Integer.valueOf(count);
    }
    catch (SQLException e)
    {
      throw new DAOException(e,st.toString());
    }
    finally
    {
      try { st.close(); }
      catch (SQLException e) { throw new DAOException(e); }
    }
  }

  @Override
  public Collection<CalendarVo> getPagedList(DBConnection dbConn, Integer idMin, Integer idMax, CalendarFilterVo filterVo) throws DAOException
  {
    PreparedStatement st = null;
    ResultSet rs = null;
    Collection<CalendarVo> coll=new ArrayList<CalendarVo>();
    try
    {
      String filter=filterVo.getSQLFilter();
      // Empty filter or order strings are turned into null so that they are bound as SQL NULL of
      // type VARCHAR rather than as "".
      if (filter.length() == 0) filter = null;
      String order=filterVo.getSQLOrder();
      if (order.length() == 0) order = null;
      // The callable statement is held through the PreparedStatement type, which CallableStatement
      // extends, so the shared close and exception handling apply unchanged.
      st=StatementFactory.getCallableStatement(getDBConnection(dbConn),pagedListSql,true);
      if (filter != null && filter.length() != 0) st.setString(1,filter.toString()); else st.setNull(1,java.sql.Types.VARCHAR);
      if (order == null)  st.setNull(2,java.sql.Types.VARCHAR); else st.setString(2,order);
      // Unlike the DB2 and MySQL versions, this passes the 1-based start row itself, then the page
      // size. For example, idMin 11 and idMax 20 bind 11 and 10.
      st.setInt(3,idMin.intValue());
      st.setInt(4,idMax.intValue()-idMin.intValue()+1);

      rs=st.executeQuery();
      while (rs.next()) coll.add(createCalendarVo(dbConn,rs));
    }
    catch (SQLException e)
    {
      throw new DAOException(e,st.toString());
    }
    finally
    {
      try { st.close(); } catch (SQLException e) {
        throw new DAOException(e); 
      }
    }
    return coll;
  }
}
