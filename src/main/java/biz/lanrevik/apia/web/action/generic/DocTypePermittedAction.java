/*
 * Struts action that answers a request for permitted document types. It is built with an
 * IDocTypePermittedBean and passes that bean to a new DocTypePermittedBean's load. It then stores
 * the generated XML under the "ajaxXml" request attribute and forwards to "data".
 */
package biz.lanrevik.apia.web.action.generic;

import biz.lanrevik.apia.web.action.BasicLoggedAction;
import biz.lanrevik.apia.web.bean.generic.DocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DocTypePermittedAction extends BasicLoggedAction implements IDocTypePermittedAction {
	/**
	 * Set once by the constructor and shared by every request this action instance serves.
	 */
	IDocTypePermittedBean bean;

	public DocTypePermittedAction(IDocTypePermittedBean bean) {
		this.bean = bean;
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// init returns no forward, so Struts renders no view for it.
		return null;
	}

	@Override
	public ActionForward loadDocTypePermitted(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
		// A new DocTypePermittedBean is created on each call, so no loader state is kept between
		// requests.
		BaseXml baseXml = new DocTypePermittedBean().load(reqResp, bean);
		reqResp.getRequest().setAttribute("ajaxXml", baseXml.generate());
		return (mapping.findForward("data"));
	}

}
