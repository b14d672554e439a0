/*
 * Backs the administration screens for task definitions: creating, editing, cloning, deleting and
 * listing tasks. It keeps one TskDefinitionVo as shared edit state. canCreate, canUpdate or
 * canClone must load that state first. Then bindParameters copies the submitted form into it, and
 * confirm or confirmClone sends it to CoreFacade. Notification targets, notification pools,
 * per-event messages and languages are rebuilt from request parameters on every confirm. Attached
 * documents stay in a local list and are handled through a DocumentBean helper. Permissions are
 * exchanged with PermissionBean through the IPermissionBean methods, and loadNotifications renders
 * the notification state as XML for the editor page.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskLanguagesVo;
import com.talvalor.vo.TskNotMessageVo;
import com.talvalor.vo.TskNotPoolVo;
import com.talvalor.vo.TskNotificationVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.custom.TemplateVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.talvalor.vo.filter.TaskFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as an IPermissionBean, so PermissionBean can read and set the permissions, object id and
 * object flag. Acts as an IDocumentBean, so the document actions are routed here and mostly
 * forwarded to documentBean.
 */
public class TasksBean extends BasicAdminBean<TaskVo> implements IPermissionBean,IDocumentBean{

	private static final long serialVersionUID = -7995706446066527516L;
	
	/**
	 * Request parameter names read by bindParameters.
	 */
	private static final String TSK_NAME_KEY = "tskName";
	private static final String TSK_TITLE_KEY = "tskTitle";
	private static final String TSK_DESC_KEY = "tskDesc";
	private static final String PRJ_ID_KEY = "prjId";
	private static final String TSK_EXE_TEMPLATE_KEY = "tskExeTemplate";
	private static final String TSK_EXE_TEMPLATE_CUSTOM_KEY = "tskExeTemplateCustom";
	private static final String FLAG_DELEGATE_KEY = "flagDelegate";
	private static final String FLAG_ALLOW_TRANSFER_KEY = "flagAllowTransfer";
	private static final String ON_TSK_CLOSE_OPT_KEY = "onTskCloseOpt";
	private static final String CUS_MSG_ON_TSK_CLOSE_OPT_KEY = "cusMsgOnTskCloseOpt";

	/**
	 * Tag names of the XML tree built by loadNotifications.
	 */
	private static final String NOTIFICATIONS_KEY = "notifications";
	private static final String NOT_PREFIX = "Not";
	
	private static final String POOLS_KEY = "pools";
	private static final String POOL_KEY = "pool";

	private static final String MESSAGES_KEY = "messages";
	private static final String MESSAGE_KEY = "message";

	
	/**
	 * Three-letter event codes. bindParameters joins them into parameter names such as
	 * "chkAsiNotU", "cmbAsiNotP", "poolsIdAsi" or "msgTextAsi". loadNotifications uses them as the
	 * property names of each target element.
	 */
	private static final String ASI_PREFIX = "Asi";
	private static final String COM_PREFIX = "Com";
	private static final String ACQ_PREFIX = "Acq";
	private static final String REL_PREFIX = "Rel";
	private static final String ALE_PREFIX = "Ale";
	private static final String OVE_PREFIX = "Ove";
	private static final String REA_PREFIX = "Rea";
	private static final String ELE_PREFIX = "Ele";
	private static final String DEL_PREFIX = "Del";
	
	/**
	 * Property and tag names used in the notification and language XML.
	 */
	private static final String NAME_KEY = "name";
	private static final String EVENT_KEY = "event";
	private static final String SUBJECT_KEY = "subject";
	private static final String LANGUAGE_KEY = "language";
	private static final String LANGUAGES_KEY = "languages";
	
	/**
	 * The task being created, edited or cloned. It stays null until canCreate, canUpdate or
	 * canClone assigns it, and all later steps work on this one instance.
	 */
	private TskDefinitionVo taskDefinition=null;
	/**
	 * Set by PermissionBean through setPermissions, then passed to insertTask or updateTask in
	 * confirm.
	 */
	private Collection<ObjAccessVo> permissions;

	/**
	 * Chooses insertTask or updateTask in confirm. It also decides whether processDocument stores
	 * a document at once or only keeps it in the list. canUpdate sets it to false, and canCreate
	 * sets it back to true.
	 */
	private boolean createMode=true;
	
	/**
	 * Document helper that receives this bean. canCreate replaces it so that no upload state
	 * carries over from an earlier edit.
	 */
	private DocumentBean documentBean=new DocumentBean(this);
	/**
	 * In create mode, this collects documents that are passed to insertTask. In edit mode,
	 * canUpdate loads it from DocumentService.
	 */
	private Collection<DocumentVo> documents;
	
	/**
	 * Rebuilt from the language checkboxes on every bindParameters call.
	 */
	private Collection<TskLanguagesVo> languages;
	/**
	 * Stored by init and read by bindParameters and getTemplates. Most other methods declare a
	 * local userData that hides this field.
	 */
	private UserData userData;
	
	public TasksBean(String tabId)
	{
		super(tabId);
	}
	
	/**
	 * Only the name is taken from the request, upper-cased the same way as in bindParameters.
	 * confirmClone uses this before cloning.
	 */
	private void applyUpperCaseName(HttpServletRequestResponse httpData){
		taskDefinition.setTskName(getParameterAsString(httpData, TSK_NAME_KEY).toUpperCase());
	}
	
	
	/**
	 * Copies the whole edit form into taskDefinition in a fixed order: basic fields and flags,
	 * languages, permissions, durations, alert type, per-target notifications, per-event pools,
	 * per-event messages, and finally the on-close message. Nothing is persisted here. It needs a
	 * prior canCreate, canUpdate or canClone so that taskDefinition exists, and a prior init so
	 * that the userData field is set.
	 */
	private void bindParameters(HttpServletRequestResponse httpData) throws DogmaException {
		// The project check runs before any setter, so a bad project id throws
		// msgParamValueInvalid and leaves the definition unchanged.
		if(!checkValidProject(httpData, PRJ_ID_KEY)) throw new DogmaException("msgParamValueInvalid");
		UserData userData=getUserData( httpData );
		taskDefinition.setTskName(getParameterAsString(httpData, TSK_NAME_KEY).toUpperCase());
		taskDefinition.setTskTitle(getParameterAsString(httpData, TSK_TITLE_KEY));
		taskDefinition.setTskDesc(getParameterAsString(httpData, TSK_DESC_KEY));
		taskDefinition.setPrjId(getParameterAsInteger(httpData, PRJ_ID_KEY));
		taskDefinition.setTskExeTemplate(getParameterAsString(httpData, TSK_EXE_TEMPLATE_KEY));
		taskDefinition.setTskExeTemplateCustom(getParameterAsString(httpData, TSK_EXE_TEMPLATE_CUSTOM_KEY));

		// BooleanUtils.isTrue treats a missing value as false for flags 3 and 6. Flag 7 gets the
		// raw parameter value.
		taskDefinition.setFlagValue(3,BooleanUtils.isTrue(getParameterAsBoolean(httpData, FLAG_DELEGATE_KEY)));	
		taskDefinition.setFlagValue(6,BooleanUtils.isTrue(getParameterAsBoolean(httpData, FLAG_ALLOW_TRANSFER_KEY)));	
		taskDefinition.setFlagValue(7,getParameterAsBoolean(httpData, "flagPubRSS"));	
		//HABILITA O DESHABILITA REDES SOCIALES
		taskDefinition.setFlagValue(8,!getParameterAsBoolean(httpData, "flagEnableSocial"));	
		
		taskDefinition.setImgPath(getParameterAsString(httpData, "imgId"));
		
		// Each checked value becomes one TskLanguagesVo, and Integer.valueOf rejects a non-numeric
		// value with NumberFormatException. The environment id comes from the field set in init,
		// not from the local userData.
		languages=new ArrayList<TskLanguagesVo>();
		String[] langs = getParameterAsArray(httpData, "chkLanguage");
		if(langs!=null){
			for(int j=0;j<langs.length;j++){
				TskLanguagesVo vo=new TskLanguagesVo();
				vo.setLangId(Integer.valueOf(langs[j]));
				vo.setTskId(taskDefinition.getTskId());
				vo.setEnvId(this.userData.getEnvironmentId());
				languages.add(vo);
			}
		}
		// The request and this bean go to PermissionBean before the durations are read.
		PermissionBean.getInstance().processHttp(httpData, this);
		// Durations are stored in hours as days*24+hours, and a missing part counts as 0. For
		// example, 1 day and 6 hours gives 30.
		Integer days=getParameterAsInteger(httpData, "iniAtrDay");
		if(days==null)days=0;
		Integer hour=getParameterAsInteger(httpData, "iniAtrHour");
		if(hour==null)hour=0;
		taskDefinition.setTskMaxDurationCmp(days*24+hour);

		// The alert duration uses the same days*24+hours rule. For example, 0 days and 4 hours
		// gives 4.
		days=getParameterAsInteger(httpData, "iniAlertDay");
		if(days==null)days=0;
		hour=getParameterAsInteger(httpData, "iniAlertHour");
		if(hour==null)hour=0;
		taskDefinition.setTskAlertDurationCmp(days*24+hour);

		// The three channel checkboxes are combined by calculateProAlertType. booleanValue()
		// requires getParameterAsBoolean to return a value for each of them.
		boolean byMail=getParameterAsBoolean(httpData, "chkNotifEmail").booleanValue();
		boolean byMessage=getParameterAsBoolean(httpData, "chkNotifMsg").booleanValue();
		boolean byChat=getParameterAsBoolean(httpData, "chkNotifChat").booleanValue();
		taskDefinition.calculateProAlertType(byMail, byMessage, byChat);
		taskDefinition.setFlagValue(5,getParameterAsBoolean(httpData, "chkRelTsk"));
		// A reassign pool id is stored only when chkReaPool is checked. Otherwise the field is set
		// to null.
		taskDefinition.setTskGruReasignCmp(getParameterAsBoolean(httpData, "chkReaPool").booleanValue()?getParameterAsInteger(httpData, "cmbReaPool"):null);
		
		// Becomes true once any target's notification object is non-empty. It feeds flag 4 below.
		boolean notificationsOnAll=false;
		String[] targets = new String[]{
			"U",
			"P",
			"E",
			"T"
		};
		// Missing entries in the target map are created and registered under their target letter
		// before they are filled, so the map ends up holding all four targets.
		TskNotificationVo vo=null;
		for (int notificationIndex = 0; notificationIndex < targets.length; notificationIndex++) {
			vo=taskDefinition.getTskNotGeneric().get(targets[notificationIndex]);
			if(vo==null){
				vo=new TskNotificationVo();
				taskDefinition.getTskNotGeneric().put(targets[notificationIndex], vo);
				vo.setTskNotTo(targets[notificationIndex]);
				vo.setEnvId(userData.getEnvironmentId());
			}
			vo.setTskId(taskDefinition.getTskId());
			// Targets U and E use checkboxes: checked stores -2 and unchecked stores -1. P and T
			// use combos, where a value of 0 means "take the companion levX field". For example,
			// cmbAsiNotP=0 with levXcmbAsiNotP=3 stores 3, and cmbAsiNotP=5 stores 5. The combo
			// must be present, because equals is called on its value.
			if("U".equals(targets[notificationIndex]) || "E".equals(targets[notificationIndex])){
				vo.setTskNotOnAsignedCmp(getParameterAsBoolean(httpData, "chkAsiNot" + targets[notificationIndex]).booleanValue()?Integer.valueOf(-2):Integer.valueOf(-1));
				vo.setTskNotOnCompleteCmp(getParameterAsBoolean(httpData, "chkComNot" + targets[notificationIndex]).booleanValue()?Integer.valueOf(-2):Integer.valueOf(-1));
				vo.setTskNotOnAcquiredCmp(getParameterAsBoolean(httpData, "chkAcqNot" + targets[notificationIndex]).booleanValue()?Integer.valueOf(-2):Integer.valueOf(-1));
				vo.setTskNotOnReleaseCmp(getParameterAsBoolean(httpData, "chkRelNot" + targets[notificationIndex]).booleanValue()?Integer.valueOf(-2):Integer.valueOf(-1));
				vo.setTskNotOnAlarmCmp(getParameterAsBoolean(httpData, "chkAleNot" + targets[notificationIndex]).booleanValue()?Integer.valueOf(-2):Integer.valueOf(-1));
				vo.setTskNotOnOverdueCmp(getParameterAsBoolean(httpData, "chkOveNot" + targets[notificationIndex]).booleanValue()?Integer.valueOf(-2):Integer.valueOf(-1));
				vo.setTskNotOnReasignCmp(getParameterAsBoolean(httpData, "chkReaNot" + targets[notificationIndex]).booleanValue()?Integer.valueOf(-2):Integer.valueOf(-1));
				vo.setTskNotOnElevateCmp(getParameterAsBoolean(httpData, "chkEleNot" + targets[notificationIndex]).booleanValue()?Integer.valueOf(-2):Integer.valueOf(-1));
				vo.setTskNotOnDelegateCmp(getParameterAsBoolean(httpData, "chkDelNot" + targets[notificationIndex]).booleanValue()?Integer.valueOf(-2):Integer.valueOf(-1));
			}else{
				vo.setTskNotOnAsignedCmp(getParameterAsInteger(httpData, "cmbAsiNot" + targets[notificationIndex]).equals(0)?getParameterAsInteger(httpData, "levXcmbAsiNot" + targets[notificationIndex]):getParameterAsInteger(httpData, "cmbAsiNot" + targets[notificationIndex]));
				vo.setTskNotOnCompleteCmp(getParameterAsInteger(httpData, "cmbComNot" + targets[notificationIndex]).equals(0)?getParameterAsInteger(httpData, "levXcmbComNot" + targets[notificationIndex]):getParameterAsInteger(httpData, "cmbComNot" + targets[notificationIndex]));
				vo.setTskNotOnAcquiredCmp(getParameterAsInteger(httpData, "cmbAcqNot" + targets[notificationIndex]).equals(0)?getParameterAsInteger(httpData, "levXcmbAcqNot" + targets[notificationIndex]):getParameterAsInteger(httpData, "cmbAcqNot" + targets[notificationIndex]));
				vo.setTskNotOnReleaseCmp(getParameterAsInteger(httpData, "cmbRelNot" + targets[notificationIndex]).equals(0)?getParameterAsInteger(httpData, "levXcmbRelNot" + targets[notificationIndex]):getParameterAsInteger(httpData, "cmbRelNot" + targets[notificationIndex]));
				vo.setTskNotOnAlarmCmp(getParameterAsInteger(httpData, "cmbAleNot" + targets[notificationIndex]).equals(0)?getParameterAsInteger(httpData, "levXcmbAleNot" + targets[notificationIndex]):getParameterAsInteger(httpData, "cmbAleNot" + targets[notificationIndex]));
				vo.setTskNotOnOverdueCmp(getParameterAsInteger(httpData, "cmbOveNot" + targets[notificationIndex]).equals(0)?getParameterAsInteger(httpData, "levXcmbOveNot" + targets[notificationIndex]):getParameterAsInteger(httpData, "cmbOveNot" + targets[notificationIndex]));
				vo.setTskNotOnReasignCmp(getParameterAsInteger(httpData, "cmbReaNot" + targets[notificationIndex]).equals(0)?getParameterAsInteger(httpData, "levXcmbReaNot" + targets[notificationIndex]):getParameterAsInteger(httpData, "cmbReaNot" + targets[notificationIndex]));
				vo.setTskNotOnElevateCmp(getParameterAsInteger(httpData, "cmbEleNot" + targets[notificationIndex]).equals(0)?getParameterAsInteger(httpData, "levXcmbEleNot" + targets[notificationIndex]):getParameterAsInteger(httpData, "cmbEleNot" + targets[notificationIndex]));
				vo.setTskNotOnDelegateCmp(getParameterAsInteger(httpData, "cmbDelNot" + targets[notificationIndex]).equals(0)?getParameterAsInteger(httpData, "levXcmbDelNot" + targets[notificationIndex]):getParameterAsInteger(httpData, "cmbDelNot" + targets[notificationIndex]));	
			}
			vo.setEntitySyncType(2);
			if(!notificationsOnAll && !vo.isEmpty()){
				notificationsOnAll=true;
			}
		}
		// Pool parameters hold entries separated by ";", each written as "id·name". For example,
		// "12·Sales;15·Support" gives two pools with ids 12 and 15. Every element needs both
		// parts, and the id must be numeric.
		boolean notificationsOnPools=false;
		Collection<TskNotPoolVo> pools = null;
		String[] events = new String[]{
			TskNotMessageVo.NOTIFICATION_EVENT_ASIGN,
			TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT,
			TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED,
			TskNotMessageVo.NOTIFICATION_EVENT_RELEASE,
			TskNotMessageVo.NOTIFICATION_EVENT_ALERT,
			TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE,
			TskNotMessageVo.NOTIFICATION_EVENT_REASIGN,
			TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE,
			TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE
		};
		String[] poolsArr=null;
		String[] poolsArrLocal=null;
		for (int eventIndex = 0; eventIndex < events.length; eventIndex++) {

			// A new list is created for each event, so an event whose parameter is empty is given
			// an empty list and any earlier pools for it are replaced.
			pools=new ArrayList<TskNotPoolVo>();
			if(!StringUtil.isEmpty(getParameterAsString(httpData, "poolsId" + toEventCode(events[eventIndex])))){
				poolsArr=StringUtil.split(getParameterAsString(httpData, "poolsId" + toEventCode(events[eventIndex])), ";");
				if(poolsArr!=null){
					for (int poolIndex = 0; poolIndex < poolsArr.length; poolIndex++) {
						poolsArrLocal=StringUtil.split(poolsArr[poolIndex], "·");
						TskNotPoolVo volk=new TskNotPoolVo();
						volk.setEnvId(userData.getEnvironmentId());
						volk.setPoolId(Integer.valueOf(poolsArrLocal[0]));
						volk.setPoolName(poolsArrLocal[1]);
						volk.setTskNotEvent(events[eventIndex]);
						volk.setTskId(taskDefinition.getTskId());
						volk.setEntitySyncType(2);
						pools.add(volk);
					}
				}
			}
			// Becomes true once any event has at least one pool.
			notificationsOnPools=notificationsOnPools || CollectionUtil.notEmpty(pools);
			// Each event's list goes to its own setter. An event matching none of the branches is
			// silently skipped.
			if(TskNotMessageVo.NOTIFICATION_EVENT_ASIGN.equals(events[eventIndex]))taskDefinition.setTskNotPoolAsign(pools);
			else if(TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT.equals(events[eventIndex]))taskDefinition.setTskNotPoolCompleat(pools);
			else if(TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED.equals(events[eventIndex]))taskDefinition.setTskNotPoolAcquired(pools);
			else if(TskNotMessageVo.NOTIFICATION_EVENT_RELEASE.equals(events[eventIndex]))taskDefinition.setTskNotPoolRelease(pools);
			else if(TskNotMessageVo.NOTIFICATION_EVENT_ALERT.equals(events[eventIndex]))taskDefinition.setTskNotPoolAlert(pools);
			else if(TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE.equals(events[eventIndex]))taskDefinition.setTskNotPoolOverdue(pools);
			else if(TskNotMessageVo.NOTIFICATION_EVENT_REASIGN.equals(events[eventIndex]))taskDefinition.setTskNotPoolReasign(pools);
			else if(TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE.equals(events[eventIndex]))taskDefinition.setTskNotPoolElevate(pools);
			else if(TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE.equals(events[eventIndex]))taskDefinition.setTskNotPoolDelegate(pools);
			
		}
		
		// Flag 4 is set only when an alert type exists and some target or pool notification is
		// configured.
		taskDefinition.setFlagValue(4, taskDefinition.getTskAlertType()!=null && (notificationsOnPools || notificationsOnAll));
		
		HashMap<String, TskNotMessageVo> tskNotMessages=taskDefinition.getTskNotMessages();
		TskNotMessageVo tskNotMessage=null;
		
		// If there is no message map yet, an empty list is registered and the map is read back, so
		// the loop below always has a map to add to.
		if(tskNotMessages==null){
			taskDefinition.setTskNotMessages(new ArrayList<TskNotMessageVo>(), userData.getEnvironmentId(),userData.getLabelSetId(),userData.getLangId());
			tskNotMessages=taskDefinition.getTskNotMessages();
		}
		
		
		// Each event's message is fetched or created with the user's environment, language and
		// label set. Its text and subject are then overwritten from "msgText"/"msgSub" plus the
		// event code.
		for (int eventIndex = 0; eventIndex < events.length; eventIndex++)
		{
			tskNotMessage=taskDefinition.getTskNotMessage(events[eventIndex]);
			if(tskNotMessage==null){
				tskNotMessage=new TskNotMessageVo();
				tskNotMessage.setEnvIdCmp(userData.getEnvironmentId());
				tskNotMessage.setLangId(userData.getLangId());
				tskNotMessage.setLblSet(userData.getLabelSetId());
				tskNotMessage.setTskNotEvent(events[eventIndex]);
				tskNotMessages.put(events[eventIndex], tskNotMessage);
			}
			tskNotMessage.setTskId(taskDefinition.getTskId());
			tskNotMessage.setTskNotMessageCmp(getParameterAsString(httpData, "msgText" + toEventCode(events[eventIndex])));
			tskNotMessage.setTskNotSubjectCmp(getParameterAsString(httpData, "msgSub" + toEventCode(events[eventIndex])));
		}
		
		Integer onTskCloseOpt=getParameterAsInteger(httpData, ON_TSK_CLOSE_OPT_KEY);
		// Flag 9 is false only when the option equals 0. A missing option counts as not 0 and sets
		// the flag.
		boolean generateOnCloseMessage=!Integer.valueOf(0).equals(onTskCloseOpt);
		taskDefinition.setFlagValue(9, generateOnCloseMessage);
		
		// Unlike the event loop, no message is created for the on-close key here, so the map must
		// already hold it.
		tskNotMessage=taskDefinition.getTskNotMessage(TskNotMessageVo.NOTIFICATION_MESSAGE_ON_CLOSE);
		tskNotMessage.setTskId(taskDefinition.getTskId());
		// The switch unboxes the option, so the parameter must be present. Option 1 stores the
		// custom text, option 2 stores no text, and any other value stores the label-based default
		// message.
		switch (onTskCloseOpt) {
			case 1:
				tskNotMessage.setTskNotMessageCmp(getParameterAsString(httpData, CUS_MSG_ON_TSK_CLOSE_OPT_KEY));
				break;
			case 2:
				tskNotMessage.setTskNotMessageCmp(null);
				break;
			default:
				tskNotMessage.setTskNotMessageCmp(tskNotMessage.getDefaultMessage(userData.getLabelSetId(),userData.getLangId()));
				break;
		}
	}


	/**
	 * Maps a single-letter event code to its three-letter prefix. For example, "C" gives "Asi" and
	 * "D" gives "Del". Any other code gives "", which turns a name like "poolsId"+code into plain
	 * "poolsId".
	 */
	private String toEventCode(String tskNotEvent) {
		if("C".equals(tskNotEvent))return ASI_PREFIX;
		if("E".equals(tskNotEvent))return COM_PREFIX;
		if("Q".equals(tskNotEvent))return ACQ_PREFIX;
		if("R".equals(tskNotEvent))return REL_PREFIX;
		if("A".equals(tskNotEvent))return ALE_PREFIX;
		if("O".equals(tskNotEvent))return OVE_PREFIX;
		if("S".equals(tskNotEvent))return REA_PREFIX;
		if("V".equals(tskNotEvent))return ELE_PREFIX;
		if("D".equals(tskNotEvent))return DEL_PREFIX;
		return "";
	}

	/**
	 * Rejects a maximum duration shorter than the alert duration, so 24 with 30 throws
	 * msgTarMaxDur. Equal values pass, and the check is skipped when either value is null.
	 */
	private void validateDurations() throws DogmaException{
		if(taskDefinition.getTskMaxDuration()!=null && taskDefinition.getTskAlertDuration()!=null){
			if(taskDefinition.getTskMaxDuration()<taskDefinition.getTskAlertDuration()){
				throw new DogmaException("msgTarMaxDur");
			}
		}
	}
	
	@Override
	public void setPermissions(Collection<ObjAccessVo> permissions) {
		this.permissions=permissions;
	}
	
	@Override
	public Integer getObjectId() {
		return taskDefinition.getTskId();
	}

	/**
	 * The object type number sent to the permission code for tasks. generatePermissionTable and
	 * getListColumns use it as well.
	 */
	@Override
	public int getObjectFlag() {
		return 7;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return permissions;
	}
	
	/**
	 * The upload, status and load calls only forward to the document helper. loadCurrent maps to
	 * its loadAll.
	 */
	@Override
	public BaseXml uploadStart(HttpServletRequestResponse httpData) {
		return documentBean.uploadStart(httpData);
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse httpData) {
		documentBean.uploadFiles(httpData);
	}
	
	@Override
	public BaseXml uploadStatus(HttpServletRequestResponse httpData) {
		return documentBean.uploadStatus(httpData);
	}
	@Override
	public BaseXml loadCurrent(HttpServletRequestResponse httpData) {
		return documentBean.loadAll(httpData);
	}
	
	/**
	 * Linear search of the local document list by id. A null id or an empty list gives null.
	 */
	@Override
	public DocumentVo getDocument(HttpServletRequestResponse httpData, Integer id) {
		if(id==null)
			return null;
		if(CollectionUtil.isEmpty(documents))
			return null;
		for (DocumentVo documentVo:documents) {
			if(documentVo.getDocId().equals(id))return documentVo;
		}
		return null;
	}
	/**
	 * In document create mode, a name already in the list is rejected with msgDocNamAlrExists
	 * (exact, case-sensitive match). A document without an id gets a temporary negative id: the
	 * smallest existing id, capped at 0, minus 1. For example, ids 5, -1, -3 give -4, and an empty
	 * list gives -1. When editing an existing task the document is inserted at once. When
	 * creating, it is only listed and reaches the database through insertTask.
	 */
	@Override
	public boolean processDocument(DocumentVo doc, HttpServletRequestResponse httpData) {
		if(documents==null) {
			documents=new ArrayList<DocumentVo>(1);
		}
		if(documents!=null && documentBean.isCreateMode()){
			for (DocumentVo docLocal : documents) {
				if(docLocal.getDocName().equals(doc.getDocName())){
					documentBean.addMessage("msgDocNamAlrExists");
					return false;
				}
			}
		}
		boolean isNew=false;
		if(doc.getDocId()==null){
			int iter=0;
			for (DocumentVo docLocal : documents) {
				iter=Math.min(iter, docLocal.getDocId().intValue());
			}
			iter-=1;
			doc.setDocId(iter);
			isNew=true;
		}
		if(!createMode){
			doc.setEnvId(taskDefinition.getEnvId());
			try {
				documentBean.insertDocument(httpData, doc, taskDefinition);
				// After a successful insert, only new documents are added, because documents that
				// already had an id are assumed to be in the list.
				if(isNew)documents.add(doc);
			} catch (DogmaException e) {
				documentBean.processException(httpData, e);
				return false;
			}
		}else{
			documents.add(doc);
		}
		return true;
	}

	@Override
	public boolean isForInformation() {
		return false;
	}
	/**
	 * Removes the matching document from the local list. DocumentService deletes it only when its
	 * id is positive and it is not a reused document. Temporary negative ids from processDocument
	 * are just dropped. The docId parameter must be present, because intValue is called on it. The
	 * reply calls fncDocumentRemove with the docId, plus any messages.
	 */
	@Override
	public BaseXml removeDocument(HttpServletRequestResponse httpData) {
		AjaxFunction function=new AjaxFunction("fncDocumentRemove");
		Xml generalXml=new Xml("general");
		try {
			Integer id=getParameterAsInteger(httpData, "docId");
			DocumentVo docToRemove=null;
			Collection<DocumentVo> docs=getDocuments(httpData);
			if(CollectionUtil.notEmpty(docs)){
				for (DocumentVo documentVo : docs) {
					if(documentVo.getDocId().equals(id)){
						docToRemove=documentVo;
						break;
					}
				}
				if(docToRemove!=null)docs.remove(docToRemove);
			}
			if(id.intValue()>0 && docToRemove!=null && !docToRemove.isReusingDocument()){
				DocumentService.getInstance().deleteDocument(taskDefinition.getEnvId(), id, taskDefinition, getUserData(httpData));	
			}
			generalXml.addProperty("docId", getParameterAsInteger(httpData,"docId"));
			function.addChild(null, generalXml);
		} catch (DogmaException e) {
			documentBean.processException(httpData, e);
		}
		AjaxXml ajaxXml=new AjaxXml(new AjaxLoad(function));
		documentBean.generateXmlMessages(httpData, ajaxXml);
		return ajaxXml;
	}
	@Override
	public DocumentVo downloadDocument(HttpServletRequestResponse httpData) {
		return documentBean.downloadDocument(httpData);
	}
	
	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse httpData) {
		return documentBean.getDocumentInfo(httpData);
	}
	
	@Override
	public BaseXml checkLockDocument(HttpServletRequestResponse httpData) {
		return documentBean.checkLockDocument(httpData);
	}
	@Override
	public BaseXml lockDocument(HttpServletRequestResponse httpData) {
		return documentBean.lockDocument(httpData);
	}
	@Override
	public void reloadMetadata(HttpServletRequestResponse httpData) {
		documentBean.reloadMetadata(httpData);
	}
	
	@Override
	public Collection<DocumentVo> getDocuments(HttpServletRequestResponse httpData) {
		return documents;
	}

	@Override
	public TskDefinitionVo getEditionObject() {
		return taskDefinition;
	}
	
	/**
	 * Returns the tasks' dependency data for the "id" parameter. On failure it records the error
	 * and returns null.
	 */
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse httpData,boolean hasAdays) {
		UserData userData = getUserData(httpData);
		Integer selectedId = getParameterAsInteger(httpData, "id");
		try {
			return CoreFacade.getInstance().getTaskDependencies(userData.getEnvironmentId(), selectedId);
		} catch (DogmaException e) {
			processException(httpData, e);
			return null;
		}
	}
	
	/**
	 * Starts a new task: a fresh definition, the default icon, the location of the first available
	 * template (at least one template must exist), and empty notification and message structures.
	 * It then clears documents and permissions, replaces documentBean and switches to create mode.
	 * It always returns true.
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse httpData) {
		UserData userData = getUserData(httpData);
		taskDefinition=new TskDefinitionVo();
		taskDefinition.setImgPath("taskicon.png");
		Iterator<TemplateVo> it=TaskVo.getTemplates(getUserData(httpData)).iterator();
		taskDefinition.setTskExeTemplate(it.next().getLocation());
		taskDefinition.setTskNotGeneric(null, userData.getEnvironmentId());
		taskDefinition.setTskNotMessages(null, userData.getEnvironmentId(),userData.getLabelSetId(),userData.getLangId());
		
		CollectionUtil.clear(documents);
		CollectionUtil.clear(permissions);
		documentBean=new DocumentBean(this);
		this.createMode=true;
		return true;
	}
	/**
	 * Loads the selected task for editing and makes it the only selected id. A missing task adds
	 * msgRegNoExiNoPar and returns false. Create mode is switched off before loading, even if
	 * loading fails. The task's documents are loaded here, and permissions are loaded through
	 * PermissionBean.canUpdate.
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse httpData) {
		UserData userData = getUserData(httpData);
		Integer selectedId = getParameterAsInteger(httpData, "id");
		resetSelected();
		addSelected(selectedId);
		createMode = false;
		try {
			taskDefinition = CoreFacade.getInstance().getTaskDefinition(userData.getEnvironmentId(), selectedId,userData);
			if (taskDefinition == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			taskDefinition.loadCustomTemplate(userData);
			if(StringUtil.isEmpty(taskDefinition.getImgPath())){
				taskDefinition.setImgPath("taskicon.png");
			}
			documents = DocumentService.getInstance().getDocumentsForEntity(taskDefinition.getEnvId(), taskDefinition,getUserData(httpData));
			PermissionBean.getInstance().canUpdate(httpData, this);
		} catch (DogmaException e) {
			processException(httpData, e);
			return false;
		}
		return true;
	}
	
	/**
	 * Binds, validates and saves the custom template, then inserts or updates in that order. Any
	 * DogmaException stops the remaining steps, and the empty AjaxXml is returned with the
	 * messages. Only insertTask receives documents, because in edit mode processDocument has
	 * already stored them. After an insert, the selection is reset to the task id read back from
	 * the definition.
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse httpData) {
		UserData userData = getUserData(httpData);
		AjaxXml ajaxXml= new AjaxXml();
		try {
			bindParameters(httpData);
			validateDurations();
			taskDefinition.saveCustomTemplate();
			if (createMode) {
				CoreFacade.getInstance().insertTask(taskDefinition,documents,languages,permissions, userData);
				resetSelected();
				addSelected(taskDefinition.getTskId());
			} else {
				CoreFacade.getInstance().updateTask(taskDefinition,languages,permissions, userData);
			}
			ajaxXml = generateResultGoBack(httpData);	
		} catch (DogmaException e) {
			processException(httpData, e);
		}
		generateXmlMessages(httpData, ajaxXml);
		return ajaxXml;
	}

	
	/**
	 * The "id" parameter is a ";"-separated list, such as "4;9". Each task is loaded and selected.
	 * The collection returned by removeTasks is read in order: tasks blocked by dependencies,
	 * tasks blocked by permissions, then the deleted count. A DogmaException adds a message and
	 * returns null.
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse httpData) {
		UserData userData = getUserData(httpData);
		resetSelected();
		String[] selectedIdsStr=StringUtil.split(getParameterAsString(httpData,"id"), ";");
		Collection<TaskVo> tasks=new ArrayList<TaskVo>(selectedIdsStr.length);
		try {
			for (String idStr : selectedIdsStr) {
				Integer idInt=Integer.valueOf(idStr);
				addSelected(idInt);
				tasks.add(CoreFacade.getInstance().getTaskDefinition(userData.getEnvironmentId(), idInt,userData));
			}
			Collection<?> resultSet = CoreFacade.getInstance().removeTasks(tasks, userData);
			Iterator<?> it=resultSet.iterator();
			DeleteResultVo deleteResultObj=new DeleteResultVo();
			deleteResultObj.addCantDeleteDeps(((Collection<?>)it.next()));
			deleteResultObj.addCantDeletePerm(((Collection<?>)it.next()));
			deleteResultObj.setAmountDeleted((Integer)it.next());
			deleteResultObj.setDoneOk(true);
			return deleteResultObj;
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	/**
	 * Turns the page number into a 1-based inclusive row range. For example, page 3 with 20 rows
	 * per page requests rows 41 to 60. A page of 0 or below is treated as page 1, and on failure
	 * an empty NavigationVo is returned.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse httpData) {
		try {
			if (currentPage<=0){
				currentPage=1;
			}
			int rowsPerPage=Parameters.ROWS_PER_PAGE;
			Integer topTarget=currentPage*rowsPerPage;
			Integer bottomTarget=topTarget-rowsPerPage+1;
			return CoreFacade.getInstance().getTasksList(bottomTarget, topTarget, (TaskFilterVo)filter);
		} catch (DogmaException e) {
			processException(httpData, e);
			return new NavigationVo();
		}
	}
	
	/**
	 * Stores the user data in the field that bindParameters and getTemplates read.
	 */
	@Override
	public void init(HttpServletRequestResponse httpData) {
		super.init(httpData);
		userData=getUserData(httpData);
	}
	
	/**
	 * The list filter is limited to the user's environment.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse httpData) {
		UserData userData = getUserData( httpData );
		TaskFilterVo filterVo=new TaskFilterVo();
		filterVo.setEnvId(userData.getEnvironmentId());
		filter=filterVo;
	}
	
	/**
	 * Takes up to max tasks (iter++>=max stops after exactly max entries) and asks PermissionBean
	 * for one permission cell per task. The cell at index i is paired with the task at index i, so
	 * both lists must keep the same order. Rows are added to the table only after all of them are
	 * built. On DogmaException the stack trace is printed and the table is returned.
	 */
	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse httpData,
			AjaxTable ajaxTable, Collection<? extends BasicVo> basicVo,
			int max) {
		ArrayList<TaskVo> taskList = (ArrayList<TaskVo>) basicVo;
		Collection<AjaxRow> rows=new ArrayList<AjaxRow>();
		PermissionBean permissionBean=PermissionBean.getInstance();
		Collection<ObjectPermissionVo> permList=null;
		try {
			int iter=0;
			Collection<ObjectPermissionVo> filterList=new ArrayList<ObjectPermissionVo>();
			for (Iterator<TaskVo> iterator = taskList.iterator(); iterator.hasNext();) {
				TaskVo taskVo2 = iterator.next();
				if(iter++>=max)break;
				filterList.add(new ObjectPermissionVo(taskVo2.getTskId(), getObjectFlag(), taskVo2.getPrjId()));
			}
			permList=permissionBean.generatePermissionsList(httpData, filterList);
			ArrayList<AjaxCell> cells = (ArrayList<AjaxCell>) permissionBean.generateListColumnPermission(permList);
			AjaxCell cell=null;
			TaskVo task=null;
			Collection<AjaxCell> cellList=null;
			AjaxRow row=null;
			for (Integer i=0; i<cells.size(); i++) {
				cellList = new ArrayList<AjaxCell>();
				cell=cells.get(i);
				cellList.add(cell);
				task=taskList.get(i);
				cellList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(task.getTskName())));
				cellList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(task.getTskTitle())));
				cellList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(task.getTskDesc())));
				cellList.add(new AjaxCell(task.getRegUser()));
				cellList.add(new AjaxCell(getDateAsString(httpData, task.getRegDate())));
				row = new AjaxRow(cellList);
				row.addProperty("id", task.getTskId());
				row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(task.getTskId())));
				permissionBean.generateListColumnRowPermissionProperties(row, cell);
				rows.add(row);
			}
			for (Iterator<AjaxRow> iterator = rows.iterator(); iterator.hasNext();) {
				AjaxRow ajaxRowLoc = iterator.next();
				ajaxTable.addChild(null, ajaxRowLoc);
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return ajaxTable;
	}

	/**
	 * Builds one list row: a permission cell, then name, title, description, registering user and
	 * registration date. The row also carries id and selected properties.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo basicVo,HttpServletRequestResponse httpData) {
		TaskVo task = (TaskVo) basicVo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		PermissionBean permissionBean=PermissionBean.getInstance();
		AjaxCell cell0= permissionBean.generateListColumnCellPermission(httpData,task.getTskId(),task.getPrjId(),getObjectFlag());
		cells.add(cell0);
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(task.getTskName())));
		// Name, title and description are HTML-escaped; the user cell is not.
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(task.getTskTitle())));
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(task.getTskDesc())));
		cells.add(new AjaxCell(task.getRegUser()));
		cells.add(new AjaxCell(getDateAsString(httpData, task.getRegDate())));
		AjaxRow ajaxRow = new AjaxRow(cells);
		ajaxRow.addProperty("id", task.getTskId());
		ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(task.getTskId())));
		permissionBean.generateListColumnRowPermissionProperties(ajaxRow, cell0);
		return ajaxRow;
	}
	
	/**
	 * Returns three labelled cells for the selected task: project name (empty when no project is
	 * found), execution template, and flag 3 as text. It returns null after a DogmaException.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse httpData) {
			UserData userData = getUserData(httpData);
			Integer selectedId = getParameterAsInteger(httpData, "id");

		try {
			TskDefinitionVo task = CoreFacade.getInstance().getTaskDefinition(userData.getEnvironmentId(), selectedId,userData);
			ProjectVo project = CoreFacade.getInstance().getProject(task.getPrjId(),task.getEnvId());
			
			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			String prjName=project==null?"":project.getPrjName();
			cells.add(new AjaxCell(prjName).addAProperty("name",LabelManager.getName(userData, "titPrj")));
			 cells.add(new AjaxCell(task.getTskExeTemplate()).addAProperty("name",LabelManager.getName(userData, "lblTem")));
			cells.add(new AjaxCell(BooleanUtils.toString(FlagUtil.getFlagValue(task.getTskFlags(), 3))).addAProperty("name",LabelManager.getName(userData, "lblPerDel")));
			return new AjaxRow(cells);
		} catch (DogmaException e) {
			processException(httpData, e);
		}
		return null;
	}
	
	/**
	 * Loads the source task and its permissions, then clears the name so the clone form must
	 * supply a new one. createMode is not changed.
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse httpData) {
		try {
			UserData userData = getUserData(httpData);
			Integer selectedId = getParameterAsInteger(httpData, "id");
			taskDefinition = CoreFacade.getInstance().getTaskDefinition(userData.getEnvironmentId(), selectedId,userData);
			PermissionBean.getInstance().canUpdate(httpData, this);
			if (taskDefinition == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			taskDefinition.setTskName(null);
		} catch (DogmaException e) {
			processException(httpData, e);
			return false;
		}
		return true;
	}

	/**
	 * Builds the clone dialog: a single required name field of at most 50 characters, posted
	 * through Ajax to the confirmClone action of the same tab.
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse httpData) {
		UserData userData = getUserData(httpData);
		AjaxForm form = new AjaxForm(LabelManager.getName(getUserData(httpData), "titCloneTask"), "/apia.design.TasksAction.run?tabId="+ getTabId(httpData)+"&action=confirmClone&isAjax=true");
		form.setAjaxSumbit(true);
		AjaxElement temp=AjaxElementFactory.text("tskName", LabelManager.getName(userData.getLabelSetId(), userData.getLangId() , "lblNom"), "");
		temp.addProperty("mandatory", "true");
		temp.addProperty("maxlength", "50");
		temp.addProperty("class", "validate['required','~validName']");
		form.addElement(temp);
		form.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(),userData.getLangId(), "btnClo"), ""));
		return new AjaxXml(new AjaxLoad(form));
	}
	
	/**
	 * The new name is applied before cloneTask, which receives both the source id and the renamed
	 * definition. The selection is reset to the definition's id after the call.
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse httpData) {
		UserData userData = getUserData(httpData);
		applyUpperCaseName(httpData);
		AjaxXml ajaxXml=new AjaxXml();
		try {
			CoreFacade.getInstance().cloneTask(taskDefinition.getTskId(),taskDefinition,userData);
			resetSelected();
			addSelected(taskDefinition.getTskId());
			ajaxXml = generateResultGoBack(httpData);	
		} catch (DogmaException e) {
			processException(httpData, e);
		}
		generateXmlMessages(httpData, ajaxXml);
		return ajaxXml;
	}
	
	/**
	 * Uses the user data stored by init.
	 */
	public Collection<TemplateVo> getTemplates(){
		return TaskVo.getTemplates(userData);
	}
	
	/**
	 * Writes the notification state into the "ajaxXml" request attribute. The XML holds four
	 * Not<target> elements with nine event values each (-1 where unset), a pools element, and a
	 * messages element. A target map with fewer than 4 entries, or a message map with fewer than
	 * 9, is replaced before reading. After that, every target and event is looked up without a
	 * null check, so the maps must hold all entries.
	 */
	public void loadNotifications(HttpServletRequestResponse httpData) {
		Xml result=new Xml(NOTIFICATIONS_KEY);
		result.setMainTag(true);
		
		Xml targetXml=null;
		@SuppressWarnings("unchecked")
		HashMap<String, TskNotificationVo> basicNotifications=taskDefinition.getTskNotGeneric();
		TskNotificationVo vo=null;
		if(basicNotifications==null || basicNotifications.size()<4){
			taskDefinition.setTskNotGeneric(new ArrayList<TskNotificationVo>(), getUserData(httpData).getEnvironmentId());
			basicNotifications=taskDefinition.getTskNotGeneric();
		}
		String[] targets = new String[]{ 
			"U",
			"P",
			"E",
			"T"
		};
		for (int i = 0; i < targets.length; i++) {
			vo = basicNotifications.get(targets[i]);
			targetXml=new Xml(NOT_PREFIX + targets[i]);
				targetXml.addProperty(ASI_PREFIX,Integer.valueOf(vo.getTskNotOnAsigned()!=null?vo.getTskNotOnAsigned():-1));
				targetXml.addProperty(COM_PREFIX,Integer.valueOf(vo.getTskNotOnComplete()!=null?vo.getTskNotOnComplete():-1));
				targetXml.addProperty(ACQ_PREFIX,Integer.valueOf(vo.getTskNotOnAcquired()!=null?vo.getTskNotOnAcquired():-1));
				targetXml.addProperty(REL_PREFIX,Integer.valueOf(vo.getTskNotOnRelease()!=null?vo.getTskNotOnRelease():-1));
				targetXml.addProperty(ALE_PREFIX,Integer.valueOf(vo.getTskNotOnAlarm()!=null?vo.getTskNotOnAlarm():-1));
				targetXml.addProperty(OVE_PREFIX,Integer.valueOf(vo.getTskNotOnOverdue()!=null?vo.getTskNotOnOverdue():-1));
				targetXml.addProperty(REA_PREFIX,Integer.valueOf(vo.getTskNotOnReasign()!=null?vo.getTskNotOnReasign():-1));
				targetXml.addProperty(ELE_PREFIX,Integer.valueOf(vo.getTskNotOnElevate()!=null?vo.getTskNotOnElevate():-1));
				targetXml.addProperty(DEL_PREFIX,Integer.valueOf(vo.getTskNotOnDelegate()!=null?vo.getTskNotOnDelegate():-1));
			result.addChild(targetXml);
		}
		//POOLS
		Collection<TskNotPoolVo> pools=null;
		Xml poolsXml=new Xml(POOLS_KEY);
		result.addChild(poolsXml);
		pools=taskDefinition.getTskNotPools();	
		Xml poolXml=null;
		if(CollectionUtil.notEmpty(pools)){
		for (Iterator<TskNotPoolVo> it = pools.iterator(); it.hasNext();) {
			TskNotPoolVo poolVo = it.next();
			poolXml=new Xml(POOL_KEY);
			poolXml.addProperty("id",poolVo.getPoolId());
			poolXml.addProperty(NAME_KEY,(Object) poolVo.getPoolName());
			poolXml.addProperty(EVENT_KEY,(Object) poolVo.getTskNotEvent());
			poolsXml.addChild(poolXml);
		}
		}
		
		//MESSAGES
		HashMap<String, TskNotMessageVo> messages=null;
		Xml messagesXml=new Xml(MESSAGES_KEY);
		result.addChild(messagesXml);
		
		TskNotMessageVo messageVo=null;

		UserData userData = getUserData(httpData);		

		messages=taskDefinition.getTskNotMessages();
		if(messages==null || messages.size()<9){
			taskDefinition.setTskNotMessages(new ArrayList<TskNotMessageVo>(), userData.getEnvironmentId(),userData.getLabelSetId(),userData.getLangId());
			messages=taskDefinition.getTskNotMessages();
		}
		Xml messageXml=null;
		String[] allEvents = new String[]{
				TskNotMessageVo.NOTIFICATION_EVENT_ASIGN,
				TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT,
				TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED,
				TskNotMessageVo.NOTIFICATION_EVENT_RELEASE,
				TskNotMessageVo.NOTIFICATION_EVENT_ALERT,
				TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE,
				TskNotMessageVo.NOTIFICATION_EVENT_REASIGN,
				TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE,
				TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE
			};
		for (int idx = 0; idx < allEvents.length; idx++)
		{
			messageVo = messages.get(allEvents[idx]);
			messageXml=new Xml(MESSAGE_KEY);
			messageXml.addProperty(EVENT_KEY,(Object) allEvents[idx]);
			// An empty message shows the label-based default text, and a blank subject shows the
			// default subject.
			messageXml.addProperty("text",(Object) (messageVo.isEmpty()?messageVo.getDefaultMessage(userData.getLabelSetId(),userData.getLangId()):messageVo.getTskNotMessage()));
			messageXml.addProperty("subject",(Object) (StringUtil.isEmpty(messageVo.getTskNotSubject())?messageVo.getDefaultSubject(userData.getLabelSetId(),userData.getLangId()):messageVo.getTskNotSubject()));
			messagesXml.addChild(messageXml);
		}
		
		// The on-close message is added only when the close option is 1, meaning custom text.
		if(Integer.valueOf(1).equals(taskDefinition.getOnTskCloseOpt())){
			String onCloseMessage=taskDefinition.getCustomOnCloseMessage();
			messageXml=new Xml(MESSAGE_KEY);
			messageXml.addProperty(EVENT_KEY,(Object) TskNotMessageVo.NOTIFICATION_MESSAGE_ON_CLOSE);
			messageXml.addProperty("text",(Object) onCloseMessage);
			messagesXml.addChild(messageXml);
		}
		
		
		httpData.getRequest().setAttribute("ajaxXml", result.generate());
	}

	
	public String getImgPath() {
		return "taskicon.png";
	}
	/**
	 * Prefixes the stored image name with "images/uploaded/". It returns "" when no image is set.
	 */
	public String getImgFullPath(){
		if(!StringUtil.isEmpty(taskDefinition.getImgPath()))
			return "images/uploaded/"+taskDefinition.getImgPath();
		return "";
	}
	
	/**
	 * Lists the definition's languages as language elements holding the name as text and the
	 * numeric id as a string.
	 */
	public Xml getLanguages(HttpServletRequestResponse httpData) {
		Xml result=new Xml("result");
		TskLanguagesVo vo = null;
		Xml xmlVo = null;
		Collection<TskLanguagesVo> langs=taskDefinition.getTskLanguages();
		if(CollectionUtil.notEmpty(langs)){
		for (Iterator<TskLanguagesVo> it = langs.iterator(); it.hasNext();) {
			vo = it.next();
			xmlVo = new Xml(LANGUAGE_KEY);
			xmlVo.addProperty("text",(Object) vo.getLangName());
			xmlVo.addProperty("id",(Object) String.valueOf(vo.getLangId().intValue()));
			result.addChild(LANGUAGES_KEY,xmlVo);
		}
		}
		return result;
	}
	
	/**
	 * The remaining document actions only forward to documentBean.
	 */
	@Override
	public void saveDroppedFiles(HttpServletRequestResponse httpData) {
		documentBean.saveDroppedFiles(httpData);
	}
	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse httpData) {
		return documentBean.processDroppedFiles(httpData);
	}
	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse httpData) {
		return documentBean.confirmDropModal(httpData);
	}
	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse httpData) {
		return documentBean.getDocTypeInformation(httpData);
	}
	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse httpData) {
		return documentBean.associateExistingFile(httpData);
	}
	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse httpData) {
		return documentBean.loadFolderStructure(httpData);
	}
	/**
	 * The BasicVo passed in must be a TaskVo, or the cast fails.
	 */
	@Override
	public Integer getObjectId(BasicVo basicVo) {
		return ((TaskVo)basicVo).getTskId();
	}
	@Override
	public String getObjectName(BasicVo basicVo) {
		return ((TaskVo)basicVo).getTskName();
	}
}
