package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * LanguageFilterVo<br>
 */
public class LanguageFilterVo extends BasicFilterVo{
	
	private static final long serialVersionUID = -860461104954121830L;
	
	private String name;
	
	private String desc;
	
	private String regUser;

	private Date regDate;
	
	private String title;
	
	 //Filters
    public static final int FILTER_NAME = 0;
    public static final int FILTER_DESC = 1;
    public static final int FILTER_USER = 2;
    public static final int FILTER_DATE = 3;
    public static final int FILTER_TITLE = 4;
    
    /** Order By name */
    public static final int ORDER_NAME = 0;
    /** Order By About */
    public static final int ORDER_DESC = 1;
    /** Order By Register user */
    public static final int ORDER_USER = 2;
    /** Order By Register date */
    public static final int ORDER_DATE = 3;
    /** Order By Title */
    public static final int ORDER_TITLE = 4;
    
    /**
     * One language's name 
     */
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
	 * Language filter description
     * @return the desc
     */
    public String getDesc() {
        return this.desc;
    }
    /**
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }
    /**
     * User who creates the language 
     */
	/** 
	 * @return the regUser
	 */
	public String getRegUser() {
		return regUser;
	}
	/** 
	 * @param regUser the regUser to set
	 */
	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}
	
	/**
	 * Date when the languages was created
	 */
	/** 
	 * @return the regDate
	 */
	public Date getRegDate() {
		return regDate;
	}
	/** 
	 * @param regDate the regDate to set
	 */
	public void setRegDate(Date date) {
		this.regDate = date;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#getFilterFieldValue(int)
	 */
	
	public Object getFilterFieldValue(int emFiltro) {
		switch (emFiltro) {
		case FILTER_NAME:
			return this.name;
		case FILTER_DESC:
			return this.desc;
		case FILTER_USER:
			return this.regUser;
		case FILTER_DATE:
			return this.regDate;
		case FILTER_TITLE:
			return this.title;
		}
		// An unknown filter code returns the name, so callers cannot tell it apart from
		// FILTER_NAME.
		return this.name;
	}
	
	/**
	 * @see com.talvalor.vo.filter.BasicFilterVo#getSQLFilter()
	 */

	public String getSQLFilter() {

		// All columns use the alias p, so the enclosing query must name the language table p.
		StringBuffer buffer = new StringBuffer();
		// Optional filters
		if (this.name != null) {
			// name and title are lowercased in setFilter to match lower(...). Values given through
			// setName or setTitle are used as is and must already be lowercase to match. Only null
			// is skipped, so an empty name or title adds like '%%'.
			addToAndBuffer(buffer, " lower(p.lang_name) like '%"+ StringUtil.escapeSQL(this.name)+ "%'");
		}
		if (this.title != null) {
			addToAndBuffer(buffer, " lower(p.lang_title) like '%"+ StringUtil.escapeSQL(this.title)+ "%'");
		}
		// desc is the only text field here whose empty string is also skipped.
		if (this.desc != null && !this.desc.equals("")) {
			addToAndBuffer(buffer, " lower(p.lang_desc) like '%"+ StringUtil.escapeSQL(this.desc)+ "%'");
		}
		if (this.regUser != null) {
			// regUser is lowercased here, not in setFilter, so values from setRegUser are
			// lowercased too.
			addToAndBuffer(buffer, " p.reg_user like '%"+ StringUtil.escapeSQL(this.regUser.toLowerCase()) + "%'");
		}
		if (this.regDate != null) {
			// The column expression depends on Configuration.DB_IMPLEMENTATION. It is compared for
			// equality with the SQL date literal.
			String f = SQLUtil.filterSQLDate("p.reg_date", Configuration.DB_IMPLEMENTATION);
			addToAndBuffer(buffer, f + " = "+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
		}
		return buffer.toString();
	}

	/**
	 * @see com.talvalor.vo.filter.BasicFilterVo#getSQLOrder()
	 */

	public String getSQLOrder() {
		switch (this.getOrderBy()) {
			case ORDER_NAME: return " p.lang_name " + this.orderType;
			case ORDER_DESC: return " p.lang_desc " + this.orderType;
			case ORDER_USER: return " p.reg_user " + this.orderType;
			case ORDER_DATE: return " p.reg_date " + this.orderType;
			case ORDER_TITLE: return " p.lang_title " + this.orderType;
		}
		// Codes not listed fall back to ordering by name.
		return " p.lang_name " + this.orderType;
	}
	
	/**
	 * @see com.talvalor.vo.filter.BasicFilterVo#setFilter(javax.servlet.http.HttpServletRequest)
	 */
	 
	public void setFilter(HttpServletRequest request) {
		// Each text value is lowercased only after the null check, because the parameter may be
		// absent.
		this.name = this.getParString(request, "txtName");
        if (this.name != null) {
        	this.name = this.name.toLowerCase();
        }
        this.title = this.getParString(request, "txtTitle");
        if (this.title != null) {
        	this.title = this.title.toLowerCase();
        }
		this.desc = this.getParString(request, "txtDesc");
        if (this.desc != null) {
        	this.desc = this.desc.toLowerCase();
        }
	    this.regUser = this.getParString(request, "txtRegUser");
	    this.regDate = this.getParDate(request, "txtRegDate");
	}

	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#init(javax.servlet.http.HttpServletRequest)
	 */
	public void init(HttpServletRequest request) {}

	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#clearFilter()
	 */
	public void clearFilter() {
		// Resets every criterion.
		this.name = null;
		this.title = null;
		this.desc = null;
		this.regUser = null;
		this.regDate = null;
	}
}
