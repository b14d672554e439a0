/*
 * Drives the process-rollback screen: each request is dispatched on the action parameter to a
 * ProRollbackBean and forwarded to the list, tasks or nextTasks page. init creates the bean, sets
 * its rollback type and stores it as dBean and, when a windowId is sent, in the session map
 * beansHash. Other requests recover the bean, clear its messages and exception, and act on it.
 * tasks loads the tasks page. adhoc, loopback and rollback share one step, firstRequest, whose
 * boolean picks nextTasks or tasks, while the boolean from confirm picks list or nextTasks.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.ProRollbackBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProRollbackAction extends AbstractAction {
	
	/**
	 * Action values compared as constant.equals(action), so a null action matches none of them.
	 */
	private static final String initAction = "init";
	private static final String filterAction = "filter";
	private static final String searchAction = "search";
	private static final String orderAction = "order";
	private static final String detailAction = "detail";
	private static final String tasksAction = "tasks";
	private static final String orderTasksAction = "orderTasks";
	private static final String backToListAction = "backToList";
	private static final String backToTasksAction = "backToTasks";
	private static final String rollbackAction = "rollback";
	private static final String loopbackAction = "loopback";
	private static final String adhocAction = "adhoc";
	private static final String confirmAction = "confirm";
	
	
	private String listPage = "/programs/execution/proRollback/list.jsp";
	private String tasksPage = "/programs/execution/proRollback/tasks.jsp";
	private String nextTasksPage = "/programs/execution/proRollback/nextTasks.jsp";

	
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
			
			ProRollbackBean bean = new ProRollbackBean();
			bean.initEnv(request);
			// Only the presence of the adhoc parameter counts, not its value: any value selects
			// TYPE_ADHOC, and leaving the parameter out selects TYPE_ROLLBACK.
			bean.setRollbackType(request.getParameter("adhoc")!=null ? ProRollbackBean.TYPE_ADHOC : ProRollbackBean.TYPE_ROLLBACK);
			
			// The bean is stored in both places, so a windowed request finds it in the map and a
			// request without windowId finds it as dBean.
			if(windowId!=null) 
	    		map.put(windowId, bean);
			
			request.getSession().setAttribute("dBean", bean);
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		
		ProRollbackBean bean = null;
		
		// Without windowId the session bean is used; with it, the window map. A "dBean" of another
		// type is ignored here.
		if(windowId==null && request.getSession().getAttribute("dBean") instanceof ProRollbackBean){
			bean = (ProRollbackBean)request.getSession().getAttribute("dBean");
		}
		else if(windowId!=null){
			// A windowId with no map entry yields null here; under the Servlet API, setAttribute
			// with a null value removes dBean, and the null check below then installs a fresh
			// bean.
			bean = (ProRollbackBean) map.get(windowId);
	    	request.getSession().setAttribute("dBean", bean);
		}
	    
		//SE è NULL SIGNIFICA CHE L'HISTORY DEL BROWSER è TORNATO A UNA VECCHIA SESSIONE
		if(bean == null){
			// The fresh bean gets neither initEnv nor a rollback type, unlike one built by init.
			bean = new ProRollbackBean();
			request.getSession().setAttribute("dBean", bean);
		}
		else{
			bean.clearMessages();					
			bean.clearException();
		}

		/******************* FILTER ACTION *******************/
		if (filterAction.equals(action)) {
			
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
		
		/******************* TASKS ACTION *******************/
		else if (tasksAction.equals(action)) {				
			
			// getTasks is called with true and its outcome is shown on tasksPage, the same page
			// that backToTasks returns to.
			bean.getTasks(request,true);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + tasksPage));
		}
		/******************* ADHOC ACTION *******************/
		else if (adhocAction.equals(action)) {	
			
			// adhoc, loopback and rollback route the same way: true from firstRequest forwards to
			// nextTasksPage, false goes back to tasksPage.
			if(bean.firstRequest(request)) //controllo se sto rispondendo a una pagina dinamica dinamica
				return (new ActionRouter(Parameters.WEB_ROOT_PATH + nextTasksPage));
			else
				return (new ActionRouter(Parameters.WEB_ROOT_PATH + tasksPage));
		}
		
		/******************* LOOP BACK ACTION *******************/
		else if (loopbackAction.equals(action)) {	
			
			if(bean.firstRequest(request)) //controllo se sto rispondendo a una pagina dinamica dinamica
				return (new ActionRouter(Parameters.WEB_ROOT_PATH + nextTasksPage));
			else
				return (new ActionRouter(Parameters.WEB_ROOT_PATH + tasksPage));
		}
		/******************* CONFIRM ACTION *******************/
		else if (confirmAction.equals(action)) {	
			
			// No refresh follows confirm here; a true result goes straight to the list page.
			if(bean.confirm(request)) //se l'operazione di advance è andata a buon fine
				return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
			else //altrimenti devo chiedere se l'utente preferisce rifare il flusso dall'inizio
				return (new ActionRouter(Parameters.WEB_ROOT_PATH + nextTasksPage));
		}
		
		/******************* ROLLBACK ACTION *******************/
		else if (rollbackAction.equals(action)) {	
			
			if(bean.firstRequest(request)) //controllo se sto rispondendo a una pagina dinamica dinamica
				return (new ActionRouter(Parameters.WEB_ROOT_PATH + nextTasksPage));
			else
				return (new ActionRouter(Parameters.WEB_ROOT_PATH + tasksPage));
		}
		
		/******************* BACK TO LIST ACTION *******************/
		else if (backToListAction.equals(action)) {
			
			// backToList calls refresh, not first, before the list page is shown again.
			bean.refresh(request);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		
		/******************* BACK TO TASKS ACTION *******************/
		else if (backToTasksAction.equals(action)) {
			
			// No bean call is made here, so the tasks page is rendered from whatever state the
			// bean already holds.
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + tasksPage));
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
			// Any other value, including a missing action, ends on noAction.jsp after the bean has
			// already been looked up or created.
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp"));
		}
	}
}
