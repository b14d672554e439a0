package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractDocTypeMetadataDAO;
import com.talvalor.vo.DocTypeMetadataVo;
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
import java.util.Iterator;

/**
 * Single shared DAO for doc type metadata. Every query text comes from the resource bundle named
 * after this class, not from literals in the code.
 */
public class DocTypeMetadataDAO extends AbstractDocTypeMetadataDAO {

    // ==============================================================================================================================================
    // SINGLETON PATTERN
    // ==============================================================================================================================================
    private static final DocTypeMetadataDAO instance = new DocTypeMetadataDAO();
    /**
     * Must stay above every SQL field that reads from it. Static fields initialize in textual
     * order, so a field placed above this line would find i18n still null.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.DocTypeMetadataDAO");

    private static String allMetadataForDocTypeSql = i18n.getString("SQL_GET_ALL_DOC_TYPE_METADATA_FOR_DOC_TYPE");

    /**
     * Returns singleton instance.
     */
    public static DocTypeMetadataDAO getInstance() {
        return instance;
    }

    /**
     * Constructor added to close access for constructor.
     * This approach is used to implement Singleton pattern.
     */
    private DocTypeMetadataDAO() {
        super();
    }

    /**
     * Select list of Dogma_doc_type_metadata_vo for the given valid Dogma_doc_type_vo.
     * @param conn the DBConnection representing the current connection
     * @param docTypeId the Dogma_doc_type_id parameter
     * @return a Collection of Dogma_doc_type_metadata_vo(s)
     * @throws DAOException
     */
    public Collection<DocTypeMetadataVo> getDocTypeMetadataForDocType(DBConnection conn, Integer docTypeId) throws DAOException {
        // Callers always get a list, which is empty when the doc type has no metadata.
        Collection<DocTypeMetadataVo> voList = new ArrayList<>();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            Connection dbConn = getDBConnection(conn);
            statement = StatementFactory.getStatement(dbConn, allMetadataForDocTypeSql, true);
            // docTypeId is unboxed, so a null id throws NullPointerException before any query
            // runs.
            statement.setInt(1, docTypeId.intValue());
            rs = statement.executeQuery();
            while (rs.next()) {
                DocTypeMetadataVo vo = createDocTypeMetadataVo(conn, rs);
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

    private static String commonNameTypeSqlPart1 = i18n.getString("SQL_GET_DOC_TYPE_COMMON_NAME_TYPE_FOR_DOC_TYPES_1");
    private static String commonNameTypeSqlPart2 = i18n.getString("SQL_GET_DOC_TYPE_COMMON_NAME_TYPE_FOR_DOC_TYPES_2");
    private static String commonNameTypeSqlPart3 = i18n.getString("SQL_GET_DOC_TYPE_COMMON_NAME_TYPE_FOR_DOC_TYPES_3");
    private static String commonNameTypeSqlPart4 = i18n.getString("SQL_GET_DOC_TYPE_COMMON_NAME_TYPE_FOR_DOC_TYPES_4");
    private static String msqCommonNameTypeSqlPart1 = i18n.getString("SQL_MSQ_GET_DOC_TYPE_COMMON_NAME_TYPE_FOR_DOC_TYPES_1");

    /**
     * Get a Collection of metadata that are common to ALL the given Doc Types.
     * @param conn the DBConnection representing the current connection
     * @param docTypeIds the doc type ids
     * @return Collection of DocTypeMetadataVo
     * @throws DAOException
     */
    public Collection<DocTypeMetadataVo> getCommonDocTypeMetadata(DBConnection conn, Collection<Integer> docTypeIds) throws DAOException {
        Collection<DocTypeMetadataVo> voList = new ArrayList<>();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            Connection dbConn = getDBConnection(conn);

            // Joins the ids with commas so they can be inlined into the SQL text, e.g. [3, 7, 12]
            // gives "3,7,12". A comma goes before every id but the first. Duplicates are kept, and
            // an empty collection yields an empty string.
            String parmString = "";
            Iterator<Integer> itr = docTypeIds.iterator();
            while (itr.hasNext()) {
                Integer num = itr.next();
                if (!"".equals(parmString)) {
                    parmString += ",";
                }
                parmString += num.toString();
            }

            // The statement is part1 + ids + part2 + " " + part3 + ids + part4, so the id list
            // appears twice. Only the first part differs on SQL Server.
            String sqlPartial = "";
            // SQL Server uses its own first query part
            if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
                sqlPartial += msqCommonNameTypeSqlPart1;
            else
                sqlPartial += commonNameTypeSqlPart1;
            sqlPartial += parmString;
            sqlPartial += commonNameTypeSqlPart2;

            String sql = sqlPartial;
            sql += " ";
            sql += commonNameTypeSqlPart3;
            sql += parmString;
            sql += commonNameTypeSqlPart4;

            statement = StatementFactory.getStatement(dbConn, sql, true);
            // The only bind parameter is the number of ids, duplicates included. For [3, 7, 12] it
            // is 3.
            statement.setInt(1, docTypeIds.size());
            rs = statement.executeQuery();
            while (rs.next()) {
                DocTypeMetadataVo vo = createDocTypeMetadataVo(conn, rs);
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

    private static String metaByNameAndIdSql = i18n.getString("SQL_ALL_GET_DOC_TYPE_META_BY_NAME_AND_ID");
    /**
     * Returns a DocTypeMetadataVo for the given DocType and metadata Name.
     * @param conn the DBConnection representing the current connection
     * @param docTypeId doc type id of the given metadata
     * @param name metadata name
     * @return docTypeMetadataVO, or null if none is found
     * @throws DAOException if any database access error occurs
     */
    public DocTypeMetadataVo getDocTypeMetaFromNameAndId(DBConnection conn, Integer docTypeId, String name) throws DAOException {
        DocTypeMetadataVo vo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            Connection dbConn = getDBConnection(conn);
            ps = StatementFactory.getStatement(dbConn, metaByNameAndIdSql, true);

            // Parameter order is doc type id, then name. A null docTypeId fails on unboxing.
            ps.setInt(1, docTypeId);
            ps.setString(2, name);
            rs = ps.executeQuery();

            // Only the first matching row is used, and any further rows are ignored.
            if (rs.next()) {
                vo = createDocTypeMetadataVo(conn, rs);
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // Unlike the other methods here, a failure while closing is swallowed, so the value
            // already found is still returned.
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ig) {
                }
            }
        }
        return vo;
    }
}
