/*
 * Dispatches requests for the connections administration screens. It reads the action and windowId
 * parameters, finds or creates a ConnectionsBean kept in the HTTP session, calls the bean methods
 * for that action and returns an ActionRouter naming the JSP to show next. A request with a
 * windowId keeps one bean per window in the session map beansHash, and the bean in use is also
 * published as the session attribute dBean. Init is the only path that runs initEnv and registers
 * a bean in the map, so a window is expected to start with it. Later actions reuse that bean and
 * clear its messages and exception before acting.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.ConnectionsBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConnectionsAction extends AbstractAction {
    /**
     * These values are matched against the action parameter with equals, so matching is
     * case-sensitive and a null action matches none of them. The first, prev, next, page and last
     * actions are matched as literals further down.
     */
    private static final String initAction = "init";
    private static final String newAction = "new";
    private static final String updateAction = "update";
    private static final String removeAction = "remove";
    private static final String confirmAction = "confirm";
    private static final String backToListAction = "backToList";
    private static final String viewDepsAction = "viewDeps";
    private static final String downDepsTxtAction = "downDepsTxt";
    private static final String searchAction = "search";
    private static final String cloneAction = "clone";
    private static final String confCloneAction = "confClone";
    private static final String orderAction = "order";
    private static final String testAction = "test";

    /**
     * These JSP paths are relative to the web root, and each is prefixed with
     * Parameters.WEB_ROOT_PATH when routed.
     */
    private String listPage = "/programs/administration/connections/list.jsp";
    private String updatePage = "/programs/administration/connections/update.jsp";
    private String dependenciesPage = "/programs/administration/connections/dependencies.jsp";
    private String clonePage = "/programs/administration/connections/clone.jsp";

    private String downloadDepsTxtPage = "/programs/administration/connections/downloadDepsTxt.jsp";

    @Override
    public ActionRouter perform(
            HttpServlet servlet, HttpServletRequest request,
            HttpServletResponse response)
            throws IOException, ServletException {
        String action = request.getParameter("action");
        String windowId = request.getParameter("windowId");

        // The map stays null when no windowId is sent, so each later use of it sits behind the
        // same windowId check.
        HashMap map = null;

        if (windowId != null) {
            // The per-window map is created lazily on first use. It is keyed only by windowId and
            // is shared with every action class that reads beansHash.
            if (request.getSession().getAttribute("beansHash") != null) {
                map = (HashMap) request.getSession().getAttribute("beansHash");
            } else {
                map = new HashMap();
                request.getSession().setAttribute("beansHash", map);
            }
        }

        // Init logic
        if (initAction.equals(action)) {
            // Init always builds a new bean, replacing any earlier one for this window, and calls
            // initEnv before first.
            ConnectionsBean dBean = new ConnectionsBean();
            dBean.initEnv(request);
            dBean.first(request);

            if (windowId != null)
                map.put(windowId, dBean);

            request.getSession().setAttribute("dBean", dBean);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }

        ConnectionsBean dBean = null;

        // With a windowId, the map decides which bean is used; an absent entry yields null, and
        // that null is written to dBean until it is replaced below. Without a windowId, the
        // session dBean is reused only when it is a ConnectionsBean, because other administration
        // actions store their own bean types under the same key.
        if (windowId != null) {
            dBean = (ConnectionsBean) map.get(windowId);
            request.getSession().setAttribute("dBean", dBean);
        } else if (request.getSession().getAttribute("dBean") instanceof ConnectionsBean) {
            dBean = (ConnectionsBean) request.getSession().getAttribute("dBean");
        }

        // A bean created here has not run initEnv and is stored only as dBean, not in beansHash. A
        // reused bean has the previous request's messages and exception cleared so they are not
        // shown again.
        if (dBean == null) {
            dBean = new ConnectionsBean();
            request.getSession().setAttribute("dBean", dBean);
        } else {
            dBean.clearMessages();
            dBean.clearException();
        }

        if (newAction.equals(action)) {
            dBean.clearDbConnectionsVo();

            return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
        } else if (updateAction.equals(action)) {
            // Update clears the value object before calling getDbConnection. When that call
            // returns false, the list is refreshed and shown instead of the edit page.
            dBean.clearDbConnectionsVo();

            if (dBean.getDbConnection(request))
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            else {
                dBean.refresh(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            }
        } else if (viewDepsAction.equals(action)) {
            dBean.calculateDependencies(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
        } else if (downDepsTxtAction.equals(action)) {
            // This forwards without calling the bean, so the download page works from whatever the
            // bean already holds, such as dependencies computed by an earlier viewDeps.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
        } else if (removeAction.equals(action)) {
            dBean.remove(request);
            dBean.refresh(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (cloneAction.equals(action)) {
            if (dBean.getDbConnection(request)) {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
            } else {
                dBean.refresh(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            }
        } else if (confCloneAction.equals(action)) {
            // A false result from clone shows the clone page again with the bean left as is; only
            // a true result refreshes and returns to the list.
            if (dBean.clone(request)) {
                dBean.refresh(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
            }
        } else if (searchAction.equals(action)) {
            dBean.setFilter(request);
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (confirmAction.equals(action)) {
            // Confirm follows the same pattern as clone: a false result keeps the user on the edit
            // page.
            if (dBean.confirm(request)) {
                dBean.refresh(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            }
        } else if (testAction.equals(action)) {
            // The edit page is shown again whatever testConnection does.
            dBean.testConnection(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
        } else if (backToListAction.equals(action)) {
            dBean.refresh(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (orderAction.equals(action)) {
            // As search does after setFilter, a new sort order is followed by first rather than
            // keeping the current position.
            dBean.setOrderBy(request);
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("first".equals(action)) {
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("prev".equals(action)) {
            // A missing or non-numeric page parameter makes parseInt throw NumberFormatException,
            // which is not caught in perform; the same holds for next and for goToPage below.
            dBean.prev(request, Integer.parseInt(request.getParameter("page")));

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("next".equals(action)) {
            dBean.next(request, Integer.parseInt(request.getParameter("page")));

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("page".equals(action)) {
            dBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("last".equals(action)) {
            dBean.last(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }

        // This is reached for a null or unrecognised action, after the bean lookup and message
        // clearing above have already run.
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
    }
}
