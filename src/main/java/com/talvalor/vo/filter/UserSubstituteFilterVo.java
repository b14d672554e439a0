/*
 * Builds the WHERE and ORDER BY fragments used to list user substitutions, from filter values that
 * setFilter reads off an HTTP request or that callers set directly. getSQLFilter turns each
 * non-null field into one condition on the us and eu aliases. getSQLFilterForScheduler builds a
 * narrower variant that uses bind placeholders for its dates, and getSQLOrder maps the inherited
 * orderBy index to a column. Fields keep their values between calls until clearFilter or a setter
 * replaces them, so setFilter must run before the SQL getters for a request's values to apply. A
 * distinct list of pool ids is also collected here and joined by getPoolsHierarchyId.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class UserSubstituteFilterVo extends BasicFilterVo
{    
	private static final long serialVersionUID = -4203020357474103566L;
	
	/**
	 * Search criteria; a null field adds no condition to any generated filter.
	 */
	private String login;
    private Date dteFrom;
    private Date dteTo;
    private Integer envId;
    private Integer status;
    private String regUser;
    private Date   regDate;
    private boolean hierarchy;
    /**
     * Stays null until the first addPoolsHierarchyId call creates it; getPoolsHierarchyId treats
     * null as an empty list.
     */
    private List<String> poolsHierarchyIds;
    
    
    private String var = "dadasddsa";
    
    /**
     * Indexes that getSQLOrder compares against the inherited getOrderBy() value.
     */
    public static final int ORDER_LOGIN     	= 0;
    public static final int ORDER_DTE_FROM     	= 1;
    public static final int ORDER_DTE_TO     	= 2;
    public static final int ORDER_USER     		= 3;
    public static final int ORDER_DATE     		= 4;
    public static final int ORDER_STATUS     	= 5;
    
    public UserSubstituteFilterVo()
    {
	}

	public String getSQLFilter()
    {
		// Delegates with includeEnvInfo set to true, so the eu.env_id condition is added whenever
		// envId is set.
		return getSQLFilter(true);
    }
	
	public String getSQLFilter(boolean includeEnvInfo)
    {
		StringBuffer f = new StringBuffer();
		String dteNowSql;
		String dbFuncDate;
		
        if( login != null )
        {
        	// The input is lowercased before escaping and wrapped in % for a substring match, but
        	// the column is not lowercased; for example "Ann" becomes like '%ann%'.
        	addToAndBuffer(f, " us.usr_login like '%" +StringUtil.escapeSQL(login.toLowerCase())+"%'");
        }
        
        if(dteFrom != null) {
        	// Each date condition is an equality between SQLUtil.filterSQLDate applied to the
        	// column for the configured database and the SQL date literal of the field.
        	dbFuncDate = SQLUtil.filterSQLDate("us.start_date", Configuration.DB_IMPLEMENTATION);
        	  addToAndBuffer(f, dbFuncDate + " = "+com.talvalor.util.SQLUtil.getInstance().getSQLDate(dteFrom));
        }
        if(dteTo != null) {
        	dbFuncDate = SQLUtil.filterSQLDate("us.end_date", Configuration.DB_IMPLEMENTATION);
           	  addToAndBuffer(f, dbFuncDate + " = "+com.talvalor.util.SQLUtil.getInstance().getSQLDate(dteTo));
        }
        //Warunek srodowiska przekazywany tylko dla przypadku getSQLFilter()
        if (includeEnvInfo && envId != null) {
		  	addToAndBuffer(f, " eu.env_id = "+envId);
        }
      	
        // Status 0 keeps rows where today falls outside the start to end range, and status 1 keeps
        // rows where start <= today <= end, inclusive at both ends. Any other value adds nothing.
        // For example, a row that started yesterday and ends tomorrow matches 1 but not 0.
        if (status != null ) {
        	dteNowSql 	= com.talvalor.util.SQLUtil.getInstance().getSQLDate(new Date(),false);
        	dbFuncDate  = SQLUtil.filterSQLDate("us.start_date",Configuration.DB_IMPLEMENTATION);
        	String dbFunEnd = SQLUtil.filterSQLDate("us.end_date", Configuration.DB_IMPLEMENTATION);
        	if (status.intValue() == 0 ) {
              	  addToAndBuffer(f, " (" +dteNowSql+" < " +dbFuncDate + " OR " +  dbFunEnd + " < "+dteNowSql +") ");
        	}else if (status.intValue() == 1  ) {
              	  addToAndBuffer(f, " " +dbFuncDate + " <= " + dteNowSql);
              	  addToAndBuffer(f, " " + dteNowSql +" <= "+  dbFunEnd);
        	}
        	
        
        }
        // Unlike login, an empty regUser adds no condition.
        if( regUser != null && !regUser.equals(""))
        {
        	addToAndBuffer(f, " us.reg_user like '%" +StringUtil.escapeSQL(regUser.toLowerCase())+"%'");
        }
        if( regDate != null )
        {
        	dbFuncDate = SQLUtil.filterSQLDate("us.reg_date", Configuration.DB_IMPLEMENTATION);
        	  addToAndBuffer(f, " " + dbFuncDate + " = "+com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
        }
        
        return f.toString();
    }
	
	public String getSQLFilterForScheduler()
    {
		StringBuffer f = new StringBuffer();
        String date = "";
        
        if( login != null )
        {
        	addToAndBuffer(f, " us.usr_login like '%" + StringUtil.escapeSQL(login.toLowerCase()) + "%'");
        }
        
        if( dteFrom != null )
        {
			// No date value is embedded here, so the caller must bind start_date's parameter first
			// when dteFrom is set and then end_date's when dteTo is set; with only dteTo set there
			// is one placeholder.
			addToAndBuffer(f, "us.start_date" + " <= ?");
		}
		if( dteTo != null )
        {
			// A dteTo condition also restricts rows to reg_status = 0.
			addToAndBuffer(f, "us.end_date" + " <= ? and us.reg_status = 0");
		}
        
        // Unlike getSQLFilter, the environment condition has no switch and is always added when
        // envId is set.
        if( envId != null )
        {
        	addToAndBuffer(f, " eu.env_id = "+envId);
        }
                
        return f.toString();
    }
	
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

    public String getSQLOrder()
    {
        switch( getOrderBy() )
        {
        case ORDER_LOGIN:
        	// orderType comes from the base class and is appended as it stands.
        	return " usr_login " +  orderType;
        case ORDER_DTE_FROM:
        	return " start_date " + orderType;
        case ORDER_DTE_TO:
        	return " end_date " + orderType;
        case ORDER_USER:
        	return " reg_user " + orderType;
        case ORDER_DATE:
        	return " reg_date " + orderType;       
        case ORDER_STATUS:
        	// Status has no column here, so this case returns an empty ordering fragment.
        	return  ""; 
        default:
        	// Any unknown index falls back to sorting by login.
        	return " usr_login " + orderType;
        }
    }

	public void init(HttpServletRequest request)
	{     
	}
	
    public void setFilter(HttpServletRequest request)
    {   
        // envId, the pool ids and var are not read from the request, so they keep whatever values
        // they already hold.
        login = getParString(request,"txtLogin");
        dteFrom = getParDate(request,"txtDteFrom");
        dteTo = getParDate(request,"txtDteTo");
        status = getParInt(request,"txtStatus");
        regUser = getParString(request,"txtRegUser");
        regDate = getParDate(request,"txtRegDate");
        // hierarchy becomes true only when the parameter equals exactly "true"; any other value or
        // a missing one sets it to false.
        hierarchy = "true".equals(getParString(request,"hierarchy"));
    }
    
    /**
     * Sets only these three fields; status, regUser, regDate and envId keep their current values.
     */
    public void setFilter(String login, Date dteFrom, Date dteTo) {
    	this.login = login;
    	this.dteFrom = dteFrom;
    	this.dteTo = dteTo;
    }
    
    /**
     * Returns the environment condition already prefixed with AND, so it can be appended after an
     * existing condition; it is empty when envId is null.
     */
    public String getEnvIdStringSQL()
    {
    	String prefix="";
    	
    	if (envId != null) {
    		prefix = " AND eu.env_id = "+envId+" ";
    	}
    	
    	return prefix;
    }
    
    public Integer getEnvId()
    {
        return envId;
    }

    public String getLogin() {
    	return login;
    }
    
    public Date getDteFrom() {
    	return dteFrom;
    }
    
    public Date getDteTo() {
    	return dteTo;
    }
    
    /**
     * envId, hierarchy, the pool id list and var are not reset.
     */
    public void clearFilter()
    {
    	login 	 = null;
    	dteFrom  = null;
    	dteTo    = null;
    	status   = null;
    	regUser  = null;
    	regDate  = null;
    }
    
    public Object getFilterFieldValue(int fieldId)
    {
        return null;
    }
	


	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
	
	public void setHierarchy(boolean hierarchy) {
		this.hierarchy = hierarchy;
	}
 
	/**
	 * Returns the same value as isHierarchy.
	 */
	public boolean getHierarchy(){
		return this.hierarchy;
	}
	
	public boolean isHierarchy(){
		return this.hierarchy;
	}
	
	/**
	 * Joins the ids with commas and trims the trailing comma, so ["a","b"] gives "a,b" and a null
	 * or empty list gives "".
	 */
	public String getPoolsHierarchyId() {
		String ret = "";
		if (this.poolsHierarchyIds != null)
		{
			for (String key : this.poolsHierarchyIds) {
				ret += key + ",";
	        }
			  
			if (ret.length() > 0) {
			    ret = ret.substring(0, ret.length() - 1);
			}
		}
		
		return ret;
	}
	
	public void addPoolsHierarchyId(String poolId){
		if( poolsHierarchyIds == null ){  
			poolsHierarchyIds = new ArrayList<String>();
		}
		
		// Duplicates are dropped, so adding "a" twice leaves a single entry.
		if(!poolsHierarchyIds.contains(poolId)){
			poolsHierarchyIds.add(poolId);
		}
	}
	
	public void setVar(String var) {
		this.var = var;
	}
	public String getVar() {
		return this.var;
	}
}
