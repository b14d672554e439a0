/*
 * Stores and reads records keyed by environment, business entity and attribute ids, using SQL text
 * taken from a resource bundle. synchronizeDB is the entry point: it reads the sync type from the
 * vo and runs one of insert, insert-or-update, update, conditional update, physical delete or
 * logical delete, then sets the type back to 0. Each of the four statements that write (insert,
 * update, delete, deleteLogical) binds the vo's values to a prepared statement, executes it and
 * then calls insertLog, which adds a history row tagged I, U or D. getBusEntAttCmbVo reads one row
 * back through createBusEntAttCmbVo, and insertOrUpdate uses it to choose between insert and
 * update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntAttCmbVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Abstract base. Subclasses inherit synchronizeDB and the key lookup, and can reuse the protected
 * SQL strings, insertLog and the row mappers.
 */
public abstract class AbstractBusEntAttCmbDAO extends ConnectionDAO {
    /**
     * Every SQL string below is read from this bundle when the class is initialised. Changing a
     * statement means editing the bundle, and its placeholders must keep the order in which the
     * methods below bind them.
     */
    private static I18N bundle = new I18N("com.talvalor.dao.gen.BusEntAttCmbDAO");

    protected final static String SQL_CREATE = bundle.getString("SQL_CREATE");

    protected final static String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");

    protected final static String SQL_UPDATE = bundle.getString("SQL_UPDATE");

    /**
     * Read from the bundle key SQL_REMOVE, not SQL_DELETE.
     */
    protected final static String SQL_DELETE = bundle.getString("SQL_REMOVE");

    /**
     * Uses the same key as SQL_UPDATE, so a logical delete runs the ordinary update statement.
     * Only the status value 1 that deleteLogical binds makes it a delete.
     */
    protected final static String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");

    protected final static String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");

    /**
     * History insert with eight placeholders: the four ids, status, user, timestamp and a
     * one-letter action code.
     */
    protected final static String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");



    /**
     * Dispatches on the sync type and then clears it. For example, type 2 with no stored row for
     * the key inserts; type 2 with an identical active row writes nothing. Values outside 1 to 6
     * leave the database untouched but are still reset to 0.
     */
    public void synchronizeDB(DBConnection conCtx, BusEntAttCmbVo vo, String _user) throws DAOException
	{
		// 1 insert, 2 insert or update, 3 update, 4 update if not matched, 5 delete, 6 logical delete
		if (vo.getEntitySyncType() == 1) {
			insert(conCtx,  vo,  _user);
		}
		else if (vo.getEntitySyncType() == 2) {
			insertOrUpdate(conCtx,  vo,  _user);
		}
		else if (vo.getEntitySyncType() == 3) {
			update(conCtx,  vo,  _user);
		}
		else if (vo.getEntitySyncType() == 4) {
			updateIfNotMatched(conCtx,  vo,  _user);
		}
		
		// This is a second if chain, so types 5 and 6 are tested separately from 1 to 4. Only one
		// branch can match, because the type does not change between the two chains.
		if (vo.getEntitySyncType() == 5) {
			delete(conCtx,  vo, _user);
		}
		else if (vo.getEntitySyncType() == 6) {
			deleteLogical(conCtx,  vo, _user);
		}
		// Only reached when no DAOException was thrown, so a failed write leaves the sync type set
		// and the vo can be retried.
		vo.setEntitySyncType(0);
	}

	private void insert(DBConnection conCtx, BusEntAttCmbVo vo, String _user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// Placeholders 1 to 4 take the three key ids and the combined id, and 5 to 7 take
			// status, user and date. A null id is bound as SQL NULL instead of 0.
			stmt = StatementFactory.getStatement(getDBConnection(conCtx), SQL_CREATE, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				stmt.setInt(2, vo.getBusEntId().intValue());
			}
			else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				stmt.setInt(3, vo.getAttId().intValue());
			}
			else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
			if (vo.getBusEntIdCmb() != null) {
				stmt.setInt(4, vo.getBusEntIdCmb().intValue());
			}
			else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
			// Status, user and date of the record are always reset on insert
			vo.setRegStatus(new Integer(0));
			stmt.setInt(5, vo.getRegStatus().intValue());
			vo.setRegUser(_user);
			stmt.setString(6, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(7, new java.sql.Timestamp(vo.getRegDate().getTime()));
			stmt.execute();
			// Logged after execute, so a failed insert writes no history row. The logged status is
			// the 0 just set on the vo.
			insertLog(conCtx, vo, _user, "I");
		}  catch (SQLException e) { throw new DAOException(e, stmt.toString()); }
		finally  { try {stmt.close();} catch(SQLException e) { throw new DAOException(e);}  }
	}

	private void insertOrUpdate(DBConnection conCtx, BusEntAttCmbVo vo, String _user) throws DAOException {
		 // Looks up the current row by the three key ids only.
		 BusEntAttCmbVo tmpVo = getBusEntAttCmbVo(conCtx, vo.getEnvId(), vo.getBusEntId(), vo.getAttId());
		// No row means insert. Otherwise an update runs when the fields differ or the stored
		// status is 1 (logically deleted), so a deleted record is brought back with status 0 even
		// if its values match. An identical active row causes no write and no log entry.
		if (tmpVo == null)
			insert(conCtx, vo, _user);

		else if (!tmpVo.isSame(vo) || tmpVo.getRegStatus().intValue()==1)
			update(conCtx, vo, _user);
	}

	protected void insertLog(DBConnection conCtx, BusEntAttCmbVo vo, String _user, String _action) throws DAOException {
		// When logging is off, the method returns before a statement is prepared.
		if (!Parameters.mustLog())
	    	return;
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conCtx), SQL_CREATE_LOG,true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				stmt.setInt(2, vo.getBusEntId().intValue());
			}
			else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				stmt.setInt(3, vo.getAttId().intValue());
			}
			else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
			if (vo.getBusEntIdCmb() != null) {
				stmt.setInt(4, vo.getBusEntIdCmb().intValue());
			}
			else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
			// A null status is logged as 0, not NULL.
			if (vo.getRegStatus() != null) {
				stmt.setInt(5, vo.getRegStatus().intValue());
			}
			else {
				stmt.setInt(5, 0);
			}
			// The user and time logged are the caller's and the current time, not the vo's regUser
			// and regDate.
			stmt.setString(6, _user);
			stmt.setTimestamp(7, new java.sql.Timestamp(new java.util.Date().getTime()));
			stmt.setString(8, _action);
			stmt.execute();
		}  catch (SQLException e) { throw new DAOException(e, stmt.toString()); }
		finally  { try {stmt.close();} catch(SQLException e) { throw new DAOException(e);}  }
	}

	/**
	 * Unlike insert, the SET values come first (combined id, status, user, date) and the key ids
	 * fill placeholders 5 to 7, matching the SQL_UPDATE text. The vo's status, user and date are
	 * also rewritten in memory.
	 */
	private void update(DBConnection conCtx, BusEntAttCmbVo vo, String _user) throws DAOException
	{
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conCtx), SQL_UPDATE, true);
			if (vo.getBusEntIdCmb() != null) {
				stmt.setInt(1, vo.getBusEntIdCmb().intValue());
			}
			else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			// Status, user and date of the record are always reset on update
			vo.setRegStatus(new Integer(0));
			stmt.setInt(2, vo.getRegStatus().intValue());
			vo.setRegUser(_user);
			stmt.setString(3, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(4, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
				stmt.setInt(5, vo.getEnvId().intValue());
			}
			else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				stmt.setInt(6, vo.getBusEntId().intValue());
			}
			else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				stmt.setInt(7, vo.getAttId().intValue());
			}
			else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			stmt.execute();
			insertLog(conCtx, vo, _user, "U");
		}  catch (SQLException e) { throw new DAOException(e, stmt.toString()); }
		finally  { try {stmt.close();} catch(SQLException e) { throw new DAOException(e);}  }
	}

	/**
	 * Runs SQL_UPDATE_CMP with all five values, including the status, and updates only when that
	 * query returns no row.
	 */
	private void updateIfNotMatched(DBConnection conCtx, BusEntAttCmbVo vo, String _user) throws DAOException
	{
		PreparedStatement stmt = null;
		ResultSet cursor = null;
		try  {
			stmt = StatementFactory.getStatement(getDBConnection(conCtx), SQL_UPDATE_CMP,true);

			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			}
			else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntId() != null) {
				stmt.setInt(2, vo.getBusEntId().intValue());
			}
			else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(3, vo.getAttId().intValue());
			}
			else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntIdCmb() != null) {
				stmt.setInt(4, vo.getBusEntIdCmb().intValue());
			}
			else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			if (vo.getRegStatus() != null) {
				stmt.setInt(5, vo.getRegStatus().intValue());
			}
			else {
				// A null status is bound as SQL NULL here, whereas insertLog binds it as 0.
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			cursor = stmt.executeQuery();
			// update writes its own U log row, so this method does not call insertLog itself.
			if (!cursor.next())
				update(conCtx, vo, _user);
		}
		catch (SQLException e) { throw new DAOException(e, stmt.toString()); }
		finally  { try {stmt.close();} catch(SQLException e) { throw new DAOException(e);}  }
	}

	/**
	 * Binds only the three key ids. The history row still carries the vo's combined id and status
	 * as they are in memory.
	 */
	private void delete(DBConnection conCtx, BusEntAttCmbVo vo, String _user) throws DAOException
	{
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conCtx), SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			}
			else{
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getBusEntId() != null) {
				stmt.setInt(2, vo.getBusEntId().intValue());
			}
			else{
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (vo.getAttId() != null) {
				stmt.setInt(3, vo.getAttId().intValue());
			}
			else{
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			stmt.execute();
			insertLog(conCtx, vo,  _user, "D");
		}
		catch (SQLException e) { throw new DAOException(e, stmt.toString()); }
		finally  { try {stmt.close();} catch(SQLException e) { throw new DAOException(e);}  }
	}

	/**
	 * Binds the same eight-value layout as update, but with a fixed status of 1 and the current
	 * user and time. The vo's own fields are not changed.
	 */
	private void deleteLogical(DBConnection conCtx, BusEntAttCmbVo vo, String _user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conCtx), SQL_DELETE_LOGICAL, true);
			// Logical delete: status set to 1, with the current user and timestamp
			if (vo.getBusEntIdCmb() != null) {
				stmt.setInt(1, vo.getBusEntIdCmb().intValue());
			}
			else{
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			// Status 1 marks the row as deleted. insertOrUpdate treats such a row as needing an
			// update.
			stmt.setInt(2, 1);
			stmt.setString(3, _user);
			stmt.setTimestamp(4, new java.sql.Timestamp(new java.util.Date().getTime()));

			if (vo.getEnvId() != null) {
				stmt.setInt(5, vo.getEnvId().intValue());
			}
			else{
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				stmt.setInt(6, vo.getBusEntId().intValue());
			}
			else{
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
			if (vo.getAttId() != null) {
				stmt.setInt(7, vo.getAttId().intValue());
			}
			else{
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			stmt.execute();
			// Logged as D like a physical delete. The history row gets the vo's existing status,
			// not the 1 just written.
			insertLog(conCtx, vo,  _user, "D");
		}
		catch (SQLException e) { throw new DAOException(e, stmt.toString()); }
		finally  { try {stmt.close();} catch(SQLException e) { throw new DAOException(e);}  }
	}

    /**
     * Returns null when no row matches and maps only the first row if several come back. Null key
     * arguments are bound as SQL NULL.
     */
    public BusEntAttCmbVo getBusEntAttCmbVo(DBConnection conCtx, Integer envId,Integer busEntId,Integer attId) throws DAOException {
        BusEntAttCmbVo vo = null;
        PreparedStatement stmt = null;
        ResultSet cursor = null;
        try  {
            stmt = StatementFactory.getStatement(getDBConnection(conCtx), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                stmt.setInt(1, envId.intValue());
            }
            else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (busEntId != null) {
                stmt.setInt(2, busEntId.intValue());
            }
            else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            if (attId != null) {
                stmt.setInt(3, attId.intValue());
            }
            else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            
            cursor = stmt.executeQuery();
            if (cursor.next()) {
            	vo = createBusEntAttCmbVo(conCtx, cursor);
            }
        }
        catch (SQLException e) { throw new DAOException(e, stmt.toString()); }
        finally  { try {stmt.close();} catch(SQLException e) { throw new DAOException(e);}  }
        return vo;
    }

    /**
     * Each column is first checked with getString because getInt returns 0 for SQL NULL. This way
     * a NULL column stays a null Integer instead of becoming 0. REG_USER and REG_DATE are read
     * directly and may be null.
     */
    protected  BusEntAttCmbVo createBusEntAttCmbVo(DBConnection conCtx, ResultSet cursor) throws DAOException, SQLException
    {
        BusEntAttCmbVo vo = new BusEntAttCmbVo();

        if (cursor.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(cursor.getInt("ENV_ID")));
        }

        if (cursor.getString("BUS_ENT_ID") != null) {
            vo.setBusEntId(new Integer(cursor.getInt("BUS_ENT_ID")));
        }

        if (cursor.getString("ATT_ID") != null) {
            vo.setAttId(new Integer(cursor.getInt("ATT_ID")));
        }

        if (cursor.getString("BUS_ENT_ID_CMB") != null) {
            vo.setBusEntIdCmb(new Integer(cursor.getInt("BUS_ENT_ID_CMB")));
        }

        if (cursor.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(cursor.getInt("REG_STATUS")));
        }

        vo.setRegUser(cursor.getString("REG_USER"));
        vo.setRegDate(cursor.getTimestamp("REG_DATE"));

        return vo;
    }
    /**
     * Fills a vo the caller supplies instead of creating one. A NULL integer column leaves that
     * field's earlier value in place, while REG_USER and REG_DATE are always overwritten, even
     * with null.
     */
    protected void createBusEntAttCmbVo(ResultSet cursor, BusEntAttCmbVo vo) throws DAOException, SQLException
    {
        if (cursor.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(cursor.getInt("ENV_ID")));
        }

        if (cursor.getString("BUS_ENT_ID") != null) {
            vo.setBusEntId(new Integer(cursor.getInt("BUS_ENT_ID")));
        }

        if (cursor.getString("ATT_ID") != null) {
            vo.setAttId(new Integer(cursor.getInt("ATT_ID")));
        }

        if (cursor.getString("BUS_ENT_ID_CMB") != null) {
            vo.setBusEntIdCmb(new Integer(cursor.getInt("BUS_ENT_ID_CMB")));
        }

        if (cursor.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(cursor.getInt("REG_STATUS")));
        }

        vo.setRegUser(cursor.getString("REG_USER"));
        vo.setRegDate(cursor.getTimestamp("REG_DATE"));
    }

}
