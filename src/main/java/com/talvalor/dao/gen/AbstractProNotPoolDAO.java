package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProNotPoolVo;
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
 * Base DAO for ProNotPool rows, keyed by process id, version id, environment id, pool id and
 * event. Every write goes through synchronizeDB, chosen by the vo's sync type, and is followed by
 * a log entry when logging is on.
 */
public abstract class AbstractProNotPoolDAO extends ConnectionDAO {
    /**
     * The SQL text comes from a message bundle and is read once when the class loads.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.ProNotPoolDAO");

    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * This reads the same message key as SQL_UPDATE, so deleteLogically must bind its parameters
     * in updateRecord's order: status, user, timestamp, then the four ids and the event.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    //Log
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * sincronize the db with ProNotPoolVo
     *
     * @param dc     conexion of the db
     * @param vo     ProNotPoolVo with the data
     * @param regUser     name of the user
     * @throws DAOException exception
     */
    public void synchronizeDB(DBConnection dc, ProNotPoolVo vo, String regUser) throws DAOException {
        if (vo.getEntitySyncType() == 1) {
            this.createRecord(dc, vo, regUser);
        } else if (vo.getEntitySyncType() == 2) {
            this.saveOrUpdate(dc, vo, regUser);
        } else if (vo.getEntitySyncType() == 3) {
            this.updateRecord(dc, vo, regUser);
        } else if (vo.getEntitySyncType() == 4) {
            this.updateUnlessCompleted(dc, vo, regUser);
        }
        // This starts a second if chain, but the sync type holds one value, so at most one branch
        // across both chains runs. Values other than 1 to 6 write nothing and are still reset
        // below.
        if (vo.getEntitySyncType() == 5) {
            this.deleteRecord(dc, vo, regUser);
        } else if (vo.getEntitySyncType() == 6) {
            this.deleteLogically(dc, vo, regUser);
        }
        // The sync type is reset after the write so that a second call with the same vo does not
        // repeat it.
        vo.setEntitySyncType(0);
    }

    /**
     * create a record in the db
     *
     * @param dc     conexion of the db
     * @param vo     ProNotPoolVo with the data
     * @param regUser     name of the user
     * @throws DAOException exception
     */
    private void createRecord(DBConnection dc, ProNotPoolVo vo, String regUser) throws DAOException {
        // Parameter order follows the insert: four ids, event, status, user, timestamp.
        int index;
        PreparedStatement ps = null;
        try {
            try {
                ps = StatementFactory.getStatement(getDBConnection(dc), SQL_CREATE, true);
                index = 0;
                // Each nullable id is bound as a typed SQL NULL when absent.
                if (vo.getProId() != null) {
                    ps.setInt(++index, vo.getProId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getProVerId() != null) {
                    ps.setInt(++index, vo.getProVerId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getEnvId() != null) {
                    ps.setInt(++index, vo.getEnvId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getPoolId() != null) {
                    ps.setInt(++index, vo.getPoolId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                ps.setString(++index, vo.getProNotEvent());
                // The insert always stores status 0 and the given user and current time. These are
                // written into the caller's vo first, so after the call it shows what was stored.
                vo.setRegStatus(0);
                ps.setInt(++index, vo.getRegStatus());
                vo.setRegUser(regUser);
                ps.setString(++index, vo.getRegUser());
                vo.setRegDate(new Date());
                ps.setTimestamp(++index, new Timestamp(vo.getRegDate().getTime()));
                ps.execute();
                // The log entry is written on the same connection after the insert, with operation
                // code "I".
                this.insertLog(dc, vo, regUser, "I");
            } catch (SQLException e) {
                // The exception message carries ps.toString() for diagnosis.
                throw new DAOException(e, ps.toString());
            }
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * create the vo in the table if it does not exist, otherwise update it
     * when it differs or is logically deleted
     *
     * @param dc     conexion of the db
     * @param vo     ProNotPoolVo with the data
     * @param regUser     name of the user
     * @throws DAOException exception
     */
    private void saveOrUpdate(DBConnection dc, ProNotPoolVo vo, String regUser) throws DAOException {
        ProNotPoolVo aux = null;
        // The lookup uses all five key values, including null ones, which are bound as SQL NULL.
        aux = getProNotPoolVo(dc, vo.getProId(), vo.getProVerId(), vo.getEnvId(), vo.getPoolId(), vo.getProNotEvent());
        //no existe
        if (aux == null) {
            this.createRecord(dc, vo, regUser);
        } else if (!aux.isSame(vo) || aux.getRegStatus().intValue() == 1) {
            this.updateRecord(dc, vo, regUser);
        }
    }

    /**
     * insert the ProNotPoolVo data in the log table
     *
     * @param dc     conexion of the db
     * @param vo     ProNotPoolVo with the data
     * @param regUser     name of the user
     * @param operation     code of the operation logged
     * @throws DAOException exception
     */
    protected void insertLog(DBConnection dc, ProNotPoolVo vo, String regUser, String operation) throws DAOException {
        // Nothing is logged unless Parameters.mustLog() allows it.
        if (!Parameters.mustLog()) {
            return;
        }
        int index;
        PreparedStatement ps = null;
        try {
            try {
                ps = StatementFactory.getStatement(getDBConnection(dc), SQL_CREATE_LOG, true);
                index = 0;
                if (vo.getProId() != null) {
                    ps.setInt(++index, vo.getProId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getProVerId() != null) {
                    ps.setInt(++index, vo.getProVerId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getEnvId() != null) {
                    ps.setInt(++index, vo.getEnvId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getPoolId() != null) {
                    ps.setInt(++index, vo.getPoolId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                ps.setString(++index, vo.getProNotEvent());
                // A null status is logged as 0.
                if (vo.getRegStatus() != null) {
                    ps.setInt(++index, vo.getRegStatus());
                } else {
                    ps.setInt(++index, 0);
                }
                ps.setString(++index, regUser);
                // The log time is taken afresh, not from vo.getRegDate(), so it can differ
                // slightly from the time stored in the main row.
                ps.setTimestamp(++index, new Timestamp((new Date()).getTime()));
                ps.setString(++index, operation);
                ps.execute();

            } catch (SQLException e) {
                throw new DAOException(e, ps.toString());
            }
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * update a record in the table
     *
     * @param dc     conexion of the db
     * @param vo     ProNotPoolVo with the data
     * @param regUser     name of the user
     * @throws DAOException exception
     */
    private void updateRecord(DBConnection dc, ProNotPoolVo vo, String regUser) throws DAOException {
        int j;
        PreparedStatement ps = null;
        try {
            try {
                ps = StatementFactory.getStatement(getDBConnection(dc), SQL_UPDATE, true);
                j = 0;
                // The three set values (status, user, timestamp) are bound before the five key
                // values, and the vo is updated to match, as in createRecord.
                vo.setRegStatus(0);

                ps.setInt(( ++j), vo.getRegStatus());
                vo.setRegUser(regUser);

                ps.setString(( ++j), vo.getRegUser());
                vo.setRegDate(new Date());

                ps.setTimestamp(( ++j), new Timestamp(vo.getRegDate().getTime()));

                if (vo.getProId() != null) {
                    ps.setInt(++j, vo.getProId());
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                if (vo.getProVerId() != null) {
                    ps.setInt(++j, vo.getProVerId());
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                if (vo.getEnvId() != null) {
                    ps.setInt(++j, vo.getEnvId());
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                if (vo.getPoolId() != null) {
                    ps.setInt(++j, vo.getPoolId());
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                ps.setString(++j, vo.getProNotEvent());
                ps.execute();
                // This is logged with code "U", including when it is reached from saveOrUpdate or
                // updateUnlessCompleted.
                this.insertLog(dc, vo, regUser, "U");
            } catch (SQLException e) {
                throw new DAOException(e, ps.toString());
            }
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * update the vo in the table unless the comparison query finds a matching record
     *
     * @param dc     conexion of the db
     * @param vo     ProNotPoolVo with the data
     * @param regUser     name of the user
     * @throws DAOException exception
     */
    private void updateUnlessCompleted(DBConnection dc, ProNotPoolVo vo, String regUser) throws DAOException {
        int index = 0;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            try {
                // The query is bound with the five key values followed by the vo's status.
                ps = StatementFactory.getStatement(getDBConnection(dc), SQL_UPDATE_CMP, true);
                if (vo.getProId() != null) {
                    ps.setInt(++index, vo.getProId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getProVerId() != null) {
                    ps.setInt(++index, vo.getProVerId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getEnvId() != null) {
                    ps.setInt(++index, vo.getEnvId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getPoolId() != null) {
                    ps.setInt(++index, vo.getPoolId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                ps.setString(++index, vo.getProNotEvent());
                // Here a null status is bound as SQL NULL, whereas insertLog writes 0 for it. The
                // comparison query therefore receives the vo's status exactly as held.
                if (vo.getRegStatus() != null) {
                    ps.setInt(++index, vo.getRegStatus());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                rs = ps.executeQuery();
                // Any returned row skips the update; only an empty result leads to updateRecord.
                if (!rs.next()) {
                    this.updateRecord(dc, vo, regUser);
                }
            } catch (SQLException e) {
                throw new DAOException(e, ps.toString());
            }
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

    }

    /**
     * delete a record from the table
     *
     * @param dc     conexion of the db
     * @param vo     ProNotPoolVo with the data
     * @param regUser     name of the user
     * @throws DAOException exception
     */
    private void deleteRecord(DBConnection dc, ProNotPoolVo vo, String regUser) throws DAOException {
        int index;
        PreparedStatement ps = null;
        try {
            try {
                ps = StatementFactory.getStatement(getDBConnection(dc), SQL_DELETE, true);
                index = 0;
                if (vo.getProId() != null) {
                    ps.setInt(++index, vo.getProId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getProVerId() != null) {
                    ps.setInt(++index, vo.getProVerId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getEnvId() != null) {
                    ps.setInt(++index, vo.getEnvId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                if (vo.getPoolId() != null) {
                    ps.setInt(++index, vo.getPoolId());
                } else {
                    ps.setNull(++index, Types.INTEGER);
                }
                ps.setString(++index, vo.getProNotEvent());
                ps.execute();
                // A physical delete is logged with code "D", the same code deleteLogically uses.
                this.insertLog(dc, vo, regUser, "D");
            } catch (SQLException e) {
                throw new DAOException(e, ps.toString());
            }
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

    }

    /**
     * logically delete a record
     *
     * @param dc     conexion of the db
     * @param vo     ProNotPoolVo with the data
     * @param regUser     name of the user
     * @throws DAOException exception
     */
    private void deleteLogically(DBConnection dc, ProNotPoolVo vo, String regUser) throws DAOException {
        int j;
        PreparedStatement ps = null;
        try {
            try {
                ps = StatementFactory.getStatement(getDBConnection(dc), SQL_DELETE_LOGICAL, true);
                j = 0;
                // The value 1 marks the row as logically deleted. The vo's own status is not
                // changed, so the log entry written below carries the vo's status, not 1.
                ps.setInt(++j, 1);
                ps.setString(( ++j), regUser);
                // The vo's user and date are left as they were; only the row gets the new ones.
                ps.setTimestamp(( ++j), new Timestamp((new Date()).getTime()));
                if (vo.getProId() != null) {
                    ps.setInt(++j, vo.getProId());
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                if (vo.getProVerId() != null) {
                    ps.setInt(++j, vo.getProVerId());
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                if (vo.getEnvId() != null) {
                    ps.setInt(++j, vo.getEnvId());
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                if (vo.getPoolId() != null) {
                    ps.setInt(++j, vo.getPoolId());
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                ps.setString(++j, vo.getProNotEvent());
                ps.execute();
                this.insertLog(dc, vo, regUser, "D");
            } catch (SQLException e) {
                throw new DAOException(e, ps.toString());
            }
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * CONSULTA
     */

    /**
     * Devuelve un ProNotPoolVo mediante sus Primary-Key de la tabla
     *
     * @param dc              conexion of the db
     * @param proId                    PRO_ID of table
     * @param proVerId                 PRO_VER_ID of table
     * @param envId                    ENV_ID of table
     * @param poolId                   POOL_ID of table
     * @param proNotEvent              PRO_NOT_EVENT of table
     * @return ProNotPoolVo ProNotPoolVo with the data
     * @throws DAOException exception
     */
    public ProNotPoolVo getProNotPoolVo(DBConnection dc, Integer proId, Integer proVerId, Integer envId, Integer poolId, String proNotEvent) throws DAOException {
        int j = 0;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ProNotPoolVo vo = null;
        try {
            try {
                ps = StatementFactory.getStatement(getDBConnection(dc), SQL_FINDBYPRIMARYKEY, true);
                j = 0;
                if (proId != null) {
                    ps.setInt(++j, proId);
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                if (proVerId != null) {
                    ps.setInt(++j, proVerId);
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                if (envId != null) {
                    ps.setInt(++j, envId);
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                if (poolId != null) {
                    ps.setInt(++j, poolId);
                } else {
                    ps.setNull(++j, Types.INTEGER);
                }
                ps.setString(++j, proNotEvent);

                rs = ps.executeQuery();
                // Only the first row is read. The method returns null when no row matches.
                if (rs.next()) {
                    vo = this.createProNotPoolVo(dc, rs);
                }
            } catch (SQLException e) {
                throw new DAOException(e, ps.toString());
            }
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return vo;
    }

    /**
     * Crea el VO desde el resultset
     *
     * @param dc   conexion of the db
     * @param rs   resulset with the registry of the db.
     * @return ProNotPoolVo ProNotPoolVo
     * @throws DAOException exception
     * @throws SQLException exception
     */
    protected ProNotPoolVo createProNotPoolVo(DBConnection dc, ResultSet rs) throws DAOException, SQLException {
        ProNotPoolVo vo = new ProNotPoolVo();
        // The getString null check separates SQL NULL from 0, because getInt returns 0 for NULL. A
        // NULL column leaves the field unset in the new vo.
        if (rs.getString("PRO_ID") != null) {
            vo.setProId(rs.getInt("PRO_ID"));
        }
        if (rs.getString("PRO_VER_ID") != null) {
            vo.setProVerId(rs.getInt("PRO_VER_ID"));
        }
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("POOL_ID") != null) {
            vo.setPoolId(rs.getInt("POOL_ID"));
        }
        // The event is copied as read, so a NULL column gives a null event.
        vo.setProNotEvent(rs.getString("PRO_NOT_EVENT"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        vo.setRegUser(rs.getString("REG_USER"));
        // The date keeps its time part because it is read as a Timestamp.
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        return vo;
    }

    /**
     * Fill the vo with the data of the resulset
     *
     * @param rs   resulset with the registry of the db.
     * @param vo   ProNotPoolVo filled
     * @throws DAOException exception
     * @throws SQLException exception
     */
    protected void createProNotPoolVo(ResultSet rs, ProNotPoolVo vo) throws DAOException, SQLException {
        // Fields whose column is NULL are not touched, so the vo keeps any value it held before.
        if (rs.getString("PRO_ID") != null) {
            vo.setProId(rs.getInt("PRO_ID"));
        }
        if (rs.getString("PRO_VER_ID") != null) {
            vo.setProVerId(rs.getInt("PRO_VER_ID"));
        }
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("POOL_ID") != null) {
            vo.setPoolId(rs.getInt("POOL_ID"));
        }
        vo.setProNotEvent(rs.getString("PRO_NOT_EVENT"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        vo.setRegUser(rs.getString("REG_USER"));
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }

}
