/*
 * Fetches and removes the MonDocumentDocSourceVo rows attached to one docEnv and docPk pair. The
 * two statements are read from the class's I18N bundle when the class loads. Both methods bind
 * docEnv first and docPk second. The inherited createMonDocumentDocSourceVo maps each result row,
 * and callers share the one eager instance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMonDocumentDocSourceDAO;
import com.talvalor.vo.MonDocumentDocSourceVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MonDocumentDocSourceDAO extends AbstractMonDocumentDocSourceDAO {

    private static final MonDocumentDocSourceDAO instance = new MonDocumentDocSourceDAO();

    private static I18N messages = new I18N(
            "com.talvalor.dao.MonDocumentDocSourceDAO");

    private static String getAllSql = messages
            .getString("SQL_GET_ALL_DOC_SOURCE_MON_DOC");

    /**
     * Like getAllSql, this relies on messages being initialized first, which the textual order of
     * the static fields guarantees.
     */
    private static String removeAllSql = messages
            .getString("SQL_REMOVE_ALL_DOC_SOURCE_MON_DOC");

    private MonDocumentDocSourceDAO() {
    }

    /**
     * Return an instance of this DAO.
     * 
     * @return an instance of this DAO.
     */
    public static MonDocumentDocSourceDAO getInstance() {
        return instance;
    }

    public Collection<MonDocumentDocSourceVo> getAllMonDocumentDocSrcForMonDoc(
            DBConnection dbCon, Integer docEnv, Integer docPk)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        Collection<MonDocumentDocSourceVo> coll = new ArrayList<MonDocumentDocSourceVo>();
        MonDocumentDocSourceVo vo = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    getAllSql, true);
            // Both keys are auto-unboxed, so passing null fails with NullPointerException before
            // the query runs; only SQLException is wrapped into DAOException.
            stmt.setInt(1, docEnv);
            stmt.setInt(2, docPk);

            results = stmt.executeQuery();
            // Rows are kept in the order the query returns them; no rows gives an empty collection
            // rather than null.
            while (results.next()) {
                vo = createMonDocumentDocSourceVo(dbCon, results);
                coll.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                // Closing the statement releases its result set as well, per JDBC.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return coll;
    }

    public void removeAllMonDocumentDocSrcForMonDoc(DBConnection dbCon,
            Integer docEnv, Integer docPk) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    removeAllSql, true);
            stmt.setInt(1, docEnv);
            stmt.setInt(2, docPk);
            // The boolean from execute() is ignored and no count is checked, so deleting zero rows
            // completes silently.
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
