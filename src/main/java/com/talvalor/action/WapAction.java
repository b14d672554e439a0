/*
 * Handles login and list requests for the pages under /programs/wap. A LoginBean kept in the
 * session under "bLogin" is reused across requests, with its messages and exception cleared. A
 * successful login places a fresh UserWorkResumeBean under "dBean" before showing the list page.
 * Any exception, unknown action or unexpected login result ends on noAction.jsp.
 */
package com.talvalor.action;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.UserWorkResumeBean;
import com.talvalor.bean.security.LoginBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WapAction extends AbstractAction {
	
	//JSP	
	private String loginPage ="/programs/wap/login.jsp";
	private String listPage ="/programs/wap/list.jsp";
	
	private static String LOGIN_ACTION="login";
	private static String LIST_ACTION="list";
	
	
	public WapAction(){
		super();	
		
	}
	
	@Override
	public ActionRouter perform(HttpServlet servlet,
			HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		try{
			String elAction=request.getParameter("action");
			LoginBean dLoginBean = null;
			
			// The instanceof check also skips a session value of another type, which is then
			// replaced by a new LoginBean.
			if(request.getSession().getAttribute("bLogin") instanceof LoginBean){
				dLoginBean = (LoginBean) request.getSession().getAttribute("bLogin");
			}
			
			if (dLoginBean == null) {
				dLoginBean = new LoginBean();
				request.getSession().setAttribute("bLogin", dLoginBean);
			} else {
				dLoginBean.clearMessages();
				dLoginBean.clearException();
			}
			
			if(LOGIN_ACTION.equals(elAction)){			
				Integer langId = Parameters.DEFAULT_LANG;
				if (dLoginBean.getUserData(request) != null) {
					if (dLoginBean.getUserData(request).getLangId() != null){
						langId = dLoginBean.getUserData(request).getLangId(); //TODO: define usage
					}
				}
				// 0 means valid and 1 invalid; any other result falls through, and since the
				// action is not "list" the request ends on noAction.jsp.
				int loginResult = dLoginBean.login(request); // INVALID = 1, VALID = 0,
				if (loginResult == 0) {
					UserWorkResumeBean dWorkResumeBean = new UserWorkResumeBean();
					dWorkResumeBean.initEnv(request);
					request.getSession().setAttribute("dBean", dWorkResumeBean);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				} else if (loginResult == 1) {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + loginPage + "?error=true");
				}
			}
			
			if(LIST_ACTION.equals(elAction)){
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			}
	}
	catch (Exception ex)
	{
		// Exceptions are only printed, so the caller still gets the noAction.jsp route below.
		ex.printStackTrace();
	}
	return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}

}
