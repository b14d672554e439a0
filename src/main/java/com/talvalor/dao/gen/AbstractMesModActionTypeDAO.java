/*
 * Keeps rows of a module action type table in step with MesModActionTypeVo objects over a
 * connection obtained through ConnectionDAO. synchronizeDB reads the vo's sync type and sends it
 * to insert, save, update, compare-then-update, physical delete or logical delete. Each write
 * binds the vo's fields to a prepared statement whose SQL text comes from a resource bundle, then
 * adds a log row tagged with an operation code when logging is on. Inserts and updates also stamp
 * the vo with the transaction user, status 0 and the current time. Reads go through
 * getMesModActionTypeVo, which maps a result row back into a vo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MesModActionTypeVo;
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

public abstract class AbstractMesModActionTypeDAO extends ConnectionDAO {

    /**
     * Resource bundle that holds the SQL texts; each constant below is read from it once, when the
     * class is initialised.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.MesModActionTypeDAO");

    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    /**
     * The physical delete reads the bundle key SQL_REMOVE.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * Reads the same key as SQL_UPDATE, so a logical delete runs the update statement with status
     * bound to 1, and deleteLogical must bind parameters in the same order as updateRecord.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

    /**
     * Run as a query by updateUnlessMatched; any returned row counts as a match with the stored
     * record.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    /**
     * Log insert taking seven parameters, the last being the operation code.
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * execute an operation depending on the sync type of the vo
     */
    public void synchronizeDB(DBConnection dbConn, MesModActionTypeVo vo, String transactionUserId) throws DAOException {

        // checks the synctype and calls insert, save, update, updateUnlessMatched or a delete
        if (vo.getEntitySyncType() == 1) {
            insertRecord(dbConn, vo, transactionUserId);
        } else if (vo.getEntitySyncType() == 2) {
            saveRecord(dbConn, vo, transactionUserId);
        } else if (vo.getEntitySyncType() == 3) {
            updateRecord(dbConn, vo, transactionUserId);
        } else if (vo.getEntitySyncType() == 4) {
            updateUnlessMatched(dbConn, vo, transactionUserId);
        }
        // This is a separate if chain, but values 5 and 6 cannot also match 1 to 4, so at most one
        // operation runs; any other value, including 0, runs nothing.
        if (vo.getEntitySyncType() == 5) {
            deleteRecord(dbConn, vo, transactionUserId);
        } else if (vo.getEntitySyncType() == 6) {
            deleteLogical(dbConn, vo, transactionUserId);
        }

        // Reset after the operation so a repeated call with the same vo does nothing; an exception
        // from any branch skips this line and leaves the type set.
        vo.setEntitySyncType(0);
    }

    /**
     * Inserts the vo with a newly generated id and writes an "I" log entry.
     */
    private void insertRecord(DBConnection dbConn, MesModActionTypeVo vo, String transactionUserId) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE, true);
            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, Types.INTEGER);
            }
            // Any id the caller put on the vo is replaced by a new one from ObjectIDGenerator
            // under the key "MesModActionTypeVo", and the vo carries that id back to the caller.
            vo.setMesModActTypeId(ObjectIDGenerator.getObjectId("MesModActionTypeVo"));
            if (vo.getMesModActTypeId() != null) {
                statement.setInt(2, vo.getMesModActTypeId().intValue());
            } else {
                statement.setNull(2, Types.INTEGER);
            }
            statement.setString(3, vo.getMesModActTypeLabel());
            // User, status 0 and time are stored on the vo before binding, so after return the vo
            // holds exactly what the row received.
            vo.setRegUser(transactionUserId);
            statement.setString(4, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            statement.setInt(5, vo.getRegStatus());
            vo.setRegDate(new Date());
            statement.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));
            statement.execute();
            // Logged only after execute succeeds, so the log row carries the newly generated id.
            insertLog(dbConn, vo, transactionUserId, "I");
        } catch (SQLException e) {
            // String.valueOf yields "null" when the statement was never created.
            throw new DAOException(e, String.valueOf(statement));
        } finally {
            // A failure while closing throws a new DAOException, which replaces any exception
            // already leaving the try block.
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    private void saveRecord(DBConnection dbConn, MesModActionTypeVo vo, String transactionUserId) throws DAOException {
        // Insert when no row has this id. Update when the stored row differs or has status 1.
        // Otherwise write nothing. Example: a stored row with status 1 and identical fields is
        // still updated, which resets its status to 0.
        MesModActionTypeVo existingVo = getMesModActionTypeVo(dbConn, vo.getMesModActTypeId());
        if (existingVo == null) {
            insertRecord(dbConn, vo, transactionUserId);
        } else if ((!existingVo.isSame(vo)) || (existingVo.getRegStatus().intValue() == 1)) {
            updateRecord(dbConn, vo, transactionUserId);
        }

    }

    protected void insertLog(DBConnection dbConn, MesModActionTypeVo vo, String transactionUserId,
                             String operationCode) throws DAOException {
        // With logging switched off every operation still runs, just without a log row.
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE_LOG, true);

            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, Types.INTEGER);
            }
            if (vo.getMesModActTypeId() != null) {
                statement.setInt(2, vo.getMesModActTypeId().intValue());
            } else {
                statement.setNull(2, Types.INTEGER);
            }
            statement.setString(3, vo.getMesModActTypeLabel());
            statement.setString(4, transactionUserId);
            // A null status is logged as 0 rather than as SQL NULL.
            if (vo.getRegStatus() != null) {
                statement.setInt(5, vo.getRegStatus().intValue());
            } else {
                statement.setInt(5, 0);
            }
            // The log time is taken fresh here rather than from the vo's regDate, so it can differ
            // slightly from the time on the data row.
            statement.setTimestamp(6, new java.sql.Timestamp((new java.util.Date()).getTime()));
            // Callers pass "I", "U" or "D"; physical and logical deletes both log "D".
            statement.setString(7, operationCode);
            statement.execute();
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(statement));
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    private void updateRecord(DBConnection dbConn, MesModActionTypeVo vo, String transactionUserId) throws DAOException {
        PreparedStatement statement = null;
        try {
            // Parameter order is env, label, user, status, date, with the id last at position 6.
            statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE, true);
            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, Types.INTEGER);
            }
            statement.setString(2, vo.getMesModActTypeLabel());
            vo.setRegUser(transactionUserId);
            statement.setString(3, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            statement.setInt(4, vo.getRegStatus());
            vo.setRegDate(new Date());
            statement.setTimestamp(5, new java.sql.Timestamp(vo.getRegDate().getTime()));
            if (vo.getMesModActTypeId() != null) {
                statement.setInt(6, vo.getMesModActTypeId().intValue());
            } else {
                statement.setNull(6, Types.INTEGER);
            }
            statement.execute();
            // Logged after the row is written, using the user, status and time just stored on the
            // vo.
            insertLog(dbConn, vo, transactionUserId, "U");

        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(statement));
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Checks whether a stored row already matches env, id, label and status, and calls
     * updateRecord only when none does. User and date are not compared, so a row that differs only
     * in those is left alone.
     */
    private void updateUnlessMatched(DBConnection dbConn, MesModActionTypeVo vo, String transactionUserId)
        throws DAOException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, Types.INTEGER);
            }
            if (vo.getMesModActTypeId() != null) {
                statement.setInt(2, vo.getMesModActTypeId().intValue());
            } else {
                statement.setNull(2, Types.INTEGER);
            }
            statement.setString(3, vo.getMesModActTypeLabel());
            if (vo.getRegStatus() != null) {
                statement.setInt(4, vo.getRegStatus().intValue());
            } else {
                // A null status is bound as SQL NULL here, unlike insertLog, which writes 0.
                statement.setNull(4, Types.INTEGER);
            }

            resultSet = statement.executeQuery();
            // A matching row means no write and no log entry; no row means an update, which logs
            // "U".
            if (!resultSet.next()) {
                updateRecord(dbConn, vo, transactionUserId);
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(statement));
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    private void deleteRecord(DBConnection dbConn, MesModActionTypeVo vo, String transactionUserId) throws DAOException {
        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE, true);

            // Only the id is bound, so a null id binds SQL NULL.
            if (vo.getMesModActTypeId() != null) {
                statement.setInt(1, vo.getMesModActTypeId().intValue());
            } else {
                statement.setNull(1, Types.INTEGER);
            }
            statement.execute();
            // The log entry records the vo's fields as the caller passed them, since the vo is not
            // changed here.
            insertLog(dbConn, vo, transactionUserId, "D");
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(statement));
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Unlike updateRecord, this leaves the vo's user, status and date untouched, so the "D" log
     * row shows the vo's previous status rather than 1.
     */
    private void deleteLogical(DBConnection dbConn, MesModActionTypeVo vo, String transactionUserId) throws DAOException {
        PreparedStatement statement = null;
        try {

            statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE_LOGICAL, true);

            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, Types.INTEGER);
            }
            statement.setString(2, vo.getMesModActTypeLabel());
            statement.setString(3, transactionUserId);
            // Status 1 marks the row as logically deleted; a later saveRecord on it takes the
            // update path and sets it back to 0.
            statement.setInt(4, 1);
            statement.setTimestamp(5, new java.sql.Timestamp((new java.util.Date()).getTime()));
            if (vo.getMesModActTypeId() != null) {
                statement.setInt(6, vo.getMesModActTypeId().intValue());
            } else {
                statement.setNull(6, Types.INTEGER);
            }
            statement.execute();
            insertLog(dbConn, vo, transactionUserId, "D");
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(statement));
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    /**
     * Loads the record with the given primary key, or null if there is none.
     */
    public MesModActionTypeVo getMesModActionTypeVo(DBConnection dbConn, Integer mesModActTypeId)
        throws DAOException {
        MesModActionTypeVo vo = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);
            // A null id binds SQL NULL.
            if (mesModActTypeId != null) {
                statement.setInt(1, mesModActTypeId.intValue());
            } else {
                statement.setNull(1, Types.INTEGER);
            }
            resultSet = statement.executeQuery();
            // Only the first row is mapped; with no row the method returns null.
            if (resultSet.next()) {
                vo = createMesModActionTypeVo(dbConn, resultSet);
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(statement));
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vo;
    }

    /**
     * Builds a new vo from the current row of the result set.
     */
    protected MesModActionTypeVo createMesModActionTypeVo(DBConnection dbConn, ResultSet record) throws DAOException,
        SQLException {
        // Each numeric column is checked with getString first because getInt returns 0 for SQL
        // NULL, so a null column leaves the vo field null instead of 0.
        MesModActionTypeVo vo = new MesModActionTypeVo();
        if (record.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(record.getInt("ENV_ID")));
        }
        if (record.getString("MES_MOD_ACT_TYPE_ID_AUTO") != null) {
            vo.setMesModActTypeId(new Integer(record.getInt("MES_MOD_ACT_TYPE_ID_AUTO")));
        }
        vo.setMesModActTypeLabel(record.getString("MES_MOD_ACT_TYPE_LABEL"));
        vo.setRegUser(record.getString("REG_USER"));
        if (record.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(record.getInt("REG_STATUS")));
        }
        vo.setRegDate(record.getTimestamp("REG_DATE"));
        return vo;
    }

    /**
     * Fills the given vo from the current row of the result set.
     */
    protected void createMesModActionTypeVo(ResultSet record, MesModActionTypeVo vo) throws DAOException,
        SQLException {
        // Fills a vo the caller already has: numeric fields whose column is null keep their
        // previous value, while label, user and date are always overwritten, possibly with null.
        if (record.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(record.getInt("ENV_ID")));
        }
        if (record.getString("MES_MOD_ACT_TYPE_ID_AUTO") != null) {
            vo.setMesModActTypeId(new Integer(record.getInt("MES_MOD_ACT_TYPE_ID_AUTO")));
        }
        vo.setMesModActTypeLabel(record.getString("MES_MOD_ACT_TYPE_LABEL"));
        vo.setRegUser(record.getString("REG_USER"));
        if (record.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(record.getInt("REG_STATUS")));
        }
        vo.setRegDate(record.getTimestamp("REG_DATE"));
    }

}
