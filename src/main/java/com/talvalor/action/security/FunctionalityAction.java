/*
 * Serves the functionality screen and its dependency and modal views. "init" and "initAmb" both
 * build a fresh FunctionalityBean through initEnv, setModeGlobal and init, differing only in the
 * mode flag: true for "init", false for "initAmb". The bean is kept under windowId in the
 * session's "beansHash" map and as "dBean". Other actions reuse that bean or build a global-mode
 * one, call at most one bean method and return the JSP to render; unknown or missing actions go to
 * noAction.jsp.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.FunctionalityBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FunctionalityAction extends AbstractAction{
	
	private static final String initAction = "init";
	private static final String initAmbAction = "initAmb";
	private static final String backToListAction = "backToList";
	private static final String updateAction = "update";
	private static final String removeAction = "remove";
	private static final String confirmAction = "confirm";
	private static final String dwModalAction = "dwModal";
	private static final String dwAddAction = "dwAdd";
	private static final String viewDepsAction = "viewDeps";
	private static final String downDepsTxtAction = "downDepsTxt";
		
	private String mainPage = "/programs/security/functionality/main.jsp";
	/**
	 * This path carries the query string onlyOne=true and is appended to the web root like the
	 * other pages.
	 */
	private String dwModalPage = "/programs/modals/fncDw.jsp?onlyOne=true";
	private final String dependenciesPage = "/programs/security/functionality/dependencies.jsp";
	private String downloadDepsTxtPage = "/programs/security/functionality/downloadDepsTxt.jsp";
	
	
    public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
        FunctionalityBean bean;
		HashMap map = null;
		if (windowId!=null){
			if (request.getSession().getAttribute("beansHash") != null){
				map = (HashMap)(request.getSession().getAttribute("beansHash"));
			}else{
				map = new HashMap();
				request.getSession().setAttribute("beansHash",map);
			}
		}
		
		// Putting the constant first in equals makes a null action fail both tests instead of
		// throwing.
		if(("init".equals(action)) || ("initAmb".equals(action))){
			bean = new FunctionalityBean();
			bean.initEnv(request);
			if ("init".equals(action)){
				bean.setModeGlobal(true);
			}else{
				bean.setModeGlobal(false);
			}
			// setModeGlobal comes before init, so init runs with the mode already chosen.
			bean.init();
			if (windowId!=null){
				map.put(windowId,bean);
			}
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + mainPage);
		}
		
		bean = null;
		if (windowId!=null){
			bean = (FunctionalityBean)(map.get(windowId));
			request.getSession().setAttribute("dBean", bean);
		}else{
			if(request.getSession().getAttribute("dBean") instanceof FunctionalityBean){
				bean = (FunctionalityBean) request.getSession().getAttribute("dBean");
			}
		}
		// A fallback bean repeats the init sequence in global mode, matching an "init" request,
		// but it is set only as "dBean" and is not added to "beansHash".
		if(bean == null){
			bean = new FunctionalityBean();
			bean.initEnv(request);
			bean.setModeGlobal(true);
			bean.init();
			request.getSession().setAttribute("dBean", bean);
		} else {
			bean.clearMessages();
			bean.clearException();
		}
		
		if((action != null) && updateAction.equals(action)){
			bean.update(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + mainPage);
		} else
		if((action != null) && removeAction.equals(action)){
			bean.remove(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + mainPage);
		}else
		if((action != null) && confirmAction.equals(action)){
			bean.confirm(request);	
			return new ActionRouter(Parameters.WEB_ROOT_PATH + mainPage);		
		}else
		if((action != null) && backToListAction.equals(action)){
			// backToList and dwModal call no bean method; they only forward, and the page reads
			// the bean as earlier requests left it.
			return new ActionRouter(Parameters.WEB_ROOT_PATH + mainPage);
		} else
		if((action != null) && dwModalAction.equals(action)){
			return new ActionRouter(Parameters.WEB_ROOT_PATH + dwModalPage);
		} else
		if((action != null) && dwAddAction.equals(action)){
			bean.addDW(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + mainPage);
		}else if (viewDepsAction.equals(action)){	
			// Dependencies are calculated on the stored bean before dependencies.jsp is shown,
			// while downDepsTxt forwards to its download page without recalculating them.
			bean.calculateDependencies(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);		
		}else if (downDepsTxtAction.equals(action)){	
			return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);		
		}else{
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		}

	
    }

}
