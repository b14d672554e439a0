package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.OrgUnitAdminsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Abstract class that generates basic database operations for OrgUnitAdminsDAO.
 * @generated
 */
public abstract class AbstractOrgUnitAdminsDAO extends ConnectionDAO {

    /*
    * Get the messages from de configuration file
    */
    private static I18N messages = new I18N("com.talvalor.dao.gen.OrgUnitAdminsDAO");

    /** 
    * Creates a new register in the database.
    */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    /** 
    * find a register in the database.
    */
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    /** 
    * update a register in the database.
    */
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    /** 
    * delete a register in the database.
    */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /** 
    * logically delete a registerin the database.
    */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

    /** 
    * Updates a register in the database conditionally.
    */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    /** 
    * Creates a new register in the log database.
    */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /* VO entity synchronization methods ----------------------------------- */
    /**
     * Synchronizes the specified entity. What it does depends on its entity 
     * synchronization type. After the method completes, the entity 
     * synchronization type becomes undefined
     *
     * @param  <code>DBConnection</code> DBConnection
     * @param  <code>OrgUnitAdminsVo</code> orgUnitAdminsVo
     * @param  <code>String</code> connectedUser
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection connection,OrgUnitAdminsVo orgUnitAdminsVo, String connectedUser) throws DAOException {
        if (orgUnitAdminsVo.getEntitySyncType() == 1) {
            createRecord(connection,orgUnitAdminsVo, connectedUser);
        } else if (orgUnitAdminsVo.getEntitySyncType() == 2) {
            syncRecord(connection,orgUnitAdminsVo, connectedUser);
        } else if (orgUnitAdminsVo.getEntitySyncType() == 3) {
            updateRecord(connection,orgUnitAdminsVo, connectedUser);
        } else if (orgUnitAdminsVo.getEntitySyncType() == 4) {
            updateIfNotMatched(connection,orgUnitAdminsVo, connectedUser);
        }
        if (orgUnitAdminsVo.getEntitySyncType() == 5) {
            deleteRecord(connection,orgUnitAdminsVo, connectedUser);
        } else if (orgUnitAdminsVo.getEntitySyncType() == 6) {
            deleteLogically(connection,orgUnitAdminsVo, connectedUser);
            
        }
        orgUnitAdminsVo.setEntitySyncType(0);

    }

    /** 
     * Creates a new register in the database.
     * @param  <code>DBConnection</code> DBConnection
     * @param  <code>OrgUnitAdminsVo</code> orgUnitAdminsVo
     * @throws DAOException
     */
    private void createRecord(DBConnection connection,OrgUnitAdminsVo orgUnitAdminsVo, String connectedUser) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);
            if (orgUnitAdminsVo.getEnvId()!=null) {
                statement.setInt(1,orgUnitAdminsVo.getEnvId().intValue());
            }else{
                statement.setNull(1, java.sql.Types.INTEGER);     
        }
            if (orgUnitAdminsVo.getOrgUnitId()!=null) {
                statement.setInt(2,orgUnitAdminsVo.getOrgUnitId().intValue());
            }else{
                statement.setNull(2, java.sql.Types.INTEGER);     
        }
            statement.setString(3,orgUnitAdminsVo.getUsrLogin());
            orgUnitAdminsVo.setRegUser(connectedUser);
            statement.setString(4,orgUnitAdminsVo.getRegUser());
            orgUnitAdminsVo.setRegStatus(new Integer(0));
            statement.setInt(5,orgUnitAdminsVo.getRegStatus().intValue());
            orgUnitAdminsVo.setRegDate(new java.util.Date());
            statement.setTimestamp(6,new java.sql.Timestamp(orgUnitAdminsVo.getRegDate().getTime()));

            statement.execute();
            insertLog(connection,orgUnitAdminsVo,connectedUser,"I");

        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlexception) {
                throw new DAOException(sqlexception);
            }
        }
    }

    /**
     * Checks if the VO exists, and if it doesn't, it creates a new record.
     * If the record exists, it checks if it is completely equal to the VO,
     * and if it isn't or the record is flagged as deleted, it updates the record.
     *
     * @param  <code>DBConnection</code> DBConnection
     * @param  <code>OrgUnitAdminsVo</code> orgUnitAdminsVo
     * @param  <code>String</code> connectedUser
     * @throws DAOException
     */
    private void syncRecord(DBConnection connection,OrgUnitAdminsVo orgUnitAdminsVo, String connectedUser) throws DAOException {
        OrgUnitAdminsVo orgUnitAdminsVoCopy = getOrgUnitAdminsVo(connection,orgUnitAdminsVo.getEnvId(), orgUnitAdminsVo.getOrgUnitId(), orgUnitAdminsVo.getUsrLogin());
        if (orgUnitAdminsVoCopy == null) {
            createRecord(connection,orgUnitAdminsVo, connectedUser);
        } else if (!orgUnitAdminsVoCopy.isSame(orgUnitAdminsVo) || orgUnitAdminsVoCopy.getRegStatus().intValue() == 1) {
            updateRecord(connection,orgUnitAdminsVo, connectedUser);
        }
    }

    /**
     * Prepares a statement for insertion into the log table
     * @param  <code>DBConnection</code> connection
     * @param  <code>OrgUnitAdminsVo</code> orgUnitAdminsVo
     * @param  <code>String</code> connectedUser
     * @param  <code>String</code>  operation
     * @throws DAOException
     */
    protected void insertLog(DBConnection connection, OrgUnitAdminsVo orgUnitAdminsVo, String connectedUser, String operation) throws DAOException {
        PreparedStatement statement = null;

        if(!Parameters.mustLog()) return;
        
        try {              
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);
            
            if (orgUnitAdminsVo.getEnvId()!=null) {
                statement.setInt(1,orgUnitAdminsVo.getEnvId().intValue());
            }else{
                statement.setNull(1, java.sql.Types.INTEGER);     
            }
            if (orgUnitAdminsVo.getOrgUnitId()!=null) {
                statement.setInt(2,orgUnitAdminsVo.getOrgUnitId().intValue());
            }else{
                statement.setNull(2, java.sql.Types.INTEGER);     
            }
            statement.setString(3,orgUnitAdminsVo.getUsrLogin());
            statement.setString(4,connectedUser);
            if (orgUnitAdminsVo.getRegStatus()!=null) {
                statement.setInt(5,orgUnitAdminsVo.getRegStatus().intValue());
            }else{
                statement.setInt(5,0);     
            }
            statement.setTimestamp(6,new java.sql.Timestamp(new java.util.Date().getTime()));
            statement.setString(7,operation);

            statement.execute();

        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlexception) {
                throw new DAOException(sqlexception);
            }
        }
    }

    /**
     * Updates a record in the table using the VO to create the WHERE clause.
     *
     * @param  <code>DBConnection</code> DBConnection
     * @param  <code>OrgUnitAdminsVo</code> orgUnitAdminsVo
     * @param  <code>String</code> connectedUser
     * @throws DAOException
     */
    private void updateRecord(DBConnection connection,OrgUnitAdminsVo orgUnitAdminsVo, String connectedUser) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);
            orgUnitAdminsVo.setRegUser(connectedUser);
            statement.setString(1,orgUnitAdminsVo.getRegUser());
            orgUnitAdminsVo.setRegStatus(new Integer(0));
            statement.setInt(2,orgUnitAdminsVo.getRegStatus().intValue());
            orgUnitAdminsVo.setRegDate(new java.util.Date());
            statement.setTimestamp(3,new java.sql.Timestamp(orgUnitAdminsVo.getRegDate().getTime()));
            if (orgUnitAdminsVo.getEnvId()!=null){ 
                statement.setInt(4,orgUnitAdminsVo.getEnvId().intValue());
            }else{
                statement.setNull(4,java.sql.Types.INTEGER);
        }
            if (orgUnitAdminsVo.getOrgUnitId()!=null){ 
                statement.setInt(5,orgUnitAdminsVo.getOrgUnitId().intValue());
            }else{
                statement.setNull(5,java.sql.Types.INTEGER);
        }
            statement.setString(6,orgUnitAdminsVo.getUsrLogin());

            statement.execute();
            insertLog(connection,orgUnitAdminsVo,connectedUser,"U");

        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlexception) {
                throw new DAOException(sqlexception);
            }
        }
    }

    /**
     * Updates the record only when the comparison query finds no matching row.
     *
     * @param  <code>DBConnection</code> DBConnection
     * @param  <code>OrgUnitAdminsVo</code> orgUnitAdminsVo
     * @param  <code>String</code> connectedUser
     * @throws DAOException
     */
    private void updateIfNotMatched(DBConnection connection,OrgUnitAdminsVo orgUnitAdminsVo, String connectedUser) throws DAOException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        String auxSQL_UPDATE_CMP = SQL_UPDATE_CMP;

        try {
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), auxSQL_UPDATE_CMP, true);

            if (orgUnitAdminsVo.getEnvId()!=null){
                statement.setInt(1,orgUnitAdminsVo.getEnvId().intValue());
            }else{
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (orgUnitAdminsVo.getOrgUnitId()!=null){
                statement.setInt(2,orgUnitAdminsVo.getOrgUnitId().intValue());
            }else{
                statement.setNull(2, java.sql.Types.INTEGER);
            }
            statement.setString(3,orgUnitAdminsVo.getUsrLogin());

            if (orgUnitAdminsVo.getRegStatus()!=null){
                statement.setInt(4,orgUnitAdminsVo.getRegStatus().intValue());
            }else{
                statement.setNull(4,java.sql.Types.INTEGER);
            }
            resultSet = statement.executeQuery();

            if (!resultSet.next()){
                updateRecord(connection,orgUnitAdminsVo, connectedUser);
            }
        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlexception1) {
                throw new DAOException(sqlexception1);
            }
        }
    }

    /**
     * Delete a record in the table using the VO to create the WHERE clause
     *   
     * @param  <code>DBConnection</code> DBConnection
     * @param  <code>OrgUnitAdminsVo</code> orgUnitAdminsVo
     * @param  <code>String</code> connectedUser
     * @throws DAOException
     */
    private void deleteRecord(DBConnection connection,OrgUnitAdminsVo orgUnitAdminsVo, String connectedUser) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);

            if (orgUnitAdminsVo.getEnvId()!=null) {
                statement.setInt(1,orgUnitAdminsVo.getEnvId().intValue());
            }else{
                statement.setNull(1, java.sql.Types.INTEGER);     
            }
            if (orgUnitAdminsVo.getOrgUnitId()!=null) {
                statement.setInt(2,orgUnitAdminsVo.getOrgUnitId().intValue());
            }else{
                statement.setNull(2, java.sql.Types.INTEGER);     
            }
            statement.setString(3,orgUnitAdminsVo.getUsrLogin());

            statement.execute();
            insertLog(connection,orgUnitAdminsVo,connectedUser,"D");

        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlexception) {
                throw new DAOException(sqlexception);
            }
        }
    }
    
    
    /**
     * Delete a register logically, it only flags it as deleted
     *   
     * @param  <code>DBConnection</code> DBConnection
     * @param  <code>OrgUnitAdminsVo</code> orgUnitAdminsVo
     * @param  <code>String</code> connectedUser
     * @throws DAOException
     */
    private void deleteLogically(DBConnection connection,OrgUnitAdminsVo orgUnitAdminsVo, String connectedUser) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);
            
            statement.setString(1,connectedUser);
            statement.setInt(2,1);
            statement.setTimestamp(3,new java.sql.Timestamp(new java.util.Date().getTime()));
            if (orgUnitAdminsVo.getEnvId()!=null) {
                statement.setInt(4,orgUnitAdminsVo.getEnvId().intValue());
            }else{
                statement.setNull(4, java.sql.Types.INTEGER);     
            }
            if (orgUnitAdminsVo.getOrgUnitId()!=null) {
                statement.setInt(5,orgUnitAdminsVo.getOrgUnitId().intValue());
            }else{
                statement.setNull(5, java.sql.Types.INTEGER);     
            }
            statement.setString(6,orgUnitAdminsVo.getUsrLogin());
            
            statement.execute();
            insertLog(connection,orgUnitAdminsVo,connectedUser,"D");
            
        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlexception) {
                throw new DAOException(sqlexception);
            }
        }
    }

    /**
     * Get a VO with VO's key fields.
     *
     * @param  <code>DBConnection</code> DBConnection
     * @param  <code>Integer</code> envId
     * @param  <code>Integer</code> orgUnitId
     * @param  <code>String</code> usrLogin
     * @return <code>OrgUnitAdminsVo</code> 
     * @throws DAOException
     */
    public OrgUnitAdminsVo getOrgUnitAdminsVo(DBConnection connection, Integer envId, Integer orgUnitId, String usrLogin) throws DAOException {

        OrgUnitAdminsVo orgUnitAdminsVo = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {

            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
            if (envId!=null){
                statement.setInt(1,envId.intValue());
            }else{
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (orgUnitId!=null){
                statement.setInt(2,orgUnitId.intValue());
            }else{
                statement.setNull(2, java.sql.Types.INTEGER);
            }
            statement.setString(3,usrLogin);

            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                orgUnitAdminsVo  = createOrgUnitAdminsVo(connection,resultSet);
            }
        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return orgUnitAdminsVo;

    }

    /**
     * Creates a new <code>OrgUnitAdminsVo</code> with te information coming from the database.
     * Subclasses can override this method to use a VO derived from <code>OrgUnitAdminsVo</code>.
     *
     * @param  <code>DBConnection</code> DBConnection
     * @param  <code>ResultSet</code> rs
     * @return <code>OrgUnitAdminsVo</code>
     * @throws DAOException
     * @throws SQLException
     */
    protected OrgUnitAdminsVo createOrgUnitAdminsVo(DBConnection connection, ResultSet rs) throws DAOException  , SQLException{
        OrgUnitAdminsVo orgUnitAdminsVo = new OrgUnitAdminsVo();
        if (!(rs.getString("ENV_ID")==null)) {
            orgUnitAdminsVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (!(rs.getString("ORG_UNIT_ID")==null)) {
            orgUnitAdminsVo.setOrgUnitId(new Integer(rs.getInt("ORG_UNIT_ID")));
        }
        orgUnitAdminsVo.setUsrLogin(rs.getString("USR_LOGIN"));
        orgUnitAdminsVo.setRegUser(rs.getString("REG_USER"));
        if (!(rs.getString("REG_STATUS")==null)) {
            orgUnitAdminsVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        orgUnitAdminsVo.setRegDate(rs.getTimestamp("REG_DATE"));

        return orgUnitAdminsVo;
    }

    /**
     * Takes information from the ResultSet to the VO passed as parameter.
     * Subclasses can override this method.
     *
     * @param  <code>ResultSet</code> rs
     * @param  <code>OrgUnitAdminsVo</code> orgUnitAdminsVo
     * @throws DAOException
     * @throws SQLException
     */
    protected void createOrgUnitAdminsVo(ResultSet rs, OrgUnitAdminsVo orgUnitAdminsVo) throws DAOException  , SQLException{
        if (!(rs.getString("ENV_ID")==null)) {
            orgUnitAdminsVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (!(rs.getString("ORG_UNIT_ID")==null)) {
            orgUnitAdminsVo.setOrgUnitId(new Integer(rs.getInt("ORG_UNIT_ID")));
        }
        orgUnitAdminsVo.setUsrLogin(rs.getString("USR_LOGIN"));
        orgUnitAdminsVo.setRegUser(rs.getString("REG_USER"));
        if (!(rs.getString("REG_STATUS")==null)) {
            orgUnitAdminsVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        orgUnitAdminsVo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
