/*
 * Holds search criteria for home page templates and renders them as SQL condition and ordering
 * text over unaliased columns. setFilter copies four request parameters into the fields unchanged.
 * getSQLFilter builds conditions from name, regUser and regDate, and changes case only at that
 * point. desc is stored, returned by getFilterFieldValue and used as a sort column, but it adds no
 * condition. init does nothing, so no request state is needed beyond setFilter.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * HomePageTemplateFilterVo<br>
 */
public class HomePageTemplateFilterVo extends BasicFilterVo {
			
	private static final long serialVersionUID = -356087593042889404L;  
	   
    private String name;
    
    private String desc;
    
    private String regUser;
    
    private Date regDate;
    
    /**
     * ORDER_ and FILTER_ codes share the values 0–3 but are read by different methods: getSQLOrder
     * and getFilterFieldValue.
     */
    public static final int ORDER_NAME = 0;
    public static final int ORDER_DESC = 1;
    public static final int ORDER_USER = 2;
    public static final int ORDER_DATE = 3;
    
    //Filters
    public static final int FILTER_NAME = 0;
    public static final int FILTER_DESC = 1;
    public static final int FILTER_USER = 2;
    public static final int FILTER_DATE = 3;
    
	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#getFilterFieldValue(int)
	 */
	public Object getFilterFieldValue(int emFiltro) {
		// An unknown code returns "" here, not a field value.
		switch (emFiltro) {
		case FILTER_NAME: return this.name;
		case FILTER_DESC: return this.desc;
		case FILTER_USER: return this.regUser;
		case FILTER_DATE: return this.regDate;
		}
    	return "";
    }

	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#getSQLFilter()
	 */
	public String getSQLFilter() {
        StringBuffer buffer = new StringBuffer();
        
        // Only null is checked, so a name of "" still adds a condition whose pattern is '%%'.
        if (this.name != null) {
            // The name is upper-cased here, not when it is read in setFilter.
            addToAndBuffer(buffer, " home_page_name like '%"+StringUtil.escapeSQL(this.name.toUpperCase())+"%'");
        }
        if (this.regUser != null) {
            addToAndBuffer(buffer, " reg_user like '%"+StringUtil.escapeSQL(this.regUser.toLowerCase())+"%'");
        }
        if (this.regDate != null) {
            // The column expression comes from com.st.util.sql.SQLUtil for the configured
            // database, the literal comes from com.talvalor.util.SQLUtil, and the two are tested
            // for equality.
            String f = SQLUtil.filterSQLDate("reg_date",Configuration.DB_IMPLEMENTATION);
            addToAndBuffer(buffer, f + " = "+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
        }
        return buffer.toString();
	}

	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#getSQLOrder()
	 */
	public String getSQLOrder() {
		// Example: code 1 gives " home_page_desc " followed by orderType; any code not listed
		// sorts by home_page_name.
		switch (this.getOrderBy()) {
			case ORDER_NAME: return " home_page_name "+this.orderType;
			case ORDER_DESC: return " home_page_desc "+this.orderType;
			case ORDER_USER: return " reg_user "+this.orderType;
			case ORDER_DATE: return " reg_date "+this.orderType;
	    }
	    return " home_page_name "+this.orderType;
	}

	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#init(javax.servlet.http.HttpServletRequest)
	 */
	public void init(HttpServletRequest request) {}

	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#setFilter(javax.servlet.http.HttpServletRequest)
	 */
	public void setFilter(HttpServletRequest request) {
		// Values are stored as given; getSQLFilter applies any case change when it builds the SQL.
		this.name = this.getParString(request, "txtName");
		this.desc = this.getParString(request, "txtDesc");
		this.regUser = this.getParString(request, "txtRegUser");
		this.regDate = this.getParDate(request, "txtRegDate");
	}

	/**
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
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the regUser
	 */
	public String getRegUser() {
		return this.regUser;
	}

	/**
	 * @param regUser the regUser to set
	 */
	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	/**
	 * @return the regDate
	 */
	public Date getRegDate() {
		return this.regDate;
	}

	/**
	 * @param regDate the regDate to set
	 */
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	
	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#clearFilter()
	 */
	public void clearFilter() {
		// Resets all four criteria to null.
		this.name = null;
		this.desc = null;
		this.regUser = null;
		this.regDate = null;
	}
}
