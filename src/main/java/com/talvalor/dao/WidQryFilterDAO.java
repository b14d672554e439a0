/*
 * Reads and deletes query-filter rows for a widget id and query id pair, and deletes every filter
 * for an environment id. The SQL comes from the com.talvalor.dao.WidQryFilterDAO resource bundle
 * and is resolved once when the class initialises. getInstance picks a per-database singleton from
 * Configuration.DB_IMPLEMENTATION, and every operation takes a DBConnection supplied by the
 * caller. Each method prepares a statement, binds its ids by position, runs it, and closes the
 * statement in finally, turning any SQLException into a DAOException.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractWidQryFilterDAO;
import com.talvalor.vo.WidQryFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract  class WidQryFilterDAO extends AbstractWidQryFilterDAO {
    /**
     * Must stay above the SQL fields, because static initialisers run top to bottom and those
     * fields call getString on it.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.WidQryFilterDAO");

    //sql statements from the resource bundle
    private static String getWidQryFiltersSql=i18n.getString("SQL_GET_WID_QRY_FILTERS");
    private static String removeQryFiltersSql=i18n.getString("SQL_REMOVE_QRY_FILTERS");
    /**
     * Read from this class's own bundle, so it is a different statement from the key of the same
     * name in WidSqlDAO.
     */
    private static String deleteAllByEnvIdSql= i18n.getString("SQL_DELETE_ALL_BY_ENV_ID");


    //TODO: default fail;

    public static WidQryFilterDAO getInstance() {

        // Each comparison is exact and case-sensitive; the first matching name returns that
        // subclass's eagerly created singleton.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
            return WidQryFilterDAO_Ora.getInstance();

        if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
            return WidQryFilterDAO_Msq.getInstance();

        if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            return WidQryFilterDAO_Pgr.getInstance();

        if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
            return WidQryFilterDAO_MySql.getInstance();

        if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
            return WidQryFilterDAO_DB2.getInstance();

        // Any value not listed above, including null, ends here.
        return null;
    }


    /**
     * Plain delegation to the generated mapper in AbstractWidQryFilterDAO.
     */
    @Override
    public WidQryFilterVo createWidQryFilterVo(DBConnection db, ResultSet rset) throws DAOException, SQLException {
        return super.createWidQryFilterVo(db,rset);
    }

    /**
     * Returns one WidQryFilterVo per matching row, or an empty list when none match; widId binds
     * to parameter 1 and queryId to parameter 2, and either being null throws NullPointerException
     * on unboxing.
     */
    public Collection<WidQryFilterVo> getWidgetQryFilters(DBConnection db, Integer widId, Integer queryId) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Collection<WidQryFilterVo> ret = new ArrayList<WidQryFilterVo>();
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(db), getWidQryFiltersSql, true);
            // The bind order must match the placeholder order in SQL_GET_WID_QRY_FILTERS.
            pstmt.setInt(1, widId);
            pstmt.setInt(2, queryId);
            rset = pstmt.executeQuery();
            while (rset.next()) {
                ret.add(createWidQryFilterVo(db,rset));
            }
        } catch (SQLException e) {
            // If getStatement fails, pstmt is still null, so the raw SQL text is reported instead
            // of the statement's description.
            throw new DAOException(e, pstmt != null ? pstmt.toString() : getWidQryFiltersSql);
        } finally {
            try {
                // The null check covers the case where preparing the statement failed, leaving
                // nothing to close.
                if (pstmt != null) pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return ret;
    }

    /**
     * Removes the filters for one widget and query pair; the binding order matches
     * getWidgetQryFilters, with widId at 1 and queryId at 2.
     */
    public void deleteWidQryFilters(DBConnection db, Integer widId, Integer queryId) throws DAOException {
        PreparedStatement pstmt = null;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(db), removeQryFiltersSql, true);
            pstmt.setInt(1, widId);
            pstmt.setInt(2, queryId);
            // The result of execute is ignored, so a delete that matches no rows completes without
            // error.
            pstmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e,pstmt != null ? pstmt.toString() : removeQryFiltersSql);
        } finally {
            try {
                if (pstmt != null) pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }


    /**deletes all Query Filters by an environment id
     */
    public void deleteByEnvId(DBConnection db, Integer envId, String envCode) throws DAOException {

        // The envId is bound alone as parameter 1.
        PreparedStatement pstmt = null;

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(db), deleteAllByEnvIdSql, true);
            // When envId is null, the statement is prepared and then closed without running, so no
            // rows are deleted and no error is raised.
            if (envId != null) {
                pstmt.setInt(1, envId);
                pstmt.execute();
            }
        } catch (SQLException e) {
            throw new DAOException(e,pstmt != null ? pstmt.toString() : deleteAllByEnvIdSql);
        } finally {
            try {
                if (pstmt != null) pstmt.close();
            } catch (SQLException e) {
                // A close failure is wrapped without SQL text, since the statement is already
                // built at this point.
                throw new DAOException(e);
            }
        }
    }

}
