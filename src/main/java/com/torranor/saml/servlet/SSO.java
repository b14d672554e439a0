/*
 * Handles SAML single sign-on. A GET without the SAML parameter starts login by redirecting to the
 * identity provider through SAMLHelper. A POST carrying the parameter is decoded by SAMLReceiver
 * into a SAMLAssertion, whose document, full name and email feed LoginBean's user creation and
 * then login into the first configured environment. On success the assertion is stored in the
 * user's attributes and the browser goes to the splash page with the session token. On failure the
 * built messages go into the session for the login error page; unreadable assertions and a GET
 * that already carries the parameter end on the SSO error page.
 */
package com.torranor.saml.servlet;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.web.bean.security.LoginBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ErrMessageVo;
import com.torranor.saml.GXCSAMLException;
import com.torranor.saml.Propiedades;
import com.torranor.saml.SAMLAssertion;
import com.torranor.saml.SAMLHelper;
import com.torranor.saml.SAMLReceiver;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSO extends HttpServlet{
	

	private static final long serialVersionUID = 6515092992727846423L;
	
	/**
	 * Resolved once when the class is initialized and shared by every request.
	 */
	private static final String SAMLPARAMETER = Propiedades.getSAMLPARAMETER();

	@Override
	public void init(ServletConfig config) throws ServletException {

		
		Log.debug("[SSO.java: init]1130");
		super.init(config);
	}
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, IllegalStateException {
		
		Log.debug("[SSO.java: doPost]");

		SAMLAssertion samlAssertion = null;
		
		String samlParameter = request.getParameter(SAMLPARAMETER);

		Log.debug("[SSO.java: doPost] SAML: " + samlParameter);

		try {

			// With no parameter only a debug line is written and the response is left empty.
			if (samlParameter == null) {

				Log.debug("[SSO.java: doPost] samlParameter == null");
				
			} else {

				SAMLReceiver samlReceiver = new SAMLReceiver();
				
				org.opensaml.saml2.core.Assertion samlAssertionString = samlReceiver.getSAMLAssertion(samlParameter);

				// an assertion refused by the signature check comes back null
				samlAssertion = samlAssertionString != null ? samlReceiver.getDataFromAssertion(samlAssertionString) : null;

				// A null here covers both a refused assertion and one from which
				// getDataFromAssertion returned nothing; both lead to the error page.
				if (samlAssertion != null) {

					Log.debug("[SSO.java: doPost] samlAssertion != null");
					Log.debug("[SSO.java: doPost] samlAssertion: " + samlAssertion.toString());
					
					// Exceptions from the login path fall to the outer catch, which logs them
					// without sending an error page.
					loginWithAssertion(request, samlAssertion,response);
				} 
				else {

					Log.debug("[SSO.java: doPost] samlAssertion == null");
					try {
						showError(request, response);
					} catch (Exception e1) {
						Log.debug("[SSO.java: doPost] catch Exception e1", e1);
					}
				}
			}

		} catch (Exception e) {
			// Logged and printed only; no redirect is attempted here.
			Log.debug("[SSO.java: doPost] catch GXCSAMLException e", e);
			e.printStackTrace();
		}
	}
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, IllegalStateException {

		Log.debug("[SSO.java: doGet]");

		String samlParameter = request.getParameter(SAMLPARAMETER);

		// Only the parameterless GET starts a login; the assertion itself is accepted only through
		// doPost.
		if (samlParameter == null) {

			Log.debug("[SSO.java: doGet] samlParameter == null");

			try {

				sendAuthnRequest(request,response);
			} catch (GXCSAMLException e) {

				Log.debug("[SSO.java: doGet] catch Exception e1", e);
				
				try {
					showError(request, response);
				} catch (Exception e1) {
					Log.debug("[SSO.java: doGet] catch Exception e1", e1);
				}
			}
		}

		else // IdP gives response to SP
		{
			try {
				// A SAML parameter arriving by GET is not processed and goes straight to the error
				// page.
				showError(request, response);
			} catch (Exception e) {
				Log.debug("[SSO.java: doGet] catch Exception e2", e);
			}
		}
	}
	
	/**
	 * Muestra errores de SSO
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void showError(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, IllegalStateException {

		Log.debug("[SSO.java: logYError]");

		response.sendRedirect(Parameters.ROOT_PATH + "/errorSSOLogin.jsp?message=Error accessing with SAML.");
	}
	
	/**
	 * Inicia la sesion del usuario con los datos de la asercion SAML
	 * 
	 * @param request
	 * @param samlAssertion
	 * @param response
	 * @throws Exception
	 */
	private void loginWithAssertion(HttpServletRequest request, SAMLAssertion samlAssertion, HttpServletResponse response) throws Exception {

		Log.debug("[SSO.java: login]");

		// aca esta el documento y el nombre del usuario (samlAssertion.getNombreCompleto())
		String document = samlAssertion.getDocumento().toLowerCase().trim();
		// Only the first entry of the comma-separated list is used, so for A,B the login goes to
		// environment A; the document above was lower-cased and trimmed, so " AB12 " logs in as
		// ab12.
		String[] environments = Configuration.SAML_LOGIN_ENVS.split(",");
		EnvironmentVo env = CoreFacade.getInstance().getEnvironment(environments[0]);
		
		// The request's user data is placed in ThreadData under uData before the LoginBean calls;
		// the success branch and buildErrorMessage later read user data back from ThreadData.
		ThreadData.set("uData",BasicBeanStatic.getUserDataStatic(request));
		
		Integer loginTypeId = Integer.valueOf(1);
		Integer envId = env.getEnvId();
		LoginBean loginBean = new LoginBean();
		// The flag is set to true only around user creation and login and set back to null right
		// after; login gets two null arguments besides the document.
		ThreadData.set("loginFromFaceBook", "true");
		String facebookUserLogin = loginBean.createFacebookGoogleUser(document, samlAssertion.getNombreCompleto(), samlAssertion.getEmail(), "SAML");
		int resultData = loginBean.login(request, envId, document, null, null, loginTypeId);
		ThreadData.set("loginFromFaceBook", null);
		// A result of 0 is the only success value; any other value, for example 1, takes the error
		// branch.
		boolean resultLogin = ( resultData==0 ? true:false);
		
		String message = "";
		
		// login
		if (resultLogin ) {

				HashMap<String, Object> userAttributes = new HashMap<String, Object>();
				
				// The whole SAMLAssertion goes into a fresh map under the key samlAssertion, and
				// that map is handed to setUserAttributes.
				userAttributes.put("samlAssertion", samlAssertion);
				
				ThreadData.getUserData().setUserAttributes(userAttributes);
				
				String tokenId = ThreadData.getUserData().getTokenId();

				// The logged-in user's tokenId is sent in the query string together with tabId=1.
				response.sendRedirect(Parameters.ROOT_PATH + "/apia.security.LoginAction.run?action=gotoSplash&tokenId=" + tokenId + "&tabId=1");
		}
		else {
			message = buildErrorMessage( resultData, facebookUserLogin, loginBean.getMessages());
			// The message travels in the session, not the query string, and the browser is then
			// sent to errorLogin.jsp.
			request.getSession().setAttribute("message", message);
			response.sendRedirect(Parameters.ROOT_PATH + "/errorLogin.jsp");
		}
		
	}
	
	/**
	 * Crear el AuthenticationRequest de SAML
	 * 
	 * @param request
	 * @param response
	 * @throws GXCSAMLException
	 */
	private void sendAuthnRequest(HttpServletRequest request, HttpServletResponse response) throws GXCSAMLException {

		Log.debug("[SSO.java: crearSAMLAuthn]");

		try {
			new SAMLHelper().doAuthenticationRedirect(request, response);
		} catch (GXCSAMLException e) {

			Log.debug("[SSO.java: crearSAMLAuthn] catch GXCSAMLException", e);
			// Logged here, then rethrown wrapped in a new GXCSAMLException for doGet to turn into
			// the error page.
			throw new GXCSAMLException(e);
		}
	}
	
	/**
	 * Joins an optional first line from facebookUserLogin with each error message, translated
	 * through LabelManager for the user's label set and language and filled with its parameters,
	 * each line ending in <br/>; login text X with messages M1 and M2 gives X<br/>M1<br/>M2<br/>,
	 * and with neither the result is empty.
	 */
	private String buildErrorMessage(int result, String facebookUserLogin, Collection<ErrMessageVo> messages) {
		// User data from ThreadData supplies the label set and language used to translate each
		// message.
		UserData uData = ThreadData.getUserData();
		String facebookValidateAccount = "";
		if (StringUtil.notEmpty(facebookUserLogin)) {
			facebookValidateAccount += "" + facebookUserLogin + "<br/>";
		}

		String errMsg = "";
		// With no messages the translation loop is skipped and only the facebookUserLogin line, if
		// any, is returned.
		if (CollectionUtil.notEmpty(messages)) {

			for (ErrMessageVo errMessageVo : messages) {
				String message = StringUtil.parseMessage(LabelManager.getName(uData.getLabelSetId(), uData.getLangId(),
						errMessageVo.getMsg()), errMessageVo.getParams());
				errMsg += "" + message + "<br/>";
			}
		}

		String message = errMsg;
		return facebookValidateAccount + message;
	}
}
