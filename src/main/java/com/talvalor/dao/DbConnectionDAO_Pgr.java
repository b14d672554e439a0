/*
 * Runs the Postgres forms of the paged count and paged list queries for database connection
 * records. It mirrors the Oracle class but reads the PGR-prefixed keys from the same
 * DbConnectionDAO bundle when the class loads. Each call builds its SQL from the base text, an
 * optional AND filter, and, for the list, an optional ORDER BY plus a closing fragment. The list
 * binds two integers derived from the requested 1-based row range, while the count binds none.
 * Statement failures become a DAOException holding the statement's string form.
 */
package com.talvalor.dao;

import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.filter.DbConnectionFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DbConnectionDAO_Pgr extends DbConnectionDAO {

    /**
     * Built once at class initialisation and handed out by getInstance, so all callers share one
     * stateless object.
     */
    private static final DbConnectionDAO_Pgr instance = new DbConnectionDAO_Pgr();
    
    private static I18N i18n = new I18N("com.talvalor.dao.DbConnectionDAO");
    /**
     * These four strings are fixed for the life of the class. A change to the bundle needs a
     * reload of the class before it takes effect.
     */
    private static String sqlPagedListCount = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String sqlPagedList1 = i18n.getString("SQL_PGR_PAGED_LIST1");
    private static String sqlPagedList2 = i18n.getString("SQL_PGR_PAGED_LIST2");

    /**
     * Return a singleton instance of this class
     * @return an instance of this class
     */
    public static DbConnectionDAO getInstance() {
        return instance;
    }
    
// DAO REPORT METHODS FOR POSTGRES IMPLEMENTATION  
    
    /**
     * Returns the total number of records intended for the mentioned filter.
     * @param conn connecion to database  
     * @param startRow starting row
     * @param endRow end row
     * @param filterVo a filter vo
     */
    @Override
    public Integer getPagedListCount(DBConnection conn, Integer startRow, Integer endRow, DbConnectionFilterVo filterVo) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int resultValue = 0;
        try {
            // The filter object supplies the condition text. When it is not empty, the prefix "
            // AND " makes it an extra condition after the base statement.
            StringBuffer sbSqlFilter = new StringBuffer(filterVo.getSQLFilter());
            if (sbSqlFilter.length() > 0) {
                sbSqlFilter.insert(0, " AND ");
            }
            String theSQL = sqlPagedListCount + sbSqlFilter.toString();
            // The startRow and endRow arguments are not used here, so the count covers every
            // filtered row.
            pstmt = StatementFactory.getStatement(getDBConnection(conn), theSQL, true);
            rs = pstmt.executeQuery();
            // If no row comes back, the method returns 0.
            if (rs.next()) {
                resultValue = rs.getInt(1);
            }
        } catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
        return resultValue;
    }

    /**
     * Returns the filtered report/list in the grid specification.
     * 
     * @param conn connection to database
     * @param startRow starting row
     * @param endRow end row
     * @param filterVo a filter vo
     */
    @Override
    public Collection<DbConnectionVo> getPagedList(DBConnection conn, Integer startRow, Integer endRow, DbConnectionFilterVo filterVo) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Collection<DbConnectionVo> resultsCol = new ArrayList<DbConnectionVo>();
        int currentIndex = 0;
        try {
            StringBuffer sbSqlFilter = new StringBuffer(filterVo.getSQLFilter());
            if (sbSqlFilter.length() > 0) {
                sbSqlFilter.insert(0, " AND ");
            }
            String sqlOrder = filterVo.getSQLOrder();
            if (sqlOrder.length() > 0) {
                // When the order text is empty, no ORDER BY is added and the row order is whatever
                // the base SQL gives.
                sqlOrder = " ORDER BY " + sqlOrder;
            }
            String theSQL = sqlPagedList1 + sbSqlFilter.toString() + " " + sqlOrder + " " + sqlPagedList2;
            pstmt = StatementFactory.getStatement(getDBConnection(conn), theSQL, true);
            // Page size is endRow minus startRow plus one, and the offset is startRow minus one.
            // For example, rows 1 to 25 bind 25 and 0. The placeholders must take them in that
            // order.
            pstmt.setInt(++currentIndex, (endRow - startRow + 1));
            pstmt.setInt(++currentIndex, (startRow - 1));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Rows become value objects through the inherited createDbConnectionVo. If nothing
                // matches, the result is an empty list.
                resultsCol.add(createDbConnectionVo(conn, rs));
            }
        } catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } finally {
            try {
                // Under JDBC, closing the statement also releases its open result set.
                pstmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
        return resultsCol;
    }    
}
