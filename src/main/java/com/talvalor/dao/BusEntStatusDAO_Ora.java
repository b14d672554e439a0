/*
 * Reads business entity status rows for Oracle, using SQL text kept under Oracle keys in the
 * BusEntStatusDAO message bundle and read once at class initialisation. A single instance is
 * created eagerly and returned by getInstance. The count and paged-list methods extend a stored
 * statement with the filter object's condition, so giving both the same filter makes the total
 * match the pages. The paged list also adds ordering and binds the row count and offset. Every
 * query turns rows into value objects through the inherited createBusEntStatusVo and closes its
 * statement in a finally block, wrapping SQL errors in DAOException.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.filter.BusEntStatusFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusEntStatusDAO_Ora extends BusEntStatusDAO {

    private final static BusEntStatusDAO_Ora _instance = new BusEntStatusDAO_Ora();

    /**
     * Must precede the SQL fields, since static fields initialise top to bottom and those fields
     * look their text up here.
     */
    private static I18N _messages = new I18N("com.talvalor.dao.BusEntStatusDAO");
    private static String _pagedListCountSql = _messages.getString("SQL_ORA_PAGED_LIST_COUNT");
    /**
     * The filter and the ORDER BY clause are inserted between this prefix and _pagedListSuffixSql.
     */
    private static String _pagedListSelectSql = _messages.getString("SQL_ORA_PAGED_LIST1");
    private static String _pagedListSuffixSql = _messages.getString("SQL_ORA_PAGED_LIST2");
    private static String _entityInstanceStatusSql = _messages.getString("SQL_ORA_ALL_ENTITY_INSTANCE_STATUS");

    public BusEntStatusDAO_Ora() {
        super();
    }

    /**
     * Retrieve an instance of BusEntStatusDAO_Ora.
     */
    public static BusEntStatusDAO getInstance() {
        // Hands back the instance created at class load, seen through the base BusEntStatusDAO
        // type.
        return _instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection conn, Integer startRange, Integer endRange, BusEntStatusFilterVo filterVo)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Integer ret = 0;
        String sql = "";
        StringBuffer filterSql;
        try {
            // A null filterVo or null filter text fails here, because StringBuffer will not accept
            // a null string. Empty text leaves the stored count statement unchanged.
            filterSql = new StringBuffer(filterVo.getSQLFilter());
            if (filterSql.length() > 0) {
                // The stored statement must end in a condition that AND can extend. For example, y
                // > 0 becomes " AND y > 0".
                filterSql.insert(0, " AND ");
            }
            sql = _pagedListCountSql + filterSql.toString();
            stmt = StatementFactory.getStatement(BusEntStatusDAO.getDBConnection(conn), sql, true);
            rs = stmt.executeQuery();
            // Only the first value of the first row is read. An empty result keeps the default of
            // 0.
            if (rs.next()) {
                ret = rs.getInt(1);
            }
        } catch (SQLException e) {
            // When getStatement throws, stmt is still null, so the message records "null" instead
            // of the SQL.
            throw new DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                // Closing the statement also closes its result set under JDBC. A close failure
                // surfaces as its own DAOException.
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return ret;
    }

    @Override
    public Collection<BusEntStatusVo> getPagedList(DBConnection conn, Integer startRange, Integer endRange,
                                                   BusEntStatusFilterVo filterVo) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String orderSql;
        StringBuffer filterSql;
        Collection<BusEntStatusVo> dataList = new ArrayList<BusEntStatusVo>();
        String sql = "";
        try {
            filterSql = new StringBuffer(filterVo.getSQLFilter());
            if (filterSql.length() > 0) {
                filterSql.insert(0, " AND ");
            }
            orderSql = filterVo.getSQLOrder();
            // With empty ordering text, no ORDER BY is added.
            if (orderSql.length() > 0) {
                orderSql = " ORDER BY " + orderSql;
            }
            sql = _pagedListSelectSql + filterSql.toString() + " " + orderSql + " " + _pagedListSuffixSql;
            stmt = StatementFactory.getStatement(BusEntStatusDAO.getDBConnection(conn), sql, true);
            // Binds the inclusive range length, then startRange minus one as a zero-based offset.
            // For example, startRange 1 and endRange 25 bind 25 and 0.
            stmt.setInt(1, (endRange.intValue() - startRange.intValue() + 1));
            stmt.setInt(2, (startRange.intValue() - 1));
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Each row is mapped by the inherited factory and kept in query order.
                BusEntStatusVo thisVo = createBusEntStatusVo(conn, rs);
                dataList.add(thisVo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stmt));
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
    public Collection<BusEntStatusVo> getGetEntityInstanceStatus(DBConnection conn, Integer currentUser, Integer instanceId)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Collection<BusEntStatusVo> dataList = new ArrayList<BusEntStatusVo>();
        try {
            stmt = StatementFactory.getStatement(BusEntStatusDAO.getDBConnection(conn), _entityInstanceStatusSql, true);
            // currentUser goes to parameter 1 and instanceId to parameter 2. A null for either
            // throws NullPointerException when unboxed.
            stmt.setInt(1, currentUser.intValue());
            stmt.setInt(2, instanceId.intValue());
            rs = stmt.executeQuery();
            while (rs.next()) {
                // All rows are collected. No match returns an empty list rather than null.
                BusEntStatusVo thisVo = createBusEntStatusVo(conn, rs);
                dataList.add(thisVo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return dataList;
    }
}
