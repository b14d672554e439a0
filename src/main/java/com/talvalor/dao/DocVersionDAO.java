package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractDocVersionDAO;
import com.talvalor.vo.DocVersionVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class returns the singleton instance of DocVersionDAO whose SQL syntax matches the configured database implementation.
 * And implements common methods
 *
 */
public abstract class DocVersionDAO extends AbstractDocVersionDAO {

    // ==============================================================================================================================================
    // SINGLETON PATTERN
    // ==============================================================================================================================================

    private static I18N i18n = new I18N("com.talvalor.dao.DocVersionDAO");

    /**
     * Shared by every database subclass. Only the last-version query differs per database, and
     * each subclass loads its own.
     */
    protected final static String SQL_DELETE_ALL_VERSIONS = i18n.getString("SQL_DELETE_ALL_VERSIONS");
    protected final static String SQL_GET_ALL_VERSIONS = i18n.getString("SQL_GET_ALL_VERSIONS");

    /**
     * Returns singleton instance.
     */
    public static DocVersionDAO getInstance() {
        // DB_IMPLEMENTATION is matched exactly and case-sensitively. Any other value, including
        // null, returns null, so one of these five must be configured.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
            return DocVersionDAO_Ora.getInstance();
        else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            return DocVersionDAO_Pgr.getInstance();
        else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
            return DocVersionDAO_Msq.getInstance();
        else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
            return DocVersionDAO_MySql.getInstance();
        else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
            return DocVersionDAO_DB2.getInstance();
        else
            return null;
    }

    /**
     * Returns the last version of the document
     *
     * @param conn the DBConnection representing the current connection
     * @param parentId the document id
     * @param state the document state
     * @return the last document version or null if not exists
     * @throws DAOException
     */
    public abstract DocVersionVo getLastVersionVo(DBConnection conn, Integer parentId, Integer state) throws DAOException;

    /**
     * Remove all the versions for the given valid Dogma_doc_general_object_vo.
     * @param conn the DBConnection representing the current connection
     * @param parentId the Dogma_doc_current_object_id parameter
     * @param state the Dogma_state_id parameter
     * @param docName the document name - not used
     * @throws DAOException
     */
    public void removeAllVersions(DBConnection conn, Integer parentId, Integer state, String docName) throws DAOException {
        PreparedStatement statement = null;
        try {
            Connection dbConn = getDBConnection(conn);
            statement = StatementFactory.getStatement(dbConn, SQL_DELETE_ALL_VERSIONS, true);
            // A null id or state is bound as SQL NULL instead of being unboxed, so no
            // NullPointerException is thrown here.
            if(parentId != null)
                statement.setInt(1, parentId.intValue());
            else
                statement.setNull(1, Types.INTEGER);
            if(state != null)
                statement.setInt(2, state.intValue());
            else
                statement.setNull(2, Types.INTEGER);
            // The update count is not checked, so deleting no rows is not an error.
            statement.execute();
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        }
        finally {
            try {
                statement.close();
            }
            catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Select list of all DocVersionVo(s) for a given Dogma_doc_version_vo.
     * @param conn the DBConnection representing the current connection
     * @param parentId the Dogma_doc_current_object_id parameter
     * @param state the Dogma_state_id parameter
     * @param docName the document name - not used
     * @return a collection of DocVersionVo(s), or null if there are none
     * @throws DAOException
     */
    public Collection<DocVersionVo> getAllVersions(DBConnection conn, Integer parentId, Integer state, String docName) throws DAOException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<DocVersionVo> voList = null;
        try {
            Connection dbConn = getDBConnection(conn);
            statement = StatementFactory.getStatement(dbConn, SQL_GET_ALL_VERSIONS, true);
            // Same null handling as removeAllVersions: a missing value is bound as SQL NULL.
            if(parentId != null)
                statement.setInt(1, parentId.intValue());
            else
                statement.setNull(1, Types.INTEGER);
            if(state != null)
                statement.setInt(2, state.intValue());
            else
                statement.setNull(2, Types.INTEGER);
            rs = statement.executeQuery();
            while ( rs.next() ) {
                DocVersionVo vo = null;
                // The list is created only on the first row, which is why a query with no rows
                // returns null rather than an empty collection.
                if (voList == null)
                    voList = new ArrayList <DocVersionVo>();
                vo = createDocVersionVo(conn, rs);
                voList.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        }
        finally {
            try {
                statement.close();
            }
            catch(SQLException e) {
                throw new DAOException(e);
            }
        }
        return voList;
    }


}
