/*
 * Holds the search criteria for a task schedule list and turns them into SQL text for a query that
 * uses the aliases ts and p. setFilter fills the criteria from request parameters, and init sets
 * the environment id. getSQLFilter then turns each criterion that is set into one condition, and
 * getSQLOrder maps the inherited order code and orderType to an ORDER BY fragment. clearFilter
 * resets every criterion except envId, so a reset keeps the environment scope. getFilterFieldValue
 * maps the FILTER_ codes back to the stored values.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class TaskSchFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 351601507481856742L;

	private String name;

	
	private String title;
	
	private String desc;	

	private Integer envId;

	private Integer prjId;
	
	
	private String  prjName;
	
	private String  regUser;

	private Date regDate;

	
	/**
	 * getSQLOrder switches on these codes through getOrderBy(), and any other value falls back to
	 * ordering by name.
	 */
	public static final int ORDER_NAME = 0;

	public static final int ORDER_TITLE = 1;

	public static final int ORDER_DESC = 2;

	public static final int ORDER_USER = 3;

	public static final int ORDER_DATE = 4;
	
	public static final int ORDER_PROJECT  =5;

	
	/**
	 * Field codes read by getFilterFieldValue; FILTER_PROJECT_ID has no ORDER_ counterpart, so
	 * results cannot be sorted by project id.
	 */
	public static final int FILTER_NAME = 0;

	public static final int FILTER_TITLE = 1;

	public static final int FILTER_DESC = 2;

	public static final int FILTER_USER = 3;

	public static final int FILTER_DATE = 4;
	
	public static final int FILTER_PROJECT  =5;

	public static final int FILTER_PROJECT_ID=6;
	
	
	/**
	 * An unknown code returns name, so 7 or -1 gives the same value as FILTER_NAME.
	 */
	public Object getFilterFieldValue(int filterField) {
		switch (filterField) {
		case FILTER_NAME:
			return name;
		case FILTER_TITLE:
			return title;
		case FILTER_DESC:
			return desc;
		case FILTER_USER:
			return regUser;
		case FILTER_DATE:
			return regDate;
		case FILTER_PROJECT_ID:
			return prjId;
			
		case FILTER_PROJECT:
			return prjName;
		default:
			return name;
		}
	}

	public String getSQLFilter() {
		StringBuffer sb = new StringBuffer();
		// The environment condition is added through addToBuffer and comes before every other
		// condition; the rest go through addToAndBuffer.
		if (envId != null) {
			addToBuffer(sb, " ts.env_id = " + envId.toString());
		}
		// Null and empty strings are both skipped, so a blank form field adds nothing; otherwise
		// "ab" becomes ts.tsk_sch_name like '%AB%'.
		if ((name != null) && (!name.equals(""))) {
			addToAndBuffer(sb, " ts.tsk_sch_name like '%" + StringUtil.escapeSQL(name.toUpperCase()) + "%'");
		}
		if ((title != null) && (!title.equals(""))) {
			// Title and description apply upper() to both sides, so their match ignores case.
			addToAndBuffer(sb, " upper(ts.tsk_sch_title) like '%" + StringUtil.escapeSQL(title.toUpperCase()) + "%'");
		}
		if ((desc != null) && (!desc.equals(""))) {
			addToAndBuffer(sb, " upper(ts.tsk_sch_desc) like '%" + StringUtil.escapeSQL(desc.toUpperCase()) + "%'");
		}
		// A project id of 0 is treated like null and adds no project condition.
		if ((prjId != null) && (prjId.intValue() != 0)) {
			addToAndBuffer(sb, " ts.prj_Id = " + prjId.toString() );
		}
		
		if ((prjName != null) && (!prjName.equals(""))) {
			// This condition refers to the p alias, so the query that uses it must join that
			// table; the input is escaped but keeps its case.
			addToAndBuffer(sb, " p.prj_name like '%" + StringUtil.escapeSQL(prjName) + "%'");
		}
		
		
		// Only null is skipped here, so an empty string adds like '%%', which matches any non-null
		// reg_user.
		if (regUser != null) {
			addToAndBuffer(sb, " ts.reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
		}
		if (regDate != null) {		
			// filterSQLDate builds a column expression for the configured database, and it is
			// compared for equality with the date literal from the project's own SQLUtil.
			String sqldate = SQLUtil.filterSQLDate("ts.reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sb, sqldate + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		}
		// Returns an empty string when no criterion is set.
		return sb.toString();
	}

	public String getSQLOrder() {
		switch (this.getOrderBy()) {
		case ORDER_NAME:
			return " tsk_sch_name " + this.orderType;
		case ORDER_TITLE:
			return " tsk_sch_title " + this.orderType;
		case ORDER_DESC:
			return " tsk_sch_desc " + this.orderType;
		case ORDER_USER:
			return " reg_user " + this.orderType;
		case ORDER_DATE:
			return " reg_date " + this.orderType;	
		case ORDER_PROJECT:
			return " prj_name " + this.orderType;
			
		default:
			return " tsk_sch_name " + this.orderType;
		}

	}

	public void setFilter(HttpServletRequest request) {

		name = getParString(request, "txtName");

		title = getParString(request, "txtTitle");

		desc = getParString(request, "txtDesc");

		// prjId and prjName come from separate parameters, so both can end up in the filter at
		// once.
		prjId=getParInt(request, "selPrj"); 	
		prjName =getParString(request, "prjName"); 
		
		regUser = getParString(request, "txtRegUser");

		regDate = getParDate(request, "txtRegDate");
		
	}

	// only set stuff essential to query string
	public void init(HttpServletRequest request) {
		// Kept out of setFilter, so the environment id is set even when the form criteria are not.
		envId = getEnvId(request);
	}

	/**
	 * envId is left alone here.
	 */
	public void clearFilter() {

		name = null;

		title = null;
		
		desc = null;

		
		prjId = null;

		prjName = null;

		regUser = null;

		regDate = null;

	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getPrjId() {
		return prjId;
	}

	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
	}

	
	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	
}
