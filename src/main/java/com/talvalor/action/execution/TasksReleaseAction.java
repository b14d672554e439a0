/*
 * Dispatches the task release screen, keeping one ReleaseTaskBean per window in the session
 * "beansHash" map and as the session attribute "dBean". "init" and "initHierarchy" build a fresh
 * bean, with the hierarchy flag set only for the latter, and show the list page. Other actions
 * restore the bean, clear its messages, then filter, order, page or release. Release is two steps:
 * "release" selects a task and shows the confirm page, and "confirm" releases it and refreshes the
 * list.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.ReleaseTaskBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TasksReleaseAction extends AbstractAction {

    /**
     * Values of the "action" request parameter; the paging actions are matched as literals further
     * down.
     */
    private static final String INIT_ACTION = "init";
    private static final String INIT_HIERARCHY_ACTION = "initHierarchy";
    private static final String SET_FILTER_ACTION = "setFilter";
    private static final String RELEASE_ACTION = "release";
    private static final String CONFIRM_ACTION = "confirm";
    private static final String ORDER_ACTION = "order";
    private static final String BACK_TO_LIST_ACTION = "backToList";
    private final String LIST_PAGE = "/programs/execution/taskRelease/list.jsp";
    private final String CONFIRM_PAGE = "/programs/execution/taskRelease/confirm.jsp";

    @Override
    public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String action = request.getParameter("action");
        String windowId = request.getParameter("windowId");
        HashMap beansHash = null;
        // The window map is created lazily in the session under the "beansHash" attribute shared
        // with the other actions.
        if (windowId != null) {
            if (request.getSession().getAttribute("beansHash") != null) {
                beansHash = (HashMap) request.getSession().getAttribute("beansHash");
            } else {
                beansHash = new HashMap();
                request.getSession().setAttribute("beansHash", beansHash);
            }
        }
        if (INIT_ACTION.equals(action) || INIT_HIERARCHY_ACTION.equals(action)) {
            ReleaseTaskBean bean = new ReleaseTaskBean();
            // The new bean is cleared and its environment initialised before the hierarchy flag is
            // set from the action name.
            bean.clear();
            bean.initEnv(request);
            bean.setForHierarchy(INIT_HIERARCHY_ACTION.equals(action));
            if (windowId != null) {
                // Here the window map holds the bean itself, not a list as the task list action
                // stores.
                beansHash.put(windowId, bean);
            }
            request.getSession().setAttribute("dBean", bean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        }
        ReleaseTaskBean bean = null;
        // "dBean" is shared with other screens, such as UserWorkResumeAction. The window map is
        // read first, which restores this window's bean; the session value is used when the map
        // holds no bean for this window.
        if (windowId != null && beansHash.get(windowId) instanceof ReleaseTaskBean) {
            bean = (ReleaseTaskBean) beansHash.get(windowId);
            request.getSession().setAttribute("dBean", bean);
        } else if (request.getSession().getAttribute("dBean") instanceof ReleaseTaskBean) {
            bean = (ReleaseTaskBean) request.getSession().getAttribute("dBean");
        }
        // A bean created here is stored only in the session; an existing one has the previous
        // request's messages and exception cleared.
        if (bean == null) {
            bean = new ReleaseTaskBean();
            request.getSession().setAttribute("dBean", bean);
        } else {
            bean.clearMessages();
            bean.clearException();
        }
        // Filtering and ordering are each followed by first, so the list restarts at page one.
        if (SET_FILTER_ACTION.equals(action)) {
            bean.setFilter(request);
            bean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        }
        // First release step: the chosen task is selected from the request and shown on the
        // confirm page without being released yet.
        if (RELEASE_ACTION.equals(action)) {
            bean.selectTask(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + CONFIRM_PAGE);
        }
        // Second step: the selected task is released and the list refreshed before returning to
        // it.
        if (CONFIRM_ACTION.equals(action)) {
            bean.releaseTask(request);
            bean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        }
        if (ORDER_ACTION.equals(action)) {
            bean.setOrderBy(request);
            bean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        }
        // Returning from the confirm page just refreshes the list.
        if (BACK_TO_LIST_ACTION.equals(action)) {
            bean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        }
        if ("first".equals(action)) {
            bean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        }
        if ("prev".equals(action)) {
            // "page" must be numeric or Integer.parseInt throws NumberFormatException out of
            // perform.
            int page = Integer.parseInt(request.getParameter("page"));
            bean.prev(request, page);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        }
        if ("next".equals(action)) {
            int page = Integer.parseInt(request.getParameter("page"));
            bean.next(request, page);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        }
        if ("page".equals(action)) {
            // Unlike the task list action, "goToPage" is parsed directly with no fallback, so a
            // non-numeric value throws NumberFormatException.
            int page = Integer.parseInt(request.getParameter("goToPage"));
            bean.gotoPageNumber(page, request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        }
        if ("last".equals(action)) {
            bean.last(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        }
        // Unmatched or missing actions end on noAction.jsp.
        ActionRouter router = new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
        return router;
    }
}
