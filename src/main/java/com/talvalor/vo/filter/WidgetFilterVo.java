/*
 * Builds the WHERE and ORDER BY fragments for a widget list, from filter fields that setFilter
 * reads off an HTTP request or that setters assign. getSQLFilter emits one condition for each set
 * field on unqualified widget columns, and getSQLOrder picks the sort column from the inherited
 * orderBy index. Values stay until clearFilter or a setter replaces them.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class WidgetFilterVo extends BasicFilterVo 
{
	private static final long serialVersionUID = -6931175370664330273L;

	/**
	 * Filter criteria; null means the field adds no condition.
	 */
	private String name;
	private String title;
	private String desc;
	private Integer type;
	private Integer envId;
	private Integer source;
	private String regUser;
	private Date   regDate;
		
	public static final int ORDER_NAME 					 		= 0;
	public static final int ORDER_TITLE 						= 1;
	public static final int ORDER_DESC 						 	= 2;
	public static final int ORDER_TYPE 						 	= 3;
	public static final int ORDER_SOURCE 				 		= 4;
	public static final int ORDER_USER 				  		 	= 5;
	public static final int ORDER_DATE 				  		 	= 6;
	
    public WidgetFilterVo()
    {
	}
    
	public String getSQLFilter()
    {
		StringBuffer f = new StringBuffer();
		String dbFuncDate;
        if( envId != null )
        {
        	// The env_id condition goes through addToBuffer, while every later condition goes
        	// through addToAndBuffer.
        	addToBuffer(f, "  env_id = "+envId.toString());
        }
        
        if( name != null )
        {
        	// Name, title and desc input is uppercased before escaping. Name, title and desc are
        	// compared against upper() of the column.
        	addToAndBuffer(f, " upper(wid_name) like '%" + StringUtil.escapeSQL(name.toUpperCase()) + "%'");
        }
        
        // Unlike desc, an empty title still adds a condition, which becomes like '%%'.
        if( title != null )
        {
        	addToAndBuffer(f, " upper(wid_title) like '%" + StringUtil.escapeSQL(title.toUpperCase()) + "%'");
        }
        if( desc != null && !desc.equals(""))
        {
        	addToAndBuffer(f, " upper(wid_desc) like '%" + StringUtil.escapeSQL(desc.toUpperCase()) + "%'");
        }
        // A value of 0 is treated as "no filter". The null check comes first so the unboxing
        // comparison cannot fail.
        if( type != null && type != 0 )
        {
        	addToAndBuffer(f, " wid_type = "+type.toString());
        }
        
        if( source != null && source != 0 )
        {
        	addToAndBuffer(f, " wid_src_type = "+source.toString());
        }
        
        if( regUser != null )
        {
        	// regUser is lowercased, but the column is not wrapped in a case function as the name,
        	// title and desc columns are.
        	addToAndBuffer(f, " reg_user like '%" +StringUtil.escapeSQL(regUser.toLowerCase())+"%'");
        }
        
        if( regDate != null )
        {
        	// Matches the registration date by equality on the value returned by filterSQLDate for
        	// the configured database.
        	dbFuncDate = SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
        	  addToAndBuffer(f, dbFuncDate + " = "+com.talvalor.util.SQLUtil.getInstance().getSQLDate(regDate));
        }
        
        return f.toString();
    }

    public String getSQLOrder()
    {
        switch( getOrderBy() )
        {
        	case ORDER_NAME:
        		return " wid_name " + orderType;
        	case ORDER_TITLE:
        		return " wid_title " + orderType;
        	case ORDER_DESC:
        		return " wid_desc " + orderType;
        	case ORDER_TYPE:
        		return " wid_type "+ orderType;
        	case ORDER_SOURCE:
        		return " wid_src_type " + orderType;
        	case ORDER_USER:
        		return " reg_user " + orderType;
        	case ORDER_DATE:
        		return " reg_date " + orderType;	
        	default:
        		// Any unknown index falls back to sorting by widget name.
        		return " wid_name " + orderType;

        }
    }
    
    public void setFilter(HttpServletRequest request)
    {   
    	
        // envId is not read from the request and keeps its current value.
        name = getParString(request,"txtName");
        title = getParString(request,"txtTitle");
        desc = getParString(request,"txtDesc");
        type = getParInt(request,"cmbWidType");
        source = getParInt(request,"cmbSrcType");
        regUser = getParString(request,"txtRegUser");
        regDate = getParDate(request,"txtRegDate");
        
    }
    
    public void init(HttpServletRequest request)
    {
	}
	
    public void clearFilter()
    {
    	// envId is not reset here.
    	name 		= null;
    	title  	 	= null;
    	desc    	= null;
    	type   		= null;
    	source   	= null;
    	regUser  	= null;
    	regDate  	= null;
    }
    
    public Object getFilterFieldValue(int fieldId)
    {
        return null;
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


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public Integer getSource() {
		return source;
	}


	public void setSource(Integer source) {
		this.source = source;
	}


	public Integer getType() {
		return type;
	}


	public void setType(Integer type) {
		this.type = type;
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


	public Integer getEnvId() {
		return envId;
	}


	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

}
