/*
 * Forwards to the download-anywhere document page, passing the request's docId and envId
 * parameters straight through as query values, with no session or bean use.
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

public class DownloadDocumentAction extends AbstractAction {
	private static final String DOWNLOAD_ANYWHERE_PAGE  = "/programs/documents/downloadDocumentAnywhere.jsp";

	public ActionRouter perform(HttpServlet arg_servlet, HttpServletRequest arg_request, HttpServletResponse arg_response) throws IOException, ServletException {
		// An absent parameter appears as the text "null" in the query, since string concatenation
		// renders a null reference that way.
		return new ActionRouter(
			Parameters.WEB_ROOT_PATH + DOWNLOAD_ANYWHERE_PAGE+
				"?docId="+arg_request.getParameter("docId")+"&envId="+arg_request.getParameter("envId"));
	}
}
