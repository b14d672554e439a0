/*
 * Turns classification-tree search fields from a request into SQL fragments. setFilter reads the
 * form fields, getSQLFilter joins each filled-in one into a condition string, and getSQLOrder
 * picks the sort column and direction. The conditions use the table aliases s, p and f, so the
 * query that embeds them must join its tables under those names. init copies the environment id
 * from the request, and neither setFilter nor clearFilter touches it, so the environment
 * restriction survives a cleared search.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class ClaTreeFilterVo extends BasicFilterVo
{
	private static final long serialVersionUID = -4739096559510760905L;
	
	private String name;
	private String desc;
	private String title;
	private Integer envId;
	private Integer prjId;
	private String prjName;
	private String parentName;
	private String regUser;
	private Date regDate;
	
	public static final int ORDER_NAME			= 0;
	public static final int ORDER_DESC			= 1; 
	public static final int ORDER_PARENT		= 2; 
	public static final int ORDER_USER			= 3;
	public static final int ORDER_DATE			= 4;
	public static final int ORDER_PROJECT       = 5;
	public static final int ORDER_TITLE         = 6;
	
	
	public static final int FILTER_NAME			= 0;
	public static final int FILTER_DESC			= 1;
	public static final int FILTER_PARENT		= 2;
	public static final int FILTER_USER			= 3;
	public static final int FILTER_DATE			= 4;
	public static final int FILTER_PROJECT	= 5;
	public static final int FILTER_PROJECT_ID	= 6;
	public static final int FILTER_TITLE_ID	= 7;
	
	@Override
	public Object getFilterFieldValue(int field)
	{
		// Maps a FILTER_ constant to its field, and FILTER_TITLE_ID returns the title text. An
		// unknown code returns name rather than null.
		switch(field)
		{
		case FILTER_NAME:
			return name;
		case FILTER_DESC:
			return desc;
		case FILTER_PARENT:
			return parentName;
		case FILTER_USER:
			return regUser;
		case FILTER_DATE:
			return regDate;
		case FILTER_PROJECT:
			return prjName;
		case FILTER_PROJECT_ID:
			return prjId;
		case FILTER_TITLE_ID:
			return title; 
		}
		
		return name;
	}

	@Override
	public String getSQLFilter() 
	{
		StringBuffer str = new StringBuffer();
		
		// Clauses are appended in a fixed order, environment first. A null or empty text field
		// adds no clause.
		if (envId != null)
			addToBuffer(str, " s.env_id = " + envId.toString());
		
		if (name != null && !name.equals(""))
			addToAndBuffer(str, " UPPER(s.cla_tre_name) like '%" + StringUtil.escapeSQL(name).toUpperCase() + "%'");
		
		if (desc != null && !desc.equals(""))
			addToAndBuffer(str, " upper(s.cla_tre_desc) like '%" + StringUtil.escapeSQL(desc.toUpperCase()) + "%'");
		
		if (title != null && !title.equals(""))
			addToAndBuffer(str, " UPPER(s.cla_tre_title) like '%" + StringUtil.escapeSQL(title).toUpperCase() + "%'");

		if (prjName != null && !prjName.equals(""))
			addToAndBuffer(str, " p.prj_name like '%" + StringUtil.escapeSQL(prjName) + "%'");
		
		// A project id of 0 is treated like null and adds no project condition.
		if (prjId != null && prjId != 0)
			addToAndBuffer(str, " s.prj_id = " + prjId.toString());		
		
		if (parentName != null && !parentName.equals(""))
			addToAndBuffer(str, " f.cla_tre_name like '%" + StringUtil.escapeSQL(parentName.toUpperCase()) + "%'");	
		
	    // Only null skips this clause. An empty user gives like '%%', which matches every non-null
	    // reg_user.
	    if (regUser != null)
			addToAndBuffer(str, " s.reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
		if (regDate != null)
		{
			// filterSQLDate builds the column expression for the configured database. That
			// expression is compared for equality with the literal that getSQLDate produces for
			// regDate.
			String filter = SQLUtil.filterSQLDate("s.reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(str, filter + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		} 
		
		return str.toString();
	}

	@Override
	public String getSQLOrder() 
	{
		// ORDER_PROJECT has no case here, so it sorts by tree name like any other unknown code.
		// orderType is appended as the direction.
		switch(getOrderBy())
		{
			case ORDER_NAME:
				return " s.cla_tre_name " + orderType;
			case ORDER_DESC:
				return " s.cla_tre_desc " + orderType;
			case ORDER_PARENT:
				// cla_tre_name_father has no alias, so the surrounding query must select a column
				// by that name.
				return " cla_tre_name_father " + orderType;
			case ORDER_USER:
				return " s.reg_user " + orderType;	
			case ORDER_DATE:
				return " s.reg_date " + orderType;
			case ORDER_TITLE:
				return " s.cla_tre_title " + orderType;
		}
		return " s.cla_tre_name " + orderType;
	}
	
	@Override
	public void setFilter(HttpServletRequest request) 
	{
		name = getParString(request, "txtName");
		title = getParString(request, "txtTitle");
		desc = getParString(request, "txtDesc");
		// selPrj carries the project id, while prjName and fatherName come from separate fields.
		prjId = getParInt(request, "selPrj");
		prjName = getParString(request, "prjName");
		parentName = getParString(request, "fatherName");
		regUser = getParString(request, "txtRegUser");
		regDate = getParDate(request, "txtRegDate");
	}
	
	@Override
	public void init(HttpServletRequest request) 
	{
		// The environment is read only here, and the filter fields only in setFilter.
		this.envId = getEnvId(request);
	}
	
	/**
	 * All filter fields are reset. The environment keeps its value.
	 */
	@Override
	public void clearFilter() 
	{
		name = null;
		desc = null;
		title = null;
		prjId = null;
		prjName = null;
		parentName = null;
		regUser = null;
		regDate = null;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
	public String getTitle() {
		return title;
	}

	public void settitle(String title) {
		this.title = title;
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

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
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
