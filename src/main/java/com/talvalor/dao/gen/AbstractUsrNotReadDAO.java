/*
 * Writes a read-notification value object to its table and reads it back by its three-part key.
 * synchronizeDB picks an insert, update, conditional update, physical delete or logical delete
 * from the object's sync type. Each write stamps the audit fields (user, status, date) and then,
 * when logging is on, adds a change-log row through insertLog on the same connection. bindKey is
 * shared by every statement, so the key columns always bind in the same order.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.UsrNotReadVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Base persistence for UsrNotReadVo (a notification a user has read), keyed by usrLogin, envId
 * and notId. All SQL text comes from the bundle com.talvalor.dao.gen.UsrNotReadDAO; the
 * placeholders of each statement follow the bind order of the methods here:
 * SQL_CREATE (usr_login, env_id, not_id, reg_user, reg_status, reg_date),
 * SQL_FINDBYPRIMARYKEY and SQL_REMOVE (usr_login, env_id, not_id),
 * SQL_UPDATE (reg_user, reg_status, reg_date, then usr_login, env_id, not_id),
 * SQL_UPDATE_CMP (usr_login, env_id, not_id, reg_status) and
 * SQL_CREATE_LOG (usr_login, env_id, not_id, reg_user, reg_status, reg_date, operation).
 */
public abstract class AbstractUsrNotReadDAO extends com.st.db.dataAccess.ConnectionDAO
{
    /**
     * Loaded once when the class initializes, so every statement text is fixed for the life of the
     * class.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.UsrNotReadDAO");
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    /**
     * The constant is named SQL_DELETE but reads the bundle key SQL_REMOVE.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Logical delete reuses the SQL_UPDATE text, with status 1 in place of 0.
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
     * @param vo usrNotReadVo
     * @param user user who initiates the modifications, this corresponds to regUser
     */
    public void synchronizeDB(DBConnection wrapper, UsrNotReadVo vo, String user) throws DAOException
    {
        // The two if chains never both run for one call, because none of the called methods
        // changes the sync type. Any value outside 1 to 6, including 0, writes nothing and only
        // reaches the reset.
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

        if(vo.getEntitySyncType()==5)
        {
            deleteRecord(wrapper, vo, user);
        }
        else if(vo.getEntitySyncType()==6)
        {
            deleteLogically(wrapper, vo, user);
        }

        // Reached only when no DAOException was thrown. After a failure the sync type is kept, so
        // calling again repeats the same operation.
        vo.setEntitySyncType(0);
    }

    /**
     * Binds usrLogin, envId and notId to positions first, first+1 and first+2; for example,
     * first=4 fills 4, 5 and 6. A null envId or notId is bound as an SQL NULL INTEGER.
     */
    private void bindKey(PreparedStatement statement, int first, UsrNotReadVo vo) throws SQLException {
        statement.setString(first, vo.getUsrLogin());
        if(vo.getEnvId()!=null){statement.setInt(first + 1,vo.getEnvId().intValue());}else{statement.setNull(first + 1,Types.INTEGER);}
        if(vo.getNotId()!=null){statement.setInt(first + 2,vo.getNotId().intValue());}else{statement.setNull(first + 2,Types.INTEGER);}
    }

    private void insertRecord(DBConnection wrapper, UsrNotReadVo vo, String user) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper), SQL_CREATE, true);
            bindKey(statement, 1, vo);
            // The audit values are set on the value object before binding, so after the insert the
            // caller's object holds what was stored: regUser=user, regStatus=0, regDate=now.
            vo.setRegUser(user);
            statement.setString(4, vo.getRegUser());
            vo.setRegStatus(Integer.valueOf(0));
            statement.setInt(5,vo.getRegStatus().intValue());
            vo.setRegDate( new java.util.Date());
            statement.setTimestamp(6,new java.sql.Timestamp(vo.getRegDate().getTime()));
            statement.execute();
            // Runs only after execute succeeds, so a failed insert leaves no log row.
            insertLog(wrapper, vo, user, "I");
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }

    private void saveOrUpdate(DBConnection wrapper, UsrNotReadVo vo, String user) throws DAOException{
        // Stored row absent: insert. Present and either different (isSame false) or at status 1:
        // update, which writes status 0 and so brings a logically deleted row back. Present,
        // identical and not at status 1: nothing is written and nothing is logged.
        UsrNotReadVo oldVo = getUsrNotReadVo(wrapper, vo.getUsrLogin(), vo.getEnvId(), vo.getNotId());
        if(oldVo==null){
            insertRecord(wrapper, vo, user);
        }else if(!oldVo.isSame(vo) || (oldVo.getRegStatus() != null && oldVo.getRegStatus().intValue()==1)){
            updateRecord(wrapper, vo, user);
        }
    }

    /**
     * The log status comes from the value object as passed, or 0 when it is null. The log date is
     * a fresh now, so it can differ by a few milliseconds from the record's regDate.
     */
    protected void insertLog(DBConnection wrapper, UsrNotReadVo vo, String user, String operType) throws DAOException{
        // When logging is off, no change log row is written for any operation.
        if(!Parameters.mustLog())
            return;

        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper),SQL_CREATE_LOG, true);
            bindKey(statement, 1, vo);
            statement.setString(4, user);
            if(vo.getRegStatus()!=null){statement.setInt(5,vo.getRegStatus().intValue());}else{statement.setInt(5,0);}
            statement.setTimestamp(6,new java.sql.Timestamp(new java.util.Date().getTime()));
            statement.setString(7, operType);
            statement.execute();
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }

    private void updateRecord(DBConnection wrapper, UsrNotReadVo vo, String user) throws DAOException {
        PreparedStatement statement = null;
        try {
            // SQL_UPDATE takes the three audit values first and the key after them, which is why
            // bindKey starts at 4.
            statement = StatementFactory.getStatement(getDBConnection(wrapper),SQL_UPDATE, true);
            vo.setRegUser(user);
            statement.setString(1, vo.getRegUser());
            vo.setRegStatus(Integer.valueOf(0));
            statement.setInt(2,vo.getRegStatus().intValue());
            vo.setRegDate( new java.util.Date());
            statement.setTimestamp(3,new java.sql.Timestamp(vo.getRegDate().getTime()));
            bindKey(statement, 4, vo);
            statement.execute();
            insertLog(wrapper, vo, user, "U");
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }

    /**
     * Updates the record only when no stored record has the same values.
     */
    private void updateIfChanged(DBConnection wrapper, UsrNotReadVo vo, String user) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper),SQL_UPDATE_CMP, true);
            bindKey(statement, 1, vo);
            // Position 4 carries the status to compare. A null status is bound as SQL NULL, not as
            // 0.
            if(vo.getRegStatus()!=null){statement.setInt(4,vo.getRegStatus().intValue());}else{statement.setNull(4,Types.INTEGER);}
            ResultSet rset = statement.executeQuery();
            // Any returned row means no update and no log. Otherwise updateRecord opens a second
            // statement on the same connection while this query's statement is still open. It
            // always writes status 0, whatever status the object held.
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
     * Deletes the physical record and keeps a log in change log.
     */
    private void deleteRecord(DBConnection wrapper, UsrNotReadVo vo, String user) throws DAOException{
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper), SQL_DELETE, true);
            bindKey(statement, 1, vo);
            statement.execute();
            // The physical delete logs the same "D" code as the logical delete, so the operation
            // code alone does not tell the two apart.
            insertLog(wrapper, vo, user, "D");
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }

    /**
     * Changes the record to the deleted status (1) and keeps a log in change log.
     */
    private void deleteLogically(DBConnection wrapper, UsrNotReadVo vo, String user) throws DAOException{
        PreparedStatement statement = null;
        try {
            // This uses the SQL_UPDATE text with status 1 bound directly. The value object's
            // regUser, regStatus and regDate are not changed, so the log row carries the object's
            // own status.
            statement = StatementFactory.getStatement(getDBConnection(wrapper),SQL_DELETE_LOGICAL, true);
            statement.setString(1, user);
            statement.setInt(2, 1);
            statement.setTimestamp(3,new java.sql.Timestamp(new java.util.Date().getTime()));
            bindKey(statement, 4, vo);
            statement.execute();
            insertLog(wrapper, vo, user, "D");
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
    }

    /**
     * A temporary key object is built only so that bindKey can be reused. The method returns the
     * first matching row, or null when there is none.
     */
    public UsrNotReadVo getUsrNotReadVo(DBConnection wrapper, String usrLogin, Integer envId, Integer notId) throws DAOException {
        UsrNotReadVo key = new UsrNotReadVo();
        key.setUsrLogin(usrLogin);
        key.setEnvId(envId);
        key.setNotId(notId);
        UsrNotReadVo vo=null;
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(wrapper), SQL_FINDBYPRIMARYKEY, true);
            bindKey(statement, 1, key);
            ResultSet rset = statement.executeQuery();
            if (rset.next()){
                vo = createUsrNotReadVo(wrapper, rset);
            }
        }catch(SQLException e){
            throw new DAOException(e,statement.toString());
        }finally{
            try{statement.close();}catch(SQLException e){throw new DAOException(e);}
        }
        return vo;
    }

    protected UsrNotReadVo createUsrNotReadVo(DBConnection wrapper, ResultSet rset) throws DAOException, SQLException {
        UsrNotReadVo vo = new UsrNotReadVo();
        vo.setUsrLogin(rset.getString("USR_LOGIN"));
        // Checking getString for null comes first because getInt returns 0 for an SQL NULL. For
        // example, a NULL ENV_ID leaves envId unset instead of 0. The same check applies to NOT_ID
        // and REG_STATUS.
        if(rset.getString("ENV_ID")!=null) {vo.setEnvId(Integer.valueOf(rset.getInt("ENV_ID")));}
        if(rset.getString("NOT_ID")!=null) {vo.setNotId(Integer.valueOf(rset.getInt("NOT_ID")));}
        vo.setRegUser(rset.getString("REG_USER"));
        if(rset.getString("REG_STATUS")!=null) {vo.setRegStatus(Integer.valueOf(rset.getInt("REG_STATUS")));}
        // getTimestamp gives null for an SQL NULL, and a Timestamp is a java.util.Date, so it is
        // stored as read.
        vo.setRegDate(rset.getTimestamp("REG_DATE"));
        return vo;
    }
}
