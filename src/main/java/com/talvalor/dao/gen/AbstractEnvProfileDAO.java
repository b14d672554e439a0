/*
 * Writes and reads rows keyed by an environment id and a profile id, using SQL read from the
 * EnvProfileDAO resource bundle when the class is initialized. synchronizeDB reads the value
 * object's sync type, dispatches to one private write method, and then resets the type to 0. Each
 * write method stamps the object with user, status and time, binds the key, executes, and then
 * calls insertLog with an action code. insertLog writes only when Parameters.mustLog() is true.
 * getEnvProfileVo and the two createEnvProfileVo overloads turn a result row back into a value
 * object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvProfileVo;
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

public abstract class AbstractEnvProfileDAO extends ConnectionDAO {
    /**
     * Every SQL constant below is read from this bundle once, at class initialization, so changing
     * a statement means editing the bundle rather than this class.
     */
    private static I18N bundle = new I18N( "com.talvalor.dao.gen.EnvProfileDAO" );
    protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
    /**
     * The SQL_DELETE constant is read from the bundle key SQL_REMOVE.
     */
    protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
    /**
     * This is read from the same key as SQL_UPDATE, so deleteLogically runs the update statement.
     * It binds the same five parameters in the same order as updateRecord, but with status 1
     * instead of 0.
     */
    protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
    /**
     * updateIfChanged runs this query with the two key values and a status; only whether it
     * returns a row is used.
     */
    protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
    /**
     * This is the insert for the history row that insertLog writes; it takes six parameters.
     */
    protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

    // sync types: 1 insert, 2 save or update, 3 update, 4 update if changed, 5 delete, 6 logical delete
    public void synchronizeDB(DBConnection connection, EnvProfileVo vo, String str)
            throws DAOException {
        // There are two separate chains: types 1 to 4 write and types 5 and 6 delete, and any one
        // value matches at most one branch. Any other value, including 0, writes nothing. For
        // example, type 2 with no stored row goes to saveOrUpdateRecord, which inserts.
        if (vo.getEntitySyncType() == 1) {
            insertRecord(connection, vo, str);
        } else if (vo.getEntitySyncType() == 2) {
            saveOrUpdateRecord(connection, vo, str);
        } else if (vo.getEntitySyncType() == 3) {
            updateRecord(connection, vo, str);
        } else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(connection, vo, str);
        }

        if (vo.getEntitySyncType() == 5) {
            deleteRecord(connection, vo, str);
        } else if (vo.getEntitySyncType() == 6) {
            deleteLogically(connection, vo, str);
        }
        // The type is reset after the write so that a second call with the same object does
        // nothing. If a write throws, this line is skipped and the type stays set.
        vo.setEntitySyncType(0);
    }

    /**
     * Inserts one row with parameters in the order env id, profile id, user, status, time. A null
     * id is bound as SQL NULL of Types.INTEGER, whose value is 4.
     */
    private void insertRecord(DBConnection connection, EnvProfileVo vo, String str)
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
            if (vo.getPrfId() != null) {
                preparedStatement.setInt(2, vo.getPrfId()
                        .intValue());
            } else {
                preparedStatement.setNull(2, 4);
            }
            // vo is stamped before binding, so after the call it holds exactly the user, status 0
            // and timestamp that were written. insertLog also reads the status from vo.
            vo.setRegUser(str);
            preparedStatement.setString(3, vo.getRegUser());
            vo.setRegStatus( 0 );
            preparedStatement.setInt(4, vo.getRegStatus().intValue());
            vo.setRegDate(new Date());
            preparedStatement.setTimestamp(5, new Timestamp(vo.getRegDate()
                    .getTime()));
            preparedStatement.execute();
            insertLog(connection, vo, str, "I");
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
     * Looks up the stored row by key, then inserts when none exists. It updates when the stored
     * row differs from vo by isSame or carries status 1, and otherwise writes nothing. For
     * example, a stored row equal to vo with status 1 is updated, which resets its status to 0.
     */
    private void saveOrUpdateRecord(DBConnection connection, EnvProfileVo vo,
                                    String str)
            throws DAOException {
        EnvProfileVo envProfileVo = getEnvProfileVo(connection,
                vo.getEnvId(), vo
                        .getPrfId());
        if (envProfileVo == null)
            insertRecord(connection, vo, str);
        else if (!envProfileVo.isSame(vo) || (envProfileVo
                .getRegStatus()).intValue() == 1)
            updateRecord(connection, vo, str);
    }

    /**
     * Appends a history row for the key, where str is the acting user and str2 the action code (I,
     * U or D from the callers here). Parameters are bound in the order env id, profile id, user,
     * status, current time, action code.
     */
    protected void insertLog(DBConnection connection, EnvProfileVo vo, String str, String str2) throws DAOException {
        // When logging is off, the method returns before any statement is prepared or executed.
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

            if (vo.getPrfId() != null)
                preparedStatement.setInt(2, vo.getPrfId().intValue());
            else
                preparedStatement.setNull(2, Types.INTEGER);

            preparedStatement.setString(3, str);

            // A null status is logged as 0 rather than SQL NULL. deleteLogically does not change
            // vo, so its log row carries the object's own status, not the 1 it wrote to the table.
            if (vo.getRegStatus() != null)
                preparedStatement.setInt(4, vo.getRegStatus().intValue());
            else
                preparedStatement.setInt(4, 0);


            // The log time comes from a new Date here, separate from the regDate stamped on vo, so
            // the two values can differ slightly.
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
     * Updates the row for the key. Parameters 1 to 3 are the new user, status 0 and time, and 4
     * and 5 are the env and profile ids. Because status is always written as 0, an update also
     * clears a stored status of 1.
     */
    private void updateRecord(DBConnection connection, EnvProfileVo vo,
                              String str) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement
                ( getDBConnection(connection), SQL_UPDATE, true );
            vo.setRegUser(str);
            preparedStatement.setString(1, vo.getRegUser());
            vo.setRegStatus( 0 );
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
            if (vo.getPrfId() != null) {
                preparedStatement.setInt(5, vo.getPrfId()
                        .intValue());
            } else {
                preparedStatement.setNull(5, 4);
            }
            preparedStatement.execute();
            // Action code U is logged only after the update has executed.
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
     * Runs the compare query with the key and vo's status; a null status is bound as SQL NULL. If
     * the query returns no row, updateRecord writes the object; if it returns any row, nothing is
     * written.
     */
    private void updateIfChanged(DBConnection connection, EnvProfileVo vo,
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

            if (vo.getPrfId() != null) {
                preparedStatement.setInt(2, vo.getPrfId()
                        .intValue());
            } else {
                preparedStatement.setNull(2, 4);
            }


            if (vo.getRegStatus() != null) {
                preparedStatement.setInt(3, vo.getRegStatus()
                        .intValue());
            } else {
                preparedStatement.setNull(3, 4);
            }


            // Only whether a first row exists is checked; the row's contents are never read.
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next())
                updateRecord(connection, vo, str);
        } catch (SQLException sQLException) {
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
     * Removes the row for the key and then logs action code D. vo is left unchanged, and its sync
     * type stays set until synchronizeDB resets it.
     */
    private void deleteRecord(DBConnection connection, EnvProfileVo vo,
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

            if (vo.getPrfId() != null) {
                preparedStatement.setInt(2, vo.getPrfId()
                        .intValue());
            } else {
                preparedStatement.setNull(2, 4);
            }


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
     * Marks the row instead of removing it: it binds user str, status 1 and the current time, then
     * the key at positions 4 and 5. vo itself is not updated, so its regStatus and regDate keep
     * their old values afterwards.
     */
    private void deleteLogically(DBConnection connection, EnvProfileVo vo,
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

            if (vo.getPrfId() != null) {
                preparedStatement.setInt(5, vo.getPrfId()
                        .intValue());
            } else {
                preparedStatement.setNull(5, 4);
            }


            preparedStatement.execute();
            // The log uses code D, the same as a physical delete, so the history row carries no
            // action code that tells the two apart.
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
     * Finds a row by env id (integer) and profile id (integer1), binding null arguments as SQL
     * NULL. Returns null when no row matches; otherwise it builds the object from the first row
     * only.
     */
    public EnvProfileVo getEnvProfileVo(DBConnection connection, Integer integer,
                                  Integer integer1) throws DAOException {
        EnvProfileVo envProfileVo = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = StatementFactory.getStatement
                ( getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true );

            if (integer != null) {
                preparedStatement.setInt(1, integer.intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }

            if (integer1 != null) {
                preparedStatement.setInt(2, integer1.intValue());
            } else {
                preparedStatement.setNull(2, 4);
            }


            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                envProfileVo = createEnvProfileVo(connection, resultSet);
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

        return envProfileVo;
    }

    /**
     * getString is checked first because getInt returns 0 for SQL NULL, so a NULL ENV_ID, PRF_ID
     * or REG_STATUS leaves that field as a new EnvProfileVo has it rather than setting 0. REG_USER
     * and REG_DATE are copied as they are and may be null.
     */
    protected EnvProfileVo createEnvProfileVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
        EnvProfileVo envProfileVo = new EnvProfileVo();

        if (resultSet.getString("ENV_ID") != null) {
            envProfileVo.setEnvId( ( resultSet.getInt("ENV_ID")));
        }

        if (resultSet.getString("PRF_ID") != null) {
            envProfileVo.setPrfId( ( resultSet.getInt("PRF_ID")));
        }

        envProfileVo.setRegUser(resultSet.getString("REG_USER"));

        if (resultSet.getString("REG_STATUS") != null) {
            envProfileVo.setRegStatus( ( resultSet.getInt("REG_STATUS")));
        }

        envProfileVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

        return envProfileVo;
    }

    /**
     * Applies the same mapping as the overload above, but into an existing object. A NULL id or
     * status column leaves that field's previous value in place, while REG_USER and REG_DATE are
     * overwritten, possibly with null. Both overloads have to change together when columns change.
     */
    protected void createEnvProfileVo(ResultSet resultSet, EnvProfileVo envProfileVo) throws DAOException, SQLException {
        if (resultSet.getString("ENV_ID") != null) {
            envProfileVo.setEnvId( ( resultSet.getInt("ENV_ID")));
        }

        if (resultSet.getString("PRF_ID") != null) {
            envProfileVo.setPrfId( ( resultSet.getInt("PRF_ID")));
        }

        envProfileVo.setRegUser(resultSet.getString("REG_USER"));

        if (resultSet.getString("REG_STATUS") != null) {
            envProfileVo.setRegStatus( ( resultSet.getInt("REG_STATUS")));
        }

        envProfileVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
    }
}
