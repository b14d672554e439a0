/*
 * Builds search conditions on view name and description from the txtName and txtDesc request
 * fields, plus a sort column. getSQLOrder returns only the column, with no direction appended, and
 * getFilterFieldValue returns null for every field.
 */
package com.talvalor.vo.filter;

import com.st.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

public class CubeViewFilterVo extends BasicFilterVo
{
	private static final long serialVersionUID = -3315159723189085364L;
	
	private String name;
	private String desc;
	
	public static final int ORDER_NAME		= 0;
	public static final int ORDER_DESC		= 1;
	public static final int ORDER_USER		= 2;
	public static final int ORDER_DATE		= 3;
	
	@Override
	public Object getFilterFieldValue(int field)
	{
		return null;
	}

	@Override
	public String getSQLFilter() 
	{
		StringBuffer str = new StringBuffer();
		
		// Only null skips the name, so an empty name gives like '%%'. Neither value is
		// case-folded, so matching follows the database's own comparison rules.
		if (name != null)
			addToAndBuffer(str, " vw_name like '%" + StringUtil.escapeSQL(name) + "%'");

		if (desc!=null && !desc.equals(""))
			addToAndBuffer(str, " vw_desc like '%" + StringUtil.escapeSQL(desc) + "%'");
		
		return str.toString();
	}

	@Override
	public String getSQLOrder() {
		// Any code outside 0 to 3 sorts by vw_name.
		switch(getOrderBy())
		{
			case ORDER_NAME:
				return " vw_name";
			case ORDER_DESC:
				return " vw_desc";	
			case ORDER_USER:
				return " reg_user";
			case ORDER_DATE:
				return " reg_date";
		}
		return " vw_name";
	}

	@Override
	public void setFilter(HttpServletRequest request) {
		name = getParString(request, "txtName");
		desc = getParString(request, "txtDesc");
	}

	@Override
	public void init(HttpServletRequest request) { }
	
	@Override
	public void clearFilter() 
	{
		name	= null;
		desc	= null;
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
}
