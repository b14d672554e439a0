/*
 * Routes chat monitor requests: it finds or creates a MonitorChatBean for the session or window,
 * checks access, calls the filter or paging method named by the action parameter and forwards to
 * the list, view or splash page. init builds the bean, stores it as dBean and, only if
 * checkCanAccess passes, loads the first page and records the bean in beansHash under windowId.
 * Every later action returns the splash page while canAccess is false. The list actions page
 * through results with first, prev, next, page and last.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.MonitorChatBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Action to access to the Monitor Chat Query
 * 
 */
public class MonitorChatAction extends AbstractAction {

	/**
	 * These are action names; the paging ones (first, prev, next, page, last) are compared as
	 * literals inside perform.
	 */
	private static final String initAction = "init";
	private static final String searchAction = "search";
	private static final String viewAction = "view";
	private static final String filterAction = "filter";
	private static final String backToListAction = "backToList";
	
	private static final String listPagePath= "/programs/query/monitor/chat/list.jsp";
	private static final String viewPagePath= "/programs/query/monitor/chat/view.jsp";
	private static final String splashPagePath= "/frames/splash.jsp";
	
	/**
	 * Listens the different beans actions and redirects to the correspondent page
	 */
	public ActionRouter perform(HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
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
		
		if (initAction.equals(action)) {

			MonitorChatBean bean = new MonitorChatBean();
			bean.initEnv(request);			
			
			// dBean is set before the access check, so even when access is denied this bean
			// becomes the session bean that later requests find. The window map only receives the
			// bean after access is granted.
			request.getSession().setAttribute("dBean", bean);
			if(bean.checkCanAccess(request)){
				bean.first(request);
				//Table object and save bean for pagination
				if (windowId != null) {
					map.put(windowId, bean);
				}
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
			}	
			else return new ActionRouter(Parameters.WEB_ROOT_PATH + splashPagePath);
			
		} 
		
		MonitorChatBean bean = null;
		
		// Prefer the bean stored for this window id
		if (windowId != null && map.get(windowId) instanceof MonitorChatBean){
			bean = (MonitorChatBean)map.get(windowId);
			request.getSession().setAttribute("dBean",bean);
		//Otherwise use the bean stored in the session
		} else if (request.getSession().getAttribute("dBean") instanceof MonitorChatBean){
			bean = (MonitorChatBean) request.getSession().getAttribute("dBean");
		}
		
		// A bean created here has not had initEnv or checkCanAccess run on it, and it meets the
		// canAccess check below like any other bean.
		if (bean == null) {
			bean = new MonitorChatBean();
			request.getSession().setAttribute("dBean", bean);
		} else {
			bean.clearMessages();
	    	bean.clearException();
		}
		
		// This check comes before the dispatch, so even an unknown action returns the splash page
		// when access is not granted.
		if(!bean.canAccess()) return new ActionRouter(Parameters.WEB_ROOT_PATH + splashPagePath);
		if (filterAction.equals(action)) {
			// A new filter restarts paging at the first page.
			bean.setFilter(request);
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		} else if (searchAction.equals(action)) {
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		} else if (viewAction.equals(action)){
			// The boolean from view picks the page: true shows view.jsp and false returns to
			// list.jsp.
			return new ActionRouter(Parameters.WEB_ROOT_PATH + (bean.view(request) ? viewPagePath : listPagePath));
		} else if (backToListAction.equals(action)){
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		} else if ("first".equals(action)) {
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		} else if ("prev".equals(action)) {
			// Integer.parseInt throws NumberFormatException when "page" is missing or not a
			// number. Nothing here catches it.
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
