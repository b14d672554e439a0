package com.st.mvc.controller;

import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionFactory;
import com.st.mvc.action.ActionRouter;
import com.st.util.log.Log;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The controller class. This servlet works in conjunction with
 * the ActionFactory to abstract the intercept of requests and
 * the processing of actions.
 * <p>
 * Execution order within ActionServlet<br>
 * <ul>
 *   <li>executes beforeAction</li>
 *   <li>executes perform method of the action named by the servlet path</li>
 *   <li>executes afterPerform</li>
 *   <li>routes the request according to the returned router</li>
 *   <li>executes afterAction</li>
 * </ul>
 */
public class ActionServlet extends HttpServlet {

	/**
	 * The action factory to create actions.
	 */
	private ActionFactory actionFactory = new ActionFactory();

	private static final long serialVersionUID = 2226454852248786182L;

	// ------------------------------------------------------- Lifecycle Methods

	/**
	 * Start as usual.
	 * @param servletConfig a <CODE>ServletConfig</CODE> object containing
	 *              the servlet's configuration and initialization parameters
	 * 
	 * @exception   ServletException if something goes wrong 
	 */
	public void init( ServletConfig servletConfig ) throws ServletException {

		// Start as usual
		super.init(servletConfig);

	} //init()

	/**
	 * Override for service() to process the request. <br>
	 * <br>
	 * 1. <code>beforeAction()</code>
	 * <br>
	 * For instance to start a transaction<br>
	 * <br>
	 * 
	 * 2. <code>perform()</code> 
	 * The service acts here but the actual work is delegated to
	 * an action, which is obtained from the ActionFactory. The
	 * ActionRouter returned by the action is then routed by the
	 * Servlet.
	 * <br>
	 * <br>
	 * 
	 * 3. <code>afterAction()</code> 
	 * performs a set of tasks to be done after each
	 * executed action.
	 * <br>
	 * Any exception is stored in the request and passed to <code>onError()</code>.
	 * <br>
	 * @param request As provided by servlet container
	 * @param response As provided by servlet container
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public void service(HttpServletRequest request,
	                    HttpServletResponse response)
           throws IOException, ServletException {

	    // Any exception from the steps below ends in the catch at the bottom: it is stored in the
	    // request and passed to onError, and afterAction does not run. This includes a
	    // ServletException rethrown after handleException.
	    try {
	    	
	        long start = System.currentTimeMillis();

	        try {
	            // If beforeAction sets the JSP exception attribute, the request stops here. No
	            // action, routing, afterAction or onError runs.
	            beforeAction(request, response);
	            // if exception in JSP beforeAction
		        if ( request.getAttribute("javax.servlet.jsp.jspException") != null ) return;

		    } catch (ServletException se) {
	        	// Only a ServletException from beforeAction goes to handleException. An
	        	// IOException or runtime exception goes straight to the outer catch and onError.
	        	ActionRouter router;
	        	if ( (router = handleException(se)) != null ) 
	        		router.route(this, request, response);
	        	else
	        		throw se;

	        	// Once the handler's router has routed the request, nothing more runs: perform,
	        	// afterPerform and afterAction are all skipped.
	        	return;
	        } // try-catch
			
	        // Each phase is timed on its own. Every perfDebug value is the milliseconds since the
	        // previous checkpoint, not since start.
	        long end1 = System.currentTimeMillis();

			Log.perfDebug(end1-start, "CT,["+ getClassname(request) + " - " + request.getParameter("action") +" - BEFORE ACTION]");

	        // Look up the correct action to perform
	        AbstractAction action = actionFactory.getAction(getClassname(request),this.getClass().getClassLoader());
	        
	        // Execute the action and return the router
	        ActionRouter router = null;
			// In Apia3 mode the action may supply a redirect router. perform runs when that router
			// is null, and also when there is no user data or the mode is off.
			UserData data = DogmaAbstractBean.getStaticUserData(request);
	        if ((data != null) && data.isApia3Mode()) {
	        	router = action.getApia3RedirectUrl(request);
	        }
	        if (router==null)
	        	router = action.perform(this, request, response);

	        // afterPerform receives the router before it is routed. If perform returns null,
	        // router.route raises NullPointerException, and that ends in onError.
	        afterPerform(request, response, router);
	        
			long end2 = System.currentTimeMillis();
			Log.perfDebug(end2-end1, "CT,[" + getClassname(request) + " - " + request.getParameter("action") +" - AFTER PERFORM]");
	
	        // Forward according to the router
	        router.route(this, request, response);
	        
			long end3 = System.currentTimeMillis();
			Log.perfDebug(end3-end2, "CT,[" + getClassname(request) + " - " + request.getParameter("action") +" - AFTER ROUTE]");


	        afterAction(request, response);
	        
			long end4 = System.currentTimeMillis();
			
			Log.perfDebug(end4-end3, "CT,[" + getClassname(request) + " - " + request.getParameter("action") +" - AFTER ACTION]");

	        
		} catch(Exception e) {
			
			// The exception is set before onError runs, so the handler and any error page can read
			// it under the JSP exception attribute name.
			request.setAttribute("javax.servlet.jsp.jspException", e);
	       
			onError(request, response, e);
		}	
	} // service()

	/**
	 * User-defined event handlers.  These are overwritten by the
	 * concrete action servlets that extend this class
	 * 
	 * This event handler is a no-op, called before an action is performed.
	 * 
	 * @param request As provided by servlet container
	 * @param response As provided by servlet container
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public void beforeAction(HttpServletRequest request,	HttpServletResponse response) throws IOException, ServletException {
	}

	/**
	 * User-defined event handlers.  These are overwritten by the
	 * concrete action servlets that extend this class
	 * 
	 * This event handler is a no-op, called after an action is performed.
	 * 
	 * @param request As provided by servlet container
	 * @param response As provided by servlet container
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public void afterAction(HttpServletRequest request,	HttpServletResponse response) throws IOException, ServletException {
	}

	/**
	 * User-defined event handlers.  These are overwritten by the
	 * concrete action servlets that extend this class
	 * 
	 * This event handler is a no-op, called on error of an action.
	 * 
	 * @param request As provided by servlet container
	 * @param response As provided by servlet container
	 * @param e the exception that occurred
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public void onError(HttpServletRequest request,	HttpServletResponse response, Exception e) throws IOException, ServletException {
	}

	/**
	 * User-defined event handlers.  These are overwritten by the
	 * concrete action servlets that extend this class
	 * 
	 * This event handler is a no-op, called after an action.perform.
	 * 
	 * @param request As provided by servlet container
	 * @param response As provided by servlet container
	 * @param router the router returned by the action
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public void afterPerform(HttpServletRequest request,	HttpServletResponse response, ActionRouter router) throws IOException, ServletException {
	}

	/**
	 * User-defined event handlers.  These are overwritten by the
	 * concrete action servlets that extend this class
	 * 
	 * This event handler returns null, called when beforeAction throws
	 * a ServletException. A non-null router is used to route the request,
	 * otherwise the exception is rethrown.
	 * 
	 * @param se the exception thrown by beforeAction
	 * @return the router to use, or null
	 * @exception ServletException if a servlet exception occurs
	 */
	public ActionRouter handleException(ServletException se) throws ServletException {
		// Returning null makes service rethrow the exception. The outer catch then passes it to
		// onError.
		return null;
	}

	/**
	 * No-op.
	 */
	public void destroy() {
	} // destroy()
	
	// --------------------------------------------------------- Private Methods
	
	/**
	 * Returns the name between the last '/' and the last '.' of the
	 * servlet path, or the whole servlet path if there is no such part.
	 *
	 * @param request the current request
	 *
	 * @return String
	 */
	protected String getClassname(HttpServletRequest request) {

		// For example, "/admin/UserAction.do" gives "UserAction". A path with no dot after its
		// last slash, such as "/admin/users", is returned whole with its slashes. A path whose
		// only dot is at index 0 is also returned unchanged.
		String url = request.getServletPath();

		int slash, dot;
		
		slash = url.lastIndexOf('/');
		dot = url.lastIndexOf('.');
		
		if ((dot > 0) && (dot > slash)) {
			url = url.substring(slash+1, dot);
		}
		return url;
	} // getClassName()
	
} // ActionServlet class
