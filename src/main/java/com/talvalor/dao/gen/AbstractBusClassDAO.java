/*
 * Persists BusClassVo records to the database and reads them back, with each change mirrored into
 * a log table when logging is on. synchronizeDB is the entry point: it reads the entity sync type
 * carried by the value object, sends it to one private insert, save, update, conditional update,
 * delete or logical delete routine, then resets the type. The write routines bind the value
 * object's fields to prepared statements whose SQL texts are looked up by key at class
 * initialization, and each successful write then calls insertLog with a one-letter action code.
 * getBusClassVo and the two createBusClassVo methods map primary-key query results back into value
 * objects.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusClassVo;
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
 * Every statement in this class is built by StatementFactory from ConnectionDAO.getDBConnection
 * applied to the caller's cn, so all writes in one synchronizeDB call run against what that call
 * yields for the same cn.
 */
public abstract class AbstractBusClassDAO extends ConnectionDAO {
    /**
     * SQL texts come from this message source rather than from Java literals, so the positional
     * parameter bindings below must match the placeholder order in those texts; reordering a query
     * without changing the matching setX calls would bind values to the wrong columns.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.BusClassDAO");
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * This reads the same key as SQL_UPDATE, so the logical delete runs the same statement text as
     * a normal update and differs only in the values it binds, chiefly status 1 instead of 0.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    // Sync types: 1 insert, 2 save, 3 update, 4 update if changed, 5 delete, 6 logical delete, 0 none
    public void synchronizeDB(DBConnection cn, BusClassVo busClassVo, String user) throws DAOException {
        if (busClassVo.getEntitySyncType() == 1) {
            insertBusClass(cn, busClassVo, user);
        } else if (busClassVo.getEntitySyncType() == 2) {
            saveBusClass(cn, busClassVo, user);
        } else if (busClassVo.getEntitySyncType() == 3) {
            updateBusClass(cn, busClassVo, user);
        } else if (busClassVo.getEntitySyncType() == 4) {
            updateBusClassIfChanged(cn, busClassVo, user);
        }
        // Delete types 5 and 6 are tested in a separate chain, but because the first chain only
        // handles 1 to 4 the two chains never both fire for one value.
        if (busClassVo.getEntitySyncType() == 5) {
            deleteBusClass(cn, busClassVo, user);
        } else if (busClassVo.getEntitySyncType() == 6) {
            deleteBusClassLogical(cn, busClassVo, user);
        }
        // The reset is reached only when the chosen routine returns normally; if it throws
        // DAOException the value object keeps its sync type, so a second call repeats the same
        // operation.
        busClassVo.setEntitySyncType(0);
    }

    /**
     * Binds 25 parameters in the insert order: environment and object keys first, the three tag
     * fields last. The value object is modified in place, so after a successful call the caller
     * sees the generated key and the audit fields that were stored.
     */
    private void insertBusClass(DBConnection cn, BusClassVo busClassVo, String user) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_CREATE, true);
            if (busClassVo.getEnvId() != null) {
                st.setInt(1, busClassVo.getEnvId().intValue());
            } else {
                st.setNull(1, Types.INTEGER);
            }
            // Any key already in the value object is overwritten by the one from
            // ObjectIDGenerator, which is why saveBusClass can look up by the old key and still
            // insert under a new one.
            busClassVo.setBusClaId(ObjectIDGenerator.getObjectId("BusClassVo"));
            if (busClassVo.getBusClaId() != null) {
                st.setInt(2, busClassVo.getBusClaId().intValue());
            } else {
                st.setNull(2, Types.INTEGER);
            }
            st.setString(3, busClassVo.getBusClaName());
            st.setString(4, busClassVo.getBusClaDesc());
            st.setString(5, busClassVo.getBusClaType());
            st.setString(6, busClassVo.getBusClaExecutable());
            if (busClassVo.getDbConId() != null) {
                st.setInt(7, busClassVo.getDbConId().intValue());
            } else {
                st.setNull(7, Types.INTEGER);
            }
            st.setString(8, busClassVo.getBusClaView());
            st.setString(9, busClassVo.getBusClaUrl());
            if (busClassVo.getPrjId() != null) {
                st.setInt(10, busClassVo.getPrjId().intValue());
            } else {
                st.setNull(10, Types.INTEGER);
            }
            // The audit fields are written into the value object before binding, so the row and
            // the object agree: registering user is the caller's user, status is 0 and the date is
            // the current time.
            busClassVo.setRegUser(user);
            st.setString(11, busClassVo.getRegUser());
            busClassVo.setRegStatus(new Integer(0));
            st.setInt(12, busClassVo.getRegStatus().intValue());
            busClassVo.setRegDate(new Date());
            st.setTimestamp(13, new Timestamp(busClassVo.getRegDate().getTime()));
            st.setString(14, busClassVo.getBusClaFlags());
            st.setString(15, busClassVo.getBusClaWssUtUsr());
            st.setString(16, busClassVo.getBusClaWssUtPwd());
            st.setString(17, busClassVo.getBusClaAuthUsr());
            st.setString(18, busClassVo.getBusClaAuthPwd());
            st.setString(19, busClassVo.getBusClaRulesInput());
            st.setString(20, busClassVo.getBusClaRulesOutput());
            st.setString(21, busClassVo.getBusClaRulesRulePath());
            st.setString(22, busClassVo.getBusClaRulesEngine());
            st.setString(23, busClassVo.getBusClaWsStrTag());
            st.setString(24, busClassVo.getBusClaWsNumTag());
            st.setString(25, busClassVo.getBusClaWsDteTag());
            st.execute();
            // The log entry is written only after execute returns; if the insert throws, control
            // jumps to the catch and no log row is written.
            insertLog(cn, busClassVo, user, "I");
        } catch (SQLException ke) {
            // The statement's toString is passed along with the SQLException to give the
            // DAOException context about the failing statement.
            throw new DAOException(ke, st.toString());
        } finally {
            // Closing in finally releases the statement on both the success and the failure path;
            // an SQLException from close is rethrown as DAOException, and under Java rules it
            // takes the place of any exception already leaving the try block.
            try {
                st.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Looks the row up by environment and object key: no row means insert; a row that differs from
     * the value object, or one whose status is 1, means update; an identical row with another
     * status means nothing is written.
     */
    private void saveBusClass(DBConnection cn, BusClassVo busClassVo, String user) throws DAOException {
        BusClassVo tmp = getBusClassVo(cn, busClassVo.getEnvId(), busClassVo.getBusClaId());
        if (tmp == null) {
            insertBusClass(cn, busClassVo, user);
        } else if (!tmp.isSame(busClassVo) || tmp.getRegStatus().intValue() == 1) {
            updateBusClass(cn, busClassVo, user);
        }
    }

    /**
     * Writes one log row with the same 25 business columns as the insert plus the action as
     * parameter 26; every shown caller passes I, U or D.
     */
    protected void insertLog(DBConnection cn, BusClassVo busClassVo, String user, String action) throws DAOException {
        // When Parameters.mustLog is false the method returns before preparing any statement, so
        // callers need not check the setting themselves.
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_CREATE_LOG, true);
            if (busClassVo.getEnvId() != null) {
                st.setInt(1, busClassVo.getEnvId().intValue());
            } else {
                st.setNull(1, Types.INTEGER);
            }
            if (busClassVo.getBusClaId() != null) {
                st.setInt(2, busClassVo.getBusClaId().intValue());
            } else {
                st.setNull(2, Types.INTEGER);
            }
            st.setString(3, busClassVo.getBusClaName());
            st.setString(4, busClassVo.getBusClaDesc());
            st.setString(5, busClassVo.getBusClaType());
            st.setString(6, busClassVo.getBusClaExecutable());
            if (busClassVo.getDbConId() != null) {
                st.setInt(7, busClassVo.getDbConId().intValue());
            } else {
                st.setNull(7, Types.INTEGER);
            }
            st.setString(8, busClassVo.getBusClaView());
            st.setString(9, busClassVo.getBusClaUrl());
            if (busClassVo.getPrjId() != null) {
                st.setInt(10, busClassVo.getPrjId().intValue());
            } else {
                st.setNull(10, Types.INTEGER);
            }
            // The user argument is bound directly instead of the value object's registering user,
            // so logical deletes, which do not update the value object, still log the acting user.
            st.setString(11, user);
            // A missing status is logged as 0 rather than SQL NULL; for example a value object
            // with regStatus null produces a log row with status 0.
            if (busClassVo.getRegStatus() != null) {
                st.setInt(12, busClassVo.getRegStatus().intValue());
            } else {
                st.setInt(12, 0);
            }
            // The log timestamp is taken fresh here, not copied from the value object, so it can
            // differ slightly from the date stored in the main row.
            st.setTimestamp(13, new Timestamp(new Date().getTime()));
            st.setString(14, busClassVo.getBusClaFlags());
            st.setString(15, busClassVo.getBusClaWssUtUsr());
            st.setString(16, busClassVo.getBusClaWssUtPwd());
            st.setString(17, busClassVo.getBusClaAuthUsr());
            st.setString(18, busClassVo.getBusClaAuthPwd());
            st.setString(19, busClassVo.getBusClaRulesInput());
            st.setString(20, busClassVo.getBusClaRulesOutput());
            st.setString(21, busClassVo.getBusClaRulesRulePath());
            st.setString(22, busClassVo.getBusClaRulesEngine());
            st.setString(23, busClassVo.getBusClaWsStrTag());
            st.setString(24, busClassVo.getBusClaWsNumTag());
            st.setString(25, busClassVo.getBusClaWsDteTag());
            st.setString(26, action);
            st.execute();
        } catch (SQLException ke) {
            throw new DAOException(ke, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * The update binds the three tag fields first and the two keys last, positions 24 and 25,
     * which suggests they act as the row selector in the statement text; the order differs from
     * the insert, so parameter positions cannot be copied between the two methods.
     */
    private void updateBusClass(DBConnection cn, BusClassVo busClassVo, String user) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_UPDATE, true);
            st.setString(1, busClassVo.getBusClaWsStrTag());
            st.setString(2, busClassVo.getBusClaWsNumTag());
            st.setString(3, busClassVo.getBusClaWsDteTag());
            st.setString(4, busClassVo.getBusClaName());
            st.setString(5, busClassVo.getBusClaDesc());
            st.setString(6, busClassVo.getBusClaType());
            st.setString(7, busClassVo.getBusClaExecutable());
            if (busClassVo.getDbConId() != null) {
                st.setInt(8, busClassVo.getDbConId().intValue());
            } else {
                st.setNull(8, Types.INTEGER);
            }
            st.setString(9, busClassVo.getBusClaView());
            st.setString(10, busClassVo.getBusClaUrl());
            if (busClassVo.getPrjId() != null) {
                st.setInt(11, busClassVo.getPrjId().intValue());
            } else {
                st.setNull(11, Types.INTEGER);
            }
            // As in the insert, the value object is stamped with the caller's user, status 0 and
            // the current time before binding, so an update always makes the row active again.
            busClassVo.setRegUser(user);
            st.setString(12, busClassVo.getRegUser());
            busClassVo.setRegStatus(new Integer(0));
            st.setInt(13, busClassVo.getRegStatus().intValue());
            busClassVo.setRegDate(new Date());
            st.setTimestamp(14, new Timestamp(busClassVo.getRegDate().getTime()));
            st.setString(15, busClassVo.getBusClaFlags());
            st.setString(16, busClassVo.getBusClaWssUtUsr());
            st.setString(17, busClassVo.getBusClaWssUtPwd());
            st.setString(18, busClassVo.getBusClaAuthUsr());
            st.setString(19, busClassVo.getBusClaAuthPwd());
            st.setString(20, busClassVo.getBusClaRulesInput());
            st.setString(21, busClassVo.getBusClaRulesOutput());
            st.setString(22, busClassVo.getBusClaRulesRulePath());
            st.setString(23, busClassVo.getBusClaRulesEngine());
            if (busClassVo.getEnvId() != null) {
                st.setInt(24, busClassVo.getEnvId().intValue());
            } else {
                st.setNull(24, Types.INTEGER);
            }
            if (busClassVo.getBusClaId() != null) {
                st.setInt(25, busClassVo.getBusClaId().intValue());
            } else {
                st.setNull(25, Types.INTEGER);
            }
            st.execute();
            insertLog(cn, busClassVo, user, "U");
        } catch (SQLException ke) {
            throw new DAOException(ke, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Runs the comparison query with the 23 current field values, including status but no user or
     * date; only when that query returns no row is updateBusClass called, so an exact match costs
     * one read and no write or log entry.
     */
    private void updateBusClassIfChanged(DBConnection cn, BusClassVo busClassVo, String user) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_UPDATE_CMP, true);
            if (busClassVo.getEnvId() != null) {
                st.setInt(1, busClassVo.getEnvId().intValue());
            } else {
                st.setNull(1, Types.INTEGER);
            }
            if (busClassVo.getBusClaId() != null) {
                st.setInt(2, busClassVo.getBusClaId().intValue());
            } else {
                st.setNull(2, Types.INTEGER);
            }
            st.setString(3, busClassVo.getBusClaName());
            st.setString(4, busClassVo.getBusClaDesc());
            st.setString(5, busClassVo.getBusClaType());
            st.setString(6, busClassVo.getBusClaExecutable());
            if (busClassVo.getDbConId() != null) {
                st.setInt(7, busClassVo.getDbConId().intValue());
            } else {
                st.setNull(7, Types.INTEGER);
            }
            st.setString(8, busClassVo.getBusClaView());
            st.setString(9, busClassVo.getBusClaUrl());
            if (busClassVo.getPrjId() != null) {
                st.setInt(10, busClassVo.getPrjId().intValue());
            } else {
                st.setNull(10, Types.INTEGER);
            }
            // Unlike insertLog, a null status is bound as SQL NULL here, so the comparison is done
            // against whatever the value object holds.
            if (busClassVo.getRegStatus() != null) {
                st.setInt(11, busClassVo.getRegStatus().intValue());
            } else {
                st.setNull(11, Types.INTEGER);
            }
            st.setString(12, busClassVo.getBusClaFlags());
            st.setString(13, busClassVo.getBusClaWssUtUsr());
            st.setString(14, busClassVo.getBusClaWssUtPwd());
            st.setString(15, busClassVo.getBusClaAuthUsr());
            st.setString(16, busClassVo.getBusClaAuthPwd());
            st.setString(17, busClassVo.getBusClaRulesInput());
            st.setString(18, busClassVo.getBusClaRulesOutput());
            st.setString(19, busClassVo.getBusClaRulesRulePath());
            st.setString(20, busClassVo.getBusClaRulesEngine());
            st.setString(21, busClassVo.getBusClaWsStrTag());
            st.setString(22, busClassVo.getBusClaWsNumTag());
            st.setString(23, busClassVo.getBusClaWsDteTag());
            // The ResultSet is used only to test whether at least one row came back; no column is
            // read from it.
            rs = st.executeQuery();
            // An identical row already exists: nothing to update
            if (!rs.next()) {
                updateBusClass(cn, busClassVo, user);
            }
        } catch (SQLException ke) {
            throw new DAOException(ke, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Removes the row by the two keys only; no other field is bound.
     */
    private void deleteBusClass(DBConnection cn, BusClassVo busClassVo, String user) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_DELETE, true);
            if (busClassVo.getEnvId() != null) {
                st.setInt(1, busClassVo.getEnvId().intValue());
            } else {
                st.setNull(1, Types.INTEGER);
            }
            if (busClassVo.getBusClaId() != null) {
                st.setInt(2, busClassVo.getBusClaId().intValue());
            } else {
                st.setNull(2, Types.INTEGER);
            }
            st.execute();
            // The log row is built from the value object as passed in, so the logged fields are
            // the caller's values, not those of the row just removed.
            insertLog(cn, busClassVo, user, "D");
        } catch (SQLException ke) {
            throw new DAOException(ke, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Writes status 1 with the caller's user and the current time through the update statement,
     * keeping the row in the table; saveBusClass later treats status 1 as a reason to update.
     */
    private void deleteBusClassLogical(DBConnection cn, BusClassVo busClassVo, String user) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_DELETE_LOGICAL, true);
            st.setString(1, busClassVo.getBusClaWsStrTag());
            st.setString(2, busClassVo.getBusClaWsNumTag());
            st.setString(3, busClassVo.getBusClaWsDteTag());
            st.setString(4, busClassVo.getBusClaName());
            st.setString(5, busClassVo.getBusClaDesc());
            st.setString(6, busClassVo.getBusClaType());
            st.setString(7, busClassVo.getBusClaExecutable());
            if (busClassVo.getDbConId() != null) {
                st.setInt(8, busClassVo.getDbConId().intValue());
            } else {
                st.setNull(8, Types.INTEGER);
            }
            st.setString(9, busClassVo.getBusClaView());
            st.setString(10, busClassVo.getBusClaUrl());
            if (busClassVo.getPrjId() != null) {
                st.setInt(11, busClassVo.getPrjId().intValue());
            } else {
                st.setNull(11, Types.INTEGER);
            }
            // User, status 1 and the timestamp are bound directly rather than set on the value
            // object, so after this call the object still holds its earlier status and audit
            // values.
            st.setString(12, user);
            st.setInt(13, 1);
            st.setTimestamp(14, new Timestamp(new Date().getTime()));
            st.setString(15, busClassVo.getBusClaFlags());
            st.setString(16, busClassVo.getBusClaWssUtUsr());
            st.setString(17, busClassVo.getBusClaWssUtPwd());
            st.setString(18, busClassVo.getBusClaAuthUsr());
            st.setString(19, busClassVo.getBusClaAuthPwd());
            st.setString(20, busClassVo.getBusClaRulesInput());
            st.setString(21, busClassVo.getBusClaRulesOutput());
            st.setString(22, busClassVo.getBusClaRulesRulePath());
            st.setString(23, busClassVo.getBusClaRulesEngine());
            if (busClassVo.getEnvId() != null) {
                st.setInt(24, busClassVo.getEnvId().intValue());
            } else {
                st.setNull(24, Types.INTEGER);
            }
            if (busClassVo.getBusClaId() != null) {
                st.setInt(25, busClassVo.getBusClaId().intValue());
            } else {
                st.setNull(25, Types.INTEGER);
            }
            st.execute();
            // A logical delete is logged with the same D action as a physical delete, so the log
            // alone does not tell the two apart.
            insertLog(cn, busClassVo, user, "D");
        } catch (SQLException ke) {
            throw new DAOException(ke, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Returns null when no row matches the two keys; a null key is bound as SQL NULL rather than
     * skipped.
     */
    public BusClassVo getBusClassVo(DBConnection cn, Integer envId, Integer busClaId) throws DAOException {
        BusClassVo modelView = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                st.setInt(1, envId.intValue());
            } else {
                st.setNull(1, Types.INTEGER);
            }
            if (busClaId != null) {
                st.setInt(2, busClaId.intValue());
            } else {
                st.setNull(2, Types.INTEGER);
            }
            rs = st.executeQuery();
            // Only the first row is mapped; any further rows from the query are ignored.
            if (rs.next()) {
                modelView = createBusClassVo(cn, rs);
            }
            return modelView;
        } catch (SQLException ke) {
            throw new DAOException(ke, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Builds a new value object from the current ResultSet row; the cursor must already be
     * positioned on a row by the caller.
     */
    protected BusClassVo createBusClassVo(DBConnection cn, ResultSet rs) throws DAOException, SQLException {
        BusClassVo busClassVo = new BusClassVo();
        // getInt returns 0 for SQL NULL, so the column is first read as a string to keep a NULL
        // key as a null Integer; for example a NULL DB_CON_ID leaves dbConId null rather than 0.
        if (rs.getString("ENV_ID") != null) {
            busClassVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("BUS_CLA_ID_AUTO") != null) {
            busClassVo.setBusClaId(new Integer(rs.getInt("BUS_CLA_ID_AUTO")));
        }
        busClassVo.setBusClaName(rs.getString("BUS_CLA_NAME"));
        busClassVo.setBusClaDesc(rs.getString("BUS_CLA_DESC"));
        busClassVo.setBusClaType(rs.getString("BUS_CLA_TYPE"));
        busClassVo.setBusClaExecutable(rs.getString("BUS_CLA_EXECUTABLE"));
        if (rs.getString("DB_CON_ID") != null) {
            busClassVo.setDbConId(new Integer(rs.getInt("DB_CON_ID")));
        }
        busClassVo.setBusClaView(rs.getString("BUS_CLA_VIEW"));
        busClassVo.setBusClaUrl(rs.getString("BUS_CLA_URL"));
        if (rs.getString("PRJ_ID") != null) {
            busClassVo.setPrjId(new Integer(rs.getInt("PRJ_ID")));
        }
        busClassVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            busClassVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        // getTimestamp returns null for a NULL column, so no separate check is needed for the
        // date.
        busClassVo.setRegDate(rs.getTimestamp("REG_DATE"));
        busClassVo.setBusClaFlags(rs.getString("BUS_CLA_FLAGS"));
        busClassVo.setBusClaWssUtUsr(rs.getString("BUS_CLA_WSS_UT_USR"));
        busClassVo.setBusClaWssUtPwd(rs.getString("BUS_CLA_WSS_UT_PWD"));
        busClassVo.setBusClaAuthUsr(rs.getString("BUS_CLA_AUTH_USR"));
        busClassVo.setBusClaAuthPwd(rs.getString("BUS_CLA_AUTH_PWD"));
        busClassVo.setBusClaRulesInput(rs.getString("BUS_CLA_RULES_INPUT"));
        busClassVo.setBusClaRulesOutput(rs.getString("BUS_CLA_RULES_OUTPUT"));
        busClassVo.setBusClaRulesRulePath(rs.getString("BUS_CLA_RULES_RULE_PATH"));
        busClassVo.setBusClaRulesEngine(rs.getString("BUS_CLA_RULES_ENGINE"));
        busClassVo.setBusClaWsStrTag(rs.getString("BUS_CLA_WS_STR_TAG"));
        busClassVo.setBusClaWsNumTag(rs.getString("BUS_CLA_WS_NUM_TAG"));
        busClassVo.setBusClaWsDteTag(rs.getString("BUS_CLA_WS_DTE_TAG"));
        return busClassVo;
    }

    /**
     * Same mapping as the method above, but it fills a value object supplied by the caller instead
     * of creating one.
     */
    protected void createBusClassVo(ResultSet rs, BusClassVo busClassVo) throws DAOException, SQLException {
        // Because setters run only for non-null numeric columns, a NULL in ENV_ID,
        // BUS_CLA_ID_AUTO, DB_CON_ID, PRJ_ID or REG_STATUS leaves the object's earlier value in
        // place, while NULL string and date columns overwrite earlier values with null.
        if (rs.getString("ENV_ID") != null) {
            busClassVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("BUS_CLA_ID_AUTO") != null) {
            busClassVo.setBusClaId(new Integer(rs.getInt("BUS_CLA_ID_AUTO")));
        }
        busClassVo.setBusClaName(rs.getString("BUS_CLA_NAME"));
        busClassVo.setBusClaDesc(rs.getString("BUS_CLA_DESC"));
        busClassVo.setBusClaType(rs.getString("BUS_CLA_TYPE"));
        busClassVo.setBusClaExecutable(rs.getString("BUS_CLA_EXECUTABLE"));
        if (rs.getString("DB_CON_ID") != null) {
            busClassVo.setDbConId(new Integer(rs.getInt("DB_CON_ID")));
        }
        busClassVo.setBusClaView(rs.getString("BUS_CLA_VIEW"));
        busClassVo.setBusClaUrl(rs.getString("BUS_CLA_URL"));
        if (rs.getString("PRJ_ID") != null) {
            busClassVo.setPrjId(new Integer(rs.getInt("PRJ_ID")));
        }
        busClassVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            busClassVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        busClassVo.setRegDate(rs.getTimestamp("REG_DATE"));
        busClassVo.setBusClaFlags(rs.getString("BUS_CLA_FLAGS"));
        busClassVo.setBusClaWssUtUsr(rs.getString("BUS_CLA_WSS_UT_USR"));
        busClassVo.setBusClaWssUtPwd(rs.getString("BUS_CLA_WSS_UT_PWD"));
        busClassVo.setBusClaAuthUsr(rs.getString("BUS_CLA_AUTH_USR"));
        busClassVo.setBusClaAuthPwd(rs.getString("BUS_CLA_AUTH_PWD"));
        busClassVo.setBusClaRulesInput(rs.getString("BUS_CLA_RULES_INPUT"));
        busClassVo.setBusClaRulesOutput(rs.getString("BUS_CLA_RULES_OUTPUT"));
        busClassVo.setBusClaRulesRulePath(rs.getString("BUS_CLA_RULES_RULE_PATH"));
        busClassVo.setBusClaRulesEngine(rs.getString("BUS_CLA_RULES_ENGINE"));
        busClassVo.setBusClaWsStrTag(rs.getString("BUS_CLA_WS_STR_TAG"));
        busClassVo.setBusClaWsNumTag(rs.getString("BUS_CLA_WS_NUM_TAG"));
        busClassVo.setBusClaWsDteTag(rs.getString("BUS_CLA_WS_DTE_TAG"));
    }
}
