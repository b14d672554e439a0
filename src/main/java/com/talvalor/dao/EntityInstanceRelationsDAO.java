/*
 * Lists entity instance relation rows for one environment through a single bundle-loaded query.
 * One eagerly built instance behind a private constructor serves every caller. It keeps no
 * per-call state, because each call creates its own statement, result set and list.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractEntityInstanceRelationsDAO;
import com.talvalor.vo.EntityInstanceRelationsVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;

public class EntityInstanceRelationsDAO extends AbstractEntityInstanceRelationsDAO {

    private static I18N messages = new I18N("com.talvalor.dao.EntityInstanceRelationsDAO");
    private static String getEntityInstanceRelationsByEnvSql = messages.getString("SQL_GET_ENT_INST_REL_BY_ENV");

    //****************************************************************
    //                       S I N G L E T O N
    //****************************************************************

    private static final EntityInstanceRelationsDAO instance = new EntityInstanceRelationsDAO();

    private EntityInstanceRelationsDAO() {
    }

    public static EntityInstanceRelationsDAO getInstance() {
        return instance;
    }

    /**
     * envId must be non-null because setInt unboxes it. Each row is mapped by the inherited
     * createEntityInstanceRelationsVo into a new list, which is empty when nothing matches.
     */
    public Collection<EntityInstanceRelationsVo> getEntityInstanceRelationsByEnv(DBConnection con, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Collection<EntityInstanceRelationsVo> coleccion = new ArrayList<EntityInstanceRelationsVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), getEntityInstanceRelationsByEnvSql, true);
            stmt.setInt(1,envId);
            rs = stmt.executeQuery();

            while (rs.next()) {
                coleccion.add(createEntityInstanceRelationsVo(con,rs));
            }
        }
        catch (java.sql.SQLException exc) {
            throw new DAOException(exc, stmt.toString());
        }
        finally {
            try {
                // Runs on both success and failure so the statement is always released; a close
                // error surfaces as a DAOException.
                stmt.close();
            }
            catch (java.sql.SQLException exc) {
                throw new DAOException(exc);
            }
        }
        return  coleccion;
    }
}
