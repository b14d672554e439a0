/*
 * Reads remote application rows linked to enabled objects through three parameterized queries
 * whose text comes from a resource bundle. Each call binds its arguments in a fixed order, turning
 * null arguments into typed SQL NULLs. Rows are mapped through the inherited
 * createEnaObjRemoteAppVo, and the statement is closed in finally. getInstance builds a new object
 * on every call, so the only state callers share is the static SQL text.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractEnaObjRemoteAppDAO;
import com.talvalor.vo.EnaObjRemoteAppVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class EnaObjRemoteAppDAO extends AbstractEnaObjRemoteAppDAO {

    private static I18N messages = new I18N("com.talvalor.dao.EnaObjRemoteAppDAO");
    private static String getEnaObjRemoteAppsSql = messages.getString("SQL_GET_ENA_OBJ_REMOTE_APPS");
    private static String getRemoteAppsOfEnabledObjectSql = messages.getString("SQL_GET_ENA_OBJ_REMOTE_APPS_BY_ID_OBJECT");
    private static String getRemoteAppOfEnabledObjectByNameSql = messages.getString("SQL_GET_ENA_OBJ_REMOTE_APPS_BY_ID_OBJECT_AND_NAME_APP");

    /**
     * Returns a fresh instance each time; no database-specific subclass is chosen, unlike the
     * locator-based DAOs.
     */
    public static EnaObjRemoteAppDAO getInstance() {
        return new EnaObjRemoteAppDAO();
    }

    /**
     * Returns one value object per row, in the order the query yields them, and an empty list,
     * never null, when nothing matches.
     */
    public Collection<EnaObjRemoteAppVo> getEnaObjRemoteApps(DBConnection con, Integer objectId) throws DAOException {
        Collection<EnaObjRemoteAppVo> coleccion = new ArrayList<EnaObjRemoteAppVo>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), getEnaObjRemoteAppsSql, true);
            if (objectId!=null) {
                stmt.setInt(1,objectId);
            } else {
                // Binds an INTEGER NULL instead of skipping the placeholder, so the statement is
                // always fully bound.
                stmt.setNull(1,Types.INTEGER);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                coleccion.add(createEnaObjRemoteAppVo(con,rs));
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
     * Binds object id, environment id and object name to placeholders one, two and three, so the
     * bundle SQL must declare them in that order.
     */
    public Collection<EnaObjRemoteAppVo> getRemoteAppsOfEnabledObject(DBConnection con,
                                                                      Integer objectId,
                                                                      Integer environmentId,
                                                                      String objectName) throws DAOException {
        Collection<EnaObjRemoteAppVo> coleccion = new ArrayList<EnaObjRemoteAppVo>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), getRemoteAppsOfEnabledObjectSql, true);
            if (objectId!=null) {
                stmt.setInt(1,objectId);
            } else {
                stmt.setNull(1,Types.INTEGER);
            }
            if (environmentId!=null) {
                stmt.setInt(2,environmentId);
            } else {
                stmt.setNull(2,Types.INTEGER);
            }
            if (objectName!=null) {
                stmt.setString(3,objectName);
            } else {
                stmt.setNull(3,Types.VARCHAR);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                EnaObjRemoteAppVo appVo = createEnaObjRemoteAppVo(con,rs);
                // The shared row mapper does not read rem_app_name_code, so this query's extra
                // column is copied onto each value object here.
                appVo.setRemAppNameCode(rs.getString("rem_app_name_code"));
                coleccion.add(appVo);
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
     * Uses four placeholders in the order object id, environment id, object name and remote app
     * name, and returns null when no row matches.
     */
    public EnaObjRemoteAppVo getRemoteAppOfEnabledObjectByName(DBConnection con,
                                                               Integer objectId,
                                                               Integer environmentId,
                                                               String objectName,
                                                               String remoteApp) throws DAOException {
        EnaObjRemoteAppVo app = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), getRemoteAppOfEnabledObjectByNameSql, true);
            if (objectId!=null) {
                stmt.setInt(1,objectId);
            } else {
                stmt.setNull(1,Types.INTEGER);
            }
            if (environmentId!=null) {
                stmt.setInt(2,environmentId);
            } else {
                stmt.setNull(2,Types.INTEGER);
            }
            if (objectName!=null) {
                stmt.setString(3,objectName);
            } else {
                stmt.setNull(3,Types.VARCHAR);
            }
            if (remoteApp!=null) {
                stmt.setString(4,remoteApp);
            } else {
                stmt.setNull(4,Types.VARCHAR);
            }

            rs = stmt.executeQuery();
            // Every row is mapped, but each one overwrites the previous, so with several matches
            // the last row the query returns wins.
            while (rs.next()) {
                app = createEnaObjRemoteAppVo(con,rs);
            }
        }
        catch (java.sql.SQLException exc) {
            // The statement text goes into the exception to show which query failed.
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
        return  app;
    }
}
