/*
 * Backs the administration screens for environments: listing, creating, updating, cloning,
 * deleting and initializing them, and managing the documents attached to one. canCreate, canUpdate
 * and canClone set the edit state kept on this bean (currentEnvironment, documents, createMode,
 * preselectLanguage). confirm, confirmClone, the language list builder and the document callbacks
 * then read that state, so one of those three must run first. Most document operations go to a
 * DocumentBean that holds this bean, while processDocument, getDocument and getDocuments work on
 * the document list kept here. In create mode new documents wait in memory and are passed along
 * when the environment is inserted; in update mode each one is written at once.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.labels.LabelSetService;
import com.talvalor.vo.DocFreeMetadataVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class EnvironmentsBean extends BasicAdminBean<EnvironmentVo> implements IDocumentBean {

	private static final long serialVersionUID = -3565536536684373092L;
	/**
	 * Request parameter names for the clone form fields, read back in confirmClone.
	 */
	private static String envName = "envName";
	private static String envTitle = "envTitle";
	private static String aUsrs = "aUsrs";
	private static String aPool = "aPool";
	private static String aProf = "aProf";
	private static String aFunc = "aFunc";
	private static String cloneOrgUnits = "cloneOrgUnits";
	
	/**
	 * Names of the client-side functions that the AjaxFunction responses of loadXMLLanguages and
	 * getEnvName call.
	 */
	private static String processXMLLblLanguages = "processXMLLblLanguages";
	private static String processXMLInitEnvParam = "processXMLInitEnvParam";
	
	/**
	 * Tag and attribute names for the XML built by buildLanguagesXml and getEnvName.
	 */
	private static String labelsLanguages = "labelsLanguages";
	private static String lblSet = "lblSet";
	private static String languages = "languages";
	private static String language = "language";
	private static String environment = "environment";
	private static String value = "value";
	private static String name = "name";
	private static String title = "title";
	private static String selected2 = "selected";
	
	/**
	 * The environment being edited. It is a fresh object after canCreate and the stored one after
	 * canUpdate or canClone; it stays null until one of these runs.
	 */
	private EnvironmentVo currentEnvironment = null;
	/**
	 * Languages per label set id. Because containsKey is checked rather than the value, a null
	 * answer from the facade is cached as well.
	 */
	private HashMap<Integer, Collection<LanguageVo>> labelSetLanguagesCache = new HashMap<Integer, Collection<LanguageVo>>();
	/**
	 * Loaded on first use and then reused for the life of the bean; it stays null after a failed
	 * load, so the next call tries again.
	 */
	private Collection<LblSetVo> labelSets = null;
	/**
	 * True after canCreate and false after canUpdate. It decides whether confirm inserts or
	 * updates, and whether processDocument writes documents at once.
	 */
	private boolean createMode = true;
	
	private DocumentBean documentBean = null;
	/**
	 * Null until canUpdate loads the environment's documents or processDocument creates the list.
	 */
	private Collection<DocumentVo> documents = null;
	
	/**
	 * Set by each can* method and cleared after the first language list is built. Only that first
	 * list marks the stored language as selected or falls back to the stored label set.
	 */
	private boolean preselectLanguage = true;
	
	//Methods
	/**
	 * Constructor
	 */
	public EnvironmentsBean(String beanName) {
		super(beanName);
		// Passes this bean to the DocumentBean, which the document methods below delegate to.
		this.documentBean = new DocumentBean(this);
	}
	
	private Collection<LblSetVo> loadLabelSets(){
		try {
			if (labelSets == null){
				labelSets = CoreFacade.getInstance().getLabelSets();
			}
			return labelSets;
		} catch (DogmaException e) {
			// On failure the error becomes a bean message and callers get null instead of an
			// exception.
			addMessage(e);
			return null;
		}
	}
	
	private String getLabelSetName(EnvironmentVo currEnv){
		// Returns an empty string when the label sets can't be loaded or none matches the
		// environment's label set id.
		String toRet = "";
		Collection<LblSetVo> labelSets = loadLabelSets();
		if (labelSets != null){
			for (LblSetVo currentLabelSet : labelSets) {
				if (currentLabelSet.getLblSetId().equals(currEnv.getLblSetId())){
					toRet = currentLabelSet.getLblSetName();
					break;
				}
			}
		}
		return toRet;
	}
	
	private Collection<LanguageVo> getLabelSetLanguages2(Integer labelSetId){
		if (labelSetId == null){
			return null;
		} else {
			// Example: a first call for id 4 asks the facade and stores the result, and a second
			// call for 4 is answered from the map.
			if (labelSetLanguagesCache.containsKey(labelSetId)){
				return this.labelSetLanguagesCache.get(labelSetId);
			} else {
				try {
					Collection<LanguageVo> result = CoreFacade.getInstance().getLabelSetLanguages(labelSetId);
					this.labelSetLanguagesCache.put(labelSetId, result);
					return result;
				} catch (DogmaException e) {
					addMessage(e);
					return null;
				}
			}
		}
	}
	
	private void fillEnvironmentFromRequest(HttpServletRequestResponse request) throws DogmaException{
		// The name is upper-cased, so "sales" is stored as "SALES".
		this.currentEnvironment.setEnvName(getParameterAsString(request, envName).toUpperCase());
		this.currentEnvironment.setEnvTitle(getParameterAsString(request, "envTitle"));
		this.currentEnvironment.setEnvDesc(getParameterAsString(request, "envDesc"));
		// The label set and language ids are checked by looking them up. An unknown id throws
		// msgParamValueInvalid before either id is stored, though name, title and description are
		// already set on currentEnvironment.
		LblSetVo lblSetVo = LabelSetService.getInstance().getLabelSet(getParameterAsInteger(request, "cmbLbl"));
		if (lblSetVo == null) {
			throw new DogmaException("msgParamValueInvalid");
		}
		LanguageVo langVo = CoreFacade.getInstance().getLanguage(getParameterAsInteger(request, "cmbLang"));
		if (langVo == null) {
			throw new DogmaException("msgParamValueInvalid");
		}
		this.currentEnvironment.setLblSetId(getParameterAsInteger(request, "cmbLbl"));
		this.currentEnvironment.setLangId(getParameterAsInteger(request, "cmbLang"));
		
		// Each flag is set from its checkbox parameter.
		this.currentEnvironment.setFlagValue(EnvironmentVo.FLAG_PUBLISH_RSS, getParameterAsBoolean(request,"flagPubRSS"));
		this.currentEnvironment.setFlagValue(EnvironmentVo.FLAG_LOCK, getParameterAsBoolean(request,"flagLock"));
		this.currentEnvironment.setFlagValue(EnvironmentVo.FLAG_HIDE, getParameterAsBoolean(request,"flagHide"));
	}
	
	private Xml buildLanguagesXml(HttpServletRequestResponse request){
		// An explicit id means the user picked a label set. Without one, on the first build, the
		// environment's own label set is used.
		Integer id = getParameterAsInteger(request,"id");
		if (id == null && this.preselectLanguage){
			id = this.currentEnvironment.getLblSetId();
		}
		
		Xml result = new Xml(labelsLanguages);
			Xml label = new Xml(lblSet);
				label.addProperty("id", 	id);
		result.addChild(null, label);
		
		Xml langs = new Xml(languages);
			// A null id gives null here, so the languages element is sent with no children.
			Collection<LanguageVo> labelSetLanguages = getLabelSetLanguages2(id);
			if (CollectionUtil.notEmpty(labelSetLanguages)){
				for (LanguageVo currLanguage : labelSetLanguages) {
					Xml lang = new Xml(language);
						lang.addProperty(value, currLanguage.getLangId());
						lang.addProperty(name, (Object) currLanguage.getLangTitle());
						// Example: the environment has language 2 and the first build lists
						// languages 1 and 2, so only 2 is selected; later rebuilds select none.
						lang.addProperty(selected2, this.preselectLanguage && currLanguage.getLangId().equals(this.currentEnvironment.getLangId()));
					langs.addChild(null, lang);
				}
			}
		result.addChild(null, langs);
		this.preselectLanguage = false;
		return result;
	}
	
	private String getEnvironmentName(Integer envId){
		try {
			// Returns an empty string when no environment has that id or the lookup fails; a
			// failure is also recorded as a message.
			EnvironmentVo environmentVo = CoreFacade.getInstance().getEnvironment(envId);
			if (environmentVo == null) {
				return "";
			}
			return environmentVo.getEnvName();
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}
	
	//Document management zone
	
	@Override
	public BaseXml uploadStart(HttpServletRequestResponse request) {
		return this.documentBean.uploadStart(request);
	}
	
	@Override
	public void uploadFiles(HttpServletRequestResponse request) {
		this.documentBean.uploadFiles(request);
	}

	@Override
	public BaseXml uploadStatus(HttpServletRequestResponse request) {
		return this.documentBean.uploadStatus(request);
	}

	@Override
	public BaseXml loadCurrent(HttpServletRequestResponse request) {
		return this.documentBean.loadAll(request);
	}
	
	@Override
	public DocumentVo getDocument(HttpServletRequestResponse request, Integer docId) {
		// Only the document list on this bean is searched; the database is not asked.
		if (docId == null || CollectionUtil.isEmpty(this.documents)) {
			return null;
		}
		for (DocumentVo document : this.documents) {
			if (document.getDocId().equals(docId)){
				return document;
			}
		}
		return null;
	}

	@Override
	public boolean processDocument(DocumentVo newDoc, HttpServletRequestResponse request) {
		// Returns false when the name is already used or the write fails; in both cases the
		// message goes through the DocumentBean.
		boolean justCreated = false;
		if (this.documents == null){
			this.documents = new ArrayList<DocumentVo>(1);
		}
		// The duplicate-name check runs only when the DocumentBean is in create mode, and compares
		// names case-sensitively.
		if (this.documents != null && this.documentBean.isCreateMode()){
			for (DocumentVo currentDocument : this.documents) {
				if (currentDocument.getDocName().equals(newDoc.getDocName())){
					this.documentBean.addMessage("msgDocNamAlrExists");
					return false;
				}
			}
		}
		//New documents get a temporary negative id below the lowest one in use.
		if (newDoc.getDocId() == null) {
			// Example: with ids 5, -1 and -3 in use the minimum is -3, so the new document gets
			// -4; with an empty list it gets -1.
			int currentDocId = 0;
			for (DocumentVo currentDoc : this.documents) {
				currentDocId = Math.min(currentDocId, currentDoc.getDocId());
			}
			currentDocId = currentDocId - 1;
			newDoc.setDocId(currentDocId);
			justCreated = true;
		}
		
		// When editing an existing environment, its id is copied to the document and to its
		// permissions and metadata before the insert.
		if (!this.createMode){
			//Set the environment id
			newDoc.setEnvId(this.currentEnvironment.getEnvId());
			if (newDoc.getDocPermissions() != null) {
				for (DocPermissionVo perm : newDoc.getDocPermissions()) {
					perm.setEnvId(newDoc.getEnvId());
				}
			}
			if (newDoc.getDocMetadata() != null) {
				for (DocMetadataVo currentDocMetadata : newDoc.getDocMetadata()) {
					currentDocMetadata.setEnvId(newDoc.getEnvId());
				}
			}
			if (newDoc.getDocFreeMetadata() != null) {
				for (DocFreeMetadataVo currentDocFreeMetadata : newDoc.getDocFreeMetadata()) {
					currentDocFreeMetadata.setEnvId(newDoc.getEnvId());
				}
			}
			
			//Immediately to database
			try {
				this.documentBean.insertDocument(request, newDoc, this.currentEnvironment);
				// Only a document that arrived without an id is appended, so a document that
				// already had one is not listed twice.
				if (justCreated) {
					this.documents.add(newDoc);
				}
			} catch (DogmaException e) {
				this.documentBean.processException(request, e);
				return false;
			}
			
		} else {
			// In create mode the document stays in memory until confirm passes the list to
			// insertEnvironment.
			this.documents.add(newDoc);
		}
		return true;
	}
	
	@Override
	public boolean isForInformation() {
		return false;
	}

	@Override
	public BaseXml removeDocument(HttpServletRequestResponse request) {
		// The response calls fncDocumentRemove on the client with the removed docId.
		AjaxFunction function = new AjaxFunction("fncDocumentRemove");
		@SuppressWarnings("unused")
		UserData userData = getUserData(request);
		Xml result = new Xml("general");	
		try {
			DocumentVo toRemove = null;
			
			Integer docId = getParameterAsInteger(request, "docId");
			// The document is dropped from the in-memory list when found, but the delete below
			// runs whether or not it was found.
			Collection<DocumentVo> documentList = getDocuments(request);
			if (CollectionUtil.notEmpty(documentList)){
				for (DocumentVo currentDocumentVo : documentList) {
					if (currentDocumentVo.getDocId().equals(docId)){
						toRemove = currentDocumentVo;
						break;
					}
				}
				if (toRemove != null) {
					documentList.remove(toRemove);
				}
			}
			DocumentService.getInstance().deleteDocument(this.currentEnvironment.getEnvId(), docId, currentEnvironment, getUserData(request));
			
			result.addProperty("docId", getParameterAsInteger(request, "docId"));
			function.addChild(null, result);
		} catch (DogmaException ex){
			// On failure no docId property is added, and the error reaches the client through the
			// messages appended below.
			this.documentBean.processException(request, ex);
		}
		
		AjaxXml toRet = new AjaxXml(new AjaxLoad(function));
		this.documentBean.generateXmlMessages(request, toRet);
		return toRet;
	}

	@Override
	public Collection<DocumentVo> getDocuments(HttpServletRequestResponse request) {
		return this.documents;
	}
	
	@Override
	public DocumentVo downloadDocument(HttpServletRequestResponse request) {
		return this.documentBean.downloadDocument(request);
	}
	
	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse request) {
		return this.documentBean.getDocumentInfo(request);
	}
	
	@Override
	public BaseXml checkLockDocument(HttpServletRequestResponse request) {
		return this.documentBean.checkLockDocument(request);
	}
	
	@Override
	public BaseXml lockDocument(HttpServletRequestResponse request) {
		return this.documentBean.lockDocument(request);
	}
	
	@Override
	public void reloadMetadata(HttpServletRequestResponse request) {
		this.documentBean.reloadMetadata(request);
	}

	//Abstract methods
	@Override
	public EnvironmentVo getEditionObject() {
		return this.currentEnvironment;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean isProcess) {
		// Dependencies are looked up for the single id in the request; on failure the error is
		// processed and null is returned.
		int id = getParameterAsInt(request,"id");
		try {
			return CoreFacade.getInstance().getEnvDependencies(id);
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse request) {
		// Starts a blank environment and clears the documents left from a previous edit.
		this.currentEnvironment = new EnvironmentVo();
		CollectionUtil.clear(this.documents);
		this.preselectLanguage = true;
		this.createMode = true;
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {
		// The requested id becomes the only selected row before the environment is loaded.
		Integer id = getParameterAsInteger(request, "id");
		try {		
			resetSelected();
			addSelected(id);	
			
			this.currentEnvironment = CoreFacade.getInstance().getEnvironment(id);
			// An unknown id leaves currentEnvironment null and reports msgRegNoExiNoPar.
			if (this.currentEnvironment == null){
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			// The environment's documents are loaded here so the document callbacks and
			// getDocument work on them.
			this.documents = DocumentService.getInstance().getDocumentsForEntity(this.currentEnvironment.getEnvId(), this.currentEnvironment, getUserData(request));
			this.preselectLanguage = true;
			this.createMode = false;
			return true;
		} catch (DogmaException e) {
			processException(request, e);
			return false;
		}
	}
	
	@Override
	public boolean canClone(HttpServletRequestResponse request) {
		// Cloning starts from the same loaded state as an update, so confirmClone has the source
		// environment in currentEnvironment.
		return canUpdate(request);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {
		// Only in create mode are the documents kept in memory passed along, so the new
		// environment is inserted with them; an update writes only the environment's own fields.
		UserData user = getUserData(request);
		AjaxXml toRet = new AjaxXml();
		try {
			fillEnvironmentFromRequest(request);
			if (this.createMode){
				CoreFacade.getInstance().insertEnvironment(this.currentEnvironment, this.documents, user);
				resetSelected();
				// After the insert, the selection is set to the id that currentEnvironment then
				// holds.
				addSelected(this.currentEnvironment.getEnvId());
			} else {
				CoreFacade.getInstance().updateEnvironment(this.currentEnvironment, user.getUserId());
			}
			
			// The go-back result is built only on success; after an error the response carries
			// just the messages.
			toRet = generateResultGoBack(request);
		} catch (DogmaException e) {
			processException(request, e);
		}
		generateXmlMessages(request,toRet);
		return toRet;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {
		UserData user = getUserData(request);
		resetSelected();
		// The id parameter holds semicolon-separated ids, for example "4;7;9", and each is checked
		// before anything is removed.
		String[] ids = StringUtil.split(getParameterAsString(request, "id"),";");
		Collection<EnvironmentVo> objsToDelete = new ArrayList<EnvironmentVo>();
		DeleteResultVo dRes = new DeleteResultVo();
		
		try {
			EnvironmentVo envVO = null;
			for (String currentId : ids) {
				Integer intId = Integer.valueOf(currentId);
				addSelected(intId);
				
				// The default environment, the user's current environment and the login dashboard
				// environment are never queued; each adds its own reason to the result instead.
				if (intId.equals(EnvironmentVo.DEFAULT_ENV)){
					envVO = CoreFacade.getInstance().getEnvironment(intId);
					dRes.addCantDeleteOtherMsgException(LabelManager.getName(user,"msgAmbDefNoBor"));
				} else if (intId.equals(user.getEnvironmentId())){
					dRes.addCantDeleteLogedEnv();
				} else if (Parameters.LOGIN_DASHBOARD_ENVIRONMENT == intId) {
					//The login dashboard environment is not deleted.
					envVO = CoreFacade.getInstance().getEnvironment(intId);
					dRes.addCantDeleteDeps(envVO.getEnvName());
					
				} else {
					envVO = CoreFacade.getInstance().getEnvironment(intId);
					objsToDelete.add(envVO);
				}
			}
		
			// Only the queued environments are sent. The returned names are the ones the facade
			// could not remove, and custom parameters are reloaded afterwards.
			Collection<String> notRemoved = CoreFacade.getInstance().removeEnvironments(objsToDelete, user.getUserId());
			Parameters.reloadCustomParameters();
			
			dRes.addCantDeleteDeps(notRemoved);
			// Example: three environments queued and one name returned gives two deleted.
			dRes.setAmountDeleted(objsToDelete.size() - notRemoved.size());
			dRes.setDoneOk(true);
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}

		return dRes;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			// A page of zero or less is treated as page 1.
			if (currentPage <= 0){
				currentPage = 1;
			}
			int showRows = Parameters.ROWS_PER_PAGE;
			// Example: with 20 rows per page, page 3 asks for rows 41 to 60, counted from 1 with
			// both ends included.
			Integer lastRow = showRows * currentPage;
			Integer firstRow = lastRow - showRows + 1;
			return CoreFacade.getInstance().getEnvironmentsList(firstRow, lastRow, (EnvironmentFilterVo)filter);
		} catch (DogmaException e) {
			processException(request, e);
			return new NavigationVo();
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		filter = new EnvironmentFilterVo();
	}
	
	@Override
	public AjaxRow getListColumns(BasicVo element, HttpServletRequestResponse request) {
		// Columns in order: name, title, description, label set name, registering user and
		// registration date.
		EnvironmentVo constat = (EnvironmentVo) element;
		
		Collection<AjaxCell> toRet = new ArrayList<AjaxCell>();
		toRet.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(constat.getEnvName())));
		// Name, title and description are HTML-escaped.
		toRet.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(constat.getEnvTitle())));
		toRet.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(constat.getEnvDesc())));
		// The label set name comes from the label sets loaded once by loadLabelSets.
		toRet.add(new AjaxCell(getLabelSetName(constat)));
		toRet.add(new AjaxCell(constat.getRegUser()));
		toRet.add(new AjaxCell(getDateAsString(request,constat.getRegDate())));
	
		
		AjaxRow row = new AjaxRow(toRet);
		row.addProperty("id", 		constat.getEnvId());
		// The row carries the environment id and whether it is among the selected ids, so the
		// client can restore the selection.
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(constat.getEnvId())));
		return row;
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		//No need for additionalInfo column
		return null;
	}
	
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		UserData user = getUserData(request);
		// The form posts to the confirmClone action of the same tab as an Ajax request.
		AjaxForm form = new AjaxForm(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "sbtCloAmb"), 
				 "/apia.administration.EnvironmentsAction.run?tabId="+getTabId(request)+"&action=confirmClone&isAjax=true");
		form.setAjaxSumbit(true);	
		AjaxElement text = AjaxElementFactory.text(envName, LabelManager.getName(user.getLabelSetId(), user.getLangId(),"lblNom"), "");
				text.addProperty("mandatory", 	"true");
				text.addProperty("class", 	"validate['required','~validName']");
				text.addProperty("maxlength", 	"50");
		form.addElement(text);
		text = AjaxElementFactory.text(envTitle, LabelManager.getName(user.getLabelSetId(), user.getLangId(),"lblTit"), "");
				text.addProperty("mandatory", 	"true");
				text.addProperty("class", 	"validate['required']");
				text.addProperty("maxlength", 	"255");
		form.addElement(text);
		// Every checkbox is created with the value "true", which confirmClone reads back with
		// getParameterAsBoolean.
		form.addElement(AjaxElementFactory.checkbox(aUsrs,  aUsrs, LabelManager.getName(user.getLabelSetId(), user.getLangId(),"lblEnvCloEnvUser"), "true"));
		form.addElement(AjaxElementFactory.checkbox(aPool,  aPool, LabelManager.getName(user.getLabelSetId(), user.getLangId(),"lblEnvCloPoolEnv"), "true"));	
		AjaxElement check = AjaxElementFactory.checkbox(aProf,  aProf, LabelManager.getName(user.getLabelSetId(), user.getLangId(),"lblEnvCloPrfEnv"), "true");
				// Changing the profiles checkbox calls a client-side function with the name of the
				// profile-functions checkbox, which starts disabled.
				check.setOnChange("enableDisableAsocFunc(this,'"+aFunc+"')");		
		form.addElement(check);
		check = AjaxElementFactory.checkbox(aFunc,  aFunc, LabelManager.getName(user.getLabelSetId(), user.getLangId(),"lblEnvCloAllEnvPrfFnc"), "true");
				check.addProperty("disabled", "true");
		form.addElement(check);				
		form.addElement(AjaxElementFactory.checkbox(cloneOrgUnits,  cloneOrgUnits, LabelManager.getName(user.getLabelSetId(), user.getLangId(),"lblEnvCloOrgUnits"), "true"));
		form.addButton(new AjaxButton(LabelManager.getName(user.getLabelSetId(), user.getLangId(),"btnClo"),""));
		return new AjaxXml(new AjaxLoad(form));
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {
		AjaxXml toRet = new AjaxXml();	
		try {
			// environmentNew is the same object as currentEnvironment, so the new name and title
			// are set on the loaded environment, whose id is still passed as the source.
			EnvironmentVo environmentNew = this.currentEnvironment;
			// Example: "my env" becomes "MY_ENV".
			String name = getParameterAsString(request,this.envName).toUpperCase().replaceAll(" ", "_");
			String title = getParameterAsString(request,this.envTitle);
			
			environmentNew.setEnvName(name);
			environmentNew.setEnvTitle(title);
	
			// Only the listed clone flags are changed; cubes are never cloned from this form.
			boolean[] clone = SecurityFacade.getCloneObjectsForEnvironment();
			clone[SecurityFacade.CLONE_ENV_USER]		= getParameterAsBoolean(request,aUsrs);
			clone[SecurityFacade.CLONE_ALL_ENV_PRF_FNC] = getParameterAsBoolean(request,aFunc);
			clone[SecurityFacade.CLONE_ENV_POOLS]		= getParameterAsBoolean(request,aPool);
			clone[SecurityFacade.CLONE_ENV_PROFILES]	= getParameterAsBoolean(request,aProf);
			clone[SecurityFacade.CLONE_ENV_CUBES]		= false;
			clone[SecurityFacade.CLONE_ENV_ORG_UNITS]	= getParameterAsBoolean(request,cloneOrgUnits);
		
			CoreFacade.getInstance().cloneEnvironment(this.currentEnvironment.getEnvId(), environmentNew, clone, getUserData(request));
			// Custom parameters are reloaded after the clone, as after a delete.
			Parameters.reloadCustomParameters();

			resetSelected();
			addSelected(this.currentEnvironment.getEnvId());
			
			toRet = generateResultGoBack(request);
		}catch (DogmaException e) {
			processException(request, e);
		}
		generateXmlMessages(request,toRet);
		return toRet;
	}

	/**
	 * Initializes the data of each id in the semicolon-separated id parameter, in order. The first
	 * failure skips the remaining ids and its error is reported; on success msgOpOk is shown and
	 * the client is asked to hide all with the parameter "1000".
	 */
	public AjaxXml initEnvironment(HttpServletRequestResponse request){
		UserData user = getUserData(request);
		AjaxXml toRet = new AjaxXml();		
		String[] ids = StringUtil.split(getParameterAsString(request, "id"),";");
		try {
			for (String currentId : ids) {
				CoreFacade.getInstance().initEnvironmentData(Integer.valueOf(currentId), user.getUserId());
			}
			AjaxText ajaxText = new AjaxText(LabelManager.getName(user.getLabelSetId(), user.getLangId(),"msgOpOk"),true);
			toRet = new AjaxXml(new AjaxLoad(ajaxText));
			AjaxAction hide = new AjaxAction("ajaxHiddeAll");
					hide.addParam(new AjaxParam("1000"));
			toRet.addAction(hide);
		} catch (DogmaException e) {
			processException(request,e);
		}
		generateXmlMessages(request,toRet);
		return toRet;
	}
	
	public AjaxXml loadXMLLanguages(HttpServletRequestResponse request){
		// The result element is sent without its own main tag, and the label set and languages XML
		// goes to processXMLLblLanguages on the client.
		Xml result = new Xml("result");
		result.setMainTag(false);
			result.addChild(null, buildLanguagesXml(request));
		AjaxFunction fnc = new AjaxFunction(processXMLLblLanguages);
					 fnc.addMessage(new AjaxFunction.Message("result",result));
		AjaxXml toRet = new AjaxXml(new AjaxLoad(fnc));
		generateXmlMessages(request,toRet);
		return toRet;
	}

	public AjaxXml getEnvName(HttpServletRequestResponse request){
		// Sends the id, name and title of the requested environment to processXMLInitEnvParam.
		// When the lookup throws, name and title stay empty strings and the error is sent as a
		// message.
		Integer id = getParameterAsInteger(request, "id");
		String envName = "";
		String envTitle = "";
		try {
			EnvironmentVo env = CoreFacade.getInstance().getEnvironment(id);
			envName = env.getEnvName();
			envTitle = env.getEnvTitle();
		} catch (DogmaException e) {
			addMessage(e);
		}
		Xml result = new Xml("result");
		result.setMainTag(false);
		Xml child = new Xml(environment);
		child.addProperty("id",	id);
		child.addProperty(name,	(Object) envName);
		child.addProperty(title, (Object) envTitle);
		result.addChild(null, child);
		AjaxFunction fnc = new AjaxFunction(processXMLInitEnvParam);
		fnc.addMessage(new AjaxFunction.Message("result",result));
		AjaxXml toRet = new AjaxXml(new AjaxLoad(fnc));
		generateXmlMessages(request,toRet);
		return toRet;
	}
	
	@Override
	public void saveDroppedFiles(HttpServletRequestResponse request) {
		this.documentBean.saveDroppedFiles(request);
	}
	
	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse request) {
		return this.documentBean.processDroppedFiles(request);
	}
	
	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse request) {
		return this.documentBean.confirmDropModal(request);
	}
	
	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse request) {
		return this.documentBean.getDocTypeInformation(request);
	}
	

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse request) {
		return this.documentBean.associateExistingFile(request);
	}
	
	/**
	 * Exposes the create/update mode that canCreate and canUpdate set.
	 */
	public boolean getModeCreate() {
		return createMode;
	}
	
	@Override
	public Integer getObjectId() {
		// Needs a current environment from one of the can* methods. In create mode it returns
		// whatever id the fresh object holds.
		return this.currentEnvironment.getEnvId();
	}
	
	@Override
	public Integer getObjectId(BasicVo vo) { return null; }

	@Override
	public String getObjectName(BasicVo vo) { return null; }
	
	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse request) {
		return this.documentBean.loadFolderStructure(request);
	}
	
}
