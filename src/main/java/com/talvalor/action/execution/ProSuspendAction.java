/*
 * Serves the process-suspend list screen by dispatching on the action parameter to a
 * ProSuspendBean, and forwards to the list page for every known action. init creates and
 * initializes the bean and stores it as dBean and, when a windowId is sent, in the session map
 * beansHash. Later requests recover the bean and clear its messages and exception. They then
 * filter, order or page it, or call suspend or unsuspend followed by refresh.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.ProSuspendBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProSuspendAction extends AbstractAction {
	
	/**
	 * Action values compared as constant.equals(action); continue maps to bean.unsuspend.
	 */
	private static final String initAction = "init";
	private static final String filterAction = "filter";
	private static final String searchAction = "search";
	private static final String orderAction = "order";
	private static final String suspendAction = "suspend";
	private static final String continueAction = "continue";

	
	private String listPage = "/programs/execution/proSuspend/list.jsp";


	@Override
	public ActionRouter perform(HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap map = null;
		
	    // windowId != null: interfaccia multi window
	    if (windowId!=null) { 
	    	if(request.getSession().getAttribute("beansHash")!=null){
	    		map = (HashMap) request.getSession().getAttribute("beansHash");
	    	}
	    	else{
	    		map = new HashMap();
	    		request.getSession().setAttribute("beansHash", map);
	    	}
	    }
	    
		/******************* INITIALIZE BEAN *******************/
		if(initAction.equals(action)){
			
			// initEnv runs only for a bean built here, not for the replacement created when the
			// lookup finds nothing.
			ProSuspendBean bean = new ProSuspendBean();
			bean.initEnv(request);
			
			if(windowId!=null) 
	    		map.put(windowId, bean);
 
			request.getSession().setAttribute("dBean", bean);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		
		ProSuspendBean bean = null;
		
		// The window's own bean is checked first. A missing map entry stores null, which removes
		// "dBean".
		if(windowId!=null){
			bean = (ProSuspendBean) map.get(windowId);
	    	request.getSession().setAttribute("dBean", bean);
		}
		else if(request.getSession().getAttribute("dBean") instanceof ProSuspendBean){
			bean = (ProSuspendBean)request.getSession().getAttribute("dBean");
		}
	    
		//SE è NULL SIGNIFICA CHE L'HISTORY DEL BROWSER è TORNATO A UNA VECCHIA SESSIONE
		if(bean == null){
			// The replacement is stored only as dBean, not in the window map.
			bean = new ProSuspendBean();
			request.getSession().setAttribute("dBean", bean);
		}
		else{
			bean.clearMessages();					
			bean.clearException();
		}

		/******************* FILTER ACTION *******************/
		if (filterAction.equals(action)) {
			
			// The filter is stored and then first reloads the list with it; order follows the same
			// two steps with setOrderBy, and search calls only first.
			bean.setFilter(request);	
			bean.first(request);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		
		/******************* SEARCH ACTION *******************/
		else if (searchAction.equals(action)) {
			
			bean.first(request);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		
		/******************* ORDER ACTION *******************/
		else if (orderAction.equals(action)) {	
									
			bean.setOrderBy(request);
			
			bean.first(request);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		
		/******************* SUSPEND ACTION *******************/
		else if (suspendAction.equals(action)) {				
			
			// refresh follows the state change before the list page is shown; continue does the
			// same after unsuspend.
			bean.suspend(request);	
			
			bean.refresh(request);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		
		/******************* CONTINUE ACTION *******************/
		else if (continueAction.equals(action)) {				
			
			bean.unsuspend(request);			

			bean.refresh(request);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		
		/******************* PAGINATION *******************/
		if("first".equals(action)){		
			bean.first(request);
			
			return(new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		else if("prev".equals(action)){		
			// page must parse as an integer, otherwise Integer.parseInt throws
			// NumberFormatException; goToPage below follows the same rule.
			bean.prev(request, Integer.parseInt(request.getParameter("page")));
			
			return(new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		else if("next".equals(action)){		
			bean.next(request, Integer.parseInt(request.getParameter("page")));
			
			return(new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		else if("page".equals(action)){		
			bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
			
			return(new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		else if("last".equals(action)){		
			bean.last(request);
			
			return(new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));	
		}
		
		else{
			// An unknown or missing action still passes through the bean lookup, so it can leave a
			// new bean in the session before noAction.jsp is shown.
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp"));
		}
	}
}
