/*
 * Base class for notification-read DAOs: the shared deletes live here, and reading old rows is
 * left abstract for each database to implement. getInstance returns the subclass singleton that
 * matches Configuration.DB_IMPLEMENTATION. Inherited log writes go through an override that checks
 * a flag read from Configuration when the class loads. Each delete gets a prepared statement,
 * binds its ids, executes, wraps any SQLException in a DAOException, and closes the statement in
 * finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractUsrNotReadDAO;
import com.talvalor.vo.UsrNotReadVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Custom methods for UsrNotReadDAO
 * 
 */
public abstract class UsrNotReadDAO extends AbstractUsrNotReadDAO
{
	
	/**
	 * This field must stay above logActivity, because static fields initialize in textual order
	 * and logActivity passes this value as its second argument.
	 */
	public static boolean defaultLog=true;
	
	/**
	 * Computed once at class load; because the field is public and not final, reassigning it at
	 * runtime changes logging for every subclass instance, since insertLog checks it on each call.
	 */
	public static boolean logActivity=Configuration.
			logDAOActivity("UsrNotReadDAO",defaultLog);
	/**
	 * The day count the subclasses bind when getOldUsrNotificationRead is called with null days.
	 */
	public static final int daysAll=30;
	/**
	 * Declared above the SQL strings that read from it, because static initializers run top to
	 * bottom.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.UsrNotReadDAO");
	
	private static String deleteInstanceNotificationSql=i18n.getString("SQL_DEL_PRO_INST_NOTIFICATIONS");
	private static String deleteInstanceNotificationLogSql=i18n.getString("SQL_DEL_PRO_INST_NOTIFICATIONS_LOG");
	private static String deleteUserNotificationsSql=i18n.getString("SQL_DEL_USR_NOTIFICATIONS");
	private static String deleteForNotificationSql=i18n.getString("SQL_DELETE_FOR_NOTIFICATION");
	
	public UsrNotReadDAO()
	{
	}

	@Override
	protected void insertLog(DBConnection cnt, UsrNotReadVo vo, String logType,
			String remoteHost) throws DAOException {
		// When logActivity is false, the log row is dropped without an error reaching the caller.
		if(logActivity)
		{
			super.insertLog(cnt, vo, logType, remoteHost);
		}
	}
	
	/**
	 * Get the UsrNotReadDAO implementation for the configured database.
	 * @return UsrNotReadDAO
	 */
	public static UsrNotReadDAO getInstance() 
	{
		// Each check is an exact, case-sensitive match against the configured value; any other
		// value, null included, falls through to return null, so the caller gets null rather than
		// an exception.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
		{
			return UsrNotReadDAO_Ora.getInstance();
		}
		if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
		{
			return UsrNotReadDAO_Pgr.getInstance();
		}
		if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
		{
			return UsrNotReadDAO_Msq.getInstance();
		}
		if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
		{
			return UsrNotReadDAO_MySql.getInstance();
		}
		if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
		{
			return UsrNotReadDAO_DB2.getInstance();
		}
		return null;
    }
	
	/**
	 * Each subclass supplies its own SQL; the shown implementations bind days, or daysAll when
	 * days is null.
	 */
	public abstract Collection<UsrNotReadVo> getOldUsrNotificationRead(DBConnection cnt, Integer days) throws DAOException;
	
	
	/**
	 * Deletes all instance's notifications for user, based on passed parameter
	 * 
	 *@param cnt
	 *@param usrLogin
	 *@throws DAOException
	 */
	public void deleteUserNotifications(DBConnection cnt, String usrLogin) throws DAOException 
	{
		PreparedStatement ps = null;
		
		try
		{
			ps = StatementFactory.getStatement(AbstractUsrNotReadDAO
					.getDBConnection(cnt), deleteUserNotificationsSql, true);
			ps.setString(1, usrLogin);
			ps.execute();			
		} catch (SQLException e)
		{
			// String.valueOf turns a null ps into the text "null" instead of throwing while the
			// message is built.
			throw new DAOException(e, String.valueOf(ps));
		} finally
		{
			try
			{
				if (ps != null)
					ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}			
	}
	
	/**
	 * Deletes all instance notifications, based on passed parameters
	 * 
	 *@param cnt
	 *@param instanceId
	 *@param notificationId
	 *@throws DAOException
	 */
	public void deleteInstanceNotification(DBConnection cnt, Integer instanceId, Integer notificationId) throws DAOException 
	{
		PreparedStatement ps = null;
		
		try
		{
			ps = StatementFactory.getStatement(AbstractUsrNotReadDAO
					.getDBConnection(cnt), deleteInstanceNotificationSql, true);
			// instanceId is bound twice, at positions 1 and 2, and notificationId at position 3,
			// so the SQL uses the instance id in two places; setInt unboxes both ids, so they must
			// be non-null.
			ps.setInt(1, instanceId);
			ps.setInt(2, instanceId);
			ps.setInt(3, notificationId);
			ps.execute();
			
		} catch (SQLException e)
		{
			throw new DAOException(e, String.valueOf(ps));
		} finally
		{
			try
			{
				if (ps != null)
					ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}			
	}
	
	/**
	 * Deletes all instance notifications log, based on passed parameters
	 * 
	 *@param cnt
	 *@param instanceId
	 *@param notificationId
	 *@throws DAOException
	 */
	public void deleteInstanceNotificationLog(DBConnection cnt, Integer instanceId, Integer notificationId) throws DAOException 
	{
		PreparedStatement ps = null;
		
		try
		{
			ps = StatementFactory.getStatement(AbstractUsrNotReadDAO
					.getDBConnection(cnt), deleteInstanceNotificationLogSql, true);
			// Uses the same binding layout as deleteInstanceNotification, applied to the log SQL.
			ps.setInt(1, instanceId);
			ps.setInt(2, instanceId);
			ps.setInt(3, notificationId);
			ps.execute();
			
		} catch (SQLException e)
		{
			throw new DAOException(e, String.valueOf(ps));
		} finally
		{
			try
			{
				if (ps != null)
					ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}			
	}
	
	
	/**
	 * Remove notification that is no longer clickable
	 * @param cnt
	 * @param notificationId
	 * @param instanceId
	 * @throws DAOException
	 */
	public void deleteForNotification(DBConnection cnt, Integer notificationId, Integer instanceId) throws DAOException 
	{
		PreparedStatement ps = null;
		
		try
		{
			ps = StatementFactory.getStatement(AbstractUsrNotReadDAO
					.getDBConnection(cnt), deleteForNotificationSql, true);
			
			// The order is the reverse of the two deletes above: notification id at position 1 and
			// instance id at position 2, following this method's argument order.
			ps.setInt(1, notificationId);
			ps.setInt(2, instanceId);
			ps.execute();
		} catch (SQLException e)
		{
			// Only the cause is wrapped here; the statement text is not attached as it is in the
			// other deletes.
			throw new DAOException(e);
		} finally
		{
			try
			{
				if (ps != null)
					ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}			
	}
			
}
