/*
 * Maps comment records, keyed by environment id, business entity instance id and comment id,
 * between value objects and a database table, with every SQL text read by key from a message
 * bundle. synchronizeDB is the entry point for writes: it reads the value object's sync type,
 * dispatches to one private insert, update, compare-then-update or delete routine, and resets the
 * type to 0. Each write binds parameters to a statement from StatementFactory on the connection
 * returned by getDBConnection, executes it, and then calls insertLog, which writes a history row
 * tagged I, U or D when Parameters.mustLog() allows. getBusEntInstCommentVo and the two
 * createBusEntInstCommentVo methods read rows back into value objects.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstCommentVo;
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
 * Subclasses inherit the statements as protected constants and can reuse insertLog and the row
 * mappers, while insert, saveOrUpdate, update, updateIfChanged, delete and deleteLogically are
 * private, so writes from outside go through synchronizeDB.
 */
public abstract class AbstractBusEntInstCommentDAO extends ConnectionDAO {

    // instantiate an I18N component
    private static I18N messages = new I18N(
            "com.talvalor.dao.gen.BusEntInstCommentDAO");

    // SQL statement to create a record in the database
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    // SQL statement for finder method.
    protected static final String SQL_FINDBYPRIMARYKEY = messages
            .getString("SQL_FINDBYPRIMARYKEY");

    // SQL statement to update a record in the database
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    // SQL statement to delete a record from the database
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    // SQL statement to delete a record logically
    protected static final String SQL_DELETE_LOGICAL = messages
            .getString("SQL_UPDATE");

    /**
     * Query run by updateIfChanged with the key and the content columns bound; finding a row is
     * taken to mean the stored record already holds these values.
     */
    protected static final String SQL_UPDATE_CMP = messages
            .getString("SQL_UPDATE_CMP");

    /**
     * History insert with eleven parameters: the ten record columns followed by a one-letter
     * operation type.
     */
    protected static final String SQL_CREATE_LOG = messages
            .getString("SQL_CREATE_LOG");

    /**
     * Creates a new object.
     */
    public AbstractBusEntInstCommentDAO() {

        super();
    }

    /**
     * Applies the pending change of the value object to the database,
     * according to its sync type: 1 insert, 2 insert or update, 3 update,
     * 4 update if changed, 5 delete, 6 logical delete. The sync type is reset
     * to 0 afterwards.
     * 
     * @param vo BusEntInstCommentVo
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection con, BusEntInstCommentVo vo,
            String user) throws DAOException {

        // The first chain handles writes (1 to 4) and the second handles deletes (5 and 6). Both
        // test the same value and none of the called methods sets it, so at most one routine runs,
        // and any other value, such as 0, writes nothing.
        if (vo.getEntitySyncType() == 1) {
            insert(con, vo, user);
        } else if (vo.getEntitySyncType() == 2) {
            saveOrUpdate(con, vo, user);
        } else if (vo.getEntitySyncType() == 3) {
            update(con, vo, user);
        } else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(con, vo, user);
        }

        if (vo.getEntitySyncType() == 5) {
            delete(con, vo, user);
        } else if (vo.getEntitySyncType() == 6) {
            deleteLogically(con, vo, user);
        }

        // Reached only when the chosen routine did not throw, so after a failed write the sync
        // type stays set and a later call attempts the same operation again.
        vo.setEntitySyncType(0);
    }

    /**
     * Creates a record in the database, assigning a newly generated
     * BusEntInstComId to the value object.
     */
    private void insert(DBConnection con, BusEntInstCommentVo vo, String user)
            throws DAOException {

        // Parameter order here is envId, busEntInstId, comId, comment, flag, regUser, regStatus,
        // regDate, usrLogin, comDate, and it must match the column order of SQL_CREATE.
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                    getDBConnection(con), SQL_CREATE, true);

            if (vo.getEnvId() != null)
                stmt.setInt(1, vo.getEnvId());
            else
                stmt.setNull(1, Types.INTEGER);

            if (vo.getBusEntInstId() != null)
                stmt.setInt(2, vo.getBusEntInstId());
            else
                stmt.setNull(2, Types.INTEGER);

            // A new comment id is always generated and stored in the value object before binding,
            // replacing any id it carried; a value object that reaches insert from saveOrUpdate
            // with id 7 ends up holding the generated id instead.
            vo.setBusEntInstComId(ObjectIDGenerator
                    .getObjectId("BusEntInstCommentVo"));
            if (vo.getBusEntInstComId() != null)
                stmt.setInt(3, vo.getBusEntInstComId());
            else
                stmt.setNull(3, Types.INTEGER);

            stmt.setString(4, vo.getBusEntInstComment());

            stmt.setString(5, vo.getBusEntInstCommFlag());

            // Audit columns come from the caller, not the value object: regUser and usrLogin both
            // become user and regStatus becomes 0, and the value object is changed too so it
            // matches the stored row.
            vo.setRegUser(user);
            stmt.setString(6, vo.getRegUser());

            vo.setRegStatus(0);
            stmt.setInt(7, vo.getRegStatus());

            // One Date instance feeds both regDate and the comment date, so a newly inserted
            // record has equal values in the two columns.
            Date currentDate = new Date();
            vo.setRegDate(currentDate);
            stmt.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));

            vo.setUsrLogin(user);
            stmt.setString(9, vo.getUsrLogin());

            vo.setBusEntInstComDate(currentDate);
            stmt.setTimestamp(10, new Timestamp(vo.getBusEntInstComDate()
                    .getTime()));

            stmt.execute();

            // The history row is written after the insert on the same connection, so it carries
            // the generated id and the audit values just set.
            insertLog(con, vo, user, "I");

        } catch (SQLException e) {
            // The DAOException carries the statement's text when one was created, otherwise the
            // SQL constant, so the failing write can be identified.
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE);
        } finally {
            // Closing in finally releases the statement on every path; a failure to close is also
            // wrapped and, by Java rules, replaces any exception already thrown from the try
            // block.
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    private void saveOrUpdate(DBConnection con, BusEntInstCommentVo vo,
            String user) throws DAOException {
        BusEntInstCommentVo forDBVo;
        // Looks up the stored row by the three key parts of the value object; a null part is bound
        // as SQL NULL by the finder.
        forDBVo = getBusEntInstCommentVo(con, vo.getEnvId(), vo
                .getBusEntInstId(), vo.getBusEntInstComId());
        if (forDBVo == null) {
            insert(con, vo, user);
        } else {
            // Nothing is written when the stored row matches and its status is not 1. A matching
            // row with status 1 still goes to update, which sets the status to 0, so saving a
            // logically deleted comment again restores it.
            if (forDBVo.isSame(vo)
                    && (forDBVo.getRegStatus().intValue() != 1)) {
            } else {
                update(con, vo, user);
            }
        }
    }

    protected void insertLog(DBConnection con, BusEntInstCommentVo vo,
            String user, String type) throws DAOException {
        // When logging is switched off, no history row is written and the calling operation still
        // completes normally.
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                    getDBConnection(con), SQL_CREATE_LOG, true);

            if (vo.getEnvId() != null)
                stmt.setInt(1, vo.getEnvId());
            else
                stmt.setNull(1, Types.INTEGER);

            if (vo.getBusEntInstId() != null)
                stmt.setInt(2, vo.getBusEntInstId());
            else
                stmt.setNull(2, Types.INTEGER);

            if (vo.getBusEntInstComId() != null)
                stmt.setInt(3, vo.getBusEntInstComId());
            else
                stmt.setNull(3, Types.INTEGER);

            stmt.setString(4, vo.getBusEntInstComment());

            stmt.setString(5, vo.getBusEntInstCommFlag());

            // The acting user passed in is bound directly instead of the value object's regUser.
            stmt.setString(6, user);

            // A missing status is logged as 0 rather than NULL. deleteLogically leaves the value
            // object unchanged, so its history row shows the status the object held, not the 1
            // written to the record.
            if (vo.getRegStatus() != null)
                stmt.setInt(7, vo.getRegStatus());
            else
                stmt.setInt(7, 0);

            // The log timestamp is the current time, independent of the record's regDate.
            stmt.setTimestamp(8, new Timestamp(new java.util.Date().getTime()));

            stmt.setString(9, vo.getUsrLogin());

            if (vo.getBusEntInstComDate() != null)
                stmt.setTimestamp(10, new Timestamp(vo.getBusEntInstComDate()
                        .getTime()));
            else
                stmt.setNull(10, Types.DATE);

            stmt.setString(11, type);
            stmt.execute();

        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE_LOG);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Updates a single row in the database.
     */
    private void update(DBConnection con, BusEntInstCommentVo vo, String user)
            throws DAOException {

        PreparedStatement stmt = null;
        try {
            // SQL_UPDATE takes the new column values in parameters 1 to 7 and the key in 8 to 10;
            // deleteLogically binds the same layout because SQL_DELETE_LOGICAL is loaded from the
            // same bundle key.
            stmt = StatementFactory.getStatement(
                    getDBConnection(con), SQL_UPDATE, true);

            // usrLogin and the comment date are taken from the value object as they are, whereas
            // insert overwrites both with the user and the current time.
            stmt.setString(1, vo.getUsrLogin());

            if (vo.getBusEntInstComDate() != null)
                stmt.setTimestamp(2, new Timestamp(vo.getBusEntInstComDate()
                        .getTime()));
            else
                stmt.setNull(2, Types.DATE);

            stmt.setString(3, vo.getBusEntInstComment());

            stmt.setString(4, vo.getBusEntInstCommFlag());

            // regUser, status 0 and the current regDate are also written into the value object, so
            // after an update it reflects the stored audit fields.
            vo.setRegUser(user);
            stmt.setString(5, vo.getRegUser());

            vo.setRegStatus(0);
            stmt.setInt(6, vo.getRegStatus());

            vo.setRegDate(new Date());
            stmt.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));

            if (vo.getEnvId() != null)
                stmt.setInt(8, vo.getEnvId());
            else
                stmt.setNull(8, Types.INTEGER);

            if (vo.getBusEntInstId() != null)
                stmt.setInt(9, vo.getBusEntInstId());
            else
                stmt.setNull(9, Types.INTEGER);

            if (vo.getBusEntInstComId() != null)
                stmt.setInt(10, vo.getBusEntInstComId());
            else
                stmt.setNull(10, Types.INTEGER);

            stmt.execute();

            insertLog(con, vo, user, "U");

        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    private void updateIfChanged(DBConnection con, BusEntInstCommentVo vo,
            String user) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(
                    getDBConnection(con), SQL_UPDATE_CMP, true);

            // regUser and regDate are not bound, so the comparison query receives only the key,
            // content, status, login and comment date.
            if (vo.getEnvId() != null)
                stmt.setInt(1, vo.getEnvId());
            else
                stmt.setNull(1, Types.INTEGER);

            if (vo.getBusEntInstId() != null)
                stmt.setInt(2, vo.getBusEntInstId());
            else
                stmt.setNull(2, Types.INTEGER);

            if (vo.getBusEntInstComId() != null)
                stmt.setInt(3, vo.getBusEntInstComId());
            else
                stmt.setNull(3, Types.INTEGER);

            stmt.setString(4, vo.getBusEntInstComment());

            stmt.setString(5, vo.getBusEntInstCommFlag());

            if (vo.getRegStatus() != null)
                stmt.setInt(6, vo.getRegStatus());
            else
                stmt.setNull(6, Types.INTEGER);

            stmt.setString(7, vo.getUsrLogin());

            if (vo.getBusEntInstComDate() != null)
                stmt.setTimestamp(8, new Timestamp(vo.getBusEntInstComDate()
                        .getTime()));
            else
                stmt.setNull(8, Types.DATE);

            // no matching row means the stored record differs
            rs = stmt.executeQuery();
            // update prepares its own statement while this one is still open and logs a U row;
            // when a row is found nothing is written or logged.
            if (!rs.next())
                update(con, vo, user);
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
        } finally {
            // Closing the statement also closes the ResultSet it produced, as JDBC specifies.
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Deletes a single row in the database.
     */
    private void delete(DBConnection con, BusEntInstCommentVo vo, String user)
            throws DAOException {

        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                    getDBConnection(con), SQL_DELETE, true);

            // Only the three key parts are bound, so the row is removed by key whatever its
            // content.
            if (vo.getEnvId() != null)
                stmt.setInt(1, vo.getEnvId());
            else
                stmt.setNull(1, Types.INTEGER);

            if (vo.getBusEntInstId() != null)
                stmt.setInt(2, vo.getBusEntInstId());
            else
                stmt.setNull(2, Types.INTEGER);

            if (vo.getBusEntInstComId() != null)
                stmt.setInt(3, vo.getBusEntInstComId());
            else
                stmt.setNull(3, Types.INTEGER);

            stmt.execute();

            // The history row is built from the value object, so it logs the content the caller
            // passed, not necessarily what the deleted row held.
            insertLog(con, vo, user, "D");

        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    private void deleteLogically(DBConnection con, BusEntInstCommentVo vo,
            String user) throws DAOException {

        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                    getDBConnection(con), SQL_DELETE_LOGICAL, true);

            // Same parameter layout as update, but the status is the constant 1 and regUser and
            // regDate are bound without being stored in the value object; the history row is
            // tagged D like a physical delete.
            stmt.setString(1, vo.getUsrLogin());

            if (vo.getBusEntInstComDate() != null)
                stmt.setTimestamp(2, new Timestamp(vo.getBusEntInstComDate()
                        .getTime()));
            else
                stmt.setNull(2, Types.DATE);

            stmt.setString(3, vo.getBusEntInstComment());

            stmt.setString(4, vo.getBusEntInstCommFlag());

            stmt.setString(5, user);

            // Status 1 marks the record as logically deleted; saveOrUpdate treats such a row as
            // needing an update even when its content matches.
            stmt.setInt(6, 1);

            stmt.setTimestamp(7, new Timestamp(new java.util.Date().getTime()));

            if (vo.getEnvId() != null)
                stmt.setInt(8, vo.getEnvId());
            else
                stmt.setNull(8, Types.INTEGER);

            if (vo.getBusEntInstId() != null)
                stmt.setInt(9, vo.getBusEntInstId());
            else
                stmt.setNull(9, Types.INTEGER);

            if (vo.getBusEntInstComId() != null)
                stmt.setInt(10, vo.getBusEntInstComId());
            else
                stmt.setNull(10, Types.INTEGER);

            stmt.execute();

            insertLog(con, vo, user, "D");

        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Finds a record by its primary key.
     * 
     * @param envId Integer
     * @param busEntInstId Integer
     * @param busEntInstComId Integer
     * @return BusEntInstCommentVo, or null if no record matches
     * @throws DAOException
     */
    public BusEntInstCommentVo getBusEntInstCommentVo(DBConnection con,
            Integer envId, Integer busEntInstId, Integer busEntInstComId)
            throws DAOException {

        BusEntInstCommentVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rSet = null;
        try {
            stmt = StatementFactory.getStatement(
                    getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);

            // A null key part is bound as SQL NULL rather than rejected.
            if (envId != null)
                stmt.setInt(1, envId.intValue());
            else
                stmt.setNull(1, Types.INTEGER);

            if (busEntInstId != null)
                stmt.setInt(2, busEntInstId.intValue());
            else
                stmt.setNull(2, Types.INTEGER);

            if (busEntInstComId != null)
                stmt.setInt(3, busEntInstComId.intValue());
            else
                stmt.setNull(3, Types.INTEGER);

            // now fetch the single record...
            rSet = stmt.executeQuery();
            // Only the first row is mapped; with no row the method returns null, which
            // saveOrUpdate takes as the cue to insert.
            if (rSet.next())
                vo = createBusEntInstCommentVo(con, rSet);

            return vo;

        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    /**
     * Maps the row at the cursor's current position without advancing it, so the caller must
     * already have called next().
     */
    protected BusEntInstCommentVo createBusEntInstCommentVo(DBConnection con,
            ResultSet rSet) throws DAOException, SQLException {

        BusEntInstCommentVo vo = new BusEntInstCommentVo();

        // getString is checked first because getInt returns 0 for SQL NULL; this keeps a NULL
        // column as a null Integer instead of 0.
        if (rSet.getString("ENV_ID") != null)
            vo.setEnvId(new Integer(rSet.getInt("ENV_ID")));

        if (rSet.getString("BUS_ENT_INST_ID") != null)
            vo.setBusEntInstId(new Integer(rSet.getInt("BUS_ENT_INST_ID")));

        // The comment id is read from the column BUS_ENT_INST_COM_ID_AUTO.
        if (rSet.getString("BUS_ENT_INST_COM_ID_AUTO") != null)
            vo.setBusEntInstComId(new Integer(rSet
                    .getInt("BUS_ENT_INST_COM_ID_AUTO")));

        vo.setBusEntInstComment(rSet.getString("BUS_ENT_INST_COMMENT"));

        vo.setBusEntInstCommFlag(rSet.getString("BUS_ENT_INST_COMM_FLAG"));

        vo.setRegUser(rSet.getString("REG_USER"));

        if (rSet.getString("REG_STATUS") != null)
            vo.setRegStatus(new Integer(rSet.getInt("REG_STATUS")));

        vo.setRegDate(rSet.getTimestamp("REG_DATE"));

        vo.setUsrLogin(rSet.getString("USR_LOGIN"));

        vo.setBusEntInstComDate(rSet.getTimestamp("BUS_ENT_INST_COM_DATE"));

        return vo;
    }

    /**
     * Fills an existing value object instead of creating one. Integer fields whose column is NULL
     * keep their previous values, while string and timestamp fields are overwritten even with
     * null; an object holding regStatus 1 read from a row with NULL REG_STATUS still holds 1.
     */
    protected void createBusEntInstCommentVo(ResultSet rSet,
            BusEntInstCommentVo vo) throws DAOException, SQLException {

        if (rSet.getString("ENV_ID") != null)
            vo.setEnvId(new Integer(rSet.getInt("ENV_ID")));

        if (rSet.getString("BUS_ENT_INST_ID") != null)
            vo.setBusEntInstId(new Integer(rSet.getInt("BUS_ENT_INST_ID")));

        if (rSet.getString("BUS_ENT_INST_COM_ID_AUTO") != null)
            vo.setBusEntInstComId(new Integer(rSet
                    .getInt("BUS_ENT_INST_COM_ID_AUTO")));

        vo.setBusEntInstComment(rSet.getString("BUS_ENT_INST_COMMENT"));

        vo.setBusEntInstCommFlag(rSet.getString("BUS_ENT_INST_COMM_FLAG"));

        vo.setRegUser(rSet.getString("REG_USER"));

        if (rSet.getString("REG_STATUS") != null)
            vo.setRegStatus(new Integer(rSet.getInt("REG_STATUS")));

        vo.setRegDate(rSet.getTimestamp("REG_DATE"));

        vo.setUsrLogin(rSet.getString("USR_LOGIN"));

        vo.setBusEntInstComDate(rSet.getTimestamp("BUS_ENT_INST_COM_DATE"));

    }
}
