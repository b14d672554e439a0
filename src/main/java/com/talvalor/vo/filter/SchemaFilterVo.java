package com.talvalor.vo.filter;

import com.st.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

public class SchemaFilterVo extends BasicFilterVo{

	
	private static final long serialVersionUID = 6841969752544342424L;
	
	private String name;						// name of the schema
	private String desc;						// description of the schema
	private Integer env;							// the environment of the schema
	
	
	//Order by fields
	public static final int ORDER_NAME = 0;		// name of the schema
	public static final int ORDER_DESC = 1;		// description of the schema
	public static final int ORDER_ENV = 2;		// the environment of the schema
	public static final int ORDER_USER = 3;		// user who registered the schema
	public static final int ORDER_DATE = 4;		// date of registration of the schema

	
	
	
	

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

		//filter name
		if(this.name != null)
			addToAndBuffer(filter, " schema_name like '%"+StringUtil.escapeSQL(this.name)+"%'");

		
		//filter desc
		if(this.desc != null && !this.desc.equals(""))
			addToAndBuffer(filter, " schema_desc like '%"+StringUtil.escapeSQL(this.desc)+"%'");

		
		//filter env
		if(this.env!=null)
			addToAndBuffer(filter, " env_id = "+this.env);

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
				 return " schema_name";
			case ORDER_DESC:
				 return " schema_desc";
			case ORDER_ENV:
				 return " env_id";
			case ORDER_USER:
				 return " reg_user";
			case ORDER_DATE:
				 return " reg_date";
		}//switch
		
		return " schema_name";
	}

	/**
	 * Initialize the filter VO with the given parameters
	 * @param req the HTTPRequest
	 */
	@Override
	public void setFilter(HttpServletRequest req) {
		String name = getParString(req, "txtName");
		this.name = name;
		
		String desc = getParString(req, "txtDesc");
		this.desc = desc;
		
		Integer envId = getParInt(req, "txtEnv");
		this.env = envId;
	}

	/**
	 * Init the object from the session
	 */
	@Override
	public void init(HttpServletRequest req){
		//TODO not implemented
	}

	/**
	 * Clear the filter
	 */
	@Override
	public void clearFilter() {
		this.name = null;
		this.desc = null;
		this.env = null;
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
	public Integer getEnv() {
		return env;
	}
	public void setEnv(Integer envId) {
		this.env = envId;
	}
	
	

}
