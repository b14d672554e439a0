/*
 * Routes password-change requests. "init" creates a new ChangePwdBean and shows the change page,
 * "change" runs changePassword on the stored bean and shows the same page, and any other action,
 * null included, goes to noAction.jsp. The bean is tracked in the session as "dBean" and, when a
 * windowId is present, in the shared "beansHash" map under that id.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.ChangePwdBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChangePwdAction extends AbstractAction{

	private static final String initAction = "init";
	private static final String changeAction = "change";
	
	private String changePage = "/programs/security/changePwd/change.jsp"; 
	
    public ActionRouter perform(HttpServlet servlet,
                                HttpServletRequest request,
                                HttpServletResponse response) throws IOException,
        ServletException {

		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		ChangePwdBean bean;

		HashMap map = null;
		if (windowId!=null){
			if (request.getSession().getAttribute("beansHash") != null){
				map = (HashMap)(request.getSession().getAttribute("beansHash"));
			}else{
				map = new HashMap();
				request.getSession().setAttribute("beansHash",map);
			}
		}
		
		if((action != null) && initAction.equals(action)){
			bean = new ChangePwdBean();
			if (windowId!=null){
				map.put(windowId,bean);
			}
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + changePage);
		}else{
			bean = null;
			// With a windowId, the map entry wins and overwrites "dBean" even when it is null. A
			// missing entry then falls through to the new-bean branch below.
			if (windowId!=null){
				bean = (ChangePwdBean)(map.get(windowId));
				request.getSession().setAttribute("dBean", bean);
			}else{
				if (request.getSession().getAttribute("dBean") instanceof ChangePwdBean)
					{
					bean = (ChangePwdBean) request.getSession().getAttribute("dBean");
					}
			}
			// Reused beans have their messages and exception cleared, so the results of an earlier
			// request are not shown again.
			if(bean == null){
				bean = new ChangePwdBean();
				request.getSession().setAttribute("dBean", bean);
			} else {
				bean.clearMessages();
				bean.clearException();
			}
		}
		
		if((action != null) && changeAction.equals(action)){
			bean.changePassword(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + changePage);
		} else {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		}
    }
}
