/*
 * Forwards to the report download-anywhere page, copying the request's name, type and path
 * parameters into its query string unchanged.
 */
package com.talvalor.action;

import com.talvalor.Parameters;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadReportAction extends AbstractAction {
	private static final String REPORT_DOWNLOAD_PAGE    = "/programs/execution/report/downloadReportAnywhere.jsp";

	public ActionRouter perform(HttpServlet arg_servlet, HttpServletRequest arg_request, HttpServletResponse arg_response) throws IOException, ServletException {
		// The query order is fixed as name, type, path; an absent parameter appears as the text
		// "null".
		return new ActionRouter(
			Parameters.WEB_ROOT_PATH + REPORT_DOWNLOAD_PAGE+"?name="+arg_request.getParameter("name")+
				"&type="+arg_request.getParameter("type")+
				"&path="+arg_request.getParameter("path"));
	}
}
