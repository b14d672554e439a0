/*
 * Backs the process administration screens. One process definition is kept in bean state between
 * requests, filled from the submitted process form, and handed to CoreFacade to insert, save,
 * validate, update, clone, version, lock or remove it. operationType chooses the path that
 * confirm, save, validate and viewProcess take. viewProcess and backProcess swap other definitions
 * in for viewing and keep the edited one aside. Notification pools and messages, pool permissions,
 * monitoring forms and an optional BI cube (schema, dimensions, measures, SQL view, per-profile
 * dimension grants) wait in fields until confirm or save sends them. Further methods build XML and
 * text fragments for the designer and dialogs, caching lookups per process, task or form.
 */
package com.talvalor.bean.administration;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.st.util.FlashImageParser;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import javax.servlet.http.HttpServletRequest;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ProDocEventsVo;
import com.talvalor.vo.ProDocFieldsVo;
import biz.lanrevik.apia.web.bean.BasicBean;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.DogmaConstants;
import com.talvalor.XMLTags;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.st.util.labels.LabelManager;
import java.io.File;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.Configuration;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.biSchemaDef.CalculatedMemberInfoVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyInfoVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.biSchemaDef.SqlInfoVo;
import com.talvalor.vo.biSchemaDef.TableInfoVo;
import com.talvalor.vo.biSchemaDef.ViewInfoVo;
import java.util.GregorianCalendar;
import com.tortezo.bi.parser.SchemaParser;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.IEvent;


/**
 * State is carried from request to request, so the order of calls matters. processDefinition
 * starts as null and must be set by clearProcess, loadProcess, loadProcessForClone or viewProcess
 * before the form-reading and cube methods use it. The four notification messages must be created
 * by clearProNotMessages or loadProcess before setNotificationMessage edits them.
 */
public class ProcessBean extends DogmaAbstractNavigationBean {
	
//////////////////////////////////////////////////////////////////////////
// Other attributes
//////////////////////////////////////////////////////////////////////////

	private ProcessFilterVo processFilter = new ProcessFilterVo();

	/**
	 * Stack of process ids opened through viewProcess. The last entry is the process on screen,
	 * and backProcess pops it when returning.
	 */
	private ArrayList history = new ArrayList();
	// PROCESS TO CONFIRM/VIEW ////////////////////////////////////////////////////	
	private ProDefinitionVo originalDefinition;	

	/**
	 * Result of the last updateProcess call in confirm, read through getResultVo; confirming an
	 * insert sets it back to null.
	 */
	private ProAdmResultVo admResult;

	////////////////////////////////////////////////////////////////////////////	
	
	private Collection createPools = new ArrayList();	
	/**
	 * Pools notified on the end event. setNotificationPools, getProNotPools and loadProcess all
	 * map the end event to this list, and getRequestData passes it on as the end pools.
	 */
	private Collection auxItems = new ArrayList();
		
	
	/**
	 * Pools notified on the alert event, kept here between requests until getRequestData hands
	 * them to the definition.
	 */
	private Collection alertPools = new ArrayList();
	/**
	 * Pools notified on the overdue event; the overdue event maps to this list in every method
	 * that reads or writes event pools.
	 */
	private Collection extraItems = new ArrayList();
	
	/**
	 * Dependencies of the last checked row found by calculateDependencies. It is null until that
	 * runs and is returned unchanged by getProcDependencies and used by exportDepsTxt.
	 */
	private Collection nullableItems = null;		
  /**
   * Notification message for the create event; created by clearProNotMessages or taken from the
   * definition by loadProcess.
   */
  private ProNotMessageVo createMessage = null;
  private ProNotMessageVo endMessage = null;
  private ProNotMessageVo alertMessage=null;

    /**
     * Notification message for the overdue event. getProNotMessage, setNotificationMessage,
     * clearProNotMessages and loadProcess all use this field for the overdue event.
     */
    private ProNotMessageVo notMessageView = null;

	/**
	 * operationType as it was when viewProcess first entered view mode; backProcess restores it
	 * once the history stack is exhausted.
	 */
	private int previousState=0;
	/**
	 * One of the OP_TYPE_* values. confirm and save call the facade only for OP_TYPE_INSERT (0)
	 * and OP_TYPE_UPDATE (1); 2 marks version viewing and 3 process viewing.
	 */
	private int operationType=0;
	
	// DATETIME RELATED
	
	// value objects to the form data
	private CalendarVo calendar = new CalendarVo();	
	
	// days checked for labor week
	private Collection laboralDays = new ArrayList();	
	
	// free days (regular and special)
	private Collection freeDays = new ArrayList();
	
	/**
	 * Monitoring forms (MonProFormVo) rebuilt by getRequestData from the chkMonForm checkboxes.
	 * They are passed as the attributes argument of insertProcess and updateProcess.
	 */
	private Collection attributes;
	
	/**
	 * Pool permissions of the process. getRequestData rebuilds them from the form, loadProcess
	 * reads them from storage, and confirm passes them to the facade.
	 */
	private Collection<ObjAccessVo> objAccesses;

	// Cube relateds
	private boolean cubeChanged=false;
	
	/**
	 * Description of cube views with errors as returned by someViewWithError; null when there is
	 * none. getErrorViews exposes it.
	 */
	private String definitionText = "";
	/**
	 * Set to an empty string by clearCubeData and returned by getNextAction.
	 */
	private String commentText = "";
	  
	/**
	 * Parsed layout of the process cube's BI schema. Its role list holds the per-profile dimension
	 * grants edited by grantDimAccess; createCube keeps those roles when it rebuilds everything
	 * else.
	 */
	private SchemaInfoVo schemaInfo =  null;	
	private CubeVo cube = null;	
	private SchemaVo schema = null;	
	private Collection<ProfileVo> profiles = null;
	/**
	 * Names of the roles in schemaInfo, rebuilt by loadRestrictedProfiles after a cube loads.
	 */
	private Collection<String> cubePrfRestricted = null;
	
	/**
	 * Warehouse column records of the cube. Dimensions have dwType 1 and measures dwType 2.
	 * createCube reuses matching entries, appends new ones and drops saved ones no longer
	 * selected.
	 */
	private Collection dwColumns = null;
	
	/**
	 * Scheduled activity tied to the cube. It is passed to updateProcess and saveProcess and
	 * cleared together with the cube.
	 */
	private SchBusClaActivityVo busClaActivity = null;
	
	/**
	 * These three values are passed unchanged to insertProcess, updateProcess and saveProcess.
	 */
	private boolean publishFlag=false;
	private boolean validFlag=true;
	private Date processDate = null; 

	
	// Variables auxiliares para busqueda de campos/tablas por id
	private HashMap mapEntities = new HashMap();
	/**
	 * Attributes used by the cube, keyed by attribute id. loadCubeData fills this map and
	 * getCubeAttribute reads it.
	 */
	private HashMap cubeAttributes = new HashMap();//Los atributos del cubo
	
	/**
	 * Passed as is to updateProcess in confirm.
	 */
	private boolean firstConfirmed;
	
//////////////////////////////////////////////////////////////////////////
// Atttributtes Filter -------------------------------------------------
//////////////////////////////////////////////////////////////////////////
	private Collection attributeList = null;
	/**
	 * Row and page totals of the attribute list cached by getXMLProAttInfo; both are computed
	 * once, together with the list.
	 */
	private int attsInfoMaxRows=0;
	private int attsInfoMaxPages=0;
	/**
	 * Set by the getSel*AttIds methods when a cube column has no origin (attFrom);
	 * isCubeInconsistency reads it and then removes the stored columns.
	 */
	private boolean attFromMissing =false;
    /**
     * null until genDoc runs. genDoc sets it to TRUE first and back to FALSE if documentation
     * generation fails.
     */
    private Boolean buildProcessDocumentation = null;
	
	/**
	 * Created only by handleImagePacket in getImageHandle mode. The default mode, genDoc and the
	 * image size getters use it, so that mode has to run first.
	 */
	private FlashImageParser imageParser;
	
//////////////////////////////////////////////////////////////////////////////
// Constants ----------------------------------------------------
//////////////////////////////////////////////////////////////////////////////

	public static int ON_RETURN_NO_BACK = 0;
	/**
	 * Return-handling codes; no method shown here reads them.
	 */
	public static int ON_RETURN_BACK_OK = 1;
	public static int ON_RETURN_BACK_NOK = 2;
	
	public static String DO_ACTION_CONFIRM = "confirm";
	public static String DO_ACTION_SAVE = "save";

	// ------- process navigation
	
	public final static int OP_TYPE_INSERT = 0;
	/**
	 * Values of operationType; see the field for which paths each one enables.
	 */
	public final static int OP_TYPE_UPDATE = 1;
	public final static int OP_TYPE_VERSION = 2;
	public final static int OP_TYPE_VIEW_PRO = 3;
	
	public final static int RP_TYPE_OK = 0;
	public final static int RP_TYPE_ASK = 1;

		
	
	// -------- pro data
	
	public static final String PRO_CREATE_USER_FRGN_KEY_COLUMN = "PRO_CREATE_USER";	
	/**
	 * Creator-user columns for processes. They match the COD_USER key and name columns that
	 * createCube joins for the process creator dimension.
	 */
	public static final String PRO_CREATE_USER_PRI_KEY_COLUMN = "USR_LOGIN";	
	public static final String PRO_CREATE_USER_COD_USER_COLUMN = "USR_NAME";
	
	/**
	 * Predefined columns for the process creation date parts; getDateLevels writes the same names
	 * as literals for the date attribute -4.
	 */
	public static final String PRO_CREATE_DATE_YEAR_COLUMN = "PRO_CREATE_YEAR";
	public static final String PRO_CREATE_DATE_SEM_COLUMN = "PRO_CREATE_SEM";
	public static final String PRO_CREATE_DATE_TRIM_COLUMN = "PRO_CREATE_TRIM";
	public static final String PRO_CREATE_DATE_MONTH_COLUMN = "PRO_CREATE_MONTH";
	public static final String PRO_CREATE_DATE_MONTHNUM_COLUMN = "PRO_CREATE_MONTH_NUM";
	public static final String PRO_CREATE_DATE_WEEKDAY_COLUMN = "PRO_CREATE_WEEK_DAY";
	public static final String PRO_CREATE_DATE_DAY_COLUMN = "PRO_CREATE_DAY";
	public static final String PRO_CREATE_DATE_HOUR_COLUMN = "PRO_CREATE_HOUR";
	public static final String PRO_CREATE_DATE_MIN_COLUMN = "PRO_CREATE_MIN";
	public static final String PRO_CREATE_DATE_SEC_COLUMN = "PRO_CREATE_SEC";	

	public static final String PRO_ACTION_COLUMN = "PRO_TYPE_ID";
	public static final String PRO_PRIORITY_COLUMN = "PRO_PRIORITY";
	
	/**
	 * Predefined columns for the process end date parts; getDateLevels writes the same names for
	 * the date attribute -7.
	 */
	public static final String PRO_END_DATE_YEAR_COLUMN = "PRO_END_YEAR";
	public static final String PRO_END_DATE_SEM_COLUMN = "PRO_END_SEM";
	public static final String PRO_END_DATE_TRIM_COLUMN = "PRO_END_TRIM";
	public static final String PRO_END_DATE_MONTH_COLUMN = "PRO_END_MONTH";
	public static final String PRO_END_DATE_MONTHNUM_COLUMN = "PRO_END_MONTH_NUM";
	public static final String PRO_END_DATE_WEEKDAY_COLUMN = "PRO_END_WEEK_DAY";
	public static final String PRO_END_DATE_DAY_COLUMN = "PRO_END_DAY";	
	public static final String PRO_END_DATE_HOUR_COLUMN = "PRO_END_HOUR";
	public static final String PRO_END_DATE_MIN_COLUMN = "PRO_END_MIN";
	public static final String PRO_END_DATE_SEC_COLUMN = "PRO_END_SEC";		


	// -------- pro entit. data
	
	public static final String PRO_ENTITY_CREATE_USER_FRGN_KEY_COLUMN = "BUS_ENT_CREATE_USER";
	/**
	 * Creator-user columns for the entity; createCube joins the same user table for the entity
	 * creator dimension (-13).
	 */
	public static final String PRO_ENTITY_CREATE_USER_PRI_KEY_COLUMN = "USR_LOGIN";	
	public static final String PRO_ENTITY_CREATE_USER_COD_USER_COLUMN = "USR_NAME";	
	
	/**
	 * Predefined columns for the entity creation date parts; getDateLevels writes these names for
	 * the date attribute -14.
	 */
	public static final String PRO_ENTITY_CREATE_DATE_YEAR_COLUMN = "BUS_ENT_CREATE_YEAR";
	public static final String PRO_ENTITY_CREATE_DATE_SEM_COLUMN = "BUS_ENT_CREATE_SEM";
	public static final String PRO_ENTITY_CREATE_DATE_TRIM_COLUMN = "BUS_ENT_CREATE_TRIM";
	public static final String PRO_ENTITY_CREATE_DATE_MONTH_COLUMN = "BUS_ENT_CREATE_MONTH";
	public static final String PRO_ENTITY_CREATE_DATE_MONTHNUM_COLUMN = "BUS_ENT_CREATE_MONTH_NUM";
	public static final String PRO_ENTITY_CREATE_DATE_WEEKDAY_COLUMN = "BUS_ENT_CREATE_WEEK_DAY";
	public static final String PRO_ENTITY_CREATE_DATE_DAY_COLUMN = "BUS_ENT_CREATE_DAY";
	public static final String PRO_ENTITY_CREATE_DATE_HOUR_COLUMN = "BUS_ENT_CREATE_HOUR";
	public static final String PRO_ENTITY_CREATE_DATE_MIN_COLUMN = "BUS_ENT_CREATE_MIN";
	public static final String PRO_ENTITY_CREATE_DATE_SEC_COLUMN = "BUS_ENT_CREATE_SEC";	

	

	//--------  process pools related

	public static final String POOL_VIEW_SQL = "SELECT * FROM COD_POOL WHERE ENV_ID =";
	public static final String POOL_VIEW_ALIAS = "COD_POOL";
	/**
	 * User table and alias that createCube puts into the hierarchy of the creator dimensions (-3
	 * and -13).
	 */
	public static final String USER_TABLE_NAME = "COD_USER";
	public static final String USER_ALIAS_NAME = "PROCREUSER";
	
	/**
	 * Lookup caches for the tree XML methods: subprocesses and elements keyed by process id, task
	 * forms keyed by "env_process_task" text, form attributes keyed by form id, and single
	 * attributes by attribute id. clearCubeData drops them all.
	 */
	HashMap hashSubProcess=null;
	HashMap hashProcessTask=null;
	HashMap hashEntityForms=null;
	HashMap hashProcessForms=null;
	HashMap hashFormAtts=null;
	HashMap hashAtts=null;
	/**
	 * Attributes returned by getProcessRedundantAttributes, fetched once while empty. getAttsInfo
	 * also searches them when an id is missing from hashAtts.
	 */
	Collection redundantAttributes=new ArrayList();

	/**
	 * Finishes the edit. An insert starts from a new definition. An update reloads the stored one
	 * for the same environment, process and version. Either way the form is applied on top and the
	 * durations are checked before any facade call. A DogmaException from any step becomes a page
	 * message, so nothing is stored when the durations fail.
	 */
	public void confirm(HttpServletRequest request)  {  
		try {
			if(OP_TYPE_INSERT==operationType) {
				// FINISH INSERTION PROCESS
				clearProcess(request);
				// The new definition carries no process id, so nothing from an earlier edit
				// remains on it when the form is applied.
				setRequestData(request);
				// Throws msgProMaxDur when the maximum duration is below the alert duration; the
				// catch below turns that into a message and skips the insert.
				checkDurations();
				//Nos ocupamos de guardar los documentos asociados al nuevo proceso.
				Collection documents = getDocumentBean(request).getDocuments();				
				//ahora toca pasarle todo a la capa de negocio
                CoreFacade.getInstance().insertProcess(processDefinition, documents, attributes, objAccesses, true, schema, cube, schemaInfo, dwColumns, profiles, publishFlag, validFlag ,processDate,getUserData(request));
                
				// An insert produces no result object, so a result left from an earlier update
				// must not stay visible.
				admResult = null;
			} else if(OP_TYPE_UPDATE==operationType) {
				// FINISH UPDATING PROCESS
				loadEmptyDefinition(request);			
				// The form is applied on top of the freshly reloaded definition, so unsaved
				// changes from earlier requests that are not in this form are discarded.
				setRequestData(request);				
				 checkDurations();
				Boolean version = null;
				String comment = getParStr(request, "comment");
				// The version comment is applied only when the checkComment field is the text
				// "true", in any letter case.
				if (getParStr( request, "checkComment") != null && getParStr( request, "checkComment").equalsIgnoreCase("true")) {
 					processDefinition.setProVerCommentCmp(comment);
				}
				//Creamos una nueva versión?
				if(getParStr(request, "version")!= null)
					version = true;
				else if(getParStr(request, "notVersion")!= null)
					version = false;

				//Obtenemos la lista de documentos a almacenar en el proceso.
				Collection documents = getDocumentBean(request).getDocuments();
				// Por ahora nunca se marca como obsoleta la comprobación de versión
				boolean forceUpdate = false;
				// Records whether the definition has a cube id before the update call. Together
				// with the check after the call, this limits the view consistency check to a cube
				// that existed both before and after.
				int previousCube = (processDefinition.getCubeId()!=null)? 1 : 0;							
				// version stays null when neither version nor notVersion was posted, and
				// forceUpdate is always false here.
				admResult = CoreFacade.getInstance().updateProcess(processDefinition, documents, attributes, objAccesses, version, schema, cube, schemaInfo, dwColumns, profiles, busClaActivity, publishFlag, forceUpdate, validFlag, processDate, firstConfirmed, getUserData(request), null);	
				//Set msgs to null
				ThreadData.set("BIViewMsgWarning", null);
				ThreadData.set("BIViewListMsgWarning", null);
				ThreadData.set("BIWidMsgWarning", null);
				ThreadData.set("BIWidListMsgWarning", null);
					
				//Si hay cubo y antes había cubo (para evitar 2 llamadas)
				if (processDefinition.getCubeId()!=null && previousCube!=0) {					
					// The warnings collection is read by position: the first entry is the list of
					// affected views, the second the list of inconsistent widgets. A null or empty
					// text sets no warning for its kind.
					Collection warnings = CoreFacade.getInstance().checkViewsConsistency(processDefinition.getCubeId(), schemaInfo, getUserData(request));
					if (warnings!=null && warnings.size()>0) {
						Iterator iterator = warnings.iterator();
						String viewMsg = (String)iterator.next();
						String widMsg = (String)iterator.next();
						//Vistas
						if (viewMsg!=null && !"".equals(viewMsg)) {
							ThreadData.set("BIViewMsgWarning", "msgIncCbeVwDeleted");
							ThreadData.set("BIViewListMsgWarning", viewMsg);
						}					
						//Widgets
						if (widMsg!=null && !"".equals(widMsg)) {
							ThreadData.set("BIWidMsgWarning", "msgWidInconsistent");
							ThreadData.set("BIWidListMsgWarning", widMsg);
						}
					}}
			} 			
		} catch(DogmaException e) {
			addMessage(e);	
		}
	}
	
	/**
	 * Warn user not in pools from stepDefinition
	 * @param request
	 * @return
	 */
	public boolean checkWarnUserNotInPools(HttpServletRequest request, String definition) {
        // This overwrites the definition XML held by processDefinition with the given text, and the
        // change remains after the call. The method returns false when the check throws.
        boolean warnUserNotInPools = false;
    	try {
    		processDefinition.setProDefinitionXml(definition);
    		warnUserNotInPools = CoreFacade.getInstance().warnProcessUserNotInPools(processDefinition, getUserData(request));        		
        } catch(DogmaException e) {
			addMessage(e);
        }
		return warnUserNotInPools;
	} 
	
	/**
	 * Both durations are in hours (days * 24 + hours, as computed in getRequestData). Equal values
	 * pass. For example, a maximum of 48 with an alert of 72 throws msgProMaxDur.
	 */
	private void checkDurations() throws DogmaException
	{	
		if (processDefinition.getProMaxDuration().intValue() < processDefinition.getProAlertDuration().intValue()){
			throw new DogmaException("msgProMaxDur");
		}
		
	}
	
	/**
	 * Stores the definition without confirming it. Unlike confirm it skips checkDurations and
	 * passes no attributes or permissions. An update save also passes no documents and false for
	 * the third argument, where an insert save passes true.
	 */
	public void save(HttpServletRequest request) {
		try {
			if(OP_TYPE_INSERT==operationType) {
				// FINISH INSERTION PROCESS
				clearProcess(request);
				setRequestData(request);
				//Nos ocupamos de guardar los documentos asociados al nuevo proceso.
				Collection documents = getDocumentBean(request).getDocuments();
				//Aqui hay que mandarle lo mismo que en insertar, salvo que no tiene attributes
                CoreFacade.getInstance().saveProcess(processDefinition, documents, true, schema, cube, schemaInfo, dwColumns, profiles,null,  publishFlag, validFlag,processDate, getUserData(request));
			} else if(OP_TYPE_UPDATE==operationType) {
				// FINISH UPDATING PROCESS
				loadEmptyDefinition(request);
				
				
				setRequestData(request);
				//Aqui hay que mandarle lo mismo que en actualizar, salvo que no tiene doc.
                // NOTA: no se permiten versiones en los guardados
                CoreFacade.getInstance().saveProcess(processDefinition, null, false, schema, cube, schemaInfo, dwColumns, profiles, busClaActivity, publishFlag, validFlag,processDate, getUserData(request));
			} 
		} catch(DogmaException e) { addMessage(e); }
	}
		
	/**
	 * Builds the definition as confirm would (new for insert, reloaded for update) and only asks
	 * the facade to validate it. For any other operation type the form is applied to the current
	 * definition without a reload.
	 */
	public void validate(HttpServletRequest request) {
		try {
			if(OP_TYPE_INSERT==operationType) {				
				clearProcess(request);
			} else if(OP_TYPE_UPDATE==operationType) {				
				loadEmptyDefinition(request);
			}
			setRequestData(request);	
			CoreFacade.getInstance().validateProcess( processDefinition, getUserData(request));
		} catch(DogmaException e) { addMessage(e); }
	}	

	/**
	 * Each row i of the current list page has a checkbox chkSel<i> and a hidden hidProId<i>.
	 * StringUtil.decodeString splits that field into process id and version. Only checked rows
	 * ("on") are collected.
	 */
	public void remove(HttpServletRequest request) {
		try{			
			Collection proVos=new ArrayList();
			ProcessVo proVo = null;
			ProcessVo listVo = null;
			Integer envId = null;
			Collection coleccionList = null;

			for (int i=0;i<this.rowsPerPage;i++) {
				String selected = request.getParameter("chkSel"+i);
				// The environment is read once per row, whether or not the row is checked.
				envId = getEnvId(request);
				if (selected != null && selected.equals("on")) {
					proVo = new ProcessVo();
					String[] ids = StringUtil.decodeString(request.getParameter("hidProId" + i));	
					proVo.setProId(Integer.valueOf(ids[0]));
					proVo.setProVerId(Integer.valueOf(ids[1]));						
					proVo.setEnvId(envId);
					
					// use the listed process matching the selected environment and id, if any
					coleccionList = getList();
					Iterator it;
					if (coleccionList!=null)	{
						it = coleccionList.iterator();
						while (it.hasNext()) {
							listVo = (ProcessVo) it.next();
							// The empty branch skips listed entries from another environment.
							if (!listVo.getEnvId().equals(proVo.getEnvId())){
								
							}else{
								if (listVo.getProId().equals(proVo.getProId())){
									proVo = listVo;
								}
							}
						}
					}			
					proVos.add(proVo);
				}
			}
			Collection noViewed = null;
			// removeProcess returns a collection that processMessages turns into the result
			// message, using the success key and the three failure keys given.
			noViewed = CoreFacade.getInstance().removeProcess(proVos, getUserData(request));

			// proTableVo list messages management
            processMessages(noViewed, "msgOpOk", "msgProListCantDeleted",
            								"msgProLisNoBor", "msgProListNoBorNoPerms");
			
		} catch(DogmaException e) {
			addMessage(e);	
		}
	}
	
	/**
	 * Collects the checked rows in the same way as remove, but sends the bare id, version and
	 * environment objects without looking them up in the list.
	 */
	public void regenCond(HttpServletRequest request) {
		try{			
			Collection proVos=new ArrayList();
			ProcessVo proVo = null;
			Integer envId = null;

			for (int i=0;i<this.rowsPerPage;i++) {
				String selected = request.getParameter("chkSel"+i);
				envId = getEnvId(request);
				if (selected != null && selected.equals("on")) {
					proVo = new ProcessVo();
					String[] ids = StringUtil.decodeString(request.getParameter("hidProId" + i));	
					proVo.setProId(Integer.valueOf(ids[0]));
					proVo.setProVerId(Integer.valueOf(ids[1]));						
					proVo.setEnvId(envId);				
					proVos.add(proVo);
				}
			}
			CoreFacade.getInstance().regenerateConditionProcess(proVos, getUserData(request));
			setOperationComplete();
		} catch(DogmaException e) {
			addMessage(e);	
		}
	}	
	
	/**
	 * Checked rows are collected as in regenCond. The project id is taken from hidPrjId<i> unless
	 * that field is absent or holds the text "null". setId keeps the last checked row's encoded
	 * id.
	 */
	public void initProcess(HttpServletRequest request) {
		try{			
			Collection proVos=new ArrayList();
			ProcessVo proVo = null;
			
			Integer envId = null;

			for (int i=0;i<this.rowsPerPage;i++) {
				String selected = request.getParameter("chkSel"+i);
				envId = getEnvId(request);
				if (selected != null && selected.equals("on")) {
					proVo = new ProcessVo();
					String[] ids = StringUtil.decodeString(request.getParameter("hidProId" + i));	
					proVo.setProId(Integer.valueOf(ids[0]));
					proVo.setProVerId(Integer.valueOf(ids[1]));	
					if (request.getParameter("hidPrjId" + i)!=null && !request.getParameter("hidPrjId" + i).equals("null"))
						proVo.setPrjId(Integer.valueOf((request.getParameter("hidPrjId" + i))));															
					proVo.setEnvId(envId);				
					proVos.add(proVo);
					//Para las operaciones en lote
					setId(request.getParameter("hidProId" + i));
				}
			}
			CoreFacade.getInstance().initProcess(proVos, getUserData(request));
			setOperationComplete();
		} catch(DogmaException e) {
			addMessage(e);	
		}
	}

	/**
	 * Clone.
	 * 
	 * @param request
	 *            the request
	 * @return true, if successful
	 */
	public boolean clone(HttpServletRequest request) {
		// The selected row comes from chkSel, an encoded process id and version. Two copies are
		// loaded: an empty definition that becomes the clone, and the full definition whose
		// events, design XML, entity link and monitoring forms are copied into it.
		try {

			Integer labelSet = getUserData(request).getLabelSetId();
			Integer langId = getUserData(request).getLangId();
			String[] tempLong = StringUtil.decodeString(getParStr(request, "chkSel"));

			// get the empty definition of process to clone
			ProDefinitionVo proDefinitionClone = CoreFacade.getInstance()
					.getProcessEmptyDefinition(getEnvId(request),
							Integer.valueOf(tempLong[0]),
							Integer.valueOf(tempLong[1]),
							labelSet, langId);

			// load definition of the process to clone
			ProDefinitionVo processDefinition = CoreFacade.getInstance()
					.getProcessDefinition(getEnvId(request),
							Integer.valueOf(tempLong[0]),
							Integer.valueOf(tempLong[1]), labelSet, langId);

			// documents associated with the process
			Collection prf = CoreFacade.getInstance().getProcessDocs(
					proDefinitionClone);

			// set new process name from request txtName
			proDefinitionClone.setProName(request.getParameter("txtName").toUpperCase());

			// The clone does not inherit the source's document unique id.
			proDefinitionClone.setProUniqueId(null);

			// Set business class parameter to null.
			Collection eleEvts = processDefinition.getEleEvents();
			// Business class parameter bindings are cleared on the source's element events and
			// process events before the source XML is regenerated and copied.
			if (eleEvts != null) {
				ProEleEvtBusClassVo vo;
				Iterator iter = eleEvts.iterator();
				while (iter.hasNext()) {
					vo = (ProEleEvtBusClassVo) iter.next();
					vo.setBusClaParBndId(null);
				}
			}
			Collection proEvts = processDefinition.getProEvents();
			if (proEvts != null) {
				ProEvtBusClassVo vo;
				Iterator iter = proEvts.iterator();
				while (iter.hasNext()) {
					vo = (ProEvtBusClassVo) iter.next();
					vo.setBusClaParBndId(null);
				}
			}
			// Runs after the two loops above, so the XML copied to the clone is generated from the
			// events with their bindings already cleared.
			processDefinition.generateProDefinitionXmlWithoutWs();

			proDefinitionClone.setProDefinitionXml(processDefinition.getProDefinitionXml());

			proDefinitionClone.setEntitySyncType(1);

			// The source's entity link moves to the clone with its process id cleared and sync
			// type 1.
			if (processDefinition.getEntityProcessVo() != null) {
				processDefinition.getEntityProcessVo().setProId(null);
				processDefinition.getEntityProcessVo().setEntitySyncType(1);
				proDefinitionClone.setEntityProcessVo(processDefinition.getEntityProcessVo());
			}

			// Only non-empty generic notifications get sync type 1; empty ones are left as they
			// are.
			Iterator it = proDefinitionClone.getProNotGeneric().values().iterator();
			while (it.hasNext()) {
				ProNotificationVo notificationVo = (ProNotificationVo) it.next();
				if (!notificationVo.isEmpty()) {
					notificationVo.setEntitySyncType(1);
				}
			}

			// whether the CBE option was checked in the clone form
			boolean recordCbeRecord = false;
			if (request.getParameter("chkCloneCbe") != null
					&& "on".equals(request.getParameter("chkCloneCbe"))
					) {
				recordCbeRecord = true;
			}

			// The documents loaded from the empty definition and the source's monitoring forms go
			// with the clone. recordCbeRecord is true only when chkCloneCbe was posted as "on".
			CoreFacade.getInstance().cloneProcess(proDefinitionClone, prf,
					processDefinition.getMonProForms(), false, getUserData(request), recordCbeRecord);

			setOperationComplete();
			return true;

		} catch (DogmaException de) {
			addMessage(de);
			return false;
		}
	}


	/**
	 * Rebuild process cube tables.
	 * 
	 * @param request
	 *            the http request.
	 */
	public void rebuildCubeTables(HttpServletRequest request) {
		// Selection works as in remove: checked rows become ProcessVo objects, replaced by the
		// matching listed object when the list has one with the same environment and id.
		try {
			String str = null;
			Collection proSelected = new ArrayList();

			for (int i = 0; i < rowsPerPage; i++) {
				str = request.getParameter("chkSel" + i);
				Integer envId = getEnvId(request);
				if (str != null && str.equals("on")) {
					ProcessVo processVo = new ProcessVo();
					String[] str2 = StringUtil.decodeString(request
							.getParameter("hidProId" + i));
					processVo.setProId(Integer.valueOf(str2[0]));
					processVo.setProVerId(Integer.valueOf(str2[1]));

					// Pass the envid to processVo
					processVo.setEnvId(envId);

					Collection proVo = getList();

					// use the listed process with the same environment and id, if any
					if (proVo != null) {
						Iterator prVo = proVo.iterator();
						while (prVo.hasNext()) {
							ProcessVo buttonVo = (ProcessVo) prVo.next();
							if (buttonVo.getEnvId().equals(processVo.getEnvId())
									&& buttonVo.getProId().equals(processVo.getProId())) {
								processVo = buttonVo;
							}
						}
					}
					proSelected.add(processVo);
				}
			}

			// The result map uses the outcome codes 0 to 5 as keys, each read here by boxing the
			// int. The keys give the messages msgProCbeRegOk, msgProCbeRegNoCbe, msgProCbeRegErr,
			// msgProCbeRegNoNeed, msgProCbeRegDatNoFound and msgProCbeRegErr2, in that order.
			int rebuilded = 0;
			HashMap hash = CoreFacade.getInstance().processCubeRebuild(
					proSelected, getEnvId(request), getUserData(request));

			// the result maps each outcome to the labels of its processes
			if (hash != null && hash.size() > 0) {
				Collection procI2d = (Collection) hash.get(rebuilded);
				if (procI2d.size() > 0) {

					// The process labels of one outcome are joined with ", " into a single message
					// argument; for example ["P1","P2"] gives "P1, P2". An empty collection adds
					// no message.
					String proIdLabel = "";
					Iterator it = procI2d.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException("msgProCbeRegOk",
							proId));
				}

				rebuilded = 1;
				Collection proI2d = (Collection) hash.get(rebuilded);
				if (proI2d.size() > 0) {

					String proIdLabel = "";
					Iterator it = proI2d.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException(
							"msgProCbeRegNoCbe", proId));
				}

				rebuilded = 2;
				Collection proI2de = (Collection) hash.get(rebuilded);
				if (proI2de.size() > 0) {

					String proIdLabel = "";
					Iterator it = proI2de.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException(
							"msgProCbeRegErr", proId));
				}

				rebuilded = 3;
				Collection proI2dn = (Collection) hash.get(rebuilded);
				if (proI2dn.size() > 0) {

					String proIdLabel = "";
					Iterator it = proI2dn.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException(
							"msgProCbeRegNoNeed", proId));
				}

				rebuilded = 4;
				Collection proI2ddnf = (Collection) hash.get(rebuilded);
				if (proI2ddnf.size() > 0) {

					String proIdLabel = "";
					Iterator it = proI2ddnf.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException(
							"msgProCbeRegDatNoFound", proId));
				}

				rebuilded = 5;
				Collection proI2de2 = (Collection) hash.get(rebuilded);
				if (proI2de2.size() > 0) {

					String proIdLabel = "";
					Iterator it = proI2de2.iterator();
					while (it.hasNext()) {
						String proId = (String) it.next();
						if ("".equals(proIdLabel)) {
							proIdLabel = proId;
						} else {
							proIdLabel += ", " + proId;
						}
					}
					Collection proId = new ArrayList();
					proId.add(proIdLabel);
					addMessage(new DogmaException(
							"msgProCbeRegErr2", proId));
				}
			} else {
				// If no problem display usual message "Operation Successful"
				setOperationComplete();
			}
		} catch (DogmaException de) {
			addMessage(de);
		}

	}


	/**
	 * View process.
	 * 
	 * @param request
	 *            the request
	 */
	public void viewProcess(HttpServletRequest request) {

		// The first call from edit mode saves the current edit and switches to mode 3. Further
		// calls made while already viewing only push ids. The id pushed is the one shown.
		Integer proId = getParInt(request, "proId");
		// on entering the history view, remember the state to return to
		if (operationType != 3) {
			if (history == null) {
				history = new ArrayList();
			}
			// The edited definition is rebuilt from the request, as confirm would do, so that
			// returning restores the unsaved edit. Insert starts from a new definition and update
			// reloads the stored one. Version mode (2) keeps the loaded definition and skips the
			// request.
			previousState = operationType;

			if (0 == operationType) {
				clearProcess(request);
			} else if (1 == operationType) {
				loadEmptyDefinition(request);
			}

			if (operationType != 2) {
				setRequestData(request);
			}

			originalDefinition = processDefinition;
			operationType = 3;
		}

		// Pushed on every call, including nested views opened from within view mode.
		history.add(proId);

		Integer labelSetId = getUserData(request).getLabelSetId();
		Integer langId = getUserData(request).getLangId();
		try {
			// The process is loaded with a null version argument. If loading fails, the id stays
			// on the stack and processDefinition keeps its earlier value.
			processDefinition = CoreFacade.getInstance().getProcessDefinition(
					getUserData(request).getEnvironmentId(), proId, null, labelSetId, langId);
			processDefinition.generateProDefinitionXml();
		} catch (DogmaException de) {
			addMessage(de);
		}
	}


	/**
	 * Back process.
	 * 
	 * @param request
	 *            the request
	 */
	public void backProcess(HttpServletRequest request) {

		// With two or more ids on the stack, the previous one is shown again. For example, [7, 9]
		// loads 7 and leaves [7]. With one id or none, the saved edit state returns and the stack
		// is emptied.
		if (history != null && history.size() > 1) {
			Integer proId = (Integer) history.get(history.size() - 2);
			
			Integer labelSetId = getUserData(request).getLabelSetId();
			Integer langId = getUserData(request).getLangId();
			try {
				processDefinition = CoreFacade.getInstance().getProcessDefinition(
						getUserData(request).getEnvironmentId(), proId, null, labelSetId, langId);
				processDefinition.generateProDefinitionXml();
				// The top id is popped only after the previous process loaded, so a failed load
				// leaves the stack unchanged.
				history.remove(history.size() - 1);
			} catch (DogmaException de) {
				addMessage(de);
			}

		} else {
			// Restores the operation type and the definition saved when view mode was first
			// entered.
			operationType = previousState;
			processDefinition = originalDefinition;
			history.clear();
		}
	}


	/**
	 * Recover version for one version selected to the current version with
	 * increment.
	 * 
	 * @param request
	 */
	public void recoverVersion(HttpServletRequest request) {
		// The version to recover is the second part of the last checked row's decoded hidProId.
		// The environment and process come from processDefinition, so a process must be loaded
		// first.
		try {
			String str = null;
			String[] str2 = null;

			for (int i = 0; i < rowsPerPage; i++) {
				ProcessVo processVo = null;
				str = request.getParameter("chkSel" + i);
				if (str != null && str.equals("on")) {
					processVo = new ProcessVo();
					str2 = StringUtil.decodeString(request.getParameter("hidProId" + i));
				}
			}
			CoreFacade.getInstance().recoverProcessVersion(  processDefinition.getEnvId(),
					processDefinition.getProId(), Integer.valueOf(str2[1]),getUserData(request));
			// update the id so the new version is told apart from the restored one
			setId(processDefinition.getProId() + "·" + (processDefinition.getProVerId() + 1));

		} catch (DogmaException de) {
			addMessage(de);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}


	/**
	 * View version for one version selected.
	 * 
	 * @param request
	 *            the request
	 */
	public void viewVersion(HttpServletRequest request) {
		// Loads the checked version and switches to OP_TYPE_VERSION. In that mode viewProcess
		// keeps the loaded definition instead of re-reading the form.
		loadProcess(request);
		operationType = 2;
	}

    /** Process definition */
    private ProDefinitionVo processDefinition;

    /**
     * True when the form posted firstConf as "true". createCube reads it to decide whether to keep
     * the loaded cube and its column list.
     */
    private boolean editMode;

    /**
     * This method will get the data from a submitted
     * form and set it into the vo.
     * @param request : Request sent by the form.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void getRequestData(HttpServletRequest request) {

        // Copies the process form into processDefinition and also rebuilds the attributes and
        // objAccesses fields and the document events. processDefinition must already exist. Flags
        // are set from the mere presence of their checkbox parameters.
        processDefinition.setEnvId(getEnvId(request));

        // txtName is required; its value is stored in upper case.
        processDefinition.setProNameCmp(request.getParameter("txtName").toUpperCase());
        processDefinition.setProTitleCmp(request.getParameter("txtTitle"));
        processDefinition.setProDescCmp(request.getParameter("txtDesc"));
        // An empty image path is stored as null, not as an empty text.
        processDefinition.setImgPathCmp("".equals(request.getParameter("txtProjImg")) ? null : request.getParameter("txtProjImg"));
        processDefinition.setFlagValueCmp(ProcessVo.FLAG_MSG_PROCESS_CREATED, (request.getParameter("chkMsgProc") != null));
        processDefinition.setFlagValueCmp(ProcessVo.FLAG_MSG_ENTITY_CREATED, (request.getParameter("chkMsgEnt") != null));
        processDefinition.setFlagValueCmp(ProcessVo.FLAG_MSG_CUSTOM_CREATED, (request.getParameter("chkMsgCustom") != null));
        // The custom message text is kept only while its flag is set; clearing the flag also
        // clears the text.
        if (processDefinition.getFlagValue(ProcessVo.FLAG_MSG_CUSTOM_CREATED)) {
            processDefinition.setCustomMsgCmp(request.getParameter("txtCustomMsg"));
        } else {
            processDefinition.setCustomMsgCmp(null);
        }
        // Blank or absent action and type fields are stored as null.
        if (request.getParameter("txtProAction") != null && request.getParameter("txtProAction").length() > 0) {
            processDefinition.setProActionCmp(request.getParameter("txtProAction"));
        } else {
            processDefinition.setProActionCmp(null);
        }
        if (request.getParameter("txtProType") != null && request.getParameter("txtProType").length() > 0) {
            processDefinition.setProTypeCmp(request.getParameter("txtProType"));
        } else {
            processDefinition.setProTypeCmp(null);
        }

        if (request.getParameter("chkCat") != null && request.getParameter("chkCat").length() > 0) {
            processDefinition.setClaTreIdCmp(Integer.valueOf(request.getParameter("chkCat")));
        } else {
            processDefinition.setClaTreIdCmp(null);
        }
        // when is checked hide the function
        processDefinition.setFlagValueCmp(ProcessVo.FLAG_HIDDE_FUNCTIONALITY,
                                          request.getParameter("chkHidFun") != null);
        processDefinition.setFlagValueCmp(ProcessVo.FLAG_CREATE_FUNCTIONALITY,
                                          request.getParameter("chkCreateFun") != null);
        // Delegation is enabled whenever txtPerDel is posted, whatever its value.
        processDefinition.setFlagValueCmp(ProcessVo.FLAG_DELEGATE, request.getParameter("txtPerDel") != null);
        processDefinition.setFlagValueCmp(ProcessVo.FLAG_DONT_ALLOW_CALENDAR_CHANGE,
                                          request.getParameter("chkDontAllowCalChange") != null);

        if (request.getParameter("txtBusEnt") != null && request.getParameter("txtBusEnt").length() > 0) {
            BusEntProcessVo entityProcessVo = processDefinition.getEntityProcessVo();
            // Without an existing link, a new entity link is created for the posted entity id with
            // sync type 1 and the current environment.
            if (entityProcessVo != null) {
                // An existing link is changed only when the submitted id differs from its current id. In
                // that case the begin and end states are cleared, so they have to be chosen again.
                if (!entityProcessVo.getBusEntId().toString().equals(request.getParameter("txtBusEnt"))) {
                    entityProcessVo.setBusEntIdCmp(Integer.valueOf(request.getParameter("txtBusEnt")));
                    entityProcessVo.setBusEntProBeginEntStaId(null);
                    entityProcessVo.setBusEntProEndEntStaId(null);
                }
            } else {
                BusEntProcessVo vo = new BusEntProcessVo();
                vo.setEntitySyncType(1);
                vo.setEnvId(getEnvId(request));
                vo.setBusEntId(Integer.valueOf(request.getParameter("txtBusEnt")));
                processDefinition.setEntityProcessVo(vo);
            }
        }
        processDefinition.setQryIdCmp(getParInt(request, "qryId"));

        // si tiene un template custom se guarda ese
        if (getParStr(request, "txtCusTemplate") != null) {
            processDefinition.setProExeTemplateCmp(getParStr(request, "txtCusTemplate"));
        } else {
            processDefinition.setProExeTemplateCmp(getParStr(request, "txtTemplate"));
        }

        // The literal text "null" marks an unset radio choice and leaves the stored value as it
        // was.
        if (!"null".equals(getParStr(request, "radIdeNum"))) {
            processDefinition.setProIdeNumCmp(getParStr(request, "radIdeNum"));
        }
        if (!"null".equals(getParStr(request, "radIdePre"))) {
            processDefinition.setProIdePreCmp(getParStr(request, "radIdePre"));
        }
        // si es de tipo fijo, lo guarda
        if ("F".equals(processDefinition.getProIdePre()) ||
            !("null".equals(getParStr(request, "txtIdePre")))) {
            // The fixed text is stored when the prefix type is "F" or when txtIdePre is not the
            // text "null"; the postfix below follows the same rule.
            processDefinition.setProIdePreFixCmp(getParStr(request, "txtIdePre"));
        }
        if (!"null".equals(getParStr(request, "radIdePos"))) {
            processDefinition.setProIdePosCmp(getParStr(request, "radIdePos"));
        }
        // si es de tipo fijo, lo guarda
        if ("F".equals(processDefinition.getProIdePos()) ||
            !("null".equals(getParStr(request, "txtIdePos")))) {
            processDefinition.setProIdePosFixCmp(getParStr(request, "txtIdePos"));
        }

        // Durations are stored in hours. For example, txtProDurMaxD=2 and txtProDurMaxH=5 give 2 *
        // 24 + 5 = 53. A blank or absent field counts as 0.
        int days = 0;
        int hours= 0;

        if (request.getParameter("txtProDurMaxD") != null && request.getParameter("txtProDurMaxD").length() > 0) {
            days = getParInt(request, "txtProDurMaxD");
        }
        if (request.getParameter("txtProDurMaxH") != null && request.getParameter("txtProDurMaxH").length() > 0) {
            hours = getParInt(request, "txtProDurMaxH");
        }
        processDefinition.setProMaxDurationCmp(days * 24 + hours);

        days = 0;
        hours= 0;

        if (request.getParameter("txtProDurAleD") != null && request.getParameter("txtProDurAleD").length() > 0) {
            days = getParInt(request, "txtProDurAleD");
        }
        if (request.getParameter("txtProDurAleH") != null && request.getParameter("txtProDurAleH").length() > 0) {
            hours = getParInt(request, "txtProDurAleH");
        }

        processDefinition.setProAlertDurationCmp(days * 24 + hours);

        ProNotificationVo vo;
        Iterator iterator = null;
        // Stays true only while every generic notification read so far is empty. The first
        // non-empty one makes it false, and it is not checked again.
        boolean isEmptyNot = true;
        iterator = processDefinition.getProNotGeneric().keySet().iterator();
        // get notifications into the vo, for each category
        while (iterator.hasNext()) {
            vo = processDefinition.getProNotGeneric().get(iterator.next());
            vo.setEnvId(getEnvId(request));
            // For each notification, the fields read are proCre<to>, proEnd<to>, proAle<to> and
            // proOve<to>, where <to> is getProNotTo(). A value of 0 makes the setter read the
            // field with an L suffix; for example proCre3 = 0 leads to proCre3L.
            vo.setProNotOnCreateCmp(getParInt(request, "proCre" + vo.getProNotTo()));
            if (vo.getProNotOnCreate() != null && vo.getProNotOnCreate().intValue() == 0) {
                vo.setProNotOnCreateCmp(getParInt(request, "proCre" + vo.getProNotTo() + "L"));
            }
            vo.setProNotOnEndCmp(getParInt(request, "proEnd" + vo.getProNotTo()));
            if (vo.getProNotOnEnd() != null && vo.getProNotOnEnd().intValue() == 0) {
                vo.setProNotOnEndCmp(getParInt(request, "proEnd" + vo.getProNotTo() + "L"));
            }
            vo.setProNotOnAlertCmp(getParInt(request, "proAle" + vo.getProNotTo()));
            if (vo.getProNotOnAlert() != null && vo.getProNotOnAlert().intValue() == 0) {
                vo.setProNotOnAlertCmp(getParInt(request, "proAle" + vo.getProNotTo() + "L"));
            }
            vo.setProNotOnOverdueCmp(getParInt(request, "proOve" + vo.getProNotTo()));
            if (vo.getProNotOnOverdue() != null && vo.getProNotOnOverdue().intValue() == 0) {
                vo.setProNotOnOverdueCmp(getParInt(request, "proOve" + vo.getProNotTo() + "L"));
            }
            if (isEmptyNot) {
                isEmptyNot = vo.isEmpty();
            }

        }

        /* get the check of the alerts, or null if none */
        processDefinition.calculateProAlertType((request.getParameter("chkNotEma") != null),
            (request.getParameter("chkNotMes") != null),
            (request.getParameter("chkNotChat") != null));


        // True when at least one of the four event pool lists is non-empty.
        boolean notExists = false;
        if (createPools.size() > 0 || auxItems.size() > 0 || alertPools.size() > 0 ||
            extraItems.size() > 0) {
            notExists = true;
        }
        // set active notifications if has, and has types of alerts
        processDefinition.setFlagValueCmp(ProcessVo.FLAG_HAS_NOTIFICATIONS,
                                          processDefinition.getProAlertType() != null && (notExists || !isEmptyNot));
        // The pool lists kept in the bean are handed over as they are, so pools chosen through
        // setNotificationPools, or loaded by loadProcess, go with the definition.
        processDefinition.setProNotPoolCreate(createPools);
        processDefinition.setProNotPoolEnd(auxItems);
        processDefinition.setProNotPoolAlert(alertPools);
        processDefinition.setProNotPoolOverdue(extraItems);

        // The four messages are passed in turn through the same setter: create, end, alert, then
        // overdue.
        processDefinition.setProNotMessage(createMessage);

        processDefinition.setProNotMessage(endMessage);

        processDefinition.setProNotMessage(alertMessage);

        processDefinition.setProNotMessage(notMessageView);
        // get html map
        processDefinition.setProDefinitionXml(request.getParameter("txtMap"));


        // Eleven attribute slots, each id read from a hidden field: five general, three numeric
        // and three date slots.
        processDefinition.setAttId1Cmp(getParInt(request, "hidAttId1"));
        processDefinition.setAttId2Cmp(getParInt(request, "hidAttId2"));
        processDefinition.setAttId3Cmp(getParInt(request, "hidAttId3"));
        processDefinition.setAttId4Cmp(getParInt(request, "hidAttId4"));
        processDefinition.setAttId5Cmp(getParInt(request, "hidAttId5"));
        processDefinition.setAttIdNum1Cmp(getParInt(request, "hidAttIdNum1"));
        processDefinition.setAttIdNum2Cmp(getParInt(request, "hidAttIdNum2"));
        processDefinition.setAttIdNum3Cmp(getParInt(request, "hidAttIdNum3"));
        processDefinition.setAttIdDte1Cmp(getParInt(request, "hidAttIdDte1"));
        processDefinition.setAttIdDte2Cmp(getParInt(request, "hidAttIdDte2"));
        processDefinition.setAttIdDte3Cmp(getParInt(request, "hidAttIdDte3"));

        // Each filled slot adds an AttributeVo with its id and the display name from the matching
        // txtAttName field, in slot order.
        Collection collection = new ArrayList();
        AttributeVo attributeVo = null;
        if (processDefinition.getAttId1() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttId1());
            attributeVo.setAttName(getParStr(request, "txtAttName1"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttId2() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttId2());
            attributeVo.setAttName(getParStr(request, "txtAttName2"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttId3() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttId3());
            attributeVo.setAttName(getParStr(request, "txtAttName3"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttId4() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttId4());
            attributeVo.setAttName(getParStr(request, "txtAttName4"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttId5() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttId5());
            attributeVo.setAttName(getParStr(request, "txtAttName5"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdNum1() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdNum1());
            attributeVo.setAttName(getParStr(request, "txtAttNameNum1"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdNum2() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdNum2());
            attributeVo.setAttName(getParStr(request, "txtAttNameNum2"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdNum3() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdNum3());
            attributeVo.setAttName(getParStr(request, "txtAttNameNum3"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdDte1() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdDte1());
            attributeVo.setAttName(getParStr(request, "txtAttNameDte1"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdDte2() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdDte2());
            attributeVo.setAttName(getParStr(request, "txtAttNameDte2"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdDte3() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdDte3());
            attributeVo.setAttName(getParStr(request, "txtAttNameDte3"));
            collection.add(attributeVo);
        }
        processDefinition.setProAttributes(collection);

        // A calendar or project value of "0" means none and is stored as null.
        if (request.getParameter("selCal") != null && !request.getParameter("selCal").equals("0")) {
            processDefinition.setCalendarIdCmp(Integer.valueOf(request.getParameter("selCal")));
        } else {
            processDefinition.setCalendarIdCmp(null);
        }

        if (request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0")) {
            processDefinition.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
        } else {
            processDefinition.setPrjIdCmp(null);
        }

        processDefinition.setFlagValueCmp(ProcessVo.FLAG_LIB_TASKS,
                                          getParStr(request, "chkLibTas") != null);
        
        // reaGroups is read only when chkReaGru is present, and must then be a number.
        if (request.getParameter("chkReaGru") != null) {
            processDefinition.setProGruReasignCmp(Integer.valueOf(request.getParameter("reaGroups")));
        } else {
            processDefinition.setProGruReasignCmp(null);
        }
        
        // MonProFormVo
        attributes = new ArrayList();
        String chkMonForm[] = null;
        MonProFormVo monProFormVo;
        // Monitoring forms are numbered in the order their checkboxes were submitted, starting at
        // 1. Each one carries the current process id and version.
        int order = 1;
        chkMonForm = request.getParameterValues("chkMonForm");
        request.getParameterValues("ordMonForm");
        if (chkMonForm != null) {
            for (int i = 0; i < chkMonForm.length; i++) {
                monProFormVo = new MonProFormVo();
                monProFormVo.setEnvId(getEnvId(request));
                monProFormVo.setFrmId(Integer.valueOf(chkMonForm[i]));
                monProFormVo.setProId(processDefinition.getProId());
                monProFormVo.setProVerId(processDefinition.getProVerId());
                monProFormVo.setProFrmOrder(order);
                order++;
                attributes.add(monProFormVo);
            }
        }

        // The project permission mode is on only when usePrjPerms is posted as "on".
        boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));

        objAccesses = new ArrayList();

        // Without project permissions there is one entry per hidPoolId. The read and modify values
        // come from hidRead and hidMod at the same index, so the three arrays must be parallel.
        if (!usePrjPerms) {
            String hidPoolId[] = request.getParameterValues("hidPoolId");
            String hidRead[] = request.getParameterValues("hidRead");
            String hidMod[] = request.getParameterValues("hidMod");
            if (hidPoolId != null) {
                for (int i = 0; i < hidPoolId.length; i++) {
                    ObjAccessVo objAccessVo = new ObjAccessVo();
                    objAccessVo.setEnvId(getEnvId(request));
                    objAccessVo.setObjAccId(processDefinition.getProId());
                    objAccessVo.setFlagValue(10, true);
                    objAccessVo.setEntitySyncType(2);
                    objAccessVo.setPoolId(Integer.valueOf(hidPoolId[i]));
                    objAccessVo.setObjAccUsePrj(0);
                    objAccessVo.setObjAccReadOnly(Integer.valueOf(hidRead[i]));
                    objAccessVo.setObjAccReadWrite(Integer.valueOf(hidMod[i]));
                    objAccesses.add(objAccessVo);
                }
            }
        } else {
            // With project permissions a single entry is stored, with pool -1 and the use-project
            // value 1. loadProcess checks that same value to load the project's permissions
            // instead.
            ObjAccessVo objAccessVo = new ObjAccessVo();
            objAccessVo.setEnvId(getEnvId(request));
            objAccessVo.setObjAccId(processDefinition.getProId());
            objAccessVo.setFlagValue(10, true);
            objAccessVo.setEntitySyncType(2);
            objAccessVo.setPoolId(-1);
            objAccessVo.setObjAccUsePrj(1);
            objAccesses.add(objAccessVo);
        }

        // An empty document id is stored as null. The image flags depend only on whether their
        // fields are present.
        processDefinition.setProUniqueId(
            "".equals(request.getParameter("txtDocID")) ? null : request.getParameter("txtDocID"));
        processDefinition.setFlagValueCmp(ProcessVo.FLAG_DOC_INCLUDE_FRONT_IMG, request.getParameter("txtDocIncFront") !=
                                          null);
        processDefinition.setFlagValueCmp(ProcessVo.FLAG_DOC_INCLUDE_HEADER_IMG, request.getParameter("txtDocIncHead") !=
                                          null);

        processDefinition.setProHeaderImage("".equals(request.getParameter("txtProjHeadImg")) ? null :
                                            request.getParameter("txtProjHeadImg"));
        processDefinition.setProFrontImage("".equals(request.getParameter("txtProjFrontImg")) ? null :
                                           request.getParameter("txtProjFrontImg"));

        // The documentation fields object is created on first use and then reused across requests.
        if (processDefinition.getProDocFields() == null) {
            processDefinition.setProDocFields(new ProDocFieldsVo());
        }

        processDefinition.getProDocFields().setEnvId(getEnvId(request));
        // The fifteen documentation texts and the objective pass through truncateText; their short
        // descriptions are stored as posted.
        processDefinition.getProDocFields().setProDocObjCmp(truncateText(request.getParameter("areaObj")));
        processDefinition.getProDocFields().setProDocField1(truncateText(request.getParameter("areaDoc1")));
        processDefinition.getProDocFields().setProDocField2(truncateText(request.getParameter("areaDoc2")));
        processDefinition.getProDocFields().setProDocField3(truncateText(request.getParameter("areaDoc3")));
        processDefinition.getProDocFields().setProDocField4(truncateText(request.getParameter("areaDoc4")));
        processDefinition.getProDocFields().setProDocField5(truncateText(request.getParameter("areaDoc5")));
        processDefinition.getProDocFields().setProDocField6(truncateText(request.getParameter("areaDoc6")));
        processDefinition.getProDocFields().setProDocField7(truncateText(request.getParameter("areaDoc7")));
        processDefinition.getProDocFields().setProDocField8(truncateText(request.getParameter("areaDoc8")));
        processDefinition.getProDocFields().setProDocField9(truncateText(request.getParameter("areaDoc9")));
        processDefinition.getProDocFields().setProDocField10(truncateText(request.getParameter("areaDoc10")));
        processDefinition.getProDocFields().setProDocField11(truncateText(request.getParameter("areaDoc11")));
        processDefinition.getProDocFields().setProDocField12(truncateText(request.getParameter("areaDoc12")));
        processDefinition.getProDocFields().setProDocField13(truncateText(request.getParameter("areaDoc13")));
        processDefinition.getProDocFields().setProDocField14(truncateText(request.getParameter("areaDoc14")));
        processDefinition.getProDocFields().setProDocField15(truncateText(request.getParameter("areaDoc15")));

        processDefinition.getProDocFields().setProDocField1Desc(request.getParameter("txtDoc1"));
        processDefinition.getProDocFields().setProDocField2Desc(request.getParameter("txtDoc2"));
        processDefinition.getProDocFields().setProDocField3Desc(request.getParameter("txtDoc3"));
        processDefinition.getProDocFields().setProDocField4Desc(request.getParameter("txtDoc4"));
        processDefinition.getProDocFields().setProDocField5Desc(request.getParameter("txtDoc5"));
        processDefinition.getProDocFields().setProDocField6Desc(request.getParameter("txtDoc6"));
        processDefinition.getProDocFields().setProDocField7Desc(request.getParameter("txtDoc7"));
        processDefinition.getProDocFields().setProDocField8Desc(request.getParameter("txtDoc8"));
        processDefinition.getProDocFields().setProDocField9Desc(request.getParameter("txtDoc9"));
        processDefinition.getProDocFields().setProDocField10Desc(request.getParameter("txtDoc10"));
        processDefinition.getProDocFields().setProDocField11Desc(request.getParameter("txtDoc11"));
        processDefinition.getProDocFields().setProDocField12Desc(request.getParameter("txtDoc12"));
        processDefinition.getProDocFields().setProDocField13Desc(request.getParameter("txtDoc13"));
        processDefinition.getProDocFields().setProDocField14Desc(request.getParameter("txtDoc14"));
        processDefinition.getProDocFields().setProDocField15Desc(request.getParameter("txtDoc15"));


        // Eventos
        processDefinition.setProDocEvents(new ArrayList());

        ProDocEventsVo proDocEventsVo;
        // The event documentation list is rebuilt from scratch on each call. Each non-empty event
        // text adds one ProDocEventsVo with its event id.
        if (request.getParameter("txtEvtCre") != null &&
            request.getParameter("txtEvtCre").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(IEvent.EVENT_PRO_CREATE);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtCre"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtFin") != null &&
            request.getParameter("txtEvtFin").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(IEvent.EVENT_PRO_COMPLETE);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtFin"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtCan") != null &&
            request.getParameter("txtEvtCan").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(IEvent.EVENT_PRO_CANCEL);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtCan"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtSus") != null &&
            request.getParameter("txtEvtSus").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(IEvent.EVENT_PRO_SUSPEND);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtSus"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtRea") != null &&
            request.getParameter("txtEvtRea").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(IEvent.EVENT_PRO_RESUME);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtRea"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtAtr") != null &&
            request.getParameter("txtEvtAtr").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(IEvent.EVENT_PRO_ONWARNING);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtAtr"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtVen") != null &&
            request.getParameter("txtEvtVen").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(IEvent.EVENT_PRO_ONOVERDUE);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtVen"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtRol") != null &&
            request.getParameter("txtEvtRol").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(IEvent.EVENT_PRO_ROLLBACK);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtRol"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtDet") != null &&
            request.getParameter("txtEvtDet").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(IEvent.EVENT_MONITOR_PROCESS_VIEW_DETAILS);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtDet"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("firstConf") != null && "true".equals(request.getParameter("firstConf"))) {
            editMode = true;
        } else {
            editMode = false;
        }

        // A checked chkCreateCbe rebuilds the cube definition from the form. Otherwise a loaded
        // cube is dropped: the definition is marked for cube update and the cube data is deleted
        // with the user id as filter. Cube id, schema, cube and activity are cleared only if that
        // delete returns true.
        if (request.getParameter("chkCreateCbe") != null && "on".equals(request.getParameter("chkCreateCbe"))) {
            createCube(request);
        } else if (cube != null) {
            processDefinition.setCubeUpdate(true);
            if (deleteProcessCubeData(getUserData(request).getUserId())) {
                processDefinition.setCubeId(null);
                schema = null;
                cube = null;
                busClaActivity = null;
            } else {
                addMessage("Error al eliminar el cubo");
            }
        }
    }
	
    /**
     * Replaces one event's pool list with the rows posted in the parallel arrays txtPool (names)
     * and idPool (ids). Without txtPool the event's list becomes empty. An event matching none of
     * the four constants leaves every list unchanged.
     */
    public void setNotificationPools(HttpServletRequest request) {
        Collection col = new ArrayList();
        String event = getParStr(request, "event");
        if (request.getParameter("txtPool") != null) {
            String[] txtPool = request.getParameterValues("txtPool");
            String[] idPool = request.getParameterValues("idPool");

            ProNotPoolVo item = null;
            for (int i=0; i<txtPool.length; i++) {
                item = new ProNotPoolVo();
                item.setEnvId(getEnvId(request));
                item.setProId(processDefinition.getProId());
                item.setProVerId(processDefinition.getProVerId());
                item.setPoolId(Integer.valueOf(idPool[i]));
                item.setProNotEvent(event);
                item.setPoolName(txtPool[i]);
                item.setEntitySyncType(2);
                col.add(item);
            }
        }
        if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
            alertPools = col;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            createPools = col;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            auxItems = col;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            extraItems = col;
        }
    }
    // Cuts texts longer than 3000 characters
    private String truncateText(String paramString) {
		// A text over 3000 characters keeps its first 2999; for example, 3500 characters come back
		// as 2999. Shorter texts and null pass through unchanged.
		if ((paramString != null) && (paramString.length() > 3000))
			paramString = paramString.substring(0, 2999);
		return paramString;
	}
    /**
     * Edits one of the four existing message objects in place, so clearProNotMessages or
     * loadProcess must have created them. Nothing changes without txtMes, and a missing subject is
     * stored as an empty text.
     */
    public void setNotificationMessage(HttpServletRequest request) {
        if (request.getParameter("txtMes") != null) {
            String event = getParStr(request, "event");
            String mes = getParStr(request, "txtMes");
            String sub = getParStr(request, "txtSub");
            if (sub == null) sub = "";
            if (ProNotMessageVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
                alertMessage.setProNotSubject(sub);
                alertMessage.setProNotMessageCmp(mes);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
                createMessage.setProNotSubject(sub);
                createMessage.setProNotMessageCmp(mes);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_END.equals(event)) {
                endMessage.setProNotSubject(sub);
                endMessage.setProNotMessageCmp(mes);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
                notMessageView.setProNotSubject(sub);
            notMessageView.setProNotMessageCmp(mes);
            }
        }
    }
    
    /**
     * Gives all four event pool lists new empty collections; getRequestData will then store no
     * notification pools.
     */
    public void clearProNotPools() {
        createPools = new ArrayList();
        auxItems = new ArrayList();
        alertPools = new ArrayList();
        extraItems = new ArrayList();
    }
    
    /**
     * Creates the four messages for the current environment, label set and language; the overdue
     * message is kept in notMessageView.
     */
    public void clearProNotMessages(HttpServletRequest request) {
        createMessage = new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_CREATE, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        endMessage = new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_END, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        alertMessage = new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_ALERT, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        notMessageView = new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    }
    
    /**
     * Returns the live list for the event, so changes made by the caller affect what
     * getRequestData later stores. null for any other event.
     */
    public Collection getProNotPools(String event) {
        if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
            return alertPools;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            return createPools;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            return auxItems;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            return extraItems;
        }
        return null;
    }
    
    /**
     * The event is matched against the ProNotPoolVo constants; any other value gives null.
     */
    public ProNotMessageVo getProNotMessage(String event) {
        if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
            return alertMessage;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            return createMessage;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            return endMessage;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            return notMessageView;
        }
        return null;
        
    }
    
    public Collection getProcDependencies(HttpServletRequest request) {
        return nullableItems;
    }
    
    /**
     * Each checked row overwrites the stored dependencies, so only the last checked row's process
     * is kept, together with its setId.
     */
    public boolean calculateDependencies(HttpServletRequest request){
        try {
            CoreFacade facade = CoreFacade.getInstance();
            String selId = null;
            for (int i = 0; i < rowsPerPage; i++) {
                String action = request.getParameter("chkSel" + i);
                if (action != null && action.equals("on")) {                    
                    String decodeString = "hidProId"+i;
                    String[] ids = StringUtil.decodeString(request.getParameter(decodeString));
                    nullableItems = facade.getProcessDependencies(getUserData(request).getEnvironmentId(),Integer.valueOf(ids[0]));
                    selId = request.getParameter(decodeString);
                    setId(selId);
                }
            }
            return true;
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }
    }
    
	/**
	 * Reinitialises the list filter from the request and limits it to processes whose isBpmn value
	 * is 0.
	 */
	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		processFilter.init(request);
		processFilter.setIsBpmn(0);
	}
        
        public void setFilter(HttpServletRequest request) {
        	processFilter.setFilter(request);
    	}
    	
        public void setOrderBy(HttpServletRequest request) {
        	processFilter.setOrderBy(request);
    	}
        
        /**
         * Rows are numbered from 1. For example, page 3 with 10 rows per page asks for rows 21 to
         * 30. rowsPerPage is reset from Parameters on every call, and totalRecords takes the count
         * the facade reports.
         */
        @Override
        public Collection gotoPage(int page, HttpServletRequest request) {
        	try {
    			Integer fromRow;
    			Integer toRow;
    			
    			rowsPerPage = Parameters.ROWS_PER_PAGE;
    			fromRow = (page * rowsPerPage - rowsPerPage) + 1;
    			toRow = ((page*rowsPerPage));
    			NavigationVo nv = null;
    			CoreFacade facade = CoreFacade.getInstance();
    			nv = facade.getProcessList(fromRow, toRow, processFilter);
    			totalRecords = nv.getMaxCount();
    			fakedPage = false;
    			return (nv.getData());
    			
    		} catch (DogmaException e) {
    			addMessage(e);
    			return new ArrayList();
    		}
        }
             
        /**
         * Lists the versions of the process in processDefinition; null after adding a message on
         * failure.
         */
        public Collection getVersions(HttpServletRequest request) {
        	try {
    			CoreFacade facade = CoreFacade.getInstance();
    			return facade.getProcessVersions(processDefinition.getEnvId(), processDefinition.getProId(), getUserData(request));
    		} catch (DogmaException e) {
    			addMessage(e);
    		}
    		return null;

        }
        
        /**
         * Loads the last checked row's version with the same facade call as loadProcess. The
         * notification, permission and cube state that loadProcess also loads is left untouched.
         */
        public boolean loadProcessForClone(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                String action;
                String check;
                String selId = null;
                String[] ids = null;
                for (int i = 0; i < rowsPerPage; i++) {
                    action = "chkSel" + i;
                    check = request.getParameter(action);
                    if (check != null && check.equals("on")) {
                        String decodeString = "hidProId"+i;
                        ids = StringUtil.decodeString(request.getParameter(decodeString));
                        selId = request.getParameter(decodeString);
                        setId(selId);
                    }
                }
                
                Integer labelSetId = getUserData(request).getLabelSetId();
                Integer langId = getUserData(request).getLangId();
                processDefinition = facade.getProcessDefinition(getUserData(request).getEnvironmentId(), Integer.valueOf(ids[0]), Integer.valueOf(ids[1]), labelSetId, langId, true);
                return true;
            } catch (DogmaException e) {
                addMessage(e);
                return false;
            }

        }

        /**
         * Loads the last checked row's process version and copies its notification pools and
         * messages into the bean fields. It then loads the permissions and the cube data. Returns
         * false and marks the operation as not allowed when the facade returns no definition.
         */
        public boolean loadProcess(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                String action;
                String check;
                String selId = null;
                String[] ids = null;
                for (int i = 0; i < rowsPerPage; i++) {
                    action = "chkSel" + i;
                    check = request.getParameter(action);
                    if (check != null && check.equals("on")) {
                        String decodeString = "hidProId"+i;
                        ids = StringUtil.decodeString(request.getParameter(decodeString));
                        selId = request.getParameter(decodeString);
                        setId(selId);
                    }
                }
                
                Integer labelSetId = getUserData(request).getLabelSetId();
                Integer langId = getUserData(request).getLangId();
                processDefinition = facade.getProcessDefinition(getUserData(request).getEnvironmentId(), Integer.valueOf(ids[0]), Integer.valueOf(ids[1]), labelSetId, langId, true);
                if (processDefinition != null) {
                    processDefinition.generateProDefinitionXml();
                    
                    alertPools = processDefinition.getProNotPoolAlert();
                    createPools = processDefinition.getProNotPoolCreate();
                    auxItems = processDefinition.getProNotPoolEnd();
                    extraItems = processDefinition.getProNotPoolOverdue();
                    
                    alertMessage = processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
                    createMessage = processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
                    endMessage = processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_END);
                    notMessageView = processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
                    
    		        // Permissions are read for the process id with object type 10.
    		        objAccesses = facade.getPermissions(getUserData(request).getEnvironmentId(), Integer.valueOf(ids[0]), 10);
                    
                    // When the process uses its project's permissions, load those instead
                    if(processDefinition.getPrjId() != null && objAccesses.iterator().hasNext()){
                    	ObjAccessVo accessVo = objAccesses.iterator().next(); 
                    	
                    	// When the process belongs to a project and its first permission entry has
                    	// a null or 1 use-project value, the project's permissions (object type
                    	// 19) replace the process's own.
                    	if(accessVo.getObjAccUsePrj() == null || accessVo.getObjAccUsePrj().intValue() == 1){
                        	objAccesses = facade.getPermissions(getUserData(request).getEnvironmentId(), processDefinition.getPrjId(), 19);
                    	}
                    }
                    loadCubeData(request);
        		}
    		
                if (processDefinition == null) {
                        setOperationNotAllow();
        		}
                return (processDefinition != null);
            } catch (DogmaException e) {
                addMessage(e);
                return false;
            }

        }
        
        /**
         * Static so it can be called without a bean. objId3 overrides the user's environment when
         * it is a valid number, and objId and objId2 give process and version. Any failure,
         * including a missing or malformed id, yields an empty ProcessVo instead of an exception.
         */
        public static ProcessVo getProcessInfo(HttpServletRequest request) {
            try {
                UserData ud = BasicBean.getUserDataStatic(request);
                Integer envId = ud.getEnvironmentId();
                if (request.getParameter("objId3") != null) {
                    try {
                        envId = Integer.valueOf(request.getParameter("objId3"));
                    } catch (NumberFormatException e) {
                    }
                }
                Integer proId = Integer.valueOf(request.getParameter("objId"));
                Integer proVerId = Integer.valueOf(request.getParameter("objId2"));
                Integer labelSetId = ud.getLabelSetId();
                Integer langId = ud.getLangId();
                
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getProcessDefinition(envId, proId, proVerId, labelSetId, langId);
            } catch (Exception e) {
                return new ProcessVo();
            }
        }
        
        /**
         * Reloads the stored empty definition for the current environment, process and version. On
         * failure a message is added and processDefinition keeps its earlier value.
         */
        private void loadEmptyDefinition(HttpServletRequest request) {
            try {
                Integer labelSetId = getUserData(request).getLabelSetId();
                Integer langId = getUserData(request).getLangId();
                processDefinition = CoreFacade.getInstance().getProcessEmptyDefinition(processDefinition.getEnvId(), processDefinition.getProId(), processDefinition.getProVerId(), labelSetId, langId);
    		} catch (DogmaException e) {
    			addMessage(e);
    		}
        }
        
        /**
         * On a facade error this and the following lookups add a message and return null, so pages
         * must accept a null collection.
         */
        public Collection getBusEntities(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getBusEntityForProcess(getUserData(request).getEnvironmentId());
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
        
        public Collection<ProjectVo> getProjects(HttpServletRequest request){
            try {
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getAllProjects(getUserData(request).getEnvironmentId());
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
            
        }
        
        /**
         * Global pools come first, then each environment pool not already in the list, judged by
         * PoolVo equality. Any facade error returns null.
         */
        public Collection<PoolVo> getEnvPools(HttpServletRequest request){
            Collection<PoolVo> col = null;
            try {
                col = CoreFacade.getInstance().getGlobalPools(null);
                Collection<PoolVo> col1 = CoreFacade.getInstance().getAllEnvPools(getEnvironmentId()); 
                for (PoolVo vo : col1) {
                	if(!col.contains(vo))
                		col.add(vo);
				}
            } catch (DogmaException e) {
                addMessage(e);
                return null;
            }
            return col;
        }
        public Collection<CalendarVo> getCalendars() {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getAllCalendars();
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
        
        /**
         * Also replaces freeDays and laboralDays with the loaded calendar's day lists, which the
         * two getters below return.
         */
        public CalendarVo getCalendar(Integer calId) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                calendar = facade.getCalendar(calId);
                
                freeDays = calendar.getFreeDaysCol();
                laboralDays = calendar.getLabDaysCol();
                return calendar;
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
       
        public Collection getFreeDays(){
            return freeDays;
        }
        
        public Collection getLaboralDays(){
            return laboralDays;
        }
                
        /**
         * Queries depend on both the process action and its entity id; when either is missing, the
         * overload returns null without calling the facade.
         */
        public Collection getQuerys(HttpServletRequest request) {
            String action = null;
            Integer classId = null;
            if (processDefinition != null) {
                action = processDefinition.getProAction();
                if (processDefinition.getEntityProcessVo() != null) {
                    classId = processDefinition.getEntityProcessVo().getBusEntId();
                }
            }
            return getQuerys(request, action, classId);
        }
        
        public Collection getQuerys(HttpServletRequest request, String action, Integer classId) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                if (action == null || classId == null) 
                    return null;
                return facade.getProcessQuerys(getEnvId(request), action, classId);
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }      
        
        /**
         * An empty or absent class id is passed as null. On error an empty text is returned
         * instead of null.
         */
        public String getQuerysXML(HttpServletRequest request, String action, String classId) {
            try {
                Integer classIdInt = null;
                if (classId != null && classId.length() > 0) {
                    classIdInt = Integer.valueOf(classId);
                }
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getProcessQuerysXML(getEnvId(request), action, classIdInt);
            } catch (DogmaException e) {
                addMessage(e);
            }
            return "";
        }
	        
        public String getBusClassXML(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getFlashXmlBusClass(getEnvId(request), getParStr(request, "name"), false);
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
        
        public String getBusEntFormsXML(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getFlashXmlBusEntForms(getEnvId(request), getParInt(request, "entId"), getParStr(request, "name"));
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
        
        /**
         * Type "1" asks for the "P" event list; any other value asks for "T".
         */
        public String getEventsXML(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                if ("1".equals(request.getParameter("type")))
                    return facade.getFlashXmlEventsXML("P", getParStr(request, "name"));
                return facade.getFlashXmlEventsXML("T", getParStr(request, "name"));
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
                
        public String getBindingsXML(HttpServletRequest request) {
            try {
                UserData ud = getUserData(request);
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getFlashXmlBindingsXML(getEnvId(request), getParInt(request, "claId"), ud.getStrLabelSetId());
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }

        
        public String getAttributesXML(HttpServletRequest request) {
            try {
                UserData ud = getUserData(request);
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getFlashXmlAttributes(getEnvId(request), getParStr(request, "name"), ud.getLabelSetId(), ud.getLangId(), getParStr(request, "attType"));
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }

    // ====== XML ==========================================================================================



    /**
     * Generate XML representing application controlled field mapped by a WebService parameter
     * 
     * @param request
     * @return XML string
     */
    public String getWSAttributesXML(HttpServletRequest request) {
        try {            
            UserData userData = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlWSAttributes(getEnvId(request), getParStr(request, "name"),
                    userData.getLabelSetId(), userData.getLangId());
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    

    /**
     * 
     * @param request
     * @return XML string
     */
    public String getFormsXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlForms(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * 
     * @param request
     * @return XML string
     */
    public String getPoolsXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlPools(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * Generates process design XML for designer
     * 
     * @param request
     * @return Process'es XML pictogram
     */
    public String getProDefinitionXML(HttpServletRequest request) {
        return processDefinition.getProDefinitionXml();
    }

    /**
     * Generates process design XML for report
     * 
     * @param request
     * @return Empty process pictogram or process definition pictogram
     */
    public String getProDefinitionForPrintXML(HttpServletRequest request) {       
        // A process not yet stored gets a fixed two-element diagram: a start element at (150,150)
        // and an end element at (250,150). Stored processes are rendered by the facade for the
        // user's environment, label set and language.
        try {
            // we use the original definition, has not been loaded.
            if (processDefinition.getProId() == null) {
                StringBuffer sb = new StringBuffer();
                sb.append(XMLTags.XML_HEAD);
                sb.append("\n<PROCESS_DEFINITION>\n");
                sb.append("\t<ELEMENT");
                sb.append(" type=\"I\" ");
                sb.append(" id=\"1\">\n");
                sb.append("\t\t<INIT_MARK/>\n");
                sb.append("<DESIGN");
                sb.append(" x=\"150\" y=\"150\"/>\n");
                sb.append("\t</ELEMENT>\n");
                sb.append("\t<ELEMENT");
                sb.append(" type=\"E\" ");
                sb.append(" id=\"2\">\n");
                sb.append("\t\t<END_MARK/>\n");
                sb.append("\t\t<DESIGN");
                sb.append(" x=\"250\" y=\"150\"/>\n");
                sb.append("\t</ELEMENT>\n");
                sb.append("</PROCESS_DEFINITION>\n");
                return sb.toString();
            }

            return CoreFacade.getInstance().getProcessDefinitionForPrint(
                    getUserData(request).getEnvironmentId(), 
                    processDefinition.getProId(), 
                    processDefinition.getProVerId(), 
                    getUserData(request).getLabelSetId(), 
                    getUserData(request).getLangId());
                    
        } catch (DogmaException e) {
            addMessage(e);
            return "";
        }
    }

    /**
     * Get all processes in selected environment and their folders, entity-folders and groups as XML
     * string.
     * 
     * @param request
     * @return XML string
     */
    public String getProcessesXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlProcesses(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * 
     * @param request
     * @return XML string
     */
    public String getRolesXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlRoles(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * 
     * @param request
     * @return XML string
     */
    public String getTasksXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlTasks(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * 
     * @param request
     * @return XML string
     */
    public String getCustomTasksXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlCustomTasks(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * A valid condition returns an XML head with an empty MESSAGE element. An invalid one adds the
     * error as a message and returns null.
     */
    public String evalCondXML(HttpServletRequest request) {
        try {

            CoreFacade.getInstance().validateProcessCondition(getEnvId(request), getParStr(request, "value")); 
            

            return XMLTags.XML_HEAD + "<MESSAGE>" + "</MESSAGE>";

        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }

    }

    public String getStatusXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlStatus(getEnvId(request), getParInt(request, "entId"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    // ====== GETTERS & SETTERS ============================================================================
    /**
     * @return the processDefinition
     */
    public ProDefinitionVo getProcessVo() {
        return processDefinition;
    }

    /**
     * 
     * @param request
     */
    public void clearProcess(HttpServletRequest request) {        
        // Replaces the definition with a new one that has a blank diagram, default generic
        // notifications and messages for the current environment, label set and language, and sync
        // type 1. The permission list is emptied as well.
        processDefinition = new ProDefinitionVo();
        // init blank pictogram
        processDefinition.generateProDefinitionXml();
        processDefinition.setProNotGeneric(null, getEnvironmentId());
        processDefinition.setProNotMessages(null, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        processDefinition.setEntitySyncType(1);
        objAccesses = new ArrayList<ObjAccessVo>();
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * @return the processFilter
     */
    public ProcessFilterVo getFilter() {
        return processFilter;
    }

    /**
     * @return the result
     */
    public ProAdmResultVo getResultVo() {
        return admResult;
    }

    /**
     * Writes one block per dependency type. The header appears once, at the first item of that
     * type, and each item is on its own line. For example, two processes and one widget give the
     * process header, " - A (2)", " - B (1)", then the widget header and " - W", all separated by
     * CRLF. Other types are skipped.
     */
    public String exportDepsTxt(HttpServletRequest request, String labelSet) {
        StringBuffer sb = new StringBuffer();
        Collection deps = getProcDependencies(request);
       
        if (deps != null && deps.size() > 0) {
            boolean procH = true;
            boolean insH = true;
            boolean entH = true;
            boolean widH = true;
            boolean cubeH = true;
            for (Object dep : deps) {
                if (dep instanceof ProcessVo) {
                    if (procH) {
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(labelSet, "sbtDepConPro") + ":");
                        procH = false;
                        sb.append("\r\n");
                    }
                    sb.append(" - " + ((ProcessVo) dep).getProName() + " (" + ((ProcessVo) dep).getProVerId() + ")");
                    sb.append("\r\n");
                }
                else if (dep instanceof ProInstanceVo) {
                    if (insH) {
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(labelSet, "sbtDepInsPro") + ":");
                        insH = false;
                        sb.append("\r\n");
                    }
                    sb.append(" - " + ((ProInstanceVo) dep).getIdentification() + " ("
                            + ((ProInstanceVo) dep).getProcess().getProName() + ")");
                    sb.append("\r\n");
                }
                else if (dep instanceof BusEntProcessVo) {
                    if (entH) {
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(labelSet, "lblEntAso") + ":");
                        entH = false;
                        sb.append("\r\n");
                    }
                    sb.append(" - " + ((BusEntProcessVo) dep).getEntName() + " ("
                            + ((BusEntProcessVo) dep).getBusEntId() + ")");
                    sb.append("\r\n");
                }
                else if (dep instanceof WidgetVo) {
                    if (widH) {
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(labelSet, "sbtDepWidgets") + ":");
                        widH = false;
                        sb.append("\r\n");
                    }
                    sb.append(" - " + ((WidgetVo) dep).getWidName());
                    sb.append("\r\n");
                }
                else if (dep instanceof CubeVo) {
                    if (cubeH) {
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(labelSet, "sbtDepCubes") + ":");
                        cubeH = false;
                        sb.append("\r\n");
                    }
                    sb.append(" - " + ((CubeVo) dep).getCubeName());
                    sb.append("\r\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Creates a new Task.
     * 
     * @param request its "name" parameter is the name of the new task.
     * @return true if the task was created, false otherwise
     */
    public boolean newTask(HttpServletRequest request) {
        // The quick-create helpers below upper-case the posted name and report success as a
        // boolean. A facade error is swallowed without a message, so the caller only sees false.
        int l = 0;
        String name = request.getParameter("name").toUpperCase();

        TskDefinitionVo tsk = new TskDefinitionVo();
        tsk.setEnvId(getEnvId(request));
        tsk.setTskName(name);
        tsk.setTskTitle(name);
        tsk.setTskNotGeneric(new ArrayList(), getEnvId(request));
        boolean inserted = false;
        try {
            CoreFacade.getInstance().insertTask(tsk, null, null, null, getUserData(request));
            inserted = true;
        } catch (DogmaException e) {
            
        }
        return inserted;
    }
    
    /**
     * Creates a new Role.
     * 
     * @param request its "name" parameter is the name of the new role.
     * @return true if the role was created, false otherwise
     */
    public boolean newRole(HttpServletRequest request) {
        int l = 0;
        String name = request.getParameter("name").toUpperCase();

        RoleVo rol = new RoleVo();
        rol.setRolName(name);
        boolean inserted = false;
        try {
            CoreFacade.getInstance().insertRole(rol, null, getUserData(request));
            inserted = true;
        } catch (DogmaException e) {
            
        }
        return inserted;
    }

    /**
     * Creates a new Process.
     * 
     * @param request its "name" parameter is the name of the new process.
     * @return true if the process was created, false otherwise
     */
    public boolean newProcess(HttpServletRequest request) {
        int l = 0;
        String name = request.getParameter("name").toUpperCase();

        ProDefinitionVo process = new ProDefinitionVo();
        process.setProName(name);
        process.setProTitle(name);
        process.setEnvId(getEnvId(request));
        process.setProTemporary(DogmaConstants.DB_FALSE_INT);
        // The initial design is a start element linked by a dependency to an end element.
        process.setProDefinitionXml("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><PROCESS_DEFINITION><EVENTS/><ELEMENT type=\"E\" id=\"1698\"><END_MARK/><DESIGN y=\"88\" x=\"220\"/></ELEMENT><ELEMENT pro_ele_id=\"1691\" type=\"I\" id=\"1691\"><INIT_MARK/><DESIGN y=\"88\" x=\"88\"/><DEPENDENCY id=\"1698\"/></ELEMENT></PROCESS_DEFINITION>");
        process.setProAction(ProcessVo.PROCESS_ACTION_CREATION);
        process.setProType("A");
        boolean inserted = false;
        try {
            CoreFacade.getInstance().insertProcess(process, null,null,null, false,null,null,null,null,null,false, false, null, getUserData(request));
            inserted = true;
        } catch (DogmaException e) {
            
        }
        return inserted;
    }

    /**
     * Creates a new Form.
     * 
     * @param request its "name" parameter is the name of the new form, "type" its type and, for
     *        entity forms, "entId" the entity.
     * @return true if OK or false if was not possible to create the form
     */
    public boolean newForm(HttpServletRequest request) {
        // Creates an empty form layout. For type "E" with an entId, it also attaches the new form
        // to that entity and rewrites the entity with empty entity definitions, its state
        // relations and its type 5 permissions.
        int l = 0;
        String name = request.getParameter("name").toUpperCase();
        String type = request.getParameter("type").toUpperCase();

        boolean inserted = false;
        try {
            FormVo frm = new FormVo();
            frm.setFrmName(name);
            frm.setFrmTitle(name);
            CoreFacade.getInstance().includeForm(frm, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><FORM_LAYOUT><EVENTS /></FORM_LAYOUT>", null, null,getUserData(request));
            
            if ("E".equals(type) && request.getParameter("entId") != null) {
                BusEntFormVo ebForm = new BusEntFormVo();
                // The id is read from frm after includeForm returns, so the entity link uses the
                // id assigned during that call.
                ebForm.setFrmId(frm.getFrmId());
                Integer entId = Integer.valueOf(request.getParameter("entId").toString());

                ebForm.setBusEntId(entId);
                ebForm.setEnvId(getEnvId(request));

                // load the entity and attach the new form to it
                BusEntityVo entVo = CoreFacade.getInstance().getBusEntity(getEnvId(request), entId, false);
                if (entVo.getBusEntForms() == null) {
                    entVo.setBusEntForms(new ArrayList<BusEntFormVo>());
                }
                entVo.getBusEntForms().add(ebForm);
                // load staff entities of entVo
                Collection staffEntRelVoColl = CoreFacade.getInstance().getBusEntityStaRelations(getEnvId(request), entId);
                Collection permissions = CoreFacade.getInstance().getPermissions(getEnvId(request), entId, 5);
                String entityXml = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">";
                String entityXmlCopy = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">"; 
                CoreFacade.getInstance().updateBusEntity(entVo,
                        entVo.getBusEntProcesses(), entVo.getBusEntForms(),
                        entVo.getMonBusEntForms(), entVo.getPanelBusEntForms(),
                        new ArrayList(), staffEntRelVoColl, entityXml,
                        entityXmlCopy, null, null, null, null, null, null, false,
                        true, null, permissions, getUserData(request));

            }
            
            
            
            inserted = true;
        } catch (DogmaException e) {
            
        }
        return inserted;
    }

    /**
     * Creates a new Pool (group).
     * 
     * @param request its "name" parameter is the name of the new group.
     * @return true if the group was created, false otherwise
     */
    public boolean newGroup(HttpServletRequest request) {
        // The new group is limited to the current environment and marked as not generated.
        int l = 0;
        String name = request.getParameter("name").toUpperCase();

        boolean inserted = false;
        try {
            PoolVo poolVo = new PoolVo();
            poolVo.setPoolName(name);
            poolVo.setPoolGenerated(0 + "");
            poolVo.setPoolAllEnvs(0);
            Collection envsColl = new ArrayList();
            envsColl.add( getEnvId(request) );
            
            CoreFacade.getInstance().insertPool(poolVo, envsColl, getUserData(request), false, false);
            inserted = true;
        } catch (DogmaException e) {
            
        }
        return inserted;
    }
    
    /**
     * Handles the steps of an image upload, chosen by the mode parameter. getImageHandle creates
     * the parser for a PNG file named after the session id. default feeds it one packet. save and
     * dropImageHandle only acknowledge. The reply is stored in the msg request attribute as
     * key=value pairs joined by &.
     */
    public void handleImagePacket(HttpServletRequest request){
        String msg = "";
        if ("getImageHandle".equals(request.getParameter("mode").toString())) {
            
            imageParser = new FlashImageParser();
            
            String uniqueID = request.getSession().getId();
            String path = Parameters.APP_PATH + File.separator + "images" + File.separator + "tmp" + File.separator + uniqueID +".png";
            
             // Creates the tmp image folder if it is missing, before the parser is initialised
             // with the file path.
             new File(Parameters.APP_PATH + File.separator + "images" + File.separator + "tmp").mkdirs();
            imageParser.init(Integer.parseInt(request.getParameter("width").toString()),
                    Integer.parseInt(request.getParameter("height").toString()), path);
            
            
            msg = "success=1&uniqueID=" + uniqueID;
        }
        else if ("default".equals(request.getParameter("mode").toString())) {
            String package_ = request.getParameter("bitmapString");
            imageParser.handlePackage(package_);
            
            msg = "success=1&sentBytes=" + package_.length();
           
        }
        else if ("save".equals(request.getParameter("mode").toString())) {
            msg = "success=1";
            
        }
        else if ("dropImageHandle".equals(request.getParameter("mode").toString())) {
           
            msg = "success=1";
            
        }
        
        request.setAttribute("msg", msg);
    }
    
    public int getImageHeight(){
        return imageParser.getHeight();
    }
    
    public int getImageWidth(){
        return imageParser.getWidth();
    }
    
    /**
     * Builds the process documentation from the current form state. clearProcess creates a
     * definition without ids, so the process id and version are saved first and set back
     * afterwards. The diagram image captured through handleImagePacket gives the image size.
     */
    public String genDoc(HttpServletRequest request){
        try{
            buildProcessDocumentation = Boolean.TRUE;
            Integer id = getProcessVo().getProId();
            Integer v = getProcessVo().getProVerId();
            
            clearProcess(request);
            setRequestData(request);
            getProcessVo().setProId(id);
            getProcessVo().setProVerId(v);
        
           
            
            // Wide images are rotated to portrait, then scaled to fit 600 by 800. For example,
            // 1200x900 rotates to 900x1200 and then scales to 600x800. 500x1000 is not rotated and
            // scales to 400x800.
            int imgWidth = 0;
            int imgHeight = 0;
            
            //We have to do this adjustments because process documentation is design for printing purpose as a result, portrait is the best choice.
            //Maximum width should be around 600px and 800px maximum.
            
            if (imageParser.getWidth() > 600 && imageParser.getWidth() > imageParser.getHeight()){
                imageParser.rotateImage();
                imgWidth = imageParser.getHeight();
                imgHeight = imageParser.getWidth();
            }
            else{
                imgWidth = imageParser.getWidth();
                imgHeight = imageParser.getHeight();
            }
            
            if (imgWidth>600) {
                imgHeight = imgHeight * 600 / imgWidth;
                imgWidth = 600;
            }
            if (imgHeight > 800) {
                imgWidth = imgWidth * 800 / imgHeight;
                imgHeight = 800;
            }
            
            String hostName = request.getServerName();
            String port = String.valueOf(request.getServerPort());

            // The server name, port and session id are passed, together with the computed height
            // and width.
            return CoreFacade.getInstance().generateProcessDocumentation(getEnvId(request), id, getUserData(request), hostName, port, request.getSession().getId(), imgHeight, imgWidth);
            
        }
        catch(DogmaException e){
            addMessage(e);
            buildProcessDocumentation = Boolean.FALSE;
            return null;
        }
        catch(Exception ex){
            addMessage(new DogmaException(ex));
            buildProcessDocumentation = Boolean.FALSE;
            return null;
        }
        catch(Throwable t){
            addMessage(new DogmaException(t));
            buildProcessDocumentation = Boolean.FALSE;
            return null;
        }
    }
    
    
    /**
     * Inserts a string attribute whose name and label are the posted name in upper case. Errors
     * are only printed.
     */
    public void createAttribute(HttpServletRequest request){
        AttributeVo att = new AttributeVo();
        UserData userData = getUserData(request);
        String name = getParStr(request, "name");
        
        att.setAttLabel(name.toUpperCase());
        att.setAttName(name.toUpperCase());
        att.setAttType(AttributeVo.TYPE_STRING);
        
        try {
            CoreFacade.getInstance().insertAttribute(att, null, userData);
        } catch (DogmaException e) {
            e.printStackTrace();
        }
    }


	
	/**
	 * Checks whether a level is selected.
	 * 
	 * @param array
	 *            , levels vector
	 * @param levelToCheck
	 *            , the level to check if it is in array
	 * @return true if it is in the array false in other case
	 */
	public boolean levelSelected(String[] array, int levelToCheck) {
		// Each array holds the row indexes whose checkbox was ticked, as text. For example,
		// chkYear = {"0","2"} gives the year level to dimensions 0 and 2. A null array selects
		// nothing.
		if (array == null)
			return false;
		
		for (int k = 0 ; k < array.length ; k++) {
			if (levelToCheck == Integer.valueOf(array[k]).intValue()) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * -4, -7 and -14 identify the process creation date, the process end date
	 * and the entity creation date, which have predefined columns.
	 */
	public Collection getDateLevels(ProcessDwColumnVo column, Collection processCols, HashMap columnsType, String[] createDate, String[] terminateDate, String[] year, String[] semester, String[] trimester, String[] month, String[] weekDay, String[] day, String[] hour, String[] minute, String[] second, int itLevel) {
		// Builds the date levels of one dimension, in the order year, semester, trimester, month,
		// week day, day, hour, minute and second. createCube passes the attribute id array as
		// createDate, so createDate[itLevel] is the attribute id of row itLevel. Ids -4, -7 and
		// -14 use their predefined columns. Any other attribute gets columns named after its
		// process column, which are also added to processCols and columnsType.
		Collection levels = new ArrayList();
		Integer objColumn = new Integer(createDate[itLevel]); 
		String name = "";
		try {
			// Looks up the column base name even for the predefined ids; if that lookup fails a
			// message is added and null is returned.
			name = CoreFacade.getInstance().getValidNameForProcessColumn(column.getEnvId(), objColumn);
		}catch(final DogmaException e) {
			this.addMessage(e);
			return null;
		}
		
		/**
		 * Year level
		 */
		if (levelSelected(year, itLevel)) {
			LevelsInfoVo lvlInf1 = new LevelsInfoVo();
			lvlInf1.setUniqueMembers("false");
			lvlInf1.setLevelType("Regular");
			lvlInf1.setHideMemberIf("Never");
			lvlInf1.setName("Year");
			lvlInf1.setType("Integer");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf1.setColumn("PRO_CREATE_YEAR");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf1.setColumn("PRO_END_YEAR");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf1.setColumn("BUS_ENT_CREATE_YEAR");
			}
			else {
				// For example, a base name DUE gives the column DUE_YEAR, recorded as numeric (N).
				lvlInf1.setColumn(name+"_YEAR");
				processCols.add(name+"_YEAR");
				columnsType.put(name+"_YEAR", "N");
			}

			levels.add(lvlInf1);
			// Flag bits 0 to 8 record which of the nine levels were chosen; createCube clears all
			// nine before calling here.
			column.setFlagValue(0, true);
		}
		/**
		 * Semester level
		 */
		if (levelSelected(semester, itLevel)) {
			LevelsInfoVo lvlInf2 = new LevelsInfoVo();
			lvlInf2.setUniqueMembers("false");
			lvlInf2.setLevelType("Regular");
			lvlInf2.setHideMemberIf("Never");
			lvlInf2.setName("Semester");
			lvlInf2.setType("String");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf2.setColumn("PRO_CREATE_SEM");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf2.setColumn("PRO_END_SEM");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf2.setColumn("BUS_ENT_CREATE_SEM");
			}
			else {
				lvlInf2.setColumn(name+"_SEM");
				processCols.add(name+"_SEM");
				columnsType.put(name+"_SEM", "S");
			}

			levels.add(lvlInf2);
			column.setFlagValue(1, true);
		}

		/**
		 * Trimester level
		 */
		if (levelSelected(trimester, itLevel)) {
			LevelsInfoVo lvlInf3 = new LevelsInfoVo();
			lvlInf3.setUniqueMembers("false");
			lvlInf3.setLevelType("Regular");
			lvlInf3.setHideMemberIf("Never");
			lvlInf3.setName("Trimester");
			lvlInf3.setType("String");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf3.setColumn("PRO_CREATE_TRIM");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf3.setColumn("PRO_END_TRIM");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf3.setColumn("BUS_ENT_CREATE_TRIM");
			}
			else {
				lvlInf3.setColumn(name+"_TRIM");
				processCols.add(name+"_TRIM");
				columnsType.put(name+"_TRIM", "S");
			}

			levels.add(lvlInf3);
			column.setFlagValue(2, true);
		}

		/**
		 * Month level
		 */
		if (levelSelected(month, itLevel)) {
			LevelsInfoVo lvlInf4 = new LevelsInfoVo();
			lvlInf4.setUniqueMembers("false");
			lvlInf4.setLevelType("Regular");
			lvlInf4.setHideMemberIf("Never");
			lvlInf4.setName("Month");
			lvlInf4.setType("String");

			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf4.setColumn("PRO_CREATE_MONTH");
				// The month level is ordered by its numeric companion column. For a non-predefined
				// attribute both DUE_MONTH (S) and DUE_MONTH_NUM (N) are added.
				lvlInf4.setOrdinalColumn("PRO_CREATE_MONTH_NUM");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf4.setColumn("PRO_END_MONTH");
				lvlInf4.setOrdinalColumn("PRO_END_MONTH_NUM");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf4.setColumn("BUS_ENT_CREATE_MONTH");
				lvlInf4.setOrdinalColumn("BUS_ENT_CREATE_MONTH_NUM");
			}
			else {
				lvlInf4.setColumn(name+"_MONTH");
				lvlInf4.setOrdinalColumn(name+"_MONTH_NUM");
				processCols.add(name+"_MONTH");
				columnsType.put(name+"_MONTH", "S");

				processCols.add(name+"_MONTH_NUM");
				columnsType.put(name+"_MONTH_NUM", "N");
			}

			levels.add(lvlInf4);
			column.setFlagValue(3, true);
		}

		/**
		 * Week day level
		 */
		if (levelSelected(weekDay, itLevel)) {
			LevelsInfoVo lvlInf5 = new LevelsInfoVo();
			lvlInf5.setUniqueMembers("false");
			lvlInf5.setLevelType("Regular");
			lvlInf5.setHideMemberIf("Never");
			lvlInf5.setName("WeekDay");
			lvlInf5.setType("String");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf5.setColumn("PRO_CREATE_WEEK_DAY");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf5.setColumn("PRO_END_WEEK_DAY");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf5.setColumn("BUS_ENT_CREATE_WEEK_DAY");
			}
			else {
				// Only non-predefined attributes get a numeric ordinal column for the week day;
				// the predefined ones use the day name column alone.
				lvlInf5.setColumn(name+"_WEEKDAY");
				lvlInf5.setOrdinalColumn(name+"_WEEKDAY_NUM");
				processCols.add(name+"_WEEKDAY");
				columnsType.put(name+"_WEEKDAY", "S");

				processCols.add(name+"_WEEKDAY_NUM");
				columnsType.put(name+"_WEEKDAY_NUM", "N");
			}

			levels.add(lvlInf5);
			column.setFlagValue(4, true);
		}

		/**
		 * Day level
		 */
		if (levelSelected(day, itLevel)) {
			LevelsInfoVo lvlInf6 = new LevelsInfoVo();
			lvlInf6.setUniqueMembers("false");
			lvlInf6.setLevelType("Regular");
			lvlInf6.setHideMemberIf("Never");
			lvlInf6.setName("Day");
			lvlInf6.setType("Integer");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf6.setColumn("PRO_CREATE_DAY");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf6.setColumn("PRO_END_DAY");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf6.setColumn("BUS_ENT_CREATE_DAY");
			}
			else{
				lvlInf6.setColumn(name+"_DAY");
				processCols.add(name+"_DAY");
				columnsType.put(name+"_DAY", "N");
			}

			levels.add(lvlInf6);
			column.setFlagValue(5, true);
		}

		/**
		 * Hour level
		 */
		if (levelSelected(hour, itLevel)) {
			LevelsInfoVo lvlInf7 = new LevelsInfoVo();
			lvlInf7.setUniqueMembers("false");
			lvlInf7.setLevelType("Regular");
			lvlInf7.setHideMemberIf("Never");
			lvlInf7.setName("Hour");
			lvlInf7.setType("Integer");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf7.setColumn("PRO_CREATE_HOUR");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf7.setColumn("PRO_END_HOUR");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf7.setColumn("BUS_ENT_CREATE_HOUR");
			}
			else {
				lvlInf7.setColumn(name+"_HOUR");
				processCols.add(name+"_HOUR");
				columnsType.put(name+"_HOUR", "N");
			}

			levels.add(lvlInf7);
			column.setFlagValue(6, true);
		}

		/**
		 * Minute level
		 */
		if (levelSelected(minute, itLevel)) {
			LevelsInfoVo lvlInf8 = new LevelsInfoVo();
			lvlInf8.setUniqueMembers("false");
			lvlInf8.setLevelType("Regular");
			lvlInf8.setHideMemberIf("Never");
			lvlInf8.setName("Minute");
			lvlInf8.setType("Integer");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf8.setColumn("PRO_CREATE_MIN");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf8.setColumn("PRO_END_MIN");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf8.setColumn("BUS_ENT_CREATE_MIN");
			}
			else {
				lvlInf8.setColumn(name+"_MIN");
				processCols.add(name+"_MIN");
				columnsType.put(name+"_MIN", "N");
			}

			levels.add(lvlInf8);
			column.setFlagValue(7, true);
		}

		/**
		 * Second level
		 */
		if (levelSelected(second, itLevel)) {
			LevelsInfoVo lvlInf9 = new LevelsInfoVo();
			lvlInf9.setUniqueMembers("false");
			lvlInf9.setLevelType("Regular");
			lvlInf9.setHideMemberIf("Never");
			lvlInf9.setName("Second");
			lvlInf9.setType("Integer");
			if (-4 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf9.setColumn("PRO_CREATE_SEC");
			}
			else if (-7 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf9.setColumn("PRO_END_SEC");
			}
			else if (-14 == Integer.valueOf(createDate[itLevel]).intValue()) {
				lvlInf9.setColumn("BUS_ENT_CREATE_SEC");
			}
			else {
				lvlInf9.setColumn(name+"_SEC");
				processCols.add(name+"_SEC");
				columnsType.put(name+"_SEC", "N");

			}

			levels.add(lvlInf9);
			column.setFlagValue(8, true);
		}

		return levels;
	}
	
	public String getActualUser( HttpServletRequest request) {
		return this.getUserId(request);
	}

	/**
	 * Builds a text to warn the user that the process is locked by some user.
	 * 
	 * @param lockedBy
	 *            , User who has that process locked.
	 * @param lockedDate
	 *            , The date in that the process was locked.
	 * @return The built text.
	 */
	public String getProLockByMessage(String lockedBy, Date lockedDate) {
		// Replaces the label's <TOK1> with the user and <TOK2> with the lock date as Date.toString
		// prints it.
		return LabelManager.getName("msgProLockBy").replace("<TOK1>", lockedBy).replace("<TOK2>", lockedDate.toString());
	}
	
	/**
	 * Locks/Unlocks a process
	 */
	public String lockUnlockProcess(HttpServletRequest request) {
		// Returns text for the caller. A lock request succeeds with "true" only when nobody holds
		// the lock; otherwise it returns the current lock holder's name, even if that is the
		// caller. An unlock always calls the facade and returns "true". A missing proId or a
		// facade error gives "false".
		if (request.getParameter("proId") != null) {
			try {
				Integer procId = Integer.valueOf(request.getParameter("proId"));
				String processLockUser = CoreFacade.getInstance().getProcessLockUser(getUserData(request).getEnvironmentId(), procId);
				boolean isLockRequested= "1".equals(request.getParameter("lock"));
				if (isLockRequested && (processLockUser== null || (("").equals(processLockUser) )) ) {
					CoreFacade.getInstance().lockUnlockProcess(getUserData(request).getEnvironmentId(), procId, getUserData(request), isLockRequested);
					return "true";
				} else if (isLockRequested){
					return processLockUser;
				} else {
					CoreFacade.getInstance().lockUnlockProcess(getUserData(request).getEnvironmentId(), procId, getUserData(request), isLockRequested);
					return "true";
				}
			} catch (final DogmaException e) {
				this.addMessage(e);
				return "false";
			}
		}
		return "false";
	}
	
	/**
	 * Can modify the process?.
	 * Only the user that has the process locked can modify it, unless it is not locked.
	 *@param request, the HTTP request object
	 */
	public boolean canModifyProcess(HttpServletRequest request) {
		// A process not yet stored can always be modified. Otherwise modification is allowed when
		// there is no lock user or the lock user is the current user. A facade error adds a
		// message and still allows it.
		final Integer propId= getUserData(request).getEnvironmentId();
		final Integer processId = getProcessVo().getProId();
		if (processId == null ) {//process is being created
			return true;
		}
		final String userName = getUserData(request).getUserId();
		try {
			final String userLock = CoreFacade.getInstance().getProcessLockUser(propId, processId);
			if ((userLock == null || userLock!= null && userLock.equals(userName))) {
				return true;
			} else {
				return false;
			}
		} catch (final DogmaException e) {
			this.addMessage(e);
			return true;
		}
	}
	/**
	 * Obtains the user ID that has the last version of the process locked. If
	 * an error arose, it returns null.
	 * 
	 * @param request
	 * @param proId
	 * @return the user that has the process locked
	 */
	public String getUsrLockProcess(HttpServletRequest request, Integer proId) {
		// Reads the lock user from the latest version of the process; the environment comes from
		// the user's data.
		final Integer propId= getUserData(request).getEnvironmentId();
		try {
			final Integer version = CoreFacade.getInstance().getProcessLastVersion(propId, proId);
			ProcessVo process = CoreFacade.getInstance().getProcess(propId, proId, version);
			return process.getProLockUser();
		} catch (final DogmaException e) {
			this.addMessage(e);
			return null;
		}
	}
	/**
	 * Tells if the process is BPMN
	 * 
	 * @param request
	 * @param proId
	 * @return true if the last version of the process is BPMN
	 */
	public boolean isBPMN(HttpServletRequest request, Integer proId) {
		// True only when the latest version's isBpmn value is 1; null, other values and errors
		// give false.
		final Integer propId= getUserData(request).getEnvironmentId();

		try {
			final Integer version = CoreFacade.getInstance().getProcessLastVersion(propId, proId);
			ProcessVo process = CoreFacade.getInstance().getProcess(propId, proId, version);
			if (process.getIsBpmn()!=null && process.getIsBpmn()==1){
				return true;
			} else {
				return false;
			}
		} catch (final DogmaException e) {
			this.addMessage(e);
			return false;
		}
	}
	
	/**
	 * @return the object accesses
	 */
	public Collection<ObjAccessVo> getColPermissions() {
		return this.objAccesses;
	}
	/**
	 * @param objAccessList the object accesses to set
	 */
	public void setColPermissions(Collection<ObjAccessVo> objAccessList) {
		this.objAccesses = objAccessList;
	}
	
	
	/**
	 * Both permission checks use object type 10 and the user's environment, and return false after
	 * adding a message on error.
	 */
	public boolean hasReadPermission(HttpServletRequest request, Integer objectId,Integer oooTypeId, String oooType) {
		Integer envonmentId = getUserData(request).getEnvironmentId();
		try {
			return CoreFacade.getInstance().checkUsrCanRead(envonmentId, objectId, oooTypeId, 10, oooType);
		}catch(final DogmaException e) {
			this.addMessage(e);
			return false;
		}
	}
	public boolean hasWritePermission(HttpServletRequest request, Integer objectId,Integer oooTypeId, String oooType) {
		Integer envonmentId = getUserData(request).getEnvironmentId();
		try {
			return CoreFacade.getInstance().checkUsrCanWrite(envonmentId, objectId, oooTypeId, 10, oooType);
		}catch(final DogmaException e) {
			this.addMessage(e);
			return false;
		}
	}
	/**
	* Clears the cube data.
	*/
	public void clearCubeData() {
		// Resets every cube-related field, including the tree caches and the redundant attribute
		// list, and gives schemaInfo a new empty layout so later role edits have an object to work
		// on.
		schemaInfo = new SchemaInfoVo();
		cube = null;
		schema = null;
		profiles = null;
		cubePrfRestricted = null;
		dwColumns = null;
		busClaActivity = null;
		attributeList = null;
		cubeChanged = false;
		
		definitionText = "";
		commentText = "";

		hashSubProcess = null;
		hashProcessTask = null;
		hashEntityForms = null;
		hashProcessForms = null;
		hashFormAtts = null;
		hashAtts = null;

		redundantAttributes = new ArrayList();
		attFromMissing=false;
	}
	
	/**
	 * Checks if there are views of the cube with errors.
	 */
	public void checkCubeViews() {
		// Stores the error-view text and sets cubeChanged when the process has a cube and some
		// view has an error. A facade error also sets cubeChanged, so the page reports a problem
		// rather than hiding it.
		try {
			if (processDefinition.getCubeId() != null) {
				definitionText = CoreFacade.getInstance().someViewWithError(processDefinition.getCubeId(),schemaInfo, null);
				if (definitionText != null) {
					cubeChanged = true;
				} else {
					cubeChanged = false;
				}
			} else {
				cubeChanged = false;
			}
		} catch (final DogmaException e) {
			this.addMessage(e);
			cubeChanged = true;
		}
	}
	/**
	 * @return true if some view has an error.
	 */
	public boolean isViewsWithErrors() {
		return cubeChanged;
	}

   /**
    * Set true by createCube when chkLodInMemAtStart is "on"; createCube never sets it back to
    * false.
    */
   private boolean              loadInMemAtStart        = false;

   /**
    * createCube sets this false when a start date is requested with radSelected "2", and back to
    * true when the posted date or time is missing or the date does not parse.
    */
   private boolean              useDefaultDate          = true;

   /**
    * Start moment built by createCube from txtFchIni and txtHorIni, with seconds at zero.
    */
   private Date                 startDate               = null;

   /**
    * Coge toda la informacion del proceso a partir del request y regenera el esquema para el cubo paralos perfiles
    * seleccionados
    * 
    * @param request
    */
   @SuppressWarnings("static-access")
   private void createCube(HttpServletRequest request) {

      // Contiene los nombres (datamart) de columnas de definiciones que no están en un hecho. (ej atributo
      // libre,pipeline,activiy, etc)
      Collection atributos = new ArrayList();
      // Contiene el tipo (N,S,D) de columnas de definiciones que no están en un hecho. (ej atributo
      // libre,pipeline,activiy, etc)
      HashMap tipos = new HashMap();
      // Rebuilds the cube definition from the cube form: dimension rows, standard and calculated
      // measures, the SQL view over the warehouse tables, the profiles and the start options.
      // dwColumns is kept in step, so saved column ids survive. Any failed column-name lookup adds
      // a message and stops the method, leaving a partial result.
      Collection cubes = new ArrayList();

      // For example, environment 3 and process 12 give "SCHEMA_PROCESS_3_12". A process not yet
      // stored gives "..._null".
      String cubeName = "SCHEMA_PROCESS_" + this.getProcessVo().getEnvId() + "_" + this.getProcessVo().getProId();

      // Si no se edita un cubo existente, se crean un cubo y un esquema nuevos
      if ((cube == null || !editMode || processDefinition.getProId() == null) && processDefinition.getCubeId() == null) {
         // A new cube and schema are made only when the definition has no cube id and the bean is
         // not editing an already loaded cube of a stored process.
         cube = new CubeVo();
         cube.setEntitySyncType(1);
         schema = new SchemaVo();
         // Schema names are cut to their first 50 characters.
         schema.setSchemaName(cubeName.length() > 50 ? cubeName.substring(0, 50) : cubeName);
         schema.setSchemaDesc("Autogenerated schema for process '" + this.getProcessVo().getProName() + "'");
         if (this.getProcessVo().getEnvId() == null) {
            this.getProcessVo().setEnvId(getEnvId(request));
         }
         schema.setEnvId(this.getProcessVo().getEnvId());
         cube.setEnvId(getProcessVo().getEnvId());
         schema.setEntitySyncType(1);
      }
      schema.setFlagType("P"); // Proceso

      // The roles (per-profile dimension grants) are carried over into the new layout, so
      // restrictions edited through grantDimAccess survive the rebuild.
      Collection roles = schemaInfo.getRoles();
      schemaInfo = new SchemaInfoVo();
      schemaInfo.setRoles(roles);

      schemaInfo.setName(cubeName);

      CubeInfoVo cubeInfo = new CubeInfoVo();
      // txtCbeName is required; the cube and its layout both use the upper-cased name.
      cubeInfo.setName(request.getParameter("txtCbeName").toUpperCase());
      cube.setCubeName(request.getParameter("txtCbeName").toUpperCase());
      cube.setCubeTitle(request.getParameter("txtCbeTitle"));
      schemaInfo.setActualCube(cube.getCubeName());

      if (request.getParameter("txtCbeDesc") != null) {
         cube.setCubeDesc(request.getParameter("txtCbeDesc"));
      } else {
         cube.setCubeDesc("");
      }
      if (this.getProcessVo().getEnvId() == null) {
         this.getProcessVo().setEnvId(getEnvId(request));
      }
      cube.setEnvId(this.getProcessVo().getEnvId());
      cubeInfo.setEnvId(this.getProcessVo().getEnvId());
      schemaInfo.setEnvId(this.getProcessVo().getEnvId());

      // Dimensiones:
      String attIds[] = null;
      String attTypes[] = null;
      String attFroms[] = null;
      String attNames[] = null;
      String dimsId[] = null;
      String txtMapEntityId[] = null;
      String txtDimName[] = null;
      String dimProp[] = null;
      String chkYear[] = null;
      String chkSem[] = null;
      String chkTrim[] = null;
      String chkMonth[] = null;
      String chkWeekDay[] = null;
      String chkDay[] = null;
      String chkHour[] = null;
      String chkMin[] = null;
      String chkSec[] = null;

      // Dimension rows arrive as parallel arrays, one index per row: attribute id, type, origin,
      // name, saved column id, mapped entity, display name and properties. The chk* arrays instead
      // list the indexes of rows whose date level is ticked.
      if (request.getParameterValues("hidAttName") != null) {
         attNames = request.getParameterValues("hidAttName");
      }
      if (request.getParameterValues("hidAttId") != null) {
         attIds = request.getParameterValues("hidAttId");
      }
      if (request.getParameterValues("hidAttType") != null) {
         attTypes = request.getParameterValues("hidAttType");
      }
      if (request.getParameterValues("hidAttFrom") != null) {
         attFroms = request.getParameterValues("hidAttFrom");
      }
      if (request.getParameterValues("hidDimEntDwColId") != null) {
         dimsId = request.getParameterValues("hidDimEntDwColId");
      }
      if (request.getParameterValues("txtMapEntityId") != null) {
         txtMapEntityId = request.getParameterValues("txtMapEntityId");
      }
      if (request.getParameterValues("txtDimName") != null) {
         txtDimName = request.getParameterValues("txtDimName");
      }
      if (request.getParameterValues("hidDimProp") != null) {
         dimProp = request.getParameterValues("hidDimProp");
      }
      if (request.getParameterValues("chkYear") != null) {
         chkYear = request.getParameterValues("chkYear");
      }
      if (request.getParameterValues("chkSem") != null) {
         chkSem = request.getParameterValues("chkSem");
      }
      if (request.getParameterValues("chkTrim") != null) {
         chkTrim = request.getParameterValues("chkTrim");
      }
      if (request.getParameterValues("chkMonth") != null) {
         chkMonth = request.getParameterValues("chkMonth");
      }
      if (request.getParameterValues("chkWeekDay") != null) {
         chkWeekDay = request.getParameterValues("chkWeekDay");
      }
      if (request.getParameterValues("chkDay") != null) {
         chkDay = request.getParameterValues("chkDay");
      }
      if (request.getParameterValues("chkHour") != null) {
         chkHour = request.getParameterValues("chkHour");
      }
      if (request.getParameterValues("chkMin") != null) {
         chkMin = request.getParameterValues("chkMin");
      }
      if (request.getParameterValues("chkSec") != null) {
         chkSec = request.getParameterValues("chkSec");
      }
      ArrayList<DimensionInfoVo> dimensions = new ArrayList<DimensionInfoVo>();
      boolean isUnic;
      // The column list starts empty for a new cube outside edit mode, so columns of a discarded
      // cube are not reused.
      if (dwColumns == null || !this.editMode && processDefinition.getCubeId() == null) {
         dwColumns = new ArrayList();
      }

      for (int i = 0; i < attIds.length; i++) {
         DimensionInfoVo dim = new DimensionInfoVo();
         dim.setName(txtDimName[i]);
         dim.setEnvId(this.cube.getEnvId());

         ProcessDwColumnVo dwc = null;
         Iterator ite2 = null;
         isUnic = false;

         // Buscar si la columna ya existe para reutilizarla
         ite2 = dwColumns.iterator();
         // A saved column matches when its id equals the row's hidDimEntDwColId. An unsaved column
         // matches when the row's id is 0, the attribute ids are equal and its sync type is 2. The
         // first match is reused in place.
         while (ite2.hasNext() && !isUnic) {
            dwc = (ProcessDwColumnVo) ite2.next();
            if (dwc.getProcessDwColumnId() != null && dwc.getProcessDwColumnId().intValue() == (new Integer(dimsId[i])).intValue()) {
               isUnic = true;
            }
            if (dwc.getProcessDwColumnId() == null && (new Integer(dimsId[i])).intValue() == 0
               && (new Integer(attIds[i])).intValue() == dwc.getAttId().intValue() && dwc.getEntitySyncType() == 2) {
               isUnic = true;
            }
         }
         if (!isUnic) {
            dwc = new ProcessDwColumnVo();
         }
         dwc.setProcessId(processDefinition.getProId());
         dwc.setEnvId(getEnvId(request));
         if (txtMapEntityId[i] == null || "".equals(txtMapEntityId[i])) {
            dwc.setEntMapId(null);
         } else {
            dwc.setEntMapId(new Integer(txtMapEntityId[i]));
         }
         dwc.setAttId(new Integer(attIds[i]));
         dwc.setAttType(attTypes[i]);
         if (attFroms[i] == null || "".equals(attFroms[i])) {
            dwc.setAttFrom(null);
         } else {
            dwc.setAttFrom(new Integer(attFroms[i]));
         }
         dwc.setDwType(1);
         dwc.setDwName(txtDimName[i]);
         // All nine date-level flags are cleared so that getDateLevels sets only the levels ticked
         // in this request.
         dwc.setFlagValue(0, false);
         dwc.setFlagValue(1, false);
         dwc.setFlagValue(2, false);
         dwc.setFlagValue(3, false);
         dwc.setFlagValue(4, false);
         dwc.setFlagValue(5, false);
         dwc.setFlagValue(6, false);
         dwc.setFlagValue(7, false);
         dwc.setFlagValue(8, false);

         // Crear la dimension
         HierarchyInfoVo h = new HierarchyInfoVo();

         h.setName(txtDimName[i]);
         h.setHasAll("true");
         // The all-member name is the first ";" field of hidDimProp for the row, or "ALL" when
         // that field is empty or no properties were posted.
         if (dimProp != null) {
            h.setAllMemberName(splitField(dimProp[i], 0));
            dwc.setAllMemberName(splitField(dimProp[i], 0));
         } else {
            h.setAllMemberName("ALL");
            dwc.setAllMemberName("ALL");
         }
         Collection levels = new ArrayList();
         Collection histories = new ArrayList();

         // Non-date attributes get a single level. Date attributes (type "D") get one level per
         // ticked date part from getDateLevels.
         if (!"D".equals(attTypes[i])) {
            LevelsInfoVo li = new LevelsInfoVo();
            li.setUniqueMembers("true");
            li.setLevelType("Regular");
            li.setHideMemberIf("Never");
            li.setName(txtDimName[i]);
            if ("N".equals(attTypes[i])) {
               li.setType("Numeric");
            }
            // Negative ids name fixed warehouse columns. The two creator ids (-3 and -13) join the
            // user table through a foreign key and show the user name column.
            switch (new Integer(attIds[i])) {
            // Otros atributos
            case -1: // Codigo PROCESO
               li.setColumn("PRO_IDENT");
               break;

            case -2: // Estado PROCESO
               li.setColumn("PRO_STATUS");
               break;

            case -3: // Usuario que crea el PROCESO
               dim.setForeignKey("PRO_CREATE_USER");
               h.setPrimaryKey("USR_LOGIN");
               TableInfoVo t = new TableInfoVo();
               t.setName("COD_USER");
               t.setAlias("PROCREUSER");
               h.setTable(t);
               li.setColumn("USR_NAME");
               break;
            case -5: // Tipo PROCESO
               li.setColumn("PRO_TYPE_ID");
               break;
            case -6: // Prioridad PROCESO
               li.setColumn("PRO_PRIORITY");
               break;
            case -11: // Codigo BEI
               li.setColumn("BUS_ENT_IDENT");
               break;
            case -12: // Estado del BEI
               li.setColumn("BUS_ENT_STATUS");
               break;
            case -13: // Usuario que creo el BEI
               dim.setForeignKey("BUS_ENT_CREATE_USER");
               h.setPrimaryKey("USR_LOGIN");
               TableInfoVo t2 = new TableInfoVo();
               t2.setName("COD_USER");
               t2.setAlias("PROCREUSER");
               h.setTable(t2);
               li.setColumn("USR_NAME");
               break;
            default:
               Integer idA2 = new Integer(attIds[i]);
               String idColumn = "";
               String validName;
               try {
                  validName = CoreFacade.getInstance().getValidNameForProcessColumn(dwc.getEnvId(), idA2);
               } catch (DogmaException d) {
                  this.addMessage(d);
                  return;
               }
               // Other attributes use their process column name with _DIM. The name and type are
               // recorded so the view SQL below selects that column.
               li.setColumn(validName + "_DIM");
               atributos.add(validName + "_DIM");
               tipos.put(validName + "_DIM", attTypes[i]);

               break;
            }
            levels.add(li);
         } else {
            levels = getDateLevels(dwc, atributos, tipos, attIds, attNames, chkYear, chkSem, chkTrim, chkMonth,
               chkWeekDay, chkDay, chkHour, chkMin, chkSec, i);

         }
         h.setLevels(levels);
         histories.add(h);

         dim.setHierarchies(histories);

         dimensions.add(dim);
         // Set on every row from hidCbeChanged; the value from the last row is the one kept.
         schema.setSchemaHasChanged("true".equals(request.getParameter("hidCbeChanged")));

         // Only new column records are appended; reused ones were updated in place.
         if (!isUnic) {
            dwColumns.add(dwc);
         }
      } // for attIds.length
      cubeInfo.setDimensions(dimensions);

      // MEDIDAS
      String attMeaIds[] = null;
      String attMeaNames[] = null;
      String attMeaTypes[] = null;
      String attMeaFroms[] = null;
      String attMeaDefNames[] = null;
      String measureType[] = null;
      String agregator[] = null;
      String format[] = null;
      String formula[] = null;
      String vmeas[] = null;

      // Measure rows are parallel arrays like the dimensions. Display names come from dispName and
      // saved column ids from hidMeasEntDwColId.
      if (request.getParameterValues("hidAttMeasId") != null) {
         attMeaIds = request.getParameterValues("hidAttMeasId");
      }
      if (request.getParameterValues("hidAttMeasName") != null) {
         request.getParameterValues("hidAttMeasName");
      }
      if (request.getParameterValues("hidAttMeasType") != null) {
         attMeaTypes = request.getParameterValues("hidAttMeasType");
      }
      if (request.getParameterValues("hidAttMeasFrom") != null) {
         attMeaFroms = request.getParameterValues("hidAttMeasFrom");
      }
      if (request.getParameterValues("hidMeasEntDwColId") != null) {
         attMeaDefNames = request.getParameterValues("hidMeasEntDwColId");
      }
      if (request.getParameterValues("dispName") != null) {
         attMeaNames = request.getParameterValues("dispName");
      }
      if (request.getParameterValues("selTypeMeasure") != null) {
         measureType = request.getParameterValues("selTypeMeasure");
      }
      if (request.getParameterValues("selAgregator") != null) {
         agregator = request.getParameterValues("selAgregator");
      }
      if (request.getParameterValues("format") != null) {
         format = request.getParameterValues("format");
      }
      if (request.getParameterValues("formula") != null) {
         formula = request.getParameterValues("formula");
      }
      if (request.getParameterValues("visible") != null) {
         vmeas = request.getParameterValues("visible");
      }

      Collection meas = new ArrayList();
      Collection calculatedMembers = new ArrayList();
      MeasureInfoVo mi;
      for (int i = 0; i < attMeaIds.length; i++) {
         ProcessDwColumnVo pdv = null;
         Iterator i2 = null;
         isUnic = false;
         // para no modificar unicos
         i2 = dwColumns.iterator();
         // An unsaved column is reused when the row's saved id is "0" and the display names are
         // equal; otherwise a saved column is reused when its id equals the row's saved id.
         while (i2.hasNext() && !isUnic) {
            pdv = (ProcessDwColumnVo) i2.next();
            if (pdv.getProcessDwColumnId() == null && "0".equals(attMeaDefNames[i])
               && pdv.getDwName().equals(attMeaNames[i])) {
               isUnic = true;
            }
            if (!isUnic && pdv.getProcessDwColumnId() != null
               && pdv.getProcessDwColumnId().intValue() == (new Integer(attMeaDefNames[i])).intValue()) {
               isUnic = true;
            }
         }
         if (!isUnic) {
            pdv = new ProcessDwColumnVo();
         }
         pdv.setProcessId(processDefinition.getProId());
         pdv.setEnvId(getEnvId(request));
         pdv.setDwType(2);
         pdv.setDwName(attMeaNames[i]); // Nombre Muestra
         pdv.setFlagValue(0, false);
         pdv.setFlagValue(1, false);
         pdv.setFlagValue(2, false);
         pdv.setFlagValue(3, false);
         pdv.setFlagValue(4, false);
         pdv.setFlagValue(5, false);
         pdv.setFlagValue(6, false);
         pdv.setFlagValue(7, false);
         pdv.setFlagValue(8, false);

         // selTypeMeasure "0" marks a standard measure; any other value a calculated member built
         // from formula.
         if ("0".equals(measureType[i])) { // Si el campo es una medida del tipo standard

            if (attMeaFroms[i] == null || "".equals(attMeaFroms[i])) {
               pdv.setAttFrom(null);
            } else {
               pdv.setAttFrom(new Integer(attMeaFroms[i]));
            }
            pdv.setAttId(new Integer(attMeaIds[i]));
            mi = new MeasureInfoVo();
            mi.setName(attMeaNames[i]);

            // Aggregator codes 0 to 5 map to sum, avg, count, min, max and distinct count, in
            // lower case for the schema and upper case for the stored column. Any other code
            // leaves both unset.
            if ("0".equals(agregator[i])) {
               mi.setAggregator("sum");
               pdv.setAgregator("SUM");
            } else if ("1".equals(agregator[i])) {
               mi.setAggregator("avg");
               pdv.setAgregator("AVG");
            } else if ("2".equals(agregator[i])) {
               mi.setAggregator("count");
               pdv.setAgregator("COUNT");
            } else if ("3".equals(agregator[i])) {
               mi.setAggregator("min");
               pdv.setAgregator("MIN");
            } else if ("4".equals(agregator[i])) {
               mi.setAggregator("max");
               pdv.setAgregator("MAX");
            } else if ("5".equals(agregator[i])) {
               mi.setAggregator("distinct count");
               pdv.setAgregator("DISTINCT COUNT");
            }
            // Asignamos el nombre del campo del proceso
            switch (new Integer(attMeaIds[i])) {
            case -1: // Codigo Proceso(PRO_IDENT)
               mi.setColumn("PRO_IDENT");
               break;
            case -2: // Estado del proceso (PRO_STATUS)
               mi.setColumn("PRO_STATUS");
               break;
            case -3: // Nombre de usuario que creó el proceso: PRO_CREATE_USER
               mi.setColumn("PRO_CREATE_USER");
               break;
            case -4: // Fecha creación proceso PRO_CREATE_DATE
               mi.setColumn("PRO_CREATE_DATE");
               break;
            case -5: // Tipo de proceso PRO_TYPE_ID
               mi.setColumn("PRO_TYPE_ID");
               break;
            case -6: // Prioridad proceso PRO_PRIORITY
               mi.setColumn("PRO_PRIORITY");
               break;
            case -7: // Fecha de finalización proceso, PRO_END_DATE
               mi.setColumn("PRO_END_DATE");
               break;
            case -11: // Codigo BEI
               mi.setColumn("BUS_ENT_IDENT");
               break;
            case -12: // Estado del BEI
               mi.setColumn("BUS_ENT_STATUS");
               break;
            case -13: // Usuario que creo el BEI
               mi.setColumn("BUS_ENT_CREATE_USER");
               break;
            case -14: // Fecha creación del BEI
               mi.setColumn("BUS_ENT_CREATE_DATE");
               break;
            default:
               // Si es un atributo
               Integer idA2 = new Integer(attMeaIds[i]);
               String idColumn = "";
               String validName;
               try {
                  validName = CoreFacade.getInstance().getValidNameForProcessColumn(pdv.getEnvId(), idA2);
               } catch (DogmaException d) {
                  this.addMessage(d);
                  return;
               }
               mi.setColumn(validName + "_MSR");
               atributos.add(validName + "_MSR");
               tipos.put(validName + "_MSR", attMeaTypes[i]);
               break;
            } // FIN (SWITCH)
            mi.setFormatString(format[i]);
            pdv.setFormat(format[i]);
            boolean vb = false;
            int vb2 = 0;
            // A measure is visible when the visible values include its row index as text or the
            // value "on". For example, ["0","2"] shows rows 0 and 2, while a single "on" makes
            // every row visible.
            while (!vb && vmeas != null && vb2 < vmeas.length) {
               if ((new Integer(i)).toString().equals(vmeas[vb2]) || "on".equals(vmeas[vb2])) {
                  vb = true;
               }
               vb2++;
            }
            mi.setVisible((new Boolean(vb)).toString());
            if (vb) {
               pdv.setVisibility(1);
            } else {
               pdv.setVisibility(0);
            }

            if ("D".equals(attMeaTypes[i])) {
               // La agregación y el tipo de información depende del tipo de agregación
               if ("count".equals(mi.getAggregator()) || "distinct count".equals(mi.getAggregator())) {
                  mi.setDataType("Integer");
                  pdv.setType("D");
                  pdv.setAttType("D");
               } else {
                  mi.setDataType("Numeric");
                  pdv.setType("D");
                  pdv.setAttType("D");
               }
            } // FIN (fechas)
            else {
               // Si es un atributo numérico
               if ("N".equals(attMeaTypes[i])) {
                  // La agregación y el tipo de información depende del tipo de agregación
                  if ("count".equals(mi.getAggregator()) || "distinct count".equals(mi.getAggregator())) {
                     mi.setDataType("Integer");
                     pdv.setType("I");
                     pdv.setAttType("N");
                  } else {
                     mi.setDataType("Numeric");
                     pdv.setType("N");
                     pdv.setAttType("N");
                  }
               } // FIN (numéricos)
               else {
                  // La agregación y el tipo de información depende del tipo de agregación
                  if ("count".equals(mi.getAggregator()) || "distinct count".equals(mi.getAggregator())) {
                     mi.setDataType("Integer");
                     pdv.setType("S");
                     pdv.setAttType("S");
                  } else {
                     mi.setDataType("Numeric");
                     pdv.setType("S");
                     pdv.setAttType("S");
                  }
               } // FIN (string)
            } // FIN (otros: númericos ó string)
            meas.add(mi);
         } // FIN si el campo es una medida del tipo standard
         else {
            // Si es un campo estilo calculado
            pdv.setAttFrom(new Integer(-3));
            CalculatedMemberInfoVo calc = new CalculatedMemberInfoVo();
            calc.setName(attMeaNames[i]);
            // La formula tiene la forma "<medida> <operador> <medida o numero>"
            String fornula2 = formula[i];
            int futimo = fornula2.indexOf(" ");
            String primero = fornula2.substring(0, futimo);
            fornula2 = fornula2.substring(futimo + 1, fornula2.length());
            String operacion = fornula2.substring(0, 1);
            String ultimo = fornula2.substring(2, fornula2.length());
            boolean isNumeric = true;
            try {
               Double.parseDouble(ultimo);
            } catch (NumberFormatException e) {
               isNumeric = false;
            }
            if (isNumeric) {
               fornula2 = "[Measures].[" + primero + "] " + operacion + " " + ultimo;
            } else {
               fornula2 = "[Measures].[" + primero + "] " + operacion + " [Measures].[" + ultimo + "]";
            }
            calc.setFormula(fornula2);
            calc.setDimension("Measures");
            pdv.setFormula(formula[i]);
            boolean vb = false;
            int vb2 = 0;
            while (!vb && vmeas != null && vb2 < vmeas.length) {
               if ((new Integer(i)).toString().equals(vmeas[vb2]) || "on".equals(vmeas[vb2])) {
                  vb = true;
               }
               vb2++;
            }
            calc.setVisible((new Boolean(vb)).toString());
            if (vb) {
               pdv.setVisibility(1);
            } else {
               pdv.setVisibility(0);
            }
            calculatedMembers.add(calc);
         }
         // Only measures not already in the list are appended here.
         if (!isUnic) {
            dwColumns.add(pdv);
         }
      } // FIN: parcear las medidas.
      cubeInfo.setMeasures(meas);
      cubeInfo.setCalculatedMembers(calculatedMembers);

      // Missing attribute values are replaced with nvl on ORACLE and coalesce elsewhere: -1 for
      // numeric columns, the text 'null' for all others.
      String evalnvl = "";
      if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
         evalnvl = "nvl";
      } else {
         evalnvl = "coalesce";
      }

      String vista = "SELECT DW.*";
      Iterator ite2 = atributos.iterator();
      while (ite2.hasNext()) {
         String ATRI = (String) ite2.next();
         if ("N".equals(tipos.get(ATRI))) {
            vista += ", " + evalnvl + "(DPA." + ATRI + ", -1) as " + ATRI;
         } else {
            vista += ", " + evalnvl + "(DPA." + ATRI + ", 'null') as " + ATRI;
         }
      }

      // ?1 stands for the process id and ?2 for the environment id. For example, process 12 in
      // environment 3 reads DW_PROCESS_ATTS_12_3 where PRO_ID = 12. For a process not yet stored
      // the placeholders stay in the text.
      vista += " FROM DW_PROCESS DW LEFT OUTER JOIN DW_PROCESS_ATTS_?1_?2 DPA ON DPA.PRO_ATTS_INST_ID = DW.PRO_INST_ID WHERE DW.PRO_ID = ?1";

      if (processDefinition.getProId() != null) {
         vista = vista.replace("?1", processDefinition.getProId().toString()).replace("?2",
            processDefinition.getEnvId().toString());
      }

      ViewInfoVo vista2 = new ViewInfoVo();
      vista2.setName(cubeName);
      SqlInfoVo sql = new SqlInfoVo();
      sql.setValue(vista);
      vista2.setSql(sql);

      cubeInfo.setView(vista2);

      cubes.add(cubeInfo);
      schemaInfo.setCubes(cubes);

      // borrar dwColumns que no se hayan seleccionado
      ite2 = dwColumns.iterator();
      while (ite2.hasNext()) {
         ProcessDwColumnVo pdv2 = (ProcessDwColumnVo) ite2.next();
         if (pdv2.getProcessDwColumnId() != null && pdv2.getProcessDwColumnId().intValue() != 0) {
            isUnic = true; // Borrar si no está seleccionado
            for (int i2 = 0; i2 < dimsId.length; i2++) {
               if (pdv2.getProcessDwColumnId().intValue() == (new Integer(dimsId[i2])).intValue()) {
                  isUnic = false;
               }
            }
            if (isUnic) {
               for (int i2 = 0; i2 < attMeaDefNames.length; i2++) {
                  if (pdv2.getProcessDwColumnId().intValue() == (new Integer(attMeaDefNames[i2])).intValue()) {
                     isUnic = false;
                  }
               }
            }
            if (isUnic) {
               dwColumns.remove(pdv2);
               // After a removal the scan restarts with a new iterator instead of continuing with
               // the one created before the list changed.
               ite2 = dwColumns.iterator();
            }
         }
      }

      // Logica para las profiles ********************
      String[] profiles_array = request.getParameterValues("chkPrf");
      try {
         profiles = new ArrayList<ProfileVo>();
         ProfileVo profileVo;
         if (profiles_array != null) {
            for (int i = 0; i < profiles_array.length; i++) {
               profileVo = CoreFacade.getInstance().getProfile(new Integer(profiles_array[i]));
               profiles.add(profileVo);
            }
         }
      } catch (DogmaException e1) {
         addMessage(e1);
      }

      // Logica del startdate *********************
      if ("2".equals(request.getParameter("radSelected"))) {
         useDefaultDate = false;
         String fechaini = getParStr(request, "txtFchIni");
         String horaini = getParStr(request, "txtHorIni");
         if (fechaini == null || horaini == null) {
            useDefaultDate = true;
         } else {
            // The time is split on Parameters.TIME_SEPARATOR into hours and minutes. A time
            // containing an underscore is taken as 00:00.
            String hora[] = horaini.split("" + Parameters.TIME_SEPARATOR);
            Date fechaini2;
            fechaini2 = DogmaUtil.stringToDate(getEnvId(request), fechaini);
            if (fechaini2 != null) {
               GregorianCalendar cal = new GregorianCalendar();
               cal.setTime(fechaini2);
               int year = cal.get(cal.YEAR);
               int month = cal.get(cal.MONTH);
               int day = cal.get(cal.DAY_OF_MONTH);
               int hours = 0;
               int minutes = 0;
               if (horaini.indexOf("_") == -1) {
                  hours = Integer.parseInt(hora[0]);
                  minutes = Integer.parseInt(hora[1]);
               }

               cal = new GregorianCalendar();
               // The day, month and year come from the parsed date and are set on a new calendar
               // with the parsed hours and minutes.
               cal.set(year, month, day, hours, minutes, 0);

               fechaini2 = cal.getTime();
               startDate = fechaini2;
            } else {
               useDefaultDate = true;
            }

         }
      }

      if (request.getParameter("chkLodInMemAtStart") != null) {
         if ("on".equals(request.getParameter("chkLodInMemAtStart"))) {
            loadInMemAtStart = true;
         }
      }
   }
	
	//Returns the value at the given position of a ";" separated list, or a default ("ALL" for position 0)
	private String splitField(String values, int index) {
		String defaultValue = "";
		switch (index) {
		case 0:
			defaultValue = "ALL";
			break;
		default:
			break;
		}
		if (values == null) {
			return defaultValue;
		}
		String[] parts = values.split(";");
		if (parts[index] != null && !"".equals(parts[index])) {
			return parts[index];
		}
		return defaultValue;
	}
	
	/**
	 * Only for a process with a cube. If BI is installed and working, it loads schema, cube,
	 * column list, profiles and the parsed schema layout, then the entities and attributes the
	 * columns refer to. It ends by rebuilding the restricted profiles and checking the views. Each
	 * failed condition adds its own message, and facade errors become messages.
	 */
	public void loadCubeData(HttpServletRequest request) throws DogmaException {
		try {
			//Load Cube VO and the rest of the objects required for cube load
			if (this.processDefinition.getCubeId() != null) {
				if (Parameters.BI_INSTALLED) {
					if (BIEngine.biCorrectlyInstalled()) {
						schema = CoreFacade.getInstance().getSchemaByCubeId(this.processDefinition.getCubeId());
						cube = CoreFacade.getInstance().getCubeById(this.processDefinition.getCubeId());
						if (cube!=null) {
							loadDwColumns();
							profiles = CoreFacade.getInstance().getCubeNavigatorAllProfiles(this.processDefinition.getCubeId());
							SchemaParser parser = new SchemaParser();
							schemaInfo = parser.parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(schema.getSchemaId()));
							
							//Load needed entities/attributes
							Iterator iterDwColumns = dwColumns.iterator();
							BusEntityVo mapEntity = null; 
							AttributeVo cubeAttribute = null;
							ProcessDwColumnVo dwCol = null;
							while (iterDwColumns.hasNext()) {
								dwCol = (ProcessDwColumnVo)iterDwColumns.next();
								//Map Entities
								if (dwCol.getEntMapId() != null) {
									mapEntity = CoreFacade.getInstance().getBusEntity(this.processDefinition.getEnvId(), dwCol.getEntMapId());
									if (mapEntity != null) {
										mapEntities.put(mapEntity.getBusEntId(), mapEntity);
									}
								}
								//Cube Attributes
								if ((dwCol.getAttId() != null) && (dwCol.getAttId().intValue() > 1000)) {
									// Attribute ids above 1000 are loaded from the facade. The
									// negative ids are built here with their fixed column names,
									// and other ids add nothing to the map.
									cubeAttribute = CoreFacade.getInstance().getAttributeByIdForBI(this.processDefinition.getEnvId(), dwCol.getAttId());
									if (cubeAttribute != null) {
										cubeAttributes.put(cubeAttribute.getAttId(), cubeAttribute);
									}
								}
								else {
									if (dwCol.getAttId() != null) {
										cubeAttribute = null;
										switch (dwCol.getAttId().intValue()) {
										case -1:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-1);
											cubeAttribute.setAttName("PRO_IDENT");
											break;
										case -2:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-2);
											cubeAttribute.setAttName("PRO_STATUS");
											break;
										case -3:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-3);
											cubeAttribute.setAttName("PRO_CREATE_USER");
											break;
										case -4:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-4);
											cubeAttribute.setAttName("PRO_CREATE_DATE");
											break;
										case -5:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-5);
											cubeAttribute.setAttName("PRO_TYPE_ID");
											break;
										case -6:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-6);
											cubeAttribute.setAttName("PRO_PRIORITY");
											break;
										case -7:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-7);
											cubeAttribute.setAttName("PRO_END_DATE");
											break;
										case -11:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-11);
											cubeAttribute.setAttName("BUS_ENT_IDENT");
											break;
										case -12:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-12);
											cubeAttribute.setAttName("BUS_ENT_STATUS");
											break;
										case -13:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-13);
											cubeAttribute.setAttName("BUS_ENT_CREATE_USER");
											break;
										case -14:
											cubeAttribute = new AttributeVo();
											cubeAttribute.setAttId(-14);
											cubeAttribute.setAttName("BUS_ENT_CREATE_DATE");
											break;
										}
										if (cubeAttribute != null) {
											cubeAttributes.put(cubeAttribute.getAttId(), cubeAttribute);
										}
									}
								}
								// Get all members name for dimension master attributes
								dwCol.setAllMemberName(schemaInfo.getAllMembersName(dwCol.getDwName()));
							}
							// Runs after schemaInfo was parsed, since both read its roles and
							// views.
							loadRestrictedProfiles();
							checkCubeViews();
						}
						else {
							addMessage("msgProCbeNotFound");
						}
					}
					else {
						addMessage("msgProCbeConfWrong");
					}
				}
				else {
					addMessage("msgProCbeNotInstalled");
				}
			}
		}
		catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	/**
	 * Returns the facade's answer and false on error. getRequestData clears the cube fields only
	 * on true.
	 */
	private boolean deleteProcessCubeData(String dataFilter) {
		try {
			return CoreFacade.getInstance().deleteSchemaProcessOrEntityCubeData(this.processDefinition, this.processDefinition.getEnvId(), 
					this.schema, this.busClaActivity, this.cube.getCubeName(), dataFilter);
		}
		catch (DogmaException e ) {
			addMessage(e);
		}
		return false;
	}

	public BusEntityVo getMapEntity(Integer entMapId) {
		return (BusEntityVo)mapEntities.get(entMapId);
	}
	
	public AttributeVo getCubeAttribute(Integer attId) {
		return (AttributeVo)cubeAttributes.get(attId);
	}
	
	public Collection<ProfileVo> getCubeProfiles() {
		return this.profiles;
	}
	
	public CubeVo getCubeVo() {
		return this.cube;
	}
	
	public Collection getDwCols() {
		return this.dwColumns;
	}
	
	public SchBusClaActivityVo getSchedVo() {
		return this.busClaActivity;
	}

	public void loadDwColumns() throws DogmaException {
		this.dwColumns = CoreFacade.getInstance().getProcessDwColumns(this.processDefinition.getProId(), this.processDefinition.getEnvId());
	}
	
	/**
	 * Returns the facade's estimate for the posted attribute ids, "-2" when none are posted and
	 * "-1" on a facade error. An empty mapAtts counts as 0.
	 */
	public String estimateCubeLoadTime(HttpServletRequest request) {
		try {	
			String[] attIds = request.getParameterValues("attId");
			int mapAtts = 0;
			if (!"".equals(request.getParameter("mapAtts"))) {
				mapAtts = Integer.valueOf(request.getParameter("mapAtts")).intValue();
			}
			if (attIds.length > 0 ) {
				return CoreFacade.getInstance().estimateProcessCubeLoadTime(this.processDefinition, attIds, mapAtts);
			}
			else {
				return "-2";
			}	
		}
		catch (DogmaException e) {
			return "-1";
		}
	}
	
	/**
	 * Returns an empty list when BI is not correctly installed or the lookup fails.
	 */
	public Collection getCubeViewsList(Integer processId) {
		try {
			if (BIEngine.biCorrectlyInstalled()) {
				return CoreFacade.getInstance().getCubeViewsList(processId);
			}
			else {
				return new ArrayList();
			}
		}
		catch (DogmaException e) {
			addMessage(e);
			return new ArrayList();
		}
	}
	
	/**
	 * Serves one page of the process attribute list as XML. The list and its totals are fetched
	 * once and reused on later pages until clearCubeData resets them. Pages hold
	 * Parameters.MAX_RESULT_MODAL rows; with 23 rows and 10 per page, 23 / 10 = 2 rounds up to 3
	 * pages.
	 */
	public String getXMLProAttInfo(Integer processId, Integer secondId, Integer funcionality, Integer nPage, HttpServletRequest request) {
		ArrayList attsInfoList = new ArrayList();
		StringBuffer xml_attsinfo = new StringBuffer();
		String tmp = "";
		String tmp1 = "";
		try {
			if (this.attributeList == null) {
				this.attributeList = CoreFacade.getInstance().getProcessAttsInfo(funcionality, processId, secondId);
				attsInfoMaxRows = this.attributeList.size();
				attsInfoMaxPages = this.attsInfoMaxRows / Parameters.MAX_RESULT_MODAL.intValue(); //Gets the max number of pages
				if ((attsInfoMaxPages * Parameters.MAX_RESULT_MODAL.intValue()) < this.attsInfoMaxRows) {
					attsInfoMaxPages = attsInfoMaxPages + 1;
				}
			}
			
			Iterator iterAttsInfo = this.attributeList.iterator();
			BusEntAttsInfoVo attInfo = null;
			BusEntityVo mapEnt = null;
			int index = 0;

			
			//The current page to be delivered
			int initRow = Parameters.MAX_RESULT_MODAL.intValue() * (nPage.intValue() - 1);
			// Page n covers the 1-based positions (n - 1) * size + 1 to n * size; for example page
			// 2 with size 10 shows positions 11 to 20.
			int endRow = (Parameters.MAX_RESULT_MODAL.intValue() * nPage.intValue());
			//XML Head
			xml_attsinfo.append(XMLTags.XML_HEAD);
			xml_attsinfo.append("<ROWSET>");
			xml_attsinfo.append("<ROW>");
			xml_attsinfo.append("<PAGES>");
			xml_attsinfo.append(attsInfoMaxPages);
			xml_attsinfo.append("</PAGES>");
			xml_attsinfo.append("<ROWS>");
			xml_attsinfo.append(attsInfoMaxRows);
			xml_attsinfo.append("</ROWS>");
			xml_attsinfo.append("</ROW>");
			while (iterAttsInfo.hasNext()) {
				attInfo = (BusEntAttsInfoVo)iterAttsInfo.next();
				// The position counts every entry, including null ones that are skipped, so a null
				// entry takes a slot on its page.
				index++;
				if (attInfo != null) {
					if ((index > initRow) && (index <= endRow)) {
						xml_attsinfo.append("<ROW>");
						xml_attsinfo.append("<ATT_ID>");
						xml_attsinfo.append(attInfo.getAttId());
						xml_attsinfo.append("</ATT_ID>");
						xml_attsinfo.append("<ATT_NAME>");
						xml_attsinfo.append(StringUtil.escapeXML(attInfo.getAttName()));
						xml_attsinfo.append("</ATT_NAME>");
						xml_attsinfo.append("<ATT_DESC>");
						xml_attsinfo.append(StringUtil.escapeXML(attInfo.getAttDesc()));
						xml_attsinfo.append("</ATT_DESC>");
						xml_attsinfo.append("<ATT_TYPE>");
						xml_attsinfo.append(StringUtil.escapeXML(attInfo.getAttType()));
						xml_attsinfo.append("</ATT_TYPE>");
						xml_attsinfo.append("<ATT_FORMS>");
						xml_attsinfo.append(StringUtil.escapeXML(attInfo.getForm()));
						xml_attsinfo.append("</ATT_FORMS>");
						xml_attsinfo.append("<ATT_OBLIG>");
						xml_attsinfo.append(attInfo.isObligatory());
						xml_attsinfo.append("</ATT_OBLIG>");
						xml_attsinfo.append("<ATT_ENTMAPID>");
						mapEnt = null;
						// The mapped entity is looked up by name, and both its id and its name are
						// written; an unknown name leaves both elements empty.
						if (attInfo.getMapEntity() != null) {
							mapEnt = CoreFacade.getInstance().getBusEntityByName(attInfo.getMapEntity(), funcionality);
							if (mapEnt != null) {
								xml_attsinfo.append(mapEnt.getBusEntId().intValue());
							}
							else {
								xml_attsinfo.append(tmp1);
							}
						}
						else {
							xml_attsinfo.append(tmp1);
						}
						xml_attsinfo.append("</ATT_ENTMAPID>");
						xml_attsinfo.append("<ATT_ENTMAP>");
						if (mapEnt != null) {
							xml_attsinfo.append(StringUtil.escapeXML(mapEnt.getBusEntName()));
						}
						else {
							xml_attsinfo.append(tmp1);
						}
						xml_attsinfo.append("</ATT_ENTMAP>");
						xml_attsinfo.append("<ATT_PROTSK>");
						xml_attsinfo.append(StringUtil.escapeXML(attInfo.getProTskList()));
						xml_attsinfo.append("</ATT_PROTSK>");
						xml_attsinfo.append("</ROW>");
					}
				
				}
			}	
			xml_attsinfo.append("</ROWSET>");
		}
		catch (DogmaException e ) {
			addMessage(e);
		}
		return xml_attsinfo.toString();
	}
	
	public int getAttsInfoMaxRows() {
		return this.attsInfoMaxRows;
	}
	
	public int getAttsInfoMaxPages() {
		return this.attsInfoMaxPages;
	}
	
	/**
	 * Joins with commas the attribute ids of the posted attId values and of all attributes on the
	 * posted forms (frmId). An id is skipped when savedAtts already contains an AttributeVo
	 * holding it, as judged by AttributeVo equality. Returns an empty text when BI is not
	 * correctly installed.
	 */
	public String getStrAttIds(HttpServletRequest request) {
		String strAttIds = "";
		
		//Check BI Engine
		if (BIEngine.biCorrectlyInstalled()) {
			Collection savedAtts = new ArrayList();
			try {
				AttributeVo attVo = null;
				AttributeVo attIdVo = null;
				FrmFieldVo frmAtt = null;
				Collection tmpFormAtts = null;
				Iterator iterFrmAtts = null;
				String [] attIds = request.getParameterValues("attId");
				String [] frmIds = request.getParameterValues("frmId");
				
				if (attIds != null) {
					for (int i=0; i<attIds.length; i++) {
						attVo = CoreFacade.getInstance().getAttributeByIdForBI(this.getEnvId(request), Integer.valueOf(attIds[i]));
						if (attVo != null) {
							//Dimension ATTS
							attIdVo = new AttributeVo();
							attIdVo.setAttId(attVo.getAttId());
							if (savedAtts.contains(attIdVo) == false) {
								if ("".equals(strAttIds)) {
									strAttIds = attVo.getAttId().toString();
								}
								else {
									strAttIds = strAttIds + "," + attVo.getAttId();
								}
								savedAtts.add(attIdVo);
							}
						}
					}
				}
				if (frmIds != null) {
					for (int i=0; i<frmIds.length; i++) {
						tmpFormAtts = CoreFacade.getInstance().getFormAttributesForBI(this.getEnvId(request), Integer.valueOf(frmIds[i]));
						if ((tmpFormAtts != null) && (tmpFormAtts.size() > 0)) {
							iterFrmAtts = tmpFormAtts.iterator();
							while (iterFrmAtts.hasNext()) {
								frmAtt = (FrmFieldVo)iterFrmAtts.next();
								if (frmAtt.getAttId() != null) {
									//Form ATTS
									attIdVo = new AttributeVo();
									attIdVo.setAttId(frmAtt.getAttId());
									if (savedAtts.contains(attIdVo) == false) {
										if ("".equals(strAttIds)) {
											strAttIds = frmAtt.getAttId().toString();
										}
										else {
											strAttIds = strAttIds + "," + frmAtt.getAttId();
										}
										savedAtts.add(attIdVo);
									}
								}
							}
						}
					}
				}
			}
			catch (DogmaException e) {
				addMessage(e);
			}
		}
		return strAttIds;
	}
	
	/**
	 * Comma-separated names of widgets built on the process cube, or null when there is no cube,
	 * no widget or an error.
	 */
	public String getWidgetDependencies() {
		String dependencies = null;
		try  {
			if (this.processDefinition.getCubeId() != null) {
				Collection dependencyList = CoreFacade.getInstance().getWidgetsUsingCube(this.processDefinition.getCubeId());
				if ((dependencyList!= null) && (dependencyList.size() > 0)) {
					Iterator iter = dependencyList.iterator();
					WidgetVo dep = null;
					while (iter.hasNext()) {
						dep = (WidgetVo)iter.next();
						if (dependencies == null) {
							dependencies = dep.getWidName();
						}
						else {
							dependencies = dependencies + ", " + dep.getWidName();
						}
					}
				}
			}
		}
		catch (DogmaException e) {
			addMessage(e);
		}
		finally {
			return dependencies;
		}
		
	}
	
	/**
	 * Returns the facade's test result for the posted SQL and connection id, or "NOK" when the SQL
	 * is empty or absent or the facade fails. The environment is the loaded cube's, or null
	 * without a cube.
	 */
	public String testSQL(HttpServletRequest request) {
		try {
			String sql = request.getParameter("sql");
			Integer dbConId = Integer.valueOf(request.getParameter("dbConId"));
			Integer envId = null;
			if (this.cube != null) {
				envId = this.cube.getEnvId();
			}
			if ((sql != null) && (!"".equals(sql)) &&
				(dbConId != null)) {
				return CoreFacade.getInstance().testCubeSql(dbConId, sql, envId);
			}
			else {
				return "NOK";
			}
		}
		catch (DogmaException e) {
			addMessage(e);
			return "NOK";
		}
	}
	
	/**
	 * Comma-separated attribute ids of dimension columns whose origin is -1, -2 or 3. The first
	 * column without an origin sets attFromMissing and returns the ids gathered so far.
	 */
	public String getSelDimAttIds() {
		String atts = "";
		if ((this.dwColumns != null) && (this.dwColumns.size() > 0)) {
			Iterator iter = this.dwColumns.iterator();
			ProcessDwColumnVo dwCol = null;
			while (iter.hasNext()) {
				dwCol = (ProcessDwColumnVo)iter.next();
				if (dwCol.getAttFrom() == null) {
					attFromMissing = true;
					return atts;
				}
				if ((dwCol.getDwType().intValue() == 1) &&
					((dwCol.getAttFrom().intValue() == -1) ||
				     (dwCol.getAttFrom().intValue() == -2) || 
					 (dwCol.getAttFrom().intValue() == 3))) {
					if ("".equals(atts)) {
						atts = dwCol.getAttId().toString();
					}
					else {
						atts = atts + "," + dwCol.getAttId().toString();
					}
				}
			}
		}
		return atts;
	}
	
	/**
	 * Same scan as getSelDimAttIds, for dimension columns with origin 1.
	 */
	public String getSelDimEntAttIds() {
		String atts = "";
		if ((this.dwColumns != null) && (this.dwColumns.size() > 0)) {
			Iterator iter = this.dwColumns.iterator();
			ProcessDwColumnVo dwCol = null;
			while (iter.hasNext()) {
				dwCol = (ProcessDwColumnVo)iter.next();
				if (dwCol.getAttFrom() == null) {
					attFromMissing = true;
					return atts;
				}
				if ((dwCol.getDwType().intValue() == 1) &&
					(dwCol.getAttFrom() != null) &&
					(dwCol.getAttFrom().intValue() == 1)) {
					if ("".equals(atts)) {
						atts = dwCol.getAttId().toString();
					}
					else {
						atts = atts + "," + dwCol.getAttId().toString();
					}
				}
			}
		}
		return atts;
	}
	
	/**
	 * Same scan for dimension columns with origin 2, skipping columns without an attribute id.
	 */
	public String getSelDimProAttIds() {
		String atts = "";
		if ((this.dwColumns != null) && (this.dwColumns.size() > 0)) {
			Iterator iter = this.dwColumns.iterator();
			ProcessDwColumnVo dwCol = null;
			while (iter.hasNext()) {
				dwCol = (ProcessDwColumnVo)iter.next();
				if (dwCol.getAttFrom() == null) {
					attFromMissing = true;
					return atts;
				}
				if ((dwCol.getAttId() != null) && 
					(dwCol.getDwType().intValue() == 1) &&
					(dwCol.getAttFrom() != null) &&
					(dwCol.getAttFrom().intValue() == 2)) {
					if ("".equals(atts)) {
						atts = dwCol.getAttId().toString();
					}
					else {
						atts = atts + "," + dwCol.getAttId().toString();
					}
				}
			}
		}
		return atts;
	}
    
    /**
     * Comma-separated attribute ids of measure columns (dwType 2) whose origin is -1, -2 or 3. A
     * column without an origin sets attFromMissing and ends the scan.
     */
    public String getSelMsrAttIds(){
        String strAttIdToChain = "";
        if(dwColumns != null && dwColumns.size() > 0) {
            Iterator iter = dwColumns.iterator();
            ProcessDwColumnVo processDwColumnVo;
            while (iter.hasNext()) {
                processDwColumnVo = (ProcessDwColumnVo)iter.next();
                if(processDwColumnVo.getAttFrom() == null){
                    attFromMissing = true;
                    break;                
                }else{
                    if(processDwColumnVo.getAttId() != null && processDwColumnVo.getDwType().intValue() == 2 && 
                       processDwColumnVo.getAttFrom() != null && (processDwColumnVo.getAttFrom().intValue() == -1 ||
                                                                 processDwColumnVo.getAttFrom().intValue() == -2 ||
                                                                 processDwColumnVo.getAttFrom().intValue() == 3)){
                        if("".equals(strAttIdToChain)) {
                            strAttIdToChain = processDwColumnVo.getAttId().toString();
                        }else{          
                            // An id that the comma checks find already in the list is not appended
                            // again.
                            if(strAttIdToChain.equals(processDwColumnVo.getAttId().toString()) ||
                               strAttIdToChain.indexOf(processDwColumnVo.getAttId().toString()+",") >= 0 || 
                               strAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()) >= 0 ||
                               strAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()+",") >= 0){
                               
                            }else{
                                strAttIdToChain += ","+processDwColumnVo.getAttId().toString();
                            }
                        }
                    }
                }
            }
        }
        return strAttIdToChain;
    }
    
    /**
     * Same as getSelMsrAttIds, for measure columns with origin 1.
     */
    public String getSelEntMsrAttIds(){
        String strlAttIdToChain = "";    
        if(dwColumns != null && dwColumns.size() > 0) {
            Iterator iter = dwColumns.iterator();
            ProcessDwColumnVo processDwColumnVo;
            while (iter.hasNext()) {
                processDwColumnVo = (ProcessDwColumnVo)iter.next();
                if(processDwColumnVo.getAttFrom() == null){
                    attFromMissing = true;
                    break;                
                }else{
                   if(processDwColumnVo.getAttId() != null && processDwColumnVo.getDwType().intValue() == 2 &&
                       processDwColumnVo.getAttFrom() != null && processDwColumnVo.getAttFrom().intValue() == 1){
                        if("".equals(strlAttIdToChain)) {
                            strlAttIdToChain = processDwColumnVo.getAttId().toString();
                        }else{
                            if(strlAttIdToChain.equals(processDwColumnVo.getAttId().toString()) ||
                               strlAttIdToChain.indexOf(processDwColumnVo.getAttId().toString()+",") >= 0 || 
                               strlAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()) >= 0 ||
                               strlAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()+",") >= 0){
                               
                            }else{                          
                                strlAttIdToChain += ","+processDwColumnVo.getAttId().toString();
                            }
                        }
                    } 
                }
            }
        }    
       return strlAttIdToChain;
    }
    
    /**
     * Same as getSelMsrAttIds, for measure columns with origin 2.
     */
    public String getSelProMsrAttIds(){
        String strlAttIdToChain = "";  
        if(dwColumns != null && dwColumns.size() > 0) {
            Iterator iter = dwColumns.iterator();
            ProcessDwColumnVo processDwColumnVo;
            while (iter.hasNext()) {
                processDwColumnVo = (ProcessDwColumnVo)iter.next();
                if(processDwColumnVo.getAttFrom() == null){
                    attFromMissing = true;
                    break;                
                }else{
                    if(processDwColumnVo.getAttId() != null && processDwColumnVo.getDwType().intValue() == 2 &&
                    processDwColumnVo.getAttId() != null && 
                      processDwColumnVo.getAttFrom() != null && processDwColumnVo.getAttFrom().intValue() == 2){
                        if("".equals(strlAttIdToChain)) {
                            strlAttIdToChain = processDwColumnVo.getAttId().toString();
                        }else{                        
                            if(strlAttIdToChain.equals(processDwColumnVo.getAttId().toString()) ||
                               strlAttIdToChain.indexOf(processDwColumnVo.getAttId().toString()+",") >= 0 || 
                               strlAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()) >= 0 ||
                               strlAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()+",") >= 0){
                               
                            }else{                      
                                strlAttIdToChain += ","+processDwColumnVo.getAttId().toString();
                            }
                        }
                    }
               }
            }
        }    
        return strlAttIdToChain;
    }
    
    /**
     * XML rows for the process's redundant attributes. The list is fetched only while it is empty,
     * and the obligatory flag and mapped entity are written as false and empty.
     */
    public String getRedAttsForTreeXML(HttpServletRequest request)throws DogmaException {
        StringBuffer sb = new StringBuffer();        
        sb.append(XMLTags.XML_HEAD);        
        sb.append("<ROWSET>");        
        if(redundantAttributes == null || redundantAttributes.size() == 0){
            redundantAttributes = CoreFacade.getInstance().getProcessRedundantAttributes(getProcessVo().getEnvId(), getProcessVo().getProId());    
        }
        if(redundantAttributes != null && redundantAttributes.size() > 0){
            Iterator iter = redundantAttributes.iterator();
            AttributeVo formAttributeVo;
            while (iter.hasNext()) {
                formAttributeVo = (AttributeVo) iter.next();
                if (formAttributeVo != null) {                
                    sb.append("<ROW>");
                    sb.append("<ATT_ID>");                    
                    sb.append(formAttributeVo.getAttId().intValue());
                    sb.append("</ATT_ID>");
                    sb.append("<ATT_NAME>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttName()));
                    sb.append("</ATT_NAME>");
                    sb.append("<ATT_DESC>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttDesc()));
                    sb.append("</ATT_DESC>");
                    sb.append("<ATT_LABEL>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttLabel()));
                    sb.append("</ATT_LABEL>");
                    sb.append("<ATT_TYPE>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttType()));
                    sb.append("</ATT_TYPE>");
                    sb.append("<ATT_OBLIG>");
                    sb.append(false);
                    sb.append("</ATT_OBLIG>");
                    sb.append("<ATT_ENTMAPID>");
                    sb.append("</ATT_ENTMAPID>");
                    sb.append("</ROW>");
                }
            }
        }
        sb.append("</ROWSET>");
        
        return sb.toString();
    }
    
    /**
     * Lists a process's latest-version subprocesses, then one row per element that has a task.
     * Both lookups are cached by process id; a null result is fetched again on the next call.
     */
    public String getSubProAndTskForTreeXML(Integer proId,HttpServletRequest request)throws DogmaException {
        StringBuffer sb = new StringBuffer();        
        sb.append(XMLTags.XML_HEAD);        
        sb.append("<ROWSET>");
        Collection subProcesses = null;
        if(hashSubProcess == null){
            hashSubProcess = new HashMap();
        }
        if(hashSubProcess.get(proId) != null){
            subProcesses = (Collection)hashSubProcess.get(proId);
        }else{
            subProcesses = CoreFacade.getInstance().getProcessLastVerSubProcessess(getProcessVo().getEnvId(), proId);
            hashSubProcess.put(proId, subProcesses);
        }
        if(subProcesses != null && subProcesses.size() > 0){
            Iterator iter = subProcesses.iterator();
            ProcessVo subProcessVo;
            while (iter.hasNext()) {
                subProcessVo = (ProcessVo) iter.next();
                if (subProcessVo != null) {                
                    sb.append("<ROW>");
                    sb.append("<PRO_ID>");                    
                    sb.append(subProcessVo.getProId().intValue());
                    sb.append("</PRO_ID>");
                    sb.append("<PRO_NAME>");
                    sb.append(StringUtil.escapeXML(subProcessVo.getProName()));
                    sb.append("</PRO_NAME>");
                    sb.append("<PRO_DESC>");
                    sb.append(StringUtil.escapeXML(subProcessVo.getProDesc()));
                    sb.append("</PRO_DESC>");
                    sb.append("<PRO_TITLE>");
                    sb.append(StringUtil.escapeXML(subProcessVo.getProTitle()));
                    sb.append("</PRO_TITLE>");
                    sb.append("<PRO_SUBPRO>");
                    sb.append(true);
                    sb.append("</PRO_SUBPRO>");
                    sb.append("</ROW>");
                }
            }
        }
        Collection proElements = null;
        if(hashProcessTask == null){
            hashProcessTask = new HashMap();
        }
        if(hashProcessTask.get(proId) != null){
            proElements = (Collection)hashProcessTask.get(proId);
        }else{
            proElements = CoreFacade.getInstance().getProcessElements(getProcessVo().getEnvId(), proId);
            hashProcessTask.put(proId, proElements);
        }
        if(proElements != null){
            Iterator iter = proElements.iterator();
            ProElementVo proElementVo;
            while (iter.hasNext()) {
                proElementVo = (ProElementVo) iter.next();
                if(proElementVo.getTskId() != null){
                    // Each task is fetched from the facade for every element row; this lookup is
                    // not cached.
                    TaskVo taskVo = CoreFacade.getInstance().getTask(getProcessVo().getEnvId(), proElementVo.getTskId());     
                    sb.append("<ROW>");
                    sb.append("<TASK_ID>");                    
                    sb.append(taskVo.getTskId().intValue());
                    sb.append("</TASK_ID>");
                    sb.append("<TASK_NAME>");
                    sb.append(StringUtil.escapeXML(taskVo.getTskName()));
                    sb.append("</TASK_NAME>");
                    sb.append("<TASK_DESC>");
                    sb.append(StringUtil.escapeXML(taskVo.getTskDesc()));
                    sb.append("</TASK_DESC>");
                    sb.append("<TASK_TITLE>");
                    sb.append(StringUtil.escapeXML(taskVo.getTskTitle()));
                    sb.append("</TASK_TITLE>");
                    sb.append("<PRO_ELE_ID>");
                    sb.append(proElementVo.getProEleId().intValue());
                    sb.append("</PRO_ELE_ID>");
                    sb.append("<PRO_ID>");
                    sb.append(proElementVo.getProId().intValue());
                    sb.append("</PRO_ID>");
                    sb.append("</ROW>");
                }
            }
        }
        sb.append("</ROWSET>");
        
        return sb.toString();
    }
    
    /**
     * Forms of the task's entity forms, cached under an "env_process_task" key such as "3_12_7". A
     * form used by several elements appears once in the output.
     */
    public String getEntFormsForTreeXML(Integer proId,Integer tskId,HttpServletRequest request)throws DogmaException {
        StringBuffer sb = new StringBuffer();        
        sb.append(XMLTags.XML_HEAD);        
        sb.append("<ROWSET>");
        Collection proEleBusEntFormVos = null;
        if(hashEntityForms == null){
            hashEntityForms = new HashMap();
        }
        if(hashEntityForms.get(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString()) != null){
            proEleBusEntFormVos = (Collection)hashEntityForms.get(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString());
        }else{
            proEleBusEntFormVos = CoreFacade.getInstance().getAllTaskEntityForms(getProcessVo().getEnvId(),proId, tskId);
            hashEntityForms.put(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString(),proEleBusEntFormVos);
        }    
        Collection formsProcessed = new ArrayList();
        if(proEleBusEntFormVos != null  && proEleBusEntFormVos.size() > 0){
            
            Iterator iter = proEleBusEntFormVos.iterator();
            ProEleBusEntFormVo proEleBusEntFormVo;
            while (iter.hasNext()) {
                proEleBusEntFormVo = (ProEleBusEntFormVo) iter.next();
                if(proEleBusEntFormVo.getFrmId() != null){
                    FormVo formVo = CoreFacade.getInstance().getForm(getProcessVo().getEnvId(), proEleBusEntFormVo.getFrmId());                                 
                    if(!formsProcessed.contains(formVo.getFrmId())) {
                        formsProcessed.add(formVo.getFrmId());                     
                        sb.append("<ROW>");
                        sb.append("<FORM_ID>");                    
                        sb.append(formVo.getFrmId().intValue());
                        sb.append("</FORM_ID>");
                        sb.append("<FORM_NAME>");
                        sb.append(formVo.getFrmName());
                        sb.append("</FORM_NAME>");
                        sb.append("<FORM_DESC>");
                        sb.append(formVo.getFrmDesc());
                        sb.append("</FORM_DESC>");
                        sb.append("<FORM_TITLE>");
                        sb.append(formVo.getFrmTitle());
                        sb.append("</FORM_TITLE>");       
                        sb.append("</ROW>");
                    }
                }
            }
        }
                
        sb.append("</ROWSET>");
        
        return sb.toString();
    }
    
    /**
     * Same as getEntFormsForTreeXML, for the task's process forms and their cache.
     */
    public String getProFormsForTreeXML(Integer proId,Integer tskId,HttpServletRequest request)throws DogmaException {
        StringBuffer sb = new StringBuffer();        
        sb.append(XMLTags.XML_HEAD);        
        sb.append("<ROWSET>");
        Collection proEleFormVos = null;
        if(hashProcessForms == null){
            hashProcessForms = new HashMap();
        }
        if(hashProcessForms.get(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString()) != null){
            proEleFormVos = (Collection)hashProcessForms.get(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString());
        }else{
            proEleFormVos = CoreFacade.getInstance().getAllTaskProcessForms(getProcessVo().getEnvId(),proId, tskId);
            hashProcessForms.put(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString(),proEleFormVos);
        }
        Collection formsProcessed = new ArrayList();        
        if(proEleFormVos != null  && proEleFormVos.size() > 0){
            
            Iterator iter = proEleFormVos.iterator();
            ProEleFormVo proEleFormVo;
            while (iter.hasNext()) {
                proEleFormVo = (ProEleFormVo) iter.next();                
                if(proEleFormVo.getFrmId() != null){
                    FormVo formVo = CoreFacade.getInstance().getForm(getProcessVo().getEnvId(), proEleFormVo.getFrmId());                                   
                    if(!formsProcessed.contains(formVo.getFrmId())) {
                        formsProcessed.add(formVo.getFrmId());
                        sb.append("<ROW>");
                        sb.append("<FORM_ID>");                    
                        sb.append(formVo.getFrmId().intValue());
                        sb.append("</FORM_ID>");
                        sb.append("<FORM_NAME>");
                        sb.append(formVo.getFrmName());
                        sb.append("</FORM_NAME>");
                        sb.append("<FORM_DESC>");
                        sb.append(formVo.getFrmDesc());
                        sb.append("</FORM_DESC>");
                        sb.append("<FORM_TITLE>");
                        sb.append(formVo.getFrmTitle());
                        sb.append("</FORM_TITLE>");                
                        sb.append("</ROW>");
                    }
                }
            }
        }
        sb.append("</ROWSET>");
        
        return sb.toString();
    }
    
    /**
     * Attributes of one form, cached by form id. Each attribute seen is also recorded in hashAtts,
     * keeping the first one per id, so getAttsInfo can describe it later.
     */
    public String getAttsForTreeXML(Integer formId,HttpServletRequest request)throws DogmaException {
        StringBuffer sb = new StringBuffer();        
        sb.append(XMLTags.XML_HEAD);        
        sb.append("<ROWSET>");
        Collection formAttributeVos = null;
        if(hashFormAtts == null){
            hashFormAtts = new HashMap();
        }
        if(hashFormAtts.get(formId) != null){
            formAttributeVos = (Collection) hashFormAtts.get(formId);
        }else{
            formAttributeVos = CoreFacade.getInstance().getFormAttsInfo(getProcessVo().getEnvId(), formId); 
            hashFormAtts.put(formId,formAttributeVos);
        }
        
        if(formAttributeVos != null  && formAttributeVos.size() > 0){
            
            Iterator iter = formAttributeVos.iterator();
            BusEntAttsInfoVo formAttributeVo;
            while (iter.hasNext()) {
                formAttributeVo = (BusEntAttsInfoVo) iter.next();
                if(hashAtts == null){
                    hashAtts = new HashMap();
                }
                if(hashAtts.get(formAttributeVo.getAttId()) == null){
                    hashAtts.put(formAttributeVo.getAttId(),formAttributeVo);
                }
                    
                if (formAttributeVo != null) {                
                    sb.append("<ROW>");
                    sb.append("<ATT_ID>");                    
                    sb.append(formAttributeVo.getAttId().intValue());
                    sb.append("</ATT_ID>");
                    sb.append("<ATT_NAME>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttName()));
                    sb.append("</ATT_NAME>");
                    sb.append("<ATT_DESC>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttDesc()));
                    sb.append("</ATT_DESC>");
                    sb.append("<ATT_LABEL>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttLabel()));
                    sb.append("</ATT_LABEL>");
                    sb.append("<ATT_TYPE>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttType()));
                    sb.append("</ATT_TYPE>");
                    sb.append("<ATT_OBLIG>");
                    sb.append(formAttributeVo.isObligatory());
                    sb.append("</ATT_OBLIG>");
                    sb.append("<ATT_ENTMAP>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getMapEntity()));
                    sb.append("</ATT_ENTMAP>");
                    sb.append("</ROW>");
                }
            }
        }
        sb.append("</ROWSET>");
        
        return sb.toString();
    }

	/**
	 * Describes each posted attId as id-name-label-type-mapId-mapName, all joined with "-". An
	 * empty label and a missing map are written as null. Ids unknown to hashAtts and the redundant
	 * list are written as skip-<id>. For example, a known attribute and an unknown 9 give
	 * "5-A-null-S-null-null-skip-9".
	 */
	public String getAttsInfo(HttpServletRequest request) {		
		String result = "";
		
		try {
			String atts[] = request.getParameterValues("attId");
			
			if(atts != null) {
				for(int i = 0; i < atts.length; i++) {
					
					if(atts[i]!= null ) {
						Integer id = null;
						String name = "";
						String label = "";
						String type = "";
						Integer mapEntId = null;
						String mapEnt = "";
						
						BusEntAttsInfoVo att = null;

						if (hashAtts != null && hashAtts.size()>0) {
							att = (BusEntAttsInfoVo) hashAtts.get(Integer.valueOf(atts[i]));
						}
						
						if(att != null) {
							id = att.getAttId();
							name = att.getAttName();
							label = att.getAttLabel();
							type = att.getAttType();
							
							// if mapEntity is name
							if(att.getMapEntity() != null) {
								// The mapped entity's id is found by name and stored back on the
								// cached attribute.
								BusEntityVo mapEntVo =
									CoreFacade.getInstance().getBusEntityByName(att.getMapEntity(), getProcessVo().getEnvId());
								
								if(mapEntVo != null)
									att.setMapEntityId(mapEntVo.getBusEntId());
							}
							
							mapEntId = att.getMapEntityId();
							mapEnt = att.getMapEntity();
						} else {
							// From the redundant list the last matching entry wins, and its map
							// fields stay null.
							if (redundantAttributes != null && redundantAttributes.size()>0) {
							    Iterator iter = redundantAttributes.iterator();
								while (iter.hasNext()) {
									AttributeVo attRed = (AttributeVo)iter.next();
									if (attRed.getAttId().intValue()==Integer.valueOf(atts[i]).intValue()) {
										id = attRed.getAttId();
										name = attRed.getAttName();
										label = attRed.getAttLabel();
										type = attRed.getAttType();
									}
								}
							}
						}
					
						if(id != null) {
							if("".equals(result)) {
								result = id.toString();
							} else {
								result += "-" + id.toString();
							}
							
							result += "-" + name;
							
							if(!"".equals(label))
								result += "-" + label;
							else
								result += "-" + "null";
							
							result += "-" + type;
							
							if(mapEntId != null) {
								result += "-" + mapEntId.toString();
								result += "-" + mapEnt;
							} else {
								result += "-" +"null" + "-" + "null";
							}
						} else {
							if("".equals(result)) {
								result = "skip-" + atts[i];
							} else {
								result += "-" + "skip-" + atts[i];
							}
						}						
					}					
				}
			}
		} catch(DogmaException excep) {
			addMessage(excep);
		}
		
		return result;
	}
	
	/**
	 * Passes the current cube id, or null for a process without one, together with the process
	 * environment. On error a message is added and the name is reported as unused.
	 */
	public boolean existCbeName(String cbeName) {
		try{
			Integer cbeId = null;
			
			if(processDefinition != null && processDefinition.getCubeId() != null) {
				cbeId = processDefinition.getCubeId();				
			}
			
			return CoreFacade.getInstance().existCubeName(cbeName, cbeId, processDefinition.getEnvId());
			
		} catch (DogmaException ex) {
			addMessage(ex);
		}
		return false;
	}
	
    public Collection getRedundantAttributes() {
		return redundantAttributes;
	}

	public void setRedundantAttributes(Collection redundantAttributes) {
		this.redundantAttributes = redundantAttributes;
	}

    /**
	 * sub process structure
	 */
	public HashMap getHashSubProcess() {
		return hashSubProcess;
	}

	public void setHashSubProcess(HashMap hashSubProcess) {
		this.hashSubProcess = hashSubProcess;
	}
	
	public HashMap getHashProcessTask() {
		return hashProcessTask;
	}

	public void setHashProcessTask(HashMap hashProcessTask) {
		this.hashProcessTask = hashProcessTask;
	}
	
	public HashMap getHashEntityForms() {
		return hashEntityForms;
	}

	public void setHashEntityForms(HashMap hashEntityForms) {
		this.hashEntityForms = hashEntityForms;
	}

	public HashMap getHashProcessForms() {
		return hashProcessForms;
	}

	public void setHashProcessForms(HashMap hashProcessForms) {
		this.hashProcessForms = hashProcessForms;
	}
	
	public HashMap getHashFormAtts() {
		return hashFormAtts;
	}

	public void setHashFormAtts(HashMap hashFormAtts) {
		this.hashFormAtts = hashFormAtts;
	}
		
	/**
	 * When a getSel*AttIds scan found a column without an origin, the process's warehouse columns
	 * are removed on the server. The flag itself is returned unchanged, so it stays set.
	 */
	public boolean isCubeInconsistency(HttpServletRequest request) {
		if (attFromMissing) {
			try {
				CoreFacade.getInstance().removeSchemaProcessDwColumns(getProcessVo().getProId(), getProcessVo().getEnvId(),
						getUserData(request).getUserId());
			} catch (DogmaException excep) {
				addMessage(excep);
			}
			
			
		}
		
		return attFromMissing;
	}

	public void setCubeInconsistency(boolean expiredCube) {
		this.attFromMissing = expiredCube;
	}

	public Boolean isBuildProcessDocumentation() {
		return buildProcessDocumentation;
	}

	public void setBuildProcessDocumentation(Boolean buildProcessDocumentation) {
		this.buildProcessDocumentation = buildProcessDocumentation;
	}
	
	/*
	 * GET CUBES INFORMATION
	 */
	
	public String getCubeName(Integer cubeId) {
		
		// An unknown cube gives an empty text; a facade error gives the msgBIErrProHasCube label
		// instead of a name.
		String cubeName = "";
		
		try {
			CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
			
			if(cube != null)
				cubeName = cube.getCubeName();
		} catch (DogmaException excep) {
			cubeName = LabelManager.getName("msgBIErrProHasCube");
		}
		
		return cubeName;
	}
	
	public String getCubeTitle(Integer cubeId) {
		
		String cubeTitle = "";
		
		try {
			CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId); 
			
			if(cube != null)
				cubeTitle = cube.getCubeTitle();
		} catch (DogmaException excep) {
			cubeTitle = LabelManager.getName("msgBIErrProHasCube");
		}
		
		return cubeTitle;
	}
	
	/**
	 * Comma-separated names of cubes built on this process's cube, or null when there are none.
	 * Facade errors become messages, and any other throwable is swallowed, returning the names
	 * gathered so far.
	 */
	public String getCubeDependencies() {
		String cubeDependencies = null;
		try {
			try {
				if (processDefinition.getCubeId() != null) {
					Collection coll = CoreFacade.getInstance().getCubesUsingProcessCube(processDefinition.getProId(), processDefinition.getEnvId(), processDefinition.getCubeId());
					if (coll != null && coll.size()>0) {
					    Iterator iter = coll.iterator();
						while (iter.hasNext()) {
							CubeVo cbeVo = (CubeVo)iter.next();
							if (cubeDependencies == null) cubeDependencies = cbeVo.getCubeName();
							else cubeDependencies = cubeDependencies + ", "+cbeVo.getCubeName();
						}
					}
				}
			} catch (DogmaException excep) { addMessage(excep); }
		} catch (Throwable e) {}
		return cubeDependencies;
	}
	
	/*
	 * TASKS INFORMATION
	 */
	public Collection getTaskSchedulers(HttpServletRequest request) {
		// Lists the environment's task schedulers with false as the second argument; null after a
		// message on error.
		Integer envId = getEnvId(request);
		Collection collSchedulers = null;
		try {
			collSchedulers = CoreFacade.getInstance().getAllTaskSchedulers(envId, false);
		} catch (DogmaException excep) {
			addMessage(excep);
		}
		return collSchedulers;
	}
	
	/**
	 * Needs the proc_id parameter as a number; without it null is returned and the facade is not
	 * called.
	 */
	public Collection getProcTasks(HttpServletRequest request) {
		Integer envId = getEnvId(request);
		Collection collTasks = null;
		
		if (request.getParameter("proc_id")!=null) {
    	     Integer proId = Integer.parseInt(request.getParameter("proc_id").toString());
    
    	     try {
    			collTasks = CoreFacade.getInstance().getAllProcTasks(envId, proId);
    		} catch (DogmaException excep) {
    			addMessage(excep);
    		}
		}
        
		return collTasks;
	}
	
	/**
	 * Rebuilds the list from the names of the roles in schemaInfo; no roles give an empty list.
	 */
	public void loadRestrictedProfiles() {
		cubePrfRestricted = new ArrayList<String>();
		Collection roles = schemaInfo.getRoles();
		if (roles != null) {
		    Iterator iterRoles = roles.iterator();
		    while (iterRoles.hasNext()) {
		        RoleInfoVo role = (RoleInfoVo)iterRoles.next();
		        cubePrfRestricted.add(role.getName());
		    }
		}
	}
	/**
	 * For each posted txtDimName, writes the name followed by true or false for the profile
	 * prfName. For example, two dimensions give "Region;true;Year;false;".
	 */
	public String loadDimNames(HttpServletRequest request) {
		String prfName = request.getParameter("prfName");
		String dimsList = "";
		String dimsNames[] = null; 
		if (request.getParameterValues("txtDimName")!=null) dimsNames = request.getParameterValues("txtDimName");
		if (dimsNames != null) {
			for (int i=0; i<dimsNames.length; i++) {
				if (isDimAccessible(prfName, dimsNames[i])) dimsList += dimsNames[i]+";true;";
				else dimsList += dimsNames[i]+";false;"; 
			}
		}
		return dimsList;
	}
    
    /**
     * A dimension is hidden only when a hierarchy grant for "[name]" in one of the profile's roles
     * has access "none". The first matching grant decides, and no grant means accessible.
     */
    private boolean isDimAccessible(String prf, String dimName) {
        Collection collRoles = null;
        String dimNameAux = "["+dimName+"]";
        if (schemaInfo != null) collRoles = schemaInfo.getRoles();
        if (collRoles != null) {
            Iterator rolesIter = collRoles.iterator();
            while(rolesIter.hasNext()) {
                RoleInfoVo role = (RoleInfoVo)rolesIter.next();
                if (prf.equals(role.getName())) {
                    if (role.getSchemasGrant() != null) {
                       for (SchemaGrantInfoVo schemaGrant: role.getSchemasGrant()) {
                          if (schemaGrant.getCubesGrant() != null) {
                             for(CubeGrantInfoVo cubeGrant: schemaGrant.getCubesGrant()) {
                                if (cubeGrant.getHierarchiesGrant()!= null) {
                                    Collection hierarchiesGrant = cubeGrant.getHierarchiesGrant();
                                    Iterator it = hierarchiesGrant.iterator();
                                    while(it.hasNext()) {
                                        HierarchyGrantInfoVo hierGrant = (HierarchyGrantInfoVo)it.next();
                                        if (dimNameAux.equals(hierGrant.getHierarchy())) {
                                            if ("none".equals(hierGrant.getAccess())) return false;
                                            else return true;                                                	
                                        }
                                    }
                                }
                             }
                          }
                       }
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * hidDims holds name;value; pairs. Each turn takes the name and skips the value after it. For
     * example, "Region;true;Year;false;" yields Region, then Year, then stops when no ";" is left.
     * chk_<name> posted as "on" grants "all", otherwise "none".
     */
    public void saveDimsRestrictions(HttpServletRequest request) {
    	String prf = request.getParameter("prfName");
        String hidDims = request.getParameter("hidDims");
        String cbeName = request.getParameter("cbeName");
        if (hidDims!=null && !"".equals(hidDims)) {
            while (hidDims.indexOf(";")>0) {
                String dimName = hidDims.substring(0,hidDims.indexOf(";"));
                String remainder = hidDims.substring(hidDims.indexOf(";") + 1, hidDims.length());
                hidDims = remainder.substring(remainder.indexOf(";") + 1, remainder.length());
                if ("on".equals(request.getParameter("chk_" + dimName))) {
                    grantDimAccess(cbeName, prf, dimName, "all"); 
                } else {
                    grantDimAccess(cbeName, prf, dimName, "none");
                }
            }
        }
    }
    
    /**
     * Removes the first role named prfName and returns at once, so iteration does not continue
     * over the changed collection.
     */
    public void removePrfRestrictions(HttpServletRequest request) {
		String prf = request.getParameter("prfName");
		Collection roles = schemaInfo.getRoles();
        if (roles != null) {
             Iterator iterRoles = roles.iterator();
             while (iterRoles.hasNext()) {
                 RoleInfoVo role = (RoleInfoVo)iterRoles.next();
                 if (prf.equals(role.getName())) {
                     roles.remove(role);
                     return;
                 }
             }
         }
    }
    
    /**
     * For the role with this name, only the first cube grant of each schema grant is examined. An
     * existing "[dimension]" grant is updated, otherwise one is appended. A new role is added when
     * no role of this name has schema grants or no roles exist. A role with schema grants but no
     * cube grant is left unchanged.
     */
    private void grantDimAccess(String cubeName, String roleName, String dimension, String access) {
        Collection collRoles = schemaInfo.getRoles();
        if (collRoles != null) {
            if (collRoles.size()> 0) {
                boolean access_exists = false;
                Iterator rolesIter = collRoles.iterator();
                while(rolesIter.hasNext()) {
                    RoleInfoVo roleInfo = (RoleInfoVo)rolesIter.next();
                    if (roleName.equals(roleInfo.getName())) {
                        if (roleInfo.getSchemasGrant() != null) {
                            access_exists = true;                            	
                            /* We implement a single schema and cube restriction for the moment */
                            Iterator schemaGrantIter = roleInfo.getSchemasGrant().iterator();
                            while(schemaGrantIter.hasNext()) {
                                SchemaGrantInfoVo schemaGrant = (SchemaGrantInfoVo) schemaGrantIter.next();
                                if (schemaGrant.getCubesGrant() != null) {
                                    Iterator cubesGrantIter = schemaGrant.getCubesGrant().iterator();
                                    if(cubesGrantIter.hasNext()) {
                                        CubeGrantInfoVo cube = (CubeGrantInfoVo)cubesGrantIter.next();
                                        if (cube.getHierarchiesGrant() != null) {
                                            Collection hierarchiesGrant = cube.getHierarchiesGrant();
                                            if (hierarchiesGrant.size() > 0) {
                                                Iterator iterHierGrant = hierarchiesGrant.iterator();
                                                while(iterHierGrant.hasNext()) {
                                                    HierarchyGrantInfoVo hierarchyElement = (HierarchyGrantInfoVo)iterHierGrant.next();;
                                                    if (("["+dimension+"]").equals(hierarchyElement.getHierarchy())) {
                                                        hierarchyElement.setAccess(access);
                                                        return;	
                                                    }
                                                }
                                                //Si llega aquí es que no ha encontrado la dimension en el rol y hay que añadir una más
                                                cube.getHierarchiesGrant().add(createHierarchyGrant(dimension, access));
                                                return;
                                            } else {
                                                hierarchiesGrant.add(createHierarchyGrant(dimension, access));
                                                return;
                                            }
                                        } else {
                                            // Añadimos el access por primera vez
                                            Collection hierarchiesGrant = new ArrayList();
                                            hierarchiesGrant.add(createHierarchyGrant(dimension, access));
                                            cube.setHierarchiesGrant(hierarchiesGrant);
                                            return;
                                        }
                                    }
                                }
                            }                            	
                        }
                    }
                }
                if (!access_exists) schemaInfo.getRoles().add(createRoleGrant(cubeName, roleName, dimension, access));
            } else {     // El rol no existe lo creamos
                schemaInfo.getRoles().add(createRoleGrant(cubeName, roleName, dimension, access));
            }
        } else {
            // Creamos la primera coleccion y añadimos el elemento
            Collection newCollRoles = new ArrayList();
            newCollRoles.add(createRoleGrant(cubeName, roleName, dimension, access));
            schemaInfo.setRoles(newCollRoles);
        }
    }
    
    /**
     * Builds the chain role, schema grant ("all"), cube grant ("all", named cube) and one
     * hierarchy grant for the dimension.
     */
    private RoleInfoVo createRoleGrant(String cubeName, String roleName, String dimension, String access) {
       RoleInfoVo roleNew = new RoleInfoVo();
       roleNew.setName(roleName);
       SchemaGrantInfoVo schemaNew = new SchemaGrantInfoVo();
       schemaNew.setAccess("all");
       CubeGrantInfoVo cubeNew = new CubeGrantInfoVo();
       cubeNew.setAccess("all");
       cubeNew.setCube(cubeName);
       HierarchyGrantInfoVo newHierarchy = createHierarchyGrant(dimension, access);
       Collection coll = new ArrayList();
       coll.add(newHierarchy);
       cubeNew.setHierarchiesGrant(coll);
       Collection collCubesGrant = new ArrayList();
       collCubesGrant.add(cubeNew);
       schemaNew.setCubesGrant(collCubesGrant);
       Collection collSchemas = new ArrayList();
       collSchemas.add(schemaNew);
       roleNew.setSchemasGrant(collSchemas);
       return roleNew;                	
    }
    
    /**
     * Hierarchy names are stored in brackets, such as "[Region]", which is the form
     * isDimAccessible and grantDimAccess compare against.
     */
    private HierarchyGrantInfoVo createHierarchyGrant(String dimension, String access) {
       HierarchyGrantInfoVo hierarchyNew = new HierarchyGrantInfoVo();
       hierarchyNew.setAccess(access);
       hierarchyNew.setHierarchy("["+dimension+"]");
       return hierarchyNew;
    }
	
	public Collection<String> getCubePrfRestricted() {
		return cubePrfRestricted;
	}
	
	public String getErrorViews() {
		return definitionText;
	}
	
	public String getNextAction() {
		return commentText;
	}
}
