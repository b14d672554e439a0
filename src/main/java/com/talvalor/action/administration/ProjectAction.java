/*
 * Routes project administration requests to a ProjectBean and returns an ActionRouter naming the
 * JSP to show. The bean is held in the session as "dBean". When a "windowId" parameter is present,
 * it is also held in the session HashMap "beansHash" under that id, so each window keeps its own
 * list. "init" and "initAmbProj" both build a new bean and load its first page. Other actions
 * reuse the stored bean after clearing its messages and exception, or start from an empty bean.
 * Actions that match nothing lead to noAction.jsp.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.ProjectBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProjectAction extends AbstractAction {

	/**
	 * Codes are compared with constant.equals(action), case-sensitively; a null action matches
	 * none of them.
	 */
	private static final String initAction = "init";

	private static final String initAmbProjAction = "initAmbProj";

	private static final String listAction = "list";

	private static final String updateAction = "update";

	private static final String backToListAction = "backToList";

	private static final String searchAction = "search";

	private static final String newAction = "new";

	private static final String confirmAction = "confirm";

	private static final String removeAction = "remove";

	private static final String viewDepsAction = "viewDeps";

	private static final String downDepsTxtAction = "downDepsTxt";

	private static final String cloneAction = "clone";

	private static final String orderAction = "order";

	/**
	 * Each page path is prefixed with Parameters.WEB_ROOT_PATH when it is routed.
	 */
	private String listPage = "/programs/administration/projects/list.jsp";

	private String updatePage = "/programs/administration/projects/update.jsp";

	private String depsPage = "/programs/administration/projects/dependencies.jsp";

	private String clonePage = "/programs/administration/projects/clone.jsp";

	private String downDepsTxtPage = "/programs/administration/projects/downloadDepsTxt.jsp";

	@Override
	@SuppressWarnings("unchecked")
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beanMap = null;
		// beanMap is created or fetched whenever a windowId is sent, even an empty one or the
		// literal text "null".
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null) {
				beanMap = (HashMap) request.getSession().getAttribute("beansHash");
			} else {
				beanMap = new HashMap();
				request.getSession().setAttribute("beansHash", beanMap);
			}
		}

		// Both init codes take the same path and are not told apart afterwards.
		if (initAction.equals(action) || initAmbProjAction.equals(action))	{
			ProjectBean bean = new ProjectBean();
			bean.initEnv(request);
			bean.first(request);
			if (windowId != null) {
				beanMap.put(windowId, bean);
			}
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

		} else {
			ProjectBean bean =null;
			// The map is consulted only for a usable id: the text "null" and "" fall back to
			// "dBean". For example, windowId="" uses the session bean if it is a ProjectBean.
			if (windowId != null && !"null".equals(windowId) && !"".equals(windowId)) {
				bean = (ProjectBean) beanMap.get(windowId);
				request.getSession().setAttribute("dBean", bean);
			} else if (request.getSession().getAttribute("dBean") instanceof ProjectBean) {
				bean = (ProjectBean) request.getSession().getAttribute("dBean");
			}

			if (bean == null) {
				bean  = new ProjectBean();
				request.getSession().setAttribute("dBean", bean);
			} else {
				// Clearing here stops messages and errors from the previous request from showing
				// again.
				bean.clearMessages();
				bean.clearException();
			}

			if (listAction.equals(action)) {
				// "list" redisplays the list without refreshing or repaging the bean.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (updateAction.equals(action)) {
				// getProject's boolean picks the page: true opens the edit form, false refreshes
				// and returns to the list. "clone" below uses the same test but opens the clone
				// page.
				if (bean.getProject(request)) {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
				} else {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				}
			} else if (newAction.equals(action)) {
				bean.clearProjectVo();
				// A new project gets a fresh DocumentBean bound to this bean and request; "update"
				// does not set one here.
				bean.setDocumentBean(new DocumentBean(bean,request,null));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
			} else if (viewDepsAction.equals(action)) {
				bean.calculateDependencies(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + depsPage);
			} else if (downDepsTxtAction.equals(action))  {
				// No bean call; the download page gets the bean as left by earlier actions such as
				// viewDeps.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + downDepsTxtPage);
			} else if (removeAction.equals(action)) {
				bean.remove(request);
				// Refresh follows remove so the list is reloaded after the removal.
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (cloneAction.equals(action)) {
				if (bean.getProject(request)) {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
				} else {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				}
			} else if (searchAction.equals(action)) {
				bean.setFilter(request);
				// A new filter or sort order restarts the listing at its first page.
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (confirmAction.equals(action)) {
				// confirm true refreshes and shows the list; false returns to the edit page with
				// the same bean.
				if (bean.confirm(request)) {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
				}
			} else if (backToListAction.equals(action)) {
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

			} else if (orderAction.equals(action)) {
				bean.setOrderBy(request);
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("first".equals(action)) {
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("prev".equals(action)) {
				// The current page number comes from "page"; Integer.parseInt throws
				// NumberFormatException if it is absent or not numeric.
				bean.prev(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("next".equals(action)) {
				bean.next(request, Integer.parseInt(request.getParameter("page")));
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
