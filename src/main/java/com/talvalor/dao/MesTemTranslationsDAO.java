/*
 * Reads and deletes template translation rows through two statements from the
 * MesTemTranslationsDAO bundle, using one shared instance. The reader selects rows by an
 * environment id and a template id and maps each row through the generated superclass. The remover
 * deletes by environment id alone. Both bind their ids with setInt and close their statement in
 * finally, wrapping SQL failures in a DAOException.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMesTemTranslationsDAO;
import com.talvalor.vo.MesTemTranslationsVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MesTemTranslationsDAO extends AbstractMesTemTranslationsDAO {

    private MesTemTranslationsDAO() {
    }

    /**
     * Built eagerly when the class initializes, and the private constructor keeps it the only
     * instance.
     */
    private final static MesTemTranslationsDAO instance = new MesTemTranslationsDAO();


    public static MesTemTranslationsDAO getInstance() {
        return instance;
    }

    private static I18N messages88 = new I18N("com.talvalor.dao.MesTemTranslationsDAO");

    private static String getSql = messages88.getString("SQL_GET_MES_TEM_TRANSLATIONS");

    /**
     * This statement takes only the environment id, so one call removes every row the SQL matches
     * for that environment, whatever the template.
     */
    private static String removeEnvSql = messages88.getString("SQL_DEL_ENV_MES_TEM_TRANSLATIONS");

    /**
     *  获得模板多语言资源
     */
    public Collection<MesTemTranslationsVo> getMesTemTranslations(
            DBConnection conn, Integer envId, Integer temId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Collection<MesTemTranslationsVo> result = new ArrayList<MesTemTranslationsVo>();


        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(conn), getSql, true);
                // Placeholder 1 takes the environment id and placeholder 2 the template id, and
                // both ids must be non-null because they are unboxed to int with no null branch.
                stmt.setInt(1, envId);
                stmt.setInt(2, temId);

                rs = stmt.executeQuery();

                // Rows are mapped in result order, and no match gives an empty list.
                while (rs.next()) {
                    result.add(createMesTemTranslationsVo(conn, rs));
                }

            } catch (SQLException ex) {
                throw new DAOException(ex, stmt.toString());
            }
        } finally {

            try {

                // Closing in finally runs whether the query succeeded or failed, and a close
                // failure is raised as a new DAOException.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

    /**
     * 根据环境编码删除对应的模板多语言资源数据
     */
    public void removeEnvMesTemTranslations(DBConnection conn, Integer envId) throws DAOException {

        PreparedStatement stmt = null;

        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(conn), removeEnvSql, true);

                // The environment id must be non-null, because it is unboxed to an int for setInt.
                stmt.setInt(1, envId);

                stmt.execute();

            } catch (SQLException ex) {
                throw new DAOException(ex, stmt.toString());
            }
        } finally {

            try {

                // The statement is closed in finally after the delete runs or fails, and a close
                // failure becomes its own DAOException.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}
