/*
 * Writes and reads rows keyed by envId, proId, proVerId, evtId and busClaId, which also carry an
 * execution order, a busClaParBndId, two skip-condition strings and audit fields (user, status,
 * date). The SQL texts are read once from a message resource. synchronizeDB is the only public
 * entry to the writes. It reads the sync type stored on the value object and dispatches to one of
 * six private operations: insert, save, update, update-unless-identical, physical delete or
 * logical delete. It then resets the type to 0. Each write executes its own prepared statement and
 * then calls insertLog with an operation letter, which adds a history row only when
 * Parameters.mustLog() is true. Reads go through getProEvtBusClassVo and two mappers that keep SQL
 * NULL integers as null fields.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEvtBusClassVo;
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
 * The SQL constants, insertLog and both mappers are protected, so a subclass can reuse them. The
 * write methods are private and can be reached only through synchronizeDB.
 */
public abstract class AbstractProEvtBusClassDAO extends ConnectionDAO {

    /**
     * Recurso del que se cargan las sentencias SQL.
     */
    private static I18N i18nMessages =
        new I18N("com.talvalor.dao.gen.ProEvtBusClassDAO");

    /**
     * Each SQL constant is resolved by key once, when the class is initialised. The parameter
     * order bound by the methods below must match the placeholders of the corresponding text.
     */
    protected static final String SQL_CREATE =
        i18nMessages.getString("SQL_CREATE");
    
    protected static final String SQL_FINDBYPRIMARYKEY =
        i18nMessages.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE =
        i18nMessages.getString("SQL_UPDATE");
        
    /**
     * Read from the key SQL_REMOVE. deleteRecord binds only the five key columns to it.
     */
    protected static final String SQL_DELETE =
        i18nMessages.getString("SQL_REMOVE");

    /**
     * Loaded from the same key as SQL_UPDATE, so logicalDeleteRecord runs the update statement. It
     * must bind its twelve parameters in exactly updateRecord's order, passing 1 as the status.
     */
    protected static final String SQL_DELETE_LOGICAL =
        i18nMessages.getString("SQL_UPDATE");

    /**
     * Run as a query by updateIfNotComplete, which binds ten values and treats any returned row as
     * an identical stored record.
     */
    protected static final String SQL_UPDATE_CMP =
        i18nMessages.getString("SQL_UPDATE_CMP");
       
    /**
     * History insert used by insertLog. It takes the insert columns plus an operation letter.
     */
    protected static final String SQL_CREATE_LOG = 
        i18nMessages.getString("SQL_CREATE_LOG");
        
    /**
     * The sync type selects the operation: 1 insert, 2 save (lookup then insert or update), 3
     * update, 4 update unless an identical row exists, 5 physical delete, 6 logical delete. Any
     * other value writes nothing.
     */
    public void synchronizeDB(DBConnection connection, ProEvtBusClassVo vo, 
        String userId) throws DAOException {
        
        if (vo.getEntitySyncType()  == 1) {
            this.insertRecord(connection, vo, userId);
        } else if (vo.getEntitySyncType()  == 2) {
            this.saveRecord(connection, vo, userId);
        } else if (vo.getEntitySyncType() == 3) {
            this.updateRecord(connection, vo, userId);
        } else if (vo.getEntitySyncType() == 4) {
            this.updateIfNotComplete(connection, vo, userId);
        }   
            
        // This is a separate if-chain, but the type is a single value, so at most one branch
        // across both chains runs per call.
        if (vo.getEntitySyncType() == 5) {
            this.deleteRecord(connection, vo, userId);
        } else if (vo.getEntitySyncType() == 6) {
            this.logicalDeleteRecord(connection, vo, userId);
        }
        
        // The type is reset for every value, including unknown ones, so calling again with the
        // same object writes nothing. If a write throws, this line is not reached and the type
        // stays set.
        vo.setEntitySyncType(0);
    }

    /**
     * Binds twelve parameters in this order: envId, proId, evtId, busClaId, exeOrder, regUser,
     * regStatus, regDate, proVerId, busClaParBndId, skip condition, skip condition SQL. The key
     * fields here are not in the env, pro, proVer, evt, busCla order used by lookup, update and
     * delete.
     */
    private void insertRecord(DBConnection connection, ProEvtBusClassVo vo,
        String userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                getDBConnection(connection), SQL_CREATE, true);

            // clmPos is pre-incremented before every bind, so the first placeholder gets index 1
            // and each branch, null or not, consumes exactly one position.
            int clmPos = 0;

            // A null Integer is bound as an INTEGER-typed SQL NULL, because calling intValue on it
            // would throw NullPointerException.
            if (vo.getEnvId() != null) {
                stmt.setInt(++clmPos, vo.getEnvId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(++clmPos, vo.getProId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getEvtId() != null) {
                stmt.setInt(++clmPos, vo.getEvtId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getBusClaId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProEvtBusClaExeOrder() != null) {
                stmt.setInt(++clmPos, vo.getProEvtBusClaExeOrder().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            // The audit values are stored into vo before binding. After the call, the caller's
            // object holds userId, status 0 and the same instant that was written to the row.
            vo.setRegUser(userId);
            stmt.setString(++clmPos, vo.getRegUser());

            vo.setRegStatus(0);
            stmt.setInt(++clmPos, vo.getRegStatus().intValue());

            vo.setRegDate(new Date());
            stmt.setTimestamp(++clmPos, 
                new Timestamp(vo.getRegDate().getTime()));

            if (vo.getProVerId() != null) {
                stmt.setInt(++clmPos, vo.getProVerId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            stmt.setString(++clmPos, vo.getProEvtBusClaSkipCondition());

            stmt.setString(++clmPos, vo.getProEvtBusClaSkipConditionSql());

            stmt.execute();

            // Logged only after execute succeeds, so a failed insert leaves no history row.
            insertLog(connection, vo, userId, "I");
        } catch (SQLException e) {
            // Wraps the SQLException with the statement's text, or with the raw SQL text if the
            // statement could not be created.
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE);
        } finally {
            try {
                // If close fails, the DAOException thrown here replaces any exception already
                // leaving the try block, because Java discards a pending exception when a finally
                // block throws.
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }    

    /**
     * Looks the row up by its five key fields and inserts it when absent. When a row is present,
     * it updates only if isSame reports a difference or the stored status is 1, the value written
     * by logicalDeleteRecord. updateRecord then writes status 0, so saving a logically deleted row
     * restores it.
     */
    private void saveRecord(DBConnection connection, 
        ProEvtBusClassVo vo, String userId) throws DAOException {

        ProEvtBusClassVo target = getProEvtBusClassVo(connection, vo.getEnvId(), 
            vo.getProId(), vo.getProVerId(), vo.getEvtId(), vo.getBusClaId());
        
        if (target == null) {

            insertRecord(connection, vo, userId);
            
        } else {
            // Example: a stored row equal to vo with status 0 is left untouched, and no history
            // row is written. The same row with status 1 is updated and logged as U.
            if (!target.isSame(vo) || 
                target.getRegStatus().intValue() == 1) {

                updateRecord(connection, vo, userId);
            }
        }
    }

    protected void insertLog(DBConnection connection, ProEvtBusClassVo vo, 
        String userId, String opn) throws DAOException {

        if (!Parameters.mustLog()) {
            return;
        }
        
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                getDBConnection(connection), SQL_CREATE_LOG, true);

            int clmPos = 0;

            if (vo.getEnvId() != null) {
                stmt.setInt(++clmPos, vo.getEnvId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(++clmPos, vo.getProId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getEvtId() != null) {
                stmt.setInt(++clmPos, vo.getEvtId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getBusClaId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProEvtBusClaExeOrder() != null) {
                stmt.setInt(++clmPos, vo.getProEvtBusClaExeOrder().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            // The user comes from the argument rather than from vo. logicalDeleteRecord never sets
            // vo's user, yet its log row still records who acted.
            stmt.setString(++clmPos, userId);

            // A null status is logged as 0 rather than NULL. After a logical delete, vo is
            // unchanged, so the logged status is whatever vo held, not the 1 written to the row.
            if (vo.getRegStatus() != null) {
                stmt.setInt(++clmPos, vo.getRegStatus().intValue());
            } else {
                stmt.setInt(++clmPos, 0);
            }

            // A fresh timestamp is taken after the main write, so it can differ slightly from the
            // regDate stored on the row.
            stmt.setTimestamp(++clmPos, new Timestamp(new Date().getTime()));

            if (vo.getProVerId() != null) {
                stmt.setInt(++clmPos, vo.getProVerId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            stmt.setString(++clmPos, opn);

            stmt.setString(++clmPos, vo.getProEvtBusClaSkipCondition());

            stmt.setString(++clmPos, vo.getProEvtBusClaSkipConditionSql());

            stmt.execute();

        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE_LOG);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Binds the seven changing values first and the five key values last. The order is
     * busClaParBndId, exeOrder, regUser, regStatus, regDate, skip condition, skip condition SQL,
     * then envId, proId, proVerId, evtId, busClaId.
     */
    private void updateRecord(DBConnection connection, ProEvtBusClassVo vo, 
        String userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                getDBConnection(connection), SQL_UPDATE, true);

            int clmPos = 0;

            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProEvtBusClaExeOrder() != null) {
                stmt.setInt(++clmPos, vo.getProEvtBusClaExeOrder().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            vo.setRegUser(userId);
            stmt.setString(++clmPos, vo.getRegUser());

            // Status 0 is always written, so any update also revives a row that a logical delete
            // had marked with 1.
            vo.setRegStatus(0);
            stmt.setInt(++clmPos, vo.getRegStatus().intValue());

            vo.setRegDate(new Date());
            stmt.setTimestamp(++clmPos, 
                new Timestamp(vo.getRegDate().getTime()));

            stmt.setString(++clmPos, vo.getProEvtBusClaSkipCondition());

            stmt.setString(++clmPos, vo.getProEvtBusClaSkipConditionSql());

            if (vo.getEnvId() != null) {
                stmt.setInt(++clmPos, vo.getEnvId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(++clmPos, vo.getProId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProVerId() != null) {
                stmt.setInt(++clmPos, vo.getProVerId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getEvtId() != null) {
                stmt.setInt(++clmPos, vo.getEvtId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getBusClaId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            stmt.execute();

            insertLog(connection, vo, userId, "U");
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }    

    /**
     * Runs SQL_UPDATE_CMP as a query with ten values in insert order (envId, proId, evtId,
     * busClaId, exeOrder, regStatus, proVerId, busClaParBndId, skip condition, skip condition
     * SQL). It calls updateRecord only when the query returns no row.
     */
    private void updateIfNotComplete(DBConnection connection, 
        ProEvtBusClassVo vo, String userId) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rslt = null;
        try {
            stmt = StatementFactory.getStatement(
                getDBConnection(connection), SQL_UPDATE_CMP, true);

            int clmPos = 0;

            if (vo.getEnvId() != null) {
                stmt.setInt(++clmPos, vo.getEnvId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(++clmPos, vo.getProId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getEvtId() != null) {
                stmt.setInt(++clmPos, vo.getEvtId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getBusClaId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProEvtBusClaExeOrder() != null) {
                stmt.setInt(++clmPos, vo.getProEvtBusClaExeOrder().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            // Unlike insertLog, a null status is bound as NULL here, so the comparison uses the
            // status exactly as vo holds it.
            if (vo.getRegStatus() != null) {
                stmt.setInt(++clmPos, vo.getRegStatus().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProVerId() != null) {
                stmt.setInt(++clmPos, vo.getProVerId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            stmt.setString(++clmPos, vo.getProEvtBusClaSkipCondition());

            stmt.setString(++clmPos, vo.getProEvtBusClaSkipConditionSql());

            // Solo se actualiza si no existe un registro identico
            rslt = stmt.executeQuery();
            // Any row means an identical record exists, so nothing is written or logged. The open
            // result set is released when stmt is closed below, because closing a JDBC statement
            // closes its current result set.
            if (!rslt.next()) {
                updateRecord(connection, vo, userId);
            }

        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Binds only the five key values, in lookup order envId, proId, proVerId, evtId, busClaId. The
     * history row that follows is built from vo, so it records the values the caller passed, not
     * those stored in the deleted row.
     */
    private void deleteRecord(DBConnection connection, ProEvtBusClassVo vo, 
        String userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                getDBConnection(connection), SQL_DELETE, true);

            int clmPos = 0;

            if (vo.getEnvId() != null) {
                stmt.setInt(++clmPos, vo.getEnvId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(++clmPos, vo.getProId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProVerId() != null) {
                stmt.setInt(++clmPos, vo.getProVerId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getEvtId() != null) {
                stmt.setInt(++clmPos, vo.getEvtId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getBusClaId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            stmt.execute();

            insertLog(connection, vo, userId, "D");
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Marks the row instead of removing it. It binds the same twelve positions as updateRecord,
     * but with status 1, the given user and the current time. Unlike updateRecord, it does not
     * copy these audit values into vo.
     */
    private void logicalDeleteRecord(DBConnection connection, 
        ProEvtBusClassVo vo, String userId) throws DAOException {

        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                getDBConnection(connection), SQL_DELETE_LOGICAL, true);

            int clmPos = 0;

            if (vo.getBusClaParBndId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaParBndId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProEvtBusClaExeOrder() != null) {
                stmt.setInt(++clmPos, vo.getProEvtBusClaExeOrder().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            stmt.setString(++clmPos, userId);

            stmt.setInt(++clmPos, 1);

            stmt.setTimestamp(++clmPos, new Timestamp(new Date().getTime()));

            stmt.setString(++clmPos, vo.getProEvtBusClaSkipCondition());

            stmt.setString(++clmPos, vo.getProEvtBusClaSkipConditionSql());

            if (vo.getEnvId() != null) {
                stmt.setInt(++clmPos, vo.getEnvId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProId() != null) {
                stmt.setInt(++clmPos, vo.getProId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getProVerId() != null) {
                stmt.setInt(++clmPos, vo.getProVerId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getEvtId() != null) {
                stmt.setInt(++clmPos, vo.getEvtId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (vo.getBusClaId() != null) {
                stmt.setInt(++clmPos, vo.getBusClaId().intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            stmt.execute();

            // Logged as D, the same letter a physical delete uses, so the history letter alone
            // does not tell the two apart.
            insertLog(connection, vo, userId, "D");
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }    

    /**
     * Returns the mapped first row for the five key values, or null when none matches. A null
     * argument is bound as SQL NULL, in the same order as deleteRecord and the key part of
     * updateRecord.
     */
    public ProEvtBusClassVo getProEvtBusClassVo(DBConnection connection, 
        Integer evnId, Integer proId, Integer proVerId, Integer evtId, 
        Integer busClaId) 
        throws DAOException {

        ProEvtBusClassVo result = null;
        PreparedStatement stmt = null;
        ResultSet rslt = null;
        try {

            stmt = StatementFactory.getStatement(
                getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

            int clmPos = 0;

            if (evnId != null) {
                stmt.setInt(++clmPos, evnId.intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (proId != null) {
                stmt.setInt(++clmPos, proId.intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (proVerId != null) {
                stmt.setInt(++clmPos, proVerId.intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (evtId != null) {
                stmt.setInt(++clmPos, evtId.intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            if (busClaId != null) {
                stmt.setInt(++clmPos, busClaId.intValue());
            } else {
                stmt.setNull(++clmPos, Types.INTEGER);
            }

            rslt = stmt.executeQuery();

            // Only the first row is read. The statement is closed in finally whether or not a row
            // was found.
            if (rslt.next()) {
                result = createProEvtBusClassVo(connection, rslt);
            }

        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

    /**
     * Maps the current row into a new object, so the caller must already have moved the cursor
     * with next(). Each integer column is tested with getString first because getInt returns 0 for
     * SQL NULL. For example, a NULL REG_STATUS gives a null status, while a stored 0 gives 0.
     */
    protected ProEvtBusClassVo createProEvtBusClassVo(
        DBConnection connection, ResultSet rslt)
    throws DAOException, SQLException {

        ProEvtBusClassVo vo = new ProEvtBusClassVo();

        if (rslt.getString("ENV_ID") != null) {
            vo.setEnvId(rslt.getInt("ENV_ID"));
        }
        if (rslt.getString("PRO_ID") != null) {
            vo.setProId(rslt.getInt("PRO_ID"));
        }
        if (rslt.getString("EVT_ID") != null) {
            vo.setEvtId(rslt.getInt("EVT_ID"));
        }
        if (rslt.getString("BUS_CLA_ID") != null) {
            vo.setBusClaId(rslt.getInt("BUS_CLA_ID"));
        }
        if (rslt.getString("PRO_EVT_BUS_CLA_EXE_ORDER") != null) {
            vo.setProEvtBusClaExeOrder(
                rslt.getInt("PRO_EVT_BUS_CLA_EXE_ORDER"));
        }
        // String and timestamp columns are copied as returned, with NULL becoming null.
        vo.setRegUser(rslt.getString("REG_USER"));
        if (rslt.getString("REG_STATUS") != null) {
            vo.setRegStatus(rslt.getInt("REG_STATUS"));
        }
        vo.setRegDate(rslt.getTimestamp("REG_DATE"));
        if (rslt.getString("PRO_VER_ID") != null) {
            vo.setProVerId(rslt.getInt("PRO_VER_ID"));
        }
        if (rslt.getString("BUS_CLA_PAR_BND_ID") != null) {
            vo.setBusClaParBndId(rslt.getInt("BUS_CLA_PAR_BND_ID"));
        }
        vo.setProEvtBusClaSkipCondition(
            rslt.getString("PRO_EVT_BUS_CLA_SKIP_COND"));

        vo.setProEvtBusClaSkipConditionSql(
            rslt.getString("PRO_EVT_BUS_CLA_SKIP_COND_SQL"));
            
        return vo;
    }

    /**
     * Fills an existing object from the current row using the same column rules. A NULL integer
     * column leaves that field's earlier value in place rather than clearing it. The user, date
     * and both skip-condition fields are always overwritten, with null when the column is NULL.
     */
    protected void createProEvtBusClassVo(
        ResultSet rslt, ProEvtBusClassVo vo)
    throws DAOException, SQLException {

        if (rslt.getString("ENV_ID") != null) {
            vo.setEnvId(rslt.getInt("ENV_ID"));
        }
        if (rslt.getString("PRO_ID") != null) {
            vo.setProId(rslt.getInt("PRO_ID"));
        }
        if (rslt.getString("EVT_ID") != null) {
            vo.setEvtId(rslt.getInt("EVT_ID"));
        }
        if (rslt.getString("BUS_CLA_ID") != null) {
            vo.setBusClaId(rslt.getInt("BUS_CLA_ID"));
        }
        if (rslt.getString("PRO_EVT_BUS_CLA_EXE_ORDER") != null) {
            vo.setProEvtBusClaExeOrder(
                rslt.getInt("PRO_EVT_BUS_CLA_EXE_ORDER"));
        }
        vo.setRegUser(rslt.getString("REG_USER"));
        if (rslt.getString("REG_STATUS") != null) {
            vo.setRegStatus(rslt.getInt("REG_STATUS"));
        }
        vo.setRegDate(rslt.getTimestamp("REG_DATE"));
        if (rslt.getString("PRO_VER_ID") != null) {
            vo.setProVerId(rslt.getInt("PRO_VER_ID"));
        }
        if (rslt.getString("BUS_CLA_PAR_BND_ID") != null) {
            vo.setBusClaParBndId(rslt.getInt("BUS_CLA_PAR_BND_ID"));
        }
        vo.setProEvtBusClaSkipCondition(
            rslt.getString("PRO_EVT_BUS_CLA_SKIP_COND"));

        vo.setProEvtBusClaSkipConditionSql(
            rslt.getString("PRO_EVT_BUS_CLA_SKIP_COND_SQL"));
    }
}
