/*
 * Routes role administration requests to a RolBean and returns an ActionRouter naming the JSP to
 * render. The bean is stored in the session as "dBean" and, when a "windowId" parameter is sent,
 * in the session HashMap "beansHash" under that id, so each window keeps its own list. "init"
 * creates a bean and loads its first page. Every other action reuses the stored bean after
 * clearing its messages and exception, or starts from an empty one. Unmatched actions go to
 * noAction.jsp.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.RolBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RolAction extends AbstractAction{

	/**
	 * Codes are matched with constant.equals(action), case-sensitively; a null action matches
	 * none.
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

	private static final String orderAction = "order";

	/**
	 * Each path is prefixed with Parameters.WEB_ROOT_PATH when routed.
	 */
	private String listPage = "/programs/administration/rol/list.jsp";

	private String updatePage = "/programs/administration/rol/update.jsp";

	private String depsPage = "/programs/administration/rol/dependencies.jsp";

	private String downloadDepsPage = "/programs/administration/rol/downloadDepsTxt.jsp";

	@Override
	@SuppressWarnings("unchecked")
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beanMap = null;
		// The window map is touched only when a windowId arrives; otherwise beanMap stays null and
		// only "dBean" is used.
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null) {
				beanMap = (HashMap) request.getSession().getAttribute("beansHash");
			} else {
				beanMap = new HashMap();
				request.getSession().setAttribute("beansHash", beanMap);
			}
		}

		if (initAction.equals(action)) {//primera vez
			RolBean bean = new RolBean();
			bean.initEnv(request);
			bean.first(request);
			if (windowId != null) {
				beanMap.put(windowId, bean);
			}
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		} else {

			RolBean bean =null;
			// With a windowId, the map entry wins and replaces "dBean"; a missing entry leaves
			// bean null, and a new one is made below.
			if (windowId != null) {
				bean = (RolBean) beanMap.get(windowId);
				request.getSession().setAttribute("dBean", bean);
			} else if (request.getSession().getAttribute("dBean") instanceof RolBean) {
				bean = (RolBean) request.getSession().getAttribute("dBean");
			}
			if (bean == null) {
				bean = new RolBean();
				request.getSession().setAttribute("dBean", bean);
			} else {
				// Clears messages and errors left from the previous request.
				bean.clearMessages();
				bean.clearException();
			}

			if (newAction.equals(action)) {
				bean.clearRoleVo();
				return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
			} else if (updateAction.equals(action)) {
				// getRole's boolean picks the page: true opens the edit form, false refreshes and
				// shows the list.
				if (bean.getRole(request)) {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
				} else {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				}
			} else if (viewDepsAction.equals(action))  {
				bean.calculateDependencies(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + depsPage);
			} else if (downDepsTxtAction.equals(action))  {
				// No bean call; the download page gets the bean as earlier actions such as
				// viewDeps left it.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsPage);
			} else if (removeAction.equals(action))	{
				bean.removeRole(request);
				// Refresh follows removeRole so the list is reloaded after the removal.
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (searchAction.equals(action))	{
				bean.setFilter(request);
				// A new filter or sort order restarts the listing at its first page.
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (confirmAction.equals(action)) {
				// confirm true refreshes and shows the list; false reopens the edit page with the
				// same bean.
				if (bean.confirm(request)) {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
				}
			} else if (backToListAction.equals(action))	{
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (orderAction.equals(action))	{
				bean.setOrderBy(request);
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("first".equals(action)) {
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("prev".equals(action)) {
				// The current page comes from "page", e.g. "2" gives 2; Integer.parseInt throws
				// NumberFormatException if it is missing or not numeric.
				bean.prev(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("next".equals(action)) {
				bean.next(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("page".equals(action)) {
				// Jumps to the page number sent as "goToPage", parsed the same way.
				bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("last".equals(action)) {
				bean.last(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			}
		}

		// Reached for a null action or any unlisted code.
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}
}
