/*
 * Reads and updates cube view records and the cube directory using SQL texts that are loaded once,
 * when the class initialises, from the resource bundle named after this class. getInstance picks
 * the database-specific subclass singleton from BIParameters.BIDB_IMPLEMENTATION, and those
 * subclasses supply the paged list and its count. Every query method follows one pattern: get the
 * JDBC connection from the caller's DBConnection, prepare and bind, map rows with
 * createCubeViewVo, createCubeDirVo or createMdxQueryVo, wrap any SQLException in a DAOException
 * carrying the statement text, and close the statement in finally. No state is kept between calls.
 */
package com.talvalor.dao;

import com.talvalor.BIParameters;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractCubeViewDAO;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.MdxQueryVo;
import com.talvalor.vo.custom.CubeDirVo;
import com.talvalor.vo.filter.CubeViewFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstract, so instances come only from the dialect subclasses that getInstance returns.
 */
public abstract class CubeViewDAO extends AbstractCubeViewDAO {

    public static boolean defaultLog = true;
    // constant SQL's
    private static I18N i18n = new I18N("com.talvalor.dao.CubeViewDAO");
    private static String SQL_GET_MDX_CUBE_QUERY_BY_CUBE_ID = i18n.getString("SQL_GET_MDX_CUBE_QUERY_BY_CUBE_ID");
    private static String SQL_GET_CUBE_DIRECTORY = i18n.getString("SQL_GET_CUBE_DIRECTORY");
    private static String SQL_GET_CHILDS = i18n.getString("SQL_GET_CHILDS");
    private static String SQL_GET_CUBE_VIEWS = i18n.getString("SQL_GET_CUBE_VIEWS");
    private static String SQL_SET_INITIAL_VIEW = i18n.getString("SQL_SET_INITIAL_VIEW");
    private static String SQL_UNSET_INITIAL_VIEW = i18n.getString("SQL_UNSET_INITIAL_VIEW");
    private static String SQL_DESELECT_INITIAL_VIEWS = i18n.getString("SQL_DESELECT_INITIAL_VIEWS");
    private static String SQL_GET_MDX_CUBE_QUERY_BY_SCHEMA_ID = i18n.getString("SQL_GET_MDX_CUBE_QUERY_BY_SCHEMA_ID");
    private static String SQL_EXIST_CUBE_VIEW_NAME = i18n.getString("SQL_EXIST_CUBE_VIEW_NAME");
    private static String SQL_GET_CBE_DEPS = i18n.getString("SQL_GET_CBE_DEPS");
    private static String SQL_GET_INITIAL_VIEW = i18n.getString("SQL_GET_INITIAL_VIEW");
    private static String SQL_GET_ENV_CUBE_VIEW = i18n.getString("SQL_GET_ENV_CUBE_VIEW");
    private static String SQL_GET_MDX_BY_CUBE_ID = i18n.getString("SQL_GET_MDX_BY_CUBE_ID");
    private static String SQL_GET_DEFAULT_CUBE_VIEW = i18n.getString("SQL_GET_DEFAULT_CUBE_VIEW");

    /**
     * Cube views are not logged.
     */
    @Override
    protected void insertLog(DBConnection connection, CubeViewVo mo, String key, String operation) throws DAOException {
    }

    /**
     * Get instance of CubeViewDAO
     * @return instance of CubeViewDAO
     */
    public static CubeViewDAO getInstance() {

        // Matching is exact and case-sensitive, and comparing from the literal side keeps a null
        // setting from throwing.
        if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return CubeViewDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return CubeViewDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return CubeViewDAO_Msq.getInstance();
        } else if ("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return CubeViewDAO_MySql.getInstance();
        } else if ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return CubeViewDAO_DB2.getInstance();
        }
        // Any other value, including null, gives null, so callers must cope with having no
        // instance.
        return null;
    }

    /**
     * Dialect subclasses implement the count and the page; the DB2 version treats the two integers
     * as index and size and splices the filter's SQL fragment into its configured statement.
     */
    public abstract Integer getPagedListCount(DBConnection connection, Integer int1, Integer int2, CubeViewFilterVo ef)
            throws DAOException;

    public abstract Collection<CubeViewVo> getPagedList(DBConnection connection, Integer int1, Integer int2,
            CubeViewFilterVo ef) throws DAOException;

    /**
     * Returns one CubeViewVo for each row the cube's query yields, or an empty list when there are
     * none. cubeId must not be null, because setInt unboxes it and the resulting
     * NullPointerException is not a SQLException.
     */
    public Collection<CubeViewVo> getCubeViewsList(DBConnection connection, Integer cubeId)
            throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;
        Collection<CubeViewVo> ret = new ArrayList<CubeViewVo>();

        try {
            String sql = SQL_GET_CUBE_VIEWS;
            pStmt = StatementFactory.getStatement(getDBConnection(connection), sql, true);
            pStmt.setInt(1, cubeId);
            rs = pStmt.executeQuery();

            while (rs.next()) {
                CubeViewVo actualRow = createCubeViewVo(connection, rs);
                ret.add(actualRow);
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                // Under JDBC, closing the statement also closes its ResultSet, so rs is never
                // closed separately here or in the other methods.
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }

        }
        return ret;
    }

    /**
     * The directory query expects two placeholders, and both get the same cube id.
     */
    public Collection<CubeDirVo> getCubeDirectory(DBConnection connection, Integer cubeId)
            throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;
        Collection<CubeDirVo> ret = new ArrayList<CubeDirVo>();

        try {
            String sql = SQL_GET_CUBE_DIRECTORY;
            pStmt = StatementFactory.getStatement(getDBConnection(connection), sql, true);
            pStmt.setInt(1, cubeId);
            pStmt.setInt(2, cubeId);
            rs = pStmt.executeQuery();

            while (rs.next()) {
                CubeDirVo actualRow = createCubeDirVo(rs);
                ret.add(actualRow);
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }

        }
        return ret;
    }

    /**
     * Nullable columns are tested with getString first because getInt returns 0 for SQL NULL. A
     * NULL parent, description or creator therefore leaves that field unset instead of storing 0.
     */
    private CubeDirVo createCubeDirVo(ResultSet rs) throws DAOException, SQLException {
        CubeDirVo actualRow = new CubeDirVo();
        actualRow.setId(rs.getInt("ID"));
        if (rs.getString("PARENT") != null) {
            actualRow.setParentId(rs.getInt("PARENT"));
        }
        actualRow.setName(rs.getString("NAME"));
        if (rs.getString("DESCR") != null) {
            actualRow.setDesc(rs.getString("DESCR"));
        }
        // NAME and TYPED are copied without a null check, so a NULL in either arrives as a null
        // string.
        actualRow.setType(rs.getString("TYPED"));
        if (rs.getString("CREATOR") != null) {
            actualRow.setCreator(rs.getString("CREATOR"));
        }
        // A value of 1 gives true and any other non-null value gives false; NULL leaves mainView
        // at the default of CubeDirVo.
        if (rs.getString("INITIAL_VIEW") != null) {
            if (rs.getInt("INITIAL_VIEW") == 1) {
                actualRow.setMainView(true);
            } else {
                actualRow.setMainView(false);
            }
        }

        return actualRow;
    }

    /**
     * Delegates unchanged to the generated mapping. Every method here that returns CubeViewVo rows
     * builds them through this method, so overriding it changes all of them.
     */
    @Override
    public CubeViewVo createCubeViewVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
        return super.createCubeViewVo(connection, rs);
    }

    /**
     * Returns true as soon as the query yields any row, meaning the name is already taken in the
     * cube; the row's contents are never read.
     */
    public boolean existCubeViewName(DBConnection connection,
            Integer cubeId,
            Integer cubeViewId,
            String cubeViewName) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {
            pStmt = StatementFactory.getStatement(getDBConnection(connection), SQL_EXIST_CUBE_VIEW_NAME, true);
            // check for repeated names inside the same cube
            pStmt.setInt(1, cubeId);
            // if the cube view must be saved over an existing it is excluded
            if (cubeViewId != null) {
                pStmt.setInt(2, cubeViewId);
            } else {
                // A view that has not been saved yet has no id, so 0 is bound to keep all three
                // parameters set.
                pStmt.setInt(2, 0);
            }
            pStmt.setString(3, cubeViewName);
            rs = pStmt.executeQuery();

            if (rs.next()) {
                return true;
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
        return false;
    }

    /**
     * Looks up one view of vo's cube: the view with vo's id when that is set, otherwise the cube's
     * initial view. Only the first row is mapped, and null means nothing matched.
     */
    public CubeViewVo getCubeView(DBConnection connection, CubeViewVo vo) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;

        try {

            Connection cn = getDBConnection(connection);
            String sql = SQL_GET_MDX_CUBE_QUERY_BY_CUBE_ID;

            if (vo.getVwId() != null) {
                // The view id goes into the SQL text as a quoted literal rather than being bound.
                // The configured statement must therefore end in a condition that an AND clause
                // can extend, and it holds only the one placeholder, for the cube id.
                sql = sql + " and vw_id_auto = '" + vo.getVwId().toString() + "'";
            } else {
                sql = sql + " and initial_view = 1";
            }

            pStmt = StatementFactory.getStatement(cn, sql, true);

            if (vo.getCubeId() != null) {
                pStmt.setInt(1, vo.getCubeId());
            } else {
                // With no cube id, 0 is bound so the placeholder is never left unset.
                pStmt.setInt(1, 0);
            }

            rs = pStmt.executeQuery();

            if (rs.next()) {
                return createCubeViewVo(connection, rs);
            } else {
                return null;
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }

    }

    /**
     * Same lookup as getCubeView, but keyed by schema id, with vo's cube id as an optional extra
     * filter.
     */
    public CubeViewVo getSchCubeView(DBConnection connection, Integer schId, CubeViewVo vo) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;

        try {

            Connection cn = getDBConnection(connection);
            String sql = SQL_GET_MDX_CUBE_QUERY_BY_SCHEMA_ID;

            if (vo.getCubeId() != null) {
                // The appended filter refers to the alias cv, so the configured statement must
                // name its cube view table that way.
                sql = sql + " and cv.cube_id = '" + vo.getCubeId().toString() + "'";
            }

            if (vo.getVwId() != null) {
                sql = sql + " and vw_id_auto = '" + vo.getVwId().toString() + "'";
            } else {
                sql = sql + " and initial_view = 1";
            }

            pStmt = StatementFactory.getStatement(cn, sql, true);

            if (schId != null) {
                pStmt.setInt(1, schId);
            } else {
                // A null schema id binds 0, just as getCubeView does for a missing cube id.
                pStmt.setInt(1, 0);
            }

            rs = pStmt.executeQuery();

            if (rs.next()) {
                return createCubeViewVo(connection, rs);
            } else {
                return null;
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }

    }

    /**
     * Returns the child views of one parent as a list, which is empty when the query yields no
     * rows.
     */
    public Collection<CubeViewVo> getChilds(DBConnection connection, Integer parentId) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;
        Collection<CubeViewVo> ret = new ArrayList<CubeViewVo>();

        try {

            Connection cn = getDBConnection(connection);

            pStmt = StatementFactory.getStatement(cn, SQL_GET_CHILDS, true);

            if (parentId != null) {
                pStmt.setInt(1, parentId);
            } else {
                // A null parent is bound as an SQL NULL of type INTEGER rather than 0. Whether
                // that matches anything depends on how the configured statement compares it,
                // because a plain equality against NULL is never true in SQL.
                pStmt.setNull(1, java.sql.Types.INTEGER);
            }

            rs = pStmt.executeQuery();

            while (rs.next()) {
                ret.add(createCubeViewVo(connection, rs));
            }


        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
        return ret;
    }

    /**
     * Runs the configured update for one view id without checking the row count, so an unknown id
     * changes nothing and raises no error. A null id throws NullPointerException on unboxing.
     */
    public void setInitialView(DBConnection connection, Integer cubeViewId) throws DAOException {
        PreparedStatement pStmt = null;

        try {
            pStmt = StatementFactory.getStatement(getDBConnection(connection), SQL_SET_INITIAL_VIEW, true);
            pStmt.setInt(1, cubeViewId);

            pStmt.executeUpdate();

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Works like setInitialView, with SQL_UNSET_INITIAL_VIEW and the same unboxing and row-count
     * behaviour.
     */
    public void unSetInitialView(DBConnection connection, Integer cubeViewId) throws DAOException {
        PreparedStatement pStmt = null;

        try {
            pStmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UNSET_INITIAL_VIEW, true);
            pStmt.setInt(1, cubeViewId);

            pStmt.executeUpdate();

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Applies SQL_DESELECT_INITIAL_VIEWS with the cube id bound. Like the two methods above, it
     * issues no commit of its own.
     */
    public void deselectInitials(DBConnection connection, Integer cubeId) throws DAOException {

        PreparedStatement pStmt = null;

        try {
            pStmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DESELECT_INITIAL_VIEWS, true);
            pStmt.setInt(1, cubeId);

            pStmt.executeUpdate();

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Collects the views that the dependency query returns for cubeViewId, capped by
     * Parameters.MAX_DEPENDENCIES_SHOWN.
     */
    public Collection<CubeViewVo> getCbeDependencies(DBConnection connection, Integer cubeId, Integer cubeViewId) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;
        Collection<CubeViewVo> ret = new ArrayList<CubeViewVo>();

        try {

            Connection cn = getDBConnection(connection);

            pStmt = StatementFactory.getStatement(cn, SQL_GET_CBE_DEPS, true);

            pStmt.setInt(1, cubeViewId);

            rs = pStmt.executeQuery();

            // the maximum dependencies shown
            int max = -1;

            // rs.next() runs first, so the counter moves only when a row exists. The
            // post-increment compares the old value, so with a limit of 3 the checks see -1, 0, 1
            // and 2 and keep four rows. The loop then advances to a fifth row but does not map it.
            while (rs.next() && max++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                ret.add(createCubeViewVo(connection, rs));
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
        return ret;
    }

    /**
     * Reads one view's INITIAL_VIEW flag. It is true only for the value 1; a missing row or a NULL
     * flag both give false.
     */
    public boolean isInitialView(DBConnection connection, Integer cubeViewId) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;

        try {

            Connection cn = getDBConnection(connection);

            pStmt = StatementFactory.getStatement(cn, SQL_GET_INITIAL_VIEW, true);

            pStmt.setInt(1, cubeViewId);

            rs = pStmt.executeQuery();

            if (rs.next()) {
                if (rs.getString("INITIAL_VIEW") != null) {
                    return 1 == rs.getInt("INITIAL_VIEW");
                } else {
                    return false;
                }
            } else {
                return false;
            }


        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Returns env_id from the first row as an Integer. It returns null both when no row matches
     * and when the column is NULL, so a caller cannot tell those cases apart.
     */
    public Integer getEnvCubeView(DBConnection connection, Integer cubeViewId) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;

        try {

            Connection cn = getDBConnection(connection);

            pStmt = StatementFactory.getStatement(cn, SQL_GET_ENV_CUBE_VIEW, true);

            pStmt.setInt(1, cubeViewId);

            rs = pStmt.executeQuery();

            if (rs.next()) {
                if (rs.getString("env_id") != null) {
                    return rs.getInt("env_id");
                } else {
                    return null;
                }
            } else {
                return null;
            }


        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Returns one MdxQueryVo per row of the cube's query, each holding one MDX text part and its
     * part number. This method does not join the parts, and their order is whatever the statement
     * returns.
     */
    public Collection<MdxQueryVo> getMdxCubeViewCol(DBConnection connection, Integer cubeId) throws DAOException {
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        Collection<MdxQueryVo> ret = new ArrayList<MdxQueryVo>();

        try {

            pStmt = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_MDX_BY_CUBE_ID, true);
            pStmt.setInt(1, cubeId);

            rs = pStmt.executeQuery();

            while (rs.next()) {
                ret.add(createMdxQueryVo(rs));
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
        return ret;
    }

    /**
     * CUBE_VW_ID, PART_NUM and MDX_QRY_PART are set only when not NULL. REG_DATE is copied
     * directly because getTimestamp already returns null for SQL NULL.
     */
    public MdxQueryVo createMdxQueryVo(ResultSet rs) throws DAOException, SQLException {

        MdxQueryVo mdxQuery = new MdxQueryVo();

        if (rs.getString("CUBE_VW_ID") != null) {
            mdxQuery.setCubeVwId(rs.getInt("CUBE_VW_ID"));
        }
        if (rs.getString("PART_NUM") != null) {
            mdxQuery.setPartNum(rs.getInt("PART_NUM"));
        }
        if (rs.getString("MDX_QRY_PART") != null) {
            mdxQuery.setMdxQryPart(rs.getString("MDX_QRY_PART"));
        }
        mdxQuery.setRegDate(rs.getTimestamp("REG_DATE"));

        return mdxQuery;
    }

    /**
     * Maps only the first row for the schema id and returns null when there is none. Unlike
     * getSchCubeView, a null schema id is not replaced with 0, so it fails on unboxing.
     */
    public CubeViewVo getCubeDefaultView(DBConnection connection, Integer schId) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet rs = null;

        try {

            pStmt = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_DEFAULT_CUBE_VIEW, true);
            pStmt.setInt(1, schId);

            rs = pStmt.executeQuery();

            if (rs.next()) {
                return createCubeViewVo(connection, rs);
            } else {
                return null;
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }
}
