/*
 * Controls the process monitor list. perform reads the action parameter and keeps a
 * ProcessMonitorBean in the session under qBean. It turns each action into bean calls plus a
 * forward to the list page, an export page, a detail or task action, the splash page or
 * noAction.jsp. viewMon builds a new bean, loads the monitor query and runs the first page only
 * when the filters allow. Every other action reuses the session bean, else the one in the session
 * map beansHash under windowId, else a new one. Sorting, filtering and paging change the bean's
 * state and then redisplay the same list page.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.ProcessMonitorBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessMonitorAction extends AbstractAction{
	
	public static final String ACTION_VIEW_MONITOR = "viewMon"; 

	private static final String FILTER_ACTION = "filter"; 
	private static final String BACK_LIST_ACTION = "backList"; 
	private static final String ORDER_ACTION = "order";
	private static final String GENERATE_CSV_ACTION = "generateCsv"; 
	private static final String GENERATE_TXT_ACTION = "generateTxt";
	private static final String GENERATE_EXCEL_ACTION = "generateExcel";
	private static final String GENERATE_PDF_ACTION = "generatePdf";
	private static final String GENERATE_HTML_ACTION = "generateHtml";	
	private static final String EVENT_ON_CHANGE_ACTION = "eventOnChange";
	private static final String VIEW_DETAILS_ACTION = "viewDet";
	private static final String VIEW_TASKS_ACTION = "viewTsk";
	
	
	/**
	 * These paths are relative to Parameters.WEB_ROOT_PATH, which every return prepends.
	 */
	private String listPageUrl = "/programs/query/administration/monitor/process/list.jsp";
	private String generateCsvPageUrl = "/programs/query/administration/monitor/generateCSV.jsp";
	private String generateTxtPageUrl = "/programs/query/administration/monitor/generateTXT.jsp";
	private String generatePdfPageUrl = "/programs/query/administration/monitor/generatePdf.jsp";
	private String generateExcelPageUrl = "/programs/query/administration/monitor/generateExcel.jsp";
	private String generateHtmlPageUrl = "/programs/query/administration/monitor/generateHtml.jsp";
	
	
	/**
	 * Unlike the JSP paths, these two name another action and carry their own action parameter in
	 * the query string.
	 */
	public static final String detailsUrl = "/query.MonitorProcessesAction.do?action=initQuery";
	public static final String tasksUrl = "/query.MonitorProcessesAction.do?action=initTaskProcess";
	
	private String splashPageUrl="/frames/splash.jsp";

	
	/**
	 * Targets apia.query.MonitorProcessAction.run with action=init, copying query, tabId and
	 * tokenId unencoded; a missing parameter is appended as the text null.
	 */
	public ActionRouter getApia3RedirectUrl(HttpServletRequest request) {
		String action = "init";
		StringBuilder url = new StringBuilder();
		url.append(Parameters.WEB_ROOT_PATH).append("/apia.query.MonitorProcessAction.run?");
		url.append("action").append("=").append(action);
		url.append("&query=").append(request.getParameter("query"));
		url.append("&tabId=").append(request.getParameter("tabId"));
		url.append("&tokenId=").append(request.getParameter("tokenId"));
		return new ActionRouter(url.toString());
	}
	
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansHash = null;
		// beansHash exists only when windowId is present, and its only later read is behind the
		// same windowId check.
		if (windowId!=null) {
			if (request.getSession().getAttribute("beansHash")!=null) {
				beansHash = (HashMap)request.getSession().getAttribute("beansHash");
			}
			else {
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}		
	    
		if (ProcessMonitorAction.ACTION_VIEW_MONITOR.equals(action)){
			ProcessMonitorBean qBean = new ProcessMonitorBean();
			qBean.initEnv(request);
			// When getQueryForMonitor returns false the new bean is never stored, so any earlier
			// qBean stays in the session and the splash page is shown.
			if(qBean.getQueryForMonitor(request)){
				
				// first runs only when no required filter is empty and flag 9 of the query value
				// object is false; otherwise the list page is shown without calling first.
				if (!qBean.queryHasEmptyRequieredFilters() && !qBean.getQueryVo().getFlagValue(9)){
					qBean.first(request);
				}
				
				request.getSession().setAttribute("qBean",qBean);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
			}else return new ActionRouter(Parameters.WEB_ROOT_PATH + this.splashPageUrl);
		}
			
		ProcessMonitorBean qBean = null;
		// The alteration and cancellation actions also use the qBean key with their own bean
		// types, so the instanceof check skips those instead of failing on the cast.
		if(request.getSession().getAttribute("qBean") instanceof ProcessMonitorBean) {
			qBean = (ProcessMonitorBean)request.getSession().getAttribute("qBean");
		}else if(windowId!=null && beansHash.get(windowId) instanceof ProcessMonitorBean){
			// A miss, or an entry of another type, leaves qBean null and a new bean is built below.
			qBean = (ProcessMonitorBean)beansHash.get(windowId);
			request.getSession().setAttribute("qBean",qBean);
		}
		
		if(qBean==null) {
			qBean = new ProcessMonitorBean();
			qBean.initEnv(request);
			request.getSession().setAttribute("qBean",qBean);
		}else {
			// A reused bean keeps its query, filters and paging but drops the previous request's
			// messages and exception.
			qBean.clearMessages();
			qBean.clearException();
		}
		
		if(ProcessMonitorAction.ORDER_ACTION.equals(action)) {
			// orderBy is passed through as given, null included.
			qBean.setOrderColumn(request.getParameter("orderBy"));
			qBean.first(request);//reiniciar la paginacion
			return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
		}else if(ProcessMonitorAction.FILTER_ACTION.equals(action)) {
			
            qBean.setQueryFilter(request);
            qBean.first(request);//reiniciar la paginacion
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
            
		}else if(ProcessMonitorAction.GENERATE_PDF_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generatePdfPageUrl);
		else if(ProcessMonitorAction.GENERATE_CSV_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateCsvPageUrl);
		else if(ProcessMonitorAction.GENERATE_TXT_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateTxtPageUrl);
		else if(ProcessMonitorAction.GENERATE_EXCEL_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateExcelPageUrl);
        else if(ProcessMonitorAction.GENERATE_HTML_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateHtmlPageUrl);
        else if(ProcessMonitorAction.VIEW_DETAILS_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + detailsUrl);
		else if(ProcessMonitorAction.VIEW_TASKS_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + tasksUrl);
		else if(ProcessMonitorAction.EVENT_ON_CHANGE_ACTION.equals(action)) {
			// eventOnChange applies the posted filters before executeOnChange and adds
			// fromOnChange=true to the list URL; unlike filter it does not call first.
			qBean.setQueryFilter(request);
			qBean.executeOnChange(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl+"?fromOnChange=true");			
		}else if(ProcessMonitorAction.BACK_LIST_ACTION.equals(action)) {
			// backList calls refresh on the stored bean instead of first.
			qBean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
		}else if("first".equals(action)) {
            qBean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
        }else if("prev".equals(action)) {
            // prev and next take the current page from the page parameter; a missing or
            // non-numeric value makes Integer.parseInt throw NumberFormatException, which perform
            // does not catch.
            qBean.prev(request,Integer.parseInt(request.getParameter("page")));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
        }else if("next".equals(action)) {
            qBean.next(request,Integer.parseInt(request.getParameter("page")));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
        }else if("page".equals(action)) {
            // goToPage follows the same parse rule; gotoPageNumber takes the number first and the
            // request second.
            qBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")),request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
        }else if("last".equals(action)) {
            // last needs no page parameter, so it cannot fail on parsing the way prev, next and
            // page can.
            qBean.last(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
        }else return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}
}
