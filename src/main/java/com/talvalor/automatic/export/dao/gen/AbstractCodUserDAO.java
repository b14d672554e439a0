/*
 * Writes one user entity to the database according to the sync type held on its value object, with
 * every SQL text taken from a message bundle once at class load. synchronizeDB dispatches to
 * private helpers; each prepares a statement on the caller's connection, binds login and name
 * where the statement needs them, executes it and closes it in a finally block. getCodUserVo reads
 * one row back through createCodUserVo, and the sync-type-2 path compares that row with the
 * incoming object to choose insert or update.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodUserVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base DAO for CodUser rows. Parameter order differs per statement: SQL_CREATE and SQL_UPDATE_CMP
 * take login then name, while SQL_UPDATE and SQL_DELETE_LOGICAL take name then login.
 */
public abstract class AbstractCodUserDAO extends ConnectionDAO
{
	/**
	 * Static, so the bundle and the SQL fields below are resolved once and shared by every
	 * instance of any subclass.
	 */
	private static I18N messages = new I18N( "com.talvalor.automatic.export.dao.gen.CodUserDAO");

	protected final static String SQL_CREATE = messages.getString("SQL_CREATE");
	protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");
	protected final static String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

	protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");


	public AbstractCodUserDAO()
	{
		super();
	}

	// Runs the operation selected by the entity's sync type, then resets the sync type to 0
	public void synchronizeDB(DBConnection connection, CodUserVo vo, String userLogin) throws DAOException
	{
		// Types 1 to 4 and types 5 and 6 are tested in two separate chains; any other value, such
		// as 0, runs no statement before the reset.
		if (vo.getEntitySyncType() == 1)
		{
			insert(connection, vo, userLogin);
		}
		else if (vo.getEntitySyncType() == 2)
		{
			// Type 2 reads the stored row first and decides between insert and update.
			synchronizeRow(connection, vo, userLogin);
		}
		else if (vo.getEntitySyncType() == 3)
		{
			update(connection, vo, userLogin);
		}
		else if (vo.getEntitySyncType() == 4)
		{
			// Type 4 writes only when a comparison query returns no row.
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

		// After this reset a repeated call with the same object runs no statement.
		vo.setEntitySyncType(0);
	}

	/**
	 * Only login and name are bound; REG_DATE, which the mappers read back, and the userLogin
	 * argument are not written here.
	 */
	private void insert(DBConnection connection, CodUserVo vo, String userLogin) throws DAOException
	{
		PreparedStatement ps = null;

		try
		{
			try
			{
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);

				ps.setString(1, vo.getUsrLogin());

				ps.setString(2, vo.getUsrName());

				ps.execute();
			}
			catch (SQLException e)
			{
				// The DAOException keeps ps.toString() with the cause so the failing statement can
				// be reported.
				throw new DAOException(e, ps.toString());
			}
		}
		finally
		{
			// A close failure in finally is wrapped in a new DAOException and replaces any
			// exception already leaving the try block.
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
	 * No stored row inserts vo; a stored row that isSame reports as equal to vo is left alone, any
	 * other row is rewritten by update.
	 */
	private void synchronizeRow(DBConnection connection, CodUserVo vo, String userLogin) throws DAOException
	{
		CodUserVo row = getCodUserVo(connection);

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

	private void update(DBConnection connection, CodUserVo vo, String userLogin) throws DAOException
	{
		PreparedStatement ps = null;

		try
		{
			try
			{
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);

				ps.setString(1, vo.getUsrName());

				ps.setString(2, vo.getUsrLogin());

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
	 * Zero rows from SQL_UPDATE_CMP mean the stored values differ or are absent, so update runs
	 * once; one or more rows mean nothing is written.
	 */
	private void updateIfChanged(DBConnection connection, CodUserVo vo, String userLogin) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			try
			{
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);

				ps.setString(1, vo.getUsrLogin());

				ps.setString(2, vo.getUsrName());

				rs = ps.executeQuery();

				if (!rs.next())
				{
					// update prepares a second statement on the same connection while this one is
					// still open.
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

	private void delete(DBConnection connection, CodUserVo vo, String userLogin) throws DAOException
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

	private void deleteLogical(DBConnection connection, CodUserVo vo, String userLogin) throws DAOException
	{
		PreparedStatement ps = null;

		try
		{
			try
			{
				// Parameters are set out of numeric order, 2 then 1, but the final binding is name
				// at 1 and login at 2, the same as update.
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);

				ps.setString(2, vo.getUsrLogin());

				ps.setString(1, vo.getUsrName());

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
	 * Returns the first row of SQL_FINDBYPRIMARYKEY mapped by createCodUserVo, or null when there
	 * is none; extra rows are ignored.
	 */
	public CodUserVo getCodUserVo(DBConnection connection) throws DAOException
	{
		CodUserVo codUserVo = null;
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
					codUserVo = createCodUserVo(connection, rs);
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

		return codUserVo;
	}

	/**
	 * getTimestamp and getString already return null for SQL NULL, so unlike a numeric column no
	 * guard is needed; the connection argument is not used.
	 */
	protected CodUserVo createCodUserVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException
	{
		CodUserVo codUserVo = new CodUserVo();

		codUserVo.setUsrLogin(rs.getString("USR_LOGIN"));

		codUserVo.setUsrName(rs.getString("USR_NAME"));

		codUserVo.setRegDate(rs.getTimestamp("REG_DATE"));

		return codUserVo;
	}

	/**
	 * Overwrites all three fields of the supplied object, setting each to null when its column is
	 * NULL.
	 */
	protected void createCodUserVo(ResultSet rs, CodUserVo codUserVo) throws DAOException, SQLException
	{
		codUserVo.setUsrLogin(rs.getString("USR_LOGIN"));

		codUserVo.setUsrName(rs.getString("USR_NAME"));

		codUserVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
