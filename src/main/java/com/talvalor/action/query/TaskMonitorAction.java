/*
 * Dispatches task-monitor requests on the action parameter, keeping one TaskMonitorBean in the
 * session under qBean. viewMon builds a new bean, loads its query and stores it. Other actions
 * reuse the stored bean or create an empty one. They then either call a bean method and return to
 * the list page, or route straight to an export or detail URL. A windowId parameter creates the
 * shared beansHash session map if it is absent, but this class only reads monitor beans from it.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.TaskMonitorBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TaskMonitorAction extends AbstractAction{
	
	public final static String ACTION_VIEW_MONITOR = "viewMon";
	
	private final static String ACTION_FILTER = "filter";
	
	private final static String ACTION_BACK_LIST = "backList";
	
	private final static String ACTION_GENERATE_CSV = "generateCsv";
	
	private final static String ACTION_GENERATE_TXT = "generateTxt";
	
	private final static String ACTION_GENERATE_EXCEL = "generateExcel";
	
	private final static String ACTION_GENERATE_PDF = "generatePdf";
	
	private final static String ACTION_GENERATE_HTML = "generateHtml";
	
	private final static String ACTION_EVENT_ON_CHANGE = "eventOnChange";
	
	private final static String ACTION_VIEW_DET = "viewDet";
	
	private final static String ACTION_VIEW_PRO_TASKS = "viewProTsks";
	
	private final static String ACTION_VIEW_HIS = "viewHis";
	
	
	private String listUrl = "/programs/query/administration/monitor/task/list.jsp";
	
	private String generateCsvUrl = "/programs/query/administration/monitor/generateCSV.jsp";
	
	private String generateTxtUrl = "/programs/query/administration/monitor/generateTXT.jsp";
	
	private String generatePdfUrl = "/programs/query/administration/monitor/generatePdf.jsp";
	
	private String generateExcelUrl = "/programs/query/administration/monitor/generateExcel.jsp";
	
	private String generateHtmlUrl = "/programs/query/administration/monitor/generateHtml.jsp";
		
	private String splashUrl = "/frames/splash.jsp";
	
	/**
	 * These three are public and already carry an action query parameter, unlike the page paths
	 * above.
	 */
	public static final String detailsUrl = "/query.MonitorTasksAction.do?action=viewDetQMon";
	public static final String tasksUrl = "/query.MonitorProcessesAction.do?action=initTaskQTask";
	public static final String historyUrl = "/query.MonitorTasksAction.do?action=viewHisQMon";
	
	
	/**
	 * Same pattern as the task-list redirect: query, tabId and tokenId are appended to an
	 * action=init URL, and a missing parameter appears as null.
	 */
	@Override
	public ActionRouter getApia3RedirectUrl(HttpServletRequest request) {
		String newUrl = "";		
		newUrl+="&query="+request.getParameter("query");
		newUrl+="&tabId="+request.getParameter("tabId");
		newUrl+="&tokenId="+request.getParameter("tokenId");
		
		return new ActionRouter(Parameters.WEB_ROOT_PATH +
				"/apia.query.MonitorTaskAction.run?action=init"	+newUrl);
		
	}
	
	
	
	
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		
				String action = request.getParameter("action");	
				
				String windowId = request.getParameter("windowId");
				HashMap beansHash = null;
				
				if(windowId != null){
					if(request.getSession().getAttribute("beansHash") != null)
						beansHash = (HashMap) request.getSession().getAttribute("beansHash");
					else{
						beansHash = new HashMap();
						request.getSession().setAttribute("beansHash", beansHash);
					}
				}
				
				
				if (ACTION_VIEW_MONITOR.equals(action)) {

				TaskMonitorBean qBean = new TaskMonitorBean();
					 qBean.initEnv(request); 
					 
					// When the query loads, first is called only if no required filter is empty
					// and flag 9 of the query is clear; the bean is stored either way. A failed
					// load shows splash and leaves the session unchanged.
					boolean query = qBean.getQueryForMonitor(request); 
					if(query){
						if(!qBean.queryHasEmptyRequieredFilters()){
							if(!qBean.getQueryVo().getFlagValue(9))
								qBean.first(request);
						}
											 
						request.getSession().setAttribute("qBean", qBean);	
							 
						return new ActionRouter(Parameters.WEB_ROOT_PATH + listUrl);
						
						}
					else{
						return new ActionRouter(Parameters.WEB_ROOT_PATH + splashUrl);
					} 
					
				} else{  
					
					TaskMonitorBean qBean = null;
					
					// The session bean takes precedence. The window's entry is used only when no
					// session bean exists, and it is then copied into the session.
					if(request.getSession().getAttribute("qBean") instanceof TaskMonitorBean)
						qBean = (TaskMonitorBean) request.getSession().getAttribute("qBean");
					else if(windowId != null && beansHash.get(windowId) instanceof TaskMonitorBean){
						qBean = (TaskMonitorBean) beansHash.get(windowId);
						request.getSession().setAttribute("qBean", qBean);
					}
					
					// A newly created bean gets initEnv but no query, unlike the bean built by
					// viewMon.
					if(qBean== null){
						qBean = new TaskMonitorBean();
						qBean.initEnv(request); 
						request.getSession().setAttribute("qBean", qBean);
					}else{
						qBean.clearMessages();
						qBean.clearException();
					}
				
				
				// Filter values from the request are applied before first is called.
				if (ACTION_FILTER.equals(action)) {
					qBean.setQueryFilter(request);					
					qBean.first(request);
					
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listUrl	);
					
				}
				
				else if (ACTION_GENERATE_CSV.equals(action)) {
										
					// Exports route with no bean call and, unlike the task list, pass no listType.
					return new ActionRouter(Parameters.WEB_ROOT_PATH + generateCsvUrl);				
				}	
				
				else if (ACTION_GENERATE_TXT.equals(action)) {											
					return new ActionRouter(Parameters.WEB_ROOT_PATH + generateTxtUrl);				
				}	
				
				else if (ACTION_GENERATE_EXCEL.equals(action)){				
					return new ActionRouter(Parameters.WEB_ROOT_PATH + generateExcelUrl);					
				}
				
				else if (ACTION_GENERATE_HTML.equals(action)){				
					return new ActionRouter(Parameters.WEB_ROOT_PATH + generateHtmlUrl);					
				}
				
				else if (ACTION_GENERATE_PDF.equals(action)) {	
					return new ActionRouter(Parameters.WEB_ROOT_PATH + generatePdfUrl);
				}
				
				else if (ACTION_VIEW_DET.equals(action)) {
					// The detail, process-task and history views route to the fixed action URLs
					// above without calling the bean.
					return new ActionRouter(Parameters.WEB_ROOT_PATH + detailsUrl);
				}
				
				else if (ACTION_VIEW_PRO_TASKS.equals(action)) {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + tasksUrl);
				}
				
				else if (ACTION_VIEW_HIS.equals(action)) {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + historyUrl);
				}
				
				else if (ACTION_EVENT_ON_CHANGE.equals(action)) {					
					qBean.setQueryFilter(request);
					qBean.executeOnChange(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listUrl);
				}	
				
				else if (ACTION_BACK_LIST.equals(action)) {	
					
					// backList calls refresh, not first, before showing the list.
					qBean.refresh(request);
					
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listUrl);
					
				}
				
				else if ("first".equals(action)) {	
					
					qBean.first(request);
					
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listUrl	);
					
				}
				
				else if ("prev".equals(action)) {					
					// A missing or non-numeric page makes Integer.parseInt throw
					// NumberFormatException out of perform; goToPage below follows the same rule.
					int page = Integer.parseInt(request.getParameter("page")) ;
					
					qBean.prev(request,page);
					
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listUrl);
					
				}
				
				else if ("next".equals(action)) {					
					int page = Integer.parseInt(request.getParameter("page")) ;
					
					qBean.next(request,page);
					
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listUrl);
					
				}
				
				else if ("page".equals(action)) {					
					
					int goTo = Integer.parseInt(request.getParameter("goToPage")) ;
					
					qBean.gotoPageNumber( goTo, request);
					
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listUrl);
					
				}
				
				else if ("last".equals(action)) {	
					
					qBean.last(request);
					
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listUrl);
					
				}
				// Unrecognised or missing actions end here, after the bean has already been looked
				// up or created.
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ "/noAction.jsp");
		}
	}
	

}
