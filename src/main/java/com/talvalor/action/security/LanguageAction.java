/*
 * Dispatches requests for the language maintenance screens and the language-change screen by the
 * action parameter, each branch calling a LanguageBean step and returning an ActionRouter to the
 * JSP that renders the result. The bean lives in the session: under the shared "beansHash" map
 * keyed by windowId when one is sent, and in the "dBean" attribute in every case. init and
 * changeLang build a fresh bean. Every other action first looks the bean up, creates an empty one
 * if none is found, clears its earlier messages and exception, then runs its branch.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.LanguageBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LanguageAction extends AbstractAction {

	// ------- ACTIONS DECLARATION -------------

	private static final String INIT_ACTION = "init";

	private static final String NEW_ACTION = "new";

	private static final String UPDATE_ACTION = "update";

	private static final String REMOVE_ACTION = "remove";

	private static final String CONFIRM_ACTION = "confirm";

	private static final String BACK_TO_LIST_ACTION = "backToList";

	private static final String VIEW_DEPS_ACTION = "viewDeps";

	private static final String DOWN_DEPS_TXT_ACTION = "downDepsTxt";
	
	private static final String SEARCH_ACTION="search";

	private static final String ORDER_ACTION = "order";
	
	private static final String CHANGE_LANG_ACTION = "changeLang";
	
	private static final String CONFIRM_LANG_ACTION = "confirmLang";

	// ------ PAGES DECLARATION ----------------

	private static final String LIST_PAGE = "/programs/security/languages/list.jsp";

	private static final String UPDATE_PAGE = "/programs/security/languages/update.jsp";
	
	private static final String DEPENDENCIES_PAGE = "/programs/security/languages/dependencies.jsp";
	
	private static final String CHANGE_PAGE = "/programs/security/languages/change.jsp";

	/**
	 * Unlike the other page paths this is an instance field, but it is only read here, to build
	 * the download route.
	 */
	private String downloadDepsTxtPage = "/programs/security/languages/downloadDepsTxt.jsp";

	@Override
	@SuppressWarnings("unchecked")
	public ActionRouter perform(HttpServlet servlet,HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap windowsHashTable = null;
		// The per-window map is fetched or created only when a windowId is sent; without one
		// windowsHashTable stays null, and each later use of it sits behind the same windowId
		// check.
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null) windowsHashTable = (HashMap) request.getSession().getAttribute("beansHash");
			else {
				windowsHashTable = new HashMap();
				request.getSession().setAttribute("beansHash", windowsHashTable);
			}
		}

		if (INIT_ACTION.equals(action)) {
			LanguageBean bean = new LanguageBean();
			bean.initEnv(request);
			// first loads the initial list page before the list JSP is returned.
			bean.first(request);
			if (windowId != null) windowsHashTable.put(windowId, bean);
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
		}
		else if (CHANGE_LANG_ACTION.equals(action)) {
			// The bean for the change page goes only into the dBean slot, not into the per-window
			// map.
			LanguageBean bean = new LanguageBean();
			bean.initEnv(request);
			bean.first(request);
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + CHANGE_PAGE);
		}

		LanguageBean bean = null;
		// With a windowId the bean comes from the map and dBean is set to it, even if null, so the
		// page sees this window's bean; without one, dBean is reused only if it holds a
		// LanguageBean, because other screens store their own bean types in the same attribute.
		if (windowId != null) {
			bean = (LanguageBean) windowsHashTable.get(windowId);
			request.getSession().setAttribute("dBean", bean);
		} else if (request.getSession().getAttribute("dBean") instanceof LanguageBean) bean = (LanguageBean) request.getSession().getAttribute("dBean");

		if (bean == null) {
			bean = new LanguageBean();
			request.getSession().setAttribute("dBean", bean);
		} else {
			// Messages and the exception left by the previous request are cleared, so the page
			// shows only this action's outcome.
			bean.clearMessages();
			bean.clearException();
		}
		
		if (CONFIRM_LANG_ACTION.equals(action)) {
			bean.changeLanguage(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + CHANGE_PAGE);
		} else if (NEW_ACTION.equals(action)) {
			bean.clearGroup();
			return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);

		} else if (REMOVE_ACTION.equals(action)) {
			bean.remove(request);
			// After removal the list is reloaded so the current page is read again.
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);

		} else if (UPDATE_ACTION.equals(action)) {
			// getLanguage returning true opens the edit page; false falls back to a refreshed
			// list.
			if(bean.getLanguage(request)) return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
			else
			{
			   bean.refresh(request);
			   return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			}

		} else if (CONFIRM_ACTION.equals(action)) {
			// A true confirm reloads the list; false keeps the user on the edit page.
			if (bean.confirm(request)) {
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} else return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
		} else if (BACK_TO_LIST_ACTION.equals(action)) {
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);

		} else if (VIEW_DEPS_ACTION.equals(action)) {
			bean.calculateDependencies(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + DEPENDENCIES_PAGE);

		} else if (DOWN_DEPS_TXT_ACTION.equals(action)) {
			// No bean step runs here; the download page gets the bean as left by earlier requests.
			return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
		}
		else if (SEARCH_ACTION.equals(action)) {
			bean.setFilter(request);
			// After a new filter, and likewise after a new sort order below, the list restarts at
			// its first page.
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
		} else if (ORDER_ACTION.equals(action)) {
			bean.setOrderBy(request);
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
		} else if ("first".equals(action)) {
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
		}

		else if ("prev".equals(action)) {
			// page must be an integer: page=3 passes 3 to prev, while a missing or non-numeric
			// value makes Integer.parseInt throw NumberFormatException.
			bean.prev(request, Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
		} else if ("next".equals(action)) {
			bean.next(request, Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
		} else if ("page".equals(action)) {
			// goToPage is parsed the same way, so goToPage=5 asks the bean for page 5.
			bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
		} else if ("last".equals(action)) {
			bean.last(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
		} else return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}

}
