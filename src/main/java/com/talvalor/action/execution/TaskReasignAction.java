/*
 * Routes the requests of a task reassignment list to its JSP pages, based on the "action" request
 * parameter. init and initHierarchy always build a new bean, flag hierarchy mode only for
 * initHierarchy, register the bean for the window and the session, and show the list. Every other
 * action first finds the bean in the window map or the session "dBean", or creates one. It then
 * filters, orders, pages, selects a task, confirms the reassignment or fetches pool users. After a
 * list action the list page is shown, and any unmatched action ends at noAction.jsp.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.TaskReasignBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TaskReasignAction extends AbstractAction {
	/**
	 * Values of the "action" request parameter; paging actions use the literals "first", "prev",
	 * "next", "page" and "last" directly.
	 */
	private static final String ACTION_INIT = "init";

	private static final String ACTION_INIT_HIERARCHY = "initHierarchy";

	private static final String ACTION_SET_FILTER = "setFilter";

	private static final String ACTION_REASIGN = "reasign";

	private static final String ACTION_CONFIRM = "confirm";

	private static final String ACTION_ORDER = "order";

	private static final String ACTION_BACK_TO_LIST = "backToList";

	private static final String ACTION_GET_POOL_USERS = "getPoolUsers";

	/**
	 * Call the jsp which shows the list of users that can receive the
	 * reasignation of a pool
	 */
	private static final String USERS_XML_URL = "/programs/execution/taskReasign/usersXML.jsp";

	/**
	 * Page that displays the list
	 */
	private static final String LIST_URL = "/programs/execution/taskReasign/list.jsp";

	/**
	 * Shows the step to confirm the reasignation
	 */
	private static final String CONFIRM_URL = "/programs/execution/taskReasign/confirm.jsp";

	public ActionRouter perform(HttpServlet servlet,
								HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		TaskReasignBean dBean = null;

		String actionName = request.getParameter("action");

		String windowId = request.getParameter("windowId");
		HashMap map = null;
		// Window beans live in the session "beansHash" map, the same map TaskAction uses, keyed by
		// windowId; the map is created on first use.
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null)
				map = (HashMap) request.getSession().getAttribute("beansHash");
			else {
				map = new HashMap();
				request.getSession().setAttribute("beansHash", map);
			}
		}

		if (ACTION_INIT.equals(actionName)
				|| ACTION_INIT_HIERARCHY.equals(actionName)) {
			dBean = new TaskReasignBean();
			dBean.initEnv(request);

			dBean
					.setFromHierarchy(ACTION_INIT_HIERARCHY
							.equals(actionName));
			if (windowId != null)
				map.put(windowId, dBean);

			request.getSession().setAttribute("dBean", dBean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_URL);
		} else {
			// The bean kept for the window takes precedence. A TaskReasignBean already in "dBean"
			// is used only otherwise.
			if (windowId != null && map.get(windowId) instanceof TaskReasignBean) {
				dBean = (TaskReasignBean) map.get(windowId);
				request.getSession().setAttribute("dBean", dBean);
			} else if (request.getSession().getAttribute("dBean") instanceof TaskReasignBean) {
				dBean = (TaskReasignBean) request.getSession().getAttribute(
						"dBean");
			}

			// A new bean is created when none was found, so the branches below always have a bean
			// to call.
			if (dBean == null) {
				dBean = new TaskReasignBean();
				request.getSession().setAttribute("dBean", dBean);
			} else {
				dBean.clearMessages();
				dBean.clearException();
			}

			// Execute the search of the columns in the page
			if (ACTION_SET_FILTER.equals(actionName)) {
				// Filtering and ordering restart at the first page, so the rows shown come from
				// the new criteria.
				dBean.setFilter(request);
				dBean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_URL);
			}

			if (ACTION_REASIGN.equals(actionName)) {
				// The mode is stored on the bean and also passed to the confirm page.
				dBean.selectTask(request);
				dBean.setMode(request.getParameter("mode"));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + CONFIRM_URL
						+ "?mode=" + request.getParameter("mode"));
			}

			if (ACTION_CONFIRM.equals(actionName)) {
				// The list is refreshed after the reassignment, before it is shown again.
				dBean.reasignTask(request);
				dBean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_URL);
			}

			if (ACTION_ORDER.equals(actionName)) {
				dBean.setOrderBy(request);
				dBean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_URL);
			}

			if (ACTION_GET_POOL_USERS.equals(actionName)) {
				// The page receives poolId unchanged and builds the list of users for that pool.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + USERS_XML_URL
						+ "?poolId=" + request.getParameter("poolId"));
			}

			if (ACTION_BACK_TO_LIST.equals(actionName)) {
				dBean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_URL);
			}

			if ("first".equals(actionName)) {
				dBean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_URL);
			}

			if ("prev".equals(actionName)) {
				// prev and next take the current page number from "page"; Integer.parseInt throws
				// NumberFormatException when it is missing or not a number.
				dBean.prev(request, Integer
						.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_URL);
			}

			if ("next".equals(actionName)) {
				dBean.next(request, Integer
						.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_URL);
			}

			if ("page".equals(actionName)) {
				// Jumps to the page number in "goToPage", which is parsed the same way as "page".
				dBean.gotoPageNumber(Integer.parseInt(request
						.getParameter("goToPage")), request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_URL);
			}

			if ("last".equals(actionName)) {
				dBean.last(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_URL);
			}
		}

		// The user was not directed to the correct jsp
		return new ActionRouter(Parameters.WEB_ROOT_PATH
				+ "/noAction.jsp");
	}
}
