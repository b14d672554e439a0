/*
 * Builds the SQL condition and sort fragments for searching cubes from request fields. setFilter
 * fills name, title, description, user and date. The environment is set only through setEnv, and
 * clearFilter resets it along with the rest. init does nothing, and getFilterFieldValue returns
 * null for every field.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class CubeFilterVo extends BasicFilterVo
{
	private static final long serialVersionUID = -1417376314942680519L;
	private String name;
	private String title;
	private String desc;
	private Integer env;
	private String regUser;
	private Date regDate;
	
	public static final int ORDER_NAME		= 0;
	public static final int ORDER_TITLE		= 1;
	public static final int ORDER_DESC		= 2;
	public static final int ORDER_ENV		= 3;
	public static final int ORDER_USER		= 4;
	public static final int ORDER_DATE		= 5;

	@Override
	public Object getFilterFieldValue(int field)
	{
		return null;
	}

	@Override
	public String getSQLFilter() 
	{
		StringBuffer str = new StringBuffer();
		
		// name and title are checked only for null, so an empty value gives a '%%' pattern that
		// matches any non-null column. desc also skips empty strings.
		if (name != null)
			addToAndBuffer(str, " cube_name like '%" + StringUtil.escapeSQL(name.toUpperCase()) + "%'");

		if (title!=null)
			addToAndBuffer(str, " upper(cube_title) like '%" + StringUtil.escapeSQL(title.toUpperCase()) + "%'");
		if (desc!=null && !desc.equals(""))
			addToAndBuffer(str, " upper(cube_desc) like '%" + StringUtil.escapeSQL(desc.toUpperCase()) + "%'");
		
		if (env!=null)
			addToAndBuffer(str, " env_id = " + env);
		
		if (regUser != null)
			addToAndBuffer(str, " reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
	
		if (regDate != null)
		{
			// The database-specific date expression of reg_date is compared for equality with the
			// literal from getSQLDate.
			String filter = SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(str, filter + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		} 
		
		return str.toString();
	}

	@Override
	public String getSQLOrder() {
		// Every branch appends getOrderType() as the direction. An unknown code falls back to
		// cube_name.
		switch(getOrderBy())
		{
			case ORDER_NAME:
				return " cube_name " + getOrderType();
			case ORDER_TITLE:
				return " cube_title " + getOrderType();		
			case ORDER_DESC:
				return " cube_desc " + getOrderType();
			case ORDER_ENV:
				return " env_id " + getOrderType();
			case ORDER_USER:
				return " reg_user " + getOrderType();
			case ORDER_DATE:
				return " reg_date " + getOrderType();
		}
		return " cube_name " + getOrderType();
	}

	@Override
	public void setFilter(HttpServletRequest request) {
		name = getParString(request, "txtName");
		title = getParString(request, "txtTitle");
		desc = getParString(request, "txtDesc");
		regUser = getParString(request, "txtRegUser");
		regDate = getParDate(request, "txtRegDate");
	}

	@Override
	public void init(HttpServletRequest request) 
	{
	}
	
	@Override
	public void clearFilter() 
	{
		name	= null;
		title	= null;
		desc	= null;
		// env is cleared too, so an environment given through setEnv must be set again after a
		// clear.
		env		= null;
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

	public Integer getEnv() {
		return env;
	}

	public void setEnv(Integer env) {
		this.env = env;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
