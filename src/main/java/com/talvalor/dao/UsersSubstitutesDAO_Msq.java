/*
 * Reads user-substitute records from the database in several ways: a paged list with its row
 * count, one record looked up by login and date range, a yes/no leave check, and the users
 * available as substitutes in a pool. All SQL text comes from an I18N bundle and is loaded once
 * into static fields. The count query is built by joining those fragments with filter output. The
 * paged list instead passes the filter, sort and row range as parameters to a callable statement.
 * Each method resolves its DBConnection through getDBConnection, prepares one statement, maps the
 * rows and closes the statement in finally, rethrowing SQLException as DAOException with the
 * statement text.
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
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * DAO for UsersSubstitutesVo and related logic.
 * 
 */
public class UsersSubstitutesDAO_Msq extends UsersSubstitutesDAO {

	/**
	 * Created eagerly when the class loads. The private constructor keeps callers on getInstance,
	 * so every caller shares this one object.
	 */
	private static final UsersSubstitutesDAO_Msq instance = new UsersSubstitutesDAO_Msq();

	/**
	 * The bundle is named after the base DAO class, and every key read below carries the SQL_MSQ_
	 * prefix.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.UsersSubstitutesDAO");

	/**
	 * The four count fragments are joined in order 0, 1, 2, 3, followed by the WHERE clause. In
	 * hierarchy mode, fragments 1 and 2 are replaced by the inherited hierarchy constants.
	 */
	private static String pagedListCountSql0 = messages.getString("SQL_MSQ_ENV_PAGED_LIST_COUNT0");
	private static String pagedListCountSql1 = messages.getString("SQL_MSQ_ENV_PAGED_LIST_COUNT1");
	private static String pagedListCountSql2 = messages.getString("SQL_MSQ_ENV_PAGED_LIST_COUNT2");
	private static String pagedListCountSql3 = messages.getString("SQL_MSQ_ENV_PAGED_LIST_COUNT3");
	private static String pagedListSql = messages.getString("SQL_MSQ_ENV_PAGED_LIST");
	private static String pagedListSql2 = messages.getString("SQL_MSQ_ENV_PAGED_LIST2");
	/**
	 * The query takes five placeholders: login, start date, end date, then the start date twice
	 * for the collision check. The second getUserVo appends a sixth placeholder for the substitute
	 * login.
	 */
	private static String userByLoginAndDatesSql = messages.getString("SQL_MSQ_GET_USER_BY_LOGIN_AND_DATES");
	/**
	 * Expects thirteen placeholders, bound in the fixed order used by getSubstitutesForPool.
	 */
	private static String substitutesForPoolSql = messages.getString("SQL_MSQ_GET_SUBSTITUTES_FOR_POOL");

	private UsersSubstitutesDAO_Msq() {
		super();
	}

	public static UsersSubstitutesDAO getInstance() {
		return instance;
	}

	/****************************************************************************************************************************************************************
	 * PagedList Methods
	 ****************************************************************************************************************************************************************/

	/**
	 * Returns an INT with the number of possible values to show (used with paged
	 * list).
	 * 
	 * @param conn
	 *            DBConnection obj.
	 * @param key0
	 *            key of the first row to get.
	 * @param key1
	 *            key of the last row to get.
	 * @param filterVo
	 *            the UserSubstituteFilterVo with the list filter options.
	 * @return An Integer with the possible values
	 * 
	 */
	@Override
	public Integer getPagedListCount(DBConnection conn, Integer key0, Integer key1, UserSubstituteFilterVo filterVo)
			throws DAOException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int tt = 0;
		try {
			StringBuffer where = new StringBuffer(filterVo.getSQLFilter(false)); // Filter
			// WHERE is added only when the filter produced text, so an empty filter leaves no bare
			// keyword in the query.
			if (where.length() > 0) {
				where.insert(0, " WHERE "); // Add where
			}

			String sql = null;
			if (filterVo.isHierarchy()) {
				// In hierarchy mode, an empty pool-hierarchy id returns 0 without touching the
				// database, because the id would otherwise be spliced in as empty parentheses.
				if ("".equals(filterVo.getPoolsHierarchyId())) {
					return 0;
				}
				// The pool ids and environment SQL are concatenated directly into the query text,
				// so the statement has no placeholders to bind.
				sql = pagedListCountSql0 + " " + SQL_ENV_HIER_PAGEDLIST1 + "(" + filterVo.getPoolsHierarchyId() + ")"
						+ filterVo.getEnvIdStringSQL() + " " + SQL_ENV_HIER_PAGEDLIST2 + "("
						+ filterVo.getPoolsHierarchyId() + ")";
			} else {
				sql = pagedListCountSql0 + " " + pagedListCountSql1 + filterVo.getEnvIdStringSQL() + " "
						+ pagedListCountSql2; // get a filtered list
				// first
			}
			// Fragment 3 always comes last before the WHERE clause, whichever branch built the
			// first part.
			sql += " " + pagedListCountSql3 + where.toString(); // and then
			// select a
			// value
			pstmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
			rs = pstmt.executeQuery();
			// When the query returns no row, the count stays at its initial 0.
			if (rs.next()) {
				tt = rs.getInt(1);
			}
			return tt;
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns a collection of user substitutes with all the properties to show
	 * (used with paged list).
	 * 
	 * @param conn
	 *            DBConnection obj.
	 * @param first
	 *            key of the first row to get.
	 * @param last
	 *            key of the last row to get.
	 * @param filterVo
	 *            the UserSubstituteFilterVo with the list filter options.
	 * @return A Collection with all the data of the user substitutes.
	 * 
	 */
	@Override
	public Collection<UsersSubstitutesVo> getPagedList(DBConnection conn, Integer first, Integer last,
			UserSubstituteFilterVo filterVo) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<UsersSubstitutesVo> c = new ArrayList<UsersSubstitutesVo>();
		try {
			String envIds = filterVo.getEnvIdStringSQL(); // Get valid Environment ids
			String where = filterVo.getSQLFilter(false); // Filter
			String sort = filterVo.getSQLOrder(); // Order
			// An empty order string becomes null so that it is bound below as SQL NULL rather than
			// as an empty string.
			sort = sort.length() == 0 ? null : sort;
			String sql = pagedListSql;
			// The six parameters are bound by position: environment ids, filter, the fixed
			// pagedListSql2 text, sort, first row and row count. Their order must match the call
			// text in the bundle.
			pstmt = StatementFactory.getCallableStatement(getDBConnection(conn), sql, true);

			// A null or empty environment-id string is passed as SQL NULL, and the same rule
			// applies to the filter below.
			if (envIds == null || envIds.length() == 0) {
				pstmt.setNull(1, Types.VARCHAR);
			} else {
				pstmt.setString(1, envIds.toString());
			}
			if (where == null || where.length() == 0) {
				pstmt.setNull(2, Types.VARCHAR);
			} else {
				pstmt.setString(2, where.toString());
			}
			pstmt.setString(3, pagedListSql2);
			if (sort == null) {
				pstmt.setNull(4, Types.VARCHAR);
			} else {
				pstmt.setString(4, sort);
			}
			// The range is inclusive. For example, first 21 and last 40 give a row count of 40 -
			// 21 + 1 = 20.
			pstmt.setInt(5, first);
			pstmt.setInt(6, (last - first + 1));
			rs = pstmt.executeQuery();
			// Only these six columns are copied, so any other field of each VO keeps its default
			// value.
			while (rs.next()) {
				UsersSubstitutesVo vo = new UsersSubstitutesVo();
				vo.setUsrLogin(rs.getString("USR_LOGIN"));
				vo.setStartDate(rs.getTimestamp("START_DATE"));
				vo.setEndDate(rs.getTimestamp("END_DATE"));
				vo.setRegUser(rs.getString("REG_USER"));
				vo.setRegStatus(rs.getInt("REG_STATUS"));
				vo.setRegDate(rs.getTimestamp("REG_DATE"));
				c.add(vo);
			}
			return c;
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns the leave of the user set
	 * 
	 * @param connection
	 *            DBConnection
	 *            
	 * @param login
	 *            User login
	 *            
	 * @param startDate
	 *            User startDate of leave
	 *            
	 * @param endDate
	 *            User endDate of leave
	 *            
	 */
	@Override
	public UsersSubstitutesVo getUserVo(DBConnection connection, String login, Date startDate, Date endDate)
			throws DAOException {
		UsersSubstitutesVo result = null;
		PreparedStatement pSt = null;
		ResultSet rSt = null;
		try {
			pSt = StatementFactory.getStatement(getDBConnection(connection), userByLoginAndDatesSql, true);
			pSt.setString(1, login);
			// removeTime truncates to the start of the day. Because startDate is reassigned here,
			// placeholders 4 and 5 below also receive the truncated value. A null date is bound as
			// SQL NULL.
			if (startDate != null) {
				startDate = DateUtil.removeTime(startDate);
				pSt.setDate(2, new java.sql.Date(startDate.getTime()));
			} else {
				pSt.setNull(2, Types.DATE);
			}

			if (endDate != null) {
				endDate = DateUtil.removeTime(endDate);
				pSt.setDate(3, new java.sql.Date(endDate.getTime()));
			} else {
				pSt.setNull(3, Types.DATE);
			}
			// Check collisions
			if (startDate != null) {
				// The collision check takes the start date in both its fourth and fifth
				// placeholders.
				pSt.setDate(4, new java.sql.Date(startDate.getTime()));
				pSt.setDate(5, new java.sql.Date(startDate.getTime()));
			} else {
				pSt.setNull(4, Types.DATE);
				pSt.setNull(5, Types.DATE);
			}
			rSt = pSt.executeQuery();
			// Only the first matching row is used. It is marked as an update, which the other
			// overload does not do.
			if (rSt.next()) {
				result = createUsersSubstitutesVo(connection, rSt);
				result.setUpdate(true);
			}
			return result;
		} catch (SQLException e) {
			throw new DAOException(e, pSt.toString());
		} finally {
			try {
				pSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns the leave of the user set based on the substitute login
	 * 
	 * @param connection
	 *            DBConnection Object
	 * @param login
	 *            User login
	 * @param substituteLogin
	 *            Substitute login
	 * @param startDate
	 *            User startDate of leave
	 * @param endDate
	 *            User endDate of leave
	 * @throws DAOException
	 */
	@Override
	public UsersSubstitutesVo getUserVo(DBConnection connection, String login, String substituteLogin, Date startDate,
			Date endDate) throws DAOException {
		UsersSubstitutesVo result = null;
		PreparedStatement pSt = null;
		ResultSet rSt = null;
		try {
			// The extra condition is appended to the end of the shared query text, so it becomes
			// the sixth placeholder after the five shared ones.
			pSt = StatementFactory.getStatement(getDBConnection(connection),
					userByLoginAndDatesSql + " AND usr_substitute_login = ?", true);
			pSt.setString(1, login);
			if (startDate != null) {
				startDate = DateUtil.removeTime(startDate);
				pSt.setDate(2, new java.sql.Date(startDate.getTime()));
			} else {
				pSt.setNull(2, Types.DATE);
			}

			if (endDate != null) {
				endDate = DateUtil.removeTime(endDate);
				pSt.setDate(3, new java.sql.Date(endDate.getTime()));
			} else {
				pSt.setNull(3, Types.DATE);
			}
			// Check collisions
			if (startDate != null) {
				pSt.setDate(4, new java.sql.Date(startDate.getTime()));
				pSt.setDate(5, new java.sql.Date(startDate.getTime()));
			} else {
				pSt.setNull(4, Types.DATE);
				pSt.setNull(5, Types.DATE);
			}
			pSt.setString(6, substituteLogin);

			rSt = pSt.executeQuery();
			if (rSt.next()) {
				// If no row matches, result stays null and null is returned.
				result = createUsersSubstitutesVo(connection, rSt);
			}

		} catch (SQLException e) {
			throw new DAOException(e, pSt.toString());
		} finally {
			try {
				pSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	/**
	 * Binds the same five placeholders as getUserVo but has no null branches, so both dates must
	 * be supplied. It returns true when at least one row matches.
	 */
	@Override
	public boolean hasLeave(DBConnection connection, String login, Date startDate, Date endDate) throws DAOException {
		PreparedStatement pSt = null;
		ResultSet rSt = null;
		try {
			pSt = StatementFactory.getStatement(getDBConnection(connection), userByLoginAndDatesSql, true);
			pSt.setString(1, login);
			startDate = DateUtil.removeTime(startDate);
			pSt.setDate(2, new java.sql.Date(startDate.getTime()));
			endDate = DateUtil.removeTime(endDate);
			pSt.setDate(3, new java.sql.Date(endDate.getTime()));
			// Check collisions
			pSt.setDate(4, new java.sql.Date(startDate.getTime()));
			pSt.setDate(5, new java.sql.Date(startDate.getTime()));

			rSt = pSt.executeQuery();
			if (rSt.next()) {
				return true;
			} else {
				return false;
			}

		} catch (SQLException e) {
			throw new DAOException(e, pSt.toString());
		} finally {
			try {
				pSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public Collection<UserVo> getSubstitutesForPool(DBConnection connection, String userLogin, Integer environmentId, Date startDate, Date endDate, Integer poolsHierarchyId) throws DAOException {
		PreparedStatement pSt = null;
		ResultSet rSt = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		
		try {
			pSt = StatementFactory.getStatement(getDBConnection(connection), substitutesForPoolSql, true);
			
			// setInt unboxes the Integer argument, so a null poolsHierarchyId, or a null
			// environmentId below, throws NullPointerException before the query runs.
			pSt.setInt(1, poolsHierarchyId);
			pSt.setString(2, userLogin);
			
			// Only the start date is truncated to midnight. The end date is bound as a full
			// Timestamp, so its time of day is kept.
			if (startDate != null) {
				startDate = DateUtil.removeTime(startDate);
				pSt.setDate(3, new java.sql.Date(startDate.getTime()));
			} else {
				pSt.setNull(3, Types.DATE);
			}

			if (endDate != null) {
				pSt.setTimestamp(4, new Timestamp(endDate.getTime()));
			} else {
				// A null end date is bound with Types.DATE even though a non-null value goes in as
				// a Timestamp.
				pSt.setNull(4, Types.DATE);
			}
			//------
			pSt.setInt(5, environmentId);
			
			if (startDate != null) {
				pSt.setDate(6, new java.sql.Date(startDate.getTime()));
			} else {
				pSt.setNull(6, Types.DATE);
			}

			if (endDate != null) {
				pSt.setTimestamp(7, new Timestamp(endDate.getTime()));
			} else {
				pSt.setNull(7, Types.DATE);
			}
			
			//------
			pSt.setString(8, userLogin);
			
			if (startDate != null) {
				pSt.setDate(9, new java.sql.Date(startDate.getTime()));
			} else {
				pSt.setNull(9, Types.DATE);
			}

			if (endDate != null) {
				pSt.setTimestamp(10, new Timestamp(endDate.getTime()));
			} else {
				pSt.setNull(10, Types.DATE);
			}
			
			//------
			pSt.setInt(11, environmentId);
			
			if (startDate != null) {
				pSt.setDate(12, new java.sql.Date(startDate.getTime()));
			} else {
				pSt.setNull(12, Types.DATE);
			}

			if (endDate != null) {
				pSt.setTimestamp(13, new Timestamp(endDate.getTime()));
			} else {
				pSt.setNull(13, Types.DATE);
			}
			

			rSt = pSt.executeQuery();
			// Each returned user carries only its login, plus an entity sync type fixed at 3.
			while (rSt.next()) {
				UserVo vo = new UserVo();
				vo.setUsrLogin(rSt.getString("USR_LOGIN"));
				vo.setEntitySyncType(3);
				result.add(vo);
			}

		} catch (SQLException e) {
			throw new DAOException(e, pSt.toString());
		} finally {
			try {
				// The statement is closed even when mapping fails. A close failure raises its own
				// DAOException.
				pSt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
}
