/*
 * Turns search input for business entities into SQL fragments. setFilter reads request parameters
 * into fields, and init separately fixes the environment id. getSQLFilter builds a condition list
 * from whichever fields are set, and getSQLOrder picks the sort column. Columns use the b alias
 * and the project name uses p, so the query that embeds these fragments must define both aliases.
 * clearFilter resets the search fields but leaves envId, so the environment restriction outlives a
 * clear.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class BusEntityFilterVo extends BasicFilterVo {
	private static final long serialVersionUID = -1994803981638368299L;
	private String name;
	private String title;
	private String desc;
	private String type;
	/**
	 * Set only by init or setEnvId; neither setFilter nor clearFilter touches it, so it stays in
	 * force across filter resets.
	 */
	private Integer envId;
	private Integer prjId;
	private String prjName;
	private String regUser;
	private Date regDate;
	/**
	 * Three-state: null adds no cube condition, 1 keeps rows that have a cube_id, and any other
	 * value keeps rows without one.
	 */
	private Integer cubeType;
	
    /**
     * Ids read by getFilterFieldValue; they reuse the same numbers as the ORDER_ ids below but
     * select fields, not sort columns.
     */
    public static final int FILTER_NAME                  = 0;
    public static final int FILTER_DESC                  = 1;
    public static final int FILTER_TYPE                  = 2;
    public static final int FILTER_TITLE                 = 3;
    public static final int FILTER_USER                  = 4;
    public static final int FILTER_DATE                  = 5;
    public static final int FILTER_PROJECT               = 6;
    public static final int FILTER_CUBE                  = 7;
    public static final int FILTER_PROJECT_ID            = 8;
    
    
    /**
     * ORDER_CUBE has no case in getSQLOrder, so 7 falls to the default name ordering.
     */
    public static final int ORDER_NAME                   = 0;
    public static final int ORDER_DESC                   = 1;
    public static final int ORDER_TYPE                   = 2;
    public static final int ORDER_TITLE                  = 3;
    public static final int ORDER_USER                   = 4;
    public static final int ORDER_DATE                   = 5;
    public static final int ORDER_PROJECT                = 6;
    public static final int ORDER_CUBE                   = 7;
	
	
	/**
	 * Any id outside 0 to 8 falls back to the name, giving the same value as FILTER_NAME.
	 */
	@Override
	public Object getFilterFieldValue(int FilterID) {
        switch(FilterID){
            case FILTER_NAME:{
                return name;
            }case FILTER_DESC:{
                return desc;
            }case FILTER_TYPE:{
                return type;
            }case FILTER_TITLE:{
                return title;
            }case FILTER_USER:{
                return regUser;
            }case FILTER_DATE:{
                return regDate;
            }case FILTER_PROJECT:{
                return prjName;
            }case FILTER_CUBE:{
            	return cubeType;
            }case FILTER_PROJECT_ID:{
                return prjId;
            }
            default:{
                return name;
            }
        }
	}

	/**
	 * Each set field adds one condition; with no field set and no envId the result is an empty
	 * string.
	 */
	@Override
	public String getSQLFilter() {
		StringBuffer filter = new StringBuffer();
        // The environment condition is appended first and goes through addToBuffer, while every
        // later condition goes through addToAndBuffer.
        if( this.envId != null ){
        	this.addToBuffer( filter , " b.env_id = " + this.envId.toString());
        }
        // The name is compared without upper() on the column. setFilter upper-cases txtName first,
        // so input ab becomes AB inside % wildcards, while a value passed to setName keeps its
        // given case.
        if( (this.name != null) && (!this.name.equals("")) ){
        	this.addToAndBuffer( filter , " b.bus_ent_name like '%" + StringUtil.escapeSQL(this.name) + "%'");
        }
        // Title and description are matched case-insensitively by upper-casing both the column and
        // the input.
        if( (this.title != null) && (!this.title.equals("")) ){
        	this.addToAndBuffer( filter , " upper(b.bus_ent_title) like '%" + StringUtil.escapeSQL(this.title.toUpperCase()) + "%'");
        }
        if( (this.desc != null) && (!this.desc.equals("")) ){
        	this.addToAndBuffer( filter , " upper(b.bus_ent_desc) like '%" + StringUtil.escapeSQL(this.desc.toUpperCase()) + "%'");
        }
        if( (this.type != null) && (!this.type.equals("")) ){
        	this.addToAndBuffer( filter , " b.bus_ent_admin_type = '" + StringUtil.escapeSQL(this.type) + "'");
        }
        // A project id of 0 is treated like null and adds no project condition.
        if( (this.prjId != null) && (this.prjId != 0) ){
        	this.addToAndBuffer( filter , " b.prj_id = " + this.prjId.toString() );
        }
        if( (this.prjName != null) && (!this.prjName.equals("")) ){
        	this.addToAndBuffer( filter , " p.prj_name like '%" + StringUtil.escapeSQL(this.prjName) + "%'");
        }
        // Only null is skipped, so an empty user still adds a like clause holding just the two
        // wildcards. The input is lower-cased but the column is not.
        if( this.regUser != null ){
        	this.addToAndBuffer( filter , " b.reg_user like '%" + StringUtil.escapeSQL(this.regUser.toLowerCase()) + "%'");
        }
        if( this.regDate != null ){
        	// The imported com.st SQLUtil wraps the column for the configured database. The value
        	// side comes from the project's own SQLUtil, written with its full name because both
        	// classes are called SQLUtil.
        	String dateStmt = SQLUtil.filterSQLDate("b.reg_date", Configuration.DB_IMPLEMENTATION);
        	this.addToAndBuffer( filter , dateStmt + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
        }
        if(this.cubeType != null) {
        	if(this.cubeType == 1) {
        		this.addToAndBuffer(filter, " b.cube_id is not null");
        	} else {
        		this.addToAndBuffer(filter, " b.cube_id is null");
        	}
        }
        return filter.toString();
	}

	@Override
	public String getSQLOrder() {
		// The inherited orderType is appended after the column as the sort direction.
		switch (this.getOrderBy()) {
			case ORDER_NAME: {
				return " b.bus_ent_name " + this.orderType;
			}
			case ORDER_DESC:{
				return " b.bus_ent_desc " + this.orderType;
			}
			case ORDER_TYPE:{
				return " b.bus_ent_admin_type " + this.orderType;
			}
			case ORDER_TITLE: {
				return " b.bus_ent_title " + this.orderType;
			}
			case ORDER_USER: {
				return " b.reg_user " + this.orderType;
			}
			case ORDER_DATE: {
				return " b.reg_date " + this.orderType;
			}
			case ORDER_PROJECT: {
				return " p.prj_name " + this.orderType;
			}
			default: {
				return " b.bus_ent_name " + this.orderType;
			}
		}
	}

	@Override
	public void setFilter(HttpServletRequest request) {
		// getParString is called twice for txtName: once to test for null and once to upper-case
		// the value.
		this.name = this.getParString(request, "txtName") != null ? this.getParString(request, "txtName").toUpperCase() : null;
		this.desc = this.getParString(request, "txtDesc");
		this.type = this.getParString(request, "cmbType");
		this.title = this.getParString(request, "txtTitle");
		this.prjId = this.getParInt(request, "selPrj");
		this.prjName = this.getParString(request, "prjName");
		this.regUser = this.getParString(request, "txtRegUser");
		this.regDate = this.getParDate(request, "txtRegDate");
		this.cubeType = this.getParInt(request, "cubeType");
	}

	@Override
	public void init(HttpServletRequest request) {
		this.envId = this.getEnvId(request);		
	}

	@Override
	public void clearFilter() {
		this.name = null;
		this.desc = null;
		this.type = null;
		this.title = null;
		this.prjId = null;
		this.prjName = null;
		this.regUser = null;
		this.regDate = null;
		this.cubeType = null;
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

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getPrjId() {
		return prjId;
	}

	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
	}

	public String getPrjName() {
		return prjName;
	}

	public void setPrjName(String prjName) {
		this.prjName = prjName;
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
