/*
 * Retrieves and removes the MonDocumentUsersVo rows that match a docEnv and docPk pair. Both SQL
 * texts are looked up once from the I18N bundle named after the class. Each method binds docEnv
 * and then docPk in that order. The inherited createMonDocumentUsersVo turns rows into value
 * objects, and callers reach the class through the single eager instance from getInstance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMonDocumentUsersDAO;
import com.talvalor.vo.MonDocumentUsersVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MonDocumentUsersDAO extends AbstractMonDocumentUsersDAO {

    private static final MonDocumentUsersDAO instance = new MonDocumentUsersDAO();

    private static I18N messages = new I18N(
            "com.talvalor.dao.MonDocumentUsersDAO");

    private static String getAllSql = messages
            .getString("SQL_GET_ALL_USERS_MON_DOC");

    /**
     * Depends on messages being set, which holds because messages is declared earlier in the
     * class.
     */
    private static String removeAllSql = messages
            .getString("SQL_REMOVE_ALL_USERS_MON_DOC");

    private MonDocumentUsersDAO() {
    }

    public static MonDocumentUsersDAO getInstance() {
        return instance;
    }

    public Collection<MonDocumentUsersVo> getAllMonDocumentUsersForMonDoc(
            DBConnection dbCon, Integer docEnv, Integer docPk)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        Collection<MonDocumentUsersVo> coll = new ArrayList<MonDocumentUsersVo>();
        MonDocumentUsersVo vo = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    getAllSql, true);
            // Unboxing a null key here throws NullPointerException; only SQLException is wrapped
            // into DAOException.
            stmt.setInt(1, docEnv);
            stmt.setInt(2, docPk);

            results = stmt.executeQuery();
            // An empty result leaves coll as an empty ArrayList, so this method never returns
            // null.
            while (results.next()) {
                vo = createMonDocumentUsersVo(dbCon, results);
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

    public void removeAllMonDocumentUsersForMonDoc(DBConnection dbCon,
            Integer docEnv, Integer docPk) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    removeAllSql, true);
            stmt.setInt(1, docEnv);
            stmt.setInt(2, docPk);
            // Whether any rows were deleted is not checked, so a pair with no rows finishes
            // normally.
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
