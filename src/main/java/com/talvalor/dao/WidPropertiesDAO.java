/*
 * Reads and deletes widget property rows for a sheet id, using SQL text read once from the
 * com.talvalor.dao.WidPropertiesDAO resource bundle when the class initialises. Callers get a
 * database-specific singleton from getInstance and pass their own DBConnection into each call.
 * getWidgetsProps turns every result row into a WidPropertiesVo through createWidPropertiesVo,
 * while removeAllDashboardProps runs a single delete. Both bind the sheet id as parameter 1, close
 * the statement in finally and wrap any SQLException in a DAOException.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractWidPropertiesDAO;
import com.talvalor.vo.WidPropertiesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract  class WidPropertiesDAO extends AbstractWidPropertiesDAO {
/**
 * Static fields initialise in textual order, so this bundle must be declared above the SQL strings
 * that read from it.
 */
private static I18N i18n = new I18N("com.talvalor.dao.WidPropertiesDAO");

//sql statements from the resource bundle
private static String getWidgetsPropsSql = i18n.getString("SQL_GET_WIDGETS_PROPS");
/**
 * Resolved once per class load, so changing the bundle text needs a restart to take effect.
 */
private static String deleteAllDashboardPropsSql = i18n.getString("SQL_DELETE_ALL_DASH_PROPS");

//TODO: default fail;

public static WidPropertiesDAO getInstance() {
    // Matching is exact and case-sensitive: "POSTGRES" yields the WidPropertiesDAO_Pgr singleton,
    // while "postgres" matches no branch. A subclass is only initialised when its own branch is
    // taken.
    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
        return WidPropertiesDAO_Ora.getInstance();
    }

    if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
        return WidPropertiesDAO_Msq.getInstance();
    }

    if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
        return WidPropertiesDAO_Pgr.getInstance();
    }

    if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
        return WidPropertiesDAO_MySql.getInstance();
    }

    if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
        return WidPropertiesDAO_DB2.getInstance();
    }

    // Reached for any other value, including a null DB_IMPLEMENTATION, because the literal-first
    // equals calls never throw.
    return null;
}


/**
 * Delegates straight to the generated superclass mapping, so the row-to-value conversion stays
 * defined in AbstractWidPropertiesDAO.
 */
@Override
public WidPropertiesVo createWidPropertiesVo(DBConnection db, ResultSet rset) throws DAOException, SQLException {
    return super.createWidPropertiesVo(db,rset);
}

/**
 * Returns an empty list, never null, when the sheet has no property rows; a null sheetId throws
 * NullPointerException when it is unboxed for setInt.
 */
public Collection<WidPropertiesVo> getWidgetsProps(DBConnection db, Integer sheetId) throws DAOException {
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    Collection<WidPropertiesVo> ret = new ArrayList<WidPropertiesVo>();
    try {
        pstmt = StatementFactory.getStatement(getDBConnection(db), getWidgetsPropsSql, true);
        pstmt.setInt(1, sheetId);
        rset = pstmt.executeQuery();
        // Rows are added in the order the query returns them; this method imposes no sorting of
        // its own.
        while (rset.next()) {
            ret.add(createWidPropertiesVo(db,rset));
        }
    } catch (SQLException e) {
        // Uses the statement's text as the exception context so the failing SQL is reported.
        throw new DAOException(e,pstmt.toString());
    } finally {
        try {
            // Closing the statement also closes its ResultSet under JDBC, which is why rset is
            // never closed on its own.
            pstmt.close();
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }
    return ret;
}

/**
 * Deletes every property row matching the sheet id in one statement; it does not report how many
 * rows were removed.
 */
public void removeAllDashboardProps(DBConnection db, Integer sheetId) throws DAOException {
    PreparedStatement pstmt = null;
    try {
        pstmt = StatementFactory.getStatement(getDBConnection(db), deleteAllDashboardPropsSql, true);
        pstmt.setInt(1, sheetId);
        // Uses execute rather than executeUpdate, so the affected-row count is not read.
        pstmt.execute();

    } catch (SQLException e) {
        throw new DAOException(e,pstmt.toString());
    } finally {
        try {
            pstmt.close();
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }
}
}
