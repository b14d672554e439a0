/*
 * Writes and reads rows keyed by an environment id and a user login string, using SQL read from
 * the EnvUserDAO resource bundle. synchronizeDB dispatches on the value object's sync type to one
 * private write method and then resets the type to 0. Each write stamps the acting user, status
 * and time, executes, and calls insertLog with an action code; insertLog writes only when
 * Parameters.mustLog() is true. Sync type 2 looks the row up and then either inserts it or
 * rewrites a row with status 1, while type 4 runs the compare query. getEnvUserVo and the
 * createEnvUserVo overloads map result rows back to objects.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvUserVo;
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

public abstract class AbstractEnvUserDAO extends ConnectionDAO {
    /**
     * All SQL below is read from this bundle once, at class initialization.
     */
    private static I18N bundle = new I18N( "com.talvalor.dao.gen.EnvUserDAO" );
    protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
    /**
     * This shares its key with SQL_UPDATE, so deleteLogically binds the update's five parameters,
     * with status 1 in place of 0.
     */
    protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
    /**
     * saveOrUpdateRecord runs this compare query with env id, login and status.
     */
    protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

    // sync types: 1 insert, 2 insert or restore, 3 update, 4 update if changed, 5 delete, 6 logical delete
    public void synchronizeDB(DBConnection connection, EnvUserVo vo, String str)
            throws DAOException {
        // Types 1 to 4 write and types 5 and 6 delete; any other value, including 0, writes
        // nothing. Type 2 goes to updateIfChanged, which does a lookup and then an insert or
        // update, and type 4 goes to saveOrUpdateRecord, which runs the compare query. For
        // example, type 2 for a login not yet stored reaches insertRecord through updateIfChanged.
        if (vo.getEntitySyncType() == 1) {
            insertRecord(connection, vo, str);
        } else if (vo.getEntitySyncType() == 2) {
            updateIfChanged(connection, vo, str);
        } else if (vo.getEntitySyncType() == 3) {
            updateRecord(connection, vo, str);
        } else if (vo.getEntitySyncType() == 4) {
            saveOrUpdateRecord(connection, vo, str);
        }

        if (vo.getEntitySyncType() == 5) {
            deleteRecord(connection, vo, str);
        } else if (vo.getEntitySyncType() == 6) {
            deleteLogically(connection, vo, str);
        }
        // The type is reset only when no exception escaped the writes above, so a failed write
        // leaves it set.
        vo.setEntitySyncType(0);
    }

    /**
     * Insert parameters are bound in the order env id, login, user, status, time. A null env id is
     * bound as SQL NULL of Types.INTEGER (value 4), and the login is passed to setString exactly
     * as it is.
     */
    private void insertRecord(DBConnection connection, EnvUserVo vo, String str)
            throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement
                ( getDBConnection(connection), SQL_CREATE, true );

            if (vo.getEnvId() != null) {
                preparedStatement.setInt(1, vo.getEnvId()
                        .intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }

            preparedStatement.setString(2, vo.getUsrLogin());
            // vo is stamped before binding, so it ends up holding the written user, status 0 and
            // time.
            vo.setRegUser(str);
            preparedStatement.setString(3, vo.getRegUser());
            vo.setRegStatus(0);
            preparedStatement.setInt(4, vo.getRegStatus().intValue());
            vo.setRegDate(new Date());
            preparedStatement.setTimestamp(5, new Timestamp(vo.getRegDate()
                    .getTime()));
            preparedStatement.execute();
            insertLog(connection, vo, str, "I");
        }
        catch (java.sql.SQLException sQLException) {
            throw new DAOException(sQLException, preparedStatement.toString());
        }
        finally {
            try {
                preparedStatement.close();
            } catch (SQLException closeException) {
                throw new DAOException(closeException);
            }
        }
    }

    /**
     * Reads the stored row for env id and login, inserts when none exists, and updates only when
     * the stored status is 1. A stored row with any other status is left unchanged. For example, a
     * stored status of 1 leads to updateRecord, which writes status 0.
     */
    private void updateIfChanged(DBConnection connection, EnvUserVo vo,
                                 String str) throws DAOException {
        EnvUserVo envUserVo = getEnvUserVo(connection,
                vo.getEnvId(), vo
                        .getUsrLogin());
        if (envUserVo == null) {
            insertRecord(connection, vo, str);
        }
        else if ( ( envUserVo.getRegStatus()).intValue() == 1) {
            updateRecord(connection, vo, str);
        }
    }

    /**
     * Binds six parameters: env id, login, acting user str, status (0 when null), current time and
     * action code str2. It returns before preparing anything when Parameters.mustLog() is false.
     */
    protected void insertLog(DBConnection connection, EnvUserVo vo, String str, String str2) throws DAOException {
        if ( !Parameters.mustLog()) {
            return;
        }

        java.sql.PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement( getDBConnection( connection ), SQL_CREATE_LOG, true);

            if (vo.getEnvId() != null)
                preparedStatement.setInt(1, vo.getEnvId().intValue());
            else
                preparedStatement.setNull(1, Types.INTEGER);

            preparedStatement.setString(2, vo.getUsrLogin());
            preparedStatement.setString(3, str);

            if (vo.getRegStatus() != null)
                preparedStatement.setInt(4, vo.getRegStatus().intValue());
            else
                preparedStatement.setInt(4, 0);


            // The time is taken here with a new Date, apart from the regDate stamped on vo.
            preparedStatement.setTimestamp(5, new java.sql.Timestamp( ( new java.util.Date()).getTime()));
            preparedStatement.setString(6, str2);
            preparedStatement.execute();
        } catch (SQLException sQLException) {
            throw new DAOException(sQLException, preparedStatement.toString());
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException closeException) {
                throw new DAOException(closeException);
            }
        }
    }

    /**
     * The SET part takes user, status 0 and time at positions 1 to 3, and the key follows at 4
     * (env id) and 5 (login). vo is stamped with the same values, and U is logged after execute.
     */
    private void updateRecord(DBConnection connection, EnvUserVo vo,
                              String str) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement
                ( getDBConnection(connection), SQL_UPDATE, true );

            vo.setRegUser(str);
            preparedStatement.setString(1, vo.getRegUser());
            vo.setRegStatus(0);
            preparedStatement.setInt(2, vo.getRegStatus().intValue());
            vo.setRegDate(new Date());
            preparedStatement.setTimestamp(3, new Timestamp(vo.getRegDate()
                    .getTime()));

            if (vo.getEnvId() != null) {
                preparedStatement.setInt(4, vo.getEnvId()
                        .intValue());
            } else {
                preparedStatement.setNull(4, 4);
            }

            preparedStatement.setString(5, vo.getUsrLogin());
            preparedStatement.execute();
            insertLog(connection, vo, str, "U");
        } catch (java.sql.SQLException sQLException) {
            throw new DAOException(sQLException, preparedStatement.toString());
        }
        finally {
            try {
                preparedStatement.close();
            } catch (SQLException closeException) {
                throw new DAOException(closeException);
            }
        }
    }

    /**
     * Runs the compare query with env id, login and vo's status, binding a null status as SQL
     * NULL. updateRecord runs only when the query returns no row, so any returned row means
     * nothing is written.
     */
    private void saveOrUpdateRecord(DBConnection connection, EnvUserVo vo,
                                    String str) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = StatementFactory.getStatement
                ( getDBConnection(connection), SQL_UPDATE_CMP, true );

            if (vo.getEnvId() != null) {
                preparedStatement.setInt(1, vo.getEnvId()
                        .intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }

            preparedStatement.setString(2, vo.getUsrLogin());

            if (vo.getRegStatus() != null) {
                preparedStatement.setInt(3, vo.getRegStatus()
                        .intValue());
            } else {
                preparedStatement.setNull(3, 4);
            }

            resultSet = preparedStatement.executeQuery();

            if (!resultSet.next()) {
                updateRecord(connection, vo, str);
            }
        }
        catch (SQLException sQLException) {
            throw new DAOException(sQLException, preparedStatement.toString());
        }
        finally {
            try {
                preparedStatement.close();
            } catch (SQLException closeException) {
                throw new DAOException(closeException);
            }
        }
    }

    /**
     * Deletes by env id and login, then logs D; vo is not changed.
     */
    private void deleteRecord(DBConnection connection, EnvUserVo vo,
                              String str) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement
                ( getDBConnection(connection), SQL_DELETE, true );

            if (vo.getEnvId() != null) {
                preparedStatement.setInt(1, vo.getEnvId()
                        .intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }

            preparedStatement.setString(2, vo.getUsrLogin());
            preparedStatement.execute();
            insertLog(connection, vo, str, "D");
        }
        catch (java.sql.SQLException sQLException) {
            throw new DAOException(sQLException, preparedStatement.toString());
        }
        finally {
            try {
                preparedStatement.close();
            } catch (SQLException closeException) {
                throw new DAOException(closeException);
            }
        }
    }

    /**
     * Binds user str, status 1 and the current time, then the key at positions 4 and 5. vo keeps
     * its old status and date, and the D log row takes its status from vo.
     */
    private void deleteLogically(DBConnection connection, EnvUserVo vo,
                                 String str) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement
                ( getDBConnection(connection), SQL_DELETE_LOGICAL, true );

            preparedStatement.setString(1, str);
            preparedStatement.setInt(2, 1);
            preparedStatement.setTimestamp(3, new Timestamp((new Date()
                    ).getTime()));

            if (vo.getEnvId() != null) {
                preparedStatement.setInt(4, vo.getEnvId()
                        .intValue());
            } else {
                preparedStatement.setNull(4, 4);
            }

            preparedStatement.setString(5, vo.getUsrLogin());
            preparedStatement.execute();
            insertLog(connection, vo, str, "D");
        }
        catch (java.sql.SQLException sQLException) {
            throw new DAOException(sQLException, preparedStatement.toString());
        }
        finally {
            try {
                preparedStatement.close();
            } catch (SQLException closeException) {
                throw new DAOException(closeException);
            }
        }
    }

    /**
     * Looks up a row by env id (integer) and login (str). Returns null when no row matches;
     * otherwise it returns an object built from the first row.
     */
    public EnvUserVo getEnvUserVo(DBConnection connection, Integer integer,
                                  String str) throws DAOException {
        EnvUserVo envUserVo = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = StatementFactory.getStatement
                ( getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true  );

            if (integer != null) {
                preparedStatement.setInt(1, integer.intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }

            preparedStatement.setString(2, str);
            resultSet = preparedStatement.executeQuery();

            if (resultSet.next()) {
                envUserVo = createEnvUserVo(connection, resultSet);
            }
        }
        catch (SQLException sQLException) {
            throw new DAOException(sQLException, preparedStatement.toString());
        }
        finally {
            try {
                preparedStatement.close();
            } catch (SQLException closeException) {
                throw new DAOException(closeException);
            }
        }

        return envUserVo;
    }

    /**
     * ENV_ID and REG_STATUS are read with getInt only after getString shows they are not NULL,
     * because getInt returns 0 for NULL. USR_LOGIN, REG_USER and REG_DATE are copied directly and
     * may be null.
     */
    protected EnvUserVo createEnvUserVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
        EnvUserVo envUserVo = new EnvUserVo();

        if (resultSet.getString("ENV_ID") != null) {
            envUserVo.setEnvId( ( resultSet.getInt("ENV_ID")));
        }

        envUserVo.setUsrLogin(resultSet.getString("USR_LOGIN"));
        envUserVo.setRegUser(resultSet.getString("REG_USER"));

        if (resultSet.getString("REG_STATUS") != null) {
            envUserVo.setRegStatus( ( resultSet.getInt("REG_STATUS")));
        }

        envUserVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

        return envUserVo;
    }

    /**
     * Fills an existing object: a NULL ENV_ID or REG_STATUS keeps that field's earlier value,
     * while the other three columns overwrite theirs, possibly with null.
     */
    protected void createEnvUserVo(ResultSet resultSet, EnvUserVo envUserVo) throws DAOException, SQLException {
        if (resultSet.getString("ENV_ID") != null) {
            envUserVo.setEnvId( ( resultSet.getInt("ENV_ID")));
        }

        envUserVo.setUsrLogin(resultSet.getString("USR_LOGIN"));
        envUserVo.setRegUser(resultSet.getString("REG_USER"));

        if (resultSet.getString("REG_STATUS") != null) {
            envUserVo.setRegStatus( ( resultSet.getInt("REG_STATUS")));
        }

        envUserVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
    }
}
