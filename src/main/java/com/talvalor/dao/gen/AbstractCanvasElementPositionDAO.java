/*
 * Persists CanvasElementPositionVo rows through SQL text read from a message bundle. synchronizeDB
 * is the entry point: it reads the vo's sync type, routes to one of six private write paths, then
 * resets the type to 0. Each write binds the four integer key fields envId, canId, busEntId and
 * busEntInstId (SQL NULL when null) and executes on the connection unwrapped by ConnectionDAO.
 * When logging is on, each write that reaches the database records an I, U or D row via insertLog.
 * getCanvasElementPositionVo and the two createCanvasElementPositionVo helpers read rows back into
 * vos, and upsertIfChanged uses that read to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CanvasElementPositionVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

abstract public class AbstractCanvasElementPositionDAO extends com.st.db.dataAccess.ConnectionDAO {
    /**
     * The bundle is declared before the SQL constants because static fields initialize in textual
     * order, so each getString below needs messages already set; moving it lower would leave it
     * null during class initialization.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.CanvasElementPositionDAO");

    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * Reads the same bundle key as SQL_UPDATE, so logical delete runs the update statement;
     * deleteLogical binds its parameters in the same order as update, with status 1 in place of 0.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

    /**
     * Comparison query used by updateIfDifferent, bound with the key, position and status.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    /**
     * Audit insert statement with nine parameters, the last being the one-letter action code.
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * Synchronize DB.
     * 
     * @param con
     * @param vo
     * @param user
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection con, CanvasElementPositionVo vo, String user) throws DAOException {
        // Codes: 1 insert, 2 upsert when changed, 3 unconditional update, 4 update when the
        // comparison query finds no match, 5 physical delete, 6 logical delete. Any other value
        // writes nothing but still reaches the reset below.
        if (vo.getEntitySyncType() == 1) {
            insert(con, vo, user);
        } else if (vo.getEntitySyncType() == 2) {
            upsertIfChanged(con, vo, user);
        } else if (vo.getEntitySyncType() == 3) {
            update(con, vo, user);
        } else if (vo.getEntitySyncType() == 4) {
            updateIfDifferent(con, vo, user);
        }
        // This is a separate chain from the writes above, but the codes do not overlap, so each
        // call performs at most one database action.
        if (vo.getEntitySyncType() == 5) {
            delete(con, vo, user);
        } else if (vo.getEntitySyncType() == 6) {
            deleteLogical(con, vo, user);
        }
        // The reset runs only after the write returned; if a DAOException is thrown, the code
        // stays set and a later call repeats the same action.
        vo.setEntitySyncType(0); // reset the synchronization type
    }

    /**
     * Insert a vo in the DB.
     * 
     * @param con
     * @param vo
     * @param user
     * @throws DAOException
     */
    private void insert(DBConnection con, CanvasElementPositionVo vo, String user) throws DAOException {
        PreparedStatement pstmt = null;
        try {
            // Key values are bound first (1-4), then position and audit columns (5-8); update uses
            // the opposite order, so the two cannot share binding code.
            pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
            // Null key parts are bound as typed SQL NULL because passing a null Integer to setInt
            // would unbox it and throw NullPointerException.
            if (vo.getEnvId() != null) {
                pstmt.setInt(1, vo.getEnvId());
            } else {
                pstmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                pstmt.setInt(2, vo.getCanId());
            } else {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                pstmt.setInt(3, vo.getBusEntId());
            } else {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntInstId() != null) {
                pstmt.setInt(4, vo.getBusEntInstId());
            } else {
                pstmt.setNull(4, java.sql.Types.INTEGER);
            }
            pstmt.setString(5, vo.getPosition());
            // Audit fields are written into the vo before binding, so after a successful insert
            // the caller's vo holds the user, status 0 and timestamp that were stored.
            vo.setRegUser(user);
            pstmt.setString(6, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            pstmt.setInt(7, vo.getRegStatus());
            vo.setRegDate(new java.util.Date());
            pstmt.setTimestamp(8, new java.sql.Timestamp(vo.getRegDate().getTime()));
            pstmt.execute();
            // The log row is written through the same DBConnection right after the insert
            // executes.
            insertLog(con, vo, user, "I");
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                // Closes the statement on both the success and the failure path.
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Synchronize changes in the DB for the corresponding vo.
     * 
     * @param con
     * @param vo
     * @param user
     * @throws DAOException
     */
    private void upsertIfChanged(DBConnection con, CanvasElementPositionVo vo, String user) throws DAOException {
        // Looks up the stored row by the vo's four key fields; null means no row exists yet.
        CanvasElementPositionVo existingVo = getCanvasElementPositionVo(con, vo.getEnvId(), vo.getCanId(), vo.getBusEntId(), vo.getBusEntInstId());
        if (existingVo == null) {
            insert(con, vo, user);
        } else if (!existingVo.isSame(vo) || existingVo.getRegStatus().intValue() == 1) {
            update(con, vo, user);
        }
    }

    /**
     * Insert a log of the modification.
     * 
     * @param con
     * @param vo
     * @param user
     * @param action
     * @throws DAOException
     */
    protected void insertLog(DBConnection con, CanvasElementPositionVo vo, String user, String action) throws DAOException {
        // Logging is a global switch; when off, no statement is prepared and the calling write
        // continues normally.
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement pstmt = null;
        try {
            pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG, true);
            if (vo.getEnvId() != null) {
                pstmt.setInt(1, vo.getEnvId());
            } else {
                pstmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                pstmt.setInt(2, vo.getCanId());
            } else {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                pstmt.setInt(3, vo.getBusEntId());
            } else {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntInstId() != null) {
                pstmt.setInt(4, vo.getBusEntInstId());
            } else {
                pstmt.setNull(4, java.sql.Types.INTEGER);
            }
            pstmt.setString(5, vo.getPosition());
            // The acting user is bound directly rather than vo.getRegUser(), so deleteLogical,
            // which leaves the vo untouched, still logs who acted.
            pstmt.setString(6, user);
            // A null status is logged as 0, so this column never receives NULL from this method.
            if (vo.getRegStatus() != null) {
                pstmt.setInt(7, vo.getRegStatus());
            } else {
                pstmt.setInt(7, 0);
            }
            // A fresh timestamp, not vo.getRegDate(), so it can differ by milliseconds from the
            // date stored by insert or update.
            pstmt.setTimestamp(8, new java.sql.Timestamp(new java.util.Date().getTime()));
            pstmt.setString(9, action);
            pstmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Update a vo in the DB.
     * 
     * @param con
     * @param vo
     * @param user
     * @throws DAOException
     */
    private void update(DBConnection con, CanvasElementPositionVo vo, String user) throws DAOException {
        PreparedStatement pstmt = null;
        try {
            pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
            // SET values come first here (position, user, status, date as 1-4) and the key follows
            // at 5-8.
            pstmt.setString(1, vo.getPosition());
            vo.setRegUser(user);
            pstmt.setString(2, vo.getRegUser());
            // Every update stores status 0, which is how upsertIfChanged revives a logically
            // deleted row.
            vo.setRegStatus(new Integer(0));
            pstmt.setInt(3, vo.getRegStatus());
            vo.setRegDate(new java.util.Date());
            pstmt.setTimestamp(4, new java.sql.Timestamp(vo.getRegDate().getTime()));
            if (vo.getEnvId() != null) {
                pstmt.setInt(5, vo.getEnvId());
            } else {
                pstmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                pstmt.setInt(6, vo.getCanId());
            } else {
                pstmt.setNull(6, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                pstmt.setInt(7, vo.getBusEntId());
            } else {
                pstmt.setNull(7, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntInstId() != null) {
                pstmt.setInt(8, vo.getBusEntInstId());
            } else {
                pstmt.setNull(8, java.sql.Types.INTEGER);
            }
            pstmt.execute();
            insertLog(con, vo, user, "U");
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Update a vo if there are differences.
     * 
     * @param con
     * @param vo
     * @param user
     * @throws DAOException
     */
    private void updateIfDifferent(DBConnection con, CanvasElementPositionVo vo, String user) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Binds the key (1-4) plus position and status (5-6) into the comparison query; its
            // result only matters as empty or not.
            pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) {
                pstmt.setInt(1, vo.getEnvId());
            } else {
                pstmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                pstmt.setInt(2, vo.getCanId());
            } else {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                pstmt.setInt(3, vo.getBusEntId());
            } else {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntInstId() != null) {
                pstmt.setInt(4, vo.getBusEntInstId());
            } else {
                pstmt.setNull(4, java.sql.Types.INTEGER);
            }
            pstmt.setString(5, vo.getPosition());
            // Status may be null here because the vo is not normalised before the comparison,
            // unlike insert and update which set it to 0 first.
            if (vo.getRegStatus() != null) {
                pstmt.setInt(6, vo.getRegStatus());
            } else {
                pstmt.setNull(6, java.sql.Types.INTEGER);
            }
            rs = pstmt.executeQuery();
            // A returned row means nothing is written and no log entry is made; no row means
            // update runs, overwriting status with 0 and the audit fields with the current user
            // and time.
            if (!rs.next()) { // no results
                update(con, vo, user);
            }
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Delete a vo in the DB.
     * 
     * @param con
     * @param vo
     * @param user
     * @throws DAOException
     */
    private void delete(DBConnection con, CanvasElementPositionVo vo, String user) throws DAOException {
        PreparedStatement pstmt = null;
        try {
            // Physical delete binds only the four key fields; the vo's position and audit fields
            // are not used by the statement.
            pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);
            if (vo.getEnvId() != null) {
                pstmt.setInt(1, vo.getEnvId());
            } else {
                pstmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                pstmt.setInt(2, vo.getCanId());
            } else {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                pstmt.setInt(3, vo.getBusEntId());
            } else {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntInstId() != null) {
                pstmt.setInt(4, vo.getBusEntInstId());
            } else {
                pstmt.setNull(4, java.sql.Types.INTEGER);
            }
            pstmt.execute();
            // Logged with the vo as passed, so position and status in the log come from the
            // caller's vo rather than the removed row.
            insertLog(con, vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Deletes logically a vo in the DB.
     * 
     * @param con
     * @param vo
     * @param user
     * @throws DAOException
     */
    private void deleteLogical(DBConnection con, CanvasElementPositionVo vo, String user) throws DAOException {
        PreparedStatement pstmt = null;
        try {
            pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
            // Positions 1-4 mirror update's SET values: position, user, status 1 and the current
            // time; unlike update, none of these are copied back into the vo.
            pstmt.setString(1, vo.getPosition());
            pstmt.setString(2, user);
            pstmt.setInt(3, 1);
            pstmt.setTimestamp(4, new java.sql.Timestamp(new java.util.Date().getTime()));
            if (vo.getEnvId() != null) {
                pstmt.setInt(5, vo.getEnvId());
            } else {
                pstmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (vo.getCanId() != null) {
                pstmt.setInt(6, vo.getCanId());
            } else {
                pstmt.setNull(6, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                pstmt.setInt(7, vo.getBusEntId());
            } else {
                pstmt.setNull(7, java.sql.Types.INTEGER);
            }
            if (vo.getBusEntInstId() != null) {
                pstmt.setInt(8, vo.getBusEntInstId());
            } else {
                pstmt.setNull(8, java.sql.Types.INTEGER);
            }
            pstmt.execute();
            // Both delete paths log action D, and the status logged here is the vo's own value,
            // not the 1 just stored.
            insertLog(con, vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Gets a vo from the DB given its primary key.
     * 
     * @param con
     * @param envId
     * @param canId
     * @param busEntId
     * @param busEntInstId
     * @return
     * @throws DAOException
     */
    public CanvasElementPositionVo getCanvasElementPositionVo(DBConnection con, Integer envId, Integer canId, Integer busEntId, Integer busEntInstId) throws DAOException {
        CanvasElementPositionVo vo = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Null arguments are bound as typed SQL NULL, the same way the write paths bind the
            // key.
            pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                pstmt.setInt(1, envId);
            } else {
                pstmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (canId != null) {
                pstmt.setInt(2, canId);
            } else {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (busEntId != null) {
                pstmt.setInt(3, busEntId);
            } else {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (busEntInstId != null) {
                pstmt.setInt(4, busEntInstId);
            } else {
                pstmt.setNull(4, java.sql.Types.INTEGER);
            }
            rs = pstmt.executeQuery();
            // Only the first row is read; with no row the method returns null, which
            // upsertIfChanged treats as absent.
            if (rs.next()) {
                vo = createCanvasElementPositionVo(con, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        // Returned after the finally block, so the statement is already closed when the caller
        // receives the vo.
        return vo;
    }

    /**
     * Creates a new Vo initializing it from a result set.
     * 
     * @param con
     * @param rs
     * @return
     * @throws DAOException
     * @throws SQLException
     */
    protected CanvasElementPositionVo createCanvasElementPositionVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
        // The con argument is not used in this overload; the vo is built entirely from the current
        // row.
        CanvasElementPositionVo vo = new CanvasElementPositionVo();
        // getString is checked first because getInt returns 0 for SQL NULL; this keeps NULL as a
        // null Integer. Example: BUS_ENT_INST_ID NULL leaves busEntInstId null, while a stored 0
        // becomes Integer 0.
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("CAN_ID") != null) {
            vo.setCanId(new Integer(rs.getInt("CAN_ID")));
        }
        if (rs.getString("BUS_ENT_ID") != null) {
            vo.setBusEntId(new Integer(rs.getInt("BUS_ENT_ID")));
        }
        if (rs.getString("BUS_ENT_INST_ID") != null) {
            vo.setBusEntInstId(new Integer(rs.getInt("BUS_ENT_INST_ID")));
        }
        vo.setPosition(rs.getString("POSITION"));
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        // getTimestamp returns null for a NULL column, and a Timestamp is a java.util.Date, so it
        // is stored directly.
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        return vo;
    }

    /**
     * Fills an existing Vo from a result set.
     * 
     * @param rs
     * @param vo
     * @throws DAOException
     * @throws SQLException
     */
    protected void createCanvasElementPositionVo(ResultSet rs, CanvasElementPositionVo vo) throws DAOException, SQLException {
        // Fills a caller-supplied vo in place: integer fields are set only when the column is
        // non-NULL, so an earlier value survives a NULL column, while position, user and date are
        // always overwritten, null included. Example: a vo with envId 7 read against ENV_ID NULL
        // keeps 7.
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("CAN_ID") != null) {
            vo.setCanId(new Integer(rs.getInt("CAN_ID")));
        }
        if (rs.getString("BUS_ENT_ID") != null) {
            vo.setBusEntId(new Integer(rs.getInt("BUS_ENT_ID")));
        }
        if (rs.getString("BUS_ENT_INST_ID") != null) {
            vo.setBusEntInstId(new Integer(rs.getInt("BUS_ENT_INST_ID")));
        }
        vo.setPosition(rs.getString("POSITION"));
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
