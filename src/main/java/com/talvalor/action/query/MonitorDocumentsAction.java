/*
 * Routes electronic document monitor requests to a MonitorDocumentBean kept in the session and in
 * the beansHash map by windowId, and answers only with the document list page or /noAction.jsp.
 * init builds the bean, attaches a DocumentBean, loads the first page and registers the bean. The
 * filter, order and search actions reload from the first page, and backToList refreshes. The
 * first, prev, next, page and last actions move through the pages.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.query.MonitorDocumentBean;
import com.talvalor.vo.custom.FakeVo;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Action to access Electronic Document Monitor
 *
 */
public class MonitorDocumentsAction extends AbstractAction {

	/**
	 * These are values of the action parameter; a value that no branch in perform matches forwards
	 * to /noAction.jsp.
	 */
	private static final String initAction = "init";
	private static final String searchAction = "search";
	private static final String filterAction = "filter";
	private static final String orderAction = "order";
	private static final String contentAction = "content";
	private static final String searchContAction = "searchCont";
	private static final String backToListAction = "backToList";	
	
	private static final String listPagePath= "/programs/query/monitor/document/list.jsp";
	private static final String contentPagePath= "/programs/query/monitor/document/content.jsp";
	
	/**
	 * Listens the different beans actions and redirects to the correspondent page
	 */
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException {
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		
		// map is created in the session on first use and stays null without a windowId, and it is
		// read only after a windowId check.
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

			MonitorDocumentBean bean = new MonitorDocumentBean();
			bean.initEnv(request);
			// The DocumentBean is given the monitor bean itself, the request and a FakeVo, and it
			// is set before first runs.
			bean.setDocumentBean(new DocumentBean(bean, request, new FakeVo()));			
			bean.first(request);
			//Table object and save bean for pagination
			if (windowId != null) {
				map.put(windowId, bean);
			}
			
			// The bean becomes dBean as well as the window entry, so requests that send no
			// windowId still find it.
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
			
		} 
		
		MonitorDocumentBean bean = null;
		
		// Prefer the bean stored for the window id
		if (windowId != null && map.get(windowId) instanceof MonitorDocumentBean){
			bean = (MonitorDocumentBean)map.get(windowId);
			request.getSession().setAttribute("dBean",bean);
		//Otherwise use the bean stored in the session
		} else if (request.getSession().getAttribute("dBean") instanceof MonitorDocumentBean){
			bean = (MonitorDocumentBean) request.getSession().getAttribute("dBean");
		}
		
		// This is the fallback when neither slot holds a MonitorDocumentBean: the new bean gets no
		// initEnv and no DocumentBean, and it is stored only as dBean.
		if (bean == null) {
			bean = new MonitorDocumentBean();
			request.getSession().setAttribute("dBean", bean);
		} else {
			bean.clearMessages();
	    	bean.clearException();
		}
		
		if (filterAction.equals(action)) {
			// Changing the filter or the ordering resets to the first page instead of keeping the
			// current page number.
			bean.setFilter(request);
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		} else if (searchAction.equals(action)) {
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		} else if (orderAction.equals(action)) {
			bean.setOrderBy(request);
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		} else if (backToListAction.equals(action)){
			// backToList calls refresh, not first as the filter, search and order actions do.
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		} else if ("first".equals(action)) {
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
		} else if ("prev".equals(action)) {
			// Integer.parseInt throws NumberFormatException when "page" is missing or not a
			// number.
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
