/*
 * Persists a push-notification registration, keyed by user login alone, and reads it back.
 * synchronizeDB picks one private writer from the entity's sync type. Each writer prepares SQL
 * from the UsrPushNotificationDAO resource bundle through StatementFactory, binds the entity's
 * envId, notPhoneId, notFlags and notSo fields, executes, and closes the statement in finally.
 * Unlike the profile DAO it sets no audit fields and writes no log rows.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.UsrPushNotificationVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractUsrPushNotificationDAO extends ConnectionDAO
{

	/**
	 * SQL text is read from this bundle once, when the class is loaded.
	 */
	private static I18N messages = new I18N(
			"com.talvalor.dao.gen.UsrPushNotificationDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages
			.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Same key as SQL_UPDATE, so deleteLogical runs the update statement with the same five
	 * parameters updateRecord binds.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages
			.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages
			.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages
			.getString("SQL_CREATE_LOG");

    /**
     * Applies the entity's pending change according to its sync type:
     * 1 insert, 2 insert or update, 3 update, 4 update if changed,
     * 5 delete, 6 logical delete. The sync type is reset afterwards.
     */
	public void synchronizeDB(DBConnection connection,
			UsrPushNotificationVo usrPushNotification, String regUser)
			throws DAOException
	{
		// At most one of types 1 to 6 can match; any other value only leads to the reset to 0.
		if (usrPushNotification.getEntitySyncType() == 1)
		{
			insertRecord(connection, usrPushNotification, regUser);
		}
		else if (usrPushNotification.getEntitySyncType() == 2)
		{
			upsert(connection, usrPushNotification, regUser);
		}
		else if (usrPushNotification.getEntitySyncType() == 3)
		{
			updateRecord(connection, usrPushNotification, regUser);
		}
		else if (usrPushNotification.getEntitySyncType() == 4)
		{
			updateIfChanged(connection, usrPushNotification, regUser);
		}

		if (usrPushNotification.getEntitySyncType() == 5)
		{
			deleteRecord(connection, usrPushNotification, regUser);
		}
		else if (usrPushNotification.getEntitySyncType() == 6)
		{
			deleteLogical(connection, usrPushNotification, regUser);
		}
		// Skipped if a writer throws DAOException, so the entity keeps its pending type.
		usrPushNotification.setEntitySyncType(0);
	}

	private void insertRecord(DBConnection connection,
			UsrPushNotificationVo usrPushNotification, String regUser)
			throws DAOException
	{
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_CREATE, true);

			// Parameter 1 is the login key; a null envId is bound as SQL NULL because calling
			// intValue on it would throw, while the string fields are passed as they are.
			statement.setString(1, usrPushNotification.getUsrLogin());
			if (usrPushNotification.getEnvId() != null)
			{
				statement.setInt(2, usrPushNotification.getEnvId().intValue());
			}
			else
			{
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			statement.setString(3, usrPushNotification.getNotPhoneId());

			statement.setString(4, usrPushNotification.getNotFlags());

			statement.setString(5, usrPushNotification.getNotSo());

			statement.execute();
		}
		catch (SQLException e)
		{
			throw new DAOException(e, statement.toString());
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	private void upsert(DBConnection connection,
			UsrPushNotificationVo usrPushNotification, String regUser)
			throws DAOException
	{
		// The stored row is looked up by login only, so a new registration for a login that
		// already has a row updates that row instead of inserting another.
		UsrPushNotificationVo dbUsrPushNotification = getUsrPushNotificationVo(
				connection, usrPushNotification.getUsrLogin());
		if (dbUsrPushNotification == null)
		{
			insertRecord(connection, usrPushNotification, regUser);
		}
		else if (!dbUsrPushNotification.isSame(usrPushNotification))
		{
			// An update runs only when isSame reports a difference, so an unchanged entity costs
			// one select and no write.
			updateRecord(connection, usrPushNotification, regUser);
		}
	}

	private void updateRecord(DBConnection connection,
			UsrPushNotificationVo usrPushNotification, String regUser)
			throws DAOException
	{
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_UPDATE, true);

			// Parameters 1 to 4 are the values written and 5 is the login key; the insert puts the
			// login first instead.
			if (usrPushNotification.getEnvId() != null)
			{
				statement.setInt(1, usrPushNotification.getEnvId().intValue());
			}
			else
			{
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			statement.setString(2, usrPushNotification.getNotPhoneId());

			statement.setString(3, usrPushNotification.getNotFlags());

			statement.setString(4, usrPushNotification.getNotSo());

			statement.setString(5, usrPushNotification.getUsrLogin());

			statement.execute();
		}
		catch (SQLException e)
		{
			throw new DAOException(e, statement.toString());
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	private void updateIfChanged(DBConnection connection,
			UsrPushNotificationVo usrPushNotification, String regUser)
			throws DAOException
	{
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_UPDATE_CMP, true);

			// All five columns are bound, login first, so the comparison query receives every
			// value the entity holds.
			statement.setString(1, usrPushNotification.getUsrLogin());
			if (usrPushNotification.getEnvId() != null)
			{
				statement.setInt(2, usrPushNotification.getEnvId().intValue());
			}
			else
			{
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			statement.setString(3, usrPushNotification.getNotPhoneId());

			statement.setString(4, usrPushNotification.getNotFlags());

			statement.setString(5, usrPushNotification.getNotSo());

			ResultSet result = statement.executeQuery();
			// No matching row is taken to mean the stored values differ, so updateRecord rewrites
			// them; when a row matches, nothing is written.
			if (!result.next())
			{
				updateRecord(connection, usrPushNotification, regUser);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e, statement.toString());
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	private void deleteRecord(DBConnection connection,
			UsrPushNotificationVo usrPushNotification, String regUser)
			throws DAOException
	{
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_DELETE, true);

			// Only the login is bound, as the sole key.
			statement.setString(1, usrPushNotification.getUsrLogin());

			statement.execute();
		}
		catch (SQLException e)
		{
			throw new DAOException(e, statement.toString());
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	private void deleteLogical(DBConnection connection,
			UsrPushNotificationVo usrPushNotification, String regUser)
			throws DAOException
	{
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_DELETE_LOGICAL, true);

			// Same values in the same order as updateRecord, so this has the effect of an update
			// with the entity's current values.
			if (usrPushNotification.getEnvId() != null)
			{
				statement.setInt(1, usrPushNotification.getEnvId().intValue());
			}
			else
			{
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			statement.setString(2, usrPushNotification.getNotPhoneId());

			statement.setString(3, usrPushNotification.getNotFlags());

			statement.setString(4, usrPushNotification.getNotSo());

			statement.setString(5, usrPushNotification.getUsrLogin());

			statement.execute();
		}
		catch (SQLException e)
		{
			throw new DAOException(e, statement.toString());
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks up by login; returns null when no row matches and maps only the first row if several
	 * do.
	 */
	public UsrPushNotificationVo getUsrPushNotificationVo(
			DBConnection connection, String usrLogin) throws DAOException
	{
		UsrPushNotificationVo usrPushNotificationVo = null;
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

			statement.setString(1, usrLogin);

			ResultSet result = statement.executeQuery();
			if (result.next())
			{
				usrPushNotificationVo = createUsrPushNotificationVo(connection,
						result);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e, statement.toString());
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return usrPushNotificationVo;
	}

	protected UsrPushNotificationVo createUsrPushNotificationVo(
			DBConnection connection, ResultSet rs) throws DAOException,
			SQLException
	{

		UsrPushNotificationVo usrPushNotificationVo = new UsrPushNotificationVo();
		usrPushNotificationVo.setUsrLogin(rs.getString("USR_LOGIN"));
		// envId
		if (rs.getString("ENV_ID") != null)
		{
			// ENV_ID is checked with getString first because getInt returns 0 for NULL; a NULL
			// column leaves envId null instead of 0.
			usrPushNotificationVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		usrPushNotificationVo.setNotPhoneId(rs.getString("NOT_PHONE_ID"));
		usrPushNotificationVo.setNotFlags(rs.getString("NOT_FLAGS"));
		usrPushNotificationVo.setNotSo(rs.getString("NOT_SO"));
		return usrPushNotificationVo;
	}

	/**
	 * Fills a supplied entity: a NULL ENV_ID leaves its existing envId untouched, while login and
	 * the three string fields are always overwritten, even with null.
	 */
	protected void createUsrPushNotificationVo(ResultSet rs,
			UsrPushNotificationVo usrPushNotificationVo) throws DAOException,
			SQLException
	{
		usrPushNotificationVo.setUsrLogin(rs.getString("USR_LOGIN"));
		// envId
		if (rs.getString("ENV_ID") != null)
		{
			usrPushNotificationVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		usrPushNotificationVo.setNotPhoneId(rs.getString("NOT_PHONE_ID"));
		usrPushNotificationVo.setNotFlags(rs.getString("NOT_FLAGS"));
		usrPushNotificationVo.setNotSo(rs.getString("NOT_SO"));
	}
}
