/*
 * Builds and runs the Oracle SQL behind task lists: counts and pages of tasks a user can see in an
 * environment, an export of those tasks, and lists and counts across all tasks driven by a release
 * filter. Each query starts from a template read once from message resources. The code appends
 * WHERE fragments built from the environment, user, work mode and filter, binds paging values, and
 * turns each row into a TasksListVo through createTasksListVo with the environment's attribute
 * map. processFilterOra turns TasksListFilterVo conditions into a clause and getSqlOrderOra turns
 * a numeric sort code into ORDER BY columns. Each query method prepares one statement, closes it
 * in finally and rethrows SQLException as DAOException.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.TaskListFilterVo;

import com.talvalor.Parameters;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;
import com.talvalor.vo.filter.TasksListFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Oracle subclass of TasksListDAO. Its state is all static: the SQL templates and operator
 * whitelists are shared by every caller and never change after class initialization.
 */
public class TasksListDAO_Ora extends TasksListDAO {

    /**
     * Created eagerly when the class initializes. getInstance hands out this one object, typed as
     * the base DAO.
     */
    private final static TasksListDAO_Ora instance = new TasksListDAO_Ora();
    /**
     * Lookup source for every SQL template below. Each string field is read from it once, during
     * class initialization, so all templates must be present under these keys before the class is
     * first used.
     */
    private static I18N messages =
            new I18N("com.talvalor.dao.TasksListDAO");

    /**
     * Count templates for the work-mode count. The caller appends a rownum cap, the user and
     * environment clause, the filter and a closing ") a", so these templates must end where a
     * further AND condition can follow.
     */
    private static String pagedListCountReady = messages.getString("SQL_ORA_PAGED_LIST_COUNT_READY2");
    private static String pagedListCountInprocess = messages.getString("SQL_ORA_PAGED_LIST_COUNT_INPROCESS2");


    /**
     * Count template for all in-process tasks. The release filter's SQL text is appended directly
     * after it.
     */
    private static String pagedListCountAllInprocess = messages.getString("SQL_ORA_PAGED_LIST_COUNT_ALL_INPROCESS");


    /**
     * Ready-mode list query built as pagedList1Ready, then the where clause, rownum cap and ORDER
     * BY, then pagedList2Ready and a second ORDER BY. Its first placeholder takes the user id and
     * the next two take the paging values.
     */
    private static String pagedList1Ready = messages.getString("SQL_ORA_PAGED_LIST1_READY2");
    private static String pagedList2Ready = messages.getString("SQL_ORA_PAGED_LIST2_READY2");

    /**
     * In-process list query in three parts. The same where clause text is inserted after part one
     * and after part two, so both inner selects are filtered alike before part three and the final
     * ORDER BY.
     */
    private static String pagedList1Inprocess = messages.getString("SQL_ORA_PAGED_LIST1_INPROCESS2");
    private static String pagedList2Inprocess = messages.getString("SQL_ORA_PAGED_LIST2_INPROCESS2");
    private static String pagedList3Inprocess = messages.getString("SQL_ORA_PAGED_LIST3_INPROCESS2");

    /**
     * Wraps the release filter text and an optional ORDER BY for the paged list of all in-process
     * tasks. The closing part carries the two paging placeholders.
     */
    private static String pagedList1AllInprocess = messages.getString("SQL_ORA_PAGED_LIST1_ALL_INPROCESS");
    private static String pagedList2AllInprocess = messages.getString("SQL_ORA_PAGED_LIST2_ALL_INPROCESS");


    /**
     * List pair and count template for all tasks under a release filter, used by getAllPagedList
     * and getAllPagedListCount.
     */
    private static String pagedList1All = messages.getString("SQL_ORA_PAGED_LIST1_ALL");
    private static String pagedList2All = messages.getString("SQL_ORA_PAGED_LIST2_ALL");
    private static String pagedListCountAll = messages.getString("SQL_ORA_PAGED_LIST_COUNT_ALL");

    /**
     * Templates used when the TaskListFilterVo work mode is neither "I" nor "R". Their user id
     * placeholder appears twice, so the list and count methods bind the user one extra time for
     * them.
     */
    private static String pagedList1 = messages.getString("SQL_ORA_PAGED_LIST1");
    private static String pagedList2 = messages.getString("SQL_ORA_PAGED_LIST2");
    private static String pagedListCount = messages.getString("SQL_ORA_PAGED_LIST_COUNT");

    /**
     * Work-mode-specific templates for the TaskListFilterVo methods. After the paging values they
     * bind only the environment and a single user id.
     */
    private static String pagedListOnlyReady = messages.getString("SQL_ORA_PAGED_LIST_ONLY_READY");
    private static String pagedListCountOnlyReady = messages.getString("SQL_ORA_PAGED_LIST_COUNT_ONLY_READY");
    private static String pagedListOnlyInprocess = messages.getString("SQL_ORA_PAGED_LIST_ONLY_INPROCESS");
    private static String pagedListCountOnlyInprocess = messages.getString("SQL_ORA_PAGED_LIST_COUNT_ONLY_INPROCES");

    /**
     * Whitelist for the connector between filter conditions. processFilterOra drops any condition
     * whose non-empty logic operator is not one of these.
     */
    private static final String[] LOGIC_OPERATORS = {"AND", "OR"};
    /**
     * Whitelist for the comparison in a filter condition. A condition is kept only when its
     * relation operator matches one of these entries after normalization.
     */
    private static final String[] RELATION_OPERATORS = {"=", "<>", "!=", "^=", "<", ">", "<=", ">=", "LIKE", "NOT LIKE"};

    /**
     * Returns true only when op, after trimming, collapsing whitespace and upper-casing, equals an
     * entry of allowed exactly. A null op gives false. Only the check is normalized: callers still
     * emit the operator text as they received it.
     */
    private static boolean isOperator(String op, String[] allowed) {
        if (op == null) {
            return false;
        }
        // Example: " not   like " becomes "NOT LIKE" and matches. "LIKE2" and "= =" match nothing.
        // Locale.ROOT keeps upper-casing independent of the default locale.
        String normalized = op.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
        for (String a : allowed) {
            if (a.equals(normalized)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the single eager instance built at class initialization.
     */
    public static TasksListDAO getInstance() {
        return instance;
    }

    /**
     * Counts tasks for the user in the environment, limited to the rownum cap. "I" selects the
     * in-process template and any other workMode, null included, selects the ready template. start
     * and limit do not enter the query. envId must be non-null because toString is called on it.
     */
    @Override
    public Integer getPagedListCount(
            DBConnection conn, Integer start, Integer limit, final String workMode, final String userId,
            Integer envId, TasksListFilterVo aFilter) throws DAOException {
        Integer result = null;
        PreparedStatement st = null;
        try {
            Connection localConn = TasksListDAO.getDBConnection(conn);
            StringBuffer sb = new StringBuffer();
            sb.append(" pel.env_id = " + envId.toString());
            String sql = "";
            // Built once, before the branch, and appended to either query. It is empty when no
            // condition is accepted, and otherwise starts with " AND  (" so it can follow the
            // existing clause directly.
            String sqlFilter = processFilterOra(aFilter);
            if ("I".equals(workMode)) {
                // With SHOW_MY_TASKS set, an in-process task counts only when userId acquired it
                // and the joined user row is that acquirer. Without it, any task visible to
                // userId's user row counts.
                if (Parameters.SHOW_MY_TASKS) {
                    sb.append(" and pel.pro_ele_inst_user_acquired = " + SQLUtil.getInstance().addSQLString(userId));
                    sb.append(" AND pel.pro_ele_inst_user_acquired = up.usr_login");
                } else {
                    sb.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(userId));
                }
                // rownum < MAX_RESULT_EXE + 2 lets at most MAX_RESULT_EXE + 1 rows through. With
                // MAX_RESULT_EXE of 100 the count stops at 101, which is still enough to show that
                // the cap was exceeded.
                sql = pagedListCountInprocess + " AND rownum < " + (Parameters.MAX_RESULT_EXE + 2) + " AND " + sb.toString();
                if (sqlFilter != null && sqlFilter.length() > 0) {
                    sql += sqlFilter;
                }
                // Closes the inline view opened by the count template and aliases it a. The user
                // clause, cap and filter must all be in place before this suffix.
                sql += ") a";
            } else {
                sb.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(userId));
                sql = pagedListCountReady + " AND rownum < " + (Parameters.MAX_RESULT_EXE + 2) + " AND " + sb.toString();
                if (sqlFilter != null && sqlFilter.length() > 0) {
                    sql += sqlFilter;
                }
                sql += ") a";
            }
            st = StatementFactory.getStatement(localConn, sql, true);
            ResultSet rs = st.executeQuery();
            int count = 0;
            // A query that returns no row gives a count of 0, not null. result is null only when
            // an exception is thrown.
            if (rs.next()) {
                count = rs.getInt(1);
            }

            result = count;
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }

        return result;
    }

    /**
     * Counts all in-process tasks matching the release filter. The text from getSQLFilter is
     * appended verbatim with no separator, so it must supply its own leading space and connector.
     */
    @Override
    public Integer getAllInprocessPagedListCount(
            DBConnection conn, Integer start, Integer limit, TaskReleaseFilterVo filter) throws DAOException {
        Integer result = null;
        PreparedStatement st = null;


        try {

            StringBuffer filterPart = new StringBuffer(filter.getSQLFilter());
            String sql = pagedListCountAllInprocess + filterPart.toString();

            Connection localConn = TasksListDAO.getDBConnection(conn);

            st = StatementFactory.getStatement(localConn, sql, true);
            ResultSet rs = st.executeQuery();
            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }
            result = count;

        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
        return result;
    }

    /**
     * Returns one page of the user's tasks in the environment, sorted by the given code. start and
     * limit are 1-based inclusive row positions, converted into the paging binds below. Every row
     * is built with the environment's attribute map.
     */
    @Override
    public Collection<TasksListVo> getPagedList(
            DBConnection conn, Integer start, Integer limit, final String workMode, final String userId,
            Integer envId, TasksListFilterVo aFilter, int order) throws DAOException {
        PreparedStatement st = null;
        Collection<TasksListVo> result = new ArrayList<TasksListVo>();

        try {

            // An unknown sort code yields an empty string here, and it is used as-is after both
            // ORDER BY keywords below.
            String sqlOrder = getSqlOrderOra(order);
            StringBuffer sb = new StringBuffer();
            sb.append(" pel.env_id = " + envId.toString());
            String sql = "";
            Connection localConn = TasksListDAO.getDBConnection(conn);
            if ("I".equals(workMode)) {

                sb.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(userId));
                sb.append(processFilterOra(aFilter));
                // Combined with the up.usr_login = userId condition above, this keeps only tasks
                // acquired by userId. The count method reaches the same restriction by comparing
                // the acquirer with userId directly.
                if (Parameters.SHOW_MY_TASKS) {
                    sb.append(" AND up.usr_login = pel.pro_ele_inst_user_acquired");
                }
                // The where clause appears twice, once for each inner part of the in-process
                // template. rownum < MAX_RESULT_EXE + 1 caps each part at MAX_RESULT_EXE rows,
                // taken before the outer ORDER BY is applied.
                sql = pagedList1Inprocess + sb.toString() + " " + pagedList2Inprocess + sb.toString() + " and rownum < " + (Parameters.MAX_RESULT_EXE + 1) + "  ORDER BY " + sqlOrder + " " + pagedList3Inprocess + " ORDER BY " + sqlOrder;
                st = StatementFactory.getStatement(localConn, sql, true);
                // The first bind is the inclusive size of the page and the second is the
                // zero-based offset. For example, start 11 and limit 20 bind 10 and 10, which
                // covers rows 11 to 20.
                st.setInt(1, (limit - start) + 1);
                st.setInt(2, start - 1);
            } else {

                sb.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(userId));
                sb.append(processFilterOra(aFilter));
                sql = pagedList1Ready + sb.toString() + " and rownum < " + (Parameters.MAX_RESULT_EXE + 1) + "  ORDER BY " + sqlOrder + " " + pagedList2Ready +
                        " ORDER BY " + sqlOrder;

                st = StatementFactory.getStatement(localConn, sql, true);
                // The ready template's first placeholder takes the user id, so the two paging
                // values shift to positions 2 and 3.
                st.setString(1,userId);
                st.setInt(2, (limit - start) + 1);
                st.setInt(3, start - 1);
            }
            ResultSet rs = st.executeQuery();

            // The attribute map is loaded once per call, after the query has run, and shared by
            // every row that createTasksListVo builds.
            HashMap atts = retrieveAllAttributes(conn, envId);
            while (rs.next()) {
                result.add(createTasksListVo(rs, atts));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
        return result;
    }


    /**
     * Same queries as getPagedList but without caller paging. It always asks for the first 3000
     * rows, and the in-process form has no inner ORDER BY, so ordering is applied only in the
     * outer query.
     */
    @Override
    public Collection<TasksListVo> getExportTasksList(
            DBConnection conn, final String workMode, final String userId,
            Integer envId, TasksListFilterVo aFilter, int order) throws DAOException {
        PreparedStatement st = null;
        Collection<TasksListVo> result = new ArrayList<TasksListVo>();

        try {

            String sqlOrder = getSqlOrderOra(order);
            StringBuffer sb = new StringBuffer();
            sb.append(" pel.env_id = " + envId.toString());
            String sql = "";
            Connection localConn = TasksListDAO.getDBConnection(conn);
            if ("I".equals(workMode)) {

                sb.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(userId));
                sb.append(processFilterOra(aFilter));
                if (Parameters.SHOW_MY_TASKS) {
                    sb.append(" AND up.usr_login = pel.pro_ele_inst_user_acquired");
                }
                sql = pagedList1Inprocess + sb.toString() + " " + pagedList2Inprocess + sb.toString() + " and rownum < " + (Parameters.MAX_RESULT_EXE + 1) + " " + pagedList3Inprocess + " ORDER BY " + sqlOrder;
                st = StatementFactory.getStatement(localConn, sql, true);
                // By the count and offset pattern these binds match start 1 and limit 3000: (3000
                // - 1) + 1 = 3000 rows from offset 0.
                st.setInt(1,3000);
                st.setInt(2, 0);
            } else {

                sb.append(" and up.usr_login = " + SQLUtil.getInstance().addSQLString(userId));
                sb.append(processFilterOra(aFilter));
                sql = pagedList1Ready + sb.toString() + " and rownum < " + (Parameters.MAX_RESULT_EXE + 1) + " " + pagedList2Ready +
                        " ORDER BY " + sqlOrder;
                
                st = StatementFactory.getStatement(localConn, sql, true);
                // The user id stays at position 1 for the ready template, as in getPagedList, and
                // the fixed page follows at positions 2 and 3.
                st.setString(1, userId);
                st.setInt(2, 3000);
                st.setInt(3, 0);
            }
            ResultSet rs = st.executeQuery();

            HashMap atts = retrieveAllAttributes(conn, envId);
            while (rs.next()) {
                result.add(createTasksListVo(rs, atts));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
        return result;
    }


    /**
     * Returns one page of all in-process tasks that match the release filter. The environment for
     * the attribute map comes from the filter itself, not from a parameter.
     */
    @Override
    public Collection<TasksListVo> getAllInprocessPagedList(
            DBConnection conn, Integer start, Integer limit, TaskReleaseFilterVo filter) throws DAOException {
        PreparedStatement st = null;
        Collection<TasksListVo> result = new ArrayList<TasksListVo>();
        try {


            StringBuffer filterPart = new StringBuffer(filter.getSQLFilter());
            String sqlOrder = filter.getSQLOrder();
            String orderPart = "";
            // A null or empty sort from the filter adds no ORDER BY at all. Otherwise the filter's
            // own text is used as the column list.
            if (sqlOrder != null && sqlOrder.length() != 0) {
                orderPart = " ORDER BY " + sqlOrder;
            }
            // orderPart goes between the filter and the closing template. When there is no sort,
            // only a space separates the two.
            String sql = pagedList1AllInprocess +
            filterPart.toString() + " " + orderPart + pagedList2AllInprocess;

            Connection localConn = TasksListDAO.getDBConnection(conn);
            st = StatementFactory.getStatement(localConn, sql, true);

            // Same paging arithmetic as the user list. For example, start 1 and limit 50 bind 50
            // and 0.
            st.setInt(1, (limit - start) + 1);
            st.setInt(2, start - 1);

            ResultSet rs = st.executeQuery();

            HashMap atts = retrieveAllAttributes(conn, filter.getEnvId());

            while (rs.next()) {
                result.add(createTasksListVo(rs, atts));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
        return result;
    }


    /**
     * Maps a numeric sort code to the ORDER BY columns. Each code listed returns one fixed
     * fragment, and any other code, negatives included, returns "". These codes differ from the
     * column codes in processFilterOra: for example, 46 sorts by t.tsk_title here, while filter
     * column 46 is bei.att_value_dte_4.
     */
    protected String getSqlOrderOra(int order) {
        String sqlOrder = " pi.pro_inst_create_date";

        if (order == 48) {
            sqlOrder = " pi.pro_priority";
        } else if (order == 46) {
            sqlOrder = " t.tsk_title";
        } else if (order == 47) {
            sqlOrder = " p.pro_title";
        } else if (order == 0) {
            sqlOrder = " t.tsk_name";
        } else if (order == 6) {
            // Process instance names are sorted by prefix, number and suffix, in that order. Code
            // 7 below does the same for business entity instance names.
            sqlOrder = " pi.pro_inst_name_pre, pi.pro_inst_name_num, pi.pro_inst_name_pos";
        } else if (order == 7) {
            sqlOrder = " bei.bus_ent_inst_name_pre,bei.bus_ent_inst_name_num,bei.bus_ent_inst_name_pos";
        } else if (order == 3) {
            sqlOrder = " po.pool_name";
        } else if (order == 5) {
            sqlOrder = " pi.pro_inst_create_date";
        } else if (order == 1) {
            sqlOrder = " p.pro_name";
        } else if (order == 2) {
            sqlOrder = " p.pro_action";
        } else if (order == 4) {
            sqlOrder = " pel.pro_ele_inst_date_ready";
        } else if (order == 8) {
            sqlOrder = " pi.pro_inst_create_user";
        } else if (order == 9) {
            sqlOrder = " bes.ent_sta_name";
        } else if (order == 10) {
            sqlOrder = " up.usr_login";
        } else if (order == 11) {
            sqlOrder = " pi.att_value_1";
        } else if (order == 12) {
            sqlOrder = " pi.att_value_2";
        } else if (order == 13) {
            sqlOrder = " pi.att_value_3";
        } else if (order == 14) {
            sqlOrder = " pi.att_value_4";
        } else if (order == 15) {
            sqlOrder = " pi.att_value_5";
        } else if (order == 16) {
            sqlOrder = " pi.att_value_num_1";
        } else if (order == 17) {
            sqlOrder = " pi.att_value_num_2";
        } else if (order == 18) {
            sqlOrder = " pi.att_value_num_3";
        } else if (order == 19) {
            sqlOrder = " pi.att_value_dte_1";
        } else if (order == 20) {
            sqlOrder = " pi.att_value_dte_2";
        } else if (order == 21) {
            sqlOrder = " pi.att_value_dte_3";
        } else if (order == 22) {
            sqlOrder = " bei.att_value_1";
        } else if (order == 23) {
            sqlOrder = " bei.att_value_2";
        } else if (order == 24) {
            sqlOrder = " bei.att_value_3";
        } else if (order == 25) {
            sqlOrder = " bei.att_value_4";
        } else if (order == 26) {
            sqlOrder = " bei.att_value_5";
        } else if (order == 27) {
            sqlOrder = " bei.att_value_6";
        } else if (order == 28) {
            sqlOrder = " bei.att_value_7";
        } else if (order == 29) {
            sqlOrder = " bei.att_value_8";
        } else if (order == 30) {
            sqlOrder = " bei.att_value_9";
        } else if (order == 31) {
            sqlOrder = " bei.att_value_10";
        } else if (order == 32) {
            sqlOrder = " bei.att_value_num_1";
        } else if (order == 33) {
            sqlOrder = " bei.att_value_num_2";
        } else if (order == 34) {
            sqlOrder = " bei.att_value_num_3";
        } else if (order == 35) {
            sqlOrder = " bei.att_value_num_4";
        } else if (order == 36) {
            sqlOrder = " bei.att_value_num_5";
        } else if (order == 37) {
            sqlOrder = " bei.att_value_num_6";
        } else if (order == 38) {
            sqlOrder = " bei.att_value_num_7";
        } else if (order == 39) {
            sqlOrder = " bei.att_value_num_8";
        } else if (order == 40) {
            sqlOrder = " bei.att_value_dte_1";
        } else if (order == 41) {
            sqlOrder = " bei.att_value_dte_2";
        } else if (order == 42) {
            sqlOrder = " bei.att_value_dte_3";
        } else if (order == 43) {
            sqlOrder = " bei.att_value_dte_4";
        } else if (order == 44) {
            sqlOrder = " bei.att_value_dte_5";
        } else if (order == 45) {
            sqlOrder = " bei.att_value_dte_6";
        } else {
            sqlOrder = "";
        }
        return sqlOrder;
    }


    /**
     * Turns filter conditions into an extra WHERE clause. Each condition is validated and dropped
     * if bad, joined to the previous kept one with its logic operator (AND when empty), and
     * rendered as column, relation operator and typed value. For example, col 0 "=" "abc" followed
     * by col 7 "OR" ">" "5" gives, spacing aside, "AND ( t.tsk_name = 'abc' OR
     * pi.pro_inst_name_num > 5 )". A null filter, or one where no condition is kept, returns "".
     */
    protected String processFilterOra(TasksListFilterVo filter) {

        StringBuffer result = new StringBuffer();

        TasksListFilterVo.Filter f;
        boolean good = false;
        int counter = 0;

        Date date = null;
        if (filter != null) {
            java.util.Collection filters = filter.getConditions();

            if (filters.size() > 0) {
                // The opening parenthesis is written before any condition is checked. If none is
                // kept, the final step clears it again.
                result.append("(");

                for (java.util.Iterator iter = filters.iterator();
                     iter.hasNext();) {
                    f = (TasksListFilterVo.Filter) iter.next();
                    // Each condition starts out accepted. Only a failed value parse or an operator
                    // outside the whitelists rejects it.
                    good = true;

                    // Date, integer and decimal columns must parse. All other columns, including
                    // codes not listed in the value switch, skip this check.
                    switch (f.getColumn()) {

                        case 4:
                        case 5:
                        case 23:
                        case 24:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                            try {
                                // The parsed date is kept in date and read by the date case of the
                                // value switch for this same condition. A value that fails to
                                // parse rejects the condition, so a stale date is never used for
                                // it.
                                date = DateUtil.stringToDate(f.getValue().
                                        trim(),
                                        Parameters.DATE_SEPARATOR, Parameters.TIME_SEPARATOR, false);
                            }
                            catch (Exception ex) {
                                good = false;
                            }
                            break;
                        case 7:
                        case 10:
                        case 52:
                            try {
                                // Only the format is checked here. The parsed number is discarded,
                                // and the original text is what goes into the SQL.
                                Integer.valueOf(f.getValue().trim());
                            }
                            catch (Exception ex) {
                                good = false;
                            }
                            break;
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 42:
                        case 20:
                        case 21:
                        case 22:
                            try {
                                // Decimal columns accept any text that Double.valueOf can parse,
                                // for example "3.5" or "1e3". A null value also throws here and so
                                // rejects the condition.
                                Double.valueOf(f.getValue().trim());
                            }
                            catch (Exception ex) {
                                good = false;
                            }
                            break;
                    }
                    // An empty logic operator is allowed and means AND. A non-empty one must be
                    // AND or OR, and the relation operator must always be whitelisted, so a null
                    // relation operator rejects the condition.
                    if (good && ((!"".equals(f.getLogicOp()) && !isOperator(f.getLogicOp(), LOGIC_OPERATORS))
                            || !isOperator(f.getRelationOp(), RELATION_OPERATORS))) {
                        good = false;
                    }
                    if (good) {
                        // counter counts only kept conditions. The first one gets no connector and
                        // triggers the leading AND below, and the later ones are each preceded by
                        // their logic operator.
                        counter++;
                        if (counter > 1) {
                            // The operator is emitted as written, case and spacing unchanged,
                            // since only the check was normalized. For example, "or" passes and
                            // appears as "or".
                            result.append(" " + (f.getLogicOp().equals("") ? "AND" : f.getLogicOp()) + "  ");
                        }
                        // Writes the column expression for the condition. The date-ready and
                        // create-date timestamps are wrapped by timeStampToDate, so a comparison
                        // against a date literal ignores the time of day.
                        switch (f.getColumn()) {
                            case 0:
                                result.append(" t.tsk_name ");
                                break;
                            case 1:
                                result.append(" p.pro_name ");
                                break;
                            case 2:
                                result.append(" p.pro_action ");
                                break;
                            case 3:
                                result.append(" po.pool_name ");
                                break;
                            case 4:
                                result.append(" " + SQLUtil.getInstance().timeStampToDate("pel.pro_ele_inst_date_ready") + " ");
                                break;
                            case 5:
                                result.append(" " + SQLUtil.getInstance().timeStampToDate("pi.pro_inst_create_date") + " ");
                                break;
                            case 6:
                                result.append(" pi.pro_inst_name_pre ");
                                break;
                            case 7:
                                result.append(" pi.pro_inst_name_num ");
                                break;
                            case 8:
                                result.append(" pi.pro_inst_name_pos ");
                                break;
                            case 9:
                                result.append(" bei.bus_ent_inst_name_pre ");
                                break;
                            case 10:
                                result.append(" bei.bus_ent_inst_name_num ");
                                break;
                            case 11:
                                result.append(" bei.bus_ent_inst_name_pos ");
                                break;
                            case 12:
                                result.append(" pi.pro_inst_create_user");
                                break;
                            case 13:
                                result.append(" bes.ent_sta_name");
                                break;
                            case 14:
                                result.append(" up.usr_login");
                                break;
                            case 15:
                                result.append(" pi.att_value_1");
                                break;
                            case 16:
                                result.append(" pi.att_value_2");
                                break;
                            case 17:
                                result.append(" pi.att_value_3");
                                break;
                            case 18:
                                result.append(" pi.att_value_4");
                                break;
                            case 19:
                                result.append(" pi.att_value_5");
                                break;
                            case 20:
                                result.append(" pi.att_value_num_1");
                                break;
                            case 21:
                                result.append(" pi.att_value_num_2");
                                break;
                            case 22:
                                result.append(" pi.att_value_num_3");
                                break;
                            case 23:
                                result.append(" pi.att_value_dte_1");
                                break;
                            case 24:
                                result.append(" pi.att_value_dte_2");
                                break;
                            case 25:
                                result.append(" bei.att_value_1");
                                break;
                            case 26:
                                result.append(" bei.att_value_2");
                                break;
                            case 27:
                                result.append(" bei.att_value_3");
                                break;
                            case 28:
                                result.append(" bei.att_value_4");
                                break;
                            case 29:
                                result.append(" bei.att_value_5");
                                break;
                            case 30:
                                result.append(" bei.att_value_6");
                                break;
                            case 31:
                                result.append(" bei.att_value_7");
                                break;
                            case 32:
                                result.append(" bei.att_value_8");
                                break;
                            case 33:
                                result.append(" bei.att_value_9");
                                break;
                            case 34:
                                result.append(" bei.att_value_10");
                                break;
                            case 35:
                                result.append(" bei.att_value_num_1");
                                break;
                            case 36:
                                result.append(" bei.att_value_num_2");
                                break;
                            case 37:
                                result.append(" bei.att_value_num_3");
                                break;
                            case 38:
                                result.append(" bei.att_value_num_4");
                                break;
                            case 39:
                                result.append(" bei.att_value_num_5");
                                break;
                            case 40:
                                result.append(" bei.att_value_num_6");
                                break;
                            case 41:
                                result.append(" bei.att_value_num_7");
                                break;
                            case 42:
                                result.append(" bei.att_value_num_8");
                                break;
                            case 43:
                                result.append(" bei.att_value_dte_1");
                                break;
                            case 44:
                                result.append(" bei.att_value_dte_2");
                                break;
                            case 45:
                                result.append(" bei.att_value_dte_3");
                                break;
                            case 46:
                                result.append(" bei.att_value_dte_4");
                                break;
                            case 47:
                                result.append(" bei.att_value_dte_5");
                                break;
                            case 48:
                                result.append(" bei.att_value_dte_6");
                                break;

                            case 49:
                                result.append(" pi.att_value_dte_3");
                                break;

                            case 50:
                                result.append(" t.tsk_title ");
                                break;
                            case 51:
                                result.append(" p.pro_title ");
                                break;
                            case 52:
                                result.append(" pi.pro_priority ");
                                break;
                        }
                        // Appends the relation operator exactly as supplied, which may differ in
                        // case or spacing from the whitelist entry it matched.
                        if (!result.toString().equals(" ") && !result.toString().equals(""))
                            result.append(" " + f.getRelationOp() + " ");
                        // Renders the value by column type: string columns are escaped and quoted,
                        // date columns use the parsed date, numeric columns are inserted unquoted,
                        // and the user columns 12 and 14 are escaped, lower-cased and quoted.
                        switch (f.getColumn()) {
                            //string
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 6:
                            case 8:
                            case 9:
                            case 11:
                            case 13:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 25:
                            case 26:
                            case 27:
                            case 28:
                            case 29:
                            case 30:
                            case 31:
                            case 32:
                            case 33:
                            case 34:
                            case 50:
                            case 51:
                                // The value is passed through StringUtil.escapeSQL and then put in
                                // single quotes. With LIKE, any wildcards the caller typed are
                                // kept.
                                if (!result.toString().equals(" ") && !result.toString().equals(""))
                                    result.append(" '" + StringUtil.escapeSQL(f.getValue()) + "' ");
                                break;

                            //date
                            case 4:
                            case 5:
                            case 23:
                            case 24:
                            case 43:
                            case 44:
                            case 45:
                            case 46:
                            case 47:
                            case 48:
                            case 49:
                                // Uses the date parsed during validation for this condition,
                                // formatted by SQLUtil.getSQLDate.
                                if (!result.toString().equals(" ") && !result.toString().equals(""))
                                    result.append(" " + SQLUtil.getInstance().getSQLDate(date) + " ");
                                break;

                            //integer, float
                            case 20:
                            case 21:
                            case 22:
                            case 35:
                            case 36:
                            case 37:
                            case 38:
                            case 39:
                            case 40:
                            case 41:
                            case 42:
                            case 7:
                            case 10:
                            case 52:
                                // The raw value is appended untrimmed. For example, " 42" passed
                                // the check after trimming and is still emitted with its leading
                                // space.
                                if (!result.toString().equals(" ") && !result.toString().equals(""))
                                    result.append(" " + f.getValue() + " ");
                                break;

                            // case insensitive
                            case 12:
                            case 14:
                                // Only the value is lower-cased. The column expression is written
                                // unchanged, so matching depends on how the stored login text is
                                // cased.
                                if (!result.toString().equals(" ") && !result.toString().equals(""))
                                    result.append(" '" + StringUtil.escapeSQL(f.getValue()).toLowerCase() + "' ");
                                break;
                        }

                        // The first accepted condition puts AND at the very front of the
                        // output, ahead of the opening parenthesis, so the group can follow the
                        // base clause it is appended to.
                        if (!result.toString().equals(" ") && !result.toString().equals("") &&
                            counter == 1)
                            result.insert(0, " AND  ");
                    }
                }
                // At least one kept condition closes the parenthesis. Otherwise the buffer,
                // holding only "(", is emptied, so callers can append the result without checking
                // it.
                if (counter > 0) {
                    result.append(")");
                } else {
                    result.setLength(0);
                }
            }
        }
        return result.toString();
    }


    /**
     * Returns one page of all tasks matching the release filter. It differs from the in-process
     * variant in using the all-tasks templates and in passing the filter to createTasksListVo for
     * each row.
     */
    @Override
    public Collection<TasksListVo> getAllPagedList(
            DBConnection conn, Integer start, Integer limit, TaskReleaseFilterVo filter) throws DAOException {
        PreparedStatement st = null;
        Collection<TasksListVo> result = new ArrayList<TasksListVo>();
        try {

            StringBuffer filterPart = new StringBuffer(filter.getSQLFilter());
            String sqlOrder = filter.getSQLOrder();
            String orderPart = "";
            if (sqlOrder != null && sqlOrder.length() != 0) {
                orderPart = " ORDER BY " + sqlOrder;
            }
            // The same assembly as the in-process list: template, verbatim filter text, a space,
            // the optional ORDER BY, then the closing template that holds the paging placeholders.
            String sql = pagedList1All + filterPart.toString() + " " + orderPart + pagedList2All;

            Connection localConn = TasksListDAO.getDBConnection(conn);
            st = StatementFactory.getStatement(localConn, sql, true);

            st.setInt(1, (limit - start) + 1);
            st.setInt(2, start - 1);

            ResultSet rs = st.executeQuery();

            HashMap atts = retrieveAllAttributes(conn, filter.getEnvId());

            while (rs.next()) {
                result.add(createTasksListVo(rs, atts, filter));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
        return result;
    }


    /**
     * Counts all tasks matching the release filter. It binds no parameters, so the count template
     * and filter text must contain no placeholders.
     */
    @Override
    public Integer getAllPagedListCount(
            DBConnection conn, Integer start, Integer limit, TaskReleaseFilterVo filter) throws DAOException {
        Integer result = null;
        PreparedStatement st = null;


        try {

            StringBuffer filterPart = new StringBuffer(filter.getSQLFilter());
            String sql = pagedListCountAll + filterPart.toString();

            Connection localConn = TasksListDAO.getDBConnection(conn);

            st = StatementFactory.getStatement(localConn, sql, true);
            ResultSet rs = st.executeQuery();
            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }
            result = count;
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
        return result;
    }


    /**
     * Returns one page of tasks for a TaskListFilterVo. The work mode picks the template: "I" for
     * in process, "R" for ready, and anything else, null included, for the combined list. The
     * filter supplies its own SQL text and sort.
     */
    @Override
    public Collection<TasksListVo> getPagedList(
            DBConnection conn, Integer start, Integer limit, final String userId, Integer envId, TaskListFilterVo filter) throws DAOException {
        PreparedStatement st = null;
        Collection<TasksListVo> result = new ArrayList<TasksListVo>();
        try {
            StringBuffer filterPart = new StringBuffer(filter.getSQLFilter());
            // The filter text gets a leading AND only when it is non-empty. An empty filter adds
            // nothing, and the work-mode clauses below then begin with their own AND.
            if (filterPart.length() > 0) {
                filterPart.insert(0, " AND ");
            }

            String sqlOrder = filter.getSQLOrder();
            // getSQLOrder must not return null here, because length() is called on it directly. An
            // empty sort adds no ORDER BY.
            if (sqlOrder.length() > 0) {
                sqlOrder = " ORDER BY " + sqlOrder;
            }
            String prefix = "";
            String sql = "";
            if ("I".equals(filter.getWorkMode())) {
                if (Parameters.SHOW_MY_TASKS) {
                    // These columns are unqualified, so they must resolve against whatever the
                    // chosen template selects from.
                    filterPart.append(" AND usr_login = users_pool");
                }
                prefix = pagedListOnlyInprocess;
            } else if ("R".equals(filter.getWorkMode())) {
                prefix = pagedListOnlyReady;
            } else {
                if (Parameters.SHOW_MY_TASKS) {
                    // In the combined list with SHOW_MY_TASKS, rows whose work_mode is 'A' must
                    // belong to the user's own pool. Rows with work_mode 'R' are kept regardless.
                    filterPart.append(" AND ( (usr_login = users_pool AND work_mode = 'A') OR (work_mode = 'R') )");
                }
                prefix = pagedList1;
            }

            // The ORDER BY is placed before pagedList2, which comes last for every work mode and
            // so completes the query for each of the three prefixes.
            sql = prefix + filterPart.toString() + sqlOrder + " " + pagedList2;
            st = StatementFactory.getStatement(TasksListDAO.getDBConnection(conn), sql, true);

            // Bind order is count, offset, env, user, plus a second user only for the combined
            // template. It must match the placeholder order of the template chosen above.
            int i = 1;
            // For example, start 21 and limit 40 bind 20 and 20. The environment then follows at
            // position 3 and the user at position 4.
            st.setInt(i++, (limit - start) + 1);
            st.setInt(i++, start - 1);

            st.setInt(i++, envId);
            st.setString(i++, userId);
            // Adds the second user bind at position 5, only for the combined template. The
            // condition must stay the same as the template choice above.
            if (!"I".equals(filter.getWorkMode()) && !"R".equals(filter.getWorkMode()))
                st.setString(i++, userId);
            ResultSet rs = st.executeQuery();

            // The attribute map is keyed by the envId argument, which is the same value bound into
            // the query.
            HashMap atts = retrieveAllAttributes(conn, envId);
            while (rs.next()) {
                result.add(createTasksListVo(rs, atts));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
        return result;
    }


    /**
     * Counts the rows that the matching getPagedList call would page through. It uses the count
     * templates and the same filter and SHOW_MY_TASKS clauses, but no ORDER BY or paging. start
     * and limit do not enter the query.
     */
    @Override
    public Integer getPagedListCount(
            DBConnection conn, Integer start, Integer limit, final String userId, Integer envId, TaskListFilterVo filter) throws DAOException {
        Integer result = null;
        PreparedStatement st = null;
        try {
            StringBuffer filterPart = new StringBuffer(filter.getSQLFilter());
            if (filterPart.length() > 0) {
                filterPart.insert(0, " AND ");
            }
            String sql = "";
            String prefix = "";
            if ("I".equals(filter.getWorkMode())) {
                if (Parameters.SHOW_MY_TASKS) {
                    filterPart.append(" AND usr_login = users_pool");
                }
                prefix = pagedListCountOnlyInprocess;
            } else if ("R".equals(filter.getWorkMode())) {
                prefix = pagedListCountOnlyReady;
            } else {
                if (Parameters.SHOW_MY_TASKS) {
                    filterPart.append(" AND ( (usr_login = users_pool AND work_mode = 'A') OR (work_mode = 'R') )");
                }
                prefix = pagedListCount;
            }

            sql = prefix + filterPart.toString();
            st = StatementFactory.getStatement(TasksListDAO.getDBConnection(conn), sql, true);
            // The count templates have no paging placeholders, so the environment is bound at 1
            // and the user at 2. The combined count also takes the user at 3.
            st.setInt(1, envId);
            st.setString(2, userId);
            if (!"I".equals(filter.getWorkMode()) && !"R".equals(filter.getWorkMode()))
                st.setString(3, userId);
            ResultSet rs = st.executeQuery();
            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }

            result = count;
        } catch (SQLException ex) {
            throw new DAOException(ex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
        return result;
    }

}
