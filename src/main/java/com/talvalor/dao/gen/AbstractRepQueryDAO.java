/*
 * Reads and writes rows keyed by REP_ID, ENV_ID and PART_NUM, using SQL texts loaded by key from a
 * resource bundle. synchronizeDB is the entry point: it reads the value object's sync type, sends
 * it to one private insert, upsert, update, compare-then-update, delete or logical-delete routine,
 * and then sets the type to 0. Every routine gets a prepared statement from StatementFactory over
 * the shared connection and binds parameters by position, binding SQL NULL for any missing key
 * part. It wraps any SQLException, with the statement text, in a DAOException, and closes the
 * statement in finally. getRepQueryVo and the createRepQueryVo mappers turn a result row back into
 * a RepQueryVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.RepQueryVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.i18n.I18N;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

abstract public class AbstractRepQueryDAO
	extends ConnectionDAO
{
	/**
	 * The bundle is loaded once, when the class is initialised, and every SQL constant below takes
	 * its text from it.
	 */
	private static I18N repQueryResources = new I18N("com.talvalor.dao.gen.RepQueryDAO");

	protected static final String SQL_CREATE = repQueryResources.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY =
		repQueryResources.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = repQueryResources.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = repQueryResources.getString("SQL_REMOVE");
	/**
	 * This reads the same resource key as SQL_UPDATE, so a logical delete runs the update text and
	 * binds its parameters in the same order that updateRepQuery uses.
	 */
	protected static final String SQL_DELETE_LOGICAL = repQueryResources.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = repQueryResources.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = repQueryResources.getString("SQL_CREATE_LOG");


	/**
	 * Sync types: 1 inserts, 2 upserts, 3 updates, 4 updates only when the compare query finds no
	 * row, 5 deletes the row, 6 runs the logical delete.
	 */
	public void synchronizeDB(DBConnection conn, RepQueryVo repQueryVo, String aModuleExecutor)
		throws DAOException
	{
		if (repQueryVo.getEntitySyncType() == 1)
		{
			insertRepQuery(conn, repQueryVo, aModuleExecutor);
		}
		else if (repQueryVo.getEntitySyncType() == 2)
		{
			upsertRepQuery(conn, repQueryVo, aModuleExecutor);
		}
		else if (repQueryVo.getEntitySyncType() == 3)
		{
			updateRepQuery(conn, repQueryVo, aModuleExecutor);
		}
		else if (repQueryVo.getEntitySyncType() == 4)
		{
			updateRepQueryIfChanged(conn, repQueryVo, aModuleExecutor);
		}

		// This chain is separate, but the sync type is the same value read again, so at most one
		// of the six branches runs per call. Any type outside 1 to 6 runs none of them.
		if (repQueryVo.getEntitySyncType() == 5)
		{
			deleteRepQuery2(conn, repQueryVo, aModuleExecutor);
		}
		else if (repQueryVo.getEntitySyncType() == 6)
		{
			deleteRepQueryLogical(conn, repQueryVo, aModuleExecutor);
		}

		// Setting the type back to 0 means a second call with the same object writes nothing
		// unless the caller sets a new type first.
		repQueryVo.setEntitySyncType(0);
	}

	/**
	 * Binds the key parts to positions 1 to 3, QRY_PART to 4 and a new registration timestamp to
	 * 5, then executes SQL_CREATE.
	 */
	private void insertRepQuery(DBConnection conn, RepQueryVo repQueryVo, String aModuleExecutor)
		throws DAOException
	{

		java.sql.PreparedStatement stmt = null;

		try
		{

			stmt = com.st.db.dataAccess.StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_CREATE,
				true);

			// A null key part is bound as an INTEGER NULL, because calling intValue() on a null
			// Integer would throw.
			if (repQueryVo.getRepId() != null)
				stmt.setInt(1, repQueryVo.getRepId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if (repQueryVo.getEnvId() != null)
				stmt.setInt(2, repQueryVo.getEnvId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
			if (repQueryVo.getPartNum() != null)
				stmt.setInt(3, repQueryVo.getPartNum().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
			stmt.setString(4, repQueryVo.getQryPart());

			// The date is stored on the value object before binding, so after the call the
			// caller's object holds the same timestamp that was written.
			repQueryVo.setRegDate(new Date());
			stmt.setTimestamp(5, new Timestamp(repQueryVo.getRegDate().getTime()));

			stmt.execute();
		}
		catch (java.sql.SQLException sqle)
		{
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (java.sql.SQLException e)
			{
				throw new com.st.db.dataAccess.DAOException(e);
			}
		}
	}

	/**
	 * Looks up the row by its three-part key. If there is no row it inserts. If the stored row
	 * fails isSame it updates. If isSame holds, nothing is written.
	 */
	private void upsertRepQuery(DBConnection conn, RepQueryVo repQueryVo, String aModuleExecutor)
		throws DAOException
	{
		RepQueryVo auxRepQueryVo =
			this.getRepQueryVo(
				conn,
				repQueryVo.getRepId(),
				repQueryVo.getEnvId(),
				repQueryVo.getPartNum());
		if (auxRepQueryVo == null)
			this.insertRepQuery(conn, repQueryVo, aModuleExecutor);
		else if (!auxRepQueryVo.isSame(repQueryVo))
			this.updateRepQuery(conn, repQueryVo, aModuleExecutor);
	}

	/**
	 * Bind order differs from insert: QRY_PART is 1, a fresh timestamp (also stored on the object)
	 * is 2, and the key parts are 3 to 5.
	 */
	private void updateRepQuery(DBConnection conn, RepQueryVo repQueryVo, String aModuleExecutor)
		throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		try
		{

			stmt = com.st.db.dataAccess.StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_UPDATE,
				true);

			stmt.setString(1, repQueryVo.getQryPart());
			repQueryVo.setRegDate(new Date());
			stmt.setTimestamp(2, new Timestamp(repQueryVo.getRegDate().getTime()));

			if (repQueryVo.getRepId() != null)
				stmt.setInt(3, repQueryVo.getRepId().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
			if (repQueryVo.getEnvId() != null)
				stmt.setInt(4, repQueryVo.getEnvId().intValue());
			else
				stmt.setNull(4, Types.INTEGER);
			if (repQueryVo.getPartNum() != null)
				stmt.setInt(5, repQueryVo.getPartNum().intValue());
			else
				stmt.setNull(5, Types.INTEGER);

			stmt.execute();
		}
		catch (java.sql.SQLException sqle)
		{
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (java.sql.SQLException e)
			{
				throw new com.st.db.dataAccess.DAOException(e);
			}
		}
	}

	/**
	 * Runs SQL_UPDATE_CMP as a query, with the key in positions 1 to 3 and QRY_PART in 4. The
	 * query's result decides whether updateRepQuery runs.
	 */
	private void updateRepQueryIfChanged(DBConnection conn, RepQueryVo repQueryVo, String aModuleExecutor)
		throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
		try
		{

			stmt =
				com
					.st
					.db
					.dataAccess
					.StatementFactory
					.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (repQueryVo.getRepId() != null)
				stmt.setInt(1, repQueryVo.getRepId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if (repQueryVo.getEnvId() != null)
				stmt.setInt(2, repQueryVo.getEnvId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
			if (repQueryVo.getPartNum() != null)
				stmt.setInt(3, repQueryVo.getPartNum().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
			stmt.setString(4, repQueryVo.getQryPart());

			rs = stmt.executeQuery();
			// Any returned row ends the call with nothing written. An empty result falls through
			// to a full update, which also refreshes the registration date.
			if (!rs.next())
			{
				this.updateRepQuery(conn, repQueryVo, aModuleExecutor);
			}
		}
		catch (java.sql.SQLException sqle)
		{
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (java.sql.SQLException e)
			{
				throw new com.st.db.dataAccess.DAOException(e);
			}
		}
	}

	/**
	 * Executes SQL_DELETE with only the three key parts. QRY_PART and the registration date play
	 * no part in it.
	 */
	private void deleteRepQuery2(DBConnection conn, RepQueryVo repQueryVo, String aModuleExecutor)
		throws DAOException
	{
		java.sql.PreparedStatement stmt = null;

		try
		{

			stmt = com.st.db.dataAccess.StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_DELETE,
				true);

			if (repQueryVo.getRepId() != null)
				stmt.setInt(1, repQueryVo.getRepId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if (repQueryVo.getEnvId() != null)
				stmt.setInt(2, repQueryVo.getEnvId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
			if (repQueryVo.getPartNum() != null)
				stmt.setInt(3, repQueryVo.getPartNum().intValue());
			else
				stmt.setNull(3, Types.INTEGER);

			stmt.execute();
		}
		catch (java.sql.SQLException sqle)
		{
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (java.sql.SQLException e)
			{
				throw new com.st.db.dataAccess.DAOException(e);
			}
		}
	}

	private void deleteRepQueryLogical(DBConnection conn, RepQueryVo repQueryVo, String aModuleExecutor)
		throws DAOException
	{
		java.sql.PreparedStatement stmt = null;

		try
		{

			stmt = com.st.db.dataAccess.StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_DELETE_LOGICAL,
				true);

			stmt.setString(1, repQueryVo.getQryPart());
			// The current time is bound here but not stored on the value object, unlike in
			// updateRepQuery.
			stmt.setTimestamp(2, new Timestamp(new Date().getTime()));

			if (repQueryVo.getRepId() != null)
				stmt.setInt(3, repQueryVo.getRepId().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
			if (repQueryVo.getEnvId() != null)
				stmt.setInt(4, repQueryVo.getEnvId().intValue());
			else
				stmt.setNull(4, Types.INTEGER);
			if (repQueryVo.getPartNum() != null)
				stmt.setInt(5, repQueryVo.getPartNum().intValue());
			else
				stmt.setNull(5, Types.INTEGER);

			stmt.execute();
		}
		catch (java.sql.SQLException sqle)
		{
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (java.sql.SQLException e)
			{
				throw new com.st.db.dataAccess.DAOException(e);
			}
		}
	}

	/**
	 * Binds the three key parts, with a null part bound as an INTEGER NULL, and returns the first
	 * matching row mapped to a new object.
	 */
	public RepQueryVo getRepQueryVo(DBConnection conn, Integer in_repId, Integer in_envId, Integer in_partNum)
		throws DAOException
	{

		RepQueryVo output = null;
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;

		try
		{

			stmt = com.st.db.dataAccess.StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_FINDBYPRIMARYKEY,
				true);

			// Parameters
			if (in_repId != null)
				stmt.setInt(1, in_repId.intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if (in_envId != null)
				stmt.setInt(2, in_envId.intValue());
			else
				stmt.setNull(2, Types.INTEGER);
			if (in_partNum != null)
				stmt.setInt(3, in_partNum.intValue());
			else
				stmt.setNull(3, Types.INTEGER);

			rs = stmt.executeQuery();

			// Is there registry?
			if (rs.next())
			{
				// Only the first row is mapped. When there is none, output stays null, which
				// upsertRepQuery treats as the signal to insert.
				output = createRepQueryVo(conn, rs);
			}
		}
		catch (java.sql.SQLException sqle)
		{
			throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (java.sql.SQLException e)
			{
				throw new com.st.db.dataAccess.DAOException(e);
			}
		}

		return output;
	}

	protected RepQueryVo createRepQueryVo(DBConnection conn, ResultSet rs)
		throws DAOException, SQLException
	{

		RepQueryVo repQueryVo = new RepQueryVo();

		// getString is checked first because getInt returns 0 for an SQL NULL. A NULL column
		// leaves the field at the new object's default rather than 0.
		if (rs.getString("REP_ID") != null)
			repQueryVo.setRepId(rs.getInt("REP_ID"));
		if (rs.getString("ENV_ID") != null)
			repQueryVo.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("PART_NUM") != null)
			repQueryVo.setPartNum(rs.getInt("PART_NUM"));

		repQueryVo.setQryPart(rs.getString("QRY_PART"));
		repQueryVo.setRegDate(rs.getTimestamp("REG_DATE"));

		return repQueryVo;
	}

	/**
	 * Fills an existing object instead of creating one. For a NULL integer column, that field
	 * keeps whatever value the object already held.
	 */
	protected void createRepQueryVo(ResultSet rs, RepQueryVo repQueryVo)
		throws DAOException, SQLException
	{

		if (rs.getString("REP_ID") != null)
			repQueryVo.setRepId(rs.getInt("REP_ID"));
		if (rs.getString("ENV_ID") != null)
			repQueryVo.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("PART_NUM") != null)
			repQueryVo.setPartNum(rs.getInt("PART_NUM"));

		repQueryVo.setQryPart(rs.getString("QRY_PART"));
		repQueryVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
