/*
 * Reads and deletes pool hierarchy rows through one shared DAO instance. Each method gets a JDBC
 * connection from the DBConnection wrapper, prepares one query text loaded from the resource
 * bundle, and binds parameters by position. Most methods then turn rows into PoolHierarchyVo
 * objects through the inherited createPoolHierarchyVo. Single lookups return the first matching
 * row or null, list methods return every row in query order, and two methods answer yes or no by
 * whether any row comes back. getDownHierarchyTree walks from parent to child recursively with one
 * query per pool, and getEnvTree merges an environment's rows with a second, parameterless tree
 * query; every method closes its statement in a finally block and wraps SQL failures in
 * DAOException.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractPoolHierarchyDAO;
import com.talvalor.vo.PoolHierarchyVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Singleton DAO for pool hierarchy rows. Query texts come from the com.talvalor.dao.PoolHierarchyDAO
 * bundle. Methods bind parameters by position and build value objects through
 * createPoolHierarchyVo.
 */
public class PoolHierarchyDAO extends AbstractPoolHierarchyDAO {

    /**
     * Fallback passed to Configuration.logDAOActivity. It must stay declared above logActivity
     * because static fields initialise in textual order. logActivity is therefore computed once at
     * class load, and changing defaultLog afterwards has no effect on it.
     */
    public static boolean defaultLog = false;
    /**
     * For logging the database activity.
     */
    public static boolean logActivity = (Configuration.logDAOActivity("PoolHierarchyDAO", defaultLog));
    /**
    * Singlton instance
    */
    private static final PoolHierarchyDAO instance = new PoolHierarchyDAO();
    /**
    * Messages
    */
    private static I18N messages = new I18N("com.talvalor.dao.PoolHierarchyDAO");
    
    /**
    * SQL Statement
    */
    private static String allTreeSql = messages.getString("SQL_GET_ALL_TREE");;
    /**
     * These query texts are read once during class initialisation, which works only because
     * messages is assigned above them. Methods that take an optional environment append a clause
     * to a local copy and never change these fields.
     */
    private static String globalTreeSql = messages.getString("SQL_GET_GLOBAL_TREE");;
    private static String envTreeSql = messages.getString("SQL_GET_ENV_TREE");;    
    private static String poolTreeSql = messages.getString("SQL_GET_POOL_TREE");;
    private static String poolTreeNullSql = messages.getString("SQL_GET_POOL_TREE_NULL");;
    private static String poolSoonsSql = messages.getString("SQL_GET_POOL_SOONS");;
    private static String poolChildSql = messages.getString("SQL_GET_POOL_CHILD");;
    private static String childPoolsSql = messages.getString("SQL_GET_CHILD_POOLS");;
    private static String treeByPoolSql = messages.getString("SQL_GET_TREE_BY_POOL");;
    private static String poolAnyEnvSql = messages.getString("SQL_GET_POOL_ANY_ENV");;
    private static String downHierarchyTreeSql = messages.getString("SQL_GET_DOWN_HIERARCHY_TREE");;
    private static String hierarchyForNotificationSql = messages.getString("SQL_GET_POOL_HIERARCHY_FOR_NOTIFICATION");;
    private static String userInHierarchySql = messages.getString("SQL_USER_IN_HIERARCHY");;
    private static String deleteHierarchySql = messages.getString("SQL_DELETE_HIERARCHY");;
    private static String deleteEnvHierarchySql = messages.getString("SQL_DELETE_ENV_HIERARCHY");;
    private static String existChildSql = messages.getString("SQL_EXIST_CHILD");;
    private static String poolDependenciesSql = messages.getString("SQL_GET_POOL_DEPS");;
    
    
    /**
    * Constructor.
    */
    private PoolHierarchyDAO() {}
    
    /**
     * Get the instance for this class.
     */
    public static PoolHierarchyDAO getInstance() {
        // The instance is built eagerly with the class, so every caller shares it. The DAO holds
        // no per-call state: each method keeps its statement and result set in local variables.
        return instance;
    }
    
    /**
     * Method getPoolHierarchy for global pool (for notification view)
     * @param connection
     * @param poolId
     * @return PoolHierarchyVo
     * @throws DAOException
     */
    public PoolHierarchyVo getPoolHierarchyVoForGlobal (DBConnection connection, Integer poolId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try
        {
            // The connection is only borrowed from the wrapper; no method here closes or commits
            // it.
            Connection conn = getDBConnection(connection);
            statement = StatementFactory.getStatement(conn, hierarchyForNotificationSql, true);
            // A null pool id is bound as SQL NULL of integer type instead of being dereferenced,
            // so callers may pass null here.
            if (poolId != null){
            	statement.setInt(1, poolId.intValue());
            }else{
            	statement.setNull(1, Types.INTEGER);
            }
            resultSet = statement.executeQuery();
            PoolHierarchyVo poolHierarchyVo = null;
            // Only the first row is used, and any further rows are ignored. An empty result leaves
            // the value null.
            if (resultSet.next()) {
                poolHierarchyVo = createPoolHierarchyVo(connection, resultSet);
            }
            return poolHierarchyVo;
        }
        catch (SQLException e)
        {
            // The statement's toString is attached to the exception so the failing query can be
            // identified.
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            // Closing the statement also closes its result set under JDBC. A failure here becomes
            // a DAOException and, by Java finally semantics, replaces any exception already
            // leaving the try block.
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    /**
     * Method getDownHierarchyTree, adds the pool and all the pools below it in the environment
     * @param connection
     * @param envId
     * @param poolId
     * @param treeVos
     * @throws DAOException
     */
    public void getDownHierarchyTree (DBConnection connection, Integer envId, Integer poolId, Collection<Integer> treeVos) throws DAOException {
        // Pool ids are appended to the caller's collection rather than returned. Whether a pool
        // reached twice is stored twice depends on whether that collection is a List or a Set.
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try
        {
            // add the parent to the list
            treeVos.add(poolId);
            
            // retrieve and add the rest of the tree
            statement = StatementFactory.getStatement(getDBConnection(connection), downHierarchyTreeSql, true);
            // Both ids must be non-null. The environment is parameter 1 and the parent pool is
            // parameter 2.
            statement.setInt(1, envId.intValue());
            statement.setInt(2, poolId.intValue());

            resultSet = statement.executeQuery();
            // The walk is depth-first: each child is recursed into before the next row is read, so
            // this level's statement stays open while the subtree is collected. For pool 1 with
            // children 2 and 3, where 2 has child 4, rows in that order give 1, 2, 4, 3.
            while (resultSet.next()) {
                // retrieve the rest of the tree
                getDownHierarchyTree(connection, envId, resultSet.getInt("pool_id_child"), treeVos);
            }
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    
    /**
    * Method getGlobalTree
    * @param connection
    * @return Collection PoolHierarchyVo
    * @throws DAOException
    */
    public Collection<PoolHierarchyVo> getGlobalTree (DBConnection connection) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        
        ArrayList<PoolHierarchyVo> allPoolHierarchyVos = new ArrayList<PoolHierarchyVo>();
        PoolHierarchyVo poolHierarchy = null;
        // A shared zero is used for both counters whenever their column is SQL NULL. The same
        // Integer object is handed to every such row.
        Integer tmpInteger = new Integer(0);
        try
        {
            // Runs the all-tree query with no parameters, and each row becomes one entry in query
            // order.
            statement = StatementFactory.getStatement(getDBConnection(connection), allTreeSql, true);
            resultSet = statement.executeQuery();
            String tmpStr;
            
            while (resultSet.next()) {
                poolHierarchy = createPoolHierarchyVo(connection, resultSet);
                // These fields are set after createPoolHierarchyVo builds the base object, so this
                // query must return POOL_NAME, POOL_DESC and ENV_NAME columns.
                poolHierarchy.setPoolName(resultSet.getString("POOL_NAME"));
                poolHierarchy.setPoolDesc(resultSet.getString("POOL_DESC"));
                poolHierarchy.setEnvName(resultSet.getString("ENV_NAME"));
                
                // Reading the column as a string first tells SQL NULL apart from a stored value,
                // because getInt alone reports NULL as 0. A NULL column gets tmpInteger, and any
                // other value is set as read.
                tmpStr = resultSet.getString("POOL_ALL_ENVS");
                if (tmpStr != null) {
                    poolHierarchy.setPoolAllEnvs((resultSet.getInt("POOL_ALL_ENVS")));
                } else {
                    poolHierarchy.setPoolAllEnvs(tmpInteger);
                }
                
                // The environment count follows the same NULL-to-zero rule.
                tmpStr = resultSet.getString("POOL_ENV_COUNT");
                if (tmpStr != null) {
                    poolHierarchy.setPoolEnvCount((resultSet.getInt("POOL_ENV_COUNT")));
                } else {
                    poolHierarchy.setPoolEnvCount(tmpInteger);
                }
                
                allPoolHierarchyVos.add(poolHierarchy);
            }
            return allPoolHierarchyVos;
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    /**
     * Validate if the user is in hierarchy.
     * 
     * @param connection the database connection
     * @param dataInit String
     * @return boolean
     * @exception DAOException
     */
    public boolean inHierarchy (DBConnection connection, String dataInit) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        try
        {
            statement = StatementFactory.getStatement(getDBConnection(connection), userInHierarchySql, true);
            // dataInit must be non-null. It is lowercased before binding, so "ABC" and "abc" look
            // up the same value.
            statement.setString(1, dataInit.toLowerCase());

            resultSet=statement.executeQuery();
            // Only the existence of a row matters; no column is read.
            if (resultSet.next()) {
                return true;
            } else {
                return false;
            }
            
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try
            {
                statement.close();
            }
            catch (SQLException se)
            {
                throw new DAOException(se);
            }
        }
    }
    
    /**
    * Method getPoolSoons
    * @param connection
    * @param poolId
    * @param envId
    * @return Collection PoolHierarchyVo
    * @throws DAOException
    */
    public Collection<PoolHierarchyVo> getPoolSoons (DBConnection connection, Integer poolId, Integer envId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        
        ArrayList<PoolHierarchyVo> poolSoonsArray = new ArrayList<PoolHierarchyVo>();
        try
        {
            Connection conn = getDBConnection(connection);
            // With an environment, the text gains " and env_id = ?" and the query has two
            // parameters; without one it has only the pool id. The bundle text must therefore end
            // where an extra AND condition can follow.
            String sql = poolSoonsSql + ((envId != null) ? " and env_id = ?" : "");  
            statement = StatementFactory.getStatement(conn, sql, true);
            // poolId must be non-null. It is always parameter 1, and envId, when present, is
            // parameter 2.
            statement.setInt(1, poolId.intValue());
            if (envId != null) {
                statement.setInt(2, envId.intValue());
            }
            resultSet = statement.executeQuery();
            while (resultSet.next())
            {
                // Rows are mapped only through createPoolHierarchyVo, with no extra columns read,
                // unlike the tree queries.
                poolSoonsArray.add(createPoolHierarchyVo(connection, resultSet));
            }
            return poolSoonsArray;
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    /**
    * Method getTreeByPool, get the list of ANY pools for the pool passed
    * @param connection
    * @param poolId
    * @param envId
    * @return Collection
    * @throws DAOException
    */
    public Collection<PoolHierarchyVo> getTreeByPool (DBConnection connection, Integer poolId, Integer envId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        
        ArrayList<PoolHierarchyVo> poolTreeArray = new ArrayList<PoolHierarchyVo>();
        try
        {
            Connection conn = getDBConnection(connection);  
            statement = StatementFactory.getStatement(conn, treeByPoolSql, true);
            // The pool id is bound as text wrapped in percent signs, so 7 becomes "%7%", while the
            // environment is bound as an integer. Both ids must be non-null.
            statement.setString(1, "%" + poolId.toString() + "%");  
            statement.setInt(2, envId.intValue());
            resultSet = statement.executeQuery();
            while (resultSet.next())
            {
                PoolHierarchyVo poolHierarchy = createPoolHierarchyVo(connection, resultSet);
                // POOL_NAME must be among the columns this query returns.
                poolHierarchy.setPoolName(resultSet.getString("POOL_NAME"));
                poolTreeArray.add(poolHierarchy);
            }
            return poolTreeArray;
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    /**
    * Method getChildPools
    * @param connection
    * @param poolChildId
    * @param envId
    * @return Collection PoolHierarchyVo
    * @throws DAOException
    */
    public Collection<PoolHierarchyVo> getChildPools (DBConnection connection, Integer poolChildId, Integer envId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        
        ArrayList<PoolHierarchyVo> poolTreeArray = new ArrayList<PoolHierarchyVo>();
        try
        {
            
            Connection conn = getDBConnection(connection);  
            String sql = childPoolsSql;
            if (envId != null) {
             // Unlike getPoolSoons, this filter also keeps rows whose env_id is null. With envId
             // 4, rows for environment 4 and rows with no environment both come back; without
             // envId, no environment filter is added.
             sql += " and (env_id is null or env_id=?)";   
            }
            statement = StatementFactory.getStatement(conn, sql, true);
            // poolChildId must be non-null, and the optional environment always takes position 2.
            statement.setInt(1, poolChildId.intValue());
            if (envId != null) {
                statement.setInt(2, envId.intValue());
            }
            resultSet = statement.executeQuery();
            while (resultSet.next())
            {
                PoolHierarchyVo poolHierarchy = createPoolHierarchyVo(connection, resultSet);
                poolHierarchy.setPoolName(resultSet.getString("POOL_NAME"));
                poolTreeArray.add(poolHierarchy);
            }
            return poolTreeArray;
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    /**
    * Method getChildPoolHierarchyVo
    * @param connection
    * @param envId
    * @param poolChildId
    * @return PoolHierarchyVo
    * @throws DAOException
    */
    public PoolHierarchyVo getChildPoolHierarchyVo (DBConnection connection, Integer envId, Integer poolChildId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        
        try
        {
            // This adds the same optional env_id clause as getPoolSoons, so the parameter count is
            // one or two depending on envId.
            String sql = poolChildSql + ((envId != null) ? " and env_id = ?" : "");  
            Connection conn = getDBConnection(connection);  
            statement = StatementFactory.getStatement(conn, sql, true);
            statement.setInt(1, poolChildId.intValue());
            if (envId != null) {
             statement.setInt(2, envId.intValue());    
            }
            resultSet = statement.executeQuery();
            PoolHierarchyVo poolHierarchyVo = null;
            // Only the first matching row becomes a value object, and no match returns null.
            if (resultSet.next()) {
                poolHierarchyVo = createPoolHierarchyVo(connection, resultSet);
            }
            return poolHierarchyVo;
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    /**
    * Method getPoolForAnyEnvVo
    * @param connection
    * @param envId
    * @param poolChildId
    * @return PoolHierarchyVo
    * @throws DAOException
    */
    public PoolHierarchyVo getPoolForAnyEnvVo (DBConnection connection, Integer envId, Integer poolChildId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        
        try
        {
            Connection conn = getDBConnection(connection);
            statement = StatementFactory.getStatement(conn, poolAnyEnvSql, true);
            // The child pool is bound first and the environment second; both must be non-null.
            statement.setInt(1, poolChildId.intValue());
            statement.setInt(2, envId.intValue());
            resultSet = statement.executeQuery();
            PoolHierarchyVo poolHierarchyVo = null;
            if (resultSet.next()) {
                poolHierarchyVo = createPoolHierarchyVo(connection, resultSet);
                // The pool name is filled only when a row is found; otherwise null is returned.
                poolHierarchyVo.setPoolName(resultSet.getString("POOL_NAME"));
            }
            return poolHierarchyVo;
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    /**
    * Method getPoolHierarchyVo
    * @param connection
    * @param envId
    * @param poolChildId
    * @return PoolHierarchyVo
    * @throws DAOException
    */
    public PoolHierarchyVo getPoolHierarchyVo (DBConnection connection, Integer envId, Integer poolChildId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        
        try
        {
            Connection conn = getDBConnection(connection);
            
            // The environment chooses the query text: a non-null envId selects the query that
            // takes an environment parameter, and null selects the variant without one.
            if (envId != null) {
                statement = StatementFactory.getStatement(conn, poolTreeSql, true);
            } else {
                statement = StatementFactory.getStatement(conn, poolTreeNullSql, true);
            }
            
            // i tracks the next parameter position, so the pool id lands in slot 2 when an
            // environment is bound and in slot 1 otherwise. For example, envId 3 with a null pool
            // binds 3 and then NULL, while a null envId with pool 5 binds only 5 at position 1.
            int i = 1;
            if (envId != null) {
                statement.setInt(i++, envId.intValue());
            }
            if (poolChildId != null){
                statement.setInt(i++, poolChildId.intValue());
            } else {
                statement.setNull(i++, Types.INTEGER);
            }
            resultSet = statement.executeQuery();
            PoolHierarchyVo poolHierarchyVo = null;
            if (resultSet.next()) {
                poolHierarchyVo = createPoolHierarchyVo(connection, resultSet);
            }
            return poolHierarchyVo;
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    /**
    * Method getEnvTree
    * @param connection
    * @param envId
    * @return Collection PoolHierarchyVo
    * @throws DAOException
    */
    public Collection<PoolHierarchyVo> getEnvTree (DBConnection connection, Integer envId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;        
        ArrayList<PoolHierarchyVo> allPoolHierarchyVos = new ArrayList<PoolHierarchyVo>();
        PoolHierarchyVo poolHierarchy = null;
        // This zero stands in for NULL counters in both passes, as in getGlobalTree.
        Integer tmpInteger = new Integer(0);
        
        try
        {
            Connection conn = getDBConnection(connection);
            statement = StatementFactory.getStatement(conn, envTreeSql, true);
            // envId must be non-null. The first pass collects the environment's own rows together
            // with their environment name.
            statement.setInt(1, envId.intValue()); 
            resultSet = statement.executeQuery();
            String tmpStr;
            
            while (resultSet.next()) {
                poolHierarchy = createPoolHierarchyVo(connection, resultSet);
                poolHierarchy.setPoolName(resultSet.getString("POOL_NAME"));
                poolHierarchy.setPoolDesc(resultSet.getString("POOL_DESC"));
                poolHierarchy.setEnvName(resultSet.getString("ENV_NAME"));
                
                tmpStr = resultSet.getString("POOL_ALL_ENVS");
                if (tmpStr != null) {
                    poolHierarchy.setPoolAllEnvs((resultSet.getInt("POOL_ALL_ENVS")));
                } else {
                    poolHierarchy.setPoolAllEnvs(tmpInteger);
                }
                
                tmpStr = resultSet.getString("POOL_ENV_COUNT");
                if (tmpStr != null) {
                    poolHierarchy.setPoolEnvCount((resultSet.getInt("POOL_ENV_COUNT")));
                } else {
                    poolHierarchy.setPoolEnvCount(tmpInteger);
                }
                
                allPoolHierarchyVos.add(poolHierarchy);
            }
            
            
            // The first statement is closed here because the variable is about to be reassigned
            // and the finally block closes only the second one. Closing it also closes the first
            // result set.
            statement.close();
            
            // add global
            statement = StatementFactory.getStatement(conn, globalTreeSql, true);
            // The second pass takes no parameters and sets no environment name on its rows.
            resultSet = statement.executeQuery();
            
            while (resultSet.next()) {
                poolHierarchy = createPoolHierarchyVo(connection, resultSet);
                poolHierarchy.setPoolName(resultSet.getString("POOL_NAME"));
                poolHierarchy.setPoolDesc(resultSet.getString("POOL_DESC"));
                
                tmpStr = resultSet.getString("POOL_ALL_ENVS");
                if (tmpStr != null) {
                    poolHierarchy.setPoolAllEnvs((resultSet.getInt("POOL_ALL_ENVS")));
                } else {
                    poolHierarchy.setPoolAllEnvs(tmpInteger);
                }
                
                tmpStr = resultSet.getString("POOL_ENV_COUNT");
                if (tmpStr != null) {
                    poolHierarchy.setPoolEnvCount((resultSet.getInt("POOL_ENV_COUNT")));
                } else {
                    poolHierarchy.setPoolEnvCount(tmpInteger);
                }
                
                // A row from the second pass is skipped when an equal object already came from the
                // first pass. Equality comes from PoolHierarchyVo.equals, so that method decides
                // which fields make a duplicate. Each check scans the list linearly, so the merge
                // cost grows with both row counts.
                if (!allPoolHierarchyVos.contains(poolHierarchy)) {
                    allPoolHierarchyVos.add(poolHierarchy);
                }                
            }
            
            return allPoolHierarchyVos;
            
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }    

    /**
     * Activity logging is suppressed unless logActivity was enabled at class load; when it is
     * enabled, the inherited logging runs unchanged.
     */
    @Override
    protected void insertLog(DBConnection connection, PoolHierarchyVo dataVo, String createdBy, String updatedBy) throws DAOException
    {
        if(logActivity)
            super.insertLog(connection, dataVo, createdBy, updatedBy);  
    }
    
    /**
     * A null envId runs the parameterless delete text; otherwise the environment-specific delete
     * is bound with that id. The boolean from execute is not used, and no commit is issued here.
     */
    public void deleteHierarchy(DBConnection connection, Integer envId) throws DAOException{
        PreparedStatement statement = null;
        
        try
        {
            Connection conn = getDBConnection(connection);
            if (envId == null) {
                statement = StatementFactory.getStatement(conn, deleteHierarchySql, true);
            } else {
                statement = StatementFactory.getStatement(conn, deleteEnvHierarchySql, true);
                statement.setInt(1, envId.intValue());
            }
            statement.execute();
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    public boolean existPoolHierarchyChild(DBConnection connection, Integer poolId, Integer envId) throws DAOException{
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        
        try
        {
            Connection conn = getDBConnection(connection);
            statement = StatementFactory.getStatement(conn, existChildSql, true);
            // A missing environment is bound as the integer -1 rather than SQL NULL, so the query
            // always receives a plain number in position 1. poolId is parameter 2 and must be
            // non-null.
            if (envId != null){
                statement.setInt(1, envId.intValue());
            }else{
                statement.setInt(1, -1);
            }
            statement.setInt(2, poolId.intValue());
            resultSet = statement.executeQuery();
            // Returns true as soon as one row exists; the row content is not inspected.
            if (resultSet.next()) {
                return true;
            }
            return false;
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
    public PoolHierarchyVo getPoolDependencies(DBConnection connection, Integer envId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        
        PoolHierarchyVo poolHierarchyVo = null;
        try
        {
            Connection conn = getDBConnection(connection);
            statement = StatementFactory.getStatement(conn, poolDependenciesSql, true);
            // envId must be non-null. Only the first row is returned, and null is returned when
            // the query matches nothing.
            statement.setInt(1, envId.intValue());
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                poolHierarchyVo = createPoolHierarchyVo(connection, resultSet);
            }
            return poolHierarchyVo;
        }
        catch (SQLException e)
        {
            throw new DAOException(e, statement.toString());
        }
        finally
        {
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException (sqle);
            }
        }
    }
    
}
