/*
 * Holds the role list criteria and turns them into SQL WHERE and ORDER BY fragments. init sets the
 * environment id, setFilter reads the form fields, and clearFilter resets the rest. getSQLFilter
 * adds one condition per set criterion, using alias r for the role table and p for the project
 * table, so the surrounding query must define both. getFilterFieldValue reads the stored criteria
 * back by FILTER_ index.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class RolFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 1572559740463683816L;
	
	private String name;
	private String desc;
	private Integer envId;
	private Integer prjId;
	private String prjName;
	private String regUser;
	private Date regDate;

	/**
	 * Order indexes for getSQLOrder. Any other value sorts by r.rol_name.
	 */
	public final static int ORDER_NAME = 0;
	public final static int ORDER_DESC = 1;
	public final static int ORDER_USER = 2;
	public final static int ORDER_DATE = 3;
	public final static int ORDER_PROJECT = 4;
	
	/**
	 * Indexes for getFilterFieldValue.
	 */
	public final static int FILTER_NAME = 0;
	public final static int FILTER_DESC = 1;
	public final static int FILTER_USER = 2;
	public final static int FILTER_DATE = 3;
	public final static int FILTER_PROJECT = 4;
	public final static int FILTER_PROJECT_ID = 5;

	/**
	 * Any unknown index falls to the default and returns the name, not an empty string.
	 */
	public Object getFilterFieldValue(int i) {
		switch (i) {
		case FILTER_NAME:
			return name;
		
		case FILTER_DESC:
			return desc;
			
		case FILTER_USER:
			return regUser;
			
		case FILTER_DATE:
			return regDate;
			
		case FILTER_PROJECT:
			return prjName;
			
		case FILTER_PROJECT_ID:
			return prjId;
		
		default:
			return name;
		}
	}

	public String getSQLFilter() {
		StringBuffer sf = new StringBuffer();
		
		if (this.envId != null) {
			// This first condition goes through addToBuffer, and every later one through
			// addToAndBuffer.
			addToBuffer(sf, " r.env_id = " + this.envId.toString());
		}
		
		// rol_name is compared as stored against the value as given. setFilter has already
		// uppercased a name taken from the request, but setName stores it unchanged.
		if (this.name != null && !this.name.equals("")) {
			addToAndBuffer(sf, " rol_name like '%" + StringUtil.escapeSQL(this.name) + "%'");
		}
		
		// Both sides are uppercased, so the description match ignores case. For example, "Admin"
		// matches rol_desc values containing "admin".
		if (this.desc != null && !this.desc.equals("")) {
			addToAndBuffer(sf, " upper(rol_desc) like '%" + StringUtil.escapeSQL(this.desc.toUpperCase()) + "%'");
		}
		
		if (this.prjName != null && !prjName.equals("")) {
			addToAndBuffer(sf, " p.prj_name like '%" + StringUtil.escapeSQL(this.prjName) + "%'");
		}
		
		// A project id of 0 counts as no project selected.
		if (this.prjId != null && !this.prjId.equals(new Integer(0))) {
			addToAndBuffer(sf, " r.prj_id = " + this.prjId.toString());
		}
		
		// Only null skips this check, so an empty regUser still adds like '%%'. The value is
		// lowercased before matching.
		if (this.regUser != null) {
			addToAndBuffer(sf, " r.reg_user like '%" + StringUtil.escapeSQL(this.regUser.toLowerCase()) + "%'");
		}
		
		if (this.regDate != null) {
			// The imported SQLUtil adapts the date column to the configured database, while the
			// fully qualified talvalor SQLUtil renders the date value.
			String f = SQLUtil.filterSQLDate("r.reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sf, f + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
		}
		
		return sf.toString();
	}

	public String getSQLOrder() {
		switch (getOrderBy()) {
		
		case ORDER_NAME:
			return " r.rol_name " + orderType;
			
		case ORDER_DESC:
			return " r.rol_desc " + orderType;
			
		case ORDER_USER:
			return " r.reg_user " + orderType;
			
		case ORDER_DATE:
			return " r.reg_date " + orderType;
			
		case ORDER_PROJECT:
			return " p.prj_name " + orderType;
			
		default:
			return " r.rol_name " + orderType;
		}
	}

	public void setFilter(HttpServletRequest request) {
		// Every field is replaced from the request, so a missing parameter clears that criterion.
		// The name is uppercased here.
		this.name = (getParString(request, "txtName") != null ? getParString(request, "txtName").toUpperCase() : null);
		this.desc = getParString(request, "txtDesc");
		this.prjName = getParString(request, "prjName");
		this.prjId = getParInt(request, "selPrj");
		this.regUser = getParString(request, "txtRegUser");
		this.regDate = getParDate(request, "txtRegDate");
	}
	
	public void init(HttpServletRequest request) {
		this.envId = getEnvId(request);
	}

	/**
	 * envId is kept, so the environment restriction still applies after clearing.
	 */
	public void clearFilter() {
		this.name = null;
		this.desc = null;
		this.prjName = null;
		this.regUser = null;
		this.regDate = null;
		this.prjId = null;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the envId
	 */
	public Integer getEnvId() {
		return envId;
	}

	/**
	 * @param envId the envId to set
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
	 * @return Returns the prjName.
	 */
	public String getPrjName() {
		return prjName;
	}

	/**
	 * @param prjName
	 *            The prjName to set.
	 */
	public void setPrjName(String prjName) {
		this.prjName = prjName;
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

	/**
	 * @return the prjId
	 */
	public Integer getPrjId() {
		return prjId;
	}

	/**
	 * @param prjId the prjId to set
	 */
	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
	}
}
