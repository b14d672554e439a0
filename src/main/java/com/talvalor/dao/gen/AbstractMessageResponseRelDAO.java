package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MessageResponseRelVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The abstract data access class for the MessageResponseRelVo value object.
 */
public abstract class AbstractMessageResponseRelDAO extends ConnectionDAO
{

    /** The SQL used by the various methods. */
    private static I18N messages = new I18N("com.talvalor.dao.gen.MessageResponseRelDAO");

    /**
     * The statements come from a resource bundle when the class loads. Each method binds
     * positional parameters, so the placeholder order in each statement must match the setX
     * indexes used below.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    // The logical delete reuses the update statement with REG_STATUS = 1
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Bound with the same six parameters and order as update (ENV_ID, RESPONSE, REG_USER,
     * REG_STATUS, REG_DATE, INITIAL), so any change to SQL_UPDATE's placeholders must be mirrored
     * in deleteLogical.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");



    /**
     * Sync the MessageResponseRelDAO based on the MessageResponseRelVo.getEntitySyncType value.
     * @param pMessageResponseRelVo - The MessageResponseRelVo to be synced in the MessageResponseRel table
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection connection, MessageResponseRelVo pMessageResponseRelVo, String modifiedBy) throws DAOException
    {
        // Sync types 1 to 4 write the row: create, save-or-update, unconditional update, and
        // update only if changed.
        if (pMessageResponseRelVo.getEntitySyncType() == 1)
        {
            create(connection, pMessageResponseRelVo, modifiedBy);
        }
        else if (pMessageResponseRelVo.getEntitySyncType() == 2)
        {
            saveOrUpdate(connection, pMessageResponseRelVo, modifiedBy);
        }
        else if (pMessageResponseRelVo.getEntitySyncType() == 3)
        {
            update(connection, pMessageResponseRelVo, modifiedBy);
        }
        else if (pMessageResponseRelVo.getEntitySyncType() == 4) {
            updateIfChanged(connection, pMessageResponseRelVo, modifiedBy);
        }

        // This chain is separate from the one above, but a single sync type matches only one
        // branch across both, so exactly one operation runs. Values other than 1 to 6 do nothing
        // except the reset below.
        if (pMessageResponseRelVo.getEntitySyncType() == 5) {
            delete(connection, pMessageResponseRelVo, modifiedBy);
        } else if (pMessageResponseRelVo.getEntitySyncType() == 6) {
        	deleteLogical(connection, pMessageResponseRelVo, modifiedBy);
        }

        // The reset to 0 makes a second sync of the same object a no-op. It is skipped when any
        // operation throws, so the object keeps its type and can be retried.
        pMessageResponseRelVo.setEntitySyncType(0);
    }

    /**
     * Create the MessageResponseRelVo in the MessageResponseRel table.
     * @param pMessageResponseRelVo - The MessageResponseVo to be created in the MessageResponseRel table
     * @throws DAOException
     */
    private void create(DBConnection connection, MessageResponseRelVo pMessageResponseRelVo, String modifiedBy) throws DAOException {
        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

            //sets the ENV_ID field
            if (pMessageResponseRelVo.getEnvId() != null){
            	// A null ENV_ID is bound as SQL NULL, because passing it to setInt would unbox the
            	// Integer.
            	ps.setInt(1, pMessageResponseRelVo.getEnvId());
            }else{
            	ps.setNull(1, java.sql.Types.INTEGER);
            }
            //sets the MESSAGE_RESPONSE_REL_INITIAL field
            ps.setString(2, pMessageResponseRelVo.getMessageResponseRelInitial());
            //sets the MESSAGE_RESPONSE_REL_RESPONSE field
            ps.setString(3, pMessageResponseRelVo.getMessageResponseRelResponse());
            //sets the REG_USER field
            pMessageResponseRelVo.setRegUser(modifiedBy);
            // The audit fields are written into the VO before binding. The caller's object then
            // reflects what was stored, and insertLog later reads REG_STATUS from it.
            ps.setString(4, pMessageResponseRelVo.getRegUser());
            //sets the REG_STATUS field
            pMessageResponseRelVo.setRegStatus(new Integer(0));
            ps.setInt(5, pMessageResponseRelVo.getRegStatus());
            //sets the REG_DATE field
            pMessageResponseRelVo.setRegDate(new java.util.Date());
            ps.setTimestamp(6, new java.sql.Timestamp(pMessageResponseRelVo.getRegDate().getTime()));

            ps.execute();
            // The log insert runs on the same connection after the row write. A logging failure
            // raises DAOException after the data statement has already executed.
            insertLog(connection, pMessageResponseRelVo, modifiedBy, "I");
        } catch (SQLException sql) {
            throw new DAOException(sql, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException sql2) {
                throw new DAOException(sql2);
            }
        }
    }
    /**
     * If the MessageResponseRelVo is found in the MessageResponseRel table then update else create.
     * @param pMessageResponseRelVo - The MessageResponseRel to be updated in the MessageResponseRel table
     * @throws DAOException
     */
    private void saveOrUpdate(DBConnection connection, MessageResponseRelVo pMessageResponseRelVo, String modifiedBy) throws DAOException {
        // The lookup uses only MESSAGE_RESPONSE_REL_INITIAL. ENV_ID plays no part in deciding
        // between create and update.
        MessageResponseRelVo messageResponseRelVo = getMessageResponseRelVo(connection, pMessageResponseRelVo.getMessageResponseRelInitial());

        if (messageResponseRelVo == null) {
            create(connection, pMessageResponseRelVo, modifiedBy);
        } else if (!messageResponseRelVo.isSame(pMessageResponseRelVo)||messageResponseRelVo.getRegStatus()==1) {
            update(connection, pMessageResponseRelVo, modifiedBy);
        }
    }

    protected void insertLog(DBConnection connection, MessageResponseRelVo pMessageResponseRelVo, String modifiedBy, String operacao) throws DAOException {
        // With logging disabled, every operation skips the audit row entirely.
        if (!Parameters.mustLog()) {
            return;
        }

        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);

            //sets the ENV_ID field
            if (pMessageResponseRelVo.getEnvId() != null){
            	ps.setInt(1, pMessageResponseRelVo.getEnvId());
            }else{
            	ps.setNull(1, java.sql.Types.INTEGER);
            }
            //sets the MESSAGE_RESPONSE_REL_INITIAL field
            ps.setString(2, pMessageResponseRelVo.getMessageResponseRelInitial());

            //sets the MESSAGE_RESPONSE_REL_RESPONSE field
            ps.setString(3, pMessageResponseRelVo.getMessageResponseRelResponse());

            //sets the user field
            ps.setString(4, modifiedBy);

            //sets the REG_STATUS field
            if (pMessageResponseRelVo.getRegStatus() != null){
            	ps.setInt(5, pMessageResponseRelVo.getRegStatus());
            }else{
            	// A null REG_STATUS is logged as 0 rather than NULL.
            	ps.setInt(5, 0);
            }

            //sets the REG_DATE field
            ps.setTimestamp(6, new java.sql.Timestamp(new java.util.Date().getTime()));

            //sets the AUDIT_OPERATION
            ps.setString(7, operacao);
            ps.execute();
        } catch (SQLException sql) {
            throw new DAOException(sql, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException sql2) {
                throw new DAOException(sql2);
            }
        }
    }

    /**
     * Update the MessageResponseRelVo in the MessageResponseRel table.
     * @param pMessageResponseRelVo - The MessageResponseRelVo to be updated in the MessageResponseRel table
     * @throws DAOException
     */
    private void update(DBConnection connection, MessageResponseRelVo pMessageResponseRelVo, String modifiedBy) throws DAOException {
        PreparedStatement ps2 = null;

        try {
            ps2 = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

            //sets the ENV_ID field
            if (pMessageResponseRelVo.getEnvId() != null){
            	ps2.setInt(1, pMessageResponseRelVo.getEnvId());
            }else{
            	ps2.setNull(1, java.sql.Types.INTEGER);
            }
            //sets the MESSAGE_RESPONSE_REL_RESPONSE field
            ps2.setString(2, pMessageResponseRelVo.getMessageResponseRelResponse());
            //sets the REG_USER field
            pMessageResponseRelVo.setRegUser(modifiedBy);
            ps2.setString(3, pMessageResponseRelVo.getRegUser());
            //sets the REG_STATUS field
            pMessageResponseRelVo.setRegStatus(new Integer(0));
            ps2.setInt(4, pMessageResponseRelVo.getRegStatus());
            //sets the REG_DATE field
            pMessageResponseRelVo.setRegDate(new java.util.Date());
            ps2.setTimestamp(5, new java.sql.Timestamp(pMessageResponseRelVo.getRegDate().getTime()));

            //sets the MESSAGE_RESPONSE_REL_INITIAL field
            ps2.setString(6, pMessageResponseRelVo.getMessageResponseRelInitial());

            // MESSAGE_RESPONSE_REL_INITIAL is bound last, as parameter 6, because it selects the
            // row. It is not one of the columns being changed.
            ps2.execute();
            insertLog(connection, pMessageResponseRelVo, modifiedBy, "U");
        } catch (SQLException sql) {
            throw new DAOException(sql, ps2.toString());
        } finally {
            try {
                ps2.close();
            } catch (SQLException sql2) {
                throw new DAOException(sql2);
            }
        }
    }

    /**
     * Update the MessageResponseRelVo in the MessageResponseRel table if no identical record exists.
     * @param pMessageResponseRelVo - The MessageResponseRelVo to be updated in the MessageResponseRel table
     * @throws DAOException
     */
    private void updateIfChanged(DBConnection connection, MessageResponseRelVo pMessageResponseRelVo, String modifiedBy) throws DAOException {
        PreparedStatement ps2 = null;
        ResultSet rs = null;

        try {
            ps2 = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
            //sets the ENV_ID field
            if (pMessageResponseRelVo.getEnvId() != null){
            	ps2.setInt(1, pMessageResponseRelVo.getEnvId());
            }else{
            	ps2.setNull(1, java.sql.Types.INTEGER);
            }
            //sets the MESSAGE_RESPONSE_REL_INITIAL field
            ps2.setString(2, pMessageResponseRelVo.getMessageResponseRelInitial());
            //sets the MESSAGE_RESPONSE_REL_RESPONSE field
            ps2.setString(3, pMessageResponseRelVo.getMessageResponseRelResponse());

            // A null status is bound as SQL NULL here, while insertLog writes 0 for the same case.
            if (pMessageResponseRelVo.getRegStatus() != null){
            	ps2.setInt(4, pMessageResponseRelVo.getRegStatus());
            }else{
            	ps2.setNull(4, java.sql.Types.INTEGER);
            }

            rs = ps2.executeQuery();

            // No row matching all four bound values means something differs, so the full update
            // runs. A match means nothing changed, and neither the table nor the log is touched. A
            // record whose key is absent goes to update here, never to create.
            if (!rs.next())
            {
                update(connection, pMessageResponseRelVo, modifiedBy);
            }
        } catch (SQLException sql) {
            throw new DAOException(sql, ps2.toString());
        } finally {
            try {
                ps2.close();
            } catch (SQLException sql2) {
                throw new DAOException(sql2);
            }
        }
    }

    /**
     * Delete the MessageResponseRelVo from the MessageResponseRel table.
     * @param pMessageResponseRelVo - The MessageResponseRelVo to be deleted from the MessageResponseRel table
     * @throws DAOException
     */
    private void delete(DBConnection connection, MessageResponseRelVo pMessageResponseRelVo, String modifiedBy) throws DAOException {
        PreparedStatement ps = null;
        try {
            // Only the key is bound. The remaining VO fields are used only for the log row.
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);

            //sets the MESSAGE_RESPONSE_REL_INITIAL field
            ps.setString(1, pMessageResponseRelVo.getMessageResponseRelInitial());

            ps.execute();
            insertLog(connection, pMessageResponseRelVo, modifiedBy, "D");
        } catch (SQLException sql) {
            throw new DAOException(sql, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException sql2) {
                throw new DAOException(sql2);
            }
        }
    }

    /**
     * Delete the MessageResponseRelVo Logical from the MessageResponseRel table.
     * @param pMessageResponseRelVo - The MessageResponseRel to be deleted from the MessageResponseRel table
     * @throws DAOException
     */
    private void deleteLogical(DBConnection connection, MessageResponseRelVo pMessageResponseRelVo, String modifiedBy) throws DAOException {
        PreparedStatement ps = null;
        try {
            // The VO is not modified here, unlike in update. The log row therefore carries the
            // VO's own REG_STATUS (0 if null), not the 1 written to the table.
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);

            //sets the ENV_ID field
            if (pMessageResponseRelVo.getEnvId() != null){
            	ps.setInt(1, pMessageResponseRelVo.getEnvId());
            }else{
            	ps.setNull(1, java.sql.Types.INTEGER);
            }
            //sets the MESSAGE_RESPONSE_REL_RESPONSE field
            ps.setString(2, pMessageResponseRelVo.getMessageResponseRelResponse());
            //sets the REG_USER field
            ps.setString(3, modifiedBy);
            //sets the REG_STATUS field
            ps.setInt(4, 1);
            //sets the REG_DATE field
            ps.setTimestamp(5, new java.sql.Timestamp(new java.util.Date().getTime()));
            //sets the MESSAGE_RESPONSE_REL_INITIAL field
            ps.setString(6, pMessageResponseRelVo.getMessageResponseRelInitial());

            ps.execute();
            // Physical and logical deletes both log operation "D". Only the logged REG_STATUS can
            // tell them apart.
            insertLog(connection, pMessageResponseRelVo, modifiedBy, "D");
        } catch (SQLException sql) {
            throw new DAOException(sql, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException sql2) {
                throw new DAOException(sql2);
            }
        }
    }

    /**
     * Return the populated MessageResponseRelVo object for the selected MessageResponseRel.
     * @param pMessageResponseRel - The MESSAGE_RESPONSE_REL_INITIAL key of the MessageResponseRel
     * @return The populated MessageResponseRelVo object for the selected MessageReponseRel
     * @throws DAOException
     */
    public MessageResponseRelVo getMessageResponseRelVo(DBConnection connection, String pMessageResponseRel) throws DAOException {
        MessageResponseRelVo messageResponseRelVo = null;

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

            //sets the MESSAGE_RESPONSE_REL_INITIAL field
            ps.setString(1, pMessageResponseRel);

            rs = ps.executeQuery();

            // Only the first matching row is read. When nothing matches the method returns null,
            // which saveOrUpdate treats as "create".
            if (rs.next()) {
                messageResponseRelVo = this.createMessageResponseRelVo(connection, rs);
            }
        } catch (SQLException sql) {
            throw new DAOException(sql, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException sql2) {
                throw new DAOException(sql2);
            }
        }
        return messageResponseRelVo;
    }

    /**
     * Create an MessageResponseRelVo and populate from the current record in the ResultSet.
     * @param connection
     * @param rs - The ResultSet to get the MessageResponseRelVo from
     * @throws DAOException
     * @throws SQLException
     */
    protected MessageResponseRelVo createMessageResponseRelVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
        // Each nullable numeric column is checked with getString first, because getInt returns 0
        // for SQL NULL. A NULL ENV_ID or REG_STATUS therefore stays null in the VO instead of
        // becoming 0.
        MessageResponseRelVo messageResponseRelVo = new MessageResponseRelVo();

        //sets the field ENV_ID
        if (rs.getString("ENV_ID")!=null)
        	messageResponseRelVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        //sets the field MESSAGE_RESPONSE_REL_INITIAL
        messageResponseRelVo.setMessageResponseRelInitial(rs.getString("MESSAGE_RESPONSE_REL_INITIAL"));
        //sets the field MESSAGE_RESPONSE_REL_RESPONSE
        messageResponseRelVo.setMessageResponseRelResponse(rs.getString("MESSAGE_RESPONSE_REL_RESPONSE"));
        //sets the field REG_USER
        messageResponseRelVo.setRegUser(rs.getString("REG_USER"));
        //sets the field REG_STATUS
        if (rs.getString("REG_STATUS")!=null)
        	messageResponseRelVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        //sets the field REG_DATE
        messageResponseRelVo.setRegDate(rs.getTimestamp("REG_DATE"));
        return messageResponseRelVo;
    }

    /**
     * Populate the given MessageResponseRelVo from the current record in the ResultSet.
     * @param rs - The ResultSet to get the MessageResponseRelVo from
     * @param messageResponseRelVo - The MessageResponseRelVo to be populated
     * @throws DAOException
     * @throws SQLException
     */
    protected void createMessageResponseRelVo(ResultSet rs, MessageResponseRelVo messageResponseRelVo) throws DAOException, SQLException {
        //sets the field ENV_ID
        if (rs.getString("ENV_ID")!=null)
        	messageResponseRelVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        //sets the field MESSAGE_RESPONSE_REL_INITIAL
        messageResponseRelVo.setMessageResponseRelInitial(rs.getString("MESSAGE_RESPONSE_REL_INITIAL"));
        //sets the field MESSAGE_RESPONSE_REL_RESPONSE
        messageResponseRelVo.setMessageResponseRelResponse(rs.getString("MESSAGE_RESPONSE_REL_RESPONSE"));
        //sets the field REG_USER
        messageResponseRelVo.setRegUser(rs.getString("REG_USER"));
        //sets the field REG_STATUS
        if (rs.getString("REG_STATUS")!=null)
        	messageResponseRelVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        //sets the field REG_DATE
        messageResponseRelVo.setRegDate(rs.getTimestamp("REG_DATE"));
    }

}
