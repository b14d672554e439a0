/*
 * Synchronizes rows of a translation table with TranslationVo objects, using SQL text read by key
 * from a message bundle. synchronizeDB is the entry point: it reads the vo's entity sync type and
 * dispatches to a private insert, save, update, compare-and-update, delete or logical-delete
 * routine, then resets the type to 0. Each routine gets a PreparedStatement from StatementFactory
 * on the connection returned by ConnectionDAO.getDBConnection. It binds the row key (env, object
 * and language ids plus a type id) and, where used, the name and tooltip, then executes and closes
 * the statement in finally. getTranslationVo and the createTranslationVo methods read a row back
 * into a vo, and saveTranslation relies on them to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.TranslationVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Declared abstract but has no abstract methods, so it is used through a subclass, which reaches
 * the SQL constants and row-mapping methods as protected members.
 */
public abstract class AbstractTranslationDAO extends ConnectionDAO {
    
    /**
     * The constants below are read from this bundle once, during class initialization and in
     * declaration order, so this field must stay declared before them or they would read from a
     * null reference.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.TranslationDAO");
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    /**
     * Reads the key SQL_REMOVE, not SQL_DELETE.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Reads the same key as SQL_UPDATE, so it holds the same statement text, and
     * deleteTranslationLogically binds it in the same parameter order as updateTranslation.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    /**
     * Run as a query by updateIfDifferent: a returned row means a stored row already matches all
     * six bound values.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
    
    /**
     * Synchronize db used by the specified translationVo
     * @param translationVo
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection connection, TranslationVo translationVo, String pTransLogId) throws DAOException {
        // sync types: 1 create, 2 save, 3 update, 4 update if different, 5 delete, 6 logical delete
        if (translationVo.getEntitySyncType() == 1)
            insertTranslation(connection, translationVo, pTransLogId);
        else if (translationVo.getEntitySyncType() == 2)
            saveTranslation(connection, translationVo, pTransLogId);
        else if (translationVo.getEntitySyncType() == 3)
            updateTranslation(connection, translationVo, pTransLogId);
        else if (translationVo.getEntitySyncType() == 4)
            updateIfDifferent(connection, translationVo, pTransLogId);
        
        // Types 5 and 6 are tested in a second chain. Values outside 1 to 6, such as 0, do no
        // database work but are still reset to 0 below. If a routine throws, the reset is skipped
        // and the vo keeps its sync type.
        if (translationVo.getEntitySyncType() == 5)
            deleteTranslation(connection, translationVo, pTransLogId);
        else if (translationVo.getEntitySyncType() == 6)
            deleteTranslationLogically(connection, translationVo, pTransLogId);
        
        // reset entity sync type of translationVo
        translationVo.setEntitySyncType(0);
    }
    
    /**
     * Inserts a new row in the table.
     */
    private void insertTranslation(DBConnection connection, TranslationVo translationVo, String pTransLogId)
        throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO
                .getDBConnection(connection), SQL_CREATE, true);
            
            // Each Integer key part is bound as SQL NULL of type INTEGER when null, because
            // calling intValue on a null Integer would throw NullPointerException.
            if (translationVo.getEnvId() != null)
                stmt.setInt(1, translationVo.getEnvId().intValue());
            else
                stmt.setNull(1, Types.INTEGER);
            if (translationVo.getObjectId() != null)
                stmt.setInt(2, translationVo.getObjectId().intValue());
            else
                stmt.setNull(2, Types.INTEGER);
            // Parameter order here is env, object, type, lang, name, tooltip, matching
            // SQL_CREATE's placeholders; updateIfDifferent binds SQL_UPDATE_CMP in the same order.
            stmt.setString(3, translationVo.getTypeId());
            if (translationVo.getLangId() != null)
                stmt.setInt(4, translationVo.getLangId().intValue());
            else
                stmt.setNull(4, Types.INTEGER);
            stmt.setString(5, translationVo.getTransName());
            stmt.setString(6, translationVo.getTransTooltip());
            
            stmt.execute();
        }
        catch (SQLException e) {
            // The statement's string form is passed with the SQLException so the DAOException
            // carries context about the failing statement.
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                // A close failure is also wrapped in DAOException; because it is thrown from
                // finally, it takes the place of any exception already leaving the try block.
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Inserts or updates a row in the table, based on the row exists or not.
     */
    private void saveTranslation(DBConnection connection, TranslationVo translationVo, String pTransLogId)
        throws DAOException {
        // Looks up the stored row by its four key parts. No row means insert, a row that isSame
        // reports as different means update, and a matching row causes no write at all.
        TranslationVo translationVoB = getTranslationVo(connection, translationVo.getEnvId(), translationVo
            .getObjectId(), translationVo.getLangId(), translationVo.getTypeId());
        if (translationVoB == null)
            insertTranslation(connection, translationVo, pTransLogId);
        else if (!translationVoB.isSame(translationVo))
            updateTranslation(connection, translationVo, pTransLogId);
    }
    
    /**
     * Updates a row in the table.
     */
    private void updateTranslation(DBConnection connection, TranslationVo translationVo, String pTransLogId)
        throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO
                .getDBConnection(connection), SQL_UPDATE, true);
            
            // SQL_UPDATE takes the new name and tooltip first and then the key in the order env,
            // object, lang, type, the same key order used by SQL_DELETE and SQL_FINDBYPRIMARYKEY.
            stmt.setString(1, translationVo.getTransName());
            stmt.setString(2, translationVo.getTransTooltip());
            if (translationVo.getEnvId() != null)
                stmt.setInt(3, translationVo.getEnvId().intValue());
            else
                stmt.setNull(3, Types.INTEGER);
            if (translationVo.getObjectId() != null)
                stmt.setInt(4, translationVo.getObjectId().intValue());
            else
                stmt.setNull(4, Types.INTEGER);
            if (translationVo.getLangId() != null)
                stmt.setInt(5, translationVo.getLangId().intValue());
            else
                stmt.setNull(5, Types.INTEGER);
            stmt.setString(6, translationVo.getTypeId());
            
            stmt.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Updates a row in the table based on the row is the same or not.
     */
    private void updateIfDifferent(DBConnection connection, TranslationVo translationVo, String pTransLogId)
        throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            // Unlike saveTranslation, this compares in SQL with a single query and never inserts:
            // when no row holds these six values, updateTranslation runs whether or not a row with
            // this key exists.
            stmt = StatementFactory.getStatement(ConnectionDAO
                .getDBConnection(connection), SQL_UPDATE_CMP, true);
            if (translationVo.getEnvId() != null)
                stmt.setInt(1, translationVo.getEnvId().intValue());
            else
                stmt.setNull(1, Types.INTEGER);
            if (translationVo.getObjectId() != null)
                stmt.setInt(2, translationVo.getObjectId().intValue());
            else
                stmt.setNull(2, Types.INTEGER);
            stmt.setString(3, translationVo.getTypeId());
            if (translationVo.getLangId() != null)
                stmt.setInt(4, translationVo.getLangId().intValue());
            else
                stmt.setNull(4, Types.INTEGER);
            stmt.setString(5, translationVo.getTransName());
            stmt.setString(6, translationVo.getTransTooltip());
            
            // no update needed, value is the same
            rset = stmt.executeQuery();
            // Any returned row means an identical row is stored, so the method returns and the
            // finally block still closes the statement. Otherwise updateTranslation prepares and
            // closes its own statement while this one is still open.
            if (rset.next())
                return;
            
            // different => update
            updateTranslation(connection, translationVo, pTransLogId);
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Deletes a row from the table.
     */
    private void deleteTranslation(DBConnection connection, TranslationVo translationVo, String pTransLogId)
        throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO
                .getDBConnection(connection), SQL_DELETE, true);
            
            // Only the four key parts are bound here, in the order env, object, lang, type; the
            // vo's name and tooltip are not used.
            if (translationVo.getEnvId() != null)
                stmt.setInt(1, translationVo.getEnvId().intValue());
            else
                stmt.setNull(1, Types.INTEGER);
            if (translationVo.getObjectId() != null)
                stmt.setInt(2, translationVo.getObjectId().intValue());
            else
                stmt.setNull(2, Types.INTEGER);
            if (translationVo.getLangId() != null)
                stmt.setInt(3, translationVo.getLangId().intValue());
            else
                stmt.setNull(3, Types.INTEGER);
            stmt.setString(4, translationVo.getTypeId());
            
            stmt.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Logically deletes a row from the table.
     */
    private void deleteTranslationLogically(DBConnection connection, TranslationVo translationVo, String pTransLogId)
        throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO
                .getDBConnection(connection), SQL_DELETE_LOGICAL, true);
            
            // Name and tooltip are bound first and the key after, exactly as updateTranslation
            // does, since both statements come from the same bundle key.
            stmt.setString(1, translationVo.getTransName());
            stmt.setString(2, translationVo.getTransTooltip());
            if (translationVo.getEnvId() != null)
                stmt.setInt(3, translationVo.getEnvId().intValue());
            else
                stmt.setNull(3, Types.INTEGER);
            if (translationVo.getObjectId() != null)
                stmt.setInt(4, translationVo.getObjectId().intValue());
            else
                stmt.setNull(4, Types.INTEGER);
            if (translationVo.getLangId() != null)
                stmt.setInt(5, translationVo.getLangId().intValue());
            else
                stmt.setNull(5, Types.INTEGER);
            stmt.setString(6, translationVo.getTypeId());
            
            stmt.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Finds a row by primary key.
     */
    public TranslationVo getTranslationVo(DBConnection connection, Integer envId, Integer objectId, Integer langId,
        String typeId) throws DAOException {
        // Stays null when the query returns no row, which saveTranslation reads as the signal to
        // insert.
        TranslationVo translationVo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO
                .getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
            
            if (envId != null)
                stmt.setInt(1, envId.intValue());
            else
                stmt.setNull(1, Types.INTEGER);
            if (objectId != null)
                stmt.setInt(2, objectId.intValue());
            else
                stmt.setNull(2, Types.INTEGER);
            if (langId != null)
                stmt.setInt(3, langId.intValue());
            else
                stmt.setNull(3, Types.INTEGER);
            stmt.setString(4, typeId);
            
            rs = stmt.executeQuery();
            // Only the first matching row is mapped; any further rows are ignored.
            if (rs.next())
                translationVo = createTranslationVo(connection, rs);
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return translationVo;
    }
    
    /**
     * Builds a fresh vo from the result set's current row, so the caller must already have moved
     * the cursor onto a row with next().
     */
    protected TranslationVo createTranslationVo(DBConnection connection, ResultSet rs) throws DAOException,
        SQLException {
        TranslationVo translationVo = new TranslationVo();
        
        // getString is checked first because JDBC getInt returns 0 for SQL NULL. For example, a
        // NULL ENV_ID leaves envId unset on the vo instead of setting it to 0.
        if (rs.getString("ENV_ID") != null)
            translationVo.setEnvId(rs.getInt("ENV_ID"));
        if (rs.getString("OBJECT_ID") != null)
            translationVo.setObjectId(rs.getInt("OBJECT_ID"));
        // TYPE_ID, TRANS_NAME and TRANS_TOOLTIP are copied as read, NULL included.
        translationVo.setTypeId(rs.getString("TYPE_ID"));
        if (rs.getString("LANG_ID") != null)
            translationVo.setLangId(rs.getInt("LANG_ID"));
        translationVo.setTransName(rs.getString("TRANS_NAME"));
        translationVo.setTransTooltip(rs.getString("TRANS_TOOLTIP"));
        
        return translationVo;
    }
    
    /**
     * Same mapping into a vo supplied by the caller: a NULL id column skips its setter, so that
     * field keeps whatever value the vo already held, while the three string fields are always
     * overwritten.
     */
    protected void createTranslationVo(ResultSet rs, TranslationVo translationVo) throws DAOException, SQLException {
        if (rs.getString("ENV_ID") != null)
            translationVo.setEnvId(rs.getInt("ENV_ID"));
        if (rs.getString("OBJECT_ID") != null)
            translationVo.setObjectId(rs.getInt("OBJECT_ID"));
        translationVo.setTypeId(rs.getString("TYPE_ID"));
        if (rs.getString("LANG_ID") != null)
            translationVo.setLangId(rs.getInt("LANG_ID"));
        translationVo.setTransName(rs.getString("TRANS_NAME"));
        translationVo.setTransTooltip(rs.getString("TRANS_TOOLTIP"));
    }
    
}
