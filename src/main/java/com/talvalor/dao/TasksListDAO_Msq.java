/*
 * Reads pages and counts of work-list tasks, either for one login or across all users, by joining
 * SQL text from a message bundle with filter clauses. Count methods add the filter text to a count
 * template and run it as a prepared statement. List methods build a WHERE fragment string and bind
 * it, with the sort text, offset and row count, to a callable statement, then turn each row into a
 * TasksListVo using the environment's attribute map. All templates are static fields loaded once
 * when the class initialises, and getInstance returns one shared instance. Every query method
 * closes its statement in finally and wraps an SQLException in DAOException.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.TaskListFilterVo;

import com.talvalor.Parameters;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;
import com.talvalor.vo.filter.TasksListFilterVo;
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
import java.util.HashMap;

/**
 * Concrete TasksListDAO whose queries come from the bundle keys prefixed SQL_MSQ; callers reach it
 * through getInstance instead of constructing it.
 */
public class TasksListDAO_Msq extends TasksListDAO {

    /**
     * Created when the class loads and shared by all callers; the class keeps no per-call state in
     * fields, so each call depends only on the connection and arguments passed in.
     */
    private static final TasksListDAO_Msq instance = new TasksListDAO_Msq();


    /**
     * Bundle named after the parent DAO; every SQL field below is read from it once during static
     * initialisation, so a changed template takes effect only when the class is initialised again.
     */
    private static I18N messages = new I18N("com.talvalor.dao.TasksListDAO");

    /**
     * Ready-task count template; getPagedListCount adds filter text right after it and binds env
     * id, login and mode code to placeholders 1 to 3.
     */
    private static String countReadySql = messages.getString("SQL_MSQ_PAGED_LIST_COUNT_READY");

    private static String countInprocessSql =
        messages.getString("SQL_MSQ_PAGED_LIST_COUNT_INPROCESS");

    /**
     * In-process count template for all users; it runs with no bound parameters, so any
     * restriction must come from the filter text added after it.
     */
    private static String countAllInprocessSql =
        messages.getString("SQL_MSQ_PAGED_LIST_COUNT_ALL_INPROCESS");

    /**
     * Callable template for ready-task pages; it receives the WHERE fragment, sort text, offset
     * and row count as parameters 1 to 4.
     */
    private static String pagedListReadySql = messages.getString("SQL_MSQ_PAGED_LIST_READY");

    private static String pagedListInprocessSql =
        messages.getString("SQL_MSQ_PAGED_LIST_INPROCESS");

    private static String countAllSql = messages.getString("SQL_MSQ_PAGED_LIST_COUNT_ALL");

    /**
     * Callable template used by getAllInprocessPagedList, where an empty filter or sort text is
     * bound as SQL NULL.
     */
    private static String pagedListAllSql = messages.getString("SQL_MSQ_PAGED_LIST_ALL");

    
    /**
     * Callable template for reassignment pages; getAllPagedList rewrites the filter's a.-qualified
     * columns before binding it.
     */
    private static String pagedListReasignSql =
        messages.getString("SQL_MSQ_PAGED_LIST_REASIGN");

    private static String countReasignSql =
        messages.getString("SQL_MSQ_PAGED_LIST_COUNT_REASIGN");
        
    
    private static String pagedListSql = messages.getString("SQL_MSQ_PAGED_LIST1");

    private static String countSql = messages.getString("SQL_MSQ_PAGED_LIST_COUNT");

    /**
     * Serves mode R in the TaskListFilterVo list method and is paired with countOnlyReadySql; the
     * in-process pair below serves mode I.
     */
    private static String onlyReadySql = messages.getString("SQL_MSQ_PAGED_LIST_ONLY_READY");

    private static String countOnlyReadySql =
        messages.getString("SQL_MSQ_PAGED_LIST_COUNT_ONLY_READY");

    private static String onlyInprocessSql =
        messages.getString("SQL_MSQ_PAGED_LIST_ONLY_INPROCESS");

    private static String countOnlyInprocessSql =
        messages.getString("SQL_MSQ_PAGED_LIST_COUNT_ONLY_INPROCES");


    /**
     * Returns the currently active <code>TasksListDAO_Msq</code> instance.
     * @return the currently active DAO instance.
     */
    public static TasksListDAO getInstance() {

        return instance;
    }

    /**
     * Doubles single quotes so a value can be embedded in an SQL string literal.
     */
    private static String escapeSql(String value) {
        // Each single quote becomes two, so O'Neil turns into O''Neil and the login stays inside
        // the quotes it is wrapped in; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns count of tasks list.
     * 
     * @param con database connection.
     * @param workMode - work mode for tasks list.
     * @param login - user login.
     * @param envId - environment id.
     * @param filter tasks list filter.
     * @return count of tasks list.
     */
    @Override
    public Integer getPagedListCount(
        DBConnection con,
        Integer start,
        Integer end,
        String workMode,
        String login,
        Integer envId,
        TasksListFilterVo filter) 
        throws DAOException 
    {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Integer result = 0;
        try {

            // getDBConnection is inherited and yields the JDBC Connection behind the DBConnection
            // wrapper that the statement factory needs.
            Connection c = getDBConnection(con);
            StringBuffer filterAsSql = new StringBuffer();
            // processFilter is inherited and turns the filter into SQL text placed directly after
            // the count template.
            filterAsSql.append(processFilter(filter));
            
            StringBuffer sql = new StringBuffer();

            if ("I".equals(workMode)) {
                if (Parameters.SHOW_MY_TASKS) {
                    filterAsSql.append (" AND usr_login = users_pool");
                }
                sql.append(countInprocessSql)
                    .append(filterAsSql.toString());
            }
            else {
                sql.append(countReadySql)
                    .append(filterAsSql.toString());
            }

            stmt = StatementFactory.getStatement(c, sql.toString(), true);
            // Binding order must match the placeholders in the bundle text: env id first, login
            // second, then the mode code, A for in-process and R for any other mode.
            stmt.setInt(1, envId.intValue());
            stmt.setString(2, login);
            if ("I".equals(workMode)) {
                stmt.setString(3, "A");
            }
            else {
                stmt.setString(3, "R");
            }

            // A count query yields at most one row here; if none comes back the result stays 0.
            rs = stmt.executeQuery();
            if (rs.next()) {
                result = new Integer(rs.getInt(1));
            }
            else {
                result = new Integer(0);
            }
        }
        catch (SQLException e) {
            // The statement text is attached to the DAOException to help trace which query failed.
            throw new DAOException(e, stmt.toString());
        }
        finally {
            // An exception thrown while closing replaces any exception already leaving the try
            // block, so the original cause is then lost.
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return result;
    }
    
    @Override
    public Integer getAllInprocessPagedListCount(DBConnection con, Integer start, Integer end, TaskReleaseFilterVo filter)
        throws DAOException 
    {
        PreparedStatement stmt = null;
        StringBuffer sql;
        ResultSet rs;
        Integer result = 0;
        
        try {
            // The filter arrives already rendered as SQL and the count template is inserted in
            // front of it, so nothing is bound and the statement runs exactly as assembled.
            sql = new StringBuffer(filter.getSQLFilter());

            sql.insert(0, countAllInprocessSql);

            Connection c = getDBConnection(con);
            stmt = StatementFactory.getStatement(c, sql.toString(), true);

            rs = stmt.executeQuery();
            if (rs.next()) {
                result = new Integer(rs.getInt(1));
            }
            else {
                result = new Integer(0);
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;    
    }

    /**
     * Returns tasks list.
     * 
     * @param con database connection.
     * @param start - begin index to read in cursor.
     * @param end - end index to read in cursor.
     * @param workMode - work mode for tasks list.
     * @param login - user login.
     * @param envId - environment id. identifies the scheme.
     * @param filter tasks list filter.
     * @param orderId tasks list sort order.
     * @return tasks list.
     * @throws DAOException - error retrieve task list.
     */
    @Override
    public Collection<TasksListVo> getPagedList(
        DBConnection con,
        Integer start,
        Integer end,
        String workMode,
        String login,
        Integer envId,
        TasksListFilterVo filter,
        int orderId) 
        throws DAOException
    {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<TasksListVo> result = new ArrayList<TasksListVo>();
        try {
            StringBuffer sql = new StringBuffer();

            // The fragment is built with inserts at position 0: for mode I, login u1 and env 3 it
            // reads " env_id = 3 AND users_pool = 'u1' AND work_mode = 'A'", with " AND usr_login
            // = users_pool" before the mode clause when SHOW_MY_TASKS is set.
            sql.append(" AND work_mode = '");
            if ("I".equals(workMode)) {
                sql.append("A");
                if (Parameters.SHOW_MY_TASKS) {
                    sql.insert(0, " AND usr_login = users_pool");
                }
                sql.insert(0, " AND users_pool = '" + escapeSql(login) + "'");
            }
            else {
                sql.append("R");
                // Ready mode filters on the login itself rather than on the pool.
                sql.insert(0, " AND usr_login = '" + escapeSql(login) + "'");
            }
            // Closes the quote opened for the mode literal; the inserts at position 0 never reach
            // the end of the buffer, so the quote always follows A or R.
            sql.append("'");

            // Env id is inserted last so it heads the fragment, which starts with the env_id
            // comparison and no connective.
            sql.insert(0, " env_id = " + envId.toString());
            // Filter clauses from processFilter are appended after the mode clause, so they need
            // their own leading connective.
            sql.append(processFilter(filter));
            
            String order = "";
            String query;
            if ("I".equals(workMode)) {
                query = pagedListInprocessSql;
            }
            else {
                query = pagedListReadySql;
            }
            
            // Parameter 1 carries the whole WHERE fragment as one string, so the login reaches the
            // query as quoted literal text inside it rather than as a bound value.
            stmt =
                StatementFactory.getCallableStatement(getDBConnection(con), query, true);
            
            stmt.setString(1, sql.toString());
            stmt.setString(2, getSqlOrder(orderId));
            stmt.setInt(3, start);
            // The row count comes from inclusive bounds: start 21 and end 40 give 40 - 21 + 1 = 20
            // rows.
            stmt.setInt(4, end - start + 1);
            
            rs = stmt.executeQuery();
            
            // The attribute map is loaded once per call and reused by createTasksListVo for every
            // row.
            HashMap attributesMap = retrieveAllAttributes(con, envId);

            while (rs.next()) {
                result.add(createTasksListVo(rs, attributesMap));
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

    /**
     * Returns tasks list for export
     * 
     * @param con database connection.
     * @param workMode - work mode for tasks list.
     * @param login - user login.
     * @param envId - environment id. identifies the schema.
     * @param filter tasks list filter.
     * @param orderId tasks list sort order.
     * @return tasks list.
     * @throws DAOException - error retrieve task list.
     */
    @Override
    public Collection<TasksListVo> getExportTasksList(
        DBConnection con,
        String workMode,
        String login,
        Integer envId,
        TasksListFilterVo filter,
        int orderId)
        throws DAOException 
    {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<TasksListVo> result = new ArrayList<TasksListVo>();
        try {
            StringBuffer sql = new StringBuffer();

            // Builds the same fragment as the paged getPagedList, so both copies must change
            // together to keep exports matching the screen list.
            sql.append(" AND work_mode = '");
            if ("I".equals(workMode)) {
                sql.append("A");
                if (Parameters.SHOW_MY_TASKS) {
                    sql.insert(0, " AND usr_login = users_pool");
                }
                sql.insert(0, " AND users_pool = '" + escapeSql(login) + "'");
            }
            else {
                sql.append("R");
                sql.insert(0, " AND usr_login = '" + escapeSql(login) + "'");
            }
            sql.append("'");

            sql.insert(0, " env_id = " + envId.toString());
            sql.append(processFilter(filter));
            
            String order = "";
            String query;
            if ("I".equals(workMode)) {
                query = pagedListInprocessSql;
            }
            else {
                query = pagedListReadySql;
            }
            
            stmt =
                StatementFactory.getCallableStatement(getDBConnection(con), query, true);
            
            stmt.setString(1, sql.toString());
            stmt.setString(2, getSqlOrder(orderId));
            // Export binds fixed paging values, offset 0 and count 3000, in place of caller
            // bounds, using the same paged templates.
            stmt.setInt(3, 0);
            stmt.setInt(4, 3000);
            
            rs = stmt.executeQuery();
            
            HashMap attributesMap = retrieveAllAttributes(con, envId);

            while (rs.next()) {
                result.add(createTasksListVo(rs, attributesMap));
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }
    
    
    
    /**
     * Returns a page of all in-process tasks.
     * @param con database connection
     * @param start begin limit
     * @param end end limit
     * @param filter tasks list filter
     * @return page of in-process tasks
     * @throws DAOException
     */
    @Override
    public Collection<TasksListVo> getAllInprocessPagedList(DBConnection con, Integer start, Integer end, TaskReleaseFilterVo filter)
        throws DAOException 
    {
        PreparedStatement stmt = null;
        StringBuffer unionSql;
        ResultSet rs;
        Collection<TasksListVo> result = new ArrayList<TasksListVo>();

        try {
            // The filter text comes from TaskReleaseFilterVo; unlike the user lists, no login or
            // mode clause is added here.
            unionSql = new StringBuffer(filter.getSQLFilter());
            String order = filter.getSQLOrder();
            // An empty sort string is turned into null so that it, like an empty filter, is bound
            // as SQL NULL rather than as an empty string.
            if (order != null && order.length() == 0) {
                order = null;
            }
            stmt = StatementFactory.getCallableStatement(getDBConnection(con), pagedListAllSql, true);

            if (unionSql != null && unionSql.length() > 0) {
                stmt.setString(1, unionSql.toString());
            }
            else {
                stmt.setNull(1, java.sql.Types.VARCHAR);
            }

            if (order != null) {
                stmt.setString(2, order);
            }
            else {
                stmt.setNull(2, java.sql.Types.VARCHAR);
            }

            stmt.setInt(3, start);
            stmt.setInt(4, end - start + 1);
            rs = stmt.executeQuery();

            // Attributes come from the environment carried in the filter, since this method takes
            // no separate env id.
            HashMap attributesMap = retrieveAllAttributes(con, filter.getEnvId());
            while (rs.next()) {
                result.add(createTasksListVo(rs, attributesMap));
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

    /**
     * Returns tasks which should be reassigned
     * @param con database connection
     * @param start begin limit
     * @param end end limit
     * @param filter tasks list filter
     * @return all tasks which should be reassigned
     * @throws DAOException
     */
    @Override
    public Collection<TasksListVo> getAllPagedList(DBConnection con, Integer start, Integer end, TaskReleaseFilterVo filter)
        throws DAOException 
    {
        PreparedStatement stmt = null;
        StringBuffer unionSql;
        ResultSet rs;
        Collection<TasksListVo> result = new ArrayList<TasksListVo>();

        try {
            unionSql = new StringBuffer(filter.getSQLFilter());
            String order = filter.getSQLOrder();
            if (order != null && order.length() == 0) {
                order = null;
            }
            stmt = StatementFactory.getCallableStatement(getDBConnection(con), pagedListReasignSql, true);

            // The a. alias is stripped for the reassignment template: first every "a.env_id"
            // becomes the literal env id, so with env 7 it reads "7", then each remaining "a." is
            // removed, turning "a.status" into "status".
            if (unionSql != null && unionSql.length() > 0) {
                stmt.setString(1, 
                        unionSql.toString().replace("a.env_id", filter.getEnvId().toString()).replace("a.", ""));
            }
            else {
                stmt.setNull(1, java.sql.Types.VARCHAR);
            }

            if (order != null) {
                stmt.setString(2, order);
            }
            else {
                stmt.setNull(2, java.sql.Types.VARCHAR);
            }

            stmt.setInt(3, start);
            stmt.setInt(4, end - start + 1);
            rs = stmt.executeQuery();

            HashMap attributesMap = retrieveAllAttributes(con, filter.getEnvId());
            while (rs.next()) {
                // This overload of createTasksListVo also receives the filter, unlike the other
                // list methods, so row building can use it.
                result.add(createTasksListVo(rs, attributesMap,filter));
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }
        
    /**
     * Returns count of tasks which should be reassigned 
     * @param con database connection
     * @param start begin limit
     * @param end end limit
     * @param filter tasks list filter
     * @return count of tasks which should be reassigned
     * @throws DAOException
     */
    @Override
    public Integer getAllPagedListCount(DBConnection con, Integer start, Integer end, TaskReleaseFilterVo filter)
        throws DAOException 
    {
        PreparedStatement stmt = null;
        ResultSet rs;
        StringBuffer sql;
        Integer result = 0;
        try {
            // The count template goes in front of the unmodified filter text; unlike
            // getAllPagedList, the a. qualifiers are left in place.
            sql = new StringBuffer(filter.getSQLFilter());
            sql.insert(0, countReasignSql);

            Connection c = getDBConnection(con);
            stmt = StatementFactory.getStatement(c, sql.toString(), true);

            rs = stmt.executeQuery();
            if (rs.next()) {
                result = new Integer(rs.getInt(1));
            }
            else {
                result = new Integer(0);
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;    
        
    }


                
    /**
     * The method retrive the list of tasks for specified login.
     * 
     * @param con	- the database connection.
     * @param start - begin index to read in cursor.
     * @param end - end index to read in cursor.
     * @param login	- specified login.
     * @param env_id	- environment id. identifies the scheme.
     * @param filter	- specified filter.
     * @return - tasks list.
     * @throws DAOException	- if cannot retrive the list of items from database.
     */
    @Override
    public Collection<TasksListVo> getPagedList(
        DBConnection con,
        Integer start,
        Integer end,
        String login,
        Integer env_id,
        TaskListFilterVo filter) 
        throws DAOException 
    {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlFilter = "";
        Collection<TasksListVo> result = new ArrayList<TasksListVo>();
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            // The caller's filter comes first and " AND " is added only when it is non-empty, so
            // an empty filter with env 3 gives just " env_id = 3 ".
            sqlBuffer.append(filter.getSQLFilter());
            if (sqlBuffer.length() > 0) {
                sqlBuffer.append(" AND ");
            }
            sqlBuffer.append(" env_id = " + env_id.intValue() + " ");
            sqlFilter = "";
            String sql = "";
            if ("I".equals(filter.getWorkMode())) {
                sqlBuffer.append(" AND users_pool = '" + escapeSql(login) + "' ");
                if (Parameters.SHOW_MY_TASKS) {
                    sqlBuffer.append ("AND usr_login = users_pool ");
                }
                sql = onlyInprocessSql;
            }
            else if ("R".equals(filter.getWorkMode())) {
                sqlBuffer.append(" AND usr_login = '" + escapeSql(login) + "' ");
                sql = onlyReadySql;
            }
            else {
                // Any other mode takes both kinds: rows with no pool whose usr_login is the user,
                // or rows in the user's pool; the <USER_ID> tokens mark both places and are filled
                // after all appends.
                sqlBuffer.append(" AND ((users_pool is null and usr_login = '").append(
                    "<USER_ID>").append("') OR users_pool = '").append("<USER_ID>").append("')");

                // With SHOW_MY_TASKS, in-process rows (work_mode A) must have usr_login equal to
                // users_pool, while ready rows (R) pass unchanged.
                if (Parameters.SHOW_MY_TASKS) {
                    if (sqlBuffer.length() > 0) {
                        sqlBuffer.append(" AND ");
                    }
                    sqlBuffer.append(" ( (usr_login = users_pool AND ")
                        .append("work_mode = 'A') OR (work_mode = 'R') )");
                }
                sql = pagedListSql;
            }
            // One replace fills both tokens with the escaped login; for login u1 the clause
            // becomes "(users_pool is null and usr_login = 'u1') OR users_pool = 'u1'".
            sqlFilter = sqlBuffer.toString().replace("<USER_ID>", escapeSql(login));
            // The sort text from the filter is bound as is; unlike the TaskReleaseFilterVo lists,
            // an empty value is not turned into SQL NULL.
            String order = filter.getSQLOrder();
            stmt = StatementFactory.getCallableStatement(getDBConnection(con), sql, true);
            stmt.setString(1, sqlFilter);
            stmt.setString(2, order);
            stmt.setInt(3, start);
            // The row count uses the same inclusive bounds as the other pages: start 1 and end 10
            // ask for 10 rows.
            stmt.setInt(4, end - start + 1);
            rs = stmt.executeQuery();
            HashMap attributesMap = retrieveAllAttributes(con, env_id);
            while (rs.next()) {
                result.add(createTasksListVo(rs, attributesMap));
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

    /**
     * Returns count of tasks for specified user.
     * 
     * @param con	- the database connection.
     * @param login	- specified user.
     * @param env_id	- environment id. identifies the scheme.
     * @param filter	- specified filter.
     * @return - count of tasks for specified user.
     * @throws DAOException	- if cannot retrive items from database.
     */
    @Override
    public Integer getPagedListCount(
        DBConnection con,
        Integer start,
        Integer end,
        String login,
        Integer env_id,
        TaskListFilterVo filter) 
        throws DAOException 
    {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Integer result = 0;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // Here the filter gets a leading " AND " because it follows the count template,
            // whereas the list variant puts AND after it; env id and login are bound, not written
            // into the text.
            sqlBuffer.append(filter.getSQLFilter());
            if (sqlBuffer.length() > 0) {
                sqlBuffer.insert(0, " AND ");
            }

            String sql = "";
            if ("I".equals(filter.getWorkMode())) {
                if (Parameters.SHOW_MY_TASKS) {
                    sqlBuffer.append(" AND ");
                    sqlBuffer.append (" usr_login = users_pool ");
                }
                sql = countOnlyInprocessSql;
            }
            else if ("R".equals(filter.getWorkMode())) {
                sql = countOnlyReadySql;
            }
            else {
                // The combined count repeats the list method's SHOW_MY_TASKS rule, so both give
                // the same total for the same settings.
                if (Parameters.SHOW_MY_TASKS) {
                    sqlBuffer.append (" AND ( (usr_login = users_pool AND ")
                        .append("work_mode = 'A') OR (work_mode = 'R') )");
                }
                sql = countSql;
            }

            // Template and clauses are joined as plain text; only the filter and SHOW_MY_TASKS
            // clauses are added, never the login.
            sql += sqlBuffer.toString();
            Connection c = getDBConnection(con);
            stmt = StatementFactory.getStatement(c, sql, true);
            stmt.setInt(1, env_id.intValue());
            stmt.setString(2, login);
            if (!"I".equals(filter.getWorkMode()) && !"R".equals(filter.getWorkMode())) {
                stmt.setString(3, login);
            }
            rs = stmt.executeQuery();
            if (rs.next()) {
                result = new Integer(rs.getInt(1));
            }
            else {
                result = new Integer(0);
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }

}
