/*
 * Handles the profile maintenance screens (list, edit, dependency view and download) plus a modal
 * for adding environment functionalities to a profile. Each request takes a ProfileBean from the
 * session, from the per-window "beansHash" map when a windowId is sent and otherwise from the
 * "dBean" attribute. It then runs the bean step named by the action parameter and returns an
 * ActionRouter for the JSP to render. init and initAmbPer create the bean with global mode true or
 * false. openModal routes to the modal page, and addFnc has the bean apply the request before
 * routing to a page that closes the modal.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.ProfileBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProfilesAction extends AbstractAction {

	// ------- ACTIONS DECLARATION -------------

	private static final String INIT_ACTION = "init";
	private static final String INIT_AMB_PER_ACTION = "initAmbPer";

	private static final String NEW_ACTION = "new";

	private static final String UPDATE_ACTION = "update";

	private static final String REMOVE_ACTION = "remove";

	private static final String CONFIRM_ACTION = "confirm";

	private static final String BACK_TO_LIST_ACTION = "backToList";

	private static final String VIEW_DEPS_ACTION = "viewDeps";
	
	private static final String DOWN_DEPS_TXT_ACTION = "downDepsTxt";
	
	private static final String SEARCH_ACTION="search";
	
	private static final String OPEN_MODAL_ACTION="openModal";

	private static final String ORDER_ACTION = "order";
	
	private static final String ADD_FNC_ACTION = "addFnc";

	// ------ PAGES DECLARATION ----------------
	private static String modalTargetClosePage		 	 = "/components/scripts/server/modalTargetClose.jsp";
	private static final String LIST_PAGE 				 = "/programs/security/profiles/list.jsp";
	private static final String UPDATE_PAGE 			 = "/programs/security/profiles/update.jsp";
	private static final String DEPENDENCIES_PAGE 		 = "/programs/security/profiles/dependencies.jsp";
	private static final String ENV_FNC_PAGE			 = "/programs/modals/envFnc.jsp";

	private static final String DOWNLOAD_DEPS_TXT_PAGE = "/programs/security/profiles/downloadDepsTxt.jsp";

	@Override
	@SuppressWarnings("unchecked")
	public ActionRouter perform(HttpServlet servlet,HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap windowsHashTable = null;
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null) windowsHashTable = (HashMap) request.getSession().getAttribute("beansHash");
			else {
				windowsHashTable = new HashMap();
				request.getSession().setAttribute("beansHash", windowsHashTable);
			}
		}

		if (INIT_ACTION.equals(action) || INIT_AMB_PER_ACTION.equals(action)) {
			ProfileBean bean = new ProfileBean();
			bean.initEnv(request);
			
			// Here the mode flag is set after initEnv but before first, so the first list load
			// already runs in the chosen mode.
			if (INIT_ACTION.equals(action))
				bean.setModeGlobal(true);
			else
				bean.setModeGlobal(false);
			
			bean.first(request);
			// Storing the bean under windowId lets later requests from this window find it even if
			// another screen has since replaced dBean.
			if (windowId != null) windowsHashTable.put(windowId, bean);
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);

		} else {
			ProfileBean bean = null;
			if (windowId != null) {
				// With a windowId the bean comes from the per-window map and dBean is pointed at
				// it; otherwise dBean is reused only if it holds a ProfileBean, because other
				// screens leave their own bean types in that attribute.
				bean = (ProfileBean) windowsHashTable.get(windowId);
				request.getSession().setAttribute("dBean", bean);
			} else if (request.getSession().getAttribute("dBean") instanceof ProfileBean) bean = (ProfileBean) request.getSession().getAttribute("dBean");

			// A missing bean is replaced with an empty one so every branch below can call it; an
			// existing one has the last request's messages and exception cleared.
			if (bean == null) {
				bean = new ProfileBean();
				request.getSession().setAttribute("dBean", bean);
			} else {
				bean.clearMessages();
				bean.clearException();
			}

			if (NEW_ACTION.equals(action)) {
				bean.clearProfile();
				return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);

			} else if (REMOVE_ACTION.equals(action)) {
				bean.remove(request);
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);

			} else if (UPDATE_ACTION.equals(action)) {
				// true from getProfile opens the edit page; false refreshes and shows the list.
				if(bean.getProfile(request)) return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
				else
				{
				   bean.refresh(request);
				   return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
				}
			}  else if (OPEN_MODAL_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + ENV_FNC_PAGE);
			 else if (CONFIRM_ACTION.equals(action)) {
				// Only a successful confirm reloads the list; a failed one shows the edit page
				// again.
				if (bean.confirm(request)) {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
				} else return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
			} else if (BACK_TO_LIST_ACTION.equals(action)) {
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);

			} else if (VIEW_DEPS_ACTION.equals(action)) {					
				// Dependencies are calculated before the additional information, and both run
				// before the dependencies page is returned.
				bean.calculateDependencies(request);
				bean.calculateAdInformation(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + DEPENDENCIES_PAGE);

			} else if (DOWN_DEPS_TXT_ACTION.equals(action)) {						
				// No bean step runs here; the download page gets the bean as left by earlier
				// requests.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_DEPS_TXT_PAGE);

			} else if (SEARCH_ACTION.equals(action)) {
				bean.setFilter(request);
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} 
			else if (ADD_FNC_ACTION.equals(action)) {
				// addEnvFunctionality applies the request to the bean, and the route then goes to
				// the modal-closing page rather than to the list or edit page.
				bean.addEnvFunctionality(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + modalTargetClosePage);				
			}			
			else if (ORDER_ACTION.equals(action)) {
				bean.setOrderBy(request);
				// Changing the order restarts the list at the first page, as a new search filter
				// does above.
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} else if ("first".equals(action)) {
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			}

			else if ("prev".equals(action)) {
				// Page numbers are parsed with Integer.parseInt: page=4 passes 4 to prev, while a
				// missing or non-numeric value throws NumberFormatException.
				bean.prev(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} else if ("next".equals(action)) {
				bean.next(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} else if ("page".equals(action)) {
				// goToPage=7 asks the bean for page 7.
				bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} else if ("last".equals(action)) {
				bean.last(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} else return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		}
	}
}
