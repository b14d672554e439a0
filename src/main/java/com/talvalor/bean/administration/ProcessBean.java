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

/**
 * Holds the state of the process being created, edited or viewed across requests; operationType
 * decides whether confirm, save and validate take the insert path or the update path.
 */
public class ProcessBean extends DogmaAbstractNavigationBean {
	
//////////////////////////////////////////////////////////////////////////
// Other attributes
//////////////////////////////////////////////////////////////////////////

	private ProcessFilterVo processFilter = new ProcessFilterVo();

	private ArrayList history = new ArrayList();
	// PROCESS TO CONFIRM/VIEW ////////////////////////////////////////////////////	
	private ProDefinitionVo originalDefinition;	
	private ProDefinitionVo proDefinition;

	private ProAdmResultVo admResult;

	////////////////////////////////////////////////////////////////////////////	
	
	private Collection createPools = new ArrayList();	
	private Collection auxItems = new ArrayList();
		
	
	private Collection alertPools = new ArrayList();
	private Collection extraItems = new ArrayList();
	
	private Collection nullableItems = null;		
  private ProNotMessageVo createMessage = null;
  private ProNotMessageVo endMessage = null;
  private ProNotMessageVo alertMessage=null;

    private ProNotMessageVo notMessageView = null;

	private int previousState=0;
	private int operationType=0;
	
	// DATETIME RELATED
	
	// value objects to the form data
	private CalendarVo calendar = new CalendarVo();	
	
	// days checked for labor week
	private Collection laboralDays = new ArrayList();	
	
	// free days (regular and special)
	private Collection freeDays = new ArrayList();
	
	private Collection attributes;
	
	private Collection<ObjAccessVo> objAccesses;

	// Cube relateds
	private boolean cubeChanged=false;
	
	private String definitionText = "";
	private String commentText = "";
	  
	private SchemaInfoVo schemaInfo =  null;	
	private CubeVo cube = null;	
	private SchemaVo schema = null;	
	private Collection<ProfileVo> profiles = null;
	private Collection<String> cubePrfRestricted = null;
	
	private Collection dwColumns = null;
	
	private SchBusClaActivityVo busClaActivity = null;
	
	private boolean publishFlag=false;
	private boolean validFlag=true;
	private Date processDate = null; 

	
	// Variables auxiliares para busqueda de campos/tablas por id
	private HashMap mapEntities = new HashMap();
	private HashMap cubeAttributes = new HashMap();//Los atributos del cubo
	
	private boolean firstConfirmed;
	
//////////////////////////////////////////////////////////////////////////
// Atttributtes Filter -------------------------------------------------
//////////////////////////////////////////////////////////////////////////
	private Collection attributeList = null;
	private int attsInfoMaxRows=0;
	private int attsInfoMaxPages=0;
	private boolean attFromMissing =false;
    private Boolean buildProcessDocumentation = null;
	
	private FlashImageParser imageParser;
	
//////////////////////////////////////////////////////////////////////////////
// Constants ----------------------------------------------------
//////////////////////////////////////////////////////////////////////////////

	public static int ON_RETURN_NO_BACK = 0;
	public static int ON_RETURN_BACK_OK = 1;
	public static int ON_RETURN_BACK_NOK = 2;
	
	public static String DO_ACTION_CONFIRM = "confirm";
	public static String DO_ACTION_SAVE = "save";

	// ------- process navigation
	
	public final static int OP_TYPE_INSERT = 0;
	public final static int OP_TYPE_UPDATE = 1;
	public final static int OP_TYPE_VERSION = 2;
	public final static int OP_TYPE_VIEW_PRO = 3;
	
	public final static int RP_TYPE_OK = 0;
	public final static int RP_TYPE_ASK = 1;

		
	
	// -------- pro data
	
	public static final String PRO_CREATE_USER_FRGN_KEY_COLUMN = "PRO_CREATE_USER";	
	public static final String PRO_CREATE_USER_PRI_KEY_COLUMN = "USR_LOGIN";	
	public static final String PRO_CREATE_USER_COD_USER_COLUMN = "USR_NAME";
	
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
	public static final String PRO_ENTITY_CREATE_USER_PRI_KEY_COLUMN = "USR_LOGIN";	
	public static final String PRO_ENTITY_CREATE_USER_COD_USER_COLUMN = "USR_NAME";	
	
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
	public static final String USER_TABLE_NAME = "COD_USER";
	public static final String USER_ALIAS_NAME = "PROCREUSER";
	
	HashMap hashSubProcess=null;
	HashMap hashProcessTask=null;
	HashMap hashEntityForms=null;
	HashMap hashProcessForms=null;
	HashMap hashFormAtts=null;
	HashMap hashAtts=null;
	Collection redundantAttributes=new ArrayList();

	/**
	 * Finishes an insert or an update with full checks, documents and access data. Other operation
	 * types do nothing here. A DogmaException becomes a user message instead of propagating.
	 */
	public void confirm(HttpServletRequest request)  {  
		try {
			if(OP_TYPE_INSERT==operationType) {
				// FINISH INSERTION PROCESS
				clearProcess(request);
				// Runs after clearProcess so the submitted values land on the reset definition.
				// checkDurations follows so it tests those submitted values.
				setRequestData(request);
				checkDurations();
				//Nos ocupamos de guardar los documentos asociados al nuevo proceso.
				Collection documents = getDocumentBean(request).getDocuments();				
				//ahora toca pasarle todo a la capa de negocio
                CoreFacade.getInstance().insertProcess(proDefinition, documents, attributes, objAccesses, true, schema, cube, schemaInfo, dwColumns, profiles, publishFlag, validFlag ,processDate,getUserData(request));
                
				// An insert leaves no administration result. Only the update path stores one.
				admResult = null;
			} else if(OP_TYPE_UPDATE==operationType) {
				// FINISH UPDATING PROCESS
				loadEmptyDefinition(request);			
				setRequestData(request);				
				 checkDurations();
				// The flag is true when the "version" parameter is present and false when only
				// "notVersion" is present. It stays null when neither is sent, and "version" wins
				// if both are sent.
				Boolean version = null;
				String comment = (String)getParStr(request, "comment");
				// The comment is stored only when checkComment equals "true", ignoring case.
				if (getParStr( request, "checkComment") != null && getParStr( request, "checkComment").equalsIgnoreCase("true")) {
 					proDefinition.setProVerCommentCmp(comment);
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
				// Records whether the definition had a cube before updateProcess runs. The view
				// consistency check below runs only when a cube existed both before and after the
				// update.
				int previousCube = (proDefinition.getCubeId()!=null)? 1 : 0;							
				admResult = CoreFacade.getInstance().updateProcess(proDefinition, documents, attributes, objAccesses, version, schema, cube, schemaInfo, dwColumns, profiles, busClaActivity, publishFlag, forceUpdate, validFlag, processDate, firstConfirmed, getUserData(request), null);	
				//Set msgs to null
				ThreadData.set("BIViewMsgWarning", null);
				ThreadData.set("BIViewListMsgWarning", null);
				ThreadData.set("BIWidMsgWarning", null);
				ThreadData.set("BIWidListMsgWarning", null);
					
				//Si hay cubo y antes había cubo (para evitar 2 llamadas)
				if (proDefinition.getCubeId()!=null && previousCube!=0) {					
					// When non-empty, warnings is expected to hold the view message first and the
					// widget message second, because both next() calls run whenever the size is
					// above zero.
					Collection warnings = CoreFacade.getInstance().checkViewsConsistency(proDefinition.getCubeId(), schemaInfo, getUserData(request));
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
        // This overwrites the definition XML held by proDefinition with the given text, and the
        // change remains after the call. The method returns false when the check throws.
        boolean warnUserNotInPools = false;
    	try {
    		proDefinition.setProDefinitionXml(definition);
    		warnUserNotInPools = CoreFacade.getInstance().warnProcessUserNotInPools(proDefinition, getUserData(request));        		
        } catch(DogmaException e) {
			addMessage(e);
        }
		return warnUserNotInPools;
	} 
	
	/**
	 * Throws when the alert would fire after the maximum duration.
	 */
	private void checkDurations() throws DogmaException
	{	
		// The maximum duration must be at least the alert duration, and equal values pass. For
		// example, max 10 with alert 12 throws msgProMaxDur, while max 12 with alert 10 passes.
		if (proDefinition.getProMaxDuration().intValue() < proDefinition.getProAlertDuration().intValue()){
			throw new DogmaException("msgProMaxDur");
		}
		
	}
	
	/**
	 * Stores the definition without the attribute and access collections that confirm sends.
	 * Durations are not checked here.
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
                CoreFacade.getInstance().saveProcess(proDefinition, documents, true, schema, cube, schemaInfo, dwColumns, profiles,null,  publishFlag, validFlag,processDate, getUserData(request));
			} else if(OP_TYPE_UPDATE==operationType) {
				// FINISH UPDATING PROCESS
				loadEmptyDefinition(request);
				
				
				// The update save sends no documents and passes false where insert passes true.
				// busClaActivity is sent only on this path.
				setRequestData(request);
				//Aqui hay que mandarle lo mismo que en actualizar, salvo que no tiene doc.
                // NOTA: no se permiten versiones en los guardados
                CoreFacade.getInstance().saveProcess(proDefinition, null, false, schema, cube, schemaInfo, dwColumns, profiles, busClaActivity, publishFlag, validFlag,processDate, getUserData(request));
			} 
		} catch(DogmaException e) { addMessage(e); }
	}
		
	/**
	 * The definition is reset for insert and reloaded for update. For other operation types the
	 * request data is applied to the current definition as it stands.
	 */
	public void validate(HttpServletRequest request) {
		try {
			if(OP_TYPE_INSERT==operationType) {				
				clearProcess(request);
			} else if(OP_TYPE_UPDATE==operationType) {				
				loadEmptyDefinition(request);
			}
			setRequestData(request);	
			CoreFacade.getInstance().validateProcess( proDefinition, getUserData(request));
		} catch(DogmaException e) { addMessage(e); }
	}	

	public void remove(HttpServletRequest request) {
		try{			
			Collection proVos=new ArrayList();
			ProcessVo proVo = null;
			ProcessVo listVo = null;
			Integer envId = null;
			Collection coleccionList = null;

			// Only the rows of the current page are scanned. Row i is selected when chkSel{i} is
			// "on", and hidProId{i} decodes to the process id followed by the version id.
			for (int i=0;i<this.rowsPerPage;i++) {
				String selected = request.getParameter("chkSel"+i);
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
							// The version id is not compared. A listed entry with the same
							// environment and process id replaces the one built from the request,
							// including its version, and the last such entry wins.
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
			// The returned collection lists the processes that were not removed, and
			// processMessages picks the message keys from it.
			noViewed = CoreFacade.getInstance().removeProcess(proVos, getUserData(request));

			// proTableVo list messages management
            processMessages(noViewed, "msgOpOk", "msgProListCantDeleted",
            								"msgProLisNoBor", "msgProListNoBorNoPerms");
			
		} catch(DogmaException e) {
			addMessage(e);	
		}
	}
	
	/**
	 * Regenerates conditions for the selected process versions. Selection works as in remove, but
	 * without matching against the list.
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
	 * Starts each selected process version. A project id is passed only when the row carries one.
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
					// The hidden project field may hold the literal text "null". In that case the
					// project id stays unset.
					if (request.getParameter("hidPrjId" + i)!=null && !request.getParameter("hidPrjId" + i).equals("null"))
						proVo.setPrjId(Integer.valueOf((request.getParameter("hidPrjId" + i))));															
					proVo.setEnvId(envId);				
					proVos.add(proVo);
					//Para las operaciones en lote
					setId(request.getParameter("hidProId" + i));
				}
			}
			// setId was called for every selected row, so only the id of the last selected row
			// remains set.
			CoreFacade.getInstance().initProcess(proVos, getUserData(request));
			setOperationComplete();
		} catch(DogmaException e) {
			addMessage(e);	
		}
	}	
}
