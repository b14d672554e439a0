/*
 * Runs the social-message queries for PostgreSQL. Statement texts are read from the
 * com.talvalor.dao.SocialMessageDAO bundle under SQL_PGR_* keys and completed with filter, order
 * and paging fragments per call. getInstance returns the single shared instance. Each method
 * prepares one statement through StatementFactory on the connection resolved by getDBConnection,
 * turns rows into SocialMessageChannelVo objects with the inherited createSocialMessageChannelVo,
 * and closes the statement in finally. The count and the paged list use the same WHERE
 * construction, and the RSS lookup chooses among seven statements from the filter's flags.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;

public class SocialMessageDAO_Pgr extends SocialMessageDAO {
    /**
     * Sole instance, created at class load; the constructor is private.
     */
    private static final SocialMessageDAO_Pgr pgrInstance = new SocialMessageDAO_Pgr();

    private static I18N pgrMessages = new I18N("com.talvalor.dao.SocialMessageDAO");

    /**
     * The WHERE clause built from the filter is concatenated directly onto this text.
     */
    private static String pgrPagedListCountSql = pgrMessages.getString("SQL_PGR_PAGED_LIST_COUNT");

    /**
     * The filter and ORDER BY are placed between head and tail; together they must carry exactly
     * the two integer parameters bound in getPagedList.
     */
    private static String pgrPagedListHeadSql = pgrMessages.getString("SQL_PGR_PAGED_LIST1");
    private static String pgrPagedListTailSql = pgrMessages.getString("SQL_PGR_PAGED_LIST2");

    /**
     * The five per-channel statements take the environment id as parameter 1. The two _A pool
     * statements take no parameter and accept appended " AND " conditions.
     */
    private static String pgrRssProcessSql = pgrMessages.getString("SQL_PGR_SOCIAL_MESSAGES_RSS_TYPE_P");
    private static String pgrRssTaskSql = pgrMessages.getString("SQL_PGR_SOCIAL_MESSAGES_RSS_TYPE_T");
    private static String pgrRssEventSql = pgrMessages.getString("SQL_PGR_SOCIAL_MESSAGES_RSS_TYPE_E");
    private static String pgrRssGroupSql = pgrMessages.getString("SQL_PGR_SOCIAL_MESSAGES_RSS_TYPE_G");
    private static String pgrRssUserSql = pgrMessages.getString("SQL_PGR_SOCIAL_MESSAGES_RSS_TYPE_U");
    private static String pgrRssGroupPoolSql = pgrMessages.getString("SQL_PGR_SOCIAL_MESSAGES_RSS_TYPE_G_A");
    private static String pgrRssUserPoolSql = pgrMessages.getString("SQL_PGR_SOCIAL_MESSAGES_RSS_TYPE_U_A");


    private SocialMessageDAO_Pgr() {
        super();
    }

    public static SocialMessageDAO getInstance() {
        return pgrInstance;
    }

    @Override
    public Integer getPagedListCount(DBConnection conn, Integer firstRow, Integer lastRow, SocialMessageChannelFilterVo filter) throws DAOException {
        int result = 0;
        PreparedStatement query = null;
        String sqlQuery = null;
        Integer retValue;

        // An empty filter adds nothing, so the count statement runs unchanged; otherwise the text
        // follows " WHERE ".
        StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
        if (sqlFilter.length() > 0) {
            sqlFilter.insert(0, " WHERE ");
        }
        sqlQuery = null;

        sqlQuery = pgrPagedListCountSql + sqlFilter.toString();

        try {
            query = StatementFactory.getStatement(getDBConnection(conn), sqlQuery, true);
            ResultSet rs = query.executeQuery();

            // With no result row the count remains 0.
            if (rs.next()) {
                result = rs.getInt(1);
            }
            retValue = result;
        } catch (java.sql.SQLException ex) {
            // The statement text travels with the exception for diagnosis.
            throw new DAOException(ex, query.toString());
        } finally {
            try {
                query.close();
            } catch (java.sql.SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return retValue;
    }

    @Override
    public Collection<SocialMessageChannelVo> getPagedList(DBConnection conn, Integer firstRow, Integer lastRow, SocialMessageChannelFilterVo filter) throws DAOException {
        Collection<SocialMessageChannelVo> retValue = new ArrayList<SocialMessageChannelVo>();
        PreparedStatement query = null;
        String sqlQuery = null;

        StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
        if (sqlFilter.length() > 0) {
            sqlFilter.insert(0, " WHERE ");
        }
        String sqlOrder = filter.getSQLOrder();
        // An empty order string adds no ORDER BY, leaving the result order to the statement
        // itself.
        if (sqlOrder.length() > 0) {
            sqlOrder = " ORDER BY " + sqlOrder;
        }

        sqlQuery = null;

        // Order of pieces is head, WHERE filter, ORDER BY, tail, with spaces between them.
        sqlQuery = pgrPagedListHeadSql + sqlFilter.toString() + " " + sqlOrder + " " + pgrPagedListTailSql;

        try {
            query = StatementFactory.getStatement(getDBConnection(conn), sqlQuery, true);

            // Rows are numbered from 1: parameter 1 is the row count lastRow - firstRow + 1 and
            // parameter 2 is firstRow - 1. Rows 21 to 30 bind 10 and 20.
            query.setInt(1, lastRow.intValue() - firstRow.intValue() + 1);
            query.setInt(2, firstRow.intValue() - 1);

            ResultSet rs = query.executeQuery();
            while (rs.next()) {
                retValue.add(createSocialMessageChannelVo(rs));
            }
        } catch (java.sql.SQLException ex) {
            throw new DAOException(ex, query.toString());
        } finally {
            try {
                query.close();
            } catch (java.sql.SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return retValue;
    }

    @Override
    public Collection<SocialMessageChannelVo> getSocialMessageWithChannelByType(DBConnection conn, SocialMessageChannelFilterVo filter) throws DAOException {
        Collection<SocialMessageChannelVo> result = new ArrayList<SocialMessageChannelVo>();
        PreparedStatement query = null;
        String sqlQuery = null;

        try {
            String sql = null;

            // When not in pool-user mode the checks run in order process, task, environment, pool,
            // user, and the first true flag picks the statement.
            if (!filter.isRssPoolUser()) {
                if (filter.isChnProcess())
                    sql = pgrRssProcessSql;
                else if (filter.isChnTask())
                    sql = pgrRssTaskSql;
                else if (filter.isChnEnvironment())
                    sql = pgrRssEventSql;
                else if (filter.isChnPool())
                    sql = pgrRssGroupSql;
                else if (filter.isChnUser())
                    sql = pgrRssUserSql;
            } else {
                // In pool-user mode only pool or user channels apply; global mode adds one more
                // condition to the chosen statement.
                if (filter.isChnPool()) {
                    sql = pgrRssGroupPoolSql;
                    if (filter.isGlobalMode()) {
                        sql += " AND p.pool_all_envs = 1";
                    }
                } else if (filter.isChnUser()) {
                    sql = pgrRssUserPoolSql;
                    if (filter.isGlobalMode()) {
                        // Each underscore matches exactly one character, so this keeps users whose
                        // usr_flags has '1' in third position.
                        sql += " AND u.usr_flags like '__1%'";
                    }
                }
            }

            // Joined with AND, which requires a WHERE clause already present in the chosen
            // statement.
            if (filter.isRssType()) {
                sql += " AND " + filter.getSQLFilter();
            }

            sqlQuery = null;

            // Sorted by message date, latest first.
            sqlQuery = sql + " ORDER BY soc_mes_date DESC";

            query = StatementFactory.getStatement(getDBConnection(conn), sqlQuery, true);

            // The pool-user statements carry no environment placeholder, so the binding is skipped
            // for them.
            if (!filter.isRssPoolUser()) {
                query.setInt(1, filter.getEnvId());
            }

            ResultSet rs = query.executeQuery();
            while (rs.next()) {
                // Filtering by getAfter() happens row by row in Java after the query runs, and
                // keeps only dates strictly later than it.
                if (filter.getAfter() != null) {
                    if (rs.getTimestamp("SOC_MES_DATE").after(filter.getAfter())) {
                        result.add(createSocialMessageChannelVo(rs));
                    }
                } else {
                    result.add(createSocialMessageChannelVo(rs));
                }
            }
        } catch (java.sql.SQLException ex) {
            throw new DAOException(ex, query.toString());
        } finally {
            try {
                query.close();
            } catch (java.sql.SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return result;
    }

}
