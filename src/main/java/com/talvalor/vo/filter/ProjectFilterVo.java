/*
 * Holds the search criteria for a project list and turns them into the WHERE and ORDER BY
 * fragments of an SQL query. setFilter reads the text and date criteria from the request, while
 * the environment comes only from setEnvId. getSQLFilter then adds one condition for each field
 * that is set, and getSQLOrder maps the inherited order code to a column.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class ProjectFilterVo extends BasicFilterVo {
	
    private static final long serialVersionUID = 3739618021147918639L;
    private String name;
    private String title;
    private String desc;
    
    private Integer envId;
    private String regUser;
    private Date regDate;

    /* Ordenación de Proyecto */
    public static final int ORDER_NAME = 0;
    /**
     * Order codes read by getSQLOrder; ORDER_TITLE is 4, and any code outside 0 to 4 sorts by
     * prj_name.
     */
    public static final int ORDER_DESC = 1;
    public static final int ORDER_USER = 2;
    public static final int ORDER_DATE = 3;
    public static final int ORDER_TITLE = 4;
    
    /**
     * No filter codes are defined here, so this returns null for any code.
     */
    public Object getFilterFieldValue(int filterField){
        return null;
    }

    /**
     * Retorna la parte where de la consulta.
     * @return String con la consulta
     */
    public String getSQLFilter(){
        StringBuffer buffer=new StringBuffer();
	// name, title and desc are upper-cased before escaping; desc is matched against
	// upper(prj_desc), while name and title are matched against their columns as stored. An empty
	// value still adds like '%%', but an empty regUser is skipped.
	if (name!=null) addToAndBuffer(buffer," prj_name like '%"+ StringUtil.escapeSQL(name.toUpperCase())+"%'");
	if (title!=null) addToAndBuffer(buffer," prj_title like '%"+ StringUtil.escapeSQL(title.toUpperCase())+"%'");
	if (desc!=null) addToAndBuffer(buffer," upper(prj_desc) like '%"+ StringUtil.escapeSQL(desc.toUpperCase())+"%'");
	// envId is not read from the request, so this applies only after setEnvId.
	if (envId!=null) addToAndBuffer(buffer," env_id = "+envId);
	if (regUser!= null && !regUser.equals("")) addToAndBuffer(buffer," reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
	// The reg_date expression from filterSQLDate for Configuration.DB_IMPLEMENTATION must equal
	// the literal that getSQLDate builds from regDate.
	if (regDate != null){
		String dt = SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
        addToAndBuffer( buffer, dt + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate( regDate ));	
	}
	
	return buffer.toString();
    }

    /**
     * Retorna la parte order by de la consulta.
     * @return String con la consulta
     */
    public String getSQLOrder(){
        switch(getOrderBy()){
            case ORDER_NAME: return " prj_name "+orderType;
            case ORDER_DESC: return " prj_desc "+orderType;
	    case ORDER_USER: return " reg_user "+orderType;
	    case ORDER_DATE: return " reg_date "+orderType;
	    case ORDER_TITLE: return " prj_title "+orderType;
            default: return " prj_name "+orderType;
        }
    }

    /**
     * Overwrites the five request criteria, setting null for any missing parameter, and leaves
     * envId unchanged.
     */
    public void setFilter(HttpServletRequest request){
	name = getParString(request,"txtName");
	title = getParString(request,"txtTitle");
	desc = getParString(request,"txtDesc");
	regUser = getParString(request,"txtRegUser");
	regDate = getParDate(request,"txtRegDate");
    }

    /**
     * Does nothing, so the environment must be set through setEnvId.
     */
    public void init(HttpServletRequest request){}

    /**
     * envId is kept across clearFilter.
     */
    public void clearFilter(){
	 name = null;
	 title = null;
	 desc = null;
	 regUser = null;
	 regDate = null;
    }

    public String getDesc(){
        return desc;
    }
    public void setDesc(String desc){
        this.desc = desc;
    }
    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name = name;
    }
    
    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public Integer getEnvId(){
        return envId;
    }

    public void setEnvId(Integer newEnvId){
        envId = newEnvId;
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
