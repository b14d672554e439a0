/*
 * Implements paging for DB2 by concatenating fragments from the shared bundle with the filter
 * object's SQL filter and order clauses. getPagedListCount counts the rows matching the filter and
 * ignores idMin and idMax. getPagedList fetches the window of rows from idMin to idMax, both
 * 1-based and inclusive, and maps each row through createCalendarVo. The single instance is
 * created at class load and handed out by getInstance, which CalendarDAO.getInstance calls when
 * DB2 is configured.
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

public class CalendarDAO_DB2 extends CalendarDAO
{
  private static CalendarDAO_DB2 instance=new CalendarDAO_DB2();
  private static I18N messages=new I18N("com.talvalor.dao.CalendarDAO");

  private static String pagedListCountSql=messages.getString("SQL_DB2_PAGED_LIST_COUNT");
  private static String pagedListHeadSql =messages.getString("SQL_DB2_PAGED_LIST1");
  private static String pagedListTailSql =messages.getString("SQL_DB2_PAGED_LIST2");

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
      // A non-empty filter is prefixed with " AND " so it is appended to the count SQL as an extra
      // condition; an empty filter leaves the SQL unchanged.
      if (sqlFilter.length()>0) sqlFilter.insert(0," AND ");
      String sqlStr=pagedListCountSql+sqlFilter.toString();
      st=StatementFactory.getStatement(getDBConnection(dbConn),sqlStr,true);
      rs=st.executeQuery();
      // With no row returned, the count stays 0.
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
      StringBuffer sqlFilter=new StringBuffer(filterVo.getSQLFilter());
      if (sqlFilter.length()>0) sqlFilter.insert(0," AND ");	
      String sqlOrder=filterVo.getSQLOrder();
      if (sqlOrder.length()>0) sqlOrder=" ORDER BY "+sqlOrder;
      // The parts are joined in a fixed order: head, optional filter, optional ORDER BY, then
      // tail. The two parameters bound below belong to the tail.
      String sqlStr=pagedListHeadSql+sqlFilter.toString()+" "+sqlOrder+" "+pagedListTailSql;
      st=StatementFactory.getStatement(getDBConnection(dbConn),sqlStr,true);
      // Parameter 1 is the page size and parameter 2 is the number of rows to skip. For example,
      // idMin 11 and idMax 20 bind 10 and 10; both ids must be non-null.
      st.setInt(1,idMax.intValue()-idMin.intValue()+1);
      st.setInt(2,idMin.intValue()-1);
      rs=st.executeQuery();

      while (rs.next()) coll.add(createCalendarVo(dbConn,rs));
    }
    catch (SQLException e)
    {
      throw new DAOException(e,st.toString());
    }
    finally
    {
      try   { st.close(); }
      catch (SQLException e)  { throw new DAOException(e); }
    }
    return coll;
  }
}
