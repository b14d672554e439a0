/*
 * Persists a user-profile entity, keyed by login and profile id, and reads it back. synchronizeDB
 * picks one private writer from the entity's sync type. Each writer gets a prepared statement from
 * StatementFactory using SQL text from the UsrProfileDAO resource bundle, binds the entity's
 * fields, executes, and closes the statement in finally. Insert, update and both deletes then call
 * insertLog, which writes an audit row only when Parameters.mustLog() is true. Insert and update
 * first stamp regUser, status 0 and the current time onto the entity, so the caller's object
 * matches what was written.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.UsrProfileVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public abstract class AbstractUsrProfileDAO extends ConnectionDAO
{

	/**
	 * Resource bundle holding the SQL text; every statement constant below is read from it once,
	 * when the class is loaded.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.UsrProfileDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages
			.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Read from the SQL_UPDATE key, so it holds the same SQL as SQL_UPDATE; deleteLogical binds
	 * the same six parameters in the same order as updateRecord and differs only in writing status
	 * 1.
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
	public void synchronizeDB(DBConnection connection, UsrProfileVo usrProfile,
			String regUser) throws DAOException
	{
		// The two chains test the same single value, so at most one writer runs; 0 or any value
		// outside 1 to 6 writes nothing and goes straight to the reset.
		if (usrProfile.getEntitySyncType() == 1)
		{
			insertRecord(connection, usrProfile, regUser);
		}
		else if (usrProfile.getEntitySyncType() == 2)
		{
			upsert(connection, usrProfile, regUser);
		}
		else if (usrProfile.getEntitySyncType() == 3)
		{
			updateRecord(connection, usrProfile, regUser);
		}
		else if (usrProfile.getEntitySyncType() == 4)
		{
			updateIfChanged(connection, usrProfile, regUser);
		}

		if (usrProfile.getEntitySyncType() == 5)
		{
			deleteRecord(connection, usrProfile, regUser);
		}
		else if (usrProfile.getEntitySyncType() == 6)
		{
			deleteLogical(connection, usrProfile, regUser);
		}
		// Once reset to 0, a second call with the same object matches no branch and runs no SQL;
		// if a writer throws DAOException this line is skipped and the pending type remains.
		usrProfile.setEntitySyncType(0);
	}

	private void insertRecord(DBConnection connection, UsrProfileVo usrProfile,
			String regUser) throws DAOException
	{
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_CREATE, true);

			// Parameters 1 and 2 are the key (login, profile id); a null prfId is bound as SQL
			// NULL, because calling intValue on it would throw.
			statement.setString(1, usrProfile.getUsrLogin());
			if (usrProfile.getPrfId() != null)
			{
				statement.setInt(2, usrProfile.getPrfId().intValue());
			}
			else
			{
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			if (usrProfile.getUsrPrfFlags() != null)
			{
				statement.setString(3, usrProfile.getUsrPrfFlags());
			}
			else
			{
				statement.setNull(3, java.sql.Types.CHAR);
			}

			// The audit fields are set on the entity and then read back for binding, so after the
			// call the caller's object carries regUser, status 0 and the insert time.
			usrProfile.setRegUser(regUser);
			statement.setString(4, usrProfile.getRegUser());

			usrProfile.setRegStatus(0);
			statement.setInt(5, usrProfile.getRegStatus().intValue());

			usrProfile.setRegDate(new Date());
			statement.setTimestamp(6, new Timestamp(usrProfile.getRegDate()
					.getTime()));

			statement.execute();
			// Logged only after the insert has executed, so a failing insert leaves no audit row;
			// the log uses the same connection.
			insertLog(connection, usrProfile, regUser, "I");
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

	private void upsert(DBConnection connection, UsrProfileVo usrProfile,
			String regUser) throws DAOException
	{
		UsrProfileVo dbUsrProfile = getUsrProfileVo(connection, usrProfile
				.getUsrLogin(), usrProfile.getPrfId());
		if (dbUsrProfile == null)
		{
			insertRecord(connection, usrProfile, regUser);
		}
		else
		{
			// An existing row is rewritten here whatever its status, and updateRecord sets its
			// status to 0, which also revives a row with status 1, the value deleteLogical writes.
			updateRecord(connection, usrProfile, regUser);
		}
	}

	protected void insertLog(DBConnection connection, UsrProfileVo usrProfile,
			String regUser, String operacion) throws DAOException
	{
		// When logging is off the method returns before any statement is prepared, so every writer
		// can call it without checking first.
		boolean debugable = Parameters.mustLog();
		if(!debugable){
		    return;		    
		}
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_CREATE_LOG, true);

			statement.setString(1, usrProfile.getUsrLogin());
			if (usrProfile.getPrfId() != null)
			{
				statement.setInt(2, usrProfile.getPrfId().intValue());
			}
			else
			{
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			if (usrProfile.getUsrPrfFlags() != null)
			{
				statement.setString(3, usrProfile.getUsrPrfFlags());
			}
			else
			{
				statement.setNull(3, java.sql.Types.CHAR);
			}

			// Binds the regUser argument, not the entity's field; the two match after insertRecord
			// or updateRecord, but neither delete sets the entity's regUser.
			statement.setString(4, regUser);

			// A null status is logged as 0. deleteLogical leaves the entity's status unchanged, so
			// its log row records the entity's status, not the 1 written to the table.
			if (usrProfile.getRegStatus() != null)
			{
				statement.setInt(5, usrProfile.getRegStatus().intValue());
			}
			else
			{
				statement.setInt(5, 0);
			}

			// A fresh timestamp taken apart from the entity's regDate, so the log time can differ
			// slightly from the row's.
			statement.setTimestamp(6, new Timestamp(new Date().getTime()));

			statement.setString(7, operacion);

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

	private void updateRecord(DBConnection connection, UsrProfileVo usrProfile,
			String regUser) throws DAOException
	{
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_UPDATE, true);

			// Parameters 1 to 4 are the values written; 5 and 6 are the key, in the same order as
			// the first two parameters of the insert.
			if (usrProfile.getUsrPrfFlags() != null)
			{
				statement.setString(1, usrProfile.getUsrPrfFlags());
			}
			else
			{
				statement.setNull(1, java.sql.Types.CHAR);
			}

			usrProfile.setRegUser(regUser);
			statement.setString(2, usrProfile.getRegUser());

			usrProfile.setRegStatus(0);
			statement.setInt(3, usrProfile.getRegStatus().intValue());

			usrProfile.setRegDate(new Date());
			statement.setTimestamp(4, new Timestamp(usrProfile.getRegDate()
					.getTime()));

			statement.setString(5, usrProfile.getUsrLogin());

			if (usrProfile.getPrfId() != null)
			{
				statement.setInt(6, usrProfile.getPrfId().intValue());
			}
			else
			{
				statement.setNull(6, java.sql.Types.INTEGER);
			}

			statement.execute();
			insertLog(connection, usrProfile, regUser, "U");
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
			UsrProfileVo usrProfile, String regUser) throws DAOException
	{
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_UPDATE_CMP, true);

			statement.setString(1, usrProfile.getUsrLogin());
			if (usrProfile.getPrfId() != null)
			{
				statement.setInt(2, usrProfile.getPrfId().intValue());
			}
			else
			{
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			// The comparison query receives the login, the profile id and the entity's current
			// status; a null status is bound as SQL NULL.
			if (usrProfile.getRegStatus() != null)
			{
				statement.setInt(3, usrProfile.getRegStatus().intValue());
			}
			else
			{
				statement.setNull(3, java.sql.Types.INTEGER);
			}

			ResultSet result = statement.executeQuery();
			// No matching row is taken to mean the stored data differs, so updateRecord runs and
			// logs U; when a row matches, nothing is written or logged.
			if (!result.next())
			{
				updateRecord(connection, usrProfile, regUser);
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

	private void deleteRecord(DBConnection connection, UsrProfileVo usrProfile,
			String regUser) throws DAOException
	{
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_DELETE, true);

			statement.setString(1, usrProfile.getUsrLogin());
			if (usrProfile.getPrfId() != null)
			{
				statement.setInt(2, usrProfile.getPrfId().intValue());
			}
			else
			{
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			statement.execute();
			insertLog(connection, usrProfile, regUser, "D");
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
			UsrProfileVo usrProfile, String regUser) throws DAOException
	{
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_DELETE_LOGICAL, true);

			if (usrProfile.getUsrPrfFlags() != null)
			{
				statement.setString(1, usrProfile.getUsrPrfFlags());
			}
			else
			{
				statement.setNull(1, java.sql.Types.CHAR);
			}
			statement.setString(2, regUser);
			// Status 1 is the value upsert treats as a logically deleted row; unlike updateRecord,
			// none of these values are written back to the entity.
			statement.setInt(3, 1);
			statement.setTimestamp(4, new Timestamp(new Date().getTime()));

			statement.setString(5, usrProfile.getUsrLogin());
			if (usrProfile.getPrfId() != null)
			{
				statement.setInt(6, usrProfile.getPrfId().intValue());
			}
			else
			{
				statement.setNull(6, java.sql.Types.INTEGER);
			}

			statement.execute();
			insertLog(connection, usrProfile, regUser, "D");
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
	 * Returns null when no row matches the login and profile id; if several rows match, only the
	 * first is mapped.
	 */
	public UsrProfileVo getUsrProfileVo(DBConnection connection,
			String usrLogin, Integer prfId) throws DAOException
	{
		UsrProfileVo usrProfileVo = null;
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(
					getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

			statement.setString(1, usrLogin);
			if (prfId != null)
			{
				statement.setInt(2, prfId.intValue());
			}
			else
			{
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			ResultSet result = statement.executeQuery();
			if (result.next())
			{
				usrProfileVo = createUsrProfileVo(connection, result);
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
		return usrProfileVo;
	}

	/**
	 * Maps the row the ResultSet currently points at into a new entity, without advancing the
	 * cursor.
	 */
	protected UsrProfileVo createUsrProfileVo(DBConnection connection,
			ResultSet rs) throws DAOException, SQLException
	{

		UsrProfileVo usrProfileVo = new UsrProfileVo();
		usrProfileVo.setUsrLogin(rs.getString("USR_LOGIN"));
		// prfId
		if (rs.getString("PRF_ID") != null)
		{
			// Reached only when the column is non-null; getInt alone would turn NULL into 0, so
			// the getString check keeps prfId null, and the same holds for regStatus below.
			usrProfileVo.setPrfId(rs.getInt("PRF_ID"));
		}
		if (rs.getString("USR_PRF_FLAGS") != null)
		{
			usrProfileVo.setUsrPrfFlags(rs.getString("USR_PRF_FLAGS"));
		}
		usrProfileVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
		{
			usrProfileVo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		usrProfileVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return usrProfileVo;
	}

	/**
	 * Fills an existing entity instead of creating one; when PRF_ID, USR_PRF_FLAGS or REG_STATUS
	 * is NULL the matching field keeps its old value, while login, regUser and regDate are always
	 * overwritten.
	 */
	protected void createUsrProfileVo(ResultSet rs, UsrProfileVo usrProfileVo)
			throws DAOException, SQLException
	{
		usrProfileVo.setUsrLogin(rs.getString("USR_LOGIN"));
		// prfId
		if (rs.getString("PRF_ID") != null)
		{
			usrProfileVo.setPrfId(rs.getInt("PRF_ID"));
		}
		if (rs.getString("USR_PRF_FLAGS") != null)
		{
			usrProfileVo.setUsrPrfFlags(rs.getString("USR_PRF_FLAGS"));
		}
		usrProfileVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
		{
			usrProfileVo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		usrProfileVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
