/*
 * Holds the search criteria for monitor documents and renders them as SQL. setFilter copies name,
 * title, description, registering user, registration date and project id from the request.
 * getSQLFilter turns the non-empty ones into WHERE conditions, and getSQLOrder maps the inherited
 * getOrderBy value to a column. envId is set only through setEnvId: init does nothing, and neither
 * setFilter nor clearFilter touches envId.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class MonDocumentFilterVo extends BasicFilterVo{

	private static final long serialVersionUID = -356087593041089404L;

	private Integer envId;
	private Integer prjId;
	private String name;
	private String title;
	private String desc;
	private String regUser;
	private Date regDate;
    
    public static final int ORDER_NAME  = 0;
    public static final int ORDER_TITLE = 1;
    public static final int ORDER_DESC  = 2;
    public static final int ORDER_USER  = 3;
    public static final int ORDER_DATE  = 4;
    
   
    
    /**
     * FILTER_ENV_ID and FILTER_PRJ_ID have no ORDER_ counterpart, so environment and project can
     * be read back but not sorted on.
     */
    public static final int FILTER_NAME  = 0;
    public static final int FILTER_TITLE = 1;
    public static final int FILTER_DESC  = 2;
    public static final int FILTER_USER  = 3;
    public static final int FILTER_DATE  = 4;
    public static final int FILTER_ENV_ID = 5;
    public static final int FILTER_PRJ_ID = 6;
    
    
    
    /**
     * Returns the filter value associated to the index.
     * 
     * @param idx a int idicating which filter value is been asked for.
     */
    public Object getFilterFieldValue(int idx){
    
        switch(idx){
        case FILTER_NAME :
        	
            return name;
        case FILTER_TITLE :
            return title;
        case FILTER_DESC :
            return desc;
        case FILTER_USER :
            return regUser;
        case FILTER_DATE :
            return regDate;
        case FILTER_ENV_ID :
            return envId;
        case FILTER_PRJ_ID :
            return prjId;
        // An index outside 0 to 6 returns an empty string, not null.
        default :
        	return "";
        }
    }
    
    public String getSQLFilter(){
    	StringBuffer buffer = new StringBuffer();
    	// The environment condition is written with addToBuffer, while every later condition uses
    	// addToAndBuffer. When envId is null, the first condition written is whichever one comes
    	// next.
    	if (envId != null) {
            addToBuffer(buffer, " env_id = "+envId.toString());
    	}
    	
    	// A project id of 0 counts as no project and adds nothing.
    	if (prjId != null && prjId.intValue() != 0){
    		addToAndBuffer(buffer, " prj_id = "+(prjId.toString()));
    	}
    	// The name is upper-cased, but mon_doc_name is compared without upper(). Title and
    	// description compare upper() of the column, so title "rep" becomes upper(mon_doc_title)
    	// like '%REP%'.
    	if (name!= null && !name.equals("")){
    		addToAndBuffer(buffer, " mon_doc_name like '%"+StringUtil.escapeSQL(name.toUpperCase())+"%'");
    	}
    	if (title != null && !title.equals("")){
    		addToAndBuffer(buffer, " upper(mon_doc_title) like '%"+StringUtil.escapeSQL(title.toUpperCase())+"%'");
    	}
    	if (desc != null && !desc.equals("")){
    		addToAndBuffer(buffer, " upper(mon_doc_desc) like '%"+StringUtil.escapeSQL(desc.toUpperCase())+"%'");
    	}
    	// The input is lower-cased, while reg_user is compared as stored.
    	if (regUser != null && !regUser.equals("")){
    		addToAndBuffer(buffer, " reg_user like '%"+StringUtil.escapeSQL(regUser.toLowerCase())+"%'");
    	}
    	// Equality is tested between the column expression from filterSQLDate for
    	// DB_IMPLEMENTATION and the literal from getSQLDate.
    	if (regDate != null){
        	String filterSQLDate = SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
           	String strRegDate = com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate);
        	addToAndBuffer(buffer, filterSQLDate+" = "+strRegDate);
    	}
    	
    	return buffer.toString();
    }
    
    public String getSQLOrder(){
    	switch(getOrderBy()){
    	case ORDER_NAME :
    		return " mon_doc_name "+orderType;
    	case ORDER_TITLE :
            return " mon_doc_title "+orderType;
        case ORDER_DESC :
            return " mon_doc_desc "+orderType;
        case ORDER_USER :
            return " reg_user "+orderType;
        case ORDER_DATE :
            return " reg_date "+orderType;
            // Any unrecognised order index sorts by name, with orderType appended after a space.
            default :
                return " mon_doc_name "+orderType;
    	}
    }
    
    
    /**
     * All six fields are overwritten on each call, so a parameter missing from the request
     * replaces the earlier value with whatever the getPar helper returns.
     */
    public void setFilter(HttpServletRequest r){
    	name = getParString(r, "txtName");
    	title = getParString(r,"txtTitle");
    	desc = getParString(r, "txtDesc");
    	regUser=getParString(r, "txtRegUsr");
    	regDate = getParDate(r, "txtRegDte");
    	prjId = getParInt(r, "txtPrjId");
    }
    
    /**
     * Clears the same fields that setFilter fills and leaves envId as it was.
     */
    public void clearFilter(){
    	name = null;
    	title = null;
    	desc = null;
    	regUser = null;
    	regDate = null;
    	prjId = null;
    }
    
    public void init(HttpServletRequest r ) {
    }

	public Integer getEnvId() {
		return envId;
	}

	public Integer getPrjId() {
		return prjId;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getRegUser() {
		return regUser;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}


}
