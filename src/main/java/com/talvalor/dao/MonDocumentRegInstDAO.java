/*
 * Loads and deletes the MonDocumentRegInstVo rows selected by a docEnv and docPk pair. The select
 * and delete SQL are fetched by key from the class's I18N bundle during static initialization.
 * Both methods bind docEnv as parameter 1 and docPk as parameter 2 and run on the connection that
 * getDBConnection resolves from dbCon. The inherited createMonDocumentRegInstVo maps each row.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMonDocumentRegInstDAO;
import com.talvalor.vo.MonDocumentRegInstVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MonDocumentRegInstDAO extends AbstractMonDocumentRegInstDAO {

    private static final MonDocumentRegInstDAO instance = new MonDocumentRegInstDAO();

    private static I18N messages = new I18N(
            "com.talvalor.dao.MonDocumentRegInstDAO");

    private static String getAllSql = messages
            .getString("SQL_GET_ALL_REG_INST_MON_DOC");

    /**
     * Static initializers run top to bottom, so messages above must be assigned before this
     * lookup.
     */
    private static String removeAllSql = messages
            .getString("SQL_REMOVE_ALL_REG_INST_MON_DOC");

    private MonDocumentRegInstDAO() {
    }

    public static MonDocumentRegInstDAO getInstance() {
        return instance;
    }

    public Collection<MonDocumentRegInstVo> getAllMonDocumentRegInstForMonDoc(
            DBConnection dbCon, Integer docEnv, Integer docPk)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        Collection<MonDocumentRegInstVo> coll = new ArrayList<MonDocumentRegInstVo>();
        MonDocumentRegInstVo vo = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    getAllSql, true);
            // Null keys are not accepted: unboxing a null Integer throws NullPointerException,
            // which is not caught as SQLException.
            stmt.setInt(1, docEnv);
            stmt.setInt(2, docPk);

            results = stmt.executeQuery();
            // One value object per row; zero rows yields an empty list rather than null.
            while (results.next()) {
                vo = createMonDocumentRegInstVo(dbCon, results);
                coll.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                // The result set is not closed separately because JDBC closes it along with its
                // statement.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return coll;
    }

    public void removeAllMonDocumentRegInstForMonDoc(DBConnection dbCon,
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
