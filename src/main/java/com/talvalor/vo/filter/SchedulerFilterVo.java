/*
 * Holds the scheduler list criteria (date ranges, name, class, periodicity, status, a show mode
 * and the environment) and turns them into SQL WHERE and ORDER BY fragments. init sets envId from
 * the request. setGlobal then drops that restriction and lets setFilter read the environment from
 * the cmbEnv field instead, so setGlobal has to come after init. getSQLFilter adds an AND
 * condition for each set criterion, and getSQLOrder maps the inherited order index to a column.
 * getFilterFieldValue returns the criteria for display, with dates formatted.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.apia.utils.FormatUtils;

import com.talvalor.util.SQLUtil;
import com.st.util.StringUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class SchedulerFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 6815236724559558272L;

	private Date startFrom;
	private Date startTo;
	private String periodicity;
	private String busClassName;
	private String schName;
	private Date lastExecutionFrom;
	private Date lastExecutionTo;
	/**
	 * Read and written only through its accessors here. Neither setFilter nor getSQLFilter uses
	 * it.
	 */
	private Date nextExecution;
	private Date endFrom;
	private Date endTo;
	private Integer envId;
	private Integer status;
	/**
	 * 0 means no status restriction. getSQLFilter gives meaning only to 1 and 2.
	 */
	private Integer show = 0;
	
	/**
	 * When true, the environment comes from the request form rather than getEnvId, and clearFilter
	 * also clears it.
	 */
	private boolean global = false;

	/**
	 * Order indexes for getSQLOrder. Any other value sorts by first_execution.
	 */
	public final static int ORDER_START = 0;
	public final static int ORDER_END = 1;
	public final static int ORDER_SCH_NAME = 2;
	public final static int ORDER_BUS_CASS = 3;
	public final static int ORDER_PERIODICITY = 4;
	public final static int ORDER_LAST_EXECUTION = 5;
	public final static int ORDER_STATUS = 6;
	public final static int ORDER_NEXT_EXECUTION = 7;
	public final static int ORDER_SCH_ENV = 8;

	
	/**
	 * Indexes for getFilterFieldValue. They are numbered independently of the ORDER_ constants.
	 */
	public final static int FILTER_START_FROM = 0;
	public final static int FILTER_END_FROM = 1;
	public final static int FILTER_SCH_NAME = 2;
	public final static int FILTER_BUS_CASS = 3;
	public final static int FILTER_PERIODICITY = 4;
	public final static int FILTER_LAST_EXECUTION_FROM = 5;
	public final static int FILTER_STATUS = 6;
	public final static int FILTER_START_TO = 7;
	public final static int FILTER_END_TO = 8;
	public final static int FILTER_LAST_EXECUTION_TO = 9;
	public final static int FILTER_SHOW = 10;
	public final static int FILTER_ENV = 11;

	/**
	 * Date criteria are passed through FormatUtils.fmtDate, and the other criteria come back as
	 * stored. Any unknown index returns an empty string.
	 */
	public Object getFilterFieldValue(int i) {
		switch (i) {

		case FILTER_START_FROM:
			return FormatUtils.fmtDate(this.startFrom);
			
		case FILTER_END_FROM:
			return FormatUtils.fmtDate(this.endFrom);
			
		case FILTER_SCH_NAME:
			return this.schName;
			
		case FILTER_BUS_CASS:
			return this.busClassName;
			
		case FILTER_PERIODICITY:
			return this.periodicity;
			
		case FILTER_LAST_EXECUTION_FROM:
			return FormatUtils.fmtDate(this.lastExecutionFrom);
			
		case FILTER_STATUS:
			return this.status;
			
		case FILTER_START_TO:
			return FormatUtils.fmtDate(this.startTo);
			
		case FILTER_END_TO:
			return FormatUtils.fmtDate(endTo);
			
		case FILTER_LAST_EXECUTION_TO:
			return FormatUtils.fmtDate(lastExecutionTo);
			
		case FILTER_SHOW:
			return this.show;
			
		case FILTER_ENV:
			return this.envId;

		default:
			return "";
		}
	}

	public String getSQLFilter() {
		StringBuffer sf = new StringBuffer();
		
		if (this.envId != null) {
			// Not added when setGlobal has cleared envId and no environment was picked in the
			// form, so every environment is listed.
			addToBuffer(sf, " (a.env_id = " + this.envId.toString() + ")");
		}
		
		if (this.schName != null && !this.schName.equals("")) {
			// Only the column is lowered here. The pattern depends on setFilter having lowercased
			// schName, while setSchName input is not lowered.
			addToAndBuffer(sf, " lower(sch_name) like '%" + StringUtil.escapeSQL(this.schName) + "%'");
		}
		
		if (this.busClassName != null && !this.busClassName.equals("")) {
			addToAndBuffer(sf, " bus_cla_name like '%" + StringUtil.escapeSQL(this.busClassName) + "%'");
		}
		
		if (this.periodicity != null && !this.periodicity.equals("")) {
			// Exact match, unlike the name and class fields, which match anywhere in the column.
			addToAndBuffer(sf, " periodicity = '" + StringUtil.escapeSQL(this.periodicity) + "'");
		}
		
		if (this.startTo != null) {
			// Each bound compares the timestamp column reduced to a date, and both ends are
			// inclusive. For example, startFrom and startTo set to the same day list schedules
			// whose first execution falls on that day.
			addToAndBuffer(sf, " " + com.talvalor.util.SQLUtil.getInstance().timeStampToDate("first_execution")
					+ " <= " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.startTo, true));
		}
		
		if (this.startFrom != null) {
			addToAndBuffer(sf, " "
					+ com.talvalor.util.SQLUtil.getInstance().timeStampToDate("first_execution")
					+ " >= " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.startFrom, true));
		}
		
		if (this.endTo != null) {
			addToAndBuffer(sf, " "
					+ com.talvalor.util.SQLUtil.getInstance().timeStampToDate("end_execution")
					+ " <= " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.endTo, true));
		}
		
		if (this.endFrom != null) {
			addToAndBuffer(sf, " "
					+ com.talvalor.util.SQLUtil.getInstance().timeStampToDate("end_execution")
					+ " >= " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.endFrom, true));
		}
		
		if (this.lastExecutionTo != null) {
			addToAndBuffer(sf, " "
					+ com.talvalor.util.SQLUtil.getInstance().timeStampToDate("last_execution")
					+ " <= " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.lastExecutionTo, true));
		}
		
		if (this.lastExecutionFrom != null) {
			addToAndBuffer(sf, " "
					+ com.talvalor.util.SQLUtil.getInstance().timeStampToDate("last_execution")
					+ " >= " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.lastExecutionFrom, true));
		}
		
		// A null status adds nothing, while any set value, including negatives, is matched
		// exactly.
		if (this.status != null) {
			addToAndBuffer(sf, " sch_act_status = " + this.status.toString());
		}
		
		// show 1 excludes statuses -1 and -2 and show 2 keeps only those. 0, null and any other
		// value add nothing.
		if (this.show != null && !this.show.equals(new Integer(0))) {
			if (this.show.equals(new Integer(1))) {
				addToAndBuffer(sf, " sch_act_status not in (-1,-2) ");
				
			} else if (this.show.equals(new Integer(2))) {
				addToAndBuffer(sf, " sch_act_status in (-1,-2) ");
			}
		}
		
		return sf.toString();
	}

	public String getSQLOrder() {
		// The inherited orderType follows the column. For example, ORDER_SCH_ENV sorts by
		// a.env_id, the same alias used in the environment condition.
		switch (getOrderBy()) {
		
		case ORDER_START:
			return " first_execution " + orderType;
		
		case ORDER_END:
			return " end_execution " + orderType;
		
		case ORDER_SCH_NAME:
			return " sch_name " + orderType;
		
		case ORDER_BUS_CASS:
			return " bus_cla_name " + orderType;
		
		case ORDER_PERIODICITY:
			return " periodicity " + orderType;
		
		case ORDER_LAST_EXECUTION:
			return " last_execution " + orderType;
		
		case ORDER_STATUS:
			return " sch_act_status " + orderType;
		
		case ORDER_NEXT_EXECUTION:
			return " next_execution " + orderType;
			
		case ORDER_SCH_ENV:
			return " a.env_id " + orderType;
			
		default:
			return " first_execution " + orderType;
		}
	}

	/**
	 * Every criterion is replaced from the request, so a missing parameter clears it. envId is
	 * read only in global mode and otherwise keeps the value from init.
	 */
	public void setFilter(HttpServletRequest request) {
		this.startFrom = getParDate(request, "dteStartFrom");
		this.startTo = getParDate(request, "dteStartTo");
		this.endFrom = getParDate(request, "dteEndFrom");
		this.endTo = getParDate(request, "dteEndTo");
		this.periodicity = getParString(request, "cmbPer");
		this.busClassName = getParString(request, "txtBusClass");
		this.lastExecutionFrom = getParDate(request, "dteLastFrom");
		this.lastExecutionTo = getParDate(request, "dteLastTo");
		this.status = getParInt(request, "cmbStatus");
		this.schName = getParString(request, "txtSchName");
		if (this.schName != null) {
			this.schName = this.schName.toLowerCase(); //Para comparar sin distinciones
		}
		// A missing txtShow may leave show null, and getSQLFilter treats null like 0.
		this.show = getParInt(request, "txtShow");
		if (this.global) {
			this.envId = getParInt(request, "cmbEnv");
		}
	}

	public void init(HttpServletRequest request) {
		this.envId = getEnvId(request);
	}
	
	/**
	 * Removes the environment restriction set by init. setFilter and clearFilter check the flag
	 * afterwards, and nothing in this class sets it back to false.
	 */
	public void setGlobal() {
		this.global = true;
		this.envId = null;
	}

	/**
	 * show returns to 0 rather than null. envId is cleared only in global mode, so a non-global
	 * filter keeps its environment.
	 */
	public void clearFilter() {
		this.startFrom = null;
		this.startTo = null;
		this.endFrom = null;
		this.endTo = null;
		this.periodicity = null;
		this.busClassName = null;
		this.lastExecutionFrom = null;
		this.lastExecutionTo = null;
		this.status = null;
		this.schName = null;
		this.show = new Integer(0);
		if (global) {
			this.envId = null;
		}
	}

	/**
	 * @return the busClassName
	 */
	public String getBusClassName() {
		return busClassName;
	}

	/**
	 * @param busClassName
	 *            the busClassName to set
	 */
	public void setBusClassName(String busClassName) {
		this.busClassName = busClassName;
	}

	/**
	 * @return the lastExecutionFrom
	 */
	public Date getLastExecutionFrom() {
		return lastExecutionFrom;
	}

	/**
	 * @param lastExecutionFrom
	 *            the lastExecutionFrom to set
	 */
	public void setLastExecutionFrom(Date lastExecutionFrom) {
		this.lastExecutionFrom = lastExecutionFrom;
	}

	/**
	 * @return the lastExecutionTo
	 */
	public Date getLastExecutionTo() {
		return lastExecutionTo;
	}

	/**
	 * @param lastExecutionTo
	 *            the lastExecutionTo to set
	 */
	public void setLastExecutionTo(Date lastExecutionTo) {
		this.lastExecutionTo = lastExecutionTo;
	}

	/**
	 * @return the nextExecution
	 */
	public Date getNextExecution() {
		return nextExecution;
	}

	/**
	 * @param nextExecution
	 *            the nextExecution to set
	 */
	public void setNextExecution(Date nextExecution) {
		this.nextExecution = nextExecution;
	}

	/**
	 * @return the periodicity
	 */
	public String getPeriodicity() {
		return periodicity;
	}

	/**
	 * @param periodicity
	 *            the periodicity to set
	 */
	public void setPeriodicity(String periodicity) {
		this.periodicity = periodicity;
	}

	/**
	 * @return the startFrom
	 */
	public Date getStartFrom() {
		return startFrom;
	}

	/**
	 * @param startFrom
	 *            the startFrom to set
	 */
	public void setStartFrom(Date startFrom) {
		this.startFrom = startFrom;
	}

	/**
	 * @return the startTo
	 */
	public Date getStartTo() {
		return startTo;
	}

	/**
	 * @param startTo
	 *            the startTo to set
	 */
	public void setStartTo(Date startTo) {
		this.startTo = startTo;
	}

	/**
	 * @return the endFrom
	 */
	public Date getEndFrom() {
		return endFrom;
	}

	/**
	 * @param endFrom
	 *            the endFrom to set
	 */
	public void setEndFrom(Date endFrom) {
		this.endFrom = endFrom;
	}

	/**
	 * @return the endTo
	 */
	public Date getEndTo() {
		return endTo;
	}

	/**
	 * @param endTo
	 *            the endTo to set
	 */
	public void setEndTo(Date endTo) {
		this.endTo = endTo;
	}

	/**
	 * @return the envId
	 */
	public Integer getEnvId() {
		return envId;
	}

	/**
	 * @return the status
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * @return the schName
	 */
	public String getSchName() {
		return schName;
	}

	/**
	 * @return the show
	 */
	public Integer getShow() {
		return show;
	}

	/**
	 * @param show
	 *            the show to set
	 */
	public void setShow(Integer show) {
		this.show = show;
	}
}
