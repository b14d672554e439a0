package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractReportDAO;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.filter.ReportFilterVo;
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
 * Abstract ReportDAO DAO. It provides several accessors regarding reports
 * information.
 */
public abstract class ReportDAO extends AbstractReportDAO {

    /**
     * All SQL below is read once, at class load, from the com.talvalor.dao.ReportDAO bundle.
     */
    private static I18N reportI18n = new I18N("com.talvalor.dao.ReportDAO");
    /** SQL Query for obtaining a report by its ID */
    protected static final String SQL_REPORT_BY_REP_ID = reportI18n.getString("SQL_REPORT_BY_REP_ID");
    /** SQL Query for obtaining a report by its name */
    protected static final String SQL_REPORT_BY_REP_NAME = reportI18n.getString("SQL_REPORT_BY_REP_NAME");
    /** SQL Query for checking that the report name already exists */
    protected static final String SQL_EXIST_REPORT = reportI18n.getString("SQL_EXIST_REPORT");
    /** SQL Query for obtaining a DbConnection's dependencies */
    protected static final String SQL_GET_DB_CONN_DEPS = reportI18n.getString("SQL_GET_DB_CONN_DEPS");
    /** SQL Query for obtaining native reports */
    protected static final String SQL_GET_NATIVE_REPORTS = reportI18n.getString("SQL_GET_NATIVE_REPORTS");

    /**
     * Static method for creating instances of the ReportDAO class.
     *
     * @return ReportDAO instance
     */
    public static ReportDAO getInstance() {
        // Returns null for any DB_IMPLEMENTATION value not listed; the match is case-sensitive.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return ReportDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return ReportDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return ReportDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return ReportDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return ReportDAO_DB2.getInstance();
        } else {
            return null;
        }
    }

    /**
     * Gets the number of items that match the given filter.
     *
     * @param con DBConnection to be used for obtaining reports information
     * @param page Page in the paged list
     * @param pageSize Size of the list of items
     * @param filter Class that checks that items meet the queried criteria
     * @return Size of the list
     * @throws DAOException
     */
    public abstract Integer getPagedListCount(DBConnection con, Integer page, Integer pageSize, ReportFilterVo filter) throws DAOException;

    /**
     * Gets the subset of items that match, or not, a certain criteria and will be
     * showed on the page indicated.
     *
     * @param con DBConnection to be used for obtaining reports information
     * @param page Page in the paged list
     * @param pageSize Size of the list of items
     * @param filter Class that checks that items meet the queried criteria
     * @return Collection of ReportVo's
     * @throws DAOException
     */
    public abstract Collection<ReportVo> getPagedList(DBConnection con, Integer page, Integer pageSize, ReportFilterVo filter) throws DAOException;

    /**
     * Synchronizes the database with the given report definition.
     *
     * @param con DBConnection to be used for obtaining reports information
     * @param reportVo ReportVo used for synchronizing
     * @param sql SQL query of the report
     * @throws DAOException
     */
    public abstract void synchronizeDB(DBConnection con, ReportVo reportVo, String sql) throws DAOException;

    /**
     * Retrieves a reportVo from database by repId and languageId
     *
     * @param con DBConnection
     * @param repId Report ID
     * @param langId Language ID
     * @return ReportVo
     * @throws DAOException
     */
    public abstract ReportVo getReportVo(DBConnection con, Integer repId, Integer langId) throws DAOException;

    /**
     * Gets a report from its ID.
     *
     * @param con DBConnection to be used for obtaining reports information
     * @param repId ID of the report
     * @return ReportVo report retrieved
     * @throws DAOException
     */
    public abstract ReportVo getReportByRepId(DBConnection con, Integer repId) throws DAOException;

    /**
     * Gets a report from its name.
     *
     * @param con DBConnection to be used for obtaining reports information
     * @param repId ID of the report
     * @param repName Name of the report
     * @return ReportVo report retrieved
     * @throws DAOException
     */
    public abstract ReportVo getReportByRepName(DBConnection con, Integer repId, String repName) throws DAOException;

    /**
     * Checks whether a report with the given name exists
     *
     * @param con DBConnection to be used for obtaining reports information
     * @param userRepId ID used for validating the existence of that report name
     * @param repName Report name
     * @param repId Report ID
     * @return True if there is a report with that name and false otherwise
     * @throws DAOException
     */
    public boolean existReportName(DBConnection con, Integer userRepId, String repName, Integer repId) throws DAOException {
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(getDBConnection(con), SQL_EXIST_REPORT, true);
            // userRepId is unboxed, so it must not be null.
            st.setInt(1, userRepId);
            // The name is always bound upper-cased; a null repName throws NullPointerException
            // here.
            st.setString(2, repName.toUpperCase());
            // A report without an id yet is bound as 0.
            if (repId != null) {
                st.setInt(3, repId);
            } else {
                st.setInt(3, 0);
            }

            rs = st.executeQuery();
            // Any returned row means the name exists; row contents are not inspected.
            if (rs.next()) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Tests an SQL query, running it and obtaining a message indicating whether
     * the process was successful or not.
     *
     * @param con DBConnection to be used for obtaining reports information
     * @param sql SQL query to be tested
     * @return "OK" if successful or an SQLException message if not
     */
    public String testSql(DBConnection con, String sql) {
        // Runs the caller's SQL unchanged and never throws DAOException; failures come back as the
        // exception message instead of "OK".
        PreparedStatement st = null;

        try {
            st = StatementFactory.getStatement(getDBConnection(con), sql, true);
            // Only whether execution succeeds matters; the rows are never read.
            st.executeQuery();
            return "OK";
        } catch (SQLException ex) {
            return ex.getMessage().toString();
        } finally {
            try {
                if (st != null) st.close();
            } catch (SQLException ex) {
                // A return inside finally overrides the earlier one, so a close failure message
                // replaces "OK".
                return ex.getMessage().toString();
            }
        }
    }

    /**
     * Retrieves the dependencies of the DbConnection on the reports
     *
     * @param con DBConnection to be used for obtaining reports information
     * @param dcId ID of the DBConnection
     * @param userId User ID
     * @return Collection of ReportVo's containing dependencies for the
     * DBConnection
     * @throws DAOException
     */
    public Collection<ReportVo> getDbConnDependencies(DBConnection con, Integer dcId, Integer userId) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;
        Collection<ReportVo> repDependencies = new ArrayList<ReportVo>();
        try {
            st = StatementFactory.getStatement(getDBConnection(con), SQL_GET_DB_CONN_DEPS, true);
            st.setInt(1, dcId);
            st.setInt(2, userId);

            rs = st.executeQuery();
            // Starting at -1 with a post-increment test lets MAX_DEPENDENCIES_SHOWN + 1 rows
            // through; with a limit of 2, rows are added at i = -1, 0 and 1.
            int i = -1;

            // rs.next() runs first, so one extra row is advanced past when the limit stops the
            // loop.
            while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                repDependencies.add(createReportVo(con, rs));
            }
            return repDependencies;
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            // A close failure throws DAOException even after a successful read, replacing the
            // returned collection.
            try {
                st.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Retrieves the list of native reports
     *
     * @param con DBConnection to be used for obtaining reports information
     * @return Collection of native ReportVo's
     * @throws DAOException
     */
    public Collection<ReportVo> getNativeReports(DBConnection con) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;
        // Every row is returned; unlike getDbConnDependencies there is no limit.
        Collection<ReportVo> repDependencies = new ArrayList<ReportVo>();
        try {
            st = StatementFactory.getStatement(getDBConnection(con), SQL_GET_NATIVE_REPORTS, true);

            rs = st.executeQuery();
            while (rs.next()) {
                repDependencies.add(createReportVo(con, rs));
            }
            return repDependencies;
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Creates a ReportVo with the database connector type of the configured
     * implementation
     */
    public ReportVo createReportVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
        // The connector type follows DB_IMPLEMENTATION, not the subclass in use. An unlisted value
        // returns null, which callers here add to their collections as a null element.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return super.createReportVo(con, rs, ReportVo.DB_CON_TYPE_ORACLE);
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return super.createReportVo(con, rs, ReportVo.DB_CON_TYPE_POSTGRES);
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return super.createReportVo(con, rs, ReportVo.DB_CON_TYPE_SQLSERVER);
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return super.createReportVo(con, rs, ReportVo.DB_CON_TYPE_MYSQL);
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return super.createReportVo(con, rs, ReportVo.DB_CON_TYPE_DB2);
        } else {
            return null;
        }
    }
}
