package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements IUploadBean, IPermissionBean, IDocumentBean,
		IDocTypePermittedBean {

	private ProDefinitionVo proDefinition = null;
	private Collection<DocumentVo> documents;
	private Collection<ObjAccessVo> objAccesses;
	private Collection<MonProFormVo> monProForms;
	private boolean firstLoad = true;

	private String proDefinitionXML; 

	private ProAdmResultVo adminResult = null;
	String errorViews = null;
	boolean viewsWithErrors = false;
	private SchemaInfoVo schemaInfo = null;
	private CubeVo cube = null;
	private SchemaVo schema = null;
	private Collection<ProfileVo> profiles = null;
	private Collection<ProcessDwColumnVo> dwColumns = null;
	private SchBusClaActivityVo activity = null;
	private boolean busClaActivityChanged = false;
	private boolean checkDuplicates = true;
	private Date effectiveDate = null;
	private boolean forceUpdate = false;
	private boolean cubeReusable = true;
	private Boolean bpmnFlag = null;
	private String cubeWarning = null;
	private Collection<DocTypePermittedVo> docTypePermitted;


	/**
	 * Builds one level per 'T' in levFlag, with positions 0 to 8 standing for Year, Semester,
	 * Trimester, Month, WeekDay, Day, Hour, Minute, Second. For example, "TFFTFFFFF" with valid
	 * name C yields a Year level on C_YEAR and a Month level on C_MONTH ordered by C_MONTH_NUM. It
	 * also records C_YEAR as "N", C_MONTH as "S" and C_MONTH_NUM as "N" in changedTypes.
	 */
	private Collection<LevelsInfoVo> createLevels(ProcessDwColumnVo dwColumn, Collection<String> changedLevels, HashMap<String, String> changedTypes, Integer defCol, String levFlag ) {
		Collection<LevelsInfoVo> levels = new ArrayList<LevelsInfoVo>();
			
		String validColumnName = "";
		// The valid name is fetched even for -4, -7 and -14, so a failure here returns an empty
		// list for those too, and no flags on dwColumn are set.
		try {
			validColumnName = CoreFacade.getInstance().getValidNameForProcessColumn(dwColumn.getEnvId(), defCol);
		} catch (DogmaException e) {
			addMessage(e);
			return levels;
		}
		if ( isFlagSet(levFlag,0) == true ){
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Year");
			level.setType("Integer");
			// -4, -7 and -14 use fixed column names and add nothing to changedLevels or
			// changedTypes; only other columns get derived names that are recorded as changed.
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_YEAR");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_YEAR");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_YEAR");
			}else {
				level.setColumn(validColumnName + "_YEAR");
				changedLevels.add(validColumnName + "_YEAR");
				changedTypes.put(validColumnName + "_YEAR", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(0, true);
		}
		if ( isFlagSet(levFlag,1) == true ){
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Semester");
			level.setType("String");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_SEM");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_SEM");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_SEM");
			}else {
				level.setColumn(validColumnName + "_SEM");
				changedLevels.add(validColumnName + "_SEM");
				changedTypes.put(validColumnName + "_SEM", "S");
			}
			levels.add(level);
			dwColumn.setFlagValue(1, true);
		}
		if ( isFlagSet(levFlag,2) == true ){
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Trimester");
			level.setType("String");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_TRIM");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_TRIM");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_TRIM");
			}else {
				level.setColumn(validColumnName + "_TRIM");
				changedLevels.add(validColumnName + "_TRIM");
				changedTypes.put(validColumnName + "_TRIM", "S");
			}
			levels.add(level);
			dwColumn.setFlagValue(2, true);
		}
		if ( isFlagSet(levFlag,3) == true ){
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Month");
			level.setType("String");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_MONTH");
				level.setOrdinalColumn("PRO_CREATE_MONTH_NUM");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_MONTH");
				level.setOrdinalColumn("PRO_END_MONTH_NUM");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_MONTH");
				level.setOrdinalColumn("BUS_ENT_CREATE_MONTH_NUM");
			}else {
				level.setColumn(validColumnName + "_MONTH");
				level.setOrdinalColumn(validColumnName + "_MONTH_NUM");
				changedLevels.add(validColumnName + "_MONTH");
				changedTypes.put(validColumnName + "_MONTH", "S");
				changedLevels.add(validColumnName + "_MONTH_NUM");
				changedTypes.put(validColumnName + "_MONTH_NUM", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(3, true);
		}
		if ( isFlagSet(levFlag,4) == true ){						
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("WeekDay");
			level.setType("String");
			// Only the derived-name branch below sets an ordinal column for WeekDay.
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_WEEK_DAY");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_WEEK_DAY");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_WEEK_DAY");
			}else {
				level.setColumn(validColumnName + "_WEEKDAY");
				level.setOrdinalColumn(validColumnName + "_WEEKDAY_NUM");
				changedLevels.add(validColumnName + "_WEEKDAY");
				changedTypes.put(validColumnName + "_WEEKDAY", "S");
				changedLevels.add(validColumnName + "_WEEKDAY_NUM");
				changedTypes.put(validColumnName + "_WEEKDAY_NUM", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(4, true);
		}
		if ( isFlagSet(levFlag,5) == true ){						
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Day");
			level.setType("Integer");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_DAY");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_DAY");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_DAY");
			}else {
				level.setColumn(validColumnName + "_DAY");
				changedLevels.add(validColumnName + "_DAY");
				changedTypes.put(validColumnName + "_DAY", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(5, true);
		}
		if ( isFlagSet(levFlag,6) == true ){						
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Hour");
			level.setType("Integer");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_HOUR");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_HOUR");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_HOUR");
			}else {
				level.setColumn(validColumnName + "_HOUR");
				changedLevels.add(validColumnName + "_HOUR");
				changedTypes.put(validColumnName + "_HOUR", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(6, true);
		}
		if ( isFlagSet(levFlag,7) == true ){						
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Minute");
			level.setType("Integer");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_MIN");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_MIN");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_MIN");
			}else {
				level.setColumn(validColumnName + "_MIN");
				changedLevels.add(validColumnName + "_MIN");
				changedTypes.put(validColumnName + "_MIN", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(7, true);
		}
		if ( isFlagSet(levFlag,8) == true ){						
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Second");
			level.setType("Integer");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_SEC");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_SEC");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_SEC");
			}else {
				level.setColumn(validColumnName + "_SEC");
				changedLevels.add(validColumnName + "_SEC");
				changedTypes.put(validColumnName + "_SEC", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(8, true);
		}
		return levels;
	}

	/**
	 * Only an uppercase 'T' counts as set. levFlag must be non-null and longer than i, or charAt
	 * throws.
	 */
	private boolean isFlagSet(String levFlag, int i) {
		boolean isSet = false;
		if ( levFlag.charAt(i) == 'T' ) {
			isSet = true;
		}
		return isSet;
	}

	private void grantHierarchyAccess(String cubeName, String roleName, String proColumn, String granted) {
		boolean foundRole = false;
		// No roles at all creates the list with a new role, and an empty list gets a new role
		// appended. Otherwise the role with the same name is searched for and its first cube grant
		// updated.
		Collection roles = schemaInfo.getRoles();
		if ( roles == null ) {
			roles = new ArrayList<RoleInfoVo>();
			roles.add(createRoleInfo(cubeName, roleName, proColumn, granted));
			schemaInfo.setRoles(roles);
		} else if ( roles.size() > 0 ){
			Iterator itRoles = roles.iterator();
			while ( itRoles.hasNext() ) {
				RoleInfoVo role = (RoleInfoVo) itRoles.next();
				if ( roleName.equals(role.getName()) && role.getSchemasGrant() != null ) {
					foundRole = true;
					Iterator itSchemaGrants = role.getSchemasGrant().iterator();
					while ( itSchemaGrants.hasNext() ) {
						SchemaGrantInfoVo schemaGrant = (SchemaGrantInfoVo) itSchemaGrants.next();
						Collection cubesGrants = schemaGrant.getCubesGrant();
						if ( cubesGrants != null ) {
							Iterator itCubeGrants = cubesGrants.iterator();
							// only the first cube grant of the schema grant is updated
							if ( itCubeGrants.hasNext() ) {
								CubeGrantInfoVo cubeGrant = (CubeGrantInfoVo) itCubeGrants.next();
								Collection hierarchiesGrants = cubeGrant.getHierarchiesGrant();
								if ( hierarchiesGrants == null ) {
									hierarchiesGrants = new ArrayList<HierarchyGrantInfoVo>();
									hierarchiesGrants.add(createHierarchyGrant(proColumn, granted));
									cubeGrant.setHierarchiesGrant(hierarchiesGrants);
									return;
								} else {
									if ( hierarchiesGrants.size() > 0 ) {
										Iterator itHierarchiesGrants = hierarchiesGrants.iterator();
										while ( itHierarchiesGrants.hasNext() ) {
											HierarchyGrantInfoVo hierarchy = (HierarchyGrantInfoVo) itHierarchiesGrants.next();
											// Hierarchies are matched in the bracketed form that
											// createHierarchyGrant writes, e.g. column ABC matches
											// "[ABC]", so both places must build the same format.
											if ( ("["+proColumn+"]").equals(hierarchy.getHierarchy()) ) {
												hierarchy.setAccess(granted);
												return;
											}
										}
										cubeGrant.getHierarchiesGrant().add(createHierarchyGrant(proColumn, granted));
										return;
									} else {
										hierarchiesGrants.add(createHierarchyGrant(proColumn, granted));
										return;
									}
								}
							}
						}
					}
				}
			}
			if ( !foundRole ) {
				schemaInfo.getRoles().add(createRoleInfo(cubeName, roleName, proColumn, granted));
			}
		}else{
			schemaInfo.getRoles().add(createRoleInfo(cubeName, roleName, proColumn, granted));
		}

	}

	/**
	 * Builds a role holding one schema grant and one cube grant, both with access "all", and one
	 * hierarchy grant carrying the given access.
	 */
	private RoleInfoVo createRoleInfo(String cubeName, String roleName, String proColumn, String granted) {
		RoleInfoVo newRole = new RoleInfoVo();
		newRole.setName(roleName);
		SchemaGrantInfoVo schemaGrant = new SchemaGrantInfoVo();
		schemaGrant.setAccess("all");
		CubeGrantInfoVo cubeGrant = new CubeGrantInfoVo();
		cubeGrant.setAccess("all");
		cubeGrant.setCube(cubeName);
		HierarchyGrantInfoVo hierarchy = createHierarchyGrant(proColumn, granted);
		Collection hierarchyGrants = new ArrayList<HierarchyGrantInfoVo>();
		hierarchyGrants.add(hierarchy);
		cubeGrant.setHierarchiesGrant(hierarchyGrants);
		Collection cubeGrants = new ArrayList<CubeGrantInfoVo>();
		cubeGrants.add(cubeGrant);
		schemaGrant.setCubesGrant(cubeGrants);
		Collection schemasGrants = new ArrayList<SchemaGrantInfoVo>();
		schemasGrants.add(schemaGrant);
		newRole.setSchemasGrant(schemasGrants);
		return newRole;
	}

	private HierarchyGrantInfoVo createHierarchyGrant(String proColumn, String granted) {
		HierarchyGrantInfoVo hierarchyGrant = new HierarchyGrantInfoVo();
		hierarchyGrant.setAccess(granted);
		hierarchyGrant.setHierarchy("["+proColumn+"]");
		return hierarchyGrant;
	}

	private String getProcessKey(ProcessVo process) {
		String key = "";
		if ( process != null ) {
			key = formatProcessKey(process.getProId(), process.getProVerId());
		}
		return key;
	}


	/**
	 * Yields "pid_pVid", e.g. 12 and 3 give "12_3". Either id being null gives an empty string.
	 */
	private String formatProcessKey(Integer pid, Integer pVid) {
		String key = "";
		if ( pid != null && pVid != null ) {
			key = pid.toString()+"_"+pVid.toString();			
		}
		return key;
	}
	

	/**
	 * Splits on the same "_" separator that formatProcessKey uses.
	 */
	private String[] splitKey(String keyEntity) {
		return StringUtil.split(keyEntity, "_");
	}

	/**
	 * Reads the ids from the current proDefinition before replacing it, so proDefinition must be
	 * non-null. If the scenario lookup fails, proDefinition has already been replaced but
	 * usedInScenario is left unset.
	 */
	private void loadBpmnDefinition(HttpServletRequestResponse request){
		try {
			UserData uData = this.getUserData(request);			
			proDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(proDefinition.getEnvId(), proDefinition.getProId(), proDefinition.getProVerId(), uData.getLabelSetId(), uData.getLangId());
			Collection scenarios = CoreFacade.getInstance().getScenariosProcess(proDefinition.getEnvId(), proDefinition.getProId());
			if(CollectionUtil.notEmpty(scenarios)) {
				proDefinition.setUsedInScenario(true);
				proDefinition.setScenarios(scenarios);
			} else { 
				proDefinition.setUsedInScenario(false);
			}
		} catch (DogmaException e) {
			processException(request, e);
		}
	}
	
	/**
	 * Without a process id the columns are an empty list, never null.
	 */
	public void loadDwColumns() throws DogmaException {
		if(proDefinition.getProId()!=null){
			dwColumns = CoreFacade.getInstance().getBpmnDwColumns(proDefinition.getProId(), proDefinition.getEnvId());
		}else{
			dwColumns = new ArrayList<ProcessDwColumnVo>();
		}
	}


	/**
	 * Returns the widget names joined by ", ", e.g. "W1, W2". Returns null when there is no cube
	 * or no widget uses it.
	 */
	private String describeWidgetsUsingCube(HttpServletRequestResponse request) throws DogmaException {
		String cubesStr = null;
		if(proDefinition.getCubeId() != null ) {
			Collection<WidgetVo> widgets = CoreFacade.getInstance().getWidgetsUsingCube(proDefinition.getCubeId());
			if(CollectionUtil.notEmpty(widgets)) {
				for(WidgetVo widget: widgets) {
					if(cubesStr == null) {
						cubesStr = widget.getWidName();
					} else {
						cubesStr += ", "+widget.getWidName();
					}
				}
			}
		}
		return cubesStr;
	}


	/**
	 * Same joining as describeWidgetsUsingCube over the cubes that use this process cube. The loop
	 * variable shadows the cube field.
	 */
	private String getCubeNamesUsingProcess() throws DogmaException {
		String cubesStr = null;
		if(proDefinition.getCubeId() != null ) {
			Collection <CubeVo> cubes = CoreFacade.getInstance().getCubesUsingProcessCube(proDefinition.getProId(), proDefinition.getEnvId(), proDefinition.getCubeId());
			if(CollectionUtil.notEmpty(cubes)) {
				for(CubeVo cube: cubes) {
					if(cubesStr == null) {
						cubesStr = cube.getCubeName();
					} else {
						cubesStr += ", "+cube.getCubeName();
					}
				}
			}
		}
		return cubesStr;
	}


	/**
	 * A failed check counts as views with errors. With no cube id, errorViews keeps its previous
	 * value.
	 */
	private void checkViewErrors(HttpServletRequestResponse request) {
		try {
			if(proDefinition.getCubeId() != null ) {
				errorViews = CoreFacade.getInstance().someViewWithError(proDefinition.getCubeId(), schemaInfo, null);
				if(errorViews != null) {
					viewsWithErrors = true;
				} else {
					viewsWithErrors = false;
				}
			} else {
				viewsWithErrors = false;
			}
		} catch (DogmaException e) {
			processException(request, e);
			viewsWithErrors = true;
		}		
	}
	
	
	private AjaxXml saveBpmnProcess(HttpServletRequestResponse request){
		AjaxXml axml = new AjaxXml();
		UserData uData =  getUserData(request);
		ProDefinitionVo backupDef = null;
		boolean createProcess = getParameterAsBoolean(request, "chkCreCube");
		boolean cubeChanged = getParameterAsBoolean(request, "cubeChanged");
		String processCubeName = null;
		// The cube name is only checked for duplicates when cube creation is checked and the cube
		// was changed. An existing name returns a warning without saving.
		if(createProcess && cubeChanged) {
			processCubeName = getParameterAsString(request, "cubeName");
		}
		
		if(processCubeName != null && existsCubeName(request, processCubeName)) {
			String validateMsg = LabelManager.getName(uData.getLabelSetId(),uData.getLangId(),"msgCubExi");
			AjaxText validateText = new AjaxText(validateMsg, false);
			validateText.setTitle(LabelManager.getName(uData.getLabelSetId(),uData.getLangId(), "titMsgWarning"));
			validateText.setAddClass("modalWarning");
			axml = new AjaxXml(new AjaxLoad(validateText));
			return axml;
		}
		
		try {
			// firstLoad selects inserting a new process; otherwise the existing one is updated.
			boolean insert = firstLoad;
			if(insert) {
				cubeReusable = true;	
				// Kept so that a DogmaException during the save restores the definition held
				// before this request.
				backupDef = this.proDefinition;
				fillFromRequest(request, true);
				// This early return keeps the request-filled definition; backupDef is only
				// restored on DogmaException.
				if( !isDurationValid() ) { 
					String validateMsg = LabelManager.getName(uData.getLabelSetId(),uData.getLangId(),"msgProMaxDur");
					AjaxText validateText = new AjaxText(validateMsg, false);
					validateText.setTitle(LabelManager.getName(uData.getLabelSetId(),uData.getLangId(), "titMsgWarning"));
					validateText.setAddClass("modalWarning");
					axml = new AjaxXml(new AjaxLoad(validateText));
					return axml;
				}
				proDefinitionXML = proDefinition.getProDefinitionXml();
				Integer busEntId =  ( (proDefinition.getEntityProcessVo() != null)  ?  proDefinition.getEntityProcessVo().getBusEntId() : null);
				// Upper-cased before insert, so a null process name throws here.
				String proName = proDefinition.getProName().toUpperCase();
				String proTitle = proDefinition.getProTitle();
				CoreFacade.getInstance().insertBpmnXPDLProcess(uData, proDefinitionXML, busEntId, proName, proTitle, true, false, this.documents, this.monProForms, this.objAccesses, docTypePermitted, this.proDefinition);
				// An insert produces no admin result, so any result from an earlier update is
				// dropped.
				adminResult = null;
				resetSelected();
				addSelected(this.getProcessKey(proDefinition));
				axml = generateResultGoBack(request);
			} else { 
				cubeReusable = true;	
				backupDef = this.proDefinition;
				// The stored definition is reloaded first so that fillFromRequest then overrides
				// it with the submitted values.
				loadBpmnDefinition(request);
				fillFromRequest(request, true);
				if( !isDurationValid() ) { 
					String validateMsg = LabelManager.getName(uData.getLabelSetId(),uData.getLangId(),"msgProMaxDur");
					AjaxText validateText = new AjaxText(validateMsg, false);
					validateText.setTitle(LabelManager.getName(uData.getLabelSetId(),uData.getLangId(), "titMsgWarning"));
					validateText.setAddClass("modalWarning");
					axml = new AjaxXml(new AjaxLoad(validateText));
					return axml;
				}
				this.cubeWarning = null;
				this.bpmnFlag = true;
				this.proDefinition.setIsBpmn(1);
				adminResult = CoreFacade.getInstance().updateBpmnProcess(proDefinition, documents, monProForms, 
						objAccesses, bpmnFlag, schema, cube, schemaInfo, dwColumns, profiles, 
						activity, busClaActivityChanged, false, checkDuplicates, 
						effectiveDate, cubeReusable, forceUpdate, uData, true, docTypePermitted);
				resetSelected();
				addSelected(this.getProcessKey(proDefinition));
				
				// Cleared before the consistency check so that only warnings produced by this save
				// remain set.
				ThreadData.set("BIViewMsgWarning", null);
				ThreadData.set("BIViewListMsgWarning", null);
				ThreadData.set("BIWidMsgWarning", null);
				ThreadData.set("BIWidListMsgWarning", null);
				
				if(proDefinition.getCubeId() != null) {
					Collection<String> msgWarnings = CoreFacade.getInstance().checkViewsConsistency(proDefinition.getCubeId(), schemaInfo, uData);
					if(msgWarnings != null && msgWarnings.size() > 0) {
						Iterator<String> itMsgs = msgWarnings.iterator();
						// checkViewsConsistency is expected to return at least two entries: the
						// first holds the cube view warning and the second the widget warning. A
						// one-element result would make the second next() throw
						// NoSuchElementException.
						String cubeViewWarning = itMsgs.next();
						String widViewWarning = itMsgs.next();
						// A null or empty warning string counts as no warning.
						if(cubeViewWarning != null && !("".equals(cubeViewWarning))) {
							ThreadData.set("BIViewMsgWarning", "msgIncCbeVwDeleted");
							ThreadData.set("BIViewListMsgWarning", cubeViewWarning);
						}
						if(widViewWarning != null && !("".equals(widViewWarning))) {
							ThreadData.set("BIWidMsgWarning", "msgWidInconsistent");
							ThreadData.set("BIWidListMsgWarning", widViewWarning);
						}
					}					
				}
				axml = generateResultGoBack(request);				
			}
		} catch (DogmaException e) {
			processException(request, e);
			if(backupDef != null) {
				this.proDefinition = backupDef;
			}
		}
		// Runs both after success and after a caught DogmaException.
		generateXmlMessages(request, axml);
		return axml;
	}
}
