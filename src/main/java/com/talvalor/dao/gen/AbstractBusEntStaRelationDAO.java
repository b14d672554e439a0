/*
 * Reads and writes relation rows keyed by an environment id, an entity-state id and a
 * business-entity id, using SQL texts loaded once from a resource bundle. synchronizeDB is the
 * entry point: it reads the VO's sync type, routes to insert, save, update, compare-then-update,
 * physical delete or logical delete, and then resets the type to 0. Inserts and updates stamp
 * status 0, the current date and the user onto both the VO and the row. Each insert, update and
 * delete then calls insertLog with an action letter, and an audit row is added only when
 * Parameters.mustLog() is true. Reads go through getBusEntStaRelationVo and the two
 * createBusEntStaRelationVo mappers.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntStaRelationVo;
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

public abstract class AbstractBusEntStaRelationDAO extends ConnectionDAO {
    /**
     * Bundle holding the SQL texts; the constants below read it once when the class loads and stay
     * fixed afterwards.
     */
    private static I18N i18nBundle = new I18N(
            "com.talvalor.dao.gen.BusEntStaRelationDAO");

    /**
     * insertRelation binds this text as env id, entity-state id, business-entity id, status, date,
     * user.
     */
    protected static final String SQL_CREATE = i18nBundle.getString("SQL_CREATE");
    /**
     * Bound with the three ids in the same order as the insert; the mappers then read the columns
     * ENV_ID, ENT_STA_ID, BUS_ENT_ID, REG_STATUS, REG_DATE and REG_USER.
     */
    protected static final String SQL_FINDBYPRIMARYKEY = i18nBundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = i18nBundle.getString("SQL_UPDATE");
    /**
     * The constant named SQL_DELETE is read from the bundle key SQL_REMOVE.
     */
    protected static final String SQL_DELETE = i18nBundle.getString("SQL_REMOVE");
    /**
     * Reads the same key as SQL_UPDATE, so logicalDeleteRelation binds in the same order as
     * updateRelation (status, date, user, then the three ids) and differs only in binding status
     * 1.
     */
    protected static final String SQL_DELETE_LOGICAL = i18nBundle.getString("SQL_UPDATE");
    /**
     * Executed as a query, bound with the three ids followed by the VO's status.
     */
    protected static final String SQL_UPDATE_CMP = i18nBundle.getString("SQL_UPDATE_CMP");
    /**
     * Bound with seven values: the three ids, status, a fresh timestamp, the user and the action
     * letter.
     */
    protected static final String SQL_CREATE_LOG = i18nBundle.getString("SQL_CREATE_LOG");

    /**
     * Used to synchronize the database with the data held by the VO object.
     * @param dbConn the connection to use
     * @param busEntStaRelationVo the VO whose sync type selects the operation
     * @param userId the user recorded as responsible for the change
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection dbConn, BusEntStaRelationVo busEntStaRelationVo, String userId) throws DAOException {
        // Sync codes are 1 insert, 2 save, 3 update, 4 update if changed, 5 physical delete and 6
        // logical delete; any other value, including 0, runs no statement.
        if (busEntStaRelationVo.getEntitySyncType() == 1) {
            insertRelation(dbConn, busEntStaRelationVo, userId);
        } else if (busEntStaRelationVo.getEntitySyncType() == 2) {
            saveRelation(dbConn, busEntStaRelationVo, userId);
        } else if (busEntStaRelationVo.getEntitySyncType() == 3) {
            updateRelation(dbConn, busEntStaRelationVo, userId);
        } else if (busEntStaRelationVo.getEntitySyncType() == 4) {
            updateRelationIfChanged(dbConn, busEntStaRelationVo, userId);
        }
        // A second chain, but since the type holds one value, at most one of the six operations
        // runs per call.
        if (busEntStaRelationVo.getEntitySyncType() == 5) {
            deleteRelation(dbConn, busEntStaRelationVo, userId);
        } else if (busEntStaRelationVo.getEntitySyncType() == 6) {
            logicalDeleteRelation(dbConn, busEntStaRelationVo, userId);
        }
        // Reached only when the chosen operation returns normally; a DAOException skips the reset,
        // so the VO keeps its type and a retry repeats the same operation.
        busEntStaRelationVo.setEntitySyncType(0);
    }
    
    private void insertRelation(DBConnection dbConn, BusEntStaRelationVo busEntStaRelationVo, String userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
                        dbConn), SQL_CREATE, true);
            // A null id is bound as an SQL NULL of type INTEGER rather than skipped, so
            // placeholder positions stay fixed; every method here follows this pattern.
            if (busEntStaRelationVo.getEnvId() != null) {
                stmt.setInt(1, busEntStaRelationVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }

            if (busEntStaRelationVo.getEntStaId() != null) {
                stmt.setInt(2, busEntStaRelationVo.getEntStaId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            if (busEntStaRelationVo.getBusEntId() != null) {
                stmt.setInt(3, busEntStaRelationVo.getBusEntId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            // Status, date and user are written to the VO first and then read back for binding, so
            // the caller's VO ends up holding exactly what the row received, with the timestamp
            // built from the same Date.
            busEntStaRelationVo.setRegStatus(0);
            stmt.setInt(4, busEntStaRelationVo.getRegStatus());
            busEntStaRelationVo.setRegDate(new Date());
            stmt.setTimestamp(5, new Timestamp(busEntStaRelationVo.getRegDate().getTime()));
            busEntStaRelationVo.setRegUser(userId);
            stmt.setString(6, busEntStaRelationVo.getRegUser());
            stmt.execute();
            // Logged only after execute succeeds, so a failed insert leaves no audit row; the log
            // reads status 0 from the VO.
            insertLog(dbConn, busEntStaRelationVo, userId, "I");
        } catch (SQLException iSqlExcptn) {
            // A null statement means getStatement itself failed; otherwise the statement text is
            // attached to the exception.
            if (stmt == null) {
                throw new DAOException(iSqlExcptn);
            }
            throw new DAOException(iSqlExcptn, stmt.toString());
        } finally {
            // A close failure throws a new DAOException out of finally, which replaces any
            // exception already thrown in the try block.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    private void saveRelation(DBConnection dbConn, BusEntStaRelationVo busEntStaRelationVo, String userId) throws DAOException {
        // Looks up the existing row by the VO's three ids to choose between insert and update.
        BusEntStaRelationVo dbRelationVo = getBusEntStaRelationVo(dbConn,
                busEntStaRelationVo.getEnvId(),
                busEntStaRelationVo.getEntStaId(),
                busEntStaRelationVo.getBusEntId());
        if (dbRelationVo == null) {
            // No row found: a full insert with status 0 and an "I" log entry.
            insertRelation(dbConn, busEntStaRelationVo, userId);
        } else {
            // An existing row with status 1, the value logicalDeleteRelation writes, is revived
            // through updateRelation, which sets status 0; a row with any other status is left
            // unchanged and nothing is logged.
            if (dbRelationVo.getRegStatus().intValue() == 1) {
                updateRelation(dbConn, busEntStaRelationVo, userId);
            }
        }
    }
    
    protected void insertLog(DBConnection dbConn, BusEntStaRelationVo busEntStaRelationVo, String userId, String logAction) throws DAOException {
        // When logging is off the method returns before any statement is created, so callers can
        // always call it.
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
                        dbConn), SQL_CREATE_LOG, true);
            if (busEntStaRelationVo.getEnvId() != null) {
                stmt.setInt(1, busEntStaRelationVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }

            if (busEntStaRelationVo.getEntStaId() != null) {
                stmt.setInt(2, busEntStaRelationVo.getEntStaId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            if (busEntStaRelationVo.getBusEntId() != null) {
                stmt.setInt(3, busEntStaRelationVo.getBusEntId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            // A null status is logged as 0 rather than as SQL NULL.
            if (busEntStaRelationVo.getRegStatus() != null) {
                stmt.setInt(4, busEntStaRelationVo.getRegStatus().intValue());
            } else {
                stmt.setInt(4, 0);
            }
            // The log timestamp is taken afresh, so it can differ by a few milliseconds from the
            // reg date just written to the row.
            stmt.setTimestamp(5, new Timestamp(new Date().getTime()));
            stmt.setString(6, userId);
            stmt.setString(7, logAction);
            stmt.execute();
        } catch (SQLException iSqlExcptn) {
            if (stmt == null) {
                throw new DAOException(iSqlExcptn);
            }
            throw new DAOException(iSqlExcptn, stmt.toString());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    private void updateRelation(DBConnection dbConn, BusEntStaRelationVo busEntStaRelationVo, String userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
                        dbConn), SQL_UPDATE, true);
            // Status is always reset to 0 here, so a plain update also undoes a logical delete;
            // the three ids follow in positions 4 to 6.
            busEntStaRelationVo.setRegStatus(0);
            stmt.setInt(1, busEntStaRelationVo.getRegStatus());
            busEntStaRelationVo.setRegDate(new Date());
            stmt.setTimestamp(2, new Timestamp(busEntStaRelationVo.getRegDate().getTime()));
            busEntStaRelationVo.setRegUser(userId);
            stmt.setString(3, busEntStaRelationVo.getRegUser());
            if (busEntStaRelationVo.getEnvId() != null) {
                stmt.setInt(4, busEntStaRelationVo.getEnvId().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }

            if (busEntStaRelationVo.getEntStaId() != null) {
                stmt.setInt(5, busEntStaRelationVo.getEntStaId().intValue());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }

            if (busEntStaRelationVo.getBusEntId() != null) {
                stmt.setInt(6, busEntStaRelationVo.getBusEntId().intValue());
            } else {
                stmt.setNull(6, Types.INTEGER);
            }

            stmt.execute();
            // Logged as "U" after the update succeeds; this is also the path that save and
            // compare-then-update reach.
            insertLog(dbConn, busEntStaRelationVo, userId, "U");
        } catch (SQLException iSqlExcptn) {
            if (stmt == null) {
                throw new DAOException(iSqlExcptn);
            }
            throw new DAOException(iSqlExcptn, stmt.toString());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    private void updateRelationIfChanged(DBConnection dbConn,
        BusEntStaRelationVo busEntStaRelationVo, String userId)
        throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
                        dbConn), SQL_UPDATE_CMP, true);
            if (busEntStaRelationVo.getEnvId() != null) {
                stmt.setInt(1, busEntStaRelationVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }

            if (busEntStaRelationVo.getEntStaId() != null) {
                stmt.setInt(2, busEntStaRelationVo.getEntStaId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            if (busEntStaRelationVo.getBusEntId() != null) {
                stmt.setInt(3, busEntStaRelationVo.getBusEntId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            // Unlike insertLog, a null status is bound here as SQL NULL rather than 0.
            if (busEntStaRelationVo.getRegStatus() != null) {
                stmt.setInt(4, busEntStaRelationVo.getRegStatus().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }

            rs = stmt.executeQuery();
            // When the query returns no row, updateRelation runs and stamps and logs as usual;
            // when it returns any row, nothing is written and nothing is logged.
            if (!rs.next()) {
                updateRelation(dbConn, busEntStaRelationVo, userId);
            }
        } catch (SQLException iSqlExcptn) {
            if (stmt == null) {
                throw new DAOException(iSqlExcptn);
            }
            throw new DAOException(iSqlExcptn, stmt.toString());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    private void deleteRelation(DBConnection dbConn,
        BusEntStaRelationVo busEntStaRelationVo, String userId)
        throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
                        dbConn), SQL_DELETE, true);
            if (busEntStaRelationVo.getEnvId() != null) {
                stmt.setInt(1, busEntStaRelationVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }

            if (busEntStaRelationVo.getEntStaId() != null) {
                stmt.setInt(2, busEntStaRelationVo.getEntStaId().intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            if (busEntStaRelationVo.getBusEntId() != null) {
                stmt.setInt(3, busEntStaRelationVo.getBusEntId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            stmt.execute();
            insertLog(dbConn, busEntStaRelationVo, userId, "D");
        } catch (SQLException iSqlExcptn) {
            if (stmt == null) {
                throw new DAOException(iSqlExcptn);
            }
            throw new DAOException(iSqlExcptn, stmt.toString());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    private void logicalDeleteRelation(DBConnection dbConn,
        BusEntStaRelationVo busEntStaRelationVo, String userId)
        throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
                        dbConn), SQL_DELETE_LOGICAL, true);
            // Status 1 marks the row as logically deleted, which saveRelation later treats as
            // revivable; date and user are bound directly and not copied into the VO.
            stmt.setInt(1, 1);
            stmt.setTimestamp(2, new Timestamp(new Date().getTime()));
            stmt.setString(3, userId);
            if (busEntStaRelationVo.getEnvId() != null) {
                stmt.setInt(4, busEntStaRelationVo.getEnvId().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }

            if (busEntStaRelationVo.getEntStaId() != null) {
                stmt.setInt(5, busEntStaRelationVo.getEntStaId().intValue());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }

            if (busEntStaRelationVo.getBusEntId() != null) {
                stmt.setInt(6, busEntStaRelationVo.getBusEntId().intValue());
            } else {
                stmt.setNull(6, Types.INTEGER);
            }

            stmt.execute();
            // The log reads status from the VO, not the 1 just written: for a VO holding status 0,
            // the row gets 1 while the "D" log row records 0.
            insertLog(dbConn, busEntStaRelationVo, userId, "D");
        } catch (SQLException iSqlExcptn) {
            if (stmt == null) {
                throw new DAOException(iSqlExcptn);
            }
            throw new DAOException(iSqlExcptn, stmt.toString());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Returns the relation for the three ids, or null when no row matches; if several rows match,
     * only the first is mapped.
     */
    public BusEntStaRelationVo getBusEntStaRelationVo(DBConnection dbConn,
        Integer envId, Integer entStaId, Integer busEntId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        BusEntStaRelationVo busEntStaRelationVo = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
                        dbConn), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                stmt.setInt(1, envId.intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }

            if (entStaId != null) {
                stmt.setInt(2, entStaId.intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            if (busEntId != null) {
                stmt.setInt(3, busEntId.intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            rs = stmt.executeQuery();
            if (rs.next()) {
                // Mapping happens inside the try, before finally closes the statement, because
                // closing a JDBC statement also closes its result set.
                busEntStaRelationVo = createBusEntStaRelationVo(dbConn, rs);
            }
        } catch (SQLException iSqlExcptn) {
            if (stmt == null) {
                throw new DAOException(iSqlExcptn);
            }
            throw new DAOException(iSqlExcptn, stmt.toString());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
        return busEntStaRelationVo;
    }

    /**
     * Builds a new VO from the result set's current row; the caller must already have moved the
     * cursor to a row with next().
     */
    protected BusEntStaRelationVo createBusEntStaRelationVo(
        DBConnection dbConn, ResultSet rs) throws DAOException, SQLException {
        BusEntStaRelationVo busEntStaRelationVo = new BusEntStaRelationVo();
        // getString is checked for null first because getInt returns 0 for an SQL NULL; a NULL
        // column therefore leaves the VO field at its default instead of 0.
        if (rs.getString("ENV_ID") != null) {
            busEntStaRelationVo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("ENT_STA_ID") != null) {
            busEntStaRelationVo.setEntStaId(rs.getInt("ENT_STA_ID"));
        }
        if (rs.getString("BUS_ENT_ID") != null) {
            busEntStaRelationVo.setBusEntId(rs.getInt("BUS_ENT_ID"));
        }
        if (rs.getString("REG_STATUS") != null) {
            busEntStaRelationVo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        // Date and user are copied without a check, so an SQL NULL arrives in the VO as null.
        busEntStaRelationVo.setRegDate(rs.getTimestamp("REG_DATE"));
        busEntStaRelationVo.setRegUser(rs.getString("REG_USER"));

        return busEntStaRelationVo;
    }

    /**
     * Fills a VO the caller supplies: a NULL id or status column keeps the VO's earlier value,
     * while date and user are always overwritten, possibly with null.
     */
    protected void createBusEntStaRelationVo(ResultSet rs,
        BusEntStaRelationVo busEntStaRelationVo)
        throws DAOException, SQLException {
        if (rs.getString("ENV_ID") != null) {
            busEntStaRelationVo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("ENT_STA_ID") != null) {
            busEntStaRelationVo.setEntStaId(rs.getInt("ENT_STA_ID"));
        }
        if (rs.getString("BUS_ENT_ID") != null) {
            busEntStaRelationVo.setBusEntId(rs.getInt("BUS_ENT_ID"));
        }
        if (rs.getString("REG_STATUS") != null) {
            busEntStaRelationVo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        busEntStaRelationVo.setRegDate(rs.getTimestamp("REG_DATE"));
        busEntStaRelationVo.setRegUser(rs.getString("REG_USER"));
    }
}
