/*
 * Handles requests for the analyzer screen by reading the action and windowId parameters, finding
 * or creating an AnalyzerBean, and choosing the JSP to forward to. The bean is kept in the session
 * under "dBean" and, when a windowId is sent, also in the per-session "beansHash" map under that
 * id, so separate windows keep separate state. An "init" request always builds a fresh bean. Every
 * other request reuses the stored bean or makes a blank one and clears its messages and exception;
 * only "analyze" then does work before the config page is shown again.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.AnalyzerBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AnalyzerAction extends AbstractAction{

	private static final String initAction = "init";
	private static final String analyzeAction = "analyze";
	
	private static final String configPage = "/programs/security/analyzer/config.jsp"; 
	
    public ActionRouter perform(HttpServlet servlet,
                                HttpServletRequest request,
                                HttpServletResponse response) throws IOException,
        ServletException {

		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		AnalyzerBean bean;

		// The map stays null when no windowId is sent, and each later use of it is guarded by the
		// same windowId check.
		HashMap map = null;
		if (windowId!=null){
			if (request.getSession().getAttribute("beansHash") != null){
				map = (HashMap)(request.getSession().getAttribute("beansHash"));
			}else{
				map = new HashMap();
				request.getSession().setAttribute("beansHash",map);
			}
		}
		
		
		if((action != null) && initAction.equals(action)){
			bean = new AnalyzerBean();
			bean.init(request);
			if (windowId!=null){
				map.put(windowId,bean);
			}
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + configPage);
		}else{
			bean = null;
			if (windowId!=null){
				bean = (AnalyzerBean)(map.get(windowId));
				request.getSession().setAttribute("dBean", bean);
			}else{
				if (request.getSession().getAttribute("dBean") instanceof AnalyzerBean)
					{
					bean = (AnalyzerBean) request.getSession().getAttribute("dBean");
					}
			}
			// A bean found in the map or session keeps its state but has the last request's
			// messages and exception cleared. When none is found, a blank bean is made and set as
			// "dBean" only.
			if(bean == null){
				bean = new AnalyzerBean();
				request.getSession().setAttribute("dBean", bean);
			} else {
				bean.clearMessages();
				bean.clearException();
			}
		}
		
		if((action != null) && analyzeAction.equals(action)){
			bean.analyze(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + configPage);
		} else {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		}
    }
}
