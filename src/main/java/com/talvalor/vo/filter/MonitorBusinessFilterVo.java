/*
 * Holds the administrator's search criteria for monitor definitions and turns them into SQL. init
 * reads the environment id from the request, and setFilter reads the other fields. getSQLFilter
 * joins the set fields into WHERE conditions, and getSQLOrder picks the sort column. clearFilter
 * resets only the fields that setFilter fills, so the environment restriction taken in init stays
 * in place.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Monitor definition filter for administration. A filter that handles parameters
 * given from the administrator.
 * 
 *
 */
public class MonitorBusinessFilterVo extends BasicFilterVo{


	private static final long serialVersionUID = 1572559740463683816L;

	private String name;
	private String title;
	private String desc;
	private Integer envId;
	private Integer prjId;
	private String regUser;
	private Date regDate;
    
    /**
     * The ORDER_ and FILTER_ numbers are not in field order: title is 4 in both sets, and
     * FILTER_PROJECT (5) has no ORDER_ counterpart.
     */
    public static final int ORDER_NAME  = 0;
    public static final int ORDER_TITLE  = 4;
    public static final int ORDER_DESC = 1;
    public static final int ORDER_USER = 2;
    public static final int ORDER_DATE  = 3;
    
    public static final int FILTER_NAME  = 0;
    public static final int FILTER_DESC  = 1;
    public static final int FILTER_USER  = 2;
    public static final int FILTER_DATE  = 3;
    public static final int FILTER_TITLE = 4;
    public static final int FILTER_PROJECT = 5;
    
    
    
    public Object getFilterFieldValue(int idx){
    
        switch(idx){
        case FILTER_NAME :
            return name;
        case FILTER_DESC :
            return desc;
        case FILTER_USER :
            return regUser;
        case FILTER_DATE :
            return regDate;
        case FILTER_TITLE :
        	return title;
        case FILTER_PROJECT :
        	return prjId;
        default :
        	// An unknown index returns an empty string rather than null.
        	return "";
        }
    }
    
    public String getSQLFilter(){
    	StringBuffer buffer = new StringBuffer();
    	// env_id is written with addToBuffer, and all later conditions with addToAndBuffer. A zero
    	// envId still adds env_id = 0.
    	if (envId!= null){
    		addToBuffer(buffer, " env_id = "+(envId.toString()));
    	}
    	// name is compared against mon_bus_name without upper(). setFilter upper-cases it on the
    	// way in, but setName stores it unchanged.
    	if (name!= null && !name.equals("")){
    		addToAndBuffer(buffer, " mon_bus_name like '%"+StringUtil.escapeSQL(name)+"%'");
    	}
    	// Title, description and user compare upper() of the column with the upper-cased input.
    	// For example, desc "sales" gives upper(mon_bus_description) like '%SALES%'.
    	if (title!= null && !title.equals("")){
    		addToAndBuffer(buffer, " upper(mon_bus_title) like '%"+StringUtil.escapeSQL(title.toUpperCase())+"%'");
    	}
    	if (desc != null && !desc.equals("")){
    		addToAndBuffer(buffer, " upper(mon_bus_description) like '%"+StringUtil.escapeSQL(desc.toUpperCase())+"%'");
    	}
    	// A project id of 0 adds no condition.
    	if (prjId!=null && prjId.intValue()!=0){
    		addToAndBuffer(buffer, " prj_id = "+(prjId.toString()));
    	}
    	if (!StringUtil.isEmpty(regUser)){
    		addToAndBuffer(buffer, " upper(reg_user) like '%"+StringUtil.escapeSQL(regUser.toUpperCase())+"%' ");
    	}
    	if (regDate != null){
        	// The column expression comes from filterSQLDate for DB_IMPLEMENTATION. It is compared
        	// for equality with the literal from getSQLDate.
        	String filterSQLDate = SQLUtil.filterSQLDate("reg_date",Configuration.DB_IMPLEMENTATION);
            String strRegDate = com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate);
        	addToAndBuffer(buffer, filterSQLDate+" = "+strRegDate);
    	}
    	return buffer.toString();
    }
    
    /**
     * Returns ORDER_BY.
     * 
     * @return String
     */
    public String getSQLOrder(){
    	// The column is followed by orderType with no space between, so the fragment only parses
    	// when orderType starts with a space. An unknown index sorts by name.
    	switch(getOrderBy()){
    	case ORDER_DESC :
            return " mon_bus_description"+orderType;
    	case ORDER_NAME :
    		return " mon_bus_name"+orderType;
        case ORDER_USER :
            return " reg_user"+orderType;
        case ORDER_DATE :
            return " reg_date"+orderType;
        case ORDER_TITLE :
        	return " mon_bus_title"+orderType;
        default :
            return " mon_bus_name"+orderType;
    	}
    }
    
    
    public void setFilter(HttpServletRequest r){
    	// The name is kept in uppercase.
    	name = getParString(r, "txtName") != null ? getParString(r, "txtName").toUpperCase() : null;
    	title = getParString(r, "title");
    	desc = getParString(r, "txtDesc");
    	// The project comes from the selPrj parameter, and the title from a parameter named
    	// plainly title.
    	prjId = getParInt(r, "selPrj");
    	regUser = getParString(r,"txtRegUser");
    	regDate = getParDate(r, "txtRegDate");
    }
    
    public void init(HttpServletRequest r ) {
		// envId comes from the inherited getEnvId(r) lookup. This is the only field filled in
		// init, and clearFilter does not reset it.
		envId = getEnvId(r);
	}

	public void clearFilter(){
		name = null;
    	title = null;
    	desc = null;
    	prjId = null;
    	regUser = null;
    	regDate = null;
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
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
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
		return prjId;
	}
	
	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
	}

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
	 * @return the regDate
	 */
	public Date getRegDate() {
		return regDate;
	}

	/**
	 * @param regDate the regDate to set
	 */
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

}
