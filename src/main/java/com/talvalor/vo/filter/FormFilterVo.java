/*
 * Holds the search criteria for a list of forms and turns them into SQL text: a WHERE fragment
 * from getSQLFilter and an ORDER BY fragment from getSQLOrder. Both fragments refer to the table
 * aliases f and p. The init overloads set the environment id. setFilter reads the user's criteria
 * from request parameters, and clearFilter resets those criteria. getFilterFieldValue maps a
 * numeric filter code to the matching criterion.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * FormFilterVo<br>
 */
public class FormFilterVo extends BasicFilterVo {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 4208837253125264062L;

    private String name;
	
	private String title;
	
    private String desc;
	
    /**
     * Set only by the init overloads and left alone by clearFilter, so the environment condition
     * stays after the user's criteria are cleared.
     */
    private Integer envId;
    
    private Integer prjId;
    
    private String prjName;
    
    private String regUser;
    
    private Date regDate;
    
    /**
     * FILTER_ codes are the keys that getFilterFieldValue accepts, and ORDER_ codes are matched
     * against getOrderBy() in getSQLOrder. The first six values line up, but FILTER_PROJECT_ID (6)
     * has no ORDER_ counterpart.
     */
    public static final int FILTER_NAME = 0;
    public static final int FILTER_DESC = 1;
    public static final int FILTER_USER = 2;
    public static final int FILTER_DATE = 3;
    public static final int FILTER_TITLE = 4;
    public static final int FILTER_PROJECT = 5;
    public static final int FILTER_PROJECT_ID = 6;
    
    public static final int ORDER_NAME = 0;
    public static final int ORDER_DESC = 1;
    public static final int ORDER_USER = 2;
    public static final int ORDER_DATE = 3;
    public static final int ORDER_TITLE = 4;
    public static final int ORDER_PROJECT = 5;
    
    @Override
    public Object getFilterFieldValue(int emFiltro) {
    	// Example: code 6 returns prjId, while an unknown code such as 9 falls through and returns
    	// name.
    	switch (emFiltro) {
		case FILTER_NAME: return this.name;
		case FILTER_DESC: return this.desc;
		case FILTER_USER: return this.regUser;
		case FILTER_DATE: return this.regDate;
		case FILTER_TITLE: return this.title;
		case FILTER_PROJECT: return this.prjName;
		case FILTER_PROJECT_ID: return this.prjId;
		}
    	return this.name;
    }

    @Override
    public String getSQLFilter() {
        // Each criterion that is set adds one condition, so with nothing set the result is the
        // empty string.
        StringBuffer buffer = new StringBuffer();
        if (this.envId != null) {
            // The environment condition goes through addToBuffer, and every later condition goes
            // through addToAndBuffer.
            addToBuffer(buffer, " f.env_id = " +this.envId.toString());
        }
        // name, title, desc and prjName skip both null and "", while regUser below is checked only
        // for null.
        if (this.name != null && !this.name.equals("")) {
            addToAndBuffer(buffer, " f.frm_name like '%"+StringUtil.escapeSQL(this.name)+"%'");
        }
        if (this.title != null && !this.title.equals("")) {
            // Both the column and the value are upper-cased, so a title of "ab" matches a stored
            // "AB"; desc below works the same way.
            addToAndBuffer(buffer, " upper(f.frm_title) like '%"+StringUtil.escapeSQL(this.title.toUpperCase())+"%'");
        }
        if (this.desc != null && !this.desc.equals("")) {
            addToAndBuffer(buffer, " upper(f.frm_desc) like '%"+StringUtil.escapeSQL(this.desc.toUpperCase())+"%'");
        }
        // A project id of 0 is treated like no project, so it adds no condition.
        if (this.prjId != null && this.prjId.intValue() != 0) {
            addToAndBuffer(buffer, " f.prj_id = "+this.prjId.toString());
        }
        if (this.prjName != null && !this.prjName.equals("")) {
            addToAndBuffer(buffer, " p.prj_name like '%"+StringUtil.escapeSQL(this.prjName)+"%'");
        }
        if (this.regUser != null) {
            // The value is lower-cased before it is escaped and wrapped in '%...%'.
            addToAndBuffer(buffer, " f.reg_user like '%"+StringUtil.escapeSQL(this.regUser.toLowerCase())+"%'");
        }
        // The column expression comes from com.st.util.sql.SQLUtil for
        // Configuration.DB_IMPLEMENTATION. The literal comes from com.talvalor.util.SQLUtil, and the
        // two are compared for equality.
        if (this.regDate != null) {
            String f = SQLUtil.filterSQLDate("f.reg_date",Configuration.DB_IMPLEMENTATION);
            addToAndBuffer(buffer, f + " = "+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
        }
        return buffer.toString();
    }

    @Override
    public String getSQLOrder() {
        // Example: getOrderBy() of 3 gives " f.reg_date " followed by orderType; any code not
        // listed sorts by f.frm_name.
        switch (this.getOrderBy()) {
        	case ORDER_NAME: return " f.frm_name "+this.orderType;
        	case ORDER_DESC: return " f.frm_desc "+this.orderType;
        	case ORDER_USER: return " f.reg_user "+this.orderType;
        	case ORDER_DATE: return " f.reg_date "+this.orderType;
        	case ORDER_TITLE: return " f.frm_title "+this.orderType;
        	// Sorts on alias p, so the query using this fragment must define p, as it must for the
        	// prjName filter.
        	case ORDER_PROJECT: return " p.prj_name "+this.orderType;
        }
        return " f.frm_name "+this.orderType;
        
    }

    @Override
    public void setFilter(HttpServletRequest request) {
    	// The name is upper-cased when present, while title, desc, prjName and regUser keep the
    	// case they were given.
    	this.name = this.getParString(request, "txtName") != null ? this.getParString(request, "txtName").toUpperCase() : null; 
    	this.title = this.getParString(request, "txtTitle");
    	this.desc = this.getParString(request, "txtDesc");
        // The project comes from the "selPrj" selection, read as an Integer through getParInt.
        this.prjId = this.getParInt(request, "selPrj");
        this.prjName = this.getParString(request, "prjName");
        this.regUser = this.getParString(request, "txtRegUser");
        this.regDate = this.getParDate(request, "txtRegDate");
    }

    @Override
    public void init(HttpServletRequest request) {
        // The environment id is taken from the request through the inherited getEnvId.
        this.envId = this.getEnvId(request);
	}
    /**
     * When you haven't the http servlet request
     * @param envId
     */
    public void init(Integer envId) {
    	// Same effect as the request overload, for callers that already hold the id.
    	this.envId = envId;
    };
    
    @Override
    public void clearFilter() {
    	// Resets the seven user criteria but not envId, so the environment scope survives a clear.
    	this.name = null;
    	this.title = null;
    	this.desc = null;
        this.prjId = null;
        this.prjName = null;
        this.regUser = null;
        this.regDate = null;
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
	 * @return the prjId
	 */
	public Integer getPrjId() {
		return this.prjId;
	}

	/**
	 * @param prjId the prjId to set
	 */
	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the prjName
	 */
	public String getPrjName() {
		return this.prjName;
	}

	/**
	 * @param prjName the prjName to set
	 */
	public void setPrjName(String prjName) {
		this.prjName = prjName;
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
