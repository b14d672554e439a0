/*
 * Reads and deletes DW column rows, either for an object and action pair or for a whole
 * environment, using SQL from a resource bundle. A static service locator picks a per-database
 * singleton from BIParameters.BIDB_IMPLEMENTATION rather than Configuration.DB_IMPLEMENTATION, so
 * this DAO can target a different database type from the others. Each method gets a statement,
 * binds its integer ids, runs it, and closes the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractEntityDwColumnDAO;
import com.talvalor.vo.EntityDwColumnVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;

public abstract class EntityDwColumnDAO extends AbstractEntityDwColumnDAO {

    /**
     * Passed to Configuration.logDAOActivity only when logActivity is initialized, so changing it
     * later has no effect on logActivity.
     */
    public static boolean defaultLog = true;
    public static boolean logActivity = Configuration.logDAOActivity("EntityDwColumnDAO",defaultLog);
    private static I18N messages = new I18N("com.talvalor.dao.EntityDwColumnDAO");
    private static String getEntityDwColumnsSql = messages.getString("SQL_GET_ENTITY_DW_COLUMNS");
    private static String removeDwColumnsSql = messages.getString("SQL_DELETE_DW_COLUMNS");
    private static String removeEnvDwColumnsSql = messages.getString("SQL_DELETE_ENV_DW_COLUMNS");

    //****************************************************************
    //               S E R V I C E   L O C A T O R
    //****************************************************************
    public static EntityDwColumnDAO getInstance() {
        // Any value other than the five listed, including null, returns null.
        if("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return EntityDwColumnDAO_Ora.getInstance();
        } else if("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return EntityDwColumnDAO_Pgr.getInstance();
        } else if("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return EntityDwColumnDAO_Msq.getInstance();
        } else if("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return EntityDwColumnDAO_MySql.getInstance();
        } else if("DB2".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return EntityDwColumnDAO_DB2.getInstance();
        } else {
            return null;
        }
    }

    /**
     * Both ids must be non-null, because setInt unboxes them and a null throws before the query
     * runs. Returns rows in query order, or an empty list.
     */
    public Collection<EntityDwColumnVo> getEntityDwColumns(DBConnection con, Integer objectId, Integer actionId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<EntityDwColumnVo> coleccion = new ArrayList<EntityDwColumnVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), getEntityDwColumnsSql, true);
            stmt.setInt(1, objectId);
            stmt.setInt(2, actionId);

            rs = stmt.executeQuery();
            while (rs.next()) {
                coleccion.add(createEntityDwColumnVo(con,rs));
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
     * Binds objectId then actionId to placeholders one and two; both must be non-null. execute is
     * used, so the number of deleted rows is not reported.
     */
    public void removeDwColumns(DBConnection con, Integer objectId, Integer actionId, String dwCode) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), removeDwColumnsSql, true);
            stmt.setInt(1, objectId);
            stmt.setInt(2, actionId);

            stmt.execute();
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
    }

    /**
     * Deletes by environment id alone, which is bound to the single placeholder and must be
     * non-null.
     */
    public void removeEnvDwColumns(DBConnection con, Integer envId, String dwCode) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), removeEnvDwColumnsSql, true);
            stmt.setInt(1, envId);

            stmt.execute();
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
    }
}
