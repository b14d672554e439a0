/*
 * Holds the search criteria for message templates and turns them into SQL fragments. setFilter
 * loads the user-facing fields from request parameters, getSQLFilter builds WHERE conditions from
 * whichever fields are set, and getSQLOrder maps the inherited getOrderBy value and orderType to a
 * sort column. envId is set only through setEnvId, and neither setFilter nor clearFilter touches
 * it, so an environment restriction survives a filter reset.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class MessagesTemplatesFilterVo extends BasicFilterVo{

    private static final long serialVersionUID = 5919301461022440768L;

	private Integer envId;
	private Integer prjId;
    private String mesTemName;
    private String mesTemDesc;
    private Integer mesTemDefLang;
    private String regUser;
    private Date regDate;
    
    /**
     * ORDER_ values are matched against getOrderBy() in getSQLOrder, and FILTER_ values index
     * getFilterFieldValue. Both sets run from 0 to 5 in the same order, and envId has no FILTER_
     * index.
     */
    public static final int ORDER_NAME  = 0;
    public static final int ORDER_DESC  = 1;
    public static final int ORDER_PROJ  = 2;
    public static final int ORDER_LANG  = 3;
    public static final int ORDER_USER  = 4;
    public static final int ORDER_DATE  = 5;
    
    public static final int FILTER_NAME  = 0;
    public static final int FILTER_DESC  = 1;
    public static final int FILTER_PROJ  = 2;
    public static final int FILTER_LANG  = 3;
    public static final int FILTER_USER  = 4;
    public static final int FILTER_DATE  = 5;
    
    
    
    /**
     * Returns the filter value associated to the index.
     * 
     * @param idx a int idicating which filter value is been asked for.
     */
    public Object getFilterFieldValue(int idx){
    
        switch(idx){
        case FILTER_NAME :
        	
            return mesTemName;
        case FILTER_DESC :
            return mesTemDesc;
        case FILTER_PROJ :
            return prjId;
        case FILTER_LANG :
            return mesTemDefLang;
        case FILTER_USER :
            return regUser;
        case FILTER_DATE :
            return regDate;
        // Any index outside 0 to 5 returns an empty string rather than null.
        default :
        	return "";
        }
    }
    
    public String getSQLFilter(){
    	StringBuffer buffer = new StringBuffer();
   // The environment condition comes first when set, and every condition is added through
   // addToAndBuffer. With no field set, the result is an empty string.
   if (envId != null) {
			addToAndBuffer(buffer, " env_id = " + envId );
		}
    	// Name and description are upper-cased and compared with upper() of the column, so the
    	// match ignores case and finds the text anywhere. For example, "welc" becomes like
    	// '%WELC%'. escapeSQL runs before the value is placed inside the quotes.
    	if (StringUtil.notEmpty(mesTemName)){
    		addToAndBuffer(buffer, " upper(mes_tem_name) like '%"+com.st.util.StringUtil.escapeSQL(mesTemName.toUpperCase())+"%'");
    	}
    	
    	if (StringUtil.notEmpty(mesTemDesc)){
    		addToAndBuffer(buffer, " upper(mes_tem_desc) like '%"+com.st.util.StringUtil.escapeSQL(mesTemDesc.toUpperCase())+"%'");
    	}
    	
    	// There is no zero check here, so a prjId of 0 still adds prj_id = 0.
    	if (prjId != null){
    		addToAndBuffer(buffer, " prj_id = "+(prjId));
    	}
    	
    	if (mesTemDefLang != null){
    		addToAndBuffer(buffer, " mes_tem_def_lang = "+(mesTemDefLang));
    	}
    	
    	// The user text is lower-cased, while reg_user is compared as stored, with no lower() on
    	// the column.
    	if (StringUtil.notEmpty(regUser)){
    		addToAndBuffer(buffer, " reg_user like '%"+com.st.util.StringUtil.escapeSQL(regUser.toLowerCase())+"%'");
    	}
    	
    	if (regDate != null){
        	// The column expression comes from filterSQLDate for the configured DB_IMPLEMENTATION.
        	// It is compared for equality with the date literal from getSQLDate.
        	String filterSQLDate = SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
           	String strRegDate = com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate);
        	addToAndBuffer(buffer, filterSQLDate +" = " +strRegDate);
    	}
    	
    	return buffer.toString();
    }
    
    public String getSQLOrder(){
    	// The column name is followed by a space and then orderType. An unrecognised order index
    	// falls back to sorting by name.
    	switch(getOrderBy()){
        case ORDER_NAME :
            return " mes_tem_name "+orderType;
        case ORDER_DESC :
            return " mes_tem_desc "+orderType;
        case ORDER_PROJ :
            return " prj_id "+orderType;
        case ORDER_LANG :
            return " mes_tem_def_lang "+orderType;
        case ORDER_USER :
            return " reg_user "+orderType;
        case ORDER_DATE :
            return " reg_date "+orderType;
            default :
                return " mes_tem_name "+orderType;
    	}
    }
    
    
    public void setFilter(HttpServletRequest request){
    	// Each field is overwritten on every call, so a parameter absent from the request replaces
    	// the old value with whatever the getPar helper returns.
    	prjId = getParInt(request, "txtPrjId");
    	mesTemName = getParString(request, "txtMesTemName");
    	mesTemDesc= getParString(request, "txtMesTemDesc");
    	mesTemDefLang = getParInt(request, "txtMesTemDefLang");
    	regUser = getParString(request, "txtRegUsr");
		regDate = getParDate(request, "txtRegDte");
    }
    
    /**
     * Resets exactly the six fields that setFilter fills and keeps envId.
     */
    public void clearFilter(){
    	prjId = null;
    	mesTemName = null;
    	mesTemDesc = null;
    	mesTemDefLang = null;
    	regUser = null;
    	regDate = null;
    }
    
    public void init(HttpServletRequest request ) {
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

	public String getMesTemName() {
		return mesTemName;
	}

	public void setMesTemName(String mesTemName) {
		this.mesTemName = mesTemName;
	}

	public String getMesTemDesc() {
		return mesTemDesc;
	}

	public void setMesTemDesc(String mesTemDesc) {
		this.mesTemDesc = mesTemDesc;
	}

	public Integer getMesTemDefLang() {
		return mesTemDefLang;
	}

	public void setMesTemDefLang(Integer mesTemDefLang) {
		this.mesTemDefLang = mesTemDefLang;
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
