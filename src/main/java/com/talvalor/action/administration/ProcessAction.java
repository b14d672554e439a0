/*
 * Dispatches process-administration requests on the "action" request parameter. It finds or
 * creates a ProcessBean, calls the bean operation that matches the action, and returns an
 * ActionRouter that names the JSP to forward to. Beans are kept in the session in two places: a
 * "beansHash" map keyed by the browser's windowId, and the single "dBean" attribute. The "init"
 * action always builds a fresh bean. Every other action reuses the stored bean and runs through
 * two if/else chains in turn; anything not handled by either ends on noAction.jsp.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.ProcessBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Controller for the process list, the process editor and their helper requests. It holds only
 * static constants, so a single instance can serve concurrent requests; all per-user state lives
 * in the session beans.
 */
public class ProcessAction extends AbstractAction {


	/**
	 * Values of the "action" request parameter, each compared with equals against the incoming
	 * value. The paging actions "first", "prev", "next", "page" and "last" are matched by literal
	 * strings in perform instead of constants.
	 */
	private static final String ACTION_INIT = "init";
	private static final String ACTION_NEW = "new";
	private static final String ACTION_UPDATE = "update";
	private static final String ACTION_REMOVE = "remove";
	private static final String ACTION_REGEN_COND = "regenCond";
	private static final String ACTION_REG_CBE = "regCbe";
	private static final String ACTION_CONFIRM = "confirm";
	private static final String ACTION_VALIDATE = "validate";
	private static final String ACTION_SAVE = "save";
	private static final String ACTION_BACK_TO_PRO = "backToPro";
	private static final String ACTION_BACK_TO_VER = "backToVer";
	private static final String ACTION_BACK_TO_LIST = "backToList";
	private static final String ACTION_BACK_TO_LIST_WITH_OK = "backToListWOk";
	private static final String ACTION_VIEW_DEPS = "viewDeps";
	private static final String ACTION_DOWN_DEPS_TXT = "downDepsTxt";
	private static final String ACTION_VIEW_VERSION = "viewVersion";
	private static final String ACTION_VIEW_PROCESS = "viewProcess";
	private static final String ACTION_SEARCH = "search";
	private static final String ACTION_CLONE = "clone";
	private static final String ACTION_CONF_CLONE = "confClone";
	private static final String ACTION_INIT_PRO = "initPro";
	private static final String ACTION_ORDER = "order";
	private static final String ACTION_ADD_POOLS = "addPools";
	private static final String ACTION_ALTER_MESSAGE = "alterMessage";
	private static final String ACTION_VERSIONS = "versions";
	private static final String ACTION_RECOVER = "recover";
	private static final String ACTION_CHECK_WARNING = "checkWarning";
	private static final String ACTION_GET_ATTS_INFO = "getAttsInfo";
	private static final String ACTION_CHECK_EXIST_CBE_NAME = "checkExistCbeName";
	private static final String ACTION_LOCK_UNLOCK_PROCESS = "lockUnlockProcess";
	private static final String ACTION_CAN_MODIFY_PROCESS = "canModifyProcess";
	private static final String ACTION_GET_USR_LOCK_PROCESS = "getUsrLockProcess";
	private static final String ACTION_IS_BPMN = "isBPMN";
	private static final String ACTION_LOAD_DIMS = "loadDims";
	private static final String ACTION_SAVE_DIMS_RESTRICTIONS = "saveDimsRestrictions";
	private static final String ACTION_REMOVE_NO_ACC_PROFILE = "removeNoAccProfile";
	private static final String ACTION_ADD_ATT_DIMENSION = "addAttDimension";
	/**
	 * The attribute-picker modal is shared: both the dimension and the measure actions forward to
	 * the same treeProFormsAtts.jsp, and only the query parameters they pass differ.
	 */
	private static final String ADD_ATT_DIMENSION_JSP = "/programs/modals/treeProFormsAtts.jsp";
	private static final String ACTION_ADD_ATT_MEASURE = "addAttMeasure";
	private static final String ADD_ATT_MEASURE_JSP = "/programs/modals/treeProFormsAtts.jsp";
	private static final String ACTION_GET_TREE_XML_FOR_ADD_ATT_DIM = "getTreeXMLForAddAttDim";
	private static final String PROCESS_ATTS_FOR_DIM_XML_JSP = "/programs/modals/processAttsForDimXML.jsp";
	private static final String ACTION_DIM_PROPERTIES = "dimProperties";
	private static final String DIMENSION_PROPERTIES_JSP = "/programs/modals/dimensionProperties.jsp";
	private static final String ACTION_GET_ATTS = "getAtts";
	private static final String ACTION_CLEAR_ATTS = "clearAtts";
	private static final String ACTION_GET_WIDGET_DEPS = "getWidgetDeps";
	private static final String ACTION_GET_CUBE_DEPS = "getCubeDeps";
	private static final String ACTION_ESTIMATE_TIME = "estimateTime";
	private static final String ACTION_SQL_TEST = "sqlTest";
	private static final String ACTION_ADD_NEW_ROL = "addNewRol";
	private static final String ACTION_ADD_NEW_TASK = "addNewTask";
	private static final String ACTION_ADD_NEW_PROCESS = "addNewProcess";
	private static final String ACTION_ADD_NEW_FORM = "addNewForm";
	private static final String ACTION_ADD_NEW_GROUP = "addNewGroup";
	private static final String ACTION_GEN_DOC = "genDoc";
	private static final String ACTION_GEN_DOC_STATUS = "genDocStatus";
	private static final String ACTION_GEN_DOC_STATUS_START = "genDocStatusStart";
	private static final String ACTION_DOWNLOAD_DOCUMENTATION = "downloadDocumentation";

	/**
	 * Actions that only forward to a JSP producing XML for the process designer client; none of
	 * them calls the bean except xmlProcTasks, which forwards a request parameter.
	 */
	private static final String ACTION_XML_ATTRIBUTES = "xmlAttributes";
	private static final String ACTION_XML_PRO_DEFINITION = "xmlProDefinition";
	private static final String ACTION_XML_TASKS = "xmlTasks";
	private static final String ACTION_XML_PROCESSES = "xmlProcesses";
	private static final String ACTION_XML_POOLS = "xmlPools";
	private static final String ACTION_XML_ENT_FORMS = "xmlEntForms";
	private static final String ACTION_XML_PRO_FORMS = "xmlProForms";
	private static final String ACTION_XML_EVENTS = "xmlEvents";
	private static final String ACTION_XML_STATES = "xmlStates";
	private static final String ACTION_XML_CLASSES = "xmlClasses";
	private static final String ACTION_XML_BINDINGS = "xmlBindings";
	private static final String ACTION_XML_ROLES = "xmlRoles";
	private static final String ACTION_XML_VAL_CONDITION = "xmlValCondition";
	private static final String ACTION_XML_WEB_SERVICE_ATTRIBUTES = "xmlWebServiceAttributes";
	private static final String ACTION_GET_LABELS = "getLabels";
	private static final String ACTION_XML_CUSTOM_TASKS = "xmlCustomTasks";
	private static final String ACTION_XML_CALENDARS = "xmlCalendars";
	private static final String ACTION_XML_PROC_TASKS = "xmlProcTasks";
	private static final String ACTION_PROCESS_IMAGE_UPLOAD = "processImageUpload";
	private static final String ACTION_CREATE_ATTRIBUTE = "createAttribute";
	
	/**
	 * Views for the list, editor, dependency, clone, version and result screens. Every one is
	 * prefixed with Parameters.WEB_ROOT_PATH when routed.
	 */
	private static final String LIST_JSP = "/programs/administration/process/list.jsp";
	private static final String UPDATE_JSP = "/programs/administration/process/update.jsp";
	private static final String DEPENDENCIES_JSP = "/programs/administration/process/dependencies.jsp";
	private static final String CLONE_JSP = "/programs/administration/process/clone.jsp";
	/**
	 * Page that closes a modal after the notification pools or the notification message have been
	 * saved.
	 */
	private static String MODAL_TARGET_CLOSE_JSP = "/components/scripts/server/modalTargetClose.jsp";
	private static final String RESULT_CONFIRM_JSP = "/programs/administration/process/resultConfirm.jsp";
	private static final String RESULT_SAVE_JSP = "/programs/administration/process/resultSave.jsp";
	private static final String RESULT_VALIDATE_JSP = "/programs/administration/process/resultValidate.jsp";
	private static final String VERSIONS_JSP = "/programs/administration/process/versions.jsp";
	private static final String DOWNLOAD_DEPS_TXT_JSP = "/programs/administration/process/downloadDepsTxt.jsp";
	/**
	 * Generic page for small results passed as "?result=..."; it is the same path as
	 * EMPTY_RESULT_JSP below.
	 */
	private static final String EMPTY_JSP = "/programs/execution/empty.jsp";
	
	/**
	 * Targets of the xml* actions, one JSP per kind of designer data.
	 */
	private static final String XML_PRO_ATTRIBUTES_JSP = "/programs/administration/flashXML/xmlProAttributes.jsp";
	private static final String XML_PRO_WS_ATTRIBUTES_JSP = "/programs/administration/flashXML/xmlProWSAttributes.jsp";
	private static final String XML_CLASS_JSP = "/programs/administration/flashXML/xmlClass.jsp";
	private static final String XML_BINDING_JSP = "/programs/administration/flashXML/xmlBinding.jsp";
	private static final String XML_ENT_FORM_JSP = "/programs/administration/flashXML/xmlEntForm.jsp";
	private static final String XML_EVENT_JSP = "/programs/administration/flashXML/xmlEvent.jsp";
	private static final String XML_STATUS_JSP = "/programs/administration/flashXML/xmlStatus.jsp";
	private static final String XML_POOL_JSP = "/programs/administration/flashXML/xmlPool.jsp";
	private static final String XML_PRO_FORM_JSP = "/programs/administration/flashXML/xmlProForm.jsp";
	private static final String XML_PROCESSES_JSP = "/programs/administration/flashXML/xmlProcesses.jsp";
	private static final String XML_PRO_DEFINITION_JSP = "/programs/administration/flashXML/xmlProDefinition.jsp";
	private static final String XML_ROL_JSP = "/programs/administration/flashXML/xmlRol.jsp";
	private static final String XML_TASKS_JSP = "/programs/administration/flashXML/xmlTasks.jsp";
	private static final String XML_VAL_COND_JSP = "/programs/administration/flashXML/xmlValCond.jsp";
	private static final String GET_PRO_LABELS_JSP = "/programs/administration/flashXML/getProLabels.jsp";
	private static final String EMPTY_RESULT_JSP = "/programs/execution/empty.jsp";
	private static final String XML_CUSTOM_TASKS_JSP = "/programs/administration/flashXML/xmlCustomTasks.jsp";
	private static final String XML_CALENDARS_JSP = "/programs/administration/flashXML/xmlCalendars.jsp";
	private static final String XML_PROC_TASKS_JSP = "/programs/administration/flashXML/xmlProcTasks.jsp";
	private static final String IMAGE_RESPONSE_JSP = "/programs/administration/process/imageResponse.jsp";
	private static final String FNC_BACK_JSP = "/programs/administration/process/fncBack.jsp";



	/**
	 * Resolves the bean first and then routes. Every branch returns an ActionRouter rather than
	 * writing the response itself; the final return covers any action that no branch returns for.
	 */
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
			
		// A missing action gives null; constant.equals(null) is false, so such a request still
		// resolves a bean but matches no branch and reaches noAction.jsp.
		String action = request.getParameter("action");

		// A windowId counts as absent when it is null, the literal text "null" or empty. The map
		// is fetched or created only when a windowId is present, and the later map accesses repeat
		// the same test, so map is non-null whenever it is used.
		String windowId = request.getParameter("windowId");
		HashMap map = null;
		if (windowId!=null && !"null".equals(windowId) && !"".equals(windowId)) {
			if (request.getSession().getAttribute("beansHash")!=null) {
				map = (HashMap) request.getSession().getAttribute("beansHash");
			} else {
				map = new HashMap();
				request.getSession().setAttribute("beansHash", map);
			}
		}

		// Init always starts over with a new bean: environment set up from the request, then the
		// first list page loaded. The bean replaces any previous one for this window and becomes
		// the session's dBean.
		if (ACTION_INIT.equals(action)) {

			ProcessBean bean = new ProcessBean();
			bean.initEnv(request);
			bean.first(request);

			if (windowId!=null && !"null".equals(windowId) && !"".equals(windowId)) {
				map.put(windowId, bean);
			}
			request.getSession().setAttribute("dBean", bean);

			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
		} else {

			// A windowId takes precedence over the shared dBean. If that window has no entry, bean
			// stays null, and setAttribute with a null value removes dBean, as the servlet API
			// specifies.
			ProcessBean bean = null;

			if (windowId!=null && !"null".equals(windowId) && !"".equals(windowId)) {
				bean = (ProcessBean) map.get(windowId);
				request.getSession().setAttribute("dBean", bean);
			} else if (request.getSession().getAttribute("dBean") instanceof ProcessBean) {
				bean = (ProcessBean) request.getSession().getAttribute("dBean");
			}

			// A bean created here goes only into dBean, not into the window map. A later request
			// carrying the same windowId therefore finds no entry and builds another fresh bean.
			if (bean==null) {
				bean = new ProcessBean();
				bean.initEnv(request);
				request.getSession().setAttribute("dBean", bean);
			} else {
				// Messages and exception state are kept for the documentation actions. Generation,
				// status polling and download span several requests, and clearing here would wipe
				// the outcome that genDoc recorded before the status page can show it.
				if (!ACTION_GEN_DOC.equals(action)
					&& !ACTION_GEN_DOC_STATUS.equals(action)
					&& !ACTION_GEN_DOC_STATUS_START.equals(action)
					&& !ACTION_DOWNLOAD_DOCUMENTATION.equals(action)) {
					bean.clearMessages();
					bean.clearException();
				}
			}

			// Operation type 0 marks creation, as opposed to 1 for update. Process, cube and
			// notification data left over from a previous edit are cleared, and the DocumentBean
			// is built with no process value.
			if (ACTION_NEW.equals(action)) {

				bean.setOperationType(0);
				bean.clearProcess(request);
				bean.clearCubeData();
				bean.clearProNotPools();
				bean.clearProNotMessages(request);
				bean.setDocumentBean(new DocumentBean(bean, request, null));

				return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_JSP);

			} else if (ACTION_REMOVE.equals(action)) {

				// Each mutating list action (remove, regenCond, regCbe, initPro) refreshes the
				// list afterwards, so the list page shows the current rows.
				bean.remove(request);
				bean.refresh(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if (ACTION_REGEN_COND.equals(action)) {

				bean.regenCond(request);
				bean.refresh(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if (ACTION_REG_CBE.equals(action)) {

				bean.rebuildCubeTables(request);
				bean.refresh(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if (ACTION_VERSIONS.equals(action)) {

				// Loads the selected process so that the versions page has a process to list
				// versions for; recover stays on that same page after restoring a version.
				bean.loadProcess(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + VERSIONS_JSP);
				
			} else if (ACTION_RECOVER.equals(action)) {

				bean.recoverVersion(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + VERSIONS_JSP);
				
			} else if (ACTION_UPDATE.equals(action)) {

				// Operation type 1 marks an update. When loadProcess reports failure, the user
				// goes back to a refreshed list instead of an editor with no process.
				bean.setOperationType(1);
				bean.clearCubeData();
				if (bean.loadProcess(request)) {					
					bean.setDocumentBean(new DocumentBean(bean, request, bean.getProcessVo()));
					return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_JSP);
				} else {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
				}

			} else if (ACTION_CHECK_WARNING.equals(action)) {

				// The boolean is passed as text in the query, for example "?result=true" when a
				// warning exists.
				boolean existWarning = bean.checkWarnUserNotInPools(request, request.getParameter("txtMap"));

				return new ActionRouter(Parameters.WEB_ROOT_PATH + EMPTY_JSP + "?result=" + existWarning);

			} else if (ACTION_ADD_POOLS.equals(action)) {

				// Both notification edits end by closing the modal they were opened in.
				bean.setNotificationPools(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + MODAL_TARGET_CLOSE_JSP);
				
			} else if (ACTION_ALTER_MESSAGE.equals(action)) {

				bean.setNotificationMessage(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + MODAL_TARGET_CLOSE_JSP);

			} else if (ACTION_INIT_PRO.equals(action)) {

				bean.initProcess(request);
				bean.refresh(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if (ACTION_CLONE.equals(action)) {

				// Clone reuses a process already loaded in the bean. Otherwise it loads one first,
				// and a failed load falls back to the list. The clone page receives the process's
				// cube id, for example "?cubeId=12".
				if (bean.getProcessVo()==null)  {
					if (bean.loadProcess(request)) {
						return new ActionRouter(Parameters.WEB_ROOT_PATH + CLONE_JSP+"?cubeId="+bean.getProcessVo().getCubeId());
					} else {
						bean.refresh(request);
						return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
					}
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + CLONE_JSP+"?cubeId="+bean.getProcessVo().getCubeId());
				}

			} else if (ACTION_CONF_CLONE.equals(action)) {

				// The list is refreshed only when clone reports success, yet the list page is
				// shown in both cases.
				if (bean.clone(request)) bean.refresh(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if (ACTION_BACK_TO_PRO.equals(action)) {

				bean.backProcess(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_JSP);

			} else if (ACTION_BACK_TO_VER.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + VERSIONS_JSP);

			} else if (ACTION_BACK_TO_LIST.equals(action)) {

				bean.refresh(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if (ACTION_BACK_TO_LIST.equals(action)) {

				bean.refresh(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if (ACTION_BACK_TO_LIST_WITH_OK.equals(action)) {

				// Each optional message parameter becomes a bean message. The two BI messages
				// carry a one-element collection holding their matching "List" parameter, for
				// example BIVwMsg together with BIVwListMsg. The workflow warning carries no extra
				// values.
				bean.setOperationComplete();
				if (request.getParameter("BIVwMsg")!=null) {
					Collection m = new ArrayList();
					m.add(request.getParameter("BIVwListMsg"));
					bean.addMessage(request.getParameter("BIVwMsg"), m);
				}
				if (request.getParameter("BIWidMsg")!=null) {
					Collection m = new ArrayList();
					m.add(request.getParameter("BIWidListMsg"));
					bean.addMessage(request.getParameter("BIWidMsg"), m);
				}
				if (request.getParameter("WFWarning")!=null) {
					bean.addMessage(request.getParameter("WFWarning"));
				}
				bean.refresh(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if (ACTION_VIEW_PROCESS.equals(action)) {

				// Both view actions reopen the editor page in a view mode set up by the bean.
				bean.viewProcess(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_JSP);

			} else if (ACTION_VIEW_VERSION.equals(action)) {

				bean.viewVersion(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_JSP);

			} else if (ACTION_VIEW_DEPS.equals(action)) {

				// The dependency page is shown only when calculateDependencies succeeds; otherwise
				// the list is shown, without a refresh.
				if (bean.calculateDependencies(request)) return new ActionRouter(Parameters.WEB_ROOT_PATH + DEPENDENCIES_JSP);
				else return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
			} else if (ACTION_DOWN_DEPS_TXT.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_DEPS_TXT_JSP);

			} else if (ACTION_SEARCH.equals(action)) {

				// A new filter restarts paging at the first page.
				bean.setFilter(request);
				bean.first(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if (ACTION_CONFIRM.equals(action)) {

				// Confirm, save and validate each render their own result page from the state the
				// bean left behind.
				bean.confirm(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + RESULT_CONFIRM_JSP);

			} else if (ACTION_SAVE.equals(action)) {

				bean.save(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + RESULT_SAVE_JSP);

			} else if (ACTION_VALIDATE.equals(action)) {

				bean.validate(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + RESULT_VALIDATE_JSP);

			} else if (ACTION_XML_ATTRIBUTES.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_PRO_ATTRIBUTES_JSP);

			} else if (ACTION_XML_WEB_SERVICE_ATTRIBUTES.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_PRO_WS_ATTRIBUTES_JSP);

			} else if (ACTION_XML_CLASSES.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_CLASS_JSP);

			} else if (ACTION_XML_BINDINGS.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_BINDING_JSP);

			} else if (ACTION_XML_ENT_FORMS.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_ENT_FORM_JSP);
				
			} else if (ACTION_XML_EVENTS.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_EVENT_JSP);

			} else if (ACTION_XML_STATES.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_STATUS_JSP);
				
			} else if (ACTION_XML_POOLS.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_POOL_JSP);

			} else if (ACTION_XML_PRO_FORMS.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_PRO_FORM_JSP);

			} else if (ACTION_XML_PROCESSES.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_PROCESSES_JSP);
				
			} else if (ACTION_XML_PRO_DEFINITION.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_PRO_DEFINITION_JSP);

			} else if (ACTION_XML_ROLES.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_ROL_JSP);

			} else if (ACTION_XML_TASKS.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_TASKS_JSP);

			} else if (ACTION_XML_CUSTOM_TASKS.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_CUSTOM_TASKS_JSP);

			} else if (ACTION_XML_CALENDARS.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_CALENDARS_JSP);

			} else if (ACTION_XML_PROC_TASKS.equals(action)) {
				
				// The proc_id parameter is copied verbatim into the forwarded query; when it is
				// missing, getParameter returns null and the toString call throws.
				String params = "?proc_id=" + request.getParameter("proc_id").toString();

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_PROC_TASKS_JSP + params);

			} else if (ACTION_XML_VAL_CONDITION.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_VAL_COND_JSP);

			} else if (ACTION_GET_LABELS.equals(action)) {

				return new ActionRouter(Parameters.WEB_ROOT_PATH + GET_PRO_LABELS_JSP);

			} else if (ACTION_CREATE_ATTRIBUTE.equals(action)) {
				
				// No return follows, so control continues into the second chain. Nothing there
				// matches "createAttribute", so the request ends on noAction.jsp.
				bean.createAttribute(request);
								
			}
				
			// The second chain is reached only by actions the first chain did not return for. It
			// handles sorting, paging, designer additions, documentation and the small result
			// queries.
			if (ACTION_ORDER.equals(action)) {
			
				// A new sort order also restarts at the first page.
				bean.setOrderBy(request);
				bean.first(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
			
			} else if ("first".equals(action)) {
				
				bean.first(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if ("prev".equals(action)) {
				
				// prev and next take the current page from the "page" parameter; a missing or
				// non-numeric value makes Integer.parseInt throw NumberFormatException.
				bean.prev(request, Integer.parseInt(request.getParameter("page")));

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if ("next".equals(action)) {
				
				bean.next(request, Integer.parseInt(request.getParameter("page")));

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if ("page".equals(action)) {
				
				// Jumps to the page number given in "goToPage", parsed the same way and with the
				// same failure on bad input.
				bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if ("last".equals(action)) {
				
				bean.last(request);

				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);

			} else if (ACTION_ADD_NEW_TASK.equals(action)) {

				// These designer additions do not return a router here, so after the bean call
				// each one ends on noAction.jsp.
				bean.newTask(request);
			
			} else if (ACTION_ADD_NEW_ROL.equals(action)) {

				bean.newRole(request);

			} else if (ACTION_ADD_NEW_PROCESS.equals(action)) {
			
				bean.newProcess(request);
		
			} else if (ACTION_ADD_NEW_FORM.equals(action)) {

				bean.newForm(request);
			
			} else if (ACTION_ADD_NEW_GROUP.equals(action)) {
	
				bean.newGroup(request);
			
			} else if (ACTION_PROCESS_IMAGE_UPLOAD.equals(action)) {

				// The bean processes the uploaded image data, and imageResponse.jsp reports the
				// outcome.
				bean.handleImagePacket(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + IMAGE_RESPONSE_JSP);

			} else if (ACTION_GEN_DOC.equals(action)) {
				
				// Download is offered only when genDoc returned a path and recorded no exception.
				// For example, a path "/tmp/p.doc" with no exception leads to
				// "?do=download&filePath=/tmp/p.doc"; a null path or an exception leads to
				// "?do=na".
				String filePath = bean.genDoc(request);
				if (filePath != null && !bean.getHasException()) {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/administration/process/downloadDocumentation.jsp?do=download&filePath=" + filePath);
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/administration/process/downloadDocumentation.jsp?do=na");
				}
			
			} else if (ACTION_GEN_DOC_STATUS_START.equals(action)) {
				// Starting status mode sets the documentation-build flag before showing the same
				// status page that plain status polling uses.
				bean.setBuildProcessDocumentation(Boolean.TRUE);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/administration/process/downloadDocumentation.jsp?do=status");
			} else if (ACTION_GEN_DOC_STATUS.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/administration/process/downloadDocumentation.jsp?do=status");
			} else if (ACTION_DOWNLOAD_DOCUMENTATION.equals(action)) {
				// The file path from the request is passed straight to the download page.
				String filePath = request.getParameter("filePath");
				return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/administration/process/downloadDocumentation.jsp?filePath=" + filePath);
			} else if (ACTION_GET_ATTS.equals(action)) {
				// The attribute ids string returned by the bean is sent back as the result value;
				// clearAtts does no bean work and always answers OK.
				String result = bean.getStrAttIds(request);
				return new ActionRouter(EMPTY_JSP + "?result=" + result);
			} else if (ACTION_CLEAR_ATTS.equals(action)) {
				return new ActionRouter(EMPTY_JSP + "?result=OK");
			} else if (ACTION_GET_WIDGET_DEPS.equals(action)) {
				return new ActionRouter(EMPTY_JSP + "?result=" + bean.getWidgetDependencies());
			} else if (ACTION_GET_CUBE_DEPS.equals(action)) {
				return new ActionRouter(EMPTY_JSP + "?result=" + bean.getCubeDependencies());
			} else if (ACTION_ESTIMATE_TIME.equals(action)) {
				// "-1" from the estimate is reported as "NOK"; any other value is passed through,
				// so "120" gives "?result=120".
				String r = bean.estimateCubeLoadTime(request);
				if (!"-1".equals(r)) return new ActionRouter(EMPTY_JSP + "?result=" + r);
				else return new ActionRouter(EMPTY_JSP + "?result=NOK");
			} else if (ACTION_SQL_TEST.equals(action)) {
				// A null from testSQL means the SQL passed and gives "OK"; any returned text is
				// sent back as the result.
				String r = bean.testSQL(request);
				if (r!=null) return new ActionRouter(EMPTY_JSP + "?result=" + r);
				else return new ActionRouter(EMPTY_JSP + "?result=OK");
			} else if (ACTION_ADD_ATT_DIMENSION.equals(action)) {
				// The three id lists are forwarded unchanged; absent parameters appear as the text
				// "null" in the query.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + ADD_ATT_DIMENSION_JSP+"?attIds="+
								request.getParameter("attIds")+"&attEntIds="+
								request.getParameter("attEntIds")+"&attProIds="+
								request.getParameter("attProIds"));
			} else if (ACTION_DIM_PROPERTIES.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH + DIMENSION_PROPERTIES_JSP+"?allMembName="+
								request.getParameter("allMembName"));
			} else if (ACTION_ADD_ATT_MEASURE.equals(action)) {
				// The measure picker reads the attMsrIds, attEntMsrIds and attProMsrIds parameters
				// but forwards them under the dimension names attIds, attEntIds and attProIds, so
				// the shared JSP reads a single set of names.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + ADD_ATT_MEASURE_JSP+"?attIds="+
								request.getParameter("attMsrIds")+"&attEntIds="+
								request.getParameter("attEntMsrIds")+"&attProIds="+
								request.getParameter("attProMsrIds"));
			} else if (ACTION_GET_TREE_XML_FOR_ADD_ATT_DIM.equals(action)) {
				// "opt" is always appended, while proId, tskId and frmId are appended only when
				// present. For example, opt=1 with proId=5 gives "?opt=1&proId=5".
				String r = Parameters.WEB_ROOT_PATH + PROCESS_ATTS_FOR_DIM_XML_JSP+"?opt="+
								request.getParameter("opt");
				if (request.getParameter("proId")!=null) r = r+"&proId="+request.getParameter("proId");
				if (request.getParameter("tskId")!=null) r = r+"&tskId="+request.getParameter("tskId");
				if (request.getParameter("frmId")!=null) r = r+"&frmId="+request.getParameter("frmId");
				return new ActionRouter(r);
			} else if (ACTION_GET_ATTS_INFO.equals(action)) {
				// The bean's attribute-information string is returned as the result value of the
				// empty page.
				String analysisXML = bean.getAttsInfo(request);
				return new ActionRouter("/programs/execution/empty.jsp?result=" + analysisXML);
			} else if (ACTION_CHECK_EXIST_CBE_NAME.equals(action)) {
				String pBIName = request.getParameter("cubeName");
				return new ActionRouter("/programs/execution/empty.jsp?result=" + bean.existCbeName(pBIName));
			} else if (ACTION_LOCK_UNLOCK_PROCESS.equals(action)) {
				// A lock result of "true" is reported as "OK"; any other string is returned
				// unchanged so the caller can display it.
				String lock = bean.lockUnlockProcess(request);
				if("true".equals(lock)) return new ActionRouter(EMPTY_RESULT_JSP + "?result=" + "OK");
				else return new ActionRouter(EMPTY_RESULT_JSP + "?result=" + lock);
			} else if (ACTION_CAN_MODIFY_PROCESS.equals(action)) {
				// The permission check becomes the literal text "true" or "false" in the result.
				if (bean.canModifyProcess(request))
					return new ActionRouter("/programs/execution/empty.jsp?result=true");
				else return new ActionRouter("/programs/execution/empty.jsp?result=false");
			} else if (ACTION_GET_USR_LOCK_PROCESS.equals(action)) {
				// proId is converted with Integer.valueOf, so a missing or non-numeric value
				// throws NumberFormatException; the same applies to isBPMN.
				return new ActionRouter(EMPTY_RESULT_JSP + "?result=" + bean.getUsrLockProcess(request, Integer.valueOf(request.getParameter("proId"))));
			} else if (ACTION_IS_BPMN.equals(action)) {
				return new ActionRouter(EMPTY_RESULT_JSP + "?result=" + bean.isBPMN(request, Integer.valueOf(request.getParameter("proId"))));
			} else if (ACTION_LOAD_DIMS.equals(action)) {
				// The dimension names and the caller's "after" value are echoed to fncBack.jsp,
				// which receives both in its query.
				String dimRestr = bean.loadDimNames(request);
				String after = request.getParameter("after");
				return new ActionRouter(Parameters.WEB_ROOT_PATH + FNC_BACK_JSP + "?result=" + dimRestr + "&after=" + after);
			} else if (ACTION_SAVE_DIMS_RESTRICTIONS.equals(action)) {
				// Only the exact text "true" in removeRow selects removal; any other value,
				// including a missing one, saves the restrictions. The result tells the page which
				// of the two happened.
				boolean remove = "true".equals(request.getParameter("removeRow"));
				String result = "";
				if(remove) {
					bean.removePrfRestrictions(request);
					result = "removeRow";
				} else {
					bean.saveDimsRestrictions(request);
					result = "OK";
				}
				String after = request.getParameter("after");
				return new ActionRouter(Parameters.WEB_ROOT_PATH + FNC_BACK_JSP + "?result=" + result + "&after=" + after);
			} else if (ACTION_REMOVE_NO_ACC_PROFILE.equals(action)) {
				// After the restrictions are removed there is no return, so this action also ends
				// on noAction.jsp.
				bean.removePrfRestrictions(request);
			}
	
		}

		// Reached by actions that match no branch, and by branches that do their work without
		// returning a router.
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}



}
