/*
 * Persists document-permission records through a JDBC connection, using SQL text read once from a
 * message bundle when the class loads. The public synchronizeDB reads the record's sync type and
 * dispatches to one private action: insert, merge, update, update-if-changed, delete or logical
 * delete. Each write binds the record's fields to a prepared statement, executes it, then calls
 * writeLog with a one-letter flag so that a log row is written when logging is enabled.
 * getDocPermissionVo and the createDocPermissionVo helpers work the other way, turning a result
 * row back into a record. merge relies on getDocPermissionVo to decide between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DocPermissionVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractDocPermissionDAO extends ConnectionDAO {
    /**
     * Every SQL constant below is read from this bundle during static initialisation, so the
     * statement texts are fixed for the life of the class.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.DocPermissionDAO");
    protected final static String SQL_CREATE = messages.getString("SQL_CREATE");
    protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");
    /**
     * The delete text is stored under the bundle key SQL_REMOVE, not SQL_DELETE.
     */
    protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");
    protected final static String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * Every branch tests the same sync type value, so at most one action runs per call. A value
     * outside 1 to 6 (including 0) does nothing except the reset at the end.
     */
    public void synchronizeDB(DBConnection connection, DocPermissionVo vo, String userId) throws DAOException {
        // sync types: 1 insert, 2 merge, 3 update, 4 update if changed, 5 delete, 6 logical delete
        if (vo.getEntitySyncType() == 1) {
            insert(connection, vo, userId);
        } else if (vo.getEntitySyncType() == 2) {
            merge(connection, vo, userId);
        } else if (vo.getEntitySyncType() == 3) {
            update(connection, vo, userId);
        } else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(connection, vo, userId);
        }

        if (vo.getEntitySyncType() == 5) {
            delete(connection, vo, userId);
        } else if (vo.getEntitySyncType() == 6) {
            deleteLogical(connection, vo, userId);
        }

        // Resetting to 0 makes a second call with the same record a no-op. If the chosen action
        // throws, this line is skipped and the record keeps its sync type.
        vo.setEntitySyncType(0);
    }

    /**
     * Binds envId, docId, the newly generated docPerId, usrLogin, poolId and docPerType at
     * positions 1 to 6. Then it executes and logs with flag "I".
     */
    private void insert(DBConnection connection, DocPermissionVo vo, String userId) throws DAOException {
        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }

            if (vo.getDocId() != null) {
                statement.setInt(2, vo.getDocId().intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }

            // The generated id replaces any docPerId the caller set, and it stays on the record
            // after the call. It is assigned before position 3 is bound, so the null branch below
            // is taken only if the generator returns null.
            vo.setDocPerId(ObjectIDGenerator.getObjectId(connection, "DocPermissionVo"));

            if (vo.getDocPerId() != null) {
                statement.setInt(3, vo.getDocPerId().intValue());
            } else {
                statement.setNull(3, java.sql.Types.INTEGER);
            }

            statement.setString(4, vo.getUsrLogin());

            if (vo.getPoolId() != null) {
                statement.setInt(5, vo.getPoolId().intValue());
            } else {
                statement.setNull(5, java.sql.Types.INTEGER);
            }

            statement.setString(6, vo.getDocPerType());

            statement.execute();

            // Logging runs after execute, so the log row carries the generated id, and a failed
            // insert is never logged.
            writeLog(connection, vo, userId, "I");
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
    }

    /**
     * Binds the same six values in the same order as insert, with the action flag at position 7:
     * "I" for insert, "U" for update, "D" for both kinds of delete. It returns at once when
     * Parameters.mustLog() is false.
     */
    private void writeLog(DBConnection connection, DocPermissionVo vo, String userId, String flag) throws DAOException {
        // When logging is off, no statement is prepared and the action flag is ignored.
        if (Parameters.mustLog() == false)
            return;

        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);

            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }

            if (vo.getDocId() != null) {
                statement.setInt(2, vo.getDocId().intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }

            if (vo.getDocPerId() != null) {
                statement.setInt(3, vo.getDocPerId().intValue());
            } else {
                statement.setNull(3, java.sql.Types.INTEGER);
            }

            statement.setString(4, vo.getUsrLogin());

            if (vo.getPoolId() != null) {
                statement.setInt(5, vo.getPoolId().intValue());
            } else {
                statement.setNull(5, java.sql.Types.INTEGER);
            }

            statement.setString(6, vo.getDocPerType());
            statement.setString(7, flag);

            statement.execute();
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
    }

    /**
     * The lookup uses the three key values envId, docId and docPerId. If no row is found, it
     * inserts, which assigns a fresh docPerId. If the stored row differs according to isSame, it
     * updates. If they are the same, nothing is written and nothing is logged.
     */
    private void merge(DBConnection connection, DocPermissionVo vo, String userId) throws DAOException {
        DocPermissionVo merged = getDocPermissionVo(connection, vo.getEnvId(), vo.getDocId(), vo.getDocPerId());

        if (merged == null) {
            insert(connection, vo, userId);
        } else if (merged.isSame(vo) == false) {
            update(connection, vo, userId);
        }
    }

    /**
     * Binds the non-key values usrLogin, poolId and docPerType at positions 1 to 3. The key values
     * envId, docId and docPerId follow at positions 4 to 6, so the update text must list its
     * placeholders in that order.
     */
    private void update(DBConnection connection, DocPermissionVo vo, String userId) throws DAOException {
        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

            statement.setString(1, vo.getUsrLogin());

            if (vo.getPoolId() != null) {
                statement.setInt(2, vo.getPoolId().intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }

            statement.setString(3, vo.getDocPerType());

            if (vo.getEnvId() != null) {
                statement.setInt(4, vo.getEnvId().intValue());
            } else {
                statement.setNull(4, java.sql.Types.INTEGER);
            }

            if (vo.getDocId() != null) {
                statement.setInt(5, vo.getDocId().intValue());
            } else {
                statement.setNull(5, java.sql.Types.INTEGER);
            }

            if (vo.getDocPerId() != null) {
                statement.setInt(6, vo.getDocPerId().intValue());
            } else {
                statement.setNull(6, java.sql.Types.INTEGER);
            }

            statement.execute();

            // The "U" log row is written only after the update executed without an SQLException.
            writeLog(connection, vo, userId, "U");
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
    }

    /**
     * Runs the comparison query with all six field values, in the same order as insert. The update
     * is delegated only when that query returns no row. When a row comes back, nothing is written
     * or logged.
     */
    private void updateIfChanged(DBConnection connection, DocPermissionVo vo, String userId) throws DAOException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);

            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }

            if (vo.getDocId() != null) {
                statement.setInt(2, vo.getDocId().intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }

            if (vo.getDocPerId() != null) {
                statement.setInt(3, vo.getDocPerId().intValue());
            } else {
                statement.setNull(3, java.sql.Types.INTEGER);
            }

            statement.setString(4, vo.getUsrLogin());

            if (vo.getPoolId() != null) {
                statement.setInt(5, vo.getPoolId().intValue());
            } else {
                statement.setNull(5, java.sql.Types.INTEGER);
            }

            statement.setString(6, vo.getDocPerType());

            resultSet = statement.executeQuery();

            // Because update prepares its own statement, this statement stays open until the
            // update and its log finish.
            if (resultSet.next() == false)
                update(connection, vo, userId);
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
    }

    /**
     * Binds only the three key values, in the same order as getDocPermissionVo, and logs with flag
     * "D" after execute.
     */
    private void delete(DBConnection connection, DocPermissionVo vo, String userId) throws DAOException {
        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);

            if (vo.getEnvId() != null) {
                statement.setInt(1, vo.getEnvId().intValue());
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }

            if (vo.getDocId() != null) {
                statement.setInt(2, vo.getDocId().intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }

            if (vo.getDocPerId() != null) {
                statement.setInt(3, vo.getDocPerId().intValue());
            } else {
                statement.setNull(3, java.sql.Types.INTEGER);
            }

            statement.execute();

            writeLog(connection, vo, userId, "D");
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
    }

    /**
     * Binds the same six positions as update (non-key values first, key values at 4 to 6) from
     * this delete text. It logs with "D", the same flag as a physical delete, so the log cannot
     * tell the two apart.
     */
    private void deleteLogical(DBConnection connection, DocPermissionVo vo, String userId) throws DAOException {
        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);

            statement.setString(1, vo.getUsrLogin());

            if (vo.getPoolId() != null) {
                statement.setInt(2, vo.getPoolId().intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }

            statement.setString(3, vo.getDocPerType());

            if (vo.getEnvId() != null) {
                statement.setInt(4, vo.getEnvId().intValue());
            } else {
                statement.setNull(4, java.sql.Types.INTEGER);
            }

            if (vo.getDocId() != null) {
                statement.setInt(5, vo.getDocId().intValue());
            } else {
                statement.setNull(5, java.sql.Types.INTEGER);
            }

            if (vo.getDocPerId() != null) {
                statement.setInt(6, vo.getDocPerId().intValue());
            } else {
                statement.setNull(6, java.sql.Types.INTEGER);
            }

            statement.execute();

            writeLog(connection, vo, userId, "D");
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
    }

    /**
     * Null ids are bound as SQL NULL rather than skipped. Only the first row of the result is
     * read, and null is returned when there is no row. merge relies on that null to choose insert.
     */
    public DocPermissionVo getDocPermissionVo(DBConnection connection, Integer envId, Integer docId, Integer docPerId) throws DAOException {
        DocPermissionVo vo = null;

        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

            if (envId != null) {
                statement.setInt(1, envId.intValue());
            } else {
                statement.setNull(1, java.sql.Types.INTEGER);
            }

            if (docId != null) {
                statement.setInt(2, docId.intValue());
            } else {
                statement.setNull(2, java.sql.Types.INTEGER);
            }

            if (docPerId != null) {
                statement.setInt(3, docPerId.intValue());
            } else {
                statement.setNull(3, java.sql.Types.INTEGER);
            }

            resultSet = statement.executeQuery();

            // Any further rows are ignored. The record is built by the overload that creates a new
            // object.
            if (resultSet.next() == true) {
                vo = createDocPermissionVo(connection, resultSet);
            }
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }

        return vo;
    }

    /**
     * Builds a fresh record from the current row. A numeric field whose column is NULL is left
     * unset, so it stays null instead of becoming 0.
     */
    protected DocPermissionVo createDocPermissionVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
        DocPermissionVo vo = new DocPermissionVo();

        // The NULL check is done with getString because JDBC getInt returns 0 for SQL NULL.
        // Without the check, a missing ENV_ID could not be told apart from 0. The same pattern
        // repeats for DOC_ID, DOC_PER_ID_AUTO and POOL_ID.
        if (resultSet.getString("ENV_ID") != null) {
            vo.setEnvId(resultSet.getInt("ENV_ID"));
        }

        if (resultSet.getString("DOC_ID") != null) {
            vo.setDocId(resultSet.getInt("DOC_ID"));
        }

        // The id column read here is DOC_PER_ID_AUTO, which is stored into docPerId.
        if (resultSet.getString("DOC_PER_ID_AUTO") != null) {
            vo.setDocPerId(resultSet.getInt("DOC_PER_ID_AUTO"));
        }

        vo.setUsrLogin(resultSet.getString("USR_LOGIN"));

        if (resultSet.getString("POOL_ID") != null) {
            vo.setPoolId(resultSet.getInt("POOL_ID"));
        }

        vo.setDocPerType(resultSet.getString("DOC_PER_TYPE"));

        return vo;
    }

    /**
     * Fills an existing record in place. The string fields are always overwritten, even with null.
     * A numeric field whose column is NULL keeps whatever value the record already held. For
     * example, a record with poolId 7 read from a row where POOL_ID is NULL still has poolId 7.
     */
    protected void createDocPermissionVo(ResultSet resultSet, DocPermissionVo vo) throws DAOException, SQLException {
        if (resultSet.getString("ENV_ID") != null) {
            vo.setEnvId(resultSet.getInt("ENV_ID"));
        }

        if (resultSet.getString("DOC_ID") != null) {
            vo.setDocId(resultSet.getInt("DOC_ID"));
        }

        if (resultSet.getString("DOC_PER_ID_AUTO") != null) {
            vo.setDocPerId(resultSet.getInt("DOC_PER_ID_AUTO"));
        }

        // USR_LOGIN and DOC_PER_TYPE are copied without a NULL check, since getString already
        // returns null for SQL NULL.
        vo.setUsrLogin(resultSet.getString("USR_LOGIN"));

        if (resultSet.getString("POOL_ID") != null) {
            vo.setPoolId(resultSet.getInt("POOL_ID"));
        }

        vo.setDocPerType(resultSet.getString("DOC_PER_TYPE"));
    }

}
