/*
 * Paged listing of environments for yet another database dialect, reached through an eager
 * singleton returned as EnvironmentDAO. The count query is extended with the caller's filter and
 * its first column is returned. The page query is assembled from two bundle fragments around the
 * filter and sort text, with page size and skip count bound as integers. pOffset and pLimit are
 * inclusive bounds, turned into a size and a zero-based skip.
 */
package com.talvalor.dao;

import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class EnvironmentDAO_Pgr extends EnvironmentDAO {

    private static EnvironmentDAO_Pgr instance = new EnvironmentDAO_Pgr();
    private static I18N i18n = new I18N("com.talvalor.dao.EnvironmentDAO");

    /**
     * Read once from the shared EnvironmentDAO bundle using keys specific to this dialect.
     */
    private static String pagedListCountSql = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String pagedListSql1 = i18n.getString("SQL_PGR_PAGED_LIST1");
    private static String pagedListSql2 = i18n.getString("SQL_PGR_PAGED_LIST2");

    private EnvironmentDAO_Pgr() {
    }

    public static EnvironmentDAO getInstance() {
        return instance;
    }

    @Override
    public Integer getPagedListCount( DBConnection pConn, Integer pOffset, Integer pLimit, EnvironmentFilterVo pVO ) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int count = 0;

        try {
            // Filter text is preceded by ' AND ' when present. With no filter the bare count query
            // runs. pOffset and pLimit are not consulted.
            StringBuffer filter = new StringBuffer(pVO.getSQLFilter());
            if (filter.length() > 0) {
                filter.insert(0, " AND ");
            }
            String sql = pagedListCountSql + filter.toString();
            pstmt = StatementFactory.getStatement(getDBConnection(pConn), sql, true);
            rs = pstmt.executeQuery();
            if(rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException ex) {
            // String.valueOf avoids a second exception when the statement is null and records
            // "null" instead.
            throw new DAOException(ex, String.valueOf(pstmt));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        // Returns zero when no row is produced.
        return Integer.valueOf(count);
    }

    @Override
    public Collection<EnvironmentVo> getPagedList( DBConnection pConn, Integer pOffset, Integer pLimit, EnvironmentFilterVo pVO ) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Collection<EnvironmentVo> recs = new ArrayList<EnvironmentVo>();
        try {
            StringBuffer filter = new StringBuffer(pVO.getSQLFilter());
            if (filter.length() > 0) {
                filter.insert(0, " AND ");
            }
            String order = pVO.getSQLOrder();
            // An ORDER BY prefix is added only when the sort is non-empty.
            if (order.length() > 0) {
                order = " ORDER BY " + order;
            }
            // Concatenation order is first fragment, filter, sort, second fragment. Together they
            // must supply the two placeholders bound next.
            String sql = pagedListSql1 + filter.toString() + " " + order + " " + pagedListSql2;
            pstmt = StatementFactory.getStatement(getDBConnection(pConn), sql, true);
            // Offset 21 and limit 30 bind a size of 30 - 21 + 1 = 10 and a skip of 21 - 1 = 20,
            // giving rows 21 to 30.
            pstmt.setInt(1, pLimit.intValue()-pOffset.intValue()+1);
            pstmt.setInt(2, pOffset.intValue()-1);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                recs.add(createEnvironmentVo(pConn, rs));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, String.valueOf(pstmt));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return recs;
    }

}
