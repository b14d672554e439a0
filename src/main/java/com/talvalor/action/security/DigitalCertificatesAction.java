/*
 * Drives the digital-certificate screen from the action parameter. On "init", a new
 * DigitalCertificatesBean checks the certificate for the request, is stored under the windowId in
 * the session's "beansHash" map when one is sent, and becomes the session "dBean"; the
 * certificates page is then shown. Later requests reuse that bean or start a blank one and clear
 * its messages and exception. Only "ask" calls askOrRevoke before returning to the certificates
 * page.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.DigitalCertificatesBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DigitalCertificatesAction extends AbstractAction{

	private static final String initAction = "init";
	private static final String askAction = "ask";
	
	private String certificatesPage = "/programs/security/digitalCertificates/certificates.jsp"; 
	
	
    public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		DigitalCertificatesBean bean;
		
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
			// init bean
			bean = new DigitalCertificatesBean();	
			
			// The certificate check runs only at init; "ask" requests go through askOrRevoke on
			// the stored bean instead.
			bean.checkCertificate(request);
			if (windowId!=null){
				map.put(windowId,bean);
			}
			request.getSession().setAttribute("dBean", bean);
		
			return new ActionRouter(Parameters.WEB_ROOT_PATH + certificatesPage);
		}
		
		bean = null;
		// When windowId is given the bean this window stored is used; otherwise "dBean" is used
		// only while it holds a DigitalCertificatesBean.
		if (windowId!=null){
			if (map.get(windowId) instanceof DigitalCertificatesBean){
				bean = (DigitalCertificatesBean)(map.get(windowId));
				request.getSession().setAttribute("dBean", bean);
			}
		}else if(request.getSession().getAttribute("dBean") instanceof DigitalCertificatesBean){
			bean = (DigitalCertificatesBean) request.getSession().getAttribute("dBean");
		}
		// A blank bean made here, for example for a windowId with no stored entry, is put in
		// "dBean" only and not in the map.
		if(bean == null){
			bean = new DigitalCertificatesBean();
			request.getSession().setAttribute("dBean", bean);
		} else {
			bean.clearMessages();
			bean.clearException();
		}

		if((action != null) && askAction.equals(action)){
			bean.askOrRevoke(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + certificatesPage);
		} else {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		}
    }

}
