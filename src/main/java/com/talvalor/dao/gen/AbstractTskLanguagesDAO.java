/*
 * Writes one task-language row (keyed by env, task and language ids) to the database and reads it
 * back. synchronizeDB reads the value object's sync type and runs one action: insert,
 * insert-or-update, update, update when changed, physical delete or marked delete. Each write
 * stamps the registration user, status and time, and then calls insertLog to record the change
 * when logging is on. The SQL texts come from a resource bundle, so each method's parameter order
 * must match the placeholders in that bundle's statements. Reads build value objects from result
 * rows through createTskLanguagesVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskLanguagesVo;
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

public abstract class AbstractTskLanguagesDAO extends ConnectionDAO {
    /**
     * The bundle is read once, when the class is loaded, and the SQL constants below are fixed
     * from it at that time.
     */
    private static I18N sqlBundle = new I18N("com.talvalor.dao.gen.TskLanguagesDAO");
    protected static final String SQL_CREATE = sqlBundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = sqlBundle.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = sqlBundle.getString("SQL_REMOVE");
    protected static final String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = sqlBundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = sqlBundle.getString("SQL_CREATE_LOG");

    /**
     * Dispatches on the sync type: 1 inserts, 2 upserts, 3 updates, 4 updates only if different, 5
     * deletes the row and 6 marks it deleted. The two if-chains are separate, but no single value
     * matches both. Any other value, including 0, writes nothing. The type is reset to 0
     * afterwards in every case that returns normally, so a second call on the same object is a
     * no-op.
     */
    public void synchronizeDB(DBConnection conn0, TskLanguagesVo vo0, String lastNumberCreation0) throws DAOException {
        if (vo0.getEntitySyncType() == 1) {
            insertRow(conn0, vo0, lastNumberCreation0);
        } else if (vo0.getEntitySyncType() == 2) {
            upsert(conn0, vo0, lastNumberCreation0);
        } else if (vo0.getEntitySyncType() == 3) {
            updateRow(conn0, vo0, lastNumberCreation0);
        } else if (vo0.getEntitySyncType() == 4) {
            updateIfDifferent(conn0, vo0, lastNumberCreation0);
        }
        if (vo0.getEntitySyncType() == 5) {
            removeRow(conn0, vo0, lastNumberCreation0);
        } else if (vo0.getEntitySyncType() == 6) {
            markDeleted(conn0, vo0, lastNumberCreation0);
        }
        // Runs only if the chosen action did not throw, so a failed object keeps its sync type.
        vo0.setEntitySyncType(0);
    }

    /**
     * Binds the key ids first, then user, status and time, at positions 1 to 6. The audit values
     * are set on the value object before binding, so the caller sees them afterwards.
     */
    private void insertRow(DBConnection conn0, TskLanguagesVo vo0, String lastNumberCreation0) throws DAOException {
        PreparedStatement st0 = null;
        try {
            st0 = StatementFactory.getStatement(getDBConnection(conn0), SQL_CREATE, true);
            if (vo0.getEnvId() != null) {
                st0.setInt(1, vo0.getEnvId().intValue());
            } else {
                // Type code 4 is java.sql.Types.INTEGER, so a null id is bound as an SQL integer
                // NULL. The same code is used for every null id below.
                st0.setNull(1, 4);
            }
            if (vo0.getTskId() != null) {
                st0.setInt(2, vo0.getTskId().intValue());
            } else {
                st0.setNull(2, 4);
            }
            if (vo0.getLangId() != null) {
                st0.setInt(3, vo0.getLangId().intValue());
            } else {
                st0.setNull(3, 4);
            }
            {
               vo0.setRegUser(lastNumberCreation0);
               st0.setString(4, vo0.getRegUser()); 
            }
            {
               // A new row always starts with status 0, whatever the object held before.
               vo0.setRegStatus(0);
               st0.setInt(5, vo0.getRegStatus()); 
            }
            {
               vo0.setRegDate(new Date());
               st0.setTimestamp(6, new Timestamp(vo0.getRegDate().getTime())); 
            }
            st0.execute();
            // The log entry is written only after the insert has run, using the same connection
            // and the operation code "I".
            insertLog(conn0, vo0, lastNumberCreation0, "I");
        } catch (SQLException e0) {
            // Wraps the driver error together with the statement text, so the failing SQL is
            // visible to the caller.
            throw new DAOException(e0, st0.toString());
        } finally {
            try {st0.close(); } catch (SQLException ex) {throw new DAOException(ex);}
        }
    }

    /**
     * Looks the row up by its three ids. If there is no row, it inserts. It updates when the
     * stored row differs (isSame is false) or has status 1. Example: a stored row identical to vo0
     * but with status 1 is still updated, and updateRow sets its status back to 0. An identical
     * row with status 0 is left untouched.
     */
    private void upsert(DBConnection conn0, TskLanguagesVo vo0, String lastNumberCreation0) throws DAOException {
        TskLanguagesVo cmp = getTskLanguagesVo(conn0, vo0.getEnvId(), vo0.getTskId(), vo0.getLangId());
        if (cmp == null) {
            insertRow(conn0, vo0, lastNumberCreation0);
        } else if ((cmp.isSame(vo0) == false) || (cmp.getRegStatus().intValue() == 1)) {
            updateRow(conn0, vo0, lastNumberCreation0);
        }
    }

    /**
     * Returns at once when Parameters.mustLog() is false, so no log statement is prepared.
     * Otherwise it binds the key ids, the given user, the status, the current time and operType
     * (I, U or D) at positions 1 to 7.
     */
    protected void insertLog(DBConnection conn0, TskLanguagesVo vo0, String lastNumberCreation0, String operType) throws DAOException {
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement st0 = null;
        try {
            st0 = StatementFactory.getStatement(getDBConnection(conn0), SQL_CREATE_LOG, true);
            if (vo0.getEnvId() != null) {
                st0.setInt(1, vo0.getEnvId().intValue());
            } else {
                st0.setNull(1, 4);
            }
            if (vo0.getTskId() != null) {
                st0.setInt(2, vo0.getTskId().intValue());
            } else {
                st0.setNull(2, 4);
            }
            if (vo0.getLangId() != null) {
                st0.setInt(3, vo0.getLangId().intValue());
            } else {
                st0.setNull(3, 4);
            }
            {
               st0.setString(4, lastNumberCreation0); 
            }
            if (vo0.getRegStatus() != null) {
                st0.setInt(5, vo0.getRegStatus().intValue());
            } else {
                // A null status is logged as 0 rather than NULL.
                st0.setInt(5, 0);
            }
            {
               // The log time is taken fresh here, so it can differ slightly from the regDate
               // stamped on the row.
               st0.setTimestamp(6, new Timestamp(new Date().getTime())); 
            }
            {
               st0.setString(7, operType); 
            }
            st0.execute();
        } catch (SQLException e0) {
            throw new DAOException(e0, st0.toString());
        } finally {
            try {st0.close(); } catch (SQLException ex) {throw new DAOException(ex);}
        }
    }

    /**
     * The audit values (user, status 0, now) are bound at positions 1 to 3 and the key ids at 4 to
     * 6. This is the reverse of the insert order, so these positions must match the order of the
     * SQL_UPDATE placeholders.
     */
    private void updateRow(DBConnection conn0, TskLanguagesVo vo0, String lastNumberCreation0) throws DAOException {
        PreparedStatement st0 = null;
        try {
            st0 = StatementFactory.getStatement(getDBConnection(conn0), SQL_UPDATE, true);
            {
               vo0.setRegUser(lastNumberCreation0);
               st0.setString(1, vo0.getRegUser()); 
            }
            {
               vo0.setRegStatus(0);
               st0.setInt(2, vo0.getRegStatus()); 
            }
            {
               vo0.setRegDate(new Date());
               st0.setTimestamp(3, new Timestamp(vo0.getRegDate().getTime())); 
            }
            if (vo0.getEnvId() != null) {
                st0.setInt(4, vo0.getEnvId().intValue());
            } else {
                st0.setNull(4, 4);
            }
            if (vo0.getTskId() != null) {
                st0.setInt(5, vo0.getTskId().intValue());
            } else {
                st0.setNull(5, 4);
            }
            if (vo0.getLangId() != null) {
                st0.setInt(6, vo0.getLangId().intValue());
            } else {
                st0.setNull(6, 4);
            }
            st0.execute();
            insertLog(conn0, vo0, lastNumberCreation0, "U");
        } catch (SQLException e0) {
            throw new DAOException(e0, st0.toString());
        } finally {
            try {st0.close(); } catch (SQLException ex) {throw new DAOException(ex);}
        }
    }

    /**
     * Queries SQL_UPDATE_CMP with the three ids and the current status at positions 1 to 4. If any
     * row comes back, the stored data counts as unchanged and nothing is written. Only an empty
     * result leads to updateRow.
     */
    private void updateIfDifferent(DBConnection conn0, TskLanguagesVo vo0, String lastNumberCreation0) throws DAOException {
        PreparedStatement st0 = null;
        ResultSet rs = null;
        try {
            st0 = StatementFactory.getStatement(getDBConnection(conn0), SQL_UPDATE_CMP, true);
            if (vo0.getEnvId() != null) {
                st0.setInt(1, vo0.getEnvId().intValue());
            } else {
                st0.setNull(1, 4);
            }
            if (vo0.getTskId() != null) {
                st0.setInt(2, vo0.getTskId().intValue());
            } else {
                st0.setNull(2, 4);
            }
            if (vo0.getLangId() != null) {
                st0.setInt(3, vo0.getLangId().intValue());
            } else {
                st0.setNull(3, 4);
            }
            if (vo0.getRegStatus() != null) {
                st0.setInt(4, vo0.getRegStatus().intValue());
            } else {
                // Unlike insertLog, a null status is bound here as SQL NULL rather than 0.
                st0.setNull(4, 4);
            }
            rs = st0.executeQuery();
            if (!rs.next()) {
                updateRow(conn0, vo0, lastNumberCreation0);
            }
        } catch (SQLException e0) {
            throw new DAOException(e0, st0.toString());
        } finally {
            try {st0.close(); } catch (SQLException ex) {throw new DAOException(ex);}
        }
    }

    /**
     * Physically deletes by the three ids and then logs "D".
     */
    private void removeRow(DBConnection conn0, TskLanguagesVo vo0, String lastNumberCreation0) throws DAOException {
        PreparedStatement st0 = null;
        try {
            st0 = StatementFactory.getStatement(getDBConnection(conn0), SQL_DELETE, true);
            if (vo0.getEnvId() != null) {
                st0.setInt(1, vo0.getEnvId().intValue());
            } else {
                st0.setNull(1, 4);
            }
            if (vo0.getTskId() != null) {
                st0.setInt(2, vo0.getTskId().intValue());
            } else {
                st0.setNull(2, 4);
            }
            if (vo0.getLangId() != null) {
                st0.setInt(3, vo0.getLangId().intValue());
            } else {
                st0.setNull(3, 4);
            }
            st0.execute();
            insertLog(conn0, vo0, lastNumberCreation0, "D");
        } catch (SQLException e0) {
            throw new DAOException(e0, st0.toString());
        } finally {
            try {st0.close(); } catch (SQLException ex) {throw new DAOException(ex);}
        }
    }

    /**
     * Does not remove the row. It binds the user, status 1 and the current time at positions 1 to
     * 3 and the ids at 4 to 6. It then logs "D", the same code as a physical delete. Status 1 is
     * what upsert later treats as a reason to update again.
     */
    private void markDeleted(DBConnection conn0, TskLanguagesVo vo0, String lastNumberCreation0) throws DAOException {
        PreparedStatement st0 = null;
        try {
            st0 = StatementFactory.getStatement(getDBConnection(conn0), SQL_DELETE_LOGICAL, true);
            {
               st0.setString(1, lastNumberCreation0); 
            }
            {
               st0.setInt(2, 1); 
            }
            {
               st0.setTimestamp(3, new Timestamp(new Date().getTime())); 
            }
            if (vo0.getEnvId() != null) {
                st0.setInt(4, vo0.getEnvId().intValue());
            } else {
                st0.setNull(4, 4);
            }
            if (vo0.getTskId() != null) {
                st0.setInt(5, vo0.getTskId().intValue());
            } else {
                st0.setNull(5, 4);
            }
            if (vo0.getLangId() != null) {
                st0.setInt(6, vo0.getLangId().intValue());
            } else {
                st0.setNull(6, 4);
            }
            st0.execute();
            insertLog(conn0, vo0, lastNumberCreation0, "D");
        } catch (SQLException e0) {
            throw new DAOException(e0, st0.toString());
        } finally {
            try {st0.close(); } catch (SQLException ex) {throw new DAOException(ex);}
        }
    }

    /**
     * Returns null when no row matches. If several rows match, only the first is mapped. A null id
     * is bound as SQL NULL and not skipped, so it still takes part in the query.
     */
    public TskLanguagesVo getTskLanguagesVo(DBConnection conn0, Integer envId0, Integer tskId0, Integer langId0) throws DAOException {
        TskLanguagesVo vo0 = null;
        PreparedStatement st0 = null;
        ResultSet rs = null;
        try {
            st0 = StatementFactory.getStatement(getDBConnection(conn0), SQL_FINDBYPRIMARYKEY, true);
            if (envId0 != null) {
                st0.setInt(1, envId0.intValue());
            } else {
                st0.setNull(1, 4);
            }
            if (tskId0 != null) {
                st0.setInt(2, tskId0.intValue());
            } else {
                st0.setNull(2, 4);
            }
            if (langId0 != null) {
                st0.setInt(3, langId0.intValue());
            } else {
                st0.setNull(3, 4);
            }
            rs = st0.executeQuery();
            if (rs.next()) {
                vo0 = createTskLanguagesVo(conn0, rs);
            }
            return vo0;
        } catch (SQLException e0) {
            throw new DAOException(e0, st0.toString());
        } finally {
            try {st0.close(); } catch (SQLException ex) {throw new DAOException(ex);}
        }
    }

    /**
     * Each integer column is checked with getString first, because getInt returns 0 for SQL NULL.
     * A NULL id or status therefore leaves the field unset instead of setting it to 0. REG_USER
     * and REG_DATE are copied as they are and may be null. The conn0 parameter is not read here.
     */
    protected TskLanguagesVo createTskLanguagesVo(DBConnection conn0, ResultSet rs) throws DAOException, SQLException {
        TskLanguagesVo vo0 = new TskLanguagesVo();
        if (rs.getString("ENV_ID") != null) {
            vo0.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("TSK_ID") != null) {
            vo0.setTskId(new Integer(rs.getInt("TSK_ID")));
        }
        if (rs.getString("LANG_ID") != null) {
            vo0.setLangId(new Integer(rs.getInt("LANG_ID")));
        }
        {
           vo0.setRegUser(rs.getString("REG_USER")); 
        }
        if (rs.getString("REG_STATUS") != null) {
            vo0.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        {
           vo0.setRegDate(rs.getTimestamp("REG_DATE")); 
        }
        return vo0;
    }

    /**
     * Fills an existing object instead of creating one. For integer columns that are NULL, the
     * object's previous values are kept. REG_USER and REG_DATE are always overwritten, even with
     * null.
     */
    protected void createTskLanguagesVo(ResultSet rs, TskLanguagesVo vo0) throws DAOException, SQLException {
        if (rs.getString("ENV_ID") != null) {
            vo0.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("TSK_ID") != null) {
            vo0.setTskId(new Integer(rs.getInt("TSK_ID")));
        }
        if (rs.getString("LANG_ID") != null) {
            vo0.setLangId(new Integer(rs.getInt("LANG_ID")));
        }
        {
           vo0.setRegUser(rs.getString("REG_USER")); 
        }
        if (rs.getString("REG_STATUS") != null) {
            vo0.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        {
           vo0.setRegDate(rs.getTimestamp("REG_DATE")); 
        }
    }
}
