/*
 * Writes, reads and audits rows of one condition table keyed by four integer ids (environment,
 * canvas, business entity, attribute), using SQL text loaded from a message bundle. synchronizeDB
 * is the entry point: it reads the bean's sync type, sends it to one private insert, update,
 * compare-then-update, physical delete or logical delete routine, and then resets the type to 0.
 * Each write routine binds its parameters by position, runs on the caller's connection, and then
 * calls insertLog, which adds an audit row only while the global logging switch is on. The readers
 * map a result row into a bean, either a new one or one the caller supplies, and subclasses can
 * reuse these protected mappers.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.CanvasEntDefConditionVo;
import com.st.db.dataAccess.DAOException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * This class contains basic data access methods for the Canvas Entity Definition Condition bean.
 */
public abstract class AbstractCanvasEntDefConditionDAO extends com.st.db.dataAccess.ConnectionDAO {

    /**
     * Every statement text below comes from this bundle and is fixed when the class is
     * initialized, so the placeholder order in each text must match the positional binding in the
     * methods that use it.
     */
    private static com.st.util.i18n.I18N messages = new com.st.util.i18n.I18N("com.talvalor.dao.gen.CanvasEntDefConditionDAO");

    /**
     * Takes 11 parameters: the four key ids, comparator, string value, numeric value, date value,
     * then user, status and registration date.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    /**
     * Takes the four key ids in the order environment, canvas, business entity, attribute; the
     * columns it returns are read by name in createCanvasEntDefConditionVo.
     */
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    /**
     * Takes 11 parameters: the seven value and audit columns in positions 1 to 7, and the four key
     * ids last in positions 8 to 11.
     */
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    /**
     * Loaded from the bundle key SQL_REMOVE; it takes only the four key ids.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    // logical delete reuses the update statement, setting the status to 1
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    /**
     * Run as a query with nine parameters (four keys, four values, status), and any returned row
     * is taken to mean the stored row already equals the bean.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    /**
     * Takes 12 parameters: the same 11 as SQL_CREATE plus an operation code of I, U or D.
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * Applies the pending change of the bean according to its sync type:
     * 1 insert, 2 insert or update, 3 update, 4 update if changed,
     * 5 delete, 6 logical delete. The sync type is reset to 0 afterwards.
     */
    public void synchronizeDB(com.st.db.dataAccess.DBConnection conn, CanvasEntDefConditionVo vo, String logUser) throws DAOException {
        if (vo.getEntitySyncType() == 1) {
            insert(conn, vo, logUser);
        } else if (vo.getEntitySyncType() == 2) {
            saveOrUpdate(conn, vo, logUser);
        } else if (vo.getEntitySyncType() == 3) {
            update(conn, vo, logUser);
        } else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(conn, vo, logUser);
        }
        // This is a separate if chain, but types 1 to 4 cannot also equal 5 or 6, so at most one
        // routine runs per call. Any other value, including 0, only leads to the reset below.
        if (vo.getEntitySyncType() == 5) {
            delete(conn, vo, logUser);
        } else if (vo.getEntitySyncType() == 6) {
            deleteLogical(conn, vo, logUser);
        }
        // This line is reached only when no DAOException was thrown, so a failed write leaves the
        // sync type set on the bean.
        vo.setEntitySyncType(0);
    }

    /**
     * Stamps the registration fields on the bean itself before binding them: regUser becomes
     * logUser, regStatus becomes 0 and regDate becomes now. After the call, the caller's bean
     * holds the same audit values as the stored row.
     */
    private void insert(com.st.db.dataAccess.DBConnection conn, CanvasEntDefConditionVo vo, String logUser) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
            // A null key id is sent as SQL NULL, not as 0.
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                ps.setInt(2, vo.getCanId().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                ps.setInt(3, vo.getBusEntId().intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getAttId() != null) {
                ps.setInt(4, vo.getAttId().intValue());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            ps.setString(5, vo.getAttComparator());
            ps.setString(6, vo.getAttValueStr());
            if (vo.getAttValueNum() != null) {
                ps.setInt(7, vo.getAttValueNum().intValue());
            } else {
                ps.setNull(7, Types.INTEGER);
            }
            if (vo.getAttValueDte() != null) {
                ps.setTimestamp(8, new Timestamp(vo.getAttValueDte().getTime()));
            } else {
                // A non-null date is bound as a Timestamp, keeping the time of day; a null date is
                // sent as a DATE-typed null.
                ps.setNull(8, Types.DATE);
            }
            vo.setRegUser(logUser);
            ps.setString(9, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            ps.setInt(10, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            ps.setTimestamp(11, new Timestamp(vo.getRegDate().getTime()));
            ps.execute();
            // The audit row is written only after the insert has executed, on the same connection.
            // A failure here still surfaces as a DAOException even though the insert itself
            // already ran.
            insertLog(conn, vo, logUser, "I");
        } catch (SQLException sqle1) {
            // Wraps the SQL error together with the statement's string form so the failing
            // statement can be identified.
            throw new com.st.db.dataAccess.DAOException(sqle1, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Example: the stored row has the same values but regStatus 1 (logically deleted). isSame is
     * true, yet status 1 still forces update, which writes status 0 and so restores the row. The
     * same row with status 0 leads to no write and no audit entry.
     */
    private void saveOrUpdate(com.st.db.dataAccess.DBConnection conn, CanvasEntDefConditionVo vo, String logUser) throws DAOException {
        CanvasEntDefConditionVo voFound = getCanvasEntDefConditionVo(conn, vo.getEnvId(), vo.getCanId(), vo.getBusEntId(), vo.getAttId());
        if (voFound == null) {
            insert(conn, vo, logUser);
        } else if (voFound.isSame(vo) == false || voFound.getRegStatus().intValue() == 1) {
            update(conn, vo, logUser);
        }
    }

    /**
     * Protected so that subclasses can log their own operations. Unlike insert, it does not change
     * the bean: the user comes from logUser, the date is the current time, and a null regStatus is
     * logged as 0.
     */
    protected void insertLog(com.st.db.dataAccess.DBConnection conn, CanvasEntDefConditionVo vo, String logUser, String operation) throws DAOException {
        // When logging is off, it returns before any statement is prepared, so write routines
        // never fail on the log path.
        if (com.talvalor.Parameters.mustLog() == false) {
            return;
        }
        PreparedStatement ps = null;
        try {
            ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                ps.setInt(2, vo.getCanId().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                ps.setInt(3, vo.getBusEntId().intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getAttId() != null) {
                ps.setInt(4, vo.getAttId().intValue());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            ps.setString(5, vo.getAttComparator());
            ps.setString(6, vo.getAttValueStr());
            if (vo.getAttValueNum() != null) {
                ps.setInt(7, vo.getAttValueNum().intValue());
            } else {
                ps.setNull(7, Types.INTEGER);
            }
            if (vo.getAttValueDte() != null) {
                ps.setTimestamp(8, new Timestamp(vo.getAttValueDte().getTime()));
            } else {
                ps.setNull(8, Types.DATE);
            }
            ps.setString(9, logUser);
            if (vo.getRegStatus() != null) {
                ps.setInt(10, vo.getRegStatus().intValue());
            } else {
                ps.setInt(10, 0);
            }
            ps.setTimestamp(11, new Timestamp(new java.util.Date().getTime()));
            ps.setString(12, operation);
            ps.execute();
        } catch (SQLException sqle1) {
            throw new com.st.db.dataAccess.DAOException(sqle1, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Binds the value columns first and the key ids last to match SQL_UPDATE. It stamps the bean
     * as insert does, with status always 0, so an update also restores a logically deleted row.
     */
    private void update(com.st.db.dataAccess.DBConnection conn, CanvasEntDefConditionVo vo, String logUser) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
            ps.setString(1, vo.getAttComparator());
            ps.setString(2, vo.getAttValueStr());
            if (vo.getAttValueNum() != null) {
                ps.setInt(3, vo.getAttValueNum().intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getAttValueDte() != null) {
                ps.setTimestamp(4, new Timestamp(vo.getAttValueDte().getTime()));
            } else {
                ps.setNull(4, Types.DATE);
            }
            vo.setRegUser(logUser);
            ps.setString(5, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            ps.setInt(6, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            ps.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));
            if (vo.getEnvId() != null) {
                ps.setInt(8, vo.getEnvId().intValue());
            } else {
                ps.setNull(8, Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                ps.setInt(9, vo.getCanId().intValue());
            } else {
                ps.setNull(9, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                ps.setInt(10, vo.getBusEntId().intValue());
            } else {
                ps.setNull(10, Types.INTEGER);
            }
            if (vo.getAttId() != null) {
                ps.setInt(11, vo.getAttId().intValue());
            } else {
                ps.setNull(11, Types.INTEGER);
            }
            ps.execute();
            // The audit entry uses code U and the freshly stamped bean values.
            insertLog(conn, vo, logUser, "U");
        } catch (SQLException sqle1) {
            throw new com.st.db.dataAccess.DAOException(sqle1, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Checks for a stored row whose keys, values and status all equal the bean's, and delegates to
     * update only when none is found. A match means nothing is written and no audit entry is made.
     */
    private void updateIfChanged(com.st.db.dataAccess.DBConnection conn, CanvasEntDefConditionVo vo, String logUser) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                ps.setInt(2, vo.getCanId().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                ps.setInt(3, vo.getBusEntId().intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getAttId() != null) {
                ps.setInt(4, vo.getAttId().intValue());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            ps.setString(5, vo.getAttComparator());
            ps.setString(6, vo.getAttValueStr());
            if (vo.getAttValueNum() != null) {
                ps.setInt(7, vo.getAttValueNum().intValue());
            } else {
                ps.setNull(7, Types.INTEGER);
            }
            if (vo.getAttValueDte() != null) {
                ps.setTimestamp(8, new Timestamp(vo.getAttValueDte().getTime()));
            } else {
                ps.setNull(8, Types.DATE);
            }
            // Status is part of the comparison, so a row with the same values but a different
            // status still counts as changed and gets rewritten with status 0.
            if (vo.getRegStatus() != null) {
                ps.setInt(9, vo.getRegStatus().intValue());
            } else {
                ps.setNull(9, Types.INTEGER);
            }
            // Only whether a row exists matters here; no column of the result is read.
            rs = ps.executeQuery();
            // no matching row means the stored data differs
            if (rs.next() == false) {
                update(conn, vo, logUser);
            }
        } catch (SQLException sqle1) {
            throw new com.st.db.dataAccess.DAOException(sqle1, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Removes the row by its four key ids only, whatever the value columns hold.
     */
    private void delete(com.st.db.dataAccess.DBConnection conn, CanvasEntDefConditionVo vo, String logUser) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                ps.setInt(2, vo.getCanId().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                ps.setInt(3, vo.getBusEntId().intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getAttId() != null) {
                ps.setInt(4, vo.getAttId().intValue());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            ps.execute();
            // The audit row is built from the bean after the table row is gone, so the bean must
            // still carry the values that should be recorded.
            insertLog(conn, vo, logUser, "D");
        } catch (SQLException sqle1) {
            throw new com.st.db.dataAccess.DAOException(sqle1, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Uses the update layout but binds status 1 and the current time directly rather than stamping
     * the bean, so the bean's regUser, regStatus and regDate stay unchanged. The value columns are
     * also rewritten from the bean.
     */
    private void deleteLogical(com.st.db.dataAccess.DBConnection conn, CanvasEntDefConditionVo vo, String logUser) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
            ps.setString(1, vo.getAttComparator());
            ps.setString(2, vo.getAttValueStr());
            if (vo.getAttValueNum() != null) {
                ps.setInt(3, vo.getAttValueNum().intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vo.getAttValueDte() != null) {
                ps.setTimestamp(4, new Timestamp(vo.getAttValueDte().getTime()));
            } else {
                ps.setNull(4, Types.DATE);
            }
            ps.setString(5, logUser);
            // Status 1 is the value that saveOrUpdate treats as deleted when it decides whether to
            // rewrite a row.
            ps.setInt(6, 1);
            ps.setTimestamp(7, new Timestamp(new java.util.Date().getTime()));
            if (vo.getEnvId() != null) {
                ps.setInt(8, vo.getEnvId().intValue());
            } else {
                ps.setNull(8, Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                ps.setInt(9, vo.getCanId().intValue());
            } else {
                ps.setNull(9, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                ps.setInt(10, vo.getBusEntId().intValue());
            } else {
                ps.setNull(10, Types.INTEGER);
            }
            if (vo.getAttId() != null) {
                ps.setInt(11, vo.getAttId().intValue());
            } else {
                ps.setNull(11, Types.INTEGER);
            }
            ps.execute();
            // The audit entry uses code D, the same as a physical delete, and takes its status
            // from the bean rather than from the 1 written above.
            insertLog(conn, vo, logUser, "D");
        } catch (SQLException sqle1) {
            throw new com.st.db.dataAccess.DAOException(sqle1, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Returns a new bean built from the matching row, or null when no row matches. saveOrUpdate
     * relies on that null to choose insert over update.
     */
    public CanvasEntDefConditionVo getCanvasEntDefConditionVo(com.st.db.dataAccess.DBConnection conn, Integer envId, Integer canId, Integer busEntId, Integer attId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        CanvasEntDefConditionVo obtenido = null;
        try {
            ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                ps.setInt(1, envId.intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (canId != null) {
                ps.setInt(2, canId.intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (busEntId != null) {
                ps.setInt(3, busEntId.intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (attId != null) {
                ps.setInt(4, attId.intValue());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            rs = ps.executeQuery();
            // Only the first row is read; any further rows are ignored.
            if (rs.next()) {
                obtenido = createCanvasEntDefConditionVo(conn, rs);
            }
        } catch (SQLException sqle1) {
            throw new com.st.db.dataAccess.DAOException(sqle1, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return obtenido;
    }

    /**
     * Each nullable integer column is first read with getString because getInt returns 0 for SQL
     * NULL, and this check keeps a NULL as a null field. Example: a NULL ATT_VALUE_NUM leaves
     * attValueNum null, while a stored 0 gives Integer 0.
     */
    protected CanvasEntDefConditionVo createCanvasEntDefConditionVo(com.st.db.dataAccess.DBConnection conn, ResultSet rs) throws DAOException, SQLException {
        CanvasEntDefConditionVo obtenido = new CanvasEntDefConditionVo();
        if (rs.getString("ENV_ID") != null) {
            obtenido.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("CAN_ID") != null) {
            obtenido.setCanId(new Integer(rs.getInt("CAN_ID")));
        }
        if (rs.getString("BUS_ENT_ID") != null) {
            obtenido.setBusEntId(new Integer(rs.getInt("BUS_ENT_ID")));
        }
        if (rs.getString("ATT_ID") != null) {
            obtenido.setAttId(new Integer(rs.getInt("ATT_ID")));
        }
        obtenido.setAttComparator(rs.getString("ATT_COMPARATOR"));
        obtenido.setAttValueStr(rs.getString("ATT_VALUE_STR"));
        if (rs.getString("ATT_VALUE_NUM") != null) {
            obtenido.setAttValueNum(new Integer(rs.getInt("ATT_VALUE_NUM")));
        }
        // Date columns are read as Timestamp, a java.util.Date subclass, so the time part is kept.
        obtenido.setAttValueDte(rs.getTimestamp("ATT_VALUE_DTE"));
        obtenido.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            obtenido.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        obtenido.setRegDate(rs.getTimestamp("REG_DATE"));
        return obtenido;
    }

    /**
     * Same mapping as the overload above, but it fills a bean the caller supplies. Integer fields
     * whose column is NULL are skipped rather than cleared, so they keep whatever value the bean
     * already held.
     */
    protected void createCanvasEntDefConditionVo(ResultSet rs, CanvasEntDefConditionVo obtenido) throws DAOException, SQLException {
        if (rs.getString("ENV_ID") != null) {
            obtenido.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("CAN_ID") != null) {
            obtenido.setCanId(new Integer(rs.getInt("CAN_ID")));
        }
        if (rs.getString("BUS_ENT_ID") != null) {
            obtenido.setBusEntId(new Integer(rs.getInt("BUS_ENT_ID")));
        }
        if (rs.getString("ATT_ID") != null) {
            obtenido.setAttId(new Integer(rs.getInt("ATT_ID")));
        }
        obtenido.setAttComparator(rs.getString("ATT_COMPARATOR"));
        obtenido.setAttValueStr(rs.getString("ATT_VALUE_STR"));
        if (rs.getString("ATT_VALUE_NUM") != null) {
            obtenido.setAttValueNum(new Integer(rs.getInt("ATT_VALUE_NUM")));
        }
        // String and date fields, by contrast, are always assigned, so a NULL column overwrites an
        // earlier value with null.
        obtenido.setAttValueDte(rs.getTimestamp("ATT_VALUE_DTE"));
        obtenido.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            obtenido.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        obtenido.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
