/*
 * Supplies the DB2 cube view DAO as an eagerly created singleton and implements the two paging
 * methods that the base class leaves abstract. Both build their SQL at call time by appending the
 * filter's SQL fragment, and for the list also its ordering, to texts from the base class's
 * bundle.
 */
package com.talvalor.dao;

import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.filter.CubeViewFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CubeViewDAO_DB2 extends CubeViewDAO {
    // CONSTANTS

    private static CubeViewDAO_DB2 instance = new CubeViewDAO_DB2();
    // constant SQL's
    private static I18N i18n52 = new I18N("com.talvalor.dao.CubeViewDAO");
    /**
     * The spliced filter and order text get no bindings, so PAGED_LIST1 and PAGED_LIST2 together
     * must hold exactly the two placeholders that getPagedList binds.
     */
    private static String PAGED_LIST_COUNT = i18n52.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String PAGED_LIST1 = i18n52.getString("SQL_PGR_PAGED_LIST1");
    private static String PAGED_LIST2 = i18n52.getString("SQL_PGR_PAGED_LIST2");

    public static CubeViewDAO getInstance() {
        return instance;
    }

    /**
     * index and size play no part in the count; only the filter narrows it, and 0 is returned if
     * no row comes back.
     */
    @Override
    public Integer getPagedListCount(DBConnection connection, Integer index, Integer size, CubeViewFilterVo cubeViewFilterVo) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;
        int ret = 0;

        try {
            // getSQLFilter must not return null. A non-empty fragment gets a leading AND, so the
            // configured text must end in a condition that the fragment can extend.
            StringBuffer sbFilter = new StringBuffer(cubeViewFilterVo.getSQLFilter());

            if (sbFilter.length() > 0) {
                sbFilter.insert(0, " AND ");
            }
            String sql = PAGED_LIST_COUNT + sbFilter.toString();
            pStmt = StatementFactory.getStatement(getDBConnection(connection), sql, true);

            rs = pStmt.executeQuery();
            if (rs.next()) {
                ret = rs.getInt(1);
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
        return ret;
    }

    @Override
    public Collection<CubeViewVo> getPagedList(DBConnection connection, Integer index, Integer size, CubeViewFilterVo cubeViewFilterVo) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;
        Collection<CubeViewVo> ret = new ArrayList<CubeViewVo>();

        try {
            StringBuffer sbFilter = new StringBuffer(cubeViewFilterVo.getSQLFilter());

            if (sbFilter.length() > 0) {
                sbFilter.insert(0, " AND ");
            }

            // getSQLOrder must not return null; an empty value adds no ORDER BY.
            String sbOrder = cubeViewFilterVo.getSQLOrder();

            if (sbOrder.length() > 0) {
                sbOrder = " ORDER BY " + sbOrder;
            }
            String sql = PAGED_LIST1 + sbFilter.toString() + " " + sbOrder + " " + PAGED_LIST2;

            pStmt = StatementFactory.getStatement(getDBConnection(connection), sql, true);
            // index 1 and size 10 bind 10 and 0; index 11 and size 20 bind 10 and 10.
            pStmt.setInt(1, size - index + 1);
            pStmt.setInt(2, index - 1);

            rs = pStmt.executeQuery();

            while (rs.next()) {
                CubeViewVo actualRow = createCubeViewVo(connection, rs);
                ret.add(actualRow);
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
        return ret;
    }
}
