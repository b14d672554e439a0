/*
 * Keeps one environment parameter row, keyed by an env id and a parameter name, in step with an
 * EnvParameterVo, and reads such rows back into value objects. synchronizeDB is the single public
 * entry for writes: it reads the sync type on the object, runs the matching private insert,
 * update, compare-then-update or delete, and then resets the type to 0. Each write binds its own
 * statement from SQL loaded from a resource bundle, stamps the audit fields (user, status, date)
 * on the object, and then calls insertLog. insertLog adds a history row only when
 * Parameters.mustLog() is true. Reads go through getEnvParameterVo, which maps the first matching
 * row with createEnvParameterVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvParameterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Abstract base that subclasses extend; it shares the bundle-backed SQL constants and the
 * protected logging and mapping helpers with them.
 */
public abstract class AbstractEnvParameterDAO extends ConnectionDAO
{
	/*Resource bundle holding the SQL statements*/
	private static I18N resourceBundle = new I18N("com.talvalor.dao.gen.EnvParameterDAO");

	/*SQL codes from the resource bundle*/
	protected static final String SQL_CREATE=resourceBundle.getString("SQL_CREATE");
	/**
	 * Each constant is read once, when the class is loaded, from the bundle named above; the
	 * bundle key is what decides the SQL text.
	 */
	protected static final String SQL_FINDBYPRIMARYKEY=resourceBundle.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE=resourceBundle.getString("SQL_UPDATE");
	/**
	 * The constant name and the bundle key differ here: delete runs the statement stored under
	 * SQL_REMOVE.
	 */
	protected static final String SQL_DELETE=resourceBundle.getString("SQL_REMOVE");
	/**
	 * Reads the same key as SQL_UPDATE, so a logical delete runs the update statement text;
	 * deleteLogical binds parameters in the same order as updateRecord but with status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL=resourceBundle.getString("SQL_UPDATE");
	/**
	 * A query, not an update: updateIfChanged executes it and only checks whether any row comes
	 * back.
	 */
	protected static final String SQL_UPDATE_CMP=resourceBundle.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG=resourceBundle.getString("SQL_CREATE_LOG");

	// sync types: 1 insert, 2 save or update, 3 update, 4 update if modified, 5 delete, 6 logical delete
	public void synchronizeDB(DBConnection connection, EnvParameterVo envParameterVo, String userName) throws DAOException
	{
		// Types 1 to 4 form one else-if chain and types 5 and 6 a second one; they never overlap,
		// so at most one operation runs.
		if (envParameterVo.getEntitySyncType() == 1)
			insertRecord(connection, envParameterVo, userName);
		else
			if (envParameterVo.getEntitySyncType() == 2)
				saveOrUpdate(connection, envParameterVo, userName);
			else 
				if (envParameterVo.getEntitySyncType() == 3)
					updateRecord(connection, envParameterVo, userName);
				else 
					if (envParameterVo.getEntitySyncType() == 4)
						updateIfChanged(connection, envParameterVo, userName);
		if (envParameterVo.getEntitySyncType() == 5)
			deleteRecord(connection, envParameterVo, userName);
		else 
			if (envParameterVo.getEntitySyncType() == 6)
				deleteLogical(connection, envParameterVo, userName);
		// Reset happens for every value, including ones no branch handles, so a second call with
		// the same object writes nothing.
		envParameterVo.setEntitySyncType(0);
	}

	//METODOS PRIVADOS
	private void insertRecord(DBConnection connection, EnvParameterVo envParameterVo, String userName) throws DAOException
	{

		// Parameters 1 and 2 are the key (env id, name). A null env id is bound as SQL NULL rather
		// than skipped.
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);

			if (envParameterVo.getEnvId() != null)
				statement.setInt(1, envParameterVo.getEnvId().intValue());
			else
				statement.setNull(1, java.sql.Types.INTEGER);

			statement.setString(2, envParameterVo.getEnvParName());
			statement.setString(3, envParameterVo.getEnvParValue());
			// The audit fields are written onto the caller's object before binding, so after the
			// call it holds the user, status 0 and the insert time that were stored.
			envParameterVo.setRegUser(userName);
			statement.setString(4, envParameterVo.getRegUser());
			envParameterVo.setRegStatus(new Integer(0));
			statement.setInt(5, envParameterVo.getRegStatus().intValue());
			envParameterVo.setRegDate(new java.util.Date());
			statement.setTimestamp(6, new java.sql.Timestamp(envParameterVo.getRegDate().getTime()));

			statement.execute();      
      
			// Logging runs on the same connection after the insert succeeds; if it throws, the
			// insert is not undone here.
			insertLog(connection, envParameterVo, userName, "I");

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

	private void saveOrUpdate(DBConnection connection, EnvParameterVo envParameterVo, String userName) throws DAOException
	{

		// Looks the row up by its key. Example: if no row exists for (7, "X"), it inserts. If a
		// row exists with status 1, it updates even when isSame is true, and the update sets the
		// status back to 0.
		EnvParameterVo envParameterVoTemp = getEnvParameterVo(connection, envParameterVo.getEnvId(), envParameterVo.getEnvParName()
		  );

		// status 1 marks a logically deleted record
		if (envParameterVoTemp == null)
			insertRecord(connection, envParameterVo, userName); 
		else if (!envParameterVoTemp.isSame(envParameterVo) || (envParameterVoTemp.getRegStatus() != null && envParameterVoTemp.getRegStatus().intValue() == 1))
			updateRecord(connection, envParameterVo, userName);
	}

	/**
	 * Protected so subclasses can log their own operations. The operation codes used here are "I"
	 * for insert, "U" for update and "D" for both kinds of delete.
	 */
	protected void insertLog(DBConnection connection, EnvParameterVo envParameterVo, String userName, String operation) throws DAOException
	{

		// When logging is off, nothing is prepared or bound.
		if (!Parameters.mustLog())
			return;
		PreparedStatement statement = null;
		try
		{
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);

			if (envParameterVo.getEnvId() != null)
				statement.setInt(1, envParameterVo.getEnvId().intValue());
			else
				statement.setNull(1, java.sql.Types.INTEGER);

			statement.setString(2, envParameterVo.getEnvParName());
			statement.setString(3, envParameterVo.getEnvParValue());
			// Binds the userName argument, not the object's regUser, so the log shows who made
			// this call even if the object was not stamped.
			statement.setString(4, userName);

			// A null status is logged as 0, not as SQL NULL.
			if (envParameterVo.getRegStatus() != null)
				statement.setInt(5, envParameterVo.getRegStatus().intValue());
			else
				statement.setInt(5, 0);
			// Timestamp is taken now, so it can differ slightly from the regDate stamped on the
			// object.
			statement.setTimestamp(6, new java.sql.Timestamp(new java.util.Date().getTime()));
			statement.setString(7, operation);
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

	private void updateRecord(DBConnection connection, EnvParameterVo envParameterVo, String userName) throws DAOException
	{

		PreparedStatement statement = null;
		try
		{
			// Bind order puts the new value and the audit fields (1 to 4) before the key (5 and
			// 6); the SQL text must list its placeholders in that order.
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);

			statement.setString(1, envParameterVo.getEnvParValue());
			envParameterVo.setRegUser(userName);
			statement.setString(2, envParameterVo.getRegUser());
			// Forcing status 0 also revives a logically deleted row, which saveOrUpdate relies on.
			envParameterVo.setRegStatus(new Integer(0));
			statement.setInt(3, envParameterVo.getRegStatus().intValue());
			envParameterVo.setRegDate(new java.util.Date());
			statement.setTimestamp(4, new java.sql.Timestamp(envParameterVo.getRegDate().getTime()));

			if (envParameterVo.getEnvId() != null)
				statement.setInt(5, envParameterVo.getEnvId().intValue());
			else
				statement.setNull(5, java.sql.Types.INTEGER);

			statement.setString(6, envParameterVo.getEnvParName());

			statement.execute();

			insertLog(connection, envParameterVo, userName, "U");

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

	private void updateIfChanged(DBConnection connection, EnvParameterVo envParameterVo, String userName) throws DAOException
	{

		PreparedStatement statement = null;
		ResultSet resultSet = null;

		try
		{
			// Binds key, value and status; a row comes back only when the stored row matches all
			// four.
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);

			if (envParameterVo.getEnvId() != null)
				statement.setInt(1, envParameterVo.getEnvId().intValue());
			else
				statement.setNull(1, java.sql.Types.INTEGER);

			statement.setString(2, envParameterVo.getEnvParName());

			statement.setString(3, envParameterVo.getEnvParValue());
			if (envParameterVo.getRegStatus() != null)
				statement.setInt(4, envParameterVo.getRegStatus().intValue());
			else
				statement.setNull(4, java.sql.Types.INTEGER);

			// no matching row means the stored values differ
			resultSet = statement.executeQuery();
			if (!resultSet.next())
			{
				// Example: stored value "A" and object value "B" gives no matching row, so
				// updateRecord runs and logs "U"; equal values leave the row and the log
				// untouched.
				updateRecord(connection, envParameterVo, userName);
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

	private void deleteRecord(DBConnection connection, EnvParameterVo envParameterVo, String userName) throws DAOException
	{

		PreparedStatement statement = null;
		try
		{
			// Physical delete by key only; the other fields of the object are not bound.
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);

			if (envParameterVo.getEnvId() !=null)
				statement.setInt(1, envParameterVo.getEnvId().intValue());
			else
				statement.setNull(1, java.sql.Types.INTEGER);

			statement.setString(2, envParameterVo.getEnvParName());
			statement.execute();
      
			insertLog(connection, envParameterVo, userName, "D");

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

	private void deleteLogical(DBConnection connection, EnvParameterVo envParameterVo, String userName) throws DAOException
	{

		PreparedStatement statement = null;

		try
		{
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);

			// Same positions as updateRecord: value, user, status, date, then the key.
			statement.setString(1, envParameterVo.getEnvParValue());

			statement.setString(2, userName);
			// Status 1 marks the row as logically deleted; saveOrUpdate treats it as needing an
			// update.
			statement.setInt(3, 1);
			statement.setTimestamp(4, new java.sql.Timestamp(new java.util.Date().getTime()));

			if (envParameterVo.getEnvId() != null)
				statement.setInt(5, envParameterVo.getEnvId().intValue());
			else
				statement.setNull(5, java.sql.Types.INTEGER);

			statement.setString(6, envParameterVo.getEnvParName());

			statement.execute();

			// Set after execute so the log row records status 1; if the statement fails, the
			// object keeps its old status.
			envParameterVo.setRegStatus(new Integer(1));
			insertLog(connection, envParameterVo, userName, "D");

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

	//*************************
	//***** BUSQUEDAS  ********
	//*************************
	public EnvParameterVo getEnvParameterVo(DBConnection connection, Integer envId, String envParName) throws DAOException
	{

		// Stays null when no row matches, and callers such as saveOrUpdate treat null as "not
		// stored".
		EnvParameterVo envParameterVo = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try
		{
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

			if (envId != null)
				statement.setInt(1, envId.intValue());
			else
				statement.setNull(1, java.sql.Types.INTEGER);

			statement.setString(2, envParName);

			resultSet = statement.executeQuery();
			// Only the first row is read; any further rows for the key are ignored.
			if (resultSet.next())
				envParameterVo = createEnvParameterVo(connection, resultSet);
    
			return envParameterVo;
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

	//*************************
	//***** VO  ********
	//*************************
	protected EnvParameterVo createEnvParameterVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException
	{

		// The connection parameter is not used in the mapping.
		EnvParameterVo envParameterVo = new EnvParameterVo();
		// getInt returns 0 for SQL NULL, so the column is first read with getString to tell NULL
		// from 0; a NULL id leaves envId null rather than 0.
		if (resultSet.getString("ENV_ID")!= null)
			envParameterVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		envParameterVo.setEnvParName(resultSet.getString("ENV_PAR_NAME"));
		envParameterVo.setEnvParValue(resultSet.getString("ENV_PAR_VALUE"));
		envParameterVo.setRegUser(resultSet.getString("REG_USER"));
		// Same NULL check for status: a NULL column leaves regStatus null, which saveOrUpdate and
		// updateIfChanged treat differently from 0.
		if (resultSet.getString("REG_STATUS")!= null)
			envParameterVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		envParameterVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

		return envParameterVo;
	}

	/**
	 * Fills a caller-supplied object instead of creating one; fields whose column is NULL keep
	 * their previous value for id and status, but name, value, user and date are always
	 * overwritten.
	 */
	protected void createEnvParameterVo(ResultSet resultSet, EnvParameterVo envParameterVo) throws DAOException, SQLException
	{

		if (resultSet.getString("ENV_ID")!= null)
			envParameterVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		envParameterVo.setEnvParName(resultSet.getString("ENV_PAR_NAME"));
		envParameterVo.setEnvParValue(resultSet.getString("ENV_PAR_VALUE"));
		envParameterVo.setRegUser(resultSet.getString("REG_USER"));
		if (resultSet.getString("REG_STATUS")!= null)
			envParameterVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		envParameterVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

	}

}
