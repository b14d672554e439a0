package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Monitorizar Procesos - PROCESOS.
 *
 * @see Configuration
 *
 * @see MonitorProcessDAO_Ora
 * @see MonitorProcessDAO_Pgr
 * @see MonitorProcessDAO_DB2
 * @see MonitorProcessDAO_Msq
 * @see MonitorProcessDAO_MySql
 */
public abstract class MonitorProcessDAO extends ConnectionDAO {

    /*
     * I18N object.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.MonitorProcessDAO");

    /*
     * SQL sentence to retreive the information about a process instance.
     */
    protected static String SQL_GET_PRO_INSTANCE = i18n.getString("SQL_GET_PRO_INSTANCE");

    /*
     * Returns the DAO for the configured DB implementation.
     * return The MonitorProcessDAO instance, or null if the implementation is not supported.
     */
    public static MonitorProcessDAO getInstance() {

        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
            return MonitorProcessDAO_Ora.getInstance();
        else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            return MonitorProcessDAO_Pgr.getInstance();
        else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
            return MonitorProcessDAO_Msq.getInstance();
        else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
            return MonitorProcessDAO_MySql.getInstance();
        else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
            return MonitorProcessDAO_DB2.getInstance();
        else
            return null;
    }

    /**
     * Gets the size of the result obtained from the database.
     *
     * @param aConnection Connection against the database.
     * @param aBusEntityId Index of the first row of the page.
     * @param aProcessId Index of the last row of the page.
     * @param sqlfilter Filters for the list.
     *
     * @return Integer The size of the result set.
     * @throws DAOException
     */
    public abstract Integer getPagedListCount(DBConnection aConnection, Integer aBusEntityId,
            Integer aProcessId, MonitorProcessFilterVo sqlfilter) throws DAOException;

    /**
     * Gets a page of the list of process instances.
     *
     * @param aConnection Connection against the database.
     * @param aBusEntityId Index of the first row of the page.
     * @param aProcessId Index of the last row of the page.
     * @param sqlfilter Filters and order for the list.
     *
     * @return Collection of MonitorProcessVo process instances.
     * @throws DAOException
     */
    public abstract Collection<MonitorProcessVo> getProcesses(DBConnection aConnection, Integer aBusEntityId,
            Integer aProcessId, MonitorProcessFilterVo sqlfilter) throws DAOException;

    /**
     * Gets the information about a process instance;
     *
     * @param aConnection Connection against the database.
     * @param busEntInstId Business Entity instance ID.
     * @param proInstId Process instance Id.
     * @return The information of a process instance, or null if it is not found.
     * @throws DAOException
     */
    public MonitorProcessVo getProcessInstance(DBConnection aConnection, Integer busEntInstId, Integer proInstId)
            throws DAOException {

        PreparedStatement statement = null;
        ResultSet resultSet;

        // MonitorProcessVo objects to return.
        MonitorProcessVo processInstVo = null;

        try {
            statement = StatementFactory.getStatement(getDBConnection(aConnection), SQL_GET_PRO_INSTANCE, true);

            statement.setInt(1, busEntInstId);
            statement.setInt(2, proInstId);

            resultSet = statement.executeQuery();

            if (resultSet.next())
                processInstVo = createSetsMonitorProcessesVo(aConnection, resultSet);

        } catch (SQLException e) {

            throw new DAOException(e, String.valueOf(statement));

        } finally {

            try {

                if (statement != null) statement.close();

            } catch (SQLException e) {

                throw new DAOException(e);
            }
        }
        return processInstVo;
    }

    /**
     * Creates a MonitorProcessVo instance getting the information from a result set.
     *
     * @param aConnection Connection against the database.
     * @param resultSet ResultSet where the information is.
     * @return processVo MonitorProcessVo with the information.
     * @throws DAOException
     * @throws SQLException
     */
    protected MonitorProcessVo createSetsMonitorProcessesVo(DBConnection aConnection, ResultSet resultSet)
            throws DAOException, SQLException {

        MonitorProcessVo processVo = new MonitorProcessVo();

        // Process' name.
        processVo.setProName(resultSet.getString("PRO_NAME"));
        // Process' title.
        processVo.setProTitle(resultSet.getString("PRO_TITLE"));
        // Process' action.
        processVo.setProAction(resultSet.getString("PRO_ACTION"));
        // Process' priority.
        processVo.setProPriority(resultSet.getInt("PRO_PRIORITY"));
        // Process' maximum duration.
        if (resultSet.getString("PRO_MAX_DURATION") != null)
            processVo.setProMaxDuration(resultSet.getInt("PRO_MAX_DURATION"));
        // Process' alert duration.
        if (resultSet.getString("PRO_ALERT_DURATION") != null)
            processVo.setProAlertDuration(resultSet.getInt("PRO_ALERT_DURATION"));
        // Name of the user who created the process instance
        if (resultSet.getString("PRO_INST_CREATE_USER") != null)
            processVo.setProUserName(resultSet.getString("PRO_INST_CREATE_USER"));
        // Process' instance status
        processVo.setProInstStatus(resultSet.getString("PRO_INST_STATUS"));
        // Process' instance id.
        if (resultSet.getString("PRO_INST_ID") != null)
            processVo.setProInstId(resultSet.getInt("PRO_INST_ID"));
        // Process' id.
        if (resultSet.getString("PRO_ID") != null)
            processVo.setProId(resultSet.getInt("PRO_ID"));
        // Process' version id.
        if (resultSet.getString("PRO_VER_ID") != null)
            processVo.setProVerId(resultSet.getInt("PRO_VER_ID"));
        // Business entity instance id.
        if(resultSet.getString("BUS_ENT_INST_ID") != null)
        	processVo.setBusEntInstId(resultSet.getInt("BUS_ENT_INST_ID"));
        // Business entity id.
        if(resultSet.getString("BUS_ENT_ID") != null)
        	processVo.setBusEntId(resultSet.getInt("BUS_ENT_ID"));
        // Process' instance creation date
        processVo.setProInstCreateDate(resultSet.getTimestamp("PRO_INST_CREATE_DATE"));
        // Process' instance end date
        if (resultSet.getTimestamp("PRO_INST_END_DATE") != null)
            processVo.setProInstEndDate(resultSet.getTimestamp("PRO_INST_END_DATE"));
        // Process' instance name prefix
        if (resultSet.getString("PRO_INST_NAME_PRE") != null)
            processVo.setProInstNamePre(resultSet.getString("PRO_INST_NAME_PRE"));
        // Process' instance number name
        if (resultSet.getString("PRO_INST_NAME_NUM") != null)
            processVo.setProInstNameNum(resultSet.getInt("PRO_INST_NAME_NUM"));
        // Process' instance name position
        if (resultSet.getString("PRO_INST_NAME_POS") != null)
            processVo.setProInstNamePos(resultSet.getString("PRO_INST_NAME_POS"));
        // Process' instance's overdue date
        if (resultSet.getString("pro_inst_overdue_date") != null)
            processVo.setProInstOverdueDate(resultSet.getTimestamp("pro_inst_overdue_date"));
        // Process' instance's warn date
        if (resultSet.getString("pro_inst_warn_date") != null)
            processVo.setProInstWarnDate(resultSet.getTimestamp("pro_inst_warn_date"));
        // Process' icon
        if(resultSet.getString("img_path") != null)
        	processVo.setProImage(resultSet.getString("img_path"));
        
        return processVo;
    }
}
