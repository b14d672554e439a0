/*
 * Reads and deletes the MonDocumentDocSizeVo rows selected by a docEnv and docPk pair. Both SQL
 * texts are looked up once, at class load, through the I18N bundle named after the class. Each
 * method binds docEnv as parameter 1 and docPk as parameter 2, then runs on the connection that
 * getDBConnection resolves from dbCon. The inherited createMonDocumentDocSizeVo turns each row
 * into a value object.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMonDocumentDocSizeDAO;
import com.talvalor.vo.MonDocumentDocSizeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MonDocumentDocSizeDAO extends AbstractMonDocumentDocSizeDAO {

    private static final MonDocumentDocSizeDAO instance = new MonDocumentDocSizeDAO();

    private static I18N messages = new I18N(
            "com.talvalor.dao.MonDocumentDocSizeDAO");

    /**
     * Must stay below messages: static fields initialize in textual order, so this lookup needs
     * messages already set.
     */
    private static String getAllSql = messages
            .getString("SQL_GET_ALL_DOC_SIZE_MON_DOC");

    private static String removeAllSql = messages
            .getString("SQL_REMOVE_ALL_DOC_SIZE_MON_DOC");

    private MonDocumentDocSizeDAO() {
    }

    public static MonDocumentDocSizeDAO getInstance() {
        return instance;
    }

    public Collection<MonDocumentDocSizeVo> getAllMonDocumentDocSizeForMonDoc(
            DBConnection dbCon, Integer docEnv, Integer docPk)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        Collection<MonDocumentDocSizeVo> coll = new ArrayList<MonDocumentDocSizeVo>();
        MonDocumentDocSizeVo vo = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    getAllSql, true);
            // Unboxing means a null docEnv or docPk throws NullPointerException here rather than
            // binding SQL NULL.
            stmt.setInt(1, docEnv);
            stmt.setInt(2, docPk);

            results = stmt.executeQuery();
            // With no matching rows the loop never runs, and an empty list, not null, is returned.
            while (results.next()) {
                vo = createMonDocumentDocSizeVo(dbCon, results);
                coll.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                // Under JDBC, closing the statement also closes the result set it produced, so
                // results needs no close of its own.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return coll;
    }

    public void removeAllMonDocumentDocSizeForMonDoc(DBConnection dbCon,
            Integer docEnv, Integer docPk) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    removeAllSql, true);
            stmt.setInt(1, docEnv);
            stmt.setInt(2, docPk);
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
