/*
 * Holds the criteria for a list of short URLs and builds SQL WHERE and ORDER BY fragments from
 * them. setFilter reads four criteria from the request, and init leaves everything unset, so no
 * environment scope is applied. Column names are unqualified, so the query they go into must
 * resolve them without an alias.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class UrlShortenerFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 1572559740463683816L;

	private String code;

	private String url;

	private String regUser;

	private Date regDate;

	/**
	 * getSQLOrder maps these codes through getOrderBy(); any other value orders by code.
	 */
	public static final int ORDER_CODE = 0;

	public static final int ORDER_URL = 1;

	public static final int ORDER_USER = 2;

	public static final int ORDER_DATE = 3;

	/**
	 * Field codes for getFilterFieldValue; an unknown code returns code.
	 */
	public static final int FILTER_CODE = 0;

	public static final int FILTER_URL = 1;

	public static final int FILTER_USER = 2;

	public static final int FILTER_DATE = 3;

	public Object getFilterFieldValue(int filterField) {
		switch (filterField) {
		case FILTER_CODE:
			return code;
		case FILTER_URL:
			return url;
		case FILTER_USER:
			return regUser;
		case FILTER_DATE:
			return regDate;
		default:
			return code;
		}
	}

	public String getSQLFilter() {
		StringBuffer sb = new StringBuffer();
		// Both sides are upper-cased, so "ab" becomes upper(short_url_code) like '%AB%'.
		if ((code != null) && (!code.equals(""))) {
			addToAndBuffer(sb, " upper(short_url_code) like '%"
					+ StringUtil.escapeSQL(code.toUpperCase()) + "%'");
		}
		if ((url != null) && (!url.equals(""))) {
			addToAndBuffer(sb, " upper(short_url_full_url) like '%"
					+ StringUtil.escapeSQL(url.toUpperCase()) + "%'");
		}

		// Skipped only when null or exactly one space, so an empty string adds like '%%'; the
		// input is lower-cased and the column is not.
		if ((regUser != null) && (!regUser.equals(" "))) {
			addToAndBuffer(sb, " reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase())
					+ "%'");
		}
		if (regDate != null) {
			// The reg_date expression for the configured database is compared for equality with
			// the date literal.
			String sqldate = SQLUtil.filterSQLDate("reg_date",
					Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sb, sqldate + " = "
					+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		}
		// Returns an empty string when no criterion is set.
		return sb.toString();
	}

	public String getSQLOrder() {
		switch (this.getOrderBy()) {
		case ORDER_CODE:
			return " short_url_code " + this.orderType;
		case ORDER_URL:
			return " short_url_full_url " + this.orderType;
		case ORDER_USER:
			return " reg_user " + this.orderType;
		case ORDER_DATE:
			return " reg_date " + this.orderType;
		default:
			return " short_url_code " + this.orderType;
		}

	}

	public void setFilter(HttpServletRequest request) {
		code = getParString(request, "txtCode");
		url = getParString(request, "txtUrl");
		regUser = getParString(request, "txtRegUser");
		regDate = getParDate(request, "txtRegDate");

	}

	// Only set stuff essential for query string
	public void init(HttpServletRequest request) {

	}

	/**
	 * Resets all four criteria.
	 */
	public void clearFilter() {
		code = null;
		url = null;
		regUser = null;
		regDate = null;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
