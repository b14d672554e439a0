/*
 * Abstract base for database-document data access. It picks the vendor-specific subclass matching
 * the configured database type and declares the sync and lookup operations each vendor supplies.
 * It also provides one shared query that lists document rows for a document and environment. The
 * statement text for that query is read once from the DbDocumentDAO resource bundle.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.vo.DbDocumentVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public abstract class DbDocumentDAO extends ConnectionDAO {

    private static I18N i18n = new I18N("com.talvalor.dao.DbDocumentDAO");
    
    // common implementation SQL Statements
    protected static final String SQL_DB_DOCS_BY_DOC_ID = i18n.getString("SQL_DB_DOCS_BY_DOC_ID");
    
    /**
     * Return a factory based on the implementation provided in the configuration file
     * 
     * @return the dao factory object
     */
    public static DbDocumentDAO getInstance() {
        // The comparison is exact and case-sensitive, so a value such as "oracle" or an unset
        // value falls through to null. Callers then get no DAO.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return DbDocumentDAO_Ora.getInstance();
        }
        else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return DbDocumentDAO_Pgr.getInstance();
        }
        else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return DbDocumentDAO_Msq.getInstance();
        }
        else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return DbDocumentDAO_MySql.getInstance();
        }
        else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return DbDocumentDAO_DB2.getInstance();
        }
        else {
            return null;
        }
    }
    
    /**
     * Each subclass decides what a sync type means. The DB2 subclass dispatches on the value
     * object's entity sync type and then resets it to 0.
     */
    public abstract void synchronizeDB(DBConnection conn, DbDocumentVo dbDocumentVo, String updateUser) throws DAOException;  
    public abstract DbDocumentVo getDbDocumentVo(DBConnection conn, Integer docId, Integer envId) throws DAOException;
    public abstract DbDocumentVo getDbDocumentVo(DBConnection conn, Integer dbDocumentId) throws DAOException;
    
    public Collection<DbDocumentVo> getDbDocumentsByDocId(DBConnection conn, Integer docId, Integer envId) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Collection<DbDocumentVo> theCol = new ArrayList<DbDocumentVo>();
        int currentIndex = 0;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DB_DOCS_BY_DOC_ID, true);
            // The document id is bound first and the environment id second. A null argument is
            // sent as SQL NULL instead of failing.
            if (docId != null) pstmt.setInt(++currentIndex, docId); else pstmt.setNull(++currentIndex, Types.INTEGER);
            if (envId != null) pstmt.setInt(++currentIndex, envId); else pstmt.setNull(++currentIndex, Types.INTEGER);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                DbDocumentVo dbDocumentVo = new DbDocumentVo();
                // The string check tells SQL NULL apart from zero, because getInt returns 0 for
                // NULL. A row with no id leaves the id unset.
                if (rs.getString("DB_DOCUMENT_ID_AUTO") != null) {
                    dbDocumentVo.setDbDocumentId(rs.getInt("DB_DOCUMENT_ID_AUTO"));
                }                
                // Here a NULL becomes 0. Only the id, environment and document fields are filled;
                // document data and the control fields are not loaded.
                dbDocumentVo.setEnvId(rs.getInt("ENV_ID"));
                dbDocumentVo.setDocId(rs.getInt("DOC_ID"));             
                theCol.add(dbDocumentVo);
            }
        }
        catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        }
        finally {
            try {
                pstmt.close();
            }
            catch (SQLException se) {
                throw new DAOException(se);
            }
        }
        // When no rows match, this is an empty collection, never null.
        return theCol;
    }    
}
