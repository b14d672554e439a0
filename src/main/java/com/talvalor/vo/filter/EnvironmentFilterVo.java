/*
 * Collects environment search criteria from request parameters and turns them into a SQL WHERE
 * fragment and an ORDER BY clause. setFilter fills the fields from named parameters and lowercases
 * name, title and description so they match the lower(...) column expressions that getSQLFilter
 * builds; clearFilter nulls them again. Callers pass the FILTER_ constants to getFilterFieldValue
 * and use the ORDER_ constants as the inherited order setting.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class EnvironmentFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 6515973133236682933L;

	private String name;
	private String title;
	private String desc;
	private Integer labelSet;
	private String regUser;
	private Date regDate;
	private Integer envId;
	private String extraSql;

	/**
	 * Field indexes for getFilterFieldValue; the ORDER_ constants below reuse the same numbers 0
	 * to 5 for the sort columns.
	 */
	public static final int FILTER_NAME = 0;
	public static final int FILTER_DESC = 1;
	public static final int FILTER_LBL_SET = 2;
	public static final int FILTER_USER = 3;
	public static final int FILTER_DATE = 4;
	public static final int FILTER_TITLE = 5;

	public static final int ORDER_NAME = 0;
	public static final int ORDER_DESC = 1;
	public static final int ORDER_LBL_SET = 2;
	public static final int ORDER_USER = 3;
	public static final int ORDER_DATE = 4;
	public static final int ORDER_TITLE = 5;

	public EnvironmentFilterVo() {
	}

	/**
	 * Any index outside 0 to 5 falls back to name, the same as FILTER_NAME.
	 */
	public Object getFilterFieldValue(int fld) {
		switch (fld) {
		case FILTER_NAME:
			return name;
		case FILTER_DESC:
			return desc;
		case FILTER_LBL_SET:
			return labelSet;
		case FILTER_USER:
			return regUser;
		case FILTER_DATE:
			return regDate;
		case FILTER_TITLE:
			return title;
		}
		return name;
	}

	public String getSQLFilter() {
		StringBuffer srcSQL = new StringBuffer();

		// Text fields become substring matches with the value escaped by escapeSQL. A value set
		// through setName, setTitle or setDesc is not lowercased, so any uppercase letters in it
		// cannot match the lower(...) column.
		if (name != null && !name.equals("")) {
			addToAndBuffer(srcSQL, " lower(env_name) like '%" + StringUtil.escapeSQL(name) + "%'");
		}
		if (title != null && !title.equals("")) {
			addToAndBuffer(srcSQL, " lower(env_title) like '%" + StringUtil.escapeSQL(title) + "%'");
		}
		if (desc != null && !desc.equals("")) {
			addToAndBuffer(srcSQL, " lower(env_desc) like '%" + StringUtil.escapeSQL(desc) + "%'");
		}
		if (labelSet != null) {
			addToAndBuffer(srcSQL, " lbl_set_id = " + labelSet.intValue());
		}
		if (regUser != null) {
			// The value is lowercased here, but reg_user itself is compared without lower().
			addToAndBuffer(srcSQL, " reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
		}
		if (regDate != null) {
			// filterSQLDate from the imported SQLUtil formats the column for the configured
			// database. The value comes from the fully qualified talvalor SQLUtil, because both
			// classes share the simple name.
			String filterSQLDate = SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(srcSQL, (filterSQLDate + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate)));
		}
		
		// Appended raw instead of through addToAndBuffer, so any text placed here must supply its
		// own leading connector.
		if (extraSql != null && !"".equals(extraSql)) {
			srcSQL.append("" + extraSql);
		}
		
		return srcSQL.toString();
	} // getSQLFilter

	public String getSQLOrder() {
		// The inherited orderType supplies the direction; unknown indexes sort by env_name.
		switch (getOrderBy()) {
		case ORDER_NAME:
			return " env_name " + orderType;
		case ORDER_TITLE:
			return " env_title " + orderType;
		case ORDER_DESC:
			return " env_desc " + orderType;
		case ORDER_LBL_SET:
			return " lbl_set_id " + orderType;
		case ORDER_USER:
			return " reg_user " + orderType;
		case ORDER_DATE:
			return " reg_date " + orderType;
		}
		return " env_name " + orderType;
	} // getSQLOrder

	public void setFilter(HttpServletRequest req) {
		name = getParString(req, "txtName");
		if (name != null)
			name = name.toLowerCase();
		title = getParString(req, "txtTitle");
		if (title != null)
			title = title.toLowerCase();
		desc = getParString(req, "txtDesc");
		if (desc != null)
			desc = desc.toLowerCase();
		labelSet = getParInt(req, "cmbLblSet");
		regUser = getParString(req, "txtRegUser");
		regDate = getParDate(req, "txtRegDate");
		// Reset on every request so extra SQL never carries over from an earlier search.
		extraSql = null;
	} // setFilter

	public void init(HttpServletRequest req) {
		envId = getEnvId(req);
	} // init

	public void clearFilter() {
		name = null;
		title = null;
		desc = null;
		labelSet = null;
		regUser = null;
		regDate = null;
		extraSql = null;
	} // clearFilter

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getLabelSet() {
		return labelSet;
	}

	public void setLabelSet(Integer labelSet) {
		this.labelSet = labelSet;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/** Getter for property title.
	 * @return Value of property title.
	 */
	public String getTitle() {
		return title;
	}

	/** Setter for property title.
	 * @param title New value of property title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

} // EnvironmentFilterVo
