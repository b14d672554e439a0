package com.talvalor.dao;

import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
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
 * Data Access Object (PostgreSQL).
 */
public class MonitorTaskDAO_Pgr extends MonitorTaskDAO {

    /******************************************************************************
     * Class attributes                                                            *
     ******************************************************************************/
    /**
     * Singleton for the Data Access Object.
     */
    private static final MonitorTaskDAO_Pgr pgrInstance = new MonitorTaskDAO_Pgr();
    /**
     * I18N for the Data Access Object.
     */
    private static I18N pgrI18n = new I18N("com.talvalor.dao.MonitorTaskDAO");

    /**
     * SQL sentence that counts the number of expected rows.
     */
    private static String pgrPagedListCountSql = pgrI18n.getString("SQL_PGR_PAGEDLISTCOUNT");

    /**
     * A SQL query that retrieves the tasks from the database.
     */
    private static String pgrProcessesListSql1 = pgrI18n.getString("SQL_PGR_PROCESSES_LIST1");

    /**
     * A SQL query that retrieves the tasks from the database.
     */
    private static String pgrProcessesListSql2 = pgrI18n.getString("SQL_PGR_PROCESSES_LIST2");
    
    /**
     * A SQL query that counts the number of expected rows.
     */
    private static String pgrPagedListCountProEleDatesSql = pgrI18n.getString("SQL_PGR_PAGEDLISTCOUNT_PRO_ELE_DATES");
    
    /**
     * A SQL query that retrieves the tasks from the database.
     */
    private static String pgrProcessesListSql1ProEleDatesSql = pgrI18n.getString("SQL_PGR_PROCESSES_LIST1_PRO_ELE_DATES");
    
    /**
     * A SQL query that retrieves the tasks from the database.
     */
    private static String pgrProcessesListSql2ProEleDatesSql = pgrI18n.getString("SQL_PGR_PROCESSES_LIST2_PRO_ELE_DATES");
    
    /**
     * A SQL query that retrieves the tasks from the database.
     */
    private static String pgrGetTasksToUpdateTimesSql = pgrI18n.getString("SQL_GET_TASKS_TO_UPDATE_TIMES");

    /**
     * A SQL query that retrieves the tasks from the database.
     */
    private static String pgrSelectElementsSql = pgrI18n.getString("SQL_PGR_SELECT_ELEMENTS");
        
    /**
     * Part of the SQL senctence that counts the tasks.
     */
    private static String pgrCountSelectElementsSql = pgrI18n.getString("SQL_PGR_COUNT_SELECT_ELEMENTS");
   
    /**
     * Part of the SQL senctence that retrieves the conditions that a tasks must met.
     */
    private static String pgrConditionsSql = pgrI18n.getString("SQL_PGR_CONDITIONS");


    //////////////////////////////////////////////////////////////////////////////
    // Constructors                                                      //
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Creates the <code>MonitorTaskDAO_Pgr</code> object.
     */
    private MonitorTaskDAO_Pgr() {
    }//end MonitorTaskDAO_Pgr
    //////////////////////////////////////////////////////////////////////////////
    // Static get methods                                                  //
    //////////////////////////////////////////////////////////////////////////////
    /**
     * It is used to get the data access instance.
     *
     * @return <code>MonitorTaskDAO</code> the data access instance.
     */
    public static MonitorTaskDAO getInstance() {
        return pgrInstance;
    }//end getInstance

    //----------------------------------------------------------------------------
    // Method:  getPagedListCount
    //----------------------------------------------------------------------------
    /**
     * Returns a integer value with the number of expected records.
     *
     * @param connection
     * @param pageStart
     * @param pageEnd
     * @param filter
     * @return Integer integer with the number of expected records.
     */
    @Override
    public Integer getPagedListCount(DBConnection connection,
            Integer pageStart, Integer pageEnd, MonitorTaskFilterVo filter)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Integer totalCount = 0;

        try {
            String sql = null;
            if (filter.isFromChangeDates()) {
                StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilterCount3());

                filter.setHtyEvent(null);
                //Agrega el where que acompaña a los filtros
                if (sqlFilter.length() > 0) {
                    sqlFilter.insert(0, " WHERE ");
                }
                sqlFilter.append(" and pei.pro_ele_inst_status is not null ");

                sql = pgrCountSelectElementsSql + " " + sqlFilter.toString() + " " + pgrConditionsSql;

            } else {
                StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());

                filter.setHtyEvent(null);
                //Agrega el where que acompaña a los filtros
                if (sqlFilter.length() > 0) {
                    sqlFilter.insert(0, " WHERE ");
                    sqlFilter.append(" and pro_ele_inst_status is not null ");
                } else {
                    sqlFilter.append(" WHERE pro_ele_inst_status is not null ");
                }

                sql = pgrPagedListCountSql + sqlFilter;
            }
            stmt = StatementFactory.getStatement(getDBConnection(connection), sql, true);

            //Get the total of records with teh filters applied.
            rs = stmt.executeQuery();
            if (rs.next()) {
                totalCount = rs.getInt(1);
            }

        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc, stmt.toString());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqlExc) {
                throw new DAOException(sqlExc);
            }
        }
        return totalCount;
    }//end getPagedListCount

    /**
     * Design the final query with the filters applied and executes it,
     * retrieving the collection for which the query was done.
     *
     * @param connection
     * @param pageStart
     * @param pageEnd
     * @param filter
     * @return Collection found tasks
     */
    @Override
    public Collection<MonitorTaskVo> getPagedList(DBConnection connection,
            Integer pageStart, Integer pageEnd, MonitorTaskFilterVo filter)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<MonitorTaskVo> vector = new ArrayList<MonitorTaskVo>();
        try {
            String sql = null;
            if (filter.isFromChangeDates()) {
                StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilterCount3());
                //Agrega el where que acompaña a los filtros
                if (sqlFilter != null && sqlFilter.length() > 0) {
                    sqlFilter.insert(0, " WHERE ");
                }
                sqlFilter.append(" AND pei.pro_ele_inst_status IS NOT NULL ");

                String order = filter.getSQLOrder();
                if (order.length() > 0) {
                    order = " ORDER BY " + order;
                }

                // Se construye el SQL final, se incluye el filtrado de las tareas,
                // el criterio de ordenamiento y la paginacion.
                sql = pgrSelectElementsSql + " " + sqlFilter.toString() + " " + pgrConditionsSql + " " + order + "  LIMIT ? OFFSET ? ";

            } else {
                StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());

                //Agrega el where que acompaña a los filtros
                if (sqlFilter != null && sqlFilter.length() > 0) {
                    sqlFilter.insert(0, " WHERE ");
                    sqlFilter.append(" AND pro_ele_inst_status IS NOT NULL ");
                } else {
                    sqlFilter.append(" WHERE pro_ele_inst_status IS NOT NULL ");
                }

                String order = filter.getSQLOrder();
                if (order.length() > 0) {
                    order = " ORDER BY " + order;
                }

                // Se construye el SQL final, se incluye el filtrado de las tareas,
                // el criterio de ordenamiento y la paginacion.
                sql = pgrProcessesListSql1 + sqlFilter.toString() + " " + order + " " + pgrProcessesListSql2;
            }
            stmt = StatementFactory.getStatement(getDBConnection(connection), sql, true);

            // Se le asignan los parámetros al statement
            // Limit
            stmt.setInt(1, pageEnd.intValue() - pageStart.intValue() + 1);
            // Inicio
            stmt.setInt(2, pageStart.intValue() - 1);

            rs = stmt.executeQuery();

            //Para cada uno de los extraidos se agrega a la coleccion.
            while (rs.next()) {
                MonitorTaskVo monitorTaskVo = createListMonitorTaskVo(connection, rs);

                if (rs.getString("PRO_ELE_INST_WARN_DATE") != null) {
                    monitorTaskVo.setTaskWarnEnd(rs.getTimestamp("PRO_ELE_INST_WARN_DATE"));
                } else {
                    monitorTaskVo.setTaskWarnEnd(null);
                }
                if (rs.getString("PRO_ELE_INST_OVERDUE_DATE") != null) {
                    monitorTaskVo.setTaskOverEnd(rs.getTimestamp("PRO_ELE_INST_OVERDUE_DATE"));
                } else {
                    monitorTaskVo.setTaskOverEnd(null);
                }

                vector.add(monitorTaskVo);
            }//end while
        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc, stmt.toString());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqlExc) {
                throw new DAOException(sqlExc);
            }
        }

        return (ArrayList<MonitorTaskVo>) vector;
    }//end getPagedList
}//end MonitorTaskDAO_Pgr
