/*
 * PostgreSQL-specific notification data access with the same structure as the Oracle class: a
 * single eagerly built instance, SQL base texts loaded once from the shared resource bundle, and
 * methods that append clauses, prepare the statement on the connection from getDBConnection(dc)
 * and close it in finally. Paged listing and counting use the filter and order fragments of the
 * filter object; delete and retrieve narrow by source type and cutoff date. Cutoff dates are
 * written as plain timestamp literals, keeping fractional seconds, instead of going through
 * TO_DATE.
 */
package com.talvalor.dao;

import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.filter.NotificationFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Notifications Data Access Object (PostgreSQL specific)
 */
public class NotificationDAO_Pgr extends NotificationDAO {

	/**
	 * Created during class initialization; the private constructor keeps this the only instance.
	 */
	private static final NotificationDAO_Pgr pgrInstance = new NotificationDAO_Pgr();
	private static I18N pgrI18n = new I18N("com.talvalor.dao.NotificationDAO");
	private static String pgrPagedListCountSql, pgrPagedListHeadSql, pgrPagedListTailSql;
	private static String pgrDeleteNotificationsSql, pgrRetrieveNotificationsSql;

	static {
		// Only the paging keys are PostgreSQL-prefixed; the delete and select keys are shared with
		// the Oracle class.
		pgrPagedListCountSql = pgrI18n.getString("SQL_PGR_PAGED_LIST_COUNT");
		pgrPagedListHeadSql = pgrI18n.getString("SQL_PGR_PAGED_LIST1");
		pgrPagedListTailSql = pgrI18n.getString("SQL_PGR_PAGED_LIST2");
		pgrDeleteNotificationsSql = pgrI18n.getString("SQL_DELETE_NOTIFICATIONS_TABLE_NOT");
		pgrRetrieveNotificationsSql = pgrI18n.getString("SQL_SELECT_NOTIFICATIONS");
	}

	private NotificationDAO_Pgr() {
	}

	/**
	 * Get the data access object.
	 * @return The data access object
	 */
	public static NotificationDAO getInstance() {
		return pgrInstance;
	}

	/**
	 * @see com.talvalor.dao.NotificationDAO#getPagedListCount(com.st.db.dataAccess.DBConnection,java.lang.Integer,java.lang.Integer,com.talvalor.vo.filter.NotificationFilterVo)
	 */
	@Override
	public Integer getPagedListCount(DBConnection dc, Integer firstRow, Integer lastRow, NotificationFilterVo filterVo) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int count = 0;
		try {
			// A non-empty filter is prefixed with " AND " so it extends the conditions already in
			// the base count text.
			StringBuffer filterSql = new StringBuffer(filterVo.getSQLFilter());
			if (filterSql.length() > 0)
				filterSql.insert(0, " AND ");
			String sql = pgrPagedListCountSql + filterSql.toString();
			ps = StatementFactory.getStatement(getDBConnection(dc), sql, true);
			rs = ps.executeQuery();
			// With no row returned, 0 is reported; the int is autoboxed on return.
			if (rs.next()) {
				count = rs.getInt(1);
			}
			return count;
		}
		catch (SQLException e) {
			// The statement text, or "null" before it exists, goes into the exception.
			throw new DAOException(e, String.valueOf(ps));
		}
		finally {
			try {
				if (ps != null)
					ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * @see com.talvalor.dao.NotificationDAO#getPagedList(com.st.db.dataAccess.DBConnection,java.lang.Integer,java.lang.Integer,com.talvalor.vo.filter.NotificationFilterVo)
	 */
	@Override
	public Collection<NotificationVo> getPagedList(DBConnection dc, Integer firstRow, Integer lastRow, NotificationFilterVo filterVo) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<NotificationVo> pagedList = new ArrayList<NotificationVo>();
		try {
			StringBuffer filterSql = new StringBuffer(filterVo.getSQLFilter());
			if (filterSql.length() > 0)
				filterSql.insert(0, " AND ");
			String order = filterVo.getSQLOrder();
			if (order.length() > 0)
				order = " ORDER BY " + order;
			// The tail text must hold the two placeholders bound next.
			String sql = pgrPagedListHeadSql + filterSql.toString() + " " + order + " " + pgrPagedListTailSql;
			ps = StatementFactory.getStatement(getDBConnection(dc), sql, true);
			// For rows 1 to 10 this binds 10 rows to fetch and 0 to skip.
			ps.setInt(1, lastRow.intValue() - firstRow.intValue() + 1);
			ps.setInt(2, firstRow.intValue() - 1);
			rs = ps.executeQuery();
			NotificationVo notificationVo = null;
			while (rs.next()) {
				notificationVo = createNotificationVo(dc, rs);
				notificationVo.setUsrLogin(rs.getString("USR_LOGIN"));
				// Any positive BEEN_READ value marks the notification as read.
				notificationVo.setAlreadyRead(rs.getInt("BEEN_READ") > 0);
				pagedList.add(notificationVo);
			}
			return (ArrayList<NotificationVo>) pagedList;
		}
		catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		}
		finally {
			try {
				if (ps != null)
					ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * @see com.talvalor.dao.NotificationDAO#deleteNotifications(com.st.db.dataAccess.DBConnection,java.lang.String,java.util.Date)
	 */
	@Override
	public void deleteNotifications(DBConnection dc, String type, Date notificationDate) throws DAOException {
		PreparedStatement ps = null;
		try {
			Connection c = getDBConnection(dc);
			String sql = pgrDeleteNotificationsSql;
			// The type is bound as a parameter only when non-null and non-empty.
			boolean filterByType = type != null && type.length() > 0;
			if (filterByType)
				sql += " WHERE not_from = ?";
			if (notificationDate != null) {
				// The whole Timestamp string, fraction included, is compared as a literal, so
				// 10:15:30.5 keeps its half second.
				if (sql.contains("WHERE"))
					sql += " AND not_date <= '" + new Timestamp(notificationDate.getTime()).toString() + "'";
				else
					sql += " WHERE not_date <= '" + new Timestamp(notificationDate.getTime()).toString() + "'";
			}
			ps = StatementFactory.getStatement(c, sql, true);
			if (filterByType)
				ps.setString(1, type);
			// The delete returns nothing to the caller.
			ps.execute();
		}
		catch (SQLException e) {
			throw new DAOException(e);
		}
		finally {
			if (ps != null) {
				try {
					ps.close();
				}
				catch (SQLException e) {
					throw new DAOException(e);
				}
			}
		}
	}

	/**
	 * @see com.talvalor.dao.NotificationDAO#retrieveNotifications(com.st.db.dataAccess.DBConnection,java.lang.String,java.util.Date)
	 */
	@Override
	public HashMap<Integer, Collection<Integer>> retrieveNotifications(DBConnection dc, String type, Date notificationDate) throws DAOException {
		HashMap<Integer, Collection<Integer>> theHashMap = new HashMap<Integer, Collection<Integer>>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			Connection c = getDBConnection(dc);
			String sql = pgrRetrieveNotificationsSql;
			boolean filterByType = type != null && type.length() > 0;
			if (filterByType)
				sql += " WHERE not_from = ?";
			if (notificationDate != null) {
				if (sql.contains("WHERE"))
					sql += " AND not_date <= '" + new Timestamp(notificationDate.getTime()).toString() + "'";
				else
					sql += " WHERE not_date <= '" + new Timestamp(notificationDate.getTime()).toString() + "'";
			}
			ps = StatementFactory.getStatement(c, sql, true);
			if (filterByType)
				ps.setString(1, type);
			rs = ps.executeQuery();
			while (rs.next()) {
				// A NULL column reads as 0.
				Integer envId = rs.getInt("ENV_ID");
				Integer notId = rs.getInt("NOT_ID_AUTO");
				Collection<Integer> theEnvs = null;
				// Environment ids build up in row order under their notification id, so each key
				// holds one entry per returned row.
				if (theHashMap.containsKey(notId)) {
					theEnvs = theHashMap.get(notId);
					theHashMap.remove(notId);
				}
				else
					theEnvs = new ArrayList<Integer>();
				theEnvs.add(envId);
				theHashMap.put(notId, theEnvs);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e);
		}
		finally {
			// The statement is closed first, then the result set; a failing close turns into a
			// DAOException.
			if (ps != null) {
				try {
					ps.close();
				}
				catch (SQLException e) {
					throw new DAOException(e);
				}
			}
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException e) {
					throw new DAOException(e);
				}
			}
		}
		return theHashMap;
	}

}
