/*
 * Writes and reads one kind of row, keyed by environment, process, business entity and process
 * version, following a sync code carried on the value object. synchronizeDB is the entry point: it
 * sends the object to create, upsert, update, compare-then-update, physical delete or logical
 * delete. The create, update and both delete paths then call insertLog, which adds an audit row
 * when logging is enabled. The SQL text comes from the I18N bundle when the class is initialised,
 * and every method binds placeholders by position, so the binding order must match that text. The
 * two createBusEntProcessVo overloads map result rows back into value objects.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntProcessVo;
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

public abstract class AbstractBusEntProcessDAO extends ConnectionDAO {

    /**
     * Static, so the bundle is read once per class load; the constants below are fixed from then
     * on, and a key change needs a restart.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.gen.BusEntProcessDAO");
    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
    /**
     * Reads the same key as SQL_UPDATE, so logical delete binds its nine parameters in the same
     * order as updateBusEntProcess and differs only in the values it supplies.
     */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

    /**
     * Changes the row for vo according to vo's sync code, then resets that code. Example: code 2
     * with no stored row runs createBusEntProcess, which stores status 0 and logs "I". The code
     * ends as 0. Exceptions from any branch propagate as DAOException, and the reset is then
     * skipped.
     */
    public void synchronizeDB(DBConnection conn, BusEntProcessVo vo, String user) throws DAOException
    {

        // sync types: 1 create, 2 create or update, 3 update, 4 update if changed,
        // 5 delete, 6 delete logically, 0 none
        if (vo.getEntitySyncType() == 1)
        {
            createBusEntProcess(conn, vo, user);
        }
        else if (vo.getEntitySyncType() == 2)
        {
            upsertBusEntProcess(conn, vo, user);
        }
        else if (vo.getEntitySyncType() == 3)
        {
            updateBusEntProcess(conn, vo, user);
        }
        else if (vo.getEntitySyncType() == 4)
        {
            updateWhenChanged(conn, vo, user);
        }

        // A code falls into at most one of the two chains. Any value outside 1 to 6 runs no
        // statement.
        if (vo.getEntitySyncType() == 5)
        {
            deleteBusEntProcess(conn, vo, user);
        }
        else if (vo.getEntitySyncType() == 6)
        {
            deleteLogicallyBusEntProcess(conn, vo, user);
        }
        // Code 0 matches no branch, so a second call with the same object does nothing unless the
        // caller sets a new code.
        vo.setEntitySyncType(0);

    }

    /**
     * Inserts a row from vo and overwrites vo's audit fields (user, status 0, current time) so the
     * object matches what was stored.
     */
    private void createBusEntProcess(DBConnection conn, BusEntProcessVo vo, String user) throws DAOException {

        PreparedStatement stmt = null;
        try {
            
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);

            // Each nullable Integer is bound as SQL NULL rather than unboxed, which would throw
            // NullPointerException on null.
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                stmt.setInt(2, vo.getProId());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                stmt.setInt(3, vo.getBusEntId());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getBusEntProBeginEntStaId() != null) {
                stmt.setInt(4, vo.getBusEntProBeginEntStaId());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            if (vo.getBusEntProEndEntStaId() != null) {
                stmt.setInt(5, vo.getBusEntProEndEntStaId());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }
            // Setting the fields on vo before binding lets insertLog reuse the same status the row
            // received.
            vo.setRegUser(user);            
            stmt.setString(6, vo.getRegUser());
            vo.setRegStatus(0);
            stmt.setInt(7, vo.getRegStatus());
            vo.setRegDate(new Date());
            stmt.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));
            if (vo.getProVerId() != null) {
                stmt.setInt(9, vo.getProVerId());
            } else {
                stmt.setNull(9, Types.INTEGER);
            }
            stmt.execute();
            // Runs on the same connection after the insert succeeds, so an insert failure writes
            // no audit row. A logging failure propagates as a DAOException from insertLog.
            insertLog(conn, vo, user, "I");
        } catch (SQLException e) {
            // Wraps the driver error together with the statement text to help trace which bound
            // values failed.
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                // Closing in finally releases the statement on both success and failure paths.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    /**
     * Looks up the row by its four key values first. With no row it inserts. With a row whose
     * status is 1 it runs the full update, which sets status back to 0. With any other stored
     * status no statement runs.
     */
    private void upsertBusEntProcess(DBConnection conn, BusEntProcessVo vo, String user) throws DAOException {

        BusEntProcessVo busEntProcessVoTmp = getBusEntProcessVo(conn, vo.getEnvId(), vo.getProId(), vo.getBusEntId(), vo.getProVerId());
        if (busEntProcessVoTmp == null)
        {
            createBusEntProcess(conn, vo, user);
        }
        // status 1 marks a logically deleted row
        else if (busEntProcessVoTmp.getRegStatus().intValue() == 1)
        {
            updateBusEntProcess(conn, vo, user);
        }

    }

    /**
     * Adds an audit row holding vo's values, the acting user, the current time and a one-letter
     * action code ("I", "U" or "D" from the callers here). When Parameters.mustLog() is false it
     * returns before preparing anything.
     */
    protected void insertLog(DBConnection conn, BusEntProcessVo vo, String user, String action) throws DAOException {

        if (! Parameters.mustLog())
        {
            return;
        }

        PreparedStatement stmt = null;
        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);

            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                stmt.setInt(2, vo.getProId());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                stmt.setInt(3, vo.getBusEntId());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getBusEntProBeginEntStaId() != null) {
                stmt.setInt(4, vo.getBusEntProBeginEntStaId());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            if (vo.getBusEntProEndEntStaId() != null) {
                stmt.setInt(5, vo.getBusEntProEndEntStaId());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }
            // Binds the user argument directly rather than vo's stored user, so logical delete,
            // which does not set vo's user, still logs who acted.
            stmt.setString(6, user);
            // A null status is logged as 0, not NULL, so the log column always receives a number.
            if (vo.getRegStatus() != null) {
                stmt.setInt(7, vo.getRegStatus());
            } else {
                stmt.setInt(7, 0);
            }
            // Uses a fresh timestamp, so it can differ slightly from the REG_DATE just written by
            // create or update.
            stmt.setTimestamp(8, new Timestamp(new Date().getTime()));
            if (vo.getProVerId() != null) {
                stmt.setInt(9, vo.getProVerId());
            } else {
                stmt.setNull(9, Types.INTEGER);
            }
            stmt.setString(10, action);
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Rewrites the row for vo's key with vo's begin and end values and fresh audit data. Status is
     * forced to 0, so this also revives a row logically deleted with status 1. vo is updated to
     * match, then a "U" log row is written.
     */
    private void updateBusEntProcess(DBConnection conn, BusEntProcessVo vo, String user) throws DAOException {

        PreparedStatement stmt = null;
        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);

            // Data values take positions 1 to 5 and the four key values take 6 to 9, matching
            // SQL_UPDATE's placeholder order.
            if (vo.getBusEntProBeginEntStaId() != null) {
                stmt.setInt(1, vo.getBusEntProBeginEntStaId());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getBusEntProEndEntStaId() != null) {
                stmt.setInt(2, vo.getBusEntProEndEntStaId());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            vo.setRegUser(user);
            stmt.setString(3, vo.getRegUser());
            vo.setRegStatus(0);
            stmt.setInt(4, vo.getRegStatus());
            vo.setRegDate(new Date());
            stmt.setTimestamp(5, new Timestamp(vo.getRegDate().getTime()));
            if (vo.getEnvId() != null) {
                stmt.setInt(6, vo.getEnvId());
            } else {
                stmt.setNull(6, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                stmt.setInt(7, vo.getProId());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                stmt.setInt(8, vo.getBusEntId());
            } else {
                stmt.setNull(8, Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                stmt.setInt(9, vo.getProVerId());
            } else {
                stmt.setNull(9, Types.INTEGER);
            }
            stmt.execute();
            insertLog(conn, vo, user, "U");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Runs SQL_UPDATE_CMP with all seven stored values of vo and calls updateBusEntProcess only
     * when the query returns no row. Example: if only the end value differs from the stored row,
     * no row matches, so the update runs and stamps new audit data.
     */
    private void updateWhenChanged(DBConnection conn, BusEntProcessVo vo, String user) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                stmt.setInt(2, vo.getProId());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                stmt.setInt(3, vo.getBusEntId());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getBusEntProBeginEntStaId() != null) {
                stmt.setInt(4, vo.getBusEntProBeginEntStaId());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            if (vo.getBusEntProEndEntStaId() != null) {
                stmt.setInt(5, vo.getBusEntProEndEntStaId());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }
            // Status is part of the comparison, so a status that differs from the stored one also
            // counts as a change.
            if (vo.getRegStatus() != null) {
                stmt.setInt(6, vo.getRegStatus());
            } else {
                stmt.setNull(6, Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                stmt.setInt(7, vo.getProVerId());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }
            // Only the existence of a first row is checked; its contents are never read.
            rs = stmt.executeQuery();
            // a matching row means nothing changed
            if (!rs.next()) {
                updateBusEntProcess(conn, vo, user);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Physically removes the row identified by vo's four key values, then logs "D". Begin and end
     * values play no part in the match.
     */
    private void deleteBusEntProcess(DBConnection conn, BusEntProcessVo vo, String user) throws DAOException {

        PreparedStatement stmt = null;
        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);

            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                stmt.setInt(2, vo.getProId());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                stmt.setInt(3, vo.getBusEntId());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                stmt.setInt(4, vo.getProVerId());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            stmt.execute();
            insertLog(conn, vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    /**
     * Marks the row as deleted instead of removing it, by writing status 1 with the current user
     * and time through the update statement. It then logs "D". Unlike updateBusEntProcess, it
     * leaves vo's user, status and date unchanged.
     */
    private void deleteLogicallyBusEntProcess(DBConnection conn, BusEntProcessVo vo, String user) throws DAOException {

        PreparedStatement stmt = null;
        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);

            if (vo.getBusEntProBeginEntStaId() != null) {
                stmt.setInt(1, vo.getBusEntProBeginEntStaId());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getBusEntProEndEntStaId() != null) {
                stmt.setInt(2, vo.getBusEntProEndEntStaId());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            stmt.setString(3, user);
            // Status 1 is the logically deleted mark that upsertBusEntProcess checks for.
            stmt.setInt(4, 1);
            stmt.setTimestamp(5, new Timestamp(new Date().getTime()));
            if (vo.getEnvId() != null) {
                stmt.setInt(6, vo.getEnvId());
            } else {
                stmt.setNull(6, Types.INTEGER);
            }
            if (vo.getProId() != null) {
                stmt.setInt(7, vo.getProId());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }
            if (vo.getBusEntId() != null) {
                stmt.setInt(8, vo.getBusEntId());
            } else {
                stmt.setNull(8, Types.INTEGER);
            }
            if (vo.getProVerId() != null) {
                stmt.setInt(9, vo.getProVerId());
            } else {
                stmt.setNull(9, Types.INTEGER);
            }
            stmt.execute();
            insertLog(conn, vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }


    /**
     * Returns the row for the four key values as a new value object, or null when the query finds
     * no row. A null argument is bound as SQL NULL. Only the first row of the result is read.
     */
    public BusEntProcessVo getBusEntProcessVo(
                    DBConnection conn,
                    Integer envId,
                    Integer proId,
                    Integer busEntId,
                    Integer proVerId
                    ) throws DAOException {
        BusEntProcessVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                stmt.setInt(1, envId);
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (proId != null) {
                stmt.setInt(2, proId);
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (busEntId != null) {
                stmt.setInt(3, busEntId);
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (proVerId != null) {
                stmt.setInt(4, proVerId);
            } else {
                stmt.setNull(4, Types.INTEGER);
            }

            rs = stmt.executeQuery();
            if (rs.next()) {
                vo = createBusEntProcessVo(conn, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vo;
    }

    /**
     * Builds a new value object from the current row of rs without moving the cursor, so the
     * caller must have already called next(). Example: a NULL PRO_VER_ID leaves proVerId null.
     * JDBC getInt would return 0 for that NULL, so each column is first tested with getString.
     */
    protected BusEntProcessVo createBusEntProcessVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
        BusEntProcessVo vo = new BusEntProcessVo();

        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("PRO_ID") != null) {
            vo.setProId(rs.getInt("PRO_ID"));
        }
        if (rs.getString("BUS_ENT_ID") != null) {
            vo.setBusEntId(rs.getInt("BUS_ENT_ID"));
        }
        if (rs.getString("BUS_ENT_PRO_BEGIN_ENT_STA_ID") != null) {
            vo.setBusEntProBeginEntStaId(rs.getInt("BUS_ENT_PRO_BEGIN_ENT_STA_ID"));
        }
        if (rs.getString("BUS_ENT_PRO_END_ENT_STA_ID") != null) {
            vo.setBusEntProEndEntStaId(rs.getInt("BUS_ENT_PRO_END_ENT_STA_ID"));
        }
        // String and timestamp columns come back as null for SQL NULL, so they need no test.
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        if (rs.getString("PRO_VER_ID") != null) {
            vo.setProVerId(rs.getInt("PRO_VER_ID"));
        }
        return vo;
    }

    /**
     * Fills an existing vo from the current row. A NULL numeric column skips its setter, so the
     * field keeps whatever value vo already had, while a NULL user or date overwrites the field
     * with null.
     */
    protected void createBusEntProcessVo(ResultSet rs, BusEntProcessVo vo) throws DAOException, SQLException {

        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("PRO_ID") != null) {
            vo.setProId(rs.getInt("PRO_ID"));
        }
        if (rs.getString("BUS_ENT_ID") != null) {
            vo.setBusEntId(rs.getInt("BUS_ENT_ID"));
        }
        if (rs.getString("BUS_ENT_PRO_BEGIN_ENT_STA_ID") != null) {
            vo.setBusEntProBeginEntStaId(rs.getInt("BUS_ENT_PRO_BEGIN_ENT_STA_ID"));
        }
        if (rs.getString("BUS_ENT_PRO_END_ENT_STA_ID") != null) {
            vo.setBusEntProEndEntStaId(rs.getInt("BUS_ENT_PRO_END_ENT_STA_ID"));
        }
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        if (rs.getString("PRO_VER_ID") != null) {
            vo.setProVerId(rs.getInt("PRO_VER_ID"));
        }
    }
}
