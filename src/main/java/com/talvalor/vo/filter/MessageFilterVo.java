package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.talvalor.util.SQLUtil;
import com.st.util.StringUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * MessageFilterVo<br>
 */
public class MessageFilterVo extends BasicFilterVo {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1763902424170111751L;

    /** 
     * Date from
     */
    private Date dateFrom;
    
    /**
     * Date to
     */
    private Date dateTo;
    
    /**
     * Message
     */
    private String message;
    
    /**
     * Environment identifier
     */
    private Integer envId;

    /**
     * Decides whether setFilter reads envId from the request. When false, envId keeps what
     * setEnvId gave it.
     */
    private boolean global;
    
    private String regUser;
    
    private Date regDate;
    
    /** Order By Environment */
    public static final int ORDER_ENVIRONMENT = 0;
    /** Order by from date*/
    public static final int ORDER_DATE_START = 1;
    /** Order by to date */
    public static final int ORDER_DATE_END = 2;
    /** Order by message */
    public static final int ORDER_MESSAGE = 3;
    /** Order by register user */
    public static final int ORDER_USER = 4;
    /** Order by register date */
    public static final int ORDER_DATE = 5;
    /** Order by environment name */
    public static final int ORDER_ENVIRONMENT_NAME = 6;
    
	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#getFilterFieldValue(int)
	 */
	public Object getFilterFieldValue(int emFiltro) {
		// Bare codes 0 to 5 line up with ORDER_ENVIRONMENT to ORDER_DATE. Any other code,
		// including 6, returns an empty string.
		switch (emFiltro) {
		case 0: return this.envId;
		case 1: return this.dateFrom;
		case 2: return this.dateTo;
		case 3: return this.message;
		case 4: return this.regUser;
		case 5: return this.regDate;
		}
    	return "";
    }

	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#getSQLFilter()
	 */
	public String getSQLFilter() {
		StringBuffer buffer = new StringBuffer();		
		//Filtros opcionales
		if (this.dateFrom!=null){		    
		    // The from date filters the start column and the to date filters the end column, both
		    // inclusive. A message therefore matches only when its whole period lies inside the
		    // range. For example, a message from day 5 to day 20 matches a range of days 1 to 31,
		    // but one from day 0 to day 10 does not match a range starting on day 1.
		    addToAndBuffer(buffer, " "+SQLUtil.getInstance().timeStampToDate("env_msg_date_from") + " >= "+ SQLUtil.getInstance().getSQLDate(this.dateFrom));
		}
		if (this.dateTo!=null){
			addToAndBuffer(buffer, " "+SQLUtil.getInstance().timeStampToDate("env_msg_date_to") + " <= "+ SQLUtil.getInstance().getSQLDate(this.dateTo));
		}
		// Only null is skipped, and the text is compared with the casing as given.
		if (this.message != null) {
			addToAndBuffer(buffer, " env_msg_text like '%"+StringUtil.escapeSQL(this.message)+"%'");
		}
		if (this.envId != null) {
			// The c alias must name the message table in the enclosing query.
			addToAndBuffer(buffer, " c.env_id = "+this.envId.toString());
		}
		// An empty regUser is skipped; otherwise it is lowercased before comparing.
		if (this.regUser != null && !this.regUser.equals("")) {
		    addToAndBuffer(buffer, " c.reg_user like '%"+StringUtil.escapeSQL(this.regUser.toLowerCase())+"%'");
		}
		if (this.regDate != null) {
		    // Fully qualified because the imported SQLUtil is com.talvalor.util.SQLUtil, which
		    // supplies the date literal.
		    String f = com.st.util.sql.SQLUtil.filterSQLDate("c.reg_date",Configuration.DB_IMPLEMENTATION);		    
		    addToAndBuffer(buffer, f + " = "+SQLUtil.getInstance().getSQLDate(this.regDate));
		}
		return buffer.toString();
	}
	
	
	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#getSQLOrder()
	 */
	public String getSQLOrder() {
		switch (this.getOrderBy()) {
			case ORDER_ENVIRONMENT: return " c.env_id "+this.orderType;
		    case ORDER_DATE_START: return " env_msg_date_from"+this.orderType;
		    case ORDER_DATE_END: return " env_msg_date_to"+this.orderType;
		    case ORDER_MESSAGE: return " env_msg_text"+this.orderType;
		    case ORDER_USER: return " c.reg_user"+this.orderType;
		    case ORDER_DATE: return " c.reg_date"+this.orderType;
		    // Ordering by environment name needs the environment table joined as e.
		    case ORDER_ENVIRONMENT_NAME: return " e.env_name "+this.orderType;
		}
		// Codes not listed fall back to ordering by environment id.
		return " c.env_id"+this.orderType;
	}

	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#setFilter(javax.servlet.http.HttpServletRequest)
	 */
	public void setFilter(HttpServletRequest request) {
	    this.dateFrom = this.getParDate(request, "dteFrom");
	    this.dateTo = this.getParDate(request, "dteTo");
	    this.message = this.getParString(request, "txtMsg");
	    // The environment is only taken from the request for global filters. Otherwise envId stays
	    // as set by setEnvId.
	    if (isGlobal()) {
	    	this.envId = this.getParInt(request, "cmbEnvId");
	    }
	    this.regUser = this.getParString(request, "txtRegUser");
	    this.regDate = this.getParDate(request, "txtRegDate");
	}

	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#init(javax.servlet.http.HttpServletRequest)
	 */
	public void init(HttpServletRequest request) {
	}

	/** 
	 * @see com.talvalor.vo.filter.BasicFilterVo#clearFilter()
	 */
	public void clearFilter() {
	}
	
	/**
	 * @return the dateTo
	 */
	public Date getDateTo() {
		return this.dateTo;
	}

	/**
	 * @param dateTo the dateTo to set
	 */
	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	/**
	 * @return the dateFrom
	 */
	public Date getDateFrom() {
		return this.dateFrom;
	}

	/**
	 * @param dateFrom the dateFrom to set
	 */
	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	/**
	 * @return the envId
	 */
	public Integer getEnvId() {
		return this.envId;
	}

	/**
	 * @param envId the envId to set
	 */
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the global
	 */
	public boolean isGlobal() {
		return this.global;
	}

	/**
	 * @param global the global to set
	 */
	public void setGlobal(boolean global) {
		// Must be set before setFilter to have envId read from the request.
		this.global = global;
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

	
}
