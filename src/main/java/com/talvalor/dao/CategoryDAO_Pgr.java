/*
 * Serves paged category listings for PostgreSQL by wrapping SQL templates around a filter clause
 * and an order clause from CategoryFilterVo; the templates come once from the
 * com.talvalor.dao.CategoryDAO message bundle. getPagedListCount runs the count template plus the
 * filter and returns the first column of the first row. getPagedList adds ordering, binds two
 * paging values and builds each CategoryVo through inherited helpers. The single shared instance
 * is reached through getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.filter.CategoryFilterVo;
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
 * dao: Data accesses object
 * postgre dependent dao class.
 *
 */
public class CategoryDAO_Pgr extends CategoryDAO {

    /**
     * Created eagerly when the class loads; the private constructor keeps it unique.
     */
    private static CategoryDAO_Pgr instance = new CategoryDAO_Pgr();
    /**
     * Static fields initialise in textual order, so this bundle has to stay above the three SQL
     * fields that read from it.
     */
    private static I18N messages = new I18N("com.talvalor.dao.CategoryDAO");
    private static String pagedListCountSql = messages.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String pagedListFirstSql = messages.getString("SQL_PGR_PAGED_LIST1");
    private static String pagedListLastSql = messages.getString("SQL_PGR_PAGED_LIST2");

    private CategoryDAO_Pgr() {
    }

    public static CategoryDAO getInstance() {
        return instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection conn, Integer start, Integer end, CategoryFilterVo filter) throws DAOException {

        String sql;

        int retValue = 0;

        ResultSet rs;

        PreparedStatement pstmt = null;

        try {

            StringBuffer aux = new StringBuffer(filter.getSQLFilter());

            if (aux.length() > 0) {
                // The filter comes after the template's own condition and so needs AND in front;
                // an empty filter adds nothing.
                aux.insert(0, " AND ");
            }

            sql = pagedListCountSql + aux.toString();

            pstmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);

            rs = pstmt.executeQuery();

            if (rs.next()) {
                // When the query returns no row, the count stays 0.
                retValue = rs.getInt(1);
            }

        } catch (SQLException se) {
            // String.valueOf writes "null" when the statement was never created, so this message
            // is still built when getStatement fails.
            throw new DAOException(se, String.valueOf(pstmt));
        } finally {
            try {
                if (pstmt != null) {
                    // Closing the statement also closes the result set it produced under JDBC, so
                    // rs is not closed separately.
                    pstmt.close();
                }
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
        return retValue;

    }

    @Override
    public Collection<CategoryVo> getPagedList(DBConnection conn, Integer start, Integer end, CategoryFilterVo filter) throws DAOException {

        PreparedStatement pstmt = null;

        ResultSet rs = null;

        Collection<CategoryVo> retValues = new ArrayList<CategoryVo>();

        try {

            StringBuffer aux = new StringBuffer(filter.getSQLFilter());

            if (aux.length() > 0) {
                aux.insert(0, " AND ");
            }

            String order;

            order = filter.getSQLOrder();

            if (order.length() > 0) {

                order = " ORDER BY " + order;

            }

            // If no order was given, only spaces sit between the filter and the closing template.
            String sql = pagedListFirstSql + aux.toString() + " " + order + " " + pagedListLastSql;

            pstmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);

            // For the inclusive range start 21 to end 30, this binds 10 and the second value binds
            // 20, the rows that precede the page.
            pstmt.setInt(1, (end - start) + 1);

            pstmt.setInt(2, start - 1);

            rs = pstmt.executeQuery();

            CategoryVo vo = null;

            while (rs.next()) {

                vo = createCategoryVo(conn, rs);

                vo.setCatFatherName(rs.getString("CAT_FATHER_NAME"));

                // Every row of the page makes its own getCategoryChildren call on the same
                // connection, with that row's getEnvId and getCatId values.
                vo.setChildren(getCategoryChildren(conn, vo.getEnvId(), vo.getCatId()));

                retValues.add(vo);

            }

        } catch (SQLException se) {
            throw new DAOException(se, String.valueOf(pstmt));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
        return retValues;

    }
}
