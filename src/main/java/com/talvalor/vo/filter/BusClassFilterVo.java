/*
 * Turns a business-class search form into SQL fragments for a query whose columns use the alias b
 * for the class and p for its project. setFilter reads the form parameters and init supplies the
 * environment id. getSQLFilter then joins the fields that are set into one condition string, and
 * getSQLOrder maps the chosen order index to a column followed by the base class's orderType.
 * getFilterFieldValue returns one field by index, and clearFilter resets the form fields but
 * leaves envId untouched, so a cleared filter still limits results to the same environment.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class BusClassFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 5003528763053626416L;

	// Filter fields
	private String name;
	private String desc;
	private String type;
	private Integer prjId;
	private String prjName;
	private String exe;
	private Integer envId;
	private String regUser;
	private Date regDate;
	/**
	 * Three-state switch read only by getSQLFilter: true keeps types P, B and S, false drops type
	 * S, and null adds no type rule of its own.
	 */
	private Boolean forScheduler;
	
	/**
	 * Indexes accepted by getFilterFieldValue; FILTER_PROJECT_ID has no ORDER_ counterpart.
	 */
	public final static int FILTER_NAME = 0;
	public final static int FILTER_DESC = 1;
	public final static int FILTER_TYPE = 2;
	public final static int FILTER_USER = 3;
	public final static int FILTER_DATE = 4;
	public final static int FILTER_EXECUTABLE = 5;
	public final static int FILTER_PROJECT = 6;
	public final static int FILTER_PROJECT_ID = 7;
	
	/**
	 * Values compared with getOrderBy() in getSQLOrder; any other value falls back to ordering by
	 * name.
	 */
	public final static int ORDER_NAME = 0;
	public final static int ORDER_DESC = 1;
	public final static int ORDER_TYPE = 2;
	public final static int ORDER_USER = 3;
	public final static int ORDER_DATE = 4;
	public final static int ORDER_EXECUTABLE = 5;
	public final static int ORDER_PROJECT = 6;
	
	/**
	 * @return the exe
	 */
	public String getExe() {
		return this.exe;
	}

	/**
	 * @param exe the exe to set
	 */
	public void setExe(String exe) {
		this.exe = exe;
	}
	
	@Override
	public Object getFilterFieldValue(int field) {
		
		switch (field) {
			case FILTER_NAME:
				return this.name;
			case FILTER_DESC:
				return this.desc;
			case FILTER_TYPE:
				return this.type;
			case FILTER_USER:
				return this.regUser;
			case FILTER_DATE:
				return this.regDate;
			case FILTER_EXECUTABLE:
				return this.exe;
			case FILTER_PROJECT:
				return prjName;
			case FILTER_PROJECT_ID:
				return prjId;
				
		}
		// An index outside the FILTER_ constants returns the name rather than null.
		return this.name;
	}
	@Override
	public String getSQLFilter()  {
		
		StringBuffer sb = new StringBuffer();
		// Env. id
		if (forScheduler != null) {
			if (forScheduler) {
				addToBuffer(sb, " (");
					if (envId != null) {
						addToBuffer(sb, " b.env_id = " + envId.toString());
						
						addToBuffer(sb, " and ((");
							addToBuffer(sb, " b.bus_cla_type = '" + StringUtil.escapeSQL("P") + "'");
						addToBuffer(sb, ")");
							addToBuffer(sb, " or");
						addToBuffer(sb, " b.bus_cla_type = '" + StringUtil.escapeSQL("B") + "'");
							addToBuffer(sb, " or");
						addToBuffer(sb, " b.bus_cla_type = '" + StringUtil.escapeSQL("S") + "'");
						addToBuffer(sb, " )");
					} else {
						addToBuffer(sb, " ((");
							addToBuffer(sb, " b.bus_cla_type = '" + StringUtil.escapeSQL("P") + "'");
						addToBuffer(sb, ")");
							addToBuffer(sb, " or");
						addToBuffer(sb, " b.bus_cla_type = '" + StringUtil.escapeSQL("B") + "'");
							addToBuffer(sb, " or");
						addToBuffer(sb, " b.bus_cla_type = '" + StringUtil.escapeSQL("S") + "'");
						addToBuffer(sb, " )");
					}
				addToBuffer(sb, " )");
			} else {
				if (envId != null) {
					addToBuffer(sb, " b.env_id = " + envId.toString());
				}
				addToAndBuffer(sb, " b.bus_cla_type <> '" + StringUtil.escapeSQL("S") + "'");
			}
		} else {
			if (envId != null) {
				addToBuffer(sb, " b.env_id = " + envId.toString());
			}
		}
			
		
		
			
		// Text fields match anywhere in the column and ignore case, because both sides are
		// upper-cased: a name of inv is compared as INV against upper(b.bus_cla_name).
		if ((name != null) && (!name.equals(""))) {
			addToAndBuffer(sb, " upper(b.bus_cla_name) like '%" + StringUtil.escapeSQL(name.toUpperCase()) + "%'");
		}
		if ((desc != null) && (!desc.equals(""))) {
			addToAndBuffer(sb, " upper(b.bus_cla_desc) like '%" + StringUtil.escapeSQL(desc.toUpperCase()) + "%'");
		}
		if ((type != null) && (!type.equals(""))) {		
			addToAndBuffer(sb, " b.bus_cla_type = '" + StringUtil.escapeSQL(type) + "'");
		}
		// A project id of 0 adds no condition, the same as null.
		if (prjId != null && prjId != 0) {
			addToAndBuffer(sb, " b.prj_id = " + prjId.toString());
		}
		if ((exe != null) && (!exe.equals(""))) {		
			addToAndBuffer(sb, " upper(b.bus_cla_executable) like '%" + StringUtil.escapeSQL(exe.toUpperCase()) + "%'");
		}
		
		// Type Q is excluded on every path, whatever forScheduler and type hold.
		addToAndBuffer(sb, " b.bus_cla_type <> 'Q'");
		
		if ((this.prjName != null) && (!this.prjName.equals("")) ) {
			addToAndBuffer(sb, " p.prj_name like '%" + StringUtil.escapeSQL(prjName) + "%'");
		}
		 
		//Filter by req. date
		if (this.regDate != null) {
			// The date column is first wrapped by SQLUtil.filterSQLDate for the configured
			// database, then compared for equality with the SQL literal of regDate.
			String field = SQLUtil.filterSQLDate("b.reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sb, field + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		}
				
		//Filter by req. user
		if (this.regUser != null) {
			// regUser is lower-cased and matched as a substring; only null is skipped, so an empty
			// string still adds a like '%%' condition.
			addToAndBuffer(sb, " b.reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
		}
	
		return sb.toString();
	}
	@Override
	public String getSQLOrder() {
		
		// order by
		switch (getOrderBy()) {
			case ORDER_NAME:
				return " b.bus_cla_name " + orderType;
			case ORDER_DESC:
				return " b.bus_cla_desc " + orderType;				
			case ORDER_TYPE:
				return " b.bus_cla_type " + orderType;	
			case ORDER_USER:
				return " b.reg_user " + orderType;
			case ORDER_DATE:
				return " b.reg_date " + orderType;
			case ORDER_EXECUTABLE:
				return " b.bus_cla_executable " + orderType;
			case ORDER_PROJECT:
				return " p.prj_name" + " " + orderType;
		}
		// Order indexes other than the seven constants sort by name.
		return " b.bus_cla_name " + orderType;				
	}
	@Override
	public void setFilter(HttpServletRequest request) {
		
		//Get the request parameters to set the filter fields
		this.name = getParString(request, "txtName") != null ? getParString(request, "txtName").toUpperCase() : null;
		this.desc = getParString(request, "txtDesc");		
		this.type = getParString(request, "cmbType");		
		this.prjId = getParInt(request, "selPrj");
		this.exe = getParString(request, "txtExe");
		this.prjName = getParString(request, "prjName");
		this.regUser = getParString(request, "txtRegUser");
		this.regDate = getParDate(request, "txtRegDate");
	}
	@Override
	public void init(HttpServletRequest request) {
		// Only the environment comes from here; the form fields come from setFilter, and the two
		// touch different fields, so they can be called in either order.
		this.envId = getEnvId(request);
	}
	public void init(Integer envId) {
		this.envId = envId;
	}
	@Override
	public void clearFilter() {
		
		// Filter fields
		this.name = null;
		this.desc = null;
		this.type = null;
		// forScheduler is reset here although setFilter never sets it, so a caller relying on
		// setForScheduler must set it again after clearing.
		this.forScheduler = null;
		this.prjId = null;
		this.prjName = null;
		this.exe = null;
		this.regUser = null;
		this.regDate = null;
	}
	
	public String getDesc() {
		return this.desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return this.type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Integer getEnvId() {
		return this.envId;
	}
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	public Boolean isForScheduler() {
		return forScheduler;
	}
	public void setForScheduler(Boolean forScheduler) {
		this.forScheduler = forScheduler;
	}
	
	/**
	 * @return the prjId
	 */
	public Integer getPrjId() {
		return this.prjId;
	}
	/**
	 * @param prjId the prjId to set
	 */
	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
	}
	/**
	 * @return the prjName
	 */
	public String getPrjName() {
		return this.prjName;
	}
	/**
	 * @param prjName the prjName to set
	 */
	public void setPrjName(String prjName) {
		this.prjName = prjName;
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
