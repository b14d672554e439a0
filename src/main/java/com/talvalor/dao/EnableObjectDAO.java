/*
 * Lists enabled-object rows for a tab id, optionally narrowed by an action id, using two
 * bundle-loaded queries. Both methods bind nullable ids as typed INTEGER NULLs. Each row is mapped
 * with the inherited createEnableObjectVo into a new list, and the statement is closed in finally.
 * getInstance returns a new instance on every call.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractEnableObjectDAO;
import com.talvalor.vo.EnableObjectVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class EnableObjectDAO extends AbstractEnableObjectDAO {

    private static I18N messages = new I18N("com.talvalor.dao.EnableObjectDAO");
    private static String getMTEnabledObjectsSql = messages.getString("SQL_GET_ENABLED_OBJECTS");
    private static String getMTEnabledObjectsByActionSql = messages.getString("SQL_GET_ENABLED_OBJECTS_BY_ACTION");

    public static EnableObjectDAO getInstance() {
        return new EnableObjectDAO();
    }

    /**
     * Returns rows in query order, or an empty list when none match.
     */
    public Collection<EnableObjectVo> getMTEnabledObjects(DBConnection con, Integer tabId) throws DAOException {
        Collection<EnableObjectVo> coleccion = new ArrayList<EnableObjectVo>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), getMTEnabledObjectsSql, true);
            if (tabId!=null) {
                stmt.setInt(1,tabId);
            } else {
                stmt.setNull(1,Types.INTEGER);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                coleccion.add(createEnableObjectVo(con,rs));
            }
        }
        catch (java.sql.SQLException exc) {
            throw new DAOException(exc, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (java.sql.SQLException exc) {
                throw new DAOException(exc);
            }
        }
        return  coleccion;
    }

    /**
     * tabId goes to placeholder one and actId to placeholder two, so the bundle SQL must declare
     * them in that order.
     */
    public Collection<EnableObjectVo> getMTEnabledObjectsByAction(DBConnection con, Integer tabId, Integer actId) throws DAOException {
        Collection<EnableObjectVo> coleccion = new ArrayList<EnableObjectVo>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), getMTEnabledObjectsByActionSql, true);
            if (tabId!=null) {
                stmt.setInt(1,tabId);
            } else {
                stmt.setNull(1,Types.INTEGER);
            }
            if (actId!=null) {
                stmt.setInt(2,actId);
            } else {
                stmt.setNull(2,Types.INTEGER);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                coleccion.add(createEnableObjectVo(con,rs));
            }
        }
        catch (java.sql.SQLException exc) {
            // Attaching the statement text identifies the failing query in the error.
            throw new DAOException(exc, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (java.sql.SQLException exc) {
                throw new DAOException(exc);
            }
        }
        return  coleccion;
    }
}
