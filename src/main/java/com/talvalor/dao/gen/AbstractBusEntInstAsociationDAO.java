/*
 * Synchronizes stored associations between two business-entity instances with the database,
 * according to a sync-type code carried on each value object. An association is keyed by
 * environment id plus instance ids A and B. synchronizeDB hands the object to private insert,
 * update, conditional-update and delete routines. Each routine binds key and data columns to SQL
 * text from a message bundle and, after a successful write, may add an audit row through
 * insertLog. Key lookups return an object mapped by createBusEntInstAsociationVo, or null when no
 * row matches.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstAsociationVo;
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

/**
 * Abstract base that subclasses extend to reach the protected SQL strings, the audit helper and
 * the row-mapping helpers.
 */
public abstract class AbstractBusEntInstAsociationDAO extends ConnectionDAO
{
	   /**
	    * Bundle holding the SQL text; every statement below is looked up from it once, when the
	    * class is loaded.
	    */
	   private static I18N messages= new I18N("com.talvalor.dao.gen.BusEntInstAsociationDAO");

    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * Reads the same bundle key as SQL_UPDATE, so logical delete binds parameters in the update
     * layout: name, user, status, date, then environment id, id A and id B.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	// Sync types: 1 insert, 2 upsert, 3 update, 4 update if different, 5 delete, 6 logical delete
	public void synchronizeDB(DBConnection DBConn, BusEntInstAsociationVo busEntInstAsociationVo, String serviceUsername) throws DAOException
	{
		// Codes 1 to 4 pick a write routine here; any other code skips this chain.
		if (busEntInstAsociationVo.getEntitySyncType() == 1) {
			insertAsociation(DBConn, busEntInstAsociationVo, serviceUsername);
		}
		else if (busEntInstAsociationVo.getEntitySyncType() == 2) {
			upsertAsociation(DBConn, busEntInstAsociationVo, serviceUsername);
		}
		else if (busEntInstAsociationVo.getEntitySyncType() == 3) {
			updateAsociation(DBConn, busEntInstAsociationVo, serviceUsername);
		}
		else if (busEntInstAsociationVo.getEntitySyncType() == 4) {
			updateIfDifferent(DBConn, busEntInstAsociationVo, serviceUsername);
		}	
		// This second chain is tested on its own, but the two sets of codes do not overlap, so at
		// most one routine runs per call.
		if (busEntInstAsociationVo.getEntitySyncType() == 5) {
			deleteAsociation(DBConn, busEntInstAsociationVo, serviceUsername);
		}
		else if (busEntInstAsociationVo.getEntitySyncType() == 6) {
			deleteLogicalAsociation(DBConn, busEntInstAsociationVo, serviceUsername);
		}
		// Resetting the code to 0 makes a repeated call a no-op; an unknown code such as 7 runs
		// nothing and is reset as well.
		busEntInstAsociationVo.setEntitySyncType(0);
	}

	/**
	 * Binds key columns to parameters 1 to 3 and data to 4 to 7, and stamps the value object with
	 * the service user, status 0 and the current time, so the caller sees the stored values
	 * afterwards.
	 */
	private void insertAsociation(DBConnection DBConn,	BusEntInstAsociationVo busEntInstAsociationVo, String serviceUsername)
			throws DAOException
	{
		PreparedStatement pstmt = null;
		try
		{
			pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(DBConn), SQL_CREATE,true);
			// A null id is bound as SQL NULL instead of being unboxed, which would throw.
			if (busEntInstAsociationVo.getEnvId() != null)
			{
				pstmt.setInt(1, busEntInstAsociationVo.getEnvId().intValue());
			}
			else
			{
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (busEntInstAsociationVo.getBusEntInstIdA() != null)
			{
				pstmt.setInt(2, busEntInstAsociationVo.getBusEntInstIdA().intValue());
			}
			else
			{
				pstmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (busEntInstAsociationVo.getBusEntInstIdB() != null)
			{
				pstmt.setInt(3, busEntInstAsociationVo.getBusEntInstIdB().intValue());
			}
			else
			{
				pstmt.setNull(3, java.sql.Types.INTEGER);
			}
			pstmt.setString(4, busEntInstAsociationVo.getBusEntInstAsocName());
			busEntInstAsociationVo.setRegUser(serviceUsername);
			pstmt.setString(5, busEntInstAsociationVo.getRegUser());
			busEntInstAsociationVo.setRegStatus(new Integer(0));
			pstmt.setInt(6, busEntInstAsociationVo.getRegStatus().intValue());
			busEntInstAsociationVo.setRegDate(new Date());
			pstmt.setTimestamp(7, new Timestamp(busEntInstAsociationVo.getRegDate().getTime()));
			pstmt.execute();
			// Logging follows execute, so only a write that succeeded is audited; a failure while
			// logging still surfaces as DAOException after the row has been written.
			insertLog(DBConn, busEntInstAsociationVo, serviceUsername, "I");
		}
		catch (SQLException e)
		{
			throw new DAOException(e, pstmt.toString());
		}
		finally
		{
			try
			{
				// Runs on success and failure alike, so the statement is released whichever path
				// is taken.
				pstmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	private void upsertAsociation(DBConnection DBConn, BusEntInstAsociationVo busEntInstAsociationVo,
			String serviceUsername) throws DAOException
	{

		// Reads the stored row for the same three-part key to choose between inserting, updating
		// or doing nothing.
		BusEntInstAsociationVo busentbusEntInstAsociationVo = getBusEntInstAsociationVo(DBConn, busEntInstAsociationVo.getEnvId(), busEntInstAsociationVo.getBusEntInstIdA(), busEntInstAsociationVo.getBusEntInstIdB());
		if (busentbusEntInstAsociationVo == null)
		{
			insertAsociation(DBConn, busEntInstAsociationVo, serviceUsername);
		}
		else if (!busentbusEntInstAsociationVo.isSame(busEntInstAsociationVo) || busentbusEntInstAsociationVo.getRegStatus().intValue() == 1)
		{
			// Status 1 is what logical delete writes, and updateAsociation resets status to 0, so
			// re-sending a logically deleted association reactivates it; an identical active row
			// causes no write and no log entry.
			updateAsociation(DBConn, busEntInstAsociationVo, serviceUsername);
		}
	}
	
	
	protected void insertLog(DBConnection DBConn, BusEntInstAsociationVo busEntInstAsociationVo, String serviceUsername, String action)
			throws DAOException
	{		
		// When logging is switched off, callers get no audit rows and no extra statement is run.
		if(!Parameters.mustLog()) return;

		PreparedStatement pstmt = null;
		try
		{
			pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(DBConn), SQL_CREATE_LOG,true);
			if (busEntInstAsociationVo.getEnvId() != null)
			{
				pstmt.setInt(1, busEntInstAsociationVo.getEnvId().intValue());
			}
			else
			{
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (busEntInstAsociationVo.getBusEntInstIdA() != null)
			{
				pstmt.setInt(2, busEntInstAsociationVo.getBusEntInstIdA().intValue());
			}
			else
			{
				pstmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (busEntInstAsociationVo.getBusEntInstIdB() != null)
			{
				pstmt.setInt(3, busEntInstAsociationVo.getBusEntInstIdB().intValue());
			}
			else
			{
				pstmt.setNull(3, java.sql.Types.INTEGER);
			}
			pstmt.setString(4, busEntInstAsociationVo.getBusEntInstAsocName());
			pstmt.setString(5, serviceUsername);
			// A missing status is logged as 0, the value insert and update write.
			if (busEntInstAsociationVo.getRegStatus() != null)
			{
				pstmt.setInt(6, busEntInstAsociationVo.getRegStatus().intValue());
			}
			else
			{
				pstmt.setInt(6, 0);
			}
			// The log time comes from the clock at logging, not from the value object's
			// registration date.
			pstmt.setTimestamp(7, new Timestamp(new Date().getTime()));
			// The action code is "I" from insert, "U" from update and "D" from both kinds of
			// delete.
			pstmt.setString(8, action);
			pstmt.execute();
		}
		catch (SQLException e)
		{
			throw new DAOException(e, pstmt.toString());
		}
		finally
		{
			try
			{
				pstmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}	
	
	private void updateAsociation(DBConnection DBConn, BusEntInstAsociationVo busEntInstAsociationVo, String serviceUsername)
			throws DAOException
	{
		PreparedStatement pstmt = null;
		try
		{
			// Unlike insert, data goes in parameters 1 to 4 and the key in 5 to 7, matching a
			// statement that sets columns before filtering by key.
			pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(DBConn), SQL_UPDATE,true);
			pstmt.setString(1, busEntInstAsociationVo.getBusEntInstAsocName());
			busEntInstAsociationVo.setRegUser(serviceUsername);
			pstmt.setString(2, busEntInstAsociationVo.getRegUser());
			// Status is forced to 0 on every update, which is how a logically deleted row becomes
			// active again.
			busEntInstAsociationVo.setRegStatus(new Integer(0));
			pstmt.setInt(3, busEntInstAsociationVo.getRegStatus().intValue());
			busEntInstAsociationVo.setRegDate(new Date());
			pstmt.setTimestamp(4, new Timestamp(busEntInstAsociationVo.getRegDate().getTime()));
			if (busEntInstAsociationVo.getEnvId() != null)
			{
				pstmt.setInt(5, busEntInstAsociationVo.getEnvId().intValue());
			}
			else
			{
				pstmt.setNull(5, java.sql.Types.INTEGER);
			}
			if (busEntInstAsociationVo.getBusEntInstIdA() != null)
			{
				pstmt.setInt(6, busEntInstAsociationVo.getBusEntInstIdA().intValue());
			}
			else
			{
				pstmt.setNull(6, java.sql.Types.INTEGER);
			}
			if (busEntInstAsociationVo.getBusEntInstIdB() != null)
			{
				pstmt.setInt(7, busEntInstAsociationVo.getBusEntInstIdB().intValue());
			}
			else
			{
				pstmt.setNull(7, java.sql.Types.INTEGER);
			}
			pstmt.execute();
			insertLog(DBConn, busEntInstAsociationVo, serviceUsername, "U");
		}
		catch (SQLException e)
		{
			throw new DAOException(e, pstmt.toString());
		}
		finally
		{
			try
			{
				pstmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	private void updateIfDifferent(DBConnection DBConn, BusEntInstAsociationVo busEntInstAsociationVo, String serviceUsername)
			throws DAOException
	{
		PreparedStatement pstmt = null;
		try
		{
			// Queries with the key plus the new name and status; a returned row means the stored
			// data already matches.
			pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(DBConn), SQL_UPDATE_CMP,true);
			if (busEntInstAsociationVo.getEnvId() != null)
			{
				pstmt.setInt(1, busEntInstAsociationVo.getEnvId().intValue());
			}
			else
			{
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (busEntInstAsociationVo.getBusEntInstIdA() != null)
			{
				pstmt.setInt(2, busEntInstAsociationVo.getBusEntInstIdA().intValue());
			}
			else
			{
				pstmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (busEntInstAsociationVo.getBusEntInstIdB() != null)
			{
				pstmt.setInt(3, busEntInstAsociationVo.getBusEntInstIdB().intValue());
			}
			else
			{
				pstmt.setNull(3, java.sql.Types.INTEGER);
			}
			pstmt.setString(4, busEntInstAsociationVo.getBusEntInstAsocName());
			// A null status is bound as SQL NULL here, whereas insertLog substitutes 0.
			if (busEntInstAsociationVo.getRegStatus() != null)
			{
				pstmt.setInt(5, busEntInstAsociationVo.getRegStatus().intValue());
			}
			else
			{
				pstmt.setNull(5, java.sql.Types.INTEGER);
			}
			ResultSet resultSet = pstmt.executeQuery();
			// An empty result counts as a difference and runs a full update on the same connection
			// while this statement is still open; a returned row means nothing is written or
			// logged.
			if (!resultSet.next())
			{
				updateAsociation(DBConn, busEntInstAsociationVo, serviceUsername);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e, pstmt.toString());
		}
		finally
		{
			try
			{
				pstmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	private void deleteAsociation(DBConnection DBConn, BusEntInstAsociationVo busEntInstAsociationVo, String serviceUsername)
			throws DAOException
	{
		PreparedStatement pstmt = null;
		try
		{
			// Removes the row by its three key columns only; name and status play no part in the
			// match.
			pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(DBConn), SQL_DELETE,true);
			if (busEntInstAsociationVo.getEnvId() != null)
			{
				pstmt.setInt(1, busEntInstAsociationVo.getEnvId().intValue());
			}
			else
			{
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (busEntInstAsociationVo.getBusEntInstIdA() != null)
			{
				pstmt.setInt(2, busEntInstAsociationVo.getBusEntInstIdA().intValue());
			}
			else
			{
				pstmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (busEntInstAsociationVo.getBusEntInstIdB() != null)
			{
				pstmt.setInt(3, busEntInstAsociationVo.getBusEntInstIdB().intValue());
			}
			else
			{
				pstmt.setNull(3, java.sql.Types.INTEGER);
			}
			pstmt.execute();
			// Logged with the same "D" code as logical delete, so the audit trail does not tell
			// the two apart.
			insertLog(DBConn, busEntInstAsociationVo, serviceUsername, "D");
		}
		catch (SQLException e)
		{
			throw new DAOException(e, pstmt.toString());
		}
		finally
		{
			try
			{
				pstmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}

	private void deleteLogicalAsociation(DBConnection DBConn, BusEntInstAsociationVo busEntInstAsociationVo, String serviceUsername)
	throws DAOException
{
	PreparedStatement pstmt = null;
	try
	{
		// Marks the row inactive rather than removing it, so upsert and updateIfDifferent can find
		// and revive it later.
		pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(DBConn), SQL_DELETE_LOGICAL,true);
		pstmt.setString(1, busEntInstAsociationVo.getBusEntInstAsocName());
		pstmt.setString(2, serviceUsername);
		// Status 1 is bound directly and the value object is left unchanged, so insertLog records
		// the status the object already held rather than 1.
		pstmt.setInt(3, 1);
		pstmt.setTimestamp(4, new Timestamp(new Date().getTime()));			
		
		if (busEntInstAsociationVo.getEnvId() != null)
		{
			pstmt.setInt(5, busEntInstAsociationVo.getEnvId().intValue());
		}
		else
		{
			pstmt.setNull(5, java.sql.Types.INTEGER);
		}
		if (busEntInstAsociationVo.getBusEntInstIdA() != null)
		{
			pstmt.setInt(6, busEntInstAsociationVo.getBusEntInstIdA().intValue());
		}
		else
		{
			pstmt.setNull(6, java.sql.Types.INTEGER);
		}
		if (busEntInstAsociationVo.getBusEntInstIdB() != null)
		{
			pstmt.setInt(7, busEntInstAsociationVo.getBusEntInstIdB().intValue());
		}
		else
		{
			pstmt.setNull(7, java.sql.Types.INTEGER);
		}
		pstmt.execute();
		insertLog(DBConn, busEntInstAsociationVo, serviceUsername, "D");
	}
	catch (SQLException e)
	{
		throw new DAOException(e, pstmt.toString());
	}
	finally
	{
		try
		{
			pstmt.close();
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
	}
}	
	
	//Searches

	public BusEntInstAsociationVo getBusEntInstAsociationVo(DBConnection DBConn,Integer envId, Integer busEntInstIdA, Integer busEntInstIdB) throws DAOException
	{
		BusEntInstAsociationVo busEntInstAsociationVo = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		try
		{
			// Binds the three key parts in the same order and null handling as the write routines.
			pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(DBConn), SQL_FINDBYPRIMARYKEY,true);
			if (envId != null)
			{
			    pstmt.setInt(1, envId.intValue());
			}
			else
			{
			    pstmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (busEntInstIdA != null)
			{
			    pstmt.setInt(2, busEntInstIdA.intValue());
			}
			else
			{
			    pstmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (busEntInstIdB != null)
			{
			    pstmt.setInt(3, busEntInstIdB.intValue());
			}
			else
			{
			    pstmt.setNull(3, java.sql.Types.INTEGER);
			}
			resultSet = pstmt.executeQuery();
			// Only the first row is mapped; any further rows for the same key are ignored.
			if (resultSet.next())
			{
				busEntInstAsociationVo = createBusEntInstAsociationVo(DBConn, resultSet);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e, pstmt.toString());
		}
		finally
		{
			try
			{
				pstmt.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}

		// Null tells upsertAsociation that no row exists and an insert is needed.
		return busEntInstAsociationVo;
	}
	


	/**
	 * Each numeric column is checked with getString first because getInt returns 0 for SQL NULL; a
	 * NULL ENV_ID therefore leaves envId null instead of setting it to 0.
	 */
	protected BusEntInstAsociationVo createBusEntInstAsociationVo(DBConnection DBConn, ResultSet resultSet) throws DAOException,
			SQLException
	{
		BusEntInstAsociationVo busEntInstAsociationVo = new BusEntInstAsociationVo();
		if (resultSet.getString("ENV_ID") != null)
		{
			busEntInstAsociationVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		}
		if (resultSet.getString("BUS_ENT_INST_ID_A") != null)
		{
			busEntInstAsociationVo.setBusEntInstIdA(new Integer(resultSet.getInt("BUS_ENT_INST_ID_A")));
		}
		if (resultSet.getString("BUS_ENT_INST_ID_B") != null)
		{
			busEntInstAsociationVo.setBusEntInstIdB(new Integer(resultSet.getInt("BUS_ENT_INST_ID_B")));
		}
		busEntInstAsociationVo.setBusEntInstAsocName(resultSet.getString("BUS_ENT_INST_ASOC_NAME"));
		busEntInstAsociationVo.setRegUser(resultSet.getString("REG_USER"));
		if (resultSet.getString("REG_STATUS") != null)
		{
			busEntInstAsociationVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		}
		busEntInstAsociationVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
		return busEntInstAsociationVo;
	}

	/**
	 * Fills an existing object instead of creating one: a NULL id or status column leaves the
	 * field's earlier value in place, while name, user and date are always overwritten, even with
	 * null.
	 */
	protected void createBusEntInstAsociationVo(ResultSet resultSet, BusEntInstAsociationVo busEntInstAsociationVo)
			throws DAOException, SQLException
	{
		if (resultSet.getString("ENV_ID") != null)
		{
			busEntInstAsociationVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		}
		if (resultSet.getString("BUS_ENT_INST_ID_A") != null)
		{
			busEntInstAsociationVo.setBusEntInstIdA(new Integer(resultSet.getInt("BUS_ENT_INST_ID_A")));
		}
		if (resultSet.getString("BUS_ENT_INST_ID_B") != null)
		{
			busEntInstAsociationVo.setBusEntInstIdB(new Integer(resultSet.getInt("BUS_ENT_INST_ID_B")));
		}
		busEntInstAsociationVo.setBusEntInstAsocName(resultSet.getString("BUS_ENT_INST_ASOC_NAME"));
		busEntInstAsociationVo.setRegUser(resultSet.getString("REG_USER"));
		if (resultSet.getString("REG_STATUS") != null)
		{
			busEntInstAsociationVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		}
		busEntInstAsociationVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	}
	

}
