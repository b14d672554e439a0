/*
 * Holds the search and sort choices for a task list and turns them into SQL text: a WHERE fragment
 * from getSQLFilter and an ORDER BY fragment from getSQLOrder. Values enter either all at once
 * from request parameters in setFilter, or one at a time by numeric field index in setFilterValue.
 * That field index numbering is shared with getFilterValue and is separate from the ORDER_COL_*
 * sort indices. Free-text fields become substring 'like' conditions, numbers and titles become
 * equality tests, dates go through database-specific helpers, and alarm statuses compare warning
 * and overdue dates with the current time. clearFilter nulls every field, and init only selects
 * task title as the sort column.
 */
package biz.lanrevik.apia.vo.filter;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.EnvParameters;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.filter.BasicFilterVo;
import com.st.util.ApiaTranslator;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Sort indices, column names and filter kinds are public constants, while the filter values
 * themselves are package-private fields with plain accessors. Those fields are read by
 * getSQLFilter and getFilterValue and written by setFilter, setFilterValue, clearFilter and the
 * setters.
 */
public class TaskListFilterVo extends BasicFilterVo {

    private static final long serialVersionUID = 3578886087388835627L;

    // indices para asignar ordenamientos por columnas
    public static final int ORDER_COL_PRIORITY = 48;
    /**
     * Task name sorts by index 0. The sort indices run from 0 to 48 and then 50 to 52, and nothing
     * is assigned to 49. getSQLOrder's default branch catches 49 and any other unlisted value by
     * sorting on task title.
     */
    public static final int ORDER_COL_TASK_NAME = 0;
    /**
     * Index 46 is the sort that init selects, and getSQLOrder also falls back to the same column
     * for unknown indices.
     */
    public static final int ORDER_COL_TASK_TITLE = 46;
    /**
     * Process name is sorted as a plain column; process title has its own index, 47, and its own
     * column.
     */
    public static final int ORDER_COL_PROC_NAME = 1;
    public static final int ORDER_COL_PROC_TITLE = 47;
    public static final int ORDER_COL_PROC_TYPE = 2;
    public static final int ORDER_COL_TASK_GROUP = 3;
    /**
     * Task date and process date, indices 4 and 5, map to the separate task_date and proc_date
     * columns.
     */
    public static final int ORDER_COL_TASK_DATE = 4;
    public static final int ORDER_COL_PROC_DATE = 5;
    /**
     * Index 6 sorts on all three parts of the process instance identifier (prefix, number,
     * suffix), not just the number. Index 7 does the same for the entity identifier.
     */
    public static final int ORDER_COL_PROC_ID_NUM = 6;
    public static final int ORDER_COL_ENT_ID_NUM = 7;
    /**
     * Indices 8 to 10 cover process creator, entity status and the login of the acquiring user,
     * each a single column.
     */
    public static final int ORDER_COL_PROC_USER = 8;
    public static final int ORDER_COL_ENT_STATUS = 9;
    public static final int ORDER_COL_USER_LOGIN = 10;
    /**
     * Process instance attributes take indices 11 to 21: five text slots, three number slots and
     * three date slots in that order.
     */
    public static final int ORDER_COL_PRO_INST_ATT_1 = 11;
    public static final int ORDER_COL_PRO_INST_ATT_2 = 12;
    public static final int ORDER_COL_PRO_INST_ATT_3 = 13;
    public static final int ORDER_COL_PRO_INST_ATT_4 = 14;
    public static final int ORDER_COL_PRO_INST_ATT_5 = 15;
    public static final int ORDER_COL_PRO_INST_ATT_NUM_1 = 16;
    public static final int ORDER_COL_PRO_INST_ATT_NUM_2 = 17;
    public static final int ORDER_COL_PRO_INST_ATT_NUM_3 = 18;
    public static final int ORDER_COL_PRO_INST_ATT_DTE_1 = 19;
    public static final int ORDER_COL_PRO_INST_ATT_DTE_2 = 20;
    public static final int ORDER_COL_PRO_INST_ATT_DTE_3 = 21;
    /**
     * Entity instance attributes take indices 22 to 45: ten text slots, then eight number slots
     * from 32, then six date slots from 40.
     */
    public static final int ORDER_COL_ENT_INST_ATT_1 = 22;
    public static final int ORDER_COL_ENT_INST_ATT_2 = 23;
    public static final int ORDER_COL_ENT_INST_ATT_3 = 24;
    public static final int ORDER_COL_ENT_INST_ATT_4 = 25;
    public static final int ORDER_COL_ENT_INST_ATT_5 = 26;
    public static final int ORDER_COL_ENT_INST_ATT_6 = 27;
    public static final int ORDER_COL_ENT_INST_ATT_7 = 28;
    public static final int ORDER_COL_ENT_INST_ATT_8 = 29;
    public static final int ORDER_COL_ENT_INST_ATT_9 = 30;
    public static final int ORDER_COL_ENT_INST_ATT_10 = 31;
    public static final int ORDER_COL_ENT_INST_ATT_NUM_1 = 32;
    public static final int ORDER_COL_ENT_INST_ATT_NUM_2 = 33;
    public static final int ORDER_COL_ENT_INST_ATT_NUM_3 = 34;
    public static final int ORDER_COL_ENT_INST_ATT_NUM_4 = 35;
    public static final int ORDER_COL_ENT_INST_ATT_NUM_5 = 36;
    public static final int ORDER_COL_ENT_INST_ATT_NUM_6 = 37;
    public static final int ORDER_COL_ENT_INST_ATT_NUM_7 = 38;
    public static final int ORDER_COL_ENT_INST_ATT_NUM_8 = 39;
    public static final int ORDER_COL_ENT_INST_ATT_DTE_1 = 40;
    public static final int ORDER_COL_ENT_INST_ATT_DTE_2 = 41;
    public static final int ORDER_COL_ENT_INST_ATT_DTE_3 = 42;
    public static final int ORDER_COL_ENT_INST_ATT_DTE_4 = 43;
    public static final int ORDER_COL_ENT_INST_ATT_DTE_5 = 44;
    public static final int ORDER_COL_ENT_INST_ATT_DTE_6 = 45;
    /**
     * Indices 50 and 51 each sort by two columns, overdue first and warning second. Index 52 sorts
     * by work mode alone.
     */
    public static final int ORDER_COL_PRO_STATUS = 50;
    public static final int ORDER_COL_TSK_STATUS = 51;
    public static final int ORDER_COL_WORK_MODE = 52;

    // nombres de las columnas de ordenamiento en la base de datos
    public static final String DB_ORDER_COL_PRIORITY = " pro_priority";
    /**
     * Every order column name carries a leading space and no trailing one. getSQLOrder joins it
     * directly to orderType and to the ' , ' separators, so any spacing after the name has to come
     * from orderType.
     */
    public static final String DB_ORDER_COL_TASK_TITLE = " tsk_title";
    public static final String DB_ORDER_COL_PROC_TITLE = " pro_title";
    public static final String DB_ORDER_COL_TASK_NAME = " tsk_name";
    /**
     * The identifier columns appear in three parts. The prefix, number and suffix order names are
     * only used together, in that sequence, by the identifier sorts.
     */
    public static final String DB_ORDER_COL_PROC_ID_PRE = " pro_inst_name_pre";
    public static final String DB_ORDER_COL_PROC_ID_NUM = " pro_inst_name_num";
    public static final String DB_ORDER_COL_PROC_ID_POS = " pro_inst_name_pos";
    public static final String DB_ORDER_COL_ENT_ID_PRE = " bus_ent_inst_name_pre";
    public static final String DB_ORDER_COL_ENT_ID_NUM = " bus_ent_inst_name_num";
    public static final String DB_ORDER_COL_ENT_ID_POS = " bus_ent_inst_name_pos";
    public static final String DB_ORDER_COL_TASK_GROUP = " pool_name";
    /**
     * proc_date and task_date are separate columns, so sorting by one leaves rows with equal
     * values there in no order set by this class.
     */
    public static final String DB_ORDER_COL_PROC_DATE = " proc_date";
    public static final String DB_ORDER_COL_PROC_NAME = " pro_name";
    public static final String DB_ORDER_COL_PROC_TYPE = " pro_action";
    public static final String DB_ORDER_COL_TASK_DATE = " task_date";
    /**
     * Process creator, entity status and user login are each sorted by one column; the user login
     * sort uses usr_login, which is also what the acquiring-user filter searches.
     */
    public static final String DB_ORDER_COL_PROC_USER = " pro_inst_create_user";
    public static final String DB_ORDER_COL_ENT_STATUS = " ent_sta_name";
    public static final String DB_ORDER_COL_USER_LOGIN = " usr_login";
    /**
     * Numbered attribute columns follow one naming pattern: text value_N, number value_num_N and
     * date value_dte_N, repeated for process (pro_) and entity (ent_) instances.
     */
    public static final String DB_ORDER_COL_PRO_INST_ATT_1 = " pro_inst_att_value_1";
    public static final String DB_ORDER_COL_PRO_INST_ATT_2 = " pro_inst_att_value_2";
    public static final String DB_ORDER_COL_PRO_INST_ATT_3 = " pro_inst_att_value_3";
    public static final String DB_ORDER_COL_PRO_INST_ATT_4 = " pro_inst_att_value_4";
    public static final String DB_ORDER_COL_PRO_INST_ATT_5 = " pro_inst_att_value_5";
    public static final String DB_ORDER_COL_PRO_INST_ATT_NUM_1 = " pro_inst_att_value_num_1";
    public static final String DB_ORDER_COL_PRO_INST_ATT_NUM_2 = " pro_inst_att_value_num_2";
    public static final String DB_ORDER_COL_PRO_INST_ATT_NUM_3 = " pro_inst_att_value_num_3";
    public static final String DB_ORDER_COL_PRO_INST_ATT_DTE_1 = " pro_inst_att_value_dte_1";
    public static final String DB_ORDER_COL_PRO_INST_ATT_DTE_2 = " pro_inst_att_value_dte_2";
    public static final String DB_ORDER_COL_PRO_INST_ATT_DTE_3 = " pro_inst_att_value_dte_3";
    public static final String DB_ORDER_COL_ENT_INST_ATT_1 = " ent_inst_att_value_1";
    public static final String DB_ORDER_COL_ENT_INST_ATT_2 = " ent_inst_att_value_2";
    public static final String DB_ORDER_COL_ENT_INST_ATT_3 = " ent_inst_att_value_3";
    public static final String DB_ORDER_COL_ENT_INST_ATT_4 = " ent_inst_att_value_4";
    public static final String DB_ORDER_COL_ENT_INST_ATT_5 = " ent_inst_att_value_5";
    public static final String DB_ORDER_COL_ENT_INST_ATT_6 = " ent_inst_att_value_6";
    public static final String DB_ORDER_COL_ENT_INST_ATT_7 = " ent_inst_att_value_7";
    public static final String DB_ORDER_COL_ENT_INST_ATT_8 = " ent_inst_att_value_8";
    public static final String DB_ORDER_COL_ENT_INST_ATT_9 = " ent_inst_att_value_9";
    public static final String DB_ORDER_COL_ENT_INST_ATT_10 = " ent_inst_att_value_10";
    public static final String DB_ORDER_COL_ENT_INST_ATT_NUM_1 = " ent_inst_att_value_num_1";
    public static final String DB_ORDER_COL_ENT_INST_ATT_NUM_2 = " ent_inst_att_value_num_2";
    public static final String DB_ORDER_COL_ENT_INST_ATT_NUM_3 = " ent_inst_att_value_num_3";
    public static final String DB_ORDER_COL_ENT_INST_ATT_NUM_4 = " ent_inst_att_value_num_4";
    public static final String DB_ORDER_COL_ENT_INST_ATT_NUM_5 = " ent_inst_att_value_num_5";
    public static final String DB_ORDER_COL_ENT_INST_ATT_NUM_6 = " ent_inst_att_value_num_6";
    public static final String DB_ORDER_COL_ENT_INST_ATT_NUM_7 = " ent_inst_att_value_num_7";
    public static final String DB_ORDER_COL_ENT_INST_ATT_NUM_8 = " ent_inst_att_value_num_8";
    public static final String DB_ORDER_COL_ENT_INST_ATT_DTE_1 = " ent_inst_att_value_dte_1";
    public static final String DB_ORDER_COL_ENT_INST_ATT_DTE_2 = " ent_inst_att_value_dte_2";
    public static final String DB_ORDER_COL_ENT_INST_ATT_DTE_3 = " ent_inst_att_value_dte_3";
    public static final String DB_ORDER_COL_ENT_INST_ATT_DTE_4 = " ent_inst_att_value_dte_4";
    public static final String DB_ORDER_COL_ENT_INST_ATT_DTE_5 = " ent_inst_att_value_dte_5";
    public static final String DB_ORDER_COL_ENT_INST_ATT_DTE_6 = " ent_inst_att_value_dte_6";
    /**
     * These four alert columns back the two status sorts. The status filters instead compare the
     * separate warning and overdue date columns declared among the filter names.
     */
    public static final String DB_ORDER_COL_PRO_STATUS_WARNING = " pro_inst_alert_warn";
    public static final String DB_ORDER_COL_PRO_STATUS_OVERDUE = " pro_inst_alert_over";
    public static final String DB_ORDER_COL_TSK_STATUS_WARNING = " pro_ele_inst_alert_warn";
    public static final String DB_ORDER_COL_TSK_STATUS_OVERDUE = " pro_ele_inst_alert_over";
    /**
     * Work mode is the last sortable column and is sorted as a single column.
     */
    public static final String DB_ORDER_COL_WORK_MODE = " work_mode";

    /**
     * Filter column names carry a space on both sides so that operator text joined after them
     * stays separated. For example, DB_FILTER_TASK_NAME + "like '%" gives " tsk_name like '%".
     */
    public static final String DB_FILTER_PRIORITY = " pro_priority ";
    public static final String DB_FILTER_TASK_NAME = " tsk_name ";
    public static final String DB_FILTER_TASK_TITLE = " tsk_title ";
    /**
     * The identifier filters use the same three split columns as the sort. Each part is tested
     * only when that part is set, so a filter on the number alone ignores prefix and suffix.
     */
    public static final String DB_FILTER_PROC_ID_PRE = " pro_inst_name_pre ";
    public static final String DB_FILTER_PROC_ID_NUM = " pro_inst_name_num ";
    public static final String DB_FILTER_PROC_ID_POS = " pro_inst_name_pos ";
    public static final String DB_FILTER_ENT_ID_PRE = " bus_ent_inst_name_pre ";
    public static final String DB_FILTER_ENT_ID_NUM = " bus_ent_inst_name_num ";
    public static final String DB_FILTER_ENT_ID_POS = " bus_ent_inst_name_pos ";
    public static final String DB_FILTER_PROC_NAME = " pro_name ";
    public static final String DB_FILTER_PROC_TITLE = " pro_title ";
    public static final String DB_FILTER_PROC_TYPE = " pro_action ";
    public static final String DB_FILTER_TASK_GROUP = " pool_name ";
    /**
     * Date filter names are not used bare: getSQLFilter first passes them to SQLUtil.filterSQLDate
     * together with the configured database implementation, and compares the resulting expression.
     */
    public static final String DB_FILTER_TASK_DATE = " task_date ";
    public static final String DB_FILTER_PROC_DATE = " proc_date ";
    public static final String DB_FILTER_PROC_USER = " pro_inst_create_user ";
    public static final String DB_FILTER_ENT_STATUS = " ent_sta_name ";
    /**
     * The acquiring-user field is matched against usr_login by substring.
     */
    public static final String DB_FILTER_USER_LOGIN = " usr_login ";
    /**
     * Process attribute filter columns mirror the sort columns one-to-one, with a trailing space
     * added for operator concatenation.
     */
    public static final String DB_FILTER_PRO_INST_ATT_1 = " pro_inst_att_value_1 ";
    public static final String DB_FILTER_PRO_INST_ATT_2 = " pro_inst_att_value_2 ";
    public static final String DB_FILTER_PRO_INST_ATT_3 = " pro_inst_att_value_3 ";
    public static final String DB_FILTER_PRO_INST_ATT_4 = " pro_inst_att_value_4 ";
    public static final String DB_FILTER_PRO_INST_ATT_5 = " pro_inst_att_value_5 ";
    public static final String DB_FILTER_PRO_INST_ATT_NUM_1 = " pro_inst_att_value_num_1 ";
    public static final String DB_FILTER_PRO_INST_ATT_NUM_2 = " pro_inst_att_value_num_2 ";
    public static final String DB_FILTER_PRO_INST_ATT_NUM_3 = " pro_inst_att_value_num_3 ";
    public static final String DB_FILTER_PRO_INST_ATT_DTE_1 = " pro_inst_att_value_dte_1 ";
    public static final String DB_FILTER_PRO_INST_ATT_DTE_2 = " pro_inst_att_value_dte_2 ";
    public static final String DB_FILTER_PRO_INST_ATT_DTE_3 = " pro_inst_att_value_dte_3 ";
    /**
     * Entity attribute filter columns also mirror their sort counterparts, ten text, eight number
     * and six date.
     */
    public static final String DB_FILTER_ENT_INST_ATT_1 = " ent_inst_att_value_1 ";
    public static final String DB_FILTER_ENT_INST_ATT_2 = " ent_inst_att_value_2 ";
    public static final String DB_FILTER_ENT_INST_ATT_3 = " ent_inst_att_value_3 ";
    public static final String DB_FILTER_ENT_INST_ATT_4 = " ent_inst_att_value_4 ";
    public static final String DB_FILTER_ENT_INST_ATT_5 = " ent_inst_att_value_5 ";
    public static final String DB_FILTER_ENT_INST_ATT_6 = " ent_inst_att_value_6 ";
    public static final String DB_FILTER_ENT_INST_ATT_7 = " ent_inst_att_value_7 ";
    public static final String DB_FILTER_ENT_INST_ATT_8 = " ent_inst_att_value_8 ";
    public static final String DB_FILTER_ENT_INST_ATT_9 = " ent_inst_att_value_9 ";
    public static final String DB_FILTER_ENT_INST_ATT_10 = " ent_inst_att_value_10 ";
    public static final String DB_FILTER_ENT_INST_ATT_NUM_1 = " ent_inst_att_value_num_1 ";
    public static final String DB_FILTER_ENT_INST_ATT_NUM_2 = " ent_inst_att_value_num_2 ";
    public static final String DB_FILTER_ENT_INST_ATT_NUM_3 = " ent_inst_att_value_num_3 ";
    public static final String DB_FILTER_ENT_INST_ATT_NUM_4 = " ent_inst_att_value_num_4 ";
    public static final String DB_FILTER_ENT_INST_ATT_NUM_5 = " ent_inst_att_value_num_5 ";
    public static final String DB_FILTER_ENT_INST_ATT_NUM_6 = " ent_inst_att_value_num_6 ";
    public static final String DB_FILTER_ENT_INST_ATT_NUM_7 = " ent_inst_att_value_num_7 ";
    public static final String DB_FILTER_ENT_INST_ATT_NUM_8 = " ent_inst_att_value_num_8 ";
    public static final String DB_FILTER_ENT_INST_ATT_DTE_1 = " ent_inst_att_value_dte_1 ";
    public static final String DB_FILTER_ENT_INST_ATT_DTE_2 = " ent_inst_att_value_dte_2 ";
    public static final String DB_FILTER_ENT_INST_ATT_DTE_3 = " ent_inst_att_value_dte_3 ";
    public static final String DB_FILTER_ENT_INST_ATT_DTE_4 = " ent_inst_att_value_dte_4 ";
    public static final String DB_FILTER_ENT_INST_ATT_DTE_5 = " ent_inst_att_value_dte_5 ";
    public static final String DB_FILTER_ENT_INST_ATT_DTE_6 = " ent_inst_att_value_dte_6 ";
    /**
     * The status filters compare these warning and overdue date columns with the current date,
     * rather than the alert columns used for sorting.
     */
    public static final String DB_FILTER_PRO_STATUS_WARNING = " pro_inst_warn_date ";
    public static final String DB_FILTER_PRO_STATUS_OVERDUE = " pro_inst_overdue_date ";
    public static final String DB_FILTER_TSK_STATUS_WARNING = " pro_ele_inst_warn_date ";
    public static final String DB_FILTER_TSK_STATUS_OVERDUE = " pro_ele_inst_overdue_date ";
    /**
     * Work mode is filtered by exact equality on this column, after the I-to-A substitution done
     * in getSQLFilter.
     */
    public static final String DB_FILTER_WORK_MODE = " work_mode ";

    /**
     * Each constant labels a filter field as combo, text or date using the base class's FILTER_*
     * values.
     */
    public static final String TYPE_FILTER_PRIORITY = FILTER_COMBO;
    public static final String TYPE_FILTER_TASK_NAME = FILTER_TEXT;
    /**
     * The two title fields are combos, and getSQLFilter matches them with '=' instead of 'like'.
     */
    public static final String TYPE_FILTER_TASK_TITLE = FILTER_COMBO;
    public static final String TYPE_FILTER_PROC_ID_NUM = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_ID_NUM = FILTER_TEXT;
    public static final String TYPE_FILTER_PROC_NAME = FILTER_TEXT;
    public static final String TYPE_FILTER_PROC_TITLE = FILTER_COMBO;
    /**
     * Process type is labelled a combo, yet getSQLFilter matches it by substring with 'like'.
     */
    public static final String TYPE_FILTER_PROC_TYPE = FILTER_COMBO;
    public static final String TYPE_FILTER_TASK_GROUP = FILTER_TEXT;
    /**
     * Task and process dates are date-kind filters and are converted with the environment date
     * format when set by index.
     */
    public static final String TYPE_FILTER_TASK_DATE = FILTER_DATE;
    public static final String TYPE_FILTER_PROC_DATE = FILTER_DATE;
    public static final String TYPE_FILTER_PROC_USER = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_STATUS = FILTER_TEXT;
    public static final String TYPE_FILTER_USER_LOGIN = FILTER_TEXT;
    public static final String TYPE_FILTER_PRO_INST_ATT_1 = FILTER_TEXT;
    public static final String TYPE_FILTER_PRO_INST_ATT_2 = FILTER_TEXT;
    public static final String TYPE_FILTER_PRO_INST_ATT_3 = FILTER_TEXT;
    public static final String TYPE_FILTER_PRO_INST_ATT_4 = FILTER_TEXT;
    public static final String TYPE_FILTER_PRO_INST_ATT_5 = FILTER_TEXT;
    /**
     * Number attributes are labelled text even though they are stored as Integer and compared with
     * '=' in SQL.
     */
    public static final String TYPE_FILTER_PRO_INST_ATT_NUM_1 = FILTER_TEXT;
    public static final String TYPE_FILTER_PRO_INST_ATT_NUM_2 = FILTER_TEXT;
    public static final String TYPE_FILTER_PRO_INST_ATT_NUM_3 = FILTER_TEXT;
    /**
     * Process date attributes are date-kind; the third one sits at the out-of-sequence field index
     * 49 in setFilterValue and getFilterValue.
     */
    public static final String TYPE_FILTER_PRO_INST_ATT_DTE_1 = FILTER_DATE;
    public static final String TYPE_FILTER_PRO_INST_ATT_DTE_2 = FILTER_DATE;
    public static final String TYPE_FILTER_PRO_INST_ATT_DTE_3 = FILTER_DATE;
    public static final String TYPE_FILTER_ENT_INST_ATT_1 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_2 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_3 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_4 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_5 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_6 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_7 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_8 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_9 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_10 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_NUM_1 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_NUM_2 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_NUM_3 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_NUM_4 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_NUM_5 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_NUM_6 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_NUM_7 = FILTER_TEXT;
    public static final String TYPE_FILTER_ENT_INST_ATT_NUM_8 = FILTER_TEXT;
    /**
     * Entity date attributes, six of them, are date-kind and are filled from field indices 43 to
     * 48.
     */
    public static final String TYPE_FILTER_ENT_INST_ATT_DTE_1 = FILTER_DATE;
    public static final String TYPE_FILTER_ENT_INST_ATT_DTE_2 = FILTER_DATE;
    public static final String TYPE_FILTER_ENT_INST_ATT_DTE_3 = FILTER_DATE;
    public static final String TYPE_FILTER_ENT_INST_ATT_DTE_4 = FILTER_DATE;
    public static final String TYPE_FILTER_ENT_INST_ATT_DTE_5 = FILTER_DATE;
    public static final String TYPE_FILTER_ENT_INST_ATT_DTE_6 = FILTER_DATE;
    /**
     * Both alarm statuses and work mode are combos. The status values 1 and 2 pick warning and
     * overdue; any other value picks neither.
     */
    public static final String TYPE_FILTER_PRO_STATUS = FILTER_COMBO;
    public static final String TYPE_FILTER_TSK_STATUS = FILTER_COMBO;
    public static final String TYPE_FILTER_WORK_MODE = FILTER_COMBO;

    /*
     * (non-Javadoc)
     *
     * @see com.talvalor.vo.filter.BasicFilterVo#getFilterFieldValue(int)
     */
    @Override
    public Object getFilterFieldValue(int fieldId) {
	// no implementado
	return null;
    }

    /**
     * Devuelve el valor del campo de filtro indicado como texto. Los indices de
     * campo de filtro no son los de ordenamiento (ORDER_COL_*).
     */
    public String getFilterValue(Integer fieldIdx) {
	// The date format is read from the environment of the current thread's user on every call,
	// even when the requested field is not a date. Date fields are then rendered with it through
	// ApiaTranslator.getDate.
	String format = EnvParameters.getEnvParameter(
		ThreadData.getUserData().getEnvironmentId(), "prmtEnvFmtDate");

	// Field indices here follow their own numbering, shared with setFilterValue, so both switches
	// must be changed together. Indices 6, 8, 9 and 11 have no case and fall to the default. A
	// null fieldIdx throws NullPointerException when unboxed for the switch.
	switch (fieldIdx) {
	case 0:
	    return tskName;
	case 1:
	    return proName;
	case 2:
	    return proType;
	case 3:
	    return tskGroup;
	// Indices 4 and 5 format the task and process dates as text with the environment's date
	// format.
	case 4:
	    return ApiaTranslator.getDate(tskDte, format);
	case 5:
	    return ApiaTranslator.getDate(proDte, format);
	// Index 7 recombines the process identifier from the three parts that parsePreNumPos stored
	// separately. The result is one display string built by ProInstanceVo.getEntityIdentification.
	case 7:
	    return ProInstanceVo.getEntityIdentification(proIdPre, proIdNum, proIdPos);
	// Index 10 rebuilds the entity identifier the same way from its prefix, number and suffix.
	case 10:
	    return ProInstanceVo.getEntityIdentification(entIdPre, entIdNum, entIdPos);
	case 12:
	    return proUser;
	case 13:
	    return entStatus;
	// Index 14 returns the acquiring user's login filter text.
	case 14:
	    return userAdq;
	case 15:
	    return proInstAtt1;
	case 16:
	    return proInstAtt2;
	case 17:
	    return proInstAtt3;
	case 18:
	    return proInstAtt4;
	case 19:
	    return proInstAtt5;
	// Number attributes go through StringUtil.toString, so an unset Integer is passed to that
	// helper as null rather than unboxed here.
	case 20:
	    return StringUtil.toString(proInstAttNum1);
	case 21:
	    return StringUtil.toString(proInstAttNum2);
	case 22:
	    return StringUtil.toString(proInstAttNum3);
	case 23:
	    return ApiaTranslator.getDate(proInstAttDte1, format);
	case 24:
	    return ApiaTranslator.getDate(proInstAttDte2, format);
	case 25:
	    return entInstAtt1;
	case 26:
	    return entInstAtt2;
	case 27:
	    return entInstAtt3;
	case 28:
	    return entInstAtt4;
	case 29:
	    return entInstAtt5;
	case 30:
	    return entInstAtt6;
	case 31:
	    return entInstAtt7;
	case 32:
	    return entInstAtt8;
	case 33:
	    return entInstAtt9;
	case 34:
	    return entInstAtt10;
	case 35:
	    return StringUtil.toString(entInstAttNum1);
	case 36:
	    return StringUtil.toString(entInstAttNum2);
	case 37:
	    return StringUtil.toString(entInstAttNum3);
	case 38:
	    return StringUtil.toString(entInstAttNum4);
	case 39:
	    return StringUtil.toString(entInstAttNum5);
	case 40:
	    return StringUtil.toString(entInstAttNum6);
	case 41:
	    return StringUtil.toString(entInstAttNum7);
	case 42:
	    return StringUtil.toString(entInstAttNum8);
	// Entity date attributes are formatted with the same environment format as the other dates.
	case 43:
	    return ApiaTranslator.getDate(entInstAttDte1, format);
	case 44:
	    return ApiaTranslator.getDate(entInstAttDte2, format);
	case 45:
	    return ApiaTranslator.getDate(entInstAttDte3, format);
	case 46:
	    return ApiaTranslator.getDate(entInstAttDte4, format);
	case 47:
	    return ApiaTranslator.getDate(entInstAttDte5, format);
	case 48:
	    return ApiaTranslator.getDate(entInstAttDte6, format);
	// Index 49 holds the third process date attribute, out of sequence after the entity dates at
	// 43 to 48. setFilterValue uses the same slot.
	case 49:
	    return ApiaTranslator.getDate(proInstAttDte3, format);
	case 50:
	    return tskTitle;
	case 51:
	    return proTitle;
	// Indices 52 to 54 turn the Integer priority and status codes into text.
	case 52:
	    return StringUtil.toString(priority);
	case 53:
	    return StringUtil.toString(proStatus);
	case 54:
	    return StringUtil.toString(tskStatus);
	// Index 55 returns work mode as stored. A stored 'I' comes back as 'I', even though
	// getSQLFilter filters it as 'A'.
	case 55:
	    return workMode;
	// Any unmapped index yields an empty string rather than null. A mapped but unset text field,
	// by contrast, returns whatever the field holds.
	default:
	    return "";
	}
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talvalor.vo.filter.BasicFilterVo#getSQLFilter()
     */
    @Override
    public String getSQLFilter() {
	// Conditions accumulate in one buffer through the inherited addToAndBuffer. If no field is
	// set, nothing is added and the method returns an empty string.
	StringBuffer sbFilter = new StringBuffer();

	// Numeric fields are written into the SQL as bare numbers with '='. For priority 3 the
	// fragment is " pro_priority  = 3", with two spaces: one from the column constant and one from
	// the operator text.
	if (priority != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_PRIORITY + " = "
		    + priority.toString());
	}

	// Text fields are matched as substrings: tskName "abc" becomes " tsk_name like '%abc%'", after
	// the value is passed through escapeSQL. Two StringUtil classes are involved: the imported one
	// tests emptiness, and the fully qualified com.st.util one escapes.
	if (StringUtil.notEmpty(tskName)) {
	    addToAndBuffer(sbFilter, DB_FILTER_TASK_NAME + "like '%"
		    + com.st.util.StringUtil.escapeSQL(tskName) + "%'");
	}

	// Titles use exact equality rather than 'like', matching their combo filter kind, so only a
	// title equal to the whole value matches.
	if (StringUtil.notEmpty(tskTitle)) {
	    addToAndBuffer(sbFilter, DB_FILTER_TASK_TITLE + " = '"
		    + com.st.util.StringUtil.escapeSQL(tskTitle) + "'");
	}

	// The process identifier is filtered by its three separately parsed parts, and each part adds
	// its own condition only if present. Prefix and suffix match as substrings; the number is
	// matched by equality.
	if (StringUtil.notEmpty(proIdPre)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PROC_ID_PRE + "like '%"
		    + com.st.util.StringUtil.escapeSQL(proIdPre) + "%'");
	}

	// For a process number of 42 the fragment is " pro_inst_name_num  = 42", joined with whatever
	// prefix or suffix conditions were also added.
	if (proIdNum != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_PROC_ID_NUM + " = "
		    + proIdNum.toString());
	}

	if (StringUtil.notEmpty(proIdPos)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PROC_ID_POS + "like '%"
		    + com.st.util.StringUtil.escapeSQL(proIdPos) + "%'");
	}

	// The entity identifier follows the same three-part scheme on the bus_ent_inst_name columns.
	if (StringUtil.notEmpty(entIdPre)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_ID_PRE + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entIdPre) + "%'");
	}

	if (entIdNum != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_ID_NUM + " = "
		    + entIdNum.toString());
	}

	if (StringUtil.notEmpty(entIdPos)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_ID_POS + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entIdPos) + "%'");
	}

	// Process name is matched by substring, while the process title further down is matched
	// exactly.
	if (StringUtil.notEmpty(proName)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PROC_NAME + "like '%"
		    + com.st.util.StringUtil.escapeSQL(proName) + "%'");
	}

	if (StringUtil.notEmpty(proTitle)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PROC_TITLE + " = '"
		    + com.st.util.StringUtil.escapeSQL(proTitle) + "'");
	}

	// Process type is matched by substring even though its filter kind is combo.
	if (StringUtil.notEmpty(proType)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PROC_TYPE + "like '%"
		    + com.st.util.StringUtil.escapeSQL(proType) + "%'");
	}

	if (StringUtil.notEmpty(tskGroup)) {
	    addToAndBuffer(sbFilter, DB_FILTER_TASK_GROUP + "like '%"
		    + com.st.util.StringUtil.escapeSQL(tskGroup) + "%'");
	}

	// Date filters compare a column expression with a date literal by equality. The expression
	// comes from com.st.util.sql.SQLUtil.filterSQLDate for the configured database implementation,
	// and the literal from com.talvalor.util.SQLUtil.getSQLDate.
	if (tskDte != null) {
	    String dateSQL = SQLUtil
		    .filterSQLDate(DB_FILTER_TASK_DATE, Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(sbFilter, dateSQL + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(tskDte));
	}

	// The process date filter repeats the task date pattern on the proc_date column.
	if (proDte != null) {
	    String dateSQL = SQLUtil
		    .filterSQLDate(DB_FILTER_PROC_DATE, Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(sbFilter, dateSQL + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(proDte));
	}

	// The process creator filter searches pro_inst_create_user by substring.
	if (StringUtil.notEmpty(proUser)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PROC_USER + "like '%"
		    + com.st.util.StringUtil.escapeSQL(proUser) + "%'");
	}

	if (StringUtil.notEmpty(entStatus)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_STATUS + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entStatus) + "%'");
	}

	// The acquiring-user value userAdq is searched in the usr_login column.
	if (StringUtil.notEmpty(userAdq)) {
	    addToAndBuffer(sbFilter, DB_FILTER_USER_LOGIN + "like '%"
		    + com.st.util.StringUtil.escapeSQL(userAdq) + "%'");
	}

	// Each of the five process text attributes adds its own substring condition, independently of
	// the others.
	if (StringUtil.notEmpty(proInstAtt1)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PRO_INST_ATT_1 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(proInstAtt1) + "%'");
	}

	if (StringUtil.notEmpty(proInstAtt2)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PRO_INST_ATT_2 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(proInstAtt2) + "%'");
	}

	if (StringUtil.notEmpty(proInstAtt3)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PRO_INST_ATT_3 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(proInstAtt3) + "%'");
	}

	if (StringUtil.notEmpty(proInstAtt4)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PRO_INST_ATT_4 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(proInstAtt4) + "%'");
	}

	if (StringUtil.notEmpty(proInstAtt5)) {
	    addToAndBuffer(sbFilter, DB_FILTER_PRO_INST_ATT_5 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(proInstAtt5) + "%'");
	}

	// Number attributes are compared exactly. A value of 7 gives " pro_inst_att_value_num_1  = 7",
	// and a negative value is written with its minus sign as is.
	if (proInstAttNum1 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_PRO_INST_ATT_NUM_1 + " = "
		    + proInstAttNum1.toString());
	}

	if (proInstAttNum2 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_PRO_INST_ATT_NUM_2 + " = "
		    + proInstAttNum2.toString());
	}

	if (proInstAttNum3 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_PRO_INST_ATT_NUM_3 + " = "
		    + proInstAttNum3.toString());
	}

	// Process date attributes use the same filterSQLDate and getSQLDate equality as the task and
	// process dates.
	if (proInstAttDte1 != null) {
	    String dateSQL = SQLUtil.filterSQLDate(DB_FILTER_PRO_INST_ATT_DTE_1,
		    Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(
		    sbFilter,
		    dateSQL
		    + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(
			    proInstAttDte1));
	}

	if (proInstAttDte2 != null) {
	    String dateSQL = SQLUtil.filterSQLDate(DB_FILTER_PRO_INST_ATT_DTE_2,
		    Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(
		    sbFilter,
		    dateSQL
		    + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(
			    proInstAttDte2));
	}

	if (proInstAttDte3 != null) {
	    String dateSQL = SQLUtil.filterSQLDate(DB_FILTER_PRO_INST_ATT_DTE_3,
		    Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(
		    sbFilter,
		    dateSQL
		    + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(
			    proInstAttDte3));
	}

	// Entity text attributes repeat the substring pattern for all ten slots.
	if (StringUtil.notEmpty(entInstAtt1)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_1 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entInstAtt1) + "%'");
	}

	if (StringUtil.notEmpty(entInstAtt2)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_2 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entInstAtt2) + "%'");
	}

	if (StringUtil.notEmpty(entInstAtt3)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_3 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entInstAtt3) + "%'");
	}

	if (StringUtil.notEmpty(entInstAtt4)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_4 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entInstAtt4) + "%'");
	}

	if (StringUtil.notEmpty(entInstAtt5)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_5 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entInstAtt5) + "%'");
	}

	if (StringUtil.notEmpty(entInstAtt6)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_6 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entInstAtt6) + "%'");
	}

	if (StringUtil.notEmpty(entInstAtt7)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_7 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entInstAtt7) + "%'");
	}

	if (StringUtil.notEmpty(entInstAtt8)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_8 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entInstAtt8) + "%'");
	}

	if (StringUtil.notEmpty(entInstAtt9)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_9 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entInstAtt9) + "%'");
	}

	if (StringUtil.notEmpty(entInstAtt10)) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_10 + "like '%"
		    + com.st.util.StringUtil.escapeSQL(entInstAtt10) + "%'");
	}

	// Entity number attributes repeat the exact-match pattern for all eight slots.
	if (entInstAttNum1 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_NUM_1 + " = "
		    + entInstAttNum1.toString());
	}

	if (entInstAttNum2 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_NUM_2 + " = "
		    + entInstAttNum2.toString());
	}

	if (entInstAttNum3 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_NUM_3 + " = "
		    + entInstAttNum3.toString());
	}

	if (entInstAttNum4 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_NUM_4 + " = "
		    + entInstAttNum4.toString());
	}

	if (entInstAttNum5 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_NUM_5 + " = "
		    + entInstAttNum5.toString());
	}

	if (entInstAttNum6 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_NUM_6 + " = "
		    + entInstAttNum6.toString());
	}

	if (entInstAttNum7 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_NUM_7 + " = "
		    + entInstAttNum7.toString());
	}

	if (entInstAttNum8 != null) {
	    addToAndBuffer(sbFilter, DB_FILTER_ENT_INST_ATT_NUM_8 + " = "
		    + entInstAttNum8.toString());
	}

	// Entity date attributes repeat the date equality pattern for all six slots.
	if (entInstAttDte1 != null) {
	    String dateSQL = SQLUtil
		    .filterSQLDate(DB_FILTER_ENT_INST_ATT_DTE_1, Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(sbFilter, dateSQL + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(entInstAttDte1));
	}

	if (entInstAttDte2 != null) {
	    String dateSQL = SQLUtil
		    .filterSQLDate(DB_FILTER_ENT_INST_ATT_DTE_2, Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(sbFilter, dateSQL + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(entInstAttDte2));
	}

	if (entInstAttDte3 != null) {
	    String dateSQL = SQLUtil
		    .filterSQLDate(DB_FILTER_ENT_INST_ATT_DTE_3, Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(sbFilter, dateSQL + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(entInstAttDte3));
	}

	if (entInstAttDte4 != null) {
	    String dateSQL = SQLUtil
		    .filterSQLDate(DB_FILTER_ENT_INST_ATT_DTE_4, Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(sbFilter, dateSQL + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(entInstAttDte4));
	}

	if (entInstAttDte5 != null) {
	    String dateSQL = SQLUtil
		    .filterSQLDate(DB_FILTER_ENT_INST_ATT_DTE_5, Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(sbFilter, dateSQL + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(entInstAttDte5));
	}

	if (entInstAttDte6 != null) {
	    String dateSQL = SQLUtil
		    .filterSQLDate(DB_FILTER_ENT_INST_ATT_DTE_6, Configuration.DB_IMPLEMENTATION);
	    addToAndBuffer(sbFilter, dateSQL + " = "
		    + com.talvalor.util.SQLUtil.getInstance().getSQLDate(entInstAttDte6));
	}

	// Unlike the text fields, work mode is checked only for null, so an empty string still adds an
	// equality condition.
	if (workMode != null) {
	    // el valor I se filtra como A
	    String aux = "I".equals(workMode) ? "A" : workMode;
	    addToAndBuffer(sbFilter, DB_FILTER_WORK_MODE + " = '"
		    + com.st.util.StringUtil.escapeSQL(aux) + "'");
	}

	// Alarm status codes work as follows: 2 selects rows that are overdue; 1 selects rows in
	// warning but not yet overdue; any other number selects rows where neither date has been
	// reached. Each fragment takes its own new Date() for "now".
	if (proStatus != null) {
	    // Status 2 requires the overdue date to exist and to be at or before now. The parenthesis
	    // opened in the first fragment is closed in the second, so the two fragments must stay
	    // consecutive for the bracket to enclose both conditions.
	    if (proStatus == 2) {
		addToAndBuffer(sbFilter, " (" + DB_FILTER_PRO_STATUS_OVERDUE
			+ "is not null");
		addToAndBuffer(sbFilter, DB_FILTER_PRO_STATUS_OVERDUE
			+ " <= "
			+ com.talvalor.util.SQLUtil.getInstance().getFilterSQLDate(
				new Date(), true) + ")");
	    } else if (proStatus == 1) {
		// Status 1 opens a parenthesis that the third fragment closes with ') )'; the middle
		// fragment ends with an empty string and adds no bracket. Example: a warning date of
		// yesterday and an overdue date of tomorrow matches this branch but not status 2.
		addToAndBuffer(sbFilter, " (" + DB_FILTER_PRO_STATUS_WARNING
			+ "is not null");
		addToAndBuffer(sbFilter, DB_FILTER_PRO_STATUS_WARNING
			+ " <= "
			+ com.talvalor.util.SQLUtil.getInstance().getFilterSQLDate(
				new Date(), true) + "");
		addToAndBuffer(sbFilter, " (" + DB_FILTER_PRO_STATUS_OVERDUE
			+ "is null or " + DB_FILTER_PRO_STATUS_OVERDUE + " > "
			+ com.talvalor.util.SQLUtil.getInstance().getFilterSQLDate(
				new Date(), true) + ") )");
	    } else {
		// Any other code, such as 0, keeps rows whose warning date and overdue date are each
		// missing or still in the future. The outer parenthesis opened here is closed at the end
		// of the next fragment.
		addToAndBuffer(sbFilter, " ( (" + DB_FILTER_PRO_STATUS_WARNING
			+ "is null or " + DB_FILTER_PRO_STATUS_WARNING + " > "
			+ com.talvalor.util.SQLUtil.getInstance().getFilterSQLDate(
				new Date(), true) + ")");
		addToAndBuffer(sbFilter, " (" + DB_FILTER_PRO_STATUS_OVERDUE
			+ "is null or " + DB_FILTER_PRO_STATUS_OVERDUE + " > "
			+ com.talvalor.util.SQLUtil.getInstance().getFilterSQLDate(
				new Date(), true) + ") )");
	    }
	}

	// Task alarm status follows the same three-way scheme as process status, applied to the
	// task-level warning and overdue date columns.
	if (tskStatus != null) {
	    if (tskStatus == 2) {
		addToAndBuffer(sbFilter, " (" + DB_FILTER_TSK_STATUS_OVERDUE
			+ "is not null");
		addToAndBuffer(sbFilter, DB_FILTER_TSK_STATUS_OVERDUE
			+ " <= "
			+ com.talvalor.util.SQLUtil.getInstance().getFilterSQLDate(
				new Date(), true) + ")");
	    } else if (tskStatus == 1) {
		// Task status 1 keeps the same bracket layout as the process case, opened here and closed
		// by the ') )' of the third fragment.
		addToAndBuffer(sbFilter, " (" + DB_FILTER_TSK_STATUS_WARNING
			+ "is not null");
		addToAndBuffer(sbFilter, DB_FILTER_TSK_STATUS_WARNING
			+ " <= "
			+ com.talvalor.util.SQLUtil.getInstance().getFilterSQLDate(
				new Date(), true) + "");
		addToAndBuffer(sbFilter, " (" + DB_FILTER_TSK_STATUS_OVERDUE
			+ "is null or " + DB_FILTER_TSK_STATUS_OVERDUE + " > "
			+ com.talvalor.util.SQLUtil.getInstance().getFilterSQLDate(
				new Date(), true) + ") )");
	    } else {
		// The task fallback, like the process fallback, needs both the warning and overdue dates
		// to be unset or in the future.
		addToAndBuffer(sbFilter, " ( (" + DB_FILTER_TSK_STATUS_WARNING
			+ "is null or " + DB_FILTER_TSK_STATUS_WARNING + " > "
			+ com.talvalor.util.SQLUtil.getInstance().getFilterSQLDate(
				new Date(), true) + ")");
		addToAndBuffer(sbFilter, " (" + DB_FILTER_TSK_STATUS_OVERDUE
			+ "is null or " + DB_FILTER_TSK_STATUS_OVERDUE + " > "
			+ com.talvalor.util.SQLUtil.getInstance().getFilterSQLDate(
				new Date(), true) + ") )");
	    }
	}

	// The returned text contains only the joined conditions; the caller has to place it after a
	// WHERE or AND.
	return sbFilter.toString();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talvalor.vo.filter.BasicFilterVo#getSQLOrder()
     */
    @Override
    public String getSQLOrder() {
	// getOrderBy is matched against the ORDER_COL_* indices. orderType is not declared here and is
	// appended after every column, so in multi-column sorts each column gets the same direction.
	switch (getOrderBy()) {
	case ORDER_COL_PRIORITY:
	    return DB_ORDER_COL_PRIORITY + orderType;
	case ORDER_COL_PROC_NAME:
	    return DB_ORDER_COL_PROC_NAME + orderType;
	case ORDER_COL_PROC_TITLE:
	    return DB_ORDER_COL_PROC_TITLE + orderType;
	case ORDER_COL_PROC_TYPE:
	    return DB_ORDER_COL_PROC_TYPE + orderType;
	case ORDER_COL_TASK_GROUP:
	    return DB_ORDER_COL_TASK_GROUP + orderType;
	case ORDER_COL_TASK_DATE:
	    return DB_ORDER_COL_TASK_DATE + orderType;
	case ORDER_COL_TASK_NAME:
	    return DB_ORDER_COL_TASK_NAME + orderType;
	case ORDER_COL_TASK_TITLE:
	    return DB_ORDER_COL_TASK_TITLE + orderType;
	// The identifier sort orders by prefix first, then by number within equal prefixes, then by
	// suffix. Sorting by the number alone would interleave identifiers with different prefixes.
	case ORDER_COL_PROC_ID_NUM:
	    return DB_ORDER_COL_PROC_ID_PRE + orderType + " , "
		    + DB_ORDER_COL_PROC_ID_NUM + orderType + " , "
		    + DB_ORDER_COL_PROC_ID_POS + orderType;
	// Entity identifier sorting applies the same three-column order to the bus_ent_inst_name
	// columns.
	case ORDER_COL_ENT_ID_NUM:
	    return DB_ORDER_COL_ENT_ID_PRE + orderType + " , "
		    + DB_ORDER_COL_ENT_ID_NUM + orderType + " , "
		    + DB_ORDER_COL_ENT_ID_POS + orderType;
	case ORDER_COL_PROC_DATE:
	    return DB_ORDER_COL_PROC_DATE + orderType;
	case ORDER_COL_PROC_USER:
	    return DB_ORDER_COL_PROC_USER + orderType;
	case ORDER_COL_ENT_STATUS:
	    return DB_ORDER_COL_ENT_STATUS + orderType;
	case ORDER_COL_USER_LOGIN:
	    return DB_ORDER_COL_USER_LOGIN + orderType;
	case ORDER_COL_PRO_INST_ATT_1:
	    return DB_ORDER_COL_PRO_INST_ATT_1 + orderType;
	case ORDER_COL_PRO_INST_ATT_2:
	    return DB_ORDER_COL_PRO_INST_ATT_2 + orderType;
	case ORDER_COL_PRO_INST_ATT_3:
	    return DB_ORDER_COL_PRO_INST_ATT_3 + orderType;
	case ORDER_COL_PRO_INST_ATT_4:
	    return DB_ORDER_COL_PRO_INST_ATT_4 + orderType;
	case ORDER_COL_PRO_INST_ATT_5:
	    return DB_ORDER_COL_PRO_INST_ATT_5 + orderType;
	case ORDER_COL_PRO_INST_ATT_NUM_1:
	    return DB_ORDER_COL_PRO_INST_ATT_NUM_1 + orderType;
	case ORDER_COL_PRO_INST_ATT_NUM_2:
	    return DB_ORDER_COL_PRO_INST_ATT_NUM_2 + orderType;
	case ORDER_COL_PRO_INST_ATT_NUM_3:
	    return DB_ORDER_COL_PRO_INST_ATT_NUM_3 + orderType;
	case ORDER_COL_PRO_INST_ATT_DTE_1:
	    return DB_ORDER_COL_PRO_INST_ATT_DTE_1 + orderType;
	case ORDER_COL_PRO_INST_ATT_DTE_2:
	    return DB_ORDER_COL_PRO_INST_ATT_DTE_2 + orderType;
	case ORDER_COL_PRO_INST_ATT_DTE_3:
	    return DB_ORDER_COL_PRO_INST_ATT_DTE_3 + orderType;
	case ORDER_COL_ENT_INST_ATT_1:
	    return DB_ORDER_COL_ENT_INST_ATT_1 + orderType;
	case ORDER_COL_ENT_INST_ATT_2:
	    return DB_ORDER_COL_ENT_INST_ATT_2 + orderType;
	case ORDER_COL_ENT_INST_ATT_3:
	    return DB_ORDER_COL_ENT_INST_ATT_3 + orderType;
	case ORDER_COL_ENT_INST_ATT_4:
	    return DB_ORDER_COL_ENT_INST_ATT_4 + orderType;
	case ORDER_COL_ENT_INST_ATT_5:
	    return DB_ORDER_COL_ENT_INST_ATT_5 + orderType;
	case ORDER_COL_ENT_INST_ATT_6:
	    return DB_ORDER_COL_ENT_INST_ATT_6 + orderType;
	case ORDER_COL_ENT_INST_ATT_7:
	    return DB_ORDER_COL_ENT_INST_ATT_7 + orderType;
	case ORDER_COL_ENT_INST_ATT_8:
	    return DB_ORDER_COL_ENT_INST_ATT_8 + orderType;
	case ORDER_COL_ENT_INST_ATT_9:
	    return DB_ORDER_COL_ENT_INST_ATT_9 + orderType;
	case ORDER_COL_ENT_INST_ATT_10:
	    return DB_ORDER_COL_ENT_INST_ATT_10 + orderType;
	case ORDER_COL_ENT_INST_ATT_NUM_1:
	    return DB_ORDER_COL_ENT_INST_ATT_NUM_1 + orderType;
	case ORDER_COL_ENT_INST_ATT_NUM_2:
	    return DB_ORDER_COL_ENT_INST_ATT_NUM_2 + orderType;
	case ORDER_COL_ENT_INST_ATT_NUM_3:
	    return DB_ORDER_COL_ENT_INST_ATT_NUM_3 + orderType;
	case ORDER_COL_ENT_INST_ATT_NUM_4:
	    return DB_ORDER_COL_ENT_INST_ATT_NUM_4 + orderType;
	case ORDER_COL_ENT_INST_ATT_NUM_5:
	    return DB_ORDER_COL_ENT_INST_ATT_NUM_5 + orderType;
	case ORDER_COL_ENT_INST_ATT_NUM_6:
	    return DB_ORDER_COL_ENT_INST_ATT_NUM_6 + orderType;
	case ORDER_COL_ENT_INST_ATT_NUM_7:
	    return DB_ORDER_COL_ENT_INST_ATT_NUM_7 + orderType;
	case ORDER_COL_ENT_INST_ATT_NUM_8:
	    return DB_ORDER_COL_ENT_INST_ATT_NUM_8 + orderType;
	case ORDER_COL_ENT_INST_ATT_DTE_1:
	    return DB_ORDER_COL_ENT_INST_ATT_DTE_1 + orderType;
	case ORDER_COL_ENT_INST_ATT_DTE_2:
	    return DB_ORDER_COL_ENT_INST_ATT_DTE_2 + orderType;
	case ORDER_COL_ENT_INST_ATT_DTE_3:
	    return DB_ORDER_COL_ENT_INST_ATT_DTE_3 + orderType;
	case ORDER_COL_ENT_INST_ATT_DTE_4:
	    return DB_ORDER_COL_ENT_INST_ATT_DTE_4 + orderType;
	case ORDER_COL_ENT_INST_ATT_DTE_5:
	    return DB_ORDER_COL_ENT_INST_ATT_DTE_5 + orderType;
	case ORDER_COL_ENT_INST_ATT_DTE_6:
	    return DB_ORDER_COL_ENT_INST_ATT_DTE_6 + orderType;
	// Status sort puts the overdue alert column first and the warning alert column second, both in
	// the same direction.
	case ORDER_COL_PRO_STATUS:
	    return DB_ORDER_COL_PRO_STATUS_OVERDUE + orderType + " , "
		    + DB_ORDER_COL_PRO_STATUS_WARNING + orderType;
	case ORDER_COL_TSK_STATUS:
	    return DB_ORDER_COL_TSK_STATUS_OVERDUE + orderType + " , "
		    + DB_ORDER_COL_TSK_STATUS_WARNING + orderType;
	// Work mode sorts by the stored column value, so 'I' and 'A' rows remain distinct here even
	// though the filter treats them alike.
	case ORDER_COL_WORK_MODE:
	    return DB_ORDER_COL_WORK_MODE + orderType;
	// Index 49 and any other unknown index sort by task title, the same column that init selects.
	default:
	    return DB_ORDER_COL_TASK_TITLE + orderType;
	}
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talvalor.vo.filter.BasicFilterVo#setFilter(javax.servlet.http.HttpServletRequest)
     */
    @Override
    public void setFilter(HttpServletRequest request) {
	// Every field is reassigned from the request on each call, so no previous value is kept by
	// this method itself. What an absent or malformed parameter yields depends on the inherited
	// getParInt, getParString and getParDate helpers.
	priority = getParInt(request, "txtPriority");
	tskName = getParString(request, "txtTskName");
	tskTitle = getParString(request, "txtTskTitle");

	// The identifier arrives as a single text parameter, and parsePreNumPos splits it into prefix,
	// number and suffix. A null result sets all three parts to null.
	Object[] res = parsePreNumPos(getParString(request, "txtProIdNum"));
	proIdPre = res != null ? (String) res[0] : null;
	proIdNum = res != null ? (Integer) res[1] : null;
	proIdPos = res != null ? (String) res[2] : null;
	// res is reused for the entity identifier, which is parsed the same way from its own
	// parameter.
	res = parsePreNumPos(getParString(request, "txtEntIdNum"));
	entIdPre = res != null ? (String) res[0] : null;
	entIdNum = res != null ? (Integer) res[1] : null;
	entIdPos = res != null ? (String) res[2] : null;
	proName = getParString(request, "txtProName");
	proTitle = getParString(request, "txtProTitle");
	proType = getParString(request, "txtProType");
	tskGroup = getParString(request, "txtTskGroup");
	// Task and process dates are parsed by getParDate from the request parameters.
	tskDte = getParDate(request, "txtTskDte");
	proDte = getParDate(request, "txtProDte");
	proUser = getParString(request, "txtProUser");
	entStatus = getParString(request, "txtEntStatus");
	// The acquiring user's login comes from parameter txtUser, whose name does not follow the
	// field name.
	userAdq = getParString(request, "txtUser");
	proInstAtt1 = getParString(request, "txtProInstAtt1");
	proInstAtt2 = getParString(request, "txtProInstAtt2");
	proInstAtt3 = getParString(request, "txtProInstAtt3");
	proInstAtt4 = getParString(request, "txtProInstAtt4");
	proInstAtt5 = getParString(request, "txtProInstAtt5");
	// Number attributes are read through getParInt into Integer fields, which getSQLFilter then
	// writes with '='.
	proInstAttNum1 = getParInt(request, "txtProInstAttNum1");
	proInstAttNum2 = getParInt(request, "txtProInstAttNum2");
	proInstAttNum3 = getParInt(request, "txtProInstAttNum3");
	proInstAttDte1 = getParDate(request, "txtProInstAttDte1");
	proInstAttDte2 = getParDate(request, "txtProInstAttDte2");
	proInstAttDte3 = getParDate(request, "txtProInstAttDte3");
	entInstAtt1 = getParString(request, "txtEntInstAtt1");
	entInstAtt2 = getParString(request, "txtEntInstAtt2");
	entInstAtt3 = getParString(request, "txtEntInstAtt3");
	entInstAtt4 = getParString(request, "txtEntInstAtt4");
	entInstAtt5 = getParString(request, "txtEntInstAtt5");
	entInstAtt6 = getParString(request, "txtEntInstAtt6");
	entInstAtt7 = getParString(request, "txtEntInstAtt7");
	entInstAtt8 = getParString(request, "txtEntInstAtt8");
	entInstAtt9 = getParString(request, "txtEntInstAtt9");
	entInstAtt10 = getParString(request, "txtEntInstAtt10");
	entInstAttNum1 = getParInt(request, "txtEntInstAttNum1");
	entInstAttNum2 = getParInt(request, "txtEntInstAttNum2");
	entInstAttNum3 = getParInt(request, "txtEntInstAttNum3");
	entInstAttNum4 = getParInt(request, "txtEntInstAttNum4");
	entInstAttNum5 = getParInt(request, "txtEntInstAttNum5");
	entInstAttNum6 = getParInt(request, "txtEntInstAttNum6");
	entInstAttNum7 = getParInt(request, "txtEntInstAttNum7");
	entInstAttNum8 = getParInt(request, "txtEntInstAttNum8");
	entInstAttDte1 = getParDate(request, "txtEntInstAttDte1");
	entInstAttDte2 = getParDate(request, "txtEntInstAttDte2");
	entInstAttDte3 = getParDate(request, "txtEntInstAttDte3");
	entInstAttDte4 = getParDate(request, "txtEntInstAttDte4");
	entInstAttDte5 = getParDate(request, "txtEntInstAttDte5");
	entInstAttDte6 = getParDate(request, "txtEntInstAttDte6");
	// Work mode is kept as the raw string, and the I-to-A rewrite is left to getSQLFilter.
	workMode = getParString(request, "txtWorkMode");
	// Both status codes are read as integers, which getSQLFilter then maps to the overdue, warning
	// or neither branches.
	proStatus = getParInt(request, "txtProStatus");
	tskStatus = getParInt(request, "txtTskStatus");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talvalor.vo.filter.BasicFilterVo#clearFilter()
     */
    @Override
    public void clearFilter() {
	// Resets every filter field to null. Afterwards getSQLFilter adds no number, date, status or
	// work-mode condition, and the sort index set through setOrderBy is left as it was.
	priority = null;
	tskName = null;
	tskTitle = null;
	proIdPre = null;
	proIdNum = null;
	proIdPos = null;
	entIdPre = null;
	entIdNum = null;
	entIdPos = null;
	proName = null;
	proTitle = null;
	proType = null;
	tskGroup = null;
	tskDte = null;
	proDte = null;
	proUser = null;
	entStatus = null;
	userAdq = null;
	proInstAtt1 = null;
	proInstAtt2 = null;
	proInstAtt3 = null;
	proInstAtt4 = null;
	proInstAtt5 = null;
	proInstAttNum1 = null;
	proInstAttNum2 = null;
	proInstAttNum3 = null;
	proInstAttDte1 = null;
	proInstAttDte2 = null;
	proInstAttDte3 = null;
	entInstAtt1 = null;
	entInstAtt2 = null;
	entInstAtt3 = null;
	entInstAtt4 = null;
	entInstAtt5 = null;
	entInstAtt6 = null;
	entInstAtt7 = null;
	entInstAtt8 = null;
	entInstAtt9 = null;
	entInstAtt10 = null;
	entInstAttNum1 = null;
	entInstAttNum2 = null;
	entInstAttNum3 = null;
	entInstAttNum4 = null;
	entInstAttNum5 = null;
	entInstAttNum6 = null;
	entInstAttNum7 = null;
	entInstAttNum8 = null;
	entInstAttDte1 = null;
	entInstAttDte2 = null;
	entInstAttDte3 = null;
	entInstAttDte4 = null;
	entInstAttDte5 = null;
	entInstAttDte6 = null;
	workMode = null;
	proStatus = null;
	tskStatus = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talvalor.vo.filter.BasicFilterVo#init(javax.servlet.http.HttpServletRequest)
     */
    @Override
    public void init(HttpServletRequest request) {
	// Only the default sort is set. The request is not read, and no filter field is touched.
	setOrderBy(ORDER_COL_TASK_TITLE);
    }

    /**
     * Rango de prioridad
     */
    Integer priority;

    /**
     * Nombres de la tarea
     */
    String tskName;
    /**
     * Títulos de la tarea.
     */
    String tskTitle;

    /**
     * Nombre de la instancia del proceso, descompuesto en prefijo, número y
     * posfijo.
     */
    String proIdPre, proIdPos;
    /**
     * Number part of the process identifier. getSQLFilter compares it with '=', while prefix and
     * suffix match by substring.
     */
    Integer proIdNum;

    /**
     * Nombre de la instancia de la entidad, descompuesto en prefijo, número y
     * posfijo.
     */
    String entIdPre, entIdPos;
    /**
     * Number part of the entity identifier, compared exactly in SQL like its process counterpart.
     */
    Integer entIdNum;

    /**
     * Nombre del proceso.
     */
    String proName;
    /**
     * Títulos del proceso.
     */
    String proTitle;

    /**
     * Acción.
     */
    String proType;
    /**
     * Grupo
     */
    String tskGroup;
    /**
     * Filtro de fechas de la tarea
     */
    Date tskDte;

    /**
     * Filtro de fechas del proceso
     */
    Date proDte;
    /**
     * Usuario de creación del proceso
     */
    String proUser;

    /**
     * Estados
     */
    String entStatus;

    /**
     * Usuario de adquisición
     */
    String userAdq;

    /**
     * Atributos de la instancia de proceso.
     */
    String proInstAtt1, proInstAtt2, proInstAtt3, proInstAtt4, proInstAtt5;
    /**
     * Process number attributes are Integer, so null means unset and adds no condition.
     */
    Integer proInstAttNum1, proInstAttNum2, proInstAttNum3;
    /**
     * Process date attributes, compared by date equality through SQLUtil helpers.
     */
    Date proInstAttDte1, proInstAttDte2, proInstAttDte3;

    /**
     * Atributos de la instancia de entidad.
     */
    String entInstAtt1, entInstAtt2, entInstAtt3, entInstAtt4, entInstAtt5,
    entInstAtt6, entInstAtt7, entInstAtt8, entInstAtt9, entInstAtt10;
    /**
     * Entity number attributes, each null when unset and compared exactly otherwise.
     */
    Integer entInstAttNum1, entInstAttNum2, entInstAttNum3, entInstAttNum4,
    entInstAttNum5, entInstAttNum6, entInstAttNum7, entInstAttNum8;
    /**
     * Entity date attributes, filled from field indices 43 to 48.
     */
    Date entInstAttDte1, entInstAttDte2, entInstAttDte3, entInstAttDte4,
    entInstAttDte5, entInstAttDte6;

    /**
     * Work mode code. getSQLFilter rewrites 'I' to 'A' in the query, while getFilterValue and
     * getWorkMode return it unchanged.
     */
    String workMode;

    /**
     * Estado de alarma del proceso
     */
    Integer proStatus;

    /**
     * Estado de alarma de la tarea
     */
    Integer tskStatus;

    /**
     * Sets the filter field value.
     *
     * @param fieldIdx
     *            the field idx
     * @param fieldValue
     *            the field value
     * @param enviromentId
     *            the enviroment id
     */
    public void setFilterValue(Integer fieldIdx, String fieldValue,
	    Integer enviromentId) {
	// An empty value, as judged by com.st.util.StringUtil.isEmpty, leaves the field untouched
	// rather than clearing it. To clear a field, use clearFilter or the matching setter with null.
	if (!com.st.util.StringUtil.isEmpty(fieldValue)) {

	    // fieldIdx is unboxed for the switch, so a null index throws NullPointerException, though
	    // only when fieldValue is non-empty.
	    switch (fieldIdx) {

	    case 0:
		setTskName(fieldValue);
		break;
	    case 1:
		setProName(fieldValue);
		break;
	    case 2:
		setProType(fieldValue);
		break;
	    case 3:
		setTskGroup(fieldValue);
		break;
	    // Dates are parsed with the date format configured for the given environment id. That can
	    // differ from the thread user's environment that getFilterValue formats with.
	    case 4:
		setTskDte(ApiaTranslator.strToDate(fieldValue, EnvParameters
			.getEnvParameter(enviromentId, "prmtEnvFmtDate")));
		break;
	    case 5:
		setProDte(ApiaTranslator.strToDate(fieldValue, EnvParameters
			.getEnvParameter(enviromentId, "prmtEnvFmtDate")));
		break;
	    // Index 7 parses the identifier the same way as setFilter. A null result from
	    // parsePreNumPos clears all three parts instead of leaving them as they were.
	    case 7:
		// res is declared in case 7 and reused by case 10. Java scopes it to the whole switch
		// block, so case 10 can see it but must assign it before reading, which it does.
		Object res[] = parsePreNumPos(fieldValue);
		proIdPre = res != null ? (String) res[0] : null;
		proIdNum = res != null ? (Integer) res[1] : null;
		proIdPos = res != null ? (String) res[2] : null;
		break;
	    case 10:
		res = parsePreNumPos(fieldValue);
		entIdPre = res != null ? (String) res[0] : null;
		entIdNum = res != null ? (Integer) res[1] : null;
		entIdPos = res != null ? (String) res[2] : null;
		break;
	    case 12:
		setProUser(fieldValue);
		break;
	    case 13:
		setEntStatus(fieldValue);
		break;
	    case 14:
		setUserAdq(fieldValue);
		break;
	    case 15:
		setProInstAtt1(fieldValue);
		break;
	    case 16:
		setProInstAtt2(fieldValue);
		break;
	    case 17:
		setProInstAtt3(fieldValue);
		break;
	    case 18:
		setProInstAtt4(fieldValue);
		break;
	    case 19:
		setProInstAtt5(fieldValue);
		break;
	    // Number fields use Integer.valueOf, which throws NumberFormatException for text such as
	    // "12a" or "1.5" and for values beyond the int range. The exception propagates to the
	    // caller with no field changed.
	    case 20:
		setProInstAttNum1(Integer.valueOf(fieldValue));
		break;
	    case 21:
		setProInstAttNum2(Integer.valueOf(fieldValue));
		break;
	    case 22:
		setProInstAttNum3(Integer.valueOf(fieldValue));
		break;
	    case 23:
		setProInstAttDte1(ApiaTranslator.strToDate(fieldValue,
			EnvParameters.getEnvParameter(enviromentId,
				"prmtEnvFmtDate")));
		break;
	    case 24:
		setProInstAttDte2(ApiaTranslator.strToDate(fieldValue,
			EnvParameters.getEnvParameter(enviromentId,
				"prmtEnvFmtDate")));
		break;
	    case 25:
		setEntInstAtt1(fieldValue);
		break;
	    case 26:
		setEntInstAtt2(fieldValue);
		break;
	    case 27:
		setEntInstAtt3(fieldValue);
		break;
	    case 28:
		setEntInstAtt4(fieldValue);
		break;
	    case 29:
		setEntInstAtt5(fieldValue);
		break;
	    case 30:
		setEntInstAtt6(fieldValue);
		break;
	    case 31:
		setEntInstAtt7(fieldValue);
		break;
	    case 32:
		setEntInstAtt8(fieldValue);
		break;
	    case 33:
		setEntInstAtt9(fieldValue);
		break;
	    case 34:
		setEntInstAtt10(fieldValue);
		break;
	    case 35:
		setEntInstAttNum1(Integer.valueOf(fieldValue));
		break;
	    case 36:
		setEntInstAttNum2(Integer.valueOf(fieldValue));
		break;
	    case 37:
		setEntInstAttNum3(Integer.valueOf(fieldValue));
		break;
	    case 38:
		setEntInstAttNum4(Integer.valueOf(fieldValue));
		break;
	    case 39:
		setEntInstAttNum5(Integer.valueOf(fieldValue));
		break;
	    case 40:
		setEntInstAttNum6(Integer.valueOf(fieldValue));
		break;
	    case 41:
		setEntInstAttNum7(Integer.valueOf(fieldValue));
		break;
	    case 42:
		setEntInstAttNum8(Integer.valueOf(fieldValue));
		break;
	    case 43:
		setEntInstAttDte1(ApiaTranslator.strToDate(fieldValue,
			EnvParameters.getEnvParameter(enviromentId,
				"prmtEnvFmtDate")));
		break;
	    case 44:
		setEntInstAttDte2(ApiaTranslator.strToDate(fieldValue,
			EnvParameters.getEnvParameter(enviromentId,
				"prmtEnvFmtDate")));
		break;
	    case 45:
		setEntInstAttDte3(ApiaTranslator.strToDate(fieldValue,
			EnvParameters.getEnvParameter(enviromentId,
				"prmtEnvFmtDate")));
		break;
	    case 46:
		setEntInstAttDte4(ApiaTranslator.strToDate(fieldValue,
			EnvParameters.getEnvParameter(enviromentId,
				"prmtEnvFmtDate")));
		break;
	    case 47:
		setEntInstAttDte5(ApiaTranslator.strToDate(fieldValue,
			EnvParameters.getEnvParameter(enviromentId,
				"prmtEnvFmtDate")));
		break;
	    case 48:
		setEntInstAttDte6(ApiaTranslator.strToDate(fieldValue,
			EnvParameters.getEnvParameter(enviromentId,
				"prmtEnvFmtDate")));
		break;
	    // Index 49 fills the third process date attribute, matching the out-of-sequence slot in
	    // getFilterValue.
	    case 49:
		setProInstAttDte3(ApiaTranslator.strToDate(fieldValue,
			EnvParameters.getEnvParameter(enviromentId,
				"prmtEnvFmtDate")));
		break;
	    case 50:
		setTskTitle(fieldValue);
		break;
	    case 51:
		setProTitle(fieldValue);
		break;
	    // Priority and both status codes are also parsed with Integer.valueOf. For example, "2"
	    // for index 53 later produces the process overdue condition.
	    case 52:
		setPriority(Integer.valueOf(fieldValue));
		break;
	    case 53:
		setProStatus(Integer.valueOf(fieldValue));
		break;
	    case 54:
		setTskStatus(Integer.valueOf(fieldValue));
		break;
	    // Work mode is stored exactly as given, and the 'I' substitution is applied only when the
	    // SQL is built.
	    case 55:
		setWorkMode(fieldValue);
		break;
	    // Unknown indices, including 6, 8, 9 and 11, are ignored without any error.
	    default:
		break;
	    }
	}
    }

    /**
     * Takes the boxed index and unboxes it, so a null argument throws NullPointerException. No
     * range check is made, and an unknown index later sorts by task title in getSQLOrder.
     */
    public void setOrderByGlobalParameter(Integer orderBy) {
	setOrderBy(orderBy.intValue());
    }

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    /**
     * @return the priority
     */
    public Integer getPriority() {
	return priority;
    }

    /**
     * @param priority
     *            the priority to set
     */
    public void setPriority(Integer priority) {
	// Priority is written into the SQL as a bare number with '='; null removes that condition.
	this.priority = priority;
    }

    /**
     * @return the tskName
     */
    public String getTskName() {
	return tskName;
    }

    /**
     * @param tskName
     *            the tskName to set
     */
    public void setTskName(String tskName) {
	this.tskName = tskName;
    }

    /**
     * @return the tskTitle
     */
    public String getTskTitle() {
	return tskTitle;
    }

    /**
     * @param tskTitle
     *            the tskTitle to set
     */
    public void setTskTitle(String tskTitle) {
	// A title set here must equal the stored title exactly, because getSQLFilter uses '=' for
	// titles.
	this.tskTitle = tskTitle;
    }

    /**
     * @return the proIdPre
     */
    public String getProIdPre() {
	return proIdPre;
    }

    /**
     * @param proIdPre
     *            the proIdPre to set
     */
    public void setProIdPre(String proIdPre) {
	this.proIdPre = proIdPre;
    }

    /**
     * @return the proIdNum
     */
    public Integer getProIdNum() {
	return proIdNum;
    }

    /**
     * @param proIdNum
     *            the proIdNum to set
     */
    public void setProIdNum(Integer proIdNum) {
	// Setting only the number leaves prefix and suffix as they were. getSQLFilter adds a condition
	// for each part independently, so stale parts keep filtering.
	this.proIdNum = proIdNum;
    }

    /**
     * @return the proIdPos
     */
    public String getProIdPos() {
	return proIdPos;
    }

    /**
     * @param proIdPos
     *            the proIdPos to set
     */
    public void setProIdPos(String proIdPos) {
	this.proIdPos = proIdPos;
    }

    /**
     * @return the entIdPre
     */
    public String getEntIdPre() {
	return entIdPre;
    }

    /**
     * @param entIdPre
     *            the entIdPre to set
     */
    public void setEntIdPre(String entIdPre) {
	this.entIdPre = entIdPre;
    }

    /**
     * @return the entIdNum
     */
    public Integer getEntIdNum() {
	return entIdNum;
    }

    /**
     * @param entIdNum
     *            the entIdNum to set
     */
    public void setEntIdNum(Integer entIdNum) {
	// The entity identifier parts likewise filter independently; setFilterValue index 10 sets all
	// three at once.
	this.entIdNum = entIdNum;
    }

    /**
     * @return the entIdPos
     */
    public String getEntIdPos() {
	return entIdPos;
    }

    /**
     * @param entIdPos
     *            the entIdPos to set
     */
    public void setEntIdPos(String entIdPos) {
	this.entIdPos = entIdPos;
    }

    /**
     * @return the proName
     */
    public String getProName() {
	return proName;
    }

    /**
     * @param proName
     *            the proName to set
     */
    public void setProName(String proName) {
	this.proName = proName;
    }

    /**
     * @return the proTitle
     */
    public String getProTitle() {
	return proTitle;
    }

    /**
     * @param proTitle
     *            the proTitle to set
     */
    public void setProTitle(String proTitle) {
	this.proTitle = proTitle;
    }

    /**
     * @return the proType
     */
    public String getProType() {
	return proType;
    }

    /**
     * @param proType
     *            the proType to set
     */
    public void setProType(String proType) {
	this.proType = proType;
    }

    /**
     * @return the tskGroup
     */
    public String getTskGroup() {
	return tskGroup;
    }

    /**
     * @param tskGroup
     *            the tskGroup to set
     */
    public void setTskGroup(String tskGroup) {
	this.tskGroup = tskGroup;
    }

    /**
     * @return the tskDte
     */
    public Date getTskDte() {
	return tskDte;
    }

    /**
     * @param tskDte
     *            the tskDte to set
     */
    public void setTskDte(Date tskDte) {
	// The task date is compared by equality after filterSQLDate, and null drops the condition.
	this.tskDte = tskDte;
    }

    /**
     * @return the proDte
     */
    public Date getProDte() {
	return proDte;
    }

    /**
     * @param proDte
     *            the proDte to set
     */
    public void setProDte(Date proDte) {
	this.proDte = proDte;
    }

    /**
     * @return the proUser
     */
    public String getProUser() {
	return proUser;
    }

    /**
     * @param proUser
     *            the proUser to set
     */
    public void setProUser(String proUser) {
	this.proUser = proUser;
    }

    /**
     * @return the entStatus
     */
    public String getEntStatus() {
	return entStatus;
    }

    /**
     * @param entStatus
     *            the entStatus to set
     */
    public void setEntStatus(String entStatus) {
	this.entStatus = entStatus;
    }

    /**
     * @return the userAdq
     */
    public String getUserAdq() {
	return userAdq;
    }

    /**
     * @param userAdq
     *            the userAdq to set
     */
    public void setUserAdq(String userAdq) {
	// The acquiring-user value is searched by substring in the usr_login column.
	this.userAdq = userAdq;
    }

    /**
     * @return the proInstAtt1
     */
    public String getProInstAtt1() {
	return proInstAtt1;
    }

    /**
     * @param proInstAtt1
     *            the proInstAtt1 to set
     */
    public void setProInstAtt1(String proInstAtt1) {
	this.proInstAtt1 = proInstAtt1;
    }

    /**
     * @return the proInstAtt2
     */
    public String getProInstAtt2() {
	return proInstAtt2;
    }

    /**
     * @param proInstAtt2
     *            the proInstAtt2 to set
     */
    public void setProInstAtt2(String proInstAtt2) {
	this.proInstAtt2 = proInstAtt2;
    }

    /**
     * @return the proInstAtt3
     */
    public String getProInstAtt3() {
	return proInstAtt3;
    }

    /**
     * @param proInstAtt3
     *            the proInstAtt3 to set
     */
    public void setProInstAtt3(String proInstAtt3) {
	this.proInstAtt3 = proInstAtt3;
    }

    /**
     * @return the proInstAtt4
     */
    public String getProInstAtt4() {
	return proInstAtt4;
    }

    /**
     * @param proInstAtt4
     *            the proInstAtt4 to set
     */
    public void setProInstAtt4(String proInstAtt4) {
	this.proInstAtt4 = proInstAtt4;
    }

    /**
     * @return the proInstAtt5
     */
    public String getProInstAtt5() {
	return proInstAtt5;
    }

    /**
     * @param proInstAtt5
     *            the proInstAtt5 to set
     */
    public void setProInstAtt5(String proInstAtt5) {
	this.proInstAtt5 = proInstAtt5;
    }

    /**
     * @return the proInstAttNum1
     */
    public Integer getProInstAttNum1() {
	return proInstAttNum1;
    }

    /**
     * @param proInstAttNum1
     *            the proInstAttNum1 to set
     */
    public void setProInstAttNum1(Integer proInstAttNum1) {
	// Number attributes set here bypass the NumberFormatException path of setFilterValue, since
	// they are already Integer.
	this.proInstAttNum1 = proInstAttNum1;
    }

    /**
     * @return the proInstAttNum2
     */
    public Integer getProInstAttNum2() {
	return proInstAttNum2;
    }

    /**
     * @param proInstAttNum2
     *            the proInstAttNum2 to set
     */
    public void setProInstAttNum2(Integer proInstAttNum2) {
	this.proInstAttNum2 = proInstAttNum2;
    }

    /**
     * @return the proInstAttNum3
     */
    public Integer getProInstAttNum3() {
	return proInstAttNum3;
    }

    /**
     * @param proInstAttNum3
     *            the proInstAttNum3 to set
     */
    public void setProInstAttNum3(Integer proInstAttNum3) {
	this.proInstAttNum3 = proInstAttNum3;
    }

    /**
     * @return the proInstAttDte1
     */
    public Date getProInstAttDte1() {
	return proInstAttDte1;
    }

    /**
     * @param proInstAttDte1
     *            the proInstAttDte1 to set
     */
    public void setProInstAttDte1(Date proInstAttDte1) {
	this.proInstAttDte1 = proInstAttDte1;
    }

    /**
     * @return the proInstAttDte2
     */
    public Date getProInstAttDte2() {
	return proInstAttDte2;
    }

    /**
     * @param proInstAttDte2
     *            the proInstAttDte2 to set
     */
    public void setProInstAttDte2(Date proInstAttDte2) {
	this.proInstAttDte2 = proInstAttDte2;
    }

    /**
     * @return the proInstAttDte3
     */
    public Date getProInstAttDte3() {
	return proInstAttDte3;
    }

    /**
     * @param proInstAttDte3
     *            the proInstAttDte3 to set
     */
    public void setProInstAttDte3(Date proInstAttDte3) {
	this.proInstAttDte3 = proInstAttDte3;
    }

    /**
     * @return the entInstAtt1
     */
    public String getEntInstAtt1() {
	return entInstAtt1;
    }

    /**
     * @param entInstAtt1
     *            the entInstAtt1 to set
     */
    public void setEntInstAtt1(String entInstAtt1) {
	this.entInstAtt1 = entInstAtt1;
    }

    /**
     * @return the entInstAtt2
     */
    public String getEntInstAtt2() {
	return entInstAtt2;
    }

    /**
     * @param entInstAtt2
     *            the entInstAtt2 to set
     */
    public void setEntInstAtt2(String entInstAtt2) {
	this.entInstAtt2 = entInstAtt2;
    }

    /**
     * @return the entInstAtt3
     */
    public String getEntInstAtt3() {
	return entInstAtt3;
    }

    /**
     * @param entInstAtt3
     *            the entInstAtt3 to set
     */
    public void setEntInstAtt3(String entInstAtt3) {
	this.entInstAtt3 = entInstAtt3;
    }

    /**
     * @return the entInstAtt4
     */
    public String getEntInstAtt4() {
	return entInstAtt4;
    }

    /**
     * @param entInstAtt4
     *            the entInstAtt4 to set
     */
    public void setEntInstAtt4(String entInstAtt4) {
	this.entInstAtt4 = entInstAtt4;
    }

    /**
     * @return the entInstAtt5
     */
    public String getEntInstAtt5() {
	return entInstAtt5;
    }

    /**
     * @param entInstAtt5
     *            the entInstAtt5 to set
     */
    public void setEntInstAtt5(String entInstAtt5) {
	this.entInstAtt5 = entInstAtt5;
    }

    /**
     * @return the entInstAtt6
     */
    public String getEntInstAtt6() {
	return entInstAtt6;
    }

    /**
     * @param entInstAtt6
     *            the entInstAtt6 to set
     */
    public void setEntInstAtt6(String entInstAtt6) {
	this.entInstAtt6 = entInstAtt6;
    }

    /**
     * @return the entInstAtt7
     */
    public String getEntInstAtt7() {
	return entInstAtt7;
    }

    /**
     * @param entInstAtt7
     *            the entInstAtt7 to set
     */
    public void setEntInstAtt7(String entInstAtt7) {
	this.entInstAtt7 = entInstAtt7;
    }

    /**
     * @return the entInstAtt8
     */
    public String getEntInstAtt8() {
	return entInstAtt8;
    }

    /**
     * @param entInstAtt8
     *            the entInstAtt8 to set
     */
    public void setEntInstAtt8(String entInstAtt8) {
	this.entInstAtt8 = entInstAtt8;
    }

    /**
     * @return the entInstAtt9
     */
    public String getEntInstAtt9() {
	return entInstAtt9;
    }

    /**
     * @param entInstAtt9
     *            the entInstAtt9 to set
     */
    public void setEntInstAtt9(String entInstAtt9) {
	this.entInstAtt9 = entInstAtt9;
    }

    /**
     * @return the entInstAtt10
     */
    public String getEntInstAtt10() {
	return entInstAtt10;
    }

    /**
     * @param entInstAtt10
     *            the entInstAtt10 to set
     */
    public void setEntInstAtt10(String entInstAtt10) {
	this.entInstAtt10 = entInstAtt10;
    }

    /**
     * @return the entInstAttNum1
     */
    public Integer getEntInstAttNum1() {
	return entInstAttNum1;
    }

    /**
     * @param entInstAttNum1
     *            the entInstAttNum1 to set
     */
    public void setEntInstAttNum1(Integer entInstAttNum1) {
	this.entInstAttNum1 = entInstAttNum1;
    }

    /**
     * @return the entInstAttNum2
     */
    public Integer getEntInstAttNum2() {
	return entInstAttNum2;
    }

    /**
     * @param entInstAttNum2
     *            the entInstAttNum2 to set
     */
    public void setEntInstAttNum2(Integer entInstAttNum2) {
	this.entInstAttNum2 = entInstAttNum2;
    }

    /**
     * @return the entInstAttNum3
     */
    public Integer getEntInstAttNum3() {
	return entInstAttNum3;
    }

    /**
     * @param entInstAttNum3
     *            the entInstAttNum3 to set
     */
    public void setEntInstAttNum3(Integer entInstAttNum3) {
	this.entInstAttNum3 = entInstAttNum3;
    }

    /**
     * @return the entInstAttNum4
     */
    public Integer getEntInstAttNum4() {
	return entInstAttNum4;
    }

    /**
     * @param entInstAttNum4
     *            the entInstAttNum4 to set
     */
    public void setEntInstAttNum4(Integer entInstAttNum4) {
	this.entInstAttNum4 = entInstAttNum4;
    }

    /**
     * @return the entInstAttNum5
     */
    public Integer getEntInstAttNum5() {
	return entInstAttNum5;
    }

    /**
     * @param entInstAttNum5
     *            the entInstAttNum5 to set
     */
    public void setEntInstAttNum5(Integer entInstAttNum5) {
	this.entInstAttNum5 = entInstAttNum5;
    }

    /**
     * @return the entInstAttNum6
     */
    public Integer getEntInstAttNum6() {
	return entInstAttNum6;
    }

    /**
     * @param entInstAttNum6
     *            the entInstAttNum6 to set
     */
    public void setEntInstAttNum6(Integer entInstAttNum6) {
	this.entInstAttNum6 = entInstAttNum6;
    }

    /**
     * @return the entInstAttNum7
     */
    public Integer getEntInstAttNum7() {
	return entInstAttNum7;
    }

    /**
     * @param entInstAttNum7
     *            the entInstAttNum7 to set
     */
    public void setEntInstAttNum7(Integer entInstAttNum7) {
	this.entInstAttNum7 = entInstAttNum7;
    }

    /**
     * @return the entInstAttNum8
     */
    public Integer getEntInstAttNum8() {
	return entInstAttNum8;
    }

    /**
     * @param entInstAttNum8
     *            the entInstAttNum8 to set
     */
    public void setEntInstAttNum8(Integer entInstAttNum8) {
	this.entInstAttNum8 = entInstAttNum8;
    }

    /**
     * @return the entInstAttDte1
     */
    public Date getEntInstAttDte1() {
	return entInstAttDte1;
    }

    /**
     * @param entInstAttDte1
     *            the entInstAttDte1 to set
     */
    public void setEntInstAttDte1(Date entInstAttDte1) {
	this.entInstAttDte1 = entInstAttDte1;
    }

    /**
     * @return the entInstAttDte2
     */
    public Date getEntInstAttDte2() {
	return entInstAttDte2;
    }

    /**
     * @param entInstAttDte2
     *            the entInstAttDte2 to set
     */
    public void setEntInstAttDte2(Date entInstAttDte2) {
	this.entInstAttDte2 = entInstAttDte2;
    }

    /**
     * @return the entInstAttDte3
     */
    public Date getEntInstAttDte3() {
	return entInstAttDte3;
    }

    /**
     * @param entInstAttDte3
     *            the entInstAttDte3 to set
     */
    public void setEntInstAttDte3(Date entInstAttDte3) {
	this.entInstAttDte3 = entInstAttDte3;
    }

    /**
     * @return the entInstAttDte4
     */
    public Date getEntInstAttDte4() {
	return entInstAttDte4;
    }

    /**
     * @param entInstAttDte4
     *            the entInstAttDte4 to set
     */
    public void setEntInstAttDte4(Date entInstAttDte4) {
	this.entInstAttDte4 = entInstAttDte4;
    }

    /**
     * @return the entInstAttDte5
     */
    public Date getEntInstAttDte5() {
	return entInstAttDte5;
    }

    /**
     * @param entInstAttDte5
     *            the entInstAttDte5 to set
     */
    public void setEntInstAttDte5(Date entInstAttDte5) {
	this.entInstAttDte5 = entInstAttDte5;
    }

    /**
     * @return the entInstAttDte6
     */
    public Date getEntInstAttDte6() {
	return entInstAttDte6;
    }

    /**
     * @param entInstAttDte6
     *            the entInstAttDte6 to set
     */
    public void setEntInstAttDte6(Date entInstAttDte6) {
	this.entInstAttDte6 = entInstAttDte6;
    }

    /**
     * @return the workMode
     */
    public String getWorkMode() {
	return workMode;
    }

    /**
     * @param workMode
     *            the workMode to set
     */
    public void setWorkMode(String workMode) {
	// The stored value is kept as given; getSQLFilter substitutes 'A' for 'I' only in the query
	// text.
	this.workMode = workMode;
    }

    /**
     * @return the proStatus
     */
    public Integer getProStatus() {
	return proStatus;
    }

    /**
     * @param proStatus
     *            the proStatus to set
     */
    public void setProStatus(Integer proStatus) {
	// 1 selects the warning state, 2 the overdue state, and any other non-null value the state
	// with neither date reached.
	this.proStatus = proStatus;
    }

    /**
     * @return the tskStatus
     */
    public Integer getTskStatus() {
	return tskStatus;
    }

    /**
     * @param tskStatus
     *            the tskStatus to set
     */
    public void setTskStatus(Integer tskStatus) {
	// Uses the same codes as the process status, applied to the task-level warning and overdue
	// dates.
	this.tskStatus = tskStatus;
    }

}
