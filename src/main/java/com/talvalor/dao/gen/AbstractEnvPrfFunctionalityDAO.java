/*
 * Keeps one database row, keyed by the three integer ids ENV_ID, PRF_ID and FNC_ID, in step with a
 * value object. synchronizeDB reads the object's sync type and sends it to one of six operations:
 * insert, upsert, update, compare-then-update, physical delete or logical delete. After each write
 * it calls insertLog, which adds an audit row only when Parameters.mustLog() is on. The SQL text
 * for every statement comes from a resource bundle read once at class load, and the row mappers
 * are protected so subclasses can call them.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvPrfFunctionalityVo;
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

public abstract class AbstractEnvPrfFunctionalityDAO extends ConnectionDAO 
{
    /**
     * The bundle is looked up by this fixed name, and every SQL constant below is read from it
     * once, when the class initialises.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.gen.EnvPrfFunctionalityDAO");

    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	
    /**
     * The key here is SQL_REMOVE, not SQL_DELETE, so the bundle must hold an entry under that
     * name.
     */
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	
    /**
     * This reads the same SQL_UPDATE entry as the update statement. deleteLogically therefore
     * binds user, status, time and the three ids in the same order as updateRecord, and only the
     * status value differs.
     */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
    
	/**
	 * The sync type picks the operation: 1 insert, 2 upsert, 3 update, 4 compare-then-update, 5
	 * physical delete, 6 logical delete. Any other value, including 0, writes nothing.
	 */
	public void synchronizeDB(DBConnection conn, EnvPrfFunctionalityVo vo, String user)
		throws DAOException
	{
		if (vo.getEntitySyncType() == 1)
		{
			insertRecord(conn, vo, user);
		}
		else if (vo.getEntitySyncType() == 2)
		{
			upsertRecord(conn, vo, user);
		}
		else if (vo.getEntitySyncType() == 3)
		{
			updateRecord(conn, vo, user);
		}
		else if (vo.getEntitySyncType() == 4)
		{
			updateIfChanged(conn, vo, user);
		}
		
		// This is a separate if chain, but one type value can match only one branch across both
		// chains, so at most one operation runs per call.
		if (vo.getEntitySyncType() == 5)
		{
			deleteRecord(conn, vo, user);
		}
		else if (vo.getEntitySyncType() == 6)
		{
			deleteLogically(conn, vo, user);
		}
		// Resetting to 0 marks the object as synced, so a second call does nothing. If an
		// operation threw, this line is skipped and the type stays set.
		vo.setEntitySyncType(0);
	}
	
	/**
	 * Inserts a row with the object's three ids, binding null ids as SQL NULL, plus the given
	 * user, status 0 and the current time. Those audit values are first written back into the
	 * object so it matches the row.
	 */
	private void insertRecord(DBConnection conn, EnvPrfFunctionalityVo vo, String user)
		throws DAOException
	{
		PreparedStatement command = null;
		try {
			command = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_CREATE, true);
			if (vo.getEnvId() != null)
				command.setInt(1, vo.getEnvId().intValue());
			else
				command.setNull(1,java.sql.Types.INTEGER);
			if (vo.getPrfId() != null)
				command.setInt(2, vo.getPrfId().intValue());
			else
				command.setNull(2,java.sql.Types.INTEGER);
			if (vo.getFncId() != null)
				command.setInt(3, vo.getFncId().intValue());
			else
				command.setNull(3,java.sql.Types.INTEGER);
			vo.setRegUser(user);
			command.setString(4, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			command.setInt(5, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			command.setTimestamp(6,new Timestamp(vo.getRegDate().getTime()));
			command.execute();
			// The log is written with action "I" after the insert has run on the same connection.
			insertLog(conn, vo, user, "I");
		} 
		catch (SQLException ex) 
		{
		    // Wraps the driver error with the statement text, so the failing SQL shows up in the
		    // DAOException.
		    throw new DAOException(ex,command.toString());
		} 
		finally 
		{
		    try 
		    {
                 command.close();
            }
			catch (SQLException e) 
			{
            	throw new DAOException(e);
			}
	    }	
	}

	/**
	 * Chooses between insert and update from what is stored. No row for the three ids means
	 * insert. A stored row is rewritten only if its fields differ from vo by isSame, or if its
	 * status is 1, the value deleteLogically stores. Example: a stored row with status 1 and
	 * identical fields is still updated, and updateRecord sets its status back to 0.
	 */
	private void upsertRecord(DBConnection conn, EnvPrfFunctionalityVo vo, String user)
		throws DAOException
	{
		EnvPrfFunctionalityVo secondVo = this.getEnvPrfFunctionalityVo(conn, vo.getEnvId(), vo.getPrfId(), vo.getFncId());
		
		if (secondVo == null)
		{
			this.insertRecord(conn, vo, user);
		}
		else
		{
			// When the stored row matches and its status is not 1, nothing is written and nothing
			// is logged.
			if (!secondVo.isSame(vo) || secondVo.getRegStatus().intValue() == 1)
				this.updateRecord(conn, vo, user);
			
		}
	}

	/**
	 * Adds one audit row with the three ids, the user, the object's status, the current time and
	 * an action code: "I", "U" or "D".
	 */
	protected void insertLog(DBConnection conn, EnvPrfFunctionalityVo vo, String user, String action)
		throws DAOException
	{
		// Logging is switched by a global setting. When it is off, writes still run but no audit
		// row is added.
		if (!Parameters.mustLog())
			return;
    	
	    PreparedStatement command = null;
	    try 
	    {
	    	command = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_CREATE_LOG, true);
	    	if (vo.getEnvId() != null)
	    		command.setInt(1, vo.getEnvId().intValue());
	    	else
	    		command.setNull(1,java.sql.Types.INTEGER);
	    	if (vo.getPrfId() != null)
	    		command.setInt(2, vo.getPrfId().intValue());
	    	else
	    		command.setNull(2,java.sql.Types.INTEGER);
	    	if (vo.getFncId() != null)
	    		command.setInt(3, vo.getFncId().intValue());
	    	else
	    		command.setNull(3,java.sql.Types.INTEGER);
	    	command.setString(4, user);
	    	// A null status is logged as 0 rather than as SQL NULL.
	    	if (vo.getRegStatus() != null)
		    	command.setInt(5, vo.getRegStatus().intValue());
	    	else
		    	command.setInt(5, 0);
	    	// The log time is taken fresh here, not copied from vo.getRegDate(), so it can differ
	    	// slightly from the row's own timestamp.
	    	command.setTimestamp(6,new Timestamp(new Date().getTime()));
	    	command.setString(7, action);
	    	command.execute();		
	    } 
	    catch (SQLException ex) 
	    {
	    	    throw new DAOException(ex,command.toString());
	    } 
	    finally 
	    {
		    try 
		    {
	            command.close();
	        }
		    catch (SQLException e)
		    {
	            throw new DAOException(e);
		    }
	    }	
	}

	/**
	 * Updates the row found by the three ids. The audit values bind at positions 1 to 3 and the
	 * key at 4 to 6, so SQL_UPDATE must list its set columns before its where clause, in that
	 * order.
	 */
	private void updateRecord(DBConnection conn, EnvPrfFunctionalityVo vo, String user)
		throws DAOException
	{
		PreparedStatement command = null;
		try {
			command = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_UPDATE, true);
			vo.setRegUser(user);
			command.setString(1, vo.getRegUser());
			// Status 0 is written on every update, and this is how upsertRecord makes a logically
			// deleted row active again.
			vo.setRegStatus(new Integer(0));
			command.setInt(2, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			command.setTimestamp(3,new Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null)
				command.setInt(4, vo.getEnvId().intValue());
			else
				command.setNull(4,java.sql.Types.INTEGER);
			if (vo.getPrfId() != null)
				command.setInt(5, vo.getPrfId().intValue());
			else
				command.setNull(5,java.sql.Types.INTEGER);
			if (vo.getFncId() != null)
				command.setInt(6, vo.getFncId().intValue());
			else
				command.setNull(6,java.sql.Types.INTEGER);
			command.execute();
			// The log is written as "U" whether or not the statement touched any row.
			insertLog(conn, vo, user, "U");
		} 
		catch (SQLException ex) 
		{
		    throw new DAOException(ex,command.toString());
		} 
		finally {
		    try {
                command.close();
            }
			catch (SQLException e) {
            	throw new DAOException(e);
			}
	    }	
	}

	/**
	 * Runs the comparison query with the three ids and the object's status. A returned row means
	 * the stored data already agrees, so nothing is written. An empty result falls through to a
	 * full updateRecord, which also logs.
	 */
	private void updateIfChanged(DBConnection conn, EnvPrfFunctionalityVo vo, String user)
		throws DAOException
	{
		PreparedStatement command = null;
		ResultSet rset = null;
		try {
			command = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_UPDATE_CMP, true);
			if (vo.getEnvId() != null)
				command.setInt(1, vo.getEnvId().intValue());
			else
				command.setNull(1,java.sql.Types.INTEGER);
			if (vo.getPrfId() != null)
				command.setInt(2, vo.getPrfId().intValue());
			else
				command.setNull(2,java.sql.Types.INTEGER);
			if (vo.getFncId() != null)
				command.setInt(3, vo.getFncId().intValue());
			else
				command.setNull(3,java.sql.Types.INTEGER);
			if (vo.getRegStatus() != null)
				command.setInt(4, vo.getRegStatus().intValue());
			else
				command.setNull(4,java.sql.Types.INTEGER);
			rset = command.executeQuery();
			
			// Only the presence of a first row is checked; its column values are not read.
			if (rset.next() == false)
			{
				this.updateRecord(conn, vo, user);
			}
			
		} 
		catch (SQLException ex) 
		{
		    throw new DAOException(ex,command.toString());
		} 
		finally 
		{
		    try 
		    {
                command.close();
            }
			catch (SQLException e) 
			{
            	throw new DAOException(e);
			}
	    }	
	}

	/**
	 * Removes the row by its three ids. The log row still records the object's status, with action
	 * "D".
	 */
	private void deleteRecord(DBConnection conn, EnvPrfFunctionalityVo vo, String user)
		throws DAOException
	{
		PreparedStatement command = null;
		try 
		{
			command = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE, true);
			if (vo.getEnvId() != null)
				command.setInt(1, vo.getEnvId().intValue());
			else
				command.setNull(1,java.sql.Types.INTEGER);
			if (vo.getPrfId() != null)
				command.setInt(2, vo.getPrfId().intValue());
			else
				command.setNull(2,java.sql.Types.INTEGER);
			if (vo.getFncId() != null)
				command.setInt(3, vo.getFncId().intValue());
			else
				command.setNull(3,java.sql.Types.INTEGER);
			
			command.execute();
			insertLog(conn, vo, user, "D");
		} 
		catch (SQLException ex) 
		{
		    throw new DAOException(ex,command.toString());
		} 
		finally
		{
		    try 
		    {
                command.close();
            }
			catch (SQLException e) 
			{
            	throw new DAOException(e);
			}
	    }	
	}

	/**
	 * Marks the row deleted without removing it: it binds the user, status 1 and the current time,
	 * then the three ids. Unlike updateRecord, it leaves the value object's user, status and date
	 * unchanged, so the log row records the object's old status.
	 */
	private void deleteLogically(DBConnection conn, EnvPrfFunctionalityVo vo, String user)
		throws DAOException
	{
		PreparedStatement command = null;
		try {
			command = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE_LOGICAL, true);
			command.setString(1, user);
			command.setInt(2, 1);
			command.setTimestamp(3,new Timestamp(new Date().getTime()));
			if (vo.getEnvId() != null)
				command.setInt(4, vo.getEnvId().intValue());
			else
				command.setNull(4,java.sql.Types.INTEGER);
			if (vo.getPrfId() != null)
				command.setInt(5, vo.getPrfId().intValue());
			else
				command.setNull(5,java.sql.Types.INTEGER);
			if (vo.getFncId() != null)
				command.setInt(6, vo.getFncId().intValue());
			else
				command.setNull(6,java.sql.Types.INTEGER);
			
			command.execute();
			// This uses the same "D" action code as a physical delete, so the log does not tell
			// the two apart.
			insertLog(conn, vo, user, "D");
		} 
		catch (SQLException ex) 
		{
		    throw new DAOException(ex,command.toString());
		} 
		finally {
		    try {
                command.close();
            }
			catch (SQLException e) {
            	throw new DAOException(e);
			}
	    }	
	}

	/**
	 * Looks up one row by its three ids, binding null ids as SQL NULL, and returns null when the
	 * query yields no row.
	 */
	public EnvPrfFunctionalityVo getEnvPrfFunctionalityVo(DBConnection conn, Integer envId, Integer prfId, Integer fncId)
		throws DAOException
	{
		EnvPrfFunctionalityVo vo = null;
		PreparedStatement command = null;
		ResultSet rset = null;
		try {
			command = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_FINDBYPRIMARYKEY, true);
			if (envId != null)
				command.setInt(1, envId.intValue());
			else
				command.setNull(1,java.sql.Types.INTEGER);
			if (prfId != null)
				command.setInt(2, prfId.intValue());
			else
				command.setNull(2,java.sql.Types.INTEGER);
			if (fncId != null)
				command.setInt(3, fncId.intValue());
			else
				command.setNull(3,java.sql.Types.INTEGER);
			
			rset = command.executeQuery();
			// Only the first row is mapped; any further rows are ignored.
			if(rset.next())
			{
				vo = createEnvPrfFunctionalityVo(conn, rset);
			}
		} 
		catch (SQLException ex) 
		{
		    throw new DAOException(ex,command.toString());
		} 
		finally 
		{
		    try 
		    {
                command.close();
            }
			catch (SQLException e) 
			{
            	throw new DAOException(e);
			}
	    }	
		return vo;
	}

	/**
	 * Builds a new value object from the current result set row; the conn argument is not used
	 * here.
	 */
	protected EnvPrfFunctionalityVo createEnvPrfFunctionalityVo(DBConnection conn, ResultSet rset) 
		throws DAOException,SQLException
	{
		EnvPrfFunctionalityVo vo = new EnvPrfFunctionalityVo();
		// getInt returns 0 for SQL NULL, so each column is first read as a string and the field is
		// set only when it is non-null. A NULL ENV_ID therefore leaves the id null instead of 0.
		if (rset.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(rset.getInt("ENV_ID")));
		if (rset.getString("PRF_ID") != null)
			vo.setPrfId(new Integer(rset.getInt("PRF_ID")));
		if (rset.getString("FNC_ID") != null)
			vo.setFncId(new Integer(rset.getInt("FNC_ID")));
		// User and date are copied as they are, so SQL NULL becomes null.
		vo.setRegUser(rset.getString("REG_USER"));
		if (rset.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rset.getInt("REG_STATUS")));
		vo.setRegDate(rset.getTimestamp("REG_DATE"));
		return vo;
	}

	/**
	 * Fills an existing object from the current row instead of creating one. Null id and status
	 * columns leave the object's previous values in place, while REG_USER and REG_DATE are always
	 * overwritten, even with null.
	 */
	protected void createEnvPrfFunctionalityVo(ResultSet rset, EnvPrfFunctionalityVo vo) 
		throws DAOException,SQLException
	{
		if (rset.getString("ENV_ID") != null)
			vo.setEnvId(new Integer(rset.getInt("ENV_ID")));
		if (rset.getString("PRF_ID") != null)
			vo.setPrfId(new Integer(rset.getInt("PRF_ID")));
		if (rset.getString("FNC_ID") != null)
			vo.setFncId(new Integer(rset.getInt("FNC_ID")));
		vo.setRegUser(rset.getString("REG_USER"));
		if (rset.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rset.getInt("REG_STATUS")));
		vo.setRegDate(rset.getTimestamp("REG_DATE"));
	}
}
