/*
 * Serves report requests through one ReportBean kept in the session attribute repBean. open loads
 * the report to show. download processes it and picks the download page with or without an error
 * flag. checkGenFinish returns the bean's isEndProcess value through an XML result page. The bean
 * is looked up first in repBean and only then in the window map, and a missing bean is created and
 * stored as repBean.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.ReportBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportAction extends AbstractAction {

	private static final String openAction = "open";
	private static final String downloadAction = "download";
	private static final String checkGenFinishAction = "checkGenFinish";	
	private String reportPage = "/programs/execution/report/report.jsp";
	private static final String viewDocumentPage = "/programs/documents/viewDocument.jsp";
	private static final String downloadReportPage = "/programs/execution/report/downloadReport.jsp";
	private String emptyPage = "/programs/execution/empty.jsp";
	
	
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		
		ReportBean bean = null;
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
		
		if(request.getSession().getAttribute("repBean") instanceof ReportBean){
			bean = (ReportBean)request.getSession().getAttribute("repBean");
		}
		else if(windowId!=null && map.get(windowId) instanceof ReportBean){
			bean = (ReportBean) map.get(windowId);
	    	request.getSession().setAttribute("repBean", bean);
		}
		
		if(bean == null){
			// A new bean goes only into repBean, never into beansHash.
			bean = new ReportBean();	
			request.getSession().setAttribute("repBean", bean);			
		}
		else{
			bean.clearMessages();					
			bean.clearException();
		}
			
		if (openAction.equals(action)) {
			
			bean.getReportToOpen(request);
		
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + reportPage));
		}
		/******************* DOWNLOAD ACTION *******************/
		else if (downloadAction.equals(action)) {
			
			// A false result repeats the format parameter on the error URL, e.g. format=pdf gives
			// downloadReport.jsp?error=true&format=pdf.
			if(bean.processReport(request))
				return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadReportPage);
			else
				return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadReportPage + "?error=true&format=" + request.getParameter("format"));
		}
		/******************* CHECK GENERATION FINISH ACTION *******************/
		else if (checkGenFinishAction.equals(action)) {
			
			// This path has no WEB_ROOT_PATH prefix, and the result parameter is isEndProcess()
			// turned into text by string concatenation.
			return (new ActionRouter("/programs/execution/report/resultXML.jsp?result=" + bean.isEndProcess()));
		}
			
	
		return (new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp"));
	}
}
