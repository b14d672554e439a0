/*
 * Reports whether a bundle-loaded query returns at least one row for a widget id. A static service
 * locator picks a database-specific singleton by the configured database type. Callers get the
 * instance through getInstance, then call existDashWidget with a connection, and the statement is
 * closed in finally whether the query succeeds or fails.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractDshWidgetDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public abstract class DshWidgetDAO extends AbstractDshWidgetDAO {

    private static I18N messages = new I18N("com.talvalor.dao.DshWidgetDAO");
    /**
     * Read once at class initialization, so every subclass runs this same SQL text.
     */
    private static String existDashWidgetSql = messages.getString("SQL_ALL_DSH_WID_BY_WID");

    //****************************************************************
    //               S E R V I C E   L O C A T O R
    //****************************************************************
    public static DshWidgetDAO getInstance() {
        // Matches the configured type by exact, case-sensitive string; any other value, including
        // null, reaches the final branch, so callers must handle a null DAO.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return DshWidgetDAO_Ora.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return DshWidgetDAO_Msq.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return DshWidgetDAO_Pgr.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return DshWidgetDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return DshWidgetDAO_DB2.getInstance();
        } else {
            return null;
        }
    }
    /**
     * Stops at the first row and never reads the rest; a null id is bound as 0, not SQL NULL.
     */
    public boolean existDashWidget(DBConnection con, Integer widgetVo) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean resultado = false ;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), existDashWidgetSql, true);
            if (widgetVo!=null) {
                stmt.setInt(1,widgetVo);
            } else {
                stmt.setInt(1,0);
            }

            rs = stmt.executeQuery();
            if (rs.next()) {
                resultado = true ;
            }
        }
        catch (java.sql.SQLException exc) {
            throw new DAOException(exc, stmt.toString());
        }
        finally {
            try {
                // A close error thrown here replaces whatever result or exception the try block
                // produced.
                stmt.close();
            }
            catch (java.sql.SQLException exc) {
                throw new DAOException(exc);
            }
        }
        return resultado ;
    }

}
