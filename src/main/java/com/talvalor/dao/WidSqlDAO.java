/*
 * Stores and retrieves the SQL sentences recorded for a widget id and query id pair, and deletes
 * all of them for an environment id. Statement text comes from the com.talvalor.dao.WidSqlDAO
 * resource bundle and is fixed when the class initialises. Callers obtain a per-database singleton
 * from getInstance and pass in their own DBConnection. getWidSql maps each row through
 * createWidSqlVo but returns only the sentence strings, while the two delete methods each run one
 * statement. Every method closes its statement in finally and wraps any SQLException in a
 * DAOException.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractWidSqlDAO;
import com.talvalor.vo.WidSqlVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract  class WidSqlDAO extends AbstractWidSqlDAO {
    /**
     * Declared before the SQL fields because their initialisers call getString on it, and static
     * fields initialise in textual order.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.WidSqlDAO");

    //sql statements from the resource bundle
    private static String getWidSqlSql=i18n.getString("SQL_GET_WID_SQL");
    private static String removeSqlSql=i18n.getString("SQL_REMOVE_SQL");
    /**
     * The key name is shared with WidQryFilterDAO, but it is looked up in this class's own bundle.
     */
    private static String deleteAllByEnvIdSql= i18n.getString("SQL_DELETE_ALL_BY_ENV_ID");


    //TODO: default fail;
    public static WidSqlDAO getInstance() {
        // Exact, case-sensitive matches; for example, "DB2" returns WidSqlDAO_DB2's singleton,
        // while an unlisted value falls through to null.
        if("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
            return WidSqlDAO_Ora.getInstance();

        if("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
            return WidSqlDAO_Msq.getInstance();

        if("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            return WidSqlDAO_Pgr.getInstance();

        if("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
            return WidSqlDAO_MySql.getInstance();

        if("DB2".equals(Configuration.DB_IMPLEMENTATION))
            return WidSqlDAO_DB2.getInstance();

        return null;
    }



    /**
     * Delegates to the generated mapper in AbstractWidSqlDAO without changing it.
     */
    @Override
    public WidSqlVo createWidSqlVo(DBConnection db, ResultSet rset) throws DAOException, SQLException {
        return super.createWidSqlVo(db,rset);
    }

    /**
     * Returns plain strings rather than value objects: each row is mapped in full, and only
     * getWidSqlSent is kept. If there are no rows, the list is empty. A null widId or queryId
     * throws NullPointerException when it is unboxed.
     */
    public Collection<String> getWidSql(DBConnection db, Integer widId, Integer queryId) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Collection< String > ret = new ArrayList<String>();
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(db), getWidSqlSql, true);
            // Parameter 1 is the widget id and parameter 2 is the query id, matching the
            // placeholder order in SQL_GET_WID_SQL.
            pstmt.setInt(1, widId);
            pstmt.setInt(2, queryId);
            rset = pstmt.executeQuery();
            while (rset.next()) {
                // Rows are added in the query's order, and a null sentence is added as null.
                ret.add(createWidSqlVo(db,rset).getWidSqlSent());
            }
        } catch (SQLException e) {
            // Before the statement exists, the raw SQL is used as context so the failing statement
            // is still identified.
            throw new DAOException(e,pstmt != null ? pstmt.toString() : getWidSqlSql);
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return ret;
    }


    /**
     * Deletes the sentences for one widget and query pair, binding the ids in the same order as
     * getWidSql.
     */
    public void deleteWidSql(DBConnection db, Integer widId, Integer queryId) throws DAOException {
        PreparedStatement pstmt = null;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(db), removeSqlSql, true);
            pstmt.setInt(1, widId);
            pstmt.setInt(2, queryId);
            // Nothing is checked about the number of rows deleted, so deleting rows that do not
            // exist succeeds.
            pstmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e,pstmt != null ? pstmt.toString() : removeSqlSql);
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }


    /**deletes all WidSql by an environment id
     */
    public void deleteByEnvId(DBConnection db, Integer envId, String envCode) throws DAOException {
        // The statement is prepared before the null test, so a null envId still builds a
        // statement, which finally then closes.
        PreparedStatement pstmt = null;

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(db), deleteAllByEnvIdSql, true);
            // A null envId skips the delete entirely and returns normally.
            if (envId != null) {
                pstmt.setInt(1, envId);
                pstmt.execute();
            }
        } catch (SQLException e) {
            throw new DAOException(e,pstmt != null ? pstmt.toString() : deleteAllByEnvIdSql);
        } finally {
            try {
                // This guard is needed because pstmt stays null when getStatement throws.
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}
