/*
 * Builds SQL filter and order fragments for campaigns. The active flag and environment id are
 * fixed by the constructor, and setFilter reads the text and date criteria from the request.
 * getSQLFilter always starts with a cmp_flags condition chosen by active, then adds one condition
 * for each set search field. getSQLOrder maps an ORDER_ id to a column. clearFilter resets only
 * the search fields, so active and envId stay the same for the object's whole life.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class CampaignFilterVo extends BasicFilterVo {
	private static final long serialVersionUID = 1120598224741926413L;

	/**
	 * Read only when active is true; it must be non-null then, because intValue() is called on it.
	 */
	private Integer envId;
	private String name;
	private String desc;
	private String regUser;
    private Date regDate;
    /**
     * Must be non-null, because getSQLFilter unboxes it in an if and a null would throw
     * NullPointerException.
     */
    private Boolean active;
    
    public static final int FILTER_NAME                  = 0;
    public static final int FILTER_DESC                  = 1;
    public static final int FILTER_USER                  = 2;
    public static final int FILTER_DATE                  = 3;

    public static final int ORDER_NAME                   = 0;
    public static final int ORDER_DESC                   = 1;
    public static final int ORDER_USER                   = 2;
    public static final int ORDER_DATE                   = 3;

    public CampaignFilterVo(
    		Integer envId, 
    		Boolean active){
    	this.envId = envId;
    	this.active = active;
    }
    
    @Override
    public Object getFilterFieldValue(int FilterID){
    	switch(FilterID){
            case FILTER_NAME: {
                return this.getName();
            }
            case FILTER_DESC: {
                return this.getDesc();
            }
            case FILTER_USER: {
                return this.getRegUser();
            }
            case FILTER_DATE: {
                return this.getRegDate();
            }
            default: {
                return this.getName();
            }
        }
    }

	@Override
	public String getSQLFilter() {
		StringBuffer filter = new StringBuffer();
		// The pattern has eight underscores, each matching one character, then a 1. It therefore
		// matches flags exactly nine characters long that end in 1. When active is true the rows
		// are also restricted to envId; when false, the not-like condition applies with no
		// environment restriction.
		if (active) {
			addToAndBuffer(filter, "env_id = " + envId.intValue());
			addToAndBuffer(filter, " cmp_flags like '________1'");
		} else {
			addToAndBuffer(filter, " cmp_flags not like '________1'");
		}
		// Only null is tested, so an empty name still adds a wildcard-only condition. The input is
		// upper-cased here but cmp_name is not.
		if (name != null) {
            this.addToAndBuffer(filter,
                    " cmp_name like '%"
                            + StringUtil.escapeSQL(this.name.toUpperCase())
                            + "%'");
        }
        // Description uses lower() on both sides, where the other filters use upper(); the effect
        // is the same case-insensitive match.
        if( (this.desc != null) && (!this.desc.equals("")) ){
        	this.addToAndBuffer( filter , " lower(cmp_description) like '%" + StringUtil.escapeSQL(this.desc.toLowerCase()) + "%'");
        }
        if( this.regUser != null ){
        	this.addToAndBuffer( filter , " reg_user like '%" + StringUtil.escapeSQL(this.regUser.toLowerCase()) + "%'");
        }
        if( this.regDate != null ){
        	String dateStmt = SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
        	this.addToAndBuffer( filter , dateStmt + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
        }
        return filter.toString();
	}

	@Override
    public String getSQLOrder(){
	    // Ids outside 0 to 3 sort by cmp_name, with the inherited orderType appended as the
	    // direction.
	    switch (this.getOrderBy()) {
	        case ORDER_NAME: {
	        	return " cmp_name " + this.orderType;
	        }
	        case ORDER_DESC:{
	        	return " cmp_description " + this.orderType;
	        }
	        case ORDER_USER: {
	        	return " reg_user " + this.orderType;
	        }
	        case ORDER_DATE: {
	        	return " reg_date " + this.orderType;
	        }
	        default: {
	        	return " cmp_name " + this.orderType;
	        }
	    }
    }

	@Override
	public void setFilter(HttpServletRequest request) {
		// Only the search fields come from the request; active and envId stay as the constructor
		// set them.
		this.name = this.getParString(request, "txtName");
		this.desc = this.getParString(request, "txtDesc");
		this.regUser = this.getParString(request, "txtRegUser");
		this.regDate = this.getParDate(request, "txtRegDate");
	}

	@Override
	public void init(HttpServletRequest request) {}

	@Override
	public void clearFilter() {
		this.name = null;
		this.desc = null;
		this.regUser = null;
		this.regDate = null;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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
}
