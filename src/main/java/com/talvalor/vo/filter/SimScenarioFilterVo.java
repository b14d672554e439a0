package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class SimScenarioFilterVo extends BasicFilterVo{

	
	private static final long serialVersionUID = -3242335772361622142L;
	private String name;		// scenario name 
	private String desc;		// scenario description
	private Integer envId;		//environment id field
	private String regUser;
	private Date regDate;
	
	
	//Order by fields
	public static final int ORDER_NAME = 0;		// scenario name
	public static final int ORDER_DESC = 1;		// scenario description
	public static final int ORDER_USER = 2;		// reg usr
	public static final int ORDER_DATE = 3;		// reg date 

	


	/**
	 * Get the value of the specified Filter Field
	 * @param filterField the field to filter on
	 * @return the value of the field
	 */
	@Override
	public Object getFilterFieldValue(int filterField) {
		// TODO not implemented
		return null;
	}

	/**
	 * The filter as an sql statement
	 * @return sql statement
	 */
	@Override
	public String getSQLFilter() {
		StringBuffer filter = new StringBuffer();
		
		//filter environment
		if(this.envId!=null)
			addToBuffer(filter, " env_id = "+this.envId.toString());
		
		//filter name
		if(this.name != null)
			addToAndBuffer(filter, " upper(sim_sce_name) like '%"+StringUtil.escapeSQL(this.name.toUpperCase())+"%'");
		
		//filter desc
		if(this.desc != null && !this.desc.equals(""))
			addToAndBuffer(filter, " upper(sim_sce_desc) like '%"+StringUtil.escapeSQL(this.desc.toUpperCase())+"%'");
		
		if(this.regUser != null)
			addToAndBuffer(filter, " reg_user like '%"+StringUtil.escapeSQL(this.regUser.toLowerCase())+"%'");
		
		if(this.regDate != null){
			String sql = SQLUtil.filterSQLDate("reg_date",Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(filter, sql+" = "+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
		}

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
				 return " sim_sce_name"+this.orderType;
			case ORDER_DESC:
				 return " sim_sce_desc"+this.orderType;
			case ORDER_USER:
				 return " reg_user"+this.orderType;
			case ORDER_DATE:
				 return " reg_date"+this.orderType;
		}//switch
		
		return " sim_sce_name"+this.orderType;
	}

	/**
	 * Initialize the filter VO with the given parameters
	 * @param req the HTTPRequest
	 */
	@Override
	public void setFilter(HttpServletRequest req) {
		this.name = getParString(req, "txtName");
		this.desc = getParString(req, "txtDesc");
		this.regUser = getParString(req, "txtRegUser");
		this.regDate = getParDate(req, "txtRegDate");
	}

	@Override
	public void init(HttpServletRequest req){
		this.envId = getEnvId(req);
	}
	
	
	// init the environment filter directly
	public void init(Integer envId){
		this.envId = envId;
	}

	/**
	 * Clear the filter
	 */
	@Override
	public void clearFilter() {
		this.name = null;
		this.desc = null;
		this.regUser = null;
		this.regDate = null;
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
