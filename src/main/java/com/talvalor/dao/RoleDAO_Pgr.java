package com.talvalor.dao;

import com.talvalor.vo.RoleVo;
import com.talvalor.vo.filter.RolFilterVo;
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
 * Acceso a datos de roles propio de PostgreSQL.
 */
public class RoleDAO_Pgr extends RoleDAO {
    private static final RoleDAO_Pgr pgrInstance = new RoleDAO_Pgr();

    /**
     * Recurso que contiene todas las sentencias SQL de las
     * cuales depende el DAO.
     */
    private static I18N pgrSqlMessages = new I18N(RoleDAO.class.getName());

    private static String pgrPagedListCountSql = pgrSqlMessages.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String pgrPagedListSqlPrefix = pgrSqlMessages.getString("SQL_PGR_PAGED_LIST1");
    private static String pgrPagedListSqlSuffix = pgrSqlMessages.getString("SQL_PGR_PAGED_LIST2");

    /**
     * Devuelve una instancia singleton de RoleDAO_Pgr.
     */
    public static RoleDAO getInstance() {
        return pgrInstance;
    }

    /**
     * Returns the number of records that full fill the restrictions imposed by the filter given
     * as a parameter.
     * @param conn A DBConnection that can be used by the DAO to get access to the datasource.
     * @param rolFilterVo The filter to be used to determine the number of records to return.
     * @return The number of records that full fill the restrictions imposed by the filter given as a parameter.
     * @exception DAOException If the DAO is unable to fulfill the request for data.
     */
    @Override
    public Integer getPagedListCount(DBConnection conn, Integer init, Integer count, RolFilterVo rolFilterVo)
        throws DAOException
    {
        int result = 0;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            StringBuffer where = new StringBuffer(rolFilterVo.getSQLFilter());
            if (where.length() > 0) {
                where.insert(0, " AND ");
            }
            String sql = pgrPagedListCountSql + where.toString();
            ps = StatementFactory.getStatement(RoleDAO.getDBConnection(conn), sql, true);
            rs = ps.executeQuery();
            if (rs.next()) {
                result = rs.getInt(1);
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return result;
    }

    /**
     * Returns a collection of vos that full fill the restrictions imposed by the filter given as a parameter.
     * @param conn A DBConnection that can be used by the DAO to get access to the datasource.
     * @param rolFilterVo The filter to be used to determine the number of records to return.
     * @return A collection of vos that full fill the restrictions imposed by the filter given as a parameter.
     * @exception DAOException If the DAO is unable to fulfill the request for data.
     */
    @Override
    public Collection<RoleVo> getPagedList(DBConnection conn, Integer init, Integer count, RolFilterVo rolFilterVo) throws DAOException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<RoleVo> results = new ArrayList<RoleVo>();

        try {
            StringBuffer where = new StringBuffer(rolFilterVo.getSQLFilter());
            if (where.length() > 0) {
                where.insert(0, " AND ");
            }

            String order = rolFilterVo.getSQLOrder();
            if (order.length() > 0) {
                order = " ORDER BY " + order;
            }

            String sql = pgrPagedListSqlPrefix + where.toString() + " " + order + " " + pgrPagedListSqlSuffix;

            ps = StatementFactory.getStatement(RoleDAO.getDBConnection(conn), sql, true);
            ps.setInt(1, count.intValue() - init.intValue() + 1);
            ps.setInt(2, init.intValue() - 1);
            rs = ps.executeQuery();

            RoleVo vo = null;
            while (rs.next()) {
                vo = createRoleVo(conn, rs);
                if (rs.getString("PRJ_NAME") != null) {
                    vo.setPrjName(rs.getString("PRJ_NAME"));
                }
                results.add(vo);
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return results;
    }
}
