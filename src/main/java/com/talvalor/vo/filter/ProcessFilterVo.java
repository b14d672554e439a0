/*
 * Holds the search criteria for a process list and turns them into the WHERE and ORDER BY
 * fragments of an SQL query. setFilter reads the criteria from request parameters, init or
 * setEnvId sets the environment, and the setters let other code fill fields directly. getSQLFilter
 * then adds one condition for each field that is set, and getSQLOrder maps the inherited order
 * code to a column. getFilterFieldValue exposes the same fields by numeric filter code. currentUsr
 * is set only through setCurrentUsr, and it must be set before getSQLFilter for the current-user
 * lock filter to apply.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.sdk.util.BooleanUtils;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class ProcessFilterVo extends BasicFilterVo {
	
    private static final long serialVersionUID = 6072384570504204624L;

	
	// Estados de bloqueo
	private static final int LOCK_FREE = -1;
	/**
	 * Lock codes stored in lock: LOCK_FREE (-1) matches rows with no pro_lock_user, LOCK_LOCKED
	 * (0) any locked row, LOCK_CURRENT_USER (1) rows locked by currentUsr, and LOCK_OTHER_USER (2)
	 * rows whose lock user contains lockUsr.
	 */
	private static final int LOCK_LOCKED = 0;
	private static final int LOCK_CURRENT_USER = 1;
	private static final int LOCK_OTHER_USER = 2;
	
    private String name;
    private String desc;
    private String type;
    private String action;
    private Integer prjId;
    private String prjName;
    private Integer envId;
    private Integer isBpmn;
    private String title;
    private Integer cubeId;
    private String regUser;
    private Date regDate;

    // Campos de filtrado por estado de bloqueo
    private Integer lock; // Valores posibles: LOCK_FREE, LOCK_LOCKED, LOCK_CURRENT_USER, LOCK_OTHER_USER
    /**
     * setFilter keeps this only when lock is LOCK_OTHER_USER and sets it to null otherwise.
     */
    private String lockUsr;
    /**
     * Not read from the request and not reset by setFilter or clearFilter, so it keeps the last
     * value passed to setCurrentUsr.
     */
    private String currentUsr;
    
    // Condiciones SQL adicionales que se agregan al final del filtro
    private String adtSql;

    /* Ordenación de Proceso */
    public static final int ORDER_NAME = 0;
    /**
     * Order codes compared with getOrderBy() in getSQLOrder; each picks one column, and any code
     * outside 0 to 9 sorts by pro_name.
     */
    public static final int ORDER_TITLE = 1;
    public static final int ORDER_DESC = 2;
    public static final int ORDER_USER = 3;
    public static final int ORDER_DATE = 4;
    public static final int ORDER_PROJECT = 5;
    public static final int ORDER_ACTION = 6;
    public static final int ORDER_CUBE = 7;
    public static final int ORDER_TYPE = 8;
    public static final int ORDER_LOCK = 9;

    /* Filtros de Proceso */
    public static final int FILTER_NAME = 0;
    /**
     * Filter codes for getFilterFieldValue; FILTER_USER returns regUser and FILTER_PROJECT returns
     * prjName, not prjId.
     */
    public static final int FILTER_TITLE = 1;
    public static final int FILTER_DESC = 2;
    public static final int FILTER_USER = 3;
    public static final int FILTER_DATE = 4;
    public static final int FILTER_PROJECT = 5;
    public static final int FILTER_ACTION = 6;
    public static final int FILTER_CUBE = 7;
    public static final int FILTER_TYPE = 8;
    public static final int FILTER_LOCK = 9;
    public static final int FILTER_LOCK_USR = 10;
    public static final int FILTER_IS_BPMN = 11;
    public static final int FILTER_PROJECT_ID = 12;

    /**
     * Returns the current value of the field chosen by a FILTER_ code, or an empty string for an
     * unknown code. Number and date fields come back as Integer or Date, possibly null.
     */
    public Object getFilterFieldValue(int filterField){
        switch(filterField){
            case FILTER_NAME: return name;
            case FILTER_TITLE: return title;
            case FILTER_DESC: return desc;
		case FILTER_USER: return regUser;
                case FILTER_DATE:return regDate;
                case FILTER_PROJECT: return prjName;
                case FILTER_ACTION: return action;
                case FILTER_CUBE: return cubeId;
                case FILTER_TYPE: return type;
                case FILTER_LOCK: return lock;
                // The lock user counts only while lock is LOCK_OTHER_USER; with lock null or any
                // other code this returns an empty string even if lockUsr is set.
                case FILTER_LOCK_USR: { if( lock != null && lock.intValue() == LOCK_OTHER_USER )
                										return lockUsr;
                									else
                										return "";
                								}
                case FILTER_IS_BPMN: return isBpmn;
                case FILTER_PROJECT_ID: return prjId;
            default: return "";
        }
    }

    /**
     * Retorna la parte where de la consulta.
     * @return String con la consulta
     */
    public String getSQLFilter(){        
        // Each condition below is added only when its field is set, so with every field null and
        // no adtSql the result is an empty string.
        StringBuffer buffer=new StringBuffer();
	// The environment goes in first through addToBuffer, while every later condition uses
	// addToAndBuffer.
	if (envId!=null) addToBuffer(buffer," env_id = "+envId.toString());
       
	// name is upper-cased after escaping and compared with pro_name without upper() on the column;
	// for example "ab" gives pro_name like '%AB%' when escapeSQL leaves it unchanged.
	if (name!=null && !name.equals("")) addToAndBuffer(buffer," pro_name like '%"+ StringUtil.escapeSQL(name).toUpperCase()+"%'");
       if (desc!=null && !desc.equals("")) addToAndBuffer(buffer," upper(pro_desc) like '%"+ StringUtil.escapeSQL(desc.toUpperCase())+"%'");
       // Filtro por título
       if (title!=null && !title.equals("")) addToAndBuffer(buffer," upper(pro_title) like '%"+ StringUtil.escapeSQL(title).toUpperCase()+"%'");
	if (type!=null && !type.equals("")) addToAndBuffer(buffer," pro_type = '"+ StringUtil.escapeSQL(type)+"'");
	if (action!=null && !action.equals("")) addToAndBuffer(buffer," pro_action = '"+ StringUtil.escapeSQL(action)+"'");
	if (prjName!=null && !prjName.equals("")) addToAndBuffer(buffer," prj_name like '%"+ StringUtil.escapeSQL(prjName).toUpperCase()+"%'");
        // Filtrar también por el identificador del proyecto
	if ((prjId != null) && (prjId.intValue() != 0))
            addToAndBuffer(buffer, " prj_id = " + prjId.toString());
	// cubeId works as a flag, not as an id to match: when BooleanUtils.isTrue accepts it, only
	// rows with a cube_id are kept, otherwise only rows without one.
	if (cubeId!=null){
        	if (BooleanUtils.isTrue(cubeId)){
        		addToAndBuffer(buffer," cube_id is not null");
        	}else{
        		addToAndBuffer(buffer," cube_id is null");
        	}
        }
	// isBpmn 0 also matches rows where is_bpmn is null; any other non-null value, not just 1,
	// selects is_bpmn = 1.
	if (isBpmn != null){
        if (isBpmn.intValue() == 0) addToAndBuffer(buffer," (is_bpmn = 0 or is_bpmn is null)");
        else addToAndBuffer(buffer," is_bpmn = 1");
        }
	// regUser is lower-cased and matched as a substring; unlike the text fields above, an empty
	// string still adds a condition, reg_user like '%%'.
	if (regUser!= null) addToAndBuffer(buffer, " reg_user like '%" + StringUtil.escapeSQL(regUser).toLowerCase() + "%'");
	if (regDate != null){
		// The left side is the reg_date expression that SQLUtil.filterSQLDate builds for
		// Configuration.DB_IMPLEMENTATION, and the right side is the literal that getSQLDate
		// builds from regDate.
		String dt = SQLUtil.filterSQLDate("reg_date", Configuration.DB_IMPLEMENTATION);
        addToAndBuffer( buffer, dt + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate( regDate ));
	}

	// Filtros de estado de bloqueo
	if( lock != null ){
		// LOCK_CURRENT_USER adds nothing while currentUsr is null, LOCK_OTHER_USER adds nothing
		// while lockUsr is null, and codes other than these four add nothing at all.
		if( lock.intValue() == LOCK_FREE ) addToAndBuffer( buffer,
													" pro_lock_user is null");
		else if( lock.intValue() == LOCK_LOCKED ) addToAndBuffer( buffer,
													" pro_lock_user is not null");
		else if( lock.intValue() == LOCK_CURRENT_USER && currentUsr != null ) addToAndBuffer( buffer,
																   " pro_lock_user = '"+StringUtil.escapeSQL(currentUsr)+"'");
		else if( lock.intValue() == LOCK_OTHER_USER && lockUsr != null ) addToAndBuffer( buffer,
																 " pro_lock_user like '%"+
																 StringUtil.escapeSQL(lockUsr.toLowerCase())+
																 "%'");
    }
	
    // adtSql is appended unchanged after all the conditions, with nothing placed between it and
    // the previous condition; setFilter and clearFilter both reset it to null.
    if (adtSql != null && !"".equals(adtSql)) buffer.append(adtSql);

	return buffer.toString();
    }

    /**
     * Retorna la parte order by de la consulta.
     * @return String con la consulta
     */
    public String getSQLOrder(){
        // getOrderBy and orderType come from BasicFilterVo, and orderType is appended after the
        // chosen column.
        switch(getOrderBy()){
            case ORDER_NAME: return " pro_name "+orderType;
            case ORDER_TITLE: return " pro_title "+orderType;
            case ORDER_DESC: return " pro_desc "+orderType;
		case ORDER_USER: return " reg_user "+orderType;
                case ORDER_DATE: return " reg_date "+orderType;
                case ORDER_PROJECT: return " prj_name "+orderType;
                case ORDER_ACTION: return " pro_action "+orderType;
                case ORDER_CUBE: return " cube_id "+orderType;
                case ORDER_TYPE: return " pro_type "+orderType;
                // Ordenar por usuario de bloqueo
                case ORDER_LOCK: return " pro_lock_user "+orderType;
            default: return " pro_name "+orderType;
        }
    }

    /**
     * Replaces every criterion except envId and currentUsr with the request values, so a parameter
     * that comes back null clears its field. txtName is upper-cased here, while the other text
     * values are kept as sent.
     */
    public void setFilter(HttpServletRequest request){
	 name = getParString(request,"txtName") != null ? getParString(request,"txtName").toUpperCase() : null;
	 desc = getParString(request,"txtDesc");
	 type = getParString(request,"cmbType");
	 action = getParString(request,"cmbAction");
	 prjName = getParString(request,"prjName");
	 prjId = getParInt(request, "selPrj");
	 isBpmn = getParInt(request, "selIsBpmn");
	 title = getParString(request, "txtTitle");
	 
	 cubeId = getParInt(request, "cubeType");
	
	regUser = getParString(request,"txtRegUser");
	regDate = getParDate(request,"txtRegDate");

        // Parámetros de filtrado por estado de bloqueo
        lock = getParInt(request, "cmbLock");
        // txtLockUsr is read only when cmbLock is LOCK_OTHER_USER, for example 2; cmbLock 1 leaves
        // lockUsr null.
        lockUsr = (lock != null && lock.intValue() == LOCK_OTHER_USER) ?
                  getParString(request, "txtLockUsr") : null;
        
        adtSql = null;
    }

    /**
     * Takes the environment from the request through getEnvId; the Integer overload sets it
     * directly, and a null id drops the env_id condition.
     */
    public void init(HttpServletRequest request){
	envId= getEnvId(request);
    }
    
    public void init( Integer environmentId ){
    	envId = environmentId;
    }

    /**
     * Resets all request criteria and adtSql, but leaves envId and currentUsr as they were.
     */
    public void clearFilter(){
	 name = null;
	 desc = null;
	 type = null;
	 action = null;
	 prjId = null;
	 isBpmn = null;
	 title = null;
	 cubeId=null;
	 prjName=null;
	 regUser = null;
	 regDate = null;
        lock = null;
        lockUsr = null;
        adtSql = null;
    }

    public String getDesc(){
	return desc;
    }

    public void setDesc(String desc){
	this.desc = desc;
    }

    public String getTitle(){
	return title;
    }

    public void setTitle(String title){
	this.title = title;
    }

    public String getName(){
	return name;
    }

    public void setName(String name){
	this.name = name;
    }

    public String getAction(){
	return action;
    }

    public void setAction(String action){
        this.action = action;
    }

    public String getType(){
	return type;
    }

    public void setType(String type){
	this.type = type;
    }

    public Integer getPrjId(){
        return prjId;
    }

    public void setPrjId(Integer prjId){
        this.prjId = prjId;
    }

    public Integer getIsBpmn()
    {
        return isBpmn;
    }

    public void setIsBpmn(Integer isBpmn)
    {
        this.isBpmn = isBpmn;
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

	public String getPrjName() {
		return prjName;
	}

	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

    public Integer getCubeId()
    {
        return cubeId;
    }

    // Getter y setter del estado de bloqueo
	public Integer getLock() {
		return lock;
	}

	/**
	 * Accepts any code, but only the four LOCK_ codes produce a lock condition in getSQLFilter.
	 */
	public void setLock( Integer l ) {
		lock = l;
	}

    public void setCubeId(Integer cubeId)
    {
        this.cubeId = cubeId;
    }

    // Getter y setter del usuario actual
	public void setCurrentUsr(String currentUsr) {
		this.currentUsr = currentUsr;
	}

	public String getCurrentUsr() {
		return currentUsr;
	}

    // Getter y setter del usuario de bloqueo
	public String getLockUsr() {
		return lockUsr;
	}

	public void setLockUsr( String l ) {
		lockUsr = l;
	}

}
