/*
 * Handles the query modal: "viewModal" creates a modal bean, loads its query and opens the modal
 * container page, or the modal splash page when loading fails, while "eventOnChange" applies the
 * request's filter to the existing bean and runs its change event before redisplaying the query
 * page. The bean lives in the session under "dBeanModal", apart from the "dBean" and "qBean"
 * attributes used by the list actions.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.ModalBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ModalAction extends AbstractAction {
	
	public static final String ACTION_VIEW_MODAL = "viewModal";

	private static final String ACTION_EVENT_ON_CHANGE = "eventOnChange";
	
	private String modalContainerUrl = "/programs/query/administration/modal/modalContainer.jsp";
	private String modalQueryUrl = "/programs/query/administration/modal/modalQuery.jsp";
	
	private String splashModalUrl = "/frames/splashModal.jsp";
	
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,  HttpServletResponse response) throws IOException, ServletException	{
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansHash = null;
		if(windowId != null) {
			if(request.getSession().getAttribute("beansHash") != null) {
				beansHash = (HashMap) request.getSession().getAttribute("beansHash");
			}
			else {
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}
		
		if(ACTION_VIEW_MODAL.equals(action)) {
			
			ModalBean dBean = new ModalBean();
			// Stored before getQuery runs, so a failed load still leaves this bean in the session.
			request.getSession().setAttribute("dBeanModal", dBean);
			
			if(dBean.getQuery(request)) {
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + modalContainerUrl);
			}
			else {
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + splashModalUrl);
			}
		}
		else {
			
			ModalBean dBean = null;
			if(request.getSession().getAttribute("dBeanModal") instanceof ModalBean) {
				dBean = (ModalBean) request.getSession().getAttribute("dBeanModal");
			}
			else if(windowId != null) {
				// When beansHash has no entry for the window, null is stored, which the Servlet
				// API treats as removing the attribute, and a new bean is created just below.
				dBean = (ModalBean) beansHash.get(windowId);
				request.getSession().setAttribute("dBeanModal", dBean);
			}
			
			if(dBean == null) {
				dBean = new ModalBean();	
				dBean.initEnv(request);
				request.getSession().setAttribute("dBeanModal", dBean);
			}
			else {
				dBean.clearMessages();
				dBean.clearException();
			}
			
			if(ACTION_EVENT_ON_CHANGE.equals(action)) {
				dBean.setQueryFilter(request);
				dBean.executeOnChange(request);
				return new ActionRouter( Parameters.WEB_ROOT_PATH + modalQueryUrl);
			}else {
				// Any other action ends on the noAction page.
				return new ActionRouter( Parameters.WEB_ROOT_PATH + "/noAction.jsp");
			}
		}
	}
}
