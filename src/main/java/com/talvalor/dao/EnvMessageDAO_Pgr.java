/*
 * Provides the PostgreSQL variant of the paged message queries, with one instance created when the
 * class loads. It reads the count, head and tail SQL from PostgreSQL keys in the
 * com.talvalor.dao.EnvMessageDAO bundle and appends the filter condition, plus any ORDER BY for
 * the page query. getPagedListCount returns the number of matching rows and getPagedList returns
 * one page mapped by the inherited createEnvMessageVo. SQLException becomes a DAOException, and
 * the statement is closed in finally.
 */
package com.talvalor.dao;

import com.talvalor.vo.EnvMessageVo;
import com.talvalor.vo.filter.MessageFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class EnvMessageDAO_Pgr extends EnvMessageDAO
{
    /**
     * Built once at class load; getInstance returns it typed as the base EnvMessageDAO.
     */
    private static final EnvMessageDAO_Pgr instance = new EnvMessageDAO_Pgr();
    private static I18N messages = new I18N("com.talvalor.dao.EnvMessageDAO");

    /**
     * These texts are read when the class loads; the count and head texts must end where an
     * appended " AND " condition is valid SQL.
     */
    private static String pagedListCountSql = messages.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String pagedListHeadSql = messages.getString("SQL_PGR_PAGED_LIST1");
    private static String pagedListTailSql = messages.getString("SQL_PGR_PAGED_LIST2");

    private EnvMessageDAO_Pgr() {
        // Защищаем конструктор
    }

    public static EnvMessageDAO getInstance() { return instance; }

    @Override
    public Integer getPagedListCount (DBConnection conn, Integer linesOnPage, Integer page, MessageFilterVo filter)
        throws DAOException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Integer result = null;
        try {
             StringBuffer sbFilter = new StringBuffer(filter.getSQLFilter());
             // Only a non-empty filter gets the " AND " joiner, so an unfiltered query runs as
             // stored; getSQLFilter must not return null.
             if( sbFilter.length() > 0 ) sbFilter.insert(0, " AND ");
             String sql = pagedListCountSql + sbFilter.toString();

             stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
             rs = stmt.executeQuery();
             int count = 0;
             // An empty result yields a count of 0, not null.
             if( rs.next() ) count = rs.getInt(1);
             result = count;

        } catch( SQLException ex ) {
             throw new DAOException(ex, stmt.toString());
        }
        finally {
             try { stmt.close(); } catch( SQLException ex ) { throw new DAOException(ex); }
        }
        return result;
    }

    @Override
    public Collection<EnvMessageVo> getPagedList (DBConnection conn, Integer linesOnPage, Integer page, MessageFilterVo filter) throws DAOException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection result = new ArrayList();
        try {
             StringBuffer sbFilter = new StringBuffer(filter.getSQLFilter());
             if( sbFilter.length() > 0 ) sbFilter.insert(0, " AND ");
             String order = filter.getSQLOrder();
             // An empty order leaves orderBy empty, and a null order would throw when its length
             // is read.
             String orderBy = ( order.length() > 0 ) ? " ORDER BY " + order : order;
             String sql = pagedListHeadSql + sbFilter.toString() + " " + orderBy + " " + pagedListTailSql;

             stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
             // Binds page minus linesOnPage plus one, then linesOnPage minus one; page 50 with
             // linesOnPage 25 gives 26 and 24.
             stmt.setInt(1, page.intValue() - linesOnPage.intValue() + 1);
             stmt.setInt(2, linesOnPage.intValue() - 1);
             rs = stmt.executeQuery();
             while( rs.next() ) {
                  result.add(createEnvMessageVo(conn, rs));
             }
        } catch( SQLException ex ) {
                throw new DAOException(ex, stmt.toString());
        } finally {
                // The finally block closes the statement whether the query succeeded or threw.
                try { stmt.close(); } catch( SQLException ex ) { throw new DAOException(ex); }
        }
        return (ArrayList)result;
    }
}
