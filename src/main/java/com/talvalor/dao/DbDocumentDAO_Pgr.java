package com.talvalor.dao;

import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.DbDocumentVo;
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
 * Document DAO whose SQL statements are read once, at class load, from the resource bundle
 * "com.talvalor.dao.DbDocumentDAO". SQLExceptions are rethrown as DAOException.
 */
public class DbDocumentDAO_Pgr extends DbDocumentDAO {

    private static DbDocumentDAO_Pgr instance = new DbDocumentDAO_Pgr();
    private static I18N resources = new I18N("com.talvalor.dao.DbDocumentDAO");
    protected static final String SQL_CREATE = resources.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = resources.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = resources.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = resources.getString("SQL_REMOVE");
    protected static final String SQL_DELETE_LOGICAL = resources.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = resources.getString("SQL_CREATE_LOG");
    /**
     * Takes envId as parameter 1 and docId as parameter 2.
     */
    private static String sqlGetDbDocument = resources.getString("SQL_GET_DB_DOC");

    /**
     * Creates a new DbDocumentDAO Object
     */
    public DbDocumentDAO_Pgr() {
    }

    /**
     *
     * @return DbDocumentDAO Object
     */
    public static DbDocumentDAO getInstance() {
        return instance;
    }

    /**
     * Sincronizes the instance with the database. Depending on the type of
     * synchronization operation the instance must be sent for create, update or
     * delete.
     */
    @Override
    public void synchronizeDB(DBConnection connection, DbDocumentVo instance,
            String user) throws DAOException {

        //create
        if (instance.getEntitySyncType() == 1) {
            // Types 1 to 4 and types 5 and 6 are tested in two separate chains, but each value
            // matches only one branch, so at most one operation runs. Any other value, such as 0,
            // runs none. The type is reset to 0 only when the operation returns, so after a
            // DAOException it is kept.
            create(connection, instance, user);
        }
        //create or update
        else if (instance.getEntitySyncType() == 2) {
            createOrUpdate(connection, instance, user);
        }
        //update
        else if (instance.getEntitySyncType() == 3) {
            update(connection, instance, user);
        }
        //update if differs
        else if (instance.getEntitySyncType() == 4) {
            updateIfDiffers(connection, instance, user);
        }

        //delete
        if (instance.getEntitySyncType() == 5) {
            delete(connection, instance, user);
        } //delete logical
        else if (instance.getEntitySyncType() == 6) {
            deleteLogical(connection, instance, user);
        }

        //reset sync type
        instance.setEntitySyncType(0);
    }

    /**
     * Inserts the instance into the database.
     *
     * @param connection DBConnection
     * @param instance DbDocumentVo
     * @param user String
     * @throws DAOException
     */
    private void create(DBConnection connection, DbDocumentVo instance, String user)
            throws DAOException {

        PreparedStatement pstmt = null;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

            //dbDocumentId column
            instance.setDbDocumentId(ObjectIDGenerator.getObjectId("DbDocumentVo"));
            // The id was just replaced by a fresh value from ObjectIDGenerator, so any id set by
            // the caller is discarded. The new id stays on the instance after the insert.
            if (instance.getDbDocumentId() != null) {
                pstmt.setInt(1, instance.getDbDocumentId());
            } else {
                pstmt.setNull(1, Types.INTEGER);
            }
            //envId column
            if (instance.getEnvId() != null) {
                pstmt.setInt(2, instance.getEnvId());
            } else {
                pstmt.setNull(2, Types.INTEGER);
            }
            //docId column
            pstmt.setInt(3, instance.getDocId());

            //docData column
            pstmt.setBytes(4, instance.getDocData());

            //docDataLength column
            pstmt.setInt(5, instance.getDocDataLength());

            //encId column
            if (instance.getEncId() != null) {
                pstmt.setInt(6, instance.getEncId());
            } else {
                pstmt.setNull(6, Types.INTEGER);
            }
            //regUser column
            instance.setRegUser(user);
            // regUser, regStatus 0 and regDate are written to the instance as well as bound, so
            // after the call the instance matches the inserted row.
            pstmt.setString(7, instance.getRegUser());

            //regStatus column
            instance.setRegStatus(0);
            pstmt.setInt(8, instance.getRegStatus());

            //regData column
            instance.setRegDate(new java.util.Date());
            pstmt.setTimestamp(9, new java.sql.Timestamp(instance.getRegDate().getTime()));

            // Parameters 1 to 9 must follow the placeholder order of SQL_CREATE.
            pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(pstmt));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * If a record exists for the instance pk the record is updated with the
     * instance values, otherwise the instance is inserted into the database.
     *
     * @param connection DBConnection
     * @param instance DbDocumentVo
     * @param user String
     * @throws DAOException
     */
    private void createOrUpdate(DBConnection connection, DbDocumentVo instance, String user)
            throws DAOException {

        // Looks the row up by the instance id. With no row, the instance is inserted under a newly
        // generated id. With a row, it is rewritten only if the values differ or the stored row
        // has regStatus 1, the value deleteLogical writes; the update then sets regStatus back to
        // 0. An identical active row is left untouched, so its regUser and regDate keep their old
        // values.
        DbDocumentVo local = null;
        local = getDbDocumentVo(connection, instance.getDbDocumentId());
        //create
        if (local == null) {
            create(connection, instance, user);
        } else if (!local.isSame(instance) || local.getRegStatus().intValue() == 1) {
            //update
            update(connection, instance, user);
        }
    }

    /**
     * Updates the dbDocument with the pk of the instance with the instance
     * values.
     *
     * @param connection DBConnection
     * @param instance DbDocumentVo
     * @param user String
     * @throws DAOException
     */
    private void update(DBConnection connection, DbDocumentVo instance, String user)
            throws DAOException {
        PreparedStatement pstmt = null;

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);


            //envId column
            pstmt.setInt(1, instance.getEnvId());

            //docData column
            pstmt.setBytes(2, instance.getDocData());

            //docDataLength column
            pstmt.setInt(3, instance.getDocDataLength());

            //regUser column
            instance.setRegUser(user);
            pstmt.setString(4, instance.getRegUser());

            //regStatus column
            instance.setRegStatus(0);
            // Every update writes regStatus 0, so a row set to 1 by deleteLogical becomes active
            // again. docId and encId are not bound here.
            pstmt.setInt(5, instance.getRegStatus());

            //regData column
            instance.setRegDate(new java.util.Date());
            pstmt.setTimestamp(6, new java.sql.Timestamp(instance.getRegDate().getTime()));

            //dbDocumentId column
            if (instance.getDbDocumentId() != null) {
                // The id is bound last, at position 7, after the six column values. This order
                // must match the placeholders in SQL_UPDATE.
                pstmt.setInt(7, instance.getDbDocumentId());
            } else {
                pstmt.setNull(7, Types.INTEGER);
            }

            pstmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * If no dbDocument matches the instance values than it is updated.
     *
     * @param connection DBConnection
     * @param instance DbDocumentVo
     * @param user String
     * @throws DAOException
     */
    private void updateIfDiffers(DBConnection connection, DbDocumentVo instance, String user)
            throws DAOException {
        PreparedStatement statement = null;
        ResultSet result = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);

            if (instance.getDbDocumentId() != null) {
                statement.setInt(1, instance.getDbDocumentId());
            } else {
                statement.setNull(1, Types.INTEGER);
            }
            statement.setInt(2, instance.getEnvId());

            //docData column
            statement.setBytes(3, instance.getDocData());

            //docDataLength column
            statement.setInt(4, instance.getDocDataLength());

            if (instance.getRegStatus() != null) {
                statement.setInt(5, instance.getRegStatus());
            } else {
                statement.setNull(5, Types.INTEGER);
            }
            result = statement.executeQuery();
            // A returned row means a stored record already has these id, envId, data, length and
            // regStatus values, so nothing is written. Otherwise update runs, which also resets
            // regStatus to 0 and stamps the user and time.
            if (!result.next()) {
                update(connection, instance, user);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Deletes the database record for the instance pk.
     *
     * @param connection DBConnection
     * @param instance DbDocumentVo
     * @param user String
     * @throws DAOException
     */
    private void delete(DBConnection connection, DbDocumentVo instance, String user)
            throws DAOException {
        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);

            if (instance.getDbDocumentId() != null) {
                statement.setInt(1, instance.getDbDocumentId());
            } else {
                statement.setNull(1, Types.INTEGER);
            }
            // Removes the row physically. A null id is bound as SQL NULL.
            statement.execute();
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Sets the reg_status = deleted for the instance pk
     *
     * @param connection DBConnection
     * @param instance DbDocumentVo
     * @param user String
     * @throws DAOException
     */
    private void deleteLogical(DBConnection connection, DbDocumentVo instance, String user)
            throws DAOException {
        PreparedStatement statement = null;

        try {
            // This reads the same resource key as SQL_UPDATE, so parameters 1 to 7 are bound in
            // update's order, with regStatus 1, the given user and the current time. Unlike
            // update, this leaves the instance's own regUser, regStatus and regDate unchanged.
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);


            //envId column
            statement.setInt(1, instance.getEnvId());

            //docData column
            statement.setBytes(2, instance.getDocData());

            //docDataLength column
            statement.setInt(3, instance.getDocDataLength());

            //regUser column
            statement.setString(4, user);

            //regStatus column
            statement.setInt(5, 1);

            //regData column
            statement.setTimestamp(6, new java.sql.Timestamp((new java.util.Date()).getTime()));

            if (instance.getDbDocumentId() != null) {
                statement.setInt(7, instance.getDbDocumentId());
            } else {
                statement.setNull(7, Types.INTEGER);
            }

            statement.execute();
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Queries the database for a dbDocument with dbDocumentId and returns the
     * dbDocumentVo instance
     *
     * @param connection DBConnection
     * @param dbDocumentId Integer
     * @return DbDocumentVo
     * @throws DAOException
     */
    @Override
    public DbDocumentVo getDbDocumentVo(DBConnection connection, Integer dbDocumentId) throws DAOException {
        DbDocumentVo dbDocumentVo = null;
        PreparedStatement statement = null;
        ResultSet result = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

            if (dbDocumentId != null) {
                statement.setInt(1, dbDocumentId);
            } else {
                statement.setNull(1, Types.INTEGER);
            }
            result = statement.executeQuery();
            // Only the first matching row is read, and null is returned when there is none. A null
            // id is bound as SQL NULL.
            if (result.next()) {
                dbDocumentVo = createDbDocumentVo(connection, result);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return dbDocumentVo;
    }

    /**
     * Returns a dbDocument instance after it's created from the values in the
     * ResultSet.
     *
     * @param connection DBConnection
     * @param results ResultSet
     * @return DbDocumentVo
     * @throws DAOException
     */
    protected DbDocumentVo createDbDocumentVo(DBConnection connection, ResultSet results)
            throws DAOException, SQLException {
        // Builds a DbDocumentVo from the current row. Columns that may hold NULL are probed with
        // getString first, because JDBC getInt returns 0 for SQL NULL. The probe keeps those
        // fields null instead of 0.
        DbDocumentVo dbDocument = new DbDocumentVo();

        if (results.getString("DB_DOCUMENT_ID_AUTO") != null) {
            dbDocument.setDbDocumentId(results.getInt("DB_DOCUMENT_ID_AUTO"));
        }
        // ENV_ID and DOC_ID are read without that probe, so a NULL in either arrives as 0.
        dbDocument.setEnvId(results.getInt("ENV_ID"));
        dbDocument.setDocId(results.getInt("DOC_ID"));
        dbDocument.setDocData(results.getBytes("DOC_DATA"));
        if (results.getString("ENC_ID") != null) {
            dbDocument.setEncId(Integer.valueOf(results.getString("ENC_ID")));
        }
        if (results.getString("DOC_DATA_LENGTH") != null) {
            dbDocument.setDocDataLength(Integer.valueOf(results.getString("DOC_DATA_LENGTH")));
        }
        dbDocument.setRegUser(results.getString("REG_USER"));
        if (results.getString("REG_STATUS") != null) {
            dbDocument.setRegStatus(results.getInt("REG_STATUS"));
        }
        dbDocument.setRegDate(results.getTimestamp("REG_DATE"));

        return dbDocument;
    }

    /**
     * Returns the document with the envId and docId
     *
     * @param envId Integer
     * @param docId Integer
     * @return DbDocumentVo
     * @throws DAOException
     */
    @Override
    public DbDocumentVo getDbDocumentVo(DBConnection connection, Integer envId, Integer docId) throws DAOException {
        DbDocumentVo dbDocument = null;
        PreparedStatement statement = null;
        ResultSet results = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetDbDocument, true);

            // envId and docId are unboxed into setInt, so neither may be null. A null argument
            // throws NullPointerException before the query runs.
            statement.setInt(1, envId);
            statement.setInt(2, docId);

            results = statement.executeQuery();

            // Returns null when no row matches. Only the first row is used.
            if (results.next()) {
                dbDocument = createDbDocumentVo(connection, results);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return dbDocument;
    }
}
