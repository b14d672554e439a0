package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class TaskFilterVo extends BasicFilterVo{

	
	private static final long serialVersionUID = -8390221900262610338L;
	

	private String name;		// task name
	private String title;		// task title
	private String desc;		// task description
	private Integer envId;		// environment id field
	private Integer prjId;		// project id field
	private String prjName;		// project name
	private String regUser;		// reg user
	private Date regDate;		// reg date
	private String adtSql;		// adt sql code
	
	//Order by fields
	public static final int ORDER_NAME = 0;		// task name
	public static final int ORDER_TITLE = 2;		// task title
	public static final int ORDER_DESC = 1;		// task description
	public static final int ORDER_USER = 3;		// reg usr
	public static final int ORDER_DATE = 4;		// reg date
	public static final int ORDER_PROJ = 5;		// project name
	
	// filter fields
	public static final int FILTER_NAME = 0;		// task name
	public static final int FILTER_TITLE = 2;		// task title
	public static final int FILTER_DESC = 1;		// task description
	public static final int FILTER_USER = 3;		// reg usr
	public static final int FILTER_DATE = 4;		// reg date
	public static final int FILTER_PROJ = 5;		// project name 


	/**
	 * Get the value of the specified Filter Field
	 * @param filterField the field to filter on
	 * @return the value of the field
	 */
	@Override
	public Object getFilterFieldValue(int filterField) {
		switch (filterField) {
			case FILTER_NAME:
				return name;
			case FILTER_DESC:
				return desc;
			case FILTER_TITLE:
				return title;
			case FILTER_USER:
				return regUser;
			case FILTER_DATE:
				return regDate;
			case FILTER_PROJ:
				return prjId;
			default:
				//There is no field to filter on the type so always set condition to true
				return "";
		}//switch
	}

	/**
	 * The filter as an sql statement
	 * @return sql statement
	 */
	@Override
	public String getSQLFilter() {
		StringBuffer filter = new StringBuffer();
		
		//filter environment //The table 'task' must have an alias == t
		if(this.envId!=null)
			addToBuffer(filter, " t.env_id = "+this.envId.toString());
		
		//filter name
		if(this.name != null && !this.name.equals(""))
			addToAndBuffer(filter, " t.tsk_name like '%"+StringUtil.escapeSQL(this.name)+"%'");
		
		//filter desc
		if(this.desc != null && !this.desc.equals(""))
			addToAndBuffer(filter, " upper(t.tsk_desc) like '%"+StringUtil.escapeSQL(this.desc.toUpperCase())+"%'");
		
		//filter title
		if(this.title != null && !this.title.equals(""))
			addToAndBuffer(filter, " upper(t.tsk_title) like '%"+StringUtil.escapeSQL(this.title.toUpperCase())+"%'");
		
		//filter project
		if(this.prjId != null && this.prjId != 0)
			addToAndBuffer(filter, " t.prj_id = "+this.prjId.toString());
		
		//filter project name
		if(this.prjName != null && !this.prjName.equals(""))
			addToAndBuffer(filter, " p.prj_name like '%"+StringUtil.escapeSQL(this.prjName)+"%'");
		
		if(this.regUser != null && !this.regUser.equals(""))
			addToAndBuffer(filter, " t.reg_user like '%"+StringUtil.escapeSQL(this.regUser.toLowerCase())+"%'");
		
		if(this.regDate != null){
			String sql = SQLUtil.filterSQLDate("t.reg_date",Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(filter, sql+" = "+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
		}
		
		if (this.adtSql != null && !"".equals(this.adtSql) )
			filter.append("" + this.adtSql);

		return filter.toString();
	}

	/**
	 * Get the order by part as a string
	 * @return the order by statement
	 */
	@Override
	public String getSQLOrder() {
		switch(getOrderBy()){
			case ORDER_NAME:
				 return " t.tsk_name "+this.orderType;
			case ORDER_DESC:
				 return " t.tsk_desc "+this.orderType;
			case ORDER_TITLE:
				 return " t.tsk_title "+this.orderType;
			case ORDER_USER:
				 return " t.reg_user "+this.orderType;
			case ORDER_DATE:
				 return " t.reg_date "+this.orderType;
			case ORDER_PROJ:
				 return " p.prj_name "+this.orderType;
		}//switch
		
		return " t.tsk_name "+this.orderType;
	}

	/**
	 * Initialize the filter VO with the given parameters
	 * @param req the HTTPRequest
	 */
	@Override
	public void setFilter(HttpServletRequest req) {
		this.name = getParString(req, "txtName")!=null ? getParString(req, "txtName").toUpperCase() : null;
		this.desc = getParString(req, "txtDesc");
		this.title = getParString(req, "txtTitle");
		this.prjId = getParInt(req, "selPrj");
		this.prjName = getParString(req, "txtProj")!=null ? getParString(req, "txtProj").toUpperCase() : null;
		this.regUser = getParString(req, "txtRegUser");
		this.regDate = getParDate(req, "txtRegDate");
		this.adtSql = null;
	}

	@Override
	public void init(HttpServletRequest req){
		this.envId = getEnvId(req);
	}
	
	
	

	/**
	 * Clear the filter
	 */
	@Override
	public void clearFilter() {
		this.name = null;
		this.desc = null;
		this.title = null;
		this.prjId = null;
		this.prjName = null;
		this.regUser = null;
		this.regDate = null;
		this.adtSql = null;
	}
	
	
	/*
	 * ###########################################################################################
	 * ########################## Getters & Setters of the field ################################
	 * ###########################################################################################
	 */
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
	
	public String getPrjName() {
		return prjName;
	}

	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}
	
	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}
	
	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

}
