/*
 * Maps one pending change on a ProEleDepInstanceVo to SQL against a table keyed by four integers:
 * env id, process instance id, and the from and to element instance ids. synchronizeDB reads the
 * vo's sync type, hands the work to a private insert, save, update, compare-then-update, physical
 * delete or logical delete, and then marks the vo as synchronized by setting the type to 0. Each
 * method that executes a write then calls insertLog, which adds an audit row with a one-letter
 * operation code when Parameters.mustLog() allows it. The SQL text comes from an I18N bundle and
 * every parameter is bound by position, so the order of the setXxx calls must match the
 * placeholder order in the bundled statements. getProEleDepInstanceVo and the two
 * createProEleDepInstanceVo overloads read rows back into vos.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEleDepInstanceVo;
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

/**
 * Abstract base for the DAO of this entity; each method turns the passed DBConnection into a JDBC
 * one through the inherited getDBConnection before StatementFactory prepares the statement.
 */
public abstract class AbstractProEleDepInstanceDAO extends ConnectionDAO
{

    //-- DECLARACION DE CONSTANTES

    private static I18N i18n = new I18N("com.talvalor.dao.gen.ProEleDepInstanceDAO");

    /**
     * Statement texts are read once, when the class is initialized, so the placeholder order each
     * method relies on is fixed by the bundle text rather than by code here.
     */
    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
    /**
     * The physical delete reads the bundle key SQL_REMOVE and is bound with the four key columns
     * only.
     */
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
    /**
     * Reads the same key as SQL_UPDATE, so a logical delete runs the update statement;
     * deleteDepInstanceLogically differs only by binding reg status 1 instead of 0.
     */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
    /**
     * Run as a query by updateDepInstanceIfNeeded with eleven parameters: the four keys, the
     * status text, five integer attributes and the reg status.
     */
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
    /**
     * Audit insert run by insertLog with fourteen parameters, the last one being the operation
     * code.
     */
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

    /**
     * sincroniza un ProEleDepInstance con la BBDD
     * 
     * @param connection
     * @param vo es el objeto que se sincronizará con la BBDD
     * @param user es el usuario que realizó la modificación
     * @exception DAOException
     */

    public void synchronizeDB(
        DBConnection connection, ProEleDepInstanceVo vo, String user)
        throws DAOException {

        // Codes 1 to 4 select a write and 5 and 6 a delete; the two chains are separate, but the
        // codes exclude each other, so at most one branch runs. Any other code, including 0 for a
        // vo that is already synchronized, touches no table. Example: a vo with type 4 goes to
        // updateDepInstanceIfNeeded and leaves with type 0.
        if (vo.getEntitySyncType() == 1) {
            insertDepInstance(connection, vo, user);
        }
        else if (vo.getEntitySyncType() == 2) {
            saveDepInstance(connection, vo, user);
        }
        else if (vo.getEntitySyncType() == 3) {
            updateDepInstance(connection, vo, user);
        }
        else if (vo.getEntitySyncType() == 4) {
            updateDepInstanceIfNeeded(connection, vo, user);
        }

        // The reset below is reached only when the chosen method returns normally; if a
        // DAOException is thrown, the vo keeps its pending sync type.
        if (vo.getEntitySyncType() == 5) {
            deleteDepInstance(connection, vo, user);
        }
        else if (vo.getEntitySyncType() == 6) {
            deleteDepInstanceLogically(connection, vo, user);
        }

        // El estado es sincronizado
        vo.setEntitySyncType(0);
    }


    /**
     * Inserts a new row from the vo with thirteen parameters: the four keys first, then the status
     * text, five integer attributes, and finally the reg user, status and date. Each null Integer
     * is bound as SQL NULL of type INTEGER, because setInt takes a primitive and would throw while
     * unboxing null.
     */
    private void insertDepInstance(
        DBConnection connection, ProEleDepInstanceVo vo, String user) 
        throws DAOException {
        
        // -- ASIGNACIONES INICIALES 
        PreparedStatement ps = null;
        // The statement is closed in finally whether execute succeeds or fails, and a failure
        // while closing is also rethrown as DAOException.
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

            // asignación de identificadores
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId());
            } else {
                ps.setNull(1,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProInstId() != null) {
                ps.setInt(2, vo.getProInstId());
            } else {
                ps.setNull(2,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProEleInstIdFrom() != null) {
                ps.setInt(3, vo.getProEleInstIdFrom());
            } else {
                ps.setNull(3,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProEleInstIdTo() != null) {
                ps.setInt(4, vo.getProEleInstIdTo());
            } else {
                ps.setNull(4,java.sql.Types.INTEGER);           
            }
            

            // asignacion de atributos propios de la entidad
            ps.setString(5, vo.getProEleDepInstStatus());
            
            if (vo.getProId() != null) {
                ps.setInt(6, vo.getProId());
            } else {
                ps.setNull(6,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProVerId() != null) {
                ps.setInt(7, vo.getProVerId());
            } else {
                ps.setNull(7,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProEleIdFrom() != null) {
                ps.setInt(8, vo.getProEleIdFrom());
            } else {
                ps.setNull(8,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProEleIdTo() != null) {
                ps.setInt(9, vo.getProEleIdTo());
            } else {
                ps.setNull(9,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProEleDepInstTag() != null) {
                ps.setInt(10, vo.getProEleDepInstTag());
            } else {
                ps.setNull(10,java.sql.Types.INTEGER);           
            }
            
            // The register fields are written into the vo before binding, so after a successful
            // call the caller's vo holds the same user, status 0 and timestamp that were stored.
            vo.setRegUser(user);
            ps.setString(11, vo.getRegUser());
            vo.setRegStatus(0);
            ps.setInt(12, vo.getRegStatus());
            vo.setRegDate(new Date());
            ps.setTimestamp(13, new Timestamp(vo.getRegDate().getTime()));
            
            ps.execute();
            // The audit row is written only after the insert has executed, on the same connection,
            // with code I. A logging failure surfaces as a DAOException from this method even
            // though the insert statement has already run.
            insertLog(connection, vo, user, "I");
            
        } catch(SQLException e) {
            // The message carries the statement's string form; how much of the bound values that
            // shows depends on the JDBC driver.
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Upsert by key: it looks up the row for the vo's four keys and inserts one when none is
     * found. If a row is found with reg status 1, the value that logical deletes write, it is
     * overwritten through updateDepInstance, which sets the status back to 0. A found row with any
     * other status, such as 0, is left untouched, so the call then changes nothing apart from the
     * sync reset in synchronizeDB.
     */
    private void saveDepInstance(
        DBConnection connection, ProEleDepInstanceVo vo, String user) 
        throws DAOException{
        
        // The lookup uses only the four key getters, so a vo whose other fields are unset still
        // finds its row.
        ProEleDepInstanceVo tmp = getProEleDepInstanceVo(
            connection, 
            vo.getEnvId(),
            vo.getProInstId(),
            vo.getProEleInstIdFrom(),
            vo.getProEleInstIdTo());

        if (tmp == null){
            insertDepInstance(connection, vo, user);
        }
        else if (tmp.getRegStatus().intValue() == 1) {
            updateDepInstance(connection, vo, user);
        }
    }

    protected void insertLog(DBConnection connection, 
        ProEleDepInstanceVo vo, String user, String logType) 
        throws DAOException {
    	
    	// Returns before anything is prepared when logging is off, so no statement is opened and
    	// nothing has to be closed.
    	if(!Parameters.mustLog()) {
    		return;
    	}
    	
        // -- ASIGNACIONES INICIALES 
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);
            
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId());
            } else {
                ps.setNull(1,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProInstId() != null) {
                ps.setInt(2, vo.getProInstId());
            } else {
                ps.setNull(2,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProEleInstIdFrom() != null) {
                ps.setInt(3, vo.getProEleInstIdFrom());
            } else {
                ps.setNull(3,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProEleInstIdTo() != null) {
                ps.setInt(4, vo.getProEleInstIdTo());
            } else {
                ps.setNull(4,java.sql.Types.INTEGER);           
            }
            
            ps.setString(5, vo.getProEleDepInstStatus());
            
            if (vo.getProId() != null) {
                ps.setInt(6, vo.getProId());
            } else {
                ps.setNull(6,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProVerId() != null) {
                ps.setInt(7, vo.getProVerId());
            } else {
                ps.setNull(7,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProEleIdFrom() != null) {
                ps.setInt(8, vo.getProEleIdFrom());
            } else {
                ps.setNull(8,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProEleIdTo() != null) {
                ps.setInt(9, vo.getProEleIdTo());
            } else {
                ps.setNull(9,java.sql.Types.INTEGER);           
            }
            
            if (vo.getProEleDepInstTag() != null) {
                ps.setInt(10, vo.getProEleDepInstTag());
            } else {
                ps.setNull(10,java.sql.Types.INTEGER);           
            }
            
            
            // The user is taken from the argument rather than from the vo, because the two delete
            // methods do not copy it into the vo.
            ps.setString(11, user);
             
            // A null reg status is logged as 0. For a logical delete the vo's own status is
            // logged, not the 1 just written to the table, because that method leaves the vo
            // unchanged.
            if (vo.getRegStatus() != null){
                ps.setInt(12, vo.getRegStatus());
            } else {
                ps.setInt(12, 0);
            }
            // Uses a fresh time instead of vo.getRegDate(), so the logged time can differ slightly
            // from the time stored by the insert or update just before it.
            ps.setTimestamp(13, new Timestamp(new Date().getTime()));

            ps.setString(14, logType);
            
            ps.execute();
        } catch(SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Rewrites the non-key columns of the row that matches the vo's four keys. Parameters 1 to 6
     * are the status text and five integer attributes, 7 to 9 are the reg user, status 0 and the
     * current time, and 10 to 13 are the keys. Because the status is forced to 0, this also
     * revives a logically deleted row, which saveDepInstance relies on.
     */
    private void updateDepInstance(
        DBConnection connection, 
        ProEleDepInstanceVo vo, String user) throws DAOException {

        //-- ASIGNACIONES INICIALES 
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

            // Asignacion de columnas propias de la tabla

            ps.setString(1, vo.getProEleDepInstStatus()); 
            if (vo.getProId() != null) {
                ps.setInt(2, vo.getProId());
            } else {
                ps.setNull(2,java.sql.Types.INTEGER);           
            }
            if (vo.getProVerId() != null) {
                ps.setInt(3, vo.getProVerId());
            } else {
                ps.setNull(3,java.sql.Types.INTEGER);           
            }
            if (vo.getProEleIdFrom() != null) {
                ps.setInt(4, vo.getProEleIdFrom());
            } else {
                ps.setNull(4,java.sql.Types.INTEGER);           
            }
            if (vo.getProEleIdTo() != null) {
                ps.setInt(5, vo.getProEleIdTo());
            } else {
                ps.setNull(5,java.sql.Types.INTEGER);           
            }
            if (vo.getProEleDepInstTag() != null) {
                ps.setInt(6, vo.getProEleDepInstTag());
            } else {
                ps.setNull(6,java.sql.Types.INTEGER);           
            }

            // Asignacion de datos de registro
            vo.setRegUser(user);
            ps.setString(7, vo.getRegUser()); 
            // Same vo mutation as in insertDepInstance, so the caller's vo matches the register
            // fields that were stored.
            vo.setRegStatus(0);
             ps.setInt(8, vo.getRegStatus());
            vo.setRegDate(new Date());
            ps.setTimestamp(9, new Timestamp(vo.getRegDate().getTime()));
            
            // Unlike the insert, the keys are bound last here, after all the updated columns.
            if (vo.getEnvId() != null) {
                ps.setInt(10, vo.getEnvId());
            } else {
                ps.setNull(10,java.sql.Types.INTEGER);           
            }
            if (vo.getProInstId() != null) {
                ps.setInt(11, vo.getProInstId());
            } else {
                ps.setNull(11,java.sql.Types.INTEGER);           
            }
            if (vo.getProEleInstIdFrom() != null) {
                ps.setInt(12, vo.getProEleInstIdFrom());
            } else {
                ps.setNull(12,java.sql.Types.INTEGER);           
            }
            if (vo.getProEleInstIdTo() != null) {
                ps.setInt(13, vo.getProEleInstIdTo());
            } else {
                ps.setNull(13,java.sql.Types.INTEGER);           
            }
    
            
            ps.execute();
            // Code U is logged once for each executed update, including when the update is reached
            // through saveDepInstance or updateDepInstanceIfNeeded.
            insertLog(connection, vo, user, "U");
        } catch(SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Avoids writes that would change nothing. SQL_UPDATE_CMP is run as a query with all of the
     * vo's values, and only when it returns no row is updateDepInstance called, which runs a
     * second statement and logs. The counter i numbers the placeholders, so the order of the
     * blocks below decides where each value lands: keys at 1 to 4, status text at 5, attributes at
     * 6 to 10, and reg status at 11.
     */
    private void updateDepInstanceIfNeeded(DBConnection connection, 
        ProEleDepInstanceVo vo, String user)throws DAOException {
        
        
        //-- ASIGNACIONES INICIALES 
        PreparedStatement ps = null;
        ResultSet rs;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);

            // Las comparaciones se hacen con los datos del vo.
            int i = 0;
            if (vo.getEnvId() != null) {
                ps.setInt(++i, vo.getEnvId());
            } else {
                ps.setNull(++i,java.sql.Types.INTEGER);
            }
            if (vo.getProInstId() != null) {
                ps.setInt(++i, vo.getProInstId());
            } else {
                ps.setNull(++i,java.sql.Types.INTEGER);
            }
            if (vo.getProEleInstIdFrom() != null) {
                ps.setInt(++i, vo.getProEleInstIdFrom());
            } else {
                ps.setNull(++i,java.sql.Types.INTEGER);
            }
            if (vo.getProEleInstIdTo() != null) {
                ps.setInt(++i, vo.getProEleInstIdTo());
            } else {
                ps.setNull(++i,java.sql.Types.INTEGER);
            }

            // Asignacion de columnas propias de la tabla

            ps.setString(++i, vo.getProEleDepInstStatus());
            if (vo.getProId() != null) {
                ps.setInt(++i, vo.getProId());
            } else {
                ps.setNull(++i,java.sql.Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                ps.setInt(++i, vo.getProVerId());
            } else {
                ps.setNull(++i,java.sql.Types.INTEGER);
            }
            if (vo.getProEleIdFrom() != null) {
                ps.setInt(++i, vo.getProEleIdFrom());
            } else {
                ps.setNull(++i,java.sql.Types.INTEGER);
            }
            if (vo.getProEleIdTo() != null) {
                ps.setInt(++i, vo.getProEleIdTo());
            } else {
                ps.setNull(++i,java.sql.Types.INTEGER);
            }
            if (vo.getProEleDepInstTag() != null) {
                ps.setInt(++i, vo.getProEleDepInstTag());
            } else {
                ps.setNull(++i,java.sql.Types.INTEGER);
            }

            // Asignación del RegStatus para validación del synchronize
            if (vo.getRegStatus() != null){
                // The eleventh value; a null status is bound here as SQL NULL instead of
                // defaulting to 0 as insertLog does.
                ps.setInt(++i,vo.getRegStatus());
            } else {
                ps.setNull(++i,java.sql.Types.INTEGER);
            }
            // ejecutamos la búsqueda. Si y solo si la fila fue modificada
            // entonces se actualiza
            rs = ps.executeQuery();
            // Only the presence of a first row is tested; none of its columns are read.
            if (!rs.next()) {
                updateDepInstance(connection, vo, user);
            }
            
        } catch(SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }


    /**
     * Physically deletes the row that matches the four keys and then logs it with code D. Only the
     * keys are bound, but the log row is still built from all of the vo's fields.
     */
    private void deleteDepInstance(DBConnection connection, 
        ProEleDepInstanceVo vo, String user) throws DAOException {

        PreparedStatement ps = null;
        try {
            // The keys go to placeholders 1 to 4 in the same order as in the lookup by primary
            // key.
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);

            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId());
            } else {
                ps.setNull(1,java.sql.Types.INTEGER);
            }
            if (vo.getProInstId() != null) {
                ps.setInt(2, vo.getProInstId());
            } else {
                ps.setNull(2,java.sql.Types.INTEGER);
            }
            if (vo.getProEleInstIdFrom() != null) {
                ps.setInt(3, vo.getProEleInstIdFrom());
            } else {
                ps.setNull(3,java.sql.Types.INTEGER);
            }
            if (vo.getProEleInstIdTo() != null) {
                ps.setInt(4, vo.getProEleInstIdTo());
            } else {
                ps.setNull(4,java.sql.Types.INTEGER);
            }

            ps.execute();
            insertLog(connection, vo, user, "D");
        } catch(SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Marks the row as deleted instead of removing it, using the same statement text and the same
     * thirteen-parameter layout as updateDepInstance. Unlike an update, it binds reg status 1 and
     * binds the user and time directly without copying them into the vo, so the vo keeps its
     * earlier register fields.
     */
    private void deleteDepInstanceLogically(DBConnection connection,
            ProEleDepInstanceVo vo, String user) throws DAOException {
        
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);

            // Asignacion de columnas propias de la tabla

            ps.setString(1, vo.getProEleDepInstStatus());
            if (vo.getProId() != null) {
                ps.setInt(2, vo.getProId());
            } else {
                ps.setNull(2,java.sql.Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                ps.setInt(3, vo.getProVerId());
            } else {
                ps.setNull(3,java.sql.Types.INTEGER);
            }
            if (vo.getProEleIdFrom() != null) {
                ps.setInt(4, vo.getProEleIdFrom());
            } else {
                ps.setNull(4,java.sql.Types.INTEGER);
            }
            if (vo.getProEleIdTo() != null) {
                ps.setInt(5, vo.getProEleIdTo());
            } else {
                ps.setNull(5,java.sql.Types.INTEGER);
            }
            if (vo.getProEleDepInstTag() != null) {
                ps.setInt(6, vo.getProEleDepInstTag());
            } else {
                ps.setNull(6,java.sql.Types.INTEGER);
            }

            // Asignacion de datos de registro (estado 1: borrado lógico)
            ps.setString(7, user);
            // saveDepInstance tests for exactly this value when it decides whether to revive an
            // existing row.
            ps.setInt(8, 1);
            ps.setTimestamp(9, new Timestamp(new Date().getTime()));

            // asignacion de condiciones del where
            if (vo.getEnvId() != null) {
                ps.setInt(10, vo.getEnvId());
            } else {
                ps.setNull(10,java.sql.Types.INTEGER);
            }
            if (vo.getProInstId() != null) {
                ps.setInt(11, vo.getProInstId());
            } else {
                ps.setNull(11,java.sql.Types.INTEGER);
            }
            if (vo.getProEleInstIdFrom() != null) {
                ps.setInt(12, vo.getProEleInstIdFrom());
            } else {
                ps.setNull(12,java.sql.Types.INTEGER);
            }
            if (vo.getProEleInstIdTo() != null) {
                ps.setInt(13, vo.getProEleInstIdTo());
            } else {
                ps.setNull(13,java.sql.Types.INTEGER);
            }
            ps.execute();
            // Logged with the same code D as a physical delete, so the operation code does not
            // tell the two kinds of delete apart.
            insertLog(connection, vo, user, "D");

        } catch(SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    // Métodos de búsqueda

    public ProEleDepInstanceVo getProEleDepInstanceVo(
        DBConnection connection, 
        Integer env_id, 
        Integer pro_inst_id, 
        Integer pro_ele_inst_id_from, 
        Integer pro_ele_inst_id_to )
        throws DAOException {
        
        // Stays null when the query returns no row, and null is what is then returned. Only the
        // first row is read, and a null key argument is bound as SQL NULL.
        ProEleDepInstanceVo vo = null;
        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
        
            if (env_id != null) {
                ps.setInt(1, env_id);
            } else {
                ps.setNull(1,java.sql.Types.INTEGER);
            }
            if (pro_inst_id != null) {
                ps.setInt(2, pro_inst_id);
            } else {
                ps.setNull(2,java.sql.Types.INTEGER);
            }
            if (pro_ele_inst_id_from != null) {
                ps.setInt(3, pro_ele_inst_id_from);
            } else {
                ps.setNull(3,java.sql.Types.INTEGER);
            }
            if (pro_ele_inst_id_to != null) {
                ps.setInt(4, pro_ele_inst_id_to);
            } else {
                ps.setNull(4,java.sql.Types.INTEGER);
            }

            ResultSet rs = ps.executeQuery();
            if (rs.next()){
                vo = createProEleDepInstanceVo(connection, rs);
            }
            return vo;
        } catch(SQLException e) {
           throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Builds a new vo from the current row of rsEntity, so the caller must already have moved the
     * cursor onto a row. Each integer column is first read with getString to detect SQL NULL,
     * because getInt returns 0 for NULL. Example: a NULL PRO_VER_ID skips setProVerId, while a
     * stored 0 calls setProVerId(0).
     */
    protected ProEleDepInstanceVo createProEleDepInstanceVo(
        DBConnection connection, 
        ResultSet rsEntity
    ) throws DAOException, SQLException {

        ProEleDepInstanceVo vo = new ProEleDepInstanceVo(); 

        if (rsEntity.getString("ENV_ID") != null) {
            vo.setEnvId(rsEntity.getInt("ENV_ID"));
        }
        if (rsEntity.getString("PRO_INST_ID") != null) {
            vo.setProInstId(rsEntity.getInt("PRO_INST_ID"));
        }
        if (rsEntity.getString("PRO_ELE_INST_ID_FROM") != null) {
            vo.setProEleInstIdFrom(rsEntity.getInt("PRO_ELE_INST_ID_FROM"));
        }
        if (rsEntity.getString("PRO_ELE_INST_ID_TO") != null) {
            vo.setProEleInstIdTo(rsEntity.getInt("PRO_ELE_INST_ID_TO"));
        }

        // Text columns are copied as they are, so a NULL column gives a null string.
        vo.setProEleDepInstStatus(rsEntity.getString("PRO_ELE_DEP_INST_STATUS"));

        if (rsEntity.getString("PRO_ID") != null) {
            vo.setProId(rsEntity.getInt("PRO_ID"));
        }
        if (rsEntity.getString("PRO_VER_ID") != null) {
            vo.setProVerId(rsEntity.getInt("PRO_VER_ID"));
        }
        if (rsEntity.getString("PRO_ELE_ID_FROM") != null) {
            vo.setProEleIdFrom(rsEntity.getInt("PRO_ELE_ID_FROM"));
        }
        if (rsEntity.getString("PRO_ELE_ID_TO") != null) {
            vo.setProEleIdTo(rsEntity.getInt("PRO_ELE_ID_TO"));
        }
        if (rsEntity.getString("PRO_ELE_DEP_INST_TAG") != null) {
            vo.setProEleDepInstTag(rsEntity.getInt("PRO_ELE_DEP_INST_TAG"));
        }

        vo.setRegUser(rsEntity.getString("REG_USER"));
        if (rsEntity.getString("REG_STATUS") != null) {
            vo.setRegStatus(rsEntity.getInt("REG_STATUS"));
        }
        // getTimestamp returns null for SQL NULL, and a Timestamp is a Date, so the value is
        // stored directly.
        vo.setRegDate(rsEntity.getTimestamp("REG_DATE"));
           
        return vo;
    }

    /**
     * Same column mapping as the overload above, but it fills a vo supplied by the caller. Because
     * NULL integer columns skip their setter, any value that vo already holds for such a column is
     * kept rather than cleared.
     */
    protected void createProEleDepInstanceVo(
        ResultSet rsEntity,
        ProEleDepInstanceVo vo
    ) throws DAOException, SQLException {
        
        if (rsEntity.getString("ENV_ID") != null) {
            vo.setEnvId(rsEntity.getInt("ENV_ID"));
        }
        if (rsEntity.getString("PRO_INST_ID") != null) {
            vo.setProInstId(rsEntity.getInt("PRO_INST_ID"));
        }
        if (rsEntity.getString("PRO_ELE_INST_ID_FROM") != null) {
            vo.setProEleInstIdFrom(rsEntity.getInt("PRO_ELE_INST_ID_FROM"));
        }
        if (rsEntity.getString("PRO_ELE_INST_ID_TO") != null) {
            vo.setProEleInstIdTo(rsEntity.getInt("PRO_ELE_INST_ID_TO"));
        }

        vo.setProEleDepInstStatus(rsEntity.getString("PRO_ELE_DEP_INST_STATUS"));

        if (rsEntity.getString("PRO_ID") != null) {
            vo.setProId(rsEntity.getInt("PRO_ID"));
        }
        if (rsEntity.getString("PRO_VER_ID") != null) {
            vo.setProVerId(rsEntity.getInt("PRO_VER_ID"));
        }
        if (rsEntity.getString("PRO_ELE_ID_FROM") != null) {
            vo.setProEleIdFrom(rsEntity.getInt("PRO_ELE_ID_FROM"));
        }
        if (rsEntity.getString("PRO_ELE_ID_TO") != null) {
            vo.setProEleIdTo(rsEntity.getInt("PRO_ELE_ID_TO"));
        }
        if (rsEntity.getString("PRO_ELE_DEP_INST_TAG") != null) {
            vo.setProEleDepInstTag(rsEntity.getInt("PRO_ELE_DEP_INST_TAG"));
        }

        vo.setRegUser(rsEntity.getString("REG_USER"));
        if (rsEntity.getString("REG_STATUS") != null) {
            vo.setRegStatus(rsEntity.getInt("REG_STATUS"));
        }
        vo.setRegDate(rsEntity.getTimestamp("REG_DATE"));
    }
    
}
