/*
 * Marks a notification as read for the "addNotRead" action and then sends the user to the splash
 * frame; any other action routes to noAction.jsp. Each request creates a new
 * UsrNotificationReadBean and stores it as session attribute "dBean", replacing whatever bean
 * another screen left there.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.UsrNotificationReadBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UsrNotificationReadAction extends AbstractAction {		
        
       
        private static final String ADD_NOT_READ_ACTION = "addNotRead";
        
        /**
         * Path to the splash frame action, prefixed with Parameters.WEB_ROOT_PATH when routed.
         */
        private final String SPLASH_PAGE_URL = "/FramesAction.do?action=splash";
		
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
            ActionRouter router;
            String action = request.getParameter("action");
            String windowId = request.getParameter("windowId");
            
            HashMap beansHash = null;
                    
            // The window map is created lazily in the session under the shared "beansHash"
            // attribute.
            if (windowId != null) {
                if (request.getSession().getAttribute("beansHash") != null) {
                    beansHash = (HashMap) request.getSession().getAttribute("beansHash");
                } else {
                    beansHash = new HashMap();
                    request.getSession().setAttribute("beansHash", beansHash);
                }
            }
        
            UsrNotificationReadBean bean = null;         

            // bean is null at this point, so a new bean is created for every request and stored as
            // "dBean".
            if (bean == null) {
                bean = new UsrNotificationReadBean();
                request.getSession().setAttribute("dBean", bean);
	    } else {
                bean.clearMessages();
                bean.clearException();
            }

            if (ADD_NOT_READ_ACTION.equals(action)) {
                // addReadNot receives null as its second argument, and messages are cleared again
                // after the call.
                bean.addReadNot(request, null);
                bean.clearMessages();
                router = new ActionRouter(Parameters.WEB_ROOT_PATH + this.SPLASH_PAGE_URL);
            } else { 			 
                // Any other or missing action ends on noAction.jsp.
                router = new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
            }
            
            return (router);            
        }
    
}
