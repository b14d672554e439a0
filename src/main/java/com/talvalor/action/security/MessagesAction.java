/*
 * Routes requests for the message maintenance list and edit pages by the action parameter, using a
 * MessageBean kept in the session's "dBean" attribute and, when a windowId is sent, in the shared
 * "beansHash" map under that id. init and initAmbMes build a new bean that differ only in the
 * global mode flag. Any other action finds the existing bean or makes an empty one, clears its
 * prior messages and exception, then calls the bean step for the action and returns the page to
 * show.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.MessageBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MessagesAction extends AbstractAction {

	// ------- ACTIONS DECLARATION -------------

	private static final String INIT_ACTION = "init";
	private static final String INIT_AMB_MES_ACTION = "initAmbMes";

	private static final String NEW_ACTION = "new";

	private static final String UPDATE_ACTION = "update";

	private static final String REMOVE_ACTION = "remove";
	
	private static final String INIT_MES_ACTION = "initMes";

	private static final String CONFIRM_ACTION = "confirm";

	private static final String BACK_TO_LIST_ACTION = "backToList";
	
	private static final String SEARCH_ACTION="search";

	private static final String ORDER_ACTION = "order";

	// ------ PAGES DECLARATION ----------------
	private static final String LIST_PAGE = "/programs/security/messages/list.jsp";
	private static final String UPDATE_PAGE = "/programs/security/messages/update.jsp";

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

		// init sets global mode true and initAmbMes sets it false; the flag is set before initEnv
		// and first, so it is already in place when the first list page is loaded.
		if (INIT_ACTION.equals(action) || INIT_AMB_MES_ACTION.equals(action)) {
			MessageBean bean = new MessageBean();
			if (INIT_ACTION.equals(action))
				bean.setModeGlobal(true);
			else
				bean.setModeGlobal(false);
			
			bean.initEnv(request);
			bean.first(request);
			// Registering under windowId lets later requests from the same window find this bean
			// even after another screen has replaced dBean.
			if (windowId != null) windowsHashTable.put(windowId, bean);
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);

		} else {
			MessageBean bean = null;
			// A window-scoped lookup also points dBean at that window's bean; without a windowId
			// the session bean is reused only when it is a MessageBean.
			if (windowId != null) {
				bean = (MessageBean) windowsHashTable.get(windowId);
				request.getSession().setAttribute("dBean", bean);
			} else if (request.getSession().getAttribute("dBean") instanceof MessageBean) bean = (MessageBean) request.getSession().getAttribute("dBean");

			// When no bean is found, as with an unknown windowId, a fresh empty bean is put in
			// dBean, so the branches below always call a non-null bean.
			if (bean == null) {
				bean = new MessageBean();
				request.getSession().setAttribute("dBean", bean);
			} else {
				bean.clearMessages();
				bean.clearException();
			}

			if (NEW_ACTION.equals(action)) {
				// clearMessage, singular, empties the edited message before the blank form is
				// shown; it is a different call from clearMessages above.
				bean.clearMessage();
				return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);

			} else if (REMOVE_ACTION.equals(action)) {
				bean.remove(request);
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
				
			} else if (INIT_MES_ACTION.equals(action)) {
				// removeOldMsgs runs before refresh so the reloaded list is read after the
				// removal.
				bean.removeOldMsgs(request);
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
				
			} else if (UPDATE_ACTION.equals(action)) {
				// true from getMessage opens the edit page; false returns to a refreshed list.
				if(bean.getMessage(request)) return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
				else
				{
				   bean.refresh(request);
				   return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
				}

			} else if (CONFIRM_ACTION.equals(action)) {
				// On a failed confirm the edit page is shown again; only a successful one reloads
				// the list.
				if (bean.confirm(request)) {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
				} else return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
			} else if (BACK_TO_LIST_ACTION.equals(action)) {
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);

			}
			else if (SEARCH_ACTION.equals(action)) {
				bean.setFilter(request);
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
				// prev, next and page parse their number with Integer.parseInt: page=2 passes 2,
				// while a missing or non-numeric parameter throws NumberFormatException.
				bean.prev(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} else if ("next".equals(action)) {
				bean.next(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} else if ("page".equals(action)) {
				bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} else if ("last".equals(action)) {
				bean.last(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
			} else return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		}
	}
}
