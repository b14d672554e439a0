/*
 * Servlet that starts a workflow process from a portlet and then drives the started task through
 * paging, row, field-event, step and confirm actions. doPost takes the last "action" request
 * value, with an empty one meaning "init", and dispatches on it. The init path clears the confirm
 * state, resolves the environment and process from request parameters, logs in, checks that the
 * user may start the process, and forwards back to this servlet with action "initBean". The
 * initBean path creates an InitTaskBean and stores it in the session as "apiaPortletBean", which
 * every later task action reads before forwarding through doCall to the page chosen by resultPage.
 * Session flags for confirm and step change let a repeated submission of the same confirm or step
 * reuse the earlier outcome instead of calling the bean again.
 */
package com.talvalor.action.portlet;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;

import com.talvalor.UserData;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.execution.InitTaskBean;
import com.talvalor.bean.execution.TaskBean;
import com.talvalor.bean.security.LoginBean;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ProcessVo;
import com.st.util.StringUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Start a process based on the following parameters:
 * <ul>
 * <li><b>envName</b> <i>String</i> - Environment name</li>
 * <li><b>user</b> <i>String</i> - User name (ignored if <i>logFromFile</i> is <i>true</i>)</li>
 * <li><b>pass</b> <i>String</i> - Password</li>
 * <li><b>langId</b> <i>Integer</i> - Language id</li>
 * <li><b>logFromFile</b> <i>boolean</i> - If <i>true</i>, loads the user name through the ExternalAccessLoader</li>
 * <li><b>proName</b> <i>String</i> - Process name</li>
 * </ul>
 */
public class ProcessStartAction extends BasePortletAction {

    private static final long serialVersionUID = 1L;
    /**
     * Values of the "action" parameter that doPost dispatches on. Any value that matches no branch
     * and is not initBean passes the environment, process and start checks and then ends on
     * PAGE_ERROR_BAD_STEP.
     */
    private static final String ACTION_INIT = "init";
    private static final String ACTION_INIT_BEAN = "initBean";
    private static final String ACTION_ONLY_SHOW_TASK = "onlyShowTask";
    private static final String ACTION_CONFIRM = "confirm";
    private static final String ACTION_NEXT_STEP = "nextStep";
    private static final String ACTION_LAST_STEP = "lastStep";
    private static final String ACTION_NAV_FIRST = "navFirst";
    private static final String ACTION_NAV_PREV = "navPrev";
    private static final String ACTION_NAV_NEXT = "navNext";
    private static final String ACTION_NAV_LAST = "navLast";
    private static final String ACTION_GOTO_PAGE = "gotoPage";

    private static final String ACTION_DOWN_ROW_ORDER = "downRowOrder";
    private static final String ACTION_UP_ROW_ORDER = "upRowOrder";
    private static final String ACTION_DOWN_PAGE_ORDER = "downPageOrder";
    private static final String ACTION_UP_PAGE_ORDER = "upPageOrder";

    private static final String ACTION_ON_ADD_ROW = "onAddRow";
    private static final String ACTION_ON_REM_ROW = "onRemRow";
    private static final String ACTION_ON_SORT_ROW = "onSortRow";

    private static final String ACTION_FIRE_FIELD_EVENT = "fireFieldEvent";
    /**
     * JSP targets reached through doCall. START_ACTION_URL is this servlet's own path, which init
     * uses to re-enter with action initBean.
     */
    private static final String PAGE_ERROR_PROCESS = "/programs/portlet/process/errorProcess.jsp";
    private static final String PAGE_ERROR_START = "/programs/portlet/process/errorStart.jsp";
    private static final String PAGE_ERROR_PARAMS = "/programs/portlet/process/errorParams.jsp";
    private static final String PAGE_ERROR_BAD_STEP = "/programs/portlet/process/errorBadStep.jsp";
    private static final String START_ACTION_URL = "/ProcessStartAction.portlet?";
    private static final String PAGE_TASK = "/programs/portlet/task/task.jsp";
    private static final String PAGE_RESULT_ERROR = "/programs/portlet/task/resultError.jsp";
    private static final String PAGE_RESULT_COMPLETE = "/programs/portlet/task/resultComplete.jsp";
    private static final String PAGE_RESULT_NOT_SUPP = "/programs/portlet/task/resultNotSupp.jsp";

    public ProcessStartAction() {
        super();
    }

    /**
     * GET is handled exactly like POST, so the same parameters also work in a plain link.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        this.doPost(request, response);
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        HttpServletRequest currRequest = request;

        // Only the last "action" value counts, so a request carrying ["init", "confirm"] is
        // handled as confirm.
        String actions[] = request.getParameterValues("action");
        String action = (actions != null && actions.length > 0 ? actions[actions.length - 1] : null);
        if (action == null || action.length() == 0) {
            action = ACTION_INIT;
        }

        // Clear session confirm and step change state
        if (ACTION_INIT.equals(action)) {
            clearConfirmState(request);
        }

        // onlyShowTask re-renders the task page before the repeat check runs, so it never falls
        // back to the last page.
        if (ACTION_ONLY_SHOW_TASK.equals(action)) {
            doCall(currRequest, response, PAGE_TASK);
            return;
        }

        // Except for init and initBean, a request whose apiaPortletActionTime differs from the
        // time recorded by the last doCall is treated as stale. In that case the last forwarded
        // page is shown again and the action does not run.
        if (!ACTION_INIT.equals(action) && !ACTION_INIT_BEAN.equals(action) && !this.canExecuteAction(request)) {
            this.doCallLast(request, response);
            return;
        }

        // Navigation, row, field, confirm and step actions all work on the task bean that initBean
        // stored in the session. They skip the environment, process and login checks below, so
        // they need a start to have happened first.
        if (ACTION_NAV_FIRST.equals(action) || ACTION_NAV_PREV.equals(action) || ACTION_NAV_NEXT.equals(action)
                || ACTION_NAV_LAST.equals(action) || ACTION_GOTO_PAGE.equals(action)) {
            this.doCall(currRequest, response, this.handleNavigation(request, response));
            return;
        }

        if (ACTION_ON_ADD_ROW.equals(action) || ACTION_ON_REM_ROW.equals(action) || ACTION_ON_SORT_ROW.equals(action)) {

            this.doCall(currRequest, response, this.handleRowEvents(request, response));
            return;
        }

        if (ACTION_DOWN_ROW_ORDER.equals(action) || ACTION_UP_ROW_ORDER.equals(action)
                || ACTION_DOWN_PAGE_ORDER.equals(action) || ACTION_UP_PAGE_ORDER.equals(action)) {

            this.doCall(currRequest, response, this.handleRowOrder(request, response));
            return;
        }

        if (ACTION_FIRE_FIELD_EVENT.equals(action)) {
            this.doCall(currRequest, response, this.handleFieldEvent(request, response));
            return;
        }

        if (ACTION_CONFIRM.equals(action)) {
            this.doCall(currRequest, response, this.handleConfirm(request, response));
            return;
        }

        // nextStep moves one step forward and lastStep one step back from the bean's current step.
        if (ACTION_NEXT_STEP.equals(action) || ACTION_LAST_STEP.equals(action)) {
            this.doCall(currRequest, response, this.changeStep(request, response,
                    (ACTION_NEXT_STEP.equals(action) ? 1 : -1)));
            return;
        }

        // Only init, initBean and unrecognised actions reach this point.
        LoginBean service = new LoginBean();

        // For init, the environment and the process are looked up afresh from envName and proName
        // and cached in the session. Every other action reuses the cached values.
        EnvironmentVo environment = this.retrieveEnvironment(request, service, !ACTION_INIT.equals(action));
        if (environment == null) {
            this.doCall(currRequest, response, URL_SHOW_NO_ENVIRONMENT);
            return;
        }

        ProcessVo process = this.findProcess(request, service, environment, !ACTION_INIT.equals(action));
        if (process == null) {
            this.doCall(currRequest, response, PAGE_ERROR_PROCESS);
            return;
        }

        boolean loggedIn = true;

        // Login happens only on init; initBean relies on the session user that the earlier init
        // request set up.
        if (ACTION_INIT.equals(action)) {
            loggedIn = this.doLogin(request, service, environment, process.getProId(), "P");
        }

        UserData user = BasicBeanStatic.getUserDataStatic(request);

        if (!loggedIn) {
            this.doCall(currRequest, response, URL_SHOW_LOGIN_ERROR);
            return;
        }

        // The process found by name must also appear among the processes this user may start for
        // that process's action. The matching entry from that list replaces it for the rest of the
        // request.
        Collection allFolders = service.getAllStartProcesses(environment.getEnvId(), process.getProAction(), user);
        ProcessVo starFound = null;

        if (allFolders != null && allFolders.size() > 0) {

            for (Iterator i = allFolders.iterator(); i.hasNext();) {
                ProcessVo thisFolder = (ProcessVo) i.next();

                if (process.getProId().equals(thisFolder.getProId())) {
                    starFound = thisFolder;
                    break;
                }
            }
        }

        if (starFound == null) {
            this.doCall(currRequest, response, PAGE_ERROR_START);
            return;
        }

        process = starFound;

        if (ACTION_INIT.equals(action)) {

            // Builds the query string for the self-forward. Every key is sent, null values are
            // sent as empty, and the order follows HashMap iteration.
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("action", ACTION_INIT_BEAN);
            params.put("goQueryBack", null);
            params.put("qryProCancel", null);
            params.put("qryProAlter", null);
            params.put("txtBusEntId", process.getEntityProcessVo().getBusEntId().toString());
            params.put("formNames", null);
            params.put("readOnly", null);
            params.put("inModal", null);
            params.put("proInstId", null);
            params.put("proInstCancelId", null);
            params.put("txtProId", process.getProId().toString());
            params.put("proAction", process.getProAction());

            StringBuffer urlStart = new StringBuffer();
            for (String name : params.keySet()) {

                if (urlStart.length() > 0) {
                    urlStart.append("&");
                }

                String value = params.get(name);
                if (value == null) {
                    value = "";
                }
                urlStart.append(name + "=" + value);
            }

            // Forwarding to START_ACTION_URL re-enters this servlet with action initBean, which
            // passes the repeat check because initBean is exempt from it.
            this.doCall(currRequest, response, START_ACTION_URL + urlStart.toString());
            return;
        }

        // An action that reaches this point and is not initBean is not one this servlet handles.
        if (!ACTION_INIT_BEAN.equals(action)) {
            this.doCall(currRequest, response, PAGE_ERROR_BAD_STEP);
            return;
        }

        InitTaskBean bean = new InitTaskBean();

        bean.initEnv(request);

        // A result of 1 is the only one treated as a started task. The bean is then flagged as not
        // opened from a menu and as allowed to alter the entity, and stored for all later actions.
        int result = bean.initTask(request);

        if (result == 1) {

            bean.setFromMenu(false);
            bean.setAlterEntity(true);
            request.getSession().setAttribute("apiaPortletBean", bean);

            this.doCall(currRequest, response, this.resultPage(request, response));
            return;
        }
        this.doCall(currRequest, response, PAGE_ERROR_PARAMS);
        return;

    }

    /**
     * Finds the process named by proName, case-insensitively, in the environment's processes, or
     * takes the one cached in the session when lookInSession is true. An empty or missing proName
     * gives null. On a fresh lookup the result is written to the session, even when it is null.
     * When lookInSession is true but the session holds nothing, the lookup by name still runs but
     * its result is not cached.
     */
    private ProcessVo findProcess(HttpServletRequest request, LoginBean service, EnvironmentVo environment,
            boolean lookInSession) {

        ProcessVo p = null;

        if (lookInSession) {
            p = (ProcessVo) request.getSession().getAttribute("apiaPortletProcess");
        }

        if (p == null) {
            String proName = getInitialParameter(request, "proName");

            if ((proName != null) && (proName.length() == 0)) {
                proName = null;
            }

            if (proName != null) {

                Collection processes = service.getAllProcesses(environment.getEnvId());

                if (processes != null && processes.size() > 0) {

                    for (Iterator i = processes.iterator(); i.hasNext();) {
                        ProcessVo thisProcess = (ProcessVo) i.next();
                        if (thisProcess.getProName().equalsIgnoreCase(proName)) {
                            p = thisProcess;
                            break;
                        }
                    }
                }
            }

            if (!lookInSession) {
                request.getSession().setAttribute("apiaPortletProcess", p);
            }
        }

        return p;
    }

    /**
     * Chooses the page to render after a task action. It returns the error result page if the
     * session task bean reports an exception or returns non-null user messages, and the task page
     * otherwise.
     */
    private String resultPage(HttpServletRequest request, HttpServletResponse response) {

        String nextPage = PAGE_TASK;

        TaskBean bean = ((TaskBean) request.getSession().getAttribute("apiaPortletBean"));

        if (bean.getHasException()) {
            nextPage = PAGE_RESULT_ERROR;
            return nextPage;
        }

        if (bean.getUserMessages(request) != null) {
            nextPage = PAGE_RESULT_ERROR;
            return nextPage;
        }

        return nextPage;
    }

    /**
     * Applies the paging action to the current form of the session task bean. With no current form
     * nothing changes and the page is simply rendered again.
     */
    private final String handleNavigation(HttpServletRequest request, HttpServletResponse response) {

        TaskBean taskBean = (TaskBean) request.getSession().getAttribute("apiaPortletBean");
        FormBean bean = taskBean.getFormBean(request);

        if (bean != null) {

            String actions[] = request.getParameterValues("action");
            String action = (actions != null && actions.length > 0 ? actions[actions.length - 1] : null);

            if (ACTION_NAV_FIRST.equals(action)) {
                bean.navFirst(request);
            } else if (ACTION_NAV_PREV.equals(action)) {
                bean.navPrev(request);
            } else if (ACTION_NAV_NEXT.equals(action)) {
                bean.navNext(request);
            } else if (ACTION_NAV_LAST.equals(action)) {
                bean.navLast(request);
            } else if (ACTION_GOTO_PAGE.equals(action)) {
                bean.gotoPage(request);
            }
        }
        return this.resultPage(request, response);
    }

    /**
     * Handles add, remove and sort row events in a fixed order. Removals come first, then the
     * field event, then row moves flagged by the upRowOrder and downRowOrder parameters, and
     * finally a new row, only for onAddRow.
     */
    private final String handleRowEvents(HttpServletRequest request, HttpServletResponse response) {

        TaskBean taskBean = (TaskBean) request.getSession().getAttribute("apiaPortletBean");
        FormBean bean = taskBean.getFormBean(request);

        if (bean != null) {

            String actions[] = request.getParameterValues("action");
            String action = (actions != null && actions.length > 0 ? actions[actions.length - 1] : null);

            String removeIndexes = request.getParameter("removeIndexes");
            String removeIndexesIndexes = request.getParameter("indexes");

            String upRowOrder = request.getParameter("upRowOrder");
            String downRowOrder = request.getParameter("downRowOrder");

            if ("true".equals(removeIndexes)) {

                bean.removeIndexes(request);

                // The "indexes" parameter lists 1-based positions joined by "-". For example,
                // "2-5" removes documents at 0-based indexes 1 and 4.
                String[] removeIndexesIndexesArray = StringUtil.split(removeIndexesIndexes, "-");

                for (int i = 0; i < removeIndexesIndexesArray.length; i++) {

                    bean.removeDocsByIndex(Integer.parseInt(removeIndexesIndexesArray[i]) - 1);
                }
            }

            bean.fireFieldEvent(request);

            if ("true".equals(upRowOrder)) {
                bean.upRowOrder(request);
            }

            if ("true".equals(downRowOrder)) {
                bean.downRowOrder(request);
            }

            if (ACTION_ON_ADD_ROW.equals(action)) {
                bean.addNewIndex(request);
            }
        }

        return this.resultPage(request, response);
    }

    /**
     * Moves a row or a page of rows according to the action. The request data is passed to the
     * form bean before the move is made.
     */
    private final String handleRowOrder(HttpServletRequest request, HttpServletResponse response) {

        TaskBean taskBean = (TaskBean) request.getSession().getAttribute("apiaPortletBean");
        FormBean bean = taskBean.getFormBean(request);

        if (bean != null) {

            String actions[] = request.getParameterValues("action");
            String action = (actions != null && actions.length > 0 ? actions[actions.length - 1] : null);

            bean.setRequestData(request);

            if (ACTION_UP_ROW_ORDER.equals(action)) {
                bean.upRowOrder(request);
            } else if (ACTION_DOWN_ROW_ORDER.equals(action)) {
                bean.downRowOrder(request);
            } else if (ACTION_UP_PAGE_ORDER.equals(action)) {
                bean.upPageOrder(request);
            } else if (ACTION_DOWN_PAGE_ORDER.equals(action)) {
                bean.downPageOrder(request);
            }
        }
        return this.resultPage(request, response);
    }

    /**
     * Re-initialises the form bean's environment before firing the field event from the request.
     */
    private final String handleFieldEvent(HttpServletRequest request, HttpServletResponse response) {

        TaskBean taskBean = (TaskBean) request.getSession().getAttribute("apiaPortletBean");
        FormBean bean = taskBean.getFormBean(request);

        if (bean != null) {
            bean.initEnv(request);
            bean.fireFieldEvent(request);
        }
        return this.resultPage(request, response);
    }

    /**
     * Resets the flags that handleConfirm and changeStep use to spot repeated submissions. It runs
     * on every init, so a new start begins with none of them set.
     */
    private final void clearConfirmState(HttpServletRequest request) {
        request.getSession().removeAttribute("apiaTaskConfirm");
        request.getSession().removeAttribute("apiaTaskConfirmResult");
        request.getSession().removeAttribute("apiaTaskStepChange");
        request.getSession().removeAttribute("apiaTaskStepChangeTo");
    }

    /**
     * Performs a step change only once per target step. With current step 3 and increment 1 the
     * target is 4. If the session already records a change to 4, the call is skipped and the page
     * is just re-rendered. If the recorded target is 2, the flag is reset and the change to 4 runs
     * and is recorded.
     */
    private final String changeStep(HttpServletRequest request, HttpServletResponse response, int increment) {

        TaskBean taskBean = (TaskBean) request.getSession().getAttribute("apiaPortletBean");

        Boolean changed = (Boolean) request.getSession().getAttribute("apiaTaskStepChange");
        Integer toStep = (Integer) request.getSession().getAttribute("apiaTaskStepChangeTo");
        Integer stepTo = taskBean.getCurrentStep().intValue() + increment;

        if (changed == null) {
            changed = Boolean.FALSE;
        }

        if (toStep == null) {
            toStep = -1; // sentinel: no step change recorded
        }

        if (changed && !toStep.equals(stepTo)) {
            changed = Boolean.FALSE;
        }

        if (!changed) {

            request.getSession().setAttribute("apiaTaskStepChangeTo", stepTo);
            request.getSession().setAttribute("apiaTaskStepChange", Boolean.TRUE);
            taskBean.changeStep(request, stepTo);
        }
        return this.resultPage(request, response);
    }

    /**
     * Confirms the task at most once per successful result. A confirm that returns 0 sets
     * apiaTaskConfirm, so a repeated confirm reuses the stored 0 and shows the completion page
     * without calling confirm again. Results 1, 2 and 3 leave the flag unchanged, so the next
     * confirm calls the bean again.
     */
    private final String handleConfirm(HttpServletRequest request, HttpServletResponse response) {

        TaskBean taskBean = (TaskBean) request.getSession().getAttribute("apiaPortletBean");

        Boolean saved = (Boolean) request.getSession().getAttribute("apiaTaskConfirm");
        Integer resultStore = (Integer) request.getSession().getAttribute("apiaTaskConfirmResult");

        if (saved == null) {
            saved = Boolean.FALSE;
        }

        if (resultStore == null) {
            resultStore = -1;
        }

        int result = (saved ? resultStore : taskBean.confirm(request));

        Integer theResult = Integer.valueOf(result);
        request.getSession().setAttribute("apiaTaskConfirmResult", theResult);

        switch (result) {
        case 0:
            request.getSession().setAttribute("apiaTaskConfirm", Boolean.TRUE);

            return PAGE_RESULT_COMPLETE;
        case 1:
            return PAGE_RESULT_ERROR;
        case 2:
        case 3:
            return PAGE_RESULT_NOT_SUPP;
        // Any other result clears the flag and renders the task or error page through resultPage.
        default:
            request.getSession().setAttribute("apiaTaskConfirm", Boolean.FALSE);
        }

        return resultPage(request, response);
    }
}
