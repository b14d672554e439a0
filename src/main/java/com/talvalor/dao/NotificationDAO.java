/*
 * Runs the per-database-neutral queries and deletes for notifications and their log and reference
 * rows, building on the generated AbstractNotificationDAO. getInstance returns a singleton
 * subclass chosen by the configured database name, and that subclass must also implement the four
 * abstract paging and time-based methods. Each concrete method loads its SQL from this class's
 * I18N object, binds its arguments by position, and runs the statement. It maps each row through
 * createNotificationVo and closes the statement in finally. getNotifications is the only method
 * that caps how many rows it collects, and the only one that binds a string and a timestamp.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractNotificationDAO;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.filter.NotificationFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public abstract class NotificationDAO extends AbstractNotificationDAO {

	public static boolean defaultLog = true;

	/**
	 * This is computed once at class load from Configuration.logDAOActivity, using defaultLog as
	 * the fallback, and insertLog consults it on every call.
	 */
	public static boolean logActivity = Configuration
			.logDAOActivity("NotificationDAO", defaultLog);

	private static I18N i18n = new I18N("com.talvalor.dao.NotificationDAO");

	/**
	 * These keys are read from this class's own I18N name, so SQL_DEL_PRO_INST_NOTIFICATIONS here
	 * is looked up independently of the key with the same name used by NotPoolDAO.
	 */
	private static String getNotificationsSql = 
			i18n.getString("SQL_GET_USER_ENV_NOTIFICATIONS");
	private static String getNotificationsByEnvironmentSql = 
			i18n.getString("SQL_GET_ENV_NOTIFICATIONS");
	private static String getUnusedNotificationsSql = 
			i18n.getString("SQL_GET_UNUSED_NOTIFICATIONS");
	private static String deleteInstanceNotificationSql
			= i18n.getString("SQL_DEL_PRO_INST_NOTIFICATIONS");
	private static String deleteInstanceNotificationLogSql = 
			i18n.getString("SQL_DEL_PRO_INST_NOTIFICATIONS_LOG");
	private static String getNotificationsForSchedulerSql 
			= i18n.getString("SQL_GET_SCH_NOTIFICATIONS");
	private static String getNotificationsForProEleInstanceSql 
			= i18n.getString("SQL_GET_PRO_ELE_INST_NOTIFICATIONS");
	private static String deleteNotificationsReferencesSql 
			= i18n.getString("SQL_DELETE_NOTIFICATION_REFERENCE");
			
	protected void insertLog(DBConnection db, NotificationVo v, String service,
			String operation) throws DAOException {
		// When the flag is false, the inherited logging is bypassed and no record is written.
		if (logActivity) {
			super.insertLog(db, v, service, operation);
		}
	}

	public static NotificationDAO getInstance() {
		// The match is exact and case-sensitive; an unrecognised or null database name falls
		// through every branch and the method returns null.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return NotificationDAO_Ora.getInstance();
		}
		if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return NotificationDAO_Pgr.getInstance();
		}
		if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return NotificationDAO_Msq.getInstance();
		}
		if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return NotificationDAO_MySql.getInstance();
		}
		if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return NotificationDAO_DB2.getInstance();
		}
		return null;
	}

	/**
	 * Paging and filtering are left to each database subclass; start and limit are passed through
	 * unchanged together with the filter.
	 */
	public abstract Integer getPagedListCount(DBConnection db, Integer start,
			Integer limit, NotificationFilterVo filter) throws DAOException;

	public abstract Collection<NotificationVo> getPagedList(DBConnection db,
			Integer start, Integer limit, NotificationFilterVo filter)
			throws DAOException;

	/**
	 * This method and retrieveNotifications take the same time string and operation date; what
	 * they select or remove is defined only in the subclasses.
	 */
	public abstract void deleteNotifications(DBConnection db, String time,
			Date operationDate) throws DAOException;

	public abstract HashMap<Integer, Collection<Integer>> retrieveNotifications(
			DBConnection db, String time, Date operationDate)
			throws DAOException;
			
	/**
	 * Elimina las notificaciones atadas al proceso, instancia
	 */

	public void deleteInstanceNotification(DBConnection db, Integer id, Integer idPro) throws DAOException {

		PreparedStatement prepResult = null;
		try {

			prepResult = StatementFactory.getStatement(getDBConnection(db), 
					deleteInstanceNotificationSql, true);

			// setInt unboxes each argument, so a null id or idPro throws NullPointerException
			// instead of a DAOException.
			prepResult.setInt(1, id);
			prepResult.setInt(2, idPro);

			prepResult.execute();

		} catch (SQLException sqle) {
			// String.valueOf yields the text "null" when getStatement failed before assignment, so
			// building the exception cannot itself throw.
			throw new DAOException(sqle, String.valueOf(prepResult));
		} finally {
			try {
				// The null check covers the case where getStatement threw before prepResult was
				// assigned; a close failure becomes a DAOException that replaces any exception
				// already propagating.
				if (prepResult != null) prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Elimina las notificaciones de log atadas al proceso, instancia
	 */

	public void deleteInstanceNotificationLog(DBConnection db, Integer id, Integer idPro) throws DAOException {

		PreparedStatement prepResult = null;
		try {

			prepResult = StatementFactory.getStatement(getDBConnection(db), 
					deleteInstanceNotificationLogSql, true);

			prepResult.setInt(1, id);
			prepResult.setInt(2, idPro);

			prepResult.execute();

		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(prepResult));
		} finally {
			try {
				if (prepResult != null) prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}
	
	/**
	 * Obtiene las notificaciones no usadas.
	 */
	public Collection<NotificationVo> getUnusedNotifications(
			DBConnection db, Integer id) throws DAOException {

		PreparedStatement prepResult = null;
		ResultSet result = null;
		Collection<NotificationVo> col = new ArrayList<NotificationVo>();

		try {
			prepResult = StatementFactory.getStatement(getDBConnection(db),
					getUnusedNotificationsSql, true);
			prepResult.setInt(1, id);
			result = prepResult.executeQuery();
			// If no rows match, an empty ArrayList is returned rather than null.
			while (result.next()) {
				col.add(createNotificationVo(db, result));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(prepResult));
		} finally {
			try {
				if (prepResult != null) prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

		return col;
	}

	/**
	 * Obtiene las notificaciones asociadas al programador.
	 */
	public Collection<NotificationVo> getNotificationsForScheduler(
			DBConnection db, Integer id, Integer schedulerId) throws DAOException {

		PreparedStatement prepResult = null;
		ResultSet result = null;
		Collection<NotificationVo> col = new ArrayList<NotificationVo>();

		try {
			prepResult = StatementFactory.getStatement(getDBConnection(db),
					getNotificationsForSchedulerSql, true);
			// The id and schedulerId are bound to the first and second placeholders, in that
			// order.
			prepResult.setInt(1, id);
			prepResult.setInt(2, schedulerId);
			result = prepResult.executeQuery();
			while (result.next()) {
				col.add(createNotificationVo(db, result));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(prepResult));
		} finally {
			try {
				if (prepResult != null) prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

		return col;
	}

	/**
	 * Obtiene las notificaciones de un usuario, ambiente.
	 */
	public Collection<NotificationVo> getNotifications(DBConnection db, Integer id,
			String environment, Date serverTime) throws DAOException {

		PreparedStatement prepResult = null;
		ResultSet result = null;
		Collection<NotificationVo> col = new ArrayList<NotificationVo>();

		try {
			prepResult = StatementFactory.getStatement(getDBConnection(db),
					getNotificationsSql, true);
			prepResult.setInt(1, id);
			prepResult.setString(2, environment);
			// serverTime must not be null; its millisecond value becomes a JDBC Timestamp bound to
			// the third placeholder after the integer id and the environment string.
			prepResult.setTimestamp(3, new Timestamp(serverTime.getTime()));
			result = prepResult.executeQuery();
			// result.next() runs before the counter check, and i++ compares the value it had
			// before the increment. With a limit of 2, the checks see -1, 0 and 1 and add three
			// rows; the fourth check sees 2, fails, and leaves the cursor one row past the last
			// row added. When rows run out first, next() returns false and the counter is not
			// touched.
			for (int i = -1; result.next() && i++ < Parameters.MAX_RESULT_NOTIFICATION;) {
				col.add(createNotificationVo(db, result));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(prepResult));
		} finally {
			try {
				if (prepResult != null) prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

		return col;
	}

	/**
	 * Obtiene las notificaciones de un ambiente.
	 */
	public Collection<NotificationVo> getNotificationsByEnvironment(DBConnection db, Integer id) 
			throws DAOException {

		PreparedStatement prepResult = null;
		ResultSet result = null;
		Collection<NotificationVo> col = new ArrayList<NotificationVo>();

		try {
			prepResult = StatementFactory.getStatement(getDBConnection(db),
					getNotificationsByEnvironmentSql, true);
			prepResult.setInt(1, id);
			result = prepResult.executeQuery();
			while (result.next()) {
				col.add(createNotificationVo(db, result));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(prepResult));
		} finally {
			try {
				if (prepResult != null) prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

		return col;
	}

	/**
	 * Obtiene las notificaciones para un elemento enviado por un proceso.
	 */
	public Collection<NotificationVo> getNotificationsForProEleInstance(
			DBConnection db, Integer id, Integer activityId, Integer elementId) 
					throws DAOException {

		PreparedStatement prepResult = null;
		ResultSet result = null;
		Collection<NotificationVo> col = new ArrayList<NotificationVo>();

		try {
			prepResult = StatementFactory.getStatement(getDBConnection(db),
					getNotificationsForProEleInstanceSql, true);
			// The placeholders take id, activityId and elementId, in that order, all as unboxed
			// ints.
			prepResult.setInt(1, id);
			prepResult.setInt(2, activityId);
			prepResult.setInt(3, elementId);
			result = prepResult.executeQuery();
			while (result.next()) {
				col.add(createNotificationVo(db, result));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(prepResult));
		} finally {
			try {
				if (prepResult != null) prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

		return col;
	}

	/**
	 * Elimina todas las referencias a notificaciones que corresponden 
	 * a las entradas dadas por parametros
	 * @param db
	 * @param sched_id
	 * @throws DAOException
	 */
	public void deleteNotificationsReferences(DBConnection db, Integer activityId, Integer sched_id)
			throws DAOException {

		PreparedStatement prepResult = null;
		try {

			prepResult = StatementFactory.getStatement(getDBConnection(db),
					deleteNotificationsReferencesSql, true);
			prepResult.setInt(1, activityId);
			prepResult.setInt(2, sched_id);

			prepResult.execute();

		} catch (SQLException sqle) {
			// Unlike the other methods in this class, this wrapped exception carries no statement
			// text.
			throw new DAOException(sqle);
		} finally {
			// The close happens only when getStatement returned a statement; a close failure is
			// rethrown as a DAOException.
			if(prepResult!=null){
			try {
				prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
			}
		}
	}
	
}
