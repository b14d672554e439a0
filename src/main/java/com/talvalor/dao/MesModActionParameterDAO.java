/*
 * Reads model-action parameter rows with two bundle statements and maps each row to a value object
 * through the generated superclass. The first reader filters by model id and action id, and
 * MesModActionDAO uses it to fill each action it loads. The second reader adds an in/out flag as
 * its first parameter. Both readers bind a null argument as SQL NULL, close their statement in
 * finally, and return their rows in result-set order.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMesModActionParameterDAO;
import com.talvalor.vo.MesModActionParameterVo;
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

public class MesModActionParameterDAO extends AbstractMesModActionParameterDAO {

    private static I18N messages = new I18N(
            "com.talvalor.dao.MesModActionParameterDAO");

    /**
     * Both statements are read once, at class load, and the order of their placeholders fixes the
     * binding order used in the methods below.
     */
    private static String getByModelActionIdSql = messages.getString("SQL_GET_MODEL_ACTION_PARAMETERS_BY_MODEL_ACTION_ID");
    private static String getByIsOutSql = messages.getString("SQL_GET_MODEL_ACTION_PARAMETERS_OF_MESSAGE_MODEL_BY_IS_OUT");

    public static MesModActionParameterDAO getInstance() {
        // A new object is made on every call, and the class keeps no instance state.
        return new MesModActionParameterDAO();
    }

    /**
     * 获得指定的一个模型动作的参数
     */
    public Collection<MesModActionParameterVo> getModelActionParametersOfModelAction(
            DBConnection conn, Integer modId, Integer modActionId)
            throws DAOException {
        Collection<MesModActionParameterVo> result = new ArrayList<MesModActionParameterVo>();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            try {
                stmt = StatementFactory.getStatement(getDBConnection(conn),
                        getByModelActionIdSql, true);
                // Placeholder 1 takes the model id and placeholder 2 the action id.
                if (modId != null)
                    stmt.setInt(1, modId);
                else
                    stmt.setNull(1, Types.INTEGER);
                if (modActionId != null)
                    stmt.setInt(2, modActionId);
                else
                    stmt.setNull(2, Types.INTEGER);

                rs = stmt.executeQuery();

                // No matching rows give an empty list, never null.
                while (rs.next())
                    result.add(createMesModActionParameterVo(conn, rs));

            } catch (SQLException ex) {
                // String.valueOf turns a statement that was never created into the text "null", so
                // building the exception cannot fail on its own.
                throw new DAOException(ex, String.valueOf(stmt));
            }

        } finally {

            try {
                if (stmt != null)
                    stmt.close();

            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

    /**
     * 根据输入/出参、 模型、 模型动作获得对应的参数
     */
    public Collection<MesModActionParameterVo> getModelActionParametersModelActionInOut(
            DBConnection conn, Integer modId, String isOut, Integer modActionId)
            throws DAOException {
        Collection<MesModActionParameterVo> result = new ArrayList<MesModActionParameterVo>();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            try {
                stmt = StatementFactory.getStatement(getDBConnection(conn), getByIsOutSql, true);
                // The binding order here is the in/out flag, then the model id, then the action
                // id, and it must match the placeholders of the
                // SQL_GET_MODEL_ACTION_PARAMETERS_OF_MESSAGE_MODEL_BY_IS_OUT statement; a null
                // flag is bound as a VARCHAR NULL.
                if (isOut != null)
                    stmt.setString(1, isOut);
                else
                    stmt.setNull(1, Types.VARCHAR);
                if (modId != null)
                    stmt.setInt(2, modId);
                else
                    stmt.setNull(2, Types.INTEGER);
                if (modActionId != null)
                    stmt.setInt(3, modActionId);
                else
                    stmt.setNull(3, Types.INTEGER);

                rs = stmt.executeQuery();

                // Rows are mapped in the order the query returns them, and no match gives an empty
                // list.
                while (rs.next())
                    result.add(createMesModActionParameterVo(conn, rs));

            } catch (SQLException ex) {
                // String.valueOf covers the case where preparing the statement failed and stmt is
                // still null.
                throw new DAOException(ex, String.valueOf(stmt));
            }

        } finally {

            try {
                // The null check skips closing when no statement was created.
                if (stmt != null)
                    stmt.close();

            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

}
