/*
 * Reads and writes rows of a user dashboard panel parameter table using prepared statements whose
 * SQL text comes from a resource bundle. synchronizeDB is the entry point for writes. It reads the
 * entity's sync type, dispatches to one private insert, update, compare-then-update, delete or
 * logical-delete method, then resets the type to 0. Every write method binds the entity's fields
 * by position, so the binding order must match the placeholder order in the bundle's SQL.
 * getUsrDshPnlParameterVo reads one row by its six key values and maps it through
 * createUsrDshPnlParameterVo; insertOrUpdate reuses that lookup to choose between inserting and
 * updating.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Base DAO class for user dashboard panel parameter records.
 */
public abstract class AbstractUsrDshPnlParameterDAO extends ConnectionDAO {

    /* SQL statements loaded from the resource bundle */

    private static I18N messages = new I18N(
            "com.talvalor.dao.gen.UsrDshPnlParameterDAO");

    /**
     * Each constant is read once, when the class is initialised, from the bundle opened just
     * above. The parameter positions bound in each method below depend on the placeholder order
     * inside these texts.
     */
    protected final static String SQL_CREATE = messages.getString("SQL_CREATE");
    protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");
    /**
     * The text comes from the bundle key SQL_REMOVE, not from a key named SQL_DELETE.
     */
    protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");
    // logical delete
    protected final static String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    // query that finds the record only if it is unchanged
    protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * Applies the entity's pending synchronization type (1 insert, 2 insert or update,
     * 3 update, 4 update if changed, 5 delete, 6 logical delete) and resets it to 0.
     * 
     * @param connection
     * @param entity
     * @param changesDbName
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection connection, UsrDshPnlParameterVo entity, String changesDbName) throws DAOException {
        // The sync types 1 to 4 form one chain, so at most one of these four methods runs. For
        // example, type 2 reaches insertOrUpdate, which may itself call insertRecord or
        // updateRecord.
        if (entity.getEntitySyncType() == 1) {
            insertRecord(connection, entity, changesDbName);
        } else if (entity.getEntitySyncType() == 2) {
            insertOrUpdate(connection, entity, changesDbName);
        } else if (entity.getEntitySyncType() == 3) {
            updateRecord(connection, entity, changesDbName);
        } else if (entity.getEntitySyncType() == 4) {
            updateIfChanged(connection, entity, changesDbName);
        }

        // This second chain covers the delete types. An entity holds a single type, so when this
        // chain acts the first chain has done nothing. For example, type 5 skips every branch
        // above and reaches deleteRecord.
        if (entity.getEntitySyncType() == 5) {
            deleteRecord(connection, entity, changesDbName);
        } else // delete logically
        if (entity.getEntitySyncType() == 6) {
            deleteRecordLogically(connection, entity, changesDbName);
        }

        // The reset is reached only if no DAOException was thrown, so an entity whose write failed
        // keeps its pending type. A type outside 1 to 6, including 0, runs no SQL but still ends
        // at 0.
        entity.setEntitySyncType(0);
    }

    /**
     * The layout here is: key fields usrLogin to pnlParId at positions 1 to 5, the date, text
     * value and numeric value at 6 to 8, and dshPnlId last at 9. This differs from updateRecord's
     * layout, which puts the value fields first.
     */
    private void insertRecord(DBConnection connection, UsrDshPnlParameterVo entity, String enc) throws DAOException {

        // allocates SQL Statement
        PreparedStatement stmt = null;

        // regular parameters binding       
        try {
            stmt = StatementFactory.getStatement(
                    getDBConnection(connection), SQL_CREATE, true);

            /*
             * composite Id fields
             */
            stmt.setString(1, entity.getUsrLogin());
            // setInt takes a primitive int and cannot carry null. Each nullable Integer is
            // therefore bound with setNull and the INTEGER type when absent.
            if (entity.getEnvId() != null) {
                stmt.setInt(2, entity.getEnvId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (entity.getDshId() != null) {
                stmt.setInt(3, entity.getDshId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (entity.getPnlId() != null) {
                stmt.setInt(4, entity.getPnlId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (entity.getPnlParId() != null) {
                stmt.setInt(5, entity.getPnlParId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (entity.getUsrDshPnlParValueDte() != null) {
                // The Date is converted through its epoch milliseconds into a Timestamp, so the
                // time of day is kept. An absent date is bound as NULL with the DATE type.
                stmt.setTimestamp(6, new Timestamp(entity.getUsrDshPnlParValueDte().getTime()));
            } else {
                stmt.setNull(6, java.sql.Types.DATE);
            }
            stmt.setString(7, entity.getUsrDshPnlParValue());
            if (entity.getUsrDshPnlVarValueNum() != null) {
                stmt.setInt(8, entity.getUsrDshPnlVarValueNum().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }
            if (entity.getDshPnlId() != null) {
                stmt.setInt(9, entity.getDshPnlId().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }
            stmt.execute();
        } catch (SQLException ex) {
            // The DAOException carries the statement's string form along with the SQLException, so
            // the failing statement can be identified.
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                // The finally block closes the statement whether execution succeeded or threw. A
                // failure while closing is also wrapped in a DAOException, and in Java that
                // replaces any exception already propagating from the try block.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    private void insertOrUpdate(DBConnection connection, UsrDshPnlParameterVo entity, String enc) throws DAOException {
        // The lookup uses all six key values of the entity. A stored row with a different value
        // part is still found.
        UsrDshPnlParameterVo entDb = getUsrDshPnlParameterVo(connection, entity.getUsrLogin(), entity.getEnvId(), entity.getDshId(), entity.getPnlId(), entity.getPnlParId(), entity.getDshPnlId());
        if (entDb == null) {
            insertRecord(connection, entity, enc);
        } else {
            // When isSame reports the stored row equal to the entity, no write runs, and the whole
            // call costs a single select. With no stored row, the entity is inserted as a new
            // record.
            if (!entDb.isSame(entity)) {
                updateRecord(connection, entity, enc);
            }
        }
    }

    /**
     * Value fields take positions 1 to 3 and key fields take positions 4 to 9. The order of the
     * key fields within that range matches getUsrDshPnlParameterVo.
     */
    private void updateRecord(DBConnection connection, UsrDshPnlParameterVo entity, String charSet) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(
                    getDBConnection(connection), SQL_UPDATE, true);

            // regular fields
            if (entity.getUsrDshPnlParValueDte() != null) {
                // The date is converted through its epoch milliseconds, as in insertRecord. A null
                // date is bound with the DATE type.
                stmt.setTimestamp(1, new Timestamp(entity.getUsrDshPnlParValueDte().getTime()));
            } else {
                stmt.setNull(1, java.sql.Types.DATE);
            }
            stmt.setString(2, entity.getUsrDshPnlParValue());
            if (entity.getUsrDshPnlVarValueNum() != null) {
                stmt.setInt(3, entity.getUsrDshPnlVarValueNum().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            // composite Id fields
            stmt.setString(4, entity.getUsrLogin());
            if (entity.getEnvId() != null) {
                stmt.setInt(5, entity.getEnvId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (entity.getDshId() != null) {
                stmt.setInt(6, entity.getDshId().intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }
            if (entity.getPnlId() != null) {
                stmt.setInt(7, entity.getPnlId().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }
            if (entity.getPnlParId() != null) {
                stmt.setInt(8, entity.getPnlParId().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }
            if (entity.getDshPnlId() != null) {
                stmt.setInt(9, entity.getDshPnlId().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }
            stmt.execute();
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * The nine values are bound in insertRecord's layout (key fields 1 to 5, values 6 to 8,
     * dshPnlId at 9), but against SQL_UPDATE_CMP, which runs as a query rather than a write.
     */
    private void updateIfChanged(DBConnection connection, UsrDshPnlParameterVo entity, String charSet) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(
                    getDBConnection(connection), SQL_UPDATE_CMP, true);
            stmt.setString(1, entity.getUsrLogin());
            if (entity.getEnvId() != null) {
                stmt.setInt(2, entity.getEnvId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (entity.getDshId() != null) {
                stmt.setInt(3, entity.getDshId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (entity.getPnlId() != null) {
                stmt.setInt(4, entity.getPnlId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (entity.getPnlParId() != null) {
                stmt.setInt(5, entity.getPnlParId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (entity.getUsrDshPnlParValueDte() != null) {
                stmt.setTimestamp(6, new Timestamp(entity.getUsrDshPnlParValueDte().getTime()));
            } else {
                stmt.setNull(6, java.sql.Types.DATE);
            }
            stmt.setString(7, entity.getUsrDshPnlParValue());
            if (entity.getUsrDshPnlVarValueNum() != null) {
                stmt.setInt(8, entity.getUsrDshPnlVarValueNum().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }
            if (entity.getDshPnlId() != null) {
                stmt.setInt(9, entity.getDshPnlId().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }
            // The ResultSet is used only to test for a first row. None of its columns are read.
            ResultSet rs = stmt.executeQuery();

            // no matching row means the stored record differs
            if (!rs.next()) {
                // No returned row triggers a full updateRecord with the same entity. One or more
                // rows means nothing is written. The update statement is obtained and executed
                // while this compare statement is still open; this statement is closed afterwards
                // in finally.
                updateRecord(connection, entity, charSet);
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    /**
     * Only the six key fields are bound, at positions 1 to 6, so the entity's date and value
     * fields have no effect on the delete.
     */
    private void deleteRecord(DBConnection connection, UsrDshPnlParameterVo entity, String charSet) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(
                    getDBConnection(connection), SQL_DELETE, true);
            // composite Id fields
            stmt.setString(1, entity.getUsrLogin());
            if (entity.getEnvId() != null) {
                stmt.setInt(2, entity.getEnvId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (entity.getDshId() != null) {
                stmt.setInt(3, entity.getDshId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (entity.getPnlId() != null) {
                stmt.setInt(4, entity.getPnlId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (entity.getPnlParId() != null) {
                stmt.setInt(5, entity.getPnlParId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (entity.getDshPnlId() != null) {
                stmt.setInt(6, entity.getDshPnlId().intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }
            stmt.execute();

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    // logical delete
    private void deleteRecordLogically(DBConnection connection, UsrDshPnlParameterVo entity, String enc) throws DAOException {
        PreparedStatement stmt = null;

        try {
            // SQL_DELETE_LOGICAL is loaded from the bundle key SQL_UPDATE. It therefore holds the
            // same text as updateRecord's statement and takes the same nine parameters in the same
            // layout: values at 1 to 3, keys at 4 to 9.
            stmt = StatementFactory.getStatement(
                    getDBConnection(connection), SQL_DELETE_LOGICAL, true);

            // regular fields				
            if (entity.getUsrDshPnlParValueDte() != null) {
                // The date, text and numeric values bound here are the entity's current values, so
                // what is written depends entirely on the entity passed in.
                stmt.setTimestamp(1, new Timestamp(entity.getUsrDshPnlParValueDte().getTime()));
            } else {
                stmt.setNull(1, java.sql.Types.DATE);
            }
            stmt.setString(2, entity.getUsrDshPnlParValue());
            if (entity.getUsrDshPnlVarValueNum() != null) {
                stmt.setInt(3, entity.getUsrDshPnlVarValueNum().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            // composite Id fields
            stmt.setString(4, entity.getUsrLogin());
            if (entity.getEnvId() != null) {
                stmt.setInt(5, entity.getEnvId().intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (entity.getDshId() != null) {
                stmt.setInt(6, entity.getDshId().intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }
            if (entity.getPnlId() != null) {
                stmt.setInt(7, entity.getPnlId().intValue());
            } else {
                stmt.setNull(7, java.sql.Types.INTEGER);
            }
            if (entity.getPnlParId() != null) {
                stmt.setInt(8, entity.getPnlParId().intValue());
            } else {
                stmt.setNull(8, java.sql.Types.INTEGER);
            }
            if (entity.getDshPnlId() != null) {
                stmt.setInt(9, entity.getDshPnlId().intValue());
            } else {
                stmt.setNull(9, java.sql.Types.INTEGER);
            }
            stmt.execute();
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Finds a record by its composite key.
     *
     * @param connection
     * @param usrLogin
     * @param envId 
     * @param dshId 
     * @param pnlId 
     * @param pnlParId 
     * @param dshPnlId 
     * @return the record, or null if none was found
     * @throws DAOException
     */
    public UsrDshPnlParameterVo getUsrDshPnlParameterVo(DBConnection connection, String usrLogin, Integer envId, Integer dshId, Integer pnlId, Integer pnlParId, Integer dshPnlId)
            throws DAOException {

        // allocates SQL Statement
        PreparedStatement stmt = null;

        // allocates result
        UsrDshPnlParameterVo vo = null;

        // regular parameters binding       
        try {
            // The key values are bound at positions 1 to 6 in the same order deleteRecord uses. A
            // null Integer argument is bound as SQL NULL rather than skipped.
            stmt = StatementFactory.getStatement(
                    getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

            //
            // primary key fields
            //
            stmt.setString(1, usrLogin);
            if (envId != null) {
                stmt.setInt(2, envId.intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (dshId != null) {
                stmt.setInt(3, dshId.intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (pnlId != null) {
                stmt.setInt(4, pnlId.intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (pnlParId != null) {
                stmt.setInt(5, pnlParId.intValue());
            } else {
                stmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (dshPnlId != null) {
                stmt.setInt(6, dshPnlId.intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }

            ResultSet rs = stmt.executeQuery();
            // Only the first row is mapped. If several rows match, the rest are ignored. With no
            // row, vo stays null.
            if (rs.next()) {
                // create transaction data object
                vo = createUsrDshPnlParameterVo(connection, rs);
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        // The result is null when no row matched. insertOrUpdate relies on that null to choose
        // insertRecord.
        return vo;
    }

    /* utility methods */
    /**
     * Builds a new VO from the current result set row.
     */
    protected UsrDshPnlParameterVo createUsrDshPnlParameterVo(DBConnection connection, ResultSet rs)
            throws DAOException, SQLException {
        // construct VO object
        UsrDshPnlParameterVo vo = new UsrDshPnlParameterVo();
        // Each numeric column is first read with getString only to test for SQL NULL. getInt would
        // return 0 for NULL and hide the difference. For example, a NULL ENV_ID leaves setEnvId
        // uncalled, while a stored 7 becomes Integer 7.
        vo.setUsrLogin(rs.getString("USR_LOGIN"));
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("DSH_ID") != null) {
            vo.setDshId(new Integer(rs.getInt("DSH_ID")));
        }
        if (rs.getString("PNL_ID") != null) {
            vo.setPnlId(new Integer(rs.getInt("PNL_ID")));
        }
        if (rs.getString("PNL_PAR_ID") != null) {
            vo.setPnlParId(new Integer(rs.getInt("PNL_PAR_ID")));
        }
        // getTimestamp already returns null for a NULL column, so the date and the text value are
        // set without a check.
        vo.setUsrDshPnlParValueDte(rs.getTimestamp("USR_DSH_PNL_PAR_VALUE_DTE"));
        vo.setUsrDshPnlParValue(rs.getString("USR_DSH_PNL_PAR_VALUE"));
        if (rs.getString("USR_DSH_PNL_VAR_VALUE_NUM") != null) {
            vo.setUsrDshPnlVarValueNum(new Integer(rs.getInt("USR_DSH_PNL_VAR_VALUE_NUM")));
        }
        if (rs.getString("DSH_PNL_ID") != null) {
            vo.setDshPnlId(new Integer(rs.getInt("DSH_PNL_ID")));
        }

        // The new VO has all nine columns mapped from the current row. The caller must have
        // advanced the ResultSet before calling, as getUsrDshPnlParameterVo does with next().
        return vo;
    }

    /**
     * Fills the given VO from the current result set row.
     */
    protected void createUsrDshPnlParameterVo(ResultSet rs, UsrDshPnlParameterVo vo)
            throws DAOException, SQLException {
        // This overload uses the same column mapping as the one above, but writes into the
        // caller's VO. For a NULL numeric column the setter is skipped, so any value already in
        // the VO stays. USR_LOGIN, the date and the text value are always overwritten, with null
        // when the column is NULL.
        vo.setUsrLogin(rs.getString("USR_LOGIN"));
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("DSH_ID") != null) {
            vo.setDshId(new Integer(rs.getInt("DSH_ID")));
        }
        if (rs.getString("PNL_ID") != null) {
            vo.setPnlId(new Integer(rs.getInt("PNL_ID")));
        }
        if (rs.getString("PNL_PAR_ID") != null) {
            vo.setPnlParId(new Integer(rs.getInt("PNL_PAR_ID")));
        }
        vo.setUsrDshPnlParValueDte(rs.getTimestamp("USR_DSH_PNL_PAR_VALUE_DTE"));
        vo.setUsrDshPnlParValue(rs.getString("USR_DSH_PNL_PAR_VALUE"));
        if (rs.getString("USR_DSH_PNL_VAR_VALUE_NUM") != null) {
            vo.setUsrDshPnlVarValueNum(new Integer(rs.getInt("USR_DSH_PNL_VAR_VALUE_NUM")));
        }
        // DSH_PNL_ID follows the same NULL test as the other numeric columns. A VO reused across
        // rows can therefore keep a dshPnlId from an earlier row when this row's column is NULL.
        if (rs.getString("DSH_PNL_ID") != null) {
            vo.setDshPnlId(new Integer(rs.getInt("DSH_PNL_ID")));
        }

    }
}
