/*
 * Serves business-entity data from SQL Server through one shared instance: a count of rows that
 * match a filter, one page of rows, and a single entity looked up by user id and query id. The SQL
 * texts are read once from a resource bundle when the class loads. The count query gets the filter
 * appended as text. The page query is a callable statement that takes filter, ordering and the row
 * window as parameters. Each method turns SQLException into DAOException and closes its statement
 * in finally.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * BusEntityDAO Microsoft SQL Server dependent implementation.
 *
 */

public class BusEntityDAO_Msq extends BusEntityDAO {

    /**
     * Created during class initialization, before the static SQL strings below are assigned; this
     * works only because the constructor reads none of them.
     */
    private static final BusEntityDAO_Msq instance = new BusEntityDAO_Msq();

    private BusEntityDAO_Msq() {
    }

    /**
     * Returns the single shared instance; the private constructor prevents any other.
     */
    public static BusEntityDAO getInstance() {
        return instance;
    }

    //~ Static fields/initializers -------------------------------------------------------------

    private static I18N messages32 = new I18N("com.talvalor.dao.BusEntityDAO");
    /**
     * The SQL Server keys of the shared bundle are read once here and reused on every call.
     */
    private static String pagedListCountSql = messages32.getString("SQL_MSQ_PAGED_LIST_COUNT");
    private static String pagedListSql = messages32.getString("SQL_MSQ_PAGED_LIST");
    private static String findForAutQrySql = messages32.getString("SQL_MSQ_FIND_ENTITY_FOR_AUT_QRY");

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
            // getSQLFilter() must not return null, or the StringBuffer constructor throws
            // NullPointerException; an empty filter leaves the count SQL as stored.
            StringBuffer lFilterStr = new StringBuffer(filter.getSQLFilter());

            if (lFilterStr.length() > 0) {
                // The filter is joined with AND, so the stored count text must end in a WHERE
                // clause that it can extend; a filter "a = 1" yields base + " AND a = 1".
                lFilterStr.insert(0, " AND ");
            }

            String lSqlStr = pagedListCountSql + lFilterStr.toString();

            lPreparedStatement = StatementFactory.getStatement(
                    getDBConnection(aDbConnection),
                    lSqlStr, true);

            lResultSet = lPreparedStatement.executeQuery();

            if (lResultSet.next()) {
                // When no row comes back the count stays 0, and an SQL NULL count also reads as 0
                // through getInt.
                lCount = lResultSet.getInt(1);
            }

            return lCount;
        } catch (SQLException e) {
            // The statement's text form goes into the exception; it is "null" when creating the
            // statement itself failed.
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
        PreparedStatement lStatement = null;
        ResultSet lResultSet = null;
        Collection<BusEntityVo> customer = new ArrayList<BusEntityVo>();
        try {


            // Empty filter and ordering strings are turned into null so that they are bound below
            // as SQL NULL, not as empty text.
            String filterStr = filter.getSQLFilter();
			if (filterStr.length() == 0) {
				filterStr = null;
			}

			String orderingStr = filter.getSQLOrder();
			if (orderingStr.length() == 0) {
				orderingStr = null;
			}

            // The page query is prepared as a callable statement, and filter, ordering and row
            // window reach it as four bound parameters, not as concatenated text.
            lStatement = StatementFactory.getCallableStatement(getDBConnection(aDbConnection), pagedListSql, true);


            if (filterStr != null && filterStr.length() != 0) {
				lStatement.setString(1, filterStr.toString());
			} else {
				lStatement.setNull(1, Types.VARCHAR);
			}

            if (orderingStr == null) {
				lStatement.setNull(2, Types.VARCHAR);
			} else {
				lStatement.setString(2, orderingStr);
			}

            // Parameter 3 is the 1-based first row and parameter 4 is the page size: startRow 11
            // and endRow 20 bind 11 and 10. Both Integers are unboxed, so null throws
            // NullPointerException.
            lStatement.setInt(3, startRow);
            lStatement.setInt(4, endRow.intValue() - startRow.intValue() + 1);

            lResultSet = lStatement.executeQuery();
            BusEntityVo lEntityVo = null;
            while (lResultSet.next()) {
                lEntityVo = createBusEntityVo(aDbConnection, lResultSet);
                // The result must have a PRJ_NAME column or getString throws SQLException; a NULL
                // project name keeps whatever createBusEntityVo set.
                if (lResultSet.getString("PRJ_NAME") != null) {
					lEntityVo.setPrjName(lResultSet.getString("PRJ_NAME"));
				}
                customer.add(lEntityVo);
            }
            // Rows keep the order the statement returns; an empty page gives an empty list, never
            // null.
            return customer;
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(lStatement));
        } finally {
            try {
                // Only the statement is closed here; a failure to close is also reported as
                // DAOException.
                if (lStatement != null) lStatement.close();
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

            // The user id is bound first, then the query id; both are unboxed, so null arguments
            // throw NullPointerException.
            lPreparedStatement.setInt(1, autUserId);
            lPreparedStatement.setInt(2, query);
            lResultSet = lPreparedStatement.executeQuery();
            // Only the first matching row is read; with no match the method returns null.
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
