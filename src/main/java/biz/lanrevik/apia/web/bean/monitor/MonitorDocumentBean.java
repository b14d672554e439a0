/*
 * Backs an administrative document monitor screen: it lists documents page by page (all matching
 * documents, or only locked ones in unlock mode), renders each row and its expandable details, and
 * answers AJAX requests for metadata, information, versions, download history, download, unlock
 * and delete. init must run before the other calls, because it fixes the mode, stores the user
 * data read by the label getters, and builds the DocumentBean that receives the upload, folder and
 * several info calls. initFilter turns pre-filter request flags into a MonitorDocumentFilterVo and
 * into the from* flags that the label getters read. Document ids reach the client encrypted with
 * the user's token id and are decrypted again on every request that receives them.
 */
package biz.lanrevik.apia.web.bean.monitor;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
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
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentIndexerFactory;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DocDownloadHistoryVo;
import com.talvalor.vo.DocFreeMetadataVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.rc.retroweaver.runtime.Collections;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Admin list bean over DocumentVo rows. Of the IDocumentBean operations, several return null or
 * false here, others forward to documentBean, and removeDocument and getDependencies work directly
 * against DocumentService and CoreFacade.
 */
public class MonitorDocumentBean extends BasicAdminBean<DocumentVo> implements IDocumentBean {

	private static final long			serialVersionUID					= -7995706446066527516L;
	/**
	 * Tag and attribute names for the XML that loadMetadata, loadDocInformation,
	 * loadDocDwnInformation and loadDocVersions store in the "ajaxXml" request attribute.
	 */
	private static final String			TAG_ALL_METADATA					= "allMetadata";
	private static final String			TAG_DOC_METADATA					= "docMetadata";
	private static final String			TAG_METADATA						= "metadata";
	private static final String 		TAG_INFORMATION 					= "information";
	private static final String 		TAG_GEN_DATA 						= "genData";	
	private static final String 		TAG_PERMISSIONS						= "permissions";
	private static final String 		TAG_PERMISSION						= "permission";
	private static final String 		TAG_VERSIONS						= "versions";
	private static final String 		TAG_VERSION							= "version";
	private static final String			TAG_DOC_DOWN_HISTORY				= "docDownHistory";
	private static final String			TAG_DOC_HISTORY						= "docHistory";	
	private static final String 		ATTR_TITLE 							= "title";
	private static final String 		ATTR_TYPE 							= "type";
	private static final String 		ATTR_VALUE 							= "value";
	private static final String 		ATTR_VALUE2 						= "value2";
	private static final String 		ATTR_DOC_FREE_METADATA_AVAILABLE 	= "docFreeMetadataAvailable";
	private static final String 		ATTR_NAME 							= "name";
	private static final String 		ATTR_DESCRIPTION 					= "description";
	private static final String 		ATTR_DOC_TYPE 						= "docType";
	private static final String 		ATTR_LOCK 							= "lock";
	private static final String 		ATTR_IMAGE 							= "image";
	private static final String 		ATTR_FREE 							= "free";
	private static final String 		ATTR_DATE 							= "date";
	private static final String			ATTR_HIS_VER						= "hisVer";
	private static final String			ATTR_HIS_DWN						= "hisDwn";
	private static final String			ATTR_HIS_USR						= "hisUsr";
	private static final String			ATTR_DOC_DOWN_URL					= "docDownUrl";
	private static final String			ATTR_DOC_EXP_DATE					= "docExpDate";
	/**
	 * Byte thresholds. formatSize compares only against KILOBYTE and GIGABYTE and divides by the
	 * literal 1024 and 1048576.
	 */
	public static final int				KILOBYTE							= 1024;
	public static final int				MEGABYTE							= 1048576;
	public static final int				GIGABYTE							= 1073741824;
	public static final String 			PARAM_ID 							= "id";
	public static final String			PARAM_VERSION						= "version";
	/**
	 * When this request parameter is true, init turns monitor mode off, so that listing and
	 * details go through the blocked-documents queries.
	 */
	public static final String			PARAM_UNLOCK						= "unlock";



	/**
	 * True lists every document matching the filter and adds the monitor-only row styling. False
	 * lists only blocked documents and hides the index search field.
	 */
	private boolean modeMonitor = true;
	/**
	 * Titles keyed by document type id, created on first use and kept for the life of the bean, so
	 * each type is resolved and translated at most once while it succeeds.
	 */
	private HashMap<Integer, String> docTypeTitleCache;
	/**
	 * Pre-filter origin flags. initFilter only ever sets them to true and the setters can clear
	 * them. getFromLabel, getLabelSrc1, getLabelSrc2 and isPreFilter read them.
	 */
	private boolean fromMonProcess = false;
	private boolean fromMonBusEntity = false;
	private boolean fromMonTask = false;
	private boolean fromQuery = false;
	private boolean fromQueryFull = false;
	private String queryTitle = "";
	/**
	 * Set in init from the request's "editMode" attribute. It adds a leading empty column and the
	 * lock, extension and editability properties to each row.
	 */
	private boolean editorMode = false;	
	/**
	 * Created in init. Calls made before init would meet a null delegate.
	 */
	private DocumentBean documentBean;
	/**
	 * Maps temporary file path to document name for the last loadDownload call and is replaced at
	 * the start of each call. Two documents that shared a temp path would keep only the later
	 * name.
	 */
	private HashMap<String, String> docTmpPathNdName = new HashMap<String, String>();
	/**
	 * Stored by init and used by the label getters and by the translation branch of
	 * getDocTypeTitle, which have no request to read it from.
	 */
	private UserData userData;
	
	
	
	/**
	 * Registers "doc_free_metadata" as an allowed autocomplete object on the current thread's user
	 * data while the bean is built.
	 */
	public MonitorDocumentBean(String beanName) {
		super(beanName);
		ThreadData.getUserData().addAutoCompleteAllowObject("doc_free_metadata");
	}
	
	
	
	/**
	 * Chooses a unit label from the user's label set and scales the byte count with integer
	 * division, so the fraction is truncated.
	 */
	private String formatSize(Long size, HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		String formatedSize;
		String strSize = size.toString();
		String format;

		// Below 1024 the raw count is kept, e.g. 512 gives "512" plus the lblSizByte label.
		if(size < KILOBYTE) {
			format = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSizByte");
			formatedSize = strSize + " " + format;
		}
		else if(size < GIGABYTE) {
			format = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSizKb");
			strSize = NumberFormat.getInstance().format(size/1024);
			formatedSize = strSize + " " + format;
		}
		else {
			// From 1073741824 upward the count is divided by 1048576, e.g. 2147483648 gives "2048"
			// plus the lblSizMb label.
			format = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSizMb");
			formatedSize = size/1048576 + " " + format;
		}
		return formatedSize;
	}
	
	/**
	 * Returns "" for a null id. Otherwise it loads the type once, turns its title into display
	 * text and caches the result.
	 */
	private String getDocTypeTitle(HttpServletRequestResponse response, Integer docTypeId) {
		if(docTypeId != null) {
			if(docTypeTitleCache == null){
				docTypeTitleCache = new HashMap<Integer, String>();
			}
			if(!docTypeTitleCache.containsKey(docTypeId)){
				try {
					DocTypeVo docTypeVo = CoreFacade.getInstance().getDocTypeVo(docTypeId);
					// Default types store a label key as their title, which is resolved through
					// LabelManager. Other types go through TranslationManager with the environment
					// and language of the userData field set in init.
					if(docTypeVo.isApiaDefaultDocType()){
						UserData userData = getUserData(response);
						docTypeVo.setDocTypeTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), docTypeVo.getDocTypeTitle()));
					}else{
						docTypeVo.setDocTypeTitle(TranslationManager.getDocTypeTitleByDocTypeId(docTypeVo.getDocTypeId(), docTypeVo.getDocTypeTitle(), userData.getEnvironmentId(), userData.getLangId()));
					}
					docTypeTitleCache.put(docTypeId, docTypeVo.getDocTypeTitle());
				} catch (DogmaException e) {
					processException(response, e);
				}
			}			
			return docTypeTitleCache.get(docTypeId);
		}
		return "";
	}
	
	/**
	 * Returns null when the lookup throws, after reporting the error. Callers treat any non-null
	 * result as a lock.
	 */
	private DocLockVo getDocLock(HttpServletRequestResponse response, DocumentVo docVo) {
		try {
			return CoreFacade.getInstance().getDocLockVo(docVo.getEnvId(), docVo.getDocId());
		} catch (DogmaException e) {
			processException(response, e);
			return null;
		}
	}
	
	

	@Override
	public void init(HttpServletRequestResponse response) {
		super.init(response);	
		// An absent or false "unlock" parameter leaves monitor mode on.
		modeMonitor = !(getParameterAsBoolean(response, PARAM_UNLOCK));
		userData = getUserData(response);
		// The attribute counts only when present and true. It is cast to Boolean, so it must hold
		// a Boolean.
		this.editorMode = (response.getRequest().getAttribute("editMode") != null && (Boolean)response.getRequest().getAttribute("editMode")) ? true : false;
		// The delegate receives this bean, so delegated calls run in this bean's context.
		documentBean = new DocumentBean(this);
	}
	
	/**
	 * Turns the 1-based page number into an inclusive row range and queries either all monitored
	 * documents or only blocked ones.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		try {
			// A zero or negative page is treated as the first page.
			if(currentPage <= 0) {
				currentPage = 1;
			}
			int cantRows = Parameters.ROWS_PER_PAGE;
			// For page 3 with 20 rows per page, to = 60 and from = 41.
			Integer to = (currentPage * cantRows);
			Integer from = (to - cantRows) + 1;
			
			UserData userData = getUserData(response);
			
			if(modeMonitor) {
				String docName = ((MonitorDocumentFilterVo)filter).getDocName();
				// Monitor mode refuses to search without at least one filter value, which keeps
				// the full document table from being listed.
				if(!((MonitorDocumentFilterVo)filter).someAttrHasValue())							
					throw new DogmaException("lblMstSrtFilter");
				// A name that starts with a dot and is shorter than five characters is rejected,
				// so ".pdf" fails while ".docx" passes. A null name skips the check.
				if(docName != null && docName.startsWith(".") && docName.length()<5)
					throw new DogmaException("lblNameMoreChar");		
				NavigationVo nav = DocumentService.getInstance().getMonitorDocumentsPage(from, to, (MonitorDocumentFilterVo)filter, userData.getUserId());
				return nav;
			} else {
				// Unlock mode applies no filter checks before querying blocked documents.
				NavigationVo nav = DocumentService.getInstance().getBlockedDocumentsPage(from, to, (MonitorDocumentFilterVo)filter, userData.getUserId());	
				return nav;
			}
			
		} catch (DogmaException e) {
			// Errors become user messages and an empty NavigationVo, so the list renders with no
			// rows.
			processException(response, e);
			return new NavigationVo();
		}
	}
	
	/**
	 * Builds a new filter for the user's environment and login. A pre-filter request flag chooses
	 * which owner fields are preset, and only the first flag found among process, business entity,
	 * task and query is applied.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse response) {		
		UserData userData = getUserData(response);
		MonitorDocumentFilterVo filterVo = new MonitorDocumentFilterVo();
		filterVo.setEnvId(userData.getEnvironmentId());
		filterVo.setUsrLogin(userData.getUserId());
		filterVo.setEditModeMon(true);
		if(getParameterAsBoolean(response, "preFilProcess")) {
			fromMonProcess = true;
			String processTitle 	= getParameterAsString(response, "procTitle");
			String processRegInst 	= getParameterAsString(response, "procRegInst");
			String busEntTitle 		= getParameterAsString(response, "busEntTitle");
			String busEntRegInst 	= getParameterAsString(response, "busEntRegInst");
			filterVo.setFromMonitor(true);
			filterVo.setDocType("PI");
			filterVo.setOwnerName(processTitle);
			// parsePreNumPos yields a prefix, number and suffix in positions 0 to 2, or null. Each
			// non-null part goes to the matching owner field.
			Object[] processIdent = filterVo.parsePreNumPos(processRegInst);
			if(processIdent != null) {
				if(processIdent[0] != null) filterVo.setOwnerNamePre((String)processIdent[0]);
				if(processIdent[1] != null) filterVo.setOwnerNameNum((Integer)processIdent[1]);
				if(processIdent[2] != null) filterVo.setOwnerNamePos((String)processIdent[2]);
			}
			// The second owner pair describes the business entity, so one filter can match
			// process-instance and entity-instance documents together.
			filterVo.setDocType2("EI");
			filterVo.setOwnerName2(busEntTitle);
			Object[] entityIdent = filterVo.parsePreNumPos(busEntRegInst);
			if(entityIdent != null) {
				if(entityIdent[0] != null) filterVo.setOwnerNamePre2((String)entityIdent[0]);
				if(entityIdent[1] != null) filterVo.setOwnerNameNum2((Integer)entityIdent[1]);
				if(entityIdent[2] != null) filterVo.setOwnerNamePos2((String)entityIdent[2]);
			}
		}
		else if(getParameterAsBoolean(response, "preFilBusEntity")) {
			fromMonBusEntity = true;
			String busEntTitle 		= getParameterAsString(response, "busEntTitle");
			String busEntRegInst 	= getParameterAsString(response, "busEntRegInst");
			filterVo.setFromMonitor(true);
			filterVo.setDocType("EI");
			filterVo.setOwnerName(busEntTitle);
			Object[] entityIdent = filterVo.parsePreNumPos(busEntRegInst);
			if(entityIdent != null) {
				if(entityIdent[0] != null) filterVo.setOwnerNamePre((String)entityIdent[0]);
				if(entityIdent[1] != null) filterVo.setOwnerNameNum((Integer)entityIdent[1]);
				if(entityIdent[2] != null) filterVo.setOwnerNamePos((String)entityIdent[2]);
			}
		}
		else if(getParameterAsBoolean(response, "preFilTask")) {
			fromMonTask = true;
			String processTitle 	= getParameterAsString(response, "procTitle");
			String processRegInst 	= getParameterAsString(response, "procRegInst");
			String busEntTitle 		= getParameterAsString(response, "busEntTitle");
			String busEntRegInst 	= getParameterAsString(response, "busEntRegInst");
			filterVo.setFromMonitor(true);
			filterVo.setDocType("PI");
			filterVo.setOwnerName(processTitle);
			Object[] procItentif = filterVo.parsePreNumPos(processRegInst);
			if(procItentif != null) {
				if(procItentif[0] != null) filterVo.setOwnerNamePre((String)procItentif[0]);
				if(procItentif[1] != null) filterVo.setOwnerNameNum((Integer)procItentif[1]);
				if(procItentif[2] != null) filterVo.setOwnerNamePos((String)procItentif[2]);
			}
			filterVo.setDocType2("EI");
			filterVo.setOwnerName2(busEntTitle);
			Object[] entityItentif = filterVo.parsePreNumPos(busEntRegInst);
			if(entityItentif != null) {
				if(entityItentif[0] != null) filterVo.setOwnerNamePre2((String)entityItentif[0]);
				if(entityItentif[1] != null) filterVo.setOwnerNameNum2((Integer)entityItentif[1]);
				if(entityItentif[2] != null) filterVo.setOwnerNamePos2((String)entityItentif[2]);
			}
		}
		else if(getParameterAsBoolean(response, "preFilQuery")) {
			fromQuery = true;
			// Query pre-filters take the environment from the request and so replace the user's
			// own environment set above.
			Integer intEnvId = getParameterAsInteger(response, "envId");
			String processTitle = getParameterAsString(response, "procTitle");
			String processRegInst = getParameterAsString(response, "procRegInst");
			String busEntTitle = getParameterAsString(response, "busEntTitle");
			String busEntRegInst = getParameterAsString(response, "busEntRegInst");
			queryTitle = getParameterAsString(response, "qryTitle");
			filterVo.setFromMonitor(true);
			filterVo.setEnvId(intEnvId);
			// A non-empty process title marks a full query with process and entity owners.
			// Otherwise only the entity is used, as the first owner.
			if(StringUtil.notEmpty(processTitle)) {
				fromQueryFull = true;
				filterVo.setDocType("PI");
				filterVo.setOwnerName(processTitle);
				Object[] procItentif = filterVo.parsePreNumPos(processRegInst);
				if(procItentif != null) {
					if(procItentif[0] != null) filterVo.setOwnerNamePre((String)procItentif[0]);
					if(procItentif[1] != null) filterVo.setOwnerNameNum((Integer)procItentif[1]);
					if(procItentif[2] != null) filterVo.setOwnerNamePos((String)procItentif[2]);
				}
				filterVo.setDocType2("EI");
				filterVo.setOwnerName2(busEntTitle);
				Object[] entityItentif = filterVo.parsePreNumPos(busEntRegInst);
				if(entityItentif != null) {
					if(entityItentif[0] != null) filterVo.setOwnerNamePre2((String)entityItentif[0]);
					if(entityItentif[1] != null) filterVo.setOwnerNameNum2((Integer)entityItentif[1]);
					if(entityItentif[2] != null) filterVo.setOwnerNamePos2((String)entityItentif[2]);
				}
			}
			else {
				fromQueryFull = false;
				filterVo.setDocType("EI");
				filterVo.setOwnerName(busEntTitle);
				Object[] entityItentif = filterVo.parsePreNumPos(busEntRegInst);
				if(entityItentif != null) {
					if(entityItentif[0] != null) filterVo.setOwnerNamePre((String)entityItentif[0]);
					if(entityItentif[1] != null) filterVo.setOwnerNameNum((Integer)entityItentif[1]);
					if(entityItentif[2] != null) filterVo.setOwnerNamePos((String)entityItentif[2]);
				}
			}
		}
		// The filter is replaced only here, after every branch has finished filling it.
		filter = filterVo;
	}

	/**
	 * Builds one list row: type title, name, formatted size, registering user and registration
	 * date, plus the properties the client uses for styling and actions.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		
		String format;
		// Date and time formats from the environment, joined by a space.
		format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
		format += " ";
		format += EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
		
		DocumentVo docVo = (DocumentVo)vo;
		DocLockVo docLock = null;		
		
		try {
			// A permission check failure is reported, but the row is still built and returned.
			DocumentService.getInstance().checkDocumentPermissions(docVo, false, userData);
		} catch (DogmaException e) {
			processException(response,e);
		}
		
		try {
			// Lock looked up in the user's environment for the editor properties. The boldType
			// check below looks it up again through getDocLock with the document's own
			// environment.
			docLock = CoreFacade.getInstance().getDocLockVo(userData.getEnvironmentId(), docVo.getDocId());
		} catch (DogmaException e) {
			processException(response, e);
		}
		
		Collection<AjaxCell> columns = new ArrayList<AjaxCell>();      
		// The leading empty cell in editor mode shifts every other column one place to the right.
		if(this.editorMode)	columns.add(new AjaxCell(""));
		columns.add(new AjaxCell(getDocTypeTitle(response, docVo.getDocTypeId())));
		columns.add(new AjaxCell(docVo.getDocName()));
		columns.add(new AjaxCell(formatSize(docVo.getDocSize(), response)).addAProperty("align", "right"));
		columns.add(new AjaxCell(docVo.getRegUser()));
		columns.add(new AjaxCell(ApiaTranslator.getDate(docVo.getRegDate(), format)));
		AjaxRow row = new AjaxRow(columns);
	    // The same encrypted id is sent as the row id and as the download id. The server decrypts
	    // it with the same token id in the other handlers.
	    row.addProperty(PARAM_ID, (Object) AES.encrypt(String.valueOf(docVo.getDocId()), userData.getTokenId()));
	    row.addProperty("data-downloadDocId", (Object) AES.encrypt(String.valueOf(docVo.getDocId()), userData.getTokenId()));
	    row.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(docVo.getDocId())));
	    if(docVo.getDocExpDate()!=null) {
	    	// A document is expired once the current time is past its expiry date, and the
	    	// property is set only when an expiry date exists.
	    	boolean isExpired = new Date().compareTo(docVo.getDocExpDate())>0;
	    	row.addProperty("expired-doc", isExpired);
	    }
	    if(this.editorMode){
	    	row.addProperty("styleForMon", true);	
	    	// Text after the last dot, so "report.final.pdf" gives "pdf". A name with no dot
	    	// yields the whole name, because lastIndexOf returns -1 and substring starts at 0.
	    	row.addProperty("docExt", (Object) docVo.getDocName().substring(docVo.getDocName().lastIndexOf(".")+1));
	    	row.addProperty("docLock", docLock != null);
	    	// Tells the client whether the lock belongs to the current user.
	    	if(docLock != null) 
	    		row.addProperty("dLckByCurrUsr", userData.getUserId().equals(docLock.getUsrLogin()));
	    }
	    if(this.modeMonitor && this.getDocLock(response,docVo) != null)
	    	row.addProperty("boldType", true);	    
	    // Rows the user cannot read get the noDown class.
	    if(this.modeMonitor && !docVo.canRead())
	    	row.addProperty("classToAdd", (Object) "noDown");
	    
	    // The user with login "admin" never has rows marked uneditable.
	    if(this.modeMonitor && this.editorMode && !userData.getUserId().equals("admin")){	    	
	    	try {
	    		DocPermissionVo vod = DocumentService.getInstance().getUserPermissionOverDocument(docVo.getDocId(), userData.getUserId());
	    		// the row stays editable with an explicit modify permission, or with no explicit modify permission when the document itself allows modification
	    		if(!(((vod != null && 
	    				StringUtil.notEmpty(vod.getDocPerType()) && 
	    				vod.getDocPerType().equals("M")) ||
	    				(vod != null && 
	    						StringUtil.notEmpty(vod.getDocPerType()) && 
	    						!vod.getDocPerType().equals("M") && 
	    						docVo.canModify()) ||
	    						vod == null ||
	    						vod != null && StringUtil.isEmpty(vod.getDocPerType()) && docVo.canModify()))){
	    			// For example, an explicit permission of type "R" on a document whose
	    			// canModify is false matches none of the alternatives, so both uneditable
	    			// properties are set.
	    			row.addProperty("uneditableTR", true);
	    			row.addProperty("uneditableTrABM", true);
	    		}
			} catch (DogmaException e) {
				// A failed permission lookup is only printed, and the row keeps its default
				// editability.
				e.printStackTrace();
			}
	    }
	    
	    return row;
	}
	
	/**
	 * Builds the expandable detail row for the encrypted "id" parameter. It queries with
	 * showMoreInfo for up to MAX_DEPENDENCIES_SHOWN records of that document and lays out
	 * label/value cells for each record.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		Collection<AjaxCell> columns = new ArrayList<AjaxCell>();
		UserData userData = getUserData(response);
		// The id parameter must be present and decrypt to an integer. Otherwise Integer.valueOf
		// throws before the try block.
		Integer docId = Integer.valueOf(AES.decrypt(this.getParameterAsString(response, PARAM_ID, false), userData.getTokenId()));
		try {
			MonitorDocumentFilterVo filter = new MonitorDocumentFilterVo();
			filter.setEnvId(userData.getEnvironmentId());
			filter.setDocId(docId);
			filter.setShowMoreInfo(true);
			NavigationVo nav;
			if(modeMonitor){
				nav = DocumentService.getInstance().getMonitorDocumentsPage(new Integer(1), new Integer(Parameters.MAX_DEPENDENCIES_SHOWN), filter, userData.getUserId());
			}else{
				nav = DocumentService.getInstance().getBlockedDocumentsPage(new Integer(1), new Integer(Parameters.MAX_DEPENDENCIES_SHOWN), filter, userData.getUserId());	
			}						
			Collection<DocumentVo> docs = new ArrayList<DocumentVo>();
			docs.addAll((Collection<DocumentVo>)nav.getData());
			// No matching record gives an empty row, and a query failure gives null.
			if(CollectionUtil.isEmpty(docs)){
				return new AjaxRow();
			}else{
				Integer i = 1;
				for(Iterator<DocumentVo> it = docs.iterator(); it.hasNext(); ){
					DocumentVo docVo = it.next();
					// The description appears once, taken from the first record. Source and source
					// title follow for every record.
					if(i == 1){	
						AjaxCell cellAux = new AjaxCell(docVo.getDocDesc());
						cellAux.addAProperty("name", LabelManager.getName(userData.getStrLabelSetId(), "lblDesc"));
						columns.add(cellAux);
					}
					AjaxCell cellAux = new AjaxCell(DocumentVo.processDocType(docVo.getDocType()));
					cellAux.addAProperty("name", LabelManager.getName(userData.getStrLabelSetId(), "lblSrc"));
					columns.add(cellAux);										
					cellAux = new AjaxCell(docVo.getOwnerName());
					cellAux.addAProperty("name", LabelManager.getName(userData.getStrLabelSetId(), "lblSrcTit"));
					columns.add(cellAux);					
					// Registration numbers apply only to the process and entity document types PI,
					// EI, EA and PA.
					if("PI".equals(docVo.getDocType()) || 
							"EI".equals(docVo.getDocType()) ||
							"EA".equals(docVo.getDocType()) ||
							"PA".equals(docVo.getDocType())){
						cellAux = new AjaxCell(ProInstanceVo.getEntityIdentification(docVo.getOwnerNamePre(),docVo.getOwnerNameNum(),docVo.getOwnerNamePos()));
						cellAux.addAProperty("name", LabelManager.getName(userData.getStrLabelSetId(), "lblMonInstProNroReg"));
						columns.add(cellAux);	
					}					
					// A folder adds a newline cell and then the folder name, which is looked up
					// for each record.
					if(docVo.getFolderId()!=null){	
						cellAux = new AjaxCell("");
						cellAux.addAProperty("newline", String.valueOf(true));
						cellAux.addAProperty("name", "");
						columns.add(cellAux);
						cellAux = new AjaxCell(DocumentService.getInstance().getFolder(userData.getEnvironmentId(), docVo.getFolderId()).getFolderName());
						cellAux.addAProperty("name", LabelManager.getName(userData, "lblDir"));
						columns.add(cellAux);
					}
					// Records are separated by a newline cell, except after the last one. Two
					// records give one separator.
					if(i != docs.size()){
						cellAux = new AjaxCell("");
						cellAux.addAProperty("newline", String.valueOf(true));
						cellAux.addAProperty("name", "");
						columns.add(cellAux);
					}
					i++;
				}
				return new AjaxRow(columns);
			}
		} catch (DogmaException e) {
			processException(response,e);
		}
		return null;
	}
	
	/**
	 * Prepares one or more documents for download. Each encrypted id is loaded into a temporary
	 * file, and the path and name are recorded in docTmpPathNdName for the later download step.
	 */
	public AjaxXml loadDownload(HttpServletRequestResponse response) throws DogmaException {
		UserData userData = getUserData(response);
		String[] docsCrypt = getParameterAsArray(response, PARAM_ID);
		Integer docId;
		DocumentVo docVo = null;
		docTmpPathNdName = new HashMap<String, String>();
		AjaxXml xml = new AjaxXml();		
        for(String id : docsCrypt){
			docId = Integer.valueOf(AES.decrypt(id, userData.getTokenId()));			
			// The "version" parameter is 1-based and applies to every id in the request, e.g.
			// version 3 selects index 2 of each document's version list.
			Integer number = getParameterAsInteger(response, PARAM_VERSION);
			try {
				if(number != null){
					docVo = DocumentService.getInstance().getDocumentHistory2(userData.getEnvironmentId(), docId, userData);
					ArrayList<DocVersionVo> docVersions = (ArrayList<DocVersionVo>)docVo.getDocVersions();
					if(CollectionUtil.notEmpty(docVersions)){
						// A version number larger than the list raises IndexOutOfBoundsException,
						// which the DogmaException handler does not catch.
						DocVersionVo docVersionVo = docVersions.get(number-1);
						docVo = DocumentService.getInstance().downloadDocumentVersionChecked(userData.getEnvironmentId(), docId, docVersionVo, userData); 
					}
				}else{
						// Without a version parameter the current document content is loaded.
						docVo = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), docId, userData);											
				}
				// When a version was requested but the history has no versions, docVo is still the
				// history object, and its temp path and name are recorded.
				docTmpPathNdName.put(docVo.getTmpFilePath(), docVo.getDocName());			
			} catch (DogmaException e) {
				processException(response, e);				
				// A failure deletes every temp file recorded so far. The loop then goes on with
				// the remaining ids, and the deleted paths stay in the map.
				if(docTmpPathNdName.size()>0){					
					for(String key : docTmpPathNdName.keySet()){
						File file = new File(key);
						if(file.exists())
							file.delete();
					}					
				}
			}
		}				
		// Pending messages are added to the response XML, so errors appear even though no
		// exception leaves the method.
		generateXmlMessages(response, xml);			
		return xml;
	}
	
	/**
	 * Releases locks on documents as administrator. Ids arrive in one parameter, separated by ";".
	 */
	public AjaxXml unlockDocuments(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		String[] docsCrypt = StringUtil.split(getParameterAsString(response, PARAM_ID), ";");
		AjaxXml xml = new AjaxXml();	
		try {
			// The first failure stops the loop, and documents unlocked before it stay unlocked.
			for(String id : docsCrypt){
				DocumentService.getInstance().unlockDocumentAsAdmin(userData.getEnvironmentId(), Integer.valueOf(AES.decrypt(id, userData.getTokenId())) , userData);
			}	
			// On success the response replaces the XML with a completion message and schedules a
			// list refresh and a hide of all panels after 1000 ms.
			xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(response), "msgOpCompList")) , true));			
			AjaxAction action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam("callNavigateRefresh"));
			xml.addAction(action);
			AjaxAction actAux = new AjaxAction("ajaxHiddeAll");
			actAux.addParam(new AjaxParam("1000"));
			xml.addAction(actAux);
		} catch (DogmaException e) {
			processException(response, e);
		}			
		generateXmlMessages(response, xml);			
		return xml;
	}
	
	/**
	 * Returns the metadata definition fields of the requested document type, with empty values,
	 * plus whether the type allows free metadata. The XML is stored in the "ajaxXml" request
	 * attribute.
	 */
	public void loadMetadata(HttpServletRequestResponse response) {
		Integer docTypeId = getParameterAsInteger(response, "docTypeId");
		
		Xml xmlRoot = new Xml(TAG_ALL_METADATA);
		xmlRoot.setMainTag(true);
		Xml xmlFirstChild = new Xml(TAG_DOC_METADATA);		
		xmlRoot.addChild(xmlFirstChild);		
		
		try {								
			Collection<DocTypeMetadataVo> docTypeMetadatas = CoreFacade.getInstance().getDocTypeMetadataForDocType(docTypeId);
			if(CollectionUtil.notEmpty(docTypeMetadatas)){				
				for(DocTypeMetadataVo docTypeMetadata : docTypeMetadatas){
					Xml docMetadata = new Xml(TAG_METADATA);
					docMetadata.addProperty("id", docTypeMetadata.getDocTypeMetadataId());
					docMetadata.addProperty(ATTR_TITLE, (Object) docTypeMetadata.getDocTypeMetadataTitle());
					docMetadata.addProperty(ATTR_TYPE, (Object) docTypeMetadata.getDocTypeMetadataType());
					docMetadata.addProperty(ATTR_VALUE, (Object) "");	
					// Type "D" fields get a second empty value attribute as well.
					if("D".equals(docTypeMetadata.getDocTypeMetadataType())){
						docMetadata.addProperty(ATTR_VALUE2, (Object) "");
					}
					xmlFirstChild.addChild(docMetadata);					
				}
			}			
			// A null type leaves free metadata unavailable. A failure leaves the root without the
			// attribute.
			DocTypeVo docTypeVo = CoreFacade.getInstance().getDocTypeVo(docTypeId);
			boolean docFreeMetadataAvailable = false;
			if(docTypeVo!=null){
				docFreeMetadataAvailable = DocTypeVo.FREE_METADATA_TRUE.equals(docTypeVo.getDocTypeFreeMetadata());
			}
			xmlRoot.addProperty(ATTR_DOC_FREE_METADATA_AVAILABLE, docFreeMetadataAvailable);
		} catch (DogmaException e) {
			processException(response, e);
		}		
		
		// The XML is generated even after an error, so the client always receives a root element.
		response.getRequest().setAttribute("ajaxXml", xmlRoot.generate());
	}
	

	/**
	 * Builds the download panel: general data, a download URL and one history entry per download,
	 * each tagged with the number of the version that was downloaded.
	 */
	public void loadDocDwnInformation(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
		format += " ";
		format += EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
		// The "docId" parameter must be present and decrypt to an integer. Otherwise
		// Integer.valueOf throws before the try block.
		Integer docId = Integer.valueOf(AES.decrypt(this.getParameterAsString(response, "docId", false), userData.getTokenId()));
		
		Xml xmlRoot = new Xml(TAG_INFORMATION);
		xmlRoot.setMainTag(true);			
		try {
			DocumentVo document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
			Xml docGenData = new Xml(TAG_GEN_DATA);
			xmlRoot.addChild(docGenData);
			docGenData.addProperty(ATTR_NAME, (Object) com.st.util.StringUtil.escapeHTML(document.getDocName()));
			docGenData.addProperty(ATTR_DOC_TYPE, (Object) getDocTypeTitle(response,document.getDocTypeId()));
			docGenData.addProperty(ATTR_DESCRIPTION, (document.getDocDesc()!=null?(Object) com.st.util.StringUtil.escapeHTML(document.getDocDesc()):""));
			// Only the text before the first space of the formatted date/time is kept, which with
			// the space-joined format is the date part.
			docGenData.addProperty(ATTR_DOC_EXP_DATE, (document.getDocExpDate()!=null?(Object) ApiaTranslator.getDate(document.getDocExpDate(), format).split(" ")[0]:""));	
			String docLock = null;
			// A locked document shows the yes label followed by " [login - lock date]". An
			// unlocked one shows the no label.
			if(document.getDocLock()!=null){
				docLock = " [" + document.getDocLock().getUsrLogin() + " - " + ApiaTranslator.getDate(document.getDocLock().getDocLockDate(), format) + "]";
			}
			String labelLock;
			if(docLock==null){
				labelLock = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNo");					
			}else{
				labelLock = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSi") + docLock;
			}
			docGenData.addProperty(ATTR_LOCK, (Object) labelLock);
			
			// The first URL is set and then replaced by the short URL below under the same
			// attribute, so the client receives only the short URL.
			String docDownloadUrl = DocumentVo.getURLForDownload(document.getEnvId(), docId);
			docGenData.addProperty(ATTR_DOC_DOWN_URL, (Object) docDownloadUrl);
			// the short url replaces the previous value with an encrypted guest token for the document
			String crypt = AES.encrypt("0-guest-" + docId.toString() 
					+ "-" + document.getEnvId(), "<password>", "<salt>", "<iv>");				
			// Shape: EXTERNAL_URL, a "/" only if it does not already end with one, then
			// "shortUrl/doc/", the environment id, "/" and the encrypted token.
			docDownloadUrl = Parameters.EXTERNAL_URL+(Parameters.EXTERNAL_URL.endsWith("/")?"":"/")+"shortUrl/doc/"+document.getEnvId()+"/"+crypt;
			docGenData.addProperty(ATTR_DOC_DOWN_URL, (Object) docDownloadUrl);	
			
			Xml docDownHistory = new Xml(TAG_DOC_DOWN_HISTORY);
			xmlRoot.addChild(docDownHistory);
			Collection<DocDownloadHistoryVo> docDownloadHistoryVos = DocumentService.getInstance().getDocDownloadVersions2(userData.getEnvironmentId(),docId);
			Collection<DocVersionVo> docVersionVos = DocumentService.getInstance().getDocumentHistory2(userData.getEnvironmentId(), docId, userData).getDocVersions();
			HashMap<String, Integer> docVersionCodes = new HashMap<String, Integer>();
			Integer vCode = 1;
			// Versions are numbered 1, 2, 3 in the order the history returns them, keyed by their
			// formatted date string. Two versions with equal strings keep only the later number.
			for(DocVersionVo docVersionVo : docVersionVos){
				docVersionCodes.put(DateUtil.dateToString(docVersionVo.getDocDate(), Parameters.DATE_SEPARATOR, true), vCode++);
			}
			
			if(CollectionUtil.notEmpty(docDownloadHistoryVos)){				
				for(DocDownloadHistoryVo docDownloadHistoryVo : docDownloadHistoryVos){
					Xml docHistory = new Xml(TAG_DOC_HISTORY);
					docDownHistory.addChild(docHistory);
					// A download whose version date string matches no version gets a null version
					// number.
					docHistory.addProperty(ATTR_HIS_VER, (Object) docVersionCodes.get(DateUtil.dateToString(docDownloadHistoryVo.getDocDate(), Parameters.DATE_SEPARATOR, true)));
					docHistory.addProperty(ATTR_HIS_DWN, (Object) DateUtil.dateToString(docDownloadHistoryVo.getDownloadDate(), Parameters.DATE_SEPARATOR, true));
					docHistory.addProperty(ATTR_HIS_USR, (Object) docDownloadHistoryVo.getDownloadUser());
				}
			}
		}catch (DogmaException e) {
			processException(response, e);
		} catch (DateFormatException e) {
			processException(response, e);
			e.printStackTrace();
		}				
		response.getRequest().setAttribute("ajaxXml", xmlRoot.generate());
	
	}
	
	/**
	 * Builds the information panel: general data, the permission list and all metadata, typed and
	 * free.
	 */
	public void loadDocInformation(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
		format += " ";
		format += EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
		Integer docId = Integer.valueOf(AES.decrypt(this.getParameterAsString(response, "docId", false), userData.getTokenId()));
		
		Xml xmlRoot = new Xml(TAG_INFORMATION);
		xmlRoot.setMainTag(true);			
		try {
			DocumentVo document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
			Xml docGenData = new Xml(TAG_GEN_DATA);
			xmlRoot.addChild(docGenData);
			docGenData.addProperty(ATTR_NAME, (Object) com.st.util.StringUtil.escapeHTML(document.getDocName()));
			docGenData.addProperty(ATTR_DOC_TYPE, (Object) getDocTypeTitle(response,document.getDocTypeId()));
			docGenData.addProperty(ATTR_DESCRIPTION, (document.getDocDesc()!=null?(Object) com.st.util.StringUtil.escapeHTML(document.getDocDesc()):""));
			docGenData.addProperty(ATTR_DOC_EXP_DATE, (document.getDocExpDate()!=null?(Object) ApiaTranslator.getDate(document.getDocExpDate(), format).split(" ")[0]:""));	
			String docLock = null;
			if(document.getDocLock()!=null){
				docLock = " [" + document.getDocLock().getUsrLogin() + " - " + ApiaTranslator.getDate(document.getDocLock().getDocLockDate(), format) + "]";
			}
			String labelLock;
			if(docLock==null){
				labelLock = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNo");					
			}else{
				labelLock = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSi") + docLock;
			}
			docGenData.addProperty(ATTR_LOCK, (Object) labelLock);
			
			Xml docPermissions = new Xml(TAG_PERMISSIONS);
			xmlRoot.addChild(docPermissions);
			// A document open to everyone gets an "everyone" entry first. "R" reads as view, and
			// "M" reads as view and modify.
			if(document.getDocAllowAll()!=null && (document.getDocAllowAll().equals("R") || document.getDocAllowAll().equals("M"))){
				Xml docPermission = new Xml(TAG_PERMISSION);
				docPermissions.addChild(docPermission);
				String name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTod");
				docPermission.addProperty(ATTR_NAME, (Object) name);
				String label = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerVer");
				if("M".equals(document.getDocAllowAll()))
					label += " " + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAnd") + " " + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerMod");
				docPermission.addProperty(ATTR_VALUE, (Object) label);
				docPermission.addProperty(ATTR_IMAGE, (Object) "");					
			}
			Collection<DocPermissionVo> docPermissionVos = document.getDocPermissions();
			if(CollectionUtil.notEmpty(docPermissionVos)){	
				for(DocPermissionVo docPermVo : docPermissionVos){
					Xml docPermission = new Xml(TAG_PERMISSION);
					docPermissions.addChild(docPermission);
					String img = "";
					// A user permission takes precedence over a pool permission. An entry with
					// neither gets no name and an empty image.
					if(docPermVo.getUsrLogin()!=null){
						img += "user";
						docPermission.addProperty(ATTR_NAME, (Object) docPermVo.getUsrName());
					}else if(docPermVo.getPoolId()!=null){
						img += "pool";
						docPermission.addProperty(ATTR_NAME, (Object) docPermVo.getPoolName());
					}
					docPermission.addProperty(ATTR_IMAGE, (Object) img);						
					// Types other than "R" and "M" get no value attribute.
					if("R".equals(docPermVo.getDocPerType())){
						docPermission.addProperty(ATTR_VALUE, (Object) LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerVer"));
					}else if("M".equals(docPermVo.getDocPerType())){
						docPermission.addProperty(ATTR_VALUE, (Object) LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerMod"));
					}
				}
			}
			
			
			Xml docMetadata = new Xml(TAG_DOC_METADATA);
			xmlRoot.addChild(docMetadata);					
			Collection<DocMetadataVo> docMetadatas = CoreFacade.getInstance().getDocMetadataForDocument(document);
			if(CollectionUtil.notEmpty(docMetadatas)){
				String metaNo = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNo");
				for(DocMetadataVo docMetadatVo : docMetadatas){
					Xml metadata = new Xml(TAG_METADATA);
					docMetadata.addChild(metadata);
					DocTypeMetadataVo docTypeMetadataVo = CoreFacade.getInstance().getDocTypeMetadatVo(docMetadatVo.getDocTypeId(), docMetadatVo.getDocTypeMetadataId());
					metadata.addProperty(ATTR_NAME, (Object) docTypeMetadataVo.getDocTypeMetadataTitle());
					// Typed metadata shows the date value if set, otherwise the number truncated
					// to an int, e.g. 12.9 shows 12, otherwise the string value.
					if(docMetadatVo.getDocMetadataValueDte()!=null){
						metadata.addProperty(ATTR_VALUE, (Object) DateUtil.dateToString(docMetadatVo.getDocMetadataValueDte()));
					}else if(docMetadatVo.getDocMetadataValueNum()!=null){
						metadata.addProperty(ATTR_VALUE, Integer.valueOf(docMetadatVo.getDocMetadataValueNum().intValue()));
					}else{
						metadata.addProperty(ATTR_VALUE, (Object) docMetadatVo.getDocMetadataValueStr());
					}
					// The free attribute carries the localized no label for typed metadata, and
					// the yes label below for free metadata.
					metadata.addProperty(ATTR_FREE, (Object) metaNo);
				}
			}			
			Collection<DocFreeMetadataVo> docFreeMetadatas = CoreFacade.getInstance().getDocFreeMetadataForDocument(document);
			if(CollectionUtil.notEmpty(docFreeMetadatas)){
				String metaSi = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSi");
				for(DocFreeMetadataVo docFreeMetadatVo : docFreeMetadatas){
					Xml metadata = new Xml(TAG_METADATA);
					docMetadata.addChild(metadata);
					metadata.addProperty(ATTR_NAME, (Object) docFreeMetadatVo.getDocFreeMetadataTitle());									
					metadata.addProperty(ATTR_VALUE, (Object) docFreeMetadatVo.getDocFreeMetadataValue());
					metadata.addProperty(ATTR_FREE, (Object) metaSi);
				}
			}
		}catch (DogmaException e) {
			processException(response, e);
		}				
		response.getRequest().setAttribute("ajaxXml", xmlRoot.generate());
	}
	
	
	/**
	 * Builds the versions panel: general data and the versions from newest to oldest, each with
	 * its number, user and date.
	 */
	public void loadDocVersions(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
		format += " ";
		format += EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
		Integer docId = Integer.valueOf(AES.decrypt(this.getParameterAsString(response, "docId", false), userData.getTokenId()));
		
		Xml xmlRoot = new Xml(TAG_INFORMATION);
		xmlRoot.setMainTag(true);			
		try {
			DocumentVo document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
			Xml docGenData = new Xml(TAG_GEN_DATA);
			xmlRoot.addChild(docGenData);
			docGenData.addProperty(ATTR_NAME, (Object) com.st.util.StringUtil.escapeHTML(document.getDocName()));
			docGenData.addProperty(ATTR_DOC_TYPE, (Object) getDocTypeTitle(response,document.getDocTypeId()));
			docGenData.addProperty(ATTR_DESCRIPTION, (document.getDocDesc()!=null?(Object) com.st.util.StringUtil.escapeHTML(document.getDocDesc()):""));
			docGenData.addProperty(ATTR_DOC_EXP_DATE, (document.getDocExpDate()!=null?(Object) ApiaTranslator.getDate(document.getDocExpDate(), format).split(" ")[0]:""));	
			String docLock = null;
			if(document.getDocLock()!=null){
				docLock = " [" + document.getDocLock().getUsrLogin() + " - " + ApiaTranslator.getDate(document.getDocLock().getDocLockDate(), format) + "]";
			}
			String labelLock;
			if(docLock==null){
				labelLock = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNo");					
			}else{
				labelLock = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSi") + docLock;
			}
			docGenData.addProperty(ATTR_LOCK, (Object) labelLock);
			
			Xml docVersions = new Xml(TAG_VERSIONS);
			xmlRoot.addChild(docVersions);
			
			Collection<DocVersionVo> versions = DocumentService.getInstance().getDocumentHistory2(userData.getEnvironmentId(), docId, userData).getDocVersions();
			// The list is reversed in place, so the history must be an ArrayList or the cast
			// throws ClassCastException.
			Collections.reverse((ArrayList)versions);
			if(CollectionUtil.notEmpty(versions)){
				// Numbers count down from the list size, so three versions are shown as 3, 2, 1,
				// with the newest first.
				int num = versions.size();
				for(DocVersionVo version : versions){
					Xml docVersion = new Xml(TAG_VERSION);
					docVersions.addChild(docVersion);
					docVersion.addProperty(ATTR_VALUE, num);							
					// When the user lookup returns null, only the login is shown. Otherwise the
					// user's name is appended.
					UserVo user = CoreFacade.getInstance().getUser(version.getUsrLogin());
					String dataUser = version.getUsrLogin();
					if(user != null)
						dataUser += " - " + user.getUsrName();
					docVersion.addProperty(ATTR_NAME, (Object) dataUser);
				    docVersion.addProperty(ATTR_DATE, (Object) DogmaUtil.datetimeToString(userData.getEnvironmentId(), version.getDocDate()));
				    num--;
				}
			}
		}catch (DogmaException e) {
			processException(response, e);
		}				
		response.getRequest().setAttribute("ajaxXml", xmlRoot.generate());
	}
	
	/**
	 * Indexing is active unless the configured indexer equals the "no use" constant.
	 */
	public boolean isDocIndexActive() {
		return (Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue());
	}
	
	public String getDocIndexActiveType() {
		// Input type for the index search field. It is hidden when indexing is off or in unlock
		// mode.
		if(Parameters.DOC_INDEX_SELECTED.intValue() == DocumentIndexerFactory.INDEX_NO_USE.intValue() || !modeMonitor) {
			return "hidden";
		}else{
			return "text";
		}
	}
	
	/**
	 * True after any pre-filter. fromQueryFull is not checked, because it is only set together
	 * with fromQuery.
	 */
	public boolean isFromMonitor() {
		return fromMonBusEntity || fromMonProcess || fromMonTask || fromQuery;
	}
	
	/**
	 * Title of the screen the user came from, by flag precedence. A query returns its own title
	 * rather than a label.
	 */
	public String getFromLabel() {
		if(fromMonBusEntity) {
			return LabelManager.getName(userData, "titMonEnt");
		} else if(fromMonProcess) {
			return LabelManager.getName(userData, "titMon");
		} else if(fromMonTask) {
			return LabelManager.getName(userData, "titMonTsk");
		} else if(fromQuery) {
			return(queryTitle);
		} else {
			return "";
		}
	}
	
	/**
	 * Label of the first owner field, matching the owner type that initFilter placed first.
	 */
	public String getLabelSrc1() {
		if(fromMonBusEntity) {
			return LabelManager.getName(userData, "lblEjeEnt");
		} else if(fromMonProcess) {
			return LabelManager.getName(userData, "lblEleProcess");
		} else if(fromMonTask) {
			return LabelManager.getName(userData, "lblEleProcess");
		} else if(fromQuery) {
			if(fromQueryFull) {
				return LabelManager.getName(userData, "lblEleProcess");
			} else {
				return LabelManager.getName(userData, "lblEjeEnt");
			}
		} else {
			return "";
		}
	}
	
	/**
	 * Label of the second owner field. The business-entity and partial-query pre-filters have
	 * none.
	 */
	public String getLabelSrc2() {
		if(fromMonProcess) {
			return LabelManager.getName(userData, "lblEjeEnt");
		} else if(fromMonTask) {
			return LabelManager.getName(userData, "lblTask");
		} else if(fromQuery && fromQueryFull) {
			return LabelManager.getName(userData, "lblEjeEnt");
		} else {
			return "";
		}
	}
	
	/**
	 * True for a query pre-filter that matched only a business entity.
	 */
	public boolean isFromQueryNoFull() {
		return (fromQuery && !fromQueryFull);
	}
	
	public boolean isPreFilter() {
		return fromMonProcess || fromMonBusEntity || fromMonTask || fromQuery || fromQueryFull;
	}
	
	

	public boolean isModeMonitor() {
		return modeMonitor;
	}

	public void setModeMonitor(boolean modeMonitor) {
		this.modeMonitor = modeMonitor;
	}

	public boolean isFromMonProcess() {
		return fromMonProcess;
	}
	
	public boolean isFromMonBusEntity() {
		return fromMonBusEntity;
	}
	
	public boolean isFromMonTask() {
		return fromMonTask;
	}
	
	public void setFromMonProcess(boolean fromMonProcess) {
		this.fromMonProcess = fromMonProcess;
	}
	
	public void setFromMonBusEntity(boolean fromMonBusEntity) {
		this.fromMonBusEntity = fromMonBusEntity;
	}
	
	public void setFromMonTask(boolean fromMonTask) {
		this.fromMonTask = fromMonTask;
	}

	public boolean isFromQuery() {
		return fromQuery;
	}

	public void setFromQuery(boolean fromQuery) {
		this.fromQuery = fromQuery;
	}	

	public boolean isFromQueryFull() {
		return fromQueryFull;
	}

	public void setFromQueryFull(boolean fromQueryFull) {
		this.fromQueryFull = fromQueryFull;
	}

	/**
	 * Temp path to name map filled by the last loadDownload call.
	 */
	public HashMap<String, String> getDocTmpPathNdName() {
		return docTmpPathNdName;
	}

	public boolean isEditorMode() {
		return editorMode;
	}

	public void setEditorMode(boolean editMode) {
		this.editorMode = editMode;
	}

	/**
	 * Upload, drop, type info, file association, document info, metadata reload and folder calls
	 * are forwarded to the DocumentBean built in init.
	 */
	@Override
	public BaseXml uploadStart(HttpServletRequestResponse response) {
		return documentBean.uploadStart(response);
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse response) {
		documentBean.uploadFiles(response);
	}

	@Override
	public BaseXml uploadStatus(HttpServletRequestResponse response) {
		return documentBean.uploadStatus(response);
	}

	@Override
	public void saveDroppedFiles(HttpServletRequestResponse response) {
		documentBean.saveDroppedFiles(response);
	}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse response) {
		return documentBean.processDroppedFiles(response);
	}

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse response) {
		return documentBean.confirmDropModal(response);
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse response) {
		return documentBean.getDocTypeInformation(response);
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse response) {
		return documentBean.associateExistingFile(response);
	}

	/**
	 * Always returns null.
	 */
	@Override
	public DocumentVo getDocument(HttpServletRequestResponse response, Integer docId) {
		return null;
	}

	@Override
	public boolean processDocument(DocumentVo vo, HttpServletRequestResponse response) {
		return false;
	}

	@Override
	public Collection<DocumentVo> getDocuments(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public BaseXml loadCurrent(HttpServletRequestResponse response) {
		return null;
	}

	/**
	 * Deletes each selected document unless it has dependencies. The result is summarized in one
	 * message instead of stopping at the first problem.
	 */
	@Override
	public BaseXml removeDocument(HttpServletRequestResponse response) {
		String msg = "";
		UserData userData = getUserData(response);
		try{
			String[] docsId = getParameterAsArray(response, "docId");
			// c counts documents skipped for dependencies, and e counts permission or deletion
			// failures.
			Integer c=0, e=0;
			for(String docIdAux : docsId){
				Integer idAux = Integer.valueOf(AES.decrypt(docIdAux, userData.getTokenId()));
				DocumentVo docVo = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), idAux, userData);
				// Documents that others depend on are never deleted here.
				if(DocumentService.getInstance().hasDependencies(userData.getEnvironmentId(),idAux)){
					c++;
				}else{
					try{
						// The permission check throws before deletion when the user lacks rights,
						// which counts as a failure in e.
						DocumentService.getInstance().checkDocumentPermissions(docVo, userData);						
						DocumentService.getInstance().deleteDocument(userData.getEnvironmentId(), idAux, null, getUserData(response), true);						
					}catch(DogmaException ex){
						e++;
					}					
				}
			}			
			// Dependencies win the message choice, so two skipped and one refused gives the
			// dependency message. Only refusals give the permission message.
			if(c.equals(0) && e.equals(0))
				msg = LabelManager.getName(userData, "msgOpOk");
			else if(c>0)
				msg = LabelManager.getName(userData, "msgCntDelFrDep");
			else
				msg = LabelManager.getName(userData, "msgCntDelFrPrm");			
		} catch (DogmaException e) {
			// A failure while decrypting or loading aborts the whole loop, and msg stays "".
			documentBean.processException(response, e);
		}
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(new AjaxText(msg), true));
		documentBean.generateXmlMessages(response, ajaxXml);
		return ajaxXml;
	}

	@Override
	public boolean isForInformation() {
		return false;
	}

	@Override
	public DocumentVo downloadDocument(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse response) {		
		return documentBean.getDocumentInfo(response);		
	}

	@Override
	public BaseXml lockDocument(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public BaseXml checkLockDocument(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public void reloadMetadata(HttpServletRequestResponse response) {
		documentBean.reloadMetadata(response);		
	}

	@Override
	public DocumentVo getEditionObject() {
		return null;
	}

	/**
	 * Returns who depends on the document in the encrypted "id" parameter, or null after reporting
	 * a failure. doRemove is not read.
	 */
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse response, boolean doRemove) {
		UserData userData = getUserData(response);
		Integer docId = Integer.valueOf(AES.decrypt(this.getParameterAsString(response, PARAM_ID,false), userData.getTokenId()));
		try{
			return CoreFacade.getInstance().getWhoDependsOnDocument(userData.getEnvironmentId(), docId);
		} catch (DogmaException e) {
			processException(response, e);
			return null;
		}
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse response) {
		return false;
	}

	/**
	 * Rows are always treated as updatable, while create and clone are refused.
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse response) {
		return true;
	}

	@Override
	public boolean canClone(HttpServletRequestResponse response) {
		return false;
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public Integer getObjectId() {
		return null;
	}

	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse response) {
		return documentBean.loadFolderStructure(response);
	}
	
	/**
	 * Expects the filter object, not a DocumentVo, and throws ClassCastException for any other
	 * type.
	 */
	@Override
	public Integer getObjectId(BasicVo vo) {
		return ((MonitorDocumentFilterVo)vo).getDocId();
	}

	@Override
	public String getObjectName(BasicVo vo) {
		return ((MonitorDocumentFilterVo)vo).getDocName();
	}

}
