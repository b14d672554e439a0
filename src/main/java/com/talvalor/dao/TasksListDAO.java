/*
 * Reads workflow task rows and turns each row into a TasksListVo or into a per-user summary row.
 * getInstance picks a database-specific subclass from Configuration.DB_IMPLEMENTATION. Those
 * subclasses implement the abstract paged, counted and export queries. The single-task, per-user
 * and summary queries live here and run SQL text that the static block loads once from the I18N
 * bundle. Rows are mapped by createTasksListVo, which turns stored attribute ids into labels
 * through the map that retrieveAllAttributes builds, and processFilter turns a TasksListFilterVo
 * into a WHERE fragment that subclasses can append. Every method here that prepares a statement
 * runs it on the connection from the given DBConnection, wraps SQLException in DAOException and
 * closes the statement in finally.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.TaskListFilterVo;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.custom.UserWorwResumeRowVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;
import com.talvalor.vo.filter.TasksListFilterVo;
import com.st.db.dataAccess.ConnectionDAO;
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Task list DAO; getInstance returns the implementation for the configured database.
 */
public abstract class TasksListDAO extends ConnectionDAO {

    /** The messages. */
    private static I18N messages = new I18N("com.talvalor.dao.TasksListDAO");

    /** SQL */
    private static String sqlTaskInprocess;
    /** SQL */
    private static String sqlTask;
    /** SQL */
    private static String sqlTaskUsrPool;
    /** SQL */
    private static String sqlUserResumeReady;
    /** SQL */
    private static String sqlUserResumeAcquired;
    /** SQL */
    private static String sqlTasksForUser;
    /** SQL */
    private static String sqlTasksForUserDetail;
    /** SQL */
    private static String sqlTaskForWorkTaskJsp1;
    /** SQL */
    private static String sqlTaskForWorkTaskJsp2;

    static {
        // The nine statements are read once, when the class loads, and every subclass instance
        // shares them. The placeholder order of each text must match the set calls of the method
        // that runs it; for example, SQL_GET_TASK takes the domain, the process id and the task
        // instance id, in that order.
        sqlTaskInprocess = messages.getString("SQL_GET_TASK_INPROCESS");
        sqlTask = messages.getString("SQL_GET_TASK");
        sqlTaskUsrPool = messages.getString("SQL_GET_TASK_USR_POOL");
        sqlUserResumeReady = messages.getString("SQL_GET_USER_RESUME_READY");
        sqlUserResumeAcquired = messages.getString("SQL_GET_USER_RESUME_ACQUIRED");
        sqlTasksForUser = messages.getString("SQL_GET_TASKS_FOR_USER");
        sqlTasksForUserDetail = messages.getString("SQL_GET_TASKS_FOR_USER_DETAIL");
        sqlTaskForWorkTaskJsp1 = messages.getString("SQL_GET_TASK_FOR_WORK_TASK_JSP_1");
        sqlTaskForWorkTaskJsp2 = messages.getString("SQL_GET_TASK_FOR_WORK_TASK_JSP_2");
    }

    /**
     * Each branch delegates to the chosen subclass's own getInstance. The match is exact and
     * case-sensitive, so a value such as "oracle" matches no branch.
     */
    public static TasksListDAO getInstance() {
        TasksListDAO dao = null;

        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            dao = com.talvalor.dao.TasksListDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            dao = com.talvalor.dao.TasksListDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            dao = com.talvalor.dao.TasksListDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            dao = com.talvalor.dao.TasksListDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            dao = com.talvalor.dao.TasksListDAO_DB2.getInstance();
        } else {
            // Any other value, null included, falls through to here, and the caller receives null
            // instead of a DAO.
            dao = null;
        }
        return dao;
    }

    /**
     * Get a page of tasks matching the filter.
     *
     * @return Collection
     * @throws DAOException the exception
     */
    public abstract Collection<TasksListVo> getPagedList(DBConnection dbConnection, Integer offset, Integer length, String sqlOrder, String order, Integer domain, TasksListFilterVo filter, int isolationLevel) throws DAOException;

    /**
     * Count the tasks matching the filter.
     *
     * @return Integer
     * @throws DAOException the exception
     */
    public abstract Integer getPagedListCount(DBConnection dbConnection, Integer offset, Integer length, String sqlOrder, String order, Integer domain, TasksListFilterVo filter) throws DAOException;

    /**
     * Get the tasks to export.
     *
     * @return Collection
     * @throws DAOException the exception
     */
    public abstract Collection<TasksListVo> getExportTasksList(DBConnection dbConnection, String xmlString, String sqlOrder, Integer domain, TasksListFilterVo filter, int isolationLevel) throws DAOException;

    /**
     * Get a page of in process tasks.
     *
     * @return Collection
     * @throws DAOException the exception
     */
    public abstract Collection<TasksListVo> getAllInprocessPagedList(DBConnection dbConnection, Integer offset, Integer length, TaskReleaseFilterVo filter) throws DAOException;

    /**
     * Count the in process tasks.
     *
     * @return Integer
     * @throws DAOException the exception
     */
    public abstract Integer getAllInprocessPagedListCount(DBConnection dbConnection, Integer offset, Integer length, TaskReleaseFilterVo filter) throws DAOException;

    /**
     * Get a page of tasks.
     *
     * @return Collection
     * @throws DAOException the exception
     */
    public abstract Collection<TasksListVo> getAllPagedList(DBConnection dbConnection, Integer offset, Integer length, TaskReleaseFilterVo filter) throws DAOException;

    /**
     * Count the tasks.
     *
     * @return Integer
     * @throws DAOException the exception
     */
    public abstract Integer getAllPagedListCount(DBConnection dbConnection, Integer offset, Integer length, TaskReleaseFilterVo filter) throws DAOException;

    /**
     * Get a page of tasks matching the filter.
     *
     * @return Collection
     * @throws DAOException the exception
     */
    public abstract Collection<TasksListVo> getPagedList(DBConnection dbConnection, Integer offset, Integer length, String sqlOrder, Integer domain, TaskListFilterVo filter) throws DAOException;

    /**
     * Count the tasks matching the filter.
     *
     * @return Integer
     * @throws DAOException the exception
     */
    public abstract Integer getPagedListCount(DBConnection dbConnection, Integer offset, Integer length, String sqlOrder, Integer domain, TaskListFilterVo filter) throws DAOException;

    /**
     * Retrieve Tasks
     *
     * @param dbConnection the DBConnection
     * @param usersPool the usersPool
     * @param groupName the groupName
     * @return the Collection of TasksListVo
     * @throws DAOException the DAO's exception
     */
    public Collection<TasksListVo> getTasks(DBConnection dbConnection, String usersPool, String groupName) throws DAOException {
        // Lists every row the pool query returns for the given users pool and group name, in the
        // order the SQL yields them. No rows gives an empty list, never null.
        PreparedStatement ps = null;
        ResultSet result = null;
        Collection<TasksListVo> collVo = new ArrayList<TasksListVo>();
        TasksListVo vo = null;

        try {
            // The connection comes from the caller's DBConnection through getDBConnection, and
            // this method does not close it; only the statement is closed.
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sqlTaskUsrPool, true);
            ps.setString(1, usersPool);
            ps.setString(2, groupName);

            result = ps.executeQuery();

            while (result.next()) {
                // A null attribute map is passed, so getAttributeLabel returns null for every
                // label, and all label fields of these rows stay null.
                vo = createTasksListVo(result, null);
                collVo.add(vo);
            }

        } catch (SQLException sqle) {
            // The statement text goes into the DAOException, so the failing query shows in the
            // error.
            throw new DAOException(sqle, ps.toString());
        } finally {
            try {
                // Closing the statement also closes the ResultSet opened from it, as JDBC defines,
                // so result needs no close of its own.
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return collVo;
    }

    /**
     * Get the first In the Process task for the processInstId.
     *
     * @param dbConnection the DBConnection
     * @param domain the domain
     * @param processInstId the processInstId
     * @param processId the processId
     * @return the TasksListVo
     * @throws DAOException the DAO's exception
     */
    public TasksListVo getTaskInprocess(DBConnection dbConnection, Integer domain, Integer processInstId, Integer processId) throws DAOException {
        // Returns the in-process task of one process instance, or null when the query yields no
        // row. With several rows, only the first in the SQL's order is mapped.
        PreparedStatement ps = null;
        ResultSet result = null;
        TasksListVo vo = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sqlTaskInprocess, true);
            // domain, processInstId and processId are unboxed with intValue, so each must be
            // non-null. They fill placeholders 1 to 3 in that order.
            ps.setInt(1, domain.intValue());
            ps.setInt(2, processInstId.intValue());
            ps.setInt(3, processId.intValue());

            result = ps.executeQuery();

            HashMap<Integer, AttributeVo> attrVo = null;
            // The attribute map is loaded only once a row exists, so an empty result costs one
            // query instead of two.
            if (result.next()) {
                attrVo = this.retrieveAllAttributes(dbConnection, domain);
                vo = createTasksListVo(result, attrVo);
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return vo;
    }

    /**
     * Get a Task.
     *
     * @param dbConnection the DBConnection
     * @param domain the Integer
     * @param processId the processId
     * @param taskInstId the taskInstId
     * @return the TasksListVo
     * @throws DAOException the DAO's exception
     */
    public TasksListVo getTask(DBConnection dbConnection, Integer domain, Integer processId, Integer taskInstId) throws DAOException {
        // Same flow as getTaskInprocess, but keyed by process id and task instance id through
        // sqlTask. getUserTask runs the same statement.
        PreparedStatement ps = null;
        ResultSet result = null;
        TasksListVo vo = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sqlTask, true);
            // The three ids fill placeholders 1 to 3 in this order, and each must be non-null
            // because it is unboxed.
            ps.setInt(1, domain.intValue());
            ps.setInt(2, processId.intValue());
            ps.setInt(3, taskInstId.intValue());

            result = ps.executeQuery();
            HashMap<Integer, AttributeVo> attrVo = null;
            if (result.next()) {
                // The map covers every attribute of the domain, so any label column of the row can
                // be resolved from it.
                attrVo = this.retrieveAllAttributes(dbConnection, domain);
                vo = createTasksListVo(result, attrVo);
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return vo;
    }

    /**
     * Retrieve all Attributes
     *
     * @param domain the Integer
     * @throws DAOException the DAO's exception
     * @return HashMap
     */
    protected HashMap<Integer, AttributeVo> retrieveAllAttributes(DBConnection dbConnection, Integer domain) throws DAOException {
        // Builds a map from attribute id to AttributeVo for the whole domain, so resolving a label
        // per row is a map lookup instead of a query. A null collection gives an empty map. If two
        // attributes share an id, the one iterated later replaces the earlier one.
        Collection<AttributeVo> collAtt = AttributeDAO.getInstance().getAllAttributes(dbConnection, domain, null);
        AttributeVo attVo = null;
        HashMap<Integer, AttributeVo> attributesVo = new HashMap<Integer, AttributeVo>();
        if (collAtt != null) {
            Iterator<AttributeVo> iter = collAtt.iterator();
            while (iter.hasNext()) {
                attVo = iter.next();
                attributesVo.put(attVo.getAttId(), attVo);
            }
        }

        return attributesVo;
    }

    /**
     * Get the sort statement
     *
     * @param order the option
     * @return String
     */
    protected String getSqlOrder(int order) {
        // Maps a sort option code to the column list of an ORDER BY clause. Every result begins
        // with a space, so it can be appended straight after the ORDER BY keyword. These codes
        // have their own numbering: 46 sorts by tsk_title here, while column code 46 in
        // processFilter means ent_inst_att_value_dte_4.
        if (order == 48) {
            return " pro_priority";
        } else if (order == 46) {
            return " tsk_title";
        } else if (order == 47) {
            return " pro_title";
        } else if (order == 0) {
            return " tsk_name";
        } else if (order == 6) {
            // Option 6 sorts by the three process instance name columns in turn. Two rows with
            // equal pro_inst_name_pre are ordered by pro_inst_name_num, then by pro_inst_name_pos.
            // Option 7 works the same way on the bus_ent_inst_name columns.
            return " pro_inst_name_pre,pro_inst_name_num,pro_inst_name_pos";
        } else if (order == 7) {
            return " bus_ent_inst_name_pre,bus_ent_inst_name_num,bus_ent_inst_name_pos";
        } else if (order == 3) {
            return " pool_name";
        } else if (order == 5) {
            return " proc_date";
        } else if (order == 1) {
            return " pro_name";
        } else if (order == 2) {
            return " pro_action";
        } else if (order == 4) {
            return " task_date";
        } else if (order == 8) {
            return " pro_inst_create_user";
        } else if (order == 9) {
            return " ent_sta_name";
        } else if (order == 10) {
            return " usr_login";
        } else if (order == 11) {
            return " pro_inst_att_value_1";
        } else if (order == 12) {
            return " pro_inst_att_value_2";
        } else if (order == 13) {
            return " pro_inst_att_value_3";
        } else if (order == 14) {
            return " pro_inst_att_value_4";
        } else if (order == 15) {
            return " pro_inst_att_value_5";
        } else if (order == 16) {
            return " pro_inst_att_value_num_1";
        } else if (order == 17) {
            return " pro_inst_att_value_num_2";
        } else if (order == 18) {
            return " pro_inst_att_value_num_3";
        } else if (order == 19) {
            return " pro_inst_att_value_dte_1";
        } else if (order == 20) {
            return " pro_inst_att_value_dte_2";
        } else if (order == 21) {
            return " pro_inst_att_value_dte_3";
        } else if (order == 22) {
            return " ent_inst_att_value_1";
        } else if (order == 23) {
            return " ent_inst_att_value_2";
        } else if (order == 24) {
            return " ent_inst_att_value_3";
        } else if (order == 25) {
            return " ent_inst_att_value_4";
        } else if (order == 26) {
            return " ent_inst_att_value_5";
        } else if (order == 27) {
            return " ent_inst_att_value_6";
        } else if (order == 28) {
            return " ent_inst_att_value_7";
        } else if (order == 29) {
            return " ent_inst_att_value_8";
        } else if (order == 30) {
            return " ent_inst_att_value_9";
        } else if (order == 31) {
            return " ent_inst_att_value_10";
        } else if (order == 32) {
            return " ent_inst_att_value_num_1";
        } else if (order == 33) {
            return " ent_inst_att_value_num_2";
        } else if (order == 34) {
            return " ent_inst_att_value_num_3";
        } else if (order == 35) {
            return " ent_inst_att_value_num_4";
        } else if (order == 36) {
            return " ent_inst_att_value_num_5";
        } else if (order == 37) {
            return " ent_inst_att_value_num_6";
        } else if (order == 38) {
            return " ent_inst_att_value_num_7";
        } else if (order == 39) {
            return " ent_inst_att_value_num_8";
        } else if (order == 40) {
            return " ent_inst_att_value_dte_1";
        } else if (order == 41) {
            return " ent_inst_att_value_dte_2";
        } else if (order == 42) {
            return " ent_inst_att_value_dte_3";
        } else if (order == 43) {
            return " ent_inst_att_value_dte_4";
        } else if (order == 44) {
            return " ent_inst_att_value_dte_5";
        } else if (order == 45) {
            return " ent_inst_att_value_dte_6";
        } else {
            // Codes 0 to 48 each have a branch. Any other code, for example -1 or 49, yields an
            // empty string rather than an exception.
            return "";
        }
    }

    /**
     * Returns Attribute's label
     *
     * @param attrS the attribute string
     * @return String the label
     */
    private String getAttributeLabel(HashMap<Integer, AttributeVo> attrVo, String attrS) {
        // attrS holds an attribute id as text. Null or empty text, or a null or empty map, returns
        // null before any parsing is tried.
        String label = null;
        if (attrS == null) {
            return null;
        }

        if (attrS.length() == 0) {
            return null;
        }

        if (attrVo == null) {
            return null;
        }
        if (attrVo.size() == 0) {
            return null;
        }

        try {
            AttributeVo vo = null;
            // Example: "17" parses to 17 and returns the label of map entry 17. "abc" throws
            // NumberFormatException, which is caught below, so the label becomes null.
            Integer i = Integer.parseInt(attrS);
            vo = attrVo.get(i);
            if (vo == null) {
                return null;
            } else {
                label = vo.getAttLabel();
            }
        } catch (Throwable T) {
            // Catching Throwable means any failure in parsing or in getAttLabel nulls just this
            // one label, instead of aborting the mapping of the whole row.
            label = null;
        }

        return label;
    }

    /**
     * Create the TasksListVo
     *
     * @param result the ResultSet with the data
     * @throws DAOException the DAO's exception
     * @throws SQLException the SQL's exception
     * @return TasksListVo
     */
    protected TasksListVo createTasksListVo(ResultSet result, HashMap<Integer, AttributeVo> attrVo) throws DAOException, SQLException {
        // Mapping without a release filter: process name and title come only from the row.
        return createTasksListVo(result, attrVo, null);
    }

    /**
     * Create the TasksListVo
     *
     * @param result the ResultSet with the data
     * @throws DAOException the DAO's exception
     * @throws SQLException the SQL's exception
     * @return TasksListVo
     */
    protected TasksListVo createTasksListVo(ResultSet result, HashMap<Integer, AttributeVo> attrVo, TaskReleaseFilterVo taskReleaseFilterVo)
            throws DAOException, SQLException {
        // Maps the row at the ResultSet's current position, so the caller must already have called
        // next(). The query must select every column read below; JDBC throws SQLException for a
        // column label the result does not contain.
        TasksListVo vo = new TasksListVo();
        vo.setPriority(new Integer(result.getInt("PRO_PRIORITY")));
        // The same PRO_ELE_INST_ID value fills both taskInstId and proEleInstId further down.
        vo.setTaskInstId(new Integer(result.getInt("PRO_ELE_INST_ID")));
        vo.setProcInstId(new Integer(result.getInt("PRO_INST_ID")));
        vo.setTaskName(result.getString("TSK_NAME"));
        vo.setBusEntName(result.getString("BUS_ENT_NAME"));
        vo.setTaskTitle(result.getString("TSK_TITLE"));
        vo.setProcessName(result.getString("PRO_NAME"));
        vo.setProcessTitle(result.getString("PRO_TITLE"));
        vo.setTaskCreationDate(result.getTimestamp("TASK_DATE"));
        vo.setProcCreationDate(result.getTimestamp("PROC_DATE"));
        vo.setUserLogin(result.getString("USR_LOGIN"));
        vo.setTaskAcquired(result.getTimestamp("TSK_ACQUIRED"));
        vo.setGroupName(result.getString("POOL_NAME"));
        vo.setProcessType(result.getString("PRO_ACTION"));
        vo.setProEleInstId(new Integer(result.getInt("PRO_ELE_INST_ID")));
        vo.setProcInstIdPre(result.getString("PRO_INST_NAME_PRE"));
        // getInt returns 0 for SQL NULL, and this column has no null check, so a missing number is
        // stored as 0, unlike BUS_ENT_INST_NAME_NUM just below.
        vo.setProcInstIdNum(new Integer(result.getInt("PRO_INST_NAME_NUM")));
        vo.setProcInstIdPos(result.getString("PRO_INST_NAME_POS"));
        vo.setEntInstIdPre(result.getString("BUS_ENT_INST_NAME_PRE"));
        // Reading the column with getString first keeps entInstIdNum null when the column is SQL
        // NULL. getInt alone would store 0, which could not be told apart from a real zero.
        if (result.getString("BUS_ENT_INST_NAME_NUM") != null) {
            vo.setEntInstIdNum(new Integer(result.getInt("BUS_ENT_INST_NAME_NUM")));
        }
        vo.setEntInstIdPos(result.getString("BUS_ENT_INST_NAME_POS"));
        vo.setProcCreateUser(result.getString("PRO_INST_CREATE_USER"));
        vo.setEntStatus(result.getString("ENT_STA_NAME"));
        vo.setUsersPool(result.getString("USERS_POOL"));
        vo.setProInstAtt1Value(result.getString("PRO_INST_ATT_VALUE_1"));
        vo.setProInstAtt2Value(result.getString("PRO_INST_ATT_VALUE_2"));
        vo.setProInstAtt3Value(result.getString("PRO_INST_ATT_VALUE_3"));
        vo.setProInstAtt4Value(result.getString("PRO_INST_ATT_VALUE_4"));
        vo.setProInstAtt5Value(result.getString("PRO_INST_ATT_VALUE_5"));
        // The Double fields follow the same rule: a NULL column leaves the field unset, while a
        // stored 0 becomes 0.0.
        if (result.getString("PRO_INST_ATT_VALUE_NUM_1") != null) {
            vo.setProInstAtt1ValueNum(new Double(result.getDouble("PRO_INST_ATT_VALUE_NUM_1")));
        }
        if (result.getString("PRO_INST_ATT_VALUE_NUM_2") != null) {
            vo.setProInstAtt2ValueNum(new Double(result.getDouble("PRO_INST_ATT_VALUE_NUM_2")));
        }
        if (result.getString("PRO_INST_ATT_VALUE_NUM_3") != null) {
            vo.setProInstAtt3ValueNum(new Double(result.getDouble("PRO_INST_ATT_VALUE_NUM_3")));
        }
        // getTimestamp already returns null for SQL NULL, so the date columns are copied without a
        // guard.
        vo.setProInstAtt1ValueDte(result.getTimestamp("PRO_INST_ATT_VALUE_DTE_1"));
        vo.setProInstAtt2ValueDte(result.getTimestamp("PRO_INST_ATT_VALUE_DTE_2"));
        vo.setProInstAtt3ValueDte(result.getTimestamp("PRO_INST_ATT_VALUE_DTE_3"));

        //labels
        vo.setProAttLabel1(this.getAttributeLabel(attrVo, result.getString("pro_att_label_1")));
        // Each pro_att_label column holds an attribute id as text, which is turned into that
        // attribute's label through attrVo. With a null map, as getTasks passes, each label stays
        // null.
        vo.setProAttLabel2(this.getAttributeLabel(attrVo, result.getString("pro_att_label_2")));
        vo.setProAttLabel3(this.getAttributeLabel(attrVo, result.getString("pro_att_label_3")));
        vo.setProAttLabel4(this.getAttributeLabel(attrVo, result.getString("pro_att_label_4")));
        vo.setProAttLabel5(this.getAttributeLabel(attrVo, result.getString("pro_att_label_5")));
        vo.setProAttLabelNum1(this.getAttributeLabel(attrVo, result.getString("pro_att_label_num_1")));
        vo.setProAttLabelNum2(this.getAttributeLabel(attrVo, result.getString("pro_att_label_num_2")));
        vo.setProAttLabelNum3(this.getAttributeLabel(attrVo, result.getString("pro_att_label_num_3")));
        vo.setProAttLabelDte1(this.getAttributeLabel(attrVo, result.getString("pro_att_label_dte_1")));
        vo.setProAttLabelDte2(this.getAttributeLabel(attrVo, result.getString("pro_att_label_dte_2")));
        vo.setProAttLabelDte3(this.getAttributeLabel(attrVo, result.getString("pro_att_label_dte_3")));

        // Entity instance values follow the same rules as the process ones: text and timestamps
        // are copied as they are, and the numeric columns are guarded against NULL.
        vo.setEntInstAtt1Value(result.getString("ENT_INST_ATT_VALUE_1"));
        vo.setEntInstAtt2Value(result.getString("ENT_INST_ATT_VALUE_2"));
        vo.setEntInstAtt3Value(result.getString("ENT_INST_ATT_VALUE_3"));
        vo.setEntInstAtt4Value(result.getString("ENT_INST_ATT_VALUE_4"));
        vo.setEntInstAtt5Value(result.getString("ENT_INST_ATT_VALUE_5"));
        vo.setEntInstAtt6Value(result.getString("ENT_INST_ATT_VALUE_6"));
        vo.setEntInstAtt7Value(result.getString("ENT_INST_ATT_VALUE_7"));
        vo.setEntInstAtt8Value(result.getString("ENT_INST_ATT_VALUE_8"));
        vo.setEntInstAtt9Value(result.getString("ENT_INST_ATT_VALUE_9"));
        vo.setEntInstAtt10Value(result.getString("ENT_INST_ATT_VALUE_10"));
        if (result.getString("ENT_INST_ATT_VALUE_NUM_1") != null) {
            vo.setEntInstAtt1ValueNum(new Double(result.getDouble("ENT_INST_ATT_VALUE_NUM_1")));
        }
        if (result.getString("ENT_INST_ATT_VALUE_NUM_2") != null) {
            vo.setEntInstAtt2ValueNum(new Double(result.getDouble("ENT_INST_ATT_VALUE_NUM_2")));
        }
        if (result.getString("ENT_INST_ATT_VALUE_NUM_3") != null) {
            vo.setEntInstAtt3ValueNum(new Double(result.getDouble("ENT_INST_ATT_VALUE_NUM_3")));
        }
        if (result.getString("ENT_INST_ATT_VALUE_NUM_4") != null) {
            vo.setEntInstAtt4ValueNum(new Double(result.getDouble("ENT_INST_ATT_VALUE_NUM_4")));
        }
        if (result.getString("ENT_INST_ATT_VALUE_NUM_5") != null) {
            vo.setEntInstAtt5ValueNum(new Double(result.getDouble("ENT_INST_ATT_VALUE_NUM_5")));
        }
        if (result.getString("ENT_INST_ATT_VALUE_NUM_6") != null) {
            vo.setEntInstAtt6ValueNum(new Double(result.getDouble("ENT_INST_ATT_VALUE_NUM_6")));
        }
        if (result.getString("ENT_INST_ATT_VALUE_NUM_7") != null) {
            vo.setEntInstAtt7ValueNum(new Double(result.getDouble("ENT_INST_ATT_VALUE_NUM_7")));
        }
        if (result.getString("ENT_INST_ATT_VALUE_NUM_8") != null) {
            vo.setEntInstAtt8ValueNum(new Double(result.getDouble("ENT_INST_ATT_VALUE_NUM_8")));
        }
        vo.setEntInstAtt1ValueDte(result.getTimestamp("ENT_INST_ATT_VALUE_DTE_1"));
        vo.setEntInstAtt2ValueDte(result.getTimestamp("ENT_INST_ATT_VALUE_DTE_2"));
        vo.setEntInstAtt3ValueDte(result.getTimestamp("ENT_INST_ATT_VALUE_DTE_3"));
        vo.setEntInstAtt4ValueDte(result.getTimestamp("ENT_INST_ATT_VALUE_DTE_4"));
        vo.setEntInstAtt5ValueDte(result.getTimestamp("ENT_INST_ATT_VALUE_DTE_5"));
        vo.setEntInstAtt6ValueDte(result.getTimestamp("ENT_INST_ATT_VALUE_DTE_6"));

        //labels
        vo.setEntAttLabel1(this.getAttributeLabel(attrVo, result.getString("ent_att_label_1")));
        // The entity label columns are resolved through attrVo exactly like the process labels
        // above.
        vo.setEntAttLabel2(this.getAttributeLabel(attrVo, result.getString("ent_att_label_2")));
        vo.setEntAttLabel3(this.getAttributeLabel(attrVo, result.getString("ent_att_label_3")));
        vo.setEntAttLabel4(this.getAttributeLabel(attrVo, result.getString("ent_att_label_4")));
        vo.setEntAttLabel5(this.getAttributeLabel(attrVo, result.getString("ent_att_label_5")));
        vo.setEntAttLabel6(this.getAttributeLabel(attrVo, result.getString("ent_att_label_6")));
        vo.setEntAttLabel7(this.getAttributeLabel(attrVo, result.getString("ent_att_label_7")));
        vo.setEntAttLabel8(this.getAttributeLabel(attrVo, result.getString("ent_att_label_8")));
        vo.setEntAttLabel9(this.getAttributeLabel(attrVo, result.getString("ent_att_label_9")));
        vo.setEntAttLabel10(this.getAttributeLabel(attrVo, result.getString("ent_att_label_10")));
        vo.setEntAttLabelNum1(this.getAttributeLabel(attrVo, result.getString("ent_att_label_num_1")));
        vo.setEntAttLabelNum2(this.getAttributeLabel(attrVo, result.getString("ent_att_label_num_2")));
        vo.setEntAttLabelNum3(this.getAttributeLabel(attrVo, result.getString("ent_att_label_num_3")));
        vo.setEntAttLabelNum4(this.getAttributeLabel(attrVo, result.getString("ent_att_label_num_4")));
        vo.setEntAttLabelNum5(this.getAttributeLabel(attrVo, result.getString("ent_att_label_num_5")));
        vo.setEntAttLabelNum6(this.getAttributeLabel(attrVo, result.getString("ent_att_label_num_6")));
        vo.setEntAttLabelNum7(this.getAttributeLabel(attrVo, result.getString("ent_att_label_num_7")));
        vo.setEntAttLabelNum8(this.getAttributeLabel(attrVo, result.getString("ent_att_label_num_8")));
        vo.setEntAttLabelDte1(this.getAttributeLabel(attrVo, result.getString("ent_att_label_dte_1")));
        vo.setEntAttLabelDte2(this.getAttributeLabel(attrVo, result.getString("ent_att_label_dte_2")));
        vo.setEntAttLabelDte3(this.getAttributeLabel(attrVo, result.getString("ent_att_label_dte_3")));
        vo.setEntAttLabelDte4(this.getAttributeLabel(attrVo, result.getString("ent_att_label_dte_4")));
        vo.setEntAttLabelDte5(this.getAttributeLabel(attrVo, result.getString("ent_att_label_dte_5")));
        vo.setEntAttLabelDte6(this.getAttributeLabel(attrVo, result.getString("ent_att_label_dte_6")));

        // The warn and overdue dates are set only when the column is not NULL, so the vo's
        // existing value is left alone instead of being overwritten with null.
        if (result.getString("pro_inst_warn_date") != null) {
            vo.setProInstAlertDate(result.getTimestamp("pro_inst_warn_date"));
        }
        if (result.getString("pro_inst_overdue_date") != null) {
            vo.setProInstEndDate(result.getTimestamp("pro_inst_overdue_date"));
        }
        if (result.getString("pro_ele_inst_warn_date") != null) {
            vo.setProEleInstAlertDate(result.getTimestamp("pro_ele_inst_warn_date"));
        }
        if (result.getString("pro_ele_inst_overdue_date") != null) {
            vo.setProEleInstEndDate(result.getTimestamp("pro_ele_inst_overdue_date"));
        }
        // Image paths are copied as stored, null included.
        vo.setTskImage(result.getString("tsk_img_path"));
        vo.setProImage(result.getString("pro_img_path"));

        // With a release filter, an empty process name or title from the row is filled from the
        // filter's proName and proTitle. StringUtil.isEmpty decides what counts as empty, and
        // non-empty row values are kept.
        if (taskReleaseFilterVo != null) {
            if (StringUtil.isEmpty(vo.getProcessName())) {
                vo.setProcessName(taskReleaseFilterVo.getProName());
            }
            if (StringUtil.isEmpty(vo.getProcessTitle())) {
                vo.setProcessTitle(taskReleaseFilterVo.getProTitle());
            }
        }

        return vo;
    }

    /**
     * Create a TasksListVo holding only the instance ids and the acquired date
     *
     * @param result the ResultSet with the data
     * @throws DAOException the DAO's exception
     * @throws SQLException the SQL's exception
     * @return TasksListVo
     */
    protected TasksListVo createTasksListVoForWorkTaskJSP(ResultSet result) throws DAOException, SQLException {
        // Reduced mapping for getTaskListForWorkTaskJSP. Its SQL only needs PRO_INST_ID,
        // PRO_ELE_INST_ID and TSK_ACQUIRED, and all other TasksListVo fields stay at their
        // defaults.
        TasksListVo vo = new TasksListVo();
        vo.setProcInstId(new Integer(result.getInt("PRO_INST_ID")));
        vo.setProEleInstId(new Integer(result.getInt("PRO_ELE_INST_ID")));
        vo.setTaskInstId(new Integer(result.getInt("PRO_ELE_INST_ID")));
        vo.setTaskAcquired(result.getTimestamp("TSK_ACQUIRED"));

        return vo;
    }

    /**
     * Process the filter object (Using Filter class).
     *
     * @param filterVo the filterVo
     * @return String the WHERE inside the WHERE clause
     */
    protected String processFilter(TasksListFilterVo filterVo) {
        // Builds a WHERE fragment from the filter conditions, in iteration order. Column codes 4,
        // 5, 23, 24 and 43 to 49 are dates; 7, 10 and 52 are integers; 20 to 22 and 35 to 42 are
        // decimals; the rest are text. A condition whose value does not parse for its column type
        // is dropped without an error. A null filter, or one with no conditions, returns an empty
        // string.
        StringBuffer where = new StringBuffer();
        TasksListFilterVo.Filter condition = null;
        Iterator<TasksListFilterVo.Filter> iter = null;
        boolean valid = true;
        boolean hasColumn = true;
        // parens is set when a leading " AND (( " is inserted and is never reset, so every later
        // condition that is kept is also closed with " ) ".
        boolean parens = false;
        // date is written by the validation switch and read by the value switch for the same
        // condition. Both switches list the same date codes, so the literal written is always the
        // date just parsed.
        Date date = null;
        // i counts only the conditions that pass validation; the closing step after the loop tests
        // i == 1.
        int i = 0;

        if (filterVo != null) {
            Collection<TasksListFilterVo.Filter> coll = filterVo.getConditions();
            if (coll.size() > 0) {
                iter = coll.iterator();

                while (iter.hasNext()) {
                    hasColumn = true;
                    condition = iter.next();
                    valid = true;
                    // date and number values must parse
                    switch (condition.getColumn()) {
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
                                // DateUtil.stringToDate uses the configured date and time
                                // separators, and any exception marks the condition invalid.
                                date = DateUtil.stringToDate(condition.getValue(), Parameters.DATE_SEPARATOR, Parameters.TIME_SEPARATOR, false);
                            } catch (Exception e) {
                                valid = false;
                            }
                            break;
                        case 7:
                        case 10:
                        case 52:
                            try {
                                // The Integer and Double parse results are thrown away. The checks
                                // matter because these values are later appended to the SQL
                                // unquoted, so only text that parses as a number gets there.
                                Integer.valueOf(condition.getValue());
                            } catch (Exception e) {
                                valid = false;
                            }
                            break;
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
                            try {
                                Double.valueOf(condition.getValue());
                            } catch (Exception e) {
                                valid = false;
                            }
                            break;
                        default:
                            break;
                    }

                    if (valid) {
                        // A condition counts toward i only after it passes validation, so rejected
                        // conditions never open or close parentheses.
                        i++;
                        //any conditions using relation needs "(( ) )"" around them
                        if (!condition.getLogicOp().equals("")) {
                            // A non-empty logic operator opens a group before the column; for
                            // example, OR appends " OR ( ".
                            if (i > 0) {
                                where.append(" " + condition.getLogicOp() + " ( ");
                            }
                        }

                        // Maps the column code to a column name. Date codes 4 and 5 wrap their
                        // column in the expression SQLUtil builds for the configured database.
                        // Code 49 maps to pro_inst_att_value_dte_3, not to a code next to 24.
                        switch (condition.getColumn()) {
                            case 0:
                                where.append(" tsk_name ");
                                break;
                            case 1:
                                where.append(" pro_name ");
                                break;
                            case 2:
                                where.append(" pro_action ");
                                break;
                            case 3:
                                where.append(" pool_name ");
                                break;
                            case 4:
                                where.append(" " + SQLUtil.getInstance().timeStampToDate("task_date") + " ");
                                break;
                            case 5:
                                where.append(" " + SQLUtil.getInstance().timeStampToDate("proc_date") + " ");
                                break;
                            case 6:
                                where.append(" pro_inst_name_pre ");
                                break;
                            case 7:
                                where.append(" pro_inst_name_num ");
                                break;
                            case 8:
                                where.append(" pro_inst_name_pos ");
                                break;
                            case 9:
                                where.append(" bus_ent_inst_name_pre ");
                                break;
                            case 10:
                                where.append(" bus_ent_inst_name_num ");
                                break;
                            case 11:
                                where.append(" bus_ent_inst_name_pos ");
                                break;
                            case 12:
                                where.append(" pro_inst_create_user");
                                break;
                            case 13:
                                where.append(" ent_sta_name");
                                break;
                            case 14:
                                where.append(" usr_login");
                                break;
                            case 15:
                                where.append(" pro_inst_att_value_1");
                                break;
                            case 16:
                                where.append(" pro_inst_att_value_2");
                                break;
                            case 17:
                                where.append(" pro_inst_att_value_3");
                                break;
                            case 18:
                                where.append(" pro_inst_att_value_4");
                                break;
                            case 19:
                                where.append(" pro_inst_att_value_5");
                                break;
                            case 20:
                                where.append(" pro_inst_att_value_num_1");
                                break;
                            case 21:
                                where.append(" pro_inst_att_value_num_2");
                                break;
                            case 22:
                                where.append(" pro_inst_att_value_num_3");
                                break;
                            case 23:
                                where.append(" pro_inst_att_value_dte_1");
                                break;
                            case 24:
                                where.append(" pro_inst_att_value_dte_2");
                                break;
                            case 25:
                                where.append(" ent_inst_att_value_1");
                                break;
                            case 26:
                                where.append(" ent_inst_att_value_2");
                                break;
                            case 27:
                                where.append(" ent_inst_att_value_3");
                                break;
                            case 28:
                                where.append(" ent_inst_att_value_4");
                                break;
                            case 29:
                                where.append(" ent_inst_att_value_5");
                                break;
                            case 30:
                                where.append(" ent_inst_att_value_6");
                                break;
                            case 31:
                                where.append(" ent_inst_att_value_7");
                                break;
                            case 32:
                                where.append(" ent_inst_att_value_8");
                                break;
                            case 33:
                                where.append(" ent_inst_att_value_9");
                                break;
                            case 34:
                                where.append(" ent_inst_att_value_10");
                                break;
                            case 35:
                                where.append(" ent_inst_att_value_num_1");
                                break;
                            case 36:
                                where.append(" ent_inst_att_value_num_2");
                                break;
                            case 37:
                                where.append(" ent_inst_att_value_num_3");
                                break;
                            case 38:
                                where.append(" ent_inst_att_value_num_4");
                                break;
                            case 39:
                                where.append(" ent_inst_att_value_num_5");
                                break;
                            case 40:
                                where.append(" ent_inst_att_value_num_6");
                                break;
                            case 41:
                                where.append(" ent_inst_att_value_num_7");
                                break;
                            case 42:
                                where.append(" ent_inst_att_value_num_8");
                                break;
                            case 43:
                                where.append(" ent_inst_att_value_dte_1");
                                break;
                            case 44:
                                where.append(" ent_inst_att_value_dte_2");
                                break;
                            case 45:
                                where.append(" ent_inst_att_value_dte_3");
                                break;
                            case 46:
                                where.append(" ent_inst_att_value_dte_4");
                                break;
                            case 47:
                                where.append(" ent_inst_att_value_dte_5");
                                break;
                            case 48:
                                where.append(" ent_inst_att_value_dte_6");
                                break;
                            case 49:
                                where.append(" pro_inst_att_value_dte_3");
                                break;
                            case 50:
                                where.append(" tsk_title ");
                                break;
                            case 51:
                                where.append(" pro_title ");
                                break;
                            case 52:
                                where.append(" pro_priority ");
                                break;
                            // An unknown code removes the " OP ( " text just appended. Its length
                            // is the operator's length plus four, for example six characters for
                            // OR. hasColumn = false then skips the relation, the value and the
                            // parentheses for this condition. With an empty operator nothing was
                            // appended, nothing is removed and hasColumn stays true.
                            default:
                                // unknown column: drop the logic operator just appended
                                if (where.toString().endsWith(" " + condition.getLogicOp() + " ( ")) {
                                    where = where.replace(0, where.length(), where.substring(0, where.length() - 4 - condition.getLogicOp().length()));
                                    hasColumn = false;
                                }
                                break;
                        }

                        // The relation operator is written as given, between spaces; with "=" the
                        // text becomes " tsk_name  = ".
                        if (!where.toString().equals(" ") && !where.toString().equals("") && hasColumn) {
                            where.append(" " + condition.getRelationOp() + " ");
                        }

                        // Writes the value. Text columns are quoted and escaped by
                        // StringUtil.escapeSQL, date columns become SQLUtil's date literal for the
                        // parsed date, and numeric columns are written as they stand.
                        switch (condition.getColumn()) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 6:
                            case 8:
                            case 9:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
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
                                if (!where.toString().equals(" ") && !where.toString().equals("") && hasColumn) {
                                    where.append(" '" + StringUtil.escapeSQL(condition.getValue()) + "' ");
                                }
                                break;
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
                                if (!where.toString().equals(" ") && !where.toString().equals("") && hasColumn) {
                                    where.append(" " + SQLUtil.getInstance().getSQLDate(date) + " ");
                                } else {
                                    where.append(" " + SQLUtil.getInstance().getSQLDate(new Date()) + " ");
                                }
                                break;
                            case 7:
                            case 10:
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
                            case 52:
                                if (!where.toString().equals(" ") && !where.toString().equals("") && hasColumn) {
                                    where.append(" " + condition.getValue() + " ");
                                }
                                break;
                            default:
                                break;
                        }

                        //any conditions using relation needs "(( ) )"" around them
                        if (!where.toString().equals(" ") && !where.toString().equals("") && hasColumn) {
                            // A condition with no logic operator starts the group. " AND (( " is
                            // inserted in front of everything built so far, so the fragment begins
                            // with AND and is appended after an existing condition.
                            if (condition.getLogicOp().equals("")) {
                                where.insert(0, " AND (( ");
                                parens = true;
                            }
                            // The condition gets a closing " ) " when the filter has at most one
                            // condition, when it opened the group itself, once parens is set, or
                            // when more conditions follow. Only the last condition of a
                            // multi-condition filter, with an operator and with parens unset, is
                            // left for the final step.
                            if ((coll.size() <= 1) || (condition.getLogicOp().equals("")) || parens || iter.hasNext()) {
                                where.append(" ) ");
                            }
                        }
                    }
                }
            }
        }
        // close the outer parens
        if (i == 1 || (!where.toString().equals(" ") && !where.toString().equals("")) && (!where.toString().endsWith(") ") || (where.toString().startsWith(" AND (( ") && where.toString().endsWith(") ")))) {
            where.append(" ) ");
        }

        // Example: one condition on column 0 with relation =, value x and no operator gives " AND
        // ((  tsk_name  =  'x'  )  ) ". The loop closes the inner group, and the step above adds
        // the outer " ) " because i is 1. Adding a second condition with OR on column 1 and value
        // y gives " AND (( tsk_name = 'x' ) OR ( pro_name = 'y' ) ) " (spacing shortened). The
        // outer close is added because the text starts with " AND (( " and ends with ") ".
        return where.toString();
    }

    /**
     * Get the resume of READY tasks for User
     *
     * @param dbConnection the DBConnection
     * @param domain the Integer
     * @param usrLogin the usrLogin
     * @return Collection
     * @throws DAOException the DAO's exception
     */
    public Collection<UserWorwResumeRowVo> getUserResumeReady(DBConnection dbConnection, Integer domain, String usrLogin) throws DAOException {
        // Builds one summary row per result row, binding the domain to placeholder 1 and the login
        // to placeholder 2. No rows gives an empty list.
        PreparedStatement ps = null;
        ResultSet result = null;
        Collection<UserWorwResumeRowVo> coll = new ArrayList<UserWorwResumeRowVo>();

        try {
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sqlUserResumeReady, true);
            ps.setInt(1, domain.intValue());
            ps.setString(2, usrLogin);

            result = ps.executeQuery();

            UserWorwResumeRowVo vo = null;
            while (result.next()) {
                vo = new UserWorwResumeRowVo();
                vo.setProName(result.getString("PRO_NAME"));
                vo.setTskName(result.getString("TSK_NAME"));
                vo.setProTitle(result.getString("PRO_TITLE"));
                vo.setTskTitle(result.getString("TSK_TITLE"));
                vo.setGrpName(result.getString("POOL_NAME"));
                vo.setCount(result.getInt("COUNT"));
                // getInt returns 0 for a NULL priority, so such rows take the else branch below.
                Integer priority = result.getInt("PRO_PRIORITY");
                vo.setPriority(priority);
                // countHighPriority copies the row count only for priorities 3 and 4, so summing
                // it over the list gives their total. For example, COUNT 5 with PRO_PRIORITY 4
                // gives 5, and COUNT 5 with PRO_PRIORITY 2 gives 0.
                if (3 == priority.intValue() || 4 == priority.intValue()) {
                    vo.setCountHighPriority(vo.getCount());
                } else {
                    vo.setCountHighPriority(0);
                }

                coll.add(vo);
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return coll;
    }

    /**
     * Get the resume of ACQUIRED tasks for User
     *
     * @param dbConnection the DBConnection
     * @param domain the Integer
     * @param usrLogin the usrLogin
     * @return Collection
     * @throws DAOException the DAO's exception
     */
    public Collection<UserWorwResumeRowVo> getUserResumeAcquired(DBConnection dbConnection, Integer domain, String usrLogin) throws DAOException {
        // Same mapping as getUserResumeReady, over sqlUserResumeAcquired. The two loops must stay
        // alike, because callers get the same row type from both.
        PreparedStatement ps = null;
        ResultSet result = null;
        Collection<UserWorwResumeRowVo> coll = new ArrayList<UserWorwResumeRowVo>();

        try {
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sqlUserResumeAcquired, true);
            ps.setInt(1, domain.intValue());
            ps.setString(2, usrLogin);

            result = ps.executeQuery();

            UserWorwResumeRowVo vo = null;
            while (result.next()) {
                vo = new UserWorwResumeRowVo();
                vo.setProName(result.getString("PRO_NAME"));
                vo.setTskName(result.getString("TSK_NAME"));
                vo.setProTitle(result.getString("PRO_TITLE"));
                vo.setTskTitle(result.getString("TSK_TITLE"));
                vo.setGrpName(result.getString("POOL_NAME"));
                vo.setCount(result.getInt("COUNT"));
                Integer priority = result.getInt("PRO_PRIORITY");
                vo.setPriority(priority);
                if (3 == priority.intValue() || 4 == priority.intValue()) {
                    vo.setCountHighPriority(vo.getCount());
                } else {
                    vo.setCountHighPriority(0);
                }

                coll.add(vo);
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return coll;
    }

    /**
     * The query ID or null for the Task List
     *
     * @param dbConnection the dbConnection
     * @param domain the domain
     * @param usrLogin the usrLogin
     * @throws DAOException the DAO's exception
     * @return HashMap
     */
    public HashMap<Integer, String> getTaskListForUser(DBConnection dbConnection, Integer domain, String usrLogin) throws DAOException {
        // Returns a map from query id to a menu title for each task list function the user's rows
        // expose. Key 0 holds the function name of the plain task list entry. Every other key is a
        // query id read from the function URL and holds that query's title from QueryDAO.
        PreparedStatement ps = null;
        ResultSet result = null;
        HashMap<Integer, String> qryIds = new HashMap<Integer, String>();

        try {
            Connection connection = getDBConnection(dbConnection);

            StringBuffer sql = new StringBuffer();

            // The two SELECTs over the global and the per-environment function views are combined
            // with UNION, which also drops duplicate rows. The placeholders are the login, the
            // login again, and the domain as env_id.
            sql.append("SELECT fnc_id_auto,fnc_name,fnc_url FROM vw_global_prf_fnc_01 WHERE usr_login = ? and ");
            sql.append("(fnc_url like '%execution.TasksListAction.do?action=init%' or fnc_url like '%query.TaskListAction.do%3Faction=viewList%')");
            sql.append(" union ");
            sql.append("SELECT fnc_id_auto,fnc_name,fnc_url FROM vw_custom_prf_fnc_01 WHERE usr_login = ? AND env_id = ? ");
            sql.append(" and (fnc_url like '%execution.TasksListAction.do?action=init%' or fnc_url like '%query.TaskListAction.do%3Faction=viewList%')");

            ps = StatementFactory.getStatement(connection, sql.toString(), true);

            ps.setString(1, usrLogin);
            ps.setString(2, usrLogin);
            ps.setInt(3, domain.intValue());

            result = ps.executeQuery();

            while (result.next()) {
                String fncUrl = result.getString("FNC_URL");
                // A URL containing the init action maps to key 0; if several rows match, each put
                // replaces the last, so the final row's name is kept.
                if (fncUrl.indexOf("execution.TasksListAction.do?action=init") > -1) {
                    qryIds.put(new Integer(0), result.getString("FNC_NAME"));
                } else {
                    //obtengo el ID del query
                    String id = fncUrl.substring(fncUrl.indexOf("query=") + 6, fncUrl.length());
                    // The id is the text after the first "query=", which is six characters long;
                    // for example "...&query=12" gives "12". Integer.parseInt throws
                    // NumberFormatException if anything follows the digits, and this method does
                    // not catch it.
                    Integer qryId = Integer.parseInt(id);
                    QueryVo qVo = QueryDAO.getInstance().getQueryVo(dbConnection, domain, qryId);
                    // A query id for which QueryDAO returns no QueryVo is left out of the map.
                    if (qVo != null) {
                        qryIds.put(qryId, qVo.getQryTitle());
                    }
                }

            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return qryIds;
    }

    /**
     * Get the tasks of a user, optionally filtered, ordered and limited to maxTasks
     */
    public Collection<TasksListVo> getUserTasks(DBConnection dbConnection, Integer envId, String userLogin, Integer maxTasks, Boolean orderBy, String proTitle, String tskTitle, String poolName,
            Integer minutesFrom, Integer minutesTo) throws DAOException {
        // Extends sqlTasksForUser with optional filters. Each added clause starts with "and", so
        // the base text must end inside a WHERE clause that these can continue.
        PreparedStatement ps = null;
        ResultSet result = null;
        Collection<TasksListVo> coll = new ArrayList<TasksListVo>();

        try {
            String sql = sqlTasksForUser + " ";
            // Titles and pool name are bound as LIKE patterns exactly as given, so any wildcards
            // must come from the caller.
            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { proTitle })) {
                sql += "and pro_title like ? ";
            }
            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { tskTitle })) {
                sql += "and tsk_title like ? ";
            }
            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { poolName })) {
                sql += "and pool_name like ? ";
            }
            if (minutesFrom != null) {
                sql += "and pro_ele_inst_date_ready >= ? ";
            }
            if (minutesTo != null) {
                sql += "and pro_ele_inst_date_ready <= ? ";
            }
            // orderBy true sorts by ready date descending, false sorts ascending, and null adds no
            // ORDER BY. The clause names alias pei, so the base query must define it.
            if (orderBy != null) {
                sql += " order by pei.pro_ele_inst_date_ready" + (orderBy ? " desc" : "");
            }

            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
            // Binding mirrors the appending above: envId, then the login twice for the base text,
            // then each optional value in the same order as its clause. A new clause needs its set
            // call at the matching position.
            int idx = 1;
            // envId is unboxed by setInt, so it must be non-null.
            ps.setInt(idx++, envId);
            ps.setString(idx++, userLogin);
            ps.setString(idx++, userLogin);
            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { proTitle })) {
                ps.setString(idx++, proTitle);
            }
            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { tskTitle })) {
                ps.setString(idx++, tskTitle);
            }
            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { poolName })) {
                ps.setString(idx++, poolName);
            }
            if (minutesFrom != null) {
                // Each bound is the current time moved back through DateUtil.addUnit with unit
                // code 5; for example, minutesFrom 30 binds addUnit(now, 5, -30). A larger value
                // gives an earlier timestamp.
                ps.setTimestamp(idx++, new Timestamp(biz.lanrevik.sdk.util.DateUtil.addUnit(new Date(), 5, -(minutesFrom)).getTime()));
            }
            if (minutesTo != null) {
                ps.setTimestamp(idx++, new Timestamp(biz.lanrevik.sdk.util.DateUtil.addUnit(new Date(), 5, -(minutesTo)).getTime()));
            }

            result = ps.executeQuery();

            TasksListVo task = null;
            // The loop stops at the end of the rows or after maxTasks rows, whichever comes first.
            // A null maxTasks means no limit, and 0 or less returns an empty list. next() runs
            // before the limit test, so the cursor moves one row past the last row kept.
            for (int i = 0; result.next() && (maxTasks == null || i < maxTasks.intValue()); i++) {
                task = new TasksListVo();
                task.setEnvId(envId);
                task.setProId(result.getInt("pro_id_auto"));
                task.setTskId(result.getInt("tsk_id_auto"));
                task.setProcInstId(result.getInt("pro_inst_id_auto"));
                task.setTaskInstId(result.getInt("pro_ele_inst_id_auto"));
                task.setProcessTitle(result.getString("pro_title"));
                task.setTaskTitle(result.getString("tsk_title"));
                task.setGroupName(result.getString("pool_name"));
                task.setTaskCreationDate(result.getTimestamp("pro_ele_inst_date_ready"));
                task.setProcCreationDate(result.getTimestamp("pro_inst_create_date"));
                task.setTaskAcquired(result.getTimestamp("pro_ele_inst_date_acquired"));

                // A NULL or empty priority becomes ProInstanceVo.PRO_PRIORITY_NORMAL. The text
                // check is needed because getInt would return 0 for NULL.
                if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { result.getString("pro_priority") })) {
                    task.setPriority(result.getInt("pro_priority"));
                } else {
                    task.setPriority(ProInstanceVo.PRO_PRIORITY_NORMAL);
                }

                // The four warn and overdue dates follow the same rule as in createTasksListVo:
                // they are set only when the column is not NULL.
                if (result.getString("pro_inst_warn_date") != null) {
                    task.setProInstAlertDate(result.getTimestamp("pro_inst_warn_date"));
                }
                if (result.getString("pro_inst_overdue_date") != null) {
                    task.setProInstEndDate(result.getTimestamp("pro_inst_overdue_date"));
                }
                if (result.getString("pro_ele_inst_warn_date") != null) {
                    task.setProEleInstAlertDate(result.getTimestamp("pro_ele_inst_warn_date"));
                }
                if (result.getString("pro_ele_inst_overdue_date") != null) {
                    task.setProEleInstEndDate(result.getTimestamp("pro_ele_inst_overdue_date"));
                }

                coll.add(task);
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return coll;
    }

    /**
     * Get a Task; a missing priority is set to 2.
     *
     * @param dbConnection the DBConnection
     * @param domain the Integer
     * @param processId the processId
     * @param taskInstId the taskInstId
     * @param usrLogin the usrLogin
     * @return TasksListVo
     * @throws DAOException the DAO's exception
     */
    public TasksListVo getUserTask(DBConnection dbConnection, Integer domain, Integer processId, Integer taskInstId, String usrLogin) throws DAOException {
        // Runs the same statement and mapping as getTask, with the priority check added after
        // mapping.
        PreparedStatement ps = null;
        ResultSet result = null;
        TasksListVo vo = null;

        try {
            String sql = sqlTask;
            ps = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
            int idx = 1;
            ps.setInt(idx++, domain.intValue());
            ps.setInt(idx++, processId.intValue());
            ps.setInt(idx++, taskInstId.intValue());

            result = ps.executeQuery();
            HashMap<Integer, AttributeVo> attrVo = null;
            if (result.next()) {
                attrVo = this.retrieveAllAttributes(dbConnection, domain);
                vo = createTasksListVo(result, attrVo);
                // Because createTasksListVo stores getInt's 0 for a NULL priority, this test
                // covers both a NULL and a stored zero.
                if (vo.getPriority() == null || vo.getPriority().intValue() == 0) {
                    vo.setPriority(ProInstanceVo.PRO_PRIORITY_NORMAL);
                }
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return vo;
    }

    /**
     * Get the first task matching the process instance name and the task name of the filter
     *
     * @param dbConnection the DBConnection
     * @param domain the Integer
     * @param filter the TaskListFilterVo
     * @param userLogin the userLogin
     * @return the TasksListVo
     * @throws DAOException the DAO's exception
     */
    public TasksListVo getTaskListForWorkTaskJSP(DBConnection dbConnection, Integer domain, TaskListFilterVo filter, String userLogin) throws DAOException {
        PreparedStatement ps = null;
        ResultSet result = null;
        TasksListVo vo = null;

        try {
            Connection connection = getDBConnection(dbConnection);

            String sql = sqlTaskForWorkTaskJsp1 + " ";

            // The process instance name parts and filter value 0 each add an equality clause only
            // when set. Each clause ends with "and", so sqlTaskForWorkTaskJsp1 must end where a
            // predicate may start, and sqlTaskForWorkTaskJsp2 must begin with one that completes
            // the last "and".
            String proIdPre = filter.getProIdPre();
            Integer proIdNum = filter.getProIdNum();
            String proIdPos = filter.getProIdPos();

            String value = filter.getFilterValue(0);

            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { proIdPre })) {
                sql += " pi.pro_inst_name_pre = ? and ";
            }

            if (proIdNum != null) {
                sql += " pi.pro_inst_name_num = ? and ";
            }

            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { proIdPos })) {
                sql += " pi.pro_inst_name_pos = ? and ";
            }

            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { value })) {
                sql += " t.tsk_name = ? and ";
            }
            sql += sqlTaskForWorkTaskJsp2;

            ps = StatementFactory.getStatement(connection, sql, true);

            // The optional values are bound in clause order, followed by the domain and the login
            // twice for the placeholders in sqlTaskForWorkTaskJsp2. For example, with only
            // proIdNum 42 and value "Review": 1 = 42, 2 = "Review", 3 = domain, 4 and 5 =
            // userLogin.
            int idx = 1;
            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { proIdPre })) {
                ps.setString(idx++, proIdPre);
            }

            if (proIdNum != null) {
                ps.setInt(idx++, proIdNum.intValue());
            }

            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { proIdPos })) {
                ps.setString(idx++, proIdPos);
            }

            if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { value })) {
                ps.setString(idx++, value);
            }

            // domain is unboxed here, so it must be non-null even when no optional clause is
            // present.
            ps.setInt(idx++, domain.intValue());
            ps.setString(idx++, userLogin);
            ps.setString(idx++, userLogin);

            result = ps.executeQuery();

            // Only the first row is mapped, with the reduced mapping; when there is no row the
            // result is null.
            if (result.next()) {
                vo = createTasksListVoForWorkTaskJSP(result);
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return vo;
    }

}
