/*
 * Writes, reads and removes rows identified by three integer ids (EnvId, ProId, EvtId) plus a
 * document string, driven by a sync-type code stored on the value object. synchronizeDB is the
 * public write entry: it dispatches to a create, save, update, compare-then-update, physical
 * delete or logical delete routine. Each SQL text is loaded by key once, when the class loads. The
 * routines that execute a write then append an audit row through insertLog with an operation code.
 * Reads go through getProDocEventsVo, which maps a row via createProDocEventsVo, and saveRecord
 * uses that lookup to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProDocEventsVo;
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

public abstract class AbstractProDocEventsDAO extends ConnectionDAO {

    /**
     * SQL text is looked up by key from the named messages source and held in static fields for
     * all instances.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.ProDocEventsDAO");
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    /**
     * Physical delete reads the SQL_REMOVE key.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Reads the same SQL_UPDATE key as SQL_UPDATE, so deleteLogically runs the update statement
     * text, bound in the update's parameter order but with status 1.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    /**
     * Audit insert text; insertLog binds eight parameters to it.
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
       
    /**
     * Synchronizes the database according to the entitySyncType of the value object
     * (1 create, 2 save, 3 update, 4 update if different, 5 delete, 6 delete logically)
     */ 
    public void synchronizeDB(DBConnection connection, ProDocEventsVo valueObject, String user) throws DAOException {
        // Codes 1-4 and 5-6 form two chains, but both test the same value, so at most one routine
        // runs. Example: code 5 skips the first chain and runs deleteRecord; code 0 or 7 runs
        // nothing and only resets the code.
        if(valueObject.getEntitySyncType() == 1)
            createRecord(connection, valueObject, user);
        else if(valueObject.getEntitySyncType() == 2)
            saveRecord(connection, valueObject, user);
        else if(valueObject.getEntitySyncType() == 3)
            updateRecord(connection, valueObject, user);
        else if(valueObject.getEntitySyncType() == 4)
            updateIfDifferent(connection, valueObject, user);

        if(valueObject.getEntitySyncType() == 5)
            deleteRecord(connection, valueObject, user);
        else if(valueObject.getEntitySyncType() == 6)
            deleteLogically(connection, valueObject, user);

        // Reset to 0 so a second call on the same object writes nothing; this line is reached only
        // if the chosen routine did not throw, so after a DAOException the object keeps its code.
        valueObject.setEntitySyncType(0);   
    }
    
    /**
     * Creates the ProDocEvents object through the DAO
     * @param connection DBConnection 
     * @param valueObject ProDocEventsVo 
     * @param user String 
     * @throws com.st.db.dataAccess.DAOException 
     */
    private void createRecord(DBConnection connection, ProDocEventsVo valueObject, String user) throws  DAOException {
        PreparedStatement statement = null;

        // An SQLException from binding or executing is rethrown as a DAOException carrying the
        // statement's string form. The finally block closes the statement, and a close failure is
        // wrapped too; if thrown, it replaces any exception already propagating.
        try {
            // SQL_CREATE parameter order: the three key ids, then document, user, status and date.
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

            // Null ids are bound as SQL NULL INTEGER because passing a null Integer to setInt
            // would throw when unboxed.
            if(valueObject.getEnvId() != null) statement.setInt(1, valueObject.getEnvId()); 
            else statement.setNull(1, java.sql.Types.INTEGER);

            if(valueObject.getProId() != null) statement.setInt(2, valueObject.getProId()); 
            else statement.setNull(2, java.sql.Types.INTEGER);

            if(valueObject.getEvtId() != null) statement.setInt(3, valueObject.getEvtId()); 
            else statement.setNull(3, java.sql.Types.INTEGER);

            statement.setString(4, valueObject.getEvtDoc());

            // The caller's object is changed in place, so afterwards it holds the user, status 0
            // and timestamp that were written.
            valueObject.setRegUser(user);
            statement.setString(5, valueObject.getRegUser());

            valueObject.setRegStatus(0);
            statement.setInt(6, valueObject.getRegStatus());

            valueObject.setRegDate(new Date());
            statement.setTimestamp(7, new Timestamp(valueObject.getRegDate().getTime()));

            statement.execute();
            // Reached only after execute succeeds, so a failed insert leaves no audit row.
            insertLog(connection, valueObject, user, "I");
        } catch(SQLException e) { throw new DAOException(e, String.valueOf(statement))
                ;} 
        finally { try { if(statement != null) statement.close();} catch(SQLException e) { throw new DAOException(e);} }
    }
    
    /**
     * @param connection DBConnection 
     * @param valueObject ProDocEventsVo 
     * @param user String 
     * @throws com.st.db.dataAccess.DAOException 
     */
    private void saveRecord(DBConnection connection, ProDocEventsVo valueObject, String user) throws DAOException {
        // Looks up the stored row by key; null means no row exists, so an insert follows. An
        // existing row is rewritten when isSame reports a difference or its status is 1; otherwise
        // nothing is written or logged. Example: an equal row with status 0 causes no action,
        // while the same row with status 1 goes through updateRecord, which sets the status back
        // to 0.
        ProDocEventsVo tempVo = getProDocEventsVo(connection, valueObject.getEnvId(), valueObject.getProId(), valueObject.getEvtId());

        // status 1 marks a logically deleted record
        if(tempVo == null)
            createRecord(connection, valueObject, user);
         else if((!tempVo.isSame(valueObject)) || (tempVo.getRegStatus().intValue() == 1))
            updateRecord(connection, valueObject, user);
    }
    
    /**
     * @param connection DBConnection 
     * @param valueObject ProDocEventsVo 
     * @param user String 
     * @param operation String 
     * @throws com.st.db.dataAccess.DAOException 
     */
    protected void insertLog(DBConnection connection, ProDocEventsVo valueObject, String user, String operation) throws  DAOException {
        // When logging is switched off, this returns before any statement is prepared.
        if(!Parameters.mustLog()) return; 

        PreparedStatement statement = null;

        try {
            // Parameter order: the key ids, then document, user, status, timestamp and operation
            // code.
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);

            if(valueObject.getEnvId() != null) statement.setInt(1, valueObject.getEnvId()); 
            else statement.setNull(1, java.sql.Types.INTEGER);

            if(valueObject.getProId() != null) statement.setInt(2, valueObject.getProId()); 
            else statement.setNull(2, java.sql.Types.INTEGER);

            if(valueObject.getEvtId() != null) statement.setInt(3, valueObject.getEvtId()); 
            else statement.setNull(3, java.sql.Types.INTEGER);

            statement.setString(4, valueObject.getEvtDoc());

            // The user argument is written rather than the object's regUser; the create and update
            // routines set both to the same value first.
            statement.setString(5, user);


            // A null status is logged as 0, not as NULL.
            if(valueObject.getRegStatus() != null) statement.setInt(6, valueObject.getRegStatus()); 
            else statement.setInt(6,0);

            // The log time is taken fresh here, so it can differ slightly from the regDate just
            // written.
            statement.setTimestamp(7, new Timestamp(new Date().getTime()));

            statement.setString(8, operation);

            statement.execute();
        } catch(SQLException e) { throw new DAOException(e, String.valueOf(statement));} 
        finally { try { if(statement != null) statement.close();} catch(SQLException e) { throw new DAOException(e);} }
    }
    
    /**
     * @param connection DBConnection 
     * @param valueObject ProDocEventsVo 
     * @param user String 
     * @throws com.st.db.dataAccess.DAOException 
     */
    private void updateRecord(DBConnection connection, ProDocEventsVo valueObject, String user) throws DAOException {
        PreparedStatement statement = null;

        try {
            // SQL_UPDATE takes the new values first (document, user, status, date) and the three
            // key ids last, at positions 5 to 7.
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

            statement.setString(1, valueObject.getEvtDoc());

            valueObject.setRegUser(user);
            statement.setString(2, valueObject.getRegUser());

            // The status is forced to 0, so updating a row held at status 1 makes it status 0
            // again.
            valueObject.setRegStatus(0);
            statement.setInt(3, valueObject.getRegStatus());

            valueObject.setRegDate(new Date());
            statement.setTimestamp(4, new Timestamp(valueObject.getRegDate().getTime()));

            if(valueObject.getEnvId() != null) statement.setInt(5, valueObject.getEnvId()); 
            else statement.setNull(5, java.sql.Types.INTEGER);

            if(valueObject.getProId() != null) statement.setInt(6, valueObject.getProId()); 
            else statement.setNull(6, java.sql.Types.INTEGER);

            if(valueObject.getEvtId() != null) statement.setInt(7, valueObject.getEvtId()); 
            else statement.setNull(7, java.sql.Types.INTEGER);

            statement.execute();
            // Logged as U once execute returns; the update count is not examined, so a key that
            // matched no row is still logged.
            insertLog(connection, valueObject, user, "U");
        } catch(SQLException e) { throw new DAOException(e, String.valueOf(statement));} 
        finally { try { if(statement != null) statement.close();} catch(SQLException e) { throw new DAOException(e);} }
    }
    
    /**
     * @param connection DBConnection 
     * @param valueObject ProDocEventsVo 
     * @param user String 
     * @throws com.st.db.dataAccess.DAOException 
     */
    private void updateIfDifferent(DBConnection connection, ProDocEventsVo valueObject, String user) throws DAOException {
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            // SQL_UPDATE_CMP is run as a query with the key ids, document and status. updateRecord
            // runs only when it returns no rows; any returned row means no write and no log.
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);

            if(valueObject.getEnvId() != null) statement.setInt(1, valueObject.getEnvId()); 
            else statement.setNull(1, java.sql.Types.INTEGER);

            if(valueObject.getProId() != null) statement.setInt(2, valueObject.getProId()); 
            else statement.setNull(2, java.sql.Types.INTEGER);

            if(valueObject.getEvtId() != null) statement.setInt(3, valueObject.getEvtId()); 
            else statement.setNull(3, java.sql.Types.INTEGER);

            statement.setString(4, valueObject.getEvtDoc());

            // Unlike insertLog, a null status is bound here as SQL NULL, not 0.
            if(valueObject.getRegStatus() != null) statement.setInt(5, valueObject.getRegStatus()); 
            else statement.setNull(5, java.sql.Types.INTEGER);

            rs = statement.executeQuery();

            if(!rs.next())
                updateRecord(connection, valueObject, user);
         } catch(SQLException e) { throw new DAOException(e, String.valueOf(statement));} 
        finally { try { if(statement != null) statement.close();} catch(SQLException e) { throw new DAOException(e);} }


    }
    
    /**
     * @param connection DBConnection 
     * @param valueObject ProDocEventsVo 
     * @param user String 
     * @throws com.st.db.dataAccess.DAOException 
     */
    private void deleteRecord(DBConnection connection, ProDocEventsVo valueObject, String user) throws  DAOException {
        PreparedStatement statement = null;

        try {
            // Binds only the three key ids.
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);

            if(valueObject.getEnvId() != null) statement.setInt(1, valueObject.getEnvId()); 
            else statement.setNull(1, java.sql.Types.INTEGER);

            if(valueObject.getProId() != null) statement.setInt(2, valueObject.getProId()); 
            else statement.setNull(2, java.sql.Types.INTEGER);

            if(valueObject.getEvtId() != null) statement.setInt(3, valueObject.getEvtId()); 
            else statement.setNull(3, java.sql.Types.INTEGER);

            statement.execute();
            // The audit row takes the object's current fields and is written after the row is
            // removed.
            insertLog(connection, valueObject, user, "D");
        } catch(SQLException e) { throw new DAOException(e, String.valueOf(statement));} 
        finally { try { if(statement != null) statement.close();} catch(SQLException e) { throw new DAOException(e);} }
    }
    
    /**
     * @param connection DBConnection 
     * @param valueObject ProDocEventsVo 
     * @param user String 
     * @throws com.st.db.dataAccess.DAOException 
     */
    private void deleteLogically(DBConnection connection, ProDocEventsVo valueObject, String user) throws  DAOException {
        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);

            // Bound in the same order as updateRecord, with the status fixed at 1 and the current
            // time. Unlike updateRecord, this leaves the object's user, status and date as they
            // were, so insertLog records the status the object already held.
            statement.setString(1, valueObject.getEvtDoc());

            statement.setString(2, user);
            statement.setInt(3, 1);
            statement.setTimestamp(4, new Timestamp((new Date()).getTime()));

            if(valueObject.getEnvId() != null) statement.setInt(5, valueObject.getEnvId()); 
            else statement.setNull(5, java.sql.Types.INTEGER);

            if(valueObject.getProId() != null) statement.setInt(6, valueObject.getProId()); 
            else statement.setNull(6, java.sql.Types.INTEGER);

            if(valueObject.getEvtId() != null) statement.setInt(7, valueObject.getEvtId()); 
            else statement.setNull(7, java.sql.Types.INTEGER);

            statement.execute();
            // Uses the same D code as the physical delete, so the log alone does not tell the two
            // apart.
            insertLog(connection, valueObject, user, "D");
        } catch(SQLException e) { throw new DAOException(e, String.valueOf(statement));} 
        finally { try { if(statement != null) statement.close();} catch(SQLException e) { throw new DAOException(e);} }
    }
    
    /**
     * Finds the ProDocEvents through the DAO
     * @param connection DBConnection 
     * @param envId Integer 
     * @param proId Integer 
     * @param evtId Integer 
     * @return com.talvalor.vo.ProDocEventsVo 
     * @throws com.st.db.dataAccess.DAOException 
     */
    public ProDocEventsVo getProDocEventsVo(DBConnection connection, Integer envId, Integer proId, Integer evtId) throws DAOException {
        ProDocEventsVo valueObject = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            // Null key arguments are bound as SQL NULL INTEGER.
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

            if(envId != null) statement.setInt(1, envId.intValue()); 
            else statement.setNull(1, java.sql.Types.INTEGER);

            if(proId != null) statement.setInt(2, proId.intValue()); 
            else statement.setNull(2, java.sql.Types.INTEGER);

            if(evtId != null) statement.setInt(3, evtId.intValue()); 
            else statement.setNull(3, java.sql.Types.INTEGER);


            resultSet = statement.executeQuery();
            // Only the first row is mapped. With no row the result stays null, which saveRecord
            // treats as an absent record.
            if(resultSet.next())
                valueObject = createProDocEventsVo(connection, resultSet);
         } catch(SQLException e) { throw new DAOException(e, String.valueOf(statement));} 
        finally { try { if(statement != null) statement.close();} catch(SQLException e) { throw new DAOException(e);} }

        return valueObject;
    }
    
    /**
     * Constructs ProDocEventsVo object
     * @param connection DBConnection 
     * @param resultSet ResultSet 
     * @return ProDocEventsVo 
     * @throws com.st.db.dataAccess.DAOException 
     * @throws java.sql.SQLException 
     */
    protected ProDocEventsVo createProDocEventsVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
        ProDocEventsVo valueObject = new ProDocEventsVo();

        // getString is checked first because JDBC getInt returns 0 for SQL NULL; this way a NULL
        // column leaves the Integer field null instead of 0.
        if(resultSet.getString("ENV_ID") != null)
            valueObject.setEnvId(resultSet.getInt("ENV_ID"));
        if(resultSet.getString("PRO_ID") != null)
            valueObject.setProId(resultSet.getInt("PRO_ID"));
        if(resultSet.getString("EVT_ID") != null)
            valueObject.setEvtId(resultSet.getInt("EVT_ID"));
         // String and timestamp columns are copied directly, so a NULL column becomes null.
         valueObject.setEvtDoc(resultSet.getString("EVT_DOC"));
         valueObject.setRegUser(resultSet.getString("REG_USER"));
        if(resultSet.getString("REG_STATUS") != null)
            valueObject.setRegStatus(resultSet.getInt("REG_STATUS"));
         valueObject.setRegDate(resultSet.getTimestamp("REG_DATE"));
        return valueObject;
    }
    
    /**
     * Updates ProDocEventsVo object
     * @param resultSet ResultSet 
     * @param valueObject ProDocEventsVo 
     * @throws com.st.db.dataAccess.DAOException 
     * @throws java.sql.SQLException 
     */
    protected void createProDocEventsVo(ResultSet resultSet, ProDocEventsVo valueObject) throws DAOException, SQLException {

        // Fills an object the caller supplies from the current row. Integer columns that are NULL
        // leave that object's earlier values in place, while document, user and date are
        // overwritten every time, even with null.
        if(resultSet.getString("ENV_ID") != null)
            valueObject.setEnvId(resultSet.getInt("ENV_ID"));
        if(resultSet.getString("PRO_ID") != null)
            valueObject.setProId(resultSet.getInt("PRO_ID"));
        if(resultSet.getString("EVT_ID") != null)
            valueObject.setEvtId(resultSet.getInt("EVT_ID"));
         valueObject.setEvtDoc(resultSet.getString("EVT_DOC"));
         valueObject.setRegUser(resultSet.getString("REG_USER"));
        if(resultSet.getString("REG_STATUS") != null)
            valueObject.setRegStatus(resultSet.getInt("REG_STATUS"));
         valueObject.setRegDate(resultSet.getTimestamp("REG_DATE"));
    }
}
