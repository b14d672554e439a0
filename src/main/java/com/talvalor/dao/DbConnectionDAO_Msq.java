/*
 * SQL Server variant of the connection DAO, reached through its eager singleton. The count appends
 * the filter text to a stored query, as the other dialects do. The paged list instead runs a
 * callable statement that receives the raw filter and order texts plus the paging numbers. It maps
 * the returned rows with the inherited, password-decrypting createDbConnectionVo.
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

public class DbConnectionDAO_Msq extends DbConnectionDAO {

    private static final DbConnectionDAO_Msq instance = new DbConnectionDAO_Msq();
    private static I18N i18n = new I18N("com.talvalor.dao.DbConnectionDAO");
    private static String pagedListCountSql = i18n.getString("SQL_MSQ_PAGED_LIST_COUNT");
    private static String pagedListSql = i18n.getString("SQL_MSQ_PAGED_LIST");

    /** Creates a new instance of DbConnectionDAO_Msq */
    public DbConnectionDAO_Msq() {
        super();
    }

    /**
     * @return an instance of this module DAO.
     */
    public static DbConnectionDAO getInstance() {
        return instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection dbConnection, Integer firstReg, Integer lastReg, DbConnectionFilterVo filter) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int result = 0;

        try {
            // The filter SQL is appended verbatim after ' AND '; firstReg and lastReg do not
            // affect the count.
            StringBuffer filters = new StringBuffer(filter.getSQLFilter());
            if (filters.length() > 0) {
                filters.insert(0, " AND ");
            }
            String sql = pagedListCountSql + filters.toString();
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
            rs = ps.executeQuery();
            if (rs.next()) {
                result = rs.getInt(1);
            }
            return Integer.valueOf(result);
        } catch (java.sql.SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    @Override
    public Collection<DbConnectionVo> getPagedList(DBConnection dbConnection, Integer firstReg, Integer lastReg, DbConnectionFilterVo filter) throws DAOException {
        PreparedStatement cs = null;
        ResultSet rs = null;
        Collection result = new ArrayList();

        try {
            // Unlike the other dialects, the filter and order are passed as bare text, without '
            // AND ' or ' ORDER BY ', and empty text becomes null.
            String filters = filter.getSQLFilter();
            if (filters.length() == 0) {
                filters = null;
            }
            String order = filter.getSQLOrder();
            if (order.length() == 0) {
                order = null;
            }
            // CallableStatement extends PreparedStatement, so it can be held in this variable;
            // only input parameters and a result set are used.
            cs = StatementFactory.getCallableStatement(getDBConnection(dbConnection), pagedListSql, true);
            if ((filters == null) || (filters.length() == 0)) {
                // 12 is java.sql.Types.VARCHAR, so an empty filter or order reaches the statement
                // as SQL NULL.
                cs.setNull(1, 12);
            } else {
                cs.setString(1, filters.toString());
            }
            if (order == null) {
                cs.setNull(2, 12);
            } else {
                cs.setString(2, order);
            }
            // The start row is passed unchanged rather than as an offset. For rows 11 to 20 the
            // parameters are 11 and 20 - 11 + 1 = 10.
            cs.setInt(3, firstReg.intValue());
            cs.setInt(4, lastReg.intValue() - firstReg.intValue() + 1);
            rs = cs.executeQuery();
            while (rs.next()) {
                result.add(createDbConnectionVo(dbConnection, rs));
            }
            return result;
        } catch (java.sql.SQLException ex) {
            throw new DAOException(ex, cs.toString());
        } finally {
            try {
                cs.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }
}
