package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MesTemTranslationsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data Access Object (DAO) for entity: MesTemTranslations
 *
 */
public abstract class AbstractMesTemTranslationsDAO extends ConnectionDAO {

    /** Internationalization messages. */
    private static I18N messages = new I18N("com.talvalor.dao.gen.MesTemTranslationsDAO");

    // Static fields with properties taken from the i18n messages

    /** SQL sentence that creates a new entity in the db. **/
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    /** SQL sentence that finds an entity using its primary key. **/
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    /** SQL sentence that updates an entity. **/
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    /** SQL sentence that removes an entity from the db. **/
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /** SQL sentence that marks an entity as deleted. **/
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

    /** SQL sentence that updates an entity and compare. **/
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    /** SQL sentence that creates a new entity in the log table. **/
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
    * Synchronizes vo to db.
    *
    * @exception DAOException if the operation fails.
    * @param connection Connection.
    * @param vo MesTemTranslationsVo.
    * @param user user performing the operation.
    */
    public void synchronizeDB(DBConnection connection, MesTemTranslationsVo vo, String user) throws DAOException {

        // Only one of types 1 to 4 can match, so this chain runs at most one write. Any other
        // value (including 0, 5 and 6) skips it.
        if ((vo.getEntitySyncType() == 1)) {
        	
            insertTranslation(connection, vo, user);
            
        } else if (vo.getEntitySyncType() == 2){
        	
        	//Si no existe, registra, sino, compara y, si es distinto lo actualiza, sino no vuelve a actualizar
        	insertOrUpdate(connection, vo, user);
        	
        } else if ((vo.getEntitySyncType() == 3)) {
        	
            updateTranslation(connection, vo, user);
            
        } else if ((vo.getEntitySyncType() == 4)) {
            
			updateIfChanged(connection, vo, user);
			
        }

        // This chain is separate from the one above, but the sync type holds one value, so at most
        // one branch of either chain runs per call.
        if ((vo.getEntitySyncType() == 5)) {

            deleteTranslation(connection, vo, user);

        } else if ((vo.getEntitySyncType() == 6)) {

            deleteTranslationLogical(connection, vo, user);

        }

        // Resetting to 0 means a second call with the same vo matches no branch and writes
        // nothing.
        vo.setEntitySyncType(0);
    }


    /** 
     * Permite registrar un nuevo mensaje, una traducción de un mensaje, en MES_TEM_TRANSLATIONS. 
     * Hay que informar todas las claves primarias.
     * */
    private void insertTranslation(DBConnection connection, MesTemTranslationsVo vo, String user) throws DAOException {

        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);

                //ENV_ID
                //MES_TEM_ID
                //LANG_ID
                //MES_TEM_TRA_SUBJECT
                //MES_TEM_TRA_BODY
                //REG_USER
                //REG_STATUS - Forcé a que este registrado
                //REG_DATE

            if (vo.getEnvId() != null) {
                // Placeholders follow the column order listed above. The three key columns are
                // bound as SQL NULL when the vo leaves them unset.
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getMesTemId() != null) {
                statement.setInt(2, vo.getMesTemId().intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getLangId() != null) {
                statement.setInt(3, vo.getLangId().intValue());
            } else {
                statement.setNull(3, java.sql.Types.INTEGER);
            }
            statement.setString(4, vo.getMesTemTraSubject());
            statement.setString(5, vo.getMesTemTraBody());
            // The user, status and date are written back into the vo, so after the insert the
            // caller's object holds what was stored.
            vo.setRegUser(user);
            statement.setString(6, vo.getRegUser());
            // New rows are always stored with REG_STATUS 0. A logical delete stores 1.
            vo.setRegStatus(new Integer(0));
            statement.setInt(7, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            statement.setTimestamp(8, new java.sql.Timestamp(vo.getRegDate().getTime()));

            statement.execute();

            // The log row uses the same connection and runs only after the insert succeeded. Since
            // REG_STATUS was set just above, the log records 0.
            insertLog(connection, vo, user, "I");
        } catch (SQLException x) {
            throw new DAOException(x, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException x) {
                throw new DAOException(x);
            }
        }
    }

    private void insertOrUpdate(DBConnection connection, MesTemTranslationsVo vo, String user) throws DAOException{
    	
    	// Looks the row up by its three key values. A null result means no row was found.
    	MesTemTranslationsVo voAux = getMesTemTranslationsVo(connection, vo.getEnvId(), vo.getMesTemId(), vo.getLangId());
    	
    	if(voAux == null){
    		
    		insertTranslation(connection, vo, user);
    	
    	//Comparo si es distinto, hay que actualizar, si es igual, hay que verificar si me llegó sin modificar ese _AB_REG_STATUS, porque hay 
    	// que volver a actualizarlo, sino, no actualizo, y no hago nada.
    	}else{
    		
    		// A row equal in content is still rewritten when its stored REG_STATUS is 1. The
    		// update resets the status to 0, which brings a logically deleted row back.
    		if(!voAux.isSame(vo) || voAux.getRegStatus().intValue() == 1){
    			updateTranslation(connection, vo, user);
    		}
    		
    	}
    	
    }

    protected void insertLog(DBConnection connection, MesTemTranslationsVo vo, String user, String operation) throws DAOException {

        // When logging is off, no log row is written for any operation.
        if (!Parameters.mustLog())
            return;

        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);

            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getMesTemId() != null) {
                statement.setInt(2, vo.getMesTemId().intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getLangId() != null) {
                statement.setInt(3, vo.getLangId().intValue());
            } else {
                statement.setNull(3, java.sql.Types.INTEGER);
            }
            statement.setString(4, vo.getMesTemTraSubject());
            statement.setString(5, vo.getMesTemTraBody());
            // The log takes the user argument, not the vo's REG_USER. For a logical delete the
            // vo's REG_USER is never set.
            statement.setString(6, user);
            // A vo with no status is logged as 0.
            if (vo.getRegStatus() != null) {
            statement.setInt(7, vo.getRegStatus().intValue());
            } else {
            statement.setInt(7, 0);
            }
            // The log timestamp is taken here, separately from the vo's REG_DATE, so the two can
            // differ slightly.
            statement.setTimestamp(8, new java.sql.Timestamp(new java.util.Date().getTime()));
            // Operation code: "I" for insert, "U" for update, "D" for both physical and logical
            // delete.
            statement.setString(9, operation);

            statement.execute();
        } catch (SQLException x) {
            throw new DAOException(x, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException x) {
                throw new DAOException(x);
            }
        }
    }

    /** 
     * Permite modificar el asunto y el cuerpo de un mensaje, una traducción de un mensaje, en MES_TEM_TRANSLATIONS. 
     * Hay que informar todas las claves primarias.
     * */
    private void updateTranslation(DBConnection connection, MesTemTranslationsVo vo, String user) throws DAOException {

        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);

                //MES_TEM_TRA_SUBJECT
                //MES_TEM_TRA_BODY
                //REG_USER
                //REG_STATUS
                //REG_DATE

            statement.setString(1, vo.getMesTemTraSubject());
            statement.setString(2, vo.getMesTemTraBody());
            vo.setRegUser(user);
            statement.setString(3, vo.getRegUser());
            // Every update stores REG_STATUS 0, so updating a logically deleted row also restores
            // it.
            vo.setRegStatus(new Integer(0));
            statement.setInt(4, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            statement.setTimestamp(5, new java.sql.Timestamp(vo.getRegDate().getTime()));
            // The SET values take placeholders 1 to 5 and the three keys take 6 to 8. This order
            // must match SQL_UPDATE, which the logical delete also uses.
            if (vo.getEnvId() != null) {
                statement.setInt(6, vo.getEnvId().intValue());
            } else {
                statement.setNull(6, java.sql.Types.INTEGER);
            }
            if (vo.getMesTemId() != null) {
                statement.setInt(7, vo.getMesTemId().intValue());
            } else {
                statement.setNull(7, java.sql.Types.INTEGER);
            }
            if (vo.getLangId() != null) {
                statement.setInt(8, vo.getLangId().intValue());
            } else {
                statement.setNull(8, java.sql.Types.INTEGER);
            }

            statement.execute();

            // Logged only after the update ran without error. The logged status is the 0 written
            // into the vo above.
            insertLog(connection, vo, user, "U");
        } catch (SQLException x) {
            throw new DAOException(x, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException x) {
                throw new DAOException(x);
            }
        }
    }

    
	/** 
     * Permite modificar el asunto y el cuerpo de un mensaje, una traducción de un mensaje, en MES_TEM_TRANSLATIONS. 
     * Hay que informar todas las claves primarias.
     * Se modifica si alguno de los otros campos cambió.
     * */
    private void updateIfChanged(DBConnection connection, MesTemTranslationsVo vo, String user) throws DAOException {

        PreparedStatement statement = null;
        ResultSet resultSet=null;
        try {
            // SQL_UPDATE_CMP is run as a query, not an update. It binds the keys plus the subject,
            // body and status to compare.
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);

                //ENV_ID
                //MES_TEM_ID
                //LANG_ID
                //MES_TEM_TRA_SUBJECT - a comparar
                //MES_TEM_TRA_BODY - a comparar
                //REG_STATUS - a comparar

            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getMesTemId() != null) {
                statement.setInt(2, vo.getMesTemId().intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getLangId() != null) {
                statement.setInt(3, vo.getLangId().intValue());
            } else {
                statement.setNull(3, java.sql.Types.INTEGER);
            }
            statement.setString(4, vo.getMesTemTraSubject());
            statement.setString(5, vo.getMesTemTraBody());
            // A vo with no status binds SQL NULL for the compared status.
            if (vo.getRegStatus() != null) {
                statement.setInt(6, vo.getRegStatus().intValue());
            } else {
                statement.setNull(6, java.sql.Types.INTEGER);
            }
            

            resultSet = statement.executeQuery();

            // A returned row means a stored row already matches all six bound values, so nothing
            // is written. With no row, a full update runs, which also sets REG_STATUS to 0.
            if (!resultSet.next()){
            	updateTranslation(connection, vo, user);
            }

            
        } catch (SQLException x) {
            throw new DAOException(x, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException x) {
                throw new DAOException(x);
            }
        }
    }

    /** 
     * Permite borrar un mensaje, una traducción de un mensaje, de MES_TEM_TRANSLATIONS. 
     * Hay que informar todas las claves primarias.
     * */
    private void deleteTranslation(DBConnection connection, MesTemTranslationsVo vo, String user) throws DAOException {

        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);

            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getMesTemId() != null) {
                statement.setInt(2, vo.getMesTemId().intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getLangId() != null) {
                statement.setInt(3, vo.getLangId().intValue());
            } else {
                statement.setNull(3, java.sql.Types.INTEGER);
            }

            statement.execute();

            // The log records the vo's subject, body and status as passed in, not the deleted
            // row's stored values.
            insertLog(connection, vo, user, "D");
        } catch (SQLException x) {
            throw new DAOException(x, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException x) {
                throw new DAOException(x);
            }
        }
    }

    /** 
     * Permite borrar un mensaje, una traducción de un mensaje, de MES_TEM_TRANSLATIONS lógicamente. 
     * Hay que informar todas las claves primarias.
     * */
    private void deleteTranslationLogical(DBConnection connection, MesTemTranslationsVo vo, String user) throws DAOException {

        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);

                //MES_TEM_TRA_SUBJECT
                //MES_TEM_TRA_BODY
                //REG_USER
                //REG_STATUS
                //REG_DATE

            statement.setString(1, vo.getMesTemTraSubject());
            // SQL_DELETE_LOGICAL reads the same message key as SQL_UPDATE, so binding follows the
            // same order: five SET values, then the three keys.
            statement.setString(2, vo.getMesTemTraBody());
            statement.setString(3, user);
            // Status 1 marks the row as logically deleted. insertOrUpdate checks for this value.
            statement.setInt(4, 1);
            statement.setTimestamp(5, new java.sql.Timestamp((new java.util.Date()).getTime()));
            if (vo.getEnvId() != null) {
                statement.setInt(6, vo.getEnvId().intValue());
            } else {
                statement.setNull(6, java.sql.Types.INTEGER);
            }
            if (vo.getMesTemId() != null) {
                statement.setInt(7, vo.getMesTemId().intValue());
            } else {
                statement.setNull(7, java.sql.Types.INTEGER);
            }
            if (vo.getLangId() != null) {
                statement.setInt(8, vo.getLangId().intValue());
            } else {
                statement.setNull(8, java.sql.Types.INTEGER);
            }

            statement.execute();

            // Unlike the update, this method does not write into the vo. The log therefore records
            // the vo's own status (0 if unset), not the stored 1.
            insertLog(connection, vo, user, "D");
        } catch (SQLException x) {
            throw new DAOException(x, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException x) {
                throw new DAOException(x);
            }
        }
    }

    /**
    * Busca una traducción de un mensaje por su clave primaria.
    *
    * @exception DAOException Si la operación falla.
    * @param connection Connection.
    * @return una entidad.
    */
    public MesTemTranslationsVo getMesTemTranslationsVo(DBConnection connection, Integer envIdPk, Integer mesTemIdPk, Integer langIdPk) throws DAOException {
        MesTemTranslationsVo mesTemTraVoAux = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
            if (envIdPk != null) {
                statement.setInt(1, envIdPk.intValue());
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }
            if (mesTemIdPk != null) {
                statement.setInt(2, mesTemIdPk.intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }
            if (langIdPk != null) {
                statement.setInt(3, langIdPk.intValue());
            } else {
                statement.setNull(3, java.sql.Types.INTEGER);
            }

            resultSet = statement.executeQuery();
            // Only the first row is read. When none exists the method returns null, which
            // insertOrUpdate uses to decide to insert.
            if (resultSet.next()) {
                mesTemTraVoAux = createMesTemTranslationsVo(connection, resultSet);
            }
        } catch (SQLException x) {
            throw new DAOException(x, statement.toString());
        } finally {
            try {
           		statement.close();
            } catch (SQLException x) {
                throw new DAOException(x);
            }
        }
        return mesTemTraVoAux;
    }

    /**
    * Crea un objeto <code>MesTemTranslationsVo</code> a partir de la información sobre la posición
    * actual del ResultSet.
    * Cuidado: ResultSet.next() no es invocado por este método.
    *
    * @exception DAOException Si la operación falla.
    * @param connection Connection.
    * @param rs ResultSet.
    * @return el VO.
    */
    protected MesTemTranslationsVo createMesTemTranslationsVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
        MesTemTranslationsVo mesTemTranslationsVo = new MesTemTranslationsVo();

        // getInt returns 0 for SQL NULL, so getString is checked first. A NULL key or status stays
        // null in the vo instead of becoming 0.
        if (rs.getString("ENV_ID") != null) {
            mesTemTranslationsVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("MES_TEM_ID") != null) {
            mesTemTranslationsVo.setMesTemId(new Integer(rs.getInt("MES_TEM_ID")));
        }
        if (rs.getString("LANG_ID") != null) {
            mesTemTranslationsVo.setLangId(new Integer(rs.getInt("LANG_ID")));
        }
        mesTemTranslationsVo.setMesTemTraSubject(rs.getString("MES_TEM_TRA_SUBJECT"));
        mesTemTranslationsVo.setMesTemTraBody(rs.getString("MES_TEM_TRA_BODY"));
        mesTemTranslationsVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            mesTemTranslationsVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        mesTemTranslationsVo.setRegDate(rs.getTimestamp("REG_DATE"));
        return mesTemTranslationsVo;
    }

    /**
     * Fills an existing vo instead of creating one. NULL integer columns leave the vo's earlier
     * values unchanged, while the strings and the date are always overwritten, with null when the
     * column is NULL.
     */
    protected void createMesTemTranslationsVo(ResultSet rs, MesTemTranslationsVo vo) throws DAOException, SQLException {

        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("MES_TEM_ID") != null) {
            vo.setMesTemId(new Integer(rs.getInt("MES_TEM_ID")));
        }
        if (rs.getString("LANG_ID") != null) {
            vo.setLangId(new Integer(rs.getInt("LANG_ID")));
        }
        vo.setMesTemTraSubject(rs.getString("MES_TEM_TRA_SUBJECT"));
        vo.setMesTemTraBody(rs.getString("MES_TEM_TRA_BODY"));
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
