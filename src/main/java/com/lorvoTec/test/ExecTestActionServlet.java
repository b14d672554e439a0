/*
 * Wraps the application's action servlet for a test harness, recording what went wrong during each
 * action so a test client can read it back later. Before an action it marks the request. After the
 * action it copies exception flags, stack traces and messages from a fixed set of session beans
 * into two session attributes: a flag and a message list. It also rewrites the router's target URL
 * from the .do suffix to .test. The service method checks the query string for marker words and
 * handles four test commands itself: write encrypted configuration, read and clear the recorded
 * messages, reload parameters, or restart the security server. Any other request goes on to normal
 * processing. Messages pile up in the session across requests until a capture request reads and
 * clears them.
 */
package com.lorvoTec.test;

import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.business.SecurityServerService;
import com.talvalor.controller.DogmaActionServlet;
import com.st.mvc.action.ActionRouter;
import com.st.util.CryptUtils;
import com.st.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;

/**
 * Execution test action servlet
 * @see com.talvalor.controller.DogmaActionServlet
 */
public class ExecTestActionServlet extends DogmaActionServlet {

	/**
	 * Request attributes whose value equals their own key; only the start marker is set in the
	 * code shown.
	 */
	private static final String REQUEST_TEST_START = "[TEST_START]";
	private static final String REQUEST_TEST_END = "[TEST_END]";

	/**
	 * Session keys: the message key holds a Collection of String, and the exception key is a flag
	 * that counts only by being present.
	 */
	private static final String SESSION_TEST_MESSAGE = "[TEST_MESSAGE]";
	private static final String SESSION_TEST_EXCEPTION = "[TEST_EXCEPTION]";
	
	public String url;

	/**
	 * @see com.talvalor.controller.DogmaActionServlet#beforeAction(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void beforeAction(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		// The request is marked before the base class runs its own pre-action work.
		req.setAttribute(REQUEST_TEST_START, REQUEST_TEST_START);
		super.beforeAction(req, res);
	}

	/**
	 * @see com.talvalor.controller.DogmaActionServlet#afterAction(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void afterAction(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		super.afterAction(req, res);
	}

	/**
	 * @see com.talvalor.controller.DogmaActionServlet#afterPerform(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.st.mvc.action.ActionRouter)
	 */
	@Override
	public void afterPerform(HttpServletRequest req, HttpServletResponse res, ActionRouter router) throws IOException, ServletException {
		HttpSession session = req.getSession();
		// Session state is collected before the URL rewrite, so errors recorded by beans during
		// the action are already captured.
		processSession(req, session);	
		// Changes the forward target's suffix, for example "listAction.do?id=5" becomes
		// "listAction.test?id=5".
		router.url = StringUtil.replace(router.url, "Action.do", "Action.test");
	}
	
	/**
	 * @see com.talvalor.controller.DogmaActionServlet#onError(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Exception)
	 */
	@Override
	public void onError(HttpServletRequest req, HttpServletResponse res, Exception e) throws IOException, ServletException {
		// Sets the flag and records the exception class with its message; a null message gives
		// text such as "[java.lang.NullPointerException] null".
		setHasException(req.getSession());
		addMessage(req.getSession(), "[" + e.getClass().getName() + "] " + e.getMessage());
	}

	/**
	 * @see com.talvalor.controller.DogmaActionServlet#handleException(javax.servlet.ServletException)
	 */	
	@Override
	public ActionRouter handleException(ServletException e) throws ServletException {
		// Returns no router for a ServletException, so this method produces no forward target.
		return null;
	}

	/**
	 * Get and add all exception and messages from bean to session
	 * @param req HttpServletRequest
	 * @param session HttpSession
	 */		
	public void processSession(HttpServletRequest req, HttpSession session) {
		// Checks eight fixed session attributes in order, each cast to DogmaAbstractBean, so any
		// other type there throws ClassCastException. For each bean present, its exception flag
		// sets the session flag, its DogmaException stack trace is appended, and its messages are
		// appended with the attribute name and a short code as prefix. Only bLogin's messages also
		// set the flag; the other beans' messages are recorded without flagging.
		DogmaAbstractBean bean = null;
		
		if ( session.getAttribute("bLogin") != null ) {
			bean = (DogmaAbstractBean)session.getAttribute("bLogin");
			if ( bean.getHasException() ) {
				setHasException(req.getSession());
			}	
			if ( bean.getDogmaException() != null ) {
				addMessage(session, bean.getDogmaException().getCompleteStackTrace());
			}			
			if ( bean.getMessages() != null && bean.getMessages().size() > 0 ) {
				// For bLogin only, having messages counts as an exception for the test client.
				setHasException(req.getSession());			
				addMessage(session, "bLogin : " + bean.getMessagesAsText(req, "bl", false));							
			}
		}
		if ( session.getAttribute("dBean") != null ) {
			bean = (DogmaAbstractBean)session.getAttribute("dBean");
			if ( bean.getHasException() ) {
				setHasException(req.getSession());
			}	
			if ( bean.getDogmaException() != null ) {
				addMessage(session, bean.getDogmaException().getCompleteStackTrace());
			}			
			if ( bean.getMessages() != null && bean.getMessages().size() > 0 ) {
				addMessage(session, "dBean : " + bean.getMessagesAsText(req, "d", false));			
			}
		}	
		if ( session.getAttribute("gBean") != null ) {
			bean = (DogmaAbstractBean)session.getAttribute("gBean");	
			if ( bean.getHasException() ) {
				setHasException(req.getSession());
			}	
			if ( bean.getDogmaException() != null ) {
				addMessage(session, bean.getDogmaException().getCompleteStackTrace());
			}				
			if ( bean.getMessages() != null && bean.getMessages().size() > 0 ) {
				addMessage(session, "gBean : " + bean.getMessagesAsText(req, "g", false));	
			}
		}	
		if ( session.getAttribute("qBean") != null ) {
			bean = (DogmaAbstractBean)session.getAttribute("qBean");		
			if ( bean.getHasException() ) {
				setHasException(req.getSession());
			}	
			if ( bean.getDogmaException() != null ) {
				addMessage(session, bean.getDogmaException().getCompleteStackTrace());	
			}			
			if ( bean.getMessages() != null && bean.getMessages().size() > 0 ) {
				addMessage(session, "qBean : " + bean.getMessagesAsText(req, "q", false));	
			}
		}	
		if ( session.getAttribute("lBeanReady") != null ) {
			bean = (DogmaAbstractBean)session.getAttribute("lBeanReady");	
			if ( bean.getHasException() ) {
				setHasException(req.getSession());
			}	
			if ( bean.getDogmaException() != null ) {
				addMessage(session, bean.getDogmaException().getCompleteStackTrace());
			}
			if ( bean.getMessages() != null && bean.getMessages().size() > 0 ) {
				addMessage(session, "lBeanReady : " + bean.getMessagesAsText(req, "lr", false));		
			}
		}		
		if ( session.getAttribute("lBeanInproc") != null ) {
			bean = (DogmaAbstractBean)session.getAttribute("lBeanInproc");	
			if ( bean.getHasException() ) {
				setHasException(req.getSession());
			}	
			if ( bean.getDogmaException() != null ) {
				addMessage(session, bean.getDogmaException().getCompleteStackTrace());
			}	
			if ( bean.getMessages() != null && bean.getMessages().size() > 0 ) {
				addMessage(session, "lBeanInproc : " + bean.getMessagesAsText(req, "li", false));			
			}		
		}
		if ( session.getAttribute("qBeanReady") != null ) {
			bean = (DogmaAbstractBean)session.getAttribute("qBeanReady");
			if ( bean.getHasException() ) {
				setHasException(req.getSession());
			}	
			if ( bean.getDogmaException() != null ) {
				addMessage(session, bean.getDogmaException().getCompleteStackTrace());
			}			
			if ( bean.getMessages() != null && bean.getMessages().size() > 0 ) {
				addMessage(session, "qBeanReady : " + bean.getMessagesAsText(req, "qr", false));		
			}
		}
		if ( session.getAttribute("qBeanInproc") != null ) {
			bean = (DogmaAbstractBean)session.getAttribute("qBeanInproc");	
			if ( bean.getHasException() ) {
				setHasException(req.getSession());
			}	
			if ( bean.getDogmaException() != null ) {
				addMessage(session, bean.getDogmaException().getCompleteStackTrace());
			}			
			if ( bean.getMessages() != null && bean.getMessages().size() > 0 ) {
				addMessage(session, "qBeanInproc : " + bean.getMessagesAsText(req, "qi", false));	
			}
		}
		// Reads the standard JSP error-page request attribute and records its message under a
		// "JSPException" prefix.
		if ( req.getAttribute("javax.servlet.jsp.jspException") != null ) {
			setHasException(req.getSession());
			addMessage(session, "JSPException : " + ((Exception)req.getAttribute("javax.servlet.jsp.jspException")).getMessage());
		}
	}
	
	public void setHasException(HttpSession session) {
		// Stores the key as its own value; writeSessionMessages tests only for non-null.
		session.setAttribute(SESSION_TEST_EXCEPTION, SESSION_TEST_EXCEPTION);		
	}
	
	@SuppressWarnings("unchecked")
	public void addMessage(HttpSession session, String message) {
		// The list is created and stored in the session on the first message, before the first
		// add; later calls append to the collection read back from the session.
		Collection<String> messages = (Collection<String>)session.getAttribute(SESSION_TEST_MESSAGE);
		if ( messages == null ) {
			messages = new ArrayList<String>();
			session.setAttribute(SESSION_TEST_MESSAGE, messages);
		}
		messages.add(message);
	}

	/**
	 * Matches markers as substrings anywhere in the query string and takes the first match in the
	 * order written, so "x=testerCaptureMesAll" also drains messages. The restart command runs
	 * only when BasicBeanStatic.existsUserData(req) is true; otherwise that request falls through
	 * to super.service.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		//testerCaptureVer
		if ( req.getQueryString() != null && req.getQueryString().indexOf("testerCaptureVer") > -1) {
			writeEncryptedConfig(res);
		} 
		//testerCaptureMes
		else if ( req.getQueryString() != null && req.getQueryString().indexOf("testerCaptureMes") > -1 ) {
			writeSessionMessages(req.getSession(), res);
		}
		//testerReloadLabels
		else if ( req.getQueryString() != null && req.getQueryString().indexOf("testerReloadLabels") > -1 ) {
			reloadLabels();
		}		
		//testerRestartSecServer, for a logged-in session only
		else if ( req.getQueryString() != null && req.getQueryString().indexOf("testerRestartSecServer") > -1 && BasicBeanStatic.existsUserData(req) ) {
			restartSecurityServer();
		}
		else {
			super.service(req, res);
		}
	}

	/**
	 * Returns encrypted information about current Dogma configuration
	 */
	private void writeEncryptedConfig(HttpServletResponse res) throws IOException, ServletException {
		PrintWriter out = res.getWriter();
		res.setContentType("text/xml");
		res.setHeader("Pragma","no-cache");
		res.setHeader("Cache-Control","no-store");
		// The no-cache headers and the -1 Expires date keep each test response from being reused
		// out of a cache.
		res.setDateHeader("Expires",-1);

		String version = DogmaConstants.APIA_VERSION;

		// Joins version, database implementation, URL, user and password with "|" in that fixed
		// order before encrypting the whole string.
		String info = version
		+ "|" + Configuration.DB_IMPLEMENTATION
		+ "|" + Configuration.DB_URL
		+ "|" + Configuration.DB_USR
		+ "|" + Configuration.DB_PWD;
		
		out.print(CryptUtils.encript(info));
	}
	
	/**
	 * Returns session messages for testing purposes
	 */
	@SuppressWarnings("unchecked")
	private void writeSessionMessages(HttpSession session, HttpServletResponse res) throws IOException, ServletException {
		PrintWriter out = res.getWriter();
		res.setContentType("text/xml");
		res.setHeader("Pragma","no-cache");
		res.setHeader("Cache-Control","no-store");
		res.setDateHeader("Expires",-1);
		// Counts the entries already written so that "<BR>" appears only between entries, never
		// before the first.
		int i = 0;

		// The first character is "Y" or "N". For example, a flag plus the messages "a" and "b"
		// gives "Ya<BR>b", and with nothing recorded the output is just "N".
		if ( session.getAttribute(SESSION_TEST_EXCEPTION) != null ) {
			out.print("Y");
		} else {
			out.print("N");
		}
		Collection<String> messages = (Collection<String>)session.getAttribute(SESSION_TEST_MESSAGE);
		
		if ( messages != null ) {
			for (Iterator<String> iter = messages.iterator(); iter.hasNext(); ) {
				if ( i > 0 ) {
					out.print("<BR>");
				}
				out.print(iter.next());
				i++;				
			}
		}
		// Both attributes are cleared after writing, so each capture reports only what was
		// recorded since the previous one.
		session.removeAttribute(SESSION_TEST_EXCEPTION);
		session.removeAttribute(SESSION_TEST_MESSAGE);
	}

	/**
	 * Reloads parameters and environment parameters for testing purposes 
	 */
	private void reloadLabels() {
		// Reloads Parameters first and then EnvParameters.
		Parameters.reloadParameters();
		EnvParameters.reloadParameters();		
	}
	
	/**
	 * Stops the security server if it is running and starts it again
	 */		
	private void restartSecurityServer() {
		try {
			String state = SecurityServerService.getInstance().queryServer();
			// The server is stopped only when its state is known and is not "STOPPED"; a null
			// state skips the stop and goes straight to start.
			if ( state != null && !"STOPPED".equals(state) ) {
				SecurityServerService.getInstance().stopServer();
			}
			// Waits 300 ms between stop and start and 700 ms after start before returning.
			Thread.sleep(300);
			SecurityServerService.getInstance().startServer();
			Thread.sleep(700);
		} catch (DogmaException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
