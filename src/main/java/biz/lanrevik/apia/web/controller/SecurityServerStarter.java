/*
 * Servlet used only for its lifecycle hooks: init starts the security server when queryServer
 * finds none, and destroy stops it when one is found. Errors from either step are logged and
 * swallowed, so deployment and shutdown go on.
 */
package biz.lanrevik.apia.web.controller;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.business.SecurityServerService;
import com.st.util.log.Log;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class SecurityServerStarter extends HttpServlet {

	private static final long serialVersionUID = 7036694378980832435L;

	public SecurityServerStarter() {
		super();
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		// Without loaded parameters, init returns before super.init, so the server is never
		// started.
		if (!Parameters.PARAMETERS_LOADED_CORRECTLY) {
			return;
		}
		super.init(config);
		try {
			SecurityServerService securityService = SecurityServerService.getInstance();
			if (securityService.queryServer() == null) {
				securityService.startServer();
			}
		} catch (DogmaException e) {
			Log.error(e.getCompleteStackTrace());
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
		try {
			SecurityServerService securityService = SecurityServerService.getInstance();
			if (securityService.queryServer() != null) {
				securityService.stopServer();
			}
		} catch (DogmaException e) {
			Log.error(e.getCompleteStackTrace());
		}
	}
}
