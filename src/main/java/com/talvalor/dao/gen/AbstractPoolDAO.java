/*
 * Persists pool records using SQL statements loaded by key from a message bundle, dispatching each
 * value object to insert, save, forced update, compare-then-update, delete or logical delete
 * according to its sync type. synchronizeDB is the public entry point; the private writers bind
 * the object's fields by position, stamp the audit user, status and date, and execute on the
 * caller's connection before writing an audit row through insertLog with an operation letter.
 * getPoolVo and the two createPoolVo variants map result-set rows back into PoolVo objects, and
 * savePool uses getPoolVo to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.PoolVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractPoolDAO extends ConnectionDAO {
    /**
     * Every SQL text below is read from this bundle once, when the class is initialised, so
     * changing a statement means editing the bundle entry, not this class.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.PoolDAO");
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    /**
     * The physical delete statement comes from the key SQL_REMOVE, not a key named SQL_DELETE.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Read from the same key as SQL_UPDATE, so a logical delete runs the ordinary update statement
     * with the status parameter forced to 1.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    /**
     * A query, not an update: updateIfChanged runs it with the object's current values and treats
     * an empty result as a change.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    /**
     * Audit statement used by insertLog; it takes the same fourteen columns as SQL_CREATE plus an
     * operation letter in position 15.
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * The sync type selects at most one write. Values outside 1 to 6 write nothing, but the type
     * is still reset to 0 afterwards. If a write throws, the reset is skipped and the object keeps
     * its pending type.
     */
    public void synchronizeDB(DBConnection con, PoolVo poolVo, String userId) throws DAOException {
        // sync types: 1 insert, 2 save, 3 forced update, 4 update if changed, 5 delete, 6 logical delete
        if (poolVo.getEntitySyncType() == 1)
            insertPool(con, poolVo, userId);
        else if (poolVo.getEntitySyncType() == 2)
            savePool(con, poolVo, userId);
        else if (poolVo.getEntitySyncType() == 3)
            updatePool(con, poolVo, userId);
        else if (poolVo.getEntitySyncType() == 4)
            updateIfChanged(con, poolVo, userId);

        // Deletes are checked in a separate chain, but types 1 to 4 and 5 to 6 cannot overlap, so
        // only one branch ever runs.
        if (poolVo.getEntitySyncType() == 5)
            deletePool(con, poolVo, userId);
        else if (poolVo.getEntitySyncType() == 6)
            softDeletePool(con, poolVo, userId);

        // Clearing the type marks the object as synchronized, so a second call with the same
        // object does nothing.
        poolVo.setEntitySyncType(0);
    }

    /**
     * Inserts a new row and mutates the caller's object: it receives a fresh id, the audit user,
     * status 0 and the current time. The audit row with operation "I" is written only after the
     * insert succeeds.
     */
    private void insertPool(DBConnection con, PoolVo poolVo, String userId) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
            // Any id already on the object is overwritten with a generated one, so a caller cannot
            // choose the key. This includes savePool's fallback path.
            poolVo.setPoolId(ObjectIDGenerator.getObjectId("PoolVo"));
            if (poolVo.getPoolId() != null)
                ps.setInt(1, poolVo.getPoolId().intValue());
            else
                ps.setNull(1, java.sql.Types.INTEGER);
            ps.setString(2, poolVo.getPoolName());
            ps.setString(3, poolVo.getPoolDesc());
            ps.setString(4, poolVo.getPoolGenerated());
            if (poolVo.getPoolAllEnvs() != null)
                ps.setInt(5, poolVo.getPoolAllEnvs().intValue());
            else
                ps.setNull(5, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimType() != null)
                ps.setInt(6, poolVo.getPoolSimType().intValue());
            else
                ps.setNull(6, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimCalId() != null)
                ps.setInt(7, poolVo.getPoolSimCalId().intValue());
            else
                ps.setNull(7, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimCostHour() != null)
                ps.setDouble(8, poolVo.getPoolSimCostHour().doubleValue());
            else
                ps.setNull(8, java.sql.Types.DOUBLE);
            if (poolVo.getPoolSimCostFixed() != null)
                ps.setDouble(9, poolVo.getPoolSimCostFixed().doubleValue());
            else
                ps.setNull(9, java.sql.Types.DOUBLE);
            // The audit fields are set on the object before being bound, so after the call the
            // object matches the stored row.
            poolVo.setRegUser(userId);
            ps.setString(10, poolVo.getRegUser());
            poolVo.setRegStatus(new Integer( 0 ));
            ps.setInt(11, poolVo.getRegStatus().intValue());
            poolVo.setRegDate( new java.util.Date() );
            ps.setTimestamp(12, new java.sql.Timestamp(poolVo.getRegDate().getTime()));
            ps.setString(13, poolVo.getImgPath());
            ps.setString(14, poolVo.getPoolFlags());

            ps.execute();
            // Runs on the same connection as the insert. Whether both commit together depends on
            // the connection's transaction handling.
            insertLog(con, poolVo, userId, "I");
        } catch (SQLException sqe) {
            // The message carries the prepared statement's text when it exists, otherwise the raw
            // SQL, to show which statement failed.
            throw new DAOException(sqe, ps != null ? ps.toString() : SQL_CREATE);
        } finally {
            // Each method closes its statement here. A close failure is thrown as DAOException
            // and, by Java finally rules, replaces any exception already propagating.
            try {
                if (ps != null)
                    ps.close();
            } catch(SQLException sqe) {
                throw new DAOException(sqe);
            }
        }
    }

    /**
     * Upserts by id. If no row exists for the object's id, it is inserted under a newly generated
     * id. If a row exists, it is rewritten only when isSame reports a difference or the stored
     * status is 1. Example: an unchanged object whose stored row has status 1 is still updated,
     * and the update resets the status to 0.
     */
    private void savePool(DBConnection con, PoolVo poolVo, String userId) throws DAOException
    {
        PoolVo oldVo = getPoolVo(con,poolVo.getPoolId() );
        if ( oldVo == null ) {
            insertPool( con,poolVo,userId );
        } else {
            if ( !oldVo.isSame(poolVo) || oldVo.getRegStatus().intValue()==1 )
                updatePool(con, poolVo, userId);
        }
    }

    /**
     * Writes one audit row per change. It returns at once when Parameters.mustLog() is false, so
     * no statement is prepared at all in that case.
     */
    protected void insertLog(DBConnection con, PoolVo poolVo,String userId,String opeType) throws DAOException {
        if ( !Parameters.mustLog() ) return;
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG ,true);
            if (poolVo.getPoolId() != null)
                ps.setInt(1, poolVo.getPoolId().intValue());
            else
                ps.setNull(1, java.sql.Types.INTEGER);
            ps.setString(2, poolVo.getPoolName());
            ps.setString(3, poolVo.getPoolDesc());
            ps.setString(4, poolVo.getPoolGenerated());
            if (poolVo.getPoolAllEnvs() != null)
                ps.setInt(5, poolVo.getPoolAllEnvs().intValue());
            else
                ps.setNull(5, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimType() != null)
                ps.setInt(6, poolVo.getPoolSimType().intValue());
            else
                ps.setNull(6, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimCalId() != null)
                ps.setInt(7, poolVo.getPoolSimCalId().intValue());
            else
                ps.setNull(7, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimCostHour() != null)
                ps.setDouble(8, poolVo.getPoolSimCostHour().doubleValue());
            else
                ps.setNull(8, java.sql.Types.DOUBLE);
            if (poolVo.getPoolSimCostFixed() != null)
                ps.setDouble(9, poolVo.getPoolSimCostFixed().doubleValue());
            else
                ps.setNull(9, java.sql.Types.DOUBLE);
            // Unlike the main tables, the audit row takes the user and timestamp from the
            // arguments and the clock, not from the object.
            ps.setString(10, userId);
            // A null status is logged as 0 rather than SQL NULL. For a soft delete the object's
            // own status is logged, since softDeletePool does not change it to 1.
            if (poolVo.getRegStatus() != null)
                ps.setInt(11, poolVo.getRegStatus().intValue());
            else
                ps.setInt(11, 0);
            ps.setTimestamp(12, new java.sql.Timestamp(new java.util.Date().getTime()));
            ps.setString(13, poolVo.getImgPath());
            ps.setString(14, poolVo.getPoolFlags());
            // Operation letter supplied by the caller: "I" for insert, "U" for update, "D" for
            // both physical and logical delete.
            ps.setString(15, opeType);

            ps.execute();

        } catch (SQLException sqe) {
            throw new DAOException(sqe, ps != null ? ps.toString() : SQL_CREATE_LOG);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException sqe) {
                throw new DAOException(sqe);
            }
        }
    }


    /**
     * Rewrites every column of an existing row. The id is bound last, at position 14, after the
     * thirteen value columns. Like insertPool, it sets the audit user, status 0 and the current
     * date on the caller's object, which undoes a logical delete.
     */
    private void updatePool(DBConnection con, PoolVo poolVo, String userId) throws
        DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
        ps.setString(1, poolVo.getPoolName());
            ps.setString(2, poolVo.getPoolDesc());
            ps.setString(3, poolVo.getPoolGenerated());
            if (poolVo.getPoolAllEnvs() != null)
                ps.setInt(4, poolVo.getPoolAllEnvs().intValue());
            else
                ps.setNull(4, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimType() != null)
                ps.setInt(5, poolVo.getPoolSimType().intValue());
            else
                ps.setNull(5, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimCalId() != null)
                ps.setInt(6, poolVo.getPoolSimCalId().intValue());
            else
                ps.setNull(6, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimCostHour() != null)
                ps.setDouble(7, poolVo.getPoolSimCostHour().doubleValue());
            else
                ps.setNull(7, java.sql.Types.DOUBLE);
            if (poolVo.getPoolSimCostFixed() != null)
                ps.setDouble(8, poolVo.getPoolSimCostFixed().doubleValue());
            else
                ps.setNull(8, java.sql.Types.DOUBLE);
            poolVo.setRegUser(userId);
            ps.setString(9, poolVo.getRegUser());
            // Status 0 is written on every update, so updating a logically deleted pool makes it
            // active again.
            poolVo.setRegStatus(new Integer( 0 ));
            ps.setInt(10, poolVo.getRegStatus().intValue());
            poolVo.setRegDate( new java.util.Date() );
            ps.setTimestamp(11, new java.sql.Timestamp(poolVo.getRegDate().getTime()));
            ps.setString(12, poolVo.getImgPath());
            ps.setString(13, poolVo.getPoolFlags());
            if (poolVo.getPoolId() != null)
                ps.setInt(14, poolVo.getPoolId().intValue());
            else
                ps.setNull(14, java.sql.Types.INTEGER);

            ps.execute();
            // Logged as "U" even when reached through savePool or updateIfChanged.
            insertLog(con, poolVo, userId, "U");
        } catch (SQLException sqe) {
            throw new DAOException(sqe, ps != null ? ps.toString() : SQL_UPDATE);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException sqe) {
                throw new DAOException(sqe);
            }
        }
    }

    /**
     * Binds the id first and then every value column, including the current status, into the
     * comparison query. If the query returns no row, the stored row is taken to differ and
     * updatePool runs. If it returns a row, nothing is written or logged.
     */
    private void updateIfChanged(DBConnection con, PoolVo poolVo, String userId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet        rs = null;

        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);
            if (poolVo.getPoolId() != null)
                ps.setInt(1, poolVo.getPoolId().intValue());
            else
                ps.setNull(1, java.sql.Types.INTEGER);
            ps.setString(2, poolVo.getPoolName());
            ps.setString(3, poolVo.getPoolDesc());
            ps.setString(4, poolVo.getPoolGenerated());
            if (poolVo.getPoolAllEnvs() != null)
                ps.setInt(5, poolVo.getPoolAllEnvs().intValue());
            else
                ps.setNull(5, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimType() != null)
                ps.setInt(6, poolVo.getPoolSimType().intValue());
            else
                ps.setNull(6, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimCalId() != null)
                ps.setInt(7, poolVo.getPoolSimCalId().intValue());
            else
                ps.setNull(7, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimCostHour() != null)
                ps.setDouble(8, poolVo.getPoolSimCostHour().doubleValue());
            else
                ps.setNull(8, java.sql.Types.DOUBLE);
            if (poolVo.getPoolSimCostFixed() != null)
                ps.setDouble(9, poolVo.getPoolSimCostFixed().doubleValue());
            else
                ps.setNull(9, java.sql.Types.DOUBLE);
            // The status is compared as well, so an object whose status differs from the stored
            // one triggers an update even when the other fields match.
            if (poolVo.getRegStatus() != null)
                ps.setInt(10, poolVo.getRegStatus().intValue());
            else
                ps.setNull(10, java.sql.Types.INTEGER);
            ps.setString(11, poolVo.getImgPath());
            ps.setString(12, poolVo.getPoolFlags());

            rs = ps.executeQuery();
            // Only row existence matters; the returned columns are never read.
            if ( !rs.next() ) {
                updatePool( con,poolVo,userId );
            }
        } catch (SQLException sqe) {
            throw new DAOException(sqe, ps != null ? ps.toString() : SQL_UPDATE_CMP);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException sqe) {
                throw new DAOException(sqe);
            }
        }
    }

    /**
     * Removes the row by id alone. If the id is null, the parameter is bound as SQL NULL. The
     * audit row still records the object's full field values under "D".
     */
    private void deletePool(DBConnection con, PoolVo poolVo, String userId) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);
            if (poolVo.getPoolId() != null)
                ps.setInt(1, poolVo.getPoolId().intValue());
            else
                ps.setNull(1, java.sql.Types.INTEGER);
            ps.execute();
            insertLog(con, poolVo, userId, "D");
        } catch (SQLException sqe) {
            throw new DAOException(sqe, ps != null ? ps.toString() : SQL_DELETE);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException sqe) {
                throw new DAOException(sqe);
            }
        }
    }

    /**
     * Logical delete. It rewrites the row like updatePool but with status 1, the given user and
     * the current time, and it leaves the caller's object untouched, unlike updatePool.
     */
    private void softDeletePool(DBConnection con, PoolVo poolVo, String userId) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
            ps.setString(1, poolVo.getPoolName());
            ps.setString(2, poolVo.getPoolDesc());
            ps.setString(3, poolVo.getPoolGenerated());
            if (poolVo.getPoolAllEnvs() != null)
                ps.setInt(4, poolVo.getPoolAllEnvs().intValue());
            else
                ps.setNull(4, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimType() != null)
                ps.setInt(5, poolVo.getPoolSimType().intValue());
            else
                ps.setNull(5, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimCalId() != null)
                ps.setInt(6, poolVo.getPoolSimCalId().intValue());
            else
                ps.setNull(6, java.sql.Types.INTEGER);
            if (poolVo.getPoolSimCostHour() != null)
                ps.setDouble(7, poolVo.getPoolSimCostHour().doubleValue());
            else
                ps.setNull(7, java.sql.Types.DOUBLE);
            if (poolVo.getPoolSimCostFixed() != null)
                ps.setDouble(8, poolVo.getPoolSimCostFixed().doubleValue());
            else
                ps.setNull(8, java.sql.Types.DOUBLE);
            ps.setString(9, userId);
            // Status 1 marks the row as deleted. savePool treats a stored status of 1 as a reason
            // to update and thereby reactivate the row.
            ps.setInt(10, 1);
            ps.setTimestamp(11, new java.sql.Timestamp(new java.util.Date().getTime()));
            ps.setString(12, poolVo.getImgPath());
            ps.setString(13, poolVo.getPoolFlags());
            if (poolVo.getPoolId() != null)
                ps.setInt(14, poolVo.getPoolId().intValue());
            else
                ps.setNull(14, java.sql.Types.INTEGER);

            ps.execute();
            insertLog(con, poolVo, userId,"D");

        } catch (SQLException sqe) {
            throw new DAOException(sqe, ps != null ? ps.toString() : SQL_DELETE_LOGICAL);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException sqe) {
                throw new DAOException(sqe);
            }
        }
    }

    /**
     * Looks up one pool by id. It returns null when no row matches. When several rows match, only
     * the first is mapped. A null id is bound as SQL NULL.
     */
    public PoolVo getPoolVo(DBConnection con, Integer poolId) throws DAOException
    {
        PoolVo result = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
            if (poolId != null)
                ps.setInt(1, poolId.intValue());
            else
                ps.setNull(1, java.sql.Types.INTEGER);
            rs = ps.executeQuery();
            if (rs.next())
                result = createPoolVo(con, rs);
        } catch (SQLException sqe) {
            throw new DAOException(sqe, ps != null ? ps.toString() : SQL_FINDBYPRIMARYKEY);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException sqe) {
                throw new DAOException(sqe);
            }
        }
        return result;
    }

    /**
     * Builds a new object from the result set's current row, which the caller must already have
     * positioned with next(). The con argument is not used in this mapping.
     */
    protected PoolVo createPoolVo(DBConnection con, ResultSet rs) throws DAOException, SQLException
    {
        PoolVo result = new PoolVo();
        // The numeric columns are tested with getString first because getInt and getDouble return
        // 0 for SQL NULL. Example: a NULL POOL_SIM_COST_HOUR leaves the field null instead of 0.0.
        if (rs.getString("POOL_ID_AUTO") != null)
            result.setPoolId(new Integer(rs.getInt("POOL_ID_AUTO")));
        result.setPoolName(rs.getString("POOL_NAME"));
        result.setPoolDesc(rs.getString("POOL_DESC"));
        result.setPoolGenerated(rs.getString("POOL_GENERATED"));
        if (rs.getString("POOL_ALL_ENVS") != null)
            result.setPoolAllEnvs(new Integer(rs.getInt("POOL_ALL_ENVS")));
        if (rs.getString("POOL_SIM_TYPE") != null)
            result.setPoolSimType(new Integer(rs.getInt("POOL_SIM_TYPE")));
        if (rs.getString("POOL_SIM_CAL_ID") != null)
            result.setPoolSimCalId(new Integer(rs.getInt("POOL_SIM_CAL_ID")));
        if (rs.getString("POOL_SIM_COST_HOUR") != null)
            result.setPoolSimCostHour(new Double(rs.getDouble("POOL_SIM_COST_HOUR")));
        if (rs.getString("POOL_SIM_COST_FIXED") != null)
            result.setPoolSimCostFixed(new Double(rs.getDouble("POOL_SIM_COST_FIXED")));
        result.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null)
            result.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        result.setRegDate(rs.getTimestamp("REG_DATE"));
        result.setImgPath(rs.getString("IMG_PATH"));
        result.setPoolFlags(rs.getString("POOL_FLAGS"));
        return result;
    }

    /**
     * Fills an existing object instead of creating one. For the null-checked numeric columns, a
     * NULL keeps the value the object already held. The string and date columns are always
     * overwritten, including with null.
     */
    protected void createPoolVo(ResultSet rs, PoolVo vo) throws DAOException, SQLException {
        if (rs.getString("POOL_ID_AUTO") != null)
            vo.setPoolId(new Integer(rs.getInt("POOL_ID_AUTO")));
        vo.setPoolName(rs.getString("POOL_NAME"));
        vo.setPoolDesc(rs.getString("POOL_DESC"));
        vo.setPoolGenerated(rs.getString("POOL_GENERATED"));
        if (rs.getString("POOL_ALL_ENVS") != null)
            vo.setPoolAllEnvs(new Integer(rs.getInt("POOL_ALL_ENVS")));
        if (rs.getString("POOL_SIM_TYPE") != null)
            vo.setPoolSimType(new Integer(rs.getInt("POOL_SIM_TYPE")));
        if (rs.getString("POOL_SIM_CAL_ID") != null)
            vo.setPoolSimCalId(new Integer(rs.getInt("POOL_SIM_CAL_ID")));
        if (rs.getString("POOL_SIM_COST_HOUR") != null)
            vo.setPoolSimCostHour(new Double(rs.getDouble("POOL_SIM_COST_HOUR")));
        if (rs.getString("POOL_SIM_COST_FIXED") != null)
            vo.setPoolSimCostFixed(new Double(rs.getDouble("POOL_SIM_COST_FIXED")));
        // Plain strings and the timestamp need no null test, since getString and getTimestamp
        // already return null for SQL NULL.
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null)
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        vo.setImgPath(rs.getString("IMG_PATH"));
        vo.setPoolFlags(rs.getString("POOL_FLAGS"));
    }

}
