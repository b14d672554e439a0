/*
 * Handles each request of the process-priority screen by dispatching on the action request
 * parameter and forwarding, through an ActionRouter, to the list page, the update page or
 * noAction.jsp. A ProPriorityBean holds the screen state between requests. init builds it and
 * stores it as the session attribute dBean and, when a windowId is sent, also in the session map
 * beansHash under that id. Every later request first recovers that bean and clears its messages
 * and exception before acting on it. List-changing actions end with bean.first, while confirm and
 * backToList end with bean.refresh.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.ProPriorityBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProPriorityAction extends AbstractAction {
	
	/**
	 * Values of the action parameter, compared as constant.equals(action), so a missing action
	 * matches none of them and falls through to noAction.jsp.
	 */
	private static final String initAction = "init";
	private static final String filterAction = "filter";
	private static final String searchAction = "search";
	private static final String orderAction = "order";
	private static final String viewProcessAction = "viewProcess";
	private static final String backToListAction = "backToList";
	private static final String confirmAction = "confirm";

	
	private String listPage = "/programs/execution/proPriority/list.jsp";
	private String updatePage = "/programs/execution/proPriority/update.jsp";


	@Override
	public ActionRouter perform(HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		// Stays null when no windowId is sent, which is why every later map access is guarded by
		// windowId != null.
		HashMap map = null;
		
	    // windowId != null: interfaccia multi window
	    if (windowId!=null) { 
	    	// beansHash is a single session map keyed only by windowId and filled the same way by
	    	// the other execution screens, so an entry of another bean type can sit under the same
	    	// key.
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
			
			// initEnv is called only here; the bean recreated further down for a lost session
			// skips it.
			ProPriorityBean bean = new ProPriorityBean();
			bean.initEnv(request);
			if(windowId!=null) 
	    		map.put(windowId, bean);
			
			request.getSession().setAttribute("dBean", bean);
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		
		ProPriorityBean bean = null;
		
		// The window map is checked before the session bean. The instanceof test skips a "dBean"
		// of another screen's type.
		if(windowId!=null && map.get(windowId) instanceof ProPriorityBean){
			bean = (ProPriorityBean) map.get(windowId);
	    	request.getSession().setAttribute("dBean", bean);
		}
		else if(request.getSession().getAttribute("dBean") instanceof ProPriorityBean){
			bean = (ProPriorityBean)request.getSession().getAttribute("dBean");
		}
	    
		//SE è NULL SIGNIFICA CHE L'HISTORY DEL BROWSER è TORNATO A UNA VECCHIA SESSIONE
		if(bean == null){
			// The fallback bean goes only into dBean, not the window map, so a later request with
			// the same windowId misses the map and is served through the dBean check instead.
			bean = new ProPriorityBean();
			request.getSession().setAttribute("dBean", bean);
		}
		else{
			// Messages and exceptions are cleared before the action runs, so only what this
			// request produces is left on the bean.
			bean.clearMessages();					
			bean.clearException();
		}

		/******************* FILTER ACTION *******************/
		if (filterAction.equals(action)) {
			
			// The filter is stored before first(request), so the reload uses it; order follows the
			// same two steps with setOrderBy, and search calls only first.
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
		
		/******************* VIEW PROCESS ACTION *******************/
		else if (viewProcessAction.equals(action)) {				
			
			bean.getProcess(request);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage));
		}
		
		/******************* CONFIRM ACTION *******************/
		else if (confirmAction.equals(action)) {	
			
			// refresh runs after confirm, and the request returns to the list page rather than the
			// update page shown by viewProcess.
			bean.confirm(request);
			
			bean.refresh(request);
		
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		/******************* BACK TO LIST ACTION *******************/
		else if (backToListAction.equals(action)) {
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
			// NumberFormatException out of perform; goToPage below follows the same rule.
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
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp"));
		}
	}
}
