/*
 * Stores canvas entity definition rows, keyed by environment, canvas and business entity ids, and
 * can write an audit row for each change. synchronizeDB reads the sync type carried on the value
 * object, sends it to one private create, save, update, compare-and-update or delete routine, and
 * then resets the type to 0, so a repeated call writes nothing. Each routine binds the key ids,
 * turning null Integers into SQL NULL, and runs one prepared statement whose text comes from the
 * message bundle. The insert, update and delete routines then call insertLog with an operation
 * letter. getCanvasEntDefVo and the createCanvasEntDefVo helpers turn a result row back into a
 * value object, and saveRecord uses that lookup to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CanvasEntDefVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public abstract class AbstractCanvasEntDefDAO extends ConnectionDAO
{
	/**
	 * Every SQL text below is read once, when the class loads, from this bundle by key.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.CanvasEntDefDAO");

	protected static final String SQL_CREATE         = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE         = messages.getString("SQL_UPDATE");
	/**
	 * The field name differs from the bundle key it reads, SQL_REMOVE.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Reads the same key as SQL_UPDATE, so both fields hold identical text, and deleteLogical
	 * binds the same seven positions in the same order as updateRecord.
	 */
	protected static final String SQL_DELETE_LOGICAL         = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP         = messages.getString("SQL_UPDATE_CMP");
	
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	// sync types: 1 create, 2 save, 3 update, 4 update if changed, 5 delete, 6 logical delete
	public void synchronizeDB(DBConnection connection, CanvasEntDefVo pVo, String user) throws DAOException
	{
		// Types 1 to 4 form one chain and types 5 and 6 a second, separate chain, so a given value
		// fires at most one routine; 0 or any other value writes nothing.
		if (pVo.getEntitySyncType() == 1)
		{	
			createRecord(connection, pVo, user);
		}
		else if (pVo.getEntitySyncType() == 2)
		{
			saveRecord(connection, pVo, user);
		}
		else if (pVo.getEntitySyncType() == 3)
		{
			updateRecord(connection, pVo, user);
		}
		else if (pVo.getEntitySyncType() == 4)
		{
			updateIfChanged(connection, pVo, user);
		}

		if (pVo.getEntitySyncType() == 5)
		{	
			deleteRecord(connection, pVo, user);
		}
		else if (pVo.getEntitySyncType() == 6)
		{
			deleteLogical(connection, pVo, user);
		}
		// The reset runs only after the chosen routine returns; if that routine throws a
		// DAOException, the sync type stays set on the value object.
		pVo.setEntitySyncType(0);
	}

	/**
	 * Besides inserting, this stamps the caller's value object with the user, status 0 and the
	 * current date before binding them, so the caller sees the stored audit values afterwards.
	 */
	private void createRecord(DBConnection connection, CanvasEntDefVo pVo, String user)  throws DAOException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

			// A null Integer is bound with setNull, because calling intValue on it would throw a
			// NullPointerException.
			if (pVo.getEnvId() != null) stmt.setInt(1, pVo.getEnvId().intValue());
			else stmt.setNull(1,Types.INTEGER); 
			if (pVo.getCanId() != null) stmt.setInt(2, pVo.getCanId().intValue());
			else stmt.setNull(2,Types.INTEGER); 
			if (pVo.getBusEntId() != null) stmt.setInt(3, pVo.getBusEntId().intValue());
			else stmt.setNull(3,Types.INTEGER); 
			if (pVo.getBusEntInstances() != null) stmt.setInt(4, pVo.getBusEntInstances().intValue());
			else stmt.setNull(4,Types.INTEGER); 
			pVo.setRegUser(user);
			stmt.setString(5, pVo.getRegUser());
			pVo.setRegStatus(new Integer(0));
			stmt.setInt(6, pVo.getRegStatus().intValue());
			pVo.setRegDate(new java.util.Date());
			stmt.setTimestamp(7, new java.sql.Timestamp(pVo.getRegDate().getTime()));
			
			stmt.execute();
			
			// Logging runs only after the insert has executed, so a logging failure surfaces as a
			// DAOException with the insert already sent to the connection.
			insertLog(connection, pVo, user, "I");
			
		}
		catch(SQLException ex)
		{
			// The statement's string form is attached for diagnosis; if getStatement itself
			// failed, stmt is still null and String.valueOf yields "null".
			throw new DAOException(ex, String.valueOf(stmt));
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close(); 
			}
			catch(SQLException ex1) 
			{
				// A DAOException thrown here replaces any exception already leaving the try block.
				throw new DAOException(ex1);
			}
		}

	}
	
	/**
	 * A missing row leads to an insert. An existing row is updated only if isSame reports a
	 * difference or its status is 1, so saving an unchanged active row writes nothing and logs
	 * nothing. For example, a stored row with status 1 and identical values is still updated, and
	 * updateRecord sets its status back to 0.
	 */
	private void saveRecord(DBConnection connection, CanvasEntDefVo pVo, String user)  throws DAOException
	{
		CanvasEntDefVo vo = getCanvasEntDefVo(connection, pVo.getEnvId(), pVo.getCanId(), pVo.getBusEntId());

		if (vo == null) 
		{
			createRecord(connection, pVo, user);
		}
		else
		{
			// reg status 1 marks a logically deleted row
			if (!vo.isSame(pVo) ||
				vo.getRegStatus().intValue() == 1)
			{
				updateRecord(connection, pVo, user);
			}
		}
	}
	
	protected void insertLog(DBConnection connection, CanvasEntDefVo pVo, String user, String operation)  throws DAOException
	{
		// When logging is off, the method returns before any statement is prepared.
		if (!Parameters.mustLog()) return;

		PreparedStatement stmt = null;

		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);

			if (pVo.getEnvId() != null) stmt.setInt(1, pVo.getEnvId().intValue());
			else stmt.setNull(1,Types.INTEGER); 
			if (pVo.getCanId() != null) stmt.setInt(2, pVo.getCanId().intValue());
			else stmt.setNull(2,Types.INTEGER); 
			if (pVo.getBusEntId() != null) stmt.setInt(3, pVo.getBusEntId().intValue());
			else stmt.setNull(3,Types.INTEGER); 
			if (pVo.getBusEntInstances() != null) stmt.setInt(4, pVo.getBusEntInstances().intValue());
			else stmt.setNull(4,Types.INTEGER); 
			// The user parameter is bound here, not pVo's regUser; after createRecord or
			// updateRecord the two are equal, because those routines set regUser to user first.
			stmt.setString(5, user);
			// A null status is logged as 0. deleteLogical never changes pVo's status, so its log
			// row carries pVo's own status rather than the 1 it wrote to the table.
			if (pVo.getRegStatus() != null) stmt.setInt(6, pVo.getRegStatus().intValue());
			else stmt.setInt(6, 0);
			// A fresh timestamp is taken here, so it can differ slightly from the regDate stored
			// on the main row.
			stmt.setTimestamp(7, new java.sql.Timestamp((new java.util.Date()).getTime()));
			stmt.setString(8, operation);
			
			stmt.execute();
		}
		catch(SQLException ex)
		{
			throw new DAOException(ex, String.valueOf(stmt));
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close(); 
			}
			catch(SQLException ex1) 
			{
				throw new DAOException(ex1);
			}
		}

	}

	/**
	 * The new values (instances, user, status 0, date) take positions 1 to 4 and the three key ids
	 * take 5 to 7. Like createRecord, this also writes the audit fields back onto pVo.
	 */
	private void updateRecord(DBConnection connection, CanvasEntDefVo pVo, String user)  throws DAOException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

			if (pVo.getBusEntInstances() != null) stmt.setInt(1, pVo.getBusEntInstances().intValue());
			else stmt.setNull(1,Types.INTEGER); 
			pVo.setRegUser(user);
			stmt.setString(2, pVo.getRegUser());
			pVo.setRegStatus(new Integer(0));
			stmt.setInt(3, pVo.getRegStatus().intValue());
			pVo.setRegDate(new java.util.Date());
			stmt.setTimestamp(4, new java.sql.Timestamp(pVo.getRegDate().getTime()));
			if (pVo.getEnvId() != null) stmt.setInt(5, pVo.getEnvId().intValue());
			else stmt.setNull(5,Types.INTEGER); 
			if (pVo.getCanId() != null) stmt.setInt(6, pVo.getCanId().intValue());
			else stmt.setNull(6,Types.INTEGER); 
			if (pVo.getBusEntId() != null) stmt.setInt(7, pVo.getBusEntId().intValue());
			else stmt.setNull(7,Types.INTEGER); 

			stmt.execute();
			
			insertLog(connection, pVo, user, "U");
		}
		catch(SQLException ex)
		{
			throw new DAOException(ex, String.valueOf(stmt));
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close(); 
			}
			catch(SQLException ex1) 
			{
				throw new DAOException(ex1);
			}
		}

	}

	private void updateIfChanged(DBConnection connection, CanvasEntDefVo pVo, String user)  throws DAOException
	{
		PreparedStatement stmt = null;
		CanvasEntDefVo vo = null;

		try
		{
			// All five values are bound, including pVo's status. A returned row means a stored row
			// matches every one of them; otherwise updateRecord runs, and it always writes status
			// 0 whatever status pVo carried.
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);

			if (pVo.getEnvId() != null) stmt.setInt(1, pVo.getEnvId().intValue());
			else stmt.setNull(1,Types.INTEGER); 
			if (pVo.getCanId() != null) stmt.setInt(2, pVo.getCanId().intValue());
			else stmt.setNull(2,Types.INTEGER); 
			if (pVo.getBusEntId() != null) stmt.setInt(3, pVo.getBusEntId().intValue());
			else stmt.setNull(3,Types.INTEGER); 
			if (pVo.getBusEntInstances() != null) stmt.setInt(4, pVo.getBusEntInstances().intValue());
			else stmt.setNull(4,Types.INTEGER); 
			if (pVo.getRegStatus() != null) stmt.setInt(5, pVo.getRegStatus().intValue());
			else stmt.setNull(5,Types.INTEGER); 

			ResultSet rs = stmt.executeQuery();
			if (rs.next())
			{
				//a matching row exists, nothing to update
			}	
			else
			{
				updateRecord(connection, pVo, user);
			}

		}

		catch(SQLException ex)
		{
			throw new DAOException(ex, String.valueOf(stmt));
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close(); 
			}
			catch(SQLException ex1) 
			{
				throw new DAOException(ex1);
			}
		}

	}

	/**
	 * Removes the row by its three key ids only; instances and status are not bound. The log row
	 * is written after the delete, using pVo's values.
	 */
	private void deleteRecord(DBConnection connection, CanvasEntDefVo pVo, String user)  throws DAOException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);

			if (pVo.getEnvId() != null) stmt.setInt(1, pVo.getEnvId().intValue());
			else stmt.setNull(1,Types.INTEGER); 
			if (pVo.getCanId() != null) stmt.setInt(2, pVo.getCanId().intValue());
			else stmt.setNull(2,Types.INTEGER); 
			if (pVo.getBusEntId() != null) stmt.setInt(3, pVo.getBusEntId().intValue());
			else stmt.setNull(3,Types.INTEGER); 

			stmt.execute();
			
			insertLog(connection, pVo, user, "D");
		}
		catch(SQLException ex)
		{
			throw new DAOException(ex, String.valueOf(stmt));
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close(); 
			}
			catch(SQLException ex1) 
			{
				throw new DAOException(ex1);
			}
		}

	}

	private void deleteLogical(DBConnection connection, CanvasEntDefVo pVo, String user)  throws DAOException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);

			if (pVo.getBusEntInstances() != null) stmt.setInt(1, pVo.getBusEntInstances().intValue());
			else stmt.setNull(1,Types.INTEGER); 
			stmt.setString(2, user);
			// Status 1 is the value saveRecord treats as logically deleted. Unlike updateRecord,
			// nothing is written back onto pVo.
			stmt.setInt(3, 1);
			stmt.setTimestamp(4, new java.sql.Timestamp((new java.util.Date()).getTime()));
			if (pVo.getEnvId() != null) stmt.setInt(5, pVo.getEnvId().intValue());
			else stmt.setNull(5,Types.INTEGER); 
			if (pVo.getCanId() != null) stmt.setInt(6, pVo.getCanId().intValue());
			else stmt.setNull(6,Types.INTEGER); 
			if (pVo.getBusEntId() != null) stmt.setInt(7, pVo.getBusEntId().intValue());
			else stmt.setNull(7,Types.INTEGER); 

			stmt.execute();
			
			// Uses the same "D" letter as the physical delete, so the log alone does not show
			// which kind of delete ran.
			insertLog(connection, pVo, user, "D");
		}
		catch(SQLException ex)
		{
			throw new DAOException(ex, String.valueOf(stmt));
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close(); 
			}
			catch(SQLException ex1) 
			{
				throw new DAOException(ex1);
			}
		}

	}

	/**
	 * Returns null when no row matches the key. Only the first row of the result is read.
	 */
	public CanvasEntDefVo getCanvasEntDefVo(DBConnection pConnection, Integer pEnvId, Integer pCanId, Integer pBusEntId) throws DAOException
	{
		CanvasEntDefVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(pConnection), SQL_FINDBYPRIMARYKEY, true);

			if (pEnvId != null) stmt.setInt(1, pEnvId.intValue());
			else stmt.setNull(1,Types.INTEGER); 
			if (pCanId != null) stmt.setInt(2, pCanId.intValue());
			else stmt.setNull(2,Types.INTEGER); 
			if (pBusEntId != null) stmt.setInt(3, pBusEntId.intValue());
			else stmt.setNull(3,Types.INTEGER); 

			rs = stmt.executeQuery();
			if (rs.next())
			{
				vo = createCanvasEntDefVo(pConnection, rs);
			}	
		}

		catch(SQLException ex)
		{
			throw new DAOException(ex, String.valueOf(stmt));
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close(); 
			}
			catch(SQLException ex1) 
			{
				throw new DAOException(ex1);
			}
		}
		return vo;
	}

    protected CanvasEntDefVo createCanvasEntDefVo(DBConnection pConnection, ResultSet res) throws DAOException, SQLException
    {
	    CanvasEntDefVo vo = new CanvasEntDefVo();
	    // getInt returns 0 for SQL NULL, so the column is first read as a string to tell NULL
	    // apart from a real 0; a NULL column leaves the field null on the new object.
	    if (res.getString("ENV_ID") != null) 
			vo.setEnvId(new Integer(res.getInt("ENV_ID")));
		if (res.getString("CAN_ID") != null) 
			vo.setCanId(new Integer(res.getInt("CAN_ID")));
		if (res.getString("BUS_ENT_ID") != null) 
			vo.setBusEntId(new Integer(res.getInt("BUS_ENT_ID")));
		if (res.getString("BUS_ENT_INSTANCES") != null) 
			vo.setBusEntInstances(new Integer(res.getInt("BUS_ENT_INSTANCES")));
		// String and timestamp columns need no check, because a SQL NULL arrives directly as a
		// Java null.
		vo.setRegUser(res.getString("REG_USER"));
		if (res.getString("REG_STATUS") != null) 
			vo.setRegStatus(new Integer(res.getInt("REG_STATUS")));
		vo.setRegDate(res.getTimestamp("REG_DATE"));

	    return vo;
    }

    /**
     * Fills an object the caller supplies instead of creating one. A NULL numeric column skips its
     * setter, so the object keeps its earlier value for that field, while REG_USER and REG_DATE
     * are always overwritten, with null when the column is NULL.
     */
    protected void createCanvasEntDefVo(ResultSet res, CanvasEntDefVo vo) throws DAOException, SQLException
    {
	    if (res.getString("ENV_ID") != null) 
			vo.setEnvId(new Integer(res.getInt("ENV_ID")));
		if (res.getString("CAN_ID") != null) 
			vo.setCanId(new Integer(res.getInt("CAN_ID")));
		if (res.getString("BUS_ENT_ID") != null) 
			vo.setBusEntId(new Integer(res.getInt("BUS_ENT_ID")));
		if (res.getString("BUS_ENT_INSTANCES") != null) 
			vo.setBusEntInstances(new Integer(res.getInt("BUS_ENT_INSTANCES")));
		vo.setRegUser(res.getString("REG_USER"));
		if (res.getString("REG_STATUS") != null) 
			vo.setRegStatus(new Integer(res.getInt("REG_STATUS")));
		vo.setRegDate(res.getTimestamp("REG_DATE"));
    }

}
