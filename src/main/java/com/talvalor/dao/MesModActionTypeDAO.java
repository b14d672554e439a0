/*
 * Lists the action-type rows that the SQL_GET_MP_ACTIONS bundle statement selects for a model id,
 * mapping each row through the generated superclass. A new DAO object comes back from each
 * getInstance call, while the SQL text is read once and shared. The single reader binds the id,
 * runs the query, collects one value object per row in order, and closes the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMesModActionTypeDAO;
import com.talvalor.vo.MesModActionTypeVo;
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

public class MesModActionTypeDAO extends AbstractMesModActionTypeDAO {

    private static I18N messages = new I18N("com.talvalor.dao.MesModActionTypeDAO");

    /**
     * The statement is read from the bundle once, when the class loads.
     */
    private static String getMpActionsSql = messages.getString("SQL_GET_MP_ACTIONS");

    public static MesModActionTypeDAO getInstance() {
        return new MesModActionTypeDAO();
    }

    /**
     * 获得指定模型下的与监控计划相关的动作
     */
    public Collection<MesModActionTypeVo> getMPActions(DBConnection conn, Integer modId) throws DAOException {
        Collection<MesModActionTypeVo> result = new ArrayList<MesModActionTypeVo>();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            try {
                stmt = StatementFactory.getStatement(getDBConnection(conn), getMpActionsSql, true);
                // A null model id is bound as SQL NULL, so the query still runs, and whether it
                // matches any rows depends on the bundle SQL.
                if (modId != null)
                    stmt.setInt(1, modId);
                else
                    stmt.setNull(1, Types.INTEGER);

                rs = stmt.executeQuery();

                // No matching rows give an empty list rather than null.
                while (rs.next())
                    result.add(createMesModActionTypeVo(conn, rs));

            } catch (SQLException ex) {
                throw new DAOException(ex, stmt.toString());
            }

        } finally {

            try {
                // Closing in finally runs on both outcomes, and a close failure becomes a new
                // DAOException.
                stmt.close();

            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return result;
    }

}
