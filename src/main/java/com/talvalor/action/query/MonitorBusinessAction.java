/*
 * Routes business monitor requests: it reads the action and windowId parameters, finds or creates
 * a MonitorBusinessBean, calls one bean method for the action and forwards to a JSP under the
 * business monitor folder. Beans live in the session, both in the beansHash map keyed by windowId
 * and under dBean. init is the call that builds, initialises and registers a bean for the other
 * actions to reuse. The search, center, page, searchInstance and instanceAttributes actions answer
 * with the XML page, and export answers with the download page.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.MonitorBusinessBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MonitorBusinessAction extends AbstractAction {
	/**
	 * These are values of the action request parameter, and each one picks a branch in perform;
	 * any other value, null included, ends at /noAction.jsp after the bean lookup has still run.
	 */
	private static final String initAction = "init";
	private static final String setFiltersAction = "setFilters";
	private static final String searchAction = "search";
	private static final String centerAction = "center";
	private static final String pageAction = "page";
	private static final String exportAction = "export";
	private static final String detailsAction = "details";
	private static final String tasksAction = "tasks";
	private static final String historyAction = "history";
	private static final String searchInstanceAction = "searchInstance";
	private static final String instanceAttributesAction = "instanceAttributes";
	
	private static final String monitorPagePath= "/programs/query/monitor/business/monitor.jsp";
	private static final String filtersPagePath= "/programs/query/monitor/business/filters.jsp";
	private static final String xmlPagePath= "/programs/query/monitor/business/xml.jsp";
	private static final String downloadPagePath= "/programs/query/monitor/business/download.jsp";
	private static final String historyPagePath= "/programs/query/monitor/business/history.jsp";
	
	/**
	 * The detail and task pages carry readOnly=true in their query string, and the details action
	 * chooses between the process page and the entity page.
	 */
	public static final String URL_DETAILS_PROCESS = "/programs/query/monitor/business/details.jsp?readOnly=true";
	public static final String URL_DETAILS_ENTITY =  "/programs/query/monitor/business/viewEntity.jsp?readOnly=true";
	public static final String URL_TASKS = "/programs/query/monitor/business/tasks.jsp?readOnly=true";
	public static final String URL_ERROR = "/programs/query/monitor/business/error.jsp";
	
	public ActionRouter perform(HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response) throws
			IOException, ServletException {
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		
		// map stays null when no windowId is sent, so each later use of it sits behind a windowId
		// check. beansHash and dBean are also used by the other monitor actions, so one session
		// map holds beans of several types keyed by window.
		HashMap map = null;
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null)
				map = (HashMap) request.getSession().getAttribute("beansHash");
			else {
				map = new HashMap();
				request.getSession().setAttribute("beansHash", map);
			}
		}
		
		if (initAction.equals(action)) {

			MonitorBusinessBean bean = new MonitorBusinessBean();
			bean.initEnv(request);
			bean.init(request);
			if (windowId != null)
				map.put(windowId, bean);
			
			request.getSession().setAttribute("dBean", bean);
			// If init left initial filters and defined queries, the filters page is shown first,
			// and setFilters moves on to the monitor page once setInitialFilters returns true.
			if(bean.hasInitialFilters() && bean.hasQuerysDefined()) return new ActionRouter(Parameters.WEB_ROOT_PATH + filtersPagePath);
			else return new ActionRouter(Parameters.WEB_ROOT_PATH + monitorPagePath);
			
		} 
		
		MonitorBusinessBean bean = null;
		//Prefer the bean stored for the window id
		if (windowId != null && map.get(windowId) instanceof MonitorBusinessBean){
			bean = (MonitorBusinessBean)map.get(windowId);
			request.getSession().setAttribute("dBean",bean);
		//Otherwise use the bean stored in the session
		} else if (request.getSession().getAttribute("dBean") instanceof MonitorBusinessBean){
			bean = (MonitorBusinessBean) request.getSession().getAttribute("dBean");
		}
		
		// A bean built here skips initEnv and init and is put only under dBean, not in the window
		// map. An existing bean has its old messages and exception cleared so they do not show up
		// in this response.
		if (bean == null) {
			bean = new MonitorBusinessBean();
			request.getSession().setAttribute("dBean", bean);
		} else {
			bean.clearMessages();
	    	bean.clearException();
		}
		
		if (setFiltersAction.equals(action)) {
			if(bean.setInitialFilters(request)) return new ActionRouter(Parameters.WEB_ROOT_PATH + monitorPagePath);
			else return new ActionRouter(Parameters.WEB_ROOT_PATH + filtersPagePath);
		} else if (searchAction.equals(action)) {
			bean.search(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + xmlPagePath);
		} else if (centerAction.equals(action)) {
			bean.center(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + xmlPagePath);
		} else if (exportAction.equals(action)) {
			bean.export(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadPagePath);
		} else if (pageAction.equals(action)) {
			bean.goToPage(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + xmlPagePath);
		} else if (searchInstanceAction.equals(action)) {
			bean.searchInstance(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + xmlPagePath);
		} else if (instanceAttributesAction.equals(action)) {
			bean.getInstanceAtts(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + xmlPagePath);
		} else if (detailsAction.equals(action)){
			if(bean.loadDetails(request)) return new ActionRouter(Parameters.WEB_ROOT_PATH + (bean.isDetailsProcess() ? URL_DETAILS_PROCESS : URL_DETAILS_ENTITY));
			else return new ActionRouter(Parameters.WEB_ROOT_PATH + URL_ERROR);
		} else if (tasksAction.equals(action)){
			bean.loadTask(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + URL_TASKS);
		} else if (historyAction.equals(action)){
			// history calls no bean method and only forwards to the history page.
			return new ActionRouter(Parameters.WEB_ROOT_PATH + historyPagePath);
		} else {
	    	return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	    }
		
	}

}
