package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.Collection;
import java.util.HashMap;

public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {
	
	/**
	 * The label is resolved once, when the class loads, with no user or language. Every new
	 * dimension uses this same name.
	 */
	public static final String DEFAULT_ALLMEMBERNAME = LabelManager.getName("lblTod");

	private ProDefinitionVo proDefinition = null;
	
	private DocumentBean documentBean;
	
	private boolean firstLoad = true;
	private boolean importMode = false;
	private boolean readOnly = false;
	private boolean cubeChecked = false;
	private boolean canCreate = false;
	private boolean canEdit = true;
	
	private UserData userData;
	
	private Boolean bpmnCache=null;
	
	private boolean hasCube = false;
	
	/**
	 * Nombre del cubo
	 */
	String cubeName = "";
	
	/**
	 * Titulo del cubo
	 */
	String cubeTitle = "";
	
	/**
	 * Descripcion del cubo
	 */
	String cubeDesc = "";
	
	private SchemaInfoVo schemaInfo = null;
	
	private CubeVo cube = null; 
	private Collection<ProfileVo> profiles = null;
	private Collection<String> cubeNames = null;
	private Collection<ProcessDwColumnVo> dwColumns = null;
	/**
	 * These two maps start out empty, so lookups are possible right away. The maps below stay null
	 * until their setters are called.
	 */
	private HashMap<Integer, BusEntityVo> busEntities = new HashMap<Integer, BusEntityVo>();
	private HashMap<Integer, AttributeVo> attributesById = new HashMap<Integer, AttributeVo>();
	private HashMap<Integer, Collection<ProElementVo>> proElementsByEntity = null;
	private HashMap<Integer, Collection<BusEntAttsInfoVo>> attsInfoByFormId = null;
	private HashMap<Integer, BusEntAttsInfoVo> attsInfoById = null;	
	private Collection<Integer> selectedIds = null;
	private String imgName = "";
	private String formulaText = "";
	private String fatherIdText ="";
	private String radIdePreNoDisabled = "";
	private String radIdePreAllChecked = "";
	private String agregatorText = "";
	private String radIdePreFixChecked = "";	
	private String radIdePreFixDisabled = "";
	private String radIdeNumAutoChecked = "";	
	private String proIdText = "";
	private String actionText = "";
	private String fromText = "";
	private String cbeText = "";
	private String prfText = "";
	private String objText = "";
	private String measureText = "";
	private String dimText = "";
	private String attText = "";
	private String mapText = "";
	private String radIdePosFixDisabled = "";

	public void loadMeasures(HttpServletRequestResponse resp) {
		Xml xmlResult = new Xml("measures");
		xmlResult.setMainTag(true);			
		if(CollectionUtil.notEmpty(dwColumns)) {
			for (ProcessDwColumnVo vo : dwColumns) {				
				// Only columns whose type is 2 are sent as measures. All other columns are left
				// out of this list.
				if(vo.getDwType() == 2) {	//Si la columna es una medida
					xmlResult.addChild(buildMeasureXml(vo.getAttId(), vo.getAttFrom(), vo.getProcessDwColumnId(), vo.getDwName(), vo.getAttType(), vo.getAgregator(), vo.getFormat(), vo.getFormula(), vo.getVisibility(), null));
				}
			}
		}			
		resp.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
	public void loadProfiles(HttpServletRequestResponse resp){
		Xml xmlResult = new Xml("profiles");
		xmlResult.setMainTag(true);		
		
		/**************************/
		/* Generamos el navegador */
		/**************************/
		Xml parent = new Xml("navegador");
		xmlResult.addChild(parent);
		if(CollectionUtil.notEmpty(profiles)) {
			for (ProfileVo vo : profiles) {
				Xml xmlTemp = new Xml("profile");
				xmlTemp.addProperty("id", vo.getPrfId());
				xmlTemp.addProperty("name", vo.getPrfName());
				xmlTemp.addProperty("description", vo.getPrfDesc());
				xmlTemp.addProperty("allEnv", vo.getPrfAllEnv().intValue() == 1 ? "T" : "F");
				parent.addChild(xmlTemp);				
			}				
		}

		/****************************/
		/* Generamos los accesos */
		/****************************/
		parent = new Xml("restricted");
		xmlResult.addChild(parent);

		// Role names are loaded lazily, only on the first call that finds them null.
		if(cubeNames == null) {
			loadRoleNames();
		}
		
		if(CollectionUtil.notEmpty(cubeNames)) {
			Collection<String> measures = getDimensionColumnNames();
			
			for(String roleName : cubeNames) {
				Xml xmlTemp = new Xml("profile");
				xmlTemp.addProperty("name", roleName);

				// Positions are 1-based and follow the order of getDimensionColumnNames. For
				// example, if the role can access the second and fourth columns, restricted is
				// "2;4". If it can access none, restricted stays empty.
				int idMeasure = 1; 
				String restricted = "";  
				for(String measure : measures) {
					if(checkHierarchyAccess(roleName, measure)) {
						if(!"".equals(restricted)) {
							restricted += ";";
						}
						restricted += String.valueOf(idMeasure);
					}
					
					idMeasure++;
				}
				
				xmlTemp.addProperty("restricted", restricted);
				
				parent.addChild(xmlTemp);	
			}
		}		
		resp.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
	public void startAddDimension(HttpServletRequestResponse resp) {
		UserData userData = getUserData(resp);
		String selectedText = getParameterAsString(resp, "selected");
		selectedIds = StringUtil.splitToColInt(selectedText, ";");
		Xml xmlResult = new Xml("result");
		xmlResult.setMainTag(true);		
		xmlResult.addProperty("selected",  selectedText);	
		
		//Enviar las opciones al titulo del popup
		Xml title = new Xml("title");
		title.addProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtDatPro"));
		title.addProperty("tooltip", LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "sbtDatPro"));
		title.addProperty("id", "1");
		title.addProperty("action", "processData");
		xmlResult.addChild(title);	
		
		title = new Xml("title");
		title.addProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtDatEntAsocProc"));
		title.addProperty("tooltip", LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "sbtDatEntAsocProc"));
		title.addProperty("id", "2");
		title.addProperty("action", "entityProAtts");
		xmlResult.addChild(title);
		
		title = new Xml("title");
		title.addProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtRedDatPro"));
		title.addProperty("tooltip", LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "sbtRedDatPro"));
		title.addProperty("id", "3");
		title.addProperty("action", "proRedAtts");
		xmlResult.addChild(title);
		
		title = new Xml("title");
		title.addProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtTskFrmDatPro"));
		title.addProperty("tooltip", LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "sbtTskFrmDatPro"));
		// When the process has no id yet, -1 is sent as the id of this title.
		title.addProperty("id", proDefinition != null && proDefinition.getProId() != null?proDefinition.getProId():Integer.valueOf(-1));
		title.addProperty("action", "processTasks");
		xmlResult.addChild(title);	                  
		
		resp.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}

	/******************************************************************************************/
	/* Generación de los botones de la ventana modal en función del botón de activación		  */
	/******************************************************************************************/
	public void getInfoModal(HttpServletRequestResponse resp) {
		// An action that matches none of these branches renders nothing, and no ajaxXml attribute
		// is set.
		String action = getParameterAsString(resp, "info");
		if("processData".equals(action)) {
			renderProcessData(resp);
		} else if("entityProAtts".equals(action)) {
			renderEntityFields(resp);
		} else if("proRedAtts".equals(action)) {
			renderRedundantAttributes(resp);
		} else if("processTasks".equals(action)) {
			renderProcessTasks(resp);
		} else if("tasks".equals(action)) {
			renderTasks(resp);	
		} else if("entityForms".equals(action)) {
			renderEntityForms(resp);
		} else if("processForms".equals(action)) {
			buildProcessFormsXml(resp);
		} else if("entityForm".equals(action) || "processForm".equals(action)) {
			buildAttsXml(resp);
		}
	}

	public void endAddDimension(HttpServletRequestResponse resp) {
		String nextName = getParameterAsString(resp, "nextName");
		// nextName must end in exactly one digit, which becomes the first index, and the rest is
		// the prefix. For example, "DIMENSION3" gives prefix "DIMENSION" and index 3. Any prefix
		// other than "DIMENSION" is built as a measure.
		Integer curDimIdx = Integer.valueOf(nextName.substring(nextName.length() - 1));
		String dimPrefix = nextName.substring(0, nextName.length() - 1);
		boolean isDimension = "DIMENSION".equals(dimPrefix);

		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", isDimension ?  "addDimension" : "addMeasure");
		xmlResult.setMainTag(true);					
				
		String referencedBy;
		// The order of this array matters. The switch below uses the array index i to infer the
		// attribute type, so reordering it changes the types sent to the client.
		String[] listOrder = new String[]{"basicData", "redAttribute", "entAttribute", "proAttribute"};
		String ids;
		Xml child = null;
		
		for(int i = 0; i < listOrder.length; i++) {
			referencedBy = listOrder[i];
			ids = getParameterAsString(resp, referencedBy);
			Collection<Integer> listIds = StringUtil.splitToColInt(ids, ";");
			for (Integer id : listIds) {
				String[] attDef = getAttDefinition(id);
				// Ids with no definition are skipped without using up an index, so the generated
				// names stay consecutive. For example, DIMENSION3 and DIMENSION4 stay consecutive
				// even if an id between them is missing.
				if(attDef != null) {
					//Obtenemos el tipo del atributo, por referenciado
					Integer attType2 = null;
					// A seven-element definition carries its own type at position 6, and that
					// takes precedence over the type inferred from the list.
					if(attDef.length == 7) {
						attType2 = Integer.valueOf(attDef[6]);
					} else {
						//Si la definicion no trae el tipo, se deduce de la lista de origen;
						//para los datos basicos queda sin tipo
						switch (i) {
							case 1: attType2 = 3; break;
							case 2: attType2 = 1; break;
							case 3: attType2 = 2; break;
						}						
					}
					String dimName = dimPrefix + curDimIdx;
					
					if(isDimension) {
						String visibility = "T·T·F·T·F·F·F·F·F"; 
						String allMemberName = DEFAULT_ALLMEMBERNAME;
						// Position 4 is optional. When it is empty, the dimension is built without
						// it.
						child = buildDimensionXml(null, attType2, Integer.valueOf(attDef[0]), attDef[3], dimName, allMemberName, visibility, biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[]{attDef[4]})?Integer.valueOf(attDef[4]):null, attDef[1]);
					} else {
						child = buildMeasureXml(Integer.valueOf(attDef[0]), attType2, null, dimName, attDef[3], "2", "#,###.0", "" ,1, attDef[1]);
					}
					curDimIdx++;
					xmlResult.addChild(child);		
				}
			}
		}

		resp.getRequest().setAttribute("ajaxXml", xmlResult.generate());				
	}
	
	public AjaxXml removeNoAccProfile(HttpServletRequestResponse resp) {
		String prfName = getParameterAsString(resp, "prfName");
		Collection<RoleInfoVo> roles = schemaInfo.getRoles();
		if(CollectionUtil.notEmpty(roles)) {
			for (RoleInfoVo vo : roles) {
				if(prfName.equals(vo.getName())) {
					// The loop stops right after the removal, so it never continues iterating over
					// a collection it has just modified. Only the first role with a matching name
					// is removed.
					roles.remove(vo);
					break;
				}
			}
		}
		
		return AjaxXml.getJustCloseAllAjaxXml();
	}
	
	public AjaxXml saveDimsRestrictions(HttpServletRequestResponse resp) {
		String prfName = getParameterAsString(resp, "prfName");
		String cbeName = getParameterAsString(resp, "cbeName");
		String restricted = getParameterAsString(resp, "result");
		// Each entry has the form "name·flag". A flag of "T" grants "all", and any other value
		// grants "none". For example, "D1·T;D2·F" opens D1 and closes D2.
		Collection<String> dimsInfo = StringUtil.splitToCol(restricted, ";");
		if(CollectionUtil.notEmpty(dimsInfo)) {
			String[] infoDim = null;			
			for (String measureInfo : dimsInfo) {
				infoDim = StringUtil.split(measureInfo, "·");
				grantHierarchyAccess(cbeName, prfName, infoDim[0], "T".equals(infoDim[1]) ? "all" : "none");
			}
		}
		
		return AjaxXml.getJustCloseAllAjaxXml();
	}
	
	public BusEntityVo getMapEntity(Integer idEntity) {
		// A null id returns null instead of querying the map.
		if(idEntity != null) {
			return busEntities.get(idEntity);
		}
		return null;
	}
	
	public AttributeVo getCubeAttribute(Integer idAttribute) {
		if(idAttribute != null) {
			return attributesById.get(idAttribute);
		}
		return null;
	}
	
	public String getAllMemberName(String nameHierarchy) {
		return schemaInfo.getAllMemberName(nameHierarchy);
	}

	public void setAllMemberName(String nameHierarchy, String allMemberName) {
		schemaInfo.setAllMemberName(nameHierarchy, allMemberName);
	}

	public boolean canDebug(HttpServletRequestResponse resp) {
		// Every call resets canEdit to true before checking permission.
		canEdit = true;
		return canUpdate(resp);
	}
	
	public boolean isBothProcesses() {
		boolean result = true;
		try {
			// Any DogmaException is treated as if both kinds of process exist, so a failure never
			// makes this return false.
			result = CoreFacade.getInstance().existProcessAndBPMNProcess(userData.getEnvironmentId());
		}
		catch (DogmaException e) {
			// ante un error se asume que existen ambos
			result = true;
		}
		return result;
	}
	
	public boolean isXPDLUpload() {
		return importMode;
	}

	/**
	 * The flag is stored in importMode.
	 */
	public void setXPDLUpload(boolean XPDLUpload) {
		importMode = XPDLUpload;
	}
	
	public boolean isModeReadOnly() {
		return readOnly;
	}

	public void setModeReadOnly(boolean modeReadOnly) {
		readOnly = modeReadOnly;
	}
	
	public boolean getCustomTemplate() {
		return isCustomTemplate();
	}

	/**
	 * Create mode is stored in firstLoad, disabled mode in cubeChecked, and debug mode in
	 * canCreate. The property names do not match the field names.
	 */
	public void setModeCreate(boolean modeCreate) {
		firstLoad = modeCreate;
	}

	public boolean isModeCreate() {
		return firstLoad;
	}


	public boolean isModeDisabled() {
		return cubeChecked;
	}

	public void setModeDisabled(boolean modeDisabled) {
		cubeChecked = modeDisabled;
	}

	public boolean isModeDebug() {
		return canCreate;
	}

	public void setModeDebug(boolean modeDebug) {
		canCreate = modeDebug;
	}

	/**
	 * A missing value counts as "N", so this option is checked by default. The field is never
	 * cleared here, so once the attribute is set it is returned on later calls as well.
	 */
	public String getRadIdePreNoChecked() {
		if(proDefinition.getProIdePre()==null
			|| "N".equals(proDefinition.getProIdePre())) {
				fatherIdText =" checked=\"true\" ";
		}
		
		return fatherIdText;
	}

	/**
	 * These "Disabled" getters return an HTML attribute fragment, or "", and lock the option once
	 * the process has ever had an instance.
	 */
	public String getRadIdePreNoDisabled() {
		radIdePreNoDisabled = "";
		if (proDefinition.hasEverBeenInstanced()) {
			radIdePreNoDisabled = " disabled=\"true\" readonly=\"true\" ";
		}
		return radIdePreNoDisabled;
	}

	public String getRadIdePreAllChecked() {
		radIdePreAllChecked= "";
		if("W".equals(proDefinition.getProIdePre())) {
			radIdePreAllChecked = " checked=\"true\" ";
		}
		
		return radIdePreAllChecked;
	}

	public String getRadIdePreAllDisabled() {
		agregatorText = "";
		if (proDefinition.hasEverBeenInstanced()) {
			agregatorText = " disabled=\"true\" readonly=\"true\" ";
		}
		return agregatorText;
	}

	public String getRadIdePreFixChecked() {
		radIdePreFixChecked ="";
		if("F".equals(proDefinition.getProIdePre())) {
			radIdePreFixChecked = " checked=\"true\" ";
		}
		
		return radIdePreFixChecked;
	}

	public String getRadIdePreFixDisabled() {
		radIdePreFixDisabled = "";
		if (proDefinition.hasEverBeenInstanced()) {
			radIdePreFixDisabled = " disabled=\"true\" readonly=\"true\" ";
		}
		return radIdePreFixDisabled;
	}

	/**
	 * A null or empty image path both become "", which selects the default icon.
	 */
	public String getTxtProImgName() {
		imgName =proDefinition.getImgPath()!=null && !proDefinition.getImgPath().equals("")?proDefinition.getImgPath():"";
		
		return imgName;
	}

	/**
	 * This reads imgName as it was last set by getTxtProImgName, so that getter must run first. If
	 * it has not run, imgName is still "" and the default process icon is used.
	 */
	public String getTxtProImgSrc() {		
		String src = Parameters.ROOT_PATH+"/"+"images/uploaded/";
		if (!imgName.equals("")) {
			src += imgName;
		}
		else {
			// si no hay una imagen se utilizara por defecto la imagen de proceso
			src += "procicon.png";			
		}
		formulaText=src;
		
		return formulaText;
	}

	public String getRadIdeNumAuto() {
		radIdeNumAutoChecked = "";
		// A missing numbering value counts as "A", so automatic numbering is checked by default.
		if (proDefinition.getProIdeNum() == null || "A".equals(proDefinition.getProIdeNum())) {
			radIdeNumAutoChecked = " checked=\"true\" ";
		}
		
		return radIdeNumAutoChecked;
	}

	public String getRadIdeNumReq() {
		proIdText ="";
		if("W".equals(proDefinition.getProIdeNum())) {
			proIdText = " checked=\"true\" ";
		}
		
		return proIdText;
	}

	public String getRadIdeNumBoth() {
		actionText="";
		if("B".equals(proDefinition.getProIdeNum())) {
			actionText = " checked=\"true\" ";
		}
		
		return actionText;
	}

	public String getRadIdePosNoChecked() {
		objText="";
		// A missing suffix value counts as "N".
		if (proDefinition.getProIdePos() == null || "N".equals(proDefinition.getProIdePos())) {
			objText = " checked=\"true\" ";
		}
		
		return objText;
	}

	public String getRadIdePosNoDisabled() {
		measureText="";
		if (proDefinition.hasEverBeenInstanced() ) {
			measureText = " disabled=\"true\" ";
		}
		
		return measureText;
	}

	public String getRadIdePosAllChecked() {
		dimText ="";
		if("W".equals(proDefinition.getProIdePos())) {
			dimText = " checked=\"true\" ";
		}
		
		return dimText;
	}

	public String getRadIdePosAllDisabled() {
		attText ="";
		if (proDefinition.hasEverBeenInstanced()) {
			attText = " disabled=\"true\" ";
		}
		
		return attText;
	}

	public String getRadIdePosFixChecked() {
		mapText="";
		if ("F".equals(proDefinition.getProIdePos())) {
			mapText = " checked=\"true\" ";
		}
		
		return mapText;
	}

	public String getRadIdePosFixDisabled() {
		radIdePosFixDisabled="";
		if (proDefinition.hasEverBeenInstanced()) {
			radIdePosFixDisabled = " disabled=\"true\" ";
		}
		
		return radIdePosFixDisabled;
	}

	public void setRadIdeNumAutoDisabled(String radIdeNumAutoDisabled) {
		fromText = radIdeNumAutoDisabled;
	}

	public void setRadIdeNumReqDisabled(String radIdeNumReqDisabled) {
		cbeText = radIdeNumReqDisabled;
	}

	public void setRadIdeNumBothDisabled(String radIdeNumBothDisabled) {
		prfText = radIdeNumBothDisabled;
	}

	public HashMap<Integer, Collection<BusEntAttsInfoVo>> getHashFormAtts() {
		return attsInfoByFormId;
	}

	public void setHashFormAtts(HashMap<Integer, Collection<BusEntAttsInfoVo>> hashFormAtts) {
		attsInfoByFormId = hashFormAtts;
	}

	public HashMap<Integer, Collection<ProElementVo>> getHashProcessTask() {
		return proElementsByEntity;
	}
	
	public void setHashProcessTask(HashMap<Integer, Collection<ProElementVo>> hashProcessTasks) {
		proElementsByEntity = hashProcessTasks;
	}
	
	public HashMap<Integer, BusEntAttsInfoVo> getHashAtts() {
		return attsInfoById;
	}
	
	public void setHashAtts(HashMap<Integer, BusEntAttsInfoVo> hashAttsById) {
		attsInfoById = hashAttsById;
	}

	@Override
	public ProcessVo getBusinessEntityVo() {		
		return proDefinition;
	}
	
	/**
	 * The returned value is recomputed from the process on every call. Whatever the matching
	 * setter stored is overwritten here.
	 */
	public String getRadIdeNumAutoDisabled() {
		fromText = "";
		if (proDefinition.hasEverBeenInstanced()) {
			fromText = " disabled=\"true\" ";
		}
		
		return fromText;
	}
	
	public String getRadIdeNumReqDisabled() {
		cbeText = "";
		if (proDefinition.hasEverBeenInstanced()) {
			cbeText = " disabled=\"true\" ";
		}
		
		return cbeText ;
	}
	
	public String getRadIdeNumBothDisabled() {
		prfText = "";
		if (proDefinition.hasEverBeenInstanced()) {
			prfText = " disabled=\"true\" ";
		}
		
		return prfText ;
	}

	
	public void setDocumentBean(DocumentBean documentBean) {
		this.documentBean = documentBean;
	}
	
	/**
	 * Returns an empty string unless the process is linked to a cube and that cube was loaded. The
	 * same rule applies to the title and the description.
	 */
	public String getCubeName(){
		cubeName = "";
		if(proDefinition != null && proDefinition.getCubeId() != null && cube != null){
			cubeName = cube.getCubeName();
		}
		return cubeName;
	}
	
	public String getCubeTitle(){
		cubeTitle = "";
		if(proDefinition != null && proDefinition.getCubeId() != null && cube != null){
			cubeTitle = cube.getCubeTitle();
		}
		return cubeTitle;
	}
	
	public String getCubeDesc(){
		cubeDesc = "";
		if(proDefinition != null && proDefinition.getCubeId() != null && cube != null){
			cubeDesc = cube.getCubeDesc();
		}
		return cubeDesc;
	}
	
	public boolean isHasCube(){
		return hasCube;
	}
	
	public boolean isShowCubePage(){		
		// The page is shown only when BI is installed, the process has an id, and either no cube
		// is linked or the linked cube was loaded. getErrMsgCubePage mirrors these branches one
		// for one, so the two methods must change together.
		if(!BIEngine.biCorrectlyInstalled() && proDefinition.getCubeId() != null)
			return false;
		else if(BIEngine.biCorrectlyInstalled() && proDefinition.getProId() == null)
			return false;
		else if(BIEngine.biCorrectlyInstalled() && proDefinition.getCubeId() != null && cube == null)
			return false;
		else if(BIEngine.biCorrectlyInstalled())
			return true;
		else
			return false;
	}
	
	public String getErrMsgCubePage(){
		// Returns "Error" only when BI is not installed and no cube is linked. Returns an empty
		// string only when the page is shown.
		if(!BIEngine.biCorrectlyInstalled() && proDefinition.getCubeId() != null)
			return BIEngine.getBIConfErrorMsg("0001"+Parameters.DEFAULT_LABEL_SET);
		else if(BIEngine.biCorrectlyInstalled() && proDefinition.getProId() == null)
			return LabelManager.getName(userData,"msgMustConfProBefGenCube");
		else if(BIEngine.biCorrectlyInstalled() && proDefinition.getCubeId() != null && cube == null)
			return LabelManager.getName(userData,"msgProCbeNotFound");
		else if(BIEngine.biCorrectlyInstalled())
			return "";
		else
			return "Error";
	}

	public boolean isExistCalendars(){
		//se evalua solo la primera vez y se guarda el resultado
		if(bpmnCache == null){
			try{
				bpmnCache =  CollectionUtil.notEmpty(CoreFacade.getInstance().getAllCalendars());
			}catch(DogmaException e){
				addMessage(e);
				bpmnCache = null;
				return false;
			}
		}
		return bpmnCache.booleanValue();
	}
}
