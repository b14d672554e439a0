/*
 * Holds the search criteria for the query list and turns them into SQL: getSQLFilter builds a
 * WHERE fragment from every criterion that is set, and getSQLOrder picks a sort column from the
 * inherited order index. init sets only the environment id, setFilter overwrites all criteria from
 * the request, and clearFilter resets the user-entered ones. The conditions use the table aliases
 * q and p, so the surrounding query must define q, and p whenever a project name is given.
 * getFilterFieldValue reads the stored criteria back by FILTER_ index.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.sdk.util.FlagUtil;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class QueryFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = 7920297673777934902L;

	private String name;
	private String title;
	private String desc;
	private String type;
	private String view;
	private String source;
	private Integer envId;
	private Integer prjId;
	private String prjName;
	private String regUser;
	private Date regDate;


	/**
	 * Order indexes read by getSQLOrder through getOrderBy(). Any value outside 0 to 7 falls to
	 * the default and sorts by qry_name.
	 */
	public final static int ORDER_NAME = 0;
	public final static int ORDER_DESC = 1;
	public final static int ORDER_TYPE = 2;
	public final static int ORDER_VIEW = 3;
	public final static int ORDER_TITLE = 4;
	public final static int ORDER_USER = 5;
	public final static int ORDER_DATE = 6;
	public final static int ORDER_PROJECT = 7;
	
	/**
	 * Indexes for getFilterFieldValue. FILTER_DB_CONNECTION has no case there, so asking for it
	 * returns an empty string.
	 */
	public final static int FILTER_NAME = 0;
	public final static int FILTER_DESC = 1;
	public final static int FILTER_TYPE = 2;
	public final static int FILTER_VIEW = 3;
	public final static int FILTER_TITLE = 4;
	public final static int FILTER_USER = 5;
	public final static int FILTER_DATE = 6;
	public final static int FILTER_PROJECT = 7;
	public final static int FILTER_SOURCE = 8;
	public final static int FILTER_DB_CONNECTION = 9;
	public final static int FILTER_PROJECT_ID = 10;

	/**
	 * Returns the raw stored value, not a formatted string: regDate comes back as a Date and prjId
	 * as an Integer. Any index without a case returns an empty string.
	 */
	public Object getFilterFieldValue(int i) {
		switch (i) {
		case FILTER_NAME:
			return name;
		
		case FILTER_DESC:
			return desc;

		case FILTER_TYPE:
			return type;

		case FILTER_VIEW:
			return view;

		case FILTER_TITLE:
			return title;

		case FILTER_USER:
			return regUser;

		case FILTER_DATE:
			return regDate;

		case FILTER_PROJECT:
			return prjName;
			
		case FILTER_PROJECT_ID:
			return prjId;
			
		case FILTER_SOURCE:
			return source;

		}
		return "";
	}

	/**
	 * A null criterion adds nothing. The string criteria other than regUser also skip an empty
	 * value, and prjId skips zero, so with nothing set the result is an empty string.
	 */
	public String getSQLFilter() {
		StringBuffer sf = new StringBuffer();
		
		// The environment condition goes in through addToBuffer, while every later condition uses
		// addToAndBuffer.
		if (this.envId != null) {
			addToBuffer(sf, " q.env_id = " + this.envId.toString());
		}
		
		// The pattern is uppercased but qry_name is compared as stored, unlike desc and title,
		// which wrap the column in upper(). For example, the name abc becomes like '%ABC%'.
		if (this.name != null && !this.name.equals("")) {
			addToAndBuffer(sf, " q.qry_name like '%" + StringUtil.escapeSQL(this.name.toUpperCase()) + "%'");
		}
		
		if (this.desc != null && !this.desc.equals("")) {
			addToAndBuffer(sf, " upper(q.qry_desc) like '%" + StringUtil.escapeSQL(this.desc.toUpperCase()) + "%'");
		}
		
		if (this.type != null && !this.type.equals("")) {
			addToAndBuffer(sf, " q.qry_type = '" + StringUtil.escapeSQL(this.type) + "'");
		}
		
		if (this.view != null && !this.view.equals("")) {
			addToAndBuffer(sf, " q.qry_view_name like '%" + StringUtil.escapeSQL(this.view) + "%'");
		}
		
		// Source B adds a prefix match on a single FlagUtil pattern. Any other non-empty value
		// matches rows whose qry_flags start with either of two other patterns, and the
		// parentheses keep that OR inside one AND term.
		if (source != null && !source.equals("")) {
			if ("B".equals(source)) {
				addToAndBuffer(sf, " q.qry_flags like '" + FlagUtil.getSqlFlagValue(null, 8, true) + "%'");
			} else {
				addToAndBuffer(sf, " ( q.qry_flags like '" + FlagUtil.getSqlFlagValue(null, 3, true) + "%' or " +
						 "q.qry_flags like '" + FlagUtil.getSqlFlagValue(null, 2, true) +"%')");
			}
		}
		
		if (this.title != null && !this.title.equals("")) {
			addToAndBuffer(sf, " upper(q.qry_title) like '%" + StringUtil.escapeSQL(this.title.toUpperCase()) + "%'");
		}
		
		// A project id of 0 counts as no project selected.
		if (this.prjId != null && !this.prjId.equals(new Integer(0))) {
			addToAndBuffer(sf, " q.prj_id = " + this.prjId.toString());
		}

		if (this.prjName != null && !this.prjName.equals("")) {
			addToAndBuffer(sf, " p.prj_name like '%" + StringUtil.escapeSQL(this.prjName) + "%'");
		}

		// Only null is skipped here, so an empty regUser still adds like '%%'. The value is
		// lowercased, while reg_user is compared as stored.
		if (this.regUser != null) {
			addToAndBuffer(sf, " q.reg_user like '%" + StringUtil.escapeSQL(this.regUser.toLowerCase()) + "%'");
		}
		
		if (this.regDate != null) {
			// The imported SQLUtil wraps the column for the configured database, and the talvalor
			// SQLUtil renders the date literal. Both classes share a simple name, so the second
			// one needs its full qualification.
			String f = SQLUtil.filterSQLDate("q.reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(sf, f + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
		}

		return sf.toString();
	}

	public String getSQLOrder() {
		// The inherited orderType follows the column. For example, index 6 with orderType DESC
		// gives " q.reg_date DESC".
		switch (getOrderBy()) {
		
		case ORDER_NAME:
			return " qry_name " + orderType;
			
		case ORDER_DESC:
			return " qry_desc " + orderType;

		case ORDER_TYPE:
			return " qry_type " + orderType;

		case ORDER_VIEW:
			return " qry_view_name " + orderType;

		case ORDER_USER:
			return " q.reg_user " + orderType;

		case ORDER_DATE:
			return " q.reg_date " + orderType;

		case ORDER_PROJECT:
			return " prj_name " + orderType;
			
		case ORDER_TITLE:
			return " qry_title " + orderType;
			
		default:
			return " qry_name " + orderType;
		}
	}

	/**
	 * Every field is replaced by what the request carries, so a missing parameter clears that
	 * criterion. txtName is uppercased on the way in, and envId is read through getEnvId, as init
	 * does.
	 */
	public void setFilter(HttpServletRequest request) {
		this.name = (getParString(request, "txtName") != null ? getParString(request, "txtName").toUpperCase() : null);
		this.title = getParString(request, "txtTitle");
		this.desc = getParString(request, "txtDesc");
		this.type = getParString(request, "cmbType");
		this.view = getParString(request, "txtView");
		this.source = getParString(request, "cmbSource");
		this.envId = getEnvId(request);
		this.prjId = getParInt(request, "selPrj");
		this.prjName = getParString(request, "prjName");
		this.regUser = getParString(request, "txtRegUser");
		this.regDate = getParDate(request, "txtRegDate");
	}
	
	public void init(HttpServletRequest request) {
		this.envId = getEnvId(request);
	}

	/**
	 * envId and source are kept, so the environment restriction and the source choice still apply
	 * to the next getSQLFilter.
	 */
	public void clearFilter() {
		this.name = null;
		this.title = null;
		this.desc = null;
		this.type = null;
		this.view = null;
		this.prjName = null;
		this.regUser = null;
		this.regDate = null;
		this.prjId = null;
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
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return Returns the view.
	 */
	public String getView() {
		return view;
	}

	/**
	 * @param view
	 *            The view to set.
	 */
	public void setView(String view) {
		this.view = view;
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

	public Integer getPrjId() {
		return prjId;
	}

	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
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
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}
}
