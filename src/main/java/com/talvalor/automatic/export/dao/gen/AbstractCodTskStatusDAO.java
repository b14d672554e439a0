/*
 * Writes one task-status entity to the database according to the sync type held on its value
 * object, using SQL text read from a message bundle when the class loads. synchronizeDB is the
 * public write entry point; it dispatches to private insert, update, compare-then-update and
 * delete helpers. Each helper prepares its statement on the caller's connection, binds environment
 * id, status id and status text in that order when it binds any, executes it and closes it in a
 * finally block. getCodTskStatusVo reads a row back through createCodTskStatusVo, and the
 * sync-type-2 path uses that row to choose between insert and update.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodTskStatusVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public abstract class AbstractCodTskStatusDAO extends ConnectionDAO
{
	/**
	 * The bundle and the SQL fields below are static, so each text is resolved once per class load
	 * and shared by every instance of any subclass.
	 */
	private static I18N messages = new I18N( "com.talvalor.automatic.export.dao.gen.CodTskStatusDAO");

	protected final static String SQL_CREATE = messages.getString("SQL_CREATE");
	protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");
	protected final static String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

	protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");


	public AbstractCodTskStatusDAO()
	{
		super();
	}

	// Runs the operation selected by the entity's sync type, then resets the sync type to 0
	public void synchronizeDB(DBConnection connection, CodTskStatusVo vo, String userLogin) throws DAOException
	{
		// Types 1 to 4 and types 5 and 6 sit in two separate if-chains; any value outside 1 to 6,
		// such as 0, runs no statement and only reaches the reset below.
		if (vo.getEntitySyncType() == 1)
		{
			insert(connection, vo, userLogin);
		}
		else if (vo.getEntitySyncType() == 2)
		{
			// Type 2 is an upsert: the stored row is read first and decides between insert and
			// update.
			synchronizeRow(connection, vo, userLogin);
		}
		else if (vo.getEntitySyncType() == 3)
		{
			update(connection, vo, userLogin);
		}
		else if (vo.getEntitySyncType() == 4)
		{
			// Type 4 writes only when a comparison query finds no matching row, without loading
			// the row itself.
			updateIfChanged(connection, vo, userLogin);
		}

		if (vo.getEntitySyncType() == 5)
		{
			delete(connection, vo, userLogin);
		}
		else if (vo.getEntitySyncType() == 6)
		{
			deleteLogical(connection, vo, userLogin);
		}

		// Because of this reset, calling synchronizeDB a second time with the same object runs no
		// statement.
		vo.setEntitySyncType(0);
	}

	/**
	 * Binds envId, status id and status text as parameters 1 to 3; userLogin is accepted but not
	 * bound.
	 */
	private void insert(DBConnection connection, CodTskStatusVo vo, String userLogin) throws DAOException
	{
		PreparedStatement ps = null;

		try
		{
			try
			{
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);

				// A null envId is sent as SQL NULL through setNull, because intValue() on a null
				// Integer would throw NullPointerException.
				if (vo.getEnvId() != null)
				{
					ps.setInt(1, vo.getEnvId().intValue());
				}
				else
				{
					ps.setNull(1, Types.INTEGER);
				}

				ps.setString(2, vo.getTskStatusId());

				ps.setString(3, vo.getTskStatus());

				ps.execute();
			}
			catch (SQLException e)
			{
				// The DAOException carries ps.toString() next to the cause so the failing
				// statement can be reported.
				throw new DAOException(e, ps.toString());
			}
		}
		finally
		{
			// Closing in finally releases the statement on success or failure; a close failure is
			// wrapped in a new DAOException, which replaces any exception already leaving the try
			// block.
			try
			{
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	/**
	 * A null result from getCodTskStatusVo means no stored row, so vo is inserted; an existing row
	 * that isSame reports as equal to vo is left untouched, otherwise update rewrites it.
	 */
	private void synchronizeRow(DBConnection connection, CodTskStatusVo vo, String userLogin) throws DAOException
	{
		CodTskStatusVo row = getCodTskStatusVo(connection);

		if (row == null)
		{
			insert(connection, vo, userLogin);
		}
		else
		{
			if (!row.isSame(vo))
			{
				update(connection, vo, userLogin);
			}
		}
	}

	/**
	 * Binds the same three values in the same order as insert but runs SQL_UPDATE.
	 */
	private void update(DBConnection connection, CodTskStatusVo vo, String userLogin) throws DAOException
	{
		PreparedStatement ps = null;

		try
		{
			try
			{
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);

				if (vo.getEnvId() != null)
				{
					ps.setInt(1, vo.getEnvId().intValue());
				}
				else
				{
					ps.setNull(1, Types.INTEGER);
				}

				ps.setString(2, vo.getTskStatusId());

				ps.setString(3, vo.getTskStatus());

				ps.execute();
			}
			catch (SQLException e)
			{
				throw new DAOException(e, ps.toString());
			}
		}
		finally
		{
			try
			{
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	/**
	 * SQL_UPDATE_CMP is run as a query with the three values of vo; at least one returned row
	 * counts as unchanged and nothing is written, while zero rows lead to exactly one update call.
	 */
	private void updateIfChanged(DBConnection connection, CodTskStatusVo vo, String userLogin) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			try
			{
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);

				if (vo.getEnvId() != null)
				{
					ps.setInt(1, vo.getEnvId().intValue());
				}
				else
				{
					ps.setNull(1, Types.INTEGER);
				}

				ps.setString(2, vo.getTskStatusId());

				ps.setString(3, vo.getTskStatus());

				rs = ps.executeQuery();

				if (!rs.next())
				{
					// update opens its own statement on the same connection while this query's
					// statement is still open.
					update(connection, vo, userLogin);
				}
			}
			catch (SQLException e)
			{
				throw new DAOException(e, ps.toString());
			}
		}
		finally
		{
			try
			{
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	private void delete(DBConnection connection, CodTskStatusVo vo, String userLogin) throws DAOException
	{
		PreparedStatement ps = null;

		try
		{
			try
			{
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);

				ps.execute();
			}
			catch (SQLException e)
			{
				throw new DAOException(e, ps.toString());
			}
		}
		finally
		{
			try
			{
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds the same three values in the same order as update, then runs SQL_DELETE_LOGICAL.
	 */
	private void deleteLogical(DBConnection connection, CodTskStatusVo vo, String userLogin) throws DAOException
	{
		PreparedStatement ps = null;

		try
		{
			try
			{
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);

				if (vo.getEnvId() != null)
				{
					ps.setInt(1, vo.getEnvId().intValue());
				}
				else
				{
					ps.setNull(1, Types.INTEGER);
				}

				ps.setString(2, vo.getTskStatusId());

				ps.setString(3, vo.getTskStatus());

				ps.execute();
			}
			catch (SQLException e)
			{
				throw new DAOException(e, ps.toString());
			}
		}
		finally
		{
			try
			{
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns the first row of SQL_FINDBYPRIMARYKEY mapped through createCodTskStatusVo, or null
	 * when the query yields none; any further rows are ignored.
	 */
	public CodTskStatusVo getCodTskStatusVo(DBConnection connection) throws DAOException
	{
		CodTskStatusVo codTskStatusVo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			try
			{
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
					SQL_FINDBYPRIMARYKEY, true);

				rs = ps.executeQuery();

				if (rs.next())
				{
					codTskStatusVo = createCodTskStatusVo(connection, rs);
				}
			}
			catch (SQLException e)
			{
				throw new DAOException(e, ps.toString());
			}
		}
		finally
		{
			try
			{
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}

		return codTskStatusVo;
	}

	/**
	 * Builds a new value object from the current row; it is protected, so an override changes what
	 * getCodTskStatusVo and the type-2 comparison see.
	 */
	protected CodTskStatusVo createCodTskStatusVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException
	{
		CodTskStatusVo codTskStatusVo = new CodTskStatusVo();

		// getInt returns 0 for SQL NULL, so the column is first read as a string to tell NULL
		// apart; a NULL ENV_ID leaves envId at the object's default.
		if (rs.getString("ENV_ID") != null)
		{
			codTskStatusVo.setEnvId(rs.getInt("ENV_ID"));
		}

		codTskStatusVo.setTskStatusId(rs.getString("TSK_STATUS_ID"));

		codTskStatusVo.setTskStatus(rs.getString("TSK_STATUS"));

		return codTskStatusVo;
	}

	/**
	 * Same mapping, but fills a caller-supplied object; when ENV_ID is NULL the object's existing
	 * envId is kept rather than cleared.
	 */
	protected void createCodTskStatusVo(ResultSet rs, CodTskStatusVo codTskStatusVo) throws DAOException, SQLException
	{
		if (rs.getString("ENV_ID") != null)
		{
			codTskStatusVo.setEnvId(rs.getInt("ENV_ID"));
		}

		codTskStatusVo.setTskStatusId(rs.getString("TSK_STATUS_ID"));

		codTskStatusVo.setTskStatus(rs.getString("TSK_STATUS"));

	}
}
