package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntEvtBusClassVo;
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

/**
 * Abstract Data Access Object for BusEntEvtBusClassVo entities.
 */

public abstract class AbstractBusEntEvtBusClassDAO extends ConnectionDAO {	
	private static I18N i18n = new I18N("com.talvalor.dao.gen.BusEntEvtBusClassDAO");
	
	/**
	 * The statements are read once, at class load, from the resource bundle by key. The Java name
	 * and the key differ for SQL_DELETE, which uses "SQL_REMOVE".
	 */
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * Logical delete uses the same statement as update, so deleteLogical must bind its
	 * placeholders in the same order as update does.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");	
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");	
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
	/**
	 * Synchronize the data in the persitent storage with the object values
	 * according to the entity sync type of the value object.
	 * Sync types: 1 create, 2 upsert, 3 update, 4 update if different,
	 * 5 delete, 6 logical delete. Afterwards the sync type is reset to 0.
	 *
	 * @param dc Connection object. 
	 * @param _info Value Object containing data to save or update. 
	 * @param _user User performing the operation. 
	 *
	 * @exception DAOException 
	 */
	public void synchronizeDB(DBConnection dc, BusEntEvtBusClassVo _info, String _user) throws DAOException {		 
		// Sync types 1 to 4 write the row. Types 5 and 6 are checked in a separate chain, and any
		// other value, including 0, writes nothing.
		if (_info.getEntitySyncType() == 1)
			create(dc, _info, _user);
		else if (_info.getEntitySyncType() == 2)
			upsert(dc, _info, _user);
		else if (_info.getEntitySyncType() == 3) 
			update(dc, _info, _user);
		else if (_info.getEntitySyncType() == 4) 
			 updateIfDifferent(dc, _info, _user);		 
		
		if (_info.getEntitySyncType() == 5) 
			delete(dc, _info, _user);
		else if (_info.getEntitySyncType() == 6)
			deleteLogical(dc, _info, _user);	
		
		// The type is reset even when no branch ran, so a second call with the same object does
		// nothing.
		_info.setEntitySyncType(0);	
	}

	/**
	 * Insert the data in the persitent storage with the object values. 
	 * 
	 * @param dc Connection object. 
	 * @param _info Value Object containing data to insert. 
	 * @param _user User performing the operation. 
	 * @exception DAOException 
	 */
	private void create(DBConnection dc, BusEntEvtBusClassVo _info, String _user) throws DAOException {
		PreparedStatement stmt = null;
		
		try {
            // Placeholder order for insert and log is envId, busEntId, evtId, execOrder, busClaId.
            // For find, update and delete the key order is envId, busEntId, evtId, busClaId,
            // execOrder.
            stmt = StatementFactory.getStatement(getDBConnection(dc), SQL_CREATE, true);
            if (_info.getEnvId() != null)
				stmt.setInt(1, _info.getEnvId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
            if (_info.getBusEntId() != null)
				stmt.setInt(2, _info.getBusEntId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
            if (_info.getEvtId() != null)
				stmt.setInt(3, _info.getEvtId().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
            if (_info.getBusEntEvtBusClaExecOrder() != null)
				stmt.setInt(4, _info.getBusEntEvtBusClaExecOrder().intValue());
			else
				stmt.setNull(4, Types.INTEGER);
            if (_info.getBusClaId() != null)
				stmt.setInt(5, _info.getBusClaId().intValue());
			else
				stmt.setNull(5, Types.INTEGER);
            if (_info.getBusClaParBndId() != null)
				stmt.setInt(6, _info.getBusClaParBndId().intValue());
			else
				stmt.setNull(6, Types.INTEGER);
			// The audit fields are stored on _info before binding, so the caller's object matches
			// the inserted row: user, status 0 (active) and the current time.
			_info.setRegUser(_user);
			stmt.setString(7, _info.getRegUser());
			_info.setRegStatus(new Integer(0));
			stmt.setInt(8, _info.getRegStatus().intValue());
			_info.setRegDate(new Date());
			stmt.setTimestamp(9, new Timestamp(_info.getRegDate().getTime()));
            stmt.setString(10, _info.getBusEntEvtBusClaSkipCondition());
            stmt.setString(11, _info.getBusEntEvtBusClaSkipConditionSql());
			stmt.execute();
			// The log row is written only after the insert has run without an SQLException.
			insertLog(dc, _info, _user, "I");
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Insert the data if it does not exist yet, otherwise update it when it
	 * differs from the stored data or the stored row is logically deleted. 
	 * 
	 * @param dc Connection object. 
	 * @param _info Value Object containing data to save or update. 
	 * @param _user User performing the operation. 
	 * @exception DAOException 
	 */
	private void upsert(DBConnection dc, BusEntEvtBusClassVo _info, String _user) throws DAOException {
		// The lookup uses only the five key columns. BusClaParBndId and the skip conditions are
		// not part of the key.
		BusEntEvtBusClassVo infoPersistent = getBusEntEvtBusClassVo(dc, _info.getEnvId(), _info.getBusEntId(), _info.getEvtId(), _info.getBusClaId(), _info.getBusEntEvtBusClaExecOrder());
		
		if (infoPersistent == null) { 
			create(dc, _info, _user);
		} else {
			// A stored row with status 1 (logically deleted) is updated even when its values
			// match. Update resets the status to 0, which reactivates the row. Otherwise an
			// unchanged row gets no write and no log.
			if (!infoPersistent.isSame(_info) || infoPersistent.getRegStatus().intValue() == 1) {
				update(dc, _info, _user);
			}
		}
	}
	/**
	 * insert the data in the persitent log storage with the object values. 
	 * 
	 * @param dc database connection object. 
	 * @param _info Value Object containing data to save or update. 
	 * @param _user User performing the operation. 
	 * @param _operation operation related to the log, ie: Insert, Update, Delete 
	 * @exception DAOException 
	 */
	protected void insertLog(DBConnection dc, BusEntEvtBusClassVo _info, String _user, String _operation) throws DAOException {
		
		// When logging is turned off, every operation skips its log row silently.
		if (!Parameters.mustLog())			
			return;		
		
		PreparedStatement stmt = null;

		try {
            stmt = StatementFactory.getStatement(getDBConnection(dc), SQL_CREATE_LOG, true);
            if (_info.getEnvId() != null)
				stmt.setInt(1, _info.getEnvId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
            if (_info.getBusEntId() != null)
				stmt.setInt(2, _info.getBusEntId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
            if (_info.getEvtId() != null)
				stmt.setInt(3, _info.getEvtId().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
            if (_info.getBusEntEvtBusClaExecOrder() != null)
				stmt.setInt(4, _info.getBusEntEvtBusClaExecOrder().intValue());
			else
				stmt.setNull(4, Types.INTEGER);
            if (_info.getBusClaId() != null)
				stmt.setInt(5, _info.getBusClaId().intValue());
			else
				stmt.setNull(5, Types.INTEGER);
            if (_info.getBusClaParBndId() != null)
				stmt.setInt(6, _info.getBusClaParBndId().intValue());
			else
				stmt.setNull(6, Types.INTEGER);
			// The log takes the user and the time from the arguments and the clock, not from
			// _info. Its timestamp can therefore differ by a few milliseconds from the REG_DATE
			// just written.
			stmt.setString(7, _user);
			// A null status is logged as 0, not as SQL NULL.
			if (_info.getRegStatus() != null)
				stmt.setInt(8, _info.getRegStatus().intValue());
			else
				stmt.setInt(8, 0);
			stmt.setTimestamp(9, new Timestamp(new Date().getTime()));
            stmt.setString(10, _info.getBusEntEvtBusClaSkipCondition());
            stmt.setString(11, _info.getBusEntEvtBusClaSkipConditionSql());
			// Operation codes are "I" for insert, "U" for update and "D" for both physical and
			// logical delete.
			stmt.setString(12, _operation);
			stmt.execute();
        } catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Update the data in the persitent storage with the object values. 
	 *
	 * @param dc Connection object. 
	 * @param _info Value Object containing data to update. 
	 * @param _user User performing the operation. 
	 *
	 * @exception DAOException 
	 */	 	 	 	 	 	 	 	 	 	 	 	 	
    private void update(DBConnection dc, BusEntEvtBusClassVo _info, String _user) throws DAOException {
		PreparedStatement stmt = null;
		
		try {
            // Placeholders 1 to 6 are the changed columns: parBndId, user, status, date and the
            // two skip conditions. Placeholders 7 to 11 are the key.
            stmt = StatementFactory.getStatement(getDBConnection(dc), SQL_UPDATE, true);
            if (_info.getBusClaParBndId() != null)
				stmt.setInt(1, _info.getBusClaParBndId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			_info.setRegUser(_user);
			
			stmt.setString(2, _info.getRegUser());
			// Every update sets status back to 0, so updating a logically deleted row revives it.
			_info.setRegStatus(new Integer(0));
			stmt.setInt(3, _info.getRegStatus().intValue());
			_info.setRegDate(new Date());
			stmt.setTimestamp(4, new Timestamp(_info.getRegDate().getTime()));
            stmt.setString(5, _info.getBusEntEvtBusClaSkipCondition());
            stmt.setString(6, _info.getBusEntEvtBusClaSkipConditionSql());
            if (_info.getEnvId() != null)
				stmt.setInt(7, _info.getEnvId().intValue());
			else
				stmt.setNull(7, Types.INTEGER);
            if (_info.getBusEntId() != null)
				stmt.setInt(8, _info.getBusEntId().intValue());
			else
				stmt.setNull(8, Types.INTEGER);
            if (_info.getEvtId() != null)
				stmt.setInt(9, _info.getEvtId().intValue());
			else
				stmt.setNull(9, Types.INTEGER);
            if (_info.getBusClaId() != null)
				stmt.setInt(10, _info.getBusClaId().intValue());
			else
				stmt.setNull(10, Types.INTEGER);
            if (_info.getBusEntEvtBusClaExecOrder() != null)
				stmt.setInt(11, _info.getBusEntEvtBusClaExecOrder().intValue());
			else
				stmt.setNull(11, Types.INTEGER);
			stmt.execute();
			insertLog(dc, _info, _user, "U");
	        		
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}	
	}
	
	/**
	 * Update the data in the persitent storage only when no stored row
	 * matches all the object values. 
	 *
	 * @param dc Connection object. 
	 * @param _info Value Object containing data to update. 
	 * @param _user User performing the operation. 
	 *
	 * @exception DAOException 
	 */	 	 	 	 	 	 	 	 	 	 	 	 	
    private void updateIfDifferent(DBConnection dc, BusEntEvtBusClassVo _info, String _user) throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			// All stored values are bound, including status and parBndId. Any returned row counts
			// as a match, so the update is skipped.
			stmt = StatementFactory.getStatement(getDBConnection(dc), SQL_UPDATE_CMP, true);

            if (_info.getEnvId() != null)
				stmt.setInt(1, _info.getEnvId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
            if (_info.getBusEntId() != null)
				stmt.setInt(2, _info.getBusEntId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
            if (_info.getEvtId() != null)
				stmt.setInt(3, _info.getEvtId().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
            if (_info.getBusEntEvtBusClaExecOrder() != null)
				stmt.setInt(4, _info.getBusEntEvtBusClaExecOrder().intValue());
			else
				stmt.setNull(4, Types.INTEGER);
            if (_info.getBusClaId() != null)
				stmt.setInt(5, _info.getBusClaId().intValue());
			else
				stmt.setNull(5, Types.INTEGER);
            if (_info.getBusClaParBndId() != null)
				stmt.setInt(6, _info.getBusClaParBndId().intValue());
			else
				stmt.setNull(6, Types.INTEGER);
            if (_info.getRegStatus() != null)
				stmt.setInt(7, _info.getRegStatus().intValue());
			else
				stmt.setNull(7, Types.INTEGER);                                          
            stmt.setString(8, _info.getBusEntEvtBusClaSkipCondition());
            stmt.setString(9, _info.getBusEntEvtBusClaSkipConditionSql());
			ResultSet result = stmt.executeQuery();

			// Only the first row is checked. Update is called only when the query returns nothing,
			// so an identical row produces no write and no log.
			if (!result.next()) {
				update(dc, _info, _user);
			}
			
        } catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}	
	}
	
	/**
	 * Delete the data in the persitent object. 
	 *
	 * @param dc Connection object. 
	 * @param _info Value Object containing data to delete. 
	 * @param _user User performing the operation. 
	 *
	 * @exception DAOException 
	 */
	 private void delete(DBConnection dc, BusEntEvtBusClassVo _info, String _user) throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			// Key order here is envId, busEntId, evtId, busClaId, execOrder, the same as in find
			// and update.
			stmt = StatementFactory.getStatement(getDBConnection(dc), SQL_DELETE, true);
            if (_info.getEnvId() != null)
				stmt.setInt(1, _info.getEnvId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
            if (_info.getBusEntId() != null)
				stmt.setInt(2, _info.getBusEntId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);
            if (_info.getEvtId() != null)
				stmt.setInt(3, _info.getEvtId().intValue());
			else
				stmt.setNull(3, Types.INTEGER);
            if (_info.getBusClaId() != null)
				stmt.setInt(4, _info.getBusClaId().intValue());
			else
				stmt.setNull(4, Types.INTEGER);
            if (_info.getBusEntEvtBusClaExecOrder() != null)
				stmt.setInt(5, _info.getBusEntEvtBusClaExecOrder().intValue());
			else
				stmt.setNull(5, Types.INTEGER);
			stmt.execute();
			insertLog(dc, _info, _user, "D");
     	} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	 }

	 /**
	 * Make logical delete of data in the persitent object. 
	 *
	 * @param dc Connection object. 
	 * @param _info Value Object containing data to delete. 
	 * @param _user User performing the operation. 
	 *
	 * @exception DAOException 
	 */
		 
	 private void deleteLogical(DBConnection dc, BusEntEvtBusClassVo _info, String _user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// Bindings 1 to 11 must follow update's order, because this is the same SQL string as
			// SQL_UPDATE.
			stmt = StatementFactory.getStatement(getDBConnection(dc), SQL_DELETE_LOGICAL, true);
            if (_info.getBusClaParBndId() != null)
				stmt.setInt(1, _info.getBusClaParBndId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			stmt.setString(2, _user);
			// Status 1 marks the row as logically deleted. Upsert treats that value as needing an
			// update.
			stmt.setInt(3, 1);
			stmt.setTimestamp(4, new Timestamp(new Date().getTime()));
            stmt.setString(5, _info.getBusEntEvtBusClaSkipCondition());
            stmt.setString(6, _info.getBusEntEvtBusClaSkipConditionSql());
            if (_info.getEnvId() != null)
				stmt.setInt(7, _info.getEnvId().intValue());
			else
				stmt.setNull(7, Types.INTEGER);
            if (_info.getBusEntId() != null)
				stmt.setInt(8, _info.getBusEntId().intValue());
			else
				stmt.setNull(8, Types.INTEGER);
            if (_info.getEvtId() != null)
				stmt.setInt(9, _info.getEvtId().intValue());
			else
				stmt.setNull(9, Types.INTEGER);
            if (_info.getBusClaId() != null)
				stmt.setInt(10, _info.getBusClaId().intValue());
			else
				stmt.setNull(10, Types.INTEGER);
            if (_info.getBusEntEvtBusClaExecOrder() != null)
				stmt.setInt(11, _info.getBusEntEvtBusClaExecOrder().intValue());
			else
				stmt.setNull(11, Types.INTEGER);
			stmt.execute();
			insertLog(dc, _info, _user, "D");  
     	} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	 }
	
	/**
	 * Find the data in the persitent storage. 
	 *
	 * @param dc Connection object. 
	 * @param _envId environment id of the key. 
	 * @param _busEntId business entity id of the key. 
	 * @param _evtId event id of the key. 
	 * @param _busClaId business class id of the key. 
	 * @param _busEntEvtBusClaExecOrder execution order of the key. 
	 *
	 * @return Data Value Object contaning data found, or null. 
	 * @exception DAOException 
	 */
	public BusEntEvtBusClassVo getBusEntEvtBusClassVo(DBConnection dc, Integer _envId, Integer _busEntId, Integer _evtId, Integer _busClaId, Integer _busEntEvtBusClaExecOrder) throws DAOException {
        BusEntEvtBusClassVo info = null;
		PreparedStatement stmt = null;

		try {
            // Key binding order is envId, busEntId, evtId, busClaId, execOrder. A null key part is
            // bound as SQL NULL.
            stmt = StatementFactory.getStatement(getDBConnection(dc), SQL_FINDBYPRIMARYKEY, true);
            if (_envId != null)
				stmt.setInt(1, _envId.intValue());
			else
				stmt.setNull(1, Types.INTEGER);
            if (_busEntId != null)
				stmt.setInt(2, _busEntId.intValue());
			else
				stmt.setNull(2, Types.INTEGER);
            if (_evtId != null)
				stmt.setInt(3, _evtId.intValue());
			else
				stmt.setNull(3, Types.INTEGER);
            if (_busClaId != null)
				stmt.setInt(4, _busClaId.intValue());
			else
				stmt.setNull(4, Types.INTEGER);
            if (_busEntEvtBusClaExecOrder != null)
				stmt.setInt(5, _busEntEvtBusClaExecOrder.intValue());
			else
				stmt.setNull(5, Types.INTEGER);
			ResultSet result = stmt.executeQuery();

			// Only the first row is read. When no row matches, null is returned.
			if (result.next()) {
				info = createBusEntEvtBusClassVo(dc, result);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return info;
	}    
		
     	
	/**
	 * Builds a new value object from the current row of _result. The cursor must already be
	 * positioned on a row.
	 */
	protected BusEntEvtBusClassVo createBusEntEvtBusClassVo(DBConnection dc, ResultSet _result) throws DAOException, SQLException {
		BusEntEvtBusClassVo info = new BusEntEvtBusClassVo();
        // getInt returns 0 for SQL NULL, so getString is checked first. This keeps a NULL column
        // as a null Integer instead of 0.
        if (_result.getString("ENV_ID") != null)
			info.setEnvId(new Integer(_result.getInt("ENV_ID")));
        if (_result.getString("BUS_ENT_ID") != null)
			info.setBusEntId(new Integer(_result.getInt("BUS_ENT_ID")));
        if (_result.getString("EVT_ID") != null)
			info.setEvtId(new Integer(_result.getInt("EVT_ID")));
        if (_result.getString("BUS_ENT_EVT_BUS_CLA_EXEC_ORDER") != null)
			info.setBusEntEvtBusClaExecOrder(new Integer(_result.getInt("BUS_ENT_EVT_BUS_CLA_EXEC_ORDER")));
        if (_result.getString("BUS_CLA_ID") != null)
			info.setBusClaId(new Integer(_result.getInt("BUS_CLA_ID")));
        if (_result.getString("BUS_CLA_PAR_BND_ID") != null)
			info.setBusClaParBndId(new Integer(_result.getInt("BUS_CLA_PAR_BND_ID")));
		// String and timestamp columns are copied as they are, so a NULL column gives null.
		info.setRegUser(_result.getString("REG_USER"));
		if (_result.getString("REG_STATUS") != null)
			info.setRegStatus(new Integer(_result.getInt("REG_STATUS")));
		info.setRegDate(_result.getTimestamp("REG_DATE"));
        info.setBusEntEvtBusClaSkipCondition(_result.getString("BUS_ENT_EVT_BC_SKIP_COND"));
        info.setBusEntEvtBusClaSkipConditionSql(_result.getString("BUS_ENT_EVT_BC_SKIP_COND_SQL"));
		return info;
	}
		
	/**
	 * Fills an existing object instead of creating one. A numeric column that is NULL leaves the
	 * object's previous value in place. User, date and skip conditions are always overwritten,
	 * with null when the column is NULL.
	 */
	protected void createBusEntEvtBusClassVo(ResultSet _result, BusEntEvtBusClassVo info) throws DAOException, SQLException {
        if (_result.getString("ENV_ID") != null)
			info.setEnvId(new Integer(_result.getInt("ENV_ID")));
        if (_result.getString("BUS_ENT_ID") != null)
			info.setBusEntId(new Integer(_result.getInt("BUS_ENT_ID")));
        if (_result.getString("EVT_ID") != null)
			info.setEvtId(new Integer(_result.getInt("EVT_ID")));
        if (_result.getString("BUS_ENT_EVT_BUS_CLA_EXEC_ORDER") != null)
			info.setBusEntEvtBusClaExecOrder(new Integer(_result.getInt("BUS_ENT_EVT_BUS_CLA_EXEC_ORDER")));
        if (_result.getString("BUS_CLA_ID") != null)
			info.setBusClaId(new Integer(_result.getInt("BUS_CLA_ID")));
        if (_result.getString("BUS_CLA_PAR_BND_ID") != null)
			info.setBusClaParBndId(new Integer(_result.getInt("BUS_CLA_PAR_BND_ID")));
		info.setRegUser(_result.getString("REG_USER"));
		if (_result.getString("REG_STATUS") != null)
			info.setRegStatus(new Integer(_result.getInt("REG_STATUS")));
		info.setRegDate(_result.getTimestamp("REG_DATE"));
        info.setBusEntEvtBusClaSkipCondition(_result.getString("BUS_ENT_EVT_BC_SKIP_COND"));
        info.setBusEntEvtBusClaSkipConditionSql(_result.getString("BUS_ENT_EVT_BC_SKIP_COND_SQL"));
	}
}
