/*
 * Writes ProDocument rows, keyed by environment, pro, pro version and document ids, according to
 * the value object's sync type: insert, insert-or-update, plain update, conflict-checked update,
 * physical delete or logical delete. The SQL text is read once from a resource bundle into static
 * strings. Each write method binds its parameters by position, in the order that SQL expects, and
 * then calls insertLog to add an audit row tagged I, U or D. Reads go through getProDocumentVo,
 * which maps a result row with createProDocumentVo. Every statement runs on the connection that
 * getDBConnection resolves from the caller's DBConnection.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProDocumentVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Abstract base whose only public methods are synchronizeDB and getProDocumentVo. The SQL
 * constants, insertLog and the two createProDocumentVo mappers are protected, so subclasses can
 * use them.
 */
public abstract class AbstractProDocumentDAO extends ConnectionDAO {
   
    /**
     * Loaded once when the class initializes. Each SQL constant below is read from it by key, so
     * the SQL text and the order of its placeholders are defined in the bundle, and every binding
     * sequence in this class must match that order.
     */
    private static I18N sqlBundle= new I18N("com.talvalor.dao.gen.ProDocumentDAO");
    protected static final String SQL_CREATE   = sqlBundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE   = sqlBundle.getString("SQL_UPDATE");
    protected static final String SQL_DELETE   = sqlBundle.getString("SQL_REMOVE");
    /**
     * Reads the same key as SQL_UPDATE. A logical delete therefore runs the update statement with
     * REG_STATUS bound to 1, where updateProDocument binds 0.
     */
    protected static final String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE");
    /**
     * Runs as a query, not an update. updateProDocumentIfChanged binds five values (env,
     * REG_STATUS, pro, pro version, doc) and treats any returned row as a conflict.
     */
    protected static final String SQL_UPDATE_CMP = sqlBundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG        = sqlBundle.getString("SQL_CREATE_LOG");
    
    /**
     * Dispatches on the sync type. 1 inserts, 2 inserts or overwrites, 3 overwrites without
     * checking, 4 overwrites only when the conflict query finds nothing, 5 deletes the row, and 6
     * marks it deleted. Any other value writes nothing but still resets the type.
     */
    public void synchronizeDB(DBConnection conDB,ProDocumentVo vo, String user) throws DAOException {
        if (vo.getEntitySyncType()==1)
            insertProDocument(conDB,vo,user);
        else if (vo.getEntitySyncType()==2)
            saveProDocument(conDB, vo,user);
        else if (vo.getEntitySyncType()==3)
            updateProDocument(conDB,vo,user);
        else if (vo.getEntitySyncType()==4)
            updateProDocumentIfChanged(conDB,vo,user);
        
        // This second chain is separate from the first, but none of the branches changes the sync
        // type, so at most one branch of either chain runs per call.
        if (vo.getEntitySyncType()==5) 
             deleteProDocument(conDB,vo,user);
        else if (vo.getEntitySyncType()==6) 
             markProDocumentDeleted(conDB,vo,user);
        // Reached only when no DAOException was thrown. On failure the vo keeps its pending sync
        // type and can be synchronized again.
        vo.setEntitySyncType(0);
    }
    
    /**
     * Inserts the row and stamps the vo with the user, REG_STATUS 0 and the current time, so the
     * caller's object matches what was written. It binds seven parameters in order: ENV_ID,
     * REG_USER, REG_STATUS, REG_DATE, PRO_ID, PRO_VER_ID, DOC_ID.
     */
    private void insertProDocument(DBConnection conDB, ProDocumentVo vo, String user) throws DAOException  {
        PreparedStatement pstCreate=null;
        try {
            
            // 1. CREATE ProDocument
            pstCreate = StatementFactory.getStatement(getDBConnection(conDB), SQL_CREATE, true);
            // Positional counter shared by every binding below. Reordering the blocks shifts every
            // later placeholder.
            int iFld = 1;
            
            //ENV_ID  
            if (vo.getEnvId() != null) {
                pstCreate.setInt(iFld++, vo.getEnvId());
            } else {
                // A null id is bound as SQL NULL of type INTEGER, not as 0. The same pattern is
                // repeated for every key column in this class.
                pstCreate.setNull(iFld++,java.sql.Types.INTEGER);
            }

            //REG_USER  
            vo.setRegUser(user);
            pstCreate.setString(iFld++, vo.getRegUser());
            
            //REG_STATUS  
            vo.setRegStatus(0);
            pstCreate.setInt(iFld++, vo.getRegStatus());
            
            //REG_DATE  
            vo.setRegDate(new Date());
            pstCreate.setTimestamp(iFld++, new java.sql.Timestamp(vo.getRegDate().getTime()));

            //PRO_ID  
            if (vo.getProId() != null) {
                pstCreate.setInt(iFld++, vo.getProId());
            } else {
                pstCreate.setNull(iFld++,java.sql.Types.INTEGER);
            }

            //PRO_VER_ID  
            if (vo.getProVerId() != null) {
                pstCreate.setInt(iFld++, vo.getProVerId());
            } else {
                pstCreate.setNull(iFld++,java.sql.Types.INTEGER);
            }

            //DOC_ID  
            if (vo.getDocId() != null) {
                pstCreate.setInt(iFld++, vo.getDocId());
            } else {
                pstCreate.setNull(iFld++,java.sql.Types.INTEGER);
            }
            // The audit row is written only after the insert succeeds. It carries REG_STATUS 0,
            // because the vo was stamped above.
            pstCreate.execute();
            
            // 2. Register un log
            insertLog(conDB, vo,user,"I");
            
        } catch (SQLException e) {
            throw new DAOException(e, pstCreate.toString());
        } finally {
            try {
                pstCreate.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }
    /**
     * Inserts when the key is absent. When the row exists, it overwrites only if the stored
     * REG_STATUS is 1, the value markProDocumentDeleted writes. For example, a stored status of 0
     * leads to no write and no log row.
     */
    private void saveProDocument(DBConnection conDB,
                         ProDocumentVo vo, String user) throws DAOException{
        // comprobamos si existe.
        ProDocumentVo actualVo= getProDocumentVo(conDB, vo.getEnvId(), vo.getProId(), vo.getProVerId(), vo.getDocId());
        // A null result from getProDocumentVo means no row matched the four key values.
        if (actualVo==null) {
            insertProDocument(conDB, vo, user);
        }
        else {
            // Si está modificado no se actualiza (conflicto)
            if (actualVo.getRegStatus().intValue()== 1)
                // Realizamos update sin chequear
                updateProDocument(conDB,vo,user);
        }
    }    
    /**
     * Writes one audit row with eight parameters: ENV_ID, user, REG_STATUS, the current time, the
     * three remaining ids, and the log type. When Parameters.mustLog() is false it returns before
     * preparing anything.
     */
    protected void insertLog(DBConnection conDB, ProDocumentVo vo, String user, String type) throws DAOException {
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement pstCreate=null;
        try {
            
            // 1. CREATE log
            pstCreate = StatementFactory.getStatement(getDBConnection(conDB), SQL_CREATE_LOG, true);
            int iFld = 1;
            
            //ENV_ID  
            if (vo.getEnvId() != null) {
                pstCreate.setInt(iFld++, vo.getEnvId());
            } else {
                pstCreate.setNull(iFld++,java.sql.Types.INTEGER);
            }

            //REG_USER  
            pstCreate.setString(iFld++, user);
            
            //REG_STATUS  
            if (vo.getRegStatus()!= null) {
                pstCreate.setInt(iFld++, vo.getRegStatus());
            } else {
                // A null status is logged as 0, unlike the ids, which are logged as SQL NULL.
                pstCreate.setInt(iFld++, 0);
            }
            
            //REG_DATE  
            pstCreate.setTimestamp(iFld++, new java.sql.Timestamp(new Date().getTime()));

            //PRO_ID  
            if (vo.getProId() != null) {
                pstCreate.setInt(iFld++, vo.getProId());
            } else {
                pstCreate.setNull(iFld++,java.sql.Types.INTEGER);
            }

            //PRO_VER_ID  
            if (vo.getProVerId() != null) {
                pstCreate.setInt(iFld++, vo.getProVerId());
            } else {
                pstCreate.setNull(iFld++,java.sql.Types.INTEGER);
            }

            //DOC_ID  
            if (vo.getDocId() != null) {
                pstCreate.setInt(iFld++, vo.getDocId());
            } else {
                pstCreate.setNull(iFld++,java.sql.Types.INTEGER);
            }

            // TIPO DE LOG  
            pstCreate.setString(iFld++, type);
            pstCreate.execute();  
        } catch (SQLException e) {
            throw new DAOException(e, pstCreate.toString());
        } finally {
            try {
                pstCreate.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    
    /**
     * Overwrites the audit columns without comparing anything. The SET values (user, status 0,
     * now) are bound first, then the four key values for the WHERE criteria. Setting the status
     * back to 0 clears the mark left by markProDocumentDeleted.
     */
    private void updateProDocument(DBConnection conDB,
                                     ProDocumentVo vo, String user) throws DAOException {
        PreparedStatement pstUpdate=null;
        try {

            // 2. UPDATE ProDocument sin chequeo de campos
            pstUpdate=StatementFactory.getStatement(getDBConnection(conDB), SQL_UPDATE, true);
            int iFld=1;        

            //REG_USER
            vo.setRegUser(user);
            // The vo is stamped before binding, so insertLog afterwards sees REG_STATUS 0.
            pstUpdate.setString(iFld++, vo.getRegUser());
            //REG_STATUS
            vo.setRegStatus(0);
            pstUpdate.setInt(iFld++, vo.getRegStatus());
            //REG_DATE
            vo.setRegDate(new Date());
            pstUpdate.setTimestamp(iFld++, new java.sql.Timestamp(vo.getRegDate().getTime()));

            // CRITERIA
            //ENV_ID
            if (vo.getEnvId() != null) {
                pstUpdate.setInt(iFld++, vo.getEnvId());
            } else {
                pstUpdate.setNull(iFld++,java.sql.Types.INTEGER);
            }
            //PRO_ID
            if (vo.getProId() != null) {
                pstUpdate.setInt(iFld++, vo.getProId());
            } else {
                pstUpdate.setNull(iFld++,java.sql.Types.INTEGER);
            }
            //PRO_VER_ID
            if (vo.getProVerId() != null) {
                pstUpdate.setInt(iFld++, vo.getProVerId());
            } else {
                pstUpdate.setNull(iFld++,java.sql.Types.INTEGER);
            }
            //DOC_ID
            if (vo.getDocId() != null) {
                pstUpdate.setInt(iFld++, vo.getDocId());
            } else {
                pstUpdate.setNull(iFld++,java.sql.Types.INTEGER);
            }
            
            // The update count is not checked. If no row matches, the call still succeeds and a
            // "U" log row is still written.
            pstUpdate.execute();
            // 2. Register un log
            insertLog(conDB, vo,user,"U");

        } catch (SQLException e) {
            throw new DAOException(e, pstUpdate.toString());
        } finally {
            try {
                pstUpdate.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }
        
    /**
     * Conflict check. The vo's own REG_STATUS sits second among the bound values, between ENV_ID
     * and PRO_ID, so the order differs from the other statements.
     */
    private void updateProDocumentIfChanged(DBConnection conDB,
                                         ProDocumentVo vo, String user) throws DAOException {
        PreparedStatement pstUpdate=null;
        ResultSet rs=null;
        try {

            // comprobamos si hay conflicto
            pstUpdate=StatementFactory.getStatement(getDBConnection(conDB), SQL_UPDATE_CMP, true);
            int iFld=1;
                //ENV_ID
             if (vo.getEnvId() != null) {
                pstUpdate.setInt(iFld++, vo.getEnvId());
            } else {
                pstUpdate.setNull(iFld++,java.sql.Types.INTEGER);
            }
             // A null status is bound as SQL NULL here, whereas insertLog substitutes 0.
             if (vo.getRegStatus() != null) {
                pstUpdate.setInt(iFld++, vo.getRegStatus());
            } else {
                pstUpdate.setNull(iFld++,java.sql.Types.INTEGER);
            }
           
                //PRO_ID
            if (vo.getProId() != null) {
                pstUpdate.setInt(iFld++, vo.getProId());
            } else {
                pstUpdate.setNull(iFld++,java.sql.Types.INTEGER);
            }
                //PRO_VER_ID
            if (vo.getProVerId() != null) {
                pstUpdate.setInt(iFld++, vo.getProVerId());
            } else {
                pstUpdate.setNull(iFld++,java.sql.Types.INTEGER);
            }
                //DOC_ID
            if (vo.getDocId() != null) {
                pstUpdate.setInt(iFld++, vo.getDocId());
            } else {
                pstUpdate.setNull(iFld++,java.sql.Types.INTEGER);
            }
            
            rs = pstUpdate.executeQuery();
            // An empty result means no conflict, and the unconditional update runs. If any row
            // comes back, nothing is written and nothing is logged.
            if (!rs.next()) {
                // SIN RESULTADO - SE ACTUALIZA
                updateProDocument(conDB,  vo, user);
            }
        } catch (SQLException e) {
            throw new DAOException(e, pstUpdate.toString());
        } finally {
            try {
                pstUpdate.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }
        
    /**
     * Physically removes the row matched by the four key values and binds only those four
     * parameters. The log row records whatever REG_STATUS the vo already holds.
     */
    private void deleteProDocument(DBConnection conDB, ProDocumentVo vo, String user) throws DAOException {
        PreparedStatement pstDelete=null;
        try {
            
            pstDelete=StatementFactory.getStatement(getDBConnection(conDB), SQL_DELETE, true);
            int iFld=1;
            // ENV_ID
            if (vo.getEnvId()!= null) {
                pstDelete.setInt(iFld++,vo.getEnvId());
            } else {
                pstDelete.setNull(iFld++,java.sql.Types.INTEGER);
            }
            // PRO_ID
            if (vo.getProId()!= null) {
                pstDelete.setInt(iFld++,vo.getProId());
            } else {
                pstDelete.setNull(iFld++,java.sql.Types.INTEGER);
            }
            // PRO_VER_ID
            if (vo.getProVerId()!= null) {
                pstDelete.setInt(iFld++,vo.getProVerId());
            } else {
                pstDelete.setNull(iFld++,java.sql.Types.INTEGER);
            }
            // DOC_ID
            if (vo.getDocId()!= null) {
                pstDelete.setInt(iFld++,vo.getDocId());
            } else {
                pstDelete.setNull(iFld++,java.sql.Types.INTEGER);
            }
            pstDelete.execute();
            // 2. Register un log
            insertLog(conDB, vo,user,"D");
            
        } catch (SQLException e) {
            throw new DAOException(e, pstDelete.toString());
        } finally {
            try {
                pstDelete.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }	
    /**
     * Logical delete. It binds the user, REG_STATUS 1 and the current time, then the four key
     * values. Unlike updateProDocument it does not stamp the vo, so the "D" log row shows the vo's
     * previous status, not 1.
     */
    private void markProDocumentDeleted(DBConnection conDB, ProDocumentVo vo, String user) throws DAOException {
        PreparedStatement pstDelete=null;
        try {
            
            pstDelete=StatementFactory.getStatement(getDBConnection(conDB), SQL_DELETE_LOGICAL, true);
            int iFld=1;    
            
            //REG_USER
            pstDelete.setString(iFld++, user);
            //REG_STATUS
            pstDelete.setInt(iFld++, 1);
            //REG_DATE
            pstDelete.setTimestamp(iFld++, new java.sql.Timestamp(new Date().getTime()));
            
            // ENV_ID
            if (vo.getEnvId()!= null) {
                pstDelete.setInt(iFld++,vo.getEnvId());
            } else {
                pstDelete.setNull(iFld++,java.sql.Types.INTEGER);
            }
            // PRO_ID
            if (vo.getProId()!= null) {
                pstDelete.setInt(iFld++,vo.getProId());
            } else {
                pstDelete.setNull(iFld++,java.sql.Types.INTEGER);
            }
            // PRO_VER_ID
            if (vo.getProVerId()!= null) {
                pstDelete.setInt(iFld++,vo.getProVerId());
            } else {
                pstDelete.setNull(iFld++,java.sql.Types.INTEGER);
            }
            // DOC_ID
            if (vo.getDocId()!= null) {
                pstDelete.setInt(iFld++,vo.getDocId());
            } else {
                pstDelete.setNull(iFld++,java.sql.Types.INTEGER);
            }
            pstDelete.execute();
            // 2. Register un log
            insertLog(conDB, vo,user,"D");
            
        } catch (SQLException e) {
            throw new DAOException(e, pstDelete.toString());
        } finally {
            try {
                pstDelete.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }	

    
    /**
     * Looks up one row by its four key values. It returns null when nothing matches, and when
     * several rows match it maps only the first.
     */
    public ProDocumentVo getProDocumentVo(DBConnection conDB, Integer envId, Integer proId, Integer proVerId, Integer docId) throws DAOException {
        ProDocumentVo vo=null;
        PreparedStatement pstFindByPK=null;
        ResultSet rs=null;
        try {
            
            pstFindByPK = StatementFactory.getStatement(getDBConnection(conDB), SQL_FINDBYPRIMARYKEY, true);
            int iFld=1;
            // ENV_ID
            if (envId!=null) {
                pstFindByPK.setInt(iFld++,envId);
            } else {
                pstFindByPK.setNull(iFld++,java.sql.Types.INTEGER);
            }
            // PRO_ID
            if (proId!=null) {
                pstFindByPK.setInt(iFld++,proId);
            } else {
                pstFindByPK.setNull(iFld++,java.sql.Types.INTEGER);
            }
            // PRO_VER_ID
            if (proVerId!=null) {
                pstFindByPK.setInt(iFld++,proVerId);
            } else {
                pstFindByPK.setNull(iFld++,java.sql.Types.INTEGER);
            }
            // DOC_ID
            if (docId!=null) {
                pstFindByPK.setInt(iFld++,docId);
            } else {
                pstFindByPK.setNull(iFld++,java.sql.Types.INTEGER);
            }
            rs = pstFindByPK.executeQuery();
            if (rs.next()) {
                // Each call builds a new vo, so the caller gets an object separate from any vo it
                // passed in.
                vo = createProDocumentVo(conDB, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, pstFindByPK.toString());
        } finally {
            try {
                pstFindByPK.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return vo;
    }
    
    
    /**
     * Builds a new vo from the current row. Each nullable integer column is tested with getString
     * first, because getInt returns 0 for SQL NULL. A NULL ENV_ID therefore stays null on the vo
     * instead of becoming 0.
     */
    protected ProDocumentVo createProDocumentVo (DBConnection conDB, ResultSet rs) throws DAOException , SQLException{
        ProDocumentVo vo = new ProDocumentVo();
        
        // ENV_ID
        if  ( rs.getString("ENV_ID")!=null){
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        
        // REG_USER
        vo.setRegUser(rs.getString("REG_USER"));

        
        // REG_STATUS
        if  ( rs.getString("REG_STATUS")!=null){
            vo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        
        // REG_DATE
        vo.setRegDate(rs.getTimestamp("REG_DATE"));

        
        // PRO_ID
        if  ( rs.getString("PRO_ID")!=null){
            vo.setProId(rs.getInt("PRO_ID"));
        }
        
        // PRO_VER_ID
        if  ( rs.getString("PRO_VER_ID")!=null){
            vo.setProVerId(rs.getInt("PRO_VER_ID"));
        }
        
        // DOC_ID
        if  ( rs.getString("DOC_ID")!=null){
            vo.setDocId(rs.getInt("DOC_ID"));
        }
        
        return vo;
    }
        
    /**
     * Fills an existing vo in place. When a nullable integer column is NULL, the vo keeps its
     * previous value for that field, while REG_USER and REG_DATE are always overwritten, with null
     * if the column is NULL.
     */
    protected void createProDocumentVo(ResultSet rs, ProDocumentVo vo) throws DAOException, SQLException {
        
        // ENV_ID
        if  ( rs.getString("ENV_ID")!=null){
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        
        // REG_USER
        vo.setRegUser(rs.getString("REG_USER"));

        
        // REG_STATUS
        if  ( rs.getString("REG_STATUS")!=null){
            vo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        
        // REG_DATE
        vo.setRegDate(rs.getTimestamp("REG_DATE"));

        
        // PRO_ID
        if  ( rs.getString("PRO_ID")!=null){
            vo.setProId(rs.getInt("PRO_ID"));
        }
        
        // PRO_VER_ID
        if  ( rs.getString("PRO_VER_ID")!=null){
            vo.setProVerId(rs.getInt("PRO_VER_ID"));
        }
        
        // DOC_ID
        if  ( rs.getString("DOC_ID")!=null){
            vo.setDocId(rs.getInt("DOC_ID"));
        }
        
    }
}
