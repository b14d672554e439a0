/*
 * Serves the password reset page and the user-picker modal it opens, keeping a ResetPwdBean in the
 * session's "dBean" attribute and, when a windowId is sent, in the shared "beansHash" map. init
 * creates the bean. reset calls resetPassword and shows the same page again. showModal only routes
 * to the users modal.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.ResetPwdBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResetPwdAction extends AbstractAction {

	// ------- ACTIONS DECLARATION -------------
	private static final String INIT_ACTION = "init";

	private static final String RESET_ACTION = "reset";

	private static final String SHOW_MODAL_ACTION = "showModal";

	// ------ PAGES DECLARATION ----------------

	private String resetPage = "/programs/security/resetPwd/reset.jsp";

	/**
	 * The path carries the query string environment=all to the users modal page.
	 */
	private String usersModalPage = "/programs/modals/users.jsp?environment=all";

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

		if (INIT_ACTION.equals(action)) {
			ResetPwdBean bean = new ResetPwdBean();
			// Autogenerate mode is turned on only when modeAutogenerate is exactly "true"; any
			// other value, or none, leaves the bean's default, and unlike the list screens init
			// calls neither initEnv nor first.
			if ("true".equals(request.getParameter("modeAutogenerate"))) bean.setModeAutogenerate(true);	
			if (windowId != null) windowsHashTable.put(windowId, bean);
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + resetPage);
		}

		ResetPwdBean bean = null;
		if (windowId != null) {
			bean = (ResetPwdBean) windowsHashTable.get(windowId);
			request.getSession().setAttribute("dBean", bean);
		} else if (request.getSession().getAttribute("dBean") instanceof ResetPwdBean) bean = (ResetPwdBean) request.getSession().getAttribute("dBean");

		// A missing bean is replaced with a fresh one, which never gets the modeAutogenerate
		// setting because that parameter is read only on init.
		if (bean == null) {
			bean = new ResetPwdBean();
			request.getSession().setAttribute("dBean", bean);
		} else {
			bean.clearMessages();
			bean.clearException();
		}

		if (RESET_ACTION.equals(action)) {
			// The reset page is returned again whatever resetPassword does.
			bean.resetPassword(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + resetPage);

		}  else if(SHOW_MODAL_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + usersModalPage);
		}
		else
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}
}
