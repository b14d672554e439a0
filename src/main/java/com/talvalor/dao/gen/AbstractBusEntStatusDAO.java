/*
 * Persists BusEntStatusVo records through SQL statements whose text is looked up by key when the
 * class loads. synchronizeDB is the entry point: it reads the vo's sync type, dispatches to one
 * private create, upsert, update, conditional-update, delete or logical-delete routine, and then
 * resets the type to 0. The create, update and both delete routines bind the vo's fields to a
 * prepared statement and, after it executes, call insertLog, which records a copy of the row with
 * a DML code when logging is on. getBusEntStatusVo and the two createBusEntStatusVo mappers read
 * rows back into value objects.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntStatusVo;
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

public abstract class AbstractBusEntStatusDAO extends ConnectionDAO {
    public AbstractBusEntStatusDAO() {
	}

	/**
	 * Must stay above the SQL constants: static fields initialise in textual order, so moving it
	 * below them would leave it null when they are read.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.BusEntStatusDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    /**
     * The delete statement is stored under the key SQL_REMOVE, not SQL_DELETE.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * Same statement text as SQL_UPDATE; deleteEntStatusLogically binds the same nine parameters
     * as updateEntStatus but writes status 1, so a logical delete is an update carrying status 1.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

    /**
     * Used by updateIfChanged as a query whose result decides whether an update runs.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * This method synchronize entity object with database.
     * Depends on vo.getEntitySyncType() method creates, updates or removes object  
     * When the type is insert, the method generates the id.
     * @param       con Database Connection
     * @param       vo EntityBase object that will be synchronize
     */
    public void synchronizeDB(DBConnection con, BusEntStatusVo vo, String user) throws DAOException{
        // Types 1 to 4 form one chain and 5 to 6 another; a type holds one value, so at most one
        // routine runs, and any other value, including 0, runs nothing.
        if (vo.getEntitySyncType()==1) // create
            createEntStatus(con, vo, user);
        else if (vo.getEntitySyncType()==2) // update or create
            upsertEntStatus(con, vo, user);
        else if (vo.getEntitySyncType()==3) // update
            updateEntStatus(con, vo, user);
        else if (vo.getEntitySyncType()==4) // update if changed
            updateIfChanged(con, vo, user);        
        if (vo.getEntitySyncType()==5) // delete
            deleteEntStatus(con, vo, user);
        else if (vo.getEntitySyncType()==6) // delete logically
            deleteEntStatusLogically(con, vo, user);
        // Reached only when the routine returns normally; a DAOException skips it, so the vo keeps
        // its type and a retry repeats the same operation.
        vo.setEntitySyncType(0);
    }
    
    private void createEntStatus(DBConnection con, BusEntStatusVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
            // A null key or project id is bound as SQL NULL rather than 0; the same pattern recurs
            // in every binder below.
            if(vo.getEnvId() != null)
                ps.setInt(1, vo.getEnvId().intValue());
            else
	            ps.setNull(1, java.sql.Types.INTEGER);
			// A new id is generated on every create, replacing any id the vo carried, so an upsert
			// of a missing row does not keep the caller's id.
			vo.setEntStaId(ObjectIDGenerator.getObjectId("BusEntStatusVo"));
            if(vo.getEntStaId() != null)
                ps.setInt(2, vo.getEntStaId().intValue());
            else
	            ps.setNull(2, java.sql.Types.INTEGER);
            ps.setString(3, vo.getEntStaName());
            ps.setString(4, vo.getEntStaTitle());
            ps.setString(5, vo.getEntStaDesc());
            if(vo.getPrjId() != null)
                ps.setInt(6, vo.getPrjId().intValue());
            else
	            ps.setNull(6, java.sql.Types.INTEGER);
            // Registration fields are written back to the vo so the caller and insertLog see the
            // same user and status 0 that were stored.
            vo.setRegUser(user);
            ps.setString(7, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
            ps.setInt(8, vo.getRegStatus().intValue());
            vo.setRegDate(new Date());
            ps.setTimestamp(9, (new Timestamp(vo.getRegDate().getTime())));
            ps.execute();
            // Logged only after the insert executes without error, with DML code I.
            insertLog(con, vo, user, "I");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                // Runs on success and failure alike; a close error is rethrown as DAOException and
                // replaces any exception already in flight.
                ps.close();
            } catch (SQLException exOnClose) {
                throw new DAOException(exOnClose);
            }
        }
    }

    private void upsertEntStatus(DBConnection con, BusEntStatusVo vo, String user) throws DAOException {
        // Example: a stored row with identical fields but status 1 still triggers an update, and
        // since updateEntStatus writes status 0 this revives a logically deleted row; identical
        // fields with status 0 cause no write and no log entry.
        BusEntStatusVo dbVo = getBusEntStatusVo(con, vo.getEnvId(), vo.getEntStaId());
        if (dbVo==null)
            createEntStatus(con, vo, user);
        else if (dbVo.isSame(vo)==false || dbVo.getRegStatus().intValue()==1)
            updateEntStatus(con, vo, user);
    }

    protected void insertLog(DBConnection con, BusEntStatusVo vo, String user, String dml) throws DAOException {
        // With logging off the method returns before preparing any statement.
        if (Parameters.mustLog()==false)
            return;

        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG, true);
            if(vo.getEnvId() != null)
                ps.setInt(1, vo.getEnvId().intValue());
            else
	            ps.setNull(1, java.sql.Types.INTEGER);
            if(vo.getEntStaId() != null)
                ps.setInt(2, vo.getEntStaId().intValue());
            else
	            ps.setNull(2, java.sql.Types.INTEGER);
            ps.setString(3, vo.getEntStaName());
            ps.setString(4, vo.getEntStaTitle());
            ps.setString(5, vo.getEntStaDesc());
            if(vo.getPrjId() != null)
                ps.setInt(6, vo.getPrjId().intValue());
            else
	            ps.setNull(6, java.sql.Types.INTEGER);
            // Uses the user argument rather than vo.getRegUser(); a logical delete never updates
            // the vo's user, so only the argument names who acted.
            ps.setString(7, user);
            // A null status is logged as 0; for a logical delete this is the vo's own status, not
            // the 1 written to the table.
            if(vo.getRegStatus() != null)
                ps.setInt(8, vo.getRegStatus().intValue());
            else
	            ps.setInt(8, 0);
            // A fresh timestamp taken after the main write, so it can differ slightly from the
            // vo's reg date.
            ps.setTimestamp(9, (new Timestamp((new Date()).getTime())));
            ps.setString(10, dml);
            ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException exOnClose) {
                throw new DAOException(exOnClose);
            }
        }
    }    

    private void updateEntStatus(DBConnection con, BusEntStatusVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
            // Parameters 1 to 7 are the new column values and the key follows at 8 and 9;
            // deleteEntStatusLogically binds in the same order because it runs the same statement
            // text.
            ps.setString(1, vo.getEntStaName());
            ps.setString(2, vo.getEntStaTitle());
            ps.setString(3, vo.getEntStaDesc());
            if(vo.getPrjId() != null)
                ps.setInt(4, vo.getPrjId().intValue());
            else
	            ps.setNull(4, java.sql.Types.INTEGER);
            vo.setRegUser(user);
            ps.setString(5, vo.getRegUser());
			// Every update stores status 0, so updating a logically deleted row also restores it.
			vo.setRegStatus(new Integer(0));
            ps.setInt(6, vo.getRegStatus().intValue());
            vo.setRegDate(new Date());
            ps.setTimestamp(7, (new Timestamp(vo.getRegDate().getTime())));
            if(vo.getEnvId() != null)
                ps.setInt(8, vo.getEnvId().intValue());
            else
	            ps.setNull(8, java.sql.Types.INTEGER);
            if(vo.getEntStaId() != null)
                ps.setInt(9, vo.getEntStaId().intValue());
            else
	            ps.setNull(9, java.sql.Types.INTEGER);
            ps.execute();
            insertLog(con, vo, user, "U");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException exOnClose) {
                throw new DAOException(exOnClose);
            }
        }
    }
    

    private void updateIfChanged(DBConnection con, BusEntStatusVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            // All seven vo values, including status, are bound for comparison; a null status is
            // bound as SQL NULL.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);
            if(vo.getEnvId() != null)
                ps.setInt(1, vo.getEnvId().intValue());
            else
	            ps.setNull(1, java.sql.Types.INTEGER);
            if(vo.getEntStaId() != null)
                ps.setInt(2, vo.getEntStaId().intValue());
            else
	            ps.setNull(2, java.sql.Types.INTEGER);
            ps.setString(3, vo.getEntStaName());
            ps.setString(4, vo.getEntStaTitle());
            ps.setString(5, vo.getEntStaDesc());
            if(vo.getPrjId() != null)
                ps.setInt(6, vo.getPrjId().intValue());
            else
	            ps.setNull(6, java.sql.Types.INTEGER);
            if(vo.getRegStatus() != null)
                ps.setInt(7, vo.getRegStatus().intValue());
            else
	            ps.setNull(7, java.sql.Types.INTEGER);
            ResultSet rs = ps.executeQuery();
            // Only an empty result triggers the full update, which also logs U; a returned row
            // means no write and no log entry.
            if (rs.next()==false) {
                updateEntStatus(con, vo, user);
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException exOnClose) {
                throw new DAOException(exOnClose);
            }
        }
    }

    private void deleteEntStatus(DBConnection con, BusEntStatusVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            // Physical delete by env and id only; the log entry uses the vo's in-memory values,
            // which may differ from the removed row.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);
            if(vo.getEnvId() != null)
                ps.setInt(1, vo.getEnvId().intValue());
            else
	            ps.setNull(1, java.sql.Types.INTEGER);
            if(vo.getEntStaId() != null)
                ps.setInt(2, vo.getEntStaId().intValue());
            else
	            ps.setNull(2, java.sql.Types.INTEGER);
            ps.execute();
            insertLog(con, vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException exOnClose) {
                throw new DAOException(exOnClose);
            }
        }
    }

    private void deleteEntStatusLogically(DBConnection con, BusEntStatusVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
            ps.setString(1, vo.getEntStaName());
            ps.setString(2, vo.getEntStaTitle());
            ps.setString(3, vo.getEntStaDesc());
            if(vo.getPrjId() != null)
                ps.setInt(4, vo.getPrjId().intValue());
            else
	            ps.setNull(4, java.sql.Types.INTEGER);
            // Unlike updateEntStatus, user, status 1 and time are bound directly and not copied to
            // the vo, so the vo still carries its previous registration values afterwards.
            ps.setString(5, user);
            ps.setInt(6, 1);
            ps.setTimestamp(7, (new Timestamp((new Date()).getTime())));
            if(vo.getEnvId() != null)
                ps.setInt(8, vo.getEnvId().intValue());
            else
	            ps.setNull(8, java.sql.Types.INTEGER);
            if(vo.getEntStaId() != null)
                ps.setInt(9, vo.getEntStaId().intValue());
            else
	            ps.setNull(9, java.sql.Types.INTEGER);
            ps.execute();
            // Logged with D, the same code as a physical delete, so the log alone does not tell
            // the two apart.
            insertLog(con, vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException exOnClose) {
                throw new DAOException(exOnClose);
            }
        }
    }

    /**
     * Returns null when no row matches; if several come back only the first is mapped. A null key
     * part is bound as SQL NULL.
     */
    public BusEntStatusVo getBusEntStatusVo(DBConnection con, Integer ENV_ID, Integer ENT_STA_ID) throws DAOException {
        BusEntStatusVo entityVo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
            if(ENV_ID != null) 
                ps.setInt(1, ENV_ID.intValue());
            else
	        	ps.setNull(1, java.sql.Types.INTEGER);
            if(ENT_STA_ID != null) 
                ps.setInt(2, ENT_STA_ID.intValue());
            else
	        	ps.setNull(2, java.sql.Types.INTEGER);

            rs = ps.executeQuery();
            if (rs.next()) {
                entityVo = createBusEntStatusVo(con, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException exOnClose) {
                throw new DAOException(exOnClose);
            }
        }

        return entityVo;
    }

    /**
     * Each Integer column is tested with getString first because getInt returns 0 for SQL NULL;
     * this keeps a NULL column as a null field instead of 0.
     */
    protected BusEntStatusVo createBusEntStatusVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
        BusEntStatusVo entityVo = new BusEntStatusVo();
        if (rs.getString("ENV_ID") != null)  {
            entityVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("ENT_STA_ID_AUTO") != null)  {
            entityVo.setEntStaId(new Integer(rs.getInt("ENT_STA_ID_AUTO")));
        }
        entityVo.setEntStaName(rs.getString("ENT_STA_NAME"));
        entityVo.setEntStaTitle(rs.getString("ENT_STA_TITLE"));
        entityVo.setEntStaDesc(rs.getString("ENT_STA_DESC"));
        if (rs.getString("PRJ_ID") != null)  {
            entityVo.setPrjId(new Integer(rs.getInt("PRJ_ID")));
        }
        entityVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null)  {
            entityVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        entityVo.setRegDate(rs.getTimestamp("REG_DATE"));
        return entityVo;
    }

    /**
     * Fills an existing vo instead of a new one: a NULL integer column leaves that field's
     * previous value in place, while the string columns and reg date are overwritten, with null
     * when the column is NULL.
     */
    protected void createBusEntStatusVo(ResultSet rs, BusEntStatusVo entityVo) throws DAOException, SQLException {
        if (rs.getString("ENV_ID") != null)  {
            entityVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("ENT_STA_ID_AUTO") != null)  {
            entityVo.setEntStaId(new Integer(rs.getInt("ENT_STA_ID_AUTO")));
        }
        entityVo.setEntStaName(rs.getString("ENT_STA_NAME"));
        entityVo.setEntStaTitle(rs.getString("ENT_STA_TITLE"));
        entityVo.setEntStaDesc(rs.getString("ENT_STA_DESC"));
        if (rs.getString("PRJ_ID") != null)  {
            entityVo.setPrjId(new Integer(rs.getInt("PRJ_ID")));
        }
        entityVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null)  {
            entityVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        entityVo.setRegDate(rs.getTimestamp("REG_DATE"));
        return;
    }
}
