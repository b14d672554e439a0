package com.talvalor.dao;

import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Acceso a datos de las actividades programadas propio de SQLServer.
 */
public class SchBusClaActivityDAO_Msq extends SchBusClaActivityDAO {
    private static final SchBusClaActivityDAO_Msq msqInstance = new SchBusClaActivityDAO_Msq();

    private static String msqPagedListCountSql = resourceBundle.getString("SQL_MSQ_PAGED_LIST_COUNT");
    private static String msqPagedListSql = resourceBundle.getString("SQL_MSQ_PAGED_LIST");

    // private constructor. This class should only be instantiated by this class.
    private SchBusClaActivityDAO_Msq() {
        super();
    }

    /**
     * Devuelve una instancia singleton de SchBusClaActivityDAO_Msq.
     */
    public static SchBusClaActivityDAO getInstance()
    {
        msqInstance.SQL_GET_REGISTERED_CLASSES =  resourceBundle.getString("SQL_GET_REGISTERED_CLASSES_Msq");
        msqInstance.SQL_GET_SCHEDULER_DATA = resourceBundle.getString("SQL_GET_SCHEDULER_DATA_Msq");
        msqInstance.SQL_UPDATE_RUNNING_ACTIVITY = resourceBundle.getString("SQL_MSQ_UPDATE_RUNNING_ACTIVITY");
        msqInstance.SQL_START_END_TIMES_FILTERS = resourceBundle.getString("SQL_SQLSERVER_START_END_TIMES_FILTERS");
        return msqInstance;
    }

    /**
     * Returns the number of records that full fill the restrictions imposed by the filter given
     * as a parameter.
     *
     * @param conn                      A DBConnection that can be used by the DAO to get access to the datasource.
     * @param schBusClaActivityFilterVo The filter to be used to determine the number of records to return.
     * @return The number of records that full fill the restrictions imposed by the filter given as a parameter.
     * @throws DAOException If the DAO is unable to fulfill the request for data.
     */
    @Override
    public Integer getPagedListCount(DBConnection conn, Integer init, Integer count, SchedulerFilterVo schBusClaActivityFilterVo) throws DAOException {
        int result = 0;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            StringBuffer where = new StringBuffer(schBusClaActivityFilterVo.getSQLFilter());
            if (where.length() > 0)
                where.insert(0, " AND ");
            String sql = msqPagedListCountSql + where.toString();
            ps = StatementFactory.getStatement(SchBusClaActivityDAO.getDBConnection(conn), sql, true);
            rs = ps.executeQuery();
            if (rs.next())
                result = rs.getInt(1);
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
     *
     * @param conn                      A DBConnection that can be used by the DAO to get access to the datasource.
     * @param schBusClaActivityFilterVo The filter to be used to determine the number of records to return.
     * @return A collection of vos that full fill the restrictions imposed by the filter given as a parameter.
     * @throws DAOException If the DAO is unable to fulfill the request for data.
     */
    @Override
    public Collection<SchBusClaActivityVo> getPagedList(DBConnection conn, Integer init, Integer count, SchedulerFilterVo schBusClaActivityFilterVo) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        SchBusClaActivityVo vo = null;
        Collection<SchBusClaActivityVo> results = new ArrayList<SchBusClaActivityVo>();

        try {
            String where = schBusClaActivityFilterVo.getSQLFilter();

            String order = schBusClaActivityFilterVo.getSQLOrder();
            if (order.length() == 0)
                order = null;

            // Procedimiento almacenado: filtro, orden, primer registro y cantidad de registros
            ps = StatementFactory.getCallableStatement(SchBusClaActivityDAO.getDBConnection(conn), msqPagedListSql, true);

            if (where == null || where.length() == 0)
                ps.setNull(1, Types.VARCHAR);
            else
                ps.setString(1, where);

            if (order == null)
                ps.setNull(2, Types.VARCHAR);
            else
                ps.setString(2, order);

            ps.setInt(3, init.intValue());
            ps.setInt(4, count.intValue() - init.intValue() + 1);

            rs = ps.executeQuery();

            while (rs.next()) {
                vo = createSchBusClaActivityVo(conn, rs);

                vo.setClassName(rs.getString("BUS_CLA_NAME"));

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
