/*
 * Holds search criteria for label sets and renders them as SQL condition and ordering text.
 * setFilter reads four request parameters and normalizes case as it reads them: the name to upper
 * case, the description to lower case. getSQLFilter builds a condition for each criterion that is
 * set, and getSQLOrder picks the sort column. getFilterFieldValue does not expose any field.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * LabelFilterVo<br>
 */
public class LabelFilterVo extends BasicFilterVo {
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -3120457869183261596L;  
	
    private String name;
	
    private String desc;
    
    private String regUser;
    
    private Date regDate;
    
    /**
     * Only ordering codes are defined; this class has no FILTER_ codes.
     */
    public static final int ORDER_NAME = 0;
    public static final int ORDER_DESC = 1;
    public static final int ORDER_USER = 2;
    public static final int ORDER_DATE = 3;
	
    @Override
    public Object getFilterFieldValue(int emFiltro) {
    	// Returns null whatever code is passed.
    	return null;
    }

    @Override
    public String getSQLFilter() {
        //Fitros opcionales
        StringBuffer buffer = new StringBuffer();
        // name and desc are checked only for null, while regUser further down also skips "".
        if (this.name != null) {
            addToAndBuffer(buffer, " lbl_set_name like '%"+StringUtil.escapeSQL(this.name)+"%'");
        }
        if (this.desc != null) {
            // The column is wrapped in lower() and setFilter has already lower-cased the value, so
            // "Foo" becomes "foo" and matches "FOO BAR". A value passed through setDesc is used
            // exactly as given.
            addToAndBuffer(buffer, " lower(lbl_set_desc) like '%"+StringUtil.escapeSQL(this.desc)+"%'");
        }
        if (this.regUser != null && !this.regUser.equals("")) {
            addToAndBuffer(buffer, " reg_user like '%"+StringUtil.escapeSQL(this.regUser.toLowerCase())+"%'");
        }
        if (this.regDate != null) {
            // The column expression comes from com.st.util.sql.SQLUtil, the literal comes from
            // com.talvalor.util.SQLUtil, and the two are compared for equality.
            String f = SQLUtil.filterSQLDate("reg_date",Configuration.DB_IMPLEMENTATION);
            addToAndBuffer(buffer, f + " = "+ com.talvalor.util.SQLUtil.getInstance().getSQLDate(this.regDate));
        }
        return buffer.toString();
    }

    @Override
    public String getSQLOrder() {
        // Example: code 2 gives " reg_user " followed by orderType; any code not listed sorts by
        // lbl_set_name.
        switch (this.getOrderBy()) {
        	case ORDER_NAME: return " lbl_set_name "+this.orderType;
        	case ORDER_DESC: return " lbl_set_desc "+this.orderType;
        	case ORDER_USER: return " reg_user "+this.orderType;
        	case ORDER_DATE: return " reg_date "+this.orderType;
        }
        return " lbl_set_name "+this.orderType;
        
    }

    @Override
    public void setFilter(HttpServletRequest request) {
    	// The case change happens here rather than in getSQLFilter, so the getters return the
    	// normalized values.
    	this.name = this.getParString(request, "txtName");
    	if (this.name != null) {
    		this.name = this.name.toUpperCase();
    	}
    	this.desc = this.getParString(request, "txtDesc");
    	if (this.desc != null) {
    		this.desc = this.desc.toLowerCase();
    	}
    	this.regUser = this.getParString(request, "txtRegUser");
    	this.regDate = this.getParDate(request, "txtRegDate");
    }
    
    /**
     * Has nothing to set up from the request.
     */
    @Override
    public void init(HttpServletRequest request) {
	}
     
    @Override
    public void clearFilter() {
    	// Resets all four criteria to null.
    	this.name = null;
    	this.desc = null;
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
	public void setDesc(String descripcion) {
		this.desc = descripcion;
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
	public void setName(String nombre) {
		this.name = nombre;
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
	public void setRegDate(Date date) {
		this.regDate = date;
	}
	
}
