/*
 * Stores MonBusProcessVo records in a table keyed by the EnvId, MonBusId and ProId triple, reading
 * all SQL text from a resource bundle. synchronizeDB is the entry point: it reads the sync type
 * carried by the value object and routes it to insert, upsert, plain update, compare-then-update,
 * physical delete or logical delete. Each write binds its parameters by position and sends SQL
 * NULL for absent Integer fields. On success it calls insertLog with an action code, so a history
 * row is written when Parameters.mustLog() allows. Reads go through getMonBusProcessVo, which
 * turns a result row back into a value object with createMonBusProcessVo. create and update also
 * stamp the user, status 0 and the current time onto the caller's value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonBusProcessVo;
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
 * Abstract base for MonBusProcess data access; every statement runs on the connection obtained
 * through the inherited getDBConnection for the DBConnection the caller passes in.
 */
public abstract class AbstractMonBusProcessDAO extends ConnectionDAO {
    
    /**
     * Bundle read once when the class initialises; each SQL constant below comes from it, so
     * changing a query means editing the bundle and keeping its parameter order in step with the
     * bindings here.
     */
    private static I18N resources = new I18N ("com.talvalor.dao.gen.MonBusProcessDAO");
            
    protected static final String SQL_CREATE           = resources.getString ("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = resources.getString ("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE           = resources.getString ("SQL_UPDATE");
    /**
     * The delete constant is read from the SQL_REMOVE key, not from a key named SQL_DELETE.
     */
    protected static final String SQL_DELETE           = resources.getString ("SQL_REMOVE");
    /**
     * Reads the same SQL_UPDATE key as SQL_UPDATE, so deleteLogical runs the same statement text
     * as update and binds its thirteen parameters in the same positions.
     */
    protected static final String SQL_DELETE_LOGICAL   = resources.getString ("SQL_UPDATE");
    /**
     * Run by updateUnlessCurrent as a query with eleven parameters; any returned row makes it skip
     * the update.
     */
    protected static final String SQL_UPDATE_CMP       = resources.getString ("SQL_UPDATE_CMP");
    /**
     * Insert text for the history row written by insertLog, with fourteen parameters ending in the
     * action code.
     */
    protected static final String SQL_CREATE_LOG        = resources.getString("SQL_CREATE_LOG");
	
    /**
     * Dispatches on getEntitySyncType: 1 create, 2 upsert, 3 update, 4 updateUnlessCurrent, 5
     * deleteRow, 6 deleteLogical; any other value, including 0, runs no statement.
     */
    public void synchronizeDB(DBConnection dbConnection, MonBusProcessVo vo, String user) throws DAOException {
        
        if (vo.getEntitySyncType() == 1){create(dbConnection, vo, user); } 
        else       
        if (vo.getEntitySyncType() == 2){upsert(dbConnection, vo, user); } 
        else       
        if (vo.getEntitySyncType() == 3){update(dbConnection, vo, user); } 
        else       
        if (vo.getEntitySyncType() == 4){updateUnlessCurrent(dbConnection, vo, user); }             
        else       
        if (vo.getEntitySyncType() == 5){deleteRow(dbConnection, vo, user); }             
        else       
        if (vo.getEntitySyncType() == 6){deleteLogical(dbConnection, vo, user); }                     
        // The reset to 0 makes a second call on the same object run nothing; it is reached only
        // when the chosen operation did not throw, so an object whose write failed keeps its type.
        vo.setEntitySyncType(0);
    }
	
	
	
    /**
     * Inserts one row: key fields at positions 1-3, flags at 4, audit fields at 5-7 and the six
     * query ids at 8-13; this order must match the SQL_CREATE text in the bundle.
     */
    private void create(DBConnection dbc, MonBusProcessVo valueObject, String user ) throws DAOException {
        
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = 
                    StatementFactory.getStatement(
                    getDBConnection (dbc), SQL_CREATE, true);
                    
            
            // Absent Integer fields are sent with setNull because passing a null Integer to setInt
            // would unbox it and throw a NullPointerException.
            if (valueObject.getEnvId() != null) 
                preparedStatement.setInt(1, valueObject.getEnvId()); 
            else
                preparedStatement.setNull(1, Types.INTEGER);
           
            if (valueObject.getMonBusId() != null) 
                preparedStatement.setInt(2, valueObject.getMonBusId()); 
            else
                preparedStatement.setNull(2, Types.INTEGER);
           
            if (valueObject.getProId() != null) 
                preparedStatement.setInt(3, valueObject.getProId()); 
            else
                preparedStatement.setNull(3, Types.INTEGER);
            
            preparedStatement.setString(4, valueObject.getMonBusProFlags()); 
           
            // The audit fields are written onto the caller's object before binding, so after the
            // call it holds the same user, status 0 and timestamp that were stored.
            valueObject.setRegUser(user);
            preparedStatement.setString(5, valueObject.getRegUser());

            valueObject.setRegStatus(new Integer(0));
            preparedStatement.setInt(6, valueObject.getRegStatus()); 

            valueObject.setRegDate(new Date());
            preparedStatement.setTimestamp(7, 
                              new Timestamp(valueObject.getRegDate().getTime())); 
            
            if (valueObject.getQryIdEleRelated() != null) 
                preparedStatement.setInt(8, valueObject.getQryIdEleRelated()); 
            else
                preparedStatement.setNull(8, Types.INTEGER);
            
            if (valueObject.getQryIdEleProperties() != null) 
                preparedStatement.setInt(9, valueObject.getQryIdEleProperties()); 
            else
                preparedStatement.setNull(9, Types.INTEGER);
            
            if (valueObject.getQryIdEleInstances() != null) 
                preparedStatement.setInt(10, valueObject.getQryIdEleInstances()); 
            else
                preparedStatement.setNull(10, Types.INTEGER);
            
            if (valueObject.getQryIdInstRelated() != null) 
                preparedStatement.setInt(11, valueObject.getQryIdInstRelated()); 
            else
                preparedStatement.setNull(11, Types.INTEGER);
            
            if (valueObject.getQryIdInstProperties() != null) 
                preparedStatement.setInt(12, valueObject.getQryIdInstProperties()); 
            else
                preparedStatement.setNull(12, Types.INTEGER);
            
            if (valueObject.getQryIdDepProperties() != null) 
                preparedStatement.setInt(13, valueObject.getQryIdDepProperties()); 
            else
                preparedStatement.setNull(13, Types.INTEGER);


            preparedStatement.execute();
            // The log row is written only after the insert has executed, with action code I; a
            // failure inside insertLog still surfaces as a DAOException even though the insert
            // already ran.
            insertLog(dbc, valueObject, user, "I");
        } catch (SQLException se) {
            // Wraps the SQLException together with the statement's toString, so the bound
            // statement travels with the error.
            throw new DAOException(se, preparedStatement.toString());
        } finally {
            // Closing in finally releases the statement on both success and failure; an exception
            // thrown here replaces any exception already propagating from the try block.
            try { preparedStatement.close(); } catch (SQLException se) { throw new DAOException(se); } 
        }
    }
    
    /**
     * Reads the stored row by key, then inserts when none exists, updates when isSame reports a
     * difference or the stored status is 1, and otherwise writes nothing. Example: a stored row
     * equal to the object but with status 1, as deleteLogical leaves it, is updated, and update
     * resets its status to 0.
     */
    private void upsert(DBConnection dbConnection, MonBusProcessVo vo, String user) throws DAOException{
        // The lookup and the following write are separate statements on the same connection.
        MonBusProcessVo voInDB = getMonBusProcessVo(dbConnection,vo.getEnvId(), vo.getMonBusId(), vo.getProId());
        
        if (voInDB == null) create(dbConnection, vo, user);
        else
            if (!voInDB.isSame(vo) || voInDB.getRegStatus().intValue() == 1)
                update(dbConnection, vo, user);
    }
    
    /**
     * Writes one history row that mirrors the record plus the acting user and an action code;
     * within this class create passes I, update passes U, and both delete methods pass D.
     */
    protected void insertLog(DBConnection dbc, MonBusProcessVo valueObject, String user, String accion ) throws DAOException {
        
        // With logging switched off nothing is prepared or executed, and the caller's write stands
        // alone.
        if (!Parameters.mustLog()) return;
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = 
            StatementFactory.getStatement(
                getDBConnection (dbc), SQL_CREATE_LOG, true);
            
            // Key and query-id columns are bound at the same positions and with the same null
            // handling as in create.
            if (valueObject.getEnvId() != null) 
                preparedStatement.setInt(1, valueObject.getEnvId()); 
            else
                preparedStatement.setNull(1, Types.INTEGER);
           
            if (valueObject.getMonBusId() != null) 
                preparedStatement.setInt(2, valueObject.getMonBusId()); 
            else
                preparedStatement.setNull(2, Types.INTEGER);
           
            if (valueObject.getProId() != null) 
                preparedStatement.setInt(3, valueObject.getProId()); 
            else
                preparedStatement.setNull(3, Types.INTEGER);
           
            preparedStatement.setString(4, valueObject.getMonBusProFlags()); 
           
            // Binds the user argument rather than the object's RegUser, so after deleteRow or
            // deleteLogical, which leave RegUser untouched, the log still names the acting user.
            preparedStatement.setString(5, user); 
           
            // A null status is logged as 0 rather than SQL NULL.
            if (valueObject.getRegStatus() != null) 
                preparedStatement.setInt(6, valueObject.getRegStatus()); 
            else
                preparedStatement.setInt(6,0);
           
            // The log time is taken fresh here, so it can differ slightly from the RegDate that
            // create or update stored a moment earlier.
            preparedStatement.setTimestamp(7, 
                              new Timestamp(new Date().getTime())); 
            
            if (valueObject.getQryIdEleRelated() != null) 
                preparedStatement.setInt(8, valueObject.getQryIdEleRelated()); 
            else
                preparedStatement.setNull(8, Types.INTEGER);
            
            if (valueObject.getQryIdEleProperties() != null) 
                preparedStatement.setInt(9, valueObject.getQryIdEleProperties()); 
            else
                preparedStatement.setNull(9, Types.INTEGER);
            
            if (valueObject.getQryIdEleInstances() != null) 
                preparedStatement.setInt(10, valueObject.getQryIdEleInstances()); 
            else
                preparedStatement.setNull(10, Types.INTEGER);
            
            if (valueObject.getQryIdInstRelated() != null) 
                preparedStatement.setInt(11, valueObject.getQryIdInstRelated()); 
            else
                preparedStatement.setNull(11, Types.INTEGER);
            
            if (valueObject.getQryIdInstProperties() != null) 
                preparedStatement.setInt(12, valueObject.getQryIdInstProperties()); 
            else
                preparedStatement.setNull(12, Types.INTEGER);
            
            if (valueObject.getQryIdDepProperties() != null) 
                preparedStatement.setInt(13, valueObject.getQryIdDepProperties()); 
            else
                preparedStatement.setNull(13, Types.INTEGER);
                 
            // The action code goes in the last position, 14.
            preparedStatement.setString(14, accion); 
	    preparedStatement.execute();
            
        } catch (SQLException se) {
            throw new DAOException(se, preparedStatement.toString());
        } finally {
            try { preparedStatement.close(); } 
            catch (SQLException se) { throw new DAOException(se); }
        }
    }
    

    
    
    /**
     * Rewrites the non-key columns: the six query ids at 1-6, flags at 7, audit fields at 8-10,
     * and the three key values last at 11-13, matching the SQL_UPDATE text.
     */
    private void update(DBConnection dbc, MonBusProcessVo valueObject, String user) throws DAOException {
        
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = 
            StatementFactory.getStatement(
                getDBConnection (dbc), SQL_UPDATE, true);
        
            if (valueObject.getQryIdEleRelated() != null) 
                preparedStatement.setInt(1, valueObject.getQryIdEleRelated()); 
            else
                preparedStatement.setNull(1, Types.INTEGER);
            
            if (valueObject.getQryIdEleProperties() != null) 
                preparedStatement.setInt(2, valueObject.getQryIdEleProperties()); 
            else
                preparedStatement.setNull(2, Types.INTEGER);
            
            if (valueObject.getQryIdEleInstances() != null) 
                preparedStatement.setInt(3, valueObject.getQryIdEleInstances()); 
            else
                preparedStatement.setNull(3, Types.INTEGER);
            
            if (valueObject.getQryIdInstRelated() != null) 
                preparedStatement.setInt(4, valueObject.getQryIdInstRelated()); 
            else
                preparedStatement.setNull(4, Types.INTEGER);
            
            if (valueObject.getQryIdInstProperties() != null) 
                preparedStatement.setInt(5, valueObject.getQryIdInstProperties()); 
            else
                preparedStatement.setNull(5, Types.INTEGER);
            
            if (valueObject.getQryIdDepProperties() != null) 
                preparedStatement.setInt(6, valueObject.getQryIdDepProperties()); 
            else
                preparedStatement.setNull(6, Types.INTEGER);
            
            preparedStatement.setString(7, valueObject.getMonBusProFlags()); 
           
            valueObject.setRegUser(user);
            preparedStatement.setString(8, valueObject.getRegUser());

            // Status is forced to 0 both in the row and on the object, so updating a row that
            // deleteLogical left at status 1 brings it back to 0.
            valueObject.setRegStatus(new Integer(0));
            preparedStatement.setInt(9, valueObject.getRegStatus()); 

            valueObject.setRegDate(new Date());
            preparedStatement.setTimestamp(10, 
                              new Timestamp(valueObject.getRegDate().getTime())); 
                        

            // The key parts are bound last; a null part is bound as SQL NULL.
            if (valueObject.getEnvId() != null)
                preparedStatement.setInt(11, valueObject.getEnvId());
            else
                preparedStatement.setNull(11, Types.INTEGER);
           
            if (valueObject.getMonBusId() != null)
                preparedStatement.setInt(12, valueObject.getMonBusId());
            else
                preparedStatement.setNull(12, Types.INTEGER);
           
            if (valueObject.getProId() != null)
                preparedStatement.setInt(13, valueObject.getProId());
            else
                preparedStatement.setNull(13, Types.INTEGER);
           
	    preparedStatement.execute();
            // Logs with action U only after the update executed, reading the object whose audit
            // fields were just set.
            insertLog(dbc, valueObject, user, "U");
        } catch (SQLException se) {
            throw new DAOException(se, preparedStatement.toString());
        } finally {
            try { preparedStatement.close(); } catch (SQLException se) { throw new DAOException(se); } 
        }
    }
    

    /**
     * Runs SQL_UPDATE_CMP as a query with the key, flags, status and six query ids; if it returns
     * any row nothing is written, otherwise update runs on the same connection. RegUser and
     * RegDate are not among the bound values.
     */
    private void updateUnlessCurrent(DBConnection dbc, MonBusProcessVo valueObject, String user) throws DAOException {
        
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            preparedStatement = 
                    StatementFactory.getStatement(
                    getDBConnection (dbc), SQL_UPDATE_CMP, true);            

            
            if (valueObject.getEnvId() != null)
                preparedStatement.setInt(1, valueObject.getEnvId());
            else
                preparedStatement.setNull(1, Types.INTEGER);
           
            if (valueObject.getMonBusId() != null)
                preparedStatement.setInt(2, valueObject.getMonBusId());
            else
                preparedStatement.setNull(2, Types.INTEGER);
           
            if (valueObject.getProId() != null)
                preparedStatement.setInt(3, valueObject.getProId());
            else
                preparedStatement.setNull(3, Types.INTEGER);
            preparedStatement.setString(4, valueObject.getMonBusProFlags()); 
          
            // Status is bound as the object holds it, null included, while a following update will
            // force it to 0.
            if (valueObject.getRegStatus() != null)
                preparedStatement.setInt(5, valueObject.getRegStatus());
            else
                preparedStatement.setNull(5, Types.INTEGER);
           
            if (valueObject.getQryIdEleRelated() != null)
                preparedStatement.setInt(6, valueObject.getQryIdEleRelated());
            else
                preparedStatement.setNull(6, Types.INTEGER);
           
            if (valueObject.getQryIdEleProperties() != null)
                preparedStatement.setInt(7, valueObject.getQryIdEleProperties());
            else
                preparedStatement.setNull(7, Types.INTEGER);
           
            if (valueObject.getQryIdEleInstances() != null)
                preparedStatement.setInt(8, valueObject.getQryIdEleInstances());
            else
                preparedStatement.setNull(8, Types.INTEGER);
           
            if (valueObject.getQryIdInstRelated() != null)
                preparedStatement.setInt(9, valueObject.getQryIdInstRelated());
            else
                preparedStatement.setNull(9, Types.INTEGER);
           
            if (valueObject.getQryIdInstProperties() != null)
                preparedStatement.setInt(10, valueObject.getQryIdInstProperties());
            else
                preparedStatement.setNull(10, Types.INTEGER);
           
            if (valueObject.getQryIdDepProperties() != null)
                preparedStatement.setInt(11, valueObject.getQryIdDepProperties());
            else
                preparedStatement.setNull(11, Types.INTEGER);
          
           
            rs = preparedStatement.executeQuery();            
          
            // Returning from inside try still runs the finally block, so the statement is closed
            // on this early exit as well.
            if (rs.next()){ return;
            } else {
                // The nested update prepares and closes its own statement while this one is still
                // open; this one is closed afterwards by the finally block below.
                update(dbc, valueObject, user);
            }
        } catch (SQLException se) {
            throw new DAOException(se, preparedStatement.toString());
        } finally {
            try { preparedStatement.close(); } catch (SQLException se) { throw new DAOException(se); } 
        }
    }
    

    
    
    /**
     * Removes the row matched by the three key values, binding null parts as SQL NULL; the object
     * is not modified, so the D log row carries its existing status and flags.
     */
    private void deleteRow(DBConnection dbc, MonBusProcessVo valueObject, String user) throws DAOException {
        
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = 
            StatementFactory.getStatement(
                getDBConnection (dbc), SQL_DELETE, true);
                     
            if (valueObject.getEnvId() != null)
                preparedStatement.setInt(1, valueObject.getEnvId());
            else
                preparedStatement.setNull(1, Types.INTEGER);
           
            if (valueObject.getMonBusId() != null)
                preparedStatement.setInt(2, valueObject.getMonBusId());
            else
                preparedStatement.setNull(2, Types.INTEGER);
           
            if (valueObject.getProId() != null)
                preparedStatement.setInt(3, valueObject.getProId());
            else
                preparedStatement.setNull(3, Types.INTEGER);
           
	    preparedStatement.execute();
            insertLog(dbc, valueObject, user, "D");
        } catch (SQLException se) {
            throw new DAOException(se, preparedStatement.toString());
        } finally {
            try { preparedStatement.close(); } 
            catch (SQLException se) { throw new DAOException(se); }
        }
    }
    
    /**
     * Sets the row's status to 1 with the acting user and the current time, binding values at the
     * same positions as update. Unlike update, it writes nothing back to the object, so the D log
     * row carries the object's own status rather than 1.
     */
    private void deleteLogical(DBConnection dbc, MonBusProcessVo valueObject, String user) throws DAOException {
        
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = 
            StatementFactory.getStatement(
                getDBConnection (dbc), SQL_DELETE_LOGICAL, true);
            
            if (valueObject.getQryIdEleRelated() != null) 
                preparedStatement.setInt(1, valueObject.getQryIdEleRelated()); 
            else
                preparedStatement.setNull(1, Types.INTEGER);
            
            if (valueObject.getQryIdEleProperties() != null) 
                preparedStatement.setInt(2, valueObject.getQryIdEleProperties()); 
            else
                preparedStatement.setNull(2, Types.INTEGER);
            
            if (valueObject.getQryIdEleInstances() != null) 
                preparedStatement.setInt(3, valueObject.getQryIdEleInstances()); 
            else
                preparedStatement.setNull(3, Types.INTEGER);
            
            if (valueObject.getQryIdInstRelated() != null) 
                preparedStatement.setInt(4, valueObject.getQryIdInstRelated()); 
            else
                preparedStatement.setNull(4, Types.INTEGER);
            
            if (valueObject.getQryIdInstProperties() != null) 
                preparedStatement.setInt(5, valueObject.getQryIdInstProperties()); 
            else
                preparedStatement.setNull(5, Types.INTEGER);
            
            if (valueObject.getQryIdDepProperties() != null) 
                preparedStatement.setInt(6, valueObject.getQryIdDepProperties()); 
            else
                preparedStatement.setNull(6, Types.INTEGER);
            
            preparedStatement.setString(7, valueObject.getMonBusProFlags()); 
           
            preparedStatement.setString(8, user);

            // Status 1 is the value upsert treats as needing a rewrite even when isSame finds no
            // difference.
            preparedStatement.setInt(9, 1);

            preparedStatement.setTimestamp(10, 
                              new Timestamp(new Date().getTime())); 
                        

            // The key parts are bound last, at 11-13, with null parts sent as SQL NULL.
            if (valueObject.getEnvId() != null)
                preparedStatement.setInt(11, valueObject.getEnvId());
            else
                preparedStatement.setNull(11, Types.INTEGER);
           
            if (valueObject.getMonBusId() != null)
                preparedStatement.setInt(12, valueObject.getMonBusId());
            else
                preparedStatement.setNull(12, Types.INTEGER);
           
            if (valueObject.getProId() != null)
                preparedStatement.setInt(13, valueObject.getProId());
            else
                preparedStatement.setNull(13, Types.INTEGER);
           
	    preparedStatement.execute();
            insertLog(dbc, valueObject, user, "D");
        } catch (SQLException se) {
            throw new DAOException(se, preparedStatement.toString());
        } finally {
            try { preparedStatement.close(); } catch (SQLException se) { throw new DAOException(se); } 
        }
    }
    
    
   /**
    * Looks the row up by the full key and returns null when nothing matches; a null key part is
    * bound as SQL NULL.
    */
   public MonBusProcessVo getMonBusProcessVo(
                DBConnection dbConnection, 
                Integer pEnvId, 
                Integer pMonBusId, 
                Integer pProId) throws DAOException {
        
        ResultSet rs = null;
        PreparedStatement preparedStatement = null;
        MonBusProcessVo valueObject = null;
        
        try {
            
            preparedStatement = 
            StatementFactory.getStatement(
                getDBConnection(dbConnection),
                    SQL_FINDBYPRIMARYKEY, true);
            
            
            if (pEnvId != null) 
                preparedStatement.setInt(1, pEnvId); 
            else
                preparedStatement.setNull(1, Types.INTEGER);
           
            if (pMonBusId != null) 
                preparedStatement.setInt(2, pMonBusId); 
            else
                preparedStatement.setNull(2, Types.INTEGER);
           
            if (pProId != null) 
                preparedStatement.setInt(3, pProId); 
            else
                preparedStatement.setNull(3, Types.INTEGER);
            
            
            rs = preparedStatement.executeQuery ();
            
            // Only the first result row is mapped; any further rows are ignored.
            if(rs.next ()) { 
                valueObject = createMonBusProcessVo(dbConnection, rs);
            } 
            return valueObject;
        } catch (SQLException se) {
            throw new DAOException(se, preparedStatement.toString());
        } finally {
            try {  preparedStatement.close(); } catch (SQLException se) {throw new DAOException(se); } 
        }
    }
 
   
  /**
   * Builds a new object from the current row. Each Integer column is first read with getString
   * because getInt returns 0 for SQL NULL; the check keeps a NULL column as a null field. Example:
   * a NULL PRO_ID gives getString null, so proId stays null instead of becoming 0.
   */
  protected MonBusProcessVo createMonBusProcessVo(DBConnection dbConnection, ResultSet rs) throws
       DAOException, SQLException {
     MonBusProcessVo vo = new MonBusProcessVo();
        
        if (rs.getString("ENV_ID") != null) 
            vo.setEnvId (new Integer(rs.getInt("ENV_ID")));
        if (rs.getString("MON_BUS_ID") != null) 
            vo.setMonBusId (new Integer(rs.getInt("MON_BUS_ID")));
        if (rs.getString("PRO_ID") != null) 
            vo.setProId (new Integer(rs.getInt("PRO_ID")));
        // String and timestamp columns are copied directly, since their getters already return
        // null for SQL NULL.
        vo.setMonBusProFlags (rs.getString("MON_BUS_PRO_FLAGS")); 
        vo.setRegUser (rs.getString("REG_USER")); 
        if (rs.getString("REG_STATUS") != null) 
            vo.setRegStatus (new Integer(rs.getInt("REG_STATUS")));
        vo.setRegDate (rs.getTimestamp("REG_DATE")); 
        if (rs.getString("QRY_ID_ELE_RELATED") != null) 
            vo.setQryIdEleRelated (new Integer(rs.getInt("QRY_ID_ELE_RELATED")));
        if (rs.getString("QRY_ID_ELE_PROPERTIES") != null) 
            vo.setQryIdEleProperties (new Integer(rs.getInt("QRY_ID_ELE_PROPERTIES")));
        if (rs.getString("QRY_ID_ELE_INSTANCES") != null) 
            vo.setQryIdEleInstances (new Integer(rs.getInt("QRY_ID_ELE_INSTANCES")));
        if (rs.getString("QRY_ID_INST_RELATED") != null) 
            vo.setQryIdInstRelated (new Integer(rs.getInt("QRY_ID_INST_RELATED")));
        if (rs.getString("QRY_ID_INST_PROPERTIES") != null) 
            vo.setQryIdInstProperties (new Integer(rs.getInt("QRY_ID_INST_PROPERTIES")));
        if (rs.getString("QRY_ID_DEP_PROPERTIES") != null) 
            vo.setQryIdDepProperties (new Integer(rs.getInt("QRY_ID_DEP_PROPERTIES")));
        
        
        return vo;
   }
    
    
   /**
    * Fills an existing object from the current row; an Integer column that is NULL leaves that
    * field with its previous value instead of clearing it, while the string and timestamp fields
    * are always overwritten.
    */
   protected void createMonBusProcessVo(ResultSet rs, MonBusProcessVo  vo) throws
       DAOException, SQLException {
                
        if (rs.getString("ENV_ID") != null) 
            vo.setEnvId (new Integer(rs.getInt("ENV_ID")));
        if (rs.getString("MON_BUS_ID") != null) 
            vo.setMonBusId (new Integer(rs.getInt("MON_BUS_ID")));
        if (rs.getString("PRO_ID") != null) 
            vo.setProId (new Integer(rs.getInt("PRO_ID")));
        vo.setMonBusProFlags (rs.getString("MON_BUS_PRO_FLAGS")); 
        vo.setRegUser (rs.getString("REG_USER")); 
        if (rs.getString("REG_STATUS") != null) 
            vo.setRegStatus (new Integer(rs.getInt("REG_STATUS")));
        vo.setRegDate (rs.getTimestamp("REG_DATE")); 
        if (rs.getString("QRY_ID_ELE_RELATED") != null) 
            vo.setQryIdEleRelated (new Integer(rs.getInt("QRY_ID_ELE_RELATED")));
        if (rs.getString("QRY_ID_ELE_PROPERTIES") != null) 
            vo.setQryIdEleProperties (new Integer(rs.getInt("QRY_ID_ELE_PROPERTIES")));
        if (rs.getString("QRY_ID_ELE_INSTANCES") != null) 
            vo.setQryIdEleInstances (new Integer(rs.getInt("QRY_ID_ELE_INSTANCES")));
        if (rs.getString("QRY_ID_INST_RELATED") != null) 
            vo.setQryIdInstRelated (new Integer(rs.getInt("QRY_ID_INST_RELATED")));
        if (rs.getString("QRY_ID_INST_PROPERTIES") != null) 
            vo.setQryIdInstProperties (new Integer(rs.getInt("QRY_ID_INST_PROPERTIES")));
        if (rs.getString("QRY_ID_DEP_PROPERTIES") != null) 
            vo.setQryIdDepProperties (new Integer(rs.getInt("QRY_ID_DEP_PROPERTIES")));
        
        
        
   }
   

}
