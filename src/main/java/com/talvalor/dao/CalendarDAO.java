/*
 * Provides calendar data access: a static factory picks the database-specific subclass from
 * Configuration.DB_IMPLEMENTATION, and the shared query methods run SQL texts loaded from the
 * "com.talvalor.dao.CalendarDAO" message bundle. Each query method gets a PreparedStatement from
 * StatementFactory on the connection returned by getDBConnection, binds its parameters, maps rows
 * through createCalendarVo, and closes the statement in a finally block. Any SQLException is
 * wrapped in a DAOException that carries the statement text. Subclasses supply only the two paging
 * methods, whose SQL differs per database. getFullCalendarVo chains the base lookup with populate,
 * which attaches laboral and free days loaded by two other DAOs.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCalendarDAO;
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

public abstract class CalendarDAO extends AbstractCalendarDAO
{
  public static boolean defaultLog=true;
  /**
   * Computed once at class initialisation, with defaultLog passed to Configuration, so assigning
   * defaultLog later does not change logActivity.
   */
  public static boolean logActivity=Configuration.logDAOActivity("CalendarDAO",defaultLog); 
	
  private static I18N messages = new I18N("com.talvalor.dao.CalendarDAO");
  
  /**
   * All SQL texts are read once, when the class initialises, and stay fixed for the life of the
   * class.
   */
  private static String selectAllSql = messages.getString("SQL_SELECT_ALL");
  private static String getProCalendarSql = messages.getString("SQL_GET_PRO_CALENDAR");
  private static String getProInstCalendarSql = messages.getString("SQL_GET_PRO_INST_CALENDAR");
  private static String existCalendarSql = messages.getString("SQL_EXIST_CALENDAR");
  private static String getCalendarByNameSql = messages.getString("SQL_GET_CALENDAR_BY_NAME");
  private static String searchCalendarByNameSql = messages.getString("SQL_SEARCH_CALENDAR_BY_NAME");
  
  @Override
  protected void insertLog(DBConnection dbConn, CalendarVo vo, String log, String className) throws DAOException {
 	  // When logActivity is false, the inherited logging is skipped entirely and the call does
 	  // nothing.
 	  if(logActivity) 
 	  {
		  super.insertLog(dbConn, vo, log, className);
 	  }
  }

  /**
   * Returns the singleton of the subclass whose exact, case-sensitive name matches
   * DB_IMPLEMENTATION. Any other value, including null, yields null, so callers that use the
   * result directly need one of the five values configured.
   */
  public static CalendarDAO getInstance()
  {
    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))    return CalendarDAO_Ora.getInstance();
    if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))  return CalendarDAO_Pgr.getInstance();
    if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) return CalendarDAO_Msq.getInstance();
    if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))   return CalendarDAO_MySql.getInstance();
    if ("DB2".equals(Configuration.DB_IMPLEMENTATION))   return CalendarDAO_DB2.getInstance();
    return null;
  }

  public abstract Integer getPagedListCount(DBConnection dbConn, Integer idMin, Integer idMax, CalendarFilterVo vo) throws DAOException;

  public abstract Collection<CalendarVo> getPagedList(DBConnection dbConn, Integer idMin, Integer idMax, CalendarFilterVo vo) throws DAOException;

  public CalendarVo getFullCalendarVo(DBConnection dbConn, Integer calendarId) throws DAOException
  {
    // If no calendar is found, getCalendarVo's result is passed on unchanged; populate ignores
    // null, so null is returned without further queries.
    CalendarVo vo = getCalendarVo(dbConn,calendarId);
    populate(dbConn,vo);
    return vo;
  }

  public void populate(DBConnection dbConn, CalendarVo vo) throws DAOException
  { 
    if (vo!=null)
    {
      // Both day collections are looked up by the calendar's id over the same dbConn, so they take
      // part in whatever transaction that connection holds.
      vo.setLabDaysCol(CalendarLaboralDaysDAO.getInstance().getCalendarLaboralDays(dbConn,vo.getCalendarId()));
      vo.setFreeDaysCol(CalendarFreeDaysDAO.getInstance().getCalendarFreeDays(dbConn,vo.getCalendarId()));
    }
  }

	public Collection<CalendarVo> getAllCalendars(DBConnection dbConn) throws DAOException
	{
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<CalendarVo> coll = new ArrayList<CalendarVo>();
		try
		{
			st = StatementFactory.getStatement(getDBConnection(dbConn), selectAllSql, true);
			rs = st.executeQuery();

			while(rs.next())
			{
				coll.add(createCalendarVo(dbConn,rs));
			}
		}
		catch(SQLException e)
		{
			// The statement text is attached to the exception so the failing SQL can be seen.
			throw new DAOException(e,st.toString());
		}
		finally
		{
			try { st.close(); }
			catch(SQLException e) { throw new DAOException(e); }
		}
		return coll;
	}
	
	public Collection<CalendarVo> getAllCalendars(DBConnection dbConn, String filter) throws DAOException
	{
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<CalendarVo> coll = new ArrayList<CalendarVo>();
		try
		{
			if (filter == null) 
				filter = "";
			// The filter is wrapped in % wildcards for a pattern match, e.g. "Work" becomes
			// "%Work%"; a null filter becomes "" and so the pattern "%%".
			String name = "%" + filter + "%";
			st = StatementFactory.getStatement(getDBConnection(dbConn), searchCalendarByNameSql, true);
			st.setString(1, name);
			rs = st.executeQuery();

			while(rs.next())
			{
				coll.add(createCalendarVo(dbConn,rs));
			}
		}
		catch(SQLException e)
		{
			throw new DAOException(e,st.toString());
		}
		finally
		{
			try { st.close(); }
			catch(SQLException e) { throw new DAOException(e); }
		}
		return coll;
	}

	public CalendarVo getProCalendar(DBConnection dbConn, Integer proId, Integer instId) throws DAOException
	{
		PreparedStatement st = null;
		ResultSet rs = null;
		CalendarVo calendar = null;
		try
		{
			st = StatementFactory.getStatement(getDBConnection(dbConn), getProCalendarSql, true);
			// The statement takes four parameters bound as pro, inst, pro, inst. Both ids must be
			// non-null, or intValue throws a NullPointerException before the query runs.
			st.setInt(1, proId.intValue());
			st.setInt(2, instId.intValue());
			st.setInt(3, proId.intValue());
			st.setInt(4, instId.intValue());
			rs = st.executeQuery();
			// Only the first row is mapped and any further rows are ignored; with no row the
			// method returns null.
			if (rs.next())
				calendar = createCalendarVo(dbConn,rs);
		}
		catch(SQLException e)
		{
			throw new DAOException(e,st.toString());
		}
		finally
		{
			try { st.close(); }
			catch(SQLException e) { throw new DAOException(e); }
		}
		return calendar;
	}

	public CalendarVo getProInstCalendar(DBConnection dbConn, Integer proId, Integer instId) throws DAOException
	{
		// A null instId returns null without touching the database; proId must still be non-null.
		if (instId == null) return null;
		PreparedStatement st = null;
		ResultSet rs = null;
		CalendarVo calendar = null;
		try
		{
			st = StatementFactory.getStatement(getDBConnection(dbConn), getProInstCalendarSql, true);
			st.setInt(1, proId.intValue());
			st.setInt(2, instId.intValue());
			rs = st.executeQuery();
			if (rs.next())
				calendar = createCalendarVo(dbConn,rs);
		}
		catch(SQLException e)
		{
			throw new DAOException(e,st.toString());
		}
		finally
		{
			try { st.close(); }
			catch(SQLException e) { throw new DAOException(e); }
		}
		return calendar;
	}

	@Override
	public CalendarVo createCalendarVo(DBConnection dbConn, ResultSet rs) throws DAOException, SQLException
	{
	  return super.createCalendarVo(dbConn, rs);
	}

  
	public boolean existCalendarName(DBConnection dbConn, String calendarName, Integer id) throws DAOException
	{
		PreparedStatement st = null;
		ResultSet rs = null;
		try
		{
			st = StatementFactory.getStatement(getDBConnection(dbConn), existCalendarSql, true);
			st.setString(1, calendarName);
			// A null id is bound as 0, so the second parameter is always set.
			if( id != null )
				st.setInt(2, id.intValue());
			else
				st.setInt(2, 0);
			rs = st.executeQuery();
			// The result is true when at least one row matches. The finally block still closes the
			// statement after this return value is computed.
			return rs.next();
		}
		catch(SQLException e)
		{
			throw new DAOException(e,st.toString());
		}
		finally
		{
			try { st.close(); }
			catch(SQLException e) { throw new DAOException(e); }
		}
	}

	public CalendarVo getCalendarByName(DBConnection dbConn, String calendarName) throws DAOException
	{
		PreparedStatement st = null;
		ResultSet rs = null;
		CalendarVo calendar = null;
		try
		{
			st = StatementFactory.getStatement(getDBConnection(dbConn), getCalendarByNameSql, true);
			st.setString(1, calendarName);                                  
			rs = st.executeQuery();

			// Only the first matching row is mapped; when nothing matches, null is returned.
			if(rs.next())
				calendar = createCalendarVo(dbConn,rs);
		}
		catch(SQLException e)
		{
			throw new DAOException(e,st.toString());
		}
		finally
		{
			try { st.close(); }
			catch(SQLException e) { throw new DAOException(e); }
		}
		return calendar;
	}
}
