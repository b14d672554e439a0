/*
 * Keeps a table of timer records in step with a value object and reads rows back into such
 * objects. Each row is keyed by environment id, process instance id and process element instance
 * id. synchronizeDB is the entry point: the object's sync type picks insert, insert-or-update,
 * update, compare-then-update, physical delete or logical delete, and the type is then reset to 0.
 * Each successful write then calls insertLog, which writes an audit row tagged I, U or D when
 * logging is switched on. The SQL texts come from a resource bundle by key, and every method binds
 * parameters by position, so the bind order must match the placeholders in those texts.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BpmnTimerVo;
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

/**
 * Abstract base holding the generated persistence logic; connections come from getDBConnection
 * inherited from ConnectionDAO, and all JDBC failures are rethrown as DAOException.
 */
public abstract class AbstractBpmnTimerDAO extends ConnectionDAO  {

    /**
     * Must stay declared before the SQL constants, because static fields initialise in source
     * order and each constant reads its text from this bundle.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.BpmnTimerDAO");

    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * Loads the same text as SQL_UPDATE, so deleteRowLogical binds its eight parameters in exactly
     * the same order as updateRow.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

    /**
     * Used by updateIfChanged as a lookup that returns a row only when a stored row matches all
     * six bound values.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * The first chain handles types 1 to 4 and the second handles 5 and 6; any other value,
     * including 0, writes nothing. The type is still reset to 0, so a repeated call with the same
     * object does nothing unless the caller sets a new type.
     */
    public void synchronizeDB(DBConnection conn, BpmnTimerVo entityVo, String user) throws DAOException {
        if (entityVo.getEntitySyncType() == 1) {
            insertRow(conn, entityVo, user);
        } else if (entityVo.getEntitySyncType() == 2) {
            saveOrUpdate(conn, entityVo, user);
        } else if (entityVo.getEntitySyncType() == 3) {
            updateRow(conn, entityVo, user);
        } else if (entityVo.getEntitySyncType() == 4) {
            updateIfChanged(conn, entityVo, user);
        }
        if (entityVo.getEntitySyncType() == 5) {
            deleteRow(conn, entityVo, user);
        } else if (entityVo.getEntitySyncType() == 6) {
            deleteRowLogical(conn, entityVo, user);
        }
        entityVo.setEntitySyncType(0);
    }

    /**
     * Binds key columns first (positions 1 to 3), then end date, user, status, registration date
     * and timer type. A null key or end date is sent as SQL NULL.
     */
    private void insertRow(DBConnection conn, BpmnTimerVo entityVo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
            if (entityVo.getEnvId() != null) {
                ps.setInt(1, entityVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProInstId() != null) {
                ps.setInt(2, entityVo.getBpmnTimerProInstId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProEleInstId() != null) {
                ps.setInt(3, entityVo.getBpmnTimerProEleInstId());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerEndDate() != null) {
                ps.setTimestamp(4, new java.sql.Timestamp(entityVo.getBpmnTimerEndDate().getTime()));
            } else {
                ps.setNull(4, Types.DATE);
            }
            // Writes the user, status 0 and the current time back into the object, so after the
            // insert the caller's object mirrors the stored audit columns.
            entityVo.setRegUser(user);
            ps.setString(5, entityVo.getRegUser());

            entityVo.setRegStatus(0);
            ps.setInt(6, entityVo.getRegStatus());

            entityVo.setRegDate(new java.util.Date());
            ps.setTimestamp(7, new java.sql.Timestamp(entityVo.getRegDate().getTime()));

            ps.setString(8, entityVo.getBpmnTimerType());


            ps.execute();
            // Runs only after execute succeeds, so a failed insert leaves no log row.
            insertLog(conn, entityVo, user, "I");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Looks the row up by its three key parts. With no row it inserts. Otherwise it updates only
     * when the stored row differs from the object or has status 1. For example, a stored row with
     * status 1 and identical fields is still updated, and updateRow sets its status back to 0.
     */
    private void saveOrUpdate(DBConnection conn, BpmnTimerVo entityVo, String user) throws DAOException {
        BpmnTimerVo vo = getBpmnTimerVo(conn, entityVo.getEnvId(), entityVo.getBpmnTimerProInstId(), entityVo.getBpmnTimerProEleInstId());
        if (vo == null) {
            insertRow(conn, entityVo, user);
        } else {
            if (!vo.isSame(entityVo) || vo.getRegStatus().intValue() == 1) {
                updateRow(conn, entityVo, user);
            }
        }
    }

    /**
     * Returns at once when Parameters.mustLog() is false. The logged user and timestamp are the
     * arguments and the current time, not the object's regUser or regDate. A null status is logged
     * as 0.
     */
    protected void insertLog(DBConnection conn, BpmnTimerVo entityVo, String user, String action) throws DAOException {
        if (!Parameters.mustLog())
            return;
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
            if (entityVo.getEnvId() != null) {
                ps.setInt(1, entityVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProInstId() != null) {
                ps.setInt(2, entityVo.getBpmnTimerProInstId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProEleInstId() != null) {
                ps.setInt(3, entityVo.getBpmnTimerProEleInstId());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerEndDate() != null) {
                ps.setTimestamp(4, new java.sql.Timestamp(entityVo.getBpmnTimerEndDate().getTime()));
            } else {
                ps.setNull(4, Types.DATE);
            }
            ps.setString(5, user);

            if (entityVo.getRegStatus() != null) {
                ps.setInt(6, entityVo.getRegStatus());
            } else {
                ps.setInt(6, 0);
            }

            ps.setTimestamp(7, new java.sql.Timestamp(new java.util.Date().getTime()));

            ps.setString(8, entityVo.getBpmnTimerType());

            ps.setString(9, action);


            ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * The non-key columns are bound first (1 to 5) and the three key parts last (6 to 8),
     * presumably for the statement's WHERE clause. Like insertRow, it stamps the user, status 0
     * and the current time onto the object before binding them.
     */
    private void updateRow(DBConnection conn, BpmnTimerVo entityVo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
            if (entityVo.getBpmnTimerEndDate() != null) {
                ps.setTimestamp(1, new java.sql.Timestamp(entityVo.getBpmnTimerEndDate().getTime()));
            } else {
                ps.setNull(1, Types.DATE);
            }
            entityVo.setRegUser(user);
            ps.setString(2, entityVo.getRegUser());

            entityVo.setRegStatus(0);
            ps.setInt(3, entityVo.getRegStatus());

            entityVo.setRegDate(new java.util.Date());
            ps.setTimestamp(4, new java.sql.Timestamp(entityVo.getRegDate().getTime()));

            ps.setString(5, entityVo.getBpmnTimerType());

            if (entityVo.getEnvId() != null) {
                ps.setInt(6, entityVo.getEnvId());
            } else {
                ps.setNull(6, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProInstId() != null) {
                ps.setInt(7, entityVo.getBpmnTimerProInstId());
            } else {
                ps.setNull(7, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProEleInstId() != null) {
                ps.setInt(8, entityVo.getBpmnTimerProEleInstId());
            } else {
                ps.setNull(8, Types.INTEGER);
            }

            ps.execute();
            insertLog(conn, entityVo, user, "U");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Avoids a write when nothing changed by first querying for a row equal to the object in all
     * six values. Status is compared as the object holds it; a null status is bound as SQL NULL.
     */
    private void updateIfChanged(DBConnection conn, BpmnTimerVo entityVo, String user) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
            if (entityVo.getEnvId() != null) {
                ps.setInt(1, entityVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProInstId() != null) {
                ps.setInt(2, entityVo.getBpmnTimerProInstId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProEleInstId() != null) {
                ps.setInt(3, entityVo.getBpmnTimerProEleInstId());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerEndDate() != null) {
                ps.setTimestamp(4, new java.sql.Timestamp(entityVo.getBpmnTimerEndDate().getTime()));
            } else {
                ps.setNull(4, Types.DATE);
            }
            if (entityVo.getRegStatus() != null) {
                ps.setInt(5, entityVo.getRegStatus());
            } else {
                ps.setNull(5, Types.INTEGER);
            }

            ps.setString(6, entityVo.getBpmnTimerType());

            rs = ps.executeQuery();
            // A matching row means nothing changed; only update otherwise
            if (rs.next()) {
            } else {
                updateRow(conn, entityVo, user);
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Removes the row by its three key parts and logs D with the object's values as they stand,
     * since the object itself is not changed here.
     */
    private void deleteRow(DBConnection conn, BpmnTimerVo entityVo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
            if (entityVo.getEnvId() != null) {
                ps.setInt(1, entityVo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProInstId() != null) {
                ps.setInt(2, entityVo.getBpmnTimerProInstId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProEleInstId() != null) {
                ps.setInt(3, entityVo.getBpmnTimerProEleInstId());
            } else {
                ps.setNull(3, Types.INTEGER);
            }


            ps.execute();
            insertLog(conn, entityVo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Marks the row with status 1 instead of removing it, together with the given user and the
     * current time. Unlike updateRow, this does not write those values back into the object, so
     * the log row written afterwards carries the object's previous status, or 0 if it is null.
     */
    private void deleteRowLogical(DBConnection conn, BpmnTimerVo entityVo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
            if (entityVo.getBpmnTimerEndDate() != null) {
                ps.setTimestamp(1, new java.sql.Timestamp(entityVo.getBpmnTimerEndDate().getTime()));
            } else {
                ps.setNull(1, Types.DATE);
            }

            ps.setString(2, user);

            // Status 1 is the value saveOrUpdate checks to decide that an existing row must be
            // rewritten even when its fields are unchanged.
            ps.setInt(3, 1);


            ps.setTimestamp(4, new java.sql.Timestamp(new java.util.Date().getTime()));

            ps.setString(5, entityVo.getBpmnTimerType());

            if (entityVo.getEnvId() != null) {
                ps.setInt(6, entityVo.getEnvId());
            } else {
                ps.setNull(6, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProInstId() != null) {
                ps.setInt(7, entityVo.getBpmnTimerProInstId());
            } else {
                ps.setNull(7, Types.INTEGER);
            }
            if (entityVo.getBpmnTimerProEleInstId() != null) {
                ps.setInt(8, entityVo.getBpmnTimerProEleInstId());
            } else {
                ps.setNull(8, Types.INTEGER);
            }


            ps.execute();
            insertLog(conn, entityVo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Returns null when no row has this key; if several rows match, only the first one is read.
     * Null key parts are bound as SQL NULL.
     */
    public BpmnTimerVo getBpmnTimerVo(DBConnection conn, Integer envId, Integer bpmnTimerProInstId, Integer bpmnTimerProEleInstId) throws DAOException {
        PreparedStatement ps = null;
        BpmnTimerVo retVo = null;
        ResultSet rs;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                ps.setInt(1, envId);
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (bpmnTimerProInstId != null) {
                ps.setInt(2, bpmnTimerProInstId);
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (bpmnTimerProEleInstId != null) {
                ps.setInt(3, bpmnTimerProEleInstId);
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            rs = ps.executeQuery();
            if (rs.next()) {
                retVo = createBpmnTimerVo(conn, rs);

            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return retVo;
    }


    /**
     * Each integer column is checked with getString first, because JDBC getInt returns 0 for SQL
     * NULL; a NULL column therefore leaves the field unset instead of holding 0. Timestamps and
     * strings are copied directly, so NULL becomes null. The conn argument is not read here.
     */
    protected BpmnTimerVo createBpmnTimerVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
        BpmnTimerVo retVo = new BpmnTimerVo();
        if (rs.getString("ENV_ID") != null) retVo.setEnvId(rs.getInt("ENV_ID"));
        if (rs.getString("BPMN_TIMER_PRO_INST_ID") != null)
            retVo.setBpmnTimerProInstId(rs.getInt("BPMN_TIMER_PRO_INST_ID"));
        if (rs.getString("BPMN_TIMER_PRO_ELE_INST_ID") != null)
            retVo.setBpmnTimerProEleInstId(rs.getInt("BPMN_TIMER_PRO_ELE_INST_ID"));

        retVo.setBpmnTimerEndDate(rs.getTimestamp("BPMN_TIMER_END_DATE"));

        retVo.setRegUser(rs.getString("REG_USER"));

        if (rs.getString("REG_STATUS") != null) retVo.setRegStatus(rs.getInt("REG_STATUS"));

        retVo.setRegDate(rs.getTimestamp("REG_DATE"));

        retVo.setBpmnTimerType(rs.getString("BPMN_TIMER_TYPE"));

        return retVo;
    }


    /**
     * Fills a caller-supplied object from the current row. A NULL integer column leaves that field
     * at whatever value the object already held, while NULL date and string columns overwrite
     * their fields with null.
     */
    protected void createBpmnTimerVo(ResultSet rs, BpmnTimerVo vo) throws
            DAOException, SQLException {

        if (rs.getString("ENV_ID") != null) vo.setEnvId(rs.getInt("ENV_ID"));
        if (rs.getString("BPMN_TIMER_PRO_INST_ID") != null)
            vo.setBpmnTimerProInstId(rs.getInt("BPMN_TIMER_PRO_INST_ID"));
        if (rs.getString("BPMN_TIMER_PRO_ELE_INST_ID") != null)
            vo.setBpmnTimerProEleInstId(rs.getInt("BPMN_TIMER_PRO_ELE_INST_ID"));

        vo.setBpmnTimerEndDate(rs.getTimestamp("BPMN_TIMER_END_DATE"));

        vo.setRegUser(rs.getString("REG_USER"));

        if (rs.getString("REG_STATUS") != null) vo.setRegStatus(rs.getInt("REG_STATUS"));

        vo.setRegDate(rs.getTimestamp("REG_DATE"));

        vo.setBpmnTimerType(rs.getString("BPMN_TIMER_TYPE"));

    }

}
