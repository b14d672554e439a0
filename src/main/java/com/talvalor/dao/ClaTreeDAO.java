/*
 * Holds the database-independent part of classification tree access: picking the subclass that
 * matches Configuration.DB_IMPLEMENTATION, and running lookups whose SQL comes once from the
 * com.talvalor.dao.ClaTreeDAO message bundle. Each lookup binds its parameters into a prepared
 * statement, maps rows with the inherited createClaTreeVo, and closes the statement in finally.
 * Paged listing is left abstract for each subclass. Logging through insertLog depends on a flag
 * fixed when the class loads.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractClaTreeDAO;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.filter.ClaTreeFilterVo;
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
 *
 * <!-- begin-user-doc --!>
 * dao: Data access object
 * <!-- end-user-doc --!>
 */
public abstract class ClaTreeDAO extends AbstractClaTreeDAO {

    public static boolean defaultLog = true;
    /**
     * Evaluated once during class initialisation, so assigning defaultLog later does not change
     * it.
     */
    public static boolean logActivity = Configuration.logDAOActivity("ClaTreeDAO", defaultLog);
    /**
     * Declared before the SQL fields because static fields initialise in order and those fields
     * read this bundle.
     */
    private static I18N messages = new I18N("com.talvalor.dao.ClaTreeDAO");
    private static String clasificationDepsSql = messages.getString("SQL_CLASIFICATION_DEPS");
    private static String existClasificationSql = messages.getString("SQL_EXIST_CLASIF");
    private static String allClasificationsSql = messages.getString("SQL_GET_ALL_CLAS");
    private static String projDependenciesSql = messages.getString("SQL_GET_PROJ_DEPS");
    private static String claTreeNameSql = messages.getString("SQL_CLA_TRE_NAME");

    public static ClaTreeDAO getInstance() {
        // Stays null when DB_IMPLEMENTATION matches none of the five names, so callers get null
        // back rather than an exception.
        ClaTreeDAO retValue = null;
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            retValue = ClaTreeDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            retValue = ClaTreeDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            retValue = ClaTreeDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            retValue = ClaTreeDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            retValue = ClaTreeDAO_DB2.getInstance();
        }
        return retValue;
    }

    public abstract Integer getPagedListCount(DBConnection conn, Integer start, Integer end, ClaTreeFilterVo filter) throws DAOException;

    public abstract Collection<ClaTreeVo> getPagedList(DBConnection conn, Integer start, Integer end, ClaTreeFilterVo filter) throws DAOException;

    public Collection<ClaTreeVo> getAllClasifications(DBConnection conn, Integer envId, Integer nRowsLimit) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs;

        Collection<ClaTreeVo> retValue = new ArrayList<ClaTreeVo>();
        ClaTreeVo vo = null;

        try {

            pstmt = StatementFactory.getStatement(getDBConnection(conn), allClasificationsSql, true);

            pstmt.setInt(1, envId);

            rs = pstmt.executeQuery();

            int count = 0;

            while (rs.next()) {
                vo = createClaTreeVo(conn, rs);

                retValue.add(vo);

                // A null nRowsLimit means no cap.
                if (nRowsLimit != null) {
                    count++;
                    // The check runs after the add, so one row beyond the limit is kept: with a
                    // limit of 2, rows 1 and 2 leave count at 1 and 2, and row 3 is added, count
                    // becomes 3, and the loop stops with 3 rows.
                    if (nRowsLimit < count) {
                        break;
                    }
                }
            }

        } catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }

        return retValue;

    }

    public Collection<ClaTreeVo> getProjDependencies(DBConnection conn, Integer envId, Integer cTreeId) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClaTreeVo vo = null;

        Collection<ClaTreeVo> retValue = new ArrayList<ClaTreeVo>();

        try {

            pstmt = StatementFactory.getStatement(getDBConnection(conn), projDependenciesSql, true);

            pstmt.setInt(1, envId);
            pstmt.setInt(2, cTreeId);

            rs = pstmt.executeQuery();

            int count = -1;

            // rs.next() runs first, then count is compared before it increments, starting from -1:
            // with MAX_DEPENDENCIES_SHOWN at 2, the comparisons are -1, 0 and 1, which pass, and
            // 2, which fails, so at most 3 rows are collected.
            while (rs.next() && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)) {
                vo = createClaTreeVo(conn, rs);

                retValue.add(vo);
            }

        } catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }

        return retValue;

    }

    public boolean existClasificationName(DBConnection conn, Integer envId, String claName, Integer fatherId) throws DAOException {

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {

            pstmt = StatementFactory.getStatement(getDBConnection(conn), existClasificationSql, true);

            pstmt.setInt(1, envId);
            // claName must be non-null; it is uppercased before binding, unlike in
            // getClasification.
            pstmt.setString(2, claName.toUpperCase());
            if (fatherId != null) {
                pstmt.setInt(3, fatherId);
            } else {
                // A null fatherId is bound as 0.
                pstmt.setInt(3, 0);
            }

            rs = pstmt.executeQuery();

            // Only the existence of a row counts; its columns are never read.
            if (rs.next()) {
                return true;
            } else {
                return false;
            }

        } catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }

    }

    public Collection<ClaTreeVo> getClasificationDependencies(DBConnection conn, Integer envId, Integer cTreeId) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        Collection<ClaTreeVo> retValue = new ArrayList<ClaTreeVo>();

        ClaTreeVo vo = null;

        try {

            pstmt = StatementFactory.getStatement(getDBConnection(conn), clasificationDepsSql, true);

            pstmt.setInt(1, envId);
            pstmt.setInt(2, cTreeId);

            rs = pstmt.executeQuery();

            int count = -1;

            // Same row cap as getProjDependencies: count starts at -1 and is compared before it
            // increments, so up to MAX_DEPENDENCIES_SHOWN plus one rows are returned.
            while (rs.next() && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)) {
                vo = createClaTreeVo(conn, rs);

                retValue.add(vo);
            }

        } catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }

        return retValue;

    }

    public ClaTreeVo getClasification(DBConnection conn, Integer envId, String claName) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClaTreeVo vo = null;

        try {

            pstmt = StatementFactory.getStatement(getDBConnection(conn), claTreeNameSql, true);

            pstmt.setInt(1, envId);
            // The name is bound exactly as given, with no case change.
            pstmt.setString(2, claName);

            rs = pstmt.executeQuery();

            // Only the first row is mapped; null means no match.
            if (rs.next()) {
                vo = createClaTreeVo(conn, rs);

            } else {
                vo = null;
            }

        } catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }

        return vo;

    }

    @Override
    protected void insertLog(DBConnection conn, ClaTreeVo vo, String lpf, String details) throws DAOException {
        // When logActivity is false, the call does nothing, so no log entry is written.
        if (logActivity) {
            super.insertLog(conn, vo, lpf, details);
        }

    }
}
