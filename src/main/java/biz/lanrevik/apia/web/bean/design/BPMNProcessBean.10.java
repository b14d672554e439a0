package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.vo.comparators.CmpClaTreeVoComparator;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.ExternalGenerator;
import com.talvalor.bi.BIEngine;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

// Bean del editor de procesos BPMN: documentos, versiones, clasificaciones,
// notificaciones, estimación de carga del cubo y dimensiones.
public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {

	// Datos del proceso.
	private ProDefinitionVo  proDefinition = null;
	// Bean de manejo de documentos.
	private DocumentBean documentBean;
	// Documentos asociados.
	private Collection<DocumentVo> documents;
	// Formularios del monitor de procesos.
	private Collection<MonProFormVo> monProForms;
	// Indica que es la primera vez que se accede, por lo que la información será construida.
	private boolean firstLoad = true;
	// Indica si se delega al bean de documento, la generación del widget de carga de documento.
	private boolean delegateToDocument = false;
	// Definición del proceso (PROCESS_DEFINITION).
	private String proDefinitionXML;
	// Indica si se debe importar a partir de un archivo XPDL.
	private boolean importMode = false;
	/**
	 * Version id and raw key of the process whose versions were last listed.
	 */
	private Integer currentVersionId = null;
	private String currentUser = null;

	private boolean canEdit = true;

	private UserData userData;

	private boolean hasCube = false;
	private String biMessage;

	// Current data about BI Cube
	String cubeName = "";
	String cubeTitle = "";
	String cubeDesc = "";
	Integer cubeId = null;

	private CubeVo cube = null;

	private Collection<ProfileVo> profiles = null;

	private Collection<String> cubeNames = null;

	private Collection<ProcessDwColumnVo> dwColumns = null;

	@Override
	public BaseXml loadCurrent(HttpServletRequestResponse requestResponse) {
		return documentBean.loadAll(requestResponse);
	}

	@Override
	public DocumentVo getDocument(
			HttpServletRequestResponse requestResponse, Integer docId) {
		// A null id or an empty document list yields null. Otherwise this is a linear search by
		// id.
		if (docId == null) {
			return null;
		}

		if (CollectionUtil.isEmpty(documents)) {
			return null;
		}

		for (DocumentVo document: documents) {
			if (document.getDocId().equals(docId)) {
				return document;
			}
		}

		return null;
	}

	@Override
	public boolean processDocument(DocumentVo document, HttpServletRequestResponse requestResponse) {

		// Si la colección no existe, se crea.
		if (documents == null) {
			documents = new ArrayList<DocumentVo>(1);
		}

		// Para los documentos existentes se compara sólo por el nombre como valor inicial.
		if (documents != null && documentBean.isCreateMode() ) {
			for (DocumentVo doc: documents) {
				if (doc.getDocName().equals(document.getDocName())) {
					documentBean.addMessage("msgDocNamAlrExists");
					return false;
				}
			}
		}

		// Un documento nuevo recibe un id negativo temporal.
		boolean isNew = false;
		if (document.getDocId() == null) {
			// New documents get a temporary negative id one below the smallest id held, starting
			// from 0, so it never collides with stored positive ids or earlier temporary ones.
			// Existing ids {5, -1, -3} give -4; only positive ids give -1.
			int minId = 0;
			for (DocumentVo doc: documents) {
				minId = Math.min(minId, doc.getDocId().intValue());
			}
			minId--;

			document.setDocId(minId);
			isNew = true;
		}

		// On the first load documents are only collected. Later calls persist first and add to the
		// list only new ones, since edited ones are already in it. On failure the document stays
		// out of the list, though it keeps any temporary id set above.
		if (!firstLoad) {
			document.setEnvId(proDefinition.getEnvId());
			try {
				documentBean.insertDocument(requestResponse, document, proDefinition);
				if (isNew) {
					documents.add(document);
				}
			} catch (DogmaException e) {
				documentBean.processException(requestResponse, e);
				return false;
			}
		} else {
			documents.add(document);
		}
		return true;
	}

	@Override
	public Collection<DocumentVo> getDocuments(HttpServletRequestResponse requestResponse) {
		return this.documents;
	}

	/**
	 * Obtiene el mensaje de estado del BI para el cubo ("ok" si está correcto).
	 * @return
	 */
	public String getBiMessage() {
		Integer proId = null;
		if (proDefinition!=null&&proDefinition.getProId()!=null) {
			proId=proDefinition.getProId();
		}

		// Branch order matters. A missing process id is reported before cube checks, and the "ok"
		// branch is reached only with a non-null proId, so proDefinition is non-null there.
		if (Parameters.BI_INSTALLED && proId == null) {
			biMessage = LabelManager.getName("msgMustConfEntBefGenCube");
		} else if (!Parameters.BI_INSTALLED && getBusinessEntityVo().getCubeId() != null) {
			biMessage = LabelManager.getName("msgBINotInstalled");
		} else if (Parameters.BI_INSTALLED && !BIEngine.biCorrectlyInstalled()) {
			biMessage = BIEngine.getBIConfErrorMsg(userData.getStrLabelSetId());
		} else if (Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled() && getBusinessEntityVo().getCubeId() != null && getCubeVo() == null) {
			biMessage = LabelManager.getName("msgEntCbeNotFound");
		} else if (Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled()) {
			// Only this branch fills hasCube and the cube name, title and description, so those
			// fields stay at their last values until the message is requested.
			biMessage = "ok";

			cubeId = proDefinition!=null?proDefinition.getCubeId():null;
			if (proDefinition.getProId()!=null && cubeId!=null || proDefinition.getProId()!=null && getCubeVo()!=null) {
				hasCube = true;
				cubeName = getCubeVo().getCubeName();
				cubeTitle = getCubeVo().getCubeTitle();
				// A null description keeps the previous value instead of clearing it.
				if (getCubeVo().getCubeDesc() != null) {
					cubeDesc = getCubeVo().getCubeDesc();
				}
			}
		}
		return biMessage;
	}

	/**
	 * Genera el XML de definición del proceso (etiqueta PROCESS_DEFINITION vacía).
	 * @return XML de definición.
	 */
	public String generateProDefinitionXML() {
		StringBuffer result = new StringBuffer();
		// Always an empty PROCESS_DEFINITION root element.
		result.append("<PROCESS_DEFINITION>");
		result.append("</PROCESS_DEFINITION>");
		return result.toString();
	}

	/**
	 * Obtiene la definición del proceso.
	 * @return
	 */
	public String getProDefinitionXML() {
		return proDefinitionXML;
	}

	/**
	 * Establece la definición del proceso.
	 * @param proDefinitionXML
	 */
	public void setProDefinitionXML(String proDefinitionXML) {
		this.proDefinitionXML = proDefinitionXML;
	}

	public CubeVo getCubeVo() {
		return this.cube;
	}

	public Collection<ProcessDwColumnVo> getDwCols() {
		return this.dwColumns;
	}

	public Collection<ProfileVo> getCubeProfiles() {
		return this.profiles;
	}

	public Collection<String> getCubePrfRestricted() {
		return this.cubeNames;
	}

	public void setDocUpload(
			boolean docUpload) {
		delegateToDocument = docUpload;
	}
	public boolean isDocUpload() {
		return delegateToDocument;
	}

	public boolean isCustomTemplate() {
		// A null or empty template is never custom. Otherwise the template is custom unless it
		// matches the second column of a DogmaConstants.PRO_TEMPLATES row.
		if (proDefinition.getProExeTemplate() == null || "".equals(proDefinition.getProExeTemplate())) {
			// undefined? No is custom
			return false;
		}

		boolean customTemplate = true;

		// Is in the Dogma templates list?

		for (int index = 0; index < DogmaConstants.PRO_TEMPLATES.length; index++) {
			if (proDefinition.getProExeTemplate().equals(DogmaConstants.PRO_TEMPLATES[index][1])) {
				customTemplate = false; // Is dogma template (current)
			}
		}

		return customTemplate;
	}

	/**
	 * Obtiene una referencia de un objeto de negocio en formato FLASH XML.
	 */
	public String getBusClassXML(HttpServletRequestResponse requestResponse) {
		UserData userData = getUserData(requestResponse);
		try {
			return CoreFacade.getInstance().getFlashXmlBusClass(userData.getEnvironmentId(),
			        getParameterAsString(requestResponse, "name"),
			        false);
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	/**
	 * Obtiene los eventos de una entidad en formato FLASH XML.
	 */
	public String getEntityEventsXML(HttpServletRequestResponse requestResponse) {
		try {
			// "E" requests the events of an entity named by the "name" parameter.
			return CoreFacade.getInstance().getFlashXmlEventsXML("E",
					                                     getParameterAsString(requestResponse, "name"));
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	public boolean isModeBPMN() {
		// BPMN mode is reported through the canEdit flag.
		return canEdit;
	}

	@Override
	public DocumentVo downloadDocument(
			HttpServletRequestResponse requestResponse) {
		return documentBean.downloadDocument(requestResponse);
	}

	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse requestResponse) {
		return documentBean.getDocumentInfo(requestResponse);
	}

	@Override
	public BaseXml checkLockDocument(
			HttpServletRequestResponse requestResponse) {
		return documentBean.checkLockDocument(requestResponse);
	}

	@Override
	public BaseXml lockDocument(HttpServletRequestResponse requestResponse) {
		return documentBean.lockDocument(requestResponse);
	}

	@Override
	public void reloadMetadata(HttpServletRequestResponse requestResponse) {
		documentBean.reloadMetadata(requestResponse);
	}

	public AjaxXml importXPDL(HttpServletRequestResponse requestResponse) {
		// The flag is set before the upload starts and is not cleared in this class.
		importMode = true;
		return uploadStart(requestResponse);
	}

	public void loadVersions(HttpServletRequestResponse requestResponse) {
		UserData userData = getUserData(requestResponse);
		AjaxXml xml = new AjaxXml();
		this.canUpdate(requestResponse);

		// These two fields are read later by recoverVersion. The first part of the split key is
		// the version id.
		currentUser = getParameterAsString(requestResponse, "id");

		String[] currentpkvalues = splitKey(currentUser);
		currentVersionId = Integer.valueOf(currentpkvalues[0]);

		Xml mainTag = new Xml("versions");
		mainTag.setMainTag(true);
		try {
			Collection<ProcessVo> versions = CoreFacade.getInstance().getProcessVersions(userData.getEnvironmentId(), this.currentVersionId, userData);
			if (CollectionUtil.notEmpty(versions)) {
				for(ProcessVo pro: versions) {
					Xml property = new Xml("version");
					property.addProperty("id",pro.getProVerId());
					property.addProperty("date",DogmaUtil.datetimeToString(userData.getEnvironmentId(), pro.getRegDate()));
					property.addProperty("user", pro.getRegUser());
					mainTag.addChild(property);
				}
			}

		} catch (DogmaException e) {
			processException(requestResponse, e);
		}

		generateXmlMessages(requestResponse, xml);
		// The versions XML goes out through the "ajaxXml" request attribute. Messages are
		// generated on a separate AjaxXml.
		requestResponse.getRequest().setAttribute("ajaxXml", mainTag.generate());
	}

	public AjaxXml recoverVersion(HttpServletRequestResponse requestResponse){
		UserData userData = getUserData(requestResponse);
		AjaxXml xml = new AjaxXml();

		Integer recoverVersion = getParameterAsInteger(requestResponse, "id");
		try {
			// The recovery path depends on the key kept by loadVersions, so loadVersions must run
			// before this call.
			if (isBpmnProcess(requestResponse, this.currentUser)) {
				// Version BMPN recovery
				CoreFacade.getInstance().recoverBpmnVersion(userData.getEnvironmentId(), currentVersionId, recoverVersion, userData);
			} else {
				// Version from object.
				CoreFacade.getInstance().recoverProcessVersion(userData.getEnvironmentId(), currentVersionId, recoverVersion, userData);
			}

			xml = new AjaxXml(
					new AjaxLoad(
							new AjaxText(LabelManager.getName(getUserData(requestResponse), "msgOpCompList"))));

			AjaxAction action = new AjaxAction("functionTimedCall");
			// Reloads the versions table after 1000 ms.
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam("loadTableVersions(true)"));
			xml.addAction(action);
			// Selects the newly created version key: process 12 at version 3 gives "12_4". This
			// relies on currentVersionId from loadVersions and on proDefinition still holding the
			// version before recovery.
			String proSelected = currentVersionId.toString() + "_" + String.valueOf(proDefinition.getProVerId().intValue()+1);
			resetSelected();
			addSelected(proSelected);
		} catch (DogmaException e) {
			processException(requestResponse, e);
		}

		generateXmlMessages(requestResponse, xml);
		return xml;
	}

	// Generar la URL para mostrar el proceso.
	public String getProcessUrl() {
		return ExternalGenerator.generateProcessUrl(userData,
				                                    proDefinition.getProId(),
				                                    proDefinition.getEntityProcessVo() != null ? proDefinition.getEntityProcessVo().getBusEntId() : null);
	}

	public void loadClassifications(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml("classifications");
		xml.setMainTag(true);
		UserData userData = getUserData(requestResponse);

		try {
			Collection<ClaTreeVo> classfications = CoreFacade.getInstance().getEnvClasifications(getUserData(requestResponse).getEnvironmentId());
			HashMap<Integer, ClaTreeVo> hmClassifications = new HashMap<Integer, ClaTreeVo>();
			if (CollectionUtil.notEmpty(classfications)) {
				// Every node is indexed first so children can be attached in a second pass. A
				// child whose father is not in the list is left unattached.
				for (ClaTreeVo vo: classfications) {
					hmClassifications.put(vo.getClaTreId(), vo);
				}
				for (ClaTreeVo vo: classfications) {
					if (vo.getClaTreIdFather()!=null&&hmClassifications.containsKey(vo.getClaTreIdFather()))
						hmClassifications.get(vo.getClaTreIdFather()).addChild(vo);
				}
				// The cast requires the core call to return a List. The list is sorted so roots
				// come out in comparator order.
				Collections.sort((List<ClaTreeVo>)classfications, new CmpClaTreeVoComparator());

				Collection<ClaTreeVo> filteredClass = new ArrayList<ClaTreeVo>();
				// Output is flattened to roots, each followed by its sorted direct children.
				// Deeper levels are not emitted.
				for(ClaTreeVo ctv: classfications) {
					if (ctv.getClaTreIdFather() == null) {
						filteredClass.add(ctv);

						Collection<ClaTreeVo> childs = ctv.getClaTreeChilds();
						if (CollectionUtil.notEmpty(childs)) {
							Collections.sort((List<ClaTreeVo>)childs, new CmpClaTreeVoComparator());
							CollectionUtil.addAll(filteredClass, childs);
						}
					}
				}

				for (ClaTreeVo vo: filteredClass) {
					Xml xInfo = new Xml("classification");
					xInfo.addProperty("id", vo.getClaTreId());
					xInfo.addProperty("name", vo.getClaTreTitle());
					xInfo.addProperty("description", vo.getClaTreDesc());
					// Roots send an empty fatherId instead of null.
					xInfo.addProperty("fatherId",vo.getClaTreIdFather()!=null?vo.getClaTreIdFather():"");
					xInfo.addProperty("selected", vo.getClaTreId().equals(proDefinition.getClaTreId()));
					xml.addChild(xInfo);
				}
			}
		} catch (DogmaException e) {
			processException(requestResponse, e);
		}

		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	public void loadProcessQueries(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml("processQueries");
		xml.setMainTag(true);
		String proAction = getParameterAsString(requestResponse, "proAction");
		Integer busEntId = getParameterAsInteger(requestResponse, "busEntId");
		try {
			Collection<QueryVo> queries = CoreFacade.getInstance().getProcessQuerys(getUserData(requestResponse).getEnvironmentId(),proAction,busEntId);
			if (CollectionUtil.notEmpty(queries)) {
				for (QueryVo vo: queries) {
					Xml xInfo = new Xml("query");
					xInfo.addProperty("id", vo.getQryId());
					xInfo.addProperty("name", vo.getQryName());
					xml.addChild(xInfo);
				}
			}
		} catch (DogmaException e) {
			processException(requestResponse, e);
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	public void loadMonitorForms(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml("monitorForms");
		xml.setMainTag(true);
		if (CollectionUtil.notEmpty(monProForms)) {
			for (MonProFormVo vo: this.monProForms) {
				Xml xInfo = new Xml("form");
				xInfo.addProperty("id", vo.getFrmId());
				xInfo.addProperty("name", vo.getFrmName());
				xml.addChild(xInfo);
			}
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	public void loadNotifications(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml("notifications");
		xml.setMainTag(true);
		HashMap<String,ProNotificationVo> notifications = proDefinition.getProNotGeneric();
		// A map with fewer than five entries is rebuilt from an empty list, so each of the five
		// events below finds an entry.
		if (notifications == null || notifications.size() < 5) {
			proDefinition.setProNotGeneric(new ArrayList<>(), getUserData(requestResponse).getEnvironmentId());
			notifications = proDefinition.getProNotGeneric();
		}

		String[] events = {"U", "P", "E", "A", "T"};

		for (String event: events) {
			ProNotificationVo notification = notifications.get(event);
			Xml xInfo = new Xml("notify_" + event);
			// -1 marks an unset create, end, alert or overdue setting.
			xInfo.addProperty("create", 	notification.getProNotOnCreate()!=null?notification.getProNotOnCreate():-1);
			xInfo.addProperty("end", 		notification.getProNotOnEnd()!=null?notification.getProNotOnEnd():-1);
			xInfo.addProperty("alert", 	notification.getProNotOnAlert()!=null?notification.getProNotOnAlert():-1);
			xInfo.addProperty("overdue", 	notification.getProNotOnOverdue()!=null?notification.getProNotOnOverdue():-1);
			xml.addChild(xInfo);
		}

		// Pools associated for rules
		Xml xMsgPools = new Xml("pools");
		xml.addChild(xMsgPools);
		Collection<ProNotPoolVo> pools = new ArrayList<ProNotPoolVo>();
		// Pools are listed in event order: create, end, alert, overdue. Each pool carries its
		// event so the client can split them again.
		pools.addAll(proDefinition.getProNotPoolCreate());
		pools.addAll(proDefinition.getProNotPoolEnd());
		pools.addAll(proDefinition.getProNotPoolAlert());
		pools.addAll(proDefinition.getProNotPoolOverdue());
		if (CollectionUtil.notEmpty(pools)) {
			for (ProNotPoolVo pool: pools) {
				Xml xPool = new Xml("pool");
				xPool.addProperty("id", pool.getPoolId());
				xPool.addProperty("name", pool.getPoolName());
				xPool.addProperty("event", pool.getProNotEvent());
				xMsgPools.addChild(xPool);
			}
		}

		// Messages associated for rules

		Xml xMessages = new Xml("messages");
		xml.addChild(xMessages);
		UserData userData = getUserData(requestResponse);
		HashMap<String,ProNotMessageVo> messages = proDefinition.getProNotMessages();
		// The same rebuild applies to the four message events. Without it, messages.get could
		// return null below.
		if (messages == null || messages.size() < 4) {
			proDefinition.setProNotMessages(
							new ArrayList<>(),
							userData.getEnvironmentId(),
							userData.getLabelSetId(),
							userData.getLangId());
			messages = proDefinition.getProNotMessages();
		}
		String[] msgEvents = {ProNotMessageVo.NOTIFICATION_EVENT_CREATE,
				ProNotMessageVo.NOTIFICATION_EVENT_END,
				ProNotMessageVo.NOTIFICATION_EVENT_ALERT,
				ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE};

		for (String event: msgEvents) {
			ProNotMessageVo notification = messages.get(event);
			Xml xInfo = new Xml("message");
			xInfo.addProperty("event", event);
			// An empty message or subject is replaced by the default text for the user's label set
			// and language.
			xInfo.addProperty("text", notification.isEmpty()?notification.getDefaultMessage(userData.getLabelSetId(),userData.getLangId()):notification.getProNotMessage());
			xInfo.addProperty("subject", StringUtil.isEmpty(notification.getProNotSubject())?notification.getDefaultSubject(userData.getLabelSetId(),userData.getLangId()):notification.getProNotSubject());
			xMessages.addChild(xInfo);
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	public AjaxXml estimateCubeLoadTime(HttpServletRequestResponse requestResponse) {
		AjaxXml xml = new AjaxXml();
		String cubeLoadTime = "";
		try {
			// attId is a ";"-separated list of ids. A non-numeric mapAtts is not caught here,
			// because Integer.valueOf throws NumberFormatException.
			String[] numbers = StringUtil.split(getParameterAsString(requestResponse, "attId"), ";");
			int atts = 0;
			if (!StringUtil.isEmpty(getParameterAsString(requestResponse, "mapAtts"))) {
				atts = Integer.valueOf(getParameterAsString(requestResponse, "mapAtts"));
			}
			if (numbers.length > 0) {
				// Only this path fills the response. Otherwise the reply carries just the
				// generated messages.
				cubeLoadTime = CoreFacade.getInstance().estimateBpmnCubeLoadTime(proDefinition, numbers, atts);
				xml = new AjaxXml( new AjaxLoad( new AjaxText( cubeLoadTime ) ) );
			} else {
				cubeLoadTime = "-2";
			}
		} catch (DogmaException e) {
			processException(requestResponse, e);
		}
		generateXmlMessages(requestResponse, xml);
		return xml;
	}

	public void startMdlDimensionRestricted(HttpServletRequestResponse requestResponse) {
		String prfName = getParameterAsString(requestResponse, "prfName");
		String cbeName= getParameterAsString(requestResponse, "cbeName");

		Xml xml = new Xml("result");
		xml.addProperty("prfName", prfName);
		xml.addProperty("cbeName", cbeName);
		xml.setMainTag(true);
		// dimNames is ";"-separated. Each dimension is marked selected when the profile has
		// hierarchy access to it.
		Collection<String> dimList = StringUtil.splitToCol(getParameterAsString(requestResponse, "dimNames"), ";");
		if(CollectionUtil.notEmpty(dimList)){
			for(String dimName : dimList){
				Xml property = new Xml("dimension");
				property.addProperty("name", dimName);
				property.addProperty("selected", checkHierarchyAccess(prfName,dimName));
				xml.addChild(property);
			}
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	public void loadDimensions(HttpServletRequestResponse requestResponse){
		Xml xml = new Xml("dimensions");
		xml.setMainTag(true);
		if (CollectionUtil.notEmpty(dwColumns)) {
			for (ProcessDwColumnVo column : dwColumns) {
				// Only columns of dwType 1 become dimensions.
				if (column.getDwType() == 1) {
					Integer processDwColumnId = column.getProcessDwColumnId();
				    Integer attFrom = column.getAttFrom();
					Integer attId = column.getAttId();
					String attType = column.getAttType();
					String dwName = column.getDwName();
					String allMemberName = column.getAllMemberName();
					String flags = "";
					Integer entMapId = null;
					// Date columns send nine T/F flags, 0 through 8, joined by "·", for example
					// "T·F·F·T·F·F·F·F·T". Other columns send empty flags and their entMapId.
					if ("D".equals(column.getAttType())) {
						// Flags de fecha 0 a 8, separados por "·"
						flags += (column.getFlagValue(0)?"T":"F") + "·";
						flags += (column.getFlagValue(1)?"T":"F") + "·";
						flags += (column.getFlagValue(2)?"T":"F") + "·";
						flags += (column.getFlagValue(3)?"T":"F") + "·";
						flags += (column.getFlagValue(4)?"T":"F") + "·";
						flags += (column.getFlagValue(5)?"T":"F") + "·";
						flags += (column.getFlagValue(6)?"T":"F") + "·";
						flags += (column.getFlagValue(7)?"T":"F") + "·";
						flags += (column.getFlagValue(8)?"T":"F");
					} else {
						entMapId = column.getEntMapId() != null ? column.getEntMapId() : null;
					}

					Xml dimXml = buildDimensionXml(processDwColumnId, attFrom, attId, attType, dwName,
							allMemberName, flags, entMapId, null);
					xml.addChild(dimXml);
				}
			}
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
}
