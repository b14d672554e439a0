/*
 * Backs the web screens that list, create, update, view, clone and delete business-entity
 * instances. It works either across all entity types or for one type chosen by the busEntId
 * request parameter. init reads the request, chooses between global and per-type mode and loads
 * the type with its attribute columns; the can* and adm* methods then reset shared state and build
 * an EntInstanceBean that holds the instance being edited, and confirm saves it through
 * EntityInstanceService. Document, image, drag-and-drop and WebDAV calls use that EntInstanceBean
 * or its document bean, so one of those setup methods must run first. Client-side signing is split
 * over several calls: getSignableFormsXml and signData drive the client, getSignData collects the
 * payload, and confirm attaches the signatures left in the session.
 */
package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.signature.Document;
import biz.lanrevik.apia.signature.IApiaSignature;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.BasicUploadImageBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadImageBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.ShellCommandService;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.business.SignServices;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ConsultBusEntInstancesVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.KeyAndSign;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class EntInstanceListBean extends BasicAdminBean<BusEntInstanceVo> implements IDocumentBean, IUploadImageBean {
	/**
	 * Request parameter carrying instance id(s) when the screen is opened from a query; canClone
	 * and processDelete read it first and fall back to "id".
	 */
	private static final String busEntInstIdParam = "busEntInstId";

	/**
	 * Client function that checkWebDavDocumentsLocks schedules when no WebDAV document is still
	 * locked.
	 */
	private static final String successWebDavLockFunctionName = "successWebDavLockFunction";

	private static final long serialVersionUID = 3311098153009394816L;

	/**
	 * Request flag read by init and checkPrivileges; prepareCloneModal sends it back as a hidden
	 * field.
	 */
	private static final String fromQueryParam = "fromQuery";
	/**
	 * Parameter naming the entity type; when init finds it missing, the bean runs in global
	 * administration mode.
	 */
	private static final String busEntIdParam = "busEntId";

	/**
	 * Element names that getProcessesForEntity uses for each process option in the XML it sends to
	 * the client.
	 */
	public static final String XML_TAG_PROCESS = "process";
	public static final String XML_TAG_PROCESSES = "processes";

	// Pantalla de detalle o alta los cuales sirven para crear y actualizar
	// entidades de negocio
	private EntInstanceBean entInstanceBean;

	/**
	 * Instance loaded by canUpdate, canClone or admEntitySetId and nulled by canCreate and
	 * canUpdate before they start. getObjectId, prepareCloneModal and confirmClone read it without
	 * a null check, so one of those loaders must have succeeded first.
	 */
	private BusEntInstanceVo busEntInstance = null;
	/**
	 * Entity type in use, loaded lazily by loadBusEntity and kept until clearSelectedEntity, or a
	 * global-mode reset in canCreate or canUpdate, sets it back to null.
	 */
	private BusEntityVo busEntity;
	/**
	 * True when init received no busEntId; the list then spans every entity type and shows a type
	 * column instead of per-attribute columns.
	 */
	private boolean globalAdministration;
	/**
	 * One Column per attribute slot (0 to 23) defined by the entity type, built by loadBusEntity;
	 * null before that and after clearSelectedEntity.
	 */
	private Collection<Column> columns;

	/**
	 * Set by initProcessAlteration. A non-null alterProcessId also stops getListColumns from
	 * adding the entity type column in global mode.
	 */
	private boolean forAlterProcess = false;
	private Integer alterProcessId = null;
	private String alterProcessTitle;
	private String alterProcessDesc;
	private String alterProcessImg;

	/**
	 * Copied from the fromQuery parameter in init; switches clone, delete and go-back behaviour to
	 * the variants used by the query screen.
	 */
	private boolean fromQuery = false;

	// Si es true, al terminar se cierra la navegación en lugar de volver al listado
	private boolean closeOnReturn = false;

	// true al crear una instancia: se buscan procesos de creación en lugar de actualización
	private boolean creating = false;
	
	//para la subida de imágenes
	private String uploadedImagePath = null;
	private Collection<String> pendingStrings = new ArrayList<String>();
	/**
	 * Chosen entity type id, set by init, canUpdate, confirmSelection, admEntity and
	 * admEntitySetId and passed to paging and process lookups; null means no type is chosen.
	 */
	private Integer busEntId;
	
	private HashMap<String, Integer> valueCounts = new HashMap<String, Integer>();
	
	private Collection<String> messageKeys = new ArrayList<String>();
	private static String fileRepositoryKey = "fileRepository";
	private Collection<DocTypePermittedVo> permittedDocTypes = null;
	
	
	public EntInstanceListBean(String methodToStart) {
		super(methodToStart);

	}



	/**
	 * Copies name number, prefix, suffix and status from the request onto the entity held by the
	 * edit bean, then lets that bean read categories, comments, visibilities and associations.
	 * confirm calls this first so the saved entity carries the submitted values; the edit bean
	 * must already exist.
	 */
	private void applySearchCriteria(HttpServletRequestResponse response) {
		// The number is replaced when the entity has none yet or when txtEntNum is sent, so an
		// existing number survives only if the request omits txtEntNum.
		if (getEntInstanceBean().getEntity().getBusEntInstNameNum() == null
				|| getParameterAsInteger(response, "txtEntNum") != null)
			getEntInstanceBean().getEntity()
					.setBusEntInstNameNumCmp(getParameterAsInteger(response, "txtEntNum"));
		// Prefix and suffix change only when the request contains them; absent parameters keep the
		// current values.
		if (getParameterAsString(response, "txtEntPre") != null || getParameterAsString(response, "txtEntPre") != null)
			getEntInstanceBean().getEntity().setBusEntInstNamePreCmp(getParameterAsString(response, "txtEntPre"));
		if (getParameterAsString(response, "txtEntPos") != null || getParameterAsString(response, "txtEntPos") != null)
			getEntInstanceBean().getEntity().setBusEntInstNamePosCmp(getParameterAsString(response, "txtEntPos"));

		// A sent status id is stored on the entity and on its status object; an entity without a
		// status object gets a new BusEntStatusVo marked for insertion in the user's environment.
		if (getParameterAsInteger(response, "busEntSta") != null) {
			if (getEntInstanceBean().getEntity().getEntityStatus() != null) {
				getEntInstanceBean().getEntity().setEntStaIdCmp(getParameterAsInteger(response, "busEntSta"));
				getEntInstanceBean().getEntity().getEntityStatus()
						.setEntStaIdCmp(getParameterAsInteger(response, "busEntSta"));
			} else {
				BusEntStatusVo e = new BusEntStatusVo();
				e.setEntitySyncType(BasicVo.INSERT);
				e.setEnvId(getUserData(response).getEnvironmentId());
				getEntInstanceBean().getEntity().setEntStaIdCmp(getParameterAsInteger(response, "busEntSta"));
				e.setEntStaId(getParameterAsInteger(response, "busEntSta"));
				getEntInstanceBean().getEntity().setEntityStatus(e);
			}
		}

		getEntInstanceBean().processCategories(response);
		getEntInstanceBean().processComments(response);
		getEntInstanceBean().processVisibilities(response);
		getEntInstanceBean().processAsociations(response);
	}

	
	private boolean isDataValid() {
		return true;
	}

	/**
	 * Fills the column's name and title with its attribute's translated label and description. A
	 * missing attribute leaves both null; a lookup error is reported through processException
	 * instead of being thrown.
	 */
	private void loadColumnLabels(HttpServletRequestResponse response, EntInstanceListBean.Column c) {
		try {
			AttributeVo att = CoreFacade.getInstance().getAttributeByIdForBI(this.busEntity.getEnvId(), c.getAttId());
			if (att == null)
				return;
			att.setLanguage(this.getUserData(response).getLangId());
			TranslationManager.setTranslationByNumber(att);
			c.name = att.getAttLabel();
			c.title = att.getAttDesc();
		} catch (DogmaException de) {
			processException(response, de);
		}
	}
	
	/**
	 * Requests with no action, with action confirmSelection or with fromQuery=true pass at once.
	 * Otherwise access needs one of the user's functionalities whose URL contains
	 * EntInstanceListAction and carries exactly this busEntId.
	 */
	public boolean checkPrivileges(HttpServletRequestResponse response){
		
		if (response.getRequest().getParameter("action") == null){
			return true;
		}
		
		if("confirmSelection".equals(response.getRequest().getParameter("action"))){
			return true;
		}
		
		if ("true".equals(response.getRequest().getParameter(fromQueryParam))){
			return true;
		}
		
		
		UserData uData = this.getUserData(response);
		// A missing busEntId turns the key into the text "busEntId=null", which matches only a URL
		// holding that literal text.
		Integer busEntId = getParameterAsInteger(response, "busEntId");
		
		for (FunctionalityVo aCurrFnc : uData.getAllFunctionalities().values()) {
			if (aCurrFnc.getFncUrl() != null 
					&& aCurrFnc.getFncUrl().indexOf("EntInstanceListAction") > 0
					&& hasExactParam(aCurrFnc.getFncUrl(), "busEntId=" + busEntId)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts a match only when the key ends the URL or is followed by a non-digit, and resumes
	 * the search past a rejected match. Key "busEntId=1" is rejected in "...busEntId=12&..."
	 * because '2' follows, but accepted in "...busEntId=1&...".
	 */
	private static boolean hasExactParam(String url, String key) {
		int pos = url.indexOf(key);
		while (pos > 0) {
			int end = pos + key.length();
			if (end == url.length() || !Character.isDigit(url.charAt(end)))
				return true;
			pos = url.indexOf(key, end);
		}
		return false;
	}

	/**
	 * Loads the type for busEntId once and builds its columns. Returns true without work when no
	 * type is chosen or one is already cached. Returns false when checkPrivileges denies access or
	 * a DogmaException occurs; the exception has already been reported through processException.
	 */
	private boolean loadBusEntity(HttpServletRequestResponse response) {
		if (busEntId == null)
			return true;
		
		if (this.busEntity != null){
			return true;
		}
		
		UserData uData = this.getUserData(response);
		try {
			
			if (!checkPrivileges(response)){				
				return false;
			}			
			
				
			this.busEntity = null;
			this.busEntity = CoreFacade.getInstance().getBusEntity(uData.getEnvironmentId(), busEntId,false);
    	    // The optional favFncId names a favourite functionality whose translated title becomes
    	    // the tab name; any failure in this block is swallowed and leaves the tab name as it
    	    // was.
    	    if (getParameterAsString(response, "favFncId", false) != null)
			    try{
		           FunctionalityVo funcionalidad = CoreFacade.getInstance().getFunctionalityVo(getParameterAsInt(response, "favFncId"));
    	           funcionalidad.setLanguage(getUserData(response.getRequest()).getLangId());
			       TranslationManager.setTranslationByNumber(funcionalidad);
		           this.setFncTabName(funcionalidad.getFncTitle());    	    	
			    }catch (Exception e){};
			this.busEntity.setLanguage(uData.getLangId());
			TranslationManager.setTranslationByNumber(this.busEntity);
			
			// Types administered only through processes ("P") are refused here; the exception is
			// caught below and becomes a false result.
			if ("P".equals(this.busEntity.getBusEntAdminType()))
				throw new DogmaException("msgBusEntAdmTypProcOnly");
			this.columns = new ArrayList<EntInstanceListBean.Column>();
			
			
			// Slots are scanned only when the type has redundant attributes; otherwise columns
			// stays an empty list.
			if (this.busEntity != null && CollectionUtil.notEmpty(this.busEntity.getRedundantAttributes())) {
				for (int i=0; i<24; i++) {
					Integer attId = this.busEntity.getAttByIndex(i);
					if (attId != null) {
						Column c = new Column(this, i, attId);
						this.columns.add(c);
						// A missing combo attribute becomes -1, which matches no slot. A slot is a
						// list column when it is in the unique constraint or is the combo
						// attribute, and is otherwise shown only by getAdditionalInfoColumns. With
						// combo 3 and unique slot 0, slots 0 and 3 become list columns.
						int cmbIndex = this.busEntity.getBusEntAttCmb() == null ? -1 : this.busEntity.getBusEntAttCmb().intValue();
						c.showAsAColumn = (this.busEntity.isUniqueConstraint(i) || i == cmbIndex);
						loadColumnLabels(response, c);
					}
				}
			}
			return true;
		} catch (DogmaException e) {
			processException(response, e);
			return false;
		}
	}
	
	/**
	 * Replaces the edit bean with a fresh one prepared to create an instance of busEntId, dropping
	 * any earlier edit state and its messages.
	 */
	private void initEntInstanceBean(HttpServletRequestResponse response) {
		this.entInstanceBean = new EntInstanceBean(null);
		this.entInstanceBean.init(response);
		this.entInstanceBean.clearMessages();
		this.entInstanceBean.initCreation(response, this.busEntId);
	}
	
	/**
	 * Used in global mode. Loads the instance given by "id" and its type and returns one cell per
	 * defined slot, named with the translated attribute label. Returns null after reporting a
	 * DogmaException.
	 */
	private AjaxRow getCreationInfoRow(HttpServletRequestResponse response) {
		Integer busEntInstId = getParameterAsInteger(response, "id");
		UserData uData = this.getUserData(response);
		try {
			BusEntInstanceVo busEntInst = CoreFacade.getInstance().getBusEntInstance(uData.getEnvironmentId(), busEntInstId, uData);
			BusEntityVo busEntity = CoreFacade.getInstance().getBusEntity(busEntInst.getEnvId(), busEntInst.getBusEntId());
			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			String strvalue = "";
			for (int index = 0; index < 24; index++) {
				if (busEntity.getAttByIndex(index) != null) {
					AttributeVo att = CoreFacade.getInstance().getAttributeByIdForBI(busEntity.getEnvId(), busEntity.getAttByIndex(index));					
					att.setLanguage(uData.getLangId());
					TranslationManager.setTranslationByNumber(att);
					String columnName = att.getAttLabel() ;
					// Slots are 0-based here but passed 1-based to the combo lookup, so slot 0 is
					// looked up as attribute index 1.
					Object value = getBusEntInstAttToValue(busEntInst.getBusEntInstId(), index+1, busEntInst.getAttValue(index));

					// The slot fixes the value type: 0-9 hold strings, 10-17 doubles formatted
					// with the environment's number format, and 18-23 dates formatted with its
					// date format.
					switch (index) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						strvalue = (String) value;
						break;
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
						strvalue = DogmaUtil.doubleToString(att.getEnvId(), (Double) value);
						break;
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
						strvalue = DogmaUtil.dateToString(att.getEnvId(), (Date) value);
						break;
					}
					cells.add(new AjaxCell(strvalue).addAProperty("name", columnName));
				}
			}
			AjaxRow row = new AjaxRow(cells);
			return row;
		} catch (DogmaException e) {
			processException(response, e);
		}
		return null;
	}

	/**
	 * Returns null for null. A value whose text parses as an int is replaced by the display value
	 * the service returns for that combo attribute. Values that do not parse, such as a Double 2.5
	 * or a Date, come back unchanged, which keeps the later casts working. A service error is
	 * added as a message and yields "".
	 */
	public Object getBusEntInstAttToValue(Integer busEntInstId, Integer attIndex ,Object value){
		 try {
			if (value==null)
				 return value;
			return EntityInstanceService.getInstance().getAttCmbValue(busEntInstId, attIndex, Integer.parseInt(value.toString()));
		} catch (NumberFormatException e) {
			return value;
		} catch (DogmaException de){
			addMessage(de);
			return "";
		}
	}

	/**
	 * The order matters: fromQuery and busEntId are read first, global mode follows from busEntId,
	 * then the filter is narrowed to the type and only then is the type loaded. For busEntId=7 the
	 * bean leaves global mode, filters on 7 and loads type 7.
	 */
	@Override
	public void init(HttpServletRequestResponse response) {
		super.init(response);
		this.globalAdministration = true;
		this.busEntId = null;
		
		this.fromQuery = BooleanUtils.isTrue(getParameterAsBoolean(response, fromQueryParam));
		this.busEntId = getParameterAsInteger(response, busEntIdParam);
		
		this.globalAdministration = (this.busEntId == null);
		if (!this.globalAdministration)
			setEntityFilter(response);
		loadBusEntity(response);
	}

	@Override
	public BusEntInstanceVo getEditionObject() {
		return this.busEntInstance;
	}

	/**
	 * Looks up what depends on the instance named by "id"; returns null after reporting a
	 * DogmaException.
	 */
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse response, boolean businessId) {
		int id = getParameterAsInt(response, "id");
		UserData uData = this.getUserData(response);
		try {
			return CoreFacade.getInstance().getBusEntInstDependencies(uData.getEnvironmentId(), id);
		} catch (DogmaException de) {
			processException(response, de);
			return null;
		}
	}

	/**
	 * Marks the bean as creating, which later makes getProcessesForEntity and confirmSelection use
	 * creation behaviour. In global mode the chosen type is cleared and no edit bean is built,
	 * because the type is picked afterwards through confirmSelection; otherwise a creation bean is
	 * built for the current type.
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse response) {
		this.creating = true;
		if (this.globalAdministration) {
			this.busEntId = null;
			this.busEntity = null;
		}
		this.entInstanceBean = null;
		this.busEntInstance = null;
		if (this.globalAdministration)
			return true;
		
		initEntInstanceBean(response);
		return true;
	}

	/**
	 * Loads the instance named by "id", makes it the only selection and builds an edit bean in
	 * alter mode for it, then loads and translates its type. Returns false with msgRegNoExiNoPar
	 * when the instance is not found, and false after reporting a DogmaException.
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse response) {
		this.creating = false;
		if (this.globalAdministration) {
			this.busEntId = null;
			this.busEntity = null;
		}
		this.entInstanceBean = null;
		this.busEntInstance = null;
		UserData uData = this.getUserData(response);
		try {
			Integer objId = getParameterAsInteger(response, "id");
			resetSelected();
			addSelected(objId);
			this.busEntInstance = CoreFacade.getInstance().getBusEntInstance(uData.getEnvironmentId(), objId, uData);
			if (this.busEntInstance == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			// The type is taken from the instance, so in global mode it follows the chosen row.
			this.busEntId = this.busEntInstance.getBusEntId();

			this.entInstanceBean = new EntInstanceBean(null);
			this.entInstanceBean.init(response);
			this.entInstanceBean.clearMessages();
			this.entInstanceBean.initAlter(response, objId, this.busEntId);
			
			this.busEntity = CoreFacade.getInstance().getBusEntity(uData.getEnvironmentId(), this.busEntId);
			this.busEntity.setLanguage(uData.getLangId());
			TranslationManager.setTranslationByNumber(this.busEntity);
			return true;
		} catch (DogmaException e) {
			processException(response, e);
			return false;
		}
	}

	/**
	 * From a query the id comes from busEntInstId with "id" as fallback; otherwise only "id" is
	 * read. The loaded instance is kept for prepareCloneModal and confirmClone.
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse response) {
		Integer objId;
		try {
			if (isFromQuery()) {
				objId = getParameterAsInteger(response, busEntInstIdParam);
				if (objId == null) {
					objId = getParameterAsInteger(response, "id");
				}
			} else {
				objId = getParameterAsInteger(response, "id");
			}
			UserData uData = this.getUserData(response);
			this.busEntInstance = CoreFacade.getInstance().getBusEntInstance(uData.getEnvironmentId(), objId, uData);
			if (this.busEntInstance != null) {
				return true;
			} else {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
		} catch (DogmaException e) {
			processException(response, e);
			return false;
		}
	}

	/**
	 * Runs its steps in a fixed order: apply the request values, check the captcha, submit the
	 * forms, attach client signatures, then insert a new instance or confirm an existing one. A
	 * DogmaException skips the remaining steps, and pending messages are rendered into the
	 * returned XML in every case.
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse response) {
		boolean alta = false;
		AjaxXml cr;
		UserData uData = this.getUserData(response);
		try {
			applySearchCriteria(response);
			
			getEntInstanceBean().verifyCaptcha(response.getRequest(), null, uData);

			this.entInstanceBean.submitForms(null, false, true, false, false, uData);
			
			// With client-side signing, the signatures made by the client sit in the session under
			// "SIGNED_DATA" plus the applet token; each entry becomes a UsrSignsVo on the edit
			// bean.
			if (Parameters.DIGITAL_SIGN_IN_CLIENT) {
				String token = getParameterAsString(response, "appletToken");
				HashMap<String, KeyAndSign> map = (HashMap<String, KeyAndSign>) response.getSession().getAttribute("SIGNED_DATA" + token);
				if (map!=null && map.keySet() != null) {
					for (String currDataToSign : map.keySet()) {
						// Keys have the form kind_instanceType_objectId and must have at least
						// three parts. For "FRM_E_15" the signature is marked as a form signature
						// with instance type "E" for object 15.
						String[] info = currDataToSign.split("_");
						KeyAndSign sd = map.get(currDataToSign);
						UsrSignsVo signatureVO = new UsrSignsVo();
						signatureVO.setEnvId(uData.getEnvironmentId());
						signatureVO.setUsrCertId(-1);
						signatureVO.setUsrSignLogin(uData.getUserId());
						signatureVO.setUsrSignDate(new Date());
						signatureVO.setUsrSignSignature(sd.getSign());
						signatureVO.setUsrSignPublicKey(sd.getPublicKey());
						signatureVO.setUsrSignInstanceType(info[1]);
						signatureVO.setUsrSignObjId(Integer.valueOf(info[2]));
						signatureVO.setUsrSignSerialNumber(sd.getSerialNumber());
						signatureVO.setUsrSignPkcs7(sd.getPkcs7());
						if ("FRM".equals(info[0]))
							signatureVO.setUsrSignIsForm("1");
						else
							signatureVO.setUsrSignIsForm("0");
						entInstanceBean.addUserSignature(signatureVO);
						// When the signer rewrote the file, the stored document is replaced by the
						// signed output; "ATTDOC" keys go to form documents and every other kind
						// goes to entity documents.
						if (sd.isRewriteFile()) {
							if (info[0].equals("ATTDOC")) {
								entInstanceBean.updateFormDocumentForSignature(Integer.valueOf(info[2]), sd.getPathOut());
							}else{
								entInstanceBean.updateDocumentForSignature(Integer.valueOf(info[2]), sd.getPathOut());
							}
						}
					}
				}
				// The session entry is removed after use so the same signatures are not attached
				// by a later confirm.
				response.getSession().removeAttribute("SIGNED_DATA" + token);
			}
			if (!isDataValid()) {
				cr = generateAdminInvalidData(response);
			} else {
				// alta records that an insert was attempted, so the catch block calls initInstId
				// only for a failed creation.
				if (this.entInstanceBean.isNewEntity()) {
					alta = true;
					EntityInstanceService.getInstance().saveEntity(this.entInstanceBean.getCompEntity(), uData);
				} else
					EntityInstanceService.getInstance().confirmEntity(this.entInstanceBean.getCompEntity(), uData);
				// The saved instance becomes the only selection, so the list marks it when the
				// user returns.
				resetSelected();
				addSelected(this.entInstanceBean.getCompEntity().getBusEntInstId());
				// With no pending user messages the screen goes back at once; otherwise the client
				// is told to run confirmOkGoBack when the message dialog closes.
				if (CollectionUtil.isEmpty(uData.getUserMessages())) {
					cr = generateResultGoBack(response);
				} else {
					cr = new AjaxXml();
					cr.setOnClose("confirmOkGoBack");
				}
				// In global mode the type chosen for this operation is dropped, returning the bean
				// to its all-types state.
				if (this.isGlobalAdministration())
					clearSelectedEntity();
			}
			// Reached only when no exception was thrown earlier in the try block.
			ShellCommandService.getInstance().logEntityCreateCommand(uData.getEnvironmentId(),this.entInstanceBean);
		} catch (DogmaException e) {
			if (alta)
				this.entInstanceBean.initInstId();
			processException(response, e);
			cr = new AjaxXml();
		}
		// Any image path left by uploadImageFile is dropped whether saving succeeded or not.
		uploadedImagePath = null;
		
		generateXmlMessages(response, cr);
		return cr;
	}

	/**
	 * Ids arrive as one string separated by ";", so "12;15" loads instances 12 and 15 and deletes
	 * both in a single service call. From a query they come from busEntInstId with "id" as
	 * fallback. The selection is cleared first, and an empty DeleteResultVo is returned after an
	 * error.
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse response) {
		UserData uData = this.getUserData(response);
		resetSelected();
		try {
			String idsstr = (isFromQuery()) ? getParameterAsString(response, busEntInstIdParam) : getParameterAsString(response, "id");
			
			if ((idsstr == null) && (isFromQuery())) {
				idsstr = getParameterAsString(response, "id");
			}
			
			String[] ids = StringUtil.split(idsstr, ";");
			Collection<BusEntInstanceVo> instances = new ArrayList<>();
			for (int i = 0; i < ids.length; i++) {
				BusEntInstanceVo instance = CoreFacade.getInstance().getBusEntInstance(uData.getEnvironmentId(), Integer.valueOf(ids[i]), uData);
				instances.add(instance);
			}
			return EntityInstanceService.getInstance().deleteEntInstances(instances, false, uData);
		} catch (DogmaException e) {
			processException(response, e);
			return new DeleteResultVo();
		}
	}
	
	/**
	 * Builds the clone confirmation form for busEntInstance, so a successful canClone must come
	 * first. The submit URL is the last called action plus ".run", the tab id and
	 * action=confirmClone, which brings the answer back to the same tab.
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse response) {
		try {
			UserData uData = this.getUserData(response);
			BusEntityVo eType = CoreFacade.getInstance().getBusEntity(this.busEntInstance.getEnvId(), this.busEntInstance.getBusEntId());
			
			AjaxForm form = new AjaxForm(LabelManager.getName(uData, "titCloneEntInst"), "/" + BasicAction.getLastUrlCalled(response) + ".run" + "?tabId=" + this.getTabId(response) + "&action=confirmClone" + "&isAjax=true");
			
			form.setAjaxSumbit(true);
			form.addElement(AjaxElementFactory.columnText(eType.getBusEntName() + " - " + this.busEntInstance.getEntityIdentification()));
			// Carrying fromQuery on the submit also lets checkPrivileges accept that request
			// without a functionality check.
			form.addElement(AjaxElementFactory.hidden(fromQueryParam, BooleanUtils.toString(isFromQuery())));
					
			form.addButton(new AjaxButton(LabelManager.getName(uData, "btnClo"), "closeAll"));
			
			return new AjaxXml(new AjaxLoad(form));
		} catch (DogmaException e) {
			processException(response, e);
			return new AjaxXml();
		}	
	}

	/**
	 * Clones the instance held in busEntInstance. From a query the client shows msgOpOk, then
	 * calls callNavigateRefresh and ajaxHiddeAll with 1000 as the delay; otherwise
	 * generateResultGoBack chooses the destination. Errors return the admin error XML with
	 * messages.
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse response) {

		AjaxXml xml;
		try {
			EntityInstanceService.getInstance().cloneEntInstance(this.busEntInstance.getEnvId(),
					this.busEntInstance.getBusEntId(), this.busEntInstance.getBusEntInstId());
			resetSelected();
			addSelected(this.busEntInstance.getBusEntId());
			if (this.isFromQuery()) {
				String msg = LabelManager.getName(this.getUserData(response), "msgOpOk");
				xml = new AjaxXml(new AjaxLoad(new AjaxText(msg), false));
				AjaxAction action = new AjaxAction("functionTimedCall");
				action.addParam(new AjaxParam("1000"));
				action.addParam(new AjaxParam("callNavigateRefresh"));
				xml.addAction(action);
				action = new AjaxAction("ajaxHiddeAll");
				action.addParam(new AjaxParam("1000"));
				xml.addAction(action);
			} else {
				xml = generateResultGoBack(response);
			}
		} catch (DogmaException e) {
			processException(response, e);
			xml = generateAdminErrorConfirm(response);
			generateXmlMessages(response, xml);
		}

		return xml;
	}

	/**
	 * Returns the bean to having no chosen type; loadBusEntity rebuilds type and columns once
	 * busEntId is set again.
	 */
	public void clearSelectedEntity() {
		this.busEntId = null;
		this.busEntity = null;
		this.columns = null;
	}

	/**
	 * Converts the 1-based page into an inclusive row range: page 3 with 20 rows per page asks for
	 * rows 41 to 60. A page of 0 or less is first set to 1. Rows are limited to busEntId (null in
	 * global mode) and the current filter.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		try {
			if (this.currentPage <= 0)
				this.currentPage = 1;
			int pageSize = Parameters.ROWS_PER_PAGE;
			Integer toRow = this.currentPage * pageSize;
			Integer fromRow = (toRow - pageSize) + 1;
			return EntityInstanceService.getInstance().getPagedEntInstances(fromRow, toRow, this.busEntId, getFilter());
		} catch (DogmaException de) {
			processException(response, de);
			return new NavigationVo();
		}
	}

	/**
	 * Creates a new filter filled from the request; setEntityFilter, getDataList and Column read
	 * it through getFilter, so it must exist before they run.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse response) {
		this.filter = new BusEntInstFilterVo();
		getFilter().init(response.getRequest());
	}

	/**
	 * The row layout must match the list header: the identification first; then either the type
	 * title (global mode with no alter process) or one cell per shown attribute column; then
	 * status, creator and creation date. The row also carries the instance id and whether it is
	 * selected.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo element, HttpServletRequestResponse response) {
		ConsultBusEntInstancesVo busEntInst = (ConsultBusEntInstancesVo) element;
		UserData uData = this.getUserData(response);
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(busEntInst.getEntityIdentification()));
		if (this.globalAdministration && this.alterProcessId == null) {
			cells.add(new AjaxCell(busEntInst.getEntityType() != null ? TranslationManager.getBusEntTitle(busEntInst.getEntityType().getBusEntName(), busEntInst.getEntityType().getBusEntTitle(), uData.getEnvironmentId(), uData.getLangId()) : ""));
		} else if (CollectionUtil.notEmpty(this.columns)) {
			for (EntInstanceListBean.Column col : this.columns) {
				if (!col.showAsAColumn)
					continue;
				Object value = busEntInst.getAttValue(col.index);
				// Dates are formatted for the user and strings XML-escaped; every value then goes
				// through StringUtil.toString to become cell text.
				if (value != null && value instanceof Date)
					value = getDateAsString(response, (Date) value);
				if (value != null && value instanceof String)
					value = com.st.util.StringUtil.escapeXML((String) value);
				cells.add(new AjaxCell(StringUtil.toString(value)));
			}
		}

		cells.add(new AjaxCell(busEntInst.getEntityStatus() != null ? TranslationManager.getStatusTitle(busEntInst.getEntityStatus().getEntStaName(), uData.getEnvironmentId(), uData.getLangId()) : ""));
		cells.add(new AjaxCell(busEntInst.getBusEntInstCreateUser()));
		cells.add(new AjaxCell(getDateAsString(response, busEntInst.getBusEntInstCreateData())));
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", busEntInst.getBusEntInstId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(busEntInst.getBusEntInstId())));
		return row;
	}

	/**
	 * Gives the detail cells for the row named by "id": in global mode every attribute via
	 * getCreationInfoRow, otherwise only the attribute columns not already shown in the list.
	 * Returns an empty row when no columns are loaded and null after a reported error.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		if (this.globalAdministration)
			return getCreationInfoRow(response);
		UserData uData = this.getUserData(response);
		Integer busEntInstId = getParameterAsInteger(response, "id");
		try {
			BusEntInstanceVo busEntInst = CoreFacade.getInstance().getBusEntInstance(uData.getEnvironmentId(), busEntInstId, uData);
			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			if (this.columns == null)
				return new AjaxRow();
			for (EntInstanceListBean.Column col : this.columns) {
				if (col.showAsAColumn || col.attId == null)
					continue;
				Object value = busEntInst.getAttValue(col.index);
				String strvalue = "";

				// Same slot typing as getCreationInfoRow, but raw values are formatted without the
				// combo lookup.
				switch (col.index) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					strvalue = (String) value;
					break;
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					strvalue = DogmaUtil.doubleToString(busEntInst.getEnvId(), (Double) value);
					break;
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
					strvalue = DogmaUtil.dateToString(busEntInst.getEnvId(), (Date) value);
					break;
				}
				cells.add(new AjaxCell(strvalue).addAProperty("name", col.name));
			}
			return new AjaxRow(cells);
		} catch (DogmaException e) {
			processException(response, e);
		}
		return null;
	}

	@Override
	public BusEntInstFilterVo getFilter() {
		return (BusEntInstFilterVo) this.filter;
	}

	/**
	 * Loads exactly as canUpdate does, so creating is false afterwards, and then makes every form
	 * read-only.
	 */
	@Override
	public boolean canView(HttpServletRequestResponse response) {
		boolean ret = canUpdate(response);
		if (ret)
			this.entInstanceBean.setFormsAsReadonly();
		return ret;
	}

	/**
	 * Chooses where the client goes after success. Opened from an entity query, a work entity or
	 * with closeOnReturn set, it shows msgOpCompList and calls callNavigateClose with 1000 as the
	 * delay. Opened from the instance query, it links back to that query's list with the same
	 * delay. Otherwise the base class decides.
	 */
	@Override
	public AjaxXml generateResultGoBack(HttpServletRequestResponse response) {

		if ("true".equals(getParameterAsString(response, "fromEntQuery", false))||
				"true".equals(getParameterAsString(response, "fromWorkEntity", false))||
				isCloseOnReturn())
		{
			String msg = LabelManager.getName(this.getUserData(response), "msgOpCompList");
			AjaxXml xml = new AjaxXml(new AjaxLoad(new AjaxText(msg),true));
			AjaxAction action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam("callNavigateClose"));
			xml.addAction(action);
			return xml;
		} else if (this.fromQuery) {
			String msg = LabelManager.getName(this.getUserData(response), "msgOpCompList");
			String fromUrl = "/apia.query.EntityInstanceAction.run?action=list&tabId=" + this.getTabId(response);
			AjaxXml xml = new AjaxXml(new AjaxLoad(new AjaxText(msg),true));
			AjaxAction action = new AjaxAction("linkTimed");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam(fromUrl));
			xml.addAction(action);
			return xml;
		} else 
			return super.generateResultGoBack(response);
	}

	/**
	 * Returns null after adding the error as a message.
	 */
	public Collection<BusEntityVo> getBusEntities(HttpServletRequest request) {
		try {
			return CoreFacade.getInstance().getBusEntityAll(this.getUserData(request).getEnvironmentId());
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	/**
	 * Switches to per-type mode and filters the list by the busEntId request parameter rather than
	 * by the field.
	 */
	public void setEntityFilter(HttpServletRequestResponse response) {
		this.globalAdministration = false;
		getFilter().setFilterByBusEntId(getParameterAsInteger(response, busEntIdParam));
	}

	/**
	 * Stores the process given by proId and copies its translated title, description and image
	 * path for display. A process linked to a query shows the query's data instead. Errors are
	 * only printed, leaving the earlier values in place.
	 */
	public void initProcessAlteration(HttpServletRequestResponse response) {
		this.setForAlterProcess(true);
		this.setAlterProcessId(getParameterAsInteger(response, "proId", null));
		try {
			ProcessVo proc = CoreFacade.getInstance().getProcess(this.getUserData(response).getEnvironmentId(),
					this.getAlterProcessId(), null);
			proc.setLanguage(this.getUserData(response).getLangId());
			TranslationManager.setTranslationByNumber(proc);
			if (proc.getQryId() == null) {
				this.alterProcessTitle = proc.getProTitle();
				this.alterProcessDesc = proc.getProDesc();
				this.alterProcessImg = "images/uploaded/" + proc.getImgPath();
			} else {
				QueryVo query = CoreFacade.getInstance().getQueryVo(proc.getEnvId(), proc.getQryId(), false);
				query.setLanguage(this.getUserData(response).getLangId());
				TranslationManager.setTranslationByNumber(query);
				this.alterProcessTitle = query.getQryTitle();
				this.alterProcessDesc = query.getQryDesc();
				this.alterProcessImg = "images/uploaded/" + query.getImgPath();
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answers the client function loadProcessesCombo with the type's executable processes as
	 * option elements carrying text and id. Unless type is "P", an empty option comes first so the
	 * choice can stay blank. The creating flag set by canCreate or canUpdate picks creation or
	 * update processes.
	 */
	public AjaxXml getProcessesForEntity(HttpServletRequestResponse response) {
		UserData uData = this.getUserData(response);
		Integer busEntId = this.getParameterAsInteger(response, busEntIdParam);
		String envAdmType = this.getParameterAsString(response, "type");
		AjaxFunction func = new AjaxFunction("loadProcessesCombo");
		AjaxXml xml = new AjaxXml(new AjaxLoad(func));
		Xml result = new Xml("result");
		result.setMainTag(false);
		if (!"P".equals(envAdmType)) {
			Xml pro = new Xml(XML_TAG_PROCESS);
			pro.addProperty("text", (Object) "");
			pro.addProperty("id", (Object) "");
			result.addChild(XML_TAG_PROCESSES, pro);
		}
		try {
			// "C": procesos de creación, "A": procesos de actualización
			Collection<ProcessVo> processes = EntityInstanceService.getInstance().getExecutableProcesses(
					uData.getEnvironmentId(), busEntId, creating?"C":"A", false, uData);

			if (CollectionUtil.notEmpty(processes)) {
				for (ProcessVo process : processes) {
					process.setLanguage(uData.getLangId());
					TranslationManager.setTranslationByNumber(process);
					Xml pro = new Xml(XML_TAG_PROCESS);
					pro.addProperty("text", (Object) process.getProTitle());
					pro.addProperty("id", (Object) String.valueOf(process.getProId().intValue()));
					result.addChild(XML_TAG_PROCESSES, pro);
				}
			}
		} catch (DogmaException de) {
			processException(response, de);
		}
		func.addMessage(new AjaxFunction.Message("result", result));
		generateXmlMessages(response, xml);
		return xml;
	}

	/**
	 * Builds a creation bean for the current busEntId without checking privileges or loading the
	 * type.
	 */
	public boolean startCreationFromURL(HttpServletRequestResponse response) {
		initEntInstanceBean(response);
		return true;
	}
	
	/**
	 * Completes type selection: a busEntId already set is kept, otherwise the parameter is used.
	 * The type is loaded with its privilege check; a creation bean is built when creating or for
	 * external users; then onFinish and onFinishURL are stored on the user data.
	 */
	public boolean confirmSelection(HttpServletRequestResponse response) {
		if (this.busEntId == null)
			this.busEntId = getParameterAsInteger(response, "busEntId");
		if (!loadBusEntity(response))
			return false;
		if (this.creating || this.getUserData(response).isExternalMode()) {
			initEntInstanceBean(response);
		}
		
		UserData uData = this.getUserData(response);
		uData.setOnFinish(getParameterAsString(response, "onFinish", false));
		uData.setOnFinishURL(getParameterAsString(response, "onFinishURL", false));
		
		return true;
	}

	/**
	 * Opens creation for a type given by its name, returning false when no type has that name. The
	 * optional params value holds name=value pairs separated by ";": "a=1;b=2" becomes input
	 * parameters a and b with string values "1" and "2", handed to the edit bean.
	 */
	public boolean admEntity(HttpServletRequestResponse response) {

		String busEntInstName = getParameterAsString(response, "busEntName");
		try {
			BusEntityVo busEntity = null;
			UserData uData = this.getUserData(response);
			busEntity = CoreFacade.getInstance().getBusEntity(uData.getEnvironmentId(), busEntInstName);
			if (busEntity == null)
				return false;
			this.busEntId = busEntity.getBusEntId();
			loadBusEntity(response);
			initEntInstanceBean(response);
			
			if (response.getRequest().getParameter("params") != null) {
				// Cada parámetro viene como nombre=valor, separados por ;
				String[] urlParams = com.st.util.StringUtil.decodeString(response.getRequest().getParameter("params"), ";");
				BusClaParameterVo bparVo = null;
				Collection<BusClaParameterVo> params = new ArrayList<BusClaParameterVo>();
				for (int index = 0; index < urlParams.length; index++) {
					bparVo = new BusClaParameterVo();
					// The name ends at the first "=", so "k=x=y" gives name k and value "x=y".
					bparVo.setBusClaParName(urlParams[index].substring(0, urlParams[index].indexOf("=")));
					bparVo.setBusClaParInOut("I");
					bparVo.setBusClaParBinding(new BusClaParBindingVo());
					bparVo.getBusClaParBinding().setBusClaParBndValue(urlParams[index].substring(urlParams[index].indexOf("=") + 1));
					bparVo.getBusClaParBinding().setBusClaParType("S");
					params.add(bparVo);
				}
				getEntInstanceBean().setParameters(params);
			}

			return true;

		} catch (DogmaException e) {
			processException(response, e);
			return false;
		}
	}

	
	/**
	 * Abre una instancia existente a partir del nombre de la entidad y su número.
	 */
	public boolean admEntitySetId(HttpServletRequestResponse response) {
		// Finds the instance by type name and number. When nothing is found, a message is queued
		// and the request attribute errorMsg is set for the page to show.
		UserData uData = this.getUserData(response);
		try {
			String entityName = getParameterAsString(response, "busEntName");
			Integer entNumber = getParameterAsInteger(response, "busEntNum");

			this.busEntInstance = CoreFacade.getInstance().getBusEntInstanceByEntNum(uData.getEnvironmentId(), entityName, entNumber);

			if (this.busEntInstance == null){
				this.addMessage("msgRegNoExiNoPar");
				response.getRequest().setAttribute("errorMsg", 
					LabelManager.getName(this.getUserData(response), "msgBusEntNotFound"));			
				
				return false;
			}
			
			this.entInstanceBean = new EntInstanceBean(null);
			this.entInstanceBean.init(response);
			this.entInstanceBean.clearMessages();
			
			this.entInstanceBean.initAlter(response, this.busEntInstance.getBusEntInstId());
			
			// The type is loaded without a privilege check, unlike loadBusEntity.
			this.busEntId = this.busEntInstance.getBusEntId();
			this.busEntity = CoreFacade.getInstance().getBusEntity(uData.getEnvironmentId(), this.busEntId, false);
	
			if (response.getRequest().getParameter("params") != null){
				// Cada parámetro viene como nombre=valor, separados por ;
				String[] urlParams = com.st.util.StringUtil.decodeString(response.getRequest().getParameter("params"), ";");
				BusClaParameterVo bparVo = null;
				Collection<BusClaParameterVo> params = new ArrayList<BusClaParameterVo>();
				for (int index = 0; index < urlParams.length; index++) {
					bparVo = new BusClaParameterVo();
					bparVo.setBusClaParName(urlParams[index].substring(0, urlParams[index].indexOf("=")));
					bparVo.setBusClaParInOut("I");
					bparVo.setBusClaParBinding(new BusClaParBindingVo());
					bparVo.getBusClaParBinding().setBusClaParBndValue(urlParams[index].substring(urlParams[index].indexOf("=") + 1));
					bparVo.getBusClaParBinding().setBusClaParType("S");
					params.add(bparVo);
				}
				getEntInstanceBean().setParameters(params);
			}
			
			// Modo consulta: los formularios quedan de solo lectura
			boolean viewMode = getParameterAsBoolean(response, "viewMode");
			if (viewMode)
				entInstanceBean.setFormsAsReadonly();
				
			return true;
		} catch (DogmaException e) {
			processException(response, e);
			return false;
		}
	}

	/**
	 * Returns true, false or null. It returns true when a type must still be picked (global
	 * creation, or no type loaded) or when executable processes exist. It returns false for an "F"
	 * type or for a type other than "P" with no processes. It returns null after an error is
	 * reported, including a "P" type with no processes. create chooses creation ("C") or update
	 * ("A") processes.
	 */
	public Boolean requiresSelection(HttpServletRequestResponse response, boolean create) {
		if (this.globalAdministration && create)
			return true;
		if (this.busEntity == null)
			return true;
		UserData uData = this.getUserData(response);
		Integer envId = uData.getEnvironmentId();
		try {
			if (!"F".equals(this.busEntity.getBusEntAdminType())) {
				Collection<ProcessVo> processes = EntityInstanceService.getInstance().getExecutableProcesses(
						envId, this.busEntId, create?"C":"A", false, uData);
				if (CollectionUtil.isEmpty(processes)) {
					if ("P".equals(this.busEntity.getBusEntAdminType()))
						throw new DogmaException("msgBusEntInstNoProAlt");
					return false;
				}
				return true;
			} else if (isAdminTypeFunctionality()) {
				return false;
			} else {
				Collection<ProcessVo> processes = EntityInstanceService.getInstance().getExecutableProcesses(envId, this.busEntId, create?"C":"A", false, uData);
				if (CollectionUtil.isEmpty(processes)) {
					processException(response, new DogmaException("No processes for create=" + create));
					return null;
				} else {
					return true;
				}
			}
		} catch (DogmaException e) {
			processException(response, e);
			return null;
		}
	}

	public boolean isAdminTypeFunctionality() {
		return (this.busEntity != null && "F".equals(this.busEntity.getBusEntAdminType()));
	}

	/**
	 * Returns a new list of only the columns shown in the list, in slot order; it is empty when no
	 * columns are loaded.
	 */
	public Collection<Column> getColumnsLabels() {
		Collection<Column> list = new ArrayList<EntInstanceListBean.Column>();
		if (CollectionUtil.notEmpty(this.columns)) {
			for (Column col : this.columns)
				if (col.showAsAColumn)
					list.add(col);
		}
		return list;
	}

	/**
	 * Upload calls go straight to the edit bean's document bean, so the edit bean must already be
	 * built.
	 */
	@Override
	public BaseXml uploadStart(HttpServletRequestResponse response) {
		return entInstanceBean.getDocumentBean().uploadStart(response);
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse response) {
		entInstanceBean.getDocumentBean().uploadFiles(response);
	}

	@Override
	public BaseXml uploadStatus(HttpServletRequestResponse response) {
		return entInstanceBean.getDocumentBean().uploadStatus(response);
	}

	@Override
	public BaseXml loadCurrent(HttpServletRequestResponse response) {
		return entInstanceBean.getDocumentBean().loadAll(response);
	}

	/**
	 * Searches the edit bean's documents one by one by id; returns null for a null id, no
	 * documents or no match.
	 */
	@Override
	public DocumentVo getDocument(HttpServletRequestResponse response, Integer docId) {
		if (docId == null) return null;
		if (CollectionUtil.isEmpty(entInstanceBean.getDocuments())) return null;
		for (DocumentVo doc : entInstanceBean.getDocuments()) {
			if (doc.getDocId().equals(docId)) return doc;
		}
		return null;
	}

	/**
	 * In create mode a name already used by another document is refused with msgDocNamAlrExists. A
	 * document without an id gets a temporary id one below the smallest existing id and at most
	 * -1: ids 4 and -2 give -3, and no documents give -1. The document joins the list only after
	 * insertDocument succeeds.
	 */
	@Override
	public boolean processDocument(DocumentVo doc, HttpServletRequestResponse response) {
		if (entInstanceBean.getDocuments() == null) entInstanceBean.setDocuments(new ArrayList<DocumentVo>(1));
		//chequeo de que no exista otro documento con el mismo nombre
		if (entInstanceBean.getDocuments() != null && entInstanceBean.getDocumentBean().isCreateMode()) {
			for (DocumentVo currDoc : entInstanceBean.getDocuments()) {
				if (currDoc.getDocName().equals(doc.getDocName())) {
					entInstanceBean.getDocumentBean().addMessage("msgDocNamAlrExists");
					return false;
				}
			}
		}
		
		boolean isNew = false;
		if (doc.getDocId() == null) {
			int randomId = 0;
			for (DocumentVo currDoc : entInstanceBean.getDocuments())
				randomId = Math.min(randomId, currDoc.getDocId().intValue());
			randomId--;
			doc.setDocId(randomId);
			isNew = true;
		}
		// The environment comes from the edited instance, or from the user when no instance is
		// loaded.
		doc.setEnvId(busEntInstance != null ? busEntInstance.getEnvId() : getUserData(response).getEnvironmentId());
		try {
			entInstanceBean.getDocumentBean().insertDocument(response, doc, entInstanceBean.getEntity());
			if (isNew) {
				entInstanceBean.getDocuments().add(doc);
			}
			return true;
		} catch (DogmaException e) {
			entInstanceBean.getDocumentBean().processException(response, e);
			return false;
		}
	}

	/**
	 * Loads the entity's documents from DocumentService on the first call and keeps them on the
	 * edit bean, so later calls return the cached list. After an error the current list, possibly
	 * null, is returned.
	 */
	@Override
	public Collection<DocumentVo> getDocuments(HttpServletRequestResponse response) {
		try {
			if (entInstanceBean.getDocuments() == null) {
				entInstanceBean.setDocuments(DocumentService.getInstance().getDocumentsForEntity(entInstanceBean.getEntity().getEnvId(), entInstanceBean.getEntity(), getUserData(response)));
			}
		} catch (DogmaException e) {
			processException(response, e);
		}
		return entInstanceBean.getDocuments();
	}

	@Override
	public BaseXml removeDocument(HttpServletRequestResponse response) {
		// Removal, download, document info, locking and metadata are handled by the edit bean
		// itself rather than by its document bean.
		return entInstanceBean.removeDocument(response);
	}

	@Override
	public boolean isForInformation() {
		return false;
	}

	@Override
	public DocumentVo downloadDocument(HttpServletRequestResponse response) {
		return entInstanceBean.downloadDocument(response);
	}

	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse response) {
		return entInstanceBean.getDocumentInfo(response);
	}

	@Override
	public BaseXml checkLockDocument(HttpServletRequestResponse response) {
		return entInstanceBean.checkLockDocument(response);
	}

	@Override
	public BaseXml lockDocument(HttpServletRequestResponse response) {
		return entInstanceBean.lockDocument(response);
	}

	@Override
	public void reloadMetadata(HttpServletRequestResponse response) {
		entInstanceBean.reloadMetadata(response);
	}
	
	//PROCESO DE FIRMA DIGITAL
	public BaseXml getSignableFormsXml(HttpServletRequestResponse response) {
		// Lists signable items in a "result" element. Forms flagged signable or already signed
		// become "form" elements; marked attribute documents, their translated copies and marked
		// entity documents become "file" elements. Properties: i id, t title or name, p "E", m "t"
		// when marked, r "t" when signed, l attribute label, f popover title. sign="true" is added
		// when anything was listed.
		Xml mainResult = new Xml("result");
		
    	String token = getParameterAsString(response, "appletToken");
    	// Signatures already in the session for this applet token lead to an empty result, so the
    	// client does not sign again.
    	if (token != null) {
   		 	HashMap<String, KeyAndSign> mapSignedData = (HashMap<String, KeyAndSign>) response.getSession().getAttribute("SIGNED_DATA" + token);
   		 	if (mapSignedData != null) {
   		 		//Ya estaba firmado
   		 		return mainResult;
   		 	}
    	}
		
		boolean anySigned = false;
		
		try {
			// Formularios types
			if (entInstanceBean.getForms() != null) {
				for (FormBean form : entInstanceBean.getForms()) {
					boolean isSignable = form.getFormDefinition().getFlagValue(0);
					boolean isSigned = form.getFormDefinition().getFlagValue(1);
					if (isSignable || isSigned) {
						Xml fDiv = new Xml("form");
						fDiv.addProperty("i", form.getFormId());
						fDiv.addProperty("t", (Object) form.getFormDefinition().getFrmTitle());
						fDiv.addProperty("p", (Object) "E");
						if (form.isMarkedToSign()) {
							fDiv.addProperty("m", (Object) "t");
						}
						if(isSigned) {
							fDiv.addProperty("r", (Object) "t");
						}
						mainResult.addChild(fDiv);
						anySigned = true;
					}
					
				}
			}
			
			// Documentos adjuntos a la entidad
			for (Map.Entry<Integer, FrmFldValueVo> entry : entInstanceBean.getEntityAttributes().entrySet()) {
				FrmFldValueVo frmFld = entry.getValue();
				if (frmFld.isDocument()) {
					// At each value position the document is the value itself or, when that is not
					// a DocumentVo, the entry at the same position in the auxiliary signing list.
					for (int i = 0; i < frmFld.getValues().size(); i++) {
						DocumentVo value = null;
						if(frmFld.getValue(i) instanceof DocumentVo){
							value = (DocumentVo) frmFld.getValue(i);
						}else if (frmFld.getAuxDocsForSign()!=null && frmFld.getAuxDocsForSign().size() > i){
							value = frmFld.getAuxDocsForSign().get(i);
						}
						if (value != null && value.isMarkedToSign()) {
							Xml fDiv = new Xml("file");
							fDiv.addProperty("i", value.getDocId());
							fDiv.addProperty("t", (Object) value.getDocName());
							fDiv.addProperty("l", (Object) frmFld.getAttLabel());
							fDiv.addProperty("p", (Object) "E");
							String fTitlePopOver = entInstanceBean.getFrmsTitleByDocSigned().get(value.getDocId());
							if(fTitlePopOver != null){
								fDiv.addProperty("f", (Object) fTitlePopOver);
							}
							
							mainResult.addChild(fDiv);
							anySigned = true;
						}
					}
					// Translated copies are kept per key in a separate map and are listed the same
					// way.
					for (Map.Entry<Integer, ArrayList<DocumentVo>> entring : frmFld.getAuxDocsForSignTrad().entrySet()) {
						ArrayList<DocumentVo> values = entring.getValue();
						if(values!= null){
							for (DocumentVo value : values) {
								if(value != null && value.isMarkedToSign()){
									Xml fDiv = new Xml("file");
									fDiv.addProperty("i", value.getDocId());
									fDiv.addProperty("t", (Object) value.getDocName());
									fDiv.addProperty("l", (Object) frmFld.getAttLabel());
									fDiv.addProperty("p", (Object) "E");
									String fTitlePopOver = entInstanceBean.getFrmsTitleByDocSigned().get(value.getDocId());
									if(fTitlePopOver != null){
										fDiv.addProperty("f", (Object) fTitlePopOver);
									}
									
									mainResult.addChild(fDiv);
									anySigned = true;
								}
							}
						}
					}
				}
			}
			
			//Documentos de la entidad
			Collection<DocumentVo> docs = this.getEntInstanceBean().getDocuments(); 
			if(docs != null){
				for(DocumentVo aCurrDoc: docs){
					if(aCurrDoc.isMarkedToSign()){
						Xml dDiv = new Xml("file");
						dDiv.addProperty("i", aCurrDoc.getDocId());
						dDiv.addProperty("t", (Object) aCurrDoc.getDocName());
						dDiv.addProperty("p", (Object) "E");
						// Every entity document uses the same popover label, sbtEjeDocEnt.
						String fTitlePopOver = LabelManager.getName(this.getUserData(response), "sbtEjeDocEnt");
						dDiv.addProperty("f", (Object) fTitlePopOver);
						
						mainResult.addChild(dDiv);
						anySigned = true;
					}
				}
			}
	
		} catch (Exception e) {
			e.printStackTrace();
			processException(response, e);
			// Elements gathered before the exception are discarded.
			mainResult = new Xml("result");
		}
		if (anySigned) {
			mainResult.addProperty("sign", (Object) "true");
		}
		return mainResult;
	}
	
	/**
	 * Drops the stored client signatures for the token, so a later getSignableFormsXml lists items
	 * again, and answers success="true".
	 */
	public BaseXml unSign(HttpServletRequestResponse response){
		Xml mainResult = new Xml("result");
		
    	String token = getParameterAsString(response, "appletToken");
    	if (token != null) {
    		response.getSession().removeAttribute("SIGNED_DATA" + token);
   		 	
    	}
    	mainResult.addProperty("success", (Object) "true");
    	return mainResult;
	}
	
	/**
	 * Checks whether any form, entity document or attribute document (including translated copies)
	 * is marked to sign, stopping at the first one found. Both outcomes send ajaxHiddeAll with 5;
	 * then functionTimedCall with 10 runs showAppletModal when something is marked and
	 * forceAppletConfirmer otherwise.
	 */
	public AjaxXml signData(HttpServletRequestResponse response){
		AjaxXml xml = new AjaxXml();
		try {
			boolean anySigned = false;
			// Formularios types
			if (entInstanceBean.getForms() != null) {
				for (FormBean form : entInstanceBean.getForms()) {
					if (form.isMarkedToSign()) {
						anySigned = true;
						break;
					}
				}
			}
			// Documentos de la entidad 
			if(!anySigned && entInstanceBean.getDocuments() != null){
				Collection<DocumentVo> docs = this.entInstanceBean.getDocuments(); 
				if(docs != null){
					for(DocumentVo aCurrDoc: docs){
						if(aCurrDoc.isMarkedToSign()){
							anySigned = true;
							break;
						}
					}
				}
			}
			//Documentos adjuntos a la entidad
			if(!anySigned){
				for (Map.Entry<Integer, FrmFldValueVo> entry : entInstanceBean.getEntityAttributes().entrySet()) {
					FrmFldValueVo frmFld = entry.getValue();
					if (frmFld.isDocument()) {
						for (int i = 0; i < frmFld.getValues().size(); i++) {
							DocumentVo value = null;
							if(frmFld.getValue(i) instanceof DocumentVo){
								value = (DocumentVo) frmFld.getValue(i);
							}else if (frmFld.getAuxDocsForSign().size() > i){
								value = frmFld.getAuxDocsForSign().get(i);
							}
							if (value != null && value.isMarkedToSign()) {
								anySigned = true;
								break;
							}
						}
						
						if(!anySigned){
							for (Map.Entry<Integer, ArrayList<DocumentVo>> entring : frmFld.getAuxDocsForSignTrad().entrySet()) {
								ArrayList<DocumentVo> values = entring.getValue();
								if(values!= null){
									for (DocumentVo value : values) {
										if(value != null && value.isMarkedToSign()){
											anySigned = true;
											break;
										}
									}
								}
								// Stops scanning the remaining translation keys once a marked copy
								// is found.
								if(anySigned){
									break;
								}
							}
						}
					}
					
					// Stops scanning the remaining attributes once a marked document is found.
					if(anySigned){
						break;
					}
				}
			}
			
			if (!anySigned) {
				AjaxAction action = new AjaxAction("ajaxHiddeAll");
				action.addParam(new AjaxParam("5"));
				xml.addAction(action);
				action = new AjaxAction("functionTimedCall");
				action.addParam(new AjaxParam("10"));
				action.addParam(new AjaxParam("forceAppletConfirmer"));
				xml.addAction(action);
			} else {
				AjaxAction action = new AjaxAction("ajaxHiddeAll");
				action.addParam(new AjaxParam("5"));
				xml.addAction(action);
				action = new AjaxAction("functionTimedCall");
				action.addParam(new AjaxParam("10"));
				action.addParam(new AjaxParam("showAppletModal"));
				xml.addAction(action);
			}


		} catch (Exception e) {
			processException(response, e);
			xml = new AjaxXml();
		}

		return xml;
	}
	
	/**
	 * Builds the map of data to sign from marked forms, entity documents and attribute documents.
	 * Each source is merged with putAll, so a later equal key replaces an earlier one. Marked
	 * forms are flagged as signed during this call. Entity documents use the global
	 * embedded-signature setting unless the type overrides it; attribute documents use their own
	 * embedSignature setting.
	 */
	public HashMap<String, String> getSignData(HttpServletRequest request) throws DogmaException {
		UserData userData = this.getUserData(request);
		HashMap<String, String> data = new HashMap<String, String>();
		// Formularios types
		if (entInstanceBean.getForms() != null) {
			for (FormBean form : entInstanceBean.getForms()) {
				if (form.isMarkedToSign()) {
					data.putAll(form.getDataToSignForm("E",userData));
					form.setSigned(true);
				}
			}
		}
		//Documentos de la entidad 
		if(entInstanceBean.getDocuments() != null){
			boolean embeddedSignature = Parameters.EMBEDDED_SIGNATURE;
			// The type comes from the edit bean, or from the entity when the bean has none.
			BusEntityVo eType = entInstanceBean.getEntityType();
			if (eType == null)
				eType = entInstanceBean.getEntity().getEntityType();
			
			// Si la entidad define su propia firma embebida, se usa esa configuración
			if (eType.getFlagValue(7))
				embeddedSignature = entInstanceBean.getEntity().getEntityType().getFlagValue(8);
			
			for(DocumentVo aCurrDoc: entInstanceBean.getDocuments()){
				if (aCurrDoc.isMarkedToSign()) {
					data.putAll(SignServices.getInstance().getDataToSignFile(aCurrDoc, Document.DocumentOrigin.ENTITY,embeddedSignature,userData));
				}
			}
		}
		//Documentos adjuntos a la entidad
		for (Map.Entry<Integer, FrmFldValueVo> entry : entInstanceBean.getEntityAttributes().entrySet()) {
			FrmFldValueVo frmFld = entry.getValue();
			if (frmFld.isDocument()) {
				for (int i = 0; i < frmFld.getValues().size(); i++) {
					DocumentVo value = null;
					if(frmFld.getValue(i) instanceof DocumentVo){
						value = (DocumentVo) frmFld.getValue(i);
					}else if (frmFld.getAuxDocsForSign().size() > i){
						value = frmFld.getAuxDocsForSign().get(i);
					}
					if (value != null && value.isMarkedToSign()) {
						data.putAll(SignServices.getInstance().getDataToSignFile(value, Document.DocumentOrigin.ENTITY_ATTRIBUTE,frmFld.embedSignature(),userData));
					}
				}
				
				for (Map.Entry<Integer, ArrayList<DocumentVo>> entring : frmFld.getAuxDocsForSignTrad().entrySet()) {
					ArrayList<DocumentVo> values = entring.getValue();
					if(values!= null){
						for (DocumentVo value : values) {
							if(value != null && value.isMarkedToSign()){
								data.putAll(SignServices.getInstance().getDataToSignFile(value, Document.DocumentOrigin.ENTITY_ATTRIBUTE,frmFld.embedSignature(),userData));
							}
						}
					}
				}
			}
		}
		
		return data;
	}

	/**
	 * Returns "" when there is no edit bean or it has no instance id.
	 */
	public String getBusEntInstId() {
		return entInstanceBean != null ? StringUtil.toString(entInstanceBean.getBusEntInstId(), "") : "";
	}
	
	public EntInstanceBean getEntInstanceBean() {
		return entInstanceBean;
	}

	public void setEntInstanceBean(EntInstanceBean entInstanceBean) {
		this.entInstanceBean = entInstanceBean;
	}

	public boolean isFromQuery() {
		return fromQuery;
	}

	public boolean isGlobalAdministration() {
		return globalAdministration;
	}

	public boolean getGlobalAdministration() {
		return globalAdministration;
	}

	public BusEntityVo getBusEntityVo() {
		return busEntity;
	}
	
	public Integer getBusEntId() {
		return busEntId;
	}

	public boolean isForAlterProcess() {
		return forAlterProcess;
	}

	public void setForAlterProcess(boolean forAlterProcess) {
		this.forAlterProcess = forAlterProcess;
	}

	public Integer getAlterProcessId() {
		return alterProcessId;
	}

	public void setAlterProcessId(Integer alterProcessId) {
		this.alterProcessId = alterProcessId;
	}

	public String getAlterProcessTitle() {
		return alterProcessTitle;
	}

	public String getAlterProcessDesc() {
		return alterProcessDesc;
	}

	public String getAlterProcessImg() {
		return alterProcessImg;
	}

	public boolean isCloseOnReturn() {
		return closeOnReturn;
	}

	public void setCloseOnReturn(boolean closeOnReturn) {
		this.closeOnReturn = closeOnReturn;
	}

	/**
	 * Returns the query id of the process being altered; null when no process is set, and null
	 * after printing an error.
	 */
	public Integer getAltProcessQueryId(HttpServletRequestResponse response) {
		if (this.alterProcessId != null)
			try {
				return CoreFacade.getInstance()
						.getProcess(this.getUserData(response).getEnvironmentId(), this.alterProcessId, null)
						.getQryId();
			} catch (DogmaException e) {
				e.printStackTrace();
			}
		return null;
	}

	// Título de la funcionalidad favorita desde la que se abrió la pestaña
	private String fncTabName;

	public String getFncTabName() {
		return fncTabName;
	}

	public void setFncTabName(String fncTabName) {
		this.fncTabName = fncTabName;
	}
	
	/**
	 * Marca o desmarca un documento para ser firmado.
	 */
	public AjaxXml markDocToSign(HttpServletRequestResponse response){
		// Toggles the marked-to-sign state of the document named by docId. Only client-side
		// signing is accepted; otherwise the thrown exception is reported and the state stays as
		// it was. Whenever the document was found, the reply carries markedToSign with the final
		// state.
		AjaxXml xml = new AjaxXml();
		UserData uData = this.getUserData(response);
		boolean error = false;
		DocumentVo doc = null;
		try {
			Integer docId = getParameterAsInteger(response, "docId");
			doc = getDocument(response, docId);
			if (doc.isMarkedToSign()) {
				//Sacar la marca que identifica si se va a firmar o NO el documento
				if (!Parameters.DIGITAL_SIGN_IN_CLIENT){
					throw new UnsupportedOperationException("Firma digital en el servidor no soportada en 3.0");
				}
				doc.setMarkedToSign(false);
				AjaxAction action = new AjaxAction("ajaxHiddeAll");
				action.addParam(new AjaxParam("5"));
				xml.addAction(action);
			} else {
				if (!Parameters.DIGITAL_SIGN_IN_CLIENT){
					throw new UnsupportedOperationException("Firma digital en el servidor no soportada en 3.0");
				}
				
				doc.setMarkedToSign(true);
				if (error) {
					AjaxText text = new AjaxText(LabelManager.getName(uData, "msgFormMarkedSign"), true);
					text.setAddClass("modalWarning");
					xml = new AjaxXml(new AjaxLoad(text));
				} else {
					AjaxAction action = new AjaxAction("ajaxHiddeAll");
					action.addParam(new AjaxParam("5"));
					xml.addAction(action);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			processException(response, e);
			xml = new AjaxXml();
		}
		if(doc != null){
			if (doc.isMarkedToSign()) {
				xml.addProperty("markedToSign", "true");
			}else{
				xml.addProperty("markedToSign", "false");
			}
		}
		return xml;
	}
	
	/**
	 * Returns the signatures of entity document docId with origin "E"; an empty list when docId is
	 * missing, and also after an error, which is added as a message.
	 */
	public Collection<UsrSignsVo> getDocSignatures(HttpServletRequestResponse response, UserData uData) {

		try {
			Integer docId = getParameterAsInteger(response, "docId");
			if (docId != null) 
				return SignServices.getInstance().getDocumentSignatures(uData.getEnvironmentId(), this.getEntInstanceBean().getBusEntInstId(), docId, "E");
			else 
				return new ArrayList<UsrSignsVo>();
			
		} catch (DogmaException e) {
			this.addMessage(e);
		}

		return new ArrayList<UsrSignsVo>();
	}

	
	/**
	 * Puts the PKCS#7 bytes of signId and the entity type name into the session attributes PKCS7
	 * and PKCS7_FORM_NAME; errors are only logged. A loaded type is required for the name.
	 */
	public void downloadPKCS7(HttpServletRequestResponse response) {
		try {
			byte[] pkcs7 = SignServices.getInstance().downloadPKCS7(this.getUserData(response).getEnvironmentId(), this.getParameterAsInteger(response,"signId"));
			response.getSession().setAttribute("PKCS7",pkcs7);
			response.getSession().setAttribute("PKCS7_FORM_NAME",this.getBusEntityVo().getBusEntName());	
		} catch (DogmaException e) {
			Log.error(e.getMessage());
		}

	}
	
	/**
	 * Looks for the document in the edit bean first, then in DocumentService. A DogmaException
	 * becomes a single SIGNATURE_NOT_VERIFIED result, so the client still receives a verification
	 * message.
	 */
	public AjaxXml verifySignature(HttpServletRequestResponse response) {

		UserData uData = this.getUserData(response);
		List<IApiaSignature.VerificationResult> result = null;
		try {
			Integer docId = getParameterAsInteger(response, "docId");

			DocumentVo doc = getEntInstanceBean().getDocument(response, docId);
			if (doc == null) {
				doc = DocumentService.getInstance().getDocument(uData.getEnvironmentId(), docId, uData);
			}

			 result = SignServices.getInstance().verifiySignature(doc, Document.DocumentOrigin.ENTITY,
					 getParameterAsInteger(response, "signId"), uData);

		} catch (DogmaException de) {
			this.addMessage(de);
			result = new ArrayList<IApiaSignature.VerificationResult>();
			result.add(IApiaSignature.VerificationResult.SIGNATURE_NOT_VERIFIED);
		}

		AjaxText text =processSignatureVerificationResult(result, uData);

		AjaxXml xml = new AjaxXml(new AjaxLoad(text, true));

		return xml;

	}
	
	/**
	 * Reports whether an operation is allowed on instance "id". op "update" checks type flag 10
	 * and any other op checks flag 11; allowOp is "true" when that flag is not set. The XML is
	 * placed in the request attribute ajaxXml instead of being returned.
	 */
	public void checkAction(HttpServletRequestResponse response) {
		UserData uData = this.getUserData(response);
		Integer entId = this.getParameterAsInteger(response, "id");
		String opType = this.getParameterAsString(response, "op");
		
		
		Xml check = new Xml("checkResult");
		check.setMainTag(true);
		try {
			BusEntInstanceVo entInst =CoreFacade.getInstance().getBusEntInstance(uData.getEnvironmentId(),entId , uData);
			BusEntityVo eType = CoreFacade.getInstance().getBusEntity(uData.getEnvironmentId(), entInst.getBusEntId());
			Xml result = new Xml("operation");
			check.addChild(result);
			result.addProperty("opType", (Object) (opType.equals("update") ? "update" : "delete"));
			// Bandera 10: no se permite actualizar; bandera 11: no se permite borrar
			result.addProperty("allowOp", (Object) String.valueOf(!eType.getFlagValue(opType.equals("update") ? 
					10 : 11)));
		} catch (DogmaException de) {
			processException(response, de);
		}
		response.getRequest().setAttribute("ajaxXml", check.generate());
	}
	
	/**
	 * Create, delete and update buttons show only when a type is loaded and flag 9, 11 or 10
	 * respectively is not set; the last two match the flags checkAction tests.
	 */
	public boolean getShowCreateButton() {
		return (busEntity!=null) && (!busEntity.getFlagValue(9));
	}
	
	public boolean getShowDeleteButton() {
		return (busEntity!=null) && (!busEntity.getFlagValue(11));
	}

	public boolean getShowUpdateButton() {
		return (busEntity!=null) && (!busEntity.getFlagValue(10));
	}
	
	/**
	 * One attribute slot of the entity type as used by the list header and filters; it keeps its
	 * owner bean to reach the shared filter.
	 */
	public static class Column implements Serializable {

		private static final long serialVersionUID = -5380411575907921617L;
		private EntInstanceListBean owner;
		private String name;
		private String title;
		private int index;
		private boolean showAsAColumn;
		private Integer attId;

		private Column(EntInstanceListBean owner, int index, Integer attId) {
			this.owner = owner;
			this.index = index;
			this.attId = attId;
		}

		/**
		 * Attribute slots map to filter fields starting at 4, so slot 0 is field 4 and slot 12 is
		 * field 16.
		 */
		private int getFilterField() {
			return this.index + 4;
		}

		/**
		 * Returns "" when the list is not sorted by this column, otherwise "Up" for descending and
		 * "Down" for ascending.
		 */
		public String getSortStyle() {
			if (this.owner.getFilter().getSortByField() != getFilterField())
				return "";
			else
				return this.owner.getFilter().isSortByColumnDesc() ? "Up"
						: "Down";
		}

		public String getSortBy() {
			return Integer.toString(getFilterField());
		}

		/**
		 * Slots below 18, which hold strings and numbers, filter inside the column; date slots
		 * 18-23 use the additional filter.
		 */
		public boolean getCanBeColumnFilter() {
			return this.index < 18;
		}

		public boolean getCanBeAditionalFilter() {
			return !getCanBeColumnFilter();
		}

		public String getFilterName() {
			return this.owner.getFilter().getFilterFieldName(getFilterField(), true);
		}

		public String getFilterName2() {
			return this.owner.getFilter().getFilterFieldName(getFilterField(), false);
		}

		public String getFilterValue() {
			return StringUtil.toString(this.owner.getFilter().getFilterFieldValue(this.index, true));
		}

		public String getFilterValue2() {
			return StringUtil.toString(this.owner.getFilter().getFilterFieldValue(this.index, false));
		}

		public EntInstanceListBean getOwner() {
			return owner;
		}

		public String getName() {
			return this.name;
		}

		public String getTitle() {
			return this.title;
		}

		public int getIndex() {
			return index;
		}

		public boolean isShowAsAColumn() {
			return showAsAColumn;
		}

		public Integer getAttId() {
			return attId;
		}
	}



	/**
	 * Opens the image upload dialog, posting to EntInstanceListAction.
	 */
	@Override
	public BaseXml uploadImageStart(HttpServletRequestResponse response) {
		return BasicUploadImageBean.prepareModalForUploadImage(response, "/apia.execution.EntInstanceListAction.run");
	}



	/**
	 * Replaces the request with a wrapper that stores uploads in temporary storage, caps them at
	 * 1048576 bytes (1024 × 1024) and validates them. It then reads the file named by the "file"
	 * parameter into the entity's image bytes. The path stays in uploadedImagePath for
	 * uploadImageStatus.
	 */
	@Override
	public void uploadImageFile(HttpServletRequestResponse response) {
		try {
			HttpServletRequestFile requestFile = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
			response.setRequest(requestFile);
			requestFile.setMaxSizeSupported(1048576L);
			requestFile.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
			requestFile.startUploadOfFiles();
			uploadedImagePath = getParameterAsString(response, "file", false);
			if (uploadedImagePath != null) {
				File file = new File(uploadedImagePath);
				// The buffer is sized from the file length, cast to int.
				byte[] bFile = new byte[(int) file.length()];
				FileInputStream fileInputStream = null;
				try {
					// convert file into array of bytes
					fileInputStream = new FileInputStream(file);
					fileInputStream.read(bFile);
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				getEntInstanceBean().getEntity().setBusEntInstImage(bFile);
			}
			BasicUploadImageBean.fileUploadEnded(response);
		} catch (HttpServletRequestFileException e) {
			// processFileException decides whether the error is also reported through
			// processException.
			if (BasicUploadBean.processFileException(response, e))
				processException(response, e);
		}
	}



	/**
	 * Status 2 returns the finished-upload XML and clears the pending path. Status 3 or above
	 * reopens the upload form with an error line: errFileToBig with the byte cap for 4,
	 * msgUplImgType for 5, msgUplErr otherwise. Lower codes return the progress XML unchanged.
	 */
	@Override
	public BaseXml uploadImageStatus(HttpServletRequestResponse response) {
		AjaxXml xml = BasicUploadImageBean.fileUploadStatusImage(response);
		Object[] result = BasicUploadImageBean.processUploadStatusImage(response, uploadedImagePath);
		int status = (Integer) result[0];
		// 2: subida terminada; 3 o más: error (4: tamaño, 5: tipo de archivo)
		if (status == 2) {
			xml = (AjaxXml) result[1];
			uploadedImagePath = null;
		} else if (status >= 3) {
			Collection<String> params = new ArrayList<String>();
			String msgError = "msgUplErr";
			switch (status) {
			case 4:
				msgError = "errFileToBig";
				params.add(Long.toString(1048576L));
				break;
			case 5:
				msgError = "msgUplImgType";
			}
			xml = (AjaxXml) uploadImageStart(response);
			// The form is reached through the first AjaxLoad stored under the null key of the
			// start XML.
			Collection loads = (Collection) xml.getChilds().get(null);
			((AjaxLoad) loads.iterator().next()).getForm().addElement(AjaxElementFactory.columnText(StringUtil.parseMessage(LabelManager.getName(this.getUserData(response), msgError), params)));
		}
		generateXmlMessages(response, xml);
		return xml;
	}
    
    //apis para droppeo de archivos

	@Override
    public void saveDroppedFiles(HttpServletRequestResponse response) {
    	// Drag-and-drop, folder and existing-file calls go straight to the edit bean's document
    	// bean.
    	entInstanceBean.getDocumentBean().saveDroppedFiles(response);
    }

	@Override
    public BaseXml processDroppedFiles(HttpServletRequestResponse response) {
    	return entInstanceBean.getDocumentBean().processDroppedFiles(response);
    }

	@Override
    public BaseXml confirmDropModal(HttpServletRequestResponse response) {
    	return entInstanceBean.getDocumentBean().confirmDropModal(response);
    }



	@Override
    public BaseXml getDocTypeInformation(HttpServletRequestResponse response){
    	return entInstanceBean.getDocumentBean().getDocTypeInformation(response);
    }



	@Override
    public BaseXml associateExistingFile(HttpServletRequestResponse response){
    	return entInstanceBean.getDocumentBean().associateExistingFile(response);
    }



	/**
	 * Needs busEntInstance to have been loaded.
	 */
	@Override
	public Integer getObjectId() {
		return this.busEntInstance.getBusEntInstId();
	}



	@Override
    public BaseXml loadFolderStructure(HttpServletRequestResponse response){
    	return entInstanceBean.getDocumentBean().loadFolderStructure(response);
    }



	@Override
	public Integer getObjectId(BasicVo element) {
		return ((BusEntInstanceVo) element).getBusEntInstId();
	}

	/**
	 * Uses the instance's name number as its display name; that number must be set.
	 */
	@Override
	public String getObjectName(BasicVo element) {
		return ((BusEntInstanceVo) element).getBusEntInstNameNum().toString();
	}

	/**
	 * Collects the names of WebDAV-locked documents of the entity and of each form. If any are
	 * found, a modal lists entity and form documents in separate lines followed by msgFailSyncDoc;
	 * if none are found, the client calls successWebDavLockFunction with 100 as the delay.
	 */
	public BaseXml checkWebDavDocumentsLocks(HttpServletRequestResponse response){
		UserData uData = this.getUserData(response);
		Collection<String> entDocsLocked = this.getDocumentNames(getEntInstanceBean().getWebDavDocumentsLocked(response));
		Collection<String> tskFrmDocsLocked = new ArrayList<String>();
		
		Collection<FormBean> forms = getEntInstanceBean().getForms();
		
		// Formularios types
		if (CollectionUtil.notEmpty(forms)) {
			for (FormBean form : forms) {
				Collection<String> formDocsLocked = this.getDocumentNames(form.getWebDavDocumentsLocked(response));
				if (CollectionUtil.notEmpty(formDocsLocked))
					tskFrmDocsLocked.addAll(formDocsLocked);
			}
		}
		
		AjaxXml xml;
		
		if (CollectionUtil.notEmpty(entDocsLocked) || CollectionUtil.notEmpty(tskFrmDocsLocked)) {
			AjaxForm modalForm = new AjaxForm(LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "sbtDep"));
			
			
			if (CollectionUtil.notEmpty(entDocsLocked))
				modalForm.addElement(AjaxElementFactory.columnText(StringUtil.parseMessage(LabelManager.getName(uData, "msgEntDocFailSync"), entDocsLocked)));
			if (CollectionUtil.notEmpty(tskFrmDocsLocked))
				modalForm.addElement(AjaxElementFactory.columnText(StringUtil.parseMessage(LabelManager.getName(uData, "msgTskFrmDocFailSync"), tskFrmDocsLocked)));
			
			modalForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(uData, "msgFailSyncDoc")));
			modalForm.setCloseAll(true);
			xml = new AjaxXml(new AjaxLoad(modalForm, true));
		} else {
			AjaxAction action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("100"));
			action.addParam(new AjaxParam(successWebDavLockFunctionName));
			xml = new AjaxXml();
			xml.addAction(action);
		}
		
		return xml;
	}
	
	/**
	 * Returns null for a null or empty collection; entries are read by index through an ArrayList
	 * cast.
	 */
	private Collection<String> getDocumentNames(Collection<DocumentVo> webDavDocumentsLocked) {
		if(CollectionUtil.notEmpty(webDavDocumentsLocked)){
			Collection<String> names = new ArrayList<String>();
			
			for(int i = 0; i < webDavDocumentsLocked.size(); i++){
				names.add(((ArrayList<DocumentVo>)webDavDocumentsLocked).get(i).getDocName());
			}
			return names;
		}
		return null;
	}

	/**
	 * Clears the entity's image bytes and the pending upload path together, so uploadImageStatus
	 * no longer finds the removed upload.
	 */
	public void deleteEntInstanceImage(){
		this.getEntInstanceBean().getEntity().setBusEntInstImage(null);
		this.uploadedImagePath = null;
	}
}
