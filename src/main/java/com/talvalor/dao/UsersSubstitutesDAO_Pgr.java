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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class UsersSubstitutesDAO_Pgr extends UsersSubstitutesDAO {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final UsersSubstitutesDAO_Pgr instance = new UsersSubstitutesDAO_Pgr();

	/**
	 * The query text lives in the bundle, so the order of placeholders bound in each method below
	 * must match the text stored under these keys.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.UsersSubstitutesDAO");
	private static String pagedListCountPrefix = i18n.getString("SQL_PGR_ENV_PAGED_LIST_COUNT0");
	private static String pagedListCountEnvSql = i18n.getString("SQL_PGR_ENV_PAGED_LIST_COUNT1");
	private static String pagedListCountSuffix = i18n.getString("SQL_PGR_ENV_PAGED_LIST_COUNT2");
	private static String pagedListCountFilter = i18n.getString("SQL_PGR_ENV_PAGED_LIST_COUNT3");
	private static String pagedListPrefix      = i18n.getString("SQL_PGR_ENV_PAGED_LIST0");
	private static String pagedListEnvSql      = i18n.getString("SQL_PGR_ENV_PAGED_LIST1");
	private static String pagedListSuffix      = i18n.getString("SQL_PGR_ENV_PAGED_LIST2");
	private static String pagedListFilter      = i18n.getString("SQL_PGR_ENV_PAGED_LIST3");
	private static String pagedListRowRange    = i18n.getString("SQL_PGR_ENV_PAGED_LIST4");
	private static String userByLoginAndDatesSql = i18n.getString("SQL_PGR_GET_USER_BY_LOGIN_AND_DATES");
	private static String substitutesForPoolSql  = i18n.getString("SQL_PGR_GET_SUBSTITUTES_FOR_POOL");

	/* Private constructor prevent instantiation from other classes */
	private UsersSubstitutesDAO_Pgr() {
	}

	/**
	 * Declared to return the base type, so callers reach these overrides through the
	 * UsersSubstitutesDAO contract.
	 */
	public static UsersSubstitutesDAO getInstance() {
		return instance;
	}
	
	@Override
	public Integer getPagedListCount(DBConnection connection, Integer first, Integer last, UserSubstituteFilterVo filterVo) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int retValue = 0;
		try {
			// WHERE is added only when the filter yields text, so an empty filter leaves no
			// dangling keyword.
			StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter(false));
			if (sqlFilter.length() > 0) {
				sqlFilter.insert(0, " WHERE ");
			}
			String resSql = null;
			// In hierarchy mode the inherited SQL_ENV_HIER_PAGEDLIST fragments replace the count
			// env and suffix texts. The pools hierarchy id is pasted inside parentheses twice.
			// Only the empty string skips the query.
			if (filterVo.isHierarchy()) {
				if ("".equals(filterVo.getPoolsHierarchyId())){
					return 0;
				}
				resSql = pagedListCountPrefix + " "  + SQL_ENV_HIER_PAGEDLIST1 + "(" + filterVo.getPoolsHierarchyId() + ")" + filterVo.getEnvIdStringSQL() + " "+ SQL_ENV_HIER_PAGEDLIST2  + "(" + filterVo.getPoolsHierarchyId() + ")";
			} else {
				resSql = pagedListCountPrefix + " "  + pagedListCountEnvSql + filterVo.getEnvIdStringSQL() + " " + pagedListCountSuffix ;
			}
			String sql = resSql + " " + pagedListCountFilter + sqlFilter.toString();
			stmt = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(connection), sql, true);
			rs = stmt.executeQuery();

			// A count query gives one row, and if none comes back the result stays 0.
			if (rs.next()) {
				retValue = rs.getInt(1);
			}
		} catch (SQLException err) {
			throw new DAOException(err, stmt.toString());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException err) {
				throw new DAOException(err);
			}
		}
		return retValue;
	}
	
	@Override
	public Collection<UsersSubstitutesVo> getPagedList(DBConnection connection, Integer first, Integer last, UserSubstituteFilterVo filterVo) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		UsersSubstitutesVo retObj = null;
		Collection retValue = new ArrayList();
		try {
			StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter(false));
			if (sqlFilter.length() > 0) {
				sqlFilter.insert(0, " WHERE ");
			}

			// ORDER BY is added only for a non-empty order, like the WHERE above.
			String sqlOrder = filterVo.getSQLOrder();
			if (sqlOrder.length() > 0) {
				sqlOrder = " ORDER BY " + sqlOrder;
			}
			
			String resSql = null;
			if (filterVo.isHierarchy()) {
				// An empty hierarchy id returns the empty list without touching the database.
				if ("".equals(filterVo.getPoolsHierarchyId())){
					return retValue;
				}
				resSql = pagedListPrefix + " "  + SQL_ENV_HIER_PAGEDLIST1 + "(" + filterVo.getPoolsHierarchyId() + ")" + filterVo.getEnvIdStringSQL() + " "+ SQL_ENV_HIER_PAGEDLIST2  + "(" + filterVo.getPoolsHierarchyId() + ")";
			} else {
				resSql = pagedListPrefix + " "  + pagedListEnvSql + filterVo.getEnvIdStringSQL() + " " + pagedListSuffix ;
			}
			
			// The row-range fragment goes last. Its two placeholders are the only ones bound here,
			// so the other fragments must contain no placeholders.
			String sql = resSql + " " + pagedListFilter + sqlFilter.toString() + " " + sqlOrder + " " + pagedListRowRange;
			
			stmt = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(connection), sql, true);
			// The first value is the page size and the second is the rows skipped. For example,
			// first 11 and last 20 bind 10 and 10, which gives rows 11 to 20.
			stmt.setInt(1, (last.intValue() - first.intValue()) + 1);
			stmt.setInt(2, (first.intValue() - 1));
			rs = stmt.executeQuery();

			while (rs.next()) {
				// Only these six columns are copied, and each row becomes a new value object.
				retObj = new UsersSubstitutesVo();
				retObj.setUsrLogin(rs.getString("USR_LOGIN"));
				retObj.setStartDate(rs.getTimestamp("START_DATE"));
				retObj.setEndDate(rs.getTimestamp("END_DATE"));
				retObj.setRegUser(rs.getString("REG_USER"));
				retObj.setRegStatus(rs.getInt("REG_STATUS"));
				retObj.setRegDate(rs.getTimestamp("REG_DATE"));
				retValue.add(retObj);
			}
		} catch (SQLException err) {
			throw new DAOException(err, stmt.toString());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException err) {
				throw new DAOException(err);
			}
		}
		return retValue;
	}

	/**
	 * Return the UserVo by the ConnUser, Start date and Finish date of a Day.
	 *
	 * Note: If the Date Values are provided, will just remove the time from the Date.
	 *
	  * @param conn DBConnection reference
	  * @see com.st.db.dataAccess.DBConnection
	  * @param usrLogin, User Login
	  * @param startDay, Start Date without time (yyyy/MM/dd 00:00:00.000)
	  * @param finishDay, Finish Date without time (yyyy/MM/dd 00:00:00.000)
	  * @see com.st.util.DateUtil#removeTime
	 */
	@Override
	public UsersSubstitutesVo getUserVo(DBConnection conn, String usrLogin, Date startDay, Date finishDay) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		UsersSubstitutesVo retVo = null;
		try {
			// Placeholders are bound as login, start day, finish day, then start day twice more. A
			// null date is bound as a typed SQL NULL of DATE type.
			stmt = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(conn), userByLoginAndDatesSql, true);
			stmt.setString(1, usrLogin);
			if (startDay != null) {
				// startDay itself is replaced by its time-stripped value, so placeholders 4 and 5
				// also get midnight. For example, a start at 14:30 is bound as 00:00 of that day.
				startDay = DateUtil.removeTime(startDay);
				stmt.setDate(2, new java.sql.Date(startDay.getTime()));
			} else {
				stmt.setNull(2, java.sql.Types.DATE);
			}
			if (finishDay != null) {
				Date finishDayReal = DateUtil.removeTime(finishDay);
				stmt.setDate(3, new java.sql.Date(finishDayReal.getTime()));
			} else {
				stmt.setNull(3, java.sql.Types.DATE);
			}
			if (startDay != null) {
				stmt.setDate(4, new java.sql.Date(startDay.getTime()));
				stmt.setDate(5, new java.sql.Date(startDay.getTime()));
			} else {
				stmt.setNull(4, java.sql.Types.DATE);
				stmt.setNull(5, java.sql.Types.DATE);
			}
			rs = stmt.executeQuery();
			// Only the first matching row is used. When none matches, the result is null.
			if (rs.next()) {
				retVo = createUsersSubstitutesVo(conn, rs);
				// This flag is set only in this overload. The overload that also takes a
				// substitute login leaves it unset.
				retVo.setUpdate(true);
			}
		} catch(SQLException err) {
			throw new DAOException(err, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch(SQLException err) {
				throw new DAOException(err);
			}
		}
		return retVo;
	}

	/**
	 * Return the UserVo by the ConnUser, SubstituteLogin, Start date and Finish date of a Day.
	 * The Dates Will just remove the time from the Dates.
	 *
	  * @param conn DBConnection reference
	  * @see com.st.db.dataAccess.DBConnection
	  * @param usrLogin, User Login
	  * @param usrSubstituteLogin, Substitute Login
	  * @param startDay, Start Date without time (yyyy/MM/dd 00:00:00.000)
	  * @param finishDay, Finish Date without time (yyyy/MM/dd 00:00:00.000)
	  * @see com.st.util.DateUtil#removeTime
	 */
	@Override
	public UsersSubstitutesVo getUserVo(DBConnection conn, String usrLogin, String usrSubstituteLogin, Date startDay, Date finishDay) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		UsersSubstitutesVo retVo = null;
		try {
			// Appends one more condition to the shared query, which must therefore end in a clause
			// that accepts AND. The substitute login becomes placeholder 6.
			String sql = userByLoginAndDatesSql + " AND usr_substitute_login = ? ";
			stmt = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(conn), sql, true);
			stmt.setString(1, usrLogin);
			if (startDay != null) {
				startDay = DateUtil.removeTime(startDay);
				stmt.setDate(2, new java.sql.Date(startDay.getTime()));
			} else {
				stmt.setNull(2, java.sql.Types.DATE);
			}
			if (finishDay != null) {
				Date finishDayReal = DateUtil.removeTime(finishDay);
				stmt.setDate(3, new java.sql.Date(finishDayReal.getTime()));
			} else {
				stmt.setNull(3, java.sql.Types.DATE);
			}
			if (startDay != null) {
				stmt.setDate(4, new java.sql.Date(startDay.getTime()));
				stmt.setDate(5, new java.sql.Date(startDay.getTime()));
			} else {
				stmt.setNull(4, java.sql.Types.DATE);
				stmt.setNull(5, java.sql.Types.DATE);
			}
			stmt.setString(6, usrSubstituteLogin);
			rs = stmt.executeQuery();
			if (rs.next()) {
				retVo = createUsersSubstitutesVo(conn, rs);
			}
		} catch(SQLException err) {
			throw new DAOException(err, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch(SQLException err) {
				throw new DAOException(err);
			}
		}
		return retVo;
	}
	
	/**
	 * Check if the Login has a leave in these days
	 */
	@Override
	public boolean hasLeave(DBConnection conn, final String usrLogin, Date startDay, Date finishDay) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean retValue = false;
		try {
			stmt = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(conn), userByLoginAndDatesSql, true);
			stmt.setString(1, usrLogin);
			startDay = DateUtil.removeTime(startDay);
			stmt.setDate(2, new java.sql.Date(startDay.getTime()));
			finishDay = DateUtil.removeTime(finishDay);
			stmt.setDate(3, new java.sql.Date(finishDay.getTime()));
			stmt.setDate(4, new java.sql.Date(startDay.getTime()));
			stmt.setDate(5, new java.sql.Date(startDay.getTime()));
			rs = stmt.executeQuery();
			if (rs.next()) {
				retValue = true;
			}
		} catch(SQLException err) {
			throw new DAOException(err, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch(SQLException err) {
				throw new DAOException(err);
			}
		}
		return retValue;
	}
	
	/**
	 *  Return the substitutes of a specific pool
	 */
	@Override
	public Collection<UserVo> getSubstitutesForPool(DBConnection conn, final String pool, Integer tenantPkId, Date startDay, Date finishDay, Integer securityPoolPkId) throws DAOException {
		// The query uses 13 placeholders in four groups. The first group is the security pool id
		// and the pool. The second is start, finish and tenant. The third is start, finish and
		// pool. The fourth is start, finish and tenant, closed by a last start and finish. The
		// indices below must follow that order.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<UserVo> substitutes = new ArrayList<UserVo>();
		try {
			stmt = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(conn), substitutesForPoolSql, true);
			// setInt unboxes the Integer argument, so securityPoolPkId and tenantPkId must be
			// non-null.
			stmt.setInt(1, securityPoolPkId);
			stmt.setString(2, pool);
			if (startDay != null) {
				// Only the start is cut to midnight. The finish is bound further on as a full
				// timestamp, so its time of day still counts.
				startDay = DateUtil.removeTime(startDay);
				stmt.setDate(3, new java.sql.Date(startDay.getTime()));
			} else {
				stmt.setNull(3, java.sql.Types.DATE);
			}
			if (finishDay != null) {
				stmt.setTimestamp(4, new Timestamp(finishDay.getTime()));
			} else {
				// A null finish is bound as NULL with DATE type even though a present finish is
				// bound as a timestamp.
				stmt.setNull(4, java.sql.Types.DATE);
			}
			stmt.setInt(5, tenantPkId);
			if (startDay != null) {
				stmt.setDate(6, new java.sql.Date(startDay.getTime()));
			} else {
				stmt.setNull(6, java.sql.Types.DATE);
			}
			if (finishDay != null) {
				stmt.setTimestamp(7, new Timestamp(finishDay.getTime()));
			} else {
				stmt.setNull(7, java.sql.Types.DATE);
			}
			stmt.setString(8, pool);
			if (startDay != null) {
				stmt.setDate(9, new java.sql.Date(startDay.getTime()));
			} else {
				stmt.setNull(9, java.sql.Types.DATE);
			}
			if (finishDay != null) {
				stmt.setTimestamp(10, new Timestamp(finishDay.getTime()));
			} else {
				stmt.setNull(10, java.sql.Types.DATE);
			}
			stmt.setInt(11, tenantPkId);
			if (startDay != null) {
				stmt.setDate(12, new java.sql.Date(startDay.getTime()));
			} else {
				stmt.setNull(12, java.sql.Types.DATE);
			}
			if (finishDay != null) {
				stmt.setTimestamp(13, new Timestamp(finishDay.getTime()));
			} else {
				stmt.setNull(13, java.sql.Types.DATE);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each row gives a UserVo with only the login and the sync type filled.
				UserVo userVo = new UserVo();
				userVo.setUsrLogin(rs.getString("USR_LOGIN"));
				userVo.setEntitySyncType(3);
				substitutes.add(userVo);
			}
		} catch(SQLException err) {
			throw new DAOException(err, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch(SQLException err) {
				throw new DAOException(err);
			}
		}
		return substitutes;
	}
}
