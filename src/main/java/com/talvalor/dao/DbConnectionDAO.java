/*
 * Reads and writes database connection records for several database back ends. A static factory
 * picks the dialect subclass from the configured implementation. Subclasses supply only the paged
 * list and its count, and the shared lookups here run SQL text loaded once at class load. Each
 * query method gets a prepared statement from StatementFactory on the connection returned by
 * getDBConnection, binds its parameters, maps each row through createDbConnectionVo and closes the
 * statement in finally, wrapping SQLException in DAOException. Passwords go through
 * CryptUtils.encript before synchronizeDB hands a record to the generated base class, and through
 * decript in both row-mapping overrides.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractDbConnectionDAO;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.filter.DbConnectionFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.CryptUtils;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class DbConnectionDAO
        extends AbstractDbConnectionDAO {

    /**
     * Passed as the fallback to Configuration.logDAOActivity. It is read only once, while the
     * class is initialised, so changing it later does not change logActivity.
     */
    public static boolean defaultLog = true;
    /**
     * Evaluated once at class load. insertLog checks it on every call, so setting it at run time
     * turns insertLog on or off.
     */
    public static boolean logActivity = com.talvalor.Configuration.logDAOActivity("DbConnectionDAO", DbConnectionDAO.defaultLog);

    /**
     * The SQL texts below are looked up by key once, at class initialisation, and every call
     * reuses them. Each subclass loads its paging statements through the same bundle name.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.DbConnectionDAO");
    private static String envConnsSql = i18n.getString("SQL_GET_ENV_CONNS");
    private static String allEnvConnsSql = i18n.getString("SQL_GET_ALL_ENV_CONNS");
    private static String existDbConnSql = i18n.getString("SQL_EXIST_DB_CONN");
    /**
     * getFinderDbConnections may append an extra AND condition to this text, so it must end where
     * another condition can follow.
     */
    private static String finderSql = i18n.getString("SQL_FINDER");
    private static String projDependenciesSql = i18n.getString("SQL_GET_PROJ_DEPS");
    private static String biDbConnSql = i18n.getString("SQL_GET_BIDB_CON");

    public DbConnectionDAO() {
    }

    /**
     * Returns the singleton of the subclass whose name matches Configuration.DB_IMPLEMENTATION,
     * compared case-sensitively. Any other value, including null, gives null.
     */
    public static DbConnectionDAO getInstance() {
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
            return DbConnectionDAO_Ora.getInstance();
        if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            return DbConnectionDAO_Pgr.getInstance();
        if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
            return DbConnectionDAO_Msq.getInstance();
        if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return DbConnectionDAO_MySql.getInstance();
        }
        if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return DbConnectionDAO_DB2.getInstance();
        }
        return null;
    }

    /**
     * Subclasses treat start and end as inclusive first and last row numbers and convert them to
     * their own paging parameters.
     */
    public abstract Collection<DbConnectionVo> getPagedList(DBConnection dbConnection, Integer start, Integer end, DbConnectionFilterVo filter) throws DAOException;

    /**
     * Counts the rows matching filter; the subclasses shown ignore start and end.
     */
    public abstract Integer getPagedListCount(DBConnection dbConnection, Integer start, Integer end, DbConnectionFilterVo filter) throws DAOException;

    /**
     * Binds envId as the first parameter. When dbcName is non-empty, it appends a LIKE condition
     * and binds the name upper-cased and wrapped in % wildcards, so 'sales' becomes %SALES%.
     */
    public Collection<DbConnectionVo> getFinderDbConnections(DBConnection dbConnection, final int envId, String dbcName, Integer maxReg) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection dbConnections = new ArrayList();
        try {
            StringBuffer filters = new StringBuffer();
            boolean filterByName = dbcName != null && dbcName.length() > 0;
            if (filterByName) {
                filters.append(" and db_con_name LIKE ?");
            }
            String sql = finderSql + filters.toString();
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
            ps.setInt(1, envId);
            if (filterByName) {
                ps.setString(2, "%" + dbcName.toUpperCase() + "%");
            }
            rs = ps.executeQuery();
            int i = 0;
            while (rs.next()) {
                dbConnections.add(createDbConnectionVo(dbConnection, rs));
                // The limit check runs after the row is added. With maxReg 2, rows are added while
                // i becomes 1, 2 and 3, and the loop stops after the third. A null maxReg reads
                // every row.
                if ((maxReg != null) && ((++i) > maxReg)) {
                    break;
                }
            }
            return dbConnections;
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Collects the connections that the query returns for one project and version, capped by
     * Parameters.MAX_DEPENDENCIES_SHOWN.
     */
    public Collection<DbConnectionVo> getProjDependencies(DBConnection dbConnection, Integer projId, Integer versionId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection dbConnections = new ArrayList();
        try {
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), projDependenciesSql, true);

            ps.setInt(1, projId);
            ps.setInt(2, versionId);
            rs = ps.executeQuery();
            int count = -1;
            // count++ yields its old value, starting at -1, so the test passes for -1 through the
            // limit minus 1. With a limit of 3, rows are added while count is -1, 0, 1 and 2, four
            // in all. rs.next() is evaluated first, so the cursor moves once more before the loop
            // ends.
            while (rs.next() && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)) {
                dbConnections.add(createDbConnectionVo(dbConnection, rs));
            }
            return dbConnections;
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Returns true when the query yields at least one row for the environment and the upper-cased
     * name. name must not be null, since toUpperCase is called on it.
     */
    public boolean existDbConnName(DBConnection dbConnection, Integer envId, String name, Integer dbConId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), existDbConnSql, true);
            ps.setInt(1, envId);
            ps.setString(2, name.toUpperCase());
            // A null dbConId is bound as 0, so the third placeholder is always set to an integer.
            if (dbConId != null) {
                ps.setInt(3, dbConId.intValue());
            } else {
                ps.setInt(3, 0);
            }
            rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Returns every row of the all-environments query, unfiltered and unpaged, in the order the
     * SQL gives.
     */
    public Collection<DbConnectionVo> getAllEnvDbConns(DBConnection dbConnection) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection dbConnections = new ArrayList();
        try {
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), allEnvConnsSql, true);
            rs = ps.executeQuery();
            while (rs.next()) {
                dbConnections.add(createDbConnectionVo(dbConnection, rs));
            }
            return dbConnections;
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * envId must be non-null because it is unboxed before binding.
     */
    public Collection<DbConnectionVo> getEnvDbConns(DBConnection dbConnection, Integer envId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection dbConnections = new ArrayList();
        try {
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), envConnsSql, true);
            ps.setInt(1, envId.intValue());
            rs = ps.executeQuery();
            while (rs.next()) {
                dbConnections.add(createDbConnectionVo(dbConnection, rs));
            }
            return dbConnections;
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Returns the first matching connection, or null when the query yields no row; any further
     * rows are ignored.
     */
    public DbConnectionVo getBIDbConnVo(DBConnection dbConnection, Integer reportId, Integer boEnvId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        DbConnectionVo dbConnectionVo = null;
        String sql = biDbConnSql;
        try {
            // The env_id condition is added only when boEnvId is given, so the number of
            // placeholders and the binding at index 2 both depend on it.
            if (boEnvId != null) {
                sql = sql + " AND env_id = ?";
            }
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
            if (reportId != null) {
                ps.setInt(1, reportId.intValue());
            } else {
                // 4 is java.sql.Types.INTEGER, so a missing report id is bound as SQL NULL.
                ps.setNull(1, 4);
            }
            if (boEnvId != null) {
                ps.setInt(2, boEnvId.intValue());
            }
            rs = ps.executeQuery();
            if (rs.next()) {
                dbConnectionVo = createDbConnectionVo(dbConnection, rs);
            }
            return dbConnectionVo;
        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Delegates to the generated logger only while logActivity is true; otherwise the call does
     * nothing.
     */
    @Override
    protected void insertLog(DBConnection dbConnection, DbConnectionVo dbConnectionVo, String user, String action) throws DAOException {
        if (logActivity) {
            super.insertLog(dbConnection, dbConnectionVo, user, action);
        }
    }

    /**
     * Encrypts the password on the caller's own object before the base class writes it. After the
     * call dbConnectionVo holds the encrypted form, and passing the same object again encrypts it
     * a second time.
     */
    @Override
    public void synchronizeDB(DBConnection dbConnection, DbConnectionVo dbConnectionVo, String user) throws DAOException {
        dbConnectionVo.setDbConPassword(CryptUtils.encript(dbConnectionVo.getDbConPassword()));
        super.synchronizeDB(dbConnection, dbConnectionVo, user);
    }

    /**
     * Both row-mapping overrides decrypt the password right after the base class fills the object,
     * matching the encryption applied in synchronizeDB.
     */
    @Override
    protected void createDbConnectionVo(ResultSet rs, DbConnectionVo dbConnectionVo) throws DAOException, SQLException {
        super.createDbConnectionVo(rs, dbConnectionVo);
        dbConnectionVo.setDbConPassword(CryptUtils.decript(dbConnectionVo.getDbConPassword()));
    }

    /**
     * Every query method here and in the subclasses maps rows through this overload.
     */
    @Override
    protected DbConnectionVo createDbConnectionVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException {
        DbConnectionVo dbConnectionVo = super.createDbConnectionVo(dbConnection, rs);
        dbConnectionVo.setDbConPassword(CryptUtils.decript(dbConnectionVo.getDbConPassword()));
        return dbConnectionVo;
    }
}
