/*
 * Collects search criteria for a profile list from request parameters and builds the WHERE and
 * ORDER BY fragments of its SQL query. setFilter fills the fields, including the list of
 * environments to search, and getSQLFilter adds one condition for each field that is set. The
 * environment condition depends on global, fromEnvIds, showGlobal and envId taken together.
 * hideDefaultProfile adds a further condition that nothing in the class turns off again.
 */
package com.talvalor.vo.filter;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.sql.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class ProfileFilterVo extends BasicFilterVo {
	
    private static final long serialVersionUID = 7206049116313140561L;
    private String name;
    private String desc;
    private Integer envId;
    /**
     * True when the request had no fromEnvs parameter; getSQLFilter then adds no environment
     * condition at all.
     */
    private boolean global;
    private String regUser;
    private Date regDate;
	// Ocultar el perfil por defecto
	private boolean defaultHidden = false;
	/**
	 * Digit-only ids taken from fromEnvs, read only while global is false; a later request without
	 * fromEnvs leaves the old array in place, unused.
	 */
	private String[] fromEnvIds = null;
	
	/**
	 * Adds "or env_id is null" to the environment id list, and has an effect only when that list
	 * is used.
	 */
	private boolean showGlobal = false;

    /* Filtros de Perfil */
    public static final int FILTER_NAME = 0;
    public static final int FILTER_DESC = 1;
    public static final int FILTER_USER = 2;
    public static final int FILTER_DATE = 3;
    
    /* Ordenación de Perfil */
    public static final int ORDER_NAME = 0;
    public static final int ORDER_DESC = 1;
    public static final int ORDER_USER = 2;
    public static final int ORDER_DATE = 3;
        /**
         * Stored and checked by hasUserId; getSQLFilter does not read it.
         */
        private String userId = null;

	public boolean isShowGlobal() {
		return showGlobal;
	}

	/**
	 * Maps a FILTER_ code to its field; an unknown code returns name rather than an empty value.
	 */
	public Object getFilterFieldValue(int filterField){
            switch(filterField){
                case FILTER_NAME: return name;
                case FILTER_DESC: return desc;
                case FILTER_USER: return regUser;
                case FILTER_DATE: return regDate;
                default: return name;
            }
	}

	/**
	 * Retorna la parte where de la consulta.
	 * @return String con la consulta
	 */

	public String getSQLFilter(){
            StringBuffer buffer=new StringBuffer();
            // name and desc add a condition even when empty, which gives like '%%'; name is
            // compared with prf_name as stored, and desc with lower(prf_desc).
            if (name!=null)  addToAndBuffer(buffer," prf_name like '%"+ StringUtil.escapeSQL(name)+"%'");
            if (desc!=null) addToAndBuffer(buffer," lower(prf_desc) like '%"+ StringUtil.escapeSQL(desc)+"%'");
            if (!global) {                

				// With ids 3, 5 and 7 and showGlobal set, this adds ( env_Id in (3,5,7) or env_id
				// is null ), where the substring drops the trailing comma. Without ids the single
				// envId is used, and if envId is null too nothing is added.
				if (fromEnvIds!=null && fromEnvIds.length>0){
					String in=" ( env_Id in (";
					for (String envId : fromEnvIds){
						in+=envId+",";
					}
					in=in.substring(0, in.length()-1);
					in+=")";
					if (showGlobal){
						in+=" or env_id is null ";
					}
					in+=" ) ";
					addToAndBuffer(buffer, in);
				}else{ 
	            if (envId!=null) addToAndBuffer(buffer," env_id = "+envId);            
				}
        }
            // regUser is lower-cased and matched as a substring of p.reg_user; this and the later
            // columns carry the p. prefix, unlike prf_name and prf_desc above.
            if (regUser!= null) addToAndBuffer(buffer," p.reg_user like '%" + StringUtil.escapeSQL(regUser.toLowerCase()) + "%'");
            if (regDate != null) {
        		String dt = SQLUtil.filterSQLDate("p.reg_date", Configuration.DB_IMPLEMENTATION);
                addToAndBuffer( buffer, dt + " = " + com.talvalor.util.SQLUtil.getInstance().getSQLDate( regDate ));        	
            }
            // Ocultar el perfil por defecto
            if (defaultHidden)
                    addToAndBuffer( buffer, " p.prf_id_auto >1 ");
            // After hideDefaultProfile, rows with p.prf_id_auto of 1 or less are left out.
            return buffer.toString();
	}

	/**
	 * Retorna la parte order by de la consulta.
	 * @return String con la consulta
	 */
	public String getSQLOrder(){
            // An unknown order code falls back to prf_name.
            switch(getOrderBy()){
                case ORDER_NAME: return " prf_name "+orderType;
                case ORDER_DESC: return " prf_desc "+orderType;
                case ORDER_USER: return " p.reg_user "+orderType;
                case ORDER_DATE: return " p.reg_date "+orderType;
                default: return " prf_name "+orderType;
            }
	}

	public void setFilter(HttpServletRequest request){
            // name is upper-cased and desc lower-cased here, matching the casing used in
            // getSQLFilter.
            name = getParString(request,"txtName") != null ? getParString(request,"txtName").toUpperCase() : null;
            desc = getParString(request,"txtDesc");
            if (desc!=null)desc= desc.toLowerCase();
            regUser= getParString(request,"txtRegUser");
            regDate = getParDate(request,"txtRegDate");
            if (getParString( request, "fromEnvs" ) == null){
            	global = true;
            }else{
            	// Every character except digits and ';' is stripped before splitting, so "3;x5;7"
            	// becomes the ids 3, 5 and 7.
            	global = false;
            	// Solo se admiten identificadores numéricos, ya que se concatenan en la consulta
            	fromEnvIds=StringUtil.split(getParString( request, "fromEnvs" ).replaceAll("[^0-9;]", ""), ";");
            }
            // Only the exact value "true" turns showGlobal on; any other or missing value turns it
            // off.
            showGlobal = Boolean.TRUE.toString().equals(getParString(request, "showGlobal"));

            setUserId(getParString(request, "userId"));
        }

	public void init(HttpServletRequest request){}

	/**
	 * Resets only name, desc, regUser and regDate; the environment selection, showGlobal,
	 * defaultHidden and userId keep their values.
	 */
	public void clearFilter(){
		 name = null;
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
	public Integer getEnvId(){
            return envId;
	}
	public void setEnvId(Integer newEnvId){
            envId = newEnvId;
	}
	public boolean isGlobal(){
            return global;
	}
	public void setGlobal(boolean newGlobal){
            global = newGlobal;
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

		// Ocultar el perfil por defecto
		public void hideDefaultProfile() {
			defaultHidden = true;
		}

        public void setUserId( String userId ) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * An empty userId counts as absent.
         */
        public boolean hasUserId() {
            return userId != null && userId.length() > 0;
        }
}
