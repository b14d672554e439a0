/*
 * Routes entity monitor requests to a MonitorEntityBean that serves both the entity list and the
 * history of one entity, forwarding to list.jsp, history.jsp or the process monitor's task route.
 * The bean is found through the beansHash window map or the dBean session attribute, as set by
 * init. viewTsk parks the bean under tBean before leaving for the task route. backFromProTasks
 * puts the parked bean back as dBean and reopens the history, and it acts as init when nothing is
 * parked. History actions use their own paging and ordering methods, separate from the list's.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.MonitorEntityBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Action to access to the Monitor Entities Query
 * 
 */
public class MonitorEntityAction extends AbstractAction {

	private static final String initAction = "init";
	private static final String filterAction = "filter";
	private static final String searchAction = "search";
	private static final String orderAction = "order";
	private static final String historyAction = "history";
	private static final String backToListAction = "backToList";
	/**
	 * This action restores the bean parked under tBean. It is public, while the other action names
	 * are private.
	 */
	public  static final String ACTION_BACK_FROM_PRO_TASKS = "backFromProTasks";
	private static final String firstHisAction = "firstHis";
	private static final String prevHisAction = "prevHis";
	private static final String nextHisAction = "nextHis";
	private static final String lastHisAction = "lastHis";
	private static final String pageHisAction = "pageHis";
	private static final String orderHisAction = "orderHis";
	private static final String attributeAction = "attribute";
	private static final String viewTskAction = "viewTsk";
	
	private static final String listPagePath= "/programs/query/monitor/entity/list.jsp";
	private static final String historyPagePath= "/programs/query/monitor/entity/history.jsp";
	/**
	 * This path is relative to WEB_ROOT_PATH like the JSP paths, but it targets another action
	 * with action=initTaskProcessFromEntMon and entMon=true instead of a page.
	 */
	public static final String tasksUrl= "/query.MonitorProcessesAction.do?action=initTaskProcessFromEntMon&entMon=true";
	
	/**
	 * These are session keys: dBean holds the current bean, and tBean holds the bean parked by
	 * viewTsk until backFromProTasks restores it.
	 */
	public static final String SAVE_BEAN_AT = "dBean";
	public static final String SAVE_TEMPORAL_BEAN_AT = "tBean";
	
	/**
	 * Listens the different beans actions and redirects to the correspondent page
	 */
	public ActionRouter perform(HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		
		HashMap map = null;
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null)
				map = (HashMap) request.getSession().getAttribute("beansHash");
			else {
				map = new HashMap();
				request.getSession().setAttribute("beansHash", map);
			}
		}
		
		// This branch is handled before init so that, when no bean is parked, it can fall into the
		// init branch by rewriting action.
		if (ACTION_BACK_FROM_PRO_TASKS.equals(action)){ //restore the bean saved before viewing the tasks, or start over
			if(request.getSession().getAttribute(SAVE_TEMPORAL_BEAN_AT) instanceof MonitorEntityBean){
				MonitorEntityBean tempBean = (MonitorEntityBean) request.getSession().getAttribute(SAVE_TEMPORAL_BEAN_AT);
				// Only dBean is replaced; the beansHash entry for the window is left as it is, and
				// the lookup below prefers that entry on requests that send a windowId. tBean is
				// not cleared here.
				request.getSession().setAttribute(SAVE_BEAN_AT,tempBean);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + historyPagePath);
			}
			action = initAction;
		}

		// init calls only initEnv on the new bean, not first or refresh, before storing it in both
		// slots and forwarding to the list page.
		if (initAction.equals(action)) {
			
			MonitorEntityBean bean = new MonitorEntityBean();
			bean.initEnv(request);
			
			if (windowId != null) {
				map.put(windowId, bean);
			}
			
			request.getSession().setAttribute(SAVE_BEAN_AT, bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
			
		} 
		
		MonitorEntityBean bean = null;
		
		// Prefer the bean stored for the window id
		if (windowId != null && map.get(windowId) instanceof MonitorEntityBean){
			bean = (MonitorEntityBean)map.get(windowId);
			request.getSession().setAttribute(SAVE_BEAN_AT,bean);
		//Otherwise use the bean stored in the session
		} else if (request.getSession().getAttribute(SAVE_BEAN_AT) instanceof MonitorEntityBean){
			bean = (MonitorEntityBean) request.getSession().getAttribute(SAVE_BEAN_AT);
		}
		
		// A bean made here skips initEnv and is kept only under dBean, and a bean that was found
		// has its stale messages and exception cleared.
		if (bean == null) {
			bean = new MonitorEntityBean();
			request.getSession().setAttribute(SAVE_BEAN_AT, bean);
		} else {
			bean.clearMessages();
	    	bean.clearException();
		}
		
		if (filterAction.equals(action)) {
			bean.setFilter(request);
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
			
		} else if (searchAction.equals(action)) {
			// search calls refresh, not first as filter and order do.
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
			
		} else if (orderAction.equals(action)) {
			bean.setOrderBy(request);
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		
		} else if (historyAction.equals(action)){
			// The result of viewHistory decides the page. On true, the history opens at its first
			// page and setShowHistoryTab(false) is called before forwarding; on false, the list is
			// shown again.
			if(bean.viewHistory(request)){
				bean.historyPageFirst(request);
				bean.setShowHistoryTab(false);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + historyPagePath);
			}
			else return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		
		} else if (firstHisAction.equals(action)){
			bean.historyPageFirst(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + historyPagePath);
		
		} else if (prevHisAction.equals(action)){
			bean.historyPagePrev(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + historyPagePath);
		
		} else if (nextHisAction.equals(action)){
			bean.historyPageNext(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + historyPagePath);
		
		} else if (pageHisAction.equals(action)){
			try {
				bean.historyPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
			} catch (NumberFormatException e) {
				// A go-to-page that is not a number shows the history as it stands.
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH + historyPagePath);
		
		} else if (attributeAction.equals(action)){
			// Choosing a history attribute or a history ordering restarts the history at its first
			// page.
			bean.historyAttribute(request);
			bean.historyPageFirst(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + historyPagePath);
		
		} else if (orderHisAction.equals(action)){
			bean.setHistoryOrderBy(request);
			bean.historyPageFirst(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + historyPagePath);
		
		} else if (viewTskAction.equals(action)){
			 request.getSession().setAttribute(SAVE_TEMPORAL_BEAN_AT, bean); //keep the bean to restore it when coming back from the tasks
			 // Example: viewTsk stores bean E as tBean and forwards. A later backFromProTasks
			 // finds E under tBean, makes it dBean and shows history.jsp.
			 return new ActionRouter(Parameters.WEB_ROOT_PATH + tasksUrl);
			 
		} else if (lastHisAction.equals(action)){
			bean.historyPageLast(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + historyPagePath);
		
		} else if (backToListAction.equals(action)){
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		
		} else if ("first".equals(action)) {
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		
		} else if ("prev".equals(action)) {
			// Integer.parseInt throws NumberFormatException if page is missing or not a number,
			// and unlike the page branches nothing here catches it. prev and next pass the current
			// page from the request, while first and last take no page number.
			bean.prev(request, Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		
		} else if ("next".equals(action)) {
			bean.next(request, Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		
		} else if ("page".equals(action)) {
			try {
				bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")),request);
			} catch (NumberFormatException e) {
				// A go-to-page that is not a number shows the list as it stands.
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		
		} else if ("last".equals(action)) {
			bean.last(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		
		} else {
	    	return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	    }
	}
}
