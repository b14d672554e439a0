/*
 * Holds the criteria for a list of translatable objects and turns them into SQL text. init reads
 * the environment id, and setFilter reads the name, object id and type from the request.
 * getSQLFilter always returns a fragment that starts with " where ". getSQLOrder and
 * getFilterFieldValue share the ORDER_ codes as their field selectors.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.sdk.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * Translations filter
 * 
 */

public class TranslationFilter extends BasicFilterVo {

	private static final long serialVersionUID = -1283240772426666157L;

	private String type;

	private String name;

	/**
	 * setFilter never sets this and getSQLFilter never reads it; it is reported through
	 * getFilterFieldValue and reset by clearFilter.
	 */
	private boolean noTranslation;

	private Integer objectID;

	private Integer envId;
	
	/**
	 * These codes also serve as the field selectors in getFilterFieldValue.
	 */
	public static final int ORDER_NAME = 0;

	public static final int ORDER_TYPE = 1;

	public static final int ORDER_OBJECT_ID = 2;

	public static final int ORDER_STATUS = 3;

	/**
	 * Every case returns a string; ORDER_STATUS gives "true" or "false", and an unknown code gives
	 * "".
	 */
	public Object getFilterFieldValue(int filterField) {

		switch (filterField) {
		case ORDER_NAME:
			return StringUtil.toString(name, "");
		case ORDER_TYPE:
			return StringUtil.toString(type, "");
		case ORDER_OBJECT_ID:
			return StringUtil.toString(objectID, "");
		case ORDER_STATUS:
			return String.valueOf(noTranslation);
		default:
			return "";
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNoTranslation() {
		return noTranslation;
	}

	public void setNoTranslation(boolean noTranslation) {
		this.noTranslation = noTranslation;
	}

	public Integer getObjectID() {
		return objectID;
	}

	public void setObjectID(Integer objectID) {
		this.objectID = objectID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public void clearFilter() {

		name = null;
		// envId is kept, as in the other filters.
		noTranslation = false;
		objectID = null;
		type = null;

	}

	/**
	 * Unknown order codes sort by object_id.
	 */
	public String getSQLOrder() {
		switch (this.getOrderBy()) {
		case ORDER_NAME:
			return " object_name " + this.orderType;
		case ORDER_TYPE:
			return " type_id " + this.orderType;
		case ORDER_OBJECT_ID:
			return " object_id " + this.orderType;
		case ORDER_STATUS:
			return " cant_trad " + this.orderType;
		default:
			return " object_id " + this.orderType;
		}
	}

	public void init(HttpServletRequest request) {
		envId = getEnvId(request);
	}

	public void setFilter(HttpServletRequest request) {

		// The name is upper-cased when the parameter is present, and set to null when it is
		// absent.
		if (getParString(request, "txtTraObjName") != null)
			name = getParString(request, "txtTraObjName").toUpperCase();
		else
			name = null;
		objectID = getParInt(request, "txtTraObjId");
		type = getParString(request, "cmbTraType");
	}

	public String getSQLFilter() {

		// The fragment always includes the object_id > 1000 condition, so it is never empty, and
		// the caller gets it already prefixed with " where ".
		StringBuffer sb = new StringBuffer();
		addToAndBuffer(sb, " object_id > 1000 ");
		if (envId != null) {
			// Rows whose env_id is null match any environment.
			addToAndBuffer(sb, " (env_id = " + envId.toString() + " or env_id is null)");
		}
		if (name != null && !name.equals("")) {
			// The name is escaped and then upper-cased before it is compared with
			// upper(object_name).
			addToAndBuffer(sb,
					" upper(object_name) like '%" + com.st.util.StringUtil.escapeSQL(name).toUpperCase() + "%'");
		}

		if (type != null && !type.equals("")) {
			// The type must match exactly, as a quoted string literal.
			addToAndBuffer(sb, " type_id = '" + com.st.util.StringUtil.escapeSQL(type) + "'");
		}

		if (objectID != null) {
			// objectID is an Integer, so its text holds only digits and an optional minus sign.
			addToAndBuffer(sb, " object_id = " + com.st.util.StringUtil.escapeSQL(objectID.toString()));
		}

		if (envId == null && (name == null || name.length() == 0) && (type == null || type.length() == 0) && objectID == null) {
			return " where " + sb.toString();
		} else {
			return " where " + sb.toString();
		}

	}

}
