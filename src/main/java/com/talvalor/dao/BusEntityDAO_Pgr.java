/*
 * Serves business-entity data from PostgreSQL through one shared instance: a filtered row count,
 * one ordered page of rows, and one entity found by user id and query id. The PostgreSQL SQL texts
 * are read once from the shared resource bundle. The caller's filter and ordering are appended as
 * text, while the page window and ids are bound as parameters. SQLException is rethrown as
 * DAOException with the statement text, and the statement is closed in finally.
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

/**
 * BusEntityDAO PostgreSQL dependent implementation.
 *
 */

public class BusEntityDAO_Pgr extends BusEntityDAO {

    /**
     * This instance is created before the static SQL fields below, which is harmless only because
     * the constructor reads none of them.
     */
    private static final BusEntityDAO_Pgr instance = new BusEntityDAO_Pgr();

    private BusEntityDAO_Pgr() {
    }

    /**
     * All callers share this instance; the constructor is private.
     */
    public static BusEntityDAO getInstance() {
        return instance;
    }

    //~ Static fields/initializers -------------------------------------------------------------

    private static I18N messages35 = new I18N("com.talvalor.dao.BusEntityDAO");
    private static String pagedListCountSql = messages35.getString("SQL_PGR_PAGED_LIST_COUNT");
    /**
     * The first part of the page SQL receives the appended filter and ordering, and the second
     * part holds the row count and offset placeholders bound later.
     */
    private static String pagedListSql = messages35.getString("SQL_PGR_PAGED_LIST1");
    private static String pagedListLimitSql = messages35.getString("SQL_PGR_PAGED_LIST2");
    private static String findForAutQrySql = messages35.getString("SQL_PGR_FIND_ENTITY_FOR_AUT_QRY");

    //~ Methods --------------------------------------------------------------------------------

    @Override
    public Integer getPagedListCount(
            DBConnection aDbConnection,
            Integer startRow,
            Integer endRow,
            BusEntityFilterVo filter)
            throws DAOException {
        PreparedStatement lPreparedStatement = null;
        ResultSet lResultSet = null;
        int lCount = 0;

        try {
            // A null from getSQLFilter() throws NullPointerException here; an empty filter adds
            // nothing.
            StringBuffer lFilterStr = new StringBuffer(filter.getSQLFilter());

            if (lFilterStr.length() > 0) {
                // The stored count text must end inside a WHERE clause, because the filter is
                // joined with AND: filter "a = 1" gives base + " AND a = 1".
                lFilterStr.insert(0, " AND ");
            }

            String lSqlStr = pagedListCountSql + lFilterStr.toString();

            lPreparedStatement = StatementFactory.getStatement(
                    getDBConnection(aDbConnection),
                    lSqlStr,
                    true);

            lResultSet = lPreparedStatement.executeQuery();

            if (lResultSet.next()) {
                // An empty result or an SQL NULL count gives 0.
                lCount = lResultSet.getInt(1);
            }

            return lCount;
        } catch (SQLException e) {
            // The statement's string form is added for diagnosis; it reads "null" when the
            // statement was never created.
            throw new DAOException(e, String.valueOf(lPreparedStatement));
        } finally {
            try {
                if (lPreparedStatement != null) lPreparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    @Override
    public Collection<BusEntityVo> getPagedList(
            DBConnection aDbConnection,
            Integer startRow,
            Integer endRow,
            BusEntityFilterVo filter)
            throws DAOException {
        PreparedStatement lPreparedStatement = null;
        ResultSet lResultSet = null;
        Collection<BusEntityVo> customer = new ArrayList<BusEntityVo>();

        try {
            StringBuffer lFilterStr = new StringBuffer(filter.getSQLFilter());

            if (lFilterStr.length() > 0) {
                lFilterStr.insert(0, " AND ");
            }

            String lOrderingStr = filter.getSQLOrder();

            // If no ordering is given, no ORDER BY is added and the order of rows across pages is
            // up to the database.
            if (lOrderingStr.length() > 0) {
                lOrderingStr = " ORDER BY " + lOrderingStr;
            }

            // The limit part is appended last so its two placeholders come after anything in the
            // filter or ordering text; an empty ordering only leaves extra spaces.
            String lSqlStr = pagedListSql
                    + lFilterStr.toString()
                    + " "
                    + lOrderingStr
                    + " "
                    + pagedListLimitSql;

            lPreparedStatement = StatementFactory.getStatement(
                    getDBConnection(aDbConnection),
                    lSqlStr,
                    true);

            //todo: Как устанавливать параметры для postgres не устанавливая limit и offset параметры
            lPreparedStatement.setInt(1, endRow.intValue() - startRow.intValue() + 1);
            // Parameter 1 is the page size, end minus start plus one, and parameter 2 is the
            // zero-based offset: startRow 21 and endRow 30 bind 10 and 20. Null bounds throw
            // NullPointerException.
            lPreparedStatement.setInt(2, startRow.intValue() - 1);
            lResultSet = lPreparedStatement.executeQuery();

            BusEntityVo lBusEntityVo = null;

            while (lResultSet.next()) {
                lBusEntityVo = createBusEntityVo(aDbConnection, lResultSet);

                // The result must have a PRJ_NAME column or getString throws SQLException; a NULL
                // value leaves the VO's project name as createBusEntityVo set it.
                if (lResultSet.getString("PRJ_NAME") != null) {
					lBusEntityVo.setPrjName(lResultSet.getString("PRJ_NAME"));
				}

                customer.add(lBusEntityVo);
            }

            // An empty page gives an empty list, never null.
            return customer;
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(lPreparedStatement));
        } finally {
            try {
                // Only the statement is closed; a close failure is reported as DAOException.
                if (lPreparedStatement != null) lPreparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    @Override
    public BusEntityVo getBusEntityByQuery(DBConnection dbConnection, Integer autUserId, Integer query)
            throws DAOException {
        PreparedStatement lPreparedStatement = null;
        ResultSet lResultSet = null;
        BusEntityVo lEntityVo = null;
        try {
            lPreparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), findForAutQrySql, true);

            // Binds the user id, then the query id; null arguments throw NullPointerException when
            // unboxed.
            lPreparedStatement.setInt(1, autUserId);
            lPreparedStatement.setInt(2, query);
            lResultSet = lPreparedStatement.executeQuery();
            // Only the first row counts; with no row the result is null.
            if (lResultSet.next()) {
                lEntityVo = createBusEntityVo(dbConnection, lResultSet);
            }
            return lEntityVo;
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(lPreparedStatement));
        } finally {
            try {
                if (lPreparedStatement != null) lPreparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}
