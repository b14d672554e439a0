/*
 * Persists process element instance records and keeps them in step with the database: insert,
 * update, change-checked update, physical delete and logical delete, plus lookup by the three-part
 * key and mapping of result rows back into value objects. synchronizeDB is the single public entry
 * point for writes. It picks one operation from the value object's sync type and then clears that
 * type. Each write binds the value object's fields positionally into a statement loaded from a
 * message bundle. Each completed write, except the change-checked path when nothing changed, ends
 * by writing a log row tagged with an operation code, as long as logging is switched on. Reads go
 * through getProEleInstanceVo, which builds a fresh value object from the first matching row.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEleInstanceVo;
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

/**
 * Abstract base holding the statement texts and the write and read routines, so subclasses can
 * reuse the protected SQL strings, insertLog and the two row-mapping methods.
 */
public abstract class AbstractProEleInstanceDAO extends ConnectionDAO {

    /**
     * Bundle lookup for every SQL string below; all of them are read once, when the class is first
     * initialised, so a missing key fails at class load rather than at first use.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.ProEleInstanceDAO");

    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    /**
     * Read from the bundle key SQL_REMOVE rather than SQL_DELETE; it binds only the three key
     * columns, in the same order getProEleInstanceVo uses.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * Shares the SQL_UPDATE text, so deleteProEleInstanceLogically must bind its 22 parameters in
     * exactly the same order as updateProEleInstance does.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

    /**
     * Query executed by updateProEleInstanceIfChanged; it takes 20 parameters, and whether it
     * returns a row decides whether an update follows.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    /**
     * Insert statement for the log table; it takes the same 22 values as SQL_CREATE plus a
     * one-letter operation code in slot 23.
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * Default constructor.
     */
    public AbstractProEleInstanceDAO() {
    }

    /**
     * Runs at most one operation per call, because the sync type holds a single value and the two
     * if-chains test disjoint values. Any value outside 1 to 6, including an already cleared 0,
     * does nothing except reset the type to 0.
     */
    public void synchronizeDB(DBConnection conn, ProEleInstanceVo vo, String user) throws DAOException {
        // sync type: 1 insert, 2 insert or update, 3 update, 4 update if changed, 5 delete, 6 logical delete
        if (vo.getEntitySyncType() == 1) {
            insertProEleInstance(conn, vo, user);
        } else if (vo.getEntitySyncType() == 2) {
            insertOrUpdateProEleInstance(conn, vo, user);
        } else if (vo.getEntitySyncType() == 3) {
            updateProEleInstance(conn, vo, user);
        } else if (vo.getEntitySyncType() == 4) {
            updateProEleInstanceIfChanged(conn, vo, user);
        }
        if (vo.getEntitySyncType() == 5) {
            deleteProEleInstance(conn, vo, user);
        } else if (vo.getEntitySyncType() == 6) {
            deleteProEleInstanceLogically(conn, vo, user);
        }
        // Clearing the type makes a second call with the same value object a no-op. If the chosen
        // operation throws, this line is never reached, so the object keeps its pending sync type.
        vo.setEntitySyncType(0);
    }

    /**
     * Inserts a new row under a freshly generated element instance id. It stamps the registration
     * user, status 0 and the current time into the value object before binding, so the caller's
     * object matches the inserted row afterwards.
     */
    private void insertProEleInstance(DBConnection conn, ProEleInstanceVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            // Parameter order is the three key columns first (slots 1 to 3), then the element
            // fields (4 to 17), the registration columns (18 to 20), and the warning and overdue
            // dates (21 to 22).
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getProInstId() != null) {
                ps.setInt(2, vo.getProInstId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            // Any element instance id already on the value object is overwritten here with a newly
            // generated one. For example, an object passed in with id 42 leaves with whatever the
            // generator returns, and that new id is what gets inserted and logged.
            vo.setProEleInstId(ObjectIDGenerator.getObjectId("ProEleInstanceVo"));
            if (vo.getProEleInstId() != null) {
                ps.setInt(3, vo.getProEleInstId());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getProEleInstIndex() != null) {
                ps.setInt(4, vo.getProEleInstIndex());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            if (vo.getProEleInstFather() != null) {
                ps.setInt(5, vo.getProEleInstFather());
            } else {
                ps.setNull(5, Types.INTEGER);
            }
            // Strings are bound directly, without a null check, whereas every Integer and Date
            // field gets an explicit typed setNull when it is null.
            ps.setString(6, vo.getProEleInstStatus());
            if (vo.getProEleInstDateRelease() != null) {
                ps.setTimestamp(7, new Timestamp(vo.getProEleInstDateRelease().getTime()));
            } else {
                ps.setNull(7, Types.TIMESTAMP);
            }
            if (vo.getProEleInstAlertWarn() != null) {
                ps.setInt(8, vo.getProEleInstAlertWarn());
            } else {
                ps.setNull(8, Types.INTEGER);
            }
            if (vo.getProEleInstAlertOver() != null) {
                ps.setInt(9, vo.getProEleInstAlertOver());
            } else {
                ps.setNull(9, Types.INTEGER);
            }
            if (vo.getProEleInstDateAcquired() != null) {
                ps.setTimestamp(10, new Timestamp(vo.getProEleInstDateAcquired().getTime()));
            } else {
                ps.setNull(10, Types.TIMESTAMP);
            }
            if (vo.getProEleInstDateReady() != null) {
                ps.setTimestamp(11, new Timestamp(vo.getProEleInstDateReady().getTime()));
            } else {
                ps.setNull(11, Types.TIMESTAMP);
            }
            ps.setString(12, vo.getProEleInstUserAcquired());
            if (vo.getProEleInstDateEnd() != null) {
                ps.setTimestamp(13, new Timestamp(vo.getProEleInstDateEnd().getTime()));
            } else {
                ps.setNull(13, Types.TIMESTAMP);
            }
            if (vo.getPoolId() != null) {
                ps.setInt(14, vo.getPoolId());
            } else {
                ps.setNull(14, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                ps.setInt(15, vo.getProId());
            } else {
                ps.setNull(15, Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                ps.setInt(16, vo.getProVerId());
            } else {
                ps.setNull(16, Types.INTEGER);
            }
            if (vo.getProEleId() != null) {
                ps.setInt(17, vo.getProEleId());
            } else {
                ps.setNull(17, Types.INTEGER);
            }
            // The registration values are written into the value object first and then read back
            // for binding. This keeps the in-memory object equal to the stored row, for example
            // regStatus 0 and regDate set to now.
            vo.setRegUser(user);
            ps.setString(18, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            ps.setInt(19, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            ps.setTimestamp(20, new Timestamp(vo.getRegDate().getTime()));
            if (vo.getProInstWarnDate() != null) {
                ps.setTimestamp(21, new Timestamp(vo.getProInstWarnDate().getTime()));
            } else {
                ps.setNull(21, Types.TIMESTAMP);
            }
            if (vo.getProInstOverdueDate() != null) {
                ps.setTimestamp(22, new Timestamp(vo.getProInstOverdueDate().getTime()));
            } else {
                ps.setNull(22, Types.TIMESTAMP);
            }
            // The log row is written only after the insert has executed, using the same connection
            // and the now-populated value object, so it records the generated id and registration
            // values.
            ps.execute();
            insertLog(conn, vo, user, "I");
        } catch (SQLException ex) {
            // Wraps the driver error together with the statement text, so the failing SQL can be
            // seen in the DAOException.
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                // The statement is closed whether the insert succeeded or failed; a failure while
                // closing is also rethrown as a DAOException.
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Inserts a not already existing object in the underlying database.
     * If the object already exists, it will be updated.
     * Laedt das entsprechende BO, falls vorhanden, anschliessend explizite insert oder update Operation.
     * @param vo VO
     * @throws DAOException if an underlying exception occurs
     */
    private void insertOrUpdateProEleInstance(DBConnection conn, ProEleInstanceVo vo, String user) throws DAOException {
        // The lookup uses the element instance id the caller supplied. If no row is found,
        // insertProEleInstance then replaces that id with a generated one, so after an insert the
        // value object's id can differ from the one searched for.
        ProEleInstanceVo dbvo = getProEleInstanceVo(conn, vo.getEnvId(), vo.getProInstId(), vo.getProEleInstId());
        if (dbvo == null) {
            insertProEleInstance(conn, vo, user);
        } else {
            // Updates when any field differs from the stored row, or when the stored row has
            // regStatus 1, which is the value deleteProEleInstanceLogically writes. Because
            // updateProEleInstance resets regStatus to 0, this revives a logically deleted row
            // even when no other field changed. An unchanged row with status 0 is left untouched
            // and produces no log entry.
            if (!dbvo.isSame(vo) || dbvo.getRegStatus().intValue() == 1) {
                updateProEleInstance(conn, vo, user);
            }
        }
    }

    /**
     * Writes a log record of the given operation for the object, if logging is enabled.
     * @param vo VO
     * @throws DAOException if an underlying exception occurs
     */
    protected void insertLog(DBConnection conn, ProEleInstanceVo vo, String user, String operation) throws DAOException {
        // When logging is off, nothing is bound or executed, and callers continue as if the log
        // row had been written.
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG, true);
            // Slots 1 to 22 follow the same order as SQL_CREATE, so the log table mirrors the main
            // row layout with the operation code added in slot 23.
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getProInstId() != null) {
                ps.setInt(2, vo.getProInstId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getProEleInstId() != null) {
                ps.setInt(3, vo.getProEleInstId());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getProEleInstIndex() != null) {
                ps.setInt(4, vo.getProEleInstIndex());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            if (vo.getProEleInstFather() != null) {
                ps.setInt(5, vo.getProEleInstFather());
            } else {
                ps.setNull(5, Types.INTEGER);
            }
            ps.setString(6, vo.getProEleInstStatus());
            if (vo.getProEleInstDateRelease() != null) {
                ps.setTimestamp(7, new Timestamp(vo.getProEleInstDateRelease().getTime()));
            } else {
                ps.setNull(7, Types.TIMESTAMP);
            }
            if (vo.getProEleInstAlertWarn() != null) {
                ps.setInt(8, vo.getProEleInstAlertWarn());
            } else {
                ps.setNull(8, Types.INTEGER);
            }
            if (vo.getProEleInstAlertOver() != null) {
                ps.setInt(9, vo.getProEleInstAlertOver());
            } else {
                ps.setNull(9, Types.INTEGER);
            }
            if (vo.getProEleInstDateAcquired() != null) {
                ps.setTimestamp(10, new Timestamp(vo.getProEleInstDateAcquired().getTime()));
            } else {
                ps.setNull(10, Types.TIMESTAMP);
            }
            if (vo.getProEleInstDateReady() != null) {
                ps.setTimestamp(11, new Timestamp(vo.getProEleInstDateReady().getTime()));
            } else {
                ps.setNull(11, Types.TIMESTAMP);
            }
            ps.setString(12, vo.getProEleInstUserAcquired());
            if (vo.getProEleInstDateEnd() != null) {
                ps.setTimestamp(13, new Timestamp(vo.getProEleInstDateEnd().getTime()));
            } else {
                ps.setNull(13, Types.TIMESTAMP);
            }
            if (vo.getPoolId() != null) {
                ps.setInt(14, vo.getPoolId());
            } else {
                ps.setNull(14, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                ps.setInt(15, vo.getProId());
            } else {
                ps.setNull(15, Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                ps.setInt(16, vo.getProVerId());
            } else {
                ps.setNull(16, Types.INTEGER);
            }
            if (vo.getProEleId() != null) {
                ps.setInt(17, vo.getProEleId());
            } else {
                ps.setNull(17, Types.INTEGER);
            }
            // The registration user comes from the user argument rather than from the value
            // object, so the log names whoever performed this operation even if the object carries
            // an older user.
            ps.setString(18, user);
            // A null registration status is logged as 0, not as SQL NULL. For example, a delete on
            // an object loaded from a row whose REG_STATUS column was NULL still logs status 0.
            if (vo.getRegStatus() != null) {
                ps.setInt(19, vo.getRegStatus().intValue());
            } else {
                ps.setInt(19, 0);
            }
            // The log timestamp is always the current time, independent of the value object's
            // regDate.
            ps.setTimestamp(20, new Timestamp(new java.util.Date().getTime()));
            if (vo.getProInstWarnDate() != null) {
                ps.setTimestamp(21, new Timestamp(vo.getProInstWarnDate().getTime()));
            } else {
                ps.setNull(21, Types.TIMESTAMP);
            }
            if (vo.getProInstOverdueDate() != null) {
                ps.setTimestamp(22, new Timestamp(vo.getProInstOverdueDate().getTime()));
            } else {
                ps.setNull(22, Types.TIMESTAMP);
            }
            // Operation codes used here are "I" for insert, "U" for update and "D" for both
            // physical and logical delete.
            ps.setString(23, operation);
            ps.execute();
        } catch (SQLException ex) {
            // A failing log insert surfaces as a DAOException to the write method that called it,
            // after that method's own statement has already executed.
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Updates an existing object in the underlying database.
     * @param vo VO
     * @throws DAOException if an underlying exception occurs
     */
    private void updateProEleInstance(DBConnection conn, ProEleInstanceVo vo, String user) throws DAOException {
        // Rewrites every non-key column of the row identified by the three key values. It stamps
        // user, status 0 and the current time into both the row and the value object, then logs a
        // "U" entry.
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);
            // The order differs from the insert: warning and overdue dates come first (slots 1 and
            // 2), then the element fields (3 to 16), the registration columns (17 to 19), and the
            // three key values last (20 to 22).
            if (vo.getProInstWarnDate() != null) {
                ps.setTimestamp(1, new Timestamp(vo.getProInstWarnDate().getTime()));
            } else {
                ps.setNull(1, Types.TIMESTAMP);
            }
            if (vo.getProInstOverdueDate() != null) {
                ps.setTimestamp(2, new Timestamp(vo.getProInstOverdueDate().getTime()));
            } else {
                ps.setNull(2, Types.TIMESTAMP);
            }
            if (vo.getProEleInstIndex() != null) {
                ps.setInt(3, vo.getProEleInstIndex());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getProEleInstFather() != null) {
                ps.setInt(4, vo.getProEleInstFather());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            ps.setString(5, vo.getProEleInstStatus());
            if (vo.getProEleInstDateRelease() != null) {
                ps.setTimestamp(6, new Timestamp(vo.getProEleInstDateRelease().getTime()));
            } else {
                ps.setNull(6, Types.TIMESTAMP);
            }
            if (vo.getProEleInstAlertWarn() != null) {
                ps.setInt(7, vo.getProEleInstAlertWarn());
            } else {
                ps.setNull(7, Types.INTEGER);
            }
            if (vo.getProEleInstAlertOver() != null) {
                ps.setInt(8, vo.getProEleInstAlertOver());
            } else {
                ps.setNull(8, Types.INTEGER);
            }
            if (vo.getProEleInstDateAcquired() != null) {
                ps.setTimestamp(9, new Timestamp(vo.getProEleInstDateAcquired().getTime()));
            } else {
                ps.setNull(9, Types.TIMESTAMP);
            }
            if (vo.getProEleInstDateReady() != null) {
                ps.setTimestamp(10, new Timestamp(vo.getProEleInstDateReady().getTime()));
            } else {
                ps.setNull(10, Types.TIMESTAMP);
            }
            ps.setString(11, vo.getProEleInstUserAcquired());
            if (vo.getProEleInstDateEnd() != null) {
                ps.setTimestamp(12, new Timestamp(vo.getProEleInstDateEnd().getTime()));
            } else {
                ps.setNull(12, Types.TIMESTAMP);
            }
            if (vo.getPoolId() != null) {
                ps.setInt(13, vo.getPoolId());
            } else {
                ps.setNull(13, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                ps.setInt(14, vo.getProId());
            } else {
                ps.setNull(14, Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                ps.setInt(15, vo.getProVerId());
            } else {
                ps.setNull(15, Types.INTEGER);
            }
            if (vo.getProEleId() != null) {
                ps.setInt(16, vo.getProEleId());
            } else {
                ps.setNull(16, Types.INTEGER);
            }
            // Writing regStatus 0 here is what undoes a logical delete when
            // insertOrUpdateProEleInstance or updateProEleInstanceIfChanged routes a row through
            // this method.
            vo.setRegUser(user);
            ps.setString(17, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            ps.setInt(18, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            ps.setTimestamp(19, new Timestamp(vo.getRegDate().getTime()));
            // The three key values fill the final slots and select which row is updated; a null
            // key is bound as SQL NULL.
            if (vo.getEnvId() != null) {
                ps.setInt(20, vo.getEnvId());
            } else {
                ps.setNull(20, Types.INTEGER);
            }
            if (vo.getProInstId() != null) {
                ps.setInt(21, vo.getProInstId());
            } else {
                ps.setNull(21, Types.INTEGER);
            }
            if (vo.getProEleInstId() != null) {
                ps.setInt(22, vo.getProEleInstId());
            } else {
                ps.setNull(22, Types.INTEGER);
            }
            ps.execute();
            // Logged with code "U" only after the update has executed.
            insertLog(conn, vo, user, "U");
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Updates an existing object in the underlying database if it's different to the one in the db.
     * @param vo VO
     * @throws DAOException if an underlying exception occurs
     */
    private void updateProEleInstanceIfChanged(DBConnection conn, ProEleInstanceVo vo, String user) throws DAOException {
        // Runs SQL_UPDATE_CMP with the object's current values and performs a full update only
        // when that query returns no row. When a row comes back, nothing is written and nothing is
        // logged.
        PreparedStatement ps = null;
        ResultSet resultset = null;
        try {
            // Slots 1 to 3 are the keys, 4 to 17 are the element fields, 18 is the registration
            // status, and 19 to 20 are the warning and overdue dates. The registration user and
            // date are not bound here.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getProInstId() != null) {
                ps.setInt(2, vo.getProInstId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getProEleInstId() != null) {
                ps.setInt(3, vo.getProEleInstId());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getProEleInstIndex() != null) {
                ps.setInt(4, vo.getProEleInstIndex());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            if (vo.getProEleInstFather() != null) {
                ps.setInt(5, vo.getProEleInstFather());
            } else {
                ps.setNull(5, Types.INTEGER);
            }
            ps.setString(6, vo.getProEleInstStatus());
            if (vo.getProEleInstDateRelease() != null) {
                ps.setTimestamp(7, new Timestamp(vo.getProEleInstDateRelease().getTime()));
            } else {
                ps.setNull(7, Types.TIMESTAMP);
            }
            if (vo.getProEleInstAlertWarn() != null) {
                ps.setInt(8, vo.getProEleInstAlertWarn());
            } else {
                ps.setNull(8, Types.INTEGER);
            }
            if (vo.getProEleInstAlertOver() != null) {
                ps.setInt(9, vo.getProEleInstAlertOver());
            } else {
                ps.setNull(9, Types.INTEGER);
            }
            if (vo.getProEleInstDateAcquired() != null) {
                ps.setTimestamp(10, new Timestamp(vo.getProEleInstDateAcquired().getTime()));
            } else {
                ps.setNull(10, Types.TIMESTAMP);
            }
            if (vo.getProEleInstDateReady() != null) {
                ps.setTimestamp(11, new Timestamp(vo.getProEleInstDateReady().getTime()));
            } else {
                ps.setNull(11, Types.TIMESTAMP);
            }
            ps.setString(12, vo.getProEleInstUserAcquired());
            if (vo.getProEleInstDateEnd() != null) {
                ps.setTimestamp(13, new Timestamp(vo.getProEleInstDateEnd().getTime()));
            } else {
                ps.setNull(13, Types.TIMESTAMP);
            }
            if (vo.getPoolId() != null) {
                ps.setInt(14, vo.getPoolId());
            } else {
                ps.setNull(14, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                ps.setInt(15, vo.getProId());
            } else {
                ps.setNull(15, Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                ps.setInt(16, vo.getProVerId());
            } else {
                ps.setNull(16, Types.INTEGER);
            }
            if (vo.getProEleId() != null) {
                ps.setInt(17, vo.getProEleId());
            } else {
                ps.setNull(17, Types.INTEGER);
            }
            // A null registration status is bound as SQL NULL here, unlike insertLog, which
            // substitutes 0.
            if (vo.getRegStatus() != null) {
                ps.setInt(18, vo.getRegStatus().intValue());
            } else {
                ps.setNull(18, Types.INTEGER);
            }
            if (vo.getProInstWarnDate() != null) {
                ps.setTimestamp(19, new Timestamp(vo.getProInstWarnDate().getTime()));
            } else {
                ps.setNull(19, Types.TIMESTAMP);
            }
            if (vo.getProInstOverdueDate() != null) {
                ps.setTimestamp(20, new Timestamp(vo.getProInstOverdueDate().getTime()));
            } else {
                ps.setNull(20, Types.TIMESTAMP);
            }
            // Only the presence of a first row matters; the row's contents are not read.
            resultset = ps.executeQuery();
            if (!resultset.next()) {
                // The update runs on the same connection while this statement is still open, and
                // it stamps new registration values into the value object.
                updateProEleInstance(conn, vo, user);
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Deletes an object from the underlying database.
     * @param vo VO
     * @throws DAOException if an underlying exception occurs
     */
    private void deleteProEleInstance(DBConnection conn, ProEleInstanceVo vo, String user) throws DAOException {
        // Physically removes the row identified by the three key values and then logs a "D" entry
        // built from the value object as it was passed in.
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getProInstId() != null) {
                ps.setInt(2, vo.getProInstId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getProEleInstId() != null) {
                ps.setInt(3, vo.getProEleInstId());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            ps.execute();
            // The log row is built from the in-memory object, not from the deleted row, so fields
            // the caller never loaded appear in the log as null or defaults.
            insertLog(conn, vo, user, "D");
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Marks an object as deleted in the underlying database.
     * @param vo VO
     * @throws DAOException if an underlying exception occurs
     */
    private void deleteProEleInstanceLogically(DBConnection conn, ProEleInstanceVo vo, String user) throws DAOException {
        // Keeps the row but rewrites all its columns from the value object, setting registration
        // status to 1 and recording the user and current time. Unlike updateProEleInstance, it
        // does not copy these registration values back into the value object.
        PreparedStatement ps = null;
        try {
            // Uses the SQL_UPDATE text, so the slot layout below must match updateProEleInstance:
            // dates in 1 and 2, fields in 3 to 16, registration in 17 to 19, keys in 20 to 22.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);
            if (vo.getProInstWarnDate() != null) {
                ps.setTimestamp(1, new Timestamp(vo.getProInstWarnDate().getTime()));
            } else {
                ps.setNull(1, Types.TIMESTAMP);
            }
            if (vo.getProInstOverdueDate() != null) {
                ps.setTimestamp(2, new Timestamp(vo.getProInstOverdueDate().getTime()));
            } else {
                ps.setNull(2, Types.TIMESTAMP);
            }
            if (vo.getProEleInstIndex() != null) {
                ps.setInt(3, vo.getProEleInstIndex());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getProEleInstFather() != null) {
                ps.setInt(4, vo.getProEleInstFather());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            ps.setString(5, vo.getProEleInstStatus());
            if (vo.getProEleInstDateRelease() != null) {
                ps.setTimestamp(6, new Timestamp(vo.getProEleInstDateRelease().getTime()));
            } else {
                ps.setNull(6, Types.TIMESTAMP);
            }
            if (vo.getProEleInstAlertWarn() != null) {
                ps.setInt(7, vo.getProEleInstAlertWarn());
            } else {
                ps.setNull(7, Types.INTEGER);
            }
            if (vo.getProEleInstAlertOver() != null) {
                ps.setInt(8, vo.getProEleInstAlertOver());
            } else {
                ps.setNull(8, Types.INTEGER);
            }
            if (vo.getProEleInstDateAcquired() != null) {
                ps.setTimestamp(9, new Timestamp(vo.getProEleInstDateAcquired().getTime()));
            } else {
                ps.setNull(9, Types.TIMESTAMP);
            }
            if (vo.getProEleInstDateReady() != null) {
                ps.setTimestamp(10, new Timestamp(vo.getProEleInstDateReady().getTime()));
            } else {
                ps.setNull(10, Types.TIMESTAMP);
            }
            ps.setString(11, vo.getProEleInstUserAcquired());
            if (vo.getProEleInstDateEnd() != null) {
                ps.setTimestamp(12, new Timestamp(vo.getProEleInstDateEnd().getTime()));
            } else {
                ps.setNull(12, Types.TIMESTAMP);
            }
            if (vo.getPoolId() != null) {
                ps.setInt(13, vo.getPoolId());
            } else {
                ps.setNull(13, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                ps.setInt(14, vo.getProId());
            } else {
                ps.setNull(14, Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                ps.setInt(15, vo.getProVerId());
            } else {
                ps.setNull(15, Types.INTEGER);
            }
            if (vo.getProEleId() != null) {
                ps.setInt(16, vo.getProEleId());
            } else {
                ps.setNull(16, Types.INTEGER);
            }
            ps.setString(17, user);
            // Status 1 marks the row as logically deleted. insertOrUpdateProEleInstance tests for
            // this value and forces an update, which resets it to 0.
            ps.setInt(18, 1);
            ps.setTimestamp(19, new Timestamp(new java.util.Date().getTime()));
            if (vo.getEnvId() != null) {
                ps.setInt(20, vo.getEnvId());
            } else {
                ps.setNull(20, Types.INTEGER);
            }
            if (vo.getProInstId() != null) {
                ps.setInt(21, vo.getProInstId());
            } else {
                ps.setNull(21, Types.INTEGER);
            }
            if (vo.getProEleInstId() != null) {
                ps.setInt(22, vo.getProEleInstId());
            } else {
                ps.setNull(22, Types.INTEGER);
            }
            ps.execute();
            // Logged with the same "D" code as a physical delete. The value object still holds its
            // previous regStatus, and insertLog records that value, not the 1 just written.
            insertLog(conn, vo, user, "D");
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Loads an object from the underlying database.
     * @param envId environment id of the object
     * @param proInstId process instance id of the object
     * @param proEleInstId process element instance id of the object
     * @return VO, if it exists in the db, and otherwise <code>null</code>.
     * @throws DAOException if an underlying exception occurs
     */
    public ProEleInstanceVo getProEleInstanceVo(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstId) throws DAOException {
        // Returns null when no row matches. A null key argument is bound as SQL NULL, so whether
        // it matches anything depends on how the query compares it.
        ProEleInstanceVo vo = null;
        PreparedStatement ps = null;
        ResultSet resultset = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                ps.setInt(1, envId);
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (proInstId != null) {
                ps.setInt(2, proInstId);
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (proEleInstId != null) {
                ps.setInt(3, proEleInstId);
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            resultset = ps.executeQuery();
            // Only the first row is mapped; any further rows the query returns are ignored.
            if (resultset.next()) {
                vo = createProEleInstanceVo(conn, resultset);
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return vo;
    }

    /**
     * Creates an object of type <code>vo</code> and fills its attributes
     * with the data of the passed <code>resultset</code>.
     * @param resultset a Resultset with the data of the object.
     * @return the filled VO
     * @throws DAOException
     * @throws SQLException
     */
    protected ProEleInstanceVo createProEleInstanceVo(DBConnection conn, ResultSet resultset) throws DAOException, SQLException {
        // Builds a new value object from the current row of the result set without advancing it;
        // the caller must already have positioned the cursor, as getProEleInstanceVo does with
        // next().
        ProEleInstanceVo vo = new ProEleInstanceVo();
        // The getString null check distinguishes SQL NULL from 0, because getInt returns 0 for
        // NULL. A NULL ENV_ID therefore leaves envId null instead of setting it to 0.
        if (resultset.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(resultset.getInt("ENV_ID")));
        }
        if (resultset.getString("PRO_INST_ID") != null) {
            vo.setProInstId(new Integer(resultset.getInt("PRO_INST_ID")));
        }
        // The key column read here is PRO_ELE_INST_ID_AUTO, and it populates the element instance
        // id that the write methods bind as the third key.
        if (resultset.getString("PRO_ELE_INST_ID_AUTO") != null) {
            vo.setProEleInstId(new Integer(resultset.getInt("PRO_ELE_INST_ID_AUTO")));
        }
        if (resultset.getString("PRO_ELE_INST_INDEX") != null) {
            vo.setProEleInstIndex(new Integer(resultset.getInt("PRO_ELE_INST_INDEX")));
        }
        if (resultset.getString("PRO_ELE_INST_FATHER") != null) {
            vo.setProEleInstFather(new Integer(resultset.getInt("PRO_ELE_INST_FATHER")));
        }
        // String and timestamp columns are copied directly, and getString or getTimestamp already
        // returns null for SQL NULL, so no check is needed.
        vo.setProEleInstStatus(resultset.getString("PRO_ELE_INST_STATUS"));
        vo.setProEleInstDateRelease(resultset.getTimestamp("PRO_ELE_INST_DATE_RELEASE"));
        if (resultset.getString("PRO_ELE_INST_ALERT_WARN") != null) {
            vo.setProEleInstAlertWarn(new Integer(resultset.getInt("PRO_ELE_INST_ALERT_WARN")));
        }
        if (resultset.getString("PRO_ELE_INST_ALERT_OVER") != null) {
            vo.setProEleInstAlertOver(new Integer(resultset.getInt("PRO_ELE_INST_ALERT_OVER")));
        }
        vo.setProEleInstDateAcquired(resultset.getTimestamp("PRO_ELE_INST_DATE_ACQUIRED"));
        vo.setProEleInstDateReady(resultset.getTimestamp("PRO_ELE_INST_DATE_READY"));
        vo.setProEleInstUserAcquired(resultset.getString("PRO_ELE_INST_USER_ACQUIRED"));
        vo.setProEleInstDateEnd(resultset.getTimestamp("PRO_ELE_INST_DATE_END"));
        if (resultset.getString("POOL_ID") != null) {
            vo.setPoolId(new Integer(resultset.getInt("POOL_ID")));
        }
        if (resultset.getString("PRO_ID") != null) {
            vo.setProId(new Integer(resultset.getInt("PRO_ID")));
        }
        if (resultset.getString("PRO_VER_ID") != null) {
            vo.setProVerId(new Integer(resultset.getInt("PRO_VER_ID")));
        }
        if (resultset.getString("PRO_ELE_ID") != null) {
            vo.setProEleId(new Integer(resultset.getInt("PRO_ELE_ID")));
        }
        vo.setRegUser(resultset.getString("REG_USER"));
        // A NULL REG_STATUS leaves regStatus null on the new object; insertOrUpdateProEleInstance
        // calls intValue() on the value loaded here.
        if (resultset.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(resultset.getInt("REG_STATUS")));
        }
        vo.setRegDate(resultset.getTimestamp("REG_DATE"));
        vo.setProInstWarnDate(resultset.getTimestamp("PRO_INST_WARN_DATE"));
        vo.setProInstOverdueDate(resultset.getTimestamp("PRO_INST_OVERDUE_DATE"));
        return vo;
    }

    /**
     * Fills the values of the passed object of type <code>vo</code>
     * with the data of the passed <code>resultset</code>.
     * @param resultset a Resultset with the data of the object.
     * @param vo
     * @throws DAOException
     * @throws SQLException
     */
    protected void createProEleInstanceVo(ResultSet resultset, ProEleInstanceVo vo) throws DAOException, SQLException {
        // Fills an existing value object from the current row instead of creating one. Integer
        // fields whose column is NULL keep whatever value the object already had, while string and
        // timestamp fields are always overwritten, with null when the column is NULL.
        if (resultset.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(resultset.getInt("ENV_ID")));
        }
        if (resultset.getString("PRO_INST_ID") != null) {
            vo.setProInstId(new Integer(resultset.getInt("PRO_INST_ID")));
        }
        if (resultset.getString("PRO_ELE_INST_ID_AUTO") != null) {
            vo.setProEleInstId(new Integer(resultset.getInt("PRO_ELE_INST_ID_AUTO")));
        }
        if (resultset.getString("PRO_ELE_INST_INDEX") != null) {
            vo.setProEleInstIndex(new Integer(resultset.getInt("PRO_ELE_INST_INDEX")));
        }
        if (resultset.getString("PRO_ELE_INST_FATHER") != null) {
            vo.setProEleInstFather(new Integer(resultset.getInt("PRO_ELE_INST_FATHER")));
        }
        // Unlike the Integer fields above, these setters run unconditionally, so a NULL column
        // clears a value the object already held.
        vo.setProEleInstStatus(resultset.getString("PRO_ELE_INST_STATUS"));
        vo.setProEleInstDateRelease(resultset.getTimestamp("PRO_ELE_INST_DATE_RELEASE"));
        if (resultset.getString("PRO_ELE_INST_ALERT_WARN") != null) {
            vo.setProEleInstAlertWarn(new Integer(resultset.getInt("PRO_ELE_INST_ALERT_WARN")));
        }
        if (resultset.getString("PRO_ELE_INST_ALERT_OVER") != null) {
            vo.setProEleInstAlertOver(new Integer(resultset.getInt("PRO_ELE_INST_ALERT_OVER")));
        }
        vo.setProEleInstDateAcquired(resultset.getTimestamp("PRO_ELE_INST_DATE_ACQUIRED"));
        vo.setProEleInstDateReady(resultset.getTimestamp("PRO_ELE_INST_DATE_READY"));
        vo.setProEleInstUserAcquired(resultset.getString("PRO_ELE_INST_USER_ACQUIRED"));
        vo.setProEleInstDateEnd(resultset.getTimestamp("PRO_ELE_INST_DATE_END"));
        if (resultset.getString("POOL_ID") != null) {
            vo.setPoolId(new Integer(resultset.getInt("POOL_ID")));
        }
        if (resultset.getString("PRO_ID") != null) {
            vo.setProId(new Integer(resultset.getInt("PRO_ID")));
        }
        if (resultset.getString("PRO_VER_ID") != null) {
            vo.setProVerId(new Integer(resultset.getInt("PRO_VER_ID")));
        }
        if (resultset.getString("PRO_ELE_ID") != null) {
            vo.setProEleId(new Integer(resultset.getInt("PRO_ELE_ID")));
        }
        vo.setRegUser(resultset.getString("REG_USER"));
        if (resultset.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(resultset.getInt("REG_STATUS")));
        }
        vo.setRegDate(resultset.getTimestamp("REG_DATE"));
        vo.setProInstWarnDate(resultset.getTimestamp("PRO_INST_WARN_DATE"));
        vo.setProInstOverdueDate(resultset.getTimestamp("PRO_INST_OVERDUE_DATE"));
    }
}
