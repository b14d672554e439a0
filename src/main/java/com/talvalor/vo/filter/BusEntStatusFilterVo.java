/*
 * Turns an entity-status search form into SQL fragments for a query that aliases the status table
 * as s and its project as p. setFilter reads the form and init reads the environment id from the
 * request. getSQLFilter joins each field that is set and non-empty into one condition, while
 * getSQLOrder picks the sort column and adds the base class's orderType. clearFilter resets the
 * form fields but not envId.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class BusEntStatusFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 7147694726598274512L;
	
	public final static int ORDER_NAME = 0;
	public final static int ORDER_DESC = 1;
	public final static int ORDER_USER = 2;	
	public final static int ORDER_DATE = 3;
	public final static int ORDER_PROJ = 4;
	/**
	 * ORDER_TITLE has no matching FILTER_ index, so title can be sorted and filtered but not read
	 * through getFilterFieldValue.
	 */
	public final static int ORDER_TITLE = 5;
	
	public final static int FILTER_NAME = 0;
	public final static int FILTER_DESC = 1;
	public final static int FILTER_USER = 2;
	public final static int FILTER_DATE = 3;
	public final static int FILTER_PROJ = 4;
	
	// Filter fields
	private String name;
	private String title;
	private String desc;	
	private Integer prjId;	
	private String proj;
	// envId
	private Integer envId;
	// registering user
	private String regUser;
	// registered date
	private Date regDate; 
	
	
	@Override
	public Object getFilterFieldValue(int field) {
		
		switch (field) {
			case FILTER_NAME:
				return this.name;
			case FILTER_DESC:
				return this.desc;
			case FILTER_USER:
				return this.regUser;
			case FILTER_DATE:
				return this.regDate;
			// Returns the project id, not the project name held in proj.
			case FILTER_PROJ:
				return this.prjId;							
		}
		// Unknown indexes return an empty string rather than null.
		return "";
	}
	

	
	@Override
	public String getSQLFilter()  {
		
		StringBuffer sb = new StringBuffer();
		
		// Env. id
		if (envId != null) {
			addToBuffer(sb, " s.env_id = " + envId.toString());
		}	
		
		if ((name != null) && (!name.equals(""))) {
			// Name, title and description are matched case-insensitively as substrings: a name of
			// open is compared as OPEN against upper(s.ent_sta_name).
			addToAndBuffer(sb, " upper(s.ent_sta_name) like '%" + StringUtil.escapeSQL(name.toUpperCase()) + "%'");
		}
		if ((title != null) && (!title.equals(""))) {
			addToAndBuffer(sb, " upper(s.ent_sta_title) like '%" + StringUtil.escapeSQL(title.toUpperCase()) + "%'");
		}
		if ((desc != null) && (!desc.equals(""))) {
			addToAndBuffer(sb, " upper(s.ent_sta_desc) like '%" + StringUtil.escapeSQL(desc.toUpperCase()) + "%'");
		}		
		// A project id of 0 counts as no project.
		if ((prjId != null) && (prjId != 0)) {
			addToAndBuffer(sb, " s.prj_id = " + prjId.toString());
		}
		if ((proj != null) && (!proj.equals(""))) {
			// proj is upper-cased in setFilter and matched as a substring of p.prj_name as the
			// column stands.
			addToAndBuffer(sb, " p.prj_name like '%" + StringUtil.escapeSQL(proj) + "%'");
		}		
		if ((regUser != null) && (!regUser.equals(""))) {
			addToAndBuffer(sb, " s.reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
		}
		if (regDate != null) {
			// The reg_date column is first passed through filterSQLDate for the configured
			// database, then compared for equality with the SQL date literal of regDate.
			String field = SQLUtil.filterSQLDate("s.reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sb, field + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
		}
	
			
		return sb.toString();
	}
	
	@Override
	public String getSQLOrder() {
		
		// order by
		switch (this.getOrderBy()) {
			case ORDER_NAME:
				return " s.ent_sta_name " + orderType;
			case ORDER_DESC:
				return " s.ent_sta_desc " + orderType;		
			case ORDER_USER:
				return " s.reg_user " + orderType;
			case ORDER_DATE:
				return " s.reg_date " + orderType;
			case ORDER_PROJ:
				return " p.prj_name" + " " + orderType;		
			case ORDER_TITLE:
				return " s.ent_sta_title " + orderType;		
		}
		// Any order index outside the six constants sorts by name.
		return " s.ent_sta_name " + orderType;
	}
	
	@Override
	public void setFilter(HttpServletRequest request) {
		
		//Get the request parameters to set the filter fields
		this.name = getParString(request, "txtName") != null ? getParString(request, "txtName") : null;
		this.title = getParString(request, "txtTitle") != null ? getParString(request, "txtTitle") : null;
		this.desc = getParString(request, "txtDesc") != null ? getParString(request, "txtDesc") : null;		
		this.prjId = getParInt(request, "selPrj");		
		this.proj = getParString(request, "txtProj") != null ? getParString(request, "txtProj").toUpperCase() : null;				
		this.regUser = getParString(request, "txtRegUser");		
		this.regDate = getParDate(request, "txtRegDate");
	}
	
	@Override
	public void init(HttpServletRequest request) {
		// Only envId is set here, apart from the form fields, so setFilter and init can run in
		// either order.
		this.envId = getEnvId(request);		
	}
	
	@Override
	public void clearFilter() {
		
		// Filter fields
		this.name = null;
		this.title = null;
		this.desc = null;
		this.prjId = null;
		this.proj = null;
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
	public String getTitle() {
		return this.title;
	}
	public void setTitle(String title) {
		this.title = title;
	}


	public Integer getEnvId() {
		return envId;
	}


	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public Integer getPrjId() {
		return this.prjId;
	}

	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
	}

	public String getProj() {
		return this.proj;
	}

	public void setProj(String proj) {
		this.proj = proj;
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
