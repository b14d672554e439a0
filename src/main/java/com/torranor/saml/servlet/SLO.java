/*
 * Handles SAML single logout over GET. With no SAML parameter it starts the logout by redirecting
 * to the identity provider through SAMLHelper. With the parameter present, SAMLReceiver decodes it
 * into one of two messages. A logout response ends the current session through LoginBean. A logout
 * request, once its redirect signature checks out, ends the named user's session through
 * SecurityClient and is answered with a logout response. Failures end on an error-page redirect or
 * are only logged.
 */
package com.torranor.saml.servlet;

import biz.lanrevik.apia.web.bean.security.LoginBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.Parameters;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.client.SecurityClient;
import com.torranor.saml.GXCSAMLException;
import com.torranor.saml.Propiedades;
import com.torranor.saml.SAMLHelper;
import com.torranor.saml.SAMLReceiver;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.saml2.core.impl.LogoutRequestImpl;
import org.opensaml.saml2.core.impl.LogoutResponseImpl;
import org.opensaml.xml.XMLObject;

public class SLO extends HttpServlet{


	private static final long serialVersionUID = 3223537659083360863L;
	
	/**
	 * Resolved once when the class is initialized and shared by every request; doGet branches on
	 * whether this parameter is present.
	 */
	private static final String SAMLPARAMETER = Propiedades.getSAMLPARAMETER();

	@Override
	public void init(ServletConfig config) throws ServletException {
		
		Log.debug("[SLO.java: init]1130");
		super.init(config);
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// POST is handed to the inherited HttpServlet.doPost, which answers with its default
		// method-not-supported error, so the logout exchange runs over GET.
		super.doPost(req, resp);
	}
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, IllegalStateException {

		Log.debug("[SLO.java: doGet]");

		String samlParameter = request.getParameter(SAMLPARAMETER);

		Log.debug("[SLO.java: doGet] SAML: " + samlParameter);
		try {

			// No SAML message means this side starts the logout.
			if (samlParameter == null) {

				Log.debug("[SLO.java: doGet] samlParameter == null");

				try {
					
					// A GXCSAMLException from building or sending the redirect leads to the error
					// page below; a failure of that error redirect itself is only logged.
					sendLogoutRequest(request, response);
					System.out.println("[SLO.java: doGet] crearSAMLLogoutRequest");
				} catch (GXCSAMLException e) {

					Log.debug("[SLO.java: doGet] catch (GXCSAMLException e)", e);
					
					try {
						showError(request, response);
					} catch (Exception e1) {
						Log.debug("[SLO.java: doGet] catch Exception e1", e1);
					}
				}
			} else {

				// The concrete class of the decoded message picks the branch: a response answers a
				// logout this side started, and a request asks this side to drop a user.
				XMLObject samlLogoutObject = new SAMLReceiver().getSAMLLogoutObject(samlParameter);

				if (samlLogoutObject instanceof LogoutResponseImpl) { // Global
																		// logout
																		// response
					System.out.println("[SLO.java: doGet] global logout response");
					Log.debug("[SLO.java: doGet] global logout response");

					HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
					
					// Ends the session of the current browser through the application's own
					// logout, given the wrapped request and response.
					LoginBean.getInstance().doLogout(httpServletRequestResponse);
				}
				else if (samlLogoutObject instanceof LogoutRequestImpl) { // Local logout request
					
					LogoutRequestImpl logoutRequest = (LogoutRequestImpl) samlLogoutObject;
					Log.debug("[SLO.java: doGet] local logout request");

					String userName = logoutRequest.getNameID().getValue();
					// Every occurrence of the literal uy-ci- is removed, so uy-ci-1234 becomes
					// 1234, and the rest is used as the user name.
					userName = userName.replace("uy-ci-", "");
					
					Log.debug("[SLO.java: doGet] local logout: " + userName);
					System.out.println("[SLO.java: doGet] local logout: " + userName);

					// The session is killed before the response is sent, and only when the
					// redirect signature checks; if killUserSession throws anything but
					// SecurityException, the outer catch logs it and no logout response goes back.
					if (new SAMLReceiver().validateRedirectSignature(request)) {
						killUserSession(userName);
						// The incoming request ID is passed so the reply names the request it
						// answers.
						sendLogoutResponse(request, response, logoutRequest.getID());
					} else {
						Log.debug("[SLO.java: doGet] logout request without the identity provider's signature");
						showError(request, response);
					}
				}
				else {
					
					// Nothing is written to the response in this case.
					Log.debug("[SLO.java: doGet] Unknown SAML Logout Type");
				}
			}

		} catch (Exception e) {
			// Anything not handled above, including a failed error redirect in the signature
			// branch, is logged and printed; no error page is sent from here.
			Log.debug("[SLO.java: doGet] catch GXCSAMLException e", e);
			e.printStackTrace();
		}
		
	}
	
	/**
	 *  Muestra errores de SSO
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void showError(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, IllegalStateException {

		Log.debug("[SLO.java: logYError]");

		// The redirect target and message are the same whatever caused the error.
		response.sendRedirect(Parameters.ROOT_PATH + "/errorSSOLogin.jsp?message=Error accessing with SAML.");
	}
	
	/**
	 * Crear el LogoutRequest de SAML
	 * 
	 * @param request
	 * @param response
	 * @throws GXCSAMLException
	 */
	private void sendLogoutRequest(HttpServletRequest request, HttpServletResponse response) throws GXCSAMLException {

		Log.debug("[SLO.java: crearSAMLLogoutRequest]");

		try {
			new SAMLHelper().doLogoutRedirect(request, response);
		} catch (GXCSAMLException e) {

			Log.debug("[SLO.java: crearSAMLLogoutRequest] catch GXCSAMLException", e);
			// Logged here, then rethrown wrapped in a new GXCSAMLException for doGet to turn into
			// the error page.
			throw new GXCSAMLException(e);
		}
	}
	
	/**
	 * Crear el LogoutResponse de SAML
	 * 
	 * @param request
	 * @param response
	 * @param samlLogoutRequestId
	 * @throws GXCSAMLException
	 */
	private void sendLogoutResponse(HttpServletRequest request, HttpServletResponse response, String samlLogoutRequestId) throws GXCSAMLException {

		Log.debug("[SLO.java: crearSAMLLogoutResponse]");

		try {
			new SAMLHelper().doLogoutResponse(request, response, samlLogoutRequestId);
		} catch (GXCSAMLException e) {

			Log.debug("[SLO.java: crearSAMLLogoutResponse] catch GXCSAMLException", e);
			throw new GXCSAMLException(e);
		}
	}
	
	/**
	 * Termina la sesion del usuario indicado
	 * 
	 * @param document
	 * @throws Exception
	 */
	private void killUserSession(String document) throws Exception {

		Log.debug("[SLO.java: logout]");

		DBConnection dbc = null;
		try {
			// The connection opened here is closed in finally even when killUser throws.
			dbc = DBManagerUtil.getApiaConnection();			
			SecurityClient sc = new SecurityClient();
			sc.setDBConnection(dbc);			
			sc.killUser(document, null);			
			// cleanConnection runs only when killUser returns normally.
			sc.cleanConnection();
			Log.debug("[SLO.java: user session killed:"+document+"]");
		} catch (SecurityException e) {			
			// Only SecurityException is swallowed; any other exception goes up to doGet, which
			// then skips the logout response.
			Log.debug("[SLO.java: logout] catch SecurityException", e);
		} finally {
			DBManagerUtil.close(dbc);
		}
	}




}
