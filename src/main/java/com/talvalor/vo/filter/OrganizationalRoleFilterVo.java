/*
 * Builds SQL conditions and ordering for listing organizational roles, with every column reached
 * through the alias o. init stores the environment, and setFilter reads name, description,
 * registering user and date from the request, normalising case, and can pin the filter to the
 * logged-in user. getSQLFilter combines the stored values, and getFilterFieldValue reads them back
 * by FILTER_ number.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.apia.web.bean.BasicBean;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class OrganizationalRoleFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 1209916763864403038L;
	private String name;
	private Integer envId;
	private String desc;
	private String regUser;
	private Date regDate;
	/**
	 * When set, limits results to roles linked to this login in usr_org_role. setFilter sets it
	 * only when forceLogin is "true", and clearFilter leaves it untouched.
	 */
	private String usrLogin = null;

	public static final int ORDER_NAME = 0;
	public static final int ORDER_DESC = 1;
	public static final int ORDER_USER = 2;
	public static final int ORDER_DATE = 3;

	public static final int FILTER_NAME = 0;
	public static final int FILTER_DESC = 1;
	public static final int FILTER_USER = 2;
	public static final int FILTER_DATE = 3;
	
	
	public OrganizationalRoleFilterVo() {
		super();
	}

	
	public Object getFilterFieldValue(int field) {
		switch (field) {
		case FILTER_NAME:
			return name;
			case FILTER_DESC:
				return desc;
			case FILTER_USER:
				return regUser;
			case FILTER_DATE:
				return regDate;
			default:
				// Field numbers other than 0 to 3 yield an empty string instead of null.
				return "";
		}
	}


	public String getSQLFilter() {
		StringBuffer sb = new StringBuffer();
		if (envId != null)
			addToBuffer(sb, " o.env_id = " + envId.toString());
		if (name != null && !name.equals(""))
			addToAndBuffer(sb, " o.org_role_name like '%"
					+ StringUtil.escapeSQL(name) + "%'");
		if (regUser != null && !regUser.equals(""))
			addToAndBuffer(sb, " o.reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase())
					+ "%'");
		if (regDate != null) {
			String filterSQLDate = SQLUtil.filterSQLDate("o.reg_date",
					Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sb, filterSQLDate + " = "
					+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		}
		if (desc != null && !desc.equals(""))
			addToAndBuffer(sb, " lower(o.org_role_desc) like '%"
					+ StringUtil.escapeSQL(desc) + "%'");
		if (usrLogin != null)
			addToAndBuffer(sb," o.org_role_id_auto in (select org_role_id from usr_org_role x where x.env_id=o.env_id and x.usr_login = '"+StringUtil.escapeSQL(usrLogin)+"')");
		
		return sb.toString();
	}

	public String getSQLOrder() {
		switch (getOrderBy()) {
		case ORDER_NAME:
			return " o.org_role_name " + orderType;
		case ORDER_DESC:
			return " o.org_role_desc " + orderType;
		case ORDER_USER:
			return " o.reg_user " + orderType;
		case ORDER_DATE:
			return " o.reg_date " + orderType;
		}
		return " o.org_unit_name " + orderType;
	}

	public void setFilter(HttpServletRequest request) {
		// The name is upper-cased before it is stored. getParString is read twice, once for the
		// null check and once for the value.
		name = getParString(request, "txtName") != null ? getParString(request, "txtName").toUpperCase() : null;
		desc = getParString(request, "txtDesc");
		if (desc != null)
		    desc = desc.toLowerCase();
		regUser = getParString(request, "txtRegUser");
		regDate = getParDate(request, "txtRegDate");
		if ("true".equals(request.getParameter("forceLogin")))
			setUsrLogin(BasicBean.getUserDataStatic(request).getUserId());

	}

	public void init(HttpServletRequest request) {
		envId = getEnvId(request);
	}

	public void clearFilter() {
		name = null;
		desc = null;
		regUser = null;
		regDate = null;
	}

	public String getName() {
		return name;
	}

	public String getUsrLogin() {
		return usrLogin;
	}

	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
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


	public String getDesc() {
		return desc;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}

	

}
