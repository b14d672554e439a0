/*
 * Reads business entity rows for DB2, using SQL text read once from the BusEntityDAO message
 * bundle. The constructor is private, so the eagerly built instance returned by getInstance is the
 * only one. The count and paged-list methods extend stored statements with the filter object's SQL
 * condition. The paged list also adds ordering, binds the page size and offset, and copies a
 * project name column onto each value object. getBusEntityByQuery looks up at most one entity for
 * a pair of ids. On SQL errors, these methods report the statement or, if none was created, the
 * SQL text.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusEntityDAO_DB2 extends BusEntityDAO {

    private final static BusEntityDAO_DB2 _instance = new BusEntityDAO_DB2();

    /**
     * Declared before the SQL fields because static fields initialise in order and those fields
     * read from this bundle.
     */
    private static I18N _messages = new I18N("com.talvalor.dao.BusEntityDAO");
    private static String _pagedListCountSql = _messages.getString("SQL_DB2_PAGED_LIST_COUNT");
    /**
     * getPagedList inserts the filter and ORDER BY clause between this prefix and
     * _pagedListSuffixSql.
     */
    private static String _pagedListSelectSql = _messages.getString("SQL_DB2_PAGED_LIST1");
    private static String _pagedListSuffixSql = _messages.getString("SQL_DB2_PAGED_LIST2");
    private static String _findEntityForAutQrySql = _messages.getString("SQL_PGR_FIND_ENTITY_FOR_AUT_QRY");

    private BusEntityDAO_DB2() {
        super();
    }

    /**
     * Retrieve an instance of BusEntityDAO_DB2.
     */
    public static BusEntityDAO getInstance() {
        return _instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection conn, Integer startRange, Integer endRange, BusEntityFilterVo filterVo)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Integer ret = 0;
        StringBuffer filterSql;
        String sql = "";
        try {
            // filterVo and its filter text must be non-null, because StringBuffer rejects a null
            // string. An empty filter leaves the stored count statement unchanged.
            filterSql = new StringBuffer(filterVo.getSQLFilter());
            if (filterSql.length() > 0) {
                // AND joins the condition, so the stored statement must end in a condition. For
                // example, a = 2 becomes " AND a = 2".
                filterSql.insert(0, " AND ");
            }
            sql = _pagedListCountSql + filterSql.toString();
            stmt = StatementFactory.getStatement(BusEntityDAO.getDBConnection(conn), sql, true);
            rs = stmt.executeQuery();
            if (rs.next()) {
                // The first column of the first row is the result. With no row, the method returns
                // 0.
                ret = rs.getInt(1);
            }
        } catch (SQLException e) {
            // Falls back to the assembled SQL when getStatement failed before a statement existed.
            throw new DAOException(e, stmt != null ? stmt.toString() : sql);
        } finally {
            try {
                // Closing the statement closes its result set under JDBC. A close failure becomes
                // its own DAOException.
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return ret;
    }

    @Override
    public Collection<BusEntityVo> getPagedList(DBConnection conn, Integer startRange, Integer endRange,
                                                BusEntityFilterVo filterVo) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        StringBuffer filterSql;
        String orderSql;
        String sql = "";
        Collection<BusEntityVo> dataList = new ArrayList<BusEntityVo>();
        try {
            filterSql = new StringBuffer(filterVo.getSQLFilter());
            if (filterSql.length() > 0) {
                filterSql.insert(0, " AND ");
            }
            orderSql = filterVo.getSQLOrder();
            // No ordering text means no ORDER BY clause.
            if (orderSql.length() > 0) {
                orderSql = " ORDER BY " + orderSql;
            }
            sql = _pagedListSelectSql + filterSql.toString() + " " + orderSql + " " + _pagedListSuffixSql;
            stmt = StatementFactory.getStatement(BusEntityDAO.getDBConnection(conn), sql, true);
            // The inclusive range size goes to parameter 1 and the zero-based offset to parameter
            // 2. For example, start 6 and end 10 bind 5 and 5.
            stmt.setInt(1, (endRange.intValue() - startRange.intValue() + 1));
            stmt.setInt(2, (startRange.intValue() - 1));
            rs = stmt.executeQuery();
            Collection<Integer> previousApphtmlids = null;
            while (rs.next()) {
                BusEntityVo thisVo = createBusEntityVo(conn, rs);
                // PRJ_NAME is copied only when not null, so a null column leaves whatever
                // createBusEntityVo set. The result set must contain this column, or getString
                // throws.
                if (rs.getString("PRJ_NAME") != null) {
                    thisVo.setPrjName(rs.getString("PRJ_NAME"));
                }
                dataList.add(thisVo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : sql);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return dataList;
    }

    @Override
    public BusEntityVo getBusEntityByQuery(DBConnection conn, Integer apphtmlid, Integer role) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        BusEntityVo dataVo = null;
        try {
            stmt = StatementFactory.getStatement(BusEntityDAO.getDBConnection(conn), _findEntityForAutQrySql, true);
            // apphtmlid and role are auto-unboxed, so a null for either throws
            // NullPointerException before the query runs.
            stmt.setInt(1, apphtmlid);
            stmt.setInt(2, role);
            rs = stmt.executeQuery();
            // Only the first row is mapped. With no row, the method returns null.
            if (rs.next()) {
                dataVo = createBusEntityVo(conn, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : _findEntityForAutQrySql);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return dataVo;
    }

}
