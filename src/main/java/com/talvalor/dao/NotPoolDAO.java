/*
 * Reads and deletes the rows that link notifications to pools or users, building on the generated
 * AbstractNotPoolDAO. getInstance returns one singleton subclass per database name, and the
 * subclasses shown add no behaviour of their own, so every call runs the shared code below. Each
 * method gets a prepared statement from StatementFactory for SQL text loaded when the class
 * initialises. It binds its integer arguments by position, runs the statement, and turns each
 * result row into a NotPoolVo with createNotPoolVo. Activity logging through insertLog is
 * controlled by a flag that is set once when the class loads.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractNotPoolDAO;
import com.talvalor.vo.NotPoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class NotPoolDAO extends AbstractNotPoolDAO {

	/**
	 * Used only as the fallback passed to Configuration.logDAOActivity when logActivity is
	 * initialised, so changing it later does not change logActivity.
	 */
	public static boolean defaultLog = true;

	/**
	 * Static fields initialise in textual order, so defaultLog is already true when this runs;
	 * insertLog checks the result on every call.
	 */
	public static boolean logActivity = Configuration
			.logDAOActivity("NotPoolDAO", defaultLog);

	private static I18N i18n = new I18N("com.talvalor.dao.NotPoolDAO");

	/**
	 * Each SQL text is fetched by key from this class's I18N object once, at class initialisation;
	 * the methods bind placeholders by position, so the placeholder order in the text must match
	 * the setInt order.
	 */
	private static String deleteInstanceNotificationSql = i18n.getString("SQL_DEL_PRO_INST_NOTIFICATIONS");
	private static String getPoolNotificationsSql = i18n.getString("SQL_GET_POOL_NOTIFICATIONS");
	private static String getNotificationsPoolsSql = i18n.getString("SQL_GET_NOTIFICATION_POOLS");
	private static String deleteForNotificationSql = i18n.getString("SQL_DELETE_NOTIFICATIONS");

	protected void insertLog(DBConnection db, NotPoolVo v, String service,
			String operation) throws DAOException {
		// When logging is off, the inherited insertLog is skipped entirely and nothing is recorded
		// for the operation.
		if (logActivity) {
			super.insertLog(db, v, service, operation);
		}
	}

	public static NotPoolDAO getInstance() {
		// Matching is exact and case-sensitive, with the literal on the left, so a null
		// DB_IMPLEMENTATION falls through every check and the method returns null at the end.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return NotPoolDAO_Ora.getInstance();
		}
		if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return NotPoolDAO_Pgr.getInstance();
		}
		if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return NotPoolDAO_Msq.getInstance();
		}
		if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return NotPoolDAO_MySql.getInstance();
		}
		if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return NotPoolDAO_DB2.getInstance();
		}
		return null;
	}

	/**
	 * Elimina las notificaciones atadas al proceso, instancia
	 */

	public void deleteInstanceNotification(DBConnection db, Integer id,
			Integer idPro) throws DAOException {

		PreparedStatement prepResult = null;
		try {

			prepResult = StatementFactory.getStatement(getDBConnection(db),
					deleteInstanceNotificationSql, true);
			// setInt unboxes each Integer, so a null id or idPro throws NullPointerException
			// before the statement runs.
			prepResult.setInt(1, id);
			prepResult.setInt(2, idPro);

			prepResult.execute();

		} catch (SQLException sqle) {
			throw new DAOException(sqle, prepResult.toString());
		} finally {
			try {
				prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	/**
	 * Obtiene las notificaciones asociadas al id del pool.
	 */
	public Collection<NotPoolVo> getPoolNotifications(DBConnection db, Integer id)
			throws DAOException {

		PreparedStatement prepResult = null;
		ResultSet result = null;
		Collection<NotPoolVo> col = new ArrayList<NotPoolVo>();

		try {
			prepResult = StatementFactory.getStatement(getDBConnection(db),
					getPoolNotificationsSql, true);
			prepResult.setInt(1, id);
			result = prepResult.executeQuery();
			// If no rows match, an empty collection is returned, never null; the inherited
			// createNotPoolVo builds one NotPoolVo from each row and also receives db.
			while (result.next()) {
				col.add(createNotPoolVo(db, result));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			// The statement is closed whether the query succeeded or failed; a close failure is
			// wrapped in DAOException, and because it is thrown from finally it replaces any
			// exception already propagating.
			try {
				prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

		return col;
	}

	/**
	 * Obtiene los pools o usuarios asociados a la notificacion.
	 */
	public Collection<NotPoolVo> getNotificationsPools(DBConnection db, Integer idNotification, Integer poolOrUser)
			throws DAOException {

		PreparedStatement prepResult = null;
		ResultSet result = null;
		Collection<NotPoolVo> col = new ArrayList<NotPoolVo>();

		try {
			prepResult = StatementFactory.getStatement(getDBConnection(db),
					getNotificationsPoolsSql, true);
			prepResult.setInt(1, idNotification);
			prepResult.setInt(2, poolOrUser);
			result = prepResult.executeQuery();
			while (result.next()) {
				col.add(createNotPoolVo(db, result));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}

		return col;
	}

	/**
	 * Elimina todas relacion de pool y usuario asociado con una notificacion.
	 */
	public void deleteForNotification(DBConnection db, Integer id, Integer userIdOrPool)
			throws DAOException {

		PreparedStatement prepResult = null;
		try {

			prepResult = StatementFactory.getStatement(getDBConnection(db),
					deleteForNotificationSql, true);
			prepResult.setInt(1, id);
			prepResult.setInt(2, userIdOrPool);

			prepResult.execute();

		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				prepResult.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}
}
