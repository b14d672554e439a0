/*
 * Builds the dashboard search condition and sort column from a request. setFilter lower-cases
 * name, title and description before storing them, and getSQLFilter compares them with lower() of
 * each column. Values passed in through the setters must therefore already be lower-case to match.
 * The environment id changes only when the request carries txtEnvId, and clearFilter does not
 * reset it, so it persists across searches. The landing-page flag is matched as the second
 * character of dsh_flags.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class DashboardFilterVo extends BasicFilterVo
{
	private static final long serialVersionUID = -356087593042889404L;
	private String name;
	private String title;
	private String desc;
	private String regUser;
	private Date regDate;
	private Integer envId;
	private Integer landingPage;
	
	public static final int ORDER_NAME			= 0;
	public static final int ORDER_TITLE			= 1;
	public static final int ORDER_DESC			= 2; 
	public static final int ORDER_USER			= 3;
	public static final int ORDER_DATE			= 4;
	
	public static final int FILTER_NAME				= 0;
	public static final int FILTER_TITLE			= 1;
	public static final int FILTER_DESC				= 2;
	public static final int FILTER_USER				= 3;
	public static final int FILTER_DATE				= 4;
	public static final int FILTER_LANDING			= 5;
	
	@Override
	public Object getFilterFieldValue(int field)
	{
		switch(field)
		{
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
		case FILTER_LANDING:
			return landingPage;
		}
		
		return "";
	}

	@Override
	public String getSQLFilter() 
	{
		StringBuffer str = new StringBuffer();
		
		// name is checked only for null, so an empty name matches every non-null dashboard name.
		// title and desc skip empty strings.
		if (name != null)
			addToAndBuffer(str, " lower(dashboard_name) like '%" + StringUtil.escapeSQL(name) + "%'");
		if (title!=null && !title.equals(""))
			addToAndBuffer(str, " lower(dashboard_title) like '%" + StringUtil.escapeSQL(title) + "%'");
		if (desc!=null && !desc.equals(""))
			addToAndBuffer(str, " lower(dashboard_desc) like '%" + StringUtil.escapeSQL(desc) + "%'");

		if (this.envId != null)
			addToAndBuffer(str, " env_id = " + this.envId.intValue());
		if (regUser != null)
			addToAndBuffer(str, " reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
		if (regDate != null)
		{
			String filter = SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(str, filter + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		}
		
		if (this.landingPage != null)
		{
			// The leading underscore stands for one character. So landingPage 1 gives (dsh_flags
			// like '_1%'), a match on the second flag character.
			addToAndBuffer(str, " (dsh_flags like '_" + landingPage + "%')");
		}
		
		return str.toString();
	}

	@Override
	public String getSQLOrder() 
	{
		switch(getOrderBy())
		{
			case ORDER_NAME:
				return " dashboard_name " + orderType;
			case ORDER_TITLE:
				return " dashboard_title " + orderType;	
			case ORDER_DESC:
				return " dashboard_desc " + orderType;	
			case ORDER_USER:
				return " reg_user " + orderType;	
			case ORDER_DATE:
				return " reg_date " + orderType;
		}
		return " dashboard_name " + orderType;
	}
	
	@Override
	public void setFilter(HttpServletRequest request) 
	{
		// txtEnvId is parsed twice. When the first parse gives null, the earlier envId is kept
		// rather than cleared.
		if (getParInt(request, "txtEnvId") != null)
		{
			this.envId = getParInt(request, "txtEnvId");
		}
		
		name = getParString(request, "txtName");
		// Lower-casing here pairs with lower(column) in getSQLFilter, so the search ignores case.
		if(name != null)
			name = name.toLowerCase();
		
		title = getParString(request, "txtTitle");
		if(title != null)
			title = title.toLowerCase();
		
		desc = getParString(request, "txtDesc");
		if(desc != null)
			desc = desc.toLowerCase();
		
		regUser = getParString(request, "txtRegUsr");
		regDate = getParDate(request, "txtRegDte");
		// Unlike envId, landingPage is always overwritten with whatever getParInt returns.
		this.landingPage = this.getParInt(request, "txtLand");
	}
	
	@Override
	public void init(HttpServletRequest request) 
	{
	}
	
	@Override
	public void clearFilter() 
	{
		// envId is left out, so the environment restriction outlives a clear.
		name = null;
		title = null;
		desc = null;
		regUser = null;
		regDate = null;
		this.landingPage = null;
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

	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRegUser() {
		return regUser;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public Integer getEnvId() {
		return this.envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public Integer getLandingPage() {
		return landingPage;
	}

	public void setLandingPage(Integer landingPage) {
		this.landingPage = landingPage;
	}
}
