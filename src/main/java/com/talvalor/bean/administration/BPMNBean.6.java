package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Web front-end support to process maintenance
 */
public class BPMNBean extends DogmaAbstractNavigationBean {

    private ProDefinitionVo processDefinition;
	
    private boolean operationDone = false;
    private String errorViews = "";
    private String cubeStatus = "";
    private SchemaInfoVo schemaInfo = null;
    private CubeVo cube = null;
    private SchemaVo schema = null;
    private Collection<ProfileVo> profiles = null;
    private Collection<String> cubePrfRestricted = null;
    private Collection<ProcessDwColumnVo> dwColumns = null;
    private SchBusClaActivityVo busClaActivity = null;
    private Collection attsInfo = null;
    private boolean cubeInconsistency = false;
    HashMap hashSubProcess = null;
    HashMap hashProcessTask = null;
    HashMap hashEntityForms = null;
    HashMap hashProcessForms = null;
    HashMap hashFormAtts = null;
    HashMap hashAtts = null;
    Collection redundantAttributes = new ArrayList();

    public Collection getDateLevels(ProcessDwColumnVo vo,Collection tables, HashMap tablesTypes,String[] menuDateBox,String[] year,String[] semester,String[] trimester,String[] month,String[] weekDay,String[] day,String[] hour,String[] minute,String[] second,int x){
    	Collection dateLevels = new ArrayList();
    	Integer busEntId =new Integer(menuDateBox[x]);
    	String businnessEntityTableName="";
    	try{
    	businnessEntityTableName=CoreFacade.getInstance().getValidNameForProcessColumn(vo.getEnvId(),busEntId);
    	}catch(DogmaException ex ){
        	this.addMessage(ex);
    		return dateLevels;
    	}
    	// -4: process creation date, -7: process end date, -14: business entity creation date
    		 if (levelSelected(year, x)) {
    	           LevelsInfoVo lvo = new LevelsInfoVo();
    	           lvo.setUniqueMembers("false");
    	           lvo.setLevelType("Regular");
    	           lvo.setHideMemberIf("Never");
        	       lvo.setName("Year");
        	       lvo.setType("Integer");
        	       if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
        	    	   lvo.setColumn("PRO_CREATE_YEAR");
        	       }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
        	    	   lvo.setColumn("PRO_END_YEAR");
           	       }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	   lvo.setColumn("BUS_ENT_CREATE_YEAR");
              	   }else{
        	    	   lvo.setColumn(businnessEntityTableName+"_YEAR");
        	           tables.add(businnessEntityTableName+"_YEAR");
        	           tablesTypes.put(businnessEntityTableName+"_YEAR","N");
        	       }
        	       dateLevels.add(lvo);
        	       vo.setFlagValue(0, true);
        	 }
        	 if (levelSelected(semester, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Semester");
        	     lvo.setType("String");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
         	    	   lvo.setColumn("PRO_CREATE_SEM");
         	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
         	    	   lvo.setColumn("PRO_END_SEM");
            	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
            	    	   lvo.setColumn("BUS_ENT_CREATE_SEM");
               	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_SEM");
        	         tables.add(businnessEntityTableName+"_SEM");
        	         tablesTypes.put(businnessEntityTableName+"_SEM","S");
            	    }
        	     dateLevels.add(lvo);
        	     vo.setFlagValue(1, true);
        	 }
        	 if (levelSelected(trimester, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Trimester");
        	     lvo.setType("String");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_CREATE_TRIM");
          	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_END_TRIM");
             	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
             	    	   lvo.setColumn("BUS_ENT_CREATE_TRIM");
                	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_TRIM");
        	         tables.add(businnessEntityTableName+"_TRIM");
        	         tablesTypes.put(businnessEntityTableName+"_TRIM","S");
             	    }
        	     dateLevels.add(lvo);
        	     vo.setFlagValue(2, true);
        	 }
        	 if (levelSelected(month, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Month");
        	     lvo.setType("String");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	   lvo.setColumn("PRO_CREATE_MONTH");
           	       	   lvo.setOrdinalColumn("PRO_CREATE_MONTH_NUM");
           	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	   lvo.setColumn("PRO_END_MONTH");
           	    	   lvo.setOrdinalColumn("PRO_END_MONTH_NUM");
             	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
             	    	lvo.setColumn("BUS_ENT_CREATE_MONTH");
             	    	lvo.setOrdinalColumn("BUS_ENT_CREATE_MONTH_NUM");
                	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_MONTH");
        	    	 lvo.setOrdinalColumn(businnessEntityTableName+"_MONTH_NUM");
               		 tables.add(businnessEntityTableName+"_MONTH");
               		 tablesTypes.put(businnessEntityTableName+"_MONTH","S");
               		 tables.add(businnessEntityTableName+"_MONTH_NUM");
               		 tablesTypes.put(businnessEntityTableName+"_MONTH_NUM","N");
        	       }

        	     dateLevels.add(lvo);
        	     vo.setFlagValue(3, true);
        	 }
        	 if (levelSelected(weekDay, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("WeekDay");
        	     lvo.setType("String");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_CREATE_WEEK_DAY");
          	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_END_WEEK_DAY");
            	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
            	    	lvo.setColumn("BUS_ENT_CREATE_WEEK_DAY");
               	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_WEEKDAY");
    	    	 	 lvo.setOrdinalColumn(businnessEntityTableName+"_WEEKDAY_NUM");
           	    	 tables.add(businnessEntityTableName+"_WEEKDAY");
           	    	 tablesTypes.put(businnessEntityTableName+"_WEEKDAY","S");
           		     tables.add(businnessEntityTableName+"_WEEKDAY_NUM");
           		     tablesTypes.put(businnessEntityTableName+"_WEEKDAY_NUM","N");
        	       }
        	     dateLevels.add(lvo);
        	     vo.setFlagValue(4, true);
        	 }
        			
        	 if (levelSelected(day, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Day");
        	     lvo.setType("Integer");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
         	    	   lvo.setColumn("PRO_CREATE_DAY");
         	     }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
         	    	   lvo.setColumn("PRO_END_DAY");
           	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	lvo.setColumn("BUS_ENT_CREATE_DAY");
              	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_DAY");
        	    	 tables.add(businnessEntityTableName+"_DAY");
        	    	 tablesTypes.put(businnessEntityTableName+"_DAY","N");
             	    }
        	     dateLevels.add(lvo);
        	     vo.setFlagValue(5, true);
        	 }
        	 if (levelSelected(hour, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Hour");
        	     lvo.setType("Integer");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_CREATE_HOUR");
          	     }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_END_HOUR");
            	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
            	    	lvo.setColumn("BUS_ENT_CREATE_HOUR");
               	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_HOUR");
        	    	 tables.add(businnessEntityTableName+"_HOUR");
        	    	 tablesTypes.put(businnessEntityTableName+"_HOUR","N");
               	    }

        	     dateLevels.add(lvo);
        	     vo.setFlagValue(6, true);
        	     
        	 }
        	 if (levelSelected(minute, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Minute");
        	     lvo.setType("Integer");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	   lvo.setColumn("PRO_CREATE_MIN");
           	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	   lvo.setColumn("PRO_END_MIN");
             	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
             	    	lvo.setColumn("BUS_ENT_CREATE_MIN");
                	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_MIN");
        	    	 tables.add(businnessEntityTableName+"_MIN");
        	    	 tablesTypes.put(businnessEntityTableName+"_MIN","N");
             	    }

        	     dateLevels.add(lvo);
        	     vo.setFlagValue(7, true);
        	 }
        	 if (levelSelected(second, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Second");
        	     lvo.setType("Integer");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
            	    	   lvo.setColumn("PRO_CREATE_SEC");
            	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
            	    	   lvo.setColumn("PRO_END_SEC");
              	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
              	    	lvo.setColumn("BUS_ENT_CREATE_SEC");
                 	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_SEC");
        	    	 tables.add(businnessEntityTableName+"_SEC");
        	    	 tablesTypes.put(businnessEntityTableName+"_SEC","N");
                 	    }

        	     dateLevels.add(lvo);
        	     vo.setFlagValue(8, true);
        	 }
        	 return dateLevels;
    }
    public String getActualUser(final HttpServletRequest request){
		return getUserId(request);
	}
    
    
	public String getProLockByMessage(String user, Date d){
		
		String tripMsg = LabelManager.getName("msgProLockBy");
    	
    	tripMsg = tripMsg.replace("<TOK1>", user);
    	tripMsg = tripMsg.replace("<TOK2>", d.toString());
		return tripMsg;
	}
	
	public String lockUnlockProcess(HttpServletRequest request){
		String key="false";
		if(request.getParameter("proId")!=null){
		try {
			Integer proId = Integer.valueOf(request.getParameter("proId"));
			String user = CoreFacade.getInstance().getBpmnProLockUser(getUserData(request).getEnvironmentId(), proId);
			boolean lock = "1".equals(request.getParameter("lock"))?true:false;
			if(lock && (user ==null || "".equals(user))){
				key="true";
				CoreFacade.getInstance().lockBpmnUnlockProcess(getUserData(request).getEnvironmentId(),proId, getUserData(request),lock);
			}
			else{
				if(lock){
					key=user;
				}
				else{
					key="true";
					CoreFacade.getInstance().lockBpmnUnlockProcess(getUserData(request).getEnvironmentId(),proId, getUserData(request),lock);
				}
			}
		}catch (DogmaException ex) {
        	this.addMessage(ex);
        	key="false";
        }
		}
		return key;
	}

	public boolean canModifyProcess(HttpServletRequest  request){
		boolean key=false;
		Integer envId = getUserData(request).getEnvironmentId();
		Integer proId = getProcessVo().getProId();
		 if (proId == null) {//case when new process is created-always can modify
			 key=true;
			 return key;
		 }
		String userId= getUserData(request).getUserId();
		try{
				String  user=CoreFacade.getInstance().getBpmnProLockUser(envId, proId);
			
				if(user==null || (user!=null && user.equals(userId ))){
					key=true;
				}else{
					key=false;
				}
		 }catch (DogmaException ex) {
        	this.addMessage(ex);
        	key=true;
        }
		return key;
	}
	
	
	public boolean processUsedInScenario(HttpServletRequest  request){
		Integer envId = getEnvId(request);
		try{
			String[] proId = request.getParameterValues("proId");
			for(int i=0;i<proId.length;i++){
				Integer processId = Integer.valueOf(proId[i]);
				Collection scenario = CoreFacade.getInstance().getScenariosProcess(envId,processId );
				if(scenario!=null && scenario.size()>0){
					return true;
				}
			}
			return false;
		}catch (DogmaException ex) {
        	this.addMessage(ex);
        	return true;
        }
	}
 	public boolean hasReadPermission(final HttpServletRequest request, final Integer applicationId, final Integer userRoleId, final String entityFullCode ) {
        boolean value = false;
        Integer envId = getUserData(request).getEnvironmentId();
        try {
            value =CoreFacade.getInstance().checkUsrCanRead(envId, applicationId, userRoleId, 10, entityFullCode);
        } catch (final DogmaException ex) {
            addMessage(ex);
        }
        return value;
    }

 	public boolean hasWritePermission(final HttpServletRequest request, final Integer applicationId, final Integer userRoleId, final String entityFullCode ) {
        boolean value = false;
        Integer envId = getUserData(request).getEnvironmentId();
        try {
            value = CoreFacade.getInstance().checkUsrCanWrite(envId, applicationId, userRoleId, 10, entityFullCode);
        } catch (final DogmaException ex) {
            addMessage(ex);
        }
        return value;
    }

 	public String getUsrLockProcess(final HttpServletRequest request, final Integer proId){
 		 Integer envId = getUserData(request).getEnvironmentId();
 		 ProDefinitionVo vo =null;
 		try {
 			Integer proVersion = CoreFacade.getInstance().getProcessLastVersion(envId,proId);
 			vo=CoreFacade.getInstance().getProcess(envId,proId, proVersion);
 		}catch(DogmaException ex) {
			addMessage(ex);
			return null;
        }
 		return vo.getProLockUser();
 	}


	/**
	 * borra todos los datos relacionados con schema, schemaInfo, cubo, etc
	 * borra el mensaje de error y poe la variable operationDone en false
	 */
	public void clearCubeData(){
		schemaInfo = new SchemaInfoVo();
		cube = null;
		schema = null;
		profiles = null;
        cubePrfRestricted = null;
		dwColumns = null;
		busClaActivity = null;
		attsInfo = null;
		operationDone = false;
		errorViews = "";
		cubeStatus = "";
        hashSubProcess = null;
        hashProcessTask = null;
        hashEntityForms = null;
        hashProcessForms = null;
        hashFormAtts = null;
        hashAtts = null;
        redundantAttributes = new ArrayList();
        cubeInconsistency = false;
	}

	/**
	 * Verifica las vistas y setea los valores correspondientes
	 */
	public void checkCubeViews(){
		try {
			if (processDefinition.getCubeId() != null) {
				this.errorViews = CoreFacade.getInstance().someViewWithError(processDefinition.getCubeId(), schemaInfo, null);
				if (errorViews != null) {
					this.operationDone = true;
				} else {
					this.operationDone = false;
				}
			} else {
				this.operationDone = false;
			}
		} catch(DogmaException ex) {
			this.addMessage(ex);
			this.operationDone = true;
		}
	}

	public boolean isViewsWithErrors() {
		return this.operationDone;
	}

}
