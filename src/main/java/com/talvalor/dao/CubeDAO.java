package com.talvalor.dao;

import com.talvalor.BIParameters;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractCubeDAO;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.filter.CubeFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * DAO class to list system cube attributes
 * This class is only defined for being used as a storage of static SQL queries and functions.
 * Classes extending this abstract class will provide the real implementation of the access
 * to the DB, regarding the type of server
 * @see AbstractCubeDAO
 */
public abstract class CubeDAO extends AbstractCubeDAO {

    /** Define if actions performed over cubes must be logged, by default. */
    public static boolean defaultLog = true;

    private static I18N i18n = new I18N("com.talvalor.dao.CubeDAO");

    private static String existCubeSql = i18n.getString("SQL_EXIST_CUBE");
    private static String getCubeByNameSql = i18n.getString("SQL_GET_CUBE_BY_NAME");
    private static String selectAllBySchSql = i18n.getString("SQL_SELECT_ALL_BY_SCH");
    private static String selectAllSql = i18n.getString("SQL_SELECT_ALL");
    private static String getCubeByIdSql = i18n.getString("SQL_GET_CUBE_BY_ID");
    private static String getSchDepsSql = i18n.getString("SQL_GET_SCH_DEPS");
    private static String insertRelationSql = i18n.getString("SQL_INSERT_RELATION");
    private static String updateRelationSql = i18n.getString("SQL_UPDATE_RELATION");
    private static String removeRelationSql = i18n.getString("SQL_REMOVE_RELATION");
    private static String getFirstVwIdSql = i18n.getString("SQL_GET_FIRST_VW_ID");
    private static String selectAllByEnvSql = i18n.getString("SQL_SELECT_ALL_BY_ENV");
    private static String getDefaultCubesSql = i18n.getString("SQL_GET_DEFAULT_CUBES");
    private static String cubeInUseSql = i18n.getString("SQL_CUBE_IN_USE");

    /**
     * Get the class providing the actual implementation of the access to DB
     * @return The CubeDAO implementation for the configured database, or null if none matches
     * @see CubeDAO_Pgr
     * @see CubeDAO_Ora
     */
    public static CubeDAO getInstance() {
        if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return CubeDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)){
            return CubeDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)){
            return CubeDAO_Msq.getInstance();
        } else if ("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)){
            return CubeDAO_MySql.getInstance();
        } else if ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION)){
            return CubeDAO_DB2.getInstance();
        }  else {
            return null;
        }
    }


    /**
     * Get the number of cubes filtering by specified parameters
     * NOTE: definition in this class is abstract and must be defined in inheriting classes.
     * @see CubeDAO_Ora
     * @see CubeDAO_Pgr
     * @param conn DBConnection object
     * @param filtypId Module the filter belongs to
     * @param objId Object Id of the filter
     * @param report List page filter
     * @return Number of cubes to list
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public abstract Integer getPagedListCount(DBConnection conn, Integer filtypId,
                                              Integer objId, CubeFilterVo report) throws DAOException;

    /**
     * Get the cube records for a specific page of pagedList
     * NOTE: definition in this class is abstract and must be defined in inheriting classes.
     * @see CubeDAO_Ora
     * @see CubeDAO_Pgr
     * @param conn DBConnection object
     * @param filtypId Module the filter belongs to
     * @param objId Object Id of the filter
     * @param report List page filter
     * @return Collection of CubeVo objects containing the cubes to list according to list parameters
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public abstract Collection<CubeVo> getPagedList(DBConnection conn, Integer filtypId,
                                                    Integer objId, CubeFilterVo report) throws DAOException;

    /**
     * Get cube associated database table/view SQL metadata
     * @param conn DBConnection object
     * @param cubeSql Cube SQL
     * @return The SQL columns
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public abstract Collection<String[]> getSQLMetadata(DBConnection conn, String cubeSql) throws DAOException;

    /**
     * Get a collection of all cube datawarehouse objects
     * @param conn DBConnection object
     * @return Collection of CubeVo objects
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public Collection<CubeVo> getAllCubes(DBConnection conn) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<CubeVo> cubeBundle = new ArrayList<CubeVo>();

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), selectAllSql, true);
            rs = stmt.executeQuery();

            while (rs.next()) {
                cubeBundle.add(createCubeVo(conn, rs));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return cubeBundle;
    }

    /**
     * Get a collection of all cube datawarehouse objects
     * @param conn DBConnection object
     * @param schId Database schema id
     * @return Collection of CubeVo objects
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public Collection<CubeVo> getAllCubes(DBConnection conn, Integer schId) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<CubeVo> cubeBundle = new ArrayList<CubeVo>();

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), selectAllBySchSql, true);
            stmt.setInt(1, schId);
            rs = stmt.executeQuery();

            while (rs.next()) {
                cubeBundle.add(createCubeVo(conn, rs));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return cubeBundle;
    }

    /**
     * Get a collection of all environment cubes
     * @param conn DBConnection object
     * @param envId Environment id
     * @return Collection of CubeVo objects
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public Collection<CubeVo> getAllEnvCubes(DBConnection conn, Integer envId) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<CubeVo> cubeBundle = new ArrayList<CubeVo>();

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), selectAllByEnvSql, true);
            stmt.setInt(1, envId);
            rs = stmt.executeQuery();

            while (rs.next()) {
                cubeBundle.add(createCubeVo(conn, rs));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return cubeBundle;
    }

    @Override
    public CubeVo createCubeVo(DBConnection conn,ResultSet rs) throws DAOException,SQLException {
        return super.createCubeVo(conn, rs);
    }

    /**
     * Check if a cube name already exists in the data warehouse
     * @param conn DBConnection object
     * @param cubeName Business name of the cube
     * @param cubeId Cube id
     * @param envId Environment id
     * @return If exists or not
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public boolean existCubeName(DBConnection conn, String cubeName, Integer cubeId, Integer envId) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sql = existCubeSql;

        try {

            if (envId != null) {
                sql = sql + " AND env_id = ?";
            } else {
                sql = sql + " AND (env_id is null or env_id = -1)";
            }

            stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
            stmt.setString(1, cubeName);
            if(cubeId != null){
                stmt.setInt(2, cubeId); // If not creation cube_id not null
            }else{
                stmt.setInt(2, 0); // not nulls on check queries
            }

            if (envId != null) {
                stmt.setInt(3, envId);
            }

            rs = stmt.executeQuery();

            if(rs.next()){
                return true;
            }else{
                return false;
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Get the cube data warehouse object from his name
     * @param conn DBConnection object
     * @param cubeName Business name of the cube
     * @return Cube data
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public CubeVo getCubeByName(DBConnection conn, String cubeName) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), getCubeByNameSql, true);
            stmt.setString(1, cubeName);
            rs = stmt.executeQuery();

            if(rs.next()){
                return createCubeVo(conn, rs);
            }else{
                return null;
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Get the cube data warehouse object from his id
     * @param conn DBConnection object
     * @param cubeId Cube table id
     * @return Cube data
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public CubeVo getCubeById(DBConnection conn, Integer cubeId) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), getCubeByIdSql, true);
            stmt.setInt(1, cubeId);
            rs = stmt.executeQuery();

            if(rs.next()){
                return createCubeVo(conn, rs);
            }else{
                return null;
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Get scheduling dependencies (children)
     * @param conn DBConnection object
     * @param cubeId Cube table id
     * @param dependencyId Cube id having the dependency
     * @return Collection of CubeVo with the dependencies
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public Collection<CubeVo> getSchDependencies(DBConnection conn, Integer cubeId, Integer dependencyId) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<CubeVo> depsBundle = new ArrayList<CubeVo>();

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), getSchDepsSql, true);
            stmt.setInt(1, dependencyId);
            rs = stmt.executeQuery();

            // Go through dependencies, limited to the maximum number shown
            int i = -1;
            while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                depsBundle.add(createCubeVo(conn, rs));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return depsBundle;
    }

    /**
     * Insert a new relation over cube dependencies table
     * @param conn DBConnection object
     * @param dependencyId Cube id having the dependency
     * @param cubeId Cube table id
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public void insertRelation(DBConnection conn, Integer dependencyId, Integer cubeId) throws DAOException {

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), insertRelationSql, true);
            stmt.setInt(1, cubeId);
            stmt.setInt(2, dependencyId);
            stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
            stmt.execute();
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Update a relation over cube dependencies table
     * @param conn DBConnection object
     * @param dependencyId Cube id having the dependency
     * @param cubeId Cube table id
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public void updateRelation(DBConnection conn, Integer dependencyId, Integer cubeId) throws DAOException {

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), updateRelationSql, true);
            stmt.setInt(1, cubeId);
            stmt.setInt(2, dependencyId);
            stmt.execute();

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Remove a relation over cube dependencies table
     * @param conn DBConnection object
     * @param relationId Relation id
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public void removeRelation(DBConnection conn, Integer relationId) throws DAOException {

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), removeRelationSql, true);
            stmt.setInt(1, relationId);
            stmt.execute();

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Get the first non-null VW_ID_AUTO defined for a cube
     * @param conn DBConnection object
     * @param cubeId Cube table id
     * @return The first view id found, or null if none
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public Integer getFirstVwId(DBConnection conn, Integer cubeId) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), getFirstVwIdSql, true);
            stmt.setInt(1, cubeId);
            rs = stmt.executeQuery();

            while (rs.next()) {
                if (rs.getString("VW_ID_AUTO") != null) {
                    return rs.getInt("VW_ID_AUTO");
                }
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return null;
    }

    /**
     * Check if a cube full query runs properly
     * @param conn DBConnection object
     * @param sql Full cube query
     * @return OK or message error, depending on the result
     */
    public String testSql(DBConnection conn, String sql) {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        String ret = "OK";

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
            rs = stmt.executeQuery();

        } catch (SQLException ex) {
            ret = ex.getMessage().toString();
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException ex) {
                return ex.getMessage().toString();
            }
        }

        return ret;
    }

    /**
     * Check if a cube query of a WIDGET brings data, and return either this data or only "OK"
     * @param conn DBConnection object
     * @param sql Full WIDGET query
     * @param response true: return only "OK" in case of numeric data ("NOK" otherwise). false: return the data
     * @return As stated in the method description
     */
    public String testWidSql(DBConnection conn, String sql, boolean response) {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        String ret = "";

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
            rs = stmt.executeQuery();

            if(rs.next()){ // If data found
                Object inColVal = rs.getObject(1);
                String inValString = "";
                if(inColVal instanceof java.lang.Integer){
                    Integer inVal = (Integer)inColVal;
                    if(response){
                    	return "OK";
                    }
                    inValString = inVal.toString();
                }else if(inColVal instanceof java.lang.Long){
                    Long inVal = (Long)inColVal;
                    if(response){
                    	return "OK";
                    }
                    inValString = inVal.toString();
                }else if(inColVal instanceof java.math.BigDecimal){
                    BigDecimal inVal = (BigDecimal)inColVal;
                    if(response){
                    	return "OK";
                    }
                    inValString = inVal.toString();
                }else{
                    if(response){
                    	return "NOK";
                    }
                    inValString = String.valueOf(inColVal);
                }

                ret = "OK-" + inValString;

            }else{ // If no data found
                ret = "NO DATA FOUND!";
            }

        } catch (SQLException ex) {
            ret = ex.getMessage().toString();
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException ex) {
                return ex.getMessage().toString();
            }
        }

        return ret;
    }

    /**
     *  Get the name of columns in a cube query
     * @param conn DBConnection object
     * @param sql Cube query
     * @return Columns separated by commas
     */
    public String getSQLCols(DBConnection conn, String sql) {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        String cols;

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
            rs = stmt.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData();
            cols = "";

            // Read metadata and store columns as "c1,c2,c3,..."
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                if ("".equals(cols)) {
                    cols = rsmd.getColumnName(i);
                } else {
                    cols = cols + "," + rsmd.getColumnName(i);
                }
            }

        } catch (SQLException ex) {
            return "NOK";
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException ex) {
                return "NOK";
            }
        }

        return cols;
    }

    /**
     * Retrieve the Default DatawareHouse Cubes
     * @param conn DBConnection object
     * @return Collection of CubeVo objects
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public Collection<CubeVo> getDefaultCubes(DBConnection conn) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<CubeVo> cubeBundle = new ArrayList<CubeVo>();

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), getDefaultCubesSql, true);
            rs = stmt.executeQuery();

            while (rs.next()) {
                cubeBundle.add(createCubeVo(conn, rs));
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return cubeBundle;
    }

    /**
     * Get the cubes that use the given cube
     * @param conn DBConnection object
     * @param cubeName Business name of the cube, matched as a substring
     * @param cubeId Cube table id
     * @return Collection of CubeVo objects using the cube
     * @throws com.st.db.dataAccess.DAOException Any error launched at DB side
     */
    public Collection<CubeVo> getCubeDependencies(DBConnection conn, String cubeName, Integer cubeId) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<CubeVo> cubesDepsBundle = new ArrayList<CubeVo>();

        try {

            stmt = StatementFactory.getStatement(getDBConnection(conn), cubeInUseSql, true);
            stmt.setString(1, "%"+cubeName+"%");
            stmt.setInt(2, cubeId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                cubesDepsBundle.add(createCubeVo(conn, rs));
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return cubesDepsBundle;
    }

    /**
     * Do not perform logging over cube actions
     * @param conn DBConnection object
     * @param cubeVo Cube data object
     * @param action Action to log
     * @param actionTable Table is being logged
     * @throws DAOException
     */
    protected void insertLog(DBConnection conn, CubeVo cubeVo, String action, String actionTable) throws DAOException {
        return;
    }

}
