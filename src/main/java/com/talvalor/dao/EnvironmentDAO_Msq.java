/*
 * Paged listing of environments for one database dialect, reached through its own singleton.
 * getPagedListCount appends the caller's SQL filter to a fixed count query and reads the first
 * column of the first row. getPagedList instead runs a callable statement and passes filter text,
 * sort text, start row and row count as bound parameters rather than splicing them into the SQL.
 * pOffset and pLimit act as inclusive bounds.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class EnvironmentDAO_Msq extends EnvironmentDAO {

    /**
     * Created eagerly. getInstance exposes it as the EnvironmentDAO base type.
     */
    private static EnvironmentDAO_Msq instance = new EnvironmentDAO_Msq();
    private static I18N i18n = new I18N("com.talvalor.dao.EnvironmentDAO");

    /**
     * Both statements are read from the shared EnvironmentDAO bundle under keys specific to this
     * dialect.
     */
    private static String pagedListCountSql = i18n.getString("SQL_MSQ_PAGED_LIST_COUNT");
    private static String pagedListSql = i18n.getString("SQL_MSQ_PAGED_LIST");

    private EnvironmentDAO_Msq() {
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
            // A non-empty filter is joined with ' AND ', so "x = 1" becomes " AND x = 1". An empty
            // filter leaves the count query unchanged. pOffset and pLimit play no part in the
            // count.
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
            // String.valueOf yields "null" if the statement was never created, so building the
            // message cannot itself fail.
            throw new DAOException(ex, String.valueOf(pstmt));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        // Zero when the query returns no row.
        return Integer.valueOf(count);
    }

    @Override
    public Collection<EnvironmentVo> getPagedList( DBConnection pConn, Integer pOffset, Integer pLimit, EnvironmentFilterVo pVO ) throws DAOException {
        PreparedStatement cstmt = null;
        ResultSet rs = null;
        Collection<EnvironmentVo> recs = new ArrayList<EnvironmentVo>();
        try {
            String filter = pVO.getSQLFilter();
            String order = pVO.getSQLOrder();
            // An empty sort becomes null so that it is bound as SQL NULL below.
            if (order.length() == 0) {
                order = null;
            }
            cstmt = StatementFactory.getCallableStatement(getDBConnection(pConn), pagedListSql, true);
            // Filter text goes in as parameter 1. Null or empty text is bound as SQL NULL.
            if(filter == null || filter.length() == 0) {
                cstmt.setNull(1, Types.VARCHAR);
            } else {
                cstmt.setString(1, filter.toString());
            }
            if(order == null) {
                cstmt.setNull(2, Types.VARCHAR);
            } else {
                cstmt.setString(2, order);
            }
            cstmt.setInt(3, pOffset.intValue());
            // Parameter 4 is a count taken from inclusive bounds: offset 11 and limit 20 give 20 -
            // 11 + 1 = 10 rows, starting at row 11.
            cstmt.setInt(4, pLimit.intValue()-pOffset.intValue()+1);
            rs = cstmt.executeQuery();
            while (rs.next()) {
                recs.add(createEnvironmentVo(pConn, rs));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, String.valueOf(cstmt));
        } finally {
            try {
                if (cstmt != null)
                    cstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return recs;
    }

}
