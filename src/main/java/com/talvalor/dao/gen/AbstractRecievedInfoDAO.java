/*
 * Reads and writes RecievedInfoVo rows using SQL text loaded from a message bundle, choosing the
 * write from the value object's sync type. synchronizeDB is the public entry point: it runs an
 * insert, a save (lookup, then insert or update), an update, a conditional update, a physical
 * delete or a logical delete, then resets the type to 0. Each write executes on the connection
 * from ConnectionDAO.getDBConnection(con) and then calls insertLog, which copies the row with an
 * action code when Parameters.mustLog() is on. getRecievedInfoVo and the two createRecievedInfoVo
 * overloads map result columns back onto value objects. Inserts and updates also stamp the audit
 * fields regUser, regStatus and regDate onto the vo itself.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.RecievedInfoVo;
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

public abstract class AbstractRecievedInfoDAO extends ConnectionDAO {

    /**
     * Static, so every SQL string below is read from the bundle once, when the class is loaded,
     * and shared by all instances and subclasses.
     */
    private static I18N bundle = new I18N("com.talvalor.dao.gen.RecievedInfoDAO");
    protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
    /**
     * The constant is named for deletion but reads the bundle key SQL_REMOVE.
     */
    protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
    /**
     * Reads the same bundle key as SQL_UPDATE, so a logical delete runs the update statement text;
     * deleteLogically binds the same eleven parameters in the same order as updateRecord.
     */
    protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

    /**
     * Each code selects at most one action, because the two if chains test disjoint values. A type
     * of 0 or any unlisted value writes nothing but still reaches the reset. If an action throws
     * DAOException, the reset is skipped and the vo keeps its sync type.
     */
    public void synchronizeDB(DBConnection con, RecievedInfoVo vo, String user) throws DAOException {
        // sync types: 1 insert, 2 save, 3 update, 4 update if not matching, 5 delete, 6 logical delete
        if (vo.getEntitySyncType() == 1) {
            insertRecord(con, vo, user);
        } else if (vo.getEntitySyncType() == 2) {
            saveRecord(con, vo, user);
        } else if (vo.getEntitySyncType() == 3) {
            updateRecord(con, vo, user);
        } else if (vo.getEntitySyncType() == 4) {
            updateUnlessCompleted(con, vo, user);
        }

        if (vo.getEntitySyncType() == 5) {
            deleteRecord(con, vo, user);
        } else if (vo.getEntitySyncType() == 6) {
            deleteLogically(con, vo, user);
        }

        // al terminar la sincronizacion de bd pongo el valor del synctype en nothin
        vo.setEntitySyncType(0);
    }

    /**
     * Binds eleven parameters in the order the SQL_CREATE text expects: five integer ids or
     * counts, two strings, a timestamp, then the three audit values. Null Integers become SQL NULL
     * instead of throwing.
     */
    private void insertRecord(DBConnection con, RecievedInfoVo vo, String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
            // The third argument is passed as true on every statement request in this class.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            // obtengo el id
            vo.setRecInfoId(ObjectIDGenerator.getObjectId("RecievedInfoVo"));
            if (vo.getRecInfoId() != null) {
                stmt.setInt(2, vo.getRecInfoId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getRemAppId() != null) {
                stmt.setInt(3, vo.getRemAppId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getPubChaId() != null) {
                stmt.setInt(4, vo.getPubChaId().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            stmt.setString(5, vo.getRecInfoIdeMessage());
            stmt.setString(6, vo.getRecInfoInfoStatus());
            if (vo.getRecInfoInfoRetry() != null) {
                stmt.setInt(7, vo.getRecInfoInfoRetry().intValue());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }
            if (vo.getRecInfoInfoDateRecieve() != null) {
                stmt.setTimestamp(8, new Timestamp(vo.getRecInfoInfoDateRecieve().getTime()));
            } else {
                // A null receive date is bound as NULL with type DATE, although a non-null value
                // is bound as a timestamp.
                stmt.setNull(8, Types.DATE);
            }
            // The audit values are written onto the vo as well as bound, so after the call the
            // caller's object shows the user, status 0 and the insert time.
            vo.setRegUser(user);
            stmt.setString(9, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            stmt.setInt(10, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            stmt.setTimestamp(11, new Timestamp(vo.getRegDate().getTime()));
            stmt.execute();
            // The log row is written only after the insert has executed, on the same connection,
            // with action code "I".
            insertLog(con, vo, user, "I");
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Looks up the stored row by the vo's id. No row means an insert, which also replaces the id
     * with a new one. A row that differs (per isSame) or has regStatus 1 is overwritten by
     * updateRecord, which sets regStatus back to 0. A row that matches and has any other status is
     * left alone, and nothing is logged.
     */
    private void saveRecord(DBConnection con, RecievedInfoVo vo, String user) throws DAOException {
        RecievedInfoVo aux = getRecievedInfoVo(con, vo.getRecInfoId());
            if(aux == null){
                insertRecord(con, vo, user);
            }else if(!aux.isSame(vo) || aux.getRegStatus().intValue() == 1){
                // regStatus 1 marks a logically deleted record
                updateRecord(con, vo, user);
            }
    }
    
    /**
     * Returns without touching the database when Parameters.mustLog() is false. Otherwise it binds
     * the same eight data values as insertRecord, followed by the user argument, the vo's
     * regStatus, the current time and the action code.
     */
    protected void insertLog(DBConnection con, RecievedInfoVo vo, String user, String action) throws DAOException {
        if(!Parameters.mustLog())
        	return;
        
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getRecInfoId() != null) {
                stmt.setInt(2, vo.getRecInfoId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getRemAppId() != null) {
                stmt.setInt(3, vo.getRemAppId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getPubChaId() != null) {
                stmt.setInt(4, vo.getPubChaId().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            stmt.setString(5, vo.getRecInfoIdeMessage());
            stmt.setString(6, vo.getRecInfoInfoStatus());
            if (vo.getRecInfoInfoRetry() != null) {
                stmt.setInt(7, vo.getRecInfoInfoRetry().intValue());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }
            if (vo.getRecInfoInfoDateRecieve() != null) {
                stmt.setTimestamp(8, new Timestamp(vo.getRecInfoInfoDateRecieve().getTime()));
            } else {
                stmt.setNull(8, Types.DATE);
            }
            // Uses the user argument rather than vo.getRegUser(), so a delete logs the acting user
            // even though it never stamps the vo.
            stmt.setString(9, user);
            if (vo.getRegStatus() != null) {
                stmt.setInt(10, vo.getRegStatus().intValue());
            } else {
                // A vo with no status, for example one built only for a delete, is logged with
                // status 0.
                stmt.setInt(10, 0);
            }
            // The logged time is taken now, not from vo.getRegDate(), so it can differ from the
            // registration date just stored by a few milliseconds.
            stmt.setTimestamp(11, new Timestamp(new java.util.Date().getTime()));
            stmt.setString(12, action);
            stmt.execute();
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Binds the ten column values first and the record id last, at parameter 11, as the SQL_UPDATE
     * text expects. A null id is bound as NULL. As in insertRecord, the audit values are stamped
     * onto the vo before binding.
     */
    private void updateRecord(DBConnection con, RecievedInfoVo vo, String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getRemAppId() != null) {
                stmt.setInt(2, vo.getRemAppId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getPubChaId() != null) {
                stmt.setInt(3, vo.getPubChaId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            stmt.setString(4, vo.getRecInfoIdeMessage());
            stmt.setString(5, vo.getRecInfoInfoStatus());
            if (vo.getRecInfoInfoRetry() != null) {
                stmt.setInt(6, vo.getRecInfoInfoRetry().intValue());
            } else {
                stmt.setNull(6, Types.INTEGER);
            }
            if (vo.getRecInfoInfoDateRecieve() != null) {
                stmt.setTimestamp(7, new Timestamp(vo.getRecInfoInfoDateRecieve().getTime()));
            } else {
                stmt.setNull(7, Types.DATE);
            }
            vo.setRegUser(user);
            stmt.setString(8, vo.getRegUser());
            // Every update writes status 0. This is how saveRecord brings back a row previously
            // marked with status 1.
            vo.setRegStatus(new Integer(0));
            stmt.setInt(9, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            stmt.setTimestamp(10, new Timestamp(vo.getRegDate().getTime()));
            if (vo.getRecInfoId() != null) {
                stmt.setInt(11, vo.getRecInfoId().intValue());
            } else {
                stmt.setNull(11, Types.INTEGER);
            }
            stmt.execute();
            // Logged with action "U", after the update has executed.
            insertLog(con, vo, user, "U");
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Binds all nine values, including the vo's own id and regStatus, into the SQL_UPDATE_CMP
     * query and executes it as a query. The update through updateRecord runs only when that query
     * returns no row. When a row comes back, nothing is written or logged.
     */
    private void updateUnlessCompleted(DBConnection con, RecievedInfoVo vo, String user) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getRecInfoId() != null) {
                stmt.setInt(2, vo.getRecInfoId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getRemAppId() != null) {
                stmt.setInt(3, vo.getRemAppId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getPubChaId() != null) {
                stmt.setInt(4, vo.getPubChaId().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            stmt.setString(5, vo.getRecInfoIdeMessage());
            stmt.setString(6, vo.getRecInfoInfoStatus());
            if (vo.getRecInfoInfoRetry() != null) {
                stmt.setInt(7, vo.getRecInfoInfoRetry().intValue());
            } else {
                stmt.setNull(7, Types.INTEGER);
            }
            if (vo.getRecInfoInfoDateRecieve() != null) {
                stmt.setTimestamp(8, new Timestamp(vo.getRecInfoInfoDateRecieve().getTime()));
            } else {
                stmt.setNull(8, Types.DATE);
            }
            if (vo.getRegStatus() != null) {
                stmt.setInt(9, vo.getRegStatus().intValue());
            } else {
                stmt.setNull(9, Types.INTEGER);
            }
            rset = stmt.executeQuery();
            // Only the presence of a first row matters; no column of it is read.
            if(!rset.next())
                updateRecord(con, vo, user);
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Binds only the record id, so the delete is keyed on the id alone. The log afterwards still
     * records every field the vo holds, with action "D".
     */
    private void deleteRecord(DBConnection con, RecievedInfoVo vo, String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);
            if (vo.getRecInfoId() != null) {
                stmt.setInt(1, vo.getRecInfoId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            stmt.execute();
            insertLog(con, vo, user, "D");
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Binds the same layout as updateRecord, with status fixed at 1 and the current time. Unlike
     * updateRecord, it does not change the vo's regUser, regStatus or regDate.
     */
    private void deleteLogically(DBConnection con, RecievedInfoVo vo, String user) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getRemAppId() != null) {
                stmt.setInt(2, vo.getRemAppId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (vo.getPubChaId() != null) {
                stmt.setInt(3, vo.getPubChaId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            stmt.setString(4, vo.getRecInfoIdeMessage());
            stmt.setString(5, vo.getRecInfoInfoStatus());
            if (vo.getRecInfoInfoRetry() != null) {
                stmt.setInt(6, vo.getRecInfoInfoRetry().intValue());
            } else {
                stmt.setNull(6, Types.INTEGER);
            }
            if (vo.getRecInfoInfoDateRecieve() != null) {
                stmt.setTimestamp(7, new Timestamp(vo.getRecInfoInfoDateRecieve().getTime()));
            } else {
                stmt.setNull(7, Types.DATE);
            }
            stmt.setString(8, user);
            // regStatus 1 marks the record as logically deleted
            stmt.setInt(9, 1);
            stmt.setTimestamp(10, new Timestamp(new java.util.Date().getTime()));
            if (vo.getRecInfoId() != null) {
                stmt.setInt(11, vo.getRecInfoId().intValue());
            } else {
                stmt.setNull(11, Types.INTEGER);
            }
            stmt.execute();
            // The log row gets the vo's own regStatus (0 if null), not the 1 just written, with
            // action "D", the same code as a physical delete.
            insertLog(con, vo, user, "D");
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Returns null when no row matches, including when recInfoId is null and bound as SQL NULL.
     * When several rows match, only the first is mapped.
     */
    public RecievedInfoVo getRecievedInfoVo(DBConnection con, Integer recInfoId) throws DAOException {
        RecievedInfoVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
            if (recInfoId != null) {
                stmt.setInt(1, recInfoId.intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            rset = stmt.executeQuery();
            if (rset.next()) {
                vo = createRecievedInfoVo(con, rset);
            }
            return vo;
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Builds a fresh vo from the current row. Each Integer column is first read with getString,
     * because getInt returns 0 for SQL NULL. A NULL column therefore leaves the field null instead
     * of 0. String and timestamp columns are copied directly, NULL included.
     */
    protected RecievedInfoVo createRecievedInfoVo(DBConnection con, ResultSet rset) throws DAOException, SQLException {
        RecievedInfoVo vo = new RecievedInfoVo();
        if (rset.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rset.getInt("ENV_ID")));
        }
        if (rset.getString("REC_INFO_ID_AUTO") != null) {
            // The id is read from the column REC_INFO_ID_AUTO, which is the column name these
            // mapping methods use for the record id.
            vo.setRecInfoId(new Integer(rset.getInt("REC_INFO_ID_AUTO")));
        }
        if (rset.getString("REM_APP_ID") != null) {
            vo.setRemAppId(new Integer(rset.getInt("REM_APP_ID")));
        }
        if (rset.getString("PUB_CHA_ID") != null) {
            vo.setPubChaId(new Integer(rset.getInt("PUB_CHA_ID")));
        }
        vo.setRecInfoIdeMessage(rset.getString("REC_INFO_IDE_MESSAGE"));
        vo.setRecInfoInfoStatus(rset.getString("REC_INFO_INFO_STATUS"));
        if (rset.getString("REC_INFO_INFO_RETRY") != null) {
            vo.setRecInfoInfoRetry(new Integer(rset.getInt("REC_INFO_INFO_RETRY")));
        }
        vo.setRecInfoInfoDateRecieve(rset.getTimestamp("REC_INFO_INFO_DATE_RECIEVE"));
        vo.setRegUser(rset.getString("REG_USER"));
        if (rset.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rset.getInt("REG_STATUS")));
        }
        vo.setRegDate(rset.getTimestamp("REG_DATE"));
        return vo;
    }

    /**
     * Fills a caller-supplied vo from the current row. Integer fields whose columns are NULL are
     * skipped and keep their earlier values, for example a previous envId. String and timestamp
     * fields are always overwritten, with null when the column is NULL.
     */
    protected void createRecievedInfoVo(ResultSet rset, RecievedInfoVo vo) throws DAOException, SQLException {
        if (rset.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rset.getInt("ENV_ID")));
        }
        if (rset.getString("REC_INFO_ID_AUTO") != null) {
            vo.setRecInfoId(new Integer(rset.getInt("REC_INFO_ID_AUTO")));
        }
        if (rset.getString("REM_APP_ID") != null) {
            vo.setRemAppId(new Integer(rset.getInt("REM_APP_ID")));
        }
        if (rset.getString("PUB_CHA_ID") != null) {
            vo.setPubChaId(new Integer(rset.getInt("PUB_CHA_ID")));
        }
        vo.setRecInfoIdeMessage(rset.getString("REC_INFO_IDE_MESSAGE"));
        vo.setRecInfoInfoStatus(rset.getString("REC_INFO_INFO_STATUS"));
        if (rset.getString("REC_INFO_INFO_RETRY") != null) {
            vo.setRecInfoInfoRetry(new Integer(rset.getInt("REC_INFO_INFO_RETRY")));
        }
        vo.setRecInfoInfoDateRecieve(rset.getTimestamp("REC_INFO_INFO_DATE_RECIEVE"));
        vo.setRegUser(rset.getString("REG_USER"));
        if (rset.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rset.getInt("REG_STATUS")));
        }
        vo.setRegDate(rset.getTimestamp("REG_DATE"));
    }
}
