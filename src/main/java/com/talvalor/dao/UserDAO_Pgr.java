/*
 * Reads user rows for paged lists, counts and substitute searches, with the SQL text taken from a
 * message bundle. Each query is built by joining a base fragment with the filter and order clauses
 * from a UserFilterVo, prepared through StatementFactory, and then given its numeric or date
 * parameters in the order the fragments expect. A hierarchy query, a global-plus-environment
 * UNION, a global list or an environment list is chosen from the filter flags. Rows become UserVo
 * objects through the inherited createUserVo, and any SQLException is rethrown as a DAOException
 * carrying the statement text.
 */
package com.talvalor.dao;

import com.talvalor.controller.ThreadData;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class UserDAO_Pgr extends UserDAO {
	/**
	 * A single shared instance is created at class load; the private constructor keeps callers on
	 * getInstance.
	 */
	private static final UserDAO_Pgr instance = new UserDAO_Pgr();
	
	private UserDAO_Pgr() {
		super();
	}
	
	public static UserDAO getInstance() {
		return instance;
	}
/***************************************************
* pagination
***************************************************/
	private static I18N messages = new I18N("com.talvalor.dao.UsersDAO");
	private static String pagedListCountSql = messages.getString("SQL_PGR_PAGED_LIST_COUNT");
	private static String pagedListHeadSql  = messages.getString("SQL_PGR_PAGED_LIST1");
	private static String pagedListTailSql  = messages.getString("SQL_PGR_PAGED_LIST2");
	private static String envPagedListCountSql = messages.getString("SQL_PGR_ENV_PAGED_LIST_COUNT");
	private static String envPagedListHeadSql  = messages.getString("SQL_PGR_ENV_PAGED_LIST1");
	private static String envPagedListTailSql  = messages.getString("SQL_PGR_ENV_PAGED_LIST2");
	private static String substitutesOnLeaveSql  = messages.getString("SQL_PGR_SUBSTITUTES_ON_LEAVE");
	private static String globalPagedListHeadSql  = messages.getString("SQL_PGR_GLOBAL_PAGED_LIST1");
	private static String globalPagedListUnionSql = messages.getString("SQL_PGR_GLOBAL_PAGED_LIST2");
	private static String globalPagedListTailSql  = messages.getString("SQL_PGR_GLOBAL_PAGED_LIST3");
	private static String userHierarchySql = messages.getString("SQL_PGR_GET_USER_HIERARCHY");
		
	@Override
	public Integer getPagedListCount(DBConnection conn, Integer poolId, Integer requestId, UserFilterVo filterVo) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Integer result = 0;
		try {
			// The filter text is given its leading " AND " here, so the base fragments must accept
			// further conditions appended to them.
			StringBuffer filterSql = new StringBuffer(filterVo.getSQLFilter());
			if (filterSql.length()>0)
				filterSql.insert(0, " AND ");
			String sql = null;
			Connection connWrapper = getDBConnection(conn);
			if (filterVo.isHierarchy()) {
				// An empty pool hierarchy id returns 0 without querying, because the id is pasted
				// straight between the parentheses below.
				if ("".equals(filterVo.getPoolsHierarchyId())) {
					return result;
				}
				// The hierarchy query is wrapped as a derived table named a so that count(*)
				// covers its whole result, filter included.
				sql = "select count(*) from (" + userHierarchySql + "(" + filterVo.getPoolsHierarchyId() + ")" + filterSql.toString() + " ) a";
				stmt = StatementFactory.getStatement(connWrapper, sql, true);
			} else if (filterVo.isGlobalAndEnv()) {
				Integer envId = ThreadData.getUserData().getEnvironmentId();
				
				// The same filter is applied to both halves of the UNION; the environment id is
				// the only bound parameter.
				sql = "select count(*) from (" + globalPagedListHeadSql+filterSql.toString() + " UNION " + globalPagedListUnionSql+filterSql.toString() + ") a";
				stmt = StatementFactory.getStatement(connWrapper, sql, true);
				stmt.setInt(1, envId.intValue());
				
			} else {	
				// Without the hierarchy or global-and-env flags, the global flag picks the count
				// over all users and otherwise the environment-scoped count.
				if (filterVo.isGlobal())
					sql = pagedListCountSql+filterSql.toString();
				else
					sql = envPagedListCountSql+filterSql.toString();
				stmt = StatementFactory.getStatement(connWrapper, sql, true);
			}
			rset = stmt.executeQuery();
			if (rset.next()) {
				result = rset.getInt(1);
			}
		} catch (SQLException e) {
			// The statement is closed in the finally block; the result set is not closed
			// separately.
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt!=null)
					stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
		return result;
	}

	@Override
	public Collection<UserVo> getPagedList(DBConnection conn, Integer start, Integer end, UserFilterVo filterVo) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Collection<UserVo> resultList = new ArrayList<UserVo>();
		try {
			StringBuffer filterSql = new StringBuffer(filterVo.getSQLFilter());
			if (filterSql.length()>0)
				filterSql.insert(0, " AND ");
			String orderSql = filterVo.getSQLOrder();
			if (orderSql.length()>0)
				orderSql = " ORDER BY "+orderSql;
			String sql = null;
			Connection connWrapper = getDBConnection(conn);
			if (filterVo.isHierarchy()) {
				// As with the count, an empty hierarchy id yields an empty list rather than null.
				if ("".equals(filterVo.getPoolsHierarchyId())) {
					return resultList;
				}
				sql = userHierarchySql + "(" + filterVo.getPoolsHierarchyId() + ")" + filterSql.toString()+ " " + orderSql + " " + pagedListTailSql;
				stmt = StatementFactory.getStatement(connWrapper, sql, true);
				// Start and end are 1-based and inclusive: start 11 and end 20 bind a row count of
				// 10 and skip 10 rows.
				stmt.setInt(1,end-start+1);
				stmt.setInt(2,start-1);
			} else if (filterVo.isGlobalAndEnv()) {
				Integer envId = ThreadData.getUserData().getEnvironmentId();
				
				// The u. prefix is stripped from the order columns because an ORDER BY after a
				// UNION names result columns, not a table alias.
				sql = globalPagedListHeadSql + filterSql.toString() 
						+ " UNION " + globalPagedListUnionSql + filterSql.toString() + " " 
						+ orderSql.replace(" u.", " ") + " " + globalPagedListTailSql;
				
				stmt = StatementFactory.getStatement(connWrapper, sql, true);
				// Here the environment id takes parameter 1, so the page size and skip count move
				// to positions 2 and 3.
				stmt.setInt(1, envId.intValue());
				stmt.setInt(2,end-start+1);
				stmt.setInt(3,start-1);
			} else {	
				if (filterVo.isGlobal())
					sql = pagedListHeadSql + filterSql.toString() + " " + orderSql + " " + pagedListTailSql;
				else
					sql = envPagedListHeadSql + filterSql.toString() + " " + orderSql + " " + envPagedListTailSql;
				stmt = StatementFactory.getStatement(connWrapper, sql, true);
				// Both tails take the page size and then the skip count at positions 1 and 2, so
				// the two branches bind alike.
				if (filterVo.isGlobal()) {
					stmt.setInt(1,end-start+1);
					stmt.setInt(2,start-1);
				}else {
					stmt.setInt(1,end-start+1);
					stmt.setInt(2,start-1);
				}
			}
			rset = stmt.executeQuery();
			while (rset.next()) {
				resultList.add(createUserVo(conn, rset));
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt!=null) stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			} 
		}
		return resultList;
	}
	
	@Override
	public Collection<UserVo> getFinderUsersForSubstitutes(DBConnection conn, String login, String name, Integer envId, String skipLogin, Integer resultLimit, Date startDate, Date endDate) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Collection<UserVo> resultList = null;
		try {
			Connection connWrapper = getDBConnection(conn);
			// The search has two parts, each from an inherited constant, and every condition is
			// added to both; the first part uses the u. alias and the second uses bare column
			// names.
			StringBuffer ftUserSql = new StringBuffer(SQL_FINDER_USERS_ENVID);
			if ((login != null) && (login.length()>0))
				ftUserSql.append(" and u.usr_login "+StringUtil.getLikeStatement(login.toLowerCase()));
			if ((name != null) && (name.length()>0))
				ftUserSql.append(" and upper(u.usr_name) "+StringUtil.getLikeStatement(name.toUpperCase()));
			if ((skipLogin!= null) && (skipLogin.length()>0))
				ftUserSql.append(" and u.usr_login not "+StringUtil.getLikeStatement(skipLogin.toLowerCase()));
			// The on-leave subquery is appended only when both dates are given, and a ")" is added
			// after it each time.
			if ((startDate!=null) && (endDate!=null)){
				ftUserSql.append(" and u.usr_login not in "+substitutesOnLeaveSql);
				ftUserSql.append(") ");
			}
			ftUserSql.append(SQL_FINDER_USERS_ENVID2);
			if ((login != null) && (login.length()>0))
				ftUserSql.append(" and usr_login "+StringUtil.getLikeStatement(login.toLowerCase()));
			if ((name != null) && (name.length()>0))
				ftUserSql.append(" and upper(usr_name) "+StringUtil.getLikeStatement(name.toUpperCase()));
			if ((skipLogin!= null) && (skipLogin.length()>0))
				ftUserSql.append(" and usr_login not "+StringUtil.getLikeStatement(skipLogin.toLowerCase()));
			if ((startDate!=null) && (endDate!=null)){
				ftUserSql.append(" and usr_login not in "+substitutesOnLeaveSql);
				ftUserSql.append(") ");
			}
			stmt = StatementFactory.getStatement(connWrapper, ftUserSql.toString(), true);
			// Parameter 1 is always the environment id; with no dates it is the only one.
			stmt.setInt(1,envId.intValue());
			// Each copy of the on-leave subquery takes four dates in the order start, end, start,
			// start, so positions 2 to 5 fill the first copy and 6 to 9 the second.
			if ((startDate!=null) && (endDate!=null)){
				stmt.setDate(2, new java.sql.Date(startDate.getTime()));
				stmt.setDate(3, new java.sql.Date(endDate.getTime()));
				stmt.setDate(4, new java.sql.Date(startDate.getTime()));
				stmt.setDate(5, new java.sql.Date(startDate.getTime()));
				stmt.setDate(6, new java.sql.Date(startDate.getTime()));
				stmt.setDate(7, new java.sql.Date(endDate.getTime()));
				stmt.setDate(8, new java.sql.Date(startDate.getTime()));
				stmt.setDate(9, new java.sql.Date(startDate.getTime()));
			}
			rset = stmt.executeQuery();
			int count =0;
			while (rset.next()) {
				// The list is created on the first row, so a search with no rows returns null
				// rather than an empty collection.
				if (resultList == null) 
					resultList = new ArrayList<UserVo>();
				UserVo vo = createUserVo(conn, rset);
				// Rows flagged FLAG_OCULTAR are dropped and do not count toward the limit.
				if (!vo.getFlagValue(UserVo.FLAG_OCULTAR)) {
					resultList.add(vo);
					// The count goes up after each add and the loop stops once it exceeds the
					// limit, so a limit of 2 breaks after the third visible user has been added.
					if ((resultLimit != null) && (resultLimit < ++count))
						break;
				}
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			} 
		}
		return resultList;
	}
}
