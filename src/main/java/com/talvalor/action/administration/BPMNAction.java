/*
 * Dispatches one administration request for BPMN process definitions, chosen by the "action"
 * request parameter, to a BPMNBean held in the HTTP session, and returns an ActionRouter naming
 * the JSP that renders the outcome. The bean is looked up first in a per-window map stored in the
 * session under "beansHash" and keyed by the windowId parameter, otherwise under the session
 * attribute "dBean". The "init" action always builds a fresh bean; every later action reuses the
 * stored bean after clearing its messages and exception. Branches are tested in order and the
 * first match returns; an unmatched action ends at /noAction.jsp. Many branches answer
 * asynchronous calls by forwarding to empty.jsp with a "result" query parameter.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.BPMNBean;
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
 * Holds no instance fields, so all per-user state lives in the session-held BPMNBean, and one
 * action object can serve concurrent requests.
 */
public class BPMNAction extends AbstractAction {

    /**
     * Each ACTION_ value is compared with equals against the action parameter, so matching is
     * case-sensitive and a missing (null) action matches none of them.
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
    private static final String ACTION_BACK_TO_LIST_W_OK = "backToListWOk";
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
    private static final String ACTION_SET_ENTITY = "setEntity";
    private static final String ACTION_QUERYS = "querys";
    private static final String ACTION_GET_ATTS_INFO = "getAttsInfo";
    private static final String ACTION_CHECK_EXIST_CBE_NAME = "checkExistCbeName";
    private static final String ACTION_LOCK_UNLOCK_PROCESS = "lockUnlockProcess";
    private static final String ACTION_CAN_MODIFY_PROCESS = "canModifyProcess";
    private static final String ACTION_GET_USR_LOCK_PROCESS = "getUsrLockProcess";
    private static final String ACTION_VERIFIE_SCE_USED = "verifieSceUsed";
    private static final String ACTION_DEBUGGER_INIT = "debuggerInit";
    private static final String ACTION_DEBUGGER_XML = "debuggerXml";
    private static final String ACTION_DEBUGGER_EXECUTE = "debuggerExecute";
    private static final String ACTION_LOAD_DIMS = "loadDims";
    private static final String ACTION_SAVE_DIMS_RESTRICTIONS = "saveDimsRestrictions";
    private static final String ACTION_REMOVE_NO_ACC_PROFILE = "removeNoAccProfile";
    private static final String ACTION_ADD_ATT_DIMENSION = "addAttDimension";
    /**
     * The dimension and measure tree pages are the same JSP; the two branches differ only in which
     * request parameters they copy into attIds, attEntIds and attProIds.
     */
    private static final String TREE_FORMS_ATTS_DIMENSION_JSP = "/programs/modals/treeProFormsAttsBPMN.jsp";
    private static final String ACTION_ADD_ATT_MEASURE = "addAttMeasure";
    private static final String TREE_FORMS_ATTS_MEASURE_JSP = "/programs/modals/treeProFormsAttsBPMN.jsp";
    private static final String ACTION_GET_TREE_XML_FOR_ADD_ATT_DIM = "getTreeXMLForAddAttDim";
    private static final String PROCESS_ATTS_DIM_XML_JSP = "/programs/modals/processAttsForDimXMLBPMN.jsp";
    private static final String ACTION_DIM_PROPERTIES = "dimProperties";
    private static final String DIMENSION_PROPERTIES_JSP = "/programs/modals/dimensionProperties.jsp";
    private static final String ACTION_GET_ATTS = "getAtts";
    private static final String ACTION_CLEAR_ATTS = "clearAtts";
    private static final String ACTION_GET_WIDGET_DEPS = "getWidgetDeps";
    private static final String ACTION_GET_CUBE_DEPS = "getCubeDeps";
    private static final String ACTION_ESTIMATE_TIME = "estimateTime";
    private static final String ACTION_SQL_TEST = "sqlTest";
    private static final String ACTION_XML_VAL_CONDITION = "xmlValCondition";
    private static final String ACTION_GET_TASK_FORM_DOC = "getTaskFormDoc";
    private static final String ACTION_GEN_DOC = "genDoc";
    private static final String ACTION_DOWNLOAD_DOCUMENTATION = "downloadDocumentation";
    private static final String ACTION_IMPORT_XPDL = "importXPDL";
    private static final String ACTION_CONFIRM_IMP_XPDL = "confirmImpXPDL";
    private static final String ACTION_EXPORT_XPDL = "exportXPDL";

    private static final String ACTION_FIND_ELEMENT = "findElement";
    private static final String ACTION_DEFINITION = "definition";
    private static final String ACTION_ADD_ELEMENT = "addElement";
    private static final String ACTION_EVENTS = "events";
    private static final String ACTION_CLASSES = "classes";
    private static final String ACTION_BINDINGS = "bindings";
    private static final String ACTION_ATTRIBUTES = "attributes";
    private static final String ACTION_ENTITIES = "entities";
    private static final String ACTION_STATUS = "status";
    private static final String ACTION_XML_CALENDARS = "xmlCalendars";
    private static final String ACTION_XML_PROC_TASKS = "xmlProcTasks";

    private static final String ACTION_PROCESS_IMAGE_UPLOAD = "processImageUpload";
    private static final String ACTION_CREATE_ATTRIBUTE = "createAttribute";

    /**
     * Some branches prefix these paths with Parameters.WEB_ROOT_PATH and others pass them
     * unchanged; keep each branch's existing form when editing, since the router receives exactly
     * the string built here.
     */
    private static final String LIST_JSP = "/programs/administration/bpmn/list.jsp";
    private static final String UPDATE_JSP = "/programs/administration/bpmn/update.jsp";
    private static final String DEPENDENCIES_JSP = "/programs/administration/bpmn/dependencies.jsp";
    private static final String CLONE_JSP = "/programs/administration/bpmn/clone.jsp";
    private static String MODAL_TARGET_CLOSE_JSP = "/components/scripts/server/modalTargetClose.jsp";
    private static final String RESULT_CONFIRM_JSP = "/programs/administration/bpmn/resultConfirm.jsp";
    private static final String RESULT_SAVE_JSP = "/programs/administration/bpmn/resultSave.jsp";
    private static final String RESULT_VALIDATE_JSP = "/programs/administration/bpmn/resultValidate.jsp";
    private static final String VERSIONS_JSP = "/programs/administration/bpmn/versions.jsp";
    private static final String DOWNLOAD_DEPS_TXT_JSP = "/programs/administration/bpmn/downloadDepsTxt.jsp";

    /**
     * These pages produce XML fragments; their query strings are built from raw request values
     * without encoding.
     */
    private static final String XML_HEADER_JSP = "/programs/administration/bpmn/flash/xmlHeader.jsp";
    private static final String XML_DATA_JSP = "/programs/administration/bpmn/flash/xmlData.jsp";
    private static final String XML_EVENTS_JSP = "/programs/administration/bpmn/flash/xmlEvents.jsp";
    private static final String XML_STATUS_JSP = "/programs/administration/bpmn/flash/xmlStatus.jsp";
    private static final String XML_CLASSES_JSP = "/programs/administration/bpmn/flash/xmlClasses.jsp";
    private static final String XML_BINDINGS_JSP = "/programs/administration/bpmn/flash/xmlBindings.jsp";
    private static final String XML_ATTRIBUTES_JSP = "/programs/administration/bpmn/flash/xmlAttributes.jsp";
    private static final String XML_ENTITIES_JSP = "/programs/administration/bpmn/flash/xmlEntities.jsp";
    private static final String XML_VAL_COND_JSP = "/programs/administration/bpmn/flash/xmlValCond.jsp";

    private static final String FNC_BACK_JSP = "/programs/administration/bpmn/fncBack.jsp";
    private static final String EMPTY_JSP = "/programs/execution/empty.jsp";
    private static final String XML_CALENDARS_JSP = "/programs/administration/bpmn/xmlCalendars.jsp";
    private static final String XML_PROC_TASKS_JSP = "/programs/administration/bpmn/xmlProcTasks.jsp";
    private static final String XML_TASK_FORM_DOC_JSP = "/programs/administration/bpmn/xmlTaskFormDoc.jsp";
    private static final String IMAGE_RESPONSE_JSP = "/programs/administration/bpmn/imageResponse.jsp";

    private static final String PROCESS_IMPORT_XPDL_JSP = "/programs/administration/process/importXPDL.jsp";
    private static final String PROCESS_DOWNLOAD_XPDL_JSP = "/programs/administration/process/downloadXPDL.jsp";
    private static final String DEBUGGER_XML_JSP = "/programs/administration/bpmn/debugger/xml.jsp";

    @Override
    public ActionRouter perform(HttpServlet servlet, HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        String action = req.getParameter("action");
        String newWindow = req.getParameter("windowId");

        // Stays null when no usable window id is sent; later code touches the map only under the
        // same three-part window-id test, so it is never read while null.
        HashMap beansHash = null;
        // A window id counts only if it is non-null, not the literal text "null" and not empty;
        // for example windowId=null as sent by a page falls back to the session-wide bean.
        if (newWindow != null && !"null".equals(newWindow) && !"".equals(newWindow)) {
            // The map is created once per session and then shared by every window of that session,
            // each window keeping its own bean under its id.
            if (req.getSession().getAttribute("beansHash") != null) {
                beansHash = (HashMap) req.getSession().getAttribute("beansHash");
            } else {
                beansHash = new HashMap();
                req.getSession().setAttribute("beansHash", beansHash);
            }
        }

        // Init always discards any previous bean for the window: it builds a new one, sets up its
        // environment and loads the first list page before storing it.
        if (ACTION_INIT.equals(action)) {
            BPMNBean dBean = new BPMNBean();
            dBean.initEnv(req);
            dBean.first(req);
            if (newWindow != null && !"null".equals(newWindow) && !"".equals(newWindow)) {
                beansHash.put(newWindow, dBean);
            }
            // Also stored as the session "dBean", so later requests without a window id pick up
            // the most recently initialized bean.
            req.getSession().setAttribute("dBean", dBean);

            return new ActionRouter(LIST_JSP);
        }

        // Resolution order is the window map first, then the session attribute, then a brand-new
        // bean.
        BPMNBean dBean = null;
        if (newWindow != null && !"null".equals(newWindow) && !"".equals(newWindow)) {
            // An id not yet in the map yields null here; the bean created below for that case goes
            // only into the session attribute, not into the map, so the next request with the same
            // id creates another one.
            dBean = (BPMNBean) beansHash.get(newWindow);
            // Passing null to setAttribute removes the attribute under the Servlet API, so an
            // unknown window id also drops the session-wide bean.
            req.getSession().setAttribute("dBean", dBean);
        } else if (req.getSession().getAttribute("dBean") instanceof BPMNBean) {
            dBean = (BPMNBean) req.getSession().getAttribute("dBean");
        }

        if (dBean == null) {
            dBean = new BPMNBean();
            dBean.initEnv(req);
            req.getSession().setAttribute("dBean", dBean);
        } else {
            // Clearing messages and the exception first keeps the outcome of the previous request
            // from showing on the page rendered for this one.
            dBean.clearMessages();
            dBean.clearException();
        }

        // Operation type 0 marks a new process (update uses 1); the process, cube data,
        // notification pools and notification messages are reset, and the document bean is built
        // with a null process.
        if (ACTION_NEW.equals(action)) {
            dBean.setOperationType(0);
            dBean.clearProcess(req);
            dBean.clearCubeData();
            dBean.clearProNotPools();
            dBean.clearProNotMessages(req);
            dBean.setDocumentBean(new DocumentBean(dBean, req, null));
            return new ActionRouter(UPDATE_JSP);
        }

        if (ACTION_REMOVE.equals(action)) {
            // Refresh after remove so the list page shows the current data rather than the removed
            // row.
            dBean.remove(req);
            dBean.refresh(req);
            return new ActionRouter(LIST_JSP);
        }
        // Regenerating conditions and rebuilding cube tables both refresh the list and forward
        // through WEB_ROOT_PATH.
        if (ACTION_REGEN_COND.equals(action)) {
            dBean.regenCond(req);
            dBean.refresh(req);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
        }
        if (ACTION_REG_CBE.equals(action)) {
            dBean.rebuildCubeTables(req);
            dBean.refresh(req);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
        }

        if (ACTION_VERSIONS.equals(action)) {
            // Loads the process with the flag false, where the update branch passes true, before
            // showing the versions page.
            dBean.loadProcess(req, false);
            return new ActionRouter(VERSIONS_JSP);
        }

        if (ACTION_RECOVER.equals(action)) {
            dBean.recoverVersion(req);
            return new ActionRouter(VERSIONS_JSP);
        }

        // MODIFY
        if (ACTION_UPDATE.equals(action)) {
            dBean.setOperationType(1);
            dBean.clearCubeData();
            if (dBean.loadProcess(req, true)) {
                dBean.setDocumentBean(new DocumentBean(dBean, req, dBean.getProcessVo()));
                return new ActionRouter(UPDATE_JSP);
            }
            dBean.refresh(req);
            return new ActionRouter(LIST_JSP);
        }

        if (ACTION_CHECK_WARNING.equals(action)) {
            // The boolean is written into the query string as the text "true" or "false".
            boolean result = dBean.checkWarnUserNotInPools(req, req.getParameter("txtMap"));
            return new ActionRouter(EMPTY_JSP + "?result=" + result);
        }

        if (ACTION_SET_ENTITY.equals(action)) {
            // A missing or non-numeric busEntId makes Integer.valueOf throw NumberFormatException
            // before the entity is set.
            dBean.setEntity(Integer.valueOf(req.getParameter("busEntId")));
            return new ActionRouter(EMPTY_JSP + "?result=OK");
        }

        if (ACTION_QUERYS.equals(action)) {
            // The entity is set only for a usable id, but both proAction and busEntId are
            // forwarded as is, so an absent value arrives at the page as the text "null".
            if (req.getParameter("busEntId") != null && !"null".equals(req.getParameter("busEntId")) && !"".equals(req.getParameter("busEntId"))) {
                dBean.setEntity(Integer.valueOf(req.getParameter("busEntId")));
            }
            return new ActionRouter("/programs/administration/bpmn/querysXML.jsp?proAction=" + req.getParameter("proAction") + "&busEntId=" + req.getParameter("busEntId"));
        }

        // Both notification edits come from a modal dialog, so they forward to the page that
        // closes it.
        if (ACTION_ADD_POOLS.equals(action)) {
            dBean.setNotificationPools(req);
            return new ActionRouter(MODAL_TARGET_CLOSE_JSP);
        }

        if (ACTION_ALTER_MESSAGE.equals(action)) {
            dBean.setNotificationMessage(req);
            return new ActionRouter(MODAL_TARGET_CLOSE_JSP);
        }

        if (ACTION_INIT_PRO.equals(action)) {
            // Refresh after initialising so the list reflects the process's new state.
            dBean.initProcess(req);
            dBean.refresh(req);
            return new ActionRouter(LIST_JSP);
        }

        // Reuses a process already loaded in the bean and loads one only when none is present; the
        // clone page needs its cube id. If loading fails the list is refreshed and shown.
        if (ACTION_CLONE.equals(action)) {
            if (dBean.getProcessVo() == null) {
                if (dBean.loadProcess(req, false)) {
                    return new ActionRouter(CLONE_JSP + "?cubeId=" + dBean.getProcessVo().getCubeId());
                }
                dBean.refresh(req);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
            }
            return new ActionRouter(CLONE_JSP + "?cubeId=" + dBean.getProcessVo().getCubeId());
        }

        // The list is refreshed only when cloning succeeds; on failure it is shown with the data
        // it already held, alongside the bean's messages.
        if (ACTION_CONF_CLONE.equals(action)) {
            if (dBean.clone(req)) {
                dBean.refresh(req);
            }
            return new ActionRouter(LIST_JSP);
        }

        if (ACTION_BACK_TO_PRO.equals(action)) {
            dBean.backProcess(req);
            return new ActionRouter(UPDATE_JSP);
        }

        // Calls nothing on the bean, so the versions page shows whatever version data the bean
        // already holds.
        if (ACTION_BACK_TO_VER.equals(action)) {
            return new ActionRouter(VERSIONS_JSP);
        }

        if (ACTION_BACK_TO_LIST.equals(action)) {
            dBean.refresh(req);
            return new ActionRouter(LIST_JSP);
        }
        if (ACTION_BACK_TO_LIST.equals(action)) {
            dBean.refresh(req);
            return new ActionRouter(LIST_JSP);
        }
        // Marks the operation complete and adds up to four messages taken from the request before
        // refreshing the list. The two BI messages pair a message key with a one-item collection:
        // BIVwMsg=x and BIVwListMsg=y give addMessage("x", [y]); if the list parameter is absent
        // the collection holds a null.
        if (ACTION_BACK_TO_LIST_W_OK.equals(action)) {
            dBean.setOperationComplete();
            if (req.getParameter("BIVwMsg") != null) {
                Collection col = new ArrayList();
                col.add(req.getParameter("BIVwListMsg"));
                dBean.addMessage(req.getParameter("BIVwMsg"), col);
            }
            if (req.getParameter("BIWidMsg") != null) {
                Collection col = new ArrayList();
                col.add(req.getParameter("BIWidListMsg"));
                dBean.addMessage(req.getParameter("BIWidMsg"), col);
            }
            if (req.getParameter("WFWarning") != null) {
                dBean.addMessage(req.getParameter("WFWarning"));
            }
            if (req.getParameter("MissingSubProcsMsg") != null) {
                dBean.addMessage(req.getParameter("MissingSubProcsMsg"));
            }
            dBean.refresh(req);
            return new ActionRouter(LIST_JSP);
        }

        // Both view branches load read-only data into the bean and reuse the editor page.
        if (ACTION_VIEW_PROCESS.equals(action)) {
            dBean.viewProcess(req);
            return new ActionRouter(UPDATE_JSP);
        }
        if (ACTION_VIEW_VERSION.equals(action)) {
            dBean.viewVersion(req);
            return new ActionRouter(UPDATE_JSP);
        }
        if (ACTION_VIEW_DEPS.equals(action)) {
            // Dependencies are computed before the page is shown; the text download below calls
            // nothing on the bean before forwarding.
            dBean.calculateDependencies(req);
            return new ActionRouter(DEPENDENCIES_JSP);
        }
        if (ACTION_DOWN_DEPS_TXT.equals(action)) {
            return new ActionRouter(DOWNLOAD_DEPS_TXT_JSP);
        }
        if (ACTION_SEARCH.equals(action)) {
            // The new filter is applied and the list is re-read from the first page, so an earlier
            // page number does not carry over.
            dBean.setFilter(req);
            dBean.first(req);
            return new ActionRouter(LIST_JSP);
        }
        // Confirm, save and validate each run on the bean and forward to their own result page,
        // which reads the outcome from the bean.
        if (ACTION_CONFIRM.equals(action)) {
            dBean.confirm(req);
            return new ActionRouter(RESULT_CONFIRM_JSP);
        }
        if (ACTION_SAVE.equals(action)) {
            dBean.save(req);
            return new ActionRouter(RESULT_SAVE_JSP);
        }
        if (ACTION_VALIDATE.equals(action)) {
            dBean.validate(req);
            return new ActionRouter(RESULT_VALIDATE_JSP);
        }
        if (ACTION_XML_CALENDARS.equals(action)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_CALENDARS_JSP);
        }
        if (ACTION_XML_PROC_TASKS.equals(action)) {
            // A missing proc_id makes getParameter return null and the toString call throw
            // NullPointerException.
            String parameters = "?proc_id=" + req.getParameter("proc_id").toString();
            return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_PROC_TASKS_JSP + parameters);
        }
        if (ACTION_IMPORT_XPDL.equals(action)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + PROCESS_IMPORT_XPDL_JSP);
        }
        // A successful XPDL upload refreshes and shows the list; a failed one returns to the
        // import page so the user can retry.
        if (ACTION_CONFIRM_IMP_XPDL.equals(action)) {
            boolean result = dBean.doXPDLUpload(req);
            if (result) {
                dBean.refresh(req);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
            }
            return new ActionRouter(Parameters.WEB_ROOT_PATH + PROCESS_IMPORT_XPDL_JSP);
        }
        // Export needs the process loaded for XPDL and a document bean wrapping it before the
        // download page can render; on failure the list is refreshed instead.
        if (ACTION_EXPORT_XPDL.equals(action)) {
            boolean result = dBean.loadProcessForXPDLExport(req);
            if (result) {
                dBean.setDocumentBean(new DocumentBean(dBean, req, dBean.getProcessVo()));
                return new ActionRouter(Parameters.WEB_ROOT_PATH + PROCESS_DOWNLOAD_XPDL_JSP);
            }
            dBean.refresh(req);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
        }
        // DEBUGGER
        if (ACTION_DEBUGGER_INIT.equals(action)) {
            boolean result = dBean.initDebugger(req);
            if (result) {
                return new ActionRouter(UPDATE_JSP);
            }
            dBean.refresh(req);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
        }
        // Each debugger step returns the debugger XML on success and falls back to the refreshed
        // list on failure.
        if (ACTION_DEBUGGER_EXECUTE.equals(action)) {
            boolean result = dBean.executeAction(req);
            if (result) {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + DEBUGGER_XML_JSP);
            }
            dBean.refresh(req);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_JSP);
        }
        if (ACTION_DEBUGGER_XML.equals(action)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + DEBUGGER_XML_JSP);
        }
        // The branches up to the calendar ones serve XML to the editor, passing request values
        // through the query string unencoded.
        if (ACTION_DEFINITION.equals(action)) {
            String type = req.getParameter("type");
            return new ActionRouter(XML_HEADER_JSP + "?objectType=" + type);
        }
        if (ACTION_FIND_ELEMENT.equals(action)) {
            String type = req.getParameter("type");
            String name = req.getParameter("name");
            return new ActionRouter(XML_DATA_JSP + "?objectType=" + type + "&objectName=" + name);
        }
        // After the element is added, the same XML as findElement is returned, so the caller
        // receives the new element's data; for example type=task and name=A forward to
        // xmlData.jsp?objectType=task&objectName=A.
        if (ACTION_ADD_ELEMENT.equals(action)) {
            dBean.addElement(req);
            String type = req.getParameter("type");
            String name = req.getParameter("name");
            return new ActionRouter(XML_DATA_JSP + "?objectType=" + type + "&objectName=" + name);
        }
        if (ACTION_EVENTS.equals(action)) {
            String evtScope = req.getParameter("evtScope");
            return new ActionRouter(XML_EVENTS_JSP + "?evtScope=" + evtScope);
        }
        if (ACTION_STATUS.equals(action)) {
            String evtScope = req.getParameter("evtScope");
            String parameters = "";
            // Only busEntId is forwarded, and only when it is present.
            if (req.getParameter("busEntId") != null) {
                parameters = "?busEntId=" + req.getParameter("busEntId");
            }
            return new ActionRouter(XML_STATUS_JSP + parameters);
        }
        if (ACTION_CLASSES.equals(action)) {
            return new ActionRouter(XML_CLASSES_JSP);
        }
        if (ACTION_BINDINGS.equals(action)) {
            return new ActionRouter(XML_BINDINGS_JSP);
        }
        if (ACTION_ATTRIBUTES.equals(action)) {
            return new ActionRouter(XML_ATTRIBUTES_JSP);
        }
        if (ACTION_ENTITIES.equals(action)) {
            return new ActionRouter(XML_ENTITIES_JSP);
        }
        if (ACTION_XML_VAL_CONDITION.equals(action)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_VAL_COND_JSP);
        }
        // This branch has no return, so the checks below still run; none of them tests
        // "createAttribute", so the request ends at the noAction page.
        if (ACTION_CREATE_ATTRIBUTE.equals(action)) {
            dBean.createAttribute(req);
        }

        // NAVIGATION:
        if (ACTION_ORDER.equals(action)) {
            // Sorting changes the ordering, so the list restarts from the first page.
            dBean.setOrderBy(req);
            dBean.first(req);
            return new ActionRouter(LIST_JSP);
        }
        if ("first".equals(action)) {
            dBean.first(req);
            return new ActionRouter(LIST_JSP);
        }
        if ("prev".equals(action)) {
            // prev and next parse the current page number with Integer.parseInt, which throws
            // NumberFormatException when page is missing or non-numeric; "page" does the same with
            // goToPage.
            dBean.prev(req, Integer.parseInt(req.getParameter("page")));
            return new ActionRouter(LIST_JSP);
        }
        if ("next".equals(action)) {
            dBean.next(req, Integer.parseInt(req.getParameter("page")));
            return new ActionRouter(LIST_JSP);
        }
        if ("page".equals(action)) {
            dBean.gotoPageNumber(Integer.parseInt(req.getParameter("goToPage")), req);
            return new ActionRouter(LIST_JSP);
        }
        if ("last".equals(action)) {
            dBean.last(req);
            return new ActionRouter(LIST_JSP);
        }
        if (ACTION_PROCESS_IMAGE_UPLOAD.equals(action)) {
            // The bean handles the uploaded image packet and the response page reports the
            // outcome.
            dBean.handleImagePacket(req);
            return new ActionRouter(IMAGE_RESPONSE_JSP);
        }

        if (ACTION_GEN_DOC.equals(action)) {
            // Depends on a process already loaded in the bean; the generated file path is added to
            // the editor URL so a later downloadDocumentation request can send it back.
            String proId = dBean.getProcessVo().getProId().toString();
            String filePath = dBean.genDoc(req);
            return new ActionRouter(UPDATE_JSP + "?filePath=" + filePath);
        }
        if (ACTION_DOWNLOAD_DOCUMENTATION.equals(action)) {
            String filePath = req.getParameter("filePath");
            return new ActionRouter("/programs/administration/process/downloadDocumentation.jsp?filePath=" + filePath);
        }
        if (ACTION_GET_ATTS.equals(action)) {
            String result = dBean.getStrAttIds(req);
            return new ActionRouter(EMPTY_JSP + "?result=" + result);
        }
        if (ACTION_CLEAR_ATTS.equals(action)) {
            return new ActionRouter(EMPTY_JSP + "?result=" + "OK");
        }
        if (ACTION_GET_WIDGET_DEPS.equals(action)) {
            return new ActionRouter(EMPTY_JSP + "?result=" + dBean.getWidgetDependencies());
        }
        if (ACTION_GET_CUBE_DEPS.equals(action)) {

            return new ActionRouter(EMPTY_JSP + "?result=" + dBean.getCubeDependencies());
        }
        if (ACTION_ESTIMATE_TIME.equals(action)) {
            // The text "-1" marks a failed estimate and is reported as NOK; any other string is
            // passed through as the result.
            String result = dBean.estimateCubeLoadTime(req);
            if (!"-1".equals(result)) {
                return new ActionRouter(EMPTY_JSP + "?result=" + result);
            } else {
                return new ActionRouter(EMPTY_JSP + "?result=" + "NOK");
            }
        }
        if (ACTION_SQL_TEST.equals(action)) {
            // A null message means the SQL test passed and is reported as OK; otherwise the
            // message itself becomes the result.
            String msg = dBean.testSQL(req);
            if (msg != null) {
                return new ActionRouter(EMPTY_JSP + "?result=" + msg);
            } else {
                return new ActionRouter(EMPTY_JSP + "?result=" + "OK");
            }
        }
        if (ACTION_ADD_ATT_DIMENSION.equals(action)) {
            return new ActionRouter(TREE_FORMS_ATTS_DIMENSION_JSP + "?attIds=" + req.getParameter("attIds") + "&attEntIds=" + req.getParameter("attEntIds") + "&attProIds=" + req.getParameter("attProIds"));
        }
        if (ACTION_ADD_ATT_MEASURE.equals(action)) {
            // Measure attributes arrive under the Msr-named parameters but are forwarded under the
            // same names as the dimension ones, so one tree page serves both.
            return new ActionRouter(TREE_FORMS_ATTS_MEASURE_JSP + "?attIds=" + req.getParameter("attMsrIds") + "&attEntIds=" + req.getParameter("attEntMsrIds") + "&attProIds=" + req.getParameter("attProMsrIds"));
        }
        if (ACTION_DIM_PROPERTIES.equals(action)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + DIMENSION_PROPERTIES_JSP + "?allMembName=" + req.getParameter("allMembName"));
        }
        if (ACTION_GET_TREE_XML_FOR_ADD_ATT_DIM.equals(action)) {
            // opt is always added, while proId, tskId and frmId are appended only when present;
            // for example opt=2 with proId=5 gives processAttsForDimXMLBPMN.jsp?opt=2&proId=5.
            String tree_forms_atts_jsp = PROCESS_ATTS_DIM_XML_JSP + "?opt=" + req.getParameter("opt");
            if (req.getParameter("proId") != null) {
                tree_forms_atts_jsp += "&proId=" + req.getParameter("proId");
            }
            if (req.getParameter("tskId") != null) {
                tree_forms_atts_jsp += "&tskId=" + req.getParameter("tskId");
            }
            if (req.getParameter("frmId") != null) {
                tree_forms_atts_jsp += "&frmId=" + req.getParameter("frmId");
            }
            return new ActionRouter(tree_forms_atts_jsp);
        }
        if (ACTION_GET_ATTS_INFO.equals(action)) {
            String result = dBean.getAttsInfo(req);
            return new ActionRouter(EMPTY_JSP + "?result=" + result);
        }
        if (ACTION_CHECK_EXIST_CBE_NAME.equals(action)) {
            String result = "";
            String cbeName = req.getParameter("cubeName");
            // The boolean from existCbeName becomes the text "true" or "false".
            result = String.valueOf(dBean.existCbeName(cbeName));
            return new ActionRouter(EMPTY_JSP + "?result=" + result);
        }

        if (ACTION_LOCK_UNLOCK_PROCESS.equals(action)) {
            // The bean's text "true" is reported as OK; any other text is passed on unchanged, so
            // the caller can show it.
            String result = dBean.lockUnlockProcess(req);
            if ("true".equals(result)) {
                return new ActionRouter(EMPTY_JSP + "?result=" + "OK");
            } else {
                return new ActionRouter(EMPTY_JSP + "?result=" + result);
            }
        }

        if (ACTION_CAN_MODIFY_PROCESS.equals(action)) {
            if (dBean.canModifyProcess(req)) {
                return new ActionRouter(EMPTY_JSP + "?result=true");
            }
            return new ActionRouter(EMPTY_JSP + "?result=false");

        }

        if (ACTION_GET_USR_LOCK_PROCESS.equals(action)) {
            // A missing or non-numeric proId makes Integer.valueOf throw NumberFormatException.
            return new ActionRouter(EMPTY_JSP + "?result=" + dBean.getUsrLockProcess(req, Integer.valueOf(req.getParameter("proId"))));
        }

        if (ACTION_VERIFIE_SCE_USED.equals(action)) {
            if (dBean.processUsedInScenario(req)) {
                return new ActionRouter(EMPTY_JSP + "?result=true");
            }
            return new ActionRouter(EMPTY_JSP + "?result=false");
        }

        if (ACTION_LOAD_DIMS.equals(action)) {
            // The after parameter is passed through unchanged so fncBack.jsp knows what to run
            // once the result is returned.
            String result = dBean.loadDimNames(req);
            String after = req.getParameter("after");
            return new ActionRouter(Parameters.WEB_ROOT_PATH + FNC_BACK_JSP + "?result=" + result + "&after=" + after);
        }
        if (ACTION_SAVE_DIMS_RESTRICTIONS.equals(action)) {
            String result = "";
            // Only the exact text "true" removes the profile's restrictions; any other value,
            // including a missing one, saves them, with result OK.
            boolean removeRow = "true".equals(req.getParameter("removeRow"));
            if (removeRow) {
                dBean.removePrfRestrictions(req);
                result = "removeRow";
            } else {
                dBean.saveDimsRestrictions(req);
                result = "OK";
            }
            String after = req.getParameter("after");
            return new ActionRouter(Parameters.WEB_ROOT_PATH + FNC_BACK_JSP + "?result=" + result + "&after=" + after);
        }
        if (ACTION_GET_TASK_FORM_DOC.equals(action)) {
            // The document goes to the page as a request attribute rather than through the query
            // string.
            req.setAttribute("doc", dBean.getTaskFormDoc(req));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + XML_TASK_FORM_DOC_JSP);
        }
        if (ACTION_REMOVE_NO_ACC_PROFILE.equals(action)) {
            // Like createAttribute, this branch has no return, so after the restrictions are
            // removed the request ends at the noAction page.
            dBean.removePrfRestrictions(req);
        }
        // Reached by a null or unknown action and by the two branches above that return nothing of
        // their own.
        return new ActionRouter("/noAction.jsp");
    }
}
