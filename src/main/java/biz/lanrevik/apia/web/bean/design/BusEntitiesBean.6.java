package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.tortezo.erd.DataProcessor;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.BusEntEvtEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Bean to manage {@link BusEntityVo}.
 *
 */
public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {

	/**
	 * "F" loads from a file; convertMerToEntities also accepts "D" for a database connection.
	 */
	private String loadFrom = "F";
	private String filePath = null;
	private BusEntityVo busEntity = null;
	private SchemaInfoVo schemaInfo = null;
	private CubeVo cube = null;
	private SchemaVo schema = null;
	private Collection<ProfileVo> profiles = null;
	private Collection<String> cubeAttNames = null;
	private Collection<EntityDwColumnVo> dwColumns = null;
	/**
	 * Caches filled by loadCubeData, keyed by entity id and attribute id. Entries are only added,
	 * never removed, in this class.
	 */
	private HashMap<Integer, BusEntityVo> busEntitiesById = new HashMap<Integer, BusEntityVo>();
	private HashMap<Integer, AttributeVo> attributesById = new HashMap<Integer, AttributeVo>();
	private HashMap<String, Object> paramsMap = null;
	private Integer connectionId = null;
	
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqRes) {
		
		// columns
		BusEntityVo busEntityVo = (BusEntityVo) vo;
		Collection<AjaxCell> actionsList = new ArrayList<>();
		
		//permission management
		PermissionBean permirssionBean = PermissionBean.getInstance();
		// The permission cell comes first, and its properties are later copied onto the row.
		AjaxCell permissionCell = permirssionBean.generateListColumnCellPermission(reqRes, busEntityVo.getBusEntId(), busEntityVo.getPrjId(), getObjectFlag());
		actionsList.add(permissionCell);
		
		// name
		actionsList.add(new AjaxCell(busEntityVo.getBusEntName()));
		// title
		actionsList.add(new AjaxCell(StringUtil.escapeHTML(busEntityVo.getBusEntTitle())));
		// description
		actionsList.add(new AjaxCell(StringUtil.escapeHTML(busEntityVo.getBusEntDesc())));
		// registration user
		actionsList.add(new AjaxCell(busEntityVo.getRegUser()));
		// registration date
		actionsList.add(new AjaxCell(getDateAsString(reqRes, busEntityVo.getRegDate())));
		
		AjaxRow ajaxrow = new AjaxRow(actionsList);

		// row id
		ajaxrow.addProperty("id", busEntityVo.getBusEntId());
		// The selected flag follows the bean's selection, which confirmClone and initEntity reset.
		ajaxrow.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(busEntityVo.getBusEntId())));
		permirssionBean.generateListColumnRowPermissionProperties(ajaxrow, permissionCell);
		return ajaxrow;
	}

	/**
	 * Return the additional info columns of the requested entity: project, admin type and cube.
	 * 
	 * @param reqRes
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqRes) {

		UserData userData = getUserData(reqRes);
		Integer id = getParameterAsInteger(reqRes, "id");
		try {
			// A DogmaException here is turned into messages, and the method returns null instead
			// of a row.
			BusEntityVo busEntity = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), id);
			ProjectVo projectVo = CoreFacade.getInstance().getProject(busEntity.getPrjId(), busEntity.getEnvId());
			Collection<AjaxCell> actionsList = new ArrayList<>();
			// project
			if (projectVo !=null) {
				actionsList.add(new AjaxCell(projectVo.getPrjName()).addAProperty("name", LabelManager.getName(userData, "titPrj")));
			} else {
				actionsList.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData, "titPrj")));
			}
			
			// admin type
			actionsList.add(new AjaxCell(adminTypeLabel(busEntity, userData)).addAProperty("name", LabelManager.getName(userData, "lblTipAdmEnt")));
			// cube
			actionsList.add(new AjaxCell(cubeLabel(busEntity, userData)).addAProperty("name", LabelManager.getName(userData, "lblCube")));
			// fill up detail
			return new AjaxRow(actionsList);
		} catch (DogmaException e) {
			processException(reqRes, e);
		}
		return null;
	}
	
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse reqRes) {
		UserData userData = getUserData(reqRes);
		// busEntity must be set before the modal is built. The form posts back to the last called
		// URL with action confirmClone.
		AjaxForm ajxForm = new AjaxForm(LabelManager.getName(userData, "titCloneBusEnt") + ": " + busEntity.getBusEntName(), "/" + BasicAction.getLastUrlCalled(reqRes) + ".run"
				+ "?tabId=" + getTabId(reqRes) + "&action=confirmClone&isAjax=true");
		ajxForm.setAjaxSumbit(true);
		AjaxElement elem = AjaxElementFactory.text("busEntName", LabelManager.getName(userData, "lblNom"));
		elem.addProperty("mandatory", "true");
		elem.addProperty("maxlength", "50");
		elem.addProperty("class", "validate['required','~validName']");
		ajxForm.addElement(elem);
		// The clone-cube checkbox is shown when the entity has a cube or BI is installed. It is
		// disabled when BI is misconfigured, with the configuration error as its tooltip, or when
		// there is no cube to clone.
		if (busEntity.getCubeId() != null || Parameters.BI_INSTALLED) {
			elem = AjaxElementFactory.checkbox("chkCloneCbe", LabelManager.getName(userData, "lblCloneCube"), null, false);
			if (!BIEngine.biCorrectlyInstalled()) {
				elem.addProperty("title", BIEngine.getBIConfErrorMsg(userData.getStrLabelSetId()));
				elem.addProperty("disabled", "true");
			} else if (busEntity.getCubeId() == null) {
				elem.addProperty("disabled", "true");
			}
			ajxForm.addElement(elem);
		}
		// Messages collected earlier are shown as plain text rows in the form.
		if (!getMessages().isEmpty()) {
			for (ErrMessageVo message : getMessages()) {
				elem = AjaxElementFactory.columnText(LabelManager.getName(message.getMsg()));
				ajxForm.addElement(elem);
			}
		}
		ajxForm.addButton(new AjaxButton(LabelManager.getName(userData, "btnClo")));

		return new AjaxXml(new AjaxLoad(ajxForm));
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse reqRes) {
		UserData userData = getUserData(reqRes);
		AjaxXml ajxXml = null;

		try {
			// The new name is stored upper-cased on busEntity itself, which is passed to the clone
			// together with its own id as the source.
			busEntity.setBusEntName(getParameterAsString(reqRes, "busEntName").toUpperCase());
			boolean clonarCbe = false;
			// A ticked checkbox sends "on"; any other value, including none, means the cube is not
			// cloned.
			if (getParameterAsString(reqRes, "chkCloneCbe") != null && "on".equals(getParameterAsString(reqRes, "chkCloneCbe")))
				clonarCbe = true;
			CoreFacade.getInstance().cloneBusEntity(busEntity.getBusEntId(), busEntity, userData, clonarCbe);

			resetSelected();
			addSelected(busEntity.getBusEntId());
			ajxXml = generateResultGoBack(reqRes);
		} catch (DogmaException e) {
			processException(reqRes, e);
			ajxXml = generateAdminErrorConfirm(reqRes);
			generateXmlMessages(reqRes, ajxXml);
		}
		
		return ajxXml;
	}
	
	/**
	 * Returns an empty string when no cube has that id. On a lookup error it returns the error
	 * label text and records the error as a message.
	 */
	public String getCubeTitle(Integer cubeId) {
		String cubeTitle = "";
		try {
			CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
			if (cube != null) {
				cubeTitle = cube.getCubeTitle();
			}					
		} catch (DogmaException e) {
			cubeTitle = LabelManager.getName("msgBIErrEntHasCube");
			addMessage(e);
		}
		return cubeTitle;
	}
	
	public void loadDwColumns() throws DogmaException {
		dwColumns = BIEngine.getDwColumns(busEntity.getBusEntId(),busEntity.getEnvId());
	}
	
	/**
	 * Rebuilds cubeAttNames from the role names of the parsed schema, so schemaInfo must already
	 * be set. A schema with no roles gives an empty list.
	 */
	public void loadRestrictedProfiles() {
		cubeAttNames = new ArrayList<>();
		Collection<RoleInfoVo> cubeAtt = schemaInfo.getRoles();
		if (cubeAtt != null) {
			for (RoleInfoVo role : cubeAtt) {
				cubeAttNames.add(role.getName());
			}
		}
	}
		
	/**
	 * Builds a local attribute for a basic-data column. Name, description and label all take the
	 * column name for that attribute id, the type comes from the column, and every other field is
	 * null.
	 */
	public AttributeVo getBasicEntDataAttVo(Integer idEnv, EntityDwColumnVo dwCol) {
		AttributeVo attVo = new AttributeVo();
		attVo.setEnvId(idEnv);
		attVo.setAttId(dwCol.getAttId());
		attVo.setAttName(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		attVo.setAttDesc(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		attVo.setAttLabel(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		attVo.setAttType(dwCol.getBasicEntDataColType(dwCol.getAttId()));
		attVo.setAttLength(null);
		attVo.setAttMask(null);
		attVo.setAttRegExp(null);
		attVo.setRegUser(null);
		attVo.setRegStatus(null);
		attVo.setRegDate(null);
		attVo.setPrjId(null);
		return attVo;
	}
	
	public void loadCubeData(HttpServletRequestResponse reqRes) throws DogmaException {
		try {
			// Each missing condition (BI not installed, BI misconfigured, cube not found) adds its
			// own message instead of throwing. An entity without a cube leaves all cube fields
			// unchanged.
			if (busEntity.getCubeId()!=null) {
				if (Parameters.BI_INSTALLED) {
					if (BIEngine.biCorrectlyInstalled()) {
						schema = CoreFacade.getInstance().getSchemaByCubeId(busEntity.getCubeId());
						cube = CoreFacade.getInstance().getCubeById(busEntity.getCubeId());
						if (cube!=null) {
							loadDwColumns();
					    	profiles = CoreFacade.getInstance().getCubeNavigatorAllProfiles(busEntity.getCubeId());
							// For each column mapped to another entity or to an attribute, the
							// referenced object is cached by id and its name is copied onto the
							// column.
							for (EntityDwColumnVo dwCol:dwColumns) {
								if (dwCol.getEntMapId()!=null) {
									BusEntityVo busEnt = CoreFacade.getInstance().getBusEntity(busEntity.getEnvId(),dwCol.getEntMapId());
									if (busEnt!=null) {
										busEntitiesById.put(busEnt.getBusEntId(), busEnt);
									}
									dwCol.setAttMapEntName(busEnt.getBusEntName());
								}
								if (dwCol.getAttId()!=null) {
									AttributeVo att = null;
									// Positive attribute ids are attributes read from storage.
									// Zero or negative ids stand for the entity's basic data
									// columns and are built locally by getBasicEntDataAttVo.
									if (dwCol.getAttId().intValue()>0) {
										att = CoreFacade.getInstance().getAttributeByIdForBI(busEntity.getEnvId(),dwCol.getAttId());
									} else {
										att = getBasicEntDataAttVo(busEntity.getEnvId(),dwCol);
									}
									if (att!=null) {
										attributesById.put(att.getAttId(),att);
									}
									dwCol.setAttName(att.getAttName());
									dwCol.setAttLabel(att.getAttLabel());
								}
							}
							// The schema is looked up by the same cube id as the cube and must be
							// non-null here.
							schemaInfo = new SchemaParser().parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(schema.getSchemaId()));
							schemaInfo.setActualCube(cube.getCubeName());
							
							// This must run after schemaInfo is parsed, because it reads the roles
							// from it.
							loadRestrictedProfiles();
						} else {
							addMessage("msgEntCbeNotFound");
						}
					} else {
						addMessage("msgEntCbeConfWrong");
					}
				} else {
					addMessage("msgEntCbeNotInstalled");
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	/**
	 * Each class event becomes an EVENT element, self-closed when it has no bindings and otherwise
	 * wrapping them. With no entity or no events, only the empty EVENTS wrapper is written. Names
	 * are XML-escaped, while ids, order and skip condition are written as they are.
	 */
	public String generateEntDefinitionXML(){
		StringBuffer res = new StringBuffer();
		res.append("<ENTITY_DEFINITION>");
		res.append("\t<EVENTS>\n");
		if (busEntity!=null) {
			if(busEntity.getBusEntEvents()!=null){
				BusEntEvtBusClassVo entEv = null;
				for(Iterator<BusEntEvtBusClassVo> it = busEntity.getBusEntEvents().iterator();it.hasNext();){
					entEv = it.next();
					res.append("\t\t<EVENT event_id=\""+entEv.getEvtId()+"\" ");
					// class id
					res.append("class_id=\""+entEv.getBusClaId()+"\" ");
					// class name
					res.append("class_name=\""+StringUtil.escapeXML(entEv.getBusClaName())+"\" ");
					// event name
					res.append("event_name=\""+StringUtil.escapeXML(entEv.getEvtName())+"\" ");
					// binding id
					if(entEv.getBusClaParBndId()!=null) {
						res.append("bnd_id=\""+StringUtil.escapeXML(entEv.getBusClaParBndId().toString())+"\" ");
					}
					// order
					res.append("order=\""+entEv.getBusEntEvtBusClaExecOrder()+"\" ");
					// skip cond
					if(entEv.getBusEntEvtBusClaSkipCondition()!=null){
						res.append("skip_cond=\""+entEv.getBusEntEvtBusClaSkipCondition()+"\" ");
					}
					if(entEv.getBindings()!=null){
						res.append(">\n");
							appendBindingsXml(entEv.getBindings(),res);
						res.append("\t</EVENT>\n");
					}else{
						res.append("/>\n");						
					}
				}
			}
		}
		res.append("\t</EVENTS>\n");
		res.append("</ENTITY_DEFINITION>");
		return res.toString();
	}
	
	/**
	 * Same layout as generateEntDefinitionXML, for status events, with every EVENT self-closed.
	 */
	public String generateEntStaDefinitionXML(){
		StringBuffer res = new StringBuffer();
		res.append("<ENTITY_DEFINITION>");
		res.append("\t<EVENTS>\n");
		if (busEntity!=null) {
			if(busEntity.getBusEntEvtEntStatus()!=null){
				BusEntEvtEntStatusVo entEv = null;
				for(Iterator<BusEntEvtEntStatusVo> it = busEntity.getBusEntEvtEntStatus().iterator();it.hasNext();){
					entEv = it.next();
					res.append("\t\t<EVENT event_id=\""+entEv.getEvtId()+"\" ");
					// event name
					res.append("event_name=\""+StringUtil.escapeXML(entEv.getEvtName())+"\" ");
					// status id
					res.append("status_id=\""+entEv.getEntStaId()+"\" ");
					// status name
					res.append("status_name=\""+StringUtil.escapeXML(entEv.getEntStaName())+"\" ");
					// order
					res.append("order=\""+entEv.getExecOrder()+"\" ");
					// skip cond
					if(entEv.getSkipCond()!=null){
						res.append("skip_cond=\""+entEv.getSkipCond()+"\" ");
					}
					res.append("/>\n");
				}
			}
		}
		res.append("\t</EVENTS>\n");
		res.append("</ENTITY_DEFINITION>");
		return res.toString();
	}
	
	/**
	 * Init the {@link BusEntityVo} selected
	 * 
	 * @param reqRes
	 * @return 0 on immediate success, 1 if the init needs a confirm, 2 on error or if related data was found
	 */
	public int initEntity(HttpServletRequestResponse reqRes) {

		UserData userData = getUserData(reqRes);
		resetSelected();
		try {
			// ids of the selected entities, separated by ;
			
			String[] idStr = StringUtil.split(getParameterAsString(reqRes, "id"), ";");
			
			Collection<BusEntityVo> ents = new ArrayList<>();
			// Each id is marked as selected before its entity is fetched, so after a failure the
			// ids read so far stay selected. Integer.valueOf throws NumberFormatException on a
			// non-numeric piece, and only DogmaException is caught here.
			for (int i = 0; i < idStr.length; i++) {
				Integer id = Integer.valueOf(idStr[i]);
				addSelected(id);
				ents.add(CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), id));					
			}
			// One entity goes through the single-entity init, which may end in a confirm. Several
			// go through the collection init, which never asks for a confirm and reports related
			// data as result 2.
			if (ents.size()==1) {
				busEntity = ents.iterator().next();
				if (CoreFacade.getInstance().initBusEntity(busEntity, userData)){
					return 0;
				} 
			} else{	
				if (CoreFacade.getInstance().initBusEntity(ents, userData)){
				return 0;
				}else{
					addMessage("lblBusEntInitRelFound");
					return 2;
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
			return 2;
		}
		// This is reached only when one entity was selected and initBusEntity returned false. The
		// caller then asks for confirmation before forcing the init.
		return 1;
	}

	/**
	 * Inits the selected entities and returns the confirm form if needed, or the Ok message in case of success.
	 * 
	 * @param reqRes
	 * @return the xml response
	 */
	public AjaxXml loadXmlInitEntity(HttpServletRequestResponse reqRes) {
		
		AjaxXml ajxXml = new AjaxXml();
		int result = initEntity(reqRes);
		// Result 2 has no case, so the response stays an empty AjaxXml that carries only the
		// messages added during the init.
		switch (result) {
			case 1:
				// If the init data cannot be loaded, the error is already a message and the empty
				// response is returned with it.
				if (loadInitConfirmValues(reqRes)) {
					ajxXml = createInitConfirmXml(reqRes);
				}
				break;
			case 0:
				ajxXml = generateResultGoBack(reqRes);
				break;
		}
		generateXmlMessages(reqRes, ajxXml);
		return ajxXml;
	}
	
	public boolean loadInitConfirmValues(HttpServletRequestResponse reqRes) {
		try {
			CoreFacade.getInstance().loadBusEntityInitData(busEntity);			
			return true;
		} catch (DogmaException e) {
			addMessage(e);
		}
		return false;
	}
	
	public AjaxXml forceInitEntity(HttpServletRequestResponse reqRes) {
		UserData userData = getUserData(reqRes);
		AjaxXml ajxXml = new AjaxXml();
		try {
			CoreFacade.getInstance().forceBusEntityInit(busEntity, userData);
			ajxXml = generateResultGoBack(reqRes);			
		} catch (DogmaException e) {
			addMessage(e);
		}
		generateXmlMessages(reqRes, ajxXml);		
		return ajxXml;
	}
	
	public AjaxXml rebuildCubeTables(HttpServletRequestResponse reqRes) {
		UserData userData = getUserData(reqRes);
		AjaxXml ajxXml = new AjaxXml();
		try {
			String[] idStr = StringUtil.split(getParameterAsString(reqRes, "id"), ";");
			Collection<BusEntityVo> ents = new ArrayList<>();
			for (int i = 0; i < idStr.length; i++) {
				Integer id = Integer.valueOf(idStr[i]);
				ents.add(CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), id));					
			}
			// The result map is read with the keys 0 to 5, one per outcome group, and each of
			// those keys must be present once the map is non-empty. Each non-empty group becomes
			// one message listing its names joined by ", ", so the names A and B give "A, B". A
			// null or empty map means there is nothing to report, and the go-back result is sent
			// instead.
			HashMap<?,Collection<String>> res = CoreFacade.getInstance().entityCubeRebuild(ents,userData.getEnvironmentId(),userData);
			if (res!=null && res.size()>0) {
				Collection<String> msgList = res.get(0);
				String cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegOk", params));
				}
				msgList = res.get(1);
				cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegNoCbe", params));
				}
				msgList = res.get(2);
				cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegErr", params));
				}
				msgList = res.get(3);
				cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegNoNeed", params));
				}
				msgList = res.get(4);
				cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegDatNoFound", params));
				}
				msgList = res.get(5);
				cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegErr2", params));
				}
			} else {
				ajxXml = generateResultGoBack(reqRes);			
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		generateXmlMessages(reqRes, ajxXml);		
		return ajxXml;
	}
	
	public AjaxXml convertMerToEntities(HttpServletRequestResponse reqRes) {
		UserData userData = getUserData(reqRes);
		AjaxXml ajxXml = new AjaxXml();
		try {
			// paramsMap must be filled before this call. "F" loads the structure from the file at
			// filePath, and "D" loads it from the chosen database connection. Any other value, or
			// "D" with no connection, keeps the current tables and only rebuilds the table view.
			connectionId = (Integer)paramsMap.get("connectionsCombo");
			loadFrom = (String)paramsMap.get("loadFrom");
			
			DataProcessor dp = DataProcessor.getInstance();
			
			if ("F".equals(loadFrom)) {
				File file = new File(filePath);
				// This is the default separator; a missing or empty "txtSep" keeps it.
				String sep = ";";
				if ((String)paramsMap.get("txtSep")!=null && !"".equals((String)paramsMap.get("txtSep"))) {
					sep = (String)paramsMap.get("txtSep");
				}
				HashMap tables = dp.loadStructure(file, sep);
				// The template parameters are applied only to structures loaded from a file.
				applyTemplateNames(tables,(String)paramsMap.get("txtTemEnt"),(String)paramsMap.get("txtTemPro"),(String)paramsMap.get("txtNomTar"),(String)paramsMap.get("txtNomRol"));				
				this.setTables(tables);
			} else if ("D".equals(loadFrom) && connectionId!=null) {
				HashMap tables = dp.loadStructure(CoreFacade.getInstance().getDbConn(userData.getEnvironmentId(), connectionId));
				this.setTables(tables);
			}
			AjaxFunction ajxFunc = new AjaxFunction("processMERTable");
			ajxFunc.addMessage(new AjaxFunction.Message("result",buildTable(reqRes)));
			ajxXml = new AjaxXml(new AjaxLoad(ajxFunc));
		} catch (DogmaException e) {
			processException(reqRes, e);
			generateXmlMessages(reqRes, ajxXml);		
		}
		return ajxXml;
	}
}
