/*
 * Serves the user work resume screen with a UserWorkResumeBean stored as session attribute "dBean"
 * and, when a windowId is sent, in the session "beansHash" map. "init" builds a fresh bean, stores
 * it and routes to the resume page. Any other action restores the bean, clears its messages and
 * returns a router with an empty path.
 */
package com.talvalor.action.execution;

import com.talvalor.bean.execution.UserWorkResumeBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserWorkResumeAction extends AbstractAction {
	
	private static final String INIT_ACTION = "init";
	/**
	 * Used without the Parameters.WEB_ROOT_PATH prefix the other actions add.
	 */
	private String RESUME_PAGE = "/programs/execution/userWorkResume/resume.jsp";

	@Override
	public ActionRouter perform(HttpServlet servlet,
            HttpServletRequest request,
            HttpServletResponse response)
     throws IOException, ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansHash = null;
        // The window map is created lazily in the session under the shared "beansHash" attribute.
        if (windowId!=null){
            if (request.getSession().getAttribute("beansHash")!=null)
               beansHash = (HashMap)request.getSession().getAttribute("beansHash");
            else{
               beansHash = new HashMap();
               request.getSession().setAttribute("beansHash",beansHash);
            }
        }
        if (INIT_ACTION.equals(action)){
        	UserWorkResumeBean bean = new UserWorkResumeBean();
        	bean.initEnv(request);
            if (windowId!=null)
               beansHash.put(windowId,bean);
            request.getSession().setAttribute("dBean",bean);
            return  new ActionRouter(RESUME_PAGE);
        }else{
        	UserWorkResumeBean bean = null;
            // Lookup order is the session first and the window map second, the reverse of the
            // release action. The map is consulted only when "dBean" holds something else, such as
            // another screen's bean.
            if (request.getSession().getAttribute("dBean") instanceof UserWorkResumeBean){
                bean = (UserWorkResumeBean)request.getSession().getAttribute("dBean");
            }else if (windowId!=null){
                bean = (UserWorkResumeBean)beansHash.get(windowId);
                request.getSession().setAttribute("dBean",bean);
            }
            // When no bean is found, a new one is stored in the session only.
            if (bean==null){
            	UserWorkResumeBean newBean = new UserWorkResumeBean();
               request.getSession().setAttribute("dBean",newBean);
            }else{
                bean.clearMessages();
                bean.clearException();
            }
            
         	// Every non-init action returns a router with an empty path.
         	ActionRouter router = new ActionRouter("");
         	return router;
        }
	}

}
