/*
 * Persists one task-schedule-number record through prepared SQL statements whose text comes from a
 * resource bundle. The sync type carried by the value object picks the action: insert, save,
 * update, compare-then-update, physical delete or logical delete. synchronizeDB is the public
 * entry point; it dispatches to private writers, each of which binds the eight-field key and the
 * data columns in the placeholder order the loaded SQL expects, then calls insertLog with an
 * action letter. saveRecord and updateIfDifferent read before writing, through getTskSchNumberVo
 * or the compare query, so an unchanged row is not rewritten. getTskSchNumberVo and the two
 * createTskSchNumberVo overloads turn a result row back into a value object, keeping SQL NULL
 * integers as null.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskSchNumberVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * ESTA ES LA CLASE BASE DE DAO QUE  ES GENERADO POR LA HERRAMIENTA AUTOMATICAMENTE</P>
 * 
 */
public abstract class AbstractTskSchNumberDAO extends ConnectionDAO {
    /**
     * Resource bundle holding the SQL text; each constant below is read from it once, when the
     * class initializes, and the placeholder order in each statement must match the binding order
     * in the methods that use it.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.gen.TskSchNumberDAO");

    /**
     * Insert with 15 placeholders: nine id columns including SubProId, the date string, the action
     * timestamp, the processed flag, then user, status and registration time.
     */
    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

    /**
     * Lookup by the eight-field key; SubProId is not part of it.
     */
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

    /**
     * Update binding three data columns, then user, status and time, then the eight key fields at
     * positions 7 through 14.
     */
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

    /**
     * Bound with the same eight key fields, in the same order, as the lookup.
     */
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

    /**
     * Read from the same bundle key as SQL_UPDATE, so deleteLogical binds fourteen parameters in
     * the update's order and differs only in writing status 1 with the caller's user and the
     * current time.
     */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

    /**
     * Query taking the eight key fields, the three data columns and the status; updateIfDifferent
     * treats any returned row as meaning the stored row already holds these values.
     */
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

    /**
     * Log insert with 16 placeholders: the same twelve values as SQL_CREATE, then user, status,
     * time and a one-letter action.
     */
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

    /**
     * These codes are compared with getEntitySyncType() in synchronizeDB; any other value, 0
     * included, makes that method issue no SQL.
     */
    private static final int TYPE_INSERT = 1;// Insert

    private static final int TYPE_SAVE = 2;// Busca si existe el registro y
                                           // decide que hacer

    private static final int TYPE_UPDATE1 = 3;// Actualiza siempre los campos
                                              // que no son llaves

    private static final int TYPE_UPDATE2 = 4;// Actualiza solo si son
                                              // diferentes los campos que no
                                              // son llaves

    private static final int TYPE_DELETE1 = 5;// Borra

    private static final int TYPE_DELETE2 = 6;// Borra Lógicamente

    /**
     * Synchronize the values that contain
     * the vo {@link TskSchNumberVo} to the database</br>
     * @param conn database connection
     * @param vo value object {@link TskSchNumberVo}
     * @param userName user name
     * @throws DAOException if failure during execution
     */
    public void synchronizeDB(DBConnection conn, TskSchNumberVo vo, String userName) throws DAOException {

        // The six codes are distinct, so at most one action runs across both chains: for example,
        // type 4 runs updateIfDifferent and matches nothing in the delete chain, while type 6
        // matches nothing here and runs deleteLogical.
        if (vo.getEntitySyncType() == TYPE_INSERT) {
            insertRecord(conn, vo, userName);
        } else if (vo.getEntitySyncType() == TYPE_SAVE) {
            saveRecord(conn, vo, userName);
        } else if (vo.getEntitySyncType() == TYPE_UPDATE1) {
            updateRecord(conn, vo, userName);
        } else if (vo.getEntitySyncType() == TYPE_UPDATE2) {
            updateIfDifferent(conn, vo, userName);
        }

        if (vo.getEntitySyncType() == TYPE_DELETE1) {
            deleteRecord(conn, vo, userName);
        } else if (vo.getEntitySyncType() == TYPE_DELETE2) {
            deleteLogical(conn, vo, userName);
        }

        // Resetting to 0 means a repeated call on the same vo issues no SQL. This line is reached
        // only when the chosen action did not throw, so a vo whose write failed keeps its type.
        vo.setEntitySyncType(0);
    }

    /**
     * Inserts the vo as a new row, stamping the vo with the user, status 0 and the current time
     * before binding, so afterwards the vo matches what was written. tskSchNumActDte must be
     * non-null because its getTime() is called with no null branch; such a NullPointerException is
     * not a SQLException and so is not wrapped in DAOException.
     */
    private void insertRecord(DBConnection conn, TskSchNumberVo vo, String userName) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);

            // Each nullable Integer is bound with setNull(INTEGER) instead of being unboxed, since
            // intValue() on null would throw; the same pattern repeats for every id in every
            // method below.
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchId() != null) {
                stmt.setInt(2, vo.getTskSchId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(3, vo.getProId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }

            if (vo.getProVerId() != null) {
                stmt.setInt(4, vo.getProVerId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }

            if (vo.getTskId() != null) {
                stmt.setInt(5, vo.getTskId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }

            if (vo.getSubProId() != null) {
                stmt.setInt(6, vo.getSubProId().intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }

            if (vo.getProInstId() != null) {
                stmt.setInt(7, vo.getProInstId().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumHor() != null) {
                stmt.setInt(8, vo.getTskSchNumHor().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumDay() != null) {
                stmt.setInt(9, vo.getTskSchNumDay().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }

            stmt.setString(10, vo.getTskSchNumDte());

            stmt.setTimestamp(11, new java.sql.Timestamp(vo.getTskSchNumActDte().getTime()));

            if (vo.getTskSchNumProcessed() != null) {
                stmt.setInt(12, vo.getTskSchNumProcessed().intValue());
            } else {
                stmt.setNull(12, java.sql.Types.INTEGER);
            }

            // The vo is changed before binding so that insertLog, called next, reads these same
            // audit values.
            vo.setRegUser(userName);
            stmt.setString(13, vo.getRegUser());

            vo.setRegStatus(new Integer(0));
            stmt.setInt(14, vo.getRegStatus().intValue());

            vo.setRegDate(new java.util.Date());
            stmt.setTimestamp(15, new java.sql.Timestamp(vo.getRegDate().getTime()));
            stmt.execute();
            // Logging runs only after execute succeeds, on the same connection; if the log insert
            // fails, its DAOException propagates even though the row itself was already written.
            insertLog(conn, vo, userName, "I");

        } catch (java.sql.SQLException e) {
            // The exception carries stmt.toString() when a statement was obtained, or the SQL text
            // when obtaining it failed.
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE);
        } finally {
            // A SQLException from close() is rethrown from finally, and in Java that replaces any
            // exception already propagating from the try block.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Upserts the vo. It looks the row up by its eight key fields and inserts when none is found.
     * Otherwise it updates only when isSame reports a difference or the stored status is 1, the
     * value deleteLogical writes; because updateRecord writes status 0, saving a logically deleted
     * row restores it. An existing, equal row with status other than 1 leads to no SQL and no log
     * entry.
     */
    private void saveRecord(DBConnection conn, TskSchNumberVo vo, String userName) throws DAOException {

        // SubProId is not passed, so two vos that differ only in it resolve to the same stored
        // row.
        TskSchNumberVo vo2 = getTskSchNumberVo(conn, vo.getEnvId(), vo.getTskSchId(), vo.getProId(), vo.getProVerId(),
                vo.getTskId(), vo.getProInstId(), vo.getTskSchNumHor(), vo.getTskSchNumDay());

        if (vo2 == null) {
            insertRecord(conn, vo, userName);
        } else {
            if (!vo2.isSame(vo) || vo2.getRegStatus().intValue() == 1) {
                updateRecord(conn, vo, userName);
            }
        }
    }

    /**
     * Writes an audit row holding the vo's values and the given action letter: "I" from insert,
     * "U" from update, "D" from both deletes. Nothing is written when Parameters.mustLog() is
     * false, and the early return comes before any statement is prepared.
     */
    protected void insertLog(DBConnection conn, TskSchNumberVo vo, String userName, String action) throws DAOException {

        if (!Parameters.mustLog()) {
            return;
        }

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);

            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchId() != null) {
                stmt.setInt(2, vo.getTskSchId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(3, vo.getProId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }

            if (vo.getProVerId() != null) {
                stmt.setInt(4, vo.getProVerId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }

            if (vo.getTskId() != null) {
                stmt.setInt(5, vo.getTskId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }

            if (vo.getSubProId() != null) {
                stmt.setInt(6, vo.getSubProId().intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }

            if (vo.getProInstId() != null) {
                stmt.setInt(7, vo.getProInstId().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumHor() != null) {
                stmt.setInt(8, vo.getTskSchNumHor().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumDay() != null) {
                stmt.setInt(9, vo.getTskSchNumDay().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }

            stmt.setString(10, vo.getTskSchNumDte());

            stmt.setTimestamp(11, new java.sql.Timestamp(vo.getTskSchNumActDte().getTime()));

            if (vo.getTskSchNumProcessed() != null) {
                stmt.setInt(12, vo.getTskSchNumProcessed().intValue());
            } else {
                stmt.setNull(12, java.sql.Types.INTEGER);
            }

            // The user passed in is logged, not vo.getRegUser(), so deleteLogical, which leaves
            // the vo's audit fields untouched, still records the caller.
            stmt.setString(13, userName);

            // A null status is logged as 0, the status insert and update write.
            if (vo.getRegStatus() != null) {
                stmt.setInt(14, vo.getRegStatus().intValue());
            } else {
                stmt.setInt(14, 0);
            }

            // The log time is taken at logging, not from vo.getRegDate(), which the two delete
            // paths never set.
            stmt.setTimestamp(15, new java.sql.Timestamp(new java.util.Date().getTime()));

            stmt.setString(16, action);
            stmt.execute();

        } catch (java.sql.SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE_LOG);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Rewrites the three data columns and the audit columns of the row whose eight key fields
     * match the vo; key columns and SubProId are not changed. As in insert, the vo first gets the
     * user, status 0 and the current time, so updating a status-1 row brings it back to 0.
     */
    private void updateRecord(DBConnection conn, TskSchNumberVo vo, String userName) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
            // Data and audit values take positions 1 to 6, ahead of the key, matching the order
            // the SQL lists SET columns before the WHERE key.
            stmt.setString(1, vo.getTskSchNumDte());

            stmt.setTimestamp(2, new java.sql.Timestamp(vo.getTskSchNumActDte().getTime()));

            if (vo.getTskSchNumProcessed() != null) {
                stmt.setInt(3, vo.getTskSchNumProcessed().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }

            vo.setRegUser(userName);

            stmt.setString(4, vo.getRegUser());

            vo.setRegStatus(new Integer(0));

            stmt.setInt(5, vo.getRegStatus().intValue());

            vo.setRegDate(new java.util.Date());

            stmt.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));

            if (vo.getEnvId() != null) {
                stmt.setInt(7, vo.getEnvId().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchId() != null) {
                stmt.setInt(8, vo.getTskSchId().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(9, vo.getProId().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }

            if (vo.getProVerId() != null) {
                stmt.setInt(10, vo.getProVerId().intValue());
            } else {
                stmt.setNull(10, java.sql.Types.INTEGER);
            }

            if (vo.getTskId() != null) {
                stmt.setInt(11, vo.getTskId().intValue());
            } else {
                stmt.setNull(11, java.sql.Types.INTEGER);
            }

            if (vo.getProInstId() != null) {
                stmt.setInt(12, vo.getProInstId().intValue());
            } else {
                stmt.setNull(12, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumHor() != null) {
                stmt.setInt(13, vo.getTskSchNumHor().intValue());
            } else {
                stmt.setNull(13, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumDay() != null) {
                stmt.setInt(14, vo.getTskSchNumDay().intValue());
            } else {
                stmt.setNull(14, java.sql.Types.INTEGER);
            }

            stmt.execute();

            // The update count from execute is not checked, so "U" is logged even when no row
            // matched the key.
            insertLog(conn, vo, userName, "U");

        } catch (java.sql.SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Runs the compare query with the vo's key, data and status. A returned row means nothing is
     * written. With no row returned, updateRecord runs; this also happens when the key does not
     * exist at all, and unlike saveRecord no insert is attempted.
     */
    private void updateIfDifferent(DBConnection conn, TskSchNumberVo vo, String userName) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);

            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchId() != null) {
                stmt.setInt(2, vo.getTskSchId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(3, vo.getProId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }

            if (vo.getProVerId() != null) {
                stmt.setInt(4, vo.getProVerId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }

            if (vo.getTskId() != null) {
                stmt.setInt(5, vo.getTskId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }

            if (vo.getProInstId() != null) {
                stmt.setInt(6, vo.getProInstId().intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumHor() != null) {
                stmt.setInt(7, vo.getTskSchNumHor().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumDay() != null) {
                stmt.setInt(8, vo.getTskSchNumDay().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }

            stmt.setString(9, vo.getTskSchNumDte());

            stmt.setTimestamp(10, new java.sql.Timestamp(vo.getTskSchNumActDte().getTime()));

            if (vo.getTskSchNumProcessed() != null) {
                stmt.setInt(11, vo.getTskSchNumProcessed().intValue());
            } else {
                stmt.setNull(11, java.sql.Types.INTEGER);
            }

            // Status is compared as the vo holds it and is not stamped first, so a vo with status
            // 1 against a stored 0 counts as different and triggers updateRecord, which then
            // writes 0.
            if (vo.getRegStatus() != null) {
                stmt.setInt(12, vo.getRegStatus().intValue());
            } else {
                stmt.setNull(12, java.sql.Types.INTEGER);
            }

            // Only whether a row comes back matters; no column of the result is read.
            rs = stmt.executeQuery();

            if (!rs.next()) {
                updateRecord(conn, vo, userName);
            }

        } catch (java.sql.SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Physically removes the row matching the eight key fields, then logs "D" with the vo's values
     * as they stand.
     */
    private void deleteRecord(DBConnection conn, TskSchNumberVo vo, String userName) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);

            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchId() != null) {
                stmt.setInt(2, vo.getTskSchId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(3, vo.getProId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }

            if (vo.getProVerId() != null) {
                stmt.setInt(4, vo.getProVerId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }

            if (vo.getTskId() != null) {
                stmt.setInt(5, vo.getTskId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }

            if (vo.getProInstId() != null) {
                stmt.setInt(6, vo.getProInstId().intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumHor() != null) {
                stmt.setInt(7, vo.getTskSchNumHor().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumDay() != null) {
                stmt.setInt(8, vo.getTskSchNumDay().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }

            stmt.execute();

            insertLog(conn, vo, userName, "D");

        } catch (java.sql.SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Marks the row as deleted by running the update text with status 1, the caller's user and the
     * current time, while also writing the vo's three data values. Unlike updateRecord it leaves
     * the vo's audit fields unchanged, so after the call the vo still reports its earlier status.
     */
    private void deleteLogical(DBConnection conn, TskSchNumberVo vo, String userName) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);

            stmt.setString(1, vo.getTskSchNumDte());

            stmt.setTimestamp(2, new java.sql.Timestamp(vo.getTskSchNumActDte().getTime()));

            if (vo.getTskSchNumProcessed() != null) {
                stmt.setInt(3, vo.getTskSchNumProcessed().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }

            stmt.setString(4, userName);
            // Status 1 is the value saveRecord checks to decide that a stored row must be
            // rewritten even when its values are equal.
            stmt.setInt(5, 1);
            stmt.setTimestamp(6, new java.sql.Timestamp(new java.util.Date().getTime()));

            if (vo.getEnvId() != null) {
                stmt.setInt(7, vo.getEnvId().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchId() != null) {
                stmt.setInt(8, vo.getTskSchId().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(9, vo.getProId().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }

            if (vo.getProVerId() != null) {
                stmt.setInt(10, vo.getProVerId().intValue());
            } else {
                stmt.setNull(10, java.sql.Types.INTEGER);
            }

            if (vo.getTskId() != null) {
                stmt.setInt(11, vo.getTskId().intValue());
            } else {
                stmt.setNull(11, java.sql.Types.INTEGER);
            }

            if (vo.getProInstId() != null) {
                stmt.setInt(12, vo.getProInstId().intValue());
            } else {
                stmt.setNull(12, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumHor() != null) {
                stmt.setInt(13, vo.getTskSchNumHor().intValue());
            } else {
                stmt.setNull(13, java.sql.Types.INTEGER);
            }

            if (vo.getTskSchNumDay() != null) {
                stmt.setInt(14, vo.getTskSchNumDay().intValue());
            } else {
                stmt.setNull(14, java.sql.Types.INTEGER);
            }

            stmt.execute();

            // The same "D" action as a physical delete, so the log row's action letter alone does
            // not tell the two apart.
            insertLog(conn, vo, userName, "D");

        } catch (java.sql.SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Finds the record on DBMS
     * @param conn database connection
     * @param envId key - 
     * @param tskSchId key - 
     * @param proId key - 
     * @param proVerId key - 
     * @param tskId key - 
     * @param proInstId key - 
     * @param tskSchNumHor key - 
     * @param tskSchNumDay key - 
     * @throws DAOException if failure during execution
     * @return value object base on the database record
     */
    public TskSchNumberVo getTskSchNumberVo(DBConnection conn, Integer envId, Integer tskSchId, Integer proId,
            Integer proVerId, Integer tskId, Integer proInstId, Integer tskSchNumHor, Integer tskSchNumDay)
            throws DAOException {
        // Returns null when no row matches; if several rows match, only the first becomes a vo.
        TskSchNumberVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

            if (envId != null) {
                stmt.setInt(1, envId.intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (tskSchId != null) {
                stmt.setInt(2, tskSchId.intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            if (proId != null) {
                stmt.setInt(3, proId.intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }

            if (proVerId != null) {
                stmt.setInt(4, proVerId.intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }

            if (tskId != null) {
                stmt.setInt(5, tskId.intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }

            if (proInstId != null) {
                stmt.setInt(6, proInstId.intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }

            if (tskSchNumHor != null) {
                stmt.setInt(7, tskSchNumHor.intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }

            if (tskSchNumDay != null) {
                stmt.setInt(8, tskSchNumDay.intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }

            // Closing the statement in finally also closes this result set, as JDBC specifies.
            rs = stmt.executeQuery();

            if (rs.next()) {
                vo = createTskSchNumberVo(conn, rs);
            }

        } catch (java.sql.SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (java.sql.SQLException e) {
                throw new DAOException(e);
            }
        }
        return vo;
    }

    /**
     * Builds a new vo from the current row; conn is not used. Integer columns are tested with
     * getString first because getInt returns 0 for SQL NULL: a NULL PRO_INST_ID would otherwise
     * become 0 instead of staying null. String and timestamp columns need no test, since their
     * getters return null for SQL NULL.
     */
    protected TskSchNumberVo createTskSchNumberVo(DBConnection conn, ResultSet rs) throws DAOException, java.sql.SQLException {

        TskSchNumberVo vo = new TskSchNumberVo();

        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("TSK_SCH_ID") != null) {
            vo.setTskSchId(new Integer(rs.getInt("TSK_SCH_ID")));
        }
        if (rs.getString("PRO_ID") != null) {
            vo.setProId(new Integer(rs.getInt("PRO_ID")));
        }
        if (rs.getString("PRO_VER_ID") != null) {
            vo.setProVerId(new Integer(rs.getInt("PRO_VER_ID")));
        }
        if (rs.getString("TSK_ID") != null) {
            vo.setTskId(new Integer(rs.getInt("TSK_ID")));
        }
        if (rs.getString("PRO_INST_ID") != null) {
            vo.setProInstId(new Integer(rs.getInt("PRO_INST_ID")));
        }
        if (rs.getString("TSK_SCH_NUM_HOR") != null) {
            vo.setTskSchNumHor(new Integer(rs.getInt("TSK_SCH_NUM_HOR")));
        }
        if (rs.getString("TSK_SCH_NUM_DAY") != null) {
            vo.setTskSchNumDay(new Integer(rs.getInt("TSK_SCH_NUM_DAY")));
        }
        vo.setTskSchNumDte(rs.getString("TSK_SCH_NUM_DTE"));
        vo.setTskSchNumActDte(rs.getTimestamp("TSK_SCH_NUM_ACT_DTE"));
        if (rs.getString("TSK_SCH_NUM_PROCESSED") != null) {
            vo.setTskSchNumProcessed(new Integer(rs.getInt("TSK_SCH_NUM_PROCESSED")));
        }
        vo.setRegUser(rs.getString("REG_USER"));
        // Reading REG_STATUS back is what lets saveRecord compare the stored status with 1.
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));

        return vo;
    }

    /**
     * Fills an existing vo from the current row using the same column mapping as the other
     * overload. A NULL integer column skips its setter, so the vo keeps whatever it held: a vo
     * with tskId 7 keeps 7 when TSK_ID is NULL. The string and timestamp fields are always
     * overwritten, with null when the column is NULL.
     */
    protected void createTskSchNumberVo(ResultSet rs, TskSchNumberVo vo) throws DAOException, java.sql.SQLException {
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("TSK_SCH_ID") != null) {
            vo.setTskSchId(new Integer(rs.getInt("TSK_SCH_ID")));
        }
        if (rs.getString("PRO_ID") != null) {
            vo.setProId(new Integer(rs.getInt("PRO_ID")));
        }
        if (rs.getString("PRO_VER_ID") != null) {
            vo.setProVerId(new Integer(rs.getInt("PRO_VER_ID")));
        }
        if (rs.getString("TSK_ID") != null) {
            vo.setTskId(new Integer(rs.getInt("TSK_ID")));
        }
        if (rs.getString("PRO_INST_ID") != null) {
            vo.setProInstId(new Integer(rs.getInt("PRO_INST_ID")));
        }
        if (rs.getString("TSK_SCH_NUM_HOR") != null) {
            vo.setTskSchNumHor(new Integer(rs.getInt("TSK_SCH_NUM_HOR")));
        }
        if (rs.getString("TSK_SCH_NUM_DAY") != null) {
            vo.setTskSchNumDay(new Integer(rs.getInt("TSK_SCH_NUM_DAY")));
        }
        vo.setTskSchNumDte(rs.getString("TSK_SCH_NUM_DTE"));
        vo.setTskSchNumActDte(rs.getTimestamp("TSK_SCH_NUM_ACT_DTE"));
        if (rs.getString("TSK_SCH_NUM_PROCESSED") != null) {
            vo.setTskSchNumProcessed(new Integer(rs.getInt("TSK_SCH_NUM_PROCESSED")));
        }
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }

}
