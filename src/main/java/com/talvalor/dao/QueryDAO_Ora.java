/*
 * Fetches a page of QueryVo rows, and the matching row count, from an Oracle database, using SQL
 * texts read once from the com.talvalor.dao.QueryDAO resource bundle. getPagedList wraps the
 * caller's filter and ORDER BY text between two template halves and binds the page size and the
 * skip count. Each result row is turned into a QueryVo by the inherited createQueryVo.
 * getPagedListCount adds the same filter to a count template. SQLException is converted to
 * DAOException, and the statement is always closed in finally.
 */
package com.talvalor.dao;

import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QueryFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class QueryDAO_Ora extends QueryDAO {
    /**
     * The one instance, created eagerly; getInstance returns it as QueryDAO so callers can select
     * a dialect without naming this class.
     */
    private final static QueryDAO_Ora instance = new QueryDAO_Ora();

    private QueryDAO_Ora() {
    }

    public static QueryDAO getInstance() {
        return instance;
    }

    private static I18N messages = new I18N("com.talvalor.dao.QueryDAO");
    private static String oraPagedListCountSql = messages.getString("SQL_ORA_PAGED_LIST_COUNT");
    private static String oraPagedListSql1 = messages.getString("SQL_ORA_PAGED_LIST1");
    /**
     * The second half is appended after the order text and carries the two paging placeholders.
     */
    private static String oraPagedListSql2 = messages.getString("SQL_ORA_PAGED_LIST2");


    /**
     * Создание списка vo по заданному фильтру
     * @param pconn - коннекшен к базе
     * @param skip - номер первой возвращаемой записи (с 1)
     * @param top - номер последней возвращаемой записи
     * @param filter - фильтр
     * @return - список vo
     * @throws DAOException
     */
    @Override
    public Collection<QueryVo> getPagedList(DBConnection pconn, Integer skip, Integer top, QueryFilterVo filter) throws DAOException {
        Collection<QueryVo> result = null;
        PreparedStatement stmt = null;
        try {
            result = new ArrayList<QueryVo>();
            // A null filter, a null getSQLFilter() or getSQLOrder(), or a null skip or top, ends
            // in a NullPointerException that is not wrapped in DAOException.
            StringBuffer filtersql = new StringBuffer(filter.getSQLFilter());
            if (filtersql.length() > 0) {
                // The AND joins the filter to the base query only when there is one; an empty
                // filter adds nothing.
                filtersql.insert(0, " AND ");
            }
            String ordersql = filter.getSQLOrder();
            if (ordersql.length() > 0) {
                ordersql = " ORDER BY " + ordersql;
            }
            String query = oraPagedListSql1 + filtersql.toString() + " " + ordersql + " " + oraPagedListSql2;
            stmt = StatementFactory.getStatement(getDBConnection(pconn), query, true);
            // The page size is top - skip + 1 and the offset is skip - 1, since skip starts at 1.
            // For example, skip=51 and top=75 bind 25 and 50.
            stmt.setInt(1, top - skip + 1);
            stmt.setInt(2, skip - 1);
            ResultSet rset = stmt.executeQuery();
            while (rset.next()) {
                result.add(createQueryVo(pconn, rset));
            }
        } catch (SQLException sqle) {
            // Shows "null" when getStatement itself threw.
            throw new DAOException(sqle, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
        return result;
    }

    /**
     * Получение количества vo по фильтру
     * @param pconn - коннекшен к базе
     * @param skip - номер первой записи (не используется)
     * @param top - номер последней записи (не используется)
     * @param filter - фильтр
     * @return - количество
     * @throws DAOException
     */
    @Override
    public Integer getPagedListCount(DBConnection pconn, Integer skip, Integer top, QueryFilterVo filter) throws DAOException {
        Integer result = 0;
        PreparedStatement stmt = null;
        try {
            StringBuffer filtersql = new StringBuffer(filter.getSQLFilter());
            if (filtersql.length() > 0) {
                filtersql.insert(0, " AND ");
            }
            String query = oraPagedListCountSql + filtersql.toString();
            stmt = StatementFactory.getStatement(getDBConnection(pconn), query, true);
            ResultSet rset = stmt.executeQuery();
            // Only the first column of the first row is read; with no row, 0 is returned.
            if (rset.next()) {
                result = rset.getInt(1);
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
        return result;
    }
}
