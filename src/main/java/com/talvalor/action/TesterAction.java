/*
 * Serves two diagnostic requests that both answer through the captureVer page's query value:
 * getCaptureVer always reports "n/a", and testPath checks the context init parameter PathTestFile,
 * reporting PATH_OK when it names a directory and otherwise echoing the configured path.
 */
package com.talvalor.action;

import com.talvalor.Parameters;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TesterAction extends AbstractAction {

	private static final String CAPTURE_VER_ACTION   = "getCaptureVer";
	private static final String TEST_PATH_ACTION     = "testPath";

	private static final String CAPTURE_VER_PAGE = "/programs/testing/captureVer.jsp";

	public ActionRouter perform(HttpServlet arg_servlet,
								 HttpServletRequest arg_request,
								 HttpServletResponse arg_response)
								 throws IOException,
								 ServletException {

		String action=arg_request.getParameter("action");

		if (CAPTURE_VER_ACTION.equals(action))
			return new ActionRouter(Parameters.WEB_ROOT_PATH + CAPTURE_VER_PAGE+
				"?captureVer=n/a");
		else if (TEST_PATH_ACTION.equals(action)) {
			String testF = arg_request.getSession().getServletContext().getInitParameter("PathTestFile");
			File f = new File(testF);
			// isDirectory is false both for a missing path and for a regular file, so either case
			// echoes the path instead of PATH_OK.
			if (!f.isDirectory())
				return new ActionRouter(Parameters.WEB_ROOT_PATH + CAPTURE_VER_PAGE+
					"?captureVer="+testF);
			else
				return new ActionRouter(Parameters.WEB_ROOT_PATH + CAPTURE_VER_PAGE+
					"?captureVer=PATH_OK");
		}
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}

}
