package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;
import com.tortezo.core.CoreFacade;
import com.tortezo.erd.Table;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Entity (Business Entity) Admin Bean
 *
 */
public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {

	/**
	 * Outcome codes for checkCubeViews. OK submits the form directly through sendFormEnt; NOK asks
	 * the user to confirm first.
	 */
	public static int ON_RETURN_BACK_OK = 1;
	public static int ON_RETURN_BACK_NOK = 2;
	
	private String loadFrom = "F";
	private BusEntityVo busEntity = null;
	private boolean creating = true;
	private boolean docUpload = false;
	
	private String entDefinitionXml;
	private String entStaDefinitionXml;
	
	private SchemaInfoVo schemaInfo = null;
	private CubeVo cube = null;
	private Collection<EntityDwColumnVo> dwColumns = null;
	private DocumentBean documentBean;
	private HashMap<String, Object> paramsMap = null;
	private HashMap<String, String> stateMap = null;

	private HashMap<String, Table> tables = null;
	private String sourceName = null;
	private String fileName = null;
	
	private AttributeFilterVo[] attributeFilters = new AttributeFilterVo[2];
	private Integer connectionId = null;
	
	
	public AjaxXml removeNoAccProfile(HttpServletRequestResponse r){
		String rolId = getParameterAsString(r, "prfName");		
		Collection rols = schemaInfo.getRoles();
		if (rols != null) {
			// Removing through the iterator avoids a ConcurrentModificationException. Every role
			// with the given name is removed, not just the first.
			for (Iterator<RoleInfoVo> it = ((Collection<RoleInfoVo>)rols).iterator(); it.hasNext();){
				RoleInfoVo role = it.next();
				if (rolId.equals(role.getName())){
					it.remove();
				}
			}
		}
		
		// The success message is sent whether or not any role matched.
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(this.getUserData(r), "msgOpOk")), false));
		
		AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
		ajaxAction.addParam(new AjaxParam("1000"));
		ajaxXml.addAction(ajaxAction);
		return ajaxXml;
	}
	
	/*
	 * Estimates the cube load time for the selected attributes
	 */
	public AjaxXml estimateCubeLoadTime(HttpServletRequestResponse r){
		
		String ret;
		try {
			String[] attIds = getParameterAsArray(r, "attId");
			int mapAtts = 0;
			// An empty mapAtts parameter counts as 0.
			if (!"".equals(getParameterAsString(r, "mapAtts"))) {
				mapAtts = Integer.valueOf(getParameterAsString(r, "mapAtts"));
			}
			// With no attributes selected, no estimate is computed and the "definition not
			// complete" message is returned instead.
			if (attIds.length>0) {
				ret = CoreFacade.getInstance().estimateBusEntityCubeLoadTime(busEntity, attIds, mapAtts);
			} else {
				ret = LabelManager.getName(getUserData(r), "msgCubeDefNotComp");
			}
		} catch (DogmaException e){
			ret = e.getMessage();
		}
		
		return new AjaxXml(new AjaxLoad(new AjaxText(ret), true));
	}
	
	/*
	 * Lists the widgets that use the entity's cube
	 */
	public AjaxXml getWidgetDeps(HttpServletRequestResponse r){
		
		String ret = "";
		try {
			if (busEntity.getCubeId() != null) {
				Collection widgets = CoreFacade.getInstance().getWidgetsUsingCube(busEntity.getCubeId());
				if (widgets != null && widgets.size() > 0) {
					for (WidgetVo widget : (Collection<WidgetVo>)widgets) {
						// Starts from "" so that the first name has no separator; with no
						// dependent widgets the reply is empty.
						if (ret == null || "".equals(ret)) {
							ret = widget.getWidName();
						} else {
							ret += ", "+widget.getWidName();
						}
					}
				}
			}
			
		} catch (DogmaException e){
			ret = e.getMessage();
		}
		return new AjaxXml(new AjaxLoad(new AjaxText(ret), true));
	}
	
	/*
	 * Lists the cubes that use the entity's cube
	 */
	public AjaxXml getCubeDeps(HttpServletRequestResponse r){
		
		String ret = null;
		try {
			if (busEntity.getCubeId() != null) {
				Collection cubes = CoreFacade.getInstance().getCubesUsingEntityCube(busEntity.getBusEntId(), busEntity.getEnvId(), busEntity.getCubeId());
				if (cubes != null && cubes.size() > 0) {
					for (CubeVo cube : (Collection<CubeVo>)cubes) {
						// Unlike getWidgetDeps, the result stays null when there is no cube or no
						// cube depends on it. Names are joined with ", ", so cubes A and B give
						// "A, B".
						if (ret == null) {
							ret = cube.getCubeName();
						} else {
							ret += ", "+cube.getCubeName();
						}
					}
				}
			}
			
		} catch (DogmaException e){
			ret = e.getMessage();
		}
		return new AjaxXml(new AjaxLoad(new AjaxText(ret), true));
	}
	
	/*
	 * Tells whether any of the given entities is used by a process
	 */
	public AjaxXml getProcessDeps(HttpServletRequestResponse r){
		
		UserData userData = getUserData(r);
		String ret = "";
		// The reply is the text "true" or "false", or the exception message on failure. Ids are
		// separated by ";" and the scan stops at the first entity that has processes.
		ret = "false";
		try {
			String names = getParameterAsString(r, "id");
			String[] ents = com.st.util.StringUtil.split(names, ";");
			for(int idS = 0; idS < ents.length; idS++) {
				Collection procentities = CoreFacade.getInstance().getBusEntityProcesses(userData.getEnvironmentId(), Integer.valueOf(ents[idS]));
				if (procentities != null && procentities.size() > 0) {
					ret = "true";
					break;
				}
			}
		} catch (DogmaException e){
			ret = e.getMessage();
		}
		return new AjaxXml(new AjaxLoad(new AjaxText(ret), true));
	}
	
	/*
	 * Removes all the entity's data warehouse columns
	 */
	public AjaxXml removeAllEntDwCol(HttpServletRequestResponse r){
		String ret = "OK";
		if (dwColumns != null && dwColumns.size() > 0) {
			// Empties the same collection in place rather than replacing it, so anything holding
			// the result of getDwCols sees it empty too. The reply is always "OK".
			while (dwColumns.size() > 0) {
				((ArrayList)dwColumns).remove(0);
			}
		}
		
		return new AjaxXml(new AjaxLoad(new AjaxText(ret), true));
	}
	
	public BaseXml checkCubeViews(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		try {
			int retBack = -1;
			String wName = "";
			if (busEntity.getCubeId() == null) {
				// No cube defined. No need for any check, move on
				retBack = ON_RETURN_BACK_OK;
			} else {
				// Read the submitted data first
				readFromRequest(r, true);
				// Returns the name of a view with errors, or null when there is none. That name
				// later replaces <TOK1> in the confirmation message.
				wName = CoreFacade.getInstance().someViewWithError(busEntity.getCubeId(), schemaInfo, userData);
				if (wName != null) {
					retBack = ON_RETURN_BACK_NOK;
				} else {
					retBack = ON_RETURN_BACK_OK;
				}
			}
			
			// generateConfirmBack never returns null, so the empty reply below is only sent after
			// a DogmaException.
			AjaxXml v = generateConfirmBack(r, wName, retBack);
			if (v != null) {
				return v;
			}
		} catch (DogmaException e) {
			processException(r, e);
		}
		generateXmlMessages(r, new AjaxXml());
		return null;
	}
	
	public AjaxXml generateConfirmBack(HttpServletRequestResponse r, String wName, int retBack) {
			
		AjaxXml xml = new AjaxXml();
		AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
		ajaxAction.addParam(new AjaxParam("5"));
		xml.addAction(ajaxAction);
		AjaxAction action = new AjaxAction("functionTimedCall");
		action.addParam(new AjaxParam("10"));
		if (retBack == ON_RETURN_BACK_OK) {
			action.addParam(new AjaxParam("sendFormEnt"));
		} else {
			String msg =LabelManager.getName(this.getUserData(r).getStrLabelSetId(), "msgVwWillBeDeleted");
			msg = msg.replace("<TOK1>", wName);
			// Single quotes become "-" because the message is placed inside a single-quoted script
			// string. For example, "can't" is sent as "can-t".
			action.addParam(new AjaxParam("askUserToSubmit('"+msg.replace("'", "-")+"')"));
		}
		xml.addAction(action);
		return xml;
	}
	
	public boolean canUpload(HttpServletRequestResponse r) {
		// Clears any earlier upload flag, and the selection is reset so that it holds only this
		// entity.
		docUpload = false;
		Integer id = getParameterAsInteger(r, "id");
		try {
			
			resetSelected();
			addSelected(id);
			busEntity = CoreFacade.getInstance().getBusEntity(getUserData(r).getEnvironmentId(), id);
			
			String entAdminType = busEntity.getBusEntAdminType();
			// Entities with admin type "P" are never uploadable.
			if ("P".equals(entAdminType)) {
				return false;
			}
			
			return busEntity != null;
		} catch (DogmaException e) {
			processException(r, e);
		}
		return false;
	}
	
	public void getFormsForExport(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
	
		Xml xml = new Xml();
		try {
			Integer id = getParameterAsInteger(r, "id");
			busEntity = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), id);
			if (busEntity != null) {
				xml = getForms(r);
			}
			
			// The attribute is set even when the entity is not found; an empty Xml is generated
			// then.
			r.getRequest().setAttribute("ajaxXml", xml.generate());
		} catch (DogmaException e) {
			processException(r, e);
		}
	}
	
	public AjaxXml doExport(HttpServletRequestResponse r) {
		AjaxXml xml = new AjaxXml();
		
		// Only 1 (xls), 2 (csv) and 3 (xml) set the export. Any other value leaves sourceName and
		// fileName as the previous export left them, yet still triggers startDownload.
		int exportType = getParameterAsInteger(r, "exportType");
		switch (exportType) {
		case 1:
			sourceName = writeExcelFile(r);
			fileName = "entity.xls";
			break;
		case 2:
			sourceName = exportDataToTempFile(r);
			fileName = "entity.csv";
			break;
		case 3:
			sourceName = writeXmlFile(r);
			fileName = "entity.xml";
			break;
		}
		AjaxFunction ajaxF = new AjaxFunction("startDownload");
		
		xml = new AjaxXml(new AjaxLoad(ajaxF));
		generateXmlMessages(r, xml);
		return xml;
	}
	
	public boolean getShowTypeFuncionality() {
		// Type options are shown when no entity is loaded, or when the loaded one has no instance
		// process.
		return (this.busEntity == null || !this.busEntity.hasInstanceProcess()); 
	}
	
	/**
	 * Function executed when applying/removing attribute filters.
	 * 
	 * @param request the request
	 * @param response the response
	 * @return ajax xml with the list to refresh
	 */
	public AjaxXml refreshAttributes(HttpServletRequest request, HttpServletResponse response) {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		try {
			UserData userData = getUserData(request, response);
			Integer envId = userData.getEnvironmentId();
			boolean fromModal = this.getParameterAsBoolean(r, "fromModal");
			boolean resetFilter = this.getParameterAsBoolean(r, "resetFilter");
			
			String orderBy = getParameterAsString(r, "orderBy");
			// Two filters are kept across requests: index 0 for the main list and index 1 for the
			// modal. Each is created on first use or when resetFilter is set, and is otherwise
			// reused.
			int index = fromModal?1:0;
			AttributeFilterVo filter = this.attributeFilters[index];
			if (filter == null || resetFilter) {
				filter = new AttributeFilterVo();
				this.attributeFilters[index] = filter;
			}
			
			filter.setEnvId(envId);
			if (orderBy != null) {
				filter.setOrderBy(request);
			}
			
			new FormsBean("");
			AjaxFunction ajaxFunction = FormsBean.refreshFilteredAttributes(r, filter, fromModal);
			AjaxXml xml = new AjaxXml(new AjaxLoad(ajaxFunction));
			generateXmlMessages(r, xml);

			String timestamp = getParameterAsString(r, "timestamp");
			// A missing or empty timestamp is sent as "", so the property is always present in the
			// reply.
			if (com.st.util.StringUtil.isEmpty(timestamp)) {
				timestamp = "";
			}
			// Echo the request timestamp back to the client
			xml.addProperty("timestamp", timestamp);

			return xml;
			
		} catch (DogmaException e) {
			processException(r, e);
		}
		return null;
	}

	public String getEntDefinitionXML() {
		return entDefinitionXml;
	}

	public void setEntDefinitionXML(String entDefinitionXml) {
		this.entDefinitionXml = entDefinitionXml;
	}

	public String getEntStaDefinitionXML() {
		return entStaDefinitionXml;
	}

	public void setEntStaDefinitionXML(String entStaDefinitionXml) {
		this.entStaDefinitionXml = entStaDefinitionXml;
	}

	public CubeVo getCubeVo() {
		return cube;
	}

	public Collection getDwCols() {
		return dwColumns;
	}

	private Collection<ProfileVo> profiles = null;
	public Collection<ProfileVo> getCubeProfiles() {
		return profiles;
	}
	
	private Collection<String> cubeAttNames = null;
	public Collection<String> getCubePrfRestricted() {
		return cubeAttNames;
	}
	
	public HashMap<String, Object> getMerMap() {
		return paramsMap;
	}
	
	public HashMap<String, String> getStateMap() {
		return stateMap;
	}
	
	public void setDocUpload(boolean docUpload) {
		this.docUpload = docUpload;
	}
	
	public void setLoadFrom(String loadFrom) {
		this.loadFrom = loadFrom;
	}

	public boolean isDocUpload() {
		return docUpload;
	}
	
	public void setTables(HashMap<String, Table> tables) {
		this.tables = tables;
	}

	public String getLoadFrom() {
		return this.loadFrom;
	}

	public Integer getDbConnId() {
		return this.connectionId;
	}
	
	public boolean getCustomTemplate() {
		String[][] entTpls = DogmaConstants.ENT_TEMPLATES;
		boolean customJsp = true;
		for (int j = 0; j<entTpls.length ; j++) {
			// A template counts as built-in when it equals the second column of some ENT_TEMPLATES
			// row; a null or empty template matches a row whose second column is null. Only when
			// no row matches is the template reported as custom.
			if ((busEntity.getBusEntExeTemplate() != null && busEntity.getBusEntExeTemplate().equals(entTpls[j][1])) || ("".equals(busEntity.getBusEntExeTemplate()) && entTpls[j][1] == null) || (busEntity.getBusEntExeTemplate() == null && entTpls[j][1] == null)) {
				customJsp = false;
				break;
			}
		}
		return customJsp;
	}
	public String getBusClassXML(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		
		try {
			return CoreFacade.getInstance().getFlashXmlBusClass(userData.getEnvironmentId(), getParameterAsString(r, "name"), false);
			
		} catch(DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getEntityEventsXML(HttpServletRequestResponse r) {
		try {
			return CoreFacade.getInstance().getFlashXmlEventsXML("E", getParameterAsString(r, "name"));
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getBindingsXML(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		
		try {
			return CoreFacade.getInstance().getFlashXmlBindingsXML(userData.getEnvironmentId(), getParameterAsInteger(r, "claId"), userData.getStrLabelSetId());
			
		} catch(DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String evalCondXML(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		
		try {
			CoreFacade.getInstance().validateBpmnCondition(userData.getEnvironmentId(), getParameterAsString(r, "value"));
			// Validation passing yields an empty MESSAGE element; on failure the message is queued
			// and null is returned.
			return XMLTags.XML_HEAD + "<MESSAGE>" + "</MESSAGE>";
			
		} catch(DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getAttributesXML(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		
		try {
			return CoreFacade.getInstance().getFlashXmlAttributes(userData.getEnvironmentId(), getParameterAsString(r, "name"), userData.getLabelSetId(), userData.getLangId(), null);
			
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getStatusXML(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		
		try {
			// Without a loaded entity there is no status to return.
			if (busEntity == null) {return null;}
			Integer busEntId = busEntity.getBusEntId();
			
			return CoreFacade.getInstance().getFlashXmlStatus(userData.getEnvironmentId(), busEntId);
			
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getImgPath() {
		return "images/uploaded/";
	}
	
	public String getImgFullPath() {
		// Returns "" when the entity has no image; otherwise the path is relative, as in
		// "images/uploaded/logo.png" for "logo.png".
		if (!com.st.util.StringUtil.isEmpty(this.busEntity.getImgPath())) {
			return "images/uploaded/" +this.busEntity.getImgPath();
		}
		
		return "";
	}

	public String getTmpFileName() {
		return sourceName;
	}

	public String getFileName() {
		return  fileName;
	}

	public boolean isModeCreate() {
		return creating;
	}
	
	public void setModeCreate(boolean bCreating) {
		creating = bCreating;
	}
	
	@Override
	public void saveDroppedFiles(HttpServletRequestResponse r) {
		documentBean.saveDroppedFiles(r);
	}

	@Override
	public BaseXml processDroppedFiles (HttpServletRequestResponse r) {
		return documentBean.processDroppedFiles(r);
	}
	
	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse r) {
		return documentBean.confirmDropModal(r);
	}
	
	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse r) {
		return documentBean.getDocTypeInformation(r);
	}
	
	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse r) {
		return documentBean.associateExistingFile(r);
	}
	
	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse r){
		return documentBean.loadFolderStructure(r);
	}
	
	@Override
	public Integer getObjectId(BasicVo vo) {
		return ((BusEntityVo)vo).getBusEntId();
	}

	@Override
	public String getObjectName(BasicVo vo) {
		return ((BusEntityVo)vo).getBusEntName();
	}

	public String getFlagStringUseMonDoc() {
		return this.busEntity.getFlagStringValue(13);
	}

	public String getFlagStringFldBttn() {
		return this.busEntity.getFlagStringValue(17);
	}

	public String getFlagStringFldStrc() {
		return this.busEntity.getFlagStringValue(16);
	}
}
