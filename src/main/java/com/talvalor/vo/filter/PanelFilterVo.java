/*
 * Builds SQL conditions and ordering for listing panels, using unaliased column names. init stores
 * the environment and, when user data is present for the request, the user's label set and
 * language ids. setFilter reads seven search fields from request parameters, getSQLFilter and
 * getSQLOrder turn the stored values into SQL text, and getFilterFieldValue reads them back by
 * FILTER_ number. labelSetId and langId take no part in the filter or order text.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.apia.web.bean.BasicBean;

import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class PanelFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = -356087593041089404L;
	private String name;
	private String title;
	private String desc;
	private String executable;
	private String regUser;
	private Date regDate;
	private Integer type;
	private Integer envId;
	/**
	 * Both this and langId stay null when init finds no user data.
	 */
	private Integer labelSetId;
	private Integer langId;


	public static final int ORDER_NAME = 0;
	public static final int ORDER_TITLE = 1;
	public static final int ORDER_DESC = 2;
	public static final int ORDER_USER = 3;
	public static final int ORDER_DATE = 4;
	public static final int ORDER_EXECUTABLE = 5;
	public static final int ORDER_TYPE = 6;

	public static final int FILTER_NAME = 0;
	public static final int FILTER_TITLE = 1;
	public static final int FILTER_DESC = 2;
	public static final int FILTER_USER = 3;
	public static final int FILTER_DATE = 4;
	public static final int FILTER_EXECUTABLE = 5;
	public static final int FILTER_TYPE = 6;

	public PanelFilterVo() {
		super();
	}

	public Object getFilterFieldValue(int field) {
		switch (field) {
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
		case FILTER_EXECUTABLE:
			return executable;
		case FILTER_TYPE:
			return type;
		default:
			// Field numbers other than 0 to 6 yield an empty string instead of null.
			return "";
		}
	}

	public String getSQLFilter() {
		StringBuffer sb = new StringBuffer();
		// Every condition here, the first included, goes through addToAndBuffer. For the text
		// fields, empty strings are skipped like nulls.
		if (envId != null)
			addToAndBuffer(sb, " env_id = " + envId);
		if (name != null && !name.equals(""))
			addToAndBuffer(sb, " pnl_name like '%"
					+ StringUtil.escapeSQL(name.toUpperCase()) + "%'");
		// Rows with pnl_id_auto up to 1000 pass the title condition whatever their title, and only
		// ids above 1000 are matched against upper(pnl_title). For example, title "map" keeps
		// panel 500 regardless and keeps panel 1500 only when its title contains MAP.
		if (title != null && !title.equals(""))
			addToAndBuffer(sb, " (pnl_id_auto<=1000"
								+ " or (pnl_id_auto>1000"
								+ " and upper(pnl_title) like '%"
								+ StringUtil.escapeSQL(title.toUpperCase()) + "%'))");
		if (desc != null && !desc.equals("")) {
			// Uses the same id split as the title condition, applied to the description.
			addToAndBuffer(sb, " (pnl_id_auto<=1000"
					+ " or (pnl_id_auto>1000"
					+ " and upper(pnl_desc) like '%"
					+ StringUtil.escapeSQL(desc.toUpperCase()) + "%'))");
		}
		if (regUser != null && !regUser.equals(""))
			addToAndBuffer(sb, " reg_user like '%"
					+ StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
		if (regDate != null) {
			String filterSQLDate = SQLUtil.filterSQLDate("reg_date",
					Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sb, filterSQLDate + " = "
					+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		}
		if (executable != null && !executable.equals(""))
			addToAndBuffer(sb, " pnl_executable like '%"
					+ StringUtil.escapeSQL(executable) + "%'");
		if (type != null)
			addToAndBuffer(sb, " pnl_type = '" + type + "'");
		return sb.toString();
	}

	public String getSQLOrder() {
		// orderBy values outside 0 to 6 fall back to pnl_name, the same as ORDER_NAME.
		switch (getOrderBy()) {
		case ORDER_NAME:
			return " pnl_name " + orderType;
		case ORDER_TITLE:
			return " pnl_title " + orderType;
		case ORDER_DESC:
			return " pnl_desc " + orderType;
		case ORDER_USER:
			return " reg_user " + orderType;
		case ORDER_DATE:
			return " reg_date " + orderType;
		case ORDER_EXECUTABLE:
			return " pnl_executable " + orderType;
		case ORDER_TYPE:
			return " pnl_type " + orderType;
		}
		return " pnl_name " + orderType;
	}

	public void setFilter(HttpServletRequest request) {
		name = getParString(request, "txtName");
		title = getParString(request, "txtTitle");
		desc = getParString(request, "txtDesc");
		regUser = getParString(request, "txtRegUsr");
		regDate = getParDate(request, "txtRegDte");
		executable = getParString(request, "txtExec");
		// type is read as an integer parameter, while the other fields are strings and a date.
		type = getParInt(request, "txtType");
	}

	public void init(HttpServletRequest request) {
		envId = getEnvId(request);
		UserData ud = BasicBean.getUserDataStatic(request);
		if(ud != null){
			labelSetId = ud.getLabelSetId();
			langId = ud.getLangId();
		}
	}

	/**
	 * Resets the seven search fields; envId, labelSetId and langId keep the values init gave them.
	 */
	public void clearFilter() {
		name = null;
		title = null;
		desc = null;
		regUser = null;
		regDate = null;
		executable = null;
		type = null;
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

	public String getExecutable() {
		return executable;
	}

	public String getRegUser() {
		return regUser;
	}

	public Date getRegDate() {
		return regDate;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setExecutable(String executable) {
		this.executable = executable;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getLabelSetId() {
		return labelSetId;
	}

	public void setLabelSetId(Integer labelSetId) {
		this.labelSetId = labelSetId;
	}

	public Integer getLangId() {
		return langId;
	}

	public void setLangId(Integer langId) {
		this.langId = langId;
	}
}
