/*
 * Routes each request for the entity-status administration screens, chosen by the action
 * parameter, to a JSP. It keeps an EntitiesStatusBean in the session between requests. When a
 * windowId is sent, beans are kept per window in a session-wide beansHash map, and the current one
 * is also published as dBean; without a windowId, the single dBean attribute is reused. The init
 * action builds a new bean and loads its first page. Every other action reuses the stored bean
 * after clearing its messages and exception, calls one or two bean methods, then picks the list,
 * update, dependencies or download page.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.EntitiesStatusBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Silences the unchecked warnings raised by using the raw HashMap kept in the session.
 */
@SuppressWarnings("unchecked")
public class EntitiesStatusAction extends AbstractAction {
	/**
	 * Values expected in the action request parameter; each one selects a single branch of
	 * perform.
	 */
	private static final String INIT_ACTION = "init";
	private static final String NEW_ACTION = "new";
	private static final String UPDATE_ACTION = "update";
	private static final String REMOVE_ACTION = "remove";
	private static final String CONFIRM_ACTION = "confirm";
	private static final String BACK_TO_LIST_ACTION = "backToList";
	private static final String VIEW_DEPS_ACTION = "viewDeps";
	private static final String DOWN_DEPS_TXT_ACTION = "downDepsTxt";
	private static final String SEARCH_ACTION = "search";
	private static final String ORDER_ACTION = "order";

	/**
	 * Paths relative to Parameters.WEB_ROOT_PATH, which perform prefixes to every route it
	 * returns.
	 */
	private String listPage = "/programs/administration/status/list.jsp";
	private String updatePage = "/programs/administration/status/update.jsp";
	private String dependenciesPage = "/programs/administration/status/dependencies.jsp";
	private String downloadDepsTxtPage = "/programs/administration/status/downloadDepsTxt.jsp";

	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansHash = null;
		// The map is created once per session and then shared by every window; it stays null when
		// no windowId is sent, which is why each later use is guarded by the same windowId check.
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null)
				beansHash = (HashMap) request.getSession().getAttribute(
						"beansHash");
			else {
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}

		// init always replaces any stored bean, and first loads the opening page of results before
		// the list renders.
		if (INIT_ACTION.equals(action)) {
			EntitiesStatusBean bean = new EntitiesStatusBean();
			bean.initEnv(request);
			bean.first(request);
			if (windowId != null)
				beansHash.put(windowId, bean);
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		} else {
			EntitiesStatusBean bean = null;
			if (windowId != null) {
				// If this window has no bean yet, get returns null and dBean is briefly set to
				// null; the replacement bean made below is stored as dBean but not put into
				// beansHash.
				bean = (EntitiesStatusBean) beansHash.get(windowId);
				request.getSession().setAttribute("dBean", bean);
			} else {
				// The instanceof test skips a dBean of another type, such as the FormBean that
				// FormAction stores under the same attribute name.
				if (request.getSession().getAttribute("dBean") instanceof EntitiesStatusBean)
					bean = (EntitiesStatusBean) request.getSession()
							.getAttribute("dBean");
			}

			if (bean == null) {
				bean = new EntitiesStatusBean();
				request.getSession().setAttribute("dBean", bean);
			} else {
				// Clearing here means the page shows only the messages and errors produced by this
				// request.
				bean.clearMessages();
				bean.clearException();
			}
			/** Inicio acciones de la página * */
			if (NEW_ACTION.equals(action)) {
				bean.clearStatusVo();
				return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);

			} else if (UPDATE_ACTION.equals(action)) {
				// When getStatus returns true the edit form opens; otherwise the list is refreshed
				// and shown instead.
				if (bean.getStatus(request))
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ updatePage);
				else {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ listPage);
				}

			} else if (VIEW_DEPS_ACTION.equals(action)) {
				bean.calculateDependencies(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ dependenciesPage);

			} else if (DOWN_DEPS_TXT_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ downloadDepsTxtPage);

			} else if (REMOVE_ACTION.equals(action)) {
				bean.removeStatus(request);
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if (SEARCH_ACTION.equals(action)) {
				// Search and order both restart at the first page after changing the filter or the
				// sort order.
				bean.setFilter(request);
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if (CONFIRM_ACTION.equals(action)) {
				if (bean.confirm(request)) {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ listPage);
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ updatePage);
				}
			} else if (BACK_TO_LIST_ACTION.equals(action)) {
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if (ORDER_ACTION.equals(action)) {
				bean.setOrderBy(request);
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if ("first".equals(action)) {
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if ("prev".equals(action)) {
				// page must parse as an int, or Integer.parseInt throws NumberFormatException
				// before the bean is touched; for example page=3 calls prev(request, 3).
				bean
						.prev(request, Integer.parseInt(request
								.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if ("next".equals(action)) {
				bean
						.next(request, Integer.parseInt(request
								.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if ("page".equals(action)) {
				bean.gotoPageNumber(Integer.parseInt(request
						.getParameter("goToPage")), request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if ("last".equals(action)) {
				bean.last(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else {

				// Any unknown or missing action, including a null one, ends on the shared noAction
				// page.
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ "/noAction.jsp");
			}
		}
	}

}
