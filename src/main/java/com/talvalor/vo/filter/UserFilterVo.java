/*
 * Holds the criteria for a user list and builds SQL text against the alias u. setFilter reads the
 * text criteria, the date and three flags from the request; init sets nothing, so envId comes only
 * from setEnvId. getSQLFilter uses the text criteria, the date, listFotGubUnit and envId. The
 * hierarchy, global and globalAndEnv flags and the pool hierarchy ids are only stored for callers;
 * getPoolsHierarchyId returns the ids as one comma-separated string.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class UserFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 425806402997618129L;

	private String login;

	private String longLogin;

	private String name;

	private String email;

	private Integer envId;

	/**
	 * Set only through setGlobal; setFilter and clearFilter leave it unchanged.
	 */
	private boolean global;

	private String regUser;

	private Date regDate;

	private boolean globalAndEnv;

	private boolean hierarchy;

	/**
	 * Created on the first addPoolsHierarchyId call; keeps insertion order and holds no
	 * duplicates.
	 */
	private List<String> poolsHierarchyIds;

	/**
	 * Set in setFilter from the "forOgUnit" parameter; when true, getSQLFilter adds a usr_flags
	 * condition.
	 */
	private boolean listFotGubUnit;

	/**
	 * Filters field constants
	 */
	public static final int FILTER_LOGIN = 0;

	public static final int FILTER_NAME = 1;

	public static final int FILTER_EMAIL = 2;

	public static final int FILTER_USER = 3;

	public static final int FILTER_DATE = 4;

	public static final int FILTER_LONG_LOGIN = 5;

	/**
	 * Order constants
	 */
	public static final int ORDER_LOGIN = 0;

	public static final int ORDER_NAME = 1;

	public static final int ORDER_EMAIL = 2;

	public static final int ORDER_USER = 3;

	public static final int ORDER_DATE = 4;

	public static final int ORDER_LONG_LOGIN = 5;

	/**
	 * Returns filter value by type
	 */

	public Object getFilterFieldValue(int filterField) {
		// An unknown code returns login.
		switch (filterField) {
		case FILTER_LOGIN:
			return login;
		case FILTER_NAME:
			return name;
		case FILTER_EMAIL:
			return email;
		case FILTER_USER:
			return regUser;
		case FILTER_DATE:
			return regDate;
		case FILTER_LONG_LOGIN:
			return longLogin;
		default:
			return login;
		}
	}

	public String getSQLFilter() {
		StringBuffer sb = new StringBuffer();
		// Only null is skipped, so an empty string adds like '%%', which matches any non-null
		// login; the input is lower-cased and the column is not.
		if (login != null) {
			addToAndBuffer(sb, " u.usr_login like '%" + StringUtil.escapeSQL(login.toLowerCase())
					+ "%'");
		}
		if (longLogin != null) {
			addToAndBuffer(sb, " u.usr_long_login like '%"
					+ StringUtil.escapeSQL(longLogin.toLowerCase()) + "%'");
		}
		
		// Name and email apply lower() to both sides, so their match ignores case.
		if (name != null) {
			addToAndBuffer(sb,
					" lower(u.usr_name) like '%" + StringUtil.escapeSQL(name.toLowerCase()) + "%'");
		}
		if (email != null) {
			addToAndBuffer(sb, " lower(u.usr_email) like '%"
					+ StringUtil.escapeSQL(email.toLowerCase()) + "%'");
		}
		if (regUser != null) {
			addToAndBuffer(sb, " u.reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase())
					+ "%'");
		}
		// The reg_date expression for the configured database is compared for equality with the
		// date literal.
		if (regDate != null) {
			String sqldate = SQLUtil.filterSQLDate("u.reg_date",
					Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sb, sqldate + " = "
					+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		}

		// Each underscore in LIKE matches exactly one character, so this matches rows where the
		// thirteenth character of usr_flags is '1'.
		if (listFotGubUnit)
			addToAndBuffer(sb, " u.usr_flags like '____________1%'");

		// env_id has no u. prefix, so it must resolve without ambiguity in the joined query.
		if (envId != null)
			addToAndBuffer(sb, " env_id = " + envId);

		return sb.toString();
	}

	public String getSQLOrder() {
		switch (this.getOrderBy()) {
		case ORDER_LOGIN:
			return " u.usr_login" + this.orderType;
		case ORDER_NAME:
			return " u.usr_name" + this.orderType;
		case ORDER_EMAIL:
			return " u.usr_email" + this.orderType;
		case ORDER_USER:
			return " u.reg_user" + this.orderType;
		case ORDER_DATE:
			return " u.reg_date" + this.orderType;
		case ORDER_LONG_LOGIN:
			return " u.usr_long_login" + this.orderType;
		default:
			return " u.usr_login" + this.orderType;
		}

	}

	public void setFilter(HttpServletRequest request) {
		login = getParString(request, "txtLogin");
		longLogin = getParString(request, "txtLongLogin");
		name = getParString(request, "txtName");
		email = getParString(request, "txtEmail");
		regUser = getParString(request, "txtRegUser");
		regDate = getParDate(request, "txtRegDate");
		// Each flag is true only when its parameter is exactly "true"; any other value, or none,
		// gives false.
		hierarchy = "true".equals(getParString(request, "hierarchy"));
		setGlobalAndEnv("true".equals(getParString(request, "globalAndEnv")));
		listFotGubUnit = "true".equals(getParString(request, "forOgUnit"));
	}

	// Only set stuff essential for query string
	public void init(HttpServletRequest request) {
	}

	/**
	 * The flags, envId and pool hierarchy ids keep their values.
	 */
	public void clearFilter() {
		login = null;
		longLogin = null;
		name = null;
		email = null;
		regUser = null;
		regDate = null;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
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

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public void setGlobalAndEnv(boolean globalAndEnv) {
		this.globalAndEnv = globalAndEnv;
	}

	public boolean isGlobalAndEnv() {
		return globalAndEnv;
	}

	/**
	 * Is the listing for hierarchy users
	 * 
	 * @param b
	 */
	public void setHierarchy(boolean b) {
		this.hierarchy = b;
	}

	public boolean getHierarchy() {
		return hierarchy;
	}

	public boolean isHierarchy() {
		return hierarchy;
	}

	/**
	 * Joins the ids with commas and then drops the trailing comma, so ["3","7"] gives "3,7"; a
	 * null or empty list gives "".
	 */
	public String getPoolsHierarchyId() {
		String idHierarchy = "";

		if (poolsHierarchyIds != null) {
			for (String hierarchyId : poolsHierarchyIds) {
				idHierarchy += hierarchyId + ",";
			}

			if (idHierarchy.length() > 0) {
				idHierarchy = idHierarchy.substring(0, idHierarchy.length() - 1);
			}
		}

		return idHierarchy;
	}
	
	


	/**
	 * Adds an id belonging to a hierarchy instance to which the user should
	 * belong to
	 * 
	 * @param hierarchyId
	 */
	public void addPoolsHierarchyId(String hierarchyId) {
		// Created lazily, so getPoolsHierarchyId has to handle a null list.
		if (poolsHierarchyIds == null) {
			poolsHierarchyIds = new ArrayList<String>();
		}

		// Just add it if it wasn't added before
		if (!poolsHierarchyIds.contains(hierarchyId)) {
			// contains is a linear scan, so each add costs time in proportion to the ids already
			// stored.
			poolsHierarchyIds.add(hierarchyId);
		}

	}

	public String getLongLogin() {
		return longLogin;
	}

	public void setLongLogin(String longLogin) {
		this.longLogin = longLogin;
	}

	public boolean isListFotGubUnit() {
		return listFotGubUnit;
	}

	public void setListFotGubUnit(boolean listFotGubUnit) {
		this.listFotGubUnit = listFotGubUnit;
	}

}
