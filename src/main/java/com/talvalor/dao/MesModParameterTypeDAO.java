/*
 * Lists the parameter-type rows that the SQL_GET_MES_MOD_PARAMETER_TYPES bundle statement returns
 * for a model id, mapping each row through the generated superclass. getInstance gives a new
 * object on each call, while the SQL text is static and read once. The reader binds the id, runs
 * the query, collects one value object per row in result order, and closes the statement in
 * finally.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMesModParameterTypeDAO;
import com.talvalor.vo.MesModParameterTypeVo;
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

public class MesModParameterTypeDAO extends AbstractMesModParameterTypeDAO {

    private static I18N messages = new I18N(
            "com.talvalor.dao.MesModParameterTypeDAO");

    /**
     * The statement is loaded from the bundle once, when the class loads, and is shared by every
     * instance.
     */
    private static String getSql = messages.getString("SQL_GET_MES_MOD_PARAMETER_TYPES");

    public static MesModParameterTypeDAO getInstance() {
        return new MesModParameterTypeDAO();
    }

    /**
     * 获取当前模型的参数
     */
    public Collection<MesModParameterTypeVo> getMesModParameterTypeVos(
            DBConnection conn, Integer modId) throws DAOException {
        Collection<MesModParameterTypeVo> result = new ArrayList<MesModParameterTypeVo>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(conn), getSql, true);
                // A null model id is bound as SQL NULL, so the one placeholder is always filled
                // before the query runs.
                if (modId != null)
                    stmt.setInt(1, modId);
                else
                    stmt.setNull(1, Types.INTEGER);

                rs = stmt.executeQuery();
                // Each row becomes one value object, and when nothing matches the method returns
                // an empty list, not null.
                while (rs.next()) {
                    result.add(createMesModParameterTypeVo(conn, rs));
                }
            } catch (SQLException ex) {
                throw new DAOException(ex, stmt.toString());
            }
        } finally {
            try {
                // Closing in finally runs on both success and failure, and a failure to close is
                // raised as a new DAOException.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return result;
    }

}
