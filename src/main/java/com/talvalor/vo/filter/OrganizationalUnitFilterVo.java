/*
 * Builds SQL conditions and ordering for listing organizational units. Column names use the
 * aliases o and p, so the surrounding query must name the unit table o and the pool table p. init
 * stores the environment, setFilter reads name, pool, registering user and date and upper-cases
 * name and pool, and getSQLFilter combines whatever is non-null and non-empty.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class OrganizationalUnitFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 1209916763864403038L;
	private String name;
	private Integer envId;
	private String pool;
	private String regUser;
	private Date regDate;

	public static final int ORDER_NAME = 0;
	public static final int ORDER_POOL = 1;
	public static final int ORDER_USER = 2;
	public static final int ORDER_DATE = 3;

	public static final int FILTER_NAME = 0;
	public static final int FILTER_POOL = 1;
	public static final int FILTER_USER = 2;
	public static final int FILTER_DATE = 3;

	public OrganizationalUnitFilterVo() {
		super();
	}

	public Object getFilterFieldValue(int field) {
		switch (field) {
		case FILTER_NAME:
			return name;
		case FILTER_POOL:
			return pool;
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
			addToAndBuffer(sb, " o.org_unit_name like '%"
					+ StringUtil.escapeSQL(name) + "%'");
		if (regUser != null && !regUser.equals(""))
			addToAndBuffer(sb, " o.reg_user like '%"
					+ StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
		if (regDate != null) {
			String filterSQLDate = SQLUtil.filterSQLDate("o.reg_date",
					Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sb, filterSQLDate + " = "
					+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		}
		if (pool != null && !pool.equals(""))
			addToAndBuffer(sb, " p.pool_name like '%"
					+ StringUtil.escapeSQL(pool) + "%'");
		return sb.toString();
	}

	public String getSQLOrder() {
		// orderBy values outside 0 to 3 fall back to the unit name, the same as ORDER_NAME.
		switch (getOrderBy()) {
		case ORDER_NAME:
			return " o.org_unit_name " + orderType;
		case ORDER_POOL:
			return " p.pool_name " + orderType;
		case ORDER_USER:
			return " o.reg_user " + orderType;
		case ORDER_DATE:
			return " o.reg_date " + orderType;
		}
		return " o.org_unit_name " + orderType;
	}

	public void setFilter(HttpServletRequest request) {
		name = getParString(request, "txtName") != null ? this
				.getParString(request, "txtName").toUpperCase()
				: null;
		pool = getParString(request, "txtPool") != null ? this
				.getParString(request, "txtPool").toUpperCase()
				: null;
		regUser = getParString(request, "txtRegUser");
		regDate = getParDate(request, "txtRegDate");
	}

	public void init(HttpServletRequest request) {
		envId = getEnvId(request);
	}

	/**
	 * Resets the search fields only; envId keeps the value init gave it.
	 */
	public void clearFilter() {
		name = null;
		pool = null;
		regUser = null;
		regDate = null;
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
