/*
 * Synchronizes one exclusion-day record, keyed by environment id, schedule id, week date string
 * and week day, with the database according to the sync type carried on its value object.
 * synchronizeDB dispatches to insert, save (read, then insert or update), plain update,
 * compare-then-update, physical delete or logical delete, and then resets the sync type to 0.
 * Statement texts come from a message bundle loaded into the static fields. Each statement that
 * changes the table is followed by insertLog, which writes an audit row tagged I, U or D when
 * Parameters.mustLog() allows it. Read methods turn result rows into value objects, mapping SQL
 * NULL integers to null fields.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskSchExclusionDayVo;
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

public abstract class AbstractTskSchExclusionDayDAO extends ConnectionDAO {
	
	/**
	 * The SQL texts come from this bundle and are read once, when the class is initialized.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.TskSchExclusionDayDAO");
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	/**
	 * Physical delete reads the bundle key SQL_REMOVE, not a key of its own name.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Logical delete reads the same key as SQL_UPDATE, so markExclusionDayDeleted runs the update
	 * statement, binding 1 as REG_STATUS instead of 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	/**
	 * Used by updateIfDifferent as a lookup that binds the key and the status.
	 */
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * the value object descripes method of synchronization whit DB
	 * @param connection - DB connection
	 * @param entityVO - value object
	 * @param warehouse - warehouse
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection connection, TskSchExclusionDayVo entityVO, String warehouse) throws DAOException {
		// Types 1 to 4 form one chain and 5 to 6 a second. A single value can match only one
		// branch, so at most one action runs, and any other value, including 0, runs nothing.
		if (entityVO.getEntitySyncType()== 1) {
			insertExclusionDay(connection, entityVO, warehouse );
		} else if (entityVO.getEntitySyncType()== 2) {
			saveExclusionDay(connection, entityVO, warehouse );
		} else if (entityVO.getEntitySyncType()== 3) {
			updateExclusionDay(connection, entityVO, warehouse );
		} else if (entityVO.getEntitySyncType()== 4) {
			updateIfDifferent(connection, entityVO, warehouse );
		} 
		if (entityVO.getEntitySyncType()== 5) {
			deleteExclusionDay(connection, entityVO, warehouse );
		} else if (entityVO.getEntitySyncType()== 6) {
			markExclusionDayDeleted(connection, entityVO, warehouse );
		}
		// Reset to 0 after the action so a second call with the same object does nothing; if the
		// action throws, this line is skipped and the type stays set.
		entityVO.setEntitySyncType(0);
	}

	/**
	 *  the fields of insert
	 * @param connection - DB connection
	 * @param entityVO - value object
	 * @param warehouse - warehouse
	 * @throws DAOException
	 */

	private void insertExclusionDay(DBConnection connection, TskSchExclusionDayVo entityVO, String warehouse) throws DAOException {

PreparedStatement statement = null;
try {
    // The key fields go in positions 1 to 4 and the audit fields in 5 to 7, matching the parameter
    // order of SQL_CREATE.
    statement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

	// Null key integers are bound as SQL NULL, since intValue() on a null Integer would throw.
	if (entityVO.getEnvId()!=null)
		statement.setInt(1, entityVO.getEnvId().intValue());
	else  statement.setNull(1, Types.INTEGER);

	if (entityVO.getTskSchId()!=null)
		statement.setInt(2, entityVO.getTskSchId().intValue());
	else  statement.setNull(2, Types.INTEGER);

	statement.setString(3, entityVO.getTskSchWeekDte());
  
	if (entityVO.getTskSchWeekDay()!=null)
		statement.setInt(4, entityVO.getTskSchWeekDay().intValue());
	else  statement.setNull(4, Types.INTEGER);

	    // The audit fields are written back onto entityVO before binding, so after the call the
	    // caller's object carries the warehouse as user, status 0 and the insert time.
	    entityVO.setRegUser(warehouse);
    	statement.setString(5, entityVO.getRegUser());

    	entityVO.setRegStatus(new Integer(0));
    	statement.setInt(6, entityVO.getRegStatus().intValue());

    	entityVO.setRegDate(new Date());
    	statement.setTimestamp(7, new Timestamp(entityVO.getRegDate().getTime()));

    statement.execute();
    // Logged only after execute succeeds; a failed insert throws before any log row is written.
    insertLog(connection, entityVO, warehouse, "I");
}
catch (SQLException e)
{
    // Wraps the SQL error with the prepared statement's text when one exists, else the raw SQL
    // string.
    throw new DAOException(e, statement != null ? statement.toString() : SQL_CREATE); 
}
finally
{
    // A failure while closing throws its own DAOException, which replaces any exception already
    // leaving the try block.
    try {
		if (statement != null) statement.close();
	} catch (SQLException e) {
		throw new DAOException(e);
	}
}
}

	/**
	 * determines whether this class is already in DB and invokes either update method or insert method
	 * @param connection - DB connection
	 * @param entityVO - value object
	 * @param warehouse - warehouse
	 * @throws DAOException
	 */
	private void saveExclusionDay(DBConnection connection, TskSchExclusionDayVo entityVO, String warehouse) throws DAOException {

// Looks up the stored row by the full four-part key.
TskSchExclusionDayVo vo = getTskSchExclusionDayVo(connection, entityVO.getEnvId() , entityVO.getTskSchId() , entityVO.getTskSchWeekDte() , entityVO.getTskSchWeekDay());
    	
// No stored row means insert. Otherwise the row is updated only when isSame reports a difference
// or the stored status is 1, the value markExclusionDayDeleted writes, so a logically deleted row
// is revived with status 0. An identical live row is left untouched and no log is written.
if (vo == null) {
    insertExclusionDay(connection,  entityVO, warehouse);
}
else 
	if (!vo.isSame(entityVO) || (vo.getRegStatus().intValue() == 1)) updateExclusionDay(connection, entityVO, warehouse);
}

	/**
	 * inserts log of synchronization with DB
	 * @param connection - DB connection
	 * @param entityVO - value object
	 * @param warehouse - warehouse
	 * @param entityAction - action 
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection connection, TskSchExclusionDayVo entityVO, String warehouse, String entityAction) throws DAOException {
// When logging is off the method returns at once, so the write paths work the same but leave no
// audit trail.
if (!Parameters.mustLog()) return;

PreparedStatement statement = null;
try {
    statement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);

	if (entityVO.getEnvId()!=null)
		statement.setInt(1, entityVO.getEnvId().intValue());
	else  statement.setNull(1, Types.INTEGER);

	if (entityVO.getTskSchId()!=null)
		statement.setInt(2, entityVO.getTskSchId().intValue());
	else  statement.setNull(2, Types.INTEGER);

	statement.setString(3, entityVO.getTskSchWeekDte());
  
	if (entityVO.getTskSchWeekDay()!=null)
		statement.setInt(4, entityVO.getTskSchWeekDay().intValue());
	else  statement.setNull(4, Types.INTEGER);

      	// The log records the warehouse argument as user, not the value object's REG_USER.
      	statement.setString(5, warehouse);

    // Status defaults to 0 when the object has none. For insert and update it was just set to 0,
    // while the delete paths pass whatever the caller's object held.
    if (entityVO.getRegStatus()!=null)
		statement.setInt(6, entityVO.getRegStatus().intValue());
	else  statement.setInt(6, 0);

      	// The log time is taken anew here, so it can differ slightly from the REG_DATE just
      	// stored.
      	statement.setTimestamp(7, new Timestamp(new Date().getTime()));
      	statement.setString(8, entityAction);

    statement.execute();
}
catch (SQLException e)
{
    throw new DAOException(e, statement != null ? statement.toString() : SQL_CREATE_LOG); 
}
finally
{
    try {
		if (statement != null) statement.close();
	} catch (SQLException e) {
		throw new DAOException(e);
	}
}
}

	/**
	 *  the fields of update
	 * @param connection - DB connection
	 * @param entityVO - value object
	 * @param warehouse - warehouse
	 * @throws DAOException
	 */
private void updateExclusionDay(DBConnection connection, TskSchExclusionDayVo entityVO, String warehouse) throws DAOException {
    PreparedStatement statement = null;
    try {
        // Unlike insert, the three audit values come first (positions 1 to 3) and the four key
        // fields last (4 to 7), following the parameter layout of SQL_UPDATE.
        statement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

	    entityVO.setRegUser(warehouse);
    	statement.setString(1, entityVO.getRegUser());

    	// Status is forced to 0 here, which is what lets saveExclusionDay revive a row marked 1.
    	entityVO.setRegStatus(new Integer(0));
    	statement.setInt(2, entityVO.getRegStatus().intValue());

    	entityVO.setRegDate(new Date());
    	statement.setTimestamp(3, new Timestamp(entityVO.getRegDate().getTime()));

	if (entityVO.getEnvId()!=null)
		statement.setInt(4, entityVO.getEnvId().intValue());
	else statement.setNull(4, Types.INTEGER);

	if (entityVO.getTskSchId()!=null)
		statement.setInt(5, entityVO.getTskSchId().intValue());
	else statement.setNull(5, Types.INTEGER);

    	statement.setString(6, entityVO.getTskSchWeekDte());

	if (entityVO.getTskSchWeekDay()!=null)
		statement.setInt(7, entityVO.getTskSchWeekDay().intValue());
	else statement.setNull(7, Types.INTEGER);

        statement.execute();
        // Logging follows the update whether or not the key matched any row, since the affected
        // row count is not checked.
        insertLog(connection, entityVO, warehouse, "U");
    }
    catch (SQLException e)
    {
        throw new DAOException(e, statement != null ? statement.toString() : SQL_UPDATE); 
    }
    finally
    {
        try {
			if (statement != null) statement.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
    }
   }

	/**
	 * checks whether this class is already in db and invoke update method
	 * @param connection - DB connection
	 * @param entityVO - value object
	 * @param warehouse - warehouse
	 * @throws DAOException
	 */
private void updateIfDifferent(DBConnection connection, TskSchExclusionDayVo entityVO, String warehouse) throws DAOException {
    PreparedStatement statement = null;
    try {
        // Binds the key and the caller's current status into SQL_UPDATE_CMP. A returned row is
        // taken to mean the stored record already matches, so nothing is written.
        statement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);

	if (entityVO.getEnvId()!=null)
		statement.setInt(1, entityVO.getEnvId().intValue());
	else statement.setNull(1, Types.INTEGER);

	if (entityVO.getTskSchId()!=null)
		statement.setInt(2, entityVO.getTskSchId().intValue());
	else statement.setNull(2, Types.INTEGER);

    	statement.setString(3, entityVO.getTskSchWeekDte());

	if (entityVO.getTskSchWeekDay()!=null)
		statement.setInt(4, entityVO.getTskSchWeekDay().intValue());
	else statement.setNull(4, Types.INTEGER);

	// A null status is bound as SQL NULL here, unlike insertLog, which substitutes 0.
	if (entityVO.getRegStatus()!=null)
		statement.setInt(5, entityVO.getRegStatus().intValue());
	else statement.setNull(5, Types.INTEGER);

        ResultSet resultSet = statement.executeQuery();

        // Any row found leaves the record as it is. No rows triggers a full updateExclusionDay,
        // which also logs U.
        if (resultSet.next()) {
        }
        else
            updateExclusionDay(connection, entityVO, warehouse);
    }
    catch (SQLException e)
    {
        throw new DAOException(e, statement != null ? statement.toString() : SQL_UPDATE_CMP); 
    }
    finally
    {
        try {
			if (statement != null) statement.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
    }
}

	/**
	 * deletes the class from DB
	 * @param connection - DB connection
	 * @param entityVO - value object
	 * @param warehouse - warehouse
	 * @throws DAOException
	 */
private void deleteExclusionDay(DBConnection connection, TskSchExclusionDayVo entityVO, String warehouse) throws DAOException {
    PreparedStatement statement = null;
    try {
        // Removes the row matching the four-part key; only the key is bound, with no audit values.
        statement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);

	if (entityVO.getEnvId()!=null)
		statement.setInt(1, entityVO.getEnvId().intValue());
	else statement.setNull(1, Types.INTEGER);

	if (entityVO.getTskSchId()!=null)
		statement.setInt(2, entityVO.getTskSchId().intValue());
	else statement.setNull(2, Types.INTEGER);

    	statement.setString(3, entityVO.getTskSchWeekDte());

	if (entityVO.getTskSchWeekDay()!=null)
		statement.setInt(4, entityVO.getTskSchWeekDay().intValue());
	else statement.setNull(4, Types.INTEGER);

        statement.execute();
        // Logged as D with the status the caller's object holds, since this path does not set it.
        insertLog(connection, entityVO, warehouse, "D");
    }
    catch (SQLException e)
    {
        throw new DAOException(e, statement != null ? statement.toString() : SQL_DELETE); 
    }
    finally
    {
        try {
			if (statement != null) statement.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
    }
}

	/**
	 * marks the class as deleted in db
	 * @param connection - DB connection
	 * @param entityVO - value object
	 * @param warehouse - warehouse
	 * @throws DAOException
	 */
private void markExclusionDayDeleted(DBConnection connection, TskSchExclusionDayVo entityVO, String warehouse) throws DAOException {
    PreparedStatement statement = null;
    try {
        statement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);

	    	// Positions 1 to 3 mirror the audit values of updateExclusionDay, but status is 1 and
	    	// nothing is written back onto entityVO.
	    	statement.setString(1, warehouse);

            	statement.setInt(2, 1);

    	statement.setTimestamp(3, new Timestamp(new Date().getTime()));

	// The Integer is auto-unboxed when bound, and the null check guards against unboxing a null.
	if (entityVO.getEnvId()!=null)
		statement.setInt(4, entityVO.getEnvId());
	else statement.setNull(4, Types.INTEGER);

	if (entityVO.getTskSchId()!=null)
		statement.setInt(5, entityVO.getTskSchId());
	else statement.setNull(5, Types.INTEGER);

    	statement.setString(6, entityVO.getTskSchWeekDte());

	if (entityVO.getTskSchWeekDay()!=null)
		statement.setInt(7, entityVO.getTskSchWeekDay());
	else statement.setNull(7, Types.INTEGER);

        statement.execute();
        // The log row carries the object's own status, not the 1 just stored, because entityVO was
        // not changed.
        insertLog(connection, entityVO, warehouse, "D");
    }
    catch (SQLException e)
    {
        throw new DAOException(e, statement != null ? statement.toString() : SQL_DELETE_LOGICAL); 
    }
    finally
    {
        try {
			if (statement != null) statement.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
    }
}

	/**
	 * Allows to get vo by keys
	 * @param connection - DB connection
	 * @param ENV_ID - the key
	 * @param TSK_SCH_ID - the key
	 * @param TSK_SCH_WEEK_DTE - the key
	 * @param TSK_SCH_WEEK_DAY - the key
	 * @return - vo of the class
	 * @throws DAOException
	 */
public TskSchExclusionDayVo getTskSchExclusionDayVo(DBConnection connection,Integer ENV_ID,Integer TSK_SCH_ID,String TSK_SCH_WEEK_DTE,Integer TSK_SCH_WEEK_DAY) throws DAOException {
    PreparedStatement statement = null;
    try {
        // Binds the same four key fields in the same order as insert, with nulls sent as SQL NULL.
        statement = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

	if (ENV_ID!=null)
		statement.setInt(1, ENV_ID.intValue());
	else  statement.setNull(1, Types.INTEGER);

	if (TSK_SCH_ID!=null)
		statement.setInt(2, TSK_SCH_ID.intValue());
	else  statement.setNull(2, Types.INTEGER);

	statement.setString(3, TSK_SCH_WEEK_DTE);
  
	if (TSK_SCH_WEEK_DAY!=null)
		statement.setInt(4, TSK_SCH_WEEK_DAY.intValue());
	else  statement.setNull(4, Types.INTEGER);

        ResultSet resultSet = statement.executeQuery();

        TskSchExclusionDayVo entityVO = null;
        // Only the first row is read. No row returns null, which saveExclusionDay treats as not
        // yet stored.
        if (resultSet.next()) {
                entityVO = createTskSchExclusionDayVo(connection,  resultSet);
        }
        return entityVO;
    }
    catch (SQLException e)
    {
        throw new DAOException(e, statement != null ? statement.toString() : SQL_FINDBYPRIMARYKEY); 
    }
    finally
    {
        try {
			if (statement != null) statement.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
    }
}

	/**
	 * creates the vo for the class according to resultset
	 * @param connection - DB connection
	 * @param resultSet - resultset
	 * @return - vo of the class (created for new value object)
	 * @throws DAOException
	 * @throws SQLException
	 */
protected TskSchExclusionDayVo createTskSchExclusionDayVo(DBConnection connection, ResultSet resultSet) throws DAOException ,SQLException {
    // Builds a fresh object, so any field whose column is NULL stays at its default.
    TskSchExclusionDayVo entityVO = new TskSchExclusionDayVo();

	// getString is checked first because getInt returns 0 for SQL NULL, so a NULL ENV_ID leaves
	// the field null rather than 0.
	if (resultSet.getString("ENV_ID")!=null)
		entityVO.setEnvId(new Integer(resultSet.getInt("ENV_ID")));

	if (resultSet.getString("TSK_SCH_ID")!=null)
		entityVO.setTskSchId(new Integer(resultSet.getInt("TSK_SCH_ID")));

    	// String and timestamp columns are copied as they are, so SQL NULL becomes null.
    	entityVO.setTskSchWeekDte(resultSet.getString("TSK_SCH_WEEK_DTE"));

	if (resultSet.getString("TSK_SCH_WEEK_DAY")!=null)
		entityVO.setTskSchWeekDay(new Integer(resultSet.getInt("TSK_SCH_WEEK_DAY")));

    	entityVO.setRegUser(resultSet.getString("REG_USER"));

	if (resultSet.getString("REG_STATUS")!=null)
		entityVO.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));

    	entityVO.setRegDate(resultSet.getTimestamp("REG_DATE"));

    return entityVO;
}

	/**
	 * creates the vo for the class according to resultset 
	 * @param resultSet - resultset
	 * @param entityVO - vo of the class(this class in synchronization with DB)
	 * @throws DAOException
	 * @throws SQLException
	 */
protected void createTskSchExclusionDayVo(ResultSet resultSet, TskSchExclusionDayVo entityVO) throws DAOException ,SQLException {

	// Fills a caller-supplied object. An integer column that is NULL skips its setter, so that
	// field keeps whatever value the object already had, while the string and timestamp fields
	// below are always overwritten, even with null.
	if (resultSet.getString("ENV_ID")!=null)
		entityVO.setEnvId(new Integer(resultSet.getInt("ENV_ID")));

	if (resultSet.getString("TSK_SCH_ID")!=null)
		entityVO.setTskSchId(new Integer(resultSet.getInt("TSK_SCH_ID")));

    	entityVO.setTskSchWeekDte(resultSet.getString("TSK_SCH_WEEK_DTE"));

	if (resultSet.getString("TSK_SCH_WEEK_DAY")!=null)
		entityVO.setTskSchWeekDay(new Integer(resultSet.getInt("TSK_SCH_WEEK_DAY")));

    	entityVO.setRegUser(resultSet.getString("REG_USER"));

	if (resultSet.getString("REG_STATUS")!=null)
		entityVO.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));

    	entityVO.setRegDate(resultSet.getTimestamp("REG_DATE"));

}

}
