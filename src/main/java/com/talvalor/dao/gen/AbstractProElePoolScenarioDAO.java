package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProElePoolScenarioVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractProElePoolScenarioDAO extends ConnectionDAO
 {
	/**
	 * All SQL texts are loaded from this bundle when the class loads. Reordering the columns in a
	 * statement there requires the same change to the bind indexes here.
	 */
	private static I18N i18n = new I18N ("com.talvalor.dao.gen.ProElePoolScenarioDAO");

	// Predefined SQL Statements declarations
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * This reads the same SQL_UPDATE text as SQL_UPDATE, so markDeleted must bind its parameters
	 * in the same order as updateRow: the value, user, status and date, then the six key columns.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/**
	 * Syncronizes database values with a given ProElePoolScenarioVo 
	 * @param dbConn DBConnection required in order to perform a database transaction.
	 * @param proElePoolScenarioVo ProElePoolScenarioVo that will be synchronized with the database. 
	 * @param regUser user registered as author of the change.
	 * @throws DAOException
	 */
	public void synchronizeDB (DBConnection dbConn, ProElePoolScenarioVo proElePoolScenarioVo, String regUser)
	throws DAOException
	{
		// Dispatches on the sync code: 1 inserts, 2 inserts or updates as needed, 3 updates, 4
		// compares then updates, 5 deletes the row and 6 marks it deleted.
		if (proElePoolScenarioVo.getEntitySyncType() == 1)
		{
			insertRow (dbConn, proElePoolScenarioVo, regUser);
		}
		else
		if (proElePoolScenarioVo.getEntitySyncType() == 2)
		{
			saveRow (dbConn, proElePoolScenarioVo, regUser);
		}
		else
		if (proElePoolScenarioVo.getEntitySyncType() == 3)
		{
			updateRow (dbConn, proElePoolScenarioVo, regUser);
		}
		else
		if (proElePoolScenarioVo.getEntitySyncType() == 4)
		{
			updateUnlessComplete (dbConn, proElePoolScenarioVo, regUser);
		}

		// This chain starts a new if, but codes 1 to 4 and 5 to 6 do not overlap, so at most one
		// action runs per call. Any other code writes nothing.
		if (proElePoolScenarioVo.getEntitySyncType() == 5)
		{
			deleteRow (dbConn, proElePoolScenarioVo, regUser);
		}
		else
		if (proElePoolScenarioVo.getEntitySyncType() == 6)
		{
			markDeleted (dbConn, proElePoolScenarioVo, regUser);
		}

		// The code is reset only when no DAOException was thrown, so a failed call keeps its code
		// and can be retried. A second successful call does nothing.
		proElePoolScenarioVo.setEntitySyncType (0);
	}

	/**
	 * Inserts a new row in the database.
	 * @param dbConn DBConnection required in order to perform a database transaction. 
	 * @param proElePoolScenarioVo ProElePoolScenarioVo that will be inserted into the database. 
	 * @throws DAOException
	 */
	private void insertRow (DBConnection dbConn, ProElePoolScenarioVo proElePoolScenarioVo, String regUser)
	throws DAOException
	{
		PreparedStatement ps = null;
		
		try
		{
			ps = StatementFactory.getStatement (ConnectionDAO.getDBConnection(dbConn), SQL_CREATE, true);
			
			// Parameters 1 to 6 are the key columns and 7 is the value. A null in any of them is
			// stored as SQL NULL rather than 0.
			if (proElePoolScenarioVo.getEnvId() != null)
				ps.setInt (1, proElePoolScenarioVo.getEnvId().intValue());
			else
				ps.setNull (1, Types.INTEGER);
			if (proElePoolScenarioVo.getProId() != null)
				ps.setInt (2, proElePoolScenarioVo.getProId().intValue());
			else
				ps.setNull (2, Types.INTEGER);
			if (proElePoolScenarioVo.getProVerId() != null)
				ps.setInt (3, proElePoolScenarioVo.getProVerId().intValue());
			else
				ps.setNull (3, Types.INTEGER);
			if (proElePoolScenarioVo.getProEleId() != null)
				ps.setInt (4, proElePoolScenarioVo.getProEleId().intValue());
			else
				ps.setNull (4, Types.INTEGER);
			if (proElePoolScenarioVo.getPoolId() != null)
				ps.setInt (5, proElePoolScenarioVo.getPoolId().intValue());
			else
				ps.setNull (5, Types.INTEGER);
			if (proElePoolScenarioVo.getSimSceId() != null)
				ps.setInt (6, proElePoolScenarioVo.getSimSceId().intValue());
			else
				ps.setNull (6, Types.INTEGER);
			if (proElePoolScenarioVo.getPepsProb() != null)
				ps.setInt (7, proElePoolScenarioVo.getPepsProb().intValue());
			else
				ps.setNull (7, Types.INTEGER);
			// The author, status 0 and current date are stored on the vo before binding, so after
			// the call the vo holds exactly what was written.
			proElePoolScenarioVo.setRegUser (regUser);
			ps.setString(8, proElePoolScenarioVo.getRegUser());
			proElePoolScenarioVo.setRegStatus (0);
			ps.setInt(9, proElePoolScenarioVo.getRegStatus());
			proElePoolScenarioVo.setRegDate (new Date());
			ps.setTimestamp(10, new Timestamp(proElePoolScenarioVo.getRegDate().getTime()));
			ps.execute();
			
			// The log row is written on the same connection after the insert succeeds. A failed
			// insert throws before this point and logs nothing.
			insertLog (dbConn, proElePoolScenarioVo, regUser, "I");
		}
		catch (SQLException sqle)
		{
			// The exception carries the statement text, so a failure can be traced to the bound
			// values.
			throw new DAOException (sqle, String.valueOf(ps));
		}
		finally
		{
			try
			{
				if (ps != null) ps.close();
			}
			catch (SQLException sqle)
			{
				throw new DAOException (sqle);
			}
		}
	}
	
	/**
	 * Saves the current state of persistible fields inside the database. If the
	 * row does not exist, it will be inserted. If it exists and differs from the
	 * given values, or its status is 1, it will be updated.
	 * @param dbConn DBConnection required in order to perform a database transaction. 
	 * @param proElePoolScenarioVo ProElePoolScenarioVo that will be saved into the database. 
	 * @throws DAOException
	 */
	private void saveRow (DBConnection dbConn, ProElePoolScenarioVo proElePoolScenarioVo, String regUser)
	throws DAOException
	{
		// The lookup uses only the six key fields. The stored row is then compared with the vo to
		// decide whether an update is needed.
		ProElePoolScenarioVo tmp = getProElePoolScenarioVo(dbConn, proElePoolScenarioVo.getEnvId(), proElePoolScenarioVo.getProId(), proElePoolScenarioVo.getProVerId(), proElePoolScenarioVo.getProEleId(), proElePoolScenarioVo.getPoolId(), proElePoolScenarioVo.getSimSceId());
		if (tmp == null)
		{
			insertRow (dbConn, proElePoolScenarioVo, regUser);
		}
		else
		{
			// A row left with status 1 by markDeleted is rewritten even when its values match, and
			// updateRow sets its status back to 0.
			if (!tmp.isSame (proElePoolScenarioVo) || tmp.getRegStatus().intValue() == 1)
				updateRow (dbConn, proElePoolScenarioVo, regUser);
		}
	}

	/**
	 * Writes a log row for the given ProElePoolScenarioVo, if logging is enabled.
	 * @param action code of the performed operation.
	 */
	protected void insertLog (DBConnection dbConn, ProElePoolScenarioVo proElePoolScenarioVo, String user, String action)
	throws DAOException
	{
		// With logging switched off, no log row is written and no statement is prepared.
		if (!Parameters.mustLog())
			return;

		PreparedStatement ps = null;
		try
		{
			ps = StatementFactory.getStatement (ConnectionDAO.getDBConnection(dbConn), SQL_CREATE_LOG, true);

			if (proElePoolScenarioVo.getEnvId() != null)
				ps.setInt (1, proElePoolScenarioVo.getEnvId().intValue());
			else
				ps.setNull (1, Types.INTEGER);
			if (proElePoolScenarioVo.getProId() != null)
				ps.setInt (2, proElePoolScenarioVo.getProId().intValue());
			else
				ps.setNull (2, Types.INTEGER);
			if (proElePoolScenarioVo.getProVerId() != null)
				ps.setInt (3, proElePoolScenarioVo.getProVerId().intValue());
			else
				ps.setNull (3, Types.INTEGER);
			if (proElePoolScenarioVo.getProEleId() != null)
				ps.setInt (4, proElePoolScenarioVo.getProEleId().intValue());
			else
				ps.setNull (4, Types.INTEGER);
			if (proElePoolScenarioVo.getPoolId() != null)
				ps.setInt (5, proElePoolScenarioVo.getPoolId().intValue());
			else
				ps.setNull (5, Types.INTEGER);
			if (proElePoolScenarioVo.getSimSceId() != null)
				ps.setInt (6, proElePoolScenarioVo.getSimSceId().intValue());
			else
				ps.setNull (6, Types.INTEGER);
			if (proElePoolScenarioVo.getPepsProb() != null)
				ps.setInt (7, proElePoolScenarioVo.getPepsProb().intValue());
			else
				ps.setNull (7, Types.INTEGER);
			ps.setString(8, user);
			// A vo without a status is logged with status 0.
			if (proElePoolScenarioVo.getRegStatus() != null)
				ps.setInt(9, proElePoolScenarioVo.getRegStatus());
			else
				ps.setInt(9, 0);
			// The log takes its own timestamp, so it can differ slightly from the date stored on
			// the vo.
			ps.setTimestamp(10, new Timestamp(new java.util.Date().getTime()));
			ps.setString (11, action);
			ps.execute();
		}
		catch (SQLException sqle)
		{
			throw new DAOException (sqle, String.valueOf(ps));
		}
		finally
		{
			try
			{
				if (ps != null) ps.close();
			}
			catch (SQLException sqle)
			{
				throw new DAOException (sqle);
			}
		}
	}

	/**
	 * Updates the persistible field values for the row represented by the given ProElePoolScenarioVo.
	 * @param dbConn DBConnection required in order to perform a database transaction. 
	 * @param proElePoolScenarioVo ProElePoolScenarioVo that will be updated into the database. 
	 * @throws DAOException
	 */
	private void updateRow (DBConnection dbConn, ProElePoolScenarioVo proElePoolScenarioVo, String regUser)
	throws DAOException
	{
		PreparedStatement ps = null;
		
		try
		{
			ps = StatementFactory.getStatement (ConnectionDAO.getDBConnection(dbConn), SQL_UPDATE, true);
			
			// Parameters 1 to 4 are the changed columns and 5 to 10 are the six key columns. The
			// order must match the placeholders of SQL_UPDATE.
			if (proElePoolScenarioVo.getPepsProb() != null)
				ps.setInt (1, proElePoolScenarioVo.getPepsProb().intValue());
			else
				ps.setNull (1, Types.INTEGER);
			// As in insertRow, the vo is stamped with the author, status 0 and a new date, so an
			// update always leaves the row active.
			proElePoolScenarioVo.setRegUser (regUser);
			ps.setString(2, proElePoolScenarioVo.getRegUser());
			proElePoolScenarioVo.setRegStatus (0);
			ps.setInt(3, proElePoolScenarioVo.getRegStatus());
			proElePoolScenarioVo.setRegDate (new Date());
			ps.setTimestamp(4, new Timestamp(proElePoolScenarioVo.getRegDate().getTime()));
			if (proElePoolScenarioVo.getEnvId() != null)
				ps.setInt (5, proElePoolScenarioVo.getEnvId().intValue());
			else
				ps.setNull (5, Types.INTEGER);
			if (proElePoolScenarioVo.getProId() != null)
				ps.setInt (6, proElePoolScenarioVo.getProId().intValue());
			else
				ps.setNull (6, Types.INTEGER);
			if (proElePoolScenarioVo.getProVerId() != null)
				ps.setInt (7, proElePoolScenarioVo.getProVerId().intValue());
			else
				ps.setNull (7, Types.INTEGER);
			if (proElePoolScenarioVo.getProEleId() != null)
				ps.setInt (8, proElePoolScenarioVo.getProEleId().intValue());
			else
				ps.setNull (8, Types.INTEGER);
			if (proElePoolScenarioVo.getPoolId() != null)
				ps.setInt (9, proElePoolScenarioVo.getPoolId().intValue());
			else
				ps.setNull (9, Types.INTEGER);
			if (proElePoolScenarioVo.getSimSceId() != null)
				ps.setInt (10, proElePoolScenarioVo.getSimSceId().intValue());
			else
				ps.setNull (10, Types.INTEGER);
			ps.execute();
			
			insertLog (dbConn, proElePoolScenarioVo, regUser, "U");
		}
		catch (SQLException sqle)
		{
			throw new DAOException (sqle, String.valueOf(ps));
		}
		finally
		{
			try
			{
				if (ps != null) ps.close();
			}
			catch (SQLException sqle)
			{
				throw new DAOException (sqle);
			}
		}
	}

	/**
	 * Updates the row only when the SQL_UPDATE_CMP query finds no matching row.
	 */
	private void updateUnlessComplete (DBConnection dbConn, ProElePoolScenarioVo proElePoolScenarioVo, String regUser)
	throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConn), SQL_UPDATE_CMP, true);

			if (proElePoolScenarioVo.getEnvId() != null)
				ps.setInt (1, proElePoolScenarioVo.getEnvId().intValue());
			else
				ps.setNull (1, Types.INTEGER);
			if (proElePoolScenarioVo.getProId() != null)
				ps.setInt (2, proElePoolScenarioVo.getProId().intValue());
			else
				ps.setNull (2, Types.INTEGER);
			if (proElePoolScenarioVo.getProVerId() != null)
				ps.setInt (3, proElePoolScenarioVo.getProVerId().intValue());
			else
				ps.setNull (3, Types.INTEGER);
			if (proElePoolScenarioVo.getProEleId() != null)
				ps.setInt (4, proElePoolScenarioVo.getProEleId().intValue());
			else
				ps.setNull (4, Types.INTEGER);
			if (proElePoolScenarioVo.getPoolId() != null)
				ps.setInt (5, proElePoolScenarioVo.getPoolId().intValue());
			else
				ps.setNull (5, Types.INTEGER);
			if (proElePoolScenarioVo.getSimSceId() != null)
				ps.setInt (6, proElePoolScenarioVo.getSimSceId().intValue());
			else
				ps.setNull (6, Types.INTEGER);
			if (proElePoolScenarioVo.getPepsProb() != null)
				ps.setInt(7, proElePoolScenarioVo.getPepsProb());
			else
				ps.setNull(7, Types.INTEGER);
			// Unlike insertLog, a null status is bound here as NULL rather than 0.
			if (proElePoolScenarioVo.getRegStatus() != null)
				ps.setInt (8, proElePoolScenarioVo.getRegStatus());
			else
				ps.setNull (8, Types.INTEGER);

			rs = ps.executeQuery();
			// updateRow runs only when the SQL_UPDATE_CMP query returns no row. Any returned row
			// skips the update and its log entry.
			if (!rs.next())
				updateRow (dbConn, proElePoolScenarioVo, regUser);
		}
		catch (SQLException sqle)
		{
			throw new DAOException (sqle, String.valueOf(ps));
		}
		finally
		{
			try
			{
				if (ps != null) ps.close();
			}
			catch (SQLException sqle)
			{
				throw new DAOException (sqle);
			}
		}

	}

	/**
	 * Deletes the row represented by the given ProElePoolScenarioVo.
	 * @param dbConn DBConnection required in order to perform a database transaction. 
	 * @param proElePoolScenarioVo ProElePoolScenarioVo that will be deleted from the database. 
	 * @throws DAOException
	 */
	private void deleteRow (DBConnection dbConn, ProElePoolScenarioVo proElePoolScenarioVo, String user)
	throws DAOException
	{
		PreparedStatement ps = null;
		
		try
		{
			ps = StatementFactory.getStatement (ConnectionDAO.getDBConnection(dbConn), SQL_DELETE, true);
			
			if (proElePoolScenarioVo.getEnvId() != null)
				ps.setInt (1, proElePoolScenarioVo.getEnvId().intValue());
			else
				ps.setNull (1, Types.INTEGER);
			if (proElePoolScenarioVo.getProId() != null)
				ps.setInt (2, proElePoolScenarioVo.getProId().intValue());
			else
				ps.setNull (2, Types.INTEGER);
			if (proElePoolScenarioVo.getProVerId() != null)
				ps.setInt (3, proElePoolScenarioVo.getProVerId().intValue());
			else
				ps.setNull (3, Types.INTEGER);
			if (proElePoolScenarioVo.getProEleId() != null)
				ps.setInt (4, proElePoolScenarioVo.getProEleId().intValue());
			else
				ps.setNull (4, Types.INTEGER);
			if (proElePoolScenarioVo.getPoolId() != null)
				ps.setInt (5, proElePoolScenarioVo.getPoolId().intValue());
			else
				ps.setNull (5, Types.INTEGER);
			if (proElePoolScenarioVo.getSimSceId() != null)
				ps.setInt (6, proElePoolScenarioVo.getSimSceId().intValue());
			else
				ps.setNull (6, Types.INTEGER);
			ps.execute();

			// The log row is built from the vo's values as they were before the delete.
			insertLog (dbConn, proElePoolScenarioVo, user, "D");
		}
		catch (SQLException sqle)
		{
			throw new DAOException (sqle, String.valueOf(ps));
		}
		finally
		{
			try
			{
				if (ps != null) ps.close();
			}
			catch (SQLException sqle)
			{
				throw new DAOException (sqle);
			}
		}
	}
	
	/**
	 * Deletes logically row represented by the given ProElePoolScenarioVo.
	 * @param dbConn DBConnection required in order to perform a database transaction. 
	 * @param proElePoolScenarioVo ProElePoolScenarioVo that will be marked as deleted in the database. 
	 * @throws DAOException
	 */
	private void markDeleted (DBConnection dbConn, ProElePoolScenarioVo proElePoolScenarioVo, String regUser)
	throws DAOException
	{
		PreparedStatement ps = null;
		
		try
		{
			ps = StatementFactory.getStatement (ConnectionDAO.getDBConnection(dbConn), SQL_DELETE_LOGICAL, true);
			if (proElePoolScenarioVo.getPepsProb() != null)
				ps.setInt (1, proElePoolScenarioVo.getPepsProb().intValue());
			else
				ps.setNull (1, Types.INTEGER);
			ps.setString (2, regUser);
			// Status 1 marks the row as logically deleted, and saveRow treats such a row as
			// needing an update. The vo's own status is not changed here.
			ps.setInt (3, 1);
			ps.setTimestamp (4, new Timestamp(new java.util.Date().getTime()));
			if (proElePoolScenarioVo.getEnvId() != null)
				ps.setInt (5, proElePoolScenarioVo.getEnvId().intValue());
			else
				ps.setNull (5, Types.INTEGER);
			if (proElePoolScenarioVo.getProId() != null)
				ps.setInt (6, proElePoolScenarioVo.getProId().intValue());
			else
				ps.setNull (6, Types.INTEGER);
			if (proElePoolScenarioVo.getProVerId() != null)
				ps.setInt (7, proElePoolScenarioVo.getProVerId().intValue());
			else
				ps.setNull (7, Types.INTEGER);
			if (proElePoolScenarioVo.getProEleId() != null)
				ps.setInt (8, proElePoolScenarioVo.getProEleId().intValue());
			else
				ps.setNull (8, Types.INTEGER);
			if (proElePoolScenarioVo.getPoolId() != null)
				ps.setInt (9, proElePoolScenarioVo.getPoolId().intValue());
			else
				ps.setNull (9, Types.INTEGER);
			if (proElePoolScenarioVo.getSimSceId() != null)
				ps.setInt (10, proElePoolScenarioVo.getSimSceId().intValue());
			else
				ps.setNull (10, Types.INTEGER);
			ps.execute();
			
			// Logical and physical deletion both log the action code "D".
			insertLog (dbConn, proElePoolScenarioVo, regUser, "D");
		}
		catch (SQLException sqle)
		{
			throw new DAOException (sqle, String.valueOf(ps));
		}
		finally
		{
			try
			{
				if (ps != null) ps.close();
			}
			catch (SQLException sqle)
			{
				throw new DAOException (sqle);
			}
		}
	}

	/**
	 * Gets the row that matches the given PRIMARY KEY information and returns
	 * a ProElePoolScenarioVo that represents it.
	 * @param dbConn DBConnection required in order to perform a database transaction.
	 * @param envId Integer that represents a PRIMARY KEY attribute. 
	 * @param proId Integer that represents a PRIMARY KEY attribute. 
	 * @param proVerId Integer that represents a PRIMARY KEY attribute. 
	 * @param proEleId Integer that represents a PRIMARY KEY attribute. 
	 * @param poolId Integer that represents a PRIMARY KEY attribute. 
	 * @param simSceId Integer that represents a PRIMARY KEY attribute. 
	 * @return ProElePoolScenarioVo for the matching row, or null if none was found. 
	 * @throws DAOException
	 */
	public ProElePoolScenarioVo getProElePoolScenarioVo (DBConnection dbConn, Integer envId, Integer proId, Integer proVerId, Integer proEleId, Integer poolId, Integer simSceId)
	throws DAOException
	{
		ProElePoolScenarioVo dto = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try
		{
			ps = StatementFactory.getStatement (ConnectionDAO.getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);
			// A null key part is bound as SQL NULL rather than skipped, so all six placeholders
			// are always set.
			if (envId != null)
				ps.setInt (1, envId.intValue());
			else
				ps.setNull (1, Types.INTEGER);
			if (proId != null)
				ps.setInt (2, proId.intValue());
			else
				ps.setNull (2, Types.INTEGER);
			if (proVerId != null)
				ps.setInt (3, proVerId.intValue());
			else
				ps.setNull (3, Types.INTEGER);
			if (proEleId != null)
				ps.setInt (4, proEleId.intValue());
			else
				ps.setNull (4, Types.INTEGER);
			if (poolId != null)
				ps.setInt (5, poolId.intValue());
			else
				ps.setNull (5, Types.INTEGER);
			if (simSceId != null)
				ps.setInt (6, simSceId.intValue());
			else
				ps.setNull (6, Types.INTEGER);
			rs = ps.executeQuery();
			// Only the first matching row is read. When none matches, null is returned and saveRow
			// inserts instead.
			if (rs.next())
				dto = createProElePoolScenarioVo (dbConn, rs);
		}
		catch (SQLException sqle)
		{
			throw new DAOException (sqle, String.valueOf(ps));
		}
		finally
		{
			try
			{
				if (ps != null) ps.close();
			}
			catch (SQLException sqle)
			{
				throw new DAOException (sqle);
			}
		}
		
		return dto;
	}
	
	/**
	 * Creates a new instance of ProElePoolScenarioVo and populates it with the values of a row
	 * from an executed SQL statement.
	 * @param dbConn DBConnection required in order to perform a database transaction.
	 * @param rs ResultSet from an executed SQL statement. 
	 * @throws DAOException
	 * @return Instance of ProElePoolScenarioVo with attributes fetched from rs.  
	 */
	protected ProElePoolScenarioVo createProElePoolScenarioVo (DBConnection dbConn, ResultSet rs)
	throws DAOException, SQLException
	{
		// A new vo is returned for each row, so the caller owns it and later reads do not change
		// it.
		ProElePoolScenarioVo dto = new ProElePoolScenarioVo();

		// The getString null check is needed because getInt returns 0 for an SQL NULL. Without it
		// a NULL column would come back as 0 instead of leaving the field null.
		if (rs.getString("ENV_ID") != null)
			dto.setEnvId (rs.getInt("ENV_ID"));
		if (rs.getString("PRO_ID") != null)
			dto.setProId (rs.getInt("PRO_ID"));
		if (rs.getString("PRO_VER_ID") != null)
			dto.setProVerId (rs.getInt("PRO_VER_ID"));
		if (rs.getString("PRO_ELE_ID") != null)
			dto.setProEleId (rs.getInt("PRO_ELE_ID"));
		if (rs.getString("POOL_ID") != null)
			dto.setPoolId (rs.getInt("POOL_ID"));
		if (rs.getString("SIM_SCE_ID") != null)
			dto.setSimSceId (rs.getInt("SIM_SCE_ID"));
		if (rs.getString("PEPS_PROB") != null)
			dto.setPepsProb (rs.getInt("PEPS_PROB"));
		// REG_USER and REG_DATE are copied as returned, so a NULL column gives a null field.
		dto.setRegUser (rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			dto.setRegStatus (rs.getInt("REG_STATUS"));
		dto.setRegDate (rs.getTimestamp("REG_DATE"));
		return dto;
	}

	/**
	 * Populates the destination ProElePoolScenarioVo with the values from a row of an executed
	 * SQL statement (ResultSet).
	 * @param rs ResultSet from an executed SQL statement from which the values will be taken.
	 * @param dto ProElePoolScenarioVo to be populated with the values from rs.
	 * @throws DAOException
	 */
	protected void createProElePoolScenarioVo (ResultSet rs, ProElePoolScenarioVo dto)
	throws DAOException, SQLException
	{
		// When a column is NULL, the matching field of dto is left unchanged rather than cleared,
		// so values already in dto survive.
		if (rs.getString("ENV_ID") != null)
			dto.setEnvId (rs.getInt("ENV_ID"));
		if (rs.getString("PRO_ID") != null)
			dto.setProId (rs.getInt("PRO_ID"));
		if (rs.getString("PRO_VER_ID") != null)
			dto.setProVerId (rs.getInt("PRO_VER_ID"));
		if (rs.getString("PRO_ELE_ID") != null)
			dto.setProEleId (rs.getInt("PRO_ELE_ID"));
		if (rs.getString("POOL_ID") != null)
			dto.setPoolId (rs.getInt("POOL_ID"));
		if (rs.getString("SIM_SCE_ID") != null)
			dto.setSimSceId (rs.getInt("SIM_SCE_ID"));
		if (rs.getString("PEPS_PROB") != null)
			dto.setPepsProb (rs.getInt("PEPS_PROB"));
		dto.setRegUser (rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			dto.setRegStatus (rs.getInt("REG_STATUS"));
		dto.setRegDate (rs.getTimestamp("REG_DATE"));
	}
}
