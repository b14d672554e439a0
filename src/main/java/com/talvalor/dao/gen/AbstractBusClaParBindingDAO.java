/*
 * Persists one kind of binding record, keyed by four integer ids, and writes a log row for each
 * change. synchronizeDB is the entry point: it reads the record's sync type and sends it to
 * insert, import, update, update-if-changed, physical delete or logical delete. Every SQL text
 * comes from a resource bundle at class load, and each writer binds its placeholders in the order
 * that text expects. The insert, update and delete writers append a log entry through insertLog on
 * the same connection after their statement runs. The two createBusClaParBindingVo methods map a
 * result-set row onto the value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusClaParBindingVo;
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

public abstract class AbstractBusClaParBindingDAO extends ConnectionDAO {
    /**
     * Instantiates a I18N object linked to this class' companion resource
     * bundle.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.gen.BusClaParBindingDAO");

    /**
     * Insert text; insertRecord binds ten values: the four key ids, the attribute id, type, user,
     * status, date and value.
     */
    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

    /**
     * Key lookup used by getBusClaParBindingVo and, through it, by syncRecord to decide between
     * insert and update.
     */
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

    /**
     * Update text; its placeholders take six non-key values first and the four key ids last.
     */
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

    /**
     * Physical delete text, read under the bundle key SQL_REMOVE rather than a key named after the
     * constant.
     */
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

    /**
     * Logical delete reuses the update statement, so deleteRecordLogically binds its ten values in
     * exactly the same order as updateRecord.
     */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

    /**
     * Comparison query used by updateIfChanged; it takes all eight stored values, and a returned
     * row means the stored record already matches.
     */
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

    /**
     * Log insert text: the ten record columns plus an operation code ("I", "U" or "D") at position
     * eleven.
     */
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

    /**
     * The sync type holds one value, so at most one branch of the two chains runs. Any value
     * outside 1 to 6 writes nothing. The type is reset to 0 in every case that returns normally,
     * so a second call with the same object does nothing unless the caller sets a new type. For
     * example, type 2 goes to syncRecord, which inserts or updates, and the object leaves with
     * type 0.
     */
    public void synchronizeDB(DBConnection con, BusClaParBindingVo vo, String operator) throws DAOException {
        // 1 = insert, 2 = import, 3 = update, 4 = update if different
        if (vo.getEntitySyncType() == 1) {
            insertRecord(con, vo, operator);
        } else if (vo.getEntitySyncType() == 2) {
            syncRecord(con, vo, operator);
        } else if (vo.getEntitySyncType() == 3) {
            updateRecord(con, vo, operator);
        } else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(con, vo, operator);
        }

        // 5 = physical delete, 6 = logical delete
        if (vo.getEntitySyncType() == 5) {
            deleteRecord(con, vo, operator);
        } else if (vo.getEntitySyncType() == 6) {
            deleteRecordLogically(con, vo, operator);
        }
        // Not reached when a writer throws, so a failed object keeps its sync type.
        vo.setEntitySyncType(0);
    }

    /**
     * Writes a new row from the object. Before binding, it stamps the object with the operator,
     * status 0 and the current time, so the caller's object matches the stored row. It then logs
     * the insert as "I".
     */
    private void insertRecord(DBConnection con, BusClaParBindingVo vo, String operator) throws DAOException {
        // Create a statement.
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaId() != null) {
                stmt.setInt(2, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParId() != null) {
                stmt.setInt(3, vo.getBusClaParId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(4, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (vo.getAttId() != null) {
                stmt.setInt(5, vo.getAttId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }
            stmt.setString(6, vo.getBusClaParBndType());
            // The object is changed before binding so that the bound values and the values the log
            // later reads are the same.
            vo.setRegUser(operator);
            stmt.setString(7, vo.getRegUser());
            // Status 0 is the active state. Logical delete writes 1, and syncRecord treats 1 as a
            // reason to rewrite the row.
            vo.setRegStatus(0);
            stmt.setInt(8, vo.getRegStatus().intValue());
            java.util.Date dt = new java.util.Date();
            vo.setRegDate(dt);
            stmt.setTimestamp(9, new java.sql.Timestamp(vo.getRegDate().getTime()));
            stmt.setString(10, vo.getBusClaParBndValue());

            // The log entry is written only after this statement succeeds. A failure here throws
            // before any log row is written.
            stmt.execute();
            insertLog(con, vo, operator, "I");

        } catch (java.sql.SQLException e) {
            // The statement's string form is passed along so the failing SQL appears in the
            // exception.
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new com.st.db.dataAccess.DAOException(e);
            }

        }
    }

    /**
     * Import behaviour. If no row exists for the four ids, the object is inserted. If a row exists
     * but isSame reports a difference, or the stored row is logically deleted (status 1), the
     * object is written with updateRecord, which also resets the status to 0. For example, an
     * identical stored row with status 1 is still updated and so becomes active again, while an
     * identical row with status 0 is left alone.
     */
    private void syncRecord(DBConnection con, BusClaParBindingVo vo, String operator) throws DAOException {
        BusClaParBindingVo dbVo = getBusClaParBindingVo(con, vo.getEnvId(), vo.getBusClaId(), vo.getBusClaParId(),
                vo.getBusClaParBndId());
        if (dbVo == null)
            insertRecord(con, vo, operator);
        else if (!dbVo.isSame(vo) || dbVo.getRegStatus().intValue() == 1) {
            updateRecord(con, vo, operator);
        }
    }

    /**
     * Does nothing when Parameters.mustLog() is false. Otherwise it inserts one log row from the
     * object's current values and the given operation code. The operator passed in is bound
     * directly rather than read from the object.
     */
    protected void insertLog(DBConnection con, BusClaParBindingVo vo, String operator, String operation) throws DAOException {
        if (!Parameters.mustLog()) {
            return;
        }
        // Create a statement.
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaId() != null) {
                stmt.setInt(2, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParId() != null) {
                stmt.setInt(3, vo.getBusClaParId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(4, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (vo.getAttId() != null) {
                stmt.setInt(5, vo.getAttId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }
            stmt.setString(6, vo.getBusClaParBndType());
            stmt.setString(7, operator);
            // Only the log path tolerates a missing status, writing 0 instead; by this point the
            // insert and update paths have already set it.
            if (vo.getRegStatus() != null)
                stmt.setInt(8, vo.getRegStatus().intValue());
            else
                stmt.setInt(8, 0);
            // Takes its own timestamp, so the log time can differ slightly from the regDate
            // stamped on the object by the caller.
            stmt.setTimestamp(9, new java.sql.Timestamp(new java.util.Date().getTime()));
            stmt.setString(10, vo.getBusClaParBndValue());
            stmt.setString(11, operation);

            stmt.execute();

        } catch (java.sql.SQLException e) {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }

    /**
     * Rewrites the non-key columns of the row matched by the four ids. Like insertRecord, it
     * stamps the object with the operator, status 0 and the current time before binding, and then
     * logs "U". Positions 1 to 6 carry the new values and 7 to 10 the key, in the order SQL_UPDATE
     * expects.
     */
    private void updateRecord(DBConnection con, BusClaParBindingVo vo, String operator) throws DAOException {
        // Create a statement.
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
            if (vo.getAttId() != null) {
                stmt.setInt(1, vo.getAttId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            stmt.setString(2, vo.getBusClaParBndType());
            vo.setRegUser(operator);
            stmt.setString(3, vo.getRegUser());
            vo.setRegStatus(0);
            stmt.setInt(4, vo.getRegStatus().intValue());
            java.util.Date dt = new java.util.Date();
            vo.setRegDate(dt);
            stmt.setTimestamp(5, new java.sql.Timestamp(vo.getRegDate().getTime()));
            stmt.setString(6, vo.getBusClaParBndValue());
            // The key ids are bound after the data columns. Moving them earlier would send ids
            // into data columns.
            if (vo.getEnvId() != null) {
                stmt.setInt(7, vo.getEnvId().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaId() != null) {
                stmt.setInt(8, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParId() != null) {
                stmt.setInt(9, vo.getBusClaParId().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(10, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(10, java.sql.Types.INTEGER);
            }

            stmt.execute();
            insertLog(con, vo, operator, "U");

        } catch (java.sql.SQLException e) {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }

    /**
     * Runs the comparison query with the object's eight values, including its current status. If a
     * row comes back, the stored record already matches and nothing is written. If the query
     * returns no row, the method falls through to updateRecord. The update and its "U" log are
     * skipped when a match is found.
     */
    private void updateIfChanged(DBConnection con, BusClaParBindingVo vo, String operator) throws DAOException {
        // Create a statement.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaId() != null) {
                stmt.setInt(2, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParId() != null) {
                stmt.setInt(3, vo.getBusClaParId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(4, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (vo.getAttId() != null) {
                stmt.setInt(5, vo.getAttId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }
            stmt.setString(6, vo.getBusClaParBndType());
            // A missing status is bound as SQL NULL here, not 0 as in insertLog.
            if (vo.getRegStatus() != null) {
                stmt.setInt(7, vo.getRegStatus().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }
            stmt.setString(8, vo.getBusClaParBndValue());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                updateRecord(con, vo, operator);
            }

        } catch (java.sql.SQLException e) {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }

    /**
     * Removes the row matched by the four ids and then logs "D". The log row carries the object's
     * current values, not the deleted row's stored values.
     */
    private void deleteRecord(DBConnection con, BusClaParBindingVo vo, String operator) throws DAOException {
        // Create a statement.
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaId() != null) {
                stmt.setInt(2, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParId() != null) {
                stmt.setInt(3, vo.getBusClaParId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(4, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }

            stmt.execute();
            insertLog(con, vo, operator, "D");

        } catch (java.sql.SQLException e) {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }

    /**
     * Marks the row deleted instead of removing it. It runs the shared update statement with
     * status 1, the operator and the current time in the same ten positions as updateRecord.
     * Unlike the other writers, it does not stamp the operator or date onto the object.
     */
    private void deleteRecordLogically(DBConnection con, BusClaParBindingVo vo, String operator) throws DAOException {
        // Create a statement.
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
            if (vo.getAttId() != null) {
                stmt.setInt(1, vo.getAttId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            stmt.setString(2, vo.getBusClaParBndType());
            stmt.setString(3, operator);
            // registration status 1 marks the row as logically deleted
            stmt.setInt(4, 1);
            stmt.setTimestamp(5, new java.sql.Timestamp(new java.util.Date().getTime()));
            stmt.setString(6, vo.getBusClaParBndValue());
            if (vo.getEnvId() != null) {
                stmt.setInt(7, vo.getEnvId().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaId() != null) {
                stmt.setInt(8, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParId() != null) {
                stmt.setInt(9, vo.getBusClaParId().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }
            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(10, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(10, java.sql.Types.INTEGER);
            }

            stmt.execute();
            // Set after the statement runs so the "D" log row records status 1. The object's
            // regUser and regDate are left as they were.
            vo.setRegStatus(1);
            insertLog(con, vo, operator, "D");

        } catch (java.sql.SQLException e) {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }

    /**
     * Looks up one record by its four ids. A null id is bound as SQL NULL. It returns null when no
     * row comes back; when there are several rows, only the first is mapped. syncRecord relies on
     * the null result to choose an insert.
     */
    public BusClaParBindingVo getBusClaParBindingVo(DBConnection con, Integer envId, Integer busClaId, Integer busClaParId,
            Integer busClaParBndId) throws DAOException {
        // Create a statement.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        BusClaParBindingVo busClaParBindingVo = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                stmt.setInt(1, envId.intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (busClaId != null) {
                stmt.setInt(2, busClaId.intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (busClaParId != null) {
                stmt.setInt(3, busClaParId.intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (busClaParBndId != null) {
                stmt.setInt(4, busClaParBndId.intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }
            rs = stmt.executeQuery();
            if (rs.next()) {
                // Mapping happens while the result set is still open, before the statement is
                // closed in finally.
                busClaParBindingVo = createBusClaParBindingVo(con, rs);
            }
        } catch (java.sql.SQLException e) {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
        return busClaParBindingVo;

    }

    /**
     * Builds a new object from the current row. Each integer column is first checked with
     * getString, because getInt returns 0 for SQL NULL. For example, a NULL REG_STATUS leaves the
     * status unset rather than 0, which the null checks in insertLog and updateIfChanged depend
     * on. String and timestamp columns are copied directly, so NULL stays null.
     */
    protected BusClaParBindingVo createBusClaParBindingVo(DBConnection con, ResultSet rset) throws DAOException, SQLException {
        BusClaParBindingVo valueObject = new BusClaParBindingVo();

        if (rset.getString("ENV_ID") != null) {
            valueObject.setEnvId(rset.getInt("ENV_ID"));
        }

        if (rset.getString("BUS_CLA_ID") != null) {
            valueObject.setBusClaId(rset.getInt("BUS_CLA_ID"));
        }

        if (rset.getString("BUS_CLA_PAR_ID") != null) {
            valueObject.setBusClaParId(rset.getInt("BUS_CLA_PAR_ID"));
        }

        if (rset.getString("BUS_CLA_PAR_BND_ID") != null) {
            valueObject.setBusClaParBndId(rset.getInt("BUS_CLA_PAR_BND_ID"));
        }

        if (rset.getString("ATT_ID") != null) {
            valueObject.setAttId(rset.getInt("ATT_ID"));
        }

        valueObject.setBusClaParBndType(rset.getString("BUS_CLA_PAR_BND_TYPE"));

        valueObject.setRegUser(rset.getString("REG_USER"));

        if (rset.getString("REG_STATUS") != null) {
            valueObject.setRegStatus(rset.getInt("REG_STATUS"));
        }

        valueObject.setRegDate(rset.getTimestamp("REG_DATE"));

        valueObject.setBusClaParBndValue(rset.getString("BUS_CLA_PAR_BND_VALUE"));

        return valueObject;
    }

    /**
     * Fills a caller-supplied object instead of creating one, using the same column rules. When an
     * integer column is NULL, its setter is not called, so the object keeps whatever value that
     * field already had. String and date fields are always overwritten, including with null.
     */
    protected void createBusClaParBindingVo(ResultSet rset, BusClaParBindingVo valueObject) throws DAOException, SQLException {
        if (rset.getString("ENV_ID") != null) {
            valueObject.setEnvId(rset.getInt("ENV_ID"));
        }

        if (rset.getString("BUS_CLA_ID") != null) {
            valueObject.setBusClaId(rset.getInt("BUS_CLA_ID"));
        }

        if (rset.getString("BUS_CLA_PAR_ID") != null) {
            valueObject.setBusClaParId(rset.getInt("BUS_CLA_PAR_ID"));
        }

        if (rset.getString("BUS_CLA_PAR_BND_ID") != null) {
            valueObject.setBusClaParBndId(rset.getInt("BUS_CLA_PAR_BND_ID"));
        }

        if (rset.getString("ATT_ID") != null) {
            valueObject.setAttId(rset.getInt("ATT_ID"));
        }

        valueObject.setBusClaParBndType(rset.getString("BUS_CLA_PAR_BND_TYPE"));

        valueObject.setRegUser(rset.getString("REG_USER"));

        // Same NULL check as the other overload: without it, a NULL status would arrive as 0 and
        // look like an active record.
        if (rset.getString("REG_STATUS") != null) {
            valueObject.setRegStatus(rset.getInt("REG_STATUS"));
        }

        valueObject.setRegDate(rset.getTimestamp("REG_DATE"));

        valueObject.setBusClaParBndValue(rset.getString("BUS_CLA_PAR_BND_VALUE"));

    }

}
