/*
 * Holds the report list criteria and renders them as SQL WHERE and ORDER BY fragments. init
 * supplies the environment id and setFilter reads the form fields. getSQLFilter builds its
 * conditions from envId, regUser, regDate and the show flag, and getSQLOrder maps the inherited
 * order index to a report column.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class ReportFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = -2635938345200068549L;

	private String name;
	private String title;
	private String desc;
	private Integer envId;
	private String regUser;
	private Date regDate;
	/**
	 * Starts true, so no rep_data condition applies until setFilter reads txtShow.
	 */
	private boolean show = true;

	public final static int ORDER_ID = 0;
	public final static int ORDER_NAME = 1;
	public final static int ORDER_TITLE = 2;
	public final static int ORDER_DESC = 3;
	public final static int ORDER_USER = 4;
	public final static int ORDER_DATE = 5;

	/**
	 * Returns null for every index. This class declares no FILTER_ indexes.
	 */
	public Object getFilterFieldValue(int i) {
		return null;
	}

	public String getSQLFilter() {
		StringBuffer sf = new StringBuffer();
		
		if (this.envId != null) {
			// Rows with rep_id_auto below 1000 match whatever the environment, alongside the rows
			// of the current environment. The parentheses keep this OR from mixing with the AND
			// conditions added after it.
			addToBuffer(sf, " (env_id = " + this.envId.toString() + " OR rep_id_auto < 1000) ");
		}
		
		// Only null skips this check. The value is lowercased and matched anywhere in reg_user.
		if (this.regUser != null) {
			addToAndBuffer(sf, " reg_user like '%" + StringUtil.escapeSQL(this.regUser.toLowerCase()) + "%'");
		}
		
		if (this.regDate != null) {
			String f = SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sf, f + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
		}

		// When show is false, only reports whose rep_data is not null are listed.
		if (!this.show) {
			addToAndBuffer(sf, " rep_data is not null ");
		}

		return sf.toString();
	}

	/**
	 * Any unmatched order index sorts by rep_name.
	 */
	public String getSQLOrder() {
		switch (getOrderBy()) {
		case ORDER_ID:
			return " rep_id_auto " + orderType;
		case ORDER_NAME:
			return " rep_name " + orderType;
		case ORDER_TITLE:
			return " rep_title " + orderType;
		case ORDER_USER:
			return " reg_user " + orderType;
		case ORDER_DATE:
			return " reg_date " + orderType;
		case ORDER_DESC:
			return " rep_desc " + orderType;
		default:
			return " rep_name " + orderType;
		}
	}

	public void setFilter(HttpServletRequest request) {
		this.name = getParString(request, "txtName");
		this.title = getParString(request, "txtTitle");
		this.desc = getParString(request, "txtDesc");
		this.regUser = getParString(request, "txtRegUser");
		this.regDate = getParDate(request, "txtRegDate");
		// Boolean.valueOf yields true only for "true" in any letter case. A missing or different
		// txtShow therefore sets show to false and adds the rep_data condition.
		this.show = Boolean.valueOf(getParString(request, "txtShow"));
	}
	
	public void init(HttpServletRequest request) {
		this.envId = getEnvId(request);
	}

	/**
	 * envId and show keep their values.
	 */
	public void clearFilter() {
		this.name = null;
		this.title = null;
		this.desc = null;
		this.regUser = null;
		this.regDate = null;
	}

	/**
	 * @return Returns the desc.
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            The desc to set.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            The title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the envId
	 */
	public Integer getEnvId() {
		return envId;
	}

	/**
	 * @param envId
	 *            the envId to set
	 */
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * @return Returns the regUser.
	 */
	public String getRegUser() {
		return regUser;
	}

	/**
	 * @param regUser
	 *            The regUser to set.
	 */
	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	/**
	 * @return Returns the regDate.
	 */
	public Date getRegDate() {
		return regDate;
	}

	/**
	 * @param regDate
	 *            The regDate to set.
	 */
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
}
