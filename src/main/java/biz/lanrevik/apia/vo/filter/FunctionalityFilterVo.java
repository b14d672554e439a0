/*
 * Holds the search criteria for listing FunctionalityVo records and turns them into SQL fragments
 * or an in-memory match. setFilter reads the criteria from request parameters, getSQLFilter and
 * getSQLOrder build condition and ordering text from them, and match applies the folder and name
 * criteria to a loaded functionality. The forModal flag, true by default, picks the mode: modal
 * mode filters only by environment and excluded ids and adds no ordering, while the other mode
 * applies every criterion and an order column. clearFilter and init reset the criteria between
 * searches.
 */
package biz.lanrevik.apia.vo.filter;

import biz.lanrevik.apia.utils.FormatUtils;

import com.talvalor.Configuration;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.filter.BasicFilterVo;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * FunctionalityFilterVo
 * 
 */
public class FunctionalityFilterVo extends BasicFilterVo {
	
	private static final long serialVersionUID11 = 7197638217255015382L;
    
    /************************** FILTER **************************/

    public static final int FILTER_FOLDER = 0;
    public static final int FILTER_NAME = 1;
    public static final int FILTER_TITLE = 2;
    public static final int FILTER_TYPE = 3;
    public static final int FILTER_USER = 4;
    public static final int FILTER_REGDATE = 5;
    public static final int FILTER_FATHER = 6;
    
    /************************** ORDER **************************/
    public static final int ORDER_FOLDER = 0;
    public static final int ORDER_NAME = 1;
    /**
     * ORDER_POSITION has no case in getSQLOrder and falls back to name ordering there, while
     * FunctionalityComparator uses it to sort by order value.
     */
    public static final int ORDER_POSITION = 2;
    public static final int ORDER_TITLE = 3;
    public static final int ORDER_TYPE = 4;
    public static final int ORDER_USER = 5;
    public static final int ORDER_DATE = 6;
    
    
    /************************** ATTRIBUTES **************************/
    private Integer envId                = null;
    private String fncFolder            = null;
    private Integer fncFather        = null;
    private String fncName                 = null;
    private String fncTitle            = null;
    private String fncType            = null;
    private String fncUser            = null;
    private Date fncRegDate            = null;
    /**
     * Defaults to true, so a new filter builds modal-mode SQL until setForModal(false) is called.
     */
    private boolean forModal        = true;
    /**
     * Raw id list from txtExcludesId; getSQLFilter uses it only when it passes the numeric pattern
     * check.
     */
    private String excludedIds = null;
    
    /**
     * Language, label set and tree mode are not read by any filter, order or match method here,
     * and clearFilter leaves them untouched.
     */
    private Integer langId = null;
    private Integer labelSetId = null;
    
    private boolean treeMode = false;
    
    
    public FunctionalityFilterVo() {
        super();
    }

    @Override
    public Object getFilterFieldValue(int i) {
        // Returns the criterion for a FILTER_* index; the registration date comes back as text
        // from FormatUtils.fmtDate, and any unknown index falls back to the name.
        switch (i) {
            case FILTER_FOLDER : 
                return fncFolder;

            case FILTER_NAME : 
                return fncName;
                
            case FILTER_TITLE : 
                return fncTitle;
                
            case FILTER_TYPE : 
                return fncType;
                
            case FILTER_USER : 
                return fncUser;
                
            case FILTER_REGDATE :
                return FormatUtils.fmtDate(fncRegDate);
                
            case FILTER_FATHER :
            	return fncFather;
            	
            default:
                return fncName;
        }
    }
    
    
    @Override
    public String getSQLFilter() {
        // Conditions are joined through the inherited addToAndBuffer, and exactly one environment
        // condition is always added, whichever mode is active.
        StringBuffer retVal = new StringBuffer();

        if (forModal) {
            //Environment
            if ((envId==null) || (envId==0)) {
                // Modal mode also admits rows with no environment: envId 7 gives (fnc.env_id is
                // null OR fnc.env_id = 7), while a null or zero envId admits only environment-less
                // rows.
                addToAndBuffer(retVal, " fnc.env_id is null ");
            }
            else {
                addToAndBuffer(retVal, " (fnc.env_id is null OR fnc.env_id = " + envId.toString() + ") ");
            }

            //excluded ids, only accepted as a list of numeric ids
            if (excludedIds!=null && !"".equals(excludedIds) && excludedIds.matches("[0-9,\\s-]+")) {
                // A value such as "3, 8,12" passes the pattern and is inserted as-is; a value with
                // any other character leaves out the exclusion entirely, with no error.
                addToAndBuffer(retVal, " fnc.fnc_id_auto NOT IN (" + excludedIds + ") ");
            }
        }
        
        if (!forModal) {
            //Environment
            if ((envId==null) || (envId==0)) {
                addToAndBuffer(retVal, " fnc.env_id is null ");
            }
            else {
                // Outside modal mode the environment must match exactly, so envId 7 gives
                // fnc.env_id = 7 and leaves out environment-less rows.
                addToAndBuffer(retVal, " fnc.env_id = " + envId.toString());
            }
            
            if (this.fncFather!=null) {
                addToAndBuffer(retVal, " fnc.fnc_id_father = " + fncFather.toString());
            }
            
            if (this.fncTitle!=null) {
                // The title is searched in one of two places depending on the id: ids of 1000 and
                // above match fnc_title, ids below 1000 match lbl_name. For "inv" both use LIKE
                // '%INV%' against uppercased columns, so the search ignores case.
                addToAndBuffer(retVal, " ((upper(fnc.fnc_title) like '%" + 
                        StringUtil.escapeSQL(fncTitle.toUpperCase()) + "%' and fnc.fnc_id_auto >= 1000) or " +
                        "(fnc.fnc_id_auto < 1000 and upper(lbl_name) like '%" + 
                        StringUtil.escapeSQL(fncTitle.toUpperCase()) + "%'))");
            }
            if (this.fncType!=null) {
                addToAndBuffer(retVal, " fnc.fnc_type = '" + StringUtil.escapeSQL(fncType) + "'");
            }
            if (this.fncUser!=null) {
                // The user text is lowercased and matched as a substring of reg_user.
                addToAndBuffer(retVal, " fnc.reg_user like '%" + StringUtil.escapeSQL(fncUser.toLowerCase()) + "%'");
            }
            if (this.fncRegDate!=null) {
                // The date column expression is built for the configured database implementation
                // and compared for equality with the date literal from getSQLDate.
                String dbFilterDate = SQLUtil.filterSQLDate("fnc.reg_date", Configuration.DB_IMPLEMENTATION);
                addToAndBuffer(retVal, dbFilterDate + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate(fncRegDate));
            }
        }
        
        return retVal.toString();
    }
    
    @Override
    public String getSQLOrder() {
        String retVal = "";

        // Modal mode never orders and returns the empty string.
        if (forModal)
            return retVal;
        else
        {
            // The inherited orderType is appended right after the column with no separator, so a
            // non-empty value must begin with a space. Unknown order values, including
            // ORDER_POSITION, sort by fnc.fnc_name.
            switch (this.getOrderBy()) {
                case ORDER_FOLDER : 
                    // Folder ordering relies on the surrounding query joining a table aliased fol.
                    retVal = " fol.fnc_name" + this.orderType;
                    break;
                    
                case ORDER_NAME : 
                    retVal = " fnc.fnc_name" + this.orderType;
                    break;
                    
                case ORDER_TITLE : 
                    retVal = " fnc.lbl_name" + this.orderType;
                    break;
                    
                case ORDER_TYPE : 
                    retVal = " fnc.fnc_type" + this.orderType;
                    break;
                    
                case ORDER_USER : 
                    retVal = " fnc.reg_user" + this.orderType;
                    break;
                    
                case ORDER_DATE :
                    retVal = " fnc.reg_date" + this.orderType;
                    break;  
                    
                default :
                    retVal = " fnc.fnc_name" + this.orderType;
            }
        }
        
        return retVal;
    }
    
    @Override
    public void setFilter(HttpServletRequest req) {
        
        // Folder and name are lowercased so match can compare them directly against lowercased
        // titles.
        this.fncFolder = this.getParString(req,"txtFncFolder");
        if (fncFolder!=null) {
            fncFolder = fncFolder.toLowerCase();
        }
        this.fncName = this.getParString(req,"txtFncName");
        if (fncName!=null) {
            fncName = fncName.toLowerCase();
        }
        //Env id is present. Use it.
        if (this.getParInt(req, "txtEnvId")!=null){
            this.envId = this.getParInt(req, "txtEnvId");
        }
        //Current env is requested, however the id was not given. Retrieve env id from session.
        if (this.envId==null && "current".equals(this.getParString(req, "txtEnvId"))){
            // A numeric txtEnvId wins. This fallback runs only while envId is still null, so an
            // envId kept from an earlier call or from setEnvId also blocks it, and a request
            // without txtEnvId leaves it unchanged.
            this.envId = this.getEnvId(req);
        }
        this.fncFather = this.getParInt(req,"txtFncFather");
        this.fncTitle = this.getParString(req,"txtFncTitle");
        this.fncType = this.getParString(req,"txtFncType");
        this.fncUser = this.getParString(req,"txtRegUser");
        this.fncRegDate = this.getParDate(req,"txtRegDate");
        this.excludedIds = this.getParString(req,"txtExcludesId");
    }

    @Override
    public void clearFilter() {
        // Resets only the search criteria; forModal, the ordering settings, langId, labelSetId and
        // treeMode keep their values.
        this.envId = null;
        this.fncFolder = null;
        this.fncFather = null;
        this.fncName = null;
        this.fncTitle = null;
        this.fncType = null;
        this.fncUser = null;
        this.fncRegDate = null;
        excludedIds = null;
    }
    
    /**
     * It will clear all filter parameters and set the default ordering field and the default ordering type.
     * 
     * @param req
     */
    public void init(HttpServletRequest req) {
        //Clear filter
        this.clearFilter();

        //initialize order by
        if (!forModal) {
            // Non-modal lists start ordered by title, which getSQLOrder maps to fnc.lbl_name;
            // modal lists skip this because getSQLOrder ignores ordering there.
            this.setOrderBy(ORDER_TITLE);
        }
    }

	/**
	 * Folder and name are substring tests against lowercased titles, and an empty criterion
	 * passes. Criteria are not lowercased here, so values given through setFncFolder or setFncName
	 * must already be lowercase to match. Example: name "inv" against title "Invoices" finds index
	 * 0, so the item is kept.
	 */
	public boolean match(FunctionalityVo functionality) {
		// match folder
		if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[]{fncFolder})) {
			// The folder criterion checks the parent's title, so a functionality tested with a
			// folder criterion needs a non-null father.
			if (functionality.getFatherVo().getFncTitle().toLowerCase().indexOf(fncFolder)<0) {
				return false;
			}
		}
		// match title
		if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[]{fncName})) {
			// The name criterion is tested against the functionality's title.
			if (functionality.getFncTitle().toLowerCase().indexOf(fncName)<0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return fncFolder
	 */
	public String getFncFolder() {
		return fncFolder;
	}

	/**
	 * @param fncFolder fncFolder to set
	 */
	public void setFncFolder(String fncFolder) {
		// Stored as given, whereas setFilter lowercases the folder.
		this.fncFolder = fncFolder;
	}

	/**
	 * @return fncName
	 */
	public String getFncName() {
		return fncName;
	}

	/**
	 * @param fncName fncName to set
	 */
	public void setFncName(String fncName) {
		// Stored as given, whereas setFilter lowercases the name.
		this.fncName = fncName;
	}

    /**
     * @return the envId
     */
    public Integer getEnvId() {
        return envId;
    }

    /**
     * @param envId the envId to set
     */
    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    /**
     * @return the fncTitle
     */
    public String getFncTitle() {
        return fncTitle;
    }

    /**
     * @param fncTitle the fncTitle to set
     */
    public void setFncTitle(String fncTitle) {
        this.fncTitle = fncTitle;
    }

    /**
     * @return the fncType
     */
    public String getFncType() {
        return fncType;
    }

    /**
     * @param fncType the fncType to set
     */
    public void setFncType(String fncType) {
        this.fncType = fncType;
    }

    /**
     * @return the fncUser
     */
    public String getFncUser() {
        return fncUser;
    }

    /**
     * @param fncUser the fncUser to set
     */
    public void setFncUser(String fncUser) {
        this.fncUser = fncUser;
    }

    /**
     * @return the fncRegDate
     */
    public Date getFncRegDate() {
        return fncRegDate;
    }

    /**
     * @param fncRegDate the fncRegDate to set
     */
    public void setFncRegDate(Date fncRegDate) {
        this.fncRegDate = fncRegDate;
    }

    /**
     * @return the forModal
     */
    public boolean isForModal() {
        return forModal;
    }

    /**
     * @param forModal the forModal to set
     */
    public void setForModal(boolean forModal) {
        // Switching mode changes which conditions getSQLFilter builds and whether getSQLOrder
        // returns anything, so set it before building SQL.
        this.forModal = forModal;
    }

    /**
     * @return the fncFather
     */
    public Integer getFncFather() {
        return fncFather;
    }

    /**
     * @param fncFather the fncFather to set
     */
    public void setFncFather(Integer fncFather) {
        this.fncFather = fncFather;
    }

    /**
     * @return the excludedIds
     */
    public String getExcludedIds() {
        return excludedIds;
    }

    /**
     * @param excludedIds the excludedIds to set
     */
    public void setExcludedIds(String excludedIds) {
        // Stored unchecked; the numeric pattern is applied only when getSQLFilter builds the
        // exclusion.
        this.excludedIds = excludedIds;
    }

	/**
	 * @return the langId
	 */
	public Integer getLangId() {
		return langId;
	}

	/**
	 * @param langId the langId to set
	 */
	public void setLangId(Integer langId) {
		this.langId = langId;
	}

	/**
	 * @return the labelSetId
	 */
	public Integer getLabelSetId() {
		return labelSetId;
	}

	/**
	 * @param labelSetId the labelSetId to set
	 */
	public void setLabelSetId(Integer labelSetId) {
		this.labelSetId = labelSetId;
	}

	public boolean isTreeMode() {
		return treeMode;
	}

	public void setTreeMode(boolean treeMode) {
		this.treeMode = treeMode;
	}

}
