/*
 * Serves the entity monitor list and its history view, picking a branch by the "action" request
 * parameter and returning an ActionRouter to a JSP. A monitor bean kept in the session under
 * "qBean" runs the monitor query, filtering and paging. "viewMon" builds a new one; every other
 * action reuses the session bean, then the window's bean from "beansHash", or else creates one.
 * Viewing history puts the bean's monitor bean into the session under "dBean" for the history
 * page.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.EntityMonitorBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EntityMonitorAction extends AbstractAction {
	
	public static final String ACTION_VIEW_MONITOR = "viewMon";

	private static final String ACTION_FILTER = "filter";
	private static final String ACTION_BACK_TO_LIST = "backToList";
	private static final String ACTION_GENERATE_CSV = "generateCsv";
	private static final String ACTION_GENERATE_TXT = "generateTxt";
	private static final String ACTION_GENERATE_EXCEL = "generateExcel";
	private static final String ACTION_GENERATE_PDF = "generatePdf";
	private static final String ACTION_GENERATE_HTML = "generateHtml";
	private static final String ACTION_VIEW_HISTORY = "viewHis";
	
	private String monitorListUrl = "/programs/query/administration/monitor/entity/list.jsp";
	private String historyUrl = "/programs/query/monitor/entity/history.jsp";
	
	private String generateCsvUrl = "/programs/query/administration/monitor/generateCSV.jsp";
	private String generateTxtUrl = "/programs/query/administration/monitor/generateTXT.jsp";
	private String generatePdfUrl = "/programs/query/administration/monitor/generatePdf.jsp";
	private String generateExcelUrl = "/programs/query/administration/monitor/generateExcel.jsp";	
	private String generateHtmlUrl = "/programs/query/administration/monitor/generateHtml.jsp";	
	
	private String splashUrl = "/frames/splash.jsp";
	
	@Override
	public ActionRouter getApia3RedirectUrl(HttpServletRequest request) {
		
	    // Appends query, tabId and tokenId to the init URL of the monitor entity action, for
	    // example &query=Q1&tabId=3&tokenId=t9; absent parameters become the text null.
	    String redirectUrl = "";
		
        redirectUrl += "&query=" + request.getParameter("query");
        redirectUrl += "&tabId=" + request.getParameter("tabId");
        redirectUrl += "&tokenId=" + request.getParameter("tokenId");
        
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/apia.query.MonitorEntityAction.run?action=init" + redirectUrl);	
	}

	
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,  HttpServletResponse response) throws IOException, ServletException	{
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		// Created or fetched only when windowId is sent, so it is non-null exactly when windowId
		// is.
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
		
		if(ACTION_VIEW_MONITOR.equals(action)) {
			EntityMonitorBean qBean = new EntityMonitorBean();			
			qBean.initEnv(request);
			
			// Unlike viewEntity and viewModal, the new bean reaches the session only if the
			// monitor query loads; on failure the splash page is shown and any earlier qBean stays
			// in place.
			if(qBean.getQueryForMonitor(request)) {
				// Rows are fetched at once only when no required filter is empty and flag 9 of the
				// query value object is off.
				if (!qBean.queryHasEmptyRequieredFilters() && !qBean.getQueryVo().getFlagValue(9)) {
					qBean.first(request);
				}
								
				request.getSession().setAttribute("qBean", qBean);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + monitorListUrl);
			}
			else {
		     	return new ActionRouter(Parameters.WEB_ROOT_PATH + splashUrl);
			}
		}
		else {
			EntityMonitorBean qBean = null;
			// The session's qBean wins; the window's bean is used, and copied into the session,
			// only when the session holds no EntityMonitorBean.
			if(request.getSession().getAttribute("qBean") instanceof EntityMonitorBean) {
				qBean = (EntityMonitorBean) request.getSession().getAttribute("qBean");
			}
			else if(windowId != null && beansHash.get(windowId) instanceof EntityMonitorBean) {
				qBean = (EntityMonitorBean) beansHash.get(windowId);
				request.getSession().setAttribute("qBean", qBean);
			}
			
			if(qBean == null) {
				qBean = new EntityMonitorBean();	
				qBean.initEnv(request);
				request.getSession().setAttribute("qBean", qBean);
			}
			else {
				qBean.clearMessages();
				qBean.clearException();
			}
			
			if(ACTION_FILTER.equals(action)) {
				// Filtering reads the new filter from the request and restarts paging at the first
				// page.
				qBean.setQueryFilter(request);
				qBean.first(request);
				return new ActionRouter( Parameters.WEB_ROOT_PATH + monitorListUrl);
			}
			else if(ACTION_VIEW_HISTORY.equals(action)) {
				// If loadHistory returns false the list is shown again and dBean in the session
				// keeps its previous value.
				if(qBean.loadHistory(request)) {
					request.getSession().setAttribute("dBean", qBean.getMonitorBean());
					return new ActionRouter( Parameters.WEB_ROOT_PATH + historyUrl);
				}
				else {
					return new ActionRouter( Parameters.WEB_ROOT_PATH + monitorListUrl);
				}
			}
			else if (ACTION_GENERATE_CSV.equals(action)) {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + generateCsvUrl);
			}
			else if (ACTION_GENERATE_TXT.equals(action)) {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + generateTxtUrl);
			}
			else if (ACTION_GENERATE_EXCEL.equals(action)) {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + generateExcelUrl);
			}
			else if (ACTION_GENERATE_HTML.equals(action)) {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + generateHtmlUrl);
			}
			else if (ACTION_GENERATE_PDF.equals(action)) {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + generatePdfUrl);
			}
			else if (ACTION_BACK_TO_LIST.equals(action)) {
				qBean.refresh(request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + monitorListUrl);
			}
			else if ("first".equals(action)) {
				qBean.first(request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + monitorListUrl);
			}
			else if ("prev".equals(action)){
				// page and goToPage must hold integers, or Integer.parseInt throws
				// NumberFormatException.
				qBean.prev(request, Integer.parseInt(request.getParameter("page")));
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + monitorListUrl);
			}
			else if ("next".equals(action)){
				qBean.next(request, Integer.parseInt(request.getParameter("page")));
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + monitorListUrl);
			}
			else if ("page".equals(action)){
				qBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + monitorListUrl);
			}
			else if ("last".equals(action)){
				qBean.last(request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + monitorListUrl);
			}
			else {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + "/noAction.jsp");
			}
		}
	}
}
