/*
 * Backs the BI schema pages: a paged schema list, loading one schema with its XML definition,
 * checking that a cube and its data are ready before display, and generating or checking cube
 * views. loadSchemaVoById fills schemaVo, xmlSchemaDef and the loaded flag. Later calls such as
 * getDbConnForBI read the environment of that held schemaVo. loadWidgetSchemaVoById stores the
 * widget context (id, name, cube and view) for the pages to read back. checkBI returns a numeric
 * code that is 0 only when every requested check passes, and most methods report facade errors
 * through addMessage.
 */
package com.talvalor.bean.administration;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bi.BIEngine;
import com.talvalor.business.envparams.ParameterService;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.SchemaFilterVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class SchemaBean extends DogmaAbstractNavigationBean {

    private SchemaFilterVo filter = new SchemaFilterVo();
    private SchemaVo schemaVo = new SchemaVo();
    
    /**
     * The value "navigator" makes olapButtonVisible show the OLAP button whatever btnAvailables
     * holds.
     */
    private String loaderType = null;
    
    private boolean justLoaded = false;
    
    /**
     * Set to true only by a successful loadSchemaVoById.
     */
    private boolean schemaLoaded = false;
    
    private String xmlSchemaDef;

    private Integer cubeIdLoaded;

    private Integer viewIdLoaded;

    private Integer widId = null;
    private Integer cubeId = null;
    private Integer vwId = null;
    private String widName = null;
    
    private String usrProfiles = null;

    /**
     * Semicolon-separated flags filled by loadBtnAvailables; olapButtonVisible reads only the
     * first one.
     */
    private String btnAvailables = "";
    
    public Integer getCubeIdLoaded() {
        return this.cubeIdLoaded;
    }
    
    public void setCubeIdLoaded(Integer cubeIdLoaded) {
        this.cubeIdLoaded = cubeIdLoaded;
    }
    
    
    public SchemaVo getSchemaVo() {
        return this.schemaVo;
    }

    /**
     * Pages the same way as the role list: page 2 with 20 rows per page covers rows 21 to 40.
     */
    public Collection gotoPage(int page, HttpServletRequest request){
    
        try {
                
        this.rowsPerPage = Parameters.ROWS_PER_PAGE;
        Integer toRow = page*this.rowsPerPage;
        Integer fromRow = toRow-this.rowsPerPage+1;
        Object sp = null;
        
        NavigationVo navVo = CoreFacade.getInstance().getSchemaList(fromRow, toRow,this.filter);
        this.totalRecords = navVo.getMaxCount();
        
        this.fakedPage = false;
        
        return navVo.getData();
        } catch (DogmaException e) {
            addMessage(e);
            return new ArrayList();
        }
    }

    public CubeVo getCubeVo(Integer cubeId){
        try {
            return CoreFacade.getInstance().getSchemaCubeById(cubeId);
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }


    /**
     * The schema and its XML come from two separate calls. If the second call fails, schemaVo has
     * already been replaced, but the loaded flag is not set and the method returns false.
     */
    public boolean loadSchemaVoById(Integer schemaId) {
        try {
            SchemaVo schemaVoFiltro = new SchemaVo();
            schemaVoFiltro.setSchemaId(schemaId);
            this.schemaVo = CoreFacade.getInstance().getSchema(schemaVoFiltro.getSchemaId());
            
            this.xmlSchemaDef = CoreFacade.getInstance().getSchemaXmlDef(schemaVoFiltro.getSchemaId());
            
            this.setSchemaLoaded(true);
            
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }
        return true;
    }
    
    public void loadBtnAvailables(Integer schemaId) {
        try {
            btnAvailables = CoreFacade.getInstance().getBtnAvailables(schemaId);  
        } catch (DogmaException e) {
            addMessage(e);
        }        
    }
    
    /**
     * Returns true only when the parsed XML layout declares at least one role. A null layout, a
     * missing role list or an empty one gives false.
     */
    public boolean schemaUseRoles(Integer schemaId){
        SchemaParser parser = new SchemaParser();
        SchemaInfoVo schemaComp = null;
        try {
        	schemaComp =  parser.parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(schemaId));
        	if(schemaComp == null || schemaComp.getRoles() == null || schemaComp.getRoles().size() <= 0){
        	    return false;
        	} else {
        	    return true;
        	}
        } catch(DogmaException e) {
            addMessage(e);
            return false;
        }
    }

    /**
     * Stores the widget context before loading; these fields keep their new values even if the
     * load fails.
     */
    public boolean loadWidgetSchemaVoById(Integer schemaId, Integer widId, String widName, Integer cubeId, Integer vwId) {        
        this.widName = widName;
        this.widId = widId;
        this.cubeId = cubeId;
        this.vwId = vwId;
        return this.loadSchemaVoById(schemaId);
    }    
    
    
    /**
     * Runs the checks in a fixed order, and the first failing check returns its code: BI
     * installation, ids present, schema, cube and view existence, data-warehouse process loading,
     * entity cube data, process cube data, and finally a trial MDX query. For example, with BI
     * installed and a null cubeId, the result is 6 before any lookup takes place.
     */
    public int checkBI(Integer schemaId, Integer cubeId, Integer viewId, Integer envId,
    boolean checkEntity, boolean checkProcess,  boolean checkEnvDwProcess, boolean checkDwProcess, HttpServletRequest request){
        int msgNumber = 0;
        try {
            
            if (!BIEngine.biCorrectlyInstalled()) { 
                msgNumber = BIEngine.getBIConfErrorNumber();
            }

            if (msgNumber != 0) {
                return msgNumber;
            }
            
            if (schemaId == null || cubeId == null){
                return 6;
            }                                                            
            SchemaVo schema = CoreFacade.getInstance().getSchema(schemaId);
            if (schema == null){
                return 16;
            }
            CubeVo cube = CoreFacade.getInstance().getCube(cubeId);
            if (cube == null){
                return 17;
            }
            if (viewId != null){
                if (CoreFacade.getInstance().getCubeView(viewId) == null){
                    return 18;
                }
            }
            
            
            
            // Schemas with ids below 6 require the global DW process whatever the flags say.
            if (schemaId.intValue() < 6){
    		    if (!CoreFacade.getInstance().isDwProcessLoaded()) return 7;
            }
            
            if (checkEnvDwProcess && !CoreFacade.getInstance().isEnvDwProcessLoaded(envId)){
        		return 7;
            }

            if (checkDwProcess && !CoreFacade.getInstance().isDwProcessLoaded()){
        		return 7;
            }
            
            if (checkEntity){    		    
                if (envId == null) return 8;

                Integer busEntId = CoreFacade.getInstance().getSchemaBusEntId(envId,cubeId);
                if (busEntId == null) return 22;
                
            	// -1: cube values table missing, -2: no tables for this environment, 0: no values
            	int dataLoaded = CoreFacade.getInstance().hasSchemaDataLoadedForEntCube(envId,cubeId);
            	if (dataLoaded == -1) return 9;
            	if (dataLoaded == 0) return -1;
            	
            	// Both counts stay 0 unless the parameter check below runs, in which case the
            	// comparison that follows passes. With 120 instances but 100 rows in the BI
            	// database, the result is 500.
            	int instances = 0;
				int tabIns = 0;
            	// Counting happens when the verify parameter is "2", or when it is "0" and the
            	// cube is flagged as needing an update.
            	if ("2".equals(Parameters.BI_VERIFIE_ENT_CUBE_UPDATE) ||
            	("0".equals(Parameters.BI_VERIFIE_ENT_CUBE_UPDATE) && "true".equals(Parameters.BI_ENT_CUBE_NEED_UPDATE))) {
            	    
            		instances = CoreFacade.getInstance().getSchemanNumberOfInstances(envId,busEntId);
				    
            		if (dataLoaded == -2 && instances == 0)
            		    return 10;
				    
            		tabIns = CoreFacade.getInstance().getSchemaTableCountInBIBD(envId, busEntId);	    

            		
            	}
            	// the BI database holds fewer rows than there are instances
            	if (tabIns < instances) return 500;
            }
            
            if (checkProcess){
                if (envId == null) return 8;
                
                int dataLoaded = CoreFacade.getInstance().hasSchemaDataLoadedForProCube(envId,cubeId);
            	if (dataLoaded == -1) return 11;
            	if (dataLoaded == -2) return 12;
            	if (dataLoaded == 0) return -1;
            	// Any value other than the handled -1, -2, 0 and 1 is passed straight back as the
            	// code.
            	if (dataLoaded != 1) return dataLoaded;
            }    		    
            
            try {
                // Trial run of the view's MDX query. If it fails, its message is kept as a detail
                // of "msgTok1" and the method returns code 21.
                CoreFacade.getInstance().executeCubeViewMdxQuery(null,cubeId,viewId);
            } catch (DogmaException de){
                ArrayList details = new ArrayList();
                details.add(de.getMessage());
                addMessage("msgTok1",details);
                return 21;
            }            
            
        } catch (Exception e){
            addMessage(new DogmaException(e));
            return -1;
        }     
        return 0;
    }

    
    
    /**
     * After the entity data is refreshed, the need-update flag is cleared both in the stored
     * parameters and in the static Parameters field. As a result, later checkBI calls in this JVM
     * skip the instance count unless the verify parameter is "2".
     */
    public void updateEntityCubeData(Integer cubeId, Integer envId, HttpServletRequest request){
        try {
            UserData userData = getUserData(request);
            
            Integer busEntId = CoreFacade.getInstance().getSchemaBusEntId(envId,cubeId);
            
            CoreFacade.getInstance().updateSchemaBIEntityData(cubeId,busEntId,userData);
            
            
            ParameterService.getInstance().updateParameter("prmtBIEntCbeNeedUpd","false",userData.getUserId());
            Parameters.BI_ENT_CUBE_NEED_UPDATE = "false";
            
        } catch (DogmaException e){
            addMessage(e);
        }
    }

    
    /**
     * Returns null when neither schemaId nor cubeId is given, or when the engine reports an error.
     * reloadCube is passed straight through to BIEngine.generateView.
     */
    public Integer generateView(HttpServletRequest request, boolean reloadCube){
        Integer viewId = null;
        try {
            if (request.getParameter("schemaId") != null || request.getParameter("cubeId") != null) {
                viewId = BIEngine.generateView(Integer.valueOf(request.getParameter("schemaId")),Integer.valueOf(request.getParameter("cubeId")),reloadCube,this.getUserId(request));
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
    	return viewId;
    }
    

    /**
     * Returns false only for a DogmaException whose message contains "Failed to parse query";
     * other facade errors still end in true. When neither id is given, no query runs.
     */
    public boolean checkView(HttpServletRequest request) {
    	try {
    		if (request.getParameter("cubeId") != null || request.getParameter("viewId") != null) {
                CoreFacade.getInstance().executeCubeViewMdxQuery(null,
                    request.getParameter("cubeId") != null ? Integer.valueOf(request.getParameter("cubeId")) : null,
                    request.getParameter("viewId") != null ? Integer.valueOf(request.getParameter("viewId")) : null);
    		}
    		return true;
        } catch (DogmaException e) {
            if (e.getMessage().contains("Failed to parse query")) {
                return false;
            }
        }
        return true;
    }

    public String getXmlSchemaDef () {
        return this.xmlSchemaDef;
    }
    
    public void setXmlSchemaDef (String xmlSchemaDef) {
        this.xmlSchemaDef = xmlSchemaDef;
    }
    
    public String getLoaderType() {
        return this.loaderType;
    }
    
    /**
     * For example, btnAvailables set to "true;false" shows the button.
     */
    public boolean olapButtonVisible() {
    	if("navigator".equals(loaderType))
    		return true;
    	
        if("true".equals(btnAvailables.split(";")[0]) ) {
            return true;
        }
        return false;
    }

    public void setLoaderType(String loaderType) {
        this.loaderType = loaderType;
    }

    public boolean getJustLoaded() {
        return this.justLoaded;
    }
    
    public void setJustLoaded(boolean justLoaded) {
        this.justLoaded = justLoaded;
    }
    
    public boolean isSchemaLoaded() {
        return this.schemaLoaded;
    }
    
    public void setSchemaLoaded(boolean schemaLoaded) {
        this.schemaLoaded = schemaLoaded;
    }
    
    
    
    /**
     * Uses the environment of the schema held in schemaVo, so loadSchemaVoById must run first for
     * the lookup to target the right environment.
     */
    public DbConnectionVo getDbConnForBI(Integer dbConId){
        try{
            return CoreFacade.getInstance().getDbConnForBI(dbConId,schemaVo.getEnvId());
        } catch (DogmaException e){
            addMessage(new DogmaException(e));
            return null;
        }
    }
    
    
    /**
     * Builds the error text from this bean's current messages.
     */
    public String getErrorMsg(){
        return CoreFacade.getInstance().getSchemaErrorMsg(this.getMessages());
    }
    
    /**
     * Any failure, including a missing schema, yields an empty string, as does a schema without an
     * environment.
     */
    public String getEnvName(Integer cubeId) {
        try {
            String envName = "";
            SchemaVo schema = CoreFacade.getInstance().getSchemaByCubeId(cubeId);
            if (schema.getEnvId() != null) {
                envName = CoreFacade.getInstance().getEnvironment(schema.getEnvId()).getEnvName();
            }
            return envName;
        } catch(DogmaException de) {
            return "";
        } catch(Throwable t) {
            return "";
        }     
    }

    /**
     * Joins the profile names with commas, for example "A,B". The value stays null when the user
     * has no profiles or the lookup fails.
     */
    public void setUsrProfiles(HttpServletRequest request) {
        usrProfiles = null;
		try{
        	Collection profiles = CoreFacade.getInstance().getUserProfiles(this.getUserData(request).getUserId());
        	if (profiles != null) {
        		for (Iterator iter = profiles.iterator(); iter.hasNext();) {
        		    ProfileVo element = (ProfileVo) iter.next();
        		    if (usrProfiles == null){
        		        usrProfiles = element.getPrfName();
        		    } else {
        		        usrProfiles += ","+element.getPrfName();
        		    }
        		}
        	}	
		} catch (DogmaException e) {
            addMessage(e);
		}
    }    

    public Integer getViewIdLoaded() {
        return viewIdLoaded;
    }
    
    public void setViewIdLoaded(Integer viewIdLoaded) {
        this.viewIdLoaded = viewIdLoaded;
    }

    public Integer getWidId() {
        return widId;
    }
    public void setWidId(Integer widId) {
        this.widId = widId;
    }
    public Integer getCubeId() {
        return cubeId;
    }
    public void setCubeId(Integer cubeId) {
        this.cubeId = cubeId;
    }
    public Integer getVwId() {
        return vwId;
    }
    public void setVwId(Integer vwId) {
        this.vwId = vwId;
    }
    public String getWidName() {
        return widName;
    }
    public void setWidName(String widName) {
        this.widName = widName;
    }
    public String getUsrProfiles() {
        return usrProfiles;
    }
    public void setUsrProfiles(String usrProfiles) {
        this.usrProfiles = usrProfiles;
    }

    public String getBtnAvailables() {
        return btnAvailables;
    }
    public void setBtnAvailables(String btnAvailables) {
        this.btnAvailables = btnAvailables;
    }
}
