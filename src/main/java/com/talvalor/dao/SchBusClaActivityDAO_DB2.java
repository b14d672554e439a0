package com.talvalor.dao;

import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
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
 * Acceso a datos de las actividades programadas propio de DB2.
 */
public class SchBusClaActivityDAO_DB2 extends SchBusClaActivityDAO
{

    private static final SchBusClaActivityDAO_DB2 db2Instance = new SchBusClaActivityDAO_DB2();


    /**
     * Recurso que contiene todas las sentencias SQL de las
     * cuales depende el DAO.
     */
    private static I18N db2SqlMessages = new I18N (SchBusClaActivityDAO.class.getName());

    private static String db2PagedListCountSql = db2SqlMessages.getString("SQL_DB2_PAGED_LIST_COUNT");
    private static String db2PagedListSqlPrefix = db2SqlMessages.getString("SQL_DB2_PAGED_LIST1");
    private static String db2PagedListSqlSuffix = db2SqlMessages.getString("SQL_DB2_PAGED_LIST2");


    // private constructor. This class should only be instantiated by this class.

    private SchBusClaActivityDAO_DB2()
    {
        super();
    }

    /**
     * Devuelve una instancia singleton de SchBusClaActivityDAO_DB2.
     */
    public static SchBusClaActivityDAO getInstance()
    {
        db2Instance.SQL_GET_REGISTERED_CLASSES = db2SqlMessages.getString("SQL_GET_REGISTERED_CLASSES_Pgr");
        db2Instance.SQL_GET_SCHEDULER_DATA = db2SqlMessages.getString("SQL_GET_SCHEDULER_DATA_Pgr");
        db2Instance.SQL_UPDATE_RUNNING_ACTIVITY = db2SqlMessages.getString("SQL_PGR_UPDATE_RUNNING_ACTIVITY");
        db2Instance.SQL_START_END_TIMES_FILTERS = db2SqlMessages.getString("SQL_DB2_START_END_TIMES_FILTERS");
        return db2Instance;
    }

    /**
     * Returns the number of records that full fill the restrictions imposed by the filter given
     * as a parameter.
     * @param conn A DBConnection that can be used by the DAO to get access to the datasource.
     * @param schBusClaActivityFilterVo The filter to be used to determine the number of records to return.
     * @return The number of records that full fill the restrictions imposed by the filter given as a parameter.
     * @exception DAOException If the DAO is unable to fulfill the request for data.
     */
    @Override
    public Integer getPagedListCount (DBConnection conn, Integer init, Integer count, SchedulerFilterVo schBusClaActivityFilterVo) throws DAOException
    {
        int result = 0;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            StringBuffer where = new StringBuffer(schBusClaActivityFilterVo.getSQLFilter());
            if (where.length() > 0)
                where.insert(0, " AND ");
            String sql = db2PagedListCountSql+where.toString();
            ps = StatementFactory.getStatement(SchBusClaActivityDAO.getDBConnection(conn), sql, true);
            rs = ps.executeQuery();
            if (rs.next())
                result = rs.getInt(1);
        } catch (SQLException ex) {
            throw new DAOException(ex,ps.toString());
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
     * @param schBusClaActivityFilterVo The filter to be used to determine the number of records to return.
     * @return A collection of vos that full fill the restrictions imposed by the filter given as a parameter.
     * @exception DAOException If the DAO is unable to fulfill the request for data.
     */
    @Override
    public Collection<SchBusClaActivityVo> getPagedList (DBConnection conn, Integer init, Integer count, SchedulerFilterVo schBusClaActivityFilterVo) throws DAOException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        SchBusClaActivityVo vo;
        Collection<SchBusClaActivityVo> results =  new ArrayList<SchBusClaActivityVo>();

        try {
            StringBuffer where = new StringBuffer(schBusClaActivityFilterVo.getSQLFilter());
            if (where.length() > 0)
                where.insert(0, " AND ");

            String order = schBusClaActivityFilterVo.getSQLOrder();
            if (order.length() > 0)
                order = " ORDER BY "+order;

            String sql = db2PagedListSqlPrefix+where.toString()+" "+order+ " "+db2PagedListSqlSuffix;

            ps = StatementFactory.getStatement(SchBusClaActivityDAO.getDBConnection(conn), sql, true);
            ps.setInt(1,count.intValue() - init.intValue() + 1);
            ps.setInt(2,init.intValue() - 1);
            rs = ps.executeQuery();

            while (rs.next())
            {
                vo = createSchBusClaActivityVo(conn, rs);

                vo.setClassName(rs.getString("BUS_CLA_NAME"));

                results.add(vo);
            }

        } catch (SQLException ex) {
            throw new DAOException(ex,ps.toString());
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
