package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.business.envparams.ParameterService;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.SchemaFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * This bean manages the access to a Schemas Cube.
 * 
 */
public class SchemasBean extends BasicAdminBean<SchemaVo> {

    /** The serial version UID. */

    private static final long serialVersionUID = 7082026647695358049L;

    /**
     * Request parameter names; getParams writes the same names as literals, so the two must stay
     * in step.
     */
    private static final String SCHEMA_ID_PARAM = "schemaId";
    
    private static final String CUBE_ID_PARAM = "cubeId";
    
    private static final String ENTITY_CUBE_PARAM = "entityCube";
    
    private static final String PROCESS_CUBE_PARAM = "processCube";
    
    private static final String VIEW_ID_PARAM = "viewId";
    
    private static final String ENV_ID_PARAM = "envId";
    
    private static final String ENV_APIA_GEN_CUBE_PARAM = "envApiaGenCube";

    private static final String ALL_ENV_APIA_GEN_CUBE_PARAM = "allEnvApiaGenCube";

    private static final String EXECUTE_HERE_PARAM = "executeHere";
    
    private static final String MODE_PARAM = "mode";

    private static final String AFTER_ACTION_PARAM = "afterAction";
    
    private SchemaVo schemaVo = null;
    private String loaderType = null;
    private String usrProfiles = null;
    private boolean schemaLoaded = false;
    private String xmlSchemaDef;
    private Integer cubeIdLoaded;
    private Integer viewIdLoaded;
    
    /**
     * Starts as "" so olapButtonVisible can split it before loadBtnAvailables runs; it must not be
     * set to null.
     */
    private String btnAvailables = ""; 
    
    
    /** The Widget Id this schema is related to */
    private Integer widId = null;
    /** The Cube Id this schema is related to */
    private Integer cubeId = null;
    /** The View Id this schema is related to */
    private Integer vwId = null;
    /** The Widget Name this schema is related to */
    private String widName = null;
    
    
    /** The user data to be used in the entity cube updates */
    private UserData userData = null;
    
    /**
     * Gets the User Data.
     *
     * @return the user data
     */
    public UserData getUserData() {
        return userData;
    }

    /**
     * Sets the User Data.
     *
     * @param pUserData to be set
     */
    public void setUserData(final UserData pUserData) {
        this.userData = pUserData;
    }

    /**
     * Instantiates a new schemas bean.
     *
     * @param htmlId the html id
     */
    public SchemasBean(final String htmlId) {
	super(htmlId);
    }


    /** {@inheritDoc}   */
    @Override
    public SchemaVo getEditionObject() {
	return null;
    }

    /** {@inheritDoc}   */
    @Override
    public Collection<?> getDependencies(final HttpServletRequestResponse httpRequestResponse, final boolean clone) {
	return null;
    }



    /** {@inheritDoc}   */
    @Override
    public boolean canCreate(final HttpServletRequestResponse request) {
	// Create, update and clone are refused, and the list and edit hooks return null; this bean
	// only checks and opens schemas.
	return false;
    }

    /** {@inheritDoc}   */
    @Override
    public boolean canUpdate(final HttpServletRequestResponse request) {
	return false;
    }

    /** {@inheritDoc}   */
    @Override
    public boolean canClone(final HttpServletRequestResponse request) {
	return false;
    }

    /** {@inheritDoc}   */
    @Override
    public AjaxXml confirm(final HttpServletRequestResponse httpRequestResponse) {
	return null;
    }

    /** {@inheritDoc}   */
    @Override
    public DeleteResultVo processDelete(final HttpServletRequestResponse httpRequestResponse) {
	return null;
    }

    /** {@inheritDoc}   */
    @Override
    public AjaxXml prepareCloneModal(final HttpServletRequestResponse httpRequestResponse) {
	return null;
    }

    /** {@inheritDoc}   */
    @Override
    public AjaxXml confirmClone(final HttpServletRequestResponse httpRequestResponse) {
	return null;
    }


    /** {@inheritDoc}   */
    @Override
    public NavigationVo getDataList(final HttpServletRequestResponse httpRequestResponse) {
	return null;
    }

    /** {@inheritDoc}   */
    @Override
    public void initFilter(final HttpServletRequestResponse httpRequestResponse) {
	// Only the filter is set up; it is not read anywhere else in this class.
	this.filter = new SchemaFilterVo();
    }

    /** {@inheritDoc}   */
    @Override
    public AjaxRow getListColumns(final BasicVo basicVo, final HttpServletRequestResponse httpRequestResponse) {
	return null;
    }

    /** {@inheritDoc}   */
    @Override
    public AjaxRow getAdditionalInfoColumns(final HttpServletRequestResponse httpRequestResponse) {
	return null;
    }

    /** {@inheritDoc}   */
    @Override
    public Integer getObjectId() {
	// Needs schemaVo to be loaded first, through loadSchemaVoById.
	return this.schemaVo.getSchemaId();
    }

    /** {@inheritDoc}   */
    @Override
    public Integer getObjectId(final BasicVo basicVo) {
	return null;
    }

    /** {@inheritDoc}   */
    @Override
    public String getObjectName(final BasicVo basicVo) {
	return null;
    }
    
    /**
     * Check bi.
     * 
     * @param schemaId
     *            the schema id
     * @param cubeId
     *            the cube id
     * @param viewId
     *            the view id
     * @param envId 
     *            the env id
     * @param entityCube
     *            the entity cube
     * @param processCube
     *            the process cube
     * @param checkBIProcess
     *            the check bi process
     * @param executeHere
     *            the execute here parameter
     * @param pResponse
     *            the user data used to report progress
     * 
     * @return the BIErrorCodes type
     */
    public int checkBI(final Integer schemaId, final Integer cubeId, final Integer viewId, 
	    final Integer envId,
	    final boolean entityCube, final boolean processCube, final boolean checkBIProcess, 
	    final boolean executeHere,
	    final UserData pResponse) {
	Integer biEntCubeNumberOfInstances;
	int biEntCubeNumberOfTables;
	int result = 0;
	try {
	    // Progress rises in steps of 3 from 8 to 50 as each check passes.
	    pResponse.setStatusProgress(8);
	    if (!BIEngine.biCorrectlyInstalled()){
		result = BIEngine.getBIConfErrorNumber();
	    }
	    pResponse.setStatusProgress(11);
	    // A BI installation error is returned before any id is checked.
	    if (result != 0){
		return result;
	    }else{
		
		pResponse.setStatusProgress(14);
		if (schemaId == null || cubeId == null){
		    /*"No se pudo obtener el SchemaId o CubeId."*/
		    return 6;
		}else{
		    
		    pResponse.setStatusProgress(17);
		    if (CoreFacade.getInstance().getSchema(schemaId) == null){
			/*"Ocurrió un error al obtener el Esquema de Base de Datos" */
			return 16;
		    }
		    pResponse.setStatusProgress(20);
		    if (CoreFacade.getInstance().getCube(cubeId) == null){
			/*Ocurrió un error al obtener un Cube asociado a un Esquema de Base de Datos" */
			return 17;
		    }
		    
		    pResponse.setStatusProgress(23);
		    if (viewId != null && CoreFacade.getInstance().getCubeView(viewId) == null){
			/*Ocurrió un error al obtener una Vista Analítica de un Cubo" */
			return 18;
		    }
		}
		
		pResponse.setStatusProgress(26);
		// Safe to unbox because null ids have already returned 6; schema ids below 6 also need the
		// global DW process loaded.
		if (schemaId.intValue() < 6 && !CoreFacade.getInstance().isDwProcessLoaded()){
		    return 7;
		}
		
		pResponse.setStatusProgress(29);
		// checkBIProcess checks the process for envId, and executeHere checks the global one;
		// either may return 7 on its own.
		if (checkBIProcess 
			&& !CoreFacade.getInstance().isEnvDwProcessLoaded(envId)){
		    return 7; 
		}
		
		pResponse.setStatusProgress(32);
		if (executeHere 
			&& !CoreFacade.getInstance().isDwProcessLoaded()){
		    return 7; 
		}
		
		pResponse.setStatusProgress(35);
		// Both the entity and the process branch need envId, and each returns 8 without it.
		if (entityCube) {
		    if (envId == null) {
			/*Ocurrió un error al obtener el Enviroment asociado a un Cubo Temporal */
			return 8;
		    }
		    pResponse.setStatusProgress(38);
		    // The entity schema is looked up per environment and cube; without one, checkBI
		    // returns 22.
		    Integer busEntitySchemaId = CoreFacade.getInstance().getSchemaBusEntId(envId, cubeId);
		    if (busEntitySchemaId == null) {
			/* El esquema asociado a un cubo de entidades no está configurado. */
			return 22;
		    }
		    
		    pResponse.setStatusProgress(41);
		    int tempLoadedBICubeId = CoreFacade.getInstance()
		    			.hasSchemaDataLoadedForEntCube(envId,cubeId);
		    
		    if(tempLoadedBICubeId == -1){
			/*Ocurrió un error al validar un Cube Temporal*/
			return 9;
		    }
		    if(tempLoadedBICubeId == 0) {
			// Retornar codigo -1 para que solo se muestre el error de actualizar datos
			return -1; 
		    }
		    
		    biEntCubeNumberOfInstances = 0;
		    // inicializar valores de tablas y cubos para no repetir sql
		    biEntCubeNumberOfTables  = 0;
		    
		    pResponse.setStatusProgress(44);
		    // Verificar actualización de datos si está habilitado
		    boolean verificarSiempre = "2".equals(Parameters.BI_VERIFIE_ENT_CUBE_UPDATE); 
		    boolean verificarSiCargado= "0".equals(Parameters.BI_VERIFIE_ENT_CUBE_UPDATE);
		    boolean entCubeNeedsUpdate = "true".equals(Parameters.BI_ENT_CUBE_NEED_UPDATE);
		    if (verificarSiempre || (verificarSiCargado && entCubeNeedsUpdate)) {
			biEntCubeNumberOfInstances = CoreFacade.getInstance()
								.getSchemanNumberOfInstances(envId, busEntitySchemaId);
			
			// A -2 from the load check is an error only when the schema also has no instances;
			// with instances the flow goes on to count tables.
			if (tempLoadedBICubeId == -2 && biEntCubeNumberOfInstances == 0){
			    /*El Cubo no existe en la Base BI. */
			    return 10;
			}else{
			    biEntCubeNumberOfTables = CoreFacade.getInstance().getSchemaTableCountInBIBD(envId,busEntitySchemaId); 
			}
		    }
		    // The entity cube is refreshed only when the table count trails the instance count;
		    // with 5 instances and 3 tables it updates, while with verification off both counts
		    // stay 0 and no update runs.
		    if ( biEntCubeNumberOfTables < biEntCubeNumberOfInstances) {
			/*El Cubo de Entidades está desactualizado y se va a actualizar. */
			updateEntityCubeData(envId, cubeId, userData);  
		    }
		    pResponse.setStatusProgress(47);
		}
		
		if (processCube){
		    if (envId == null) {
			/*Ocurrió un error al obtener el Enviroment asociado a un Cubo Temporal*/
			return 8;
		    }
		    pResponse.setStatusProgress(38);
		    int tempLoadedBICubeId = CoreFacade.getInstance()
		    			.hasSchemaDataLoadedForProCube(envId,cubeId);
		    if(tempLoadedBICubeId == -1){
			/*Ocurrió un error al validar un Cube de Proceso*/
			return 11;
		    }
		    if(tempLoadedBICubeId == -2){
			/*El cubo de proceso no existe en la configuración*/
			return 12;
		    }
		    if(tempLoadedBICubeId == 0){
			return -1;
		    }
		    // Values -1, -2 and 0 are mapped above; any other value except 1 is handed back as the
		    // result code unchanged.
		    if(tempLoadedBICubeId != 1){
			return tempLoadedBICubeId;
		    }
		}
		// The MDX query runs only after all checks pass; a DogmaException becomes code 21 with its
		// text under "msgTok1", and any other exception reaches the outer catch as -1.
		try{
		    pResponse.setStatusProgress(50);
		    CoreFacade.getInstance().executeCubeViewMdxQuery(null, cubeId, viewId);			
		}catch (DogmaException e){
		    List msgs= new ArrayList();
		    msgs.add(e.getMessage());
		    addMessage("msgTok1", msgs);
		    return 21;
		}
	    }
	    // Every non-zero result returns earlier, so this is always 0.
	    return result;
	} catch (Exception e) {
	    // Unexpected exceptions return -1, the same code as the "data not loaded" cases, so
	    // callers tell them apart only by the added messages.
	    addMessage(new DogmaException(e));
	    return -1;
	}
    }
    
    /**
     * Check the integrity of the BI Engine and open the BI Viewer for the specific user.
     * @param   response  response 
     * @return  result    result 
     */
    public int openViewer(final HttpServletRequestResponse response){
    	final UserData pResponse = getUserData(response);
    	int result = 0;
		try{
		    final Integer schemaId = this.getParameterAsInteger(response, SCHEMA_ID_PARAM);
		    final Integer cubeId = this.getParameterAsInteger(response, CUBE_ID_PARAM);
		    final Integer viewId = this.getParameterAsInteger(response, VIEW_ID_PARAM);
		    final Integer envId = this.getParameterAsInteger(response, ENV_ID_PARAM);
		    final String strEntCube = this.getParameterAsString(response, ENTITY_CUBE_PARAM);
		    final boolean entCube = "true".equals(strEntCube);
		    final String strProCube = this.getParameterAsString(response, PROCESS_CUBE_PARAM);
		    final boolean proCube = "true".equals(strProCube);
		    final String strEnvApiaGenCube = this.getParameterAsString(response, ENV_APIA_GEN_CUBE_PARAM);
		    final boolean envApiaGenCube = "true".equals(strEnvApiaGenCube);
		    final String strAllEnvApiaGenCube = this.getParameterAsString(response, ALL_ENV_APIA_GEN_CUBE_PARAM);
		    final boolean allEnvApiaGenCube = "true".equals(strAllEnvApiaGenCube);
		    // envApiaGenCube becomes checkBIProcess and allEnvApiaGenCube becomes executeHere.
		    result = this.checkBI(schemaId, cubeId, viewId, envId, 
	    		    entCube, proCube, envApiaGenCube, allEnvApiaGenCube, pResponse);
		    // The loader type and profiles are set whatever code checkBI returned, so the page
		    // still knows its mode on error.
		    this.setLoaderType("viewer");
		    this.setUsrProfiles(response);
		}catch (final Exception e){
			this.addMessage(new DogmaException(e));
		}
    	return result;
    }
    
    /**
     * Check the integrity of the BI Engine and open the BI Navigator for the specific user.
     * @param   response  response  
     * @return  result    result 
     */
    public int openNavigator(final HttpServletRequestResponse response){
    	final UserData pResponse = getUserData(response);
    	int result = 0;
		try{
		    final Integer schemaId = this.getParameterAsInteger(response, SCHEMA_ID_PARAM);
		    final Integer cubeId = this.getParameterAsInteger(response, CUBE_ID_PARAM);
		    final Integer viewId = this.getParameterAsInteger(response, VIEW_ID_PARAM);
		    final Integer envId = this.getParameterAsInteger(response, ENV_ID_PARAM);
		    final String strEntCube = this.getParameterAsString(response, ENTITY_CUBE_PARAM);
		    final boolean entCube = "true".equals(strEntCube);
		    final String strProCube = this.getParameterAsString(response, PROCESS_CUBE_PARAM);
		    final boolean proCube = "true".equals(strProCube);
		    final String strEnvApiaGenCube = this.getParameterAsString(response, ENV_APIA_GEN_CUBE_PARAM);
		    final boolean envApiaGenCube = "true".equals(strEnvApiaGenCube);
		    final String strAllEnvApiaGenCube = this.getParameterAsString(response, ALL_ENV_APIA_GEN_CUBE_PARAM);
		    final boolean allEnvApiaGenCube = "true".equals(strAllEnvApiaGenCube);
		    result = this.checkBI(schemaId, cubeId, viewId, envId, 
		    		entCube, proCube, envApiaGenCube, allEnvApiaGenCube,pResponse);
		    // Same flow as openViewer, differing only in the loader type it records.
		    this.setLoaderType("navigator");
		    this.setUsrProfiles(response);
		}catch (final Exception e){
			this.addMessage(new DogmaException(e));
		}
		return result;
    }
    
    /**
     * Checks the Schema Cube and returns the result as XML.
     * 
     * @param   response  the response 
     * 
     * @return  result    the error code 
     */
    public BaseXml testCube(final HttpServletRequestResponse response){
    	final UserData pResponse = getUserData(response);
    	int result = 0;
		// Starting with an empty Xml lets the catch block return a non-null document.
		Xml xml = new Xml();
		try{
		    final Integer schemaId = this.getParameterAsInteger(response, SCHEMA_ID_PARAM);
		    final Integer cubeId = this.getParameterAsInteger(response, CUBE_ID_PARAM);
		    final Integer viewId = this.getParameterAsInteger(response, VIEW_ID_PARAM);
		    final String strEntCube = this.getParameterAsString(response, ENTITY_CUBE_PARAM);
		    final boolean entCube = "true".equals(strEntCube);
		    final String strProCube = this.getParameterAsString(response, PROCESS_CUBE_PARAM);
		    final boolean proCube = "true".equals(strProCube);
		    final Integer envId = this.getParameterAsInteger(response, ENV_ID_PARAM);
		    final String strEnvApiaGenCube = this.getParameterAsString(response, ENV_APIA_GEN_CUBE_PARAM);
		    final boolean envApiaGenCube = "true".equals(strEnvApiaGenCube);
		    final String strAllEnvApiaGenCube = this.getParameterAsString(response, ALL_ENV_APIA_GEN_CUBE_PARAM);
		    final boolean allEnvApiaGenCube = "true".equals(strAllEnvApiaGenCube);
		    // Progress starts at 5 here; checkBI continues from 8.
		    pResponse.setStatusProgress(5);
		    result = this.checkBI(schemaId, cubeId, viewId, envId, 
		    		entCube, proCube, envApiaGenCube, allEnvApiaGenCube, pResponse);
		    this.setUsrProfiles(response);
		    xml = new Xml("result");
		    xml.addProperty("testresult", Integer.valueOf(result));
		    // The error text is built from the messages checkBI added, so this must follow the
		    // check.
		    xml.addProperty("errorMsg", (Object) this.getErrorMsg());
		    xml.addProperty("mode", (Object) this.getLoaderType());
		    return xml;
		}catch (final Exception e){
		    this.processException(response, e);
		    final AjaxXml ajaxMsg = new AjaxXml();
		    this.generateXmlMessages(response, ajaxMsg);
		    return xml;
		}
    }
    
    /**
     * Update entity cube data.
     * @param response the response 
     */
    public void updateEntityCubeData (final HttpServletRequestResponse response) {
    	
    	// The progress holder comes from the request, not from the userData field.
    	final UserData pResponse = getUserData(response);

    	final Integer envId = this.getParameterAsInteger(response, ENV_ID_PARAM);
    	final Integer cubeId = this.getParameterAsInteger(response, CUBE_ID_PARAM);
    	
    	updateEntityCubeData(envId, cubeId, pResponse);
    }    
    
    /**
     * Actualiza el cubo de Entidades (cubo temporal).
     *
     * En base al Enviroment del cubo, y el schema de entidades relacionado a él,
     * actualiza los datos correspondientes a las entidades y marca el cubo de entidades como actualizado.
     *
     * @param envId
     *          the env id
     * @param cubeId
     *          the cube id
     * @param pResponse
     *          the user data
     */
    public void updateEntityCubeData (final Integer envId , final Integer cubeId, final UserData pResponse) {
	
	try {
	    Integer busEntitySchemaId = CoreFacade.getInstance().getSchemaBusEntId(envId, cubeId);
	    
	    // The data is updated before the flag is cleared, so a DogmaException here leaves the flag
	    // set and a later check can retry.
	    CoreFacade.getInstance().updateSchemaBIEntityData(envId, busEntitySchemaId, pResponse);
	    // anotar en parametros que se actualizo el cubo de entidades 
	    ParameterService.getInstance().updateParameter("prmtBIEntCbeNeedUpd","false", pResponse.getUserId());
	    // The static copy is cleared along with the stored parameter, so the next checkBI in this
	    // JVM reads "false" without a reload.
	    Parameters.BI_ENT_CUBE_NEED_UPDATE = "false";
	}catch (DogmaException e) {
	    addMessage(e);
	}
    }
    
    /**
     * Gets the error description.
     *
     * @return the error description
     */
    public String getErrorMsg() {
    		return CoreFacade.getInstance().getSchemaErrorMsg(this.getMessages());
    }
   
    /**
     * Gets the type of the loaderType. 
     *
     * @return the type of the loader
     */
    public String getLoaderType() {
        return loaderType;
    }
    
    /**
     * Sets the loaderType.
     *
     * @param loaderType 
     */

    public void setLoaderType(final String loaderType) {
        this.loaderType = loaderType;
    }
    
    /**
     * Sets the type of the loader.
     * @param   response  response 
     * @return  mode      mode 
     */
    public String setLoaderType(final HttpServletRequestResponse response) {
        // Values other than "navigator" and "viewer" leave the loader type unchanged but are still
        // returned.
        final String mode = this.getParameterAsString(response, MODE_PARAM);
        if ("navigator".equals(mode)) {
	    this.setLoaderType("navigator");
	} else if ("viewer".equals(mode)) {
	    this.setLoaderType("viewer");
	}
        return mode;
    }

    /**
     * Sets the user profiles.
     * @param response response 
     */
    public void setUsrProfiles(final HttpServletRequestResponse response) {
        Collection<ProfileVo> profiles;
        // Reset first, so a user with no profiles, or a failed lookup, leaves null rather than "".
        usrProfiles = null;
        try {
            profiles = CoreFacade.getInstance().getUserProfiles(getUserData(response).getUserId());
            if (profiles != null){
                // Names are joined with commas in the order given, e.g. profiles A and B give
                // "A,B".
                for (final ProfileVo p: profiles) {
                    if (usrProfiles==null){
                        usrProfiles = p.getPrfName();
                    }else{
                        usrProfiles += "," + p.getPrfName();
                    }
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
    }
   
    /**
     * Gets the user profiles.
     *
     * @return the user profiles
     */
    public String getUsrProfiles() {
        return usrProfiles;
    }
    
    /**
     * Sets the usrProfiles.
     *
     * @param usrProfiles 
     */

    public void setUsrProfiles(final String usrProfiles) {
        this.usrProfiles = usrProfiles;
    }
    
    /**
	 * Get params from request.
	 * @param request request 
	 * @return 
	 * 		- params &schemaId=n&cubeId=n&entityCube=boolean&processCube=boolean&viewId=null&envId=null&envApiaGenCube=false...
	 */
	public String getParams(final HttpServletRequestResponse request){
		StringBuilder params = new StringBuilder();
		
		final Integer schemaId = getParameterAsInteger(request, SCHEMA_ID_PARAM);
	    final Integer cubeId = getParameterAsInteger(request, CUBE_ID_PARAM);
	    final Integer viewId = getParameterAsInteger(request, VIEW_ID_PARAM);
	    final String strEntCube = getParameterAsString(request, ENTITY_CUBE_PARAM);
	    final boolean entCube = "true".equals(strEntCube);
	    final String strProCube = getParameterAsString(request, PROCESS_CUBE_PARAM);
	    final boolean proCube = "true".equals(strProCube);
	    final Integer envId = getParameterAsInteger(request, ENV_ID_PARAM);
	    final String strEnvApiaGenCube = getParameterAsString(request, ENV_APIA_GEN_CUBE_PARAM);
	    final boolean envApiaGenCube = "true".equals(strEnvApiaGenCube);
	    final String strAllEnvApiaGenCube = getParameterAsString(request, ALL_ENV_APIA_GEN_CUBE_PARAM);
	    final boolean allEnvApiaGenCube = "true".equals(strAllEnvApiaGenCube);
	   
	    // The leading '&' lets the result be appended to an existing query string; missing ids
	    // print as "null" and flags always as true or false, e.g.
	    // "&schemaId=3&cubeId=7&entityCube=false...".
	    params.append("&schemaId=")
	          .append(schemaId)
	          .append("&cubeId=")
	          .append(cubeId)
	          .append("&entityCube=")
	          .append(entCube)
	          .append("&processCube=")
	          .append(proCube)
	          .append("&viewId=")
	          .append(viewId)
	          .append("&envId=")
	          .append(envId)
	          .append("&envApiaGenCube=")
	          .append(envApiaGenCube)
	          .append("&allEnvApiaGenCube=")
	          .append(allEnvApiaGenCube);
	    
	    return params.toString();
	}
	
	/**
	 * Loads the schema and its XML definition for the given id.
	 * 
	 * @param schemaId 
	 * 		- value for schemaId (id to wich is reported, from report admin)
	 * 
	 * @return boolean
	 * 
	 */
	public boolean loadSchemaVoById(final Integer schemaId){
	    final SchemaVo sVo = new SchemaVo();	
	    try {
		sVo.setSchemaId(schemaId);
		schemaVo = CoreFacade.getInstance().getSchema(sVo.getSchemaId());
		xmlSchemaDef = CoreFacade.getInstance().getSchemaXmlDef(sVo.getSchemaId());
		// The flag is set even if getSchema returns null and is never reset here, so a failed load
		// keeps its previous value.
		setSchemaLoaded(true);
		return true;
	    } catch (final DogmaException e) {
		this.addMessage(e);
		return false;
	    }
	}
	
	/**
	 * Sets the widget values of the bean and loads the schema for the given ids.
	 * 
	 * @param schemaId 
	 * 		- bean value for schemaId (id to wich is reported, from report admin)
	 * @param widId 
	 * 		- value for widget id (wid to wich report chart is associated)
	 * @param widName 
	 * 		- value for widget name (wid name to wich report chart is associated)
	 * @param cubeId 
	 * 		- value for cubeId (cubeId with wich a viewer is associated to wid inside report chart)
	 * @param vwId 
	 * 		- value for viewId (viewId with wich a viewer is associated to wid inside report chart)
	 * 
	 * @return boolean
	 * 
	 */
	public boolean loadWidgetSchemaVoById(final Integer schemaId, final Integer widId, final String widName, 
		final Integer cubeId, final Integer vwId){
	    // The widget fields are stored before the load, so they stay set even when loading fails.
	    this.widName = widName;
	    this.widId = widId;
	    this.cubeId = cubeId;
	    this.vwId = vwId;
	    return loadSchemaVoById(schemaId);
	}
	
	/**
	 * Tell us if an a specific schema uses security roles.
	 * 
	 * @param schemaId the schema id
	 * 
	 * @return true, if this schema uses roles
	 */
	    public boolean schemaUseRoles(final Integer schemaId) {
	    final SchemaParser schemaParser = new SchemaParser();
	    SchemaInfoVo schemaLayoutVo;
	    try {
	        schemaLayoutVo = schemaParser.parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(schemaId));
	        // A null layout, null roles or an empty role list all count as no roles; a parse
	        // failure also returns false, after adding a message.
	        if (schemaLayoutVo != null 
	        	&& schemaLayoutVo.getRoles() != null 
	        	&& schemaLayoutVo.getRoles().size() > 0){
	            return true;
	        } else {
	            return false;
	        }
	    } catch (DogmaException e) {
		addMessage(e);
	    }
	    return false;
	}
    
    /**
     * To get the environment name of the Cube.
     * @param cubeId 
     * 			- the cube id
     * @return environment name
     */
    public String getEnvName(final Integer cubeId){
    	String envName = "";
		// Every error, including a missing schema for the cube, is swallowed, and "" is returned,
		// as it is when the schema has no environment.
		try {
		    final SchemaVo schemaVo = CoreFacade.getInstance().getSchemaByCubeId(cubeId);
		    if (schemaVo.getEnvId() != null){
		        envName = CoreFacade.
		        	getInstance().getEnvironment(schemaVo.getEnvId()).getEnvName();
		    }
		} catch (DogmaException e) {
		} catch (Throwable e) {
		}
		return envName;
    }

    /**
     * A cube.
     *
     * @param cubeId the cube id
     * @return cubeVo
     */
    public CubeVo getCubeVo(final Integer cubeId) {
        try {
            return CoreFacade.getInstance().getSchemaCubeById(cubeId);
        } catch (DogmaException e) {
            this.addMessage(e);
            return null;
        }
    }
    
    /**
     * Loads the value of the btnAvailables variable. 
     * 
     * @param viewId 
     * 			- the view id
     */
    public void loadBtnAvailables(final Integer viewId){
	try {
	    // Holds the ';'-separated flags that olapButtonVisible reads; on error the previous value
	    // stays.
	    btnAvailables = CoreFacade.getInstance().getBtnAvailables(viewId);
	} catch (DogmaException e) {
	   addMessage(e);
	}
    }
    
    /**
     * Gets the db conn for bi.
     *
     * @param connId the conn id
     * @return the db conn for bi
     */
    public DbConnectionVo getDbConnForBI(final Integer connId) {
	try {
	    // Needs schemaVo to be loaded first, through loadSchemaVoById; only DogmaException is
	    // caught.
	    return CoreFacade.getInstance().getDbConnForBI(connId, schemaVo.getEnvId());
	} catch (final DogmaException e) {
	    addMessage(new DogmaException(e));
	    return null;
	}
    }
    
    /**
     * Returns true if the olap button is visible
     * @return boolean
     */
    public boolean olapButtonVisible(){
    	// In navigator mode the button is always shown, whatever btnAvailables holds.
    	if ("navigator".equals(loaderType)){
    	    return true;
    	}else{
    	    // Only the first ';'-separated field counts: "true;false" shows the button, and the
    	    // initial "" splits to one empty field and hides it.
    	    if ("true".equals(btnAvailables.split(";")[0])){
    	        return true;
    	    }
    	}
    	return false;
    }
    
    /**
     * Generate View for a schema according to request parameters.
     * @param request request 
     * @param forceUpate force upate 
     * @return generated id  
     */
    public Integer generateView(final HttpServletRequestResponse request, boolean forceUpate){
    	Integer generatedId = null;
    	try {
    	    final Integer schemaId = this.getParameterAsInteger(request, SCHEMA_ID_PARAM);
    	    final Integer cubeId = this.getParameterAsInteger(request, CUBE_ID_PARAM);
    	    
    	    // Runs when either id is present, so one of them may reach the engine as null; with
    	    // both missing, null is returned.
    	    if(schemaId!=null||cubeId!=null){
    	   
	            generatedId = BIEngine.generateView(schemaId, cubeId, forceUpate, getUserData(request).getUserId());
    	    }
    	} catch (DogmaException e) {
    	    this.addMessage(e);
    	}
    	return generatedId;
    }
    
    /**
     * Formats HTMLTime.
     * 
     * @param vUserId
     * 			- the user Id
     * @param vTime
     * 			- the date
     * 
     * @return the formatted date
     */
	public String fmtHTMLTime(final Integer vUserId, final Date vTime) {
		// Formatting follows the settings of the given user.
		return DogmaUtil.datetimeToString(vUserId, vTime);
	}
	
    
    /**
     * Checks if the schema is loaded.
     *
     * @return true, if is schema loaded
     */
    public boolean isSchemaLoaded() {
        return schemaLoaded;
    }

    /**
     * Sets the schema loaded.
     *
     * @param schemaLoaded the new schema loaded
     */
    public void setSchemaLoaded(final boolean schemaLoaded) {
        this.schemaLoaded = schemaLoaded;
    }

    /**
     * Gets the schema vo.
     *
     * @return the schema vo
     */
    public SchemaVo getSchemaVo() {
        return schemaVo;
    }

    /**
     * Gets the xml schema def.
     *
     * @return the xml schema def
     */
    public String getXmlSchemaDef() {
        return xmlSchemaDef;
    }

    /**
     * Sets the xml schema def.
     *
     * @param xmlSchemaDef the new xml schema def
     */
    public void setXmlSchemaDef(final String xmlSchemaDef) {
        this.xmlSchemaDef = xmlSchemaDef;
    }

    /**
     * Gets the cube id loaded.
     *
     * @return the cube id loaded
     */
    public Integer getCubeIdLoaded() {
        return cubeIdLoaded;
    }

    /**
     * Sets the cube id loaded.
     *
     * @param cubeIdLoaded the new cube id loaded
     */
    public void setCubeIdLoaded(final Integer cubeIdLoaded) {
        this.cubeIdLoaded = cubeIdLoaded;
    }

    /**
     * Gets the view id loaded.
     *
     * @return the view id loaded
     */
    public Integer getViewIdLoaded() {
        return viewIdLoaded;
    }

    /**
     * Sets the view id loaded.
     *
     * @param viewIdLoaded the new view id loaded
     */
    public void setViewIdLoaded(final Integer viewIdLoaded) {
        this.viewIdLoaded = viewIdLoaded;
    }

    /**
     * Gets the btn availables.
     *
     * @return the btn availables
     */
    public String getBtnAvailables() {
        return btnAvailables;
    }

    /**
     * Sets the btn availables.
     *
     * @param btnAvailables the new btn availables
     */
    public void setBtnAvailables(final String btnAvailables) {
        this.btnAvailables = btnAvailables;
    }


	/**
	 * Gets the widId.
	 * 
	 * @return widId
	 * 		- the widget id
	 * 
	 */
    public Integer getWidId() {
        return widId;
    }

    /**
     * Sets the widId.
     *
     * @param widId 
     * 				- the widget id to be set
     */
    public void setWidId(final Integer widId) {
        this.widId = widId;
    }

    
    /**
     * Gets the cubeId.
     * 
     * @return cubeId
     * 		- the cube id
     * 
     */
    public Integer getCubeId() {
        return cubeId;
    }

    /**
     * Sets the cubeId.
     *
     * @param cubeId 
     * 				- the cube id to be set
     */
    public void setCubeId(final Integer cubeId) {
        this.cubeId = cubeId;
    }

    /**
     * Gets the vwId.
     * 
     * @return vwId
     * 		- the view id
     * 
     */
    public Integer getVwId() {
        return vwId;
    }

    /**
     * Sets the vwId.
     *
     * @param vwId 
     * 				- the view id to be set
     */
    public void setVwId(final Integer vwId) {
        this.vwId = vwId;
    }

	/**
	 * Gets the widName.
	 * 
	 * @return widName
	 * 		- the widget name
	 * 
	 */
    public String getWidName() {
        return widName;
    }

    /**
     * Sets the widName.
     *
     * @param widName 
     * 				- the widget name to be set
     */
    public void setWidName(final String widName) {
        this.widName = widName;
    }
    

}
