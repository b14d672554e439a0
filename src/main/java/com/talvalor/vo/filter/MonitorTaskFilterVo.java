/*
 * Collects the criteria of a monitoring search and renders them as SQL condition text and an ORDER
 * BY column list. init fixes the environment, the default sort and monitorFor; setFilter then
 * fills the other fields from request parameters, and clearFilter empties them again. Four
 * builders, getSQLFilter and getSQLFilterCount1 to 3, turn non-null fields into clauses, each
 * written for a different set of column names and table aliases. When no field is set and
 * fromChangeDates is off, each builder returns an empty string. The fromChangeDates flag is shared
 * state that pins the status to R, adds open-element conditions in three builders and switches two
 * sort columns.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.MonitorTaskVo;
import com.st.util.DateUtil;
import com.st.util.StringUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Overrides the BasicFilterVo hooks for field lookup, condition text, ordering and request
 * binding, and adds three more condition builders for queries with other aliases.
 */
public class MonitorTaskFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 827269356837009540L;
	
	/**
	 * Sort codes read through getOrderBy() in getSQLOrder; the values only need to be distinct.
	 * ORDER_TSK_NAME and ORDER_TSK_EVENT_DATE have no case there, so they get the default
	 * tsk_title ordering.
	 */
	public static final int ORDER_TSK_NAME = 10;
	public static final int ORDER_TSK_TITLE = 24;
	public static final int ORDER_PRO_TITLE = 25;
	public static final int ORDER_PRO_NAME = 11;
	public static final int ORDER_PRO_ELE_DATE_READY = 12;
	public static final int ORDER_PRO_ELE_DATE_END = 13;
	public static final int ORDER_PRO_INST_IDENT = 14;
	public static final int ORDER_TSK_USER_ACQUIRED = 15;
	public static final int ORDER_TSK_EVENT_DATE = 16;
	public static final int ORDER_PRO_STATUS = 18;
	public static final int ORDER_PRO_CREATE_USER = 19;
	public static final int ORDER_PRO_CREATE_DATE = 20;
	public static final int ORDER_PRO_END_DATE = 21;
	public static final int ORDER_PRO_NRO_REG = 22;
	public static final int ORDER_TSK_STATUS = 23;
	public static final int ORDER_PRO_PRIORITY = 26;
	public static final int ORDER_TSK_ALERT_DATE = 27;
	public static final int ORDER_TSK_OVERDUE_DATE = 28;
	public static final int ORDER_PRO_POOL_NAME = 29;
	
	public static final int SHOW_TSK_STATE = 0;
	public static final int SHOW_TSK_HISTORY = 1;
	public static final int SHOW_TSK_GROUP = 2;
	public static final int SHOW_TSK_GANTT = 3;
	public static final int SHOW_TSK_VISUAL = 4;
	public static final int SHOW_ROLLBACK = 5;
	public static final int SHOW_TSK_TIMELINE = 6;
	
	/**
	 * Keys for getFilterFieldValue, numbered 0 to 21 with one field each. Similar names can read
	 * different fields: FILTER_DATE_END_END (5) returns processEleInstDateEndEnd, while
	 * FILTER_DATE_END_TO (10) returns dateEndTo.
	 */
	public static final int FILTER_TASK_NAME = 0;
	public static final int FILTER_PROCESS_NAME = 1;
	public static final int FILTER_DATE_READY_START = 2;
	public static final int FILTER_DATE_READY_END = 3;
	public static final int FILTER_DATE_END_START = 4;
	public static final int FILTER_DATE_END_END = 5;
	public static final int FILTER_PROCESS_INSTANCE_STATUS = 6;
	public static final int FILTER_DATE_START_FROM= 7;
	public static final int FILTER_DATE_START_TO = 8;
	public static final int FILTER_DATE_END_FROM = 9;
	public static final int FILTER_DATE_END_TO = 10;
	public static final int FILTER_PROCESS_USER = 11;
	public static final int FILTER_TASK_TITLE= 12;
	public static final int FILTER_PROCESS_TITLE= 13;
	public static final int FILTER_PROCESS_PRIORITY= 14;
	public static final int FILTER_DATE_ALERT_START= 15;
	public static final int FILTER_DATE_ALERT_END= 16;
	public static final int FILTER_DATE_OVERDUE_START= 17;
	public static final int FILTER_DATE_OVERDUE_END= 18;
	public static final int FILTER_PROCESS_POOL_NAME= 19;
	public static final int FILTER_PROCESS_NRO_REG= 20;
	public static final int FILTER_TASK_USER_ACQUIRED= 21;
	
	
	/**
	 * init sets this to MonitorTaskVo.FOR_TASK and clearFilter leaves it alone. getSQLFilter
	 * compares MON_FOR with it, and getSQLFilterCount2 branches on the values T and A.
	 */
	private String monitorFor;
	private String taskName;
	private String taskTitle;
	private String processTitle;
	private String processName;
	/**
	 * Parts of an instance identifier. setFilter reads each part from its own parameter, then lets
	 * the parts parsed from filProName replace them.
	 */
	private String processInstNamePre;
	private Integer processInstNameNum;
	private String processInstNamePos;
	/**
	 * Element date bounds. A null bound adds no condition, so either side can be set alone to get
	 * an open-ended range.
	 */
	private Date processEleInstDateReadyStart;
	private Date processEleInstDateReadyEnd;
	private Date processEleInstDateEndStart;
    private Date processEleInstDateEndEnd;	
    /**
     * Only init assigns this, from the request. clearFilter keeps it, so the environment scope
     * survives a cleared filter.
     */
    private Integer environmentId;
    private String taskUserAcquired;
    private Integer processPriority;
    private Date processEleInstDateAlertStart;
	private Date processEleInstDateAlertEnd;
	private Date processEleInstDateOverdueStart;
	private Date processEleInstDateOverdueEnd;
	private String processPoolName;
    /**
     * While fromChangeDates is on, setFilter, clearFilter and setFromChangeDates set this to R,
     * replacing any cmbSta value.
     */
    private String processInstStatus;
    private Date dateStartFrom;
    private Date dateEndFrom;
    private Date dateStartTo;
    private Date dateEndTo;
    private String processUser;
    /**
     * setFilter does not read this from the request; only setHtyEvent fills it. getSQLFilter,
     * getSQLFilterCount1 and getSQLFilterCount2 then require an exact hty_event match.
     */
    private String htyEvent;
    /**
     * The combined identifier text exactly as entered. getFilterFieldValue returns it for
     * FILTER_PROCESS_NRO_REG, and the builders use only the parts split from it.
     */
    private String processNum;
    /**
     * Read only inside the processTitle branches of getSQLFilter and getSQLFilterCount3. If no
     * title is set, it adds nothing.
     */
    private Integer processId;
    /**
     * Turning this on has three effects: it sets processInstStatus to R; it adds ready-not-null
     * and end-null conditions in getSQLFilter, getSQLFilterCount1 and getSQLFilterCount3; and it
     * makes getSQLOrder sort alert and overdue by the element-level columns.
     */
    private boolean fromChangeDates = false;
	
	public MonitorTaskFilterVo(){
		super();
	}
	
	/**
	 * Returns an object with the field associated with the code received.
	 * @param fieldCode The code of the field to return.
	 * @return the value of the field
	 */
	@Override
	public Object getFilterFieldValue(int fieldCode){
		
		// The switch hands back the field exactly as stored, as a Date, String or Integer with no
		// conversion; null means that criterion is unset.
		Object filterField = null;
		
		switch (fieldCode) {
		case FILTER_DATE_END_END:
			filterField = processEleInstDateEndEnd;
			break;
		case FILTER_DATE_END_FROM:
			filterField = dateEndFrom;
			break;
		case FILTER_DATE_END_TO:
			filterField = dateEndTo;
			break;
		case FILTER_DATE_END_START:
			filterField = processEleInstDateEndStart;
			break;
		case FILTER_DATE_START_FROM:
			filterField = dateStartFrom;
			break;
		case FILTER_DATE_START_TO:
			filterField = dateStartTo;
			break;
		case FILTER_DATE_READY_END:
			filterField = processEleInstDateReadyEnd;
			break;
		case FILTER_DATE_READY_START:
			filterField = processEleInstDateReadyStart;
			break;
		case FILTER_PROCESS_INSTANCE_STATUS:
			filterField = processInstStatus;
			break;
		case FILTER_TASK_NAME:
			filterField = taskName;
			break;	
		
		case FILTER_PROCESS_NAME:
			filterField = processName;
			break;
			
		case FILTER_PROCESS_USER:
		    filterField = processUser;		    
			break;	
			
		case FILTER_TASK_TITLE:
		    filterField = taskTitle;		    
			break;	
			
		case FILTER_PROCESS_TITLE:
		    filterField = processTitle;		    
			break;
			
		case FILTER_PROCESS_PRIORITY:
		    filterField = processPriority;
		    break;
			
		case FILTER_DATE_ALERT_START:
		    filterField = processEleInstDateAlertStart;
		    break;
		    
		case FILTER_DATE_ALERT_END:
		    filterField = processEleInstDateAlertEnd;
		    break;
		    
		case FILTER_DATE_OVERDUE_START:
		    filterField = processEleInstDateOverdueStart;
		    break;
		    
		case FILTER_DATE_OVERDUE_END:
		    filterField = processEleInstDateOverdueEnd;
		    break;
			
		case FILTER_PROCESS_POOL_NAME:
		    filterField = processPoolName;
		    break;	
		
		case FILTER_PROCESS_NRO_REG:
		    filterField = processNum;		    
			break;
		
		case FILTER_TASK_USER_ACQUIRED:
		    filterField = taskUserAcquired;		    
			break;	
			
		// Any code outside 0 to 21 lands here and returns the task name value, not null.
		default:
			filterField = taskName;
			break;
		}
		
		return filterField;
	}
	
	@Override
	public String getSQLFilter(){
		// Writes conditions against unqualified column names, so the caller's query must expose
		// every column used here, and alias c as well when the processId branch runs.
		StringBuffer sb = new StringBuffer();
			
		// environmentId goes in through addToBuffer and every later clause through addToAndBuffer,
		// so the env_id test, when present, is the first clause.
		if(environmentId != null){
			addToBuffer(sb, " env_id = " + environmentId.toString());
		}
		
		if(this.htyEvent != null){
			// The value is passed through StringUtil.escapeSQL and wrapped in quotes by hand;
			// getSQLFilterCount1 and getSQLFilterCount2 repeat this clause unchanged.
			addToAndBuffer(sb, " hty_event = '" + StringUtil.escapeSQL(htyEvent) + "'");
		}
		
		if(monitorFor != null){
			addToAndBuffer(sb,  " MON_FOR = '" + monitorFor + "'" );
		}
		
		if(taskName != null){
			// No operator separates the column name from the result of addLike, so addLike must
			// supply the operator and the pattern. The same holds for every addLike clause in this
			// class.
			addToAndBuffer(sb, " TSK_NAME" +  SQLUtil.getInstance().addLike(taskName) );
		}
		
		if(taskTitle != null){
			// Here the task title must match exactly after escaping. getSQLFilterCount1 and
			// getSQLFilterCount2 match titles through addLike instead.
			addToAndBuffer(sb,  " TSK_TITLE = '" + StringUtil.escapeSQL(taskTitle)+"'" );
		}
		
		if(processTitle != null){
			addToAndBuffer(sb, " PRO_TITLE = '" + StringUtil.escapeSQL(processTitle)+"'" );
			// This test sits inside the title branch, so a process id given without a title is
			// ignored.
			if(processId != null)
			{
				// The outer parentheses keep the OR inside this one clause when it is joined with
				// the other conditions. The EXISTS subquery ties pro_instance rows to alias c
				// through env_id, pro_inst_name_num and pro_ver_id.
				StringBuffer sqlParcial = new StringBuffer();
				sqlParcial.append(" (PRO_ID = " + processId);
				sqlParcial.append(" OR EXISTS (SELECT pi.pro_id FROM pro_instance pi WHERE pro_inst_id_auto = pro_inst_id and pi.env_id=c.env_id and pi.pro_inst_name_num=c.pro_inst_name_num and pi.pro_ver_id=c.pro_ver_id)) ");
				
				addToAndBuffer(sb, sqlParcial.toString());
			}
		}
		
		
		if(processName != null){
			addToAndBuffer(sb, " PRO_NAME" +  SQLUtil.getInstance().addLike(processName) );
		}
		
		// The identifier parts are filtered independently: the prefix and suffix through addLike,
		// the number by exact equality.
		if(processInstNamePre != null){
			addToAndBuffer(sb, " PRO_INST_NAME_PRE " + SQLUtil.getInstance().addLike(processInstNamePre) );
		}
		
		if(processInstNameNum != null){
			addToAndBuffer(sb, " PRO_INST_NAME_NUM = " + processInstNameNum.toString() );
		}
		
		if(processInstNamePos != null){
			addToAndBuffer(sb, " PRO_INST_NAME_POS " + SQLUtil.getInstance().addLike(processInstNamePos) );
		}
				
		
		// Every element date bound adds an IS NOT NULL test before its comparison. Both ends
		// compare with <= against the column wrapped by filterSQLDate for
		// Configuration.DB_IMPLEMENTATION, so the range includes both of its ends.
		if(processEleInstDateReadyStart != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pro_ele_inst_date_ready") 
					+ " AND " +					
					SQLUtil.getInstance().getSQLDate(processEleInstDateReadyStart) +
					" <= " + com.st.util.sql.SQLUtil.filterSQLDate("pro_ele_inst_date_ready", Configuration.DB_IMPLEMENTATION)
					));
		}
		
		if(processEleInstDateReadyEnd != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pro_ele_inst_date_ready") + 
					" AND " + com.st.util.sql.SQLUtil.filterSQLDate("pro_ele_inst_date_ready", Configuration.DB_IMPLEMENTATION) + 
					" <= " +
				    SQLUtil.getInstance().getSQLDate(processEleInstDateReadyEnd) 
					));
		}
		
		if(processEleInstDateEndStart != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pro_ele_inst_date_end") + " AND " + 
					SQLUtil.getInstance().getSQLDate(processEleInstDateEndStart) + " <= " + 
					com.st.util.sql.SQLUtil.filterSQLDate("pro_ele_inst_date_end", Configuration.DB_IMPLEMENTATION)
					));
		}
		
		if(processEleInstDateEndEnd != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pro_ele_inst_date_end") + " AND " + 
					com.st.util.sql.SQLUtil.filterSQLDate("pro_ele_inst_date_end", Configuration.DB_IMPLEMENTATION) + " <= " + 
					SQLUtil.getInstance().getSQLDate(processEleInstDateEndEnd) 
					));
		}
		
		if(processInstStatus != null){
			// addSQLString quotes the status. No quotes are written by hand as in the escapeSQL
			// clauses.
			addToAndBuffer(sb, " PRO_INST_STATUS = " + SQLUtil.getInstance().addSQLString(processInstStatus) );
		}
				
		// dateStart and dateEnd bound the instance creation and end dates, separately from the
		// element ready and end dates above. Only the end-date pair also adds IS NOT NULL.
		if(dateStartFrom != null){
			addToAndBuffer(sb, " " +
				SQLUtil.getInstance().getSQLDate(dateStartFrom) + " <= " +
				com.st.util.sql.SQLUtil.filterSQLDate("PRO_INST_CREATE_DATE", Configuration.DB_IMPLEMENTATION)
			);
		}
		
		if(dateStartTo != null){
			addToAndBuffer(sb, " " +
				com.st.util.sql.SQLUtil.filterSQLDate("PRO_INST_CREATE_DATE", Configuration.DB_IMPLEMENTATION) + " <= " +
			    SQLUtil.getInstance().getSQLDate(dateStartTo)
			);
		}
		
		if(dateEndFrom != null){
			addToAndBuffer(sb, " " +
				SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE") + " AND " +
				SQLUtil.getInstance().getSQLDate(dateEndFrom) + " <= " +
				com.st.util.sql.SQLUtil.filterSQLDate("PRO_INST_END_DATE", Configuration.DB_IMPLEMENTATION)
				);
		}
		
		if(dateEndTo != null){
			addToAndBuffer(sb, (" " +
				SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE") + " AND " +
				com.st.util.sql.SQLUtil.filterSQLDate("PRO_INST_END_DATE", Configuration.DB_IMPLEMENTATION) + " <= " +
				SQLUtil.getInstance().getSQLDate(dateEndTo)
			));
		}
		
		if(processUser != null){
			// The entered user name is lowercased before it reaches addLike, as is
			// taskUserAcquired below. No other text criterion is lowercased.
			addToAndBuffer(sb, " PRO_INST_CREATE_USER" + SQLUtil.getInstance().addLike(processUser.toLowerCase()));
		}
						
		if(processPriority != null){
			addToAndBuffer(sb, " PRO_PRIORITY = " + processPriority.toString() );
		}
		
		// In this builder, alert and overdue read the element columns PRO_ELE_INST_WARN_DATE and
		// PRO_ELE_INST_OVERDUE_DATE. The count builders read instance-level warn and overdue
		// columns instead.
		if(processEleInstDateAlertStart != null) {
			addToAndBuffer(sb, " " + 
					SQLUtil.getInstance().addIsNotNull("PRO_ELE_INST_WARN_DATE") + " AND " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateAlertStart) + " <= " +
					com.st.util.sql.SQLUtil.filterSQLDate("PRO_ELE_INST_WARN_DATE", Configuration.DB_IMPLEMENTATION));
		}
		
		if(processEleInstDateAlertEnd != null) {
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("PRO_ELE_INST_WARN_DATE") + " AND " +
					com.st.util.sql.SQLUtil.filterSQLDate("PRO_ELE_INST_WARN_DATE", Configuration.DB_IMPLEMENTATION) + " <= " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateAlertEnd));
		}
		
		if(processEleInstDateOverdueStart != null) {
			addToAndBuffer(sb, " " + 
					SQLUtil.getInstance().addIsNotNull("PRO_ELE_INST_OVERDUE_DATE") + " AND " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateOverdueStart) + " <= " +
					com.st.util.sql.SQLUtil.filterSQLDate("PRO_ELE_INST_OVERDUE_DATE", Configuration.DB_IMPLEMENTATION));
		}
		
		if(processEleInstDateOverdueEnd != null) {
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("PRO_ELE_INST_OVERDUE_DATE") + " AND " +
					com.st.util.sql.SQLUtil.filterSQLDate("PRO_ELE_INST_OVERDUE_DATE", Configuration.DB_IMPLEMENTATION) + " <= " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateOverdueEnd));
		}
		
		if(taskUserAcquired != null) {
			addToAndBuffer(sb, " PRO_ELE_INST_USER_ACQUIRED" + SQLUtil.getInstance().addLike(taskUserAcquired.toLowerCase()) );
		}
		
		if (this.processPoolName != null) {
			// The pool name is matched through addLike here; getSQLFilterCount1 and
			// getSQLFilterCount2 require an exact escaped match.
			addToAndBuffer(sb, " POOL_NAME "+SQLUtil.getInstance().addLike(processPoolName));
		}
		
		// Limits the result to elements that are ready but not yet ended, in addition to the
		// status R that the flag forces.
		if(this.fromChangeDates){
			addToAndBuffer(sb, " " + SQLUtil.getInstance().addIsNotNull("pro_ele_inst_date_ready"));
			addToAndBuffer(sb, " " + SQLUtil.getInstance().addIsNull("pro_ele_inst_date_end"));
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Renders the same criteria for a query that exposes alias pei. env_id and the warn and
	 * overdue columns carry the pei prefix, the rest stay unqualified, and neither monitorFor nor
	 * processId is applied.
	 */
	public String getSQLFilterCount1(){
		StringBuffer sb = new StringBuffer();
		
		if(environmentId != null){
			addToBuffer(sb, " pei.env_id = " + environmentId.toString());
		}
		
		if(this.htyEvent != null){			
			addToAndBuffer(sb, " hty_event = '" + StringUtil.escapeSQL(htyEvent) + "'");
		}
		
		if(taskName != null){
			addToAndBuffer(sb, " TSK_NAME" +  SQLUtil.getInstance().addLike(taskName) );
		}
		
		// Task and process titles match through addLike here, not by exact equality as in
		// getSQLFilter.
		if(taskTitle != null){
			addToAndBuffer(sb, " TSK_TITLE" +  SQLUtil.getInstance().addLike(taskTitle) );
		}
				
		if(processTitle != null){
			addToAndBuffer(sb, " PRO_TITLE" +  SQLUtil.getInstance().addLike(processTitle) );
		}
				
		if(processName != null){
			addToAndBuffer(sb, " PRO_NAME" +  SQLUtil.getInstance().addLike(processName) );
		}
		
		if(processInstNamePre != null){
			addToAndBuffer(sb, " PRO_INST_NAME_PRE " + SQLUtil.getInstance().addLike(processInstNamePre) );
		}
		
		if(processInstNameNum != null){
			addToAndBuffer(sb, " PRO_INST_NAME_NUM = " + processInstNameNum.toString() );
		}
		
		if(processInstNamePos != null){
			addToAndBuffer(sb, " PRO_INST_NAME_POS " + SQLUtil.getInstance().addLike(processInstNamePos) );
		}
		
		
		// Element ready and end dates compare the raw column here, without filterSQLDate. The
		// lower bound uses <= and the upper bound uses a strict < against the next day.
		if(processEleInstDateReadyStart != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pro_ele_inst_date_ready") + " AND " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateReadyStart) + " <= pro_ele_inst_date_ready" 
					));
		}
		
		// Upper bounds compare against the following day so the whole end day is included
		if(processEleInstDateReadyEnd != null){
			// Example: for an end day D, DateUtil.addDay gives D plus one day. A row stamped 23:59
			// on D is still below that bound and is kept; a row at the first instant of the next
			// day is not.
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pro_ele_inst_date_ready") + 
					" AND pro_ele_inst_date_ready" +
					" < " +
				    SQLUtil.getInstance().getSQLDate(DateUtil.addDay(processEleInstDateReadyEnd, 1)) 
					));
		}
		
		if(processEleInstDateEndStart != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pro_ele_inst_date_end") + " AND " + 
					SQLUtil.getInstance().getSQLDate(processEleInstDateEndStart) + " <= pro_ele_inst_date_end" 
					));
		}
		
		if(processEleInstDateEndEnd != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pro_ele_inst_date_end") + 
					" AND pro_ele_inst_date_end" +
					" < " +
					SQLUtil.getInstance().getSQLDate(DateUtil.addDay(processEleInstDateEndEnd, 1)) 
					));
		}
		
		if(processInstStatus != null){
			addToAndBuffer(sb, " PRO_INST_STATUS = " + SQLUtil.getInstance().addSQLString(processInstStatus) );
		}
				
		// Instance creation and end dates go through timeStampToDate here, where getSQLFilter uses
		// filterSQLDate. Both ends stay inclusive with <=.
		if(dateStartFrom != null){
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().getSQLDate(dateStartFrom) + " <= " +
					SQLUtil.getInstance().timeStampToDate("PRO_INST_CREATE_DATE")
					);
		}
		
		if(dateStartTo != null){
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().timeStampToDate("PRO_INST_CREATE_DATE") + " <= " +
					SQLUtil.getInstance().getSQLDate(dateStartTo)				
					);
		}
		
		if(dateEndFrom != null){
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE") + " AND " +
					SQLUtil.getInstance().getSQLDate(dateEndFrom) + " <= " +
					SQLUtil.getInstance().timeStampToDate("PRO_INST_END_DATE")
					);
		}
		
		if(dateEndTo != null){
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE") + " AND " +
					SQLUtil.getInstance().timeStampToDate("PRO_INST_END_DATE") + " <= " +
					SQLUtil.getInstance().getSQLDate(dateEndTo)
					);
		}
		
		if(processUser != null){
			addToAndBuffer(sb, " PRO_INST_CREATE_USER" + SQLUtil.getInstance().addLike(processUser.toLowerCase()) );
		}
						
		if(processPriority != null){
			addToAndBuffer(sb, " PRO_PRIORITY = " + processPriority.toString() );
		}
		
		// Alert and overdue bounds read the instance-level columns pei.PRO_INST_WARN_DATE and
		// pei.PRO_INST_OVERDUE_DATE, not the element columns used in getSQLFilter.
		if(processEleInstDateAlertStart != null) {
			addToAndBuffer(sb, " " + 
					SQLUtil.getInstance().addIsNotNull("pei.PRO_INST_WARN_DATE") + " AND " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateAlertStart) + " <= " +
					SQLUtil.getInstance().timeStampToDate("pei.PRO_INST_WARN_DATE"));
		}
		
		if(processEleInstDateAlertEnd != null) {
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("pei.PRO_INST_WARN_DATE") + " AND " +
					SQLUtil.getInstance().timeStampToDate("pei.PRO_INST_WARN_DATE") + " <= " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateAlertEnd));
		}
		
		if(processEleInstDateOverdueStart != null) {
			addToAndBuffer(sb, " " + 
					SQLUtil.getInstance().addIsNotNull("pei.PRO_INST_OVERDUE_DATE") + " AND " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateOverdueStart) + " <= " +
					SQLUtil.getInstance().timeStampToDate("pei.PRO_INST_OVERDUE_DATE"));
		}
		
		if(processEleInstDateOverdueEnd != null) {
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("pei.PRO_INST_OVERDUE_DATE") + " AND " +
					SQLUtil.getInstance().timeStampToDate("pei.PRO_INST_OVERDUE_DATE") + " <= " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateOverdueEnd));
		}
		
		if(taskUserAcquired != null) {
			addToAndBuffer(sb, " PRO_ELE_INST_USER_ACQUIRED" + SQLUtil.getInstance().addLike(taskUserAcquired.toLowerCase()) );
		}
		
		if (this.processPoolName != null) {
			// The pool name must match exactly after escapeSQL, unlike the addLike match in
			// getSQLFilter.
			addToAndBuffer(sb, " POOL_NAME = '"+StringUtil.escapeSQL(processPoolName.toString())+"'");
		}
		
		if(this.fromChangeDates){
			addToAndBuffer(sb, " " + SQLUtil.getInstance().addIsNotNull("pro_ele_inst_date_ready") );
			addToAndBuffer(sb, " " + SQLUtil.getInstance().addIsNull("pro_ele_inst_date_end") );
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Renders the criteria for a query over aliases pi, subp and subpi, with the task fields
	 * mapped onto subprocess columns; for example, taskName filters subp.pro_name. This is the
	 * only builder that reads monitorFor.
	 */
	public String getSQLFilterCount2(){
		StringBuffer sb = new StringBuffer();
		 
		if(environmentId != null){
			addToBuffer(sb, " pi.env_id = " + environmentId.toString());
		}
		
		if(this.htyEvent != null){			
			addToAndBuffer(sb, " hty_event = '" + StringUtil.escapeSQL(htyEvent) + "'");
		}
				
		// A non-null value makes three cases: T, A, and any other value. A keeps rows whose
		// subpi.pro_inst_ele_id_father is null; any other value keeps rows where it is set.
		if(monitorFor != null){
			// Task monitoring matches no subprocess rows
			if("T".equals(this.monitorFor))
				addToAndBuffer(sb, " 1 = 2");				
			else	
				if("A".equals(this.monitorFor))
					addToAndBuffer(sb, " subpi.pro_inst_ele_id_father is null");			
				else
					addToAndBuffer(sb, " subpi.pro_inst_ele_id_father is not null");
		}
		
		if(taskName != null){
			addToAndBuffer(sb, " subp.pro_name" +  SQLUtil.getInstance().addLike(taskName) );
		}
		
		if(taskTitle != null){
			// The task title is compared with the subprocess title followed by its instance number
			// in parentheses. For pro_title Billing and number 12, the compared text is Billing
			// (12).
			addToAndBuffer(sb, " subp.pro_title || ' (' || to_char(subpi.pro_inst_name_num) || ')' " +  SQLUtil.getInstance().addLike(taskTitle) );
		}
				
		if(processTitle != null){
			addToAndBuffer(sb, " subpi.PRO_TITLE" +  SQLUtil.getInstance().addLike(processTitle) );
		}
				
		if(processName != null){
			addToAndBuffer(sb, " subpi.PRO_NAME" +  SQLUtil.getInstance().addLike(processName) );
		}
		
		if(processInstNamePre != null){
			addToAndBuffer(sb, " subpi.PRO_INST_NAME_PRE " + SQLUtil.getInstance().addLike(processInstNamePre) );
		}
		
		if(processInstNameNum != null){
			addToAndBuffer(sb, " subpi.PRO_INST_NAME_NUM = " + processInstNameNum.toString() );
		}
		
		if(processInstNamePos != null){
			addToAndBuffer(sb, " subpi.PRO_INST_NAME_POS " + SQLUtil.getInstance().addLike(processInstNamePos) );
		}
		
		
		// Here the ready bounds filter subpi.pro_inst_create_date and the end bounds filter
		// subpi.pro_inst_end_date. The upper bounds use the same next-day strict comparison as
		// getSQLFilterCount1.
		if(processEleInstDateReadyStart != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("subpi.pro_inst_create_date") + " AND " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateReadyStart) + " <= subpi.pro_inst_create_date" 
					));
		}
		
		if(processEleInstDateReadyEnd != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("subpi.pro_inst_create_date") + 
					" AND subpi.pro_inst_create_date" +
					" < " +
				    SQLUtil.getInstance().getSQLDate(DateUtil.addDay(processEleInstDateReadyEnd, 1)) 
					));
		}
		
		if(processEleInstDateEndStart != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("subpi.pro_inst_end_date") + " AND " + 
					SQLUtil.getInstance().getSQLDate(processEleInstDateEndStart) + " <= subpi.pro_inst_end_date" 
					));
		}
		
		if(processEleInstDateEndEnd != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("subpi.pro_inst_end_date") + 
					" AND subpi.pro_inst_end_date" +
					" < " +
					SQLUtil.getInstance().getSQLDate(DateUtil.addDay(processEleInstDateEndEnd, 1)) 
					));
		}
		
		if(processInstStatus != null){
			addToAndBuffer(sb, " subpi.PRO_INST_STATUS = " + SQLUtil.getInstance().addSQLString(processInstStatus) );
		}
				
		// dateStartFrom and dateStartTo also test subpi.PRO_INST_CREATE_DATE. When they are set
		// together with the ready bounds, both ranges apply to the same column.
		if(dateStartFrom != null){
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().getSQLDate(dateStartFrom) + " <= " +
					SQLUtil.getInstance().timeStampToDate("subpi.PRO_INST_CREATE_DATE")
					);
		}
		
		if(dateStartTo != null){
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().timeStampToDate("subpi.PRO_INST_CREATE_DATE") + " <= " +
					SQLUtil.getInstance().getSQLDate(dateStartTo)				
					);
		}
		
		if(dateEndFrom != null){
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("subpi.PRO_INST_END_DATE") + " AND " +
					SQLUtil.getInstance().getSQLDate(dateEndFrom) + " <= " +
					SQLUtil.getInstance().timeStampToDate("subpi.PRO_INST_END_DATE")
					);
		}
		
		if(dateEndTo != null){
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("subpi.PRO_INST_END_DATE") + " AND " +
					SQLUtil.getInstance().timeStampToDate("subpi.PRO_INST_END_DATE") + " <= " +
					SQLUtil.getInstance().getSQLDate(dateEndTo)
					);
		}
		
		if(processUser != null){
			addToAndBuffer(sb, " subpi.PRO_INST_CREATE_USER" + SQLUtil.getInstance().addLike(processUser.toLowerCase()) );
		}
						
		if(processPriority != null){
			addToAndBuffer(sb, " subpi.PRO_PRIORITY = " + processPriority.toString() );
		}
		
		// The warn and overdue columns are unqualified here, so the database resolves them against
		// whichever alias in the query has them.
		if(processEleInstDateAlertStart != null) {
			addToAndBuffer(sb, " " + 
					SQLUtil.getInstance().addIsNotNull("PRO_INST_WARN_DATE") + " AND " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateAlertStart) + " <= " +
					SQLUtil.getInstance().timeStampToDate("PRO_INST_WARN_DATE"));
		}
		
		if(processEleInstDateAlertEnd != null) {
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("PRO_INST_WARN_DATE") + " AND " +
					SQLUtil.getInstance().timeStampToDate("PRO_INST_WARN_DATE") + " <= " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateAlertEnd));
		}
		
		if(processEleInstDateOverdueStart != null) {
			addToAndBuffer(sb, " " + 
					SQLUtil.getInstance().addIsNotNull("PRO_INST_OVERDUE_DATE") + " AND " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateOverdueStart) + " <= " +
					SQLUtil.getInstance().timeStampToDate("PRO_INST_OVERDUE_DATE"));
		}
		
		if(processEleInstDateOverdueEnd != null) {
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("PRO_INST_OVERDUE_DATE") + " AND " +
					SQLUtil.getInstance().timeStampToDate("PRO_INST_OVERDUE_DATE") + " <= " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateOverdueEnd));
		}
		
		if(taskUserAcquired != null) {
			addToAndBuffer(sb, " subpi.PRO_ELE_INST_USER_ACQUIRED" + SQLUtil.getInstance().addLike(taskUserAcquired.toLowerCase()) );
		}
		
		if (this.processPoolName != null) {
			addToAndBuffer(sb, " subpi.POOL_NAME = '"+StringUtil.escapeSQL(processPoolName.toString())+"'");
		}
		
		
		// No fromChangeDates conditions are added here, unlike the other three builders.
		return sb.toString();
		
	}
	
	/**
	 * Renders the criteria with explicit aliases: pri carries the pro_inst columns, pei the
	 * element and warn or overdue columns, t the task, p the process and pl the pool. Dates use
	 * filterSQLDate with inclusive bounds, as in getSQLFilter.
	 */
	public String getSQLFilterCount3(){
		StringBuffer sb = new StringBuffer();
		
		if(environmentId != null){
			addToBuffer(sb, " pri.env_id = " + environmentId.toString());
		}
		
		if(taskName != null){
			addToAndBuffer(sb, " t.tsk_name" +  SQLUtil.getInstance().addLike(taskName) );
		}
		
		if(taskTitle != null){			
			addToAndBuffer(sb,  " t.tsk_title = '" + StringUtil.escapeSQL(taskTitle)+"'" );
		}
		
		if(processTitle != null){
			// When a title is set, processId becomes a plain pri.pro_id equality, without the
			// EXISTS alternative that getSQLFilter adds.
			addToAndBuffer(sb, " p.pro_title = '" + StringUtil.escapeSQL(processTitle)+"'" );
			if(processId != null)
			{
				addToAndBuffer(sb, " pri.pro_id = " + processId);
			}
		}
		
		
		if(processName != null){
			addToAndBuffer(sb, " p.pro_name " +  SQLUtil.getInstance().addLike(processName) );
		}
		
		if(processInstNamePre != null){
			addToAndBuffer(sb, " pri.pro_inst_name_pre " + SQLUtil.getInstance().addLike(processInstNamePre) );
		}
		
		if(processInstNameNum != null){
			addToAndBuffer(sb, " pri.pro_inst_name_num = " + processInstNameNum.toString() );
		}
		
		if(processInstNamePos != null){
			addToAndBuffer(sb, " pri.pro_inst_name_pos " + SQLUtil.getInstance().addLike(processInstNamePos) );
		}
		
				
		if(processEleInstDateReadyStart != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pei.pro_ele_inst_date_ready") + " AND " +					
					SQLUtil.getInstance().getSQLDate(processEleInstDateReadyStart) +
					" <= " + com.st.util.sql.SQLUtil.filterSQLDate("pei.pro_ele_inst_date_ready", Configuration.DB_IMPLEMENTATION)
					));
		}
		
		if(processEleInstDateReadyEnd != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pei.pro_ele_inst_date_ready") + " AND " + 
					com.st.util.sql.SQLUtil.filterSQLDate("pei.pro_ele_inst_date_ready", Configuration.DB_IMPLEMENTATION) + 
					" <= " +
				    SQLUtil.getInstance().getSQLDate(processEleInstDateReadyEnd) 
					));
		}
		
		if(processEleInstDateEndStart != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pei.pro_ele_inst_date_end") + " AND " + 					
					SQLUtil.getInstance().getSQLDate(processEleInstDateEndStart) + " <= " + 
					com.st.util.sql.SQLUtil.filterSQLDate("pei.pro_ele_inst_date_end", Configuration.DB_IMPLEMENTATION)
					));
		}
		
		if(processEleInstDateEndEnd != null){
			addToAndBuffer(sb, (" " + 
					SQLUtil.getInstance().addIsNotNull("pei.pro_ele_inst_date_end") + " AND " + 
					com.st.util.sql.SQLUtil.filterSQLDate("pei.pro_ele_inst_date_end", Configuration.DB_IMPLEMENTATION) + " <= " + 
					SQLUtil.getInstance().getSQLDate(processEleInstDateEndEnd) 
					));
		}
		
		if(processInstStatus != null){
			addToAndBuffer(sb, " pri.pro_inst_status = " + SQLUtil.getInstance().addSQLString(processInstStatus) );
		}
				
		if(dateStartFrom != null){
			addToAndBuffer(sb, " " +
				SQLUtil.getInstance().getSQLDate(dateStartFrom) + " <= " +
				com.st.util.sql.SQLUtil.filterSQLDate("pri.pro_inst_create_date", Configuration.DB_IMPLEMENTATION)
			);
		}
		
		if(dateStartTo != null){
			addToAndBuffer(sb, " " +
				com.st.util.sql.SQLUtil.filterSQLDate("pri.pro_inst_create_date", Configuration.DB_IMPLEMENTATION) + " <= " +
			    SQLUtil.getInstance().getSQLDate(dateStartTo)
			);
		}
		
		if(dateEndFrom != null){
			addToAndBuffer(sb, " " +
				SQLUtil.getInstance().addIsNotNull("pri.pro_inst_end_date") + " AND " +				
				SQLUtil.getInstance().getSQLDate(dateEndFrom) + " <= " +
				com.st.util.sql.SQLUtil.filterSQLDate("pri.pro_inst_end_date", Configuration.DB_IMPLEMENTATION)
				);
		}
		
		if(dateEndTo != null){
			addToAndBuffer(sb, (" " +
				SQLUtil.getInstance().addIsNotNull("pri.pro_inst_end_date") + " AND " +
				com.st.util.sql.SQLUtil.filterSQLDate("pri.pro_inst_end_date", Configuration.DB_IMPLEMENTATION) + " <= " +
				SQLUtil.getInstance().getSQLDate(dateEndTo)
			));
		}
		
		if(processUser != null){
			addToAndBuffer(sb, " pri.pro_inst_create_user" + SQLUtil.getInstance().addLike(processUser.toLowerCase()) );
		}
						
		if(processPriority != null){
			addToAndBuffer(sb, " pri.pro_priority = " + processPriority.toString() );
		}
		
		// Alert and overdue use pei.pro_inst_warn_date and pei.pro_inst_overdue_date, the
		// instance-level names, under the element alias.
		if(processEleInstDateAlertStart != null) {
			addToAndBuffer(sb, " " + 
					SQLUtil.getInstance().addIsNotNull("pei.pro_inst_warn_date") + " AND " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateAlertStart) + " <= " +
					com.st.util.sql.SQLUtil.filterSQLDate("pei.pro_inst_warn_date", Configuration.DB_IMPLEMENTATION));
		}
		
		if(processEleInstDateAlertEnd != null) {
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("pei.pro_inst_warn_date") + " AND " +
					com.st.util.sql.SQLUtil.filterSQLDate("pei.pro_inst_warn_date", Configuration.DB_IMPLEMENTATION) + " <= " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateAlertEnd));
		}
		
		if(processEleInstDateOverdueStart != null) {
			addToAndBuffer(sb, " " + 
					SQLUtil.getInstance().addIsNotNull("pei.pro_inst_overdue_date") + " AND " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateOverdueStart) + " <= " +
					com.st.util.sql.SQLUtil.filterSQLDate("pei.pro_inst_overdue_date", Configuration.DB_IMPLEMENTATION));
		}
		
		if(processEleInstDateOverdueEnd != null) {
			addToAndBuffer(sb, " " +
					SQLUtil.getInstance().addIsNotNull("pei.pro_inst_overdue_date") + " AND " +
					com.st.util.sql.SQLUtil.filterSQLDate("pei.pro_inst_overdue_date", Configuration.DB_IMPLEMENTATION) + " <= " +
					SQLUtil.getInstance().getSQLDate(processEleInstDateOverdueEnd));
		}
		
		if(taskUserAcquired != null) {
			addToAndBuffer(sb, " pei.pro_ele_inst_user_acquired" + SQLUtil.getInstance().addLike(taskUserAcquired.toLowerCase()) );
		}
		
		if (this.processPoolName != null) {			
			addToAndBuffer(sb, " pl.pool_name "+SQLUtil.getInstance().addLike(processPoolName));
		}
		
		if(this.fromChangeDates){
			addToAndBuffer(sb, " " + SQLUtil.getInstance().addIsNotNull("pei.pro_ele_inst_date_ready") );
			addToAndBuffer(sb, " " + SQLUtil.getInstance().addIsNull("pei.pro_ele_inst_date_end") );
		}
		
		return sb.toString();
		
	}
	
	@Override
	public String getSQLOrder(){
		String sql = " ";
		
		switch (getOrderBy()) {		
		case ORDER_PRO_NAME:
			sql = " pro_name " + orderType;
			break;

		case ORDER_PRO_ELE_DATE_READY:
			sql = "pro_ele_inst_date_ready " + orderType;
			break;
		
		case ORDER_PRO_ELE_DATE_END:
			sql = "  pro_ele_inst_date_end " + orderType;
			break;
			
		case ORDER_PRO_INST_IDENT:
			// The identifier sort repeats orderType for each part, so prefix, number and suffix
			// sort in the same direction. With orderType DESC this yields pro_inst_name_pre DESC ,
			// pro_inst_name_num DESC , pro_inst_name_pos DESC. ORDER_PRO_NRO_REG below produces
			// the same text.
			sql = " pro_inst_name_pre " + orderType + " , pro_inst_name_num "  + orderType + " , pro_inst_name_pos " + orderType;
			break;
			
		case ORDER_TSK_USER_ACQUIRED:
			sql = " pro_ele_inst_user_acquired " + orderType;
			break;
						
		case ORDER_PRO_STATUS:
			sql = " pro_inst_status " + orderType;
			break;
			
		case ORDER_PRO_CREATE_USER:
			sql = " pro_inst_create_user " + orderType;
			break;
			
		case ORDER_PRO_CREATE_DATE:
			sql = " pro_inst_create_date " + orderType;
			break;
			
		case ORDER_PRO_END_DATE:
			sql = " pro_inst_end_date " + orderType;			
			break;
		
		case ORDER_PRO_NRO_REG:
			sql = " pro_inst_name_pre " + orderType + " , pro_inst_name_num "  + orderType + " , pro_inst_name_pos "  + orderType;
			break;
		
		case ORDER_TSK_STATUS:
			sql = " pro_ele_inst_status " + orderType;
			break;
			
		case ORDER_TSK_TITLE:
			sql = " tsk_title " + orderType;
			break;
			
		case ORDER_PRO_TITLE:
			sql = " pro_title " + orderType;
			break;
			
		case ORDER_PRO_PRIORITY:
			sql = " pro_priority " + orderType;
			break;
		
		case ORDER_TSK_ALERT_DATE:
			// Uses the element-level warn column when fromChangeDates is on and the instance-level
			// one otherwise. The overdue case below switches the same way.
			sql = fromChangeDates ? (" pro_ele_inst_warn_date " + orderType) : (" pro_inst_warn_date " + orderType);
			break;
			
		case ORDER_TSK_OVERDUE_DATE:
			sql = fromChangeDates ? (" pro_ele_inst_overdue_date " + orderType) : (" pro_inst_overdue_date " + orderType);
			break;
		
		case ORDER_PRO_POOL_NAME:
			sql = " pool_name " + orderType;
			break;
		
		default:
			sql = " tsk_title " + orderType;
			break;
		}
		
		
		return sql;
	}
	
	@Override
	public void setFilter(HttpServletRequest request){
		
		taskName = getParString(request, "txtTskName");
		processName = getParString(request, "txtProName");		
		processInstNamePre = getParString(request, "txtNamPre");		
		processInstNameNum = getParInt(request, "txtNamNum");		
		processInstNamePos = getParString(request, "txtNamPos");		
		processEleInstDateReadyStart = getParDate(request, "txtReaSta");		
		processEleInstDateReadyEnd = getParDate(request, "txtReaEnd");		
		processEleInstDateEndStart = getParDate(request, "txtEndSta");		
		processEleInstDateEndEnd = getParDate(request, "txtEndEnd");		
		processInstStatus = getParString(request, "cmbSta");		
		dateStartFrom = getParDate(request, "txtProStaSta");		
		dateStartTo = getParDate(request, "txtProStaEnd");		
		dateEndFrom = getParDate(request, "txtProEndSta");
		dateEndTo = getParDate(request, "txtProEndEnd");		
		processUser = getParString(request, "txtProInstUser");		
		taskTitle = getParString(request, "txtTskTitle");
		processTitle = getParString(request, "txtProTitle");		
		processPriority = getParInt(request, "cmbPriority");
		processEleInstDateAlertStart = getParDate(request, "txtProAlertSta");
		processEleInstDateAlertEnd = getParDate(request, "txtProAlertEnd");		
		processEleInstDateOverdueStart = getParDate(request, "txtProOverdueSta");		
		processEleInstDateOverdueEnd = getParDate(request, "txtProOverdueEnd");
		processPoolName = getParString(request, "txtProPool");	
		taskUserAcquired = getParString(request, "txtTskUsrAcq");
		
		// Full instance name, split into prefix, number and suffix
		this.processNum = getParString(request, "filProName");
		// The casts below require slot 0 and slot 2 to be Strings and slot 1 to be an Integer. A
		// null array or a null slot keeps the txtNamPre, txtNamNum or txtNamPos value read above;
		// a non-null slot replaces it.
		Object[] proName = parsePreNumPos(processNum);		
		
		if(proName != null)
		{
			if(proName[0] != null)
				setProInstNamePre((String)proName[0]);
			
			if(proName[1] != null)
				setProInstNameNum((Integer)proName[1]);
			
			if(proName[2] != null)
				setProInstNamePos((String)proName[2]);
		}
		
		// The id only takes effect when txtProTitle also supplies a title, because both builders
		// that read it nest it under processTitle.
		this.processId = getParInt(request, "proId");
		
		// This runs after cmbSta has been read, so the forced status R replaces whatever the
		// request sent.
		if(this.fromChangeDates){
			this.processInstStatus = "R";
		}
	}

	@Override
	public void init(HttpServletRequest request){
		
		environmentId = getEnvId(request);
		setOrderBy(ORDER_TSK_TITLE);
		monitorFor = MonitorTaskVo.FOR_TASK;
		
	}

	@Override
	public void clearFilter(){
		
		taskName = null;
		processName = null;
		processInstNamePre = null;
		processInstNameNum = null;
		processInstNamePos = null;
		processEleInstDateReadyStart = null;
		processEleInstDateReadyEnd = null;
		processEleInstDateEndStart = null;
		processEleInstDateEndEnd = null;
		processInstStatus = null;
		dateStartFrom = null;
		dateStartTo = null;
		dateEndFrom = null;
		dateEndTo = null;
		processUser = null;
		taskTitle = null;
		processTitle = null;
		processPriority = null;
		processEleInstDateAlertStart = null;
		processEleInstDateAlertEnd = null;
		processEleInstDateOverdueStart = null;
		processEleInstDateOverdueEnd = null;
		processPoolName = null;
		taskUserAcquired = null;
		processId = null;
		
		if(this.fromChangeDates){
			this.processInstStatus = "R";
		}
	}
	
	public Date getProEleInstDateEndEnd() {
		return this.processEleInstDateEndEnd;
	}

	/**
	 * The element date accessors do no validation. A start bound after its end bound produces an
	 * empty range rather than an error.
	 */
	public void setProEleInstDateEndEnd(Date date) {
		this.processEleInstDateEndEnd = date;
	}

	public Date getProEleInstDateEndStart() {
		return this.processEleInstDateEndStart;
	}

	public void setProEleInstDateEndStart(Date date) {
		this.processEleInstDateEndStart = date;
	}

	public Date getProEleInstDateReadyEnd() {
		return this.processEleInstDateReadyEnd;
	}

	public void setProEleInstDateReadyEnd(Date date) {
		this.processEleInstDateReadyEnd = date;
	}

	public Date getProEleInstDateReadyStart() {
		return this.processEleInstDateReadyStart;
	}

	public void setProEleInstDateReadyStart(Date date) {
		this.processEleInstDateReadyStart = date;
	}

	public Integer getProInstNameNum() {
		return this.processInstNameNum;
	}

	/**
	 * setFilter calls this with the number parsed from filProName, replacing the txtNamNum value.
	 */
	public void setProInstNameNum(Integer integer) {
		this.processInstNameNum = integer;
	}

	public String getProInstNamePos() {
		return this.processInstNamePos;
	}

	public void setProInstNamePos(String string) {
		this.processInstNamePos = string;
	}

	public String getProInstNamePre() {
		return this.processInstNamePre;
	}

	public void setProInstNamePre(String string) {
		this.processInstNamePre = string;
	}

	public String getProName() {
		return this.processName;
	}

	public void setProName(String string) {
		this.processName = string;
	}

	public String getTskName() {
		return this.taskName;
	}

	public void setTskName(String string) {
		this.taskName = string;
	}

	public Date getDateEndFrom() {
		return this.dateEndFrom;
	}

	public void setDateEndFrom(Date dateEndFrom) {
		this.dateEndFrom = dateEndFrom;
	}

	public Date getDateEndTo() {
		return this.dateEndTo;
	}

	public void setDateEndTo(Date dateEndTo) {
		this.dateEndTo = dateEndTo;
	}

	public Date getDateStartFrom() {
		return this.dateStartFrom;
	}

	public void setDateStartFrom(Date dateStartFrom) {
		this.dateStartFrom = dateStartFrom;
	}

	public Date getDateStartTo() {
		return this.dateStartTo;
	}

	public void setDateStartTo(Date dateStartTo) {
		this.dateStartTo = dateStartTo;
	}

	public String getProInstStatus() {
		return this.processInstStatus;
	}

	/**
	 * While fromChangeDates is on, a value set here lasts only until the next setFilter or
	 * clearFilter, which put R back.
	 */
	public void setProInstStatus(String processInstStatus) {
		this.processInstStatus = processInstStatus;
	}

	public String getProUser() {
		return this.processUser;
	}

	public void setProUser(String processUser) {
		this.processUser = processUser;
	}

	public String getTskTitle() {
		return this.taskTitle;
	}

	public void setTskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getProTitle() {
		return this.processTitle;
	}

	public void setProTitle(String processTitle) {
		this.processTitle = processTitle;
	}
	
	public String getHtyEvent() {
		return this.htyEvent;
	}

	public void setHtyEvent(String htyEvent) {
		this.htyEvent = htyEvent;
	}
	
	public Integer getProPriority() {
		return processPriority;
	}

	/**
	 * Any Integer is accepted and written into the SQL as a bare number through toString.
	 */
	public void setProPriority(Integer processPriority) {
		this.processPriority = processPriority;
	}

	public String getProPoolName() {
		return processPoolName;
	}

	public void setProPoolName(String processPoolName) {
		this.processPoolName = processPoolName;
	}

	public Date getProEleInstDateAlertStart() {
		return processEleInstDateAlertStart;
	}

	public void setProEleInstDateAlertStart(Date processEleInstDateAlertStart) {
		this.processEleInstDateAlertStart = processEleInstDateAlertStart;
	}

	public Date getProEleInstDateOverdueEnd() {
		return processEleInstDateOverdueEnd;
	}

	public void setProEleInstDateOverdueEnd(Date processEleInstDateOverdueEnd) {
		this.processEleInstDateOverdueEnd = processEleInstDateOverdueEnd;
	}

	public Date getProEleInstDateOverdueStart() {
		return processEleInstDateOverdueStart;
	}

	public void setProEleInstDateOverdueStart(Date processEleInstDateOverdueStart) {
		this.processEleInstDateOverdueStart = processEleInstDateOverdueStart;
	}

	public Date getProEleInstDateAlertEnd() {
		return processEleInstDateAlertEnd;
	}

	public void setProEleInstDateAlertEnd(Date processEleInstDateAlertEnd) {
		this.processEleInstDateAlertEnd = processEleInstDateAlertEnd;
	}

	public String getTskUserAcquired() {
		return taskUserAcquired;
	}

	public void setTskUserAcquired(String taskUserAcquired) {
		this.taskUserAcquired = taskUserAcquired;
	}

	public String getProNum() {
		return processNum;
	}

	/**
	 * Stores only the raw text. The pre, num and pos fields are split from it only inside
	 * setFilter, so setting it here leaves them unchanged.
	 */
	public void setProNum(String processNum) {
		this.processNum = processNum;
	}

	public Integer getProId() {
		return processId;
	}

	/**
	 * Has an effect only while a process title is also set.
	 */
	public void setProId(Integer processId) {
		this.processId = processId;
	}

	/**
	 * The status becomes R even when false is passed. It stays R until setFilter, clearFilter or
	 * setProInstStatus replaces it.
	 */
	public void setFromChangeDates(boolean fromChangeDates) {
		this.fromChangeDates = fromChangeDates;
		this.processInstStatus = "R";
	}

	public boolean isFromChangeDates() {
		return fromChangeDates;
	}
	
}
