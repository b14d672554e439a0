/*
 * Reads and removes document download history through three SQL statements loaded once from the
 * "com.talvalor.dao.DocDownloadHistoryDAO" resource bundle at class load. Each method prepares its
 * statement on the caller's DBConnection, binds the document, environment or user keys, and runs
 * it. Query rows are mapped into DocDownloadHistoryVo objects. SQLExceptions are rethrown as
 * DAOException, and the statement is closed in a finally block.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDocDownloadHistoryDAO;
import com.talvalor.vo.DocDownloadHistoryVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * This class provides the DAO functionality for DocDownloadHistoryVo VO
 * 
 */
public class DocDownloadHistoryDAO extends AbstractDocDownloadHistoryDAO {

    private static DocDownloadHistoryDAO instance = new DocDownloadHistoryDAO();
    /**
     * In this resource file are stored the SQL statements for this class
     */
    private static I18N resources = new I18N("com.talvalor.dao.DocDownloadHistoryDAO");
    /**
     * Static fields initialise in declaration order, so these lookups must stay below the
     * resources field or they would read from a null bundle.
     */
    private static String sqlGetAllVersionsDownloaded = resources.getString("SQL_GET_ALL_VERSIONS_DOWNLOADED");
    private static String sqlGetHistoryForUser = resources.getString("SQL_GET_HISTORY_FOR_USER");
    private static String sqlRemoveHistory = resources.getString("SQL_REMOVE_HISTORY");

    /**
     * Creates a new DocDownloadHistoryDAO object.
     */
    public DocDownloadHistoryDAO() {
    }

    /**
     * Returns an instance of this DocDownloadHistoryDAO object.
     *
     * @return DocDownloadHistoryDAO
     */
    public static DocDownloadHistoryDAO getInstance() {
        return instance;
    }

    /**
     * Returns a collection of DocDownloadHistoryVo for all the versions of the
     * documents with docId, env_id that were downloaded
     *
     * @param docId Integer
     * @param envId Integer
     * @return Collection
     * @throws DAOException
     */
    public Collection<DocDownloadHistoryVo> getDocDownloadVersions(DBConnection connection, Integer docId, Integer envId) throws DAOException {
        // Stays null until the first row arrives, so a query with no matches returns null rather
        // than an empty collection, and callers must check for null.
        Collection<DocDownloadHistoryVo> versions = null;
        DocDownloadHistoryVo vo;
        PreparedStatement statement = null;
        ResultSet result = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetAllVersionsDownloaded, true);
            // setInt takes a primitive int, so a null docId or envId fails on unboxing before the
            // query runs and is not wrapped in a DAOException.
            statement.setInt(1, docId);
            statement.setInt(2, envId);

            result = statement.executeQuery();
            while (result.next()) {
                if (versions == null) {
                    versions = new ArrayList<DocDownloadHistoryVo>();
                }
                // The constructor takes envId before docId, the reverse of the binding order
                // above. DOWNLOAD_DATE must not be NULL in any returned row, because getTime is
                // called on it directly.
                vo = new DocDownloadHistoryVo(envId,docId, result.getString("DOWNLOAD_USER"), new Date(result.getTimestamp("DOWNLOAD_DATE").getTime()));
                // DOC_DATE is carried separately as the comparison date, which tells the
                // downloaded versions of one document apart.
                vo.setDocDateCmp(new Date(result.getTimestamp("DOC_DATE").getTime()));
                versions.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            // Closing the statement also closes its current ResultSet under JDBC rules, so the
            // result is not closed on its own.
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
        }
        return versions;
    }

    /**
     * Returns all documents downloaded by user userName
     *
     * @param userName String
     * @return Collection
     * @throws DAOException
     */
    public Collection<DocDownloadHistoryVo> getHistoryForUser(DBConnection connection, String userName, Integer docId) throws DAOException {
        PreparedStatement statement = null;
        ResultSet result = null;
        // As in getDocDownloadVersions, this stays null when no rows match.
        Collection<DocDownloadHistoryVo> history = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetHistoryForUser, true);
            statement.setString(1, userName);
            statement.setInt(2, docId);

            result = statement.executeQuery();

            while (result.next()) {
                if (history == null) {
                    history = new ArrayList<DocDownloadHistoryVo>();
                }
                // Row mapping is left to the superclass, whereas getDocDownloadVersions builds
                // each VO by hand from its own selected columns.
                history.add(super.createDocDownloadHistoryVo(connection, result));
            }

        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
        }
        return history;
    }

    /**
     * Deletes the history rows bound by docId and envId, in that order. Unlike the query methods,
     * a failure here is wrapped without the statement text.
     */
    public void removeHistory(DBConnection connection, Integer docId, Integer envId) throws DAOException {
        PreparedStatement statement = null;
        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), sqlRemoveHistory, true);
            statement.setInt(1, docId);
            statement.setInt(2, envId);
            // The affected-row count is ignored, so removing history for a document with no rows
            // completes without error.
            statement.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
        }
    }
}
