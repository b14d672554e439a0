/*
 * DBManager backed by a commons-dbcp BasicDataSource. The constructor only resolves a driver class
 * name from the database type; the data source itself is built lazily by whichever getConnection
 * call comes first, using that call's user, password, URL and limits, and every later call reuses
 * it and ignores those arguments for pool setup. Each borrowed JDBC connection is wrapped in a
 * DBConnection that carries managerId, so closing it routes back here through BIDBAdmin and
 * returnConnection. Upkeep is left to the data source's eviction settings; the count and cleanup
 * methods are empty.
 */
package com.st.db.dataAccess;

import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;

public class BIDBManagerDBCP implements DBManager {

    /**
     * Passed into every connection so its close finds this manager again.
     */
    String managerId = "";
    String driver = "";
    /**
     * Appended to every URL when the data source is built; empty here.
     */
    String addUrl = "";

    /**
     * Defaults read from BIParameters at construction; the three-argument getConnection uses all
     * five, the five-argument one only max idle and max wait.
     */
    protected int maxWaitTimeMilisec = BIParameters.BIDB_MAX_WAIT_TIME_MILISEC;
    protected int maxIdleConnections = BIParameters.BIDB_MAX_IDLE_CONNECTIONS;
    protected int minNumberOfConnections = BIParameters.BIDB_MIN_CONNECTIONS;
    protected int maxNumberOfConnections = BIParameters.BIDB_MAX_CONNECTIONS;
    protected int textPerEviction = BIParameters.BIDB_TEST_PER_EVICTION;

    /**
     * Null until the first getConnection; package-visible so BIDBConnViewer can read its figures.
     */
    BasicDataSource cpds;

    public BIDBManagerDBCP(String dbImplementation, String managerId) throws DAOException {
        this.managerId = managerId;

        if ("ORACLE".equalsIgnoreCase(dbImplementation)) {
            this.driver = BIDBManagerOracle.getDriverName();
            Log.debug("BI ORACLE DB MANAGER");
        } else if ("POSTGRES".equalsIgnoreCase(dbImplementation)) {
            this.driver = DBManagerPostgre.getDriverName();
            Log.debug("BI POSTGRE DB MANAGER");
        } else if ("DB2".equalsIgnoreCase(dbImplementation)) {
            this.driver = DBManagerDB2.getDriverName();
            Log.debug("BI DB2 DB MANAGER");
        } else if ("SQLSERVER".equalsIgnoreCase(dbImplementation)) {
            this.driver = DBManagerSQLServer.getDriverName();
            Log.debug("BI SQL SERVER DB MANAGER");
        } else if ("MYSQL".equalsIgnoreCase(dbImplementation)) {
            this.driver = DBManagerMySQL.getDriverName();
            Log.debug("BI MYSQL DB MANAGER");
        } else {
            // Unknown types fail here, before any manager exists.
            Log.error("Invalid Database Manager: " + dbImplementation);
            throw new DAOException("Invalid Database Manager: " + dbImplementation);
        }

    }

    /**
     * Closes the data source; if no connection was ever requested cpds is null and this throws
     * NullPointerException, which destroy catches and logs.
     */
    public synchronized void shutdown() throws DAOException {
        try {
            cpds.close();
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    public void destroy() {
        try {
            shutdown();
        } catch (Exception e) {
            Log.error(StringUtil.toString(e));
        }
    }

    @Override
    public DBConnection getConnection(String usr, String pwd, String url, int minConnections, int maxConnections) throws DAOException {
        try {

            // Locking on the manager makes concurrent first calls create one data source; cpds is
            // assigned only after it is fully configured.
            synchronized (this) {
            if (cpds == null) {
                BasicDataSource ds = new BasicDataSource();
                ds.setDriverClassName(driver);
                ds.setUsername(usr);
                ds.setPassword(pwd);
                ds.setUrl(url + addUrl);
                // Decided by the globally configured type, not by this manager's driver.
                if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
                    ds.addConnectionProperty("allowNextOnExhaustedResultSet", "1");
                }
                ds.setMaxActive(maxConnections);
                ds.setMaxIdle(maxIdleConnections);
                ds.setMinIdle(minConnections);
                ds.setInitialSize(minConnections);
                ds.setMaxWait(maxWaitTimeMilisec);
                ds.setTimeBetweenEvictionRunsMillis(BIParameters.BI_TIME_BETWEEN_EVICTION_RUNS);
                ds.setMinEvictableIdleTimeMillis(BIParameters.BIDB_CONN_RENEW_TIME);

                // The evictor checks as many idle connections per run as the minimum: with
                // minConnections 2 each run tests 2.
                ds.setNumTestsPerEvictionRun(minConnections);
                // Pooled connections start with auto-commit off, which BIDBC3P0Connection sets
                // again on its wrapper.
                ds.setDefaultAutoCommit(false);
                cpds = ds;
            }
            }
            // Borrows outside the lock; a pool that stays exhausted past maxWait makes
            // getConnection throw SQLException, wrapped as DAOException.
            return new BIDBC3P0Connection(cpds.getConnection(), managerId, url, usr, pwd);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Same as above, but idle and maxWait come from the caller instead of the defaults.
     */
    @Override
    public DBConnection getConnection(String usr, String pwd, String url, int minConnections, int maxConnections, int idle, int maxWait) throws DAOException {
        try {

            synchronized (this) {
            if (cpds == null) {
                BasicDataSource ds = new BasicDataSource();
                ds.setDriverClassName(driver);
                ds.setUsername(usr);
                ds.setPassword(pwd);
                ds.setUrl(url + addUrl);
                if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
                    ds.addConnectionProperty("allowNextOnExhaustedResultSet", "1");
                }
                ds.setMaxActive(maxConnections);
                ds.setMaxIdle(idle);
                ds.setMinIdle(minConnections);
                ds.setInitialSize(minConnections);
                ds.setMaxWait(maxWait);
                ds.setTimeBetweenEvictionRunsMillis(BIParameters.BI_TIME_BETWEEN_EVICTION_RUNS);
                ds.setMinEvictableIdleTimeMillis(BIParameters.BIDB_CONN_RENEW_TIME);

                ds.setNumTestsPerEvictionRun(minConnections);
                ds.setDefaultAutoCommit(false);
                cpds = ds;
            }
            }

            return new BIDBC3P0Connection(cpds.getConnection(), managerId, url, usr, pwd);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }


    /**
     * Builds from the defaults alone and wraps the connection as DBC3P0Connection rather than
     * BIDBC3P0Connection.
     */
    @Override
    public DBConnection getConnection(String usr, String pwd, String url) throws
            DAOException {
        try {

            synchronized (this) {
            if (cpds == null) {
                BasicDataSource ds = new BasicDataSource();
                ds.setDriverClassName(driver);
                ds.setUsername(usr);
                ds.setPassword(pwd);
                ds.setUrl(url + addUrl);
                if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
                    ds.addConnectionProperty("allowNextOnExhaustedResultSet", "1");
                }
                ds.setMaxActive(maxNumberOfConnections);
                ds.setMaxIdle(maxIdleConnections);
                ds.setMinIdle(minNumberOfConnections);
                ds.setInitialSize(minNumberOfConnections);
                ds.setMaxWait(maxWaitTimeMilisec);
                ds.setTimeBetweenEvictionRunsMillis(BIParameters.BI_TIME_BETWEEN_EVICTION_RUNS);
                ds.setMinEvictableIdleTimeMillis(BIParameters.BIDB_CONN_RENEW_TIME);

                ds.setNumTestsPerEvictionRun(textPerEviction);
                ds.setDefaultAutoCommit(false);
                cpds = ds;
            }
            }

            return new DBC3P0Connection(cpds.getConnection(), managerId, url, usr, pwd);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Gives the wrapped connection to ConnectionWrapper.closeReal; the DBConnection must hold a
     * ConnectionWrapper or the cast throws.
     */
    public void returnConnection(DBConnection dbCon) throws DAOException {
        try {
            ((ConnectionWrapper) dbCon.getDBConnection()).closeReal();

        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * A null threadName behaves like returnConnection(dbCon); otherwise the name is passed on to
     * closeReal.
     */
    public void returnConnection(DBConnection dbCon, String threadName) throws DAOException {
        try {
            if (threadName == null) {
                ((ConnectionWrapper) dbCon.getDBConnection()).closeReal();
            } else {
                ((ConnectionWrapper) dbCon.getDBConnection()).closeReal(threadName);
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Both are empty, and the two counts below always return 0; idle cleanup happens only through
     * the eviction settings above.
     */
    public synchronized void clearTimedOut() {
    }

    public synchronized void renewConnections() {
    }


    public synchronized int getAvailableConnectionsCount() {
        return 0;
    }


    public synchronized int getOpenConnectionsCount() {
        return 0;
    }

    String getManagerId() {
        return managerId;
    }

    void setManagerId(String id) {
        managerId = id;
    }


    /**
     * Reports the driver class name chosen in the constructor.
     */
    public String getDBType() {
        return driver;
    }

}
