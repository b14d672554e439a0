/*
 * Serves the process-monitor list from an Oracle database through one shared instance, which the
 * base class's getInstance returns when Oracle is configured. Both queries join bundle-loaded SQL
 * texts with the filter object's WHERE and ORDER BY text. Both queries also bound the rows they
 * read with a rownum condition that depends on Parameters.MAX_RESULT_EXE, using a different bound
 * in each. getProcesses also passes the page position as two statement parameters. Rows become
 * MonitorProcessVo objects through the inherited createSetsMonitorProcessesVo, and every statement
 * is closed in a finally block.
 */
package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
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
 * Monitorizar Procesos - PROCESOS.
 *
 * Implementation for Oracle.
 *
 * @see MonitorProcessDAO
 */
public class MonitorProcessDAO_Ora extends MonitorProcessDAO {

    /*
     * Unique instance.
     */
    private static final MonitorProcessDAO_Ora instance = new MonitorProcessDAO_Ora();

    /*
     * I18N Object.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.MonitorProcessDAO");

    /*
     * SQL sentence to obtain the size of the list of processes in execution.
     */
    private static String sqlPagedListCount = i18n.getString("SQL_ORA_PAGEDLISTCOUNT");

    /*
     * SQL sentence to retrieve the processes in execution.
     */
    private static String sqlProcessesHead = i18n.getString("SQL_ORA_PROCESSES_LIST1");
    
    /*
     * SQL sentence to retrieve the processes in execution.
     */
    private static String sqlProcessesTail = i18n.getString("SQL_ORA_PROCESSES_LIST2");
    
    
    /**
     * Private Constructor
     */
    private MonitorProcessDAO_Ora() {
        super();
    }

    /**
     * Returns an instance of the class.
     *
     * @return Instance of the class.
     */
    public static MonitorProcessDAO getInstance() {
        // Returns the object built at class load; the private constructor prevents any other
        // instance.
        return instance;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.talvalor.dao.MonitorProcessDAO
     * #getPagedListCount(com.st.db.dataAccess.DBConnection,
     * java.lang.Integer, java.lang.Integer,
     * com.talvalor.vo.filter.MonitorProcessFilterVo)
     */
    @Override
    public Integer getPagedListCount(DBConnection aConnection, Integer aBusEntityId, Integer aProcessId,
            MonitorProcessFilterVo sqlfilter) throws DAOException {
        PreparedStatement statement = null;
        ResultSet resultSet;

        // Size of the list to obtain.
        Integer pagedListCount = 0;

        try {
            // The filter text must not be null, because StringBuffer rejects a null string.
            StringBuffer filter = new StringBuffer(sqlfilter.getSQLFilter());
            // With no filter, WHERE 1 = 1 is appended so that the rownum condition added next
            // still follows a WHERE.
            if (filter.length() > 0)
                filter.insert(0, " WHERE ");
            else
                filter.append(" WHERE 1 = 1");

            // Oracle's rownum < n admits at most n - 1 rows: with MAX_RESULT_EXE at 100 the bound
            // is rownum < 102, so at most 101 rows pass this condition.
            String sqlCount = sqlPagedListCount + filter + " and rownum < "
            + (Parameters.MAX_RESULT_EXE + 1 + 1);
            statement = StatementFactory.getStatement(getDBConnection(aConnection), sqlCount, true);

            resultSet = statement.executeQuery();
            // If no row comes back, the count stays 0.
            if (resultSet.next())
                pagedListCount = resultSet.getInt(1);

        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(statement));
        } finally {
            try {
                // Closing the statement also closes its result set under JDBC rules.
                if (statement != null) statement.close();
            } catch (SQLException e) {
                // A close failure is rethrown as DAOException even after a successful query.
                throw new DAOException(e);
            }
        }
        return pagedListCount;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.talvalor.dao.MonitorProcessDAO
     * #getProcesses(com.st.db.dataAccess.DBConnection, java.lang.Integer,
     * java.lang.Integer, com.talvalor.vo.filter.MonitorProcessFilterVo)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<MonitorProcessVo> getProcesses(DBConnection aConnection, Integer aBusEntId, Integer aProcessId,
            MonitorProcessFilterVo sqlfilter) throws DAOException {
        PreparedStatement statement = null;
        ResultSet resultSet;

        // MonitorProcess Instance objects to return.
        Collection processesVo = new ArrayList();

        try {
            StringBuffer filter = new StringBuffer(sqlfilter.getSQLFilter());
            // As in the count, WHERE 1 = 1 gives the rownum condition a WHERE to follow when the
            // filter is empty.
            if (filter.length() > 0)
                filter.insert(0, " WHERE ");
            else
                filter.append(" WHERE 1 = 1");

            String order = sqlfilter.getSQLOrder();
            // The order text must not be null, since its length is read.
            if (order.length() > 0)
                order = " ORDER BY " + order;

            // Here the bound is MAX_RESULT_EXE + 1, one lower than in the count: with 100 it is
            // rownum < 101, which admits at most 100 rows. The order text and then the tail follow
            // it.
            String sqlProcesses = sqlProcessesHead + filter.toString()
                    + " and rownum < " + (Parameters.MAX_RESULT_EXE + 1) + " " + order
                    + " " + sqlProcessesTail;
            statement = StatementFactory.getStatement(getDBConnection(aConnection), sqlProcesses, true);
            // The Integer arguments act as 1-based first and last row numbers: rows 21 to 30 bind
            // a page length of 10 here and 20 rows to skip below. A null argument fails on
            // unboxing.
            statement.setInt(1, aProcessId - aBusEntId + 1);
            statement.setInt(2, aBusEntId - 1);

            resultSet = statement.executeQuery();
            // Rows are added in the order the query returns them.
            while (resultSet.next())
                processesVo.add(createSetsMonitorProcessesVo(aConnection, resultSet));

        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(statement));
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        // The raw list is cast back to ArrayList and returned as the collection.
        return (ArrayList) processesVo;
    }


}
