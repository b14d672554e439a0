/*
 * Lists and deletes the MonDocumentDocTypeVo rows linked to one docEnv and docPk pair. Its two SQL
 * strings come from the I18N bundle named after the class and are loaded once during static
 * initialization. Every statement binds docEnv to parameter 1 and docPk to parameter 2 before it
 * runs on the connection returned by getDBConnection.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMonDocumentDocTypeDAO;
import com.talvalor.vo.MonDocumentDocTypeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MonDocumentDocTypeDAO extends AbstractMonDocumentDocTypeDAO {

    /**
     * Single shared instance, created eagerly; the private constructor stops other code from
     * making more.
     */
    private static final MonDocumentDocTypeDAO instance = new MonDocumentDocTypeDAO();

    private static I18N messages = new I18N(
            "com.talvalor.dao.MonDocumentDocTypeDAO");

    private static String getAllSql = messages
            .getString("SQL_GET_ALL_DOC_TYPE_MON_DOC");

    private static String removeAllSql = messages
            .getString("SQL_REMOVE_ALL_DOC_TYPE_MON_DOC");

    private MonDocumentDocTypeDAO() {
    }

    public static MonDocumentDocTypeDAO getInstance() {
        return instance;
    }

    public Collection<MonDocumentDocTypeVo> getAllMonDocumentDocTypeForMonDoc(
            DBConnection dbCon, Integer docEnv, Integer docPk)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        Collection<MonDocumentDocTypeVo> coll = new ArrayList<MonDocumentDocTypeVo>();
        MonDocumentDocTypeVo vo = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    getAllSql, true);
            // A null docEnv or docPk is unboxed to int and throws NullPointerException instead of
            // matching SQL NULL.
            stmt.setInt(1, docEnv);
            stmt.setInt(2, docPk);

            results = stmt.executeQuery();
            while (results.next()) {
                // Mapping columns to fields is left to the inherited createMonDocumentDocTypeVo;
                // an empty result leaves coll empty, not null.
                vo = createMonDocumentDocTypeVo(dbCon, results);
                coll.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return coll;
    }

    public void removeAllDocTypeForMonDoc(DBConnection dbCon, Integer docEnv,
            Integer docPk) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    removeAllSql, true);
            stmt.setInt(1, docEnv);
            stmt.setInt(2, docPk);
            // No count check follows, so a pair with no matching rows goes through without error.
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}
