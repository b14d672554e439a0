/*
 * Routes the web requests of the process designer screen as a Struts dispatch action: each public
 * handler takes the mapping, form, request and response and returns the forward that renders the
 * reply. All working state lives in one BPMNProcessBean kept in the session under the key
 * adminBean, which staticRetrieveBean fetches, replaces when needed and clears of messages on
 * every fetch. Most handlers ask that bean to do the work, store its generated AjaxXml text in the
 * request attribute ajaxXml and return the data forward. Document handlers instead wrap the bean
 * in a DocumentAction and return whatever it returns. Handlers for process model XML pick either a
 * BPMN forward or an older-format forward, based on the bean's isModeBPMN flag.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.action.generic.DocTypePermittedAction;
import biz.lanrevik.apia.web.action.generic.IDocTypePermittedAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.BPMNProcessBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.ProcessVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Admin action typed on ProcessVo. It implements the document and permitted-document-type
 * interfaces, which is why many handlers below pass the call to DocumentAction or
 * DocTypePermittedAction, each built around the same session bean. The class has no instance
 * fields, so anything that must survive between requests is kept in the session bean.
 */
public class BPMNProcessAction extends BasicLoggedAdminAction<ProcessVo> implements IDocumentAction, IDocTypePermittedAction {

	/**
	 * Each forward is looked up in the Struts mapping by this exact string, and findForward
	 * returns null for a name the mapping lacks, so the values must stay in step with the mapping
	 * configuration. init returns the list forward after resetting the bean.
	 */
	private static final String listForward = "list";
	
	/**
	 * Forwards for the BPMN views. Labels, classes, events and calendars each have an older-format
	 * twin below, which the mode-switching handlers fall back to.
	 */
	private static final String labelsForward = "labels";
	private static final String xmlClassesForward = "xmlClasses";
	private static final String xmlClassesDescriptionForward = "xmlClassesDescription";
	private static final String xmlEventsForward = "xmlEvents";
	private static final String xmlStatusForward = "xmlStatus";
	private static final String xmlCalendarsForward = "xmlCalendars";
	/**
	 * Reached only when both the debug permission check and debugger initialisation succeed in
	 * debug.
	 */
	private static final String debugForward = "debug";
	
	/**
	 * Forwards for the XML views of the process header, element data, bindings, attributes,
	 * entities, validation conditions and process tasks. downloadForward serves both the
	 * generated-document download and its status, and the request attribute do tells the two
	 * apart.
	 */
	private static final String xmlHeaderForward = "xmlHeader";
	private static final String xmlDataForward = "xmlData";
	private static final String xmlBindingsForward = "xmlBindings";
	private static final String xmlAttributesForward = "xmlAttributes";
	private static final String xmlEntitiesForward = "xmlEntities";
	private static final String xmlValCondUrlForward = "xmlValCondUrl";
	private static final String xmlProTasksForward = "xmlProTasks";
	private static final String downloadForward = "download";

	// BPM compatibility forwards
	private static final String xmlAttributesOldForward = "xmlAttributesOld";
	/**
	 * xmlValConditionOld, xmlClassesOld, xmlEventsOld, xmlCalendarsOld, xmlProcTasksOld and
	 * getLabelsOld are the fallbacks of the mode-switching handlers. The others are returned
	 * without any condition by the compatibility handlers near the end of the class.
	 */
	private static final String xmlProDefinitionOldForward = "xmlProDefinitionOld";
	private static final String xmlTasksOldForward = "xmlTasksOld";
	private static final String xmlProcessesOldForward = "xmlProcessesOld";
	private static final String xmlPoolsOldForward = "xmlPoolsOld";
	private static final String xmlEntFormsOldForward = "xmlEntFormsOld";
	private static final String xmlProFormsOldForward = "xmlProFormsOld";
	private static final String xmlEventsOldForward = "xmlEventsOld";
	private static final String xmlStatesOldForward = "xmlStatesOld";
	private static final String xmlClassesOldForward = "xmlClassesOld";
	private static final String xmlBindingsOldForward = "xmlBindingsOld";
	private static final String xmlRolesOldForward = "xmlRolesOld";
	private static final String xmlValConditionOldForward = "xmlValConditionOld";
	private static final String xmlWebServiceAttributesOldForward = "xmlWebServiceAttributesOld";
	private static final String xmlCustomTasksOldForward = "xmlCustomTasksOld";
	private static final String xmlCalendarsOldForward = "xmlCalendarsOld";
	private static final String xmlProcTasksOldForward = "xmlProcTasksOld";
	private static final String getLabelsOldForward = "getLabelsOld";
	
	/**
	 * imageResponse answers an image packet upload. debuggerXML serves the debugger XML both for a
	 * plain read and after a debugger action runs.
	 */
	private static final String imageResponseForward = "imageResponse";
	private static final String debuggerXmlForward = "debuggerXML";

	private static final String taskFormDocForward = "taskFormDoc";

	/**
	 * Overload that reuses the session bean whenever a suitable one exists. The declared return
	 * type is the base admin bean, but the instance is always the BPMNProcessBean produced by the
	 * two-argument form.
	 */
	public static BasicAdminBean<ProcessVo> staticRetrieveBean(HttpServletRequestResponse request) {
		return staticRetrieveBean(request, false);
	}

	/**
	 * Worked cases: the first call in a session finds no bean, so it creates, initialises and
	 * saves one. A later call finds that same bean and returns it. If another action left a
	 * different bean type under adminBean, the instanceof test replaces it, so the final cast
	 * cannot fail. With forceNew set to true, even a valid bean is replaced and its state
	 * discarded.
	 */
	public static BPMNProcessBean staticRetrieveBean(HttpServletRequestResponse request, boolean forceNew) {

		BasicBean bean = BasicAction.staticRetrieveBean(request, "adminBean");
		if (forceNew || bean == null || !(bean instanceof BPMNProcessBean)) {
			bean = new BPMNProcessBean(BPMNProcessAction.class);
			// The new bean is initialised from the current request before it is stored, so every
			// later retrieval gets a ready bean.
			bean.init(request);
			BasicAction.staticSaveBean(request, "adminBean", bean);
		}
		// Messages are cleared on every fetch, including plain reuse, so each request starts
		// without the previous request's messages. A handler that retrieves the bean twice clears
		// them twice.
		bean.clearMessages();
		return (BPMNProcessBean) bean;
	}

	/**
	 * Used by nearly every handler. This form never forces a reset, so the bean and everything it
	 * holds carry over from earlier requests.
	 */
	protected BPMNProcessBean retrieveBean(HttpServletRequestResponse request) {
		return retrieveBean(request, false);
	}

	/**
	 * The instance form only forwards to the static lookup, so both kinds of caller share the same
	 * session slot and the same replacement rules.
	 */
	protected BPMNProcessBean retrieveBean(HttpServletRequestResponse request, boolean forceNew) {
		return staticRetrieveBean(request, forceNew);
	}

	/**
	 * Generic lookup of any bean by session key. It does no type check and never creates or saves
	 * a bean, unlike the BPMNProcessBean lookups above.
	 */
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse request, String sBean) {
		return BasicAction.staticRetrieveBean(request, sBean);
	}

	@Override
	public BasicAdminBean<ProcessVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request, boolean forceNew) {
		// Lets shared admin code demand a fresh bean through forceNew, with the same effect as
		// init.
		return retrieveBean(request, forceNew);
	}

	@Override
	public BasicAdminBean<ProcessVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request) {
		return retrieveBean(request);
	}

	@Override
	public BasicListBean<ProcessVo> getListBean(ActionMapping mapping, HttpServletRequestResponse request) {
		// The list view and the admin view get the same session bean, so the list state and the
		// edited process share one instance.
		return retrieveBean(request);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Passing true discards any bean left from earlier work in this session, so opening the
		// screen always begins with a new bean before the list forward is shown.
		retrieveBean(new HttpServletRequestResponse(req, res), true);
		return mapping.findForward(listForward);
	}
	
	@Override
	public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The bean prepares the upload and returns an AjaxXml answer. generate turns that answer
		// into text, which is stored under ajaxXml for the data view, the same pattern used
		// throughout this class.
		AjaxXml ajaxXml = retrieveBean(request).uploadStart(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	@Override
	public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Unlike the start and status steps, this handler sets no ajaxXml attribute. Any reply
		// comes from what uploadFiles does with the request wrapper.
		retrieveBean(request).uploadFiles(request);
		return mapping.findForward("data");
	}

	@Override
	public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Reports upload status through the same ajaxXml attribute that the start step uses.
		AjaxXml ajaxXml = retrieveBean(request).uploadStatus(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	@Override
	public ActionForward ajaxRemoveDocument(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Removal is done by a DocumentAction wrapped around the session bean, so it changes that
		// bean's document state.
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		return documentAction.ajaxRemoveDocument(mapping, form, req, res);
	}
	
	@Override
	public ActionForward loadDocTypePermitted(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Permitted document types are loaded by a DocTypePermittedAction built on the session
		// bean, mirroring the document handlers.
		DocTypePermittedAction docTypePermittedAction = new DocTypePermittedAction(retrieveBean(request));
		return docTypePermittedAction.loadDocTypePermitted(mapping, form, req, res);
	}
	
	public ActionForward initProcess(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// initProcess sends the bean's AjaxXml answer, generated to text under ajaxXml, to the
		// data view.
		AjaxXml ajaxXml = retrieveBean(request).initProcess(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward checkLockProcess(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The lock check sets no ajaxXml attribute; the bean method alone decides what the data
		// view receives.
		retrieveBean(request).checkLockProcess(request);
		return mapping.findForward("data");
	}

	public ActionForward regCube(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The dispatch name differs from the bean method it calls: regCube calls rebuildCubeTables
		// and regConds calls regenCond. Clients must use the dispatch names.
		AjaxXml ajaxXml = retrieveBean(request).rebuildCubeTables(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward regConds(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		AjaxXml ajaxXml = retrieveBean(request).regenCond(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward debug(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// initDebugger is attempted only after canDebug passes, and the debug forward is used only
		// if it returns true. Either failure falls through to the inherited list handler, so the
		// user returns to the list rather than seeing an error page.
		BPMNProcessBean adminBean = retrieveBean(request);
		
		//Check permissions
		if (adminBean.canDebug(request)) {
			//Inicializar el debugger
			if (adminBean.initDebugger(request))
				return mapping.findForward(debugForward); 
		}
			
		return this.list(mapping, form, req, res);
	}
	
	public ActionForward loadVersions(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Version loading leaves the reply to the bean. recoverVersion, by contrast, returns its
		// outcome as ajaxXml.
		retrieveBean(request).loadVersions(request);
		return mapping.findForward("data");
	}
	
	public ActionForward recoverVersion(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		AjaxXml ajaxXml = retrieveBean(request).recoverVersion(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward importXPDL(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The XPDL import result comes back as AjaxXml from the bean and reaches the client
		// through the ajaxXml attribute.
		AjaxXml ajaxXml = retrieveBean(request).importXPDL(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward lockUnlockProc(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// A single handler serves both locking and unlocking; the bean decides which to do from
		// the request.
		AjaxXml ajaxXml = retrieveBean(request).lockUnlockProc(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	@Override
	public ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Loading the current document is delegated to a DocumentAction around the session bean.
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		return documentAction.ajaxLoadCurrent(mapping, form, req, res);
	}
	
	public ActionForward ajaxUploadStartDoc(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The document-upload flag is set on the session bean before the generic upload start
		// runs, so that start treats this upload as a document upload. The second retrieveBean
		// forces no reset, so it returns the same bean with the flag still set and only clears its
		// messages again.
		retrieveBean(request).setDocUpload(true);
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		return documentAction.ajaxUploadStart(mapping, form, req, res);
	}
	
	public ActionForward loadClassifications(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// This and the following load handlers set no ajaxXml attribute. The bean method gets the
		// request wrapper and produces whatever the data view sends.
		retrieveBean(request).loadClassifications(request);
		return mapping.findForward("data");
	}
	
	public ActionForward loadProcessQueries(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		retrieveBean(request).loadProcessQueries(request);
		return mapping.findForward("data");
	}
	
	public ActionForward loadMonitorForms(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		retrieveBean(request).loadMonitorForms(request);
		return mapping.findForward("data");
	}
	
	public ActionForward loadNotifications(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		retrieveBean(request).loadNotifications(request);
		return mapping.findForward("data");
	}

	public ActionForward estimateCubeLoadTime(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The estimate is returned as AjaxXml and generated into ajaxXml, unlike the neighbouring
		// load handlers.
		AjaxXml ajaxXml = retrieveBean(request).estimateCubeLoadTime(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward startMdlDimensionRestricted(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Starting the restricted-dimension step leaves the reply to the bean.
		// saveDimsRestrictions returns its result as AjaxXml.
		retrieveBean(request).startMdlDimensionRestricted(request);
		return mapping.findForward("data");
	}
	
	public ActionForward saveDimsRestrictions(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		AjaxXml ajaxXml = retrieveBean(request).saveDimsRestrictions(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward loadDimensions(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Dimensions, measures and profiles are each loaded by a bean method of the same name,
		// with the reply left to the bean.
		retrieveBean(request).loadDimensions(request);
		return mapping.findForward("data");
	}
	
	public ActionForward loadMeasures(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		retrieveBean(request).loadMeasures(request);
		return mapping.findForward("data");
	}
	
	public ActionForward loadProfiles(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		retrieveBean(request).loadProfiles(request);
		return mapping.findForward("data");
	}
	
	public ActionForward startAddDimension(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Anything gathered between startAddDimension and endAddDimension can persist only in the
		// session bean, because this action keeps no state of its own.
		retrieveBean(request).startAddDimension(request);
		return mapping.findForward("data");
	}
	
	public ActionForward getInfoModal(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Modal information is produced by the bean; no ajaxXml attribute is set here.
		retrieveBean(request).getInfoModal(request);
		return mapping.findForward("data");
	}
	
	public ActionForward endAddDimension(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		retrieveBean(request).endAddDimension(request);
		return mapping.findForward("data");
	}
	
	public ActionForward removeNoAccProfile(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Removal of a profile entry reports its outcome as AjaxXml through the ajaxXml attribute.
		AjaxXml ajaxXml = retrieveBean(request).removeNoAccProfile(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward getCubeDependenciesOnRemove(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The cube dependencies affected by a removal are reported as AjaxXml before anything is
		// removed by this handler.
		AjaxXml ajaxXml = retrieveBean(request).getCubeDependenciesOnRemove(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	/*
	 *
	 * Basic iBPMS Methods
	 * 
	 */

	public ActionForward definition(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Pure view forward: no bean is fetched, so the messages on the session bean are left
		// untouched.
		return mapping.findForward(xmlHeaderForward);
	}

	public ActionForward findElement(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Like definition, this only selects the element data view without touching the bean.
		return mapping.findForward(xmlDataForward);
	}

	public ActionForward addElement(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The only handler here that passes the raw servlet request, not the wrapper, to the bean.
		// The element data view is shown after the bean adds the element.
		retrieveBean(new HttpServletRequestResponse(req, res)).addElement(req);
		return mapping.findForward(xmlDataForward);
	}

	public ActionForward events(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// events, status, classes, bindings, attributes and entities always return the BPMN
		// forward. xmlEvents and xmlClasses, below, switch on the bean's mode instead.
		return mapping.findForward(xmlEventsForward);
	}
	
	public ActionForward status(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlStatusForward);
	}
	
	public ActionForward classes(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlClassesForward);
	}

	public ActionForward bindings(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlBindingsForward);
	}

	public ActionForward attributes(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlAttributesForward);
	}
	
	public ActionForward entities(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlEntitiesForward);
	}
	
	public ActionForward xmlValCondition(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The mode comes from whatever the session bean already holds, since no reset is forced.
		// In BPMN mode the validation-condition URL view is used; otherwise the older-format view.
		if ( retrieveBean(new HttpServletRequestResponse(req, res)).isModeBPMN() )
			return mapping.findForward(xmlValCondUrlForward);

		return mapping.findForward(xmlValConditionOldForward);	
	}

	public ActionForward createAttribute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		System.out.println("NO IMPLEMENTADO. VER SI ALGUIEN LO UTILIZA");
		throw new Exception("NO IMPLEMENTADO. VER SI ALGUIEN LO UTILIZA");
	}
	
	public ActionForward getTaskFormDoc(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Selects the task form document view without touching the bean.
		return mapping.findForward(taskFormDocForward);	
	}
	
	/*
	 * 
	 * BPMN
	 * 
	 */
	
	public ActionForward getLabels(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Outside BPMN mode, labels come from the older-format forward. xmlClasses, xmlEvents,
		// xmlCalendars and xmlProcTasks use the same switch.
		if ( retrieveBean(new HttpServletRequestResponse(req, res)).isModeBPMN() )
			return mapping.findForward(labelsForward);
		
		return mapping.findForward(getLabelsOldForward);
	}
	
	public ActionForward xmlClasses(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Classes follow the same BPMN-or-older choice as labels.
		if ( retrieveBean(new HttpServletRequestResponse(req, res)).isModeBPMN() )
			return mapping.findForward(xmlClassesForward);
		
		return mapping.findForward(xmlClassesOldForward);
	}

	public ActionForward xmlClassesDescription(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		return mapping.findForward(xmlClassesDescriptionForward);
	}

	public ActionForward xmlEvents(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Events switch between the BPMN forward and xmlEventsOld on the session bean's mode.
		if ( retrieveBean(new HttpServletRequestResponse(req, res)).isModeBPMN() )
			return mapping.findForward(xmlEventsForward);
		
		return mapping.findForward(xmlEventsOldForward);
	}
	
	public ActionForward xmlCalendars(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Calendars switch between the BPMN forward and xmlCalendarsOld on the session bean's
		// mode.
		if ( retrieveBean(new HttpServletRequestResponse(req, res)).isModeBPMN() )
			return mapping.findForward(xmlCalendarsForward);
		
		return mapping.findForward(xmlCalendarsOldForward);
	}

	public ActionForward xmlProcTasks(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The BPMN branch uses xmlProTasksForward, while the fallback uses xmlProcTasksOldForward;
		// the two constant names are spelled differently.
		if ( retrieveBean(new HttpServletRequestResponse(req, res)).isModeBPMN() )
			return mapping.findForward(xmlProTasksForward);
		
		return mapping.findForward(xmlProcTasksOldForward);
	}
	
	public ActionForward setEntity(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The parameter is parsed before the bean is fetched. If busEntId is missing or not a
		// decimal integer, new Integer throws NumberFormatException, and the bean's entity and
		// messages stay as they were. For busEntId=42, the entity becomes 42.
		Integer iEntity = new Integer(req.getParameter("busEntId"));
		
		BPMNProcessBean adminBean = retrieveBean(request);
		adminBean.setEntity(iEntity);
				
		return mapping.findForward("data");
	}

	// ///////////////////////////////////////////
	// IDocumentAction
	// ///////////////////////////////////////////
	@Override
	public ActionForward downloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Each IDocumentAction handler builds a new DocumentAction around the session bean for
		// this request alone. The wrapper is dropped afterwards, and lasting state stays in the
		// bean.
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		
		return documentAction.downloadDocument(mapping, form, req, res);
	}

	@Override
	public ActionForward getDocumentInfo(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Document information is read through a DocumentAction on the session bean.
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		
		return documentAction.getDocumentInfo(mapping, form, req, res);
	}

	@Override
	public ActionForward checkLockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The lock check for a document is delegated in the same way.
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		
		return documentAction.checkLockDocument(mapping, form, req, res);
	}

	@Override
	public ActionForward lockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Locking goes through a DocumentAction on the same session bean that checkLockDocument
		// uses.
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		return documentAction.lockDocument(mapping, form, req, res);
	}

	
	@Override
	public ActionForward reloadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Metadata reload is delegated to DocumentAction on the session bean.
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		return documentAction.reloadMetadata(mapping, form, req, res);
	}
	
	public ActionForward processImageUpload(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The bean handles one image packet from the request, and the imageResponse view answers
		// it.
		retrieveBean(request).handleImagePacket(request);
		return mapping.findForward(imageResponseForward);
	}
	
	public ActionForward genDoc(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Generation runs inside this request before downloadDoc is chained, so the download view
		// is reached only if genDoc returns without throwing.
		retrieveBean(request).genDoc(request);
		return downloadDoc(mapping, form, req, res);
	}
	
	public ActionForward downloadDoc(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The do attribute tells the shared download view which job to do: download here, status
		// in genDocStatus.
		req.setAttribute("do", "download");
		return mapping.findForward(BPMNProcessAction.downloadForward);
	}
	
	public ActionForward genDocStatusStart(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Starting the status tracking for document generation returns AjaxXml through the ajaxXml
		// attribute.
		AjaxXml ajaxXml = retrieveBean(request).genDocStatusStart(request);
		
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward genDocStatus(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Reuses the download forward with do set to status, so one view serves both the file and
		// the status.
		req.setAttribute("do", "status");
		return mapping.findForward(BPMNProcessAction.downloadForward);
	}
	
	public ActionForward viewProcess(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		
		// The bean builds the process view as AjaxXml, which is generated into ajaxXml for the
		// data view.
		AjaxXml ajaxXml = retrieveBean(request).viewProcess(request);
		request.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		
		return mapping.findForward("data");
	}
	
	/*
	 * 
	 * BPM Compatibility Routines 
	 * 
	 */
	
	public ActionForward xmlProDefinition(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The compatibility handlers from here on return their older-format forward directly,
		// whatever the bean's mode, and never fetch the bean.
		return mapping.findForward(xmlProDefinitionOldForward);
	}
	
	public ActionForward xmlTasks(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlTasksOldForward);
	}
	
	public ActionForward xmlCustomTasks(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlCustomTasksOldForward);
	}
	
	public ActionForward xmlProcesses(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlProcessesOldForward);
	}
	
	public ActionForward xmlEntForms(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlEntFormsOldForward);
	}
	
	public ActionForward xmlProForms(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlProFormsOldForward);
	}
	
	public ActionForward xmlPools(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlPoolsOldForward);
	}
	
	public ActionForward xmlStates(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlStatesOldForward);
	}
	
	public ActionForward xmlRoles(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlRolesOldForward);
	}
	
	public ActionForward xmlAttributes(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlAttributesOldForward);
	}
	
	public ActionForward xmlBindings(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlBindingsOldForward);
	}
	
	public ActionForward xmlEventsDefinition(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return null;
	}
	
	public ActionForward xmlWebServiceAttributes(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		return mapping.findForward(xmlWebServiceAttributesOldForward);
	}
	
	public ActionForward debuggerXml(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Reads debugger XML without running anything. debuggerExecute runs an action first and
		// then returns the same forward.
		return mapping.findForward(debuggerXmlForward);
	}
	
	public ActionForward debuggerExecute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// executeAction runs the requested debugger action against the session bean before the
		// debugger XML view reports the state.
		retrieveBean(request).executeAction(request);
		
		return mapping.findForward(debuggerXmlForward);
	}

	@Override
	public ActionForward processDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Dropped-file processing is delegated to DocumentAction on the session bean.
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		return documentAction.processDroppedFiles(mapping, form, req, res);
	}

	@Override
	public ActionForward confirmDropModal(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The drop confirmation modal is delegated in the same way, so it sees the files recorded
		// by processDroppedFiles in the shared bean.
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		return documentAction.confirmDropModal(mapping, form, req, res);
	}

	@Override
	public ActionForward saveDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// Saving dropped files also goes through DocumentAction, working on the same bean state as
		// the two previous steps.
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		return documentAction.saveDroppedFiles(mapping, form, req, res);
	}

	@Override
	public ActionForward getDocTypeInformation(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		
		// Answered by the bean itself rather than by a DocumentAction. Its BaseXml reply is
		// generated into ajaxXml.
		BaseXml documentAction = retrieveBean(request).getDocTypeInformation(request);
		request.getRequest().setAttribute("ajaxXml", documentAction.generate());
		return mapping.findForward("data");
	}

	@Override
	public ActionForward associateExistingFile(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		DocumentAction documentAction = new DocumentAction(retrieveBean(request));
		// Associating an existing file is delegated to DocumentAction on the session bean.
		return documentAction.associateExistingFile(mapping, form, req, res);
	}

	@Override
	public ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse request = new HttpServletRequestResponse(req, res);
		// The folder structure comes straight from the bean as BaseXml, generated into ajaxXml for
		// the data view.
		BaseXml documentAction = retrieveBean(request).loadFolderStructure(request);
		request.getRequest().setAttribute("ajaxXml", documentAction.generate());
		
		return mapping.findForward("data");
	}

}
