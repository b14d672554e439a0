/*
 * Builds and runs paged pool list queries and their matching count queries, taking the SQL text
 * from a message bundle and splicing in a filter fragment and an order clause supplied by the
 * filter object. There are two overload pairs: the one taking the lanrevik filter uses the simple
 * queries, and the one taking the talvalor filter picks a pool-level or an environment-level query
 * from isGlobal. List methods bind page size and offset as the first two statement parameters.
 * Each method gets its statement from StatementFactory on the connection returned by
 * PoolDAO.getDBConnection and closes it in finally.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.PoolFilterVo;

import com.talvalor.vo.PoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class PoolDAO_Pgr extends PoolDAO {

    /**
     * Eagerly created shared instance; the private constructor means getInstance is the only way
     * to reach it.
     */
    private static final PoolDAO_Pgr instance = new PoolDAO_Pgr();
 
    /**
     * Every query string is read once, when the class is initialised. Each numbered pair is a
     * prefix and a suffix, and the filter and order text go between them.
     */
    private static I18N messages = new I18N("com.talvalor.dao.PoolDAO");
    private static String simplePagedListQuery1 = messages.getString("SQL_PGR_SIMPLE_PAGED_LIST_1");
    private static String simplePagedListQuery2 = messages.getString("SQL_PGR_SIMPLE_PAGED_LIST_2");
    private static String simplePagedListCountQuery = messages.getString("SQL_PGR_SIMPLE_PAGED_LIST_COUNT");
    private static String pagedListCountQuery = messages.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String pagedListQuery1 = messages.getString("SQL_PGR_PAGED_LIST1");
    private static String pagedListQuery2 = messages.getString("SQL_PGR_PAGED_LIST2");
    private static String envPagedListCountQuery = messages.getString("SQL_PGR_ENV_PAGED_LIST_COUNT");
    private static String envPagedListQuery1 = messages.getString("SQL_PGR_ENV_PAGED_LIST1");
    private static String envPagedListQuery2 = messages.getString("SQL_PGR_ENV_PAGED_LIST2");
    
    private PoolDAO_Pgr() {}

    public static PoolDAO getInstance() {
        return instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection conn, 
                                     Integer startRow,
                                     Integer endRow, 
                                     PoolFilterVo filter) throws DAOException {
        PreparedStatement pstmt = null;
        int cant = 0;
        try {
            // Removes one trailing " and " so the fragment can follow the added " AND ", e.g.
            // "state = 1 and " becomes "state = 1". The match is case-sensitive, so a trailing "
            // AND " is kept.
            String sqlFilter = filter.getSQLFilter().replaceAll(" and $", "");
            // With an empty filter nothing is appended, so the count query must run as it stands.
            // startRow and endRow do not affect the count.
            String sql = simplePagedListCountQuery + (sqlFilter.length() > 0 ? " AND " + sqlFilter : "");

            pstmt = StatementFactory.getStatement(PoolDAO.getDBConnection(conn), sql, true);
            ResultSet rset = pstmt.executeQuery();
            // The count is read from the first column of the first row; if no row comes back, 0 is
            // returned.
            if (rset.next()) {
                cant = rset.getInt(1);
            }

            return cant;
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                // Closing the statement also closes the result set it produced.
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    @Override
    public Collection<PoolVo> getPagedList(DBConnection conn, 
                                           Integer startRow,
                                           Integer endRow,
                                           PoolFilterVo filter) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Collection<PoolVo> coll = new ArrayList<PoolVo>();
        try {
            // Rows are 1-based and inclusive: startRow 11 and endRow 20 give a page size of 10,
            // and the offset bound below is 10.
            int pageSize = endRow.intValue() - startRow.intValue() + 1;
            String sqlFilter = filter.getSQLFilter().replaceAll(" and $", "");
            // The first two parameter markers in the bundle text must stand for page size and then
            // offset, because they are bound in that order.
            String sql = simplePagedListQuery1 + 
                (sqlFilter.length() > 0 ? " AND " + sqlFilter : "") +
                " order by " +
                filter.getSQLOrder() +
                " " +
                simplePagedListQuery2;

            pstmt = StatementFactory.getStatement(PoolDAO.getDBConnection(conn), sql, true);
            pstmt.setInt(1, pageSize);
            pstmt.setInt(2, startRow.intValue() - 1);
            rset = pstmt.executeQuery();
            
            while (rset.next()) {
                // Every fetched row is kept; this overload applies no showPool check.
                coll.add(createPoolVo(conn, rset));
            }

            return coll;
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    @Override
    public Integer getPagedListCount(DBConnection conn, 
                                     Integer startRow,
                                     Integer endRow, 
                                     com.talvalor.vo.filter.PoolFilterVo filter) throws DAOException {
        PreparedStatement pstmt = null;
        int cant = 0;
        try {
            String sql;
            // The fragment is used as given, with no trailing " and " removed. Both branches
            // prefix " AND ", so both count queries must already end inside a WHERE clause.
            StringBuffer lSQLFilter = new StringBuffer (filter.getSQLFilter());
            String lquery = null;
            // filtro global: consulta de pool; si no, consulta por ambiente
            if ( filter.isGlobal() ) {
                if (lSQLFilter.length()>0) lSQLFilter.insert(0, " AND ");
                lquery = pagedListCountQuery;
            } else {
                if (lSQLFilter.length()>0) lSQLFilter.insert(0, " AND ");
                lquery = envPagedListCountQuery;
            }
            sql = lquery + lSQLFilter.toString();
            
            pstmt = StatementFactory.getStatement(PoolDAO.getDBConnection(conn), sql, true);
            ResultSet rset = pstmt.executeQuery();
        
            if (rset.next()) {
                cant = rset.getInt(1);
            }

            return cant;
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    @Override
    public Collection<PoolVo> getPagedList(DBConnection conn, 
                                           Integer startRow,
                                           Integer endRow,
                                           com.talvalor.vo.filter.PoolFilterVo filter) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Collection<PoolVo> coll = new ArrayList<PoolVo>();
        try {
            String sql;
            StringBuffer lSQLFilter = new StringBuffer (filter.getSQLFilter());
            // The if/else under this unbraced if runs only for a non-empty filter. The global list
            // query takes " AND ", while the environment list query takes " WHERE ", so its prefix
            // ends without a WHERE clause.
            if (lSQLFilter.length()>0)
                if ( filter.isGlobal() ) {
                    lSQLFilter.insert(0, " AND ");
                } else {
                    lSQLFilter.insert(0, " WHERE ");
                }
        
            String orderBy = filter.getSQLOrder();
            // When the order is empty, only blank text goes into the query and no ORDER BY is
            // added.
            if(orderBy.length() > 0){ //Se agrega el order by solo si hay orden
                orderBy = " ORDER BY " + orderBy;
            }
            // filtro global: consulta de pool; si no, consulta por ambiente
            if ( filter.isGlobal() ) {
                sql = pagedListQuery1 + lSQLFilter.toString() + " " +
                    orderBy + " " + pagedListQuery2;
            } else {
                sql = envPagedListQuery1 + lSQLFilter.toString() + " " +
                    orderBy + " " + envPagedListQuery2;
            }
            
            PoolVo lPool;
            pstmt = StatementFactory.getStatement(PoolDAO.getDBConnection(conn), sql, true);
            // Page size and offset use the same arithmetic as the simple list: rows 1 to 25 bind
            // 25 and 0.
            pstmt.setInt(1, endRow.intValue() - startRow.intValue() + 1);
            pstmt.setInt(2, startRow.intValue() - 1);
            rset = pstmt.executeQuery();
            while (rset.next()) {
                lPool = createPoolVo(conn, rset);
                // showPool runs after the database has paged the rows. Any row it rejects makes
                // the page shorter than its page size and leaves it out of the count returned by
                // getPagedListCount.
                if (showPool(lPool)) {
                    if ( filter.isGlobal() ) {
                        // The global query must return a cant_envs column. Environment rows always
                        // get 0.
                        lPool.setCantEnvs(rset.getInt("cant_envs"));
                    } else {
                        lPool.setCantEnvs(0);
                    }
                    coll.add(lPool);
                }
            }

            return coll;
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}
