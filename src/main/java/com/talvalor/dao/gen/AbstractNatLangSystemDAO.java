/*
 * Maps NatLangSystemVo value objects to database rows: it loads SQL text from a message bundle,
 * binds the object's fields into prepared statements, and maps result rows back into objects.
 * synchronizeDB is the entry point; it picks an insert, update or delete method from the object's
 * sync type, and each write then calls insertLog to add a change-log row. getNatLangSystemVo and
 * the createNatLangSystemVo overloads do the reading, and saveOrUpdate uses them to decide between
 * insert and update. Every method runs on the connection that getDBConnection returns for the
 * passed wrapper, and closes its statement in a finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.NatLangSystemVo;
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

public abstract class AbstractNatLangSystemDAO extends com.st.db.dataAccess.ConnectionDAO
{
    /**
     * The SQL strings below are fetched by key from this bundle once, when the class loads, so a
     * changed bundle takes effect only after a reload.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.NatLangSystemDAO");
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Reads the same key as SQL_UPDATE, so a logical delete runs the update statement, and
     * deleteLogically binds its parameters in the same order as updateRecord.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
    
    /**
     * Writes the value object to the database according to its entity sync type
     * (1 force create, 2 weak create, 3 force modify, 4 weak modify,
     * 5 physical delete, 6 logical delete) and then resets the sync type to 0.
     * 
     * @param wrapper DBConnection
     * @param vo natLangSystemVo 
     * @param user user who initiates the modifications, this corresponds to regUser
     */
    public void synchronizeDB(DBConnection wrapper, NatLangSystemVo vo, String user) throws DAOException
    {
        if(vo.getEntitySyncType()==1)
        {
            insertRecord(wrapper, vo, user);
        }
        else if(vo.getEntitySyncType()==2)
        {
            saveOrUpdate(wrapper, vo, user);
        }
        else if(vo.getEntitySyncType()==3)
        {
            updateRecord(wrapper, vo, user);
        }
        else if(vo.getEntitySyncType()==4)
        {
            updateIfChanged(wrapper, vo, user);
        }

        // The delete checks form a second chain that runs after the write chain, and only one of
        // the six codes can match in total.
        if(vo.getEntitySyncType()==5)
        {
            deleteRecord(wrapper, vo, user);
        }
        else if(vo.getEntitySyncType()==6)
        {
            deleteLogically(wrapper, vo, user);
        }

        // With the type at 0, none of the branches match, so calling this again on the same object
        // writes nothing.
        vo.setEntitySyncType(0);
    }
    
    /**
     * 
     * @param wrapper DBConnection
     * @param vo natLangSystemVo 
     * @param user user who initiates the modifications, this corresponds to regUser
     */
    private void insertRecord(DBConnection wrapper, NatLangSystemVo vo, String user) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper),
                                                      SQL_CREATE, true);
            // A new id is always assigned here, replacing any id the caller set, and is then bound
            // as the first column.
            vo.setNatLangSysId(ObjectIDGenerator.getObjectId("NatLangSystemVo"));
            if(vo.getNatLangSysId()!=null){statement.setInt(1,vo.getNatLangSysId().intValue());}else{statement.setNull(1,Types.INTEGER);}
            statement.setString(2, vo.getNatLangQuestion());
            statement.setString(3, vo.getNatLangType());
            // The object itself is given the user, status 0 and the current time, so after the
            // call it holds exactly what was stored.
            vo.setRegUser(user);
            statement.setString(4, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            statement.setInt(5,vo.getRegStatus().intValue());
            vo.setRegDate( new java.util.Date());
            statement.setTimestamp(6,new java.sql.Timestamp(vo.getRegDate().getTime()));
            statement.execute();
            // Logged only after the insert succeeds, and with code "I".
            insertLog(wrapper, vo, user, "I");
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }
    private void saveOrUpdate(DBConnection wrapper, NatLangSystemVo vo, String user) throws DAOException{
        // Looks the row up by the object's id, and gets null when no row matches or the id is
        // null.
        NatLangSystemVo oldVo = getNatLangSystemVo(wrapper, vo.getNatLangSysId());
        // With no stored row, insertRecord runs, and it gives the object a fresh id instead of the
        // one that was looked up.
        if(oldVo==null){
            insertRecord(wrapper, vo, user);
        }else if(!oldVo.isSame(vo) || oldVo.getRegStatus().intValue()==1){
            updateRecord(wrapper, vo, user);
        }
    }
    
    protected void insertLog(DBConnection wrapper, NatLangSystemVo vo, String user, String operType) throws DAOException{
        // When logging is turned off in Parameters, nothing is written and no statement is opened.
        if(!Parameters.mustLog())
            return;
        
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper),SQL_CREATE_LOG, true);
            if(vo.getNatLangSysId()!=null){statement.setInt(1,vo.getNatLangSysId().intValue());}else{statement.setNull(1,Types.INTEGER);}
            statement.setString(2, vo.getNatLangQuestion());
            statement.setString(3, vo.getNatLangType());
            statement.setString(4, user);
            // A null status is logged as 0 rather than as SQL NULL.
            if(vo.getRegStatus()!=null){statement.setInt(5,vo.getRegStatus().intValue());}else{statement.setInt(5,0);}
            // The log records the current time, not the object's regDate.
            statement.setTimestamp(6,new java.sql.Timestamp(new java.util.Date().getTime()));
            // The operation codes used in this class are "I" for insert, "U" for update and "D"
            // for both kinds of delete.
            statement.setString(7, operType);
            statement.execute();
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }
    
    /**
     * 
     * @param wrapper DBConnection
     * @param vo natLangSystemVo 
     * @param user user who initiates the updates, this corresponds to regUser
     */
    private void updateRecord(DBConnection wrapper, NatLangSystemVo vo, String user) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper),SQL_UPDATE, true);
            // Binding follows the SQL_UPDATE order: question, type, user, status and date, with
            // the id last, as parameter 6, for the key match.
            statement.setString(1, vo.getNatLangQuestion());
            statement.setString(2, vo.getNatLangType());
            vo.setRegUser(user);
            statement.setString(3, vo.getRegUser());
            // Status is forced to 0 on every update, which also clears a logical delete.
            vo.setRegStatus(new Integer(0));
            statement.setInt(4,vo.getRegStatus().intValue());
            vo.setRegDate( new java.util.Date());
            statement.setTimestamp(5,new java.sql.Timestamp(vo.getRegDate().getTime()));
            
            if(vo.getNatLangSysId()!=null){statement.setInt(6,vo.getNatLangSysId().intValue());}else{statement.setNull(6,Types.INTEGER);}
            statement.execute();
            insertLog(wrapper, vo, user, "U");
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }
    
    /**
     * Looks for a stored record with the same values and updates the record
     * only when none is found.
     * 
     * @param wrapper DBConnection
     * @param vo natLangSystemVo 
     * @param user user who initiates the updates, this corresponds to regUser
     */
    private void updateIfChanged(DBConnection wrapper, NatLangSystemVo vo, String user) throws DAOException {
        PreparedStatement statement = null;
        try {
            // The comparison query is bound with the id, question, type and status, and it returns
            // rows only when a stored record matches all of them.
            statement = StatementFactory.getStatement(getDBConnection(wrapper),SQL_UPDATE_CMP, true);
            if(vo.getNatLangSysId()!=null){statement.setInt(1,vo.getNatLangSysId().intValue());}else{statement.setNull(1,Types.INTEGER);}
            statement.setString(2, vo.getNatLangQuestion());
            statement.setString(3, vo.getNatLangType());
            if(vo.getRegStatus()!=null){statement.setInt(4,vo.getRegStatus().intValue());}else{statement.setNull(4,Types.INTEGER);}
            ResultSet rset = statement.executeQuery();
            // An empty result means the stored values differ, so the full update runs. For
            // example, if id 7 is stored with type "A" and the object has type "B", no row comes
            // back and the record is updated.
            if(!rset.next()){
                updateRecord(wrapper, vo, user);
            }
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }
    
    /**
     * Deletes the physical record from tables and keeps a log in change log
     * @param wrapper DBConnection
     * @param vo natLangSystemVo 
     * @param user user who initiates the deletes
     */
    private void deleteRecord(DBConnection wrapper, NatLangSystemVo vo, String user) throws DAOException{
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper), SQL_DELETE, true);
            // With a null id, the key is bound as SQL NULL.
            if(vo.getNatLangSysId()!=null){statement.setInt(1,vo.getNatLangSysId().intValue());}else{statement.setNull(1,Types.INTEGER);}
            statement.execute();
            // The log row is built from the object's values after the row has been removed.
            insertLog(wrapper, vo, user, "D");
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }
    
    /**
     * Updates the record to change the state to the deleted status (1) in database and keeps a log in change log
     * @param wrapper DBConnection
     * @param vo natLangSystemVo 
     * @param user user who initiates the updates, this corresponds to regUser
     */
    private void deleteLogically(DBConnection wrapper, NatLangSystemVo vo, String user) throws DAOException{
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper),SQL_DELETE_LOGICAL, true);
            statement.setString(1, vo.getNatLangQuestion());
            statement.setString(2, vo.getNatLangType());
            statement.setString(3, user);
            // Status 1 marks the row as logically deleted; the object's own regStatus is not
            // changed.
            statement.setInt(4, 1);
            statement.setTimestamp(5,new java.sql.Timestamp(new java.util.Date().getTime()));
            if(vo.getNatLangSysId()!=null){statement.setInt(6,vo.getNatLangSysId().intValue());}else{statement.setNull(6,Types.INTEGER);}
            statement.execute();
            insertLog(wrapper, vo, user, "D");
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }

    public NatLangSystemVo getNatLangSystemVo(DBConnection wrapper, Integer natLangSysId) throws DAOException {
        NatLangSystemVo vo=null;
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper), SQL_FINDBYPRIMARYKEY, true);
            if(natLangSysId!=null){statement.setInt(1,natLangSysId.intValue());}else{statement.setNull(1,Types.INTEGER);}
            ResultSet rset = statement.executeQuery();
            // Only the first matching row is mapped; when there is none, null is returned.
            if (rset.next()){
                vo = createNatLangSystemVo(wrapper, rset);
            }
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
        return vo;
    }

    protected NatLangSystemVo createNatLangSystemVo(DBConnection wrapper, ResultSet rset) throws DAOException, SQLException {
        NatLangSystemVo vo = new NatLangSystemVo();
        // getString is checked first because getInt returns 0 for SQL NULL, so a NULL id stays
        // null instead of becoming 0.
        if(rset.getString("NAT_LANG_SYS_ID_AUTO")!=null) {vo.setNatLangSysId(new Integer(rset.getInt("NAT_LANG_SYS_ID_AUTO")));}
        vo.setNatLangQuestion(rset.getString("NAT_LANG_QUESTION"));
        vo.setNatLangType(rset.getString("NAT_LANG_TYPE"));
        vo.setRegUser(rset.getString("REG_USER"));
        // The same null check keeps a NULL status as null instead of 0.
        if(rset.getString("REG_STATUS")!=null) {vo.setRegStatus(new Integer(rset.getInt("REG_STATUS")));}
        vo.setRegDate(rset.getTimestamp("REG_DATE"));
        return vo;
    }
    
    /**
     * Fills a caller-supplied object instead of creating one, with the same column mapping as the
     * overload above. Fields whose columns hold NULL id or status keep their earlier values.
     */
    protected void createNatLangSystemVo(ResultSet rset, NatLangSystemVo vo) throws DAOException, SQLException {
        if(rset.getString("NAT_LANG_SYS_ID_AUTO")!=null)  {vo.setNatLangSysId(new Integer(rset.getInt("NAT_LANG_SYS_ID_AUTO")));}
        vo.setNatLangQuestion(rset.getString("NAT_LANG_QUESTION"));
        vo.setNatLangType(rset.getString("NAT_LANG_TYPE"));
        vo.setRegUser(rset.getString("REG_USER"));
        if(rset.getString("REG_STATUS")!=null)  {vo.setRegStatus(new Integer(rset.getInt("REG_STATUS")));}
        vo.setRegDate(rset.getTimestamp("REG_DATE"));
    }
}
