/*
 * DB2 variant of the connection DAO, reached through the eagerly created singleton that
 * getInstance returns. It supplies the filtered row count and the paged list. The list is built by
 * placing the filter's SQL text and its sort order between two stored SQL fragments. Row mapping,
 * password decryption and statement handling are inherited from DbConnectionDAO.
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

public class DbConnectionDAO_DB2 extends DbConnectionDAO {

    /**
     * Created while the class is initialised, before the SQL fields below; the constructor uses
     * none of them.
     */
    private static final DbConnectionDAO_DB2 instance = new DbConnectionDAO_DB2();
    private static I18N i18n = new I18N("com.talvalor.dao.DbConnectionDAO");
    private static String pagedListCountSql = i18n.getString("SQL_DB2_PAGED_LIST_COUNT");
    private static String pagedListSql1 = i18n.getString("SQL_DB2_PAGED_LIST1");
    private static String pagedListSql2 = i18n.getString("SQL_DB2_PAGED_LIST2");

    /** Creates a new instance of DbConnectionDAO_DB2 */
    public DbConnectionDAO_DB2() {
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
            // The filter's SQL text is inserted verbatim after ' AND ', so the count query must
            // end where another condition can follow. firstReg and lastReg are not used here.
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
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection result = new ArrayList();

        try {
            StringBuffer filters = new StringBuffer(filter.getSQLFilter());
            String order = filter.getSQLOrder();
            if (filters.length() > 0) {
                filters.insert(0, " AND ");
            }
            if (order.length() > 0) {
                order = " ORDER BY " + order;
            }
            // The statement is pagedListSql1, then the conditions, the optional ORDER BY and
            // pagedListSql2; its two placeholders take the row count and the offset.
            String sql = pagedListSql1 + filters.toString() + " " + order + " " + pagedListSql2;
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
            // firstReg and lastReg are inclusive and 1-based. For rows 11 to 20 the count is 20 -
            // 11 + 1 = 10 and the offset is 11 - 1 = 10.
            ps.setInt(1, lastReg.intValue() - firstReg.intValue() + 1);
            ps.setInt(2, firstReg.intValue() - 1);
            rs = ps.executeQuery();
            while (rs.next()) {
                result.add(createDbConnectionVo(dbConnection, rs));
            }
            return result;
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
}
