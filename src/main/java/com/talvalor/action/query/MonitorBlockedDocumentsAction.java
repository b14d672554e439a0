/*
 * Drives the blocked documents monitor list: filtering, ordering, paging and unlocking, picking a
 * branch by the "action" request parameter and returning the same list JSP for every known action.
 * A MonitorBlockedDocumentBean, paired with a DocumentBean built around it, is kept in the session
 * under "dBean" and, when a windowId is sent, also in "beansHash" under that window. "init" builds
 * a fresh bean and loads the first page; the other actions reuse the stored bean or create one the
 * same way, change its state, then reload.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.query.MonitorBlockedDocumentBean;
import com.talvalor.vo.custom.FakeVo;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MonitorBlockedDocumentsAction extends AbstractAction {
	
	private static final String ACTION_INIT = "init";

	private static final String ACTION_SEARCH = "search";
	private static final String ACTION_FILTER = "filter";	
	private static final String ACTION_ORDER = "order";
	private static final String ACTION_BACK_TO_LIST = "backToList";
	private static final String ACTION_UNLOCK = "unLock";
	
	private static final String blockedDocumentsListUrl = "/programs/query/monitor/blockedDocuments/list.jsp";
	
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,  HttpServletResponse response) throws IOException, ServletException	{
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		// Non-null exactly when windowId is sent, which the beansHash lookups below rely on.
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
		
		if(ACTION_INIT.equals(action)) {
			
			MonitorBlockedDocumentBean dBean = new MonitorBlockedDocumentBean();			
			dBean.initEnv(request);

			// The document bean is built from this bean, the request and a new FakeVo, and is set
			// before the first page is loaded.
			dBean.setDocumentBean(new DocumentBean(dBean, request, new FakeVo()));
			
			dBean.first(request);
			
			if(windowId != null) {
				// Only init writes into beansHash; later actions read the window entry but never
				// replace it, so a bean created in the fallback below lives only in the session.
				beansHash.put(windowId, dBean);
			}
			request.getSession().setAttribute("dBean", dBean);
			
			return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
		}
		else {
			
			MonitorBlockedDocumentBean dBean = null;
			// The window's own bean is preferred and copied into the session. Otherwise the session
			// bean is used.
			if(windowId != null && beansHash.get(windowId) instanceof MonitorBlockedDocumentBean) {
				dBean = (MonitorBlockedDocumentBean) beansHash.get(windowId);
				request.getSession().setAttribute("dBean", dBean);
			}
			else if(request.getSession().getAttribute("dBean") instanceof MonitorBlockedDocumentBean) {
				dBean = (MonitorBlockedDocumentBean) request.getSession().getAttribute("dBean");
			}
			
			if(dBean == null) {
				dBean = new MonitorBlockedDocumentBean();	
				dBean.initEnv(request);
				// A fallback bean is wired the same way as in init, but no page is loaded until
				// the chosen action runs.
				dBean.setDocumentBean(new DocumentBean(dBean, request, new FakeVo()));
				request.getSession().setAttribute("dBean", dBean);
			}
			else {
				dBean.clearMessages();
				dBean.clearException();
			}
			
			if (ACTION_FILTER.equals(action)) {
				dBean.setFilter(request);
				dBean.first(request);
				return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
			}
			else if (ACTION_SEARCH.equals(action)) {
				// search reloads from the first page with the filter the bean already holds,
				// whereas filter first reads a new one from the request.
				dBean.first(request);
				return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
			}
			else if (ACTION_UNLOCK.equals(action)) {
				// Unlock is followed by first so the list is reloaded after the change.
				dBean.unlock(request);
				dBean.first(request);
				return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
			}
			else if (ACTION_ORDER.equals(action)) {
				// The new order is read from the request and paging restarts at the first page.
				dBean.setOrderBy(request);
				dBean.first(request);
				return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
			}
			else if (ACTION_BACK_TO_LIST.equals(action)) {
				dBean.refresh(request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
			}
			else if ("first".equals(action)) {
				dBean.first(request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
			}
			else if ("prev".equals(action)){
				// page and goToPage must hold integers, or Integer.parseInt throws
				// NumberFormatException.
				dBean.prev(request, Integer.parseInt(request.getParameter("page")));
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
			}
			else if ("next".equals(action)){
				dBean.next(request, Integer.parseInt(request.getParameter("page")));
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
			}
			else if ("page".equals(action)){
				dBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
			}
			else if ("last".equals(action)){
				dBean.last(request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + blockedDocumentsListUrl);
			}
			else {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + "/noAction.jsp");
			}
		}
	}
}
