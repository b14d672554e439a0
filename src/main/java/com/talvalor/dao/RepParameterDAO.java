/*
 * Stores report parameter rows identified by environment id, report id and parameter name. It
 * offers insert, update and delete of one row, removal of all rows for one report, and listing.
 * One shared instance is built in the static block along with the SQL strings read from the
 * class's I18N bundle. synchronizeDB dispatches on the value object's sync type to insert,
 * updateParam or deleteParam, then resets the type to 0, so a repeated call on the same object
 * issues no SQL. Writes stamp the value object with the user, status 0 and the current time before
 * binding them, and createRepParamVo turns a result row back into a value object.
 */
package com.talvalor.dao;

import com.talvalor.vo.RepParameterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class RepParameterDAO extends ConnectionDAO {
    /**
     * The shared instance returned by getInstance, created eagerly in the static block below.
     */
    private static final RepParameterDAO instance;
    private static I18N i18n;
    private static String sqlInsert;
    private static String sqlRemoveAll;
    private static String sqlGetParams;
    private static String sqlUpdate;
    protected static final String SQL_DELETE;

    static {
        RepParameterDAO repParameterDAO = new RepParameterDAO();
        instance = repParameterDAO;
        i18n = new I18N("com.talvalor.dao.RepParameterDAO");
        sqlInsert = i18n.getString("SQL_INSERT");
        sqlRemoveAll = i18n.getString("SQL_REMOVE_ALL");
        sqlGetParams = i18n.getString("SQL_GET_PARAMS");
        sqlUpdate = i18n.getString("SQL_UPDATE");
        SQL_DELETE = i18n.getString("SQL_REMOVE");
    }

    public static RepParameterDAO getInstance() {
        return instance;
    }

    /**
     * Sync type 1 inserts, 3 updates and 5 deletes; any other value issues no SQL. If the chosen
     * write throws DAOException, the exception propagates before the reset, so the object keeps
     * its sync type.
     */
    public void synchronizeDB(DBConnection dbConnection, RepParameterVo vo, String user) throws DAOException {
        if (vo.getEntitySyncType() == 1) {
            insert(dbConnection, vo, user);
        } else if (vo.getEntitySyncType() == 3) {
            updateParam(dbConnection, vo, user);
        } else if (vo.getEntitySyncType() == 5) {
            deleteParam(dbConnection, vo, user);
        }
        vo.setEntitySyncType(0);
    }

    /**
     * Binds twelve parameters in this order: env id, report id, name, description, index, type,
     * required flag, default value, value, then the audit user, status and timestamp.
     */
    public void insert(DBConnection dbConnection, RepParameterVo repParameterVo, String user) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), sqlInsert, true);
            preparedStatement.setInt(1, repParameterVo.getEnvId());
            preparedStatement.setInt(2, repParameterVo.getRepId());
            preparedStatement.setString(3, repParameterVo.getRepParName());
            if (repParameterVo.getRepParDesc() != null) {
                preparedStatement.setString(4, repParameterVo.getRepParDesc());
            } else {
                // Type code 1 is java.sql.Types.CHAR. A null description or value is sent as a
                // CHAR-typed NULL, while a null default value is sent as INTEGER (4).
                preparedStatement.setNull(4, 1);
            }
            preparedStatement.setInt(5, repParameterVo.getRepParIndex());
            preparedStatement.setString(6, repParameterVo.getRepParType());
            preparedStatement.setInt(7, repParameterVo.getRepParReq());
            if (repParameterVo.getRepParDefValue() != null) {
                preparedStatement.setInt(8, repParameterVo.getRepParDefValue().intValue());
            } else {
                preparedStatement.setNull(8, 4);
            }
            if (repParameterVo.getRepParValue() != null) {
                preparedStatement.setString(9, repParameterVo.getRepParValue());
            } else {
                preparedStatement.setNull(9, 1);
            }
            // The audit fields are written onto the caller's value object before binding. After a
            // successful insert, the object therefore holds the same user, status 0 and timestamp
            // as the stored row. These fields are set even if executeUpdate then fails.
            repParameterVo.setRegUser(user);
            preparedStatement.setString(10, repParameterVo.getRegUser());
            repParameterVo.setRegStatus(0);
            preparedStatement.setInt(11, repParameterVo.getRegStatus());
            repParameterVo.setRegDate(new Date());
            // The Timestamp is built from the Date's epoch milliseconds, so the current time keeps
            // millisecond precision.
            preparedStatement.setTimestamp(12, new Timestamp(repParameterVo.getRegDate().getTime()));
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(preparedStatement));
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Deletes all parameters of one report in one environment through SQL_REMOVE_ALL. envId and
     * repId are unboxed, so a null in either throws NullPointerException before any SQL runs.
     */
    public void removeAll(DBConnection dbConnection, Integer envId, Integer repId, String user) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), sqlRemoveAll, true);
            preparedStatement.setInt(1, envId.intValue());
            preparedStatement.setInt(2, repId.intValue());
            preparedStatement.execute();
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(preparedStatement));
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Returns the parameters of one report in one environment in query order, or an empty
     * collection if there are none. Like removeAll, it unboxes both ids, so neither may be null.
     */
    public Collection<RepParameterVo> getParams(DBConnection dbConnection, Integer envId, Integer repId) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Collection<RepParameterVo> params = new ArrayList<>();
        try {
            preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), sqlGetParams, true);
            preparedStatement.setInt(1, envId.intValue());
            preparedStatement.setInt(2, repId.intValue());
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                RepParameterVo repParameter = createRepParamVo(dbConnection, resultSet);
                params.add(repParameter);
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(preparedStatement));
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return params;
    }

    /**
     * Parameters 1 to 9 carry the new values and the audit fields. Parameters 10 to 12 bind env
     * id, report id and parameter name, the same three values deleteParam binds.
     */
    private void updateParam(DBConnection dbConnection, RepParameterVo paramVo, String user) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), sqlUpdate, true);
            if (paramVo.getRepParDesc() != null) {
                preparedStatement.setString(1, paramVo.getRepParDesc());
            } else {
                preparedStatement.setNull(1, 1);
            }
            preparedStatement.setInt(2, paramVo.getRepParIndex());
            preparedStatement.setString(3, paramVo.getRepParType());
            preparedStatement.setInt(4, paramVo.getRepParReq());
            if (paramVo.getRepParDefValue() != null) {
                preparedStatement.setInt(5, paramVo.getRepParDefValue().intValue());
            } else {
                preparedStatement.setNull(5, 4);
            }
            if (paramVo.getRepParValue() != null) {
                preparedStatement.setString(6, paramVo.getRepParValue());
            } else {
                preparedStatement.setNull(6, 1);
            }
            // Same audit stamping as insert: the value object is updated in place with the user,
            // status 0 and the current time.
            paramVo.setRegUser(user);
            preparedStatement.setString(7, paramVo.getRegUser());
            paramVo.setRegStatus(0);
            preparedStatement.setInt(8, paramVo.getRegStatus());
            paramVo.setRegDate(new Date());
            preparedStatement.setTimestamp(9, new Timestamp(paramVo.getRegDate().getTime()));
            preparedStatement.setInt(10, paramVo.getEnvId());
            preparedStatement.setInt(11, paramVo.getRepId());
            preparedStatement.setString(12, paramVo.getRepParName());
            preparedStatement.execute();
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(preparedStatement));
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Binds env id, report id and parameter name for SQL_DELETE.
     */
    private void deleteParam(DBConnection dbConnection, RepParameterVo param, String user) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_DELETE, true);
            preparedStatement.setInt(1, param.getEnvId());
            preparedStatement.setInt(2, param.getRepId());
            preparedStatement.setString(3, param.getRepParName());
            preparedStatement.execute();
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(preparedStatement));
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Builds a value object from the current row without moving the cursor; the caller drives
     * next().
     */
    protected RepParameterVo createRepParamVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException {
        RepParameterVo repParameterVo = new RepParameterVo();
        repParameterVo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
        repParameterVo.setRepId(Integer.valueOf(rs.getInt("REP_ID")));
        repParameterVo.setRepParName(rs.getString("REP_PAR_NAME"));
        // Nullable columns are checked with getString first because getInt returns 0 for SQL NULL.
        // For example, a NULL REP_PAR_DEF_VALUE means the setter is never called, while a stored 0
        // still becomes 0.
        if (rs.getString("REP_PAR_DESC") != null) {
            repParameterVo.setRepParDesc(rs.getString("REP_PAR_DESC"));
        }
        repParameterVo.setRepParIndex(Integer.valueOf(rs.getInt("REP_PAR_INDEX")));
        repParameterVo.setRepParType(rs.getString("REP_PAR_TYPE"));
        repParameterVo.setRepParReq(Integer.valueOf(rs.getInt("REP_PAR_REQ")));
        if (rs.getString("REP_PAR_DEF_VALUE") != null) {
            repParameterVo.setRepParDefValue(Integer.valueOf(rs.getInt("REP_PAR_DEF_VALUE")));
        }
        if (rs.getString("REP_PAR_VALUE") != null) {
            repParameterVo.setRepParValue(rs.getString("REP_PAR_VALUE"));
        }
        repParameterVo.setRegUser(rs.getString("REG_USER"));
        // The same NULL check applies to REG_STATUS, so a NULL status is not read as 0.
        if (rs.getString("REG_STATUS") != null) {
            repParameterVo.setRegStatus(Integer.valueOf(rs.getInt("REG_STATUS")));
        }
        // getTimestamp returns null for SQL NULL, so REG_DATE needs no separate check.
        repParameterVo.setRegDate(rs.getTimestamp("REG_DATE"));
        return repParameterVo;
    }
}
