/*
 * Loads the actions tied to one message within one model, and attaches each action's parameters
 * before returning it. For every action row it calls MesModActionParameterDAO with the same
 * connection, the same model id and that row's action id. One call therefore runs one action query
 * plus one parameter query per action. getInstance hands out a fresh object each time, while the
 * SQL text is static and shared.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMesModActionDAO;
import com.talvalor.vo.MesModActionParameterVo;
import com.talvalor.vo.MesModActionVo;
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

public class MesModActionDAO extends AbstractMesModActionDAO {

    private static I18N messages = new I18N(
            "com.talvalor.dao.MesModActionDAO");

    private static String getByModelMessageIdSql = messages.getString("SQL_GET_MES_MOD_ACTIONS_BY_MODEL_MESSAGE_ID");

    /**
     * A new object is made on every call, which costs little because the class keeps no instance
     * state.
     */
    public static MesModActionDAO getInstance() {
        return new MesModActionDAO();
    }

    /**
     * 获得指定模型中消息对应的动作
     */
    public Collection<MesModActionVo> getMesModActionsOfMessageModel(DBConnection conn, Integer modId, Integer mesMesId)
            throws DAOException {

        Collection<MesModActionVo> result = new ArrayList<MesModActionVo>();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            try {
                stmt = StatementFactory.getStatement(getDBConnection(conn),
                        getByModelMessageIdSql, true);
                // Placeholder 1 takes the model id and placeholder 2 the message id, and a null id
                // is bound as SQL NULL in either position.
                if (modId != null)
                    stmt.setInt(1, modId);
                else
                    stmt.setNull(1, Types.INTEGER);
                if (mesMesId != null)
                    stmt.setInt(2, mesMesId);
                else
                    stmt.setNull(2, Types.INTEGER);

                rs = stmt.executeQuery();
                // The parameter DAO is fetched once and reused for every action row.
                MesModActionParameterDAO mesModActionParameterDAO = MesModActionParameterDAO.getInstance();

                while (rs.next()) {
                    MesModActionVo vo = createMesModActionVo(conn, rs);
                    //获得动作的参数
                    Collection<MesModActionParameterVo> colMesModActionParameterVo = mesModActionParameterDAO.getModelActionParametersOfModelAction(conn, modId, vo.getMesModActionId());
                    vo.setColMesModActionParameterVo(colMesModActionParameterVo);
                    result.add(vo);
                }

            } catch (SQLException ex) {
                // If preparing the statement itself failed, stmt is still null, so the raw SQL
                // text is reported in its place.
                throw new DAOException(ex, stmt != null ? stmt.toString() : getByModelMessageIdSql);
            }

        } finally {

            try {
                // The null check covers a failure that happens before the statement was prepared.
                if (stmt != null)
                    stmt.close();

            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return result;
    }

}
