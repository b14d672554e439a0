/*
 * Supplies paged reads of home page templates. One method counts the rows that match a filter. The
 * other returns the rows between two 1-based positions, in the filter's sort order. Both build SQL
 * by joining fixed text from a resource bundle with the WHERE and ORDER BY fragments the filter
 * supplies, and run it through StatementFactory on the connection the parent class resolves. Both
 * close the statement before returning. The list method turns each row into a value object with
 * the inherited createHomePageTemplateVo.
 */
package com.talvalor.dao;

import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.filter.HomePageTemplateFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * DAO class to fetch Paginator enabled query from database.
 *
 */
public class HomePageTemplateDAO_Pgr extends HomePageTemplateDAO {
    /**
     * Single shared instance, handed out by getInstance typed as the parent DAO; the private
     * constructor keeps other code from creating more.
     */
    private static final HomePageTemplateDAO_Pgr instance = new HomePageTemplateDAO_Pgr();
    private static I18N i18n = new I18N("com.talvalor.dao.HomePageTemplateDAO");
    /**
     * Query texts are read once when the class loads. The list query comes in two halves so the
     * WHERE and ORDER BY fragments can sit between them.
     */
    private static String sqlPagedListCount = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String sqlPagedList1 = i18n.getString("SQL_PGR_PAGED_LIST1");
    private static String sqlPagedList2 = i18n.getString("SQL_PGR_PAGED_LIST2");

    private HomePageTemplateDAO_Pgr() {
    }

    public static HomePageTemplateDAO getInstance() {
        return instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection dbConn, Integer first, Integer last, HomePageTemplateFilterVo filter) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs;
        int count;
        Integer rval = 0;
        try {
            // Insert "where" clause segment
            StringBuffer whereClause = new StringBuffer(filter.getSQLFilter());
            // An empty filter adds no WHERE, so the count covers every row. The filter text is
            // joined into the SQL string, not bound as a parameter, and a null filter or null
            // filter text fails here.
            if (whereClause.length() > 0) {
                whereClause.insert(0, " WHERE ");
            }
            String sql = sqlPagedListCount + whereClause.toString();
            stmt = StatementFactory.getStatement(getDBConnection(dbConn), sql, true);
            rs = stmt.executeQuery();
            // A count query that returns no row leaves the result at 0.
            if (rs.next()) {
                count = rs.getInt(1);
                rval = count;
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return rval;
    }


    @Override
    public Collection<HomePageTemplateVo> getPagedList(DBConnection dbConn, Integer first, Integer last, HomePageTemplateFilterVo filter) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs;
        Collection<HomePageTemplateVo> rval = null;
        rval = new ArrayList<HomePageTemplateVo>();
        try {
            // Build where clause
            StringBuffer whereClause = new StringBuffer(filter.getSQLFilter());
            if (whereClause.length() > 0) {
                whereClause.insert(0, " WHERE ");
            }
            // Add SQL orderby clause
            String orderBy = filter.getSQLOrder();
            if (orderBy.length() > 0) {
                orderBy = " ORDER BY " + orderBy;
            }
            // concatenate query segments
            String sql = sqlPagedList1 + whereClause.toString() + " " + orderBy + " " + sqlPagedList2;

            stmt = StatementFactory.getStatement(getDBConnection(dbConn), sql, true);
            // First list element to return is (first). Add 1 to compute subset size
            stmt.setInt(1, last - first + 1);
            // Number of rows before (first)
            stmt.setInt(2, first - 1);

            rs = stmt.executeQuery();
            while (rs.next()) {
                rval.add(createHomePageTemplateVo(dbConn, rs));
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return rval;
    }


}
