/*
 * Translates custom-parameter search fields into an SQL condition string and a sort column.
 * setFilter reads nine form fields and clearFilter resets them, but neither touches envId. envId
 * is set only through setEnvId and stays in force across clears. Text fields match as upper-cased
 * substrings, the project id has a special GLOBAL value, and the required and read-only flags are
 * matched by their position in par_flags. getFilterFieldValue returns an empty string for an
 * unknown code.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class CustomParametersFilterVo extends BasicFilterVo
{
	private static final long serialVersionUID = 9124036426007735175L;
	/**
	 * Project id that selects parameters belonging to no project. getSQLFilter turns it into
	 * prj_id is null instead of an equality test.
	 */
	public final static int GLOBAL = -1;
	
	private Integer envId;
	private String parName;
	private String parLabel;
	private String parDesc;
	private Integer prjId;
	private String parType;
	private Integer parRequired;
	private Integer parReadonly;
	private String regUser;
	private Date regDate;
	
	public static final int ORDER_NAME				= 0;
	public static final int ORDER_LABEL			= 1;
	public static final int ORDER_DESC				= 2; 
	public static final int ORDER_PROJ			= 3; 
	public static final int ORDER_TYPE			= 4; 
	public static final int ORDER_USER				= 5;
	public static final int ORDER_DATE				= 6;
	
	
	public static final int FILTER_NAME			= 0;
	public static final int FILTER_LABEL		= 1;
	public static final int FILTER_DESC			= 2;
	public static final int FILTER_PROJ			= 3;
	public static final int FILTER_TYPE			= 4;
	public static final int FILTER_USER			= 5;
	public static final int FILTER_DATE			= 6;
	public static final int FILTER_REQUIRED		= 7;
	public static final int FILTER_READONLY		= 8;
	
	@Override
	public Object getFilterFieldValue(int field)
	{
		switch(field)
		{
			case FILTER_NAME:
				return parName;
			case FILTER_LABEL:
				return parLabel;
			case FILTER_DESC:
				return parDesc;
			case FILTER_PROJ:
				return prjId;
			case FILTER_TYPE:
				return parType;
			case FILTER_USER:
				return regUser;
			case FILTER_DATE:
				return regDate;	
			case FILTER_REQUIRED:
				return parRequired;
			case FILTER_READONLY:
				return parReadonly;
		}
		
		return "";
	}

	@Override
	public void clearFilter()
	{
		this.parName = null;
		this.parLabel = null;
		this.parDesc = null;
		this.prjId = null;
		this.parType = null;
		this.parRequired = null;
		this.parReadonly = null;
		this.regUser = null;
		this.regDate = null;
	}

	@Override
	public String getSQLFilter() 
	{
		StringBuffer str = new StringBuffer();
		
		// envId needs only a non-null check. intValue writes it as a plain number.
		if (envId != null)
			addToAndBuffer(str, " env_id = " + envId.intValue());
		// The column and the value are both upper-cased, so names match a value that contains
		// letters whatever their stored case.
		if (StringUtil.notEmpty(parName))
			addToAndBuffer(str, " upper(par_name) like '%" + com.st.util.StringUtil.escapeSQL(parName.toUpperCase()) + "%'");
		if (StringUtil.notEmpty(parLabel))
			addToAndBuffer(str, " upper(par_label) like '%" + com.st.util.StringUtil.escapeSQL(parLabel.toUpperCase()) + "%'");
		if (StringUtil.notEmpty(parDesc))	
			addToAndBuffer(str, " upper(par_desc) like '%" + com.st.util.StringUtil.escapeSQL(parDesc.toUpperCase()) + "%'");
		// prjId -1 yields ' prj_id is null' and prjId 12 yields ' prj_id = 12'. A null prjId adds
		// no project clause.
		if (prjId != null)
		{
			if (prjId.intValue() == GLOBAL)
				addToAndBuffer(str, " prj_id is null");
			else
				addToAndBuffer(str, " prj_id = " + prjId.intValue());
		}
		if (StringUtil.notEmpty(parType))
		{
			// The type is an exact, case-sensitive equality on the escaped value, not a substring
			// match.
			addToAndBuffer(str, " par_type = '" + com.st.util.StringUtil.escapeSQL(parType) + "'");
		}	
		if (parRequired != null)
		{
			// par_flags is matched by position, and the required flag is its first character. For
			// example, parRequired 1 gives ' par_flags like '1%''.
			addToAndBuffer(str, " par_flags like '" + parRequired + "%'");
		}
		if (parReadonly != null)
		{
			// The underscore wildcard stands for the first character, so the read-only flag is the
			// second. parReadonly 0 gives like '_0%', and both flag clauses can apply together.
			addToAndBuffer(str, " par_flags like '_" + parReadonly + "%'");
		}
		// notEmpty skips empty users. The value is lower-cased before escaping.
		if (StringUtil.notEmpty(regUser))
			addToAndBuffer(str, " reg_user like '%" + com.st.util.StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
		
		if (regDate != null)
		{
			String filter = com.st.util.sql.SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(str, filter + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		}

		return str.toString();
	}

	@Override
	public String getSQLOrder() 
	{
		// ORDER_PROJ has no case, so it falls back to par_name like any unknown code. orderType
		// supplies the direction.
		switch (getOrderBy())
		{
		case ORDER_NAME: return " par_name " + orderType;
		case ORDER_LABEL: return " par_label " + orderType;
		case ORDER_DESC: return " par_desc " + orderType;
		case ORDER_TYPE: return " par_type " + orderType;
		case ORDER_USER: return " reg_user " + orderType;
		case ORDER_DATE: return " reg_date " + orderType;
		}
		
		return " par_name " + orderType;
}

	@Override
	public void setFilter(HttpServletRequest request) 
	{
		this.parName = getParString(request, "txtName");
		this.parLabel = getParString(request, "txtLabel");
		this.parDesc = getParString(request, "txtDesc");
		// txtPrj is parsed as an integer, so a request value of -1 selects the global parameters.
		this.prjId = getParInt(request, "txtPrj");
		this.parType = getParString(request, "txtType");
		this.parRequired = getParInt(request, "txtParRequired");
		this.parReadonly = getParInt(request, "txtParReadonly");
		this.regUser = getParString(request, "txtRegUsr");
		this.regDate = getParDate(request, "txtRegDte");
	}

	@Override
	public void init(HttpServletRequest request) {}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public String getParName() {
		return parName;
	}

	public void setParName(String parName) {
		this.parName = parName;
	}

	public String getParLabel() {
		return parLabel;
	}

	public void setParLabel(String parLabel) {
		this.parLabel = parLabel;
	}

	public String getParDesc() {
		return parDesc;
	}

	public void setParDesc(String parDesc) {
		this.parDesc = parDesc;
	}

	public Integer getPrjId() {
		return prjId;
	}

	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
	}

	public String getParType() {
		return parType;
	}

	public void setParType(String parType) {
		this.parType = parType;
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

	public Integer getParRequired() {
		return parRequired;
	}

	public void setParRequired(Integer parRequired) {
		this.parRequired = parRequired;
	}

	public Integer getParReadonly() {
		return parReadonly;
	}

	public void setParReadonly(Integer parReadonly) {
		this.parReadonly = parReadonly;
	}

}
