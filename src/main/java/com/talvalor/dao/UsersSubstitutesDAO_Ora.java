/*
 * Reads and counts user substitution records in Oracle, where each row ties a user login to dates,
 * a registering user and a status. The SQL text is loaded once from a resource bundle into static
 * strings. The paged count and list methods build their query from a base fragment, then either an
 * environment join or a pool-hierarchy clause, then the caller's filter. The list method then adds
 * ordering and paging. The lookup methods bind a login and day-truncated dates into shared
 * statements. Every method gets its statement from StatementFactory on the connection resolved by
 * the parent class, turns SQLException into DAOException and closes the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.filter.UserSubstituteFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class UsersSubstitutesDAO_Ora extends UsersSubstitutesDAO {

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static final UsersSubstitutesDAO_Ora _instance = new UsersSubstitutesDAO_Ora();
	/**
	 * Static initializers run in declaration order, so this bundle must be declared above the SQL
	 * strings that read from it.
	 */
	private static I18N i18n = new I18N(
			"com.talvalor.dao.UsersSubstitutesDAO");
	/**
	 * getPagedListCount joins the count fragments with suffixes 0 to 3 in that order; the list
	 * fragments below follow the same pattern and add a paging fragment.
	 */
	private static String pagedListCountSqlBase = i18n.getString("SQL_ORA_ENV_PAGED_LIST_COUNT0");
	private static String pagedListCountSqlEnv = i18n.getString("SQL_ORA_ENV_PAGED_LIST_COUNT1");
	private static String pagedListCountSqlTail = i18n.getString("SQL_ORA_ENV_PAGED_LIST_COUNT2");
	private static String pagedListCountSqlFilter = i18n.getString("SQL_ORA_ENV_PAGED_LIST_COUNT3");		
	private static String pagedListSqlBase = i18n.getString("SQL_ORA_ENV_PAGED_LIST0");
	private static String pagedListSqlEnv = i18n.getString("SQL_ORA_ENV_PAGED_LIST1");
	private static String pagedListSqlTail = i18n.getString("SQL_ORA_ENV_PAGED_LIST2");
	private static String pagedListSqlFilter = i18n.getString("SQL_ORA_ENV_PAGED_LIST3");	
	/**
	 * getPagedList binds exactly two parameters, a row count and then an offset, so these must be
	 * the only placeholders in the assembled list statement.
	 */
	private static String pagedListSqlPaging = i18n.getString("SQL_ORA_ENV_PAGED_LIST4");
	/**
	 * Takes five placeholders in this order: login, start date, end date, start date, start date.
	 */
	private static String userByLoginAndDatesSql = i18n.getString("SQL_ORA_GET_USER_BY_LOGIN_AND_DATES");
	/**
	 * Takes thirteen placeholders, bound in getSubstitutesForPool.
	 */
	private static String substitutesForPoolSql = i18n.getString("SQL_ORA_GET_SUBSTITUTES_FOR_POOL");
	
	
	private UsersSubstitutesDAO_Ora()
	{
	}
	
	public static UsersSubstitutesDAO getInstance()
	{
		return _instance;
	}
	

	/**
	 * Returns 0 without querying when hierarchy mode has an empty hierarchy id; otherwise it
	 * returns the first column of the first row, or 0 when no row comes back.
	 */
	public Integer getPagedListCount(DBConnection conn,
			Integer startRow,
			Integer endRow,
			UserSubstituteFilterVo filter) throws DAOException
	{
		int userCount = 0;
		Integer result = 0;
		
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			// The WHERE keyword is added only when the filter produces text, so an empty filter
			// adds nothing to the query.
			StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter(false));
			if(sqlFilter.length() > 0)
			{
				sqlFilter.insert(0, " WHERE ");
			}

			String sql = null;
			sql = pagedListCountSqlBase;
			// In hierarchy mode the parent-class fragments take the hierarchy id in parentheses
			// twice, and the environment SQL follows only the first; the list method uses the same
			// layout.
			if(filter.isHierarchy())
			{
				if("".equals(filter.getPoolsHierarchyId()))
				{
					// The finally block still runs here, with ps still null, which is why the
					// close is guarded.
					return result;					
				}
				else
				{
					sql = sql + " " + SQL_ENV_HIER_PAGEDLIST1 + "(" + filter.getPoolsHierarchyId() + ")" + filter.getEnvIdStringSQL();
					sql = sql + " " + SQL_ENV_HIER_PAGEDLIST2 + "(" + filter.getPoolsHierarchyId() + ")";
				}
			}
			else
			{
				sql = sql + " " + pagedListCountSqlEnv + filter.getEnvIdStringSQL();
				sql = sql + " " + pagedListCountSqlTail;
			}
			sql = sql + " " + pagedListCountSqlFilter + sqlFilter.toString();
			ps = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(conn), sql, true);		
			int i = 0;
			rs = ps.executeQuery();
			if(rs.next())
			{
				// i starts at 0, so ++i reads column 1, the count.
				userCount = rs.getInt(++i);
			}
			result = userCount;
		}
		catch(SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}
		}	
		return result;
	}
	
	/**
	 * Returns rows startRow to endRow inclusive, counted from 1, for the same filter the count
	 * method uses; an empty hierarchy id gives an empty collection rather than null.
	 */
	public Collection<UsersSubstitutesVo> getPagedList(DBConnection conn,
			Integer startRow,
			Integer endRow,
			UserSubstituteFilterVo filter) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<UsersSubstitutesVo> usrVOs = new ArrayList<UsersSubstitutesVo>();
		try
		{
			StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter(false));
			if(sqlFilter.length() > 0)
			{
				sqlFilter.insert(0, " WHERE ");
			}
			String sqlOrder = filter.getSQLOrder();
			if(sqlOrder.length() > 0)
			{
				// The ORDER BY clause comes before the paging fragment, so paging applies to the
				// sorted rows.
				sqlOrder = " ORDER BY " + sqlOrder;
			}

			String sql = null;
			
			sql = pagedListSqlBase;
			if(filter.isHierarchy())
			{
				if("".equals(filter.getPoolsHierarchyId()))
				{
					return usrVOs;					
				}
				else
				{
					sql = sql + " " + SQL_ENV_HIER_PAGEDLIST1 + "(" + filter.getPoolsHierarchyId() + ")" + filter.getEnvIdStringSQL();
					sql = sql + " " + SQL_ENV_HIER_PAGEDLIST2 + "(" + filter.getPoolsHierarchyId() + ")";
				}
			}
			else
			{
				sql = sql + " " + pagedListSqlEnv + filter.getEnvIdStringSQL();
				sql = sql + " " + pagedListSqlTail;
			}
			
			sql = sql + " " + pagedListSqlFilter + sqlFilter.toString();
			sql = sql + " " + sqlOrder + " " + pagedListSqlPaging;
			ps = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(conn), sql, true);		
			int i = 0;
			// For startRow 21 and endRow 40 this binds 20 rows to take and then 20 rows to skip,
			// which yields rows 21 through 40.
			ps.setInt(++i, endRow - startRow + 1);
			ps.setInt(++i, startRow - 1);
			rs = ps.executeQuery();
			while(rs.next())
			{
				// Columns are read by name, and no substitute login is read into the value object.
				UsersSubstitutesVo userVo = new UsersSubstitutesVo();
				userVo.setUsrLogin(rs.getString("USR_LOGIN"));				
				userVo.setStartDate(rs.getTimestamp("START_DATE"));
				userVo.setEndDate(rs.getTimestamp("END_DATE"));
				userVo.setRegUser(rs.getString("REG_USER"));
				userVo.setRegStatus(rs.getInt("REG_STATUS"));
				userVo.setRegDate(rs.getTimestamp("REG_DATE"));
				usrVOs.add(userVo);
			}
		}
		catch(SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}
		}	
		return usrVOs;
	}
	
	/**
	 * Looks up a substitution for a login by date range and keeps only the first row, or returns
	 * null when no row matches. Dates are cut to midnight with DateUtil.removeTime, and a null
	 * date is bound as an SQL NULL of type DATE.
	 */
	public UsersSubstitutesVo getUserVo(DBConnection conn, String usrLogin, Date startDate, Date endDate) throws DAOException {
		UsersSubstitutesVo usrVo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(conn), userByLoginAndDatesSql, true);
			ps.setString(1, usrLogin);
			if(startDate != null) {
				Date sDate = DateUtil.removeTime(startDate);
				ps.setDate(2, new java.sql.Date(sDate.getTime()));
			} else {
				ps.setNull(2, Types.DATE);
			}
			if(endDate != null) {
				Date eDate = DateUtil.removeTime(endDate);
				ps.setDate(3, new java.sql.Date(eDate.getTime()));
			} else {
				ps.setNull(3, Types.DATE);
			}
			// The start date fills positions 4 and 5 as well as 2, matching the placeholder order
			// of the bundle statement.
			if(startDate != null) {
				Date sDate = DateUtil.removeTime(startDate);
				ps.setDate(4, new java.sql.Date(sDate.getTime()));
				ps.setDate(5, new java.sql.Date(sDate.getTime()));
			} else {
				ps.setNull(4, Types.DATE);
				ps.setNull(5, Types.DATE);
			}
			rs = ps.executeQuery();
			if(rs.next())
			{
				usrVo = createUsersSubstitutesVo(conn, rs);
				// Only this overload sets the update flag; the overload that takes a substitute
				// login keeps whatever createUsersSubstitutesVo set.
				usrVo.setUpdate(true);
			}
		}
		catch(SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}			
		}	
		return usrVo;
	}
	
	public UsersSubstitutesVo getUserVo(DBConnection conn, String usrLogin, String usrSubstituteLogin, Date startDate, Date endDate) throws DAOException {
		UsersSubstitutesVo usrVo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			String sql = userByLoginAndDatesSql;
			// The condition goes after the bundle SQL, so that text must end in a clause that
			// accepts AND; its placeholder becomes position 6.
			sql = sql + " AND usr_substitute_login = ?";
			ps = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(conn), sql, true);
			ps.setString(1, usrLogin);
			if(startDate != null) {
				Date sDate = DateUtil.removeTime(startDate);
				ps.setDate(2, new java.sql.Date(sDate.getTime()));
			} else {
				ps.setNull(2, Types.DATE);
			}
			if(endDate != null) {
				Date eDate = DateUtil.removeTime(endDate);
				ps.setDate(3, new java.sql.Date(eDate.getTime()));
			} else {
				ps.setNull(3, Types.DATE);
			}
			if(startDate != null) {
				Date sDate = DateUtil.removeTime(startDate);
				ps.setDate(4, new java.sql.Date(sDate.getTime()));
				ps.setDate(5, new java.sql.Date(sDate.getTime()));
			} else {
				ps.setNull(4, Types.DATE);
				ps.setNull(5, Types.DATE);
			}
			ps.setString(6, usrSubstituteLogin);
			rs = ps.executeQuery();
			if(rs.next())
			{
				usrVo = createUsersSubstitutesVo(conn, rs);
			}
		}
		catch(SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}			
		}	
		return usrVo;
	}
	
	/**
	 * Runs the same date-range statement as getUserVo but only reports whether any row exists. It
	 * has no null branch, so both dates are expected to be present.
	 */
	public boolean hasLeave(DBConnection conn, String login, Date started, Date finished) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean hasRows = false;
		try
		{
			ps = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(conn), userByLoginAndDatesSql, true);
			ps.setString(1, login);
			Date start = DateUtil.removeTime(started);
			ps.setDate(2, new java.sql.Date(start.getTime()));
			Date end = DateUtil.removeTime(finished);
			ps.setDate(3, new java.sql.Date(end.getTime()));
			// The truncated start date is reused for positions 4 and 5, as in getUserVo.
			ps.setDate(4, new java.sql.Date(start.getTime()));
			ps.setDate(5, new java.sql.Date(start.getTime()));
			rs = ps.executeQuery();
			if(rs.next())
			{
				hasRows = true;
			}
		}
		catch(SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}			
		}	
		return hasRows;
	}
	
	/**
	 * Returns logins from the pool query. The bind order is: pool, login, start, end, environment,
	 * start, end, login, start, end, environment, start, end. Start dates are cut to midnight,
	 * while end dates keep their time of day.
	 */
	public Collection<UserVo> getSubstitutesForPool(DBConnection conn, String login, Integer envId, Date startDate, Date endDate, Integer poolId) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<UserVo> usrCol = new ArrayList<UserVo>();
		try
		{
			ps = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(conn), substitutesForPoolSql, true);
			// poolId and envId are unboxed by setInt, so a null value throws NullPointerException,
			// which is not wrapped in DAOException.
			ps.setInt(1, poolId);
			ps.setString(2, login);
			if(startDate != null) {
				Date sDate = DateUtil.removeTime(startDate);
				ps.setDate(3, new java.sql.Date(sDate.getTime()));
			} else {
				ps.setNull(3, Types.DATE);
			}
			if(endDate != null) {
				// Unlike the start date, the end keeps its time: a 14:30 start becomes midnight of
				// that day, and a 14:30 end stays at 14:30.
				ps.setTimestamp(4, new java.sql.Timestamp(endDate.getTime()));
			} else {
				ps.setNull(4, Types.DATE);
			}
			ps.setInt(5, envId);
			if(startDate != null) {
				Date sDate = DateUtil.removeTime(startDate);
				ps.setDate(6, new java.sql.Date(sDate.getTime()));
			} else {
				ps.setNull(6, Types.DATE);
			}
			if(endDate != null) {
				ps.setTimestamp(7, new java.sql.Timestamp(endDate.getTime()));
			} else {
				ps.setNull(7, Types.DATE);
			}
			ps.setString(8, login);
			if(startDate != null) {
				Date sDate = DateUtil.removeTime(startDate);
				ps.setDate(9, new java.sql.Date(sDate.getTime()));
			} else {
				ps.setNull(9, Types.DATE);
			}
			if(endDate != null) {
				ps.setTimestamp(10, new java.sql.Timestamp(endDate.getTime()));
			} else {
				ps.setNull(10, Types.DATE);
			}
			ps.setInt(11, envId);
			if(startDate != null) {
				Date sDate = DateUtil.removeTime(startDate);
				ps.setDate(12, new java.sql.Date(sDate.getTime()));
			} else {
				ps.setNull(12, Types.DATE);
			}
			if(endDate != null) {
				ps.setTimestamp(13, new java.sql.Timestamp(endDate.getTime()));
			} else {
				ps.setNull(13, Types.DATE);
			}
			rs = ps.executeQuery();
			while(rs.next())
			{
				UserVo usrVo = new UserVo();
				usrVo.setUsrLogin(rs.getString("USR_LOGIN"));				
				// Each returned UserVo carries only the login and a fixed sync type of 3.
				usrVo.setEntitySyncType(3);
				usrCol.add(usrVo);
			}
		}
		catch(SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}			
		}	
		return usrCol;
	}

}
