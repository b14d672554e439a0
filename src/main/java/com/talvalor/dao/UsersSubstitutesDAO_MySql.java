/*
 * MySQL-specific data access for user substitutions. It reads its SQL fragments once from the
 * com.talvalor.dao.UsersSubstitutesDAO message bundle, then builds each query by joining strings
 * and binding positional parameters. The paged count and paged list methods assemble their SQL the
 * same way: a hierarchy or flat head, then the filter's WHERE clause, and for the list an ORDER BY
 * and a paging suffix. The lookup methods bind a login and a date range to one shared query. Each
 * method gets a statement from StatementFactory on getDBConnection, reads the rows, closes the
 * statement in finally and rethrows SQLException as DAOException.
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

/**
 * UsersSubstitutesDAO to be used with MySql
 * @see com.talvalor.dao.UsersSubstitutesDAO
 */
public class UsersSubstitutesDAO_MySql extends UsersSubstitutesDAO {

	/**
	 * Built eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static final UsersSubstitutesDAO_MySql INSTANCE = new UsersSubstitutesDAO_MySql();

	// SQL queries
	private static I18N messages = new I18N("com.talvalor.dao.UsersSubstitutesDAO");

	/**
	 * The fragments are read once, in field order, when the class loads. Both the count and list
	 * methods glue them together by position, so editing one bundle key changes every query that
	 * uses that fragment.
	 */
	private static String countHierPrefix = messages
			.getString("SQL_MYSQL_ENV_PAGED_LIST_COUNT0");
	private static String countFlatPrefix = messages
			.getString("SQL_MYSQL_ENV_PAGED_LIST_COUNT1");
	private static String countFlatSuffix = messages
			.getString("SQL_MYSQL_ENV_PAGED_LIST_COUNT2");
	private static String countWhereSuffix = messages
			.getString("SQL_MYSQL_ENV_PAGED_LIST_COUNT3");
	private static String pagedListHierPrefix = messages
			.getString("SQL_MYSQL_ENV_PAGED_LIST0");
	private static String pagedListFlatPrefix = messages
			.getString("SQL_MYSQL_ENV_PAGED_LIST1");
	private static String pagedListFlatSuffix = messages
			.getString("SQL_MYSQL_ENV_PAGED_LIST2");
	private static String pagedListWhereSuffix = messages
			.getString("SQL_MYSQL_ENV_PAGED_LIST3");
	private static String pagedListPagingSuffix = messages
			.getString("SQL_MYSQL_ENV_PAGED_LIST4");

	private static String userByLoginAndDatesQuery = messages.getString("SQL_MYSQL_GET_USER_BY_LOGIN_AND_DATES");
	private static String substitutesForPoolQuery = messages.getString("SQL_MYSQL_GET_SUBSTITUTES_FOR_POOL");
	
	private UsersSubstitutesDAO_MySql() {
		super();
	}

	public static UsersSubstitutesDAO getInstance() {
		return INSTANCE;
	}
		
	@Override
	public Integer getPagedListCount(DBConnection dbConnection, Integer rowNumStart, Integer rowNumEnd,
			UserSubstituteFilterVo vo) throws DAOException{
		PreparedStatement st = null;
		ResultSet rs = null;
		int count = 0;	
		try {
			// The filter object supplies the dynamic conditions. They get a WHERE prefix only when
			// non-empty, so an empty filter leaves nothing after countWhereSuffix.
			StringBuffer filterSQL = new StringBuffer(vo.getSQLFilter(false));
			
			if (filterSQL.length() > 0) {
				filterSQL.insert(0, " WHERE ");
			}
			
			String queryPrefix = null;
			String pagedListSQL = "";							
			if (vo.isHierarchy()) {
				queryPrefix = countHierPrefix;
				// An empty pools hierarchy id means there is nothing to search, so 0 is returned
				// without a query. Otherwise the id is inlined in parentheses twice, around the
				// hierarchy fragments from the base class.
				if("".equals(vo.getPoolsHierarchyId())) return 0;
				pagedListSQL += queryPrefix + " " + SQL_ENV_HIER_PAGEDLIST1
                        + "("+vo.getPoolsHierarchyId()+")" + vo.getEnvIdStringSQL() + " "
                        + SQL_ENV_HIER_PAGEDLIST2
                        + "(" + vo.getPoolsHierarchyId() + ")";
			} else {
				queryPrefix = countFlatPrefix;
				// The flat branch also starts with countHierPrefix, then countFlatPrefix and the
				// environment id SQL, so countHierPrefix acts as the shared head of both branches.
				pagedListSQL += countHierPrefix + " " + queryPrefix + vo.getEnvIdStringSQL();
				pagedListSQL += " " + countFlatSuffix;
			}			
						
			// dynamic conditions
			pagedListSQL += " " + countWhereSuffix + filterSQL.toString();
						
											
			// The count query has no placeholders: rowNumStart and rowNumEnd are not used here, so
			// the count covers every matching row.
			st = StatementFactory.getStatement(getDBConnection(dbConnection), pagedListSQL, true);			
			rs = st.executeQuery();
			
			if (rs.next()) {
				count = rs.getInt(1);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				if (st != null) st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		// Stays 0 when the result set has no row.
		return count;
	}
	
	@Override
	public Collection<UsersSubstitutesVo> getPagedList(DBConnection dbConnection, Integer rowNumStart, Integer rowNumEnd,
			UserSubstituteFilterVo vo) throws DAOException{
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<UsersSubstitutesVo> c = new ArrayList<UsersSubstitutesVo>();
		
		try {
			StringBuffer filterSQL = new StringBuffer(vo.getSQLFilter(false));
			
			if (filterSQL.length() > 0) {
				filterSQL.insert(0, " WHERE ");
			}

			// The order text comes from the filter; ORDER BY is added only when the filter returns
			// a non-empty order.
			String orderBy = vo.getSQLOrder();
			
			if (orderBy.length() > 0) {
				orderBy = " ORDER BY " + orderBy;
			}
			
			String queryPrefix = null;
			String pagedListSQL = "";
			
			if (vo.isHierarchy()) {			
				queryPrefix = pagedListHierPrefix;
				// An empty hierarchy id returns the empty collection without touching the
				// database.
				if("".equals(vo.getPoolsHierarchyId())) return c;
				pagedListSQL = queryPrefix + " " + SQL_ENV_HIER_PAGEDLIST1
                        + "("+vo.getPoolsHierarchyId()+")" + vo.getEnvIdStringSQL() + " "
                        + SQL_ENV_HIER_PAGEDLIST2
                        + "(" + vo.getPoolsHierarchyId() + ")";					
			} else {
				queryPrefix = pagedListFlatPrefix;
				// As in the count method, the flat query begins with pagedListHierPrefix followed
				// by pagedListFlatPrefix.
				pagedListSQL = pagedListHierPrefix + " " + queryPrefix + vo.getEnvIdStringSQL();
				pagedListSQL += " " + pagedListFlatSuffix;
			}
						
			// dynamic conditions
			pagedListSQL += " " + pagedListWhereSuffix + filterSQL.toString();
			
			// The ORDER BY must come before the paging suffix, because the suffix holds the two
			// placeholders bound below.
			pagedListSQL += " " + orderBy + " " + pagedListPagingSuffix;
		
			st = StatementFactory.getStatement(getDBConnection(dbConnection), pagedListSQL, true);
			// Parameter 1 is the page size and parameter 2 the zero-based offset. For example,
			// rows 11 to 20 give 20 - 11 + 1 = 10 rows and offset 11 - 1 = 10.
			st.setInt( 1,(rowNumEnd - rowNumStart + 1) );
			st.setInt( 2, rowNumStart - 1 );
			rs = st.executeQuery();
			while ( rs.next() ) {
				// Each row becomes a new bean filled from six named columns, kept in result-set
				// order.
				UsersSubstitutesVo bean = new UsersSubstitutesVo();				
				bean.setUsrLogin(rs.getString("USR_LOGIN"));
				bean.setStartDate(rs.getTimestamp("START_DATE"));
				bean.setEndDate(rs.getTimestamp("END_DATE"));
				bean.setRegUser(rs.getString("REG_USER"));
				bean.setRegStatus(rs.getInt("REG_STATUS"));
				bean.setRegDate(rs.getTimestamp("REG_DATE"));				
				c.add(bean);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				if (st != null) st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return c;
	}

	@Override
	public UsersSubstitutesVo getUserVo(final DBConnection connection, String usrLogin, Date startDate, Date endDate) throws DAOException  {
		PreparedStatement statement = null;
		UsersSubstitutesVo result = null;
		ResultSet rs = null;
		try {
			// Placeholder layout: 1 is the login, 2 the start date, 3 the end date, and 4 and 5
			// the start date again. Each date goes through DateUtil.removeTime and is bound as
			// java.sql.Date, or as SQL NULL when absent.
			statement = StatementFactory.getStatement(getDBConnection(connection), userByLoginAndDatesQuery, true);
			statement.setString(1, usrLogin);
			
			if (startDate != null) {
				startDate = DateUtil.removeTime(startDate);
				statement.setDate(2, new java.sql.Date(startDate.getTime()));
			} else
				statement.setNull(2, Types.DATE);
				
			if (endDate != null) {
				endDate = DateUtil.removeTime(endDate);
				statement.setDate(3, new java.sql.Date(endDate.getTime()));
			} else
				statement.setNull(3, Types.DATE);
			
			// startDate was already passed through removeTime above, so slots 4 and 5 reuse that
			// value. A null start puts NULL into all three start slots.
			if (startDate != null) {
				statement.setDate(4, new java.sql.Date(startDate.getTime()));
				statement.setDate(5, new java.sql.Date(startDate.getTime()));
			} else {
				statement.setNull(4, Types.DATE);
				statement.setNull(5, Types.DATE);
			}

			rs = statement.executeQuery();

			// Only the first matching row is used. result stays null when nothing matches, and a
			// found row is flagged with setUpdate(true).
			if (rs.next()) {
				result = createUsersSubstitutesVo(connection, rs);
				result.setUpdate(true);
			}

		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	@Override
	public UsersSubstitutesVo getUserVo(final DBConnection connection, String usrLogin, String usrSubstituteLogin,
			Date startDate, Date endDate) throws DAOException  {
		PreparedStatement statement = null;
		UsersSubstitutesVo result = null;
		ResultSet rs = null;
		try {
			// Adds a sixth placeholder for the substitute login after the shared query text. This
			// only works if that text can take a trailing AND condition.
			StringBuffer query = new StringBuffer(userByLoginAndDatesQuery).append(" AND usr_substitute_login = ? ");
			statement = StatementFactory.getStatement(getDBConnection(connection), query.toString(), true);
			statement.setString(1, usrLogin);
			
			if (startDate != null) {
				startDate = DateUtil.removeTime(startDate);
				statement.setDate(2, new java.sql.Date(startDate.getTime()));
			} else
				statement.setNull(2, Types.DATE);
				
			if (endDate != null) {
				endDate = DateUtil.removeTime(endDate);
				statement.setDate(3, new java.sql.Date(endDate.getTime()));
			} else
				statement.setNull(3, Types.DATE);
			
			if (startDate != null) {
				statement.setDate(4, new java.sql.Date(startDate.getTime()));
				statement.setDate(5, new java.sql.Date(startDate.getTime()));
			} else {
				statement.setNull(4, Types.DATE);
				statement.setNull(5, Types.DATE);
			}
			// Bound last because its placeholder comes after the five of the base query.
			statement.setString(6, usrSubstituteLogin);

			rs = statement.executeQuery();

			if (rs.next()) {
				// Unlike the three-argument overload, this one does not call setUpdate on the
				// result.
				result = createUsersSubstitutesVo(connection, rs);
			}

		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	@Override
	public boolean hasLeave(final DBConnection connection, String usrLogin, Date startDate, Date endDate)
			throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = StatementFactory.getStatement(getDBConnection(connection), userByLoginAndDatesQuery, true);
			statement.setString(1, usrLogin);
			
			// Both dates are bound with no null branch, so callers must pass non-null start and
			// end dates. The slot layout matches getUserVo.
			startDate = DateUtil.removeTime(startDate);
			statement.setDate(2, new java.sql.Date(startDate.getTime()));
			endDate = DateUtil.removeTime(endDate);
			statement.setDate(3, new java.sql.Date(endDate.getTime()));
			statement.setDate(4, new java.sql.Date(startDate.getTime()));
			statement.setDate(5, new java.sql.Date(startDate.getTime()));

			rs = statement.executeQuery();

			// Any matching row counts as a leave. Only row existence is checked; no column is
			// read.
			if (rs.next()) {
				return true;
			}

		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return false;
	}

	@Override
	public Collection<UserVo> getSubstitutesForPool(final DBConnection connection, final String usrLogin, 
			final Integer level, Date startDate, Date endDate, Integer status) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		try {
			statement = StatementFactory.getStatement(getDBConnection(connection), substitutesForPoolQuery, true);
			// Placeholder layout: 1 is the status. Then two repeated groups follow, slots 2 to 7
			// and 8 to 13, each holding login, start, end, level, start, end, with the level and
			// second date pair shared with 2 to 7.
			statement.setInt(1, status);
			statement.setString(2, usrLogin);
			if (startDate != null) {
				startDate = DateUtil.removeTime(startDate);
				// The start date is reduced with removeTime and bound as a date. The end date, by
				// contrast, is bound as a full timestamp with its time of day kept.
				statement.setDate(3, new java.sql.Date(startDate.getTime()));
			} else 
				statement.setNull(3, java.sql.Types.DATE);
			// A null end date is bound as NULL of type DATE even though a present one is sent as a
			// timestamp.
			if (endDate != null)
				statement.setTimestamp(4, new java.sql.Timestamp(endDate.getTime()));
			else
				statement.setNull(4, java.sql.Types.DATE);
			statement.setInt(5, level);
			
			if (startDate != null) {
				statement.setDate(6, new java.sql.Date(startDate.getTime()));
			} else 
				statement.setNull(6, java.sql.Types.DATE);
			if (endDate != null)
				statement.setTimestamp(7, new java.sql.Timestamp(endDate.getTime()));
			else
				statement.setNull(7, java.sql.Types.DATE);
			statement.setString(8, usrLogin);
				
			if (startDate != null) {
				statement.setDate(9, new java.sql.Date(startDate.getTime()));
			} else 
				statement.setNull(9, java.sql.Types.DATE);
			if (endDate != null)
				statement.setTimestamp(10, new java.sql.Timestamp(endDate.getTime()));
			else
				statement.setNull(10, java.sql.Types.DATE);
			statement.setInt(11, level);
				
			if (startDate != null) {
				statement.setDate(12, new java.sql.Date(startDate.getTime()));
			} else 
				statement.setNull(12, java.sql.Types.DATE);
			if (endDate != null)
				statement.setTimestamp(13, new java.sql.Timestamp(endDate.getTime()));
			else
				statement.setNull(13, java.sql.Types.DATE);

			rs = statement.executeQuery();

			while (rs.next()) {
				UserVo vo = new UserVo();
				// Only USR_LOGIN is read from each row; the other UserVo fields stay at whatever
				// the constructor sets, and the sync type is fixed for every entry.
				vo.setUsrLogin(rs.getString("USR_LOGIN"));
				vo.setEntitySyncType(3);
				result.add(vo);
			}

		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		// Returns an empty collection, never null, when no substitute matches.
		return result;
	}

}
