/*
 * Reads document lists from a MySQL database by joining SQL fragments from the
 * com.talvalor.dao.DocumentDAO resource bundle to the filter and order text that the filter
 * objects produce. Each paged-list method picks a base fragment from the filter flags. It then
 * appends the filter, the order and a tail fragment, and binds page size and offset as the first
 * two parameters. The matching count methods pick the same base fragment and wrap it in a COUNT
 * query with no bound parameters. Rows are turned into DocumentVo objects by the inherited
 * createDocumentVo or createCompleteDocumentVo. The one shared instance has no instance fields, so
 * all per-call work goes through the caller's DBConnection.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.filter.CustMonitorDocumentFilterVo;
import com.talvalor.vo.filter.FoldersFilterVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DocumentDAO_MySql extends DocumentDAO {

    //===== SINGLETON =================================================================================================
    private static final DocumentDAO_MySql instance = new DocumentDAO_MySql();

    /**
     * Private, so every caller gets the one eagerly created instance from getInstance.
     */
    private DocumentDAO_MySql() {
    }

    public static DocumentDAO getInstance() {
        return instance;
    }
    //=================================================================================================================

    private static I18N i18n44 = new I18N("com.talvalor.dao.DocumentDAO");

    /**
     * Each SQL text is read from the bundle once, when the class loads, and every call reuses the
     * same strings.
     */
    private static String mysqlPagedListCountSql = i18n44.getString("SQL_MYSQL_PAGED_LIST_COUNT");
    private static String mysqlPagedList1Sql = i18n44.getString("SQL_MYSQL_PAGED_LIST1");

    /**
     * MDL_01 is the base when extra info is off, or for modal views without permit filtering.
     * MDL_02 is the base that gets the modal permit filter appended after an AND, and it is also
     * the base for folder contents.
     */
    private static String mysqlPagedList1Mdl01Sql = i18n44.getString("SQL_MYSQL_PAGED_LIST1_MDL_01");
    private static String mysqlPagedList1Mdl02Sql = i18n44.getString("SQL_MYSQL_PAGED_LIST1_MDL_02");

    /**
     * Tail appended after filter and order in the paged list queries built here.
     */
    private static String mysqlPagedList2Sql = i18n44.getString("SQL_MYSQL_PAGED_LIST2");
    private static String mysqlBlockedPagedListCountSql = i18n44.getString("SQL_MYSQL_BLOCKED_PAGED_LIST_COUNT");
    private static String mysqlBlockedPagedList1Sql = i18n44.getString("SQL_MYSQL_BLOCKED_PAGED_LIST1");
    private static String mysqlBlockedPagedList2Sql = i18n44.getString("SQL_MYSQL_BLOCKED_PAGED_LIST2");
    private static String mysqlPagedList1NoRepSql = i18n44.getString("SQL_MYSQL_PAGED_LIST1_NO_REP");
    /**
     * The blocked list uses the NoRep base when showMoreInfo is off.
     */
    private static String mysqlBlockedPagedList1NoRepSql = i18n44.getString("SQL_MYSQL_BLOCKED_PAGED_LIST1_NO_REP");

    @Override
    public Collection<DocumentVo> getPagedList(DBConnection conn, Integer startRecord, Integer endRecord,
                                               MonitorDocumentFilterVo filterVo) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<DocumentVo> list = new ArrayList<>();
        try {
            // An empty filter adds nothing; otherwise it is joined with AND, so each base fragment
            // is expected to end inside a WHERE condition.
            StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());

            if (sqlFilter.length() > 0)
                sqlFilter.insert(0, " AND ");

            String sqlOrder = filterVo.getSQLOrder();

            if (sqlOrder.length() > 0)
                sqlOrder = " ORDER BY " + sqlOrder;

            //Визначення типу доступу на редагування документів в Картотеці
            String toExecQ;
            // Set to 0 only in the restricted-user branch below, where it forces plain DocumentVo
            // rows even when showMoreInfo is on.
            int toExecPar = 1;

            if (filterVo.isShowMoreInfo()) {
                toExecQ = mysqlPagedList1Sql;
            } else {
                toExecQ = mysqlPagedList1Mdl01Sql;
            }

            // Modal requests require filterVo to be a CustMonitorDocumentFilterVo, or the cast
            // throws ClassCastException. Without NoAddInfoAction the base chosen above stands;
            // with it, permit filtering selects MDL_02 plus the modal filter, and otherwise
            // MDL_01.
            if (filterVo.isShowForModal()) {
                CustMonitorDocumentFilterVo custFilterVo = (CustMonitorDocumentFilterVo) filterVo;
                if (custFilterVo.getNoAddInfoAction()) {
                    if (custFilterVo.getFilterByPermits()) {
                        toExecQ = mysqlPagedList1Mdl02Sql + " AND " + custFilterVo.getSQLFilterForModal();
                    } else {
                        toExecQ = mysqlPagedList1Mdl01Sql;
                    }
                }
            } else if ((filterVo.isEditModeMon() || filterVo.isFromMonitor())
                    && StringUtil.notEmpty(filterVo.getUsrLogin())
                    && !filterVo.getUsrLogin().equals("admin")) {
                // Non-modal calls from edit mode or the monitor by a non-empty login other than
                // admin are limited by the modal filter; an empty login or admin keeps the base
                // chosen above.
                toExecQ = mysqlPagedList1Mdl02Sql + " AND " + filterVo.getSQLFilterForModal();
                toExecPar = 0;
            }

            // For filter text x and order y the request reads: base, then ' AND x', then ' ORDER
            // BY y', then the tail, with spaces between the pieces.
            String sqlRequest = toExecQ + sqlFilter.toString() + " "
                    + sqlOrder + " " + mysqlPagedList2Sql;

            stmt = StatementFactory.getStatement(getDBConnection(conn), sqlRequest, true);

            // Page window from 1-based inclusive bounds: startRecord 21 and endRecord 40 bind 20
            // rows and an offset of 20. Null bounds throw on unboxing.
            stmt.setInt(1, endRecord - startRecord + 1);
            stmt.setInt(2, startRecord - 1);

            rs = stmt.executeQuery();
            while (rs.next()) {
                // Full objects, which also receive the connection, are built only for non-modal,
                // unrestricted requests with showMoreInfo on.
                if (filterVo.isShowForModal() || toExecPar == 0 || !filterVo.isShowMoreInfo()) {
                    list.add(createDocumentVo(rs));
                } else {
                    list.add(createCompleteDocumentVo(conn, rs));
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                // A failure on close is rethrown as DAOException, and an exception thrown here
                // replaces any exception already leaving the try block.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return list;
    }

    @Override
    public Integer getPagedListCount(DBConnection conn, Integer startRecord, Integer endRecord,
                                     MonitorDocumentFilterVo filterVo) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int result = 0;
        try {
            // Repeats the fragment choice of getPagedList so the count matches the list it pages.
            // Ordering and the tail are left out, and startRecord and endRecord are never used.
            StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());

            if (sqlFilter.length() > 0) {
                sqlFilter.insert(0, " AND ");
            }

            String toExecQ;

            if (filterVo.isShowMoreInfo()) {
                toExecQ = mysqlPagedList1Sql;
            } else {
                toExecQ = mysqlPagedList1Mdl01Sql;
            }

            // The derived table gets alias d, because MySQL requires an alias for every subquery
            // in FROM.
            toExecQ = "SELECT COUNT(*) FROM ( " + toExecQ + sqlFilter.toString() + " ) d;";

            if (filterVo.isShowForModal()) {
                CustMonitorDocumentFilterVo custFilterVo = (CustMonitorDocumentFilterVo) filterVo;
                if (custFilterVo.getNoAddInfoAction()) {
                    if (custFilterVo.getFilterByPermits()) {
                        // The modal filter comes before the general filter, the same order
                        // getPagedList produces by appending sqlFilter after it.
                        toExecQ = "SELECT COUNT(*) FROM ( " + mysqlPagedList1Mdl02Sql + " AND " + custFilterVo.getSQLFilterForModal() + sqlFilter.toString() + " ) d;";
                    } else {
                        toExecQ = "SELECT COUNT(*) FROM ( " + mysqlPagedList1Mdl01Sql + sqlFilter.toString() + " ) d;";
                    }
                }
            } else if ((filterVo.isEditModeMon() || filterVo.isFromMonitor())
                    && StringUtil.notEmpty(filterVo.getUsrLogin())
                    && !filterVo.getUsrLogin().equals("admin")) {
                toExecQ = "SELECT COUNT(*) FROM ( " + mysqlPagedList1Mdl02Sql + " AND " + filterVo.getSQLFilterForModal() + sqlFilter.toString() + " ) d;";
            }

            stmt = StatementFactory.getStatement(getDBConnection(conn), toExecQ, true);

            rs = stmt.executeQuery();
            if (rs.next()) {
                // Stays 0 when the query yields no row.
                result = rs.getInt(1);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

    @Override
    public Collection<DocumentVo> getBlockedDocumentPagedList(DBConnection conn, Integer startRecord, Integer endRecord,
                                                              MonitorDocumentFilterVo filterVo) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<DocumentVo> list = new ArrayList<>();
        try {
            StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());
            if (sqlFilter.length() > 0)
                sqlFilter.insert(0, " AND ");
            String sqlOrder = filterVo.getSQLOrder();
            if (sqlOrder.length() > 0)
                sqlOrder = " ORDER BY " + sqlOrder;

            // Blocked documents use the NoRep fragment unless showMoreInfo asks for the full one;
            // no modal or user restriction is applied here.
            String toExecQ = mysqlBlockedPagedList1NoRepSql;

            if (filterVo.isShowMoreInfo()) {
                toExecQ = mysqlBlockedPagedList1Sql;
            }

            String sqlRequest = toExecQ + sqlFilter.toString() + " "
                    + sqlOrder + " " + mysqlBlockedPagedList2Sql;
            stmt = StatementFactory.getStatement(getDBConnection(conn), sqlRequest, true);

            // Same window binding as getPagedList: startRecord 1 and endRecord 10 bind 10 rows and
            // offset 0.
            stmt.setInt(1, endRecord - startRecord + 1);
            stmt.setInt(2, startRecord - 1);

            rs = stmt.executeQuery();
            while (rs.next()) {
                // Full objects exactly when the full fragment was chosen above.
                if (filterVo.isShowMoreInfo()) {
                    list.add(createCompleteDocumentVo(conn, rs));
                } else {
                    list.add(createDocumentVo(rs));
                }

            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return list;
    }


    @Override
    public Integer getBlockedDocumentPagedListCount(DBConnection conn, Integer startRecord, Integer endRecord,
                                                    MonitorDocumentFilterVo filterVo) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int result = 0;
        try {
            StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());
            if (sqlFilter.length() > 0)
                sqlFilter.insert(0, " AND ");

            // The filter is appended straight to the count fragment, with no ordering and no
            // parameters, so the bounds are ignored.
            String sqlRequest = mysqlBlockedPagedListCountSql + sqlFilter.toString();

            stmt = StatementFactory.getStatement(getDBConnection(conn), sqlRequest, true);

            rs = stmt.executeQuery();
            if (rs.next()) {
                result = rs.getInt(1);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return result;
    }

    @Override
    public Collection<DocumentVo> getDocumentsForFolder(DBConnection conn, Integer folderId, FoldersFilterVo filterVo) throws DAOException {
        Connection connection = getDBConnection(conn);
        Collection<DocumentVo> list = new ArrayList<>();

        // Folder contents always start from MDL_02. Filter and order are added only from a
        // non-null filterVo whose text is not empty.
        String toExecQ = mysqlPagedList1Mdl02Sql;

        toExecQ += (filterVo != null && StringUtil.notEmpty(filterVo.getSQLFilter()) ? " AND " + filterVo.getSQLFilter() : "");

        toExecQ += (filterVo != null && StringUtil.notEmpty(filterVo.getSQLOrder()) ? " ORDER BY " + filterVo.getSQLOrder() + " " : "");

        toExecQ += " " + mysqlPagedList2Sql;

        try (PreparedStatement stmt = StatementFactory.getStatement(connection, toExecQ, true)) {
            // Parameter 1 takes the folder id and parameter 2 the loaded-docs count, or 0 without
            // a filterVo; a null folderId throws on unboxing.
            stmt.setInt(1, folderId);
            stmt.setInt(2, filterVo != null ? filterVo.getLoadedDocs() : 0);

            // try-with-resources closes the statement both on return and on exception.
            ResultSet rs = stmt.executeQuery();
            while(rs.next()) {
                list.add(createDocumentVo(rs));
            }
            return list;
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }
}
