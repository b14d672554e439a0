package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class ShellCommandFilterVo extends BasicFilterVo{

	
	private static final long serialVersionUID = 6948607682981667971L;
	
	//####################################################################
	//##############  Columns of the table  ###########################
	//####################################################################
	private String name;		// name of the shell command
	private String desc;		// description of the shell command
	private String regUser;		// name of the user
	private Date regDate;		// registration date
	private Integer envId;		// environment id field
	private boolean needNativeApiaCommands; // if true includes APIA native commands, if false filter them
	
	//Order by fields
	public static final int ORDER_NAME = 0;		// name of the shell command
	public static final int ORDER_DESC = 1;		// description of the shell command
	public static final int ORDER_USER = 2;		// name of the user
	public static final int ORDER_DATE = 3;		// registration date
	public static final int ORDER_TYPE = 4;		// type
	
	// filter fields
	public static final int FILTER_NAME = 0;		// name of the shell command
	public static final int FILTER_DESC = 1;		// description of the shell command
	public static final int FILTER_USER = 2;		// name of the user
	public static final int FILTER_DATE = 3;		// registration date
	public static final int FILTER_TYPE = 4;		// type
	
	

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
			case FILTER_USER:
				return regUser;
			case FILTER_DATE:
				return regDate;
				
			case FILTER_TYPE:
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
		
		//filter name
		if(this.name != null)
			addToAndBuffer(filter, " lower(shell_comm_name) like '%"+StringUtil.escapeSQL(this.name.toLowerCase())+"%'");
		
		//filter desc
		if(this.desc != null && !this.desc.equals(""))
			addToAndBuffer(filter, " lower(shell_comm_desc) like '%"+StringUtil.escapeSQL(this.desc.toLowerCase())+"%'");

		
		//filter env id
		if(this.envId != null)
			addToAndBuffer(filter, " env_id = "+this.envId);
		
		//filter reg user
		if(this.regUser != null)
			addToAndBuffer(filter, " reg_user like '%"+StringUtil.escapeSQL(this.regUser.toLowerCase())+"%'");
		
		
		//filter reg date
		if(this.regDate != null){
			String sql = SQLUtil.filterSQLDate("reg_date",Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(filter, sql+" = "+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
		}
		
		
		
		// filter APIA commands, if needed
		if ( ! needNativeApiaCommands )
		{
			addToAndBuffer(filter, " shell_comm_id_auto > 1000");
		}// if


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
				 return " shell_comm_name "+orderType;
			case ORDER_DESC:
				 return " shell_comm_desc "+orderType;
			case ORDER_USER:
				 return " reg_user "+orderType;
			case ORDER_DATE:
				 return " reg_date "+orderType;
			
			case ORDER_TYPE:
				 
			default:
				return " shell_comm_name "+orderType;
		}
	}

	
	
	
	/**
	 * Initialize the filter VO with the given parameters
	 * @param req the HTTPRequest
	 */
	@Override
	public void setFilter(HttpServletRequest req) {
		this.name = getParString(req, "txtName");
		this.desc = getParString(req, "txtDesc");
		this.regUser = getParString(req, "txtRegUsr");
		this.regDate = getParDate(req, "txtRegDte");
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

	/**
	 * Init the object from the session
	 */
	@Override
	public void init(HttpServletRequest req) {
		//TODO not implemented
	}

	
	
	/*
	 * ###########################################################################################
	 * ########################## Getters & Setters of the field ################################
	 * ###########################################################################################
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}


	// include APIA commands in filter conditions
	public boolean getNeedNativeApiaCommands() 
	{
		return needNativeApiaCommands;
	}// getNeedNativeApiaCommands



	// include APIA commands in filter conditions
	public void setNeedNativeApiaCommands( boolean needNativeApiaCommands ) 
	{
		this.needNativeApiaCommands = needNativeApiaCommands;
	}// setNeedNativeApiaCommands

}
