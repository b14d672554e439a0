/*
 * Serves paged user lists and a user search for substitutes on MySQL, using SQL text read from the
 * com.talvalor.dao.UsersDAO resource bundle. Callers take the shared instance from getInstance,
 * then usually call getPagedListCount to size the result and getPagedList for one window of rows.
 * Both methods pick the same query family from the filter (hierarchy, global plus environment,
 * global, or environment only) and append the same filter text, so the count and the rows describe
 * the same set. getFinderUsersForSubstitutes builds a two-part search and can exclude users on
 * leave within a date range.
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

public class UserDAO_MySql extends UserDAO{
	/**
	 * The only instance, built at class load; the private constructor leaves getInstance as the
	 * sole way to reach it.
	 */
	private static final UserDAO_MySql instance = new UserDAO_MySql ();
	/**
	 * The bundle is read once in the static initializer, so a changed entry takes effect only when
	 * the class is loaded again.
	 */
	private static I18N bundle = new I18N ("com.talvalor.dao.UsersDAO");

	private static String mySqlPagedListCount = bundle.getString ("SQL_MYSQL_PAGED_LIST_COUNT");
	private static String mySqlPagedList1 = bundle.getString ("SQL_MYSQL_PAGED_LIST1");
	private static String mySqlPagedList2 = bundle.getString ("SQL_MYSQL_PAGED_LIST2");
	private static String mySqlEnvPagedListCount = bundle.getString ("SQL_MYSQL_ENV_PAGED_LIST_COUNT");
	private static String mySqlEnvPagedList1 = bundle.getString ("SQL_MYSQL_ENV_PAGED_LIST1");
	private static String mySqlEnvPagedList2 = bundle.getString ("SQL_MYSQL_ENV_PAGED_LIST2");
	private static String mySqlSubstitutesOnLeave = bundle.getString ("SQL_MYSQL_SUBSTITUTES_ON_LEAVE");

	private static String mySqlGlobalPagedList1 = bundle.getString ("SQL_MYSQL_GLOBAL_PAGED_LIST1");
	private static String mySqlGlobalPagedList2 = bundle.getString ("SQL_MYSQL_GLOBAL_PAGED_LIST2");
	private static String mySqlGlobalPagedList3 = bundle.getString ("SQL_MYSQL_GLOBAL_PAGED_LIST3");
	private static String mySqlGlobalAndEnvCount1 = bundle.getString ("SQL_MYSQL_GLOBAL_AND_ENV_COUNT1");
	private static String mySqlGlobalAndEnvCount2 = bundle.getString ("SQL_MYSQL_GLOBAL_AND_ENV_COUNT2");
	
	private static String mySqlGetUserHierarchy = bundle.getString ("SQL_MYSQL_GET_USER_HIERARCHY");

	private UserDAO_MySql() {
		super();
	}
	
	/**
	 * Returned typed as the base UserDAO.
	 */
	public static UserDAO getInstance() {
		return instance;
	}

	/**
	 * Counts the users that getPagedList would page through for the same filter, by running a
	 * count variant of the query chosen there.
	 */
	public Integer getPagedListCount( DBConnection conn, Integer lastRow, Integer firstRow, UserFilterVo filter) throws DAOException {
		PreparedStatement pstmt = null;
	
		try {
			// The filter text gets an " AND " prefix so it can follow the conditions already in
			// the bundle query; an empty filter adds nothing.
			StringBuffer where = new StringBuffer (filter.getSQLFilter());
			if (where.length() > 0)
				where.insert (0, " AND ");

			ResultSet rs = null;
			int returnValue = 0;

			Connection con = getDBConnection(conn);

			if ( filter.isHierarchy()) {

				// An empty pool hierarchy id gives 0 without touching the database.
				if ("".equals(filter.getPoolsHierarchyId())) {
					return 0;
	            } else {
	            	// The pool id goes in parentheses right after the hierarchy query, and the
	            	// filtered result is wrapped as derived table a so count(*) counts its rows.
	            	String sql = "select count(*) from ("+mySqlGetUserHierarchy + "("+filter.getPoolsHierarchyId()+")" + where.toString() + " ) a";
					pstmt = StatementFactory.getStatement (con, sql, true);
				}

				
			} else if ( filter.isGlobalAndEnv()) {
				
				// The environment comes from the current thread's user data, not from the filter.
				Integer envId = ThreadData.getUserData().getEnvironmentId ();

				// Both halves of the UNION get the same filter; the appended ") AS u " closes a
				// derived table, so the first bundle fragment must open it, and only the
				// environment id is bound.
				String sql = mySqlGlobalAndEnvCount1 + where.toString() + " UNION " + mySqlGlobalAndEnvCount2 + where.toString();
				pstmt = StatementFactory.getStatement (con, sql + ") AS u ", true);
				pstmt.setInt(1,  envId);
			
			} else {
			
				String sql;
				if ( filter.isGlobal())
					sql = mySqlPagedListCount + where.toString();
				else
					sql = mySqlEnvPagedListCount + where.toString();
				pstmt = StatementFactory.getStatement (con, sql, true);
				
			}
			rs = pstmt.executeQuery ();
			// A query that returns no row leaves the count at 0.
			if ( rs.next())
				returnValue = rs.getInt(1);
			return returnValue;
			
		}
		
		catch (SQLException e) {
			// The SQL error is wrapped together with the statement text.
			throw  new DAOException (e, pstmt.toString());
		}
		finally{
		   // Closing the statement also closes its result set under JDBC; a close failure is
		   // rethrown as DAOException.
		   try {
		      if (pstmt != null) {	pstmt.close(); }
		   }catch( SQLException se ) {
			      throw  new DAOException (se);
	       }
		}

	}
	
	/**
	 * firstRow and lastRow are 1-based and inclusive: firstRow 21 and lastRow 40 bind a row count
	 * of 20 and a zero-based offset of 20.
	 */
	public Collection<UserVo> getPagedList( DBConnection conn, Integer lastRow, Integer firstRow, UserFilterVo filter) throws DAOException {
		PreparedStatement pstmt = null;
		
		Collection<UserVo> userList = new ArrayList();
		
		try{
			StringBuffer where = new StringBuffer (filter.getSQLFilter());
			if (where.length() > 0)
				where.insert (0, " AND ");
	
			// ORDER BY is added only when the filter supplies order text; it sits between the
			// filter and the paging tail.
			String orderBy = filter.getSQLOrder();
			if (orderBy.length() > 0)
				orderBy = " ORDER BY " + orderBy;
			ResultSet rs = null;
	
			if ( filter.isHierarchy()) {

				// An empty hierarchy id returns an empty list, not null.
				if ("".equals(filter.getPoolsHierarchyId())) {
	            	return userList;
				} else {
					
					// Reuses the tail of the global paged query, so it binds the same count and
					// offset.
					String sql = mySqlGetUserHierarchy + "("+filter.getPoolsHierarchyId()+")" + where.toString() + " " + orderBy + " " + mySqlPagedList2;
					pstmt = StatementFactory.getStatement (getDBConnection(conn), sql, true);
					pstmt.setInt (1, lastRow.intValue () - firstRow.intValue () + 1);
					pstmt.setInt (2, firstRow.intValue () - 1);
				}
				
			} else if ( filter.isGlobalAndEnv()) {

				// Here the environment id is bound before the paging values, so it is the first
				// placeholder in the combined text.
				Integer envId = ThreadData.getUserData().getEnvironmentId ();

				String sql = mySqlGlobalPagedList1 + where.toString() + " UNION " + mySqlGlobalPagedList2 + where.toString();
				sql += ") AS u " + orderBy + " " + mySqlGlobalPagedList3;

				pstmt = StatementFactory.getStatement (getDBConnection(conn), sql, true);
				pstmt.setInt (1, envId);
				pstmt.setInt (2, lastRow.intValue () - firstRow.intValue () + 1);
				pstmt.setInt (3, firstRow.intValue () - 1);

			} else {
				
				String sql;
				if (filter.isGlobal ())
					sql = mySqlPagedList1 + where.toString() + " " + orderBy + " " + mySqlPagedList2;
				else
					sql = mySqlEnvPagedList1 + where.toString() + " " + orderBy + " " + mySqlEnvPagedList2;
		
				pstmt = StatementFactory.getStatement (getDBConnection(conn), sql, true);
				// Both query choices take the row count first and the offset second.
				if (filter.isGlobal ()) {
					pstmt.setInt (1, lastRow.intValue () - firstRow.intValue () + 1);
					pstmt.setInt (2, firstRow.intValue () - 1);
				} else {
					pstmt.setInt (1, lastRow.intValue () - firstRow.intValue () + 1);
					pstmt.setInt (2, firstRow.intValue () - 1);
				}
			}
			
			rs = pstmt.executeQuery ();
		
			while (rs.next ()) {
				// Each row becomes a UserVo through the inherited createUserVo, which also
				// receives the connection.
				userList.add (createUserVo (conn, rs));	
			}
		}
		catch (SQLException e) {
			throw  new DAOException (e, pstmt.toString());
		}
		finally{
		   try {
		      if (pstmt != null) {	pstmt.close(); }
		   }catch( SQLException se ) {
			      throw  new DAOException (se);
	       }
		}

		return userList;
	}

	/**
	 * Searches users in one environment for use as substitutes. login, name and modiferLogin are
	 * optional LIKE patterns, and the leave check runs only when both dates are given.
	 */
	public Collection<UserVo> getFinderUsersForSubstitutes (DBConnection conn, String login, String name, 
	        Integer envId, String modiferLogin, Integer maxSize, Date dateBegin, Date dateEnd) throws DAOException{
		
		PreparedStatement pstmt = null;
		Collection<UserVo> ret = null;
		try {
		    Connection con = getDBConnection(conn);
			// The query has two parts: the first part uses alias u, and the text from
			// SQL_FINDER_USERS_ENVID2 uses bare columns; each filter is appended to both parts.
			StringBuffer sql = new StringBuffer (SQL_FINDER_USERS_ENVID);
			// The login is lowercased, and the name is uppercased and compared against
			// upper(usr_name), so the name match ignores case.
			if((login != null) && (login.length() > 0))
				sql.append(" and u.usr_login " + StringUtil.getLikeStatement(login.toLowerCase ()));
			if((name != null) && (name.length() > 0))
				sql.append(" and upper(u.usr_name) " + StringUtil.getLikeStatement(name.toUpperCase ()));
			// Logins that match modiferLogin are left out.
			if((modiferLogin != null) && (modiferLogin.length() > 0))
				sql.append(" and u.usr_login not " + StringUtil.getLikeStatement(modiferLogin.toLowerCase ()));
			// A single date on its own adds no leave filter; the extra ") " closes the on-leave
			// clause taken from the bundle.
			if((dateBegin != null) && (dateEnd != null)){
				sql.append(" and u.usr_login not in " + mySqlSubstitutesOnLeave);
	            sql.append(") ");
			}
			sql.append(SQL_FINDER_USERS_ENVID2);
			if((login != null) && (login.length() > 0))
				sql.append(" and usr_login " + StringUtil.getLikeStatement(login.toLowerCase ()));
			if((name != null) && (name.length() > 0))
				sql.append(" and upper(usr_name) " + StringUtil.getLikeStatement(name.toUpperCase ()));
			if((modiferLogin != null) && (modiferLogin.length() > 0))
				sql.append(" and usr_login not " + StringUtil.getLikeStatement(modiferLogin.toLowerCase ()));
			if((dateBegin != null) && (dateEnd != null)){
				sql.append(" and usr_login not in " + mySqlSubstitutesOnLeave);
	            sql.append(") ");
			}
			
	
			pstmt = StatementFactory.getStatement (con, sql.toString (), true);
			// The environment id fills only the first placeholder.
			pstmt.setInt (1, envId);
			// The eight dates follow the pattern begin, end, begin, begin twice, and the on-leave
			// clause is appended twice; the bundle text must take its placeholders in that order.
			if((dateBegin != null) && (dateEnd != null)){
			    pstmt.setDate(2, new java.sql.Date (dateBegin.getTime ()));
			    pstmt.setDate(3, new java.sql.Date (dateEnd.getTime ()));
				pstmt.setDate(4, new java.sql.Date (dateBegin.getTime ()));						
				pstmt.setDate(5, new java.sql.Date (dateBegin.getTime ()));						
				pstmt.setDate(6, new java.sql.Date (dateBegin.getTime ()));						
				pstmt.setDate(7, new java.sql.Date (dateEnd.getTime ()));						
				pstmt.setDate(8, new java.sql.Date (dateBegin.getTime ()));						
				pstmt.setDate(9, new java.sql.Date (dateBegin.getTime ()));						
			}
			ResultSet rs = pstmt.executeQuery ();
			int count = 0;
			while (rs.next ()) {
				// The method returns null when the query yields no rows, and an empty list when
				// rows exist but all are hidden.
				if ( ret == null)
					ret = new ArrayList<UserVo> ();
				UserVo u = createUserVo (conn, rs);
				// Hidden users are skipped and don't count toward maxSize; a null maxSize means no
				// limit.
				if (!u.getFlagValue(UserVo.FLAG_OCULTAR)){
					ret.add (u);
					if ( maxSize != null) {
						count++;
						if ( maxSize.intValue() < count)
							break;
					}
				}
			}
		} catch (SQLException e) {
			throw  new DAOException (e, pstmt.toString());
		} finally {
		   try {
		      pstmt.close();
		   }catch( SQLException se ) {
			      throw  new DAOException (se);
	       }
		}
		return ret;
		
	}	
}
