/*
 * Keeps revoked-certificate rows keyed by serial number in step with RevokedCertsVo objects, using
 * SQL texts loaded by key from a resource bundle. synchronizeDB reads the object's sync type and
 * runs one private insert, upsert, update, compare-then-update, delete or logical-delete routine,
 * then sets the type to 0. Each routine binds the serial number and, where used, the revocation
 * date, binding it as a DATE NULL when it is absent. It wraps SQLExceptions together with the
 * statement text, and closes the statement in finally. getRevokedCertsVo and the
 * createRevokedCertsVo mappers read a row back into an object.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.RevokedCertsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.i18n.I18N;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

abstract public class AbstractRevokedCertsDAO
	extends ConnectionDAO
{
	private static I18N revokedCertsResources = new I18N("com.talvalor.dao.gen.RevokedCertsDAO");

	protected static final String SQL_CREATE = revokedCertsResources.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY =
		revokedCertsResources.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = revokedCertsResources.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = revokedCertsResources.getString("SQL_REMOVE");
	/**
	 * This shares the SQL_UPDATE resource key, so the logical delete runs the update text with the
	 * same bind order: revocation date first, serial number second.
	 */
	protected static final String SQL_DELETE_LOGICAL = revokedCertsResources.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = revokedCertsResources.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = revokedCertsResources.getString("SQL_CREATE_LOG");


	/**
	 * Type 1 inserts, 2 upserts, 3 updates, 4 updates only when the compare query returns no row,
	 * 5 deletes the row and 6 runs the logical delete.
	 */
	public void synchronizeDB(DBConnection conn, RevokedCertsVo revokedCertsVo, String aModuleExecutor)
		throws DAOException
	{
		if (revokedCertsVo.getEntitySyncType() == 1)
		{
			insertRevokedCerts(conn, revokedCertsVo, aModuleExecutor);
		}
		else if (revokedCertsVo.getEntitySyncType() == 2)
		{
			upsertRevokedCerts(conn, revokedCertsVo, aModuleExecutor);
		}
		else if (revokedCertsVo.getEntitySyncType() == 3)
		{
			updateRevokedCerts(conn, revokedCertsVo, aModuleExecutor);
		}
		else if (revokedCertsVo.getEntitySyncType() == 4)
		{
			updateRevokedCertsIfChanged(conn, revokedCertsVo, aModuleExecutor);
		}

		// Both chains test the same unchanged type, so at most one branch runs. The reset below
		// happens even when no branch matched.
		if (revokedCertsVo.getEntitySyncType() == 5)
		{
			deleteRevokedCerts(conn, revokedCertsVo, aModuleExecutor);
		}
		else if (revokedCertsVo.getEntitySyncType() == 6)
		{
			deleteRevokedCertsLogical(conn, revokedCertsVo, aModuleExecutor);
		}

		revokedCertsVo.setEntitySyncType(0);
	}

	private void insertRevokedCerts(DBConnection conn, RevokedCertsVo revokedCertsVo, String aModuleExecutor)
		throws DAOException
	{

		java.sql.PreparedStatement stmt = null;

		try
		{

			stmt = com.st.db.dataAccess.StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_CREATE,
				true);

			// Unlike the update, the insert binds the serial number first and the revocation date
			// second. The object's date is not changed here.
			stmt.setString(1, revokedCertsVo.getSerialNumber());

			if (revokedCertsVo.getRevocationDate() != null)
				stmt.setTimestamp(
					2,
					new Timestamp(revokedCertsVo.getRevocationDate().getTime()));
			else
				stmt.setNull(2, Types.DATE);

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
	 * Fetches the stored row by serial number. If there is none it inserts. If the stored row
	 * fails isSame it updates. If the rows match, nothing is written.
	 */
	private void upsertRevokedCerts(DBConnection conn, RevokedCertsVo revokedCertsVo, String aModuleExecutor)
		throws DAOException
	{
		RevokedCertsVo auxRevokedCertsVo =
			this.getRevokedCertsVo(conn, revokedCertsVo.getSerialNumber());
		if (auxRevokedCertsVo == null)
			this.insertRevokedCerts(conn, revokedCertsVo, aModuleExecutor);
		else if (!auxRevokedCertsVo.isSame(revokedCertsVo))
			this.updateRevokedCerts(conn, revokedCertsVo, aModuleExecutor);
	}

	/**
	 * The revocation date goes to position 1 and the serial number to 2, the reverse of the insert
	 * and compare statements.
	 */
	private void updateRevokedCerts(DBConnection conn, RevokedCertsVo revokedCertsVo, String aModuleExecutor)
		throws DAOException
	{
		java.sql.PreparedStatement stmt = null;
		try
		{

			stmt = com.st.db.dataAccess.StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_UPDATE,
				true);

			if (revokedCertsVo.getRevocationDate() != null)
				stmt.setTimestamp(1, new Timestamp(revokedCertsVo.getRevocationDate().getTime()));

			else
				stmt.setNull(1, Types.DATE);

			stmt.setString(2, revokedCertsVo.getSerialNumber());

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
	 * Binds the serial number and revocation date to SQL_UPDATE_CMP and runs it as a query.
	 */
	private void updateRevokedCertsIfChanged(DBConnection conn, RevokedCertsVo revokedCertsVo, String aModuleExecutor)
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
			stmt.setString(1, revokedCertsVo.getSerialNumber());

			if (revokedCertsVo.getRevocationDate() != null)
				stmt.setTimestamp(
					2,
					new Timestamp(revokedCertsVo.getRevocationDate().getTime()));
			else
				stmt.setNull(2, Types.DATE);

			rs = stmt.executeQuery();
			// Any returned row means nothing is written. An empty result runs updateRevokedCerts
			// with the same object.
			if (!rs.next())
			{
				this.updateRevokedCerts(conn, revokedCertsVo, aModuleExecutor);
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
	 * Removes the row by serial number alone.
	 */
	private void deleteRevokedCerts(DBConnection conn, RevokedCertsVo revokedCertsVo, String aModuleExecutor)
		throws DAOException
	{
		java.sql.PreparedStatement stmt = null;

		try
		{

			stmt = com.st.db.dataAccess.StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_DELETE,
				true);

			stmt.setString(1, revokedCertsVo.getSerialNumber());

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

	private void deleteRevokedCertsLogical(DBConnection conn, RevokedCertsVo revokedCertsVo, String aModuleExecutor)
		throws DAOException
	{
		java.sql.PreparedStatement stmt = null;

		try
		{

			stmt = com.st.db.dataAccess.StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_DELETE_LOGICAL,
				true);

			// Binds the object's own revocation date, or NULL if it has none, rather than the
			// current time.
			if (revokedCertsVo.getRevocationDate() != null)
				stmt.setTimestamp(
					1,
					new Timestamp(revokedCertsVo.getRevocationDate().getTime()));
			else
				stmt.setNull(1, Types.DATE);
			stmt.setString(2, revokedCertsVo.getSerialNumber());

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
	 * Returns null when no row matches the serial number. upsertRevokedCerts relies on that null
	 * to choose the insert.
	 */
	public RevokedCertsVo getRevokedCertsVo(DBConnection conn, String in_serialNumber)
		throws DAOException
	{

		RevokedCertsVo output = null;
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;

		try
		{

			stmt = com.st.db.dataAccess.StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_FINDBYPRIMARYKEY,
				true);

			// Parameters
			stmt.setString(1, in_serialNumber);

			rs = stmt.executeQuery();

			// Is there registry?
			if (rs.next())
			{
				// Only the first row is mapped, even if the query returns more.
				output = createRevokedCertsVo(conn, rs);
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

	/**
	 * A NULL REVOCATION_DATE comes back from getTimestamp as null, which the upsert and update
	 * then bind as a DATE NULL.
	 */
	protected RevokedCertsVo createRevokedCertsVo(DBConnection conn, ResultSet rs)
		throws DAOException, SQLException
	{

		RevokedCertsVo revokedCertsVo = new RevokedCertsVo();

		revokedCertsVo.setSerialNumber(rs.getString("SERIAL_NUMBER"));

		revokedCertsVo.setRevocationDate(rs.getTimestamp("REVOCATION_DATE"));

		return revokedCertsVo;
	}

	/**
	 * Overwrites both fields of an existing object in place, and sets them to null where the
	 * columns are NULL.
	 */
	protected void createRevokedCertsVo(ResultSet rs, RevokedCertsVo revokedCertsVo)
		throws DAOException, SQLException
	{

		revokedCertsVo.setSerialNumber(rs.getString("SERIAL_NUMBER"));

		revokedCertsVo.setRevocationDate(rs.getTimestamp("REVOCATION_DATE"));
	}

}
