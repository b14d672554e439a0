package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDocTypePermittedDAO;
import com.talvalor.vo.DocTypePermittedVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Single shared DAO for doc type permission rows. Its SQL comes from the resource bundle named
 * after this class.
 */
public class DocTypePermittedDAO extends AbstractDocTypePermittedDAO {

    // ==============================================================================================================================================
    // SINGLETON PATTERN
    // ==============================================================================================================================================

    private static final DocTypePermittedDAO instance = new DocTypePermittedDAO();
    /**
     * Declared before the SQL fields so that it is already initialized when they read from it.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.DocTypePermittedDAO");

    private static String docTypePermittedSql = i18n.getString("SQL_GET_DOC_TYPE_PERMITTED");
    private static String docTypePermittedByDocTypeSql = i18n.getString("SQL_GET_DOC_TYPE_PERMITTED_BY_DOC_TYPE");

    /**
     * Returns singleton instance.
     */
    public static DocTypePermittedDAO getInstance() {
        return instance;
    }

    /**
     * Constructor added to close access for constructor.
     * This approach is used to implement Singleton pattern.
     */
    private DocTypePermittedDAO() {
        super();
    }

    /**
     * Select a list of DocTypePermittedVo for the given DocTypeid, accountId, and permitted type.
     * @param conn the DBConnection representing the current connection
     * @param docTypeId the Dogma_doc_type_id parameter
     * @param accountId the Dogma_account_id parameter
     * @param permittedType the Dogma_permitted_type parameter
     * @return a Collection of DocPermittedVos
     * @throws DAOException
     */
    public Collection<DocTypePermittedVo> getDocTypePermitted(DBConnection conn, Integer docTypeId, Integer accountId, String permittedType) throws DAOException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<DocTypePermittedVo> voList = new ArrayList<>();

        try {
            Connection dbConn = getDBConnection(conn);
            statement = StatementFactory.getStatement(dbConn, docTypePermittedSql, true);
            // Both ids are unboxed and must be non-null. Parameter order is doc type, account,
            // then permitted type.
            statement.setInt(1, docTypeId.intValue());
            statement.setInt(2, accountId.intValue());
            statement.setString(3, permittedType);
            rs = statement.executeQuery();
            while (rs.next()) {
                DocTypePermittedVo vo = createDocTypePermittedVo(conn, rs);
                // The query must also return DOC_TYPE_NAME, which is copied onto each value object
                // on top of what createDocTypePermittedVo fills.
                vo.setDocTypeName(rs.getString("DOC_TYPE_NAME"));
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

    /**
     * Select a list of DocTypePermittedVo for the given DocTypeid.
     * @param conn the DBConnection representing the current connection
     * @param docTypeId the Dogma_doc_type_id parameter
     * @param objType the object type to filter by, or null for all
     * @return a Collection of DocPermittedVos
     * @throws DAOException
     */
    public Collection<DocTypePermittedVo> getDocTypePermittedByDocType(DBConnection conn, Integer docTypeId, String objType) throws DAOException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        // Always returns a list, which is empty when nothing matches.
        Collection<DocTypePermittedVo> voList = new ArrayList<>();

        try {
            Connection dbConn = getDBConnection(conn);
            String sql = docTypePermittedByDocTypeSql;
            // The filter is appended only for a non-null objType, so parameter 2 exists only then.
            // The bundled SQL must end inside a WHERE clause for the appended AND to be valid.
            if (objType != null)
                sql += " AND obj_type = ?";
            statement = StatementFactory.getStatement(dbConn, sql, true);
            statement.setInt(1, docTypeId.intValue());
            if (objType != null)
                statement.setString(2, objType);
            rs = statement.executeQuery();
             while (rs.next()) {
                DocTypePermittedVo vo = createDocTypePermittedVo(conn, rs);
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
