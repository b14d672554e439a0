/*
 * Builds SQL filter and order fragments for categories over alias c, with alias f holding a father
 * category that is matched by name. init fixes envId from the request, setFilter reads the text
 * and date criteria, and getSQLFilter combines the set ones. It then appends adtSql as raw text
 * and catId as an id list. clearFilter resets the request fields and adtSql but leaves envId,
 * catId and chkNoDeps.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class CategoryFilterVo extends BasicFilterVo {
	private static final long serialVersionUID = 1525271680860100947L;
	private String name;
	private String desc;
	private String father;
	private Integer envId;
	private String regUser;
	private Date regDate;
	/**
	 * Held only through its getter and setter; none of the SQL built here reads it.
	 */
	private String chkNoDeps;
	/**
	 * Text placed as is inside an in clause, so 3,7 gives c.cat_id_auto in (3,7).
	 */
	private String catId;
	/**
	 * SQL text appended unchanged by getSQLFilter; it is reset to null by both setFilter and
	 * clearFilter.
	 */
	private String adtSql;

    /**
     * ORDER_TITLE sorts by c.cat_title even though no title filter exists.
     */
    public static final int ORDER_NAME    = 0;
    public static final int ORDER_DESC    = 1;
    public static final int ORDER_FATHER  = 2;
    public static final int ORDER_USER    = 3;
    public static final int ORDER_DATE    = 4;
    public static final int ORDER_TITLE    = 5;
	
	public static final int FILTER_NAME   = 0;
	public static final int FILTER_DESC   = 1;
	public static final int FILTER_FATHER = 2;
	public static final int FILTER_USER   = 3;
	public static final int FILTER_DATE   = 4;
	public static final int FILTER_ID     = 5;

	/**
	 * Unlike the other filters, an unknown id returns an empty string rather than the name.
	 */
	@Override
	public Object getFilterFieldValue(int FilterID) {
		switch (FilterID) {
			case FILTER_NAME: {
				return this.getName();
			}
			case FILTER_DESC: {
				return this.getDesc();
			}
			case FILTER_FATHER: {
				return this.getFather();
			}
			case FILTER_USER: {
				return this.getRegUser();
			}
			case FILTER_DATE: {
				return this.getRegDate();
			}
			case FILTER_ID: {
				return this.getCatId();
			}				
		}
		return "";
	}

	@Override
    public String getSQLFilter(){
		StringBuffer filter = new StringBuffer();
        // The environment condition is appended first and goes through addToBuffer; every later
        // condition goes through addToAndBuffer.
        if( this.envId != null ){
        	this.addToBuffer( filter , " c.env_id = " + this.envId.toString());
        }
		// The name is compared without upper() on the column; setFilter upper-cases txtName before
		// it reaches this point.
		if ((this.name != null) && (!this.name.equals(""))) {
			this.addToAndBuffer(filter,
					" c.cat_name like '%" + StringUtil.escapeSQL(this.name) + "%'");
		}
		if ((this.desc != null) && (!this.desc.equals(""))) {
			this.addToAndBuffer(filter,
					" upper(c.cat_description) like '%" 
						+ StringUtil.escapeSQL(this.desc.toUpperCase()) 
						+ "%'"
			);
		}
		// The father name is upper-cased but f.cat_name is compared as stored.
		if ((this.father != null) && (!this.father.equals(""))) {
			this.addToAndBuffer(filter, " f.cat_name like '%"
					+ StringUtil.escapeSQL(this.father.toUpperCase()) + "%'");
		}
		// Here an empty user is skipped as well as null.
		if ((this.regUser != null) && (!this.regUser.equals(""))) {
			this.addToAndBuffer(filter, " c.reg_user like '%"
					+ StringUtil.escapeSQL(this.regUser.toLowerCase()) + "%'");
		}
        if( this.regDate != null ){
        	String dateStmt = SQLUtil.filterSQLDate("c.reg_date", Configuration.DB_IMPLEMENTATION);
        	this.addToAndBuffer( filter , dateStmt + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
        }
        // adtSql goes straight onto the buffer with no connector added, so any joining keyword
        // must be part of the text itself. It comes before the catId condition.
        if(adtSql != null && !"".equals(adtSql)) {
        	filter.append("" + adtSql);
        }
        // isEmpty skips an empty string, so only a non-empty catId adds the in clause.
        if(catId != null && !catId.isEmpty()) {
        	this.addToAndBuffer(filter, " c.cat_id_auto in ("+ catId +")");        	
        }
		return filter.toString();
	}

	@Override
    public String getSQLOrder(){
        switch (this.getOrderBy()) {
            case ORDER_NAME: {
            	return " c.cat_name " + this.orderType;
            }
            case ORDER_DESC:{
            	return " c.cat_description " + this.orderType;
            }
            // Sorts by cat_father_name with no c. prefix, so that bare name must resolve in the
            // enclosing query.
            case ORDER_FATHER: {
            	return " cat_father_name " + this.orderType;
            }
            case ORDER_USER: {
            	return " c.reg_user " + this.orderType;
            }
            case ORDER_DATE: {
            	return " c.reg_date " + this.orderType;
            }
            case ORDER_TITLE: {
            	return " c.cat_title " + this.orderType;
            }
            default: {
            	return " c.cat_name " + this.orderType;
            }
        }
    }

	@Override
	public void setFilter(HttpServletRequest request) {
		this.name = this.getParString(request, "txtName") != null ? this.getParString(request, "txtName").toUpperCase() : null;
		this.desc = this.getParString(request, "txtDesc");
		this.father = this.getParString(request, "txtFather");
		this.regUser = this.getParString(request, "txtRegUser");
		this.regDate = this.getParDate(request, "txtRegDate");
		// Reading the request drops any extra SQL, so adtSql lasts only until the next setFilter
		// or clearFilter; catId is left unchanged.
		this.adtSql = null;

	}

	@Override
	public void init(HttpServletRequest request) {
		this.envId = this.getEnvId(request);
	}

	@Override
	public void clearFilter() {
		this.name = null;
		this.desc = null;
		this.father = null;
		this.regUser = null;
		this.regDate = null;
		this.adtSql = null;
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

	public String getFather() {
		return father;
	}

	public void setFather(String father) {
		this.father = father;
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public String getChkNoDeps() {
		return chkNoDeps;
	}

	public void setChkNoDeps(String chkNoDeps) {
		this.chkNoDeps = chkNoDeps;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}
}
