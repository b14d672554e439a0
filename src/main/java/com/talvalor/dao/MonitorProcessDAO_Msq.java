/*
 * Serves the process-monitor list from SQL Server through one shared instance, which the base
 * class's getInstance returns when SQL Server is configured. The count is a plain query made from
 * a bundle text and the filter's WHERE clause. The page is fetched through a callable statement
 * instead, which receives the filter text, the order text, the first row index and the page length
 * as parameters. No list SQL is assembled in Java for that statement. Rows are mapped by the
 * inherited createSetsMonitorProcessesVo, and every statement is closed in a finally block.
 */
package com.talvalor.dao;

import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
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
 * Monitorizar Procesos - PROCESOS.
 *
 * Implementation for Microsoft SQL Server
 *
 * @see MonitorProcessDAO
 */
public class MonitorProcessDAO_Msq extends MonitorProcessDAO {

    /*
     * Unique instance.
     */
    private static final MonitorProcessDAO_Msq instance = new MonitorProcessDAO_Msq();

    /*
     * I18N Object.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.MonitorProcessDAO");

    /*
     * SQL sentence to obtain the size of the list of processes in execution.
     */
    private static String sqlPagedListCount = i18n.getString("SQL_MSQ_PAGEDLISTCOUNT");

    /*
     * SQL sentence to retrieve the processes in execution.
     */
    private static String sqlPagedList = i18n.getString("SQL_MSQ_PAGED_LIST");

    // Private constructor.
    private MonitorProcessDAO_Msq() {
        super();
    }

    /**
     * Returns the instance of the class.
     *
     * @return Instance of the class.
     */
    public static MonitorProcessDAO getInstance() {
        // Returns the object created at class load; the private constructor prevents any other.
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
            StringBuffer filter = new StringBuffer(sqlfilter.getSQLFilter());
            // The count query gets the filter as inline SQL after WHERE; an empty filter means no
            // WHERE clause at all.
            if (filter.length() > 0)
                filter.insert(0, " WHERE ");

            String sqlCount = sqlPagedListCount + filter;
            statement = StatementFactory.getStatement(getDBConnection(aConnection), sqlCount, true);

            resultSet = statement.executeQuery();
            // A query that returns no row leaves the count at 0.
            if (resultSet.next())
                pagedListCount = resultSet.getInt(1);

        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(statement));
        } finally {
            try {
                // Closing the statement also closes its result set under JDBC rules.
                if (statement != null) statement.close();
            } catch (SQLException e) {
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
            // No WHERE is put in front here, because the raw filter text goes to the callable
            // statement as a parameter.
            StringBuffer filter = new StringBuffer(sqlfilter.getSQLFilter());

            String order = sqlfilter.getSQLOrder();
            // An empty order becomes null so that parameter 2 is sent as SQL NULL rather than as
            // an empty string.
            if (order.length() == 0)
                order = null;

            // The callable statement fits the PreparedStatement variable because CallableStatement
            // extends PreparedStatement.
            statement = StatementFactory.getCallableStatement(getDBConnection(aConnection), sqlPagedList, true);

            // An empty filter is likewise sent as SQL NULL.
            if (filter == null || filter.length() == 0)
                statement.setNull(1, Types.VARCHAR);
            else
                statement.setString(1, filter.toString());

            if (order == null)
                statement.setNull(2, Types.VARCHAR);
            else
                statement.setString(2, order);

            // The first row index goes over unchanged, and parameter 4 gets the page length: rows
            // 21 to 30 send 21 and 30 - 21 + 1 = 10.
            statement.setInt(3, aBusEntId);
            statement.setInt(4, aProcessId - aBusEntId + 1);

            resultSet = statement.executeQuery();
            // Rows are added in the order the procedure returns them.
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
        return (ArrayList) processesVo;
    }
}
